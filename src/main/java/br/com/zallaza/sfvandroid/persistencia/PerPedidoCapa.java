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

/**
 * Reads and updates orders stored in PEDCAD (header) and PEDITEM (items). Every lookup is scoped
 * by the company, route and client of the given NegCliente.
 */
public class PerPedidoCapa 
{
    Context 		context = null;
    PerPadrao 		perPadrao = null;
	
	public PerPedidoCapa(Context context)
	{
		this.context = context;
		this.perPadrao = new PerPadrao(context);
	}

	/**
	 * Errors are swallowed, so a failed update leaves the status unchanged with no signal to the
	 * caller.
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
			sql.append("     EMP_ID  LIKE "+quote(resumoPedido.getNegCliente().getNegRota().getNegEmpresa().getId()));
			sql.append(" AND ROTA    LIKE "+quote(resumoPedido.getNegCliente().getNegRota().getId()));		
			sql.append(" AND CLIENTE LIKE "+quote(resumoPedido.getNegCliente().getId()));	
			// The order id is the only condition not passed through quote, so getIdPedido must
			// yield a plain number.
			sql.append(" AND _id        =  "+resumoPedido.getIdPedido());				
			
			perPadrao.doExecutarSqlPadrao(sql.toString());
		}
		catch(Exception e)
		{
		}
	}	
	
	public List<NegPedidoItem> getListaDeItensByIdPedido(Context context, NegCliente negCliente, int idPedido, boolean fixaFlexivel, double percAcrescimo)
	{
		Cursor            	cr = null;
		List<NegPedidoItem>	lista = null;
		NegPedidoItem 		negPedidoItem = null;
		String 				valor = "TABPRECO.PRECO                   AS PRECO ";
		String 				imposto = "0 AS  IMPOSTO";
		
		//SE TIVER ACRESCIMO ADICIONA O MESMO AO PRECO
		if(percAcrescimo > 0)
		{
			// Adds the percentage to the table price. With PRECO 10.00 and percAcrescimo 5, this
			// gives 10 + 10 * 5 / 100 = 10.50.
			valor = "TABPRECO.PRECO + (TABPRECO.PRECO * "+percAcrescimo+" / 100)                   AS PRECO ";
		}
		
		//se for Flexivel traz o preco fabrica e diminui do preco o impostos..
		if(fixaFlexivel)
		{
			// The alias has no AS, but SQLite still names the column PRECO, which is the name read
			// when the minimum unit price is set.
			valor = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
			imposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
		}

		try
		{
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

			// With no matching rows the method returns null, not an empty list. Any exception also
			// returns null, discarding items already read.
			if(cr != null && cr.moveToFirst())
			{
				lista = new ArrayList<NegPedidoItem>();
				
				for(int i = 0; i < cr.getCount(); i++)
				{
					negPedidoItem = new  NegPedidoItem();
					negPedidoItem.setIdPedido(idPedido);
					negPedidoItem.setNegCliente(negCliente);
					negPedidoItem.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID"))));
					negPedidoItem.setCombo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("COMBO"))));
					// A null IS_COMBO throws here and makes the whole result null. Only the text
					// "1" counts as true.
					negPedidoItem.setCombo(cr.getString(cr.getColumnIndexOrThrow("IS_COMBO")).equals("1")?true:false);				
					negPedidoItem.setPercCombo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_COMBO"))));		
					negPedidoItem.setDesconto(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))));				
					negPedidoItem.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR"))));				
					negPedidoItem.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE"))));
					negPedidoItem.setQuantidadeAuxiliar(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE_AUX"))));				
					negPedidoItem.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("ID_TABELA")));
					negPedidoItem.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
					negPedidoItem.setTipoDesconto(cr.getString(cr.getColumnIndexOrThrow("TIPO_DESCONTO")));
					NegProduto negProduto = new NegProduto();
					negProduto.setNegRota(negPedidoItem.getNegCliente().getNegRota());
					negProduto.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
					negProduto.setUnidade(cr.getString(cr.getColumnIndexOrThrow("UNIDADE")));
					negProduto.setIdMarca(cr.getString(cr.getColumnIndexOrThrow("ID_MARCA")));
					negProduto.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
					negProduto.setReferencia(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA")));
					negProduto.setIdEmbalagem(cr.getString(cr.getColumnIndexOrThrow("ID_EMBALAGEM")));
					negProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
					negProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));	
					negProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI"))));
					negProduto.setIpiPauta(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI_PAUTA"))));
					negProduto.setPeso(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO"))));
					negProduto.setIcms(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ICMS"))));
					negProduto.setBloqueado(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO"))));
					// getEstoque returns null when the product has no ESTOQUE_CAMINHAO row or its
					// query fails. In that case the stock stored in PRODUTOS is used instead.
					String estoque = getEstoque(negProduto);
					negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoque == null?cr.getString(cr.getColumnIndexOrThrow("ESTOQUE")):estoque));
					negProduto.setPontuacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO"))));
					negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("PARIMP"))));
					negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
					negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
					// The minimum unit price takes PRECO after the increase or flexible rule
					// chosen above, not the raw table price.
					negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
					negPedidoItem.setNegProduto(negProduto);
					
					//criar uma classe Pedido Item especifica para a service...
					PerPedidoItem perPedidoItem = new PerPedidoItem(context);
					
					// Runs one extra history query per item, so the cost grows with the number of
					// items in the order.
					negPedidoItem.setListaItemHistorico(perPedidoItem.getBuscaNegItemHistorico(context,  negPedidoItem));
					
					negPedidoItem.setImpostos(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IMPOSTO"))));
					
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
	 * Computes the truck stock for the product, or returns null when there is no row or an error
	 * occurs.
	 */
	private String getEstoque(NegProduto negProduto)
	{
		String estoque = null;
		
	    try
	    {
		    // The truck quantity, minus the item quantities joined from orders outside operation
		    // type 3, plus the value of the scalar subquery. With 100 in stock, joined items of 10
		    // and 5, and a subquery value of 3, TOTAL is 100 - 15 + 3 = 88. With no joined items,
		    // the LEFT JOIN gives a SUM of 0 and TOTAL equals the stock.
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
		    		     " GROUP BY EC.QUANTIDADE";	
		    
		    // GROUP BY EC.QUANTIDADE can return several rows; only the first is read.
		    Cursor cr = perPadrao.doExecutarRawQuery(query, null);
		    
	        if(cr != null)
	        {
	            if(cr.moveToFirst())
	            {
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
	 * Fills only the product id of each item. Returns an empty list when the order has no items
	 * and null on error.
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
	 * Returns the price table only when it belongs to the client's route and is offered to the
	 * client's person type. Otherwise it returns null.
	 */
	public NegTabelaDePreco getTabelaDePrecoById(Context context, NegCliente negCliente, String idTabelaDePreco)
	{
		NegTabelaDePreco 	negTabelaDePreco = null;
		Cursor            	cr = null;
		// Any type other than "F" is treated as 2. TIPO_PESSOA 0 matches both types.
		String 				pessoa = "2";
		
		//SE FOR PESSOA FISICA = 1, SE JURIDICA = 2
		if(negCliente.getTipo().equals("F"))
		{
			pessoa = "1";
		}
		
		try
		{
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
	 * Reads the table stored on the order header, then validates it through getTabelaDePrecoById.
	 * An order whose table does not suit the client's person type therefore yields null.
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
				// Only the first row is used. DISTINCT keeps a table listed once even if the join
				// repeats it.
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
	 * Always wraps the text in single quotes and doubles any quote inside it, so ids can be
	 * concatenated into SQL. A null value becomes the literal 'null', which matches no real id.
	 */
	private static String quote(Object value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
