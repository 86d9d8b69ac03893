/*
 * Mutable record for one product within a table. It holds a grouping number, a quantity and three
 * discount figures (informed, escalonado and adjusted), alongside a typed value and a table price.
 * The accessors only store and return values; nothing here derives one discount from another.
 */
package br.com.zallaza.sfvandroid.classe;

public class ObjetoEscalonada 
{
	private String 	produtoId		= "";
	private String 	tabelaId		= "";
	/**
	 * A boxed Integer, so setAgrupamento accepts null and getAgrupamento can then return null;
	 * unboxing that into an int throws NullPointerException.
	 */
	private Integer agrupamento		= 0;
	private double 	quantidade		= 0;
	private double 	descontoInformado	= 0;
	private double 	descontoEscalonado= 0;
	private double 	descontoAjustado= 0;
	private double 	valorDigitado	= 0;
	private double 	valorTabPreco	= 0;

	public ObjetoEscalonada()
	{
		
	}

	
	public String getProdutoId()
	{
		return produtoId;
	}


	
	public void setProdutoId(String produtoId)
	{
		this.produtoId = produtoId;
	}


	
	/**
	 * Returns tabelaId, although this getter's name does not match setTabelaId.
	 */
	public String getTabela()
	{
		return tabelaId;
	}


	
	public void setTabelaId(String tabelaId)
	{
		this.tabelaId = tabelaId;
	}


	
	public Integer getAgrupamento()
	{
		return agrupamento;
	}


	
	public void setAgrupamento(Integer agrupamento)
	{
		this.agrupamento = agrupamento;
	}


	
	public double getQuantidade()
	{
		return quantidade;
	}


	
	public void setQuantidade(double quantidade)
	{
		this.quantidade = quantidade;
	}


	
	public double getDescontoInformado()
	{
		return descontoInformado;
	}


	
	public void setDescontoInformado(double descontoInformado)
	{
		this.descontoInformado = descontoInformado;
	}


	
	public double getDescontoEscalonado()
	{
		return descontoEscalonado;
	}

	
	public void setDescontoEscalonado(double descontoEscalonado)
	{
		this.descontoEscalonado = descontoEscalonado;
	}


	
	public double getDescontoAjustado()
	{
		return descontoAjustado;
	}


	
	public void setDescontoAjustado(double descontoAjustado)
	{
		this.descontoAjustado = descontoAjustado;
	}
	
	
	public double getValorDigitado()
	{
		return valorDigitado;
	}

	
	public void setValorDigitado(double valorDigitado)
	{
		this.valorDigitado = valorDigitado;
	}


	public double getValorTabPreco()
	{
		return valorTabPreco;
	}
	

	public void setValorTabPreco(double valorTabPreco)
	{
		this.valorTabPreco = valorTabPreco;
	}
	
	
}
