/*
 * Dialog that collects a written justification and starts the cancellation of a fiscal document.
 * doCancelarNfe checks the length of the text. It then launches TaskDocumentoFiscalCancelamento
 * with the document, the emission type given to the constructor and the upper-cased text. Right
 * after that it calls sair, which starts DocumentoFiscalGeralView and finishes the host activity.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.zallaza.sfvandroid.classe.TaskDocumentoFiscalCancelamento;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class DialogJustificativaCancelNfe extends Dialog {

    Button btnGravar = null;
    Button btnCancelar = null;
    EditText txtComentario = null;
    TaskDocumentoFiscalCancelamento taskNfeCancelamento = null;
    NegDocumentoFiscal negNfe = null;
    private int tipoEmissao = 2;
    private Context context;
    private Activity mActivity;

    public DialogJustificativaCancelNfe(Context context, Activity mActivity, NegDocumentoFiscal negNfe, int tipoEmissao) {
        super(context);
        this.context = context;
        this.mActivity = mActivity;
        this.negNfe = negNfe;
        this.tipoEmissao = tipoEmissao;
        doIniciarView();
    }

    private void doIniciarView(){
        setContentView(R.layout.layjustificativacancelnfe);
        setTitle("Comentário");
        setComponentes();

        btnGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCancelarNfe();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLimpar();
            }
        });
    }

    private void setComponentes(){
        btnGravar = (Button)findViewById(R.id.btnAcessar);
        btnCancelar = (Button)findViewById(R.id.btnCancelar);
        txtComentario = (EditText)findViewById(R.id.txtComentarioFinan);
    }

    /**
     *
     * faz a chamada da tarefa assincrona para enviar a solicitação de cancelamento do documento fiscal
     *
     */
    private void doCancelarNfe(){

        // Accepts 15 to 255 characters inclusive; a shorter or longer text shows a message and
        // keeps the dialog open.
        if(txtComentario.getText().toString().length() < 15){
            srvFuncoes.mensagem(context, "a justificativa deve ter pelo menos 15 caracteres!!");
            return;
        }else if(txtComentario.getText().toString().length() > 255){
            srvFuncoes.mensagem(context, "a justificativa deve ter até 255 caracteres!!");
            return;
        }

        taskNfeCancelamento = null;
        taskNfeCancelamento = new TaskDocumentoFiscalCancelamento(context, negNfe, tipoEmissao, txtComentario.getText().toString().toUpperCase());
        // sair runs as soon as execute returns, and no result of the task is checked here.
        taskNfeCancelamento.execute();

        sair();

    }

    /**
     * Cancel only dismisses the dialog and leaves the host activity as it is.
     */
    private void doLimpar(){
        dismiss();
    }

    private void sair(){
        Intent intent = new Intent(mActivity, DocumentoFiscalGeralView.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void onBackPressed() {
        // The back key dismisses the dialog and then replaces the host activity through sair.
        super.onBackPressed();
        this.sair();
    }

}
