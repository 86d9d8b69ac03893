/*
 * Lists the orders of the period summary held in the static
 * ResumoVendaGeralPeriodoView.resumoVendasPeriodo. The list is rebuilt on every onResume, so it
 * reflects that shared summary each time the screen returns. Tapping a row stores that
 * ResumoPedidos in the static resumoPedido and then calls
 * TabMasterResumoVendaPeriodoView.mudarTab().
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewResumoVendaPedidoPeriodo;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoPedidos;

public class ResumoVendaPedidoPeriodoView extends CommonView {
	/**
	 * Null until a row is tapped.
	 */
	public static ResumoPedidos resumoPedido = null;
	ListView lsvPedido = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabresumovendaspedido);
		
		lsvPedido = (ListView) findViewById(R.id.lvTabRvPedido);
		
		lsvPedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				doSelecionarPedido(parent, position);
			} 
		});
	}
	
	private void doSelecionarPedido(AdapterView<?> parent, int position) {
		if (position > -1) {
			try {
				// If the item is not a ResumoPedidos, the cast throws and nothing is stored. Every
				// exception here is swallowed.
				resumoPedido = (ResumoPedidos) parent.getItemAtPosition(position);
				TabMasterResumoVendaPeriodoView.mudarTab();
			} catch (Exception e) {
				
			}
		}
	}
	
	private void getListaDePedidos() {
		try {
			if(ResumoVendaGeralPeriodoView.resumoVendasPeriodo != null && ResumoVendaGeralPeriodoView.resumoVendasPeriodo.getResumoPedidos() != null
			   && ResumoVendaGeralPeriodoView.resumoVendasPeriodo.getResumoPedidos().size() > 0){
				AdapterViewResumoVendaPedidoPeriodo adapter = new AdapterViewResumoVendaPedidoPeriodo(this, ResumoVendaGeralPeriodoView.resumoVendasPeriodo.getResumoPedidos());
				lsvPedido.setAdapter(adapter);
			}else{
				// A missing summary or an empty order list leaves the list without an adapter.
				lsvPedido.setAdapter(null);
			}
			
		} catch (Exception e) {
		
		}
	}
	
	@Override
	protected void onResume() {
		getListaDePedidos();
		super.onResume();
	}
	
	public void onBackPressed() {
		// Clears the shared period summary before opening the summaries menu, so the next visit
		// does not show these orders.
		ResumoVendaGeralPeriodoView.resumoVendasPeriodo = null;
		startActivity(new Intent(this, MenuResumosView.class));
		finish();
	}
}
