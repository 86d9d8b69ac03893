package br.com.zallaza.sfvandroid.view;
import android.os.SystemClock;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.ObjetoEscalonada;
import br.com.zallaza.sfvandroid.negocio.NegDescontoProgressivo;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import java.util.ArrayList;
import java.util.List;

public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {

	double nPedTotPedido = 0;
	/**
	 * Static, so the value outlives this view instance. It holds the net value last applied to the
	 * balance for the current order.
	 */
	public static double vSaldoDesc = 0d;
	public static String operSaldoDesc = "";

	NegPedido pedidoBonfiExistente = null;

	/**
	 * Set back to true at the start of each AplicaSaldoBonificacao. It becomes false only when the
	 * balance plus limit cannot cover a change.
	 */
	boolean isSaldoDescontoLiberado = true;

	RecyclerView recyclerPedCadPedido = null;
	boolean isPedidoBonificacaoComFlexivelAlterado = false;

	/**
	 * Zeroes the discount of every item, reapplies the balance when it is kept per client, and
	 * then totals. Any exception is ignored without a message.
	 */
	private void doNaoAplicaDesconto(boolean persistir) {
		try {
			if (isCapaPossuiItens()) {
				PedidoItemAdapter adapter = getListViewAdapter();
				//Zera o desconto de todos os itens do pedido
				ArrayList<ObjetoEscalonada> objetoEscalonadas = new ArrayList<>();
				for (int i = 0; i < adapter.getItemCount(); i++) {
					NegPedidoItem negPedidoItem = adapter.getItem(i);
					ObjetoEscalonada escalonada = new ObjetoEscalonada();
					escalonada.setProdutoId(negPedidoItem.getNegProduto().getId());
					escalonada.setDescontoAjustado(0D);
					objetoEscalonadas.add(escalonada);
				}
				doAtualizarDescontoProduto(objetoEscalonadas);

				if (getNegParametroSistema().isFlexivelPorCliente()) {
					// Runs after the discounts are zeroed, so the balance is recomputed on the
					// reset items.
					AplicaSaldoBonificacao();
				}

				doTotalizarPedido(persistir,true);
			}
		} catch (Exception e) {
		}
	}

	private void doFinalizarPedido(boolean persistente) {
		if (isCapaPossuiItens()) {
			doAplicarRegraDeDesconto();
		}
		doTotalizarPedido(persistente,true);
	}

	/**
	 * Returns null when there is no adapter or no items.
	 */
	private NegDescontoProgressivo getDescontoProgressivoPedido() {
		NegDescontoProgressivo descontoProgressivo = null;

		if (recyclerPedCadPedido.getAdapter() != null &&
				recyclerPedCadPedido.getAdapter().getItemCount() > 0) {

			List<NegPedidoItem> listaPedidoItem = ((PedidoItemAdapter)recyclerPedCadPedido.getAdapter()).getListaNegPedidoItem();
			List<String> codigosProdutosProgressivo = getPerPedidoCapa().getListaProdutosProgressivo(getNegCliente(), doTotalizarPedido(false, false));
			List<String> embalagens = new ArrayList<>();
			List<String> marcas = new ArrayList<>();
			descontoProgressivo = new NegDescontoProgressivo();
			double valorTotalPedido = 0D;
			for (int i = 0; i < listaPedidoItem.size(); i++) {

				// Only items whose discount is within the client's company percentage, and whose
				// product is not in the progressive list, count toward the distinct packagings and
				// brands.
				if (listaPedidoItem.get(i).getDesconto() <= getNegCliente().getPercentualFlexivelEmp()) {

					boolean contar = true;

					for (int a = 0; a < codigosProdutosProgressivo.size(); a++) {
						if (codigosProdutosProgressivo.get(a).equals(listaPedidoItem.get(i).getNegProduto().getId())) {
							contar = false;
							// Pushing the index to the size ends the loop after the first match.
							a = codigosProdutosProgressivo.size();
						}

					}

					if (contar) {
						boolean contaEmb = true;
						boolean contaMarca = true;

						for (int j = 0; j < embalagens.size(); j++) {
							if (embalagens.get(j).equals(listaPedidoItem.get(i).getNegProduto().getIdEmbalagem())) {
								contaEmb = false;
							}
						}

						if (contaEmb) {
							embalagens.add(listaPedidoItem.get(i).getNegProduto().getIdEmbalagem());
						}

						for (int j = 0; j < marcas.size(); j++) {
							if (marcas.get(j).equals(listaPedidoItem.get(i).getNegProduto().getIdMarca())) {
								contaMarca = false;
							}
						}

						if (contaMarca) {
							marcas.add(listaPedidoItem.get(i).getNegProduto().getIdMarca());
						}
					}
				}

				// The order value and the product count (below) include every item, even the ones
				// skipped above.
				valorTotalPedido += listaPedidoItem.get(i).getValorTotalItem();
			}

			descontoProgressivo.setQtdeEmbalagemPedido(embalagens.size());
			descontoProgressivo.setQtdeMarcaPedido(marcas.size());
			descontoProgressivo.setQtdeProdutoPedido(listaPedidoItem.size());
			descontoProgressivo.setValorPedido(valorTotalPedido);

		}

		return descontoProgressivo;
	}

	/**
	 * True when any item's discounted price differs from its minimum, with both totals taken after
	 * the 2-decimal rounding.
	 */
	private boolean isUtilizouFlexivel() {
		boolean retorno = false;

		if (recyclerPedCadPedido.getAdapter() != null &&
				recyclerPedCadPedido.getAdapter().getItemCount() > 0) {

			List<NegPedidoItem> listaPedidoItem = ((PedidoItemAdapter)recyclerPedCadPedido.getAdapter()).getListaNegPedidoItem();
			double vPlus = 0, vLess = 0;
			for (int i = 0; i < listaPedidoItem.size(); i++) {
				if (listaPedidoItem.get(i).getValorUnitarioComDesconto() < listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) {

					vLess += (listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo() - listaPedidoItem.get(i).getValorUnitarioComDesconto()) * listaPedidoItem.get(i).getQuantidade();

				} else if ((listaPedidoItem.get(i).getValorUnitarioComDesconto() > listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo())) {
					vPlus += (listaPedidoItem.get(i).getValorUnitarioComDesconto() - listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) * listaPedidoItem.get(i).getQuantidade();
				}
			}

			vLess = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(vLess));

			retorno = 		srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(vPlus)).doubleValue() != 0 || vLess != 0;
		}

		return retorno;
	}

	/**
	 * Applies the order's net flexible margin to InicialView.SaldoDesconto. The allowed ceiling is
	 * the balance plus getLimiteFlexivel(). The previous net (vSaldoDesc/operSaldoDesc) is
	 * reversed and the new one applied, and each change is written as a NegHistoricoSaldo.
	 */
	private void AplicaSaldoBonificacao()
	{
		isSaldoDescontoLiberado = true;
		try {
			if(getNegParametroSistema().isUtilizaSaldoBonificacao()) {
				if (recyclerPedCadPedido.getAdapter() != null &&
						recyclerPedCadPedido.getAdapter().getItemCount() > 0) {

					List<NegPedidoItem> listaPedidoItem = ((PedidoItemAdapter) recyclerPedCadPedido.getAdapter()).getListaNegPedidoItem();

					double vPlus = 0, vLess = 0;
					double vTotalDescontoAcrescimo = 0;
					double vEmpresa = 0;
					String operAcrescDesc = "";
					boolean alteraDesc = false, alteraDescAnt = false;

					for (int i = 0; i < listaPedidoItem.size(); i++) {

						if (getNegCliente().getPercentualFlexivelEmp() > 0) {
							// Company share on the full price. Example: unit 10, qty 3 and 5%
							// gives 1.5, added to vPlus after the loop.
							vEmpresa += (listaPedidoItem.get(i).getValorUnitario() * listaPedidoItem.get(i).getQuantidade()) * getNegCliente().getPercentualFlexivelEmp() / 100;
						}

						// With the block enabled, "E" items only ever add gains to vPlus and never
						// add losses to vLess. A null getTipoDesconto() throws here and ends up in
						// the message at the end of the method.
						if (getNegParametroSistema().isBloqueiaFlexivelNaEscalonada() && listaPedidoItem.get(i).getTipoDesconto().equals("E")) {//verificar qual o tipo de desconto
							//comparar o valor unitário com a mínima
							if (listaPedidoItem.get(i).getValorUnitarioComDesconto() > listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) {
								vPlus += (listaPedidoItem.get(i).getValorUnitarioComDesconto() - listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) * listaPedidoItem.get(i).getQuantidade();
							}
						} else {

							if (listaPedidoItem.get(i).getValorUnitarioComDesconto() < listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) {
								vLess += (listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo() - listaPedidoItem.get(i).getValorUnitarioComDesconto()) * listaPedidoItem.get(i).getQuantidade();
							} else if ((listaPedidoItem.get(i).getValorUnitarioComDesconto() > listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo())) {

								String idProduto = listaPedidoItem.get(i).getNegProduto().getId();
								double nPercentual = getPerPedidoCapa().getPercentualMargemProdutoByProduto(getNegCliente(), idProduto);

								double valorAcrescimo = (listaPedidoItem.get(i).getValorUnitarioComDesconto() - listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) * listaPedidoItem.get(i).getQuantidade();

								// Example: minimum 8, discounted price 10, qty 3 gives an increase
								// of 6; a 50% margin turns that into 3.
								double nValorAcresc = (valorAcrescimo * nPercentual) / 100;//calcula o valor sobre o valor do acréscimo e não o valor total do produto
								vPlus += nValorAcresc;

							}
						}


					}
					vPlus += vEmpresa;

					// Both sums go through a 2-decimal format and parse, so the equality checks
					// below compare rounded values.
					vLess = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(vLess));
					vPlus = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(vPlus));
					if (vPlus != 0 || vLess != 0 || vSaldoDesc != 0) {
						// When vLess equals vPlus, the operator stays "" and the total stays 0.
						if (vLess < vPlus) {//somar no saldo
							operAcrescDesc = "+";
							vTotalDescontoAcrescimo = vPlus - vLess;
						} else if (vLess > vPlus) {//subtrair no saldo
							operAcrescDesc = "-";
							vTotalDescontoAcrescimo = vLess - vPlus;
						}

						//Compara o saldo anterior com o atual, valor e operador
						if (vSaldoDesc == vTotalDescontoAcrescimo && operSaldoDesc.equals(operAcrescDesc)) {//não houve alteração em nada
							alteraDesc = false;
							alteraDescAnt = false;
						} else if (vSaldoDesc == 0 && vTotalDescontoAcrescimo == 0) {
							//não houve alteração em nada
							alteraDesc = false;
							alteraDescAnt = false;
						} else if (vSaldoDesc == 0 && vTotalDescontoAcrescimo != 0) {//houve alteração
							// First adjustment for this order. A credit changes the balance only
							// when the flexible amount is not kept per client.
							alteraDesc = true;
							alteraDescAnt = false;

							if (operAcrescDesc.equals("+")) {
								if (!getNegParametroSistema().isFlexivelPorCliente()) {
									InicialView.SaldoDesconto += vTotalDescontoAcrescimo;//aqui somar sempre o saldo neste caso não haveria alterações de saldo ant e atual pois ant é igual a 0
								}
							} else {
								if (vTotalDescontoAcrescimo <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {
									if (!getNegParametroSistema().isFlexivelPorCliente()) {
										InicialView.SaldoDesconto -= vTotalDescontoAcrescimo;
									}
								} else {
									isSaldoDescontoLiberado = false;
									// When the ceiling is exceeded, this exception is caught at
									// the end of the method and shown as a message. vSaldoDesc,
									// operSaldoDesc and the history entries are then left
									// unchanged, and isSaldoDescontoLiberado stays false.
									throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " + (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel()) + " Descontos: " + vTotalDescontoAcrescimo);
								}
							}

						} else if (vSaldoDesc != 0 && vTotalDescontoAcrescimo == 0) {
							//caso o atual tenha voltado para 0, desfaz o saldo anterior
							alteraDesc = true;
							// The net went back to zero, so only the previous adjustment is
							// reversed.
							alteraDescAnt = true;

							if (operSaldoDesc.equals("-")) {
								InicialView.SaldoDesconto += vSaldoDesc;
							} else {
								if (vSaldoDesc <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {
									InicialView.SaldoDesconto -= vSaldoDesc;
								} else {
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("O acrescimo dado anteriormente foi superior ao dado após a atualização, não existe saldo suficiente para suprir o desconto. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + vSaldoDesc);
								}
							}
						} else if (vSaldoDesc != 0 && vTotalDescontoAcrescimo != 0) {
							alteraDesc = true;
							alteraDescAnt = true;
							if (operAcrescDesc.equals("+")) {
								InicialView.SaldoDesconto += vTotalDescontoAcrescimo;
								if (operSaldoDesc.equals("-")) {
									InicialView.SaldoDesconto += vSaldoDesc;
								} else {
									// This check runs after the new credit has been added at the
									// line above, so that credit helps cover the reversal of the
									// previous one. Example: balance 10, limit 5, previous "+" 30,
									// new "+" 20 gives a balance of 30; 30 <= 35, so the balance
									// ends at 0.
									if (vSaldoDesc <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {//verifica se soma ultrapassa o limite

										InicialView.SaldoDesconto -= vSaldoDesc;//caso nao ultrapasse o total

									} else {//caso ultrapasse, desfaz o acréscimo atual
										// Undoes the credit added above, so the balance is back to
										// its value on entry before the exception.
										InicialView.SaldoDesconto -= vTotalDescontoAcrescimo;
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("O acrescimo dado anteriormente foi superior ao dado após a atualização, não existe saldo suficiente para suprir o desconto. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + vSaldoDesc);
									}
								}

							} else {
								if (operSaldoDesc.equals("-")) {//voltar o saldo anterior e subtrair o atual
									InicialView.SaldoDesconto += vSaldoDesc;

									if (vTotalDescontoAcrescimo <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {
										InicialView.SaldoDesconto -= vTotalDescontoAcrescimo;
									} else {
										// Puts the previous debit back out, so the balance keeps
										// its value on entry.
										InicialView.SaldoDesconto -= vSaldoDesc;//mantem o saldo anterior
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + vTotalDescontoAcrescimo);
									}
								} else {
									// The previous credit is reversed and the new debit is
									// charged, both against the same ceiling. Example: previous
									// "+" 4, new "-" 6, balance 20, limit 0: 10 <= 20, so the
									// balance becomes 10.
									if (vSaldoDesc + vTotalDescontoAcrescimo <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {
										InicialView.SaldoDesconto -= (vTotalDescontoAcrescimo + vSaldoDesc);
									} else {
										InicialView.SaldoDesconto -= vSaldoDesc;
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " + (InicialView.SaldoDesconto - vSaldoDesc) + " Descontos: " + vTotalDescontoAcrescimo);
									}
								}
							}
						}

						if (alteraDescAnt) {
							NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
							negHistoricoSaldo.setNegRota(getNegRota());
							negHistoricoSaldo.setIdCliente(getNegCliente().getId());
							// The reversal entry uses the opposite operator of the previous
							// adjustment, for the same value vSaldoDesc.
							negHistoricoSaldo.setOperacao(operSaldoDesc.equals("+") ? "-" : "+");
							negHistoricoSaldo.setValor("" + vSaldoDesc);
							negHistoricoSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
							negHistoricoSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
							if (getNegCliente().isBloqueiaPedidos()){
								negHistoricoSaldo.setSituacao("2");
							}
							PerSincronia p = new PerSincronia(this);
							//aqui é só para fazer a anulação
							p.doInserirHistSaldo(negHistoricoSaldo);

						}
						// Blocks the calling thread for 1.5 s every time this block runs, even
						// when no history entry is written.
						SystemClock.sleep(1500);

						if (alteraDesc) {
							NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
							negHistoricoSaldo.setNegRota(getNegRota());
							negHistoricoSaldo.setIdCliente(getNegCliente().getId());
							negHistoricoSaldo.setOperacao(operAcrescDesc);
							negHistoricoSaldo.setValor("" + vTotalDescontoAcrescimo);
							negHistoricoSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
							negHistoricoSaldo.setData(srvFuncoes.retornarDataHoraAtual());
							if (getNegCliente().isBloqueiaPedidos()){
								negHistoricoSaldo.setSituacao("2");
							}
							PerSincronia p = new PerSincronia(this);
							if(getNegParametroSistema().isFlexivelPorCliente()) {
								p.doInserirHistSaldoPorCliente(negHistoricoSaldo);
							}else
							{
								p.doInserirHistSaldo(negHistoricoSaldo);
							}
						}
						// Remembers the net adjustment just applied, so the next call can undo it
						// before applying a new one. Not updated when an exception is thrown.
						vSaldoDesc = vTotalDescontoAcrescimo;
						operSaldoDesc = operAcrescDesc;
						getNegPedidoCapa().setValorSaldoDesc(vSaldoDesc);
						getNegPedidoCapa().setOperSaldoDesc(operSaldoDesc);

						doAtualizarCapa();
					}
				}

				// This block is reached even when no item totals were computed above, provided
				// isUtilizaSaldoBonificacao holds.
				if (getNegOperacao().getTipoOperacao() == 2) {

					if (doVerificaPedidoBonificacaoFlexivel()) {
						if (!doIsAlteracaoBonifControlaFlexivel()) {
							InicialView.SaldoDesconto -= nPedTotPedido;
							NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
							negHistoricoSaldo.setNegRota(getNegRota());
							negHistoricoSaldo.setIdCliente(getNegCliente().getId());
							negHistoricoSaldo.setOperacao("-");
							negHistoricoSaldo.setValor("" + nPedTotPedido);
							negHistoricoSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
							negHistoricoSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
							if (getNegCliente().isBloqueiaPedidos()){
								negHistoricoSaldo.setSituacao("2");
							}
							PerSincronia p = new PerSincronia(this);
							p.doInserirHistSaldo(negHistoricoSaldo);

						}else if (pedidoBonfiExistente != null) {

							isPedidoBonificacaoComFlexivelAlterado = true;

							// The balance gets back nPedTotPedido, but the history entry records
							// the existing order's getValorTotal().
							InicialView.SaldoDesconto += nPedTotPedido;
							NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
							negHistoricoSaldo.setNegRota(getNegRota());
							negHistoricoSaldo.setIdCliente(pedidoBonfiExistente.getIdCliente());
							negHistoricoSaldo.setOperacao("+");
							negHistoricoSaldo.setValor("" + pedidoBonfiExistente.getValorTotal());
							negHistoricoSaldo.setPedido(""+pedidoBonfiExistente.getId());
							negHistoricoSaldo.setData(pedidoBonfiExistente.getDataCadastro());
							if (getNegCliente().isBloqueiaPedidos()){
								negHistoricoSaldo.setSituacao("2");
							}

							PerSincronia p = new PerSincronia(this);
							p.doInserirHistSaldo(negHistoricoSaldo);
						}
					}

					// The flag may have been set just above, so in that case the same call credits
					// and then debits nPedTotPedido. Example: 100 gives +100 then -100, and two
					// history entries.
					if (isPedidoBonificacaoComFlexivelAlterado) {

						InicialView.SaldoDesconto -= nPedTotPedido;
						NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
						negHistoricoSaldo.setNegRota(getNegRota());
						negHistoricoSaldo.setIdCliente(getNegCliente().getId());
						negHistoricoSaldo.setOperacao("-");
						negHistoricoSaldo.setValor("" + nPedTotPedido);
						negHistoricoSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
						negHistoricoSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
						if (getNegCliente().isBloqueiaPedidos()){
							negHistoricoSaldo.setSituacao("2");
						}
						PerSincronia p = new PerSincronia(this);
						p.doInserirHistSaldo(negHistoricoSaldo);

						// Reset so the next call does not debit the order again.
						isPedidoBonificacaoComFlexivelAlterado = false;
					}
				}
			}
		}catch (Exception e){
			srvFuncoes.mensagem(this, e.getMessage());
		}
	}

}
