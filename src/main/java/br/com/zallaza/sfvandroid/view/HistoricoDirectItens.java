/*
 * Shows the items of the direct attendance that HistoricoDirectCapa last stored in
 * TabMasterAtendimentoView.negHistorico. The list and title are rebuilt on every resume from that
 * shared static selection. When nothing is selected, or the query fails, the list is empty.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterHsItensPedido;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.persistencia.PerHistorico;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class HistoricoDirectItens extends CommonView {


    ListView lsvHistoricoItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laytabhistoricoitem);
        lsvHistoricoItem = (ListView) findViewById(R.id.lsvHistoricoItem);

    }

    private void doIniciarView(){

        super.setTitle(getNegCliente().getId() + " - " + getNegCliente().getNome());

        getListaDeItens();
    }

    private void getListaDeItens() {
        try {
            // No selection gives an empty list instead of a query.
            if (TabMasterAtendimentoView.negHistorico!=null) {
                PerHistorico perHistorico = new PerHistorico(this);

                // The items are loaded by PerHistorico for the stored record each time, so they
                // follow the latest selection.
                List<NegGrade> lista = perHistorico.getPedidoDirectItens(TabMasterAtendimentoView.negHistorico);
                if (srvFuncoes.isListaPreenchida(lista)) {
                    AdapterHsItensPedido adapter = new AdapterHsItensPedido(this, lista);
                    lsvHistoricoItem.setAdapter(adapter);
                } else {
                    lsvHistoricoItem.setAdapter(null);
                }
            }
            else{
                lsvHistoricoItem.setAdapter(null);
            }

        } catch (Exception e) {
        }
    }
    @Override
    protected void onResume() {
        // The reload runs before super.onResume, so the items match the selection at the moment
        // the screen becomes visible.
        doIniciarView();
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // Back navigation only happens for the "MenuCliente" and "PedidoItem" origins.
        if (getNegParametroSistema().getOrigemChamadaHistorico().equals("MenuCliente")) {
            startActivity(new Intent(this, MenuClienteView.class));
            finish();
        }
        else if(getNegParametroSistema().getOrigemChamadaHistorico().equals("PedidoItem")){
            startActivity(new Intent(this, PedidoItemView.class));
            finish();
        }

    }
}
