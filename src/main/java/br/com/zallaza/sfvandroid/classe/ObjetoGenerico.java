/*
 * Pairs an integer or string id with an integer, double or string value. Each set overload writes
 * only its own id and value fields and leaves the others unchanged, so one object can keep values
 * from several calls. For example, set(1, 2.5) after set("a", 3) leaves idString "a" and
 * valorInteiro 3 in place.
 */
package br.com.zallaza.sfvandroid.classe;

public class ObjetoGenerico
{
	private int		idInteiro 		= 0;
	private int 	valorInteiro 	= 0;
	private double	valorDouble		= 0;

	private String idString 	= "";
	private String valorString 	= "";

	public void set(String id, int valor)
	{
		this.idString = id;
		this.valorInteiro = valor;
	}

	public void set(int id, int valor)
	{
		this.idInteiro = id;
		this.valorInteiro = valor;
	}

	public void set(int id, double valor)
	{
		this.idInteiro = id;
		this.valorDouble = valor;
	}

	public void set(String id, double valor)
	{
		this.idString = id;
		this.valorDouble = valor;
	}

	public void set(String id, String valor)
	{
		this.idString = id;
		this.valorString = valor;
	}

	/**
	 * Writes three fields at once: info goes to valorInteiro and valor goes to valorDouble.
	 */
	public void set(String id, double valor, int info)
	{
		this.idString = id;
		this.valorInteiro = info;
		this.valorDouble = valor;
	}

	public int getIdInteiro()
	{
		return this.idInteiro;
	}


	public String getIdString()
	{
		return this.idString;
	}

	public int getValorInteiro()
	{
		return this.valorInteiro;
	}

	public double getValorDouble()
	{
		return this.valorDouble;
	}

	public String getValorString()
	{
		return this.valorString;
	}


}
