/*
 * Holds one coordinate record: company CNPJ and id, supervisor, route, client, type, date-time
 * text, status, latitude and longitude, each read and written through a plain getter and setter.
 * The two-argument constructor fills only the company and supervisor ids, so everything else must
 * be set afterwards.
 */
package br.com.zallaza.sfvandroid.classe;

public class PingCoordenada {
	
	String CnpjEmpresa   = "";
	String idEmpresa     = "";
	String IdSupervisor  = "";
	String IdRota        = "";
	String IdCliente     = "";
	String Tipo          = "";
	String DataHora      = "";
	/**
	 * Starts as "P" with either constructor; only setStatus changes it.
	 */
	String Status        = "P";
	/**
	 * Both coordinates start at 0.0 rather than null, so the getters return a number even for a
	 * record that was never positioned. A setter can still store null.
	 */
	Double Latitude      = 0.0;
	Double Longitude     = 0.0;
	
	public PingCoordenada(){
		
	}
	
	public PingCoordenada(String idEmpresa, String idSupervisor){
		this.idEmpresa    = idEmpresa;
		this.IdSupervisor = idSupervisor;
	}
	
	public String getCnpjEmpresa() {
		return CnpjEmpresa;
	}
	public String getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(String idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getTipo() {
		return Tipo;
	}
	public String getIdRota() {
		return IdRota;
	}
	public String getIdCliente() {
		return IdCliente;
	}
	public String getDataHora() {
		return DataHora;
	}
	public Double getLatitude() {
		return Latitude;
	}
	public Double getLongitude() {
		return Longitude;
	}
	public void setCnpjEmpresa(String cnpjEmpresa) {
		CnpjEmpresa = cnpjEmpresa;
	}
	public void setTipo(String tipo) {
		Tipo = tipo;
	}
	public void setIdRota(String idRota) {
		IdRota = idRota;
	}
	public void setIdCliente(String iCliente) {
		IdCliente = iCliente;
	}
	public void setDataHora(String dataHora) {
		DataHora = dataHora;
	}
	public void setLatitude(Double latitude) {
		Latitude = latitude;
	}
	public void setLongitude(Double longitude) {
		Longitude = longitude;
	}
	public String getIdSupervisor() {
		return IdSupervisor;
	}
	public void setIdSupervisor(String idSupervisor) {
		IdSupervisor = idSupervisor;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}

	
}
