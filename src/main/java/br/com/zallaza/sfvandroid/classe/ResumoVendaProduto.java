/*
 * Holds one entry pairing a text id and description with a double quantity and a NegRota
 * reference. The fields start as empty strings, 0.0 and null, and only the plain setters change
 * them.
 */
package br.com.zallaza.sfvandroid.classe;

import br.com.zallaza.sfvandroid.negocio.NegRota;

public class ResumoVendaProduto {
	NegRota negRota  = null;
	String Id        = "";
	String Descricao = "";
	double Quantidade = 0.00;
	
	public NegRota getNegRota() {
		return negRota;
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
	
	public void setNegRota(NegRota negRota) {
		this.negRota = negRota;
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
