/*
 * Lists the current client's attendance history and passes the tapped record to the history tab
 * host. It does this by setting the static TabMasterHistoricoView.negHistorico and switching tabs.
 * Each resume sets the title and reloads the list from PerHistorico. The "Busca Pedidos" menu item
 * runs TaskBuscaPedidosHistorico with the route and client, and the task's completion callback
 * reloads the list. Back navigation depends on the string stored as the history call origin.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewHsAtendimentos;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.TaskBuscaPedidosHistorico;
import br.com.zallaza.sfvandroid.negocio.NegHistorico;
import br.com.zallaza.sfvandroid.persistencia.PerHistorico;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class HistoricoAtendimentosView extends CommonView implements ITaskDelegate {

    /**
     * Item id of "Busca Pedidos"; onMenuItemSelected switches on it.
     */
    private static final int LISTA_PEDIDOS = 0;
    ListView lsvHistoricoAtendimento = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabhsatendimento);

        lsvHistoricoAtendimento = (ListView) findViewById(R.id.lsvHistoricoAtendimento);


        lsvHistoricoAtendimento
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int position, long itemId) {
                        // Tap and long press behave the same: both select the record and change
                        // tab.
                        doSelecionarPedido(adapter, position);
                    }
                });

        lsvHistoricoAtendimento
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapter,
                                                   View view, int position, long itemId) {
                        doSelecionarPedido(adapter, position);
                        return false;
                    }
                });

	}



    private void doSelecionarPedido(AdapterView<?> adapter, int position) {

        try {
            if (position > -1) {
                // The selection goes through a static field on the tab host, which the other
                // history screens use as shared state. The tab switches only after this field is
                // set.
                TabMasterHistoricoView.negHistorico= (NegHistorico) adapter.getItemAtPosition(position);
                doMudarTab();
            }
            else{
                // A negative position clears the shared selection and leaves the current tab as it
                // is.
                TabMasterHistoricoView.negHistorico=null;
            }
        } catch (Exception e) { }

    }
    private void doMudarTab(){
        TabMasterHistoricoView.mudarTab();
    }

    private void doIniciarView(){
        // The title is set again on every resume, so it always shows the current client's id and
        // name.
        super.setTitle(getNegCliente().getId() + " - " + getNegCliente().getNome());

        getListaDePedidos();
        registerForContextMenu(lsvHistoricoAtendimento);

    }
	private void getListaDePedidos() {
        PerHistorico perHistorico=new PerHistorico(this);
		List<NegHistorico> lista = perHistorico.getListaAtendimentos(getNegCliente());
		// An empty or null result sets a null adapter, which clears older rows.
		if (srvFuncoes.isListaPreenchida(lista)) {
            AdapterViewHsAtendimentos adapter = new AdapterViewHsAtendimentos(this, lista);
			lsvHistoricoAtendimento.setAdapter(adapter);
		} else {
			lsvHistoricoAtendimento.setAdapter(null);
		}
	}

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the list is reloaded each time the screen comes back into
        // view.
        doIniciarView();
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // Only the origins "MenuCliente" and "PedidoItem" lead anywhere; with any other value,
        // back does nothing and the screen stays open.
        if (getNegParametroSistema().getOrigemChamadaHistorico().equals("MenuCliente")) {
            startActivity(new Intent(this, MenuClienteView.class));
            finish();
        }
        else if(getNegParametroSistema().getOrigemChamadaHistorico().equals("PedidoItem")){
            startActivity(new Intent(this, PedidoItemView.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, LISTA_PEDIDOS, 1, "Busca Pedidos").setIcon(R.drawable.mnudetalhar);
        return true;
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case LISTA_PEDIDOS:
                doBuscaPedidos();
                break;
        }
        return true;
    }

    protected void doBuscaPedidos() {
        TaskBuscaPedidosHistorico tkBuscaPedidos = new TaskBuscaPedidosHistorico(this, getNegRota(), getNegCliente());
        // The delegate must be set before execute so the task can call taskProcessoFinalizado when
        // it ends.
        tkBuscaPedidos.delegate =this;
        tkBuscaPedidos.execute();

    }

    @Override
    public void taskProcessoFinalizado(Integer resultado) {
        // The result code is ignored, and the list is reloaded from the database whatever the
        // outcome.
        getListaDePedidos();
    }


}
