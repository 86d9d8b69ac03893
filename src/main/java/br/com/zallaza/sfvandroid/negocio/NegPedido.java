/*
 * Holds string identifiers and names, a date kept as text, an int Id, a double total and
 * IdMotivoTroca as plain mutable fields, each with a getter and a setter that copy the value
 * unchanged and validate nothing.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPedido {
	
	public String getIdEmpresa() {
		return IdEmpresa;
	}
	public String getIdRota() {
		return IdRota;
	}
	public String getIdCliente() {
		return IdCliente;
	}
	public String getIdOperacao() {
		return IdOperacao;
	}
	public String getNomeCliente() {
		return NomeCliente;
	}
	public String getNomeOperacao() {
		return NomeOperacao;
	}
	public String getEmiteDanfe() {
		return EmiteDanfe;
	}
	public String getDataCadastro() {
		return DataCadastro;
	}
	public int getId() {
		return Id;
	}
	public double getValorTotal() {
		return ValorTotal;
	}
	public void setIdEmpresa(String idEmpresa) {
		IdEmpresa = idEmpresa;
	}
	public void setIdRota(String idRota) {
		IdRota = idRota;
	}
	public void setIdCliente(String idCliente) {
		IdCliente = idCliente;
	}
	public void setIdOperacao(String idOperacao) {
		IdOperacao = idOperacao;
	}
	public void setNomeCliente(String nomeCliente) {
		NomeCliente = nomeCliente;
	}
	public void setNomeOperacao(String nomeOperacao) {
		NomeOperacao = nomeOperacao;
	}
	public void setEmiteDanfe(String emiteDanfe) {
		EmiteDanfe = emiteDanfe;
	}
	public void setDataCadastro(String dataCadastro) {
		DataCadastro = dataCadastro;
	}
	
	public void setId(int id) {
		Id = id;
	}
	public void setValorTotal(double valorTotal) {
		ValorTotal = valorTotal;
	}
	/**
	 * Declared after the accessors, which Java allows; package access lets classes in this package
	 * set them directly, bypassing the setters. Strings start empty, Id and ValorTotal at zero.
	 */
	String IdEmpresa = "";
	String IdRota = "";
	String IdCliente = "";
	String IdOperacao = "";
	String NomeCliente = "";
	String NomeOperacao = "";
	/**
	 * Held as text, not a boolean, so its meaning depends on what callers store.
	 */
	String EmiteDanfe = "";
	String DataCadastro = "";
	String IdMotivoTroca = "";	
	int Id = 0;
	double ValorTotal = 0;
	
	public String getIdMotivoTroca() {
		return IdMotivoTroca;
	}
	public void setIdMotivoTroca(String idMotivoTroca) {
		IdMotivoTroca = idMotivoTroca;
	}
}
