/*
 * Totals the quantity sold per product for a route and date. One grouped query joins orders,
 * items, products, operations and customers, and keeps only operations whose TIPO_OPER is 1, 2 or
 * 5. It sums PEDITEM.QTDE per product id and description, sorted by description. Each result row
 * becomes a ResumoVendaProduto; no rows give an empty list, and any exception gives null.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.classe.ResumoVendaProduto;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerTabRVProduto
{
  Context    context    = null;
  PerPadrao  perPadrao  = null;

  public PerTabRVProduto(Context context)
  {
    this.context = context;
    this.perPadrao = new PerPadrao(this.context);
  }

  private static String getLiteralSql(Object valor)
  {
    return String.valueOf(valor).replace("'", "''");
  }

  public List<ResumoVendaProduto> getListaDeResumoVendaProduto(NegRota negRota, String data)
  {
    List<ResumoVendaProduto> lista = new ArrayList<ResumoVendaProduto>();

    try
    {
      String        ordenar        = "PRODUTOS.DESCRICAO";

      // Grouping by product id and description makes QTD the sum over every matching item of that
      // product across all qualifying orders of the day. For example, two orders with 3 and 4
      // units of one product give a single row with QTD 7.
      Cursor cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM, PRODUTOS, OPERACAO, CLIENTES"
        , new String[] { "DISTINCT PRODUTOS._id, PRODUTOS.DESCRICAO, SUM(PEDITEM.QTDE) AS QTD" }
        , "              PEDCAD.EMP_ID    = PEDITEM.EMP_ID       " +
          "AND           PEDCAD.ROTA      = PEDITEM.ROTA         " +
          "AND           PEDCAD.CLIENTE   = PEDITEM.CLIENTE      " +
          "AND           PEDCAD.EMP_ID    = CLIENTES.EMP_ID      " +
          "AND           PEDCAD.ROTA      = CLIENTES.ROTA        " +
          "AND           PEDCAD.CLIENTE   = CLIENTES._id         " +
          "AND           PEDCAD._id       = PEDITEM.PEDIDO       " +
          "AND           PEDCAD.EMP_ID    = OPERACAO.EMP_ID      " +
          "AND           PEDCAD.ROTA      = OPERACAO.ROTA        " +
          "AND           PEDCAD.OPERACAO  = OPERACAO._id         " +
          "AND           PRODUTOS.EMP_ID  = PEDITEM.EMP_ID       " +
          "AND           PRODUTOS.ROTA    = PEDITEM.ROTA         " +
          "AND           PRODUTOS._id     = PEDITEM.PRODUTO      " +
          "AND           PEDITEM.EMP_ID   LIKE '" + getLiteralSql(negRota.getNegEmpresa().getId()) + "' " +
          "AND           PEDITEM.ROTA     LIKE '" + getLiteralSql(negRota.getId()) + "' " +
          "AND           OPERACAO.TIPO_OPER IN (1,2,5) "+
          "AND           PEDCAD.DATA LIKE '"+getLiteralSql(data)+"'"
        , null
        , "PRODUTOS._id, PRODUTOS.DESCRICAO"
        , null
        , ordenar
      );

      if((cr!=null)&&cr.moveToFirst())
      {
        for(int i=0; i<cr.getCount(); i++)
        {
          ResumoVendaProduto resumoVendaProduto = new ResumoVendaProduto();
          resumoVendaProduto.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
          resumoVendaProduto.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
          // QTD comes back as text and is converted to a double by srvFuncoes before being stored.
          resumoVendaProduto.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTD"))));

          lista.add(resumoVendaProduto);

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
