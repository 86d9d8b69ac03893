/*
 * Holds the address block under the retirada element as Strings. Each field is paired with its XML
 * element name through a TAG_ constant: Cnpj with CNPJ, IdMunicipio with cMun and NomeMunicipio
 * with xMun. All fields start empty, and the setters store values unchanged, without validation.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterRetirada {    
    public static final String TAG_NAME         = "retirada";    
    public static final String TAG_CNPJ         = "CNPJ";
    public static final String TAG_XLGR         = "xLgr";
    public static final String TAG_NRO          = "nro";
    public static final String TAG_XCPL         = "xCpl";
    public static final String TAG_XBAIRRO      = "xBairro";
    public static final String TAG_CMUN         = "cMun";
    public static final String TAG_XMUN         = "xMun";
    public static final String TAG_UF           = "UF";
    /**
     * Text rather than a number, so leading zeros are kept.
     */
    private String Cnpj                         = "";
    private String Logradouro                   = "";
    /**
     * A String, so a house number such as 12A, or a blank one, is held as given.
     */
    private String Numero                       = "";
    private String Complemento                  = "";
    private String Bairro                       = "";
    /**
     * Holds the municipality code paired with cMun, while NomeMunicipio holds the name paired with
     * xMun; keep the two setters apart.
     */
    private String IdMunicipio                  = "";
    private String NomeMunicipio                = "";
    private String UF                           = "";
    //Getters
	public String getCnpj() {
		return Cnpj;
	}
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
	//Setters
	public void setCnpj(String pCnpj) {
		Cnpj = pCnpj;
	}	
	public void setLogradouro(String pLogradouro) {
		Logradouro = pLogradouro;
	}
	public void setNumero(String pNumero) {
		Numero = pNumero;
	}
	public void setComplemento(String pComplemento) {
		Complemento = pComplemento;
	}
	public void setBairro(String pBairro) {
		Bairro = pBairro;
	}
	public void setIdMunicipio(String pIdMunicipio) {
		IdMunicipio = pIdMunicipio;
	}
	public void setNomeMunicipio(String pNomeMunicipio) {
		NomeMunicipio = pNomeMunicipio;
	}
	public void setUF(String pUF) {
		UF = pUF;
	}
	 
}
