/*
 * Holds one history entry for a client's order or visit: company, route, client and entry ids,
 * names, date, status, a reason text, an observation and three amounts. There is no constructor,
 * so every value is filled through setters after creation.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegHistorico
{
    /**
     * All ten strings start null, and their getters return null until set.
     */
    private String IdEmpresa, IdRota, IdCliente, Id, NomeOperacao, NomeCliente, Data, Status, MotivoNc, observacao;
	/**
	 * The "= 0" initializer belongs only to ValorCorte. ValorTotal and ValorPedido start at 0.0
	 * anyway, because they are primitive fields.
	 */
	private double ValorTotal, ValorPedido, ValorCorte = 0;
	
	public String getIdEmpresa() 
	{
		return IdEmpresa;
	}

	public String getIdRota() 
	{
		return IdRota;
	}

	public String getIdCliente() 
	{
		return IdCliente;
	}

	public String getId() 
	{
		return Id;
	}
	
	public String getNomeOperacao() 
	{
		return NomeOperacao;
	}

	public String getNomeCliente() 
	{
		return NomeCliente;
	}	
	
	public String getData() 
	{
		return Data;
	}
	
	public String getStatus() 
	{
		return Status;
	}

	public double getValorTotal() 
	{
		return ValorTotal;
	}
	
	public void setIdEmpresa(String idEmpresa) 
	{
		IdEmpresa = idEmpresa;
	}

	public void setIdRota(String idRota) 
	{
		IdRota = idRota;
	}

	public void setIdCliente(String idCliente) 
	{
		IdCliente = idCliente;
	}

	public void setId(String id) 
	{
		Id = id;
	}

	public void setNomeOperacao(String nomeOperacao) 
	{
		NomeOperacao = nomeOperacao;
	}

	public void setNomeCliente(String nomeCliente) 
	{
		NomeCliente = nomeCliente;
	}	
	
	public void setData(String data) 
	{
		Data = data;
	}
	
	public void setStatus(String status) 
	{
		Status = status;
	}

	public void setValorTotal(double valorTotal) 
	{
		ValorTotal = valorTotal;
	}

	public double getValorPedido() 
	{
		return ValorPedido;
	}

	public void setValorPedido(double valorPedido) 
	{
		ValorPedido = valorPedido;
	}

	public String getMotivoNc() 
	{
		return MotivoNc;
	}

	public void setMotivoNc(String motivoNc) 
	{
		MotivoNc = motivoNc;
	}

	public double getValorCorte() 
	{
		return ValorCorte;
	}

	public void setValorCorte(double valorCorte) 
	{
		ValorCorte = valorCorte;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
}
