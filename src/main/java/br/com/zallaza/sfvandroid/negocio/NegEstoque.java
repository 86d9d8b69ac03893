/*
 * Holds one stock line: a code, a description and three quantities kept as doubles, all mutable
 * through getters and setters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegEstoque 
{
	private String codigo = "";
	private String descricao = "";
	private double qtdeVendido = 0;
	private double qtdeEstoque = 0;
	/**
	 * Stored on its own, not computed from qtdeVendido or qtdeEstoque. Changing either of those
	 * leaves this value as it was, so the caller must keep them consistent.
	 */
	private double qtdeTotal = 0;
	
	public String getCodigo() 
	{
		return codigo;
	}
	
	public void setCodigo(String codigo) 
	{
		this.codigo = codigo;
	}
	
	public String getDescricao() 
	{
		return descricao;
	}
	
	public void setDescricao(String descricao) 
	{
		this.descricao = descricao;
	}
	
	public double getQtdeVendido() 
	{
		return qtdeVendido;
	}
	
	public void setQtdeVendido(double qtdeVendido) 
	{
		this.qtdeVendido = qtdeVendido;
	}
	
	public double getQtdeEstoque() 
	{
		return qtdeEstoque;
	}
	
	public void setQtdeEstoque(double qtdeEstoque) 
	{
		this.qtdeEstoque = qtdeEstoque;
	}
	
	public double getQtdeTotal() 
	{
		return qtdeTotal;
	}
	
	public void setQtdeTotal(double qtdeTotal) 
	{
		this.qtdeTotal = qtdeTotal;
	}
}
