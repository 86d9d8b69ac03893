/*
 * Mutable holder of a grouping code, a level code kept as a string (default "0") and a numeric
 * level, all set and read through plain accessors with no validation.
 */
package br.com.zallaza.sfvandroid.classe;

public class ObjetoAgrupamento
{
	long 	codAgrupamento	= 0;
	String 	codNivel 		= "0";
	int		nivel 			= 0;

	public ObjetoAgrupamento()
	{
	}


	public long getCodAgrupamento()
	{
		return codAgrupamento;
	}

	public void setCodAgrupamento(long codAgrupamento)
	{
		this.codAgrupamento = codAgrupamento;
	}

	public String getCodNivel()
	{
		return codNivel;
	}

	public void setCodNivel(String codNivel)
	{
		this.codNivel = codNivel;
	}

	public int getNivel()
	{
		return nivel;
	}

	public void setNivel(int nivel)
	{
		this.nivel = nivel;
	}
	
}
