/*
 * Reason-for-no-purchase record tied to a route, with an identifier and a name as text that start
 * empty. The fields are package-visible.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegMotivoDeNaoCompra {

	NegRota negRota = null;
	String Id = "";
	String Nome = "";

	public NegRota getNegRota() {
		return negRota;
	}
	public String getId() {
		return Id;
	}
	public String getNome() {
		return Nome;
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
}
