package br.com.zallaza.sfvandroid.view;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import br.com.zallaza.sfvandroid.servico.WebServicePing;

/**
 * GPS do sistema: pede atualizações ao LocationManager e guarda a última posição nos campos
 * estáticos. Com empresa e rota informadas (MenuPrincipalView), cada posição é gravada como ping.
 */
public class LocationRequestService implements LocationListener {

    public static double latitude = 0;
    public static double longitude = 0;

    public static String cnpjEmpresa = null;
    public static String idEmpresa = null;
    public static String idRota = null;

    /** Só o primeiro pedido do menu principal dispara o ServiceStarter. */
    public static boolean iniciar = true;
    /** Encerra as atualizações na próxima posição recebida. */
    public static boolean parar = false;

    private static final long INTERVALO = 15000;
    private static LocationRequestService ativo = null;

    private Context context;
    private LocationManager locationManager;

    public LocationRequestService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        parar = false;
        // Um único ouvinte registrado por vez, mesmo com várias construções.
        if (ativo == null) {
            doIniciar();
        }
    }

    private void doIniciar() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            String provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                provider = LocationManager.GPS_PROVIDER;
            }
            Location ultima = locationManager.getLastKnownLocation(provider);
            if (ultima != null) {
                setPosicao(ultima);
            }
            locationManager.requestLocationUpdates(provider, INTERVALO, 0, this, Looper.getMainLooper());
            ativo = this;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void setPosicao(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (parar) {
            try {
                locationManager.removeUpdates(this);
            } catch (Exception e) {
                e.getMessage();
            }
            ativo = null;
            iniciar = true;
            return;
        }
        if (location == null) {
            return;
        }
        setPosicao(location);
        if (idEmpresa != null && cnpjEmpresa != null && idRota != null) {
            // params: IDEMPRESA, CNPJEMPRESA, IDROTA, LATITUDE, LONGITUDE
            new WebServicePing(context).execute(idEmpresa, cnpjEmpresa, idRota,
                    String.valueOf(latitude), String.valueOf(longitude));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
