/*
 * Holds only the rate-based sub-holder for this tax, which stays null until setCofinsAliquota is
 * called.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamentoImpostoCofins {

	public static final String TAG_NAME = "COFINS";
	
	private DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota cofinsAliquota = null;

	public DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota getCofinsAliquota() {
		return cofinsAliquota;
	}

	public void setCofinsAliquota(
			DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota cofinsAliquota) {
		this.cofinsAliquota = cofinsAliquota;
	}
}
