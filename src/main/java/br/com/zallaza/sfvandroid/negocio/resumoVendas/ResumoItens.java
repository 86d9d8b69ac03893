/*
 * Holds one item row of an order summary. Every value, including the quantities, unit value,
 * discount and total, is a String with no default, so getters return null until set. Nothing here
 * computes valorTotal from the other fields. ResumoPedidos collects these rows in its resumoItens
 * list.
 */
package br.com.zallaza.sfvandroid.negocio.resumoVendas;

public class ResumoItens {

	private String codigoProduto;
	private String descricaoProduto;
	private String qtdeSolicitada;
	private String qtdeCorte;
	private String valorUnitario;
	private String desconto;
	/**
	 * Stored as given; it is not checked against qtdeSolicitada, valorUnitario or desconto.
	 */
	private String valorTotal;

	public String getCodigoProduto() {
		return codigoProduto;
	}
	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	public String getDescricaoProduto() {
		return descricaoProduto;
	}
	public void setDescricaoProduto(String descricaoProduto) {
		this.descricaoProduto = descricaoProduto;
	}
	public String getQtdeSolicitada() {
		return qtdeSolicitada;
	}
	public void setQtdeSolicitada(String qtdeSolicitada) {
		this.qtdeSolicitada = qtdeSolicitada;
	}
	public String getQtdeCorte() {
		return qtdeCorte;
	}
	public void setQtdeCorte(String qtdeCorte) {
		this.qtdeCorte = qtdeCorte;
	}
	public String getValorUnitario() {
		return valorUnitario;
	}
	public void setValorUnitario(String valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
	public String getDesconto() {
		return desconto;
	}
	public void setDesconto(String desconto) {
		this.desconto = desconto;
	}
	public String getValorTotal() {
		return valorTotal;
	}
	public void setValorTotal(String valorTotal) {
		this.valorTotal = valorTotal;
	}
}
