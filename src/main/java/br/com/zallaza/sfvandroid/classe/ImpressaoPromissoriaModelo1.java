/*
 * Runs one print job synchronously: execute closes Bluetooth, prepares a progress dialog, connects
 * through a DanfeMasterPrinterManager, prints through LayoutImpressaoAcertosGeral according to
 * tipoImpressao, disconnects, dismisses the dialog and clears isExecuting. Every status step goes
 * through onProgressUpdate to setDialog, which closes the current dialog and then shows either a
 * progress message or a final message. Exceptions at each level are caught so the job always falls
 * through to cleanup.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.Set;

public class ImpressaoPromissoriaModelo1 {
	Context context = null;
	ProgressDialog dialog = null;
	NegAcerto negAcerto = null;
	DanfeMasterPrinterManager manager = null;
	final String MENSAGEM_FALHA_IMPRESSAO = "Falha na conexao com a impressora";
	private final int PG_BUSCANDO_IMPRESSORA = 0;
	private final int PG_IMPRIMINDO = 1;
	private final int PG_IMPRESSORA_NAO_ENCONTRADA = 2;
	private final int PG_FALHA_NA_IMPRESSAO = 3;
	private final int PG_IMPRESSAO_SUCESSO = 4;
	/**
	 * Starts true and is set false only at the end of execute, so a caller can poll it to learn
	 * that the job has finished.
	 */
	public boolean isExecuting = true;
	/**
	 * 2 prints the settlement through doImprimirPedido and 1 prints the promissory note through
	 * doA7ImprimirPromissoria. Any other value prints nothing.
	 */
	int tipoImpressao = 0;
	Bluetooth mBth = null;
	Bitmap mBitmap = null;
	Integer mDensity = 8;
	private boolean isDataRetorno = false;

	public ImpressaoPromissoriaModelo1(Context context, NegAcerto negAcerto,
			int tipo, boolean isDataRetorno) {
		super();
		this.context = context;
		this.negAcerto = negAcerto;
		this.tipoImpressao = tipo;
		this.isDataRetorno = isDataRetorno;		
	}

	/**
	 * With a null negAcerto no connection is attempted; the dialog is still created and dismissed
	 * and isExecuting still ends false.
	 */
	public void execute() {
		
		closeBth();
		
		getInstanciaDialog();
	
		try {
			if (this.negAcerto != null) {				
				
				doInicializarImpressora(); 
				doImprimir();
				doDesconectar();
			}
					
		} catch (Exception e) {		
		}
		
		doFinalizarDialog();
		closeBth();

		isExecuting = false;
	}

	/**
	 * Success is published after doImprimirPorTipo returns normally, even when tipoImpressao
	 * matched neither branch. An exception skips it, and doImprimir then reports failure.
	 */
	private void doImprimirAcerto() {
		doPublicarImpressaoEmAndamento();
		doImprimirPorTipo();
		doPublicarImpressaoSucesso();
	}

	/**
	 * A missing or not-ready manager reports "printer not found"; any exception during printing
	 * reports a print failure instead.
	 */
	private void doImprimir() {
		try {
			if (manager != null && manager.isImpressoraPronta()) {
				if (isFatoresDeImpressaoProntos()) {
					doImprimirAcerto();
				} else {
					doPublicarImpressaoFalha();
				}
			} else {
				doPublicarImpressoraNaoEncontrada();

			}
		} catch (Exception e) {
			
			doPublicarImpressaoFalha();
		}

	}

	private void doImprimirPorTipo() {
		if (negAcerto != null && this.tipoImpressao == 2) {

			LayoutImpressaoAcertosGeral nfePrinter = new LayoutImpressaoAcertosGeral(
					context, negAcerto,isDataRetorno);

			nfePrinter.doImprimirPedido(manager);

		}else if (negAcerto != null && this.tipoImpressao == 1) {

			LayoutImpressaoAcertosGeral nfePrinter = new LayoutImpressaoAcertosGeral(
					context, negAcerto,isDataRetorno);

			nfePrinter.doA7ImprimirPromissoria(manager);

		}

	}
	
	public boolean closeBth() {
		try {
			if (mBth.isConnected()) {
				return mBth.Close();
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean checkBth() {
			if (!mBth.isConnected()) {
				if (!mBth.Enable(context)) {
					srvFuncoes.mensagem(context, "Nao foi possivel abilitar bluetooth, tente abilitar manualmente e tente novamente.");
					return false;
				} else {
					String mac = null;
					Set pairedDevices = mBth.GetBondedDevices();
					for (Object device : pairedDevices) {
						BluetoothDevice pairedDevice = (BluetoothDevice) device;
						if ("MPT-III".equals(pairedDevice.getName())) {
							mac = pairedDevice.getAddress();
						}
					}

					if (mac == null) {
						srvFuncoes.mensagem(context, "Nao foi encontrada MPT-III\n\nFaça o pareamento com o disposivo e tente novamente.");
						return false;
					} else if (!mBth.Open(mac)) {
						srvFuncoes.mensagem(context, "Nao foi possivel conectar ao dispositivo ["
										+ mac
										+ "]\n\nLigue ou reinicie serviço Bluetooth do dispositivo e tente novamente.");
						return false;
					}
				}
			}
		return true;
	}

	/**
	 * A failure while connecting is turned into the "printer not found" message instead of being
	 * passed on to execute.
	 */
	private void doInicializarImpressora() {
		try {
			doPublicarBuscandoImpressora();
			doConectar();
		} catch (Exception e) {
			doPublicarImpressoraNaoEncontrada();
		}
	}

	/**
	 * A ready manager is reused. Otherwise a new one replaces it and connects.
	 */
	private void doConectar() {
		if (this.manager == null || !manager.isImpressoraPronta()) {
			this.manager = null;
			this.manager = new DanfeMasterPrinterManager(context);
			manager.doConectar();
		}

	}

	private void doDesconectar() {
		if (this.manager != null || manager.isImpressoraPronta()) {
			this.manager.doCancelar();
			this.manager.doReset();
			this.manager = null;
		}
	}

	private void doShowMessage(String mensagem) {
		srvFuncoes.mensagem(context, mensagem);
	}

	protected void onProgressUpdate(Integer... values) {
		setDialog(values[0]);
	}

	/**
	 * Closing the current dialog first keeps at most one dialog open. The message cases leave no
	 * progress dialog afterwards.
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
				doShowMessage("Impressão realizada com sucesso!!");
				break;
			}
		} catch (Exception e) {
		}

	}

	private boolean isFatoresDeImpressaoProntos() {
		return this.negAcerto != null && manager.isImpressoraPronta();
	}

	private void doPublicarImpressoraNaoEncontrada() {
		onProgressUpdate(PG_IMPRESSORA_NAO_ENCONTRADA);
	}

	private void doPublicarImpressaoFalha() {
		onProgressUpdate(PG_FALHA_NA_IMPRESSAO);
	}

	private void doPublicarImpressaoEmAndamento() {
		onProgressUpdate(PG_IMPRIMINDO);
	}

	private void doPublicarImpressaoSucesso() {
		onProgressUpdate(PG_IMPRESSAO_SUCESSO);
	}

	private void doPublicarBuscandoImpressora() {
		onProgressUpdate(PG_BUSCANDO_IMPRESSORA);
	}

	private void setDialogBuscandoImpressora() {
		setDialogMessage("Buscando impressora...");
	}

	private void setDialogImprimindo() {
		setDialogMessage("Imprimindo...");
	}

	/**
	 * doFinalizarDialog sets the field to null, so the dialog is rebuilt here before each progress
	 * message is shown.
	 */
	private void setDialogMessage(String message) {
		getInstanciaDialog();
		this.dialog.setMessage(message);
		this.dialog.show();
	}

	private void doFinalizarDialog() {
		try {
			if (this.dialog != null) {
				this.dialog.dismiss();
				this.dialog.cancel();
				this.dialog = null;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The dialog is created lazily as indeterminate and non-cancelable, so the user cannot dismiss
	 * it while the job runs.
	 */
	private void getInstanciaDialog() {
		try {
			if (this.dialog == null) {
				this.dialog = new ProgressDialog(context);
				this.dialog.setTitle("Aguarde");
				this.dialog.setIcon(R.drawable.iconlogo);
				this.dialog.setIndeterminate(true);
				this.dialog.setCancelable(false);

			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
