package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import br.com.zallaza.sfvandroid.negocio.NegEmbalagem;
import br.com.zallaza.sfvandroid.negocio.NegMarca;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerPedidoItem {

    PerPadrao perPadrao = null;

    public List<NegPedidoItem> getBuscaNegPedidoItemByMarcaEmbalagemUltimoPedido(Context context, NegPedidoItem negPedidoItem, NegMarca negMarca, NegEmbalagem negEmbalagem, String notInProdutos, int ordenaPorCodigo, int tipoErp, int tipoDesconto, NegParametroSistema parametroSistema, double percDescFabrica, double percAcrescimo, String idUltimoPedido, boolean verificaCaminhao, boolean trocaFator) {

        List<NegPedidoItem> lista = null;
        String idMarca, idEmbalagem, ordenar, tipoFrete, desconto, imposto, preco;
        Cursor cr;

        if(negMarca == null){
            idMarca = "";
        }
        else{
            idMarca = " AND PRODUTOS.MARCA     LIKE '" + negMarca.getId() + "'";
        }
        if(negEmbalagem == null){
            idEmbalagem = "";
        }
        else{
            idEmbalagem = " AND PRODUTOS.EMBALAGEM LIKE '" + negEmbalagem.getId() + "'";
        }

        tipoFrete = "ROUND(TABPRECO.PRECO,2) PRECO";
        ordenar = "PRODUTOS.DESCRICAO";
        imposto = "0 AS  IMPOSTO";
        desconto = "TABPRECO.PRECO AS DESCONTO";
        preco = "TABPRECO.PRECO";

        if(trocaFator){
            tipoFrete = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
            preco = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
        }

        if(ordenaPorCodigo == 1 && tipoErp == 1){
            ordenar = "CAST(PRODUTOS._id AS INT)";
        }
        if(ordenaPorCodigo == 1 && tipoErp != 1){
            ordenar = "PRODUTOS._id";
        }
        if(negPedidoItem.getNegCliente().getTipoFrete().equals("C") && negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0){
            tipoFrete = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
            preco = "TABPRECO.VALOR_FRETE1";

            if(trocaFator){
                tipoFrete = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
                preco = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
            }

        }

        if(parametroSistema.isCalculoPeloPrecoFabrica()){
            preco = "TABPRECO.PRECO_FABR";
            tipoFrete = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            imposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
        }
        if(percAcrescimo > 0){
            tipoFrete = "ROUND(" + preco + " + (" + preco + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";
        }
        if(notInProdutos.length() > 0){
            notInProdutos = " AND PRODUTOS._id NOT IN (" + notInProdutos + ")";
        }
        if(parametroSistema.isFlexivelPorCanal()){
            desconto = "CASE WHEN TABPRECO.DESCONTO < " + percDescFabrica + " THEN " + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)    ELSE " + "(" + preco + " - (" + preco + " * " + percDescFabrica + " / 100)) - ((" + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + percDescFabrica + ") / 100) END DESCONTO";
        }
        else if(tipoDesconto == 2){
            desconto = preco + " - ( " + preco + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
        }
        else if(tipoDesconto == 3 || tipoDesconto == 6){
            desconto = preco + " - ( " + preco + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
        }

        try{
            cr = this.perPadrao.doExecutarQuery("TABPRECO, PRODUTOS, GENERICA AS MARCA, GENERICA AS EMBALAGEM, HISTPEDITEM AS HIST",
                    new String[]{
                            "PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO"
                            , "PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO"
                            , "PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL"
                            , "PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE"
                            , "PRODUTOS.ICMS\t\t\t\t\t  AS ICMS"
                            , "PRODUTOS._id                     AS ID_PRODUTO"
                            , "TABPRECO.PRECO_FABR              AS PRECO_FABR"
                            , "PRODUTOS.MARCA                   AS ID_MARCA"
                            , "PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM"
                            , tipoFrete
                            , "PRODUTOS.IPI\t\t\t\t\t  AS IPI"
                            , "PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA"
                            , "PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO"
                            , "PRODUTOS.PESO\t\t\t\t\t  AS PESO"
                            , "PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO"
                            , "PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA"
                            , "PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE"
                            , "PRODUTOS.FATOR_CX\t\t\t\t  AS FATOR_CX"
                            , "PRODUTOS.QUANTIDADE_MINIMA\t\t  AS QUANTIDADE_MINIMA"
                            , "PRODUTOS.QUANTIDADE_MULTIPLA\t  AS QUANTIDADE_MULTIPLA"
                            , "PRODUTOS.PARIMP\t\t\t\t  AS PARIMP"
                            , "PRODUTOS.CODIGO_EAN\t\t\t  AS CODIGO_EAN"
                            , "MARCA.NOME                       AS NOME_MARCA"
                            , "PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX"
                            , "PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME"
                            , imposto
                            , "EMBALAGEM.NOME                   AS NOME_EMBALAGEM"
                            , desconto}
                    , "     TABPRECO.EMP_ID  = PRODUTOS.EMP_ID " +
                            " AND TABPRECO.ROTA    = PRODUTOS.ROTA " +
                            " AND TABPRECO.PRODUTO = PRODUTOS._id " +
                            " AND MARCA.EMP_ID = PRODUTOS.EMP_ID " +
                            " AND MARCA.ROTA = PRODUTOS.ROTA " +
                            " AND PRODUTOS.EMP_ID = HIST.EMP_ID " +
                            " AND PRODUTOS.ROTA = HIST.ROTA " +
                            " AND PRODUTOS._id = HIST.PRODUTO " +
                            " AND MARCA.TABELA = 7 " +
                            " AND MARCA._id = PRODUTOS.MARCA " +
                            " AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID " +
                            " AND EMBALAGEM.ROTA = PRODUTOS.ROTA " +
                            " AND EMBALAGEM._id = PRODUTOS.EMBALAGEM " +
                            " AND EMBALAGEM.TABELA = 8 " +
                            " AND TABPRECO.EMP_ID   LIKE '" + negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId() + "'" +
                            " AND TABPRECO.ROTA\t    LIKE '" + negPedidoItem.getNegCliente().getNegRota().getId() + "'" +
                            " AND TABPRECO._id      LIKE '" + negPedidoItem.getIdTabelaDePreco() + "'" +
                            " AND HIST.PEDIDO   LIKE '" + idUltimoPedido + "'" +
                            " AND HIST.CLIENTE  LIKE '" + negPedidoItem.getNegCliente().getId() + "'" +
                            idMarca +
                            idEmbalagem +
                            notInProdutos, null, null, null, ordenar);
            if(cr != null){
                if(cr.moveToFirst()){
                    lista = new ArrayList<NegPedidoItem>();
                    for(int i = 0; i < cr.getCount(); i++){
                        NegPedidoItem negPedidoItemNovo;
                        negPedidoItemNovo = this.getNewNegPedidoItem(negPedidoItem);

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
                        negProduto.setUtilizaUnidadeAuxiliar((srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_QTDE_AUX")))));
                        negProduto.setFatorPesoVolume((srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FATOR_PESO_VOLUME")))));
                        String estoque;
                        if(verificaCaminhao){
                            estoque = this.getEstoque(negProduto);
                        }else{
                            estoque = this.getEstoqueUltimoPedido(negProduto, idUltimoPedido);
                        }
                        negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoque ==null ? cr.getString(cr.getColumnIndexOrThrow("ESTOQUE")) : estoque));
                        negProduto.setPontuacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO"))));
                        negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("PARIMP"))));
                        negProduto.setFatorCaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FATOR_CX"))));
                        negProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
                        negProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
                        negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
                        negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
                        negProduto.setDescontoMax(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))));
                        negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                        negProduto.setCodigoEan(cr.getString(cr.getColumnIndexOrThrow("CODIGO_EAN")));
                        negProduto.setNomeMarca(cr.getString(cr.getColumnIndexOrThrow("NOME_MARCA")));
                        negProduto.setNomeEmbalagem(cr.getString(cr.getColumnIndexOrThrow("NOME_EMBALAGEM")));
                        negPedidoItemNovo.setNegProduto(negProduto);
                        negPedidoItemNovo.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                        negPedidoItemNovo.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
                        negPedidoItemNovo.setImpostos(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IMPOSTO"))));
                        // o histórico é buscado apenas para os 100 primeiros itens
                        if(i<100){
                            negPedidoItemNovo.setListaItemHistorico(getBuscaNegItemHistorico(context, negPedidoItemNovo));
                        }
                        lista.add(negPedidoItemNovo);
                        cr.moveToNext();
                    }
                }
                cr.close();
            }
        }catch(Exception e){
            lista = null;
        }

        return lista;
    }

}
