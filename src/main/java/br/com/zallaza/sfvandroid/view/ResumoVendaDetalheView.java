/*
 * Builds, in code, a vertical screen that holds one list with the product lines of a single order.
 * onCreate only stores the activity as the shared static context. The static doCriaConteudo must
 * run after that: it builds the layout and sets it as that activity's content. The rows come from
 * PerResumoVendas for the given route, using the date chosen in ResumoVendaGeralView and the
 * client and order chosen in ResumoVendaPedidoView, so those statics must be set first.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterGenerico;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerResumoVendas;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ResumoVendaDetalheView extends CommonView {
	static LinearLayout linearLayout = null;
	static ListView lsvItem = null;
	static Context context = null;
	DecimalFormat df = new DecimalFormat("#00.00##");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept static so that the static doCriaConteudo and getListView can build views and open
		// the data source without an instance.
		context = this;
	}

	public static void doCriaConteudo(final NegRota negRota) {
		linearLayout = new LinearLayout(context);
		lsvItem = new ListView(context);
		
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		linearLayout.setPadding(10, 10, 10, 10);

		lsvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		lsvItem = getListView(negRota);
		
		linearLayout.addView(lsvItem);
		((Activity) context).setContentView(linearLayout);
	}
	
	/**
	 * Always returns a new list view. When the query returns null, returns an empty list or
	 * throws, the view has no adapter and the screen shows an empty list.
	 */
	private static ListView getListView(NegRota negRota){
		final ListView lsvPedido = new ListView(context);
		final PerResumoVendas perResumoVendas = new PerResumoVendas(context);
		
		try {
			List<NegGrade> listaDeProdutos = perResumoVendas.getDetalhePedidos(negRota, ResumoVendaGeralView.dataSelecionada, ResumoVendaPedidoView.idCliente, ResumoVendaPedidoView.idPedido);
			final List<NegGrade> lista = new ArrayList<NegGrade>();
			
			if (listaDeProdutos != null && listaDeProdutos.size() > 0) {
				lista.addAll(listaDeProdutos); 
			}
		
			if(lista.size() > 0){
				AdapterGenerico adapter = new AdapterGenerico(context, lista);
				lsvPedido.setAdapter(adapter);
			}else{
				lsvPedido.setAdapter(null);
			}
		} catch (Exception e) {
			lsvPedido.setAdapter(null);
		}
		return lsvPedido;
	}
	
	/**
	 * Back opens the main menu and ends this activity instead of returning to the previous screen.
	 */
	public void onBackPressed() {
		startActivity(new Intent(this, MenuPrincipalView.class));
		finish();
	}
}
