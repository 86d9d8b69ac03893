/*
 * Lists the route's messages as expandable groups and blocks the back button until each group has
 * been opened. Its lists, route and context are static, so setNegRota must be called before this
 * screen starts. If no route has been set, the process exits.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import br.com.zallaza.sfvandroid.classe.AdapterExpandbleLV;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class MensagemView extends ExpandableListActivity {

	ExpandableListView elvMensagem;
	/**
	 * Holds the distinct group positions the user has expanded. They are compared by count with
	 * listaNodePai.
	 */
	public static List<Integer> listaMensagensLidas = new ArrayList<Integer>();
	public static List<String> listaNodePai = new ArrayList<String>();
	public static List<String> listaNodeFilho = new ArrayList<String>();
	static Context context = null;
	static NegRota negRota = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		elvMensagem = (ExpandableListView) findViewById(R.id.elvMensagens);
		doIniciarView();

	}

	public static void setNegRota(NegRota negRotaNovo, Context contextNovo) {
		negRota = negRotaNovo;
		context = contextNovo;
	}

	private void doIniciarView() {
		doValidaInstanciaDeRota();
		doPrepararComponente();
		this.setTitle("Mensagem");
	}

	private void doPrepararComponente() {
		try {
			doReset();
			PerInicial perInicial = new PerInicial(this);
			if (negRota != null) {
				// Both lists are replaced by the persistence results. doReset cleared the old ones
				// first, so read marks from an earlier visit are not kept.
				listaNodePai = perInicial.getConteudoNodePai(negRota);

				listaNodeFilho = perInicial.getConteudoNodeFilho(negRota);

				ExpandableListAdapter mAdapter = new AdapterExpandbleLV(this, listaNodePai, listaNodeFilho);

				// Set the adapter to the activity's list view
				this.setListAdapter(mAdapter);

				// The adapter's onGroupExpanded is called for each group index, from 0 to count
				// minus one.
				int count = mAdapter.getGroupCount();
				for (int i = 0; i < count; i++)
					mAdapter.onGroupExpanded(i);
			}
		} catch (Exception e) {

		}
	}

	private void doReset() {
		try {
			this.setListAdapter(null);
			listaNodePai .clear();
			listaNodeFilho .clear();
			listaMensagensLidas .clear();
		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		if (!verificarSeMensagensLidas()) {
			srvFuncoes.mensagem(this, "Atenção", "Existem mensagens não lidas!!", "OK");
		} else {
			Intent mensagemActivity = new Intent(this, MenuPrincipalView.class);
			startActivity(mensagemActivity);
			finish();
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Each position is added once, so expanding the same group again does not raise the count.
		if (listaMensagensLidas != null && !listaMensagensLidas.contains(groupPosition)) {
			listaMensagensLidas.add(groupPosition);
		}
		super.onGroupExpand(groupPosition);
	}

	private Boolean verificarSeMensagensLidas() {
		boolean res = true;
		try {
			if (listaMensagensLidas != null) {
				// For example, with 3 groups and only positions 0 and 2 opened, 2 is less than 3,
				// so reading is incomplete; with no groups, any count passes.
				if (listaMensagensLidas.size() < listaNodePai.size()) {
					res = false;
				}
			}
		} catch (Exception e) {
		}
		return res;
	}

	// ***********************
	// VALIDAÇÕES DE FORMULÁRIO
	private void doValidaInstanciaDeRota() {
		try {
			if (negRota == null) {
				// This ends the whole process, not just this screen, when no route was provided.
				System.exit(0);
			}
		} catch (Exception e) {
		}
	}
	// FIM - VALIDAÇÕES DE FORMULÁRIO
	// ***********************

}
