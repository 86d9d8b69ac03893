/*
 * The constructor sets the id and description once, and getters read them back; the NegRota it
 * receives has no getter here.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegEmpresaFatura {

	NegRota negRota = null;
	String Id = "";
	String Descricao = "";

	public NegEmpresaFatura(NegRota negRota, String Id, String Descricao) {
		this.negRota = negRota;
		this.Id = Id;
		this.Descricao = Descricao;
	}

	public String getId() {
		return Id;
	}
	public String getDescricao() {
		return Descricao;
	}
}
