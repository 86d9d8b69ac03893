package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.zallaza.sfvandroid.negocio.NegMarca;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerPedidoItem {

    PerPadrao perPadrao = null;

    public NegPedidoItem getBuscaNegPedidoItemByEan(Context context, NegPedidoItem negPedidoItem, String codigoEan,
                                                    int tipoCalculoDesconto, boolean converterVlSemIpi, double percDescFabricaFixo,
                                                    double percentualAcrescimoTabPreco, boolean trocarFator) {

        Cursor cursorPedidoItem;
        String customSelect, customField = "TABPRECO.PRECO AS DESCONTO", preco, imposto;
        int tipoArred = 2;
        preco = "TABPRECO.PRECO";
        imposto = "0 AS  IMPOSTO";

        try {
            // Preço com frete por faixa de peso
            if (negPedidoItem.getNegCliente().getTipoFrete().equals("C") &&
                    negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
                    customSelect = "ROUND(TABPRECO.VALOR_FRETE1," + tipoArred + ") AS PRECO";
                    preco = "TABPRECO.VALOR_FRETE1";
            } else {
                customSelect = "ROUND(TABPRECO.PRECO," + tipoArred + ") PRECO";
            }

            // Preço sem IPI
            if (converterVlSemIpi) {
                preco = "TABPRECO.PRECO_FABR";
                customSelect = "ROUND(TABPRECO.PRECO_FABR," + tipoArred + ") PRECO";
                imposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ," + tipoArred + ") AS  IMPOSTO";
            }

            //  Trocando Fator
            if (trocarFator) {
                customSelect = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX)," + tipoArred + ") AS PRECO";
                preco = "(TABPRECO.PRECO / PRODUTOS.FATOR_CX)";
            }

            // Acréscimo sobre o preço
            if (percentualAcrescimoTabPreco > 0) {
                customSelect = "ROUND(" + preco + " + (" + preco + " * " + percentualAcrescimoTabPreco + " / 100)," + tipoArred + ")" +
                        "                   AS PRECO ";
            }

            // Desconto máximo
            if (converterVlSemIpi) {
                customField = "CASE WHEN TABPRECO.DESCONTO < " + percDescFabricaFixo + " " +
                        "THEN " + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100) " +
                        "   ELSE (" + preco + " - (" + preco + " * " + percDescFabricaFixo + " / 100)) - ((" + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)) * " +
                        "(TABPRECO.DESCONTO - " + percDescFabricaFixo + ") / 100) END DESCONTO";
            } else {

                switch (tipoCalculoDesconto) {
                    case 2:
                        customField = preco + " - ( " + preco + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
                        break;

                    case 3:
                    case 6:
                        customField = preco + " - ( " + preco + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
                        break;
                }
            }

            cursorPedidoItem = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS, GENERICA AS MARCA, GENERICA AS EMBALAGEM",
                    new String[]{
                            "PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO",
                            "PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO",
                            "PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL",
                            "PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE",
                            "PRODUTOS.ICMS\t\t\t\t\t  AS ICMS",
                            "PRODUTOS._id                     AS ID_PRODUTO",
                            "PRODUTOS.MARCA                   AS ID_MARCA",
                            "PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM",
                            "TABPRECO.PRECO_FABR              AS PRECO_FABR",
                            customSelect,
                            "PRODUTOS.IPI\t\t\t\t\t  AS IPI",
                            "PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA",
                            "PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO",
                            "PRODUTOS.PESO\t\t\t\t\t  AS PESO",
                            "PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO",
                            "PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA",
                            "PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE",
                            "PRODUTOS.FATOR_CX\t\t\t\t  AS FATOR_CX",
                            "PRODUTOS.QUANTIDADE_MINIMA\t\t  AS QUANTIDADE_MINIMA",
                            "PRODUTOS.QUANTIDADE_MULTIPLA     AS QUANTIDADE_MULTIPLA",
                            imposto,
                            "PRODUTOS.PARIMP\t\t\t\t  AS PARIMP",
                            "PRODUTOS.CODIGO_EAN\t\t\t  AS CODIGO_EAN",
                            "PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX",
                            "PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",
                            "MARCA.NOME                       AS NOME_MARCA",
                            "EMBALAGEM.NOME                   AS NOME_EMBALAGEM",
                            customField
                    },
                    "     TABPRECO.EMP_ID  = PRODUTOS.EMP_ID " +
                            " AND TABPRECO.ROTA    = PRODUTOS.ROTA " +
                            " AND TABPRECO.PRODUTO = PRODUTOS._id " +
                            " AND MARCA.EMP_ID = PRODUTOS.EMP_ID " +
                            " AND MARCA.ROTA = PRODUTOS.ROTA " +
                            " AND MARCA.TABELA = 7 " +
                            " AND MARCA._id = PRODUTOS.MARCA " +
                            " AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID " +
                            " AND EMBALAGEM.ROTA = PRODUTOS.ROTA " +
                            " AND EMBALAGEM._id = PRODUTOS.EMBALAGEM " +
                            " AND EMBALAGEM.TABELA = 8 " +
                            " AND TABPRECO.EMP_ID  LIKE '" + negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId() + "'" +
                            " AND TABPRECO.ROTA\t   LIKE '" + negPedidoItem.getNegCliente().getNegRota().getId() + "'" +
                            " AND TABPRECO._id     LIKE '" + negPedidoItem.getIdTabelaDePreco() + "'" +
                            " AND PRODUTOS.CODIGO_EAN LIKE " + DatabaseUtils.sqlEscapeString(codigoEan), null, null, null, null);

            // Preenche object
            if (cursorPedidoItem != null && cursorPedidoItem.moveToFirst()) {

                NegProduto negProduto = new NegProduto();

                negProduto.setId(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("ID_PRODUTO")));
                negProduto.setNegRota(negPedidoItem.getNegCliente().getNegRota());

                // Textos
                negProduto.setUnidade(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("UNIDADE")));

                negProduto.setIdMarca(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("ID_MARCA")));

                negProduto.setDescricao(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("DESCRICAO")));

                negProduto.setReferencia(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("REFERENCIA")));

                negProduto.setIdEmbalagem(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("ID_EMBALAGEM")));

                // Numerics
                negProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("IPI"))));

                negProduto.setIpiPauta(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("IPI_PAUTA"))));

                negProduto.setPeso(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("PESO"))));

                negProduto.setIcms(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("ICMS"))));

                negProduto.setBloqueado(srvFuncoes.doStrToBoolean
                        (cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("BLOQUEADO"))));

                // Estoque
                String estoquePicking = getEstoque(negProduto);

                negProduto.setEstoque(srvFuncoes.converterStringToDouble((estoquePicking == null ? cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("ESTOQUE")) : estoquePicking)));

                negProduto.setPontuacao(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("PONTUACAO"))));


                negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean
                        (cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("PARIMP"))));

                negProduto.setFatorCaixa(srvFuncoes.converterStringToInt(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("FATOR_CX"))));

                negProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));

                negProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));

                negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));

                negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean
                        (cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));

                negProduto.setDescontoMax(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("DESCONTO"))));

                negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("PRECO"))));

                negProduto.setCodigoEan(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("CODIGO_EAN")));

                negProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean
                        (cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));

                negProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));

                negProduto.setNomeMarca(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("NOME_MARCA")));

                negProduto.setNomeEmbalagem(cursorPedidoItem.getString(cursorPedidoItem.getColumnIndexOrThrow("NOME_EMBALAGEM")));

                // Atualiza o object do item do pedido
                negPedidoItem.setNegProduto(negProduto);

                negPedidoItem.setValorUnitario(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("PRECO"))));

                negPedidoItem.setValorFabrica(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("PRECO_FABR"))));

                negPedidoItem.setImpostos(srvFuncoes.converterStringToDouble(cursorPedidoItem.getString
                        (cursorPedidoItem.getColumnIndexOrThrow("IMPOSTO"))));

                //Preenche o Object Lista com o Historico do Item de Pedido atual
                negPedidoItem.setListaItemHistorico(getBuscaNegItemHistorico(context, negPedidoItem));

            } else {
                negPedidoItem = null;
            }

        } catch (Exception e) {
            negPedidoItem = null;
        }

        return negPedidoItem;
    }

    public List<NegMarca> getListaDeMarcas(Context context, NegRota negRota, int ordenadoPor, String tabPrecoId) {

        List<NegMarca> listaNegMarca = new ArrayList<>();

        PerPadrao perPadrao = new PerPadrao(context);
        Cursor cursorItens;
        NegMarca negMarca;
        String orderBy = "G.NOME";

        if (ordenadoPor == 1)
            orderBy = "substr('0000000000' || G._id, -10, 10)";

        try {
            cursorItens = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T",
                    new String[]{
                            "G._id AS _id",
                            "G.NOME AS NOME "
                    },
                    "     G.EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'" +
                            " AND G.ROTA   LIKE '" + negRota.getId() + "'" +
                            " AND G.TABELA LIKE '7' " +
                            " AND P.MARCA = G._id " +
                            " AND P.EMP_ID = G.EMP_ID " +
                            " AND T.EMP_ID  = P.EMP_ID " +
                            " AND T.ROTA    = P.ROTA " +
                            " AND T.PRODUTO = P._id " +
                            " AND T._id     LIKE '" + tabPrecoId + "'" +
                            " AND P.ROTA = G.ROTA " +
                            "GROUP BY G._id, G.NOME ", null, null, null, orderBy);

            if (cursorItens != null && cursorItens.moveToFirst()) {

                for (int a = 0; a < cursorItens.getCount(); a++) {

                    negMarca = new NegMarca();

                    negMarca.setNegRota(negRota);

                    negMarca.setId(cursorItens.getString(cursorItens.getColumnIndexOrThrow("_id")));

                    negMarca.setDescricao(cursorItens.getString(cursorItens.getColumnIndexOrThrow("NOME")));

                    listaNegMarca.add(negMarca);

                    cursorItens.moveToNext();
                }
                cursorItens.close();
            }

        } catch (Exception e) {
            listaNegMarca = null;
        }
        return listaNegMarca;
    }

    public List<NegMarca> getListaDeMarcasManifesto(Context context, NegRota negRota, int ordenadoPor, String tabPrecoId) {

        List<NegMarca> listaNegMarca = new ArrayList<>();

        PerPadrao perPadrao = new PerPadrao(context);
        Cursor cursorItens;
        NegMarca negMarca;
        String orderBy = "G.NOME";

        if (ordenadoPor == 1)
            orderBy = "substr('0000000000' || G._id, -10, 10)";

        try {
            cursorItens = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T, ESTOQUE_CAMINHAO E",
                    new String[]{
                            "G._id AS _id",
                            "G.NOME AS NOME "
                    },
                    "     G.EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'" +
                            " AND G.ROTA   LIKE '" + negRota.getId() + "'" +
                            " AND G.TABELA LIKE '7' " +
                            " AND P.MARCA = G._id " +
                            " AND P.EMP_ID = G.EMP_ID " +
                            " AND P.EMP_ID = E.EMP_ID " +
                            " AND P.ROTA = E.ROTA " +
                            " AND P._id = E.PRODUTO " +
                            " AND T.EMP_ID  = P.EMP_ID " +
                            " AND T.ROTA    = P.ROTA " +
                            " AND T.PRODUTO = P._id " +
                            " AND T._id     LIKE '" + tabPrecoId + "'" +
                            " AND P.ROTA = G.ROTA " +
                            "GROUP BY G._id, G.NOME ", null, null, null, orderBy);

            if (cursorItens != null && cursorItens.moveToFirst()) {

                for (int a = 0; a < cursorItens.getCount(); a++) {

                    negMarca = new NegMarca();

                    negMarca.setNegRota(negRota);

                    negMarca.setId(cursorItens.getString(cursorItens.getColumnIndexOrThrow("_id")));

                    negMarca.setDescricao(cursorItens.getString(cursorItens.getColumnIndexOrThrow("NOME")));

                    listaNegMarca.add(negMarca);

                    cursorItens.moveToNext();
                }
                cursorItens.close();
            }

        } catch (Exception e) {
            listaNegMarca = null;
        }
        return listaNegMarca;
    }

    public List<NegMarca> getListaDeMarcasUltimoPedido(Context context, NegRota negRota, int ordenadoPor, String tabPrecoId, String clienteId, String pedidoId) {

        List<NegMarca> listaNegMarca = new ArrayList<>();

        PerPadrao perPadrao = new PerPadrao(context);
        Cursor cursorItens;
        NegMarca negMarca;
        String orderBy = "G.NOME";

        if (ordenadoPor == 1)
            orderBy = "substr('0000000000' || G._id, -10, 10)";

        try {
            cursorItens = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T, HISTPEDITEM HIST",
                    new String[]{
                            "G._id AS _id",
                            "G.NOME AS NOME "
                    },
                    "     G.EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'" +
                            " AND G.ROTA   LIKE '" + negRota.getId() + "'" +
                            " AND G.TABELA LIKE '7' " +
                            " AND P.MARCA = G._id " +
                            " AND P.EMP_ID = G.EMP_ID " +
                            " AND P.EMP_ID = HIST.EMP_ID " +
                            " AND P.ROTA = HIST.ROTA " +
                            " AND P._id = HIST.PRODUTO " +
                            " AND HIST.CLIENTE LIKE '" + clienteId + "'" +
                            " AND HIST.PEDIDO LIKE '" + pedidoId + "'" +
                            " AND T.EMP_ID  = P.EMP_ID " +
                            " AND T.ROTA    = P.ROTA " +
                            " AND T.PRODUTO = P._id " +
                            " AND T._id     LIKE '" + tabPrecoId + "'" +
                            " AND P.ROTA = G.ROTA " +
                            "GROUP BY G._id, G.NOME ", null, null, null, orderBy);

            if (cursorItens != null && cursorItens.moveToFirst()) {

                for (int a = 0; a < cursorItens.getCount(); a++) {

                    negMarca = new NegMarca();

                    negMarca.setNegRota(negRota);

                    negMarca.setId(cursorItens.getString(cursorItens.getColumnIndexOrThrow("_id")));

                    negMarca.setDescricao(cursorItens.getString(cursorItens.getColumnIndexOrThrow("NOME")));

                    listaNegMarca.add(negMarca);

                    cursorItens.moveToNext();
                }
                cursorItens.close();
            }

        } catch (Exception e) {
            listaNegMarca = null;
        }
        return listaNegMarca;
    }

    public List<NegMarca> getListaDeMarcas(Context context, NegRota negRota, int ordenadoPor) {

        List<NegMarca> listaNegMarca = new ArrayList<>();

        PerPadrao perPadrao = new PerPadrao(context);
        Cursor cursorItens;
        NegMarca negMarca;
        String orderBy = "G.NOME";

        if (ordenadoPor == 1)
            orderBy = "substr('0000000000' || G._id, -10, 10)";

        try {

            cursorItens = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T",
                    new String[]{
                            "G._id AS _id",
                            "G.NOME AS NOME "
                    },
                    "     G.EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'" +
                            " AND G.ROTA   LIKE '" + negRota.getId() + "'" +
                            " AND G.TABELA LIKE '7' " +
                            " AND P.MARCA = G._id " +
                            " AND P.EMP_ID = G.EMP_ID " +
                            " AND T.EMP_ID  = P.EMP_ID " +
                            " AND T.ROTA    = P.ROTA " +
                            " AND T.PRODUTO = P._id " +
                            " AND P.ROTA = G.ROTA " +
                            "GROUP BY G._id, G.NOME ", null, null, null, orderBy);

            if (cursorItens != null && cursorItens.moveToFirst()) {

                for (int a = 0; a < cursorItens.getCount(); a++) {

                    negMarca = new NegMarca();

                    negMarca.setNegRota(negRota);

                    negMarca.setId(cursorItens.getString(cursorItens.getColumnIndexOrThrow("_id")));

                    negMarca.setDescricao(cursorItens.getString(cursorItens.getColumnIndexOrThrow("NOME")));

                    listaNegMarca.add(negMarca);

                    cursorItens.moveToNext();
                }
                cursorItens.close();
            }

        } catch (Exception e) {
            listaNegMarca = null;
        }
        return listaNegMarca;
    }
}
