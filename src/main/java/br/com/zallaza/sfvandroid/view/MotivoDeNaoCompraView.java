/*
 * Records why a client did not buy: a spinner lists the route's no-purchase reasons, and the
 * current choice is kept in negMotivo. Saving is triggered by the back key, not by a button. When
 * a reason is chosen and the client has no order, the service radius check (used only when bonus
 * presence is required) and the consultation-only flag decide between a success dialog whose OK
 * saves and a dialog that only leaves. Saving stamps the end time, marks the client as not
 * positivated, writes the record through PerMotivoNC and queues a semicolon-separated line in
 * PerSincronia. It then returns to MenuClienteView. Pressing back with no reason chosen just
 * leaves.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.classe.ValidaAtender;
import br.com.zallaza.sfvandroid.negocio.NegMotivoDeNaoCompra;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerMotivoNC;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class MotivoDeNaoCompraView extends MasterView {

    Spinner spnMotivo = null;
    PerMotivoNC perMotivoNC = null;
    /**
     * Null until a position other than 0 is selected. Null means no reason, and back then leaves
     * without saving.
     */
    NegMotivoDeNaoCompra negMotivo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.laymotivonc);

        spnMotivo = (Spinner) findViewById(R.id.cbMotivo);
        // The listener is attached before doIniciarView fills the spinner, so the spinner's
        // initial selection at position 0 also goes through doSelecionarMotivo and leaves
        // negMotivo null.
        spnMotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view,
                                       int position, long selected) {
                doSelecionarMotivo(adapter, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        doIniciarView();
    }

    private void doIniciarView() {
        setTitle(getNegCliente().getNome());

        // perMotivoNC has to exist before the list is loaded, and before isClienteTemPedido uses
        // it when back is pressed.
        perMotivoNC = new PerMotivoNC(this);
        getListaDeMotivosDeNaoCompra();
    }

    @Override
    public void onBackPressed() {
        if (negMotivo != null) {
            // A client with at least one order is treated as already positivated, so no reason can
            // be recorded and the user stays on this screen.
            if (!isClienteTemPedido()) {
                if (getNegParametroSistema().isObrigaBonifPresencial()) {
                    /** Se o vendedor passar da distancia minima, quando bonificação obriga a estar no cliente para bonificar, o sistema devera mostrar a mensagem e nao deixar o vendedor motivar */
                    ValidaAtender validaAtender = new ValidaAtender(this,this, getNegCliente(),
                            getNegParametroSistema(), getDiaDeVisita(), getNegParametroSistema().isVisitaDiaria());

                    // A true result blocks saving and shows the distance message; the user stays
                    // here and can try again.
                    if (validaAtender.validarRaioAtendimento()) {
                        srvFuncoes.mensagem(this, "Aviso", "É necessário estar no cliente para motiva-lo!" + validaAtender.getMensagemDistanciaRaio(), "OK");
                    } else {
                        // In consultation-only mode nothing is saved; the dialog only leads back
                        // to the client menu.
                        if (!getNegAtendimento().isApenasConsultaCliente()) {
                            doShowAlertaMotivoSalvoSucesso();
                        } else {
                            doShowAlertaMotivoNaoSalvo();
                        }
                    }

                } else {
                    if (!getNegAtendimento().isApenasConsultaCliente()) {
                        doShowAlertaMotivoSalvoSucesso();
                    } else {
                        doShowAlertaMotivoNaoSalvo();
                    }
                }

            } else {
                srvFuncoes.mensagem(this, "Aviso", "Este cliente já foi positivado!", "OK");
            }

        } else {
            doVoltar();
        }
    }

    private void doShowAlertaMotivoSalvoSucesso() {
        // The message says the reason is saved, but saving happens only when OK is pressed.
        // Because the dialog cannot be cancelled, OK is the only way out and the save always runs.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        alerta.setMessage("Motivo salvo com sucesso!");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setTitle("Aviso");
        alerta.setCancelable(false);
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                doSalvarMotivo();
            }
        });

        alerta.show();
    }

    private void doShowAlertaMotivoNaoSalvo() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        alerta.setMessage("Não é possível motivar um cliente no modo consulta!");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setTitle("Aviso");
        alerta.setCancelable(false);
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                doVoltar();
            }
        });

        alerta.show();
    }

    private boolean isClienteTemPedido() {
        boolean isClienteTemPedido = false;

        // Any count above 0 counts as having an order; a count of 0 lets the reason be saved.
        if (perMotivoNC.getQuantidadeDePedido(getNegCliente()) > 0) {
            isClienteTemPedido = true;
        }

        return isClienteTemPedido;
    }

    /**
     * The order of steps is: set the end time, mark the client, save the record, queue it for sync
     * and then leave. doEnviarParaSincronia sets the end time again, just before building the
     * line.
     */
    private void doSalvarMotivo() {
        if (negMotivo != null) {
            getNegAtendimento().setHoraFim(srvFuncoes.retornarHoraMinSecAtual());
            PerMotivoNC perMotivoNC = new PerMotivoNC(this);
            perMotivoNC.setMarcarClienteComoNaoPositivado(getNegCliente());
            perMotivoNC.doSalvarPedidoNaoPositivado(getNegAtendimento(), negMotivo.getId(), getNegAtendimento().getDataCurta());
            doEnviarParaSincronia();

            doVoltar();
        }
    }

    private void doSelecionarMotivo(AdapterView<?> adapter, int position) {
        // Position 0 never counts as a choice, so the first spinner entry can never be saved as a
        // reason.
        if (position > 0) {
            negMotivo = (NegMotivoDeNaoCompra) adapter.getItemAtPosition(position);
        } else {
            negMotivo = null;
        }
    }

    /**
     * Builds one sync line of fixed fields in a fixed order, each followed by ";": CNPJ;1;client
     * id;1;date-time;reason id;route id;start;end;latitude;longitude;0;0;0;outside radius;outside
     * visit day;;today;GPS;internet;0;N; where the empty field produces two adjacent semicolons.
     * Any exception is swallowed, so no entry is queued and no message is shown, while
     * doSalvarMotivo still goes on to doVoltar.
     */
    private void doEnviarParaSincronia() {
        try {
            getNegAtendimento().setHoraFim(srvFuncoes.retornarHoraMinSecAtual());

            StringBuilder scriptFixos = new StringBuilder();

            scriptFixos.append(getNegAtendimento().getNegCliente().getNegRota().getNegEmpresa().getCnpj());
            scriptFixos.append(";");
            scriptFixos.append("1");
            scriptFixos.append(";");
            scriptFixos.append(getNegAtendimento().getNegCliente().getId());
            scriptFixos.append(";");
            scriptFixos.append("1");
            scriptFixos.append(";");
            scriptFixos.append(getNegAtendimento().getDataHora());
            scriptFixos.append(";");
            scriptFixos.append(negMotivo.getId());
            scriptFixos.append(";");
            scriptFixos.append(getNegAtendimento().getNegCliente().getNegRota().getId());
            scriptFixos.append(";");
            scriptFixos.append(getNegAtendimento().getHoraInicio());
            scriptFixos.append(";");
            scriptFixos.append(getNegAtendimento().getHoraFim());
            scriptFixos.append(";");
            scriptFixos.append(getNegAtendimento().getNegCliente().getNegRota().getLatitude());
            scriptFixos.append(";");
            scriptFixos.append(getNegAtendimento().getNegCliente().getNegRota().getLongitude());
            scriptFixos.append(";");
            scriptFixos.append("0");
            scriptFixos.append(";");
            scriptFixos.append("0");
            scriptFixos.append(";");
            scriptFixos.append("0");
            scriptFixos.append(";");
            scriptFixos.append(srvFuncoes.doBooleanToStr(getNegAtendimento().isEstaForaDoRaio()));
            scriptFixos.append(";");
            scriptFixos.append(srvFuncoes.doBooleanToStr(getNegAtendimento().isEstaForaDoDiaDeVisita()));
            scriptFixos.append(";");
            scriptFixos.append("");
            scriptFixos.append(";");
            scriptFixos.append(srvFuncoes.retornarDataCurtaAtual());
            scriptFixos.append(";");
            scriptFixos.append(srvFuncoes.doBooleanToStr(getNegAtendimento().isGpsAtivado()));
            scriptFixos.append(";");
            scriptFixos.append(srvFuncoes.doBooleanToStr(getNegAtendimento().isInternetAtivada()));
            scriptFixos.append(";");
            scriptFixos.append("0");
            scriptFixos.append(";");
            scriptFixos.append("N");
            scriptFixos.append(";");

            PerSincronia perSincronia = new PerSincronia(this);
            NegSincronia negSincronia = new NegSincronia();

            // The entry is tagged with fixed values 1, 1 and 4 for object, status and object type,
            // and it is labeled with the client's trade name.
            negSincronia.setNegRota(getNegRota());
            negSincronia.setIdCliente(getNegCliente().getId());
            negSincronia.setIdObjeto(1);
            negSincronia.setIdStatus(1);
            negSincronia.setIdTipoObjeto(4);
            negSincronia.setLabel(getNegCliente().getNomeFantasia());
            negSincronia.setWsString("" + scriptFixos);
            perSincronia.doInserir(negSincronia);
        } catch (Exception erro) {
        }
    }

    /**
     * The reasons come from the current route. A null or empty list clears the adapter, and any
     * exception is ignored, which leaves the spinner unchanged.
     */
    private void getListaDeMotivosDeNaoCompra() {
        try {
            List<NegMotivoDeNaoCompra> lista = perMotivoNC
                    .getListaDeMotivosDeNaoCompra(getNegRota());
            if (lista != null && lista.size() > 0) {
                SpinnerAdapterPadrao<NegMotivoDeNaoCompra> adapter = new SpinnerAdapterPadrao<NegMotivoDeNaoCompra>(
                        this, lista, true);
                spnMotivo.setAdapter(adapter);
            } else {
                spnMotivo.setAdapter(null);
            }
        } catch (Exception erro) {
        }
    }

    /**
     * Every exit path of this screen ends here: it opens the client menu and finishes.
     */
    private void doVoltar() {
        startActivity(new Intent(this, MenuClienteView.class));
        finish();
    }
}
