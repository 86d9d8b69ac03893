package br.com.zallaza.sfvandroid.classe;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

/**
 * Classe para o numero da NF vinculada ao manifesto de entrega
 */
public class DialogNumeroNfManifesto extends Dialog {
	/** Botão de gravar */
	Button btnGravar 		= null;
	/** Botão cancelar */
	Button btnCancelar 		= null;
	/** Campo para digitar o número */
	EditText edtNumero 		= null;
	/** Contexto da atividade que chamou */
	Context context 		= null;
	/** Empresa que vai ser gravado o número */
	NegEmpresa negEmpresa = null;
	
	/**
	 * Construtor da classe
	 * @param context Contexto da página que chamou.
	 * @param negEmpresa Empresa que vai ser gravado o número.
	 */
	public DialogNumeroNfManifesto(Context context, NegEmpresa negEmpresa) {
		super(context);
		this.context = context;
		this.negEmpresa = negEmpresa;
		doIniciarView();
	}
	/**
	 * Inicia a view
	 */
	private void doIniciarView() {
		setContentView(R.layout.laynumeronf);
		setTitle("Número NFe Manifesto");
		setComponentes();
		
		btnGravar.setOnClickListener(new View.OnClickListener() {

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
	 * Valida o número digitado
	 */
	private void doValidarLogin() {
		// Only a null Editable is rejected. An empty field passes, and "" is sent on as the
		// number.
		if (edtNumero.getText() != null) {
			doImportar();
		}
	}
	/**
	 * Fecha a Dialog
	 */
	private void doLimpar() {
		dismiss();
	}
	/**
	 * Grava o número digitado
	 */
	private void doImportar() {
		PerPedidoDocumentoFiscal perPedidoDocumentoFiscal = new PerPedidoDocumentoFiscal(context);
		// The text goes on exactly as typed, with no parsing or trimming here.
		perPedidoDocumentoFiscal.doInserirNumeroNfManifesto(negEmpresa, edtNumero.getText().toString());
		// The dialog is dismissed before the message. The message uses the caller's context, not
		// the dialog.
		dismiss();
		srvFuncoes.mensagem(context, "Número gravado com sucesso!");
	}
	/**
	 * Atribui os componentes na view
	 */
	private void setComponentes() {
		btnGravar    = (Button) findViewById(R.id.btnNumeroGravar);
		btnCancelar  = (Button) findViewById(R.id.btnNumeroCancelar);
		edtNumero    = (EditText) findViewById(R.id.edtNumeroManifesto);
	}
}
