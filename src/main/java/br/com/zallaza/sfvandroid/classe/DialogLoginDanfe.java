package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.MenuPrincipalView;
import br.com.zallaza.sfvandroid.view.TabMasterDocumentoContingenciaView;
import br.com.zallaza.sfvandroid.view.TabMasterDocumentoFiscalView;

/**
 * Classe para login de acesso ao DANFE e a Documentos fiscais
 */
public class DialogLoginDanfe extends Dialog {
	/** Senha correta */
	private String senha = "";
	/** Contra senha */
	private String contraSenha = "";
	/** Activity que chamou a Dialog */
	private Activity mActivity;
	/** Validações para excluir baixas */
	private int validacoes = 0;
	/** Botão de login */
	Button btnLogin 		= null;
	/** Botão cancelar login */
	Button btnCancelar 		= null;
	/** Campo para digitar a senha */
	EditText edtSenha 		= null;
	/** Contexto da atividade que chamou */
	private Context context;
	/** Tipo do ambiente */
	private int ambiente;
	
	/**
	 * Construtor da classe 
	 * @param context Contexto da página que chamou.
	 * @param mActivity Activity que chamou.
	 * @param senha Senha do login.
	 * @param contraSenha Contra senha.
	 * @param ambiente Tipo do ambiente.
	 */
	public DialogLoginDanfe(Context context, Activity mActivity, String senha, String contraSenha, int ambiente) {
		super(context);
		this.context = context;
		this.mActivity = mActivity;
		this.senha = senha;
		this.contraSenha = contraSenha;
		this.ambiente = ambiente;
		doIniciarView();
	}
	/**
	 * Inicia a view
	 */
	private void doIniciarView() {
		setContentView(R.layout.laylogindanfe);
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
		// The reversed password is a second code. For example, "1234" gives "4321".
		StringBuffer s = new StringBuffer(senha);
		String senhaInvertida = s.reverse().toString();
		
		// The exact password opens the environment screen at once, whatever the confirmation step
		// is.
		if (edtSenha.getText().toString().equals(senha)) {
			doLogar();
		} else if (edtSenha.getText().toString().equals(senhaInvertida) && validacoes == 0) {
			srvFuncoes.mensagem(context, "Confirme a senha!");
			edtSenha.setText("");
			validacoes = 1;
		} else if (edtSenha.getText().toString().equals(senhaInvertida) && validacoes == 1) {
			excluirMovimentacoes();
		} else {
			// Any other input resets the step, so the two reversed entries must be consecutive.
			validacoes = 0;
			srvFuncoes.mensagem(context, "Acesso negado!");
		}
	}
	/**
	 * Excluir as movimentações de baixa
	 */
	private void excluirMovimentacoes() {
		BaseLimpa base = new BaseLimpa(context);
		// BaseLimpa.doIniciar runs before doLogar, so the calling activity is finished only after
		// it returns.
		base.doIniciar();
		doLogar();
	}
	/**
	 * Abre a tela correspondente ao ambiente configurado
	 */
	private void doLogar() {
		Intent action = null;
		// ambiente 0 opens contingency documents and 1 opens fiscal documents. Any other value
		// opens the main menu.
		if (ambiente == 0) {
			action = new Intent(mActivity, TabMasterDocumentoContingenciaView.class);
		} else if (ambiente == 1) {
			action = new Intent(mActivity, TabMasterDocumentoFiscalView.class);
		} else {
			action = new Intent(mActivity, MenuPrincipalView.class);
		}
		
		mActivity.startActivity(action);
		// The calling activity is finished right after the new screen starts. The dialog itself is
		// not dismissed here.
		mActivity.finish();
	}
	/**
	 * Fecha a Dialog
	 */
	private void doLimpar() {
		dismiss();
	}
	/**
	 * Atribui os componentes na view
	 */
	private void setComponentes() {
		btnLogin     = (Button) findViewById(R.id.btnAcessar);
		btnCancelar  = (Button) findViewById(R.id.btnCancelar);
		edtSenha     = (EditText) findViewById(R.id.edtSenha);
	}
}
