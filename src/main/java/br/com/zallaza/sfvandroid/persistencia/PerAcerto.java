/*
 * Reads and writes one client's ACERTO settlement rows, along with related PEDCAD orders, boleto
 * text, history and per-route settings. Each method builds SQL text and hands it to PerPadrao:
 * writes go through doExecutarSqlPadrao and report a boolean or an id, and reads go through
 * doExecutarQuery and walk the Cursor into business objects, strings or ContentValues. Every
 * filter is keyed by the empresa, rota and cliente ids reached through NegCliente and NegRota, so
 * those chains must be set before any call. Settlement changes are queued for the web service
 * through PerSincronia. Exceptions are caught in every method and become false, 0, an empty result
 * or null.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoAcerto;
import br.com.zallaza.sfvandroid.negocio.NegOperacaoAcerto;
import br.com.zallaza.sfvandroid.negocio.NegPedidoAcerto;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerAcerto {

	/**
	 * Kept so methods can build their own PerPadrao and PerSincronia objects against the same
	 * Android context.
	 */
	Context context = null;
	/**
	 * Shared SQL helper used by most methods; getPedidosDevolucao and getTotalPedidosAVista create
	 * a separate local instance instead.
	 */
	PerPadrao perPadrao = null;

	/**
	 * Both fields are set here, so an instance is ready for any method right after construction.
	 */
	public PerAcerto(Context cx) {
		context = cx;
		perPadrao = new PerPadrao(cx);
	}

	// Duplica aspas simples para uso em literais SQL
	private static String escaparAspas(String valor) {
		// Only single quotes are doubled, so D'AGUA becomes D''AGUA. A null stays null, and
		// callers that concatenate it write the text null into the SQL.
		return valor == null ? null : valor.replace("'", "''");
	}

	/**
	 * Changes the operation, document number and value of one ACERTO row. The row is found by the
	 * operation it has now, taken from negAcerto.getOperacaoAcertoId(), while idOperacao is the
	 * new one. For example, moving a row from operation 2 to 4 needs negAcerto still holding 2 and
	 * idOperacao set to 4.
	 */
	public boolean setAtualizarAcerto(NegAcerto negAcerto, int idOperacao,
			String nrDocumento, double valor) {

		boolean res = false;
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());

			sql.append("UPDATE ACERTO SET ");
			sql.append("  OPERACAO_ACERTO_ID =  " + idOperacao);
			sql.append(" ,NR_DOCUMENTO       = '" + escaparAspas(nrDocumento) + "'");
			// The double is appended through Java string concatenation, which does not depend on
			// locale, so 12.5 is written as 12.5.
			sql.append(" ,VALOR 			 =  " + valor);

			// The text ids are compared with LIKE inside quotes, while _id and the operation are
			// compared as numbers.
			sql.append(" WHERE EMP_ID     LIKE '"
					+ negAcerto.getNegCliente().getNegRota().getNegEmpresa()
							.getId() + "'" + " AND ROTA_ID    LIKE '"
					+ negAcerto.getNegCliente().getNegRota().getId() + "'"
					+ " AND CLIENTE_ID LIKE '"
					+ negAcerto.getNegCliente().getId() + "'" + " AND _id        		 = " + negAcerto.getId() + " AND OPERACAO_ACERTO_ID  = " + negAcerto.getOperacaoAcertoId());
			// The boolean comes straight from PerPadrao. An exception while walking the client
			// chain leaves it false.
			res = perPadrao.doExecutarSqlPadrao(sql.toString());
		} catch (Exception e) {
		}
		return res;
	}
	
	
	/**
	 * Inserts one ACERTO row built from the client chain and from negAcerto's operation, date,
	 * document number and value. The _id column is written as novoId, which is 1, and that same 1
	 * is returned on success. It returns 0 when the executor reports failure or anything throws.
	 */
	public int doInserirAcerto(NegAcerto negAcerto) {

		try {
			
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			
			int novoId = 1;
			
			sql.append("INSERT INTO ACERTO (EMP_ID, ROTA_ID, CLIENTE_ID, OPERACAO_ACERTO_ID, _id, DATA, NR_DOCUMENTO, VALOR) ");
			sql.append("VALUES ('" + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getId() + "', '"
				+ negAcerto.getNegCliente().getNegRota().getId() + "', '"
				+ negAcerto.getNegCliente().getId() + "', "
				+ negAcerto.getOperacaoAcertoId() + "," 
				+ novoId + ",'"
				+ escaparAspas(negAcerto.getData()) + "','"
				+ escaparAspas(negAcerto.getNumeroDocumento()) + "',"
				+ negAcerto.getValor() + ") "); 
			
			if (perPadrao.doExecutarSqlPadrao(sql.toString())) {
				return novoId;
				
			} else {
				return 0;
			}
				
		} catch (Exception e) {
			return 0;
		}
	}
	
	
	//Grava LogWS
	public void doInserirLogWs(NegAcerto negAcerto) {
		
			// Rebuilds the web-service log entry for negAcerto's client from every ACERTO row the
			// client has, not just negAcerto. Order matters: the rows are read first, then the
			// client's old ACERTO log rows are deleted, then one new NegSincronia is inserted.
			// This leaves a single pending entry per client.
			PerSincronia perSincronia = new PerSincronia(context);

			String camposVariaveis = "";
			
		try {
			
			// A null list (query failure) or an empty one skips the insert. The delete on the next
			// line still runs either way.
			List<NegAcerto> listaDeAcertos = getListaDeAcertos(negAcerto.getNegCliente());
			
			// Garantir que não haja sincronias anteriores do mesmo cliente
			setExcluirLogWS(negAcerto);
			
			if (listaDeAcertos != null && listaDeAcertos.size()>0) {
			
				// The fixed header joins the first row's CNPJ, route, client, ACERTO _id and date
				// with ';'.
				String camposFixos = listaDeAcertos.get(0).getNegCliente().getNegRota().getNegEmpresa().getCnpj() + ";" + 
									 listaDeAcertos.get(0).getNegCliente().getNegRota().getId()   			       + ";" + 
									 listaDeAcertos.get(0).getNegCliente().getId()        			  			   + ";" + 
									 listaDeAcertos.get(0).getId()    									   + ";" + 
									 listaDeAcertos.get(0).getData(); 
				
				// Each row appends '|' + operation;document;value. With header H and two rows (2,
				// NF10, 50.0) and (3, AB, 20.0), the string becomes H|2;NF10;50.0|3;AB;20.0.
				// Semicolons and pipes are stripped from the document number so they cannot split
				// fields. A null document number throws, and the catch then drops the insert.
				for (int i=0; i < listaDeAcertos.size(); i++) {
					NegAcerto item = listaDeAcertos.get(i);
					
						camposVariaveis = camposVariaveis + "|" +
										  item.getOperacaoAcertoId() + ";"  +
										  item.getNumeroDocumento().replace(";", "").replace("|", "") + ";" +
										  item.getValor();
				}
				
				NegSincronia negSincronia = new  NegSincronia();
				
				negSincronia.setIdCliente(negAcerto.getNegCliente().getId());
				// The object id comes from the negAcerto argument, while the header's id comes
				// from the first listed row; they differ when negAcerto is not that row.
				negSincronia.setIdObjeto(negAcerto.getId());
				// Type code 12 tags this entry; doExcluirAcertoPortal uses 13 for its removal
				// entry.
				negSincronia.setIdTipoObjeto(12);
				negSincronia.setLabel(negAcerto.getNegCliente().getNomeFantasia());			
				negSincronia.setNegRota(negAcerto.getNegCliente().getNegRota());
				negSincronia.setWsString(camposFixos+camposVariaveis);
				perSincronia.doInserir(negSincronia);
			}
			
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Removes every WEBSERVICE_LOG row whose CLIENTE matches and whose TIPO is ACERTO. Failures
	 * are ignored, so doInserirLogWs continues either way.
	 */
	private void setExcluirLogWS(NegAcerto negAcerto) {

		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("DELETE FROM WEBSERVICE_LOG");
			sql.append(" WHERE CLIENTE LIKE '"
					+ negAcerto.getNegCliente().getId() + "'" + " AND TIPO LIKE 'ACERTO'");
			perPadrao.doExecutarSqlPadrao(sql.toString());
		} catch (Exception e) {} 
	}
	
	
	/**
	 * Queues a removal of negAcerto on the web-service side through PerSincronia.doExcluir. It
	 * uses the same five-field header that doInserirLogWs builds, with no operation lines. Null
	 * input does nothing, and exceptions are swallowed.
	 */
	public void doExcluirAcertoPortal(NegAcerto negAcerto){
		try { 
			PerSincronia perSincronia = new PerSincronia(context);
			
			if(negAcerto!=null)
			{
				String camposFixos = negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj() + ";" + 
									 negAcerto.getNegCliente().getNegRota().getId()   			       + ";" + 
									 negAcerto.getNegCliente().getId()              			  			   + ";" + 
									 negAcerto.getId()            									   + ";" + 
									 negAcerto.getData(); 				
				
								 
				NegSincronia negSincronia = new  NegSincronia();
				negSincronia.setIdCliente(negAcerto.getNegCliente().getId());
				negSincronia.setIdObjeto(negAcerto.getId());
				negSincronia.setIdTipoObjeto(13);
				// The label here is a fixed marker, not the client's fantasy name as in
				// doInserirLogWs.
				negSincronia.setLabel("ACERTO_E");			
				negSincronia.setNegRota(negAcerto.getNegCliente().getNegRota());
				negSincronia.setWsString(camposFixos);
				perSincronia.doExcluir(negSincronia);
			}
		} catch (Exception e) {}
	}

	
	
	
	/**
	 * Deletes one ACERTO row identified by the client chain, idOperacao and negAcerto's _id. It
	 * returns the executor's result, or false on an exception. Unlike setAtualizarAcerto, the
	 * operation comes from the parameter, not from negAcerto.
	 */
	public boolean doExcluirAcerto (NegAcerto negAcerto, int idOperacao)  {
		boolean res = false;
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			
			sql.append("DELETE FROM ACERTO ");

			sql.append(" WHERE EMP_ID     		LIKE '" + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getId() + "'"
				   + " AND ROTA_ID    		LIKE '" + negAcerto.getNegCliente().getNegRota().getId()           + "'"
				   + " AND CLIENTE_ID 		LIKE '" + negAcerto.getNegCliente().getId()     + "'"
				   + " AND OPERACAO_ACERTO_ID 	= " + idOperacao
				   + " AND _id            		= " + negAcerto.getId()); 
			
			res = perPadrao.doExecutarSqlPadrao(sql.toString());
			
		} catch (Exception e) {}
		return res;
	}
	

	/**
	 * Lists the settlement operations of the client's company and route, sorted by NOME; the
	 * client id itself plays no part in the filter. It returns an empty list when nothing matches
	 * or on any exception.
	 */
	public List<NegOperacaoAcerto> getListaDeOperacoesAcerto(NegCliente negCliente) {
		List<NegOperacaoAcerto> lista = new ArrayList<NegOperacaoAcerto>();
		try {	
			
			// A leading DISTINCT on the first projected column makes the whole selected row
			// distinct.
			Cursor cr = perPadrao.doExecutarQuery("OPERACAO_ACERTO",
				new String[] {"DISTINCT _id"
							  , "NOME"
							  , "DIAS"
							  , "TIPO"
							  , "PERCENTUAL_COMISSAO"
							  }, 
				"EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
				+ " AND ROTA   LIKE '" + negCliente.getNegRota().getId() + "'",
				null,
				null, null, "NOME");
			
			if (cr != null && cr.moveToFirst()) {
				// moveToFirst already placed the cursor on the first row, so the loop reads then
				// advances, running exactly getCount times.
				for (int i = 0; i < cr.getCount(); i++) {
					NegOperacaoAcerto po = new NegOperacaoAcerto();
					po.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
					po.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
					po.setDias(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("DIAS"))));
					po.setTipo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO"))));
					po.setPercentualComissao(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_COMISSAO"))));

					lista.add(po);
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {}
		return lista;
	}
	
	
	/**
	 * Returns every ACERTO row of the client joined to its operation on company, route and
	 * operation id, so rows whose operation is missing from OPERACAO_ACERTO are left out. An empty
	 * list means the client has no rows; null means the query or a conversion threw.
	 * doInserirLogWs builds its log string from this list.
	 */
	public List<NegAcerto> getListaDeAcertos(NegCliente negCliente) {
		List<NegAcerto> lista = new ArrayList<NegAcerto>();
		try {	
			
			// The columns are passed as one comma-joined string. The aliases ACERTO_ID and OPER_ID
			// keep the two _id columns apart for getColumnIndexOrThrow.
			Cursor cr = perPadrao.doExecutarQuery("ACERTO AC, OPERACAO_ACERTO OP",

				new String[] {	"AC._id AS ACERTO_ID"
								+ ", " + "OP._id AS OPER_ID" 
								+ ", " + "OP.NOME" 
								+ ", " + "OP.DIAS" 
								+ ", " + "OP.TIPO" 
								+ ", " + "AC.DATA" 
								+ ", " + "AC.NR_DOCUMENTO" 
								+ ", " + "AC.ACERTO_IMPRESSO" 
								+ ", " + "AC.VALOR"  
								}, 
				""
				+ "     AC.EMP_ID 				= OP.EMP_ID "
				+ " AND AC.ROTA_ID   			= OP.ROTA "
				+ " AND AC.OPERACAO_ACERTO_ID 	= OP._id "
				+ " AND AC.EMP_ID 				LIKE '" + negCliente.
															getNegRota().
															getNegEmpresa().
															getId() + "'"
				+ " AND AC.ROTA_ID             	LIKE '" + negCliente.
															getNegRota().
															getId() + "'"
				+ " AND AC.CLIENTE_ID 			LIKE '" + negCliente.getId() + "'",
				null,
				null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					int acertoId 		= srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ACERTO_ID")));
					int operAcertoId 	= srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("OPER_ID")));
					int operAcertoDias 	= srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("DIAS")));
					int operAcertoTipo 	= srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO")));
					double acertoValor 	= srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
					String operAcertoNome = cr.getString(cr.getColumnIndexOrThrow("NOME"));
					String acertoData = cr.getString(cr.getColumnIndexOrThrow("DATA"));
					String nrDocumento = cr.getString(cr.getColumnIndexOrThrow("NR_DOCUMENTO"));
					// ACERTO_IMPRESSO is the flag that setsStatusImpressaoAcerto sets to 1 and
					// that getListaDeAcertosNaoImpresso requires to be NULL.
					int acertoImpresso = cr.getInt(cr.getColumnIndexOrThrow("ACERTO_IMPRESSO"));
					
					NegAcerto negAcerto = new NegAcerto();
					// Every result shares the same NegCliente instance that was passed in.
					negAcerto.setNegCliente(negCliente);
					negAcerto.setId(acertoId);
					
					negAcerto.setOperacaoAcertoDias(operAcertoDias);
					negAcerto.setOperacaoAcertoTipo(operAcertoTipo);
					negAcerto.setOperacaoAcertoId(operAcertoId);
					negAcerto.setValor(acertoValor);
					negAcerto.setOperacaoAcertoNome(operAcertoNome);
					negAcerto.setData(acertoData);
					negAcerto.setNumeroDocumento(nrDocumento);
					negAcerto.setAcertoImpresso(acertoImpresso);
					

					lista.add(negAcerto);
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null;		}
		return lista;
	}
	
	
	// Retornar itens que não foram impressos
	public List<NegAcerto> getListaDeAcertosNaoImpresso(NegCliente negCliente) {
		// Runs the same join and mapping as getListaDeAcertos but keeps only rows whose
		// ACERTO_IMPRESSO is still NULL. Rows marked 1 by setsStatusImpressaoAcerto therefore drop
		// out. The printed flag itself is neither selected nor set on the results.
		List<NegAcerto> lista = new ArrayList<NegAcerto>();
		
		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("ACERTO AC, OPERACAO_ACERTO OP",

				new String[] {	"AC._id AS ACERTO_ID"
								+ ", " + "OP._id AS OPER_ID" 
								+ ", " + "OP.NOME" 
								+ ", " + "OP.DIAS" 
								+ ", " + "OP.TIPO" 
								+ ", " + "AC.DATA" 
								+ ", " + "AC.NR_DOCUMENTO" 
								+ ", " + "AC.VALOR"  
								}, 
				""
				+ "     AC.EMP_ID 				= OP.EMP_ID "
				+ " AND AC.ROTA_ID   			= OP.ROTA "
				+ " AND AC.OPERACAO_ACERTO_ID 	= OP._id "
				+ " AND AC.ACERTO_IMPRESSO      IS NULL  "
				+ " AND AC.EMP_ID 				LIKE '" + negCliente.
															getNegRota().
															getNegEmpresa().
															getId() + "'"
				+ " AND AC.ROTA_ID             	LIKE '" + negCliente.
															getNegRota().
															getId() + "'"
				+ " AND AC.CLIENTE_ID 			LIKE '" + negCliente.getId() + "'",
				null,
				null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					int acertoId 		= srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ACERTO_ID")));
					int operAcertoId 	= srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("OPER_ID")));
					int operAcertoDias 	= srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("DIAS")));
					int operAcertoTipo 	= srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO")));
					double acertoValor 	= srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
					String operAcertoNome = cr.getString(cr.getColumnIndexOrThrow("NOME"));
					String acertoData = cr.getString(cr.getColumnIndexOrThrow("DATA"));
					String nrDocumento = cr.getString(cr.getColumnIndexOrThrow("NR_DOCUMENTO"));

					
					NegAcerto negAcerto = new NegAcerto();
					negAcerto.setNegCliente(negCliente);
					negAcerto.setId(acertoId);
					
					negAcerto.setOperacaoAcertoDias(operAcertoDias);
					negAcerto.setOperacaoAcertoTipo(operAcertoTipo);
					negAcerto.setOperacaoAcertoId(operAcertoId);
					negAcerto.setValor(acertoValor);
					negAcerto.setOperacaoAcertoNome(operAcertoNome);
					negAcerto.setData(acertoData);
					negAcerto.setNumeroDocumento(nrDocumento);

					lista.add(negAcerto);
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null;		}
		return lista;
	}

	
	/**
	 * Totals ACERTO values per operation name for a route, one string per operation such as NAME -
	 * 150.0, ordered by name. With a null or empty date, every date is included; otherwise AC.DATA
	 * must match the given text under LIKE. Returns null on an exception.
	 */
	public List<String> getResumoDeAcertoPorData(NegRota negRota, String dataSelecionada) {
		List<String> lista = new ArrayList<String>();
		String filtroData = "";
		
		if (dataSelecionada!=null && dataSelecionada.length()>0) {
			// The date is passed through escaparAspas; any % or _ in it still act as LIKE
			// wildcards.
			filtroData = " AND AC.DATA LIKE '"+escaparAspas(dataSelecionada)+"'";
		}
	
		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("ACERTO AC, OPERACAO_ACERTO OP",

				new String[] {	"OP.NOME       AS OPERACAO"
							  + ", " + "SUM(AC.VALOR) AS TOTAL"  
							  }, 
				""
				+ "     AC.EMP_ID 				= OP.EMP_ID "
				+ " AND AC.ROTA_ID   			= OP.ROTA "
				+ " AND AC.OPERACAO_ACERTO_ID 	= OP._id "
				+ " AND AC.EMP_ID 				LIKE '" + negRota.
														getNegEmpresa().
														getId() + "'"
				+ " AND AC.ROTA_ID             	LIKE '" + negRota.
														getId() + "'"+
														filtroData, 
				null,
				"OP.NOME", null, "OP.NOME");
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					// TOTAL is read as text, so the number appears as the database formats it.
					lista.add(cr.getString(cr.getColumnIndexOrThrow("OPERACAO")) + " - " + 
							  cr.getString(cr.getColumnIndexOrThrow("TOTAL")) );
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null;		}
		return lista;
	}
	

	
	
	/**
	 * Builds one NegAcerto per client of the route that has settlements, with the summed value as
	 * its valor. Grouping is by CL._id only, so ID and DATA are not aggregated and come from one
	 * of that client's rows. The attached NegCliente is a fresh object holding only route, id and
	 * fantasy name.
	 */
	public List<NegAcerto> getAcertoPorDataECliente(NegRota negRota, String dataSelecionada) {
		List<NegAcerto> lista = new ArrayList<NegAcerto>();
		String filtroData = "";
		
		if (dataSelecionada!=null && dataSelecionada.length()>0) {
			filtroData = " AND AC.DATA LIKE '"+escaparAspas(dataSelecionada)+"'";
		}
	
		try {	
			
			// The join to CLIENTES on company, route and client id leaves out settlements whose
			// client is missing there.
			Cursor cr = perPadrao.doExecutarQuery("ACERTO AC, CLIENTES CL",

				new String[] {	  "CL._id			AS ID_CLIENTE"  
							  + ", " + "CL.FANTASIA    	AS NOME"
							  + ", " + "AC._id           AS ID"
							  + ", " + "AC.DATA          AS DATA"
							  + ", " + "SUM(AC.VALOR)    AS TOTAL" 
							  }, 
				""
				+ "     AC.EMP_ID 				= CL.EMP_ID "
				+ " AND AC.ROTA_ID   			= CL.ROTA "
				+ " AND AC.CLIENTE_ID 			= CL._id "
				+ " AND AC.EMP_ID 				LIKE    '" + negRota.
														getNegEmpresa().
														getId() + "'"
				+ " AND AC.ROTA_ID             	LIKE    '" + negRota.
														getId() + "'"+
														filtroData, 
				null,
				"CL._id", null, null);
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {
					NegAcerto negAcerto = new NegAcerto();
					
					String nomeCliente = cr.getString(cr.getColumnIndexOrThrow("NOME"));
					String idCliente = cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE"));
					
					NegCliente negCliente = getNegCliente(negRota, idCliente, nomeCliente);
					
					int idAcerto = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")));
					// TOTAL covers all of the client's rows within the date filter, not just the
					// row whose ID is kept.
					double totalAcerto = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
					
					negAcerto.setId(idAcerto);
					negAcerto.setNegCliente(negCliente);
					negAcerto.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
					negAcerto.setValor( totalAcerto );
					lista.add(negAcerto);
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {	lista = null;		}
		return lista;
	}

	
	
	/**
	 * Computes a client's balance into ContentValues with the keys TOTAL_DEBITO, TOTAL_DEVOLUCAO,
	 * TOTAL_ACERTO and TOTAL_SALDO. The ACERTO sum comes from this query and the base debit from
	 * CLIENTES.AL_SEGURO, and two further queries supply returns and cash orders. An exception or
	 * a missing row leaves the ContentValues empty, so callers must handle absent keys.
	 */
	public ContentValues getTotaisAcertoPorClienteData(NegAcerto negAcerto) {
		String filtroData = "";

		ContentValues content = new ContentValues(); 
		
		// A non-empty date restricts only the ACERTO sum to that date. The debit, returns and
		// cash-order totals are not filtered by date.
		if (negAcerto!=null && negAcerto.getData().length()>0) {
			filtroData = " AND AC.DATA LIKE '"+escaparAspas(negAcerto.getData())+"'";
		}
	
		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("ACERTO AC, CLIENTES CL",

				new String[] {	  "SUM(AC.VALOR)    	AS VL_ACERTO"  
							  + ", " + "CL.AL_SEGURO		AS VL_DEBITO" 
									 
							  }, 
				""
				+ "     AC.EMP_ID 				= CL.EMP_ID "
				+ " AND AC.ROTA_ID   			= CL.ROTA "
				+ " AND AC.CLIENTE_ID 			= CL._id "
				+ " AND AC.EMP_ID 				LIKE    '" + negAcerto.
														getNegCliente().
														getNegRota().
														getNegEmpresa().
														getId() + "'"
				+ " AND AC.ROTA_ID             	LIKE    '" + negAcerto.
														getNegCliente().
														getNegRota().
														getId() + "'"+
														filtroData 
				+ " AND AC.CLIENTE_ID 		= 			 " + negAcerto.
																	getNegCliente().
																	getId()
														, 
				null,
				null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
			
					Double totalDebito = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VL_DEBITO")));
					Double totalAcerto = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VL_ACERTO")));
					
					// Both helper queries run only after this cursor has produced a row, and each
					// opens its own PerPadrao.
					Double totalDevolucao = getPedidosDevolucao(negAcerto);
					Double totalVendaAVista = getTotalPedidosAVista(negAcerto);
					
					// Worked example: AL_SEGURO 100, cash orders 20, settled 50 and returns 10
					// give a debit of 120 and a balance of 120 - (50 + 10) = 60.
					totalDebito = totalDebito + totalVendaAVista;
					
					Double totalSaldo = totalDebito - (totalAcerto + totalDevolucao);
					
					content.put("TOTAL_DEBITO",totalDebito); 
					content.put("TOTAL_DEVOLUCAO",totalDevolucao);  
					content.put("TOTAL_ACERTO",totalAcerto); 
					content.put("TOTAL_SALDO",totalSaldo); 

				cr.close();
			}
		} catch (Exception e) {	}
		return content;
	}
	

	/**
	 * Builds a minimal NegCliente for summary rows; no lookup in CLIENTES is made.
	 */
	private NegCliente getNegCliente(NegRota negRota, String idCliente,
			String nomeFantasia) {

		NegCliente negCliente = new NegCliente();
		negCliente.setNegRota(negRota);
		negCliente.setId(idCliente);
		negCliente.setNomeFantasia(nomeFantasia);
		return negCliente;
	}


	/**
	 * Returns per-operation totals for a single client as NAME - TOTAL strings, with the same
	 * optional date filter as getResumoDeAcertoPorData. No ORDER BY is given, so the order is
	 * whatever the database returns for the grouping. Returns null on an exception.
	 */
	public List<String> getResumoDeAcertoPorDataDetalhe(NegAcerto negAcerto) {
		List<String> lista = new ArrayList<String>();
		
		String filtroData = "";
		
		if (negAcerto.getData()!=null && negAcerto.getData().length()>0) {
			filtroData = " AND AC.DATA LIKE '"+escaparAspas(negAcerto.getData())+"'";
		}
		
		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("ACERTO AC, OPERACAO_ACERTO OP",

				new String[] {	"OP.NOME", "SUM(AC.VALOR) AS TOTAL"}, 
				""
				+ "     AC.EMP_ID 				= OP.EMP_ID "
				+ " AND AC.ROTA_ID   			= OP.ROTA "
				+ " AND AC.OPERACAO_ACERTO_ID 	= OP._id "
				+ " AND AC.EMP_ID 				LIKE '" + negAcerto.
														getNegCliente().
														getNegRota().
														getNegEmpresa().
														getId() + "'"
				+ " AND AC.ROTA_ID             	LIKE '" + negAcerto.
														getNegCliente().
														getNegRota().
														getId() + "'"

				+ " AND AC.CLIENTE_ID	       	LIKE '" + negAcerto.
														getNegCliente().
														getId() + "'"
				+ filtroData 
				, null,
				"OP.NOME", null, null);
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					lista.add(cr.getString(cr.getColumnIndexOrThrow("NOME")) + " - " + 
							  cr.getString(cr.getColumnIndexOrThrow("TOTAL")) );
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null; }
		
		return lista;
	}
	

	/**
	 * Sums every ACERTO value of the route, optionally for one date. Returns 0 when no row comes
	 * back or on an exception.
	 */
	public double getTotalGeralAcertoDia(NegRota negRota, String dataSelecionada) {
		double totalGeral = 0;
		
		String filtroData = "";
		
		if (dataSelecionada!=null && dataSelecionada.length()>0) {
			filtroData = " AND AC.DATA LIKE '"+escaparAspas(dataSelecionada)+"'";
		}
		
		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("ACERTO AC",

				new String[] { "SUM(AC.VALOR) AS TOTAL"}, 
				" AC.EMP_ID " 
	
				+ " LIKE '" + negRota.
							  getNegEmpresa().
							  getId() + "'"
				+ " AND AC.ROTA_ID" 
				+ " LIKE '" + negRota.
							  getId() + "'"+

				filtroData 
				, null,
				null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
				
				totalGeral = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")) );
				
				cr.close();
			}
		} catch (Exception e) { }
		
		return totalGeral;
	}




	/** CONSULTANDO TABELA PEDCAD**/ 

	public double getPedidosDevolucao(NegAcerto negAcerto) {

		// Sums VALOR_TOT of the client's PEDCAD orders whose OPERACAO has TIPO_OPER 3 and whose
		// MOTIVONC is '0'; getTotaisAcertoPorClienteData subtracts this from the debit. The local
		// PerPadrao shadows the field. Returns 0 when there is no row or on an exception.
		PerPadrao perPadrao = new PerPadrao(context);

		double valor = 0; 

		try { 
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
					new String[]{"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
					// WHERE			
					"     PEDCAD.EMP_ID      = OPERACAO.EMP_ID             " +
					" AND PEDCAD.ROTA 		 = OPERACAO.ROTA 				" +
					" AND PEDCAD.OPERACAO 	 = OPERACAO._id 				" +
					" AND OPERACAO.TIPO_OPER = 3                           " +  
					" AND PEDCAD.EMP_ID 	 LIKE '"+negAcerto.getNegCliente().getNegRota().getNegEmpresa().getId()+"'" + 
					" AND PEDCAD.ROTA 		 LIKE '"+negAcerto.getNegCliente().getNegRota().getId()+         "'" + 
					" AND PEDCAD.CLIENTE 	 LIKE '"+negAcerto.getNegCliente().getId()+                      "'" +
					" AND PEDCAD.MOTIVONC 	 LIKE '0'                                                                               ",
					// PARAMETROS
					null,
					// GROUP BY
					null, 
					// HAVING
					null, 
					// ORDER BY
					null);

			// Se encontrou dados.
			if (cr != null && cr.moveToFirst()) {

				valor = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));

				cr.close();
			}
		} catch (Exception e){} 
		return valor;
	}

	/**
	 * Has the same shape as getPedidosDevolucao but counts orders whose operation has TIPO_OPER 1
	 * and DIAS 0. getTotaisAcertoPorClienteData adds this total to the debit.
	 */
	public double getTotalPedidosAVista(NegAcerto negAcerto) {

		PerPadrao perPadrao = new PerPadrao(context);
		double valor = 0; 

		try { 
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
					new String[]{"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
					// WHERE			
					"     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  " +
					" AND PEDCAD.ROTA        = OPERACAO.ROTA    " +	
					" AND PEDCAD.OPERACAO    = OPERACAO._id     " +	
					" AND OPERACAO.TIPO_OPER = 1                " +	
					" AND PEDCAD.EMP_ID      LIKE '"+negAcerto.getNegCliente().getNegRota().getNegEmpresa().getId()+"'" + 
					" AND PEDCAD.ROTA        LIKE '"+negAcerto.getNegCliente().getNegRota().getId()+"'"         + 
					" AND PEDCAD.CLIENTE     LIKE '"+negAcerto.getNegCliente().getId()+"'" + 
					" AND OPERACAO.DIAS    	 = 0                 " +	
					" AND PEDCAD.MOTIVONC    LIKE '0'                                                                               ",
					// PARAMETROS
					null,
					// GROUP BY
					null, 
					// HAVING
					null, 
					// ORDER BY
					null);

			// Se encontrou dados.
			if (cr != null && cr.moveToFirst()) {

				valor = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));

				cr.close();
			}
		} catch (Exception e){} 
		return valor;
	}

	
	
	/**
	 * Lists the distinct ACERTO dates of a route in descending DATA order. Returns null on an
	 * exception.
	 */
	public List<String> getListaDeDatasDosAcertos(NegRota negRota) {
		List<String> lista = new ArrayList<String>();

		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("ACERTO",
				new String[] {	"DISTINCT DATA" }, 
				""
				+ "     EMP_ID  LIKE '" + negRota.
														getNegEmpresa().
														getId() + "'"
				+ " AND ROTA_ID             	LIKE '" + negRota.
														getId() + "'",
				null,
				null, null, "DATA DESC");
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					lista.add(cr.getString(cr.getColumnIndexOrThrow("DATA")));
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null;		}
		return lista;
	}

	
	/**
	 * Sums all of a client's ACERTO values across every date, unlike
	 * getTotaisAcertoPorClienteData, which can narrow the sum to one date.
	 */
	public double getTotalAcerto(NegAcerto negAcerto) {
		double totalAcerto = 0;

		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("ACERTO",
				new String[] {	"SUM(VALOR) AS TOTAL" }, 
				""
				+ "EMP_ID     LIKE '" + negAcerto.
														getNegCliente().
														getNegRota().
														getNegEmpresa().
														getId() + "' AND "
				+ "ROTA_ID    LIKE '" + negAcerto.
														getNegCliente().
														getNegRota().
														getId() + "' AND "
				+ "CLIENTE_ID LIKE '" + negAcerto.getNegCliente().getId() + "'",
				null,
				null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
				totalAcerto = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));

				cr.close();
			}
		} catch (Exception e) {}
		return totalAcerto;
	}
	
	
	/**
	 * Returns the first INFO_ADICIONAL row of the route as strings in the fixed order NOME_CARRO,
	 * CELULAR, DISTRITO, so callers read them by position. The list is empty when no row is found.
	 */
	public ArrayList<String> getDadosCarroVendedor(NegAcerto negAcerto) {

		ArrayList<String> listaDeCarros = new ArrayList<String>();

		try { 
			Cursor cr = perPadrao.doExecutarQuery("INFO_ADICIONAL",
				new String[]{

								 "NOME_CARRO"
								,"CELULAR"
								,"DISTRITO"
				}, 
				// WHERE
				"EMP_ID LIKE '" + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getId()+"'" + 
				" AND ROTA   LIKE '" + negAcerto.getNegCliente().getNegRota().getId()+"'" 
								 
				,
				null,
				null, null, null);

			// Se encontrou dados.
			if (cr != null && cr.moveToFirst()) {
				listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("NOME_CARRO")));
				listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("CELULAR")));
				listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("DISTRITO")));


				cr.close();
			}
		} catch (Exception e){}
		
		return listaDeCarros;
	}

	

	/**
	 * Reads the route's INFO_ADICIONAL settings row into ContentValues under the same column
	 * names. Most flags go through converterStringToInt, a few stay as strings, and some are read
	 * with getDouble or getInt. No row yields an empty ContentValues; any exception, including a
	 * missing column, yields null.
	 */
	public ContentValues getInformacoesAdicionais(NegRota negRota) {
		
		String s="S";
		ContentValues cv = new ContentValues();

		try {
			Cursor cr = perPadrao.doExecutarQuery("INFO_ADICIONAL",
				new String[] {	"PRONTA_ENTREGA,"
						+ " ERP_ORIGEM,"
						+ " NFE_TOKEN,"
						+ " MODO_EMISSAO,"
						+ " SEGUE_REGRA_VENDA,"
						+ " VALIDA_ESTOQUE,"
						+ " SALDO_DESCONTO,"
						+ " OBRIGA_MOT_PRESENC,"
						+ " BONIFICACAO_TABPRECO,"
						+ " PERMITE_PEDIDO_OPERACAO,"  
						+ " BLOQ_TAB_PRECO,"  
						+ " REGRA_BONIF_TROCA,"  
						+ " VALIDACAO_PRE_CADASTRO,"  

						+ " BONIFICACAO_VENDA,"  
						+ " JUSTIFICA_NAO_VISITA," 
						+ " VALOR_MINIMO,"  
						+ " DIGITA_PRECO,"  
						+ " PERCENT_ACRESCIMO,"  
						
						+ " UTILIZA_SERVICO,"  
						+ " SAIB_DIRECT,"  
						+ " VALOR_PREVISTO,"  
						+ " VALOR_REALIZADO,"

                        + " OBG_ALTER_CONTATO,"
                        + " VISITA_DIARIA,"
                        + " ALERT_PEDIDOS,"
                        + " BLOQ_PE,"
                        + " SENHA,"
						+ " CONTRA_SENHA,"
						+ " RESERVA,"
						+ " SOLICITA_LIMITE,"
						+ " BLOQUEIA_RESET,"
						+ " EXIBE_DATA_RETORNO,"
					
						+ " LIMITE_FLEXIVEL,"
						+ " FLEXIVEL_POR_CANAL,"
						
						
						+ " OBRIGA_INFORMACOES_CONTATO,"
						+ " CALCULO_PELO_PRECO_FABRICA,"
						+ " SENHA_DESCARGA_MANUAL,"
						
						+ " APLICA_DESCONTO_IMPOSTO,"						
						+ " APLICA_DESC_BONIFICACAO,"						

						+ " TEMPO_ESTOQUE,"						
						+ " REGRA_DESCONTO_SUBS,"

						+ " PERMITE_OBS_ALFA,"	
						+ " PRECO_TROCA_FAT_CAIXA,"
						
						+ " PEDIDO_COD_MULT,"	
						+ " BLOQ_ESCALONADA_FLEXIVEL,"

						+ " FLEXIVEL_CLIENTE,"
						
						+ " OBRIGA_CIF_FOB ,"

						+ " VALIDA_ESTOQUE_PE, "
						+ " VALIDA_DEVOLUCAO_PE, "
						+ " VALIDA_STATUS_NF, "
						+ " PERC_BONIF_ACERTO,"
						+ " TAB_PRECO_UNICA_PED,"
						+ " VALIDA_DV_PRONTAENTREGA,"
						+ " OBRIGA_TROCA,"
						+ " OBRIGA_BONIFICACAO,"
						+ " NAO_VALIDA_TROCA_TAB_PRECO"
						
						}, 
				"EMP_ID LIKE '" + negRota.
								  getNegEmpresa().
								  getId() + "'"
				+ " AND ROTA   LIKE '"   + negRota.
								  getId() + "'",
				null,
				null, null, null);
			
			if (cr != null && cr.moveToFirst()) {

				
				// PRONTA_ENTREGA is normalised: exactly 'S' stays 'S' and any other text becomes
				// 'N'. A NULL value throws at equals, which makes the whole result null.
				if (!cr.getString(cr.getColumnIndexOrThrow("PRONTA_ENTREGA")).equals("S")){
					s = "N";
				}
					
				cv.put("PRONTA_ENTREGA", s);
				
				
				// Every key read here must also appear in the projection above, or
				// getColumnIndexOrThrow throws and the method returns null.
				cv.put("ERP_ORIGEM"			, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ERP_ORIGEM"))));
				cv.put("NFE_TOKEN"			, cr.getString(cr.getColumnIndexOrThrow("NFE_TOKEN")));
				cv.put("MODO_EMISSAO"		, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("MODO_EMISSAO"))));
				cv.put("SEGUE_REGRA_VENDA"	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("SEGUE_REGRA_VENDA"))));
				cv.put("PERMITE_PEDIDO_OPERACAO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("PERMITE_PEDIDO_OPERACAO"))));				
				cv.put("BLOQ_TAB_PRECO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("BLOQ_TAB_PRECO"))));
				cv.put("REGRA_BONIF_TROCA"	 , srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("REGRA_BONIF_TROCA"))));
				cv.put("VALIDACAO_PRE_CADASTRO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALIDACAO_PRE_CADASTRO"))));
				
				cv.put("DIGITA_PRECO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("DIGITA_PRECO"))));
				cv.put("PERCENT_ACRESCIMO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("PERCENT_ACRESCIMO"))));
				cv.put("UTILIZA_SERVICO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_SERVICO"))));

				cv.put("VALOR_PREVISTO", cr.getString(cr.getColumnIndexOrThrow("VALOR_PREVISTO")));
				cv.put("VALOR_REALIZADO", cr.getString(cr.getColumnIndexOrThrow("VALOR_REALIZADO")));
				
				cv.put("OBG_ALTER_CONTATO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("OBG_ALTER_CONTATO"))));
				cv.put("VISITA_DIARIA", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VISITA_DIARIA"))));
				cv.put("ALERT_PEDIDOS", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ALERT_PEDIDOS"))));
				cv.put("BLOQ_PE", cr.getString(cr.getColumnIndexOrThrow("BLOQ_PE")));
                cv.put("VALIDA_ESTOQUE", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALIDA_ESTOQUE"))));
                cv.put("SALDO_DESCONTO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("SALDO_DESCONTO"))));
                cv.put("OBRIGA_MOT_PRESENC", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("OBRIGA_MOT_PRESENC"))));
                cv.put("BONIFICACAO_TABPRECO", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("BONIFICACAO_TABPRECO"))));
				cv.put("SENHA", cr.getString(cr.getColumnIndexOrThrow("SENHA")));
				cv.put("CONTRA_SENHA", cr.getString(cr.getColumnIndexOrThrow("CONTRA_SENHA")));
				cv.put("RESERVA", cr.getString(cr.getColumnIndexOrThrow("RESERVA")));
				cv.put("BONIFICACAO_VENDA", cr.getString(cr.getColumnIndexOrThrow("BONIFICACAO_VENDA")));
				cv.put("JUSTIFICA_NAO_VISITA", cr.getString(cr.getColumnIndexOrThrow("JUSTIFICA_NAO_VISITA")));
				cv.put("SOLICITA_LIMITE", cr.getString(cr.getColumnIndexOrThrow("SOLICITA_LIMITE")));
				cv.put("VALOR_MINIMO", cr.getDouble(cr.getColumnIndexOrThrow("VALOR_MINIMO")));
				cv.put("BLOQUEIA_RESET", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("BLOQUEIA_RESET"))));
				cv.put("SAIB_DIRECT" 	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("SAIB_DIRECT"))));
                cv.put("EXIBE_DATA_RETORNO" 	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("EXIBE_DATA_RETORNO"))));
				
                cv.put("LIMITE_FLEXIVEL" 	, srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("LIMITE_FLEXIVEL"))));
                cv.put("FLEXIVEL_POR_CANAL" 	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FLEXIVEL_POR_CANAL"))));
                cv.put("FLEXIVEL_CLIENTE" 	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FLEXIVEL_CLIENTE"))));
                
                cv.put("OBRIGA_INFORMACOES_CONTATO" 	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("OBRIGA_INFORMACOES_CONTATO"))));
                cv.put("CALCULO_PELO_PRECO_FABRICA" 	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CALCULO_PELO_PRECO_FABRICA"))));
                cv.put("SENHA_DESCARGA_MANUAL" 	, cr.getString(cr.getColumnIndexOrThrow("SENHA_DESCARGA_MANUAL")));

                cv.put("APLICA_DESCONTO_IMPOSTO" 	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("APLICA_DESCONTO_IMPOSTO"))));
                cv.put("APLICA_DESC_BONIFICACAO" 	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("APLICA_DESC_BONIFICACAO"))));
                
                cv.put("TEMPO_ESTOQUE"	  			, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TEMPO_ESTOQUE"))));
                cv.put("REGRA_DESCONTO_SUBS"	  	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("REGRA_DESCONTO_SUBS"))));

				cv.put("PERMITE_OBS_ALFA"	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("PERMITE_OBS_ALFA"))));
                cv.put("PRECO_TROCA_FAT_CAIXA"	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("PRECO_TROCA_FAT_CAIXA"))));

				cv.put("PEDIDO_COD_MULT"	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("PEDIDO_COD_MULT"))));
				
				cv.put("BLOQ_ESCALONADA_FLEXIVEL"	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("BLOQ_ESCALONADA_FLEXIVEL"))));

				cv.put("OBRIGA_CIF_FOB"	, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("OBRIGA_CIF_FOB"))));

				cv.put("VALIDA_ESTOQUE_PE"	  			, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALIDA_ESTOQUE_PE"))));
				cv.put("VALIDA_DEVOLUCAO_PE"	  		, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALIDA_DEVOLUCAO_PE"))));
				cv.put("VALIDA_STATUS_NF"	  			, srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALIDA_STATUS_NF"))));
				cv.put("PERC_BONIF_ACERTO", cr.getDouble(cr.getColumnIndexOrThrow("PERC_BONIF_ACERTO")));
				cv.put("TAB_PRECO_UNICA_PED", cr.getInt(cr.getColumnIndexOrThrow("TAB_PRECO_UNICA_PED")));
				cv.put("VALIDA_DV_PRONTAENTREGA", cr.getInt(cr.getColumnIndexOrThrow("VALIDA_DV_PRONTAENTREGA")));
				cv.put("OBRIGA_TROCA", cr.getInt(cr.getColumnIndexOrThrow("OBRIGA_TROCA")));
				cv.put("OBRIGA_BONIFICACAO", cr.getInt(cr.getColumnIndexOrThrow("OBRIGA_BONIFICACAO")));
				cv.put("NAO_VALIDA_TROCA_TAB_PRECO", cr.getInt(cr.getColumnIndexOrThrow("NAO_VALIDA_TROCA_TAB_PRECO")));

				cr.close();
			}
		} catch (Exception e) { cv = null; }
		return cv;
	}
	
	
	
	/**
	 * Maps the client's HISTORICO_ACERTO rows, ordered by DATA, into NegHistoricoAcerto objects
	 * stamped with the client's company, route and client ids. Returns null on an exception.
	 */
	public List<NegHistoricoAcerto> getHistorico(NegCliente negCliente) {
		List<NegHistoricoAcerto> lista = new ArrayList<NegHistoricoAcerto>();
		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("HISTORICO_ACERTO",
				new String[] {	"OPERACAO"
							  + ", " + "DATA" 
							  + ", " + "PEDIDO" 
							  + ", " + "NR_DOCUMENTO" 
							  + ", " + "VALOR"  
							  }, 
				"EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
				+ " AND ROTA    LIKE '" + negCliente.getNegRota().getId() + "'"
				+ " AND CLIENTE LIKE '" + negCliente.getId() + "'",
				null,
				null, null, "DATA");
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					NegHistoricoAcerto object = new NegHistoricoAcerto();
					object.setEmpresaId(negCliente.getNegRota().getNegEmpresa().getId());
					object.setRotaId(negCliente.getNegRota().getId());
					object.setClienteId(negCliente.getId());
					object.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
					object.setOperacaoNome(cr.getString(cr.getColumnIndexOrThrow("OPERACAO")));
					object.setNrDocumento(cr.getString(cr.getColumnIndexOrThrow("NR_DOCUMENTO")));
					object.setPedido(cr.getString(cr.getColumnIndexOrThrow("PEDIDO")));
					object.setValor(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR"))));
					
					lista.add(object);
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null;		}
		return lista;
	}
	
	
	/**
	 * Returns VALOR from a HISTORICO_ACERTO query on the client that also selects MAX(PEDIDO). An
	 * aggregate without GROUP BY yields a single row. Returns 0 when nothing is read or on an
	 * exception.
	 */
	public double getUltimoPedConsignado(NegCliente cliente) {

		double valorPedido = 0;
		try { 
			Cursor cr = perPadrao.doExecutarQuery("HISTORICO_ACERTO",
					new String[]{"MAX(PEDIDO) AS PEDIDO" , "VALOR"},
					// WHERE									
					" HISTORICO_ACERTO.EMP_ID LIKE '"+ cliente.getNegRota().getNegEmpresa().getId()+"'" +
					" AND HISTORICO_ACERTO.ROTA LIKE '"+cliente.getNegRota().getId()+"'" +
					" AND HISTORICO_ACERTO.CLIENTE LIKE '"+cliente.getId()+"' ",
					// PARAMETROS
					null,
					// GROUP BY
					null, 
					// HAVING
					null, 
					// ORDER BY
					null);

			// Se encontrou dados.
			if (cr != null && cr.moveToFirst()) {
				valorPedido= cr.getDouble(cr.getColumnIndexOrThrow("VALOR"));
				
				cr.close();
			}
		} catch (Exception e) { 
			 e.getMessage();
		}
		return valorPedido;
	}

	
	/**
	 * Lists all of the client's PEDCAD orders by DATA. The order _id serves both as the
	 * document-number text and, converted, as the order number.
	 */
	public List<NegPedidoAcerto> getPedidoAcerto(NegCliente negCliente) {
		List<NegPedidoAcerto> lista = new ArrayList<NegPedidoAcerto>();
		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
				new String[] {	"OPERACAO"
							  + ", " + "DATA" 
							  + ", " + "_id" 
							  + ", " + "VALOR_TOT"   
							  + ", " + "OBS"
							  }, 
				"EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
				+ " AND ROTA    LIKE '" + negCliente.getNegRota().getId() + "'"
				+ " AND CLIENTE LIKE '" + negCliente.getId() + "'",
				null,
				null, null, "DATA");
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					NegPedidoAcerto object = new NegPedidoAcerto();
					object.setEmpresaId(negCliente.getNegRota().getNegEmpresa().getId());
					object.setRotaId(negCliente.getNegRota().getId());
					object.setClienteId(negCliente.getId());
					object.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
					object.setOperacaoNome(cr.getString(cr.getColumnIndexOrThrow("OPERACAO")));
					object.setNrDocumento(cr.getString(cr.getColumnIndexOrThrow("_id")));
					object.setPedido(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
					object.setValor(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))));
					object.setObs(cr.getString(cr.getColumnIndexOrThrow("OBS")));

					lista.add(object);
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null;		}
		return lista;
	}
	
	
	
	/**
	 * Lists the client's orders that have a PEDIDO_DANFE row with a non-null ID_PEDIDO_PVDA and a
	 * PEDIDO_DANFE_GEO link, limited to operations with CHE_FAT 3. With isValidaImpressao the
	 * invoice STATUS must equal 5; otherwise any non-null status is accepted. Returns null on an
	 * exception.
	 */
	public List<NegPedidoAcerto> getPedidoBoleto(NegCliente negCliente, boolean isValidaImpressao) {
		List<NegPedidoAcerto> lista = new ArrayList<NegPedidoAcerto>();
        // This fragment is appended directly after PD.STATUS, so it must be a complete comparison.
        String consultaStatusDanfe = "IS NOT NULL ";

        if (isValidaImpressao){
                consultaStatusDanfe = " = 5";
        }
        try {
			
			// Four tables are inner-joined, so an order with no PEDIDO_DANFE_GEO row for its
			// invoice is not returned.
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD P, PEDIDO_DANFE PD, OPERACAO OP, PEDIDO_DANFE_GEO PG",
				new String[] {	
								  "P.OPERACAO"
							  + ", " + "P.DATA" 
							  + ", " + "P._id" 
							  + ", " + "P.VALOR_TOT"   
							  + ", " + "PD.ID_PEDIDO_PVDA"
							  + ", " + "P.BOLETO_EMITIDO"
                              + ", " + "PG.ID_ATENDIMENTO_GEO"
                              + ", " + "PD.STATUS"
							  }, 
				"     P.EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
				+ " AND P.ROTA    LIKE '" + negCliente.getNegRota().getId() + "'"
				+ " AND P.CLIENTE LIKE '" + negCliente.getId() + "'"
				+ " AND P.EMP_ID      = OP.EMP_ID          "
				+ " AND P.ROTA 		  = OP.ROTA 			  "
				+ " AND P.OPERACAO 	  = OP._id 			      "
				+ " AND OP.CHE_FAT    = 3                      "
                + " AND PD.ID_EMPRESA = P.EMP_ID  "
                + " AND PG.ID_PEDIDO_DANFE = PD.ID "
                + " AND PD.ID_ROTA = P.ROTA "
				+ " AND PD.ID_PEDIDO_PVDA IS NOT NULL "
				+ " AND PD.ID_CLIENTE = P.CLIENTE "
                + " AND PD.STATUS " + consultaStatusDanfe
                + " AND PD.ID_PEDIDO = P._id",

				null,
				null, null, "DATA");
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					NegPedidoAcerto object = new NegPedidoAcerto();
					object.setEmpresaId(negCliente.getNegRota().getNegEmpresa().getId());
					object.setRotaId(negCliente.getNegRota().getId());
					object.setClienteId(negCliente.getId());
					object.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
					object.setOperacaoNome(cr.getString(cr.getColumnIndexOrThrow("OPERACAO")));
					// ID_ATENDIMENTO_GEO, not the order _id, fills the document number here.
					// BOLETO_EMITIDO is copied so callers can see whether a boleto was already
					// issued.
					object.setNrDocumento(cr.getString(cr.getColumnIndexOrThrow("ID_ATENDIMENTO_GEO")));
					object.setPedido(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
					object.setValor(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))));
					object.setBoletoEmitido(cr.getString(cr.getColumnIndexOrThrow("BOLETO_EMITIDO")));

					lista.add(object);
					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null;		}
		return lista;
	}
	
	
	/**
	 * Marks one PEDCAD order of the client with both PROMISSORIA_EMITIDA and BOLETO_EMITIDO set to
	 * 1; setEmissaoPromissoria sets only the first flag. Returns false on an exception.
	 */
	public boolean setEmissaoBoleto(NegCliente negCliente, int idPedido) {
		boolean res = false;
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());

			sql.append("UPDATE PEDCAD SET ");
			sql.append("  PROMISSORIA_EMITIDA =  1");
			sql.append("  ,BOLETO_EMITIDO =  1");
			sql.append(" WHERE EMP_ID     LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
				    + " AND ROTA       LIKE '" + negCliente.getNegRota().getId() + "'"
				    + " AND CLIENTE    LIKE '" + negCliente.getId() + "'"			
				    + " AND _id        = " + idPedido);
			
			res = perPadrao.doExecutarSqlPadrao(sql.toString());
		} catch (Exception e) {			
		}
		return res;
	}
	

	/**
	 * Stores the boleto text for an order in PEDBOLETO and returns 1 when the executor succeeds, 0
	 * otherwise. getInfoBoleto later reads and splits this same INFOBOLETO text.
	 */
	public int doInserirBoleto(NegAcerto negAcerto, String infoBoleto, int idPedido) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());

			int novoId = 1;

			sql.append("INSERT INTO PEDBOLETO (EMP_ID, ROTA, CLIENTE, PEDIDO, INFOBOLETO) ");
			sql.append("VALUES ('"+ negAcerto.getNegCliente().getNegRota().getNegEmpresa().getId() + "', '"
									                                       + negAcerto.getNegCliente().getNegRota().getId()         + "', '"
									                                       + negAcerto.getNegCliente().getId()                      + "', "
									                                       + idPedido           + ",'"
									                                       + escaparAspas(infoBoleto)             + "') ");

			if (perPadrao.doExecutarSqlPadrao(sql.toString())) {
				return novoId;
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	
	// Store information from table PEDBOLETO in NegAcerto
	public List<NegAcerto> getInfoBoleto(NegAcerto negAcerto, int idPedido) {
		// Returns one NegAcerto per PEDBOLETO row of the order. Each result holds only boleto
		// fields; client and id are not set. Returns null on an exception.
		List<NegAcerto> lista = new ArrayList<NegAcerto>();
		try {	
			
			Cursor cr = perPadrao.doExecutarQuery("PEDBOLETO",
				new String[] {	
								 "INFOBOLETO"}, 
				"     EMP_ID  LIKE '" + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getId() + "'"
				+ " AND ROTA    LIKE '" + negAcerto.getNegCliente().getNegRota().getId() + "'"
				+ " AND CLIENTE LIKE '" + negAcerto.getNegCliente().getId() + "'"
				+ " AND PEDIDO  = " + idPedido,
				null, null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {

					// Get info from PEDBOLETO.INFOBOLETO
					String[] boleto = cr.getString(cr.getColumnIndexOrThrow("INFOBOLETO")).replace(":", "").replace("|", ":").split(":", -1);

					NegAcerto acerto = new NegAcerto();
					acerto.setAgenciaConta(boleto[0]);
					acerto.setNossoNumero(boleto[1]);
					acerto.setLinhaDigitavel(boleto[2]);
					acerto.setCodigoBarras(boleto[3]);
					acerto.setCodigoBanco(boleto[4]);
					acerto.setCarteira(boleto[5]);
					acerto.setLocalPagamento(boleto[6]);
					acerto.setMsgJuroMulta(boleto[7]);
					acerto.setValorDocumento(boleto[8]);
					acerto.setNomeBanco(boleto[9]);
					acerto.setDataVencimento(boleto[10]);
					acerto.setNomeBeneficiario(boleto[11]);
					acerto.setDataEmissao(boleto[12]);
					acerto.setNumeroBoleto(boleto[13]);
					acerto.setNomePagador(boleto[14]);
					acerto.setCnpjCpfPagador(boleto[15]);
					acerto.setEnderecoPagador(boleto[16]);
					acerto.setSacadorAvalista(boleto[17]);
					acerto.setParcela(boleto[18]);
					acerto.setCNPJBeneficiario(boleto[19]);
					acerto.setEnderecoBeneficiario(boleto[20]);


					lista.add(acerto);
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {			lista = null;		}
		return lista;
	}
	
	
	
	
	
	/**
	 * Sets only PROMISSORIA_EMITIDA on one order of the client and returns the executor's result,
	 * or false on an exception.
	 */
	public boolean setEmissaoPromissoria(NegCliente negCliente, int idPedido) {
		boolean res = false;
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());

			sql.append("UPDATE PEDCAD SET ");
			sql.append("  PROMISSORIA_EMITIDA =  1");
			sql.append(" WHERE EMP_ID     LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
				    + " AND ROTA       LIKE '" + negCliente.getNegRota().getId() + "'"
				    + " AND CLIENTE    LIKE '" + negCliente.getId() + "'"			
				    + " AND _id        = " + idPedido);
			
			res = perPadrao.doExecutarSqlPadrao(sql.toString());
		} catch (Exception e) {			
		}
		return res;
	}
	
	
		/**
		 * Collects the _id of the client's PEDCAD rows with TIPO_OPERACAO '3' whose DATA matches
		 * the text from srvFuncoes.retornarDataCurtaAtual. Returns an empty list when none match.
		 * Returns null on an exception, and a null cursor also reaches the catch at close.
		 */
		public List<Integer> getPedidosDevolucaoPorCliente(NegCliente negCliente) {

			List<Integer> listDevolucao = new ArrayList<Integer> ();

			try { 
				Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
						new String[]{"_id"},
						// WHERE									
						" PEDCAD.EMP_ID 			    LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() +"'" +
						" AND PEDCAD.ROTA 			    LIKE '" + negCliente.getNegRota().getId() 				  +"'" +
						" AND PEDCAD.CLIENTE 		    LIKE '" + negCliente.getId() 							  +"'" +
						" AND PEDCAD.TIPO_OPERACAO  	LIKE '3'"                                               +
						" AND DATA						LIKE '"	+srvFuncoes.retornarDataCurtaAtual()			  +"'"                  ,
						// PARAMETROS
						null,
						// GROUP BY
						null, 
						// HAVING
						null, 
						// ORDER BY
						null);

				// Se encontrou dados.
				if (cr != null && cr.moveToFirst()) {

					for (int i = 0; i < cr.getCount() ; i++) {
						listDevolucao.add(cr.getInt(cr.getColumnIndexOrThrow("_id")));
						cr.moveToNext();	

					}
				}
				cr.close();

			} catch (Exception e) { 
				listDevolucao = null;
			}
			return listDevolucao;
		}
	
	
	/**
	 * Sets PROMISSORIA_EMITIDA to 1 on each listed order of the client that has TIPO_OPERACAO '3',
	 * one UPDATE per id. The result is only the last UPDATE's: with ids 7, 8, 9 where 7 fails and
	 * 9 succeeds, it returns true. A null or empty list returns false, as does an exception.
	 */
	public boolean setEmissaoPromissoriaComDevolucao(NegCliente negCliente, List<Integer> listIdPedidos) {
		boolean res = true;

		if (listIdPedidos!=null) {
			try {
				if (listIdPedidos.size() >0 ) {
					StringBuilder sql;
					
					for (int i=0; i< listIdPedidos.size(); i++) {
							sql = new StringBuilder();
							sql.delete(0, sql.length());
							
							sql.append("UPDATE PEDCAD SET ");
							sql.append("PROMISSORIA_EMITIDA =  1 ");
							sql.append("WHERE EMP_ID     		  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"         +	
								                    " AND ROTA      	  LIKE '" + negCliente.getNegRota().getId() + "'" +	
								                    " AND CLIENTE  		  LIKE '" + negCliente.getId() + "'"			   +
								                    " AND TIPO_OPERACAO   LIKE '3' AND _id        = " + String.valueOf(listIdPedidos.get(i)));

							// Each result overwrites the previous one, so earlier failures are not
							// reported.
							res = perPadrao.doExecutarSqlPadrao(sql.toString());
						}
					return res;
				} else {
					res = false;
				}
			} catch (Exception e) {			
				res = false;
			}
		} else {
			res = false;
		}
		return res;
	}
	
	
	/**
	 * Marks the listed settlements as printed by setting ACERTO_IMPRESSO to 1, which removes them
	 * from getListaDeAcertosNaoImpresso. Rows are matched by client, date and document number
	 * rather than _id, so every row of that client sharing both values is marked. The return value
	 * follows the same last-result rule as setEmissaoPromissoriaComDevolucao.
	 */
	public boolean setsStatusImpressaoAcerto(List<NegAcerto> listaAcerto, NegCliente negCliente) {
		boolean res = true;
		if (listaAcerto!=null) {
			try {
				if (listaAcerto.size() >0 ) {
					StringBuilder sql;
					
					for (int i=0; i< listaAcerto.size(); i++) {
							sql = new StringBuilder();
							sql.delete(0, sql.length());
							
							sql.append("UPDATE ACERTO SET ");
							sql.append("ACERTO_IMPRESSO = 1");
							sql.append(" WHERE  EMP_ID         LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
											+ " AND ROTA_ID       LIKE '" + negCliente.getNegRota().getId() 		+ "'"
									        + " AND CLIENTE_ID    LIKE '" + negCliente.getId() 			+ "'"	

									        + " AND DATA       LIKE '" + escaparAspas(listaAcerto.get(i).getData()) 			+ "'"
									        + " AND NR_DOCUMENTO        LIKE '" + escaparAspas(listaAcerto.get(i).getNumeroDocumento()) + "'");
							res = perPadrao.doExecutarSqlPadrao(sql.toString());
						}
					return res;
				} else {
					res = false;
				}
			} catch (Exception e) {			
				res = false;
			}
		} else {
			res = false;
		}
		return res;
	}
	
	

}
