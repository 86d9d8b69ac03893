package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerPedidoItem {
	PerPadrao perPadrao = null;

	/**
	 * Doubles single quotes so the value can sit inside a '...' SQL literal, e.g. D'AGUA becomes
	 * D''AGUA.
	 */
	private static String doEscaparLiteral(Object pValor) {
		return String.valueOf(pValor).replace("'", "''");
	}
	
	public List<NegPedidoItem> getBuscaNegPedidoItemManifesto(Context pContext, NegPedidoItem pNegPedidoItem, String pTipoBusca, String pValorBusca, String pNotInProdutos, boolean pOrdenaPorEmbalagem,int pTipoDesconto, NegParametroSistema pParametroSistema, double pPercDescFabrica,double pPercAcrescimo, boolean pTrocaFator) {
		int col_ID_PRODUTO 	            = 0;
		int col_UNIDADE	    	        = 0;
		int col_DESCRICAO               = 0;
		int col_REFERENCIA			    = 0;
		int col_IPI					    = 0;
		int col_IPI_PAUTA			    = 0;
		int col_PESO				    = 0;
		int col_ICMS                    = 0;
		int col_BLOQUEADO               = 0;

		int col_UTILIZA_QTDE_AUX        = 0;
		int col_FATOR_PESO_VOLUME       = 0;

		String vPreco = "TABPRECO.PRECO";
		String vSqlPreco = "ROUND(TABPRECO.PRECO,2) PRECO";
		String vSqlImposto = "0 AS  IMPOSTO";
		// By default DESCONTO equals the full price, i.e. no discount. This holds unless the
		// flexible rule or discount type 2, 3 or 6 replaces it.
		String vSqlDesconto = "TABPRECO.PRECO AS DESCONTO";
		String vOrderBy = "PRODUTOS.DESCRICAO";

		
		// Converts a box price to a unit price, e.g. 24.00 / FATOR_CX 12 = 2.00.
		if (pTrocaFator){
			vSqlPreco = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
			vPreco = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
		}
		
		if (pOrdenaPorEmbalagem){
			vOrderBy = "PRODUTOS.EMBALAGEM,";
		}
		
		// CIF-freight clients on a route with a weight band are priced from VALOR_FRETE1 instead
		// of PRECO.
		if (pNegPedidoItem.getNegCliente().getTipoFrete().equals("C") && pNegPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0)
		{
			vSqlPreco = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
			vPreco = "TABPRECO.VALOR_FRETE1";
			
			if (pTrocaFator){
				vSqlPreco = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
				vPreco = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
			}
		}
		
		// This runs after the freight and box-factor choices, so the factory price replaces them,
		// with no FATOR_CX division. IMPOSTO then carries the gap, e.g. 12.30 - 10.00 = 2.30.
		// Otherwise IMPOSTO is 0.
		if (pParametroSistema.isCalculoPeloPrecoFabrica()){
			vPreco = "TABPRECO.PRECO_FABR";
			vSqlPreco = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
			vSqlImposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
		}
		
		// This must come after every vPreco assignment because it rebuilds PRECO from the final
		// vPreco. With a price of 10.00 and 5%, it gives ROUND(10 + 10*5/100,2) = 10.50.
		if (pPercAcrescimo > 0){
	        vSqlPreco = "ROUND("+ vPreco + " + (" + vPreco + " * "+pPercAcrescimo +" / 100),2)                   AS PRECO ";
		}
		
		
		String vLike;
		// Quotes are doubled here because the search text is placed inside '...' literals below.
		String vValorBusca = pValorBusca.replace("'", "''");
		
		if (pTipoBusca.equals("DESCRICAO")){
			if (pValorBusca.length() == 0){
				vLike = "";
			}else{
			    vLike = " AND PRODUTOS.DESCRICAO LIKE '%"+vValorBusca+"%'";
			}
		}else{
			// An empty search adds no filter, so every product in the price table is returned.
			if (pValorBusca.length() == 0){
				vLike = "";
			}else{
				// compares product codes ignoring leading zeros
			    vLike = " AND REPLACE(LTRIM(REPLACE(PRODUTOS._id, '0', ' ')),' ', '0')"+
					" LIKE REPLACE(LTRIM(REPLACE('"+vValorBusca+"', '0', ' ')),' ', '0') ";
			}
		}

		String vNotInProdutos = "";
		if ((pNotInProdutos != null) && (pNotInProdutos.length() > 0)) {
			vNotInProdutos = " AND PRODUTOS._id NOT IN ("+pNotInProdutos+")";
		}

			if (pParametroSistema.isFlexivelPorCanal()){
            // Flexible per-channel discount. When the table discount is below the factory share,
            // it is applied once. Otherwise the factory share comes off the price, and the excess
            // share comes off the already discounted price. With price 100, factory 5 and table
            // 10, the result is (100-5) - (90*5/100) = 90.5.
            vSqlDesconto = "CASE " +
					"WHEN TABPRECO.DESCONTO < "+pPercDescFabrica +" THEN "+ vPreco + " - ("+vPreco+" * TABPRECO.DESCONTO / 100)    "+
					"ELSE ("+ vPreco + " - ("+vPreco+" * "+pPercDescFabrica+" / 100)) - (("+vPreco+" - ("+vPreco+
					" * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - "+pPercDescFabrica +") / 100) "+
					"END DESCONTO";
			}
			else
			if (pTipoDesconto == 2){
				vSqlDesconto = vPreco+" - ( " + vPreco  +" * TABPRECO.DESCONTO / 100) AS DESCONTO";
			}else
			if  ((pTipoDesconto == 3) || (pTipoDesconto == 6)){
				vSqlDesconto = vPreco+" - ( " + vPreco  +" * PRODUTOS.DESCONTO / 100) AS DESCONTO";
			}

		Cursor vCursor;
        String[] vCampos = new String[] {"PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO",
                                         "PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO",
                                         "PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL",
                                         "PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE",
                                         "PRODUTOS.ICMS\t\t\t\t\t  AS ICMS",
                                         "PRODUTOS._id                     AS ID_PRODUTO",
                                         "TABPRECO.PRECO_FABR              AS PRECO_FABR",
                                         vSqlPreco,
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
										 vSqlImposto,
										 vSqlDesconto};

        // The WHERE joins ESTOQUE_CAMINHAO as an inner join, so only products that have a truck
        // stock row are listed.
        String vFrom = "TABPRECO, PRODUTOS, ESTOQUE_CAMINHAO AS CAMINHAO";

		String vWhere = "     TABPRECO.EMP_ID  = PRODUTOS.EMP_ID "+
				" AND TABPRECO.ROTA    = PRODUTOS.ROTA "+
				" AND TABPRECO.PRODUTO = PRODUTOS._id "+
				" AND PRODUTOS.EMP_ID = CAMINHAO.EMP_ID "+
				" AND PRODUTOS.ROTA = CAMINHAO.ROTA "+
				" AND PRODUTOS._id = CAMINHAO.PRODUTO "+
				" AND TABPRECO.EMP_ID  LIKE '"+doEscaparLiteral(pNegPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId())+"'"+
				" AND TABPRECO.ROTA\t   LIKE '"+doEscaparLiteral(pNegPedidoItem.getNegCliente().getNegRota().getId())+"'"+
				" AND TABPRECO._id     LIKE '"+doEscaparLiteral(pNegPedidoItem.getIdTabelaDePreco())+"'"+
				vNotInProdutos+vLike;

		try{
            vCursor = perPadrao.doExecutarQuery(vFrom, vCampos, vWhere, null,null,null,vOrderBy);

			List<NegPedidoItem> vLista = null;

			if ((vCursor != null) && (vCursor.moveToFirst())) {

				vLista = new ArrayList<NegPedidoItem>();

				col_ID_PRODUTO         	= vCursor.getColumnIndexOrThrow("ID_PRODUTO");

				col_UNIDADE	           	= vCursor.getColumnIndexOrThrow("UNIDADE");
				col_DESCRICAO     		= vCursor.getColumnIndexOrThrow("DESCRICAO");
				col_REFERENCIA			= vCursor.getColumnIndexOrThrow("REFERENCIA");
				col_IPI					= vCursor.getColumnIndexOrThrow("IPI");
				col_IPI_PAUTA			= vCursor.getColumnIndexOrThrow("IPI_PAUTA");
				col_PESO				= vCursor.getColumnIndexOrThrow("PESO");
				col_ICMS		 		= vCursor.getColumnIndexOrThrow("ICMS");
				col_BLOQUEADO           = vCursor.getColumnIndexOrThrow("BLOQUEADO");

				col_UTILIZA_QTDE_AUX    = vCursor.getColumnIndexOrThrow("UTILIZA_QTDE_AUX");
				col_FATOR_PESO_VOLUME   = vCursor.getColumnIndexOrThrow("FATOR_PESO_VOLUME");

				int vRegistro = 0;

				// Reads exactly getCount() rows, advancing the cursor once per item.
				while(!(vCursor.getCount() == vRegistro)) {

					NegPedidoItem vItemPedido = this.getNewNegPedidoItem(pNegPedidoItem);

					NegProduto vProduto = new NegProduto();

					vProduto.setId(vCursor.getString(col_ID_PRODUTO));
					vProduto.setNegRota(pNegPedidoItem.getNegCliente().getNegRota());
					vProduto.setUnidade(vCursor.getString(col_UNIDADE));
					vProduto.setDescricao(vCursor.getString(col_DESCRICAO));
					vProduto.setReferencia(vCursor.getString(col_REFERENCIA));
					vProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(vCursor.getString(col_IPI)));
					vProduto.setIpiPauta(srvFuncoes.converterStringToDouble(vCursor.getString(col_IPI_PAUTA)));
					vProduto.setPeso(srvFuncoes.converterStringToDouble(vCursor.getString(col_PESO)));
					vProduto.setIcms(srvFuncoes.converterStringToDouble(vCursor.getString(col_ICMS)));
					vProduto.setBloqueado(srvFuncoes.doStrToBoolean(vCursor.getString(col_BLOQUEADO)));

					vProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(vCursor.getString(col_UTILIZA_QTDE_AUX)));
					vProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(vCursor.getString(col_FATOR_PESO_VOLUME)));

                    // Stock from getEstoqueManifesto wins. Only a null result falls back to the
                    // product's ESTOQUE column.
                    String vEstoque = getEstoqueManifesto(vProduto);
					if(vEstoque == null)
						vEstoque = vCursor.getString(vCursor.getColumnIndexOrThrow("ESTOQUE"));

					vProduto.setEstoque(srvFuncoes.converterStringToDouble(vEstoque));
					vProduto.setPontuacao(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("PONTUACAO"))));
					vProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(vCursor.getString(vCursor.getColumnIndexOrThrow("PARIMP"))));
					vProduto.setFatorCaixa(srvFuncoes.converterStringToInt(vCursor.getString(vCursor.getColumnIndexOrThrow("FATOR_CX"))));
					vProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt(vCursor.getString(vCursor.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
					vProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
					vProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
					vProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(vCursor.getString(vCursor.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));

					// The computed DESCONTO expression is kept as the maximum-discount price.
					vProduto.setDescontoMax(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("DESCONTO"))));
					// PRECO serves both as the minimum unit value and, below, as the item's
					// starting unit value.
					vProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("PRECO"))));

					vProduto.setCodigoEan(vCursor.getString(vCursor.getColumnIndexOrThrow("CODIGO_EAN")));

					vItemPedido.setNegProduto(vProduto);
					vItemPedido.setValorUnitario(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("PRECO"))));
					vItemPedido.setValorFabrica(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("PRECO_FABR"))));
					vItemPedido.setImpostos(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("IMPOSTO"))));

					// history is only loaded for the first 100 items
					if (vRegistro < 100){
					    vItemPedido.setListaItemHistorico(this.getBuscaNegItemHistorico(pContext, vItemPedido));
					}
					vLista.add(vItemPedido);

					vCursor.moveToNext();

					vRegistro++;
				}
                vCursor.close();
			}
			// Returns null both when no row matches and when any step throws, never an empty list.
			// Callers must test for null.
			return vLista;
		} catch (Exception erro){
			return null;
		}
	}
}
