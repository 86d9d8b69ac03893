/*
 * Holds one record linking an order's Pvda company and order id and a Danfe order id to the
 * Geo-side values for company, route, atendimento, client, operation and total. It has only fields
 * with getters and setters, so nothing here checks that the Pvda and Geo values agree.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegPedidoDanfeGeo  {

	 
	/**
	 * String ids start empty and int ids start at zero, which is what a caller reads before
	 * anything is set.
	 */
	String IdEmpresaPvda = "";
	String IdEmpresaGeo = "";
	String IdRotaGeo = "";
	String IdAtendimentoGeo = "";	
	String IdClienteGeo = "";
	String IdOperacaoGeo = "";		
	int IdPedidoDanfe = 0;
	int IdPedidoPvda = 0;
	double ValorTotalGeo = 0;
	
	public int getIdPedidoPvda() {
		return IdPedidoPvda;
	}

	public void setIdPedidoPvda(int idPedidoPvda) {
		IdPedidoPvda = idPedidoPvda;
	}

	public String getIdRotaGeo() {
		return IdRotaGeo;
	}

	public void setIdRotaGeo(String idRotaGeo) {
		IdRotaGeo = idRotaGeo;
	}

	public int getIdPedidoDanfe() {
		return IdPedidoDanfe;
	}

	public void setIdPedidoDanfe(int idPedidoDanfe) {
		IdPedidoDanfe = idPedidoDanfe;
	}

	
	public String getIdEmpresaPvda() {
		return IdEmpresaPvda;
	}

	public String getIdEmpresaGeo() {
		return IdEmpresaGeo;
	}

	public String getIdAtendimentoGeo() {
		return IdAtendimentoGeo;
	}


	public String getIdClienteGeo() {
		return IdClienteGeo;
	}

	public String getIdOperacaoGeo() {
		return IdOperacaoGeo;
	}

	


	public double getValorTotalGeo() {
		return ValorTotalGeo;
	}

	
	public void setIdEmpresaPvda(String idEmpresaPvda) {
		IdEmpresaPvda = idEmpresaPvda;
	}

	public void setIdEmpresaGeo(String idEmpresaGeo) {
		IdEmpresaGeo = idEmpresaGeo;
	}

	public void setIdAtendimentoGeo(String idAtendimentoGeo) {
		IdAtendimentoGeo = idAtendimentoGeo;
	}

	public void setIdClienteGeo(String idClienteGeo) {
		IdClienteGeo = idClienteGeo;
	}

	
	public void setIdOperacaoGeo(String idOperacaoGeo) {
		IdOperacaoGeo = idOperacaoGeo;
	}

	
	public void setValorTotalGeo(double valorTotalGeo) {
		ValorTotalGeo = valorTotalGeo;
	}

	
	
}
