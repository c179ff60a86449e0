/*
 * Registers this object for location updates from the network and GPS providers that are enabled,
 * and keeps the newest fix in location. The constructor seeds location from each provider's last
 * known fix and sets canGetLocation from that, so the flag may start false and turn true later in
 * onLocationChanged. getLatitude and getLongitude read whatever fix is stored at the time they are
 * called. Updates keep arriving until stopUsingGPS unregisters this listener.
 */
package com.fendenix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Reads the device position from the network or GPS provider. canGetLocation is true only when
 * one of them gave a fix.
 */
public class GPSTracker implements LocationListener {

	/**
	 * Passed to requestLocationUpdates as the minimum time between updates (60 * 1000 ms, one
	 * minute) and the minimum move in metres.
	 */
	private static final long MIN_TIME_MS = 60 * 1000;
	private static final float MIN_DISTANCE_M = 10;
	private final Context mContext;
	private LocationManager locationManager;
	private Location location;
	/**
	 * Set by the constructor and by onLocationChanged; nothing in this class sets it back to false
	 * once a fix has arrived.
	 */
	public boolean canGetLocation = false;

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS is asked last so that its fix, the more precise one, wins when both answer.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER,
				LocationManager.GPS_PROVIDER }) {
			try {
				// A disabled provider is skipped without registering, so no update can come from
				// it later even if the user turns it on.
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, MIN_TIME_MS,
							MIN_DISTANCE_M, this);
					// A null last fix keeps the value from the previous provider, so when GPS has
					// none the network fix stays.
					Location last = locationManager.getLastKnownLocation(provider);
					if (last != null) {
						location = last;
					}
				}
			} catch (SecurityException e) {
				// Without location permission this provider is skipped and the loop goes on to the
				// next one.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// The device has no such provider.
			}
		}
		// True only if some enabled provider had a last known fix.
		canGetLocation = location != null;
	}

	public double getLatitude() {
		// With no fix this returns 0.0, which looks the same as a real zero coordinate, so
		// canGetLocation is what tells the two apart.
		return location != null ? location.getLatitude() : 0.0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0.0;
	}

	/**
	 * Asks the user to turn location on; "Settings" opens the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location settings");
		alertDialog
				.setMessage("Location is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				});
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	public void stopUsingGPS() {
		try {
			// Stops further calls to onLocationChanged; location keeps its last value.
			locationManager.removeUpdates(this);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix from either provider replaces the stored one, whichever provider sent it.
		this.location = location;
		canGetLocation = true;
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
