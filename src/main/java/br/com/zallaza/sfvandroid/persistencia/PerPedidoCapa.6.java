package br.com.zallaza.sfvandroid.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes order headers (PEDCAD), items (PEDITEM) and logs (PEDLOG), always filtered by
 * company, route and usually client. perPadrao must be assigned before any call. Every method
 * catches Exception, so a failure surfaces only as the default return value.
 */
public class PerPedidoCapa {
    PerPadrao perPadrao = null;

    /**
     * Quotes a value as an SQL literal and doubles any single quote inside it, so O'Brien becomes
     * 'O''Brien'. A null value becomes the text 'null'. LIKE still treats % and _ inside the value
     * as wildcards.
     */
    private static String sqlTexto(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * Removes items, header, log and the two combo rule tables for one order of one client. The
     * statements run in this order. If one throws, the remaining ones are skipped, earlier
     * deletions stay, and no error is reported.
     */
    public void deletarPedido(Context context, NegCliente neg, int Id) {
        try {
            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDITEM"
                    + " WHERE PEDITEM.EMP_ID LIKE " + sqlTexto(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDITEM.ROTA LIKE " + sqlTexto(neg.getNegRota().getId())
                    + " AND PEDITEM.CLIENTE LIKE " + sqlTexto(neg.getId())
                    + " AND PEDITEM.PEDIDO = " + Id + "");

            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDCAD "
                    + " WHERE PEDCAD.EMP_ID  LIKE " + sqlTexto(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDCAD.ROTA  LIKE " + sqlTexto(neg.getNegRota().getId())
                    + " AND PEDCAD.CLIENTE  LIKE " + sqlTexto(neg.getId())
                    + " AND _id            = " + Id + "");

            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDLOG "
                    + " WHERE PEDLOG.EMP_ID  LIKE " + sqlTexto(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDLOG.ROTA  LIKE " + sqlTexto(neg.getNegRota().getId())
                    + " AND PEDLOG.CLIENTE  LIKE " + sqlTexto(neg.getId())
                    + " AND PEDLOG.PEDIDO  = " + Id + "");

            // The combo rule tables are matched by _id, not by a PEDIDO column, using the same
            // order number.
            perPadrao.doExecutarSqlPadrao("DELETE FROM PED_REGRA_COMBO_PERC_PROD "
                    + " WHERE EMP_ID  LIKE " + sqlTexto(neg.getNegRota().getNegEmpresa().getId())
                    + " AND ROTA  LIKE " + sqlTexto(neg.getNegRota().getId())
                    + " AND CLIENTE  LIKE " + sqlTexto(neg.getId())
                    + " AND _id            = " + Id + "");


            perPadrao.doExecutarSqlPadrao("DELETE FROM PED_REGRA_COMBO_PERC "
                    + " WHERE EMP_ID  LIKE " + sqlTexto(neg.getNegRota().getNegEmpresa().getId())
                    + " AND ROTA  LIKE " + sqlTexto(neg.getNegRota().getId())
                    + " AND CLIENTE  LIKE " + sqlTexto(neg.getId())
                    + " AND _id            = " + Id + "");

        } catch (Exception ex) {
        }

    }

    /**
     * Same as deletarPedido but leaves PED_REGRA_COMBO_PERC_PROD and PED_REGRA_COMBO_PERC
     * untouched.
     */
    public void deletarPedidoComboBonificacao(Context context, NegCliente neg, int Id) {
        try {
            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDITEM"
                    + " WHERE PEDITEM.EMP_ID LIKE " + sqlTexto(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDITEM.ROTA LIKE " + sqlTexto(neg.getNegRota().getId())
                    + " AND PEDITEM.CLIENTE LIKE " + sqlTexto(neg.getId())
                    + " AND PEDITEM.PEDIDO = " + Id + "");

            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDCAD "
                    + " WHERE PEDCAD.EMP_ID  LIKE " + sqlTexto(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDCAD.ROTA  LIKE " + sqlTexto(neg.getNegRota().getId())
                    + " AND PEDCAD.CLIENTE  LIKE " + sqlTexto(neg.getId())
                    + " AND _id            = " + Id + "");

            perPadrao.doExecutarSqlPadrao("DELETE FROM PEDLOG "
                    + " WHERE PEDLOG.EMP_ID  LIKE " + sqlTexto(neg.getNegRota().getNegEmpresa().getId())
                    + " AND PEDLOG.ROTA  LIKE " + sqlTexto(neg.getNegRota().getId())
                    + " AND PEDLOG.CLIENTE  LIKE " + sqlTexto(neg.getId())
                    + " AND PEDLOG.PEDIDO  = " + Id + "");
        } catch (Exception ex) {
        }

    }

    /**
     * Next order number inside the band owned by the multiplier M. With M = 3 the band is
     * 301..399: no orders gives 301, and a maximum of 305 gives 306.
     */
    public int carregarIdPedido(Context context, NegCliente Cliente, NegParametroSistema negParametro) {
        int Id = 0;
        Cursor cr;
        try {
            // The upper bound (M + 1) * 100 excludes the next band, so orders numbered 400 and up
            // are ignored when M = 3.
            cr = perPadrao.doExecutarQuery("PEDLOG", new String[]{"MAX(PEDLOG.PEDIDO) AS COD"}, "\t  PEDLOG.EMP_ID  LIKE ?" + " AND PEDLOG.ROTA    LIKE ?" + " AND PEDLOG.PEDIDO  < " + (negParametro.getCodigoPedidoMultiplicador() + 1) * 100 + " AND PEDLOG.CLIENTE LIKE ?",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId()), String.valueOf(Cliente.getId())}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    Id = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("COD")));
                    cr.close();
                }
            }
        } catch (Exception ex) {
            Id = 0;
        }
        // Raises anything at or below the band start to M * 100, so the first order of a band is M
        // * 100 + 1. With M = 0 the numbering starts at 1. A failed query also lands here with Id
        // = 0.
        if (Id <= negParametro.getCodigoPedidoMultiplicador() * 100) {
            if (negParametro.getCodigoPedidoMultiplicador() == 0) {
                Id = 0;
            } else {
                Id = negParametro.getCodigoPedidoMultiplicador() * 100;
            }
        }
        Id = Id + 1;
        return Id;
    }

    /**
     * Returns "" when the price table is not found or the query fails.
     */
    public String NovoCarregarFlagBloqueioTabPreco(Context context, NegCliente Cliente, String TabelaId) {
        String FlagVerifica = "";
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("TABPRECO", new String[]{"FLG_BLOQ_ESC"},
                    "TABPRECO.EMP_ID LIKE ?"
                            + " AND TABPRECO.ROTA   LIKE ?"
                            + " AND TABPRECO._id    LIKE ?",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId()), String.valueOf(TabelaId)}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    FlagVerifica = cr.getString(cr.getColumnIndexOrThrow("FLG_BLOQ_ESC"));
                    cr.close();
                }
            }
        } catch (Exception ex) {
            FlagVerifica = "";
        }
        return FlagVerifica;
    }



    /**
     * Marks the client with '+' in POSITIVADO; failures are ignored.
     */
    public void marcarClienteComoPositivado(Context context, NegRota rota, String ClienteId) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.delete(0, sql.length());
            sql.append("UPDATE CLIENTES SET ");
            sql.append("  POSITIVADO = '+'");
            sql.append(" WHERE ");
            sql.append("     EMP_ID LIKE " + sqlTexto(rota.getNegEmpresa().getId()));
            sql.append(" AND ROTA   LIKE " + sqlTexto(rota.getId()));
            sql.append(" AND _id    LIKE " + sqlTexto(ClienteId));

            perPadrao.doExecutarSqlPadrao(sql.toString());
        } catch (Exception ex) {
        }
    }

    /**
     * Atualiza a flag de envio do pedido
     *
     * @param Mensagem: String com o log do sistema
     */
    public Boolean marcarPedidoStatusEnvio(Context context, NegRota Rota, String PedidoId, String ClienteId, String Status, String Mensagem) {
        Boolean Retorno = false;

        try {
            String IdPedido = "";
            // Id vazio ou "0" é gravado como pedido 1
            if (PedidoId.equals("0") || PedidoId.equals("")) {
                IdPedido = "1";
            } else {
                IdPedido = PedidoId;
            }

            StringBuilder sql = new StringBuilder();
            sql.delete(0, sql.length());
            sql.append("UPDATE PEDCAD SET ");
            sql.append("  FL_ENVIO  = " + sqlTexto(Status));
            // Quotes are doubled by hand here. A null Mensagem is concatenated as the text null,
            // so LOG_ENVIO stores 'null'.
            sql.append(" ,LOG_ENVIO = '" + (Mensagem == null ? null : Mensagem.replace("'", "''")) + "'");
            sql.append(" WHERE ");
            sql.append("     EMP_ID  LIKE " + sqlTexto(Rota.getNegEmpresa().getId()));
            sql.append(" AND ROTA    LIKE " + sqlTexto(Rota.getId()));
            sql.append(" AND CLIENTE LIKE " + sqlTexto(ClienteId));
            sql.append(" AND _id        =  " + srvFuncoes.converterStringToInt(IdPedido) + "");

            perPadrao.doExecutarSqlPadrao(sql.toString());
            // True only means no exception was thrown; an update that matched no row also returns
            // true.
            Retorno = true;
        } catch (Exception ex) {
            Retorno = false;
        }

        return Retorno;
    }

    /**
     * Counts orders for the whole route of the client, not for the client alone.
     */
    public int retornarNrPedidosNaoEnviados(Context context, NegCliente Cliente) {
        int pedidosEnviar = 0;
        Cursor cr;
        try {
            // A row whose FL_ENVIO is NULL is not counted, because NULL NOT LIKE 'E' is not true
            // in SQL.
            cr = perPadrao.doExecutarQuery("PEDCAD", new String[]{"_id"}, "     PEDCAD.EMP_ID       LIKE ?" + " AND PEDCAD.ROTA         LIKE ?" + " AND PEDCAD.FL_ENVIO NOT LIKE 'E'",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId())}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    pedidosEnviar = cr.getCount();
                    cr.close();
                }
            }
        } catch (Exception ex) {
            pedidosEnviar = 0;
        }
        return pedidosEnviar;
    }

    public int retornarNrPedidosCliente(Context context, NegCliente cliente) {
        int pedidosCliente = 0;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD", new String[]{"_id"}, "     PEDCAD.EMP_ID  LIKE ?" + " AND PEDCAD.ROTA    LIKE ?" + " AND PEDCAD.CLIENTE LIKE ?",
                    new String[]{String.valueOf(cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(cliente.getNegRota().getId()), String.valueOf(cliente.getId())}, null, null, null);

            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    pedidosCliente = cr.getCount();
                    cr.close();
                }
            }
        } catch (Exception ex) {
            pedidosCliente = 0;
        }
        return pedidosCliente;
    }

    /**
     * Returns 0 when the operation is not found, so a missing row reads the same as VALORIZA = 0.
     */
    public int carregarFlagOperacaoValoriza(Context context, NegCliente Cliente, int Operacao) {
        int FlagFaturamento = 0;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("OPERACAO", new String[]{"VALORIZA"}, // Colunas a serem selecionadas ("*" - Todos)
                    "     OPERACAO.EMP_ID LIKE ?" // Condições (ou null = Sem Condições)
                            + " AND OPERACAO.ROTA   LIKE ?" + " AND OPERACAO._id    LIKE ?",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId()), String.valueOf(Operacao)}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    FlagFaturamento = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("VALORIZA")));
                    cr.close();
                }
            }
        } catch (Exception ex) {
            FlagFaturamento = 0;
        }
        return FlagFaturamento;
    }

    /**
     * Returns the number of PROM_EC rows for the route, and 0 when there are none.
     */
    public int verificarSeTemPromocaoParaRota(Context context, NegCliente Cliente) {
        int PromocaoTemRotaCliente = 0;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PROM_EC", new String[]{"*"},
                    "     EMP_ID LIKE ?" + " AND ROTA   LIKE ?",
                    new String[]{String.valueOf(Cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(Cliente.getNegRota().getId())}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst() == true) {
                    PromocaoTemRotaCliente = cr.getCount();
                    cr.close();
                }
            } else {
                PromocaoTemRotaCliente = 0;
            }
        } catch (Exception ex) {
            PromocaoTemRotaCliente = 0;
        }
        return PromocaoTemRotaCliente;
    }

    /**
     * Sums quantity times product points over all orders of the client whose operation has
     * TIPO_OPER = 1. Items of 3 × 1.5 and 2 × 10 give 24.5. An exception inside the loop returns
     * the partial sum reached so far.
     */
    public double carregarPontuacaoObtida(Context context, NegCliente cliente) {
        double pontuacao = 0;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM, PRODUTOS, OPERACAO",
                    new String[]{"PEDITEM.QTDE, PRODUTOS.PONTUACAO "},
                    "     PEDCAD.EMP_ID     = OPERACAO.EMP_ID  AND PEDCAD.ROTA       = OPERACAO.ROTA    AND PEDCAD.OPERACAO   = OPERACAO._id     AND PEDCAD.EMP_ID     = PEDITEM.EMP_ID   AND PEDCAD.ROTA       = PEDITEM.ROTA     AND PEDCAD._id        = PEDITEM.PEDIDO   AND PEDCAD.CLIENTE    = PEDITEM.CLIENTE  AND PEDITEM.EMP_ID    = PRODUTOS.EMP_ID  AND PEDITEM.ROTA      = PRODUTOS.ROTA    AND PEDITEM.PRODUTO   = PRODUTOS._id     AND PEDCAD.EMP_ID     LIKE ?" + " AND PEDCAD.ROTA       LIKE ?" + " AND PEDCAD.CLIENTE    LIKE ?" + " AND OPERACAO.TIPO_OPER = 1",
                    new String[]{String.valueOf(cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(cliente.getNegRota().getId()), String.valueOf(cliente.getId())}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {
                        double pto = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO")));
                        double qtd = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE")));
                        pontuacao = pontuacao + (qtd * pto);

                        cr.moveToNext();
                    }
                    cr.close();
                } else {
                    pontuacao = 0;
                }
            } else {
                pontuacao = 0;
            }
        } catch (Exception ex) {
        }
        return pontuacao;
    }

    /**
     * One entry per client with the summed points, both stored as strings. Returns null, not an
     * empty list, when there are no rows or the query fails.
     */
    public List<ContentValues> getPontuacaoObtidaGeral(Context context, NegRota rota) {
        List<ContentValues> mLista = null;
        ContentValues mCon = null;
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM, PRODUTOS, OPERACAO",
                    new String[]{"PEDCAD.CLIENTE CLIENTE, SUM(PEDITEM.QTDE * PRODUTOS.PONTUACAO) PONTUACAO "},
                    "     PEDCAD.EMP_ID     = OPERACAO.EMP_ID  AND PEDCAD.ROTA       = OPERACAO.ROTA    AND PEDCAD.OPERACAO   = OPERACAO._id     AND PEDCAD.EMP_ID     = PEDITEM.EMP_ID   AND PEDCAD.ROTA       = PEDITEM.ROTA     AND PEDCAD._id        = PEDITEM.PEDIDO   AND PEDCAD.CLIENTE    = PEDITEM.CLIENTE  AND PEDITEM.EMP_ID    = PRODUTOS.EMP_ID  AND PEDITEM.ROTA      = PRODUTOS.ROTA    AND PEDITEM.PRODUTO   = PRODUTOS._id     AND PEDCAD.EMP_ID     LIKE ?" + " AND PEDCAD.ROTA       LIKE ?" + " AND OPERACAO.TIPO_OPER = 1",
                    new String[]{String.valueOf(rota.getNegEmpresa().getId()), String.valueOf(rota.getId())}, "PEDCAD.CLIENTE", null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    mLista = new ArrayList<>();
                    for (int i = 0; i < cr.getCount(); i++) {
                        mCon = new ContentValues();
                        mCon.put("CLIENTE", cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
                        mCon.put("PONTUACAO", cr.getString(cr.getColumnIndexOrThrow("PONTUACAO")));
                        mLista.add(mCon);

                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception ex) {
        }
        return mLista;
    }

    /**
     * Builds print lines for one order of the client. Returns an empty list when the order has no
     * items or the query fails, and a partial list if a row fails midway.
     */
    public ArrayList<NegGrade> listarPedidoDevolucaoImpressao(Context context, NegCliente cliente, String PedidoId) {
        ArrayList<NegGrade> mGrade = new ArrayList<NegGrade>();
        Cursor cr;
        try {
            cr = perPadrao.doExecutarQuery("PEDCAD, PEDITEM, PRODUTOS, OPERACAO",
                    new String[]{"PRODUTOS.DESCRICAO      AS PRODUTO,       "
                            + "PEDITEM.QTDE            AS QTDE,          "
                            + "PEDITEM.DESCONTO        AS DESCONTO,      "
                            + "PEDITEM.PRODUTO         AS CODPRODUTO,    "
                            + "PRODUTOS.UNIDADE        AS UNIDADE,       "
                            + "PRODUTOS.PESO           AS PESO,          "
                            + "OPERACAO.NOME           AS NOME_OPERACAO, "
                            + "PEDITEM.VALOR           AS VALOR          "},
                    "     PEDCAD.EMP_ID     = OPERACAO.EMP_ID  AND PEDCAD.ROTA       = OPERACAO.ROTA    AND PEDCAD.OPERACAO   = OPERACAO._id     AND PEDCAD.EMP_ID     = PEDITEM.EMP_ID   AND PEDCAD.ROTA       = PEDITEM.ROTA     AND PEDCAD._id        = PEDITEM.PEDIDO   AND PEDCAD.CLIENTE    = PEDITEM.CLIENTE  AND PEDITEM.EMP_ID    = PRODUTOS.EMP_ID  AND PEDITEM.ROTA      = PRODUTOS.ROTA    AND PEDITEM.PRODUTO   = PRODUTOS._id     AND PEDCAD.EMP_ID     LIKE ?" + " AND PEDCAD.ROTA       LIKE ?" + " AND PEDCAD.CLIENTE    LIKE ?" + " AND PEDCAD._id = ?",
                    new String[]{String.valueOf(cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(cliente.getNegRota().getId()), String.valueOf(cliente.getId()), String.valueOf(PedidoId)}, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    for (int i = 0; i < cr.getCount(); i++) {

                        String prod = cr.getString(cr.getColumnIndexOrThrow("PRODUTO"));
                        String unidade = cr.getString(cr.getColumnIndexOrThrow("UNIDADE"));
                        String cod = cr.getString(cr.getColumnIndexOrThrow("CODPRODUTO"));
                        String qtd = cr.getString(cr.getColumnIndexOrThrow("QTDE"));
                        // The discount is formatted from a double, so a stored 10 appears as
                        // "10.0".
                        String desc = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))) + "";

                        double valor = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
                        double peso = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO")));
                        // Gross value uses the quantity as a decimal.
                        double total = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE"))) * valor;//calcula valor bruto
                        double ipi = 0;
                        // The discount amount uses the quantity truncated to int. With quantity
                        // 2.5, value 10 and discount 10, gross is 25, the discount covers 2 units
                        // (2.0), and net is 23.
                        double liquido = total - ((int) srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QTDE"))) * valor * (srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))) / 100)); //calcula valor liquido

                        // IPI is always 0 on these lines.
                        NegGrade produtos = new NegGrade(prod, cod, qtd, valor, desc, unidade, "0", liquido, 0, "N", "N", "N", "", peso, 0, 0, "", ipi, "", "");
                        produtos.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME_OPERACAO")));

                        mGrade.add(produtos);

                        cr.moveToNext();
                    }
                    cr.close();

                }
            }
        } catch (Exception ex) {
        }
        return mGrade;
    }

}
