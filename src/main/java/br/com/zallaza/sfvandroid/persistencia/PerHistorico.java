/*
 * Reads a client's order history from the local database through PerPadrao and turns cursor rows
 * into NegHistorico, NegGrade, HistoricoPedidoProduto, NegPedidoCapa and ItemPedido objects. Two
 * history layouts are read: HISTPEDCAD/HISTPEDITEM, keyed by company, route, client and order, and
 * HIS_PED_CAPA/HIS_PED_ITEM, keyed by client and order code. Later lookups take their keys from a
 * NegHistorico filled by an earlier method: its id, company, route, client and date.
 * getListaDeNegItens calls getNegProdutoByPedidoHistorico once per item row. Errors are caught
 * locally: most list methods return null, while the two single-object methods print the stack
 * trace and return whatever was filled in.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.classe.HistoricoPedidoProduto;
import br.com.zallaza.sfvandroid.classe.ItemPedido;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegHistorico;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no query state between calls; each method builds its own query, walks its own cursor and
 * closes it after reading every row.
 */
public class PerHistorico {
    Context context = null;
    /**
     * Query helper that every method here uses to run SQL and get back an Android Cursor.
     */
    PerPadrao perPadrao = null;
    PerPedidoCapa perPedidoCapa = null;

    public PerHistorico(Context context) {
        this.context = context;
        // Both helpers are built from the same Context passed in, so they work against the same
        // app environment.
        this.perPadrao = new PerPadrao(context);
        this.perPedidoCapa = new PerPedidoCapa(context);
    }


    /**
     * Totals how many units of each product the client has bought across all history orders and
     * returns the products with the most bought first. An empty list means no history rows; null
     * means the query or the row mapping threw.
     */
    public List<HistoricoPedidoProduto> getListaDeProdutos(NegCliente negCliente) {
        List<HistoricoPedidoProduto> lista = new ArrayList<HistoricoPedidoProduto>();

        try{

            // Inner query, aliased HISTORICO: joins items to products on company, route and
            // product id, keeps only this client's rows, and sums QTDE per product. For example,
            // item rows of 3 and 5 units of the same product become one row with quantity 8.
            String sql1 =" " +
                    "(SELECT " +
                    "        PRODUTOS._id          AS PRODUTO_ID , " +
                    "        PRODUTOS.DESCRICAO    AS PRODUTO_DESCRICAO,   " +
                    "        SUM(HISTPEDITEM.QTDE) AS PRODUTO_QUANTIDADE   " +
                    " FROM HISTPEDITEM, PRODUTOS  " +
                    " WHERE " +
                    "     PRODUTOS.EMP_ID    = HISTPEDITEM.EMP_ID   " +
                    " AND PRODUTOS.ROTA      = HISTPEDITEM.ROTA	    " +
                    " AND PRODUTOS._id       = HISTPEDITEM.PRODUTO  " +
                    " AND HISTPEDITEM.EMP_ID  LIKE ? " +
                    " AND HISTPEDITEM.ROTA    LIKE ? " +
                    " AND HISTPEDITEM.CLIENTE LIKE ? " +
                    " GROUP BY PRODUTOS._id, PRODUTOS.DESCRICAO) HISTORICO";

            // The outer SELECT only renames the subquery columns to ID, DESCRICAO and QUANTIDADE,
            // the names read below, and sorts by the summed quantity in descending order.
            String sql = "SELECT " +
                    " HISTORICO.PRODUTO_ID          AS ID, " +
                    " HISTORICO.PRODUTO_DESCRICAO   AS DESCRICAO, " +
                    " HISTORICO.PRODUTO_QUANTIDADE  AS QUANTIDADE " +
                    " FROM " +sql1+
                    " ORDER BY HISTORICO.PRODUTO_QUANTIDADE DESC";

            // The three bound values fill the three placeholders in order: company id, route id,
            // client id. Because they are matched with LIKE, a value containing % or _ would act
            // as a wildcard.
            Cursor cr = this.perPadrao.doExecutarRawQuery(sql, new String[] {
                    String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negCliente.getNegRota().getId()),
                    String.valueOf(negCliente.getId())
            });

            // When the cursor is null or has no rows, the loop is skipped and the empty list made
            // above is returned.
            if(( cr != null ) && cr.moveToFirst()){

                // moveToFirst already placed the cursor on row 0, so each pass reads the current
                // row and then advances; the count bounds the loop instead of the result of
                // moveToNext.
                for (int i =0;  i < cr.getCount(); i ++){

                    HistoricoPedidoProduto historicoPedidoProduto = new HistoricoPedidoProduto();
                    historicoPedidoProduto.setNegCliente(negCliente);
                    historicoPedidoProduto.setId(cr.getString(cr.getColumnIndexOrThrow("ID")));
                    historicoPedidoProduto.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    // The summed quantity is read as text and turned into a double by
                    // srvFuncoes.converterStringToDouble.
                    historicoPedidoProduto.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE"))));

                    lista.add(historicoPedidoProduto);
                    cr.moveToNext();
                }

                cr.close();
            }

        }catch (Exception error){ lista = null;}

        // Any exception inside the try, including a missing column from getColumnIndexOrThrow,
        // replaces the list with null, so callers must check for null as well as for empty.
        return lista;
    }

    /**
     * Lists the client's orders for the single date held in negHist, each with its operation name,
     * client trade name, totals, status and notes. Returns null both when nothing matches and when
     * an error occurs.
     */
    public List<NegHistorico> getListaDePedidos(NegCliente negCliente, NegHistorico negHist) {
        List<NegHistorico> lista = null;

        try{

            // Joins order headers to OPERACAO and CLIENTES on company, route and id. The date must
            // equal the given text exactly, and only rows whose MOTIVONC is '0' are kept. The sort
            // key rebuilds the date text as year, month, day; for text laid out as DD/MM/YYYY,
            // that key is YYYYMMDD, so text order follows calendar order.
            Cursor cr = this.perPadrao.doExecutarQuery(
                    "HISTPEDCAD, OPERACAO, CLIENTES",
                    new String[] {
                            "DISTINCT HISTPEDCAD._id",
                            "OPERACAO.NOME",
                            "OPERACAO.TIPO_OPER",
                            "HISTPEDCAD.DATA",
                            "HISTPEDCAD.VALOR_TOT",
                            "HISTPEDCAD.VALOR_PED",
                            "HISTPEDCAD.STATUS",
                            "HISTPEDCAD.OBS",
                            "CLIENTES.FANTASIA"
                    },
                    "     HISTPEDCAD.EMP_ID    = OPERACAO.EMP_ID " +
                    " AND HISTPEDCAD.ROTA      = OPERACAO.ROTA " +
                    " AND HISTPEDCAD.OPERACAO  = OPERACAO._id " +
                    " AND HISTPEDCAD.EMP_ID    = CLIENTES.EMP_ID " +
                    " AND HISTPEDCAD.ROTA      = CLIENTES.ROTA " +
                    " AND HISTPEDCAD.CLIENTE   = CLIENTES._id " +
                    " AND HISTPEDCAD.EMP_ID    LIKE ? " +
                    " AND HISTPEDCAD.ROTA      LIKE ? " +
                    " AND HISTPEDCAD.CLIENTE   LIKE ? " +
                    " AND HISTPEDCAD.DATA     = ? " +
                    " AND HISTPEDCAD.MOTIVONC  LIKE '0' ",
                    new String[] {
                            String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                            String.valueOf(negCliente.getNegRota().getId()),
                            String.valueOf(negCliente.getId()),
                            String.valueOf(negHist.getData())
                    },
                    null,null,
                    "(SUBSTR(HISTPEDCAD.DATA, 7, 4) || SUBSTR(HISTPEDCAD.DATA, 4, 2)|| SUBSTR(HISTPEDCAD.DATA, 1, 2)) desc"
            );

            // The list is created only once a first row exists, so an empty result comes back as
            // null rather than as an empty list.
            if(( cr != null ) && cr.moveToFirst()){

                lista = new ArrayList<NegHistorico>();

                for (int i =0;  i < cr.getCount(); i ++){
                    NegHistorico negHistorico = new NegHistorico();

                    // Company, route and client ids are copied from negCliente instead of being
                    // read from the row; getListaDeItens and getPedidoCapa later use them,
                    // together with the order id and date, as lookup keys.
                    negHistorico.setIdEmpresa(negCliente.getNegRota().getNegEmpresa().getId());
                    negHistorico.setIdRota(negCliente.getNegRota().getId());
                    negHistorico.setIdCliente(negCliente.getId());
                    negHistorico.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                    negHistorico.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))));
                    negHistorico.setValorPedido(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_PED"))));
                    negHistorico.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    negHistorico.setNomeCliente(cr.getString(cr.getColumnIndexOrThrow("FANTASIA")));
                    negHistorico.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
                    negHistorico.setStatus(cr.getString(cr.getColumnIndexOrThrow("STATUS")));
                    negHistorico.setObservacao(cr.getString(cr.getColumnIndexOrThrow("OBS")));

                    lista.add(negHistorico);
                    cr.moveToNext();
                }

                cr.close();
            }

        }catch (Exception error){ lista = null;}

        // Null here means either no order on that date or a failure; the two cases cannot be told
        // apart.
        return lista;
    }

    /**
     * Lists the dates on which the client has history, newest first, with the value from MOTIVO_NC
     * and the status. Each resulting NegHistorico carries the date needed by getListaDePedidos.
     */
    public List<NegHistorico> getListaAtendimentos(NegCliente negCliente) {

        List<NegHistorico> lista = null;

        try{

            // DISTINCT applies to the whole DATA, MOTIVO_NC, STATUS combination, so a date that
            // has two different statuses appears twice. Only company, route and client filter the
            // rows; unlike getListaDePedidos, there is no MOTIVONC condition.
            Cursor cr = this.perPadrao.doExecutarQuery(
                    "HISTPEDCAD",
                    new String[] {"DISTINCT HISTPEDCAD.DATA", "HISTPEDCAD.MOTIVO_NC", "HISTPEDCAD.STATUS"},
                    "     HISTPEDCAD.EMP_ID    LIKE ? " +
                    " AND HISTPEDCAD.ROTA      LIKE ? " +
                    " AND HISTPEDCAD.CLIENTE   LIKE ?",
                    new String[] {
                            String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                            String.valueOf(negCliente.getNegRota().getId()),
                            String.valueOf(negCliente.getId())
                    },
                    null,null,
                    "(SUBSTR(HISTPEDCAD.DATA, 7, 4) || SUBSTR(HISTPEDCAD.DATA, 4, 2)|| SUBSTR(HISTPEDCAD.DATA, 1, 2)) desc"
            );

            // As in getListaDePedidos, no rows gives null rather than an empty list.
            if(( cr != null ) && cr.moveToFirst()){

                lista = new ArrayList<NegHistorico>();

                for (int i =0;  i < cr.getCount(); i ++){
                    NegHistorico negHistorico = new NegHistorico();

                    negHistorico.setIdEmpresa(negCliente.getNegRota().getNegEmpresa().getId());
                    negHistorico.setIdRota(negCliente.getNegRota().getId());
                    negHistorico.setIdCliente(negCliente.getId());

                    negHistorico.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));

                    negHistorico.setMotivoNc(cr.getString(cr.getColumnIndexOrThrow("MOTIVO_NC")));
                    negHistorico.setStatus(cr.getString(cr.getColumnIndexOrThrow("STATUS")));

                    lista.add(negHistorico);


                    cr.moveToNext();
                }

                cr.close();
            }

        }catch (Exception error){ lista = null;}

        return lista;
    }

    /**
     * Loads the item lines of one history order as NegGrade rows for display. The key comes from a
     * NegHistorico that holds order id, company, route, client and date. Returns an empty list
     * when nothing matches and null on error.
     */
    public List<NegGrade> getListaDeItens(NegHistorico negHistorico) {
        List<NegGrade> listaDeItens = new ArrayList<NegGrade>();
        try{
            // The whole column list is one string with aliases, so each value is looked up by
            // alias. The join to HISTPEDCAD exists only so that the order date can be matched
            // against the date in negHistorico.
            Cursor cr = this.perPadrao.doExecutarQuery(
                    "HISTPEDITEM, PRODUTOS, HISTPEDCAD",
                    new String[]{
                            "DISTINCT PRODUTOS.DESCRICAO AS PRODUTO, " +
                            "      HISTPEDITEM.QTDE        AS QTDE, " +
                            "      HISTPEDITEM.DESCONTO    AS DESCONTO, " +
                            "		   HISTPEDITEM.PRODUTO     AS CODPRODUTO, " +
                            "		   PRODUTOS.UNIDADE        AS UNIDADE, " +
                            "		   PRODUTOS.PESO           AS PESO, " +
                            "       HISTPEDITEM.VALOR       AS VALOR, " +
                            "		   HISTPEDITEM.TABELA      AS TABELA, " +
                            "		   HISTPEDITEM.STATUS		 AS STATUS, " +
                            "      HISTPEDITEM.QTDE_CORTE  AS QTDE_CORTE, " +
                            "       HISTPEDITEM.QTDE_ATEND  AS QTDE_ATEND		   "
                    },
                    "     PRODUTOS.EMP_ID    = HISTPEDITEM.EMP_ID	 " +
                    " AND PRODUTOS.ROTA      = HISTPEDITEM.ROTA		 " +
                    " AND PRODUTOS._id       = HISTPEDITEM.PRODUTO	 " +
                    " AND HISTPEDCAD.EMP_ID  = HISTPEDITEM.EMP_ID 	 " +
                    " AND HISTPEDCAD.ROTA    = HISTPEDITEM.ROTA 	 " +
                    " AND HISTPEDCAD.CLIENTE = HISTPEDITEM.CLIENTE 	 " +
                    " AND HISTPEDCAD._id     = HISTPEDITEM.PEDIDO 	 " +
                    " AND HISTPEDITEM.PEDIDO  LIKE ? " +
                    " AND HISTPEDITEM.EMP_ID  LIKE ? " +
                    " AND HISTPEDITEM.ROTA    LIKE ? " +
                    " AND HISTPEDITEM.CLIENTE LIKE ? " +
                    " AND HISTPEDCAD.DATA     LIKE ?",
                    new String[] {
                            String.valueOf(negHistorico.getId()),
                            String.valueOf(negHistorico.getIdEmpresa()),
                            String.valueOf(negHistorico.getIdRota()),
                            String.valueOf(negHistorico.getIdCliente()),
                            String.valueOf(negHistorico.getData())
                    },
                    null,null,null
            );

            // Rows are read in whatever order the database returns them, because no ORDER BY is
            // given.
            if(( cr != null ) && cr.moveToFirst()) {

                for (int i = 0; i < cr.getCount(); i++) {

                    String produto = cr.getString(cr.getColumnIndexOrThrow("PRODUTO"));
                    String qtde = cr.getString(cr.getColumnIndexOrThrow("QTDE"));
                    String desc = cr.getString(cr.getColumnIndexOrThrow("DESCONTO"));
                    String codProduto = cr.getString(cr.getColumnIndexOrThrow("CODPRODUTO"));
                    String unidade = cr.getString(cr.getColumnIndexOrThrow("UNIDADE"));
                    double ipi = 0;
                    // VALOR is converted twice, once into valor and once into _vlr below; both
                    // hold the same number.
                    double valor =  srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
                    double peso =  srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO")));
                    String tabela = cr.getString(cr.getColumnIndexOrThrow("TABELA"));
                    String status = cr.getString(cr.getColumnIndexOrThrow("STATUS"));
                    String qtdeCorte = cr.getString(cr.getColumnIndexOrThrow("QTDE_CORTE"));
                    String qtdeAtendida = cr.getString(cr.getColumnIndexOrThrow("QTDE_ATEND"));

                    double _qtde = srvFuncoes.converterStringToDouble( qtde );
                    double _vlr = srvFuncoes.converterStringToDouble( cr.getString(cr.getColumnIndexOrThrow("VALOR")) );

                    double _des = srvFuncoes.converterStringToDouble(desc);

                    // A negative discount is clamped to 0.0; the boxed Double is kept because its
                    // toString() is passed to NegGrade.
                    Double desconto = (_des < 0 )?0.0:_des;
                    // The line total is quantity times unit price rounded to 2 places by
                    // srvFuncoes.formatDouble; the discount is not subtracted on this path. For
                    // example, 3 units at 10.0 give 30.0.
                    double _vlrLiquido = srvFuncoes.formatDouble((_qtde * _vlr),2);

                    // Only a negative total, which needs a negative quantity or price, is
                    // recomputed, as gross minus the discount. For example, qtde -2 and price 10
                    // with discount 5 give -20 - (-20 × 5 / -20) = -25.
                    if(_vlrLiquido < 0 ) {
                        _vlrLiquido = _qtde * _vlr - (_qtde *_vlr) * (desconto / (_qtde *_vlr));
                    }

                    // The unit price after discount is the line total divided by quantity: 30.0
                    // over 3 units gives 10.0. When quantity is 0 or negative, the raw unit price
                    // is used instead, which also avoids dividing by zero.
                    double valorUnComDesconto = 0.0;
                    if ( _qtde > 0 ) {
                        valorUnComDesconto = _vlrLiquido / _qtde;
                    }else{
                        valorUnComDesconto = _vlr;
                    }

                    // IPI is always 0 here. The literal 0.0 and "N" arguments fill NegGrade fields
                    // that history rows do not provide.
                    NegGrade item = new NegGrade(produto,  codProduto,  qtde,  valor,desconto.toString() , unidade, tabela, _vlrLiquido, 0.0, "N","","",""
                            ,peso, 0.0, valorUnComDesconto, status, ipi, qtdeCorte, qtdeAtendida
                    );
                    listaDeItens.add(item);
                    cr.moveToNext();
                }
                cr.close();
            }
        }catch (Exception e){listaDeItens = null;}
        // A failure in any row discards the rows read so far and returns null.
        return listaDeItens;
    }

    // SEGUINDO A VENDA DIRETA

    public List<NegHistorico> getListaAtendimentosDirect(NegCliente negCliente) {

        // Lists the client's orders from HIS_PED_CAPA with code, date, value, operation and
        // status. Returns null when nothing matches or when the query fails.
        List<NegHistorico> lista = null;

        try{

            // Rows are filtered by client only; company and route are not part of this table's
            // filter. The order is by date key ascending and then by codigo descending, because
            // desc applies only to codigo.
            Cursor cr = this.perPadrao.doExecutarQuery(
                    "HIS_PED_CAPA",
                    new String[] {
                            "DISTINCT cliente", "codigo", "data", "valor", "operacao", "status"
                    },
                    "  cliente    LIKE ?",
                    new String[] { String.valueOf(negCliente.getId()) },
                    null,null,
                    " (SUBSTR(data, 7, 4) || SUBSTR(data, 4, 2)|| SUBSTR(data, 1, 2)), codigo desc"
            );

            if(( cr != null ) && cr.moveToFirst()){

                lista = new ArrayList<NegHistorico>();

                for (int i =0;  i < cr.getCount(); i ++){
                    NegHistorico negHistorico = new NegHistorico();
                    // Company and route ids come from negCliente so that the NegHistorico has the
                    // same keys as the ones built from HISTPEDCAD.
                    negHistorico.setIdEmpresa(negCliente.getNegRota().getNegEmpresa().getId());
                    negHistorico.setIdRota(negCliente.getNegRota().getId());
                    negHistorico.setIdCliente(negCliente.getId());
                    // The codigo value becomes the history id, which getPedidoDirectItens then
                    // matches against HIS_PED_ITEM.pedido.
                    negHistorico.setId(cr.getString(cr.getColumnIndexOrThrow("codigo")));
                    negHistorico.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("valor"))));
                    // The operation name is whatever the operacao column holds; no join to
                    // OPERACAO is made for this table.
                    negHistorico.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("operacao")));
                    // The client label joins id and trade name with a dash, for example 15 and
                    // LOJA give 15-LOJA.
                    negHistorico.setNomeCliente(negCliente.getId()+"-"+negCliente.getNomeFantasia());
                    negHistorico.setData(cr.getString(cr.getColumnIndexOrThrow("data")));
                    negHistorico.setStatus(cr.getString(cr.getColumnIndexOrThrow("status")));
                    lista.add(negHistorico);
                    cr.moveToNext();
                }
                cr.close();
            }

        }catch (Exception error){ lista = null;}

        return lista;
    }

    /**
     * Loads the items of one HIS_PED_ITEM order as NegGrade rows, matched by client id and order
     * code from negHistorico. Returns an empty list when nothing matches and null on error.
     */
    public List<NegGrade> getPedidoDirectItens(NegHistorico negHistorico) {
        List<NegGrade> listaDeItens = new ArrayList<NegGrade>();
        try{
            // HIS_PED_ITEM supplies only product, quantity, discount and unit price. The other
            // aliases are selected as empty text literals, so the code below can read the same
            // column names as getListaDeItens.
            Cursor cr = this.perPadrao.doExecutarQuery(
                    "HIS_PED_ITEM",
                    new String[]{"DISTINCT produto AS PRODUTO, " +
                            "      quantidade        AS QTDE, " +
                            "      valorDesconto    AS DESCONTO, " +
                            "		   ''     AS CODPRODUTO, " +
                            "		   ''        AS UNIDADE, " +
                            "		   ''           AS PESO, " +
                            "       valorUnitario       AS VALOR, " +
                            "		   ''      AS TABELA, " +
                            "		   ''		 AS STATUS, " +
                            "      ''  AS QTDE_CORTE, " +
                            "       ''  AS QTDE_ATEND		   "
                    },
                    "     cliente LIKE ? " +
                            " AND pedido     LIKE ?",
                    new String[] {
                            String.valueOf(negHistorico.getIdCliente()),
                            String.valueOf(negHistorico.getId())
                    },
                    null,null,null
            );

            if(( cr != null ) && cr.moveToFirst()) {

                for (int i = 0; i < cr.getCount(); i++) {

                    String produto = cr.getString(cr.getColumnIndexOrThrow("PRODUTO"));
                    String qtde = cr.getString(cr.getColumnIndexOrThrow("QTDE"));
                    String desc = cr.getString(cr.getColumnIndexOrThrow("DESCONTO"));
                    String codProduto = cr.getString(cr.getColumnIndexOrThrow("CODPRODUTO"));
                    String unidade = cr.getString(cr.getColumnIndexOrThrow("UNIDADE"));
                    double ipi = 0;
                    // The decimal comma is swapped for a point before conversion, so "12,50"
                    // becomes "12.50". A NULL VALOR would make replace throw, which ends in the
                    // catch and a null result.
                    double valor =  srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR")).replace(",", "."));
                    double peso =  srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO")).replace(",", "."));
                    String tabela = cr.getString(cr.getColumnIndexOrThrow("TABELA"));
                    String status = cr.getString(cr.getColumnIndexOrThrow("STATUS"));
                    String qtdeCorte = cr.getString(cr.getColumnIndexOrThrow("QTDE_CORTE"));
                    String qtdeAtendida = cr.getString(cr.getColumnIndexOrThrow("QTDE_ATEND"));

                    double _qtde = srvFuncoes.converterStringToDouble( qtde );
                    double _vlr = srvFuncoes.converterStringToDouble( cr.getString(cr.getColumnIndexOrThrow("VALOR")).replace(",", ".") );

                    double _des = srvFuncoes.converterStringToDouble(desc);

                    // Here the discount is read as a percentage of the gross line: 2 units at 10.0
                    // with discount 10 give 20 − 2 = 18.0.
                    Double desconto = (_des < 0 )?0.0:_des;
                    // DESCONTO EM PERCENTUAL SOBRE O VALOR TOTAL
                    double _vlrLiquido = (_qtde * _vlr) - ((_qtde *_vlr) * (desconto / 100.00));

                    // The negative-total fallback is the same as in getListaDeItens: gross minus
                    // the discount taken as an amount.
                    if(_vlrLiquido < 0 ) {
                        _vlrLiquido = _qtde * _vlr - (_qtde *_vlr) * (desconto / (_qtde *_vlr));
                    }

                    // With the figures above, the discounted unit price is 18.0 / 2 = 9.0. When
                    // quantity is not above zero, the undiscounted unit price is used.
                    double valorUnComDesconto = 0.0;
                    if ( _qtde > 0 ) {
                        valorUnComDesconto = _vlrLiquido / _qtde;
                    }else{
                        valorUnComDesconto = _vlr;
                    }

                    NegGrade item = new NegGrade(produto,  codProduto,  qtde,  valor,desconto.toString() , unidade, tabela, _vlrLiquido, 0.0, "N","",""
                            ,"",peso, 0.0, valorUnComDesconto, status, ipi, qtdeCorte, qtdeAtendida
                    );
                    listaDeItens.add(item);
                    cr.moveToNext();
                }
                cr.close();
            }
        }catch (Exception e){listaDeItens = null;}
        // Null means an exception was caught; an empty list means no item rows matched.
        return listaDeItens;
    }


    //SERVE PARA PEGAR OS DADOS DA TABELA DE HISTORICO E COLOCAR NO OBJETO DE PEDIDO
    public NegPedidoCapa getPedidoCapa(NegHistorico negHistorico,  NegCliente negCliente) {
        // Rebuilds an order header from a history order so that it can be used as a new order.
        // Returns a NegPedidoCapa even when nothing matches, with no client, operation or price
        // table set.
        NegPedidoCapa negPedidoCapa = new NegPedidoCapa();
        NegOperacao negOperacao = new NegOperacao();
        NegTabelaDePreco negTabelaDePreco = new NegTabelaDePreco();

        try{
            // Joining HISTPEDITEM brings in each item's price table, so an order whose items use
            // different tables yields one distinct row per table.
            Cursor cr = this.perPadrao.doExecutarQuery(
                    "HISTPEDCAD, OPERACAO, CLIENTES, HISTPEDITEM",
                    new String[]{
                            "DISTINCT HISTPEDITEM.TABELA",
                            "HISTPEDCAD.OPERACAO",
                            "HISTPEDCAD.VALOR_TOT",
                            "OPERACAO.TIPO_OPER"
                    },
                    "     HISTPEDCAD.EMP_ID    = OPERACAO.EMP_ID " +
                            " AND HISTPEDCAD.ROTA      = OPERACAO.ROTA " +
                            " AND HISTPEDCAD.OPERACAO  = OPERACAO._id " +
                            " AND HISTPEDCAD.EMP_ID    = CLIENTES.EMP_ID " +
                            " AND HISTPEDCAD.ROTA      = CLIENTES.ROTA " +
                            " AND HISTPEDCAD.CLIENTE   = CLIENTES._id " +

                            " AND HISTPEDCAD.EMP_ID    = HISTPEDITEM.EMP_ID " +
                            " AND HISTPEDCAD.ROTA      = HISTPEDITEM.ROTA " +
                            " AND HISTPEDCAD.CLIENTE   = HISTPEDITEM.CLIENTE " +
                            " AND HISTPEDCAD._id       = HISTPEDITEM.PEDIDO " +

                            " AND HISTPEDCAD._ID  LIKE ? " +
                            " AND HISTPEDCAD.EMP_ID  LIKE ? " +
                            " AND HISTPEDCAD.ROTA    LIKE ? " +
                            " AND HISTPEDCAD.CLIENTE LIKE ? " +
                            " AND HISTPEDCAD.DATA     LIKE ?",
                    new String[] {
                            String.valueOf(negHistorico.getId()),
                            String.valueOf(negHistorico.getIdEmpresa()),
                            String.valueOf(negHistorico.getIdRota()),
                            String.valueOf(negHistorico.getIdCliente()),
                            String.valueOf(negHistorico.getData())
                    },
                    null,null,null
            );

            // Only the first row is read, so when several price tables appear, only the first
            // row's table and operation are used.
            if(( cr != null ) && cr.moveToFirst()) {
                negOperacao.setId(cr.getString(cr.getColumnIndexOrThrow("OPERACAO")));
                // The operation type is read as an int, while the operation id and the price table
                // id are kept as text.
                negOperacao.setTipoOperacao(cr.getInt(cr.getColumnIndexOrThrow("TIPO_OPER")));

                negTabelaDePreco.setId(cr.getString(cr.getColumnIndexOrThrow("TABELA")));

                negPedidoCapa.setNegOperacaoTmp(negOperacao);
                negPedidoCapa.setNegCliente(negCliente);
                negPedidoCapa.setNegTabelaDePrecoTmp(negTabelaDePreco);
                // VALOR_TOT is read directly with getDouble, not through converterStringToDouble
                // as the list methods do.
                negPedidoCapa.setValorTotalPedido(cr.getDouble(cr.getColumnIndexOrThrow("VALOR_TOT")));
                // The saldo/discount field of the header is set to an empty string.
                negPedidoCapa.setOperSaldoDesc("");
                cr.close();
            }
        }catch (Exception e){e.printStackTrace();}

        // After an exception, the stack trace is printed and the object is returned as far as it
        // was filled, possibly still empty.
        return negPedidoCapa;
    }

    //SERVE PARA PEGAR OS ITENS DA TABELA DE HISTORICO E COLOCAR NOS OBJETOS DE ITEM DO PEDIDO
    public List<ItemPedido> getListaDeNegItens(NegHistorico negHistorico, NegCliente negCliente, NegPedidoCapa negPedidoCapa) {
        // Turns each item of a history order into a new ItemPedido tied to negPedidoCapa, looking
        // up full product data for each row. Returns an empty list when nothing matches and null
        // on error.
        List<ItemPedido> listaDeItens = new ArrayList<ItemPedido>();
        try{
            Cursor cr = this.perPadrao.doExecutarQuery(
                    "HISTPEDITEM, PRODUTOS, HISTPEDCAD",
                    new String[]{
                            "DISTINCT PRODUTOS.DESCRICAO AS PRODUTO, " +
                                    "      HISTPEDITEM.QTDE        AS QTDE, " +
                                    "      HISTPEDITEM.DESCONTO    AS DESCONTO, " +
                                    "		   HISTPEDITEM.PRODUTO     AS CODPRODUTO, " +
                                    "		   HISTPEDITEM.PEDIDO      AS CODPEDIDO, " +
                                    "		   PRODUTOS.UNIDADE        AS UNIDADE, " +
                                    "		   PRODUTOS.PESO           AS PESO, " +
                                    "       HISTPEDITEM.VALOR       AS VALOR, " +
                                    "		   HISTPEDITEM.TABELA      AS TABELA, " +
                                    "		   HISTPEDITEM.STATUS		 AS STATUS, " +
                                    "      HISTPEDITEM.QTDE_CORTE  AS QTDE_CORTE, " +
                                    "       HISTPEDITEM.QTDE_ATEND  AS QTDE_ATEND	   "
                    },
                    " PRODUTOS.EMP_ID        = HISTPEDITEM.EMP_ID	 " +
                            " AND PRODUTOS.ROTA      = HISTPEDITEM.ROTA		 " +
                            " AND PRODUTOS._id       = HISTPEDITEM.PRODUTO	 " +
                            " AND HISTPEDCAD.EMP_ID  = HISTPEDITEM.EMP_ID 	 " +
                            " AND HISTPEDCAD.ROTA    = HISTPEDITEM.ROTA 	 " +
                            " AND HISTPEDCAD.CLIENTE = HISTPEDITEM.CLIENTE 	 " +
                            " AND HISTPEDCAD._id     = HISTPEDITEM.PEDIDO 	 " +
                            " AND HISTPEDITEM.PEDIDO  LIKE ? " +
                            " AND HISTPEDITEM.EMP_ID  LIKE ? " +
                            " AND HISTPEDITEM.ROTA    LIKE ? " +
                            " AND HISTPEDITEM.CLIENTE LIKE ? " +
                            " AND HISTPEDCAD.DATA     LIKE ?",
                    new String[] {
                            String.valueOf(negHistorico.getId()),
                            String.valueOf(negHistorico.getIdEmpresa()),
                            String.valueOf(negHistorico.getIdRota()),
                            String.valueOf(negHistorico.getIdCliente()),
                            String.valueOf(negHistorico.getData())
                    },
                    null,null,null
            );

            if(( cr != null ) && cr.moveToFirst()) {

                for (int i = 0; i < cr.getCount(); i++) {
                    String idProduto = cr.getString(cr.getColumnIndexOrThrow("CODPRODUTO"));
                    // Runs a separate product query for every item row, so an order with N items
                    // runs N+1 queries in all.
                    NegProduto negProduto = getNegProdutoByPedidoHistorico(idProduto, negHistorico, negCliente);
                    NegPedidoItem negPedidoItem = new NegPedidoItem();

                    negPedidoItem.setNegCliente(negCliente);
                    // When the product lookup finds nothing, negProduto is a new empty object, and
                    // its id and description come through as the item's values.
                    negPedidoItem.setNegProduto(negProduto);
                    negPedidoItem.setIdTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TABELA")));


                    negPedidoItem.setIdProduto(negProduto.getId());
                    negPedidoItem.setDescProduto(negProduto.getDescricao());
                    // Item numbers restart at 1 and follow the cursor order, not any numbering
                    // stored in history; the ItemPedido wrapper below gets the same number.
                    negPedidoItem.setId(i+1);
                    // The order id comes from the header object, so the header's id should be set
                    // before this call for the items to point to it.
                    negPedidoItem.setIdPedido(negPedidoCapa.getIdPedido());
                    // Quantity and unit price are read with getDouble directly. The unit price is
                    // the stored VALOR, so no discount is applied to it.
                    negPedidoItem.setQuantidade(cr.getDouble(cr.getColumnIndexOrThrow("QTDE")));
                    negPedidoItem.setValorUnitario(cr.getDouble(cr.getColumnIndexOrThrow("VALOR")));

                    ItemPedido item = new ItemPedido();
                    item.setNegPedidoItem(negPedidoItem);
                    // The wrapper's quantity is copied from the item, so both begin equal.
                    item.setQuantidade(negPedidoItem.getQuantidade());
                    item.setId(i+1);
                    listaDeItens.add(item);
                    cr.moveToNext();
                }
                cr.close();
            }
        }catch (Exception e){listaDeItens = null;}
        // An exception, including one thrown while building a product, discards the whole list and
        // returns null.
        return listaDeItens;
    }

    /**
     * Finds product data for one product of one history order, matched by product, order, company,
     * route and client. Returns an empty NegProduto when nothing matches or on error.
     */
    public NegProduto getNegProdutoByPedidoHistorico(String idProduto, NegHistorico negHistorico, NegCliente negCliente){
        NegProduto negProduto = new NegProduto();
        try{
            // The join to CLIENTES keeps only item rows whose client exists in the client table,
            // so a history item for an unknown client yields no product. The TABELA column is
            // selected but not read below.
            Cursor cr = this.perPadrao.doExecutarQuery(
                    "HISTPEDITEM, PRODUTOS, CLIENTES",
                    new String[]{
                            "HISTPEDITEM.TABELA",
                            "PRODUTOS._id AS ID_PRODUTO",
                            "PRODUTOS.DESCRICAO",
                            "PRODUTOS.UNIDADE",
                            "PRODUTOS.PESO",
                            "PRODUTOS.ESTOQUE",
                            "PRODUTOS.CODIGO_EAN"
                    },
                    " HISTPEDITEM.EMP_ID    = PRODUTOS.EMP_ID " +
                            " AND HISTPEDITEM.ROTA      = PRODUTOS.ROTA " +
                            " AND HISTPEDITEM.PRODUTO   = PRODUTOS._id " +
                            " AND HISTPEDITEM.EMP_ID    = CLIENTES.EMP_ID " +
                            " AND HISTPEDITEM.ROTA      = CLIENTES.ROTA " +
                            " AND HISTPEDITEM.CLIENTE   = CLIENTES._id " +
                            " AND HISTPEDITEM.PRODUTO  LIKE ? " +
                            " AND HISTPEDITEM.PEDIDO  LIKE ? " +
                            " AND HISTPEDITEM.EMP_ID  LIKE ? " +
                            " AND HISTPEDITEM.ROTA    LIKE ? " +
                            " AND HISTPEDITEM.CLIENTE LIKE ?",
                    new String[] {
                            String.valueOf(idProduto),
                            String.valueOf(negHistorico.getId()),
                            String.valueOf(negHistorico.getIdEmpresa()),
                            String.valueOf(negHistorico.getIdRota()),
                            String.valueOf(negHistorico.getIdCliente())
                    },
                    null,null,null
            );
            // Only the first matching row is used; the route is taken from negCliente instead of
            // the row.
            if(( cr != null ) && cr.moveToFirst()) {
                negProduto.setNegRota(negCliente.getNegRota());
                negProduto.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
                negProduto.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                negProduto.setUnidade(cr.getString(cr.getColumnIndexOrThrow("UNIDADE")));
                // Weight and stock are read as text and converted with converterStringToDouble, as
                // the list methods do.
                negProduto.setPeso(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO"))));
                negProduto.setEstoque(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ESTOQUE"))));
                negProduto.setCodigoEan(cr.getString(cr.getColumnIndexOrThrow("CODIGO_EAN")));

                cr.close();
            }

        }catch (Exception e){e.printStackTrace();}
        // Errors are printed, and the product is returned as far as it was filled, never null.
        return negProduto;
    }
}
