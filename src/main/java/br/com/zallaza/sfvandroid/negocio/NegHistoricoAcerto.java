/*
 * Holds one settlement history entry: company, route and client ids, an operation name, a date, a
 * document number, an order reference and an amount, all mutable.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegHistoricoAcerto {
	/**
	 * Every string starts empty, so a getter returns null only if a setter was given null.
	 */
	private String empresaId = "";
	private String rotaId = "";
	private String clienteId = "";
	private String operacaoNome = "";
	private String data = "";
	private String nrDocumento = "";
	private String pedido = "";
	/**
	 * A primitive double starting at 0. Nothing here checks its sign or rounds it.
	 */
	private double valor = 0;
	
	public String getEmpresaId() {
		return empresaId;
	}
	public void setEmpresaId(String empresaId) {
		this.empresaId = empresaId;
	}
	public String getRotaId() {
		return rotaId;
	}
	public void setRotaId(String rotaId) {
		this.rotaId = rotaId;
	}
	public String getClienteId() {
		return clienteId;
	}
	public void setClienteId(String clienteId) {
		this.clienteId = clienteId;
	}
	public String getOperacaoNome() {
		return operacaoNome;
	}
	public void setOperacaoNome(String operacaoNome) {
		this.operacaoNome = operacaoNome;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getNrDocumento() {
		return nrDocumento;
	}
	public void setNrDocumento(String nrDocumento) {
		this.nrDocumento = nrDocumento;
	}
	public String getPedido() {
		return pedido;
	}
	public void setPedido(String pedido) {
		this.pedido = pedido;
	}
	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
}
