/*
 * Holds the figures of a sales summary for a period as plain fields: money and weight totals,
 * per-kind order counts, client coverage numbers and two detail lists. It has no logic of its own.
 * Whatever fills it sets each value through its setter, and a reader takes the values back through
 * the getters, so every field stays null until it is set. All figures are kept as String, so
 * formatting and any arithmetic happen outside this class, and nothing here checks that a value is
 * numeric.
 */
package br.com.zallaza.sfvandroid.negocio.resumoVendas;

import java.util.List;

public class ResumoVendasPeriodo {

	/**
	 * One total per kind named in the field, stored exactly as the caller formatted it; no field
	 * is derived from another here, so nothing keeps totalValor equal to any sum of the others.
	 */
	private String totalVolume;
	private String totalPeso;
	private String totalValor;
	private String totalVenda;
	private String totalAvista;
	private String totalFaturado;
	private String totalAprazo;
	private String totalBonificacao;
	private String totalTroca;
	private String totalComodato;
	private String totalDevolucao;
	private String totalCancelamento;
	
	/**
	 * Counts per order kind, kept apart from the totals above; nothing ties a count to the total
	 * field of the same kind.
	 */
	private String qtdeVenda;
	private String qtdeTroca;
	private String qtdeComodato;
	private String qtdeBonificacao;
	
	/**
	 * Client coverage figures; nothing here recomputes percentPositivados or percentMotivados when
	 * the counts or totalClientes change, so each must be set on its own.
	 */
	private String clientesPositivados;
	private String clientesMotivados;
	private String percentPositivados;
	private String percentMotivados;
	private String foraRota;
	private String totalClientes;
	
	/**
	 * The setters store the given list reference and the getters return that same reference, so
	 * changes made to the list elsewhere show through here; both lists are null until set.
	 */
	private List<ResumoProdutos> resumoProdutos;
	private List<ResumoPedidos> resumoPedidos;
	
	
	public String getTotalClientes() {
		return totalClientes;
	}
	public void setTotalClientes(String totalClientes) {
		this.totalClientes = totalClientes;
	}
	public String getForaRota() {
		return foraRota;
	}
	public void setForaRota(String foraRota) {
		this.foraRota = foraRota;
	}
	public String getPercentPositivados() {
		return percentPositivados;
	}
	public void setPercentPositivados(String percentPositivados) {
		this.percentPositivados = percentPositivados;
	}
	public String getPercentMotivados() {
		return percentMotivados;
	}
	public void setPercentMotivados(String percentMotivados) {
		this.percentMotivados = percentMotivados;
	}
	public String getClientesPositivados() {
		return clientesPositivados;
	}
	public void setClientesPositivados(String clientesPositivados) {
		this.clientesPositivados = clientesPositivados;
	}
	public String getClientesMotivados() {
		return clientesMotivados;
	}
	public void setClientesMotivados(String clientesMotivados) {
		this.clientesMotivados = clientesMotivados;
	}
	public String getTotalVolume() {
		return totalVolume;
	}
	public void setTotalVolume(String totalVolume) {
		this.totalVolume = totalVolume;
	}
	public String getTotalPeso() {
		return totalPeso;
	}
	public void setTotalPeso(String totalPeso) {
		this.totalPeso = totalPeso;
	}
	public String getTotalValor() {
		return totalValor;
	}
	public void setTotalValor(String totalValor) {
		this.totalValor = totalValor;
	}
	public String getTotalVenda() {
		return totalVenda;
	}
	public void setTotalVenda(String totalVenda) {
		this.totalVenda = totalVenda;
	}
	public String getTotalAvista() {
		return totalAvista;
	}
	public void setTotalAvista(String totalAvista) {
		this.totalAvista = totalAvista;
	}
	public String getTotalFaturado() {
		return totalFaturado;
	}
	public void setTotalFaturado(String totalFaturado) {
		this.totalFaturado = totalFaturado;
	}
	public String getTotalAprazo() {
		return totalAprazo;
	}
	public void setTotalAprazo(String totalAprazo) {
		this.totalAprazo = totalAprazo;
	}
	public String getTotalBonificacao() {
		return totalBonificacao;
	}
	public void setTotalBonificacao(String totalBonificacao) {
		this.totalBonificacao = totalBonificacao;
	}
	public String getTotalTroca() {
		return totalTroca;
	}
	public void setTotalTroca(String totalTroca) {
		this.totalTroca = totalTroca;
	}
	public String getTotalComodato() {
		return totalComodato;
	}
	public void setTotalComodato(String totalComodato) {
		this.totalComodato = totalComodato;
	}
	public String getTotalDevolucao() {
		return totalDevolucao;
	}
	public void setTotalDevolucao(String totalDevolucao) {
		this.totalDevolucao = totalDevolucao;
	}
	public String getTotalCancelamento() {
		return totalCancelamento;
	}
	public void setTotalCancelamento(String totalCancelamento) {
		this.totalCancelamento = totalCancelamento;
	}
	public String getQtdeVenda() {
		return qtdeVenda;
	}
	public void setQtdeVenda(String qtdeVenda) {
		this.qtdeVenda = qtdeVenda;
	}
	public String getQtdeBonificacao() {
		return qtdeBonificacao;
	}
	public void setQtdeBonificacao(String qtdeBonificacao) {
		this.qtdeBonificacao = qtdeBonificacao;
	}
	public String getQtdeTroca() {
		return qtdeTroca;
	}
	public void setQtdeTroca(String qtdeTroca) {
		this.qtdeTroca = qtdeTroca;
	}
	public String getQtdeComodato() {
		return qtdeComodato;
	}
	public void setQtdeComodato(String qtdeComodato) {
		this.qtdeComodato = qtdeComodato;
	}
	public List<ResumoProdutos> getResumoProdutos() {
		return resumoProdutos;
	}
	public void setResumoProdutos(List<ResumoProdutos> resumoProdutos) {
		this.resumoProdutos = resumoProdutos;
	}
	public List<ResumoPedidos> getResumoPedidos() {
		return resumoPedidos;
	}
	public void setResumoPedidos(List<ResumoPedidos> resumoPedidos) {
		this.resumoPedidos = resumoPedidos;
	}
}
