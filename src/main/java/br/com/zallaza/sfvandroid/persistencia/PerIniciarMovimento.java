/*
 * Prepares the local database for a new work period by logging the event in LOG_SISTEMA and
 * clearing order, survey, settlement and invoice data, either for one company and route or for
 * every route. The route version first checks that the route has PEDCAD or PESQ_R rows and that
 * WEBSERVICE_LOG holds no entry for it in a status other than E or M. It then copies all PEDCAD
 * and PEDITEM rows into REPL_PEDCAD and REPL_PEDITEM before deleting anything. All SQL goes
 * through the PerPadrao instance built in the constructor, with values quoted by sqlTexto, and
 * getListaDeDataDosPedidos reads order dates back from both the copied and current order tables.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.zallaza.sfvandroid.classe.SincroniaStatus;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerIniciarMovimento
{
	Context context = null;
	PerPadrao perPadrao = null;

	
	
	public PerIniciarMovimento(Context context)
	{
		this.context=context;
		perPadrao = new PerPadrao(context);
	}
	
	/**
	 * Turns any value into SQL text with String.valueOf and sqlEscapeString, which wraps it in
	 * single quotes and doubles inner quotes: ab'c becomes 'ab''c', and a null value becomes the
	 * quoted text 'null'.
	 */
	private static String sqlTexto(Object valor)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}
	
	
	/**
	 * Writes a LOG_SISTEMA row with TIPO '1' and clears this route's data, returning true only
	 * when all three checks pass and no statement throws. When a check fails nothing is deleted; a
	 * throw midway skips the remaining statements and returns false.
	 */
	public boolean doIniciarMovimento(NegRota rota)
    {
    	boolean var = false;
    	try 
    	{
    		// The && chain short-circuits, so the copy into the REPL tables runs only after the
    		// route is known to have movement and no pending web service entries, and it must
    		// succeed before the deletes below remove the PEDCAD and PEDITEM rows it copies.
    		if(doVerificarSeExisteMovimento(rota) && 
    		   !doVerificarSeExisteMovimentoNaoEnviado(rota) && 
    		   isVendasReplicadasComSucesso())
    		{
	    		//Registra o evento
	    		perPadrao.doExecutarScriptsNovos("INSERT INTO LOG_SISTEMA(DATA, TIPO) VALUES('"+srvFuncoes.retornarDataHoraAtual()+"', '1')");
	    		// PRE_CADASTRO is emptied for all companies and routes, unlike the route-filtered
	    		// deletes that follow.
	    		perPadrao.doExecutarScriptsNovos("DELETE FROM PRE_CADASTRO");
	    		// From here each statement is limited by LIKE on the quoted company and route ids,
	    		// so rows of other companies and routes stay.
	    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDCAD            WHERE EMP_ID LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND ROTA LIKE "+sqlTexto(rota.getId()));
	    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDITEM           WHERE EMP_ID LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND ROTA LIKE "+sqlTexto(rota.getId()));
	    		// Only this route's sync entries sent automatically or manually are removed; entries
	    		// with any other status are kept.
	    		perPadrao.doExecutarScriptsNovos("DELETE FROM SINCRONIA    \t\tWHERE ID_EMPRESA LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND ID_ROTA LIKE "+sqlTexto(rota.getId())+" AND (ID_STATUS = "+SincroniaStatus.ENVIO_AUTOMATICO+" OR ID_STATUS = "+SincroniaStatus.ENVIO_MANUAL+")");
	    		perPadrao.doExecutarScriptsNovos("DELETE FROM PESQ_R            WHERE EMP_ID LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND ROTA LIKE "+sqlTexto(rota.getId()));
	    		perPadrao.doExecutarScriptsNovos("DELETE FROM ACERTO           WHERE EMP_ID LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND ROTA_ID LIKE "+sqlTexto(rota.getId()));
	    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDIDO_DANFE      WHERE ID_EMPRESA LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND ID_ROTA LIKE "+sqlTexto(rota.getId()));
	    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDIDO_DANFE_GEO  WHERE ID_EMPRESA_GEO LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND ID_ROTA_GEO LIKE "+sqlTexto(rota.getId()));
	    		// The NOT LIKE '' filter limits the reset to this route's clients that currently
	    		// hold a non-empty POSITIVADO.
	    		perPadrao.doExecutarScriptsNovos("UPDATE CLIENTES SET POSITIVADO ='' WHERE EMP_ID  LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND ROTA LIKE "+sqlTexto(rota.getId())+" AND POSITIVADO NOT LIKE ''");
	    		var=true;
    		}
    		
		} 
    	catch (Exception e)
		{}
		return var;
    }
	
    /**
     * Clears data for every company and route with no movement checks and no copy into REPL_PEDCAD
     * or REPL_PEDITEM, logging TIPO '2' where the route version writes '1'. Besides the tables the
     * route version touches, it empties ESTOQUE_CAMINHAO, PEDLOG, SINCRONIA of every status,
     * TABPRECO, the history tables, FINANC and PEDBOLETO. A throw skips the remaining statements
     * and returns false.
     */
    public boolean doIniciarMovimento()
    {
    	boolean var = false;
    	try 
    	{
    		//Registra o evento
    		perPadrao.doExecutarScriptsNovos("INSERT INTO LOG_SISTEMA(DATA, TIPO) VALUES('"+srvFuncoes.retornarDataHoraAtual()+"', '2')");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM PRE_CADASTRO");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDCAD ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDITEM ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM PESQ_R ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM ACERTO ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDIDO_DANFE ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDIDO_DANFE_GEO ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM ESTOQUE_CAMINHAO ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDLOG ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM SINCRONIA ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM TABPRECO ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM HISTORICO_SALDO ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM HISTORICO_ACERTO ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM HISTPEDCAD ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM HISTPEDITEM ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM FINANC ");
    		perPadrao.doExecutarScriptsNovos("DELETE FROM PEDBOLETO ");
    		perPadrao.doExecutarScriptsNovos("UPDATE CLIENTES SET POSITIVADO = ''");
    		var=true;
		} 
    	catch (Exception e)
		{}
		return var;
    }
    
    
    /**
     * Items are copied only after the header copy reports success; a failed header copy returns
     * false without touching REPL_PEDITEM, while a failed item copy leaves the headers already
     * written in REPL_PEDCAD.
     */
    private boolean isVendasReplicadasComSucesso()
    {
    	boolean res = false;
    	if(doReplicarCapa())
    	{
    		res = doReplicarItens();
    	}
    	return res;
    }
    
    
    /**
     * Copies every PEDCAD row, from all companies and routes, into REPL_PEDCAD. Returns false when
     * the query gives no cursor or any step throws; an empty PEDCAD copies nothing and returns true.
     * Rows inserted before a failure stay in REPL_PEDCAD.
     */
    private boolean doReplicarCapa()
    {
    	boolean var = true;
    	try 
    	{
    		Cursor cr = perPadrao.doExecutarQuery("PEDCAD", new String[] {"EMP_ID", "ROTA", "CLIENTE", "_id", "OPERACAO", "TABELA", "DESCONTO", "MOTIVONC", "VALOR_TOT", "DATA"}, null, null, null, null, null);
    		// moveToFirst is false on an empty cursor, so the getCount()==0 test lets an empty
    		// PEDCAD reach the loop, which runs zero times and keeps var true.
    		if ( (cr!=null) && (cr.getCount()==0 || cr.moveToFirst()) )
    		{
    			for (int i=0; i<cr.getCount(); i++)
    			{	
    				// Numeric columns are parsed through srvFuncoes and written into the INSERT
    				// unquoted, while text columns go through sqlTexto; a DESCONTO of "5" is
    				// written as 5.0.
    				int _id = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id")));
    				
    				double desconto = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")));
    				double valor_tot = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT")));
    				
    				String empId = cr.getString(cr.getColumnIndexOrThrow("EMP_ID"));
    				String rota = cr.getString(cr.getColumnIndexOrThrow("ROTA"));
    				String cliente = cr.getString(cr.getColumnIndexOrThrow("CLIENTE"));
    				String operacao = cr.getString(cr.getColumnIndexOrThrow("OPERACAO"));
    				String tabela = cr.getString(cr.getColumnIndexOrThrow("TABELA"));
    				String motivonc = cr.getString(cr.getColumnIndexOrThrow("MOTIVONC"));
    				String data = cr.getString(cr.getColumnIndexOrThrow("DATA"));
    				
    				perPadrao.doExecutarScriptsNovos("INSERT INTO REPL_PEDCAD (EMP_ID, ROTA, CLIENTE, _id, OPERACAO,TABELA, DESCONTO, MOTIVONC, VALOR_TOT, DATA) VALUES ("+sqlTexto(empId)+","+sqlTexto(rota)+","+sqlTexto(cliente)+","+_id+","+sqlTexto(operacao)+","+sqlTexto(tabela)+","+desconto+","+sqlTexto(motivonc)+","+valor_tot+","+sqlTexto(data)+")");
    				
    				cr.moveToNext();
    			}
    			cr.close();
    		}
    		else
    			var= false;
		} 
    	catch (Exception e) 
    	{
			var = false;
		}
    	return var;
    }
    
    
    /**
     * Copies every PEDITEM row into REPL_PEDITEM. An empty PEDITEM copies nothing and returns
     * true.
     */
    private boolean doReplicarItens()
    {
    	boolean var = true;
    	try 
    	{
    		Cursor cr = perPadrao.doExecutarQuery("PEDITEM", new String[] {"EMP_ID", "ROTA", "CLIENTE", "PEDIDO", "PRODUTO", "TABELA", "DESCONTO", "QTDE", "VALOR", "PESO", "_id"}, null, null, null, null, null);
    		// Same empty-cursor rule as the header copy: zero rows skip the loop and keep var
    		// true.
    		if ( (cr!=null) && (cr.getCount()==0 || cr.moveToFirst()) )
    		{
    			for (int i=0; i<cr.getCount(); i++)
    			{	
    				int _id = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id")));
    				
    				String empId = cr.getString(cr.getColumnIndexOrThrow("EMP_ID"));
    				String rota = cr.getString(cr.getColumnIndexOrThrow("ROTA"));
    				String cliente = cr.getString(cr.getColumnIndexOrThrow("CLIENTE"));
    				String produto = cr.getString(cr.getColumnIndexOrThrow("PRODUTO"));
    				String tabela = cr.getString(cr.getColumnIndexOrThrow("TABELA"));
    				
    				// PEDIDO is parsed as an int but held in a double, so an order number "12" is
    				// written into the INSERT as 12.0.
    				double pedido = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("PEDIDO")));
    				double desconto = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")));
    				double qtde = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE")));
    				double peso = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO")));
    				double valor = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
    				
    				perPadrao.doExecutarScriptsNovos("INSERT INTO REPL_PEDITEM (EMP_ID, ROTA, CLIENTE, PEDIDO, PRODUTO,TABELA, DESCONTO, QTDE, VALOR, PESO, _id) VALUES ("+sqlTexto(empId)+","+sqlTexto(rota)+","+sqlTexto(cliente)+","+pedido+","+sqlTexto(produto)+","+sqlTexto(tabela)+","+desconto+","+qtde+","+valor+","+peso+","+_id+")");
    				
    				cr.moveToNext();
    			}
    			cr.close();
    		}
    		else
    			var= false;
		} 
    	catch (Exception e) 
    	{
			var = false;
		}
    	return var;
    }
    
    /**
     * Returns true when at least one WEBSERVICE_LOG row for this company and route has a STATUS
     * other than E or M; no cursor, no rows or a thrown exception give false, which
     * doIniciarMovimento reads as nothing pending.
     */
    private boolean doVerificarSeExisteMovimentoNaoEnviado(NegRota rota)
    {
    	boolean var = false;
    	try 
    	{
    		Cursor cr = perPadrao.doExecutarQuery("WEBSERVICE_LOG", 
				    			 new String[]{"WEBSERVICE_LOG.ID"}, 
				    			 " \t  WEBSERVICE_LOG.STATUS NOT LIKE 'E' " +
				    			 "AND WEBSERVICE_LOG.STATUS NOT LIKE 'M' " +
				    			 "AND WEBSERVICE_LOG.EMP_ID  \tLIKE "+sqlTexto(rota.getNegEmpresa().getId())+" " +
				    			 "AND WEBSERVICE_LOG.ROTA     \tLIKE "+sqlTexto(rota.getId()), 
				    			 null, null, null, null);

    		if ( (cr!=null) && (cr.moveToFirst()) )
    		{
    			var=true;
    			cr.close();
    		}
		} 
    	catch (Exception e){}
    	return var;
    }
    
    /**
     * Reports movement when the route has at least one PEDCAD row or, failing that, at least one
     * PESQ_R row; the PESQ_R query runs only when PEDCAD gives no cursor or no rows, and any
     * exception leaves the result false.
     */
    private boolean doVerificarSeExisteMovimento(NegRota rota)
    {
    	boolean var = false;
    	try 
    	{
    		Cursor cr = perPadrao.doExecutarQuery("PEDCAD", 
    											 new String[]{"PEDCAD._id"}, 
    											 "     PEDCAD.EMP_ID LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND PEDCAD.ROTA   LIKE "+sqlTexto(rota.getId()), 
    											 null, null, null, null);     
    		if (!((cr!=null) && (cr.moveToFirst())) )//Se não tem Pedido...
    		{
    			cr = perPadrao.doExecutarQuery("PESQ_R", 
						  					 new String[]{"PESQ_R.ITEM"}, 
						  					 "     PESQ_R.EMP_ID LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND PESQ_R.ROTA   LIKE "+sqlTexto(rota.getId()), 
						  					 null, null, null, null);
    			if ( (cr!=null) && (cr.moveToFirst()) )
        		{
        			var=true;
        		}
    		}
    		else
    		{
    			var=true;
    		}
    		cr.close();
		} 
    	catch (Exception e){}
    	return var;
    }
    
    /**
     * Returns this route's distinct DATA values: first the sorted dates from REPL_PEDCAD, then
     * PEDCAD dates not already listed, sorted among themselves. With REPL_PEDCAD holding A and C
     * and PEDCAD holding B and C, the result is A, C, B, so the whole list is not necessarily
     * sorted. Empty tables give an empty list; an exception gives null.
     */
    public List<String> getListaDeDataDosPedidos(NegRota rota)
    {
    	ArrayList<String>  lista = new ArrayList<String>();
    	try 
    	{
    		//Tem na tabela onde salva os pedidos replicados
    		Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD", 
    											 new String[]{"DISTINCT DATA"}, 
    											 "     REPL_PEDCAD.EMP_ID LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND REPL_PEDCAD.ROTA   LIKE "+sqlTexto(rota.getId()), 
    											 null, null, null, "DATA");     
    		if ( (cr!=null) && (cr.moveToFirst()) )
    		{
    			for(int i=0; i<cr.getCount(); i++)
    			{
    				lista.add(cr.getString(cr.getColumnIndexOrThrow("DATA")));
    				cr.moveToNext();
    			}
    			cr.close();
    		}
    		
    		//Tem na tabela onde salva os pedidos cadastrado que não replicou ainda
    		Cursor cr1 = perPadrao.doExecutarQuery("PEDCAD", 
									 				new String[]{"DISTINCT DATA"}, 
									 				"     PEDCAD.EMP_ID LIKE "+sqlTexto(rota.getNegEmpresa().getId())+" AND PEDCAD.ROTA   LIKE "+sqlTexto(rota.getId()), 
									 				null, null, null, "DATA");     
    		if ( (cr1!=null) && (cr1.moveToFirst()) )
    		{
    			for(int i=0; i<cr1.getCount(); i++)
    			{
    				String data = cr1.getString(cr1.getColumnIndexOrThrow("DATA"));
    				// contains compares strings exactly, keeping a date already taken from
    				// REPL_PEDCAD from being added twice.
    				if(!lista.contains(data))
    					lista.add(data);
    				cr1.moveToNext();
    			}
    			cr1.close();
    		}
		} 
    	catch (Exception e){lista = null;}
    	return lista;
    }
    
}
