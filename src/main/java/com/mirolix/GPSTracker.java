/*
 * Takes one reading of the device's last known position, in the constructor, trying the GPS
 * provider before the network provider. The reading is exposed through the getters and the public
 * latitude and longitude fields. Nothing updates it afterwards, so callers check canGetLocation()
 * first and may offer showSettingsAlert() to send the user to the system location settings.
 */
package com.mirolix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's last known position once, from the GPS or the network provider, whichever is
 * enabled and knows one.
 */
public class GPSTracker {
	private final Context context;
	/**
	 * Stays false, with both coordinates left at 0.0, when no enabled provider has a stored
	 * position.
	 */
	private boolean canGetLocation = false;
	public double latitude;
	public double longitude;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			// Once a provider has given a position, canGetLocation skips the rest, so GPS wins
			// when both know one. An enabled provider with no stored position falls through to the
			// next.
			if (!canGetLocation && locationManager.isProviderEnabled(provider)) {
				android.location.Location location = locationManager
						.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					canGetLocation = true;
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Your position is not known. Do you want to open the location settings?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", null);
		alertDialog.show();
	}
}
