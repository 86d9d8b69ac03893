/*
 * Searches the route's clients by a column chosen in a spinner and shows the matches through the
 * list handling inherited from AtendimentoCliente. The last search text and spinner index live in
 * static fields, so when the screen reopens doVerificaBuscaAnt restores the spinner, the column
 * and the text, then reruns the search. The labels in setOpcoesDeBusca, the label checks in
 * doSelecionarTipoDeBusca and the indices in doVerificaBuscaAnt must stay in the same order.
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
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AtendimentoCliente;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class BuscaClienteView extends AtendimentoCliente {
	
	Button btnBuscar;
	EditText edtBuscar;
	String tipoBusca = FANTASIA;
	Spinner spnTipoBusca;

	/**
	 * Static, so these outlive the activity instance; tipoBuscaAnt is the spinner index 0 to 5 in
	 * the order of setOpcoesDeBusca.
	 */
	public static int tipoBuscaAnt = 0;
	public static String valorBuscaAnt = "";
	
//	Constantes disponiveis atualmente para busca
	public static final String ID = "_id";
	public static final String DESCRICAO = "DESCRICAO";
	public static final String FANTASIA = "FANTASIA";
	public static final String CODIGO_ORIGIAL = "CODIGO_ORIGIAL";
	public static final String MUNICIPIO = "MUNICIPIO";
	public static final String CNPJ = "CNPJ";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laybuscacliente);
		
        lsvClientes = (ListView) findViewById(R.id.lvResultadoBusca);
		spnTipoBusca = (Spinner) findViewById(R.id.cbTipoBusca);
		edtBuscar = (EditText) findViewById(R.id.txtBuscar);
		btnBuscar = (Button) findViewById(R.id.btnBuscar);
		txtMenu = (TextView) findViewById(R.id.txtMenu);

		btnBuscar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBuscarRegistro();
			}
		});
		
		spnTipoBusca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long selected) {
				doSelecionarTipoDeBusca(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		
		doIniciarView();
	}

	private void doBuscarRegistro() {
		// valida se o conteudo da busca é não vazio
		if(edtBuscar.getText().length() > 0) {
			// The text is saved before searching so a later visit can repeat the search.
			valorBuscaAnt = edtBuscar.getText().toString();
			getListaDeClientes(this, getNegRota(), edtBuscar.getText().toString(), tipoBusca);
		}
	}
	
	private void doSelecionarTipoDeBusca(int position) {
		if(position > -1) {

			// Matches on the visible label text, so renaming a label in setOpcoesDeBusca without
			// changing it here leaves the previous column in place.
			if(spnTipoBusca.getSelectedItem().toString().equals("Fantasia")) {
				tipoBusca = FANTASIA;
				tipoBuscaAnt = 0;
			}
			if(spnTipoBusca.getSelectedItem().toString().equals("Razão Social")) {
				tipoBusca = DESCRICAO;
				tipoBuscaAnt = 1;
			}
			if(spnTipoBusca.getSelectedItem().toString().equals("Código")) {     
				tipoBusca = ID;
				tipoBuscaAnt = 2;
			}
			if(spnTipoBusca.getSelectedItem().toString().equals("Código Original")) {     
				tipoBusca = CODIGO_ORIGIAL;
				tipoBuscaAnt = 3;
			}
			if(spnTipoBusca.getSelectedItem().toString().equals("Municipio")) {     
				tipoBusca = MUNICIPIO;
				tipoBuscaAnt = 4;
			}
			if(spnTipoBusca.getSelectedItem().toString().equals("CNPJ")) {     
				tipoBusca = CNPJ;
				tipoBuscaAnt = 5;
			}
		}
	}
	
	private void doIniciarView() {
		doIniciarViewPai();
		setNegCliente(null);
		setListViewListener();
		// Options are filled before doVerificaBuscaAnt so the saved index has an item to select.
		setOpcoesDeBusca();
		setTitle("Busca Cliente");
        activityBack = 1;
		setOcultarMenuListar(true);
		setOcultarMenuBuscar(true);
        doVerificaBuscaAnt();
	}

	private void doVerificaBuscaAnt() {
		if(!valorBuscaAnt.equals("")){
			srvFuncoes.setSpinnerSelection(spnTipoBusca, tipoBuscaAnt );
			// tipoBusca is set here directly so the search fired below uses the restored column;
			// an index outside 0 to 5 keeps the current column.
			switch (tipoBuscaAnt){
				case 0: tipoBusca = FANTASIA;
					break;
				case 1: tipoBusca = DESCRICAO;
					break;
				case 2: tipoBusca = ID;
					break;
				case 3: tipoBusca = CODIGO_ORIGIAL;
					break;
				case 4: tipoBusca = MUNICIPIO;
					break;
				case 5: tipoBusca = CNPJ;
					break;
			}
			edtBuscar.setText(valorBuscaAnt );
			doBuscarRegistro();
		}
	}

	public void setOpcoesDeBusca() {
		List<String> lista = new ArrayList<>();
		lista.add("Fantasia");
		lista.add("Razão Social");
		lista.add("Código");
		lista.add("Código Original");
		lista.add("Municipio");
		lista.add("CNPJ");
		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista,false);
		spnTipoBusca.setAdapter(adapter);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The flag is cleared after one rerun so later focus changes, gained or lost, do not
		// repeat the search; the rerun still does nothing if the search text is empty.
		if(getNegParametroSistema().isAtualizarListaDeClientes()) {
			doBuscarRegistro();
			getNegParametroSistema().setAtualizarListaDeClientes(false);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens AtenderView and finishes this screen.
		Intent intent = new Intent(this, AtenderView.class);
		startActivity(intent);
		finish();		
	}
	
	
}
