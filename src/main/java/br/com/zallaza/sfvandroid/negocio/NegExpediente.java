/*
 * Holds one working-day schedule tied to a route: four times of day kept as strings, two integer
 * margins, and two flags recording whether each margin was used. Every member is a plain getter or
 * setter, so all rules about the times and margins live in the callers.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegExpediente 
{
	/**
	 * Starts null, so getNegRota returns null until setNegRota is called.
	 */
	NegRota negRota = null;
	/**
	 * The four times are raw strings. Nothing here parses them or checks that lunch falls between
	 * the start and end of the day.
	 */
	String HorarioInicioDia = "";
	String HorarioInicioAlmoco = "";
	String HorarioFimDia = "";
	String HorarioFimAlmoco = "";
	/**
	 * Each margin and its matching used flag are independent. Setting a flag neither reads nor
	 * changes the margin.
	 */
	int MargemAlmoco = 0;
	int MargemFimDia = 0;
	boolean UtilizouMargemAlmoco = false;
	boolean UtilizouMargemFimDia = false;

	public NegRota getNegRota()
	{
		return negRota;
	}
	
	public String getHorarioInicioDia() 
	{
		return HorarioInicioDia;
	}
	
	public String getHorarioInicioAlmoco() 
	{
		return HorarioInicioAlmoco;
	}
	
	public String getHorarioFimDia() 
	{
		return HorarioFimDia;
	}
	
	public String getHorarioFimAlmoco() 
	{
		return HorarioFimAlmoco;
	}
	
	public int getMargemAlmoco() 
	{
		return MargemAlmoco;
	}
	
	public int getMargemFimDia() 
	{
		return MargemFimDia;
	}
	
	public boolean isUtilizouMargemAlmoco() 
	{
		return UtilizouMargemAlmoco;
	}
	
	public boolean isUtilizouMargemFimDia() 
	{
		return UtilizouMargemFimDia;
	}

	public void setNegRota(NegRota negRota) 
	{
		this.negRota = negRota;
	}

	public void setHorarioInicioDia(String horarioInicioDia) 
	{
		HorarioInicioDia = horarioInicioDia;
	}

	public void setHorarioInicioAlmoco(String horarioInicioAlmoco) 
	{
		HorarioInicioAlmoco = horarioInicioAlmoco;
	}

	public void setHorarioFimDia(String horarioFimDia) 
	{
		HorarioFimDia = horarioFimDia;
	}

	public void setHorarioFimAlmoco(String horarioFimAlmoco) 
	{
		HorarioFimAlmoco = horarioFimAlmoco;
	}

	public void setMargemAlmoco(int margemAlmoco) 
	{
		MargemAlmoco = margemAlmoco;
	}

	public void setMargemFimDia(int margemFimDia) 
	{
		MargemFimDia = margemFimDia;
	}

	public void setUtilizouMargemAlmoco(boolean utilizouMargemAlmoco) 
	{
		UtilizouMargemAlmoco = utilizouMargemAlmoco;
	}

	public void setUtilizouMargemFimDia(boolean utilizouMargemFimDia) 
	{
		UtilizouMargemFimDia = utilizouMargemFimDia;
	}
}
