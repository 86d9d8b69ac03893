/*
 * Lists the route's pre-registered clients, highlights the tapped one and stores it through
 * setNegPreCadastro. The user then continues to TabMasterPreCadastroView from either the options
 * menu or a popup opened by tapping txtMenu. Both menus build the same two items and their
 * handlers apply the same logic: "Selecionar" goes on only when a record is held, and "Voltar"
 * clears the record first.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.ListViewAdapterPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.persistencia.PerPreCadastro;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class BuscaPreCadastroView extends CommonView implements PopupMenu.OnMenuItemClickListener {
	
	ListView lsvPreCadastro;
	TextView txtMenu = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layprecadastrobusca);
		
		lsvPreCadastro = (ListView) findViewById(R.id.lsvClientesNovos);
        txtMenu = (TextView) findViewById(R.id.txtMenu);
		
		lsvPreCadastro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {
				getPreCadastroSelecionado(adapter, position);
			}
		});

		txtMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}
		});



		doIniciarView();
	}
	
	private void doIniciarView() {
		setTitle("Busca de Pré-Cadastro");
		// Clears any record held from an earlier visit, so "Selecionar" needs a fresh tap on this
		// screen.
		setNegPreCadastro(null);
		getListaDePreCadastro();
	}
	
	private void getPreCadastroSelecionado(AdapterView<?> adapter, int position) {
		if(position > -1) {
			// Any position above -1 stores that row's record before the row colors are redrawn; a
			// negative position drops the held record instead.
			setNegPreCadastro((NegPreCadastro) adapter.getItemAtPosition(position));
			srvFuncoes.doLimparSelecao(this, adapter);
			srvFuncoes.doSelecionarLinha(this, adapter, position);
		}
		else {
			setNegPreCadastro(null);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "Selecionar").setIcon(android.R.drawable.ic_input_get);
		menu.add(1, 1, 1, "Voltar").setIcon(android.R.drawable.ic_media_rew);
		return true;
	}

	public void showPopUp(View v) {
		PopupMenu menu = new PopupMenu(this, v);

		menu.setOnMenuItemClickListener(this);
		menu.getMenu().clear();

		// Item ids 0 and 1 are the cases handled in onMenuItemClick and onOptionsItemSelected.
		menu.getMenu().add(0, 0, 0, "Selecionar").setIcon(android.R.drawable.ic_input_get);
		menu.getMenu().add(1, 1, 1, "Voltar").setIcon(android.R.drawable.ic_media_rew);
		menu.show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Without a held record the screen stays open and only shows a message.
			if(getNegPreCadastro()!= null) {
				Intent intent = new Intent(this, TabMasterPreCadastroView.class);
				startActivity(intent);	
				finish();
			}
			else {
				srvFuncoes.mensagem(this, "Selecione um cliente!!");
			}
			break;
		case 1:
			setNegPreCadastro(null);
			Intent intent = new Intent(this, TabMasterPreCadastroView.class);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if(getNegPreCadastro()!= null) {
				Intent intent = new Intent(this, TabMasterPreCadastroView.class);
				startActivity(intent);
				finish();
			}
			else {
				srvFuncoes.mensagem(this, "Selecione um cliente!!");
			}
			break;
		case 1:
			// "Voltar" opens the same tab screen as "Selecionar"; the only difference is that the
			// record is cleared first.
			setNegPreCadastro(null);
			Intent intent = new Intent(this, TabMasterPreCadastroView.class);
			startActivity(intent);
			finish();
			break;
		}
		return false;
	}

	private void getListaDePreCadastro() {
		PerPreCadastro perPreCadastro = new PerPreCadastro(this);
		List<NegPreCadastro> lista = perPreCadastro.getListaClientesBusca(getNegRota());

		// An empty or null list removes the adapter so no rows remain from before.
		if(lista != null && lista.size() > 0) {
			ListViewAdapterPreCadastro  adapter = new ListViewAdapterPreCadastro(this, lista);
			lsvPreCadastro .setAdapter(adapter);
		}
		else {
			lsvPreCadastro.setAdapter(null);
		}	
	}

	/**
	 * Left empty, so the back key keeps the user on this screen and only the menu items navigate
	 * away.
	 */
	@Override
	public void onBackPressed() {

	}
}
