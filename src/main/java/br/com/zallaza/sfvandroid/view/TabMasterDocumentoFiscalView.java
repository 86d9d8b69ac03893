/*
 * Tab host for generating fiscal documents, with a Pedidos tab and a Log tab, each running its own
 * activity. The title depends on the document type stored statically in MenuProntaEntregaView, so
 * that value must be set before this host starts. Back leads to MenuClienteView.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;

@SuppressWarnings("deprecation")
public class TabMasterDocumentoFiscalView extends TabActivity
                                            		implements	TabHost.OnTabChangeListener,
																TabHost.TabContentFactory
{

    TabHost tabHost;
	TabHost.TabSpec	tab0,
			tab1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.doIniciarView();
	}

	private void doIniciarView()
	{
	    this.doAdicionarTabs();
        this.setTitleModulo();
    }

    private void setTitleModulo()
    {
        // Any value other than TIPO_DANFE, including the default, gives the NFC-e title.
        if(MenuProntaEntregaView.tipoDocumentoFiscal == NegDocumentoFiscal.TIPO_DANFE)
            setTitle("Gerador DANFE");
        else
            setTitle("Gerador NFC-e");
    }

    private void doAdicionarTabs()
    {
        // An exception while adding tabs is discarded; the title is still set afterwards.
        try
        {
            tabHost = getTabHost();
            tabHost.setOnTabChangedListener(this);

            tab0 = tabHost.newTabSpec("tab0");
            tab0.setIndicator("Pedidos");
            tab0.setContent(new Intent(this, DocumentoFiscalGeralView.class));
            tabHost.addTab(tab0);

            tab1 = tabHost.newTabSpec("tab1");
            tab1.setIndicator("Log");
            tab1.setContent(new Intent(this, DocumentoFiscalLogView.class));
            tabHost.addTab(tab1);

            // Index 0 is Pedidos, the first tab added.
            tabHost.setCurrentTab(0);
        }
        catch(Exception e){}
    }

	@Override
	public void onBackPressed() {
		// Finishing after starting the menu keeps this tab host off the back stack.
		startActivity(new Intent(this,MenuClienteView.class));
		finish();
	}

	@Override
	public View createTabContent(String tag) {return null;}

	@Override
	public void onTabChanged(String tabId) {}
}
