/*
 * Computes daily route indicators for one company and route from the local database: distinct
 * client counts, order counts, summed order values, weights and volumes, and positive and negative
 * visit percentages. Almost every method runs the same query twice, once on the
 * REPL_PEDCAD/REPL_PEDITEM tables and once on PEDCAD/PEDITEM, and adds the two results. Each query
 * goes through PerPadrao.doExecutarQuery with parameters built by argumentos from the route's
 * company id, the route id and the Dia text. The two percentage methods store counts in static
 * fields that getTotalPositivados, getTotalNegativados and getPercentualDeNegativacao read later,
 * so getPercentualDePositivacao must run before getPercentualDeNegativacao for the latter to see a
 * route total. Any exception inside a method is swallowed, and the method returns 0, or null for
 * the list method.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegListaInformacao;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

// Totais de clientes, pedidos e valores da rota em uma data
public class PerTabRVGeral {

    //Atributos
    Context context = null;
    /**
     * Query helper built from the same context in the constructor; every query in this class goes
     * through it.
     */
    PerPadrao perPadrao = null;
    /**
     * Static, so shared by every instance: it holds the client count of the day's visit book
     * written by the last getPercentualDePositivacao call, and getPercentualDeNegativacao divides
     * by it. It stays 0 until that method succeeds once in the process.
     */
    static Integer totalClientesRota = 0;
    /**
     * Static counts written as a side effect of the two percentage methods and returned unchanged
     * by getTotalPositivados and getTotalNegativados; any instance sees the values left by the
     * last call on any other instance.
     */
    static Integer totalPositivados = 0;
    static Integer totalNegativados = 0;

    //Construtor
    public PerTabRVGeral(Context context) {
        this.context = context;
        // The PerPadrao is created once per instance and reused by every query method below.
        this.perPadrao = new PerPadrao(context);
    }

    /**
     * Turns any mix of values into the String array the query expects as selection arguments, one
     * entry per value and in the same order as the ? marks in the WHERE text. Example:
     * argumentos(1, 12, "X") gives {"1", "12", "X"}.
     */
    private String[] argumentos(Object... valores) {
        String[] args = new String[valores.length];
        for (int i = 0; i < valores.length; i++) {
            // String.valueOf on a null object gives the text "null", so a null id becomes the
            // literal word rather than an SQL NULL.
            args[i] = String.valueOf(valores[i]);
        }
        return args;
    }

    //Métodos Públicos
    public Integer getTotalClientes(NegRota ORota,String Dia){
        // Result is the count from REPL_PEDCAD plus the count from PEDCAD; a client with orders in
        // both tables on the same date is counted once in each, so twice in the sum.
        Integer result = 0;
        // The filters use LIKE with the raw arguments, so a Dia holding % or _ acts as a wildcard
        // pattern; without wildcards SQLite LIKE compares like a case-insensitive equality for
        // ASCII text.
        try{
            //Clientes vindos da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD",
                                                  new String[]{"COUNT(DISTINCT(REPL_PEDCAD.CLIENTE)) AS TOTAL"},
                                                  "     REPL_PEDCAD.EMP_ID LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA   LIKE ?" +
                                                  " AND DATA               LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);

            if(cr != null){
                // An aggregate query without GROUP BY returns exactly one row, so moveToFirst
                // fails only if the query itself returned no rows.
                if(cr.moveToFirst()){
                    // The count arrives as text and is converted by srvFuncoes; the second query
                    // below adds to this value instead of replacing it.
                    result = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Clientes vindos da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD",
                                           new String[]{"COUNT(DISTINCT(PEDCAD.CLIENTE)) AS TOTAL"},
                                           "     PEDCAD.EMP_ID LIKE ?" +
                                           " AND PEDCAD.ROTA   LIKE ?" +
                                           " AND DATA          LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // Adds the PEDCAD count to the REPL_PEDCAD count obtained above; if the first
                    // cursor was null the sum starts from 0.
                    result = result + srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }catch(Exception ex){
            // Any failure, including one in the second query after the first succeeded, discards
            // the partial sum and reports 0.
            result = 0;
        }
        return result;
    }

    //Conta os clientes com pedido na data que não pertencem ao livro de visita do dia (fora da rota)
    public Integer getTotalClientesFR(NegRota ORota,String Dia){
        // Only PEDCAD is joined with CLIENTES here, so orders from REPL_PEDCAD never count as out
        // of route. LIVRO_VIS holds the letters of every visit day, so the day's letter is
        // searched anywhere in it.
        Integer result = 0;
        // Stays empty when retornarDiaSemana returns anything other than 2 to 7; the pattern then
        // becomes "%%", which matches every non-null LIVRO_VIS, so NOT LIKE excludes every client
        // and the count is 0.
        String diaVisita = "";
        try{
                //Descobrir o dia cadastrado da existência do cliente
                switch (srvFuncoes.retornarDiaSemana()) {
                    // Values 2 to 7 map to the letters A to F searched in CLIENTES.LIVRO_VIS; the
                    // day comes from srvFuncoes.retornarDiaSemana, not from the Dia argument,
                    // which only filters PEDCAD.DATA.
                    case 2:
                        diaVisita = "A";
                        break;
                    case 3:
                        diaVisita = "B";
                        break;
                    case 4:
                        diaVisita = "C";
                        break;
                    case 5:
                        diaVisita = "D";
                        break;
                    case 6:
                        diaVisita = "E";
                        break;
                    case 7:
                        diaVisita = "F";
                        break;
                }

                //Clientes com pedido na data fora do livro de visita do dia
                Cursor cr = perPadrao.doExecutarQuery("PEDCAD, CLIENTES",
                        new String[]{"COUNT(DISTINCT(CLIENTES._id)) AS TOTAL"},
                        "     CLIENTES.EMP_ID = PEDCAD.EMP_ID  AND CLIENTES.ROTA   = PEDCAD.ROTA  AND CLIENTES._id    = PEDCAD.CLIENTE  AND PEDCAD.EMP_ID LIKE ?" +
                                " AND PEDCAD.ROTA   LIKE ?" +
                                " AND PEDCAD.DATA   LIKE ?" +
                                " AND CLIENTES.LIVRO_VIS NOT LIKE ?",
                        argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia, "%" + diaVisita + "%"), null, null, null);

                // The join with CLIENTES on company, route and client id means an order whose
                // client is missing from CLIENTES is not counted; COUNT(DISTINCT) counts each
                // client once however many orders it has.
                if(cr != null){
                    if(cr.moveToFirst()){
                        // Example: three clients ordered on the date and one of them has LIVRO_VIS
                        // "AC" while the letter is B; only that client passes NOT LIKE '%B%', so
                        // the result is 1.
                        result = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                        cr.close();
                    }
                }
        }catch(Exception ex){
            // Reports 0 on any failure, the same value as a day with no out-of-route clients.
            result = 0;
        }
        return result;
    }

    //Calcula o percentual de clientes positivados entre os clientes do livro de visita do dia
    public double getPercentualDePositivacao(NegRota ORota,String Dia) {
        // The initial 100 is never returned: the if and else below and the catch all reassign
        // result.
        double result = 100;
        double totalDoublePositivados = 0;
        double totalDoubleRota = 0;
        // Filled by the same 2 to 7 mapping used in getTotalClientesFR; an empty letter makes the
        // LIVRO_VIS filter match every non-null value, so both counts then cover the whole route.
        String diaVisita = "";

        // Two counts over CLIENTES follow, both restricted to the day's visit book: the positive
        // ones (POSITIVADO '+') and all of them; Dia is not used in either query.
        try {
            //Descobrir o dia cadastrado da existência do cliente
            switch (srvFuncoes.retornarDiaSemana()) {
                case 2:
                    diaVisita = "A";
                    break;
                case 3:
                    diaVisita = "B";
                    break;
                case 4:
                    diaVisita = "C";
                    break;
                case 5:
                    diaVisita = "D";
                    break;
                case 6:
                    diaVisita = "E";
                    break;
                case 7:
                    diaVisita = "F";
                    break;
            }

            //Obter o total de clientes positivados
            Cursor cr = perPadrao.doExecutarQuery("CLIENTES",
                                                  new String[]{"COUNT(DISTINCT(CLIENTES._id)) AS TOTAL"},
                                                  "     CLIENTES.EMP_ID     LIKE ?" +
                                                  " AND CLIENTES.ROTA       LIKE ?" +
                                                  " AND CLIENTES.POSITIVADO LIKE '+'                       AND CLIENTES.LIVRO_VIS  LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), "%" + diaVisita + "%"), null, null, null);

            if (cr != null) {
                if (cr.moveToFirst()) {
                    // Stored in the static field as an Integer for getTotalPositivados, while the
                    // double copy on the next line feeds the division so it is done in floating
                    // point.
                    totalPositivados          = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    totalDoublePositivados    = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Limita à Rota
            cr = perPadrao.doExecutarQuery("CLIENTES",
                                            new String[]{"COUNT(DISTINCT(CLIENTES._id)) AS TOTAL"},
                                            "     CLIENTES.EMP_ID    LIKE ?" +
                                            " AND CLIENTES.ROTA      LIKE ?" +
                                            " AND CLIENTES.LIVRO_VIS LIKE ?",
                                            argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), "%" + diaVisita + "%"), null, null, null);

            if(cr != null){
                if(cr.moveToFirst()){
                    // Stored statically because getPercentualDeNegativacao reuses this denominator
                    // instead of counting the route again.
                    totalClientesRota = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    totalDoubleRota = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            // Guards the division: a visit book with no clients, or a failed second query, gives 0
            // rather than NaN or infinity.
            if(totalDoubleRota > 0) {
                // Example: 15 positive clients out of 60 in the day's book gives (15 / 60) * 100 =
                // 25.0.
                result = (totalDoublePositivados / totalDoubleRota) * 100;
            }
            else {
                result = 0;
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Calcula o percentual de clientes negativados sobre o total de clientes da rota
    public double getPercentualDeNegativacao(NegRota ORota,String Dia){
        // The initial 100 is overwritten on every path, as in getPercentualDePositivacao.
        double result = 100;
        double totalDoubleNegativados         = 0;
        String diaVisita = "";

        // Only the negative clients are counted here; the denominator is the static
        // totalClientesRota left by the last getPercentualDePositivacao call, so calling this
        // method first, or in a fresh process, yields 0.
        try {
            //Descobrir o dia cadastrado da existência do cliente
            switch (srvFuncoes.retornarDiaSemana()) {
                case 2:
                    diaVisita = "A";
                    break;
                case 3:
                    diaVisita = "B";
                    break;
                case 4:
                    diaVisita = "C";
                    break;
                case 5:
                    diaVisita = "D";
                    break;
                case 6:
                    diaVisita = "E";
                    break;
                case 7:
                    diaVisita = "F";
                    break;
            }

            //Obter o total de clientes negativados
            Cursor cr = perPadrao.doExecutarQuery("CLIENTES",
                                                  new String[]{"COUNT(DISTINCT(CLIENTES._id)) AS TOTAL"},
                                                  "     CLIENTES.EMP_ID     LIKE ?" +
                                                  " AND CLIENTES.ROTA       LIKE ?" +
                                                  " AND CLIENTES.POSITIVADO LIKE '-'" +
                                                  " AND CLIENTES.LIVRO_VIS  LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), "%" + diaVisita + "%"), null, null, null);

            if(cr != null){
                if(cr.moveToFirst()){
                    // Written to the static field read by getTotalNegativados; the double copy
                    // keeps the division below in floating point.
                    totalNegativados = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    totalDoubleNegativados = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Usa o total de clientes da rota obtido em getPercentualDePositivacao
            if(totalClientesRota > 0){
                // Integer totalClientesRota is unboxed and promoted to double, so this is not
                // integer division. Example: 6 negative clients and a stored route total of 60
                // give (6 / 60) * 100 = 10.0.
                result = (totalDoubleNegativados / totalClientesRota) * 100;
            }
            else {
                // Reached when no route total has been stored yet or the stored one is 0.
                result = 0;
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    /**
     * The Dia argument is not used; returns the count stored by the last
     * getPercentualDePositivacao call, or 0 before any such call.
     */
    public Integer getTotalPositivados(String Dia){return totalPositivados;}

    /**
     * Like getTotalPositivados, ignores Dia and returns what getPercentualDeNegativacao last
     * stored.
     */
    public Integer getTotalNegativados(String Dia){return totalNegativados;}

    //Método para retornar o total de volume
    public double getTotalVolume(NegRota ORota,String Dia){
        // Sums item quantities of the orders of the date from REPL_PEDITEM and then from PEDITEM,
        // each item joined to its order header on order id, client, company and route so only
        // items of orders dated Dia are included.
        double result = 0;

        try {
            //Volume vindo da REPL_PEDITEM
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDITEM, REPL_PEDCAD",
                                                  new String[]{"SUM(REPL_PEDITEM.QTDE) AS TOTAL"},
                                                  "     REPL_PEDCAD._id     = REPL_PEDITEM.PEDIDO " +
                                                  " AND REPL_PEDCAD.CLIENTE = REPL_PEDITEM.CLIENTE " +
                                                  " AND REPL_PEDITEM.EMP_ID = REPL_PEDCAD.EMP_ID " +
                                                  " AND REPL_PEDITEM.ROTA   = REPL_PEDCAD.ROTA " +
                                                  " AND REPL_PEDITEM.EMP_ID LIKE ?" +
                                                  " AND REPL_PEDITEM.ROTA   LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA    LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);

            if(cr != null){
                if(cr.moveToFirst()){
                    // SUM over no matching rows yields SQL NULL, which getString returns as null;
                    // the value added then depends on how converterStringToDouble treats null.
                    result = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Volume vindo da PEDITEM
            cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM",
                                           new String[]{"SUM(PEDITEM.QTDE) AS TOTAL"},
                                           "     PEDCAD._id      = PEDITEM.PEDIDO    AND PEDCAD.CLIENTE  = PEDITEM.CLIENTE   AND PEDITEM.EMP_ID  = PEDCAD.EMP_ID     AND PEDITEM.ROTA    = PEDCAD.ROTA       AND PEDCAD.EMP_ID   LIKE ?" +
                                           " AND PEDCAD.ROTA     LIKE ?" +
                                           " AND PEDCAD.DATA     LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);

            if(cr != null){
                if(cr.moveToFirst()){
                    // Adds the PEDITEM quantity to the REPL_PEDITEM quantity read above.
                    result = result + srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            // A failure in either query discards both partial sums.
            result = 0;
        }
        return result;
    }

    //Método para retornar o total de peso
    public double getTotalPeso(NegRota ORota,String Dia){
        // Weight is computed per item as PESO times QTDE and summed across the matching items of
        // both item tables.
        double result = 0;

        try{
            //Peso vindo da REPL_PEDITEM
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDITEM, REPL_PEDCAD",
                                                  new String[] {"SUM(REPL_PEDITEM.PESO * REPL_PEDITEM.QTDE) AS TOTAL"},
                                                  "     REPL_PEDCAD._id     = REPL_PEDITEM.PEDIDO" +
                                                  " AND REPL_PEDCAD.CLIENTE = REPL_PEDITEM.CLIENTE" +
                                                  " AND REPL_PEDITEM.EMP_ID = REPL_PEDCAD.EMP_ID" +
                                                  " AND REPL_PEDITEM.ROTA   = REPL_PEDCAD.ROTA" +
                                                  " AND REPL_PEDITEM.EMP_ID LIKE ?" +
                                                  " AND REPL_PEDITEM.ROTA   LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA    LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // Example: two items of weight 2.5 with quantity 3 and one item of weight 1.0
                    // with quantity 4 give 2.5*3 + 2.5*3 + 1.0*4 = 19.0.
                    result = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Peso vindo da PEDITEM
            cr = perPadrao.doExecutarQuery("PEDITEM, PEDCAD",
                                           new String[] {"SUM(PEDITEM.PESO * PEDITEM.QTDE) AS TOTAL"},
                                           "     PEDCAD._id     = PEDITEM.PEDIDO   AND PEDCAD.CLIENTE = PEDITEM.CLIENTE  AND PEDITEM.EMP_ID = PEDCAD.EMP_ID    AND PEDITEM.ROTA   = PEDCAD.ROTA      AND PEDITEM.EMP_ID = ?" +
                                           " AND PEDITEM.ROTA   = ?" +
                                           " AND PEDCAD.DATA    = ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            // Unlike the other queries, this one compares company, route and date with = instead
            // of LIKE, so the arguments must match the stored text exactly, including case.
            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para retornar o total geral
    public double getTotalGeral(NegRota ORota,String Dia){
        // Sums VALOR_TOT of every order of the date whose operation exists in OPERACAO for the
        // same company and route, without any operation type filter; orders without a matching
        // operation are left out.
        double result = 0;

        try{
            //Obter o total da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"SUM(REPL_PEDCAD.VALOR_TOT) AS TOTAL"},
                                                  "     REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA     = OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO = OPERACAO._id     AND REPL_PEDCAD.EMP_ID LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA   LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA   LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // The REPL_PEDCAD sum becomes the starting value; the PEDCAD sum below is
                    // added to it.
                    result   = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter o total da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
                                           "     PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND PEDCAD.ROTA     = OPERACAO.ROTA    AND PEDCAD.OPERACAO = OPERACAO._id     AND PEDCAD.EMP_ID   LIKE ?" +
                                           " AND PEDCAD.ROTA     LIKE ?" +
                                           " AND PEDCAD.DATA     LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result   = result + srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para retornar o total de bonificação
    public double getTotalBonificacao(NegRota ORota,String Dia){
        // Sums VALOR_TOT only for orders whose operation has TIPO_OPER 2 or 5, the same set
        // getQuantidadeTotalDePedidoBonificacao counts, so both methods describe the same orders.
        double result = 0;

        try{
            //Obter o total da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"SUM(REPL_PEDCAD.VALOR_TOT) AS TOTAL"},
                                                  "     REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA     = OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO = OPERACAO._id     AND OPERACAO.TIPO_OPER   IN(2, 5)  AND REPL_PEDCAD.EMP_ID LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA   LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA   LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // Both tables are filtered identically, so the final value is the REPL_PEDCAD
                    // sum plus the PEDCAD sum.
                    result   = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter o total da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
                                           "     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND PEDCAD.ROTA        = OPERACAO.ROTA    AND PEDCAD.OPERACAO    = OPERACAO._id     AND OPERACAO.TIPO_OPER   IN(2, 5)  AND PEDCAD.EMP_ID      LIKE ?" +
                                           " AND PEDCAD.ROTA        LIKE ?" +
                                           " AND PEDCAD.DATA        LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result   = result + srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para retornar o total de troca
    public double getTotalTroca(NegRota ORota,String Dia){
        // Same shape as getTotalBonificacao but restricted to TIPO_OPER 3, matching the orders
        // counted by getQuantidadeTotalDePedidoTroca.
        double result = 0;

        try{
            //Obter o total da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"SUM(REPL_PEDCAD.VALOR_TOT) AS TOTAL"},
                                                  "     REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA     = OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO = OPERACAO._id     AND OPERACAO.TIPO_OPER   = 3                AND REPL_PEDCAD.EMP_ID   LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA     LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA     LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // Value from REPL_PEDCAD; the PEDCAD value below is added to it.
                    result   = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter o total da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
                                           "     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND PEDCAD.ROTA        = OPERACAO.ROTA    AND PEDCAD.OPERACAO    = OPERACAO._id     AND OPERACAO.TIPO_OPER = 3                AND PEDCAD.EMP_ID      LIKE ?" +
                                           " AND PEDCAD.ROTA        LIKE ?" +
                                           " AND PEDCAD.DATA        LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result   = result + srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para retornar o total de comodato
    public double getTotalComodato(NegRota ORota,String Dia){
        // Restricted to TIPO_OPER 4, the same filter getQuantidadeTotalDePedidoComodato uses; the
        // tabs inside the WHERE text are only whitespace to SQLite.
        double result = 0;

        try{
            //Obter o total da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"SUM(REPL_PEDCAD.VALOR_TOT) AS TOTAL"},
                                                  "\t  REPL_PEDCAD.EMP_ID \t= OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA \t\t= OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO \t= OPERACAO._id     AND OPERACAO.TIPO_OPER \t= 4   \t\t\t   AND REPL_PEDCAD.EMP_ID \tLIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA \t\tLIKE ?" +
                                                  " AND REPL_PEDCAD.DATA \t\tLIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // Value from REPL_PEDCAD; the PEDCAD value below is added to it.
                    result   = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter o total da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
                                           "\t  PEDCAD.EMP_ID \t = OPERACAO.EMP_ID  AND PEDCAD.ROTA \t     = OPERACAO.ROTA    AND PEDCAD.OPERACAO    = OPERACAO._id     AND OPERACAO.TIPO_OPER = 4                AND PEDCAD.EMP_ID \t LIKE ?" +
                                           " AND PEDCAD.ROTA \t     LIKE ?" +
                                           " AND PEDCAD.DATA \t     LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para obter a soma do total de venda à vista
    public double getTotalVendaAVista(NegRota ORota,String Dia){
        // Requires both OPERACAO.DIAS = 0 and TIPO_OPER 1; getTotalVendaAPrazo uses DIAS > 0 with
        // no type filter, so the two totals do not split the same set of orders.
        double result = 0;

        try{
            //Obter os valores da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"SUM(REPL_PEDCAD.VALOR_TOT) AS TOTAL"},
                                                  "\t  REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA     = OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO = OPERACAO._id     AND OPERACAO.DIAS        = 0                AND OPERACAO.TIPO_OPER   = 1                AND REPL_PEDCAD.EMP_ID   LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA     LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA     LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // Value from REPL_PEDCAD; the PEDCAD value below is added to it.
                    result   = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter os valores da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
                                           "\t  PEDCAD.EMP_ID   \t = OPERACAO.EMP_ID  AND PEDCAD.ROTA \t  \t = OPERACAO.ROTA    AND PEDCAD.OPERACAO \t = OPERACAO._id     AND OPERACAO.DIAS      = 0                AND OPERACAO.TIPO_OPER = 1                AND PEDCAD.EMP_ID   \t LIKE ?" +
                                           " AND PEDCAD.ROTA     \t LIKE ?" +
                                           " AND PEDCAD.DATA \t\t LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para obter dados das entregas
    public List<NegListaInformacao> getInformacaoEntrega (NegRota ORota, String Dia){
        // Returns one entry per expedition place with orders on the date: information1 holds the
        // place id and information2 the summed VALOR_TOT, both as text. Only PEDCAD is read, not
        // REPL_PEDCAD.
        List<NegListaInformacao> ArrResultado = new ArrayList<NegListaInformacao>();
        NegListaInformacao Objeto;

        try{
            //Obter os valores da PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD, LOCAL_EXPEDICAO",
                                                  new String[] {"LOCAL_EXPEDICAO.ID AS CODIGO", "SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
                                                  "\t  PEDCAD.EMP_ID   \t = LOCAL_EXPEDICAO.EMP_ID  AND PEDCAD.ROTA \t  \t = LOCAL_EXPEDICAO.ROTA    AND PEDCAD.LOCAL_EXPEDICAO \t = LOCAL_EXPEDICAO.ID     AND PEDCAD.EMP_ID   \t LIKE ?" +
                                                  " AND PEDCAD.ROTA     \t LIKE ?" +
                                                  " AND PEDCAD.DATA \t\t LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), "LOCAL_EXPEDICAO.ID", null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // do/while is used because moveToFirst has already positioned the cursor on
                    // the first row; a loop starting with moveToNext would skip it.
                    do {
                        Objeto = new NegListaInformacao();
                        Objeto.setInformacao1(cr.getString(cr.getColumnIndexOrThrow("CODIGO")));
                        // The total is kept as the raw text from the cursor, with no conversion,
                        // so callers must parse it themselves.
                        Objeto.setInformacao2(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                        ArrResultado.add(Objeto);
                    } while (cr.moveToNext());
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            // Failure returns null, while a query with no rows returns an empty list; callers need
            // to handle both.
            ArrResultado = null;
        }

        return ArrResultado;
    }

    //Método para obter a soma do total de venda à prazo
    public double getTotalVendaAPrazo(NegRota ORota,String Dia){
        // Selects orders whose operation has DIAS greater than 0, whatever its TIPO_OPER, and adds
        // the REPL_PEDCAD and PEDCAD sums.
        double result = 0;

        try{
            //Obter os valores da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"SUM(REPL_PEDCAD.VALOR_TOT) AS TOTAL"},
                                                  "\t  REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA     = OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO = OPERACAO._id     AND OPERACAO.DIAS        > 0                AND REPL_PEDCAD.EMP_ID   LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA     LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA     LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // Value from REPL_PEDCAD; the PEDCAD value below is added to it.
                    result   = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter os valores da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"SUM(PEDCAD.VALOR_TOT) AS TOTAL"},
                                           "\t  PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND PEDCAD.ROTA     = OPERACAO.ROTA    AND PEDCAD.OPERACAO = OPERACAO._id     AND OPERACAO.DIAS   > 0                AND PEDCAD.EMP_ID   LIKE ?" +
                                           " AND PEDCAD.ROTA \t  LIKE ?" +
                                           " AND PEDCAD.DATA \t  LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para obter a quantidade total de pedido venda
    public Integer getQuantidadeTotalDePedidoVenda(NegRota ORota,String Dia){
        // Counts order rows with TIPO_OPER 1 in each header table and adds the two counts; a plain
        // COUNT counts each joined row, one per order when each order matches one operation.
        Integer result = 0;

        try{
            //Obter os valores da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"COUNT (REPL_PEDCAD._ID) AS TOTAL"},
                                                  "     REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA \t   = OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO = OPERACAO._id     AND OPERACAO.TIPO_OPER   = 1                AND REPL_PEDCAD.EMP_ID   LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA     LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA     LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // The REPL_PEDCAD count is the starting value; the PEDCAD count below is added
                    // to it.
                    result   = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter os valores da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"COUNT (PEDCAD._ID) AS TOTAL"},
                                           "     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND PEDCAD.ROTA        = OPERACAO.ROTA    AND PEDCAD.OPERACAO    = OPERACAO._id     AND OPERACAO.TIPO_OPER = 1                AND PEDCAD.EMP_ID      LIKE ?" +
                                           " AND PEDCAD.ROTA        LIKE ?" +
                                           " AND PEDCAD.DATA        LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para obter a quantidade de pedidos de venda e bonificação da PEDCAD
    public Integer getQuantidadeTotalItensBonifVenda(NegRota ORota,String Dia){
        // Only PEDCAD is queried here, so the leading result + adds to the initial 0.
        Integer result = 0;
        try{
            //Obter os valores da PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                                  new String[] {"COUNT (PEDCAD.QTDE_ITENS) AS TOTAL"},
                                                  "     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND PEDCAD.ROTA        = OPERACAO.ROTA    AND PEDCAD.OPERACAO    = OPERACAO._id     AND OPERACAO.TIPO_OPER   IN(2, 5, 1)  AND PEDCAD.EMP_ID      LIKE ?" +
                                                  " AND PEDCAD.ROTA        LIKE ?" +
                                                  " AND PEDCAD.DATA        LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);

            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            // A failure reports 0, the same as a date without such orders.
            result = 0;
        }
        return result;
    }

    //Método para retornar a quantidade total de pedidos do tipo Bonificação
    public Integer getQuantidadeTotalDePedidoBonificacao(NegRota ORota,String Dia){
        // Counts orders with TIPO_OPER 2 or 5 in REPL_PEDCAD and in PEDCAD and adds the counts;
        // the filter matches getTotalBonificacao.
        Integer result = 0;
        try{
            //Obter os valores da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"COUNT (REPL_PEDCAD._ID) AS TOTAL"},
                                                  "     REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA     = OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO = OPERACAO._id     AND OPERACAO.TIPO_OPER   IN(2, 5)  AND REPL_PEDCAD.EMP_ID   LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA     LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA     LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // REPL_PEDCAD count; the PEDCAD count below is added to it.
                    result   = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter os valores da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"COUNT (PEDCAD._ID) AS TOTAL"},
                                           "     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND PEDCAD.ROTA        = OPERACAO.ROTA    AND PEDCAD.OPERACAO    = OPERACAO._id     AND OPERACAO.TIPO_OPER   IN(2, 5)  AND PEDCAD.EMP_ID      LIKE ?" +
                                           " AND PEDCAD.ROTA        LIKE ?" +
                                           " AND PEDCAD.DATA        LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para retornar a quantidade total de pedidos do tipo troca
    public Integer getQuantidadeTotalDePedidoTroca(NegRota ORota,String Dia){
        // Counts orders with TIPO_OPER 3 in both header tables and adds them; the filter matches
        // getTotalTroca.
        Integer result = 0;

        try{
            //Obter os valores da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"COUNT ( REPL_PEDCAD._ID) AS TOTAL"},
                                                  "\t  REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA     = OPERACAO.ROTA    AND REPL_PEDCAD.OPERACAO = OPERACAO._id     AND OPERACAO.TIPO_OPER   = 3                AND REPL_PEDCAD.EMP_ID   LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA     LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA     LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // REPL_PEDCAD count; the PEDCAD count below is added to it.
                    result = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter os valores da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"COUNT ( PEDCAD._ID) AS TOTAL"},
                                           "\t  PEDCAD.EMP_ID      = OPERACAO.EMP_ID AND PEDCAD.ROTA        = OPERACAO.ROTA   AND PEDCAD.OPERACAO    = OPERACAO._id    AND OPERACAO.TIPO_OPER = 3               AND PEDCAD.EMP_ID      LIKE ?" +
                                           " AND PEDCAD.ROTA        LIKE ?" +
                                           " AND PEDCAD.DATA        LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        return result;
    }

    //Método para obter a quantidade total de pedidos do tipo comodato
    public Integer getQuantidadeTotalDePedidoComodato(NegRota ORota,String Dia){
        // Counts TIPO_OPER 4 orders; COUNT(DISTINCT _ID) counts each order id once within a table
        // even if the join produced several rows for it, but an id present in both tables is still
        // counted in each.
        Integer result = 0;

        try{
            //Obter os valores da REPL_PEDCAD
            Cursor cr = perPadrao.doExecutarQuery("REPL_PEDCAD, OPERACAO",
                                                  new String[] {"COUNT (DISTINCT REPL_PEDCAD._ID) AS TOTAL"},
                                                  "     REPL_PEDCAD.EMP_ID   = OPERACAO.EMP_ID  AND REPL_PEDCAD.ROTA     = OPERACAO.ROTA  AND REPL_PEDCAD.OPERACAO = OPERACAO._id  AND OPERACAO.TIPO_OPER   = 4   AND REPL_PEDCAD.EMP_ID   LIKE ?" +
                                                  " AND REPL_PEDCAD.ROTA     LIKE ?" +
                                                  " AND REPL_PEDCAD.DATA     LIKE ?",
                                                  argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    // REPL_PEDCAD count; the PEDCAD count below is added to it.
                    result   = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

            //Obter os valores da PEDCAD
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                                           new String[] {"COUNT (DISTINCT PEDCAD._ID) AS TOTAL"},
                                           "     PEDCAD.EMP_ID      = OPERACAO.EMP_ID  AND PEDCAD.ROTA        = OPERACAO.ROTA    AND PEDCAD.OPERACAO    = OPERACAO._id     AND OPERACAO.TIPO_OPER = 4                AND PEDCAD.EMP_ID      LIKE ?" +
                                           " AND PEDCAD.ROTA        LIKE ?" +
                                           " AND PEDCAD.DATA        LIKE ?",
                                           argumentos(ORota.getNegEmpresa().getId(), ORota.getId(), Dia), null, null, null);
            if(cr != null){
                if(cr.moveToFirst()){
                    result = result + srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }
        }
        catch(Exception ex){
            result = 0;
        }
        // Returns the combined count, or 0 if either query threw.
        return result;
    }
}
