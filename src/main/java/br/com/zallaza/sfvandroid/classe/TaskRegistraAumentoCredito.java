/*
 * Sends one credit-increase request for a client's order to the server while a non-cancelable
 * progress dialog is shown, then passes the numeric reply to the delegate. The dialog opens in
 * onPreExecute on the UI thread. doInBackground sends the company CNPJ, route, client, order,
 * operation and value. onPostExecute closes the dialog, clears isExecuting and reports the result.
 * delegate must be assigned before execute, because onPostExecute calls it without a null check.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

/**
 * Registra o aumento de crédito no servidor
 */
public class TaskRegistraAumentoCredito extends AsyncTask<Void, Void, Integer> {
    ProgressDialog dialog = null;
    public ITaskDelegate delegate = null;
    /**
     * Starts true and becomes false only in onPostExecute after the dialog closes, so callers can
     * poll it to learn when the request finished.
     */
    public boolean isExecuting = true;
    String valor = "";

    Context context;
    NegCliente negCliente;
    NegPedidoCapa negPedidoCapa;
    NegOperacao negOperacao;

    public TaskRegistraAumentoCredito(Context _context, NegCliente _negCliente, NegPedidoCapa _negPedidoCapa,NegOperacao _negOperacao,String _valor) {
        context = _context;
        negCliente = _negCliente;
        valor = _valor;
        negPedidoCapa  = _negPedidoCapa;
        negOperacao  = _negOperacao;
    }

    @Override
    protected void onPreExecute() {
        getInstanciaDialog();
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return getStatusRegistraAumentoCredito();
    }

    @Override
    protected void onPostExecute(Integer result) {
        doFinalizarDialog();
        isExecuting = false;
        delegate.taskProcessoFinalizado(result);
        super.onPostExecute(result);
    }

    /**
     * A null reply or any exception yields 0, so the delegate cannot tell a failed call from a
     * server answer of 0. Every other reply goes through converterStringToInt.
     */
    private int getStatusRegistraAumentoCredito() {
        String result = "";
        int resultado = 0;
        try {

            result = srvWebService.inserirAumentoCredito(negCliente.getNegRota().getNegEmpresa().getCnpj(), negCliente.getNegRota().getId(), negCliente.getId(), negPedidoCapa.getIdPedido(),negOperacao.getId(),valor);
            if (result != null) {
                resultado = srvFuncoes.converterStringToInt(result);
            }

        } catch (Exception ex) {
            resultado = 0;
        }
        return resultado;
    }

    /**
     * Calls dismiss then cancel, and nulls the field so a repeated call does nothing.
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
     * The dialog is built only once per task. Any failure while building or showing it is caught,
     * so the request still runs without a dialog.
     */
    private void getInstanciaDialog() {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.setMessage("Registrando o aumento de credito..");
                dialog.show();
            }
        } catch (Exception ex) {

        }
    }
}
