package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

/**
 * 
 * Esta classe é responsável por governar a task de reenvio de email da NFe 
 * 
 */
public class TaskDocumentoFiscalEnvio extends AsyncTask<Void, Void, Integer>
{
	//CONTEXTO TASK
	Context context = null;
	//DIALOG
	ProgressDialog dialog = null;
	//CONTROLE DE PROCESSAMENTO.	
	public boolean isExecuting = true;
	//DELEGATE
	public ITaskDelegate delegate = null;		
	//Campo CNPJEmpresa:
	String cnpjEmpresa = "";
	//Campo CodigoDocumento Fiscal:
	String codigoPedido = "";
	//EMAIL ENVIADO COM SUCESSO
	public static final int EMAIL_ENVIADO = 1946;
	//EMAIL NAO ENVIADO
	public static final int ERRO_EMAIL_ENVIADO = 1947;
	
	/**
	 * Construtor da classe. Esta classe é responsável pela task de Reenvio
	 * de email
	 * 
	 */
	public TaskDocumentoFiscalEnvio(Context context, String cnpjEmpresa, String codigoPedido)
	{
		this.context = context;
		this.cnpjEmpresa = cnpjEmpresa;
		this.codigoPedido = codigoPedido;
	}

	@Override
	protected void onPreExecute() 
	{
		getInstanciaDialog();
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(Void... params)
	{
		return getEnvioEmail();
	}

	@Override
	protected void onPostExecute(Integer result) 
	{			
		doFinalizarDialog();
		this.isExecuting = false;			
		// The delegate must be assigned before execute, or this line throws on the UI thread.
		this.delegate.taskProcessoFinalizado(result);
		super.onPostExecute(result);
	}
	
	/**
	 * 
	 * Chama o serviço de envio de email.
	 * Se houve sucesso no envio, retorna um 1946 (EMAIL ENVIADO);
	 * Caso exista erro, retorna um 1947 (EMAIL NÃO ENVIADO).
	 * Sem conexão, retorna -1.
	 * 
	 */
	private Integer getEnvioEmail()
	{
		// Stays -1 when there is no connection or when the web service call throws.
		Integer idResponse  =  -1;
		Object response = null;
		try{
			if (srvFuncoes.isConected(this.context)){
				response = srvWebService.doEnviarNFe(this.cnpjEmpresa, this.codigoPedido);
				// Any non-empty response counts as sent; its content is not checked.
				if(response != null && !response.toString().equals("")){
					idResponse = TaskDocumentoFiscalEnvio.EMAIL_ENVIADO;
				}else{
					idResponse = TaskDocumentoFiscalEnvio.ERRO_EMAIL_ENVIADO;
				}
			}
		}catch(Exception ex){
			
		}
		return idResponse;
	}
	
	/**
	 * 
	 * Fecha e anula o callback
	 * 
	 */
	private void doFinalizarDialog()
	{
		try{
			if(this.dialog != null){
				this.dialog.dismiss();
				this.dialog.cancel();
				this.dialog = null;
			}
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * 
	 * Instancia o dialog
	 * 
	 */
	private void getInstanciaDialog()
	{
		try{
			if(this.dialog == null){
				this.dialog = new ProgressDialog(this.context);
				this.dialog.setTitle("Aguarde");
				this.dialog.setIcon(R.drawable.iconlogo);
				this.dialog.setIndeterminate(true);
				this.dialog.setCancelable(false);
				this.dialog.setMessage("Enviando Email..");
				// The dialog is shown here at creation, so it is visible for the whole send until
				// onPostExecute dismisses it.
				this.dialog.show();
			}
		}catch(Exception ex){
			ex.getMessage();
		}
	}		
}
