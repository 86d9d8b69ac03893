/*
 * Holds one price table's id and name plus its NegRota, which stays null until set.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegTabelaDePreco {
	
	NegRota negRota = null;
	String Id = "", Nome = "";
	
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
		this.Id = id;
	}
	public void setNome(String nome) {
		this.Nome = nome;
	}

}
