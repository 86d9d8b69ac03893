package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerPedidoCapa {
    /**
     * Must be assigned before any query method runs. While it is null every query throws inside
     * the try, so the list methods return null and getTipoOperacaoSap returns 0.
     */
    PerPadrao perPadrao = null;

    //RETORNA LISTA DE TABELAS PARA REALIZAR VENDA NORMAL
    public List<NegTabelaDePreco> getListaDeTabelasDePrecoGeral(Context context, NegCliente negCliente, int tipoErp) {
        // Lists sale tables from GENERICA rows with TABELA '15' joined to TABPRECO, leaving out
        // BONIFI_ESC 1. Only the route, id and GENERICA name are filled in.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String orderBy = "GENERICA._id";
        // TIPO_PESSOA 0 and DESTINO 0 match both values in the queries, so those tables apply to
        // every client.
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        if (tipoErp == 1) {
            // Ids are text, so plain ordering puts "10" before "2". Casting to INT orders them as
            // 2, 10.
            orderBy = "CAST(GENERICA._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        // These comparisons run outside the try. A null type, route, company or UF throws out of
        // the method instead of producing a null list.
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        try {
            cr = perPadrao.doExecutarQuery("GENERICA, TABPRECO",
                    new String[]{"DISTINCT GENERICA._id", "GENERICA.NOME"},
                    " \t  GENERICA.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' "
                            + "AND GENERICA.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' "
                            + "AND GENERICA.EMP_ID = TABPRECO.EMP_ID "
                            + " AND GENERICA.ROTA = TABPRECO.ROTA "
                            + " AND GENERICA._id = TABPRECO._id "
                            + " AND TABPRECO.BONIFI_ESC != 1 "
                            + " AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") "
                            + "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") "
                            + "AND GENERICA.TABELA LIKE '15'",
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            if (cr != null) {
                if (cr.moveToFirst()) {
                    // moveToFirst has already placed the cursor on the first row, so the loop
                    // reads getCount rows, advancing at the end of each pass.
                    for (int i = 0; i < cr.getCount(); i++) {
                        negTabelaDePreco = new NegTabelaDePreco();
                        negTabelaDePreco.setNegRota(negCliente.getNegRota());
                        negTabelaDePreco.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
                        negTabelaDePreco.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
                        lista.add(negTabelaDePreco);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
            // Null signals a failed query, while no matching tables gives an empty list, so
            // callers must handle both.
            lista = null;
        }
        return lista;
    }

    //RETORNA LISTA DE TABELAS DO TIPO DE OPERAÇÃO INFORMADO, EXCETO AS DE BONIFICAÇÃO
    public List<NegTabelaDePreco> getListaDeTabelasPorTipoDeOperacao(Context context, NegCliente negCliente, int tipoOper, int tipoErp) {
        // Lists tables linked to operations of the given type through either TABPRECO or
        // TABPRECO_OP. Each id is reloaded through getTabelaDePrecoById, and ids for which it
        // returns null are dropped.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String orderBy = "TABPRECO._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        if (tipoErp == 1) {
            orderBy = "CAST(TABPRECO._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        try {
            cr = perPadrao.doExecutarQuery("OPERACAO,  TABPRECO",
                    new String[]{"DISTINCT TABPRECO._id"},
                    " \t  OPERACAO.EMP_ID   = TABPRECO.EMP_ID " +
                            " AND OPERACAO.ROTA     = TABPRECO.ROTA " +
                            "   AND (TABPRECO._id = OPERACAO.TABPRECO OR TABPRECO._id = OPERACAO.TABPRECO_OP) " +
                            " AND OPERACAO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND OPERACAO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                            "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                            "AND TABPRECO.BONIFI_ESC != 1 " +
                            " AND OPERACAO.TIPO_OPER = " + tipoOper,
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            if (cr != null) {
                String idTabelaDePreco;
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                        negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                        if (negTabelaDePreco != null) {
                            lista.add(negTabelaDePreco);
                        }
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

    //RETORNA LISTA DE TABELAS DE BONIFICAÇÃO DO TIPO DE OPERAÇÃO; SEM RESULTADO, BUSCA AS TABELAS DE BONIFICAÇÃO DA ROTA
    public List<NegTabelaDePreco> getListaDeTabelasPorTipoDeOperacaoBonificacao(Context context, NegCliente negCliente, int tipoOper, int tipoErp) {
        // Lists bonus tables (BONIFI_ESC 1 or 2) for the operation type. When none are found, it
        // falls back to all bonus tables of the route.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String orderBy = "TABPRECO._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        if (tipoErp == 1) {
            orderBy = "CAST(TABPRECO._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        boolean ufIgual = negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf());

        try {
            // Destino only changes the DESTINO filter, and the fallback query reuses the same
            // value.
            if (!ufIgual) {
                Destino = "2";
            }
            // The branch OPERACAO.TABPRECO = 0 with no TABPRECO_OP joins such an operation to
            // every bonus table of its route, not only to one table.
            cr = perPadrao.doExecutarQuery("OPERACAO,  TABPRECO",
                    new String[]{"DISTINCT TABPRECO._id"},
                    " \t  OPERACAO.EMP_ID   = TABPRECO.EMP_ID " +
                            " AND OPERACAO.ROTA     = TABPRECO.ROTA " +
                            "   AND (TABPRECO._id = OPERACAO.TABPRECO OR TABPRECO._id = OPERACAO.TABPRECO_OP OR (OPERACAO.TABPRECO = 0 AND OPERACAO.TABPRECO_OP IS NULL)) " +
                            " AND OPERACAO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND OPERACAO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                            "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                            "AND (TABPRECO.BONIFI_ESC = 1 OR TABPRECO.BONIFI_ESC = 2) " +
                            " AND OPERACAO.TIPO_OPER = " + tipoOper,
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            String idTabelaDePreco;
            // The fallback query runs when the cursor is null as well as when it has no rows.
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                    negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                    if (negTabelaDePreco != null) {
                        lista.add(negTabelaDePreco);
                    }
                    cr.moveToNext();
                }
                cr.close();
            } else {
                // The fallback ignores OPERACAO, so any table of the company and route with
                // BONIFI_ESC 1 or 2 qualifies, whatever tipoOper is.
                cr = perPadrao.doExecutarQuery("TABPRECO",
                        new String[]{"DISTINCT TABPRECO._id"},
                        " \t  TABPRECO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                                "AND TABPRECO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " +
                                "AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                                "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                                "AND (TABPRECO.BONIFI_ESC = 1 OR TABPRECO.BONIFI_ESC = 2) ",
                        null, null, null, orderBy);
                if (cr != null) {
                    if (cr.moveToFirst()) {
                        for (int i = 0; i < cr.getCount(); i++) {
                            idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                            negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                            if (negTabelaDePreco != null) {
                                lista.add(negTabelaDePreco);
                            }
                            cr.moveToNext();
                        }
                        cr.close();
                    }
                }
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    //RETORNA A LISTA DE TABELAS DE PREÇO CADASTRADAS NO CLIENTE (E AS OPCIONAIS, QUANDO SOLICITADO)
    public List<NegTabelaDePreco> getListaDeTabelasDoCliente(Context context, NegCliente negCliente, int tipoErp, boolean isTabelaOpcional) {
        // Lists the client's main table, plus the three optional ones when isTabelaOpcional is
        // true.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String orderBy = "TABPRECO._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        // LIKE treats % and _ inside an id as wildcards, so the id text is matched as a pattern.
        String _id = " AND TABPRECO._id LIKE '" + negCliente.getIdTabelaDePreco() + "'";

        if (tipoErp == 1) {
            orderBy = "CAST(TABPRECO._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        if (isTabelaOpcional) {
            // A null optional id is concatenated as the text 'null' and matches only a table with
            // that id.
            _id = " AND (TABPRECO._id LIKE '" + negCliente.getIdTabelaDePreco() + "' OR TABPRECO._id LIKE '" + negCliente.getIdTabelaDePrecoOpcional() + "' " +
                    " OR TABPRECO._id LIKE '" + negCliente.getIdTabelaDePrecoOpcional2() + "'" +
                    " OR TABPRECO._id LIKE '" + negCliente.getIdTabelaDePrecoOpcional3() + "') ";
        }
        try {
            cr = perPadrao.doExecutarQuery("TABPRECO",
                    new String[]{"DISTINCT TABPRECO._id"},
                    " \t  TABPRECO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                            "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                            "AND TABPRECO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "'" + _id,
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            if (cr != null) {
                String idTabelaDePreco;
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                        negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                        if (negTabelaDePreco != null) {
                            lista.add(negTabelaDePreco);
                        }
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

    //RETORNA LISTA DE TABELAS PARA REALIZAR VENDA NORMAL, EXCETO NAS TABELAS DE BONIFICAÇÃO, TROCA E OUTRAS NÃO PERMITIDAS
    public List<NegTabelaDePreco> getListaDeTabelasDePrecoNotInBonificacaoETroca(Context context, NegCliente negCliente, int tipoErp) {
        // Works like the general list, but drops the tables collected by
        // getNotInTabelasDeBonificacaoTrocaOutros, and each row is rebuilt through
        // getTabelaDePrecoById.
        List<NegTabelaDePreco> lista = new ArrayList<NegTabelaDePreco>();
        Cursor cr;
        String notIn = getNotInTabelasDeBonificacaoTrocaOutros(context, negCliente);
        String tabelasNotIn = "";
        // The helper returns either "" or a complete "NOT IN (...)" clause, so a length over 2
        // means at least one table is excluded. With none, every sale table is listed.
        if (notIn.length() > 2) {
            tabelasNotIn = " AND GENERICA._id " + notIn;
        }
        String orderBy = "GENERICA._id";
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE

        if (tipoErp == 1) {
            orderBy = "CAST(GENERICA._id AS INT)";
        }
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        try {
            cr = perPadrao.doExecutarQuery("GENERICA, TABPRECO",
                    new String[]{"DISTINCT GENERICA._id"},
                    " \t  GENERICA.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' "
                            + "AND GENERICA.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' "
                            + "AND GENERICA.EMP_ID = TABPRECO.EMP_ID "
                            + " AND GENERICA.ROTA = TABPRECO.ROTA "
                            + " AND GENERICA._id = TABPRECO._id "
                            + " AND TABPRECO.BONIFI_ESC != 1 "
                            + " AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") "
                            + "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") "
                            + "AND GENERICA.TABELA LIKE '15'" + tabelasNotIn,
                    null, null, null, orderBy);
            NegTabelaDePreco negTabelaDePreco = null;
            if (cr != null) {
                if (cr.moveToFirst()) {
                    String idTabelaDePreco = "";
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabelaDePreco = cr.getString(cr.getColumnIndexOrThrow("_id"));
                        negTabelaDePreco = getTabelaDePrecoById(context, negCliente, idTabelaDePreco);
                        if (negTabelaDePreco != null) {
                            lista.add(negTabelaDePreco);
                        }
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
     * Retorna trecho de query com NOT IN contendo lista de tabelas de bonificacoes, trocas e outros não permitidas
     */
    private String getNotInTabelasDeBonificacaoTrocaOutros(Context context, NegCliente negCliente) {
        // Builds the exclusion from tables linked to operations with TIPO_OPER above 1, after
        // reading the TIPO_OPER = 1 tables first.
        String notIn = "";
        ArrayList<String> listaDeTabelasDeVenda = getListaDeTabelasVenda(context, negCliente);
        Cursor cr;
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE

        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        boolean ufIgual = negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf());

        try {
            if (!ufIgual) {
                Destino = "2";
            }
            // DISTINCT covers the id and the name together, so one TABPRECO id can come back more
            // than once and be appended twice. Repeated ids do not change the NOT IN result.
            cr = perPadrao.doExecutarQuery("OPERACAO, GENERICA, TABPRECO",
                    new String[]{"DISTINCT OPERACAO.TABPRECO", "GENERICA.NOME"},
                    " \t  OPERACAO.EMP_ID   = GENERICA.EMP_ID " +
                            " AND OPERACAO.ROTA     = GENERICA.ROTA " +
                            "   AND (GENERICA._id     = OPERACAO.TABPRECO OR GENERICA._id = OPERACAO.TABPRECO_OP) " +
                            " AND GENERICA.EMP_ID   = TABPRECO.EMP_ID " +
                            " AND GENERICA.ROTA     = TABPRECO.ROTA " +
                            "   AND GENERICA._id\t    = TABPRECO._id " +
                            "    AND TABPRECO.BONIFI_ESC != 1 " +
                            " AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") " +
                            "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") " +
                            "AND OPERACAO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND OPERACAO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND OPERACAO.TIPO_OPER > 1 " +
                            " AND GENERICA.TABELA LIKE '15'",
                    null, null, null,
                    "OPERACAO.TABPRECO");
            if (cr != null) {
                if (cr.moveToFirst()) {
                    String idTabela;
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabela = cr.getString(cr.getColumnIndexOrThrow("TABPRECO"));
                        // Each id is checked against the tables of TIPO_OPER = 1 operations, and
                        // only those isTabelaDeVenda rejects go into the exclusion.
                        if (!isTabelaDeVenda(context, listaDeTabelasDeVenda, idTabela)) {
                            if (notIn.length() == 0) {
                                notIn = "NOT IN ('" + idTabela + "'";
                            } else {
                                notIn += ", '" + idTabela + "'";
                            }
                        }
                        cr.moveToNext();
                    }
                    // After the first id the string reads "NOT IN ('x'", so it is longer than 3
                    // only once an id was added. For example, ids 4 and 7 give "NOT IN ('4',
                    // '7')".
                    if (notIn.length() > 3) {
                        notIn += ")";
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
        }
        // When the query fails, whatever was built so far is returned. An empty string means no
        // table is excluded.
        return notIn;
    }

    /**
     * Retorna lista de idTabela de instancias de TabelaDePreco marcadas como de Venda nas operações configuradas para o cliente.
     */
    private ArrayList<String> getListaDeTabelasVenda(Context context, NegCliente negCliente) {
        // Returns ids from operations with TIPO_OPER = 1. On error it returns the ids read so far,
        // possibly none.
        ArrayList<String> lista = new ArrayList<String>();
        Cursor cr;
        String tipoPessoa = "2"; //2-JURIDICA, 1-FISICA
        String Destino = "1"; //1-MESMA UF DA EMPRESA, 2-UF DIFERENTE
        if (negCliente.getTipo().equals("F")) {
            tipoPessoa = "1";
        }
        if (!negCliente.getNegRota().getNegEmpresa().getUf().equals(negCliente.getUf())) {
            Destino = "2";
        }
        try {
            cr = perPadrao.doExecutarQuery("OPERACAO, GENERICA, TABPRECO",
                    new String[]{"DISTINCT OPERACAO.TABPRECO AS TABELADEPRECO"},
                    " \t  OPERACAO.EMP_ID   = GENERICA.EMP_ID "
                            + " AND OPERACAO.ROTA     = GENERICA.ROTA "
                            + "   AND (GENERICA._id  = OPERACAO.TABPRECO OR GENERICA._id = OPERACAO.TABPRECO_OP) "
                            + "  AND GENERICA.EMP_ID   = TABPRECO.EMP_ID  AND GENERICA.ROTA     = TABPRECO.ROTA "
                            + "   AND GENERICA._id\t    = TABPRECO._id     AND TABPRECO.BONIFI_ESC != 1 "
                            + " AND OPERACAO.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' "
                            + "AND OPERACAO.ROTA   LIKE '" + negCliente.getNegRota().getId() + "' "
                            + "AND OPERACAO.TIPO_OPER = 1 "
                            + " AND (TABPRECO.TIPO_PESSOA = 0 OR TABPRECO.TIPO_PESSOA = " + tipoPessoa + ") "
                            + "AND (TABPRECO.DESTINO = 0 OR TABPRECO.DESTINO = " + Destino + ") "
                            + "AND GENERICA.TABELA LIKE '15'",
                    null, null, null, null);
            if (cr != null) {
                String idTabela;
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        idTabela = cr.getString(cr.getColumnIndexOrThrow("TABELADEPRECO"));
                        lista.add(idTabela);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
        }
        return lista;
    }

    //RETORNA O TIPO DE OPERAÇÃO CADASTRADA NO PEDIDO
    public int getTipoOperacaoSap(Context context, NegCliente negCliente, int _idPedido) {
        // Returns 0 when no order of this client, route and company has that _id, or when the
        // query fails.
        Cursor cr;
        int tipoOperacao = 0;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD, OPERACAO",
                    new String[]{"OPERACAO.TIPO_OPER"},
                    "     OPERACAO.EMP_ID = PEDCAD.EMP_ID    "
                            + "AND OPERACAO.ROTA   = PEDCAD.ROTA      "
                            + "AND OPERACAO._id    = PEDCAD.OPERACAO  "
                            + "AND PEDCAD.EMP_ID   LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' "
                            + "AND PEDCAD.ROTA     LIKE '" + negCliente.getNegRota().getId() + "' "
                            + "AND PEDCAD.CLIENTE  LIKE '" + negCliente.getId() + "' "
                            + "AND PEDCAD._id = " + _idPedido,
                    null, null, null, null);
            if (cr != null) {
                if (cr.getCount() > 0 && cr.moveToFirst()) {
                    tipoOperacao = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TIPO_OPER")));
                    cr.close();
                }
            }
        } catch (Exception e) {
        }
        return tipoOperacao;
    }

}
