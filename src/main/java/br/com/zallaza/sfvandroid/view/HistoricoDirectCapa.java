/*
 * Lists the current client's direct attendances and publishes the tapped record to the attendance
 * tab host. It does this by setting the static TabMasterAtendimentoView.negHistorico, which
 * HistoricoDirectItens reads, and then switching tabs. Each resume sets the title and reloads the
 * list through getListaAtendimentosDirect. The popup and options menus both offer "Busca Pedidos",
 * which runs TaskBuscaPedidosDirect for the client, and the task's callback reloads the list. Back
 * navigation follows the stored history call origin string.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterViewHsAtendimentos;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.TaskBuscaPedidosDirect;
import br.com.zallaza.sfvandroid.negocio.NegHistorico;
import br.com.zallaza.sfvandroid.persistencia.PerHistorico;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class HistoricoDirectCapa  extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {

    /**
     * Shared item id for the popup and options entries. The popup adds its item with the literal
     * 0, which must keep matching this value.
     */
    private static final int LISTA_PEDIDOS = 0;
    ListView lsvHistoricoAtendimento = null;
    TextView txtMenu=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laytabhsatendimento);

        lsvHistoricoAtendimento = (ListView) findViewById(R.id.lsvHistoricoAtendimento);

        txtMenu = (TextView) findViewById(R.id.txtMenu);

        // The text view opens the popup, which offers the same search action as the options menu.
        txtMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showPopUp(view);
            }
        });

        lsvHistoricoAtendimento
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int position, long itemId) {
                        // Tap and long press are handled the same way.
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
                // HistoricoDirectItens reads this static field, so it has to be set before the tab
                // changes.
                TabMasterAtendimentoView.negHistorico= (NegHistorico) adapter.getItemAtPosition(position);
                doMudarTab();
            }
            else{
                // A negative position clears the selection, and the items screen then shows an
                // empty list.
                TabMasterAtendimentoView.negHistorico=null;
            }
        } catch (Exception e) { }

    }
    private void doMudarTab(){
        TabMasterAtendimentoView.mudarTab();
    }

    private void doIniciarView(){
        super.setTitle(getNegCliente().getId() + " - " + getNegCliente().getNome());

        getListaDePedidos();
        registerForContextMenu(lsvHistoricoAtendimento);

    }
    private void getListaDePedidos() {
        PerHistorico perHistorico=new PerHistorico(this);
        // Uses the direct attendance query, unlike HistoricoAtendimentosView, which uses
        // getListaAtendimentos.
        List<NegHistorico> lista = perHistorico.getListaAtendimentosDirect(getNegCliente());
        if (srvFuncoes.isListaPreenchida(lista)) {
            AdapterViewHsAtendimentos adapter = new AdapterViewHsAtendimentos(this, lista);
            lsvHistoricoAtendimento.setAdapter(adapter);
        } else {
            // A null adapter clears the rows when the query returns nothing.
            lsvHistoricoAtendimento.setAdapter(null);
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, before super.onResume.
        doIniciarView();
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // Only "MenuCliente" and "PedidoItem" navigate; any other origin leaves back pressing with
        // no effect.
        if (getNegParametroSistema().getOrigemChamadaHistorico().equals("MenuCliente")) {
            startActivity(new Intent(this, MenuClienteView.class));
            finish();
        }
        else if(getNegParametroSistema().getOrigemChamadaHistorico().equals("PedidoItem")){
            startActivity(new Intent(this, PedidoItemView.class));
            finish();
        }
    }

    public void showPopUp(View view) {

        android.widget.PopupMenu popup =new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        popup.getMenu().clear();
        // The literal id 0 is what connects this item to the LISTA_PEDIDOS case in
        // onMenuItemClick.
        popup.getMenu().add(0, 0, 1, "Busca Pedidos").setIcon(R.drawable.mnudetalhar);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case LISTA_PEDIDOS:
                doBuscaPedidos();
                break;
        }
        // Returning false leaves the click marked as not consumed, even after the search has
        // started.
        return false;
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
        // Only the client is passed to this task, with no route.
        TaskBuscaPedidosDirect tkBuscaPedidos = new TaskBuscaPedidosDirect(this, getNegCliente());
        // The delegate is set before execute so the task can report back through
        // taskProcessoFinalizado.
        tkBuscaPedidos.delegate =this;
        tkBuscaPedidos.execute();

    }

    @Override
    public void taskProcessoFinalizado(Integer resultado) {
        // The result code is ignored; the list is simply read again.
        getListaDePedidos();
    }

}
