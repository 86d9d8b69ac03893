/*
 * Lists the comodatos of the current customer, using the customer's name as the screen title. The
 * list comes from PerComodato, and an empty result leaves the list without an adapter. Back opens
 * MenuClienteView and finishes this screen.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewComodato;
import br.com.zallaza.sfvandroid.negocio.NegComodato;
import br.com.zallaza.sfvandroid.persistencia.PerComodato;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class ComodatoView extends CommonView {
    ListView lsvComodato = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laycomodato);
        lsvComodato = findViewById(R.id.lvComodato);

        doIniciarView();
    }

    private void doIniciarView(){
        setTitle(getNegCliente().getNome());
        getListaDeComodatos();
    }

    private void getListaDeComodatos() {
        try {
            PerComodato perComodato = new PerComodato(this);
            List<NegComodato> lista = perComodato.getListaDeComodatos(getNegCliente());
            // Errors from the query are swallowed, leaving the list as it was.
            if (srvFuncoes.isListaPreenchida(lista)) {
                AdapterViewComodato adapter = new AdapterViewComodato(this, lista);
                lsvComodato.setAdapter(adapter);
            } else {
                lsvComodato.setAdapter(null);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MenuClienteView.class));
        finish();
    }
}
