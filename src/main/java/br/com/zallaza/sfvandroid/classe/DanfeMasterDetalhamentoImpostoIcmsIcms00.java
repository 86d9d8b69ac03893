/*
 * Holds six fields of one tax group as strings that start empty, with a tag name constant beside
 * each. Amounts and rates are not parsed or cross-checked: the base and value come back exactly as
 * the setters received them. Callers doing arithmetic must parse them first.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamentoImpostoIcmsIcms00 {

	public static final String TAG_NAME = "ICMS00";
	public static final String TAG_ORIG = "orig";
	public static final String TAG_CST = "CST";
	public static final String TAG_MODBC = "modBC";
	public static final String TAG_VBC = "vBC";
	public static final String TAG_PICMS = "pICMS";
	public static final String TAG_VICMS = "vICMS";

	/**
	 * Origem and ModalidadeBC hold codes as text, and no range or membership check is applied to
	 * them.
	 */
	private String Origem = "";
	private String CST = "";
	private String ModalidadeBC = "";
	private String ValorBC = "";
	private String AliquotaIcms = "";
	private String ValorIcms = "";

	public String getOrigem() {
		return Origem;
	}

	public String getCST() {
		return CST;
	}

	public String getModalidadeBC() {
		return ModalidadeBC;
	}

	public String getValorBC() {
		return ValorBC;
	}

	public String getAliquotaIcms() {
		return AliquotaIcms;
	}

	public String getValorIcms() {
		return ValorIcms;
	}

	public void setOrigem(String origem) {
		Origem = origem;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	public void setModalidadeBC(String modalidadeBC) {
		ModalidadeBC = modalidadeBC;
	}

	public void setValorBC(String valorBC) {
		ValorBC = valorBC;
	}

	public void setAliquotaIcms(String aliquotaIcms) {
		AliquotaIcms = aliquotaIcms;
	}

	public void setValorIcms(String valorIcms) {
		ValorIcms = valorIcms;
	}
}
