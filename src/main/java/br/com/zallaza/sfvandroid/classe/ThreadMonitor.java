/*
 * Runs one background AsyncTask chosen by an action code and, once it has finished, refreshes a
 * ListView or RecyclerView with its results. Each constructor fills only the fields its kind of
 * action needs. start() queues a timer poll on a Handler, launches the task and then starts the
 * Thread. Every 20 ms the poll checks whether the task has finished. When it has, goUpdate picks
 * the refresh routine for the same action code and the task reference is cleared.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;

import java.util.List;

public class ThreadMonitor extends Thread {

	public static final int TASK_DANFE_LISTA_XML = 1;
	public static final int TASK_DANFE_BUSCA_PEDIDO = 2;
	public static final int TASK_DANFE_EMITE_NFE = 3;

	public static final int TASK_CALCULA_LISTA_VENDA_SAP = 5;
	public static final int TASK_CALCULA_LISTA_TABELA_PRECO_SAP = 6;
	public static final int TASK_DANFE_CONSULTA_NFE = 7;
	public static final int TASK_SINCRONIA = 8;
	public static final int TASK_DANFE_REEMITE_NFE = 9;
	public static final int TASK_NFCE_LISTA_XML = 10;
	public static final int TASK_NFCE = 11;

	/**
	 * Only used as the what value of the message that start hands to the handler; handleMessage
	 * ignores it and just schedules the first poll.
	 */
	private final int GO = 2;
	/**
	 * Poll interval in milliseconds for postDelayed; a task that runs for one second is checked
	 * about 50 times.
	 */
	private final int DELAY = 20;

	/**
	 * Selects both the AsyncTask that doIniciarTask builds and the refresh that goUpdate runs; the
	 * default -1 matches no case.
	 */
	private int tipoTask = -1;
	private int acaoSincronia = -1;

	private AsyncTask<Void, Integer, Void> task = null;
	private Message mensagem = new Message();

	private ListView listView = null;
	private RecyclerView recyclerView = null;

	private NegDocumentoFiscal negPedidoDanfe = null;
	private NegOperacao negOperacao = null;
	private NegTabelaDePreco negTabelaDePreco = null;

	private List<NegPedidoItem> listaNegPedidoItem = null;

	private NegSincronia negSincronia = null;
	private NegRota negRota = null;

	private Context context = null;
	private AdapterClickCreate adapterClickCreate;
	private String token = "";

	/**
	 * Stays 2 unless the document constructor overrides it; passed to the emission and query
	 * tasks.
	 */
	private int modoEmissao = 2;

	/**
	 * Written by each poll: true once the task has been seen FINISHED, false while it is still
	 * pending or running.
	 */
	public boolean isFinalizado = false;

	public ThreadMonitor(Context conetext, ListView listView, int acao, String token) {
		this.context = conetext;
		this.listView = listView;
		this.tipoTask = acao;
		this.token = token;
	}

	public ThreadMonitor(Context conetext, NegDocumentoFiscal pedido, ListView listView, int acao,
			int tipoXml) {
		this.context = conetext;
		this.tipoTask = acao;
		this.listView = listView;
		this.negPedidoDanfe = pedido;
		this.modoEmissao = tipoXml;
	}

	public ThreadMonitor(Context context, NegOperacao negOperacao, NegTabelaDePreco negTabelaDePreco,
			ListView listView, List<NegPedidoItem> listaDeItens, int acao) {
		this.context = context;
		this.tipoTask = acao;

		this.listaNegPedidoItem = listaDeItens;
		this.negOperacao = negOperacao;
		this.negTabelaDePreco = negTabelaDePreco;
		this.listView = listView;
	}

	/**
	 * TASK_CALCULA_LISTA_VENDA_SAP needs this constructor, because its refresh writes to
	 * recyclerView and calls adapterClickCreate, which the ListView constructors leave null.
	 */
	public ThreadMonitor(Context context, NegOperacao negOperacao, NegTabelaDePreco negTabelaDePreco,
			RecyclerView recyclerView, List<NegPedidoItem> listaDeItens, int acao,
			AdapterClickCreate adapterClickCreate) {
		this.context = context;
		this.tipoTask = acao;

		this.listaNegPedidoItem = listaDeItens;
		this.negOperacao = negOperacao;
		this.negTabelaDePreco = negTabelaDePreco;
		this.recyclerView = recyclerView;
		this.adapterClickCreate = adapterClickCreate;
	}

	public ThreadMonitor(Context context, NegRota negRota, NegSincronia negSincronia,
			ListView listView, int acaoSincronia, int acao) {
		this.context = context;
		this.tipoTask = acao;
		this.listView = listView;
		this.negRota = negRota;
		this.negSincronia = negSincronia;
		this.acaoSincronia = acaoSincronia;
	}

	/**
	 * A PENDING task has been built but not executed, so only a RUNNING task blocks a new one.
	 */
	private boolean isTaskReady() {
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED
				|| task.getStatus() == AsyncTask.Status.PENDING;

	}

	private void doIniciarTask() {
		if (isTaskReady()) {
			// Each case builds a new task from the fields its constructor set. Emission,
			// reemission and NFC-e all use TaskDocumentoFiscalEmiteNfe, the NFC-e case with an
			// extra true argument. Both SAP cases build the same calculation task with the
			// ListView.
			switch (this.tipoTask) {
			case TASK_DANFE_LISTA_XML:
				task = new TaskDocumentoFiscalListaXml(context, token);
				break;
			case TASK_DANFE_BUSCA_PEDIDO:
				task = new TaskDocumentoFiscalBuscaPedidoGeo(context, this.negPedidoDanfe);
				break;
			case TASK_DANFE_EMITE_NFE:
				task = new TaskDocumentoFiscalEmiteNfe(context, this.negPedidoDanfe, modoEmissao);
				break;
			case TASK_CALCULA_LISTA_VENDA_SAP:
				task = new TaskCalculaListaDeItensSap(context, this.negOperacao, this.negTabelaDePreco,
						this.listaNegPedidoItem, this.listView);
				break;
			case TASK_CALCULA_LISTA_TABELA_PRECO_SAP:
				task = new TaskCalculaListaDeItensSap(context, this.negOperacao, this.negTabelaDePreco,
						this.listaNegPedidoItem, this.listView);
				break;
			case TASK_DANFE_CONSULTA_NFE:
				task = new TaskDocumentoFiscalConsulta(context, this.negPedidoDanfe, modoEmissao);
				break;
			case TASK_SINCRONIA:
				task = new TaskSincronia(context, this.negRota, this.negSincronia, this.listView,
						this.acaoSincronia);
				break;
			case TASK_DANFE_REEMITE_NFE:
				// Chamando o mesmo método da TASK_DANFE_EMITE_NFE
				task = new TaskDocumentoFiscalEmiteNfe(context, this.negPedidoDanfe, modoEmissao);
				break;
			case TASK_NFCE_LISTA_XML:
				task = new TaskDocumentoFiscalListaXml(context, token);
				break;
			case TASK_NFCE:
				task = new TaskDocumentoFiscalEmiteNfe(context, this.negPedidoDanfe, true, modoEmissao);
				break;
			}

			task.execute();
		}
	}

	@Override
	public synchronized void start() {

		// handleMessage is called directly on the caller's thread, so the first poll is queued
		// before the task is built. Because it runs at least 20 ms later, it already sees the new
		// task.
		mensagem.what = GO;
		handler.handleMessage(mensagem);
		doIniciarTask();
		super.start();

	}

	/**
	 * Returns isFinalizado, which is true only after a poll has seen the task finish.
	 */
	public boolean isRunning() {

		return isFinalizado;
	}

	private void goUpdate() {

		// TASK_NFCE has no case here, so finishing that task refreshes no list.
		switch (this.tipoTask) {
		case TASK_DANFE_LISTA_XML:
			doAtualizarListViewNfe();
			break;
		case TASK_DANFE_BUSCA_PEDIDO:
			doAtualizaListViewConsultaPedidoNfe();
			break;
		case TASK_DANFE_EMITE_NFE:
			doAtualizaListViewConsultaPedidoNfe();
			break;
		case TASK_CALCULA_LISTA_VENDA_SAP:
			doAtualizarListViewBuscaDeProdutosSap();
			break;
		case TASK_CALCULA_LISTA_TABELA_PRECO_SAP:
			doAtualizarListViewTabelaDePrecoSap();
			break;
		case TASK_DANFE_CONSULTA_NFE:
			doAtualizaListViewConsultaPedidoNfe();
			break;
		case TASK_SINCRONIA:
			doAtualizaListViewSincronia();
			break;
		case TASK_DANFE_REEMITE_NFE:
			doAtualizaListViewConsultaPedidoNfe();
			break;
		case TASK_NFCE_LISTA_XML:
			doAtualizarListViewNfe();
			break;
		}

	}

	/*
	 * SINCRONIA
	 */
	private void doAtualizaListViewSincronia() {
		try {
			PerSincronia perSincronia = new PerSincronia(this.context);
			List<NegSincronia> lista = perSincronia.getListaSincronia(this.negRota);

			if (lista != null && lista.size() > 0) {
				AdapterViewSincronia adapter = new AdapterViewSincronia(this.context, lista);
				listView.setAdapter(adapter);
			} else {
				listView.setAdapter(null);
			}
		} catch (Exception ex) {
		}
	}

	/*
	 * CONSULTA DE PEDIDOS NFE
	 */
	public static boolean isContingencia = false;

	/**
	 * Requires negPedidoDanfe with a client. The static flag, shared by every instance, chooses
	 * between contingency orders for the client's route and orders for the client and document
	 * type.
	 */
	private void doAtualizaListViewConsultaPedidoNfe() {
		PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(this.context);
		List<NegDocumentoFiscal> lista;

		if (isContingencia) {
			lista = perPedidoDanfe
					.getListaDePedidosContingencia(this.negPedidoDanfe.getNegCliente().getNegRota());
		} else {
			lista = perPedidoDanfe.getListaDePedidosDanfe(this.negPedidoDanfe.getNegCliente(),
					this.negPedidoDanfe.getTipoDocumentoFiscal());
		}

		// A null or empty result removes the adapter, clearing the list.
		if (lista != null && lista.size() > 0) {
			AdapterViewPedidosDocumentoFiscal adapter = new AdapterViewPedidosDocumentoFiscal(
					this.context, lista);
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(null);
		}
	}

	private void doAtualizarListViewTabelaDePrecoSap() {
		// The cast reads the finished task's results, so this must run before doFinalizar nulls
		// task. An empty result keeps the previous adapter.
		List<NegPedidoItem> lista = ((TaskCalculaListaDeItensSap) task).lista;
		if (lista != null && lista.size() > 0) {
			AdapterViewTabelaDePreco adapterViewTabelaDePreco = new AdapterViewTabelaDePreco(
					this.context, lista);
			listView.setAdapter(adapterViewTabelaDePreco);

		}
	}

	/*
	 * LISTA DE ITENS SAP
	 */
	private void doAtualizarListViewBuscaDeProdutosSap() {
		List<NegPedidoItem> lista = ((TaskCalculaListaDeItensSap) task).lista;
		if (lista != null && lista.size() > 0) {
			PedidoItemAdapter adapterSap = new PedidoItemAdapter(this.context, lista, false);
			recyclerView.setAdapter(adapterSap);
			// Click handling is attached through the callback only after the new adapter is in
			// place.
			adapterClickCreate.setAdapterClick();
		}
	}

	/*
	 * LISTA DE DANFE
	 */
	private void doAtualizarListViewNfe() {
		List<NegDocumentoFiscal> lista = ((TaskDocumentoFiscalListaXml) task).lista;
		if (lista != null && lista.size() > 0) {
			AdapterViewDocumentoFiscal adapterViewDanfe = new AdapterViewDocumentoFiscal(this.context,
					lista);
			listView.setAdapter(adapterViewDanfe);
		}
	}

	/*
	 * TIMER
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// A null task counts as unfinished, so the poll keeps rescheduling itself.
			if (task != null && task.getStatus() == AsyncTask.Status.FINISHED) {
				isFinalizado = true;
			} else {
				isFinalizado = false;
			}

			doFinalizar();
		}
	};

	private void doFinalizar() {
		try {
			if (isFinalizado) {
				goUpdate();
				// Cleared only after goUpdate, because the refresh methods read lista from the
				// task. Nothing reposts the runnable after this, so polling stops; an exception in
				// goUpdate also stops it, with task left set.
				task = null;
			} else {
				// Still pending or running: check again in 20 ms.
				handler.postDelayed(runnable, DELAY);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * polls and list updates run there, not on this Thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				handler.postDelayed(runnable, DELAY);
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	};

}
