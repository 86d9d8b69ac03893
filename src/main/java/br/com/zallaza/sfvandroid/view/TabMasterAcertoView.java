/*
 * Hosts three settlement screens, Geral, Historico and Pedidos, as tabs, each running its own
 * activity from an Intent. Geral is selected at start, and Back goes to MenuProntaEntregaView.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class TabMasterAcertoView extends TabActivity implements TabHost.TabContentFactory, TabHost.OnTabChangeListener  {

	TabHost tbHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setTabHost();
	}
	
	private void setTabHost(){
		tbHost = getTabHost();
		tbHost.setOnTabChangedListener(this);

		TabHost.TabSpec tab0 = tbHost.newTabSpec("tab0");
		tab0.setIndicator("Geral");
		tab0.setContent(new Intent(this, AcertoGeralView.class));
		tbHost.addTab(tab0);

		TabHost.TabSpec tab1 = tbHost.newTabSpec("tab1");
		tab1.setIndicator("Historico");
		tab1.setContent(new Intent(this, AcertoHistoricoView.class));
		tbHost.addTab(tab1);
		
		TabHost.TabSpec tab2 = tbHost.newTabSpec("tab2");
		tab2.setIndicator("Pedidos");
		tab2.setContent(new Intent(this, AcertoPedidoView.class));
		tbHost.addTab(tab2);
		
		tbHost.setCurrentTab(0);
	}
	
	public TabHost getTabHost() {
		return super.getTabHost();
	}

	@Override
	public View createTabContent(String tag) {
		// Each tab gets its content from an Intent, so this factory is never passed to setContent.
		return null;
	}

	@Override
	public void onBackPressed() {
		// Finishing after starting the menu keeps this tab host off the back stack.
		startActivity(new Intent(TabMasterAcertoView.this,MenuProntaEntregaView.class));
		finish();
	}

	@Override
	public void onTabChanged(String tabId) {}
}
