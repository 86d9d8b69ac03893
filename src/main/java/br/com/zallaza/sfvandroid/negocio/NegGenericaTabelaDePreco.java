/*
 * Holds one price-table entry for a product: ids, a description, and price, discount and freight
 * amounts, all settable.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegGenericaTabelaDePreco 
{
	String Id = "";
	String IdProduto = "";
	String Descricao = "";
	/**
	 * Price, discount and freight are stored as given. Nothing here applies the discount or adds
	 * the freight to the price.
	 */
	double Preco = 0;
	double Desconto = 0;
	double Frete = 0;
	
	public String getId() 
	{
		return Id;
	}
	
	public void setId(String id) 
	{
		Id = id;
	}
	
	public String getIdProduto() 
	{
		return IdProduto;
	}
	
	public String getDescricao() 
	{
		return Descricao;
	}
	
	public double getPreco() 
	{
		return Preco;
	}
	
	public double getDesconto() 
	{
		return Desconto;
	}
	
	public double getFrete() 
	{
		return Frete;
	}
	
	public void setIdProduto(String idProduto) 
	{
		IdProduto = idProduto;
	}
	
	public void setDescricao(String descricao) 
	{
		Descricao = descricao;
	}
	
	public void setPreco(double preco) 
	{
		Preco = preco;
	}

	public void setDesconto(double desconto) 
	{
		Desconto = desconto;
	}

	public void setFrete(double frete) 
	{
		Frete = frete;
	}		
}
