/*
 * Groups the three tax holders of one item. Each starts null and is replaced only by its setter,
 * so any holder never set reads as null from its getter.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamentoImposto {

	public static final String TAG_NAME = "imposto";

	private DanfeMasterDetalhamentoImpostoIcms icms = null;
	private DanfeMasterDetalhamentoImpostoPis pis = null;
	private DanfeMasterDetalhamentoImpostoCofins cofins = null;

	public DanfeMasterDetalhamentoImpostoIcms getIcms() {
		return icms;
	}

	public DanfeMasterDetalhamentoImpostoPis getPis() {
		return pis;
	}

	public DanfeMasterDetalhamentoImpostoCofins getCofins() {
		return cofins;
	}

	public void setIcms(DanfeMasterDetalhamentoImpostoIcms icms) {
		this.icms = icms;
	}

	public void setPis(DanfeMasterDetalhamentoImpostoPis pis) {
		this.pis = pis;
	}

	public void setCofins(DanfeMasterDetalhamentoImpostoCofins cofins) {
		this.cofins = cofins;
	}
}
