package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import br.com.zallaza.sfvandroid.negocio.NegEmbalagem;
import br.com.zallaza.sfvandroid.negocio.NegMarca;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads order items for the sales screen from the local SQLite tables, assembling the SQL text
 * from the order's client, route and system parameters.
 */
public class PerPedidoItem {
    PerPadrao perPadrao;

    /**
     * Lists priced products from the truck-stock table (ESTOQUE_CAMINHAO), filtered by brand,
     * package and an exclusion list. Returns null when no row matches or any exception is caught,
     * never an empty list. notInProdutos must not be null, and the client and route chain of
     * negPedidoItem must be set: both are read before the try block.
     */
    public List<NegPedidoItem> getBuscaNegPedidoItemByMarcaEmbalagemManifesto(Context ctx, NegPedidoItem negPedidoItem,
                                                                              NegMarca negMarca,
                                                                              NegEmbalagem negEmbalagem,
                                                                              String notInProdutos,
                                                                              int ordenaPorCodigo,
                                                                              int tipoErp,
                                                                              int tipoDesconto,
                                                                              NegParametroSistema negParametroSistema,
                                                                              double percDescFabrica,
                                                                              double percAcrescimo,
                                                                              boolean trocaFator) {
        Cursor cursor;
        List<NegPedidoItem> negPedidoItems = null;
        String marca = "";
        String embalagem = "";

        // A null brand or package adds no filter, so every brand or package is listed.
        if (negMarca == null)
            marca = "";
        else
            marca = " AND PRODUTOS.MARCA     LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(negMarca.getId()));

        if (negEmbalagem != null)
            embalagem = " AND PRODUTOS.EMBALAGEM LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(negEmbalagem.getId()));

        String preco = "ROUND(TABPRECO.PRECO,2) PRECO";
        String order = "PRODUTOS.DESCRICAO";
        String fImpostos = "0 AS  IMPOSTO";
        // By default DESCONTO is the raw TABPRECO.PRECO, whatever trocaFator, freight or
        // factory-price settings pick below.
        String fDesconto = "TABPRECO.PRECO AS DESCONTO";
        String fPreco = "TABPRECO.PRECO";

        // Price per unit instead of per box
        if (trocaFator) {
            // Unit price is the box price divided by FATOR_CX, e.g. 24.00 / 12 = 2.00. SQLite
            // gives NULL when FATOR_CX is 0.
            preco = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
            fPreco = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
        }

        // Casting the id sorts numerically, so 9 comes before 10. Without the cast, text order
        // puts "10" before "9".
        if (tipoErp == 1 && ordenaPorCodigo == 1)
            order = "CAST(PRODUTOS._id AS INT)";

        if (tipoErp != 1 && ordenaPorCodigo == 1)
            order = "PRODUTOS._id";

        // For freight type "C" with a weight band on the route, the freight price column replaces
        // the normal price, still divided per unit when trocaFator is set.
        if (negPedidoItem.getNegCliente().getTipoFrete().equals("C") && negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
            preco = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
            fPreco = "TABPRECO.VALOR_FRETE1";
            if (trocaFator) {
                preco = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
                fPreco = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
            }
        }

        // This runs after the freight and per-unit choices and overrides both. Tax then becomes
        // the gap between list and factory price, e.g. 12.50 - 10.00 = 2.50.
        if (negParametroSistema.isCalculoPeloPrecoFabrica()) {
            fPreco = "TABPRECO.PRECO_FABR";
            preco = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            fImpostos = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
        }

        // The markup applies to fPreco, so it stacks on whichever base was chosen above. Example:
        // 10.00 with 5 gives 10.00 + 10.00 * 5 / 100 = 10.50. DESCONTO and IMPOSTO do not include
        // it.
        if (percAcrescimo > 0)
            preco = "ROUND(" + fPreco + " + (" + fPreco + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";

        // An empty list leaves notInProdutos as "", which adds nothing to the WHERE clause.
        if (notInProdutos.length() > 0)
            notInProdutos = " AND PRODUTOS._id NOT IN (" + getListaSql(notInProdutos) + ")";

        // MARCA and EMBALAGEM are both aliases of GENERICA, told apart only by TABELA 7 and 8. The
        // CAMINHAO join limits results to products that have a truck-stock row. In LIKE, % and _
        // inside an id act as wildcards.
        String where = "     TABPRECO.EMP_ID  = PRODUTOS.EMP_ID"
                + " AND TABPRECO.ROTA    = PRODUTOS.ROTA"
                + " AND TABPRECO.PRODUTO = PRODUTOS._id"
                + " AND MARCA.EMP_ID = PRODUTOS.EMP_ID"
                + " AND MARCA.ROTA = PRODUTOS.ROTA"
                + " AND PRODUTOS.EMP_ID = CAMINHAO.EMP_ID"
                + " AND PRODUTOS.ROTA = CAMINHAO.ROTA"
                + " AND PRODUTOS._id = CAMINHAO.PRODUTO"
                + " AND MARCA.TABELA = 7"
                + " AND MARCA._id = PRODUTOS.MARCA"
                + " AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID"
                + " AND EMBALAGEM.ROTA = PRODUTOS.ROTA"
                + " AND EMBALAGEM._id = PRODUTOS.EMBALAGEM"
                + " AND EMBALAGEM.TABELA = 8"
                + " AND TABPRECO.EMP_ID  LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()))
                + " AND TABPRECO.ROTA    LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(negPedidoItem.getNegCliente().getNegRota().getId()))
                + " AND TABPRECO._id     LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(negPedidoItem.getIdTabelaDePreco()))
                + marca
                + embalagem
                + notInProdutos;


        // Within the factory percentage, the table discount applies directly. Above it, the price
        // drops by the factory percentage, minus the excess share of the discounted price.
        // Example: price 100, DESCONTO 10, factory 5 gives 95 - 90 * 5 / 100 = 90.5. With DESCONTO
        // 3 it gives 97.
        if (negParametroSistema.isFlexivelPorCanal())
            fDesconto = "CASE " +
                    "WHEN TABPRECO.DESCONTO < " + percDescFabrica + " " +
                    "THEN " + fPreco + " - (" + fPreco + " * TABPRECO.DESCONTO / 100) " +
                    " " +
                    "ELSE " +
                    "(" + fPreco + " - (" + fPreco + " * " + percDescFabrica + " / 100)) - (" +
                    "(" + fPreco + " - (" + fPreco + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + percDescFabrica + ") / 100" +
                    ") " +
                    "END " +
                    "DESCONTO";
        else if (tipoDesconto == 2)
            fDesconto = fPreco + " - ( " + fPreco + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
        else if (tipoDesconto == 3 || tipoDesconto == 6)
            fDesconto = fPreco + " - ( " + fPreco + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";

        try {
            cursor = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS, GENERICA AS MARCA, GENERICA AS EMBALAGEM, ESTOQUE_CAMINHAO AS CAMINHAO", new String[]{"PRODUTOS.BLOQUEADO						  AS BLOQUEADO",
                            "PRODUTOS.DESCRICAO						  AS DESCRICAO",
                            "PRODUTOS.DIGITA_QTDE_DECIMAL			  AS DIGITA_QUANTIDADE_DECIMAL",
                            "PRODUTOS.ESTOQUE							  AS ESTOQUE",
                            "PRODUTOS.ICMS							  AS ICMS",
                            "PRODUTOS._id                             AS ID_PRODUTO",
                            "TABPRECO.PRECO_FABR			    	  AS PRECO_FABR",
                            "PRODUTOS.MARCA                           AS ID_MARCA",
                            "PRODUTOS.EMBALAGEM                       AS ID_EMBALAGEM",
                            preco,
                            "PRODUTOS.IPI							  AS IPI",
                            "PRODUTOS.IPI_PAUTA						  AS IPI_PAUTA",
                            "PRODUTOS.PERCENTUAL_BONIFICACAO		  AS PERCENTUAL_BONIFICACAO",
                            "PRODUTOS.PESO							  AS PESO",
                            "PRODUTOS.PONTUACAO						  AS PONTUACAO",
                            "PRODUTOS.REFERENCIA					  AS REFERENCIA",
                            "PRODUTOS.UNIDADE						  AS UNIDADE",
                            "PRODUTOS.FATOR_CX						  AS FATOR_CX",
                            "PRODUTOS.QUANTIDADE_MINIMA				  AS QUANTIDADE_MINIMA",
                            "PRODUTOS.QUANTIDADE_MULTIPLA			  AS QUANTIDADE_MULTIPLA",
                            "PRODUTOS.PARIMP						  AS PARIMP",
                            "PRODUTOS.CODIGO_EAN					  AS CODIGO_EAN",
                            "MARCA.NOME                               AS NOME_MARCA",
                            "PRODUTOS.UTILIZA_QTDE_AUX				  AS UTILIZA_QTDE_AUX",
                            "PRODUTOS.FATOR_PESO_VOLUME               AS FATOR_PESO_VOLUME",
                            fImpostos,
                            "EMBALAGEM.NOME                           AS NOME_EMBALAGEM",
                            fDesconto
                    },
                    where,
                    null,
                    null,
                    order);

            if (cursor != null && cursor.moveToFirst()) {
                negPedidoItems = new ArrayList<NegPedidoItem>();

                for (int index = 0; index < cursor.getCount(); index++) {
                    NegPedidoItem negPedidoItemTemp = getNewNegPedidoItem(negPedidoItem);

                    NegProduto negProduto = new NegProduto();
                    negProduto.setId(cursor.getString(cursor.getColumnIndexOrThrow("ID_PRODUTO")));
                    negProduto.setNegRota(negPedidoItem.getNegCliente().getNegRota());
                    negProduto.setUnidade(cursor.getString(cursor.getColumnIndexOrThrow("UNIDADE")));
                    negProduto.setIdMarca(cursor.getString(cursor.getColumnIndexOrThrow("ID_MARCA")));
                    negProduto.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO")));
                    negProduto.setReferencia(cursor.getString(cursor.getColumnIndexOrThrow("REFERENCIA")));
                    negProduto.setIdEmbalagem(cursor.getString(cursor.getColumnIndexOrThrow("ID_EMBALAGEM")));
                    negProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("IPI"))));
                    negProduto.setIpiPauta(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("IPI_PAUTA"))));
                    negProduto.setPeso(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PESO"))));
                    negProduto.setIcms(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("ICMS"))));
                    negProduto.setBloqueado(srvFuncoes.doStrToBoolean(cursor.getString(cursor.getColumnIndexOrThrow("BLOQUEADO"))));
                    negProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(cursor.getString(cursor.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
                    negProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));
                    // A non-null manifest stock replaces the ESTOQUE column value.
                    String estoqueManifesto = getEstoqueManifesto(negProduto);
                    negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoqueManifesto == null ? cursor.getString(cursor.getColumnIndexOrThrow("ESTOQUE")) : estoqueManifesto));
                    negProduto.setPontuacao(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PONTUACAO"))));
                    negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cursor.getString(cursor.getColumnIndexOrThrow("PARIMP"))));
                    negProduto.setFatorCaixa(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("FATOR_CX"))));
                    negProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
                    negProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
                    negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
                    negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cursor.getString(cursor.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
                    // DESCONTO holds a price after discount, not a percentage.
                    negProduto.setDescontoMax(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("DESCONTO"))));
                    // The same PRECO column sets both the product's minimum unit value and the
                    // item's unit value.
                    negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PRECO"))));
                    negProduto.setCodigoEan(cursor.getString(cursor.getColumnIndexOrThrow("CODIGO_EAN")));
                    negProduto.setNomeMarca(cursor.getString(cursor.getColumnIndexOrThrow("NOME_MARCA")));
                    negProduto.setNomeEmbalagem(cursor.getString(cursor.getColumnIndexOrThrow("NOME_EMBALAGEM")));

                    negPedidoItemTemp.setNegProduto(negProduto);
                    negPedidoItemTemp.setValorUnitario(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PRECO"))));
                    negPedidoItemTemp.setValorFabrica(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PRECO_FABR"))));
                    negPedidoItemTemp.setImpostos(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("IMPOSTO"))));
                    // Only the first 100 rows get a history list. Later items keep whatever
                    // getNewNegPedidoItem gave them.
                    if (index < 100) {
                        negPedidoItemTemp.setListaItemHistorico(getBuscaNegItemHistorico(ctx, negPedidoItemTemp));
                    }
                    negPedidoItems.add(negPedidoItemTemp);
                    cursor.moveToNext();
                }

                cursor.close();
            }
            return (negPedidoItems);
        } catch (Exception e) {
            return (null);
        }
    }

    /**
     * Rebuilds a comma list as SQL literals. A surrounding pair of single quotes is stripped and
     * doubled quotes are undone before re-escaping, so already-quoted input is not quoted twice.
     * Example: "'12', 34" becomes '12','34'.
     */
    private static String getListaSql(String lista) {
        StringBuilder sb = new StringBuilder();
        for (String item : lista.split(",")) {
            String valor = item.trim();
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'"))
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            if (sb.length() > 0)
                sb.append(",");
            sb.append(DatabaseUtils.sqlEscapeString(valor));
        }
        return sb.toString();
    }

}
