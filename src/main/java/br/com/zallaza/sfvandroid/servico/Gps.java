/*
 * Keeps the device's most recent reported coordinates in two fields. getStart registers one
 * listener when the GPS provider is enabled; otherwise it shows a dialog offering the location
 * settings screen. The listener copies each fix into latitude and longitude, so the getters return
 * 0.0 until the first fix arrives or after setZerarCoordenadas.
 */
package br.com.zallaza.sfvandroid.servico;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class Gps {
	private Double latitude = 0.0;
	private Double longitude = 0.0;
	LocationManager location = null;
	/**
	 * Zero minimum time, together with the zero minimum distance passed beside it, asks for every
	 * update the provider produces.
	 */
	private final int DELAY = 0;
	private Context context;
	private final LocationListenerPadrao listenerPadrao = new LocationListenerPadrao();

	public Gps(Context context) {
		try {
			this.context = context;
			location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void getStart() {
		if (isGpsConfigurado()) {
			if (location.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| location == null)
				setListener();
		} else {
			setAtivarGps();
		}
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setZerarCoordenadas() {
		this.longitude = this.latitude = 0.0;
	}

	private void setCurrentLocation(Location location) {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	private void setListener() {
		// Removing the listener first keeps repeated getStart calls from registering the same
		// listener twice.
		location.removeUpdates(listenerPadrao);
		if (Build.VERSION.SDK_INT >= 14) {
			setListenerSDK(listenerPadrao);
		} else {
			setListenerPadrao(listenerPadrao);
		}
	}

	private void setListenerPadrao(final LocationListenerPadrao listener) {
		location.requestLocationUpdates(LocationManager.GPS_PROVIDER, DELAY, 0, listener);
	}

	private void setListenerSDK(final LocationListenerPadrao listener) {
		try {
			Criteria cri = new Criteria();
			cri.setAccuracy(Criteria.ACCURACY_FINE);
			// Passing false lets getBestProvider pick the best fine-accuracy provider even if it
			// is currently disabled.
			String provider = location.getBestProvider(cri, false);
			location.requestLocationUpdates(provider, DELAY, 0, listener);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public boolean isGpsConfigurado() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

	private class LocationListenerPadrao implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			setCurrentLocation(location);
		}

		public void onProviderDisabled(String provider) {}	

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}

	private void setAtivarGps() {
		// The dialog path requires the context given to the constructor to be an Activity; any
		// other context throws ClassCastException here.
		final Activity activity = (Activity)context;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("SaibGeo Ativar Recursos GPS").setCancelable(false).setPositiveButton("Sim", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				try {
				    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				} catch (ActivityNotFoundException ex) {
				}
			}
		}).setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setCancelable(false).create().show();
    }
}
