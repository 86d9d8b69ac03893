/*
 * Holds an id, a description, the owning NegPesquisaItem and two boolean flags, all through plain
 * getters and setters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPesquisaConteudo  {
	
	NegPesquisaItem negPesquisaItem = null;
	int Id = 0;
	String Descricao = "";
	/**
	 * Both flags start false and are only stored here; nothing in this class reads them.
	 */
	boolean numerosInteiros = false;
	boolean aceitaZero = false;

	
	public NegPesquisaItem getNegPesquisaItem() {
		return negPesquisaItem;
	}

	public int getId() {
		return Id;
	}

	
	public String getDescricao() {
		return Descricao;
	}

	public void setNegPesquisaItem(NegPesquisaItem negPesquisaItem) {
		this.negPesquisaItem = negPesquisaItem;
	}

	public void setId(int id) {
		Id = id;
	}

	
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	public boolean isNumerosInteiros() {
		return numerosInteiros;
	}

	public void setNumerosInteiros(boolean numerosInteiros) {
		this.numerosInteiros = numerosInteiros;
	}
	
	public boolean isAceitaZero() {
		return aceitaZero;
	}

	public void setAceitaZero(boolean aceitaZero) {
		this.aceitaZero = aceitaZero;
	}
	
	
	
	
	
}
