/*
 * Records and reads a customer's "no purchase" outcome on a route, alongside the order headers in
 * PEDCAD. Every query is scoped by company id, route id and customer id taken from the NegCliente
 * chain, each bound as text through String.valueOf. A saved reason is a PEDCAD row whose MOTIVONC
 * is not '0', and its name comes from GENERICA rows of TABELA '9'; rows with MOTIVONC '0' are
 * counted as ordinary orders. Each call goes through the shared PerPadrao, which opens and closes
 * the database around the single statement, so no connection is held between calls.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.negocio.NegAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegMotivoDeNaoCompra;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerMotivoNC {

	// Propriedades da Classe
	Context context = null;
	/**
	 * Used by every method. It returns a null cursor when the database cannot be opened or the
	 * query throws, so each read checks the cursor before using it.
	 */
	PerPadrao perPadrao = null;
	
	/****************
	 * CONSTRUTOR DA CLASSE
	 * *******************/
	public PerMotivoNC(Context context){
		
		// Atribui o contexto para a Classe Principal
		this.context = context;
		
		// Instancia as Classes de Dependencia
		perPadrao = new PerPadrao(context);
	}
	
	/**
	 * Sets POSITIVADO to '-' on the customer row matching the company, route and customer id. The
	 * result of doExecutarSqlPadrao is not checked and any exception is swallowed, so the caller
	 * cannot tell whether the update happened.
	 */
	public void setMarcarClienteComoNaoPositivado(NegCliente negCliente){ 
		StringBuilder sql = null;
		try {
			sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("UPDATE CLIENTES SET ");
			sql.append("  POSITIVADO = '-'");
			sql.append(" WHERE ");
			sql.append("     EMP_ID  LIKE ?");
			sql.append(" AND ROTA    LIKE ?");
			sql.append(" AND _id     LIKE ?");
	
			// Executa a instrucao SQL
			perPadrao.doExecutarSqlPadrao(sql.toString(), new Object[]{
					String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
					String.valueOf(negCliente.getNegRota().getId()),
					String.valueOf(negCliente.getId())
			});
		} 
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Inserts a PEDCAD header through PerPedidoCapa, passing codMotivo and dataEntrega with the
	 * remaining arguments fixed to zeros, "N" flags and empty strings. Any failure of the insert
	 * is swallowed.
	 */
	public void doSalvarPedidoNaoPositivado(NegAtendimento negAtendimento, String codMotivo, String dataEntrega) {
		try {
			PerPedidoCapa perPedidoCapa = new PerPedidoCapa(context);
			perPedidoCapa.doInserirCapa(context, negAtendimento, 1, "0", "0", "0", "N", "N", "N", 0.0, codMotivo, "0", dataEntrega, "", "", 0, 0, 0, "", "", "", "", "", "", "", "", "", 0.0);
		} 
		catch (Exception e) {

		}
	}
	
	
	/**
	 * Deletes every PEDCAD row of this customer whose MOTIVONC is not '0', which are the saved
	 * non-purchase records, and leaves ordinary orders (MOTIVONC '0') in place. The result is true
	 * even when no row matched, because doExecutarSqlPadrao reports only whether execution threw.
	 */
	public boolean doExcluirMotivoNC(NegCliente negCliente){
		
		Boolean resultado = true;
		try{
			resultado = perPadrao.doExecutarSqlPadrao(
					"DELETE FROM PEDCAD"+
					" WHERE "+
					"      PEDCAD.EMP_ID  LIKE     ?"+
					" AND PEDCAD.ROTA    LIKE     ?"+
					" AND PEDCAD.CLIENTE LIKE     ?"+
					" AND PEDCAD.MOTIVONC NOT LIKE '0'",
					new Object[]{
						String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
						String.valueOf(negCliente.getNegRota().getId()),
						String.valueOf(negCliente.getId())
					}
					);
		}
		catch(Exception e){
			// Also covers exceptions raised while building the arguments, such as a null route or
			// company in the customer chain.
			resultado = false;
		}
		return resultado;
	}
	
	/**
	 * Reads PEDIDO_FATURADO from the first non-purchase PEDCAD row of the customer. Only the exact
	 * value "S" gives true, so "s", "N", no row or a failed query all give false.
	 */
	public boolean isPedidoFaturado (NegCliente negCliente){
		boolean isPedidoFaturado = false;
		String statusPedido = "";
		try{
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
					new String[]{"PEDIDO_FATURADO"},
					"     PEDCAD.EMP_ID    LIKE ?" + 
					" AND PEDCAD.ROTA      LIKE ?"+
					" AND PEDCAD.CLIENTE	 LIKE ?" +
					" AND PEDCAD.MOTIVONC NOT LIKE '0'" 
					, new String[]{
						String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
						String.valueOf(negCliente.getNegRota().getId()),
						String.valueOf(negCliente.getId())
					},null, null,null);
			
			// moveToFirst returns false on an empty result, so with no rows statusPedido stays ""
			// and the method answers false.
			if (cr != null && cr.moveToFirst()){
				statusPedido = cr.getString(cr.getColumnIndexOrThrow("PEDIDO_FATURADO"));
				cr.close();
			}
		}
		catch (Exception e){
			
		}
		
		if (statusPedido.equals("S")){
			isPedidoFaturado = true;
		}
		
		return isPedidoFaturado;
	}
	
	/**
	 * Counts this customer's PEDCAD rows with MOTIVONC '0', which are the headers that are not
	 * non-purchase records. For example, two orders and one saved reason give 2. No rows or any
	 * failure gives 0.
	 */
	public int getQuantidadeDePedido(NegCliente negCliente) {
		int quantidade = 0;
		try{
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
					new String[]{"PEDCAD.CLIENTE"},
					"     PEDCAD.EMP_ID    LIKE ?" + 
					" AND PEDCAD.ROTA      LIKE ?"+
					" AND PEDCAD.CLIENTE	 LIKE ?"+
					" AND PEDCAD.MOTIVONC LIKE '0'"
					, new String[]{
						String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
						String.valueOf(negCliente.getNegRota().getId()),
						String.valueOf(negCliente.getId())
					},null, null,null);
			
			if (cr != null && cr.moveToFirst()){
				// getCount is the size of the whole result and does not depend on the cursor
				// position.
				quantidade = cr.getCount();
				cr.close();
			}
		}
		catch (Exception e){
			
		}
		return quantidade;
	}

	/**
	 * Builds a summary of the saved non-purchase record by joining PEDCAD to GENERICA on company,
	 * route and GENERICA._id = MOTIVONC. The join is limited to TABELA '9', the same rows
	 * getListaDeMotivosDeNaoCompra lists. Only the first matching row is used. Returns null when
	 * nothing matches or anything fails, so callers must test for null.
	 */
	public ResumoPedido getMotivoSalvo (NegCliente negCliente){
		ResumoPedido resumo = null;
		try{
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD, GENERICA",
					new String[]{
						"PEDCAD._id","GENERICA.NOME","PEDCAD.DATAPEDIDO", 
						"PEDCAD.PEDIDO_FATURADO", "PEDCAD.MOTIVONC", "GENERICA.NOME"
					},
					"     GENERICA.EMP_ID  = PEDCAD.EMP_ID"+
					" AND GENERICA.ROTA    = PEDCAD.ROTA"+
					" AND GENERICA._id	   = PEDCAD.MOTIVONC"+
					" AND PEDCAD.EMP_ID  LIKE ?"+ 
					" AND PEDCAD.ROTA    LIKE ?"+
					" AND PEDCAD.CLIENTE LIKE ?"+
					" AND PEDCAD.MOTIVONC NOT LIKE '0'" + 
					" AND GENERICA.TABELA  LIKE '9'"
					, new String[]{
						String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
						String.valueOf(negCliente.getNegRota().getId()),
						String.valueOf(negCliente.getId())
					},null, null,null);
			
			if (cr != null && cr.moveToFirst()){
				resumo = new ResumoPedido();
				resumo.setNegCliente(negCliente);
				// This NOME is the GENERICA reason name, stored as the summary's operation name.
				resumo.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
				resumo.setDataPedido(cr.getString(cr.getColumnIndexOrThrow("DATAPEDIDO")));
				// _id and MOTIVONC are read as text and converted to int by
				// srvFuncoes.converterStringToInt.
				resumo.setIdPedido(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
				resumo.setIdMotivoDeNaoCompra(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("MOTIVONC"))));
				
				boolean isFaturado; 
				// As in isPedidoFaturado, only the exact "S" marks the order as invoiced.
				if (cr.getString(cr.getColumnIndexOrThrow("PEDIDO_FATURADO")).equals("S"))
					isFaturado = true;
				else 
					isFaturado = false;
				
				resumo.setPedidoFaturado(isFaturado);
				cr.close();
			}
			
		}
		catch (Exception e){
			
		}
		
		return resumo;
	}
	
	/**
	 * Lists the TABELA '9' rows of GENERICA for the route's company and route, ordered by NOME,
	 * and ties each one back to negRota. Returns null, not an empty list, when the route has no
	 * reasons or the query fails.
	 */
	public List<NegMotivoDeNaoCompra> getListaDeMotivosDeNaoCompra (NegRota negRota){
		List<NegMotivoDeNaoCompra> lista = null;
		try{
			Cursor cr = perPadrao.doExecutarQuery("GENERICA",
					new String[]{"_id","NOME"},
					"     EMP_ID LIKE ?"+ 
					" AND ROTA   LIKE ?"+
					" AND TABELA LIKE '9'"
					, new String[]{
						String.valueOf(negRota.getNegEmpresa().getId()),
						String.valueOf(negRota.getId())
					},null, null,"NOME");
			
			if (cr != null && cr.moveToFirst()){
				lista = new ArrayList<NegMotivoDeNaoCompra>();
				
				// After moveToFirst the cursor sits on the first row, so each pass reads the
				// current row and then advances. getCount bounds the loop to the result size.
				for(int i=0; i<cr.getCount(); i++){
					NegMotivoDeNaoCompra negMotivoDeNaoCompra = new NegMotivoDeNaoCompra();
					negMotivoDeNaoCompra.setNegRota(negRota);
					negMotivoDeNaoCompra.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
					negMotivoDeNaoCompra.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
					lista.add(negMotivoDeNaoCompra);
					cr.moveToNext();
				}
				cr.close();
			}
		}
		catch (Exception e){
			lista = null;
		}
		return lista;
	}
}
