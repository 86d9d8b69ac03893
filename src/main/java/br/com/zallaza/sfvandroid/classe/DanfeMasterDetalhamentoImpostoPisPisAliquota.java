/*
 * Has the same shape as the COFINS rate holder: CST, base, rate and value as strings that start
 * empty, each paired with a tag name constant. Getters return the stored text unchanged, so
 * computing or verifying the value from base and rate is left to callers.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamentoImpostoPisPisAliquota {

	public static final String TAG_NAME = "PISAliq";
	public static final String TAG_CST = "CST";
	public static final String TAG_VBC = "vBC";
	public static final String TAG_PPIS = "pPIS";
	public static final String TAG_VPIS = "vPIS";

	private String CST = "";
	private String ValorBC = "";
	private String AliquotaPis = "";
	private String ValorPis = "";

	public String getCST() {
		return CST;
	}

	public String getValorBC() {
		return ValorBC;
	}

	public String getAliquotaPis() {
		return AliquotaPis;
	}

	public String getValorPis() {
		return ValorPis;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	public void setValorBC(String valorBC) {
		ValorBC = valorBC;
	}

	public void setAliquotaPis(String aliquotaPis) {
		AliquotaPis = aliquotaPis;
	}

	public void setValorPis(String valorPis) {
		ValorPis = valorPis;
	}
}
