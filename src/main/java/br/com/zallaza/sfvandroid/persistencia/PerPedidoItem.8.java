package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class PerPedidoItem {
    PerPadrao perPadrao                                  = null;

    // Preenche o item com o produto da tabela de preço; retorna null se não encontrado ou em caso de erro
    public NegPedidoItem getBuscaNegPedidoItemByIdProduto(Context ctx, NegPedidoItem itemPedido, String codigoProduto, int tipoCalculo, NegParametroSistema parametroSistema, double descontoFabrica, double percAcrescimo, boolean trocaFator ) {
        NegPedidoItem item = null;

        try {

            // These defaults apply when no branch below changes them. The discount column is then
            // the full price and the tax is 0.
            String precoUnitario = "ROUND(TABPRECO.PRECO,2) PRECO";
            String descontoUnit  = "TABPRECO.PRECO AS DESCONTO";
            String auxPreco      = "TABPRECO.PRECO";
            String calculo       = "0 AS  IMPOSTO";

            // A null freight type or route throws here. The catch below turns that into a null
            // result.
            if ( itemPedido.getNegCliente().getTipoFrete().equals( "C" ) && itemPedido.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0 ) {
                precoUnitario = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
                auxPreco      = "TABPRECO.VALOR_FRETE1";
            }

            if ( parametroSistema.isCalculoPeloPrecoFabrica() ) {

                auxPreco      = "TABPRECO.PRECO_FABR";
                precoUnitario = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
                // With factory pricing, the tax is the gap between list and factory price. For
                // example, 12.50 - 10.00 = 2.50.
                calculo       = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
            }

            // This runs after the freight and factory checks, so the per-unit price always
            // replaces their price column. The IMPOSTO expression set above is kept. For example,
            // 24.00 with FATOR_CX 12 gives 2.00. A zero FATOR_CX gives NULL in SQLite.
            if ( trocaFator ) {
                precoUnitario = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
                auxPreco      = "(TABPRECO.PRECO / PRODUTOS.FATOR_CX)";
            }

            // ATRAVES DO PERCENTUAL DE ACRÉSCIMO SERÁ OBRIGADO A CALCULAR O VALOR COM ACRASCIMO
            if ( percAcrescimo > 0 ) {
                // This must follow every assignment of auxPreco so the surcharge uses the column
                // finally chosen. For example, base 10.00 with 5% gives ROUND(10 + 10 * 5 / 100,
                // 2) = 10.50.
                precoUnitario = "ROUND(" + auxPreco + " + (" + auxPreco + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";
            }

            if ( parametroSistema.isFlexivelPorCanal() ) {

                // When the table discount reaches descontoFabrica, the factory discount is applied
                // first, then the excess is taken off the table-discounted price. With price 100,
                // factory 10 and table 12: 100 - 10 - (88 * 2 / 100) = 88.24. With table 5 it is
                // simply 95.
                descontoUnit = "CASE WHEN TABPRECO.DESCONTO < " + descontoFabrica + " " +
                        "THEN " + auxPreco + " - (" + auxPreco + " * TABPRECO.DESCONTO / 100)    " +
                        "ELSE (" + auxPreco + " - (" + auxPreco + " * " + descontoFabrica + " / 100)) - " +
                        "((" + auxPreco + " - (" + auxPreco + " * TABPRECO.DESCONTO / 100)) * " +
                        "(TABPRECO.DESCONTO - " + descontoFabrica + ") / 100) " +
                        "END DESCONTO";

            } else if ( tipoCalculo == 2 ) {
                // Type 2 uses the price-table discount and types 3 or 6 the product discount. Any
                // other type keeps the undiscounted price.
                descontoUnit = auxPreco + " - ( " + auxPreco + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
            } else if ( (tipoCalculo == 3) || (tipoCalculo == 6) ) {
                descontoUnit = auxPreco + " - ( " + auxPreco + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
            }

            // These are inner joins, so a product with no brand row (TABELA 7) or packaging row
            // (TABELA 8) in GENERICA is not found. In that case the method returns null.
            Cursor cursor = perPadrao.doExecutarQuery(

                    "TABPRECO, " +
                            "PRODUTOS, " +
                            "GENERICA AS MARCA, " +
                            "GENERICA AS EMBALAGEM",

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

                            precoUnitario,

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
                            "PRODUTOS.PARIMP\t\t\t\t  AS PARIMP",
                            "PRODUTOS.CODIGO_EAN\t\t\t  AS CODIGO_EAN",
                            "PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX",
                            "PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",

                            calculo,

                            "MARCA.NOME                       AS NOME_MARCA",
                            "EMBALAGEM.NOME                   AS NOME_EMBALAGEM",

                            descontoUnit

                    },

                    "" +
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

                            " AND TABPRECO.EMP_ID  LIKE '" + itemPedido.getNegCliente().getNegRota().getNegEmpresa().getId() + "'" +
                            " AND TABPRECO.ROTA\t   LIKE '" + itemPedido.getNegCliente().getNegRota().getId() + "'" +
                            " AND TABPRECO._id     LIKE '" + itemPedido.getIdTabelaDePreco() + "'" +
                            " AND REPLACE(LTRIM(REPLACE(TABPRECO.PRODUTO, '0', ' ')),' ', '0') LIKE REPLACE(LTRIM(REPLACE('" + String.valueOf( codigoProduto ).replace( "'", "''" ) + "', '0', ' ')),' ', '0') ",

                    null, null, null, null);

            // Only the first matching row is read.
            if ( cursor != null && cursor.moveToFirst() ) {

                NegProduto produto = new NegProduto();
                produto.setId( cursor.getString( cursor.getColumnIndexOrThrow( "ID_PRODUTO" ) ) );
                produto.setNegRota( itemPedido.getNegCliente().getNegRota() );
                produto.setUnidade( cursor.getString( cursor.getColumnIndexOrThrow( "UNIDADE" ) ) );
                produto.setIdMarca( cursor.getString( cursor.getColumnIndexOrThrow( "ID_MARCA" ) ) );
                produto.setDescricao( cursor.getString( cursor.getColumnIndexOrThrow( "DESCRICAO" ) ) );
                produto.setReferencia( cursor.getString( cursor.getColumnIndexOrThrow( "REFERENCIA" ) ) );
                produto.setIdEmbalagem( cursor.getString( cursor.getColumnIndexOrThrow( "ID_EMBALAGEM" ) ) );
                produto.setIpiAliquota( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "IPI" ) ) ) );
                produto.setIpiPauta( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "IPI_PAUTA" ) ) ) );
                produto.setPeso( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PESO" ) ) ) );
                produto.setIcms( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "ICMS" ) ) ) );
                produto.setBloqueado( srvFuncoes.doStrToBoolean( cursor.getString( cursor.getColumnIndexOrThrow( "BLOQUEADO" ) ) ) );

                // A non-null value from getEstoque takes precedence over the ESTOQUE column.
                String servEstoque = getEstoque( produto );
                produto.setEstoque( srvFuncoes.converterStringToDouble( (servEstoque == null) ? cursor.getString( cursor.getColumnIndexOrThrow( "ESTOQUE" ) ) : servEstoque ) );

                produto.setPontuacao( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PONTUACAO" ) ) ) );
                produto.setValidaQuantidadeParImpar( srvFuncoes.doStrToBoolean( cursor.getString( cursor.getColumnIndexOrThrow( "PARIMP" ) ) ) );
                produto.setFatorCaixa( srvFuncoes.converterStringToInt( cursor.getString( cursor.getColumnIndexOrThrow( "FATOR_CX" ) ) ) );
                produto.setQuantidadeMinima( srvFuncoes.converterStringToInt( cursor.getString( cursor.getColumnIndexOrThrow( "QUANTIDADE_MINIMA" ) ) ) );
                produto.setQuantidadeMultipla( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "QUANTIDADE_MULTIPLA" ) ) ) );
                produto.setPercentualDeBonificacao( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PERCENTUAL_BONIFICACAO" ) ) ) );
                produto.setDigitaQuantidadeDecimal( srvFuncoes.doStrToBoolean( cursor.getString( cursor.getColumnIndexOrThrow( "DIGITA_QUANTIDADE_DECIMAL" ) ) ) );
                // DESCONTO holds the lowest allowed price after discount, not a percentage.
                produto.setDescontoMax( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "DESCONTO" ) ) ) );
                // PRECO serves as both the minimum unit value and the item's unit value below.
                produto.setValorUnitarioMinimo( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PRECO" ) ) ) );

                produto.setCodigoEan( cursor.getString( cursor.getColumnIndexOrThrow( "CODIGO_EAN" ) ) );
                produto.setUtilizaUnidadeAuxiliar( srvFuncoes.doStrToBoolean( cursor.getString( cursor.getColumnIndexOrThrow( "UTILIZA_QTDE_AUX" ) ) ) );
                produto.setFatorPesoVolume( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "FATOR_PESO_VOLUME" ) ) ) );

                produto.setNomeMarca( cursor.getString( cursor.getColumnIndexOrThrow( "NOME_MARCA" ) ) );
                produto.setNomeEmbalagem( cursor.getString( cursor.getColumnIndexOrThrow( "NOME_EMBALAGEM" ) ) );

                // The caller's own object is filled and returned, not a copy. If an exception
                // occurs after this point, that object stays partly updated while null is
                // returned.
                item = itemPedido;
                item.setNegProduto( produto );
                item.setValorUnitario( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PRECO" ) ) ) );
                item.setImpostos( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "IMPOSTO" ) ) ) );
                item.setValorFabrica( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PRECO_FABR" ) ) ) );

                item.setListaItemHistorico( getBuscaNegItemHistorico( ctx, item ) );

            }

        } catch ( Exception err ) {
            // Any failure, including a missing column from getColumnIndexOrThrow, yields null,
            // just as when no product is found.
            item = null;
        }

        return item;
    }

}
