/*
 * Shows a "flexivel" history for the current route, fetched from a web service and optionally
 * filtered by a channel chosen in a spinner. onCreate binds the list and spinner, then
 * doCarregaCanal fills `lista` with locally stored channels or a single "Geral" entry, depending
 * on a system parameter. Picking a spinner item, or choosing the "Buscar Histórico" menu entry,
 * calls doCarregaHistorico. That method checks connectivity, calls the web service, parses the
 * JSON "Table1" array into NegHistoricoFlexivel items and binds them to the list. Back navigation
 * unconditionally opens MenuResumosView and finishes this screen.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.classe.AdapterViewHsFlexivel;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoFlexivel;
import br.com.zallaza.sfvandroid.persistencia.PerPreCadastro;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoFlexivelView extends CommonView {
	
	/**
	 * Item id of the single options-menu entry, matched in onMenuItemSelected.
	 */
	private static final int GET_HISTORICO = 0;
	ListView lsvHistoricoFlexivel;
	Spinner cbCanal;
	/**
	 * Channel choices backing the spinner. The selection listener checks it against null so that
	 * history is only loaded once channels exist.
	 */
	List<NegGenerica> lista = null;
	/**
	 * Index into lista of the selected channel, read only when history is filtered by channel.
	 */
	int posicao = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_historico_flexivel);
		lsvHistoricoFlexivel = (ListView) findViewById(R.id.lsvHistoricoFlexivel);
		cbCanal = (Spinner) findViewById(R.id.cbCanal);
		// A selection both records the index and starts a web-service load at once, so changing
		// channel refreshes the list without the menu.
		cbCanal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected) {
				if (lista != null) {
					posicao = position;
					doCarregaHistorico();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		// lista is assigned inside this call before the spinner adapter is set, so any selection
		// callback from that adapter finds a non-null list.
		doCarregaCanal();
	}


	/**
	 * With per-channel filtering, PerPreCadastro supplies the channel records for the route.
	 * Otherwise a synthetic entry with id 1 named "Geral" is built, so the spinner has exactly one
	 * choice.
	 */
	private void doCarregaCanal() {
		if (getNegParametroSistema().isFlexivelPorCanal()) {
			PerPreCadastro perPreCadastro = new PerPreCadastro(this);
			lista = perPreCadastro.getListaDeGenericas(getNegRota(), "6");
		} else {
			NegGenerica ge = new NegGenerica();
			ge.setId(1);
			ge.setNome("Geral");
			lista = new ArrayList<NegGenerica>();
			lista.add(ge);
		}
		
		// A null or empty lookup leaves the spinner without an adapter, and the menu action then
		// declines to load history.
		if (lista != null && lista.size() > 0) {
			SpinnerAdapterPadrao<NegGenerica> adapter = new SpinnerAdapterPadrao<NegGenerica>(this, lista, false);
			this.cbCanal.setAdapter(adapter);
		} else {
			this.cbCanal.setAdapter(null);
		}
		
	}
	

	/**
	 * Does nothing when there is no connection. In channel mode the channel id is taken from
	 * lista.get(posicao), so posicao must be a valid index into lista.
	 */
	private void doCarregaHistorico() {
		if (srvFuncoes.verificaConexao(this)) {
			String response = "";
			srvWebService webservice = new srvWebService();
			
			if (getNegParametroSistema().isFlexivelPorCanal()) {
				response = webservice.getHistoricoFlexivelCanal(getNegRota(), this.lista.get(this.posicao).getId() + "");
			} else {
				response = webservice.getHistoricoFlexivel(getNegRota());
			}

			try {
				// An empty response, an empty Table1, a first row with no CODIGO, or a
				// JSONException all end the same way: the list is cleared and the "Nenhum registro
				// localizado!" message is shown.
				if (!response.equals("")) {
					JSONObject jSONObject = new JSONObject(response);
					JSONArray jSONArray = jSONObject.getJSONArray("Table1");

					if (jSONArray.length() > 0) {
						// Only the first row's CODIGO decides whether the result counts as data.
						// Later rows without CODIGO still become items, with an empty code.
						if (!jSONArray.getJSONObject(0).isNull("CODIGO")) {
							List<NegHistoricoFlexivel> listaHistorico = new ArrayList<NegHistoricoFlexivel>();

							for (int i = 0; i < jSONArray.length(); i++) {
								NegHistoricoFlexivel item = new NegHistoricoFlexivel();
								// isNull is true for both absent and JSON-null keys, so each such
								// field is stored as an empty string instead of null.
								if (!jSONArray.getJSONObject(i).isNull("CODIGO")) {
									item.setCodigo(jSONArray.getJSONObject(i).getString("CODIGO"));
								} else {
									item.setCodigo("");
								}
								if (!jSONArray.getJSONObject(i).isNull("EMPRESA")) {
									item.setEmpresa(jSONArray.getJSONObject(i).getString("EMPRESA"));
								} else {
									item.setEmpresa("");
								}
								if (!jSONArray.getJSONObject(i).isNull("ROTA")) {
									item.setRota(jSONArray.getJSONObject(i).getString("ROTA"));
								} else {
									item.setRota("");
								}
								if (!jSONArray.getJSONObject(i).isNull("DATA_PDA")) {
									item.setDataRota(jSONArray.getJSONObject(i).getString("DATA_PDA"));
								} else {
									item.setDataRota("");
								}
								if (!jSONArray.getJSONObject(i).isNull("VALOR")) {
									item.setValor(jSONArray.getJSONObject(i).getString("VALOR"));
								} else {
									item.setValor("");
								}
								if (!jSONArray.getJSONObject(i).isNull("OPERACAO")) {
									item.setOperacao(jSONArray.getJSONObject(i).getString("OPERACAO"));
								} else {
									item.setOperacao("");
								}
								if (!jSONArray.getJSONObject(i).isNull("VALOR_ATUAL")) {
									item.setValorAtual(jSONArray.getJSONObject(i).getString("VALOR_ATUAL"));
								} else {
									item.setValorAtual("");
								}
								if (!jSONArray.getJSONObject(i).isNull("CLIENTE_USUARIO")) {
									item.setCliente(jSONArray.getJSONObject(i).getString("CLIENTE_USUARIO"));
								} else {
									item.setCliente("");
								}
								
								listaHistorico.add(item);
							}
							
							// A fresh adapter replaces whatever the previous load displayed.
							AdapterViewHsFlexivel adapter = new AdapterViewHsFlexivel(this, listaHistorico);
							lsvHistoricoFlexivel.setAdapter(adapter);
						} else {
							lsvHistoricoFlexivel.setAdapter(null);
							srvFuncoes.mensagem(this, "Nenhum registro localizado!");
						}
					} else {
						lsvHistoricoFlexivel.setAdapter(null);
						srvFuncoes.mensagem(this, "Nenhum registro localizado!");
					}
				} else {
					lsvHistoricoFlexivel.setAdapter(null);
					srvFuncoes.mensagem(this, "Nenhum registro localizado!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lsvHistoricoFlexivel.setAdapter(null);
				srvFuncoes.mensagem(this, "Nenhum registro localizado!");
			}
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, GET_HISTORICO, Menu.FIRST + 0, "Buscar Histórico").setIcon(R.drawable.mnudetalhar);

		return true;
	}


	public boolean onMenuItemSelected(int i, MenuItem menuitem) {
		switch (menuitem.getItemId()) {

		case GET_HISTORICO:

			// When channels exist, the reload reuses the last selected posicao.
			if (lista != null && lista.size() > 0) {
				doCarregaHistorico();
			}
			break;
		}

		return true;
	}
	
	
	@Override
	public void onBackPressed() {

		// Back always leads to MenuResumosView rather than to whichever screen started this one.
		Intent it = new Intent(this, MenuResumosView.class);
		startActivity(it);
		finish();
	}

}
