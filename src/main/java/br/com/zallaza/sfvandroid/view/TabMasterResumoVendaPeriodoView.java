/*
 * Shows the period sales summary as four tabs (Geral, Produto, Pedido, Detalhe), each backed by
 * its own activity Intent under the tags tab0 to tab3. The host and the last selected tag are kept
 * in static fields. This lets the static mudarTab, which is called without an instance, switch
 * from the Pedido tab to the Detalhe tab and ask the detail activity to rebuild its content. Back
 * navigation goes to the summaries menu.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import br.com.zallaza.sfvandroid.negocio.NegRota;

@SuppressWarnings("deprecation")
public class TabMasterResumoVendaPeriodoView extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

    /**
     * These are static so that mudarTab can reach them, and they refer to the most recently
     * created instance's host.
     */
    static TabHost tbHost;
    static String tabAtual;
    static NegRota negRota = null;

    public TabMasterResumoVendaPeriodoView() {
        super();
        TabMasterResumoVendaView.negRota = InicialView.negRota;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbHost = getTabHost();
        tbHost.setOnTabChangedListener(this);

        TabHost.TabSpec tab01 = tbHost.newTabSpec("tab0").setIndicator("Geral");
        tab01.setContent(new Intent(this, ResumoVendaGeralPeriodoView.class));
        tbHost.addTab(tab01);

        TabHost.TabSpec tab02 = tbHost.newTabSpec("tab1").setIndicator("Produto");
        tab02.setContent(new Intent(this, ResumoVendaProdutoPeriodoView.class));
        tbHost.addTab(tab02);

        TabHost.TabSpec tab03 = tbHost.newTabSpec("tab2").setIndicator("Pedido");
        tab03.setContent(new Intent(this, ResumoVendaPedidoPeriodoView.class));
        tbHost.addTab(tab03);

        TabHost.TabSpec tab04 = tbHost.newTabSpec("tab3").setIndicator("Detalhe");
        tab04.setContent(new Intent(this, ResumoVendaDetalhePeriodoView.class));
        tbHost.addTab(tab04);
        tbHost.setCurrentTab(0);
    }

    @Override
    public TabHost getTabHost() {
        TabHost tbHost = super.getTabHost();
        return tbHost;
    }

    @Override
    public View createTabContent(String tag) {
        return null;
    }

    @Override
    public void onTabChanged(String tabId) {

        // The Detalhe tab keeps whatever title it already has, and every other tab resets it.
        if (!tabId.equals("tab3"))
            this.setTitle("Resumo de Vendas");

        tabAtual = tabId;
    }

    public static void mudarTab() {

        // This acts only when the Pedido tab is current. tabAtual must already have been set by
        // onTabChanged, or this call throws.
        if (tabAtual.equals("tab2")) {
            tbHost.setCurrentTabByTag("tab3");
            ResumoVendaDetalhePeriodoView.doCriaConteudo(TabMasterResumoVendaPeriodoView.negRota);
        }

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MenuResumosView.class));
        finish();
    }

}
