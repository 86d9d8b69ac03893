/*
 * Applies the route's discount-limit rule to the order items shown in a ListView, once the route
 * and the operation enable it. doAplicaRegraDeDesconto reads the items from the list's adapter and
 * picks one of two paths by rule code. One path caps each discount at a ceiling loaded per price
 * table or per product. The other is the tiered path: client groupings get a level, the items'
 * product groupings that match them are kept, their quantities are totalled per group, and the
 * quantity band of each grouping sets item discounts before a new adapter is put on the list. A
 * negative item discount counts as not yet filled throughout.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.ContentValues;
import android.content.Context;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call to doAplicaRegraDeDesconto queries groupings, bands and ceilings again through
 * perPedidoItem and perPedidoCapa, so one instance can be reused after the list's items change.
 */
public class DescontoEscalonado {

	Context context = null;
	NegCliente negCliente = null;
	NegOperacao negOperacao = null;
	NegTabelaDePreco negTabelaDePreco = null;
	PerPedidoCapa perPedidoCapa = null;
	PerPedidoItem perPedidoItem = null;
	ListView lsvPedidoCapa = null;
	/**
	 * Payment term passed to both product-grouping queries, so bands can differ by term.
	 */
	int prazo = 0;

	/**
	 * Codes compared with the route's regraLimiteDeDesconto: 1, 4 and 5 run the grouping path, 2
	 * caps by price table, 3 and 6 cap by product. Being final ints set from literals, they are
	 * constants and can serve as switch labels.
	 */
	public final int NAO_LIMITA_DESCONTO_MAS_AVISA = 1;
	public final int APLICA_DESCONTO_TETO_TABELA_DE_PRECO = 2;
	public final int APLICA_DESCONTO_TETO_PRODUTO_COM_OPCAO = 3;
	public final int LIMITA_DESCONTO_REGRA_ESCALONADA = 4;
	public final int NAO_LIMITA_DESCONTO = 5;
	public final int APLICA_DESCONTO_TETO_PRODUTO_SEM_OPCAO = 6;

	/**
	 * Both persistence helpers are built from the given context. The list view must already hold
	 * the order items when the rule runs, since they are read from its adapter.
	 */
	public DescontoEscalonado(Context context, ListView lsvPedidoCapa, NegCliente negCliente, NegOperacao negOperacao,
			NegTabelaDePreco negTabelaDePreco, int prazo) {
		this.context = context;
		this.lsvPedidoCapa = lsvPedidoCapa;
		this.negOperacao = negOperacao;
		this.negTabelaDePreco = negTabelaDePreco;
		this.negCliente = negCliente;
		this.prazo = prazo;

		perPedidoCapa = new PerPedidoCapa(context);
		perPedidoItem = new PerPedidoItem(context);
	}

	/**
	 * Any exception stops the run silently. Items already changed before the failure keep their
	 * new discounts, and the adapter is not replaced.
	 */
	public void doAplicaRegraDeDesconto() {
		try {
			// Requires the route's first discount rule, an operation with valoriza equal to 1, and
			// at least one item in the list; otherwise nothing is touched.
			if (isPedidoHabilitadoParaRegraEscalonada()) {
				List<NegPedidoItem> lista = getListaDeItens();

				switch (negCliente.getNegRota().getRegraLimiteDeDesconto()) {
				case NAO_LIMITA_DESCONTO_MAS_AVISA:
					doAplicarRegraNaoTeto(lista);
					break;
				case APLICA_DESCONTO_TETO_TABELA_DE_PRECO:
					doAjustarDescontoPeloTetoDaTabelaDePreco(lista);
					break;
				case APLICA_DESCONTO_TETO_PRODUTO_COM_OPCAO:
					doAjustarDescontoPeloTetoDoProduto(lista);
					break;
				case LIMITA_DESCONTO_REGRA_ESCALONADA:
					doAplicarRegraNaoTeto(lista);
					break;
				case NAO_LIMITA_DESCONTO:
					doAplicarRegraNaoTeto(lista);
					break;
				case APLICA_DESCONTO_TETO_PRODUTO_SEM_OPCAO:
					doAjustarDescontoPeloTetoDoProduto(lista);
					break;
				// An unknown rule code only turns negative (unfilled) discounts into 0.0; no
				// ceiling or band applies.
				default:
					doNaoAplicaDesconto(lista);
					break;
				}
			}
		}
		catch (Exception e) {
		}
	}


	/**
	 * Every adapter entry is cast to NegPedidoItem. An entry of another type raises
	 * ClassCastException, which the caller swallows.
	 */
	private List<NegPedidoItem> getListaDeItens() {
		List<NegPedidoItem> lista = new ArrayList<NegPedidoItem>();

		for (int i = 0; i < lsvPedidoCapa.getAdapter().getCount();	i++) {
			NegPedidoItem negPedidoItem = (NegPedidoItem) lsvPedidoCapa.getAdapter().getItem(i);
			lista.add(negPedidoItem);
		}

		return lista;
	}

	/**
	 * Ceiling per item from its price table and product. Example: discount 12 with ceiling 10
	 * becomes 10, and discount 7 stays 7. Neither ceiling branch sets a new adapter on the list.
	 */
	private void doAjustarDescontoPeloTetoDaTabelaDePreco(List<NegPedidoItem> lista) {
		for (int i = 0; i < lista.size(); i++) {
			NegPedidoItem negPedidoItem = lista.get(i);

			double desconto = perPedidoItem.carregarDescontoTetoTabPreco(context, negCliente, negPedidoItem.getIdTabelaDePreco(), negPedidoItem.getNegProduto().getId());
			// The negative check comes first, so an unfilled discount becomes 0.0 and is then
			// compared with the ceiling.
			if (negPedidoItem.getDesconto() < 0) {
				negPedidoItem.setDesconto(0.0);
			}
			if (negPedidoItem.getDesconto() > desconto) {
				negPedidoItem.setDesconto(desconto);
			}
			lista.set(i, negPedidoItem);
		}
	}


	/**
	 * Same clamp as the price-table version, but the ceiling is looked up by product only,
	 * whatever the item's price table.
	 */
	private void doAjustarDescontoPeloTetoDoProduto(List<NegPedidoItem> lista) {
		for (int i = 0; i < lista.size(); i++) {
			NegPedidoItem negPedidoItem = lista.get(i);
			double desconto = perPedidoItem.carregarDescontoTetoProduto(context, negCliente, negPedidoItem.getNegProduto().getId());
			if (negPedidoItem.getDesconto() < 0) {
				negPedidoItem.setDesconto(0.0);
			}
			if (negPedidoItem.getDesconto() > desconto) {
				negPedidoItem.setDesconto(desconto);
			}
			lista.set(i, negPedidoItem);
		}
	}


	private void doNaoAplicaDesconto(List<NegPedidoItem> lista) {
		for (int i = 0; i < lista.size(); i++) {
			NegPedidoItem negPedidoItem = lista.get(i);
			if (negPedidoItem.getDesconto() < 0) {
				negPedidoItem.setDesconto(0.0);
			}
			lista.set(i, negPedidoItem);
		}
	}

	/**
	 * Groupings that match none of the client's canal, ramo or id are kept with level 0 rather
	 * than dropped.
	 */
	private List<ObjetoAgrupamento> getListaDeAgrupamentosCliente(List<ObjetoAgrupamento> listaAgrupamento) {
		List<ObjetoAgrupamento> listaAgrupamentoCliente = new ArrayList<>();
		if (listaAgrupamento != null && listaAgrupamento.size() > 0) {
			for (int i = 0; i < listaAgrupamento.size(); i++) {
				ObjetoAgrupamento objeto = listaAgrupamento.get(i);
				listaAgrupamentoCliente.add(setNivelAgrupamentoCliente(objeto));
			}
		}

		// The default entry ensures the validation loop always has a client grouping, so
		// level-zero product groupings can pass even when the client has none.
		if (listaAgrupamentoCliente.size() == 0) {
			listaAgrupamentoCliente.add(getObjetoAgrupamentoDefault());
		}

		return listaAgrupamentoCliente;
	}

	/**
	 * Checks canal, then ramo de atividade, then client, and writes the level into the object it
	 * was given. The list returned by retornarAgrupaCliente is therefore changed as well.
	 */
	private ObjetoAgrupamento setNivelAgrupamentoCliente(ObjetoAgrupamento objeto) {
		if (isTrabalhaComAgrupamentoPorCanal(objeto)) {
			objeto.setNivel(1);
		} else if (isTrabalhaComAgrupamentoPorRamoDeAtividade(objeto)) {
			objeto.setNivel(2);
		} else if (isTrabalhaComAgrupamentoPorCliente(objeto)) {
			objeto.setNivel(3);
		} else {
			objeto.setNivel(0);
		}
		return objeto;
	}

	private ObjetoAgrupamento getObjetoAgrupamentoDefault() {
		ObjetoAgrupamento objeto = new ObjetoAgrupamento();
		objeto.setCodAgrupamento(0L);
		objeto.setCodNivel("0");
		objeto.setNivel(0);
		return objeto;
	}

	private List<ObjetoAgrupamentoProduto> getListaDeAgrupamentosProduto(List<NegPedidoItem> lista, List<ObjetoAgrupamento> listaAgrupamento,
			List<ObjetoAgrupamento> listaAgrupamentoCliente) {

		List<ObjetoAgrupamentoProduto> listaAgrupamentoProdutoFinal = new ArrayList<>();
		List<ObjetoAgrupamentoProduto> listaAgrupamentoProdutoTemp = new ArrayList<>();

		for (int k = 0; k < lista.size(); k++) {
			NegPedidoItem negPedidoItem = lista.get(k);
			List<ObjetoAgrupamentoProduto> listaDoItem = getListaAgrupamentoProduto(negPedidoItem);
			for (ObjetoAgrupamentoProduto agrupamentoDoItem : listaDoItem) {
				// Each grouping row is stamped with the item's product and quantity. The quantity
				// is later replaced by the group total in doTotalizarQuantidadePorAgrupamento.
				agrupamentoDoItem.setCodProduto(negPedidoItem.getNegProduto().getId());
				agrupamentoDoItem.setQuantidade(negPedidoItem.getQuantidade());
			}
			listaAgrupamentoProdutoTemp.addAll(listaDoItem);
		}
		if (listaAgrupamentoProdutoTemp.size() > 0){
			listaAgrupamentoProdutoFinal.addAll(getListaAgrupamentoProdutoValidada(lista, listaAgrupamentoProdutoTemp, listaAgrupamentoCliente));
		}

		return listaAgrupamentoProdutoFinal;
	}

	/**
	 * Triple loop over product groupings, client groupings and items. An entry is added once;
	 * contains relies on ObjetoAgrupamentoProduto's equals.
	 */
	private List<ObjetoAgrupamentoProduto> getListaAgrupamentoProdutoValidada(List<NegPedidoItem> lista, List<ObjetoAgrupamentoProduto> listaAgrupamentoProduto,
			List<ObjetoAgrupamento> listaAgrupamentoCliente) {

		List<ObjetoAgrupamentoProduto> listaAgrupamentoProdutoNova = new ArrayList<>();

		for (int i = 0; i < listaAgrupamentoProduto.size(); i++) {
			ObjetoAgrupamentoProduto agrupamentoProduto = listaAgrupamentoProduto.get(i);
			for (int j = 0; j < listaAgrupamentoCliente.size(); j++) {
				ObjetoAgrupamento agrupamentoCliente = listaAgrupamentoCliente.get(j);

				for (int k = 0; k < lista.size(); k++) {
					NegPedidoItem negPedidoItem = lista.get(k);

					// Since && binds tighter than ||, a level-zero client grouping paired with a
					// level-zero product grouping passes even with different codes or an ignore
					// flag of "S".
					if (isAdicionaAgrupamentoDoProduto(agrupamentoCliente, agrupamentoProduto)
							&& isProdutoItemIgualProdutoAgrupamento(negPedidoItem, agrupamentoProduto)) {
						if (!listaAgrupamentoProdutoNova.contains(agrupamentoProduto)) {
							listaAgrupamentoProdutoNova.add(agrupamentoProduto);
						}
					}
				}
			}
		}
		return listaAgrupamentoProdutoNova;
	}

	/**
	 * Groupings tied to the item's price table win. Product-wide groupings are used only when that
	 * query gives null or an empty list.
	 */
	private List<ObjetoAgrupamentoProduto> getListaAgrupamentoProduto(NegPedidoItem negPedidoItem) {
		List<ObjetoAgrupamentoProduto> listaAgrupamentoProduto = perPedidoItem.retornarAgrupaProdutoPelaTabelaDePrecos(context,
				negCliente, negPedidoItem.getIdTabelaDePreco(), negPedidoItem.getNegProduto().getId(), prazo);
		if (listaAgrupamentoProduto==null || listaAgrupamentoProduto.size() == 0) {
			listaAgrupamentoProduto = perPedidoItem.retornarAgrupaProduto(context,
					negCliente, negPedidoItem.getNegProduto().getId(), prazo);
		}
		return listaAgrupamentoProduto;
	}

	/**
	 * Runs only when regraDesconto2 is "P" or "S". The band is chosen by the grouping's total
	 * quantity rounded to a long, so a total of 7.5 looks up band 8.
	 */
	private void doAjustarDescontoPorFaixa(List<NegPedidoItem> lista, List<ObjetoAgrupamentoProduto> listaAgrupamentoProduto) {
		if (isAplicaDescontoEscalonado()) {
			for (int i = 0; i < listaAgrupamentoProduto.size(); i++) {
				ObjetoAgrupamentoProduto agrupaProduto = listaAgrupamentoProduto.get(i);
				if (!isAgrupamentoIgnoraDesconto(agrupaProduto)) {
					ObjetoAgrupamentoFaixa agrupaFaixa = perPedidoItem.getAgrupa(context, negCliente, agrupaProduto.getCodAgrupamento(),
							Math.round(agrupaProduto.getQuantidade()));
					if (agrupaFaixa != null) {
						doAtualizaDescontoDosItensNaLista(lista, agrupaProduto, agrupaFaixa);
					}
				}
			}
		}
	}

	/**
	 * Walks every item for each grouping. The blocking check comes before the product match, so an
	 * item whose table blocks discounts is zeroed on every pass, even for groupings that do not
	 * contain it.
	 */
	private void doAtualizaDescontoDosItensNaLista(List<NegPedidoItem> lista, ObjetoAgrupamentoProduto agrupaProduto,
			ObjetoAgrupamentoFaixa agrupaFaixa) {
		for (int l = 0; l < lista.size(); l++) {
			NegPedidoItem negPedidoItem = lista.get(l);

			if (isFlagTabelaBloqueiaDesconto(negPedidoItem)) {
				negPedidoItem.setDesconto(0.0);
			} else {
				String idProduto = negPedidoItem.getNegProduto().getId();
				boolean isIdsIguais = isProdutoItemIgualProdutoAgrupamento(negPedidoItem, agrupaProduto);
				idProduto.toString();
				if (isIdsIguais) {
					// A positive band maximum takes priority when the current discount does not
					// exceed it. Only a result of 0.0 falls through to the regular band discount.
					double desconto = getDescontoSeUtilizaDescontoMaximo(negPedidoItem, agrupaFaixa);

					// Example under rule 4 with no band maximum and a band discount of 5: an item
					// discount of 8 with quantity inside the band becomes 5. With quantity outside
					// the band, the value is 0.0 and replaces 8.
					if (desconto == 0.0) {
						desconto = getDescontoPelaFaixaDoAgrupamento(negPedidoItem, agrupaFaixa);
					}

					// A negative discount counts as unfilled and is replaced. Otherwise the
					// discount is only lowered to the band value, never raised; a band value of 0.0
					// lowers it only under rule 4.
					if ((negPedidoItem.getDesconto() > desconto && (desconto > 0.0 || isRegraLimitaPelaEscalonada()))
							|| isDescontoNaoPreenchido(negPedidoItem)) {
						negPedidoItem.setDesconto(desconto);
					}

					lista.set(l, negPedidoItem);
				}
			}
		}
	}

	/**
	 * Any flag value other than "1" makes the item's discount forced to 0.0.
	 */
	private boolean isFlagTabelaBloqueiaDesconto(NegPedidoItem negPedidoItem) {
		return !perPedidoCapa.NovoCarregarFlagBloqueioTabPreco(context, negCliente, negPedidoItem.getIdTabelaDePreco()).equals("1");
	}

	/**
	 * Rule 1 takes the band discount only for an unfilled item. Rule 4 takes it only when the
	 * item's own quantity, not the grouping total, lies in the band. Under other rules this always
	 * gives 0.0.
	 */
	private double getDescontoPelaFaixaDoAgrupamento(NegPedidoItem negPedidoItem, ObjetoAgrupamentoFaixa agrupaFaixa) {
		double descontoFaixa = 0.0;
		if ((isRegraNaoLimitaDesconto() && isDescontoNaoPreenchido(negPedidoItem))
				|| (isRegraLimitaPelaEscalonada() && isQuantidadeDentroDaFaixa(negPedidoItem, agrupaFaixa))) {
			descontoFaixa = agrupaFaixa.getDesconto();
		}
		return descontoFaixa;
	}

	/**
	 * Example with a band maximum of 10: a discount of 6 or an unfilled -1 yields 10, while a
	 * discount of 12 yields 0.0, leaving the choice to the regular band.
	 */
	private double getDescontoSeUtilizaDescontoMaximo(NegPedidoItem negPedidoItem, ObjetoAgrupamentoFaixa agrupaFaixa) {
		double descontoFaixa = 0.0;
		if (agrupaFaixa.getDescontoMax() > 0 && negPedidoItem.getDesconto() <= agrupaFaixa.getDescontoMax()) {
			descontoFaixa = agrupaFaixa.getDescontoMax();
		}
		return descontoFaixa;
	}

	/**
	 * Quantities must be totalled before doAjustarDescontoPorFaixa, since the band lookup uses
	 * each grouping's quantity. The adapter is rebuilt even if no discount changed.
	 */
	private void doAplicarRegraNaoTeto(List<NegPedidoItem> lista) {
		List<ObjetoAgrupamento> listaAgrupamento = perPedidoItem.retornarAgrupaCliente(context, negCliente);
		List<ObjetoAgrupamento> listaAgrupamentoCliente = getListaDeAgrupamentosCliente(listaAgrupamento);
		List<ObjetoAgrupamentoProduto> listaAgrupamentoProduto = getListaDeAgrupamentosProduto(lista, listaAgrupamento,
				listaAgrupamentoCliente);

		List<ContentValues> listaQuantidadePorAgrupamento = getListaQuantidadePorAgrupamento(listaAgrupamentoProduto);
		listaAgrupamentoProduto = doTotalizarQuantidadePorAgrupamento(listaAgrupamentoProduto, listaQuantidadePorAgrupamento);

		doAjustarDescontoPorFaixa(lista, listaAgrupamentoProduto);

		setListViewAdapter(lista);
	}

	/**
	 * One ContentValues object is reused for all keys, so the returned list holds at most one
	 * element. Example: products with quantities 3 and 4 in grouping 7 without group code give key
	 * "7" with 7.0.
	 */
	private List<ContentValues> getListaQuantidadePorAgrupamento(
			List<ObjetoAgrupamentoProduto> listaAgrupamentoProduto) {
		double qtdeTotal = 0.0;
		ContentValues contentValue = new ContentValues();
		List<ContentValues> listaQuantidadePorAgrupamento = new ArrayList<>();

		for (int i = 0; i < listaAgrupamentoProduto.size(); i++) {
			ObjetoAgrupamentoProduto agrupamentoProduto = listaAgrupamentoProduto.get(i);
			qtdeTotal += getSomaQuantidadeTotalPorAgrupamentoProduto(listaAgrupamentoProduto,
					agrupamentoProduto);
			// The total is reset only after it is stored, so each row starts its own sum from
			// zero.
			if (qtdeTotal > 0) {
				if (isExisteCodigoDoGrupo(agrupamentoProduto)) {
					contentValue.put(agrupamentoProduto.getCodGrupo(), qtdeTotal);
				} else {
					contentValue.put("" + agrupamentoProduto.getCodAgrupamento(), qtdeTotal);
				}

				if (!listaQuantidadePorAgrupamento.contains(contentValue)) {
					listaQuantidadePorAgrupamento.add(contentValue);
				}
				qtdeTotal = 0.0;
			}
		}
		return listaQuantidadePorAgrupamento;
	}

	/**
	 * Sums the quantity of every row sharing the reference row's key, including the reference
	 * itself. Repeated rows for the same key each yield the same total.
	 */
	private double getSomaQuantidadeTotalPorAgrupamentoProduto(
			List<ObjetoAgrupamentoProduto> listaAgrupamentoProduto,
			ObjetoAgrupamentoProduto agrupamentoProduto1) {
		double qtdeTotal = 0.0;
		for (int j = 0; j < listaAgrupamentoProduto.size(); j++) {
			ObjetoAgrupamentoProduto agrupamentoProduto = listaAgrupamentoProduto.get(j);
			if (isAgruparPorGrupo(agrupamentoProduto, agrupamentoProduto1) || isAgruparPorAgrupamento(agrupamentoProduto, agrupamentoProduto1)) {
				qtdeTotal += agrupamentoProduto.getQuantidade();
			}
		}
		return qtdeTotal;
	}

	/**
	 * Group code matching is used only when the reference row has a group code other than "0".
	 */
	private boolean isAgruparPorGrupo(ObjetoAgrupamentoProduto agrupamentoProduto, ObjetoAgrupamentoProduto agrupamentoProduto1) {
		return isExisteCodigoDoGrupo(agrupamentoProduto1) && agrupamentoProduto.getCodGrupo()
				.equals(agrupamentoProduto1.getCodGrupo());
	}

	/**
	 * Without a group code, rows are matched by the numeric grouping code instead.
	 */
	private boolean isAgruparPorAgrupamento(ObjetoAgrupamentoProduto agrupamentoProduto, ObjetoAgrupamentoProduto agrupamentoProduto1) {
		return !isExisteCodigoDoGrupo(agrupamentoProduto1)
				&& agrupamentoProduto.getCodAgrupamento() == agrupamentoProduto1.getCodAgrupamento();
	}

	/**
	 * The value "0" marks a row with no group code.
	 */
	private boolean isExisteCodigoDoGrupo(ObjetoAgrupamentoProduto agrupamentoProduto1) {
		return !agrupamentoProduto1.getCodGrupo().equals("0");
	}

	/**
	 * The grouping-code key is checked before the group-code key, and the found total overwrites
	 * the row's quantity in place.
	 */
	private List<ObjetoAgrupamentoProduto> doTotalizarQuantidadePorAgrupamento(
			List<ObjetoAgrupamentoProduto> listaAgrupamentoProduto,
			List<ContentValues> listaQuantidadePorAgrupamento) {
		for (int i = 0; i < listaAgrupamentoProduto.size(); i++) {
			ObjetoAgrupamentoProduto agrupaProduto = listaAgrupamentoProduto.get(i);
			for (int p = 0; p < listaQuantidadePorAgrupamento.size(); p++) {
				ContentValues content = listaQuantidadePorAgrupamento.get(p);
				if (content.containsKey("" + agrupaProduto.getCodAgrupamento())) {
					agrupaProduto.setQuantidade(content.getAsDouble("" + agrupaProduto.getCodAgrupamento()));
				} else if (content.containsKey("" + agrupaProduto.getCodGrupo())) {
					agrupaProduto.setQuantidade(content.getAsDouble("" + agrupaProduto.getCodGrupo()));
				}
				listaAgrupamentoProduto.set(i, agrupaProduto);
			}
		}

		return listaAgrupamentoProduto;
	}

	/**
	 * An empty list removes the adapter. Otherwise a new adapter is built over the adjusted items
	 * with false as its third argument.
	 */
	private void setListViewAdapter(List<NegPedidoItem> lista) {
		if (lista != null && lista.size() > 0) {
			AdapterViewPedidoItem lvAdapter = new AdapterViewPedidoItem(context, lista, false);
			lsvPedidoCapa.setAdapter(lvAdapter);
		} else {
			lsvPedidoCapa.setAdapter(null);
		}
	}

	private boolean isRegraLimitaPelaEscalonada() {
		return negCliente.getNegRota().getRegraLimiteDeDesconto() == LIMITA_DESCONTO_REGRA_ESCALONADA;
	}

	/**
	 * Both band limits are inclusive. With metaI 10 and metaF 20, quantities 10 and 20 are inside.
	 */
	private boolean isQuantidadeDentroDaFaixa(NegPedidoItem negPedidoItem, ObjetoAgrupamentoFaixa agrupaFaixa) {
		return negPedidoItem.getQuantidade() >= agrupaFaixa.getMetaI()
				&& negPedidoItem.getQuantidade() <= agrupaFaixa.getMetaF();
	}

	private boolean isRegraNaoLimitaDesconto() {
		return negCliente.getNegRota().getRegraLimiteDeDesconto() == NAO_LIMITA_DESCONTO_MAS_AVISA;
	}

	private boolean isDescontoNaoPreenchido(NegPedidoItem negPedidoItem) {
		return negPedidoItem.getDesconto() < 0;
	}

	/**
	 * Null-safe, so a list view without adapter simply disables the rule.
	 */
	private boolean isCapaPossuiItens() {
		return lsvPedidoCapa != null && lsvPedidoCapa.getAdapter() != null && lsvPedidoCapa.getAdapter().getCount() > 0;
	}

	private boolean isPedidoHabilitadoParaRegraEscalonada() {
		return isHabilitaRegraDeDescontoEscalonado() && isCapaPossuiItens();
	}

	/**
	 * Both conditions come from the constructor's route and operation objects.
	 */
	private boolean isHabilitaRegraDeDescontoEscalonado() {
		return negCliente.getNegRota().isRegraDesconto1()
				&& negOperacao.getValoriza() == 1;
	}

	private boolean isAplicaDescontoEscalonado() {
		return negCliente.getNegRota().getRegraDesconto2().equals("P")
				|| negCliente.getNegRota().getRegraDesconto2().equals("S");
	}

	/**
	 * Canal and ramo compare codNivel converted to int with numeric client fields. The client
	 * level compares codNivel as text with the client id.
	 */
	private boolean isTrabalhaComAgrupamentoPorCanal( ObjetoAgrupamento objeto) {
		return objeto.getNivel() == 1
				&& srvFuncoes.converterStringToInt(objeto.getCodNivel()) == negCliente.getIdCanal();
	}

	private boolean isTrabalhaComAgrupamentoPorRamoDeAtividade( ObjetoAgrupamento objeto) {
		return objeto.getNivel() == 2
				&& srvFuncoes.converterStringToInt(objeto.getCodNivel()) == negCliente.getIdRamoDeAtividade();
	}

	private boolean isTrabalhaComAgrupamentoPorCliente( ObjetoAgrupamento objeto) {
		return objeto.getNivel() == 3
				&& objeto.getCodNivel().equals(negCliente.getId());
	}

	/**
	 * A product grouping is accepted on a same-code, same-level match that does not ignore
	 * discounts, or when both levels are zero.
	 */
	private boolean isAdicionaAgrupamentoDoProduto(ObjetoAgrupamento agrupamentoCliente, ObjetoAgrupamentoProduto agrupamentoProduto) {
		return isAgrupamentoClienteIgualAgrupamentoProduto(agrupamentoCliente, agrupamentoProduto)
				&& isNivelClienteIgualAgrupamentoProduto(agrupamentoCliente, agrupamentoProduto)
				&& !isAgrupamentoIgnoraDesconto(agrupamentoProduto)
				|| isNivelClienteNivelProdutoIguaisAZero(agrupamentoCliente, agrupamentoProduto);
	}

	/**
	 * Compares product ids as strings with equals, so both must match exactly.
	 */
	private boolean isProdutoItemIgualProdutoAgrupamento(NegPedidoItem negPedidoItem, ObjetoAgrupamentoProduto agrupaProduto) {
		return negPedidoItem.getNegProduto().getId().equals(agrupaProduto.getCodProduto());
	}

	/**
	 * Only the exact value "S" excludes a grouping from discount bands.
	 */
	private boolean isAgrupamentoIgnoraDesconto(ObjetoAgrupamentoProduto agrupaProduto) {
		return agrupaProduto.getIgnoraDesconto().equals("S");
	}

	/**
	 * Level zero is given both to unmatched client groupings and to the default entry.
	 */
	private boolean isNivelClienteNivelProdutoIguaisAZero(ObjetoAgrupamento agrupamentoCliente, ObjetoAgrupamentoProduto agrupamentoProduto) {
		return agrupamentoCliente.getNivel() == 0 && agrupamentoProduto.getNivel() == 0;
	}

	private boolean isNivelClienteIgualAgrupamentoProduto(ObjetoAgrupamento agrupamentoCliente,
			ObjetoAgrupamentoProduto agrupamentoProduto) {
		return agrupamentoCliente.getNivel() == agrupamentoProduto.getNivel();
	}
	/**
	 * Grouping codes are compared as primitive numbers with ==.
	 */
	private boolean isAgrupamentoClienteIgualAgrupamentoProduto(ObjetoAgrupamento agrupamentoCliente, ObjetoAgrupamentoProduto agrupamentoProduto) {
		return agrupamentoCliente.getCodAgrupamento() == agrupamentoProduto.getCodAgrupamento();
	}

}
