/*
 * Groups the fields of one recipient section: identification strings, a name, registration fields
 * and a nested address object. Strings start empty and the address starts null. Each setter stores
 * its argument unchecked, so CNPJ and CPF may both be set at once, or neither.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDestinatario {

	public static final String TAG_NAME = "dest";
	public static final String TAG_CNPJ = "CNPJ";
	public static final String TAG_CPF = "CPF";
	public static final String TAG_NOME = "xNome";
	public static final String TAG_IE_DEST = "indIEDest";
	public static final String TAG_ID_ESTRANGEIRO = "idEstrangeiro";
	public static final String TAG_IE = "IE";
	
	private String Cnpj = "";
	private String Nome = "";
	private String IE = "";
	private String Cpf = "";
	private String IEDest = "";
	private String IDEstrangeiro = "";

	/**
	 * Stays null until setEndereco is called, so readers must check it before reading address
	 * fields.
	 */
	private DanfeMasterDestinatarioEndereco endereco = null;

	public String getIDEstrangeiro() {
		return IDEstrangeiro;
	}

	public void setIDEstrangeiro(String iDEstrangeiro) {
		IDEstrangeiro = iDEstrangeiro;
	}

	public String getCpf() {
		return Cpf;
	}

	public String getIEDest() {
		return IEDest;
	}

	public void setCpf(String cpf) {
		Cpf = cpf;
	}

	public void setIEDest(String iEDest) {
		IEDest = iEDest;
	}

	public String getCnpj() {
		return Cnpj;
	}

	public void setCnpj(String cnpj) {
		Cnpj = cnpj;
	}

	public String getNome() {
		return Nome;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public DanfeMasterDestinatarioEndereco getEndereco() {
		return endereco;
	}

	public void setEndereco(DanfeMasterDestinatarioEndereco endereco) {
		this.endereco = endereco;
	}

	public String getIE() {
		return IE;
	}

	public void setIE(String iE) {
		IE = iE;
	}
}
