/*
 * Fetches the route's remaining flexible discount balance from the web service in the background,
 * with no dialog. It reports 1 to the optional delegate when a positive balance was stored in
 * InicialView.SaldoDesconto, and 0 otherwise.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;
import br.com.zallaza.sfvandroid.view.InicialView;

public class TaskDescontoFlexivel extends AsyncTask<Void, Integer, Integer> {

	Context context = null;
	NegRota negRota = null;
	
	public ITaskDelegate delegate = null;

	public final int FALHA_GET_DESCONTO = 0;
	public final int SUCESSO_GET_DESCONTO = 1;
	
	int resultTask = 0;
	
	public TaskDescontoFlexivel(Context context, NegRota negRota) {
		super();
		this.context = context;
		this.negRota = negRota;
	}

	@Override
	protected Integer doInBackground(Void... voids) {
		this.getSaldoDesconto();
		return resultTask;
	}

	private void getSaldoDesconto() {
		try{
			if (srvFuncoes.verificaConexao(context)) {
				String result = srvWebService.getSaldoDesconto(this.negRota.getNegEmpresa().getCnpj(),
															   this.negRota.getId());
				// The balance is replaced only when the reply is not the service's not-found text
				// and converts to more than zero. For example, "150.5" sets 150.5 and result 1,
				// while "0" keeps the previous balance and result 0.
				if(!result.equals("Erro empresa ou rota não localizado") && srvFuncoes.converterStringToDouble(result) > 0){
					InicialView.SaldoDesconto = srvFuncoes.converterStringToDouble(result);
					resultTask = 1;
				}				
			}		
		}catch(Exception ex){}
	}
	
	@Override
	public void onPostExecute (Integer result) {
		super.onPostExecute(result);
		
		// The delegate is optional here; without one, the result is dropped.
		if(this.delegate != null){
			delegate.taskProcessoFinalizado(resultTask);
		}
	}
}
