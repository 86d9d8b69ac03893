/*
 * Holds one financial entry for a client: its type, document number, due date, amount, an owning
 * route and a seller name. The constructor fills every field at once, and setters can replace any
 * of them later.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegFinanceiro
{
	private String tipo, nrDocumento, vencimento;
	private String idCliente;
	private String descCliente;
	private double valor;
    private boolean comentario;
    private NegRota negRota;
    /**
     * Kept as a plain int. No method here derives it from the due date, so it only changes through
     * the constructor or setTituloVencido.
     */
    private int tituloVencido;
    private String NomeVendedor;


	/**
	 * Every argument is stored as given, in positional order. Because several neighbouring
	 * parameters are strings, swapping two of them still compiles and silently puts values in the
	 * wrong fields. novoValor ends up in valor.
	 */
	public NegFinanceiro(String idCliente, String descCliente, String tipo, String nrDocumento, String vencimento, double novoValor, boolean comentario, NegRota negRota, int tituloVencido, String nomeVendedor)
	{
		this.idCliente = idCliente;
		this.descCliente = descCliente;
		this.tipo = tipo;
		this.nrDocumento = nrDocumento;
		this.vencimento = vencimento;
		this.valor = novoValor;
		this.comentario = comentario;
		this.negRota = negRota;
		this.tituloVencido = tituloVencido;
		this.NomeVendedor = nomeVendedor;
	}
	
	public String getTipo()
	{
		return tipo;
	}
	
	public String getNrDocumento() 
	{
		return nrDocumento;
	}
	
	public String getVencimento() 
	{
		return vencimento;
	}
	
	/**
	 * The primitive field is boxed on return, so the result is never null. Comparing two results
	 * with == compares Double objects, not amounts.
	 */
	public Double getValor() 
	{
		return valor;
	}
	
	public void setTipo(String Tipo) 
	{
		tipo = Tipo;
	}
	
	public void setNrDocumento(String NrDocumento) 
	{
		nrDocumento = NrDocumento;
	}
	
	public void setVencimento(String Vencimento)
	{
		vencimento = Vencimento;		
	}

	public void setValor(double Valor) 
	{
		valor = Valor;		
	}

	public String getIdCliente() 
	{
		return idCliente;
	}

	public void setIdCliente(String idCliente)
	{
		this.idCliente = idCliente;
	}

	public String getDescCliente() 
	{
		return descCliente;
	}

	public void setDescCliente(String descCliente) 
	{
		this.descCliente = descCliente;
	}

	public boolean isComentario()
	{
		return comentario;
	}

	public void setComentario(boolean comentario) 
	{
		this.comentario = comentario;
	}

	public NegRota getNegRota() 
	{
		return negRota;
	}

	public void setNegRota(NegRota negRota) 
	{
		this.negRota = negRota;
	}

	public int getTituloVencido() 
	{
		return tituloVencido;
	}

	public void setTituloVencido(int tituloVencido) 
	{
		this.tituloVencido = tituloVencido;
	}

	public String getNomeVendedor() {
		return NomeVendedor;
	}

	public void setNomeVendedor(String nomeVendedor) {
		NomeVendedor = nomeVendedor;
	}
}
