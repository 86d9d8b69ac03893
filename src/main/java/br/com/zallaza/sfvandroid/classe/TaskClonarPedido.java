/*
 * Copies an order from the history into a new order for the current client on a background thread,
 * then reports 1 (success) or 0 (failure) to the delegate. doClonarPedido loads the original
 * header, takes a new order id, inserts the header, inserts each item and finally rewrites the
 * header total. If the item step fails, the new order is deleted. Codes passed to publishProgress
 * drive a ProgressDialog on the UI thread. mensagemProcessamento doubles as the failure flag: it
 * stays empty until a step fails.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegHistorico;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerHistorico;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.view.HistoricoPedidoGeralView;
import br.com.zallaza.sfvandroid.view.TabMasterHistoricoView;

import java.util.List;

public class TaskClonarPedido extends
		AsyncTask<Void, Integer, Integer> {

	Context context = null;
	NegHistorico negHistorico = null;
	public ITaskDelegate delegate = null;
	
	/**
	 * Filled by doPersistirItens and read again by updateCapa, so the stored total is computed
	 * from the same items that were inserted.
	 */
	List<ItemPedido> listaItensAPersistir = null;
	NegPedidoCapa negPedidoCapa = null;
	NegAtendimento negAtendimento = null;
	NegCliente negCliente = null;
	NegParametroSistema negParametroSistema = null;
	
	PerPedidoCapa perPedidoCapa = null;
	PerPedidoItem perPedidoItem = null;
	PerHistorico perHistorico = null;

	ProgressDialog dialog = null;
	
	/**
	 * Empty means no step has failed yet; doFinalizarCargaVerificarSucesso reports success only
	 * while it is still empty.
	 */
	String mensagemProcessamento = "";
	
	public final int FALHA_CLONAGEM = 0;
	public final int SUCESSO_CLONAGEM = 1;
	
	/**
	 * Starts at FALHA_CLONAGEM (0) and is raised to SUCESSO_CLONAGEM only by
	 * doFinalizarCargaVerificarSucesso, so any early exit or exception leaves 0.
	 */
	int resultadoClonagem = 0;
	
	public TaskClonarPedido(Context context, NegHistorico negHistorico,
							NegAtendimento negAtendimento, NegCliente negCliente,
							NegParametroSistema negParametroSistema){
		this.context = context;
		this.negHistorico = negHistorico;
		this.negAtendimento = negAtendimento;
		this.negCliente = negCliente;
		this.negParametroSistema = negParametroSistema;
		
		perPedidoCapa = new PerPedidoCapa(context);
		perHistorico = new PerHistorico(context);
		perPedidoItem = new PerPedidoItem(context);
	}

	@Override
	protected void onPreExecute() {
		// Only builds the dialog here; it becomes visible when a stage-1 progress update reaches
		// setDialog.
		this.getInstanciaDialog();
		super.onPreExecute();
	}
	
	//Aqui deixará o processo rodando em uma thread
	 @Override
	 protected Integer doInBackground(Void... params) {		 		 
		 this.doClonarPedido();
		 return resultadoClonagem;
	 }
	
	//Aqui atualizará a interface quando a thread atualizar o método publishProgress();
	 @Override
	 protected void onProgressUpdate(Integer... values) {
		 this.setDialog(values[0]);
		 super.onProgressUpdate(values);
	 }
	 
	 @Override
	    protected void onPostExecute (Integer integer) {
		 	super.onPostExecute(integer);
		 	// Queues a stage-0 update, which closes any open dialog through setDialog. The
		 	// delegate receives resultadoClonagem, the same value doInBackground returned.
		 	this.publishProgress(0);
		 	delegate.taskProcessoFinalizado(resultadoClonagem);
	    }
	 
	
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
	
	//Atualiza o Dialog de acordo com as etapas de processamento.
		private void setDialog(int idDialog){
				
			try{
				
				// Every update first dismisses and drops the current dialog. Only stage 1 ends
				// with a visible dialog; stages 0 and 2 just close it.
				this.doFinalizarDialog();
				if(idDialog == 1){
					this.getInstanciaDialog();
					this.dialog.setMessage("Clonando Pedido...");
					this.dialog.show();
				}				
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
					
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
		
		private void doClonarPedido(){
			try{
				//Recupera Pedido Capa
				this.negPedidoCapa = perHistorico.getPedidoCapa(TabMasterHistoricoView.negHistorico, this.negCliente);
				
				//Carrega Novo ID de Pedido e atualiza a Constante da classe - HistoricoPedidoGeralView
				String idPedidoGerado = String.valueOf(perPedidoCapa.carregarIdPedido(context, negCliente, negParametroSistema));
			    // The new id is published to HistoricoPedidoGeralView before any insert, so it
			    // holds this id even if cloning later fails.
			    HistoricoPedidoGeralView.idPedidoGerado = idPedidoGerado;
				// The loaded header object is reused for the copy with only its id replaced, so
				// every later insert, the total update and the rollback use the new id.
				this.negPedidoCapa.setIdPedido(Integer.parseInt(idPedidoGerado));
				
				//Clona o Pedido Capa e verifica se foi inserido com sucesso
				if(this.doPersistirCapa()){
					//Clona os Itens do Pedido
					if(this.doPersistirItens()){
						//Atualiza Capa colocando o valor correto do campo Valor Total Pedido
						this.updateCapa();
					}else{
						//Remove a capa e os itens já gravados, para não deixar um pedido incompleto
						perPedidoCapa.deletarPedido(this.context, this.negCliente, this.negPedidoCapa.getIdPedido());
						// Both failure paths set this same text, which stops
						// doFinalizarCargaVerificarSucesso from reporting success.
						mensagemProcessamento = "Não foi possível clonar o pedido!";
					}
				}else{
					mensagemProcessamento = "Não foi possível clonar o pedido!";
				}
				
				//Finaliza o processo de clonagem
				doFinalizarCargaVerificarSucesso();
			}catch(Exception ex){
				// Any exception, including one while loading the original header, leaves
				// resultadoClonagem at 0.
				this.doFinalizarProcessoException(ex);
			}
		}
		
		//Clona o pedido capa, fazendo todos os ajustes de complemento do pedido original.
		private boolean doPersistirCapa(){
			boolean isCapaPersistidaComSucesso;
			String motivoTroca = "";
			try{
				
								
				// Fields with no source in the history go as fixed blanks (three empty strings,
				// 0.0 and "0"), and motivoTroca is always empty. The flag is "S" when the
				// operation type is 0 and "N" for any other type.
				isCapaPersistidaComSucesso= perPedidoCapa.doInserirCapa(this.context,
														this.negAtendimento,
														this.negPedidoCapa.getIdPedido(),
														this.negPedidoCapa.getNegOperacaoTmp().getId(),
														(this.negPedidoCapa.getNegOperacaoTmp().getTipo() == 0 ? "S" : "N"),
														this.negPedidoCapa.getNegTabelaDePrecoTmp().getId(),
														"","","",0.0,"0",
														this.negPedidoCapa.getNumeroNotaFiscal(),
														this.negPedidoCapa.getDataEntrega(),
														this.negPedidoCapa.getObservacao(),
														this.negPedidoCapa.getIdLocalExpedicao(),
														this.negPedidoCapa.getNegOperacaoTmp().getTipoOperacao(),
														this.negPedidoCapa.getNegOperacaoTmp().getDias(),
														this.negPedidoCapa.getEnviaEmail(),
														motivoTroca,
														this.negPedidoCapa.getMotivoBonificacao(),
														this.negPedidoCapa.getObservacaoNfe(),
														this.negPedidoCapa.getIdEmpresaFatura(),
														this.negPedidoCapa.getNumeroVoucher(),
														this.negPedidoCapa.getValorVoucher(),
														this.negPedidoCapa.getValorVerba(),
														this.negPedidoCapa.getObservacaoVerba(),
														this.negPedidoCapa.getIdTipoVerba(),
														this.negPedidoCapa.getDescontoProgressivo());
				
			}catch(Exception ex){
				ex.printStackTrace();
				// A thrown exception counts as a failed insert, so doClonarPedido skips the items
				// and does not call deletarPedido.
				isCapaPersistidaComSucesso = false;
			}
			
			return isCapaPersistidaComSucesso;
		}
		
		//Clona os itens, fazendo todos os ajustes.
		private boolean doPersistirItens(){
			
			boolean result;
			
			try{
				result = true;
				
				// Items come from the same history source as the header, keyed by the loaded
				// header. A null or empty list counts as failure, which makes doClonarPedido
				// delete the header just inserted.
				this.listaItensAPersistir = perHistorico.getListaDeNegItens(TabMasterHistoricoView.negHistorico,
														 					this.negCliente, this.negPedidoCapa);
				if (this.listaItensAPersistir != null && this.listaItensAPersistir.size() > 0) {
					
					// The loop keeps inserting after a failed item, so later items are still
					// written before the whole order is deleted.
					for(int i = 0; i < this.listaItensAPersistir.size(); i++){
						// Each item is written under the new order id and the copied header's
						// price table. Decimals go as strings from Double.toString, e.g. 12.5
						// becomes "12.5".
						ItemPedido itemPedido = this.listaItensAPersistir.get(i);
													
						// result stays false once any insert returns false. The item order is 1-based.
						result &= perPedidoItem.inserirItem(this.negCliente, itemPedido.getNegPedidoItem(),
								this.negPedidoCapa.getIdPedido(), //Novo Id Pedido
								itemPedido.getNegPedidoItem().getNegProduto().getId() , //Id Produto
								this.negPedidoCapa.getNegTabelaDePrecoTmp().getId(), //Tabela de Preço
								Double.toString(itemPedido.getDescontoPercentual()).replace(",", "."), //Desconto percentual
								itemPedido.getQuantidade(), //Quantidade
								Double.toString(itemPedido.getNegPedidoItem().getValorUnitario()).replace(",", "."), //Valor unitário
								(i + 1),//Ordem item
								itemPedido.getNegPedidoItem().getNegProduto().getPeso(),//Peso item
								itemPedido.getNegPedidoItem().getCombo(),//Combo
								Double.toString(itemPedido.getNegPedidoItem().getPercCombo()).replace(",","."),
								itemPedido.getNegPedidoItem().getTipoDesconto(),
								itemPedido.getNegPedidoItem().getQuantidadeAuxiliar());
					}
					
				}else{
					result = false;
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
				result = false;
			}
			
			return result;
		}

		private void updateCapa() {
			//Calcula o valor total dos itens e atualiza o pedido capa
			double nPedTotPedidoImp = 0.0;
			// Sums getValorTotalItemImp over the items loaded in doPersistirItens, e.g. 10.0 and
			// 5.5 give 15.5. With no list, the header is updated with 0.0.
			if (this.listaItensAPersistir != null && this.listaItensAPersistir.size() > 0) {
				for(int i = 0; i < this.listaItensAPersistir.size(); i++){
					ItemPedido itemPedido = this.listaItensAPersistir.get(i);
					nPedTotPedidoImp = nPedTotPedidoImp + itemPedido.getNegPedidoItem().getValorTotalItemImp();
				}
			}
			perPedidoCapa.doAtualizarCapaPedidoClonado(nPedTotPedidoImp, this.negPedidoCapa);
		}
		
		private void doFinalizarCargaVerificarSucesso(){
			//Se a clonagem foi concluída com sucesso
			if(mensagemProcessamento.equals("")){
				try {	
					
					// Stage 2 matches no message in setDialog, so this update only closes the
					// dialog.
					this.publishProgress(2);
												
					mensagemProcessamento = "Pedido Clonado";
					resultadoClonagem = SUCESSO_CLONAGEM;																

				}catch (Exception e) {
					doFinalizarProcessoException(e);
				}
			}
		}
		
		private void doFinalizarProcessoException(Exception e) {
			// A NullPointerException stores the exception's own message instead of the fixed text
			// used for other exceptions.
			if(e instanceof NullPointerException){
				doFinalizarProcesso(e.getMessage());
			}else{
				doFinalizarProcesso("Erro ao clonar o pedido!!");
			}
		}
		
		private void doFinalizarProcesso(String resultado) {
			mensagemProcessamento = resultado;
			// Stage 0 closes the dialog on the UI thread.
			this.publishProgress(0);
		}
		
}
