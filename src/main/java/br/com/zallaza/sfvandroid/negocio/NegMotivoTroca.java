/*
 * Same shape as NegMotivoBonificacao: three constructor values, and only the id and description
 * can be read back.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegMotivoTroca {

	String Id = "";
	String Codigo = "";
	String Descricao = "";

	public NegMotivoTroca(String Id, String Codigo, String Descricao) {
		this.Id = Id;
		this.Codigo = Codigo;
		this.Descricao = Descricao;
	}

	public String getId() {
		return Id;
	}
	public String getDescricao() {
		return Descricao;
	}
}
