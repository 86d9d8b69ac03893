/*
 * Runs as an Android service that, when created, starts an AsyncTask whose background step
 * constructs a LocationRequestService with the stored context. The ativo flag is set on create and
 * cleared on destroy. Binding is not offered, because onBind returns null, and each start only
 * logs a message.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

public class PositionService extends Service{

    private boolean ativo;
    private static final String LOG = "servico";
    
    private static final int MAX = 10;
    
    protected int count;
    private Context context;

    /**
     * The no-argument constructor stores the service itself as the context; the other constructor
     * takes one from the caller.
     */
    public PositionService() {
        this.context = this;
    }

    public PositionService(Context context) {
        this.context = context;
    }

 
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
 
    @Override 
    public void onCreate() {
        Log.i(LOG, "ExemploServico.onCreate()");
 
        // The task is started before ativo is set, so the flag is true only after execute returns.
        new Task().execute();
        ativo = true;
  }
 
    @Override 
    public void onDestroy() {
        ativo = false;
 
        Log.e(LOG, "ExemploServico.onDestroy()");
    }
 
    @Override 
    public void onStart(Intent intent, int startId) {
        Log.i(LOG, "Iniciando o serviço!");
    }
 

    private class Task extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
 
        }

        @Override
        protected String doInBackground(Void... params) {
            // The object is constructed in the background thread and not kept, so any work it does
            // must start in its constructor.
            new LocationRequestService(context);
            return "";
        }
     
        @Override
        protected void onPostExecute(String retorno) {
        }
     
    }

}
