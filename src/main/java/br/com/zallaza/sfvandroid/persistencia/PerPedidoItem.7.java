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

public class PerPedidoItem {

    PerPadrao perPadrao = null;

    public List<NegPedidoItem> getBuscaNegPedidoItemByKit(Context context, NegPedidoItem negPedidoItem, String notInProdutos, int tipoDesconto, String idKit, NegParametroSistema parametroSistema, double percDescFabrica, double percAcrescimo) {
        String preco = "TABPRECO.PRECO";
        String tipoFrete = "ROUND(TABPRECO.PRECO,2) PRECO";

        String ordenar ="PEDKIT.PRODUTO";
        String desconto = "TABPRECO.PRECO AS DESCONTO";
        String imposto ="0 AS  IMPOSTO";

        if (negPedidoItem.getNegCliente().getTipoFrete().equals("C") &&
                negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
            tipoFrete = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
            preco ="TABPRECO.VALOR_FRETE1";
        }

        if(parametroSistema.isCalculoPeloPrecoFabrica()) {
            preco = "TABPRECO.PRECO_FABR";
            tipoFrete = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            imposto="ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
        }

        if(percAcrescimo > 0.0){
            tipoFrete = "ROUND(" + preco + " + (" + preco +" * " + percAcrescimo + " / 100),2)                   AS PRECO ";
        }

        if (notInProdutos.length() > 0) {
            notInProdutos = " AND PRODUTOS._id NOT IN (" + notInProdutos + ")";
        }

        if(parametroSistema.isFlexivelPorCanal()){
            desconto = "CASE WHEN TABPRECO.DESCONTO < " + percDescFabrica + " " +
                       "THEN " + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)" +
                       "    ELSE (" + preco + " - (" + preco + " * " + percDescFabrica + " / 100)) - ((" + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + percDescFabrica + ") / 100) " +
                       "END DESCONTO";
        } else if (tipoDesconto == 2) {
            desconto = preco + " - ( " + preco +
                    " * TABPRECO.DESCONTO / 100) AS DESCONTO";

        } else if ((tipoDesconto == 3)
                || (tipoDesconto == 6)) {
            desconto = preco + " - ( " + preco +
                    " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
        }

        Cursor cr = null;

        try {
            cr = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS, PEDKIT, GENERICA AS MARCA, GENERICA AS EMBALAGEM",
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
                            tipoFrete,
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
                            "MARCA.NOME                       AS NOME_MARCA",
                            "EMBALAGEM.NOME                   AS NOME_EMBALAGEM",
                            imposto,
                            "PEDKIT.QUANTIDADE\t\t\t\t  AS QUANTIDADE",
                            desconto},
                    " TABPRECO.EMP_ID              \t= PRODUTOS.EMP_ID " +
                    " AND TABPRECO.ROTA    \t\t\t= PRODUTOS.ROTA " +
                    " AND TABPRECO.PRODUTO \t\t\t= PRODUTOS._id " +
                    " AND PEDKIT.EMP_ID  \t\t\t= PRODUTOS.EMP_ID " +
                    " AND PEDKIT.ROTA_ID    \t\t= PRODUTOS.ROTA " +
                    " AND PEDKIT.PRODUTO \t\t\t= PRODUTOS._id " +
                    " AND MARCA.EMP_ID \t\t\t\t= PRODUTOS.EMP_ID " +
                    " AND MARCA.ROTA \t\t\t\t= PRODUTOS.ROTA " +
                    " AND MARCA.TABELA \t\t\t\t= 7 " +
                    " AND MARCA._id \t\t\t\t= PRODUTOS.MARCA " +
                    " AND EMBALAGEM.EMP_ID \t\t\t= PRODUTOS.EMP_ID " +
                    " AND EMBALAGEM.ROTA \t\t\t= PRODUTOS.ROTA " +
                    " AND EMBALAGEM._id \t\t\t= PRODUTOS.EMBALAGEM " +
                    " AND EMBALAGEM.TABELA \t\t\t= 8 " +
                    " AND PEDKIT.PEDIDO \t        LIKE '" + idKit + "'" +
                    " AND TABPRECO.EMP_ID  \t\t\tLIKE '" + negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId() + "'" +
                    " AND TABPRECO.ROTA\t  \t \t\tLIKE '" + negPedidoItem.getNegCliente().getNegRota().getId() + "'" +
                    " AND TABPRECO._id     \t\t\tLIKE '" + negPedidoItem.getIdTabelaDePreco() + "'" +
                    notInProdutos,
                    null, null, null, ordenar);
            List<NegPedidoItem> lista = null;

            if ((cr != null) && (cr.moveToFirst())) {
                lista = new ArrayList<>();
                for (int i = 0; i < cr.getCount(); i++) {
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
                    // Falls back to the stock stored on the product row when no other stock is found
                    String estoque = getEstoque(negProduto);
                    if (estoque == null) {
                        estoque = cr.getString(cr.getColumnIndexOrThrow("ESTOQUE"));
                    }
                    negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoque));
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

                    negPedidoItemNovo.setImpostos(
                            srvFuncoes.converterStringToDouble(
                                    cr.getString(cr.getColumnIndexOrThrow("IMPOSTO"))
                            ));

                    negPedidoItemNovo.setQuantidade(cr.getDouble(cr.getColumnIndexOrThrow("QUANTIDADE")));
                    negPedidoItemNovo.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                    negPedidoItemNovo.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
                    negPedidoItemNovo.setListaItemHistorico(getBuscaNegItemHistorico(context, negPedidoItemNovo));

                    lista.add(negPedidoItemNovo);
                    cr.moveToNext();
                }
                cr.close();
            }

            return lista;
        } catch (Exception erro) {
            return null;
        }
    }

    public List<String> getKitsProntos(NegCliente negCliente) {
        List<String> lista = new ArrayList<String>();

        try {

            Cursor cr = perPadrao.doExecutarQuery("PEDKIT", new String[]{"DISTINCT PEDIDO AS KIT"},
                    "     EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND ROTA_ID LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND UTILIZADO = ''",
                    null,
                    null,
                    null,
                    null);

            if ((cr != null) && (cr.moveToFirst())) {
                for (int i = 0; i < cr.getCount(); i++) {
                    lista.add(cr.getString(cr.getColumnIndexOrThrow("KIT")));
                    cr.moveToNext();
                }
                cr.close();
            }

        } catch (Exception e) {
            lista = null;
        }

        return lista;
    }

    public void doAlterarStatusKitPronto(NegCliente negCliente, String idKit) {

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append(" UPDATE PEDKIT ");
            sql.append("    SET UTILIZADO = 'S' ");
            sql.append(" WHERE EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' ");
            sql.append("AND ROTA_ID LIKE '" + negCliente.getNegRota().getId() + "' ");
            sql.append("AND PEDIDO LIKE '" + idKit + "' ");

            perPadrao.doExecutarSqlPadrao(sql.toString());

        } catch (Exception e) {
        }
    }

    public boolean doAlteraItensTabelaFixadaBonifEscalonada(List<NegPedidoItem> itens, int idPedido, NegCliente cliente) {
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        try {
            for (NegPedidoItem item : itens) {
                sql.delete(0, sql.length());
                sql.append(" UPDATE PEDITEM ");
                sql.append(" SET TABELA = " + item.getIdTabelaDePreco() + " ,");
                sql.append(" VALOR = " + item.getValorUnitario());
                sql.append(" WHERE EMP_ID LIKE '" + cliente.getNegRota().getNegEmpresa().getId() + "' ");
                sql.append("AND ROTA LIKE '" + cliente.getNegRota().getId() + "' ");
                sql.append("AND CLIENTE LIKE '" + cliente.getId() + "' ");
                sql.append("AND PEDIDO  LIKE '" + (double) idPedido + "' ");
                sql.append("AND PRODUTO LIKE '" + item.getNegProduto().getId() + "' ");

                result = perPadrao.doExecutarSqlPadrao(sql.toString());
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private NegPedidoItem getNewNegPedidoItem(NegPedidoItem negPedidoItem){
        NegPedidoItem negPedidoItemNovo = new NegPedidoItem();
        negPedidoItemNovo.setIdPedido(negPedidoItem.getIdPedido());
        negPedidoItemNovo.setIdTabelaDePreco(negPedidoItem.getIdTabelaDePreco());
        negPedidoItemNovo.setNegCliente(negPedidoItem.getNegCliente());
        negPedidoItemNovo.setQuantidade(negPedidoItem.getQuantidade());
        negPedidoItemNovo.setDesconto(negPedidoItem.getDesconto());
        return negPedidoItemNovo;
    }
}
