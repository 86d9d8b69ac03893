/*
 * Holds one nested DanfeMasterProtocoloInformacao, matched to the protNFe element name by
 * TAG_NAME; the reference stays null until setProtocoloInformacao is called, so readers must check
 * it.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterProtocolo {
    public static final String TAG_NAME                               = "protNFe";
    private DanfeMasterProtocoloInformacao protocoloInformacao        = null;
	//Getters
	public DanfeMasterProtocoloInformacao getProtocoloInformacao() {
		return protocoloInformacao;
	} 
	//Setters
	public void setProtocoloInformacao(DanfeMasterProtocoloInformacao pProtocoloInformacao) {
		this.protocoloInformacao = pProtocoloInformacao;
	}   
}
