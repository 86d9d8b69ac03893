/*
 * Holds one product line: id, description, quantity, unit price and total. valorTotal is stored
 * separately and never computed from the other two, so quantity 3 and unit price 2.5 give a total
 * of 7.5 only if the caller sets it.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegTabRvProduto
{

	String idProduto = "";
	String descricao = "";
	double quant = 0;
	double valorUnit = 0;
	double valorTotal = 0;

	public void setIdProduto(String _idProduto)
	{ idProduto = _idProduto; }

	public void setQuantidade(double _quant)
	{ quant = _quant; }

	public void setValorUnit(double _valorUnit)
	{ valorUnit = _valorUnit; }

	public void setValorTotal(double _valorTotal)
	{ valorTotal = _valorTotal; }

	public void setDescricao(String _descricao)
	{ descricao = _descricao; }

	public String getIdProduto()
	{ return idProduto; }

	public double getQuantidade()
	{ return quant; }

	public double getValorUnit()
	{ return valorUnit; }

	public double getValorTotal()
	{ return valorTotal; }

	public String getDescricao()
	{ return descricao; }

}
