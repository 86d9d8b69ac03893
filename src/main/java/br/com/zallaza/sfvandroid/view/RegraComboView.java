/*
 * Android screen that applies combo rules to the current order. It loads the rules that match the
 * order's items and flags those whose grouped quantities are met. When the user confirms, it adds
 * bonus units and spreads the combo value as extra discount over the origin items. It then settles
 * the customer's discount balance, recomputes totals, stores the order and queues it for sending.
 * Order items come from the static adapter, and totals live in fields that doTotalizarPedido
 * recomputes and the store and send methods read. Flow: onCreate → doCarregaCombos; button →
 * doAlertaFinalizar → doFinalizarPedido → doTotalizarPedido → doValidarLimiteDeCredito →
 * doValidaFecharTela.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.AdapterRegraCombo;
import br.com.zallaza.sfvandroid.classe.ItemPedido;
import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRegraCombo;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerCombo;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Customer, route, operation, parameters and order header come from getters inherited from
 * CommonView; this class only combines and stores them.
 */
public class RegraComboView extends CommonView {
	
	
	Button btnAplicar; 
	RecyclerView recyclerDescontos;
	/**
	 * Holds the order items being edited. doFinalizarPedido and getValoresFrete replace it with
	 * new adapters, and doFinalizarVariaveis sets it to null when leaving.
	 */
	public static PedidoItemAdapter adapter=null;
	/**
	 * Rules loaded by doCarregaCombos, each carrying a permite flag that says whether the ordered
	 * quantities cover every group.
	 */
	public static List<NegRegraCombo> listaCombos = null;
	DecimalFormat df2 = new DecimalFormat("0.00");
	/**
	 * Last total produced by doTotalizarPedido, kept static so other code can read it.
	 */
	public static double valorTotalPedido = 0;
	/**
	 * Set by doValidarLimiteDeCredito and read by the four-argument doPersistirPedido, where it
	 * turns the sync status into "blocked".
	 */
	boolean pedidoExcedeuLimiteDeCredito = false;
	/**
	 * Turns false when the discount balance check fails; doValidaFecharTela then neither stores
	 * nor closes the order.
	 */
	boolean isSaldoDescontoLiberado = true;
	/**
	 * Set only by doMarcarPedidoBloqueado; makes the sync record take status 6.
	 */
	boolean bloqueiaPedido=false;
	/**
	 * Once true, the combo loop in doFinalizarPedido is skipped, so a second confirmation does not
	 * add bonus units or discount again.
	 */
	boolean comboAplicado = false;
	/**
	 * Created on first use by getPedidoItem, and perPedidoCapa by getPerPedidoCapa.
	 */
	PerPedidoItem perPedidoItem = null;
	PerPedidoCapa perPedidoCapa = null;
	/**
	 * Snapshot of lines to store, rebuilt by doTotalizarPedido only when it is asked to persist;
	 * doInserirItem writes it out.
	 */
	List<ItemPedido> listaItensAPersistir = null;
	/**
	 * Order totals shared by the totalling, header update and send methods; doTotalizarPedido
	 * resets most of them before each pass.
	 */
	double nPedTotVolume = 0, nPedTotDesconto = 0, nPedTotPedido = 0, 
			nPedTotPedidoImp=0, nPedTotFrete=0, nPedTotSeguro=0, 
			nPedTotAdf=0, nPedTotPeso = 0, valorTotalGeral=0;
	int nPedTotItens = 0;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layregracombo);
		
		recyclerDescontos = (RecyclerView) findViewById(R.id.recyclerDescontos);
		
		btnAplicar = findViewById(R.id.btnAplicar);
		// The button only opens a confirmation dialog; the combo is applied from its positive
		// button.
		btnAplicar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				doAlertaFinalizar();
			}
		});
		// Fills listaCombos and the permite flags before the user can confirm, because
		// doFinalizarPedido reads both.
		doCarregaCombos();
	}

	/**
	 * Only "Sim" goes on to doFinalizarPedido; "Não" and cancelling close the dialog without
	 * changes.
	 */
	protected void doAlertaFinalizar(){
		AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alerta.setTitle("Aviso");
		alerta.setCancelable(true);
		alerta.setIcon(R.drawable.icon);
		alerta.setMessage("Deseja realmente aplicar o combo e finalizar o pedido?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				doFinalizarPedido();				
			}	             
		});	       
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}             
		});
		alerta.show();	
	}
	/**
	 * Settles the discount balance first, then applies each permitted combo once per bonus
	 * product, and finally rebuilds the adapter and totals with persist and close set.
	 */
	private void doFinalizarPedido() {
		int qtde;
		int qtdeTemp;
		double valorCombo = 0;
		double valorTotal = 0;
		AplicaSaldoBonificacao();
		// The !comboAplicado test is part of the loop condition, so after the first confirmation
		// no combo is applied again.
		for(int i = 0; !comboAplicado && i < listaCombos.size();i++) {
			if(listaCombos.get(i).isPermite()){
				for(int h = 0; h < listaCombos.get(i).getProdutoBonificacao().size(); h++) {
					qtde = (int) listaCombos.get(i).getQtdePorAgrupamento().get(0).getQtdePedido() / listaCombos.get(i).getQtdePorAgrupamento().get(0).getQuantidade();
					for(int j = 0; j < listaCombos.get(i).getQtdePorAgrupamento().size();j++) {
						qtdeTemp = (int) listaCombos.get(i).getQtdePorAgrupamento().get(j).getQtdePedido() / listaCombos.get(i).getQtdePorAgrupamento().get(j).getQuantidade();
						if(qtdeTemp < qtde) {
							qtde = qtdeTemp;
						}
					}
					// Sums the net combo value of every line that is the bonus product or any
					// origin product. The pendente flag counts each line once even when it matches
					// several origins.
					double valorPedido = 0;
					double percComboPedido = 0;
					double qtdePedido = 0;
					double percPedido = 0;
					boolean pendente = true;
					for(int j = 0; j < adapter.getItemCount();j++){
						NegPedidoItem item = adapter.getItem(j);
						pendente = true;
						for(int y = 0; y < listaCombos.get(i).getProdutosOrigem().size();y++){
							if(item.getNegProduto().getId().equals(listaCombos.get(i).getProdutoBonificacao().get(h).getIdProduto())||
									item.getNegProduto().getId().equals(listaCombos.get(i).getProdutosOrigem().get(y).getIdProduto())){
									if(pendente){
										valorPedido += item.getValorLiquidoCombo();
										pendente = false;
									}
							}
						}
					}
					// Keeps quantity, discount and combo percent of any existing line for the
					// bonus product and removes that line, so a single rebuilt line replaces it.
					for(int j = 0; j < adapter.getItemCount();j++){
						NegPedidoItem item = adapter.getItem(j);
						if(item.getNegProduto().getId().equals(listaCombos.get(i).getProdutoBonificacao().get(h).getIdProduto())){
							qtdePedido = item.getQuantidade();
							percPedido = item.getDesconto();
							percComboPedido = item.getPercCombo();
							adapter.getListaNegPedidoItem().remove(j);
						}
					}
					NegPedidoItem nItem = new NegPedidoItem();
					nItem.setNegCliente(this.getNegCliente());
					nItem.setIdTabelaDePreco(this.getNegTabelaDePreco().getId());
					// Box-factor price swap applies only when the system parameter allows it and
					// the operation type is 3.
					boolean trocaFatorCaixa = this.getNegParametroSistema().isPrecoTrocaFatorCaixa() && this.getNegOperacao().getTipoOperacao() == 3;
					// Looks up a fresh line for the bonus product, priced with the route's
					// discount-limit rule, the customer's flexible percentage and the operation's
					// surcharge.
					nItem = this.getPedidoItem().getBuscaNegPedidoItemByIdProduto(this, nItem, 
							listaCombos.get(i).getProdutoBonificacao().get(h).getIdProduto(), this.getNegCliente().getNegRota().getRegraLimiteDeDesconto(),
							this.getNegParametroSistema(), this.getNegCliente().getPercentualFlexivelEmp(), this.getNegOperacao().getPercentualAcrescimo(), trocaFatorCaixa);	
					// Turns the combo count into bonus units. Example: 2 combos × 3 units per
					// combo = 6 units.
					qtde = qtde * listaCombos.get(i).getProdutoBonificacao().get(h).getQuantidade();
					// The line's quantity is what was already ordered plus the bonus units;
					// setCombo keeps the bonus part apart.
					nItem.setQuantidade(qtdePedido + qtde);
					nItem.setDesconto(percPedido);
					nItem.setCombo(qtde);
					nItem.setPercCombo(percComboPedido);
					adapter.getListaNegPedidoItem().add(nItem);
					// Adds the value of the bonus units at unit price, less the old line's
					// discount. Example: 6 × 10.00 with 5% gives 60 − 3 = 57, and it accumulates
					// over bonus products.
					valorCombo += (qtde*nItem.getValorUnitario())-(qtde*nItem.getValorUnitario()*percPedido/100);
					// Running total of order value plus combo value, used as the base for the
					// percentage below.
					valorTotal = valorPedido + valorCombo;
					// percentual que o valor do combo representa sobre o total, somado ao desconto dos itens do combo
					double perctDesconto = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal5(valorCombo/valorTotal*100));
					// Adds the percentage to discount and combo percent of each origin line once,
					// first raising a negative discount to 0.
					for(int j = 0; j < adapter.getItemCount();j++){
						NegPedidoItem item = adapter.getItem(j);
						boolean aplicar = true;
						for(int y = 0; y < listaCombos.get(i).getProdutosOrigem().size();y++){
							if(item.getNegProduto().getId().equals(listaCombos.get(i).getProdutosOrigem().get(y).getIdProduto())){
								if(aplicar){
									if(adapter.getListaNegPedidoItem().get(j).getDesconto() < 0){
										adapter.getListaNegPedidoItem().get(j).setDesconto(0);
									}
									aplicar = false;
									adapter.getListaNegPedidoItem().get(j).setDesconto(adapter.getListaNegPedidoItem().get(j).getDesconto() + perctDesconto);
									adapter.getListaNegPedidoItem().get(j).setPercCombo(adapter.getListaNegPedidoItem().get(j).getPercCombo() + perctDesconto);
								}
							}
						}
						// The bonus line also gets the percentage, but only if it had no prior
						// quantity and was not already handled as an origin product (aplicar still
						// true).
						if(item.getNegProduto().getId().equals(listaCombos.get(i).getProdutoBonificacao().get(h).getIdProduto()) && qtdePedido == 0){
							if(aplicar){
								if(adapter.getListaNegPedidoItem().get(j).getDesconto() < 0){
									adapter.getListaNegPedidoItem().get(j).setDesconto(0);
								}
								adapter.getListaNegPedidoItem().get(j).setDesconto(adapter.getListaNegPedidoItem().get(j).getDesconto() + perctDesconto);
								adapter.getListaNegPedidoItem().get(j).setPercCombo(adapter.getListaNegPedidoItem().get(j).getPercCombo() + perctDesconto);
							}
						}
					}
				}
			}
		}
		// Wraps the same modified list in a new adapter, applying the system's tax-discount
		// setting.
		adapter = new PedidoItemAdapter(this, adapter.getListaNegPedidoItem(), this.getNegParametroSistema().isAplicaDescontoImposto());
		// The combo value is written to the header only on the first application.
		if(!comboAplicado)
			this.getNegPedidoCapa().setValorCombo(valorCombo);
		comboAplicado = true;
		// Persist and close are both true, so this recomputation also stores the order and may
		// leave the screen.
		this.doTotalizarPedido(true, true);
		
	}
	/**
	 * Compares each line's discounted unit price with the product minimum. It adds (price −
	 * minimum) × quantity to valorPlus or (minimum − price) × quantity to valorLess, and adds the
	 * employer flexible share to valorPlus. The net result is a signed movement. It replaces this
	 * order's earlier movement (PedidoCapaView.vSaldoDesc/operSaldoDesc) in
	 * InicialView.SaldoDesconto. Debits may go down to minus getLimiteFlexivel. If a debit does
	 * not fit, the method throws, shows the message and clears isSaldoDescontoLiberado.
	 */
	private void AplicaSaldoBonificacao() {
		isSaldoDescontoLiberado = true;
		try {
			if(getNegParametroSistema().isUtilizaSaldoBonificacao()) {
				// Nothing to settle without items; the flag stays true.
				if(adapter==null || adapter.getItemCount()<=0)
					return;
	
				List<NegPedidoItem> lista = adapter.getListaNegPedidoItem();
				double valorPlus = 0, valorLess = 0, valorTotal = 0, valorEmpresa = 0;
				String operacaoSaldo = "";
				boolean altera = false, alteraAnt = false;
				for(int i = 0 ; i < lista.size(); i++) {
		        	 // Employer share is the gross line value times the customer's flexible
		        	 // percentage. Example: 100.00 at 2% adds 2.00.
		        	 if(getNegCliente().getPercentualFlexivelEmp()> 0) {
							valorEmpresa += ((lista.get(i).getValorUnitario()*lista.get(i).getQuantidade())*getNegCliente().getPercentualFlexivelEmp()/100);
					 }
					if(lista.get(i).getValorUnitarioComDesconto() < lista.get(i).getNegProduto().getValorUnitarioMinimo()) {
						valorLess += (lista.get(i).getNegProduto().getValorUnitarioMinimo()-lista.get(i).getValorUnitarioComDesconto())*lista.get(i).getQuantidade();
					}
					else if(lista.get(i).getValorUnitarioComDesconto() > lista.get(i).getNegProduto().getValorUnitarioMinimo()) {
						valorPlus += (lista.get(i).getValorUnitarioComDesconto()-lista.get(i).getNegProduto().getValorUnitarioMinimo())*lista.get(i).getQuantidade();
					}
				}
				valorPlus += valorEmpresa;
				// Rounds both sums to two decimals through string formatting before they are
				// compared.
				valorLess = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(valorLess));
				valorPlus = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(valorPlus));
				// When there is no surplus, no shortfall and no earlier movement, the method
				// records nothing and leaves the header untouched.
				if(valorPlus!=0 || valorLess!=0 || PedidoCapaView.vSaldoDesc!=0){
					// Example: a shortfall of 5.00 against a surplus of 2.00 gives "-" 3.00. Equal
					// sums leave the sign "" and the total 0.
					if(valorLess < valorPlus) {
						operacaoSaldo = "+";
						valorTotal = valorPlus - valorLess;
					}
					else if(valorLess > valorPlus) {
						operacaoSaldo = "-";
						valorTotal = valorLess - valorPlus;
					}
					// The same value and sign as before means no balance change, although the
					// state and header are still written below.
					if(PedidoCapaView.vSaldoDesc==valorTotal && PedidoCapaView.operSaldoDesc.equals(operacaoSaldo)) {
						altera = false;
						alteraAnt = false;
					}
					else {
						// Reached only when both values are 0 but the stored sign differs, so
						// there is nothing to move.
						if(PedidoCapaView.vSaldoDesc==0 && valorTotal==0) {
							altera = false;
							alteraAnt = false;
						}
						else if(PedidoCapaView.vSaldoDesc==0 && valorTotal!=0) {
							altera = true;
							alteraAnt = false;
							if(operacaoSaldo.equals("+")) 
								InicialView.SaldoDesconto = InicialView.SaldoDesconto + valorTotal;
							else {
								if(valorTotal <= InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())
									InicialView.SaldoDesconto = InicialView.SaldoDesconto - valorTotal;
								else {
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: "
										+ (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())
										+ " Descontos: " + valorTotal);
								}
									
							}
						}
						else if(PedidoCapaView.vSaldoDesc!=0 && valorTotal==0) {
							altera = true;
							alteraAnt = true;
							if(PedidoCapaView.operSaldoDesc.equals("-"))
								InicialView.SaldoDesconto = InicialView.SaldoDesconto + PedidoCapaView.vSaldoDesc;
							else {
								if(PedidoCapaView.vSaldoDesc <= InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())
									InicialView.SaldoDesconto = InicialView.SaldoDesconto - PedidoCapaView.vSaldoDesc;
								else {
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("O acrescimo dado anteriormente foi superior ao dado após a atualização, " +
											"não existe saldo suficiente para suprir o desconto. Saldo: "
											+InicialView.SaldoDesconto+ " Descontos: "+PedidoCapaView.vSaldoDesc);
								}
							}
						}
						else if(PedidoCapaView.vSaldoDesc!=0 && valorTotal!=0) {
							altera = true;
							alteraAnt = true;
							// New credit: add it, then undo the earlier movement. If undoing an
							// earlier credit does not fit, the new credit is removed again.
							if(operacaoSaldo.equals("+")) {
								InicialView.SaldoDesconto = InicialView.SaldoDesconto + valorTotal;
								if(PedidoCapaView.operSaldoDesc.equals("-"))
									InicialView.SaldoDesconto = InicialView.SaldoDesconto + PedidoCapaView.vSaldoDesc;
								else {
									if(PedidoCapaView.vSaldoDesc <= InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())
										InicialView.SaldoDesconto = InicialView.SaldoDesconto - PedidoCapaView.vSaldoDesc;
									else {
										InicialView.SaldoDesconto = InicialView.SaldoDesconto - valorTotal;
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("O acrescimo dado anteriormente foi superior ao dado após a atualização, " +
												"não existe saldo suficiente para suprir o desconto. Saldo: "
												+InicialView.SaldoDesconto+ " Descontos: "+PedidoCapaView.vSaldoDesc);
									}
								}
							}
							else {
								// Earlier debit: give it back, then take the new debit, or return
								// the balance to its prior value if the new debit does not fit.
								if(PedidoCapaView.operSaldoDesc.equals("-")) {
									InicialView.SaldoDesconto = InicialView.SaldoDesconto + PedidoCapaView.vSaldoDesc;
									if(valorTotal <= InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())
										InicialView.SaldoDesconto = InicialView.SaldoDesconto- valorTotal;
									else {
										InicialView.SaldoDesconto = InicialView.SaldoDesconto - PedidoCapaView.vSaldoDesc;
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente."+
												" Saldo: "+ InicialView.SaldoDesconto+ " Descontos: "+ valorTotal);
									}
								}
								else { 
									// Earlier credit and new debit: both are taken together.
									// Example: balance 10, limit 5, earlier "+" 4, new "-" 8 → 12
									// ≤ 15, so the balance becomes −2.
									if(valorTotal+PedidoCapaView.vSaldoDesc <=
										InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())
										InicialView.SaldoDesconto = InicialView.SaldoDesconto - (valorTotal + PedidoCapaView.vSaldoDesc);
									else {
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente."+
											" Saldo: "+ (InicialView.SaldoDesconto-PedidoCapaView.vSaldoDesc) + " Descontos: "+ valorTotal);
									}
								}
							}
						}
					}
					
					// Records the reversal of the earlier movement as a history entry with the
					// opposite sign.
					if(alteraAnt) {
						NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
						negHistSaldo.setNegRota(getNegRota());
						negHistSaldo.setIdCliente(getNegCliente().getId());
						negHistSaldo.setOperacao(PedidoCapaView.operSaldoDesc.equals("+")?"-":"+");
						negHistSaldo.setValor(""+PedidoCapaView.vSaldoDesc);
						negHistSaldo.setPedido(""+getNegPedidoCapa().getIdPedido());
						negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
						// Customers who block orders get situation "2" on the history entry.
						if (getNegCliente().isBloqueiaPedidos())
							negHistSaldo.setSituacao("2");
						PerSincronia sinc = new PerSincronia(this);
						sinc.doInserirHistSaldo(negHistSaldo);
					}
					// Pauses the calling thread 1.5 s between the reversal entry and the new
					// entry. This method runs from a dialog click, so that thread is the UI
					// thread.
					SystemClock.sleep(1500);
					// Records the new movement with its own sign and value.
					if(altera) {
						NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
						negHistSaldo.setNegRota(getNegRota());
						negHistSaldo.setIdCliente(getNegCliente().getId());
						negHistSaldo.setOperacao(operacaoSaldo);
						negHistSaldo.setValor(""+valorTotal);
						negHistSaldo.setPedido(""+getNegPedidoCapa().getIdPedido());
						negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
						if (getNegCliente().isBloqueiaPedidos())
							negHistSaldo.setSituacao("2");
						PerSincronia sinc = new PerSincronia(this);
						sinc.doInserirHistSaldo(negHistSaldo);
					}
					// The new movement becomes this order's earlier movement for the next
					// settlement, and is copied onto the header and stored.
					PedidoCapaView.vSaldoDesc = valorTotal;
					PedidoCapaView.operSaldoDesc = operacaoSaldo;
					getNegPedidoCapa().setValorSaldoDesc(PedidoCapaView.vSaldoDesc);
					getNegPedidoCapa().setOperSaldoDesc(PedidoCapaView.operSaldoDesc);
					doAtualizarCapa();
				}
			}
		} catch (Exception e) {
			// Balance exceptions land here as a message; the state updates above are then skipped.
			srvFuncoes.mensagem(this, e.getMessage());
		}
	}
	/**
	 * Builds a quoted, comma-separated id list such as 'A', 'B' from lines whose discount exceeds
	 * the customer's flexible percentage, and loads rules for it. It then copies ordered
	 * quantities onto matching origin products, sums them per group and sets permite. Any
	 * exception is silently ignored.
	 */
	private void doCarregaCombos() {
		try {
			PerCombo perCombo = new PerCombo(this);
			String listaProdutos = "";
			for(int i = 0; i < adapter.getItemCount();i++){
				NegPedidoItem negPedidoItem =  adapter.getItem(i);
				if(negPedidoItem.getDesconto()>getNegCliente().getPercentualFlexivelEmp()){
					listaProdutos = listaProdutos + (listaProdutos.equals("")?"'"+negPedidoItem.getNegProduto().getId()+"'":", '"+negPedidoItem.getNegProduto().getId()+"'");
				}
			}
			listaCombos = perCombo.getListaRegraCombo(getNegCliente(), listaProdutos);
			if(adapter != null){
				for(int j = 0; j < adapter.getItemCount();j++){
					NegPedidoItem item = adapter.getItem(j);
					for(int i = 0; i < listaCombos.size();i++) {
						for(int x = 0; x < listaCombos.get(i).getProdutosOrigem().size();x++) {
							if(listaCombos.get(i).getProdutosOrigem().get(x).getIdProduto().equals(item.getNegProduto().getId())) {
								// A product that appears on several lines ends with the quantity
								// of the last matching line.
								listaCombos.get(i).getProdutosOrigem().get(x).setQtdePedido(item.getQuantidade());
							}
						}
					}
				}
			}
			boolean permite = true;
			for(int i = 0; i < listaCombos.size();i++) {
				permite = true;
				for(int x = 0; x < listaCombos.get(i).getQtdePorAgrupamento().size();x++) {
					for(int j = 0; j < listaCombos.get(i).getProdutosOrigem().size();j++) {
						if(listaCombos.get(i).getProdutosOrigem().get(j).getAgrupamento() == listaCombos.get(i).getQtdePorAgrupamento().get(x).getAgrupamento()) {
							// Each group adds up the ordered quantities of the origin products
							// that share its agrupamento value.
							listaCombos.get(i).getQtdePorAgrupamento().get(x).setQtdePedido(listaCombos.get(i).getQtdePorAgrupamento().get(x).getQtdePedido() + listaCombos.get(i).getProdutosOrigem().get(j).getQtdePedido());
						}
					}
				}
				for(int x = 0; x < listaCombos.get(i).getQtdePorAgrupamento().size();x++) {
					// A single group below its required quantity makes the whole combo
					// unavailable.
					if(listaCombos.get(i).getQtdePorAgrupamento().get(x).getQtdePedido() < listaCombos.get(i).getQtdePorAgrupamento().get(x).getQuantidade()){
						permite = false;
					}
				}
				listaCombos.get(i).setPermite(permite);
			}
			// Builds the rule list adapter from the activity and the flagged rules; the instance
			// is not kept in a field.
			new AdapterRegraCombo(this, listaCombos);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Recomputes the order totals from the current lines. With isPersistir it also rebuilds the
	 * line snapshot and valorTotalGeral. It ends with the credit check, which decides whether to
	 * store and close. It returns the net total and also stores it in valorTotalPedido.
	 */
	private double doTotalizarPedido(boolean isPersistir, boolean isFecharTela){

    	double itemValorLiquido=0, itemValorAdf=0, itemQuantidade=0, itemPeso=0;
    	double itemValorBruto,itemDescontoPerc,itemDescontoVlr=0, adicionalUnitario=0;

    	nPedTotVolume=0;
		nPedTotDesconto=0;
		nPedTotPedido=0;
		nPedTotPedidoImp=0;
		nPedTotSeguro=0;
		nPedTotAdf=0;
		nPedTotPeso=0;
		Boolean isCalculaSeguro = false;
		Boolean isCalculaFrete = false;
        nPedTotItens=0;

    	try{
    		
    		// An empty order returns 0 without the weight bands, credit check or storing.
    		if (adapter==null || adapter.getItemCount()<=0){
    			valorTotalPedido = nPedTotPedido;
    			return valorTotalPedido;
    		}
    		
    		// May replace the adapter with band-based unit prices before the loop reads the lines.
    		doValidarFaixasDePesoParaFrete();

			if(isPersistir) {
	    		valorTotalGeral = 0;
				listaItensAPersistir = null;
				listaItensAPersistir = new ArrayList<ItemPedido>();
			}
			
	        for (int i=0 ; i<adapter.getItemCount(); i++){

	        	NegPedidoItem item = adapter.getItem(i);
	            itemQuantidade = item.getQuantidade();
	            // A negative discount counts as 0 here and in the stored snapshot.
	            itemDescontoPerc = item.getDesconto() < 0 ? 0 : item.getDesconto();
	            itemValorBruto = item.getValorUnitario()*itemQuantidade;
                
                itemDescontoVlr = itemDescontoPerc/100*itemValorBruto;
            
                // Two-stage discount: PedidoCapaView.percentualFlexivel comes off the gross first,
                // then the rest of the percentage comes off the reduced base. Example: gross 100,
                // flexible 3, discount 10 → 3 + 97 × 7% = 6.79, so net 93.21 instead of 90.
                if (getNegCliente().getPercentualFlexivelEmp() > 0 && getNegCliente().getPercentualFlexivelEmp() < itemDescontoPerc){
					double valorBase = (itemValorBruto-(PedidoCapaView.percentualFlexivel*itemValorBruto/100));
					double descontoRest = itemDescontoPerc - PedidoCapaView.percentualFlexivel ;
                    itemDescontoVlr = (PedidoCapaView.percentualFlexivel*itemValorBruto/100) + (valorBase*descontoRest/100);    
                }
                
                itemValorLiquido = itemValorBruto - itemDescontoVlr;
                itemPeso = item.getPesoTotalItem();
	            // Financial surcharge uses the unit price, not the line total, times the surcharge
	            // percentage and the customer's credit days. Example: 20.00 × 2% × 30 days =
	            // 12.00.
	            adicionalUnitario =  item.getValorUnitario() * getAdicionalFinanceiro()/100;
	            itemValorAdf = adicionalUnitario * getNegCliente().getDiasDeCredito();
	            
	            nPedTotPedidoImp += item.getValorTotalItemImp();
	            nPedTotVolume += itemQuantidade;
	            nPedTotDesconto += itemDescontoVlr; 
	            nPedTotPedido += itemValorLiquido;
	   			nPedTotPeso += itemPeso;
	   			// The running surcharge total is rounded to two decimals at each line.
	   			nPedTotAdf = Double.parseDouble(srvFuncoes.formatarDecimal2(nPedTotAdf + itemValorAdf));
		            nPedTotItens++;
		            
	            doCalcularFrete(isCalculaFrete);
	            
	            if(isPersistir) {
	            	ItemPedido itemPedido = new ItemPedido();
					// Snapshot line ids start at 1 in list order; valorTotalGeral sums only net
					// line values, without surcharge, freight or insurance.
					itemPedido.setId(i+1);
					itemPedido.setNegPedidoItem(item);
					itemPedido.setQuantidade(itemQuantidade);
					itemPedido.setDescontoPercentual(itemDescontoPerc);
					listaItensAPersistir.add(itemPedido);
					valorTotalGeral += itemValorLiquido;
	            }
	        }
			// The order matters: the surcharge is added to the total first, so insurance is
			// computed on a base that includes it, and then freight and insurance are added.
			doSomarValorTotalAdf();
			doCalcularSeguro(isCalculaSeguro);
			doSomarValorTotalFrete();
			doSomarValorTotalSeguro();

			// Persist and close happen inside the credit check, not here.
			doValidarLimiteDeCredito(isPersistir, isFecharTela);

		}catch(Exception e){
			// On any error the user sees a generic message, freight is zeroed, and the partial
			// total is still returned.
			srvFuncoes.mensagem(this, "Erro no calculo do pedido!!");
			nPedTotFrete=0;
		}
	    valorTotalPedido = nPedTotPedido;
		return valorTotalPedido;

	}
	/**
	 * Freight is accumulated weight × accumulated volume × the customer's freight per weight, and
	 * only when the flag is true.
	 */
	private void doCalcularFrete(boolean isCalculaFrete) {

		if (isCalculaFrete){
			nPedTotFrete += (nPedTotPeso*nPedTotVolume*getNegCliente().getFretePeso());
		}
	}
	private void doSomarValorTotalAdf() {

		if(nPedTotAdf>0)
			nPedTotPedido += nPedTotAdf;
	}
	
	/**
	 * Insurance is the customer's rate as a percentage of total plus freight. Example: (1000 + 50)
	 * × 2% = 21.
	 */
	private void doCalcularSeguro(boolean isCalculaSeguro) {

		if (getNegCliente().getAliquotaSeguro() > 0 && isCalculaSeguro)
     	   nPedTotSeguro = (nPedTotPedido+nPedTotFrete)*getNegCliente().getAliquotaSeguro()/100;
	}
	
	private void doSomarValorTotalFrete() {

		if(nPedTotFrete>0)
			nPedTotPedido += nPedTotFrete;
	}
	private void doSomarValorTotalSeguro() {

		if(nPedTotSeguro>0)
			nPedTotPedido += nPedTotSeguro;
	}
	
	/**
	 * When the limit is exceeded and the order is being closed: risk parameters or route mode 1
	 * block with a message only, without storing or closing; mode 2 warns and stores on OK; any
	 * other mode does nothing. When the limit is not exceeded, it stores and closes as requested.
	 */
	private void doValidarLimiteDeCredito(boolean isSalvarPedido,boolean isEncerraPedido) {

    	pedidoExcedeuLimiteDeCredito = false;
		if(isExcedeuLimiteDeCredito() &&  isEncerraPedido){
			if (getNegParamRisco()!=null){
				pedidoExcedeuLimiteDeCredito = true;
				doBloquearEncerramentoDoPedido();				
			}
			else if(getNegRota().getBloqueiaLimiteDeCreditoExcedido()==1) {
        		pedidoExcedeuLimiteDeCredito = true;
        		doBloquearEncerramentoDoPedido();
        	}  
			else if(getNegRota().getBloqueiaLimiteDeCreditoExcedido()==2) {
        		doAvisarLimiteDeCreditoExcedido();
			}
        }else
        	doValidaFecharTela(isSalvarPedido,isEncerraPedido);
	}

	/**
	 * All three conditions must hold; the stored-sales query runs last because && stops at the
	 * first false.
	 */
	private boolean isExcedeuLimiteDeCredito(){
		return isValidaLimiteDeCreditoExcedido() && isOperacaoVendaAPrazo() && isTotalDeVendasExcedeLimiteDeCredito();		
	}
	
	private void doBloquearEncerramentoDoPedido() {

		pedidoExcedeuLimiteDeCredito = true;
		srvFuncoes.mensagem(this, getMensagemLimiteDeCreditoExcedido());
	}
	
	/**
	 * The warning cannot be dismissed; its OK always stores and closes.
	 */
	private void doAvisarLimiteDeCreditoExcedido(){

		AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setTitle("Aviso!!");
		alerta.setMessage(getMensagemLimiteDeCreditoExcedido());
		alerta.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which){	    
	    		doValidaFecharTela(true,true);
	    	}
	    });
		alerta.show();
	}
	
	/**
	 * Both storing and closing depend on the balance check having passed.
	 */
	private void doValidaFecharTela(boolean isSalvarPedido, boolean fecharTela){
		
		if (isSalvarPedido  && isSaldoDescontoLiberado)
			doPersistirPedido();
		
		if(fecharTela && isSaldoDescontoLiberado)
			doFecharTela();
	}
	
	/**
	 * Customers who block orders are asked first; otherwise the order is queued for sending and
	 * the screen returns to the summary.
	 */
	private void doFecharTela(){
		
		if (getNegCliente().isBloqueiaPedidos())
			doMensagemBloquearPedido();	
		else {

			doEnviarPedidoWS(adapter);																
			doVoltarResumoPedido();
		}		
	}
	
	private void doMensagemBloquearPedido(){
		
		// "Sim" keeps the order blocked with status 2; "Não" records an empty status and sends as
		// usual.
		AlertDialog.Builder alerta = getInstanciaAlert("Deseja manter o pedido bloqueado para confirmação?");	
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {			                  
            	doMarcarPedidoBloqueado();
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	setStatusFlexivel("");
				doEnviarPedidoWS(adapter);
				doVoltarResumoPedido();
            }
        });
        alerta.show();
	}
	
	protected void doMarcarPedidoBloqueado(){
		
		bloqueiaPedido=true;
		setStatusFlexivel("2");
		doEnviarPedidoWS(adapter);
		doVoltarResumoPedido();
	}

	/**
	 * Writes the block/release situation to the balance history. It then moves
	 * InicialView.SaldoDesconto by this order's movement: a "+" header sign adds it, any other
	 * sign subtracts it.
	 */
	private void setStatusFlexivel(String status) {

		NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
		negHistSaldo.setNegRota(getNegRota());
		negHistSaldo.setIdCliente(getNegCliente().getId());
		negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
		negHistSaldo.setPedido(""+getNegPedidoCapa().getIdPedido());
		negHistSaldo.setSituacao(status);
		PerSincronia sinc = new PerSincronia(this);
		sinc.doBloqLibHist(negHistSaldo);
		if(getNegPedidoCapa().getOperSaldoDesc().equals("+"))
			InicialView.SaldoDesconto = InicialView.SaldoDesconto + PedidoCapaView.vSaldoDesc;
		else
			InicialView.SaldoDesconto = InicialView.SaldoDesconto - PedidoCapaView.vSaldoDesc;
	}
	
	/**
	 * Static adapters are cleared before the summary screen starts and this one finishes.
	 */
	private void doVoltarResumoPedido() {

		doFinalizarVariaveis();
		Intent it = new Intent(this, ResumoPedidoView.class);
		startActivity(it);
		finish();
	}
	
	private void doFinalizarVariaveis() {

		PedidoCapaView.adapterPedidoItem = null;
		PedidoCapaView.adapterPedidoItemTmp = null;
		adapter = null;
	}
	/**
	 * Builds the send payload. The header is ';'-separated and ends with "@@/", and each line is
	 * appended as '|' plus ';'-separated fields. It stores the result through the four-argument
	 * doPersistirPedido. Nothing is queued when the total is 0 or less, or when any exception
	 * occurs.
	 */
	private void doEnviarPedidoWS(PedidoItemAdapter dtGenerico) {

        String camposItem = "";
        
        try{
        	
	    	if(nPedTotPedido <= 0)
	    		return;
	    	
	         getNegAtendimento().setHoraFim(srvFuncoes.retornarHoraMinSecAtual());
	         String camposCapa = "";
	         String motivoTroca = "";
	         if (InicialView.motivoTroca != null)
	        	 motivoTroca = ""+InicialView.motivoTroca.getId();
	         // The "0.00" format follows the default locale, so a decimal comma is turned into a
	         // dot. Example: "1234,50" becomes "1234.50".
	         String totalValorPedido = df2.format(nPedTotPedido).replace(",", ".");
	         String totalPesoPedido = df2.format(nPedTotPeso).replace(",", ".");
	         camposCapa = ""+ (getNegAtendimento().getNegCliente().getNegRota().getNegEmpresa().getCnpj())+ ";"+
								  (getIdPedido())+ ";"+ 		                               
								  (getNegAtendimento().getNegCliente().getId())+ ";"+
								  (getIdPedido())+ ";"+
								  (getNegAtendimento().getDataHora())+ ";"+ 
								  0 + ";"+
								  (getNegAtendimento().getNegCliente().getNegRota().getId())+ ";"+
								  (getNegAtendimento().getHoraInicio())+ ";"+ 		 
								  (getNegAtendimento().getHoraFim())+ ";"+
								  (getNegAtendimento().getNegCliente().getNegRota().getLatitude())+ ";"+ 
								  (getNegAtendimento().getNegCliente().getNegRota().getLongitude())+ ";"+
								  (totalValorPedido) + ";"+ 
								  0 + ";"+
								  (totalPesoPedido) + ";"+
								  (srvFuncoes.doBooleanToStr(!getNegAtendimento().isEstaForaDoRaio())) + ";"+ 
								  (srvFuncoes.doBooleanToStr(getNegAtendimento().isEstaForaDoDiaDeVisita())) + ";"+ 
								  (getNegPedidoCapa().getObservacao()) + ";"+  
								  (getNegPedidoCapa().getDataEntrega()) + ";"+
								  (srvFuncoes.doBooleanToStr(getNegAtendimento().isGpsAtivado())) + ";"+ 
								  (srvFuncoes.doBooleanToStr(getNegAtendimento().isInternetAtivada())) + ";"+ 
								  (getNegPedidoCapa().getNumeroNotaFiscal()) + ";"+ 
								  "N" + ";"+
								  (getNegPedidoCapa().getIdLocalExpedicao()) + ";"+
        						  (getNegPedidoCapa().getEnviaEmail()) + ";"+ 
		                		  (motivoTroca)	+ ";"+ 
								  (getNegPedidoCapa().getObservacaoNfe()) + ";"+ 
								  (getNegCliente().getTipoFrete()) + ";"+ 
								  (getNegPedidoCapa().getIdEmpresaFatura()) + ";"+
								  (getNegPedidoCapa().getNumeroVoucher()) + ";"+
								  (getNegPedidoCapa().getValorVoucher())+ ";"+
								  (getNegPedidoCapa().getValorCombo())+ ";"+
								  (getNegPedidoCapa().getValorVerba())+ ";"+
								  (getNegPedidoCapa().getObservacaoVerba())+ ";"+
								  (((""+getNegOperacao().getPercentualAcrescimo()).replace(",", ".")))+ ";"+
								  (getNegPedidoCapa().getIdTipoVerba())+ ";"+
								  (getNegPedidoCapa().getMotivoBonificacao())+ ";"+
								  "@@/";
			   double desconto,vlrTotalSDesc,vlrTotalCDesc, vlrTotalDesc,percCombo;
	           for(int i = 0; i < dtGenerico.getItemCount(); i++) {
	        	   
	        	   NegPedidoItem item = dtGenerico.getItem(i);
	               desconto = item.getDesconto() < 0 ? 0 : item.getDesconto();
	               vlrTotalSDesc = item.getValorUnitario()*item.getQuantidade();
	               vlrTotalDesc = desconto/100*vlrTotalSDesc;
	               percCombo = item.getPercCombo() < 0 ? 0 : item.getPercCombo();
	               // Same two-stage discount as doTotalizarPedido, so the sent line values match
	               // the stored totals.
	               if (getNegCliente().getPercentualFlexivelEmp() > 0 && getNegCliente().getPercentualFlexivelEmp() < desconto){
	               	double valorBase = (vlrTotalSDesc-(PedidoCapaView.percentualFlexivel*vlrTotalSDesc/100));
	               	double descontoRest = desconto - PedidoCapaView.percentualFlexivel ;
	                   vlrTotalDesc = (PedidoCapaView.percentualFlexivel*vlrTotalSDesc/100) + (valorBase*descontoRest/100);    
	               }		
	               vlrTotalCDesc = vlrTotalSDesc - vlrTotalDesc;	    	        	    	      
				   camposItem = camposItem + "|"+ (getNegOperacao().getId())+ ";"+
				   			   (item.getNegProduto().getId())+ ";"+
							   (item.getQuantidade())+ ";"+
							   (df2.format(vlrTotalCDesc).replace(",", "."))+ ";"+
							   (item.getIdTabelaDePreco())+ ";"+
							   (df2.format(item.getValorUnitario()).replace(",", ".")) + ";"+
							   (df2.format(vlrTotalDesc).replace(",", "."))+ ";"+
							   (desconto) +";"+
							   (percCombo) +";"+
							   (item.getTipoDesconto()) +";"+
							   ";" +
							   ";" +
							   (item.getQuantidadeAuxiliar()); 
	           }
	           doPersistirPedido(getIdPedido(),camposCapa,camposItem,totalValorPedido);

        }catch(Exception e){
       	 
        }
    }
	/**
	 * Queues the order for sync only when the id and value are positive. Status priority: blocked
	 * order 6, then route minimum score with operation type 1 → 5, then credit exceeded → 5,
	 * otherwise 1 (pending). An existing record for the same object is updated instead of
	 * inserted.
	 */
	private void doPersistirPedido(int idPedido, String camposCapa, String camposItem, String valorPedido){
	   	 
	   	 PerSincronia perSincronia = new PerSincronia(this);
	   	 if(idPedido>0 && srvFuncoes.converterStringToDouble(valorPedido)>0){
	   		 NegSincronia negSincronia = new NegSincronia();
	   		 negSincronia.setIdObjeto(idPedido);
	   		 negSincronia.setNegRota(getNegRota());
	   		 negSincronia.setIdCliente(getNegCliente().getId());
	   		 negSincronia.setIdTipoObjeto(1);
	  		 if (bloqueiaPedido) {
	   			 negSincronia.setIdStatus(6);
	   			 negSincronia.setWsRetorno("Envio Paralizado");
	   		 }		
	   		  else if (getNegRota().getPontuacaoMinima()>0 && getNegOperacao()!= null && getNegOperacao().getTipoOperacao()==1){					
            		negSincronia.setIdStatus(5);
            		negSincronia.setWsRetorno("Envio Bloqueado");
            	}
				else if (pedidoExcedeuLimiteDeCredito)	{
		            negSincronia.setIdStatus(5);
		            negSincronia.setWsRetorno("Envio Bloqueado");
					}
	   		 else {
	   			 negSincronia.setIdStatus(1); 
	   			 negSincronia.setWsRetorno("Envio Pendente");
	   			 }
	   		 
	   		 negSincronia.setWsString(camposCapa+camposItem);
	   		 negSincronia.setLabel(getNegCliente().getNomeFantasia() + " - R$ "+valorPedido);
	   		 NegSincronia negSincroniaBusca = perSincronia.getSincronia(negSincronia);
	   		 if (negSincroniaBusca==null)
	   			 perSincronia.doInserir(negSincronia);
	   		 else 
	   			 perSincronia.doAtualizarRegistro(negSincronia);
	   	 }
	    }
	
	
	
	/**
	 * Dialog builder shared by the block question; it cannot be dismissed by tapping outside.
	 */
	private AlertDialog.Builder getInstanciaAlert(String mensagem) {

		AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alerta.setTitle("Aviso");
		alerta.setCancelable(false);
		alerta.setMessage(mensagem);
		alerta.setIcon(R.drawable.iconlogo);        	
		return alerta;
	}
	
	/**
	 * Items, header totals and the customer's positivated flag are written only after the header
	 * insert succeeds.
	 */
	private void doPersistirPedido() {
		
		if (doPersistirCapa()){
			doInserirItem();	            
			doAtualizarCapa();
			
			this.getPerPedidoCapa().marcarClienteComoPositivado(this, getNegCliente().getNegRota(), getNegCliente().getId());			
		}
	}
	
	/**
	 * Writes the current totals to the stored header; gross and net both receive nPedTotPedido.
	 * Errors are ignored.
	 */
	private void doAtualizarCapa() {
    	String motivoTroca = "";
		try{
	    	if (InicialView.motivoTroca != null)
	        	 motivoTroca = ""+InicialView.motivoTroca.getId();
	    	
	    	getPerPedidoCapa().doAtualizarCapa(this,
	    										getNegAtendimento(), 
	    										getIdPedido(), 
	    										nPedTotItens, 
	    										df2.format(nPedTotDesconto), 
	    										df2.format(nPedTotPedido), 
	    										df2.format(nPedTotPedido), 
	    										nPedTotSeguro, 
	    										nPedTotFrete,
	    										nPedTotAdf, 
	    										"", 
	    										"N", 
	    										"N", 
	    										"N", 
	    										"N",
	    										"N",
	    										getNegOperacao().getId(),
	    										getNegPedidoCapa().getObservacao(),
	    										getNegPedidoCapa().getIdLocalExpedicao(),
	    										getNegOperacao().getTipoOperacao(),
	    										getNegOperacao().getDias(),
	    										getNegPedidoCapa().getEnviaEmail(),
	    										motivoTroca,
	    										PedidoCapaView.operSaldoDesc,
	    										PedidoCapaView.vSaldoDesc,
	    										getNegPedidoCapa().getMotivoBonificacao(),
	    										getNegPedidoCapa().getObservacaoNfe(),
	    										getNegPedidoCapa().getIdEmpresaFatura(),
	    										getNegPedidoCapa().getNumeroVoucher(),
	    										getNegPedidoCapa().getValorVoucher(),
	    										getNegPedidoCapa().getValorVerba(),
	    										getNegPedidoCapa().getObservacaoVerba(),
	    										getNegPedidoCapa().getIdTipoVerba(),
	    										getNegPedidoCapa().getDescontoProgressivo(),false);
		}
		catch(Exception e){					
		}		
	}
	
	/**
	 * Line numbers are assigned again from 1 in snapshot order.
	 */
	private void doInserirItem() {
    		
    	ItemPedido itemPedido = null;
		if (listaItensAPersistir!=null && listaItensAPersistir.size() > 0){
                for(int j=0 ; j<listaItensAPersistir.size(); j++){ 
                	itemPedido = listaItensAPersistir.get(j);
                	doPersistirItem(itemPedido.getNegPedidoItem(), itemPedido.getQuantidade(), itemPedido.getDescontoPercentual(), j+1);
                }	                
		}		
	}
	
	/**
	 * Decimal values are passed as strings with any comma replaced by a dot.
	 */
	private void doPersistirItem(NegPedidoItem item, double itemQuantidade, double itemDescontoPerc, int idLinha) {
				
		getPedidoItem().inserirItem(getNegCliente(), 
									item, 
									getIdPedido(), 
									item.getNegProduto().getId(), 
									item.getIdTabelaDePreco(), 
									Double.toString(itemDescontoPerc).replace(",", "."), 
									itemQuantidade, 
									Double.toString(item.getValorUnitario()).replace(",", "."), 
									idLinha, 
									item.getNegProduto().getPeso(),
									item.getCombo(),
									Double.toString(item.getPercCombo()).replace(",", "."),
									item.getTipoDesconto(),
									item.getQuantidadeAuxiliar());
	}
	
	private PerPedidoItem getPedidoItem() {
		
		if (perPedidoItem == null)
			perPedidoItem = new PerPedidoItem(this);
					
		return perPedidoItem;
	}
	
	/**
	 * Deletes any stored order with the same id, without balance or sync handling, then inserts
	 * the header again. For ERP 3 with operation type 5 it also links the chosen bonification
	 * order. Returns false on any exception.
	 */
	private boolean doPersistirCapa() {
		boolean isCapaPersistidaComSucesso = false;
		String motivoTroca = "";
    	if (InicialView.motivoTroca != null)
       	 motivoTroca = ""+InicialView.motivoTroca.getId(); 
		try{
			 doDeletarPedido(false, false);
		     isCapaPersistidaComSucesso = getPerPedidoCapa().doInserirCapa(this,
																 		   getNegAtendimento(), 
																	 	   getIdPedido(), 
																	 	   getNegOperacao().getId(), 
																	 	   getNegOperacao().getTipo() == 0 ? "S" : "N",   
							                                         	   getNegTabelaDePreco().getId(), 
							                                         	   "", 
							                                         	   "", 
							                                         	   "", 
							                                         	   nPedTotAdf, 
							                                         	   "0",
							                                         	   getNegPedidoCapa().getNumeroNotaFiscal(),
						                    								   getNegPedidoCapa().getDataEntrega(),
						                    								   getNegPedidoCapa().getObservacao(),
						                    								   getNegPedidoCapa().getIdLocalExpedicao(),
						                    								   getNegOperacao().getTipoOperacao(),
						                    								   getNegOperacao().getDias(),
						                    								   getNegPedidoCapa().getEnviaEmail(),
						                    								   motivoTroca,
						                    								   getNegPedidoCapa().getMotivoBonificacao(),
						                    								   getNegPedidoCapa().getObservacaoNfe(),
						                    								   getNegPedidoCapa().getIdEmpresaFatura(),
						                    								   getNegPedidoCapa().getNumeroVoucher(),
						                    								   getNegPedidoCapa().getValorVoucher(),
						                    								   getNegPedidoCapa().getValorVerba(),
						                    								   getNegPedidoCapa().getObservacaoVerba(),
						                    								   getNegPedidoCapa().getIdTipoVerba(),
						                    								   getNegPedidoCapa().getDescontoProgressivo());
		    if (isCapaPersistidaComSucesso) {
		    	if(getNegParametroSistema().getERPDeOrigem()==3) {
		    		if(getNegOperacao().getTipoOperacao()==5) {
		    			this.getPerPedidoCapa().doAtualizarCapaComIdBonificacaoPercentualSap(this, getNegAtendimento(), getNegPedidoCapa().getNegPedidoEscolhido().getId(), getIdPedido());
		    		}
		    	}
		    }
		}
		catch(Exception e){			
		}
		
		return isCapaPersistidaComSucesso;
	}
	

	/**
	 * Optionally reverses the balance movement and sync record, always deletes the stored order,
	 * and clears the customer's positivated flag only when no items and no other orders remain.
	 */
	private void doDeletarPedido(boolean gerenciarFlagPositivacao, boolean gerenciarSincronia) {
		
		try {			
			if (gerenciarSincronia){
                doAjustarSaldoBonificacao();
                doGerenciarExclusaoSincronia();
			}
            	
            getPerPedidoCapa().deletarPedido(this, getNegCliente(), getIdPedido());
           
            if (gerenciarFlagPositivacao && !isCapaPossuiItens()){
            	PerResumoPedido perResumoPedido = new PerResumoPedido(this);
            	if (isUnicoPedido(perResumoPedido))
            		perResumoPedido.doDesmarcarFlagPositivado(getNegCliente());
            }
		}
		catch(Exception e){			
		}
	}
	
	/**
	 * True when the customer has no stored orders; false on error.
	 */
	private boolean isUnicoPedido(PerResumoPedido perResumoPedido){
		
		boolean isUnicoPedido = false;
		try {			
			List<ResumoPedido> lista = perResumoPedido.getListaDePedidos(getNegCliente()); 
		
			if (lista == null || lista.size() == 0)
				isUnicoPedido = true;
		}
		catch(Exception e){			
		}		

		return isUnicoPedido;
	}
	
	/**
	 * An order already sent successfully gets a type 2 record carrying cnpj;customer;date;id to be
	 * sent; an unsent order just loses its pending record.
	 */
	private void doGerenciarExclusaoSincronia() {
		
		PerSincronia perSincronia = new PerSincronia(this);
        NegSincronia negSincronia = new NegSincronia();
        negSincronia.setNegRota(getNegRota());
        negSincronia.setIdCliente(getNegCliente().getId());
        negSincronia.setIdObjeto(getIdPedido());
        negSincronia.setIdTipoObjeto(1);    
        // Routes with a minimum score get status 5 instead of 1.
        if(getNegRota().getPontuacaoMinima()>0)
        	negSincronia.setIdStatus(5);
        else
         negSincronia.setIdStatus(1);
        negSincronia.setLabel(getNegCliente().getNomeFantasia() + " - Ped: " + getIdPedido());
       
        boolean enviado = perSincronia.isRegistroEnviadoComSucesso(negSincronia);
        if (enviado){        	
        	
			String cnpjEmpresa = getNegRota().getNegEmpresa().getCnpj();
			String idCliente = getNegCliente().getId();
			String dataPedido = srvFuncoes.retornarDataCurtaAtual();
			int idAtendimento = getIdPedido();

			String ws = cnpjEmpresa + ";" + idCliente + ";" + dataPedido + ";" + idAtendimento;
			
			negSincronia.setWsString(ws);        	
        	negSincronia.setIdTipoObjeto(2);
        	perSincronia.doInserir(negSincronia);
        }        	
        else 
        	perSincronia.doExcluir(negSincronia);
	}
	
	private Integer getIdPedido() {
		return getNegPedidoCapa().getIdPedido();
	}
	/**
	 * Undoes this order's movement: writes a history entry with the opposite sign and reverses the
	 * balance change.
	 */
	private void doAjustarSaldoBonificacao() {
		
		if(getNegParametroSistema().isUtilizaSaldoBonificacao() && PedidoCapaView.vSaldoDesc > 0){
			NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
			negHistSaldo.setNegRota(getNegCliente().getNegRota());
			negHistSaldo.setIdCliente(getNegCliente().getId());
			negHistSaldo.setOperacao(PedidoCapaView.operSaldoDesc.equals("+")?"-":"+");
			negHistSaldo.setValor(""+PedidoCapaView.vSaldoDesc);
			negHistSaldo.setPedido(""+getNegPedidoCapa().getIdPedido());
			negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
			PerSincronia sinc = new PerSincronia(this);
			sinc.doInserirHistSaldo(negHistSaldo);
			
			if(PedidoCapaView.operSaldoDesc.equals("+")) 
				InicialView.SaldoDesconto = InicialView.SaldoDesconto - PedidoCapaView.vSaldoDesc;
			else 
				InicialView.SaldoDesconto = InicialView.SaldoDesconto + PedidoCapaView.vSaldoDesc;
		}
	
	}
	
	/**
	 * Counts as a credit sale only when the operation is valued (1) and has payment days.
	 */
	private boolean isOperacaoVendaAPrazo(){
		return getNegOperacao().getValoriza() == 1 && getNegOperacao().getDias() > 0;
	}
	
	private boolean isTotalDeVendasExcedeLimiteDeCredito(){
		return getValorTotalGeralDeVendasAPrazo() > getNegCliente().getLimiteDeCredito();
	}
		
	/**
	 * Adds this order's net line total to the value the log returns for the customer and order
	 * date.
	 */
	private double getValorTotalGeralDeVendasAPrazo() {
		PerResumoPedido perResumoPedido = new PerResumoPedido(this);
		double valor = perResumoPedido.getValorPedidosVendaAPrazoLog(getNegCliente(),getNegPedidoCapa().getDataPedido());
		return valorTotalGeral + valor;
	}	

	/**
	 * With risk parameters the check is on only if the percentage limit is positive; otherwise it
	 * needs a positive customer limit and a route mode above 0.
	 */
	private boolean isValidaLimiteDeCreditoExcedido() {		
		if (getNegParamRisco()!= null)
			return getNegParamRisco().getPerc_limite() > 0;
		else 
			return getNegCliente().getLimiteDeCredito() > 0 && getNegRota().getBloqueiaLimiteDeCreditoExcedido() > 0;		
	}
	
	/**
	 * Queries the stored sales again to show the current total in the message.
	 */
	private String getMensagemLimiteDeCreditoExcedido(){
		return "O total geral de venda a prazo está excedendo o limite de crédito do cliente."
				+ "\nLimite: R$ " + getNegCliente().getLimiteDeCredito() + "\nTotal de Venda: R$ "
				+ df2.format(getValorTotalGeralDeVendasAPrazo());
	}
	
	/**
	 * The surcharge applies only when the route has a non-empty price table and the customer's
	 * rate is positive.
	 */
	private double getAdicionalFinanceiro(){
		
		double adicionalFinanceiro = 0;
		if (!getNegCliente().getNegRota().getTabelaDePreco().equals("") && getNegCliente().getAdicionalFinanceiro() > 0)
			adicionalFinanceiro = getNegCliente().getAdicionalFinanceiro();
		
		return adicionalFinanceiro;
	}
	
	/**
	 * Frete types F and S use the "PRECO" column. Other types pick by weight. Example: band 500
	 * and weight 620 → "VALOR_FRETE2"; weight 400 → "VALOR_FRETE1".
	 */
	private void doValidarFaixasDePesoParaFrete() {
        if(getNegCliente().isUtilizaFaixaDePesoParaFrete()) {
            if(getNegCliente().getTipoFrete().equals("F") || getNegCliente().getTipoFrete().equals("S")) {
            	getValoresFrete("PRECO");
            }
            else {
                if(getPesoTotal() > getNegCliente().getNegRota().getFaixaDePesoPorPedido()){
                	getValoresFrete("VALOR_FRETE2");
                }
                else {
                	getValoresFrete("VALOR_FRETE1");
                }
            }
        }
	}

	/**
	 * Returns 0 when there are no items.
	 */
	private double getPesoTotal() {

		double pesoTotal =0;
		
    	if (isCapaPossuiItens()){
            for(int i = 0; i < adapter.getItemCount(); i++) { 
            	NegPedidoItem item = adapter.getItem(i);
            	pesoTotal += item.getPesoTotalItem();
            }
    	}
		
		return pesoTotal;
	}
	private boolean isCapaPossuiItens() {
    	boolean isCapaPossuiItens = false;
    	
    		try{
    			if (adapter==null || adapter.getItemCount()<=0){
    				isCapaPossuiItens = false;
    			} else
    				isCapaPossuiItens = true ;
    		}catch(Exception e){
    			
    		}
    	
    	return isCapaPossuiItens;
    }
	private PerPedidoCapa getPerPedidoCapa() {
		if (perPedidoCapa == null)
			perPedidoCapa = new PerPedidoCapa(this);
		
		return perPedidoCapa;
	}
	
	/**
	 * Each returned row maps product id to a price. The first positive value found for a line sets
	 * its unit price, and j jumps to the end to stop the inner loop. Lines are changed in place
	 * and gathered into a new adapter. Errors leave the adapter as it was.
	 */
	private void getValoresFrete(String tipo) {
		try {
			List<ContentValues> listaContent = this.getPerPedidoCapa().getListaDeFretePorFaixa(this, getNegCliente(), tipo, getNegTabelaDePreco().getId());
        	List<NegPedidoItem> lista = new ArrayList<NegPedidoItem>();
			if(listaContent != null && listaContent.size() > 0){
				if(adapter!=null && adapter.getItemCount()>0){
		            for(int i = 0; i < adapter.getItemCount(); i++){
		            	NegPedidoItem negPedidoItem = adapter.getItem(i);
                        for(int j = 0; j < listaContent.size(); j++){
                        	ContentValues cvj = (ContentValues) listaContent.get(j);
                        	double valorUnit = srvFuncoes.converterStringToDouble(cvj.getAsString(negPedidoItem.getNegProduto().getId()));
                        	if (valorUnit > 0){
                        		negPedidoItem.setValorUnitario(valorUnit);
                                j=listaContent.size();
                        	}
                        }
                        lista.add(negPedidoItem);
		            }
                    adapter = new PedidoItemAdapter(this, lista, getNegParametroSistema().isAplicaDescontoImposto());
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Back goes to the order header screen and finishes this one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent it1 = new Intent(RegraComboView.this, PedidoCapaView.class);
		startActivity(it1);
		finish();
	}

	
}
