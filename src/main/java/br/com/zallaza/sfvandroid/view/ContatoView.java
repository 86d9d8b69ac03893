/*
 * Shows the contacts of the current route in a list and reacts when one is tapped. onCreate sets
 * the layout and attaches a click listener that stores the tapped NegContato in mNegContato and
 * then calls doExibirMensagensContato, a protected hook. It then creates PerMensagem and loads the
 * contacts with getBuscaNegContato(getNegRota()). Pressing back opens MenuPrincipalView.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewContato;
import br.com.zallaza.sfvandroid.negocio.NegContato;
import br.com.zallaza.sfvandroid.persistencia.PerMensagem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class ContatoView extends CommonView {

    ListView lsvContatos = null;
    PerMensagem perMensagem = null;

    NegContato mNegContato = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laycontatos);

        lsvContatos = (ListView) findViewById(R.id.lsvContatos);
        lsvContatos
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int position, long arg) {
                        // The cast needs every adapter item to be a NegContato.
                        mNegContato = (NegContato) adapter
                                .getItemAtPosition(position);
                        doExibirMensagensContato();
                    }
                });

        doIniciarView();
    }

    protected void doExibirMensagensContato() {
    }

    /**
     * metodo que iniciar view
     */
    private void doIniciarView() {
        // PerMensagem must exist before getListaDeContatos, which queries through it.
        perMensagem = new PerMensagem(this);

        getListaDeContatos();
    }

    /**
     * metodo que preeche a lista de contatos
     */
    private void getListaDeContatos() {

        try {
            List<NegContato> lista = perMensagem
                    .getBuscaNegContato(getNegRota());

            // An adapter is attached only when isListaPreenchida accepts the list; otherwise the
            // adapter is cleared so no old rows stay visible.
            if (srvFuncoes.isListaPreenchida(lista)) {
                AdapterViewContato adapter = new AdapterViewContato(this, lista);
                lsvContatos.setAdapter(adapter);
            } else {
                lsvContatos.setAdapter(null);
            }
        } catch (Exception e) {
            // A failing query also leaves the list empty instead of ending the screen with an
            // exception.
            lsvContatos.setAdapter(null);
        }

    }

    @Override
    public void onBackPressed() {
        // voltar para a view de menu principal

        super.onBackPressed();

        // Runs after the default back handling; finish then closes this screen.
        startActivity(new Intent(this, MenuPrincipalView.class));
        finish();
    }
}
