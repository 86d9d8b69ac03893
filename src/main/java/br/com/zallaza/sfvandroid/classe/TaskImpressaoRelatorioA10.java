/*
 * Runs a background print job that connects the shared WorkService.workThread to a bonded
 * Bluetooth printer picked by name, then prints the DANFE of each fiscal document in the
 * constructor's list. RelatorioDanfeImpressao builds each section of a DANFE. The section is sent
 * as a command number plus a Bundle through workThread.handleCmd, and text and barcode commands
 * are followed by a sleep scaled to the text length. The document model decides the layout: 55
 * takes the simplified route and any other number the contingency route. Progress codes 0 to 4
 * drive a lazily built progress dialog or a message on the UI thread, and AcertoPedidoView.retorno
 * is set or cleared as a side result.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.myprinter.WorkService;
import br.com.zallaza.sfvandroid.myprinter.WorkThread;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.AcertoPedidoView;
import br.com.zallaza.sfvandroid.view.MenuProntaEntregaView;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

public class TaskImpressaoRelatorioA10 extends AsyncTask<Void, Integer, Void>{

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

    public TaskImpressaoRelatorioA10(Context context, List<NegDocumentoFiscal> negDocumentoFiscal)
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
        try
        {
            // Code 0 is published before the adapter lookup, so the searching dialog covers the
            // connection waits below.
            doPublicarBuscandoImpressora();
            //Bluetooth gerenciamento
            mBtAdapter = srvFuncoes.getBluetoothAdapter(context, Build.VERSION.SDK_INT);
            // Without an adapter the job stops here. It leaves a message in
            // AcertoPedidoView.retorno for the caller and reports code 2, and retorno is not
            // cleared afterwards.
            if (mBtAdapter == null) {
                //Adapter não se encontra componente bluetooth e/ou não ta cadastrado no aparelho
                AcertoPedidoView.retorno = "Verifique o bluetooth e tente novamente!";
                doPublicarImpressoraNaoEncontrada();
                return null;
            }
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Every bonded device whose name contains one of these strings is a candidate.
                    // A connect attempt is made only while workThread reports disconnected, so
                    // once a connection holds, later candidates are skipped. Nothing happens when
                    // WorkService.workThread is null.
                    if (device.getName().contains("MPT-III") || (device.getName().contains("Leopardo A7 Light") || device.getName().contains("Leopardo X") || device.getName().contains("Leopardo A7 Pro+") || device.getName().contains("Leopardo XR")) || device.getName().contains("Leopardo Pro Max-") || device.getName().contains("MTP-3")) {
                        //Inicializando a primeira vez
                        if (WorkService.workThread != null) {
                            if (!WorkService.workThread.isConnected())//Estabelecimento de conexão com o device
                            {
                                WorkService.workThread.connectBt(device.getAddress(), device.getName());
                                try {
                                    // Gives connectBt 2 s before the next candidate checks
                                    // isConnected.
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            try {
                // This wait runs on every path that gets here, even when no candidate was found,
                // so reporting not-found takes at least 2 s.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Code 2 covers both a missing workThread and a connection that failed or was never
            // attempted.
            if (WorkService.workThread == null || !WorkService.workThread.isConnected()) {
                doPublicarImpressoraNaoEncontrada();
            } else {
                try {
                    doPublicarImpressaoEmAndamento();
                    // Documents without a DANFE are skipped. There is no pause between documents
                    // beyond the waits inside each section.
                    for (int j = 0; j < negDocumentoFiscal.size(); j++) {
                        if (negDocumentoFiscal.get(j).getDanfe() != null) {
                            RelatorioDanfeImpressao nfePrinter = new RelatorioDanfeImpressao(context, negDocumentoFiscal.get(j).getDanfe());
                            // The model string is parsed as an integer: 55 selects the simplified
                            // layout and any other number the contingency layout. A non-numeric
                            // model throws, and the catch below turns that into code 3, so the
                            // remaining documents are not printed.
                            if (Integer.parseInt(negDocumentoFiscal.get(j).getDanfe().getIdentificacao().getModelo()) == 55) {
                                doImprimirDanfeSimplificado(nfePrinter);
                            } else {
                                doImprimirDanfeContingencia(nfePrinter);
                            }

                        }
                    }

                    // Reached only when nothing threw. A section that returned null shows its
                    // error toast but does not throw, so the job still ends in code 4.
                    doPublicarImpressaoSucesso();


                } catch (Exception e) {
                    e.getStackTrace();
                    doPublicarImpressaoFalha();
                }
            }


            // Cleared whenever the adapter was found and the code above did not throw, whether
            // printing succeeded or not.
            AcertoPedidoView.retorno = "";

        }
        catch(Exception e){
            try {
                // An exception that escapes the steps above only tries to cancel the dialog; no
                // progress code is published for it.
                dialog.cancel();
            }catch(Exception f){

            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Closes any dialog left by the last code and then marks the job finished through
        // isExecuting.
        doFinalizarDialog();

        isExecuting = false;

        super.onPostExecute(result);
    }

    /**
     * Filled by doInBackground from srvFuncoes.getBluetoothAdapter for the running SDK level.
     */
    private BluetoothAdapter mBtAdapter;

    private void doImprimirDanfeSimplificado(RelatorioDanfeImpressao nfePrinter) throws UnsupportedEncodingException {

        // Sections print in the order barcode, recipient, products, closing. The first null
        // section shows its code and stops, and the earlier sections stay printed. The codes are
        // #004 for the barcode, #007 for the recipient and #008 for both products and closing.
        StringBuilder resposta = nfePrinter.getCodigoDeBarras();
        if (resposta == null) {
            doShowMensagemFalha("#004");
            return;
        } else {
            // The printer name recorded by WorkThread picks the barcode route: names containing
            // these strings get a rendered bitmap, and all others get the barcode command with the
            // layout values.
            if (WorkThread.printerName.contains("Leopardo A7 Light") || WorkThread.printerName.contains("MTP-3")) {
                doImprimirCodigoBarrasA7Light(resposta.toString());
            } else {
                imprimirCodigoBarras(resposta.toString());
            }
        }

        resposta = nfePrinter.getDestinatario();
        if (resposta == null) {
            doShowMensagemFalha("#007");
            return;
        }
        imprimir(resposta.toString());

        resposta = nfePrinter.getProdutos();
        if (resposta == null) {
            doShowMensagemFalha("#008");
            return;
        }
        imprimir(resposta.toString());

        resposta = nfePrinter.doTerminarImpressao();
        if (resposta == null) {
            doShowMensagemFalha("#008");
            return;
        }
        imprimir(resposta.toString());
    }


    /**
     * Contingency order is recipient, operation nature, issuer, recipient data, products,
     * additional info, contingency message, closing. Codes #001 to #008 name the step that returned
     * null.
     */
    private void doImprimirDanfeContingencia(RelatorioDanfeImpressao nfePrinter) throws UnsupportedEncodingException {

        StringBuilder resposta = nfePrinter.getRecebedor();

        if (resposta == null) {
            doShowMensagemFalha("#001");
            return;
        }
        imprimir(resposta.toString());

        resposta = nfePrinter.getNaturezaDaOperacao();
        if (resposta == null) {
            doShowMensagemFalha("#002");
            return;
        }
        imprimir(resposta.toString());

        resposta = nfePrinter.getEmitente();
        if (resposta == null) {
            doShowMensagemFalha("#003");
            return;
        }
        imprimir(resposta.toString());

        resposta = nfePrinter.getDestinatario();
        if (resposta == null) {
            doShowMensagemFalha("#004");
            return;
        }
        imprimir(resposta.toString());

        resposta = nfePrinter.getProdutos();
        if (resposta == null) {
            doShowMensagemFalha("#005");
            return;
        }
        imprimir(resposta.toString());


        resposta = nfePrinter.getInformacaoAdicional();
        if (resposta == null) {
            doShowMensagemFalha("#006");
            return;
        }
        imprimir(resposta.toString());

        // The static document type chosen in MenuProntaEntregaView picks the message: TIPO_DANFE
        // gets the simplified contingency message, and any other type gets the Nfce one.
        if (MenuProntaEntregaView.tipoDocumentoFiscal == NegDocumentoFiscal.TIPO_DANFE) {
            resposta = nfePrinter.doMensagemSimplContingencia();
        } else {
            resposta = nfePrinter.doMensagemNfceContingencia();
        }
        if (resposta == null) {
            doShowMensagemFalha("#007");
            return;
        }
        imprimir(resposta.toString());

        resposta = nfePrinter.doTerminarImpressao();
        if (resposta == null) {
            doShowMensagemFalha("#008");
            return;
        }
        imprimir(resposta.toString());

    }

    public void doShowMensagemFalha(String mensagem) {

        // Shown as "ERRO CODIGO : #00n." in a long toast, posted to the UI thread from the worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, "ERRO CODIGO : " + mensagem + ".", Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void imprimir(String srt) throws UnsupportedEncodingException {
        // The whole string is encoded once as UTF-8, and the fixed command bytes below are put in
        // front of it on every call, so each section is sent with the same leading bytes.
        byte[] bytePromissoria = srt.getBytes("UTF-8");
        byte[] bsjustification = {0x1b, 0x40, //Inicializar impressora
                0x1c, 0x26,
                0x1b, 0x39, 1};

        byte[] buffer1 = srvFuncoes.byteArraysToBytes(new byte[][]{bsjustification, bytePromissoria});

        Bundle data = new Bundle();
        data.putByteArray("bytespara1", buffer1);
        data.putInt("intpara1", 0);
        // The Bundle carries the combined buffer with 0 and its full length as the two integer
        // parameters.
        data.putInt("intpara2", buffer1.length);
        WorkService.workThread.handleCmd(100100, data);

        // Waits one millisecond per character of the original string, not per encoded byte; a
        // 500-character section pauses 500 ms before the method returns.
        int datalength = srt.length();
        try {
            Thread.sleep(datalength);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void imprimirCodigoBarras(String srt) throws UnsupportedEncodingException {
        int nOrgx = 0;//Margin for left
        int nType = 73;//Receive data type
        int nWidthX = 2;//Width of narrow bar
        int nHeight = 48;//Height of the barcode
        int nHriFontType = 0;//Font style
        int nHriFontPosition = 2;//Printing position of HRI characters
        int datalength = srt.length();
        Bundle data = new Bundle();
        // The barcode data goes as a string, with the six layout values above as the integer
        // parameters in order.
        data.putString("strpara1", srt);
        data.putInt("intpara1", nOrgx);
        data.putInt("intpara2", nType);
        data.putInt("intpara3", nWidthX);
        data.putInt("intpara4", nHeight);
        data.putInt("intpara5", nHriFontType);
        data.putInt("intpara6", nHriFontPosition);
        WorkService.workThread.handleCmd(100120, data);

        // Same wait rule as imprimir: one millisecond per character of the data, so 44 characters
        // wait 44 ms.
        try {
            Thread.sleep(datalength);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    protected void doImprimirCodigoBarrasA7Light(String srt) {

        // No wait follows this command, unlike the text and barcode-command paths.
        Bitmap mBitmap = createSample(srt);
        if (mBitmap != null) {
            // 576 matches the width of the bitmap built by createSample, and the height is passed
            // as 0.
            int nPaperWidth = 576;
            int nPaperHight = 0;
            int cmd = 100306;
            Bundle data = new Bundle();
            data.putParcelable("parce1", mBitmap);
            data.putInt("intpara1", nPaperWidth);
            data.putInt("intpara2", nPaperHight);
            WorkService.workThread.handleCmd(cmd, data);
        }
    }

    public static Bitmap createSample(String dadosCodigoDeBarras) {
        int x = 10, y = 0;
        int lW = 576;
        int lH = 100;
        // Builds a 576 by 100 white RGB_565 bitmap, and BarCode draws the data on it starting 10
        // pixels from the left edge.
        Bitmap feitaCodDeBarra = Bitmap.createBitmap(lW, lH, Bitmap.Config.RGB_565);
        Canvas feitaCodDebarrCanvas = new Canvas(feitaCodDeBarra);
        feitaCodDebarrCanvas.drawColor(Color.WHITE);

        int height = 80;
        // The bar area starts at y = 20 and is 80 high, so 20 + 80 fills the 100-pixel bitmap to
        // its bottom edge.
        y += 20;

        BarCode.drawBarCode128C(feitaCodDebarrCanvas, dadosCodigoDeBarras, x, y, lW, height);

        return feitaCodDeBarra;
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
            // Closing the previous dialog first means codes 2, 3 and 4 leave no dialog open; code
            // 4 falls to the default branch and shows nothing.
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
                // Setting the field to null makes getInstanciaDialog build a fresh dialog next
                // time.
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
                dialog.setIndeterminate(true);
                // Not cancelable, so the user cannot close it while the job waits on the printer.
                dialog.setCancelable(false);
            }
        }
        catch(Exception e){e.getMessage();}
    }

}
