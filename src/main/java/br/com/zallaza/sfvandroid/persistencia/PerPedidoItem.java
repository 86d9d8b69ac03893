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
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import android.content.ContentValues;
import br.com.zallaza.sfvandroid.classe.AgrupamentoCliente;
import br.com.zallaza.sfvandroid.classe.AgrupamentoProduto;
import br.com.zallaza.sfvandroid.classe.ObjetoAgrupamento;
import br.com.zallaza.sfvandroid.classe.ObjetoAgrupamentoFaixa;
import br.com.zallaza.sfvandroid.classe.ObjetoAgrupamentoProduto;
import br.com.zallaza.sfvandroid.negocio.NegCalendarioMetas;
import br.com.zallaza.sfvandroid.negocio.NegItemHistorico;
import br.com.zallaza.sfvandroid.negocio.NegRegraDesconto;

/**
 * Reads order items for the sales screen from the local SQLite tables, assembling the SQL text
 * from the order's client, route and system parameters.
 *
 * Consultas dos itens do ultimo pedido do cliente, do estoque e dos precos dos produtos.
 *
 * Reads packaging lists, prices, quantity ranges and tax rates for order items, and inserts order
 * item rows. Every filter value goes through sqlTexto or sqlNumero before being concatenated into
 * SQL.
 *
 * Runs database queries that read product and customer grouping rules, grouping levels,
 * and discount ceilings for products and price tables, and turns the rows into objects.
 *
 * Reads and writes order-item data through perPadrao. Every filter is scoped by company (EMP_ID)
 * and route (ROTA) taken from the client's route.
 */
public class PerPedidoItem {

	/**
	 * Context passed to the constructor; it is used only there, to create perPadrao.
	 */
	Context context = null;
    /**
     * Shared data-access helper through which nearly every query and update in this class runs;
     * the brand and packaging list methods instead create a new PerPadrao from their own Context
     * argument.
     */
    PerPadrao perPadrao = null;
	
	/**
	 * Builds perPadrao once from the given context, so every later call on this instance goes
	 * through the same helper object.
	 */
	public PerPedidoItem(Context context) {
		this.context = context;
		this.perPadrao = new PerPadrao(this.context);
	}
	
	/**
	 * Loads every product priced in the order's price table, optionally narrowed to one brand and
	 * one packaging and minus the ids in produtoIds. Returns one new order item per row with
	 * product data, price, factory price, tax gap, discount floor, stock and, for the first
	 * hundred rows, purchase history. Returns null both when the query matches nothing and when
	 * anything throws, so a caller cannot tell an empty table from a failure.
	 */
	public List<NegPedidoItem> getBuscaNegPedidoItemByMarcaEmbalagem(Context context, NegPedidoItem itemPedido, NegMarca marca, NegEmbalagem embalagem, String produtoIds, int ordenaPorCodigo, int tipoErp, int utilizaTabelaDeDesconto, NegParametroSistema parametroSistema, double descontoFabrica, double acrescimoFixo, boolean valorPorUnidade) {
		
		Cursor cr = null;
		List<NegPedidoItem> lista = null;
		
		// SQL fragments filled in below; each starts empty or with a default expression and is
		// overwritten by the branches that follow, so when several branches apply the last one
		// wins.
		String gSQLID_MARCA = "";
		
		String gSQLID_EMBALAGEM = "";

		// Defaults: PRECO is the table price rounded to two decimals, IMPOSTO is zero, ordering is
		// by description, and DESCONTO is simply the price when no discount mode applies.
		// gSQLPRECO is the selected column with its alias, while gSQLPRECO_VALOR is the bare
		// expression reused inside the markup and discount formulas.
		String gSQLPRECO = "ROUND(TABPRECO.PRECO,2) PRECO";
		String gSQLIMPOSTO = "0 AS  IMPOSTO";
		String gSQLPRECO_VALOR = "TABPRECO.PRECO";
		String gSQLDESCRICAO = "PRODUTOS.DESCRICAO";
		String gSQLDESCONTO = "TABPRECO.PRECO AS DESCONTO";

		// sqlEscapeString wraps the brand id in single quotes and doubles any quote inside it;
		// because the comparison uses LIKE, a % or _ in the id still acts as a wildcard. A null
		// brand adds no filter.
		if (marca == null) {
			gSQLID_MARCA = "";
		} else {
			gSQLID_MARCA = " AND PRODUTOS.MARCA     LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(marca.getId()));
		}

		// A null packaging leaves the packaging filter empty; otherwise it is quoted the same way
		// as the brand id.
		if (embalagem == null) {
		} else {
			gSQLID_EMBALAGEM = " AND PRODUTOS.EMBALAGEM LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(embalagem.getId()));
		}

		// Unit pricing divides the box price by PRODUTOS.FATOR_CX, so a box price of 24.00 with
		// FATOR_CX 12 gives 2.00 per unit; a FATOR_CX of zero makes SQLite return NULL for the
		// division.
		if (valorPorUnidade) {
			
			gSQLPRECO = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
			gSQLPRECO_VALOR = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
		}
		
		// Ordering by code casts the id to an integer for ERP type 1, so 9 sorts before 10; other
		// ERP types order by the id as text, where 10 sorts before 9.
		if (ordenaPorCodigo == 1 && tipoErp == 1) {
			gSQLDESCRICAO = "CAST(PRODUTOS._id AS INT)";						
		}
		if (ordenaPorCodigo == 1 && tipoErp != 1) {
			gSQLDESCRICAO = "PRODUTOS._id";							
		}
		
		// Clients with freight type C on a route with a per-order weight band are priced from
		// VALOR_FRETE1 instead of PRECO; unit division is repeated inside this branch because it
		// overwrites both price strings set above.
		if (itemPedido.getNegCliente().getTipoFrete().equals("C") && itemPedido.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
						
			gSQLPRECO = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
			gSQLPRECO_VALOR = "TABPRECO.VALOR_FRETE1";
			
			if (valorPorUnidade) {
				
				gSQLPRECO = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
				gSQLPRECO_VALOR = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
			}
		}
		
		// Factory-price mode runs after the freight and unit branches and replaces both price
		// strings with an undivided PRECO_FABR, so in this mode those earlier choices no longer
		// affect PRECO. IMPOSTO becomes the gap PRECO minus PRECO_FABR, so 11.50 against 10.00
		// gives 1.50.
		if (parametroSistema.isCalculoPeloPrecoFabrica()) {
			
			gSQLPRECO_VALOR = "TABPRECO.PRECO_FABR";
			gSQLPRECO = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
			gSQLIMPOSTO = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
		}
		
		// A positive markup wraps whichever base expression was chosen: a base of 10.00 with
		// acrescimoFixo 5 gives ROUND(10.00 + 10.00 * 5.0 / 100, 2) = 10.50. The double is spliced
		// in as Java prints it, so 5 appears as 5.0 in the SQL.
		if (acrescimoFixo > 0) {
			gSQLPRECO = "ROUND("+gSQLPRECO_VALOR+" + ("+gSQLPRECO_VALOR+" * "+acrescimoFixo+" / 100),2)                   AS PRECO ";
		}
		
		// produtoIds is spliced unchanged into NOT IN, so it must already be a comma-separated
		// list of SQL literals such as '01','02'; an empty string adds no exclusion.
		if (produtoIds.length() > 0) {							
			produtoIds = " AND PRODUTOS._id NOT IN ("+produtoIds+")";
		}																					
		
		// Channel-flexible mode computes the lowest price allowed. Below the factory discount, the
		// table discount d applies directly: price 100, descontoFabrica 5 and d 3 give 97. At or
		// above it, the price is first cut by the factory discount and then reduced by the excess
		// of d over it, applied to the d-discounted price: d 10 gives 95 - 90 * 5 / 100 = 90.5.
		if (parametroSistema.isFlexivelPorCanal()) {
			
			gSQLDESCONTO = "CASE WHEN TABPRECO.DESCONTO < " + descontoFabrica + " THEN " + gSQLPRECO_VALOR + " - (" + gSQLPRECO_VALOR + " * TABPRECO.DESCONTO / 100)    " +
				           "ELSE (" + gSQLPRECO_VALOR + " - (" + gSQLPRECO_VALOR + " * " + descontoFabrica + " / 100)) - ((" + gSQLPRECO_VALOR + " - (" + gSQLPRECO_VALOR + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + descontoFabrica + ") / 100) " +
				           "END DESCONTO";
			
		} else {		
			
			// Otherwise mode 2 takes the percentage from TABPRECO.DESCONTO and modes 3 and 6 take
			// it from PRODUTOS.DESCONTO, so price 50 with 10 gives 45; any other mode leaves
			// DESCONTO equal to the price.
			if (utilizaTabelaDeDesconto == 2)
				gSQLDESCONTO = gSQLPRECO_VALOR + " - ( " + gSQLPRECO_VALOR + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
			else if (utilizaTabelaDeDesconto == 3 || utilizaTabelaDeDesconto == 6)
				gSQLDESCONTO = gSQLPRECO_VALOR + " - ( " + gSQLPRECO_VALOR + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
		}

		try {
			
			// MARCA and EMBALAGEM are two aliases of GENERICA, told apart by TABELA 7 and 8, and
			// every table is matched on EMP_ID and ROTA. A product without a brand row or a
			// packaging row in GENERICA is therefore dropped by the inner joins, and the last
			// argument is the ordering text.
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
			
			// The loop runs getCount times from the first row and advances with moveToNext at its
			// end, so each row becomes exactly one item, in cursor order.
			if (cr != null && cr.moveToFirst()) {
				
				lista = new ArrayList<NegPedidoItem>();
				
				for (int i = 0; i < cr.getCount(); i++) {
					
					// Each row gets a fresh item copying the template's order id, price table,
					// client, quantity and discount, so the template passed in is not itself added
					// to the list.
					NegPedidoItem negPedidoItem = getNewNegPedidoItem(itemPedido);
					
					NegProduto produto = new NegProduto();
					produto.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
					// Each product carries the client's route, which the stock lookups below use
					// to filter by company and route.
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

					// getEstoque computes the truck stock; when it returns null, because there is
					// no ESTOQUE_CAMINHAO row or the lookup failed, the product's own ESTOQUE
					// column is used instead.
					String qtdeAux = getEstoque(produto);
					
					produto.setEstoque(srvFuncoes.converterStringToDouble(qtdeAux == null ? cr.getString(cr.getColumnIndexOrThrow("ESTOQUE")) : qtdeAux));						
					produto.setPontuacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PONTUACAO"))));
					produto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("PARIMP"))));
					// FATOR_CX and QUANTIDADE_MINIMA are converted as integers, while
					// QUANTIDADE_MULTIPLA is converted as a double, so a fractional multiple is
					// kept.
					produto.setFatorCaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FATOR_CX"))));
					produto.setQuantidadeMinima(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
					produto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
					produto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
					produto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
					// The DESCONTO column holds the discounted price produced by the chosen
					// formula, not a percentage, and that value is stored as the product's maximum
					// discount.
					produto.setDescontoMax(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))));
					// The same PRECO value is stored both as the product's minimum unit value and,
					// below, as the item's unit price.
					produto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
					produto.setCodigoEan(cr.getString(cr.getColumnIndexOrThrow("CODIGO_EAN")));
					produto.setNomeMarca(cr.getString(cr.getColumnIndexOrThrow("NOME_MARCA")));
					produto.setNomeEmbalagem(cr.getString(cr.getColumnIndexOrThrow("NOME_EMBALAGEM")));
					
					negPedidoItem.setNegProduto(produto);
					negPedidoItem.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
					// PRECO_FABR is stored as the item's factory value in every mode, and IMPOSTO
					// as its taxes, which is zero unless factory-price mode is on.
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
			// Any exception, including a missing column reported by getColumnIndexOrThrow,
			// discards the partial list and returns null.
			lista = null;
		}

		return lista;
	}

    /**
     * Same selection and pricing as getBuscaNegPedidoItemByMarcaEmbalagem, but restricted to
     * products that have a row in ESTOQUE_CAMINHAO, with stock taken from getEstoqueManifesto.
     * Returns null when nothing matches or on any exception.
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

        // Brand and packaging filters are quoted with sqlEscapeString as in the non-truck version;
        // a null argument leaves that filter out.
        if (negMarca == null)
            marca = "";
        else
            marca = " AND PRODUTOS.MARCA     LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(negMarca.getId()));

        if (negEmbalagem != null)
            embalagem = " AND PRODUTOS.EMBALAGEM LIKE " + DatabaseUtils.sqlEscapeString(String.valueOf(negEmbalagem.getId()));

        String preco = "ROUND(TABPRECO.PRECO,2) PRECO";
        String order = "PRODUTOS.DESCRICAO";
        String fImpostos = "0 AS  IMPOSTO";
        String fDesconto = "TABPRECO.PRECO AS DESCONTO";
        String fPreco = "TABPRECO.PRECO";

        // Price per unit instead of per box
        if (trocaFator) {
            preco = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
            fPreco = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
        }

        if (tipoErp == 1 && ordenaPorCodigo == 1)
            order = "CAST(PRODUTOS._id AS INT)";

        if (tipoErp != 1 && ordenaPorCodigo == 1)
            order = "PRODUTOS._id";

        // The freight branch runs after unit pricing and repeats the division itself, because it
        // overwrites both price strings.
        if (negPedidoItem.getNegCliente().getTipoFrete().equals("C") && negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
            preco = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
            fPreco = "TABPRECO.VALOR_FRETE1";
            if (trocaFator) {
                preco = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
                fPreco = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
            }
        }

        // Factory price is set last among the base choices, so PRECO_FABR is used undivided even
        // when trocaFator is on.
        if (negParametroSistema.isCalculoPeloPrecoFabrica()) {
            fPreco = "TABPRECO.PRECO_FABR";
            preco = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            fImpostos = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
        }

        // Markup example: a base of 4.00 with percAcrescimo 50 gives ROUND(4.00 + 4.00 * 50.0 /
        // 100, 2) = 6.00.
        if (percAcrescimo > 0)
            preco = "ROUND(" + fPreco + " + (" + fPreco + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";

        // Unlike the other loaders, this one passes the exclusion list through getListaSql, which
        // re-quotes each comma-separated entry before it goes into NOT IN.
        if (notInProdutos.length() > 0)
            notInProdutos = " AND PRODUTOS._id NOT IN (" + getListaSql(notInProdutos) + ")";

        // Besides the brand and packaging joins, the join to ESTOQUE_CAMINHAO on company, route
        // and product keeps only products that are loaded on the truck.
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


        // The discount floor uses the same three modes as the other loaders: the flexible CASE,
        // mode 2 on the price-table discount, or modes 3 and 6 on the product discount.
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
            // MARCA and EMBALAGEM supply NOME_MARCA and NOME_EMBALAGEM, while CAMINHAO only
            // filters rows; none of its columns are selected.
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
                    // getEstoqueManifesto subtracts a type-1 order quantity from the truck
                    // quantity; a null result means the product's ESTOQUE column is used.
                    String estoqueManifesto = getEstoqueManifesto(negProduto);
                    negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoqueManifesto == null ? cursor.getString(cursor.getColumnIndexOrThrow("ESTOQUE")) : estoqueManifesto));
                    negProduto.setPontuacao(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PONTUACAO"))));
                    negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(cursor.getString(cursor.getColumnIndexOrThrow("PARIMP"))));
                    negProduto.setFatorCaixa(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("FATOR_CX"))));
                    negProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt(cursor.getString(cursor.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))));
                    negProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))));
                    negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO"))));
                    negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean(cursor.getString(cursor.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL"))));
                    negProduto.setDescontoMax(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("DESCONTO"))));
                    negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PRECO"))));
                    negProduto.setCodigoEan(cursor.getString(cursor.getColumnIndexOrThrow("CODIGO_EAN")));
                    negProduto.setNomeMarca(cursor.getString(cursor.getColumnIndexOrThrow("NOME_MARCA")));
                    negProduto.setNomeEmbalagem(cursor.getString(cursor.getColumnIndexOrThrow("NOME_EMBALAGEM")));

                    negPedidoItemTemp.setNegProduto(negProduto);
                    negPedidoItemTemp.setValorUnitario(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PRECO"))));
                    negPedidoItemTemp.setValorFabrica(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("PRECO_FABR"))));
                    negPedidoItemTemp.setImpostos(srvFuncoes.converterStringToDouble(cursor.getString(cursor.getColumnIndexOrThrow("IMPOSTO"))));
                    // History is looked up only for the first hundred rows, as in the other list
                    // loaders; later items are left without a history lookup.
                    if (index < 100) {
                        negPedidoItemTemp.setListaItemHistorico(getBuscaNegItemHistorico(ctx, negPedidoItemTemp));
                    }
                    negPedidoItems.add(negPedidoItemTemp);
                    cursor.moveToNext();
                }

                cursor.close();
            }
            // Returns null when the cursor is null or empty, otherwise the filled list.
            return (negPedidoItems);
        } catch (Exception e) {
            // Any exception during the query or the mapping returns null and drops the items
            // already built.
            return (null);
        }
    }

    /**
     * Rebuilds a comma-separated id list as SQL literals. Each entry is trimmed, one pair of
     * surrounding single quotes is removed with the doubled quotes inside undone, and
     * sqlEscapeString quotes it again. The input '01', 02 ,'A''B' becomes '01','02','A''B', so
     * quoted and unquoted ids end up in the same form.
     */
    private static String getListaSql(String lista) {
        StringBuilder sb = new StringBuilder();
        for (String item : lista.split(",")) {
            String valor = item.trim();
            // The length check stops a lone quote character from being treated as both the opening
            // and the closing quote.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'"))
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            if (sb.length() > 0)
                sb.append(",");
            // The separator is added only once the builder already holds an entry, so the result
            // has no leading comma.
            sb.append(DatabaseUtils.sqlEscapeString(valor));
        }
        return sb.toString();
    }

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal. Unlike sqlTexto it
	 * does not add the surrounding quotes, which the caller writes itself; a null value yields the
	 * text null.
	 */
	private static String doEscaparLiteral(Object pValor) {
		return String.valueOf(pValor).replace("'", "''");
	}
	
	/**
	 * Search variant for truck-stock products. It filters by a description substring or by product
	 * code ignoring leading zeros, excludes pNotInProdutos, and joins only TABPRECO, PRODUTOS and
	 * ESTOQUE_CAMINHAO, so brand and packaging ids and names are not set on the items. Returns
	 * null when nothing matches or on any exception.
	 */
	public List<NegPedidoItem> getBuscaNegPedidoItemManifesto(Context pContext, NegPedidoItem pNegPedidoItem, String pTipoBusca, String pValorBusca, String pNotInProdutos, boolean pOrdenaPorEmbalagem,int pTipoDesconto, NegParametroSistema pParametroSistema, double pPercDescFabrica,double pPercAcrescimo, boolean pTrocaFator) {
		// Positions of the first columns are looked up once after the first move, so the loop does
		// not search for them again on each row; the remaining columns are still looked up by name
		// inside the loop.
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
		String vSqlDesconto = "TABPRECO.PRECO AS DESCONTO";
		String vOrderBy = "PRODUTOS.DESCRICAO";

		
		if (pTrocaFator){
			vSqlPreco = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
			vPreco = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
		}
		
		// Ordering by packaging keeps products of the same packaging together, sorted by
		// description within each packaging.
		if (pOrdenaPorEmbalagem){
			vOrderBy = "PRODUTOS.EMBALAGEM, PRODUTOS.DESCRICAO";
		}
		
		if (pNegPedidoItem.getNegCliente().getTipoFrete().equals("C") && pNegPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0)
		{
			vSqlPreco = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
			vPreco = "TABPRECO.VALOR_FRETE1";
			
			if (pTrocaFator){
				vSqlPreco = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
				vPreco = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
			}
		}
		
		if (pParametroSistema.isCalculoPeloPrecoFabrica()){
			vPreco = "TABPRECO.PRECO_FABR";
			vSqlPreco = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
			vSqlImposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
		}
		
		if (pPercAcrescimo > 0){
	        vSqlPreco = "ROUND("+ vPreco + " + (" + vPreco + " * "+pPercAcrescimo +" / 100),2)                   AS PRECO ";
		}
		
		
		String vLike;
		// Quotes in the search term are doubled by hand here because the term is written inside a
		// literal that this method quotes itself.
		String vValorBusca = pValorBusca.replace("'", "''");
		
		// Any pTipoBusca other than DESCRICAO is treated as a code search; an empty search value
		// adds no filter in either case.
		if (pTipoBusca.equals("DESCRICAO")){
			if (pValorBusca.length() == 0){
				vLike = "";
			}else{
			    // The term is wrapped in % on both sides, so any description containing it
			    // matches; SQLite LIKE ignores case for ASCII letters.
			    vLike = " AND PRODUTOS.DESCRICAO LIKE '%"+vValorBusca+"%'";
			}
		}else{
			if (pValorBusca.length() == 0){
				vLike = "";
			}else{
				// compares product codes ignoring leading zeros
			    vLike = " AND REPLACE(LTRIM(REPLACE(PRODUTOS._id, '0', ' ')),' ', '0')"+
					" LIKE REPLACE(LTRIM(REPLACE('"+vValorBusca+"', '0', ' ')),' ', '0') ";
			}
		}

		// pNotInProdutos is spliced raw and must already be a list of SQL literals; both null and
		// an empty string skip the exclusion.
		String vNotInProdutos = "";
		if ((pNotInProdutos != null) && (pNotInProdutos.length() > 0)) {
			vNotInProdutos = " AND PRODUTOS._id NOT IN ("+pNotInProdutos+")";
		}

			// Same discount-floor modes as the other loaders; the result is read back into
			// setDescontoMax below.
			if (pParametroSistema.isFlexivelPorCanal()){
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

        // The brand and packaging tables are absent from this FROM list, which is why no
        // NOME_MARCA, NOME_EMBALAGEM, ID_MARCA or ID_EMBALAGEM columns are selected or mapped.
        String vFrom = "TABPRECO, PRODUTOS, ESTOQUE_CAMINHAO AS CAMINHAO";

		// Company, route and price-table values go through doEscaparLiteral and are wrapped in
		// quotes here; the truck-stock join keeps only products loaded on the truck.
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

				// Rows are counted with vRegistro rather than a for loop; the same counter limits
				// history lookups to the first hundred items.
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

                    // Truck stock less a type-1 order quantity; when that lookup yields null, the
                    // product's ESTOQUE column is read instead.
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

					vProduto.setDescontoMax(srvFuncoes.converterStringToDouble(vCursor.getString(vCursor.getColumnIndexOrThrow("DESCONTO"))));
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
			// Returns null when the cursor is null or empty, otherwise the filled list.
			return vLista;
		} catch (Exception erro){
			return null;
		}
	}

    /**
     * Loads the products that appear in the client's history order idUltimoPedido, priced from the
     * order's price table and optionally narrowed by brand and packaging. Stock comes from the
     * truck when verificaCaminhao is true, and otherwise from the quantity served in that order.
     * Returns null when nothing matches or on any exception.
     */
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

        // tipoFrete holds the selected PRECO column and preco the bare price expression, with the
        // same defaults and override order as the other loaders.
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
        // Freight-band pricing for freight type C; unit division is applied again inside this
        // branch because it overwrites both price strings.
        if(negPedidoItem.getNegCliente().getTipoFrete().equals("C") && negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0){
            tipoFrete = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
            preco = "TABPRECO.VALOR_FRETE1";

            if(trocaFator){
                tipoFrete = "ROUND((TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX),2) AS PRECO";
                preco = "(TABPRECO.VALOR_FRETE1 / PRODUTOS.FATOR_CX)";
            }

        }

        // Factory price comes after the freight and unit branches and replaces them with an
        // undivided PRECO_FABR; IMPOSTO becomes PRECO minus PRECO_FABR.
        if(parametroSistema.isCalculoPeloPrecoFabrica()){
            preco = "TABPRECO.PRECO_FABR";
            tipoFrete = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            imposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
        }
        if(percAcrescimo > 0){
            tipoFrete = "ROUND(" + preco + " + (" + preco + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";
        }
        // notInProdutos must already be a list of SQL literals; it is spliced unchanged into NOT
        // IN.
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
            // HIST is the history item table: joining it on company, route and product, and
            // filtering on the order and the client, keeps only products of that past order.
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
            // The null check and the empty check are separate, so an empty cursor is still closed
            // before the method returns null.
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
                        // verificaCaminhao picks the stock source: truck stock through getEstoque,
                        // or QTDE_ATEND from the history row of the same order. Either may return
                        // null, in which case PRODUTOS.ESTOQUE is used.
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
            // Any exception discards the partial list and returns null.
            lista = null;
        }

        return lista;
    }

    /**
     * Search version of the last-order loader. It filters by description substring or by code
     * ignoring leading zeros, and binds company, route, price table, order, client and search
     * value as query arguments instead of writing them into the SQL. No brand or packaging tables
     * are joined, so those names stay unset on the items.
     */
    public List<NegPedidoItem> getBuscaNegPedidoItemUltimoPedido(Context context, NegPedidoItem pedidoItem, String tipoBusca, String buscaProduto,
                                                                 String IN_NOT_IN, boolean Embalagem, int tipoDesconto,
                                                                 NegParametroSistema parametros, double percDescFab, double percAcrescimo, String ultimoPedido, boolean estoqueCaminhao, boolean trocaFator) {
        List<NegPedidoItem> lstPedidoItem = null;
        // precoFrete is the selected PRECO column and campoValorUnitario the bare expression
        // reused in the markup and discount formulas; unit pricing is set first, and later
        // branches may overwrite it.
        String precoFrete = "ROUND(TABPRECO.PRECO,2) PRECO";
        String ordenar = "PRODUTOS.DESCRICAO";
        String campoImposto = "0 AS  IMPOSTO";
        String campoDesconto = "TABPRECO.PRECO AS DESCONTO";
        String campoValorUnitario = "TABPRECO.PRECO";
        if (trocaFator) {
            precoFrete = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
            campoValorUnitario = "(TABPRECO.PRECO/ PRODUTOS.FATOR_CX)";
        }
        String buscaDescritiva = "";
        String valorBusca = null;
        Cursor cr;

        if (Embalagem == true) {
            ordenar = "PRODUTOS.EMBALAGEM, PRODUTOS.DESCRICAO";
        }

        // Freight type C with a weight band switches the base to VALOR_FRETE1, repeating the unit
        // division when trocaFator is on.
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
            // For a description search only the placeholder goes into the filter, and the %
            // wrapping goes into the bound value, so quotes in the term need no doubling.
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
                // For a code search the bound value goes through the same zero stripping as the
                // column: zeros become spaces, leading spaces are trimmed, and spaces become zeros
                // again, so 00123 and 123 both compare as 123.
                buscaDescritiva = " AND REPLACE(LTRIM(REPLACE(PRODUTOS._id, '0', ' ')),' ', '0') LIKE REPLACE(LTRIM(REPLACE(?, '0', ' ')),' ', '0') ";
                valorBusca = buscaProduto;
            }
        }

        // Factory price is set after the freight branch and replaces both earlier bases with an
        // undivided PRECO_FABR.
        if (parametros.isCalculoPeloPrecoFabrica()) {
            campoValorUnitario = "TABPRECO.PRECO_FABR";
            precoFrete = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            campoImposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
        }
        if (percAcrescimo > 0) {
            precoFrete = "ROUND(" + campoValorUnitario + " + (" + campoValorUnitario + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";
        }
        // Monta o filtro dos produtos que ficam fora da busca
        if (IN_NOT_IN != null) {
            // IN_NOT_IN is spliced raw into NOT IN and must already be a list of SQL literals;
            // null becomes an empty string, so the concatenation below adds nothing.
            if (IN_NOT_IN.length() > 0) {
                IN_NOT_IN = " AND PRODUTOS._id " + "NOT IN (" + IN_NOT_IN + ")";
            }
        } else {
            IN_NOT_IN = "";
        }


        if (parametros.isFlexivelPorCanal()) {
            campoDesconto = "CASE WHEN TABPRECO.DESCONTO < " + percDescFab + " THEN " + campoValorUnitario + " - (" + campoValorUnitario + " * TABPRECO.DESCONTO / 100)    ELSE (" +
                    campoValorUnitario + " - (" + campoValorUnitario + " * " + percDescFab + " / 100)) - ((" + campoValorUnitario + " - (" + campoValorUnitario + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + percDescFab + ") / 100) END DESCONTO";
        } else if (tipoDesconto == 2) {
            campoDesconto = campoValorUnitario + " - ( " + campoValorUnitario + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
        } else if (tipoDesconto == 3 || tipoDesconto == 6) {
            campoDesconto = campoValorUnitario + " - ( " + campoValorUnitario + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
        }

        try {
            // The bound values must follow the order of the ? marks in the filter: company, route,
            // price table, order, client, and last the search value. This holds because the NOT IN
            // text, placed before the search filter, carries no ? of its own.
            List<String> argumentos = new ArrayList<>();
            argumentos.add(String.valueOf(pedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()));
            argumentos.add(String.valueOf(pedidoItem.getNegCliente().getNegRota().getId()));
            argumentos.add(String.valueOf(pedidoItem.getIdTabelaDePreco()));
            argumentos.add(String.valueOf(ultimoPedido));
            argumentos.add(String.valueOf(pedidoItem.getNegCliente().getId()));
            // The search value is added only when a search filter with a ? was built; otherwise
            // there are exactly five bound values.
            if (valorBusca != null) {
                argumentos.add(valorBusca);
            }
            // The fourth argument carries the bound values, and the ordering text comes after the
            // two nulls.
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

            if (cr != null && cr.moveToFirst()) {

                lstPedidoItem = new ArrayList<>();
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
                    // The stock is either the truck stock or the quantity served in ultimoPedido,
                    // depending on estoqueCaminhao; a null result from either lookup is replaced
                    // by an empty string before conversion.
                    String estoque = null;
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
            // Any exception returns null, dropping the items already built.
            lstPedidoItem = null;
        }
        return lstPedidoItem;
    }

    /**
     * Returns the truck stock still available for product p, as text, or null when the product has
     * no ESTOQUE_CAMINHAO row or the query fails. Callers use the null to fall back on the
     * product's own ESTOQUE column.
     */
    private String getEstoque(NegProduto p) {
        String retorno = null;
        try {
            // Starts from the truck quantity and subtracts the summed PEDITEM quantities of the
            // product from orders of the same client that are not of operation type 3. It then
            // adds back the quantity of one type-3 order item for the product, or 0. With 50 on
            // the truck, items of 10 and 5 and a type-3 item of 3, TOTAL is 50 - 15 + 3 = 38; with
            // no items, the LEFT JOIN and IFNULL leave the full truck quantity.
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
            // The eight values bind, in order: company, route and product for the added type-3
            // quantity; company and route for the excluded-orders subquery; then company, route
            // and product for the truck row.
            Cursor cr = perPadrao.doExecutarRawQuery(query, new String[]{empresa, rota, produto, empresa, rota, empresa, rota, produto});
            // Only the first row is read; GROUP BY on EC.QUANTIDADE collapses the joined item rows
            // into one row per distinct truck quantity.
            if (cr != null && cr.moveToFirst()) {

                retorno = cr.getString(cr.getColumnIndexOrThrow("TOTAL"));
                cr.close();
            }
        } catch (Exception ex) {
        }


        return retorno;
    }

    /**
     * Returns, as text, the truck quantity of product p minus the quantity of one item of that
     * product in a type-1 order, or minus 0 when there is none. It returns null when the product
     * has no truck row or the query fails; with 40 on the truck and a type-1 item of 6 the result
     * is 34.
     */
    private String getEstoqueManifesto(NegProduto p) {
        String retorno = null;
        try {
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
            // Bound values follow the ? order: company, route and product for the subquery, then
            // the same three for the truck row.
            Cursor cr = perPadrao.doExecutarRawQuery(query, new String[]{empresa, rota, produto, empresa, rota, produto});
            if (cr != null && cr.moveToFirst()) {

                retorno = cr.getString(cr.getColumnIndexOrThrow("ESTOQUE"));
                cr.close();
            }
        } catch (Exception ex) {
        }


        return retorno;
    }

    /**
     * Returns, as text, QTDE_ATEND (the quantity served) for product p in history order
     * ultimoPediod, taken from the first matching row; null when no history row matches or the
     * query fails.
     */
    private String getEstoqueUltimoPedido(NegProduto p, String ultimoPediod) {
        String retorno = null;
        try {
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

    /**
     * Returns, as text, the highest net unit value of the product in the client's history order
     * with the greatest PEDIDO value among that product's rows. Net means VALOR less DESCONTO
     * percent, rounded to two decimals, so VALOR 20 with DESCONTO 10 gives 18.00. With no history
     * the aggregate still yields one row, which IFNULL turns into 0; null comes back only when the
     * query fails.
     */
    public String getUltimoPreco(NegProduto produto, String codCliente) {
        String retorno = null;
        try {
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

            // The same company, route, client and product values are bound twice: once for the
            // outer filter and once for the subquery that picks the order.
            Cursor cr = perPadrao.doExecutarRawQuery(query, new String[]{empresa, rota, cliente, idProduto, empresa, rota, cliente, idProduto});
            if (cr != null && cr.moveToFirst()) {

                retorno = cr.getString(cr.getColumnIndexOrThrow("ULTIMO_VALOR"));
                cr.close();
            }
        } catch (Exception ex) {
        }


        return retorno;
    }

    /**
     * Returns the product's discount ceiling as text, chosen by ARQIDE01.RG_LMTDESC: 2 takes the
     * price-table discount, 3 or 6 the product discount, and any other value gives 0. TABPRECO is
     * joined on company, route and product only, so with several price tables the first row
     * returned is used; null means no row or a failure.
     */
    public String getDescontoMaximo(NegProduto produto) {
        String retorno = null;
        try {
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

	
	/**
	 * Loads the products of the client's sales profile, meaning the PERFIL_VENDA rows whose
	 * ID_PERFIL matches the client's activity branch id. They are priced from the order's price
	 * table, exclude idItemNaoExistente, and come in profile sequence order, each with stock and
	 * full purchase history. Returns null when nothing matches or on any exception.
	 */
	public List<NegPedidoItem> getBuscaNegPedidoItemByPerfil(Context context, NegPedidoItem negPedidoItem, String idItemNaoExistente, int maiorDescontoPor, NegParametroSistema negParametroSistema, double descontoFlexivel, double acrescimoNegativo, boolean isTrocaFator) {
		List<NegPedidoItem> listaNegPedidoItem = null;
		
		NegPedidoItem negPedidoItemNovo = null;
		NegProduto negProduto = null;
		Cursor result = null;
		String campoPrecoCalculoDesconto = "ROUND(TABPRECO.PRECO,2) PRECO";
		// This string is passed as the ordering clause; SEQUENCIA is cast to an integer, so
		// sequence 2 comes before 10.
		String and = "CAST(PERFIL_VENDA.SEQUENCIA AS INT)";
		String desconto = "TABPRECO.PRECO AS DESCONTO";
		String preco = "TABPRECO.PRECO";
		String campoPrecoImposto = "0 AS  IMPOSTO";
		
		String estoqueTemp;
		
		// Freight-band pricing for clients with freight type C; unlike the other loaders, no unit
		// division is applied inside this branch.
		if(negPedidoItem.getNegCliente().getTipoFrete().equals("C")){
			if(negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0){
				campoPrecoCalculoDesconto = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
				preco = "TABPRECO.VALOR_FRETE1";
			}
		}
		
		// Factory price replaces the freight price here, but the unit-pricing branch below runs
		// after it.
		if(negParametroSistema.isCalculoPeloPrecoFabrica() == true) {
			preco = "TABPRECO.PRECO_FABR";
			campoPrecoCalculoDesconto = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
			campoPrecoImposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
		}	
		
		// Unit pricing runs last among the base choices and divides TABPRECO.PRECO, so with
		// isTrocaFator on it replaces both the freight and the factory price; IMPOSTO keeps the
		// factory gap if that mode is on.
		if(isTrocaFator) {
			campoPrecoCalculoDesconto = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) PRECO";
			preco = "(TABPRECO.PRECO / PRODUTOS.FATOR_CX)";
		} 
		
		// A positive markup wraps the chosen base: a base of 8.00 with acrescimoNegativo 25 gives
		// 10.00.
		if(acrescimoNegativo > 0){
			campoPrecoCalculoDesconto = "ROUND(" + preco + " + (" + preco + " * " + acrescimoNegativo + " / 100),2)                   AS PRECO ";
		}
		
		// The exclusion list is spliced unchanged and must already contain SQL literals; an empty
		// string adds nothing.
		if(idItemNaoExistente.length() > 0){
			idItemNaoExistente = " AND PRODUTOS._id NOT IN (" + idItemNaoExistente + ")";
		}
		
		// Discount floor with the same three modes as the other loaders; maiorDescontoPor takes
		// the place of the discount mode here.
		if(negParametroSistema.isFlexivelPorCanal()){
			desconto = "CASE " +
				"WHEN TABPRECO.DESCONTO < " + descontoFlexivel +" THEN " + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)    " +
				"ELSE (" + preco + " - (" + preco + " * " + descontoFlexivel + " / 100)) - ((" + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + descontoFlexivel + ") / 100) " +
				"END " +
			"DESCONTO";
		}else{
			if (maiorDescontoPor == 2)
				desconto = preco + " - ( " + preco + " * TABPRECO.DESCONTO / 100) AS DESCONTO"; 
			else if(maiorDescontoPor == 3 || maiorDescontoPor == 6)
				desconto = preco + " - ( " + preco + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
        }
		
		try{
			// PERFIL_VENDA is joined on company, route and product, and the MARCA and EMBALAGEM
			// aliases of GENERICA, with TABELA 7 and 8, provide the brand and packaging names.
			result = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS, PERFIL_VENDA, GENERICA AS MARCA, GENERICA AS EMBALAGEM" 					
												,new String[]{"PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO"
             												 ,"PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO"
        													 ,"PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL"
        													 ,"PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE"
        													 ,"PRODUTOS.ICMS\t\t\t\t\t  AS ICMS"
        										 			 ,"PRODUTOS._id                     AS ID_PRODUTO"
        													 ,"PRODUTOS.MARCA                   AS ID_MARCA"
        													 ,"PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM"
        													 ,"TABPRECO.PRECO_FABR              AS PRECO_FABR"
        													 ,campoPrecoCalculoDesconto
        													 ,"PRODUTOS.IPI\t\t\t\t\t  AS IPI"
                                                             ,"PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA"
                                                             ,"PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO"
                                                             ,"PRODUTOS.PESO\t\t\t\t\t  AS PESO"
        													 ,"PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO"
        													 ,"PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA"
        													 ,"PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE"
        													 ,"PRODUTOS.FATOR_CX\t\t\t\t  AS FATOR_CX"
         													 ,"PRODUTOS.QUANTIDADE_MINIMA\t\t  AS QUANTIDADE_MINIMA"
         													 ,"PRODUTOS.QUANTIDADE_MULTIPLA\t  AS QUANTIDADE_MULTIPLA"
         													 ,campoPrecoImposto
         													 ,"PRODUTOS.PARIMP\t\t\t\t  AS PARIMP"
         													 ,"PRODUTOS.CODIGO_EAN\t\t\t  AS CODIGO_EAN"
                                                             ,"PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX"
                                                             ,"PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME"
        													 ,"MARCA.NOME                       AS NOME_MARCA"
        													 ,"EMBALAGEM.NOME                   AS NOME_EMBALAGEM"
        													 ,desconto
        													} 
												, " TABPRECO.EMP_ID              \t= PRODUTOS.EMP_ID " +
												  " AND TABPRECO.ROTA    \t\t\t= PRODUTOS.ROTA " +
												  " AND TABPRECO.PRODUTO \t\t\t= PRODUTOS._id " +
												  " AND PERFIL_VENDA.ID_EMPRESA  \t= PRODUTOS.EMP_ID " +
												  " AND PERFIL_VENDA.ID_ROTA    \t= PRODUTOS.ROTA " +
												  " AND PERFIL_VENDA.ID_PRODUTO \t= PRODUTOS._id " +
												  
												  " AND MARCA.EMP_ID = PRODUTOS.EMP_ID " +
												  " AND MARCA.ROTA = PRODUTOS.ROTA " +
												  " AND MARCA.TABELA = 7 " +
												  " AND MARCA._id = PRODUTOS.MARCA " +
												  
												  " AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID " +
												  " AND EMBALAGEM.ROTA = PRODUTOS.ROTA " +
												  " AND EMBALAGEM._id = PRODUTOS.EMBALAGEM " +
												  " AND EMBALAGEM.TABELA = 8 " +
												  
												  // single quotes are doubled so the values stay inside the SQL literals
												  " AND PERFIL_VENDA.ID_PERFIL \tLIKE '" + String.valueOf(negPedidoItem.getNegCliente().getIdRamoDeAtividade()).replace("'", "''") + "'" +
												  " AND TABPRECO.EMP_ID  \t\t\tLIKE '" + String.valueOf(negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()).replace("'", "''") + "'" +
												  " AND TABPRECO.ROTA\t  \t \t\tLIKE '" + String.valueOf(negPedidoItem.getNegCliente().getNegRota().getId()).replace("'", "''") + "'" +
												  " AND TABPRECO._id     \t\t\tLIKE '" + String.valueOf(negPedidoItem.getIdTabelaDePreco()).replace("'", "''") + "'" + 
												  idItemNaoExistente
                                                ,null
                                                ,null
                                                ,null
                                                ,and);
			
			// An empty cursor leaves the list null, the same result as a failure.
			if (result != null){
                if (result.moveToFirst()){				    
					listaNegPedidoItem = new ArrayList<NegPedidoItem>();
					
					for(int i = 0; i < result.getCount(); i++){
                    	negPedidoItemNovo = getNewNegPedidoItem(negPedidoItem);
					    negProduto = new NegProduto();
					    negProduto.setId(result.getString(result.getColumnIndexOrThrow("ID_PRODUTO")));
					    negProduto.setNegRota(negPedidoItem.getNegCliente().getNegRota());
					    negProduto.setUnidade(result.getString(result.getColumnIndexOrThrow("UNIDADE")));					    
					    negProduto.setIdMarca(result.getString(result.getColumnIndexOrThrow("ID_MARCA")));
					    negProduto.setDescricao(result.getString(result.getColumnIndexOrThrow("DESCRICAO")));
					    negProduto.setReferencia(result.getString(result.getColumnIndexOrThrow("REFERENCIA")));
					    negProduto.setIdEmbalagem(result.getString(result.getColumnIndexOrThrow("ID_EMBALAGEM")));
					    negProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("IPI"))));
					    negProduto.setIpiPauta(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("IPI_PAUTA"))));
					    negProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(result.getString(result.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
                        negProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));
                        negProduto.setPeso(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("PESO"))));
                        negProduto.setIcms(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("ICMS"))));
					    negProduto.setBloqueado(srvFuncoes.doStrToBoolean(result.getString(result.getColumnIndexOrThrow("BLOQUEADO"))));
                        							
				        // falls back to the product's own stock column when no separate stock is found
				        estoqueTemp = getEstoque(negProduto);
				        if(estoqueTemp == null){
				        	negProduto.setEstoque(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("ESTOQUE"))));
				        }else{
				        	negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoqueTemp));
				        }
					    negProduto.setPontuacao(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("PONTUACAO"))));
					    negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(result.getString(result.getColumnIndexOrThrow("PARIMP"))));
					    negProduto.setFatorCaixa(srvFuncoes.converterStringToInt((result.getString(result.getColumnIndexOrThrow("FATOR_CX"))))); 
					    negProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt((result.getString(result.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))))); 
					    negProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))))); 
					    negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO")))));
					    
					    negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean((result.getString(result.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL")))));
					    negProduto.setDescontoMax(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("DESCONTO"))));
					    negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("PRECO"))));	
						negProduto.setCodigoEan(result.getString(result.getColumnIndexOrThrow("CODIGO_EAN")));
				        negProduto.setNomeMarca(result.getString(result.getColumnIndexOrThrow("NOME_MARCA")));
				        negProduto.setNomeEmbalagem(result.getString(result.getColumnIndexOrThrow("NOME_EMBALAGEM")));
	
				        negPedidoItemNovo.setImpostos(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("IMPOSTO")) ) ) ); 
	                    negPedidoItemNovo.setNegProduto(negProduto);    
						negPedidoItemNovo.setValorUnitario(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("PRECO"))))); 
						negPedidoItemNovo.setValorFabrica(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("PRECO_FABR") ) ) )); 	
						
						// Unlike the other list loaders, history is fetched for every row here,
						// which means one extra query per product.
						negPedidoItemNovo.setListaItemHistorico(getBuscaNegItemHistorico(context, negPedidoItemNovo));
						
	    				listaNegPedidoItem.add(negPedidoItemNovo);

        				result.moveToNext();
					}
					
					result.close();
                }
			}
		}
		catch(Exception e){
			// Any exception returns null at once, dropping the items already built.
			return null;   
		}
		return listaNegPedidoItem;
	}

    /**
     * Loads the items of the ready-made kit idKit from PEDKIT, priced from the order's price
     * table, with the kit's quantity placed on each new item. Returns null when the kit has no
     * matching rows or on any exception.
     */
    public List<NegPedidoItem> getBuscaNegPedidoItemByKit(Context context, NegPedidoItem negPedidoItem, String notInProdutos, int tipoDesconto, String idKit, NegParametroSistema parametroSistema, double percDescFabrica, double percAcrescimo) {
        String preco = "TABPRECO.PRECO";
        // tipoFrete is the selected PRECO column and preco the bare expression; this loader has no
        // unit-pricing option.
        String tipoFrete = "ROUND(TABPRECO.PRECO,2) PRECO";

        // Kit items come back ordered by PEDKIT.PRODUTO.
        String ordenar ="PEDKIT.PRODUTO";
        String desconto = "TABPRECO.PRECO AS DESCONTO";
        String imposto ="0 AS  IMPOSTO";

        // Freight type C with a weight band moves the base to VALOR_FRETE1.
        if (negPedidoItem.getNegCliente().getTipoFrete().equals("C") &&
                negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0) {
            tipoFrete = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
            preco ="TABPRECO.VALOR_FRETE1";
        }

        // Factory price runs after the freight branch and replaces it; IMPOSTO becomes PRECO minus
        // PRECO_FABR.
        if(parametroSistema.isCalculoPeloPrecoFabrica()) {
            preco = "TABPRECO.PRECO_FABR";
            tipoFrete = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
            imposto="ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
        }

        // Markup example: a base of 12.00 with percAcrescimo 10 gives 13.20.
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
            // PEDKIT is tied to its products through EMP_ID, ROTA_ID and PRODUTO; the kit id,
            // company, route and price-table values are written between quotes as they are.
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

            // A kit with no matching rows leaves the list null, the same as a failure.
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

                    // The kit quantity is read as a double and overrides the quantity copied from
                    // the template item.
                    negPedidoItemNovo.setQuantidade(cr.getDouble(cr.getColumnIndexOrThrow("QUANTIDADE")));
                    negPedidoItemNovo.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                    negPedidoItemNovo.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
                    // History is fetched for every kit item, with no hundred-row limit.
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

    /**
     * Returns the distinct kit ids in PEDKIT for the client's company and route whose UTILIZADO is
     * an empty string, so kits that doAlterarStatusKitPronto has marked with S are left out. The
     * list is empty when none exist and null on failure.
     */
    public List<String> getKitsProntos(NegCliente negCliente) {
        List<String> lista = new ArrayList<String>();

        try {

            // A row whose UTILIZADO is NULL does not match the empty-string test, so only kits
            // stored with an empty marker are listed.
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

    /**
     * Marks every PEDKIT row of kit idKit for the client's company and route with UTILIZADO S,
     * which removes the kit from getKitsProntos. Failures are swallowed, and the caller gets no
     * result to check.
     */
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

    /**
     * Rewrites the price table and unit value of each given item in PEDITEM, matching on company,
     * route, client, order and product. Returns true for an empty list; otherwise it returns the
     * result of the last update, because each pass overwrites result, or false if anything throws.
     */
    public boolean doAlteraItensTabelaFixadaBonifEscalonada(List<NegPedidoItem> itens, int idPedido, NegCliente cliente) {
        boolean result = true;
        StringBuilder sql = new StringBuilder();
        try {
            for (NegPedidoItem item : itens) {
                sql.delete(0, sql.length());
                sql.append(" UPDATE PEDITEM ");
                // TABELA and VALOR are written as bare values; the unit value is the Java text of
                // the double, such as 12.5.
                sql.append(" SET TABELA = " + item.getIdTabelaDePreco() + " ,");
                sql.append(" VALOR = " + item.getValorUnitario());
                sql.append(" WHERE EMP_ID LIKE '" + cliente.getNegRota().getNegEmpresa().getId() + "' ");
                sql.append("AND ROTA LIKE '" + cliente.getNegRota().getId() + "' ");
                sql.append("AND CLIENTE LIKE '" + cliente.getId() + "' ");
                // The cast turns an order id of 15 into the text 15.0 inside the quoted LIKE
                // pattern.
                sql.append("AND PEDIDO  LIKE '" + (double) idPedido + "' ");
                sql.append("AND PRODUTO LIKE '" + item.getNegProduto().getId() + "' ");

                result = perPadrao.doExecutarSqlPadrao(sql.toString());
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Creates a new item holding the template's order id, price table, client, quantity and
     * discount; the product, prices and history are left for the caller to fill.
     */
    private NegPedidoItem getNewNegPedidoItem(NegPedidoItem negPedidoItem){
        NegPedidoItem negPedidoItemNovo = new NegPedidoItem();
        negPedidoItemNovo.setIdPedido(negPedidoItem.getIdPedido());
        negPedidoItemNovo.setIdTabelaDePreco(negPedidoItem.getIdTabelaDePreco());
        negPedidoItemNovo.setNegCliente(negPedidoItem.getNegCliente());
        negPedidoItemNovo.setQuantidade(negPedidoItem.getQuantidade());
        negPedidoItemNovo.setDesconto(negPedidoItem.getDesconto());
        return negPedidoItemNovo;
    }

    // Preenche o item com o produto da tabela de preço; retorna null se não encontrado ou em caso de erro
    public NegPedidoItem getBuscaNegPedidoItemByIdProduto(Context ctx, NegPedidoItem itemPedido, String codigoProduto, int tipoCalculo, NegParametroSistema parametroSistema, double descontoFabrica, double percAcrescimo, boolean trocaFator ) {
        // Matches the product by code, ignoring leading zeros, within the order's price table;
        // when several rows match only the first is used. Unlike the list loaders, it fills and
        // returns the caller's own itemPedido.
        NegPedidoItem item = null;

        try {

            String precoUnitario = "ROUND(TABPRECO.PRECO,2) PRECO";
            String descontoUnit  = "TABPRECO.PRECO AS DESCONTO";
            String auxPreco      = "TABPRECO.PRECO";
            String calculo       = "0 AS  IMPOSTO";

            // Freight type C with a weight band switches the base to VALOR_FRETE1.
            if ( itemPedido.getNegCliente().getTipoFrete().equals( "C" ) && itemPedido.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0 ) {
                precoUnitario = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
                auxPreco      = "TABPRECO.VALOR_FRETE1";
            }

            // Factory price overrides the freight base; IMPOSTO becomes the gap between PRECO and
            // PRECO_FABR.
            if ( parametroSistema.isCalculoPeloPrecoFabrica() ) {

                auxPreco      = "TABPRECO.PRECO_FABR";
                precoUnitario = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
                calculo       = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
            }

            // Unit pricing comes after the factory branch here and divides TABPRECO.PRECO, so it
            // replaces both earlier base choices.
            if ( trocaFator ) {
                precoUnitario = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) AS PRECO";
                auxPreco      = "(TABPRECO.PRECO / PRODUTOS.FATOR_CX)";
            }

            // ATRAVES DO PERCENTUAL DE ACRÉSCIMO SERÁ OBRIGADO A CALCULAR O VALOR COM ACRASCIMO
            if ( percAcrescimo > 0 ) {
                precoUnitario = "ROUND(" + auxPreco + " + (" + auxPreco + " * " + percAcrescimo + " / 100),2)                   AS PRECO ";
            }

            // Discount-floor modes as in the list loaders, with tipoCalculo choosing mode 2, 3 or
            // 6 when the channel-flexible parameter is off.
            if ( parametroSistema.isFlexivelPorCanal() ) {

                descontoUnit = "CASE WHEN TABPRECO.DESCONTO < " + descontoFabrica + " " +
                        "THEN " + auxPreco + " - (" + auxPreco + " * TABPRECO.DESCONTO / 100)    " +
                        "ELSE (" + auxPreco + " - (" + auxPreco + " * " + descontoFabrica + " / 100)) - " +
                        "((" + auxPreco + " - (" + auxPreco + " * TABPRECO.DESCONTO / 100)) * " +
                        "(TABPRECO.DESCONTO - " + descontoFabrica + ") / 100) " +
                        "END DESCONTO";

            } else if ( tipoCalculo == 2 ) {
                descontoUnit = auxPreco + " - ( " + auxPreco + " * TABPRECO.DESCONTO / 100) AS DESCONTO";
            } else if ( (tipoCalculo == 3) || (tipoCalculo == 6) ) {
                descontoUnit = auxPreco + " - ( " + auxPreco + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
            }

            // The last filter compares TABPRECO.PRODUTO with codigoProduto after stripping leading
            // zeros from both: 000450 becomes 450, while the zeros in 4050 are kept. Quotes in the
            // code are doubled because it sits inside a quoted literal, and no ordering is given.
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

                String servEstoque = getEstoque( produto );
                produto.setEstoque( srvFuncoes.converterStringToDouble( (servEstoque == null) ? cursor.getString( cursor.getColumnIndexOrThrow( "ESTOQUE" ) ) : servEstoque ) );

                produto.setPontuacao( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PONTUACAO" ) ) ) );
                produto.setValidaQuantidadeParImpar( srvFuncoes.doStrToBoolean( cursor.getString( cursor.getColumnIndexOrThrow( "PARIMP" ) ) ) );
                produto.setFatorCaixa( srvFuncoes.converterStringToInt( cursor.getString( cursor.getColumnIndexOrThrow( "FATOR_CX" ) ) ) );
                produto.setQuantidadeMinima( srvFuncoes.converterStringToInt( cursor.getString( cursor.getColumnIndexOrThrow( "QUANTIDADE_MINIMA" ) ) ) );
                produto.setQuantidadeMultipla( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "QUANTIDADE_MULTIPLA" ) ) ) );
                produto.setPercentualDeBonificacao( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PERCENTUAL_BONIFICACAO" ) ) ) );
                produto.setDigitaQuantidadeDecimal( srvFuncoes.doStrToBoolean( cursor.getString( cursor.getColumnIndexOrThrow( "DIGITA_QUANTIDADE_DECIMAL" ) ) ) );
                produto.setDescontoMax( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "DESCONTO" ) ) ) );
                produto.setValorUnitarioMinimo( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PRECO" ) ) ) );

                produto.setCodigoEan( cursor.getString( cursor.getColumnIndexOrThrow( "CODIGO_EAN" ) ) );
                produto.setUtilizaUnidadeAuxiliar( srvFuncoes.doStrToBoolean( cursor.getString( cursor.getColumnIndexOrThrow( "UTILIZA_QTDE_AUX" ) ) ) );
                produto.setFatorPesoVolume( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "FATOR_PESO_VOLUME" ) ) ) );

                produto.setNomeMarca( cursor.getString( cursor.getColumnIndexOrThrow( "NOME_MARCA" ) ) );
                produto.setNomeEmbalagem( cursor.getString( cursor.getColumnIndexOrThrow( "NOME_EMBALAGEM" ) ) );

                // The caller's item is reused as the result, so its product, prices and history
                // are replaced in place; when nothing matches it is left untouched and null is
                // returned.
                item = itemPedido;
                item.setNegProduto( produto );
                item.setValorUnitario( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PRECO" ) ) ) );
                item.setImpostos( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "IMPOSTO" ) ) ) );
                item.setValorFabrica( srvFuncoes.converterStringToDouble( cursor.getString( cursor.getColumnIndexOrThrow( "PRECO_FABR" ) ) ) );

                item.setListaItemHistorico( getBuscaNegItemHistorico( ctx, item ) );

            }

        } catch ( Exception err ) {
            // A failure also yields null, even if the passed item had already been partly changed.
            item = null;
        }

        return item;
    }

    /**
     * Looks up one product by EAN in the order's price table, fills the passed item with it and
     * returns that item, or null when no product matches or anything fails. Here converterVlSemIpi
     * drives both the factory-price base and the channel-flexible discount formula.
     */
    public NegPedidoItem getBuscaNegPedidoItemByEan(Context context, NegPedidoItem negPedidoItem, String codigoEan,
                                                    int tipoCalculoDesconto, boolean converterVlSemIpi, double percDescFabricaFixo,
                                                    double percentualAcrescimoTabPreco, boolean trocarFator) {

        Cursor cursorPedidoItem;
        String customSelect, customField = "TABPRECO.PRECO AS DESCONTO", preco, imposto;
        // Number of decimal places used in every ROUND of this method.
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
                // Factory price replaces the freight base; IMPOSTO is PRECO minus PRECO_FABR,
                // rounded to tipoArred places.
                preco = "TABPRECO.PRECO_FABR";
                customSelect = "ROUND(TABPRECO.PRECO_FABR," + tipoArred + ") PRECO";
                imposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ," + tipoArred + ") AS  IMPOSTO";
            }

            //  Trocando Fator
            if (trocarFator) {
                // Unit pricing runs after the factory branch and divides TABPRECO.PRECO, replacing
                // both earlier bases.
                customSelect = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX)," + tipoArred + ") AS PRECO";
                preco = "(TABPRECO.PRECO / PRODUTOS.FATOR_CX)";
            }

            // Acréscimo sobre o preço
            if (percentualAcrescimoTabPreco > 0) {
                // Markup example: a base of 6.00 with 50 gives ROUND(6.00 + 6.00 * 50.0 / 100, 2)
                // = 9.00.
                customSelect = "ROUND(" + preco + " + (" + preco + " * " + percentualAcrescimoTabPreco + " / 100)," + tipoArred + ")" +
                        "                   AS PRECO ";
            }

            // Desconto máximo
            if (converterVlSemIpi) {
                // The flag that picks the factory price also picks the flexible CASE. Below
                // percDescFabricaFixo the table discount applies directly; otherwise the factory
                // cut is taken and then the excess discount is applied to the discounted price.
                // Base 100, fixed 5 and discount 8 give 95 - 92 * 3 / 100 = 92.24.
                customField = "CASE WHEN TABPRECO.DESCONTO < " + percDescFabricaFixo + " " +
                        "THEN " + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100) " +
                        "   ELSE (" + preco + " - (" + preco + " * " + percDescFabricaFixo + " / 100)) - ((" + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)) * " +
                        "(TABPRECO.DESCONTO - " + percDescFabricaFixo + ") / 100) END DESCONTO";
            } else {

                // Without that flag, mode 2 uses TABPRECO.DESCONTO and modes 3 and 6 use
                // PRODUTOS.DESCONTO; any other mode keeps DESCONTO equal to the price.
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

            // The EAN is quoted by sqlEscapeString, while the other filter values are written
            // between quotes as they are. Because LIKE is used, % or _ in the EAN act as
            // wildcards, and only the first matching row is read.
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
                // No matching row: the local reference is set to null, but the caller's object is
                // left as it was.
                negPedidoItem = null;
            }

        } catch (Exception e) {
            negPedidoItem = null;
        }

        return negPedidoItem;
    }

    /**
     * Lists the brands (GENERICA rows with TABELA 7) of the route that have at least one product
     * priced in tabPrecoId. The list is empty when none exist and null on failure.
     */
    public List<NegMarca> getListaDeMarcas(Context context, NegRota negRota, int ordenadoPor, String tabPrecoId) {

        List<NegMarca> listaNegMarca = new ArrayList<>();

        // Uses a new PerPadrao built from the context argument instead of the instance field.
        PerPadrao perPadrao = new PerPadrao(context);
        Cursor cursorItens;
        NegMarca negMarca;
        String orderBy = "G.NOME";

        // Ordering by code left-pads the id with zeros to ten characters, so 7 becomes 0000000007
        // and sorts before 12; ids longer than ten characters keep only their last ten.
        if (ordenadoPor == 1)
            orderBy = "substr('0000000000' || G._id, -10, 10)";

        try {
            // The GROUP BY is written at the end of the filter text, so each brand id and name
            // appears once however many products share it; the join also requires a matching
            // TABPRECO row.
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

    /**
     * Same as the brand list for a price table, but only for products that also have a row in
     * ESTOQUE_CAMINHAO.
     */
    public List<NegMarca> getListaDeMarcasManifesto(Context context, NegRota negRota, int ordenadoPor, String tabPrecoId) {

        List<NegMarca> listaNegMarca = new ArrayList<>();

        PerPadrao perPadrao = new PerPadrao(context);
        Cursor cursorItens;
        NegMarca negMarca;
        String orderBy = "G.NOME";

        if (ordenadoPor == 1)
            orderBy = "substr('0000000000' || G._id, -10, 10)";

        try {
            // The extra join to E on company, route and product keeps only brands of products
            // loaded on the truck.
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

    /**
     * Lists the brands of products that appear in the client's history order pedidoId and are
     * priced in tabPrecoId.
     */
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

    /**
     * Lists the brands of the route that have at least one product in any price table, because no
     * price-table id is filtered.
     */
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

	
/************* LISTA DE EMBALAGENS *********************************************************************************/
	public List<NegEmbalagem> getListaDeEmbalagens(Context context, NegRota negRota, int ordenaPorCodigo, String idTabPreco)
	{
    	// Lists the packagings (GENERICA rows with TABELA 8) of products priced in idTabPreco,
    	// grouped so each appears once, with company, route and table ids quoted by sqlTexto. The
    	// list is empty when none exist and null on failure.
    	PerPadrao perPadrao = new PerPadrao(context);
    	Cursor cr = null;
    	List<NegEmbalagem> lista = new ArrayList<NegEmbalagem>();
    	NegEmbalagem negEmbalagem = null;
    	String ordenacao = "G.NOME";
    	// Code ordering pads ids with leading zeros to ten characters, so 8 sorts before 15.
    	if (ordenaPorCodigo == 1) {ordenacao = "substr('0000000000' || G._id, -10, 10)";}
     	try {
    		cr = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T", 
    									   new String[]{"G._id AS _id","G.NOME AS NOME "},  
    									   "     G.EMP_ID LIKE "+ sqlTexto(negRota.getNegEmpresa().getId()) +" AND G.ROTA   LIKE "+ sqlTexto(negRota.getId()) +" AND G.TABELA LIKE '8' "                       // CABEÇALHO
    									 + " AND P.EMBALAGEM = G._id "                                                                           // RELACIONAMENTO ENTRE TABELAS
    									 + " AND P.EMP_ID = G.EMP_ID  AND T.EMP_ID  = P.EMP_ID  AND T.ROTA    = P.ROTA  AND T.PRODUTO = P._id " // RELACIONAMENTO ENTRE TABELAS
    									 + " AND T._id     LIKE "+ sqlTexto(idTabPreco) +" AND P.ROTA = G.ROTA "                                          // FILTROS DA TABELAPREÇO
    									 + " GROUP BY G._id, G.NOME "
    									 ,null, null, null, ordenacao);
    		if(cr != null && cr.moveToFirst())
    		{
    			for(int i = 0; i < cr.getCount(); i++)
    			{
    				negEmbalagem = new NegEmbalagem();
    				negEmbalagem.setNegRota(negRota);
    				negEmbalagem.setId(cr.getString ( cr.getColumnIndexOrThrow( "_id" )) );
    				negEmbalagem.setDescricao(cr.getString ( cr.getColumnIndexOrThrow( "NOME" )) );
					lista.add(negEmbalagem);
    				cr.moveToNext();
    			}
    			cr.close();
    		}
		} catch (Exception e) {lista = null;}
     	return lista;
 	}

    /**
     * Packagings restricted to products that also have a row in ESTOQUE_CAMINHAO.
     */
    public List<NegEmbalagem> getListaDeEmbalagensManifesto(Context context, NegRota negRota, int ordenaPorCodigo, String idTabPreco)
    {
        PerPadrao perPadrao = new PerPadrao(context);
        Cursor cr = null;
        List<NegEmbalagem> lista = new ArrayList<NegEmbalagem>();
        NegEmbalagem negEmbalagem = null;
        String ordenacao = "G.NOME";
        if (ordenaPorCodigo == 1) {ordenacao = "substr('0000000000' || G._id, -10, 10)";}
        try {
            cr = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T, ESTOQUE_CAMINHAO E",
                    new String[]{"G._id AS _id","G.NOME AS NOME "},
                    "     G.EMP_ID LIKE "+ sqlTexto(negRota.getNegEmpresa().getId()) +" AND G.ROTA   LIKE "+ sqlTexto(negRota.getId()) +" AND G.TABELA LIKE '8' "                       // CABEÇALHO
                            + " AND P.EMBALAGEM = G._id "                                                                             // RELACIONAMENTO ENTRE TABELAS
                            + " AND P.EMP_ID = G.EMP_ID  AND T.EMP_ID  = P.EMP_ID "                                                   // RELACIONAMENTO ENTRE TABELAS
                            + " AND P.EMP_ID = E.EMP_ID  AND P.ROTA = E.ROTA  AND P._id = E.PRODUTO  "                              // RELACIONAMENTO ENTRE TABELAS
                            + " AND T.ROTA    = P.ROTA  AND T.PRODUTO = P._id  AND T._id     LIKE "+ sqlTexto(idTabPreco) +" AND P.ROTA = G.ROTA "      // FILTROS DA TABELAPREÇO
                            + " GROUP BY G._id, G.NOME "
                    ,null, null, null, ordenacao);

            if(cr != null && cr.moveToFirst())
            {
                for(int i = 0; i < cr.getCount(); i++)
                {
                    negEmbalagem = new NegEmbalagem();
                    negEmbalagem.setNegRota(negRota);
                    negEmbalagem.setId(cr.getString ( cr.getColumnIndexOrThrow( "_id" )) );
                    negEmbalagem.setDescricao(cr.getString ( cr.getColumnIndexOrThrow( "NOME" )) );
                    lista.add(negEmbalagem);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {lista = null;}
        return lista;
    }

	/**
	 * Packagings of products found in the client's history order ultimoPedido and priced in
	 * idTabPreco.
	 */
	public List<NegEmbalagem> getListaDeEmbalagensUltimoPedido(Context context, NegRota negRota, int ordenaPorCodigo, String idTabPreco, String idCliente, String ultimoPedido)
	{
    	PerPadrao perPadrao = new PerPadrao(context);
    	Cursor cr = null;
    	List<NegEmbalagem> lista = new ArrayList<NegEmbalagem>();
    	NegEmbalagem negEmbalagem = null;
    	String ordenacao = "G.NOME";
    	if (ordenaPorCodigo == 1) {ordenacao = "substr('0000000000' || G._id, -10, 10)";}
     	try {
    		cr = perPadrao.doExecutarQuery("GENERICA G, PRODUTOS P, TABPRECO T, HISTPEDITEM HIST", 
    									   new String[]{"G._id AS _id","G.NOME AS NOME "},  
    									   "     G.EMP_ID LIKE "+ sqlTexto(negRota.getNegEmpresa().getId()) +" AND G.ROTA   LIKE "+ sqlTexto(negRota.getId()) +" AND G.TABELA LIKE '8' "                       // CABEÇALHO
           									 + " AND P.EMBALAGEM = G._id  AND P.EMP_ID = G.EMP_ID "
           									 + " AND P.EMP_ID = HIST.EMP_ID  AND P.ROTA = HIST.ROTA  AND P._id = HIST.PRODUTO  "             // RELACIONAMENTO ENTRE TABELAS
           									 + " AND HIST.CLIENTE LIKE "+ sqlTexto(idCliente) + " AND HIST.PEDIDO LIKE "+ sqlTexto(ultimoPedido)          // FILTROS DA TABELAHISTPED
    									   	 + " AND T.EMP_ID  = P.EMP_ID  AND T.ROTA    = P.ROTA  AND T.PRODUTO = P._id  AND T._id     LIKE "+ sqlTexto(idTabPreco) +" AND P.ROTA = G.ROTA "                            // FILTROS DA TABELAPREÇO
    									   	 + " GROUP BY G._id, G.NOME "
    									   ,null, null, null, ordenacao);
    		if(cr != null && cr.moveToFirst())
    		{
    			for(int i = 0; i < cr.getCount(); i++)
    			{
    				negEmbalagem = new NegEmbalagem();
    				negEmbalagem.setNegRota(negRota);
    				negEmbalagem.setId(cr.getString ( cr.getColumnIndexOrThrow( "_id" )) );
    				negEmbalagem.setDescricao(cr.getString ( cr.getColumnIndexOrThrow( "NOME" )) );
					lista.add(negEmbalagem);
    				cr.moveToNext();
    			}
    			cr.close();
    		}
		} catch (Exception e) {lista = null;}
     	return lista;
 	}

	/**************	PREÇOS SAP	*********************************************************************************/

	public double getPrecoPorTabelaDePrecoSap(Context context, NegCliente negCliente, String idProduto, String idTabelaDePreco)
	{
		// Returns PRECO from the first TABPRECO row for the price table and product, or 0 when no
		// row matches or the query fails; the context argument is not used.
		Cursor cr = null;
		double precoVenda = 0;
    	try {
    		cr = perPadrao.doExecutarQuery("TABPRECO",
    									   new String[]{"PRECO"},
    									   "     TABPRECO.EMP_ID  LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
    									 + " AND TABPRECO.ROTA\t   LIKE "+ sqlTexto(negCliente.getNegRota().getId())
    									 + " AND TABPRECO._id     LIKE "+ sqlTexto(idTabelaDePreco)
    									 + " AND TABPRECO.PRODUTO LIKE "+ sqlTexto(idProduto)
    									   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		precoVenda = srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "PRECO" ) ) );
    			cr.close();
    		}
    	} catch (Exception e) {}
    	return precoVenda;
	}

	/**
	 * Returns a price from the client's own GRUPO_PRECO quantity ranges for the product: the first
	 * row whose inclusive range holds quantidade wins. It returns 0 when no range matches or the
	 * query fails.
	 */
	public double getPrecoPorClienteSap(Context context, NegCliente negCliente, String idProduto, double quantidade)
	{
		Cursor cr = null;
		double precoVenda = 0;
		try {
			cr = perPadrao.doExecutarQuery("GRUPO_PRECO",
										   new String[]{"FAIXA_INICIAL","FAIXA_FINAL","PRECO"},
										   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
										 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
										 + " AND ID_CLIENTE LIKE "+ sqlTexto(negCliente.getId())
										 + " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
										   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		for (int i = 0; i < cr.getCount() ; i++)
	    		{
		    		int faixaInicial = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INICIAL")));
		    		int faixaFinal = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FINAL")));
		    		// Range bounds are read as whole numbers while quantidade is a double: with
		    		// ranges 1-10 at 5.00 and 11-50 at 4.50, a quantity of 12 returns 4.50, but
		    		// 10.5 falls between them and returns 0.
		    		if(quantidade >= faixaInicial && quantidade <= faixaFinal)
		    		{
		    			precoVenda = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO")));
		    			// Setting the index to the row count ends the loop after the first match;
		    			// moveToNext still runs once more before the loop condition is checked.
		    			i = cr.getCount();
		    		}
		    		cr.moveToNext();
	    		}
	    		cr.close();
    		}
		} catch (Exception e) {}
    	return precoVenda;
	}

	/**
	 * Same range search as getPrecoPorClienteSap, but keyed on the client's price group instead of
	 * the client id.
	 */
	public double getPrecoPorGrupoSap(Context context, NegCliente negCliente, String idProduto, double quantidade)
	{
		Cursor cr = null;
		double precoVenda = 0;
		try {
			// ID_GRUPO is compared as a number: sqlNumero turns a comma into a dot and throws for
			// a non-numeric group id, which the catch turns into a price of 0.
			cr = perPadrao.doExecutarQuery("GRUPO_PRECO",
										   new String[]{"FAIXA_INICIAL","FAIXA_FINAL","PRECO"},
										   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
										 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
										 + " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
										 + " AND ID_GRUPO      =  "+ sqlNumero(String.valueOf(negCliente.getIdGrupoPreco()))
										   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		for (int i = 0; i < cr.getCount() ; i++)
	    		{
		    		int faixaInicial = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INICIAL")));
		    		int faixaFinal = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FINAL")));
		    		if(quantidade >= faixaInicial && quantidade <= faixaFinal)
		    		{
		    			precoVenda = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO")));
		    			i = cr.getCount();
		    		}
		    		cr.moveToNext();
	    		}
	    		cr.close();
    		}
		} catch (Exception e) {}
    	return precoVenda;
	}

	/**
	 * Returns the FAIXA_INICIAL and FAIXA_FINAL of every range of the client's price group for the
	 * product, ordered by FAIXA_INICIAL, each as a ContentValues of two ints. Returns null when
	 * there are no rows or on failure.
	 */
	public List<ContentValues> getListaDeFaixasDePrecoPorGrupoSap(Context context, NegCliente negCliente, String idProduto)
	{
		Cursor cr = null;
		List<ContentValues> lista = null;
		ContentValues content = null;
		try {
			cr = perPadrao.doExecutarQuery("GRUPO_PRECO",
											new String[]{"FAIXA_INICIAL","FAIXA_FINAL"},
											"     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
											+ " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
											+ " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
											+ " AND ID_GRUPO      =  "+ sqlNumero(String.valueOf(negCliente.getIdGrupoPreco()))
											,null, null, null, "FAIXA_INICIAL");
			if(cr != null && cr.moveToFirst())
			{
				lista = new ArrayList<ContentValues>();
				for (int i = 0; i < cr.getCount() ; i++)
				{
					content = new ContentValues();
		    		content.put("FAIXA_INICIAL", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INICIAL"))));
		    		content.put("FAIXA_FINAL", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FINAL"))));
		    		lista.add(content);
		    		cr.moveToNext();
	    		}
	    		cr.close();
    		}
		} catch (Exception e) {lista = null;  }
    	return lista;
	}

	/**
	 * Same range listing as the group version, but for the ranges tied to the client id.
	 */
	public List<ContentValues> getListaDeFaixasDePrecoPorClienteSap(Context context, NegCliente negCliente, String idProduto)
	{
		Cursor cr = null;
		List<ContentValues> lista = null;
		ContentValues content = null;
		try {
			cr = perPadrao.doExecutarQuery("GRUPO_PRECO",
										   new String[]{"FAIXA_INICIAL","FAIXA_FINAL"},
										   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
										 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
										 + " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
										 + " AND ID_CLIENTE LIKE "+ sqlTexto(negCliente.getId())
										   ,null, null, null, "FAIXA_INICIAL");
	    	if(cr != null && cr.moveToFirst())
    		{
	    		lista = new ArrayList<ContentValues>();
	    		for (int i = 0; i < cr.getCount() ; i++)
	    		{
		    		content = new ContentValues();
		    		content.put("FAIXA_INICIAL", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INICIAL"))));
		    		content.put("FAIXA_FINAL", srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FINAL"))));
		    		lista.add(content);
		    		cr.moveToNext();
	    		}
	    		cr.close();
    		}
		} catch (Exception e) {lista = null;  }
    	return lista;
	}

	/**************	ALIQUOTAS SAP	*********************************************************************************/

	public ContentValues getAliquotasIcmsProdutoSap(Context context, NegCliente negCliente, String idProduto)
	{
		// Returns the ICMS rate, reduction, markup and MVA for the product and the client's state,
		// as doubles in a ContentValues taken from the first matching ICMS_REGIAO row. Returns
		// null when no row matches or on failure.
		Cursor cr = null;
		ContentValues content = null;
		try {
			 cr = perPadrao.doExecutarQuery("ICMS_REGIAO", new String[]{"ALIQ_ICMS", "RED_ICMS", "ACRESCIMO", "MVA"},
												   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
												 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
												 + " AND UF_DESTINO LIKE "+ sqlTexto(negCliente.getUf())
												 + " AND ID_PRODUTO LIKE "+ sqlTexto(idProduto)
											   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		content = new ContentValues();
	    		content.put("ALIQ_ICMS", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "ALIQ_ICMS" ) ) ) );
	    		content.put("RED_ICMS", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "RED_ICMS" ) )) );
	    		content.put("ACRESCIMO", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "ACRESCIMO" ) )) );
	    		content.put("MVA", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "MVA" ) )));
	    		cr.close();
    		}
		} catch (Exception e) {}
    	return content;
	}

	/**
	 * Region-wide rates for the client's state: the row whose product id is '0', read the same way
	 * as the per-product lookup, with null when absent.
	 */
	public ContentValues getAliquotasIcmsRegiaoSap(Context context, NegCliente negCliente)
	{
		Cursor cr = null;
		ContentValues content = null;
		try {
			 cr = perPadrao.doExecutarQuery("ICMS_REGIAO", new String[]{"ALIQ_ICMS", "RED_ICMS", "ACRESCIMO", "MVA"},
												   "     ID_EMPRESA LIKE "+ sqlTexto(negCliente.getNegRota().getNegEmpresa().getId())
												 + " AND ID_ROTA    LIKE "+ sqlTexto(negCliente.getNegRota().getId())
												 + " AND UF_DESTINO LIKE "+ sqlTexto(negCliente.getUf())
												 + " AND ID_PRODUTO LIKE '0'"
											   ,null, null, null, null);
	    	if(cr != null && cr.moveToFirst())
    		{
	    		content = new ContentValues();
	    		content.put("ALIQ_ICMS", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "ALIQ_ICMS" ) ) ) );
	    		content.put("RED_ICMS", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "RED_ICMS" ) )) );
	    		content.put("ACRESCIMO", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "ACRESCIMO" ) )) );
	    		content.put("MVA", srvFuncoes.converterStringToDouble(cr.getString( cr.getColumnIndexOrThrow( "MVA" ) )));
	    		cr.close();
    		}
		} catch (Exception e) {}
    	return content;
	}

	
	/********* INSERIR ITENS NO PEDIDO ********************************************************************************************/
	public boolean inserirItem(NegCliente negCliente, NegPedidoItem item, int PedidoId, String ProdutoId, String TabelaId,String Desconto,double Qtde,String Valor, int idPedItem, double peso, int combo,String percCombo,String tipoDesconto, double qtdeAux)
	{
		// Inserts one PEDITEM row for the client's company and route and returns the result of the
		// statement, or false if building or running it throws. Desconto, Valor and percCombo go
		// through sqlNumero, so 7,5 is written as 7.5, and text that is not a number makes the
		// insert return false.
		boolean res = true;
		
        String isCombo;

        // IS_COMBO comes from the item's own flag and is written as '1' or '0', separately from
        // the combo number passed in.
        if (item.isCombo()) {
            isCombo = "1";
        } else {
            isCombo = "0";
        }

        try 
		{
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length()); // INSERINDO O ITEM DO PEDIDO
			// Twenty-six columns are named here; the VALUES list below must keep the same order
			// and count.
			sql.append("INSERT INTO PEDITEM(EMP_ID, ROTA, CLIENTE, PEDIDO, PRODUTO, TABELA, DESCONTO, QTDE, TROCA, VALOR, AGRUP, PESO, FL_Retorno_V ,SEQ01 ,SEQ02 ,SEQ03 ,SEQ04 ,SERIE01 ,SERIE02 ,FL_ENVIO ,_id, COMBO, PERC_COMBO, IS_COMBO, TIPO_DESCONTO, QTDE_AUX) VALUES("); 
			
			sql.append(sqlTexto(negCliente.getNegRota().getNegEmpresa().getId()) +",");
			sql.append(sqlTexto(negCliente.getNegRota().getId()) +",");
			sql.append(sqlTexto(negCliente.getId()) +",");
			sql.append(PedidoId +",");
			sql.append(sqlTexto(ProdutoId) +",");
			// An empty Desconto stores NULL in DESCONTO; a null Desconto throws here, and the
			// method returns false.
			if(Desconto.equals("")){
				sql.append(sqlTexto(TabelaId) +",NULL,");
			}else{
				sql.append(sqlTexto(TabelaId) +","+ sqlNumero(Desconto.toString()) +",");
			}
			// After QTDE come NULL for TROCA, the value, NULL for AGRUP, the weight, and eight
			// NULLs for the return flag, sequence, series and send-flag columns. Then come the row
			// id, combo, combo percentage, combo flag, discount type and auxiliary quantity.
			// Doubles such as Qtde are written as Java prints them, so 3 appears as 3.0.
			sql.append(Qtde+",NULL,"+ sqlNumero(Valor.toString()) +",NULL,"+peso+", NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL,"+idPedItem+","+combo+", "+sqlNumero(percCombo.toString())+",'"+ isCombo + "',"+ sqlTexto(tipoDesconto) + ", " + qtdeAux + ")");
			res = perPadrao.doExecutarSqlPadrao(sql.toString());				
		} 
		catch (Exception e) 
		{
			res = false;
		}
		return res;
	}

	/**
	 * Wraps the text form of any value in single quotes through sqlEscapeString, doubling inner
	 * quotes; a null value becomes the literal 'null'.
	 */
	private static String sqlTexto(Object valor)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}

	/**
	 * Turns a decimal comma into a dot and checks that the result parses as a double; the parsed
	 * value is discarded, and the normalised text is returned for splicing into SQL. 12,50 becomes
	 * 12.50, while 1.234,5 becomes 1.234.5 and throws NumberFormatException.
	 */
	private static String sqlNumero(String valor)
	{
		String numero = valor.replace(",", ".");
		// Called only for its exception; a null valor already fails with NullPointerException on
		// replace.
		Double.parseDouble(numero);
		return numero;
	}

    /**
     * Does the same as sqlTexto: quotes the text form of the value with sqlEscapeString.
     */
    private static String literal(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

	/**
	 * Returns every AGRUPA range of grouping pAgrupamentoId for the client's route, with start and
	 * end target, level, discount and maximum discount. The list is empty when none exist and null
	 * on failure; pContext is not used.
	 */
	public ArrayList<ObjetoAgrupamentoFaixa> retornarAgrupa(Context pContext, NegCliente pCliente, long pAgrupamentoId) {
		ArrayList<ObjetoAgrupamentoFaixa> Lista = new ArrayList<ObjetoAgrupamentoFaixa>();

		try {
			Cursor cr = perPadrao.doExecutarQuery("AGRUPA", new String[] { "_id", "META_I", "META_F", "NIVEL", "DESCONTO", "DESCONTO_MAXIMO" },
				"     EMP_ID LIKE " + literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA   LIKE "
					+ literal(pCliente.getNegRota().getId()) + " " + "AND _id    =     " + pAgrupamentoId, null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					for (int i = 0; i < cr.getCount(); i++) {
						ObjetoAgrupamentoFaixa objeto = new ObjetoAgrupamentoFaixa();
						objeto.setCodAgrupamento(srvFuncoes.converterStringToLong(cr.getString(cr.getColumnIndexOrThrow("_id"))));
						objeto.setMetaI(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("META_I"))));
						objeto.setMetaF(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("META_F"))));
						objeto.setNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NIVEL"))));
						objeto.setDesconto(srvFuncoes.converterStringToDouble((cr.getString(cr.getColumnIndexOrThrow("DESCONTO")))));
						objeto.setDescontoMax(srvFuncoes.converterStringToDouble((cr.getString(cr.getColumnIndexOrThrow("DESCONTO_MAXIMO")))));
						Lista.add(objeto);
						cr.moveToNext();
					}
					cr.close();
				}

			}
		} catch (Exception e) {
			Lista = null;
		}
		return Lista;
	}
	
	/**
	 * Returns the AGRUPA range of the grouping whose META_I and META_F bounds include pQuantidade,
	 * or null when none does or the query fails; only the first matching row is read.
	 */
	public ObjetoAgrupamentoFaixa getAgrupa(Context pContext, NegCliente pCliente, long pAgrupamentoId, long pQuantidade) {
		ObjetoAgrupamentoFaixa agrupamentoFaixa = null;
		try {
			// Both bounds are inclusive, so with ranges 1-9 and 10-49 a quantity of 10 falls only
			// in the second, and 20 matches 10-49.
			Cursor cr = perPadrao.doExecutarQuery("AGRUPA", new String[] { "_id", "META_I", "META_F", "NIVEL", "DESCONTO", "DESCONTO_MAXIMO" },
				" EMP_ID   LIKE " + literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA LIKE "
					+ literal(pCliente.getNegRota().getId()) + " " + "AND _id      = " + pAgrupamentoId + " "
					+ "AND (META_I <= " +  pQuantidade + " AND META_F >= " + pQuantidade + ")", null, null, null, null);
			
			if (cr != null) {
				if (cr.moveToFirst()) {
					
					agrupamentoFaixa = new ObjetoAgrupamentoFaixa();
					agrupamentoFaixa.setCodAgrupamento(srvFuncoes.converterStringToLong(cr.getString(cr.getColumnIndexOrThrow("_id"))));
					agrupamentoFaixa.setMetaI(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("META_I"))));
					agrupamentoFaixa.setMetaF(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("META_F"))));
					agrupamentoFaixa.setNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NIVEL"))));
					agrupamentoFaixa.setDesconto(srvFuncoes.converterStringToDouble((cr.getString(cr.getColumnIndexOrThrow("DESCONTO")))));
					agrupamentoFaixa.setDescontoMax(srvFuncoes.converterStringToDouble((cr.getString(cr.getColumnIndexOrThrow("DESCONTO_MAXIMO")))));
					
					cr.close();
				}
				
			}
		} catch (Exception e) {
		}
		return agrupamentoFaixa;
	}
	
	/**
	 * Reads every AGRUPCLI row of the client's company and route as grouping, level code and
	 * level. Nothing filters by the client itself, so every client of the route gets the same
	 * list; the result is null on failure.
	 */
	public List<AgrupamentoCliente> getListaDeAgrupamentoCliente(NegCliente pCliente) {
		List<AgrupamentoCliente> Lista = new ArrayList<AgrupamentoCliente>();

		try {

			Cursor cr = perPadrao.doExecutarQuery("AGRUPCLI", new String[] { "AGRUP", "COD_NIVEL", "NIVEL" }, "     EMP_ID LIKE "
				+ literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA   LIKE " + literal(pCliente.getNegRota().getId()), null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					for (int i = 0; i < cr.getCount(); i++) {
						AgrupamentoCliente agrupamentoCliente = new AgrupamentoCliente();
						agrupamentoCliente.setIdAgrupamentoFaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("AGRUP"))));
						agrupamentoCliente.setIdNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("COD_NIVEL"))));
						agrupamentoCliente.setNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NIVEL"))));
						Lista.add(agrupamentoCliente);
						cr.moveToNext();
					}
					cr.close();
				}

			}
		} catch (Exception e) {
			Lista = null;
		}
		return Lista;
	}

	/**
	 * Same AGRUPCLI read as getListaDeAgrupamentoCliente, with DISTINCT placed before the first
	 * column and the level code kept as text, mapped to ObjetoAgrupamento.
	 */
	public ArrayList<ObjetoAgrupamento> retornarAgrupaCliente(Context pContext, NegCliente pCliente) {
		ArrayList<ObjetoAgrupamento> Lista = new ArrayList<ObjetoAgrupamento>();

		try {
			Cursor cr = perPadrao.doExecutarQuery("AGRUPCLI", new String[] { "DISTINCT AGRUP", "COD_NIVEL", "NIVEL" }, "     EMP_ID LIKE "
				+ literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA   LIKE " + literal(pCliente.getNegRota().getId()), null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					for (int i = 0; i < cr.getCount(); i++) {
						ObjetoAgrupamento objeto = new ObjetoAgrupamento();
						objeto.setCodAgrupamento(srvFuncoes.converterStringToLong(cr.getString(cr.getColumnIndexOrThrow("AGRUP"))));
						objeto.setCodNivel(cr.getString(cr.getColumnIndexOrThrow("COD_NIVEL")));
						objeto.setNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NIVEL"))));
						Lista.add(objeto);
						cr.moveToNext();
					}
					cr.close();
				}

			}
		} catch (Exception e) {
			Lista = null;
		}
		return Lista;
	}

	/**
	 * Returns the AGRUPROD rows for the product that apply to the payment type: a positive prazo
	 * selects TIPO_OPER 1, and zero or less selects 2. Rows with TIPO_OPER 0 are included in both
	 * cases; the list is empty when none exist and null on failure.
	 */
	public ArrayList<ObjetoAgrupamentoProduto> retornarAgrupaProduto(Context pContext, NegCliente pCliente, String ProdutoId, int prazo) {
		ArrayList<ObjetoAgrupamentoProduto> Lista = new ArrayList<ObjetoAgrupamentoProduto>();

		String tipoOper;

		if (prazo > 0) {
			tipoOper = "1";// PRAZO
		} else {
			tipoOper = "2";// VISTA
		}

		try {
			Cursor cr = perPadrao.doExecutarQuery(
				"AGRUPROD",
				new String[] { "AGRUP", "NIVEL", "IGNORA_DESC", "PROD", "QTDE", "GRUPO" },
				"     EMP_ID LIKE " + literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA   LIKE " + literal(pCliente.getNegRota().getId()) + " " +
					"AND (TIPO_OPER = '0' or "+ "TIPO_OPER = '"+tipoOper + "') " +
					" AND PROD   LIKE " + literal(ProdutoId), null, null,
				null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					for (int i = 0; i < cr.getCount(); i++) {
						ObjetoAgrupamentoProduto objeto = new ObjetoAgrupamentoProduto();
						objeto.setCodAgrupamento(srvFuncoes.converterStringToLong(cr.getString(cr.getColumnIndexOrThrow("AGRUP"))));
						objeto.setNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NIVEL"))));
						objeto.setIgnoraDesconto(cr.getString(cr.getColumnIndexOrThrow("IGNORA_DESC")));
						objeto.setCodProduto(cr.getString(cr.getColumnIndexOrThrow("PROD")));
						objeto.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE"))));
						objeto.setCodGrupo(cr.getString(cr.getColumnIndexOrThrow("GRUPO")));

						Lista.add(objeto);
						cr.moveToNext();
					}
					cr.close();
				}
			}
		} catch (Exception e) {
			Lista = null;
		}
		return Lista;
	}

	/**
	 * Reads every AGRUPROD row of the item's product for its route, whatever the operation type,
	 * mapping IGNORA_DESC S to true and any other value to false.
	 */
	public List<AgrupamentoProduto> getListaDeAgrupamentoProduto(NegPedidoItem pPedidoItem) {
		List<AgrupamentoProduto> Lista = new ArrayList<AgrupamentoProduto>();
		try {

			Cursor cr = perPadrao.doExecutarQuery("AGRUPROD", new String[] { "AGRUP", "NIVEL", "IGNORA_DESC", "PROD", "QTDE", "GRUPO" }, "     EMP_ID LIKE "
				+ literal(pPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA   LIKE " + literal(pPedidoItem.getNegCliente().getNegRota().getId()) + " "
				+ "AND PROD   LIKE " + literal(pPedidoItem.getNegProduto().getId()), null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					for (int i = 0; i < cr.getCount(); i++) {
						AgrupamentoProduto agrupamentoProduto = new AgrupamentoProduto();
						agrupamentoProduto.setIdAgrupamentoFaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("AGRUP"))));
						agrupamentoProduto.setIdGrupo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("GRUPO"))));
						agrupamentoProduto.setIdProduto(cr.getString(cr.getColumnIndexOrThrow("PROD")));
						// A null IGNORA_DESC throws on equals, and the catch then returns null for
						// the whole list.
						agrupamentoProduto.setIgnoraDesconto(cr.getString(cr.getColumnIndexOrThrow("IGNORA_DESC")).equals("S"));
						agrupamentoProduto.setNegRota(pPedidoItem.getNegCliente().getNegRota());
						agrupamentoProduto.setNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NIVEL"))));
						agrupamentoProduto.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE"))));
						Lista.add(agrupamentoProduto);
						cr.moveToNext();
					}
					cr.close();
				}
			}
		} catch (Exception e) {
			Lista = null;
		}
		return Lista;
	}

	/**
	 * Like getListaDeAgrupamentoProduto, but only groupings referenced by the item's price-table
	 * row: TABPRECO.AGRUPROD must equal the grouping id and TABPRECO.PRODUTO the product.
	 */
	public List<AgrupamentoProduto> getListaDeAgrupamentoProdutoByIdTabelaDePreco(NegPedidoItem pPedidoItem) {
		List<AgrupamentoProduto> Lista = new ArrayList<AgrupamentoProduto>();
		try {

			Cursor cr = perPadrao.doExecutarQuery("AGRUPROD, TABPRECO", new String[] { "AGRUPROD.AGRUP", "AGRUPROD.NIVEL", "AGRUPROD.IGNORA_DESC", "AGRUPROD.PROD",
				"AGRUPROD.QTDE", "AGRUPROD.GRUPO" }, "\t  TABPRECO.EMP_ID   = AGRUPROD.EMP_ID  "
				+ "AND TABPRECO.ROTA     = AGRUPROD.ROTA  " + "AND TABPRECO.AGRUPROD = AGRUPROD.AGRUP  "
				+ "AND TABPRECO.PRODUTO  = AGRUPROD.PROD  " + "AND AGRUPROD.EMP_ID LIKE " + literal(pPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()) + " "
				+ "AND AGRUPROD.ROTA   LIKE " + literal(pPedidoItem.getNegCliente().getNegRota().getId()) + " " + "AND AGRUPROD.PROD   LIKE "
				+ literal(pPedidoItem.getNegProduto().getId()) + " " + "AND TABPRECO._id    LIKE " + literal(pPedidoItem.getIdTabelaDePreco()), null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					for (int i = 0; i < cr.getCount(); i++) {
						AgrupamentoProduto agrupamentoProduto = new AgrupamentoProduto();
						agrupamentoProduto.setIdAgrupamentoFaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("AGRUP"))));
						agrupamentoProduto.setIdGrupo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("GRUPO"))));
						agrupamentoProduto.setIdProduto(cr.getString(cr.getColumnIndexOrThrow("PROD")));
						agrupamentoProduto.setIgnoraDesconto(cr.getString(cr.getColumnIndexOrThrow("IGNORA_DESC")).equals("S"));
						agrupamentoProduto.setNegRota(pPedidoItem.getNegCliente().getNegRota());
						agrupamentoProduto.setNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NIVEL"))));
						agrupamentoProduto.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE"))));
						Lista.add(agrupamentoProduto);
						cr.moveToNext();
					}
					cr.close();
				}
			}
		} catch (Exception e) {
			Lista = null;
		}
		return Lista;
	}

	/**
	 * Price-table-bound groupings for the product and payment type; unlike retornarAgrupaProduto,
	 * only the exact TIPO_OPER matches (1 for a prazo above zero, otherwise 2), with no type-0
	 * rows.
	 */
	public ArrayList<ObjetoAgrupamentoProduto> retornarAgrupaProdutoPelaTabelaDePrecos(Context pContext, NegCliente pCliente, String TabPrecoId,
			String ProdutoId, int prazo) {
		ArrayList<ObjetoAgrupamentoProduto> Lista = new ArrayList<ObjetoAgrupamentoProduto>();

		String tipoOper;

		if (prazo > 0) {
			tipoOper = "1";//prazo
		} else {
			tipoOper = "2";//vista
		}

		try {
			Cursor cr = perPadrao.doExecutarQuery(
				"AGRUPROD, TABPRECO",
				new String[] { "AGRUPROD.AGRUP", "AGRUPROD.NIVEL", "AGRUPROD.IGNORA_DESC", "AGRUPROD.PROD", "AGRUPROD.QTDE", "AGRUPROD.GRUPO" },
				"\t  TABPRECO.EMP_ID   = AGRUPROD.EMP_ID  " + "AND TABPRECO.ROTA     = AGRUPROD.ROTA  "
					+ "AND TABPRECO.AGRUPROD = AGRUPROD.AGRUP  " + "AND TABPRECO.PRODUTO  = AGRUPROD.PROD  " + "AND AGRUPROD.EMP_ID LIKE "
					+ literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND AGRUPROD.ROTA   LIKE " + literal(pCliente.getNegRota().getId()) + " "
					+ "AND AGRUPROD.PROD   LIKE " + literal(ProdutoId) + " " + "AND TABPRECO._id    LIKE " + literal(TabPrecoId) +" "
					+ "AND AGRUPROD.TIPO_OPER = '" + tipoOper + "' ", null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					for (int i = 0; i < cr.getCount(); i++) {
						ObjetoAgrupamentoProduto objeto = new ObjetoAgrupamentoProduto();
						objeto.setCodAgrupamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("AGRUP"))));
						objeto.setNivel(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NIVEL"))));
						objeto.setIgnoraDesconto(cr.getString(cr.getColumnIndexOrThrow("IGNORA_DESC")));
						objeto.setCodProduto(cr.getString(cr.getColumnIndexOrThrow("PROD")));
						objeto.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE"))));
						objeto.setCodGrupo(cr.getString(cr.getColumnIndexOrThrow("GRUPO")));
						Lista.add(objeto);
						cr.moveToNext();
					}
					cr.close();
				}
			}
		} catch (Exception e) {
			Lista = null;
		}
		return Lista;
	}

	/**
	 * Returns true when any row of price table TabPrecoId on the client's route has an AGRUPROD
	 * above zero, and false when none does or the query fails.
	 */
	public boolean existeAgrupamentoDeProdutosParaTabelaDePrecos(Context pContext, NegCliente pCliente, String TabPrecoId) {
		boolean resultado = false;
		try {
			Cursor cr = perPadrao.doExecutarQuery("TABPRECO", new String[] { "TABPRECO._id" },
				"     TABPRECO.EMP_ID LIKE " + literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND TABPRECO.ROTA   LIKE " + literal(pCliente.getNegRota().getId())
					+ " " + "AND TABPRECO._id    LIKE " + literal(TabPrecoId) + " " + "AND TABPRECO.AGRUPROD > 0", null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					resultado = true;
					cr.close();
				}
			}
		} catch (Exception e) {
		}
		return resultado;
	}

	/**
	 * Returns PRODUTOS.DESCONTO of the product as a double. It returns 0 when the product is
	 * missing, and also when the value is null or not a number, because Double.parseDouble throws
	 * and the catch keeps res at 0.
	 */
	public double carregarDescontoTetoProduto(Context pContext, NegCliente pCliente, String ProdutoId) {
		double res = 0;
		try {
			Cursor cr = perPadrao.doExecutarQuery("PRODUTOS", new String[] { "DESCONTO" }, "     EMP_ID LIKE "
				+ literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA   LIKE " + literal(pCliente.getNegRota().getId()) + " " + "AND _id    LIKE "
				+ literal(ProdutoId), null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					res = Double.parseDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")));
					cr.close();
				}
			}
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Returns TABPRECO.DESCONTO of the product in price table TabelaId; the join to PRODUTOS
	 * requires the product row to exist, and a missing or unparsable value gives 0.
	 */
	public double carregarDescontoTetoTabPreco(Context pContext, NegCliente pCliente, String TabelaId, String ProdutoId) {
		double res = 0;
		try {
			Cursor cr = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS", new String[] { "TABPRECO.DESCONTO" }, "TABPRECO.EMP_ID  = PRODUTOS.EMP_ID  "
				+ "AND TABPRECO.ROTA    = PRODUTOS.ROTA  " + "AND TABPRECO.PRODUTO = PRODUTOS._id  " + "AND TABPRECO.EMP_ID  LIKE "
				+ literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND TABPRECO.ROTA\t   LIKE " + literal(pCliente.getNegRota().getId()) + " "
				+ "AND TABPRECO._id     LIKE " + literal(TabelaId) + " " + "AND TABPRECO.PRODUTO LIKE " + literal(ProdutoId), null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					res = Double.parseDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")));
					cr.close();
				}
			}
		} catch (Exception e) {

		}
		return res;
	}

    /**
     * Returns the product's table price rounded to two decimals, with 0 for a missing row or an
     * unparsable value; no freight, factory or markup rules are applied.
     */
    public double carregarPrecoItemEspecifico(Context context, NegCliente negCliente, String TabelaId, String ProdutoId) {
        double res = 0;
        try {
            Cursor cr = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS",
                    new String[] {"ROUND(TABPRECO.PRECO,2) PRECO"},
                    "TABPRECO.EMP_ID  = PRODUTOS.EMP_ID " +
                            " AND TABPRECO.ROTA    = PRODUTOS.ROTA " +
                            " AND TABPRECO.PRODUTO = PRODUTOS._id " +
                            " AND TABPRECO.EMP_ID  LIKE "+literal(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND TABPRECO.ROTA\t   LIKE "+literal(negCliente.getNegRota().getId())+
                            " AND TABPRECO._id     LIKE "+literal(TabelaId)+
                            " AND TABPRECO.PRODUTO LIKE "+literal(ProdutoId), null, null, null, null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    res = Double.parseDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO")));
                    cr.close();
                }
            }
        } catch(Exception e) {}
        return res;
    }

    /*  Através da tabela de preço do cliente monta as listas de Marcas / Embalagens, separadas por categoria  */
    public List<List<String>> getGenerica(Context context, NegCliente negCliente, String tabelaDePreco) {
        // Returns two lists, brands at index 0 and packagings at index 1, each entry written as id
        // - name, from the GENERICA rows of TABELA 7 and 8 of the client's route. The price-table
        // id only has to exist as a GENERICA row of TABELA 15 on the route; it does not narrow
        // which brands or packagings come back.
        List<String> listaMarca, listaEmbalagem;
        List<List<String>> listaMaster;

        listaMarca = new ArrayList<String>();
        listaEmbalagem = new ArrayList<String>();
        listaMaster = new ArrayList<List<String>>();

        try {
            // DISTINCT is placed before the column list so that repeated brand or packaging rows
            // appear once.
            Cursor cr = perPadrao.doExecutarQuery("GENERICA MARCAEMBAL, GENERICA TPRECO",
                    new String[] {"DISTINCT MARCAEMBAL._id, MARCAEMBAL.NOME, MARCAEMBAL.TABELA"},
                    " \t  TPRECO.EMP_ID  = MARCAEMBAL.EMP_ID " +
                            " AND TPRECO.ROTA    = MARCAEMBAL.ROTA AND TPRECO.TABELA  = 15 " +
                            " AND TPRECO._id LIKE " + literal(tabelaDePreco) +
                            " AND MARCAEMBAL.TABELA IN (7, 8) " +
                            "  AND MARCAEMBAL.EMP_ID LIKE " + literal(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND MARCAEMBAL.ROTA   LIKE " + literal(negCliente.getNegRota().getId()),
                    null,
                    null, null, null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++) {
                        String id       = cr.getString(cr.getColumnIndexOrThrow("MARCAEMBAL._id"));
                        String nome     = cr.getString(cr.getColumnIndexOrThrow("MARCAEMBAL.NOME"));
                        String genTabela = cr.getString(cr.getColumnIndexOrThrow("MARCAEMBAL.TABELA"));
                        // The TABELA value decides which list gets the entry; rows with any other
                        // value are skipped.
                        if(genTabela.equals("7"))
                            listaMarca.add(id+" - "+nome);
                        else if(genTabela.equals("8"))
                            listaEmbalagem.add(id+" - "+nome);
                        cr.moveToNext();
                    }
                    // The two inner lists are added only when rows were found, so an empty result
                    // is an outer list with no entries, and a failure returns null.
                    listaMaster.add(0, listaMarca);
                    listaMaster.add(1, listaEmbalagem);
                    cr.close();
                }
            }
        } catch(Exception e) {
            listaMaster = null;
        }
        return listaMaster;
    }

    /**
     * Returns up to two history entries of the item's product for the item's client, newest first,
     * each with date, ordered and served quantities, unit value, and ordered and served totals.
     * Returns null when no history exists or on failure.
     */
    public List<NegItemHistorico> getBuscaNegItemHistorico(Context context, NegPedidoItem negPedidoItem) {
        List<NegItemHistorico> lista;
        lista = null;
        try {
            // The totals are unit value times quantity rounded to two decimals, so 2.50 times 4
            // gives 10.00 ordered and, with 3 served, 7.50 served. The ordering rebuilds the date
            // from characters 7-10, 4-5 and 1-2 of DATA, turning day/month/year text into a
            // sortable year-month-day, and LIMIT 2 follows that ordering text.
            Cursor cr = perPadrao.doExecutarQuery("HISTPEDCAD HPC, HISTPEDITEM HPI",
                    new String[] {"HPC.DATA AS DATA",
                            "HPI.QTDE AS QTDE_PEDIDO",
                            "HPI.QTDE_ATEND AS QTDE_FATURADO",
                            "ROUND(HPI.VALOR ,2) AS VALOR_UNITARIO",
                            "ROUND(HPI.VALOR *  HPI.QTDE, 2) VALOR_PEDIDO",
                            "ROUND(HPI.VALOR * HPI.QTDE_ATEND, 2) VALOR_FATURADO" },
                    "     HPC.EMP_ID = HPI.EMP_ID " +
                            " AND HPC.ROTA = HPI.ROTA " +
                            " AND HPC.CLIENTE = HPI.CLIENTE " +
                            " AND HPC._id = HPI.PEDIDO " +
                            " AND HPI.EMP_ID LIKE "+ literal(negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId())+
                            " AND HPI.ROTA LIKE "+ literal(negPedidoItem.getNegCliente().getNegRota().getId())+
                            " AND HPI.CLIENTE LIKE "+ literal(negPedidoItem.getNegCliente().getId())+
                            " AND HPI.PRODUTO LIKE " + literal(negPedidoItem.getNegProduto().getId()),
                    null,
                    null, null,
                    "(SUBSTR(HPC.DATA, 7, 4) || " +
                            "SUBSTR(HPC.DATA, 4, 2)|| " +
                            "SUBSTR(HPC.DATA, 1, 2)) DESC "+
                            "LIMIT 2 ");
            // An empty cursor leaves the list null, the same as a failure.
            if(cr != null) {
                if(cr.moveToFirst()) {
                    lista = new ArrayList<NegItemHistorico>();
                    for(int i = 0; i < cr.getCount(); i++) {
                        NegItemHistorico negItemHistorico = new NegItemHistorico();
                        negItemHistorico.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
                        negItemHistorico.setValorUnitario(cr.getString(cr.getColumnIndexOrThrow("VALOR_UNITARIO")));
                        negItemHistorico.setQuantidadePedido(cr.getString(cr.getColumnIndexOrThrow("QTDE_PEDIDO")));
                        negItemHistorico.setQuantidadeFaturada(cr.getString(cr.getColumnIndexOrThrow("QTDE_FATURADO")));
                        negItemHistorico.setValorPedido(cr.getString(cr.getColumnIndexOrThrow("VALOR_PEDIDO")));
                        negItemHistorico.setValorFaturado(cr.getString(cr.getColumnIndexOrThrow("VALOR_FATURADO")));
                        lista.add(negItemHistorico);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch(Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Returns the discount ranges (start and end target, discount, maximum discount) that apply to
     * the product for this client. The first SELECT takes client-level groupings whose level code
     * matches the client's channel (level 1), activity branch (2), client id (3) or price table
     * idPreco (4). The second SELECT takes product-wide groupings of level 0, and UNION drops
     * duplicate rows before ordering by grouping id. Returns null when nothing applies or on
     * failure.
     */
    public List<NegRegraDesconto> getListaDescontoProduto(NegCliente negCliente, String idPreco, String idProduto) {
        List<NegRegraDesconto> lista;
        lista = null;
        try {
            // Levels are compared as the texts '0' to '4', and codes through LIKE, so a % or _
            // inside an id acts as a wildcard.
            String sqlQuery = " SELECT AA._id AGRUP, " +
                    "        AA.META_I META_I, " +
                    "        AA.META_F META_F, " +
                    "        AA.DESCONTO DESCONTO, " +
                    "        AA.DESCONTO_MAXIMO DESCONTO_MAXIMO " +
                    "      FROM AGRUPCLI AC, " +
                    "           AGRUPROD AP, " +
                    "           AGRUPA AA " +
                    "     WHERE AC.EMP_ID LIKE "+ literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                    "       AND AC.ROTA LIKE "+ literal(negCliente.getNegRota().getId()) + " " +
                    "       AND AC.EMP_ID = AP.EMP_ID " +
                    "       AND AC.ROTA = AP.ROTA " +
                    "       AND AC.AGRUP = AP.AGRUP " +
                    "       AND AC.NIVEL = AP.NIVEL " +
                    "       AND AC.EMP_ID = AA.EMP_ID " +
                    "       AND AC.ROTA = AA.ROTA " +
                    "       AND AC.AGRUP = AA._id " +
                    "       AND AC.NIVEL = AA.NIVEL " +
                    "       AND ((AC.NIVEL = '1' AND AC.COD_NIVEL LIKE " + literal(negCliente.getIdCanal()) + ") " +
                    "         OR (AC.NIVEL = '2' AND AC.COD_NIVEL LIKE " + literal(negCliente.getIdRamoDeAtividade()) + ") " +
                    "         OR (AC.NIVEL = '3' AND AC.COD_NIVEL LIKE " + literal(negCliente.getId()) + ") " +
                    "         OR (AC.NIVEL = '4' AND AC.COD_NIVEL LIKE " + literal(idPreco) + ")) " +
                    "       AND AP.PROD LIKE " + literal(idProduto) + " " +
                    "    UNION " +
                    "    SELECT AA._id AGRUP, " +
                    "           AA.META_I META_I, " +
                    "           AA.META_F META_F, " +
                    "           AA.DESCONTO DESCONTO, " +
                    "        AA.DESCONTO_MAXIMO DESCONTO_MAXIMO " +
                    "      FROM AGRUPROD AP, " +
                    "           AGRUPA AA " +
                    "     WHERE AP.EMP_ID LIKE "+ literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                    "       AND AP.ROTA LIKE "+ literal(negCliente.getNegRota().getId()) + " " +
                    "       AND AP.EMP_ID = AA.EMP_ID " +
                    "       AND AP.ROTA = AA.ROTA " +
                    "       AND AP.AGRUP = AA._id " +
                    "       AND AP.NIVEL = AA.NIVEL " +
                    "       AND AP.NIVEL = '0' " +
                    "       AND AP.PROD LIKE " + literal(idProduto) + " " +
                    "       ORDER BY AA._id ";
            // The values are already written into the SQL through literal, so no bound arguments
            // are passed.
            Cursor cr = perPadrao.doExecutarRawQuery(sqlQuery, null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    lista = new ArrayList<NegRegraDesconto>();
                    for(int i = 0; i < cr.getCount(); i++) {
                        NegRegraDesconto regraDesconto = new NegRegraDesconto(cr.getString(cr.getColumnIndexOrThrow("META_I"))
                                , cr.getString(cr.getColumnIndexOrThrow("META_F"))
                                , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")))
                                , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO_MAXIMO"))));
                        lista.add(regraDesconto);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch(Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Runs the same query text as getListaDescontoProduto and maps the rows the same way.
     */
    public List<NegRegraDesconto> getNovoListaDescontoProduto(NegCliente negCliente, String idPreco, String idProduto) {
        List<NegRegraDesconto> lista;
        lista = null;
        try {
            String sqlQuery = " SELECT AA._id AGRUP, " +
                    "        AA.META_I META_I, " +
                    "        AA.META_F META_F, " +
                    "        AA.DESCONTO DESCONTO, " +
                    "        AA.DESCONTO_MAXIMO DESCONTO_MAXIMO " +
                    "      FROM AGRUPCLI AC, " +
                    "           AGRUPROD AP, " +
                    "           AGRUPA AA " +
                    "     WHERE AC.EMP_ID LIKE "+ literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                    "       AND AC.ROTA LIKE "+ literal(negCliente.getNegRota().getId()) + " " +
                    "       AND AC.EMP_ID = AP.EMP_ID " +
                    "       AND AC.ROTA = AP.ROTA " +
                    "       AND AC.AGRUP = AP.AGRUP " +
                    "       AND AC.NIVEL = AP.NIVEL " +
                    "       AND AC.EMP_ID = AA.EMP_ID " +
                    "       AND AC.ROTA = AA.ROTA " +
                    "       AND AC.AGRUP = AA._id " +
                    "       AND AC.NIVEL = AA.NIVEL " +
                    "       AND ((AC.NIVEL = '1' AND AC.COD_NIVEL LIKE " + literal(negCliente.getIdCanal()) + ") " +
                    "         OR (AC.NIVEL = '2' AND AC.COD_NIVEL LIKE " + literal(negCliente.getIdRamoDeAtividade()) + ") " +
                    "         OR (AC.NIVEL = '3' AND AC.COD_NIVEL LIKE " + literal(negCliente.getId()) + ") " +
                    "         OR (AC.NIVEL = '4' AND AC.COD_NIVEL LIKE " + literal(idPreco) + ")) " +
                    "       AND AP.PROD LIKE " + literal(idProduto) + " " +
                    "    UNION " +
                    "    SELECT AA._id AGRUP, " +
                    "           AA.META_I META_I, " +
                    "           AA.META_F META_F, " +
                    "           AA.DESCONTO DESCONTO, " +
                    "        AA.DESCONTO_MAXIMO DESCONTO_MAXIMO " +
                    "      FROM AGRUPROD AP, " +
                    "           AGRUPA AA " +
                    "     WHERE AP.EMP_ID LIKE "+ literal(negCliente.getNegRota().getNegEmpresa().getId()) + " " +
                    "       AND AP.ROTA LIKE "+ literal(negCliente.getNegRota().getId()) + " " +
                    "       AND AP.EMP_ID = AA.EMP_ID " +
                    "       AND AP.ROTA = AA.ROTA " +
                    "       AND AP.AGRUP = AA._id " +
                    "       AND AP.NIVEL = AA.NIVEL " +
                    "       AND AP.NIVEL = '0' " +
                    "       AND AP.PROD LIKE " + literal(idProduto) + " " +
                    "       ORDER BY AA._id ";
            Cursor cr = perPadrao.doExecutarRawQuery(sqlQuery, null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    lista = new ArrayList<NegRegraDesconto>();
                    for(int i = 0; i < cr.getCount(); i++) {
                        NegRegraDesconto regraDesconto = new NegRegraDesconto(cr.getString(cr.getColumnIndexOrThrow("META_I"))
                                , cr.getString(cr.getColumnIndexOrThrow("META_F"))
                                , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO")))
                                , srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO_MAXIMO"))));
                        lista.add(regraDesconto);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch(Exception e) {
            lista = null;
        }
        return lista;
    }

    /*  Carrega o calendário de metas com os dias úteis e corridos de cada mês/ano */
    public List<NegCalendarioMetas> getCalendarioMetas(NegRota negRota) {
        // Returns the MES_ANO, working days and calendar days of every CMETAS row of the route,
        // ordered by MES_ANO descending as stored; null when there are none or on failure.
        List<NegCalendarioMetas> lista;
        lista = null;
        try {
            Cursor cr = perPadrao.doExecutarQuery("CMETAS",
                    new String[]{"MES_ANO",
                            "DIAS_UTEIS",
                            "DIAS_CORRIDOS"},
                    "     EMP_ID LIKE "+literal(negRota.getNegEmpresa().getId())+" " +
                            "AND ROTA LIKE "+literal(negRota.getId()),
                    null, null, null, "MES_ANO DESC ");
            if(cr != null) {
                if(cr.moveToFirst()) {
                    lista = new ArrayList<NegCalendarioMetas>();
                    for(int i = 0; i < cr.getCount(); i++) {
                        NegCalendarioMetas calendarioMetas = new NegCalendarioMetas(cr.getString(cr.getColumnIndexOrThrow("MES_ANO"))
                                , cr.getString(cr.getColumnIndexOrThrow("DIAS_UTEIS"))
                                , cr.getString(cr.getColumnIndexOrThrow("DIAS_CORRIDOS")));
                        lista.add(calendarioMetas);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch(Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Adds the item's quantity to the truck stock of its product: an existing ESTOQUE_CAMINHAO row
     * gets current plus item quantity, so 20 plus 5 gives 25, and otherwise a row is inserted with
     * the item quantity. The product id comes from getNegProduto, and failures are swallowed.
     */
    public void atualizarEstoqueCaminhao(NegPedidoItem item){
        StringBuilder sql = new StringBuilder();
        //Faz o update se existe o item no estoque
        if(isProdutoEstoqueCaminhao(item, true)){
            try {
                sql.delete(0, sql.length());
                sql.append(" UPDATE ESTOQUE_CAMINHAO ");
                // The new total is computed in Java from a separate read, so reading the quantity
                // and updating it are two statements.
                sql.append(" SET QUANTIDADE = " + ((item.getQuantidade())+(getQtdItemEstoqueCaminhao(item, true))));
                sql.append(" WHERE EMP_ID LIKE "+literal(item.getNegCliente().getNegRota().getNegEmpresa().getId())+" ");
                sql.append("AND ROTA LIKE "+literal(item.getNegCliente().getNegRota().getId())+" ");
                sql.append("AND PRODUTO LIKE "+literal(item.getNegProduto().getId())+" ");
                perPadrao.doExecutarSqlPadrao(sql.toString());
            } catch (Exception e) {
            }
        }
        else{
            //do insert
            try {
                sql.delete(0, sql.length());
                sql.append("INSERT INTO ESTOQUE_CAMINHAO(EMP_ID, ROTA, PRODUTO, QUANTIDADE)");
                // The quantity is inserted as quoted text of the double, such as '5.0'.
                sql.append("VALUES ("+literal(item.getNegCliente().getNegRota().getNegEmpresa().getId())+", " +
                        literal(item.getNegCliente().getNegRota().getId())+", "+literal(item.getNegProduto().getId())+", '"+item.getQuantidade()+"') ");

                perPadrao.doExecutarSqlPadrao(sql.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Subtracts each item's quantity from its truck-stock row, taking the product id from
     * getIdProduto, so 25 less 5 leaves 20. Items without a truck row are skipped, and a failing
     * update only skips that item.
     */
    public void deleteItemEstoqueCaminhao(List<NegPedidoItem> itens){
        StringBuilder sql = new StringBuilder();
        for(NegPedidoItem item : itens){
            //Faz o update se existe o item no estoque
            if(isProdutoEstoqueCaminhao(item, false)){
                try {
                    sql.delete(0, sql.length());
                    sql.append(" UPDATE ESTOQUE_CAMINHAO ");
                    // The new quantity is the stored quantity read just before minus the item
                    // quantity; nothing stops it from going below zero.
                    sql.append(" SET QUANTIDADE = " + ((getQtdItemEstoqueCaminhao(item, false)) - (item.getQuantidade())));
                    sql.append(" WHERE EMP_ID LIKE " + literal(item.getNegCliente().getNegRota().getNegEmpresa().getId()) + " ");
                    sql.append("AND ROTA LIKE " + literal(item.getNegCliente().getNegRota().getId()) + " ");
                    sql.append("AND PRODUTO LIKE " + literal(item.getIdProduto()) + " ");
                    perPadrao.doExecutarSqlPadrao(sql.toString());
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

    }

    /**
     * Reads the current QUANTIDADE of the item's truck-stock row, or 0 when there is none or the
     * read fails. fromAdicionaItem chooses where the product id comes from: the attached product
     * when adding, or the item's own product id when removing.
     */
    private double getQtdItemEstoqueCaminhao(NegPedidoItem item, boolean fromAdicionaItem){
        double qtdEstoque = 0;
        String idProduto;
        if(fromAdicionaItem){
            idProduto = item.getNegProduto().getId();
        }
        else{
            idProduto = item.getIdProduto();
        }
        try {
            Cursor cr = perPadrao.doExecutarQuery("ESTOQUE_CAMINHAO",
                    new String[]{},
                    " EMP_ID LIKE " + literal(item.getNegCliente().getNegRota().getNegEmpresa().getId()) + " " +
                            "AND ROTA LIKE " + literal(item.getNegCliente().getNegRota().getId()) + " " +
                            "AND PRODUTO LIKE " + literal(idProduto) + " ",
                    null, null, null, "QUANTIDADE");
            if (cr != null) {
                if (cr.moveToFirst()) {
                    // getDouble reads QUANTIDADE directly as a number, with no text conversion.
                    qtdEstoque = cr.getDouble(cr.getColumnIndexOrThrow("QUANTIDADE"));
                    cr.close();
                }
            }
        } catch(Exception e){
            e.getMessage();
        }
        return qtdEstoque;
    }

    /**
     * Returns the greatest HISTPEDCAD id among the client's orders with operation type 1 whose
     * date text is not today's short date, or an empty string when none exists or the query fails.
     */
    public String getCodigoUltimoPedido(NegCliente cliente) {
        String pedido = "";
        try {
            Cursor cr = perPadrao.doExecutarQuery("HISTPEDCAD, OPERACAO",
                    new String[] { "MAX(HISTPEDCAD._id) AS ID", "OPERACAO.TIPO_OPER" },
                    " HISTPEDCAD.EMP_ID LIKE " + literal(cliente.getNegRota().getNegEmpresa().getId()) + " " +
                            "AND HISTPEDCAD.ROTA LIKE " + literal(cliente.getNegRota().getId()) + " " +
                            "AND HISTPEDCAD.OPERACAO = OPERACAO._id " +
                            "AND HISTPEDCAD.CLIENTE LIKE " + literal(cliente.getId()) + "  " +
                            "AND OPERACAO.TIPO_OPER LIKE '1'  " +
                            "AND HISTPEDCAD.DATA NOT LIKE '" + srvFuncoes.retornarDataCurtaAtual() + "' ",
                    null, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    String idPedido = cr.getString(cr.getColumnIndexOrThrow("ID"));
                    // MAX over no rows still returns one row with a null ID, which becomes an
                    // empty string here.
                    pedido = (idPedido != null) ? idPedido : "";
                    cr.close();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return pedido;
    }

    /**
     * Returns true when the route has a truck-stock row for the item's product, with the product
     * id taken as in getQtdItemEstoqueCaminhao, and false when none exists or the query fails.
     */
    private boolean isProdutoEstoqueCaminhao(NegPedidoItem item, boolean fromAdicionaItem){
        boolean resultado = false;
        String idProduto;
        if(fromAdicionaItem){
            idProduto = item.getNegProduto().getId();
        }
        else{
            idProduto = item.getIdProduto();
        }
        try {
            Cursor cr = perPadrao.doExecutarQuery("ESTOQUE_CAMINHAO",
                    new String[]{"ESTOQUE_CAMINHAO.PRODUTO"},
                    "     ESTOQUE_CAMINHAO.EMP_ID LIKE " + literal(item.getNegCliente().getNegRota().getNegEmpresa().getId()) + " " +
                            "AND ESTOQUE_CAMINHAO.ROTA   LIKE " + literal(item.getNegCliente().getNegRota().getId()) + " " +
                            "AND ESTOQUE_CAMINHAO.PRODUTO    LIKE " + literal(idProduto),
                    null, null, null, null);
            if (cr != null)
                if (cr.moveToFirst()) {
                    resultado = true;
                    cr.close();
                }
        } catch (Exception e) {
            e.getMessage();
        }
        return resultado;
    }

    /**
     * Returns the sum of VALOR over the client's ACERTO rows as a double, or 0 when the query
     * fails.
     */
    public double getTotalAcerto(NegCliente cliente) {
        double totalAcerto = 0;
        try {
            Cursor cr = perPadrao.doExecutarQuery("ACERTO",
                    new String[]{ "SUM(VALOR) AS TOTAL" },
                    "EMP_ID     LIKE "+literal(cliente.getNegRota().getNegEmpresa().getId())+" " +
                            "AND ROTA_ID    LIKE "+literal(cliente.getNegRota().getId())+" " +
                            "AND CLIENTE_ID LIKE "+literal(cliente.getId()),
                    null,null,null,null);
            if(cr != null) {
                if(cr.moveToFirst()) {
                    totalAcerto = (srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL"))));
                    cr.close();
                }
            }
        } catch(Exception e) {}
        return totalAcerto;
    }

}
