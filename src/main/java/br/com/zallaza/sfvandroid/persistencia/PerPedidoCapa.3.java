package br.com.zallaza.sfvandroid.persistencia;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import br.com.zallaza.sfvandroid.negocio.NegAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and updates order headers (PEDCAD) and the operations, product and bonus-rule lookups
 * behind them. Every query is scoped by company and route, and most also by client. Lookup
 * failures are swallowed and reported as false, 0 or null instead of being thrown.
 */
public class PerPedidoCapa {

    PerPadrao perPadrao = null;

    /**
     * Quotes the value as an SQL string literal and doubles any embedded single quotes. A null
     * argument becomes the literal text 'null'.
     */
    private static String textoSql(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * True only when the order row stores a positive ID_PEDIDO_BONIFICACAO. A missing row, an
     * empty value or any exception gives false.
     */
    public boolean isPedidoTemBonificacaoSap(Context context, NegCliente negCliente, int idPedido) {
        boolean isPedidoTemBonificacaoSap = false;
        int idPedidoBonificacao = 0;
        try {
            // The column is aliased PERCENTUAL, so the read below must use that alias even though
            // it holds an order id.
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
     * Returns false at once when this order's own operation has TIPO_OPER 2 or 3. Otherwise
     * returns true only if at least one other order of the same client uses an operation of type
     * tipoOp.
     */
    public boolean isPedidoTemBonifTroca(Context context, NegCliente negCliente, int idPedido, String tipoOp) {
        boolean isPedidoTemBonificacao = false;
        int idPedidoBonificacao = 0;
        // Stays "0" when the order is not found, so a missing order goes on to the count query
        // instead of returning early.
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
            if ((tipoOperacao.equals("2")) || tipoOperacao.equals("3")) {
                return false;
            }

            // Counts the client's other orders, excluding idPedido, whose operation matches
            // tipoOp. The result lands in idPedidoBonificacao as a count, not as an id.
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
     * Links a sale order to its bonus order by storing the bonus id on the sale's header row. If
     * nothing matches, or the statement fails, the row is left as it was and no error reaches the
     * caller.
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
     * Returns 0 when the product has no row for this company and route, or when reading fails.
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
     * Same lookup as the bonus percentage but on MARGEM_FLEXIVEL. Returns 0 when nothing is found
     * or on error.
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

    /**
     * Operations available to the client. Returns an empty list when none match, but null if any
     * exception occurs, so callers have to handle both.
     */
    public List<NegOperacao> getListaDeOperacoesGeral(Context context, NegCliente negCliente, int erpDeOrigem) {
        List<NegOperacao> lista = new ArrayList<NegOperacao>();
        String orderBy = "_id";
        String destino = "1";
        String Bonificacao = "";
        // ORIGEM 2 is used when the company and the client are in different states and 1 when they
        // are in the same one. Operations with ORIGEM 0 are listed in both cases.
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf()))
            destino = "2";
        // Ids are compared as text unless cast. With the cast, "10" comes after "9"; without it,
        // "10" sorts between "1" and "2".
        if (erpDeOrigem == 1)
            orderBy = "CAST(_id AS INT)";

        // When tiered bonus rules exist and manual bonus entry is not allowed, operations of type
        // 2 are hidden. The clause starts with a space so it can follow the closing parenthesis
        // directly.
        if (isUtilizaBonificacaoEscalonada(negCliente) && (!isPermitiDigitarBonificacao(negCliente)))
            Bonificacao = " AND TIPO_OPER != 2 ";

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
                // Walks exactly getCount() rows, moving forward after each one. The cursor is
                // already on the first row from moveToFirst().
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
                    // DIAS goes through a double before becoming an int, so decimal text such as
                    // "30.0" still gives 30.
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
     * True when REGRA_BONIF_GRUPO has at least one distinct AGRUP for this company and route. This
     * table keys the company as EMPRESA, not EMP_ID. COUNT always returns one row, so an error is
     * the only way to reach false other than a zero count.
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
     * Reads the header of the bonus order whose id is in capaBonificacao, only for this client.
     * Returns null when no row matches or on any exception. Only the first row is used.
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
                // The value is read with getInt, so any fractional part of VALOR_TOT is dropped
                // before it is stored.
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
     * True only when the first INFO_ADICIONAL row for this company and route has REGRA_BONIFICACAO
     * equal to 1. No row, any other value or an error gives false.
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
     * Every operation of the route, with none of the state, taxpayer or bonus filters of
     * getListaDeOperacoesGeral. Always sorted by _id as text. Returns null on error and an empty
     * list when there are no rows.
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

}
