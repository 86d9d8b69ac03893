/*
 * Mutable contact record with a code, a name and a level, all strings that default to empty, plus
 * a NegRota link that stays null until setNegRota runs.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegContato {

	NegRota negRota = null;
	String Codigo = "";
	String Nome = "";
	String Nivel = "";

	public NegRota getNegRota() {
		return negRota;
	}
	public String getCodigo() {
		return Codigo;
	}
	public String getNome() {
		return Nome;
	}
	public String getNivel() {
		return Nivel;
	}
	public void setNegRota(NegRota negRota) {
		this.negRota = negRota;
	}
	public void setCodigo(String codigo) {
		Codigo = codigo;
	}
	public void setNome(String nome) {
		Nome = nome;
	}
	public void setNivel(String nivel) {
		Nivel = nivel;
	}
}
