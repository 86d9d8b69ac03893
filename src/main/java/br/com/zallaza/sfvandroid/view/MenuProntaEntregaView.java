/*
 * Client menu whose four buttons open the fiscal document generator (NFCe or DANFE), settlements
 * or bills, closing this screen each time. The chosen fiscal document type is handed on through
 * the static tipoDocumentoFiscal field rather than through the Intent. doIniciarView resets that
 * field to TIPO_INDEFINIDO whenever this menu is created. The same two items, "Número Nf
 * Manifesto" and "Conectar Impressora", appear both in the options menu and in a popup anchored to
 * txtMenu. Both menus dispatch through the shared ids NUMERONF and CONECTAR_IMPRESSORA.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.DialogNumeroNfManifesto;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class MenuProntaEntregaView extends MasterView implements PopupMenu.OnMenuItemClickListener {

    /**
     * Static, so the value stays readable from other classes after this activity finishes; it
     * holds one of the NegDocumentoFiscal TIPO_ constants.
     */
    public static int tipoDocumentoFiscal = 0;
    Button btnNfce;
    Button btnDanfe;
    Button btnAcertos;
    Button btnBoleto;
    private TextView txtMenu = null;
    /**
     * Item ids shared by both menus. The literal ids 1 and 2 passed to menu.add must stay equal to
     * these constants, or the switch statements will fall through to default.
     */
    final int NUMERONF = 1;
    final int CONECTAR_IMPRESSORA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laymenuprontaentrega);

        btnNfce = (Button) findViewById(R.id.btnNfce);
        btnDanfe = (Button) findViewById(R.id.btnDanfeSimplificado);
        btnAcertos = (Button) findViewById(R.id.btnAcertos);
        btnBoleto = (Button) findViewById(R.id.btnBoleto);
        txtMenu = (TextView) findViewById(R.id.txtMenu);

        btnNfce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirGeradorDeDocumentoFiscal(NegDocumentoFiscal.TIPO_NFCE);
            }
        });

        btnDanfe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirGeradorDeDocumentoFiscal(NegDocumentoFiscal.TIPO_DANFE);
            }
        });

        btnAcertos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirModuloAcertos();
            }
        });

        btnBoleto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirModuloBoletos();
            }
        });

        txtMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });

        doIniciarView();
    }

    private void doShowModuloBloqueado() {
        srvFuncoes.mensagem(this, "Modulo em desenvolvimento!!");
    }

    private void doIniciarView() {
        // The title is the client id, " - " and the name; for example, id 42 gives "42 - "
        // followed by the client's name.
        setTitle(getNegCliente().getId() + " - " + getNegCliente().getNome());

        tipoDocumentoFiscal = NegDocumentoFiscal.TIPO_INDEFINIDO;
    }

    private void doAbrirModuloAcertos() {
        startActivity(new Intent(this, TabMasterAcertoView.class));
        finish();
    }

    /**
     * The type is stored before the new activity starts, so the field already holds the chosen
     * type when that screen is created.
     */
    private void doAbrirGeradorDeDocumentoFiscal(int TipoDocumentoFiscal) {
        tipoDocumentoFiscal = TipoDocumentoFiscal;
        startActivity(new Intent(this, TabMasterDocumentoFiscalView.class));
        finish();
    }

    private void doAbrirModuloBoletos() {
        startActivity(new Intent(this, BoletoView.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MenuClienteView.class));
        finish();
    }

    /**
     * A new PopupMenu is built on every click. This activity is its listener, so a chosen item
     * goes to onMenuItemClick.
     */
    public void showPopUp(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        menu.setOnMenuItemClickListener(this);
        menu.getMenu().clear();
        // The add arguments are group, item id, order and title; item ids 1 and 2 match NUMERONF
        // and CONECTAR_IMPRESSORA.
        menu.getMenu().add(0, 1, 1, "Número Nf Manifesto").setIcon(R.drawable.mnudetalhar);
        menu.getMenu().add(0, 2, 2, "Conectar Impressora").setIcon(R.drawable.print);
        menu.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 1, "Número Nf Manifesto").setIcon(R.drawable.mnudetalhar);
        menu.add(0, 2, 2, "Conectar Impressora").setIcon(R.drawable.print);
        return true;
    }

    /**
     * Handles the options menu items. It returns true for every id, including ids it does not
     * know.
     */
    @Override
    public boolean onMenuItemSelected(int id, MenuItem item) {
        switch (item.getItemId()) {
            case NUMERONF:
                doOpenDialogNumberManifest();
                break;

            case CONECTAR_IMPRESSORA:
                doConectarImpressora();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Popup handler: it runs the same actions as onMenuItemSelected but returns false for every
     * item, even those it handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case NUMERONF:
                doOpenDialogNumberManifest();
                break;

            case CONECTAR_IMPRESSORA:
                doConectarImpressora();
                break;

            default:
                break;
        }

        return false;
    }

    private void doOpenDialogNumberManifest() {
        // The dialog receives the company of the current route.
        DialogNumeroNfManifesto dialog = new DialogNumeroNfManifesto(this, getNegRota().getNegEmpresa());
        dialog.show();
    }

    /**
     * Unlike the other navigation methods, this one does not finish this screen.
     */
    public void doConectarImpressora() {
        startActivity(new Intent(this, ConnectBTPairedActivityNoBack.class));
    }
}
