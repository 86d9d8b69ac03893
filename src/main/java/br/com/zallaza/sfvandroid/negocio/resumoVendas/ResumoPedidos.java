/*
 * Holds one order of the sales summary: header values as strings plus the list of its ResumoItens
 * rows. Every field starts null, including resumoItens, so callers must handle a null list until
 * setResumoItens runs. The list reference is stored as given, so later changes to that list show
 * through getResumoItens. codigoOperacao can be set but has no getter. valor is text and is not
 * derived from the item values.
 */
package br.com.zallaza.sfvandroid.negocio.resumoVendas;

import java.util.List;

public class ResumoPedidos {

	private String codigo;
	private String codigoCliente;
	private String nomeFantasia;
	private String codigoOperacao;
	private String descricaoOperacao;
	private String valor;
	private String status;
	private String dataPedido;
	private String dataEntrega;
	private List<ResumoItens> resumoItens;

	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getCodigoCliente() {
		return codigoCliente;
	}
	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}
	public String getNomeFantasia() {
		return nomeFantasia;
	}
	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}
	public void setCodigoOperacao(String codigoOperacao) {
		this.codigoOperacao = codigoOperacao;
	}
	public String getDescricaoOperacao() {
		return descricaoOperacao;
	}
	public void setDescricaoOperacao(String descricaoOperacao) {
		this.descricaoOperacao = descricaoOperacao;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDataPedido() {
		return dataPedido;
	}
	public void setDataPedido(String dataPedido) {
		this.dataPedido = dataPedido;
	}
	public String getDataEntrega() {
		return dataEntrega;
	}
	public void setDataEntrega(String dataEntrega) {
		this.dataEntrega = dataEntrega;
	}
	public List<ResumoItens> getResumoItens() {
		return resumoItens;
	}
	public void setResumoItens(List<ResumoItens> resumoItens) {
		this.resumoItens = resumoItens;
	}
}
