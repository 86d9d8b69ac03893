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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Esta classe é responsável por tratar do objeto de resposta do WebService e salvar no objeto Danfe
 * 
 */
public class TaskDocumentoFiscalEmiteNfe extends AsyncTask<Void, Integer, Void>
{
	
	//CONTEXTO.
	Context context = null;
	//DIALOG
	ProgressDialog dialog = null;
	//NEGÓCIO DA DANFE.
	NegDocumentoFiscal negPedidoDanfe = null;	
	//CONTROLE DE PROCESSAMENTO.	
	public boolean isExecuting = true;
	//SE FOR NFCe -> TRUE ELSE -> FALSE.
	public boolean isNFCe = false;
	//MENSAGEM DISPLAY	
	String mensagem = ""; 
	
	//IDENTIFICA O TIPO DE EMISSAO
	int modoEmissao = 2;
	
	//STRING QUE RETORNA NA MENSAGEM DE SUCESSO
	final String MENSAGEM_SUCESSO 			= "<processamentoNfe><nfeProc versao=";
	/**
	 * The leading '>' keeps a code that only ends in these digits from matching; ">100</cStat>" is
	 * found in "<cStat>100</cStat>" but not in "<cStat>1100</cStat>".
	 */
	final String MENSAGEM_AUTORIZADO  		= ">100</cStat>";
	final String MENSAGEM_AUTORIZADO_DUPLI  = ">104</cStat>";
	final String MENSAGEM_CANCELADO    		= ">101</cStat>";
	final String MENSAGEM_TAG_ERRO     		= "<erro>";
	final String MENSAGEM_TAG_FALHA_BD	 	= "Connection must be open for this operation";
	final String MENSAGEM_DANFE_SUCESSO     = "</pedidoPvda></processamentoNfe>";
	final String MENSAGEM_EM_PROCESSAMENTO  = ">105</cStat>";
	final String MENSAGEM_NAO_LOCALIZADO    = ">106</cStat>";
	
	//MENSAGEM DE ERRO 
	final String MENSAGEM_SEM_INTERNET = "Esta ação não pôde ser executada porque o sinal de internet está fraco ou nulo! Tente novamente!!";
	
	/**
	 * Construtor da task de emissão da NFe.
	 * 
	 */
	public TaskDocumentoFiscalEmiteNfe(Context context, NegDocumentoFiscal negPedidoDanfe, int modoEmissao) {
		this.context = context;
		this.negPedidoDanfe = negPedidoDanfe;
		this.modoEmissao = modoEmissao;
	}
	/**
	 * Construtor da task de emissão da NFe, indicando se o documento é NFCe.
	 * 
	 */
	public TaskDocumentoFiscalEmiteNfe(Context context, NegDocumentoFiscal negPedidoDanfe, boolean isNFCe, int modoEmissao)
	{
		this.context                   = context;
		this.negPedidoDanfe 		   = negPedidoDanfe;
		this.isNFCe					   = isNFCe;
		this.modoEmissao			   = modoEmissao;
	}
	
	@Override
	protected void onPreExecute() 
	{
		getInstanciaDialog();
		// The dialog message is set only in onProgressUpdate, so progress 0 is published here to
		// show "Aguardando retorno da SEFAZ...".
		publishProgress(0);
		doShowMessage();
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		doEmitirNfe();
		return null;
	}	
	
	@Override
	protected void onPostExecute(Void result) 
	{			
		doFinalizarDialog();
		// The flag is true from construction until this point, including before execute is called.
		isExecuting = false;			
		// The message is set only on the no-connection path; every other outcome is reported
		// through the status and message of negPedidoDanfe.
		doShowMessage();
		super.onPostExecute(result);
	}
	
	private void doShowMessage()
	{
		if(mensagem.length() > 0){
			srvFuncoes.mensagem(context, mensagem);
		}
	}
	
	/**
	 * 
	 * Chama o método do webService que retorna o objeto Danfe
	 * 
	 */
	private void doEmitirNfe()
	{
		try{
			if (srvFuncoes.isConected(context))
			{
				// getObjectResponse returns the response only when it holds code 100 or 104, and
				// otherwise sets the failure status itself; doCastObjectResponseToXml ignores
				// null, so it runs only for authorized responses.
				doCastObjectResponseToXml(getObjectResponse(srvWebService.getEmiteNfe(context, negPedidoDanfe, this.modoEmissao)));
				 
				//Salva as propriedades do Danfe no objeto negPedidoDanfe
				if(this.negPedidoDanfe.getStatus() == 5 || 
				   this.negPedidoDanfe.getStatus() == 3)
				{				
					// This name must stay identical to getNomeXml, or getDanfe will look for a
					// file other than the one just written.
					String nomeArquivo = this.negPedidoDanfe.getIdEmpresa() + this.negPedidoDanfe.getIdRota() + this.negPedidoDanfe.getIdCliente() + this.negPedidoDanfe.getId();
					//Salva o Danfe
					this.negPedidoDanfe.setDanfe(getDanfe(nomeArquivo));
				}	
				
				//SALVA NO BANCO DE DADOS
				PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(this.context);
				// This runs on every connected path, so the failure statuses and logs are saved
				// too; if an exception escapes before this line, the catch below drops it and
				// nothing is saved.
				perPedidoDanfe.doAtualizarPedidoDanfe(this.negPedidoDanfe);				
			}else{
				this.mensagem = TaskDocumentoFiscalEmiteNfe.this.MENSAGEM_SEM_INTERNET;
			}
		}catch(Exception ex){
		}
	}

	/**
	 * 
	 * Retorna o objeto Danfe com todos os itens da NFe parseados
	 * 
	 */
	private DanfeMaster getDanfe(String arquivo)
	{
		DanfeMaster danfe = null;
		try
		{
			DanfeMasterXmlParser parser = new DanfeMasterXmlParser();
			// If the file cannot be opened or parsed, the method returns null and setDanfe
			// receives null.
			FileInputStream inputStream = new FileInputStream(srvFuncoes.retornarDiretorioDownload()+"/"+arquivo+".xml");
			danfe = parser.parse(inputStream);
		}catch(Exception ex){
			ex.getMessage();
		}		
		return danfe;
	}
		
	/**
	 * 
	 * Retorna String da resposta do webService
	 * 
	 */
	private Object getObjectResponse(Object objeto)
	{
		// Stays null unless the response holds code 100 or 104; every other branch records the
		// outcome on negPedidoDanfe.
		Object response = null;
			try
			{
				//CASO SEJA NULL 
				if(objeto == null)
				{
					this.negPedidoDanfe.setStatus(4);
					this.negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
					this.negPedidoDanfe.setLog("Possiveis Motivos:\n- Sinal de internet fraco ou nulo\n- Falha na comunicação com a SEFAZ\n- Tempo limite de resposta excedido");
					//LOG WEBSERVICE
					this.negPedidoDanfe.setWebServiceInfo(getLogWebservice(this.negPedidoDanfe));
				}
				//CASO ESTEJA AUTORIZADO -> RETORNA O OBJETO
				else if(objeto.toString().contains(MENSAGEM_AUTORIZADO) ||
						 objeto.toString().contains(MENSAGEM_AUTORIZADO_DUPLI))
				{
					 response = objeto;		
				}
				//CASO O LOTE ESTEJA EM PROCESSAMENTO
				else if(!objeto.toString().contains(MENSAGEM_TAG_ERRO) && objeto.toString().contains(this.MENSAGEM_DANFE_SUCESSO) || objeto.toString().contains(MENSAGEM_TAG_ERRO) && contemIdPedidoZallaZa(objeto))
				{
					this.negPedidoDanfe.setLog(objeto.toString());
					this.negPedidoDanfe.setStatus(9);
					this.negPedidoDanfe.setMensagem("Lote em processamento. Verifique LOG");
					this.negPedidoDanfe.setWebServiceInfo(getLogWebservice(this.negPedidoDanfe));				
					// CASO EXISTA PEDIDO PARA SER REEMITIDO.
					if(getIdPedidoPvdaParaReemissao(objeto.toString()) > 0)
					{
						this.negPedidoDanfe.setIdPedidoPvda(getIdPedidoPvdaParaReemissao(objeto.toString()));
						this.negPedidoDanfe.setReemiteNfe(true);
					}					
				}
				//CASO A STRING TENHA A REFERECIA  -> Connection must be open for this operation
				else if(objeto.toString().contains(TaskDocumentoFiscalEmiteNfe.this.MENSAGEM_TAG_FALHA_BD))
				{
					this.negPedidoDanfe.setStatus(16);
					this.negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
					this.negPedidoDanfe.setLog(objeto.toString());
					//LOG WEBSERVICE
					this.negPedidoDanfe.setWebServiceInfo(getLogWebservice(this.negPedidoDanfe));
					
				}
				//CASO A STRING DE RETORNO NÃO SEJA DE SUCESSO
				else if(objeto.toString().contains(TaskDocumentoFiscalEmiteNfe.this.MENSAGEM_TAG_ERRO))
				{
					this.negPedidoDanfe.setStatus(15);
					this.negPedidoDanfe.setMensagem("Tentar novamente pela opção Reemitir NFe");
					this.negPedidoDanfe.setLog(objeto.toString());
					//LOG WEBSERVICE
					this.negPedidoDanfe.setWebServiceInfo(getLogWebservice(this.negPedidoDanfe));
					// CASO EXISTA PEDIDO PARA SER REEMITIDO.
					if(getIdPedidoPvdaParaReemissao(objeto.toString()) > 0)
					{
						this.negPedidoDanfe.setReemiteNfe(true);
						this.negPedidoDanfe.setIdPedidoPvda(getIdPedidoPvdaParaReemissao(objeto.toString()));
					}
				}
				//DEMAIS RETORNOS
				else{
					this.negPedidoDanfe.setStatus(16);
					this.negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
					this.negPedidoDanfe.setLog(objeto.toString());
					//LOG WEBSERVICE
					this.negPedidoDanfe.setWebServiceInfo(getLogWebservice(this.negPedidoDanfe));
					// Unlike the other branches, this one flags reemission even when no pedidoPvda
					// id is found.
					this.negPedidoDanfe.setReemiteNfe(true);
					if(getIdPedidoPvdaParaReemissao(objeto.toString()) > 0)
					{
						this.negPedidoDanfe.setIdPedidoPvda(getIdPedidoPvdaParaReemissao(objeto.toString()));
					}
				}
			}catch(Exception ex){
				ex.getMessage();
			}
		return response;
	}
	
	/**
	 * Metodo que verifica a string de retorno e pega o "numero da liquidacao"
	 * e adiciona a seguinte frase: "A liquidação " + numero da liquidacao + " não retornou nenhum pedido válido para ser transmitido."
	 * e depois faz uma busca na string de retorno se a mensagem bate, 
	 * se bater ele retorna true, caso contrario false.
	 * @param objetoRetorno
	 * @return
	 * true - se o objeto de retorno conter a referencia "A liquidação " + N + " não retornou nenhum pedido válido para ser transmitido."
	 * false - se o objeto de retorno não conter a referencia
	 */
	private boolean contemIdPedidoZallaZa(Object objetoRetorno){
		String idLiquidacao = null;
		StringBuilder msgLiquidacao = new StringBuilder("A liquidação ");
		String retorno = objetoRetorno.toString();
	    // find() takes the first number after "liquidação". For example, "liquidação 123" rebuilds
	    // "A liquidação 123 não retornou nenhum pedido válido para ser transmitido.".
	    Pattern pattern = Pattern.compile("\\bliquidação\\s*(\\d+)\\b");
	    Matcher matcher = pattern.matcher(retorno);
	    if (matcher.find()) {
	    	idLiquidacao = matcher.group(1);
	    }
	    // When no number is found, only "A liquidação " is searched for, so any response
	    // containing that prefix returns true.
	    if(idLiquidacao != null){
	    	msgLiquidacao.append(idLiquidacao).append(" não retornou nenhum pedido válido para ser transmitido.");    
	    }
		return objetoRetorno.toString().contains(msgLiquidacao.toString());	
	}
	
	/**
	 * 
	 * Recebe o objeto de resposta e trata  
	 * 
	 */
	private void doCastObjectResponseToXml(Object response)
	{
		if(response != null)
		{
			try
			{
				// Only code 100 writes the file; a response that holds only 104 falls to the else
				// branch and gets status 6.
				if(response.toString().contains(MENSAGEM_AUTORIZADO))
		        {	
					//CRIA O ARQUIVO XML
					boolean isDanfeGeradoComSucesso = srvFuncoes.doGerarArquivo(context, srvFuncoes.retornarDiretorioDownload(), getNomeXml(this.negPedidoDanfe), response.toString(), "xml");
					if(isDanfeGeradoComSucesso)
					{
				        //STATUS DE EMISSÃO DA DANFE.
						this.negPedidoDanfe.setStatus(5);
					    //MENSAGEM DO STATUS REALIZA
						this.negPedidoDanfe.setMensagem("Danfe pronto para impressão!!");
					    //LIMPA LOG ERROR
						this.negPedidoDanfe.setLog("");	
					    //LIMPA LOG WEBSERVICE
						this.negPedidoDanfe.setWebServiceInfo("");		
					
					}else{
				        //STATUS DE EMISSÃO DA DANFE.
						this.negPedidoDanfe.setStatus(6);
					    //MENSAGEM DO STATUS REALIZA
						this.negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
					    //LOG ERROR
						this.negPedidoDanfe.setLog(response.toString());				
					    //LOG WEBSERVICE
						this.negPedidoDanfe.setWebServiceInfo(getLogWebservice(this.negPedidoDanfe));
					}
		        }else{
			        //STATUS DE EMISSÃO DA DANFE.
					this.negPedidoDanfe.setStatus(6);
				    //MENSAGEM DO STATUS REALIZA
					this.negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
				    //LOG ERROR
					this.negPedidoDanfe.setLog(response.toString());				
				    //LOG WEBSERVICE
					this.negPedidoDanfe.setWebServiceInfo(getLogWebservice(this.negPedidoDanfe));		        	
		        }
			}catch(Exception ex){
			}			
		}
	}
	
	/**
	 * Pega o valor do ID do pedido vindo da resposta do webService (tag pedidoPvda) para fazer a reemissão
	 * @param retorno String de resposta do webService
	 * @return o codigo de pedido para reemitir a NFe
	 */
	private int getIdPedidoPvdaParaReemissao(String retorno){
		String abreTagPedidoPvda  = "<pedidoPvda>";
		String fechaTagPedidoPvda = "</pedidoPvda>";
		int posicaoAbreTagPedidoPvda 	= retorno.indexOf(abreTagPedidoPvda);
		int posicaoFechaTagPedidoPvda 	= retorno.indexOf(fechaTagPedidoPvda);		
		// Uses the first occurrence of each tag; "<pedidoPvda>42</pedidoPvda>" gives
		// "<pedidoPvda>42" and then "42". A missing tag makes indexOf return -1, and substring
		// then throws.
		String id = retorno.substring(posicaoAbreTagPedidoPvda, posicaoFechaTagPedidoPvda).replace(abreTagPedidoPvda, "");
			   id = id.replace(fechaTagPedidoPvda, "");
		return srvFuncoes.converterStringToInt(id);
	}
	
	/**
	 * Retorna o nome do arquivo com o formato <CodEmp><CodRota><CodCli><Id>
	 * @param negPedidoDanfe
	 * @return
	 */
	private String getNomeXml(NegDocumentoFiscal negPedidoDanfe)
	{
		return (negPedidoDanfe.getIdEmpresa() + negPedidoDanfe.getIdRota() + 
				negPedidoDanfe.getIdCliente() + negPedidoDanfe.getId());
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}
	
	/**
	 *   0 - Aguardando retorno da SEFAZ...
	 * @param idDialog
	 */
	private void setDialog(int idDialog)
	{
		try{
			// The old dialog is dismissed first so that repeated progress updates never stack
			// dialogs.
			doFinalizarDialog();
			getInstanciaDialog();
			if(idDialog == 0){
				this.dialog.setMessage("Aguardando retorno da SEFAZ...");
				this.dialog.show();
			}
		}catch(Exception ex){
		}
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
				// Clearing the field lets getInstanciaDialog build a new dialog the next time.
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
			// An existing dialog is reused as is; this method never calls show.
			if(this.dialog == null){
				this.dialog = new ProgressDialog(this.context);
				this.dialog.setTitle("Aguarde");
				this.dialog.setIcon(R.drawable.iconlogo);
				this.dialog.setIndeterminate(true);
				this.dialog.setCancelable(false);
			}
		}catch(Exception ex){
			ex.getMessage();
		}
	}	

	/**
	 * EFETUA O LOG DO WEBSERVICE
	 * @return
	 */
	private String getLogWebservice(NegDocumentoFiscal negPedidoDanfe)
	{
		String nomeWebservice = "Nome: EmitirNfe";
		String empresa        = "Cod. Empresa: ";
		String pedido         = "Cod. Pedido: ";
		String rota           = "Cod. Rota: ";
		String uf             = "UF: ";
		String sv			  = "SV: ";	
		String tipoAmbiente   = "Ambiente: ";
		String reemissao	  = "Reemissão: ";
		if(negPedidoDanfe != null)
		{
			String idPedido = "";
			String idRota   = "";
			String isReemissao = "N";
			if(negPedidoDanfe.getNegPedidoDanfeGeo() != null)
			{
				idPedido = negPedidoDanfe.getNegPedidoDanfeGeo().getIdAtendimentoGeo();
				idRota   = negPedidoDanfe.getNegPedidoDanfeGeo().getIdRotaGeo();
			}
			// For a reemission, the pedidoPvda id replaces the geo attendance id in the log.
			if(negPedidoDanfe.isReemiteNfe())
			{
				idPedido = (negPedidoDanfe.getIdPedidoPvda()+"");
				isReemissao = "S";
			}
			// A null client, route or company in this chain throws to the caller.
			empresa 	  += negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getId();
			pedido  	  += idPedido;
			rota	 	  += idRota;
			uf		 	  += negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf();
			sv		 	  += srvFuncoes.getNfeSV(negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf());
			tipoAmbiente  += this.modoEmissao;
			reemissao     += isReemissao;
		}
		// Yields eight lines, for example "Nome: EmitirNfe\nCod. Empresa: 1\n...\nAmbiente:
		// 2\nReemissão: N"; with a null document only the labels are returned.
		return nomeWebservice + "\n" + empresa + "\n" + pedido + "\n" + rota + "\n"  + uf+ "\n" + sv + "\n" + tipoAmbiente+ "\n" +reemissao;
	}
}
