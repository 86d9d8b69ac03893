/*
 * Dialog for adding a comment to one financial entry. On save, doGravarComentario checks the
 * length and stores the comment through PerFinanceiro. On success it queues the same data for the
 * server through PerSincronia and then calls sair, which starts FinanceiroView and finishes the
 * host activity. Cancel only dismisses the dialog, while the back key dismisses it and also leaves
 * through sair.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.zallaza.sfvandroid.negocio.NegFinanceiro;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerFinanceiro;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class DialogComentarioFinanceiro extends Dialog {

    Button btnGravar = null;
    Button btnCancelar = null;
    EditText txtComentario = null;

    private NegFinanceiro negFinanceiro = null;
    private int validacoes = 0;
    private Context context;
    private Activity mActivity;

    public DialogComentarioFinanceiro(Context context, Activity mActivity, NegFinanceiro negFinanceiro) {
        super(context);
        this.context = context;
        this.mActivity = mActivity;
        this.negFinanceiro = negFinanceiro;
        doIniciarView();
    }

    private void doIniciarView(){
        setContentView(R.layout.laycomentariofinanceiro);
        setTitle("Comentário");
        setComponentes();

        btnGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doGravarComentario();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLimpar();
            }
        });
    }

    private void doGravarComentario(){
        // Accepts 10 to 150 characters inclusive; a 9-character text is rejected and the message
        // reports 9.
        if((txtComentario.getText().toString().length() > 9) && (txtComentario.getText().toString().length() <= 150)){

            //Gravação do Comentário no Banco
            PerFinanceiro perFinanceiro = new PerFinanceiro(context);

            // Only a result of exactly 1 counts as success. The row is keyed by company, route,
            // customer, document number, today's short date and entry type.
            if(perFinanceiro.doInserirComentario(negFinanceiro.getNegRota().getNegEmpresa().getId(),
                    negFinanceiro.getNegRota().getId(),
                    negFinanceiro.getIdCliente(),
                    negFinanceiro.getNrDocumento(),
                    srvFuncoes.retornarDataCurtaAtual(),
                    negFinanceiro.getTipo(),
                    txtComentario.getText().toString()) == 1){
                //ENVIAR INFORMAÇÕES PRO SERVIDOR
                doEnviarParaSincronia();

                // Shown even when queueing for sync failed, because that step catches its own
                // exceptions.
                srvFuncoes.mensagem(context, "Comentário inserido com sucesso!");
                // Leaves by restarting the financial screen rather than only dismissing, so the
                // host activity is replaced.
                sair();
            }else{
                srvFuncoes.mensagem(context, "Erro ao inserir comentário!");
            }

        }else{
            srvFuncoes.mensagem(context, "O comentario deve possuir entre 10 e 150 caracteres, atualmente possui: "
                    + txtComentario.getText().toString().length() + " caracteres!");
        }
    }

    private void doLimpar(){
        dismiss();
    }

    /**
     *
     * Método responsavel por enviar o script para a tabela de sincronia.
     *
     */
    private void doEnviarParaSincronia(){
        // Builds a semicolon-separated string of the company's CNPJ, route id, customer id,
        // document number, comment text, entry type, due date and value, in that order. It stores
        // the string as a pending sync record labelled with the customer description. Any
        // exception is caught and dropped.
        try{
            //Montar Script Para EnvioServidor
            String scriptFixos = negFinanceiro.getNegRota().getNegEmpresa().getCnpj()+";"
                    +negFinanceiro.getNegRota().getId()+";"
                    +negFinanceiro.getIdCliente()+";"
                    +negFinanceiro.getNrDocumento()+";"
                    +txtComentario.getText().toString()+";"
                    +negFinanceiro.getTipo()+";"
                    +negFinanceiro.getVencimento()+";"
                    +negFinanceiro.getValor();

            //Insere dados do Envio para o Servidor na Tabela de Sincronia
            PerSincronia perSincronia   = new PerSincronia(context);
            NegSincronia negSincronia   = new NegSincronia();
            negSincronia.setNegRota(negFinanceiro.getNegRota());
            negSincronia.setIdCliente(negFinanceiro.getIdCliente());
            // The object, status and object-type ids are fixed values passed as they stand, and
            // the record is tied to the entry's route and customer.
            negSincronia.setIdObjeto(1);
            negSincronia.setIdStatus(1);

            negSincronia.setIdTipoObjeto(15);
            negSincronia.setLabel(negFinanceiro.getDescCliente());
            negSincronia.setWsString(scriptFixos+"");
            perSincronia.doInserir(negSincronia);

        }catch(Exception x){
        }
    }

    private void setComponentes(){
        btnGravar = (Button)findViewById(R.id.btnAcessar);
        btnCancelar = (Button)findViewById(R.id.btnCancelar);
        txtComentario = (EditText)findViewById(R.id.txtComentarioFinan);
    }

    private void sair(){
        Intent intent = new Intent(mActivity, FinanceiroView.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void onBackPressed() {
        // Base handling dismisses the dialog first, and then sair replaces the host activity.
        super.onBackPressed();
        this.sair();
    }

}
