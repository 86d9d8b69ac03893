/*
 * A base activity that, on creation, reuses or creates the shared ThreadMaster in InicialView,
 * attaches this screen and its route to it, and starts it once. Each resume runs the screen
 * checks: the GPS start on the main menu only, the date checks when a data load is mandatory, the
 * low battery warning, and the pending orders alert. The date check compares
 * InicialView.dataCorreta with the device date. A background thread refreshes that value from the
 * web service, so a newly fetched date is used by the next check.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import br.com.zallaza.sfvandroid.classe.ThreadMaster;
import br.com.zallaza.sfvandroid.comunicacao.cmnGps;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.List;

public class MasterView extends SupremeView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doIniciarProcessos();
    }

    // *******
    // PROCESSOS INICIAIS
    // *******
    private void doIniciarProcessos() {
        try {
            doManterThreadMaster();
        } catch (Exception e) {
        }
    }

    /**
     * The thread object is shared through a static field, so every screen that extends this class
     * rebinds it to itself and clears any destroy or paused ping flags it finds.
     */
    private void doManterThreadMaster() {
        try {
            if (InicialView.threadMaster == null) {
                InicialView.threadMaster = new ThreadMaster();
            }
            InicialView.threadMaster.setActivity(this);
            InicialView.threadMaster.setContext(this);
            InicialView.threadMaster.setNegRota(this.getNegRota(), this.getNegParametroSistema());

            if (InicialView.threadMaster.getDestroy()) {
                InicialView.threadMaster.setUnDestroy();
            }

            if (InicialView.threadMaster.isPausarPing()) {
                InicialView.threadMaster.setPausarPing(false);
            }

            // Thread.start may only be called once per object, so the thread is started only while
            // it is still in the NEW state; later screens just update its activity, context and
            // route.
            if (isThreadReady()) {
                InicialView.threadMaster.start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private boolean isThreadReady() {
        return (InicialView.threadMaster != null && InicialView.threadMaster.getState() == Thread.State.NEW);
    }

    private void getStatusBateria() {
        // The warning shows when the reported level is 8.0 or below; for example, 7.5 warns and
        // 8.1 does not.
        if (srvFuncoes.getStatusDaBateria(this) <= Float.valueOf(8)) {
            srvFuncoes.mensagem(this, "BATERIA FRACA!!\n \nO nivel de bateria baixo pode causar danos ao SFV. Conecte este dispositivo a uma fonte de energia!!!");
        }
    }

    public void doAtivarGPS() {
        try {
            // Nothing happens unless the route has geolocation enabled or is set to collect
            // positions only.
            if (getNegRota().isGeoAtivado() || getNegRota().isGeoApenasColetaPosicao()) {
                // With stored coordinates, the GPS service starts directly; otherwise
                // srvFuncoes.ativarGPS is called instead.
                if (isCoordenadasValidas()) {
                    cmnGps.startarGPS(this, this, getNegRota());
                } else {
                    srvFuncoes.ativarGPS(this, this);
                }
            }
        } catch (Exception e) {
        }
    }

    // *******
    // DATA - SERVIDOR E LOCAL
    private void doVerificaData() {
        if (!InicialView.dataCorreta.equals(srvFuncoes.retornarDataCurtaAtual())) {
            try {
                // The dialog cannot be cancelled, so the only way out is OK, which reopens
                // InicialView and closes this screen.
                AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

                alerta.setTitle("Aviso");
                alerta.setCancelable(false);
                alerta.setIcon(R.drawable.iconlogo);
                alerta.setMessage("Corrija a data do smartphone para continuar, data correta: " + InicialView.dataCorreta + ".");
                alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(MasterView.this, InicialView.class));
                        finish();
                    }
                });

                alerta.show();
            } catch (Exception e) {
            }
        }
    }

    private void doVerificarDataServidor() {
        // The web service call runs off the UI thread. Only a non-empty reply replaces
        // dataCorreta, so a failed or empty reply keeps the previous date.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (srvFuncoes.verificaConexao(MasterView.this)) {
                        String result = srvWebService.getInfoDataAtual();
                        if (!result.equals("")) {
                            InicialView.dataCorreta = result;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    private boolean isCoordenadasValidas() {
        try {
            // A latitude or longitude of exactly 0 counts as no position yet.
            return (LocationRequestService.latitude != 0 && LocationRequestService.longitude != 0);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        doResume();
    }

    private void doResume() {
        try {
            // The class is compared exactly, so subclasses of MenuPrincipalView do not activate
            // GPS here.
            if (this.getClass() == MenuPrincipalView.class) {
                doAtivarGPS();
            }
            if (isCargaDadosObrigatoria()) {
                doVerificaData();
                doVerificarDataServidor();
            }
            getStatusBateria();
            getPedidosPendentes();
        } catch (Exception e) {
        }
    }

    private void getPedidosPendentes() {
        if (getNegParametroSistema().isAlertaPedido()) {
            PerSincronia perSincronia = new PerSincronia(this);
            // This queries orders with send status 1 for the current route and shows one warning
            // if any come back.
            List<NegSincronia> lista = perSincronia.getListaPedidoPorStatusDeEnvio(getNegRota(), 1, true);
            if (lista.size() > 0) {
                srvFuncoes.mensagem(this, "Existem pedidos com o envio pendente no Sincronia!!!");
            }
        }
    }

}
