/*
 * Prints a fiscal document in an AsyncTask, choosing the path from the model number parsed from
 * the document's identification. Models 55 and 0 connect a DanfeMasterPrinterManager and send the
 * text built by DanfeSimplificadoImpressao. Model 65 renders the document to a bitmap with
 * DanfeNfceDraw and streams it through ESCP.ImageToEsc over a Bluetooth link opened to a bonded
 * device. Progress is sent as integer codes through publishProgress, and onProgressUpdate turns
 * them into one progress dialog or a message on the UI thread.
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

import java.util.Set;

public class TaskDocumentoFiscalImpressao extends AsyncTask<Void, Integer, Void> {

	Context context = null;
	ProgressDialog dialog = null;
	NegDocumentoFiscal negDocumentoFiscal = null;
	DanfeMasterPrinterManager manager = null;
	/**
	 * Starts true and turns false only in onPostExecute, so callers can poll it to learn that the
	 * task has finished.
	 */
	public boolean isExecuting = true;
	Bluetooth mBth = null;
	Bitmap mBitmap = null;
	/**
	 * Passed as the last argument to ESCP.ImageToEsc when the model 65 bitmap is sent.
	 */
	Integer mDensity = 8;
	final String MENSAGEM_FALHA_IMPRESSAO = "Falha na conexao com a impressora";

	public TaskDocumentoFiscalImpressao(Context context, NegDocumentoFiscal negDocumentoFiscal) {
		this.context = context;
		this.negDocumentoFiscal = negDocumentoFiscal;
	}

	@Override
	protected void onPreExecute() {
		// Only builds the dialog; it is shown later, when a progress code calls setDialogMessage.
		getInstanciaDialog();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			// Each branch parses the model again. A non-numeric model throws
			// NumberFormatException, which the catch below absorbs, so nothing prints and no
			// message appears. A null DANFE matches no branch and also ends silently.
			if (negDocumentoFiscal.getDanfe() != null && Integer.parseInt(negDocumentoFiscal.getDanfe().getIdentificacao().getModelo()) == 55) { // NFE
				doInicializarImpressora();
				doImprimir();
			} else
			if (negDocumentoFiscal.getDanfe() != null && Integer.parseInt(negDocumentoFiscal.getDanfe().getIdentificacao().getModelo()) == 65) { // NFCE
				mBitmap = new DanfeNfceDraw(context, negDocumentoFiscal,
						negDocumentoFiscal.isSuprimirDetalheDeVendas(),
						negDocumentoFiscal.isSuprimirConsumidor(), false).doDraw();
				mBth = new Bluetooth();
				doImprimirNfce();
			} else
			if (negDocumentoFiscal.getDanfe() != null && Integer.parseInt(negDocumentoFiscal.getDanfe().getIdentificacao().getModelo()) == 0) {
				doInicializarImpressora();
				doImprimir();
			}
		} catch (Exception e) {
			// Any exception ends the task without publishing a failure code; onPostExecute still
			// runs and dismisses the dialog.
			return null;
		}

		return null;

	}

	@Override
	protected void onPostExecute(Void result) {

		doFinalizarDialog();

		isExecuting = false;

		super.onPostExecute(result);
	}

	private void doImprimirDanfe() {

		// If the print step throws, the success code is skipped and the exception reaches the
		// catch in doImprimir, which publishes a failure.
		doPublicarImpressaoEmAndamento();

		doImprimirPorTipoDanfe();

		doPublicarImpressaoSucesso();

	}

	private void doImprimir() {

		try {

			// manager is still null when doInicializarImpressora caught an exception during
			// connection, so that case is reported as printer not found.
			if (manager == null || !manager.isImpressoraPronta()) {
				doPublicarImpressoraNaoEncontrada();
				return;
			} else

			if (isFatoresDeImpressaoProntos()) {
				doImprimirDanfe();
			} else {
				doPublicarImpressaoFalha();
				return;
			}

		} catch (Exception e) {
			doPublicarImpressaoFalha();
			return;
		}

	}

	private void doImprimirPorTipoDanfe() {

		if (negDocumentoFiscal.getDanfe() != null) {

			DanfeSimplificadoImpressao nfePrinter = new DanfeSimplificadoImpressao(this.context, negDocumentoFiscal.getDanfe());

			nfePrinter.doImprimir(manager);

		}

	}

	private void doImprimirNfce() {

		try {
			
			// checkBth reuses an open link or opens one; the bitmap is null when the model 65
			// branch did not produce it.
			if (checkBth() && mBitmap != null) {
				ESCP.ImageToEsc(mBitmap, mBth.Ostream, 8, mDensity);
			} else {
				srvFuncoes.mensagem(context, "Falha ao tentar imprimir...");
			}
			
			// Closes the link after each attempt, so every model 65 print connects again; an
			// exception thrown earlier skips this close.
			closeBth();
			
		} catch (Exception e) {
		}
		
	}
	
	public boolean closeBth() {
		
		// mBth must be set first, which happens only in the model 65 branch; returns false when
		// there is nothing to close.
		if (mBth.isConnected()) {
			return mBth.Close();
		} else {
			return false;
		}
		
	}
	
	public boolean checkBth() {
		
		// A link that is already connected is reused as is. Otherwise each failure step shows its
		// own message and returns false.
		if (! mBth.isConnected()) {
			
			if (! mBth.Enable(context)) {
				srvFuncoes.mensagem(context, "Nao foi possivel abilitar bluetooth, tente abilitar manualmente e tente novamente.");
				return false;
			}
			
			String mac = null;
			Set<BluetoothDevice> devices = mBth.GetBondedDevices();
			for (BluetoothDevice device : devices) {

				// Uses exact, case-sensitive name equality; if several bonded devices share the
				// name, the last one iterated supplies the address.
				if ("MPT-III".equals(device.getName())) {
					mac = device.getAddress();
				}

			}
			
			if (mac == null) {
				srvFuncoes.mensagem(context, "Nao foi encontrada MPT-III\n\nFaça o pareamento com o disposivo e tente novamente.");
				return false;
			}
			
			if (! mBth.Open(mac)) {
				srvFuncoes.mensagem(context, "Nao foi possivel conectar ao dispositivo [" + mac + "]\n\nLigue ou reinicie serviço Bluetooth do dispositivo e tente novamente.");
				return false;
			}
			
		}
		
		return true;
	}
	

	private void doInicializarImpressora() {

		try {

			doPublicarBuscandoImpressora();

			doConectar();
			
		} catch (Exception e) {
			doPublicarImpressoraNaoEncontrada();
		}

	}

	private void doConectar() {

		// Replaces the manager only when it is missing or not ready. The field belongs to this
		// task, so each new task connects again.
		if (manager == null || !manager.isImpressoraPronta()) {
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
		// Runs on the UI thread; only the first published value is used.
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}

	private void setDialog(int idDialog) {
		try {
			// Dismisses any current dialog before handling the code, so the message codes 2 to 4
			// leave no dialog open; only codes 0 and 1 open it again.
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
		} catch (Exception e) {
		}
	}

	private boolean isFatoresDeImpressaoProntos() {
		// manager must be non-null here; doImprimir checks that before calling.
		return negDocumentoFiscal != null && negDocumentoFiscal.getDanfe() != null && manager.isImpressoraPronta();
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
	 * Progress codes sent through publishProgress and matched by the switch in setDialog.
	 */
	private final int PG_BUSCANDO_IMPRESSORA = 0;
	private final int PG_IMPRIMINDO = 1;
	private final int PG_IMPRESSORA_NAO_ENCONTRADA = 2;
	private final int PG_FALHA_NA_IMPRESSAO = 3;
	private final int PG_IMPRESSAO_SUCESSO = 4;

}
