/*
 * Runs one background round of server polling for a route, but only when a network is available.
 * In mode 3 it applies price-table updates and messages; in any other mode it sends pending logs,
 * syncs balance histories when enabled, runs the position ping, then applies credit-limit answers
 * and product blocks. Server replies are parsed here and turned into local database writes through
 * PerPadrao and PerAtender, some as raw SQL command lists split on ';'. Each step catches its own
 * exceptions, so a failing call does not stop the later ones. isSolicitacaoRespondida is set on
 * the worker thread and read in onPostExecute on the UI thread to raise one alert.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.comunicacao.cmnGps;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerAtender;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;
import br.com.zallaza.sfvandroid.view.BroadCastReceiveMensage;
import br.com.zallaza.sfvandroid.view.InicialView;
import br.com.zallaza.sfvandroid.view.LocationRequestService;

import java.util.List;

public class TaskPing extends AsyncTask<Void, Void, Void> {
    Context context = null;
    NegRota negRota = null;
    Activity activity = null;
    PerPadrao perPadrao = null;
    PerAtender perAtender = null;
    NegParametroSistema negParametrosDoSistema = null;
    /**
     * Created lazily by getGerenciaSincronia on first use and reused by later calls on this task.
     */
    GerenciaSincronia gerenciaSincronia = null;

    /**
     * Starts true; doPingar sets it from the connectivity check, and callers read it through
     * isEstaPingando.
     */
    boolean isEstaPingando = true;
    /**
     * Set by doVerificarAumentoLimite or doRealizarPingDePosicao on the worker thread, then
     * consumed and reset by doShowAvisoSolicitacaoRespondida after the task ends.
     */
    boolean isSolicitacaoRespondida = false;

    /**
     * Held for callers through isEstaPausado and setPausaPing; nothing in this class branches on
     * it.
     */
    boolean isPausaPing = false;
    /**
     * Selects the branch in doPingar: the value 3 runs only the price-table and message checks,
     * and any other value runs the full sequence.
     */
    int executarAcao = 0;

    /**
     * Builds its own PerPadrao and PerAtender from the context, while the route and parameter
     * objects are shared with the caller. Because of that sharing, the setAtualizarListaDeClientes
     * flag set later is visible to the caller.
     */
    public TaskPing(Context _context, Activity _activity, NegRota _negRota, NegParametroSistema _negParametrosDoSistema, int _executarAcao) {
        context = _context;
        activity = _activity;
        negRota = _negRota;
        executarAcao = _executarAcao;

        perPadrao = new PerPadrao(context);
        perAtender = new PerAtender(context);
        negParametrosDoSistema = _negParametrosDoSistema;
    }

    @Override
    protected Void doInBackground(Void... params) {
        doPingar();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread after doInBackground, which is why the alert is
        // raised here rather than during the ping.
        doShowAvisoSolicitacaoRespondida();
    }

    private void doPingar() {
        try {
            // Connectivity is checked once up front. Without it, no server is contacted and only
            // the pinging flag is cleared.
            if (srvFuncoes.isConected(context)) {
                setEstaPingando(true);

                if(executarAcao == 3){
                    doConsultaAtualizaTabPreco();
                    doConsultarMensagens();
                }else {

                    doEnviarLogsPendentes();

                    // Balance histories are synced only when the parameters enable bonus balance
                    // or per-client flexible balance.
                    if (negParametrosDoSistema.isUtilizaSaldoBonificacao() || negParametrosDoSistema.isFlexivelPorCliente()) {
                        doConsultarHistSaldo();
                    }

                    // The position ping and the credit check can both set isSolicitacaoRespondida,
                    // so a single alert at the end covers either one.
                    doRealizarPingDePosicao();

                    doVerificarAumentoLimite();

                    doConsultaProdutoBloquear();
                }
            } else {
                setEstaPingando(false);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /*Verifica se foi aumentando o limite de crédito do cliente e caso seja positivo libera o pedido*/
    private void doVerificarAumentoLimite() {
        try {
            String result = srvWebService.doVerificarAumentoCredito(negRota);
            // A reply is treated as data only if it contains ':' and no 'ORA-' text. Any other
            // reply leaves the flag and the database untouched.
            if(result.contains(":") && !result.contains("ORA-")){
                isSolicitacaoRespondida = true;
                // The reply holds records separated by ';', each with six ':' fields: client,
                // value, released flag, code, approver id, order id. For example,
                // "123:50:1:9:7:88;" releases client 123's orders with approver 7 and order 88,
                // resets the client's limit to "0", then confirms code 9.
                String [] registros = result.split(";");
                for(int i=0; i<registros.length; i++){
                    if(!registros[i].equals("")){
                        String[] campos = registros[i].split(":");

                        String cliente = campos[0];
                        String valor = campos[1];
                        String liberado = campos[2];
                        String codigo = campos[3];
                        String idAprovador = campos[4];
                        String idPedido = campos[5];

                        // Any released value other than "0" counts as approval. A value of "0"
                        // denies the client's pending orders instead.
                        if (!liberado.equals("0")){
                            boolean exec = perAtender.doLiberarPedidos(negRota,cliente,idAprovador,idPedido);
                            if (exec){
                                // The limit is reset to "0" only when doLiberarPedidos reports
                                // success.
                                perAtender.doAtualizarLimiteCredito(negRota,cliente,"0");
                            }
                        }else{
                            perAtender.doNegarPedidos(negRota,cliente);
                        }
                        // Every parsed record is confirmed to the server by its code, whether it
                        // was released or denied.
                        srvWebService.setLimiteCreditoUtilizado(codigo);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    private void doEnviarLogsPendentes() {
        try {
            /*Quando o usuario estiver como online ele ficará tentando enviar os logs que não foram enviados*/
            getGerenciaSincronia().doEnviar(negRota);
        } catch (Exception ex) {

        }
    }

    private GerenciaSincronia getGerenciaSincronia() {
        if (gerenciaSincronia == null) {
            gerenciaSincronia = new GerenciaSincronia(context);
        }
        return gerenciaSincronia;
    }

    /**
     * Downloads product status changes since the full-load timestamp and executes each
     * ';'-separated piece as SQL. A reply of 10 characters or fewer is treated as having nothing
     * to apply.
     */
    private void doConsultaProdutoBloquear() {
        try {
            String result = srvWebService.consultarStatusProduto(negRota, negParametrosDoSistema.getDataHoraCargaSfvFull());
            if (result.length() > 10) {
                String[] comandos = result.split(";");
                for (int i = 0; i < comandos.length; i++) {
                    perPadrao.doExecutarSqlPadrao(comandos[i].toString());
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Follows the same pattern as doConsultaProdutoBloquear but uses getDataHoraCargaSfv, the
     * regular load timestamp, and returns price-table SQL.
     */
    private void doConsultaAtualizaTabPreco() {
        try {
            String result = srvWebService.VerificaAtualizaTabPreco(negRota, negParametrosDoSistema.getDataHoraCargaSfv());
            if (result.length() > 10) {
                String[] comandos = result.split(";");
                for (int i = 0; i < comandos.length; i++) {
                    perPadrao.doExecutarSqlPadrao(comandos[i].toString());
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * In per-client flexible mode, this only pushes the client histories. Otherwise it pushes the
     * route histories and then fetches the current discount balance into the static
     * InicialView.SaldoDesconto.
     */
    private void doConsultarHistSaldo() {
        try {
            if(srvFuncoes.isConected(context)) {
                setSaldo(negParametrosDoSistema.isFlexivelPorCliente());
            }
        } catch (Exception ex) {
            ex.getMessage().toString();
        }
        if (!negParametrosDoSistema.isFlexivelPorCliente()) {
            try {
                String result = srvWebService.getSaldoDesconto(negRota.getNegEmpresa().getCnpj(), negRota.getId());
                // The server's error text is compared verbatim. Any other reply, including a
                // reworded error, is passed to converterStringToDouble.
                if(!result.equals("Erro empresa ou rota não localizado")) {
                    InicialView.SaldoDesconto = srvFuncoes.converterStringToDouble(result);
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * The argument selects the history list and the web method: true uses the per-client flexible
     * balance, false uses the route discount balance. Entries are sent one call at a time, and an
     * entry is marked locally only when its reply is exactly "4"; entries with any other reply are
     * left unmarked.
     */
    private void setSaldo(boolean valor) {
        List<NegHistoricoSaldo> listaHistorico = null;
        PerSincronia perSincronia = new PerSincronia(context);

        try {
            //Envia os historicos que ainda não foram enviados.
            if (!valor) {
                listaHistorico = perSincronia.getListaHistSaldoNaoEnviados(negRota);
                if (listaHistorico != null) {
                    if (listaHistorico.size() > 0) {
                        for (int i = 0; i < listaHistorico.size(); i++) {
                            NegHistoricoSaldo negHistoricoSaldo = listaHistorico.get(i);
                            String retorno = srvWebService.setSaldoDesconto(negHistoricoSaldo.getNegRota().getNegEmpresa().getCnpj(), negHistoricoSaldo.getNegRota().getId(), negHistoricoSaldo.getIdCliente(), negHistoricoSaldo.getData(), negHistoricoSaldo.getOperacao(), negHistoricoSaldo.getValor(), negHistoricoSaldo.getPedido());
                            if (retorno.equals("4")) {
                                perSincronia.doAtualizarHistRetorno(negHistoricoSaldo);
                            }
                        }
                    }
                }
            } else {
                listaHistorico = perSincronia.getListaHistSaldoClienteNaoEnviados(negRota);
                if (listaHistorico != null) {
                    if (listaHistorico.size() > 0) {
                        for (int i = 0; i < listaHistorico.size(); i++) {
                            NegHistoricoSaldo negHistoricoSaldo = listaHistorico.get(i);
                            String retorno = srvWebService.setSaldoFlexivelCliente(negHistoricoSaldo.getNegRota().getNegEmpresa().getCnpj(), negHistoricoSaldo.getNegRota().getId(), negHistoricoSaldo.getIdCliente(), negHistoricoSaldo.getData(), negHistoricoSaldo.getOperacao(), negHistoricoSaldo.getValor());
                            if (retorno.equals("4")) {
                                perSincronia.doAtualizarHistRetornoCliente(negHistoricoSaldo);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.getMessage().toString();
        }
    }

    /**
     * Applies message SQL from the server. Only when something was applied does it call
     * BroadCastReceiveMensage.onReceive directly, on this thread with a null Intent, instead of
     * sending a broadcast.
     */
    private void doConsultarMensagens() {
        try {
            String result = srvWebService.consultarMensagens(negRota, srvFuncoes.retornarDataHoraAtual());
            if (result.length() > 10) {
                String[] comandos = result.split(";");
                for (int i = 0; i < comandos.length; i++) {
                    perPadrao.doExecutarSqlPadrao(comandos[i].toString());
                }

                BroadCastReceiveMensage broadCastReceiveMensage = new BroadCastReceiveMensage(negRota);
                broadCastReceiveMensage.onReceive(context, null);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Caso o PING da posição esteja ativado no sistema ele irá consultar os clientes com NC
     */
    private void doRealizarPingDePosicao() {
       if(isPingDePosicaoAtivado()){
            try {
                //Serviço utilizado para enviar as posições pendentes (data, hora, latitude e longitude) para o servidor
                TaskPingServico task = new TaskPingServico(context, negRota.getNegEmpresa().getId(), negRota.getId(),negRota.getNegEmpresa().getCnpj());
                // The position upload runs as its own AsyncTask, so the NC check below proceeds
                // without waiting for it.
                task.execute();

                //Lista as ncs que foram liberadas pelo supervisor
                String result = srvWebService.doVerificarNC(negRota,srvFuncoes.retornarDataHoraAtual());
                if(result.contains("|")){
                    isSolicitacaoRespondida = true;

                    // A reply with '|' is parsed as follows: drop the first two characters, turn
                    // '|' into ':', split on ':', and read each pair as 'client;status'. For
                    // example, 'xx12;S|34;N' becomes '12;S:34;N', giving client 12 with S and
                    // client 34 with N.
                    String dados = result.substring(2,result.length()).replace("|", ":");
                    String[] pares = dados.split(":");
                    for(int i=0; i<pares.length; i++){
                        if(!pares[i].equals("")) {
                            String[] campos = pares[i].split(";");
                            String cliente = campos[0];
                            String status = campos[1];
                            // S is stored as L; any other status is written unchanged.
                            if(status.equals("S")){
                                status = "L";
                            }
                            perAtender.doAtualizarStatusAtendimentoByWS(negRota, cliente, status);
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    private void doShowAvisoSolicitacaoRespondida() {
        try {
            if (isSolicitacaoRespondida) {
                srvFuncoes.alerta(context, "Aviso", "O supervisor respondeu a sua solicitação!!", "OK");
                // Besides the alert, it raises the shared parameter flag so the client list is
                // refreshed, and it clears the answer flag so the alert shows only once per
                // answer.
                negParametrosDoSistema.setAtualizarListaDeClientes(true);
                isSolicitacaoRespondida = false;
            }
        } catch (Exception ex){

        }
    }

    /**
     * Called from outside the ping cycle. It starts tracking through cmnGps only when position
     * ping is on and LocationRequestService already holds a fix; otherwise it calls
     * srvFuncoes.ativarGPS.
     */
    public void doVerificarConexaoAtiva(){
        if(isPingDePosicaoAtivado() && isCoordenadasValidas()){
            cmnGps.startarGPS(context, activity,negRota);
        }else{
            srvFuncoes.ativarGPS(activity, context);
        }
    }

    private boolean isCoordenadasValidas(){
        // A latitude or longitude of exactly 0 makes the coordinates count as invalid.
        return LocationRequestService.latitude != 0 && LocationRequestService.longitude != 0;
    }

    public boolean isEstaPingando(){
        return isEstaPingando;
    }

    public void setEstaPingando(boolean valor){
        isEstaPingando = valor;
    }

    public boolean isEstaPausado(){
        return isPausaPing;
    }

    public void setPausaPing(boolean valor){
        isPausaPing = valor;
    }

    /**
     * Indica se a rota apenas coleta a posição ou tem o geo ativado.
     */
    private boolean isPingDePosicaoAtivado(){
        return negRota.isGeoApenasColetaPosicao() || negRota.isGeoAtivado();
    }
}
