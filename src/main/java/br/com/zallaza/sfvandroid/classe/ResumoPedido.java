/*
 * Carries the summary of one order: ids for the order, the no-purchase reason and the operation
 * type, the operation name, date text, balance operation and value, order total, a NegCliente
 * reference, and flags for DANFE issued, invoiced, promissory note issued and blocked. There is no
 * constructor or logic, so a new instance holds zeros, empty strings, false and a null client
 * until the setters run. No rule ties the flags to each other.
 */
package br.com.zallaza.sfvandroid.classe;

import br.com.zallaza.sfvandroid.negocio.NegCliente;

public class ResumoPedido {
	/**
	 * Null until setNegCliente is called.
	 */
	NegCliente negCliente            = null;
	int  IdPedido                    = 0;
	int  IdMotivoDeNaoCompra         = 0;
	int  idTipoOperacao              = 0;
	String NomeOperacao              = "";
	String DataPedido                = "";
	String OperacaoSaldo             = "";
	/**
	 * valorSaldo and ValorTotalPedido are plain doubles, so amounts held here carry binary
	 * floating-point rounding.
	 */
	double valorSaldo                = 0.00;
	double ValorTotalPedido          = 0.00;
	boolean DanfeEmitido             = false;
	boolean PedidoFaturado           = false;
	boolean PromissoriaEmitida       = false;
	boolean isBloqueado              = false;
	
	public int getIdMotivoDeNaoCompra() {
		return IdMotivoDeNaoCompra;
	}
	public void setIdMotivoDeNaoCompra(int idMotivoDeNaoCompra) {
		IdMotivoDeNaoCompra = idMotivoDeNaoCompra;
	}
	public boolean isPedidoFaturado() {
		return PedidoFaturado;
	}
	public void setPedidoFaturado(boolean pedidoFaturado) {
		PedidoFaturado = pedidoFaturado;
	}
	public boolean isDanfeEmitido() {
		return DanfeEmitido;
	}
	public void setDanfeEmitido(boolean danfeEmitido) {
		DanfeEmitido = danfeEmitido;
	}
	public NegCliente getNegCliente() {
		return negCliente;
	}
	public int getIdPedido() {
		return IdPedido;
	}
	public String getNomeOperacao() {
		return NomeOperacao;
	}
	public double getValorTotalPedido() {
		return ValorTotalPedido;
	}
	public void setNegCliente(NegCliente negCliente) {
		this.negCliente = negCliente;
	}
	public void setIdPedido(int idPedido) {
		IdPedido = idPedido;
	}
	public void setNomeOperacao(String nomeOperacao) {
		NomeOperacao = nomeOperacao;
	}
	public void setValorTotalPedido(double valorTotalPedido) {
		ValorTotalPedido = valorTotalPedido;
	}
	public String getDataPedido() {
		return DataPedido;
	}
	public void setDataPedido(String dataPedido) {
		DataPedido = dataPedido;
	}
	public boolean isPromissoriaEmitida() {
		return PromissoriaEmitida;
	}
	public void setPromissoriaEmitida(boolean promissoriaEmitida) {
		PromissoriaEmitida = promissoriaEmitida;
	}
	public String getOperacaoSaldo() {
		return OperacaoSaldo;
	}
	public void setOperacaoSaldo(String operacaoSaldo) {
		OperacaoSaldo = operacaoSaldo;
	}
	public double getValorSaldo() {
		return valorSaldo;
	}
	public void setValorSaldo(double valorSaldo) {
		this.valorSaldo = valorSaldo;
	}
	public boolean isBloqueado() {
		return isBloqueado;
	}
	public void setBloqueado(boolean bloqueado) {
		this.isBloqueado = bloqueado;
	}
	
	public int getIdTipoOperacao() {
		return idTipoOperacao;
	}
	public void setIdTipoOperacao(int idTipoOperacao) {
		this.idTipoOperacao = idTipoOperacao;
	}
	
}
