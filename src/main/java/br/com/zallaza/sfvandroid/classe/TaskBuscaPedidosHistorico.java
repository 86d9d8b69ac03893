/*
 * Fetches a client's order history from the web service on a background thread, stores each
 * returned record through PerInicial and reports a result code to a delegate. onPreExecute builds
 * the persistence object and a progress dialog on the UI thread. doInBackground shows the dialog
 * through publishProgress(1), calls the service and persists the records. onPostExecute shows the
 * kept message, closes the dialog and passes the code on. The background and UI steps share state
 * only through mensagemCargaDeDados and resultadoCargaDeDados, and delegate must be assigned
 * before the task finishes.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

public class TaskBuscaPedidosHistorico extends AsyncTask<Void, Integer, Integer> {

    private Context context = null;
    private NegRota negRota = null;
    private NegCliente negCliente = null;
    public ITaskDelegate delegate = null;
    ProgressDialog dialog = null;
    PerInicial perInicial = null;
    String mensagemCargaDeDados = "";
    public final int FALHA_BUSCA_PEDIDOS = 0;
    public final int SUCESSO_BUSCA_PEDIDOS = 1;
    /**
     * Starts as failure, and only doBuscarPedidosHistorico switches it to success, so every early
     * exit or exception reports 0.
     */
    int resultadoCargaDeDados = FALHA_BUSCA_PEDIDOS;

    public TaskBuscaPedidosHistorico(Context context, NegRota negRota, NegCliente negCliente) {
        super();
        this.context = context;
        this.negRota = negRota;
        this.negCliente = negCliente;
    }

    @Override
    public void onPreExecute() {
        // Both objects are built here on the UI thread so the background step can reuse them.
        setGerenciaInstanciaPersistencia();
        getInstanciaDialog();
        super.onPreExecute();
    }

    private void setGerenciaInstanciaPersistencia() {
        if (this.perInicial == null) {
            this.perInicial = new PerInicial(this.context);
        }
    }

    /**
     * The dialog is built only when absent and cannot be cancelled, so the user cannot dismiss it
     * while the download runs.
     */
    private void getInstanciaDialog() {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
            }
        } catch (Exception err) {

        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        setDialog(values[0]);
        super.onProgressUpdate(values);
    }

    /**
     * The current dialog is always closed first. Only id 1 builds a fresh one and shows it, so id
     * 0 just closes it.
     */
    private void setDialog(int idDialog) {
        try {
            doFinalizarDialog();
            switch (idDialog) {
                case 1:
                    getInstanciaDialog();
                    dialog.setMessage("Recebendo pedidos..");
                    dialog.show();
                    break;
            }
        } catch (Exception err) {

        }
    }

    private void doFinalizarDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception err) {
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        doBuscarPedidosHistorico();
        return resultadoCargaDeDados;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);

        doShowMessage();
        // This runs after the background work, so the posted update ends in setDialog(0), which
        // only closes the dialog.
        publishProgress(0);

        // Throws NullPointerException if no delegate was assigned.
        delegate.taskProcessoFinalizado(resultadoCargaDeDados);
    }

    private void doBuscarPedidosHistorico() {
        // When offline the service is never called, and the kept message asks the user to check
        // the data connection.
        if (srvFuncoes.isConected(context)) {
            try {
                publishProgress(1);
                String[] retorno = srvWebService.getHistoricoPedidosCliente(negRota, negCliente);
                // The answer needs a non-empty first element and at least two elements, so a
                // one-element array counts as no orders. retorno[0] is read before the length
                // test, so an empty array throws and the catch reports the generic load error.
                if (retorno != null
                        && retorno[0] != null
                        && retorno[0].length() > 0
                        && retorno.length > 1
                ) {
                    String mensagemRetornoPersistencia = doPersistirDados(retorno);
                    // A persistence answer of 10 characters or fewer counts as success. It is
                    // still kept and shown if it is non-empty.
                    if (mensagemRetornoPersistencia.length() <= 10) {
                        resultadoCargaDeDados = SUCESSO_BUSCA_PEDIDOS;
                    }
                    doFinalizarProcesso(mensagemRetornoPersistencia);
                } else {
                    doFinalizarProcesso("Nenhum pedido encontrado");
                }
            } catch (Exception err) {
                doFinalizarProcessoException(err);
            }
        } else {
            doFinalizarProcesso("Não é possível buscar pedidos verifique seu pacote de dados.");
        }
    }

    private void doFinalizarProcesso(String msg) {
        mensagemCargaDeDados = msg;
        publishProgress(0);
    }

    private void doShowMessage() {
        if (mensagemCargaDeDados.length() > 0) {
            srvFuncoes.mensagem(context, "Atenção", mensagemCargaDeDados, "OK");
        }
    }

    private void doFinalizarProcessoException(Exception err) {
        // Only a wrapped NullPointerException is read as "no orders". Any other exception, or one
        // without a cause, gives the generic load error.
        if (err.getCause() instanceof NullPointerException) {
            doFinalizarProcesso("Nenhum pedido encontrado");
        } else {
            doFinalizarProcesso("Erro ao realizar a carga de dados!!");
        }
    }

    private String doPersistirDados(String[] camposClientes) {
        String msg = "";
        try {
            setGerenciaInstanciaPersistencia();
            if (camposClientes != null && camposClientes.length > 0) {
                for (int i = 0; i < camposClientes.length; i++) {
                    // Entries of 5 characters or fewer are skipped. If every entry is skipped, msg
                    // stays empty and the caller reports success with no message.
                    if (camposClientes[i].toString().length() > 5) {
                        msg = perInicial.doAtualizarDadosViaWS(camposClientes[i].toString().replace("\n", ""));
                        // a longer return is an error message: stop the loop
                        if (msg.length() > 10) {
                            msg = "Falha ao buscar pedidos do cliente.";
                            // Moving i past the end stops the loop after the failing record, so
                            // later records are not stored.
                            i = camposClientes.length;
                        }
                    }
                }
            }
        } catch (Exception err) {
            // A null entry lands here. So does a persistence exception. The prefix alone is longer
            // than 10 characters, so the caller reports failure.
            msg = "Falha ao buscar pedidos do cliente: " + err.getMessage();
        }
        return msg;
    }
}
