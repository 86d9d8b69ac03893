/*
 * Records a non-conformity for a client on the server while a non-cancelable progress dialog is
 * shown, then passes the numeric reply to the delegate. The dialog opens in onPreExecute on the UI
 * thread. doInBackground sends the route's CNPJ, route, client, current date-time, the fixed value
 * "3", the out-of-radius, out-of-day and out-of-sequence flags, and the current latitude,
 * longitude and distance, all as strings. onPostExecute closes the dialog, clears isExecuting and
 * reports the result. delegate must be set before execute, because it is called without a null
 * check.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

/**
 * Registra a não conformidade no servidor
 */
public class TaskRegistraNaoConformidade extends AsyncTask<Void, Void, Integer> {
    Context context = null;
    ProgressDialog dialog = null;
    NegCliente negCliente = null;
    /**
     * Starts true and turns false only in onPostExecute, after the dialog is closed and just
     * before the delegate is told.
     */
    public boolean isExecuting = true;
    public ITaskDelegate delegate = null;
    String foraDoRaioDeAtendimento = "";
    String foraDoDiaDeVisita = "";
    String foraDaSequenciaDeVisita = "";
    String latitudeAtual = "";
    String longitudeAtual = "";
    String distanciaCliente = "";

    /**
     * All condition flags and coordinates are kept as the caller's strings and forwarded
     * unchanged; none is checked or converted here.
     */
    public TaskRegistraNaoConformidade(Context _context, NegCliente _negCliente,String foraDoRaioDeAtendimento, String foraDoDiaDeVisita,String foraDaSequenciaDeVisita,String latitudeAtual,String longitudeAtual, String distanciaCliente) {
        context = _context;
        negCliente = _negCliente;
        this.foraDoRaioDeAtendimento = foraDoRaioDeAtendimento;
        this.foraDoDiaDeVisita =  foraDoDiaDeVisita;
        this.foraDaSequenciaDeVisita = foraDaSequenciaDeVisita;
        this.latitudeAtual = latitudeAtual;
        this.longitudeAtual = longitudeAtual;
        this.distanciaCliente = distanciaCliente;
    }

    @Override
    protected void onPreExecute() {
        getInstanciaDialog();
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return getStatusRegistroDaNaoConformidade();
    }

    @Override
    protected void onPostExecute(Integer result) {
        doFinalizarDialog();
        isExecuting = false;
        delegate.taskProcessoFinalizado(result);
        super.onPostExecute(result);
    }

    /**
     * A null reply or any exception returns 0, which the delegate cannot distinguish from a server
     * answer of 0. Other replies go through converterStringToInt.
     */
    private int getStatusRegistroDaNaoConformidade() {
        String result = "";
        int resultado = 0;
        try {

            result = srvWebService.inserirNaoConformidade(negCliente.getNegRota().getNegEmpresa().getCnpj(), negCliente.getNegRota().getId(), negCliente.getId(), srvFuncoes.retornarDataHoraAtual(),"3", foraDoRaioDeAtendimento, foraDoDiaDeVisita, foraDaSequenciaDeVisita,latitudeAtual,longitudeAtual, distanciaCliente);
            if (result != null) {
                resultado = srvFuncoes.converterStringToInt(result);
            }
        } catch (Exception ex) {
            resultado = 0;
        }
        return resultado;
    }

    /**
     * Calls dismiss then cancel, and nulls the field so a second call is a no-op.
     */
    private void doFinalizarDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The dialog is built only once. Failures while creating or showing it are caught, so the
     * registration still runs without it.
     */
    private void getInstanciaDialog() {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.setMessage("Registrando a não conformidade..");
                dialog.show();
            }
        } catch (Exception ex) {

        }
    }
}
