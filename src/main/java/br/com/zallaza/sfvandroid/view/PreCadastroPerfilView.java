/*
 * Lets the user pick a question from a spinner and view, save or delete the stored answer for it,
 * against the record returned by getNegPreCadastro. onCreate wires the controls and loads the
 * questions through a PerPreCadastroPerfil. Selecting a question fetches any existing answer into
 * negPreCadastroPerfilResposta, and the save and delete handlers then act on that object. onResume
 * checks access each time the screen returns and disables every control when there is no saved
 * record with a positive id. The back button is swallowed.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastroPerfilPergunta;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastroPerfilResposta;
import br.com.zallaza.sfvandroid.persistencia.PerPreCadastroPerfil;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class PreCadastroPerfilView extends CommonView{

	Spinner spnPergunta;
	EditText edtResposta;
	Button btnSalvar;
	Button btnExcluir;
	Button btnLimpar;
	
	/**
	 * Created in doIniciarView before the spinner gets its adapter, so it exists when the first
	 * selection event arrives; every load, save and delete goes through it.
	 */
	PerPreCadastroPerfil perPreCadastroPerfil = null;
	/**
	 * Answer for the currently selected question: the stored one when it exists, and null when the
	 * question has none yet or after a delete. doPrepararObjetoResposta fills it or creates it
	 * before a save.
	 */
	NegPreCadastroPerfilResposta negPreCadastroPerfilResposta = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabpcperfil);
		
		//Inicializar controles...
		spnPergunta = (Spinner) findViewById(R.id.cbPergunta);
		edtResposta = (EditText) findViewById(R.id.txtResposta);
		btnSalvar = (Button) findViewById(R.id.btnSalvar);
		btnExcluir = (Button) findViewById(R.id.btnExcluir);
		btnLimpar = (Button) findViewById(R.id.btnLimpar);
		
		//Criar events...
		spnPergunta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected) {
				// A valid position pulls that question's stored answer into the text field; a
				// negative position clears the field and drops the held answer.
				if(position>-1){
					setResposta((NegPreCadastroPerfilPergunta)adapter.getItemAtPosition(position));	
				}else{
					doLimpar(true);					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {

			}
        });
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSalvar();
			}
		});
		
		btnExcluir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doExcluir();
			}
		});
		
		btnLimpar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLimpar(false);
			}
		});
		// Runs after every listener is attached, so the selection event caused by setting the
		// adapter is handled.
		doIniciarView();
	}
	
	//Método principal...
	private void doIniciarView(){
		perPreCadastroPerfil = new PerPreCadastroPerfil(this);
		getListaDePerguntas();
	}
	
	private void doSalvar(){
		if (isRespostaPreenchida()){
			// The held answer must match the text field before the persistence call reads it.
			doPrepararObjetoResposta();
			doInserirResposta();
		}else{
			srvFuncoes.mensagem(PreCadastroPerfilView.this,"Insira uma resposta válida!!");
		}
	}
	
	private void doInserirResposta(){
		// Whether the row is inserted or updated is left to PerPreCadastroPerfil; only its boolean
		// result is used here, to pick the message.
		if(perPreCadastroPerfil.doInserirResposta(negPreCadastroPerfilResposta)){
			srvFuncoes.mensagem(PreCadastroPerfilView.this,"Registro salvo com sucesso!!");
		}else{
			srvFuncoes.mensagem(PreCadastroPerfilView.this,"Erro ao inserir resposta. Evite caracteres especiais!!");
		}
	}

	private void	 doPrepararObjetoResposta(){
		
		// Null means the selected question has no stored answer, so a new object is bound to the
		// spinner's current question. Otherwise the loaded object keeps its question and only its
		// text changes. After the Limpar button the object is kept, so saving again rewrites the
		// same answer.
		if(negPreCadastroPerfilResposta == null){

			NegPreCadastroPerfilPergunta negPerfilPergunta = (NegPreCadastroPerfilPergunta)spnPergunta.getSelectedItem();			
			negPreCadastroPerfilResposta = new NegPreCadastroPerfilResposta();
			negPreCadastroPerfilResposta.setNegPerfilPergunta(negPerfilPergunta); 
			negPreCadastroPerfilResposta.setResposta(edtResposta.getText().toString());
			
		}else{
			negPreCadastroPerfilResposta.setResposta(edtResposta.getText().toString());
		}
		
	}
	
	private void setResposta(NegPreCadastroPerfilPergunta negPerfilPergunta){
		
		// Replaces the held answer on every selection, so a save never carries over the previous
		// question's object.
		negPreCadastroPerfilResposta = perPreCadastroPerfil.getResposta(negPerfilPergunta);  
		if(negPreCadastroPerfilResposta!=null){
			edtResposta.setText(negPreCadastroPerfilResposta.getResposta());
		}else{
			negPreCadastroPerfilResposta = null;			
			edtResposta.setText("");
		}
	
	}
	
	private void getListaDePerguntas(){

		// Loads only when the spinner has no adapter. onResume reaches this through
		// doLiberarAcesso each time, and an existing adapter is left alone so the current
		// selection survives.
		if (spnPergunta.getAdapter() == null) {
			List<NegPreCadastroPerfilPergunta> lista = perPreCadastroPerfil.getListaDePerguntas(getNegPreCadastro());
			if (lista != null) {
				SpinnerAdapterPadrao<NegPreCadastroPerfilPergunta> adapter = new SpinnerAdapterPadrao<NegPreCadastroPerfilPergunta>(PreCadastroPerfilView.this, lista, false);
				adapter.setDropDownViewResource(R.layout.laymultilinespinner);
				spnPergunta.setAdapter(adapter);
			} else {
				spnPergunta.setAdapter(null);
			}
		}
	}

	private void validarAcesso(){
		// A missing record or a non-positive id, such as 0, locks the screen.
		if (getNegPreCadastro()==null || getNegPreCadastro().getId()<=0){
			doBloquearAcesso();
		}else{
			doLiberarAcesso();
		}
	}
	
	private void doBloquearAcesso(){
		btnExcluir.setEnabled(false);
		btnLimpar.setEnabled(false);
		btnSalvar.setEnabled(false);
		spnPergunta.setEnabled(false);
		edtResposta.setEnabled(false);
		edtResposta.setText("");
		srvFuncoes.mensagem(PreCadastroPerfilView.this,"É necessário salvar o cadastro antes de realizar esta ação!!");
	}
	
	private void doLiberarAcesso(){
		btnExcluir.setEnabled(true);
		btnLimpar.setEnabled(true);
		btnSalvar.setEnabled(true);
		spnPergunta.setEnabled(true);
		edtResposta.setEnabled(true);
		// Fills the spinner if the earlier load left it without an adapter.
		getListaDePerguntas();
	}
	
	private void doExcluir(){
		AlertDialog.Builder alerta = new AlertDialog.Builder(
				PreCadastroPerfilView.this, 3);
		alerta.setTitle("Atenção");
		alerta.setCancelable(false);
 		alerta.setIcon(R.drawable.iconlogo);
 		alerta.setMessage("Deseja realmente excluir esta resposta?");
		alerta.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					
				public void onClick(DialogInterface dialog,
				int id) {

					// With no answer held, confirming does nothing. After a successful delete the
					// held object is dropped, so the next save creates a new answer.
					if (negPreCadastroPerfilResposta != null) {
						if (doExcluirResposta()) {
							srvFuncoes.mensagem(PreCadastroPerfilView.this,"Resposta excluida com sucesso!!");
							doLimpar(true);
						} else {
							srvFuncoes.mensagem(PreCadastroPerfilView.this,"Falha ao excluir resposta!!");
						}
					}
				}
			});

			alerta.setNegativeButton("Não",new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog,int id){}
			});

			alerta.show();
		}
	
	private boolean isRespostaPreenchida(){
		// Any non-empty text passes, including text made only of spaces.
		return edtResposta.getText().toString().length() > 0;
	}
	
	private boolean doExcluirResposta(){		
		return perPreCadastroPerfil.doExcluirResposta(negPreCadastroPerfilResposta, true);
	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume, so controls are enabled or disabled every time the screen
		// comes back.
		validarAcesso();
		super.onResume();
	}
	
	/**
	 * true also forgets the held answer, so the next save builds a new object; false, used by the
	 * Limpar button, only empties the field.
	 */
	private void doLimpar(boolean setObjetoNull){
		edtResposta.setText("");
		if (setObjetoNull){
			negPreCadastroPerfilResposta = null;
		}
	}
	
	/**
	 * The body is empty and does not call super, so the back button does not close this screen.
	 */
	@Override
	public void onBackPressed(){
	
	}
	

}
