/*
 * Mutable record linking a product code and a group code to a grouping code and level, along with
 * a quantity, a discount and an ignoraDesconto value. Every accessor passes values through
 * unchanged.
 */
package br.com.zallaza.sfvandroid.classe;

public class ObjetoAgrupamentoProduto
{
	long 	codAgrupamento 	= 0;
	int 	nivel			= 0;
	double 	quantidade		= 0;
	double 	desconto		= 0;
	String 	codProduto		= "";
	/**
	 * Kept as a free string, empty by default; nothing here limits which values it holds.
	 */
	String 	ignoraDesconto	= ""; 
	String  codGrupo		= "";

	public ObjetoAgrupamentoProduto()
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

	
	public int getNivel()
	{
		return nivel;
	}

	
	public void setNivel(int nivel)
	{
		this.nivel = nivel;
	}

	
	public String getCodProduto()
	{
		return codProduto;
	}

	
	public void setCodProduto(String codProduto)
	{
		this.codProduto = codProduto;
	}

	
	public double getQuantidade()
	{
		return quantidade;
	}

	
	public void setQuantidade(double quantidade)
	{
		this.quantidade = quantidade;
	}

	
	public String getIgnoraDesconto()
	{
		return ignoraDesconto;
	}

	
	public void setIgnoraDesconto(String ignoraDesconto)
	{
		this.ignoraDesconto = ignoraDesconto;
	}

	
	public String getCodGrupo()
	{
		return codGrupo;
	}

	
	public void setCodGrupo(String codGrupo)
	{
		this.codGrupo = codGrupo;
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
