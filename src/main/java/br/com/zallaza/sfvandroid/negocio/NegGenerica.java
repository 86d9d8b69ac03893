/*
 * Holds a generic record: a route reference, a table number, an id and a name. The Integer fields
 * start at 0 rather than null, though their setters accept null.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegGenerica 
{
	NegRota negRota = null;
	Integer Tabela = 0;
	Integer Id = 0	;
	String Nome = "";
		
	public NegRota getNegRota() 
	{
		return negRota;
	}

	public void setNegRota(NegRota negRota) 
	{
		this.negRota = negRota;
	}

	public Integer getTabela() 
	{
		return Tabela;
	}

	public Integer getId() 
	{
		return Id;
	}

	public String getNome() 
	{
		return Nome;
	}

	public void setTabela(Integer tabela) 
	{
		Tabela = tabela;
	}

	public void setId(Integer id) 
	{
		Id = id;
	}

	public void setNome(String nome) 
	{
		Nome = nome;
	}
}
