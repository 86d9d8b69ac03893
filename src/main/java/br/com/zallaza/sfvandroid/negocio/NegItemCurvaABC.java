/*
 * One product row of the ABC curve listing. valorTotal is the only value kept as a double, so
 * ranking or summing by value has to use it. Quantity and unit price are held as strings.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegItemCurvaABC {

	int codigoProduto = 0;
	String descricaoProduto = "";
	String quantidade = "";
	String valorUnitario = "";
	/**
	 * Not derived from quantidade and valorUnitario anywhere here; getValorTotal returns whatever
	 * setValorTotal last received, or 0.
	 */
	double valorTotal = 0;

	public int getCodigoProduto() {
		return codigoProduto;
	}
	public String getDescricaoProduto() {
		return descricaoProduto;
	}
	public String getQuantidade() {
		return quantidade;
	}
	public String getValorUnitario() {
		return valorUnitario;
	}
	public double getValorTotal() {
		return valorTotal;
	}
	public void setCodigoProduto(int codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	public void setDescricaoProduto(String descricaoProduto) {
		this.descricaoProduto = descricaoProduto;
	}
	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}
	public void setValorUnitario(String valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
	public void setValorTotal(double valorTotal) {
		this.valorTotal = valorTotal;
	}
}
