/*
 * Screen for picking bonus products under a scaled bonus rule and then saving the resulting bonus
 * order. The spinner picks a rule group, and each selection rebuilds the static list
 * PedidoBonificacaoCapaView.listaNegPedidoItem from listaGeralNegPedidoItem. That static list
 * holds the current rule's items, while the general list collects the items of every rule. Each
 * selection also reloads the range, the sale products and the bonus products. Include and remove
 * keep quantidadeUtilizada, the running bonus quantity of the current rule, within the range
 * quantity. Pressing back totals the general list, writes the order header and items, queues a
 * semicolon-delimited sync record and returns to PedidoBonificacaoCapaView, or deletes the stored
 * order when doEncerrarSucesso or doEncerrarFalha decide so.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterPadrao;
import br.com.zallaza.sfvandroid.classe.AdapterProdutosBonificacao;
import br.com.zallaza.sfvandroid.classe.ItemPedido;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRegraBonificacaoGrupo;
import br.com.zallaza.sfvandroid.negocio.NegRegraBonificacaoProduto;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.negocio.RegraBonificacaoFaixa;
import br.com.zallaza.sfvandroid.persistencia.PerBonificacaoEscalonada;
import br.com.zallaza.sfvandroid.persistencia.PerBuscaProduto;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the client, order header, price table, operation, attendance, route and system parameters
 * through CommonView getters; every load and save step below depends on them.
 */
public class RegraBonificacaoView extends CommonView {
	
	/**
	 * Created once in doIniciaView and used by every loader of rule groups, ranges and products.
	 */
	private PerBonificacaoEscalonada perBonificacaoEscalonada = null;
	private NegRegraBonificacaoGrupo negRegraBonificacaoGrupo = null;
	/**
	 * Range of the selected rule; its quantity is the cap that doIncluirItem enforces on the sum
	 * of bonus quantities within that rule.
	 */
	private RegraBonificacaoFaixa faixa = null;
	/**
	 * Bonus product chosen in the list; include and remove require it, and doValidarQuantidade
	 * resets it to null after each include attempt.
	 */
	private NegRegraBonificacaoProduto produtoSelecionado = null;
	private NegRegraBonificacaoProduto ultimoProdutoSelecionado = null;
	/**
	 * Used as the scroll position when the bonus list is reloaded, so the last tapped row stays in
	 * view.
	 */
	private int ultimaPosicaoSelecionada = -1;
	private PerPedidoCapa perPedidoCapa = null;
	private PerPedidoItem perPedidoItem = null;
	/**
	 * Items of every rule chosen in this screen; the same item objects are also held in the static
	 * list on PedidoBonificacaoCapaView, which only covers the current rule.
	 */
	private List<NegPedidoItem> listaGeralNegPedidoItem = null;
	
	List<NegRegraBonificacaoProduto> listaProdutosBonificacao = null;
	
	Spinner spinRegras;
	TextView txtInfoFaixa;
	ListView listItensPedido;
	ListView listItensBonificacao;
	EditText edtQuantidade;

	Button btnIncluir;
	Button btnRemover;
	
	/**
	 * Order totals filled by doTotalizarPedido and then read when the header is updated and the
	 * sync string is built, so they only hold valid values after a totalling pass.
	 */
	double nPedTotVolume = 0d;
	double nPedTotDesconto = 0d;
	double nPedTotPedido = 0d;
	double nPedTotFrete = 0d;
	double nPedTotSeguro = 0d;
	double nPedTotAdf = 0d;
	double nPedTotPeso = 0d;
	int nPedTotItens = 0;
	/**
	 * Sum of item net values without ADF, frete or seguro; it becomes the order total in the sync
	 * string.
	 */
	double valorTotalGeral = 0.0;
	/**
	 * Bonus units already taken in the current rule; recomputed on rule change and list reload,
	 * and adjusted by include and remove.
	 */
	int quantidadeUtilizada = 0;
	/**
	 * Formats money with two decimals; callers replace a comma with a dot because DecimalFormat
	 * follows the device locale.
	 */
	DecimalFormat df2 = new DecimalFormat("0.00"); 
	DecimalFormat df = new DecimalFormat("#00.00##"); 
	/**
	 * Snapshot of the items with line id, quantity and discount, built in doTotalizarPedido and
	 * written row by row in doInserirItem.
	 */
	List<ItemPedido> listaItensAPersistir = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		setContentView(R.layout.laypedidobonificacao);		
        
		spinRegras = (Spinner) findViewById(R.id.spinRegras);
		txtInfoFaixa = (TextView) findViewById(R.id.txtInfoFaixa);
		listItensPedido = (ListView) findViewById(R.id.listItensPedido);
		listItensBonificacao = (ListView) findViewById(R.id.listItensBonificacao);
		edtQuantidade = (EditText) findViewById(R.id.edtQuantidade);
		btnIncluir = (Button) findViewById(R.id.btnIncluir);
		btnRemover = (Button) findViewById(R.id.btnRemover);

		// Listeners
		spinRegras.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long arg) {
				doCarregarFaixa(adapter, position);
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Tapping a bonus product selects it and puts its already chosen quantity in the input
		// field.
		listItensBonificacao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {
				setItemSelecionado(adapter, view, position);
			}
		});

		btnIncluir.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				doValidarQuantidade();
			}
		});

		btnRemover.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				doRemoverProduto();
			}
		});
		
		// Inicia a view
		doIniciaView();
    }
    
    
    // Methods
	private void doIniciaView() {
		
		// The DAO and the general item list are created before the spinner is filled, because the
		// spinner's selection callback runs doCarregarFaixa, which reads both.
		doAjustaLayout();
		
		initPerBonificacaoEscalonada();
		initlistaNegPedidoItem();
  		doCarregaBonificacoes();
	}
	
	/**
	 * Accepts only a selected product and a positive whole number; the empty check runs first so
	 * parseInt never receives empty text. After doIncluirItem the bonus list is reloaded to show
	 * the new quantities, and the selection and input are cleared even when doIncluirItem refused
	 * the amount with a message.
	 */
	protected void doValidarQuantidade() {
		
		if(produtoSelecionado != null){
			
			if(!edtQuantidade.getText().toString().equals("") && Integer.parseInt(edtQuantidade.getText().toString())>0){
				
				doIncluirItem();
				doCarregarProdutosBonificacao();
				produtoSelecionado = null;
				edtQuantidade.setText("");
				
			}else{
				srvFuncoes.mensagem(this, "Informa uma quantidade diferente de nulo e maior que 0!!");
			}
			
		}else{
			srvFuncoes.mensagem(this, "Selecione o produto antes de informar a quantidade!!");
			
		}
		
	}
	
	/**
	 * Takes every entry of the selected product out of both the current rule's list and the
	 * general list, returning its quantity to quantidadeUtilizada, then reloads the bonus list so
	 * the row shows no quantity. Product ids are compared as strings.
	 */
	private void doRemoverProduto() {
		if(produtoSelecionado != null){
			
			for (int j = 0; j < PedidoBonificacaoCapaView.listaNegPedidoItem.size(); j++) {
				
				if(PedidoBonificacaoCapaView.listaNegPedidoItem.get(j).getNegProduto().getId().toString().equals(produtoSelecionado.getProdutoId())){
					quantidadeUtilizada = quantidadeUtilizada-srvFuncoes.converterDoubleToInt(PedidoBonificacaoCapaView.listaNegPedidoItem.get(j).getQuantidade());
					listaGeralNegPedidoItem.remove(PedidoBonificacaoCapaView.listaNegPedidoItem.get(j));
					PedidoBonificacaoCapaView.listaNegPedidoItem.remove(j);
					edtQuantidade.setText("");
				}
				
			}
		
			doCarregarProdutosBonificacao();
			
		}else{
			srvFuncoes.mensagem(this, "Selecione o produto antes de informar a quantidade!!");
		}		
	}

	/**
	 * Builds a bonus item for the selected product. It then replaces the current rule's existing
	 * entry for that product or adds a new one, and refuses any change that would push the rule's
	 * total above the range quantity.
	 */
	private void doIncluirItem() {
		
		// Called before the static list is read and written below.
		PedidoBonificacaoCapaView.initListaNegPedidoItem();
		
		NegPedidoItem item = new NegPedidoItem();
		item.setIdPedido(getNegPedidoCapa().getIdPedido());
		item.setNegCliente(getNegCliente());
		item.setIdTabelaDePreco(getNegTabelaDePreco().getId());
		// Items made here carry zero discount, discount type C and the rule group as combo code;
		// the combo code is what later links an item back to its rule.
		item.setDesconto(0d);
		item.setQuantidade(getQuantidadeDigitada());
		item.setTipoDesconto("C");
		item.setCodRegraCombo(negRegraBonificacaoGrupo.getGrupo());
		PerBuscaProduto perBuscaProduto = new PerBuscaProduto(this);
		// The product is fetched by code using the bonus product's id.
		item.setNegProduto(perBuscaProduto.getBuscaNegProduto(item, "CODIGO", produtoSelecionado.getProdutoId()));
		
		boolean novo = true;
		
		for (int j = 0; j < PedidoBonificacaoCapaView.listaNegPedidoItem.size(); j++) {
			
			if(PedidoBonificacaoCapaView.listaNegPedidoItem.get(j).getNegProduto().getId().equals(produtoSelecionado.getProdutoId())){
				
				// The old quantity of this product is swapped for the new one before checking the
				// cap. Example: cap 10, used 8 of which 3 are this product, new amount 5 gives 5 -
				// 3 + 8 = 10, which is allowed and leaves used at 10.
				if(item.getQuantidade() - srvFuncoes.converterDoubleToInt(PedidoBonificacaoCapaView.listaNegPedidoItem.get(j).getQuantidade()) + quantidadeUtilizada > srvFuncoes.converterStringToInt(faixa.getQuantidade())){
					srvFuncoes.mensagem(this, "A soma de todos os itens bonificados nesta regra não pode ultrapasar "+faixa.getQuantidade()+" itens!!");
					
				}else{
					// Slot of the same product and combo code in the general list; the replaced
					// item is written to that slot in both lists.
					int posicaoItem = verificaPosicaoDoItemSeExistirNaLista(item);
					
					quantidadeUtilizada = quantidadeUtilizada-srvFuncoes.converterDoubleToInt(PedidoBonificacaoCapaView.listaNegPedidoItem.get(j).getQuantidade());
					// The replacement keeps an id equal to its general-list slot plus one.
					item.setId(posicaoItem+1);
					PedidoBonificacaoCapaView.listaNegPedidoItem.set(j, item);
					listaGeralNegPedidoItem.set(posicaoItem, item);
					quantidadeUtilizada = quantidadeUtilizada+srvFuncoes.converterDoubleToInt(item.getQuantidade());
					novo = false;
				}
			}				
		}
		
		if(novo){
			// A new product adds its whole amount to the rule's total. Example: cap 10 and used 7,
			// so an amount of 4 gives 11 and is refused with a message.
			if(item.getQuantidade() + quantidadeUtilizada > srvFuncoes.converterStringToInt(faixa.getQuantidade())){
				srvFuncoes.mensagem(this, "A soma de todos os itens bonificados nesta regra não pode ultrapasar "+faixa.getQuantidade()+" itens!!");
			}else{
			
				// Ids continue after the general list when it has items, otherwise after the
				// current rule's list.
				if(!listaGeralNegPedidoItem.isEmpty()){
					item.setId(listaGeralNegPedidoItem.size()+1);
				}else{
					item.setId(PedidoBonificacaoCapaView.listaNegPedidoItem.size()+1);
				}
				
				PedidoBonificacaoCapaView.listaNegPedidoItem.add(item);
				listaGeralNegPedidoItem.add(item);
				quantidadeUtilizada = quantidadeUtilizada+srvFuncoes.converterDoubleToInt(item.getQuantidade());
				
			}
		}		
	}
	
	
	/**
	 * Returns the typed amount as a double, or -1 when the field is empty or blank.
	 */
	private double getQuantidadeDigitada() {
		
		double quantidade = 0d;
		
		if (edtQuantidade.getText() != null && edtQuantidade.getText().toString().trim().length() > 0)
			quantidade = srvFuncoes.converterStringToDouble(edtQuantidade.getText().toString());
		else
			quantidade = -1;
		
		return quantidade;
	}
	
	/**
	 * Linear scan matching both product id and combo code, so the same product under two rules has
	 * separate slots; returns -1 when none match and the last match when several do.
	 */
	private int verificaPosicaoDoItemSeExistirNaLista(NegPedidoItem itemBonificado) {
		int positon = -1;
		
		for (int i = 0; i < listaGeralNegPedidoItem.size(); i++) {
			
			NegPedidoItem item = listaGeralNegPedidoItem.get(i);
			
			if(item.getNegProduto().getId().equals(itemBonificado.getNegProduto().getId()) && item.getCodRegraCombo().equals(itemBonificado.getCodRegraCombo())){
				positon = i;
			}
			
		}
		
		return positon;
	}

	/**
	 * Recounts quantidadeUtilizada from zero and copies each chosen quantity onto the matching
	 * bonus product row, so the list shows what was taken. A row matches an item when the product
	 * ids are equal and the row's combo code equals the selected group.
	 */
	private List<NegRegraBonificacaoProduto> doAtualizaValores(List<NegRegraBonificacaoProduto> itens) {
		
		quantidadeUtilizada = 0;

		if(PedidoBonificacaoCapaView.listaNegPedidoItem != null && PedidoBonificacaoCapaView.listaNegPedidoItem.size()>0){
			for (int i = 0; i < itens.size(); i++) {
				
				for (int j = 0; j < PedidoBonificacaoCapaView.listaNegPedidoItem.size(); j++) {
					
					if(itens.get(i).getProdutoId().equals(PedidoBonificacaoCapaView.listaNegPedidoItem.get(j).getNegProduto().getId()) && itens.get(i).getCodRegraCombo().equals(negRegraBonificacaoGrupo.getGrupo())){
						// The double sum is cast to int after each addition, so a fraction is
						// truncated each time; 2.0 plus 3.0 gives 5.
						quantidadeUtilizada = (int) (quantidadeUtilizada+PedidoBonificacaoCapaView.listaNegPedidoItem.get(j).getQuantidade());
						itens.get(i).setQuantidade(srvFuncoes.converterDoubleToInt(PedidoBonificacaoCapaView.listaNegPedidoItem.get(j).getQuantidade()));
						
					}				
				}			
			}			
		}
		
		
		
		return itens;
	}
	
	// Seleciona item da lista
	private void setItemSelecionado(AdapterView<?> adapter, View view, int position) {
		
		// A negative position only clears the selection.
		if (position > -1) {
			
			produtoSelecionado = null;
			
			// Order matters: the selection is read first, then every row is whitened, then the
			// tapped row is greyed.
			doSelecionarProduto(adapter, position);
			doLimparSelecao(adapter);
			doColorirLinhaSelecionada(view);			
		
		} else {
			
			produtoSelecionado = null;
		
		}   
		
	}
	
	public void doSelecionarProduto(AdapterView<?> adapter, int position) {
		
		try {
			// Any exception here is swallowed, leaving produtoSelecionado null as
			// setItemSelecionado left it.
			NegRegraBonificacaoProduto itemAtPosition = (NegRegraBonificacaoProduto) adapter.getItemAtPosition(position);
			produtoSelecionado = itemAtPosition;
			ultimoProdutoSelecionado = itemAtPosition;
			ultimaPosicaoSelecionada = position;
			
			// A quantity of 0 means nothing taken yet, so the input is left empty instead of
			// showing 0.
			if(produtoSelecionado.getQuantidade()!=0){
				edtQuantidade.setText(""+produtoSelecionado.getQuantidade());
			}else{
				edtQuantidade.setText("");
			}			
			
		} catch (Exception e) {
				
		} 
		
	}
	
	public void doLimparSelecao(AdapterView<?> adapter) {
		
		try {
			
			// Any exception while resetting row colours is swallowed, so the tapped row is still
			// coloured afterwards.
			if (adapter != null && adapter.getCount() > 0) {
				
				for (int i = 0; i < adapter.getCount(); i++)
					adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
				
			} 
			
		} catch (Exception e) {
				
		} 
		
	}
	
	public void doColorirLinhaSelecionada(View view) {
		
		try {
			
			view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
			
		} catch (Exception e) {
				
		} 
		
	}	
	
    
    // Ajusta o tamanho dos Layouts
    protected void doAjustaLayout(){
    	
		// Both lists get the same height; the cast to LinearLayout.LayoutParams means a layout
		// whose parent gives other params would throw here.
		int altura = getAlturaDaTela();
		
		LinearLayout.LayoutParams list = (LinearLayout.LayoutParams)listItensPedido.getLayoutParams();
		list.height = altura;
		listItensPedido.setLayoutParams(list);
		
		LinearLayout.LayoutParams list2 = (LinearLayout.LayoutParams)listItensBonificacao.getLayoutParams();
		list2.height = altura;
		listItensBonificacao.setLayoutParams(list2);
    	
    }
	
	
	private int getAlturaDaTela() {
		
		// Cálculo para definir o tamanho do layout de acordo com os diferentes tamanhos dos aparelhos
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		int altura = 0;
		
		// Heights are raw pixels chosen by screen width: up to 240 fills the parent, 241 to 799
		// gives 207 and 800 or more gives 322, so a 480 px wide screen gets 207.
		if (metrics.widthPixels <= 240)
			altura = LinearLayout.LayoutParams.FILL_PARENT;
		else if (metrics.widthPixels > 240 && metrics.widthPixels < 800)
			altura = 207;
		else if (metrics.widthPixels >= 800)
			altura = 322;
		
		return altura;	
		
	}
	
	
	
	// Carrega a faixa da regra selecionada
	protected void doCarregarFaixa(AdapterView<?> adapter, int position) {
				
		if (position > -1) {
			
			// The spinner rows are the NegRegraBonificacaoGrupo objects given by
			// doCarregaBonificacoes.
			negRegraBonificacaoGrupo = (NegRegraBonificacaoGrupo) adapter.getItemAtPosition(position);
						
			if(PedidoBonificacaoCapaView.listaNegPedidoItem != null){
				// Only the current rule's view of the items is emptied; the same items remain in
				// listaGeralNegPedidoItem and are filtered back in for the new rule.
				PedidoBonificacaoCapaView.listaNegPedidoItem.clear();
			}			
			
			// When no item was chosen yet there is nothing to restore, and quantidadeUtilizada is
			// recounted later by doAtualizaValores.
			if(!listaGeralNegPedidoItem.isEmpty()){
				PedidoBonificacaoCapaView.listaNegPedidoItem = getListaNegPedidoItemFromRegra(negRegraBonificacaoGrupo);
				quantidadeUtilizada = controlaQtdComboDigitado(PedidoBonificacaoCapaView.listaNegPedidoItem);
			}
			
			// The range loads first so the cap is current; the bonus list load then recounts
			// quantidadeUtilizada from the rebuilt list.
			doCarregarFaixas();
			doCarregarProdutosPedido();
			doCarregarProdutosBonificacao();
			
		} else {
			// Without a selection the operation is cleared, which makes isOperacaoPreenchido false
			// and stops the order from being saved.
			setNegOperacao(null);
		}
		
	}	
		
	/**
	 * Sums the quantities of the given items, truncating to int after each addition; a null or
	 * empty list gives 0.
	 */
	private int controlaQtdComboDigitado(List<NegPedidoItem> listaNegPedidoItem) {
		
		int qtdUtilizadaPorCombo = 0;
		if(listaNegPedidoItem != null && listaNegPedidoItem.size()>0){
			for (int i = 0; i < listaNegPedidoItem.size(); i++) {
				
				qtdUtilizadaPorCombo = (int) (qtdUtilizadaPorCombo+listaNegPedidoItem.get(i).getQuantidade());
				
			}
		}		
		return qtdUtilizadaPorCombo;	
	}


	/**
	 * Returns a new list with the general list's items whose combo code equals the rule group; the
	 * item objects are shared, and an item whose comparison throws is skipped.
	 */
	private List<NegPedidoItem> getListaNegPedidoItemFromRegra(NegRegraBonificacaoGrupo negRegraBonificacaoGrupo) {
		
		PedidoBonificacaoCapaView.initListaNegPedidoItem();
		
		List<NegPedidoItem> listResult = new ArrayList<NegPedidoItem>();
		
		for (int i = 0; i < listaGeralNegPedidoItem.size(); i++) {
			
			try {
				if(listaGeralNegPedidoItem.get(i).getCodRegraCombo().equals(negRegraBonificacaoGrupo.getGrupo())){
					listResult.add(listaGeralNegPedidoItem.get(i));
				}	
			} catch (Exception e) {
				
			}				
		}
		return listResult;
	}
	
	
	// Carrega a lista com os produtos de venda da regra
	private void doCarregarProdutosPedido() {
		
		try {
			
			// Sale-side products of the rule for the client and today's date, shown in
			// listItensPedido; an empty result clears that list.
			listaProdutosBonificacao = perBonificacaoEscalonada.getNegRegraBonificacaoProdutoVenda(getNegCliente(), negRegraBonificacaoGrupo, srvFuncoes.retornarDataCurtaAtual(), getNegParametroSistema());
			
			if (listaProdutosBonificacao != null && listaProdutosBonificacao.size() > 0){
				
				AdapterPadrao adapter = new AdapterPadrao(this, listaProdutosBonificacao);
				listItensPedido.setAdapter(adapter);
			
			} else
				listItensPedido.setAdapter(null);
			
		} catch (Exception e) {
			
		}
		
	}	
	
	
	// Carrega a lista com os produtos bonificados da regra
	private void doCarregarProdutosBonificacao() {
		
		try {
			
			// Bonus products of the rule for the current price table, then overlaid with chosen
			// quantities; all errors in this load are swallowed.
			List<NegRegraBonificacaoProduto> lista = perBonificacaoEscalonada.getNegRegraBonificacaoProduto(getNegCliente(),negRegraBonificacaoGrupo,getNegTabelaDePreco().getId());
			
			lista = doAtualizaValores(lista);
			
			if (lista != null && lista.size() > 0){
				
				AdapterProdutosBonificacao adapter = new AdapterProdutosBonificacao(this, lista);
				listItensBonificacao.setAdapter(adapter);
				// Restores the last tapped position after the adapter is replaced.
				listItensBonificacao.setSelection(ultimaPosicaoSelecionada);
			
			} else
				listItensBonificacao.setAdapter(null);
			
		} catch (Exception e) {
			
		}
		
	}
	
	
	// Carrega a(as) faixa(as) da regra selecionada
	private void doCarregarFaixas() {
		
		// Stores the range that doIncluirItem uses as the cap and shows its start, end and
		// quantity.
		faixa = perBonificacaoEscalonada.getRegraBonificacaoFaixa(getNegCliente(), negRegraBonificacaoGrupo);
		txtInfoFaixa.setText("Faixa de: "+faixa.getMetaInicial()+" até "+faixa.getMetaFinal()+". Qtde: "+faixa.getQuantidade());
		
	}
	
	
	private void initPerBonificacaoEscalonada() {
		
		// Lazy creation, so repeated calls reuse the same instance.
		if (perBonificacaoEscalonada == null)
			perBonificacaoEscalonada = new PerBonificacaoEscalonada(this);
		
	}
	
	private void initlistaNegPedidoItem() {
		
		// Lazy creation keeps items already chosen if this runs again.
		if (listaGeralNegPedidoItem == null)
			listaGeralNegPedidoItem = new ArrayList<NegPedidoItem>();	
	
	}
	
	
	protected void doCarregaBonificacoes() {

		try {
			
			// Rule groups valid for the client today; once a non-empty adapter is set the spinner
			// reports its initial selection, which runs doCarregarFaixa.
			List<NegRegraBonificacaoGrupo> lista = perBonificacaoEscalonada.getAllGrupoBonificacao(getNegCliente(),srvFuncoes.retornarDataCurtaAtual(), getNegParametroSistema());
			
			if (lista != null && lista.size() > 0){
				
				SpinnerAdapterPadrao<NegRegraBonificacaoGrupo> adapter = new SpinnerAdapterPadrao<NegRegraBonificacaoGrupo>(this, lista, false);
				spinRegras.setAdapter(adapter);
			
			} else
				spinRegras.setAdapter(null);
			
		} catch (Exception e) {
			
		}
		
	}	
	
	    
    // Botão voltar
    @Override
    public void onBackPressed() {
    	// Back does not call super; it goes through doEncerrarPedido, which decides whether to
    	// save or delete before leaving.
    	doEncerrarPedido();
    }
    
	
    // doEncerrar Pedido
	private void doEncerrarPedido() {
		
		if (isCapaPossuiItens())
			doEncerrarSucesso();
		else
			doEncerrarFalha();
		
	}	
	
	
	// Verifica se a capa possui itens
	private boolean isCapaPossuiItens() {
		
		boolean isCapaPossuiItens = false;
		
		try {
			
			if (listaGeralNegPedidoItem != null && listaGeralNegPedidoItem.size() > 0)
				isCapaPossuiItens = true;
			
		} catch (Exception e) {
			
		}
		
		return isCapaPossuiItens;
	}
	
	
	// Encerra Pedido com Sucesso
	private void doEncerrarSucesso() {
		
		try {
			
			// An order with items but without operation, price table or a positive order id is
			// deleted together with its sync handling instead of saved.
			if (isPedidoConsistente())
				doSalvarPedido();
			else {
				doDeletarPedido(true,true);
				doVoltarResumoPedido();
			}
			
		} catch (Exception e) {
			
		}
		
	}
	
	private boolean isPedidoConsistente() {
		return isCapaPossuiItens() && isVariaveisPreenchidas();
	}
	
	// Encerra Pedido com Falha
	private void doEncerrarFalha() {
		
		// With no items the stored order is deleted only when an existing order is being edited,
		// marked by ResumoPedidoView.acao equal to Alterar.
		if (!isCapaPossuiItens() && ResumoPedidoView.acao.equals("Alterar"))
			doDeletarPedido(true, true);
		
		doVoltarResumoPedido();
		
	}

	// Verifica se todas as variáveis necessárias foram preenchidas
	private boolean isVariaveisPreenchidas() {
		
		return 
	
			isOperacaoPreenchido() &&
			isTabelaDePrecoPreenchido() &&
			getNegPedidoCapa().getIdPedido() > 0;
				
	}
	
	// Verifica se a Operacao foi selecionada
	private boolean isOperacaoPreenchido() {
		// An operation with an empty id counts as not chosen.
		return getNegOperacao() != null && !getNegOperacao().getId().equals("");
	}
	
	
	// Verifica se a Tabela de Preco foi selecionada
	private boolean isTabelaDePrecoPreenchido() {
		return getNegTabelaDePreco() != null && !getNegTabelaDePreco().getId().equals("");
	}
	
	
	private void doVoltarResumoPedido() {
		
		// This screen is closed after starting the header screen, so back does not return here.
		startActivity(new Intent(this, PedidoBonificacaoCapaView.class));			
		finish();		
		
	}
	
	// Salva Pedido
	private void doSalvarPedido() {
		
		// Totalling with isPersistir true also writes the order and leaves the screen; its return
		// value is not used here.
		doTotalizarPedido(true);
	
	}
	
	// Totaliza o Pedido
	private double doTotalizarPedido(boolean isPersistir) {
		
		// All totals except nPedTotFrete are reset each pass; the frete and seguro flags below are
		// both false, so those two add nothing in this flow.
		nPedTotVolume = 0d;
		nPedTotDesconto = 0d;
		nPedTotPedido = 0d;
		nPedTotSeguro = 0d;
		nPedTotAdf = 0d;
		nPedTotPeso = 0d;
		
		Boolean isCalculaFrete = false;
		Boolean isCalculaSeguro = false;
		
		double itemValorLiquido = 0d;
		double itemQuantidade;
		double itemDescontoVlr;
		double itemValorBruto;
		double itemDescontoPerc;
		double itemPeso;
		double itemValorAdf;
		
		nPedTotItens = 0;		
		
		
		try {
			
			if (listaGeralNegPedidoItem != null && listaGeralNegPedidoItem.size() > 0) {
				
				// Unit prices are first overwritten from the price bands, so every value below
				// uses those prices.
				getValoresFrete("PRECO");
								
				if (isPersistir) {
					valorTotalGeral = 0.0;
					// Rebuilt each pass so items of a previous pass are not written twice.
					listaItensAPersistir = null;
					listaItensAPersistir = new ArrayList<ItemPedido>();
				}				
				
				for (int i = 0; i < listaGeralNegPedidoItem.size(); i++) {
					
					NegPedidoItem item = listaGeralNegPedidoItem.get(i);						
					// A negative discount is treated as 0.
					itemDescontoPerc = item.getDesconto() < 0 ? 0 : item.getDesconto();					
					itemQuantidade = item.getQuantidade();					
					// Example: quantity 4, unit 2.50 and discount 10 give gross 10.00, discount
					// 1.00 and net 9.00.
					itemValorBruto = (itemQuantidade * item.getValorUnitario());					
					itemDescontoVlr = ((itemDescontoPerc / 100) * itemValorBruto);					
					itemValorLiquido = (itemValorBruto - itemDescontoVlr);					
					itemPeso = item.getPesoTotalItem(); 
					// ADF uses the unit price, not the line total: unit 2.50, a route rate of 3
					// giving 0.1 per day, and 30 credit days give 2.50 * 0.1 / 100 * 30 = 0.075.
					itemValorAdf = ((item.getValorUnitario() * getAdicionalFinanceiro()) / 100) * getNegCliente().getDiasDeCredito();										
					
					// Acumula os valores
					nPedTotVolume += itemQuantidade;
					nPedTotDesconto += itemDescontoVlr;
					nPedTotPedido += itemValorLiquido;						
					nPedTotPeso += itemPeso;
					nPedTotAdf += itemValorAdf;
					nPedTotItens++;
					
					// Frete would be recomputed per item from the running totals, not from this
					// item alone.
					doCalcularFrete(isCalculaFrete);
					
					if (isPersistir) {
											
						ItemPedido itemPedido = new ItemPedido();
						// Line ids follow the general list order starting at 1.
						itemPedido.setId(i+1);
						itemPedido.setNegPedidoItem(item);
						itemPedido.setQuantidade(itemQuantidade);
						itemPedido.setDescontoPercentual(itemDescontoPerc);
										
						listaItensAPersistir.add(itemPedido);
						
						valorTotalGeral+=itemValorLiquido;
							
					}					
				}
				
				// Order matters: ADF is added before seguro is computed, so seguro covers it;
				// frete and seguro are added next, and the header total is then set from the sum
				// of item getValorTotalItem values.
				doSomarValorTotalAdf();
				doCalcularSeguro(isCalculaSeguro);
				doSomarValorTotalFrete();
				doSomarValorTotalSeguro();
				doCalcularValorTotalPedido();
				// Saves header and items, queues the sync record and leaves the screen; an empty
				// general list skips all of it.
				doPersistirPedido(true, true);
			}
			
		} catch (Exception e) {
			// A RuntimeException from doPersistirCapa also lands here, so a failed header insert
			// shows this message and the screen stays open.
			srvFuncoes.mensagem(this, "Erro no calculo do pedido!!");
			nPedTotFrete = 0d;
		}				
		
		return nPedTotPedido;
	}
	
	
	/**
	 * Header total from the items' own totals; any error leaves the header value unchanged.
	 */
	private void doCalcularValorTotalPedido() {
		double valorTotalPedido = 0.0;
		
		try {
			if (listaGeralNegPedidoItem != null && listaGeralNegPedidoItem.size()>0) {
				
				for (int i = 0; i < listaGeralNegPedidoItem.size(); i++) {
					valorTotalPedido += listaGeralNegPedidoItem.get(i).getValorTotalItem();
				}				
			}
			getNegPedidoCapa().setValorTotalPedido(valorTotalPedido);
		} catch (Exception e) {
			
		}
	}
	
	
	// Persiste o Pedido
	private void doPersistirPedido(boolean isSalvarPedido, boolean fecharTela) {

		// Atualiza a capa e itens do Pedido
		if (isSalvarPedido)
			doPersistirPedido();
		
		// Registra o pedido para envio e volta à tela anterior
		if (fecharTela)
			doFecharTela();
	}	
	
	
	private void doFecharTela() {
		
		// The sync string reads the totals of this pass, so this must run after doTotalizarPedido.
		doEnviarPedidoWS(listaGeralNegPedidoItem);
		
		doVoltarResumoPedido();
		
	}
	
	
	/**
	 * Builds the sync payload: one header record followed by one record per item, then stores it
	 * through the four-argument doPersistirPedido. Any error is swallowed and no sync record is
	 * written.
	 */
	private void doEnviarPedidoWS(List<NegPedidoItem> lista) {
		
		String camposItem = "";
		
		try {

			// Precisa ter pedido montado
			if (nPedTotPedido > 0) {
				
				// The attendance end time is stamped at queue time and goes into the header.
				getNegAtendimento().setHoraFim(srvFuncoes.retornarHoraMinSecAtual());
				
				// With a comma-decimal locale 10.5 formats as 10,50 and becomes 10.50.
				String totalValorPedido = df2.format(valorTotalGeral).replace(",", ".");
				// The header is one semicolon-separated record ending with @@/ and holding the
				// order id in both the second and fourth fields; each item record starts with |
				// and is appended after it.
				String totalPesoPedido = df2.format(nPedTotPeso).replace(",", ".");							
		
		    	// Campos do Pedido
		    	String camposCapa = 

	    			getNegAtendimento().getNegCliente().getNegRota().getNegEmpresa().getCnpj() + ";" + // EMPRESA
		    		getNegPedidoCapa().getIdPedido() + ";" + // PEDIDO
		    		getNegAtendimento().getNegCliente().getId() + ";" + // CLIENTE
		    		getNegPedidoCapa().getIdPedido() + ";" + // PEDIDO
		    		getNegAtendimento().getDataHora() + ";" + // DATA
		    		0 + ";" +
		    		getNegAtendimento().getNegCliente().getNegRota().getId() + ";" + // ROTA
		    		getNegAtendimento().getHoraInicio() + ";" + // HORA INICIO
		    		getNegAtendimento().getHoraFim() + ";" + // HORA FIM
		    		getNegAtendimento().getNegCliente().getNegRota().getLatitude() + ";" + // LATITUDE 
		    		getNegAtendimento().getNegCliente().getNegRota().getLongitude() + ";" + // LONGITUDE
		    		totalValorPedido + ";" + // TOTAL ATUAL DO PEDIDO
		    		nPedTotVolume + ";" + // QUANTIDADE DE ITENS ATE O MOMENTO
		    		totalPesoPedido + ";" + // PESO TOTAL ATUAL DO PEDIDO
		    		srvFuncoes.doBooleanToStr(!getNegAtendimento().isEstaForaDoRaio()) + ";" + // S(ESTÁ DENTRO DA ÁREA E DA FAIXA DE TOLERANCIA)
		    		srvFuncoes.doBooleanToStr(getNegAtendimento().isEstaForaDoDiaDeVisita()) + ";" + // S(ESTÁ FORA DO DIA DE VISITA) 
		    		getNegPedidoCapa().getObservacao() + ";" + // OBSERVACAO DO PEDIDO
		    		getNegPedidoCapa().getDataEntrega() + ";" + // DATA PARA ENTREGA DO PEDIDO
		    		srvFuncoes.doBooleanToStr(getNegAtendimento().isGpsAtivado()) + ";" + // S(CONSTA GPS ATIVADO) 
		    		srvFuncoes.doBooleanToStr(getNegAtendimento().isInternetAtivada()) + ";" + // S(CONSTA INTERNET ATIVADA)
		    		getNegPedidoCapa().getNumeroNotaFiscal() + ";" +
		    		"N" + ";" +
		    		getNegPedidoCapa().getIdLocalExpedicao() + ";" +
		    		getNegPedidoCapa().getMotivoBonificacao() + ";" +
		    		"" + ";" +
		    		"@@/";
		    			    		
		    	// Campos dos Itens
		    	for (int i = 0; i < lista.size(); i++) {
		    		
		    		NegPedidoItem item = lista.get(i);
		    		
		    		// Negative discounts are sent as 0, matching the totalling pass.
		    		double desconto = item.getDesconto() < 0.0 ? 0.0 : item.getDesconto();
		    		// Example: unit 2.50, quantity 4 and discount 10 give 10.00 gross, 1.00
		    		// discount and 9.00 net, sent as 9.00 and 1.00.
		    		double vlrTotalSDesc = item.getValorUnitario() * item.getQuantidade();
		    		double vlrTotalDesc = vlrTotalSDesc * (desconto / 100);
		    		double vlrTotalCDesc = vlrTotalSDesc - vlrTotalDesc;
		    		
		    		camposItem =
		    			
		    			camposItem +
		    			"|" +
		    			getNegOperacao().getId() + ";" +
		    			item.getNegProduto().getId() + ";" +
		    			item.getQuantidade() + ";" +
		    			df2.format(vlrTotalCDesc).replace(",", ".") + ";" +
		    			item.getIdTabelaDePreco() + ";" +
		    			df2.format(item.getValorUnitario()).replace(",", ".") + ";" +
		    			df2.format(vlrTotalDesc).replace(",", ".") + ";" +
		    			desconto + ";" +
		    			item.getTipoDesconto() + ";" +
		    			"" + ";" +
		    			"" + ";" +
		    			item.getQuantidadeAuxiliar() + ";";
		    	}

		    	// Registra o Pedido para sincronia
				doPersistirPedido(getNegPedidoCapa().getIdPedido(), camposCapa, camposItem, totalValorPedido);
				
			}
			
		} catch (Exception e) {

		}
		
	}	
	
	
	/**
	 * Items are inserted only after the header insert reports success, and the header is then
	 * updated with the computed totals.
	 */
	private void doPersistirPedido() {
		
		if (doPersistirCapa()) {
			
			doInserirItem();
			doAtualizarCapa();
			
		}
		
	}
	

	private void doAtualizarCapa() {
		
		// Writes item count, discount, order total, seguro, frete and ADF from the last totalling
		// pass together with the header and operation fields.
		getPerPedidoCapa().doAtualizarCapa(this, getNegAtendimento(), getNegPedidoCapa().getIdPedido(), nPedTotItens, 
			df2.format(nPedTotDesconto), df2.format(nPedTotPedido), df2.format(nPedTotPedido), nPedTotSeguro, nPedTotFrete, nPedTotAdf,			
			"",
			"N", "N", "N", "N", "N", getNegOperacao().getId(), getNegPedidoCapa().getObservacao(),						
			getNegPedidoCapa().getIdLocalExpedicao(), getNegOperacao().getTipoOperacao(), getNegOperacao().getDias(), 
			getNegPedidoCapa().getEnviaEmail(), "", "", 0.0, getNegPedidoCapa().getMotivoBonificacao(), 
			getNegPedidoCapa().getObservacaoNfe(),
			getNegPedidoCapa().getIdEmpresaFatura(),
			getNegPedidoCapa().getNumeroVoucher(),
			getNegPedidoCapa().getValorVoucher(),
			getNegPedidoCapa().getValorVerba(),
			getNegPedidoCapa().getObservacaoVerba(),
			getNegPedidoCapa().getIdTipoVerba(),
			getNegPedidoCapa().getDescontoProgressivo(),
			false
		);
		
	}
	
	
	/**
	 * Marks the attendance as scaled bonus, replaces any stored header with this id and inserts
	 * the new one; returns whether the insert succeeded.
	 */
	private boolean doPersistirCapa() {
		
		boolean isCapaPersistidaComSucesso = false;

		try {
			
			// Deleta Pedido se houver
			getNegAtendimento().setBonificacaoEscalonada("S");
			// Any stored order with this id is deleted first without touching sync records, so the
			// insert below starts from no stored order.
			doDeletarPedido(false,false);
			
			// An operation of tipo 0 is written as S, any other as N.
			isCapaPersistidaComSucesso = getPerPedidoCapa().doInserirCapa(this, getNegAtendimento(), getNegPedidoCapa().getIdPedido(),
				getNegOperacao().getId(), 
				getNegOperacao().getTipo() == 0 ? "S" : "N",
				getNegTabelaDePreco().getId(), "", "", "", nPedTotAdf, 
				"0",
				getNegPedidoCapa().getNumeroNotaFiscal(),
				getNegPedidoCapa().getDataEntrega(), getNegPedidoCapa().getObservacao(),
				getNegPedidoCapa().getIdLocalExpedicao(), getNegOperacao().getTipoOperacao(), getNegOperacao().getDias(),
				getNegPedidoCapa().getEnviaEmail(), "",
				getNegPedidoCapa().getMotivoBonificacao(),
				getNegPedidoCapa().getObservacaoNfe(),
				getNegPedidoCapa().getIdEmpresaFatura(),
				getNegPedidoCapa().getNumeroVoucher(),
				getNegPedidoCapa().getValorVoucher(),
				getNegPedidoCapa().getValorVerba(),
				getNegPedidoCapa().getObservacaoVerba(),
				getNegPedidoCapa().getIdTipoVerba(),
				getNegPedidoCapa().getDescontoProgressivo()
			);
			
			// Bonificação percentual com ERP de origem SAP
			if (isCapaPersistidaComSucesso && getNegParametroSistema().getERPDeOrigem() == 3 && getNegOperacao().getTipoOperacao() == 5) {
				
				// Runs only after a successful insert, linking this header to the id of the chosen
				// order.
				getPerPedidoCapa().doAtualizarCapaComIdBonificacaoPercentualSap(this,getNegAtendimento(),getNegPedidoCapa().getNegPedidoEscolhido().getId(),getNegPedidoCapa().getIdPedido());				
			}
			
		} catch (Exception e) {
			// Errors are rethrown rather than swallowed, so doTotalizarPedido's handler reports
			// them.
			throw new RuntimeException(e);
		}
		
		return isCapaPersistidaComSucesso;
	}
	
	
	private void doInserirItem() {
		
		// Writes each snapshot item with line ids 1 to n in list order, using the stored quantity
		// and discount.
		if (listaItensAPersistir != null && listaItensAPersistir.size() > 0) {
			
			for (int i = 0; i < listaItensAPersistir.size(); i++) {
				
				ItemPedido itemPedido = listaItensAPersistir.get(i);		
				doPersistirItem(itemPedido.getNegPedidoItem(), itemPedido.getQuantidade(), itemPedido.getDescontoPercentual(), (i + 1));
				
			}					
			
		}
		
	}
	
	
    // Obtem os valores correspondentes as faixas digitadas
	private void getValoresFrete(String tipo) {
		
		try {
			
			// Price bands for the client and current price table; each row maps product ids to
			// price text.
			List<ContentValues> listaContent = getPerPedidoCapa().getListaDeFretePorFaixa(this,getNegCliente(),tipo,getNegTabelaDePreco().getId());
			ContentValues cvj;
			
			if (listaContent != null && listaContent.size() > 0) {
				
				if (listaGeralNegPedidoItem != null && listaGeralNegPedidoItem.size() > 0) {
					
					for (int i = 0; i < listaGeralNegPedidoItem.size(); i++) {
						
						for (int j = 0; j < listaContent.size(); j++) {
							
							cvj = listaContent.get(j);
							
							// The first row giving a positive price for the product wins; setting
							// j to the size ends the inner loop, and items with no positive price
							// keep their unit price.
							double valorUnit = srvFuncoes.converterStringToDouble(cvj.getAsString(listaGeralNegPedidoItem.get(i).getNegProduto().getId()));
						
							if (valorUnit > 0) {
								
								listaGeralNegPedidoItem.get(i).setValorUnitario(valorUnit);
								
								j = listaContent.size();
								
							}
							
						}
						
					}
								
				}					
				
			}			
			
		} catch (Exception e) {
			
		}
		
	}
	
	
	/**
	 * Numeric values are sent as text, with the product's weight, combo data, discount type and
	 * auxiliary quantity taken from the item.
	 */
	private void doPersistirItem(NegPedidoItem item, double itemQuantidade, double itemDescontoPerc, int idLinha) {
						
		getPedidoItem().inserirItem(getNegCliente(), item, getNegPedidoCapa().getIdPedido(),
			item.getNegProduto().getId(), item.getIdTabelaDePreco(), Double.toString(itemDescontoPerc).replace(",", "."), 
			itemQuantidade, Double.toString(item.getValorUnitario()).replace(",", "."), idLinha, item.getNegProduto().getPeso(), item.getCombo(),
			Double.toString(item.getPercCombo()).replace(",", "."),
			item.getTipoDesconto(),
			item.getQuantidadeAuxiliar()
		);
	
	}
	
	/**
	 * Optionally handles the sync record first, then deletes the stored order for this client and
	 * order id; errors are swallowed.
	 */
	private void doDeletarPedido(boolean gerenciarFlagPositivacao, boolean gerenciarSincronia) {
		
		try {
			
			if (gerenciarSincronia)
				doGerenciarExclusaoSincronia();
			
			getPerPedidoCapa().deletarPedido(this, getNegCliente(), getNegPedidoCapa().getIdPedido());

		} catch (Exception e) {

		}
		
	}
	
	/**
	 * Lazy creation shares one header DAO across save, update and delete.
	 */
	private PerPedidoCapa getPerPedidoCapa() {
		
		if (perPedidoCapa == null)
			perPedidoCapa = new PerPedidoCapa(this);
		
		return perPedidoCapa;
	}	
	
	/**
	 * Lazy creation shares one item DAO across all item inserts.
	 */
	private PerPedidoItem getPedidoItem() {
		
		if (perPedidoItem == null)
			perPedidoItem = new PerPedidoItem(this);
		
		return perPedidoItem;
	}
	
	/**
	 * Looks up the order's type 1 sync record to decide how a deletion reaches the sync queue.
	 */
	private void doGerenciarExclusaoSincronia() {
		
		PerSincronia perSincronia = new PerSincronia(this);
		
		NegSincronia negSincronia = new NegSincronia();
		negSincronia.setNegRota(getNegRota());
		negSincronia.setIdCliente(getNegCliente().getId());				
		negSincronia.setIdObjeto(getNegPedidoCapa().getIdPedido());
		negSincronia.setIdTipoObjeto(1);
		negSincronia.setIdStatus(1);
		negSincronia.setLabel(getNegCliente().getNomeFantasia()+" - Ped: "+getNegPedidoCapa().getIdPedido());
		
		// When the order was already sent, a type 2 record with company, client, today's date and
		// order id is queued. Otherwise the pending record is removed, so an unsent order is not
		// sent.
		boolean enviado = perSincronia.isRegistroEnviadoComSucesso(negSincronia);
		
		if (enviado) {
			
			String ws =
				
				getNegRota().getNegEmpresa().getCnpj() + ";" + 
				getNegCliente().getId() + ";" +
				srvFuncoes.retornarDataCurtaAtual() + ";" + 
				getNegPedidoCapa().getIdPedido();
			
			negSincronia.setWsString(ws);
			negSincronia.setIdTipoObjeto(2);
			
			perSincronia.doInserir(negSincronia);
			
		} else {				
		
			perSincronia.doExcluir(negSincronia);
			
		}
		
	}
	
	/**
	 * Stores the sync payload for the order as a pending type 1 record labelled with the client
	 * name and total.
	 */
	private void doPersistirPedido(int idPedido, String camposCapa, String camposItem, String valorPedido) {
		
		PerSincronia perSincronia = new PerSincronia(this);
		
		// Example: total text 0.00 converts to 0, so nothing is stored.
		if (idPedido > 0 && srvFuncoes.converterStringToDouble(valorPedido) > 0) {				
				
			NegSincronia negSincronia = new NegSincronia();
			negSincronia.setIdObjeto(idPedido);				
			negSincronia.setNegRota(getNegRota());
			negSincronia.setIdCliente(getNegCliente().getId());
			negSincronia.setIdTipoObjeto(1);
			negSincronia.setIdStatus(1);
			negSincronia.setWsRetorno("Envio Pendente");
			negSincronia.setWsString(camposCapa + camposItem);				
			negSincronia.setLabel(getNegCliente().getNomeFantasia()+" - R$ "+valorPedido);				
			
			// An existing record for the order is updated instead of being inserted a second time.
			NegSincronia negSincroniaBusca = perSincronia.getSincronia(negSincronia);				
			
			if (negSincroniaBusca == null)			
				perSincronia.doInserir(negSincronia);
			else 			
				perSincronia.doAtualizarRegistro(negSincronia);				
						
		}
		
	}
	
	/**
	 * Daily ADF rate: the route's rate divided by 30, used only when the route has a price table
	 * and a positive rate; a rate of 3 gives 0.1, otherwise 0.
	 */
	private double getAdicionalFinanceiro() {
		
		double adicionalFinanceiro = 0d;
		
		if (!getNegCliente().getNegRota().getTabelaDePreco().equals("") && getNegCliente().getNegRota().getAdicionalFinanceiro() > 0)
			adicionalFinanceiro = getNegCliente().getNegRota().getAdicionalFinanceiro() / 30;
		
		return adicionalFinanceiro;
	}

	// Calcula o frete
	private void doCalcularFrete(boolean isCalculaFrete) {
		
		// When enabled, adds running weight times running volume times the client's freight rate
		// on each call.
		if (isCalculaFrete)
			nPedTotFrete += nPedTotPeso * nPedTotVolume * getNegCliente().getFretePeso();
		
	}
	
	// Totaliza adf no valor total do pedido
	private void doSomarValorTotalAdf() {
		
		// ADF is added to the order total only when positive.
		if (nPedTotAdf > 0) 
			nPedTotPedido += nPedTotAdf;
		
	}
	
	
	// Calcula o seguro
	private void doCalcularSeguro(boolean isCalculaSeguro) {
		
		// When enabled, seguro is (total + frete) * rate / 100; a total of 100 with rate 2 gives
		// 2.
		if (getNegCliente().getAliquotaSeguro() > 0.0 && isCalculaSeguro)
			nPedTotSeguro = ((nPedTotPedido + nPedTotFrete) * getNegCliente().getAliquotaSeguro()) / 100;	
		
	}
	
	// Totaliza frete no valor total do pedido
	private void doSomarValorTotalFrete() {
		
		// Frete is added to the order total only when positive.
		if (nPedTotFrete > 0)
			nPedTotPedido += nPedTotFrete;
		
	}
	
	// Totaliza seguro no valor total do pedido
	private void doSomarValorTotalSeguro() {
		
		// Seguro is added to the order total only when positive.
		if (nPedTotSeguro > 0)
			nPedTotPedido += nPedTotSeguro;
		
	}	

}
