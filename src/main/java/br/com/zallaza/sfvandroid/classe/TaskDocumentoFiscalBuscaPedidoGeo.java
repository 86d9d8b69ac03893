/*
 * Looks up a fiscal document's order on a web service in the background and stores the returned
 * identifiers on the phone as a NegPedidoDanfeGeo. onPreExecute builds a progress dialog and
 * publishes progress 0 so that onProgressUpdate shows it. doInBackground saves the document
 * locally if it has no id yet, fetches and screens the service reply, parses its XML, and writes
 * the outcome back through PerPedidoDocumentoFiscal. The field negPedidoDanfe is shared by all
 * these steps and changed along the way. onPostExecute closes the dialog, clears isExecuting and
 * shows any queued message.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.negocio.NegPedidoDanfeGeo;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TaskDocumentoFiscalBuscaPedidoGeo extends AsyncTask<Void, Integer, Void> {

	Context context = null;
	ProgressDialog dialog = null;
	NegDocumentoFiscal negPedidoDanfe = null;
	/**
	 * Starts true and is set false only in onPostExecute, so callers can poll it to tell whether
	 * the task has finished.
	 */
	public boolean isExecuting = true;
	/**
	 * Filled only when there is no connection. Service failures are reported through the
	 * document's status, message and log instead.
	 */
	String mensagem = "";
	/**
	 * A reply counts as successful only if its text contains this tag sequence; see
	 * getObjectResponse.
	 */
	final String MENSAGEM_SUCESSO = "<buscapedidos><emp_pvda>";
	final String MENSAGEM_SEM_INTERNET = "Esta ação não pôde ser executada porque o sinal de internet está fraco ou nulo! Tente novamente!!";

	public TaskDocumentoFiscalBuscaPedidoGeo(Context context, NegDocumentoFiscal _negPedidoDanfe) {
		this.context = context;
		negPedidoDanfe = _negPedidoDanfe;
	}

	@Override
	protected void onPreExecute() {
		getInstanciaDialog();
		// Publishing 0 goes through onProgressUpdate to setDialog, which shows the dialog with the
		// consulting message.
		publishProgress(0);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		doBuscarPedidoGeo();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		doFinalizarDialog();
		isExecuting = false;
		doShowMessage();
		super.onPostExecute(result);
	}

	private void doShowMessage() {
		if (mensagem.length() > 0)
			srvFuncoes.mensagem(context, mensagem);
	}

	private void doBuscarPedidoGeo() {
		try {
			// Without a connection nothing is saved or sent; only the no-internet message is
			// queued for onPostExecute.
			if (srvFuncoes.isConected(context)) {
				// A document with id 0 has not been stored yet, and inserting it first gives it
				// the id that the lookup and the Geo record need.
				if (negPedidoDanfe != null && negPedidoDanfe.getId() == 0) {
					negPedidoDanfe = doInserirPedidoDanfe(negPedidoDanfe);
				}

				// Checked again because the insert may return null or a document still without a
				// positive id, and in that case the lookup is skipped.
				if (negPedidoDanfe != null && negPedidoDanfe.getId() > 0) {

					// getObjectResponse screens the raw reply and already saves a failure status;
					// the parser then turns a passing reply into a Geo object or null.
					NegPedidoDanfeGeo negPedidoDanfeGeo = getCastObjectResponseToNegPedidoDanfeGeo(getObjectResponse(srvWebService.getDadosDoPedidoNoSaibGeo(negPedidoDanfe)));

					if (negPedidoDanfeGeo != null) {
						// The inserted Geo record is attached so the document carries it when it
						// is saved below.
						negPedidoDanfeGeo = doInserirPedidoDanfeGeo(negPedidoDanfeGeo);
						negPedidoDanfe.setNegPedidoDanfeGeo(negPedidoDanfeGeo);
						negPedidoDanfe.setStatus(1);
						if (negPedidoDanfe.getTipoDocumentoFiscal() == NegDocumentoFiscal.TIPO_DANFE)
							negPedidoDanfe.setMensagem("Pronto para emissão do DANFE");
						else 
							negPedidoDanfe.setMensagem("Pronto para emissão da NFCE");
						negPedidoDanfe.setLog("");
						negPedidoDanfe.setWebServiceInfo("");
					} else {
						// With no Geo attached, getLogWebservice falls back to the document's own
						// rota when it builds the webservice info.
						negPedidoDanfe.setNegPedidoDanfeGeo(null);
						negPedidoDanfe.setStatus(2);
						negPedidoDanfe.setMensagem("Falha ao realizar busca pedido. Verifique LOG");
						negPedidoDanfe.setLog(negPedidoDanfe.getLog());
						negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
					}
					//SOMENTE ATUALIZO A NF NO CELULAR
					PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(context);
					perPedidoDanfe.doAtualizarPedidoDanfe(negPedidoDanfe);
				}
			} else
				mensagem = MENSAGEM_SEM_INTERNET;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the reply unchanged only when it contains MENSAGEM_SUCESSO. Otherwise it returns
	 * null after recording status 2, a failure message and a log: a fixed list of likely causes
	 * for a null reply, or the reply text itself. The document is saved locally on every path.
	 * Example: a reply of "<erro>timeout</erro>" lacks the marker, becomes the log, and null is
	 * returned.
	 */
	private Object getObjectResponse(Object objeto) {
		Object response = null;
		try {
			if (objeto == null) {
				negPedidoDanfe.setLog("Possiveis Motivos:\n- Sinal de internet fraco ou nulo\n- O pedido ainda não foi enviado para o portal");
				negPedidoDanfe.setStatus(2);
				negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
				negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
			} else {
				if (objeto.toString().contains(MENSAGEM_SUCESSO))
					response = objeto;
				else {
					negPedidoDanfe.setLog(objeto.toString());
					negPedidoDanfe.setStatus(2);
					negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
					negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
				}
			}

			PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(context);
			perPedidoDanfe.doAtualizarPedidoDanfe(negPedidoDanfe);
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Parses the reply XML and copies the fields of each buscapedidos element into a new
	 * NegPedidoDanfeGeo; if there are several such elements, the last one wins. Any exception,
	 * such as a missing tag or a non-numeric atd_id, is swallowed and yields null, which the
	 * caller records as status 2.
	 */
	private NegPedidoDanfeGeo getCastObjectResponseToNegPedidoDanfeGeo(Object response) {
		NegPedidoDanfeGeo negPedidoDanfeGeo = null;
		boolean isCastSucesso = false;
		try {
			if (response != null && response.toString().length() > 0) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// Entity references are kept as nodes rather than expanded inline.
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				// Every "&" is stripped before parsing, so a stray ampersand cannot break the
				// parse. Entity references such as "&amp;" lose their ampersand too.
				InputSource inputSource = new InputSource(new StringReader(response.toString().replace("&", "")));
				Document doc = dBuilder.parse(inputSource);

				// Merges adjacent text nodes so that getTextContent reads each field as one
				// string.
				doc.getDocumentElement().normalize();

				NodeList nList = doc.getElementsByTagName("buscapedidos");

				for (int temp = 0; temp < nList.getLength(); temp++) {
					Node nNode = nList.item(temp);

					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode;
						negPedidoDanfeGeo = new NegPedidoDanfeGeo();
						negPedidoDanfeGeo.setIdPedidoDanfe(negPedidoDanfe.getId());
						negPedidoDanfeGeo.setIdEmpresaPvda(getElementInfo(eElement, "emp_pvda"));
						negPedidoDanfeGeo.setIdEmpresaGeo(getElementInfo(eElement, "empgeo"));
						negPedidoDanfeGeo.setIdRotaGeo(getElementInfo(eElement, "rota_id"));
						negPedidoDanfeGeo.setIdAtendimentoGeo(getElementInfo(eElement, "atd_id"));
						negPedidoDanfeGeo.setIdClienteGeo(getElementInfo(eElement, "atd_cli_id"));
						negPedidoDanfeGeo.setIdOperacaoGeo(getElementInfo(eElement, "operacao"));
						negPedidoDanfeGeo.setValorTotalGeo(srvFuncoes.converterStringToDouble(getElementInfo(eElement, "atd_valor_total")));

						if (!isCastSucesso)
							isCastSucesso = true;
					}
				}
			}

			// Example: an atd_id of "42" passes and sets status 1, "0" fails the check, and "abc"
			// makes parseInt throw, which ends in the catch.
			if (isCastSucesso && negPedidoDanfeGeo.getIdAtendimentoGeo() != "" && Integer.parseInt(negPedidoDanfeGeo.getIdAtendimentoGeo()) > 0) {
				negPedidoDanfe.setMensagem("Pronto para emissão do DANFE");
				negPedidoDanfe.setStatus(1);
				negPedidoDanfe.setLog("");
				negPedidoDanfe.setWebServiceInfo("");
			} else {
				negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Veja LOG.!!");
				negPedidoDanfe.setStatus(2);
				negPedidoDanfe.setLog(response.toString());
				negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
			}
		} catch (Exception e) {
			negPedidoDanfeGeo = null;
		}
		return negPedidoDanfeGeo;
	}

	private String getElementInfo(Element eElement, String id) {
		// Reads the text of the first descendant with the given tag. If the tag is absent, item(0)
		// is null and the call throws, and the parser's catch turns that into a null result.
		return eElement.getElementsByTagName(id).item(0).getTextContent();
	}

	private NegPedidoDanfeGeo doInserirPedidoDanfeGeo(NegPedidoDanfeGeo negPedidoDanfeGeo) {
		PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(context);
		return perPedidoDanfe.doInserirPedidoDanfeGeo(negPedidoDanfeGeo);
	}

	private NegDocumentoFiscal doInserirPedidoDanfe(NegDocumentoFiscal negPedidoDanfe) {
		PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(context);
		return perPedidoDanfe.doInserirPedidoDanfe(negPedidoDanfe);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}

	/**
	 * Closes any current dialog and builds a new one before showing the message for the given
	 * step. Only step 0 is handled, so any other id leaves the new dialog unshown.
	 */
	private void setDialog(int idDialog) {
		try {
			doFinalizarDialog();
			getInstanciaDialog();

			switch (idDialog) {
			case 0:
				dialog.setMessage("Consultando informações do pedido...");
				dialog.show();
				break;
			}

		} catch (Exception e) {
		}
	}

	private void doFinalizarDialog() {
		try {
			if (dialog != null) {
				// The reference is set to null afterwards so that getInstanciaDialog creates a
				// fresh dialog next time.
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}

		} catch (Exception e) {
		}
	}

	private void getInstanciaDialog() {
		try {
			// An existing dialog is reused. Because the user cannot cancel it, it stays until
			// doFinalizarDialog runs.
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
	 * Builds a six-line summary of the BuscaPedidos call for the document's webservice info. The
	 * rota comes from the attached Geo record when one is present, otherwise from the document
	 * itself. A null document yields the labels with no values.
	 */
	private String getLogWebservice(NegDocumentoFiscal negPedidoDanfe)
	{
		String nomeWebservice = "Nome: BuscaPedidos", empresa = "Cod. Empresa: ", rota = "Cod. Rota: ", cliente = "Cod. Cliente: ", operacao = "Cod. Operacao: ", dataPedido = "Data Pedido: ";
		if (negPedidoDanfe != null)
		{
			String idRota = negPedidoDanfe.getNegPedidoDanfeGeo() != null ? negPedidoDanfe.getNegPedidoDanfeGeo().getIdRotaGeo() : negPedidoDanfe.getIdRota();
			empresa += negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getId();
			rota += idRota;
			cliente += negPedidoDanfe.getNegCliente().getId();
			dataPedido += negPedidoDanfe.getNegPedido().getDataCadastro();
			operacao += negPedidoDanfe.getNegPedido().getIdOperacao();
		}
		return nomeWebservice + "\n" + empresa + "\n" + rota + "\n" + cliente + "\n" + dataPedido + "\n" + operacao;
	}

}
