/*
 * Shows the items of the order held in the static TabMasterHistoricoView.negHistorico and can save
 * that order as a PDF in one of two layouts. onCreate only binds views. onResume calls
 * doIniciarView, which sets the title from the current client and reloads the items, so the list
 * follows whichever order was selected elsewhere. Tapping txtMenu opens a popup whose two entries
 * map to the normal and consignment PDF methods. Back navigation goes to the client menu or the
 * order-item screen, according to the recorded caller.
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

import br.com.zallaza.sfvandroid.classe.AdapterHsItensPedido;
import br.com.zallaza.sfvandroid.classe.ViewPrintAdapter;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.persistencia.PerBuscaCliente;
import br.com.zallaza.sfvandroid.persistencia.PerHistorico;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class HistoricoPedidoDetalheView extends CommonView implements PopupMenu.OnMenuItemClickListener {

	ListView lsvHistoricoItem;
	TextView txtMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabhistoricoitem);
		txtMenu = (TextView) findViewById(R.id.txtMenu);
		lsvHistoricoItem = (ListView) findViewById(R.id.lsvHistoricoItem);
		txtMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoricoPedidoDetalheView.this.showPopUp(v);
			}
		});
	}


	private void doIniciarView() {
		// The title reads "<client id> - <client name>"; for example, client 7 named X gives "7 -
		// X".
		super.setTitle(this.getNegCliente().getId() + " - " + this.getNegCliente().getNome());
		getListaDeItens();
	}


	/**
	 * Loads the items of the shared selected order from local persistence. A null order or an
	 * empty list clears the list view. Any exception is caught and ignored, so the adapter set
	 * before it stays in place.
	 */
	private void getListaDeItens() {
		try {
			if (TabMasterHistoricoView.negHistorico != null) {
				PerHistorico perHistorico = new PerHistorico(this);

				List<NegGrade> lista = perHistorico.getListaDeItens(TabMasterHistoricoView.negHistorico);

				if (srvFuncoes.isListaPreenchida(lista)) {
					AdapterHsItensPedido adapter = new AdapterHsItensPedido(this, lista);
					lsvHistoricoItem.setAdapter(adapter);
				} else
					lsvHistoricoItem.setAdapter(null);
			} else
				lsvHistoricoItem.setAdapter(null);
		} catch (Exception ex) {
		}
	}

	/**
	 * The item ids 0 and 1 added here must match the cases in onMenuItemClick.
	 */
	public void showPopUp(View v) {
		PopupMenu menu = new PopupMenu(this, v);
		menu.setOnMenuItemClickListener(this);
		menu.getMenu().clear();
		menu.getMenu().add(Menu.NONE, 0, 0, "PDF Mod Normal").setIcon(R.drawable.mnudetalhar);
		menu.getMenu().add(Menu.NONE, 1, 1, "PDF Mod Consignado").setIcon(R.drawable.mnudetalhar);
		menu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		switch (menuitem.getItemId()) {

			case 0:
				doGeneratePdf1();
				break;

			case 1:
				doGeneratePdf2();
				break;
		}

		// Returning false reports the click as not consumed.
		return false;
	}
	
	
	/**
	 * Returns early when no order is selected. It loads the order's items, then the client by
	 * route and the order's client id, and passes all three to ViewPrintAdapter.
	 */
	private void doGeneratePdf1() {
		if (TabMasterHistoricoView.negHistorico == null)
			return;
		PerHistorico perHistorico = new PerHistorico(this);

		List<NegGrade> lista = perHistorico.getListaDeItens(TabMasterHistoricoView.negHistorico);
		PerBuscaCliente perCli = new PerBuscaCliente(this);

		NegCliente negCliente = perCli.getClienteBusca(getNegRota(), TabMasterHistoricoView.negHistorico.getIdCliente());

		ViewPrintAdapter viewPrintAdapter = new ViewPrintAdapter(negCliente, TabMasterHistoricoView.negHistorico, lista);
		
		viewPrintAdapter.savePdfHistorico(this);
	}

	/**
	 * Same lookup as doGeneratePdf1; only the ViewPrintAdapter save method differs, producing the
	 * consignment layout.
	 */
	private void doGeneratePdf2() {
		if (TabMasterHistoricoView.negHistorico == null)
			return;
		PerHistorico perHistorico = new PerHistorico(this);

		List<NegGrade> lista = perHistorico.getListaDeItens(TabMasterHistoricoView.negHistorico);
		PerBuscaCliente perCli = new PerBuscaCliente(this);

		NegCliente negCliente = perCli.getClienteBusca(getNegRota(), TabMasterHistoricoView.negHistorico.getIdCliente());

		ViewPrintAdapter viewPrintAdapter = new ViewPrintAdapter(negCliente, TabMasterHistoricoView.negHistorico, lista);
		
		viewPrintAdapter.savePdfHistoricoConsignado(this);
	}
	
	
	/**
	 * Loading here rather than in onCreate refreshes the items each time the screen returns,
	 * picking up a new selection in negHistorico.
	 */
	protected void onResume() {
		doIniciarView();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Only the "MenuCliente" and "PedidoItem" origins navigate. For any other value back does
		// nothing, since super.onBackPressed is not called.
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
}
