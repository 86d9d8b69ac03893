/*
 * Holds the issuer section: four strings that start empty and a nested address that stays null
 * until setEndereco runs. Setters store values unchecked. TAG_RAZAOSOCIAL has the same text as
 * DanfeMasterDestinatario.TAG_NOME, so matching on that string alone cannot tell the two sections
 * apart.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterEmitente {

	public static final String TAG_NAME = "emit";
	public static final String TAG_CNPJ = "CNPJ";
	public static final String TAG_RAZAOSOCIAL = "xNome";
	public static final String TAG_NOMEFANTASIA = "xFant";
	public static final String TAG_IE = "IE";
	
	private String Cnpj = "";
	private String RazaoSocial = "";
	private String NomeFantasia = "";
	private String IE = "";
	
	private DanfeMasterEmitenteEndereco endereco = null;

	public DanfeMasterEmitenteEndereco getEndereco() {
		return endereco;
	}

	public void setEndereco(DanfeMasterEmitenteEndereco endereco) {
		this.endereco = endereco;
	}

	public String getCnpj() {
		return Cnpj;
	}

	public String getRazaoSocial() {
		return RazaoSocial;
	}

	public String getNomeFantasia() {
		return NomeFantasia;
	}

	public String getIE() {
		return IE;
	}

	public void setCnpj(String cnpj) {
		Cnpj = cnpj;
	}

	public void setRazaoSocial(String razaoSocial) {
		RazaoSocial = razaoSocial;
	}

	public void setNomeFantasia(String nomeFantasia) {
		NomeFantasia = nomeFantasia;
	}

	public void setIE(String iE) {
		IE = iE;
	}
}
