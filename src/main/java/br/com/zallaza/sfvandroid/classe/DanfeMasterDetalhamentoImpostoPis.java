/*
 * Wraps only the rate-based sub-holder for this tax, which reads as null until setPisAliquota has
 * been called.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamentoImpostoPis {

	public static final String TAG_NAME = "PIS";
	
	private DanfeMasterDetalhamentoImpostoPisPisAliquota pisAliquota = null;

	public DanfeMasterDetalhamentoImpostoPisPisAliquota getPisAliquota() {
		return pisAliquota;
	}

	public void setPisAliquota(
			DanfeMasterDetalhamentoImpostoPisPisAliquota pisAliquota) {
		this.pisAliquota = pisAliquota;
	}
}
