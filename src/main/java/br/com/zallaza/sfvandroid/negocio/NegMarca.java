/*
 * Brand record tied to a route, with an identifier and a description as text that start empty. The
 * fields are package-visible, so same-package code can read them without the accessors.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegMarca {

	NegRota negRota = null; 
	String Id = ""; 
	String Descricao = ""; 
	
	public NegRota getNegRota() {
		return negRota;
	}
	public String getId() {
		return Id;
	}
	public String getDescricao() {
		return Descricao;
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
}
