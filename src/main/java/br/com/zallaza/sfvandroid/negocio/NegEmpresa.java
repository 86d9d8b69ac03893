/*
 * Holds one company record as five mutable string fields that start as empty strings rather than
 * null. Plain getters and setters read and write them, with no checks or conversion.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegEmpresa 
{
	/**
	 * A setter given null stores null, so these fields are empty only until something else is set.
	 */
	String Id = "";
	String Nome = "";
	String Cnpj = "";
    String Cidade = "";
    String Uf = "";
	
	public String getId() 
	{
		return Id;
	}
	
	public String getNome() 
	{
		return Nome;
	}
	
	public String getCnpj() 
	{
		return Cnpj;
	}

    public void setId(String id) {
        Id = id;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public void setCnpj(String cnpj) {
        Cnpj = cnpj;
    }

    public String getCidade() {
        return Cidade;
    }

    public String getUf() {
        return Uf;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public void setUf(String uf) {
        Uf = uf;
    }
}
