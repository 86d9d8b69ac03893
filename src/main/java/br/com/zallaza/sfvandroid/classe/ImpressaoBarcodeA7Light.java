/*
 * Background task that prints a fixed Code 128C barcode on a paired Bluetooth printer through the
 * shared WorkService.workThread. The constructor renders the barcode bitmap once. doInBackground
 * finds bonded devices whose names contain one of several printer model names, connects, waits,
 * and sends the bitmap followed by a raw byte block. Progress codes published from the worker
 * reach onProgressUpdate on the UI thread, which replaces the ProgressDialog or shows a message,
 * and onPostExecute closes any dialog that is left.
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

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.myprinter.WorkService;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.AcertoPedidoView;

import java.util.Set;

/**
 * 
 * Classe para a impressão de código de barras em impressora bluetooth
 * 
 */
public class ImpressaoBarcodeA7Light extends AsyncTask<Void, Integer, Void> {

	private BluetoothAdapter mBtAdapter;
	Context context = null;
	ProgressDialog dialog = null;
	Bitmap mBitmap = null;
	
	/**
	 * Progress codes sent through publishProgress to setDialog. PG_IMPRESSAO_SUCESSO has no case
	 * there, so it only closes the dialog that is currently shown.
	 */
	private final int PG_BUSCANDO_IMPRESSORA = 0;
	private final int PG_IMPRIMINDO = 1;
	private final int PG_IMPRESSORA_NAO_ENCONTRADA = 2;
	private final int PG_FALHA_NA_IMPRESSAO = 3;
	private final int PG_IMPRESSAO_SUCESSO = 4;

	/**
	 * Construtor com contexto usado nos dialogs e no acesso ao bluetooth;
	 * gera o bitmap do código de barras a ser impresso
	 * 
	 * @param pContext
	 */
	public ImpressaoBarcodeA7Light(Context pContext) {
		context = pContext;
		// The string is fixed, so every instance prints the same barcode. The bitmap is drawn on
		// the thread that creates the task, before execute is called.
		mBitmap = createSample("00123789456963258741147852369987456321015973");
	}

	/**
	 * Tarefas a serem executadas antes do processo assincrono
	 */
	@Override
	protected void onPreExecute() {
		// The dialog is created here but not shown. The first progress update closes it and shows
		// a new one with its message.
		getInstanciaDialog();
		super.onPreExecute();
	}

	/**
	 * Executando o comando de forma assincrona para evitar problemas com a thread principal
	 */
	protected Void doInBackground(Void... params) {
		try {
			
			doPublicarBuscandoImpressora();

			// Obtém o adaptador bluetooth
			mBtAdapter = srvFuncoes.getBluetoothAdapter(context, Build.VERSION.SDK_INT);
			// With no adapter, the message is left in AcertoPedidoView.retorno for the view to
			// read, and the task returns early, so the reset at the end of the try block does not
			// run.
			if (mBtAdapter == null) {
				AcertoPedidoView.retorno = "Verifique o bluetooth e tente novamente!";
				doPublicarImpressoraNaoEncontrada();
				return null;
			}

			// Connect bluetooth printer
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {

					// Names are matched by substring. A connect is attempted only while the work
					// thread exists and is not yet connected, so once a connect succeeds, later
					// matching devices are skipped. Any exception here falls to the outer catch.
					if (device.getName().contains("MPT-III") || device.getName().contains("Leopardo A7 Light") || 
							device.getName().contains("Leopardo X") || device.getName().contains("Leopardo A7 Pro+") ||  
							device.getName().contains("Leopardo XR") || device.getName().contains("Leopardo Pro Max-") || 
							device.getName().contains("MTP-3")) {
						
						if (null != WorkService.workThread && !WorkService.workThread.isConnected()) {
							
							WorkService.workThread.connectBt(
									device.getAddress(), device.getName());	
							
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}							
						}
					}
				}
			}

			// This second 2-second wait runs on every path, even when no device matched, before
			// the connection is checked.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}					
			
			// Imprime se houver impressora conectada
			if (null != WorkService.workThread && WorkService.workThread.isConnected()) {

				try {

					doPublicarImpressaoEmAndamento();
					
					if (mBitmap != null) {
						// barcode
						int nPaperWidth = 576;
						int nPaperHight = 0;
						int cmd = 100306;
						Bundle data = new Bundle();
						data.putParcelable("parce1", mBitmap);
						data.putInt("intpara1", nPaperWidth);
						data.putInt("intpara2", nPaperHight);
						WorkService.workThread.handleCmd(cmd, data);

						byte[] bytePromissoria = "\n\n\n".getBytes("UTF-8");
						byte[] header = new byte[] { 0x1b, 0x40, 0x1c, 0x26,
								0x1b, 0x39, 0x01 };
						// The buffer holds the header bytes followed by three newlines, and it is
						// sent whole, from offset 0 for buffer.length bytes.
						byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][] { header, bytePromissoria });
						
						data = new Bundle();
						data.putByteArray("bytespara1", buffer);
						data.putInt("intpara1", 0);
						data.putInt("intpara2", buffer.length);
						WorkService.workThread.handleCmd(100100,
								data);
						
					}
				
					// Published after the two commands are handed to the work thread.
					doPublicarImpressaoSucesso();
					
				} catch (Exception e) {
					e.getStackTrace();
					this.publishProgress(PG_FALHA_NA_IMPRESSAO);
				}
			} else {
				doPublicarImpressoraNaoEncontrada();
				
			}
			// Cleared on every path that gets this far, both after printing and when no printer is
			// connected.
			AcertoPedidoView.retorno = "";
		} catch (Exception ex) {
			// Any other exception only cancels the dialog, and no message is shown.
			try{dialog.cancel();}catch(Exception e){};
		}
		return null;
	}

	public static Bitmap createSample(String chave) {
		// The canvas is 576 by 120 pixels. The barcode starts at y 20 and is 80 tall, ending at
		// 100, which leaves 20 pixels of white above and below it.
		int nPaperWidth = 576;
		int nPaperHight = 120;

		int x = 0;
		int y = 0;

		int nWidth = nPaperWidth;
		int nHeight = nPaperHight;

		Bitmap BitmapDanfe = Bitmap.createBitmap(nWidth, nHeight,
				Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(BitmapDanfe);
		canvas.drawColor(Color.WHITE);

		y += 20;
		// draw barcode
		BarCode.drawBarCode128C(canvas, chave, x, y, nPaperWidth, 80);

		return BitmapDanfe;
	}

	/**
	 * Tarefas a serem executadas após o processo assincrono
	 */
	@Override
	protected void onPostExecute(Void result) {
		doFinalizarDialog();
		super.onPostExecute(result);
	}

	/**
	 * Exibe uma mensagem simples
	 * 
	 * @param mensagem
	 */
	private void doShowMessage(String mensagem) {
		srvFuncoes.mensagem(context, mensagem);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the first value is used, because each publish call sends a single code.
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}
	
	/**
	 * Exibe o dialog diretamente da thread de UI
	 * 
	 * @param idDialog
	 */
	private void setDialog(int idDialog) {
		try {
			// The current dialog is always closed first, so at most one dialog is visible. The
			// not-found and failure codes end up with no dialog, only the message.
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
			default:
				break;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * publica o andamento da impressão
	 */
	private void doPublicarImpressoraNaoEncontrada() {
		this.publishProgress(PG_IMPRESSORA_NAO_ENCONTRADA);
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
		this.setDialogMessage("Buscando impressora...");
	}

	private void setDialogImprimindo() {
		this.setDialogMessage("Imprimindo...");
	}

	/**
	 * Cria uma instancia de dialog e mostra
	 * 
	 * @param message
	 */
	private void setDialogMessage(String message) {
		getInstanciaDialog();
		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * encerra o dialog atual
	 */
	private void doFinalizarDialog() {
		try {
			// Setting the field to null makes the next getInstanciaDialog build a fresh dialog.
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Cria uma instancia para dialog assíncrono
	 */
	private void getInstanciaDialog() {
		try {
			if (dialog == null) {
				// The dialog is indeterminate and cannot be cancelled by the user, so it stays
				// open until doFinalizarDialog or the outer catch closes it.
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
