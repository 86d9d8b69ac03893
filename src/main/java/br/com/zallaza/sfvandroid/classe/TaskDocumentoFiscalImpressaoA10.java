/*
 * Prints a fiscal document from an AsyncTask over the Bluetooth link held by the shared
 * WorkService.workThread. doInBackground looks through bonded devices for the first whose name
 * contains one of the listed names. If the work thread is not connected, it asks it to connect,
 * waits, and then sends the DANFE sections built by DanfeSimplificadoImpressao one by one as
 * handleCmd commands. Model 55 prints the full layout with access key and barcode. Any other model
 * prints the shorter contingency layout. Progress codes go through publishProgress to
 * onProgressUpdate, which swaps the dialog or shows a message on the UI thread.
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
import java.util.Set;

public class TaskDocumentoFiscalImpressaoA10 extends AsyncTask<Void, Integer, Void> {

	Context context = null;
	ProgressDialog dialog = null;
	NegDocumentoFiscal negDocumentoFiscal = null;
	/**
	 * Turns false only in onPostExecute, so callers can poll it to learn that the task has
	 * finished.
	 */
	public boolean isExecuting = true;
	Bluetooth mBth = null;

	private BluetoothAdapter mBtAdapter;


	Integer mDensity = 8;
	final String MENSAGEM_FALHA_IMPRESSAO = "Falha na conexao com a impressora";

	public TaskDocumentoFiscalImpressaoA10(Context context, NegDocumentoFiscal negDocumentoFiscal) {
		this.context = context;
		this.negDocumentoFiscal = negDocumentoFiscal;

	}

	@Override
	protected void onPreExecute() {
		// Only builds the dialog; the first progress code shows it.
		getInstanciaDialog();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			doPublicarBuscandoImpressora();

			mBtAdapter = srvFuncoes.getBluetoothAdapter(context, Build.VERSION.SDK_INT);
			if (mBtAdapter == null) {
				// Stores a message in a static field of AcertoPedidoView; it is cleared only when
				// the try block reaches its end, so after an exception the message stays.
				AcertoPedidoView.retorno = "Verifique o bluetooth e tente novamente!";
			}



			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {

					// Uses substring matching, so names with extra suffixes also match. The loop
					// stops at the first match even when no connect is requested, which happens
					// when the work thread is null or already connected.
					if (device.getName().contains("MPT-III") || device.getName().contains("Leopardo A7 Light") || device.getName().contains("Leopardo X") || device.getName().contains("Leopardo A7 Pro+") || device.getName().contains("Leopardo XR") || device.getName().contains("Leopardo Pro Max-") || device.getName().contains("MTP-3") || device.getName().contains("Leopardo XR"))
					{
						if (WorkService.workThread != null && !WorkService.workThread.isConnected()) {
							WorkService.workThread.connectBt(device.getAddress(),device.getName());

							try {
								// With this wait and the fixed one below, a newly requested
								// connection waits 4 s before the isConnected check, and an
								// existing one waits 2 s.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
						break;
					}

				}
			}

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}



			if (WorkService.workThread != null && WorkService.workThread.isConnected()) {

				try {
					doPublicarImpressaoEmAndamento();

					//FUNCAO IMPRIMIR
					if (negDocumentoFiscal.getDanfe() != null) {
						DanfeSimplificadoImpressao nfePrinter = new DanfeSimplificadoImpressao(this.context, negDocumentoFiscal.getDanfe());
						// Only model 55 takes the full layout, so 65 and any other number get the
						// contingency layout. A non-numeric model throws NumberFormatException,
						// which the catch below reports as a failure.
						if (Integer.parseInt(negDocumentoFiscal.getDanfe().getIdentificacao().getModelo()) == 55) { // NFE SIMPLIFICADA
							doImprimirDanfeSimplificado(nfePrinter);}
						else{
							doImprimirDanfeContingencia(nfePrinter);
						}

						// Both layout methods already end by sending doTerminarImpressao, so a
						// complete print sends that text a second time. This line also runs after
						// a layout method stopped early on a missing section.
						doImprimirTexto(nfePrinter.doTerminarImpressao().toString());

					}

					// Published even after a section error code was shown. setDialog has no case
					// for this code, so it only closes the dialog.
					doPublicarImpressaoSucesso();
				} catch (Exception e) {
					e.getStackTrace();
					doPublicarImpressaoFalha();
				}




			}
			else {
				doPublicarImpressoraNaoEncontrada();
			}
			AcertoPedidoView.retorno = "";
		} catch (Exception e) {
			try {
				// Cancels the dialog directly. The field keeps its reference, and onPostExecute's
				// dismiss runs inside its own try.
				dialog.cancel();
			} catch (Exception e2) {
			}
		}
		return null;

	}

	private void doImprimirDanfeSimplificado(DanfeSimplificadoImpressao nfePrinter) throws UnsupportedEncodingException {
		// Fetches each section in paper order and sends it at once. At the first null section it
		// shows a toast with that step's code and stops, so later sections are never sent. The
		// last two steps share code #010.
		StringBuilder stringBuilder;
		//** recebedor
		stringBuilder = nfePrinter.getRecebedor();
		if (stringBuilder == null) {doShowMensagemFalha("#001"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Informacao da NF
		stringBuilder = nfePrinter.getInformacaoNF();
		if (stringBuilder == null) {doShowMensagemFalha("#002"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Chave de acesso
		stringBuilder = nfePrinter.getChaveDeAcesso();
		if (stringBuilder == null) {doShowMensagemFalha("#003"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** CODIGO DE BARRAS
		stringBuilder = nfePrinter.getCodigoDeBarras();
		if (stringBuilder == null) {doShowMensagemFalha("#004"); return;}
		// The printer name comes from the static WorkThread.printerName. For the names listed, the
		// barcode is drawn as a bitmap; for the others it is sent as a barcode command.
		if (WorkThread.printerName.contains("Leopardo A7 Light") || WorkThread.printerName.contains("MTP-3") || WorkThread.printerName.contains("Leopardo X") || WorkThread.printerName.contains("Leopardo Pro Max-")) {
			doImprimirCodigoBarrasA7Light(stringBuilder.toString());
		} else {
			doImprimirCodigoBarras(stringBuilder.toString());
		}

		//** Natureza Operacao
		stringBuilder = nfePrinter.getNaturezaDaOperacao();
		if (stringBuilder == null) {doShowMensagemFalha("#005"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Emitente
		stringBuilder = nfePrinter.getEmitente();
		if (stringBuilder == null) {doShowMensagemFalha("#006"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Destinatario
		stringBuilder = nfePrinter.getDestinatario();
		if (stringBuilder == null) {doShowMensagemFalha("#007"); return;}
		doImprimirTexto(stringBuilder.toString());

		//**Produtos
		stringBuilder = nfePrinter.getProdutos();
		if (stringBuilder == null) {doShowMensagemFalha("#008"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Detalhes do pedido
		stringBuilder = nfePrinter.getDetalhesPedido();
		if (stringBuilder == null) {doShowMensagemFalha("#009"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Informacao adicional
		stringBuilder = nfePrinter.getInformacaoAdicional();
		if (stringBuilder == null) {doShowMensagemFalha("#010"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** TERMINAR IMPRESSAO
		stringBuilder = nfePrinter.doTerminarImpressao();
		if (stringBuilder == null) {doShowMensagemFalha("#010"); return;}
		doImprimirTexto(stringBuilder.toString());
	}

	private void doImprimirDanfeContingencia(DanfeSimplificadoImpressao nfePrinter) throws UnsupportedEncodingException {
		// Omits the NF information, access key, barcode and order details of the full layout, and
		// adds a contingency message before the ending; codes run from #001 to #008.
		StringBuilder stringBuilder;
		//** recebedor
		stringBuilder = nfePrinter.getRecebedor();
		if (stringBuilder == null) {doShowMensagemFalha("#001"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Natureza Operacao
		stringBuilder = nfePrinter.getNaturezaDaOperacao();
		if (stringBuilder == null) {doShowMensagemFalha("#002"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Emitente
		stringBuilder = nfePrinter.getEmitente();
		if (stringBuilder == null) {doShowMensagemFalha("#003"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Destinatario
		stringBuilder = nfePrinter.getDestinatario();
		if (stringBuilder == null) {doShowMensagemFalha("#004"); return;}
		doImprimirTexto(stringBuilder.toString());

		//**Produtos
		stringBuilder = nfePrinter.getProdutos();
		if (stringBuilder == null) {doShowMensagemFalha("#005"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Informacao adicional
		stringBuilder = nfePrinter.getInformacaoAdicional();
		if (stringBuilder == null) {doShowMensagemFalha("#006"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** Mensagem de contingencia
		if(MenuProntaEntregaView.tipoDocumentoFiscal ==  NegDocumentoFiscal.TIPO_DANFE) {
			stringBuilder = nfePrinter.doMensagemSimplContingencia();
		}else{
			stringBuilder = nfePrinter.doMensagemNfceContingencia();
		}
		if (stringBuilder == null) {doShowMensagemFalha("#007"); return;}
		doImprimirTexto(stringBuilder.toString());

		//** TERMINAR IMPRESSAO
		stringBuilder = nfePrinter.doTerminarImpressao();
		if (stringBuilder == null) {doShowMensagemFalha("#008"); return;}
		doImprimirTexto(stringBuilder.toString());
	}

	public void doShowMensagemFalha(final String mensagem){
		// Posted to the UI thread: this runs on the worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// For example, the code "#003" shows as "ERRO CODIGO : #003.".
				Toast.makeText(context,"ERRO CODIGO : "+mensagem+".",Toast.LENGTH_LONG).show();
			}
		});
	}



//ENVIA TEXTO PARA A IMPRESSORA
	protected void doImprimirTexto(String texto) throws UnsupportedEncodingException {
			// Encodes the text as UTF-8, puts a fixed command header in front, and sends the
			// combined array with command 100100 at offset 0 with its full length.
			byte[] bytePromissoria = texto.getBytes("UTF-8");
				byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][]{ {0x1b, 0x40, 0x1c, 0x26, 0x1b, 0x39, 0x01},
					bytePromissoria});

		byte[] data = buffer;
		Bundle b = new Bundle();
		b.putByteArray("bytespara1", data);
		b.putInt("intpara1", 0x00);//Align position
		b.putInt("intpara2", buffer.length);//Data length
		WorkService.workThread.handleCmd(100100, b);

			int length = texto.length();
			try {
			// Pauses one millisecond per character before the next send; a 500-character section
			// waits 500 ms. The count uses characters, not encoded bytes.
			Thread.sleep(length);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected void doImprimirCodigoBarras(String texto) throws UnsupportedEncodingException {
			int nOrgx = 0;//Position
			int nType = 73;//Encoding
			int nWidthX = 2;//Width
			int nHeight = 48;//Height
			int nHriFontType = 0;//Hri Font Type
			int nHriFontPosition = 2;//Hri Font Position

			int length = texto.length();


			Bundle b = new Bundle();

			// The text goes in as the human-readable string, and the six integers follow in the
			// key order that command 100120 reads.
			b.putString("strpara1", texto);//HRI()
			b.putInt("intpara1", nOrgx);
			b.putInt("intpara2", nType);
			b.putInt("intpara3", nWidthX);
			b.putInt("intpara4", nHeight);
			b.putInt("intpara5", nHriFontType);
			b.putInt("intpara6", nHriFontPosition);
			WorkService.workThread.handleCmd(100120, b);


			try {
				// Same pacing as doImprimirTexto: a 44-character text waits 44 ms.
				Thread.sleep(length);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}



	}

	protected void doImprimirCodigoBarrasA7Light(String texto){
		Bitmap mBitmap;
		mBitmap = createSample(texto);

		if(mBitmap != null){


			int nPaperWidth = 576; // Paper Width 576 fixed
			int nPaperHeight = 0;

			int cmd = 100306;


			Bundle b = new Bundle();
			// The bitmap is sent with a width of 576 and a height of 0, and "{C}" is stored as a
			// string under the key intpara3.
			b.putParcelable("parce1", mBitmap);
			b.putInt("intpara1", nPaperWidth);
			b.putInt("intpara2", nPaperHeight);
			b.putString("intpara3","{C}");


			WorkService.workThread.handleCmd(cmd, b);
			}
	}


	public static Bitmap createSample(String chave){

		int x = 10;
		int y = 0;
		int w = 576;
		int h = 100;

		// Builds a white 576×100 ARGB bitmap. The Code 128 C bars start at x 10 and y 20 with
		// height 80, filling the area down to the bottom edge.
		Bitmap BitmapDanfe = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
		Canvas g = new Canvas(BitmapDanfe);

		g.drawColor(Color.WHITE);

		BarCode.drawBarCode128C(g, chave, x, y+20, w, 80);

		return BitmapDanfe;
	}

	@Override
	protected void onPostExecute(Void result) {

		doFinalizarDialog();

		isExecuting = false;

		super.onPostExecute(result);
	}



	private void doShowMessage(String mensagem) {

		srvFuncoes.mensagem(context, mensagem);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread; only the first published value is used.
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}

	private void setDialog(int idDialog) {
		try {
			// Dismisses the current dialog first, so codes 2 and 3 show only a message, and code
			// 4, which has no case, just closes the dialog.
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
			}
		} catch (Exception e) {
		}
	}

	private void doPublicarImpressoraNaoEncontrada() {
		this.publishProgress(PG_IMPRESSORA_NAO_ENCONTRADA);
	}

	private void doPublicarImpressaoFalha() {
		this.publishProgress(PG_FALHA_NA_IMPRESSAO);
	}

	private void doPublicarImpressaoEmAndamento() {
		this.publishProgress(PG_IMPRIMINDO);
	}

	private void doPublicarImpressaoSucesso() {
		this.publishProgress(PG_IMPRESSAO_SUCESSO);
	}

	private void doPublicarBuscandoImpressora() {
		this.publishProgress(PG_BUSCANDO_IMPRESSORA);
	}

	private void setDialogBuscandoImpressora() {
		setDialogMessage("Buscando impressora...");
	}

	private void setDialogImprimindo() {
		setDialogMessage("Imprimindo...");
	}

	private void setDialogMessage(String message) {
		// Builds a new dialog when doFinalizarDialog has set the field to null.
		getInstanciaDialog();
		dialog.setMessage(message);
		dialog.show();
	}

	private void doFinalizarDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				// Clearing the field makes the next getInstanciaDialog call create a fresh dialog.
				dialog = null;
			}
		} catch (Exception e) {
		}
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
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Progress codes sent through publishProgress and matched in setDialog, which handles codes 0
	 * to 3.
	 */
	private final int PG_BUSCANDO_IMPRESSORA = 0;
	private final int PG_IMPRIMINDO = 1;
	private final int PG_IMPRESSORA_NAO_ENCONTRADA = 2;
	private final int PG_FALHA_NA_IMPRESSAO = 3;
	private final int PG_IMPRESSAO_SUCESSO = 4;

}
