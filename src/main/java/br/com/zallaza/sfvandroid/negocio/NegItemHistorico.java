/*
 * Carries one item history line as display text: date, ordered and invoiced quantities, unit
 * price, and ordered and invoiced values. All six fields are Strings with no initial value, so
 * unset ones read as null, unlike the empty-string defaults used by most of the other classes
 * here. The getters and setters only copy values and never parse them.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegItemHistorico {

	private String data;
	private String quantidadePedido;
	private String quantidadeFaturada;
	private String valorUnitario;
	private String valorPedido;
	private String valorFaturado;

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getQuantidadePedido() {
		return quantidadePedido;
	}
	public void setQuantidadePedido(String quantidadePedido) {
		this.quantidadePedido = quantidadePedido;
	}
	public String getQuantidadeFaturada() {
		return quantidadeFaturada;
	}
	public void setQuantidadeFaturada(String quantidadeFaturada) {
		this.quantidadeFaturada = quantidadeFaturada;
	}
	public String getValorUnitario() {
		return valorUnitario;
	}
	public void setValorUnitario(String valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
	public String getValorPedido() {
		return valorPedido;
	}
	public void setValorPedido(String valorPedido) {
		this.valorPedido = valorPedido;
	}
	public String getValorFaturado() {
		return valorFaturado;
	}
	public void setValorFaturado(String valorFaturado) {
		this.valorFaturado = valorFaturado;
	}
}
