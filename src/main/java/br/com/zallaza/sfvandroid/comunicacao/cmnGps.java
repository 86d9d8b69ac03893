/*
 * Requests location updates and keeps the latest fix in static state, also copying its latitude
 * and longitude into a NegRota. On API 14 and above, startarGPS picks a fine-accuracy provider
 * through Criteria and registers an anonymous listener. On older versions it registers one shared
 * MyLocationListener on GPS with a 15 s interval. Both listeners route each fix through
 * setCurrentLocation. retornarPosicaoGps reads that shared fix, which stays null until the first
 * update arrives.
 */
package br.com.zallaza.sfvandroid.comunicacao;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import br.com.zallaza.sfvandroid.negocio.NegRota;

public class cmnGps {

    static MyLocationListener mLocationListener;
    static Context context;
    /**
     * Shared by both listener paths and both static accessors; it holds only the most recent fix.
     */
    private static Location posicaoAtual = null;

    public static Location retornarPosicaoGps() {
        return posicaoAtual;
    }

    public static void startarGPS(Context context, Activity activity, final NegRota negRota) {
        try {

            // Kept in a static field, so each call replaces the context stored by the previous
            // one.
            cmnGps.context = context;

            // Captura referência para o serviço de localização
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Verificar se o GPS está ligado
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager != null && context != null) {

                // GPS desligado: nenhuma atualização é solicitada

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(false);
                criteria.setSpeedRequired(false);

                // Passing false for enabledOnly lets the chosen provider be one that is currently
                // disabled.
                String mloc = mLocationManager.getBestProvider(criteria, false);

                // With 0 ms and 0 m, updates arrive as often as the provider delivers them; each
                // call registers one more anonymous listener.
                mLocationManager.requestLocationUpdates(mloc, 0, 0, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        setCurrentLocation(location, negRota);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                });

            } else {
                // The listener is created only once, so on this path later calls keep sending
                // fixes to the NegRota from the first call.
                if (mLocationListener == null) {
                    mLocationListener = new MyLocationListener(negRota);
                }

                // Asks GPS for fixes at least 15000 ms apart, with no minimum distance.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 0, mLocationListener);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * A null location clears the stored fix and writes 0 for both latitude and longitude.
     */
    private static void setCurrentLocation(Location location, NegRota negRota) {

        posicaoAtual = location;

        negRota.setLatitude(location == null ? 0 : posicaoAtual.getLatitude());
        negRota.setLongitude(posicaoAtual == null ? 0 : posicaoAtual.getLongitude());

    }

    public static class MyLocationListener implements LocationListener {

        NegRota negRota;

        public MyLocationListener(NegRota negRota) {
            this.negRota = negRota;
        }

        /**
         * Returns the same shared fix as the outer class's retornarPosicaoGps.
         */
        public static Location retornarPosicaoGps() {
            return posicaoAtual;
        }

        @Override
        public void onLocationChanged(Location location) {
            setCurrentLocation(location, negRota);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    }
}
