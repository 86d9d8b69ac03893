/*
 * Names a product image by three strings (company, route and product), all set by the constructor
 * and returned unchanged by the getters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegImagemProduto {

	String Empresa = "";
	String Rota = "";
	String Produto = "";

	public NegImagemProduto(String Empresa, String Rota, String Produto) {
		this.Empresa = Empresa;
		this.Rota = Rota;
		this.Produto = Produto;
	}

	public String getEmpresa() {
		return Empresa;
	}
	public String getRota() {
		return Rota;
	}
	public String getProduto() {
		return Produto;
	}
}
