package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

/**
 * Runs the data load off the UI thread. A local load file takes precedence over a remote load, and
 * the delegate receives FALHA_CARGA_DE_DADOS or SUCESSO_CARGA_DE_DADOS.
 */
public class TaskCargaDeDados extends AsyncTask<Void, Integer, Integer>{

	Context context = null;
	PerInicial perInicial = null;
	ProgressDialog dialog = null;
	/**
	 * An empty message means no step has failed yet. Any failure path stores its text here, which
	 * stops the success steps.
	 */
	String mensagemCargaDeDados = "";
	
	public ITaskDelegate delegate = null;	
	
	public final int FALHA_CARGA_DE_DADOS = 0;
	public final int SUCESSO_CARGA_DE_DADOS = 1;
	
	/**
	 * Starts as FALHA_CARGA_DE_DADOS and only becomes SUCESSO_CARGA_DE_DADOS in
	 * doFinalizarCargaVerificarSucesso.
	 */
	int resultadoCargaDeDados = 0;
		
	boolean isCargaDeDadosObrigatoria = false;
	
	GerenciaAcessoGeo gerenciaAcessoGeo = null;
	
	PerSincronia pSinc;
	
	public TaskCargaDeDados(Context context, boolean isCargaDeDadosObrigatoria){
		this.context = context;
		this.isCargaDeDadosObrigatoria = isCargaDeDadosObrigatoria;
		gerenciaAcessoGeo = new GerenciaAcessoGeo(context);
		pSinc = new PerSincronia(context);
	}
	
	 @Override
	 public void onPreExecute() {		 
		 // Creates the persistence instance on the UI thread before the background work needs it.
		 // Later calls reuse it because creation only happens when it is null.
		 setGerenciaInstanciaPersistencia();
		 this.getInstanciaDialog();
		 super.onPreExecute();  
	 }
	 
	//Aqui deixará o processo rodando em uma thread
	 @Override
	 public Integer doInBackground(Void... params) {		 		 
		 doRealizarCargaDeDados();		 
		 return resultadoCargaDeDados;
	 }
	 
	//Aqui atualizará a interface quando a thread atualizar o método publishProgress();
	 @Override
	 protected void onProgressUpdate(Integer... values) {
		 // values[0] is a step id. 0 closes the dialog and 1 to 4 show a step message.
		 this.setDialog(values[0]);
		 super.onProgressUpdate(values);
	 }
	 
	 @Override
	    public void onPostExecute (Integer result) {
		 	super.onPostExecute(result);
		 	// The message is shown before the delegate is notified. The delegate must be set
		 	// before execute, because it is called without a null check.
		 	this.doShowMessage();
		 	// Posts step 0, which closes the dialog once the UI thread handles it.
		 	this.publishProgress(0);
		 	delegate.taskProcessoFinalizado(resultadoCargaDeDados);
	    }

	private void doShowMessage() {
		if(mensagemCargaDeDados.length() > 0){
			srvFuncoes.alerta(this.context, "Atenção", mensagemCargaDeDados, "OK");
		}
	}
	
	private void doRealizarCargaDeDados() {
		// Any exception from either path ends as a message. A NullPointerException is reported as
		// the no-load message and anything else as a generic error.
		try {
			
			//Verifica o tipo de carga. O arquivo interno tem a preferência.
			if(this.getTipoCarga().equals("Local")){
				//Realiza a carga local
				doExecutarCargaLocal();
			}
			else if(this.getTipoCarga().equals("Remota")){
				//Realiza a carga remota via WebService
				doExecutarCargaRemota();
			}else{
				// Neither a load file nor a connection exists. The failure message keeps the
				// success steps from running.
				doFinalizarProcesso(getMensagemSemCarga());
			}
			//Finaliza o processo de carga, preparando para início das atividades
			//Caso não houve carga de dados, em decorrência de algum fator que impediu a conexão aoWebservice,
			//O valor resultadoCargaDeDados, continuará zero, assim como a mensagem, que fora atualizada pelo
			//método doFinalizarProcesso().
			doFinalizarCargaVerificarSucesso();
		
		} catch (Exception e) {
			doFinalizarProcessoException(e);
		}
		
	}

	private void doExecutarCargaLocal() {
		this.doRecriarBanco();
		doFinalizarProcesso(perInicial.doAtualizarDadosCargaLocal());
		this.publishProgress(0);
	}

	/**
	 * Order matters: the day's orders are saved through pSinc before the tables are dropped, or
	 * they would be lost with the old tables.
	 */
	private void doRecriarBanco() {
		
		this.publishProgress(2);
		
		//Salva as informações dos pedidos antes de excluir as tabelas de relacionamentos.
		doRecuperaPedidosDia();
		
		perInicial.doDropTables();
		perInicial.doRecriarEstruturaBanco();
		
		this.publishProgress(3);
	}

	private void doExecutarCargaRemota() {
		if(srvFuncoes.isConected(context)){
			try {				
				
				this.publishProgress(1);
				
				String[] carga = srvWebService.gerarCargaDeDados(context);	
				
				//Se a carga retornar vazia, registrará a falha na carga no SFV
				if(carga != null && carga[0] != null && carga[0].length() > 0 && carga.length > 25){																	
					this.doRecriarBanco();
					
					//Caso não haja erro na conversão de dados, a mensagem receberá vazio
					doFinalizarProcesso(doPersistirDados(carga));
				}else{
					doFinalizarProcesso(getMensagemSemCarga());
				}

			} catch (Exception e) {
				doFinalizarProcessoException(e);
			}
		}
	}
	
	private void doFinalizarCargaVerificarSucesso(){
		
		
		//Se a carga foi concluída com sucesso, sendo local ou remota, tanto faz
		if(mensagemCargaDeDados.equals("")){
			try {	
				
				this.publishProgress(4);
				
				setGerenciaInstanciaPersistencia();
				
				//Notifica sucesso
				mensagemCargaDeDados = "Carga finalizada com sucesso!!";
				resultadoCargaDeDados = SUCESSO_CARGA_DE_DADOS;	
				
				//Recupera o backup dos pedidos bloqueados
				doRecuperarBkp();
				
				//Exclui os pedidos de dias anteriores
				this.doExcluirBkpPedidosDia();
				
				//Limpa as preferencias.
				this.doLimparPreferencias();
				
				//Exclui XMLs de DANFEs localmente
				this.doLimparXmlsDanfe();
							
			}catch (Exception e) {
				resultadoCargaDeDados = FALHA_CARGA_DE_DADOS;
				doFinalizarProcessoException(e);
			}
		}
	}

	/**
	 * The backup is restored before it is deleted, so the blocked orders survive the database
	 * rebuild.
	 */
	private void doRecuperarBkp() {
		
		pSinc.doRecuperarBackupPedidosBloquedos();
		
		pSinc.doExcluirBackupPedidosBloquedos();
		
	}
	
	private void doRecuperaPedidosDia(){
		
		//Recupera os pedidos do dia e os pedidos não sincronizados no celular
		//e os mantém em memória, enquanto a base de dados for recriada.
		pSinc.doRecuperarPedidosDiaControleVisita(srvFuncoes.retornarDataCurtaAtual());
	}
		
	private void doExcluirBkpPedidosDia() {
		
		pSinc.doExcluirPedidosDiaAntigo(srvFuncoes.retornarDataCurtaAtual());
		
	}

	private String getMensagemSemCarga(){
		String mensagemSemCarga = "Não foi possível realizar a carga de dados. Motivos:"
		+ "\n\n- IMEI não cadastrado no portal"
		+ "\n- Não há carga para este dispositivo"
		+ "\n- Conectividade com a internet"
		+ "\n- Formato data: dd/mm/yyyy"
		+ "\n- Data Atual: " + srvFuncoes.retornarDataCurtaAtual();
		return mensagemSemCarga;
	}
	
	private void doFinalizarProcessoException(Exception e) {
		// A NullPointerException, such as one from a missing response, is treated as "no load"
		// rather than as a generic error.
		if(e instanceof NullPointerException){
			doFinalizarProcesso(getMensagemSemCarga());
		}else{
			doFinalizarProcesso("Erro ao realizar a carga de dados!!");
		}
	}
	
	private void doFinalizarProcesso(String resultado) {
		mensagemCargaDeDados = resultado;
		this.publishProgress(0);
	}

	private String doPersistirDados(String[] carga) {

		String mensagem = "";
		int linha = 0;
		
		try {
			
			setGerenciaInstanciaPersistencia();
			
			if (carga != null && carga.length > 25) {

				for (int i = 0; i < carga.length; i++) {
					
					linha = (i + 1);
					
					 // Entries of 5 characters or fewer are skipped. Newlines are stripped before
					 // each entry is persisted.
					 if(carga[i].toString().length() > 5){
						 
						mensagem = perInicial.doAtualizarDadosViaWS(carga[i].toString().replace("\n", ""));
						
						// A reply longer than 10 characters counts as an error. Setting i to
						// carga.length ends the loop after this entry.
						if (mensagem.length() > 10) {
							mensagem = "Falha ao realizar a carga de dados!! Verifique arquivo de carga linha: " + linha + ".";										
							i = carga.length;
						}
					 }

					// Runs for every entry, including skipped ones, so the line count matches the
					// array position.
					doReleaseMemory(linha);
					
				}
			}
		} catch (Exception e) {
			mensagem = "Falha ao realizar a carga de dados!! Verifique arquivo de carga linha: " + linha + ".";
		}

		return mensagem;
	}

	private void doReleaseMemory(int linha) {
		if(linha == 2000 || linha == 4000 || linha == 6000 || linha == 8000 || linha == 10000 || linha == 15000 || linha == 20000 || linha == 30000){
			try{System.gc();}catch(Exception ex){}
		}
	}

	private void doLimparPreferencias() {
		try{
			// Mode 0 is MODE_PRIVATE. Every key in this preferences file is removed, and errors
			// are ignored so the load still counts as successful.
			SharedPreferences preferencias = context.getSharedPreferences(GerenciaExpediente.prefId, 0);
			SharedPreferences.Editor editor = preferencias.edit();
			editor.clear();
			editor.commit();
		}catch(Exception ex){}
	}
	
	private void doLimparXmlsDanfe() {		
		try{
			// Errors are ignored, so a failed file deletion does not undo a successful load.
			srvFuncoes.doExcluirArquivosPorExtensao(srvFuncoes.retornarDiretorioDownload(), "xml");
		}catch(Exception ex){}
	}
	
	private void setGerenciaInstanciaPersistencia() {
		 if(perInicial == null){
			 perInicial = new PerInicial(this.context);
		 }
	}

	/**
	 * The local file wins over a connection. An empty string means neither is available.
	 */
	private String getTipoCarga() {
		String tipoCarga = "";
		if(srvFuncoes.verificarArquivoCarga()){
			tipoCarga = "Local"; 
		}else if(srvFuncoes.isConected(context)){
			tipoCarga = "Remota";
		}
		
		return tipoCarga;
	}
	
	//Atualiza o Dialog de acordo com as etapas de processamento.
	private void setDialog(int idDialog){
			
		try{
			
			// Each step closes the previous dialog and builds a new one. An id of 0 or an unknown
			// id only closes it.
			this.doFinalizarDialog();
			if(idDialog == 1){
				this.getInstanciaDialog();
				this.dialog.setMessage("Conectando ao Portal SaibGeo..");
				this.dialog.show();
			}
			else if(idDialog == 2){
				this.getInstanciaDialog();
				this.dialog.setMessage("Recriando base de dados..");
				this.dialog.show();
			}
			else if(idDialog == 3){
				this.getInstanciaDialog();
				this.dialog.setMessage("Importando registros..");
				this.dialog.show();
			}
			else if(idDialog == 4){
				this.getInstanciaDialog();
				this.dialog.setMessage("Excluindo Danfes baixados..");
				this.dialog.show();
			}
			
		}catch(Exception ex){}
				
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
	
	/**
	 * Builds an indeterminate, non-cancelable dialog only when none exists. It is not shown here.
	 */
	private void getInstanciaDialog(){
		try{
			if(this.dialog == null){
				this.dialog = new ProgressDialog(this.context);
				this.dialog.setTitle("Aguarde");
				this.dialog.setIcon(R.drawable.iconlogo);
				this.dialog.setIndeterminate(true);
				this.dialog.setCancelable(false);
			}
		}catch(Exception ex){}
	}
}
