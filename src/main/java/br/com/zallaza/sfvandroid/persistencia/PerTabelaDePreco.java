/*
 * Reads price-table rows for a client's company and route from the local database and turns them
 * into order items with quantity zero. Both queries are built as SQL text for
 * PerPadrao.doExecutarQuery, and caller-supplied literals pass through escaparLiteral. Each method
 * closes its cursor in a finally block. Each returns null both when no row matches and when an
 * exception is raised inside the query and read, so callers cannot tell those cases apart.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerTabelaDePreco {

    Context context = null;
    PerPadrao perPadrao = null;

    public PerTabelaDePreco(Context context) {
        this.context = context;
        perPadrao = new PerPadrao(context);
    }

	/**
	 * Retorna a lista de produtos por tabela de preco
	 */
	public List<NegPedidoItem> getListaProdutosPorTabela(NegCliente negCliente, String idTabela, String tipoFiltro, String filtro) {
		// Stays null unless the cursor has at least one row, so an empty result gives null rather
		// than an empty list.
		List<NegPedidoItem> lista = null;
		String where = "";

		// aspas simples escapadas para nao quebrar o literal SQL
		String filtroSeguro = escaparLiteral(filtro);

		// An empty tipoFiltro adds no condition. Otherwise tipoFiltro is a column name, with its
		// double quotes doubled so it stays one quoted identifier, and filtro may appear anywhere
		// in that column: tipoFiltro DESCRICAO and filtro AGUA give PRODUTOS."DESCRICAO" LIKE
		// '%AGUA%'.
		if(!tipoFiltro.equals(""))
			where = " AND PRODUTOS.\""+tipoFiltro.replace("\"", "\"\"")+"\" LIKE '%"+filtroSeguro+"%' ";

		String tipoFrete = "";
		// For freight type C, VALOR_FRETE1 is aliased as PRECO, so the loop below takes it as the
		// unit price. Any other type uses the plain PRECO column.
		if(negCliente.getTipoFrete().equals("C"))
			tipoFrete = "TABPRECO.VALOR_FRETE1 AS PRECO";
		else
			tipoFrete = "TABPRECO.PRECO";

        try {
            // The first three conditions join each price row to its product on company, route and
            // product id. The company, route and table ids are compared with LIKE and no wildcard,
            // which matches the whole value, ignoring ASCII case in SQLite. Rows are ordered by
            // product description.
            Cursor cr = perPadrao.
                    doExecutarQuery("TABPRECO, PRODUTOS",
                            new String[]{"TABPRECO._id AS Id",
                                    "PRODUTOS._id AS CodProduto",
                                    "PRODUTOS.DESCRICAO",
                                    "TABPRECO.PRECO_FABR              AS PRECO_FABR",
                                    tipoFrete,
                                    "TABPRECO.DESCONTO",
                                    "TABPRECO.FRETE",
                                    "TABPRECO.VALOR_FRETE1"},

                            "TABPRECO.EMP_ID  = PRODUTOS.EMP_ID " +
                                    " AND TABPRECO.ROTA    = PRODUTOS.ROTA " +
                                    " AND TABPRECO.PRODUTO = PRODUTOS._id "+ where +
                                    " AND TABPRECO.EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'" +
                                    " AND TABPRECO.ROTA\t   LIKE '" + negCliente.getNegRota().getId() + "'" +
                                    " AND TABPRECO._id     LIKE '" + escaparLiteral(idTabela) + "'",
                            null, null, null, "PRODUTOS.DESCRICAO");


            if (cr != null) {
                try {
                if (cr.moveToFirst()) {
                    lista = new ArrayList<NegPedidoItem>();
                    for (int i = 0; i < cr.getCount(); i++) {
                        NegPedidoItem negPedidoItem = new NegPedidoItem();
                        negPedidoItem.setNegCliente(negCliente);

                        negPedidoItem.setIdTabelaDePreco(idTabela);

                        negPedidoItem.setQuantidade(0d);
                        // Numeric columns are read as text and converted by
                        // srvFuncoes.converterStringToDouble. If a column is missing,
                        // getColumnIndexOrThrow throws and the outer catch turns that into a null
                        // result.
                        negPedidoItem.setDesconto(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))));
                        negPedidoItem.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
                        negPedidoItem.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
                        negPedidoItem.setValorFreteUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FRETE"))));

                        negPedidoItem.setIdProduto(cr.getString(cr.getColumnIndexOrThrow("CodProduto")));
                        negPedidoItem.setDescProduto(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));

                        lista.add(negPedidoItem);
                        cr.moveToNext();
                    }
                }
                } finally {
                    cr.close();
                }
            }
        }
        catch (Exception e) {
			lista = null;
		}
		return lista;
	}

	 /**
	  * Returns an item with only the client, table id, unit price and factory price set. Unlike
	  * the list query, it always reads plain PRECO, whatever the freight type. When several rows
	  * match, only the first in TABPRECO._id order is used.
	  */
	 public NegPedidoItem getProdutosPorTabela(NegCliente negCliente, String idTabela, String idProduto) {
		 NegPedidoItem negPedidoItem = null;
		 try {
			 Cursor cr = perPadrao.doExecutarQuery("TABPRECO", new String[]{"TABPRECO.PRECO", "TABPRECO.PRECO_FABR"},
					 " TABPRECO.EMP_ID  LIKE '" +
							 negCliente.getNegRota().getNegEmpresa().getId() +
							 "' AND TABPRECO.ROTA\t   LIKE '" +
							 negCliente.getNegRota().getId() +
							 "' AND TABPRECO._id     LIKE '" +
							 escaparLiteral(idTabela) +
							 "' AND TABPRECO.PRODUTO     LIKE '" +
							 escaparLiteral(idProduto) + "'",
							 null, null, null, "TABPRECO._id");

			if (cr != null) {
				try {
                if (cr.moveToFirst()) {
				    negPedidoItem = new NegPedidoItem();
					negPedidoItem.setNegCliente(negCliente);
					negPedidoItem.setIdTabelaDePreco(idTabela);
					negPedidoItem.setValorUnitario(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO"))));
					negPedidoItem.setValorFabrica(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PRECO_FABR"))));
					cr.moveToNext();
				}
				} finally {
					cr.close();
				}
			}
		} catch (Exception e) {
			negPedidoItem = null;
		}
		return negPedidoItem;
	}

	private static String escaparLiteral(String valor) {
		// Doubles each single quote so the value stays inside one SQL string literal: D'AGUA
		// becomes D''AGUA. A null value is returned as null.
		return valor == null ? null : valor.replace("'", "''");
	}
	 
}
