/*
 * Holds plate, UF and RNTC strings under the reboque element. Its fields and tag names match
 * DanfeMasterTransporteVeiculo, so only TAG_NAME tells the two apart.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterTransporteReboque {
    public static final String TAG_NAME         = "reboque"; 
    public static final String TAG_PLACA        = "placa";
    public static final String TAG_UF           = "UF";
    public static final String TAG_RNTC         = "RNTC";
    /**
     * Empty until setPlaca runs; stored as given, with no format check.
     */
    private String Placa                        = "";
    private String UF                           = "";
    private String RNTC                         = "";
	//Getters
	public String getPlaca() {
		return Placa;
	}
	public String getUF() {
		return UF;
	}
	public String getRNTC() {
		return RNTC;
	}	
	//Setters
	public void setPlaca(String pPlaca) {
		Placa = pPlaca;
	}
	public void setUF(String pUF) {
		UF = pUF;
	}
	public void setRNTC(String pRNTC) {
		RNTC = pRNTC;
	}    
	
}
