/*
 * Searches the local product catalogue, joined with a price table and brand and packaging lookups,
 * and turns matching rows into order-item or product objects. getBuscaNegPedidoItem builds a price
 * expression and a discount expression from freight, route and system settings. It then runs
 * either a raw query that works out truck stock or the structured query helper, and maps each row
 * into a copy of a template item with history attached. getBuscaNegProduto is the single-product
 * form and returns only the first row. Both read stock through getEstoque, and every value placed
 * inside a SQL literal passes through doEscaparAspas first.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the query executor and the context, so one instance can serve repeated
 * searches.
 */
public class PerBuscaProduto {
    /**
     * Query executor shared by every method here; it is built once in the constructor from the
     * same context.
     */
    PerPadrao perPadrao = null;
    /**
     * Kept so that each result row can create its own PerPedidoItem to load item history.
     */
    Context context;


    /**
     * Must be given a context that PerPadrao can open; both fields are set here and never
     * reassigned.
     */
    public PerBuscaProduto(Context context) {
        this.context = context;
        perPadrao = new PerPadrao(context);
    }

    /**
     * Returns one new NegPedidoItem per matching product under the template item's company, route
     * and price table. It returns null, not an empty list, when nothing matches, when the cursor
     * is null or when any exception is thrown. tipoBusca "DESCRICAO" selects a substring search on
     * the description and any other value selects a code search. notInDeProdutosJaLancados is a
     * comma-separated id list that is spliced verbatim into NOT IN.
     */
    public List<NegPedidoItem> getBuscaNegPedidoItem(NegPedidoItem negPedidoItem, String tipoBusca, String valorBusca, String notInDeProdutosJaLancados, boolean ordenarPorEmbalagem, boolean isUtilizaProntaEntrega, int ordenaPorCodigo, NegParametroSistema parametroSistema, NegCliente negCliente, double percAcrescimo, boolean trocaFator) {
        String sqlQuery = null;
        String[] colunas = null;
        String tabelas = null;
        List<NegPedidoItem> lista = null;
        // tipoFrete is the SELECT item aliased PRECO, and preco is the same price without rounding
        // or alias, reused inside the surcharge and discount formulas. The branches below
        // overwrite both in order: box factor, then freight, then factory price, then surcharge. A
        // later match replaces an earlier one, so their order decides the final price.
        String tipoFrete = "ROUND(TABPRECO.PRECO,2) PRECO";
        String preco = "TABPRECO.PRECO";
        // With no discount rule, DESCONTO is just the base price column, so the maximum-discount
        // field receives the undiscounted price.
        String desconto = "TABPRECO.PRECO AS DESCONTO";
        String condicao = "";
        String ordenar = "";
        // IMPOSTO stays zero unless pricing is by factory price.
        String imposto = "0 AS  IMPOSTO";

        // The trailing comma is safe because one of the three branches below always appends a sort
        // key.
        if (ordenarPorEmbalagem)
            ordenar = "PRODUTOS.EMBALAGEM,";

        // Gives a per-unit price by dividing the box price by FATOR_CX; for example, a box price
        // of 12.00 with FATOR_CX 6 yields 2.00.
        if (trocaFator) {
            tipoFrete = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
            preco = "(TABPRECO.PRECO / PRODUTOS.FATOR_CX)";
        }

        // With ERPDeOrigem 1, ids are cast to INT so that "9" sorts before "10". Otherwise they
        // sort as text, where "10" comes before "9".
        if (ordenaPorCodigo == 1 && parametroSistema.getERPDeOrigem() == 1) {
            ordenar = ordenar + "CAST(PRODUTOS._id AS INT)";
        } else if (ordenaPorCodigo == 1 && parametroSistema.getERPDeOrigem() != 1) {
            ordenar = ordenar + "PRODUTOS._id";
        } else {
            ordenar = ordenar + "PRODUTOS.DESCRICAO";
        }

        // Freight type "C" with a per-order weight band above zero switches to VALOR_FRETE1. This
        // replaces any box-factor division set above.
        if (negPedidoItem.getNegCliente().getTipoFrete().equals("C"))
        {
            if (negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
                tipoFrete = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
                preco = "TABPRECO.VALOR_FRETE1";
            }
        }

        // Factory pricing overrides every earlier price choice. IMPOSTO becomes list price minus
        // factory price; for example, 10.00 and 8.50 give 1.50.
        if (parametroSistema.isCalculoPeloPrecoFabrica()) {
            tipoFrete = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            imposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
            preco = "TABPRECO.PRECO_FABR";
        }

        // Only PRECO gets the markup, while the DESCONTO formulas still use the unmarked preco.
        // For example, preco 20 with 5 percent gives ROUND(20 + 20 * 5.0 / 100, 2) = 21.00; the
        // Java double is written into the SQL as its string form.
        if (percAcrescimo > 0.00) {
            tipoFrete = "ROUND(" + preco + " + (" + preco + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";
        }

        if (parametroSistema.isFlexivelPorCanal()) {
            // Let D be the table's discount and F the customer's flexible percentage. When D < F,
            // DESCONTO is the price minus D percent. Otherwise it is the price minus F percent,
            // less a further (D − F) percent of the D-discounted price. Example: price 100, D 10,
            // F 5 gives 95 − 90 × 5 / 100 = 90.5.
            desconto = "CASE WHEN TABPRECO.DESCONTO < " + negCliente.getPercentualFlexivelEmp() + " THEN " + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)    ELSE (" + preco + " - (" + preco + " * " + negCliente.getPercentualFlexivelEmp() + " / 100)) - ((" + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + negCliente.getPercentualFlexivelEmp() + ") / 100) END DESCONTO";
        } else if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 2) {
            // Only reached when pricing is not flexible by channel. Rule 2 applies the price
            // table's percentage, rules 3 and 6 use the product's own DESCONTO, and any other rule
            // keeps the default.
            desconto = preco + " - ( " + preco + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
        } else if ((negCliente.getNegRota().getRegraLimiteDeDesconto() == 3) || (negCliente.getNegRota().getRegraLimiteDeDesconto() == 6)) {
            desconto = preco + " - ( " + preco + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
        }

        // The term is wrapped in % so it matches anywhere in the description, and an empty term
        // adds no filter.
        if (tipoBusca.equals("DESCRICAO")) {
            if (valorBusca.length() == 0)
                condicao = "";
            else
                condicao = " AND PRODUTOS.DESCRICAO LIKE '%" + valorBusca.replace("'", "''") + "%'";
        } else {
            // Both sides have their leading zeros stripped: zeros become spaces, LTRIM removes the
            // leading ones, and the rest turn back into zeros. So "00123" and "123" both reduce to
            // "123". With no % added the whole code must match, though a % or _ typed by the user
            // still acts as a wildcard.
            if (valorBusca.length() == 0)
                condicao = "";
            else
                condicao = " AND REPLACE(LTRIM(REPLACE(PRODUTOS._id, '0', ' ')),' ', '0') LIKE REPLACE(LTRIM(REPLACE('" + valorBusca.replace("'", "''") + "', '0', ' ')),' ', '0') ";
        }
        // An empty list leaves the string empty, so no NOT IN filter is added.
        if (notInDeProdutosJaLancados.length() > 0)
            notInDeProdutosJaLancados = " AND PRODUTOS._id NOT IN (" + notInDeProdutosJaLancados + ")";

        try {
            Cursor cr;
            // Ready-delivery mode needs a raw query for the LEFT JOIN to ESTOQUE_CAMINHAO and the
            // pending-quantity subquery. Its ESTOQUE is the truck quantity, or the product stock
            // when there is no truck row, minus the summed PEDITEM quantities, floored at zero.
            // For example, truck 10 with 12 pending gives 0. With no truck row the subquery
            // matches nothing, so product stock is used unchanged.
            if (isUtilizaProntaEntrega) {
                sqlQuery = " SELECT PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO, " +
                        "        PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO, " +
                        "        PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL, " +
                        "        CASE WHEN IFNULL(ESTOQUE_CAMINHAO.QUANTIDADE,PRODUTOS.ESTOQUE) - IFNULL((SELECT SUM(PEDITEM.QTDE) FROM PEDITEM WHERE PEDITEM.EMP_ID = ESTOQUE_CAMINHAO.EMP_ID AND PEDITEM.ROTA = ESTOQUE_CAMINHAO.ROTA AND PEDITEM.PRODUTO = ESTOQUE_CAMINHAO.PRODUTO),0) < 0 THEN 0 " +
                        "             ELSE IFNULL(ESTOQUE_CAMINHAO.QUANTIDADE,PRODUTOS.ESTOQUE) - IFNULL((SELECT SUM(PEDITEM.QTDE) FROM PEDITEM WHERE PEDITEM.EMP_ID = ESTOQUE_CAMINHAO.EMP_ID AND PEDITEM.ROTA = ESTOQUE_CAMINHAO.ROTA AND PEDITEM.PRODUTO = ESTOQUE_CAMINHAO.PRODUTO),0) END\tESTOQUE, " +
                        "        PRODUTOS.ICMS\t\t\t\t\t  AS ICMS, " +
                        "        PRODUTOS._id                     AS ID_PRODUTO, " +
                        "        PRODUTOS.MARCA                   AS ID_MARCA, " +
                        "        PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM, " + tipoFrete + "," +
                        "        PRODUTOS.IPI\t\t\t\t\t  AS IPI, " +
                        "        PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA, " +
                        "        PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO, " +
                        "        PRODUTOS.PESO\t\t\t\t\t  AS PESO, " +
                        "        PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO, " +
                        "        PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA, " +
                        "        PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE, " +
                        "        PRODUTOS.QUANTIDADE_MINIMA\t\t  AS QUANTIDADE_MINIMA, " +
                        "        PRODUTOS.QUANTIDADE_MULTIPLA     AS QUANTIDADE_MULTIPLA, " +
                        "        PRODUTOS.FATOR_CX                AS FATOR_CX, " +
                        "        PRODUTOS.PARIMP\t\t\t\t  AS PARIMP, " +
                        "        PRODUTOS.CODIGO_EAN              AS CODIGO_EAN, " +
                        "\t\t PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX, " +
                        "\t\t PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME, " +
                        "\t\t " + desconto + ", " +
                        "        MARCA.NOME                       AS NOME_MARCA, " +
                        "        TABPRECO.PRECO_FABR              AS PRECO_FABR, " +
                        "        " + imposto + ", " +
                        "        EMBALAGEM.NOME                   AS NOME_EMBALAGEM " +
                        "   FROM PRODUTOS LEFT JOIN ESTOQUE_CAMINHAO ON PRODUTOS.EMP_ID = ESTOQUE_CAMINHAO.EMP_ID AND PRODUTOS.ROTA = ESTOQUE_CAMINHAO.ROTA AND PRODUTOS._id = ESTOQUE_CAMINHAO.PRODUTO " +
                        "       ,TABPRECO " +
                        "       ,GENERICA MARCA " +
                        "       ,GENERICA EMBALAGEM " +
                        "  WHERE TABPRECO.EMP_ID  = PRODUTOS.EMP_ID " +
                        "    AND TABPRECO.ROTA    = PRODUTOS.ROTA " +
                        "    AND TABPRECO.PRODUTO = PRODUTOS._id " +
                        "    AND MARCA.EMP_ID = PRODUTOS.EMP_ID " +
                        "    AND MARCA.ROTA = PRODUTOS.ROTA " +
                        "    AND MARCA.TABELA = 7 " +
                        "    AND MARCA._id = PRODUTOS.MARCA " +
                        "    AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID " +
                        "    AND EMBALAGEM.ROTA = PRODUTOS.ROTA " +
                        "    AND EMBALAGEM._id = PRODUTOS.EMBALAGEM " +
                        "    AND EMBALAGEM.TABELA = 8 " +
                        "    AND TABPRECO.EMP_ID  LIKE '" + doEscaparAspas(negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()) + "'" +
                        "    AND TABPRECO.ROTA\t   LIKE '" + doEscaparAspas(negPedidoItem.getNegCliente().getNegRota().getId()) + "'" +
                        "    AND TABPRECO._id     LIKE '" + doEscaparAspas(negPedidoItem.getIdTabelaDePreco()) + "'" +
                        notInDeProdutosJaLancados + condicao +
                        " ORDER BY " + ordenar;
                // No selection arguments are passed because every value is already inlined in the
                // text.
                cr = perPadrao.doExecutarRawQuery(sqlQuery, null);
            } else {
                // Non-ready-delivery path: the helper receives the table list, column list, WHERE
                // text and ORDER BY separately, and ESTOQUE comes straight from PRODUTOS.ESTOQUE.
                tabelas = "TABPRECO, PRODUTOS, GENERICA AS MARCA, GENERICA AS EMBALAGEM ";
                colunas = new String[]{"PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO",
                        "PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO",
                        "PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL",
                        "PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE",
                        "PRODUTOS.ICMS\t\t\t\t\t  AS ICMS",
                        "PRODUTOS._id                     AS ID_PRODUTO",
                        "PRODUTOS.MARCA                   AS ID_MARCA",
                        "TABPRECO.PRECO_FABR              AS PRECO_FABR",
                        "PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM",
                        tipoFrete,
                        "PRODUTOS.IPI\t\t\t\t\t  AS IPI",
                        "PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA",
                        "PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO",
                        "PRODUTOS.PESO\t\t\t\t\t  AS PESO",
                        "PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO",
                        "PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA",
                        "PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE",
                        "PRODUTOS.QUANTIDADE_MINIMA\t\t  AS QUANTIDADE_MINIMA",
                        "PRODUTOS.QUANTIDADE_MULTIPLA     AS QUANTIDADE_MULTIPLA",
                        imposto,
                        "PRODUTOS.FATOR_CX                AS FATOR_CX",
                        "PRODUTOS.PARIMP\t\t\t\t  AS PARIMP",
                        "PRODUTOS.CODIGO_EAN              AS CODIGO_EAN",
                        "PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX",
                        "PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",
                        "MARCA.NOME                       AS NOME_MARCA",
                        "EMBALAGEM.NOME                   AS NOME_EMBALAGEM",
                        desconto,
                };
                // condicao is reassigned here, but its old value, the search filter, is appended
                // at the end, so the search still applies.
                condicao = "     TABPRECO.EMP_ID  = PRODUTOS.EMP_ID" +
                        "  AND TABPRECO.ROTA    = PRODUTOS.ROTA" +
                        "  AND TABPRECO.PRODUTO = PRODUTOS._id" +
                        "  AND MARCA.EMP_ID = PRODUTOS.EMP_ID" +
                        "  AND MARCA.ROTA = PRODUTOS.ROTA" +
                        "  AND MARCA.TABELA = 7" +
                        "  AND MARCA._id = PRODUTOS.MARCA" +
                        "  AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID" +
                        "  AND EMBALAGEM.ROTA = PRODUTOS.ROTA" +
                        "  AND EMBALAGEM._id = PRODUTOS.EMBALAGEM" +
                        "  AND EMBALAGEM.TABELA = 8" +
                        "  AND TABPRECO.EMP_ID  LIKE '" + doEscaparAspas(negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()) + "'" +
                        " AND TABPRECO.ROTA\t   LIKE '" + doEscaparAspas(negPedidoItem.getNegCliente().getNegRota().getId()) + "'" +
                        " AND TABPRECO._id     LIKE '" + doEscaparAspas(negPedidoItem.getIdTabelaDePreco()) + "'" + condicao + notInDeProdutosJaLancados;
                // The same ORDER BY text built above goes in as the last argument.
                cr = perPadrao.doExecutarQuery(tabelas, colunas, condicao, null, null, null, ordenar);
            }
            if (cr != null) {
                // When there are no rows, lista stays null and the method returns null.
                if (cr.moveToFirst()) {
                    lista = new ArrayList<NegPedidoItem>();
                    // Walks the rows by count and advances with moveToNext at the end of each
                    // pass.
                    for (int i = 0; i < cr.getCount(); i++) {
                        // Each row starts from a fresh copy of the template's order, price table,
                        // customer, quantity and discount.
                        NegPedidoItem negPedidoItemNovo = getNewNegPedidoItem(negPedidoItem);

                        NegProduto negProduto = new NegProduto();
                        negProduto.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
                        negProduto.setNegRota(negPedidoItem.getNegCliente().getNegRota());
                        negProduto.setUnidade(cr.getString(cr.getColumnIndexOrThrow("UNIDADE")));
                        negProduto.setIdMarca(cr.getString(cr.getColumnIndexOrThrow("ID_MARCA")));
                        negProduto.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                        negProduto.setReferencia(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA")));
                        negProduto.setIdEmbalagem(cr.getString(cr.getColumnIndexOrThrow("ID_EMBALAGEM")));
                        negProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI"))));
                        negProduto.setIpiPauta(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI_PAUTA"))));
                        negProduto.setPeso(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO"))));
                        negProduto.setIcms(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ICMS"))));
                        negProduto.setBloqueado(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO"))));
                        negProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
                        negProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));

                        // The per-product stock query wins over the ESTOQUE column. The column,
                        // including the floored ready-delivery value, is used only when getEstoque
                        // returns null.
                        String estoque = getEstoque(negProduto);
                        if (estoque == null)
                            estoque = cr.getString(cr.getColumnIndexOrThrow("ESTOQUE"));

                        negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoque));
                        negProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
                        negProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
                        negProduto.setFatorCaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FATOR_CX"))));
                        negProduto.setPontuacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO"))));
                        negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("PARIMP"))));
                        negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
                        negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
                        negProduto.setCodigoEan(cr.getString(cr.getColumnIndexOrThrow("CODIGO_EAN")));
                        negProduto.setNomeMarca(cr.getString(cr.getColumnIndexOrThrow("NOME_MARCA")));
                        negProduto.setNomeEmbalagem(cr.getString(cr.getColumnIndexOrThrow("NOME_EMBALAGEM")));
                        // The same PRECO, including any surcharge, feeds both the minimum unit
                        // price here and the item's unit price below.
                        negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                        // Read with getDouble directly, because DESCONTO is a computed price
                        // rather than a text field.
                        negProduto.setDescontoMax(cr.getDouble(cr.getColumnIndexOrThrow("DESCONTO")));

                        negPedidoItemNovo.setNegProduto(negProduto);
                        negPedidoItemNovo.setImpostos(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IMPOSTO"))));
                        negPedidoItemNovo.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                        negPedidoItemNovo.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));

                        // Runs one history query per result row, so a long result means as many
                        // extra queries.
                        PerPedidoItem perPedidoItem = new PerPedidoItem(context);
                        negPedidoItemNovo.setListaItemHistorico(perPedidoItem.getBuscaNegItemHistorico(context, negPedidoItemNovo));
                        lista.add(negPedidoItemNovo);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
            // Holds the filled list, or null when the cursor was null or had no rows.
            return lista;
        } catch (Exception ex) {
            // Any failure during building, querying or mapping produces the same null as no match.
            return null;
        }
    }

    /**
     * Returns truck stock minus all PEDITEM quantities for the same company, route and product, as
     * text. The LEFT JOIN turns a product with no items into QUANTIDADE − 0. Unlike the
     * ready-delivery column, the result is not floored: truck 5 with 8 pending gives −3. It
     * returns null when no truck row exists or on error.
     */
    private String getEstoque(NegProduto negProduto) {
        String estoque = null;
        try {
            String query = " SELECT EC.QUANTIDADE - SUM(IFNULL(PI.QTDE,0)) AS TOTAL" +
                    "    FROM ESTOQUE_CAMINHAO EC LEFT JOIN PEDITEM PI ON EC.EMP_ID = PI.EMP_ID AND EC.ROTA = PI.ROTA AND EC.PRODUTO = PI.PRODUTO " +
                    "  WHERE EC.EMP_ID LIKE '" + doEscaparAspas(negProduto.getNegRota().getNegEmpresa().getId()) + "' " +
                    "    AND EC.ROTA LIKE '" + doEscaparAspas(negProduto.getNegRota().getId()) + "' " +
                    "    AND EC.PRODUTO LIKE '" + doEscaparAspas(negProduto.getId()) + "' " +
                    "GROUP BY EC.QUANTIDADE";

            // Every filter value is inlined in the query text, so no arguments are passed.
            Cursor cr = perPadrao.doExecutarRawQuery(query, null);
            if (cr != null) {
                // Only the first group's TOTAL is read.
                if (cr.moveToFirst()) {
                    estoque = cr.getString(cr.getColumnIndexOrThrow("TOTAL"));
                }
                cr.close();
            }
        } catch (Exception ex) {
            // Errors are swallowed so that estoque stays null and callers fall back to the stock
            // column.
            ex.getMessage();
        }
        return estoque;
    }


    /**
     * Looks up a single product under the item's company, route and price table and returns the
     * first row as a NegProduto. It returns null when nothing matches or on any error. No ordering
     * is passed, so with several matches the row returned is whichever the query yields first, and
     * only product fields are mapped.
     */
    public NegProduto getBuscaNegProduto(NegPedidoItem negPedidoItem, String tipoBusca, String valorBusca) {
        NegProduto negProduto = null;
        String tabelas = null;
        String[] colunas = null;
        String condicao = "";
        // The default is the bare column; the freight variant below adds the alias PRECO.
        String tipoFrete = "TABPRECO.PRECO";

        if (negPedidoItem.getNegCliente().getTipoFrete().equals("C"))
        {
            if (negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
                tipoFrete = "TABPRECO.VALOR_FRETE1 AS PRECO";
            }
        }

        // Same substring rule as the list search; an empty term adds no filter.
        if (tipoBusca.equals("DESCRICAO")) {
            if (valorBusca.length() == 0)
                condicao = "";
            else
                condicao = " AND PRODUTOS.DESCRICAO LIKE '%" + valorBusca.replace("'", "''") + "%'";
        } else {
            // Unlike the list search there is no zero stripping here, so "0123" does not match the
            // id "123".
            if (valorBusca.length() == 0)
                condicao = "";
            else
                condicao = " AND PRODUTOS._id LIKE '" + valorBusca.replace("'", "''") + "'";
        }
        try {
            tabelas = "TABPRECO, PRODUTOS, GENERICA AS MARCA, GENERICA AS EMBALAGEM";
            colunas = new String[]{"PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO",
                    "PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO",
                    "PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL",
                    "PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE",
                    "PRODUTOS.ICMS\t\t\t\t\t  AS ICMS",
                    "PRODUTOS._id                     AS ID_PRODUTO",
                    "PRODUTOS.MARCA                   AS ID_MARCA",
                    "PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM",
                    tipoFrete,
                    "PRODUTOS.IPI\t\t\t\t\t  AS IPI",
                    "PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA",
                    "PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO",
                    "PRODUTOS.PESO\t\t\t\t\t  AS PESO",
                    "PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO",
                    "PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA",
                    "PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE",
                    "PRODUTOS.QUANTIDADE_MINIMA\t\t  AS QUANTIDADE_MINIMA",
                    "PRODUTOS.QUANTIDADE_MULTIPLA\t  AS QUANTIDADE_MULTIPLA",
                    "PRODUTOS.FATOR_CX                AS FATOR_CX",
                    "PRODUTOS.PARIMP\t\t\t\t  AS PARIMP",
                    "PRODUTOS.CODIGO_EAN              AS CODIGO_EAN",
                    "PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX",
                    "PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",
                    "MARCA.NOME                       AS NOME_MARCA",
                    "EMBALAGEM.NOME                   AS NOME_EMBALAGEM",
            };
            // As in the list search, the search filter is kept by appending the old condicao at
            // the end.
            condicao = "     TABPRECO.EMP_ID  = PRODUTOS.EMP_ID" +
                    "  AND TABPRECO.ROTA    = PRODUTOS.ROTA" +
                    "  AND TABPRECO.PRODUTO = PRODUTOS._id" +
                    "  AND MARCA.EMP_ID = PRODUTOS.EMP_ID" +
                    "  AND MARCA.ROTA = PRODUTOS.ROTA" +
                    "  AND MARCA.TABELA = 7" +
                    "  AND MARCA._id = PRODUTOS.MARCA" +
                    "  AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID" +
                    "  AND EMBALAGEM.ROTA = PRODUTOS.ROTA" +
                    "  AND EMBALAGEM._id = PRODUTOS.EMBALAGEM" +
                    "  AND EMBALAGEM.TABELA = 8" +
                    "  AND TABPRECO.EMP_ID  LIKE '" + doEscaparAspas(negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()) + "'" +
                    " AND TABPRECO.ROTA\t   LIKE '" + doEscaparAspas(negPedidoItem.getNegCliente().getNegRota().getId()) + "'" +
                    " AND TABPRECO._id     LIKE '" + doEscaparAspas(negPedidoItem.getIdTabelaDePreco()) + "'" + condicao;
            // The ORDER BY argument is null, so the order of matches is not fixed.
            Cursor cr = perPadrao.doExecutarQuery(tabelas, colunas, condicao, null, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    negProduto = new NegProduto();
                    negProduto.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
                    negProduto.setNegRota(negPedidoItem.getNegCliente().getNegRota());
                    negProduto.setUnidade(cr.getString(cr.getColumnIndexOrThrow("UNIDADE")));
                    negProduto.setIdMarca(cr.getString(cr.getColumnIndexOrThrow("ID_MARCA")));
                    negProduto.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    negProduto.setReferencia(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA")));
                    negProduto.setIdEmbalagem(cr.getString(cr.getColumnIndexOrThrow("ID_EMBALAGEM")));
                    negProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI"))));
                    negProduto.setIpiPauta(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI_PAUTA"))));
                    negProduto.setPeso(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO"))));
                    negProduto.setIcms(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ICMS"))));
                    negProduto.setBloqueado(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO"))));
                    negProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
                    negProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));

                    // Same rule as in the list search: truck stock from getEstoque, else the
                    // ESTOQUE column.
                    String estoque = getEstoque(negProduto);
                    if (estoque == null)
                        estoque = cr.getString(cr.getColumnIndexOrThrow("ESTOQUE"));

                    negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoque));
                    negProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
                    negProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
                    negProduto.setFatorCaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FATOR_CX"))));
                    negProduto.setPontuacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO"))));
                    negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("PARIMP"))));
                    negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
                    negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
                    negProduto.setCodigoEan(cr.getString(cr.getColumnIndexOrThrow("CODIGO_EAN")));
                    negProduto.setNomeMarca(cr.getString(cr.getColumnIndexOrThrow("NOME_MARCA")));
                    negProduto.setNomeEmbalagem(cr.getString(cr.getColumnIndexOrThrow("NOME_EMBALAGEM")));
                    cr.close();
                }
            }
            // Null when the cursor was null or empty.
            return negProduto;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Copies only the order id, price table, customer, quantity and discount from the template;
     * every other field of the new item keeps NegPedidoItem's defaults.
     */
    private NegPedidoItem getNewNegPedidoItem(NegPedidoItem negPedidoItem) {
        NegPedidoItem negPedidoItemNovo = new NegPedidoItem();
        negPedidoItemNovo.setIdPedido(negPedidoItem.getIdPedido());
        negPedidoItemNovo.setIdTabelaDePreco(negPedidoItem.getIdTabelaDePreco());
        negPedidoItemNovo.setNegCliente(negPedidoItem.getNegCliente());
        negPedidoItemNovo.setQuantidade(negPedidoItem.getQuantidade());
        negPedidoItemNovo.setDesconto(negPedidoItem.getDesconto());
        return negPedidoItemNovo;
    }

    /**
     * Takes any object through String.valueOf, so a null becomes the text "null". Doubling each
     * single quote keeps the value inside its SQL literal; for example, D'AGUA becomes D''AGUA.
     */
    private static String doEscaparAspas(Object valor) {
        return String.valueOf(valor).replace("'", "''");
    }

}
