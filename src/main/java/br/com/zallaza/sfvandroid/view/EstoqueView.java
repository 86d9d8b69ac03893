/*
 * Lets the user browse and search the stock of products. At setup it may first download stock SQL
 * from the web service and run it locally. It then fills the filter spinner and loads the product
 * list. The spinner listener sets tipoBusca, and the Buscar button reloads the list using
 * tipoBusca together with the text in edFiltro.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.classe.AdapterViewEstoque;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.persistencia.PerManutencao;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.ArrayList;
import java.util.List;

public class EstoqueView extends CommonView {

	ListView lsvEstoque = null;
	PerManutencao perManutencao = null;
	/**
	 * Holds "DESCRICAO" or "_id" and is passed to getBuscaNegProduto as the search type; it stays
	 * "" until the spinner reports a selection.
	 */
	String tipoBusca = "";
	Spinner spTipoFiltro = null;
	EditText edFiltro = null;
	Button btnBuscar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Carrega conteudo para a view.
		setContentView(R.layout.layestoque);
		
        //Instancia os objetos.
		lsvEstoque = (ListView) findViewById(R.id.lsvEstoque);
		spTipoFiltro = (Spinner) findViewById(R.id.spTipoFiltro);
		edFiltro = (EditText) findViewById(R.id.edFiltro);
		btnBuscar = (Button) findViewById(R.id.btnBuscar);

		spTipoFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view, int location, long index) {
				
				doSelecionarTipoDeBusca(adapter, location);
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		btnBuscar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				getListaDeProdutos();
			}
		});
		
		//Monta a view.
		doIniciarView();
	}

	private void doSelecionarTipoDeBusca(AdapterView<?> adapter, int location) {
		
		// A position of -1 means there is no valid item, so the current search type is kept.
		if (location > -1) {
			
			// Clears the filter text so words typed for one search type are not applied to the
			// other.
			edFiltro.setText("");

			// Matching is done on the displayed label, so these strings must stay identical to the
			// ones added in getListaDeTiposDeBusca.
			if (adapter.getItemAtPosition(location)
					.toString().equals("Descrição")) {

				tipoBusca = "DESCRICAO";
			}

			if (adapter.getItemAtPosition(location)
					.toString().equals("Codigo")) {

				tipoBusca = "_id";
			}
		}
		
	}
	
	private void doIniciarView() {
		
		// Must be created before getListaDeProdutos; otherwise the query fails and the list is
		// simply cleared.
		perManutencao = new PerManutencao(this);
		doConsultaEstoque();
		getListaDeTiposDeBusca();
		getListaDeProdutos();
	}
	
	private void doConsultaEstoque() {
		
		if (getNegParametroSistema().isValidaEstoque()) {
			
			try {
				
				String result = srvWebService.getEstoque(getNegRota().getNegEmpresa().getCnpj());
				
				// Responses of 10 characters or fewer are ignored and nothing is executed.
				if (result.length() > 10) {
					
					// Each piece between semicolons is run as its own SQL statement, so "A;B" runs
					// two statements. The first exception stops the remaining statements without
					// any message.
					String[] comandos =  result.split(";");
					PerPadrao perPadrao = new PerPadrao(this);
					
					for (int i = 0; i < comandos.length; i++) {
						
						perPadrao.doExecutarSqlPadrao(comandos[i].toString());
					}
				}
				
			} catch (Exception e) {

			}
		}		
	}

	public void getListaDeTiposDeBusca() {

		List<String> lista = new ArrayList<String>();
		lista.add("Descrição");
		lista.add("Codigo");
		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
		
		spTipoFiltro.setAdapter(adapter);
	}
	
	private void getListaDeProdutos() {

		try {

			List<NegProduto> lista = perManutencao.getBuscaNegProduto(getNegRota(), 
					getNegParametroSistema().isUtilizaProntaEntrega(),
					getNegRota().getOrdenaProdutosPorCodigo(), 
					getNegParametroSistema().getERPDeOrigem(), 
					tipoBusca, 
					edFiltro.getText().toString());

			if (srvFuncoes.isListaPreenchida(lista)) {

				AdapterViewEstoque adapter = new AdapterViewEstoque(this, lista, getNegParametroSistema().isUtilizaProntaEntrega());
				lsvEstoque.setAdapter(adapter);
				
			} else {
				
				// An empty result, or a failed query in the catch below, leaves the list with no
				// adapter, so it shows no rows.
				lsvEstoque.setAdapter(null);
			}

		} catch (Exception e) {

			lsvEstoque.setAdapter(null);
		}
	}

		
	@Override
	public void onBackPressed() {

		// super finishes this activity; the main menu is then started explicitly.
		super.onBackPressed();
		startActivity(new Intent(this, MenuPrincipalView.class));
		finish();		
	}

}
