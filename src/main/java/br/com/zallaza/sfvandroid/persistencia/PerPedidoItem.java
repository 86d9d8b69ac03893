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

public class PerPedidoItem {

	Context context = null;
	PerPadrao perPadrao = null;
	
	public PerPedidoItem(Context context) {
		this.context = context;
		this.perPadrao = new PerPadrao(this.context);
	}
	
	/**
	 * Builds one order item per priced product of the client's route and price table. The optional
	 * brand and package filters apply only when those arguments are non-null, and the ids in
	 * produtoIds are excluded. The price column depends on the unit, freight, factory and markup
	 * flags in that order.
	 */
	public List<NegPedidoItem> getBuscaNegPedidoItemByMarcaEmbalagem(Context context, NegPedidoItem itemPedido, NegMarca marca, NegEmbalagem embalagem, String produtoIds, int ordenaPorCodigo, int tipoErp, int utilizaTabelaDeDesconto, NegParametroSistema parametroSistema, double descontoFabrica, double acrescimoFixo, boolean valorPorUnidade) {
		
		Cursor cr = null;
		List<NegPedidoItem> lista = null;
		
		String gSQLID_MARCA = "";
		
		String gSQLID_EMBALAGEM = "";

		String gSQLPRECO = "ROUND(TABPRECO.PRECO,2) PRECO";
		String gSQLIMPOSTO = "0 AS  IMPOSTO";
		String gSQLPRECO_VALOR = "TABPRECO.PRECO";
		String gSQLDESCRICAO = "PRODUTOS.DESCRICAO";
		String gSQLDESCONTO = "TABPRECO.PRECO AS DESCONTO";

		if (marca == null) {
			gSQLID_MARCA = "";
		} else {
			gSQLID_MARCA = " AND PRODUTOS.MARCA     LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(marca.getId()));
		}

		if (embalagem == null) {
		} else {
			gSQLID_EMBALAGEM = " AND PRODUTOS.EMBALAGEM LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(embalagem.getId()));
		}

		if (valorPorUnidade) {
			
			gSQLPRECO = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
			gSQLPRECO_VALOR = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
		}
		
		// With tipoErp 1 the ids are cast so they sort as numbers ("9" before "10"). Otherwise
		// they sort as text.
		if (ordenaPorCodigo == 1 && tipoErp == 1) {
			gSQLDESCRICAO = "CAST(PRODUTOS._id AS INT)";						
		}
		if (ordenaPorCodigo == 1 && tipoErp != 1) {
			gSQLDESCRICAO = "PRODUTOS._id";							
		}
		
		// The client, its route and its freight type must be non-null here. This check is outside
		// the try.
		if (itemPedido.getNegCliente().getTipoFrete().equals("C") && itemPedido.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
						
			gSQLPRECO = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
			gSQLPRECO_VALOR = "TABPRECO.VALOR_FRETE1";
			
			if (valorPorUnidade) {
				
				gSQLPRECO = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
				gSQLPRECO_VALOR = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
			}
		}
		
		if (parametroSistema.isCalculoPeloPrecoFabrica()) {
			
			// The factory price replaces any unit or freight base chosen above, and the division
			// by FATOR_CX is dropped.
			gSQLPRECO_VALOR = "TABPRECO.PRECO_FABR";
			gSQLPRECO = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
			// The tax is the full table price minus the factory price, never divided per unit.
			gSQLIMPOSTO = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
		}
		
		if (acrescimoFixo > 0) {
			// The markup is applied to whatever base the earlier steps chose (unit, freight or
			// factory price), so this must stay after them. Example: base 10.00 with acrescimoFixo
			// 5 gives ROUND(10 + 10 * 5 / 100, 2) = 10.50.
			gSQLPRECO = "ROUND("+gSQLPRECO_VALOR+" + ("+gSQLPRECO_VALOR+" * "+acrescimoFixo+" / 100),2)                   AS PRECO ";
		}
		
		if (produtoIds.length() > 0) {							
			// The ids are inserted unescaped as a comma-separated list. An empty string adds no
			// filter. A null value throws before the try, so the caller gets the exception instead
			// of null.
			produtoIds = " AND PRODUTOS._id NOT IN ("+produtoIds+")";
		}																					
		
		if (parametroSistema.isFlexivelPorCanal()) {
			
			// Below descontoFabrica the table discount applies alone; at or above it, the factory
			// share is taken first and the excess is charged on the discounted price. Example:
			// base 100, descontoFabrica 5. DESCONTO 3 gives 97; DESCONTO 10 gives (100 - 5) - (90
			// * 5 / 100) = 90.5.
			gSQLDESCONTO = "CASE WHEN TABPRECO.DESCONTO < " + descontoFabrica + " THEN " + gSQLPRECO_VALOR + " - (" + gSQLPRECO_VALOR + " * TABPRECO.DESCONTO / 100)    " +
				           "ELSE (" + gSQLPRECO_VALOR + " - (" + gSQLPRECO_VALOR + " * " + descontoFabrica + " / 100)) - ((" + gSQLPRECO_VALOR + " - (" + gSQLPRECO_VALOR + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + descontoFabrica + ") / 100) " +
				           "END DESCONTO";
			
		} else {		
			
			// For any other value DESCONTO stays the raw TABPRECO.PRECO, not the unit, freight or
			// factory base.
			if (utilizaTabelaDeDesconto == 2)
				gSQLDESCONTO = gSQLPRECO_VALOR + " - ( " + gSQLPRECO_VALOR + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
			else if (utilizaTabelaDeDesconto == 3 || utilizaTabelaDeDesconto == 6)
				gSQLDESCONTO = gSQLPRECO_VALOR + " - ( " + gSQLPRECO_VALOR + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
		}

		try {
			
			// The joins are inner joins, so a product with no matching brand or package row in
			// GENERICA is left out. Ids are compared with LIKE, so a '%' or '_' inside an id acts
			// as a wildcard.
			cr = this.perPadrao.doExecutarQuery(												
					"TABPRECO, PRODUTOS, "+
					"GENERICA AS MARCA, " +
					"GENERICA AS EMBALAGEM",
					new String[] {
							"PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO",
							"PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO",
							"PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL",
							"PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE",
							"PRODUTOS.ICMS\t\t\t\t\t  AS ICMS",
							"PRODUTOS._id                     AS ID_PRODUTO",
							"TABPRECO.PRECO_FABR              AS PRECO_FABR",
							"PRODUTOS.MARCA                   AS ID_MARCA",
							"PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM",
							gSQLPRECO,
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
							"MARCA.NOME                       AS NOME_MARCA",
							"PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX",
							"PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",
							gSQLIMPOSTO,
							"EMBALAGEM.NOME                   AS NOME_EMBALAGEM",
							gSQLDESCONTO},
				
							
							"     TABPRECO.EMP_ID  = PRODUTOS.EMP_ID "                                                +
							" AND TABPRECO.ROTA    = PRODUTOS.ROTA "                                                  +
							" AND TABPRECO.PRODUTO = PRODUTOS._id "                                                   +
							" AND MARCA.EMP_ID = PRODUTOS.EMP_ID "                                                    +
							" AND MARCA.ROTA = PRODUTOS.ROTA "                                                        +
							" AND MARCA.TABELA = 7 "                                                                  +
							" AND MARCA._id = PRODUTOS.MARCA "                                                        +
							" AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID "                                                +
							" AND EMBALAGEM.ROTA = PRODUTOS.ROTA "                                                    +
							" AND EMBALAGEM._id = PRODUTOS.EMBALAGEM "                                                +
							" AND EMBALAGEM.TABELA = 8 "                                                              +
							" AND TABPRECO.EMP_ID  LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(itemPedido.getNegCliente().getNegRota().getNegEmpresa().getId())) +   
							" AND TABPRECO.ROTA\t   LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(itemPedido.getNegCliente().getNegRota().getId())) +   
							" AND TABPRECO._id     LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(itemPedido.getIdTabelaDePreco())) +   
							gSQLID_MARCA        +
							gSQLID_EMBALAGEM    +  
							produtoIds,
							null, null, null, gSQLDESCRICAO);
			
			// Returns null, not an empty list, when no row matches.
			if (cr != null && cr.moveToFirst()) {
				
				lista = new ArrayList<NegPedidoItem>();
				
				for (int i = 0; i < cr.getCount(); i++) {
					
					NegPedidoItem negPedidoItem = getNewNegPedidoItem(itemPedido);
					
					NegProduto produto = new NegProduto();
					produto.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
					produto.setNegRota(itemPedido.getNegCliente().getNegRota());
					produto.setUnidade(cr.getString(cr.getColumnIndexOrThrow("UNIDADE")));
					produto.setIdMarca(cr.getString(cr.getColumnIndexOrThrow("ID_MARCA")));
					produto.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
					produto.setReferencia(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA")));
					produto.setIdEmbalagem(cr.getString(cr.getColumnIndexOrThrow("ID_EMBALAGEM")));
					produto.setIpiAliquota(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI"))));
					produto.setIpiPauta(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IPI_PAUTA"))));
					produto.setPeso(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO"))));
					produto.setIcms(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ICMS"))));
					produto.setBloqueado(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO"))));
					produto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
					produto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));

					String qtdeAux = getEstoque(produto);
					
					// Stock from getEstoque takes priority. The ESTOQUE column is used only when
					// it returns null.
					produto.setEstoque(srvFuncoes.converterStringToDouble(qtdeAux == null ? cr.getString(cr.getColumnIndexOrThrow("ESTOQUE")) : qtdeAux));						
					produto.setPontuacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO"))));
					produto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("PARIMP"))));
					produto.setFatorCaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FATOR_CX"))));
					produto.setQuantidadeMinima(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
					produto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
					produto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
					produto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
					produto.setDescontoMax(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))));
					// The same PRECO fills both the minimum unit value and the item value, so any
					// markup also raises the minimum.
					produto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
					produto.setCodigoEan(cr.getString(cr.getColumnIndexOrThrow("CODIGO_EAN")));
					produto.setNomeMarca(cr.getString(cr.getColumnIndexOrThrow("NOME_MARCA")));
					produto.setNomeEmbalagem(cr.getString(cr.getColumnIndexOrThrow("NOME_EMBALAGEM")));
					
					negPedidoItem.setNegProduto(produto);
					negPedidoItem.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
					negPedidoItem.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
					negPedidoItem.setImpostos(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("IMPOSTO"))));
					// history is only loaded for the first 100 items
					if(i < 100) 
						negPedidoItem.setListaItemHistorico(getBuscaNegItemHistorico(context, negPedidoItem));
					
					lista.add(negPedidoItem);
					cr.moveToNext();
				}
				
				cr.close();
				
			}

		} catch (Exception e) {
			// Any failure while reading discards the rows already built and returns null.
			lista = null;
		}

		return lista;
	}

}
