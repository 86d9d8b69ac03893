/*
 * Runs an activity screen that records numeric survey answers for either a client or a
 * pre-registration record. Choosing a survey loads its items, choosing an item loads its contents,
 * and choosing a content loads a list of brands with their current answers. Tapping a brand row
 * fills the answer field and shows the brand's allowed range. The chosen survey, item, content and
 * brand are kept in the neg* fields, which insert and delete then read. Each answer stored for a
 * client or pre-registration is also queued as a sync record holding a semicolon-separated string.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.AdapterViewPesquisaResposta;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.componente.cmpListView;
import br.com.zallaza.sfvandroid.negocio.NegPesquisa;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaConteudo;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaItem;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaMarca;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaResposta;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerPesquisa;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

/**
 * Relies on CommonView's getNegCliente, getNegPreCadastro and getNegRota for the party being
 * surveyed; whether a client or a pre-registration is present decides the owner, the sync path and
 * whether the controls are enabled.
 */
public  class PesquisaView extends CommonView {

	//PESQUISA
	Spinner spnConteudo,
			spnItem, spnPesquisa;
	//RESPOSTA
	TextView txtResposta;
	//FAIXA
	TextView txtFaixa;

	//LISTA
	cmpListView lsvPesquisa;
	
	//BUTONS
	Button btnInserirResposta, btnExcluirResposta;
	
	//NEGOCIOS
	NegPesquisa negPesquisa = null;
	/**
	 * Current choice at each level of the cascade, null until the matching spinner or list row is
	 * chosen; the brand is reset to null whenever the brand list reloads or the form is cleared.
	 */
	NegPesquisaConteudo negPesquisaConteudo = null;
	NegPesquisaItem negPesquisaItem = null;
	NegPesquisaMarca negPesquisaMarca = null;
	NegPesquisaResposta negPesquisaResposta = null;

	//PERSISTENCIAS
	PerPesquisa perPesquisa = null;
	/**
	 * Created only in doIniciarView when a client or a pre-registration with a document exists;
	 * otherwise both stay null.
	 */
	PerSincronia perSincronia = null;
	
	//TEXTVIEW
	TextView txtCod, txtMarca, txtResp;
	final int INCLUIR = 0;
	final int EXCLUIR = 1;
	final int MOTIVAR = 2;
	//HIDDEN ITENS
	int hiddenFields = 0;
	
	//MARCA SELECIONADA
	EditText edtMarcaSelecionada;
	
	
	
	/**
	 * ***************************************************************************
	 * * ---->ON CREATE<---- ***************************************************
	 * **********************************************************
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up after the layout is set, since findViewById searches the
		// inflated laypesquisa layout.
		this.setContentView(R.layout.laypesquisa);		
		
		//BOTOES
		btnInserirResposta = (Button) findViewById(R.id.btnInserirPesquisa);
		btnExcluirResposta = (Button) findViewById(R.id.btnExcluirPesquisa);

		//PESQUISA
		spnPesquisa = (Spinner) findViewById(R.id.cbPesquisa);
		//ITEM
		spnItem = (Spinner) findViewById(R.id.cbItem);
		//CONTEUDO
		spnConteudo = (Spinner) findViewById(R.id.cbConteudo);

		//CONTEUDO/MARCA
		lsvPesquisa = (cmpListView) findViewById(R.id.lvPesquisa);
		//RESPOSTA
		txtResposta = (TextView) findViewById(R.id.txtResposta);
		//FAIXA
		txtFaixa = (TextView) findViewById(R.id.txtFaixa);
		//MARCA SELECIONADA
		edtMarcaSelecionada = (EditText) findViewById(R.id.edtMarcaPesquisaSelecionada);

		//LISTENER PARA SELECIONAR A PESQUISA SELECIONADA
		spnPesquisa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) {
				// Loads the items of the chosen survey, so a new survey replaces the item list
				// below it.
				doSelecionarPesquisa(adapter, position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		//LISTENER PARA SELECIONAR O ITEM SELECIONADO
		spnItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) {
				// Loads the contents of the chosen item, replacing the content spinner's list.
				doSelecionarItem(adapter, position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});

		//LISTENER PARA SELECIONAR A CONTEUDO SELECIONADO
		spnConteudo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) {
				// Loads the brand list of the chosen content, which also clears any brand
				// selection.
				doSelecionarConteudo(adapter, position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});
		
		//LISTENER PARA INSERIR UMA NOVA RESPOSTA A PESQUISA
		btnInserirResposta.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doInserirResposta();				
			}
		});

		//LISTENER PARA EXCLUIR UMA RESPOSTA A PESQUISA
		btnExcluirResposta.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				doExcluirResposta();
				
			}
		});

		//LISTENER PARA SELECIONAR A MARCA A SER RESPONDIDA
		lsvPesquisa.setOnItemClickListener(this.doSelecionarResposta());
		
		//ON ITEM LONG CLICK
		lsvPesquisa.setOnItemLongClickListener(doInserirRespostaFixa());
		

		//LISTENER PARA GUARDAR A PRIMEIRA LINHA VISIVEL DURANTE O SCROLL
		lsvPesquisa.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView lista, int state) {
				}

				@Override
				public void onScroll(AbsListView lista, int firsItem, int count, int totalItem) {
					// Keeps the adapter index of the first visible row; the tap handler subtracts
					// it to reach the on-screen child, because getChildAt indexes only the
					// visible, recycled rows. Example: with row 5 first visible, tapping adapter
					// position 7 gives child 2.
					hiddenFields = firsItem;
				}
		});
		
		//INICIAR VIEW
		doIniciarView();
	}
	/**
	 * **************************************************************
	 * INSERIR UMA NOVA RESPOSTA A PESQUISA SELECIONADA
	 * **************************************************************
	 */
	private void doGerenciarInsercao(NegPesquisaResposta negPesquisaResposta){

		// A sync record is queued only when the insert succeeds; a pre-registration takes priority
		// over a client here when both exist.
		if(perPesquisa.doInserirResposta(negPesquisaResposta)){
			if(getNegPreCadastro() != null){
				doEnviarParaSincroniaPreCadastro(negPesquisaResposta.getRespostaNumerica());
			}else{
				doEnviarParaSincroniaCliente(negPesquisaResposta.getRespostaNumerica());
			}
			//ATUALIZA A LISTA
			doAtualizarLista();
		}else{
			srvFuncoes.mensagem(this, "Falha ao inserir resposta!!");
		}
	}

	/**
	 * Reloads the brand list for the current content, then clears the answer field, the row
	 * highlight and the brand and answer selections.
	 */
	private void doAtualizarLista() {
		//ATUALIZAR A LISTA
		getListaDeRespostas(negPesquisaConteudo);
		//LIMPAR
		doLimpar();
	}

	/**
	 * Builds an eleven-field semicolon-separated string for a client answer and stores it as a
	 * sync record of object type 10 keyed by brand id. The character answer is empty, so the
	 * string ends with a separator. The survey, item, content and brand must all be non-null.
	 */
	private void doEnviarParaSincroniaCliente(String resposta) {

		String cnpj = getNegCliente().getNegRota().getNegEmpresa().getCnpj();
		String idRota = getNegCliente().getNegRota().getId();
		String idCliente = getNegCliente().getId();
		String documentoCliente = getNegCliente().getCnpj();
		// Concatenating with "" turns each id into a string whatever its numeric type.
		String idPesquisa = "" + negPesquisa.getId();
		String idItem = "" + negPesquisaItem.getId();
		String idConteudo = "" + negPesquisaConteudo.getId();
		String idMarca = "" + negPesquisaMarca.getId();
		String dataPesquisa = srvFuncoes.retornarDataCurtaAtual();
		String respostaNumerica = resposta ;
		String respostaChar = "";

		String camposWs =
				cnpj + ";" +
						idRota + ";" +
						idCliente + ";" +
						documentoCliente + ";" +
						idPesquisa + ";" +
						idItem + ";" +
						idConteudo + ";" +
						idMarca + ";" +
						dataPesquisa + ";" +
						respostaNumerica + ";" +
						respostaChar;

		NegSincronia negSincronia = new NegSincronia();
		negSincronia.setIdCliente(getNegCliente().getId());
		// The sync record's object id is the brand id converted back to int.
		negSincronia.setIdObjeto(srvFuncoes.converterStringToInt(idMarca));
		negSincronia.setIdTipoObjeto(10);
		negSincronia.setLabel(getNegCliente().getNomeFantasia());
		negSincronia.setNegRota(getNegRota());
		negSincronia.setWsString(camposWs);
		perSincronia.doInserir(negSincronia);
	}

	/**
	 * Uses the same field layout as the client path, but the client id field is fixed at "0", the
	 * document comes from the pre-registration, and the record is of object type 11 with no client
	 * id set.
	 */
	private void doEnviarParaSincroniaPreCadastro(String resposta) {

		String cnpj = getNegPreCadastro().getNegRota().getNegEmpresa().getCnpj();
		String idRota = getNegPreCadastro().getNegRota().getId();
		String idCliente = "0";
		String documentoCliente = getNegPreCadastro().getDocumento();
		String idPesquisa = "" + negPesquisa.getId();
		String idItem = "" + negPesquisaItem.getId();
		String idConteudo = "" + negPesquisaConteudo.getId();
		String idMarca = "" + negPesquisaMarca.getId();
		String dataPesquisa = srvFuncoes.retornarDataCurtaAtual();
		String respostaNumerica = resposta ;
		String respostaChar = "";

		String camposWs =
				cnpj + ";" +
						idRota + ";" +
						idCliente + ";" +
						documentoCliente + ";" +
						idPesquisa + ";" +
						idItem + ";" +
						idConteudo + ";" +
						idMarca + ";" +
						dataPesquisa + ";" +
						respostaNumerica + ";" +
						respostaChar;

		NegSincronia negSincronia = new NegSincronia();
		negSincronia.setWsString(camposWs);
		negSincronia.setNegRota(getNegRota());
		negSincronia.setLabel(getNegPreCadastro().getNomeFantasia());
		negSincronia.setIdObjeto(srvFuncoes.converterStringToInt(idMarca));
		negSincronia.setIdTipoObjeto(11);
		perSincronia.doInserir(negSincronia);

	}

	/**
	 * **************************************************************
	 * EXCLUIR UMA RESPOSTA DA PESQUISA SELECIONADA
	 * **************************************************************
	 */
	private void doExcluirResposta() {

		// Checks run in cascade order, so the message names the first missing choice.
		if(negPesquisa == null){
			srvFuncoes.mensagem(this, "Selecione a pesquisa!!");
			return;
		}
		if(negPesquisaItem == null){
			srvFuncoes.mensagem(this, "Selecione o item!!");
			return;
		}
		if(negPesquisaConteudo == null){
			srvFuncoes.mensagem(this, "Selecione o conteudo!!");
			return;
		}
		if(negPesquisaMarca == null){
			srvFuncoes.mensagem(this, "Selecione a marca!!");
			return;
		}
		doGerenciarExclusao();
	}


	/**
	 * Fills in only the owner and the four ids, with no answer value, to identify the stored
	 * answer that the delete call matches.
	 */
	private void doGerenciarExclusao() {
		negPesquisaResposta = new NegPesquisaResposta();
		if(getNegCliente() != null){
			negPesquisaResposta.setNegCliente(getNegCliente());
		}else if(getNegPreCadastro() != null){
			negPesquisaResposta.setNegPreCadastro(getNegPreCadastro());
		}
		negPesquisaResposta.setIdConteudo(negPesquisaConteudo.getId());
		negPesquisaResposta.setIdItem(negPesquisaItem.getId());
		negPesquisaResposta.setIdMarca(negPesquisaMarca.getId());
		negPesquisaResposta.setIdPesquisa(negPesquisa.getId());

		if(perPesquisa.doExcluirRespostaCliente(negPesquisaResposta)){
			//ATUALIZAR STATUS PRE CADSTRO
			if(getNegPreCadastro() != null){
				// Must run before the brand list reloads, because getListaDeRespostas sets
				// negPesquisaMarca to null and the status update reads the brand id.
				doAtualizarStatusPreCadastro();
			}
			getListaDeRespostas(negPesquisaConteudo);
			//LIMPAR
			doAtualizarLista();
		}
	}

	/**
	 * Updates the pre-registration sync record of type 11 for the selected brand to status 1, with
	 * the return text "Envio pendente".
	 */
	private void doAtualizarStatusPreCadastro() {
		NegSincronia negSincronia = new NegSincronia();
		negSincronia.setNegRota(getNegRota());
		negSincronia.setLabel("PESQUISA_PRECADASTRO_I");
		negSincronia.setIdObjeto(negPesquisaMarca.getId());
		negSincronia.setIdStatus(1);
		negSincronia.setWsRetorno("Envio pendente");
		negSincronia.setIdTipoObjeto(11);
		perSincronia.doAtualizarRegistro(negSincronia);
	}

	/**
	 * **************************************************************
	 * INSERIR UMA RESPOSTA DA PESQUISA SELECIONADA
	 * A RESPOSTA FOI INSERIDO NO CAMPO DE TEXTO
	 * **************************************************************
	 */
	private void doInserirResposta() {
		//VERIFICAR SE SPINNERS ESTAO PREENCHIDOS
		if(spnConteudo.getAdapter() != null && spnItem.getAdapter() != null && spnPesquisa.getAdapter() != null){
			// Every spinner needs an adapter; each one is set to null when its list comes back
			// empty.
			doAddResposta();
		}else{
			doShowAlertaConfiguracaoPesquisa();
		}
	}

	
	private void doShowAlertaConfiguracaoPesquisa(){
		srvFuncoes.mensagem(this, "A pesquisa não está configurada corretamente!!");
	}
	
	/**
	 * Both bounds are inclusive. Example: with a range of 1 to 10, an answer of 10 passes and 10.5
	 * fails.
	 */
	private boolean isRespostaDentroDaFaixa(double resposta){	
		return (resposta >= negPesquisaMarca.getFaixaInicial()) && (resposta <= negPesquisaMarca.getFaixaFinal());
	}
	
	private void doAddResposta() {
		
		// The brand must be chosen by tapping a row, and the answer text must be non-empty.
		if(negPesquisaMarca != null && txtResposta.getText().toString().length() > 0){
			String resposta = txtResposta.getText().toString();
			//SE CONTEUDO ACEITA ZERO
			if(negPesquisaConteudo.isAceitaZero() && resposta.equals("0")){
				//SE RESPOSTA = 0, ACEITAR INFORMAÇÃO
			}else{
				// Zero skips the range only when the content accepts zero and the text is exactly
				// "0"; "0.0" or "00" still go through the range check.
				if(!isRespostaDentroDaFaixa(srvFuncoes.converterStringToDouble(resposta))){
					srvFuncoes.mensagem(this, "Valor fora da faixa!!");
					return;
				}
			}
			
			// Each missing choice stops the insert with a message naming it.
			if(negPesquisa == null){
				srvFuncoes.mensagem(this, "Selecione a pesquisa!!");
				return;
			}
			if(negPesquisaItem == null){
				srvFuncoes.mensagem(this, "Selecione o item!!");
				return;
			}
			if(negPesquisaConteudo == null){
				srvFuncoes.mensagem(this, "Selecione o conteudo!!");
				return;
			}
			if(negPesquisaMarca == null){
				srvFuncoes.mensagem(this, "Selecione a marca!!");
				return;
			}
			
			//CADASTRAR RESPOSTA
			setPesquisaResposta(resposta);
			// setPesquisaResposta has just stored a new answer object in the field, and that
			// object is passed on here.
			doGerenciarInsercao(negPesquisaResposta);


		}else{
			srvFuncoes.mensagem(this, "Os campos: marca e resposta devem ser preenchidos!!");
		}
	}

	/**
	 * Sets the client as owner when present, otherwise the pre-registration. The answer is stored
	 * as numeric text with an empty text answer.
	 */
	private void setPesquisaResposta(String resposta) {

		negPesquisaResposta = new NegPesquisaResposta();
		if(getNegCliente() != null){
			negPesquisaResposta.setNegCliente(getNegCliente());
		}else if(getNegPreCadastro() != null){
			negPesquisaResposta.setNegPreCadastro(getNegPreCadastro());
		}
		//RESPOSTA PESQUISA
		negPesquisaResposta.setIdConteudo(negPesquisaConteudo.getId());
		negPesquisaResposta.setIdItem(negPesquisaItem.getId());
		negPesquisaResposta.setIdMarca(negPesquisaMarca.getId());
		negPesquisaResposta.setIdPesquisa(negPesquisa.getId());
		negPesquisaResposta.setRespostaNumerica(resposta);
		negPesquisaResposta.setRespostaTexto("");

	}

	/**
	 * Clears the brand as well, so the next insert needs a new row tap.
	 */
	private void doLimpar() {
		txtResposta.setText("");
		this.doLimparSelecao(lsvPesquisa);
		negPesquisaMarca = null;
		negPesquisaResposta = null;
		hideTeclado();
	}

	private void hideTeclado(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
		// Any view attached to the window supplies the token; the insert button is used here.
		imm.hideSoftInputFromWindow(btnInserirResposta.getWindowToken(), 0);
	}
	/**
	 * ***************************************************************************
	 * * ---->INICIANDO VIEW<---- ***************************************************
	 * **********************************************************
	 */
	private void doIniciarView() {

		// The survey loads only when a client exists or a pre-registration has a non-empty
		// document; otherwise every control is locked.
		if((getNegPreCadastro() != null && getNegPreCadastro().getDocumento().length() > 0)
				|| getNegCliente() != null){
			perPesquisa = new PerPesquisa(this);
			perSincronia = new PerSincronia(this);

			//RESPOSTA ACEITA NUMEROS DECIMAIS
			txtResposta.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Fills the survey spinner, which triggers the item, content and brand cascade through
			// the listeners.
			this.getListaDePesquisas();
			doLiberarControles();
			if(getNegCliente()!=null){
				setTitle(getNegCliente().getNome());
			}
		}else{
			doBloquearControles();
		}
	}

	/**
	 * Clears the form, removes the brand list and disables both buttons and all three spinners.
	 */
	private void doBloquearControles() {
		doLimpar();
		lsvPesquisa.setAdapter(null);
		btnInserirResposta.setEnabled(false);
		btnExcluirResposta.setEnabled(false);
		spnConteudo.setEnabled(false);
		spnItem.setEnabled(false);
		spnPesquisa.setEnabled(false);
	}

	private void doLiberarControles() {
		btnInserirResposta.setEnabled(true);
		btnExcluirResposta.setEnabled(true);
		spnConteudo.setEnabled(true);
		spnItem.setEnabled(true);
		spnPesquisa.setEnabled(true);
	}

	/**
	 * ***************************************************************************
	 * * ---->ON RESUME<---- ***************************************************
	 * **********************************************************
	 */
	@Override
	protected void onResume() {

		// Runs before super.onResume on every resume; a pre-registration without a document and no
		// client locks the controls, and nothing here enables them again.
		if(isPreCadastroVazio()){
			doBloquearControles();
		}

		super.onResume();
	}

	/**
	 * Verifica se há um pré-cadastro sem documento e nenhum cliente
	 */
	private boolean isPreCadastroVazio() {
		return getNegPreCadastro() != null && getNegPreCadastro().getDocumento().length() == 0
				&& getNegCliente() == null;
	}
	
	
	@SuppressWarnings("unchecked")
	private void doSelecionarPesquisa(AdapterView<?> adapter, int position) {
		// A position of -1 means no row is selected, so the current choice is kept.
		if(position > -1){
			negPesquisa = (NegPesquisa) adapter.getItemAtPosition(position);
			getListaDeItens(negPesquisa);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void doSelecionarItem(AdapterView<?> adapter, int position) {
		if(position > -1){
			negPesquisaItem = (NegPesquisaItem) adapter.getItemAtPosition(position);
			getListaDeConteudos(negPesquisaItem);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void doSelecionarConteudo(AdapterView<?> adapter, int position) {
		
		if(position > -1){
			negPesquisaConteudo = (NegPesquisaConteudo) adapter.getItemAtPosition(position);
			getListaDeRespostas(negPesquisaConteudo);
		}
		
	}
	/**
	 * **************************************************************
	 * BUSCA A LISTA DE RESPOSTAS DA PESQUISA SELECIONADA
	 * **************************************************************
	 */
	private void getListaDeRespostas(NegPesquisaConteudo negPesquisaConteudo){

		// Each reload shows the placeholder label and drops the brand choice, so an answer cannot
		// be tied to a brand from the previous list.
		edtMarcaSelecionada.setText("--Selecione uma marca abaixo--");
		negPesquisaMarca = null;
		if(negPesquisaConteudo != null){

			try {
				// Queries the brands of this content with the client id, which is "" when there is
				// no client.
				List<NegPesquisaMarca> lista = perPesquisa.getListaDePerguntas(negPesquisaConteudo,
						getIdCliente());
				String idCliente = getIdCliente();
				String documento = getDocumento();
				if(lista != null && lista.size() > 0){
					AdapterViewPesquisaResposta adapter =
							new AdapterViewPesquisaResposta(this,
									lista,idCliente,documento);
					lsvPesquisa.setAdapter(adapter);
				}else{
					lsvPesquisa.setAdapter(null);
				}

			} catch (Exception e) {
			}
		}else{
			lsvPesquisa.setAdapter(null);
		}
	}

	/**
	 * Returns "" when there is no client, so callers never get null from here.
	 */
	private String getIdCliente(){
		String idCliente = "";
		if(getNegCliente() != null){
			idCliente = getNegCliente().getId();
		}
		return idCliente;
	}

	/**
	 * Returns "" when there is no pre-registration.
	 */
	private String getDocumento(){
		String documento = "";
		if(getNegPreCadastro() != null){
			documento = getNegPreCadastro().getDocumento();
		}
		return documento;
	}


	
	
	@SuppressWarnings("unchecked")
	private AdapterView.OnItemClickListener doSelecionarResposta() {

		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {


				// The range label is reset first and stays "0 - 0" if anything below fails, since
				// the exception is swallowed.
				txtFaixa.setText("0 - 0");
				txtResposta.requestFocus();
				if(position > -1){
					try {
						int posicao = position - hiddenFields;
						//BUSCA A POSICAO DA LINHA CLIQUE ATRAVES DA POSICAO DA LINHA SELECIONADA - VALOR DA POSICAO DA ROLAGEM POR QUE AS INFORMACOES SAO O
						//RECICLADAS A CADA SCROLL
						
						doLimparSelecao(adapterView);
						
						// Highlights the visible child at the scroll-adjusted index, while the
						// brand itself is read by adapter position.
						doMarcarLinhaSelecionada(adapterView, posicao);
						
						//ATRIBUIR MARCA SELECIONADA
						negPesquisaMarca = (NegPesquisaMarca) adapterView.getItemAtPosition(position);

						//SETAR A RESPOSTA BUSCADA DA MARCA SELECIONADA
						LinearLayout linear  = (LinearLayout) adapterView.getChildAt(posicao);
						// In each row, child 2 holds the stored answer, and children 0 and 1 hold
						// the id and name shown in the label.
						TextView textViewResposta =  (TextView) linear.getChildAt(2);
						
						//SETA NO EDIT DE TEXTO A MARCA SELECIONADA
						setTextoMarcaSelecioanda((TextView) linear.getChildAt(0), (TextView) linear.getChildAt(1));
						
						if(textViewResposta != null){
							txtResposta.setText(textViewResposta.getText().toString());
						}else{
							txtResposta.setText("");
						}

						//CHECAR SE CONTEUDO ACEITA FRACAO
						if(negPesquisaConteudo.isNumerosInteiros()){
							//SOMENTE NUMERO INTEIROS
							txtResposta.setInputType(InputType.TYPE_CLASS_NUMBER);
						}else{
							//NUMEROS DECIMAIS
							txtResposta.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						}

						// The range label is written last, so it shows the brand's range only if
						// every earlier step succeeded.
						hideTeclado();
						txtFaixa.setText(negPesquisaMarca.getFaixaInicial()+" - "+negPesquisaMarca.getFaixaFinal());
					} catch (Exception e) {
					}
				}

			}
		};
	}
	
	
	//SETAR NOME MARCA
	private void setTextoMarcaSelecioanda(TextView textViewId, TextView textViewNome) {
		
		// Cleared first, so the field stays empty if reading either TextView fails.
		edtMarcaSelecionada.setText("");
		try {
			edtMarcaSelecionada.setText(textViewId.getText() + " - " + textViewNome.getText());
		} catch (Exception e) {
		}
		
	}

	
	
	/**
	 * Expects an index among the visible children, not an adapter position.
	 */
	private void doMarcarLinhaSelecionada(AdapterView<?> adapterView, int posicao){
		//PINTA A LINHA SELECIONADA
		adapterView.getChildAt(posicao).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
	}
	

	@SuppressWarnings("unchecked")
	private AdapterView.OnItemLongClickListener  doInserirRespostaFixa() {
		//ON ITEM LONG CLICK
		return new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long row) {
				
				// The range label is reset first and stays "0 - 0" if the steps below fail.
				txtFaixa.setText("0 - 0");
				if(position > -1){
					try {
						//MARCAR A LINHA SELECIONADA
						doLimparSelecao(adapterView);
						doMarcarLinhaSelecionada(adapterView, position);
						
						// This local variable hides the field, so a long press shows the range
						// without changing the brand that insert and delete use.
						NegPesquisaMarca negPesquisaMarca = (NegPesquisaMarca) adapterView.getItemAtPosition(position);
						txtResposta.setText(txtResp.getText());
						hideTeclado();
						txtFaixa.setText(negPesquisaMarca.getFaixaInicial()+" - "+negPesquisaMarca.getFaixaFinal());
					} catch (Exception e) {
					}
				}
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		};
	}

	
	/**
	 * Paints rows white by child index; the loop ends at the first index with no child view,
	 * because the resulting exception is caught.
	 */
	private void doLimparSelecao(AdapterView<?> adapterView) {
		try {
			for (int i = 0; i < adapterView.getCount(); i++) {
				adapterView.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Buscar lista de pesquisas
	 */
	private void getListaDePesquisas() {

		try {
			// Surveys are filtered by route and client; the client is null when only a
			// pre-registration is present.
			List<NegPesquisa> lista = perPesquisa.getListaDePesquisas(getNegRota(), getNegCliente());
			if(lista != null && lista.size() > 0){
				SpinnerAdapterPadrao<NegPesquisa> adapter = new SpinnerAdapterPadrao<NegPesquisa>(this, lista, false);
				spnPesquisa.setAdapter(adapter);
			}else{
				spnPesquisa.setAdapter(null);
			}

		} catch (Exception e) {
		}
	}

	private void getListaDeItens(NegPesquisa negPesquisa) {

		// The query runs outside the try, so only errors in building the adapter are swallowed.
		List<NegPesquisaItem> lista = perPesquisa.getListaDeItens(negPesquisa);
		try {
			if(lista != null && lista.size() > 0){
				SpinnerAdapterPadrao<NegPesquisaItem> adapter = 
						new SpinnerAdapterPadrao<NegPesquisaItem>(this, lista, false);
				spnItem.setAdapter(adapter);
			}else{
				spnItem.setAdapter(null);
			}

		} catch (Exception e) {
		}
	}

	private void getListaDeConteudos(NegPesquisaItem negPesquisaItem) {

		// The query runs outside the try, so only errors in building the adapter are swallowed.
		List<NegPesquisaConteudo> lista = perPesquisa.getListaDeConteudos(negPesquisaItem);
		try {
			if(lista != null && lista.size() > 0){
				SpinnerAdapterPadrao<NegPesquisaConteudo> adapter = 
						new SpinnerAdapterPadrao<NegPesquisaConteudo>(this, lista, false);
				spnConteudo.setAdapter(adapter);
			}else{
				spnConteudo.setAdapter(null);
			}

		} catch (Exception e) {
		}
	}
	

	@Override
	public void onBackPressed() {
		// Back leaves this screen only when a client is present, going to the client menu; with a
		// pre-registration the press is ignored, because super is not called.
		if(getNegCliente() != null){
			startActivity(new Intent(this,MenuClienteView.class));
			finish();
		}
	}
}
