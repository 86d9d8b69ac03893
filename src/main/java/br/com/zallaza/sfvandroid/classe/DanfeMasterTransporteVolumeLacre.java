/*
 * Holds one seal number as a String under the lacres element; it is empty until setNumeroLacre
 * runs and is stored without checks.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterTransporteVolumeLacre {
    public static final String TAG_NAME             = "lacres";
    public static final String TAG_NLACRE           = "nLacre";
    private String NumeroLacre                      = "";
    
	//Getters
	public String getNumeroLacre() {
		return NumeroLacre;
	}
	//Setters
	public void setNumeroLacre(String pNumeroLacre) {
		NumeroLacre = pNumeroLacre;
	}
    	   
	   
}
