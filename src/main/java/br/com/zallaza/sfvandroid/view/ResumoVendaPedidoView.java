/*
 * Lists the route's orders for the date chosen in ResumoVendaGeralView and reloads them from
 * PerResumoVendas on every onResume. Tapping a row copies its client id, client name and order id
 * into public statics, which ResumoVendaDetalheView reads to load that order's lines. It then
 * calls TabMasterResumoVendaView.mudarTab().
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewResumoVendaPedido;
import br.com.zallaza.sfvandroid.negocio.NegGradePedido;
import br.com.zallaza.sfvandroid.persistencia.PerResumoVendas;

import java.util.ArrayList;
import java.util.List;

public class ResumoVendaPedidoView extends CommonView {
	/**
	 * Hold "" and 0 until a row is tapped. Each tap overwrites all three together.
	 */
	public static String idCliente = "";
	public static String nomeCliente = "";
	public static int idPedido = 0;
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
				// If the row is not a NegGradePedido, the cast throws and none of the statics
				// change.
				NegGradePedido resumoPedido = (NegGradePedido) parent.getItemAtPosition(position);
				idCliente = resumoPedido.getIdCliente();
				nomeCliente = resumoPedido.getNomeCliente();
				idPedido = resumoPedido.getIdPedido();
				TabMasterResumoVendaView.mudarTab();
			} catch (Exception e) {
				
			}
		}
	}
	
	private void getListaDePedidos() {
		try {
			PerResumoVendas perResumoVendas = new PerResumoVendas(this);
			List<NegGradePedido> listaDePedidos = perResumoVendas.getListaResumoPedido(getNegRota(), ResumoVendaGeralView.dataSelecionada);
			
			final List<NegGradePedido> lista = new ArrayList<NegGradePedido>();
			
			if (listaDePedidos != null && listaDePedidos.size() > 0) {
				lista.addAll(listaDePedidos); 
			}
		
			// A null or empty result leaves the list without an adapter. If the query throws, the
			// empty catch keeps the adapter from the previous load.
			if(lista.size() > 0){
				AdapterViewResumoVendaPedido adapter = new AdapterViewResumoVendaPedido(this, lista);
				lsvPedido.setAdapter(adapter);
			}else{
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
	
	/**
	 * Back opens the main menu and finishes this screen.
	 */
	public void onBackPressed() {
		startActivity(new Intent(this, MenuPrincipalView.class));
		finish();
	}
}
