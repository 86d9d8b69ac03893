package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads OPERACAO rows, and the order header in PEDCAD, for the client's company and route, and
 * maps them to NegOperacao. Every query goes through perPadrao, so it must be assigned before any
 * method runs.
 */
public class PerPedidoCapa {

    //region << variáveis >>
    PerPadrao perPadrao = null;
    //endregion

    //region << listas >>

    //region - operações -

    //region > getListaDeOperacoesBonificacao
    public List<NegOperacao> getListaDeOperacoesBonificacao(Context pContext, NegCliente pNegCliente, int idErpOrigem) {
        List<NegOperacao> negOperacoes = new ArrayList<>();
        String origem = "1";
        String coluna = "_id";

        //usa a origem 2 quando a UF do cliente difere da UF da empresa
        if(!(pNegCliente.getNegRota().getNegEmpresa().getUf().equals(pNegCliente.getUf())))
            origem = "2";

        //para o erp de origem 1 o _id é ordenado numericamente
        if (idErpOrigem == 1) {
            // Sorts numerically: ids "10", "2", "9" come out as 2, 9, 10 instead of the text order
            // "10", "2", "9".
            coluna = "CAST(_id AS INT)";
        }

        try {
            // Only operations with TIPO_OPER 2 are listed. ORIGEM 0 rows match either origin, and
            // origem goes into the query unquoted as a number.
            Cursor cr = perPadrao.doExecutarQuery("OPERACAO", new String[]{"_id", "NOME", "TABPRECO", "CHE_FAT", "DIAS", "TIPO_OPER", "VALORIZA", "VALOR_MAXIMO_PEDIDO", "NAO_CONTRIBUINTE", "VALOR_MINIMO_PEDIDO", "ADICIONAL_FINANCEIRO", "TIPO", "TABPRECO_OP", "PERC_ACRESCIMO"},
                    "EMP_ID LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) + " AND ROTA   LIKE " + textoSql(pNegCliente.getNegRota().getId()) + " AND TIPO_OPER   = " + 2 + "  AND (ORIGEM = 0 OR ORIGEM = "+ origem +") ", null, null, null, coluna);

            // An empty result skips the loop and returns an empty list, not null.
            if (cr != null && cr.moveToFirst()) {
                // Reads exactly getCount rows, advancing at the end of each pass since moveToFirst
                // already placed the cursor.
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
                    // DIAS is parsed as a double and then converted to int, unlike the other
                    // integer columns, which are parsed straight to int.
                    negOperacao.setDias(srvFuncoes.converterDoubleToInt(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DIAS")))));
                    negOperacao.setPercentualAcrescimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_ACRESCIMO"))));
                    negOperacoes.add(negOperacao);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            // Any failure, including a missing column, yields null. Callers must tell null (error)
            // apart from an empty list (no rows).
            negOperacoes = null;
        }
        return negOperacoes;
    }
    //endregion

    //region > getListaDeOperacoesPorTipo
    public List<NegOperacao> getListaDeOperacoesPorTipo(Context pContext, NegCliente pNegCliente, int idPedido, int idErpOrigem) {
        List<NegOperacao> negOperacoes = new ArrayList<>();
        // Looks up the operation already on the order. If the order or its operation is not found,
        // the method returns an empty list.
        NegOperacao negOperacaoEspecifica = getOperacaoById(pContext, pNegCliente, getIdOperacao(pContext, pNegCliente, idPedido));

        // The list is only queried when the order's operation exists.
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
                // Query or mapping failures give null, while a missing order operation gives an
                // empty list.
                negOperacoes = null;
            }
        }

        return negOperacoes;
    }
    //endregion

    //region > getListaDeOperacoesPorValorMaximoPedido
    public List<NegOperacao> getListaDeOperacoesPorValorMaximoPedido(Context pContext, NegCliente pNegCliente, Double valorPedido) {
        List<NegOperacao> negOperacoes = new ArrayList<>();

        String origem = "1";

        //usa a origem 2 quando a UF do cliente difere da UF da empresa
        if(!(pNegCliente.getNegRota().getNegEmpresa().getUf().equals(pNegCliente.getUf())))
            origem = "2";

        try {
            // Keeps operations whose ceiling is at or below the order value, lowest ceiling first.
            // For valorPedido 500.0 the filter reads VALOR_MAXIMO_PEDIDO <= 500.0. A null
            // valorPedido becomes "<= null", which matches no row.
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
            // Errors give null, and no matching rows give an empty list.
            negOperacoes = null;
        }

        return negOperacoes;
    }
    //endregion

    //endregion

    //endregion

    //region << métodos >>

    //region - operações -

    //region > textoSql
    private static String textoSql(Object valor) {
        // Quotes a value as an SQL string literal. Embedded single quotes are doubled, so ab'c
        // becomes 'ab''c'. String.valueOf turns null into the text null, which is then quoted like
        // any other value.
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }
    //endregion

    //region > getIdOperacao
    private String getIdOperacao(Context pContext, NegCliente pNegCliente, int idPedido) {
        // Stays empty when no order matches or the query fails. Errors are swallowed here, not
        // reported.
        String idOperacao = "";
        try {
            // The order is matched on company, route and client as well as _id, so an id from
            // another client finds nothing.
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
        NegOperacao negOperacao = null;

        try {
            // _id is compared with LIKE, as text, so the id is passed quoted.
            Cursor cr = perPadrao.doExecutarQuery("OPERACAO", new String[]{"_id", "NOME", "TABPRECO", "CHE_FAT", "DIAS", "TIPO_OPER", "NAO_CONTRIBUINTE", "VALORIZA", "VALOR_MAXIMO_PEDIDO", "VALOR_MINIMO_PEDIDO", "ADICIONAL_FINANCEIRO", "TIPO", "TABPRECO_OP", "PERC_ACRESCIMO"},
                    "     EMP_ID LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) + " AND ROTA   LIKE " + textoSql(pNegCliente.getNegRota().getId()) + " AND _id    LIKE " + textoSql(id), null, null, null, null);

            // Only the first matching row is read. Null is returned when nothing matches or an
            // error occurs.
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
        NegOperacao negOperacao = null;

        try {
            // Joins OPERACAO to PEDCAD on company, route and operation id. NAO_CONTRIBUINTE and
            // PERC_ACRESCIMO are unqualified, so each must exist in only one of the two tables, or
            // SQLite rejects the query as ambiguous.
            Cursor cr = perPadrao.doExecutarQuery("OPERACAO, PEDCAD", new String[]{"OPERACAO._id", "OPERACAO.NOME", "OPERACAO.TABPRECO", "OPERACAO.CHE_FAT", "OPERACAO.DIAS", "OPERACAO.TIPO_OPER", "NAO_CONTRIBUINTE", "OPERACAO.VALORIZA", "OPERACAO.VALOR_MAXIMO_PEDIDO", "OPERACAO.VALOR_MINIMO_PEDIDO", "OPERACAO.ADICIONAL_FINANCEIRO", "OPERACAO.TIPO", "OPERACAO.TABPRECO_OP", "PERC_ACRESCIMO"},
                    "     OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND OPERACAO.ROTA   = PEDCAD.ROTA      AND OPERACAO._id    = PEDCAD.OPERACAO  AND PEDCAD.EMP_ID   LIKE " + textoSql(pNegCliente.getNegRota().getNegEmpresa().getId()) + " AND PEDCAD.ROTA     LIKE " + textoSql(pNegCliente.getNegRota().getId()) + " AND PEDCAD.CLIENTE  LIKE " + textoSql(pNegCliente.getId()) + " AND PEDCAD._id = " + idPedido, null, null, null, null);

            // Null when the order has no matching operation row or the query fails.
            if (cr != null && cr.moveToFirst()) {
                negOperacao = new NegOperacao();
                // SQLite names a result column "OPERACAO._id" just "_id", so the lookups use bare
                // column names.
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
                // The cursor is closed only after the first row has been mapped.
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

}
