/*
 * Activity that lists blocked orders together with orders that failed, and lets the user release
 * or delete one of them. Tapping a row stores its record in negSincronia, highlights that row and
 * shows a toast. Release and delete are both reached from the popup menu on txtMenu or from the
 * options menu, and each asks for confirmation in a dialog first. A confirmed action works on
 * negSincronia, reloads the list and then clears the selection. Pressing back opens the main menu
 * and finishes this screen.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.classe.AdapterViewPedidosBloqueados;
import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerBuscaCliente;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class PedidosBloqueadosView extends CommonView implements PopupMenu.OnMenuItemClickListener{
	
	ListView lsvPedBloqueado = null;
	TextView txtMenu = null;
	/**
	 * Index of the first visible row, kept current by the scroll listener; getChildAt only counts
	 * visible rows, so this offset turns a list position into a child index.
	 */
	private int hiddenFields = 0;
	
	/**
	 * Currently selected record; null means nothing is selected, and release and delete show
	 * "Nenhum pedido selecionado!!" in that case.
	 */
	private NegSincronia negSincronia = null;
	/**
	 * Holds the blocked orders, and configureAdapter appends the failed orders to it so a single
	 * adapter shows both.
	 */
	private List<NegSincronia> listaBloqueados = null;
	private List<NegSincronia> listaFalha = null;
	PerPedidoCapa perPedidoCapa = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laypedidosbloqueados);
		
		lsvPedBloqueado = (ListView) findViewById(R.id.lsvPedBloqueado);
		
		txtMenu = (TextView) findViewById(R.id.txtMenu);
		txtMenu.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				showPopUp(v);				
			}
		});
		
		lsvPedBloqueado.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				
				doSelecionarPedido(adapter, position, true);				
			}
		});
		
		lsvPedBloqueado.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
            }
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                    // For example, if the list is scrolled so that item 5 is the top row, this
                    // stores 5.
                    hiddenFields = firstVisibleItem;
            }
		});
		
		doIniciarView();
	}		
	
	
	/**
	 * Inicializa recursos principais da tela
	 */
	private void doIniciarView(){
		setTitle("Pedidos Bloqueados");
		getListaDePedidos();
	}


	/**
	 * Obtém a lista de pedidos bloqueados
	 */
	private void getListaDePedidos() {
		try{
			PerSincronia perSincronia = new PerSincronia(this);
			listaBloqueados = perSincronia.getListaPedidosBloqueados(getNegRota());
			
			listaFalha = perSincronia.getListaPedidosFalha(getNegRota());
						
			configureAdapter();
			
		}catch(Exception e){
			// A failure here leaves the adapter that was set before, so the list keeps showing its
			// earlier rows.
			e.getMessage();
		}
		
	}

	/**
	 * Popula a lista dos pedidos bloqueados
	 */
	private void configureAdapter() {
		
		// Failed orders go after the blocked ones, so they appear at the end of the list.
		if(listaFalha != null && listaFalha.size() > 0) {
			listaBloqueados.addAll(listaFalha);
		}
		
		// A null or empty list sets a null adapter, which leaves the ListView with no rows.
		if(listaBloqueados != null) {
			if(listaBloqueados.size() > 0) {				
				AdapterViewPedidosBloqueados adapter = new AdapterViewPedidosBloqueados(this, listaBloqueados);
				lsvPedBloqueado.setAdapter(adapter);
			}else {
				lsvPedBloqueado.setAdapter(null);
			}
		}else {
			lsvPedBloqueado.setAdapter(null);
		}
		
	}

	/**
	 * Referencia o pedido na posicao clicada
	 * @param adapter
	 * @param position
	 * @param isLongSelection
	 */
	private void doSelecionarPedido(AdapterView<?> adapter, int position, boolean isLongSelection) {
		// A negative position clears the selection instead of reading an item.
		if(position > -1){
			negSincronia = (NegSincronia)lsvPedBloqueado.getItemAtPosition(position);
			// All highlights are cleared before the new row is marked, so only one row stays gray.
			doLimparSelecao(adapter);
			doMarcarSelecao(adapter, position);				
			doShowMensagemSelecao();
		}else {
			negSincronia = null;
		}
	}
	
	/**
	 * Marca o pedido que foi clicado
	 * @param adapter
	 * @param position
	 */
	private void doMarcarSelecao(AdapterView<?> adapter, int position) {
		// Example: position 7 with hiddenFields 5 gives child 2, the third row on screen.
		int posicao = position - hiddenFields;
		adapter.getChildAt(posicao).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
	}
	
	/**
	 * Remove a marcacao dos pedidos nao selecionados
	 * @param adapter
	 */
	private void doLimparSelecao(AdapterView<?> adapter) {
		try{
			// getCount covers every item, but getChildAt returns null past the visible rows; the
			// resulting exception is caught, which ends the loop.
			for(int i=0; i<adapter.getCount(); i++){					
				adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));				
			}		
		}catch(Exception e){}
	}
	
	/**
	 * Exibe um Toast com o numero do pedido selecionado
	 */
	private void doShowMensagemSelecao(){
		Toast toast = Toast.makeText(this, "Pedido: " + negSincronia.getIdObjeto() + " selecionado!!", Toast.LENGTH_SHORT);
		toast.show();		
	}
	
	/**
	 * Exibicao do menu de opcoes
	 * @param v
	 */
	public void showPopUp( View v ){
		PopupMenu menu = new PopupMenu(this, v);
		menu.setOnMenuItemClickListener(this);
		// The menu is cleared before items are added, so each call builds exactly two entries.
		menu.getMenu().clear();		
		
		// Item ids 1 and 2 are the values that onMenuItemClick and onMenuItemSelected switch on.
		menu.getMenu().add(0, 1, 0,"Liberar").setIcon(R.drawable.danfesucessoconsultado);
		menu.getMenu().add(0, 2, 0,"Excluir").setIcon(R.drawable.mnuir);
		menu.show();
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				doConfirmarLiberarPedido();
			break;
			case 2:
				doConfirmarExcluirPedido();
			break;
		}
		
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		// Same ids and titles as the popup, so both menus lead to the same confirmation dialogs.
		menu.add(0, 1, 0,"Liberar").setIcon(R.drawable.danfesucessoconsultado);
		menu.add(0, 2, 0,"Excluir").setIcon(R.drawable.mnuir);
				
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		
		switch (item.getItemId()) {
			case 1:
				doConfirmarLiberarPedido();
				break;
			
			case 2:
				doConfirmarExcluirPedido();
				break;
		}
		
		return true;
	}
	
	private void doConfirmarExcluirPedido() {
		AlertDialog.Builder alerta = getInstanciaAlert("Deseja excluir o pedido?");
		
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int id) {
				
				doGerenciarExclusao();																		
            }
		});
		
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	
            }
		});
		
		alerta.show();
	}
	
	private PerPedidoCapa getPedidoCapa() {
		// Created on first use and reused by later deletions in this activity.
		if(perPedidoCapa == null) {
			perPedidoCapa = new PerPedidoCapa(this);
		}
		
		return perPedidoCapa;
	}
	
	private void doGerenciarExclusao() {			
		if(negSincronia == null){
			Toast.makeText(this, "Nenhum pedido selecionado!!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The sync record is removed and the list reloaded first; negSincronia still holds the
		// selection, so the lookups below still use it.
		doGerenciarExclusaoSincronia();
		
		PerBuscaCliente perCli = new PerBuscaCliente(this);
		NegCliente nCli = perCli.getClienteBusca(negSincronia.getNegRota(), negSincronia.getIdCliente());
 	    PerResumoPedido rPer = new PerResumoPedido(this);
 	    ResumoPedido resumoPedido = rPer.getPedido(nCli, negSincronia.getIdObjeto()+"");
		
		// If the order carries a balance, a history entry with the opposite operation is built, so
		// "+" becomes "-", for that value and order, and passed to doDeleteHistSaldo.
		if(resumoPedido.getValorSaldo() > 0){
			NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
			negHistSaldo.setNegRota(resumoPedido.getNegCliente().getNegRota()); 
			negHistSaldo.setIdCliente(resumoPedido.getNegCliente().getId());
			negHistSaldo.setOperacao((resumoPedido.getOperacaoSaldo().equals("+")) ? "-" : "+");
			negHistSaldo.setValor(resumoPedido.getValorSaldo() + "");
			negHistSaldo.setPedido(resumoPedido.getIdPedido() + "");
			negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
			
			PerSincronia sinc = new PerSincronia(this);
			sinc.doDeleteHistSaldo(negHistSaldo);
		}
				
		// The order is deleted before its client's flag is unmarked, and the selection is cleared
		// last.
		getPedidoCapa().deletarPedido(this, resumoPedido.getNegCliente(), resumoPedido.getIdPedido());				
		doRemoverFlagPositivado(resumoPedido);
		negSincronia = null;
	}
	
	private void doRemoverFlagPositivado(ResumoPedido resumoPedido){
        PerResumoPedido perResumoPedido = new PerResumoPedido(this);
        perResumoPedido.doDesmarcarFlagPositivado(resumoPedido.getNegCliente());
	}
	
	/**
	 * Exclui o registro da fila para sincronizar
	 * */
	private void doGerenciarExclusaoSincronia(){
		PerSincronia perSincronia = new PerSincronia(this);
		perSincronia.doExcluirEnviado(negSincronia);
		
		// This toast appears before the order itself is deleted in doGerenciarExclusao.
		Toast.makeText(PedidosBloqueadosView.this, "Pedido excluído com sucesso!!", Toast.LENGTH_SHORT).show();
		getListaDePedidos();
	}
	
	/**
	 * Exclui o pedido da tabela de pedidos que deram erro no host
	 * */
	private void doGerenciaExclusaoPedidoFalha() {
		PerSincronia perSincronia = new PerSincronia(this);
		perSincronia.doExcluirPedidoFalha(negSincronia);
	}
	
	private AlertDialog.Builder getInstanciaAlert(String mensagem){
		
		// Not cancelable, so only the Sim or Não button closes the dialog.
		AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alerta.setTitle("Aviso");
		alerta.setCancelable(false);
		alerta.setMessage(mensagem);
		alerta.setIcon(R.drawable.iconlogo);
		
		return alerta;
	}
	
	private void doConfirmarLiberarPedido() {
		
		AlertDialog.Builder alerta = getInstanciaAlert("Deseja liberar o pedido para envio?");
		
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int id) {
				
				doLiberarPedido();
            }
		});
		
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {} 
		});
		
		alerta.show();
	}
	
	private void doLiberarPedido(){
		boolean confirmaExclusao = false;
		
		if(negSincronia !=null){
			
			// A failed order is recognised by object type 1 with status 4; this has to be read
			// before the status is overwritten to 1 just below.
			boolean isPedidoFalha = (negSincronia.getIdTipoObjeto() == 1 && negSincronia.getIdStatus() == 4);
			
			PerSincronia perSincronia = new PerSincronia(this);
			negSincronia.setIdStatus(1);
			negSincronia.setWsRetorno("Envio Pendente");
			
			if(isPedidoFalha) {
				// The returned flag decides whether the entry in the failed-orders table is
				// removed after the balance step.
				confirmaExclusao = perSincronia.doInseriPedFalhaSincronia(negSincronia);
			}else{
				perSincronia.doAtualizarRegistroValidacaoPedido(negSincronia);
			}
			
			Toast toast = Toast.makeText(this, "Pedido liberado com sucesso!!", Toast.LENGTH_SHORT);
			toast.show();
			
			try{
				PerResumoPedido ped = new PerResumoPedido(this);
				
				PerBuscaCliente pCliente = new PerBuscaCliente(this);
				NegCliente nc = pCliente.getClienteBusca(negSincronia.getNegRota(), negSincronia.getIdCliente());
				ResumoPedido pc = ped.getPedido(nc, negSincronia.getIdObjeto()+"");
				
				// An empty operation means the order has no balance to adjust; otherwise a history
				// entry is sent to doBloqLibHist and InicialView.SaldoDesconto moves against the
				// order's operation, so "+" with a balance of 30 lowers it by 30.
				if(!pc.getOperacaoSaldo().equals("")){
					
					NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
					negHistSaldo.setNegRota(negSincronia.getNegRota()); 
					negHistSaldo.setIdCliente(negSincronia.getIdCliente());
					negHistSaldo.setData(negSincronia.getData());
					negHistSaldo.setPedido(negSincronia.getIdObjeto() + "");
					negHistSaldo.setSituacao("");
					
					PerSincronia sinc = new PerSincronia(this);
					sinc.doBloqLibHist(negHistSaldo);
					
					if(pc.getOperacaoSaldo().equals("+")){
						InicialView.SaldoDesconto -= pc.getValorSaldo();
					}else{
						InicialView.SaldoDesconto += pc.getValorSaldo();
					}
				}			
			}catch(Exception e){}
			
			// Runs only when the failed order was handed to doInseriPedFalhaSincronia and that
			// call returned true.
			if(confirmaExclusao) {
				doGerenciaExclusaoPedidoFalha();
			}
			
			// The list is reloaded while negSincronia is still set, and the selection is cleared
			// afterwards.
			getListaDePedidos();
			negSincronia = null;
		}else{
			Toast toast = Toast.makeText(PedidosBloqueadosView.this, "Nenhum pedido selecionado!!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens the main menu as a new activity and closes this one, instead of
		// returning to the previous screen.
		startActivity(new Intent(PedidosBloqueadosView.this, MenuPrincipalView.class));
		finish();
	}
	

}
