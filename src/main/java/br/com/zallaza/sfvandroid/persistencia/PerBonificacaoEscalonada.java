/*
 * Reads tiered-bonus data for one client from the local database through
 * PerPadrao.doExecutarQuery, building every WHERE clause by string concatenation.
 * getAllGrupoBonificacao totals the quantities the client ordered on one date per bonus group,
 * trying rule levels from most specific to least: client (NIVEL 3), activity branch (NIVEL 2),
 * channel (NIVEL 1), then route-wide (NIVEL 0). It stops at the first level that returns rows.
 * getRegraBonificacaoFaixa and getNegRegraBonificacaoProduto take one of the resulting groups and
 * read its grupo, nivel and quantidade. Every query method catches any exception and returns null
 * instead, so callers must tell null (failure) from empty (no data).
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegRegraBonificacaoGrupo;
import br.com.zallaza.sfvandroid.negocio.NegRegraBonificacaoProduto;
import br.com.zallaza.sfvandroid.negocio.RegraBonificacaoFaixa;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no query state between calls: each method opens its own cursor through perPadrao, so one
 * instance can serve several lookups in any order.
 */
public class PerBonificacaoEscalonada {

    /**
     * Kept only to build perPadrao in the constructor; no method here reads it afterwards.
     */
    Context context = null;
    /**
     * Shared query helper used by every lookup method; it is created once per instance, in the
     * constructor.
     */
    PerPadrao perPadrao = null;

    /**
     * The context must be usable for database access, because PerPadrao is built from it right
     * away rather than on first query.
     */
    public PerBonificacaoEscalonada(Context context) {
        super();
        this.context = context;
        perPadrao = new PerPadrao(this.context);
    }

    /**
     * Turns any value into a quoted SQL string literal: sqlEscapeString wraps the text in single
     * quotes and doubles any embedded quote, so O'Hara becomes 'O''Hara'. String.valueOf maps a
     * null value to the four letters null, which is then quoted like any other text. The % and _
     * characters are left as they are, so when the literal follows LIKE they still act as
     * wildcards.
     */
    private static String literal(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * Single public entry point for the level fallback: whichever level first yields a non-empty
     * list decides the groups, and lower-priority levels are never queried after that. For
     * example, if the client has no NIVEL 3 rows but its activity branch has two NIVEL 2 groups,
     * those two are returned and the channel and route queries are skipped.
     */
    public List<NegRegraBonificacaoGrupo> getAllGrupoBonificacao(NegCliente negCliente, String dataPedido, NegParametroSistema negParametrosSistema) {
        List<NegRegraBonificacaoGrupo> list = new ArrayList<NegRegraBonificacaoGrupo>();

        // The client level is tried first, so a rule written for this exact client overrides any
        // branch, channel or route rule for the same products.
        list = this.getAllGrupoBonificacaoCliente(negCliente, dataPedido, negParametrosSistema);
        // A null result, meaning the query threw, is handled like an empty one, so an error at one
        // level silently moves the search to the next level.
        if (list == null || list.size() == 0) {
            list = this.getAllGrupoBonificacaoRamoAtv(negCliente, dataPedido, negParametrosSistema);
            if (list == null || list.size() == 0) {
                list = this.getAllGrupoBonificacaoCanal(negCliente, dataPedido, negParametrosSistema);
                if (list == null || list.size() == 0) {
                    list = this.getAllGrupoBonificacaoRota(negCliente, dataPedido, negParametrosSistema);
                }
            }
        }
        // When all four levels come back empty, this is the route query's own result: an empty
        // list, or null if that last query failed.
        return list;
    }

    /**
     * Route-level groups: REGRA_BONIF_GRUPO rows with NIVEL 0 are matched directly on company,
     * route and product, with no REGRA_BONIF_CLIENTE join, so they apply to every client on the
     * route. Only orders whose operation has TIPO_OPER 1 count, and the group description comes
     * from GENERICA rows with TABELA 25.
     */
    private List<NegRegraBonificacaoGrupo> getAllGrupoBonificacaoRota(NegCliente negCliente, String dataPedido, NegParametroSistema negParamSistema) {
        // Stays empty, not null, when the query succeeds with no rows, which is what lets the
        // caller fall back to the next level.
        List<NegRegraBonificacaoGrupo> list = new ArrayList<NegRegraBonificacaoGrupo>();
        try {
            Cursor cr = null;
            // With the price-table option on, TABPRECO is joined on the item's own price table and
            // product, and only items whose price row has BONIFI_ESC 1 or 2 are summed. With it
            // off, every item in the group is summed. Both branches are otherwise identical and
            // must be kept in step.
            if (negParamSistema.isBonificacaoTabPreco())
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, REGRA_BONIF_GRUPO RG, GENERICA GE, OPERACAO OP, TABPRECO TP",
                        new String[]{"RG.AGRUP AS AGRUP", "RG.AGRUPAMENTO AS AGRUPAMENTO", "RG.NIVEL AS NIVEL", "SUM(PI.QTDE) AS QUANTIDADE", "GE.NOME AS NOME"},
                        " " +
                                "    PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND RG.NIVEL = 0 " +
                                " AND GE.EMP_ID = PD.EMP_ID " +
                                " AND GE.ROTA = PD.ROTA " +
                                " AND GE.TABELA = 25 " +
                                " AND GE._id = RG.CODIGO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND PI.EMP_ID = TP.EMP_ID " +
                                " AND PI.ROTA = TP.ROTA " +
                                " AND PI.TABELA = TP._id " +
                                " AND PI.PRODUTO = TP.PRODUTO " +
                                " AND (TP.BONIFI_ESC = 1 OR TP.BONIFI_ESC = 2) " +
                                " AND PD.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND PD.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND PD.CLIENTE  LIKE " + literal(negCliente.getId()) + " " +
                                "  AND PD.DATA = " + literal(dataPedido), null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME", null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME");
            else
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, REGRA_BONIF_GRUPO RG, GENERICA GE, OPERACAO OP",
                        new String[]{"RG.AGRUP AS AGRUP", "RG.AGRUPAMENTO AS AGRUPAMENTO", "RG.NIVEL AS NIVEL", "SUM(PI.QTDE) AS QUANTIDADE", "GE.NOME AS NOME"},
                        " " +
                                "    PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND RG.NIVEL = 0 " +
                                " AND GE.EMP_ID = PD.EMP_ID " +
                                " AND GE.ROTA = PD.ROTA " +
                                " AND GE.TABELA = 25 " +
                                " AND GE._id = RG.CODIGO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND PD.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND PD.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND PD.CLIENTE  LIKE " + literal(negCliente.getId()) + " " +
                                "  AND PD.DATA = " + literal(dataPedido), null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME", null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME");

            // moveToFirst returns false for an empty result set, so no rows leaves the list empty.
            // The loop runs getCount times and advances with moveToNext after each row, so the row
            // count and the cursor position stay aligned.
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegRegraBonificacaoGrupo negRegraBonificacaoGrupo = new NegRegraBonificacaoGrupo();
                    // AGRUP becomes the group code. getRegraBonificacaoFaixa and the product
                    // queries later place it unquoted into SQL, so it must hold numeric text.
                    negRegraBonificacaoGrupo.setGrupo(cr.getString(cr.getColumnIndexOrThrow("AGRUP")));
                    negRegraBonificacaoGrupo.setAgrupamento(cr.getString(cr.getColumnIndexOrThrow("AGRUPAMENTO")));
                    negRegraBonificacaoGrupo.setNivel(cr.getString(cr.getColumnIndexOrThrow("NIVEL")));
                    // QUANTIDADE is the SUM of PI.QTDE over every item the client ordered in this
                    // group on that date; for example items of 3 and 4 give 7. It is stored as a
                    // string.
                    negRegraBonificacaoGrupo.setQuantidade(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE")));
                    negRegraBonificacaoGrupo.setDescricao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    list.add(negRegraBonificacaoGrupo);
                    cr.moveToNext();
                }
                // The cursor is closed only after every row has been copied into its own object,
                // so the returned list does not depend on the cursor.
                cr.close();
            }
        } catch (Exception e) {
            // Any failure, such as a missing column in getColumnIndexOrThrow, discards rows
            // already read and reports null instead of a partial list.
            list = null;
        }
        return list;
    }

    /**
     * Channel-level groups: REGRA_BONIF_CLIENTE rows with NIVEL 1 whose COD_NIVEL equals the
     * client's CANAL pick the groups. RG.NIVEL = BC.NIVEL keeps only group rows defined for that
     * same level. Here the client filter is applied to the CLIENTES columns, and PD is tied to
     * that client through the CL join.
     */
    private List<NegRegraBonificacaoGrupo> getAllGrupoBonificacaoCanal(NegCliente negCliente, String dataPedido, NegParametroSistema negParamSistema) {
        List<NegRegraBonificacaoGrupo> list = new ArrayList<NegRegraBonificacaoGrupo>();
        try {
            Cursor cr = null;
            // The two branches differ only in the TABPRECO join and its BONIFI_ESC filter, just as
            // in the route query.
            if (negParamSistema.isBonificacaoTabPreco())
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, REGRA_BONIF_GRUPO RG, REGRA_BONIF_CLIENTE BC, CLIENTES CL, GENERICA GE, OPERACAO OP, TABPRECO TP",
                        new String[]{"RG.AGRUP AS AGRUP", "RG.AGRUPAMENTO AS AGRUPAMENTO", "RG.NIVEL AS NIVEL", "SUM(PI.QTDE) AS QUANTIDADE", "GE.NOME AS NOME"},
                        " " +
                                " BC.EMPRESA  = CL.EMP_ID " +
                                " AND BC.ROTA     = CL.ROTA " +
                                " AND PD.EMP_ID = CL.EMP_ID " +
                                " AND PD.ROTA = CL.ROTA " +
                                " AND PD.CLIENTE = CL._id " +
                                " AND PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND BC.AGRUP = RG.AGRUP " +
                                " AND BC.NIVEL = 1 " +
                                " AND BC.COD_NIVEL = CL.CANAL " +
                                " AND RG.NIVEL = BC.NIVEL " +
                                " AND GE.EMP_ID = PD.EMP_ID " +
                                " AND GE.ROTA = PD.ROTA " +
                                " AND GE.TABELA = 25 " +
                                " AND GE._id = RG.CODIGO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND PI.EMP_ID = TP.EMP_ID " +
                                " AND PI.ROTA = TP.ROTA " +
                                " AND PI.TABELA = TP._id " +
                                " AND PI.PRODUTO = TP.PRODUTO " +
                                " AND (TP.BONIFI_ESC = 1 OR TP.BONIFI_ESC = 2) " +
                                " AND CL.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND CL.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND CL._id      LIKE " + literal(negCliente.getId()) + " " +
                                "  AND PD.DATA = " + literal(dataPedido), null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME", null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME");
            else
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, REGRA_BONIF_GRUPO RG, REGRA_BONIF_CLIENTE BC, CLIENTES CL, GENERICA GE, OPERACAO OP",
                        new String[]{"RG.AGRUP AS AGRUP", "RG.AGRUPAMENTO AS AGRUPAMENTO", "RG.NIVEL AS NIVEL", "SUM(PI.QTDE) AS QUANTIDADE", "GE.NOME AS NOME"},
                        " " +
                                " BC.EMPRESA  = CL.EMP_ID " +
                                " AND BC.ROTA     = CL.ROTA " +
                                " AND PD.EMP_ID = CL.EMP_ID " +
                                " AND PD.ROTA = CL.ROTA " +
                                " AND PD.CLIENTE = CL._id " +
                                " AND PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND BC.AGRUP = RG.AGRUP " +
                                " AND BC.NIVEL = 1 " +
                                " AND BC.COD_NIVEL = CL.CANAL " +
                                " AND RG.NIVEL = BC.NIVEL " +
                                " AND GE.EMP_ID = PD.EMP_ID " +
                                " AND GE.ROTA = PD.ROTA " +
                                " AND GE.TABELA = 25 " +
                                " AND GE._id = RG.CODIGO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND CL.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND CL.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND CL._id      LIKE " + literal(negCliente.getId()) + " " +
                                "  AND PD.DATA = " + literal(dataPedido), null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME", null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME");
            // Reads rows exactly as the route query does; the column aliases are the same, so the
            // same group fields are filled.
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegRegraBonificacaoGrupo negRegraBonificacaoGrupo = new NegRegraBonificacaoGrupo();
                    negRegraBonificacaoGrupo.setGrupo(cr.getString(cr.getColumnIndexOrThrow("AGRUP")));
                    negRegraBonificacaoGrupo.setAgrupamento(cr.getString(cr.getColumnIndexOrThrow("AGRUPAMENTO")));
                    negRegraBonificacaoGrupo.setNivel(cr.getString(cr.getColumnIndexOrThrow("NIVEL")));
                    negRegraBonificacaoGrupo.setQuantidade(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE")));
                    negRegraBonificacaoGrupo.setDescricao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    list.add(negRegraBonificacaoGrupo);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            // A failure here returns null, which getAllGrupoBonificacao treats as empty and
            // answers by trying the route level.
            list = null;
        }
        return list;
    }

    /**
     * Activity-branch groups: the same join as the channel query, but BC.NIVEL is 2 and COD_NIVEL
     * is matched against the client's RAMO_ATV.
     */
    private List<NegRegraBonificacaoGrupo> getAllGrupoBonificacaoRamoAtv(NegCliente negCliente, String dataPedido, NegParametroSistema negParamSistema) {
        List<NegRegraBonificacaoGrupo> list = new ArrayList<NegRegraBonificacaoGrupo>();
        try {
            Cursor cr = null;
            // The price-table switch works here as in the other group queries: when it is on, only
            // items with BONIFI_ESC 1 or 2 in their price table are summed.
            if (negParamSistema.isBonificacaoTabPreco())
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, REGRA_BONIF_GRUPO RG, REGRA_BONIF_CLIENTE BC, CLIENTES CL, GENERICA GE, OPERACAO OP, TABPRECO TP",
                        new String[]{"RG.AGRUP AS AGRUP", "RG.AGRUPAMENTO AS AGRUPAMENTO", "RG.NIVEL AS NIVEL", "SUM(PI.QTDE) AS QUANTIDADE", "GE.NOME AS NOME"},
                        " " +
                                " BC.EMPRESA  = CL.EMP_ID " +
                                " AND BC.ROTA     = CL.ROTA " +
                                " AND PD.EMP_ID = CL.EMP_ID " +
                                " AND PD.ROTA = CL.ROTA " +
                                " AND PD.CLIENTE = CL._id " +
                                " AND PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND BC.AGRUP = RG.AGRUP " +
                                " AND BC.NIVEL = 2 " +
                                " AND BC.COD_NIVEL = CL.RAMO_ATV " +
                                " AND RG.NIVEL = BC.NIVEL " +
                                " AND GE.EMP_ID = PD.EMP_ID " +
                                " AND GE.ROTA = PD.ROTA " +
                                " AND GE.TABELA = 25 " +
                                " AND GE._id = RG.CODIGO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND PI.EMP_ID = TP.EMP_ID " +
                                " AND PI.ROTA = TP.ROTA " +
                                " AND PI.TABELA = TP._id " +
                                " AND PI.PRODUTO = TP.PRODUTO " +
                                " AND (TP.BONIFI_ESC = 1 OR TP.BONIFI_ESC = 2) " +
                                " AND CL.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND CL.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND CL._id      LIKE " + literal(negCliente.getId()) + " " +
                                "  AND PD.DATA = " + literal(dataPedido), null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME", null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME");
            else
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, REGRA_BONIF_GRUPO RG, REGRA_BONIF_CLIENTE BC, CLIENTES CL, GENERICA GE, OPERACAO OP",
                        new String[]{"RG.AGRUP AS AGRUP", "RG.AGRUPAMENTO AS AGRUPAMENTO", "RG.NIVEL AS NIVEL", "SUM(PI.QTDE) AS QUANTIDADE", "GE.NOME AS NOME"},
                        " " +
                                " BC.EMPRESA  = CL.EMP_ID " +
                                " AND BC.ROTA     = CL.ROTA " +
                                " AND PD.EMP_ID = CL.EMP_ID " +
                                " AND PD.ROTA = CL.ROTA " +
                                " AND PD.CLIENTE = CL._id " +
                                " AND PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND BC.AGRUP = RG.AGRUP " +
                                " AND BC.NIVEL = 2 " +
                                " AND BC.COD_NIVEL = CL.RAMO_ATV " +
                                " AND RG.NIVEL = BC.NIVEL " +
                                " AND GE.EMP_ID = PD.EMP_ID " +
                                " AND GE.ROTA = PD.ROTA " +
                                " AND GE.TABELA = 25 " +
                                " AND GE._id = RG.CODIGO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND CL.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND CL.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND CL._id      LIKE " + literal(negCliente.getId()) + " " +
                                "  AND PD.DATA = " + literal(dataPedido), null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME", null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME");
            // Each row becomes one group with its summed quantity, read in the same way as the
            // other levels.
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegRegraBonificacaoGrupo negRegraBonificacaoGrupo = new NegRegraBonificacaoGrupo();
                    negRegraBonificacaoGrupo.setGrupo(cr.getString(cr.getColumnIndexOrThrow("AGRUP")));
                    negRegraBonificacaoGrupo.setAgrupamento(cr.getString(cr.getColumnIndexOrThrow("AGRUPAMENTO")));
                    negRegraBonificacaoGrupo.setNivel(cr.getString(cr.getColumnIndexOrThrow("NIVEL")));
                    negRegraBonificacaoGrupo.setQuantidade(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE")));
                    negRegraBonificacaoGrupo.setDescricao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    list.add(negRegraBonificacaoGrupo);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * Client-specific groups: BC.NIVEL is 3 and COD_NIVEL must equal the client's own _id. This
     * method is public, so it can be called on its own, bypassing the fallback in
     * getAllGrupoBonificacao.
     */
    public List<NegRegraBonificacaoGrupo> getAllGrupoBonificacaoCliente(NegCliente negCliente, String dataPedido, NegParametroSistema negParamSistema) {
        List<NegRegraBonificacaoGrupo> list = new ArrayList<NegRegraBonificacaoGrupo>();
        try {
            Cursor cr = null;
            // The ids are passed through literal before being placed after LIKE, so with no
            // wildcard characters in them each filter matches one value, ignoring ASCII case.
            if (negParamSistema.isBonificacaoTabPreco())
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, REGRA_BONIF_GRUPO RG, REGRA_BONIF_CLIENTE BC, CLIENTES CL, GENERICA GE, OPERACAO OP, TABPRECO TP",
                        new String[]{"RG.AGRUP AS AGRUP", "RG.AGRUPAMENTO AS AGRUPAMENTO", "RG.NIVEL AS NIVEL", "SUM(PI.QTDE) AS QUANTIDADE", "GE.NOME AS NOME"},
                        " " +
                                " BC.EMPRESA  = CL.EMP_ID " +
                                " AND BC.ROTA     = CL.ROTA " +
                                " AND PD.EMP_ID = CL.EMP_ID " +
                                " AND PD.ROTA = CL.ROTA " +
                                " AND PD.CLIENTE = CL._id " +
                                " AND PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND BC.AGRUP = RG.AGRUP " +
                                " AND BC.NIVEL = 3 " +
                                " AND BC.COD_NIVEL = CL._id " +
                                " AND RG.NIVEL = BC.NIVEL " +
                                " AND GE.EMP_ID = PD.EMP_ID " +
                                " AND GE.ROTA = PD.ROTA " +
                                " AND GE.TABELA = 25 " +
                                " AND GE._id = RG.CODIGO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND PI.EMP_ID = TP.EMP_ID " +
                                " AND PI.ROTA = TP.ROTA " +
                                " AND PI.TABELA = TP._id " +
                                " AND PI.PRODUTO = TP.PRODUTO " +
                                " AND (TP.BONIFI_ESC = 1 OR TP.BONIFI_ESC = 2) " +
                                " AND CL.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND CL.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND CL._id      LIKE " + literal(negCliente.getId()) + " " +
                                "  AND PD.DATA = " + literal(dataPedido), null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME", null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME");
            else
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, REGRA_BONIF_GRUPO RG, REGRA_BONIF_CLIENTE BC, CLIENTES CL, GENERICA GE, OPERACAO OP",
                        new String[]{"RG.AGRUP AS AGRUP", "RG.AGRUPAMENTO AS AGRUPAMENTO", "RG.NIVEL AS NIVEL", "SUM(PI.QTDE) AS QUANTIDADE", "GE.NOME AS NOME"},
                        " " +
                                " BC.EMPRESA  = CL.EMP_ID " +
                                " AND BC.ROTA     = CL.ROTA " +
                                " AND PD.EMP_ID = CL.EMP_ID " +
                                " AND PD.ROTA = CL.ROTA " +
                                " AND PD.CLIENTE = CL._id " +
                                " AND PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND BC.AGRUP = RG.AGRUP " +
                                " AND BC.NIVEL = 3 " +
                                " AND BC.COD_NIVEL = CL._id " +
                                " AND RG.NIVEL = BC.NIVEL " +
                                " AND GE.EMP_ID = PD.EMP_ID " +
                                " AND GE.ROTA = PD.ROTA " +
                                " AND GE.TABELA = 25 " +
                                " AND GE._id = RG.CODIGO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND CL.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND CL.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND CL._id      LIKE " + literal(negCliente.getId()) + " " +
                                "  AND PD.DATA = " + literal(dataPedido), null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME", null, "RG.AGRUP,RG.AGRUPAMENTO,RG.NIVEL,GE.NOME");
            // Only the client-level rows are read here; if this list comes back empty,
            // getAllGrupoBonificacao goes on to the activity-branch query.
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegRegraBonificacaoGrupo negRegraBonificacaoGrupo = new NegRegraBonificacaoGrupo();
                    negRegraBonificacaoGrupo.setGrupo(cr.getString(cr.getColumnIndexOrThrow("AGRUP")));
                    negRegraBonificacaoGrupo.setAgrupamento(cr.getString(cr.getColumnIndexOrThrow("AGRUPAMENTO")));
                    negRegraBonificacaoGrupo.setNivel(cr.getString(cr.getColumnIndexOrThrow("NIVEL")));
                    negRegraBonificacaoGrupo.setQuantidade(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE")));
                    negRegraBonificacaoGrupo.setDescricao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                    list.add(negRegraBonificacaoGrupo);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            // A null result here makes getAllGrupoBonificacao go on to the activity-branch query,
            // just as an empty list would.
            list = null;
        }
        return list;
    }

    /**
     * Finds the quantity band of REGRA_BONIF_FAIXA that contains the group's summed quantity, for
     * the given group code and level. Both limits are inclusive, so a quantity of 10 matches a
     * band of 10 to 19 as well as a band of 1 to 10. If several bands match, only the first row
     * the cursor returns is used, and the query sets no order.
     */
    public RegraBonificacaoFaixa getRegraBonificacaoFaixa(NegCliente negCliente, NegRegraBonificacaoGrupo negRegraBonificacaoGrupo) {
        // Created before the query, so a search with no matching band returns this object with
        // nothing set rather than null.
        RegraBonificacaoFaixa regraBonificacaoFaixa = new RegraBonificacaoFaixa();
        try {
            // Company and route are quoted through literal, but grupo, nivel and quantidade are
            // placed in the SQL as they are. They must therefore be numeric text, such as the
            // values filled by the group queries. A null among them becomes the word null, whose
            // comparisons are never true, so no band is found.
            Cursor cr = perPadrao.doExecutarQuery(
                    "REGRA_BONIF_FAIXA",
                    new String[]{"META_I", "META_F", "QUANTIDADE"},
                    "     EMPRESA     LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                            " AND ROTA        LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                            " AND CODIGO      = " + negRegraBonificacaoGrupo.getGrupo() +
                            " AND NIVEL       = " + negRegraBonificacaoGrupo.getNivel() +
                            " AND META_I     <= " + negRegraBonificacaoGrupo.getQuantidade() +
                            " AND META_F     >= " + negRegraBonificacaoGrupo.getQuantidade()
                    , null, null, null, null);
            // Only the first matching row is copied into the result; the band limits and the band
            // quantity are kept as strings.
            if (cr != null && cr.moveToFirst()) {
                regraBonificacaoFaixa.setMetaInicial(cr.getString(cr.getColumnIndexOrThrow("META_I")));
                regraBonificacaoFaixa.setMetaFinal(cr.getString(cr.getColumnIndexOrThrow("META_F")));
                regraBonificacaoFaixa.setQuantidade(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE")));
                cr.close();
            }
        } catch (Exception e) {
            // Null here means the lookup failed, which callers must handle apart from an empty
            // result with no band found.
            regraBonificacaoFaixa = null;
        }
        return regraBonificacaoFaixa;
    }

    /**
     * Lists the products set up as bonus options for the group's code and level, each priced from
     * the price table whose id is tabPreco. Because all three tables use inner joins, a product
     * with no row in that price table is left out. Rows are sorted by product id.
     */
    public List<NegRegraBonificacaoProduto> getNegRegraBonificacaoProduto(NegCliente negCliente, NegRegraBonificacaoGrupo negRegraBonificacaoGrupo, String tabPreco) {
        List<NegRegraBonificacaoProduto> list = new ArrayList<NegRegraBonificacaoProduto>();
        try {
            // RP.CODIGO is read back as CODIGOCOMBO, so each product records which rule code it
            // came from.
            Cursor cr = perPadrao.doExecutarQuery(
                    "REGRA_BONIF_PRODUTO RP, PRODUTOS PR, TABPRECO TP",
                    new String[]{"PR._id AS CODIGO", "PR.DESCRICAO AS DESCRICAO", "TP.PRECO AS PRECO", "RP.CODIGO AS CODIGOCOMBO"},
                    "     RP.EMPRESA = PR.EMP_ID " +
                            " AND RP.ROTA = PR.ROTA " +
                            " AND RP.PRODUTO = PR._id " +
                            " AND TP.EMP_ID = PR.EMP_ID " +
                            " AND TP.ROTA = PR.ROTA " +
                            " AND TP.PRODUTO = PR._id " +
                            " AND TP._id LIKE " + literal(tabPreco) +
                            " AND RP.EMPRESA LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                            " AND RP.ROTA LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                            " AND RP.CODIGO      = " + negRegraBonificacaoGrupo.getGrupo() +
                            " AND RP.NIVEL       = " + negRegraBonificacaoGrupo.getNivel()
                    , null, null, null, "PR._id");
            // Rows are copied one by one into new product objects, following the same moveToFirst
            // and moveToNext pattern as the group queries.
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegRegraBonificacaoProduto negRegraBonificacaoProduto = new NegRegraBonificacaoProduto();
                    negRegraBonificacaoProduto.setProdutoId(cr.getString(cr.getColumnIndexOrThrow("CODIGO")));
                    negRegraBonificacaoProduto.setProdutoDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    // The price is read as a double, unlike the string fields; a NULL price column
                    // would be read by getDouble as 0.
                    negRegraBonificacaoProduto.setPreco(cr.getDouble(cr.getColumnIndexOrThrow("PRECO")));
                    negRegraBonificacaoProduto.setCodRegraCombo(cr.getString(cr.getColumnIndexOrThrow("CODIGOCOMBO")));
                    // Every listed option starts with a quantity of zero, since this query reads
                    // no quantities.
                    negRegraBonificacaoProduto.setQuantidade(0);
                    list.add(negRegraBonificacaoProduto);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            // On any failure the whole list becomes null, not only the row that failed.
            list = null;
        }
        return list;
    }

    /**
     * Lists, per order and product, the total quantity the client bought on dataSelecionada among
     * products in the given group. It filters on RG.AGRUP alone, without the level. The same
     * TIPO_OPER 1 and optional BONIFI_ESC rules as the group totals decide which items count.
     * Results are grouped and ordered by order id, product id and description.
     */
    public List<NegRegraBonificacaoProduto> getNegRegraBonificacaoProdutoVenda(NegCliente negCliente, NegRegraBonificacaoGrupo negRegraBonificacaoGrupo, String dataSelecionada, NegParametroSistema negParamSistema) {
        List<NegRegraBonificacaoProduto> list = new ArrayList<NegRegraBonificacaoProduto>();
        try {
            Cursor cr = null;
            // When the price-table option is on, this query also joins TABPRECO and keeps only
            // items whose price row has BONIFI_ESC 1 or 2. Keep it in step with the group queries
            // so the per-product lines add up to the group total.
            if (negParamSistema.isBonificacaoTabPreco())
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, PRODUTOS PR, REGRA_BONIF_GRUPO RG, OPERACAO OP, TABPRECO TP",
                        new String[]{"PD._id AS PEDIDO", "PR._id AS CODIGO", "PR.DESCRICAO AS DESCRICAO", "SUM(PI.QTDE) AS QTDE"},
                        " " +
                                "PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND PR.EMP_ID = PD.EMP_ID " +
                                " AND PR.ROTA = PD.ROTA " +
                                " AND PR._id = PI.PRODUTO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND PI.EMP_ID = TP.EMP_ID " +
                                " AND PI.ROTA = TP.ROTA " +
                                " AND PI.TABELA = TP._id " +
                                " AND PI.PRODUTO = TP.PRODUTO " +
                                " AND (TP.BONIFI_ESC = 1 OR TP.BONIFI_ESC = 2) " +
                                " AND RG.AGRUP = " + negRegraBonificacaoGrupo.getGrupo() +
                                " AND PD.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND PD.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND PD.CLIENTE  LIKE " + literal(negCliente.getId()) + " " +
                                " AND PD.DATA = " + literal(dataSelecionada)
                        , null, "PD._id, PR._id, PR.DESCRICAO", null, "PD._id, PR._id, PR.DESCRICAO");
            else
                cr = perPadrao.doExecutarQuery(
                        "PEDCAD PD, PEDITEM PI, PRODUTOS PR, REGRA_BONIF_GRUPO RG, OPERACAO OP",
                        new String[]{"PD._id AS PEDIDO", "PR._id AS CODIGO", "PR.DESCRICAO AS DESCRICAO", "SUM(PI.QTDE) AS QTDE"},
                        " " +
                                "PI.EMP_ID = PD.EMP_ID " +
                                " AND PI.ROTA = PD.ROTA " +
                                " AND PI.CLIENTE = PD.CLIENTE " +
                                " AND PI.PEDIDO = PD._id " +
                                " AND RG.EMPRESA = PD.EMP_ID " +
                                " AND RG.ROTA = PD.ROTA " +
                                " AND RG.PROD = PI.PRODUTO " +
                                " AND PR.EMP_ID = PD.EMP_ID " +
                                " AND PR.ROTA = PD.ROTA " +
                                " AND PR._id = PI.PRODUTO " +
                                " AND OP.EMP_ID = PD.EMP_ID " +
                                " AND OP.ROTA = PD.ROTA " +
                                " AND OP._id = PD.OPERACAO " +
                                " AND OP.TIPO_OPER = 1 " +
                                " AND RG.AGRUP = " + negRegraBonificacaoGrupo.getGrupo() +
                                " AND PD.EMP_ID   LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                                " AND PD.ROTA     LIKE " + literal(negCliente.getNegRota().getId()) + " " +
                                " AND PD.CLIENTE  LIKE " + literal(negCliente.getId()) + " " +
                                " AND PD.DATA = " + literal(dataSelecionada)
                        , null, "PD._id, PR._id, PR.DESCRICAO", null, "PD._id, PR._id, PR.DESCRICAO");

            // Each row is one product within one order, so a product bought in two orders on the
            // same date shows up as two entries.
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegRegraBonificacaoProduto negRegraBonificacaoProduto = new NegRegraBonificacaoProduto();
                    // The order id is kept on each entry, because the same product can appear in
                    // more than one order.
                    negRegraBonificacaoProduto.setCodPedido(cr.getString(cr.getColumnIndexOrThrow("PEDIDO")));
                    negRegraBonificacaoProduto.setProdutoId(cr.getString(cr.getColumnIndexOrThrow("CODIGO")));
                    negRegraBonificacaoProduto.setProdutoDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    // QTDE is read with getInt, so only the whole-number part of the summed
                    // quantity is kept on each entry.
                    negRegraBonificacaoProduto.setQuantidade(cr.getInt(cr.getColumnIndexOrThrow("QTDE")));
                    list.add(negRegraBonificacaoProduto);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            // As in the other lookups, an exception turns the result into null, discarding any
            // rows read so far.
            list = null;
        }
        return list;
    }

}
