/*
 * Lists one client's fiscal-document orders and drives each order through lookup, emission, query,
 * reemission, printing, cancelling and e-mail. A short tap only selects a row. A long press checks
 * the emission parameter and then starts a certificate task, whose result comes back through
 * taskProcessoFinalizado into setResponse. From there, doGerenciarAcaoEmitirDocumentoFiscal picks
 * a confirmation dialog by the order's status, and that dialog starts a ThreadMonitor or a print
 * task. The chosen order sits in the static negPedidoDanfeSelecionado, which both menus read for
 * cancel, reemit and e-mail. The document type is copied from MenuProntaEntregaView at start and
 * switches the NFCe and DANFE paths and labels.
 */
package br.com.zallaza.sfvandroid.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.zallaza.sfvandroid.classe.AdapterViewPedidosDocumentoFiscal;
import br.com.zallaza.sfvandroid.classe.DanfeContingencia;
import br.com.zallaza.sfvandroid.classe.DanfeMaster;
import br.com.zallaza.sfvandroid.classe.DanfeMasterXmlParser;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.TaskDocumentoFiscalConsultaCertificado;
import br.com.zallaza.sfvandroid.classe.TaskDocumentoFiscalEnvio;
import br.com.zallaza.sfvandroid.classe.TaskDocumentoFiscalImpressao;
import br.com.zallaza.sfvandroid.classe.TaskDocumentoFiscalImpressaoA10;
import br.com.zallaza.sfvandroid.classe.ThreadMonitor;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.FileInputStream;
import java.util.List;

public class DocumentoFiscalGeralView extends MasterView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {

	/**
	 * Request code sent with PERMISSIONS_STORAGE when doIniciarView asks for storage access.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Both permissions are requested together whenever either one is missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	ListView lsvPedidos = null;
	TextView txtMenu = null;
	/**
	 * Holds the last monitor thread started by the lookup, query, emit or reemit actions; each
	 * start replaces the reference.
	 */
	ThreadMonitor threadMonitor = null;
	PerPedidoDocumentoFiscal perPedidoDanfe = null;
	TaskDocumentoFiscalImpressao taskDanfeImpressao = null;

	/**
	 * Set by doConsultarCertificado; setResponse reads the order back from it and then resets it
	 * to null after every result, whatever the code.
	 */
	TaskDocumentoFiscalConsultaCertificado taskConsultaCertificado = null;

	TaskDocumentoFiscalEnvio taskDocumentoFiscalEnvio = null;
	/**
	 * Label used in every dialog and message; it stays "DANFE" unless setTextoDocumentoFiscal
	 * finds the NFCe type.
	 */
	String textoDocumentoFiscal = "DANFE";
	/**
	 * Stays -1 until doIniciarView copies the menu's choice. It is compared with
	 * NegDocumentoFiscal.TIPO_NFCE and TIPO_DANFE to pick the print path, the emit path and the
	 * menu items.
	 */
	int tipoDocumentoFiscalEscolhido = -1;
	/**
	 * Refreshed from the route's manifest by doImprimirDanfe before each print; it is public and
	 * static, so it outlives this instance.
	 */
	public static String numeroPedidoManifesto = "";
	/**
	 * Shared by the list handlers and both menus. doInicializarObjetos clears it on every start,
	 * so menu actions do nothing until a row is picked again.
	 */
	public static NegDocumentoFiscal negPedidoDanfeSelecionado = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laydocumentofiscalgeral);
		lsvPedidos = (ListView) findViewById(R.id.lsvPedidosDocumentoFiscal);
		txtMenu = (TextView) findViewById(R.id.txtMenu);
		// The text label acts as a button that opens the action popup for the selected row.
		txtMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopUp(v);
			}
		});
		// A short tap selects and highlights the row but starts no action.
		lsvPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				doSelecionarPedido(adapter, position, false);
			}
		});

		// A long press also starts the certificate check. Returning false leaves the press
		// unconsumed, so the short-tap handler may also run on release and select the same row
		// again.
		lsvPedidos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long arg3) {
				doSelecionarPedido(adapter, position, true);
				return false;
			}
		});
		doIniciarView();
	}

	/**
	 * The order matters here: the type must be copied before the list loads, because
	 * getListaDePedidosDanfe filters by it.
	 */
	private void doIniciarView() {
		// The title shows the client's id and name, separated by " - ".
		setTitle(getNegCliente().getId() + " - " + getNegCliente().getNome());
		tipoDocumentoFiscalEscolhido = MenuProntaEntregaView.tipoDocumentoFiscal;
		doInicializarObjetos();
		getListaDePedidosDanfe();
		setTextoDocumentoFiscal();

		// Asks for storage access only when it is not already granted; the rest of the screen is
		// already set up whatever the answer.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Não possui permissão, pedido permissão ao usuario !
			ActivityCompat.requestPermissions(this,
					PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}
	}

	/**
	 * Creates the persistence helper used for the list and every stored update, and drops any
	 * selection left in the static field by an earlier instance.
	 */
	private void doInicializarObjetos() {
		perPedidoDanfe = new PerPedidoDocumentoFiscal(this);
		negPedidoDanfeSelecionado = null;
	}

	/**
	 * Only the NFCe type changes the label; any other value keeps "DANFE".
	 */
	private void setTextoDocumentoFiscal() {
		if (tipoDocumentoFiscalEscolhido == NegDocumentoFiscal.TIPO_NFCE) {
			textoDocumentoFiscal = "NFCe";
		}
	}

	/**
	 * A position of -1 means no row, so the shared selection is cleared.
	 */
	private void doSelecionarPedido(AdapterView<?> adapter, int position, boolean isLongSelection) {
		if (position > -1) {
			setObjeto(adapter, position, isLongSelection);
		} else {
			negPedidoDanfeSelecionado = null;
		}
	}

	/**
	 * The adapter item is assigned to the shared field before the null check, so a null item still
	 * replaces the previous selection. Any exception here is caught and ignored, which can leave a
	 * selection set without its highlight.
	 */
	private void setObjeto(AdapterView<?> adapter, int position, boolean isLongSelection) {
		try {
			if ((negPedidoDanfeSelecionado = (NegDocumentoFiscal) adapter.getItemAtPosition(position)) != null) {
				// Resets the row colors, then darkens the tapped one.
				doLimparSelecao(adapter);
				doMarcarLinhaSelecionada(adapter, position);
				// Copies the screen's document type onto the order before any action reads it.
				negPedidoDanfeSelecionado.setTipoDocumentoFiscal(tipoDocumentoFiscalEscolhido);
				if (isLongSelection) {
					/*Validando parametro adicional de NFe*/
					boolean permiteAcao = getNegParametroSistema().isValidaParametroAdicionalNfe();
					if(permiteAcao || negPedidoDanfeSelecionado.getNegPedido().getEmiteDanfe().equals("S")) {
						doConsultarCertificado(negPedidoDanfeSelecionado);
					}else{
						srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Operação não configurada para emissão de Nota Fiscal/NFe");
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Statuses 3 and 5 reach the switch even without a connection; every other status needs one.
	 * Example: a status 4 order goes to the reemission check when online, but goes to the
	 * contingency prompt when offline. Statuses not listed do nothing.
	 */
	private void doGerenciarAcaoEmitirDocumentoFiscal(NegDocumentoFiscal negPedidoDanfe) {
		// Caso não tenha conexão com a internet e o pedido não tenha sido impresso, entra no contigencia
		if (srvFuncoes.isConected(DocumentoFiscalGeralView.this) || negPedidoDanfe.getStatus() == 5 || negPedidoDanfe.getStatus() == 3) {
			// Statuses 0, 2 and 12 ask to look up the order; 1 and 16 ask to emit; 6 and 9 ask to
			// query; 4 and 15 go to the reemission check; 3 and 5 ask to print.
			switch (negPedidoDanfe.getStatus()) {
				case 0:
					doConfirmarBuscaPedido(negPedidoDanfe);
					break;
				case 1:
					doConfirmarEmitirNfe(negPedidoDanfe);
					break;
				case 2:
					doConfirmarBuscaPedido(negPedidoDanfe);
					break;
				case 3:
					doConfirmarImpressaoDanfe(negPedidoDanfe);
					break;
				case 4:
					doVerificarSePermiteReemissao(negPedidoDanfe);
					break;
				case 5:
					doConfirmarImpressaoDanfe(negPedidoDanfe);
					break;
				case 6:
					doConfirmarConsultaNfe(negPedidoDanfe);
					break;
				case 9:
					doConfirmarConsultaNfe(negPedidoDanfe);
					break;
				case 12:
					doConfirmarBuscaPedido(negPedidoDanfe);
					break;
				case 15:
					doVerificarSePermiteReemissao(negPedidoDanfe);
					break;
				case 16:
					doConfirmarEmitirNfe(negPedidoDanfe);
					break;
				default:
					break;
			}
		} else {
			doConfirmarImpressaoContingencia(negPedidoDanfe);
		}
	}

	/**
	 * Reemission depends on the order's own flag; otherwise the user is pointed to the log.
	 */
	private void doVerificarSePermiteReemissao(NegDocumentoFiscal negPedidoDanfe) {
		if (negPedidoDanfe.isReemiteNfe()) {
			doConfirmarReemissaoDanfe(negPedidoDanfe);
		} else {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Não é possivel realizar esta ação pois ocorreu um erro ao gerar o " + textoDocumentoFiscal + ". Por favor, verifique o LOG!!");
		}
	}

	/**
	 * Every confirmation dialog here follows the same pattern: it can be cancelled, "Não" does
	 * nothing, and "Sim" runs the action on the final order it captured.
	 */
	private void doConfirmarReemissaoDanfe(final NegDocumentoFiscal negPedidoDanfe) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Deseja realizar a reemissão do " + textoDocumentoFiscal + "?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doReemitirNfe(negPedidoDanfe);
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}

	/**
	 * The print path follows the screen's document type, not the order's status.
	 */
	private void doConfirmarImpressaoDanfe(final NegDocumentoFiscal negPedidoDanfe) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Deseja imprimir o " + textoDocumentoFiscal + " selecionado?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (tipoDocumentoFiscalEscolhido == NegDocumentoFiscal.TIPO_NFCE) {
					doImprimirNfce(negPedidoDanfe);
				} else {
					doImprimirDanfe(negPedidoDanfe);
				}
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}

	/**
	 * Warns that a successful lookup locks the order against edits or deletion; "Sim" starts the
	 * lookup thread.
	 */
	private void doConfirmarBuscaPedido(final NegDocumentoFiscal negPedidoDanfe) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Caso esta consulta seja realizada com sucesso, o pedido não poderá mais ser alterado ou excluido.\nDeseja continuar?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doBuscarPedidoNoPortal(negPedidoDanfe);
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}

	/**
	 * Emission uses the NFCe path or the NFe path, chosen by the screen's type.
	 */
	private void doConfirmarEmitirNfe(final NegDocumentoFiscal negPedidoDanfe) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Deseja realizar a emissão do " + textoDocumentoFiscal + "?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (tipoDocumentoFiscalEscolhido == NegDocumentoFiscal.TIPO_NFCE) {
					doEmitirNfce(negPedidoDanfe);
				} else {
					doEmitirNfe(negPedidoDanfe);
				}
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}

	/**
	 * "Sim" starts the query thread, after the same checks as emission.
	 */
	private void doConfirmarConsultaNfe(final NegDocumentoFiscal negPedidoDanfe) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Deseja realizar a consulta do " + textoDocumentoFiscal + "?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doConsultarNfe(negPedidoDanfe);
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}

	/**
	 * Updates the in-memory parameter and the stored company record together, so the checks in
	 * setResponse see the same value the database holds.
	 */
	private void doAtualizarStatusInformacaoCertificado(String status) {
		getNegParametroSistema().setCertificadoValido(status);
		perPedidoDanfe.doAtualizarStatusConsultaCertificado(getNegRota().getNegEmpresa(), status);
	}

	/**
	 * Also reached from the contingency dialog after the status is set to 12. In that case the
	 * DANFE is built locally by DanfeContingencia instead of being read from the XML file.
	 * Example: status 5 reads the downloaded XML, while status 12 builds the document from the
	 * order's data.
	 */
	private void doImprimirDanfe(NegDocumentoFiscal negPedidoDanfe) {
		NegDocumentoFiscal negNfe;
		numeroPedidoManifesto = perPedidoDanfe.getNumeroManifesto(getNegRota());

		if (negPedidoDanfe.getStatus() == 5 || negPedidoDanfe.getStatus() == 3) {
			negNfe = getObjetoParaImpressao(negPedidoDanfe);
		} else {
			negNfe = getObjetoParaImpressaoContingencia(negPedidoDanfe);
		}

		// A missing file or a failed parse leaves the DANFE null, so the user gets a message
		// instead of a print.
		if (negNfe != null && negNfe.getDanfe() != null) {
			// The DANFE is printed by the A10 task; NFCe uses TaskDocumentoFiscalImpressao.
			TaskDocumentoFiscalImpressaoA10 tk = new TaskDocumentoFiscalImpressaoA10(DocumentoFiscalGeralView.this, negNfe);
			tk.execute();
		} else {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Arquivo não disponivel para impressão!!");
		}
	}

	/**
	 * NFCe prints only for statuses 5 and 3; it has no contingency branch, so any other status
	 * ends in the unavailable message.
	 */
	private void doImprimirNfce(NegDocumentoFiscal negPedidoDanfe) {
		NegDocumentoFiscal negNfe = null;
		if (negPedidoDanfe.getStatus() == 5 || negPedidoDanfe.getStatus() == 3) {
			negNfe = getObjetoParaImpressao(negPedidoDanfe);
		}

		if (negNfe != null && negNfe.getDanfe() != null) {
			taskDanfeImpressao = null;
			taskDanfeImpressao = new TaskDocumentoFiscalImpressao(DocumentoFiscalGeralView.this, negNfe);
			taskDanfeImpressao.execute();
		} else {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Arquivo não disponivel para impressão!!");
		}
	}


	/**
	 * "Sim" leads to doEnviarEmail, which needs status 5 or 3 and a readable XML.
	 */
	private void doConfirmarEnviarEmail(final NegDocumentoFiscal negPedidoDanfe) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Deseja fazer o envio da nota " + textoDocumentoFiscal + " para o cliente?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doEnviarEmail(negPedidoDanfe);
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}

	/**
	 * The XML is loaded only to confirm it exists and parses. The send task itself receives the
	 * company CNPJ and the order's PVDA id as a string.
	 */
	private void doEnviarEmail(NegDocumentoFiscal negPedidoDanfe) {
		NegDocumentoFiscal negNfe = null;
		if (negPedidoDanfe.getStatus() == 5 || negPedidoDanfe.getStatus() == 3) {
			negNfe = getObjetoParaCancelamento(negPedidoDanfe);
		}
		if (negNfe != null && negNfe.getDanfe() != null) {
			try {
				taskDocumentoFiscalEnvio = null;
				// Any exception while reaching the CNPJ through client, route and company is
				// caught, and the task is not started.
				taskDocumentoFiscalEnvio = new TaskDocumentoFiscalEnvio(this, getNegCliente().getNegRota().getNegEmpresa().getCnpj(), "" + negPedidoDanfe.getIdPedidoPvda());
				// The delegate must be set before execute so the result reaches
				// taskProcessoFinalizado; setResponse shows messages for codes 1946 and 1947.
				taskDocumentoFiscalEnvio.delegate = this;
				taskDocumentoFiscalEnvio.execute();
			} catch (Exception ex) {
			}
		} else {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Arquivo não disponível para cancelamento!!");
		}
	}

	/**
	 * "Sim" leads to doCancelarDanfe, which opens the justification dialog.
	 */
	private void doConfirmarCancelaNfe(final NegDocumentoFiscal negPedidoDanfe) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Deseja fazer o cancelamento do " + textoDocumentoFiscal + "?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doCancelarDanfe(negPedidoDanfe);
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}

	/**
	 * Only statuses 5 and 3 can be cancelled. The justification dialog receives the order with its
	 * XML and token loaded, plus the system's emission mode.
	 */
	private void doCancelarDanfe(NegDocumentoFiscal negPedidoDanfe) {
		NegDocumentoFiscal negNfe = null;

		if (negPedidoDanfe.getStatus() == 5 || negPedidoDanfe.getStatus() == 3) {
			negNfe = getObjetoParaCancelamento(negPedidoDanfe);
		}

		if (negNfe != null && negNfe.getDanfe() != null) {
			DialogJustificativaCancelNfe dialogJustificativaCancelNfe = new DialogJustificativaCancelNfe(DocumentoFiscalGeralView.this, this, negNfe, getNegParametroSistema().getModoEmissaoDocumentoFiscal());
			dialogJustificativaCancelNfe.show();
		} else {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Arquivo não disponível para cancelamento!!");
		}
	}

	/**
	 * Each thread starter follows the same steps: it validates the order, replaces the monitor,
	 * clears the static contingency flag and starts the thread. The integer argument is the only
	 * value that differs between them (2 here, 7, 3, 11 and 9 in the others).
	 */
	private void doBuscarPedidoNoPortal(NegDocumentoFiscal negPedidoDanfe) {
		if (isDadosValidosParaConsultarPedido(negPedidoDanfe)) {
			threadMonitor = null;
			threadMonitor = new ThreadMonitor(DocumentoFiscalGeralView.this, negPedidoDanfe, lsvPedidos, 2, this.getNegParametroSistema().getModoEmissaoDocumentoFiscal());
			// The flag is static and shared. Resetting it after construction but before start()
			// means the new thread sees false.
			ThreadMonitor.isContingencia = false;
			threadMonitor.start();
		}
	}

	/**
	 * Starts the query thread; it uses the stricter checks that also require the geo record.
	 */
	private void doConsultarNfe(NegDocumentoFiscal negPedidoDanfe) {
		if (isDadosValidosParaSolicitarDanfe(negPedidoDanfe)) {
			threadMonitor = null;
			threadMonitor = new ThreadMonitor(DocumentoFiscalGeralView.this, negPedidoDanfe, lsvPedidos, 7, this.getNegParametroSistema().getModoEmissaoDocumentoFiscal());
			ThreadMonitor.isContingencia = false;
			threadMonitor.start();
		}
	}

	/**
	 * Starts the NFe emission thread, passing the system's emission mode.
	 */
	private void doEmitirNfe(NegDocumentoFiscal negPedidoDanfe) {
		if (isDadosValidosParaSolicitarDanfe(negPedidoDanfe)) {
			threadMonitor = null;
			threadMonitor = new ThreadMonitor(DocumentoFiscalGeralView.this, negPedidoDanfe, lsvPedidos, 3, this.getNegParametroSistema().getModoEmissaoDocumentoFiscal());
			ThreadMonitor.isContingencia = false;
			threadMonitor.start();
		}
	}

	/**
	 * Starts the NFCe emission thread; it is chosen instead of doEmitirNfe when the screen's type
	 * is TIPO_NFCE.
	 */
	private void doEmitirNfce(NegDocumentoFiscal negPedidoDanfe) {
		if (isDadosValidosParaSolicitarDanfe(negPedidoDanfe)) {
			threadMonitor = null;
			threadMonitor = new ThreadMonitor(DocumentoFiscalGeralView.this, negPedidoDanfe, lsvPedidos, 11, this.getNegParametroSistema().getModoEmissaoDocumentoFiscal());
			ThreadMonitor.isContingencia = false;
			threadMonitor.start();
		}
	}

	/**
	 * Starts the reemission thread; doVerificarSePermiteReemissao has already checked the order's
	 * flag.
	 */
	private void doReemitirNfe(NegDocumentoFiscal negPedidoDanfe) {
		if (isDadosValidosParaSolicitarDanfe(negPedidoDanfe)) {
			threadMonitor = null;
			threadMonitor = new ThreadMonitor(DocumentoFiscalGeralView.this, negPedidoDanfe, lsvPedidos, 9, this.getNegParametroSistema().getModoEmissaoDocumentoFiscal());
			ThreadMonitor.isContingencia = false;
			threadMonitor.start();
		}
	}

	/**
	 * The file name joins the company, route, client and document ids with no separator. Example:
	 * ids 1, 23, 456 and 7 give "1234567", read as "1234567.xml" in the download directory. It
	 * returns a new object that carries only the parsed DANFE and the NFe token.
	 */
	private NegDocumentoFiscal getObjetoParaImpressao(NegDocumentoFiscal negPedidoDanfe) {
		NegDocumentoFiscal negDocumentoFiscal = new NegDocumentoFiscal();
		String nomeArquivo = "" + negPedidoDanfe.getIdEmpresa() + negPedidoDanfe.getIdRota() + negPedidoDanfe.getIdCliente() + negPedidoDanfe.getId();
		negDocumentoFiscal.setDanfe(getDanfe(nomeArquivo));
		negDocumentoFiscal.setToken(getNegParametroSistema().getNfeToken());
		return negDocumentoFiscal;
	}

	/**
	 * Unlike the print version, this fills in the order passed to it, so the selected order keeps
	 * the loaded DANFE and token afterwards.
	 */
	private NegDocumentoFiscal getObjetoParaCancelamento(NegDocumentoFiscal negPedidoDanfe) {
		String nomeArquivo = "" + negPedidoDanfe.getIdEmpresa() + negPedidoDanfe.getIdRota() + negPedidoDanfe.getIdCliente() + negPedidoDanfe.getId();
		negPedidoDanfe.setDanfe(getDanfe(nomeArquivo));
		negPedidoDanfe.setToken(getNegParametroSistema().getNfeToken());
		return negPedidoDanfe;
	}

	/**
	 * Returns a new object that carries only the locally built DANFE and the token.
	 */
	private NegDocumentoFiscal getObjetoParaImpressaoContingencia(NegDocumentoFiscal negPedidoDanfe) {
		NegDocumentoFiscal negDocumentoFiscal = new NegDocumentoFiscal();
		negDocumentoFiscal.setDanfe(getDanfeContingencia(negPedidoDanfe));
		negDocumentoFiscal.setToken(getNegParametroSistema().getNfeToken());
		return negDocumentoFiscal;
	}

	/**
	 * Any error while building the DANFE gives null, which callers treat as "not available".
	 */
	private DanfeMaster getDanfeContingencia(NegDocumentoFiscal negPedidoDanfe) {
		DanfeMaster danfe = null;
		try {
			DanfeContingencia danfeContingencia = new DanfeContingencia(DocumentoFiscalGeralView.this, negPedidoDanfe);
			danfe = danfeContingencia.getDanfe();
		} catch (Exception ex) {
			ex.getMessage();
		}
		return danfe;
	}

	/**
	 * Reloads from storage, filtered by client and document type. A null or empty result removes
	 * the adapter, leaving the list blank.
	 */
	private void getListaDePedidosDanfe() {
		List<NegDocumentoFiscal> lista = perPedidoDanfe.getListaDePedidosDanfe(getNegCliente(), tipoDocumentoFiscalEscolhido);
		if (lista != null && lista.size() > 0) {
			AdapterViewPedidosDocumentoFiscal adapter = new AdapterViewPedidosDocumentoFiscal(this, lista);
			lsvPedidos.setAdapter(adapter);
		} else {
			lsvPedidos.setAdapter(null);
		}
	}

	/**
	 * Colors the on-screen rows white. getChildAt holds only the visible rows, and any exception
	 * raised past them is caught, which ends the loop.
	 */
	public void doLimparSelecao(AdapterView<?> adapter) {
		try {
			if (adapter != null && adapter.getCount() > 0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Converts an adapter position into a child index. Example: position 12 with the first visible
	 * position at 10 colors child 2.
	 */
	public void doMarcarLinhaSelecionada(AdapterView<?> adapter, int position) {
		adapter.getChildAt(position - adapter.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
	}

	/**
	 * Checks only the linked order; it does not require the document id or the geo record.
	 */
	private boolean isDadosValidosParaConsultarPedido(NegDocumentoFiscal negPedidoDanfe) {
		boolean isDadosValidos = true;
		isDadosValidos = isPedidoValido(negPedidoDanfe);
		if (!isDadosValidos) {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Dados inconsistentes para consultar pedido!!");
		}
		return isDadosValidos;
	}

	/**
	 * All three checks must pass: the document id is above zero, the linked order id is above
	 * zero, and a geo record points back to this document's id.
	 */
	private boolean isDadosValidosParaSolicitarDanfe(NegDocumentoFiscal negPedidoDanfe) {
		boolean isDadosValidos = true;
		if (isPedidoDanfeValido(negPedidoDanfe) && isPedidoValido(negPedidoDanfe) && isPedidoDanfeGeoValido(negPedidoDanfe)) {
			isDadosValidos = true;
		} else {
			isDadosValidos = false;
		}
		if (!isDadosValidos) {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Dados inconsistentes para solicitar o " + textoDocumentoFiscal + "!!");
		}
		return isDadosValidos;
	}

	private boolean isPedidoDanfeValido(NegDocumentoFiscal negPedidoDanfe) {
		// Also guards against null, which lets the later checks in the && chain skip their own
		// null test.
		return (negPedidoDanfe != null && negPedidoDanfe.getId() > 0);
	}

	private boolean isPedidoValido(NegDocumentoFiscal negPedidoDanfe) {
		return (negPedidoDanfe.getNegPedido() != null && negPedidoDanfe.getNegPedido().getId() > 0);
	}

	/**
	 * The geo record counts only if its document id equals this document's id.
	 */
	private boolean isPedidoDanfeGeoValido(NegDocumentoFiscal negPedidoDanfe) {
		return (negPedidoDanfe.getNegPedidoDanfeGeo() != null && negPedidoDanfe.getNegPedidoDanfeGeo().getIdPedidoDanfe() == negPedidoDanfe.getId());
	}

	/**
	 * Reads "<download dir>/<arquivo>.xml"; any error while opening or parsing the file returns
	 * null.
	 */
	private DanfeMaster getDanfe(String arquivo) {
		DanfeMaster danfe = null;
		try {
			DanfeMasterXmlParser parser = new DanfeMasterXmlParser();
			FileInputStream inputStream = new FileInputStream(srvFuncoes.retornarDiretorioDownload() + "/" + arquivo + ".xml");
			danfe = parser.parse(inputStream);
		} catch (Exception ex) {
			ex.getMessage();
		}
		return danfe;
	}

	/**
	 * Back always opens a new MenuProntaEntregaView and closes this screen.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MenuProntaEntregaView.class));
		finish();
	}

	/**
	 * The task keeps the order, and setResponse reads it back from the field. Any exception while
	 * starting the task is ignored.
	 */
	private void doConsultarCertificado(NegDocumentoFiscal negPedidoDanfe) {
		try {
			taskConsultaCertificado = null;
			taskConsultaCertificado = new TaskDocumentoFiscalConsultaCertificado(DocumentoFiscalGeralView.this, negPedidoDanfe);
			taskConsultaCertificado.delegate = this;
			taskConsultaCertificado.execute();
		} catch (Exception ex) {
		}
	}

	/**
	 * Code 0 offers contingency unless the status is 5 or 3, which go to the normal dispatch. Code
	 * 1 marks the certificate valid if needed, then dispatches. Code 2 marks it invalid and
	 * refuses. Example: code 1 for a status 1 order while online opens the emit dialog.
	 */
	private void setResponse(int idResponse) {
		if (idResponse == 0) {
			// Caso o pedido não tenha sido impresso, entra no contigencia
			if (taskConsultaCertificado.negPedidoDanfe.getStatus() != 5 && taskConsultaCertificado.negPedidoDanfe.getStatus() != 3) {
				doConfirmarImpressaoContingencia(taskConsultaCertificado.negPedidoDanfe);
			} else {
				doGerenciarAcaoEmitirDocumentoFiscal(taskConsultaCertificado.negPedidoDanfe);
			}
		} else if (idResponse == 1) {
			// Atualiza o status do certificado para true
			if (!getNegParametroSistema().getCertificadoValido().equals("S")) {
				doAtualizarStatusInformacaoCertificado("S");
			}
			doGerenciarAcaoEmitirDocumentoFiscal(taskConsultaCertificado.negPedidoDanfe);
		} else if (idResponse == 2) {
			// Atualiza o status do certificado para false
			if (!getNegParametroSistema().getCertificadoValido().equals("N")) {
				doAtualizarStatusInformacaoCertificado("N");
			}
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Não será possivel realizar a emissão do " + textoDocumentoFiscal + " porque o certificado desta empresa é inválido!!");
		} else if (idResponse == 1946) {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "NFe enviada com sucesso!");
		} else if (idResponse == 1947) {
			srvFuncoes.mensagem(DocumentoFiscalGeralView.this, "Erro ao enviar NFe!");
		}
		taskConsultaCertificado = null;
	}

	/**
	 * "Sim" first stores the order with status 12, then prints. doImprimirDanfe sees status 12 and
	 * builds the DANFE by contingency. This path always uses the DANFE print, even when the
	 * screen's type is NFCe.
	 */
	private void doConfirmarImpressaoContingencia(final NegDocumentoFiscal negPedidoDanfe) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Sinal de internet fraco ou nulo, deseja realizar a impressão em contingência do documento " + textoDocumentoFiscal + "?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doAtualizaPedidoContingencia(negPedidoDanfe);
				doImprimirDanfe(negPedidoDanfe);
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}

	private void doAtualizaPedidoContingencia(NegDocumentoFiscal negPedidoDanfe) {
		// Atualiza o status do certificado para true em parâmetria
		doAtualizarStatusInformacaoCertificado("S");

		// The order is stored without a geo record, with status 12, a fixed message, and an empty
		// log and web-service text.
		negPedidoDanfe.setNegPedidoDanfeGeo(null);
		negPedidoDanfe.setStatus(12);
		negPedidoDanfe.setMensagem("Pedido impresso em contingência");
		negPedidoDanfe.setLog("");
		negPedidoDanfe.setWebServiceInfo("");

		// The update runs first; an id of 0 also triggers an insert. The list is then reloaded, so
		// the row shows the new status.
		perPedidoDanfe.doAtualizarPedidoDanfe(negPedidoDanfe);
		if (negPedidoDanfe != null && negPedidoDanfe.getId() == 0) {
			perPedidoDanfe.doInserirPedidoDanfe(negPedidoDanfe);
		}
		getListaDePedidosDanfe();
	}

	/**
	 * Popup com as ações do documento fiscal: cancelar, reemitir e enviar e-mail
	 */
	public void showPopUp(View v) {
		PopupMenu menu = new PopupMenu(this, v);
		menu.setOnMenuItemClickListener(this);
		menu.getMenu().clear();
		// Item ids 1, 2 and 3 are the keys that onMenuItemClick switches on; the e-mail item is
		// added only for the DANFE type.
		menu.getMenu().add(0, 1, 0, "Cancelar NFe").setIcon(
				R.drawable.evfalha);

		menu.getMenu().add(2, 3, 0, "Reemitir NFe").setIcon(
				R.drawable.evmanual);

		if (tipoDocumentoFiscalEscolhido == NegDocumentoFiscal.TIPO_DANFE) {
			menu.getMenu().add(1, 2, 0, "Enviar E-mail").setIcon(
					R.drawable.nfemail);
		}
		menu.show();
	}

	/**
	 * Ignored when no row is selected. Cancel and e-mail need status 5 or 3. Reemission accepts 9,
	 * 6, 11, 5 or 15, and still depends on the order's reemission flag. Returns false in every
	 * case.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (negPedidoDanfeSelecionado == null) {
			return false;
		}
		switch (item.getItemId()) {
			case 1: // CANCELAR NFE
				if (negPedidoDanfeSelecionado.getStatus() == 5 || negPedidoDanfeSelecionado.getStatus() == 3) {
					doConfirmarCancelaNfe(negPedidoDanfeSelecionado);
				}
				break;
			case 2: // ENVIAR EMAIL
				if (negPedidoDanfeSelecionado.getStatus() == 5 || negPedidoDanfeSelecionado.getStatus() == 3) {
					doConfirmarEnviarEmail(negPedidoDanfeSelecionado);
				}
				break;
			case 3: //REEMITIR NFE
				if (negPedidoDanfeSelecionado.getStatus() == 9 || negPedidoDanfeSelecionado.getStatus() == 6 || negPedidoDanfeSelecionado.getStatus() == 11
						|| negPedidoDanfeSelecionado.getStatus() == 5 || negPedidoDanfeSelecionado.getStatus() == 15) {
					doVerificarSePermiteReemissao(negPedidoDanfeSelecionado);
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Uses the same items and ids as the popup; onMenuItemSelected handles them.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Cancelar NFe").setIcon(R.drawable.evfalha);
		menu.add(2, 3, 0, "Reemitir NFe").setIcon(R.drawable.evmanual);
		if (tipoDocumentoFiscalEscolhido == NegDocumentoFiscal.TIPO_DANFE) {
			menu.add(1, 2, 0, "Enviar E-mail").setIcon(R.drawable.nfemail);
		}
		return true;
	}

	/**
	 * Works like onMenuItemClick, except that status 15 is not accepted for reemission. Example: a
	 * status 15 order can be reemitted from the popup but not from this menu. Returns true in
	 * every case.
	 */
	@Override
	public boolean onMenuItemSelected(int id, MenuItem item) {
		if (negPedidoDanfeSelecionado == null) {
			return true;
		}
		switch (item.getItemId()) {
			case 1: // CANCELAR NFE
				if (negPedidoDanfeSelecionado.getStatus() == 5 || negPedidoDanfeSelecionado.getStatus() == 3) {
					doConfirmarCancelaNfe(negPedidoDanfeSelecionado);
				}
				break;
			case 2: // ENVIAR EMAIL
				if (negPedidoDanfeSelecionado.getStatus() == 5 || negPedidoDanfeSelecionado.getStatus() == 3) {
					doConfirmarEnviarEmail(negPedidoDanfeSelecionado);
				}
				break;
			case 3: //REEMITIR NFE
				if (negPedidoDanfeSelecionado.getStatus() == 9 || negPedidoDanfeSelecionado.getStatus() == 6
						|| negPedidoDanfeSelecionado.getStatus() == 11 || negPedidoDanfeSelecionado.getStatus() == 5) {
					doVerificarSePermiteReemissao(negPedidoDanfeSelecionado);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Both the certificate task and the e-mail task set this activity as their delegate, so every
	 * result code from either one reaches setResponse.
	 */
	@Override
	public void taskProcessoFinalizado(Integer resultado) {
		setResponse(resultado);
	}
}
