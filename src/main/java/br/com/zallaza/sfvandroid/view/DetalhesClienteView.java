/*
 * Displays a list of detail entries for the current customer inside the customer-service flow.
 * onCreate inflates the layout and wires the menu label to open a popup. It then calls
 * doIniciarView, which runs the parent setup, loads the list through perAtender and hides the
 * parent's search, detail, legend and list menu options. The back key returns to one of two
 * screens, depending on activityBack.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterViewDetalheCliente;
import br.com.zallaza.sfvandroid.classe.AtendimentoCliente;
import br.com.zallaza.sfvandroid.negocio.NegDetalheCliente;

import java.util.List;

public class DetalhesClienteView extends AtendimentoCliente implements PopupMenu.OnMenuItemClickListener {

    ListView lsvDetalhe = null;
    TextView txtMenu    = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laydetalhescliente);
        lsvDetalhe = (ListView)findViewById(R.id.lsvDetalhe);
        txtMenu    = (TextView)findViewById(R.id.txtMenu);
        txtMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUp(view);
            }
        });

        doIniciarView();
    }

    private void doIniciarView() {
        doIniciarViewPai();

        getInformacoes();
        setTitle("Detalhes Cliente");

        setOcultarMenuBuscar(true);
        setOcultarMenuDetalhar(true);

        setOcultarMenuLegenda(true);
        setOcultarMenuListar(true);
    }

    private void getInformacoes() {
        // The customer is passed together with the ERP of origin from the system parameters when
        // the details are requested.
        List<NegDetalheCliente> lista = perAtender.getDetalheCliente(getNegCliente(), getNegParametroSistema().getERPDeOrigem());
        // A null or empty result leaves the ListView without an adapter, so the list shows
        // nothing.
        if(lista != null && lista.size() > 0) {
            AdapterViewDetalheCliente adapter = new AdapterViewDetalheCliente(DetalhesClienteView.this, lista);
            lsvDetalhe.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // activityBack 0 goes back to AtenderView and any other value goes to BuscaClienteView; in
        // both cases this activity finishes.
        if(activityBack == 0) {
            Intent intent = new Intent(DetalhesClienteView.this, AtenderView.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(DetalhesClienteView.this, BuscaClienteView.class);
            startActivity(intent);
            finish();
        }
    }
}
