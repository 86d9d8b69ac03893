/*
 * Prints a settlement (NegAcerto) through a DanfeMasterPrinterManager as an AsyncTask and shows
 * progress in a ProgressDialog. onPreExecute builds the dialog. doInBackground connects the
 * manager, then prints either the order or the promissory note according to tipoImpressao. Each
 * stage is reported with publishProgress, so that onProgressUpdate, on the UI thread, swaps the
 * dialog or shows a message. onPostExecute dismisses the dialog and clears isExecuting. Failures
 * never leave the task; they end as a "printer not found" or "print failed" message.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.Set;

public class TaskAcertoImpressao extends AsyncTask<Void, Integer, Void> {
    final String MENSAGEM_FALHA_IMPRESSAO="Falha na conexao com a impressora";
    Context context = null;
    ProgressDialog dialog = null;
    /**
     * PG_* values are the progress codes sent through publishProgress and dispatched in setDialog.
     */
    private static final int PG_BUSCANDO_IMPRESSORA = 0;
    private static final int PG_IMPRIMINDO = 1;
    private static final int PG_IMPRESSORA_NAO_ENCONTRADA = 2;
    private static final int PG_FALHA_NA_IMPRESSAO = 3;
    private static final int PG_IMPRESSAO_SUCESSO = 4;
    NegAcerto negAcerto = null;
    DanfeMasterPrinterManager manager = null;
    /**
     * 1 prints the order and 2 the promissory note. Any other value skips printing, though
     * doImprimirAcerto still publishes the success message.
     */
    int tipoImpressao=0;
    /**
     * Public flag that stays true from construction until onPostExecute runs.
     */
    public boolean isExecuting = true;
    /**
     * Passed unchanged to LayoutImpressaoAcertosGeral for both print types.
     */
    public boolean isDataRetorno= false;
    Bluetooth mBth = null;
    Bitmap mBitmap = null;
    Integer mDensity = 8;

    public TaskAcertoImpressao(Context ctx, NegAcerto eacerto, int tpimpressao, boolean danft) {
        this.context = ctx;
        this.negAcerto = eacerto;
        this.tipoImpressao=tpimpressao;
        this.isDataRetorno = danft;
    }

    @Override
    protected void onPreExecute() {
        // closeBth swallows any exception itself, so this step cannot stop the dialog from being
        // created.
        closeBth();
        // Built here on the UI thread, before doInBackground publishes any progress.
        getInstanciaDialog();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Connection must come first, because doImprimir checks the manager that
        // doInicializarImpressora leaves in the field.
        try {
            if (negAcerto != null) {
                doInicializarImpressora();
                doImprimir();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        doFinalizarDialog();
        isExecuting = false;
        super.onPostExecute(result);
    }

    /**
     * Order of stages: the "Imprimindo..." dialog, the print, then the success message. Success is
     * published whenever doImprimirPorTipo returns without throwing.
     */
    private void doImprimirAcerto() {
        doPublicarImpressaoEmAndamento();
        doImprimirPorTipo();
        doPublicarImpressaoSucesso();
    }


    private void doImprimir() {
        try {
            // A null or not-ready manager after connecting reports "not found". An exception
            // thrown while printing reports a print failure instead.
            if (manager != null && manager.isImpressoraPronta()) {
                if (isFatoresDeImpressaoProntos()) {
                    doImprimirAcerto();
                }
                else {
                    doPublicarImpressaoFalha();
                }
            }
            else {
                doPublicarImpressoraNaoEncontrada();
            }
        } catch (Exception ex) {
            doPublicarImpressaoFalha();
        }
    }

    /**
     * Both branches build a new LayoutImpressaoAcertosGeral with the same arguments and differ
     * only in the method they call on it.
     */
    private void doImprimirPorTipo() {
        //1-Pedido 2-Promissoria
        if (negAcerto!=null && tipoImpressao==1) {
            LayoutImpressaoAcertosGeral imp = new LayoutImpressaoAcertosGeral(context, negAcerto,isDataRetorno);
            imp.doImprimirPedido(manager);
        }
        else if (negAcerto!=null && tipoImpressao==2) {
            LayoutImpressaoAcertosGeral imp = new LayoutImpressaoAcertosGeral(context, negAcerto,isDataRetorno);
            imp.doA7ImprimirPromissoria(manager);
        }
    }
     /**
      * Closes the Bluetooth link only when it reports being connected. Returns false when it was
      * not connected or when any exception occurred.
      */
     public  boolean closeBth(){
        boolean done = false;

           try {
            if (mBth.isConnected())
                done = mBth.Close();
        } catch (Exception e) {
        }

        return done;
    }
    /**
     * Returns true at once when already connected. Otherwise it enables Bluetooth, picks the
     * bonded device named "MPT-III" (the last match wins) and opens it by address. Each failed
     * step shows its own message and returns false.
     */
    public  boolean checkBth(){
        boolean done = false;

        if (!mBth.isConnected()) {
            done = mBth.Enable(context);

            if (!done) {
                srvFuncoes.mensagem(context, "Nao foi possivel abilitar bluetooth, tente abilitar manualmente e tente novamente.");
                return false;
            }

            Set<BluetoothDevice> d = mBth.GetBondedDevices();

            String temp = null;
            for (BluetoothDevice dd : d)
                if ("MPT-III".equals(dd.getName()))
                    temp = dd.getAddress();

            if (temp == null) {
                srvFuncoes.mensagem(context, "Nao foi encontrada MPT-III\n\nFaça o pareamento com o disposivo e tente novamente.");
                return false;
            }

            done = mBth.Open(temp);

            if (!done) {
                srvFuncoes.mensagem(context, "Nao foi possivel conectar ao dispositivo [" + temp + "]\n\nLigue ou reinicie serviço Bluetooth do dispositivo e tente novamente.");
                return false;
            }

        }

        return true;
    }
    private void doInicializarImpressora() {
        try {
            doPublicarBuscandoImpressora();
            doConectar();
        }
        catch (Exception ex) {
            doPublicarImpressoraNaoEncontrada();
        }
    }

    /**
     * Reuses a manager that is already ready; otherwise it replaces it with a new one and
     * connects. Exceptions from doConectar reach doInicializarImpressora, which reports the
     * printer as not found.
     */
    private void doConectar() {
        if (manager == null || manager.isImpressoraPronta() == false) {
            manager = null;
            manager = new DanfeMasterPrinterManager(context);
            manager.doConectar();
        }
    }

    private void doShowMessage(String mensagem) {
        srvFuncoes.mensagem(context, mensagem);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first progress value is used; each publish call sends exactly one.
        setDialog(values[0]);
        super.onProgressUpdate(values);
    }

    private void setDialog(int idDialog) {
        try {
            // Closing the current dialog first keeps at most one dialog on screen. The three
            // message stages leave no progress dialog open.
            doFinalizarDialog();
            switch (idDialog) {
                case PG_BUSCANDO_IMPRESSORA:
                    setDialogBuscandoImpressora();
                    break;
                case PG_IMPRIMINDO:
                    setDialogImprimindo();
                    break;
                case PG_IMPRESSORA_NAO_ENCONTRADA:
                    doShowMessage("Impressora não encontrada!!");
                    break;
                case PG_FALHA_NA_IMPRESSAO:
                    doShowMessage("Falha ao imprimir. Tente novamente!!");
                    break;
                case PG_IMPRESSAO_SUCESSO:
                    doShowMessage("Impressão realizada com sucesso!!");
                    break;
            }
        }
        catch (Exception ex) {

        }
    }

    private boolean isFatoresDeImpressaoProntos() {
        return negAcerto != null && manager.isImpressoraPronta();
    }

    private void doPublicarImpressoraNaoEncontrada() {
        publishProgress(new Integer[]{PG_IMPRESSORA_NAO_ENCONTRADA});
    }

    private void doPublicarImpressaoFalha() {
        publishProgress(new Integer[]{PG_FALHA_NA_IMPRESSAO});
    }

    private void doPublicarImpressaoEmAndamento() {
        publishProgress(new Integer[]{PG_IMPRIMINDO});
    }

    private void doPublicarImpressaoSucesso() {
        publishProgress(new Integer[]{PG_IMPRESSAO_SUCESSO});
    }

    private void doPublicarBuscandoImpressora() {
        publishProgress(new Integer[]{PG_BUSCANDO_IMPRESSORA});
    }

    private void setDialogBuscandoImpressora() {
        setDialogMessage("Buscando impressora...");
    }

    private void setDialogImprimindo() {
        setDialogMessage("Imprimindo...");
    }

    private void setDialogMessage(String message) {
        getInstanciaDialog();
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Dropping the reference makes getInstanciaDialog build a fresh dialog the next time one is
     * needed.
     */
    private void doFinalizarDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog=null;
            }
        }
        catch (Exception eEx) {

        }
    }

    /**
     * Lazily builds an indeterminate, non-cancelable dialog; does nothing if one already exists.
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
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

}
