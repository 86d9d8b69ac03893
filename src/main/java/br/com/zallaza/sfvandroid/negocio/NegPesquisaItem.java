/*
 * Holds an id, a description and the owning NegPesquisa, all through plain getters and setters,
 * with the reference starting as null.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPesquisaItem  {
	
	NegPesquisa negPesquisa = null;
	String Descricao = "";
	int Id = 0;

	public NegPesquisa getNegPesquisa() {
		return negPesquisa;
	}

	public int getId() {
		return Id;
	}

	
	public String getDescricao() {
		return Descricao;
	}

	public void setNegPesquisa(NegPesquisa negPesquisa) {
		this.negPesquisa = negPesquisa;
	}

	public void setId(int id) {
		Id = id;
	}

	
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	
	
}
