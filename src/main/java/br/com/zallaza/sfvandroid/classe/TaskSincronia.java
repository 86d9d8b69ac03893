/*
 * Runs one of four order-synchronisation actions off the UI thread, chosen by the action code
 * given to the constructor, behind a progress dialog that cannot be cancelled. doInBackground only
 * records an outcome text in mensagem, and onPostExecute closes the dialog and shows that text if
 * it is not empty. Validation fills listaDePedidos with the locally sent orders and compares
 * per-date counts with the portal. Only when some count differs does it ask the portal which
 * orders it lacks, then saves those as pending. The other actions write a discharge file or change
 * one record's status through PerSincronia or GerenciaSincronia.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.ArrayList;
import java.util.List;

public class TaskSincronia extends AsyncTask<Void, Integer, Void>  {

	/**
	 * Action codes accepted by the constructor; doInBackground ignores any other value, so an
	 * unknown code runs nothing and shows no message.
	 */
	public static final int MARCAR_COMO_PENDENTE = 1;
	public static final int FORCAR_ENVIO = 2;
	public static final int GERAR_DESCARGA_MANUAL = 3;
	public static final int VALIDAR_DESCARGA = 4;

	
	Context context = null;
	NegRota negRota = null;
	ListView listView = null;
	ProgressDialog dialog = null;
	NegSincronia negSincronia = null;
	PerSincronia perSincronia = null;
	/**
	 * Cleared and refilled on each validation by getDatasDeEnvioAgrupadas, then read again to
	 * build the portal query and to match its reply.
	 */
	List<NegSincronia> listaDePedidos = null;
	
	GerenciaSincronia gerenciaSincronia = null;
	/**
	 * Written on the background thread and read in onPostExecute; an empty string means nothing is
	 * shown.
	 */
	String mensagem = "";
	int acao = 0;
	

	public TaskSincronia(Context context, NegRota negRota, NegSincronia negSincronia, ListView listView, int acao) {
		this.context = context;
		this.negRota = negRota;
		this.negSincronia = negSincronia;
		this.listView = listView;
		this.acao = acao;
		this.perSincronia = new PerSincronia(context);
		this.listaDePedidos = new ArrayList<NegSincronia>();
	}	
	
	@Override
	protected void onPreExecute() {
		// The dialog is built here on the UI thread; publishProgress(0) then reaches
		// onProgressUpdate, which recreates the dialog and shows it.
		getInstanciaDialog();
		publishProgress(0);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		switch (acao) {
		case MARCAR_COMO_PENDENTE:
			doMarcarComoPendente();
			break;
		case FORCAR_ENVIO:
			doForcarEnvio();
			break;
		case GERAR_DESCARGA_MANUAL:
			doGerarDescargaManual();
			break;
		case VALIDAR_DESCARGA:
			doValidarDescargas();
			break;
		}
		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		doFinalizarDialog();
		doShowMessage();
		super.onPostExecute(result);
	}


	/**
	 * getStatusValidacaoDosPedidos returns 0 when it hit an exception and 1 when every date's
	 * count matches. It also returns 1 when there are no sent orders, because the date string is
	 * then empty. It returns 2 when some date differs, and only that case runs the per-order
	 * check.
	 */
	private void doValidarDescargas() {
		if (srvFuncoes.isConected(context)) {
			if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
				int tipoResultado = getStatusValidacaoDosPedidos();	
				if (tipoResultado == 0) {
					mensagem = "Os pedidos a serem validados devem estar com status de ENVIADO!!";
				} else if (tipoResultado == 1) {
					mensagem = "Todos os pedidos foram enviados com sucesso para o portal!!";
				} else {
					doMarcarPedidoInconsistenteComoPendente();
				}
			} else {
				mensagem = "Não existem pedidos descarregados!!";
			}
		} else {
			mensagem = "O envio não pôde ser realizado porque o sinal de 3G está fraco ou indisponível no momento.";			
		}
	}

	private void doMarcarPedidoInconsistenteComoPendente() {
		try {
			if (listaDePedidos != null && listaDePedidos.size() > 0) {
				// Sends every collected order as date;id;client records joined by '|'. Any
				// exception here, including one from a reply record with too few fields, leaves
				// the ENVIADO message.
				String dataPedidos = getDadosDosPedidos();
				String result = srvWebService.verificarPedidos(negRota.getNegEmpresa().getCnpj(), negRota.getId(), dataPedidos);
				doAtualizarPedidosPendentes(result);
			}
		} catch (Exception e) {
			mensagem = "Os pedidos a serem validados devem estar com status de ENVIADO!!";
		}
	}

	private void doAtualizarPedidosPendentes(String result) {
		if (isHouveRetornoDoPortal(result)) {
			// The reply is split into records on both '|' and '-', and each record is split on ';'
			// into date, order id and client id.
			String[] valida = result.replace("|", "-").split("-");
			String clientes = "";
			int contador = 0;
			// Every local order is compared with every reply record, so each matching pair is
			// counted and saved once. When nothing matches, mensagem is not set here and nothing
			// is shown.
			for (int i = 0; i < listaDePedidos.size(); i++) {
				NegSincronia negSincroniaPedido = listaDePedidos.get(i);
				for (int j = 0; j < valida.length; j++) {
					String[] registro = valida[j].toString().split(";");
					String data = registro[0];
					String idPedido = registro[1];
					String idCliente = registro[2];
					if (data.equals(negSincroniaPedido.getData()) && idPedido.equals(""+negSincroniaPedido.getIdObjeto()) && idCliente.equals(negSincroniaPedido.getIdCliente())) {
						clientes += idCliente + "\n ";
						// A new record holding only route, object type, ids, client and pending
						// status is passed to doAtualizarRegistroValidacaoPedido instead of the
						// loaded order.
						NegSincronia negSincroniaNovo = new NegSincronia();
						negSincroniaNovo.setNegRota(negRota);
						negSincroniaNovo.setWsRetorno("Envio Pendente");
						negSincroniaNovo.setIdStatus(SincroniaStatus.ENVIO_PENDENTE);
						negSincroniaNovo.setIdTipoObjeto(negSincroniaPedido.getIdTipoObjeto());
						negSincroniaNovo.setIdObjeto(srvFuncoes.converterStringToInt(registro[1]));
						negSincroniaNovo.setIdCliente(registro[2]);
						perSincronia.doAtualizarRegistroValidacaoPedido(negSincroniaNovo);
						contador++;
					}
				}
			}
			if (contador == 1) {
				mensagem = "1 pedido foi encontrado!!\n Cliente: "+clientes;
			} else if (contador > 1) {
				mensagem = contador + " pedidos foram encontrados!!\n Clientes: "+clientes;
			}
		} else {
			mensagem = "Todos os pedidos marcados como ENVIADO estáo no portal SaibGeo!!";
		}
	}

	private boolean isHouveRetornoDoPortal(String result) {
		// The literal text "null" counts as no reply, like null itself and the empty string.
		return result != null && !result.equals("null") && !result.equals("");
	}
	
	/**
	 * Example: two orders give "D1;10;C1|D1;11;C2", one date;id;client record per order in list
	 * order.
	 */
	private String getDadosDosPedidos() {
		String dataPedidos = "";
		for (int i = 0; i < listaDePedidos.size(); i++) {
			NegSincronia negSincroniaPedido = listaDePedidos.get(i);
			String data = negSincroniaPedido.getData();
			int idPedido = negSincroniaPedido.getIdObjeto();
			String idCliente = negSincroniaPedido.getIdCliente();
			if (dataPedidos.equals("")) {
				dataPedidos = data + ";" + idPedido + ";" + idCliente;
			} else {
				dataPedidos += "|" + data + ";" + idPedido + ";" + idCliente;
			}
		}
		return dataPedidos;
	}

	private int getStatusValidacaoDosPedidos() {
		int tipoResultado = 0;
		try {
			this.listaDePedidos.clear();
			String dataPedidos = getDatasDeEnvioAgrupadas();
			boolean isExisteInconsistencia = isExistemPedidosEnviadosMasQueNaoChegaramNoPortal(dataPedidos);
			if (!isExisteInconsistencia) {
				tipoResultado = 1;
			} else {
				tipoResultado = 2;				
			}
		} catch (Exception e) {}
		return tipoResultado;
	}

	private boolean isExistemPedidosEnviadosMasQueNaoChegaramNoPortal(String dataPedidos) {
		boolean isExistem = false;
		if (dataPedidos.length() > 0) {
			// Local dates and the portal reply are matched by position. For dates "D1|D2", a reply
			// "5|3" is compared with the local counts for D1 and D2. The first difference sets k
			// to the length to end the loop. A null or shorter reply throws, which the caller
			// turns into result 0.
			String[] datasPedidosSfv = dataPedidos.replace("|", ";").split(";");
			String[] quantidadePedidoPorDataPortal = getRetornoDoPortalPorDataEnviada(dataPedidos);
			int quantidadePortal = 0;
			int quantidadeSfv = 0;
			for (int k = 0; k < datasPedidosSfv.length; k++) {
				quantidadePortal = srvFuncoes.converterStringToInt(quantidadePedidoPorDataPortal[k].toString());
				quantidadeSfv = perSincronia.getQuantidadeDePedidoPorDataDeEnvio(negRota, datasPedidosSfv[k].toString());
				if (quantidadeSfv != quantidadePortal) {
					isExistem = true;
					k = datasPedidosSfv.length;
				}
			}
		}
		return isExistem;
	}

	private String[] getRetornoDoPortalPorDataEnviada(String dataPedidos) {
		String[] datasPortal = null;
		try {
			if (dataPedidos.length() > 0) {
				// Returns null when the request throws or its reply is empty.
				String wsResultado = srvWebService.consultarStatusEnvioPedido(negRota.getNegEmpresa().getCnpj(), negRota.getId(), dataPedidos);
				if (wsResultado != null && wsResultado.length() > 0) {
					datasPortal = wsResultado.replace("|", ";").split(";");
				}
			}
		} catch (Exception e) {}
		return datasPortal;
	}


	/**
	 * Adds each sent order to listaDePedidos and joins the distinct dates with '|'. The duplicate
	 * test is a substring check on the joined text, so a date contained in one already listed is
	 * not added again.
	 */
	private String getDatasDeEnvioAgrupadas() {
		String datasAgrupadas = "";
		try {
			List<NegSincronia> lista = getListaDePedidosEnviados();
			if (lista != null && lista.size() > 0) {
				for (int i = 0; i < lista.size(); i++) {
					NegSincronia negSincroniaLista = lista.get(i);
					this.listaDePedidos.add(negSincroniaLista);
					if (datasAgrupadas.equals("")) {
						datasAgrupadas = negSincroniaLista.getData();
					} else if (!datasAgrupadas.contains(negSincroniaLista.getData())) {
						datasAgrupadas += "|"+ negSincroniaLista.getData();
					}
				}
			}
		} catch (Exception e) {}
		return datasAgrupadas;
	}

	private List<NegSincronia> getListaDePedidosEnviados() {
		return perSincronia.getListaPedidoPorStatusDeEnvio(negRota, SincroniaStatus.ENVIO_AUTOMATICO, true);
	}

	private void doGerarDescargaManual() {
		String nomeArquivo = "DESCARGA_"+ getDataParaNomeDoArquivo();
		if (isArquivoDeDescargaGeradoComSucesso(nomeArquivo)) {
			mensagem = "Descarga gerada com sucesso!!";
		} else {
			mensagem = "Não existe movimento a ser descarregado!!";
		}
	}

	/**
	 * Gives day, month, the year without its first two characters, '_', and the first five
	 * characters of the current time with ':' removed.
	 */
	private String getDataParaNomeDoArquivo() {
		String tmp = srvFuncoes.retornarDataAnoAtual();
		String ano = tmp.substring(2, tmp.length());
		String mes = srvFuncoes.retornarDataMesAtual();
		String dia = srvFuncoes.retornarDataDiaAtual();
		String hra = srvFuncoes.retornarHoraMinSecAtual().substring(0, 5).replace(":", "");
		return dia+mes+ano+"_"+hra;
	}

	private boolean isArquivoDeDescargaGeradoComSucesso(String nomeArquivo) {
		boolean res = false;
		try {
			// Every order not yet sent (any status but 2 and 5) is set to status 3 and saved only
			// after the file is written, so each keeps its status if writing fails.
			List<NegSincronia> lista = perSincronia.getListaPedidoPorStatusDeEnvio(negRota, SincroniaStatus.ENVIO_AUTOMATICO, false);
			if (lista != null && lista.size() > 0) {
				// Each order's web-service string goes on its own CRLF-terminated line inside
				// PEDIDO tags.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < lista.size(); i++) {
					NegSincronia negSincronia = lista.get(i);
					sb.append("<PEDIDO>"+ negSincronia.getWsString() +"</PEDIDO>\r\n");
				}
				// When doGerarArquivo returns false no status changes. The caller shows the same
				// no-movement message for that, for an exception, and for an empty list.
				if (sb.length() > 0) {
					res = srvFuncoes.doGerarArquivo(context, srvFuncoes.retornarDiretorioDescarga(), nomeArquivo, sb.toString(), "txt");
					sb.delete(0, sb.length());
				}
				if (res) {
					for (int i = 0; i < lista.size(); i++) {
						NegSincronia negSincronia = lista.get(i);
						negSincronia.setWsRetorno("Enviado via descarga manual!!");
						negSincronia.setIdStatus(SincroniaStatus.ENVIO_MANUAL);
						perSincronia.doAtualizarWSRetorno(negSincronia);
					}
				}
			}
		} catch (Exception e) {}
		return res;
	}

	private void doForcarEnvio() {
		mensagem = "";
		try {
			// Needs a status other than ENVIO_AUTOMATICO and connectivity; the send itself is
			// delegated to GerenciaSincronia. Exceptions are swallowed and leave mensagem empty.
			if (negSincronia.getIdStatus() != SincroniaStatus.ENVIO_AUTOMATICO) {
				if (srvFuncoes.isConected(context)) {
					this.mensagem = "";
					getGerenciaSincronia().doForcarEnvio(negSincronia);						
				} else {
					this.mensagem = "Sinal de internet fraco ou nulo!!";
				}
			} else {
				this.mensagem = "Ação permitida apenas para registros não enviados!!";
			}
		} catch (Exception e) {}
	}

	private void doMarcarComoPendente() {
		try {
			// Allowed only when the status is ENVIO_AUTOMATICO, the opposite condition to
			// doForcarEnvio; the record is saved back as pending.
			if (negSincronia.getIdStatus() == SincroniaStatus.ENVIO_AUTOMATICO) {
				negSincronia.setWsRetorno("Envio Pendente");
				negSincronia.setIdStatus(SincroniaStatus.ENVIO_PENDENTE);
				perSincronia.doAtualizarWSRetorno(negSincronia);
			} else {
				mensagem = "Ação permitida apenas para registros já enviados e que não sejam do tipo: EXCLUSãO!!";
			}
		} catch (Exception e) {}
	}

	private void doShowMessage() {
		if (mensagem.length() > 0) {
			srvFuncoes.mensagem(context, mensagem);				
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}

	/**
	 * The current dialog is closed and a new one built before showing, so repeated progress
	 * updates never stack dialogs. Only id 0 sets a message and shows it.
	 */
	private void setDialog(int idDialog) {
		try {
			doFinalizarDialog();
			getInstanciaDialog();
			if (idDialog == 0) {
				dialog.setMessage("Solicitação em andamento..");
				dialog.show();
			} 
		} catch (Exception e) {}
	}



	private void doFinalizarDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		} catch (Exception e) {}
	}


	/**
	 * Builds the dialog once, indeterminate and not cancellable, so it stays until
	 * doFinalizarDialog runs.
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
	 * Created on the first forced send and reused for the rest of the task.
	 */
	private GerenciaSincronia getGerenciaSincronia() {
		if (gerenciaSincronia == null) {
			gerenciaSincronia = new GerenciaSincronia(context);
		}
		return gerenciaSincronia;
	}


}
