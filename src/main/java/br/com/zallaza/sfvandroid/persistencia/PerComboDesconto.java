/*
 * Loads the percentage-combo discount rules that apply to a customer as a three-level tree: rules,
 * the bases of each rule, and the products of each base with their prices from one price table.
 * getRegraComboPercList queries the rule rows and calls getListaComboBase once per rule. That
 * method calls getListaComboProduto once per base, so one call runs one query per rule and one per
 * base. Every level filters by the company of the customer's route and the route id, and every
 * query goes through the PerPadrao helper built in the constructor. getPedRegraComboPercList is
 * separate and counts the combo rules recorded for one order.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsavel por retornar as regras do combo do cliente
 *
 */

public class PerComboDesconto {
    /**
     * Kept from the constructor and passed to PerPadrao; no method in this class reads it
     * afterwards.
     */
    Context context = null;
    PerPadrao perPadrao = null;

    public PerComboDesconto(Context context) {
        this.context = context;
        perPadrao = new PerPadrao(context);
    }

    /**
     * Metodo responsavel por retornar a regra de combo do cliente
     *
     * @param negCliente
     * @param negTabelaDePreco
     * @return List<NegRegraComboPerc>
     */
    public List<NegRegraComboPerc> getRegraComboPercList(NegCliente negCliente, NegTabelaDePreco negTabelaDePreco) {
        // The result is empty, not null, when the cursor is null or has no rows; it becomes null
        // only when an exception is thrown in this method.
        List<NegRegraComboPerc> lista = new ArrayList<NegRegraComboPerc>();
        String table;
        String[] columns;
        String selection;
        try {
            Cursor cr;
            table = "REGRA_COMBO_PERC RC";
            // DISTINCT compares every selected column, including RAMO, CANAL and RROTA. One rule
            // code can therefore yield several list entries when those columns differ between its
            // rows.
            columns = new String[]{"DISTINCT RC.REGRA AS CODIGO", "RC.DESCRICAO AS DESCRICAO", "RC.RAMO AS RAMO, RC.CANAL, RC.RROTA"};
            // A row matches when EMPRESA and RROTA both match and, in addition, CANAL or RAMO
            // matches. LIKE with no wildcard in the argument matches the whole value, compared as
            // text.
            selection =
                    "    RC.EMPRESA LIKE ?" +
                            "  AND RC.RROTA LIKE ?" +
                            "  AND (RC.CANAL LIKE ?" +
                            "  OR  RC.RAMO LIKE ?)";
            // Arguments bind in placeholder order: company of the customer's route, route id,
            // getIdCanal, then getIdRamoDeAtividade. String.valueOf turns each id into text for
            // the LIKE comparison.
            String[] selectionArgs = new String[]{
                    String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negCliente.getNegRota().getId()),
                    String.valueOf(negCliente.getIdCanal()),
                    String.valueOf(negCliente.getIdRamoDeAtividade())};

            // The last argument orders the rows by rule code, which sets the order of the returned
            // list.
            cr = perPadrao.doExecutarQuery(table, columns,
                    selection, selectionArgs, null, null,
                    "RC.REGRA");
            if (cr != null) {
                if (cr.moveToFirst()) {
                    // After moveToFirst, the loop runs getCount times and advances once per pass,
                    // so each row is read exactly once.
                    for (int j = 0; j < cr.getCount(); j++) {
                        NegRegraComboPerc _negRegraComboPerc = new NegRegraComboPerc();
                        _negRegraComboPerc.setId(cr.getString(cr.getColumnIndexOrThrow("CODIGO")));
                        _negRegraComboPerc.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                        // Loads this rule's bases with a nested query while this cursor is still
                        // open. If that call fails, it returns null, which is stored here without
                        // failing the rule itself.
                        _negRegraComboPerc.setListNegRegraComboBase(
                                getListaComboBase(negCliente, negTabelaDePreco,
                                        cr.getString(cr.getColumnIndexOrThrow("CODIGO")))
                        );
                        lista.add(_negRegraComboPerc);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unknown column in getColumnIndexOrThrow or a customer with
            // no route, discards the partial list and returns null.
            lista = null;
        }
        return lista;
    }

    /**
     * Metodo responsavel por retornar as bases da regra de combo do cliente
     *
     * @param negCliente
     * @param negTabelaDePreco
     * @param idBase
     * @return
     */
    private List<NegRegraComboBase> getListaComboBase(NegCliente negCliente, NegTabelaDePreco negTabelaDePreco, String idBase) {
        // Same return contract as getRegraComboPercList: empty when nothing matches, null on
        // exception.
        List<NegRegraComboBase> lista = new ArrayList<NegRegraComboBase>();
        String table;
        String[] columns;
        String selection;
        try {
            Cursor cr;
            table = "REGRA_COMBO_PERC_BASE RB";
            columns = new String[]{"RB.DESCRICAO AS DESCRICAO", "RB.ID_BASE AS CODIGO", "RB.REGRA AS REGRA",
                    "RB.QTDE AS QUANTIDADE", "RB.PERC_DESCONTO", "RB.VALOR_DESCONTO"};
            // The idBase parameter is matched against RB.REGRA, so the caller passes the rule code
            // here.
            selection =
                    "    RB.EMPRESA LIKE ?" +
                            "  AND RB.ROTA LIKE ?" +
                            "  AND RB.REGRA LIKE ?";
            String[] selectionArgs = new String[]{
                    String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negCliente.getNegRota().getId()),
                    String.valueOf(idBase)};
            // Bases are returned ordered by ID_BASE.
            cr = perPadrao.doExecutarQuery(table, columns,
                    selection, selectionArgs, null, null,
                    "RB.ID_BASE");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for (int j = 0; j < cr.getCount(); j++) {
                        NegRegraComboBase _negRegraComboPerc = new NegRegraComboBase();
                        _negRegraComboPerc.setCodigo(cr.getString(cr.getColumnIndexOrThrow("CODIGO")));
                        _negRegraComboPerc.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                        _negRegraComboPerc.setQuantidade(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE"))));
                        _negRegraComboPerc.setPercDesconto(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_DESCONTO"))));
                        _negRegraComboPerc.setValorDesconto(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_DESCONTO"))));
                        // The base's ID_BASE, aliased as CODIGO, is the value getListaComboProduto
                        // matches against RP.ID_BASE.
                        _negRegraComboPerc.setListaRegraComboProduto(
                                getListaComboProduto(negCliente, negTabelaDePreco,
                                        cr.getString(cr.getColumnIndexOrThrow("CODIGO")))
                        );
                        lista.add(_negRegraComboPerc);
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
     * Metodo responsavel por retornar os produtos da base da regra de combo do cliente
     *
     * @param negCliente
     * @param negTabelaDePreco
     * @param idBase
     * @return
     */
    private List<NegRegraComboProduto> getListaComboProduto(NegCliente negCliente, NegTabelaDePreco negTabelaDePreco, String idBase) {
        List<NegRegraComboProduto> lista = new ArrayList<NegRegraComboProduto>();
        String table;
        String[] columns;
        String selection;
        try {
            Cursor cr;
            // The selection joins the four tables. Product rows link to PRODUTOS and TABPRECO on
            // company, route and product, and to REGRA_COMBO_PERC_BASE on ID_BASE and route. These
            // are inner joins, so a product with no row in the chosen price table is left out.
            table = "REGRA_COMBO_PERC_PROD RP, PRODUTOS PR, TABPRECO TP, REGRA_COMBO_PERC_BASE RB";
            // QUANTIDADE is the literal 0, so every product starts with quantity 0. PERC_DESCONTO
            // and VALOR_DESCONTO come from the base row, so every product of one base carries the
            // same discount values.
            columns = new String[]{"PR._id AS CODIGO", "PR.DESCRICAO AS DESCRICAO",
                    "TP.PRECO AS PRECO",
                    "RB.PERC_DESCONTO", "RB.VALOR_DESCONTO",
                    "0 AS QUANTIDADE"};
            selection =
                    "    RP.EMPRESA LIKE ?" +
                            "  AND RP.ROTA LIKE ?" +
                            "  AND RP.ID_BASE LIKE ?" +
                            " AND RP.EMPRESA = PR.EMP_ID " +
                            " AND RP.ROTA = PR.ROTA " +
                            " AND RP.PRODUTO = PR._id " +
                            " AND RP.EMPRESA = TP.EMP_ID " +
                            " AND RP.ROTA = TP.ROTA " +
                            " AND RP.PRODUTO = TP.PRODUTO " +
                            " AND RB.ID_BASE = RP.ID_BASE " +
                            " AND RB.ROTA = RP.ROTA " +
                            " AND TP._id LIKE ?";
            // The fourth argument picks the price table by TP._id, so the same base returns
            // different prices for different price tables.
            String[] selectionArgs = new String[]{
                    String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negCliente.getNegRota().getId()),
                    String.valueOf(idBase),
                    String.valueOf(negTabelaDePreco.getId())};
            cr = perPadrao.doExecutarQuery(table, columns,
                    selection, selectionArgs, null, null,
                    "PR._id");
            if (cr != null) {
                if (cr.moveToFirst()) {
                    for (int j = 0; j < cr.getCount(); j++) {
                        NegRegraComboProduto _negRegraComboPerc = new NegRegraComboProduto();
                        _negRegraComboPerc.setCodigo(cr.getString(cr.getColumnIndexOrThrow("CODIGO")));
                        _negRegraComboPerc.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                        _negRegraComboPerc.setQuantidade(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE"))));
                        _negRegraComboPerc.setValor(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                        _negRegraComboPerc.setPercDesconto(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERC_DESCONTO"))));
                        _negRegraComboPerc.setValDesconto(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_DESCONTO"))));
                        lista.add(_negRegraComboPerc);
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
     * Metodo responsavel por verificar se existe regra do combo para o pedido
     *
     * @param negCliente
     * @param idPedido
     * @return quantidade de regras do combo do pedido
     */
    public int getPedRegraComboPercList(NegCliente negCliente, int idPedido) {
        // Holds a count despite its name, and stays 0 when no row is read.
        int lista = 0;
        String table;
        String[] columns;
        String selection;
        try {
            Cursor cr;
            // Counts joined rows: each PED_REGRA_COMBO_PERC entry for this company, route,
            // customer and order that matches REGRA_COMBO_PERC on company, route and rule code.
            // For example, an order with two recorded rules, each matching one rule row, yields 2.
            table = "REGRA_COMBO_PERC RC, PED_REGRA_COMBO_PERC PC";
            columns = new String[]{"COUNT(*) AS QTDE"};
            // The order id is written into the SQL text inside quotes rather than bound, so
            // selectionArgs holds only three values, for the other three placeholders.
            selection =
                    "    PC.EMP_ID LIKE ?" +
                            "  AND PC.ROTA LIKE ?" +
                            "  AND PC.CLIENTE LIKE ?" +
                            "  AND PC._id LIKE '" + idPedido + "'" +
                            "  AND PC.EMP_ID = RC.EMPRESA " +
                            " AND PC.ROTA = RC.ROTA " +
                            " AND PC.REGRA = RC.REGRA ";
            String[] selectionArgs = new String[]{
                    String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negCliente.getNegRota().getId()),
                    String.valueOf(negCliente.getId())};

            cr = perPadrao.doExecutarQuery(table, columns,
                    selection, selectionArgs, null, null,
                    null);

            if (cr != null) {
                if (cr.moveToFirst()) {
                    // An aggregate COUNT without GROUP BY returns one row, so moveToFirst normally
                    // succeeds. The count's text is converted by srvFuncoes.converterStringToInt.
                    lista = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QTDE")));
                }
            }

        } catch (Exception e) {
            // An exception is reported as 0, the same value as no rules found, so callers cannot
            // tell the two apart.
            lista = 0;
        }
        return lista;
    }

}
