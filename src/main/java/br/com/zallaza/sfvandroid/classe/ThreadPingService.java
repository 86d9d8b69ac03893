/*
 * Logs the device's GPS latitude and longitude every 15 seconds once started. start builds and
 * starts a Gps from the stored context, logs the coordinates once, then queues a Handler runnable.
 * Each run of that runnable logs again and requeues itself. The remaining fields are only stored
 * and exposed through accessors.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.com.zallaza.sfvandroid.servico.Gps;

public class ThreadPingService extends Thread {
    private Context context;
    private AsyncTask<Void, Void, Void> task = null;

    private String cnpjEmpresa;

    private String idRota;

    private Gps gpsManager = null;

    int timePingCount = 0;

    /**
     * Milliseconds between log cycles: 15000 ms is 15 s, or four cycles a minute.
     */
    private final int DELAY = 15000;

    boolean pausarPing = false;
    /**
     * Neither flag is read by the logging loop; destroy starts true and its setters only switch it
     * on or off.
     */
    boolean destroy = true;

    @Override
    public synchronized void start() {

        // setContext must be called before start, because the Gps instance is built from the
        // stored context.
        gpsManager = new Gps(context);
        gpsManager.getStart();
        doExecutar();
        super.start();
    }

    private void doExecutar() {
        try {
            Log.e("Latitude", "" + gpsManager.getLatitude());
            Log.e("Longitude", "" + gpsManager.getLongitude());
        } catch (Exception ex) {
            Log.e("Erro", ex.getMessage());
        }
        // Every call ends by queueing the next one, so the cycle never stops by itself.
        doDelay();
    }

    public boolean isPausarPing() {
        return pausarPing;
    }

    public void setPausarPing(boolean pausarPing) {
        this.pausarPing = pausarPing;
    }

    public boolean getDestroy() {
        return destroy;
    }

    public void setDestroy() {
        destroy = true;
    }

    public void setUnDestroy() {
        destroy = false;
    }

    private void doDelay() {
        handler.postDelayed(runnable, DELAY);
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            doExecutar();
        }
    };

    /**
     * Bound to the looper of the constructing thread, so the logging runs there. Each message it
     * receives starts another 15 s chain alongside any existing one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            doDelay();
        }
    };

    public String getCnpjEmpresa() {
        return cnpjEmpresa;
    }

    public String getIdRota() {
        return idRota;
    }

    public void setCnpjEmpresa(String cnpjEmpresa) {
        this.cnpjEmpresa = cnpjEmpresa;
    }

    public void setIdRota(String idRota) {
        this.idRota = idRota;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
