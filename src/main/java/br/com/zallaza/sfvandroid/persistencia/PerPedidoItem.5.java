package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Consultas dos itens do ultimo pedido do cliente, do estoque e dos precos dos produtos.
 */
public class PerPedidoItem {

    /**
     * This must be assigned before any query. Every query runs inside a catch-all, so a null here
     * only shows up as a null result.
     */
    PerPadrao perPadrao = null;

    public List<NegPedidoItem> getBuscaNegPedidoItemUltimoPedido(Context context, NegPedidoItem pedidoItem, String tipoBusca, String buscaProduto,
                                                                 String IN_NOT_IN, boolean Embalagem, int tipoDesconto,
                                                                 NegParametroSistema parametros, double percDescFab, double percAcrescimo, String ultimoPedido, boolean estoqueCaminhao, boolean trocaFator) {
        List<NegPedidoItem> lstPedidoItem = null;
        String precoFrete = "ROUND(TABPRECO.PRECO,2) PRECO";
        String ordenar = "PRODUTOS.DESCRICAO";
        String campoImposto = "0 AS  IMPOSTO";
        String campoDesconto = "TABPRECO.PRECO AS DESCONTO";
        String campoValorUnitario = "TABPRECO.PRECO";
        if (trocaFator) {
            // This gives the unit price from a box price. With 24.00 and FATOR_CX 12, PRECO is
            // 2.00. In SQLite a FATOR_CX of 0 makes the division yield NULL.
            precoFrete = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
            campoValorUnitario = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
        }
        String buscaDescritiva = "";
        String valorBusca = null;
        Cursor cr;

        if (Embalagem == true) {
            ordenar = "PRODUTOS.EMBALAGEM,";
        }

        // Freight type "C" with a positive weight band uses VALOR_FRETE1 as the base. This check
        // and the search-text checks run before the try, so a null there propagates to the caller
        // instead of producing a null result.
        if (pedidoItem.getNegCliente().getTipoFrete().equals("C") && pedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
            precoFrete = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
            campoValorUnitario = "TABPRECO.VALOR_FRETE1";
            if (trocaFator) {
                precoFrete = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
                campoValorUnitario = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
            }
        }

        // decide que tipo pesquisa sera feita
        if (tipoBusca.equals("DESCRICAO")) {
            if (buscaProduto.length() == 0) {//Se for vazio determina que e vazio
                buscaDescritiva = "";
            } else {
                buscaDescritiva = " AND PRODUTOS.DESCRICAO LIKE ?";
                valorBusca = "%" + buscaProduto + "%";
            }
        } else {
            if (buscaProduto.length() == 0) {
                buscaDescritiva = "";
            } else {
                // Leading zeros are ignored on both sides: each '0' becomes a space, LTRIM drops
                // the leading ones, and the remaining spaces turn back into '0'. So "001020"
                // becomes "1020" and still matches an input of "1020". No wildcards are added, so
                // apart from leading zeros this is an exact match.
                buscaDescritiva = " AND REPLACE(LTRIM(REPLACE(PRODUTOS._id, '0', ' ')),' ', '0') LIKE REPLACE(LTRIM(REPLACE(?, '0', ' ')),' ', '0') ";
                valorBusca = buscaProduto;
            }
        }

        // The factory price replaces both the freight and the trocaFator choices, so PRECO here is
        // never divided by FATOR_CX. IMPOSTO becomes the gap between list and factory price.
        if (parametros.isCalculoPeloPrecoFabrica()) {
            campoValorUnitario = "TABPRECO.PRECO_FABR";
            precoFrete = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            campoImposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
        }
        if (percAcrescimo > 0) {
            // This must run after the factory-price block so the markup is applied to whichever
            // base was chosen (plain, freight, per-unit or factory). With base 10.00 and 5%, PRECO
            // is ROUND(10 + 10 * 5 / 100, 2) = 10.50. The DESCONTO column is built from the same
            // base without the markup.
            precoFrete = "ROUND(" + campoValorUnitario + " + (" + campoValorUnitario + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";
        }
        // Monta o filtro dos produtos que ficam fora da busca
        if (IN_NOT_IN != null) {
            if (IN_NOT_IN.length() > 0) {
                IN_NOT_IN = " AND PRODUTOS._id " + "NOT IN (" + IN_NOT_IN + ")";
            }
        } else {
            IN_NOT_IN = "";
        }


        if (parametros.isFlexivelPorCanal()) {
            // Flexible-by-channel wins over tipoDesconto. Below percDescFab the price just loses
            // TABPRECO.DESCONTO%. At or above it, the price first loses percDescFab%, then loses
            // the excess percentage applied to the DESCONTO-discounted price. With price 100,
            // DESCONTO 15 and percDescFab 10 that is 90 - 85 * 5 / 100 = 85.75. With DESCONTO 8 it
            // is 92.
            campoDesconto = "CASE WHEN TABPRECO.DESCONTO < " + percDescFab + " THEN " + campoValorUnitario + " - (" + campoValorUnitario + " * TABPRECO.DESCONTO / 100)    ELSE (" +
                    campoValorUnitario + " - (" + campoValorUnitario + " * " + percDescFab + " / 100)) - ((" + campoValorUnitario + " - (" + campoValorUnitario + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + percDescFab + ") / 100) END DESCONTO";
        } else if (tipoDesconto == 2) {
            // The codes match getDescontoMaximo: 2 takes the price-table discount, and 3 or 6 take
            // the product discount. Any other code keeps DESCONTO as the plain TABPRECO.PRECO,
            // with no discount.
            campoDesconto = campoValorUnitario + " - ( " + campoValorUnitario + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
        } else if (tipoDesconto == 3 || tipoDesconto == 6) {
            campoDesconto = campoValorUnitario + " - ( " + campoValorUnitario + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
        }

        try {
            // The binding order must follow the placeholders: empresa, rota, tabela, pedido,
            // cliente, then the search value. IN_NOT_IN has no placeholders, and buscaDescritiva
            // is appended last. A null ultimoPedido is bound as the text "null".
            List<String> argumentos = new ArrayList<>();
            argumentos.add(String.valueOf(pedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()));
            argumentos.add(String.valueOf(pedidoItem.getNegCliente().getNegRota().getId()));
            argumentos.add(String.valueOf(pedidoItem.getIdTabelaDePreco()));
            argumentos.add(String.valueOf(ultimoPedido));
            argumentos.add(String.valueOf(pedidoItem.getNegCliente().getId()));
            if (valorBusca != null) {
                argumentos.add(valorBusca);
            }
            cr = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS, HISTPEDITEM AS HIST",
                    new String[]{"PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO",
                            "PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO",
                            "PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL",
                            "PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE",
                            "PRODUTOS.ICMS\t\t\t\t\t  AS ICMS",
                            "PRODUTOS._id                     AS ID_PRODUTO",
                            "TABPRECO.PRECO_FABR              AS PRECO_FABR",
                            precoFrete,
                            "PRODUTOS.IPI\t\t\t\t\t  AS IPI",
                            "PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA",
                            "PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO",
                            "PRODUTOS.PESO\t\t\t\t\t  AS PESO",
                            "PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO",
                            "PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA",
                            "PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE",
                            "PRODUTOS.FATOR_CX\t\t\t\t  AS FATOR_CX",
                            "PRODUTOS.QUANTIDADE_MINIMA\t\t  AS QUANTIDADE_MINIMA",
                            "PRODUTOS.QUANTIDADE_MULTIPLA\t  AS QUANTIDADE_MULTIPLA",
                            "PRODUTOS.PARIMP\t\t\t\t  AS PARIMP",
                            "PRODUTOS.CODIGO_EAN\t\t\t  AS CODIGO_EAN",
                            "PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX",
                            "PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",
                            campoImposto,
                            campoDesconto},

                    "     TABPRECO.EMP_ID  = PRODUTOS.EMP_ID " +
                            " AND TABPRECO.ROTA    = PRODUTOS.ROTA " +
                            " AND TABPRECO.PRODUTO = PRODUTOS._id " +
                            " AND PRODUTOS.EMP_ID = HIST.EMP_ID " +
                            " AND PRODUTOS.ROTA = HIST.ROTA " +
                            " AND PRODUTOS._id = HIST.PRODUTO " +
                            " AND TABPRECO.EMP_ID   LIKE ?" +
                            " AND TABPRECO.ROTA\t    LIKE ?" +
                            " AND TABPRECO._id      LIKE ?" +
                            " AND HIST.PEDIDO   LIKE ?" +
                            " AND HIST.CLIENTE  LIKE ?" +
                            IN_NOT_IN +
                            buscaDescritiva,
                    argumentos.toArray(new String[0]), null, null,
                    ordenar);

            // An empty result and any exception both return null, never an empty list.
            if (cr != null && cr.moveToFirst()) {

                lstPedidoItem = new ArrayList<>();
                // The loop is bounded by getCount, with moveToNext at the end of each pass. A row
                // that throws discards the whole list.
                for (int x = 0; x < (cr.getCount()); x++) {

                    NegPedidoItem el = getNewNegPedidoItem(pedidoItem);
                    NegProduto p = new NegProduto();
                    p.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
                    p.setNegRota(pedidoItem.getNegCliente().getNegRota());
                    p.setUnidade(cr.getString(cr.getColumnIndexOrThrow("UNIDADE")));
                    p.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    p.setReferencia(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA")));
                    p.setIpiAliquota(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI"))));
                    p.setIpiPauta(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI_PAUTA"))));
                    p.setPeso(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO"))));
                    p.setIcms(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ICMS"))));
                    p.setBloqueado(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO"))));
                    p.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
                    p.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));
                    String estoque = null;
                    // Truck mode computes stock from pending orders; otherwise the quantity served
                    // in the last order is used as the stock. A missing value becomes an empty
                    // string.
                    if (estoqueCaminhao) {
                        estoque = getEstoque(p);
                        if (estoque == null) {
                            estoque = "";
                        }
                    } else {
                        estoque = getEstoqueUltimoPedido(p, ultimoPedido);
                        if (estoque == null) {
                            estoque = "";
                        }
                    }
                    p.setEstoque(srvFuncoes.converterStringToDouble(estoque != null ? estoque : cr.getString(cr.getColumnIndexOrThrow("ESTOQUE"))));
                    p.setPontuacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO"))));
                    p.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("PARIMP"))));
                    p.setFatorCaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FATOR_CX"))));
                    p.setQuantidadeMinima(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
                    p.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
                    p.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
                    p.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
                    p.setDescontoMax(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))));
                    // PRECO feeds both the minimum unit value and the item's unit value. DESCONTO,
                    // a price after discount, goes into descontoMax.
                    p.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                    p.setCodigoEan(cr.getString(cr.getColumnIndexOrThrow("CODIGO_EAN")));

                    el.setNegProduto(p);
                    el.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                    el.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
                    el.setImpostos(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IMPOSTO"))));
                    // historico carregado apenas para os 100 primeiros itens
                    if (x < 100) {
                        el.setListaItemHistorico(getBuscaNegItemHistorico(context, el));
                    }
                    lstPedidoItem.add(el);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            lstPedidoItem = null;
        }
        return lstPedidoItem;
    }

    private String getEstoque(NegProduto p) {
        String retorno = null;
        // Any failure is swallowed and yields null, the same as when there is no row.
        try {
            // Truck stock is reduced by the quantities of this product in orders whose operation
            // is not type 3 for the same client. It is then increased by one type-3 item quantity;
            // if several exist, the scalar subquery yields only one. The eight arguments follow
            // the placeholder order: subquery, NOT IN, outer WHERE.
            String query = " SELECT EC.QUANTIDADE - SUM(IFNULL(PI.QTDE,0)) + " +
                    "       IFNULL((SELECT PI.QTDE" +
                    "           FROM PEDCAD P, OPERACAO O, PEDITEM PI" +
                    "          WHERE P.EMP_ID LIKE  ?" +
                    "           AND P.ROTA LIKE ?" +
                    "           AND P.EMP_ID = O.EMP_ID " +
                    "           AND P.ROTA = O.ROTA " +
                    "           AND P.OPERACAO = O._id " +
                    "           AND O.TIPO_OPER = 3 " +
                    "           AND P.EMP_ID = PI.EMP_ID " +
                    "           AND P.ROTA = PI.ROTA " +
                    "           AND P.CLIENTE = PI.CLIENTE " +
                    "           AND P._id = PI.PEDIDO " +
                    "           AND PI.PRODUTO LIKE ?)" +
                    ",0) AS TOTAL " +
                    "   FROM ESTOQUE_CAMINHAO EC LEFT JOIN PEDITEM PI " +
                    "   ON EC.EMP_ID = PI.EMP_ID " +
                    "   AND EC.ROTA = PI.ROTA " +
                    "   AND EC.PRODUTO = PI.PRODUTO " +
                    "   AND PI.PEDIDO NOT IN " +
                    "       (SELECT P._id " +
                    "           FROM PEDCAD P, OPERACAO O " +
                    "          WHERE P.EMP_ID LIKE  ?" +
                    "           AND P.ROTA LIKE ?" +
                    "           AND P.EMP_ID = O.EMP_ID " +
                    "           AND P.ROTA = O.ROTA " +
                    "           AND P.OPERACAO = O._id " +
                    "           AND P.CLIENTE = PI.CLIENTE " +
                    "           AND O.TIPO_OPER = 3) " +
                    " WHERE EC.EMP_ID LIKE ?" +
                    "    AND EC.ROTA LIKE ?" +
                    "    AND EC.PRODUTO LIKE ?" +
                    " GROUP BY EC.QUANTIDADE";

            String empresa = String.valueOf(p.getNegRota().getNegEmpresa().getId());
            String rota = String.valueOf(p.getNegRota().getId());
            String produto = String.valueOf(p.getId());
            // The GROUP BY yields one row per distinct truck quantity, and only the first row is
            // read.
            Cursor cr = perPadrao.doExecutarRawQuery(query, new String[]{empresa, rota, produto, empresa, rota, empresa, rota, produto});
            if (cr != null && cr.moveToFirst()) {

                retorno = cr.getString(cr.getColumnIndexOrThrow("TOTAL"));
                cr.close();
            }
        } catch (Exception ex) {
        }


        return retorno;
    }

    private String getEstoqueManifesto(NegProduto p) {
        String retorno = null;
        try {
            // This subtracts a single type-1 operation item quantity from the truck stock, or 0
            // when there is none.
            String query = " SELECT QUANTIDADE - IFNULL(" +
                    "(SELECT PI.QTDE" +
                    "  FROM PEDCAD P, OPERACAO O, PEDITEM PI" +
                    "  WHERE P.EMP_ID LIKE  ?" +
                    " AND P.ROTA LIKE ?" +
                    " AND P.EMP_ID = O.EMP_ID " +
                    " AND P.ROTA = O.ROTA " +
                    " AND P.OPERACAO = O._id " +
                    " AND O.TIPO_OPER = 1 " +
                    " AND P.EMP_ID = PI.EMP_ID " +
                    " AND P.ROTA = PI.ROTA " +
                    " AND P.CLIENTE = PI.CLIENTE " +
                    " AND P._id = PI.PEDIDO " +
                    " AND PI.PRODUTO " +
                    " LIKE ?)" +
                    ",0) AS ESTOQUE " +
                    "FROM ESTOQUE_CAMINHAO   " +
                    " WHERE EMP_ID LIKE ?" +
                    "    AND ROTA LIKE ?" +
                    "    AND PRODUTO LIKE ?";

            String empresa = String.valueOf(p.getNegRota().getNegEmpresa().getId());
            String rota = String.valueOf(p.getNegRota().getId());
            String produto = String.valueOf(p.getId());
            Cursor cr = perPadrao.doExecutarRawQuery(query, new String[]{empresa, rota, produto, empresa, rota, produto});
            if (cr != null && cr.moveToFirst()) {

                retorno = cr.getString(cr.getColumnIndexOrThrow("ESTOQUE"));
                cr.close();
            }
        } catch (Exception ex) {
        }


        return retorno;
    }

    private String getEstoqueUltimoPedido(NegProduto p, String ultimoPediod) {
        String retorno = null;
        try {
            // This returns the quantity served for the product in the given order, or null when it
            // is absent.
            String query = " SELECT QTDE_ATEND FROM HISTPEDITEM   " +
                    " WHERE EMP_ID LIKE ?" +
                    "    AND ROTA LIKE ?" +
                    "    AND PRODUTO LIKE ?" +
                    "   AND PEDIDO LIKE ?";

            Cursor cr = perPadrao.doExecutarRawQuery(query, new String[]{
                    String.valueOf(p.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(p.getNegRota().getId()),
                    String.valueOf(p.getId()),
                    String.valueOf(ultimoPediod)});
            if (cr != null && cr.moveToFirst()) {

                retorno = cr.getString(cr.getColumnIndexOrThrow("QTDE_ATEND"));
                cr.close();
            }
        } catch (Exception ex) {
        }
        return retorno;
    }

    public String getUltimoPreco(NegProduto produto, String codCliente) {
        String retorno = null;
        try {
            // This returns the highest net line value in the client's highest-numbered order for
            // the product. With VALOR 20 and DESCONTO 10 that is 18.00. Because the aggregate
            // always returns a row, missing history gives "0" rather than null.
            String query = " SELECT IFNULL(MAX(ROUND(HH.VALOR - (HH.VALOR * HH.DESCONTO / 100),2)),0) ULTIMO_VALOR" +
                    "   FROM HISTPEDITEM HH " +
                    "   WHERE HH.EMP_ID LIKE ?" +
                    "    AND HH.ROTA LIKE ?" +
                    "    AND HH.CLIENTE LIKE ?" +
                    "    AND HH.PRODUTO LIKE ?" +
                    "    AND HH.PEDIDO = (SELECT MAX(H.PEDIDO) " +
                    "                       FROM HISTPEDITEM H " +
                    "                      WHERE H.EMP_ID LIKE ?" +
                    "                        AND H.ROTA LIKE ?" +
                    "                        AND H.CLIENTE LIKE ?" +
                    "                        AND H.PRODUTO LIKE ?) ";

            String empresa = String.valueOf(produto.getNegRota().getNegEmpresa().getId());
            String rota = String.valueOf(produto.getNegRota().getId());
            String cliente = String.valueOf(codCliente);
            String idProduto = String.valueOf(produto.getId());

            Cursor cr = perPadrao.doExecutarRawQuery(query, new String[]{empresa, rota, cliente, idProduto, empresa, rota, cliente, idProduto});
            if (cr != null && cr.moveToFirst()) {

                retorno = cr.getString(cr.getColumnIndexOrThrow("ULTIMO_VALOR"));
                cr.close();
            }
        } catch (Exception ex) {
        }


        return retorno;
    }

    public String getDescontoMaximo(NegProduto produto) {
        String retorno = null;
        try {
            // The RG_LMTDESC codes mirror tipoDesconto in the item search; any other code gives 0.
            // No price table is filtered, so with several TABPRECO rows only the first is used.
            String query = " SELECT CASE WHEN A.RG_LMTDESC = 2 THEN TP.DESCONTO " +
                    "        WHEN A.RG_LMTDESC = 3 OR A.RG_LMTDESC = 6 THEN P.DESCONTO " +
                    "        ELSE 0 END DESCONTO_MAXIMO " +
                    "   FROM PRODUTOS P " +
                    "       ,ARQIDE01 A " +
                    "       ,TABPRECO TP " +
                    "  WHERE P.EMP_ID LIKE ?" +
                    "    AND P.ROTA LIKE ?" +
                    "    AND P._id LIKE ?" +
                    "    AND P.EMP_ID = A.EMP_ID " +
                    "    AND P.ROTA = A.ROTA " +
                    "    AND P.EMP_ID = TP.EMP_ID " +
                    "    AND P.ROTA = TP.ROTA " +
                    "    AND P._id = TP.PRODUTO ";


            Cursor cr = perPadrao.doExecutarRawQuery(query, new String[]{
                    String.valueOf(produto.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(produto.getNegRota().getId()),
                    String.valueOf(produto.getId())});
            if (cr != null && cr.moveToFirst()) {

                retorno = cr.getString(cr.getColumnIndexOrThrow("DESCONTO_MAXIMO"));
                cr.close();
            }
        } catch (Exception ex) {
        }


        return retorno;
    }

}
