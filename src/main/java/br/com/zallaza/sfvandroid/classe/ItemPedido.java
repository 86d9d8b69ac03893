/*
 * Plain holder that pairs an order item with its quantity, percentage discount and integer id.
 * Every field is package-visible, has a getter and setter, and stays null or zero until set.
 */
package br.com.zallaza.sfvandroid.classe;

import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;

public class ItemPedido {

	NegPedidoItem negPedidoItem = null;
	double descontoPercentual = 0;
	double quantidade = 0;
	int id = 0;
	
	public NegPedidoItem getNegPedidoItem() {
		return negPedidoItem;
	}
	public double getDescontoPercentual() {
		return descontoPercentual;
	}
	public double getQuantidade() {
		return quantidade;
	}
	public int getId() {
		return id;
	}
	public void setNegPedidoItem(NegPedidoItem negPedidoItem) {
		this.negPedidoItem = negPedidoItem;
	}
	public void setDescontoPercentual(double descontoPercentual) {
		this.descontoPercentual = descontoPercentual;
	}
	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}
	public void setId(int id) {
		this.id = id;
	}
}
