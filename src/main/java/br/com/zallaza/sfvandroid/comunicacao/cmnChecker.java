/*
 * Checks GPS and network state for an Activity and records outcome text in the shared static field
 * resultado. When GPS is off, check(...) shows a non-cancelable dialog that can open the location
 * settings screen. The Pass callback used by check(...) must first be stored with pass(...), which
 * returns this so the two calls can be chained. The static helpers inspect high-priority mobile
 * and Wi-Fi state, cut a URL down to its host name, and resolve that host to an int with the first
 * address byte in the lowest bits.
 */
package br.com.zallaza.sfvandroid.comunicacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class cmnChecker {
    private Activity activity;
    private Pass pass;
    /**
     * Static, so every instance and every static helper overwrites the same last-outcome text;
     * nothing in this class clears it between calls.
     */
    static String resultado = "";


    public cmnChecker(Activity activity) {
        this.activity = activity;
    }

    public enum Resource {
        NETWORK, GPS
    }

    /**
     * Whatever resources are passed, the GPS check and dialog run first; any exception thrown
     * later in the method is swallowed, so callers get no failure signal except resultado.
     */
    public void check(Resource... resources) {
        try {

            if (!isGPSActivated(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, 3);
                builder.setMessage("Ativar Recursos")
                        .setCancelable(false)
                        .setPositiveButton("GPS", new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                try {
                                    // Opens the system location settings screen; if no activity
                                    // can handle that intent, the failure text goes to resultado
                                    // instead.
                                    activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                } catch (ActivityNotFoundException ex) {
                                    resultado = "GPS inativo" + ex.getMessage().toString();
                                }
                            }
                        })
                        .setNegativeButton("Sair", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                // Dismisses the dialog without changing any setting or writing
                                // resultado.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                // show() returns at once, so the checks below run before the user has pressed
                // either button.
                alert.show();
            }

            if (resources.equals("3G")) {
                if (!isNetworkActivated(activity)) {
                    resultado = "3G Desconectado";
                } else {
                    pass.pass();
                }
            }

            if (resources.equals("GPS")) {
                if (!isGPSActivated(activity)) {
                    resultado = "GPS Desconectado";
                } else {
                    pass.pass();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Callback type for check(...): callers subclass it and put the work to run when a checked
     * resource is active in pass().
     */
    public abstract static class Pass {

        public abstract void pass();

    }

    public cmnChecker pass(Pass pass) {

        this.pass = pass;
        return this;

    }

    /**
     * Starts as true, so if the location service lookup throws, GPS is reported as on and
     * check(...) shows no dialog.
     */
    private boolean isGPSActivated(Context context) {
        boolean gpsStatus = true;
        try {
            gpsStatus = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        return gpsStatus;
    }

    /**
     * Yields true only when there is an active network and it is connected; a failed service
     * lookup leaves netInfo null and so yields false.
     */
    private boolean isNetworkActivated(Context context) {

        NetworkInfo netInfo = null;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = cm.getActiveNetworkInfo();
        } catch (Exception ex) {
        }

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns true at once when high-priority mobile, or failing that Wi-Fi, is CONNECTED or
     * CONNECTING. Otherwise it polls both types up to 10 times, 5 ms apart, resolves the host,
     * writes resultado, and returns resultBool, which is still false on that path. Exceptions are
     * swallowed and also give false.
     */
    public static boolean forceMobileConnectionForAddress(Context context, String hostAddress) {

        boolean resultBool = false;

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo.State checkState;
            NetworkInfo.State checkStateW;

            NetworkInfo.State checkState2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();
            // A compareTo result other than 0 means the state is neither CONNECTED nor CONNECTING,
            // so the Wi-Fi state is checked instead.
            if (checkState2.compareTo(NetworkInfo.State.CONNECTED) != 0 && checkState2.compareTo(NetworkInfo.State.CONNECTING) != 0) {
                checkState2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }

            if (checkState2.compareTo(NetworkInfo.State.CONNECTED) != 0 && checkState2.compareTo(NetworkInfo.State.CONNECTING) != 0) {
                resultBool = false;
            } else {
                resultBool = true;
            }

            if (!resultBool) {

                int counter = 0;
                // Stops early as soon as either network reports CONNECTED; the worst case waits
                // about 10 × 5 ms = 50 ms plus the lookups.
                for (; counter < 10; counter++) {
                    checkState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();
                    checkStateW = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                    if (checkState.compareTo(NetworkInfo.State.CONNECTED) == 0 || checkStateW.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                        break;
                    }
                    Thread.sleep(5);
                }


                hostAddress = extractAddressFromUrl(hostAddress);
                lookupHost(hostAddress);

                resultado = "3G requestRouteToHost result: " + resultBool;
                if (!resultBool) {
                    resultado = "3G Wrong requestRouteToHost result: expected true, but was false";
                }
                return resultBool;
            }
        } catch (Exception e) {
        }
        return resultBool;
    }


    public static int lookupHost(String hostname) {
        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException exception) {
            return -1;
        }
        byte[] addrBytes;
        int addr;
        addrBytes = inetAddress.getAddress();
        addr = ((addrBytes[3] & 0xff) << 24)
                | ((addrBytes[2] & 0xff) << 16)
                | ((addrBytes[1] & 0xff) << 8)
                | (addrBytes[0] & 0xff);
        return addr;
    }


    public static String extractAddressFromUrl(String url) {
        String urlToProcess = null;

        try {
            //find protocol
            int protocolEndIndex = url.indexOf("://");
            // Requires the index to be greater than 0, so a string that starts with "://" keeps
            // that prefix.
            if (protocolEndIndex > 0) {
                urlToProcess = url.substring(protocolEndIndex + 3);
            } else {
                urlToProcess = url;
            }

            // remove port
            int pos = urlToProcess.indexOf(':');
            if (pos >= 0) {
                urlToProcess = urlToProcess.substring(0, pos);
            }

            // remove rest of url
            pos = urlToProcess.indexOf('/');
            if (pos >= 0) {
                urlToProcess = urlToProcess.substring(0, pos);
            }

            // remove query
            pos = urlToProcess.indexOf('?');
            if (pos >= 0) {
                urlToProcess = urlToProcess.substring(0, pos);
            }
        } catch (Exception ex) {
        }
        return urlToProcess;
    }

}
