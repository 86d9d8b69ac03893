/*
 * Asks the server, through srvWebService.doGerenciaEstoque, to check stock for an order item and
 * hands back the numeric reply. It sends the company CNPJ, route, client and product ids, the
 * item's current quantity and the quantity typed by the user. onPreExecute shows a fixed
 * stock-check dialog. onPostExecute closes the dialog and passes the result to
 * delegate.taskProcessoFinalizado, so delegate must be assigned before execute, because it is
 * called without a null check.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

public class TaskGerenciaEstoque extends AsyncTask<Void, Void, Integer> {

	Context context = null;
	ProgressDialog dialog = null;
	NegPedidoItem negPedidoItem = null;
	String quantidadeDigitada = "";
	public ITaskDelegate delegate = null;
	/**
	 * The result when there is no connection or any step throws; otherwise the result is whatever
	 * converterStringToInt makes of the reply.
	 */
	public final int FALHA_NA_CONSULTA = -1;

	public TaskGerenciaEstoque(Context context, NegPedidoItem negPedidoItem, String quantidadeDigitada) {
		this.context = context;
		this.negPedidoItem = negPedidoItem;
		this.quantidadeDigitada = quantidadeDigitada;
	}

	@Override
	protected void onPreExecute() {
		getInstanciaDialog();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return doGerenciaEstoque();
	}

	@Override
	protected void onPostExecute(Integer result) {
		doFinalizarDialog();
		delegate.taskProcessoFinalizado(result);
		super.onPostExecute(result);
	}

	private Integer doGerenciaEstoque() {
		Integer idStatus = FALHA_NA_CONSULTA;
		try {
			if (srvFuncoes.isConected(context)) {
				String cnpjEmpresa = negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getCnpj();
				String codRota = negPedidoItem.getNegCliente().getNegRota().getId();
				String codCliente = negPedidoItem.getNegCliente().getId();
				String codProduto = negPedidoItem.getNegProduto().getId();
				// The stored item quantity is turned into text by string concatenation, while the
				// typed quantity is sent exactly as received.
				String estDevotucao = (negPedidoItem.getQuantidade() + "");
				String resposta = srvWebService.doGerenciaEstoque(cnpjEmpresa, codRota, codCliente, codProduto, estDevotucao, quantidadeDigitada);
				idStatus = srvFuncoes.converterStringToInt(resposta);
			}
		} catch (Exception e) {
		}
		return idStatus;
	}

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

	/**
	 * This task publishes no progress, so the message is set and the dialog is shown here at
	 * creation.
	 */
	private void getInstanciaDialog() {
		try {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setTitle("Aguarde");
				dialog.setIcon(R.drawable.iconlogo);
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.setMessage("Consultando estoque disponível..");
				dialog.show();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
