/*
 * Asks the enabled providers for a single location and hands it to a LocationResult. getLocation
 * registers one listener with GPS and network and starts a timer. The first live fix cancels the
 * timer, stops the updates and reports. If none comes within WAIT, the timer task stops the
 * updates and reports the newer of the two last known locations, or null.
 */
package id.gits.gosukabumi.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks the enabled providers for one fix. The first fix that arrives is handed on; without one,
 * after a wait, the newest last known location (or null) is.
 */
public class MyLocation {

	/**
	 * Milliseconds to wait for a live fix: 20 seconds.
	 */
	private static final long WAIT = 20000;

	private Timer timer;
	private LocationManager lm;
	private LocationResult locationResult;

	/**
	 * Returns false, and asks nothing, when neither GPS nor the network provider is enabled.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled)
			return false;

		if (gpsEnabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		if (networkEnabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		// A daemon timer, so the pending fallback does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(new GetLastLocation(), WAIT);
		return true;
	}

	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Cancelling first stops the fallback from reporting a second time.
			timer.cancel();
			lm.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			lm.removeUpdates(locationListener);
			Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The network fix wins when GPS has none or when it is newer; with neither, null is
			// reported.
			if (gps == null || (net != null && net.getTime() > gps.getTime()))
				gps = net;
			// Runs on the timer's thread, not the UI thread, so a callback that updates views has
			// to post to it.
			locationResult.gotLocation(gps);
		}
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
