/*
 * Cancels an issued fiscal document through a web service call in the background and records the
 * result on the phone. onPreExecute shows a progress dialog that the user cannot cancel.
 * doInBackground sends the cancellation with the emission mode and justification given to the
 * constructor. getObjectResponse accepts only replies containing the success marker, and the
 * document is then saved with either a failure status or the cancellation-success status.
 * onPostExecute closes the dialog, shows any queued message and clears isExecuting.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

public class TaskDocumentoFiscalCancelamento extends AsyncTask<Void, Integer, Void> {
	
	Context context = null;
	ProgressDialog dialog = null;
	NegDocumentoFiscal negDocumentoFiscal = null;
	public boolean isExecuting = true;
	/**
	 * Only a default, since the constructor always overwrites it. The value is sent to the service
	 * and shown as the environment in the log.
	 */
	int modoEmissao =  2;
	/**
	 * Static, so every instance reads the justification set by the most recent constructor call.
	 */
	public static String justificativa="";
	String mensagem = "";
	/**
	 * A reply is accepted only if its text contains this status-tag sequence.
	 */
	final String MENSAGEM_AUTORIZADO = ">135</cStat>";
	final String MENSAGEM_SEM_INTERNET = "Esta ação não póde ser executada porque o sinal de internet está " + "fraco ou nulo! Tente novamente!!";

	public TaskDocumentoFiscalCancelamento(Context context, NegDocumentoFiscal _negPedidoDanfe, int modoEmissao, String justificativa) {
		this.context = context;
		this.negDocumentoFiscal = _negPedidoDanfe;
		this.modoEmissao = modoEmissao;
		TaskDocumentoFiscalCancelamento.justificativa = justificativa;
	}
	
	@Override
	protected void onPreExecute() {
		getInstanciaDialog();
		publishProgress(0);
		// mensagem is still empty at this point, so this call shows nothing; messages appear only
		// from onPostExecute.
		doShowMessage();
		super.onPreExecute();
	}
	
	private void doShowMessage()
	{
		if (mensagem.length() > 0)
		{
			// The caller finishes this screen right after execute(), and a dialog on a finishing screen is not shown.
			if (context instanceof Activity && ((Activity) context).isFinishing())
				Toast.makeText(context.getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
			else
				srvFuncoes.mensagem(context, mensagem);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		doCancelarNfe();
		return null;
	}
	
	/**
	 * Returns the reply only when it contains MENSAGEM_AUTORIZADO. Otherwise it returns null after
	 * setting status 14, a failure message and a log: a fixed list of likely causes for a null
	 * reply, or the reply text. It does not save; doCancelarNfe does.
	 */
	private Object getObjectResponse(Object objeto) {
		Object response = null;
		try {
			if (objeto == null) {
				negDocumentoFiscal.setStatus(14);
				negDocumentoFiscal.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
				negDocumentoFiscal.setLog("Possiveis Motivos:\n- Sinal de internet fraco ou nulo\n- Falha na comunicação com a SEFAZ\n- Tempo limite de resposta excedido");
				negDocumentoFiscal.setWebServiceInfo(getLogWebservice(negDocumentoFiscal));
			} else {
				if (objeto.toString().contains(MENSAGEM_AUTORIZADO))
					response = objeto;
				else {
					negDocumentoFiscal.setStatus(14);
					negDocumentoFiscal.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
					negDocumentoFiscal.setLog(objeto.toString());
					negDocumentoFiscal.setWebServiceInfo(getLogWebservice(negDocumentoFiscal));
				}
			}
		}
		catch(Exception e){}
		
		return response;
	}
	
	/**
	 * Builds an eight-line summary of the CancelarNfe call. It holds the company, access key and
	 * protocol from the document, the UF and the SV derived from it, the emission mode as the
	 * environment, and the shared justification. A null document yields only the labels.
	 */
	private String getLogWebservice(NegDocumentoFiscal negPedidoDanfe)
	{
		String nomeWebservice = "Nome: CancelarNfe", empresa = "Cod. Empresa: ", chave = "Chave: ", protAut = "Protocolo Aut: ", uf = "UF: ", sv = "SV: ", justify = "Justif.: ", tipoAmbiente = "Ambiente: ";
		if (negPedidoDanfe != null)
		{
			empresa += negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getId();
			chave += negPedidoDanfe.getDanfe().getId();
			protAut += negPedidoDanfe.getDanfe().getProtocolo();
			uf += negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf();
			sv += srvFuncoes.getNfeSV(negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf());
			tipoAmbiente += modoEmissao;
			justify += justificativa;
		}
		return nomeWebservice + "\n" + empresa + "\n" + chave + "\n" + protAut + "\n" + uf + "\n" + sv + "\n" + tipoAmbiente + "\n" + justify;
	}
	
	private void doCancelarNfe()
	{
		try
		{
			if (srvFuncoes.isConected(context))
			{		
				// When getObjectResponse returns null, the failure status is saved locally and the cancellation stops.
				Object objetoCancelamento = getObjectResponse(srvWebService.getCancelaNfe(context, negDocumentoFiscal, modoEmissao, justificativa));
				if (objetoCancelamento == null)
				{
					new PerPedidoDocumentoFiscal(context).doAtualizarPedidoDanfe(negDocumentoFiscal);
					return;
				}
				String responseCancelamento = objetoCancelamento.toString();
				
				if (negDocumentoFiscal.getStatus() == 5 || negDocumentoFiscal.getStatus() == 3)
				{
					String pedidoAutorizado = negDocumentoFiscal.getIdEmpresa() + negDocumentoFiscal.getIdRota() + negDocumentoFiscal.getIdCliente() + negDocumentoFiscal.getId();
				}
				// Reached only when the reply passed the marker check, so the document is marked
				// as cancelled successfully and saved.
				negDocumentoFiscal.setStatus(StatusPedidoDanfe.CANCELAR_NFE_SUCESSO);
				negDocumentoFiscal.setMensagem(StatusPedidoDanfe.getDescricao(StatusPedidoDanfe.CANCELAR_NFE_SUCESSO));
				
				PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(context);
				perPedidoDanfe.doAtualizarPedidoDanfe(negDocumentoFiscal);
			}
			else
				mensagem = MENSAGEM_SEM_INTERNET;
		}
		catch(Exception e){}
		
	}
	
	@Override
	protected void onPostExecute(Void result) {
		doFinalizarDialog();
		// Shows the no-internet message if doCancelarNfe set one.
		doShowMessage();
		isExecuting = false;
		super.onPostExecute(result);
	}
	
	/**
	 * Reuses or creates the dialog and shows it with the given text.
	 */
	private void setDialogMessage(String message)
	{
		getInstanciaDialog();
		dialog.setMessage(message);
		dialog.show();
	}
	
	private void doFinalizarDialog() {
		try {
			// Setting the reference to null after dismissal lets getInstanciaDialog build a fresh
			// dialog later.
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

}
