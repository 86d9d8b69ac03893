/*
 * Message record holding sender code and level, send date, text, recipient code and level, and a
 * read marker. All are Strings that start empty rather than null. The accessors only copy values
 * with no parsing or validation, so the date and the read marker keep whatever textual format the
 * caller supplies.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegMensagem {

	private String codigoResponsavel = "";
	private String nivelResponsavel = "";
	private String dataEnvio = "";
	private String mensagem = "";
	private String codigoDestinatario = "";
	private String nivelDestinatario = "";
	private String lida = "";

	public String getCodigoResponsavel() {
		return codigoResponsavel;
	}
	public void setCodigoResponsavel(String codigoResponsavel) {
		this.codigoResponsavel = codigoResponsavel;
	}
	public String getNivelResponsavel() {
		return nivelResponsavel;
	}
	public void setNivelResponsavel(String nivelResponsavel) {
		this.nivelResponsavel = nivelResponsavel;
	}
	public String getDataEnvio() {
		return dataEnvio;
	}
	public void setDataEnvio(String dataEnvio) {
		this.dataEnvio = dataEnvio;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public String getCodigoDestinatario() {
		return codigoDestinatario;
	}
	public void setCodigoDestinatario(String codigoDestinatario) {
		this.codigoDestinatario = codigoDestinatario;
	}
	public String getNivelDestinatario() {
		return nivelDestinatario;
	}
	public void setNivelDestinatario(String nivelDestinatario) {
		this.nivelDestinatario = nivelDestinatario;
	}
	public String getLida() {
		return lida;
	}
	public void setLida(String lida) {
		this.lida = lida;
	}
}
