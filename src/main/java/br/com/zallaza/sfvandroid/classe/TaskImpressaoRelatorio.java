/*
 * Runs a background print job that connects to a printer through a DanfeMasterPrinterManager and
 * prints the DANFE of each fiscal document in the list given to the constructor. doInBackground
 * connects first and then prints, and reports each stage as a publishProgress code from 0 to 4.
 * onProgressUpdate turns each code into a fresh progress dialog or a message on the UI thread.
 * Those UI-thread steps share the dialog field, which is created lazily and set to null when
 * dismissed. isExecuting stays true until onPostExecute, so callers can poll it to learn when the
 * job has ended.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;
import java.util.Set;

public class TaskImpressaoRelatorio extends AsyncTask<Void, Integer, Void>{

    final String MENSAGEM_FALHA_IMPRESSAO = "Falha na conexao com a impressora";

    // Constantes
    private final int PG_BUSCANDO_IMPRESSORA		= 0;
    /**
     * These are the progress codes sent through publishProgress. setDialog maps 0 and 1 to
     * dialogs, 2 and 3 to messages, and 4 to nothing shown.
     */
    private final int PG_IMPRIMINDO					= 1;
    private final int PG_IMPRESSORA_NAO_ENCONTRADA	= 2;
    private final int PG_FALHA_NA_IMPRESSAO			= 3;
    private final int PG_IMPRESSAO_SUCESSO			= 4;

    Context context = null;

    ProgressDialog dialog = null;

    List<NegDocumentoFiscal> negDocumentoFiscal = null;
    DanfeMasterPrinterManager manager = null;
    public boolean isExecuting = true;

    Bluetooth mBth					= null;
    Bitmap mBitmap					= null;
    Integer mDensity				= 8;

    public TaskImpressaoRelatorio(Context context, List<NegDocumentoFiscal> negDocumentoFiscal)
    {
        this.context = context;
        this.negDocumentoFiscal = negDocumentoFiscal;
    }

    @Override
    protected void onPreExecute()
    {

        getInstanciaDialog();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Any exception that escapes the two steps is caught here, so the task still reaches
        // onPostExecute, which dismisses the dialog.
        try
        {
            // This must run first, because doImprimir checks the manager that doConectar creates.
            doInicializarImpressora();

            doImprimir();

        }
        catch(Exception e){}

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Closes whatever dialog the last progress code left open; after code 4 none is left.
        doFinalizarDialog();

        isExecuting = false;

        super.onPostExecute(result);
    }

    private void doImprimirDanfe(){
        //Inicio da impressão
        doPublicarImpressaoEmAndamento();

        // Code 1 is published before printing and code 4 after it. setDialog only clears the
        // dialog for code 4, so a success shows no message.
        doImprimirPorTipoDanfe();

        doPublicarImpressaoSucesso();

    }

    private void doImprimir()
    {
        try
        {
            // A null or unready manager means connecting failed and is reported as code 2. A null
            // or empty list is reported as code 3, even though the printer is ready.
            if(manager != null && manager.isImpressoraPronta())
            {
                if(isFatoresDeImpressaoProntos())
                {
                    doImprimirDanfe();
                }
                else
                {
                    doPublicarImpressaoFalha();
                }
            }
            else
            {
                doPublicarImpressoraNaoEncontrada();
            }
        }
        catch(Exception e){
            // An exception while printing becomes code 3, and code 4 is not published because
            // doImprimirDanfe stops at the throw.
            doPublicarImpressaoFalha();
        }
        
    }
    
    private void doImprimirPorTipoDanfe()
    {
        	
    	// Documents without a DANFE are skipped. Each printed one is followed by a 1.3 s pause
    	// before the next document goes to the same manager.
    	for (int j=0;j<negDocumentoFiscal.size();j++){
    		
    		if(negDocumentoFiscal.get(j).getDanfe() != null){
	    		RelatorioDanfeImpressao nfePrinter = new RelatorioDanfeImpressao(context,
						negDocumentoFiscal.get(j).getDanfe());
				nfePrinter.doImprimir(manager);

				try {
					Thread.sleep(1300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		
    	}

    }

    public boolean closeBth()
    {
        // Closes only when connected; returns false when no connection was open.
        if(mBth.isConnected())
            return mBth.Close();

        return false;
    }

    public boolean checkBth()
    {
        // Returns true at once when already connected. Otherwise it enables Bluetooth, finds the
        // bonded device with the exact name below and opens it, showing a message and returning
        // false at the first step that fails.
        if(!mBth.isConnected())
        {
            if(!mBth.Enable(context))
            {
                srvFuncoes.mensagem(context, "Nao foi possivel abilitar bluetooth, tente abilitar manualmente e tente novamente.");
                return false;
            }

            String mac = null;

            Set<BluetoothDevice> parieds = mBth.GetBondedDevices();

            for(BluetoothDevice d :parieds)
            {
                // If several bonded devices carry this name, the last one iterated wins.
                if("MPT-III".equals(d.getName()))
                {
                    mac = d.getAddress();
                }
            }

            if(mac == null)
            {
                srvFuncoes.mensagem(context, "Nao foi encontrada MPT-III" +
                        "\n\n" +
                        "Faça o pareamento com o disposivo e tente novamente.");
                return false;
            }
            else if(!mBth.Open(mac))
            {
                srvFuncoes.mensagem(context, "Nao foi possivel conectar ao dispositivo [" + mac + "]" +
                        "\n\n" +
                        "Ligue ou reinicie serviço Bluetooth do dispositivo e tente novamente.");
                return false;
            }


        }

        return true;
    }


    private void doInicializarImpressora()
    {
    	try
    	{
    		// Code 0 is published before connecting so the searching dialog shows during the
    		// connect; an exception from connecting is reported as code 2.
    		doPublicarBuscandoImpressora();
    		doConectar();
    	}
    	catch(Exception e){
    		doPublicarImpressoraNaoEncontrada();
    	}
    }
    
    private void doConectar()
    {
    	// A manager that is already ready is reused; otherwise a new one replaces it and connects.
    	if(manager == null || !manager.isImpressoraPronta())
        {
    		manager = null;
        	manager = new DanfeMasterPrinterManager(context);
        	manager.doConectar();
        }
    }

    //*****************************************************************
    //** MENSAGENS
    //*****************************************************************
    private void doShowMessage(String mensagem){
        srvFuncoes.mensagem(context, mensagem);
    }

    //*****************************************************************
    //** IMPRESSAO
    //*****************************************************************
    @Override
    protected void onProgressUpdate(Integer... values) {

        // Runs on the UI thread, and only the first value of each publishProgress call is used.
        setDialog(values[0]);
        super.onProgressUpdate(values);
    }

    private void setDialog(int idDialog)
    {
        try
        {
            // The previous dialog is always closed first, so each code shows at most one dialog
            // and codes 2, 3 and 4 leave none open.
            doFinalizarDialog();

            switch(idDialog){
                case PG_BUSCANDO_IMPRESSORA: //0
                    setDialogBuscandoImpressora();
                    break;
                case PG_IMPRIMINDO: // 1
                    setDialogImprimindo();
                    break;
                case PG_IMPRESSORA_NAO_ENCONTRADA: // 2
                    doShowMessage("Impressora não encontrada!!");
                    break;
                case PG_FALHA_NA_IMPRESSAO: // 3
                    doShowMessage("Falha ao imprimir. Tente novamente!!");
                    break;
                default:
                	break;
            }
        }
        catch(Exception e){}
    }

    private boolean isFatoresDeImpressaoProntos(){

        // True only for a non-null list with at least one entry; entries whose DANFE is null still
        // count.
        return (negDocumentoFiscal != null && negDocumentoFiscal.size() > 0);
    }

    private void doPublicarImpressoraNaoEncontrada(){
        publishProgress(PG_IMPRESSORA_NAO_ENCONTRADA); // 2
    }

    private void doPublicarImpressaoFalha(){
        publishProgress(PG_FALHA_NA_IMPRESSAO); // 3
    }

    private void doPublicarImpressaoEmAndamento(){
        publishProgress(PG_IMPRIMINDO); // 1
    }

    private void doPublicarImpressaoSucesso(){
        publishProgress(PG_IMPRESSAO_SUCESSO); // 4
    }

    private void doPublicarBuscandoImpressora(){
        publishProgress(PG_BUSCANDO_IMPRESSORA); // 0
    }

    private void setDialogBuscandoImpressora(){
        setDialogMessage("Buscando impressora...");
    }

    private void setDialogImprimindo(){
        setDialogMessage("Imprimindo...");
    }

    private void setDialogMessage(String message)
    {
        // Builds the dialog again, because doFinalizarDialog set it to null before each new code.
        getInstanciaDialog();

        dialog.setMessage(message);
        dialog.show();
    }

    private void doFinalizarDialog()
    {
        try
        {
            if(dialog != null)
            {
                dialog.dismiss();
                dialog.cancel();
                // Setting the field to null makes getInstanciaDialog build a new dialog next time
                // instead of reusing a dismissed one.
                dialog = null;
            }
        }
        catch(Exception e){}
    }

    private void getInstanciaDialog()
    {
        try
        {
            if(dialog == null)
            {
                dialog = new ProgressDialog(context);

                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                // Indeterminate and not cancelable, so the user cannot close it while the job
                // runs.
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
            }
        }
        catch(Exception e){e.getMessage();}
    }

}
