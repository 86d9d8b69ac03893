/*
 * Reads and updates order data for one client in the app's local database, filtering every query
 * by the client's company, route and client ids taken from a NegCliente. Each method builds its
 * WHERE text by concatenation, passes the id values through literalSql, runs it through the shared
 * PerPadrao helper and turns the cursor into ResumoPedido objects, NegPedidoItem objects, a summed
 * double or a boolean. Failures are caught and swallowed, so callers get a default instead of an
 * exception: an empty or partly filled list, null, 0 or false. The only state is the context and
 * the PerPadrao built from it in the constructor.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Order tables are joined with OPERACAO on company, route and operation id, and only rows with
 * MOTIVONC equal to '0' are read by the methods that filter on it.
 */
public class PerResumoPedido {

	Context context = null;
	/**
	 * Every query and update in this class goes through this one helper, created once per instance
	 * from the context.
	 */
	PerPadrao perPadrao = null;
	
	public PerResumoPedido(Context context){
		this.context = context;
		this.perPadrao = new PerPadrao(this.context);
	}

	/**
	 * Doubles each single quote so a value cannot end the SQL string literal early; for example
	 * O'Brien becomes O''Brien. String.valueOf turns a null into the text "null", and a number
	 * keeps its Java text form, so 15.0 stays "15.0".
	 */
	private static String literalSql(Object valor){
		return String.valueOf(valor).replace("'", "''");
	}
		/**
		 * Reads FL_ENVIO of the first matching PEDCAD row and reports true only when it is exactly
		 * "S". No match, a null FL_ENVIO (the equals call then throws and is caught) or any other
		 * error all yield false.
		 */
		public boolean isPedidoEnviado(NegCliente negCliente){
			boolean isPedidoEnviado = false;
			try{
				Cursor cursor = perPadrao.doExecutarQuery("PEDCAD", new String[]{"PEDCAD.FL_ENVIO"},
						"     PEDCAD.EMP_ID  LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
						"PEDCAD.ROTA    LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
						"PEDCAD.CLIENTE LIKE '"+literalSql(negCliente.getId())+"'", null, null, null, null);
				if(cursor != null && cursor.moveToFirst()){
					// Only the first row is looked at, so if the client has several orders, just
					// one of them decides the result.
					isPedidoEnviado = (cursor.getString(cursor.getColumnIndexOrThrow("FL_ENVIO")).equals("S")) ? true : false;
					cursor.close();
				}
			}catch(Exception e){
			}
			return isPedidoEnviado;
		}

		/** Comandos**/
		public boolean doDesmarcarFlagPositivado(NegCliente negCliente){
			// Starts true and turns false only when the update throws, so true does not mean a row
			// was actually changed.
			boolean isDesmarcarFlagPositivado = true;
			try{
				 // Clears POSITIVADO to an empty string for this client; the NOT LIKE '' filter
				 // skips rows that are already empty, so running it twice changes nothing the
				 // second time.
				 perPadrao.doExecutarScriptsNovos("UPDATE CLIENTES " +
						"SET POSITIVADO = '' " +
						"WHERE      EMP_ID  LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' " +
						"AND ROTA    LIKE '"+literalSql(negCliente.getNegRota().getId())+"' " +
						"AND _id     LIKE '"+literalSql(negCliente.getId())+"' " +
						"AND POSITIVADO NOT LIKE '' ");
			}catch(Exception e){
				isDesmarcarFlagPositivado = false;
			}
			return isDesmarcarFlagPositivado;
		}
		/** Consultas**/
	public List<ResumoPedido> getListaDePedidos(NegCliente negCliente){
		// An exception mid-loop is caught after earlier rows were added, so the caller may receive
		// a partial list rather than an empty one.
		List<ResumoPedido> resumoPedidos = new ArrayList<ResumoPedido>();
		try{
			// Excludes orders whose BONIF_ESCALONADA is 'S'; in SQL a NULL BONIF_ESCALONADA also
			// fails the != test, so those rows are left out as well.
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"PEDCAD._id","OPERACAO.NOME","PEDCAD.SALDO_OP","PEDCAD.SALDO_VALOR","PEDCAD.VALOR_TOT", "PEDCAD.DATA", "PEDCAD.EMITE_NFE_SIMPLIFICADA", "PEDCAD.PEDIDO_FATURADO","IFNULL(PEDCAD.PROMISSORIA_EMITIDA,0) AS PROMISSORIA_EMITIDA", "FL_ENVIO", "PEDCAD.TIPO_OPERACAO"},
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA     = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO = OPERACAO._id     AND " +			
					"PEDCAD.EMP_ID   LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA     LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE  LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"PEDCAD.MOTIVONC LIKE '0' AND " +
					"PEDCAD.BONIF_ESCALONADA != 'S' ", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				// moveToFirst already put the cursor on row 0, so each pass reads the current row
				// and then advances; the count bounds the loop instead of moveToNext's return
				// value.
				for(int position = 0; position < cursor.getCount(); position++){
					ResumoPedido resumoPedido = new ResumoPedido();
					resumoPedido.setNegCliente(negCliente);
					resumoPedido.setNomeOperacao((cursor.getString(cursor.getColumnIndexOrThrow("NOME"))));
					resumoPedido.setDataPedido(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
					resumoPedido.setIdTipoOperacao((cursor.getInt(cursor.getColumnIndexOrThrow("TIPO_OPERACAO"))));
					resumoPedido.setIdPedido(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
					resumoPedido.setValorTotalPedido(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("VALOR_TOT"))));
					resumoPedido.setDanfeEmitido((cursor.getString(cursor.getColumnIndexOrThrow("EMITE_NFE_SIMPLIFICADA")).equals("S")) ? true : false);
					resumoPedido.setPedidoFaturado((cursor.getString(cursor.getColumnIndexOrThrow("PEDIDO_FATURADO")).equals("S")) ? true : false);
					// IFNULL in the query maps a missing value to 0, and only the value 1 counts
					// as emitted, so 0, NULL or 2 all give false.
					resumoPedido.setPromissoriaEmitida((cursor.getInt(cursor.getColumnIndexOrThrow("PROMISSORIA_EMITIDA")) == 1) ? true : false);
					// A null SALDO_OP is stored as an empty string here, unlike the other list
					// methods, which keep the null.
					resumoPedido.setOperacaoSaldo((cursor.getString(cursor.getColumnIndexOrThrow("SALDO_OP"))!=null)?cursor.getString(cursor.getColumnIndexOrThrow("SALDO_OP")):"");
					resumoPedido.setValorSaldo(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("SALDO_VALOR"))));
					// FL_ENVIO "P" marks the order as blocked; a null FL_ENVIO makes equals throw,
					// which ends the loop and returns the rows read so far.
					resumoPedido.setBloqueado((cursor.getString(cursor.getColumnIndexOrThrow("FL_ENVIO")).equals("P"))?true:false);
					resumoPedidos.add(resumoPedido);
					 cursor.moveToNext();
				}
			    cursor.close();
			}
		
		}catch(Exception e){
		}
		return resumoPedidos;
	}

	/**
	 * Runs the same join and WHERE clause as getListaDePedidos, so it returns the same rows; the
	 * one difference in mapping is that SALDO_OP is stored as read, null included.
	 */
	public List<ResumoPedido> getListaDePedidosVendaComItensComboEscalonado(NegCliente negCliente){
		List<ResumoPedido> resumoPedidos = new ArrayList<ResumoPedido>();
		try{
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"PEDCAD._id","OPERACAO.NOME","PEDCAD.SALDO_OP","PEDCAD.SALDO_VALOR","PEDCAD.VALOR_TOT", "PEDCAD.DATA", "PEDCAD.EMITE_NFE_SIMPLIFICADA", "PEDCAD.PEDIDO_FATURADO","IFNULL(PEDCAD.PROMISSORIA_EMITIDA,0) AS PROMISSORIA_EMITIDA", "FL_ENVIO", "PEDCAD.TIPO_OPERACAO"},
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA     = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO = OPERACAO._id     AND " +			
					"PEDCAD.EMP_ID   LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA     LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE  LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"PEDCAD.MOTIVONC LIKE '0' AND " +
					"PEDCAD.BONIF_ESCALONADA != 'S' ", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				for(int position = 0; position < cursor.getCount(); position++){
					ResumoPedido resumoPedido = new ResumoPedido();
					resumoPedido.setNegCliente(negCliente);
					resumoPedido.setNomeOperacao((cursor.getString(cursor.getColumnIndexOrThrow("NOME"))));
					resumoPedido.setDataPedido(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
					resumoPedido.setIdTipoOperacao((cursor.getInt(cursor.getColumnIndexOrThrow("TIPO_OPERACAO"))));
					resumoPedido.setIdPedido(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
					resumoPedido.setValorTotalPedido(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("VALOR_TOT"))));
					resumoPedido.setDanfeEmitido((cursor.getString(cursor.getColumnIndexOrThrow("EMITE_NFE_SIMPLIFICADA")).equals("S")) ? true : false);
					resumoPedido.setPedidoFaturado((cursor.getString(cursor.getColumnIndexOrThrow("PEDIDO_FATURADO")).equals("S")) ? true : false);
					resumoPedido.setPromissoriaEmitida((cursor.getInt(cursor.getColumnIndexOrThrow("PROMISSORIA_EMITIDA")) == 1) ? true : false);
					resumoPedido.setOperacaoSaldo(cursor.getString(cursor.getColumnIndexOrThrow("SALDO_OP")));
					resumoPedido.setValorSaldo(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("SALDO_VALOR"))));
					resumoPedido.setBloqueado((cursor.getString(cursor.getColumnIndexOrThrow("FL_ENVIO")).equals("P"))?true:false);
					resumoPedidos.add(resumoPedido);
					 cursor.moveToNext();
				}
			    cursor.close();
			}
		
		}catch(Exception e){
		}
		return resumoPedidos;
	}

	
	/**
	 * Same mapping as getListaDePedidos, but rows are chosen by TIPO_OPERACAO being '2' rather
	 * than by BONIF_ESCALONADA, so orders flagged as escalonated bonus are included here.
	 */
	public List<ResumoPedido> getListaDePedidosBonificacao(NegCliente negCliente){
		List<ResumoPedido> resumoPedidos = new ArrayList<ResumoPedido>();
		try{
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"PEDCAD._id","OPERACAO.NOME","PEDCAD.SALDO_OP","PEDCAD.SALDO_VALOR","PEDCAD.VALOR_TOT", "PEDCAD.DATA", "PEDCAD.EMITE_NFE_SIMPLIFICADA", "PEDCAD.PEDIDO_FATURADO","IFNULL(PEDCAD.PROMISSORIA_EMITIDA,0) AS PROMISSORIA_EMITIDA", "FL_ENVIO", "PEDCAD.TIPO_OPERACAO"},
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA     = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO = OPERACAO._id     AND " +			
					"PEDCAD.EMP_ID   LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA     LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE  LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"PEDCAD.MOTIVONC LIKE '0' AND " +
					"PEDCAD.TIPO_OPERACAO LIKE '2' ", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				for(int position = 0; position < cursor.getCount(); position++){
					ResumoPedido resumoPedido = new ResumoPedido();
					resumoPedido.setNegCliente(negCliente);
					resumoPedido.setNomeOperacao((cursor.getString(cursor.getColumnIndexOrThrow("NOME"))));
					resumoPedido.setDataPedido(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
					resumoPedido.setIdTipoOperacao((cursor.getInt(cursor.getColumnIndexOrThrow("TIPO_OPERACAO"))));
					resumoPedido.setIdPedido(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
					resumoPedido.setValorTotalPedido(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("VALOR_TOT"))));
					resumoPedido.setDanfeEmitido((cursor.getString(cursor.getColumnIndexOrThrow("EMITE_NFE_SIMPLIFICADA")).equals("S")) ? true : false);
					resumoPedido.setPedidoFaturado((cursor.getString(cursor.getColumnIndexOrThrow("PEDIDO_FATURADO")).equals("S")) ? true : false);
					resumoPedido.setPromissoriaEmitida((cursor.getInt(cursor.getColumnIndexOrThrow("PROMISSORIA_EMITIDA")) == 1) ? true : false);
					resumoPedido.setOperacaoSaldo(cursor.getString(cursor.getColumnIndexOrThrow("SALDO_OP")));
					resumoPedido.setValorSaldo(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("SALDO_VALOR"))));
					resumoPedido.setBloqueado((cursor.getString(cursor.getColumnIndexOrThrow("FL_ENVIO")).equals("P"))?true:false);
					resumoPedidos.add(resumoPedido);
					 cursor.moveToNext();
				}
			    cursor.close();
			}
		
		}catch(Exception e){
		}
		return resumoPedidos;
	}

	
	/**
	 * Looks up one order of the client by its id; returns null when nothing matches or an error
	 * occurs. FL_ENVIO is not selected, so the blocked flag is left at whatever ResumoPedido
	 * defaults to.
	 */
	public ResumoPedido getPedido(NegCliente negCliente, String idPedido){
		ResumoPedido resumoPedido = null;
		try{
			// The id goes through literalSql like the other values, so a null idPedido is matched
			// as the text "null".
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"PEDCAD._id","OPERACAO.NOME","PEDCAD.SALDO_OP","PEDCAD.SALDO_VALOR","PEDCAD.VALOR_TOT", "PEDCAD.DATA", "PEDCAD.EMITE_NFE_SIMPLIFICADA", "PEDCAD.PEDIDO_FATURADO","IFNULL(PEDCAD.PROMISSORIA_EMITIDA,0) AS PROMISSORIA_EMITIDA", "PEDCAD.TIPO_OPERACAO"},
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA     = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO = OPERACAO._id     AND " +			
					"PEDCAD.EMP_ID   LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA     LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE  LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"PEDCAD.MOTIVONC LIKE '0' AND " +
					"PEDCAD._id LIKE '"+literalSql(idPedido)+"' AND " +
					"PEDCAD.BONIF_ESCALONADA != 'S' ", null, null, null, null);
			// Only the first row is mapped; with no ORDER BY, which row that is when several match
			// is up to the database.
			if(cursor != null && cursor.moveToFirst()){
					resumoPedido = new ResumoPedido();
					resumoPedido.setNegCliente(negCliente);
					resumoPedido.setNomeOperacao((cursor.getString(cursor.getColumnIndexOrThrow("NOME"))));
					resumoPedido.setDataPedido(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
					resumoPedido.setIdTipoOperacao((cursor.getInt(cursor.getColumnIndexOrThrow("TIPO_OPERACAO"))));
					resumoPedido.setIdPedido(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
					resumoPedido.setValorTotalPedido(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("VALOR_TOT"))));
					resumoPedido.setDanfeEmitido((cursor.getString(cursor.getColumnIndexOrThrow("EMITE_NFE_SIMPLIFICADA")).equals("S")) ? true : false);
					resumoPedido.setPedidoFaturado((cursor.getString(cursor.getColumnIndexOrThrow("PEDIDO_FATURADO")).equals("S")) ? true : false);
					resumoPedido.setPromissoriaEmitida((cursor.getInt(cursor.getColumnIndexOrThrow("PROMISSORIA_EMITIDA")) == 1) ? true : false);
					resumoPedido.setOperacaoSaldo(cursor.getString(cursor.getColumnIndexOrThrow("SALDO_OP")));
					resumoPedido.setValorSaldo(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("SALDO_VALOR"))));
					cursor.close();
			}
		}catch(Exception e){
		}
	return resumoPedido;
	}

	/**
	 * Returns the client's order with BONIF_ESCALONADA equal to 'S', or null if there is none or
	 * the query fails. Neither SALDO column is selected, so the balance fields of the result are
	 * never set.
	 */
	public ResumoPedido getPedidoBonificacaoEscalonada(NegCliente negCliente){
		ResumoPedido resumoPedido = null;
		try{
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"PEDCAD._id","OPERACAO.NOME","PEDCAD.VALOR_TOT", "PEDCAD.DATA", "PEDCAD.EMITE_NFE_SIMPLIFICADA", "PEDCAD.PEDIDO_FATURADO","IFNULL(PEDCAD.PROMISSORIA_EMITIDA,0) AS PROMISSORIA_EMITIDA", "PEDCAD.TIPO_OPERACAO"},
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA     = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO = OPERACAO._id     AND " +			
					"PEDCAD.EMP_ID   LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA     LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE  LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"PEDCAD.MOTIVONC LIKE '0' AND " +
					"PEDCAD.BONIF_ESCALONADA = 'S' ", null, null, null, null);
			// Several escalonated bonus orders would still produce a single result, taken from
			// whichever row the cursor returns first.
			if(cursor != null && cursor.moveToFirst()){
					resumoPedido = new ResumoPedido();
					resumoPedido.setNegCliente(negCliente);
					resumoPedido.setNomeOperacao((cursor.getString(cursor.getColumnIndexOrThrow("NOME"))));
					resumoPedido.setDataPedido(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
					resumoPedido.setIdTipoOperacao((cursor.getInt(cursor.getColumnIndexOrThrow("TIPO_OPERACAO"))));
					resumoPedido.setIdPedido(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
					resumoPedido.setValorTotalPedido(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("VALOR_TOT"))));
					resumoPedido.setDanfeEmitido((cursor.getString(cursor.getColumnIndexOrThrow("EMITE_NFE_SIMPLIFICADA")).equals("S")) ? true : false);
					resumoPedido.setPedidoFaturado((cursor.getString(cursor.getColumnIndexOrThrow("PEDIDO_FATURADO")).equals("S")) ? true : false);
					resumoPedido.setPromissoriaEmitida((cursor.getInt(cursor.getColumnIndexOrThrow("PROMISSORIA_EMITIDA")) == 1) ? true : false);
					cursor.close();
			}
		}catch(Exception e){
		}
	return resumoPedido;
	}

	/** Funcoes soma valor venda*/
	public double getValorPedidosVenda(NegCliente negCliente){
		// Stays 0 when the query throws or returns no row.
		double valorPedidosVenda = 0;
		try{
			// Adds VALOR_TOT over every valid order of the client whose operation has TIPO_OPER 1,
			// whatever its DIAS. SUM over no rows still returns one row holding NULL, and that
			// null text is what reaches converterStringToDouble.
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
					"     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA        = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO    = OPERACAO._id     AND " +
					"PEDCAD.EMP_ID      LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA        LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE     LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"OPERACAO.TIPO_OPER = 1  AND " +
					"PEDCAD.MOTIVONC    LIKE '0'", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				valorPedidosVenda = srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("TOTAL")));
				cursor.close();
			}
		}catch(Exception e){
		}
		return valorPedidosVenda;
	}
	
	/**
	 * Sums the client's balances for TIPO_OPER 1 orders; the balance is built by joining SALDO_OP
	 * and SALDO_VALOR as text and casting the result to a number.
	 */
	public double getValorFlexivel(NegCliente negCliente){
		double valorFlexivel = 0;
		try{
			// If SALDO_OP were '-' and SALDO_VALOR '12.5', the joined text '-12.5' casts to -12.5.
			// When either column is NULL the joined value is NULL, IFNULL turns it into '0', and
			// that row adds nothing.
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"SUM(CAST(IFNULL(PEDCAD.SALDO_OP || PEDCAD.SALDO_VALOR, '0') as decimal)) AS TOTAL"},
					"     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA        = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO    = OPERACAO._id     AND " +
					"PEDCAD.EMP_ID      LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA        LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE     LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"OPERACAO.TIPO_OPER = 1  AND " +
					"PEDCAD.MOTIVONC    LIKE '0'", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				valorFlexivel = srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("TOTAL")));
				cursor.close();
			}
		}catch(Exception e){
		}
		return valorFlexivel;
	}
	
	
	
	/**
	 * Returns the largest DIAS among operations used by the client's valid TIPO_OPER 1 orders,
	 * counting only operations with DIAS above 0; it is returned as a double, so 30 becomes 30.0.
	 */
	public double getDiasOperacaoVendaAPrazo(NegCliente negCliente){
		double dias = 0;
		try{
			// The tab inside the DIAS condition is only whitespace to SQL. MAX over no rows yields
			// a single NULL, handled the same way as the sums in this class.
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"MAX(OPERACAO.DIAS) AS DIAS"},
					"     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA        = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO    = OPERACAO._id     AND " +
					"OPERACAO.TIPO_OPER = 1  AND " +
					"OPERACAO.DIAS    \t > 0   AND " +
					"PEDCAD.EMP_ID      LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA        LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE     LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"PEDCAD.MOTIVONC    LIKE '0'", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				dias = srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("DIAS")));
				cursor.close();
			}
		}catch(Exception e){
		}
		return dias;
	}
	
	/** Funcoes soma valor venda */
	public double getValorPedidosVendaAPrazo(NegCliente negCliente){
		// Uses the same filter as getDiasOperacaoVendaAPrazo, so the total and the maximum days
		// always refer to the same set of orders.
		double valorPedidosVenda = 0;
		try{
			// Orders with DIAS of 0, a negative DIAS or a NULL DIAS are left out; with
			// getTotalPedidosAVista taking DIAS = 0, the two totals add up to getValorPedidosVenda
			// only when no such order has a negative or NULL DIAS.
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
					"     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA        = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO    = OPERACAO._id     AND " +
					"OPERACAO.TIPO_OPER = 1  AND " +
					"OPERACAO.DIAS    \t > 0   AND " +
					"PEDCAD.EMP_ID      LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA        LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE     LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"PEDCAD.MOTIVONC    LIKE '0'", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				valorPedidosVenda = srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("TOTAL")));
				cursor.close();
			}
		}catch(Exception e){
		}
		return valorPedidosVenda;
	}
	
	/**
	 * Same credit-sale total as getValorPedidosVendaAPrazo, but read from PEDLOG with no join:
	 * operation type and days come from the log row's own OPERACAO_TIPO and OPERACAO_DIAS columns.
	 */
	public double getValorPedidosVendaAPrazoLog(NegCliente negCliente, String dataPedido){
		double valorPedidosVenda = 0;
		try{
			// DATA is compared with LIKE against the given text, so only exact text matches count
			// unless the date text itself holds % or _.
			Cursor cursor = perPadrao.doExecutarQuery("PEDLOG", new String[]{"SUM(VALOR_TOTAL) AS TOTAL"},
					"     PEDLOG.EMP_ID      LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDLOG.ROTA        LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDLOG.CLIENTE     LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"PEDLOG.OPERACAO_TIPO = 1  AND " +
					"PEDLOG.OPERACAO_DIAS > 0  AND " +
					"PEDLOG.MOTIVONC  LIKE '0' AND " +
					"PEDLOG.DATA      LIKE   '"+literalSql(dataPedido)+"'", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				valorPedidosVenda = srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("TOTAL")));
				cursor.close();
			}
		}catch(Exception e){
		}
		return valorPedidosVenda;
	}

	/** Funcoes soma valor venda */
	public double getTotalPedidosAVista(NegCliente negCliente){
		// Sums VALOR_TOT of the client's TIPO_OPER 1 orders whose operation has DIAS exactly 0;
		// for example, orders of 100 and 50 under a DIAS 0 operation and one of 80 under DIAS 30
		// give 150.
		double valorPedidosVenda = 0;
		try{
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
					"     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA        = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO    = OPERACAO._id     AND " +
					"PEDCAD.EMP_ID      LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA        LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE     LIKE '"+literalSql(negCliente.getId())+"' AND " +
					"OPERACAO.TIPO_OPER  = 1  AND " +
					"OPERACAO.DIAS    \t  = 0   AND "+
					"PEDCAD.MOTIVONC LIKE '0'", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				valorPedidosVenda = srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("TOTAL")));
				cursor.close();
			}
		}catch(Exception e){
		}
		return valorPedidosVenda;
	}
	
	
	/** Funcoes soma valor devolucao */
	public double getPedidosDevolucao(NegCliente negCliente){
		// Stays 0 when the query fails or yields no total.
		double valorPedidosDevolucao = 0;
		try{
			// Selects operations of TIPO_OPER 3 instead of 1; otherwise the join and client
			// filters match the sale totals above.
			Cursor cursor = perPadrao.doExecutarQuery("PEDCAD, OPERACAO", new String[]{"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
					"     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND " +
					"PEDCAD.ROTA \t\t = OPERACAO.ROTA    AND " +
					"PEDCAD.OPERACAO \t = OPERACAO._id     AND " +
					"OPERACAO.TIPO_OPER = 3                AND " +
					"PEDCAD.EMP_ID \t LIKE '"+literalSql(negCliente.getNegRota().getNegEmpresa().getId())+"' AND " +
					"PEDCAD.ROTA \t\t LIKE '"+literalSql(negCliente.getNegRota().getId())+"' AND " +
					"PEDCAD.CLIENTE \t LIKE '"+literalSql(negCliente.getId())+"' AND " +					
					"PEDCAD.MOTIVONC \t LIKE '0'", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				valorPedidosDevolucao = srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("TOTAL")));
				cursor.close();
			}
		}catch(Exception e){
		}
		return valorPedidosDevolucao;
	}
	
	/**
	 * Lists the PEDITEM rows of one order, identified by the client inside resumoPedido and its
	 * order id. Each item gets only quantity, product id and that same client; the other selected
	 * columns are not read.
	 */
	public List<NegPedidoItem> getItensDevolucao(ResumoPedido resumoPedido){
		List<NegPedidoItem>  listaItensDevolucao = new ArrayList<NegPedidoItem>();
		try{
			// The order id is cast to double before literalSql, so an id of 15 is written into the
			// SQL as '15.0', which is the text PEDIDO is compared against.
			Cursor cursor = perPadrao.doExecutarQuery("PEDITEM", new String[]{"QTDE, EMP_ID, ROTA, PEDIDO, PRODUTO, CLIENTE"},
					" EMP_ID \t LIKE '"+literalSql(resumoPedido.getNegCliente().getNegRota().getNegEmpresa().getId())+"' AND " +
					"ROTA \t\t LIKE '"+literalSql(resumoPedido.getNegCliente().getNegRota().getId())+"' AND " +
					"CLIENTE \t LIKE '"+literalSql(resumoPedido.getNegCliente().getId())+"' AND " +
					"PEDIDO \t LIKE '"+literalSql((double) resumoPedido.getIdPedido())+"'", null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				// Same cursor walk as the order lists: start on row 0, read, then advance once per
				// counted row.
				for(int position = 0; position < cursor.getCount(); position++){
					NegPedidoItem neg = new NegPedidoItem();
					neg.setQuantidade(cursor.getDouble(cursor.getColumnIndexOrThrow("QTDE")));
					neg.setNegCliente(resumoPedido.getNegCliente());
					neg.setIdProduto(cursor.getString(cursor.getColumnIndexOrThrow("PRODUTO")));
					listaItensDevolucao.add(neg);
					cursor.moveToNext();
					}
				cursor.close();
			}
		}catch(Exception e){
			e.getMessage();
		}
		// Empty when the order has no items or the query fails; a failure partway through leaves
		// the items already read in the list.
		return listaItensDevolucao;
	}
	
}
