/*
 * Builds the combo rules that apply to a client. getListaRegraCombo selects the rules, then for
 * each one calls the other three methods to attach its origin products, the summed quantity per
 * grouping and its destination products, so one call issues three more queries per rule. All
 * queries go through a PerPadrao built from the Context and are scoped by the client's company and
 * route. Every method swallows exceptions and returns the list built so far, so no rows and a
 * failure both show up as an empty or partial list.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegProdutoAgrupamento;
import br.com.zallaza.sfvandroid.negocio.NegRegraCombo;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerCombo {

	Context context = null;
	PerPadrao perPadrao = null;
	
	public PerCombo(Context context){

		this.context = context;
		
		perPadrao = new PerPadrao(context);
	}
	
	public List<NegRegraCombo> getListaRegraCombo(NegCliente negCliente, String listaProdutos) {

		List<NegRegraCombo> lista = new ArrayList<NegRegraCombo>();

		try {
			
			// A rule qualifies when RRROTA equals the client's route and each of ROTA, CANAL and
			// RAMO is either blank or equal to the route id, getIdCanal or getIdRamoDeAtividade.
			// Rules with any base product in listaProdutos are excluded. listaProdutos is pasted
			// as-is inside IN ( ), so it must already be a comma-separated list of SQL values,
			// such as "'10','25'".
			Cursor cr = perPadrao.doExecutarQuery("REGRA_COMBO RC",
					new String[] { "DISTINCT RC.REGRA", "RC.DESCRICAO" }, 
							"RC.EMPRESA LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + 
							"' AND RC.RROTA LIKE '" + negCliente.getNegRota().getId() + 
							"'  AND (RC.ROTA LIKE ''"
								+ " OR RC.ROTA LIKE '" + negCliente.getNegRota().getId() + "')" 
							+ "  AND (RC.CANAL LIKE ''"
								+ " OR RC.CANAL LIKE '" + negCliente.getIdCanal() + "')"
							+ "  AND RC.REGRA NOT IN (SELECT DISTINCT RB.REGRA"
													+ " FROM REGRA_COMBO_BASE RB"
											    	+ " WHERE RB.EMPRESA LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"  
											    	+ " AND RB.PRODUTO IN (" + listaProdutos + "))"
							+ "  AND (RC.RAMO LIKE ''"
								+ " OR RC.RAMO LIKE '" + negCliente.getIdRamoDeAtividade() + "') ", 
							null, null, null, "RC.REGRA");

			if (cr != null && cr.moveToFirst()) {

				for (int i = 0; i < cr.getCount(); i++) {

					NegRegraCombo item = new NegRegraCombo();

					// The rule code is converted to int for the item, but the three sub-queries
					// receive the REGRA text as read, so they match against the stored value.
					item.setCodigo(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("REGRA"))));
					item.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
					
					item.setProdutosOrigem(getListaProdutosComboOrigem(negCliente, cr.getString(cr.getColumnIndexOrThrow("REGRA"))));
					item.setQtdePorAgrupamento(getListaQtdeAgrupamento(negCliente, cr.getString(cr.getColumnIndexOrThrow("REGRA"))));
					item.setProdutoBonificacao(getProdutoComboDestino(negCliente, cr.getString(cr.getColumnIndexOrThrow("REGRA"))));

					lista.add(item);

					cr.moveToNext();
				}

				cr.close();
			}

		} catch (Exception e) {}

		return lista;
	}
	
	public List<NegProdutoAgrupamento> getListaProdutosComboOrigem(NegCliente negCliente, String idRegra) {

		List<NegProdutoAgrupamento> lista = new ArrayList<NegProdutoAgrupamento>();

		try {
			
			// An inner join with PRODUTOS on company and product id supplies the description, so
			// base rows whose product has no PRODUTOS row are left out. Results are ordered by
			// grouping, then product.
			Cursor cr = perPadrao.doExecutarQuery("REGRA_COMBO_BASE RB, PRODUTOS PR",
					new String[] { "DISTINCT RB.PRODUTO", "RB.AGRUPAMENTO", "PR.DESCRICAO" }, 
							"RB.EMPRESA LIKE ?" + 
							" AND RB.ROTA LIKE ?" + 
							"  AND RB.REGRA LIKE ?"
							+ " AND RB.EMPRESA = PR.EMP_ID "
							+ " AND RB.PRODUTO = PR._id ", 
							new String[] { String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()), String.valueOf(negCliente.getNegRota().getId()), String.valueOf(idRegra) },
							null, null, "RB.AGRUPAMENTO, RB.PRODUTO");

			if (cr != null && cr.moveToFirst()) {

				for (int i = 0; i < cr.getCount(); i++) {

					NegProdutoAgrupamento item = new NegProdutoAgrupamento();

					item.setIdProduto(cr.getString(cr.getColumnIndexOrThrow("PRODUTO")));
					item.setAgrupamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("AGRUPAMENTO"))));
					item.setDescProduto(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));

					lista.add(item);

					cr.moveToNext();
				}

				cr.close();
			}

		} catch (Exception e) {}

		return lista;
	}
	
	public List<NegProdutoAgrupamento> getListaQtdeAgrupamento(NegCliente negCliente, String idRegra) {

		List<NegProdutoAgrupamento> lista = new ArrayList<NegProdutoAgrupamento>();

		try {
			
			// Groups the rule's base rows by AGRUPAMENTO and sums QTDE. For example, rows (1, 2),
			// (1, 3) and (2, 1) give grouping 1 with 5 and grouping 2 with 1. There is no PRODUTOS
			// join here, so every base row of the rule counts.
			Cursor cr = perPadrao.doExecutarQuery("REGRA_COMBO_BASE RB",
					new String[] { "RB.AGRUPAMENTO", "SUM(RB.QTDE) QTDE" }, 
							"RB.EMPRESA LIKE ?" + 
							" AND RB.ROTA LIKE ?" + 
							"  AND RB.REGRA LIKE ?", 
							new String[] { String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()), String.valueOf(negCliente.getNegRota().getId()), String.valueOf(idRegra) },
							"RB.AGRUPAMENTO", null, "RB.AGRUPAMENTO");

			if (cr != null && cr.moveToFirst()) {

				for (int i = 0; i < cr.getCount(); i++) {

					NegProdutoAgrupamento item = new NegProdutoAgrupamento();

					item.setAgrupamento(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("AGRUPAMENTO"))));
					item.setQuantidade(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QTDE"))));

					lista.add(item);

					cr.moveToNext();
				}

				cr.close();
			}

		} catch (Exception e) {}

		return lista;
	}
	
	public List<NegProdutoAgrupamento> getProdutoComboDestino(NegCliente negCliente, String idRegra) {

		List<NegProdutoAgrupamento> lista = new ArrayList<NegProdutoAgrupamento>();

		try {
			
			// Bind values follow the placeholder order company, rule, route. DISTINCT over
			// product, description and QTDE, together with the PRODUTOS join, gives one item per
			// distinct destination product and quantity, ordered by product.
			Cursor cr = perPadrao.doExecutarQuery("REGRA_COMBO_DEST RD , PRODUTOS PR",
					new String[] { "DISTINCT RD.PRODUTO", "PR.DESCRICAO", "RD.QTDE" }, 
							"RD.EMPRESA LIKE ?" + 
							" AND RD.REGRA LIKE ?" + 
							" AND RD.ROTA LIKE ?"
							+ "  AND RD.EMPRESA = PR.EMP_ID "
							+ " AND RD.PRODUTO = PR._id ", 
							new String[] { String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()), String.valueOf(idRegra), String.valueOf(negCliente.getNegRota().getId()) },
							null, null, "RD.PRODUTO");

			if (cr != null && cr.moveToFirst()) {

				for (int i = 0; i < cr.getCount(); i++) {

					NegProdutoAgrupamento item = new NegProdutoAgrupamento();

					item.setIdProduto(cr.getString(cr.getColumnIndexOrThrow("PRODUTO")));
					item.setDescProduto(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
					item.setQuantidade(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("QTDE"))));

					lista.add(item);

					cr.moveToNext();
				}

				cr.close();
			}

		} catch (Exception e) {}

		return lista;
	}
	
}
