/*
 * Holds the entry under the transporta element as Strings, each field paired with its element name
 * through a TAG_ constant. Fields start empty, and setters store values without checks.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterTransporteTransporta {
    public static final String TAG_NAME             = "transporta";
    public static final String TAG_CNPJ             = "CNPJ";
    /**
     * Matched exactly as written, with a lower-case x and a capital N, because XML names are case-sensitive.
     */
    public static final String TAG_NOME             = "xNome";
    public static final String TAG_IE               = "IE";
    public static final String TAG_XENDER           = "xEnder";
    public static final String TAG_XMUN             = "xMun";
    public static final String TAG_UF               = "UF";
    /**
     * Text, so leading zeros survive; the class holds a CNPJ only, with no separate field for
     * another document number.
     */
    private String Cnpj                             = "";
    private String Nome                             = "";
    private String IE                               = "";
    /**
     * Holds the whole address as one string paired with xEnder, unlike DanfeMasterRetirada, which
     * splits street, number and district into separate fields.
     */
    private String Endereco                         = "";
    private String Municipio                        = "";
    private String UF                               = "";
	//Getters
	public String getCnpj() {
		return Cnpj;
	}
	public String getNome() {
		return Nome;
	}
	public String getIE() {
		return IE;
	}
	public String getEndereco() {
		return Endereco;
	}
	public String getMunicipio() {
		return Municipio;
	}
	public String getUF() {
		return UF;
	}
	//Setters
	public void setCnpj(String pCnpj) {
		Cnpj = pCnpj;
	}
	public void setNome(String pNome) {
		Nome = pNome;
	}
	public void setIE(String pIE) {
		IE = pIE;
	}
	public void setEndereco(String pEndereco) {
		Endereco = pEndereco;
	}
	public void setMunicipio(String pMunicipio) {
		Municipio = pMunicipio;
	}
	public void setUF(String pUF) {
		UF = pUF;
	}    
}
