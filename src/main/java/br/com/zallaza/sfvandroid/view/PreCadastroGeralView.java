/*
 * Runs the general-data screen for one pre-registration record, which is held by the CommonView
 * base through getNegPreCadastro and setNegPreCadastro. onCreate binds the widgets and listeners,
 * and doIniciarView fills every spinner before doCarregarInfo pushes a stored or reserved record
 * into the form. Spinner listeners translate each selected position into a code on the record, and
 * the setPosicao methods translate codes back into positions. Saving runs doSalvar, which copies
 * the widgets into the record, then doValidarCamposObrigatorios, then doSalvarRegistro, which
 * checks the CPF or CNPJ, then doGerenciarPersistencia, which inserts or updates depending on the
 * id. The CNPJ lookup writes its results into public static fields that outlive this activity
 * instance.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.InscricaoEstadual;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.componente.cmpEdMaskCnpj;
import br.com.zallaza.sfvandroid.componente.cmpEdMaskCpf;
import br.com.zallaza.sfvandroid.componente.cmpEdMaskTelefone;
import br.com.zallaza.sfvandroid.data.model.CNPJ;
import br.com.zallaza.sfvandroid.data.model.CNPJService;
import br.com.zallaza.sfvandroid.data.model.SimpleCallback;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerManutencaoCliente;
import br.com.zallaza.sfvandroid.persistencia.PerPreCadastro;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreCadastroGeralView extends CommonView implements PopupMenu.OnMenuItemClickListener {

	Spinner spnTipoPessoa = null; Spinner spnContribuinte = null; Spinner spnTipoContato = null; Spinner spnQualificacao = null;
	Spinner spnCliente = null; Spinner spnRegimeEspecial = null;
	
	EditText edtRazaoSocial = null; EditText edtNomeFantasia = null; EditText edtInscricaoEstadual = null; EditText edtEmailComercial = null; 
	EditText edtEmailNfe = null; EditText edtPontoDeReferencia = null; EditText edtContato = null; EditText txtComprador = null;
	EditText txtCnae = null;

	TextView txtMenu = null;
	
	cmpEdMaskCpf edtMascaraCpf = null; cmpEdMaskCnpj edtMascaraCnpj = null; Button btnSearchCnpj = null;
	cmpEdMaskTelefone edtMascaraTelefone1 = null; cmpEdMaskTelefone edtMascaraTelefone2 = null; cmpEdMaskTelefone edtMascaraTelefone3 = null;
	cmpEdMaskTelefone txtTelComprador = null;
	private ConstraintLayout clLoading = null;
	private ProgressBar pbSearchCnpj = null;
	
	PerPreCadastro perPreCadastro = null;
	private String mFantasia;
	private String mRazaoSocial;
	private String mSituacao;
	private String mTelefone = "";

	
	/**
	 * Holds the last non-empty text typed into either the CPF or the CNPJ field, so whichever
	 * field changed last wins; getNomeArquivoCpfCnpj returns it with special characters stripped.
	 */
	public static String nomeArquivoCpfCnpj = "";

	DatePicker dpiDataNasc = null;
	DatePicker dpiNascimentoComprador = null;
	
	/**
	 * Becomes true only when a CNPJ lookup returns situation "ATIVA"; setPessoaFisica and
	 * setPessoaNaoIdentificada reset it, but setPessoaJuridica leaves it as it is.
	 */
	public static boolean updateEnderecoApiCnpj = false;
	/**
	 * Tracks the current person type: true after the physical-person branch runs, false after the
	 * legal-person branch; the "N" branch leaves it unchanged.
	 */
	public static boolean isCpf = true;
	/**
	 * These static address fields are overwritten on every CNPJ response, whatever the returned
	 * situation, with null values turned into "".
	 */
	public static String email = "";
	public static String logradouro = "";
	public static String numero = "";
	public static String complemento = "";
	public static String municipio = "";
	public static String bairro = "";
	public static String uf = "";
	public static String cep = "";
	
	
	PerManutencaoCliente perManutencaoCliente = null;
	
	/**
	 * Item ids shared by the popup menu and the options menu, so onMenuItemClick and
	 * onOptionsItemSelected can use the same switch.
	 */
	final int SALVAR = 0, EXCLUIR = 1, LIMPAR = 2, BUSCAR = 3, ENVIAR = 4;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laytabpccad);
        spnTipoPessoa = (Spinner) findViewById(R.id.cbTpPessoa);
        spnTipoContato = (Spinner) findViewById(R.id.cbTipoContato);
        spnContribuinte = (Spinner) findViewById(R.id.cbContribuinte);
        spnQualificacao = (Spinner) findViewById(R.id.cbQualificacao);
        spnCliente = (Spinner) findViewById(R.id.cbCliente);
        spnRegimeEspecial = (Spinner) findViewById(R.id.spn_regime_especial);
        
        edtRazaoSocial = (EditText) findViewById(R.id.txtRazaoSocial);
        edtNomeFantasia = (EditText) findViewById(R.id.txtFantasia);        
        edtEmailNfe = (EditText) findViewById(R.id.txtEmailNfe);
        edtContato = (EditText) findViewById(R.id.txtContato);
        edtEmailComercial = (EditText) findViewById(R.id.txtEmailCom);
        edtInscricaoEstadual = (EditText) findViewById(R.id.txtInscEstadual);
        edtPontoDeReferencia = (EditText) findViewById(R.id.txtPontoRef);
        txtCnae = (EditText) findViewById(R.id.txtCnae);
        txtComprador = (EditText) findViewById(R.id.txtComprador);
        
        edtMascaraCpf = (cmpEdMaskCpf) findViewById(R.id.txtCpf);
        edtMascaraCnpj = (cmpEdMaskCnpj) findViewById(R.id.txtCnpj);
        btnSearchCnpj = findViewById(R.id.bt_search_cnpj);
        edtMascaraTelefone1 = (cmpEdMaskTelefone) findViewById(R.id.txtTelefone1);
        edtMascaraTelefone2 = (cmpEdMaskTelefone) findViewById(R.id.txtTelefone2);
        edtMascaraTelefone3 = (cmpEdMaskTelefone) findViewById(R.id.txtTelefoneContato);
        txtTelComprador = (cmpEdMaskTelefone) findViewById(R.id.txtTelComprador);
        
        dpiDataNasc = (DatePicker) findViewById(R.id.dpiDataNasc);
        dpiNascimentoComprador = (DatePicker) findViewById(R.id.dpiNascimentoComprador);
        txtMenu = (TextView) findViewById(R.id.txtMenu);

        clLoading = findViewById(R.id.cl_loading);
        pbSearchCnpj = findViewById(R.id.pb_search_cnpj);

        txtMenu.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		showPopUp(v);
        	}
        });
        
        // An existing NegPreCadastro is kept rather than replaced, so doCarregarInfo can load it.
        // A new instance is made only when none exists. Only a record without a type defaults to "F".
        if (getNegPreCadastro() == null)
        	setNegPreCadastro(new NegPreCadastro(this));
        
        if (getNegPreCadastro().getTipoPessoa().equals(""))
        	getNegPreCadastro().setTipoPessoa("F");
        
		// Spinner selections also fire when code calls setSelection, for example in the setPosicao
		// methods or in doLimpar, so restoring a position writes the matching code back into the
		// record.
		spnTipoPessoa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Selecting a type clears the other document field. Because doCarregarInfo
				// restores this spinner only after filling both text fields, a loaded "J" record
				// ends up with its CPF text cleared.
				setTipoPessoa(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spnTipoContato.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				setTipoContato(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
		spnContribuinte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				setTipoContribuinte(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spnQualificacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				setQualificacao(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spnCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				
				// AdapterView reports -1 as the invalid position; that case and a null item both
				// clear the link to the head-office client by setting it to "".
				if(position > -1){

					NegCliente negCliente = (NegCliente)adapter.getItemAtPosition(position);
					if (negCliente != null){
						getNegPreCadastro().setEmpMatriz(negCliente.getId());
					} else{
						getNegPreCadastro().setEmpMatriz("");
					}
				}else{
					getNegPreCadastro().setEmpMatriz("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		spnRegimeEspecial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setRegimeEspecial(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

        edtMascaraCpf.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is ignored, so clearing this field programmatically, as
				// setPessoaJuridica does, keeps the previously remembered document.
				if(!edtMascaraCpf.getText().toString().equals("")) {
					nomeArquivoCpfCnpj = edtMascaraCpf.getText().toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edtMascaraCnpj.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!edtMascaraCnpj.getText().toString().equals("")) {
					nomeArquivoCpfCnpj = edtMascaraCnpj.getText().toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// A null lookup value from the masked CNPJ field means the click does nothing at all; the
		// connection check runs before any request is started.
		btnSearchCnpj.setOnClickListener(v -> {
			if (edtMascaraCnpj.getCnpjConsulta() != null) {
				if (!srvFuncoes.verificaConexao(PreCadastroGeralView.this)) {
					srvFuncoes.alerta(PreCadastroGeralView.this, "Atenção",
							"Sinal fraco, ou sem sinal de internet!", "OK");
				} else {
					buscaCNPJ(edtMascaraCnpj.getCnpjConsulta());
				}
			}
		});
        
        doIniciarView();
	}
	
	
    /**
     * The adapters must be installed before doCarregarInfo, because the setPosicao methods select
     * indexes inside them and setPosicaoClienteMatriz walks the client adapter's items.
     */
    private void doIniciarView(){
		perPreCadastro = new PerPreCadastro(this);
    	getListaDeTipoPessoa();
    	getListaDeContribuinte();
        getListaDeRegimeEspecial();
    	getListaDeTipoDeContato();
    	getListaDeQualificacao();
    	getListaDeClientes();
        
        doCarregarInfo();
    }

	/**
	 * Shows the loading overlay and hides it again on every path: updateDados hides it on success,
	 * and the other two branches hide it directly. Every response field is normalised to "" when
	 * null, so the later equals and replace calls never see null. Only situation "ATIVA" fills the
	 * form; any other situation just shows a toast.
	 */
	private void buscaCNPJ(String cnpj) {
		pbSearchCnpj.setVisibility(View.VISIBLE);
		clLoading.setVisibility(View.VISIBLE);

		CNPJService cnpjService = new CNPJService();
		cnpjService.getCNPJ(cnpj, new SimpleCallback<CNPJ>() {
			@Override
			public void onResponse(CNPJ response) {
				mFantasia = response.getFantasia() == null ? "" : response.getFantasia();
				mSituacao = response.getSituacao() == null ? "" : response.getSituacao();
				mRazaoSocial = response.getNome() == null ? "" : response.getNome();
				mTelefone = response.getTelefone() == null ? "" : response.getTelefone();
				email = response.getEmail() == null ? "" : response.getEmail();
				logradouro = response.getLogradouro() == null ? "" : response.getLogradouro();
				numero = response.getNumero() == null ? "" : response.getNumero();
				complemento = response.getComplemento() == null ? "" : response.getComplemento();
				municipio = response.getMunicipio() == null ? "" : response.getMunicipio();
				bairro = response.getBairro() == null ? "" : response.getBairro();
				uf = response.getUf() == null ? "" : response.getUf();
				cep = response.getCep() == null ? "" : response.getCep();

				if (mSituacao.equals("ATIVA")) {
					updateEnderecoApiCnpj = true;
					updateDados();
				} else {
					pbSearchCnpj.setVisibility(View.GONE);
					clLoading.setVisibility(View.GONE);
					Toast.makeText(PreCadastroGeralView.this, "Cadastro não está ativo", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(String error) {
				pbSearchCnpj.setVisibility(View.GONE);
				clLoading.setVisibility(View.GONE);
				Toast.makeText(PreCadastroGeralView.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Removes the spaces from the phone number and keeps at most 13 characters; Math.min prevents
	 * substring from running past a shorter string. For example, "(11) 2345-6789 / (11) 9876-5432"
	 * becomes "(11)2345-6789/(11)9876-5432", and only the first 13 characters, "(11)2345-6789",
	 * are kept.
	 */
	private void updateDados() {
		edtRazaoSocial.setText(mRazaoSocial);
		edtNomeFantasia.setText(mFantasia);
		edtEmailComercial.setText(email);
		String telefone = mTelefone.replace(" ", "");
		edtMascaraTelefone1.setText(telefone.substring(0, Math.min(13, telefone.length())));
		pbSearchCnpj.setVisibility(View.GONE);
		clLoading.setVisibility(View.GONE);
	}
    
	
	/**
	 * A returned id greater than 0 means the insert worked. Storing that id makes later saves go
	 * through doAlterar. When the record came from a reservation (non-empty idReserva), the
	 * identification and address data are copied onto the CommonView client, the client is marked
	 * reserva "N" and updated, and the screen moves on to the client menu and closes. Any
	 * exception ends the method without a message.
	 */
	private void doInserir(){
		try {
			int id = perPreCadastro.doInserirPreCadastro(getNegPreCadastro());
			if(id > 0){
				getNegPreCadastro().setId(id);
				srvFuncoes.mensagem(this, "Registro inserido com sucesso!!");
				if (!getNegPreCadastro().getIdReserva().equals("")) {
					getNegCliente().setRazaoSocial(getNegPreCadastro().getRazaoSocial());
					getNegCliente().setNomeFantasia(getNegPreCadastro().getNomeFantasia());
					getNegCliente().setEndereco(getNegPreCadastro().getEndereco());
					getNegCliente().setMunicipio(getNegPreCadastro().getCidade());
					getNegCliente().setUf(getNegPreCadastro().getUf());
					getNegCliente().setCnpj(getNegPreCadastro().getCnpj());
					getNegCliente().setReserva("N");
					perPreCadastro.doAtualizarCliente(getNegCliente());
					startActivity(new Intent(PreCadastroGeralView.this, MenuClienteView.class));
					finish();
				}
			}else{
				srvFuncoes.mensagem(this, "Falha ao inserir registro.");
			}
		} catch (Exception e) {
		}
	}
	
	private void doAlterar(){
		try {
			if(perPreCadastro.doAlterarPreCadastro(getNegPreCadastro())){
				srvFuncoes.mensagem(this, "Registro alterado com sucesso!!");
			}else{
				srvFuncoes.mensagem(this, "Falha ao alterar registro.");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deletion requires a stored record (id > 0) that the sync table does not show as sent. It
	 * removes the row first, then the image files that match the document, and finally doLimpar
	 * installs a fresh record.
	 */
	private void doExcluir(){
		try {
			if(getNegPreCadastro() != null && getNegPreCadastro().getId() > 0){
				if(!isPreCadastroJaEnviado()){
					perPreCadastro.doExcluirPreCadastro(getNegPreCadastro());
					doExcluirImagens();
					srvFuncoes.mensagem(this, "Registro excluido com sucesso!!");
					doLimpar();
				}else{
					srvFuncoes.mensagem(this, "O registro não pode ser excluido porque já foi enviado para o portal SaibGeo!!");
				}
			}else{
				srvFuncoes.mensagem(this, "Não será possivel excluir pois este registro ainda não foi inserido!!");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the sync store, keyed by the current route, this record's id and object type code 6,
	 * whether the record was sent successfully. Any exception during the lookup yields false.
	 */
	private boolean isPreCadastroJaEnviado(){
		boolean isPreCadastroJaEnviado = false;
		try {
			PerSincronia perSincronia = new PerSincronia(this);
			NegSincronia negSincronia = new NegSincronia();
			negSincronia.setNegRota(getNegRota());
			negSincronia.setIdObjeto(getNegPreCadastro().getId());
			negSincronia.setIdTipoObjeto(6);
			isPreCadastroJaEnviado = perSincronia.isRegistroEnviadoComSucesso(negSincronia);
		} catch (Exception e) {
		}
		return isPreCadastroJaEnviado;
	}
	
	/**
	 * The CPF or CNPJ check runs only at this point, after every required field has passed, so a
	 * bad document is reported last.
	 */
	private void doSalvarRegistro(){
	    if(isDocumentoValido()){
	    	doGerenciarPersistencia();
	    }else{
	    	doAvisoDocumentoInvalido();
	    }
	}
	
	private void doGerenciarPersistencia(){
		if (getNegPreCadastro() != null && getNegPreCadastro().getReserva().equals("S")) {
			inserirCadastroReserva();
		}
		// An id of 0 means the record has never been stored, so it is inserted; a positive id
		// means it is updated. These tests run even after the reservation branch above.
		if (getNegPreCadastro() != null && getNegPreCadastro().getId() == 0) {
			doInserir();
		} else if (getNegPreCadastro() != null && getNegPreCadastro().getId() > 0){
			doAlterar();
		}
	}

	private void inserirCadastroReserva(){
	}
	
	/**
	 * Type "N" is never checked by isDocumentoValido, so in practice the CNPJ message appears only
	 * for "J".
	 */
	private void doAvisoDocumentoInvalido(){
		if(getNegPreCadastro().getTipoPessoa().equals("F")){
  			srvFuncoes.mensagem(this, "Digite um CPF válido!!");
  		}else{
  			srvFuncoes.mensagem(this, "Digite um CNPJ válido!!");
  		}
	}
	
	/**
	 * Three cases are handled. A stored record (id > 0) fills every widget. A reservation record
	 * (non-empty idReserva) sets only the dates and spinners and leaves the text fields as they
	 * are. Anything else clears the form. Any exception, such as a badly formed date, silently
	 * skips the remaining steps.
	 */
	private  void doCarregarInfo() {
    	try {
			if (getNegPreCadastro() != null && getNegPreCadastro().getId() > 0) {
				edtMascaraCpf.setText(getNegPreCadastro().getCpf());
				edtMascaraCnpj.setText(getNegPreCadastro().getCnpj());
				edtContato.setText(getNegPreCadastro().getContato());
				txtCnae.setText(getNegPreCadastro().getCnae());
				txtComprador.setText(getNegPreCadastro().getNomeComprador());
				txtTelComprador.setText(getNegPreCadastro().getTelefoneComprador());
				edtEmailNfe.setText(getNegPreCadastro().getEmailNfe());
				edtRazaoSocial.setText(getNegPreCadastro().getRazaoSocial());
				edtNomeFantasia.setText(getNegPreCadastro().getNomeFantasia());
				edtMascaraTelefone1.setText(getNegPreCadastro().getTelefone1());
				edtMascaraTelefone2.setText(getNegPreCadastro().getTelefone2());
				edtEmailComercial.setText(getNegPreCadastro().getEmailComercial());
				edtMascaraTelefone3.setText(getNegPreCadastro().getTelefoneContato());
				edtInscricaoEstadual.setText(getNegPreCadastro().getInscricaoEstadual());
				edtPontoDeReferencia.setText(getNegPreCadastro().getPontoDeReferencia());
				// Dates are stored as day/month/year. Index 2 is the year, and index 1 minus 1 is
				// the month, because DatePicker months start at 0. For example, "5/3/1990" becomes
				// init(1990, 2, 5).
				dpiDataNasc.init(Integer.parseInt(getNegPreCadastro().getDataNascimento().split("/")[2]), Integer.parseInt(getNegPreCadastro().getDataNascimento().split("/")[1]) - 1, Integer.parseInt(getNegPreCadastro().getDataNascimento().split("/")[0]), null);
				dpiNascimentoComprador.init(Integer.parseInt(getNegPreCadastro().getNascimentoComprador().split("/")[2]), Integer.parseInt(getNegPreCadastro().getNascimentoComprador().split("/")[1]) - 1, Integer.parseInt(getNegPreCadastro().getNascimentoComprador().split("/")[0]), null);

				// The person type is locked once a record is loaded; only doLimpar enables it
				// again.
				spnTipoPessoa.setEnabled(false);
				setPosicaoTipoPessoa();
				setPosicaoTipoContato();
				setPosicaoTipoContribuinte();
				setPosicaoQualificacao();
				setPosicaoClienteMatriz();
			} else if (getNegPreCadastro() != null && !getNegPreCadastro().getIdReserva().equals("")) {
				dpiDataNasc.init(Integer.parseInt(getNegPreCadastro().getDataNascimento().split("/")[2]), Integer.parseInt(getNegPreCadastro().getDataNascimento().split("/")[1]) - 1, Integer.parseInt(getNegPreCadastro().getDataNascimento().split("/")[0]), null);
				dpiNascimentoComprador.init(Integer.parseInt(getNegPreCadastro().getNascimentoComprador().split("/")[2]), Integer.parseInt(getNegPreCadastro().getNascimentoComprador().split("/")[1]) - 1, Integer.parseInt(getNegPreCadastro().getNascimentoComprador().split("/")[0]), null);

				spnTipoPessoa.setEnabled(false);
				setPosicaoTipoPessoa();
				setPosicaoTipoContato();
				setPosicaoTipoContribuinte();
				setPosicaoQualificacao();
				setPosicaoClienteMatriz();
			} else {
	    		doLimpar();
			}
    	} catch (Exception e) {
    	}
	}
    
    /**
     * Maps "F", "J" and "N" to positions 0, 1 and 2; any other code leaves the current selection
     * unchanged.
     */
    private void setPosicaoTipoPessoa(){
    	if (getNegPreCadastro().getTipoPessoa().equals("F")) {
			spnTipoPessoa.setSelection(0, true);
		} else if (getNegPreCadastro().getTipoPessoa().equals("J")) {
			spnTipoPessoa.setSelection(1, true);
		} else if (getNegPreCadastro().getTipoPessoa().equals("N")) {
			spnTipoPessoa.setSelection(2, true);
		}
    }
    
    private void setTipoPessoa(int position){
    	switch (position) {
    		case 0:
    			setPessoaFisica();
				break;
    		case 1:
    			setPessoaJuridica();
				break;
    		case 2:
				setPessoaNaoIdentificada();
				break;
			default:
				break;
		}
    }
    
    /**
     * Exceptions are caught and dropped, so a failure part-way can leave the widgets changed
     * without the type being updated on the record.
     */
    private void setPessoaFisica(){
    	try {
    		edtMascaraCnpj.setText("");
			edtMascaraCnpj.setEnabled(false);
			edtMascaraCpf.setEnabled(true);
			isCpf = true;
			updateEnderecoApiCnpj = false;
			getNegPreCadastro().setTipoPessoa("F");
		} catch (Exception e) {
			e.getMessage();
		}
    }
    
    private void setPessoaJuridica(){
    	try {
    		edtMascaraCpf.setText("");
			edtMascaraCpf.setEnabled(false);
			edtMascaraCnpj.setEnabled(true);
			isCpf = false;
			getNegPreCadastro().setTipoPessoa("J");
		} catch (Exception e) {
			e.getMessage();
		}
    }

    /**
     * Both document fields are disabled. A new record (id 0) receives a generated document, built
     * from the route id, placed in the CNPJ field; a stored record keeps the CNPJ text it already
     * had.
     */
    private void setPessoaNaoIdentificada(){
    	edtMascaraCpf.setText("");
		edtMascaraCpf.setEnabled(false);
		edtMascaraCnpj.setEnabled(false);
		updateEnderecoApiCnpj = false;
		getNegPreCadastro().setTipoPessoa("N");
		if (getNegPreCadastro().getId() == 0) {
			edtMascaraCnpj.setText(getNegPreCadastro().doGerarDocumento(getNegRota().getId()));
		}
    }
    
    /**
     * Position 0 stores "S" and position 1 stores "N"; setPosicaoTipoContribuinte sends any code
     * other than "S" back to position 1.
     */
    private void setTipoContribuinte(int position){
    	if(position == 0){
    		getNegPreCadastro().setContribuinte("S");
    	}else if(position == 1){
    		getNegPreCadastro().setContribuinte("N");
    	}
    }

    /**
     * The list order is "Não" then "Sim", so position 0 stores "N" and any other position stores
     * "S".
     */
    private void setRegimeEspecial(int position){
        if(position == 0){
            getNegPreCadastro().setRegimeEspecial("N");
        }else{
            getNegPreCadastro().setRegimeEspecial("S");
        }
    }
    
    /**
     * The blank first entry stores "0". In reverse, "" or "0" selects position 0, "V" selects 1,
     * and every other value selects 2.
     */
    private void setQualificacao(int position){
    	if(position == 0){
    		getNegPreCadastro().setQualificacao("0");
    	}else if(position == 1){
    		getNegPreCadastro().setQualificacao("V");
    	}else if(position == 2){
    		getNegPreCadastro().setQualificacao("A");
    	}
    }
    
    private void setPosicaoTipoContribuinte(){
    	if (getNegPreCadastro().getContribuinte().equals("S")) {
			spnContribuinte.setSelection(0, true);
		} else {
			spnContribuinte.setSelection(1, true);
		}
    }
    
    private void setPosicaoQualificacao(){
    	if(getNegPreCadastro().getQualificacao().equals("") || getNegPreCadastro().getQualificacao().equals("0")){
    		spnQualificacao.setSelection(0, true);
    	}else if(getNegPreCadastro().getQualificacao().equals("V")){
    		spnQualificacao.setSelection(1, true);
    	}else{
    		spnQualificacao.setSelection(2, true);
    	}
    }
    
    /**
     * Performs a linear search for the client whose id equals the stored head-office id, skipping
     * null items; assigning the item count to i stops the loop after the first match.
     */
    private void setPosicaoClienteMatriz(){
    	if (getNegPreCadastro().getEmpMatriz() != null&& getNegPreCadastro().getEmpMatriz() != "") {
			for(int i = 0; i < spnCliente.getAdapter().getCount(); i++){
				if (spnCliente.getAdapter().getItem(i) != null) {
					NegCliente negCliente = (NegCliente)spnCliente.getAdapter().getItem(i);
					if(negCliente.getId().equals(getNegPreCadastro().getEmpMatriz())){
						srvFuncoes.setSpinnerSelection(spnCliente, i);
						i = spnCliente.getAdapter().getCount();
					}
				}
			}
		}
    }
    
    /**
     * The stored strings are the same as the list labels built in getListaDeTipoDeContato, so both
     * methods must change together.
     */
    private void setTipoContato(int position){
    	switch (position) {
    		case 0:
    			getNegPreCadastro().setTipoContato("Proprietario");
				break;
    		case 1:
    			getNegPreCadastro().setTipoContato("Funcionario");
				break;
    		case 2:
    			getNegPreCadastro().setTipoContato("Parente");
				break;	
    		case 3:
    			getNegPreCadastro().setTipoContato("Outros");
				break;
			default:
				break;
    	}
    }
    
    private void setPosicaoTipoContato() {
    	if(getNegPreCadastro().getTipoContato().equals("Proprietario")){
    		spnTipoContato.setSelection(0, true);
    	}else if (getNegPreCadastro().getTipoContato().equals("Funcionario")) {
			spnTipoContato.setSelection(1, true);
		}else if (getNegPreCadastro().getTipoContato().equals("Parente")) {
			spnTipoContato.setSelection(2, true);
		}else if (getNegPreCadastro().getTipoContato().equals("Outros")){
			spnTipoContato.setSelection(3, true);
		}
	}
    
    /**
     * Type "N" always counts as valid, because its document comes from doGerarDocumento and not
     * from typing.
     */
    private boolean isDocumentoValido(){
    	boolean res = true;
    	if(getNegPreCadastro().getTipoPessoa().equals("F")){
    		res = srvFuncoes.validarCpf(edtMascaraCpf.getText().toString());
    	}else if(getNegPreCadastro().getTipoPessoa().equals("J")){
    		res = srvFuncoes.validarCnpj(edtMascaraCnpj.getText().toString());
    	}
    	return res;
    }
    
    /**
     * Creates the download directory if it is missing, then deletes every file whose name contains
     * this record's document, for example any name that contains the CNPJ digits. Errors are
     * ignored.
     */
    private void doExcluirImagens(){
    	try {
	        File path = new File(srvFuncoes.retornarDiretorioDownload());
	        if (!path.exists()){
	            path.mkdir();
	        }
	        String[] listaArqExistentes = path.list();
	        for(int i = 0; i < listaArqExistentes.length; i++){
	        	if(listaArqExistentes[i].contains(getNegPreCadastro().getDocumento())){
	        		File path2 = new File(path, listaArqExistentes[i]);
	        		path2.delete();
	        	}
	        }
		} catch (Exception e) {
		}
    }
    
    private void getListaDeTipoDeContato(){
        List<String> lista = new ArrayList<String>();
        lista.add("Proprietario");
        lista.add("Funcionario");
        lista.add("Parente");
        lista.add("Outros");

        SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoContato.setAdapter(adapter);
    }
    
    /**
     * "Não Informado" is offered only when pre-registration validation is off, so position 2 and
     * type "N" exist only in that mode.
     */
    private void getListaDeTipoPessoa() {
        List<String> lista = new ArrayList<String>();
        lista.add("Fisica");
        lista.add("Juridica");
        if(!getNegParametroSistema().isValidacaoPreCadastro()){
        	lista.add("Não Informado");
        }
        SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoPessoa.setAdapter(adapter);
    }
    
    private void getListaDeContribuinte(){
        List<String> lista = new ArrayList<String>();
        lista.add("Sim");
        lista.add("Não");
        
        SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnContribuinte.setAdapter(adapter);
    }

    private void getListaDeRegimeEspecial(){
        List<String> lista = new ArrayList<String>();
        lista.add("Não");
        lista.add("Sim");

        SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRegimeEspecial.setAdapter(adapter);
    }
    
    private void getListaDeQualificacao(){
        List<String> lista = new ArrayList<String>();
        lista.add("");
        lista.add("Comercio Varejista/Consumidor");
        lista.add("Comercio Atacadista/Distribuidor");
        
        SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnQualificacao.setAdapter(adapter);
    }
    
    /**
     * When the route has no clients the adapter is set to null; the true flag passed to
     * SpinnerAdapterPadrao is the only difference from the fixed lists.
     */
    private void getListaDeClientes(){
    	try {
    		perManutencaoCliente = new PerManutencaoCliente(this);
			List<NegCliente> lista = perManutencaoCliente.getListaDeClientes(getNegRota());
			if(lista != null && lista.size() > 0){
				SpinnerAdapterPadrao<NegCliente> adapter = new SpinnerAdapterPadrao<NegCliente>(this, lista, true);
		        spnCliente.setAdapter(adapter);
			}else{
				spnCliente.setAdapter(null);
			}
		} catch (Exception e) {
		}
    }
	
    /**
     * Every text field is upper-cased, including the e-mails and the masked documents, and this is
     * why the later check compares the state registration against "ISENTO" exactly. Dates are
     * written without zero padding, with the month shifted from 0-based, so 5 March 1990 becomes
     * "5/3/1990". The registration time is reset on every save. Any exception here is shown as the
     * generic required-fields message.
     */
    public void doSalvar(){
		try {
			getNegPreCadastro().setRazaoSocial(edtRazaoSocial.getText().toString().toUpperCase());
			getNegPreCadastro().setNomeFantasia(edtNomeFantasia.getText().toString().toUpperCase());
			getNegPreCadastro().setInscricaoEstadual(edtInscricaoEstadual.getText().toString().toUpperCase());
			getNegPreCadastro().setEmailComercial(edtEmailComercial.getText().toString().toUpperCase());
			getNegPreCadastro().setEmailNfe(edtEmailNfe.getText().toString().toUpperCase());
			getNegPreCadastro().setPontoDeReferencia(edtPontoDeReferencia.getText().toString().toUpperCase());
			getNegPreCadastro().setCpf(edtMascaraCpf.getText().toString().toUpperCase());
			getNegPreCadastro().setCnpj(edtMascaraCnpj.getText().toString().toUpperCase());
			getNegPreCadastro().setTelefone1(edtMascaraTelefone1.getText().toString().toUpperCase());
			getNegPreCadastro().setTelefone2(edtMascaraTelefone2.getText().toString().toUpperCase());
			getNegPreCadastro().setTelefoneContato(edtMascaraTelefone3.getText().toString().toUpperCase());
			getNegPreCadastro().setContato(edtContato.getText().toString().toUpperCase());
			getNegPreCadastro().setNomeComprador(txtComprador.getText().toString().toUpperCase());
			getNegPreCadastro().setCnae(txtCnae.getText().toString().toUpperCase());
			getNegPreCadastro().setTelefoneComprador(txtTelComprador.getText().toString().toUpperCase());

			getNegPreCadastro().setDataNascimento(dpiDataNasc.getDayOfMonth() + "/" + (dpiDataNasc.getMonth() + 1) + "/" + dpiDataNasc.getYear());
			getNegPreCadastro().setNascimentoComprador(dpiNascimentoComprador.getDayOfMonth() + "/" + (dpiNascimentoComprador.getMonth() + 1) + "/" + dpiNascimentoComprador.getYear());
			getNegPreCadastro().setDataCadastro(srvFuncoes.retornarDataHoraAtual());

			doValidarCamposObrigatorios();
		} catch (Exception e) {
			srvFuncoes.mensagem(this, "Informe os campos obrigatórios!!");
		}
	}
    
    /**
     * Checks run in a fixed order, and the first failure shows its message and stops the save.
     * Many checks apply only when isValidacaoPreCadastro is true. Fields such as address, activity
     * branch and visit day are read from the record, which this screen never sets, so they must
     * already have been filled.
     */
    private void doValidarCamposObrigatorios(){
    	if (getNegPreCadastro().getRazaoSocial().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Razão Social!!");
			return;
		} else if (getNegPreCadastro().getNomeFantasia().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Nome Fantasia!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getInscricaoEstadual().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Insc Est!!");
			return;
		} else if (srvFuncoes.doRemoverCaracteresEspeciais(getNegPreCadastro().getTelefone1(), true).length() < 3) {
			srvFuncoes.mensagem(this, "Preencha o campo Telefone!!");
			return;
        } else if (getNegParametroSistema().isValidacaoPreCadastro() && srvFuncoes.doRemoverCaracteresEspeciais(getNegPreCadastro().getTelefone2(), true).length() < 3) {
			srvFuncoes.mensagem(this, "Preencha o campo Telefone 2!!");
			return;
        } else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getEmailComercial().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo E-mail Com!!");
			return;
        } else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getEmailNfe().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo E-mail NFe!!");
			return;
        } else if (getNegPreCadastro().getContato().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Contato!!");
			return;
		} else if (getNegPreCadastro().getEndereco().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Endereço!!");
			return;
		} else if (getNegPreCadastro().getNumero().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Número!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getComplemento().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Complemento!!");
			return;
        } else if (getNegPreCadastro().getCidade().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Cidade!!");
			return;
		} else if (getNegPreCadastro().getBairro().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Bairro!!");
			return;
		} else if (srvFuncoes.doRemoverCaracteresEspeciais(getNegPreCadastro().getCep(), true).length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo CEP!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro() && ((getNegPreCadastro().getLatitude().length() == 0) || getNegPreCadastro().getLongitude().length() == 0) && isGpsAtivado()) {
			srvFuncoes.mensagem(this, "Colete a posição do cliente no menu da aba Endereço!!");
			return;
		} else if (getNegPreCadastro().getRamoDeAtividade() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Ramo de Atividade!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getFormaDePagamento().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Forma Pgto!!");
			return;
		}  else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getPeriodo().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Periodo de Visita!!");
			return;
		}  else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getFrequencia().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Freq. Visita!!");
			return;
		} else if (getNegPreCadastro().getDiaDeVisita().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Dia De Visita!!");
			return;
		} else if (getNegPreCadastro().getFrequencia().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Frequência de Visita!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getReferenciaBancaria1().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Ref Bancaria 1!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getReferenciaBancaria2().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Ref Bancaria 2!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getReferenciaComercial1().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Ref Comercial 1!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro() && getNegPreCadastro().getReferenciaComercial2().length() == 0) {
			srvFuncoes.mensagem(this, "Preencha o campo Ref Comercial 2!!");
			return;
		} else if (getNegParametroSistema().isValidacaoPreCadastro()) {
    		if (getNegPreCadastro().getInscricaoEstadual().length() == 0) {
				srvFuncoes.mensagem(this, "Inscrição estadual inválida, informe ISENTO caso não exista!!!");
				return;
			} else {
				if (!getNegPreCadastro().getInscricaoEstadual().toUpperCase().equals("ISENTO")) {
					try {
						InscricaoEstadual.valida(getNegPreCadastro().getInscricaoEstadual(), getNegPreCadastro().getUf());
					} catch (Exception e) {
						srvFuncoes.mensagem(this, "Inscrição estadual inválida, " + e.getMessage() + ", informe ISENTO caso não exista!!!");
						return;
					}
				}	
			}
		}

		if (getNegParametroSistema().isObrigaInfoContato()) {
			boolean preenchido = false;
			// Either the full buyer set or the full contact set satisfies this rule. The
			// birth-date strings are never empty after doSalvar, because they are always built
			// from the pickers, so in practice the name and phone decide.
			if (getNegPreCadastro().getNomeComprador().length() > 0 && srvFuncoes.doRemoverCaracteresEspeciais(getNegPreCadastro().getTelefoneComprador(), true).length() > 0 && getNegPreCadastro().getNascimentoComprador().length() > 0)
				preenchido = true;
			if (getNegPreCadastro().getContato().length() > 0 && srvFuncoes.doRemoverCaracteresEspeciais(getNegPreCadastro().getTelefoneContato(), true).length() > 0 && getNegPreCadastro().getDataNascimento().length() > 0)
				preenchido = true;
			
			if (!preenchido) {
				srvFuncoes.mensagem(this, "Todas as informações de contato ou todas as informações de comprador devem ser preenchida");
				return;
			}
		}

		// This check runs whatever the parameter says. Because doSalvar upper-cases the input,
		// typing "isento" also matches "ISENTO" here.
		if (!getNegPreCadastro().getInscricaoEstadual().equals("") && !getNegPreCadastro().getInscricaoEstadual().equals("ISENTO")) {
			try {
				InscricaoEstadual.valida(getNegPreCadastro().getInscricaoEstadual(), getNegPreCadastro().getUf());
			} catch (Exception e) {
				srvFuncoes.mensagem(this, "Campo Inscrição Estadual: " + e.getMessage());
				return;
			}
		}
		// Only physical persons must pass the minimum-age test; "J" and "N" go straight to
		// document validation.
		if(getNegPreCadastro().getTipoPessoa().equals("F")){
			if(validaDataNascimento(getNegPreCadastro().getDataNascimento())){
				doSalvarRegistro();
			}else{
				srvFuncoes.mensagem(PreCadastroGeralView.this, "Favor informar uma Data de nascimento válida!!");
			}
		}else{
			doSalvarRegistro();
		}
    }

    /**
     * Parses the day/month/year string, adds 18 years and accepts the date only if the result
     * falls before now. For example, 5/3/1990 becomes 5/3/2008, which is accepted. A picker left
     * on today's date fails the test, and a string that cannot be parsed returns false.
     */
    private boolean validaDataNascimento(String dataNascimento){
		boolean result = true;
		Calendar dataHoje = Calendar.getInstance();
		try {
			Calendar dataNasc =  Calendar.getInstance();
			dataNasc.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(dataNascimento)); // convertendo a string em Calendar
			dataNasc.add(Calendar.YEAR, 18); // exige idade mínima de 18 anos
			if(dataNasc.before(dataHoje)){
				result = true;
			} else{
				result = false;
			}	            
		} catch(ParseException ex) {
			ex.toString();
			result = false; // a data não é válida
		}
		return result;
	}
    
    /**
     * Reads the static coordinates from LocationRequestService; a value of exactly 0.0 on either
     * axis counts as GPS being off.
     */
    public boolean isGpsAtivado(){
    	return LocationRequestService.latitude != 0.0 && LocationRequestService.longitude != 0.0;
    }
    
    /**
     * Resets every widget and puts both pickers on today. It then replaces the shared record with
     * a new NegPreCadastro tied to the current route, so later saves insert instead of updating.
     * Exceptions stop the reset part-way without a message.
     */
    private void doLimpar(){
    	try {
			edtRazaoSocial.setText("");
			edtNomeFantasia.setText("");
			edtInscricaoEstadual.setText("");
			edtEmailComercial.setText("");
			edtEmailNfe.setText("");
			edtPontoDeReferencia.setText("");
			edtMascaraCpf.setText("");
			edtMascaraCnpj.setText("");
			edtMascaraTelefone1.setText("");
			edtMascaraTelefone2.setText("");
			edtMascaraTelefone3.setText("");
			edtContato.setText("");
			txtCnae.setText("");
			txtComprador.setText("");
			txtTelComprador.setText("");
			spnTipoContato.setSelection(0, true);
			spnTipoPessoa.setSelection(0, true);
			spnContribuinte.setSelection(0, true);
			spnQualificacao.setSelection(0, true);
			spnTipoPessoa.setEnabled(true);

			dpiDataNasc.init(Integer.parseInt(srvFuncoes.retornarDataAnoAtual()), Integer.parseInt(srvFuncoes.retornarDataMesAtual()) - 1, Integer.parseInt(srvFuncoes.retornarDataDiaAtual()), null);
			dpiNascimentoComprador.init(Integer.parseInt(srvFuncoes.retornarDataAnoAtual()), Integer.parseInt(srvFuncoes.retornarDataMesAtual()) - 1, Integer.parseInt(srvFuncoes.retornarDataDiaAtual()), null);
			setNegPreCadastro(null);
			setNegPreCadastro(new NegPreCadastro(this));
			getNegPreCadastro().setNegRota(getNegRota());
			
		} catch (Exception e) {
		}
    }
    
    /**
     * Opens the search screen and finishes this one, so any unsaved input is dropped without the
     * confirmation used on back.
     */
    private void doBuscar(){
    	startActivity(new Intent(this, BuscaPreCadastroView.class));
		finish();
    }
    
    /**
     * The dialog cannot be dismissed by tapping outside it. OK clears the shared record before
     * going to the registrations menu; Cancela just closes the dialog.
     */
    private void doConfirmarSair(){
    	AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT );
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.icon);
	    alerta.setTitle("Aviso!!");
	    alerta.setMessage("Todo o processo não salvo será perdido, confirma a saída?");
        alerta.setPositiveButton("OK",new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton){
        		doLimpar();
        		startActivity(new Intent(PreCadastroGeralView.this, MenuCadastrosView.class));
        		finish();
        	}
        });
        alerta.setNegativeButton("Cancela",new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        	}
        });
        alerta.show();
    }
    
    /**
     * "Salvar" is always offered. The other items appear only when there is no record or its
     * reserva flag is "N", so a reservation record can only be saved from this menu.
     */
    public void showPopUp(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        menu.setOnMenuItemClickListener(this);
        menu.getMenu().clear();
        menu.getMenu().add(0, SALVAR, 0, "Salvar").setIcon(R.drawable.mnuatender);
        if(getNegPreCadastro() == null || getNegPreCadastro().getReserva().equals("N")){
        	menu.getMenu().add(0, EXCLUIR, 0, "Excluir").setIcon(R.drawable.mnurzsocialfant);
        	menu.getMenu().add(0, LIMPAR, 0, "Limpar").setIcon(R.drawable.mnudetalhar);
        	menu.getMenu().add(0, BUSCAR, 0, "Buscar").setIcon(R.drawable.mnubuscar);
        }
        menu.show();
    }
	
	/**
	 * Applies the same reservation rule as showPopUp, so both menus offer the same items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SALVAR, 0, "Salvar").setIcon(R.drawable.mnuatender);
		if(getNegPreCadastro() == null || getNegPreCadastro().getReserva().equals("N")){
			menu.add(0, EXCLUIR, 0, "Excluir").setIcon(R.drawable.mnurzsocialfant);
			menu.add(0, LIMPAR, 0, "Limpar").setIcon(R.drawable.mnudetalhar);
			menu.add(0, BUSCAR, 0, "Buscar").setIcon(R.drawable.mnubuscar);
		}
		return true;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case SALVAR:
			doSalvar();
			break;
		case EXCLUIR:
			doExcluir();
			break;		
		case LIMPAR:
			doLimpar();
			break;
		case BUSCAR:
			doBuscar();
			break;
		default:
			break;
		}
		// Returning false tells the popup the click was not consumed; the action above has already
		// run.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SALVAR:
			doSalvar();
			break;
		case EXCLUIR:
			doExcluir();
			break;		
		case LIMPAR:
			doLimpar();
			break;
		case BUSCAR:
			doBuscar();
			break;
		default:
			break;
		}
		return true;
	}
	
	public String getNomeArquivoCpfCnpj(){
		return srvFuncoes.doRemoverCaracteresEspeciais(nomeArquivoCpfCnpj, true);
	}
	
	/**
	 * Back goes through the confirmation dialog instead of closing the screen straight away.
	 */
	@Override
	public void onBackPressed() {
		doConfirmarSair();
	}
}
