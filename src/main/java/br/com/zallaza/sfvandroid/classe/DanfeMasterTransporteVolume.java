/*
 * Holds one volume entry under the vol element: count, kind, mark, numbering and weights as
 * Strings, plus one nested DanfeMasterTransporteVolumeLacre. The string fields start empty, while
 * lacre starts null and needs a null check before use.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterTransporteVolume{
    public static final String TAG_NAME                = "vol"; 
    public static final String TAG_QVOL                = "qVol";
    public static final String TAG_ESP                 = "esp";
    public static final String TAG_MARCA               = "marca";
    public static final String TAG_NVOL                = "nVol";
    public static final String TAG_PESOL               = "pesoL";
    public static final String TAG_PESOB               = "pesoB"; 
    /**
     * A count kept as text, so "3" is not a number until parsed; an empty string means it was
     * never set.
     */
    private String QuantidadeVolumes                   = "";
    private String EspecieDeVolumes                    = "";
    private String Marca                               = "";
    private String NumeracaoDosVolumes                 = "";
    /**
     * Weights are held as text, so a value like "12.500" keeps its decimals and trailing zeros
     * exactly.
     */
    private String PesoLiquido                         = "";
    private String PesoBruto                           = "";  
    private DanfeMasterTransporteVolumeLacre lacre     = null;

	//Getters
	public String getQuantidadeVolumes() {
		return QuantidadeVolumes;
	}
	public String getEspecieDeVolumes() {
		return EspecieDeVolumes;
	}
	public String getMarca() {
		return Marca;
	}
	public String getNumeracaoDosVolumes() {
		return NumeracaoDosVolumes;
	}
	public String getPesoLiquido() {
		return PesoLiquido;
	}
	public String getPesoBruto() {
		return PesoBruto;
	} 	
	//Setters
	public void setQuantidadeVolumes(String pQuantidadeVolumes) {
		QuantidadeVolumes = pQuantidadeVolumes;
	}
	public void setEspecieDeVolumes(String pEspecieDeVolumes) {
		EspecieDeVolumes = pEspecieDeVolumes;
	}
	public void setMarca(String pMarca) {
		Marca = pMarca;
	}
	public void setNumeracaoDosVolumes(String pNumeracaoDosVolumes) {
		NumeracaoDosVolumes = pNumeracaoDosVolumes;
	}
	public void setPesoLiquido(String pPesoLiquido) {
		PesoLiquido = pPesoLiquido;
	}
	public void setPesoBruto(String pPesoBruto) {
		PesoBruto = pPesoBruto;
	}	
	
	//Getters
	public DanfeMasterTransporteVolumeLacre getLacre() {
		return lacre;
	}
	//Setters
	public void setLacre(DanfeMasterTransporteVolumeLacre pLacres) {
		this.lacre = pLacres;
	}	
	
	
}
