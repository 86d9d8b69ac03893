/*
 * Mutable holder, keyed by a grouping code and a level, of two bounds, metaI and metaF, plus a
 * discount and a maximum discount. The accessors store and return values as given, and nothing
 * here relates metaI to metaF or desconto to descontoMax.
 */
package br.com.zallaza.sfvandroid.classe;

public class ObjetoAgrupamentoFaixa
{
	long 	codAgrupamento 	= 0;
	int 	nivel			= 0;
	double  metaI			= 0;
	double  metaF			= 0;
	double  desconto		= 0;
	double  descontoMax		= 0;

	public ObjetoAgrupamentoFaixa()
	{
	}

	public double getDescontoMax() 
	{
		return descontoMax;
	}

	public void setDescontoMax(double descontoMax)
	{
		this.descontoMax = descontoMax;
	}

	public long getCodAgrupamento()
	{
		return codAgrupamento;
	}

	public void setCodAgrupamento(long codAgrupamento)
	{
		this.codAgrupamento = codAgrupamento;
	}

	
	public int getNivel()
	{
		return nivel;
	}

	
	public void setNivel(int nivel)
	{
		this.nivel = nivel;
	}

	
	public double getMetaI()
	{
		return metaI;
	}

	
	public void setMetaI(double metaI)
	{
		this.metaI = metaI;
	}

	
	public double getMetaF()
	{
		return metaF;
	}

	
	public void setMetaF(double metaF)
	{
		this.metaF = metaF;
	}

	
	public double getDesconto()
	{
		return desconto;
	}

	
	public void setDesconto(double desconto)
	{
		this.desconto = desconto;
	}
}
