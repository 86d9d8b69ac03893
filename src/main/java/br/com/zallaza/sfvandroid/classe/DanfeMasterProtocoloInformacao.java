/*
 * Plain holder for the fields of an authorization protocol entry, each kept as a String whose XML
 * element name sits in a matching TAG_ constant. Every field starts as an empty string, so a
 * getter returns "" rather than null until its setter runs. Setters store whatever they receive,
 * null included. No value is parsed or checked.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterProtocoloInformacao {
    public static final String TAG_NAME                     = "infProt";    
    public static final String TAG_TPAMB                    = "tpAmb";
    public static final String TAG_VERAPLIC                 = "verAplic";
    public static final String TAG_CHNFE                    = "chNFe";
    public static final String TAG_RECBTO                   = "dhRecbto";
    public static final String TAG_NPROT                    = "nProt";
    public static final String TAG_DIGVAL                   = "digVal";
    public static final String TAG_CSTAT                    = "cStat";
    public static final String TAG_XMOTIVO                  = "xMotivo";
    private String TipoDeAmbiente                           = "";
    private String VersaoAplicacao                          = "";
    /**
     * Kept as text, so leading zeros in the access key survive, which a numeric type would drop.
     */
    private String ChaveNfe                                 = "";
    /**
     * Stored exactly as given, with no date parsing, so any time-zone offset in the text stays
     * part of the string.
     */
    private String DataHoraRecebimento                      = "";
    private String NumeroProtocolo                          = "";
    private String DigitalValor                             = "";
    /**
     * A String, so comparisons need equals: a status such as "100" built at run time is not
     * guaranteed to be == to a literal.
     */
    private String CodigoStatus                             = "";
    private String Motivo                                   = "";
    //Getters
	public String getTipoDeAmbiente() {
		return TipoDeAmbiente;
	}
	public String getVersaoAplicacao() {
		return VersaoAplicacao;
	}
	public String getChaveNfe() {
		return ChaveNfe;
	}
	public String getDataHoraRecebimento() {
		return DataHoraRecebimento;
	}
	public String getNumeroProtocolo() {
		return NumeroProtocolo;
	}
	public String getDigitalValor() {
		return DigitalValor;
	}
	public String getCodigoStatus() {
		return CodigoStatus;
	}
	public String getMotivo() {
		return Motivo;
	}  
	//Setters
	public void setTipoDeAmbiente(String pTipoDeAmbiente) {
		TipoDeAmbiente = pTipoDeAmbiente;
	}
	public void setVersaoAplicacao(String pVersaoAplicacao) {
		VersaoAplicacao = pVersaoAplicacao;
	}
	public void setChaveNfe(String pChaveNfe) {
		ChaveNfe = pChaveNfe;
	}
	public void setDataHoraRecebimento(String pDataHoraRecebimento) {
		DataHoraRecebimento = pDataHoraRecebimento;
	}
	public void setNumeroProtocolo(String pNumeroProtocolo) {
		NumeroProtocolo = pNumeroProtocolo;
	}
	public void setDigitalValor(String pDigitalValor) {
		DigitalValor = pDigitalValor;
	}
	public void setCodigoStatus(String pCodigoStatus) {
		CodigoStatus = pCodigoStatus;
	}
	public void setMotivo(String pMotivo) {
		Motivo = pMotivo;
	}         
}
