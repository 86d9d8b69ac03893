/*
 * Mutable id and name pair that defaults to empty strings; setNegRota stores a route reference
 * that this class never reads back.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegJustificativa {

	NegRota negRota = null;
	String Id = "";
	String Nome = "";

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
