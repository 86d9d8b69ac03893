/*
 * Settlement summary in three tabs, Geral, Cliente and Detalhe, each running its own activity. The
 * host, the current tab tag and a flag are static, so a child screen can call mudarTab to open
 * Detalhe for a chosen settlement.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import br.com.zallaza.sfvandroid.negocio.NegAcerto;

@SuppressWarnings("deprecation")
public class TabMasterResumoAcertoView extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory  {
	static TabHost tbHost;
	
	/**
	 * Reset to 0 by every tab change and set to 1 at the end of mudarTab.
	 */
	static int id = 0;	
	static String tabAtual;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		tbHost = getTabHost();
		tbHost.setOnTabChangedListener(this);

		TabHost.TabSpec tab0 = tbHost.newTabSpec("tab0");
		tab0.setIndicator("Geral");
		tab0.setContent(new Intent(this, ResumoAcertoGeralView.class));
		tbHost.addTab(tab0);

		TabHost.TabSpec tab1 = tbHost.newTabSpec("tab1");
		tab1.setIndicator("Cliente");
		tab1.setContent(new Intent(this, ResumoAcertoClienteView.class));
		tbHost.addTab(tab1);
		
		TabHost.TabSpec tab2 = tbHost.newTabSpec("tab2");
		tab2.setIndicator("Detalhe");
		tab2.setContent(new Intent(this, ResumoAcertoDetalheView.class));
		tbHost.addTab(tab2);
		
		tbHost.setCurrentTab(0);
	}
	
	public TabHost getTabHost() {
		return super.getTabHost();
	}

	@Override
	public View createTabContent(String tag) {
		return null;
	}

	@Override
	public void onTabChanged(String tabId) {
		tabAtual = tabId;
		// Clearing here means any tab change, including the one mudarTab causes, resets the flag.
		id=0;
	}
	
	/**
	 * Acts only while Cliente is the current tab. The switch comes first so the Detalhe activity
	 * is started before its content is built from negAcerto. id is set last because the switch
	 * fires onTabChanged, which resets id to 0.
	 */
	public static void mudarTab(NegAcerto negAcerto){
		if(tabAtual.equals("tab1")){
			tbHost.setCurrentTabByTag("tab2");
			ResumoAcertoDetalheView.doCriarConteudo(negAcerto);

			id = 1;
		}
	}
}
