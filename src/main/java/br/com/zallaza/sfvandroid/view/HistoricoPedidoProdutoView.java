/*
 * Lists products from the current client's order history and offers a "Busca Pedidos" action. The
 * list is loaded from local persistence in onCreate and again in every onResume. "Busca Pedidos"
 * is reachable from the popup on txtMenu and from the options menu; both run
 * TaskBuscaPedidosHistorico for the route and client. When the task ends, taskProcessoFinalizado
 * reloads the products whatever the result. Back navigation follows the recorded caller, as in the
 * other history screens.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterViewHistoricoPedidoProduto;
import br.com.zallaza.sfvandroid.classe.HistoricoPedidoProduto;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.TaskBuscaPedidosHistorico;
import br.com.zallaza.sfvandroid.persistencia.PerHistorico;

import java.util.List;

public class HistoricoPedidoProdutoView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {
	
	ListView lsvProdutos = null;
	TextView txtMenu = null;
	/**
	 * A single item id shared by the popup and the options menu, so both paths reach
	 * doBuscaPedidos through the same case.
	 */
	private static final int LISTA_PEDIDOS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabresumovendasproduto);
		// On first creation the list is loaded here and loaded again by onResume, which runs right
		// after onCreate.
		doIniciarView();
	}


	@Override
	protected void onResume() {
		super.onResume();
		getListaDeProdutos();
	}

	private void doIniciarView() {
		lsvProdutos = (ListView) findViewById(R.id.lsvResumoProduto);
		txtMenu = (TextView) findViewById(R.id.txtMenu);
		txtMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoricoPedidoProdutoView.this.showPopUp(v);
			}
		});
		getListaDeProdutos();
	}

	/**
	 * A null or empty result clears the list. Exceptions are caught and ignored, leaving the
	 * previous adapter in place.
	 */
	private void getListaDeProdutos() {
		PerHistorico perHistorico = new PerHistorico(this);
		try {
			List<HistoricoPedidoProduto> lista = perHistorico.getListaDeProdutos(getNegCliente());

			if (lista != null && lista.size() > 0) {
				AdapterViewHistoricoPedidoProduto adapter = new AdapterViewHistoricoPedidoProduto(this, lista);
				lsvProdutos.setAdapter(adapter);
			} else
				lsvProdutos.setAdapter(null);
		} catch (Exception ex) {
		}
	}

	public void showPopUp(View v) {
		PopupMenu menu = new PopupMenu(this, v);
		menu.setOnMenuItemClickListener(this);
		menu.getMenu().clear();
		menu.getMenu().add(Menu.NONE, LISTA_PEDIDOS, 1, "Busca Pedidos").setIcon(R.drawable.mnudetalhar);
		menu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
			case LISTA_PEDIDOS:
				doBuscaPedidos();
				break;
		}

		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST + 0 puts this entry first in the options menu; the popup uses order 1 for its
		// only entry.
		menu.add(Menu.NONE, LISTA_PEDIDOS, Menu.FIRST + 0, "Busca Pedidos").setIcon(R.drawable.mnudetalhar);
		return true;
	}

	public boolean onMenuItemSelected(int i, MenuItem menuitem) {
		switch (menuitem.getItemId()) {

			case LISTA_PEDIDOS:
				doBuscaPedidos();

				break;
		}

		return true;
	}

	/**
	 * Runs asynchronously. With this activity set as delegate, taskProcessoFinalizado is called
	 * when the task ends.
	 */
	protected void doBuscaPedidos() {
		TaskBuscaPedidosHistorico tkBuscaPedidos = new TaskBuscaPedidosHistorico(this, getNegRota(), getNegCliente());
		tkBuscaPedidos.delegate = this;
		tkBuscaPedidos.execute();
	}

	@Override
	public void onBackPressed() {
		if (getNegParametroSistema().getOrigemChamadaHistorico().equals("MenuCliente")) {
			Intent it = new Intent(this, MenuClienteView.class);
			startActivity(it);
			finish();
		} else if (getNegParametroSistema().getOrigemChamadaHistorico().equals("PedidoItem")) {
			Intent it = new Intent(this, PedidoItemView.class);
			startActivity(it);
			finish();
		}
	}


	@Override
	public void taskProcessoFinalizado(Integer resultado) {
		// The result code is ignored; the list is reloaded from local storage in every case.
		getListaDeProdutos();
	}
}
