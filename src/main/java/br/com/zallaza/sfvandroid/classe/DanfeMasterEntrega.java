/*
 * Holds the delivery-address block of an invoice as eight strings, each starting empty, with plain
 * getters and setters. The TAG_ constants give the XML element names ("entrega" for the block,
 * "CNPJ", "xLgr", "nro" and so on for its fields) under which each value is found. A field becomes
 * null only if its setter is passed null.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterEntrega {

    /**
     * Element name of the whole block; the other TAG_ constants name child elements, and each
     * pairs with the field of matching meaning.
     */
    public static final String TAG_NAME = "entrega";
    public static final String TAG_CNPJ = "CNPJ";
    public static final String TAG_XLGR = "xLgr"; // Logradouro
    public static final String TAG_NRO = "nro";
    public static final String TAG_XCPL = "xCpl";
    public static final String TAG_XBAIRRO = "xBairro";
    public static final String TAG_CMUN = "cMun";
    public static final String TAG_XMUN = "xMun";
    public static final String TAG_UF = "UF";

    /**
     * Fields default to "" so that a block missing from the input still reads as empty text rather
     * than null.
     */
    private String Cnpj = "";
    private String Logradouro = "";
    private String Numero = "";
    private String Complemento = "";
    private String Bairro = "";
    private String IdMunicipio = "";
    private String NomeMunicipio = "";
    private String UF = "";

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

    public void setCnpj(String cnpj) {
        Cnpj = cnpj;
    }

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
}
