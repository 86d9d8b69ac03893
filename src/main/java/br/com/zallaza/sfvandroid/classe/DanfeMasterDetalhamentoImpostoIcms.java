/*
 * Wraps only the ICMS00 sub-holder, null until setIcms00 runs, so no other group of this tax can
 * be stored here.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamentoImpostoIcms {
	
	public static final String TAG_NAME = "ICMS";

	private DanfeMasterDetalhamentoImpostoIcmsIcms00 icms00 = null;

	public DanfeMasterDetalhamentoImpostoIcmsIcms00 getIcms00() {
		return icms00;
	}

	public void setIcms00(DanfeMasterDetalhamentoImpostoIcmsIcms00 icms00) {
		this.icms00 = icms00;
	}
}
