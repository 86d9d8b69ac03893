/*
 * Pairs one Resposta text with the NegPreCadastroPerfilPergunta it belongs to. The owning
 * NegPreCadastro is reached only through that question's own link.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPreCadastroPerfilResposta {
     	       NegPreCadastroPerfilPergunta  negPerfilPergunta = null;
	           String                        Resposta          = "";
	public NegPreCadastroPerfilPergunta getNegPerfilPergunta() {
		return negPerfilPergunta;
	}
	public String getResposta() {
		return Resposta;
	}
	public void setNegPerfilPergunta(
			NegPreCadastroPerfilPergunta negPerfilPergunta) {
		this.negPerfilPergunta = negPerfilPergunta;
	}
	public void setResposta(String resposta) {
		Resposta = resposta;
	}
}
