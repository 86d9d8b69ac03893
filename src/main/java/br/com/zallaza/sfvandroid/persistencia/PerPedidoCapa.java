/*
 * Data access for orders: methods build SQL text for the local SQLite tables (PEDCAD headers,
 * PEDITEM items, PEDLOG logs, OPERACAO, TABPRECO, GENERICA and several rule tables) and run it
 * through the one PerPadrao that the constructor creates. Nearly every filter pairs the company id
 * from getNegRota().getNegEmpresa() with the route id, and most add the client id, so the
 * NegCliente or NegRota passed in decides which rows are seen. Most price-table listings follow
 * one recipe: derive a TIPO_PESSOA value from the client type and a DESTINO value by comparing
 * client and company UF, query candidate ids, then pass each id through getTabelaDePrecoById,
 * which drops ids that fail its own filters. Header writes are paired with PEDLOG writes:
 * doInserirCapa and doAtualizarCapa touch the log only after the header statement reports success.
 * deletarPedido clears one order from the item, header, log and combo tables.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;
import br.com.zallaza.sfvandroid.negocio.NegAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import android.content.ContentValues;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegDescontoProgressivo;
import br.com.zallaza.sfvandroid.negocio.NegExpediente;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;

/**
 * Reads and updates orders stored in PEDCAD (header) and PEDITEM (items). Every lookup is scoped
 * by the company, route and client of the given NegCliente.
 *
 * Reads and updates order headers (PEDCAD) and the operations, product and bonus-rule lookups
 * behind them. Every query is scoped by company and route, and most also by client. Lookup
 * failures are swallowed and reported as false, 0 or null instead of being thrown.
 *
 * Reads OPERACAO rows, and the order header in PEDCAD, for the client's company and route, and
 * maps them to NegOperacao. Every query goes through perPadrao, so it must be assigned before any
 * method runs.
 *
 * Reads and writes order headers (PEDCAD), items (PEDITEM) and logs (PEDLOG), always filtered by
 * company, route and usually client. perPadrao must be assigned before any call. Every method
 * catches Exception, so a failure surfaces only as the default return value.
 *
 * Reads order headers (PEDCAD joined to OPERACAO on company, route and operation id) along with
 * route and client parameters. Every filter takes the company, route and client ids from the
 * objects passed in.
 *
 * Reads and writes order-related tables through perPadrao. Nearly every method catches every
 * exception and returns a default (null, false, 0 or an empty or partial list), so a failed query
 * looks the same as "no data" to callers.
 */
public class PerPedidoCapa 
{
    Context 		context = null;
    /**
     * Every query and statement in the class runs through this helper; the constructor creates it,
     * so no other setup is needed before calling any method.
     */
    PerPadrao perPadrao = null;
	
	/**
	 * Builds the PerPadrao from the same Context, so a new instance can be used right away.
	 */
	public PerPedidoCapa(Context context)
	{
		this.context = context;
		this.perPadrao = new PerPadrao(context);
	}

	/**
	 * Writes status into PEDIDO_FATURADO for exactly one order: company, route and client come
	 * from resumoPedido's NegCliente, and the row comes from getIdPedido. Values pass through
	 * quote, so an apostrophe in the status or an id is doubled instead of ending the literal. Any
	 * exception, including a null anywhere in the client chain, is swallowed. Nothing reports
	 * whether a row changed.
	 */
	public void doAlterarStatusPedidoFaturado(ResumoPedido resumoPedido, String status)
	{
		try
		{
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());		
			
			sql.append("UPDATE PEDCAD SET ");
			sql.append("  PEDIDO_FATURADO = "+quote(status));			
			sql.append(" WHERE ");				
			// LIKE against a quoted literal with no % or _ acts as an equality test, except that
			// SQLite ignores case for ASCII letters; the same pattern is used throughout the
			// class.
			sql.append("     EMP_ID  LIKE "+quote(resumoPedido.getNegCliente().getNegRota().getNegEmpresa().getId()));
			sql.append(" AND ROTA    LIKE "+quote(resumoPedido.getNegCliente().getNegRota().getId()));		
			sql.append(" AND CLIENTE LIKE "+quote(resumoPedido.getNegCliente().getId()));	
			// The order id is appended unquoted, so _id is compared as a number.
			sql.append(" AND _id        =  "+resumoPedido.getIdPedido());				
			
			perPadrao.doExecutarSqlPadrao(sql.toString());
		}
		catch(Exception e)
		{
		}
	}	
	
	/**
	 * Loads every item of one order with its product and price data. PEDITEM is joined to PRODUTOS
	 * on company, route and product, and to TABPRECO on the product plus the table recorded on the
	 * item, so an item whose product or price row is missing drops out. For each row it also runs
	 * getEstoque and a PerPedidoItem history lookup, so cost grows with the item count. Returns
	 * null, not an empty list, both when the order has no items and when anything throws.
	 */
	public List<NegPedidoItem> getListaDeItensByIdPedido(Context context, NegCliente negCliente, int idPedido, boolean fixaFlexivel, double percAcrescimo)
	{
		Cursor            	cr = null;
		List<NegPedidoItem>	lista = null;
		NegPedidoItem 		negPedidoItem = null;
		// Defaults: the table price passes through unchanged and the tax column is a constant
		// zero.
		String 				valor = "TABPRECO.PRECO                   AS PRECO ";
		String 				imposto = "0 AS  IMPOSTO";
		
		//SE TIVER ACRESCIMO ADICIONA O MESMO AO PRECO
		if(percAcrescimo > 0)
		{
			// The percentage is applied in SQL: PRECO 50 with percAcrescimo 10 gives 50 + 50 * 10
			// / 100 = 55. Zero or a negative percentage leaves the plain price.
			valor = "TABPRECO.PRECO + (TABPRECO.PRECO * "+percAcrescimo+" / 100)                   AS PRECO ";
		}
		
		//se for Flexivel traz o preco fabrica e diminui do preco o impostos..
		if(fixaFlexivel)
		{
			// This check runs after the percentage step and overwrites its result, so with
			// fixaFlexivel the percentage is ignored. PRECO becomes PRECO_FABR rounded to two
			// places, and IMPOSTO becomes the rounded gap: PRECO 12.50 with PRECO_FABR 10.004
			// gives PRECO 10.0 and IMPOSTO ROUND(2.496, 2) = 2.5.
			valor = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
			imposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
		}

		try
		{
			// The column aliases contain tab characters. SQL treats them as whitespace, so the
			// result columns take the alias names that the reads below use.
			cr = perPadrao.doExecutarQuery(
					"PEDITEM, PRODUTOS, TABPRECO",
					new String[]
					{  
					"PEDITEM._id        \t\t\t  AS ID",
					"PEDITEM.QTDE      \t\t\t\t  AS QUANTIDADE",
					"PEDITEM.QTDE_AUX      \t\t\t  AS QTDE_AUX",
					"PEDITEM.DESCONTO   \t\t\t  AS DESCONTO",
					"PEDITEM.VALOR      \t\t\t  AS VALOR",
					"PEDITEM.TABELA     \t\t\t  AS ID_TABELA",
					"PEDITEM.IS_COMBO\t\t\t\t  AS IS_COMBO",
					"PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO",
					"TABPRECO.PRECO_FABR              AS PRECO_FABR",
					"PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO",
					"PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL",
					"PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE",
					"PRODUTOS.ICMS\t\t\t\t\t  AS ICMS",
					"PRODUTOS._id                     AS ID_PRODUTO",
					"PRODUTOS.MARCA                   AS ID_MARCA",
					"PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM",
					"PRODUTOS.IPI\t\t\t\t\t  AS IPI",
					"PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA",
					"PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO",
					"PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX",
					"PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",
					"PRODUTOS.FATOR_CX                AS FATOR_CX",
					"PRODUTOS.PESO\t\t\t\t\t  AS PESO",
					"PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO",
					"PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA",
					"PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE",				
					"PEDITEM.COMBO                    AS COMBO",
					"PEDITEM.PERC_COMBO               AS PERC_COMBO",
					"PEDITEM.TIPO_DESCONTO            AS TIPO_DESCONTO",
					imposto,
					valor,
					"PRODUTOS.PARIMP\t\t\t\t  AS PARIMP"
					},
					"     PRODUTOS.EMP_ID = PEDITEM.EMP_ID "+
					" AND PRODUTOS.ROTA   = PEDITEM.ROTA   "+
					" AND PRODUTOS._id    = PEDITEM.PRODUTO"+
					" AND TABPRECO.EMP_ID  = PRODUTOS.EMP_ID "+
					" AND TABPRECO.ROTA    = PRODUTOS.ROTA "+
					" AND TABPRECO.PRODUTO = PRODUTOS._id "+
					" AND TABPRECO._id     = PEDITEM.TABELA "+
					" AND PEDITEM.EMP_ID  LIKE "+quote(negCliente.getNegRota().getNegEmpresa().getId())+
					" AND PEDITEM.ROTA    LIKE "+quote(negCliente.getNegRota().getId())+
					" AND PEDITEM.CLIENTE LIKE "+quote(negCliente.getId())+
					" AND PEDITEM.PEDIDO      = "+idPedido,
					null,
					null,
					null,
					null
			);

			// A null cursor or zero rows leaves lista null.
			if(cr != null && cr.moveToFirst())
			{
				lista = new ArrayList<NegPedidoItem>();
				
				// Walks the rows by count, starting at the row moveToFirst selected and calling
				// moveToNext after each one.
				for(int i = 0; i < cr.getCount(); i++)
				{
					negPedidoItem = new  NegPedidoItem();
					negPedidoItem.setIdPedido(idPedido);
					negPedidoItem.setNegCliente(negCliente);
					negPedidoItem.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID"))));
					negPedidoItem.setCombo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("COMBO"))));
					// IS_COMBO counts as true only for the exact text 1. A NULL there makes equals
					// throw, and the catch then discards the whole list and returns null.
					negPedidoItem.setCombo(cr.getString(cr.getColumnIndexOrThrow("IS_COMBO")).equals("1")?true:false);				
					negPedidoItem.setPercCombo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_COMBO"))));		
					negPedidoItem.setDesconto(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))));				
					negPedidoItem.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR"))));				
					negPedidoItem.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE"))));
					negPedidoItem.setQuantidadeAuxiliar(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE_AUX"))));				
					// The table id stays a string, the same form in which PEDITEM.TABELA was
					// matched in the join.
					negPedidoItem.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("ID_TABELA")));
					negPedidoItem.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
					negPedidoItem.setTipoDesconto(cr.getString(cr.getColumnIndexOrThrow("TIPO_DESCONTO")));
					NegProduto negProduto = new NegProduto();
					// The product takes the client's route, which getEstoque needs for its company
					// and route filters.
					negProduto.setNegRota(negPedidoItem.getNegCliente().getNegRota());
					negProduto.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
					negProduto.setUnidade(cr.getString(cr.getColumnIndexOrThrow("UNIDADE")));
					negProduto.setIdMarca(cr.getString(cr.getColumnIndexOrThrow("ID_MARCA")));
					negProduto.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
					negProduto.setReferencia(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA")));
					negProduto.setIdEmbalagem(cr.getString(cr.getColumnIndexOrThrow("ID_EMBALAGEM")));
					negProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
					negProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));	
					negProduto.setFatorCaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FATOR_CX"))));
					negProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI"))));
					negProduto.setIpiPauta(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI_PAUTA"))));
					negProduto.setPeso(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO"))));
					negProduto.setIcms(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ICMS"))));
					negProduto.setBloqueado(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO"))));
					String estoque = getEstoque(negProduto);
					// The getEstoque value takes priority. When it is null (no ESTOQUE_CAMINHAO
					// row for the product, or a failed query), the PRODUTOS.ESTOQUE column is used
					// instead.
					negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoque == null?cr.getString(cr.getColumnIndexOrThrow("ESTOQUE")):estoque));
					negProduto.setPontuacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO"))));
					negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("PARIMP"))));
					negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
					negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
					// The PRECO column, already raised by percAcrescimo or replaced by PRECO_FABR
					// above, becomes the product's minimum unit value.
					negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
					negPedidoItem.setNegProduto(negProduto);
					
					//criar uma classe Pedido Item especifica para a service...
					PerPedidoItem perPedidoItem = new PerPedidoItem(context);
					
					negPedidoItem.setListaItemHistorico(perPedidoItem.getBuscaNegItemHistorico(context,  negPedidoItem));
					
					// IMPOSTO is nonzero only in the fixaFlexivel case.
					negPedidoItem.setImpostos(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IMPOSTO"))));
					
					lista.add(negPedidoItem);
					cr.moveToNext();
				}
				cr.close();
			}
		}
		catch(Exception e)
		{
			// A failure in the query or in mapping any single row makes the whole result null, the
			// same value callers get for an order without items.
			lista = null;
		}
		return lista;
	}
	
	/**
	 * Returns, as text, the product's stock from ESTOQUE_CAMINHAO adjusted by quantities on
	 * orders. Returns null when the product has no ESTOQUE_CAMINHAO row or the query fails.
	 * getListaDeItensByIdPedido falls back to PRODUTOS.ESTOQUE on null.
	 */
	private String getEstoque(NegProduto negProduto)
	{
		String estoque = null;
		
	    try
	    {
		    // TOTAL is EC.QUANTIDADE minus the summed quantity of this product on items whose
		    // order is not a TIPO_OPER 3 order of the same client, plus the quantity from one
		    // TIPO_OPER 3 item of the product. That scalar subquery yields its first matching row,
		    // not a sum. Example: quantity 100, other items 30 and 20, and a type-3 item of 5 give
		    // 100 - 50 + 5 = 55. When no item matches, the LEFT JOIN still keeps the stock row and
		    // IFNULL turns the missing quantity into 0.
		    String query = " SELECT EC.QUANTIDADE - SUM(IFNULL(PI.QTDE,0)) +"+
		    		     "        IFNULL((SELECT PI.QTDE "+
				     	 "          FROM PEDCAD P, OPERACAO O, PEDITEM PI "+
				         "         WHERE P.EMP_ID LIKE  "+quote(negProduto.getNegRota().getNegEmpresa().getId())+  
					     "           AND P.ROTA LIKE "+quote(negProduto.getNegRota().getId())+
					     "           AND P.EMP_ID = O.EMP_ID "+
					     "           AND P.ROTA = O.ROTA "+
					     "           AND P.OPERACAO = O._id "+
					     "           AND O.TIPO_OPER = 3 "+
					     "           AND P.EMP_ID = PI.EMP_ID "+
					     "           AND P.ROTA = PI.ROTA "+
					     "           AND P.CLIENTE = PI.CLIENTE "+
					     "           AND P._id = PI.PEDIDO "+
					     "           AND PI.PRODUTO LIKE "+quote(negProduto.getId())+"),0) AS TOTAL "+
		    		     "   FROM ESTOQUE_CAMINHAO EC LEFT JOIN PEDITEM PI ON EC.EMP_ID = PI.EMP_ID AND EC.ROTA = PI.ROTA AND EC.PRODUTO = PI.PRODUTO "+
		    		     "   AND PI.PEDIDO NOT IN "+
		    		     "       (SELECT P._id "+
		    		     "          FROM PEDCAD P, OPERACAO O "+ 
		    		     "         WHERE P.EMP_ID LIKE  "+quote(negProduto.getNegRota().getNegEmpresa().getId())+  
		    		     "           AND P.ROTA LIKE "+quote(negProduto.getNegRota().getId())+
		    		     "           AND P.EMP_ID = O.EMP_ID "+
		    		     "           AND P.ROTA = O.ROTA "+
		    		     "           AND P.OPERACAO = O._id "+
		    		     "           AND P.CLIENTE = PI.CLIENTE "+
		    		     "           AND O.TIPO_OPER = 3), PRODUTOS PRODUTOS "+
		    		     "  WHERE EC.EMP_ID LIKE "+quote(negProduto.getNegRota().getNegEmpresa().getId())+    
		    		     "     AND EC.ROTA LIKE "+quote(negProduto.getNegRota().getId())+   
		    		     "     AND EC.PRODUTO LIKE "+quote(negProduto.getId())+
		    		     "     AND PRODUTOS.EMP_ID = EC.EMP_ID AND PRODUTOS.ROTA = EC.ROTA AND PRODUTOS._id = EC.PRODUTO "+
		    		     " GROUP BY EC.QUANTIDADE";	
		    
		    // Raw SQL with every value already embedded through quote, so no selection arguments
		    // are passed.
		    Cursor cr = perPadrao.doExecutarRawQuery(query, null);
		    
	        if(cr != null)
	        {
	            if(cr.moveToFirst())
	            {
	            	// Only the first row is read, and as text; the caller converts it with its own
	            	// helper.
	            	estoque = cr.getString( cr.getColumnIndexOrThrow("TOTAL"));
	                cr.close();
	            }
	        }
	    }
	    catch (Exception e)
	    {
	    }
	    return estoque;
	}
		   
	/**
	 * Returns the order's items carrying only the client, the order id and a product with its id
	 * and route, which is enough to say which products the order holds. Unlike
	 * getListaDeItensByIdPedido, an order without items gives an empty list; only an exception
	 * gives null.
	 */
	public List<NegPedidoItem> getListaDeNegPedidoItemByIdPedidoSap(Context context, NegCliente negCliente, int idPedido)
	{
		Cursor            	        cr = null;
		List<NegPedidoItem>     lista = new ArrayList<NegPedidoItem>();
		NegPedidoItem           negPedidoItem = null;	
		
		try
		{
			cr = perPadrao.doExecutarQuery(
					"PEDITEM",
					new String[]
					{
					"PEDITEM.PRODUTO AS ID_PRODUTO"
					},
					"     PEDITEM.EMP_ID  LIKE "+quote(negCliente.getNegRota().getNegEmpresa().getId())+
					" AND PEDITEM.ROTA    LIKE "+quote(negCliente.getNegRota().getId())+
					" AND PEDITEM.CLIENTE LIKE "+quote(negCliente.getId())+
					" AND PEDITEM.PEDIDO      = "+idPedido,
					null,
					null,
					null,
					null
			);
			
			// A null cursor or no rows leaves the list empty.
			if(cr != null && cr.moveToFirst())
			{
				for(int i = 0; i < cr.getCount(); i++)
				{ 
					negPedidoItem = new NegPedidoItem();
					negPedidoItem.setNegCliente(negCliente);
					negPedidoItem.setIdPedido(idPedido);
					
					NegProduto negProduto = new NegProduto();
					negProduto.setNegRota(negCliente.getNegRota());
					negProduto.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
					negPedidoItem.setNegProduto(negProduto);
					
					lista.add(negPedidoItem);
					
					cr.moveToNext();
				}
				cr.close();
			}
		}
		catch(Exception e)
		{
			lista = null;
		}
		return lista;
	}
	
	
	
	/**
	 * Returns the GENERICA entry for the table id when it is a TABELA 15 entry with at least one
	 * TABPRECO row whose TIPO_PESSOA is 0 or the client's value. DISTINCT collapses the many
	 * per-product price rows. Returns null when nothing matches or the query fails. getTipo is
	 * read before the try, so an exception there reaches the caller instead of becoming null.
	 */
	public NegTabelaDePreco getTabelaDePrecoById(Context context, NegCliente negCliente, String idTabelaDePreco)
	{
		NegTabelaDePreco 	negTabelaDePreco = null;
		Cursor            	cr = null;
		// Only the exact uppercase F switches to 1; any other type code, including a lowercase f,
		// stays 2.
		String 				pessoa = "2";
		
		//SE FOR PESSOA FISICA = 1, SE JURIDICA = 2
		if(negCliente.getTipo().equals("F"))
		{
			pessoa = "1";
		}
		
		try
		{
			// TABELA '15' limits GENERICA to that table's entries; the same literal filters every
			// GENERICA-based price listing in the class.
			cr = perPadrao.doExecutarQuery(
					"GENERICA, TABPRECO",
					new String[]
					{  
					"DISTINCT GENERICA._id",
					"GENERICA.NOME"
					},
					" \t  GENERICA.EMP_ID LIKE "+quote(negCliente.getNegRota().getNegEmpresa().getId())+
					" AND GENERICA.ROTA   LIKE "+quote(negCliente.getNegRota().getId())+
					" AND GENERICA._id    LIKE "+quote(idTabelaDePreco)+
					" AND GENERICA.EMP_ID = TABPRECO.EMP_ID "+
					" AND GENERICA.ROTA = TABPRECO.ROTA "+
					" AND GENERICA._id = TABPRECO._id "+
					" AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = "+pessoa+")"+
	                " AND GENERICA.TABELA LIKE '15'",
					null,
					null,
					null,
					null
			);
			
			// Only the first row is read; if the id had several names, the first one returned
			// wins.
			if(cr != null && cr.moveToFirst())
			{
				negTabelaDePreco = new NegTabelaDePreco();
				negTabelaDePreco.setNegRota(negCliente.getNegRota());
				negTabelaDePreco.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
				negTabelaDePreco.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
				cr.close();
			}
		}
		catch(Exception e)
		{
			negTabelaDePreco = null;
		}
		return negTabelaDePreco;
	}
	/**
	 * Reads the TABELA stored on the order header, joined to TABPRECO so the table must still have
	 * price rows, then passes that id to getTabelaDePrecoById. The result must therefore also pass
	 * that method's TABELA 15 and TIPO_PESSOA filters. If either lookup finds nothing, the result
	 * is null.
	 */
	public NegTabelaDePreco getTabelaDePrecoByIdPedido(Context context, NegCliente negCliente, int idPedido)
	{
		NegTabelaDePreco 	negTabelaDePreco = null;
		Cursor            	cr = null;
		
		try
		{
			cr = perPadrao.doExecutarQuery(
					"TABPRECO, PEDCAD",
					new String[]
					{  
					"DISTINCT TABPRECO._id"
					},
					"     TABPRECO.EMP_ID = PEDCAD.EMP_ID   "+ 
					" AND TABPRECO.ROTA   = PEDCAD.ROTA     "+
					" AND TABPRECO._id    = PEDCAD.TABELA   "+
					" AND PEDCAD.EMP_ID   LIKE "+quote(negCliente.getNegRota().getNegEmpresa().getId())+
					" AND PEDCAD.ROTA     LIKE "+quote(negCliente.getNegRota().getId())+
					" AND PEDCAD.CLIENTE  LIKE "+quote(negCliente.getId())+
					" AND PEDCAD._id = "+idPedido,
					null,
					null,
					null,
					null
			);
			
			if(cr != null && cr.moveToFirst())
			{
				negTabelaDePreco = getTabelaDePrecoById(context, negCliente, cr.getString(cr.getColumnIndexOrThrow("_id")));
				cr.close();
			}
		}
		catch(Exception e)
		{
			negTabelaDePreco = null;
		}
		return negTabelaDePreco;
	}

	/**
	 * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles inner ones, so
	 * it's becomes 'it''s'. String.valueOf turns null into the text null, which is then compared
	 * as the literal 'null'.
	 */
	private static String quote(Object value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

    //RETORNA LISTA DE TABELAS PARA REALIZAR VENDA NORMAL
    public List<NegTabelaDePreco> getListaDeTabelasDePrecoGeral(Context context, NegCliente negCliente, int tipoErp) {
        // Lists the route's TABELA 15 GENERICA entries that have a price row usable for the
        // client: BONIFI_ESC not 1 (a NULL BONIFI_ESC also fails this test in SQL), TIPO_PESSOA 0
        // or the client's, and DESTINO 0 or the client's. Names come straight from GENERICA,
        // without the per-id check the other listings make. Returns an empty list when nothing
        // matches and null on an exception.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String orderBy = "GENERICA._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        if (tipoErp == 1) {
            // With tipoErp 1, ids sort numerically, so 2 comes before 10. Otherwise they sort as
            // text, and 10 comes before 2.
            orderBy = "CAST(GENERICA._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            // A client whose UF differs from the company's gets DESTINO 2 rows; a client in the
            // same UF gets DESTINO 1. Rows with DESTINO 0 match in both cases.
            Destino = "2";
        }
        try {
            // The order-by text is passed as the last argument, after the selection arguments,
            // GROUP BY and HAVING slots, which are all null.
            cr = perPadrao.doExecutarQuery("GENERICA, TABPRECO",
                    new String[]{"DISTINCT GENERICA._id", "GENERICA.NOME"},
                    " \t  GENERICA.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' "
                            + "AND GENERICA.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' "
                            + "AND GENERICA.EMP_ID = TABPRECO.EMP_ID "
                            + " AND GENERICA.ROTA = TABPRECO.ROTA "
                            + " AND GENERICA._id = TABPRECO._id "
                            + " AND TABPRECO.BONIFI_ESC != 1 "
                            + " AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") "
                            + "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") "
                            + "AND GENERICA.TABELA LIKE '15'",
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            if (cr != null) {
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        negTabelaDePreco = new NegTabelaDePreco();
                        negTabelaDePreco.setNegRota(negCliente.getNegRota());
                        negTabelaDePreco.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                        negTabelaDePreco.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                        lista.add(negTabelaDePreco);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    //RETORNA LISTA DE TABELAS DO TIPO DE OPERAÇÃO INFORMADO, EXCETO AS DE BONIFICAÇÃO
    public List<NegTabelaDePreco> getListaDeTabelasPorTipoDeOperacao(Context context, NegCliente negCliente, int tipoOper, int tipoErp) {
        // Collects the distinct price tables named by any route operation of type tipoOper,
        // through either TABPRECO or TABPRECO_OP, that have BONIFI_ESC other than 1 and fit the
        // client's TIPO_PESSOA and DESTINO. Each id is then loaded through getTabelaDePrecoById,
        // which supplies the name and drops ids that are not TABELA 15 entries. Returns an empty
        // list when none qualify and null on an exception.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String orderBy = "TABPRECO._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        if (tipoErp == 1) {
            orderBy = "CAST(TABPRECO._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        try {
            cr = perPadrao.doExecutarQuery("OPERACAO,  TABPRECO",
                    new String[]{"DISTINCT TABPRECO._id"},
                    " \t  OPERACAO.EMP_ID   = TABPRECO.EMP_ID " +
                            " AND OPERACAO.ROTA     = TABPRECO.ROTA " +
                            "   AND (TABPRECO._id = OPERACAO.TABPRECO OR TABPRECO._id = OPERACAO.TABPRECO_OP) " +
                            " AND OPERACAO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND OPERACAO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                            "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                            "AND TABPRECO.BONIFI_ESC != 1 " +
                            " AND OPERACAO.TIPO_OPER = " + tipoOper,
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            if (cr != null) {
                String idTabelaDePreco;
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                        // A null here means the id failed getTabelaDePrecoById's filters; it is
                        // skipped and the loop continues.
                        negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                        if (negTabelaDePreco != null) {
                            lista.add(negTabelaDePreco);
                        }
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    //RETORNA LISTA DE TABELAS DE BONIFICAÇÃO DO TIPO DE OPERAÇÃO; SEM RESULTADO, BUSCA AS TABELAS DE BONIFICAÇÃO DA ROTA
    public List<NegTabelaDePreco> getListaDeTabelasPorTipoDeOperacaoBonificacao(Context context, NegCliente negCliente, int tipoOper, int tipoErp) {
        // Same shape as getListaDeTabelasPorTipoDeOperacao, but keeps only tables with BONIFI_ESC
        // 1 or 2. When the operation query yields nothing, it falls back to every such table of
        // the route, whatever the operation. The TIPO_PESSOA and DESTINO filters apply in both
        // queries. Returns null on an exception.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String orderBy = "TABPRECO._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        if (tipoErp == 1) {
            orderBy = "CAST(TABPRECO._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        boolean ufIgual = negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf());

        try {
            if (!ufIgual) {
                Destino = "2";
            }
            // An operation with TABPRECO 0 and a NULL TABPRECO_OP also joins. That branch does not
            // tie the table id to the operation, so every BONIFI_ESC 1 or 2 table of the route
            // qualifies through such an operation.
            cr = perPadrao.doExecutarQuery("OPERACAO,  TABPRECO",
                    new String[]{"DISTINCT TABPRECO._id"},
                    " \t  OPERACAO.EMP_ID   = TABPRECO.EMP_ID " +
                            " AND OPERACAO.ROTA     = TABPRECO.ROTA " +
                            "   AND (TABPRECO._id = OPERACAO.TABPRECO OR TABPRECO._id = OPERACAO.TABPRECO_OP OR (OPERACAO.TABPRECO = 0 AND OPERACAO.TABPRECO_OP IS NULL)) " +
                            " AND OPERACAO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND OPERACAO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                            "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                            "AND (TABPRECO.BONIFI_ESC = 1 OR TABPRECO.BONIFI_ESC = 2) " +
                            " AND OPERACAO.TIPO_OPER = " + tipoOper,
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            String idTabelaDePreco;
            // The fallback runs when the first query gives no rows or a null cursor. If the first
            // query returns rows that all fail getTabelaDePrecoById, the list stays empty and no
            // fallback happens.
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                    negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                    if (negTabelaDePreco != null) {
                        lista.add(negTabelaDePreco);
                    }
                    cr.moveToNext();
                }
                cr.close();
            } else {
                cr = perPadrao.doExecutarQuery("TABPRECO",
                        new String[]{"DISTINCT TABPRECO._id"},
                        " \t  TABPRECO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                                "AND TABPRECO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " +
                                "AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                                "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                                "AND (TABPRECO.BONIFI_ESC = 1 OR TABPRECO.BONIFI_ESC = 2) ",
                        null, null, null, orderBy);
                if (cr != null) {
                    if (cr.moveToFirst()) {
                        for (int i = 0; i < cr.getCount(); i++) {
                            idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                            negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                            if (negTabelaDePreco != null) {
                                lista.add(negTabelaDePreco);
                            }
                            cr.moveToNext();
                        }
                        cr.close();
                    }
                }
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    //RETORNA A LISTA DE TABELAS DE PREÇO CADASTRADAS NO CLIENTE (E AS OPCIONAIS, QUANDO SOLICITADO)
    public List<NegTabelaDePreco> getListaDeTabelasDoCliente(Context context, NegCliente negCliente, int tipoErp, boolean isTabelaOpcional) {
        // Lists the client's own price table, plus its three optional ones when isTabelaOpcional
        // is set, provided a TABPRECO row of the route fits the client's TIPO_PESSOA and DESTINO.
        // Each surviving id is then checked and named through getTabelaDePrecoById. Unlike the
        // other listings, this query has no BONIFI_ESC filter.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String orderBy = "TABPRECO._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        // The id goes in between plain quotes. A null getter result becomes the text null, which
        // matches only a table whose id is literally that text.
        String _id = " AND TABPRECO._id LIKE '" + negCliente.getIdTabelaDePreco() + "'";

        if (tipoErp == 1) {
            orderBy = "CAST(TABPRECO._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        if (isTabelaOpcional) {
            // The four alternatives sit inside one parenthesised OR, so they stay bound by the
            // company, route, TIPO_PESSOA and DESTINO conditions in the same AND chain.
            _id = " AND (TABPRECO._id LIKE '" + negCliente.getIdTabelaDePreco() + "' OR TABPRECO._id LIKE '" + negCliente.getIdTabelaDePrecoOpcional() + "' " +
                    " OR TABPRECO._id LIKE '" + negCliente.getIdTabelaDePrecoOpcional2() + "'" +
                    " OR TABPRECO._id LIKE '" + negCliente.getIdTabelaDePrecoOpcional3() + "') ";
        }
        try {
            cr = perPadrao.doExecutarQuery("TABPRECO",
                    new String[]{"DISTINCT TABPRECO._id"},
                    " \t  TABPRECO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                            "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                            "AND TABPRECO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "'" + _id,
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            if (cr != null) {
                String idTabelaDePreco;
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                        negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                        if (negTabelaDePreco != null) {
                            lista.add(negTabelaDePreco);
                        }
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    //RETORNA LISTA DE TABELAS PARA REALIZAR VENDA NORMAL, EXCETO NAS TABELAS DE BONIFICAÇÃO, TROCA E OUTRAS NÃO PERMITIDAS
    public List<NegTabelaDePreco> getListaDeTabelasDePrecoNotInBonificacaoETroca(Context context, NegCliente negCliente, int tipoErp) {
        // Lists tables like getListaDeTabelasDePrecoGeral, but first excludes the tables that only
        // operations of type above 1 use, then checks each remaining id through
        // getTabelaDePrecoById. Returns an empty list when nothing qualifies and null on an
        // exception.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String notIn = getNotInTabelasDeBonificacaoTrocaOutros(context, negCliente);
        String tabelasNotIn = "";
        // The helper returns either an empty string or a complete NOT IN (...) fragment, so any
        // length above 2 means a list exists. An empty string adds no condition.
        if (notIn.length() > 2) {
            tabelasNotIn = " AND GENERICA._id " + notIn;
        }
        String orderBy = "GENERICA._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE

        if (tipoErp == 1) {
            orderBy = "CAST(GENERICA._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        try {
            cr = perPadrao.doExecutarQuery("GENERICA, TABPRECO",
                    new String[]{"DISTINCT GENERICA._id"},
                    " \t  GENERICA.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' "
                            + "AND GENERICA.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' "
                            + "AND GENERICA.EMP_ID = TABPRECO.EMP_ID "
                            + " AND GENERICA.ROTA = TABPRECO.ROTA "
                            + " AND GENERICA._id = TABPRECO._id "
                            + " AND TABPRECO.BONIFI_ESC != 1 "
                            + " AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") "
                            + "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") "
                            + "AND GENERICA.TABELA LIKE '15'" + tabelasNotIn,
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            if (cr != null) {
                if (cr.moveToFirst()) {
                    String idTabelaDePreco = "";
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                        negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                        if (negTabelaDePreco != null) {
                            lista.add(negTabelaDePreco);
                        }
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Retorna trecho de query com NOT IN contendo lista de tabelas de bonificacoes, trocas e outros não permitidas
     */
    private String getNotInTabelasDeBonificacaoTrocaOutros(Context context, NegCliente negCliente) {
        // Builds the NOT IN fragment for getListaDeTabelasDePrecoNotInBonificacaoETroca. The
        // tables of type-1 operations are loaded first. Each table referenced by an operation of
        // type above 1 is then added unless it is also in that first list. Example: type-1 tables
        // {10} and other operations using 10, 20 and 30 give NOT IN ('20', '30'). With no
        // candidates the result is empty.
        String notIn = "";
        ArrayList<String> listaDeTabelasDeVenda = getListaDeTabelasVenda(context, negCliente);
        Cursor cr;
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE

        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        boolean ufIgual = negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf());

        try {
            if (!ufIgual) {
                Destino = "2";
            }
            // Candidates come from operations with TIPO_OPER above 1. Their tables must also pass
            // the BONIFI_ESC, TIPO_PESSOA, DESTINO and TABELA 15 filters to be considered.
            cr = perPadrao.doExecutarQuery("OPERACAO, GENERICA, TABPRECO",
                    new String[]{"DISTINCT OPERACAO.TABPRECO", "GENERICA.NOME"},
                    " \t  OPERACAO.EMP_ID   = GENERICA.EMP_ID " +
                            " AND OPERACAO.ROTA     = GENERICA.ROTA " +
                            "   AND (GENERICA._id     = OPERACAO.TABPRECO OR GENERICA._id = OPERACAO.TABPRECO_OP) " +
                            " AND GENERICA.EMP_ID   = TABPRECO.EMP_ID " +
                            " AND GENERICA.ROTA     = TABPRECO.ROTA " +
                            "   AND GENERICA._id\t    = TABPRECO._id " +
                            "    AND TABPRECO.BONIFI_ESC != 1 " +
                            " AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                            "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                            "AND OPERACAO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND OPERACAO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND OPERACAO.TIPO_OPER > 1 " +
                            " AND GENERICA.TABELA LIKE '15'",
                    null, null, null,
                    "OPERACAO.TABPRECO");
            if (cr != null) {
                if (cr.moveToFirst()) {
                    String idTabela;
                    for (int i = 0; i < cr.getCount(); i++) {
                        // The value taken is the operation's TABPRECO column, even for rows that
                        // joined through TABPRECO_OP. The ORDER BY on that column fixes the order
                        // of the ids in the fragment.
                        idTabela = cr.getString(cr.getColumnIndexOrThrow("TABPRECO"));
                        if (!isTabelaDeVenda(context, listaDeTabelasDeVenda, idTabela)) {
                            // The first excluded id opens the fragment; each later one is appended
                            // with a leading comma.
                            if (notIn.length() == 0) {
                                notIn = "NOT IN ('" + idTabela + "'";
                            } else {
                                notIn += ", '" + idTabela + "'";
                            }
                        }
                        cr.moveToNext();
                    }
                    // The parenthesis is closed whenever at least one id was added, because the
                    // opening text alone is longer than three characters.
                    if (notIn.length() > 3) {
                        notIn += ")";
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
        }
        return notIn;
    }

    /**
     * Retorna lista de idTabela de instancias de TabelaDePreco marcadas como de Venda nas operações configuradas para o cliente.
     */
    private ArrayList<String> getListaDeTabelasVenda(Context context, NegCliente negCliente) {
        // Returns the distinct TABPRECO values of type-1 operations whose table is a TABELA 15
        // entry, has BONIFI_ESC other than 1, and fits the client's TIPO_PESSOA and DESTINO. An
        // error leaves the list empty or partly filled; it is never null.
        ArrayList<String> lista = new ArrayList<String>();
        Cursor cr;
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        try {
            cr = perPadrao.doExecutarQuery("OPERACAO, GENERICA, TABPRECO",
                    new String[]{"DISTINCT OPERACAO.TABPRECO AS TABELADEPRECO"},
                    " \t  OPERACAO.EMP_ID   = GENERICA.EMP_ID "
                            + " AND OPERACAO.ROTA     = GENERICA.ROTA "
                            + "   AND (GENERICA._id  = OPERACAO.TABPRECO OR GENERICA._id = OPERACAO.TABPRECO_OP) "
                            + "  AND GENERICA.EMP_ID   = TABPRECO.EMP_ID  AND GENERICA.ROTA     = TABPRECO.ROTA "
                            + "   AND GENERICA._id\t    = TABPRECO._id     AND TABPRECO.BONIFI_ESC != 1 "
                            + " AND OPERACAO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' "
                            + "AND OPERACAO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' "
                            + "AND OPERACAO.TIPO_OPER = 1 "
                            + " AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") "
                            + "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") "
                            + "AND GENERICA.TABELA LIKE '15'",
                    null, null, null, null);
            if (cr != null) {
                String idTabela;
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabela = cr.getString(cr.getColumnIndexOrThrow("TABELADEPRECO"));
                        lista.add(idTabela);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
        }
        return lista;
    }

    //RETORNA O TIPO DE OPERAÇÃO CADASTRADA NO PEDIDO
    public int getTipoOperacaoSap(Context context, NegCliente negCliente, int _idPedido) {
        // Returns the TIPO_OPER of the operation on the given order, found by joining PEDCAD to
        // OPERACAO on company, route and operation id. Returns 0 when the order or its operation
        // is missing or the query fails, so callers cannot tell 0 from not found.
        Cursor cr;
        int tipoOperacao = 0;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                    new String[]{"OPERACAO.TIPO_OPER"},
                    "     OPERACAO.EMP_ID = PEDCAD.EMP_ID    "
                            + "AND OPERACAO.ROTA   = PEDCAD.ROTA      "
                            + "AND OPERACAO._id    = PEDCAD.OPERACAO  "
                            + "AND PEDCAD.EMP_ID   LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' "
                            + "AND PEDCAD.ROTA     LIKE '" + negCliente.getNegRota().getId() + "' "
                            + "AND PEDCAD.CLIENTE  LIKE '" + negCliente.getId() + "' "
                            + "AND PEDCAD._id = " + _idPedido,
                    null, null, null, null);
            if (cr != null) {
                if (cr.getCount() > 0 && cr.moveToFirst()) {
                    tipoOperacao = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER")));
                    cr.close();
                }
            }
        } catch (Exception e) {
        }
        return tipoOperacao;
    }

	/**
	 * Same escaping as quote: wraps the text in single quotes, doubles inner ones, and turns null
	 * into the literal 'null'.
	 */
	private static String textoSql(Object valor) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}

    /**
     * True when the order's ID_PEDIDO_BONIFICACAO is above 0, the link written by
     * doAtualizarCapaComIdBonificacaoPercentualSap. The column is only aliased PERCENTUAL; the
     * value read is the linked order id. False for a missing order, a zero link or any error.
     */
    public boolean isPedidoTemBonificacaoSap(Context context, NegCliente negCliente, int idPedido) {
        boolean isPedidoTemBonificacaoSap = false;
        int idPedidoBonificacao = 0;
        try {
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
                    new String[]{"ID_PEDIDO_BONIFICACAO AS PERCENTUAL"}
                    , "     EMP_ID  LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND ROTA    LIKE " + textoSql(negCliente.getNegRota().getId())
                            + " AND CLIENTE LIKE " + textoSql(negCliente.getId())
                            + " AND _id        =  " + idPedido, null, null, null, null);
            if ((cr != null) && cr.moveToFirst()) {
                idPedidoBonificacao = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL")));
                cr.close();
            }
            if (idPedidoBonificacao > 0)
                isPedidoTemBonificacaoSap = true;

        } catch (Exception e) {
        }
        return isPedidoTemBonificacaoSap;
    }

    /**
     * Answers whether the client has another order, not idPedido, whose operation type equals
     * tipoOp. If idPedido itself uses a type 2 or 3 operation, the answer is false without running
     * the count. If idPedido is not found, tipoOperacao stays 0 and the count still runs. Example:
     * order 5 of type 1, tipoOp 2, and an order 7 of type 2 for the same client give a count of 1
     * and true.
     */
    public boolean isPedidoTemBonifTroca(Context context, NegCliente negCliente, int idPedido, String tipoOp) {
        boolean isPedidoTemBonificacao = false;
        int idPedidoBonificacao = 0;
        String tipoOperacao = "0";
        try {
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD P, OPERACAO O",
                    new String[]{"O.TIPO_OPER"}
                    , "     P.EMP_ID  LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND P.ROTA    LIKE " + textoSql(negCliente.getNegRota().getId())
                            + " AND P.CLIENTE LIKE " + textoSql(negCliente.getId())
                            + " AND P.OPERACAO = O._id "
                            + " AND P.EMP_ID = O.EMP_ID "
                            + " AND P.ROTA = O.ROTA "
                            + " AND P._id =  " + idPedido, null, null, null, null);
            if ((cr != null) && cr.moveToFirst()) {
                tipoOperacao = cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER"));
                cr.close();
            }
            // Early exit: a type 2 or 3 operation on the current order returns false before any
            // count.
            if ((tipoOperacao.equals("2")) || tipoOperacao.equals("3")) {
                return false;
            }

            // Counts rather than lists the other orders; any count above 0 makes the result true.
            Cursor cr1 = perPadrao.doExecutarQuery("PEDCAD P, OPERACAO O",
                    new String[]{"COUNT(*) AS QUANTIDADE"}
                    , "     P.EMP_ID  LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND P.ROTA    LIKE " + textoSql(negCliente.getNegRota().getId())
                            + " AND P.CLIENTE LIKE " + textoSql(negCliente.getId())
                            + " AND P.OPERACAO = O._id "
                            + " AND P.EMP_ID = O.EMP_ID "
                            + " AND P.ROTA = O.ROTA "
                            + " AND O.TIPO_OPER = " + textoSql(tipoOp)
                            + " AND P._id !=  " + idPedido, null, null, null, null);
            if ((cr1 != null) && cr1.moveToFirst()) {
                idPedidoBonificacao = srvFuncoes.converterStringToInt(cr1.getString(cr1.getColumnIndexOrThrow("QUANTIDADE")));
                cr1.close();
            }
            if (idPedidoBonificacao > 0)
                isPedidoTemBonificacao = true;

        } catch (Exception e) {
        }
        return isPedidoTemBonificacao;
    }

    /**
     * Writes idPedidoBonificacaoPercentual into ID_PEDIDO_BONIFICACAO of order idPedidoVenda;
     * isPedidoTemBonificacaoSap later tests that column for a value above 0. Failures are
     * swallowed.
     */
    public void doAtualizarCapaComIdBonificacaoPercentualSap(Context context, NegAtendimento negAtendimento, int idPedidoVenda, int idPedidoBonificacaoPercentual) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.delete(0, sql.length());
            sql.append("UPDATE PEDCAD SET ");
            sql.append("  ID_PEDIDO_BONIFICACAO = " + idPedidoBonificacaoPercentual);
            sql.append(" WHERE ");
            sql.append("     PEDCAD.EMP_ID  LIKE " + textoSql(negAtendimento.getNegCliente().getNegRota().getNegEmpresa().getId()));
            sql.append(" AND PEDCAD.ROTA    LIKE " + textoSql(negAtendimento.getNegCliente().getNegRota().getId()));
            sql.append(" AND PEDCAD.CLIENTE LIKE " + textoSql(negAtendimento.getNegCliente().getId()));
            sql.append(" AND PEDCAD._id         = " + idPedidoVenda);
            perPadrao.doExecutarSqlPadrao(sql.toString());
        } catch (Exception e) {
        }
    }

    /**
     * PERCENTUAL_BONIFICACAO of the product within the client's company and route. Returns 0 when
     * the product is missing or the query fails.
     */
    public double getPercentualDeBonificacaoPorProdutoSap(Context context, NegCliente negCliente, String idProduto) {
        double percentual = 0;
        try {
            Cursor cr = perPadrao.doExecutarQuery("PRODUTOS",
                    new String[]{"PERCENTUAL_BONIFICACAO AS PERCENTUAL"}
                    , "     EMP_ID  LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND ROTA    LIKE " + textoSql(negCliente.getNegRota().getId())
                            + " AND _id     LIKE " + textoSql(idProduto), null, null, null, null);
            if ((cr != null) && cr.moveToFirst()) {
                percentual = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL")));
                cr.close();
            }
        } catch (Exception e) {
        }
        return percentual;
    }

    /**
     * MARGEM_FLEXIVEL of the product, or 0 when it is not found or the query fails.
     */
    public double getPercentualMargemProdutoByProduto(NegCliente negCliente, String idProduto) {
        double percentual = 0;
        try {
            Cursor cr = perPadrao.doExecutarQuery("PRODUTOS",
                    new String[]{"MARGEM_FLEXIVEL"}
                    , "     EMP_ID  LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND ROTA    LIKE " + textoSql(negCliente.getNegRota().getId())
                            + " AND _id     LIKE " + textoSql(idProduto), null, null, null, null);
            if ((cr != null) && cr.moveToFirst()) {
                percentual = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("MARGEM_FLEXIVEL")));
                cr.close();
            }
        } catch (Exception e) {
        }
        return percentual;
    }

    public List<NegOperacao> getListaDeOperacoesGeral(Context context, NegCliente negCliente, int erpDeOrigem) {
        // Lists the operations offered to a client. ORIGEM must be 0 or the client's destination,
        // and NAO_CONTRIBUINTE must differ from the client's value. In routes where the
        // REGRA_BONIF_GRUPO check passes and the REGRA_BONIFICACAO check fails, type-2 operations
        // are left out. Returns an empty list when none match and null on an exception.
        List<NegOperacao> lista = new ArrayList<NegOperacao>();
        String orderBy = "_id";
        String destino = "1";
        String Bonificacao = "";
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf()))
            destino = "2";
        if (erpDeOrigem == 1)
            orderBy = "CAST(_id AS INT)";

        // Both helpers query before the main query and return false on their own errors. A failed
        // group check therefore keeps type-2 operations, while a failed permission check removes
        // them whenever groups exist.
        if (isUtilizaBonificacaoEscalonada(negCliente) && (!isPermitiDigitarBonificacao(negCliente)))
            Bonificacao = " AND TIPO_OPER != 2 ";

            try {
            // Because of NAO_CONTRIBUINTE != the client's value, a client with value X sees only
            // operations whose value is not X. A NULL value in OPERACAO fails the comparison, so
            // that operation is excluded.
            Cursor cr = perPadrao.doExecutarQuery("OPERACAO",
                    new String[]{
                            "_id",
                            "NOME",
                            "TABPRECO",
                            "CHE_FAT",
                            "DIAS",
                            "TIPO_OPER",
                            "VALORIZA",
                            "VALOR_MAXIMO_PEDIDO",
                            "NAO_CONTRIBUINTE",
                            "VALOR_MINIMO_PEDIDO",
                            "ADICIONAL_FINANCEIRO",
                            "TIPO",
                            "TABPRECO_OP",
                            "PERC_ACRESCIMO"}
                    //clausula where
                    , "EMP_ID LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND ROTA   LIKE " + textoSql(negCliente.getNegRota().getId())
                            + " AND NAO_CONTRIBUINTE != " + textoSql(negCliente.getNaoContribuinte())
                            + " AND (ORIGEM  = 0 "
                            + "OR ORIGEM = " + destino + ") " + Bonificacao
                    , null
                    //group by            
                    , null
                    //having
                    , null
                    //order by                        
                    , orderBy
            );
            if ((cr != null) && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegOperacao negOperacao = new NegOperacao();
                    negOperacao.setNegRota(negCliente.getNegRota());
                    negOperacao.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                    negOperacao.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    negOperacao.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
                    negOperacao.setIdTabelaDePrecoOp(cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OP")));
                    negOperacao.setNaoContribuinte(cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));
                    negOperacao.setTipo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO"))));
                    negOperacao.setValoriza(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA"))));
                    negOperacao.setTipoOperacao(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER"))));
                    negOperacao.setChequeFaturamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CHE_FAT"))));
                    negOperacao.setValorMaximoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MAXIMO_PEDIDO"))));
                    negOperacao.setValorMinimoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"))));
                    negOperacao.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ADICIONAL_FINANCEIRO"))));
                    // DIAS is parsed as a double and then converted to int, so text such as 30.0
                    // is accepted.
                    negOperacao.setDias(srvFuncoes.converterDoubleToInt(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DIAS")))));
                    negOperacao.setPercentualAcrescimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_ACRESCIMO"))));
                    lista.add(negOperacao);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * True when REGRA_BONIF_GRUPO has at least one distinct AGRUP for the company and route. COUNT
     * always returns a row, so an empty table reads as 0 and gives false; an error also gives
     * false.
     */
    public boolean isUtilizaBonificacaoEscalonada(NegCliente negCliente) {
        boolean utiliza = false;
        try {
            Cursor cr = perPadrao.doExecutarQuery("REGRA_BONIF_GRUPO",
                    new String[]{"COUNT(DISTINCT AGRUP) AS EXISTE"},
                    " EMPRESA LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND ROTA LIKE " + textoSql(negCliente.getNegRota().getId()), null, null, null, null);
            if ((cr != null) && cr.moveToFirst()) {
                utiliza = (cr.getInt(cr.getColumnIndexOrThrow("EXISTE")) > 0) ? true : false;
            }
        } catch (Exception e) {
        }
        return utiliza;
    }

    /**
     * Reloads the header of the order whose id is capaBonificacao.getIdPedido(), limited to the
     * client's company, route and client, and copies its keys, total and date into a new
     * NegPedido. Returns null when no row matches or on error.
     */
    public NegPedido getBonificacaoControleFlexivelExistente(NegPedidoCapa capaBonificacao, NegCliente negCliente) {
        NegPedido negPedidoBonif = null;
        try {
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
                    new String[]{
                            "EMP_ID",
                            "ROTA",
                            "CLIENTE",
                            "_id",
                            "VALOR_TOT",
                            "DATA"}
                    //clausula where
                    , " EMP_ID      LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND ROTA    LIKE " + textoSql(negCliente.getNegRota().getId())
                            + " AND CLIENTE LIKE " + textoSql(negCliente.getId())
                            + " AND _id     LIKE " + textoSql(capaBonificacao.getIdPedido())
                    , null
                    //group by            
                    , null
                    //having
                    , null
                    //order by                        
                    , null
            );
            if ((cr != null) && cr.moveToFirst()) {
                negPedidoBonif = new NegPedido();
                negPedidoBonif.setIdEmpresa(cr.getString(cr.getColumnIndexOrThrow("EMP_ID")));
                negPedidoBonif.setIdRota(cr.getString(cr.getColumnIndexOrThrow("ROTA")));
                negPedidoBonif.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
                negPedidoBonif.setId(cr.getInt(cr.getColumnIndexOrThrow("_id")));
                negPedidoBonif.setValorTotal(cr.getInt(cr.getColumnIndexOrThrow("VALOR_TOT")));
                negPedidoBonif.setDataCadastro(cr.getString(cr.getColumnIndexOrThrow("DATA")));
            }
            cr.close();
        } catch (Exception e) {
            negPedidoBonif = null;
        }
        return negPedidoBonif;
    }

    /**
     * True only when the first INFO_ADICIONAL row of the route has REGRA_BONIFICACAO equal to 1.
     * Any other value, no row or an error gives false. getListaDeOperacoesGeral uses it to decide
     * whether type-2 operations stay.
     */
    public boolean isPermitiDigitarBonificacao(NegCliente negCliente) {
        boolean utiliza = false;
        try {
            Cursor cr = perPadrao.doExecutarQuery("INFO_ADICIONAL",
                    new String[]{
                            "REGRA_BONIFICACAO"
                    }
                    //clausula where
                    , " EMP_ID LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
                            + " AND ROTA LIKE " + textoSql(negCliente.getNegRota().getId())
                    , null
                    //group by            
                    , null
                    //having
                    , null
                    //order by                        
                    , null
            );
            if ((cr != null) && cr.moveToFirst()) {
                utiliza = (cr.getInt(cr.getColumnIndexOrThrow("REGRA_BONIFICACAO")) == 1) ? true : false;
            }
        } catch (Exception e) {
        }
        return utiliza;
    }

    /**
     * Returns all operations of the route, with no client, type or ORIGEM filter, ordered by _id
     * as text. Returns an empty list when there are none and null on error.
     */
    public List<NegOperacao> getListaTodasOperacoes(Context context, NegRota negRota) {

        List<NegOperacao> lista = new ArrayList<NegOperacao>();
        String orderBy = "_id";

        try {

            Cursor cr = perPadrao.doExecutarQuery("OPERACAO",

                    new String[]{
                            "_id",
                            "NOME",
                            "TABPRECO",
                            "CHE_FAT",
                            "DIAS",
                            "TIPO_OPER",
                            "VALORIZA",
                            "VALOR_MAXIMO_PEDIDO",
                            "NAO_CONTRIBUINTE",
                            "VALOR_MINIMO_PEDIDO",
                            "ADICIONAL_FINANCEIRO",
                            "TIPO",
                            "TABPRECO_OP",
                            "PERC_ACRESCIMO"}
                    //clausula where
                    , "EMP_ID LIKE " + textoSql(negRota.getNegEmpresa().getId()) +
                            " AND ROTA   LIKE " + textoSql(negRota.getId())
                    , null
                    //group by            
                    , null
                    //having
                    , null
                    //order by                        
                    , orderBy
            );

            if ((cr != null) && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegOperacao negOperacao = new NegOperacao();
                    negOperacao.setNegRota(negRota);
                    negOperacao.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                    negOperacao.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    negOperacao.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
                    negOperacao.setIdTabelaDePrecoOp(cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OP")));
                    negOperacao.setNaoContribuinte(cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));
                    negOperacao.setTipo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO"))));
                    negOperacao.setValoriza(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA"))));
                    negOperacao.setTipoOperacao(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER"))));
                    negOperacao.setChequeFaturamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CHE_FAT"))));
                    negOperacao.setValorMaximoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MAXIMO_PEDIDO"))));
                    negOperacao.setValorMinimoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"))));
                    negOperacao.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ADICIONAL_FINANCEIRO"))));
                    negOperacao.setDias(srvFuncoes.converterDoubleToInt(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DIAS")))));
                    negOperacao.setPercentualAcrescimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_ACRESCIMO"))));
                    lista.add(negOperacao);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    //region << listas >>

    //region - operações -

    //region > getListaDeOperacoesBonificacao
    public List<NegOperacao> getListaDeOperacoesBonificacao(Context pContext, NegCliente pNegCliente, int idErpOrigem) {
        // Returns type-2 operations whose ORIGEM is 0 or the client's destination, mapped the same
        // way as the other operation lists. Returns an empty list when none match and null on
        // error.
        List<NegOperacao> negOperacoes = new ArrayList<>();
        String origem = "1";
        String coluna = "_id";

        //usa a origem 2 quando a UF do cliente difere da UF da empresa
        if(!(pNegCliente.getNegRota().getNegEmpresa().getUf().equals(pNegCliente.getUf())))
            origem = "2";

        //para o erp de origem 1 o _id é ordenado numericamente
        if (idErpOrigem == 1) {
            coluna = "CAST(_id AS INT)";
        }

        try {
            // The type is the literal 2 concatenated into the text; the order-by column is chosen
            // above from idErpOrigem.
            Cursor cr = perPadrao.doExecutarQuery("OPERACAO", new String[]{"_id", "NOME", "TABPRECO", "CHE_FAT", "DIAS", "TIPO_OPER", "VALORIZA", "VALOR_MAXIMO_PEDIDO", "NAO_CONTRIBUINTE", "VALOR_MINIMO_PEDIDO", "ADICIONAL_FINANCEIRO", "TIPO", "TABPRECO_OP", "PERC_ACRESCIMO"},
                    "EMP_ID LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) + " AND ROTA   LIKE " + textoSql(pNegCliente.getNegRota().getId()) + " AND TIPO_OPER   = " + 2 + "  AND (ORIGEM = 0 OR ORIGEM = "+ origem +") ", null, null, null, coluna);

            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegOperacao negOperacao = new NegOperacao();
                    negOperacao.setNegRota(pNegCliente.getNegRota());
                    negOperacao.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                    negOperacao.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    negOperacao.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
                    negOperacao.setIdTabelaDePrecoOp(cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OP")));
                    negOperacao.setNaoContribuinte(cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));
                    negOperacao.setTipo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO"))));
                    negOperacao.setValoriza(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA"))));
                    negOperacao.setTipoOperacao(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER"))));
                    negOperacao.setChequeFaturamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CHE_FAT"))));
                    negOperacao.setValorMaximoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MAXIMO_PEDIDO"))));
                    negOperacao.setValorMinimoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"))));
                    negOperacao.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ADICIONAL_FINANCEIRO"))));
                    negOperacao.setDias(srvFuncoes.converterDoubleToInt(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DIAS")))));
                    negOperacao.setPercentualAcrescimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_ACRESCIMO"))));
                    negOperacoes.add(negOperacao);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            negOperacoes = null;
        }
        return negOperacoes;
    }
    //endregion

    //region > getListaDeOperacoesPorTipo
    public List<NegOperacao> getListaDeOperacoesPorTipo(Context pContext, NegCliente pNegCliente, int idPedido, int idErpOrigem) {
        // Finds the operation on order idPedido, then lists every route operation with the same
        // TIPO_OPER and a matching ORIGEM, so the order's own operation is normally included. When
        // the order or its operation cannot be found, an empty list is returned with no further
        // query. Null only on an exception in the listing.
        List<NegOperacao> negOperacoes = new ArrayList<>();
        // getIdOperacao returns an empty string for a missing order; getOperacaoById then finds no
        // match and returns null.
        NegOperacao negOperacaoEspecifica = getOperacaoById(pContext, pNegCliente, getIdOperacao(pContext, pNegCliente, idPedido));

        if (negOperacaoEspecifica != null) {
            String coluna;
            if (idErpOrigem == 1) {
                coluna = "CAST(_id AS INT)";
            } else {
                coluna = "_id";
            }

            String origem = "1";

            //usa a origem 2 quando a UF do cliente difere da UF da empresa
            if(!(pNegCliente.getNegRota().getNegEmpresa().getUf().equals(pNegCliente.getUf())))
                origem = "2";

            try {
                // The type to match comes from the operation loaded above, not from a parameter.
                Cursor cr = perPadrao.doExecutarQuery("OPERACAO", new String[]{"_id", "NOME", "TABPRECO", "CHE_FAT", "DIAS", "TIPO_OPER", "VALORIZA", "VALOR_MAXIMO_PEDIDO", "NAO_CONTRIBUINTE", "VALOR_MINIMO_PEDIDO", "ADICIONAL_FINANCEIRO", "TIPO", "TABPRECO_OP", "PERC_ACRESCIMO"},
                        "EMP_ID LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) + " AND ROTA   LIKE " + textoSql(pNegCliente.getNegRota().getId()) + " AND TIPO_OPER  = " + negOperacaoEspecifica.getTipoOperacao() + " AND (ORIGEM = 0 OR ORIGEM = "+ origem +") ", null, null, null, coluna);

                if (cr != null && cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        NegOperacao negOperacao = new NegOperacao();
                        negOperacao.setNegRota(pNegCliente.getNegRota());
                        negOperacao.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                        negOperacao.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                        negOperacao.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
                        negOperacao.setIdTabelaDePrecoOp(cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OP")));
                        negOperacao.setNaoContribuinte(cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));
                        negOperacao.setTipo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO"))));
                        negOperacao.setValoriza(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA"))));
                        negOperacao.setTipoOperacao(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER"))));
                        negOperacao.setChequeFaturamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CHE_FAT"))));
                        negOperacao.setValorMaximoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MAXIMO_PEDIDO"))));
                        negOperacao.setValorMinimoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"))));
                        negOperacao.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ADICIONAL_FINANCEIRO"))));
                        negOperacao.setDias(srvFuncoes.converterDoubleToInt(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DIAS")))));
                        negOperacao.setPercentualAcrescimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_ACRESCIMO"))));
                        negOperacoes.add(negOperacao);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            } catch (Exception ex) {
                negOperacoes = null;
            }
        }

        return negOperacoes;
    }
    //endregion

    //region > getListaDeOperacoesPorValorMaximoPedido
    public List<NegOperacao> getListaDeOperacoesPorValorMaximoPedido(Context pContext, NegCliente pNegCliente, Double valorPedido) {
        // Returns operations whose VALOR_MAXIMO_PEDIDO is at most valorPedido, smallest limit
        // first. Example: limits 100, 300 and 800 with valorPedido 500 return the 100 and 300
        // operations. A null valorPedido is written as null, and no comparison with NULL is true
        // in SQL, so the list is then empty.
        List<NegOperacao> negOperacoes = new ArrayList<>();

        String origem = "1";

        //usa a origem 2 quando a UF do cliente difere da UF da empresa
        if(!(pNegCliente.getNegRota().getNegEmpresa().getUf().equals(pNegCliente.getUf())))
            origem = "2";

        try {
            Cursor cr = perPadrao.doExecutarQuery("OPERACAO", new String[]{"_id", "NOME", "TABPRECO", "CHE_FAT", "DIAS", "TIPO_OPER", "VALORIZA", "VALOR_MAXIMO_PEDIDO", "NAO_CONTRIBUINTE", "VALOR_MINIMO_PEDIDO", "ADICIONAL_FINANCEIRO", "TIPO", "TABPRECO_OP", "PERC_ACRESCIMO"},
                    "     EMP_ID LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) + " AND ROTA   LIKE " + textoSql(pNegCliente.getNegRota().getId()) + " AND VALOR_MAXIMO_PEDIDO <= "+ valorPedido +" AND (ORIGEM = 0 OR ORIGEM = "+ origem +") ", null, null, null, "VALOR_MAXIMO_PEDIDO");

            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegOperacao negOperacao = new NegOperacao();
                    negOperacao.setNegRota(pNegCliente.getNegRota());
                    negOperacao.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                    negOperacao.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    negOperacao.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
                    negOperacao.setIdTabelaDePrecoOp(cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OP")));
                    negOperacao.setNaoContribuinte(cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));
                    negOperacao.setTipo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO"))));
                    negOperacao.setValoriza(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA"))));
                    negOperacao.setTipoOperacao(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER"))));
                    negOperacao.setChequeFaturamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CHE_FAT"))));
                    negOperacao.setValorMaximoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MAXIMO_PEDIDO"))));
                    negOperacao.setValorMinimoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"))));
                    negOperacao.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ADICIONAL_FINANCEIRO"))));
                    negOperacao.setDias(srvFuncoes.converterDoubleToInt(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DIAS")))));
                    negOperacao.setPercentualAcrescimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_ACRESCIMO"))));
                    negOperacoes.add(negOperacao);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            negOperacoes = null;
        }

        return negOperacoes;
    }
    //endregion

    //endregion

    //endregion

    //region << métodos >>

    //region - operações -

    //region > getIdOperacao
    private String getIdOperacao(Context pContext, NegCliente pNegCliente, int idPedido) {
        // Returns the OPERACAO column of the order header, or an empty string when the order is
        // missing or the query fails.
        String idOperacao = "";
        try {
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD", new String[]{"OPERACAO"},
                    "     PEDCAD.EMP_ID  LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND PEDCAD.ROTA    LIKE " + textoSql(pNegCliente.getNegRota().getId()) +
                            " AND PEDCAD.CLIENTE LIKE " + textoSql(pNegCliente.getId()) +
                            " AND PEDCAD._id         = " + idPedido, null, null, null, null);

            if (cr != null && cr.moveToFirst()) {
                idOperacao = cr.getString(cr.getColumnIndexOrThrow("OPERACAO"));
                cr.close();
            }
        } catch (Exception ex) {
        }
        return idOperacao;
    }
    //endregion

    //region > getOperacaoById
    public NegOperacao getOperacaoById(Context pContext, NegCliente pNegCliente, String id) {
        // Loads one operation by id within the client's company and route; null when not found or
        // on error. Unlike the list methods, the returned object has no route set.
        NegOperacao negOperacao = null;

        try {
            Cursor cr = perPadrao.doExecutarQuery("OPERACAO", new String[]{"_id", "NOME", "TABPRECO", "CHE_FAT", "DIAS", "TIPO_OPER", "NAO_CONTRIBUINTE", "VALORIZA", "VALOR_MAXIMO_PEDIDO", "VALOR_MINIMO_PEDIDO", "ADICIONAL_FINANCEIRO", "TIPO", "TABPRECO_OP", "PERC_ACRESCIMO"},
                    "     EMP_ID LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) + " AND ROTA   LIKE " + textoSql(pNegCliente.getNegRota().getId()) + " AND _id    LIKE " + textoSql(id), null, null, null, null);

            if (cr != null && cr.moveToFirst()) {
                negOperacao = new NegOperacao();
                negOperacao.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                negOperacao.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                negOperacao.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
                negOperacao.setIdTabelaDePrecoOp(cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OP")));
                negOperacao.setTipo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO"))));
                negOperacao.setNaoContribuinte(cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));
                negOperacao.setValoriza(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA"))));
                negOperacao.setTipoOperacao(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER"))));
                negOperacao.setChequeFaturamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CHE_FAT"))));
                negOperacao.setValorMaximoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MAXIMO_PEDIDO"))));
                negOperacao.setValorMinimoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"))));
                negOperacao.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ADICIONAL_FINANCEIRO"))));
                negOperacao.setDias(srvFuncoes.converterDoubleToInt(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DIAS")))));
                negOperacao.setPercentualAcrescimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_ACRESCIMO"))));
                cr.close();
            }
        } catch (Exception ex) {
            negOperacao = null;
        }

        return negOperacao;
    }
    //endregion

    //region > getOperacaoByIdPedido
    public NegOperacao getOperacaoByIdPedido(Context pContext, NegCliente pNegCliente, int idPedido) {
        // Loads the operation referenced by the order through a PEDCAD-OPERACAO join. SQLite names
        // result columns without the table prefix, which is why the reads below use plain names
        // such as _id and NOME. No route is set on the result. Returns null when not found or on
        // error.
        NegOperacao negOperacao = null;

        try {
            Cursor cr = perPadrao.doExecutarQuery("OPERACAO, PEDCAD", new String[]{"OPERACAO._id", "OPERACAO.NOME", "OPERACAO.TABPRECO", "OPERACAO.CHE_FAT", "OPERACAO.DIAS", "OPERACAO.TIPO_OPER", "NAO_CONTRIBUINTE", "OPERACAO.VALORIZA", "OPERACAO.VALOR_MAXIMO_PEDIDO", "OPERACAO.VALOR_MINIMO_PEDIDO", "OPERACAO.ADICIONAL_FINANCEIRO", "OPERACAO.TIPO", "OPERACAO.TABPRECO_OP", "PERC_ACRESCIMO"},
                    "     OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND OPERACAO.ROTA   = PEDCAD.ROTA      AND OPERACAO._id    = PEDCAD.OPERACAO  AND PEDCAD.EMP_ID   LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) + " AND PEDCAD.ROTA     LIKE " + textoSql(pNegCliente.getNegRota().getId()) + " AND PEDCAD.CLIENTE  LIKE " + textoSql(pNegCliente.getId()) + " AND PEDCAD._id = " + idPedido, null, null, null, null);

            if (cr != null && cr.moveToFirst()) {
                negOperacao = new NegOperacao();
                negOperacao.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                negOperacao.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                negOperacao.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
                negOperacao.setIdTabelaDePrecoOp(cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OP")));
                negOperacao.setNaoContribuinte(cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));
                negOperacao.setTipo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO"))));
                negOperacao.setValoriza(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA"))));
                negOperacao.setTipoOperacao(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER"))));
                negOperacao.setChequeFaturamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CHE_FAT"))));
                negOperacao.setValorMaximoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MAXIMO_PEDIDO"))));
                negOperacao.setValorMinimoPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"))));
                negOperacao.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ADICIONAL_FINANCEIRO"))));
                negOperacao.setDias(srvFuncoes.converterDoubleToInt(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DIAS")))));
                negOperacao.setPercentualAcrescimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_ACRESCIMO"))));
                cr.close();
            }

        } catch (Exception ex) {
            negOperacao = null;
        }

        return negOperacao;
    }
    //endregion

    //endregion

    //endregion


	
	
	public List<ContentValues> getListaDeFretePorFaixa(Context context, NegCliente negCliente, String tipo, String idTabela) {
		// tipo names a TABPRECO column chosen by the caller and goes into the SELECT as is. Each
		// price row of table idTabela becomes a one-entry ContentValues keyed by product id:
		// PRODUTO 123 with a column value of 9.90 gives {123=9.90}. The list is empty when nothing
		// matches or on error.
		List<ContentValues> lista = new ArrayList<ContentValues>();
		try {
			Cursor cr = perPadrao.doExecutarQuery("TABPRECO",
					new String[]{"PRODUTO", tipo},
					"     EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'" +
					   " AND ROTA   LIKE '" + negCliente.getNegRota().getId() + "'" +
					   " AND _id    LIKE '" + idTabela + "'", null, null, null, null);
			if ((cr != null) && (cr.moveToFirst())) {
				
				for (int i = 0; i < cr.getCount(); i++) {
					ContentValues cv = new ContentValues();
					// The key is the product id, not the column name, so callers look entries up
					// by product.
					cv.put(cr.getString(cr.getColumnIndexOrThrow("PRODUTO")), cr.getString(cr.getColumnIndexOrThrow(tipo)));
					lista.add(cv);
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {
		}
		return lista;
	}
	
	public ContentValues getInfoPedido3(Context context, NegCliente negCliente, int idPedido) {
		// Returns four header fields of one order in a ContentValues. It is empty when the order
		// is missing and null on an exception.
		ContentValues ctv = new ContentValues();
		try {
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
							new String[]{"NR_NF", "LOCAL_EXPEDICAO", "MOTIVO_BONIFICACAO", "EMPRESA_FATURA"},
							"     EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'" +
							" AND ROTA    LIKE '" + negCliente.getNegRota().getId() + "'" +
							" AND CLIENTE LIKE '" + negCliente.getId() + "'" +
							" AND _id         = " + idPedido, null, null, null, null);
			if ((cr != null) && (cr.moveToFirst())) {
				ctv.put("NR_NF",              cr.getString(cr.getColumnIndexOrThrow("NR_NF")));
				ctv.put("LOCAL_EXPEDICAO",    cr.getString(cr.getColumnIndexOrThrow("LOCAL_EXPEDICAO")));
				ctv.put("MOTIVO_BONIFICACAO", cr.getString(cr.getColumnIndexOrThrow("MOTIVO_BONIFICACAO")));
				ctv.put("EMPRESA_FATURA",     cr.getString(cr.getColumnIndexOrThrow("EMPRESA_FATURA")));
				
				cr.close();
			}
		} catch (Exception e) {
			ctv = null;
		}
		return ctv;
	}
	
	
	/**
	 * Método para inserir a capa do pedido
	 */
	public boolean doInserirCapa(Context context, NegAtendimento negAtendimento,
			int PedidoId, String OperacaoId, String emiteNfe, String TabelaId,
			String flgSeguro, String flgFrete, String flgRetira, double vlrSelo,
			String codMotivo, String nrNotaFiscal, String dataEntrega,
			String observacao, String localExpedicao, int operacaoTipo, int operacaoDias,
			int enviaEmail, String motivoTroca, String motivoBonificacao, String observacaoNfe,
			String empresaFatura, String numeroVouncher, String valorVouncher, String valorVerba, String observacaoVerba,
			String tipoVerba, double descontoProgressivo) {

		// Inserts a new header with the caller's values and fixed defaults: zero discount, item
		// count and totals, FL_ENVIO P, FL_PROMOCAO N, ID_PEDIDO_BONIFICACAO 0 and PEDIDO_FATURADO
		// N. Other methods, such as doAtualizarCapa, fill these in later. Returns true only when
		// the header insert reports success; the PEDLOG insert that follows does not change the
		// result.
		boolean ok = false;
		
		StringBuilder sql;
		
		try {
			
			sql = new StringBuilder();
			sql.delete(0, sql.length()); 
			sql.append("INSERT INTO PEDCAD ");
			// The column list and the VALUES built below must match position by position. A new
			// column needs its value at the same position in the appends that follow.
			sql.append("(EMP_ID, ROTA, CLIENTE, _id, OPERACAO, TIPO_OPERACAO, TABELA, DESCONTO, "
					+ " QTDE_ITENS, MOTIVONC, VALOR_PED, VALOR_TOT, HORA_INI, HORA_FIM, SEQUENCIA, "
					+ " VDAFUT, DATA, KM, NR_NF, SERIE_NF, DESC_ESP, OBS, OBSNFE, FL_SEGURO, FL_FRETE, "
					+ " VERBA_PARC, DATAPEDIDO, VL_SEGURO, VL_FRETE, VL_SELO, FL_ENVIO, "
					+ " FL_RETIRA, FL_PROMOCAO, PROMOCAO, EMITE_NFE_SIMPLIFICADA, "
					+ " ID_PEDIDO_BONIFICACAO, PEDIDO_FATURADO, LOCAL_EXPEDICAO, PROMISSORIA_EMITIDA, BONIF_ESCALONADA, ENVIA_EMAIL, MOTIVO_TROCA, MOTIVO_BONIFICACAO, EMPRESA_FATURA, NUMERO_VOUCHER, VALOR_VOUCHER, VALOR_VERBA, OBSERVACAO_VERBA, DESCONTO_PROGRESSIVO, TIPO_VERBA) ");
			// Free-text fields go through sqlTexto(String), which doubles apostrophes inside the
			// hand-written quotes. nrNotaFiscal is written without quotes, so it must be a numeric
			// literal; an empty string leaves a gap in the VALUES list, the statement fails, and
			// the method returns false.
			sql.append(" VALUES('"+ negAtendimento.getNegCliente().getNegRota().getNegEmpresa().getId() + "','" 
									+ negAtendimento.getNegCliente().getNegRota().getId() + "','" 
									+ negAtendimento.getNegCliente().getId() + "',"
									+ PedidoId + ",'" 
									+ OperacaoId + "','" //Número da operação de venda
									+ operacaoTipo + "','"
									+ TabelaId + "', 0, 0, '" //campo desconto no caso de trabalhar com % de desconto
									+ sqlTexto(codMotivo) + "', 0, 0, '" //MOTIVONC
									+ negAtendimento.getHoraInicio() + "', '" 
									+ negAtendimento.getHoraFim() + "', 0, 'N', '" 
									+ negAtendimento.getDataCurta() + "', 0,"
									+ nrNotaFiscal + ", '1', 0,'" 
									+ sqlTexto(observacao) + "','"
									+ sqlTexto(observacaoNfe) + "', '");
			
			// dataEntrega fills DATAPEDIDO. vlrSelo is written as Java prints a double, for
			// example 2.5. BONIF_ESCALONADA takes negAtendimento's value.
			sql.append(flgSeguro 			+ "', '"
					   + flgFrete 			+ "', 0, '"
					   + dataEntrega 		+ "', 0, 0, "
					   + vlrSelo 			+ ", 'P','"
					   + flgRetira 			+ "', 'N', 0,'"
					   + emiteNfe 			+ "',0, 'N', '"
					   + sqlTexto(localExpedicao) 	+ "',0,'"
					   + negAtendimento.getBonificacaoEscalonada() + "',"
					   + enviaEmail 		+ ",'"
					   + sqlTexto(motivoTroca) 		+ "','" // Campo de motivo da troca
					   + sqlTexto(motivoBonificacao)  + "','"
					   + sqlTexto(empresaFatura)      + "','"
					   + sqlTexto(numeroVouncher)     + "','"
					   + sqlTexto(valorVouncher)      + "', '"
					   + sqlTexto(valorVerba)         + "', '"
					   + sqlTexto(observacaoVerba)    + "', "
					   + descontoProgressivo+ ", '"
					   + sqlTexto(tipoVerba)          + "')");
			
			ok = perPadrao.doExecutarSqlPadrao(sql.toString());
				
			// The log row is written only after the header insert succeeds, with total 0 and the
			// same date, operation type, days and motive.
			if(ok) 
			   doInserirPedidoLog(negAtendimento.getNegCliente(), PedidoId, negAtendimento.getDataCurta(), operacaoTipo, operacaoDias, codMotivo, "0");
				
		} catch (Exception e) {
			
		}
		
		return ok;
	}
	
	/**
	 * Atualiza o status de bloqueio do pedido
	 * @param pedidoCapa
	 * @param status
	 */
	public void setPedidoBloqueado(NegPedidoCapa pedidoCapa, String status) {
		// Writes status into PEDIDO_BLOQUEADO for the one order identified by pedidoCapa's client
		// chain and order id; failures are swallowed.
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("UPDATE PEDCAD SET ");
			sql.append("  PEDIDO_BLOQUEADO = '" + status + "'");
			sql.append(" WHERE ");
			sql.append("     EMP_ID  LIKE '" + pedidoCapa.getNegCliente().getNegRota().getNegEmpresa().getId() + "'");
			sql.append(" AND ROTA    LIKE '" + pedidoCapa.getNegCliente().getNegRota().getId() + "'");
			sql.append(" AND CLIENTE LIKE '" + pedidoCapa.getNegCliente().getId() + "'");
			sql.append(" AND _id        =  " + pedidoCapa.getIdPedido());

			perPadrao.doExecutarSqlPadrao(sql.toString());
		} catch (Exception e) {
		}

	}
	
	/**
	 * método para atualizar a capa de pedido de acordo com informações
	 * do atendimento. 
	 */
	public void doAtualizarCapa(Context context, NegAtendimento negAtendimento,
								int PedidoId, int totQtdeItens, String totDesconto, String totVlrPedido, String totVlrGeralPedido,
								double totVlrSeguro, double totVlrFrete, double totVlrSelo, String Observacao, String flgSeguro,
								String flgFrete, String flgEnvio, String flgRetira, String flgPromocao, String idOperacao,
								String observacao, String localExpedicao, int operacaoTipo, int operacaoDias, int enviaEmail,
								String motivoTroca, String operacaoSaldo, double valorSaldo, String motivoBonificacao, String observacaoNfe,
								String empresaFatura, String numeroVouncher, String valorVouncher, String valorVerba,
								String observacaoVerba, String tipoVerba, double descontoProgressivo, boolean isCombo) {
		
		// Rewrites the header's totals, flags and texts from negAtendimento and the arguments,
		// then updates its PEDLOG row. Totals arrive as strings and have commas replaced by dots,
		// so 12,50 becomes 12.50 for SQL. Any exception, such as a null start time, stops
		// everything with no signal to the caller.
		try {

			StringBuilder sql = new StringBuilder();

			String horaini = negAtendimento.getHoraInicio();
			// A start time shorter than five characters is replaced by the current time before
			// trimming.
			if (horaini.length() < 5) horaini = srvFuncoes.retornarHoraMinSecAtual();
			// Keeps the first five characters, for example 14:07 out of 14:07:33.
			horaini = horaini.substring(0, 5);

			// HORA_FIM is always the time at which this update runs.
			String horafim = srvFuncoes.retornarHoraMinSecAtual();
			horafim = horafim.substring(0, 5);

			sql.delete(0, sql.length());
			sql.append("UPDATE PEDCAD SET ");
			sql.append("  OPERACAO   \t  = '" + idOperacao + "'");
			sql.append(" ,DESCONTO   \t  = '" + totDesconto.replace(",", ".") + "'");
			sql.append(" ,QTDE_ITENS \t  =  " + totQtdeItens);
			sql.append(" ,VALOR_PED  \t  = '" + totVlrPedido.replace(",", ".") + "'");
			sql.append(" ,VALOR_TOT  \t  = '" + totVlrGeralPedido.replace(",", ".") + "'");
			sql.append(" ,HORA_INI   \t  = '" + horaini + "'");
			sql.append(" ,HORA_FIM   \t  = '" + horafim + "'");
			sql.append(" ,OBS        \t  = '" + sqlTexto(observacao) + "'");
			sql.append(" ,OBSNFE      \t  = '" + sqlTexto(observacaoNfe) + "'");
			sql.append(" ,FL_SEGURO  \t  = '" + flgSeguro + "'");
			sql.append(" ,FL_FRETE   \t  = '" + flgFrete + "'");
			// Every update marks the order P again and empties FL_RETIRA, whatever was stored
			// before.
			sql.append(" ,FL_ENVIO   \t  = 'P'");
			sql.append(" ,FL_RETIRA  \t  = ''");
			sql.append(" ,FL_PROMOCAO\t  = '" + flgPromocao + "'");
			sql.append(" ,VL_SEGURO  \t  =  " + totVlrSeguro);
			sql.append(" ,VL_FRETE   \t  =  " + totVlrFrete);
			sql.append(" ,VL_SELO    \t  =  " + totVlrSelo);
			sql.append(" ,LOCAL_EXPEDICAO =  '" + sqlTexto(localExpedicao) + "'");
			sql.append(" ,EMPRESA_FATURA =  '" + sqlTexto(empresaFatura) + "'");
			sql.append(" ,ENVIA_EMAIL     =  " + enviaEmail);
			// SALDO_VALOR is formatted by formatarDecimal5 and written unquoted.
			sql.append(" ,SALDO_VALOR     =  "  + srvFuncoes.formatarDecimal5(valorSaldo));
			sql.append(" ,SALDO_OP   \t  = '" + operacaoSaldo + "'");
			sql.append(" ,MOTIVO_TROCA    =  '" + sqlTexto(motivoTroca) + "'");
			sql.append(" ,MOTIVO_BONIFICACAO = '"+sqlTexto(motivoBonificacao)+"'");
			sql.append(" ,NUMERO_VOUCHER = '" + sqlTexto(numeroVouncher) + "'");
			sql.append(" ,VALOR_VOUCHER = '" + sqlTexto(valorVouncher) + "'");
			sql.append(" ,VALOR_VERBA = '" +  sqlTexto(valorVerba) + "'");
			sql.append(" ,OBSERVACAO_VERBA = '" +  sqlTexto(observacaoVerba) + "'");
			sql.append(", TIPO_VERBA = '" + sqlTexto(tipoVerba) + "'");
			// COMBO is only ever set to S here. When isCombo is false the column keeps its
			// previous value, so a header once marked stays marked; getListaDePedidosDeCombo
			// selects on this mark.
			if(isCombo)
				sql.append(" ,COMBO = 'S'");
			sql.append(" ,DESCONTO_PROGRESSIVO = " + descontoProgressivo);
			
			
			sql.append(" WHERE ");
			sql.append("     PEDCAD.EMP_ID  LIKE '" + negAtendimento.getNegCliente().getNegRota().getNegEmpresa().getId() + "'");
			sql.append(" AND PEDCAD.ROTA    LIKE '" + negAtendimento.getNegCliente().getNegRota().getId() + "'");
			sql.append(" AND PEDCAD.CLIENTE LIKE '" + negAtendimento.getNegCliente().getId() + "'");
			sql.append(" AND PEDCAD._id         = " + PedidoId);

			boolean ok = perPadrao.doExecutarSqlPadrao(sql.toString());
			
			// PEDLOG is updated only when the header update succeeded, using the same comma-to-dot
			// total.
			if(ok)
				doAtualizarPedidoLog(negAtendimento.getNegCliente(), PedidoId, negAtendimento.getDataCurta(), 
						             operacaoTipo, operacaoDias, totVlrGeralPedido.replace(",", "."));
			
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * Sets VALOR_TOT to the given total and SALDO_OP to a single space for the order in
	 * negPedidoCapa. The double is written inside quotes as Java prints it, for example 1250.5.
	 * Exceptions are printed, not thrown.
	 */
	public void doAtualizarCapaPedidoClonado(double valorTotalPedido, NegPedidoCapa negPedidoCapa){
		
		String saldoOp = " ";
		
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("UPDATE PEDCAD SET ");
			sql.append("VALOR_TOT   = '" + valorTotalPedido + "'");
			sql.append(" ,SALDO_OP   = '" + saldoOp + "'");
			sql.append(" WHERE ");
			sql.append(" PEDCAD.EMP_ID  LIKE '" + negPedidoCapa.getNegCliente().getNegRota().getNegEmpresa().getId() + "'");
			sql.append(" AND PEDCAD.ROTA    LIKE '" + negPedidoCapa.getNegCliente().getNegRota().getId() + "'");
			sql.append(" AND PEDCAD.CLIENTE LIKE '" + negPedidoCapa.getNegCliente().getId() + "'");
			sql.append(" AND PEDCAD._id         = " + negPedidoCapa.getIdPedido());

			perPadrao.doExecutarSqlPadrao(sql.toString());
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Metodo para atualizar o valor total do pedido da capa com os itens que foram alterados de acordo com o percentual da Bonificação escalonada
	 * @param itensAlterados
	 */
	
	public void doAtualizarCapaBonificacaoEscalonada(List<NegPedidoItem> itensAlterados) {
		
		// Recomputes a total from the given items and writes it to both VALOR_PED and VALOR_TOT.
		// The header is identified by the last item, so the items are expected to belong to one
		// order. Example: 2 x 10 plus 3 x 5.5 gives 36.5. An empty list, or a total of 0 or less,
		// leaves the header untouched.
		if (itensAlterados.size() > 0){
			
			double valorTotal = 0.0; 
			NegPedidoItem item = null;
			
			for(int i = 0; i < itensAlterados.size(); i++){
				item = itensAlterados.get(i);
				valorTotal += (item.getQuantidade() * item.getValorUnitario());
			}
			
			// After the loop, item holds the last element; its client chain and order id fill the
			// WHERE clause.
			if(valorTotal > 0 && item != null){
				
				try {
					
					StringBuilder sql = new StringBuilder();
					sql.delete(0, sql.length());
					sql.append("UPDATE PEDCAD SET ");
					sql.append(" VALOR_PED  \t  = '" + valorTotal + "',");
					sql.append(" VALOR_TOT  \t  = '" + valorTotal + "'");					
					sql.append(" WHERE ");
					sql.append(" PEDCAD.EMP_ID  LIKE '" + item.getNegCliente().getNegRota().getNegEmpresa().getId() + "'");
					sql.append(" AND PEDCAD.ROTA    LIKE '" + item.getNegCliente().getNegRota().getId() + "'");
					sql.append(" AND PEDCAD.CLIENTE LIKE '" + item.getNegCliente().getId() + "'");
					sql.append(" AND PEDCAD._id         = " + item.getIdPedido());
					
					perPadrao.doExecutarSqlPadrao(sql.toString());
										
				} catch (Exception e) {
					e.toString();
				}				
				
			}
			
		}
		
	}
	

	/**
	 * Insere o registro de log do pedido
	 */
	public boolean doInserirPedidoLog(NegCliente negClien, int PedidoId, 
			                          String Data, int operacaoTipo, int operacaoDias,
			                          String motivoNc, String valorTotal) {
		
		// Inserts one PEDLOG row for the order. valorTotal is written without quotes, so it must
		// be numeric text with a dot. motivoNc has its apostrophes doubled. Returns the
		// statement's success, or false on any exception.
		boolean res = false;
		
		try {

			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("INSERT INTO PEDLOG ");
			sql.append("(EMP_ID, ROTA, CLIENTE, PEDIDO, DATA, OPERACAO_TIPO, OPERACAO_DIAS, MOTIVONC, VALOR_TOTAL) ");
			sql.append(" VALUES ('" + negClien.getNegRota().getNegEmpresa().getId() + "', '" 
									+ negClien.getNegRota().getId() + "', '" 
									+ negClien.getId() + "', " 
									+ PedidoId + ", '" 
									+ Data + "', "
									+ operacaoTipo + ", "
									+ operacaoDias + ", '"
						            + sqlTexto(motivoNc) + "', "
						            + valorTotal + ")");

			res = perPadrao.doExecutarSqlPadrao(sql.toString());
			
			
		} catch (Exception e) {
			
		}
		return res;
	}

	/**
	 * Atualiza o registro de log do pedido
	 */
	public boolean doAtualizarPedidoLog(NegCliente negClien, int PedidoId,
			                            String Data, int operacaoTipo,
			                            int operacaoDias, String valorTotal) {
		
		// Updates every PEDLOG row of the order with date, operation type, days and total, turning
		// a comma in the total into a dot. Returns the statement's success, or false on an
		// exception.
		boolean res = false;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("UPDATE PEDLOG SET ");
			sql.append("  DATA \t\t    = '" + Data + "'");
			sql.append(", OPERACAO_TIPO = " + operacaoTipo );
			sql.append(", OPERACAO_DIAS = " + operacaoDias );
			sql.append(", VALOR_TOTAL   = " + valorTotal.replace(",", ".") );
			sql.append(" WHERE ");
			sql.append("     PEDLOG.EMP_ID  LIKE '" + negClien.getNegRota().getNegEmpresa().getId() + "'");
			sql.append(" AND PEDLOG.ROTA    LIKE '" + negClien.getNegRota().getId() + "'");
			sql.append(" AND PEDLOG.CLIENTE LIKE '" + negClien.getId() + "'");
			sql.append(" AND PEDLOG.PEDIDO      = " + PedidoId);

			res = perPadrao.doExecutarSqlPadrao(sql.toString());
			
		} catch (Exception e) {
			
		}
		return res;
	}
	
	/**
	 * Doubles apostrophes without adding surrounding quotes, for values already placed between
	 * hand-written quotes. Java picks this overload for every String argument, and null becomes
	 * the text null.
	 */
	private static String sqlTexto(String valor) {
		return String.valueOf(valor).replace("'", "''");
	}

    /**
     * Java picks this overload only for non-String arguments. Like textoSql, it also adds the
     * surrounding quotes.
     */
    private static String sqlTexto(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * Removes one order from five tables in turn: items, header, log, combo product rows and combo
     * rule rows, each matched by company, route, client and order id. If one call throws, the
     * remaining deletes are skipped and the earlier ones stay applied. Nothing reports the
     * outcome.
     */
    public void deletarPedido(Context context, NegCliente neg, int Id) {
        try {
            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDITEM"
                    + " WHERE PEDITEM.EMP_ID LIKE " + textoSql(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDITEM.ROTA LIKE " + textoSql(neg.getNegRota().getId())
                    + " AND PEDITEM.CLIENTE LIKE " + textoSql(neg.getId())
                    + " AND PEDITEM.PEDIDO = " + Id + "");

            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDCAD "
                    + " WHERE PEDCAD.EMP_ID  LIKE " + textoSql(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDCAD.ROTA  LIKE " + textoSql(neg.getNegRota().getId())
                    + " AND PEDCAD.CLIENTE  LIKE " + textoSql(neg.getId())
                    + " AND _id            = " + Id + "");

            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDLOG "
                    + " WHERE PEDLOG.EMP_ID  LIKE " + textoSql(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDLOG.ROTA  LIKE " + textoSql(neg.getNegRota().getId())
                    + " AND PEDLOG.CLIENTE  LIKE " + textoSql(neg.getId())
                    + " AND PEDLOG.PEDIDO  = " + Id + "");

            // The combo tables keep the order id in _id, the column that setPedidoComboCapa and
            // setPedidoComboItem write.
            perPadrao.doExecutarSqlPadrao("DELETE FROM PED_REGRA_COMBO_PERC_PROD "
                    + " WHERE EMP_ID  LIKE " + textoSql(neg.getNegRota().getNegEmpresa().getId())
                    + " AND ROTA  LIKE " + textoSql(neg.getNegRota().getId())
                    + " AND CLIENTE  LIKE " + textoSql(neg.getId())
                    + " AND _id            = " + Id + "");


            perPadrao.doExecutarSqlPadrao("DELETE FROM PED_REGRA_COMBO_PERC "
                    + " WHERE EMP_ID  LIKE " + textoSql(neg.getNegRota().getNegEmpresa().getId())
                    + " AND ROTA  LIKE " + textoSql(neg.getNegRota().getId())
                    + " AND CLIENTE  LIKE " + textoSql(neg.getId())
                    + " AND _id            = " + Id + "");

        } catch (Exception ex) {
        }

    }

    /**
     * Same as deletarPedido for items, header and log, but the PED_REGRA_COMBO rows of the order
     * are left in place.
     */
    public void deletarPedidoComboBonificacao(Context context, NegCliente neg, int Id) {
        try {
            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDITEM"
                    + " WHERE PEDITEM.EMP_ID LIKE " + textoSql(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDITEM.ROTA LIKE " + textoSql(neg.getNegRota().getId())
                    + " AND PEDITEM.CLIENTE LIKE " + textoSql(neg.getId())
                    + " AND PEDITEM.PEDIDO = " + Id + "");

            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDCAD "
                    + " WHERE PEDCAD.EMP_ID  LIKE " + textoSql(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDCAD.ROTA  LIKE " + textoSql(neg.getNegRota().getId())
                    + " AND PEDCAD.CLIENTE  LIKE " + textoSql(neg.getId())
                    + " AND _id            = " + Id + "");

            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDLOG "
                    + " WHERE PEDLOG.EMP_ID  LIKE " + textoSql(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDLOG.ROTA  LIKE " + textoSql(neg.getNegRota().getId())
                    + " AND PEDLOG.CLIENTE  LIKE " + textoSql(neg.getId())
                    + " AND PEDLOG.PEDIDO  = " + Id + "");
        } catch (Exception ex) {
        }

    }

    /**
     * Picks the next order number inside the block of 100 given by the multiplier m. It reads the
     * highest PEDLOG order below (m + 1) * 100 for the client, raises anything at or below m * 100
     * to m * 100, and adds 1. With m = 3 and a highest order of 357 the result is 358; with no
     * order above 300 it is 301. With m = 0 the floor is 0, so the first order is 1.
     */
    public int carregarIdPedido(Context context, NegCliente Cliente, NegParametroSistema negParametro) {
        int Id = 0;
        Cursor cr;
        try {
            // Company, route and client are passed as selection arguments. Only the upper limit is
            // embedded, computed in Java, for example 400 for m = 3.
            cr = perPadrao.doExecutarQuery("PEDLOG", new String[]{"MAX(PEDLOG.PEDIDO) AS COD"}, "\t  PEDLOG.EMP_ID  LIKE ?" + " AND PEDLOG.ROTA    LIKE ?" + " AND PEDLOG.PEDIDO  < " + (negParametro.getCodigoPedidoMultiplicador() + 1) * 100 + " AND PEDLOG.CLIENTE LIKE ?",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId()), String.valueOf(Cliente.getId())}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    Id = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("COD")));
                    cr.close();
                }
            }
        } catch (Exception ex) {
            Id = 0;
        }
        // Floor for the block: any value at or below m * 100, including 0 after a failed read,
        // restarts the count at the start of the block.
        if (Id <= negParametro.getCodigoPedidoMultiplicador() * 100) {
            if (negParametro.getCodigoPedidoMultiplicador() == 0) {
                Id = 0;
            } else {
                Id = negParametro.getCodigoPedidoMultiplicador() * 100;
            }
        }
        Id = Id + 1;
        return Id;
    }

    /**
     * Returns FLG_BLOQ_ESC from the first TABPRECO row returned for the table id, or an empty
     * string when there is none or the query fails.
     */
    public String NovoCarregarFlagBloqueioTabPreco(Context context, NegCliente Cliente, String TabelaId) {
        String FlagVerifica = "";
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("TABPRECO", new String[]{"FLG_BLOQ_ESC"},
                    "TABPRECO.EMP_ID LIKE ?"
                            + " AND TABPRECO.ROTA   LIKE ?"
                            + " AND TABPRECO._id    LIKE ?",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId()), String.valueOf(TabelaId)}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    FlagVerifica = cr.getString(cr.getColumnIndexOrThrow("FLG_BLOQ_ESC"));
                    cr.close();
                }
            }
        } catch (Exception ex) {
            FlagVerifica = "";
        }
        return FlagVerifica;
    }



    /**
     * Sets POSITIVADO to '+' for the client within the route's company and route; failures are
     * swallowed.
     */
    public void marcarClienteComoPositivado(Context context, NegRota rota, String ClienteId) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.delete(0, sql.length());
            sql.append("UPDATE CLIENTES SET ");
            sql.append("  POSITIVADO = '+'");
            sql.append(" WHERE ");
            sql.append("     EMP_ID LIKE " + textoSql(rota.getNegEmpresa().getId()));
            sql.append(" AND ROTA   LIKE " + textoSql(rota.getId()));
            sql.append(" AND _id    LIKE " + textoSql(ClienteId));

            perPadrao.doExecutarSqlPadrao(sql.toString());
        } catch (Exception ex) {
        }
    }

    /**
     * Atualiza a flag de envio do pedido
     *
     * @param Mensagem: String com o log do sistema
     */
    public Boolean marcarPedidoStatusEnvio(Context context, NegRota Rota, String PedidoId, String ClienteId, String Status, String Mensagem) {
        // Sets FL_ENVIO and LOG_ENVIO on one order header. Returns true whenever no exception
        // occurs; the boolean from doExecutarSqlPadrao is not read.
        Boolean Retorno = false;

        try {
            String IdPedido = "";
            // Id vazio ou "0" é gravado como pedido 1
            if (PedidoId.equals("0") || PedidoId.equals("")) {
                IdPedido = "1";
            } else {
                IdPedido = PedidoId;
            }

            StringBuilder sql = new StringBuilder();
            sql.delete(0, sql.length());
            sql.append("UPDATE PEDCAD SET ");
            sql.append("  FL_ENVIO  = " + textoSql(Status));
            // Apostrophes in the message are doubled. A null message is concatenated as the text
            // null and stored as 'null'.
            sql.append(" ,LOG_ENVIO = '" + (Mensagem == null ? null : Mensagem.replace("'", "''")) + "'");
            sql.append(" WHERE ");
            sql.append("     EMP_ID  LIKE " + textoSql(Rota.getNegEmpresa().getId()));
            sql.append(" AND ROTA    LIKE " + textoSql(Rota.getId()));
            sql.append(" AND CLIENTE LIKE " + textoSql(ClienteId));
            // The id is converted to int before use, so _id is compared numerically.
            sql.append(" AND _id        =  " + srvFuncoes.converterStringToInt(IdPedido) + "");

            perPadrao.doExecutarSqlPadrao(sql.toString());
            Retorno = true;
        } catch (Exception ex) {
            Retorno = false;
        }

        return Retorno;
    }

    /**
     * Counts route headers, across all clients, whose FL_ENVIO is not E; NOT LIKE ignores case, so
     * e also counts as sent. Rows with a NULL flag are left out because the comparison is not
     * true. Returns 0 when there are none or on error.
     */
    public int retornarNrPedidosNaoEnviados(Context context, NegCliente Cliente) {
        int pedidosEnviar = 0;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD", new String[]{"_id"}, "     PEDCAD.EMP_ID       LIKE ?" + " AND PEDCAD.ROTA         LIKE ?" + " AND PEDCAD.FL_ENVIO NOT LIKE 'E'",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId())}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    pedidosEnviar = cr.getCount();
                    cr.close();
                }
            }
        } catch (Exception ex) {
            pedidosEnviar = 0;
        }
        return pedidosEnviar;
    }

    /**
     * Returns the number of headers stored for the client, or 0 when there are none or on error.
     */
    public int retornarNrPedidosCliente(Context context, NegCliente cliente) {
        int pedidosCliente = 0;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD", new String[]{"_id"}, "     PEDCAD.EMP_ID  LIKE ?" + " AND PEDCAD.ROTA    LIKE ?" + " AND PEDCAD.CLIENTE LIKE ?",
                    new String[]{String.valueOf(cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(cliente.getNegRota().getId()), String.valueOf(cliente.getId())}, null, null, null);

            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    pedidosCliente = cr.getCount();
                    cr.close();
                }
            }
        } catch (Exception ex) {
            pedidosCliente = 0;
        }
        return pedidosCliente;
    }

    /**
     * Returns VALORIZA of the operation whose id matches Operacao as text, or 0 when it is not
     * found or on error.
     */
    public int carregarFlagOperacaoValoriza(Context context, NegCliente Cliente, int Operacao) {
        int FlagFaturamento = 0;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("OPERACAO", new String[]{"VALORIZA"}, // Colunas a serem selecionadas ("*" - Todos)
                    "     OPERACAO.EMP_ID LIKE ?" // Condições (ou null = Sem Condições)
                            + " AND OPERACAO.ROTA   LIKE ?" + " AND OPERACAO._id    LIKE ?",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId()), String.valueOf(Operacao)}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    FlagFaturamento = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA")));
                    cr.close();
                }
            }
        } catch (Exception ex) {
            FlagFaturamento = 0;
        }
        return FlagFaturamento;
    }

    /**
     * Returns the number of PROM_EC rows for the route; a null cursor, no rows or an error all
     * give 0.
     */
    public int verificarSeTemPromocaoParaRota(Context context, NegCliente Cliente) {
        int PromocaoTemRotaCliente = 0;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PROM_EC", new String[]{"*"},
                    "     EMP_ID LIKE ?" + " AND ROTA   LIKE ?",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId())}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    PromocaoTemRotaCliente = cr.getCount();
                    cr.close();
                }
            } else {
                PromocaoTemRotaCliente = 0;
            }
        } catch (Exception ex) {
            PromocaoTemRotaCliente = 0;
        }
        return PromocaoTemRotaCliente;
    }

    /**
     * Sums quantity times PONTUACAO over every item in the client's type-1 orders, row by row in
     * Java. Example: 3 x 2.5 plus 4 x 1 gives 11.5. Returns 0 when nothing matches; an exception
     * returns whatever had been summed so far.
     */
    public double carregarPontuacaoObtida(Context context, NegCliente cliente) {
        double pontuacao = 0;
        Cursor cr;
        try {
            // The single column entry holds two expressions separated by a comma; the query
            // builder joins it into the SELECT, so the cursor has QTDE and PONTUACAO columns.
            cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM, PRODUTOS, OPERACAO",
                    new String[]{"PEDITEM.QTDE, PRODUTOS.PONTUACAO "},
                    "     PEDCAD.EMP_ID     = OPERACAO.EMP_ID  AND PEDCAD.ROTA       = OPERACAO.ROTA    AND PEDCAD.OPERACAO   = OPERACAO._id     AND PEDCAD.EMP_ID     = PEDITEM.EMP_ID   AND PEDCAD.ROTA       = PEDITEM.ROTA     AND PEDCAD._id        = PEDITEM.PEDIDO   AND PEDCAD.CLIENTE    = PEDITEM.CLIENTE  AND PEDITEM.EMP_ID    = PRODUTOS.EMP_ID  AND PEDITEM.ROTA      = PRODUTOS.ROTA    AND PEDITEM.PRODUTO   = PRODUTOS._id     AND PEDCAD.EMP_ID     LIKE ?" + " AND PEDCAD.ROTA       LIKE ?" + " AND PEDCAD.CLIENTE    LIKE ?" + " AND OPERACAO.TIPO_OPER = 1",
                    new String[]{String.valueOf(cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(cliente.getNegRota().getId()), String.valueOf(cliente.getId())}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        double pto = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO")));
                        double qtd = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE")));
                        pontuacao = pontuacao + (qtd * pto);

                        cr.moveToNext();
                    }
                    cr.close();
                } else {
                    pontuacao = 0;
                }
            } else {
                pontuacao = 0;
            }
        } catch (Exception ex) {
        }
        return pontuacao;
    }

    /**
     * Per-client sums of QTDE times PONTUACAO for the whole route, computed in SQL and grouped by
     * PEDCAD.CLIENTE, over type-1 orders only. Returns null, not an empty list, when there are no
     * rows or on error.
     */
    public List<ContentValues> getPontuacaoObtidaGeral(Context context, NegRota rota) {
        List<ContentValues> mLista = null;
        ContentValues mCon = null;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM, PRODUTOS, OPERACAO",
                    new String[]{"PEDCAD.CLIENTE CLIENTE, SUM(PEDITEM.QTDE * PRODUTOS.PONTUACAO) PONTUACAO "},
                    "     PEDCAD.EMP_ID     = OPERACAO.EMP_ID  AND PEDCAD.ROTA       = OPERACAO.ROTA    AND PEDCAD.OPERACAO   = OPERACAO._id     AND PEDCAD.EMP_ID     = PEDITEM.EMP_ID   AND PEDCAD.ROTA       = PEDITEM.ROTA     AND PEDCAD._id        = PEDITEM.PEDIDO   AND PEDCAD.CLIENTE    = PEDITEM.CLIENTE  AND PEDITEM.EMP_ID    = PRODUTOS.EMP_ID  AND PEDITEM.ROTA      = PRODUTOS.ROTA    AND PEDITEM.PRODUTO   = PRODUTOS._id     AND PEDCAD.EMP_ID     LIKE ?" + " AND PEDCAD.ROTA       LIKE ?" + " AND OPERACAO.TIPO_OPER = 1",
                    new String[]{String.valueOf(rota.getNegEmpresa().getId()), String.valueOf(rota.getId())}, "PEDCAD.CLIENTE", null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    // The list is created only once a first row exists.
                    mLista = new ArrayList<>();
                    for (int i = 0; i < cr.getCount(); i++) {
                        mCon = new ContentValues();
                        mCon.put("CLIENTE", cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
                        mCon.put("PONTUACAO", cr.getString(cr.getColumnIndexOrThrow("PONTUACAO")));
                        mLista.add(mCon);

                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception ex) {
        }
        return mLista;
    }

    /**
     * Builds print rows for one order's items, with product, unit, code, quantity, discount,
     * value, weight, operation name and net amount. Returns an empty list when the order has no
     * items or on error.
     */
    public ArrayList<NegGrade> listarPedidoDevolucaoImpressao(Context context, NegCliente cliente, String PedidoId) {
        ArrayList<NegGrade> mGrade = new ArrayList<NegGrade>();
        Cursor cr;
        try {
            // PedidoId is bound as a selection argument, like the company, route and client.
            cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM, PRODUTOS, OPERACAO",
                    new String[]{"PRODUTOS.DESCRICAO      AS PRODUTO,       "
                            + "PEDITEM.QTDE            AS QTDE,          "
                            + "PEDITEM.DESCONTO        AS DESCONTO,      "
                            + "PEDITEM.PRODUTO         AS CODPRODUTO,    "
                            + "PRODUTOS.UNIDADE        AS UNIDADE,       "
                            + "PRODUTOS.PESO           AS PESO,          "
                            + "OPERACAO.NOME           AS NOME_OPERACAO, "
                            + "PEDITEM.VALOR           AS VALOR          "},
                    "     PEDCAD.EMP_ID     = OPERACAO.EMP_ID  AND PEDCAD.ROTA       = OPERACAO.ROTA    AND PEDCAD.OPERACAO   = OPERACAO._id     AND PEDCAD.EMP_ID     = PEDITEM.EMP_ID   AND PEDCAD.ROTA       = PEDITEM.ROTA     AND PEDCAD._id        = PEDITEM.PEDIDO   AND PEDCAD.CLIENTE    = PEDITEM.CLIENTE  AND PEDITEM.EMP_ID    = PRODUTOS.EMP_ID  AND PEDITEM.ROTA      = PRODUTOS.ROTA    AND PEDITEM.PRODUTO   = PRODUTOS._id     AND PEDCAD.EMP_ID     LIKE ?" + " AND PEDCAD.ROTA       LIKE ?" + " AND PEDCAD.CLIENTE    LIKE ?" + " AND PEDCAD._id = ?",
                    new String[]{String.valueOf(cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(cliente.getNegRota().getId()), String.valueOf(cliente.getId()), String.valueOf(PedidoId)}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {

                        String prod = cr.getString(cr.getColumnIndexOrThrow("PRODUTO"));
                        String unidade = cr.getString(cr.getColumnIndexOrThrow("UNIDADE"));
                        String cod = cr.getString(cr.getColumnIndexOrThrow("CODPRODUTO"));
                        String qtd = cr.getString(cr.getColumnIndexOrThrow("QTDE"));
                        // The discount is passed through a double, so 10 becomes the text 10.0.
                        String desc = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))) + "";

                        double valor = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
                        double peso = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO")));
                        // Gross amount is quantity times value, with the quantity parsed from its
                        // text.
                        double total = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE"))) * valor;//calcula valor bruto
                        double ipi = 0;
                        // The discount amount also uses the quantity as a decimal. With quantity
                        // 2.5, value 10 and discount 10, gross is 25, the discount is 2.5, and
                        // net is 22.5.
                        double liquido = total - (srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE"))) * valor * (srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))) / 100)); //calcula valor liquido

                        NegGrade produtos = new NegGrade(prod, cod, qtd, valor, desc, unidade, "0", liquido, 0, "N", "N", "N", "", peso, 0, 0, "", ipi, "", "");
                        produtos.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME_OPERACAO")));

                        mGrade.add(produtos);

                        cr.moveToNext();
                    }
                    cr.close();

                }
            }
        } catch (Exception ex) {
        }
        return mGrade;
    }

	public List<NegPedido> getListaDePedidosDeVendaSap(Context contexto, NegCliente negCliente) {

		List<NegPedido> listaDePedido = new ArrayList<NegPedido>();

		try {

			// Selects the client's headers dated today by retornarDataCurtaAtual, with a type-1
			// operation and ID_PEDIDO_BONIFICACAO 0, that is, not yet linked by
			// doAtualizarCapaComIdBonificacaoPercentualSap. Each row is mapped to a NegPedido with
			// id, operation and total.
			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { "PEDCAD._id as ID_PEDIDO",
									"OPERACAO._id as ID_OPERACAO", "OPERACAO.NOME AS NOME_OPERACAO", "PEDCAD.VALOR_TOT" }, "     "
									+ "OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " + "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
									+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " + "PEDCAD.EMP_ID   LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "PEDCAD.ROTA     LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE " + textoSql(negCliente.getId())
									+ " AND " + "OPERACAO.TIPO_OPER = 1 AND " + "PEDCAD.DATA = '" + srvFuncoes.retornarDataCurtaAtual() 
									+"' AND "+ "PEDCAD.ID_PEDIDO_BONIFICACAO = 0", null, null, null, null);
			if (cr != null && cr.getCount() > 0) {
				for (int i = 0; i < cr.getCount(); i++) {

					NegPedido negPedidoCapa = new NegPedido();
					negPedidoCapa.setId(srvFuncoes.converterStringToInt(cr.getString(cr
							.getColumnIndexOrThrow("ID_PEDIDO"))));
					negPedidoCapa.setIdOperacao(cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO")));
					negPedidoCapa.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME_OPERACAO")));
					negPedidoCapa.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr
							.getColumnIndexOrThrow("VALOR_TOT"))));
					listaDePedido.add(negPedidoCapa);

					cr.moveToNext();
				}
				cr.close();
			}

		} catch (Exception e) { }
		return listaDePedido;
	}
	
	/**
	 * Returns 1 when the client has at least one header using operation idOper, otherwise 0.
	 * VALORIZA is selected, but only the presence of a row matters.
	 */
	public int verificarClienteOperacao(Context contexto,NegCliente negCliente, String idOper) {
		
		int valor=0;
		try {
			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { "OPERACAO.VALORIZA" }, " "
									+ "OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " + "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
									+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " + "PEDCAD.EMP_ID   LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "PEDCAD.ROTA     LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE " + textoSql(negCliente.getId())
									+ " AND " + "PEDCAD.OPERACAO LIKE " + textoSql(idOper), null,null, null, null);
			if (cr != null ) {
				if (cr.moveToFirst()){
					valor = 1;
					
					cr.close();
				}
			}
			
		} catch (Exception e) {
			valor=0;
		}
		
		return valor;
	}

	/**
	 * True when the client has any header with a type-1 operation, on any date; false when there
	 * is none or on error.
	 */
	public boolean isVendedorJaRealizouPedidoDeVendaSap(Context contexto, NegCliente negCliente) {

		boolean isVendedorJaRealizouPedidoDeVendaSap = false;

		try {

			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { "PEDCAD._id" }, "     "
									+ "OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " + "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
									+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " + "PEDCAD.EMP_ID   LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "PEDCAD.ROTA     LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE " + textoSql(negCliente.getId())
									+ " AND " + "OPERACAO.TIPO_OPER = 1", null, null, null, null);
			if (cr != null && cr.getCount() > 0) {
				isVendedorJaRealizouPedidoDeVendaSap = true;
				cr.close();
			}

		} catch (Exception e) { }

		return isVendedorJaRealizouPedidoDeVendaSap;
	}
	/**
	 * Metodo responsavel pr retornar o id do último pedido de venda atendido
	 * para ser vinculado automaticamente a um pedido de bonificacao SAP
	 */
	public int pedidoVendaVinculadoBonificacao(NegCliente negCliente) {

		int idPedVenda = 0;
		try {

			// Takes MAX(PEDCAD._id) over the client's headers whose DATA matches today's short
			// date and whose operation is type 1; errors are printed and 0 is returned.
			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { " MAX(PEDCAD._id) AS ID" },
							"     OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " + "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
									+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " + "PEDCAD.EMP_ID   LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "PEDCAD.ROTA     LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE " + textoSql(negCliente.getId())
									+ " AND " + "PEDCAD.DATA     LIKE '" + srvFuncoes.retornarDataCurtaAtual() + "'"
									+ " AND " + "OPERACAO.TIPO_OPER = 1", null, null, null, null);

			if (cr != null && cr.getCount() > 0) {

				idPedVenda = cr.getInt(cr.getColumnIndexOrThrow("ID"));
				cr.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return idPedVenda;
	}

	public double getValorMaxBonifTroca(NegCliente negCliente, String percentual, NegPedidoCapa negPedidoCapa) {

		double valor = 0;
		String valorOperacao = "";
		// Only when the current operation is type 2 is the summed DESCONTO of the client's other
		// headers also subtracted.
		if (negPedidoCapa.getNegOperacaoTmp().getTipoOperacao() == 2) {
			valorOperacao = " - SUM(PEDCAD.DESCONTO)";
		}

		try {
			// VALOR_TOTAL is ROUND(type-1 total x percentual / 100 - total of headers with the
			// current operation type, minus the summed DESCONTO for type 2, 2), over the client's
			// headers except the current one. Example: type-1 total 1000 at 5 gives 50; type-2
			// headers of 30 and discounts of 4 leave 16. The percentage is a quoted literal, which
			// SQLite converts to a number in the arithmetic.
			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { " ROUND(((SUM(CASE WHEN OPERACAO.TIPO_OPER = 1 THEN PEDCAD.VALOR_TOT ELSE 0 END) * " 
							+ textoSql(percentual) + " / 100) -  SUM(CASE WHEN OPERACAO.TIPO_OPER = " + negPedidoCapa.getNegOperacaoTmp().getTipoOperacao() 
							+ " THEN PEDCAD.VALOR_TOT ELSE 0 END))  " + valorOperacao + " ,2) VALOR_TOTAL" }, "     "
							+ "OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " 
							+ "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
							+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " 
							+ "PEDCAD._id     != " + negPedidoCapa.getIdPedido()+ " AND "
							+ "PEDCAD.EMP_ID   LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
							+ " AND " + "PEDCAD.ROTA     LIKE " + textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE "
							+ textoSql(negCliente.getId()), null, null, null, null);

			if (cr != null && cr.getCount() > 0) {

				valor = cr.getDouble(cr.getColumnIndexOrThrow("VALOR_TOTAL"));

				// A negative remainder is reported as 0.
				if (valor < 0) {

					valor = 0;

				}

				cr.close();
			}
		} catch (Exception e) {
		}

		return valor;

	}

	public double getSaldoFlexivelCliente(NegCliente cliente) {

		double saldo = 0;

		try {
			// Reads VALOR from FLEXIVEL_CLIENTE for the client; negative balances are turned into
			// 0 below.
			Cursor cr = perPadrao.doExecutarQuery("FLEXIVEL_CLIENTE", new String[] { "VALOR" }, " "
					+ "ID_EMPRESA LIKE " + textoSql(cliente.getNegRota().getNegEmpresa().getId()) + " AND " + "ID_ROTA LIKE "
					+ textoSql(cliente.getNegRota().getId()) + " AND " + "ID_CLIENTE LIKE " + textoSql(cliente.getId()), null, null,
					null, null);
			if (cr != null && cr.getCount() > 0) {

				saldo = cr.getDouble(cr.getColumnIndexOrThrow("VALOR"));

					if (saldo < 0) {

						saldo = 0;

					}
				cr.close();
			} else {
				saldo = 0;
				cr.close();
			}

		} catch (Exception e) {

			e.getMessage().toString();
		}

		return saldo;
	}

	/**
	 * Searches the list for idTabela one element at a time; setting i to the size ends the loop at
	 * the first match. A null or empty list gives false, and a null idTabela throws inside the
	 * try, which also gives false.
	 */
	private boolean isTabelaDeVenda(Context context, ArrayList<String> listaDeTabelasDeVenda, String idTabela) {

		boolean isTabelaDeVenda = false;

		if (listaDeTabelasDeVenda != null) {

			try {

				if (listaDeTabelasDeVenda.size() > 0) {

					for (int i = 0; i < listaDeTabelasDeVenda.size(); i++) {

						String idTabelaDeVenda = listaDeTabelasDeVenda.get(i);

						if (idTabela.equals(idTabelaDeVenda)) {

							isTabelaDeVenda = true;
							i = listaDeTabelasDeVenda.size();

						}

					}

				}

			} catch (Exception e) { }

		}

		return isTabelaDeVenda;

	}

	/**
	 * Fills the given NegRota in place from the ARQIDE01 row of its company and route, and returns
	 * the same object; with no row it comes back unchanged. Errors are swallowed, so fields set
	 * before an exception keep their new values.
	 */
	public NegRota getParametrosDeRota(Context contexto, NegRota negRota) {

		try {

			// Selects every column with *, so if a column named below is missing from ARQIDE01,
			// getColumnIndexOrThrow throws and the route is returned partly filled.
			Cursor cr = perPadrao.doExecutarQuery("ARQIDE01", new String[] { "*" }, "     " + "EMP_ID LIKE "
					+ textoSql(negRota.getNegEmpresa().getId()) + " AND " + "ROTA   LIKE " + textoSql(negRota.getId()), null, null, null,
					null);

			if (cr != null && cr.moveToFirst()) {

				negRota.setUf(cr.getString(cr.getColumnIndexOrThrow("UF_ORIGEM")));
				negRota.setLatitude(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("LATITUDE"))));
				negRota.setLongitude(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("LONGITUDE"))));
				negRota.setColetaInadimplente(cr.getString(cr.getColumnIndexOrThrow("INADIMPL")));
				negRota.setRegraEscalonada(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("RG_ESCALON"))));
				negRota.setRegraDesconto2(cr.getString(cr.getColumnIndexOrThrow("RG_DESCONT")));
				negRota.setRegraSeguro(cr.getString(cr.getColumnIndexOrThrow("RG_SEGURO")));
				negRota.setRegraFrete(cr.getString(cr.getColumnIndexOrThrow("RG_FRETE")));
				negRota.setRegraCondicaoDeFornecimento(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("RG_CONDFOR"))));
				negRota.setRegraTabela(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("RG_TABELA"))));
				negRota.setRegraLimiteDeDesconto(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("RG_LMTDESC"))));
				negRota.setRegraTabelaDePreco(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("RG_TABPRECO"))));
				negRota.setTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TAB_PRC")));
				negRota.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr
						.getColumnIndexOrThrow("ADC_FIN"))));
				negRota.setPontuacaoMinima(srvFuncoes.converterStringToDouble(cr.getString(cr
						.getColumnIndexOrThrow("PONTUACAO_MIN"))));
                negRota.setFaixaDePesoPorPedido(srvFuncoes.converterStringToDouble(cr.getString(cr
                        .getColumnIndexOrThrow("FAIXA_PESO_PEDIDO"))));
                negRota.setConfirmaRegraEscalonada(srvFuncoes.converterStringToDouble(cr.getString(cr
						.getColumnIndexOrThrow("VERSAO"))));
                negRota.setValorMinimoNotaFiscal(srvFuncoes.converterStringToDouble(cr.getString(cr
                        .getColumnIndexOrThrow("VLR_MIN_NF"))));
                negRota.setGeoAtivado(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("USA_GEO"))));
                negRota.setGeoRaioDeAtuacao(srvFuncoes.converterStringToDouble(cr.getString(cr
                        .getColumnIndexOrThrow("RAIO_ATUACAO"))));
                negRota.setGeoDistanciaLiberaAcesso(srvFuncoes.converterStringToDouble(cr.getString(cr
                        .getColumnIndexOrThrow("DIST_GEO_LIBERA_ACESSO"))));
                negRota.setGeoApenasColetaPosicao(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("APENAS_COLETA_POSICAO"))));
                negRota.setGeoValidaDiaDeVisita(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("GEO_VALIDA_DIA_VISITA"))));
                negRota.setGeoValidaRaioDeAtendimento(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("GEO_VALIDA_RAIO_ATEND"))));
                negRota.setGeoValidaSequenciaDeVisita(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("GEO_VALIDA_SEQ_VISITA"))));
                negRota.setBloqueiaLimiteDeCreditoExcedido(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("BLOQUEIA_LIMITE_CREDITO_EXCEDIDO"))));
                negRota.setBloqueiaAtendimentoSemCoordenada(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO_SEM_COORDENADA"))));
                negRota.setBloqueiaMotivacaoForaDoRaio(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("BLOQUEIA_MOTIVACAO_FORA_DO_RAIO"))));
                negRota.setOrdenaProdutosPorCodigo(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("ORDENA_PRODUTOS_POR_CODIGO"))));


				// RegraDesconto1 is true only when REGRADESC is an empty string and RG_ESCALON is
				// 1. A NULL REGRADESC throws here, so the MENSAGEM step below is skipped.
				if (cr.getString(cr.getColumnIndexOrThrow("REGRADESC")).equals("") && negRota.getRegraEscalonada() == 1) {

					negRota.setRegraDesconto1(true);

				} else {

					negRota.setRegraDesconto1(false);

				}

				String mensagem = cr.getString(cr.getColumnIndexOrThrow("MENSAGEM"));

				// MENSAGEM is read as two characters of day, two of month, four of year, one
				// skipped character and then a time, and is rewritten as dd/mm/yyyy followed by
				// the time. With exactly nine characters the time part is empty and the result
				// ends in a space. Eight characters or fewer leave the message unset.
				if (mensagem != null && mensagem.length() > 8) {

					String dia = mensagem.substring(0, 2);
					String mes = mensagem.substring(2, 4);
					String ano = mensagem.substring(4, 8);
					String hra = mensagem.substring(9, mensagem.length());

					negRota.setMensagem(dia + "/" + mes + "/" + ano + " " + hra);

				}

				cr.close();

			}

		} catch (Exception e) { }

		return negRota;

	}

	/**
	 * Copies selected CLIENTES columns for the client into a ContentValues keyed by column name.
	 * It is empty when the client row is missing and null on an exception. UF is listed twice and
	 * put twice with the same value.
	 */
	public ContentValues getParametrosCliente(Context contexto, NegCliente negCliente) {

		ContentValues ctv = new ContentValues();

		try {

			Cursor cr = perPadrao
					.doExecutarQuery(
							"CLIENTES",
							new String[] { "ADICIONAL", "DIAS_CRED", "TABPRECO", "CHEQUEFAT", "UF", "CANAL", "RAMO_ATV",
									"AL_SEGURO", "FRETE_PESO", "PESQUISA", "CNPJ", "LIVRO_VIS", "MUNICIPIO", "UF", "ENDERECO",
									"BAIRRO", "TIPO_FRETE", "TABPRECO_OPCIONAL", "ID_OPERACAO_PADRAO_SAP", 
									"ID_GRUPO_PRECO", "LIMITE", "TABPRECO_OPCIONAL2", "TABPRECO_OPCIONAL3",
									"BLOQUEIA_ATENDIMENTO" }, "	  " + "CLIENTES.EMP_ID LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "CLIENTES.ROTA   LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "CLIENTES._id    LIKE " + textoSql(negCliente.getId()),
									null, null, null, null);

			if (cr != null && cr.moveToFirst()) {

				ctv.put("ADICIONAL", cr.getString(cr.getColumnIndexOrThrow("ADICIONAL")));
				ctv.put("DIAS_CRED", cr.getString(cr.getColumnIndexOrThrow("DIAS_CRED")));
				ctv.put("TABPRECO", cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
				ctv.put("CHEQUEFAT", cr.getString(cr.getColumnIndexOrThrow("CHEQUEFAT")));
				ctv.put("UF", cr.getString(cr.getColumnIndexOrThrow("UF")));
				ctv.put("CANAL", cr.getString(cr.getColumnIndexOrThrow("CANAL")));
				ctv.put("RAMO_ATV", cr.getString(cr.getColumnIndexOrThrow("RAMO_ATV")));
				ctv.put("AL_SEGURO", cr.getString(cr.getColumnIndexOrThrow("AL_SEGURO")));
				ctv.put("FRETE_PESO", cr.getString(cr.getColumnIndexOrThrow("FRETE_PESO")));
				ctv.put("PESQUISA", cr.getString(cr.getColumnIndexOrThrow("PESQUISA")));
				ctv.put("CNPJ", cr.getString(cr.getColumnIndexOrThrow("CNPJ")));
				ctv.put("LIVRO_VIS", cr.getString(cr.getColumnIndexOrThrow("LIVRO_VIS")));
				ctv.put("MUNICIPIO", cr.getString(cr.getColumnIndexOrThrow("MUNICIPIO")));
				ctv.put("UF", cr.getString(cr.getColumnIndexOrThrow("UF")));
				ctv.put("ENDERECO", cr.getString(cr.getColumnIndexOrThrow("ENDERECO")));
				ctv.put("BAIRRO", cr.getString(cr.getColumnIndexOrThrow("BAIRRO")));
				ctv.put("TIPO_FRETE", cr.getString(cr.getColumnIndexOrThrow("TIPO_FRETE")));
				ctv.put("LIMITE", cr.getString(cr.getColumnIndexOrThrow("LIMITE")));
				ctv.put("TABPRECO_OPCIONAL", cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OPCIONAL")));
				ctv.put("TABPRECO_OPCIONAL2", cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OPCIONAL2")));
				ctv.put("TABPRECO_OPCIONAL3", cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OPCIONAL3")));
				ctv.put("ID_OPERACAO_PADRAO_SAP", cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO_PADRAO_SAP")));
				ctv.put("ID_GRUPO_PRECO", cr.getString(cr.getColumnIndexOrThrow("ID_GRUPO_PRECO")));
				ctv.put("BLOQUEIA_ATENDIMENTO", cr.getString(cr.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO")));
				
				cr.close();

			}

		} catch (Exception e) {

			ctv = null;

		}

		return ctv;

	}

    /**
     * Same escaping as quote and textoSql: single quotes around the text, inner quotes doubled,
     * and null becomes 'null'.
     */
    private static String aspas(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }


    /**
     * Returns the HORARIO_DE_TRABALHO row of the route for the weekday given by retornarDiaSemana,
     * or null when there is no row or on error.
     */
    public NegExpediente getNegExpediente (Context context, NegRota negRota){
        NegExpediente negExpediente = null;
        try{
            Cursor cr = perPadrao.doExecutarQuery("HORARIO_DE_TRABALHO",
                    new String[] {   "EMP_ID"
                            , "ROTA"
                            , "HR_INI_DIA"
                            , "HR_INI_ALMOCO"
                            , "HR_FIM_ALMOCO"
                            , "HR_FIM_DIA"
                            , "HR_MARGEM_ALMOCO"
                            , "HR_MARGEM_FIM_DIA"
                            , "HR_UTILIZOU_MARGEM_ALMOCO"
                            , "HR_UTILIZOU_MARGEM_FIM_DIA"    },
                    "     EMP_ID LIKE "+ aspas(negRota.getNegEmpresa().getId()) +
                            " AND DIA_SEMANA = "+ srvFuncoes.retornarDiaSemana() +
                            " AND ROTA   LIKE "+ aspas(negRota.getId()), null, null, null, null);
            if ((cr != null) && (cr.moveToFirst()) ) {
                negExpediente = new NegExpediente();
                negExpediente.setNegRota(negRota);
                negExpediente.setHorarioFimAlmoco(cr.getString(cr.getColumnIndexOrThrow("HR_FIM_ALMOCO")));
                negExpediente.setHorarioFimDia(cr.getString(cr.getColumnIndexOrThrow("HR_FIM_DIA")));
                negExpediente.setHorarioInicioAlmoco(cr.getString(cr.getColumnIndexOrThrow("HR_INI_ALMOCO")));
                negExpediente.setHorarioInicioDia(cr.getString(cr.getColumnIndexOrThrow("HR_INI_DIA")));
                negExpediente.setMargemAlmoco(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("HR_MARGEM_ALMOCO"))));
                negExpediente.setMargemFimDia(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("HR_MARGEM_FIM_DIA"))));
                negExpediente.setUtilizouMargemAlmoco(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("HR_UTILIZOU_MARGEM_ALMOCO"))));
                negExpediente.setUtilizouMargemFimDia(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("HR_UTILIZOU_MARGEM_FIM_DIA"))));

                cr.close();
            }
        }catch(Exception e){

        }
        return negExpediente;
    }

    /**
     * Sets HR_UTILIZOU_MARGEM_ALMOCO to S on every HORARIO_DE_TRABALHO row of the route. No
     * DIA_SEMANA filter is applied, so all weekdays change together.
     */
    public void doInserirUtilizaMargemAlmoco (Context context, NegRota negRota){
        try{
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("UPDATE HORARIO_DE_TRABALHO SET ");
            sql.append( "  HR_UTILIZOU_MARGEM_ALMOCO = 'S'");
            sql.append( " WHERE ");
            sql.append( "     EMP_ID LIKE "+ aspas(negRota.getNegEmpresa().getId()));
            sql.append( " AND ROTA   LIKE "+ aspas(negRota.getId()));

            perPadrao.doExecutarSqlPadrao(sql.toString());

        }catch(Exception e){

        }
    }

    /**
     * True when GENERICA has any TABELA 27 entry for the route; false otherwise or on error.
     */
    public boolean isExisteMotivoTroca (NegCliente negCliente) {
        boolean existe = false;
        try {

            Cursor cr = perPadrao.doExecutarQuery("GENERICA",
                    new String[] {  "DISTINCT GENERICA._id"
                            , "GENERICA.NOME"                 },
                    " \t  GENERICA.EMP_ID LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND GENERICA.ROTA   LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND GENERICA.TABELA LIKE '27'", null, null, null, null);

            if ((cr != null) && (cr.moveToFirst())){
                existe = true;
            }
        } catch (Exception e) {

        }
        return existe;
    }

    public List <NegGenerica> getListaDeGenericas (NegRota negRota, String idGenerica) {
        List <NegGenerica> lista = new ArrayList<NegGenerica>();
        String orderBy = "NOME";

        // Table 27 entries are ordered by _id; every other generic table is ordered by NOME.
        if ( idGenerica.equals("27") ) {
            orderBy = "_id";
        }
        try {

            Cursor cr = perPadrao.doExecutarQuery("GENERICA",
                    new String[] {  "_id"
                            , "TABELA"
                            , "NOME"             },
                    "     EMP_ID LIKE "+ aspas(negRota.getNegEmpresa().getId()) +
                            " AND ROTA   LIKE "+ aspas(negRota.getId()) +
                            " AND TABELA LIKE "+ aspas(idGenerica), null, null, null, orderBy);

            if (cr != null) {

                for (int i = 0; i < cr.getCount(); i++) {

                    NegGenerica negGenerica = new NegGenerica();

                    negGenerica.setNegRota(negRota);
                    negGenerica.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
                    negGenerica.setTabela(srvFuncoes.converterStringToInt( cr.getString(cr.getColumnIndexOrThrow("TABELA"))));
                    negGenerica.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));

                    lista.add(negGenerica);

                    cr.moveToNext();
                }

                cr.close();
            }
        } catch (Exception e) {

        }
        return lista;
    }

    /**
     * Moves the client's SINCRONIA rows with ID_TIPO_OBJETO 1 from ID_STATUS 5 back to 1 and sets
     * WSRETORNO to the text shown. Rows with other statuses or object types are untouched.
     */
    public void doLiberarPedidos(Context context, NegCliente negCliente) {

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("UPDATE SINCRONIA ");
            sql.append("  SET ID_STATUS = 1");
            sql.append("      ,WSRETORNO = 'Envio Pendente'");
            sql.append("  WHERE ID_EMPRESA LIKE " + aspas(negCliente.getNegRota().getNegEmpresa().getId()) + " ");
            sql.append("  AND ID_ROTA LIKE " + aspas(negCliente.getNegRota().getId()) + " ");
            sql.append("  AND ID_CLIENTE LIKE " + aspas(negCliente.getId()) + " ");
            sql.append("  AND ID_TIPO_OBJETO = 1");
            sql.append("  AND ID_STATUS = 5");

            perPadrao.doExecutarSqlPadrao(sql.toString());

        } catch (Exception e) {

        }
    }

    /**
     * Returns the FORMA_PGTO values linked to the client in LINK_CLI_FORM_PGTO, in query order.
     * The list is empty when there are none and null on an exception.
     */
    public List<String> getListaOperacoesCliente (NegCliente negCliente) {
        List<String> lista = new ArrayList<>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("LINK_CLI_FORM_PGTO",
                    new String[] { "FORMA_PGTO" },
                    "     EMP_ID\t\t  LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA            LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND CLIENTE\t\t  LIKE "+ aspas(negCliente.getId()),
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ){

                for(int i = 0; i < cr.getCount(); i++){

                    lista.add(cr.getString(cr.getColumnIndexOrThrow("FORMA_PGTO")));

                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Aggregates one order for the progressive-discount rules: the distinct EMBALAGEM, MARCA and
     * product counts among its items, and the sum of VALOR x QTDE. Example: product A (MARCA X,
     * EMBALAGEM P) 2 x 10 and product B (MARCA X, EMBALAGEM Q) 1 x 5 give 2, 1, 2 and 25. An
     * aggregate always yields one row, so an order without items still returns an object with zero
     * counts.
     */
    public NegDescontoProgressivo getDescontoProgressivoPedido(NegPedidoCapa pedidoCapa) {
        NegDescontoProgressivo desconto = null;

        try {
            Cursor cr = perPadrao.doExecutarQuery("PEDITEM PI ,PRODUTOS PR",
                    new String[] { "COUNT(DISTINCT PR.EMBALAGEM) EMBALAGEM"
                            , "COUNT(DISTINCT PR.MARCA) MARCA"
                            , "COUNT(DISTINCT PR._id) PRODUTO"
                            , "SUM(PI.VALOR * PI.QTDE) VALOR" },
                    " \t  PI.EMP_ID LIKE "+ aspas(pedidoCapa.getNegCliente().getNegRota().getNegEmpresa().getId()) +
                            " AND PI.ROTA   LIKE "+ aspas(pedidoCapa.getNegCliente().getNegRota().getId()) +
                            " AND PI.PEDIDO   LIKE "+ aspas(pedidoCapa.getIdPedido()) +
                            " AND PI.CLIENTE  LIKE "+ aspas(pedidoCapa.getNegCliente().getId()) +
                            " AND PI.EMP_ID = PR.EMP_ID " +
                            " AND PI.ROTA = PR.ROTA " +
                            " AND PI.PRODUTO = PR._id",
                    null, null, null, null);

            if ( (cr != null) && (cr.moveToFirst()) ) {
                desconto = new NegDescontoProgressivo();

                desconto.setQtdeEmbalagemPedido(cr.getInt(cr.getColumnIndexOrThrow("EMBALAGEM")));
                desconto.setQtdeMarcaPedido(cr.getInt(cr.getColumnIndexOrThrow("MARCA")));
                desconto.setQtdeProdutoPedido(cr.getInt(cr.getColumnIndexOrThrow("PRODUTO")));
                desconto.setValorPedido(cr.getDouble(cr.getColumnIndexOrThrow("VALOR")));

                cr.close();
            }

        } catch (Exception e) {

        }
        return desconto;
    }

    /**
     * Returns products of every REGRA_DESC_PROGRESSIVO rule whose VALOR_MIN to VALOR_MAX range
     * contains valorPedido and whose SEGMENTO rows include the client's getIdRamoDeAtividade. A
     * product in several matching rules appears several times. Returns an empty list when none
     * match and null on error.
     */
    public List<String> getListaProdutosProgressivo(NegCliente negCliente, double valorPedido) {

        List <String> lista = new ArrayList<String>();

        try {
            Cursor cr = perPadrao.doExecutarQuery( "REGRA_DESC_PROGRESSIVO RD, REGRA_DESC_PROGRESSIVO_PROD RP, REGRA_DESC_PROGRESSIVO_SEG RS",
                    new String [] { "RP.PRODUTO" },
                    "     RP.EMPRESA\t\t  LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND RP.ROTA             LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND RS.SEGMENTO         LIKE "+ aspas(negCliente.getIdRamoDeAtividade()) +
                            " AND RD.EMPRESA          = RP.EMPRESA " +
                            " AND RD.ROTA             = RP.ROTA " +
                            " AND RD.REGRA            = RP.REGRA " +
                            " AND VALOR_MIN \t\t  <= "+ valorPedido +
                            " AND VALOR_MAX \t\t  >= "+ valorPedido +
                            " AND RP.EMPRESA          = RS.EMPRESA " +
                            " AND RP.ROTA             = RS.ROTA " +
                            " AND RP.REGRA            = RS.REGRA ",
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ){

                for(int i = 0; i < cr.getCount(); i++){

                    lista.add(cr.getString(cr.getColumnIndexOrThrow("PRODUTO")));

                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Sets on descontoPedido the largest DESCONTO among rules whose value range holds valorPedido
     * and whose SEGMENTO matches the client. A rule counts only if the order meets its first
     * applicable threshold: EMBALAGEM first; if the rule's EMBALAGEM exceeds the order's count,
     * then MARCA; if that also exceeds, then PRODUTO. A threshold of 0 is never met at its own
     * level. The same object is returned, modified in place.
     */
    public NegDescontoProgressivo getDescontoProgressivo(NegCliente negCliente, NegDescontoProgressivo descontoPedido , double valorPedido) {

        try {
            // Example: an order with 2 EMBALAGEM, 3 MARCA and 5 products meets a rule with
            // EMBALAGEM 1 directly, and a rule with EMBALAGEM 3 and MARCA 2 through its MARCA
            // threshold; MAX then takes the higher DESCONTO of the two.
            Cursor cr = perPadrao.doExecutarQuery("REGRA_DESC_PROGRESSIVO RD, REGRA_DESC_PROGRESSIVO_SEG RS",
                    new String[] {  "MAX(DESCONTO) DESCONTO" },
                    " \t  RD.EMPRESA LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND RD.ROTA   LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND RS.SEGMENTO LIKE "+ aspas(negCliente.getIdRamoDeAtividade()) +
                            " AND RD.EMPRESA = RS.EMPRESA " +
                            " AND RD.ROTA = RS.ROTA " +
                            " AND RD.REGRA = RS.REGRA " +
                            " AND VALOR_MIN <= "+ ((""+valorPedido).replace(",", ".")) +
                            " AND VALOR_MAX >= "+ ((""+valorPedido).replace(",", ".")) +
                            " AND (" +
                            "(RD.EMBALAGEM <= "+ descontoPedido.getQtdeEmbalagemPedido() +" AND RD.EMBALAGEM > 0)" +
                            " OR (RD.EMBALAGEM > "+ descontoPedido.getQtdeEmbalagemPedido() +" AND RD.MARCA <= "+ descontoPedido.getQtdeMarcaPedido() +" AND RD.MARCA > 0)" +
                            " OR (RD.EMBALAGEM > "+ descontoPedido.getQtdeEmbalagemPedido() +" AND RD.MARCA > "+ descontoPedido.getQtdeMarcaPedido() +
                            " AND RD.PRODUTO <= "+ descontoPedido.getQtdeProdutoPedido() +" AND RD.PRODUTO > 0)" +
                            ")",
                    null, null, null, null);

            if ( (cr != null) && (cr.moveToFirst()) ) {

                descontoPedido.setPercDesconto(cr.getDouble(cr.getColumnIndexOrThrow("DESCONTO")));

                cr.close();

            } else {
                // When no row can be read, the result is marked OVER and its range and discount
                // are set to zero.
                descontoPedido.setTipo("OVER");
                descontoPedido.setValorMinimo(0.0);
                descontoPedido.setValorMaximo(0.0);
                descontoPedido.setPercDesconto(0.0);
            }

        } catch (Exception e) {

        }
        return descontoPedido;
    }

    /**
     * Returns the number of rule and SEGMENTO pairs whose value range contains valorPedido for the
     * client's getIdRamoDeAtividade, or 0 when there are none or on error. valorPedido is written
     * as Java prints a double, for example 1500.0.
     */
    public int existeDescontoProgressivo(NegCliente negCliente, double valorPedido) {
        int existe = 0;

        try {
            Cursor cr = perPadrao.doExecutarQuery("REGRA_DESC_PROGRESSIVO RD, REGRA_DESC_PROGRESSIVO_SEG RS",
                    new String[] { "COUNT(*) EXISTE"},
                    " \t  RD.EMPRESA LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND RD.ROTA   LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND RS.SEGMENTO LIKE "+ aspas(negCliente.getIdRamoDeAtividade()) +
                            " AND VALOR_MIN <= "+ ((""+valorPedido).replace(",", ".")) +
                            " AND VALOR_MAX >= "+ ((""+valorPedido).replace(",", ".")) +
                            " AND RD.EMPRESA = RS.EMPRESA " +
                            " AND RD.ROTA = RS.ROTA " +
                            " AND RD.REGRA = RS.REGRA ",
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ) {
                existe = cr.getInt(cr.getColumnIndexOrThrow("EXISTE"));
                cr.close();
            }

        } catch (Exception e) { }
        return existe;
    }

    /**
     * Inserts one PED_REGRA_COMBO_PERC row linking order PedidoId to rule idRegra with the given
     * quantity; deletarPedido removes these rows. Returns the statement's success, or false on an
     * exception.
     */
    public boolean setPedidoComboCapa(NegCliente negCliente, int PedidoId, String idRegra, int quantidade) {

        boolean res = false;

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("INSERT INTO PED_REGRA_COMBO_PERC ");
            sql.append("(EMP_ID, ROTA, CLIENTE, _id, REGRA, QUANTIDADE) ");
            sql.append(" VALUES (" +  aspas(negCliente.getNegRota().getNegEmpresa().getId()) +", " +
                    aspas(negCliente.getNegRota().getId()) +", " +
                    aspas(negCliente.getId()) + ", " +
                    PedidoId+ ", " +
                    aspas(idRegra) + ", " +
                    quantidade + ")" );

            res = perPadrao.doExecutarSqlPadrao(sql.toString());

        } catch (Exception e) { }

        return res;
    }

    /**
     * Inserts one PED_REGRA_COMBO_PERC_PROD row for the order holding the rule id, the base code,
     * the product code, the quantity and the discount percent. Text values pass through aspas, and
     * numbers are written as Java prints them. Returns the statement's success, or false on an
     * exception.
     */
    public boolean setPedidoComboItem(NegCliente negCliente, Integer idPedido, NegRegraComboPerc regraComboPerc, NegRegraComboBase regraComboBase, NegRegraComboProduto regraComboProduto) {

        boolean res = false;

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("INSERT INTO PED_REGRA_COMBO_PERC_PROD ");
            sql.append("(EMP_ID, ROTA, CLIENTE, _id, REGRA, ID_BASE, PRODUTO, QTDE, PERC_DESCONTO) ");
            sql.append(" VALUES (" + aspas(negCliente.getNegRota().getNegEmpresa().getId()) +", " +
                    aspas(negCliente.getNegRota().getId()) +", " +
                    aspas(negCliente.getId()) + ", " +
                    idPedido+ ", " +
                    aspas(regraComboPerc.getId()) + ", " +
                    aspas(regraComboBase.getCodigo()) + ", " +
                    aspas(regraComboProduto.getCodigo()) + ", " +
                    regraComboProduto.getQuantidade() + ", " +
                    regraComboProduto.getPercDesconto() + ")");

            res = perPadrao.doExecutarSqlPadrao(sql.toString());

        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Returns NOME_CARRO, CELULAR and DISTRITO from the route's first INFO_ADICIONAL row as a
     * three-element list in that order, so callers read it by position. The list is empty when
     * there is no row or on error.
     */
    public ArrayList<String> getDadosCarroVendedor(NegRota negRota) {
        ArrayList<String> listaDeCarros = new ArrayList<>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("INFO_ADICIONAL",
                    new String[] { "NOME_CARRO","CELULAR","DISTRITO" },
                    "EMP_ID LIKE " + aspas(negRota.getNegEmpresa().getId()) + " "+
                            "AND ROTA LIKE   " + aspas(negRota.getId()),
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ) {

                listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("NOME_CARRO")));
                listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("CELULAR")));
                listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("DISTRITO")));

                cr.close();
            }

        } catch (Exception e) {

        }
        return listaDeCarros;
    }

    public List<NegPedido> getListaDePedidosDeCombo (Context context, NegCliente negCliente) {

        List <NegPedido> lista = new ArrayList<>();

        try{

            // Selects the client's headers dated today and marked COMBO 'S', the mark
            // doAtualizarCapa writes when isCombo is true.
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
                    new String[] { "_id"
                            , "CLIENTE"
                            , "VALOR_TOT" },
                    " EMP_ID   LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA     LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND CLIENTE  LIKE "+ aspas(negCliente.getId()) +
                            " AND DATA = '"+ srvFuncoes.retornarDataCurtaAtual() +"'" +
                            " AND COMBO LIKE 'S'",
                    null, null, null, null);

            if( (cr != null) && (cr.getCount() > 0) ){

                for (int i = 0; i < cr.getCount(); i++) {

                    NegPedido negPedido = new NegPedido();

                    negPedido.setId(cr.getInt(cr.getColumnIndexOrThrow("_id")));
                    negPedido.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
                    negPedido.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))));

                    lista.add(negPedido);

                    cr.moveToNext();
                }

                cr.close();
            }

        } catch(Exception e){
            e.getMessage().toString();
        }
        return lista;
    }

    /**
     * Returns SUM(VALOR_PED) over the client's headers whose TIPO_OPERACAO is 2, the value
     * doInserirCapa stores from operacaoTipo. Returns 0 on error.
     */
    public double getPedidosBonifBrinde (NegCliente cliente) {
        double total = 0;

        try {
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
                    new String[] {  "SUM(VALOR_PED) AS TOTAL" },
                    " EMP_ID  LIKE "+ aspas(cliente.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA             LIKE "+ aspas(cliente.getNegRota().getId()) +
                            " AND TIPO_OPERACAO    LIKE '2'" +
                            " AND CLIENTE          LIKE "+ aspas(cliente.getId()),
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ){

                total  = cr.getDouble(cr.getColumnIndexOrThrow("TOTAL"));

                cr.close();
            }
        }
        catch (Exception e) {
            e.getMessage();
        }
        return total;
    }
}
