/*
 * Tracks the device position for as long as the object lives. The constructor registers this
 * object with each enabled provider and seeds latitude and longitude from that provider's last
 * known fix; later fixes arrive through onLocationChanged and overwrite both fields.
 * canGetLocation tells the caller whether any provider was on, and showSettingsAlert offers a way
 * to turn one on.
 */
package com.syvono.okay.crateQuestion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.syvono.okay.R;

/**
 * Keeps the device's latest location for a new question. On creation it takes the last known fix
 * of the network and GPS providers that are on and keeps listening to them, so latitude and
 * longitude hold the newest fix when the question is sent (0 while none came).
 */
public class GPSTracker implements LocationListener {

	/**
	 * Passed as minTime and minDistance, so updates come at most once a minute and only after a
	 * move of at least 10 metres.
	 */
	private static final long MIN_TIME_MS = 60000;
	private static final float MIN_DISTANCE_M = 10;

	private final Context context;
	private boolean canGetLocation = false;
	/**
	 * Package-private, so other code in crateQuestion reads them directly; 0.0, 0.0 before any fix
	 * is also a valid coordinate.
	 */
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		this.context = context;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Network is handled first and GPS second, so when both have a last known fix the GPS
			// one is applied last and stays.
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (!locationManager.isProviderEnabled(provider))
					continue;
				// Set before the request below, so it is already true if that request throws.
				canGetLocation = true;
				// This overload delivers callbacks on the calling thread and needs that thread to
				// have a Looper.
				locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null)
					onLocationChanged(location);
			}
		} catch (Exception e) {
			// An exception thrown for the network provider, such as a SecurityException, ends the
			// loop here, so GPS is never registered.
			System.out.println("Location not available " + e.getMessage());
		}
	}

	/**
	 * True when the network or the GPS provider is on.
	 */
	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * Asks the user to turn location on; the positive button opens the location settings.
	 */
	public void showSettingsAlert() {
		// The dialog needs an Activity context to get a window.
		new AlertDialog.Builder(context)
				.setTitle(R.string.loctit)
				.setMessage(R.string.locmessage)
				.setPositiveButton(R.string.locSetting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix replaces both fields whichever provider sent it, so a later network fix
		// replaces an earlier GPS one.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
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
