/*
 * Holds the document-level totals as Strings, one field per amount, with the XML element name for
 * each in a TAG_ constant. Nothing is summed, rounded or parsed: a value such as "1234.50" is
 * returned exactly as set, so any arithmetic needs the caller to convert it first. Every field
 * starts as an empty string, which a numeric parse would reject, so callers should check for it
 * before converting.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterTotalIcms {
    public static final String TAG_NAME                       = "ICMSTot";
    /**
     * Element names are case-sensitive, so vBC and vBCST, for example, must be written exactly as
     * here to match.
     */
    public static final String TAG_VBC                        = "vBC";
    public static final String TAG_VICMS                      = "vICMS";
    public static final String TAG_VBCST                      = "vBCST";
    public static final String TAG_VST                        = "vST";
    public static final String TAG_VPIS                       = "vPIS";
    public static final String TAG_VPROD                      = "vProd";
    public static final String TAG_VFRETE                     = "vFrete";
    public static final String TAG_VSEG                       = "vSeg";
    public static final String TAG_VDESC                      = "vDesc";
    public static final String TAG_VII                        = "vII";
    public static final String TAG_VIPI                       = "vIPI";
    public static final String TAG_VCOFINS                    = "vCOFINS";
    public static final String TAG_VOUTRO                     = "vOutro";
    public static final String TAG_VNF                        = "vNF";
    /**
     * Pairs with the ValorTotalTributos field, and TAG_VPIS pairs with ValorTotalPis; the
     * constants are not in field order, so match them by name.
     */
    public static final String TAG_VTOTTRIB                   = "vTotTrib";
    /**
     * Default empty strings mean an untouched total reads as "", not "0" or null.
     */
    private String ValorBaseDeCalculo                       = "";
    private String ValorTotalIcms                           = "";
    private String ValorBaseDeCalculoST                     = "";
    private String ValorTotalST                             = "";	
	private String ValorTotalProdutos                       = "";
    private String ValorTotalFrete                          = "";
    private String ValorTotalSeguro                         = "";
    /**
     * Only stored; nothing here subtracts it from ValorTotalProdutos or ValorTotalDaNFe.
     */
    private String ValorTotalDesconto                       = "";
    private String ValorTotalII                             = "";
    private String ValorTotalIpi                            = "";
    private String ValorTotalCofins                         = "";
    private String ValorTotalOutrasDespesas                 = "";	
    /**
     * Stored independently of the other totals; nothing here checks that it agrees with products,
     * freight, insurance, discount and taxes.
     */
    private String ValorTotalDaNFe                          = "";	
    private String ValorTotalPis                            = "";
    private String ValorTotalTributos                      = "";
    
    /**
     * Holds the vTotTrib amount; like the rest it is text, so "0.00" and "" are different values
     * here.
     */
    public String getValorTotalTributos() {
		return ValorTotalTributos;
	}
	public void setValorTotalTributos(String pValorTotalTributos) {
		this.ValorTotalTributos = pValorTotalTributos;
	}	
	
	/**
	 * Reads ValorTotalPis; the getter is named getTotalValorPis, with the words in a different
	 * order from setValorTotalPis, so search by both names when tracing this value.
	 */
	public String getTotalValorPis() {
		return ValorTotalPis;
	}
	public void setValorTotalPis(String pValorPis) {
		this.ValorTotalPis = pValorPis;
	}
		
	//Getters
    public String getValorBaseDeCalculo() {
		return ValorBaseDeCalculo;
	}
	public String getValorTotalIcms() {
		return ValorTotalIcms;
	}
	public String getValorBaseDeCalculoST() {
		return ValorBaseDeCalculoST;
	}
	public String getValorTotalST() {
		return ValorTotalST;
	}
	public String getValorTotalProdutos() {
		return ValorTotalProdutos;
	}
	public String getValorTotalFrete() {
		return ValorTotalFrete;
	}
	public String getValorTotalSeguro() {
		return ValorTotalSeguro;
	}
	public String getValorTotalDesconto() {
		return ValorTotalDesconto;
	}
	public String getValorTotalII() {
		return ValorTotalII;
	}
	public String getValorTotalIpi() {
		return ValorTotalIpi;
	}
	public String getValorTotalCofins() {
		return ValorTotalCofins;
	}
	public String getValorTotalOutrasDespesas() {
		return ValorTotalOutrasDespesas;
	}
	public String getValorTotalDaNFe() {
		return ValorTotalDaNFe;
	}
	//Setters
	public void setValorBaseDeCalculo(String pValorBaseDeCalculo) {
		ValorBaseDeCalculo = pValorBaseDeCalculo;
	}
	public void setValorTotalIcms(String pValorTotalIcms) {
		ValorTotalIcms = pValorTotalIcms;
	}
	public void setValorBaseDeCalculoST(String pValorBaseDeCalculoST) {
		ValorBaseDeCalculoST = pValorBaseDeCalculoST;
	}
	public void setValorTotalST(String pValorTotalST) {
		ValorTotalST = pValorTotalST;
	}
	public void setValorTotalProdutos(String pValorTotalProdutos) {
		ValorTotalProdutos = pValorTotalProdutos;
	}
	public void setValorTotalFrete(String pValorTotalFrete) {
		ValorTotalFrete = pValorTotalFrete;
	}
	public void setValorTotalSeguro(String pValorTotalSeguro) {
		ValorTotalSeguro = pValorTotalSeguro;
	}
	public void setValorTotalDesconto(String pValorTotalDesconto) {
		ValorTotalDesconto = pValorTotalDesconto;
	}
	public void setValorTotalII(String pValorTotalII) {
		ValorTotalII = pValorTotalII;
	}
	public void setValorTotalIpi(String pValorTotalIpi) {
		ValorTotalIpi = pValorTotalIpi;
	}
	public void setValorTotalCofins(String pValorTotalCofins) {
		ValorTotalCofins = pValorTotalCofins;
	}
	public void setValorTotalOutrasDespesas(String pValorTotalOutrasDespesas) {
		ValorTotalOutrasDespesas = pValorTotalOutrasDespesas;
	}
	public void setValorTotalDaNFe(String pValorTotalDaNFe) {
		ValorTotalDaNFe = pValorTotalDaNFe;
	}
}
