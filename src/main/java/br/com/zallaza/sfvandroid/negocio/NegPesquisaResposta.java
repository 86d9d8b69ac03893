/*
 * Plain mutable holder for one answer keyed by IdPesquisa, IdItem, IdConteudo and IdMarca. It
 * carries a numeric answer and a text answer, both kept as strings, plus links to a NegCliente and
 * a NegPreCadastro. No accessor validates or converts its argument.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPesquisaResposta {
	/**
	 * Both owner links start null and are set independently of each other. Nothing here requires
	 * either link to be set, or stops both from being set.
	 */
	NegCliente      negCliente      = null;
	NegPreCadastro  negPreCadastro  = null;
	int             IdPesquisa      = 0;	
	int             IdItem          = 0;
	int             IdConteudo      = 0;
	int             IdMarca         = 0;
	/**
	 * Starts as the text "0.0" rather than empty, so an untouched answer reads as zero, while
	 * RespostaTexto starts as "".
	 */
	String          RespostaNumerica= "0.0";
	String          RespostaTexto   = "";
	
	public NegCliente getNegCliente() {
		return negCliente;
	}
	public NegPreCadastro getNegPreCadastro() {
		return negPreCadastro;
	}
	public int getIdPesquisa() {
		return IdPesquisa;
	}
	public int getIdItem() {
		return IdItem;
	}
	
	public int getIdConteudo() {
		return IdConteudo;
	}
	public int getIdMarca() {
		return IdMarca;
	}
	public String getRespostaNumerica() {
		return RespostaNumerica;
	}
	public String getRespostaTexto() {
		return RespostaTexto;
	}
	public void setNegCliente(NegCliente negCliente) {
		this.negCliente = negCliente;
	}
	public void setNegPreCadastro(NegPreCadastro negPreCadastro) {
		this.negPreCadastro = negPreCadastro;
	}
	public void setIdPesquisa(int idPesquisa) {
		IdPesquisa = idPesquisa;
	}
	public void setIdItem(int idItem) {
		IdItem = idItem;
	}
	
	public void setIdConteudo(int idConteudo) {
		IdConteudo = idConteudo;
	}
	public void setIdMarca(int idMarca) {
		IdMarca = idMarca;
	}
	public void setRespostaNumerica(String respostaNumerica) {
		RespostaNumerica = respostaNumerica;
	}
	public void setRespostaTexto(String respostaTexto) {
		RespostaTexto = respostaTexto;
	}
}
