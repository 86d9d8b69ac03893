/*
 * Holds one Pergunta text with its Id, linked to a NegPreCadastro. Id is a boxed Integer starting
 * at 0, and the link starts null.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPreCadastroPerfilPergunta {
	       NegPreCadastro negPreCadastro = null;
	       Integer        Id		            = 0 ;
	       String         Pergunta          = "";
	
	public Integer getId() {
		return Id;
	}
	public String getPergunta() {
		return Pergunta;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public void setPergunta(String pergunta) {
		Pergunta = pergunta;
	}
	public NegPreCadastro getNegPreCadastro() {
		return negPreCadastro;
	}
	public void setNegPreCadastro(NegPreCadastro negPreCadastro) {
		this.negPreCadastro = negPreCadastro;
	}
}
