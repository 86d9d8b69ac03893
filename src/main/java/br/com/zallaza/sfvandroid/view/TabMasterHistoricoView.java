/*
 * Shows a client's history in four tabs, Produto, Visitas, Pedido and Detalhe, titled with the
 * static cliente value. Child screens call the static mudarTab to step forward one tab at a time.
 * Selecting Visitas clears the shared negHistorico, whether the user taps it or mudarTab selects
 * it.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import br.com.zallaza.sfvandroid.negocio.NegHistorico;

@SuppressWarnings("deprecation")
public class TabMasterHistoricoView extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory  {
	/**
	 * Static so mudarTab can switch tabs without an instance; it holds the most recently created
	 * host.
	 */
	static TabHost tbHost;
	
	public static String cliente="";
	/**
	 * Shared with child screens and reset to null whenever Visitas becomes the current tab.
	 */
	public static NegHistorico negHistorico = null;
	static String tabAtual;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		tbHost = getTabHost();
		// Registered before any tab is added, so the first tab's selection also sets tabAtual.
		tbHost.setOnTabChangedListener(this);

		TabHost.TabSpec tab0 = tbHost.newTabSpec("tab0");
		tab0.setIndicator("Produto");
		tab0.setContent(new Intent(this, HistoricoPedidoProdutoView.class));
		tbHost.addTab(tab0);

		TabHost.TabSpec tab1 = tbHost.newTabSpec("tab1");
		tab1.setIndicator("Visitas");
		tab1.setContent(new Intent(this, HistoricoAtendimentosView.class));
		tbHost.addTab(tab1);

		TabHost.TabSpec tab2 = tbHost.newTabSpec("tab2");
		tab2.setIndicator("Pedido");
		tab2.setContent(new Intent(this, HistoricoPedidoGeralView.class));
		tbHost.addTab(tab2);

		TabHost.TabSpec tab3 = tbHost.newTabSpec("tab3");
		tab3.setIndicator("Detalhe");
		tab3.setContent(new Intent(this, HistoricoPedidoDetalheView.class));
		tbHost.addTab(tab3);


		tbHost.setCurrentTab(0);
		
		this.setTitle(cliente);
	}
	
	@Override
	public View createTabContent(String tag) {
		return null;
	}

	@Override
	public void onTabChanged(String tabId) {
		tabAtual = tabId;
		if(tabId.equals("tab1"))
			negHistorico = null;
	}
	
	/**
	 * Advances in the order tab0 to tab1 to tab2 to tab3, and does nothing once Detalhe is shown.
	 * For example, calling it from Produto selects Visitas, which through onTabChanged sets
	 * negHistorico to null.
	 */
	public static void mudarTab(){
		if(tabAtual.equals("tab0")){
			tbHost.setCurrentTabByTag("tab1");
		}
		else if(tabAtual.equals("tab1")){
			tbHost.setCurrentTabByTag("tab2");
		}
		else if(tabAtual.equals("tab2")){
			tbHost.setCurrentTabByTag("tab3");
		}
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(TabMasterHistoricoView.this,MenuClienteView.class));
		finish();
	}
	
}
