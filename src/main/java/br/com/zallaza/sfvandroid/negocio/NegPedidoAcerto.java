/*
 * Holds the values of one NegPedidoAcerto as private fields, reached only through getters and
 * setters that copy values in and out unchanged; strings start empty and the numbers at zero.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPedidoAcerto {
	private String empresaId = "";
	private String rotaId = "";
	private String clienteId = "";
	private String operacaoNome = "";
	private String data = "";
	private String nrDocumento = "";
	private String boletoEmitido = "";
	/**
	 * Boxed Integer: it starts at 0, but setPedido(Integer) can store null, after which getPedido
	 * returns null and unboxing it into an int throws NullPointerException.
	 */
	private Integer pedido = 0;
	private double valor = 0;
	private String obs = "";
	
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
	
	public Integer getPedido() {
		return pedido;
	}

	/**
	 * Overloads setPedido(Integer): an int argument such as 5 picks this version and is autoboxed,
	 * while an Integer variable picks the other, which also accepts null.
	 */
	public void setPedido(int pedido) {
		this.pedido = pedido;
	}

	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	public String getBoletoEmitido() {
		return boletoEmitido;
	}
	public void setBoletoEmitido(String boletoEmitido) {
		this.boletoEmitido = boletoEmitido;
	}
	public void setPedido(Integer pedido) {
		this.pedido = pedido;
	}
	public String getObs() {
		return obs;
	}
	public void setObs(String obs) {
		this.obs = obs;
	}
}
