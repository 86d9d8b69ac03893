/*
 * Summary menu with six buttons, each of which opens a summary screen (sales, settlements, goals,
 * sales by period, ABC curve or flexible history) and then finishes this one. The flexible history
 * button opens its screen only when the system parameter isUtilizaSaldoBonificacao is true;
 * otherwise it shows a message and the user stays here. Two labels show the predicted and realized
 * values taken from the same parameter object. Pressing back opens MenuPrincipalView instead of
 * returning to the previous screen.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class MenuResumosView extends CommonView {

    Button btnResumoDeVendas;
    Button btnResumoDeAcertos;
    Button btnHistoricoFlexivel;
    Button btnResumoMetas;
    Button btnResumoPeriodo;
    Button btnCurvaAbc;

    TextView txtPrevisto;
    TextView txtRealizado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, the reverse of the other menus, so
        // CommonView.onCreate runs with this layout already in place.
        setContentView(R.layout.laymenuresumos);
        super.onCreate(savedInstanceState);

        btnResumoDeVendas = (Button) findViewById(R.id.btnResumoDeVendas);
        btnResumoDeAcertos = (Button) findViewById(R.id.btnResumoDeAcertos);
        btnHistoricoFlexivel = (Button) findViewById(R.id.btnHistoricoFlexivel);
        btnResumoMetas = (Button) findViewById(R.id.btnResumoMetas);
        btnResumoPeriodo = (Button) findViewById(R.id.btnResumoPeriodo);
        btnCurvaAbc = (Button) findViewById(R.id.btn_curva_abc);
        txtPrevisto = (TextView) findViewById(R.id.txtPrevisto);
        txtRealizado = (TextView) findViewById(R.id.txtRealizado);

        btnResumoDeVendas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MenuResumosView.this,
                        TabMasterResumoVendaView.class));
                finish();
            }
        });

        btnResumoDeAcertos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MenuResumosView.this,
                        TabMasterResumoAcertoView.class));
                finish();
            }
        });

        btnResumoMetas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MenuResumosView.this,
                        ResumoMetaView.class));
                finish();
            }
        });

        btnHistoricoFlexivel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This is the only button with a condition: when the parameter is false, no
                // activity is started and this screen stays open.
                if (getNegParametroSistema().isUtilizaSaldoBonificacao()) {
                    startActivity(new Intent(MenuResumosView.this,
                            HistoricoFlexivelView.class));
                    finish();
                } else {
                    srvFuncoes.mensagem(MenuResumosView.this, "Vendedor não habilitado para utilizar saldo flexível");
                }
            }
        });

        btnResumoPeriodo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MenuResumosView.this,
                        TabMasterResumoVendaPeriodoView.class));
                finish();
            }
        });

        btnCurvaAbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuResumosView.this,
                        CurvaAbcView.class));
                finish();
            }
        });

        // The values are joined to their labels by string concatenation, so they appear in their
        // default string form with no number formatting.
        txtPrevisto.setText("Previsto: "
                + getNegParametroSistema().getValorPrevisto());
        txtRealizado.setText("Realizado: "
                + getNegParametroSistema().getValorRealizado());

        setTitle("Menu Resumos");
    }

    /**
     * Opens the main menu and finishes this screen, then still calls super.onBackPressed, in that
     * order.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MenuPrincipalView.class));
        finish();
        super.onBackPressed();
    }
}
