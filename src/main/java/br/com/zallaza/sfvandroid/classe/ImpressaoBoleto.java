/*
 * Builds one tall receipt-and-payment-slip image for the settlement's bank slips and prints it on
 * a paired Bluetooth printer as an AsyncTask. The constructor runs getInfoBoleto and createSample
 * right away, so slip data is loaded or generated, stored, and drawn before execute is called.
 * doInBackground then connects WorkService.workThread to a matching bonded device and hands it the
 * bitmap plus a trailing byte sequence. It reports each stage through publishProgress codes, which
 * onProgressUpdate turns into dialogs or messages on the UI thread. imprimirBoleto is a separate
 * synchronous path that prints the same bitmap through the Bluetooth and ESCP helpers.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.myprinter.WorkService;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegPedidoAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;
import br.com.zallaza.sfvandroid.view.AcertoPedidoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The Integer progress type carries the PG_* codes below; there are no task parameters and no
 * result.
 */
public class ImpressaoBoleto extends AsyncTask<Void, Integer, Void> {
    /**
     * Set and read only inside doInBackground. The imprimirBoleto path uses mBth instead.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * Connection used only by imprimirBoleto, checkBth and closeBth, independent of
     * WorkService.workThread.
     */
    Bluetooth mBth = new Bluetooth();
    /**
     * Built once in the constructor and reused by both print paths; null when createSample found
     * no slips.
     */
    Bitmap mBitmap = null;
    /**
     * Passed as the last argument to ESCP.ImageToEsc in imprimirBoleto.
     */
    Integer mDensity = 8;
    Context context = null;
    /**
     * Shared busy dialog: created lazily by getInstanciaDialog and set back to null by
     * doFinalizarDialog, so each new progress stage gets a fresh instance.
     */
    ProgressDialog dialog = null;
    ValorPorExtenso valorExtenso = null;
    NegAcerto negAcerto = null;
    NegPedidoAcerto negPedidoAcerto = null;

    //TIPOS DE MENSAGENS QUE SERÃO EXIBIDAS AO USUÁRIO
    private final int PG_BUSCANDO_IMPRESSORA = 0;
    /**
     * These codes pass through publishProgress into onProgressUpdate and are matched in
     * setDialog's switch, so the values must stay distinct.
     */
    private final int PG_IMPRIMINDO = 1;
    private final int PG_IMPRESSORA_NAO_ENCONTRADA = 2;
    private final int PG_FALHA_NA_IMPRESSAO = 3;
    private final int PG_IMPRESSAO_SUCESSO = 4;
    private final int PG_FALHA_BITMAP = 5;

    /**
     * createSample runs here, on the calling thread, so the stored-record reads and any
     * srvWebService.doGerarBoleto call finish before the task starts.
     */
    public ImpressaoBoleto(Context cSistema, NegAcerto NegAcerto, NegPedidoAcerto negPedidoAcerto) {
        context = cSistema;
        negAcerto = NegAcerto;
        valorExtenso = new ValorPorExtenso();
        this.negPedidoAcerto = negPedidoAcerto;
        mBitmap = createSample();
    }

    @Override
    protected void onPreExecute() {
        // Only builds the dialog without showing it; the first published code dismisses it and
        // shows a new one with a message.
        getInstanciaDialog();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Order: publish searching, get the adapter, try to connect to matching bonded printers,
        // wait, then send the image and trailer if connected. Any exception escaping this block
        // only cancels the dialog.
        try {
            //PUBLICAR INTERFACE BUSCANDO IMPRESSORA
            doPublicarBuscandoImpressora();
            // INICIALIZANDO ADAPTADOR BLUETOOTH
            mBtAdapter = srvFuncoes.getBluetoothAdapter(context, Build.VERSION.SDK_INT);
            if (mBtAdapter == null) {
                // ENVIAR MENSAGEM PARA UI DE VERIFICAÇÃO BLUETOOTH
                AcertoPedidoView.retorno = "Verifique o bluetooth e tente novamente!";
            }
            // Only already-paired devices are considered; no discovery is started here.
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Names are matched by substring, so a device named, for example, "Leopardo X
                    // 123" matches the "Leopardo X" entry.
                    if (device.getName().contains("MPT-III")
                            || device.getName().contains("Leopardo A7 Light")
                            || device.getName().contains("Leopardo X")
                            || device.getName().contains("Leopardo A7 Pro+")
                            || device.getName().contains("Leopardo XR")
                            || device.getName().contains("Leopardo Pro Max-")
                            || device.getName().contains("MTP-3")) {
                        // Connects only while not yet connected, so once one device is linked,
                        // later matching devices are skipped.
                        if (WorkService.workThread != null && !WorkService.workThread.isConnected()) {
                            WorkService.workThread.connectBt(device.getAddress(), device.getName());
                            try {
                                // Gives connectBt two seconds before the loop checks isConnected
                                // for the next device.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            try {
                // A further fixed two-second wait runs even when nothing matched, before the
                // connection state decides between printing and "not found".
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mBitmap != null) {
                // The connection is checked again here because connectBt may not have succeeded
                // during the waits.
                if ((WorkService.workThread != null) && (WorkService.workThread.isConnected())) {
                    try {
                        doPublicarImpressaoEmAndamento();
                        // 576 matches larguraRecibo, the width createSample draws at. The height
                        // argument is passed as 0.
                        int nPaperWidth = 576;
                        int nPaperHight = 0;
                        // The bundle keys parce1, intpara1 and intpara2 are what this command code
                        // is paired with when handed to workThread.handleCmd.
                        int cmd = 100306;
                        Bundle data = new Bundle();
                        data.putParcelable("parce1", mBitmap);
                        data.putInt("intpara1", nPaperWidth);
                        data.putInt("intpara2", nPaperHight);
                        WorkService.workThread.handleCmd(cmd, data);

                        // Three line feeds follow the image, sent with the byte-array command
                        // using offset 0 and the full buffer length.
                        byte[] bytePromissoria = ("\n\n\n").getBytes("UTF-8");
                        byte init[] = {0x1b, 0x40, 0x1c, 0x26, 0x1b, 0x39, 0x01};
                        // Concatenates init first and the line feeds second into a single buffer.
                        byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][]{init, bytePromissoria});
                        data = new Bundle();
                        data.putByteArray("bytespara1", buffer);
                        data.putInt("intpara1", 0);
                        data.putInt("intpara2", buffer.length);
                        WorkService.workThread.handleCmd(100100, data);
                        // Success is published as soon as both handleCmd calls return without
                        // throwing; nothing here waits for the printer to finish.
                        doPublicarImpressaoSucesso();
                    } catch (Exception ex) {
                        ex.getStackTrace();
                    }
                } else {
                    doPublicarImpressoraNaoEncontrada();
                }
            } else {
                doPublicarFalhaBitmap();
            }
            // Reached on every path that does not throw, including "not found" and missing-bitmap
            // cases.
            AcertoPedidoView.retorno = "";
        } catch (Exception e) {
            try {
                // Cancel is wrapped on its own because the dialog may already be null or
                // dismissed; any failure there is ignored.
                dialog.cancel();
            } catch (Exception ex) {
            }
        }
        return null;
    }

    // METODO DE PUBLICAÇÃO NA INTERFACE DE FEEDBACK DE IMPRESSORA NÃO ENCONTRADA
    private void doPublicarImpressoraNaoEncontrada() {
        publishProgress(PG_IMPRESSORA_NAO_ENCONTRADA);
    }

    // METODO DE PUBLICAÇÃO NA INTERFACE DE FEEDBACK DE IMPRESSÃO EM ANDAMENTO
    private void doPublicarImpressaoEmAndamento() {
        publishProgress(PG_IMPRIMINDO);
    }

    // METODO DE PUBLICAÇÃO NA INTERFACE DE FEEDBACK DE IMPRESSÃO SUCESSO
    private void doPublicarImpressaoSucesso() {
        publishProgress(PG_IMPRESSAO_SUCESSO);
    }

    // METODO DE PUBLICAÇÃO DA INTERFACE DE BUSCA DA IMPRESSORA
    private void doPublicarBuscandoImpressora() {
        publishProgress(PG_BUSCANDO_IMPRESSORA);
    }

    // METODO DE PUBLICAÇÃO NA INTERFACE DE FEEDBACK DE IMAGEM BITMAP NULA
    private void doPublicarFalhaBitmap() {
        publishProgress(PG_FALHA_BITMAP);
    }

    private void setDialogBuscandoImpressora() {
        // Runs on the UI thread via onProgressUpdate → setDialog, after doFinalizarDialog has
        // removed the previous dialog.
        setDialogMessage("Buscando impressora...");
    }

    /**
     * Same flow as setDialogBuscandoImpressora, reached for PG_IMPRIMINDO.
     */
    private void setDialogImprimindo() {
        setDialogMessage("Imprimindo...");
    }

    /**
     * Shows a non-cancelable dialog whose only way out is the OK button. checkBth uses it to
     * report why it returned false.
     */
    public void Alert(String msg) {
        AlertDialog ad = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        ad.setCancelable(false);
        ad.setMessage(msg);
        ad.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.show();
    }

    /**
     * Returns the slips for negPedidoAcerto's order. Already-issued slips are read from PerAcerto.
     * Otherwise slips are requested from srvWebService, each non-empty entry is stored, and the
     * list is re-read from storage, so both branches return stored records.
     */
    private List<NegAcerto> getInfoBoleto() {
        List<NegAcerto> boletosEmitidos = new ArrayList<>();
        try {
            List<String> boleto;
            PerAcerto perAcerto = new PerAcerto(context);
            // "1" is the only value treated as already issued; null or anything else triggers
            // generation.
            if (negPedidoAcerto.getBoletoEmitido() != null && negPedidoAcerto.getBoletoEmitido().equals("1")) {
                boletosEmitidos = perAcerto.getInfoBoleto(negAcerto, negPedidoAcerto.getPedido());
            } else {
                // Each returned string is stored as one slip for this settlement and order.
                boleto = srvWebService.doGerarBoleto(negAcerto);
                // Only the first entry is tested for content; later entries are filtered one by
                // one inside the loop.
                if (boleto != null && boleto.get(0) != null && boleto.get(0).length() > 0 && boleto.size() > 0) {
                    for (int cont = 0; cont < boleto.size(); cont++) {
                        // Empty or null entries are skipped, so a response like ["A", "", "B"]
                        // stores two slips.
                        if (boleto.get(cont) != null && boleto.get(cont).length() > 0) {
                            perAcerto.doInserirBoleto(negAcerto, boleto.get(cont), negPedidoAcerto.getPedido());
                            // The order is marked as issued after each stored entry, so a later
                            // call takes the read-only branch instead of generating again.
                            perAcerto.setEmissaoBoleto(negAcerto.getNegCliente(), negPedidoAcerto.getPedido());
                        }
                    }
                    // This read runs only when the first entry had content; otherwise the list
                    // stays empty.
                    boletosEmitidos = perAcerto.getInfoBoleto(negAcerto, negPedidoAcerto.getPedido());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list means createSample returns null, which later becomes PG_FALHA_BITMAP.
        return boletosEmitidos;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first value is read; each publishProgress call here sends a single code.
        setDialog(values[0]);
        super.onProgressUpdate(values);
    }

    /**
     * Always removes the current dialog first. The two progress stages then show a new dialog,
     * while result codes show a message through srvFuncoes.mensagem with no dialog left open.
     * Unknown codes just leave the screen without a dialog.
     */
    private void setDialog(int idDialog) {
        try {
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
                    doShowMessage("Finalizado!!");
                    break;
                case PG_FALHA_BITMAP:
                    doShowMessage("Sem retorno dos dados do boleto");
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {

        }
    }

    private void doShowMessage(String _message) {
        srvFuncoes.mensagem(context, _message);
    }

    /**
     * Draws each slip as a receipt section with a rotated payment-slip image pasted inside it,
     * then stacks those sections vertically into one bitmap. Returns null when getInfoBoleto
     * yields nothing.
     */
    public Bitmap createSample() {
        Bitmap bitmapReturn = null;
        List<NegAcerto> infoBoleto = getInfoBoleto();
        if (!infoBoleto.isEmpty()) {
            int larguraRecibo = 576;
            // Each slip gets 576 × 3.6 = 2073.6 pixels of height before truncation. For 2 slips,
            // (int)(2073.6 × 2) = 4147.
            int heightReturn = (int) ((larguraRecibo * 3.6) * infoBoleto.size());
            bitmapReturn = Bitmap.createBitmap(larguraRecibo, heightReturn, Bitmap.Config.RGB_565);
            int fatorPosicaoBoleto = 0;

            for (int i = 0; i < infoBoleto.size(); i++) {
                int xTexto = 0;
                int yTexto = 0;
                // Per-section height: (int)2073.6 = 2073, which holds the receipt text plus the
                // 1600-pixel slip pasted at y = 370.
                int alturaRecibo = (int) (larguraRecibo * 3.6);

                NegAcerto boletoAtual = infoBoleto.get(i);
                try {
                    Paint fontNewLegendBold40 = new Paint(Color.BLACK);
                    fontNewLegendBold40.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                    fontNewLegendBold40.setTextSize(40.0f);

                    Paint fontNewLegendBold33 = new Paint(Color.BLACK);
                    fontNewLegendBold33.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    fontNewLegendBold33.setTextSize(32.0f);
                    Paint fontNewLegend22 = new Paint(Color.BLACK);
                    fontNewLegend22.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                    fontNewLegend22.setTextSize(17.0f);
                    Paint fontNewLegendBold = new Paint(Color.BLACK);
                    fontNewLegendBold.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    fontNewLegendBold.setTextSize(32.0f);
                    Paint fontNewVencimento = new Paint(Color.BLACK);
                    fontNewVencimento.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    fontNewVencimento.setTextSize(25.0f);

                    // tamanho e fonte do texto normal
                    Paint fontNewLegend = new Paint(Color.BLACK);
                    fontNewLegend.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                    fontNewLegend.setTextSize(20.0f);

                    Paint fontLegend25 = new Paint(Color.BLACK);
                    fontLegend25.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                    fontLegend25.setTextSize(25.0f);
                    // tamanho e fonte do texto em negrito
                    Paint fontNewLegendBoldNew = new Paint(Color.BLACK);
                    fontNewLegendBoldNew.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    fontNewLegendBoldNew.setTextSize(25.0f);
                    Paint fontLegendBold22 = new Paint(Color.BLACK);
                    fontLegendBold22.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    fontLegendBold22.setTextSize(22.0f);
                    Paint paintPreto2 = new Paint(Color.BLACK);
                    paintPreto2.setStyle(Paint.Style.STROKE);
                    paintPreto2.setStrokeWidth(4);
                    Paint paintVermelho2 = new Paint(Color.RED);
                    paintVermelho2.setStyle(Paint.Style.STROKE);
                    paintVermelho2.setStrokeWidth(2);

                    // A separate white canvas per slip, later copied into bitmapReturn at this
                    // slip's offset.
                    Bitmap bitmapRecibo = Bitmap.createBitmap(larguraRecibo, alturaRecibo, Bitmap.Config.RGB_565);
                    Canvas canvasRecibo = new Canvas(bitmapRecibo);
                    canvasRecibo.drawColor(Color.WHITE);// fundo branco

                    // Receipt lines step down 40 pixels each: header at 30, then 70, 110, 150,
                    // 190, 230, the two digitable-line rows at 270 and 310, and AUTENTICAÇÃO at
                    // 350.
                    xTexto += 180;
                    yTexto += 30;
                    canvasRecibo.drawText("RECIBO DO PAGADOR:", xTexto, yTexto, fontLegendBold22);
                    xTexto = 15;
                    yTexto = yTexto + 40;
                    canvasRecibo.drawText("Boleto recebido de " + boletoAtual.getNomeBeneficiario(), xTexto, yTexto, fontNewLegend);
                    xTexto = 15;
                    yTexto = yTexto + 40;
                    canvasRecibo.drawText("Agência/ Código do Beneficiário: " + boletoAtual.getAgenciaConta(), xTexto, yTexto, fontNewLegend);
                    xTexto = 15;
                    yTexto = yTexto + 40;
                    canvasRecibo.drawText("Boleto " + boletoAtual.getParcela() + "     Vencimento: " + boletoAtual.getDataVencimento(), xTexto, yTexto, fontNewLegend);
                    xTexto = 15;
                    yTexto = yTexto + 40;
                    // The value is stored with a decimal comma, which is swapped for a dot before
                    // parseDouble. For example, "123,45" becomes 123.45. A value that does not
                    // parse throws into this slip's catch.
                    canvasRecibo.drawText("Valor do boleto: " + srvFuncoes.formatarDecimal(Double.parseDouble(boletoAtual.getValorDocumento().replace(",", "."))), xTexto, yTexto, fontNewLegend);
                    xTexto = 15;
                    yTexto = yTexto + 40;
                    canvasRecibo.drawText("Pagador: " + boletoAtual.getNomePagador(), xTexto, yTexto, fontNewLegend);
                    xTexto = 15;
                    String linhaDigitavel = boletoAtual.getLinhaDigitavel();
                    String segundaLinha = "";
                    // Lines longer than 39 characters wrap. A 47-character line prints 39
                    // characters, then the remaining 8 on the next row.
                    if (boletoAtual.getLinhaDigitavel().length() > 39) {
                        linhaDigitavel = boletoAtual.getLinhaDigitavel().substring(0, 39);
                        segundaLinha = boletoAtual.getLinhaDigitavel().substring(39, boletoAtual.getLinhaDigitavel().length());
                    }
                    yTexto = yTexto + 40;
                    canvasRecibo.drawText("Linha digitável: " + linhaDigitavel, xTexto, yTexto, fontNewLegend);
                    xTexto = 15;
                    yTexto = yTexto + 40;
                    // When there was no wrap, segundaLinha is empty and this row is left blank.
                    canvasRecibo.drawText(segundaLinha, xTexto, yTexto, fontNewLegend);
                    xTexto = 220;
                    yTexto = yTexto + 40;
                    canvasRecibo.drawText("AUTENTICAÇÃO", xTexto, yTexto, fontLegendBold22);
                    paintPreto2.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
                    // The dashed separator sits at a fixed y of 355, just below AUTENTICAÇÃO at
                    // 350, regardless of yTexto.
                    canvasRecibo.drawLine(2, 355, larguraRecibo - 15, 355, paintPreto2);
                    yTexto += 20;
                    // 350 + 20 = 370: the slip image is pasted into the receipt from this y.
                    int yInicioBoleto = yTexto;
                    /***************************** INICIO BOLETO *******************************************/
                    int comprimentoBoleto = 1600;
                    int larguraBoleto = larguraRecibo;
                    // 576 wide and 1600 tall: after the rotation below, the slip's long horizontal
                    // layout runs down this tall bitmap.
                    Bitmap bitmapBoleto = Bitmap.createBitmap(larguraBoleto, comprimentoBoleto, Bitmap.Config.RGB_565);
                    Canvas canvasBoleto = new Canvas(bitmapBoleto);
                    canvasBoleto.drawColor(Color.WHITE); // fundo branco
                    // Rotating 90° clockwise about (288, 288) maps a drawn point (x, y) to bitmap
                    // (576 − y, x). Drawing x can therefore run up to 1600 along the bitmap's
                    // height, while drawing y must stay within 0–576.
                    canvasBoleto.rotate(90, larguraBoleto / 2, larguraBoleto / 2);
                    xTexto = 20;
                    yTexto = 30;
                    canvasBoleto.drawText(boletoAtual.getNomeBanco(), xTexto, yTexto, fontLegend25);
                    xTexto += 500;
                    canvasBoleto.drawText(boletoAtual.getCodigoBanco(), xTexto, yTexto, fontLegend25);
                    // Vertical red dividers run from just under the baseline (y + 5) up to y = 2,
                    // boxing the bank code and digitable line in the header.
                    canvasBoleto.drawLine(xTexto - 50, yTexto + 5, xTexto - 50, 2, paintVermelho2);
                    xTexto += 200;
                    canvasBoleto.drawText(boletoAtual.getLinhaDigitavel(), xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 50, yTexto + 5, xTexto - 50, 2, paintVermelho2);
                    canvasBoleto.drawLine(2, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    yTexto += 30;
                    xTexto = 20;
                    canvasBoleto.drawText("Local de Pagamento: ", xTexto, yTexto, fontLegend25);
                    String localPagamento = boletoAtual.getLocalPagamento();
                    segundaLinha = "";
                    // Payment location wraps after 55 characters. The remainder is drawn 25 pixels
                    // lower, starting at x = 70.
                    if (boletoAtual.getLocalPagamento().length() > 55) {
                        localPagamento = boletoAtual.getLocalPagamento().substring(0, 55);
                        segundaLinha = boletoAtual.getLocalPagamento().substring(55, boletoAtual.getLocalPagamento().length());
                    }
                    xTexto += 250;
                    canvasBoleto.drawText(localPagamento, xTexto, yTexto, fontLegend25);
                    xTexto -= 200;
                    yTexto += 25;
                    canvasBoleto.drawText(segundaLinha, xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(2, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    // Steps back up to the row's label line so "Vencimento" shares the row. x
                    // reaches 70 + 1000 = 1070, and the date is drawn at 1420.
                    yTexto -= 25;
                    xTexto += 1000;
                    canvasBoleto.drawText("Vencimento", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 350;
                    canvasBoleto.drawText(boletoAtual.getDataVencimento(), xTexto, yTexto, fontLegend25);
                    yTexto += 30;
                    xTexto = 20;
                    canvasBoleto.drawText("Beneficiário", xTexto, yTexto, fontLegend25);
                    xTexto += 150;
                    canvasBoleto.drawText(boletoAtual.getNomeBeneficiario(), xTexto, yTexto, fontLegend25);
                    xTexto += 580;
                    canvasBoleto.drawText("CNPJ: " + boletoAtual.getCNPJBeneficiario(), xTexto, yTexto, fontLegend25);
                    xTexto += 320;
                    canvasBoleto.drawText("Agência/ Código do Beneficiário", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 250;
                    canvasBoleto.drawText(boletoAtual.getAgenciaConta(), xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(2, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    xTexto = 20;
                    canvasBoleto.drawText(boletoAtual.getEnderecoBeneficiario(), xTexto, yTexto, fontLegend25);
                    yTexto += 30;
                    xTexto = 20;
                    canvasBoleto.drawText("Data do Documento", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 50;
                    canvasBoleto.drawText(boletoAtual.getDataEmissao(), xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(2, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    // Each box in this row draws its label at y and its value at y + 25, then
                    // steps back up by 25 so the next label starts on the same line.
                    yTexto -= 25;
                    xTexto += 200;
                    canvasBoleto.drawText("Nº do Documento", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 50;
                    canvasBoleto.drawText(boletoAtual.getNumeroBoleto(), xTexto, yTexto, fontLegend25);
                    // Each box divider is drawn 60 pixels left of the value, from baseline + 5 up
                    // 50 pixels, covering both label and value.
                    canvasBoleto.drawLine(xTexto - 60, yTexto + 5, xTexto - 60, yTexto - 50, paintVermelho2);
                    yTexto -= 25;
                    xTexto += 180;
                    canvasBoleto.drawText("Espécie Doc.", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 50;
                    canvasBoleto.drawText("DM", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 60, yTexto + 5, xTexto - 60, yTexto - 50, paintVermelho2);
                    yTexto -= 25;
                    xTexto += 120;
                    canvasBoleto.drawText("Aceite", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 30;
                    canvasBoleto.drawText("N", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 40, yTexto + 5, xTexto - 40, yTexto - 50, paintVermelho2);
                    yTexto -= 25;
                    xTexto += 100;
                    canvasBoleto.drawText("Data Processamento", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 50;
                    canvasBoleto.drawText(boletoAtual.getDataEmissao(), xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 60, yTexto + 5, xTexto - 60, yTexto - 50, paintVermelho2);
                    yTexto -= 25;
                    xTexto += 220;
                    canvasBoleto.drawText("Nosso Número", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 250;
                    canvasBoleto.drawText(boletoAtual.getNossoNumero(), xTexto, yTexto, fontLegend25);
                    yTexto += 30;
                    xTexto = 20;
                    canvasBoleto.drawText("Uso do Banco", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 50;
                    canvasBoleto.drawText("", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(2, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    yTexto -= 25;
                    xTexto += 150;
                    canvasBoleto.drawText("CIP", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    canvasBoleto.drawText("000", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 35, yTexto + 5, xTexto - 35, yTexto - 50, paintVermelho2);
                    yTexto -= 25;
                    xTexto += 100;
                    canvasBoleto.drawText("Carteira", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 50;
                    canvasBoleto.drawText(boletoAtual.getCarteira(), xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 60, yTexto + 5, xTexto - 60, yTexto - 50, paintVermelho2);
                    yTexto -= 25;
                    xTexto += 130;
                    canvasBoleto.drawText("Espécie", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 30;
                    canvasBoleto.drawText("R$", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 40, yTexto + 5, xTexto - 40, yTexto - 50, paintVermelho2);
                    yTexto -= 25;
                    xTexto += 120;
                    canvasBoleto.drawText("Quantidade", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 20, yTexto + 30, xTexto - 20, yTexto - 25, paintVermelho2);
                    xTexto += 230;
                    canvasBoleto.drawText("(x)Valor", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 20, yTexto + 30, xTexto - 20, yTexto - 25, paintVermelho2);
                    xTexto += 190;
                    canvasBoleto.drawText("(=)Valor do Documento", xTexto, yTexto, fontLegend25);
                    yTexto += 25;
                    xTexto += 350;
                    canvasBoleto.drawText(srvFuncoes.formatarDecimal(Double.parseDouble(boletoAtual.getValorDocumento().replace(",", "."))), xTexto, yTexto, fontLegend25);
                    yTexto += 30;
                    xTexto = 20;
                    canvasBoleto.drawText("Instruções(Texto de responsabilidade do beneficiário)", xTexto, yTexto, fontLegend25);
                    yTexto += 30;
                    String msgLinha1 = boletoAtual.getMsgJuroMulta();
                    // Instructions longer than 60 characters wrap to a second row. yTexto is
                    // restored afterwards so the right-hand column below starts from the same
                    // point either way.
                    if (msgLinha1.length() <= 60) {
                        canvasBoleto.drawText(msgLinha1, xTexto, yTexto, fontLegend25);
                    } else {
                        canvasBoleto.drawText(msgLinha1.substring(0, 60), xTexto, yTexto, fontLegend25);
                        yTexto += 30;
                        canvasBoleto.drawText(msgLinha1.substring(60, msgLinha1.length()), xTexto, yTexto, fontLegend25);
                        yTexto -= 30;
                    }

                    // Goes back up to the instructions header row, so the right column (x = 20 +
                    // 1050 = 1070) starts level with it.
                    yTexto -= 30;
                    xTexto += 1050;
                    canvasBoleto.drawText("(-)Desconto", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    yTexto += 30;
                    canvasBoleto.drawText("(+)Mora/Multa", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 5, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    yTexto += 30;
                    canvasBoleto.drawText("(+)Outros Acréscimos", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(xTexto - 5, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    yTexto += 30;
                    canvasBoleto.drawText("(=)Valor Cobrado", xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawLine(2, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    // Vertical line from just under "(=)Valor Cobrado" up to y = 35, separating
                    // the right-hand value column from the left side of the slip.
                    canvasBoleto.drawLine(xTexto - 5, yTexto + 5, xTexto - 5, 35, paintVermelho2);
                    yTexto += 30;
                    xTexto = 20;
                    canvasBoleto.drawText("Pagador ", xTexto, yTexto, fontNewLegendBoldNew);
                    xTexto += 100;
                    canvasBoleto.drawText(boletoAtual.getNomePagador(), xTexto, yTexto, fontLegend25);
                    // Fixed x rather than an offset from the payer name, so long names can run
                    // into this label.
                    xTexto = 800;
                    canvasBoleto.drawText("CNPJ", xTexto, yTexto, fontNewLegendBoldNew);
                    xTexto += 80;
                    canvasBoleto.drawText(boletoAtual.getCnpjCpfPagador(), xTexto, yTexto, fontLegend25);
                    yTexto += 30;
                    xTexto = 20;
                    canvasBoleto.drawText(boletoAtual.getEnderecoPagador(), xTexto, yTexto, fontLegend25);
                    yTexto += 40;
                    xTexto = 20;
                    canvasBoleto.drawText("Sacador/Avalista " + boletoAtual.getSacadorAvalista(), xTexto, yTexto, fontLegend25);
                    canvasBoleto.drawText("Ficha de Compensação", xTexto + 1100, yTexto, fontNewLegendBoldNew);
                    canvasBoleto.drawLine(2, yTexto + 5, comprimentoBoleto - 15, yTexto + 5, paintVermelho2);
                    yTexto += 35;
                    xTexto = 1050;
                    canvasBoleto.drawText("Autenticação Mecânica", xTexto, yTexto, fontLegend25);

                    //Inicio código de barras
                    BarI25 barI25 = new BarI25();
                    // Barcode image is produced by BarI25 from getCodigoBarras.
                    Bitmap imagemCodigoBarras = barI25.createI25(boletoAtual.getCodigoBarras());
                    // Drawing y = 576 − 97 = 479 maps to bitmap x = 97, so the barcode's top-left
                    // edge lies 97 pixels from the slip bitmap's left edge and the barcode extends
                    // toward that side.
                    canvasBoleto.drawBitmap(imagemCodigoBarras, 20, larguraBoleto - 97, paintPreto2);
                    // Fim código de barras
                    /*******************************FIM BOLETO **************************************/
                    xTexto = 0;
                    yTexto = yInicioBoleto;
                    // Pasted at y = 370; 370 + 1600 = 1970, which fits inside the 2073-pixel
                    // section.
                    canvasRecibo.drawBitmap(bitmapBoleto, xTexto, yTexto, paintPreto2);
                    int blocoAltura = (yTexto + 1700) / 64;
                    int blocoAlturaArredondada = (blocoAltura + 1) * 64;
                    Canvas canvasRetorno = new Canvas(bitmapReturn);
                    // Offset is (total height / slip count) × index. For 2 slips, 4147 / 2 = 2073,
                    // so the second section starts at y = 2073.
                    if (fatorPosicaoBoleto > 0) {
                        canvasRetorno.drawBitmap(bitmapRecibo, 0, (bitmapReturn.getHeight() / infoBoleto.size()) * fatorPosicaoBoleto, paintPreto2);
                    } else {
                        canvasRetorno.drawBitmap(bitmapRecibo, 0, 0, paintPreto2);
                    }
                } catch (Exception ex) {
                    // A failure while drawing one slip abandons that slip only. Its section in
                    // bitmapReturn is never copied over, and the loop moves on.
                    ex.getMessage();
                }
                // Incremented even after a failure, so later slips keep their own slot instead of
                // shifting up.
                fatorPosicaoBoleto++;
            }
        }
        return bitmapReturn;
    }

    /**
     * Reuses the current dialog if one exists, otherwise builds it, then updates the text and
     * shows it.
     */
    private void setDialogMessage(String mMessage) {
        getInstanciaDialog();
        dialog.setMessage(mMessage);
        dialog.show();
    }

    /**
     * Setting dialog to null is what forces getInstanciaDialog to build a new one for the next
     * stage. Errors from dismissing a detached dialog are swallowed.
     */
    private void doFinalizarDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only builds when dialog is null; the settings make it an indeterminate, non-cancelable
     * "Aguarde" spinner.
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
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Synchronous print without the task. It closes any open mBth link, reopens one through
     * checkBth, streams mBitmap via ESCP.ImageToEsc, and closes again. Nothing is sent when
     * checkBth fails or the bitmap is null.
     */
    public void imprimirBoleto() {
        closeBth();
        if (checkBth()) {
            if (mBitmap != null) {
                Toast.makeText(context, "Imprimindo...", Toast.LENGTH_LONG).show();
                // Writes to mBth.Ostream, which is usable only after checkBth has opened the
                // connection.
                ESCP.ImageToEsc(mBitmap, mBth.Ostream, 8, mDensity);
            }
        }
        closeBth();
    }

    /**
     * Returns the result of Close, or false when nothing was connected.
     */
    public boolean closeBth() {
        if (mBth.isConnected())
            return mBth.Close();
        return false;
    }

    /**
     * Returns true at once if already connected. Otherwise it enables Bluetooth, finds a bonded
     * device named exactly "MPT-III", and opens it. Each failure shows an Alert and returns false.
     */
    public boolean checkBth() {
        if (!mBth.isConnected()) {
            if (!mBth.Enable(context)) {
                Alert("Nao foi possivel abilitar bluetooth, tente abilitar manualmente e tente novamente.");
                return false;
            }
            String mac = null;

            Set<BluetoothDevice> devices = mBth.GetBondedDevices();
            for (BluetoothDevice device : devices) {
                // Exact name equality, unlike the substring matching in doInBackground; only the
                // first such device is used.
                if ("MPT-III".equals(device.getName())) {
                    mac = device.getAddress();
                    break;
                }
            }

            if (mac == null) {
                Alert("Nao foi encontrada MPT-III\n\nFaça o pareamento com o disposivo e tente novamente.");
                return false;
            }

            if (!mBth.Open(mac)) {
                Alert("Nao foi possivel conectar ao dispositivo [" + mac + "]\n\nLigue ou reinicie serviço Bluetooth do dispositivo e tente novamente.");
                return false;
            }
            return true;
        }
        return true;
    }
}
