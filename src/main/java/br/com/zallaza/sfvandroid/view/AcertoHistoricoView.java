/*
 * Lists the current client's acerto history, and a tapped row passes its order number and value on
 * to AcertoGeralView. The hand-off goes through the static fields nrPedidoHistorico and
 * vlrPedidoHistorico on MenuClienteView, which AcertoGeralView.onResume copies into its form and
 * then clears. The back key is ignored.
 */
package br.com.zallaza.sfvandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.classe.HistoricoAcerto;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;

import java.util.List;

public class AcertoHistoricoView extends CommonView {

    ListView lsvHistAcerto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layacertohistorico);

        lsvHistAcerto = (ListView) findViewById(R.id.lsvHistAcerto);

        lsvHistAcerto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doSelecionarHistorico(parent, position);
            }
        });

        doIniciarView();
    }

    private void doIniciarView() {
        setTitle(getNegCliente().getNome());
        getListaDeHistoricosDeAcerto();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void doSelecionarHistorico(AdapterView<?> parent, int position) {
        if (position > -1) {
            doLimparSelecao(parent);
            NegHistoricoAcerto negHistoricoAcerto = (NegHistoricoAcerto) lsvHistAcerto.getItemAtPosition(position);
            // Stores the pick for AcertoGeralView to read. Tapping another row overwrites the
            // previous pick.
            MenuClienteView.nrPedidoHistorico = negHistoricoAcerto.getPedido().toString();
            MenuClienteView.vlrPedidoHistorico = negHistoricoAcerto.getValor();
            doMarcarSelecao(parent, position);
            doShowMensagemSelecao();
        } else {
            MenuClienteView.nrPedidoHistorico = "";
        }
    }

    private void doShowMensagemSelecao() {
        Toast toast = Toast.makeText(this, "Pedido: " + MenuClienteView.nrPedidoHistorico + " selecionado!!", Toast.LENGTH_SHORT);
        toast.show();
    }

    private void getListaDeHistoricosDeAcerto()
    {
        PerAcerto perAcerto = new PerAcerto(this);
        List<NegHistoricoAcerto> lista = perAcerto.getHistorico(getNegCliente());

        if (lista != null && lista.size() > 0) {
            HistoricoAcerto adapter = new HistoricoAcerto(this, android.R.layout.simple_list_item_1, lista);
            lsvHistAcerto.setAdapter(adapter);
        } else {
            lsvHistAcerto.setAdapter(null);
        }
    }

    private void doMarcarSelecao(AdapterView<?> list, int position) {
        // Subtracts the first visible position to turn the adapter position into the index of the
        // visible child row before highlighting it.
        list.getChildAt(position - list.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
    }

    private void doLimparSelecao(AdapterView<?> parent) {
        try {

            for (int i = 0; i < parent.getCount(); i++) {
                parent.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        } catch (Exception e) {

        }
    }
}
