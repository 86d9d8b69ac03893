/*
 * Edits the commercial section of the pre-registration record returned by getNegPreCadastro() on
 * an Android screen. Each onResume rebuilds every spinner adapter and then copies the record's
 * stored values into the widgets. Spinner and checkbox listeners write each change back to the
 * record straight away, while the free-text fields are copied back only in onPause. Adapters have
 * to exist before any selection is restored, because the restore steps read adapter positions and
 * items. When reservation applies, the operation list is filtered by the route's supply-condition
 * rule.
 */
package br.com.zallaza.sfvandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPreCadastro;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PreCadastroComercialView extends CommonView{
	
	/**
	 * Spinners and fields are bound once in onCreate; the record, not these widgets, holds the
	 * values across pauses.
	 */
	Spinner spnRamoDeAtividade = null;
	Spinner spnFormaDePagamento = null;
	Spinner spnFrequenciaDeVisita = null;
	Spinner spnPeriodoDeAtendimento = null;
	Spinner spnOperacaoPadrao = null;
	Spinner spnCobraDescarga = null;
	
	EditText edtRefComercial1 = null;
	EditText edtRefComercial2 = null;
	EditText edtSequenciaDeVisita = null;
	EditText edtReferenciaBancaria1 = null;
	EditText edtReferenciaBancaria2 = null;
	EditText edtCondicaoDeVencimento = null;
	EditText edtValorDescarga = null;
	EditText edtDescDescarga = null;
	
	CheckBox ckbDiaVisitaSegunda = null;
	CheckBox ckbDiaVisitaTerca = null;
	CheckBox ckbDiaVisitaQuarta = null;
	CheckBox ckbDiaVisitaQuinta = null;
	CheckBox ckbDiaVisitaSexta = null;
	CheckBox ckbDiaVisitaSabado = null;
	/**
	 * Created lazily by getPerPedidoCapa and then reused for the life of the activity.
	 */
	PerPedidoCapa perPedidoCapa = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabpccom);
		spnRamoDeAtividade = (Spinner)findViewById(R.id.cbRamoAtividade);
		spnFormaDePagamento = (Spinner)findViewById(R.id.cbFormaPgto);
		spnFrequenciaDeVisita = (Spinner)findViewById(R.id.cbFrequencia);
		spnPeriodoDeAtendimento = (Spinner)findViewById(R.id.cbPeriodo);
		spnOperacaoPadrao = (Spinner)findViewById(R.id.cbOperacao);
		spnCobraDescarga = (Spinner)findViewById(R.id.cbCobDescarga);
		
		edtCondicaoDeVencimento = (EditText)findViewById(R.id.txtCondVencimento);
		edtSequenciaDeVisita = (EditText)findViewById(R.id.txtSequencia);
		edtRefComercial1 = (EditText)findViewById(R.id.txtRefComercial1);
		edtRefComercial2 = (EditText)findViewById(R.id.txtRefComercial2);
		edtReferenciaBancaria1 = (EditText)findViewById(R.id.txtRefBancaria1);
		edtReferenciaBancaria2 = (EditText)findViewById(R.id.txtRefBancaria2);
		edtValorDescarga = (EditText)findViewById(R.id.txtValDescarga);
		edtDescDescarga = (EditText)findViewById(R.id.txtDescDescarga);
		
		ckbDiaVisitaSegunda = (CheckBox)findViewById(R.id.ckbDVSeg);
		ckbDiaVisitaTerca = (CheckBox)findViewById(R.id.ckbDVTer);
		ckbDiaVisitaQuarta = (CheckBox)findViewById(R.id.ckbDVQua);
		ckbDiaVisitaQuinta = (CheckBox)findViewById(R.id.ckbDVQui);
		ckbDiaVisitaSexta = (CheckBox)findViewById(R.id.ckbDVSex);
		ckbDiaVisitaSabado = (CheckBox)findViewById(R.id.ckbDVSab);
		
		// Each day checkbox adds or removes its three-letter code in the record's visit-day
		// string, so the string mirrors the six boxes without needing a save step.
		ckbDiaVisitaSegunda.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					addDiaDeVisita("Seg");
				}else{
					removeDiaDeVisita("Seg");
				}
			}
		});
		
		ckbDiaVisitaTerca.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					addDiaDeVisita("Ter");
				}else{
					removeDiaDeVisita("Ter");
				}
			}
		});
		
		ckbDiaVisitaQuarta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					addDiaDeVisita("Qua");
				}else{
					removeDiaDeVisita("Qua");
				}
			}
		});
		
		ckbDiaVisitaQuinta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					addDiaDeVisita("Qui");
				}else{
					removeDiaDeVisita("Qui");
				}
			}
		});
		
		ckbDiaVisitaSexta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					addDiaDeVisita("Sex");
				}else{
					removeDiaDeVisita("Sex");
				}
			}
		});
		
		ckbDiaVisitaSabado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					addDiaDeVisita("Sab");
				}else{
					removeDiaDeVisita("Sab");
				}
			}
		});
		
		// Stores the label text itself, which setFormaDePagamento later compares with "A Vista" to
		// restore the position.
		spnFormaDePagamento.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				getNegPreCadastro().setFormaDePagamento(adapter.getItemAtPosition(position).toString());	
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
		// Stores the label text, which setPeriodo maps back to positions 0, 1 or 2.
		spnPeriodoDeAtendimento.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				getNegPreCadastro().setPeriodo(adapter.getItemAtPosition(position).toString());	
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
		spnOperacaoPadrao.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Stores the chosen operation's id, which doSelecionarOperacaoPadrao looks up
				// again through getPosicaoSpinnerByIdOperacao.
				if (position > -1){
					NegOperacao negOperacao = (NegOperacao)adapter.getItemAtPosition(position);
					getNegPreCadastro().setOperacao(negOperacao.getId());	
				}else{
					getNegPreCadastro().setOperacao(null);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
		
		// Stores the label text, which setFrequencia matches against the four labels from
		// getListaDeFrequenciaDeVisita.
		spnFrequenciaDeVisita.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				getNegPreCadastro().setFrequencia(adapter.getItemAtPosition(position).toString());	
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
		spnRamoDeAtividade.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				if (position > -1){
					// Position 0 is stored as id 0 without reading the item. The scan in
					// setRamoDeAtividade skips null items and matches the rest by id.
					if (position == 0){
						getNegPreCadastro().setRamoDeAtividade(0);
					}else{
						NegGenerica negGenerica = (NegGenerica)adapter.getItemAtPosition(position);
						getNegPreCadastro().setRamoDeAtividade(negGenerica.getId());	
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
		// Passes the position through setCobraDescarga, which converts it to the stored "S" or "N"
		// flag.
		spnCobraDescarga.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				if (position > -1){
					setCobraDescarga(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
	}
	
	private void setCobraDescarga(int position) {
		// The positions follow the list built in getListaCobraDescarga: 0 is "Sim" and stored as
		// "S", 1 is "Não" and stored as "N". Any other position leaves the stored flag unchanged.
		if (position == 0){
			getNegPreCadastro().setCobraDescarga("S");
		}else if (position == 1){
			getNegPreCadastro().setCobraDescarga("N");
		}
	}

	/**
	 * Unlike the other fixed-list spinners, this adapter also sets the standard dropdown item
	 * layout.
	 */
	private void getListaCobraDescarga() {
		List<String> lista = new ArrayList<String>();
		lista.add("Sim");
		lista.add("Não");
		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this,lista, false);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCobraDescarga.setAdapter(adapter);
	}

	private void setPosicaoCobraDescarga() {
		// The reverse of setCobraDescarga. "S" selects "Sim", and any other value, for example
		// "N", selects "Não".
		if (getNegPreCadastro().getCobraDescarga().equals("S")){
			spnCobraDescarga.setSelection(0, true);
		}else{
			spnCobraDescarga.setSelection(1, true);
		}
	}

	/**
	 * Codes are joined with no separator, so checking Seg and then Qua gives "SegQua". The
	 * contains test keeps a code from appearing twice when a box is set again during restore.
	 */
	private void addDiaDeVisita(String diaDeVisita){
		if (getNegPreCadastro().getDiaDeVisita().contains(diaDeVisita)) return;
		getNegPreCadastro().setDiaDeVisita(getNegPreCadastro().getDiaDeVisita() + diaDeVisita);
	}
	
	private void removeDiaDeVisita(String diaDeVisita){
		// Removes every occurrence of the code. For example, "SegQua" with "Seg" removed becomes
		// "Qua".
		getNegPreCadastro().setDiaDeVisita(getNegPreCadastro().getDiaDeVisita().replace(diaDeVisita, ""));
	}
	
	/**
	 * Overridden with an empty body and no call to super, so the back key does nothing on this
	 * screen.
	 */
	@Override
    public void onBackPressed() {
        
    }
	
	@Override
	protected void onPause() {
		// Text is upper-cased before storing, except the unloading value. The visit sequence is
		// converted to an int through srvFuncoes.converterStringToInt instead of being stored as
		// text.
		if ( getNegPreCadastro()!= null){
			getNegPreCadastro().setCondicaoVencimento(edtCondicaoDeVencimento.getText().toString().toUpperCase());
			getNegPreCadastro().setReferenciaComercial1(edtRefComercial1.getText().toString().toUpperCase());
			getNegPreCadastro().setReferenciaComercial2(edtRefComercial2.getText().toString().toUpperCase());
			getNegPreCadastro().setReferenciaBancaria1(edtReferenciaBancaria1.getText().toString().toUpperCase());
			getNegPreCadastro().setReferenciaBancaria2(edtReferenciaBancaria2.getText().toString().toUpperCase());
			getNegPreCadastro().setSequencia(srvFuncoes.converterStringToInt(edtSequenciaDeVisita.getText().toString()));
			getNegPreCadastro().setValorDescarga(edtValorDescarga.getText().toString());
			getNegPreCadastro().setDescDescarga(edtDescDescarga.getText().toString().toUpperCase());
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume, so the widgets are refilled from the record every time the
		// screen comes back.
		getInformacoes();
		super.onResume();
	}
	
	private void getInformacoes(){
		
		// The adapters are rebuilt first because the selection steps below use the positions and
		// items of these lists.
		getListaDeFormaDePagamento();
		getListaDeFrequenciaDeVisita();
		getListaDePeriodoDeAtendimento();
		getListaDeRamoAtvidade();
		getListaOperacao();
		getListaCobraDescarga();
		
		// Any exception here abandons every later step. For example, a null stored value skips
		// the remaining selections, including the default operation.
		try{
			if (getNegPreCadastro()!= null){
				edtRefComercial1.setText(getNegPreCadastro().getReferenciaComercial1());
				edtRefComercial2.setText(getNegPreCadastro().getReferenciaComercial2());
				// Sequence is held as an object and turned into text here. If it is null, the
				// exception jumps straight to the catch below.
				edtSequenciaDeVisita.setText(getNegPreCadastro().getSequencia().toString());
				edtReferenciaBancaria1.setText(getNegPreCadastro().getReferenciaBancaria1());
				edtReferenciaBancaria2.setText(getNegPreCadastro().getReferenciaBancaria2());
				edtCondicaoDeVencimento.setText(getNegPreCadastro().getCondicaoVencimento());
				edtValorDescarga.setText(getNegPreCadastro().getValorDescarga());
				edtDescDescarga.setText(getNegPreCadastro().getDescDescarga());
				
				// The default operation is selected last, after its adapter was rebuilt by
				// getListaOperacao above.
				setDiaDeVisita();
				setFormaDePagamento();
				setFrequencia();
				setPeriodo();
				setRamoDeAtividade();
				setPosicaoCobraDescarga();
				doSelecionarOperacaoPadrao();
			}
		}catch (Exception e) {
			e.getMessage();
		}
		
	}
	
	private void getListaOperacao(){
		
		try{
			// Loads every operation for the route. Filtering happens only when there is a client,
			// the system parameter enables reservation and the client's reservation flag is "S".
			List<NegOperacao> lista = getPerPedidoCapa().getListaTodasOperacoes(this, getNegRota());
			if (getNegCliente() != null && getNegParametroSistema().isReserva() && getNegCliente().getReserva().equals("S")){
				lista = getListaDeOperacoesValidadas(lista);
			}
			
			// An empty or null list clears the adapter, and getPosicaoSpinnerByIdOperacao then
			// falls back to position 0. An exception is swallowed and leaves the previous adapter
			// in place.
			if(lista != null && lista.size() > 0){
				SpinnerAdapterPadrao<NegOperacao> adapter = new SpinnerAdapterPadrao<NegOperacao>(this,lista, false);
				spnOperacaoPadrao.setAdapter(adapter);
			}else{
				spnOperacaoPadrao.setAdapter(null);
			}
		}catch(Exception e){
			
		}		
	}
	
	private List<NegOperacao> getListaDeOperacoesValidadas(List<NegOperacao> lista) {
		// Walks the operations in order and keeps those allowed by the route's supply-condition
		// rule. Each rule has two forms: one for defaulting clients, who mostly get only
		// operations with zero days, and one for other clients, where the days are compared with
		// the client's credit days. If an exception occurs, the list built up to that point is
		// returned.
		List<NegOperacao> listaDeOperacoesValidadas = new ArrayList<NegOperacao>();
		try{
			NegOperacao negOperacao = null;
			List<String> listaOper = null;
			for (int i=0; i < lista.size(); i++){
				negOperacao = lista.get(i);
				
				// Side effect on the order header: the first operation with a maximum order value
				// above zero turns range validation per operation on. This loop only ever sets it
				// to true.
				if (negOperacao.getValorMaximoPedido() > 0 && !getNegPedidoCapa().isValidaFaixaPorOperacao()){
					getNegPedidoCapa().setValidaFaixaPorOperacao(true);
				}
				
				// Under rule 13 the client's allowed billing-code list is fetched again on every
				// pass of the loop, before the non-contributor check.
				if (getNegRota().getRegraCondicaoDeFornecimento() == 13){
					listaOper = getPerPedidoCapa().getListaOperacoesCliente(getNegCliente());
				}
				
				// Only operations whose non-contributor flag differs from the client's are evaluated
				if (getNegCliente().getNaoContribuinte().equals(negOperacao.getNaoContribuinte())){
					
					continue;
				}
				
				// Defaulting clients allowed to order only get operations without credit days
				if (getNegCliente().getNegRota().getColetaInadimplente().equals("A") && getNegCliente().getSituacao().equals("I") || 
						(getNegParamRisco() != null && getNegCliente().getNegRota().getColetaInadimplente().equals("R") && 
						getNegParamRisco().getColetaInad().equals("A") && getNegCliente().getSituacao().equals("I"))){
					// Defaulting branch. Example for rule 9: an operation with 0 days is kept,
					// while one with 28 days is dropped whatever the client's credit days are.
					switch (getNegRota().getRegraCondicaoDeFornecimento()) {
					
						case 1:
								// Operation types 2 and 3 are kept whatever their billing code or
								// days.
								if ((negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0)
									|| negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 2:
								if (negOperacao.getDias() == 0 || negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 3:
								if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
									
						case 4:
							    if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 5:
							    // Rules 5 to 7 accept any billing code up to the client's own. For
							    // example, a client code of 3 admits operations with codes 1, 2
							    // and 3, each only with 0 days.
							    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 6:
							    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 7:
							    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0){
									listaDeOperacoesValidadas.add(negOperacao);
								}
							break;
							
						case 8:
								if (negOperacao.getDias() == 0){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 9:
								if (negOperacao.getDias() == 0){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 10:
								// Billing code 1 is admitted next to the client's own, but it
								// still needs 0 days.
								if ((negOperacao.getChequeFaturamento() == 1 || negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()) && negOperacao.getDias() == 0){
									listaDeOperacoesValidadas.add(negOperacao);
								} 
							break;
							
						case 11:
								// Here billing code 1 is kept without any day check. Only the
								// client's own code needs 0 days.
								if ((negOperacao.getChequeFaturamento() == 1 || (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0))){
									listaDeOperacoesValidadas.add(negOperacao);
								} 
							break;
							
						case 12:
							if (isOperacaoSap(negOperacao)){
									listaDeOperacoesValidadas.add(negOperacao);
								}
							break;
							
						case 13:
								// Billing code 15 is always kept. Other codes must match an entry
								// of listaOper, and each matching entry adds the operation once
								// more.
								if (negOperacao.getChequeFaturamento() == 15){
									listaDeOperacoesValidadas.add(negOperacao);
								}else{
									if (listaOper != null && listaOper.size() > 0){
										for (int j =0; j< listaOper.size(); j++){
											if (negOperacao.getChequeFaturamento() == srvFuncoes.converterStringToInt(listaOper.get(j)))
												if(negOperacao.getDias() <= getNegCliente().getDiasDeCredito())
													listaDeOperacoesValidadas.add(negOperacao);
										}
									}
								}
							break;
							
						default:
							// A rule number outside 1 to 13 keeps every operation that reached
							// this point.
							listaDeOperacoesValidadas.add(negOperacao);
							break;
					}
				}else{
					// Regular branch. Example for rule 9: with client credit days of 30, an
					// operation with 28 days is kept and one with 45 days is dropped.
					switch (getNegRota().getRegraCondicaoDeFornecimento()) {
					
						case 1:
								// Rule 1 requires the same billing code and exactly the client's
								// credit days. Operation types 2 and 3 are kept regardless.
								if ((negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() 
										&& negOperacao.getDias() == getNegCliente().getDiasDeCredito()) 
										|| negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 2:
								// Rule 2 applies no condition here, so every evaluated operation
								// is kept.
								listaDeOperacoesValidadas.add(negOperacao);
							break;
							
						case 3:
								if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
									
						case 4:
							    if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 5:
							    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 6:
							    // Rule 6 limits only the billing code. Days are not checked.
							    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento()){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 7:
							    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()){
									listaDeOperacoesValidadas.add(negOperacao);
								}
							break;
							
						case 8:
								// Rule 8 requires the days to equal the client's credit days
								// exactly, while rule 9 below also accepts fewer days.
								if (negOperacao.getDias() == getNegCliente().getDiasDeCredito()){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 9:
								if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()){
									listaDeOperacoesValidadas.add(negOperacao);
								}  
							break;
							
						case 10:
								if ((negOperacao.getChequeFaturamento() == 1 || negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()) && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()){
									listaDeOperacoesValidadas.add(negOperacao);
								} 
							break;
							
						case 11:
								if ((negOperacao.getChequeFaturamento() == 1 || (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == getNegCliente().getDiasDeCredito()))){
									listaDeOperacoesValidadas.add(negOperacao);
								} 
							break;
							
						case 12:
								if (isOperacaoSap(negOperacao)){
									listaDeOperacoesValidadas.add(negOperacao);
								}
							break;
							
						case 13:
								// Same handling as rule 13 in the defaulting branch: code 15 is
								// always kept, and other codes need a match in listaOper and days
								// within the client's credit days.
								if (negOperacao.getChequeFaturamento() == 15){
									listaDeOperacoesValidadas.add(negOperacao);
								}else{
									if (listaOper != null && listaOper.size() > 0){
										for (int j =0; j< listaOper.size(); j++){
											if (negOperacao.getChequeFaturamento() == srvFuncoes.converterStringToInt(listaOper.get(j)))
												if(negOperacao.getDias() <= getNegCliente().getDiasDeCredito())
													listaDeOperacoesValidadas.add(negOperacao);
										}
									}
								}
							break;
							
						default:
							listaDeOperacoesValidadas.add(negOperacao);
							break;
					}
				}
				
			}
			
		}catch(Exception e){
			
		}
		
		// Never null, but it may be empty, and getListaOperacao then clears the spinner.
		return listaDeOperacoesValidadas;
	}
	
	// Checks whether the operation is compatible with the client's SAP default operation
	private boolean isOperacaoSap(NegOperacao negOperacao) {
		// The first family that matches decides. Example: a client default "D10" and operation
		// "D05" with 20 days against 30 credit days returns true; with 40 days it returns false
		// without reaching the last test. Note that "A0" is matched anywhere in the id, while "D"
		// and "H" must be prefixes.
		boolean retorno = false;
		if (getNegCliente().getIdOperacaoPadraoSap().startsWith("D")  && negOperacao.getId().startsWith("D")){
			if(negOperacao.getDias() <= getNegCliente().getDiasDeCredito()){
				retorno = true;
			}
		}else if (getNegCliente().getIdOperacaoPadraoSap().contains("A0") && negOperacao.getId().contains("A0")){
			if(negOperacao.getDias() <= getNegCliente().getDiasDeCredito()){
				retorno = true;
			}
		}else if (getNegCliente().getIdOperacaoPadraoSap().startsWith("H")  && negOperacao.getId().startsWith("H")){
			if(negOperacao.getDias() <= getNegCliente().getDiasDeCredito()){
				retorno = true;
			}
		}else if ((negOperacao.getChequeFaturamento() == 1 && negOperacao.getDias() == 1) 
				||  negOperacao.getId().equals(getNegCliente().getIdOperacaoPadraoSap())){
			retorno = true;
		}
		return retorno;
	}
	
	private void doSelecionarOperacaoPadrao(){
		// With no stored operation the spinner keeps whatever it selected. An id that is not found
		// resolves to position 0.
		if (getNegPreCadastro().getOperacao() != null){
			srvFuncoes.setSpinnerSelection(spnOperacaoPadrao, getPosicaoSpinnerByIdOperacao(getNegPreCadastro().getOperacao()));
		}
	}
	
	private int getPosicaoSpinnerByIdOperacao(String idOperacao){
		int posicao = 0;
		try{
			// Returns 0 when there is no adapter, no items, no match, or an exception while
			// casting items.
			if (spnOperacaoPadrao.getAdapter()!= null && spnOperacaoPadrao.getAdapter().getCount() > 0){
				for (int i = 0;i < spnOperacaoPadrao.getAdapter().getCount();i++){
					NegOperacao negOperacao = (NegOperacao)spnOperacaoPadrao.getAdapter().getItem(i);
					if (negOperacao.getId().equals(idOperacao)){
						posicao = i;
						// Moving the index to the count ends the loop, so the first matching item
						// wins.
						i=spnOperacaoPadrao.getAdapter().getCount();
					}
				}
			}
		}catch(Exception e){}
		return posicao;
	}
	
	private PerPedidoCapa getPerPedidoCapa(){
		// Builds the persistence object on first use with this activity as its context.
		if (perPedidoCapa == null){
			perPedidoCapa = new PerPedidoCapa(this);
		}
		return perPedidoCapa;
	}
	
	private void setDiaDeVisita(){
		// Each box is set from a substring test on the stored string. A change of checked state
		// fires the day listeners, which add or remove the same code and so leave the string as it
		// was.
		if (getNegPreCadastro().getDiaDeVisita().contains("Seg")){
			ckbDiaVisitaSegunda.setChecked(true);
		}else{
			ckbDiaVisitaSegunda.setChecked(false);
		}
		
		if (getNegPreCadastro().getDiaDeVisita().contains("Ter")){
			ckbDiaVisitaTerca.setChecked(true);
		}else{
			ckbDiaVisitaTerca.setChecked(false);
		}
		
		if (getNegPreCadastro().getDiaDeVisita().contains("Qua")){
			ckbDiaVisitaQuarta.setChecked(true);
		}else{
			ckbDiaVisitaQuarta.setChecked(false);
		}
		
		if (getNegPreCadastro().getDiaDeVisita().contains("Qui")){
			ckbDiaVisitaQuinta.setChecked(true);
		}else{
			ckbDiaVisitaQuinta.setChecked(false);
		}
		
		if (getNegPreCadastro().getDiaDeVisita().contains("Sex")){
			ckbDiaVisitaSexta.setChecked(true);
		}else{
			ckbDiaVisitaSexta.setChecked(false);
		}
		
		if (getNegPreCadastro().getDiaDeVisita().contains("Sab")){
			ckbDiaVisitaSabado.setChecked(true);
		}else{
			ckbDiaVisitaSabado.setChecked(false);
		}
	}
	
	private void setFormaDePagamento(){
		// Only the exact label "A Vista" selects index 0. Any other value, including an empty one,
		// shows "A Prazo". The indices depend on the order in getListaDeFormaDePagamento.
		if (getNegPreCadastro().getFormaDePagamento().equals("A Vista")){
			spnFormaDePagamento.setSelection(0, true);
		}else{
			spnFormaDePagamento.setSelection(1, true);
		}
	}
	
	private void setFrequencia(){
		// A value matching none of the four labels leaves the spinner on its current selection.
		if (getNegPreCadastro().getFrequencia().equals("Semanal")){
			spnFrequenciaDeVisita.setSelection(0, true);
		}else if (getNegPreCadastro().getFrequencia().equals("Mensal")){
			spnFrequenciaDeVisita.setSelection(1, true);
		}else if (getNegPreCadastro().getFrequencia().equals("Quinzenal Par")){
			spnFrequenciaDeVisita.setSelection(2, true);
		}else if (getNegPreCadastro().getFrequencia().equals("Quinzenal Impar")){
			spnFrequenciaDeVisita.setSelection(3, true);
		}
	}
	
	private void setPeriodo(){
		// Any value other than the first two labels, including an empty one, selects "Noturno".
		if (getNegPreCadastro().getPeriodo().equals("Matutino")){
			spnPeriodoDeAtendimento.setSelection(0, true);
		}else if (getNegPreCadastro().getPeriodo().equals("Vespertino")){
			spnPeriodoDeAtendimento.setSelection(1, true);
		}else{
			spnPeriodoDeAtendimento.setSelection(2, true);
		}
	}
	
	private void setRamoDeAtividade(){
		
		// Returns early when getListaDeRamoAtvidade found no entries. An unmatched id leaves the
		// current selection.
		if (spnRamoDeAtividade.getAdapter() == null) return;
		for (int i=0;i<spnRamoDeAtividade.getAdapter().getCount();i++){
			NegGenerica negGenerica = (NegGenerica)spnRamoDeAtividade.getAdapter().getItem(i);
			if (negGenerica != null){
				if (negGenerica.getId() == getNegPreCadastro().getRamoDeAtividade()){
					spnRamoDeAtividade.setSelection(i, true);
					// Moving the index to the count stops the scan at the first matching id.
					i=spnRamoDeAtividade.getAdapter().getCount();
				}
			}
		}
	}
	
	
	private void getListaDeFormaDePagamento(){
		// The order here defines positions 0 and 1, which setFormaDePagamento relies on.
		List<String> lista = new ArrayList<String>();
		lista.add("A Vista");
		lista.add("A Prazo");
		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this,lista, false);
		spnFormaDePagamento.setAdapter(adapter);
	}
	
	private void getListaDeFrequenciaDeVisita(){
		// Positions 0 to 3 here must stay in step with the checks in setFrequencia.
		List<String> lista = new ArrayList<String>();
		lista.add("Semanal");
		lista.add("Mensal");
		lista.add("Quinzenal Par");
		lista.add("Quinzenal Impar");
		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this,lista, false);
		spnFrequenciaDeVisita.setAdapter(adapter);
	}
	
	private void getListaDePeriodoDeAtendimento(){
		// Positions 0 to 2 here must stay in step with setPeriodo, where anything unmatched falls
		// to position 2.
		List<String> lista = new ArrayList<String>();
		lista.add("Matutino");
		lista.add("Vespertino");
		lista.add("Noturno");
		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this,lista, false);
		spnPeriodoDeAtendimento.setAdapter(adapter);
	}
	
	private void getListaDeRamoAtvidade(){
		
		PerPreCadastro perPreCadastro = new PerPreCadastro(this); 
		// Loads the generic entries for the route with group key "10". A new persistence object is
		// created on every resume. Unlike the other lists, this adapter is built with the flag set
		// to true.
		List<NegGenerica> lista = perPreCadastro.getListaDeGenericas(getNegRota(),"10");
		if(lista != null && lista.size() > 0){
			SpinnerAdapterPadrao<NegGenerica> adapter = new SpinnerAdapterPadrao<NegGenerica>(this,lista, true);
			spnRamoDeAtividade.setAdapter(adapter);
		}else{
			// With no entries the adapter is cleared, and setRamoDeAtividade then skips the
			// restore.
			spnRamoDeAtividade.setAdapter(null);
		}
	}
}
