package br.com.zallaza.sfvandroid.persistencia;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import br.com.zallaza.sfvandroid.negocio.NegCalendarioMetas;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegItemHistorico;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRegraDesconto;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes order-item data through perPadrao. Every filter is scoped by company (EMP_ID)
 * and route (ROTA) taken from the client's route.
 */
public class PerPedidoItem {

    /**
     * Must be assigned before any method runs. Otherwise each call fails inside its try and
     * returns that method's default value.
     */
    PerPadrao perPadrao = null;

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so it can be pasted into
     * SQL text. A null becomes the text 'null' through String.valueOf. Every comparison built with
     * it uses LIKE, so a % or _ inside the value still acts as a wildcard.
     */
    private static String literal(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * Returns the price rounded to 2 decimals for one price table and product. Returns 0 when no
     * row matches, when PRECO is null, or when the query fails.
     */
    public double carregarPrecoItemEspecifico(Context context, NegCliente negCliente, String TabelaId, String ProdutoId) {
        double res = 0;
        try {
            Cursor cr = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS",
                    new String[] {"ROUND(TABPRECO.PRECO,2) PRECO"},
                    "TABPRECO.EMP_ID  = PRODUTOS.EMP_ID " +
                            " AND TABPRECO.ROTA    = PRODUTOS.ROTA " +
                            " AND TABPRECO.PRODUTO = PRODUTOS._id " +
                            " AND TABPRECO.EMP_ID  LIKE "+literal(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND TABPRECO.ROTA\t   LIKE "+literal(negCliente.getNegRota().getId())+
                            " AND TABPRECO._id     LIKE "+literal(TabelaId)+
                            " AND TABPRECO.PRODUTO LIKE "+literal(ProdutoId), null, null, null, null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    // A null PRECO makes parseDouble throw, and the catch then leaves res at 0.
                    res = Double.parseDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO")));
                    cr.close();
                }
            }
        } catch(Exception e) {}
        return res;
    }

    /*  Através da tabela de preço do cliente monta as listas de Marcas / Embalagens, separadas por categoria  */
    public List<List<String>> getGenerica(Context context, NegCliente negCliente, String tabelaDePreco) {
        List<String> listaMarca, listaEmbalagem;
        List<List<String>> listaMaster;

        listaMarca = new ArrayList<String>();
        listaEmbalagem = new ArrayList<String>();
        listaMaster = new ArrayList<List<String>>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("GENERICA MARCAEMBAL, GENERICA TPRECO",
                    new String[] {"DISTINCT MARCAEMBAL._id, MARCAEMBAL.NOME, MARCAEMBAL.TABELA"},
                    " \t  TPRECO.EMP_ID  = MARCAEMBAL.EMP_ID " +
                            " AND TPRECO.ROTA    = MARCAEMBAL.ROTA AND TPRECO.TABELA  = 15 " +
                            " AND TPRECO._id LIKE " + literal(tabelaDePreco) +
                            " AND MARCAEMBAL.TABELA IN (7, 8) " +
                            "  AND MARCAEMBAL.EMP_ID LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND MARCAEMBAL.ROTA   LIKE " + literal(negCliente.getNegRota().getId()),
                    null,
                    null, null, null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++) {
                        String id       = cr.getString(cr.getColumnIndexOrThrow("MARCAEMBAL._id"));
                        String nome     = cr.getString(cr.getColumnIndexOrThrow("MARCAEMBAL.NOME"));
                        String genTabela = cr.getString(cr.getColumnIndexOrThrow("MARCAEMBAL.TABELA"));
                        // Rows with any other TABELA value are ignored, although the query only
                        // asks for 7 and 8.
                        if(genTabela.equals("7"))
                            listaMarca.add(id+" - "+nome);
                        else if(genTabela.equals("8"))
                            listaEmbalagem.add(id+" - "+nome);
                        cr.moveToNext();
                    }
                    listaMaster.add(0, listaMarca);
                    listaMaster.add(1, listaEmbalagem);
                    cr.close();
                }
            }
        } catch(Exception e) {
            listaMaster = null;
        }
        return listaMaster;
    }

    /**
     * Returns null, not an empty list, when there is no history or the query fails. Callers must
     * check for null.
     */
    public List<NegItemHistorico> getBuscaNegItemHistorico(Context context, NegPedidoItem negPedidoItem) {
        List<NegItemHistorico> lista;
        lista = null;
        try {
            Cursor cr = perPadrao.doExecutarQuery("HISTPEDCAD HPC, HISTPEDITEM HPI",
                    new String[] {"HPC.DATA AS DATA",
                            "HPI.QTDE AS QTDE_PEDIDO",
                            "HPI.QTDE_ATEND AS QTDE_FATURADO",
                            "ROUND(HPI.VALOR ,2) AS VALOR_UNITARIO",
                            "ROUND(HPI.VALOR *  HPI.QTDE, 2) VALOR_PEDIDO",
                            "ROUND(HPI.VALOR * HPI.QTDE_ATEND, 2) VALOR_FATURADO" },
                    "     HPC.EMP_ID = HPI.EMP_ID " +
                            " AND HPC.ROTA = HPI.ROTA " +
                            " AND HPC.CLIENTE = HPI.CLIENTE " +
                            " AND HPC._id = HPI.PEDIDO " +
                            " AND HPI.EMP_ID LIKE "+ literal(negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId())+
                            " AND HPI.ROTA LIKE "+ literal(negPedidoItem.getNegCliente().getNegRota().getId())+
                            " AND HPI.CLIENTE LIKE "+ literal(negPedidoItem.getNegCliente().getId())+
                            " AND HPI.PRODUTO LIKE " + literal(negPedidoItem.getNegProduto().getId()),
                    null,
                    null, null,
                    "(SUBSTR(HPC.DATA, 7, 4) || " +
                            "SUBSTR(HPC.DATA, 4, 2)|| " +
                            "SUBSTR(HPC.DATA, 1, 2)) DESC "+
                            "LIMIT 2 ");
            if(cr != null) {
                if(cr.moveToFirst()) {
                    lista = new ArrayList<NegItemHistorico>();
                    for(int i = 0; i < cr.getCount(); i++) {
                        NegItemHistorico negItemHistorico = new NegItemHistorico();
                        negItemHistorico.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
                        negItemHistorico.setValorUnitario(cr.getString(cr.getColumnIndexOrThrow("VALOR_UNITARIO")));
                        negItemHistorico.setQuantidadePedido(cr.getString(cr.getColumnIndexOrThrow("QTDE_PEDIDO")));
                        negItemHistorico.setQuantidadeFaturada(cr.getString(cr.getColumnIndexOrThrow("QTDE_FATURADO")));
                        negItemHistorico.setValorPedido(cr.getString(cr.getColumnIndexOrThrow("VALOR_PEDIDO")));
                        negItemHistorico.setValorFaturado(cr.getString(cr.getColumnIndexOrThrow("VALOR_FATURADO")));
                        lista.add(negItemHistorico);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch(Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Returns null, not an empty list, when no rule applies or the query fails.
     */
    public List<NegRegraDesconto> getListaDescontoProduto(NegCliente negCliente, String idPreco, String idProduto) {
        List<NegRegraDesconto> lista;
        lista = null;
        try {
            // Two sets of rules are joined. The first takes client groups matched on level 1 by
            // channel, 2 by activity branch, 3 by the client itself and 4 by the price table. The
            // second takes product-only groups at level 0. UNION drops duplicate rows, and the
            // ORDER BY sorts the combined result.
            String sqlQuery = " SELECT AA._id AGRUP, " +
                    "        AA.META_I META_I, " +
                    "        AA.META_F META_F, " +
                    "        AA.DESCONTO DESCONTO, " +
                    "        AA.DESCONTO_MAXIMO DESCONTO_MAXIMO " +
                    "      FROM AGRUPCLI AC, " +
                    "           AGRUPROD AP, " +
                    "           AGRUPA AA " +
                    "     WHERE AC.EMP_ID LIKE "+ literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                    "       AND AC.ROTA LIKE "+ literal(negCliente.getNegRota().getId()) + " " +
                    "       AND AC.EMP_ID = AP.EMP_ID " +
                    "       AND AC.ROTA = AP.ROTA " +
                    "       AND AC.AGRUP = AP.AGRUP " +
                    "       AND AC.NIVEL = AP.NIVEL " +
                    "       AND AC.EMP_ID = AA.EMP_ID " +
                    "       AND AC.ROTA = AA.ROTA " +
                    "       AND AC.AGRUP = AA._id " +
                    "       AND AC.NIVEL = AA.NIVEL " +
                    "       AND ((AC.NIVEL = '1' AND AC.COD_NIVEL LIKE " + literal(negCliente.getIdCanal()) + ") " +
                    "         OR (AC.NIVEL = '2' AND AC.COD_NIVEL LIKE " + literal(negCliente.getIdRamoDeAtividade()) + ") " +
                    "         OR (AC.NIVEL = '3' AND AC.COD_NIVEL LIKE " + literal(negCliente.getId()) + ") " +
                    "         OR (AC.NIVEL = '4' AND AC.COD_NIVEL LIKE " + literal(idPreco) + ")) " +
                    "       AND AP.PROD LIKE " + literal(idProduto) + " " +
                    "    UNION " +
                    "    SELECT AA._id AGRUP, " +
                    "           AA.META_I META_I, " +
                    "           AA.META_F META_F, " +
                    "           AA.DESCONTO DESCONTO, " +
                    "        AA.DESCONTO_MAXIMO DESCONTO_MAXIMO " +
                    "      FROM AGRUPROD AP, " +
                    "           AGRUPA AA " +
                    "     WHERE AP.EMP_ID LIKE "+ literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                    "       AND AP.ROTA LIKE "+ literal(negCliente.getNegRota().getId()) + " " +
                    "       AND AP.EMP_ID = AA.EMP_ID " +
                    "       AND AP.ROTA = AA.ROTA " +
                    "       AND AP.AGRUP = AA._id " +
                    "       AND AP.NIVEL = AA.NIVEL " +
                    "       AND AP.NIVEL = '0' " +
                    "       AND AP.PROD LIKE " + literal(idProduto) + " " +
                    "       ORDER BY AA._id ";
            Cursor cr = perPadrao.doExecutarRawQuery(sqlQuery, null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    lista = new ArrayList<NegRegraDesconto>();
                    for(int i = 0; i < cr.getCount(); i++) {
                        NegRegraDesconto regraDesconto = new NegRegraDesconto(cr.getString(cr.getColumnIndexOrThrow("META_I"))
                                , cr.getString(cr.getColumnIndexOrThrow("META_F"))
                                , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")))
                                , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO_MAXIMO"))));
                        lista.add(regraDesconto);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch(Exception e) {
            lista = null;
        }
        return lista;
    }

    public List<NegRegraDesconto> getNovoListaDescontoProduto(NegCliente negCliente, String idPreco, String idProduto) {
        List<NegRegraDesconto> lista;
        lista = null;
        try {
            // Builds the same query and returns the same shape as getListaDescontoProduto.
            String sqlQuery = " SELECT AA._id AGRUP, " +
                    "        AA.META_I META_I, " +
                    "        AA.META_F META_F, " +
                    "        AA.DESCONTO DESCONTO, " +
                    "        AA.DESCONTO_MAXIMO DESCONTO_MAXIMO " +
                    "      FROM AGRUPCLI AC, " +
                    "           AGRUPROD AP, " +
                    "           AGRUPA AA " +
                    "     WHERE AC.EMP_ID LIKE "+ literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                    "       AND AC.ROTA LIKE "+ literal(negCliente.getNegRota().getId()) + " " +
                    "       AND AC.EMP_ID = AP.EMP_ID " +
                    "       AND AC.ROTA = AP.ROTA " +
                    "       AND AC.AGRUP = AP.AGRUP " +
                    "       AND AC.NIVEL = AP.NIVEL " +
                    "       AND AC.EMP_ID = AA.EMP_ID " +
                    "       AND AC.ROTA = AA.ROTA " +
                    "       AND AC.AGRUP = AA._id " +
                    "       AND AC.NIVEL = AA.NIVEL " +
                    "       AND ((AC.NIVEL = '1' AND AC.COD_NIVEL LIKE " + literal(negCliente.getIdCanal()) + ") " +
                    "         OR (AC.NIVEL = '2' AND AC.COD_NIVEL LIKE " + literal(negCliente.getIdRamoDeAtividade()) + ") " +
                    "         OR (AC.NIVEL = '3' AND AC.COD_NIVEL LIKE " + literal(negCliente.getId()) + ") " +
                    "         OR (AC.NIVEL = '4' AND AC.COD_NIVEL LIKE " + literal(idPreco) + ")) " +
                    "       AND AP.PROD LIKE " + literal(idProduto) + " " +
                    "    UNION " +
                    "    SELECT AA._id AGRUP, " +
                    "           AA.META_I META_I, " +
                    "           AA.META_F META_F, " +
                    "           AA.DESCONTO DESCONTO, " +
                    "        AA.DESCONTO_MAXIMO DESCONTO_MAXIMO " +
                    "      FROM AGRUPROD AP, " +
                    "           AGRUPA AA " +
                    "     WHERE AP.EMP_ID LIKE "+ literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                    "       AND AP.ROTA LIKE "+ literal(negCliente.getNegRota().getId()) + " " +
                    "       AND AP.EMP_ID = AA.EMP_ID " +
                    "       AND AP.ROTA = AA.ROTA " +
                    "       AND AP.AGRUP = AA._id " +
                    "       AND AP.NIVEL = AA.NIVEL " +
                    "       AND AP.NIVEL = '0' " +
                    "       AND AP.PROD LIKE " + literal(idProduto) + " " +
                    "       ORDER BY AA._id ";
            Cursor cr = perPadrao.doExecutarRawQuery(sqlQuery, null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    lista = new ArrayList<NegRegraDesconto>();
                    for(int i = 0; i < cr.getCount(); i++) {
                        NegRegraDesconto regraDesconto = new NegRegraDesconto(cr.getString(cr.getColumnIndexOrThrow("META_I"))
                                , cr.getString(cr.getColumnIndexOrThrow("META_F"))
                                , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")))
                                , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO_MAXIMO"))));
                        lista.add(regraDesconto);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch(Exception e) {
            lista = null;
        }
        return lista;
    }

    /*  Carrega o calendário de metas com os dias úteis e corridos de cada mês/ano */
    public List<NegCalendarioMetas> getCalendarioMetas(NegRota negRota) {
        List<NegCalendarioMetas> lista;
        lista = null;
        try {
            Cursor cr = perPadrao.doExecutarQuery("CMETAS",
                    new String[]{"MES_ANO",
                            "DIAS_UTEIS",
                            "DIAS_CORRIDOS"},
                    "     EMP_ID LIKE "+literal(negRota.getNegEmpresa().getId())+" " +
                            "AND ROTA LIKE "+literal(negRota.getId()),
                    null, null, null, "MES_ANO DESC ");
            if(cr != null) {
                if(cr.moveToFirst()) {
                    lista = new ArrayList<NegCalendarioMetas>();
                    for(int i = 0; i < cr.getCount(); i++) {
                        NegCalendarioMetas calendarioMetas = new NegCalendarioMetas(cr.getString(cr.getColumnIndexOrThrow("MES_ANO"))
                                , cr.getString(cr.getColumnIndexOrThrow("DIAS_UTEIS"))
                                , cr.getString(cr.getColumnIndexOrThrow("DIAS_CORRIDOS")));
                        lista.add(calendarioMetas);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch(Exception e) {
            lista = null;
        }
        return lista;
    }

    public void atualizarEstoqueCaminhao(NegPedidoItem item){
        StringBuilder sql = new StringBuilder();
        //Faz o update se existe o item no estoque
        if(isProdutoEstoqueCaminhao(item, true)){
            try {
                sql.delete(0, sql.length());
                sql.append(" UPDATE ESTOQUE_CAMINHAO ");
                // New stock is the order quantity plus the quantity already stored. For example,
                // 10 in stock plus an item of 4 writes 14.
                sql.append(" SET QUANTIDADE = " + ((item.getQuantidade())+(getQtdItemEstoqueCaminhao(item, true))));
                sql.append(" WHERE EMP_ID LIKE "+literal(item.getNegCliente().getNegRota().getNegEmpresa().getId())+" ");
                sql.append("AND ROTA LIKE "+literal(item.getNegCliente().getNegRota().getId())+" ");
                sql.append("AND PRODUTO LIKE "+literal(item.getNegProduto().getId())+" ");
                perPadrao.doExecutarSqlPadrao(sql.toString());
            } catch (Exception e) {
            }
        }
        else{
            //do insert
            try {
                sql.delete(0, sql.length());
                // The quantity is written as a quoted text literal, while the UPDATE above writes
                // it unquoted.
                sql.append("INSERT INTO ESTOQUE_CAMINHAO(EMP_ID, ROTA, PRODUTO, QUANTIDADE)");
                sql.append("VALUES ("+literal(item.getNegCliente().getNegRota().getNegEmpresa().getId())+", " +
                        literal(item.getNegCliente().getNegRota().getId())+", "+literal(item.getNegProduto().getId())+", '"+item.getQuantidade()+"') ");

                perPadrao.doExecutarSqlPadrao(sql.toString());
            } catch (Exception e) {
            }
        }
    }

    public void deleteItemEstoqueCaminhao(List<NegPedidoItem> itens){
        StringBuilder sql = new StringBuilder();
        for(NegPedidoItem item : itens){
            //Faz o update se existe o item no estoque
            if(isProdutoEstoqueCaminhao(item, false)){
                try {
                    sql.delete(0, sql.length());
                    sql.append(" UPDATE ESTOQUE_CAMINHAO ");
                    // Subtracts the item quantity from the stored stock with no lower bound. For
                    // example, 3 in stock minus an item of 5 writes -2.
                    sql.append(" SET QUANTIDADE = " + ((getQtdItemEstoqueCaminhao(item, false)) - (item.getQuantidade())));
                    sql.append(" WHERE EMP_ID LIKE " + literal(item.getNegCliente().getNegRota().getNegEmpresa().getId()) + " ");
                    sql.append("AND ROTA LIKE " + literal(item.getNegCliente().getNegRota().getId()) + " ");
                    sql.append("AND PRODUTO LIKE " + literal(item.getIdProduto()) + " ");
                    perPadrao.doExecutarSqlPadrao(sql.toString());
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

    }

    /**
     * The flag chooses the product id source and must match the one passed to
     * isProdutoEstoqueCaminhao for the same item.
     */
    private double getQtdItemEstoqueCaminhao(NegPedidoItem item, boolean fromAdicionaItem){
        double qtdEstoque = 0;
        String idProduto;
        if(fromAdicionaItem){
            idProduto = item.getNegProduto().getId();
        }
        else{
            idProduto = item.getIdProduto();
        }
        try {
            Cursor cr = perPadrao.doExecutarQuery("ESTOQUE_CAMINHAO",
                    new String[]{},
                    " EMP_ID LIKE " + literal(item.getNegCliente().getNegRota().getNegEmpresa().getId()) + " " +
                            "AND ROTA LIKE " + literal(item.getNegCliente().getNegRota().getId()) + " " +
                            "AND PRODUTO LIKE " + literal(idProduto) + " ",
                    null, null, null, "QUANTIDADE");
            if (cr != null) {
                if (cr.moveToFirst()) {
                    qtdEstoque = cr.getDouble(cr.getColumnIndexOrThrow("QUANTIDADE"));
                    cr.close();
                }
            }
        } catch(Exception e){
            e.getMessage();
        }
        // Returns 0 when the product has no stock row or the query fails, so a missing row reads
        // as empty stock.
        return qtdEstoque;
    }

    public String getCodigoUltimoPedido(NegCliente cliente) {
        String pedido = "";
        try {
            Cursor cr = perPadrao.doExecutarQuery("HISTPEDCAD, OPERACAO",
                    new String[] { "MAX(HISTPEDCAD._id) AS ID", "OPERACAO.TIPO_OPER" },
                    " HISTPEDCAD.EMP_ID LIKE " + literal(cliente.getNegRota().getNegEmpresa().getId()) + " " +
                            "AND HISTPEDCAD.ROTA LIKE " + literal(cliente.getNegRota().getId()) + " " +
                            "AND HISTPEDCAD.OPERACAO = OPERACAO._id " +
                            "AND HISTPEDCAD.CLIENTE LIKE " + literal(cliente.getId()) + "  " +
                            "AND OPERACAO.TIPO_OPER LIKE '1'  " +
                            "AND HISTPEDCAD.DATA NOT LIKE '" + srvFuncoes.retornarDataCurtaAtual() + "' ",
                    null, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    String idPedido = cr.getString(cr.getColumnIndexOrThrow("ID"));
                    // Maps a null ID to an empty string, so callers never receive null from this
                    // method.
                    pedido = (idPedido != null) ? idPedido : "";
                    cr.close();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return pedido;
    }

    /**
     * True only when at least one stock row matches. Returns false when no row matches or the
     * query fails.
     */
    private boolean isProdutoEstoqueCaminhao(NegPedidoItem item, boolean fromAdicionaItem){
        boolean resultado = false;
        String idProduto;
        if(fromAdicionaItem){
            idProduto = item.getNegProduto().getId();
        }
        else{
            idProduto = item.getIdProduto();
        }
        try {
            Cursor cr = perPadrao.doExecutarQuery("ESTOQUE_CAMINHAO",
                    new String[]{"ESTOQUE_CAMINHAO.PRODUTO"},
                    "     ESTOQUE_CAMINHAO.EMP_ID LIKE " + literal(item.getNegCliente().getNegRota().getNegEmpresa().getId()) + " " +
                            "AND ESTOQUE_CAMINHAO.ROTA   LIKE " + literal(item.getNegCliente().getNegRota().getId()) + " " +
                            "AND ESTOQUE_CAMINHAO.PRODUTO    LIKE " + literal(idProduto),
                    null, null, null, null);
            if (cr != null)
                if (cr.moveToFirst()) {
                    resultado = true;
                    cr.close();
                }
        } catch (Exception e) {
            e.getMessage();
        }
        return resultado;
    }

    /**
     * Adds up VALOR for the client. The filter columns here are ROTA_ID and CLIENTE_ID, unlike the
     * ROTA and CLIENTE used by the other tables. Returns 0 if the query fails.
     */
    public double getTotalAcerto(NegCliente cliente) {
        double totalAcerto = 0;
        try {
            Cursor cr = perPadrao.doExecutarQuery("ACERTO",
                    new String[]{ "SUM(VALOR) AS TOTAL" },
                    "EMP_ID     LIKE "+literal(cliente.getNegRota().getNegEmpresa().getId())+" " +
                            "AND ROTA_ID    LIKE "+literal(cliente.getNegRota().getId())+" " +
                            "AND CLIENTE_ID LIKE "+literal(cliente.getId()),
                    null,null,null,null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    totalAcerto = (srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL"))));
                    cr.close();
                }
            }
        } catch(Exception e) {}
        return totalAcerto;
    }
}
