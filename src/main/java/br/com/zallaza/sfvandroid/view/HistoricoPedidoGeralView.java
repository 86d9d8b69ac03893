/*
 * Lists the current client's past orders and lets the user open, clone or export one. A tap stores
 * the order in the static TabMasterHistoricoView.negHistorico and switches tab, so the detail
 * screen reads that same order. A long press also stores it, then opens a dialog offering clone or
 * PDF. Cloning runs TaskClonarPedido with this activity as delegate. taskProcessoFinalizado then
 * shows the new id held in the static idPedidoGerado and moves to ResumoPedidoView. The list is
 * reloaded in onResume, and back navigation follows the recorded caller.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterViewHistorico;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.TaskClonarPedido;
import br.com.zallaza.sfvandroid.classe.ViewPrintAdapter;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegHistorico;
import br.com.zallaza.sfvandroid.persistencia.PerBuscaCliente;
import br.com.zallaza.sfvandroid.persistencia.PerHistorico;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class HistoricoPedidoGeralView extends CommonView implements ITaskDelegate {

	/**
	 * Id of the order produced by cloning. Nothing in this class assigns it;
	 * taskProcessoFinalizado shows the confirmation only when it is non-empty.
	 */
	public static String idPedidoGerado = "";
	ListView lsvPedidos = null;
	/**
	 * Used only by doGeneratePdf; getListaDePedidos creates its own PerHistorico.
	 */
	PerHistorico perHistorico = new PerHistorico(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabhspedido);
		lsvPedidos = (ListView) findViewById(R.id.lsvHistoricoPedido);

		lsvPedidos.setOnItemClickListener(

				(adapter, view, position, id) -> doSelecionarPedido(adapter, position));

		// Returning true marks the long press as consumed, so the ordinary item click does not
		// also fire.
		lsvPedidos.setOnItemLongClickListener((parent, view, position, id) -> {
			showActions(parent, position);
			return true;
		});

	}

	/**
	 * A position of -1 clears the shared selection, so other tabs see no order. Exceptions, such
	 * as a failed cast, are printed and then ignored.
	 */
	private void doSelecionarPedido(AdapterView<?> parent, int position) {
		try {
			if (position > -1) {
				TabMasterHistoricoView.negHistorico = (NegHistorico) parent.getItemAtPosition(position); // This is your
																											// selected
																											// item
				doMudarTab();
			} else {
				TabMasterHistoricoView.negHistorico = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies the same selection rule as doSelecionarPedido, but opens the action dialog instead
	 * of switching tab.
	 */
	private void showActions(AdapterView<?> parent, int position) {
		try {
			if (position > -1) {
				TabMasterHistoricoView.negHistorico = (NegHistorico) parent.getItemAtPosition(position); // This is your
																											// selected
																											// item
				choseAction();
			} else {
				TabMasterHistoricoView.negHistorico = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void choseAction() {
		try {
			AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			alerta.setTitle("Aviso");
			// The dialog cannot be dismissed by back or by an outside touch; the user must press
			// clone or PDF.
			alerta.setCancelable(false);
			alerta.setIcon(R.drawable.iconlogo);
			alerta.setMessage("Escolha a ação para o pedido.");
			alerta.setPositiveButton("Clonar Pedido", (dialog, id) -> {
				clonarPedido();
			});
			alerta.setNegativeButton("Gerar PDF", (dialog, which) -> {
				doGeneratePdf();
			});

			alerta.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the selected order along with the current attendance, client and system parameters.
	 * The outcome arrives in taskProcessoFinalizado.
	 */
	private void clonarPedido() {
		TaskClonarPedido taskClonarPedido = new TaskClonarPedido(this, TabMasterHistoricoView.negHistorico,
				getNegAtendimento(), getNegCliente(), getNegParametroSistema());

		taskClonarPedido.delegate = this;
		taskClonarPedido.execute();
	}

	/**
	 * No null check here: the dialog is reached only after showActions has set negHistorico. The
	 * client is looked up by route and by the order's client id.
	 */
	private void doGeneratePdf() {

		List<NegGrade> lista = perHistorico.getListaDeItens(TabMasterHistoricoView.negHistorico);
		PerBuscaCliente perCli = new PerBuscaCliente(this);

		NegCliente negCliente = perCli.getClienteBusca(getNegRota(), TabMasterHistoricoView.negHistorico.getIdCliente());

		ViewPrintAdapter viewPrintAdapter = new ViewPrintAdapter(negCliente, TabMasterHistoricoView.negHistorico, lista);

		viewPrintAdapter.savePdfHistorico(this);
	}

	private void doMudarTab() {
		TabMasterHistoricoView.mudarTab();
	}

	private void doIniciarView() {

		super.setTitle(this.getNegCliente().getId() + " - " + this.getNegCliente().getNome());
		getListaDePedidos();
		registerForContextMenu(lsvPedidos);
	}

	private void getListaDePedidos() {
		PerHistorico perHistorico = new PerHistorico(this);
		// Both the client and the currently selected order are passed to the query.
		List<NegHistorico> lista = perHistorico.getListaDePedidos(getNegCliente(), TabMasterHistoricoView.negHistorico);
		if (srvFuncoes.isListaPreenchida(lista)) {
			AdapterViewHistorico adapter = new AdapterViewHistorico(this, lista);
			lsvPedidos.setAdapter(adapter);
		} else
			lsvPedidos.setAdapter(null);
	}

	protected void onResume() {
		doIniciarView();
		super.onResume();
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

		// Only a result of 1 with a non-empty idPedidoGerado shows the confirmation; any other
		// result produces no message. OK opens ResumoPedidoView and finishes this screen.
		if (resultado == 1 && !idPedidoGerado.isEmpty()) {
			AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			alerta.setTitle("Clonagem de Pedido");
			alerta.setCancelable(false);
			alerta.setIcon(R.drawable.iconlogo);
			alerta.setMessage("Pedido gerado com sucesso id: " + idPedidoGerado);

			alerta.setPositiveButton("OK", (dialog, id) -> {
				Intent it = new Intent(this, ResumoPedidoView.class);
				startActivity(it);
				finish();
			});

			alerta.show();
		}
	}
}
