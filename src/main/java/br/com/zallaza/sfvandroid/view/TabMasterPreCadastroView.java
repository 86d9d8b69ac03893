/*
 * Customer pre-registration form split across six tabs: Geral, Endereço, Comercial, Foto, Pesquisa
 * and Perfil. Each tab runs its own activity from an Intent. The host adds the tabs, selects Geral
 * and sets the Pré-Cadastro title; Back goes to MenuCadastrosView and finishes this host.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class TabMasterPreCadastroView extends TabActivity
                                            		implements	TabHost.OnTabChangeListener,
																TabHost.TabContentFactory
{

    TabHost tabHost;
	/**
	 * One field per tab spec, assigned once in doAdicionarTabs.
	 */
	TabHost.TabSpec	tab0,
			tab1,
			tab2,
			tab3,
			tab4,
			tab5;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.doIniciarView();
	}

	private void doIniciarView()
	{
	    // Tabs are added before the title is set.
	    this.doAdicionarTabs();
        this.setTitle("Pré-Cadastro");
    }

    private void doAdicionarTabs()
    {
        // An exception stops the adding at that point and is discarded. Only the tabs added before
        // the failure remain, and the title is still set.
        try
        {
            tabHost = getTabHost();
            tabHost.setOnTabChangedListener(this);

            tab0 = tabHost.newTabSpec("tab0");
            tab0.setIndicator("Geral");
            tab0.setContent(new Intent(this, PreCadastroGeralView.class));
            tabHost.addTab(tab0);

            tab1 = tabHost.newTabSpec("tab1");
            tab1.setIndicator("Endereço");
            tab1.setContent(new Intent(this, PreCadastroEnderecoView.class));
            tabHost.addTab(tab1);

            tab2 = tabHost.newTabSpec("tab2");
            tab2.setIndicator("Comercial");
            tab2.setContent(new Intent(this, PreCadastroComercialView.class));
            tabHost.addTab(tab2);

            tab3 = tabHost.newTabSpec("tab3");
            tab3.setIndicator("Foto");
            tab3.setContent(new Intent(this, PreCadastroFotoView.class));
            tabHost.addTab(tab3);

            tab4 = tabHost.newTabSpec("tab4");
            tab4.setIndicator("Pesquisa");
            tab4.setContent(new Intent(this, PesquisaView.class));
            tabHost.addTab(tab4);

            tab5 = tabHost.newTabSpec("tab5");
            tab5.setIndicator("Perfil");
            tab5.setContent(new Intent(this, PreCadastroPerfilView.class));
            tabHost.addTab(tab5);

            // Tab indices follow the order of addTab calls, so index 0 is Geral.
            tabHost.setCurrentTab(0);
        }
        catch(Exception e){}
    }

	@Override
	public void onBackPressed() {
		// Finishing after starting the menu keeps this tab host off the back stack.
		startActivity(new Intent(this,MenuCadastrosView.class));
		finish();
	}

	@Override
	public View createTabContent(String tag) {return null;}

	@Override
	public void onTabChanged(String tabId) {}
}
