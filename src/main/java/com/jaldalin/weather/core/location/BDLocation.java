/*
 * Registers with the best enabled provider, takes the first fix, unregisters, and hands the
 * coordinates and the provider's name to the callback on a new thread.
 */
package com.jaldalin.weather.core.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Takes one fix from the device's LocationManager. successCallback runs on a thread of its own,
 * so that it may do network I/O; errorCallback runs at once when no provider is enabled or
 * location is not permitted.
 */
public class BDLocation implements LocationListener {
	public interface BDLocationCallback {
		void successCallback(Double latitude, Double longitude, String desc);

		void errorCallback();
	}

	private LocationManager locationManager;
	private BDLocationCallback callback;
	private String provider;

	public BDLocation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start(BDLocationCallback callback) {
		this.callback = callback;
		// Empty Criteria with enabledOnly true: any enabled provider qualifies, and null means
		// none is enabled.
		provider = locationManager.getBestProvider(new Criteria(), true);
		try {
			if (provider != null) {
				// Zero minimum time and distance, so the first update comes as soon as the
				// provider has one.
				locationManager.requestLocationUpdates(provider, 0, 0, this);
				return;
			}
		} catch (SecurityException e) {
		}
		// Reached both when no provider is enabled and when the location permission is refused.
		callback.errorCallback();
	}

	public void stop() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Unregistering first keeps further updates from reaching this listener.
		stop();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The desc argument carries the provider name, not a place description.
				callback.successCallback(location.getLatitude(), location.getLongitude(), provider);
			}
		}).start();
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
