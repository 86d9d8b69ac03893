/*
 * Shows the NegAcerto records of the route from getNegRota, one date at a time. doIniciarView
 * creates the PerAcerto and fills the date spinner. Each selected date loads its NegAcerto list
 * into the ListView, and tapping a row hands that NegAcerto to the static
 * TabMasterResumoAcertoView.mudarTab. The back button does nothing.
 */
package br.com.zallaza.sfvandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.classe.AdapterViewResumoDeAcertoCliente;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;

import java.util.List;

public class ResumoAcertoClienteView extends CommonView{
	
	Spinner spnDataAcerto = null;
	ListView lsvAcerto = null;
	
	PerAcerto perAcerto = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabresumoacertocliente);
		
		spnDataAcerto = (Spinner) findViewById(R.id.spnDataAcertoResumo);
		lsvAcerto = (ListView) findViewById(R.id.lsvAcertoResumo);
		
		spnDataAcerto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				doSelecionarRegistro(adapter, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		lsvAcerto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				doMudarTab(adapter, position);
			}
		}); 
		
		doIniciarView();
	}
	
	private void doIniciarView(){
		perAcerto = new PerAcerto(ResumoAcertoClienteView.this);
		getDataDosAcertos();
	}
	
	private void doMudarTab(AdapterView<?> adapter, int position) {
		// Rows hold NegAcerto objects from the adapter built in getResumoDeAcerto, and the cast
		// relies on that.
		if (position > -1) {
			TabMasterResumoAcertoView.mudarTab((NegAcerto)adapter.getItemAtPosition(position));
		}
	}

	private void doSelecionarRegistro(AdapterView<?> adapter, int position) {
		if(position>-1){
			getResumoDeAcerto((String)adapter.getItemAtPosition(position));
		}
	}
	
	private void getDataDosAcertos(){
		List<String> lista = perAcerto.getListaDeDatasDosAcertos(getNegRota());
		// With no dates the spinner gets no adapter, so no selection fires and the list is never
		// filled.
		if (lista!=null && lista.size()>0){
			SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(ResumoAcertoClienteView.this, lista, true);
			spnDataAcerto.setAdapter(adapter);			}else{
			spnDataAcerto.setAdapter(null); 
		}
	}
	
	private void getResumoDeAcerto(String dataAcerto){
		
		String dataSelecionada = "";
		
		// A null date is sent as an empty string, so the query always receives a value.
		if (dataAcerto==null){
			dataSelecionada = "";
		}else{
			dataSelecionada = dataAcerto;
		}
		
		List<NegAcerto> lista = perAcerto.getAcertoPorDataECliente(getNegRota(), dataSelecionada);
		// A null or empty result removes the previous date's rows.
		if (lista!=null && lista.size()>0){
			AdapterViewResumoDeAcertoCliente adapter = new AdapterViewResumoDeAcertoCliente(ResumoAcertoClienteView.this, lista);
			lsvAcerto.setAdapter(adapter);
		}else{
			lsvAcerto.setAdapter(null);
		}
	}

	/**
	 * The body is empty and does not call super, so the back button does not close this screen.
	 */
	@Override
	public void onBackPressed(){    
}
}
