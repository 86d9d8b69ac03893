/*
 * Asks the web service whether one order has been invoiced, showing a blocking dialog while the
 * call runs. The delegate receives 0 (no connection or failed query), 1 (not invoiced) or 2
 * (invoiced). onPreExecute shows the dialog, doInBackground runs getStatusPedido, and
 * onPostExecute closes the dialog before notifying the delegate.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

public class TaskConsultaStatusPedido extends AsyncTask<Void, Void, Integer>{

	Context context = null;
	ProgressDialog dialog = null;
	ResumoPedido resumoPedido = null;
	
	public ITaskDelegate delegate = null;	
	
	public final int FALHA_NA_CONSULTA = 0;
	public final int PEDIDO_NAO_FATURADO = 1;
	public final int PEDIDO_FATURADO = 2;
	
	public TaskConsultaStatusPedido(Context context, ResumoPedido resumoPedido){
		this.context = context;
		this.resumoPedido = resumoPedido;
	}
	
	@Override
	protected void onPreExecute() {
		this.getInstanciaDialog();
		super.onPreExecute();
	}
		
	@Override
	protected Integer doInBackground(Void... params) {
		return this.getStatusPedido();
	}
	
	@Override
	protected void onPostExecute (Integer result) {
		
		this.doFinalizarDialog();
		
		delegate.taskProcessoFinalizado(result);
		
		super.onPostExecute(result);
	}
	
	private Integer getStatusPedido(){
		// Starts at 0, so no connection or any exception, including a null reply, yields
		// FALHA_NA_CONSULTA.
		Integer idStatus = 0;
		try{
			
			//Somente consultará o WebService se houver conexao
			if (srvFuncoes.isConected(context)) {
								
				// The query is keyed by the CNPJ of the company behind the client's route, the
				// client id, the order id and the order's own date.
				String cnpj = resumoPedido.getNegCliente().getNegRota().getNegEmpresa().getCnpj();
				String idCliente = resumoPedido.getNegCliente().getId();
				int idPedido = resumoPedido.getIdPedido();
				String dataHoje = resumoPedido.getDataPedido();
				
				String retornoConsulta = srvWebService.
						consultarStatusPedido(cnpj, dataHoje, idCliente, idPedido);
				
				//Se retornar 26 o pedido foi faturado.
				if(retornoConsulta.equals("26")){
					idStatus = PEDIDO_FATURADO;
				}else{
					// Any reply other than "26", including an error text, is taken as not
					// invoiced.
					idStatus = PEDIDO_NAO_FATURADO;
				}
				
			}
		}catch(Exception ex){}		
		
		return idStatus;
	}
	
	private void doFinalizarDialog(){
		
		try{
			
			if(this.dialog != null){
				this.dialog.dismiss();
				this.dialog.cancel();
				this.dialog = null;
			}
		}catch(Exception ex){}
			
	}
	
	private void getInstanciaDialog(){
		try{
			if(this.dialog == null){
				this.dialog = new ProgressDialog(this.context);
				this.dialog.setTitle("Aguarde");
				this.dialog.setIcon(R.drawable.iconlogo);
				this.dialog.setIndeterminate(true);
				this.dialog.setCancelable(false);
				this.dialog.setMessage("Consultando status do pedido..");
				// Unlike the other tasks, the dialog is shown as soon as it is built, so it stays
				// visible for the whole query.
				this.dialog.show();
			}
		}catch(Exception ex){
			ex.getMessage();
		}
	}

}
