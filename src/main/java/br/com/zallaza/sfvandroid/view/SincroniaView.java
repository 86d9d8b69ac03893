/*
 * Lists the pending synchronization records of the current route and hands synchronization actions
 * to a background ThreadMonitor. Records come from PerSincronia for the route supplied by
 * MasterView's getNegRota. A long press stores the pressed record, which the next thread receives.
 * The popup, the options menu and the context menu all turn menu ids into action codes for
 * doThread, and while a ThreadMonitor is alive further requests are dropped. Back always opens
 * MenuPrincipalView.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterViewSincronia;
import br.com.zallaza.sfvandroid.classe.DialogSenhaDescargaManual;
import br.com.zallaza.sfvandroid.classe.ThreadMonitor;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;

import java.util.List;

public class SincroniaView extends MasterView implements PopupMenu.OnMenuItemClickListener {

	ListView lsvSincronia = null;
	PerSincronia perSincronia = null;

	/**
	 * Set by a long press and possibly null; whatever it holds when doThread runs is passed to
	 * ThreadMonitor.
	 */
	NegSincronia negSincroniaSelecionado = null;
	ThreadMonitor threadMonitor = null;

	TextView txtMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.laysincronia);

		lsvSincronia = (ListView) findViewById(R.id.lvPedidosPendentes);

		txtMenu = (TextView) findViewById(R.id.txtMenu);
		txtMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SincroniaView.this.showPopUp(v);
			}
		});

		// The record is stored before the context menu opens, so "Marcar como pendente" acts on
		// the row that was pressed.
		lsvSincronia.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			   public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
				   SincroniaView.this.doSelecionarRegistro(av, pos);
			       return false; // false Para continuar o processo do click
			   }
			       
		});
		
		doIniciarView();	
	}

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MenuPrincipalView.class));
        finish();
    }

    //*******************************************************************************************//
	//* Recuperar o objeto a ser sincronizado
	//********************************************************************************************//
	private void doSelecionarRegistro(AdapterView<?> av, int position){
		// A negative position, such as -1, clears the selection instead of reading an item.
		if(position > -1){
			negSincroniaSelecionado = (NegSincronia) av.getItemAtPosition(position);
		} else {
			negSincroniaSelecionado = null;
		}
	}

	//*******************************************************************************************//
	//* Instanciar a lista sincronia
	//********************************************************************************************//
	private void getListaSincronia() {
		try {
			// A null or empty result detaches the adapter so no earlier rows stay visible; if the
			// query throws, the previous adapter is kept.
			List<NegSincronia> lista = perSincronia.getListaSincronia(getNegRota());
			if (lista != null && lista.size() > 0) {
				AdapterViewSincronia adapter = new AdapterViewSincronia(this, lista);
				lsvSincronia.setAdapter(adapter);
			} else {
				lsvSincronia.setAdapter(null);
			}
		} catch (Exception e) {
		}
	}

	//*******************************************************************************************//
	//* Iniciar a view
	//********************************************************************************************//
	private void doIniciarView() {
		setTitle("Sincronia");

		perSincronia = new PerSincronia(this);
		// Registering the list makes a long press open onCreateContextMenu; it needs lsvSincronia,
		// found in onCreate before this runs.
		SincroniaView.this.registerForContextMenu(lsvSincronia);
		getListaSincronia();
	}

	//*******************************************************************************************//
	//* Evento gerado pelo item de menu selecionado
	//********************************************************************************************//
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The context menu offers only id 2, which onMenuItemSelected turns into action code 1.
		try {
			// Contexto do click longo da Mensagem
			menu.add(ContextMenu.NONE, 2, 1, "Marcar como pendente");

		} catch (Exception e) {
		}
	}

	/**
	 * The popup offers ids 1, 3 and 4; id 2 exists only in the context menu.
	 */
	public void showPopUp(View v) {
    	PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(this);

		popup.getMenu().clear();
		popup.getMenu().add(ContextMenu.NONE, 1, 1, "Forçar envio");
		popup.getMenu().add(ContextMenu.NONE, 3, ContextMenu.NONE, "Descarga Manual").setIcon(R.drawable.mnudescarga);
		popup.getMenu().add(ContextMenu.NONE, 4, ContextMenu.NONE, "Validar Descargas").setIcon(R.drawable.mnuvalidar);

		popup.show();
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		// Menu ids and action codes differ for the first two: id 1 sends code 2, id 2 sends code
		// 1, and ids 3 and 4 send their own numbers.
		switch (item.getItemId()) {
			case 1:
				//Força Envio de todas as transações
				doThread(2);
				break;
			case 2:
				//Marcar como Pendente e enviar novamente
				doThread(1);
				break;
			case 3:
				//Descarga Manual
				if (getNegParametroSistema().getSenhaDescargaManual().equals("")) {
					doThread(3);
				} else {
					new DialogSenhaDescargaManual(this, this, getNegParametroSistema().getSenhaDescargaManual(), getNegRota(), lsvSincronia).show();
				}
				break;
			case 4:
				// Busca os pendnetes para valida-los
				doThread(4);
				break;
		}

		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu carries only ids 3 and 4, handled by onMenuItemSelected.
		menu.add(ContextMenu.NONE, 3, ContextMenu.NONE, "Descarga Manual").setIcon(R.drawable.mnudescarga);
		menu.add(ContextMenu.NONE, 4, ContextMenu.NONE, "Validar Descargas").setIcon(R.drawable.mnuvalidar);
		return true;
	}

	/**
	 * Also receives context menu selections; since super is not called and true is returned,
	 * onContextItemSelected is never reached.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				//Força Envio de todas as transações
				doThread(2);
				break;
			case 2:
				//Marcar como Pendente e enviar novamente
				doThread(1);
				break;
			case 3:
				//Descarga Manual
				if (getNegParametroSistema().getSenhaDescargaManual().equals("")) {
					doThread(3);
				} else {
					new DialogSenhaDescargaManual(this, this, getNegParametroSistema().getSenhaDescargaManual(), getNegRota(), lsvSincronia).show();
				}
				break;
			case 4:
				// Busca os pendnetes para valida-los
				doThread(4);
				break;
		}

		return true;
	}

	//*******************************************************************************************//
	//* Criar a thread
	//********************************************************************************************//
	private void doThread(final int acaoSincronia){
		try {
			// A new thread starts only when none exists or the previous one has TERMINATED;
			// tapping twice while one runs starts just one.
			if(threadMonitor == null || (threadMonitor != null && threadMonitor.getState() == Thread.State.TERMINATED)){
				threadMonitor = null;
				threadMonitor = new ThreadMonitor(this, getNegRota(), negSincroniaSelecionado, lsvSincronia, acaoSincronia, 8);
				threadMonitor.start();
			}

		} catch (Exception e) {
		}
	}

	//*******************************************************************************************//
	//* Metodo chamado pelo sistema Ao Restaurar a Atividade - Utilizada aqui para set Flag
	//********************************************************************************************//
	@Override
	protected void onResume() {
		// Drops the reference to a finished thread early; doThread makes the same check before
		// starting another.
		if (threadMonitor != null && threadMonitor.getState() == Thread.State.TERMINATED) {
			threadMonitor = null;
		}

		super.onResume();
	}
}
