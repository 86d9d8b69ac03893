/*
 * Groups the transport data: the freight mode as a String plus four nested objects for transporta,
 * vehicle, trailer and volume. The nested references start null and stay so until their setters
 * run, so every reader must null-check them. Each holds one object, so a second call to a setter
 * replaces the first.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterTransporte {
    public static final String TAG_NAME                  = "transp";
    public static final String TAG_MODFRETE              = "modFrete";
    /**
     * Text paired with modFrete; its codes are not interpreted here.
     */
    private String ModalidadeFrete                       = "";
    private DanfeMasterTransporteTransporta transporta   = null;
    private DanfeMasterTransporteVeiculo veiculo         = null;
    private DanfeMasterTransporteReboque reboque         = null;
    private DanfeMasterTransporteVolume volume           = null;
	//Getters
	public String getModalidadeFrete() {
		return ModalidadeFrete;
	}
	public DanfeMasterTransporteTransporta getTransporta() {
		return transporta;
	}
	public DanfeMasterTransporteVeiculo getVeiculo() {
		return veiculo;
	}
	public DanfeMasterTransporteReboque getReboque() {
		return reboque;
	}
	public DanfeMasterTransporteVolume getVolume() {
		return volume;
	}
	//Setters
	public void setModalidadeFrete(String pModalidadeFrete) {
		ModalidadeFrete = pModalidadeFrete;
	}
	public void setTransporta(DanfeMasterTransporteTransporta pTransporta) {
		this.transporta = pTransporta;
	}
	public void setVeiculo(DanfeMasterTransporteVeiculo pVeiculo) {
		this.veiculo = pVeiculo;
	}
	public void setReboque(DanfeMasterTransporteReboque pReboque) {
		this.reboque = pReboque;
	}
	public void setVolume(DanfeMasterTransporteVolume pVolume) {
		this.volume = pVolume;
	}   
	   
}
