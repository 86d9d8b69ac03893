package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

/**
 * Classe para senha de acesso à descarga manual
 */
public class DialogSenhaDescargaManual extends Dialog {
	/** Senha correta */
	private String senha = "";
	/** Activity que chamou a Dialog */
	private Activity mActivity;
	/** Botão de login */
	Button btnLogin 		= null;
	/** Botão cancelar login */
	Button btnCancelar 		= null;
	/** Campo para digitar a senha */
	EditText edtSenha 		= null;
	/** Contexto da aplicacao */
	private Context context;
	/**Thread para sincronia */
	ThreadMonitor threadMonitor = null;
	/**Rota ativa */
	NegRota negRota = null;
	/**ListView das atividades */
	ListView lsvSincronia = null;
	
	/**
	 * Construtor da classe
	 * 
	 * @param context Contexto da página que chamou.
	 * @param mActivity Activity que chamou.
	 * @param senha Senha de acesso.
	 * @param negRota Rota ativa.
	 * @param lsvSincronia ListView das atividades.
	 */
	public DialogSenhaDescargaManual(Context context, Activity mActivity, String senha, NegRota negRota, ListView lsvSincronia) {
		super(context);
		this.context = context;
		this.mActivity = mActivity;
		this.senha = senha;
		this.negRota = negRota;
		this.lsvSincronia = lsvSincronia;
		doIniciarView();
	}
	/**
	 * Inicia a view
	 */
	private void doIniciarView() {
		// Reuses the DANFE login layout, so btnAcessar, btnCancelar and edtSenha must exist in
		// laylogindanfe.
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
	 * Inicia a thread
	 * @param acaoSincronia Ação de sincronia (enviar = 3)
	 */
	private void doThread(int acaoSincronia) {
		// At most one ThreadMonitor runs per dialog. A new one starts only when none exists or the
		// last one has TERMINATED; otherwise the request is ignored.
		try {
			if (threadMonitor == null) {
				threadMonitor = new ThreadMonitor(context, negRota, null, lsvSincronia, acaoSincronia, 8);
				threadMonitor.start();
			} else if (threadMonitor != null) {
				if (threadMonitor.getState() == Thread.State.TERMINATED) {
					threadMonitor = null;
					threadMonitor = new ThreadMonitor(context, negRota, null, lsvSincronia, acaoSincronia, 8);
					threadMonitor.start();
				}
			}
			
		} catch (Exception e) { }
	}
	/**
	 * Valida a entrada de acesso
	 */
	private void doValidarLogin() {
		// Exact comparison with the password given by the caller. There is no confirmation step
		// here.
		if (edtSenha.getText().toString().equals(senha)) {
			doEnviar();
		} else {
			srvFuncoes.mensagem(context, "Acesso negado!");
		}
	}
	/**
	 * Fecha a Dialog e inicia a sincronia
	 */
	private void doEnviar() {
		// The thread starts before dismiss. It receives the context, route and list view but not
		// the dialog, so it keeps running after the dialog closes.
		doThread(3);
		dismiss();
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
