/*
 * Collects a location fix and, when the user taps the mark button, appends it to a per-day queue
 * in the app's shared preferences. onCreate subscribes the listener to each enabled provider and
 * shows the best known fix; each new fix is kept in gLocation and shown. markOffline takes
 * gLocation or a last known fix, builds the record, and writes the day's data string and count in
 * one commit. onDestroy ends the updates.
 */
package com.lordalix.stayfree.offline;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utilities.svUtilities;

/**
 * Marks the user's place without login or connection (from the login screen): today's GPS fix and
 * time are queued under "OfflineDataLocation<date>" (records joined by "####", fields by "###":
 * "latitude,longitude,accuracy", date, time, provider) and counted in "OfflineCountLocation<date>".
 * The visit and attendance screens offer them as "time---location---provider".
 */
public class svOfflineAddress extends Activity {

	protected long mLastClickTime = 0;
	Location gLocation;
	/**
	 * Holds the newest fix so that getLocation prefers it over the providers' stored last
	 * positions.
	 */
	LocationListener gListener = new LocationListener() {
		public void onLocationChanged(Location pLocation) {
			gLocation = pLocation;
			showLocation(pLocation);
		}

		public void onStatusChanged(String pProvider, int pStatus, Bundle pExtras) {
		}

		public void onProviderEnabled(String pProvider) {
		}

		public void onProviderDisabled(String pProvider) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_offline_address);
		setTitle("Mark Offline");
		((Button) findViewById(R.id.btn_Mark_offline)).setText("Mark Offline");
		LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String lProvider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (lManager.isProviderEnabled(lProvider)) {
					// Asks for updates at most every 1000 ms with no minimum distance; a disabled
					// provider is skipped and sends nothing.
					lManager.requestLocationUpdates(lProvider, 1000, 0, gListener);
				}
			}
			showLocation(getLocation());
		} catch (SecurityException e) {
			sendStatusMessage("Please give location permission.");
		}
	}

	// The latest fix, else the last one the GPS or the network had.
	Location getLocation() {
		LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location lLocation = gLocation;
		if (lLocation == null) {
			lLocation = lManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (lLocation == null) {
			lLocation = lManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return lLocation;
	}

	void showLocation(Location pLocation) {
		((TextView) findViewById(R.id.txt_mark_address)).setText((pLocation == null) ? "Waiting for GPS..."
				: "Location : " + pLocation.getLatitude() + "," + pLocation.getLongitude() + "\nAccuracy : " + pLocation.getAccuracy());
	}

	public void onStockMainClick(View view) {
		// Taps within 2000 ms of the last accepted one are ignored, so a double tap cannot queue
		// the same mark twice.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() == R.id.btn_Mark_offline) {
			markOffline();
		}
	}

	void markOffline() {
		Location lLocation;
		try {
			lLocation = getLocation();
		} catch (SecurityException e) {
			lLocation = null;
		}
		if (lLocation == null) {
			sendStatusMessage("Location not found. Wait for the GPS fix.");
			return;
		}
		String lDate = svUtilities.getCompleteDate();
		String lTime = svUtilities.getFormattedTime();
		String lRecord = lLocation.getLatitude() + "," + lLocation.getLongitude() + "," + lLocation.getAccuracy()
				+ "###" + lDate + "###" + lTime + "###" + lLocation.getProvider();
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
		int lCount = lPrefs.getInt("OfflineCountLocation" + lDate, 0);
		// A count of zero starts the day's string afresh. Otherwise the record is joined to the
		// stored string; e.g. with count 2 the new record becomes the third, after a "####", and
		// the count is saved as 3.
		if (lCount > 0) {
			lRecord = lPrefs.getString("OfflineDataLocation" + lDate, "") + "####" + lRecord;
		}
		lPrefs.edit().putString("OfflineDataLocation" + lDate, lRecord).putInt("OfflineCountLocation" + lDate, lCount + 1).commit();
		sendStatusMessage("Marked Offline at " + lTime + ".");
	}

	public void sendStatusMessage(String pMessage) {
		((EditText) findViewById(R.id.txtMessageStatus)).setText(pMessage);
	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gListener);
		super.onDestroy();
	}
}
