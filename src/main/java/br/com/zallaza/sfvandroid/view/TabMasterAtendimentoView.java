/*
 * Shows a client's history in two tabs, Pedidos and Itens, titled with the static cliente value.
 * The host and the current tab tag are kept static so child screens can call mudarTab to move from
 * Pedidos to Itens.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import br.com.zallaza.sfvandroid.negocio.NegHistorico;

@SuppressWarnings("deprecation")
public class TabMasterAtendimentoView extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory  {
	/**
	 * Static so the static mudarTab can reach it; it holds whichever host was created last.
	 */
	static TabHost tbHost;
	
	/**
	 * Read only in onCreate for the title, so it must be assigned before this activity is
	 * launched.
	 */
	public static String cliente="";
	public static NegHistorico negHistorico = null;
	static String tabAtual;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		tbHost = getTabHost();
		// The listener is registered before tabs are added, so the host's first selection also
		// records tabAtual.
		tbHost.setOnTabChangedListener(this);

		TabHost.TabSpec tab0 = tbHost.newTabSpec("tab0");
		tab0.setIndicator("Pedidos");
		tab0.setContent(new Intent(this, HistoricoDirectCapa.class));
		tbHost.addTab(tab0);

		TabHost.TabSpec tab1 = tbHost.newTabSpec("tab1");
		tab1.setIndicator("Itens");
		tab1.setContent(new Intent(this, HistoricoDirectItens.class));
		tbHost.addTab(tab1);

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
			TabMasterHistoricoView.negHistorico = null;
	}
	
	/**
	 * Moves only from Pedidos to Itens; on any other tab the call does nothing.
	 */
	public static void mudarTab(){
		if(tabAtual.equals("tab0")){
			tbHost.setCurrentTabByTag("tab1");
		}
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(TabMasterAtendimentoView.this,MenuClienteView.class));
		finish();
	}
	
}
