/*
 * Uploads a route's pending GPS position pings to the server in the background. It reads pending
 * PingCoordenada records through PerAtender, concatenates them as 'dataHora;latitude;longitude|'
 * entries, and sends them in batches of up to 20 through srvWebService.setInserirPosicao. When a
 * batch's reply contains "4" or "5", each record in it gets status "E" and is saved back; any
 * other reply leaves the batch as it was. Nothing is attempted when isConnectingToInternet finds
 * no connected network.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.persistencia.PerAtender;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.ArrayList;
import java.util.List;

public class TaskPingServico extends AsyncTask<Void, Void, Void> {
    Context context = null;
    String idEmpresa = "";
    String cnpjEmpresa = "";
    String idRota = "";
    srvWebService webservice = null;

    public TaskPingServico(Context context, String idEmpresa, String idRota, String cnpjEmpresa){
        this.context = context;
        this.idEmpresa = idEmpresa;
        this.idRota = idRota;
        this.cnpjEmpresa = cnpjEmpresa;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        doEnviarListaPing();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * With 45 pending pings, two full batches of 20 are sent inside the loop as the count reaches
     * 20, and the remaining 5 are sent after the loop. An empty list sends nothing.
     */
    private void doEnviarListaPing(){
        try{
            if(isConnectingToInternet(context)) {
                webservice = new srvWebService();
                PerAtender dao = new PerAtender(context);
                List<PingCoordenada> lista = dao.getPingPendente(idEmpresa, idRota);

                String listaPosicoes = "";
                List<PingCoordenada> novaLista = new ArrayList<>();
                for (int i = 0; i < lista.size(); i++) {
                    novaLista.add(lista.get(i));
                    listaPosicoes += lista.get(i).getDataHora() + ";" + lista.get(i).getLatitude() + ";" + lista.get(i).getLongitude() + "|";

                    //É enviando pacotes com 20 posições de vez ao servidor
                    if(novaLista.size() == 20){
                        //Enviando a data de hora atual e latitude e longitude

                        String cvRetorno = srvWebService.setInserirPosicao(cnpjEmpresa, idRota, listaPosicoes);
                        // The check uses contains rather than equals, so a reply with either digit
                        // anywhere in it marks the batch.
                        if(cvRetorno.contains("4") || cvRetorno.contains("5")) {
                            for (int j = 0; j < novaLista.size(); j++) {
                                novaLista.get(j).setStatus("E");
                                dao.doAtualizarPing(novaLista.get(j));
                            }
                        }
                        //Resetando lista e contador de posições
                        listaPosicoes = "";
                        novaLista = new ArrayList<>();
                    }
                }

                //Validando se tem algum registro na nova lista.
                if(novaLista.size() > 0) {
                    //Enviando a data de hora atual e latitude e longitude

                    String cvRetorno = srvWebService.setInserirPosicao(cnpjEmpresa, idRota, listaPosicoes);
                    if(cvRetorno.contains("4") || cvRetorno.contains("5")) {
                        for (int j = 0; j < novaLista.size(); j++) {
                            novaLista.get(j).setStatus("E");
                            dao.doAtualizarPing(novaLista.get(j));
                        }
                    }
                    //Resetando lista e contador de posições
                    novaLista = new ArrayList<>();
                }
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A null
     * ConnectivityManager or network array yields false. The method is static, so callers need no
     * instance.
     */
    public static boolean isConnectingToInternet(Context _context){
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }
}
