/*
 * Describes a sales operation tied to a route. It holds an identifier, a name, two price table
 * ids, a non-taxpayer marker, integer settings for valuation, cheque billing, days, type and
 * operation type, and amounts for maximum and minimum order value, financial surcharge and
 * increase percentage. The fields are package-visible and start at empty strings or zero, so a
 * zero limit cannot be told apart from one never set. The accessors only copy values; no limit or
 * percentage is checked here.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegOperacao {

	NegRota negRota = null;

	String Id = "";
	String Nome = "";
	/**
	 * IdTabelaDePreco and IdTabelaDePrecoOp are independent fields, and setting one leaves the
	 * other unchanged.
	 */
	String IdTabelaDePreco = "";
	String IdTabelaDePrecoOp = "";
	String naoContribuinte = "";
	int Valoriza = 0;
	int ChequeFaturamento = 0;
	int Dias = 0;
	/**
	 * Tipo and TipoOperacao are separate integers with their own accessors; neither is derived
	 * from the other.
	 */
	int Tipo = 0;
	int TipoOperacao = 0;
	double ValorMaximoPedido = 0;
	double ValorMinimoPedido = 0;
	double AdicionalFinanceiro = 0;
	/**
	 * Kept apart from AdicionalFinanceiro; nothing in this class combines the two.
	 */
	double percentualAcrescimo = 0;

	
	public int getTipo() {
		return Tipo;
	}
	public void setTipo(int tipo) {
		Tipo = tipo;
	}
	public NegRota getNegRota() {
		return negRota;
	}
	public String getId() {
		return Id;
	}
	public String getNome() {
		return Nome;
	}
	public String getIdTabelaDePreco() {
		return IdTabelaDePreco;
	}
	public String getNaoContribuinte() {
		return naoContribuinte;
	}
	public void setNaoContribuinte(String naoContribuinte) {
		this.naoContribuinte = naoContribuinte;
	}
	public int getValoriza() {
		return Valoriza;
	}
	public int getChequeFaturamento() {
		return ChequeFaturamento;
	}
	public int getDias() {
		return Dias;
	}
	public int getTipoOperacao() {
		return TipoOperacao;
	}
	public double getValorMaximoPedido() {
		return ValorMaximoPedido;
	}
	public double getValorMinimoPedido() {
		return ValorMinimoPedido;
	}
	public double getAdicionalFinanceiro() {
		return AdicionalFinanceiro;
	}
	public void setNegRota(NegRota negRota) {
		this.negRota = negRota;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setNome(String nome) {
		Nome = nome;
	}
	public void setIdTabelaDePreco(String idTabelaDePreco) {
		IdTabelaDePreco = idTabelaDePreco;
	}
	public String getIdTabelaDePrecoOp() {
		return IdTabelaDePrecoOp;
	}
	public void setIdTabelaDePrecoOp(String idTabelaDePrecoOp) {
		IdTabelaDePrecoOp = idTabelaDePrecoOp;
	}
	public void setValoriza(int valoriza) {
		Valoriza = valoriza;
	}
	public void setChequeFaturamento(int chequeFaturamento) {
		ChequeFaturamento = chequeFaturamento;
	}
	public void setDias(int dias) {
		Dias = dias;
	}
	public void setTipoOperacao(int tipoOperacao) {
		TipoOperacao = tipoOperacao;
	}
	public void setValorMaximoPedido(double valorMaximoPedido) {
		ValorMaximoPedido = valorMaximoPedido;
	}
	public void setValorMinimoPedido(double valorMinimoPedido) {
		ValorMinimoPedido = valorMinimoPedido;
	}
	public void setAdicionalFinanceiro(double adicionalFinanceiro) {
		AdicionalFinanceiro = adicionalFinanceiro;
	}
	public double getPercentualAcrescimo() {
		return percentualAcrescimo;
	}
	public void setPercentualAcrescimo(double percentualAcrescimo) {
		this.percentualAcrescimo = percentualAcrescimo;
	}
}
