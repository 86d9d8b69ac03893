/*
 * Holds the product block of one line item as twelve strings, each empty until its setter runs,
 * with a tag name constant per field. Two parallel sets are kept: commercial unit, quantity and
 * unit price, and taxable unit, quantity and unit price, each with its own EAN code. Nothing here
 * converts between the two sets. Quantities and prices stay text, so callers must parse them to
 * compute totals.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterDetalhamentoProduto {
	
	public static final String TAG_NAME = "prod";
	public static final String TAG_CPROD = "cProd";
	public static final String TAG_CEAN = "cEAN";
	public static final String TAG_XPROD = "xProd";
	public static final String TAG_CFOP = "CFOP";
	public static final String TAG_UCOM = "uCom";
	public static final String TAG_QCOM = "qCom";
	public static final String TAG_VUNCOM = "vUnCom";
	public static final String TAG_VPROD = "vProd";
	public static final String TAG_CEANTRIB = "cEANTrib";
	public static final String TAG_UTRIB = "uTrib";
	public static final String TAG_QTRIB = "qTrib";
	public static final String TAG_VUNTRIB = "vUnTrib";
	
	private String IdProduto = "";
	private String CodigoEAN = "";
	private String NomeProduto = "";
	private String UnidadeComercial = "";
	private String QuantidadeComercial = "";
	private String ValorUnitarioComercial = "";
	/**
	 * Stored as given and never derived from quantity and unit price. For qCom "2" and vUnCom
	 * "5.00", this field still holds whatever was set, not necessarily "10.00".
	 */
	private String ValorTotalBruto = "";
	private String TributoEAN = "";
	private String UnidadeTributavel = "";
	private String QuantidadeTributavel = "";
	private String ValorUnitarioDeTributacao = "";
	/**
	 * Declared apart from the others but handled the same way: an empty string until setCFOP is
	 * called.
	 */
	private String CFOP = "";
	
	public String getCFOP() {
		return CFOP;
	}

	public void setCFOP(String cFOP) {
		CFOP = cFOP;
	}

	public String getIdProduto() {
		return IdProduto;
	}

	public String getCodigoEAN() {
		return CodigoEAN;
	}

	public String getNomeProduto() {
		return NomeProduto;
	}

	public String getUnidadeComercial() {
		return UnidadeComercial;
	}

	public String getQuantidadeComercial() {
		return QuantidadeComercial;
	}

	public String getValorUnitarioComercial() {
		return ValorUnitarioComercial;
	}

	public String getValorTotalBruto() {
		return ValorTotalBruto;
	}

	public String getTributoEAN() {
		return TributoEAN;
	}

	public String getUnidadeTributavel() {
		return UnidadeTributavel;
	}

	public String getQuantidadeTributavel() {
		return QuantidadeTributavel;
	}

	public String getValorUnitarioDeTributacao() {
		return ValorUnitarioDeTributacao;
	}

	/**
	 * Each setter below assigns its argument directly, so null or untrimmed text is kept exactly
	 * as passed.
	 */
	public void setIdProduto(String idProduto) {
		IdProduto = idProduto;
	}
	
	public void setCodigoEAN(String codigoEAN) {
		CodigoEAN = codigoEAN;
	}
	
	public void setNomeProduto(String nomeProduto) {
		NomeProduto = nomeProduto;
	}
	
	public void setUnidadeComercial(String unidadeComercial) {
		UnidadeComercial = unidadeComercial;
	}
	
	public void setQuantidadeComercial(String quantidadeComercial) {
		QuantidadeComercial = quantidadeComercial;
	}
	
	public void setValorUnitarioComercial(String valorUnitarioComercial) {
		ValorUnitarioComercial = valorUnitarioComercial;
	}
	
	public void setValorTotalBruto(String valorTotalBruto) {
		ValorTotalBruto = valorTotalBruto;
	}
	
	public void setTributoEAN(String tributoEAN) {
		TributoEAN = tributoEAN;
	}
	
	public void setUnidadeTributavel(String unidadeTributavel) {
		UnidadeTributavel = unidadeTributavel;
	}
	
	public void setQuantidadeTributavel(String quantidadeTributavel) {
		QuantidadeTributavel = quantidadeTributavel;
	}
	
	public void setValorUnitarioDeTributacao(String valorUnitarioDeTributacao) {
		ValorUnitarioDeTributacao = valorUnitarioDeTributacao;
	}
}
