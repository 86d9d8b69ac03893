/*
 * Fetches product-status updates for the route from the web service, using the load date-time from
 * the system parameters, and applies them to the local database through PerPadrao on a background
 * thread. There is no UI or progress. doInBackground always returns null, and any failure is
 * swallowed.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.servico.srvWebService;

public class TaskBloqueioProduto extends AsyncTask<Void, Integer, Integer> {
    Context context = null;
    NegRota negRota=null;
    NegParametroSistema negParametrosDoSistema=null;

    public TaskBloqueioProduto(Context ctx, NegRota rota,NegParametroSistema parametro) {
        this.context =ctx;
        this.negRota=rota;
        this.negParametrosDoSistema=parametro;
    }
    @Override
    protected Integer doInBackground(Void... voids) {
        doConsultaProdutoBloquear();
        return null;
    }

    private void doConsultaProdutoBloquear() {
        try {
            String result = srvWebService.consultarStatusProduto(negRota, negParametrosDoSistema.getDataHoraCargaSfv());
            // the service returns SQL commands separated by ';'
            if (result.length() > 10) {
                String[] comandos = result.split(";");
                PerPadrao ppadrao = new PerPadrao(context);
                // An exception from any command ends the loop, so the commands after it are not
                // run.
                for (int i = 0; i < comandos.length; i++) {
                    ppadrao.doExecutarSqlPadrao(comandos[i].toString());
                }
            }
        }
        catch (Exception ex) {
        }
    }
}
