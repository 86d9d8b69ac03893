/*
 * Downloads a client's order history (getHistoricoPedidosDirect) as data commands and applies them
 * through PerInicial, in an AsyncTask that shows a "Recebendo pedidos.." dialog. doInBackground
 * decides resultadoCargaDeDados from the persistence message and stores the user-facing text in
 * mensagemCargaDeDados. onPostExecute shows that text, closes the dialog and passes the result to
 * delegate, which must be set before execute. SUCESSO_BUSCA_PEDIDOS as a progress value opens the
 * dialog and FALHA_BUSCA_PEDIDOS closes it.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

public class TaskBuscaPedidosDirect extends AsyncTask<Void, Integer, Integer> {
    private Context context = null;
    private NegCliente negCliente = null;
    public ITaskDelegate delegate = null;
    ProgressDialog dialog= null;
    PerInicial perInicial = null;
    String mensagemCargaDeDados = "";
    public final int FALHA_BUSCA_PEDIDOS= 0;
    public final int SUCESSO_BUSCA_PEDIDOS = 1;
    /**
     * Starts as failure; only a short persistence message in doBuscarPedidosHistorico switches it
     * to success.
     */
    int resultadoCargaDeDados = FALHA_BUSCA_PEDIDOS;

    public TaskBuscaPedidosDirect(Context ctx, NegCliente cliente) {
        this.context = ctx;
        this.negCliente = cliente;
    }

    @Override
    public void onPreExecute() {
        setGerenciaInstanciaPersistencia();
        getInstanciaDialog();
        super.onPreExecute();
    }
    private void setGerenciaInstanciaPersistencia() {
        if (perInicial == null)
            perInicial = new PerInicial(context);
    }
    private void getInstanciaDialog() {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
            }
        } catch (Exception ex) {

        }
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        setDialog(values[0]);
        super.onProgressUpdate(values);
    }
    private void setDialog(int idDialog) {
        try {
            doFinalizarDialog();
            if (idDialog==SUCESSO_BUSCA_PEDIDOS) {
                this.getInstanciaDialog();
                dialog.setMessage("Recebendo pedidos..");
                dialog.show();
            }
        }
        catch (Exception ex) { }
    }

    private void doFinalizarDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        }
        catch (Exception eEx) {}
    }
    @Override
    protected Integer doInBackground(Void... voids) {
        doBuscarPedidosHistorico();
        return resultadoCargaDeDados;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The message is shown before the close-dialog update is posted. An empty message, as left
        // by a successful load, shows nothing.
        doShowMessage();
        publishProgress(new Integer[]{FALHA_BUSCA_PEDIDOS});
        delegate.taskProcessoFinalizado(resultadoCargaDeDados);
    }

    private void doBuscarPedidosHistorico() {
        if (srvFuncoes.isConected(context)) {
            try {
                publishProgress(new Integer[]{SUCESSO_BUSCA_PEDIDOS});
                String[] pedidos = srvWebService.getHistoricoPedidosDirect(negCliente);
                // Needs a non-empty first entry and at least two entries. A one-element response
                // counts as "no orders found".
                if (pedidos != null && pedidos[0] != null && pedidos[0].length() > 0 && pedidos.length > 1) {
                    String msgPersistencia = doPersistirDados(pedidos);
                    // A message of 10 characters or fewer means success; for example "" succeeds.
                    // "Falha ao buscar pedidos do cliente." (35 characters) stays a failure and is
                    // still shown to the user.
                    if (msgPersistencia.length() <= 10)
                        resultadoCargaDeDados = SUCESSO_BUSCA_PEDIDOS;
                    doFinalizarProcesso(msgPersistencia);
                }
                else {
                    doFinalizarProcesso("Nenhum pedido encontrado");
                }
            }
            catch (Exception e) {
                doFinalizarProcessoException(e);
            }
        }
        else {
            doFinalizarProcesso("Não é possível buscar pedidos verifique seu pacote de dados.");
        }
    }
    private void doFinalizarProcesso(String result) {
        this.mensagemCargaDeDados=result;
        publishProgress(new Integer[]{FALHA_BUSCA_PEDIDOS});
    }
    private void doShowMessage() {
        if (mensagemCargaDeDados.length() > 0)
            srvFuncoes.mensagem(context,"Atenção", mensagemCargaDeDados,"OK");
    }
    private void doFinalizarProcessoException(Exception ex) {
        // A NullPointerException, thrown directly or as the cause, is reported as "no orders
        // found" instead of as a load error.
        if (ex instanceof NullPointerException || ex.getCause() instanceof NullPointerException) {
            this.doFinalizarProcesso("Nenhum pedido encontrado");
        }
        else
            this.doFinalizarProcesso("Erro ao realizar a carga de dados!!");
    }

    /**
     * Unlike the route task, this method only returns the message; its caller sets the result
     * code. Commands longer than 5 characters are applied with newlines removed, and a return
     * longer than 10 characters stops the loop.
     */
    private String doPersistirDados(String[] comandos) {
        String msgResultado="";
        try {
            msgResultado="";
            setGerenciaInstanciaPersistencia();

            if (comandos != null && comandos.length > 0) {
                for (int ii = 0; ii < comandos.length; ii++) {
                    if (comandos[ii].toString().length() > 5) {
                        msgResultado = perInicial.doAtualizarDadosViaWS(comandos[ii].toString().replace("\n",""));
                        // a long return is an error message: stop processing
                        if (msgResultado.length() > 10) {
                            msgResultado = "Falha ao buscar pedidos do cliente.";
                            // Pushing ii to the array length ends the loop after the current
                            // command.
                            ii = comandos.length;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // The prefix alone makes this message longer than 10 characters, so the caller treats
            // it as a failure.
            msgResultado = "Falha ao buscar pedidos do cliente: "+ex.getMessage();
        }
        return msgResultado;
    }
}
