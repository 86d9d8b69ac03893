/*
 * Holds one record to be synchronized: numeric ids for the record, its type and status, text for
 * client id, label and date, and the raw text sent to and returned by the web service. Accessors
 * read and write fields directly; ints start at 0, strings at "", and negRota at null.
 */
package br.com.zallaza.sfvandroid.negocio;

/**
 * Armazena os objetos a serem sincronizados.
 */
public class NegSincronia {

	/**
	 * Null until setNegRota is called, so getNegRota may return null.
	 */
	NegRota negRota = null;
	/**
	 * Unset ids and the status read as 0, so a record that was never filled in cannot be told
	 * apart from one whose values are really 0.
	 */
	int IdTipoObjeto = 0, IdObjeto = 0;
	int IdStatus = 0, Id = 0;
	/**
	 * Data is kept as text and never parsed here, so any date format is accepted as is.
	 */
	String IdCliente = "", Label = "", Data = "";
	/**
	 * WsString and WsRetorno hold raw text only; nothing in this class builds or reads their
	 * contents.
	 */
	String WsString = "", WsRetorno = "";

	public String getWsRetorno() {
		return WsRetorno;
	}

	public void setWsRetorno(String wsRetorno) {
		WsRetorno = wsRetorno;
	}

	public int getIdStatus() {
		return IdStatus;
	}

	public void setIdStatus(int idStatus) {
		IdStatus = idStatus;
	}

	public NegRota getNegRota() {
		return negRota;
	}

	public int getIdTipoObjeto() {
		return IdTipoObjeto;
	}

	public int getIdObjeto() {
		return IdObjeto;
	}

	public int getId() {
		return Id;
	}

	public String getIdCliente() {
		return IdCliente;
	}

	public String getLabel() {
		return Label;
	}

	public String getWsString() {
		return WsString;
	}

	public void setNegRota(NegRota negRota) {
		this.negRota = negRota;
	}

	public void setIdTipoObjeto(int idTipoObjeto) {
		this.IdTipoObjeto = idTipoObjeto;
	}

	public void setIdObjeto(int idObjeto) {
		this.IdObjeto = idObjeto;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public void setIdCliente(String idCliente) {
		this.IdCliente = idCliente;
	}

	public void setLabel(String label) {
		this.Label = label;
	}

	public void setWsString(String wsString) {
		this.WsString = wsString;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

}
