/*
 * Holds the recipient's address as eleven strings, each starting empty and replaced only by its
 * setter. Codes such as municipality, country and postal code are kept as text, so callers parse
 * any numbers themselves. The constants pair one tag name with each field and match the emitter
 * address class except for TAG_NAME.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDestinatarioEndereco {

	public static final String TAG_NAME = "enderDest";
	public static final String TAG_XLGR = "xLgr";
	public static final String TAG_NRO = "nro";
	public static final String TAG_CPL = "xCpl";
	public static final String TAG_BAIRRO = "xBairro";
	public static final String TAG_CMUN = "cMun";
	public static final String TAG_XMUN = "xMun";
	public static final String TAG_UF = "UF";
	public static final String TAG_CEP = "CEP";
	public static final String TAG_CPAIS = "cPais";
	public static final String TAG_XPAIS = "xPais";
	public static final String TAG_FONE = "fone";
	
	/**
	 * An empty string, not null, marks a field never set, so callers can concatenate or compare
	 * without null checks unless a setter was given null.
	 */
	private String Logradouro = "";
	private String Numero = "";
	private String Complemento = "";
	private String Bairro = "";
	private String IdMunicipio = "";
	private String NomeMunicipio = "";
	private String UF = "";
	private String CEP = "";
	private String IdPais = "";
	private String NomePais = "";
	private String Fone = "";
	
	public String getLogradouro() {
		return Logradouro;
	}
	public String getNumero() {
		return Numero;
	}
	public String getComplemento() {
		return Complemento;
	}
	public String getBairro() {
		return Bairro;
	}
	public String getIdMunicipio() {
		return IdMunicipio;
	}
	public String getNomeMunicipio() {
		return NomeMunicipio;
	}
	public String getUF() {
		return UF;
	}
	public String getCEP() {
		return CEP;
	}
	public String getIdPais() {
		return IdPais;
	}
	public String getNomePais() {
		return NomePais;
	}
	public String getFone() {
		return Fone;
	}
	/**
	 * Setters store the argument as is, with no trimming or length check, so a null passed here
	 * replaces the empty default.
	 */
	public void setLogradouro(String logradouro) {
		Logradouro = logradouro;
	}
	public void setNumero(String numero) {
		Numero = numero;
	}
	public void setComplemento(String complemento) {
		Complemento = complemento;
	}
	public void setBairro(String bairro) {
		Bairro = bairro;
	}
	public void setIdMunicipio(String idMunicipio) {
		IdMunicipio = idMunicipio;
	}
	public void setNomeMunicipio(String nomeMunicipio) {
		NomeMunicipio = nomeMunicipio;
	}
	public void setUF(String uF) {
		UF = uF;
	}
	public void setCEP(String cEP) {
		CEP = cEP;
	}
	public void setIdPais(String idPais) {
		IdPais = idPais;
	}
	public void setNomePais(String nomePais) {
		NomePais = nomePais;
	}
	public void setFone(String fone) {
		Fone = fone;
	}
}
