/*
 * Builds two text receipts and sends them to a paired Bluetooth printer through the shared
 * WorkService.workThread: a settlement statement listing the client's acerto records with totals,
 * and a promissory note for the outstanding balance. onCreate builds the header and the return
 * date once; each button then starts an AsyncTask. Its background step looks for a paired device
 * with a known name, connects if needed, waits, formats fixed-width lines and hands the bytes to
 * handleCmd. The outcome comes back through the static retorno, which onPostExecute reads to show
 * an error or, for the statement, to record the printing in the database.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.ValorPorExtenso;
import br.com.zallaza.sfvandroid.myprinter.Global;
import br.com.zallaza.sfvandroid.myprinter.WorkService;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AcertoImpressaoA7View extends CommonView {

	/**
	 * Static, so these buttons are shared by every instance of this screen; onCreate rebinds them
	 * to the current layout.
	 */
	static Button btnImprimirAcerto, btnImprimirPromissoria;
	TextView txtMenu;
	private PerAcerto perAcerto;
	/**
	 * Replaced in Task.onPostExecute by the client's devolution orders before they are passed to
	 * setEmissaoPromissoriaComDevolucao.
	 */
	private List<Integer> mListPedidosDevolucao;
	private ProgressDialog dialog;
	/**
	 * Six fields, each padded to 48 characters and joined with no separator, so field k starts at
	 * offset 48*k; filled once by setA7CabecalhoPadrao.
	 */
	String headerA7 = "";
	/**
	 * Today plus a number of days, set by setDataDeRetorno; shown in the header and used as the
	 * note date when utilizarDataAtual is false.
	 */
	String dataRetorno = "";
	ValorPorExtenso valorExtenso = null;

	private static Handler mHandler = null;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Static error text shared between the background printing code and onPostExecute; an empty
	 * string means the print command was sent or no error was recorded.
	 */
	public static String retorno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laygerenciadordeimpressao);

		btnImprimirAcerto = (Button) findViewById(R.id.btnImprimirAcerto);
		btnImprimirPromissoria = (Button) findViewById(R.id.btnImprimirPromissoria);

		dialog = new ProgressDialog(this);

		btnImprimirAcerto = (Button) findViewById(R.id.btnImprimirAcerto);
		btnImprimirPromissoria = (Button) findViewById(R.id.btnImprimirPromissoria);

		// Each click starts a fresh AsyncTask, so the Bluetooth waits run off the UI thread.
		btnImprimirAcerto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new Task().execute();
			}
		});

		btnImprimirPromissoria.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new TaskPromissoria().execute();
			}
		});

		// Must run before any button is pressed: it creates perAcerto and valorExtenso and builds
		// headerA7, which the tasks read later.
		doIniciarView();

	}

	private void doIniciarView() {
		// The buttons are enabled from flags on AcertoGeralView, so which receipts can be printed
		// is decided on that screen.
		btnImprimirAcerto.setEnabled(AcertoGeralView.imprimeAcerto);
		btnImprimirPromissoria.setEnabled(AcertoGeralView.imprimePromissoria);
		valorExtenso = new ValorPorExtenso();
		perAcerto = new PerAcerto(this);
		mListPedidosDevolucao = new ArrayList<Integer>();
		setA7CabecalhoPadrao();
	}

	private void setA7CabecalhoPadrao() {

		try {
			PerAcerto perAcerto = new PerAcerto(this);
			setDataDeRetorno();
			// Index 0 is printed as the seller and index 1 as the phone, so the list must hold at
			// least two entries or the catch below shows the error.
			ArrayList<String> listaDeCarros = perAcerto.getDadosCarroVendedor(getNegAcerto());
			String codCliente = getNegAcerto().getNegCliente().getId();
			String nomeCliente = getNegAcerto().getNegCliente().getNome();
			// A local that shadows the static retorno; it only holds the optional return-date
			// text, and with the option off it pads to a blank 48-character line.
			String retorno = (getNegParametroSistema().isExibeDataRetorno() ? "Data Retorno: "
					+ dataRetorno : "");

			String hrA7Vendedor = doCompletar("Vendedor: " + listaDeCarros.get(0), 48, true);
			String hrA7Rota = doCompletar("Rota: " + getNegAcerto().getNegCliente().getNegRota().getNome(), 48, true);
			String hrA7Celular = doCompletar("Celular: " + listaDeCarros.get(1), 48, true);
			String hrA7CodCliente = doCompletar("Cod. Cliente: " + codCliente, 48, true);
			String hrA7NomeCliente = doCompletar("Cliente: " + nomeCliente, 48, true);
			String hrA7DataRetorno = doCompletar(retorno, 48, true);

			// Built once when the screen opens, so client or route changes made later are not
			// reflected in printed statements.
			headerA7 = hrA7Vendedor + hrA7Rota + hrA7Celular + hrA7CodCliente + hrA7NomeCliente + hrA7DataRetorno;

		} catch (Exception ex) {
			srvFuncoes.mensagem(this, "Erro ao imprimir. Erro: " + ex.getMessage());
		}

	}

	protected void doImprimirPromissoria() {
		try {

			// A note is printed only for a positive balance; zero or a credit shows a toast
			// instead.
			if (AcertoGeralView.totalSaldo > 0) {

				// Passing true makes the note text use today's date rather than dataRetorno.
				doImprimirPromissoria(dataRetorno, AcertoGeralView.totalSaldo, true);

			} else {
				Toast.makeText(this, "Não existe débito", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception ex) {

		}
	}

	private void doImprimirPromissoria(String data, double valor, boolean utilizarDataAtual) {
		try {
			// Cleared first so a message left by an earlier attempt is not shown again.
			retorno = "";

			BluetoothAdapter bluetoothAdapter = srvFuncoes.getBluetoothAdapter(this, Build.VERSION.SDK_INT);

			mBtAdapter = bluetoothAdapter;

			if (mBtAdapter == null) {

				retorno = "Verifique o bluetooth e tente novamente!";
				return;
			}

			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			// For each paired device whose name contains one of the listed printer names, connects
			// only while the work thread exists and is not yet connected, so after the first
			// success later matches are skipped. Each attempt waits 2 s for the link to settle.
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {

					if (device.getName().contains("MPT-III")
							|| device.getName().contains("Leopardo A7 Light")
							|| device.getName().contains("Leopardo X")
							|| device.getName().contains("Leopardo A7 Pro+")
							|| device.getName().contains("Leopardo XR")
							|| device.getName().contains("Leopardo Pro Max-")
							|| device.getName().contains("MTP-3")) {
						if (WorkService.workThread == null) {
							continue;
						}

						if (WorkService.workThread.isConnected() == false) {
							WorkService.workThread.connectBt(device.getAddress(), device.getName());
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}

					}

				}
			}
			// An extra 2 s wait before checking the link, needed because connectBt returns before
			// the connection is known.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Built before the connection check, so the text and its current date-time are
			// computed even when nothing is printed.
			String[] promissoria = getPromissoriaInfo(data, valor, utilizarDataAtual);

			if (WorkService.workThread == null || WorkService.workThread.isConnected() == false) {

				retorno = "Erro ao conectar com a impressora, tente novamente";

			} else {

				// The 13 parts are joined with fixed blank-line gaps that leave room for the
				// signature lines; all indices 0 to 12 are read, so the array must be full.
				if (promissoria != null && promissoria.length > 0) { // A7
					byte[] bytePromissoria = (promissoria[0] + "\n\n\n"
							+ promissoria[1] + "\n\n\n"
							+ promissoria[2] + "\n"
							+ promissoria[3] + "\n"
							+ promissoria[4] + "\n"
							+ promissoria[5] + "\n\n\n"
							+ promissoria[6] + "\n\n\n"
							+ promissoria[7] + "\n\n\n"
							+ promissoria[8] + "\n\n\n"
							+ promissoria[9] + "\n\n\n"
							+ promissoria[10] + "\n\n\n\n"
							+ promissoria[11] + "\n\n\n"
							+ promissoria[12] + "\n\n\n" + "\n\n").getBytes("UTF-8");
					// Prepended unchanged to the text bytes; the same prefix is used by every
					// print path in this class.
					byte[] A7header = new byte[]{0x1B, 0x40, 0x1C, 0x26, 0x1B, 0x39, 1};
					byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][]{A7header, bytePromissoria});
					Bundle bundle = new Bundle();
					// The work thread reads the buffer, a start offset of 0 and the byte count
					// from these keys.
					bundle.putByteArray("bytespara1", buffer);
					bundle.putInt("intpara1", 0);
					bundle.putInt("intpara2", buffer.length);
					WorkService.workThread.handleCmd(100100, bundle);
					retorno = "";
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	private String[] getPromissoriaInfo(String data, double valor, boolean utilizarDataAtual) {

		// Always 13 entries; if an exception stops the filling, the remaining slots stay null and
		// are printed as the text "null".
		String[] promissoria = new String[13];

		try {

			StringBuilder sbComplementar = new StringBuilder();
			StringBuilder sbDeferimento = new StringBuilder();

			// The long legal sentence is cut into 47-character pieces and each is padded to 48, so
			// each piece fills exactly one 48-column line.
			List<String> complementar = getTextoGrande(getTextoPromissoria(valor, utilizarDataAtual));
			for (int i = 0; i < complementar.size(); i++) {
				sbComplementar.append(getLengthPadrao(complementar.get(i), 48, true));
			}

			// The place line joins address, district and municipality with " - " before being
			// wrapped the same way.
			List<String> deferimento = getTextoGrande(getTextoDeferimento(
					getNegAcerto().getNegCliente().getEndereco() + " - "
							+ getNegAcerto().getNegCliente().getBairro() + " - "
							+ getNegAcerto().getNegCliente().getMunicipio()));
			for (int i = 0; i < deferimento.size(); i++) {
				sbDeferimento.append(getLengthPadrao(deferimento.get(i), 48, true));
			}

			promissoria[0] = doCompletar("NOTA PROMISSORIA", 48, true);
			promissoria[1] = sbComplementar.toString();
			promissoria[2] = doCompletar("             " + getNegAcerto().getNegCliente().getNome(), 48, true);
			promissoria[3] = doCompletar("                    EMITENTE", 48, true);
			promissoria[4] = doCompletar("           ____________________________", 48, true);
			promissoria[5] = doCompletar("                    CNPJ/CPF", 48, true);
			promissoria[6] = sbDeferimento.toString();
			promissoria[7] = doCompletar("           ____________________________", 48, true);
			promissoria[8] = doCompletar("                   Avalista(s):", 48, true);
			promissoria[9] = doCompletar("           Nome:________________________", 48, true);
			promissoria[10] = doCompletar("           CNPJ/CPF:____________________", 48, true);
			promissoria[11] = doCompletar("           Nome:________________________", 48, true);
			promissoria[12] = doCompletar("           CNPJ/CPF:____________________", 48, true);

		} catch (Exception ex) {

		}

		return promissoria;
	}

	private String getTextoPromissoria(double valor, boolean utilizarDataAtual) {
		// Uses dataRetorno unless utilizarDataAtual is set, in which case today's short date
		// replaces it.
		String data = dataRetorno;

		if (utilizarDataAtual) data = srvFuncoes.retornarDataCurtaAtual();

		String texto = "Ao(s) " + srvFuncoes.getDataPorExtenso(data) + ",";
		texto += " pagarei(emos) por esta unica via de NOTA PROMISSORIA a: "
				+ getNegAcerto().getNegCliente().getNegRota().getNegEmpresa().getNome() + ".";

		texto += " CNPJ/CPF: " + getNegAcerto().getNegCliente().getNegRota().getNegEmpresa().getCnpj() +
				" , ou a sua ordem a quantia de " + srvFuncoes.formatarMoeda2(valor);
		// The amount appears twice: formatted as currency and written out in words by
		// ValorPorExtenso from the three-decimal form.
		texto += " ( " + valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(valor)) + " ). ";
		// The place of payment is the city and state of the company linked to the client's route.
		texto += "Em moeda corrente deste pais. Pagavel em " + getNegAcerto().getNegCliente().getNegRota().getNegEmpresa().getCidade() + "-" +
				getNegAcerto().getNegCliente().getNegRota().getNegEmpresa().getUf() + ".";

		return texto;
	}

	private String getTextoDeferimento(String endereco) {
		String texto = "Na " + endereco + ". ";
		// Stamps the current date and time, so two prints of the same note differ in this line.
		texto += "Aos " + srvFuncoes.retornarDataHoraAtual() + ". Assino e defiro:";

		return texto;
	}

	/**
	 * Forces the text to exactly lengthPadrao characters: shorter text is padded by doCompletar,
	 * longer text is cut, for example 50 characters at width 48 lose the last 2.
	 */
	private String getLengthPadrao(String valor, int lengthPadrao, boolean alignLeft) {
		String novaString;
		if (valor.length() <= lengthPadrao) {
			novaString = doCompletar(valor, lengthPadrao, alignLeft);
		} else {
			novaString = valor.substring(0, lengthPadrao);
		}

		return novaString;
	}

	private void setDataDeRetorno() {

		// The fractional part of the day count is dropped by the conversion; a count of zero or
		// less, including the 0 returned after a lookup error, falls back to 63 days.
		int dias = srvFuncoes.converterDoubleToInt(getDiasPedidoAPrazo());

		if (dias > 0) {
			dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), dias);
		} else {
			dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), 63);
		}
	}

	private double getDiasPedidoAPrazo() {
		double dias = 0;
		try {
			PerResumoPedido perResumoPedido = new PerResumoPedido(this);
			// Any lookup error leaves the count at 0, which setDataDeRetorno treats as the
			// fallback case.
			dias = perResumoPedido.getDiasOperacaoVendaAPrazo(getNegAcerto().getNegCliente());
		} catch (Exception ex) {

		}
		return dias;
	}

	/**
	 * Performs the same connect, wait and send sequence as Task, but on the calling thread,
	 * reporting failure through srvFuncoes.mensagem instead of retorno and closing its own dialog
	 * at the end.
	 */
	private void doImprimirAcerto() {
		mBtAdapter = srvFuncoes.getBluetoothAdapter(this, Build.VERSION.SDK_INT);

		if (mBtAdapter == null) {
			return;
		}

		dialog.setTitle("Aguarde");
		dialog.setIcon(R.drawable.iconlogo);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage("Imprimindo....");
		dialog.show();

		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {

				if (device.getName().contains("MPT-III")
						|| device.getName().contains("Leopardo A7 Light")
						|| device.getName().contains("Leopardo X")
						|| device.getName().contains("Leopardo A7 Pro+")
						|| device.getName().contains("Leopardo XR")
						|| device.getName().contains("Leopardo Pro Max-")
						|| device.getName().contains("MTP-3")) {
					if (WorkService.workThread == null) {
						continue;
					}

					if (WorkService.workThread.isConnected() == false) {
						WorkService.workThread.connectBt(device.getAddress(), device.getName());
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

				}

			}
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (WorkService.workThread == null || WorkService.workThread.isConnected() == false) {

			srvFuncoes.mensagem(this, "Erro ao conectar com a impressora, tente novamente");
		} else {
			String[] acerto;
			try {

				acerto = getAcertoInfo();

				if (acerto != null && acerto.length > 0) { // A7
					byte[] byteAcerto = (acerto[0] + "\n\n"
							+ acerto[1] + "\n"
							+ acerto[2] + "\n"
							+ acerto[3] + "\n"
							+ acerto[4] + "\n"
							+ acerto[5] + "\n"
							+ acerto[6] + "\n"
							+ acerto[7] + "\n"
							+ acerto[8] + "\n"
							+ acerto[9] + "\n"
							+ acerto[10] + "\n"
							+ acerto[11] + "\n"
							+ acerto[12]
							+ "\n\n\n\n\n\n").getBytes("UTF-8");
					byte[] A7header = new byte[]{0x1B, 0x40, 0x1C, 0x26, 0x1B, 0x39, 1};
					byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][]{A7header, byteAcerto});
					Bundle data = new Bundle();
					data.putByteArray("bytespara1", buffer);
					data.putInt("intpara1", 0);
					data.putInt("intpara2", buffer.length);
					WorkService.workThread.handleCmd(100100, data);
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		// Reached on both success and failure, so the dialog opened above is always closed.
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * Columns are 22 + 12 + 14 = 48 characters, matching the header width; entries 0 to 4 are
	 * fixed title, header and ruler lines.
	 */
	private String[] getAcertoInfo() {
		PerAcerto _peraAcerto = new PerAcerto(this);
		// Records come from the database per client; an empty list gives an empty detail line and
		// a TOTAL ACERTO of 0.
		List<NegAcerto> listaDeAcertos = _peraAcerto.getListaDeAcertos(getNegAcerto().getNegCliente());
		String hrOperacao = "";
		String hrDocumento = "";
		String hrValor = "";
		String detalhes = "";
		String[] acerto = new String[13];
		NegAcerto negacerto;
		String operacao, documento, valor;
		double valorTotal = 0;

		hrOperacao = doCompletar("OPERACAO", 22, true);
		hrDocumento = doCompletar("NR DOC.", 12, true);
		hrValor = doCompletar("VALOR", 14, true);
		acerto[0] = doCompletar("DADOS PARA ACERTO", 48, true);
		acerto[1] = headerA7;
		acerto[2] = "------------------------------------------------";
		acerto[3] = hrOperacao + hrDocumento + hrValor;
		acerto[4] = "------------------------------------------------";

		for (int i = 0; i < listaDeAcertos.size(); i++) {
			negacerto = listaDeAcertos.get(i);
			operacao = doCompletar(negacerto.getOperacaoAcertoNome(), 22, true);
			documento = doCompletar(negacerto.getNumeroDocumento(), 12, true);
			valor = doCompletar("" + srvFuncoes.formatarMoeda2(negacerto.getValor()), 14, true);
			// Rows are joined with no newline; each is exactly 48 characters only when the
			// operation name fits in 22 and the document number in 12, since doCompletar does not
			// cut longer values.
			detalhes += operacao + documento + valor;
			// Only TOTAL ACERTO is summed here; debit, devolution and balance totals come from
			// static fields on AcertoGeralView.
			valorTotal += negacerto.getValor();
		}
		acerto[5] = detalhes;
		acerto[6] = "------------------------------------------------";
		acerto[7] = doCompletar("TOTAL DEBITO: " + srvFuncoes.formatarMoeda2(AcertoGeralView.totalDebito), 48, true);
		acerto[8] = doCompletar("TOTAL ACERTO: " + srvFuncoes.formatarMoeda2(valorTotal), 48, true);
		acerto[9] = doCompletar("TOTAL DEVOL.: " + srvFuncoes.formatarMoeda2(AcertoGeralView.totalDevolucao), 48, true);
		acerto[10] = doCompletar("TOTAL SALDO:  " + srvFuncoes.formatarMoeda2(AcertoGeralView.totalSaldo), 48, true);
		acerto[11] = doCompletar("Data Hora: " + srvFuncoes.retornarDataHoraAtual(), 48, true);
		acerto[12] = doCompletar("Obrigado!", 48, true);

		return acerto;
	}

	/**
	 * Splits text into pieces of 47 characters, at most 10 pieces (470 characters); text past that
	 * is dropped.
	 */
	private List<String> getTextoGrande(String texto) {

		List<String> lista = new ArrayList<String>();
		int fator = 47;
		int[] lengthInicio = {fator * 0, fator * 1, fator * 2,
				fator * 3, fator * 4, fator * 5,
				fator * 6, fator * 7, fator * 8,
				fator * 9};

		int[] lengthFim = {fator * 1, fator * 2, fator * 3,
				fator * 4, fator * 5, fator * 6,
				fator * 7, fator * 8, fator * 9,
				fator * 10};
		int ln = 0;
		// Text shorter than 47 characters is returned as a single piece.
		if (texto.length() < lengthInicio[1]) {
			lista.add(texto);
		} else {
			try {
				// The first piece that would run past the end throws, and the catch adds the rest
				// from that piece's start. For 100 characters: 0-47, 47-94, then 94-141 throws and
				// 94-100 is added. For exactly 94 characters the last piece added is empty.
				for (int i = 0; i < lengthInicio.length; i++) {
					ln = i;
					lista.add(texto.substring(lengthInicio[i], lengthFim[i]));
				}
			} catch (Exception ex) {
				lista.add(texto.substring(lengthInicio[ln], texto.length()));
			}
		}

		return lista;
	}

	/**
	 * Adds lengthPadrao minus length spaces, on the right when alignLeft is true and on the left
	 * otherwise; text already at or over the width is returned unchanged. Example: "VALOR" at
	 * width 14 gets 9 trailing spaces.
	 */
	private String doCompletar(String valor, int lengthPadrao, boolean alignLeft) {
		int completar = lengthPadrao - valor.length();
		int i = 0;
		for (i = 0; i < completar; i++) {
			if (alignLeft) {
				valor = valor + " ";
			} else {
				valor = " " + valor;
			}

		}
		return valor;
	}

	@Override
	public void onBackPressed() {
		// Opens the acerto tab screen and closes this one, so going back always lands there,
		// whatever came before.
		Intent intent = new Intent(this, TabMasterAcertoView.class);
		startActivity(intent);
		finish();

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the static handler from WorkService and clears it so the destroyed activity
		// is not reached through it.
		WorkService.delHandler(mHandler);
		mHandler = null;
	}

	/**
	 * Maps Cyrillic code points into single bytes: 0x0410-0x043F go to 0x80-0xAF, for example
	 * 0x0411 becomes 0x81, and 0x0440-0x044F go to 0xE0-0xEF, plus a few single letters; any other
	 * character keeps only its low byte after the cast.
	 */
	static byte[] EncodeToCP866(String data) {
		char[] alphaChars = data.toCharArray();
		byte[] retval = new byte[alphaChars.length];
		for (int i = 0; i < alphaChars.length; i++) {
			char chr = alphaChars[i];
			int ch = (int) chr;
			if (ch >= 0x0410 && ch <= 0x043F) {
				ch = ch - 0x410 + 0x80;
			} else if (ch >= 0x0440 && ch <= 0x044F) {
				ch = ch - 0x440 + 0xE0;
			} else if (ch == 0x0401) {
				ch = 0xF0;
			} else if (ch == 0x0451) {
				ch = 0xF1;
			} else if (ch == 0x0407) {
				ch = 0xF4;
			} else if (ch == 0x0457) {
				ch = 0xF5;
			} else if (ch == 0x040E) {
				ch = 0xF6;
			} else if (ch == 0x045E) {
				ch = 0xF7;
			}
			retval[i] = (byte) ch;

		}

		return retval;
	}

	/**
	 * Holds the activity through a WeakReference so a pending message does not keep a finished
	 * screen in memory.
	 */
	static class MHandler extends Handler {
		WeakReference<AcertoImpressaoA7View> mActivity;

		MHandler(AcertoImpressaoA7View activity) {
			mActivity = new WeakReference<AcertoImpressaoA7View>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AcertoImpressaoA7View theActivity = mActivity.get();
			switch (msg.what) {
				case 100101:
				case 100111:
					// arg1 equal to 1 shows the success toast; any other value shows the failure
					// toast.
					int result = msg.arg1;

					Toast.makeText(theActivity,
							result == 1 ? Global.toast_success : Global.toast_fail, Toast.LENGTH_SHORT)
							.show();
					Log.v("SFV", "Result: " + result);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Prints the promissory note; the dialog is shown before and closed after, and any text left
	 * in the static retorno is shown as an error alert.
	 */
	private class TaskPromissoria extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			try {
				dialog.setTitle("Aguarde");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.setMessage("Imprimindo....");
				dialog.show();
			} catch (Exception ex) {
				dialog.cancel();
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// The note is only sent when the balance is positive; otherwise the toast path is
				// taken and retorno stays empty, so no alert follows.
				doImprimirPromissoria();
			} catch (Exception ex) {
				dialog.cancel();
			}

			return "";
		}

		@Override
		protected void onPostExecute(String retorno) {

			try {

				if (dialog != null) {
					dialog.cancel();
				}
				if (!AcertoImpressaoA7View.retorno.equals("")) {
					srvFuncoes.alerta(AcertoImpressaoA7View.this, "Erro", AcertoImpressaoA7View.retorno, "OK");
				}
			} catch (Exception ex) {
				dialog.cancel();
			}

		}

	}

	private class Task extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before printing starts. The devolução flag and printed-status
			// updates are made in onPostExecute only when retorno is empty.
			dialog.setTitle("Aguarde");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setMessage("Imprimindo....");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// Same connect-and-wait steps as doImprimirPromissoria, repeated here for the
			// statement.
			mBtAdapter = srvFuncoes.getBluetoothAdapter(AcertoImpressaoA7View.this, Build.VERSION.SDK_INT);

			if (mBtAdapter == null) {

				retorno = "Verifique o bluetooth e tente novamente!";
				return "";
			}

			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {

					if (device.getName().contains("MPT-III")
							|| device.getName().contains("Leopardo A7 Light")
							|| device.getName().contains("Leopardo X")
							|| device.getName().contains("Leopardo A7 Pro+")
							|| device.getName().contains("Leopardo XR")
							|| device.getName().contains("Leopardo Pro Max-")
							|| device.getName().contains("MTP-3")) {
						if (WorkService.workThread == null) {
							continue;
						}

						if (WorkService.workThread.isConnected() == false) {
							WorkService.workThread.connectBt(device.getAddress(), device.getName());
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}

					}

				}
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (WorkService.workThread == null || WorkService.workThread.isConnected() == false) {

				retorno = "Erro ao conectar com a impressora, tente novamente";

			} else {
				String[] acerto;
				try {

					acerto = getAcertoInfo();

					if (acerto != null && acerto.length > 0) { // A7
						byte[] byteAcerto = (acerto[0] + "\n\n"
								+ acerto[1] + "\n"
								+ acerto[2] + "\n"
								+ acerto[3] + "\n"
								+ acerto[4] + "\n"
								+ acerto[5] + "\n"
								+ acerto[6] + "\n"
								+ acerto[7] + "\n"
								+ acerto[8] + "\n"
								+ acerto[9] + "\n"
								+ acerto[10] + "\n"
								+ acerto[11] + "\n"
								+ acerto[12]
								+ "\n\n\n\n\n\n").getBytes("UTF-8");
						byte[] A7header = new byte[]{0x1B, 0x40, 0x1C, 0x26, 0x1B, 0x39, 1};
						byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][]{A7header, byteAcerto});
						Bundle data = new Bundle();
						data.putByteArray("bytespara1", buffer);
						data.putInt("intpara1", 0);
						data.putInt("intpara2", buffer.length);
						WorkService.workThread.handleCmd(100100, data);
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
				// Cleared after the send attempt even when formatting or sending threw, so
				// onPostExecute then takes the success branch.
				retorno = "";
			}

			return "";
		}

		@Override
		protected void onPostExecute(String retorno) {

			if (dialog != null) {
				dialog.cancel();
			}
			if (!AcertoImpressaoA7View.retorno.equals("")) {
				srvFuncoes.alerta(AcertoImpressaoA7View.this, "Erro", AcertoImpressaoA7View.retorno, "OK");
			} else {

				// Loads the client's devolution orders and marks them on the promissory-emission
				// record before updating the print status.
				mListPedidosDevolucao = perAcerto.getPedidosDevolucaoPorCliente(getNegCliente());
				perAcerto.setEmissaoPromissoriaComDevolucao(getNegCliente(), mListPedidosDevolucao);

				// Only records not yet printed are fetched and then marked as printed for this
				// client.
				List<NegAcerto> lista = perAcerto.getListaDeAcertosNaoImpresso(getNegCliente());
				perAcerto.setsStatusImpressaoAcerto(lista, getNegCliente());
			}

		}

	}

}
