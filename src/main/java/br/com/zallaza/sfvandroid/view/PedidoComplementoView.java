/*
 * Activity screen for an order's complement: delivery date, two observation fields, freight type,
 * an e-mail flag, a voucher, a budget value and type, a shipping location, a billing company, and
 * bonus or exchange motives. onCreate binds the widgets and installs input filters and listeners
 * that write choices straight into the shared order header from getNegPedidoCapa() and the client
 * from getNegCliente(). doIniciarView then fills the spinners and restores values, first from the
 * header and then from the complement stored in PerPedidoComplemento, keeping the stored values in
 * String fields as a baseline. Pressing back runs doAcaoSalvar, which validates, copies the fields
 * into the header, compares them with the baseline to set the save-complement flag, and returns to
 * PedidoCapaView.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.LocalExpedicao;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegEmpresaFatura;
import br.com.zallaza.sfvandroid.negocio.NegMotivoBonificacao;
import br.com.zallaza.sfvandroid.negocio.NegMotivoTroca;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoComplemento;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PedidoComplementoView extends CommonView {
	EditText txtObservacao, txtObservacaoNfe, edtNroVoucher, edtVlrVoucher, edtVlrVerba, txtObservacaoVerba;
	RadioButton rdbTipoFreteCliente, rdbTipoFreteFob, rdbTipoSemFrete;
	CheckBox chkEnviaEmail;
	DatePicker dtEntrega;
	/**
	 * Length at which the observation watchers warn the user; the text is not cut at this size, so
	 * longer input is still kept.
	 */
	private static final int MAX_LENGH_OBS = 300;
	/**
	 * Shared by both observation watchers, so it holds the length of whichever of the two fields
	 * was edited last.
	 */
	private int countLengthObs = 1;
    
    Spinner spnLocalExpedicao, spnEmpresaFatura;
    Spinner spnMotivoBonificacao;
    Spinner spnMotivoTroca = null;
    Spinner spnTipoVerba;
    
	/**
	 * Values loaded by getComplementoPedido; doAcaoSalvar compares them with the header to decide
	 * whether the complement changed.
	 */
	String dataEscolhida = "";
	String observacao = "";    
	String observacaoNfe = "";    
	String idLocalExpedicao = "";
	String idEmpresaFatura = "";
	String numeroVouncher = "";
	String valorVouncher = "";
	String valorVerba = "";
	String observacaoVerba = "";
	String tipoVerba = "";
	
	/**
	 * Index-aligned with the spinner entries, so a spinner position can be used directly as an
	 * index into these lists.
	 */
	List<NegMotivoBonificacao> listaMotivoBonificacao = null;
	List<NegMotivoTroca> listaMotivoTroca = null;
	
	PerPedidoComplemento perPedidoComplemento = null;
	
	//characteres a serem bloqueados pelo teclado
	private static final String restrictedChars2 = "'\"|;^";
	/**
	 * Used by filter: the character class allows ASCII letters, digits, commas and spaces, so
	 * accented letters and other punctuation are rejected.
	 */
	private static final Pattern restrictedChars = Pattern.compile("[a-z,A-Z,0-9, ]*");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laypedidocomplemento);
		
		dtEntrega = (DatePicker) findViewById(R.id.dtEntregaCompl);
		txtObservacao = (EditText) findViewById(R.id.txtObservacaoCompl);
		txtObservacaoNfe = (EditText) findViewById(R.id.txtObservacaoNfe);		
		rdbTipoFreteCliente = (RadioButton) findViewById(R.id.rdbTipoFreteCliente);
		rdbTipoFreteFob = (RadioButton) findViewById(R.id.rdbTipoFreteFob);
		rdbTipoSemFrete = (RadioButton) findViewById(R.id.rdbTipoSemFrete);
		chkEnviaEmail = (CheckBox) findViewById(R.id.chkEnviaEmail);
                
        spnLocalExpedicao = (Spinner) findViewById(R.id.spnLocalDeExpedicao);
        spnMotivoBonificacao = (Spinner) findViewById(R.id.spnMotivoBonificacao);
        spnMotivoTroca = (Spinner)findViewById(R.id.spn_motivo_troca);
        spnEmpresaFatura = (Spinner) findViewById(R.id.spnEmpresaFatura);
        
        edtNroVoucher = (EditText) findViewById(R.id.edtNroVoucher);
        edtVlrVoucher = (EditText) findViewById(R.id.edtVlrVoucher);
        edtVlrVerba = (EditText) findViewById(R.id.edtVlrVerba);
        txtObservacaoVerba = (EditText) findViewById(R.id.txtObservacaoVerba);
        spnTipoVerba = (Spinner) findViewById(R.id.spnTipoVerba);
		
		// The system parameter chooses the filter: filter2 only blocks a few characters, while
		// filter keeps input to the letters, digits, commas and spaces that restrictedChars
		// accepts.
		if (getNegParametroSistema().isPermiteObsAlfa()) {
			txtObservacao.setFilters(new InputFilter[] { filter2 });
			txtObservacaoNfe.setFilters(new InputFilter[] { filter2 });
		} else {
			txtObservacao.setFilters(new InputFilter[] { filter });
			txtObservacaoNfe.setFilters(new InputFilter[] { filter });
		}
		
		// The three freight radio buttons are handled by hand. Each handler unchecks the other two
		// and stores a one-letter code on the client ("C", "F" or "S"). Unchecking does not write
		// anything, because the handlers act only when isChecked is true.
		rdbTipoFreteCliente.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rdbTipoFreteFob.setChecked(false);
					rdbTipoSemFrete.setChecked(false);
					rdbTipoFreteCliente.setChecked(true);
					setTipoFrete("C");
				}
			}
		});
		
		rdbTipoFreteFob.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rdbTipoFreteCliente.setChecked(false);
					rdbTipoSemFrete.setChecked(false);
					rdbTipoFreteFob.setChecked(true);
					setTipoFrete("F");
				}
			}
		});
		
		rdbTipoSemFrete.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rdbTipoFreteCliente.setChecked(false);
					rdbTipoFreteFob.setChecked(false);
					rdbTipoSemFrete.setChecked(true);
					setTipoFrete("S");
				}
			}
		});
		// Position 0 never overwrites the stored motive, so choosing the first entry leaves any
		// earlier bonus motive on the header unchanged.
		spnMotivoBonificacao.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position,
					long arg3) {
				if (position > 0) {
					getNegPedidoCapa().setMotivoBonificacao(
							getItemMotivoBonificacao(position));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Same rule as the bonus spinner: only positions above 0 write an exchange motive to the
		// header.
		spnMotivoTroca.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) {
					getNegPedidoCapa().setMotivoTroca(
							getItemMotivoTroca(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// The budget type is stored as its position in the fixed list built by getListaTipoVerba,
		// written as a string; for example, "Troca" at index 2 is stored as "2", and index 0, the
		// empty entry, as "0".
		spnTipoVerba.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long l) {
				getNegPedidoCapa().setIdTipoVerba("" + position);				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			
			}
		});
		
		// Stores the e-mail flag on the header as 1 when checked and 0 otherwise; setEnviaEmail
		// does the reverse when restoring.
		chkEnviaEmail.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					getNegPedidoCapa().setEnviaEmail(1);
				} else {
					getNegPedidoCapa().setEnviaEmail(0);	
				}
			}
		});
		
		dtEntrega.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});

		// Only warns once the text reaches MAX_LENGH_OBS characters; the message repeats on every
		// later edit at or above that length.
		txtObservacao.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countLengthObs = s.toString().length();
				if (countLengthObs >= MAX_LENGH_OBS) {
					srvFuncoes.mensagem(PedidoComplementoView.this, "Excedido tamanho limite para campo observação!");
				}
				
			}
		});
		
		txtObservacaoNfe.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countLengthObs = s.toString().length();
				if (countLengthObs >= MAX_LENGH_OBS) {
					srvFuncoes.mensagem(PedidoComplementoView.this, "Excedido tamanho limite para campo observação!");
				}
				
			}
		});
		
		// Runs after every listener is attached, so the restore steps in doIniciarView also fire
		// those listeners and write back into the header and client.
		doIniciarView();
	}
	
	/**
	 * Método para controlar quais caracteres serão bloqueados no campo observação.
	 */
	private InputFilter filter2 = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source != null && restrictedChars2.contains("" + source)) {
				return "";
			}
			return null;
		}
	};
	
	/**
	 * Método para controlar quais caracteres serão bloqueados no campo observação.
	 */
	private InputFilter filter = new InputFilter() { 
		@Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
			CharSequence replacementText = source.subSequence(start, end);
            CharSequence replacedText = dest.subSequence(dstart, dend); 
            if (source != null && !restrictedChars.matcher(replacementText).matches()) { 
                    return replacedText; 
                } 
                return null; 
        } 
	};
	
	/**
	 * Spinners must be filled before doManterInfo, because restoring a selection searches the
	 * adapters and lists for a matching position. doModoAlteracao runs last, so stored complement
	 * values override what doManterInfo set from the header.
	 */
	private void doIniciarView() {
		if (getTipoLista().equals("Descricao")) {
			this.setTitle(getNegCliente().getId() + " - " + getNegCliente().getRazaoSocial());
		} else {
			this.setTitle(getNegCliente().getId() + " - " + getNegCliente().getNomeFantasia());
		}
		
		perPedidoComplemento = new PerPedidoComplemento(this);

		getListaDeLocaisDeExpedicao();
		getListaMotivoBonificacao();
		getListaMotivoTroca();
		getListaTipoVerba();
		getListaEmpresaFatura();
		
		doConfigObservacao();
		doManterInfo();
		doModoAlteracao();
	}

	private void doConfigObservacao() {
	}

	/**
	 * When CIF/FOB is mandatory and the complement has not yet been saved, every freight button is
	 * cleared and the client's freight code is blanked, which forces the user to choose one.
	 * Otherwise the button is restored from the client's code.
	 */
	private void doConfigurarFrete() {
		if (getNegParametroSistema().isObrigaCifFob() && !getNegPedidoCapa().isSalvarComplemento()) {
			rdbTipoFreteFob.setChecked(false);
			rdbTipoFreteCliente.setChecked(false);
			rdbTipoSemFrete.setChecked(false);
			setTipoFrete("");
		} else {
			setTipoFrete();
		}
	}

	private void setTipoFrete(String tipo) {
		getNegCliente().setTipoFrete(tipo);
	}

	/**
	 * Método para manter os valores das variáveis em modo modo alteração.
	 */
	private void doModoAlteracao() {
		getComplementoPedido();
	}

	/**
	 * Any exception stops the remaining restore steps silently, so a failure in an early setter
	 * leaves the later fields at their layout defaults.
	 */
	private void doManterInfo() {
		try {
			setParamRetira();
			doConfigurarFrete();
	        setObservacao();
	        setObservacaoNfe();
	        setEnviaEmail();
	        setDataAtual();
	        setLocalExpedicao();
	        setMotivoBonificacao();
	        setTipoVerba();
	        setEmpresaFatura();
	        
	        edtNroVoucher.setText(getNegPedidoCapa().getNumeroVoucher());
	        edtVlrVoucher.setText(getNegPedidoCapa().getValorVoucher());
	        edtVlrVerba.setText(getNegPedidoCapa().getValorVerba());
	        txtObservacaoVerba.setText(getNegPedidoCapa().getObservacaoVerba());
		} catch (Exception e) {
		}
	}

	private void getListaDeLocaisDeExpedicao() {
		try {			
			List<LocalExpedicao> listaMotivoExpedicao = null;
			
			// The shipping-location spinner is filled only when the ERP origin is 3 or 4;
			// otherwise it keeps no adapter, and getPosicaoSpinnerByIdLocalDeExpedicao returns 0
			// for it.
			if (getNegParametroSistema().getERPDeOrigem() == 4 || getNegParametroSistema().getERPDeOrigem() == 3) {
				listaMotivoExpedicao = perPedidoComplemento.getListaDeLocaisDeExpedicao(getNegRota());
				if (listaMotivoExpedicao != null && listaMotivoExpedicao.size() > 0) {	
					SpinnerAdapterPadrao<LocalExpedicao> adapter = new SpinnerAdapterPadrao<LocalExpedicao>(this, listaMotivoExpedicao, true);
					spnLocalExpedicao.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void getListaEmpresaFatura() {
		try {			
			List<NegEmpresaFatura> listaEmpresaFatura = null;
			
			if (getNegParametroSistema().getERPDeOrigem() == 4 || getNegParametroSistema().getERPDeOrigem() == 3) {
				listaEmpresaFatura = perPedidoComplemento.getListaEmpresaFatura(getNegRota());
				if (listaEmpresaFatura != null && listaEmpresaFatura.size() > 0) {	
					SpinnerAdapterPadrao<NegEmpresaFatura> adapter = new SpinnerAdapterPadrao<NegEmpresaFatura>(this, listaEmpresaFatura, true);
					spnEmpresaFatura.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
		}
	}

	private void getListaMotivoBonificacao() {
		listaMotivoBonificacao = perPedidoComplemento.getListaMotivoBonificacao(getNegCliente());
		if (listaMotivoBonificacao != null && listaMotivoBonificacao.size() > 0) {			
			SpinnerAdapterPadrao<NegMotivoBonificacao> adapter = new SpinnerAdapterPadrao<NegMotivoBonificacao>(this, listaMotivoBonificacao, false);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnMotivoBonificacao.setAdapter(adapter);
		}
	}
	
	private void getListaMotivoTroca() {
		listaMotivoTroca = perPedidoComplemento.getListaMotivoTroca(getNegCliente());
		if (listaMotivoTroca != null && listaMotivoTroca.size() > 0) {			
			SpinnerAdapterPadrao<NegMotivoBonificacao> adapter = new SpinnerAdapterPadrao<NegMotivoBonificacao>(this, listaMotivoBonificacao, true);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnMotivoTroca.setAdapter(adapter);
		}
	}
	
	/**
	 * Fixed list whose indices are what the budget type stores. Index 0 is the empty entry that
	 * doAcaoSalvar treats as "no type selected", so the order here must match the stored ids.
	 */
	private void getListaTipoVerba() {
		List<String> lista = new ArrayList<>();
		lista.add("");
		lista.add("Supervisor");
		lista.add("Troca");
		lista.add("Flexível");
		lista.add("Empresa");
		lista.add("Marketing");
		
		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoVerba.setAdapter(adapter);
	}

	private void setLocalExpedicao() {
		// Runs for the same ERP origins that filled the spinner in getListaDeLocaisDeExpedicao, so
		// the search has an adapter to look through.
		if (getNegParametroSistema().getERPDeOrigem() == 3 || getNegParametroSistema().getERPDeOrigem() == 4) {
			srvFuncoes.setSpinnerSelection(spnLocalExpedicao, getPosicaoSpinnerByIdLocalDeExpedicao(getNegPedidoCapa().getIdLocalExpedicao())); 
		}
	}
	
	private void setEmpresaFatura() {
		if (getNegParametroSistema().getERPDeOrigem() == 3 || getNegParametroSistema().getERPDeOrigem() == 4) {
			srvFuncoes.setSpinnerSelection(spnEmpresaFatura, getPosicaoSpinnerByIdEmpresaFatura(getNegPedidoCapa().getIdEmpresaFatura())); 
		}
	}

	private void setMotivoBonificacao() {
		srvFuncoes.setSpinnerSelection(spnMotivoBonificacao, getPosicaoSpinnerByMotivoBonificacao(getNegPedidoCapa().getMotivoBonificacao()));
	}
	
	/**
	 * An empty id skips the selection; otherwise the stored string is turned back into the spinner
	 * index, the reverse of the budget-type listener.
	 */
	private void setTipoVerba() {
		if(!getNegPedidoCapa().getIdTipoVerba().equals("")){
			srvFuncoes.setSpinnerSelection(spnTipoVerba, srvFuncoes.converterStringToInt(getNegPedidoCapa().getIdTipoVerba()));
		}
	}
	
	private String getIdLocalDeExpedicao() {
		String idLocalExpedicaoSelecionado = "";
		LocalExpedicao localExpedicao = null;
		// Position 0 counts as no selection and returns "", so the first adapter entry is never
		// saved as a shipping location.
		if(spnLocalExpedicao.getSelectedItemPosition() > 0) {
			localExpedicao = (LocalExpedicao) spnLocalExpedicao.getSelectedItem();
			idLocalExpedicaoSelecionado = localExpedicao.getId();
		}
		
		return idLocalExpedicaoSelecionado;
	}
	
	private String getIdTipoVerba() {
		return "" + spnTipoVerba.getSelectedItemPosition();
	}
	
	private String getIdEmpresaFatura() {
		String idEmpresaFaturaSelecionado = "";
		NegEmpresaFatura negEmpresaFatura = null;
		if(spnEmpresaFatura.getSelectedItemPosition() > 0) {
			negEmpresaFatura = (NegEmpresaFatura) spnEmpresaFatura.getSelectedItem();
			idEmpresaFaturaSelecionado = negEmpresaFatura.getId();
		}
		
		return idEmpresaFaturaSelecionado;
	}

	/**
	 * Reads the id from the list at the same index as the spinner position; the listeners call
	 * this only for positions above 0.
	 */
	private String getItemMotivoBonificacao(int position) {
		String idLocalExpedicaoSelecionado = null;
		if (position > -1) {
			idLocalExpedicaoSelecionado = listaMotivoBonificacao.get(position).getId();
		}
		
		return idLocalExpedicaoSelecionado;
	}
	
	private String getItemMotivoTroca(int position) {
		String idLocalExpedicaoSelecionado = null;
		if (position > -1) {
			idLocalExpedicaoSelecionado = listaMotivoBonificacao.get(position).getId();
		}
		
		return idLocalExpedicaoSelecionado;
	}
	
	/**
	 * Searches from index 1, so an id at index 0 is never found. An empty id or no match returns
	 * -1; for example, if id "7" sits at index 3, the result is 3.
	 */
	private int getPosicaoSpinnerByMotivoBonificacao(String descMotivoBonificacao) {
		int posicao = -1;
		if (!descMotivoBonificacao.equals("")) {
			for (int i = 1; i < listaMotivoBonificacao.size(); i++) {
				if (listaMotivoBonificacao.get(i).getId().equals(descMotivoBonificacao)) {
					return i;
				}
			}
		}
		
		return posicao;
	}

	/**
	 * Linear search over the adapter. Setting i to the count ends the loop at the first match.
	 * With no adapter, no match or an exception, the result is 0.
	 */
	private int getPosicaoSpinnerByIdLocalDeExpedicao(String idLocalDeExpedicao) {
		int posicao = 0;
		try {
			if (spnLocalExpedicao.getAdapter() != null && spnLocalExpedicao.getAdapter().getCount() > 0) {
				for (int i = 0; i < spnLocalExpedicao.getAdapter().getCount(); i++) {
					
					LocalExpedicao localExpedicao = (LocalExpedicao)spnLocalExpedicao.getAdapter().getItem(i);
					if (localExpedicao != null && localExpedicao.getId().equals(idLocalDeExpedicao)) {
						posicao = i;
						i = spnLocalExpedicao.getAdapter().getCount();
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return posicao;
	}

	private int getPosicaoSpinnerByIdEmpresaFatura(String idEmpresaFatura) {
		int posicao = 0;
		try {
			if (spnEmpresaFatura.getAdapter() != null && spnEmpresaFatura.getAdapter().getCount() > 0) {
				for (int i = 0; i < spnEmpresaFatura.getAdapter().getCount(); i++) {
					
					NegEmpresaFatura negEmpresaFatura = (NegEmpresaFatura)spnEmpresaFatura.getAdapter().getItem(i);
					if (negEmpresaFatura != null && negEmpresaFatura.getId().equals(idEmpresaFatura)) {
						posicao = i;
						i = spnEmpresaFatura.getAdapter().getCount();
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return posicao;
	}

	/**
	 * The header's delivery date is read as dd/MM/yyyy. The month is reduced by 1 because
	 * DatePicker months start at 0. A date equal to today's short date, or an empty one, leaves
	 * the picker at its current date.
	 */
	private void setDataAtual() {
		String dataAtual = srvFuncoes.retornarDataCurtaAtual();
		if (!getNegPedidoCapa().getDataEntrega().equals("") && !getNegPedidoCapa().getDataEntrega().equals(dataAtual)) {
			String[] var = getNegPedidoCapa().getDataEntrega().split("/");
			int dia = srvFuncoes.converterStringToInt(var[0].toString());
			int mes = srvFuncoes.converterStringToInt(var[1].toString()) - 1;
			int ano = srvFuncoes.converterStringToInt(var[2].toString());
			dtEntrega.init(ano, mes, dia, null);
		}
	}

	private void setObservacao() {
		if (!getNegPedidoCapa().getObservacao().equals("")) {
			txtObservacao.setText(getNegPedidoCapa().getObservacao());
		}
	}
	
	private void setObservacaoNfe() {
		if (!getNegPedidoCapa().getObservacaoNfe().equals("")) {
			txtObservacaoNfe.setText(getNegPedidoCapa().getObservacaoNfe());
		}
	}

	private void setEnviaEmail() {
		if (getNegPedidoCapa().getEnviaEmail() == 0)
			chkEnviaEmail.setChecked(false);
		else
			chkEnviaEmail.setChecked(true);
	}

	private void setParamRetira() {
		rdbTipoFreteFob.setChecked(false);
	}

	/**
	 * "C" selects the client-freight button and "S" the no-freight button; any other code,
	 * including "", selects FOB. Checking a button fires its listener, which writes the code back
	 * to the client.
	 */
	private void setTipoFrete() {
		if (getNegCliente().getTipoFrete().equals("C")) {
			rdbTipoFreteCliente.setChecked(true);
		} else if (getNegCliente().getTipoFrete().equals("S")) {
			rdbTipoSemFrete.setChecked(true);
		} else {
			rdbTipoFreteFob.setChecked(true);
		}
	}

	/**
	 * Método para pegar os valores que serão manipulados em modo modo
	 * alteração.
	 */
	private void getComplementoPedido() {
		try {
			// Values from the stored complement become both the screen contents and the baseline.
			// A missing key is turned into "" so later equals calls in doAcaoSalvar compare
			// strings and never null.
			ContentValues cv = perPedidoComplemento.getComplemento(getNegCliente(), getNegPedidoCapa().getIdPedido());
			if (cv != null) {
				dataEscolhida = cv.getAsString("DATAPEDIDO") == null ? "" : cv.getAsString("DATAPEDIDO");
				observacao = cv.getAsString("OBS") == null ? "" : cv.getAsString("OBS");
				observacaoNfe = cv.getAsString("OBSNFE") == null ? "" : cv.getAsString("OBSNFE");
				numeroVouncher = cv.getAsString("NUMERO_VOUCHER") == null ? "" : cv.getAsString("NUMERO_VOUCHER");
				valorVouncher = cv.getAsString("VALOR_VOUCHER") == null ? "" : cv.getAsString("VALOR_VOUCHER");
				valorVerba = cv.getAsString("VALOR_VERBA") == null ? "" : cv.getAsString("VALOR_VERBA");
				observacaoVerba = cv.getAsString("OBSERVACAO_VERBA") == null ? "" : cv.getAsString("OBSERVACAO_VERBA");
				tipoVerba = (cv.getAsString("TIPO_VERBA") == null ? "" : cv.getAsString("TIPO_VERBA"));
			}
			
			// Observation and delivery date already held on the header, from earlier in this
			// session, replace the stored ones, so the baseline matches what the user last set for
			// those two fields.
			if (getNegPedidoCapa().getObservacao().length() > 0) {
				observacao = getNegPedidoCapa().getObservacao();
			}
			if (getNegPedidoCapa().getDataEntrega().length() > 0) {
				dataEscolhida = getNegPedidoCapa().getDataEntrega();
			}

			if (observacao != null && observacao.length() > 0)
				txtObservacao.setText(observacao);
			if(observacaoNfe != null && observacaoNfe.length() > 0)
				txtObservacaoNfe.setText(observacaoNfe);
			if(numeroVouncher != null && numeroVouncher.length() > 0)
				edtNroVoucher.setText(numeroVouncher);
			if(valorVouncher != null && valorVouncher.length() > 0)
				edtVlrVoucher.setText(valorVouncher);
			if(valorVerba != null && valorVerba.length() > 0)
				edtVlrVerba.setText(valorVerba);
			if(observacaoVerba != null && observacaoVerba.length() > 0)
				txtObservacaoVerba.setText(observacaoVerba);
			if (tipoVerba != null && tipoVerba.length() > 0) {
				srvFuncoes.setSpinnerSelection(spnTipoVerba, srvFuncoes.converterStringToInt(tipoVerba));
			}
			
			// Copies the stored e-mail flag onto the header from the loaded values.
			getNegPedidoCapa().setEnviaEmail(cv.getAsInteger("ENVIA_EMAIL"));
			// Same dd/MM/yyyy parsing as setDataAtual; here it is applied even when the date
			// equals today.
			if (dataEscolhida.length() > 0) {
				String[] var = dataEscolhida.split("/");
				int dia = srvFuncoes.converterStringToInt(var[0].toString());
				int mes = srvFuncoes.converterStringToInt(var[1].toString()) - 1;
				int ano = srvFuncoes.converterStringToInt(var[2].toString());
				dtEntrega.init(ano, mes, dia, null);
			}
		} catch (Exception e) {
		}		
	}

	/**
	 * The validations return before the try block, so a failed check keeps the user on this
	 * screen. Once they pass, the finally block opens PedidoCapaView and finishes this activity,
	 * even when an exception occurs while copying fields.
	 */
	private void doAcaoSalvar() {
		// The voucher value may not exceed the order total held in
		// PedidoCapaView.valorTotalPedido; an empty field skips the check.
		if(!edtVlrVoucher.getText().toString().isEmpty() && srvFuncoes.converterStringToDouble(edtVlrVoucher.getText().toString()) > PedidoCapaView.valorTotalPedido) {
			srvFuncoes.mensagem(this, "Valor do vouncher maior que o valor do pedido!!");
			return;
		}
		
		// A budget value must not exceed the order total and requires a type other than index 0;
		// the check after this block enforces the reverse, a type with no value.
		if(!edtVlrVerba.getText().toString().isEmpty()) {
			if(srvFuncoes.converterStringToDouble(edtVlrVerba.getText().toString()) > PedidoCapaView.valorTotalPedido) {
				srvFuncoes.mensagem(this, "Valor da verba do supervisor maior que o valor do pedido!!");
				return;
			} else if(spnTipoVerba.getSelectedItemPosition() == 0){
				srvFuncoes.mensagem(this, "Ao informar um valor de verba fica obrigatório selecionar o tipo da verba, informe o tipo ou remova o valor!!");
				return;
			}
		}
		
		if(spnTipoVerba.getSelectedItemPosition() != 0 && edtVlrVerba.getText().toString().isEmpty()) {
			srvFuncoes.mensagem(this, "Tipo da verba foi selecionado mas nenhum valor foi informado, remova o tipo ou informe um valor!!");
			return;
		}
		
		try {
			String dataSelecionada = "";
			// Sets static fields on PedidoCapaView and ResumoPedidoView before the header is
			// updated and the activity switches.
			PedidoCapaView.sOrigem = "Complemento";			
			ResumoPedidoView.acao = "Alterar";
			dataSelecionada = getDataSelecionada();			
			String dataAtual = srvFuncoes.retornarDataCurtaAtual();
			
			txtObservacao.getText().toString().length();
			txtObservacaoNfe.getText().toString().length();
			
			// Empty observation fields do not clear the header, so an observation that was stored
			// earlier stays when the user erases the text.
			if (txtObservacao.getText().toString().length() > 0) {
				getNegPedidoCapa().setObservacao(txtObservacao.getText().toString());
			}			

			if (txtObservacaoNfe.getText().toString().length() > 0) {
				getNegPedidoCapa().setObservacaoNfe(txtObservacaoNfe.getText().toString());
			}

			// A delivery date equal to today is written only when the order already has a
			// delivery date stored.
			if (!dataSelecionada.equals(dataAtual) || !getNegPedidoCapa().getDataEntrega().equals("")) {
				getNegPedidoCapa().setDataEntrega(dataSelecionada);
			}

			getNegPedidoCapa().setNumeroVoucher(edtNroVoucher.getText().toString());
			getNegPedidoCapa().setValorVoucher(edtVlrVoucher.getText().toString());
			getNegPedidoCapa().setValorVerba(edtVlrVerba.getText().toString());
			getNegPedidoCapa().setObservacaoVerba(txtObservacaoVerba.getText().toString());
			
			// Spinner choices are copied last, as ids: "" for position 0 of the shipping and
			// billing spinners, and the position number for the budget type.
			getNegPedidoCapa().setIdLocalExpedicao(getIdLocalDeExpedicao());
			getNegPedidoCapa().setIdTipoVerba(getIdTipoVerba());
			getNegPedidoCapa().setIdEmpresaFatura(getIdEmpresaFatura());			
			
			// The complement is flagged as unchanged only when every text field matches the
			// baseline, no budget type was stored, no freight button is checked and
			// motivoTrocaOuBonifValido is false. Any difference, or any checked freight button,
			// sets the flag to true.
			if (observacao.equals(getNegPedidoCapa().getObservacao())
					&& dataEscolhida.equals(dataSelecionada)
					&& observacaoNfe.equals(getNegPedidoCapa().getObservacaoNfe()) 
					&& numeroVouncher.equals(getNegPedidoCapa().getNumeroVoucher())
					&& valorVouncher.equals(getNegPedidoCapa().getValorVoucher())
					&& valorVerba.equals(getNegPedidoCapa().getValorVerba())
					&& observacaoVerba.equals(getNegPedidoCapa().getObservacaoVerba()) 
					&& tipoVerba.isEmpty()
					&& idEmpresaFatura.equals(getNegPedidoCapa().getIdEmpresaFatura())
					&& !rdbTipoFreteFob.isChecked() 
					&& !rdbTipoFreteCliente.isChecked() 
					&& !rdbTipoSemFrete.isChecked()
					&& !motivoTrocaOuBonifValido()) {
										
				getNegPedidoCapa().setSalvarComplemento(false);
				
			} else {
				getNegPedidoCapa().setSalvarComplemento(true);
			}			
		} catch (Exception e) {
			e.getLocalizedMessage();
		} finally {
			Intent intent = new Intent(this, PedidoCapaView.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Builds dd/MM/yyyy from the picker, adding 1 to its 0-based month and padding to two digits;
	 * for example, day 5 and month index 8 give "05" and "09". A year with fewer than four digits
	 * gets "20" prepended.
	 */
	private String getDataSelecionada() {
		String dataSelecionada = "";
		try {
			String mes = Integer.toString(dtEntrega.getMonth() + 1);
			String ano = Integer.toString(dtEntrega.getYear());
			String dia = Integer.toString(dtEntrega.getDayOfMonth());
			if (dia.length() < 2)
				dia = ("0" + dia);
			if (mes.length() < 2)
				mes = ("0" + mes);
			if (ano.length() < 4)
				ano = ("20" + ano);

			dataSelecionada = dia + "/" + mes + "/" + ano;
		} catch (Exception e) {

		}
		return dataSelecionada;
	}
        
        /**
         * Checked only when the system parameter requires a motive. For operation "2" it tests the
         * bonus motive and for "10" the exchange motive, and it is true when that motive is
         * non-empty; any other operation gives false.
         */
        private boolean motivoTrocaOuBonifValido(){
		
		boolean result = false;
		if(getNegParametroSistema().isObrigaTrocaOuBonif()){
			switch (getNegPedidoCapa().getNegOperacaoTmp().getId()) {
			case "2":
				result = !getNegPedidoCapa().getMotivoBonificacao().isEmpty();
			break;
				case "10":
					result = !getNegPedidoCapa().getMotivoTroca().isEmpty();
				break;
			default:
				return false;
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		doAcaoSalvar();
	}
}
