/*
 * Shows the comments for the financial record taken from the shared screen state. The header joins
 * its customer id, document number and due date, and the list is filled from PerFinanceiro. When
 * no comments are found the list gets no adapter. Back opens FinanceiroView.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterViewComentario;
import br.com.zallaza.sfvandroid.negocio.NegComentarioFinanceiro;
import br.com.zallaza.sfvandroid.persistencia.PerFinanceiro;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class ComentarioView extends CommonView {
    ListView lsvComentario = null;
    TextView lblInfoFinanceiro = null;
    PerFinanceiro perFinanceiro = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laycomentario);

        lsvComentario = findViewById(R.id.lsvComentario);
        lblInfoFinanceiro = findViewById(R.id.lblInfoFinanceiro);

        doIniciarView();
    }

    private void doIniciarView() {
        perFinanceiro = new PerFinanceiro(this);
        String infoFinanceiro = "Cli: " + getNegFinanceiro().getIdCliente() + " - Doc: " +
                getNegFinanceiro().getNrDocumento() + " - Venc.: " +
                getNegFinanceiro().getVencimento();
        lblInfoFinanceiro.setText(infoFinanceiro);
        getListaComentarioFinanceiro();
    }

    private void getListaComentarioFinanceiro() {
        try {
            // Any exception from the query or adapter is swallowed, so the list keeps whatever
            // adapter it had.
            List<NegComentarioFinanceiro> lista = perFinanceiro.getListaComentariosFinanceiro(getNegFinanceiro());
            if (srvFuncoes.isListaPreenchida(lista)) {
                AdapterViewComentario adapter = new AdapterViewComentario(this, lista);
                lsvComentario.setAdapter(adapter);
            } else {
                lsvComentario.setAdapter(null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Only starts FinanceiroView; without finish() this screen stays on the back stack.
        startActivity(new Intent(this, FinanceiroView.class));
    }
}
