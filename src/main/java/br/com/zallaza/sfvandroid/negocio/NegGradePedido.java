/*
 * Holds one order entry for a list: order id, client, operation name, total, send status and send
 * log, plus optional dispatch place and order and delivery dates. The constructor fills seven
 * fields, and the remaining three are filled only through their underscore-named setters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegGradePedido
{
	private int _idPedido;
	private String _idCliente;
	private String _nomeCliente;
	private String _nomeOper;
	private String _statusEnvio;
	/**
	 * _localExpedicao, _dataPedido and _dataEntrega are not set by the constructor, so their
	 * getters return null until the matching set_ method is called.
	 */
	private String _localExpedicao;
    private String _dataPedido;
	private String _dataEntrega;
	private String _logEnvio;
	private double _valorTotal;
	
	/**
	 * The argument order differs from the field order: valorTotal comes third and nomeOper fourth.
	 * Swapping the two string arguments nomeOper and nomeCliente still compiles.
	 */
	public NegGradePedido(int idPedido, String idCliente, double valorTotal, String nomeOper, String nomeCliente, String statusEnvio, String logEnvio)
	{
		this._idPedido = idPedido;
		this._nomeOper = nomeOper;
		this._valorTotal = valorTotal;
		this._idCliente = idCliente;
		this._nomeCliente = nomeCliente;
		this._statusEnvio = statusEnvio;
		this._logEnvio = logEnvio;
	}
	
	public int getIdPedido()
    {
        return _idPedido;
    }
	
	public String getIdCliente()
    {
        return _idCliente;
    }
	
	public double getValorTotal()
	{
		return _valorTotal;
	}
	
	public String getNomeOperacao()
	{
		return _nomeOper;
	}

    public String getNomeCliente()
    {
        return _nomeCliente;
    }

    public String getStatusEnvio() {
        return _statusEnvio;
    }

	public String getLogEnvio(){ return this._logEnvio; }
	
	public void setIdPedido(int idPedido)
    {
        _idPedido = idPedido;
    }
	
	public void setIdCliente(String idCliente)
    {
        _idCliente = idCliente;
    }
	
	public void setValorTotal(double valorTotal)
	{
		_valorTotal = valorTotal;
	}
	
	public void setNomeOperacao(String nomeOper)
	{
		_nomeOper = nomeOper;
	}

    public void setNomeCliente(String nomeCliente)
    {
        _nomeCliente = nomeCliente;
    }

    public void setStatusEnvio(String statusEnvio) {
        _statusEnvio = statusEnvio;
    }

	public void setLogEnvio(String logEnvio) {
		_logEnvio = logEnvio;
	}

	/**
	 * These accessors keep the field's leading underscore in their names, unlike the ones above,
	 * so callers must use get_ and set_ spellings.
	 */
	public String get_localExpedicao() {
		return _localExpedicao;
	}

	public void set_localExpedicao(String _localExpedicao) {
		this._localExpedicao = _localExpedicao;
	}

	public String get_dataPedido() {
		return _dataPedido;
	}

	public void set_dataPedido(String _dataPedido) {
		this._dataPedido = _dataPedido;
	}

	public String get_dataEntrega() {
		return _dataEntrega;
	}

	public void set_dataEntrega(String _dataEntrega) {
		this._dataEntrega = _dataEntrega;
	}
}
