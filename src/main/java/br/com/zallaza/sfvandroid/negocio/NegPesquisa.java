/*
 * Mutable record of a numeric id and a description, with an optional NegRota reference that stays
 * null until setNegRota is called.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPesquisa {

	NegRota negRota = null;
	int Id = 0;
	String Descricao = "";

	public NegRota getNegRota() {
		return negRota;
	}
	public int getId() {
		return Id;
	}
	public String getDescricao() {
		return Descricao;
	}
	public void setNegRota(NegRota negRota) {
		this.negRota = negRota;
	}
	public void setId(int id) {
		Id = id;
	}
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}
}
