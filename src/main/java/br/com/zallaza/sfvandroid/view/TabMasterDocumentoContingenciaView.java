/*
 * Builds the NFC-e contingency screen as a tab host with a Pedidos tab and a Log tab, each backed
 * by its own activity. Tabs are added first and the title is set afterwards. Back returns to
 * MenuPrincipalView and closes this host.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class TabMasterDocumentoContingenciaView extends TabActivity
														implements	TabHost.OnTabChangeListener,
                                                                    TabHost.TabContentFactory
{

    TabHost tabHost;
    /**
     * Kept as fields, although each one is only used while the tabs are being built.
     */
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
        setTitle("Gerador NFC-e");
    }

    private void doAdicionarTabs()
    {
        // An exception while building discards it and leaves whatever tabs were already added, or
        // none at all.
        try
        {
            tabHost = getTabHost();
            tabHost.setOnTabChangedListener(this);

            tab0 = tabHost.newTabSpec("tab0");
            tab0.setIndicator("Pedidos");
            tab0.setContent(new Intent(this, DocumentoFiscalContingencia.class));
            tabHost.addTab(tab0);

            tab1 = tabHost.newTabSpec("tab1");
            tab1.setIndicator("Log");
            tab1.setContent(new Intent(this, DocumentoFiscalLogContingenciaView.class));
            tabHost.addTab(tab1);

            // Selecting index 0 opens Pedidos because tabs are indexed in the order they were
            // added.
            tabHost.setCurrentTab(0);
        }
        catch(Exception e){}
    }

    @Override
    public void onBackPressed() {
        // Finishing after starting the menu keeps this tab host off the back stack.
        startActivity(new Intent(this,MenuPrincipalView.class));
        finish();
    }

    @Override
    public View createTabContent(String tag) {return null;}

    @Override
    public void onTabChanged(String tabId) {}
}
