/*
 * Holds one dated comment linked to a NegFinanceiro; all three values are set by the constructor,
 * and only the date and the text have getters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegComentarioFinanceiro {

	NegFinanceiro negFinanceiro = null;
	String Data = "";
	String Comentario = "";

	public NegComentarioFinanceiro(NegFinanceiro negFinanceiro, String Data, String Comentario) {
		this.negFinanceiro = negFinanceiro;
		this.Data = Data;
		this.Comentario = Comentario;
	}

	public String getData() {
		return Data;
	}
	public String getComentario() {
		return Comentario;
	}
}
