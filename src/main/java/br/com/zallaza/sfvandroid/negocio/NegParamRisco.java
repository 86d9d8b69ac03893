/*
 * Risk parameters keyed by a risk code. They hold a coletaInad marker as text and bonus, exchange
 * and item percentages as doubles. The limit percentage is an int, so it holds whole numbers only.
 * Every field starts at empty or zero, and the accessors only copy values.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegParamRisco {

	private String risco = "";
	private String coletaInad = "";
	private double percBonificacao = 0;
	private double percTroca = 0;
	private double percItem = 0; 
	private int perc_limite = 0; 

	public String getRisco() {
		return risco;
	}
	public void setRisco(String risco) {
		this.risco = risco;
	}
	public String getColetaInad() {
		return coletaInad;
	}
	public void setColetaInad(String coletaInad) {
		this.coletaInad = coletaInad;
	}
	public double getPercBonificacao() {
		return percBonificacao;
	}
	public void setPercBonificacao(double percBonificacao) {
		this.percBonificacao = percBonificacao;
	}
	public double getPercTroca() {
		return percTroca;
	}
	public void setPercTroca(double percTroca) {
		this.percTroca = percTroca;
	}
	public double getPercItem() {
		return percItem;
	}
	public void setPercItem(double percItem) {
		this.percItem = percItem;
	}
	public int getPerc_limite() {
		return perc_limite;
	}
	public void setPerc_limite(int perc_limite) {
		this.perc_limite = perc_limite;
	}
}
