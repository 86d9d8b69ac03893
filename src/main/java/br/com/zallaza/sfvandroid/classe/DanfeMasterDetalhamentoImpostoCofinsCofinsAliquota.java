/*
 * Holds four values for this tax as strings, empty until set, each paired with a tag name
 * constant. Nothing here relates the value to the base and rate: each getter returns exactly the
 * text its setter received.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamentoImpostoCofinsCofinsAliquota {

	public static final String TAG_NAME = "COFINSAliq";
	public static final String TAG_CST = "CST";
	public static final String TAG_VBC = "vBC";
	public static final String TAG_PCOFINS = "pCOFINS";
	public static final String TAG_VCOFINS = "vCOFINS";

	private String CST = "";
	private String ValorBC = "";
	private String AliquotaCofins = "";
	private String ValorCofins = "";

	public String getCST() {
		return CST;
	}

	public String getValorBC() {
		return ValorBC;
	}

	public String getAliquotaCofins() {
		return AliquotaCofins;
	}

	public String getValorCofins() {
		return ValorCofins;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	public void setValorBC(String valorBC) {
		ValorBC = valorBC;
	}

	public void setAliquotaCofins(String aliquotaCofins) {
		AliquotaCofins = aliquotaCofins;
	}

	public void setValorCofins(String valorCofins) {
		ValorCofins = valorCofins;
	}
}
