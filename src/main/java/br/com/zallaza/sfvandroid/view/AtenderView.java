/*
 * Shows a route's clients for a chosen visit day. onCreate binds the views and listeners, then
 * doIniciarView fills the day spinner and selects either today or, when the checkbox pinned a day,
 * the last chosen position. Each selection stores the day with setDiaDeVisita, reloads the client
 * list and updates a "listed/total" counter. The static posicao and fixar belong to the class, not
 * the instance, so a recreated AtenderView restores a pinned day. When a system-parameter flag is
 * set, a window focus change reloads the list once and clears the flag.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AtendimentoCliente;
import br.com.zallaza.sfvandroid.classe.DiaDeVisita;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class AtenderView extends AtendimentoCliente {	
		
	/**
	 * Last selected spinner position. setDiaVisitaHoje reselects it when fixar is true.
	 */
	private static int posicao;
	/**
	 * Mirrors the checkbox. When true, the next setDiaVisitaHoje re-checks cbFixar and selects
	 * posicao instead of today.
	 */
	private static boolean fixar = false; 
	CheckBox cbFixar;
	Spinner spnDiaVisita;
	TextView lblDiaVis;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layatender);		
    
		spnDiaVisita = (Spinner) findViewById(R.id.spnDiaVisita);
		// lsvClientes and txtMenu come from AtendimentoCliente. They are bound here, before
		// doIniciarView runs at the end of onCreate.
		lsvClientes = (ListView) findViewById(R.id.listview);					
		lblDiaVis = (TextView) findViewById(R.id.lblDiaVis);	
		cbFixar = (CheckBox) findViewById(R.id.cbFixar);
		txtMenu = (TextView) findViewById(R.id.txtMenu);	        	
	    
        spnDiaVisita.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {	        		
        		// Every selection of a day reloads that day's clients.
        		doSelecionarDiaDeVisita(adapter, position);
            }
        	@Override
        	public void onNothingSelected(AdapterView<?> adapter) {}
        });
        
        cbFixar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					fixar = true;
				}else{
					fixar = false;
				}						
			}
		});			
			     	        
        // Runs after both listeners are attached, so the day chosen during setup reaches
        // doSelecionarDiaDeVisita.
        doIniciarView();
	}	
	
	/**
	 * A negative position clears the day without reloading. Any exception stops the step and
	 * leaves the screen as it was.
	 */
	private void doSelecionarDiaDeVisita(AdapterView<?> adapter, int position){
    	try{
    		if(position > -1){    			
    			DiaDeVisita diaDeVisita = (DiaDeVisita)spnDiaVisita.getItemAtPosition(position);
    			// The position is recorded before the null check, so a pinned choice is remembered
    			// even when the item is null.
    			posicao = position; 
    			
    			if(diaDeVisita != null){    			
    				setDiaDeVisita(diaDeVisita);    				
    				doAtualizarListView();
    			}
    		}else{
    			setDiaDeVisita(null);    			
    		}
    	}catch(Exception e){
    		e.getMessage();
    	}
    }
    
    /**
     * The list is rebuilt first, so getTotalClientes counts the new adapter.
     */
    private void doAtualizarListView(){
		getListaDeClientes(this, getNegRota(), getDiaDeVisita(), getTipoLista());
		getTotalClientes();
	}
    
    /**
     * Order matters: parent setup first, then the day spinner (whose selection loads the first
     * list), then the current client is reset and list listeners are attached.
     */
    private void doIniciarView(){    	
    	try{
    		
    		doIniciarViewPai();
    		getListaDiaVisita();
    		setNegCliente(null);
    		setListViewListener();

    		setTitle("Atendimento");		    		
    		activityBack = 0;
    		
    	}catch(Exception e){
    		e.getMessage();
    	}    	    	    	
	}
    
    /**
     * Picks the spinner index to select. Without fixar, a day whose id is 3 selects index 2,
     * because ids are used as one-based positions.
     */
    private void setDiaVisitaHoje(){
    	try{    	
    		int idDiaHoje;
    		
    		if(fixar){
    			// Re-checking keeps the checkbox in step with the static fixar after the activity
    			// is recreated.
    			cbFixar.setChecked(true);
    			idDiaHoje = posicao;
    		}else{	    		
	    		//Obtem dia de hoje e posiciona o Spinner
	    		DiaDeVisita diaDeVisitaHoje = srvFuncoes.getDiaVisitaHoje();
	    		idDiaHoje = diaDeVisitaHoje.getId();
	    		idDiaHoje -= 1;
    		}
    		
    		srvFuncoes.setSpinnerSelection(spnDiaVisita, idDiaHoje);
    	}catch(Exception e){}
    }
    
    private void getListaDiaVisita(){
    	try{
    		// The day list offered depends on the system parameter's isReserva flag.
    		SpinnerAdapterPadrao<DiaDeVisita> adapter = new SpinnerAdapterPadrao<DiaDeVisita>(this, srvFuncoes.getListaDeDiasDeVisita(getNegParametroSistema().isReserva()), false);
    		spnDiaVisita.setAdapter(adapter);
    		// The selection happens only after the adapter is set, because the index refers to its
    		// items.
    		setDiaVisitaHoje();    		
    	}catch(Exception e){
    		e.getMessage();
    	}
    }
    
    /**
     * Fills the label as "listed/total". For example, 12 clients listed for the day out of 40 on
     * the route gives "12/40". With no adapter the first number stays 0.
     */
    private void getTotalClientes(){
    	int totalGeral;
    	int totalDiaVisita = 0;
    	try{    				
    		totalGeral = perAtender.getTotalClientesRota(getNegRota());
    		if(lsvClientes.getAdapter() != null)
    			totalDiaVisita = lsvClientes.getAdapter().getCount();    				    			    		  		    		
    		
    		lblDiaVis.setText(totalDiaVisita +"/"+ totalGeral);
    	}catch(Exception e){
    		e.getMessage();
    	}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	if(getNegParametroSistema().isAtualizarListaDeClientes()){
    		doAtualizarListView();
    		// Clearing the flag after the reload stops later focus changes from reloading again.
    		getNegParametroSistema().setAtualizarListaDeClientes(false);
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
    
    @Override    
    public void onBackPressed() {    	 
		// Back opens MenuPrincipalView and finishes this screen instead of returning to the
		// previous one.
		Intent intent = new Intent(this, MenuPrincipalView.class); 
		startActivity(intent);		
		finish();			
	} 
}
