package br.com.zallaza.sfvandroid.classe;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

/**
 * Classe para login de acesso ao menu manutenção
 */
public class DialogManutencaoLoginImportacao extends Dialog {
	/** Botão de login */
	Button btnLogin 		= null;
	/** Botão cancelar login */
	Button btnCancelar 		= null;
	/** Campo para digitar a senha */
	EditText edtSenha 		= null;
	/** Contexto da atividade que chamou */
	Context context 		= null;
	/** Senha de acesso */
	final String SENHA = "SENHA_PLACEHOLDER";
	/**
	 * Passed unchanged to TaskManutencaoImportar on every accepted login.
	 */
	String diretorioManutencao = "";
	
	/**
	 * Construtor da classe
	 * @param context Contexto da página que chamou.
	 * @param diretorioManutencao Local do diretorio para a importação.
	 */
	public DialogManutencaoLoginImportacao(Context context, String diretorioManutencao) {
		super(context);
		this.context = context;
		this.diretorioManutencao = diretorioManutencao;
		doIniciarView();
	}
	/**
	 * Inicia a view
	 */
	private void doIniciarView() {
		setContentView(R.layout.layloginimportacao);
		setTitle("Acesso Restrito");
		setComponentes();
		
		btnLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				doValidarLogin();
			}
		});
		
		btnCancelar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				doLimpar();
			}
		});
	}
	/**
	 * Valida o login
	 */
	private void doValidarLogin() {
		// Exact, case-sensitive comparison with the fixed SENHA. Failed attempts are not counted
		// or limited.
		if (edtSenha.getText().toString().equals(SENHA)) {
			doImportar();
		} else {
			srvFuncoes.mensagem(context, "Acesso negado!");
		}
	}
	/**
	 * Fecha a Dialog
	 */
	private void doLimpar() {
		dismiss();
	}
	/**
	 * Importa os dados do diretorio de manutenção
	 */
	private void doImportar() {
		// A new task is created on each accepted click and the dialog stays open, so every further
		// click starts another import.
		TaskManutencaoImportar manutencaoImportar = new TaskManutencaoImportar(context, diretorioManutencao);
		manutencaoImportar.execute();
	}
	/**
	 * Atribui os componentes na view
	 */
	private void setComponentes() {
		btnLogin     = (Button) findViewById(R.id.btnImportacaoImportar);
		btnCancelar  = (Button) findViewById(R.id.btnImportacaoCancelar);
		edtSenha     = (EditText) findViewById(R.id.edtImportacaoSenha);
	}
}
