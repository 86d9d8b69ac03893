/*
 * Asks a web service in the background about the certificate of the document's company and hands
 * one of three result codes to a delegate. CONSULTA_INDISPONIVEL is returned when offline or when
 * the call throws, and CERTIFICADO_VALIDO when the response text contains MENSAGEM_SUCESSO. Any
 * other response, null included, gives CERTIFICADO_INVALIDO. A non-cancelable dialog is shown from
 * onPreExecute until onPostExecute dismisses it and passes the result on.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

public class TaskDocumentoFiscalConsultaCertificado extends AsyncTask<Void,Void,Integer> {

    Context context=null;
    ProgressDialog dialog = null;
    public NegDocumentoFiscal negPedidoDanfe =null;
    public boolean isExecuting = true;
    /**
     * Must be assigned before the task finishes, because onPostExecute calls it unconditionally.
     */
    public ITaskDelegate delegate = null;

    public final static int CERTIFICADO_VALIDO = 1;
    public final static int CERTIFICADO_INVALIDO = 2;
    public final static int CONSULTA_INDISPONIVEL = 0;

    /**
     * Matched with contains on the response text, not parsed as XML.
     */
    final String MENSAGEM_SUCESSO = "</cnpj><validade>";

    public TaskDocumentoFiscalConsultaCertificado(Context pContext, NegDocumentoFiscal pnegPedidoDanfe){
        context=pContext;
        negPedidoDanfe=pnegPedidoDanfe;
    }

    @Override
    protected void onPreExecute() {
        getInstanciaDialog();
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return getInformacaoDoCertificado();
    }

    @Override
    protected void onPostExecute(Integer result) {
        doFinalizarDialog();
        // Cleared before the delegate runs, so the delegate already sees the task as finished.
        isExecuting = false;
        delegate.taskProcessoFinalizado(result);
        super.onPostExecute(result);
    }

    /**
     * Consulta a informação do certificado.
     * */
    private Integer getInformacaoDoCertificado(){
        // Kept when offline or when the call throws, because the empty catch leaves the value
        // unchanged.
        Integer idResponse = CONSULTA_INDISPONIVEL;
        try{
            if(srvFuncoes.isConected(this.context)){
                Object response =  srvWebService.getInformacaoCertificado(negPedidoDanfe.getIdEmpresa());
                if(response!=null && response.toString().contains(MENSAGEM_SUCESSO)){
                    idResponse = CERTIFICADO_VALIDO;
                }else{
                    idResponse = CERTIFICADO_INVALIDO;
                }
            }
        }catch(Exception e){
        }
        return idResponse;
    }

    /**
     * Nulls the field so a later getInstanciaDialog would build a new dialog.
     */
    private void doFinalizarDialog(){
        try{
            if(dialog!=null){
                dialog.dismiss();
                dialog.cancel();
                dialog=null;
            }
        }catch(Exception e){ /*NAO FAZ NADA*/ }
    }

    /**
     * This dialog is shown as soon as it is created, with its message set here.
     */
    private void getInstanciaDialog(){
        try{
            if(dialog == null){
                dialog = new ProgressDialog(context);
                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.setMessage("Consultando certificado..");
                dialog.show();
            }
        }catch(Exception e){
            e.getMessage();
        }
    }
}
