/*
 * An Android screen for finding products to add to an order: the user picks a search kind
 * (description or code), types text and presses search, and the matches fill a list.
 * getListaDeProdutos picks one of four data sources from CommonView flags, and for ERP origin 3
 * with results it hands the list to a ThreadMonitor instead of setting the adapter itself. Tapping
 * a row stores it as the selected item and highlights it. Going back copies that selection into
 * PedidoItemView's static field, and if btnFixar is checked and the text is non-empty, it keeps
 * the search in static fields that the next visit restores.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.AdapterViewPedidoItem;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.classe.ThreadMonitor;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerBuscaProduto;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The getters used below, such as getNegCliente, getNegOperacao and getNegTabelaDePreco, come from
 * CommonView.
 */
public class BuscaProdutoView extends CommonView {

	/**
	 * When checked, changing the search type keeps the typed text, and a non-empty search is
	 * remembered on back.
	 */
	ToggleButton btnFixar = null;
	
	Button btnBuscar = null;
	Spinner spnTipoBusca = null;
	EditText edtBuscar = null;
	ListView lsvPadrao = null;
	
	/**
	 * Column to search: "DESCRICAO" or "_id". It stays null until the spinner reports a selection.
	 */
	String tipoBusca = null;
	
	//Flag responsável por identificar a quantidade de itens escondidos pela ListView.
	// hiddenFields recebe o primeiro item visivel na lista, ou seja
	// se houver oito itens na lista e hiddenFields for igual a 1 o primeiro
	// item visivel é o 1, ou seja, o item na posição zero esta oculto
	int hiddenFields = 0;
	
	/**
	 * Static, so they outlive this activity after finish(); an empty text means no saved search
	 * and -1 means no saved spinner position.
	 */
	private static String tempBuscaTexto = "";
	private static int tempBuscaSpinner = -1;
	
	/**
	 * Comma-separated quoted ids of products already in the order, e.g. "'10', '25'"; only the
	 * default search path receives it.
	 */
	String notInDeProdutosJaLancados = "";
	/**
	 * Holds the tapped row and also carries the search filters into getListaDeProdutos; it is
	 * reset to null after each search.
	 */
	NegPedidoItem negPedidoItemSelecionado = null;
	
	PerPedidoItem perPedidoItem = null;
	/**
	 * One to two decimals, e.g. 5 gives "5.0" and 3.456 gives "3.46".
	 */
	DecimalFormat df3 = new DecimalFormat("#0.0#");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laybuscaproduto);
		
		btnBuscar = (Button) findViewById(R.id.btnBuscar);
		lsvPadrao = (ListView) findViewById(R.id.lvResultadoBuscaProduto);
		spnTipoBusca = (Spinner) findViewById(R.id.cbTipoBuscaProduto);
		edtBuscar = (EditText) findViewById(R.id.txtBuscaProduto);
		
		btnFixar = (ToggleButton) findViewById(R.id.btnFixar);
		
		btnBuscar.setOnClickListener(v->doBuscar());
		
		spnTipoBusca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> spTipoBusca, View view,
					int posicao, long id) {
				doSelecionarTipoDeBusca(spTipoBusca, posicao);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		lsvPadrao.setOnItemClickListener((lv,item,posicao,id)->doSelecionarItem(lv,posicao));
		
		// Returning false reports the long press as not consumed.
		lsvPadrao.setOnItemLongClickListener((lv,item,posicao,id)->{
			doLongSelecionarItem(lv, posicao);
			return false;
		});
		
		lsvPadrao.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Kept so adapter positions can be turned into child-view indexes in
				// doColorirLinhaSelecionada.
				hiddenFields = firstVisibleItem;
			}
		});
		
		doIniciarView();
	}
	
	private void doBuscar() {
		// tipoBusca comes from the spinner and the price table from the current context.
		getListaDeProdutos(tipoBusca,edtBuscar.getText().toString(),getNegTabelaDePreco().getId());
		
	}
	
	private void doLongSelecionarItem(AdapterView<?> l,int posicao) {
		if (posicao > -1) {
			this.negPedidoItemSelecionado = (NegPedidoItem) l.getItemAtPosition(posicao);
			doShowInformacaoItem();
			doColorirLinhaSelecionada(l, posicao);
		} else {
			this.negPedidoItemSelecionado = null;
		}
	}
	
	private void doShowInformacaoItem() {
		try {
			srvFuncoes.mensagem(this, "Item Selecionado:",
					"" + negPedidoItemSelecionado.getNegProduto().getDescricao()
							+ "\nUNIDADE: "
							+ negPedidoItemSelecionado.getNegProduto()
									.getUnidade()
							+ "\nMARCA  : "
							+ negPedidoItemSelecionado.getNegProduto()
									.getIdMarca()
							+ "-"
							+ negPedidoItemSelecionado.getNegProduto()
									.getNomeMarca()
							+ "\nEMBAL  : "
							+ negPedidoItemSelecionado.getNegProduto()
									.getIdEmbalagem()
							+ "-"
							+ negPedidoItemSelecionado.getNegProduto()
									.getNomeEmbalagem()
							+ "\nTABELA : "
							+ getNegTabelaDePreco().getId()
							+ "\nVALOR  : "
							+ df3.format(negPedidoItemSelecionado
									.getValorUnitario())
									+ "\nREFERENCIA : "
									+ negPedidoItemSelecionado.getNegProduto()
											.getReferencia()
									+ "\nFATOR CAIXA: "
									+ negPedidoItemSelecionado.getNegProduto()
											.getFatorCaixa()
									+ "\n\nEAN: "
									+ negPedidoItemSelecionado.getNegProduto()
											.getCodigoEan() + "\n",
					"OK");

		} catch (Exception e) {
		}
	}
	
	public void doLimparSelecao(AdapterView<?> l) {
		try {
			if (l != null && l.getCount() > 0) {
				for (int i = 0; i < l.getCount(); i++) {
					l.getChildAt(i).setBackgroundColor(
							getResources().getColor(
									android.R.color.white));
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void doColorirLinhaSelecionada(AdapterView<?> l,int posicao) {
		try {
			// Child views are counted from the first visible row, e.g. position 7 with
			// hiddenFields 3 is child 4; an out-of-range child ends in the swallowed exception.
			int posicaoAtual = (posicao - hiddenFields);
			l.getChildAt(posicaoAtual).setBackgroundColor(
					getResources().getColor(
							android.R.color.darker_gray));
		} catch (Exception e) {
		}
	}
	
	private void doSelecionarItem(AdapterView<?> l,int posicao) {
		if (posicao > -1) {
			// Also set in onBackPressed, so PedidoItemView gets "busca" on either path.
			PedidoItemView.origemBusca = "busca";

			negPedidoItemSelecionado = (NegPedidoItem) l
					.getItemAtPosition(posicao);
			
			// Limpar todas as linhas selecionadas caso existam;
			doLimparSelecao(l);
			// Colore o item selecionado;
			doColorirLinhaSelecionada(l, posicao);
		} else {
			negPedidoItemSelecionado = null;
		}
	}
	
	private void doIniciarView() {

		// The spinner adapter must exist before doVerificarUltimaBusca restores its saved
		// position.
		getListaDeTiposDeBusca();
		doVerificarUltimaBusca();

		setTitle("Localização De Produtos");
		// Built once per creation from the order's current items, so it is already filled before
		// the first search.
		getNotInDosProdutosJaLancados();
		
		Toast msg = Toast.makeText(this, 
		"Os produtos lançados não serão listados!", Toast.LENGTH_LONG);
		msg.show();
	}
	
	private void doSelecionarTipoDeBusca(AdapterView<?> spTipoBusca, int posicao) {
		if (posicao > -1) {
			// Unless fixed, switching the search type clears the text.
			if (!btnFixar.isChecked())
				edtBuscar.setText("");

			// Compared with the literal labels from getListaDeTiposDeBusca; any other label leaves
			// tipoBusca unchanged.
			if (spTipoBusca.getItemAtPosition(posicao).toString()
					.equals("Descrição"))
				tipoBusca = "DESCRICAO";

			if (spTipoBusca.getItemAtPosition(posicao).toString()
					.equals("Codigo"))
				tipoBusca = "_id";
		}
	}
	
	private void doVerificarUltimaBusca() {
		// A saved search turns the toggle back on, so the restored text is kept when the type
		// changes.
		if (!tempBuscaTexto.equals("")) {
			btnFixar.setChecked(true);
			srvFuncoes.setSpinnerSelection(spnTipoBusca, tempBuscaSpinner);
			edtBuscar.setText(tempBuscaTexto);
		} else
			btnFixar.setChecked(false);

	}
	
	private void getNotInDosProdutosJaLancados() {
		try {
			// Reads the order items from PedidoCapaView's static adapter; if it is null, the
			// exclusion string stays empty.
			PedidoItemAdapter adapterPedido = PedidoCapaView.adapterPedidoItem;

			if (adapterPedido != null) {

				for (int i = 0; i < adapterPedido.getItemCount(); i++) {

					NegPedidoItem itemJaLancado = adapterPedido.getItem(i);
					// The first id gets no leading comma.
					if (notInDeProdutosJaLancados.length() == 0)
						notInDeProdutosJaLancados = "'"
								+ itemJaLancado.getNegProduto().getId() + "'";
					else
						notInDeProdutosJaLancados = notInDeProdutosJaLancados
								+ ", '"
								+ itemJaLancado.getNegProduto().getId() + "'";
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void onBackPressed() {
		PedidoItemView.origemBusca = "busca";
		// Runs before starting PedidoItemView, so the static fields are set when it opens;
		// finish() then removes this screen.
		doFixarInformacoes();
		startActivity(new Intent(this, PedidoItemView.class));
		finish();
	}
	
	private void doFixarInformacoes() {
		// Both branches hand over the same selection; they differ only in whether the search is
		// remembered. The selection is null unless a row was tapped after the last search.
		if (!edtBuscar.getText().toString().equals("")
				&& btnFixar.isChecked()) {

			tempBuscaTexto = edtBuscar.getText().toString();
			tempBuscaSpinner = spnTipoBusca.getSelectedItemPosition();

			PedidoItemView.negPedidoItem = negPedidoItemSelecionado;

		} else {
			tempBuscaTexto = "";
			tempBuscaSpinner = -1;
			PedidoItemView.negPedidoItem = negPedidoItemSelecionado;
		}
	}
	
	public void getListaDeProdutos(String tpBusca, String valorBusca,
			String tabelaId) {

		PerBuscaProduto perBuscaProduto = new PerBuscaProduto(this); 
		List<NegPedidoItem> lista =null;

		// When nothing is selected, a new item is created to carry the order, price table and
		// client into the search.
		if (negPedidoItemSelecionado == null)
			negPedidoItemSelecionado = new NegPedidoItem();

		negPedidoItemSelecionado
				.setIdPedido(getNegPedidoCapa().getIdPedido());
		negPedidoItemSelecionado.setIdTabelaDePreco(getNegTabelaDePreco().getId());
		negPedidoItemSelecionado.setNegCliente(getNegCliente());
		// Quantity and discount are set to -1 before every search.
		negPedidoItemSelecionado.setQuantidade(-1);
		negPedidoItemSelecionado.setDesconto(-1);

		boolean ordenarPorEmbalagem = false;
		// ERP origin 3 (the SAP case named below) orders by packaging and later takes the threaded
		// price path.
		if (getNegParametroSistema().getERPDeOrigem() == 3)
			ordenarPorEmbalagem = true;
		
		boolean trocaFatorCaixa = false;
		// Both the system flag and operation type 3 are required.
		if (getNegParametroSistema().isPrecoTrocaFatorCaixa() && getNegOperacao().getTipoOperacao()==3)
			trocaFatorCaixa = true;
		
		// Checked in order: isValidaEstValidaDev, then manifest, then last order, then the default
		// PerBuscaProduto query. The first and third call the same method and differ only in the
		// true/false argument. The first three exclude PedidoItemView.idsProdutosListados, while
		// the default excludes notInDeProdutosJaLancados.
		if (isValidaEstValidaDev()) {
			lista = getPerPedidoItem().getBuscaNegPedidoItemUltimoPedido(this,negPedidoItemSelecionado, tpBusca, valorBusca,
					PedidoItemView.idsProdutosListados,ordenarPorEmbalagem,
					getNegCliente().getNegRota().getRegraLimiteDeDesconto(),getNegParametroSistema(),
					getNegCliente().getPercentualFlexivelEmp(),
					getNegOperacao().getPercentualAcrescimo(),
					getHistoricoUltimoPedido(), true, trocaFatorCaixa);
		} else {
			if (isBuscaProdutosManifesto()) {
				lista = getPerPedidoItem().getBuscaNegPedidoItemManifesto(this,
						negPedidoItemSelecionado, tpBusca, valorBusca,
						PedidoItemView.idsProdutosListados, ordenarPorEmbalagem, 
						getNegCliente().getNegRota().getRegraLimiteDeDesconto(),
						getNegParametroSistema(), getNegCliente().getPercentualFlexivelEmp(), 
						getNegOperacao().getPercentualAcrescimo(),trocaFatorCaixa);
			} else {
				if (isBuscaProdutosUltimoPedido()) {
					lista = getPerPedidoItem().getBuscaNegPedidoItemUltimoPedido(this,negPedidoItemSelecionado, tpBusca, valorBusca,
							PedidoItemView.idsProdutosListados,ordenarPorEmbalagem,
							getNegCliente().getNegRota().getRegraLimiteDeDesconto(),getNegParametroSistema(),
							getNegCliente().getPercentualFlexivelEmp(),
									getNegOperacao().getPercentualAcrescimo(),
									getHistoricoUltimoPedido(), false, trocaFatorCaixa);
				} else {
					
					lista = perBuscaProduto.getBuscaNegPedidoItem(
							negPedidoItemSelecionado, 
							tpBusca,
							valorBusca,
							notInDeProdutosJaLancados,
							ordenarPorEmbalagem,
							getNegParametroSistema().isUtilizaProntaEntrega(),
							getNegRota().getOrdenaProdutosPorCodigo(),
							getNegParametroSistema(),
							getNegCliente(),
							getNegOperacao().getPercentualAcrescimo(),trocaFatorCaixa);
				}
			}
		}
		
		// Se a lista é diferente de vazio e o ERP é o SAP calcular preços
		if (getNegParametroSistema().getERPDeOrigem() == 3
				&& lista != null && lista.size() > 0) {
			// Reset here because setListViewAdapter, which normally does it, is skipped.
			doCalcularPrecosSap(lista);
			negPedidoItemSelecionado = null;
		} else
			setListViewAdapter(lista);
	}
	
	private void setListViewAdapter(List<NegPedidoItem> lista){
		
		// A null or empty result clears the list rather than keeping old rows.
		if (lista != null && lista.size() > 0) {
			
			AdapterViewPedidoItem adapter = new AdapterViewPedidoItem(this,lista,
					getNegParametroSistema().isAplicaDescontoImposto());
			lsvPadrao.setAdapter(adapter);
			
		} else {
			lsvPadrao.setAdapter(null);
		}
		// Each new result starts with no selection, so back without a tap passes null on.
		negPedidoItemSelecionado = null;
	}
	
	/**
	 * On this path setListViewAdapter is not called; the list view goes to ThreadMonitor, and
	 * the caller resets negPedidoItemSelecionado. Failures to start are swallowed.
	 */
	private void doCalcularPrecosSap(List<NegPedidoItem> lista) {
		try {

			ThreadMonitor threadMonitor = new ThreadMonitor(this,
					getNegOperacao(), getNegTabelaDePreco(), lsvPadrao, lista,
					5);
			threadMonitor.start();

		} catch (Exception e) {
		}
	}
	
	public void getListaDeTiposDeBusca() {
		// These labels must match the strings compared in doSelecionarTipoDeBusca.
		List<String> lista = new ArrayList<String>();
		lista.add("Descrição");
		lista.add("Codigo");

		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(
				this, lista, false);
		spnTipoBusca.setAdapter(adapter);
	}
	
	private String getHistoricoUltimoPedido() {
		// Fetches the last order code for the current client, used by both last-order search
		// paths.
		return getPerPedidoItem().getCodigoUltimoPedido(getNegCliente());
	}
	
	private PerPedidoItem getPerPedidoItem(){
		// Created lazily, once per activity instance, and reused across searches.
		if(perPedidoItem==null)
			perPedidoItem = new PerPedidoItem(this);
		return perPedidoItem;
	}
}
