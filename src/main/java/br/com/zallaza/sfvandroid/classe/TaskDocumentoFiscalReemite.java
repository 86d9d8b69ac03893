/*
 * Requests emission of a fiscal document again through srvWebService.getEmiteNfe in mode 2. The
 * returned XML is written to the download directory, read back as a DanfeMaster, and the resulting
 * status, message, log and web-service info are persisted through PerPedidoDocumentoFiscal.
 * getObjectResponse screens the raw reply, and doCastObjectResponseToXml writes the file; both
 * record their outcome on the shared negPedidoDanfe. The user-facing mensagem is set only when
 * there is no connection. onPreExecute shows the waiting dialog, and onPostExecute closes it,
 * shows any mensagem and clears isExecuting.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.io.FileInputStream;

public class TaskDocumentoFiscalReemite extends AsyncTask<Void, Integer, Void> {

	Context context = null;
	ProgressDialog dialog = null;
	NegDocumentoFiscal negPedidoDanfe = null;
	public boolean isExecuting = true;
	String mensagem = "";
	/**
	 * A reply counts as success only if its text contains this prefix; any other reply is stored
	 * as the failure log.
	 */
	final String MENSAGEM_SUCESSO = "<processamentoNfe><nfeProc versao=";
	final String MENSAGEM_SEM_INTERNET = "Esta ação não pode ser executada porque o sinal de internet está fraco ou nulo! Tente novamente!!";
	/**
	 * Passed unchanged to getEmiteNfe as the emission mode.
	 */
	int modoEmissao = 2;

	public TaskDocumentoFiscalReemite(Context context, NegDocumentoFiscal negPedidoDanfe) {
		this.context = context;
		this.negPedidoDanfe = negPedidoDanfe;
	}

	@Override
	protected void onPreExecute() {
		getInstanciaDialog();
		publishProgress(0);
		doShowMessage();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		doReemitirNfe();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		doFinalizarDialog();
		doShowMessage();
		isExecuting = false;
		super.onPostExecute(result);
	}

	private void doShowMessage() {
		if (mensagem.length() > 0) {
			srvFuncoes.mensagem(context, mensagem);
		}
	}

	private void doReemitirNfe() {
		try {
			if (srvFuncoes.isConected(context)) {
				// getObjectResponse returns null for every reply that is not a success, which
				// turns doCastObjectResponseToXml into a no-op, so the failure status set during
				// screening is what gets saved.
				doCastObjectResponseToXml(getObjectResponse(srvWebService.getEmiteNfe(context, negPedidoDanfe, modoEmissao)));
				if (negPedidoDanfe.getStatus() == 5 || negPedidoDanfe.getStatus() == 3) {
					// Built the same way as getNomeXml, and getDanfe appends .xml, so this reads
					// back the file that doCastObjectResponseToXml wrote.
					String nomeArquivo = negPedidoDanfe.getIdEmpresa() + negPedidoDanfe.getIdRota() + negPedidoDanfe.getIdCliente() + negPedidoDanfe.getId();
					negPedidoDanfe.setDanfe(getDanfe(nomeArquivo));
				}
				// Runs on every connected attempt, success or failure, unless an earlier step
				// throws, so the stored record reflects the outcome.
				PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(context);
				perPedidoDanfe.doAtualizarPedidoDanfe(negPedidoDanfe);
			} else {
				// The only path that fills mensagem; failures from the server are recorded on the
				// document instead.
				mensagem = MENSAGEM_SEM_INTERNET;
			}
		} catch (Exception e) {
		}
	}

	private DanfeMaster getDanfe(String arquivo) {
		DanfeMaster danfe = null;
		try {
			DanfeMasterXmlParser parser = new DanfeMasterXmlParser();
			FileInputStream inputStream = new FileInputStream(srvFuncoes.retornarDiretorioDownload() + "/" + arquivo + ".xml");
			danfe = parser.parse(inputStream);
		} catch (Exception e) {
			e.getMessage();
		}
		return danfe;
	}

	/**
	 * Returns the raw reply only when its text contains MENSAGEM_SUCESSO. A null reply and any
	 * other reply both set status 11 and the getLogWebservice info. The log is a list of likely
	 * causes for a null reply, or the reply text itself otherwise.
	 */
	private Object getObjectResponse(Object objeto) {
		Object response = null;
		try {
			if (objeto == null) { // ERRO INESPERADO
				negPedidoDanfe.setStatus(11);
				negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
				negPedidoDanfe.setLog("Possiveis Motivos:" + "\n- Sinal de internet fraco ou nulo" + "\n- Falha na comunicação com a SEFAZ" + "\n- Tempo limite de resposta excedido");
				negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
			} else {
				if (objeto.toString().contains(MENSAGEM_SUCESSO)) {
					response = objeto;
				} else { // ERRO AO NEGOCIAR COM SEFAZ
					negPedidoDanfe.setLog(objeto.toString());
					negPedidoDanfe.setStatus(11);
					negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG");
					negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
				}
			}
		} catch (Exception e) {
		}
		return response;
	}

	private void doCastObjectResponseToXml(Object response) {
		if (response != null) {
			try {
				// The boolean from doGerarArquivo decides the outcome. On true, the status is set
				// to 10 and the log and info are cleared. On false, the status is set to 11 and
				// the reply is kept as the log.
				boolean isDanfeGeradoComSucesso = srvFuncoes.doGerarArquivo(context, srvFuncoes.retornarDiretorioDownload(), getNomeXml(negPedidoDanfe), response.toString(), "xml");
				if (isDanfeGeradoComSucesso) {
					negPedidoDanfe.setStatus(10);
					negPedidoDanfe.setMensagem("Danfe pronto para impressão!!");
					negPedidoDanfe.setLog("");
					negPedidoDanfe.setWebServiceInfo("");
				} else {
					negPedidoDanfe.setStatus(11);
					negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
					negPedidoDanfe.setLog(response.toString());
					negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
				}
			} catch (Exception e) {
			}
		}
	}

	private String getNomeXml(NegDocumentoFiscal negPedidoDanfe) {
		return negPedidoDanfe.getIdEmpresa() + negPedidoDanfe.getIdRota() + negPedidoDanfe.getIdCliente() + negPedidoDanfe.getId();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}

	private void setDialog(int idDialog) {
		try {
			doFinalizarDialog();
			getInstanciaDialog();
			if (idDialog == 0) {
				dialog.setMessage("Aguardando retorno da SEFAZ...");
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses, cancels and nulls the dialog, so the next getInstanciaDialog builds a fresh one.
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
	 * Builds a newline-separated block of labelled fields; with a null document every label is
	 * returned with no value.
	 */
	private String getLogWebservice(NegDocumentoFiscal negPedidoDanfe) {

		String nomeWebservice = "Nome: EmitirNfe";
		String empresa = "Cod. Empresa: ";
		String pedido = "Cod. Pedido: ";
		String pedidoPvda = "Cod. Pedido Pvda: ";
		String rota = "Cod. Rota: ";
		String uf = "UF: ";
		String sv = "SV: ";
		String tipoAmbiente = "Ambiente: ";
		String reemissao = "Reemissão: ";

		if (negPedidoDanfe != null) {

			String idPedido = "";
			String idRota = "";

			// Pedido and rota come only from the geo record, so without it they stay empty while
			// the company fields are still filled from the client's route.
			if (negPedidoDanfe.getNegPedidoDanfeGeo() != null) {
				idPedido = negPedidoDanfe.getNegPedidoDanfeGeo().getIdAtendimentoGeo();
				idRota = negPedidoDanfe.getNegPedidoDanfeGeo().getIdRotaGeo();
			}

			empresa += negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getId();
			pedido += idPedido;
			pedidoPvda += negPedidoDanfe.getIdPedidoPvda();
			rota += idRota;
			uf += negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf();
			// The SV value is derived from the company UF by srvFuncoes.getNfeSV.
			sv += srvFuncoes.getNfeSV(negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf());
		}

		return nomeWebservice + "\n" + empresa + "\n" + pedido + "\n" + pedidoPvda + "\n" + rota + "\n" + uf + "\n" + sv + "\n" + tipoAmbiente + "\n" + reemissao;
	}
}
