package br.com.zallaza.sfvandroid.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegEmbalagem;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads packaging lists, prices, quantity ranges and tax rates for order items, and inserts order
 * item rows. Every filter value goes through sqlTexto or sqlNumero before being concatenated into
 * SQL.
 */
public class PerPedidoItem 
{
	/**
	 * Used by the price, rate and insert methods; the list methods create their own local instance
	 * from the context.
	 */
	PerPadrao perPadrao = null;
	
/************* LISTA DE EMBALAGENS *********************************************************************************/
	public List<NegEmbalagem> getListaDeEmbalagens(Context context, NegRota negRota, int ordenaPorCodigo, String idTabPreco)
	{
    	PerPadrao perPadrao = new PerPadrao(context);
    	Cursor cr = null;
    	List<NegEmbalagem> lista = new ArrayList<NegEmbalagem>();
    	NegEmbalagem negEmbalagem = null;
    	String ordenacao = "G.NOME";
    	// Left-pads the id to ten characters so numeric ids sort by value as text: "12" becomes
    	// "0000000012" and sorts before "0000000100". Ids longer than ten characters keep only
    	// their last ten.
    	if (ordenaPorCodigo == 1) {ordenacao = "substr('0000000000' || G._id, -10, 10)";}
     	try {
    		cr = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T", 
    									   new String[]{"G._id AS _id","G.NOME AS NOME "},  
    									   "     G.EMP_ID LIKE "+ sqlTexto(negRota.getNegEmpresa().getId()) +" AND G.ROTA   LIKE "+ sqlTexto(negRota.getId()) +" AND G.TABELA LIKE '8' "                       // CABEÇALHO
    									 + " AND P.EMBALAGEM = G._id "                                                                           // RELACIONAMENTO ENTRE TABELAS
    									 + " AND P.EMP_ID = G.EMP_ID  AND T.EMP_ID  = P.EMP_ID  AND T.ROTA    = P.ROTA  AND T.PRODUTO = P._id " // RELACIONAMENTO ENTRE TABELAS
    									 + " AND T._id     LIKE "+ sqlTexto(idTabPreco) +" AND P.ROTA = G.ROTA "                                          // FILTROS DA TABELAPREÇO
    									 + " GROUP BY G._id, G.NOME "
    									 ,null, null, null, ordenacao);
    		if(cr != null && cr.moveToFirst())
    		{
    			// Reads every row; moveToFirst above already positioned on row 0.
    			for(int i = 0; i < cr.getCount(); i++)
    			{
    				negEmbalagem = new NegEmbalagem();
    				negEmbalagem.setNegRota(negRota);
    				negEmbalagem.setId(cr.getString ( cr.getColumnIndexOrThrow( "_id" )) );
    				negEmbalagem.setDescricao(cr.getString ( cr.getColumnIndexOrThrow( "NOME" )) );
					lista.add(negEmbalagem);
    				cr.moveToNext();
    			}
    			cr.close();
    		}
		} catch (Exception e) {lista = null;}
     	return lista;
 	}

    /**
     * Like getListaDeEmbalagens, but also requires a matching ESTOQUE_CAMINHAO row for the
     * product.
     */
    public List<NegEmbalagem> getListaDeEmbalagensManifesto(Context context, NegRota negRota, int ordenaPorCodigo, String idTabPreco)
    {
        PerPadrao perPadrao = new PerPadrao(context);
        Cursor cr = null;
        List<NegEmbalagem> lista = new ArrayList<NegEmbalagem>();
        NegEmbalagem negEmbalagem = null;
        String ordenacao = "G.NOME";
        if (ordenaPorCodigo == 1) {ordenacao = "substr('0000000000' || G._id, -10, 10)";}
        try {
            cr = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T, ESTOQUE_CAMINHAO E",
                    new String[]{"G._id AS _id","G.NOME AS NOME "},
                    "     G.EMP_ID LIKE "+ sqlTexto(negRota.getNegEmpresa().getId()) +" AND G.ROTA   LIKE "+ sqlTexto(negRota.getId()) +" AND G.TABELA LIKE '8' "                       // CABEÇALHO
                            + " AND P.EMBALAGEM = G._id "                                                                             // RELACIONAMENTO ENTRE TABELAS
                            + " AND P.EMP_ID = G.EMP_ID  AND T.EMP_ID  = P.EMP_ID "                                                   // RELACIONAMENTO ENTRE TABELAS
                            + " AND P.EMP_ID = E.EMP_ID  AND P.ROTA = E.ROTA  AND P._id = E.PRODUTO  "                              // RELACIONAMENTO ENTRE TABELAS
                            + " AND T.ROTA    = P.ROTA  AND T.PRODUTO = P._id  AND T._id     LIKE "+ sqlTexto(idTabPreco) +" AND P.ROTA = G.ROTA "      // FILTROS DA TABELAPREÇO
                            + " GROUP BY G._id, G.NOME "
                    ,null, null, null, ordenacao);

            if(cr != null && cr.moveToFirst())
            {
                for(int i = 0; i < cr.getCount(); i++)
                {
                    negEmbalagem = new NegEmbalagem();
                    negEmbalagem.setNegRota(negRota);
                    negEmbalagem.setId(cr.getString ( cr.getColumnIndexOrThrow( "_id" )) );
                    negEmbalagem.setDescricao(cr.getString ( cr.getColumnIndexOrThrow( "NOME" )) );
                    lista.add(negEmbalagem);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {lista = null;}
        return lista;
    }

	/**
	 * Like getListaDeEmbalagens, but restricted to products found in HISTPEDITEM for the given
	 * client and order.
	 */
	public List<NegEmbalagem> getListaDeEmbalagensUltimoPedido(Context context, NegRota negRota, int ordenaPorCodigo, String idTabPreco, String idCliente, String ultimoPedido)
	{
    	PerPadrao perPadrao = new PerPadrao(context);
    	Cursor cr = null;
    	List<NegEmbalagem> lista = new ArrayList<NegEmbalagem>();
    	NegEmbalagem negEmbalagem = null;
    	String ordenacao = "G.NOME";
    	if (ordenaPorCodigo == 1) {ordenacao = "substr('0000000000' || G._id, -10, 10)";}
     	try {
    		cr = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T, HISTPEDITEM HIST", 
    									   new String[]{"G._id AS _id","G.NOME AS NOME "},  
    									   "     G.EMP_ID LIKE "+ sqlTexto(negRota.getNegEmpresa().getId()) +" AND G.ROTA   LIKE "+ sqlTexto(negRota.getId()) +" AND G.TABELA LIKE '8' "                       // CABEÇALHO
           									 + " AND P.EMBALAGEM = G._id  AND P.EMP_ID = G.EMP_ID "
           									 + " AND P.EMP_ID = HIST.EMP_ID  AND P.ROTA = HIST.ROTA  AND P._id = HIST.PRODUTO  "             // RELACIONAMENTO ENTRE TABELAS
           									 + " AND HIST.CLIENTE LIKE "+ sqlTexto(idCliente) + " AND HIST.PEDIDO LIKE "+ sqlTexto(ultimoPedido)          // FILTROS DA TABELAHISTPED
    									   	 + " AND T.EMP_ID  = P.EMP_ID  AND T.ROTA    = P.ROTA  AND T.PRODUTO = P._id  AND T._id     LIKE "+ sqlTexto(idTabPreco) +" AND P.ROTA = G.ROTA "                            // FILTROS DA TABELAPREÇO
    									   	 + " GROUP BY G._id, G.NOME "
    									   ,null, null, null, ordenacao);
    		if(cr != null && cr.moveToFirst())
    		{
    			for(int i = 0; i < cr.getCount(); i++)
    			{
    				negEmbalagem = new NegEmbalagem();
    				negEmbalagem.setNegRota(negRota);
    				negEmbalagem.setId(cr.getString ( cr.getColumnIndexOrThrow( "_id" )) );
    				negEmbalagem.setDescricao(cr.getString ( cr.getColumnIndexOrThrow( "NOME" )) );
					lista.add(negEmbalagem);
    				cr.moveToNext();
    			}
    			cr.close();
    		}
		} catch (Exception e) {lista = null;}
     	return lista;
 	}

	/**************	PREÇOS SAP	*********************************************************************************/

	public double getPrecoPorTabelaDePrecoSap(Context context, NegCliente negCliente, String idProduto, String idTabelaDePreco)
	{
		Cursor cr = null;
		double precoVenda = 0;
    	try {
    		cr = perPadrao.doExecutarQuery("TABPRECO",
    									   new String[]{"PRECO"},
    									   "     TABPRECO.EMP_ID  LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
    									 + " AND TABPRECO.ROTA\t   LIKE "+ sqlTexto(negCliente.getNegRota().getId())
    									 + " AND TABPRECO._id     LIKE "+ sqlTexto(idTabelaDePreco)
    									 + " AND TABPRECO.PRODUTO LIKE "+ sqlTexto(idProduto)
    									   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		precoVenda = srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "PRECO" ) ) );
    			cr.close();
    		}
    	} catch (Exception e) {}
    	return precoVenda;
	}

	/**
	 * Returns the client-specific price whose quantity range contains quantidade. Returns 0 when
	 * no range matches or the query fails, which callers cannot tell apart from a stored price of
	 * 0.
	 */
	public double getPrecoPorClienteSap(Context context, NegCliente negCliente, String idProduto, double quantidade)
	{
		Cursor cr = null;
		double precoVenda = 0;
		try {
			cr = perPadrao.doExecutarQuery("GRUPO_PRECO",
										   new String[]{"FAIXA_INICIAL","FAIXA_FINAL","PRECO"},
										   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
										 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
										 + " AND ID_CLIENTE LIKE "+ sqlTexto(negCliente.getId())
										 + " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
										   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		for (int i = 0; i < cr.getCount() ; i++)
	    		{
		    		int faixaInicial = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INICIAL")));
		    		int faixaFinal = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FINAL")));
		    		// Both bounds are inclusive and only integer bounds are compared. With ranges
		    		// 1-10 and 11-20, a quantity of 10.5 matches neither and the price stays 0.
		    		if(quantidade >= faixaInicial && quantidade <= faixaFinal)
		    		{
		    			precoVenda = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO")));
		    			// Ends the loop after the first matching range. Without ORDER BY,
		    			// overlapping ranges resolve in whatever row order the query returns.
		    			i = cr.getCount();
		    		}
		    		cr.moveToNext();
	    		}
	    		cr.close();
    		}
		} catch (Exception e) {}
    	return precoVenda;
	}

	/**
	 * Same range lookup as getPrecoPorClienteSap, keyed by the client's price group instead of the
	 * client id. Returns 0 on no match or on failure.
	 */
	public double getPrecoPorGrupoSap(Context context, NegCliente negCliente, String idProduto, double quantidade)
	{
		Cursor cr = null;
		double precoVenda = 0;
		try {
			cr = perPadrao.doExecutarQuery("GRUPO_PRECO",
										   new String[]{"FAIXA_INICIAL","FAIXA_FINAL","PRECO"},
										   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
										 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
										 + " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
										 + " AND ID_GRUPO      =  "+ sqlNumero(String.valueOf(negCliente.getIdGrupoPreco()))
										   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		for (int i = 0; i < cr.getCount() ; i++)
	    		{
		    		int faixaInicial = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INICIAL")));
		    		int faixaFinal = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FINAL")));
		    		if(quantidade >= faixaInicial && quantidade <= faixaFinal)
		    		{
		    			precoVenda = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO")));
		    			i = cr.getCount();
		    		}
		    		cr.moveToNext();
	    		}
	    		cr.close();
    		}
		} catch (Exception e) {}
    	return precoVenda;
	}

	/**
	 * Returns the group's quantity ranges ordered by FAIXA_INICIAL. Returns null both when no row
	 * exists and on failure, never an empty list.
	 */
	public List<ContentValues> getListaDeFaixasDePrecoPorGrupoSap(Context context, NegCliente negCliente, String idProduto)
	{
		Cursor cr = null;
		List<ContentValues> lista = null;
		ContentValues content = null;
		try {
			cr = perPadrao.doExecutarQuery("GRUPO_PRECO",
											new String[]{"FAIXA_INICIAL","FAIXA_FINAL"},
											"     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
											+ " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
											+ " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
											+ " AND ID_GRUPO      =  "+ sqlNumero(String.valueOf(negCliente.getIdGrupoPreco()))
											,null, null, null, "FAIXA_INICIAL");
			if(cr != null && cr.moveToFirst())
			{
				lista = new ArrayList<ContentValues>();
				for (int i = 0; i < cr.getCount() ; i++)
				{
					content = new ContentValues();
		    		content.put("FAIXA_INICIAL", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INICIAL"))));
		    		content.put("FAIXA_FINAL", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FINAL"))));
		    		lista.add(content);
		    		cr.moveToNext();
	    		}
	    		cr.close();
    		}
		} catch (Exception e) {lista = null;  }
    	return lista;
	}

	/**
	 * Same as the group version, keyed by the client id; null on no rows or on failure.
	 */
	public List<ContentValues> getListaDeFaixasDePrecoPorClienteSap(Context context, NegCliente negCliente, String idProduto)
	{
		Cursor cr = null;
		List<ContentValues> lista = null;
		ContentValues content = null;
		try {
			cr = perPadrao.doExecutarQuery("GRUPO_PRECO",
										   new String[]{"FAIXA_INICIAL","FAIXA_FINAL"},
										   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
										 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
										 + " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
										 + " AND ID_CLIENTE LIKE "+ sqlTexto(negCliente.getId())
										   ,null, null, null, "FAIXA_INICIAL");
	    	if(cr != null && cr.moveToFirst())
    		{
	    		lista = new ArrayList<ContentValues>();
	    		for (int i = 0; i < cr.getCount() ; i++)
	    		{
		    		content = new ContentValues();
		    		content.put("FAIXA_INICIAL", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INICIAL"))));
		    		content.put("FAIXA_FINAL", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FINAL"))));
		    		lista.add(content);
		    		cr.moveToNext();
	    		}
	    		cr.close();
    		}
		} catch (Exception e) {lista = null;  }
    	return lista;
	}

	/**************	ALIQUOTAS SAP	*********************************************************************************/

	public ContentValues getAliquotasIcmsProdutoSap(Context context, NegCliente negCliente, String idProduto)
	{
		Cursor cr = null;
		ContentValues content = null;
		try {
			 cr = perPadrao.doExecutarQuery("ICMS_REGIAO", new String[]{"ALIQ_ICMS", "RED_ICMS", "ACRESCIMO", "MVA"},
												   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
												 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
												 + " AND UF_DESTINO LIKE "+ sqlTexto(negCliente.getUf())
												 + " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
											   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		content = new ContentValues();
	    		content.put("ALIQ_ICMS", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "ALIQ_ICMS" ) ) ) );
	    		content.put("RED_ICMS", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "RED_ICMS" ) )) );
	    		content.put("ACRESCIMO", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "ACRESCIMO" ) )) );
	    		content.put("MVA", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "MVA" ) )));
	    		cr.close();
    		}
		} catch (Exception e) {}
    	return content;
	}

	/**
	 * Same as getAliquotasIcmsProdutoSap, but reads the row stored under product id '0' for the
	 * client's UF.
	 */
	public ContentValues getAliquotasIcmsRegiaoSap(Context context, NegCliente negCliente)
	{
		Cursor cr = null;
		ContentValues content = null;
		try {
			 cr = perPadrao.doExecutarQuery("ICMS_REGIAO", new String[]{"ALIQ_ICMS", "RED_ICMS", "ACRESCIMO", "MVA"},
												   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
												 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
												 + " AND UF_DESTINO LIKE "+ sqlTexto(negCliente.getUf())
												 + " AND ID_PRODUTO LIKE '0'"
											   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		content = new ContentValues();
	    		content.put("ALIQ_ICMS", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "ALIQ_ICMS" ) ) ) );
	    		content.put("RED_ICMS", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "RED_ICMS" ) )) );
	    		content.put("ACRESCIMO", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "ACRESCIMO" ) )) );
	    		content.put("MVA", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "MVA" ) )));
	    		cr.close();
    		}
		} catch (Exception e) {}
    	return content;
	}

	
	/********* INSERIR ITENS NO PEDIDO ********************************************************************************************/
	public boolean inserirItem(NegCliente negCliente, NegPedidoItem item, int PedidoId, String ProdutoId, String TabelaId,String Desconto,double Qtde,String Valor, int idPedItem, double peso, int combo,String percCombo,String tipoDesconto, double qtdeAux)
	{
		boolean res = true;
		
        String isCombo;

        if (item.isCombo()) {
            isCombo = "1";
        } else {
            isCombo = "0";
        }

        try 
		{
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length()); // INSERINDO O ITEM DO PEDIDO
			sql.append("INSERT INTO PEDITEM(EMP_ID, ROTA, CLIENTE, PEDIDO, PRODUTO, TABELA, DESCONTO, QTDE, TROCA, VALOR, AGRUP, PESO, FL_Retorno_V ,SEQ01 ,SEQ02 ,SEQ03 ,SEQ04 ,SERIE01 ,SERIE02 ,FL_ENVIO ,_id, COMBO, PERC_COMBO, IS_COMBO, TIPO_DESCONTO, QTDE_AUX) VALUES("); 
			
			sql.append(sqlTexto(negCliente.getNegRota().getNegEmpresa().getId()) +",");
			sql.append(sqlTexto(negCliente.getNegRota().getId()) +",");
			sql.append(sqlTexto(negCliente.getId()) +",");
			sql.append(PedidoId +",");
			sql.append(sqlTexto(ProdutoId) +",");
			// An empty discount is stored as NULL. A non-numeric discount makes sqlNumero throw,
			// so nothing is inserted and false is returned.
			if(Desconto.equals("")){
				sql.append(sqlTexto(TabelaId) +",NULL,");
			}else{
				sql.append(sqlTexto(TabelaId) +","+ sqlNumero(Desconto.toString()) +",");
			}
			// Qtde, peso and qtdeAux are appended with Java's double formatting, so 2 becomes
			// "2.0". The value order must stay aligned with the 26 columns listed in the INSERT.
			sql.append(Qtde+",NULL,"+ sqlNumero(Valor.toString()) +",NULL,"+peso+", NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL,"+idPedItem+","+combo+", "+sqlNumero(percCombo.toString())+",'"+ isCombo + "',"+ sqlTexto(tipoDesconto) + ", " + qtdeAux + ")");
			res = perPadrao.doExecutarSqlPadrao(sql.toString());				
		} 
		catch (Exception e) 
		{
			res = false;
		}
		return res;
	}

	/**
	 * Quotes a value as an SQL literal, doubling inner quotes, so a'b becomes 'a''b'. A null value
	 * becomes the literal 'null' through String.valueOf, not SQL NULL.
	 */
	private static String sqlTexto(Object valor)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}

	/**
	 * Normalises a decimal comma to a dot, so "12,5" becomes "12.5". The parse result is
	 * discarded: it only throws NumberFormatException on a non-numeric value, so the text spliced
	 * into the SQL is always a parseable number.
	 */
	private static String sqlNumero(String valor)
	{
		String numero = valor.replace(",", ".");
		Double.parseDouble(numero);
		return numero;
	}
}
