/*
 * Holds a dispatch location tied to a route: the NegRota plus an id and a description, set only
 * through the constructor and read through getters, since the class has no setters.
 */
package br.com.zallaza.sfvandroid.classe;

import br.com.zallaza.sfvandroid.negocio.NegRota;

public class LocalExpedicao {
	
	NegRota negRota  = null;
	String Id        = "";
	String Descricao = "";

	public LocalExpedicao(NegRota negRota, String Id, String Descricao){
		this.negRota  = negRota;
		this.Id       = Id;
		this.Descricao = Descricao;
	}

	public NegRota getNegRota() {
		return negRota;
	}

	public String getId() {
		return Id;
	}

	public String getDescricao() {
		return Descricao;
	}
}
