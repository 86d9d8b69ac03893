/*
 * Value holder for one product line in an order history: a client, a product id, a description and
 * a quantity.
 */
package br.com.zallaza.sfvandroid.classe;

import br.com.zallaza.sfvandroid.negocio.NegCliente;

public class HistoricoPedidoProduto {
	/**
	 * The fields are package-visible and start as empty strings and zero, so the getters return
	 * null only after a setter was given null.
	 */
	NegCliente NegCliente = null;
	String Id = "";
	String Descricao = "";
	double Quantidade = 0;
	
	public NegCliente getNegCliente() {
		return NegCliente;
	}
	public void setNegCliente(NegCliente negCliente) {
		NegCliente = negCliente;
	}
	public String getId() {
		return Id;
	}
	public String getDescricao() {
		return Descricao;
	}
	public double getQuantidade() {
		return Quantidade;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}
	public void setQuantidade(double quantidade) {
		Quantidade = quantidade;
	}
	
}
