/*
 * Builds the sales summary for a route and date from the local order tables. getListaResumoPedido
 * lists the day's orders with operation name and customer trade name. getDetalhePedidos lists the
 * items of one of those orders, with discounted values computed in Java. Both run a join through
 * PerPadrao with the filter written as SQL text and wrap each row in a business object. Both
 * return an empty list when nothing matches and null when any step throws. Company, route, client
 * and date go through getLiteralSql, while the numeric order id is appended as is.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegGradePedido;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerResumoVendas
{
	Context		context		= null;

	PerPadrao	perPadrao	= null;


	public PerResumoVendas(Context context)
	{
		this.context = context;
		this.perPadrao = new PerPadrao(this.context);
	}


	/**
	 * Doubles single quotes so a value cannot close the quoted literal early, and writes null as
	 * the text null.
	 */
	private static String getLiteralSql(Object valor)
	{
		return String.valueOf(valor).replace("'", "''");
	}


	/**
	 * Joins each order header to its operation and its customer on company, route and id. It keeps
	 * only orders of the route's company and route on the given date whose MOTIVONC is '0', sorted
	 * by customer trade name. The date is compared with LIKE against PEDCAD.DATA, so it must be
	 * given in the same text form as stored.
	 */
	public List<NegGradePedido> getListaResumoPedido(NegRota negRota, String data)
	{
      List<NegGradePedido> lista = new ArrayList<NegGradePedido>();

      try
		  {
        Cursor cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO, CLIENTES"
            , new String[] { "PEDCAD._id", "OPERACAO.NOME", "PEDCAD.VALOR_TOT", "PEDCAD.CLIENTE", "CLIENTES.FANTASIA", "PEDCAD.LOCAL_EXPEDICAO", "PEDCAD.DATAPEDIDO", "PEDCAD.DATA"}
            , "     PEDCAD.EMP_ID   = OPERACAO.EMP_ID " +
             		  "AND PEDCAD.ROTA     = OPERACAO.ROTA " +
             		  "AND PEDCAD.OPERACAO = OPERACAO._id " +
                  "AND PEDCAD.EMP_ID   = CLIENTES.EMP_ID " +
                  "AND PEDCAD.ROTA     = CLIENTES.ROTA " +
                  "AND PEDCAD.CLIENTE  = CLIENTES._id " +
                  "AND PEDCAD.EMP_ID   LIKE '" + getLiteralSql(negRota.getNegEmpresa().getId()) + "' " +
             		  "AND PEDCAD.ROTA     LIKE '" + getLiteralSql(negRota.getId()) + "' " +
             		  "AND PEDCAD.DATA     LIKE '" + getLiteralSql(data) + "' " +
                  "AND PEDCAD.MOTIVONC LIKE '0' "
             , null
             , null
             , null
             , "CLIENTES.FANTASIA"
        );

        if((cr!=null)&&cr.moveToFirst())
        {
          for(int i=0; i<cr.getCount(); i++)
          {
						// Qualified columns such as PEDCAD._id come back from SQLite under their
						// bare names, which is why they are looked up as _id, CLIENTE, NOME and so
						// on.
						String idPedido 						= cr.getString(cr.getColumnIndexOrThrow("_id"));
						String idCliente 						= cr.getString(cr.getColumnIndexOrThrow("CLIENTE"));
						String vlrTotal 						= cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"));
						String operNome 						= cr.getString(cr.getColumnIndexOrThrow("NOME"));
						String clieNome 						= cr.getString(cr.getColumnIndexOrThrow("FANTASIA"));

						// The order id and total are converted from text by srvFuncoes. The last
						// two constructor arguments are left empty, and the expedition place and
						// dates are set right after.
						NegGradePedido negGradePedido = new NegGradePedido(srvFuncoes.converterStringToInt(idPedido)
																														 , idCliente
																														 , srvFuncoes.converterStringToDouble(vlrTotal)
																														 , operNome
																														 , clieNome
																														 , ""
																														 , ""
																														 );

						negGradePedido.set_localExpedicao(cr.getString(cr.getColumnIndexOrThrow("LOCAL_EXPEDICAO")));
						negGradePedido.set_dataPedido(cr.getString(cr.getColumnIndexOrThrow("DATA")));
						negGradePedido.set_dataEntrega(cr.getString(cr.getColumnIndexOrThrow("DATAPEDIDO")));

						lista.add(negGradePedido);

            cr.moveToNext();
          }
          cr.close();
        }

		  }
		  catch (Exception e)
		  {
      	lista = null;
		  }

		return lista;
	}


	/**
	 * Lists the items of order idPedido for the given client and date, joining each item to its
	 * product and to the order header on company, route and client. The whole select list is one
	 * string that starts with DISTINCT. Its aliases (PRODUTO, QTDE, DESCONTO and the rest) are the
	 * names read back below, so renaming an alias means changing the matching
	 * getColumnIndexOrThrow call.
	 */
	public List<NegGrade> getDetalhePedidos(NegRota negRota, String data, String idCliente, int idPedido)
	{
      List<NegGrade> lista = new ArrayList<NegGrade>();

      try
		  {
        Cursor cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM, PRODUTOS"
             , new String[] { " DISTINCT PRODUTOS.DESCRICAO AS PRODUTO, " +
                              "     PEDITEM.QTDE       AS QTDE, " +
                              "     PEDITEM.DESCONTO   AS DESCONTO, " +
                              "     PEDITEM.PRODUTO    AS CODPRODUTO, " +
                              "     PRODUTOS.UNIDADE   AS UNIDADE, " +
                              "     PRODUTOS.PARIMP    AS PARIMP, " +
                              "     PRODUTOS.PESO      AS PESO, " +
                              "     PEDITEM.VALOR      AS VALOR, " +
                              "     PEDITEM.TABELA     AS TABELA " +
                              ""
                 }
             , "     PRODUTOS.EMP_ID = PEDITEM.EMP_ID " +
             		   "AND PRODUTOS.ROTA   = PEDITEM.ROTA " +
             		   "AND PRODUTOS._id    = PEDITEM.PRODUTO " +
             		   "AND PEDITEM.PEDIDO  = PEDCAD._id " +
             		   "AND PEDITEM.EMP_ID  = PEDCAD.EMP_ID " +
             		   "AND PEDITEM.ROTA    = PEDCAD.ROTA " +
             		   "AND PEDITEM.CLIENTE = PEDCAD.CLIENTE " +
             		   "AND PEDITEM.EMP_ID  LIKE '" + getLiteralSql(negRota.getNegEmpresa().getId()) + "' " +
             		   "AND PEDITEM.ROTA    LIKE '" + getLiteralSql(negRota.getId()) + "' " +
             		   "AND PEDITEM.CLIENTE LIKE '" + getLiteralSql(idCliente)+"' " +
             		   "AND PEDCAD.DATA 	 	 LIKE '" + getLiteralSql(data) + "' " +
             		   "AND PEDITEM.PEDIDO      = "+idPedido+""
             , null
             , null
             , null
             , null
        );


        if((cr!=null)&&cr.moveToFirst())
        {
          for(int i=0; i<cr.getCount(); i++)
          {
						double quantidade 					= srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE")));
						double vlrUnitario 					= srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
						double descontoLido 				= srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")));

						// a negative discount is treated as no discount
						Double percDesconto 				= descontoLido < 0.0 ? 0.0 : descontoLido;
						// Net value is quantity times unit price minus the discount percentage of
						// that amount. For example, 2 units at 10.0 with 5 percent give 20.0 - 1.0
						// = 19.0.
						double vlrLiquido 					= quantidade * vlrUnitario - quantidade * vlrUnitario * (percDesconto / 100.0);
						// The discounted unit price divides the net value by the quantity, giving
						// 19.0 / 2 = 9.5 in that example. With zero or negative quantity the
						// undiscounted unit price is used instead, which avoids a division by
						// zero.
						double vlrUnComDesconto 		= quantidade > 0.0 ? vlrLiquido / quantidade : vlrUnitario;

						// The discount is passed as text from Double.toString, so 5 percent
						// arrives as 5.0 and a clamped negative as 0.0. The quantity is passed as
						// the raw column text, while the weight is converted to a number.
						NegGrade negGrade = new NegGrade(cr.getString(cr.getColumnIndexOrThrow("PRODUTO"))
										 														 , cr.getString(cr.getColumnIndexOrThrow("CODPRODUTO"))
										 														 , cr.getString(cr.getColumnIndexOrThrow("QTDE"))
										 														 , vlrUnitario
										 														 , percDesconto.toString()
										 														 , cr.getString(cr.getColumnIndexOrThrow("UNIDADE"))
										 														 , cr.getString(cr.getColumnIndexOrThrow("TABELA"))
										 														 , vlrLiquido
										 														 , 0.0
										 														 , cr.getString(cr.getColumnIndexOrThrow("PARIMP"))
										 														 , ""
										 														 , ""
										 														 , ""
										 														 , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO")))
										 														 , 0.0
										 														 , vlrUnComDesconto
										 														 , ""
										 														 , 0.0
										 														 , ""
										 														 , ""
										 														 );

						lista.add(negGrade);

            cr.moveToNext();
          }
          cr.close();
        }

		  }
		  catch (Exception e)
		  {
      	lista = null;
		  }

		return lista;
	}
}
