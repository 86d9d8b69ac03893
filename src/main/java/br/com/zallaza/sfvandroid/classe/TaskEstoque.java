/*
 * Fetches stock data for the route company's CNPJ through srvWebService.getEstoque. It applies the
 * reply locally by running each ';'-separated piece through PerPadrao.doExecutarSqlPadrao. There
 * is no dialog and no result: doInBackground always returns null, and any exception ends the run
 * silently.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

public class TaskEstoque extends AsyncTask<Void, Integer, Integer> {

	Context context = null;
	NegRota negRota = null;
	
	public TaskEstoque(Context context, NegRota negRota){
		this.context = context;
		this.negRota = negRota;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		doConsultaEstoque();
		return null;
	}

	private void doConsultaEstoque(){
		try {
			if(srvFuncoes.verificaConexao(context)){
				String result = srvWebService.getEstoque(negRota.getNegEmpresa().getCnpj());
				// Replies of ten characters or fewer are skipped entirely; longer ones are split,
				// and the pieces run in their original order.
				if(result.length() > 10){ // resposta com comandos SQL separados por ';'
					String[] itens = result.split(";"); 
					PerPadrao perPadrao = new PerPadrao(context);
					for(int i = 0; i < itens.length; i++){
						perPadrao.doExecutarSqlPadrao(itens[i].toString());
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
