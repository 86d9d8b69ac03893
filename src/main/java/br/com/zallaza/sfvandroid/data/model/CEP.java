/*
 * Read-only holder for the address parts of a postal-code lookup. Fields are set only by
 * deserialization, there are no setters, and callers must expect null from any getter.
 */
package br.com.zallaza.sfvandroid.data.model;

/**
 * Answer of the viacep.com.br look-up; Gson fills the fields by their JSON names. An unknown CEP
 * comes back as {"erro": true}, which leaves every field here null.
 */
public class CEP {

    private String logradouro;
    private String complemento;
    private String bairro;
    private String localidade;
    private String uf;

    public String getLogradouro() {
        return logradouro;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public String getUf() {
        return uf;
    }
}
