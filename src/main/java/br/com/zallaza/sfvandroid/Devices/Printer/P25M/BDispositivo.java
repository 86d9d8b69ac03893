/*
 * Mutable holder for one Bluetooth device found in a scan; its three string fields start as "", so
 * a getter returns null only after a setter was given null.
 */
package br.com.zallaza.sfvandroid.Devices.Printer.P25M;

/**
 * Dispositivo Bluetooth encontrado na busca: nome, MAC e intensidade do sinal (RSSI).
 */
public class BDispositivo {

	private String dispositivonome = "";
	private String dispositivomac = "";
	private String intencaounica = "";

	public String getDispositivonome() {
		return dispositivonome;
	}

	public void setDispositivonome(String dispositivonome) {
		this.dispositivonome = dispositivonome;
	}

	public String getDispositivomac() {
		return dispositivomac;
	}

	public void setDispositivomac(String dispositivomac) {
		this.dispositivomac = dispositivomac;
	}

	public void setIntencaounica(String intencaounica) {
		this.intencaounica = intencaounica;
	}
}
