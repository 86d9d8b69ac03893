/*
 * Holds plate, UF and RNTC strings under the veicTransp element. Fields, getters and tag names
 * match DanfeMasterTransporteReboque, so the element name decides which class an entry belongs in.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterTransporteVeiculo{
    public static final String TAG_NAME         = "veicTransp";
    public static final String TAG_PLACA        = "placa";
    public static final String TAG_UF           = "UF";
    public static final String TAG_RNTC         = "RNTC";
    /**
     * All three fields default to empty strings, so an unset plate reads as "", not null.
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
