package br.com.zallaza.sfvandroid.persistencia;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.zallaza.sfvandroid.classe.AgrupamentoCliente;
import br.com.zallaza.sfvandroid.classe.AgrupamentoProduto;
import br.com.zallaza.sfvandroid.classe.ObjetoAgrupamento;
import br.com.zallaza.sfvandroid.classe.ObjetoAgrupamentoFaixa;
import br.com.zallaza.sfvandroid.classe.ObjetoAgrupamentoProduto;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs database queries that read product and customer grouping rules, grouping levels,
 * and discount ceilings for products and price tables, and turns the rows into objects.
 */
public class PerPedidoItem {

	/**
	 * Every query goes through this object. While it is null, each method's first call throws
	 * inside its try block and the method returns its failure value (null, false or 0).
	 */
	PerPadrao	perPadrao			= null;

	/**
	 * Quotes the value as an SQL string literal with embedded single quotes doubled. A null
	 * argument becomes the text "null" through String.valueOf.
	 */
	private static String literal(Object pValor) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(pValor));
	}

	/**
	 * Lists the AGRUPA bands of one grouping for the customer's company and route. Returns an
	 * empty list when nothing matches and null when any step throws, so callers must tell the two
	 * apart.
	 */
	public ArrayList<ObjetoAgrupamentoFaixa> retornarAgrupa(Context pContext, NegCliente pCliente, long pAgrupamentoId) {
		ArrayList<ObjetoAgrupamentoFaixa> Lista = new ArrayList<ObjetoAgrupamentoFaixa>();

		try {
			Cursor cr = perPadrao.doExecutarQuery("AGRUPA", new String[] { "_id", "META_I", "META_F", "NIVEL", "DESCONTO", "DESCONTO_MAXIMO" },
				"     EMP_ID LIKE " + literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA   LIKE "
					+ literal(pCliente.getNegRota().getId()) + " " + "AND _id    =     " + pAgrupamentoId, null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					// The row count is fixed once moveToFirst succeeds, so stepping with
					// moveToNext once per index visits every row exactly once.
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
			// A single bad row discards everything already read, so the result is never a partial
			// list.
			Lista = null;
		}
		return Lista;
	}
	
	/**
	 * Returns the band of one grouping whose range holds the quantity. Returns null when no band
	 * matches or when the query fails.
	 */
	public ObjetoAgrupamentoFaixa getAgrupa(Context pContext, NegCliente pCliente, long pAgrupamentoId, long pQuantidade) {
		ObjetoAgrupamentoFaixa agrupamentoFaixa = null;
		try {
			// Both bounds are inclusive. For a quantity of 10, a band 1–10 matches and a band
			// 11–20 does not.
			Cursor cr = perPadrao.doExecutarQuery("AGRUPA", new String[] { "_id", "META_I", "META_F", "NIVEL", "DESCONTO", "DESCONTO_MAXIMO" },
				" EMP_ID   LIKE " + literal(pCliente.getNegRota().getNegEmpresa().getId()) + " " + "AND ROTA LIKE "
					+ literal(pCliente.getNegRota().getId()) + " " + "AND _id      = " + pAgrupamentoId + " "
					+ "AND (META_I <= " +  pQuantidade + " AND META_F >= " + pQuantidade + ")", null, null, null, null);
			
			if (cr != null) {
				// If bands overlap, only the first row the cursor returns is used.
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
	 * Reads every customer grouping row for the company and route. AGRUP, COD_NIVEL and NIVEL are
	 * all parsed as int here.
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
	 * Same AGRUPCLI filter as getListaDeAgrupamentoCliente. Here COD_NIVEL stays as text and AGRUP
	 * is parsed as long.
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
	 * Product grouping rows for one product, filtered by payment kind. Rows with TIPO_OPER '0' are
	 * returned for both kinds.
	 */
	public ArrayList<ObjetoAgrupamentoProduto> retornarAgrupaProduto(Context pContext, NegCliente pCliente, String ProdutoId, int prazo) {
		ArrayList<ObjetoAgrupamentoProduto> Lista = new ArrayList<ObjetoAgrupamentoProduto>();

		String tipoOper;

		// A positive term selects '1'. A term of zero or a negative one selects '2'.
		if (prazo > 0) {
			tipoOper = "1";// PRAZO
		} else {
			tipoOper = "2";// VISTA
		}

		try {
			// tipoOper is only ever "1" or "2", so concatenating it without escaping cannot alter
			// the statement.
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
	 * Unlike retornarAgrupaProduto, there is no TIPO_OPER filter here, so rows of every payment
	 * kind are returned.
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
						// Only the exact text "S" counts as true. A null column throws, which
						// turns the whole result into null.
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
	 * Restricts product groupings to those referenced by the order item's price table. Join is on
	 * company, route, grouping id and product.
	 */
	public List<AgrupamentoProduto> getListaDeAgrupamentoProdutoByIdTabelaDePreco(NegPedidoItem pPedidoItem) {
		List<AgrupamentoProduto> Lista = new ArrayList<AgrupamentoProduto>();
		try {

			// Several TABPRECO rows sharing the same _id and product yield one output row each, so
			// duplicates are possible.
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
	 * Price-table variant of retornarAgrupaProduto, with the same mapping from term to tipoOper.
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
			// Only rows whose TIPO_OPER equals tipoOper are kept. Rows marked '0' are excluded
			// here, unlike in retornarAgrupaProduto.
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
	 * True only if a price-table row for this company, route and id has AGRUPROD greater than 0.
	 * False when none exists or the query fails.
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
	 * Discount ceiling stored on the product row. Returns 0 when the product is missing, and also
	 * when DESCONTO is null or not numeric, because parseDouble throws and the exception is
	 * swallowed.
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
	 * Discount ceiling stored on the price-table row. It is returned only when a matching PRODUTOS
	 * row also exists, and it falls back to 0 in the same cases as carregarDescontoTetoProduto.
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

}
