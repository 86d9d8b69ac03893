/*
 * Decides whether a device position may be collected for a client, and it keeps a route and client
 * fixed at construction. The public check needs a client, then a route geo mode, then non-zero
 * coordinates from LocationRequestService's static fields, and shows a warning for the first check
 * that fails. The offline routine queues a sync record with the position and stores it on a client
 * and route that have no coordinates yet. setMarcarClienteComoNaoPositivado runs an SQL UPDATE
 * through PerPadrao.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerManutencaoCliente;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.LocationRequestService;

public class ColetaPosicao {

	Context 			context 		= null;
	NegRota 			negRota 		= null;
	NegCliente 			negCliente 		= null;
	PerPadrao		    perPadrao		= null;
		
	public ColetaPosicao(Context context, NegRota negRota, NegCliente negCliente) 
	{
		this.context 		= context;
		this.negRota  		= negRota;
		this.negCliente 	= negCliente;
		this.perPadrao		= new PerPadrao(context);
	}

	/**
	 * Returns true only when all three checks pass, and shows one message otherwise. negRota must
	 * be non-null whenever a client is given.
	 */
	public boolean doColetarPosicao() 
	{
		boolean coletar = false; 
		
		if (negCliente != null)
		{
			if (negRota.isGeoAtivado() || negRota.isGeoApenasColetaPosicao())
			{
				if (isCoordenadasValidas())
				{
					coletar = true;
				}
				else
				{
					srvFuncoes.mensagem(context, "Aviso", "Sinal de GPS fraco ou nulo!", "OK");
				}
			}
			else
			{
				srvFuncoes.mensagem(context, "Aviso", "Ative o modo SaibGeo!!", "OK");
			}
		}
		else
		{
			srvFuncoes.mensagem(context, "Aviso", "Selecione um cliente!", "OK");
		}
		
		return coletar;
	}

	private boolean isCoordenadasValidas() 
	{
		// A zero on either axis counts as no fix, so a position exactly on the equator or the
		// prime meridian is rejected.
		return (LocationRequestService.latitude != 0 && LocationRequestService.longitude != 0);
	}

	@SuppressWarnings("unused")
	private void doColetarPosicaoOffLine() 
	{
		PerSincronia perSincronia = new PerSincronia(context);
		
		try 
		{
			// Registro de sincronia: cnpj;rota;cliente;latitude;longitude
			String wsString = negCliente.getNegRota().getNegEmpresa().getCnpj() 		+ ";"
					        + negCliente.getNegRota().getId()  	+ ";" 
							+ negCliente.getId() 					+ ";" 
							+ LocationRequestService.latitude 	+ ";"
							+ LocationRequestService.longitude;
			
			NegSincronia negSincronia = new NegSincronia();
			negSincronia.setIdObjeto(1);
			negSincronia.setWsString(wsString);
			negSincronia.setNegRota(negRota);
			negSincronia.setLabel(negCliente.getNomeFantasia());
			negSincronia.setIdCliente(negCliente.getId());
			negSincronia.setIdTipoObjeto(3);
			perSincronia.doInserir(negSincronia);
			
			// The client gets this route before the UPDATE, because
			// setMarcarClienteComoNaoPositivado builds its WHERE clause from
			// negCliente.getNegRota().
			negCliente.setNegRota(negRota);
			
			// Tentar marcar o cliente como nao positivado
			if (negRota.getBloqueiaAtendimentoSemCoordenada() == 1 && 
				negCliente.getLatitude() == 0 && 
				negCliente.getLongitude() == 0 && 
			    negCliente.getPositivado().equals("")) setMarcarClienteComoNaoPositivado();

			// Coordinates are only written when both stored values are zero, so existing client
			// coordinates are never overwritten. Any exception is swallowed, and a sync record
			// that was already inserted stays.
			if (negCliente.getLatitude() == 0 && negCliente.getLongitude() == 0)
			{
				//Setar Latitude e Longitude do cliente
				negCliente.setLatitude(LocationRequestService.latitude);
				negCliente.setLongitude(LocationRequestService.longitude);
				PerManutencaoCliente perManutencaoCliente = new PerManutencaoCliente(context);
				perManutencaoCliente.setCoordenadasCliente(negCliente);
				
				//Setar valores da Rota
				negRota.setLatitude(LocationRequestService.latitude);
				negRota.setLongitude(LocationRequestService.longitude);
			}
		} 
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Doubles single quotes so the value stays inside its quoted SQL literal: a'b becomes a''b. A
	 * null value becomes the text "null".
	 */
	private String escaparSql(Object valor)
	{
		return String.valueOf(valor).replace("'", "''");
	}
	
	/**
	 * Sets POSITIVADO to '-' for the row matching the company, route and client id. LIKE acts as
	 * equality unless a value contains % or _. A missing route or company throws, and the
	 * exception is swallowed, so nothing is updated.
	 */
	public void setMarcarClienteComoNaoPositivado()
	{
		try 
		{
			StringBuilder sql = new StringBuilder ();
			
			sql.delete(0, sql.length());
			sql.append("UPDATE CLIENTES SET "); 
			sql.append("  POSITIVADO = '-'"); 
			sql.append(" WHERE ");				
			sql.append("     EMP_ID  LIKE '" + escaparSql(negCliente.getNegRota().getNegEmpresa().getId()) + "'");
			sql.append(" AND ROTA    LIKE '" + escaparSql(negCliente.getNegRota().getId()) 		 + "'");
			sql.append(" AND _id     LIKE '" + escaparSql(negCliente.getId()) 						 + "'");
			perPadrao.doExecutarSqlPadrao(sql.toString());
		} 
		catch (Exception e) 
		{
		}
	}
}
