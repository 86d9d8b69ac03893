/*
 * Queries the fiscal document's status on a web service in the background and records the outcome
 * on the shared NegDocumentoFiscal. doConsultarNfe passes the raw response through
 * getObjectResponse, which records failed or pending replies and returns the response only when it
 * carries an accepted marker. It then passes the response to doCastObjectResponseToXml, which
 * writes the XML file and sets status 5 or 6. If the status is then 5 or 3, the file is parsed
 * into a DanfeMaster, and the document is saved. A progress dialog covers the run, and any text
 * left in mensagem is shown afterwards.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.io.FileInputStream;

public class TaskDocumentoFiscalConsulta extends AsyncTask<Void,Integer,Void> {

    Context context=null;
    ProgressDialog dialog = null;
    NegDocumentoFiscal negPedidoDanfe =null;
    /**
     * Starts true and is cleared only in onPostExecute, so callers can poll it to learn whether
     * the query has finished.
     */
    public boolean isExecuting = true;
    /**
     * Set only when there is no connection; doShowMessage shows it only when it is non-empty, so a
     * completed query shows nothing here.
     */
    String mensagem = "";
    /**
     * Sent to the web service query and echoed as the Ambiente line in getLogWebservice; the
     * constructor always overwrites this default.
     */
    int modoEmissao=2;

    /**
     * Markers are matched with contains on the response's toString, not parsed as XML;
     * MENSAGEM_AUTORIZADO_DUPLI and MENSAGEM_LOTE_PROCESSADO hold the same text.
     */
    final String MENSAGEM_AUTORIZADO = ">100</cStat>";
    final String MENSAGEM_AUTORIZADO_DUPLI = ">104</cStat>";
    final String MENSAGEM_CANCELADO = ">101</cStat>";
    final String MENSAGEM_LOTE_PROCESSADO = ">104</cStat>";
    final String MENSAGEM_EM_PROCESSAMENTO = "<erro>";
    final String MENSAGEM_NAO_LOCALIZADO = ">106</cStat>";
    final String MENSAGEM_SEM_INTERNET = "Esta ação não pôde ser executada porque o sinal de internet está fraco ou nulo! Tente novamente!!";

    public TaskDocumentoFiscalConsulta(Context pContext, NegDocumentoFiscal pnegPedidoDanfe, int pModoEmissao){
        context=pContext;
        negPedidoDanfe=pnegPedidoDanfe;
        modoEmissao = pModoEmissao;
    }

    @Override
    protected void onPreExecute() {
        // Creates the dialog without showing it; publishProgress then runs onProgressUpdate on the
        // UI thread, where setDialog replaces it with a fresh dialog that is shown with the
        // waiting message.
        getInstanciaDialog();
        publishProgress(new Integer[]{0});
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        doConsultarNfe();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        doFinalizarDialog();
        isExecuting = false;
        doShowMessage();
        super.onPostExecute(result);
    }

    /**
     * Exibe mensagens.
     * */
    private void doShowMessage(){
        if(mensagem.length()>0){
            srvFuncoes.mensagem(context,mensagem);
        }
    }

    /**
     * Rotina para consultar as nfes no sefaz.
     * */
    private void doConsultarNfe(){
        try{
            // When offline nothing is queried or saved; only mensagem is set.
            if(srvFuncoes.isConected(this.context)){
                // getObjectResponse returns null for anything without an accepted marker;
                // doCastObjectResponseToXml then does nothing, and the status set by
                // getObjectResponse stands.
                doCastObjectResponseToXml(getObjectResponse(
                        srvWebService.getConsultaNfe(context,negPedidoDanfe,
                                negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf(),
                                modoEmissao)));

                // This task never sets status 3, so that case applies only if the document already
                // had it and no branch above replaced it.
                if(negPedidoDanfe.getStatus()==5
                        || negPedidoDanfe.getStatus()==3
                  ){
                    // Must match getNomeXml, because it names the file that
                    // doCastObjectResponseToXml wrote into the download directory.
                    String nomeArquivo =
                          negPedidoDanfe.getIdEmpresa()
                        + negPedidoDanfe.getIdRota()
                        + negPedidoDanfe.getIdCliente()
                        + negPedidoDanfe.getId();

                    negPedidoDanfe.setDanfe(getDanfe(nomeArquivo));
                }

                // Saves whatever status the steps above left, failure states included, unless an
                // exception escaped to the catch below.
                PerPedidoDocumentoFiscal perPedidoDanfe = new PerPedidoDocumentoFiscal(context);
                perPedidoDanfe.doAtualizarPedidoDanfe(negPedidoDanfe);
            }else{
                mensagem = MENSAGEM_SEM_INTERNET;
            }
        }catch(Exception e){

        }
    }

    /**
     * Lê o xml e cria o objeto Danfe.
     * */
    private DanfeMaster getDanfe(String pNomeArquivo){
        // Stays null if the file cannot be opened or the parse throws, so setDanfe may receive
        // null.
        DanfeMaster danfe=null;
        try {
            DanfeMasterXmlParser parser = new DanfeMasterXmlParser();
            FileInputStream file = new FileInputStream(srvFuncoes.retornarDiretorioDownload()+ "/"+pNomeArquivo+".xml");
            danfe = parser.parse(file);
        } catch (Exception e) {
            e.getMessage();
        }
        return danfe;
    }

    /**
     * Rotina para verificar retorno se bem sucedido
     * */
    private Object getObjectResponse(Object pobjResposta){
        // Null unless the response contains MENSAGEM_AUTORIZADO or MENSAGEM_AUTORIZADO_DUPLI;
        // every other path records the outcome on negPedidoDanfe instead.
        Object objResposta=null;
        try{
            // A null response gives status 9 with a fixed log listing likely causes.
            if(pobjResposta==null){
                negPedidoDanfe.setStatus(9);
                negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
                negPedidoDanfe.setLog("Possiveis Motivos:\n" +
                        "- Sinal de internet fraco ou nulo\n" +
                        "- Falha na comunicação com a SEFAZ\n" +
                        "- Tempo limite de resposta excedido");
                negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
            }else if (pobjResposta.toString().contains(MENSAGEM_AUTORIZADO) || pobjResposta.toString().contains(MENSAGEM_AUTORIZADO_DUPLI)){
                objResposta= pobjResposta;

            }else{
                // Responses without MENSAGEM_EM_PROCESSAMENTO get status 9, and those containing
                // it get status 4; both keep the raw response as the log.
                if(!pobjResposta.toString().contains(MENSAGEM_EM_PROCESSAMENTO)){
                    negPedidoDanfe.setLog(pobjResposta.toString());
                    negPedidoDanfe.setStatus(9);
                    negPedidoDanfe.setMensagem("Lote em processamento. Verifique LOG");
                    negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));

                    // The id is parsed twice, once to test and once to store; a positive id marks
                    // the document for reissue.
                    if(getIdPedidoPvdaParaReemissao(pobjResposta.toString())>0){
                        negPedidoDanfe.setIdPedidoPvda(getIdPedidoPvdaParaReemissao(pobjResposta.toString()));
                        negPedidoDanfe.setReemiteNfe(true);
                    }
                }else{
                    negPedidoDanfe.setLog(pobjResposta.toString());
                    negPedidoDanfe.setStatus(4);
                    negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG");
                    negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));

                    if(getIdPedidoPvdaParaReemissao(pobjResposta.toString())>0){
                        negPedidoDanfe.setReemiteNfe(true);
                        negPedidoDanfe.setIdPedidoPvda(getIdPedidoPvdaParaReemissao(pobjResposta.toString()));
                    }
                }
            }
        }catch(Exception e){

        }
        return objResposta;
    }

    /**
     * Cria o danfe quando o mesmo é emitido com sucesso.
     * */
    private void doCastObjectResponseToXml(Object pobjResposta){
        // Only accepted responses reach here; one that matched only MENSAGEM_AUTORIZADO_DUPLI
        // falls to the else branch and gets status 6.
        if(pobjResposta!=null){
            try{
                if (pobjResposta.toString().contains(MENSAGEM_AUTORIZADO)){
                    // Writes the raw response text as an xml file named by getNomeXml; success
                    // gives status 5 and clears log and web service info, and a failed write gives
                    // status 6 with the response as log.
                    boolean isDanfeGeradoComSucesso =
                            srvFuncoes.doGerarArquivo(
                                    context,
                                    srvFuncoes.retornarDiretorioDownload(),
                                    getNomeXml(negPedidoDanfe),
                                    pobjResposta.toString(),
                                    "xml");
                    if(isDanfeGeradoComSucesso){
                        negPedidoDanfe.setStatus(5);
                        negPedidoDanfe.setMensagem("Danfe pronto para impressão!!");
                        negPedidoDanfe.setLog("");
                        negPedidoDanfe.setWebServiceInfo("");
                    }else{
                        negPedidoDanfe.setStatus(6);
                        negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
                        negPedidoDanfe.setLog(pobjResposta.toString());
                        negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
                    }
                }else{
                    negPedidoDanfe.setStatus(6);
                    negPedidoDanfe.setMensagem("Falha ao realizar esta ação. Verifique LOG.");
                    negPedidoDanfe.setLog(pobjResposta.toString());
                    negPedidoDanfe.setWebServiceInfo(getLogWebservice(negPedidoDanfe));
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Takes the text between the first <pedidoPvda> and the first </pedidoPvda>, so
     * "<pedidoPvda>42</pedidoPvda>" gives 42. If a tag is absent, indexOf returns -1 and substring
     * throws; getObjectResponse catches this after status, message and log are set, so no reissue
     * flag is stored.
     */
    private int getIdPedidoPvdaParaReemissao(String pRetorno){
        String abreTagPedidoPvda = "<pedidoPvda>";
        String fechaTagPedidoPvda = "</pedidoPvda>";

        int posicaoAbreTagPedidoPvda = pRetorno.indexOf(abreTagPedidoPvda);
        int posicaoFechaTagPedidoPvda = pRetorno.indexOf(fechaTagPedidoPvda);

        // substring starts at the opening tag itself, so replace strips that tag; the end index
        // already excludes the closing tag.
        String id = pRetorno.substring(posicaoAbreTagPedidoPvda,posicaoFechaTagPedidoPvda).replace(abreTagPedidoPvda,"");
        id = id.replace(fechaTagPedidoPvda,"");
        return srvFuncoes.converterStringToInt(id);
    }

    /**
     * Concatenates empresa, rota, cliente and document ids in that order; doConsultarNfe repeats
     * the same expression to find the file again.
     */
    private String getNomeXml(NegDocumentoFiscal pnegPedidoDanfe){
        String sNomeXml = pnegPedidoDanfe.getIdEmpresa()+pnegPedidoDanfe.getIdRota()+pnegPedidoDanfe.getIdCliente()+pnegPedidoDanfe.getId();
        return sNomeXml;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Only value 0 is ever published, and only 0 maps to a message in setDialog.
        setDialog(progress[0]);
        super.onProgressUpdate(progress);
    }

    /**
     * Always dismisses the current dialog and builds a new one; ids other than 0 leave the new
     * dialog hidden.
     */
    private void setDialog(int idDialog){
        try{
            doFinalizarDialog();
            getInstanciaDialog();
            switch(idDialog){
                case 0:
                    dialog.setMessage("Aguardando retorno do SEFAZ...");
                    dialog.show();
                    break;
            }
        }catch(Exception e){ /*NAO FAZ NADA*/ }
    }

    /**
     * Nulling the field lets getInstanciaDialog build a fresh dialog, since it creates one only
     * when the field is null.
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
     * Builds a non-cancelable indeterminate dialog without showing it; setDialog decides when to
     * show.
     */
    private void getInstanciaDialog(){
        try{
            if(dialog == null){
                dialog = new ProgressDialog(context);
                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
            }
        }catch(Exception e){
            e.getMessage();
        }
    }

    /**
     * Builds the diagnostic text stored as web service info on failure paths, one "label: value"
     * per line; a null document yields only the labels.
     */
    private String getLogWebservice(NegDocumentoFiscal pNegPedidoDanfe){
        String nomeWebservice="Nome: ConsultaNfe";
        String codigoEmpresa="Cod. Empresa: ";
        String codigoPedido="Cod. Pedido: ";
        String codigoRota ="Cod. Rota: ";
        String uf = "UF: ";
        String sv = "SV: ";
        String tipoAmbiente = "Ambiente: ";



        if(pNegPedidoDanfe!=null){
            String idPedido = "";
            String idRota = "";
            // Pedido and rota stay empty unless the geo object is present; the pedido value comes
            // from getIdPedidoPvda on the document, not from the geo object.
            if(pNegPedidoDanfe.getNegPedidoDanfeGeo()!=null){
                idPedido =idPedido+ pNegPedidoDanfe.getIdPedidoPvda();
                idRota=pNegPedidoDanfe.getNegPedidoDanfeGeo().getIdRotaGeo();
            }

            codigoEmpresa = codigoEmpresa + pNegPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getId();
            codigoPedido = codigoPedido + idPedido;
            codigoRota = codigoRota + idRota;
            uf = uf + pNegPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf();
            sv = sv + srvFuncoes.getNfeSV(pNegPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf());
            tipoAmbiente = tipoAmbiente +  modoEmissao;
        }

        return nomeWebservice+"\n"
                +codigoEmpresa +"\n"
                +codigoPedido+"\n"
                +codigoRota+"\n"
                +uf+"\n"
                +sv+"\n"
                +tipoAmbiente;
    }



}
