/*
 * Represents one line item: an item number string plus a product holder and a tax holder, both
 * null until set; DanfeMaster keeps a list of these.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamento {

	public static final String TAG_NAME = "det";
	public static final String TAG_ATRIBUTO_NITEM = "nItem";
	
	/**
	 * Kept as the text it was given, so sorting items numerically is left to the caller.
	 */
	private String NumeroItem = "";
	
	private DanfeMasterDetalhamentoProduto produto = null;
	private DanfeMasterDetalhamentoImposto imposto = null;

	public String getNumeroItem() {
		return NumeroItem;
	}

	public void setNumeroItem(String numeroItem) {
		this.NumeroItem = numeroItem;
	}

	public DanfeMasterDetalhamentoProduto getProduto() {
		return produto;
	}

	public DanfeMasterDetalhamentoImposto getImposto() {
		return imposto;
	}

	public void setProduto(DanfeMasterDetalhamentoProduto produto) {
		this.produto = produto;
	}

	public void setImposto(DanfeMasterDetalhamentoImposto imposto) {
		this.imposto = imposto;
	}
}
