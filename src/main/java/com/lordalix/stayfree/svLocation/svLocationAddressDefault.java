package com.lordalix.stayfree.svLocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.lordalix.stayfree.R;

import java.util.List;
import java.util.Locale;

/**
 * Location base that also writes the address of each fix into txt_mark_address.
 */
public class svLocationAddressDefault extends svLocationActivity {

	// Asks for a new fix and shows the address of the last one.
	public void refreshGPS() {
		requestLocation(true);
		// With no fix yet only the request goes out, and no address is shown.
		if (mLastLocation != null)
			showAddress(mLastLocation);
	}

	// Posts 16: the screen's handler refreshes its status labels (and may show this text).
	public void displayGPSParams() {
		// The null check shows Wi-Fi as OFF when the service is unavailable.
		WifiManager lWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		sendhandlerMessage(16, "NW GPS " + (getNWGPSEnabled() ? "ON" : "OFF") + "\nGPS " + (getOnlyGPSEnabled() ? "ON" : "OFF")
				+ "\nWi-Fi " + (lWifi != null && lWifi.isWifiEnabled() ? "ON" : "OFF") + "\nGP "
				+ (isGooglePlayServicesAvailable() ? "ON" : "OFF"));
	}

	@Override
	protected void onNewLocation(Location pLocation) {
		showAddress(pLocation);
	}

	// Reverse-geocodes the fix on a thread and writes the address into txt_mark_address.
	protected void showAddress(final Location pLocation) {
		// Geocoder lookups use the network and block, so they run off the main thread; the view is
		// touched only through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				String lAddress = "";
				try {
					List<Address> lList = new Geocoder(svLocationAddressDefault.this, Locale.getDefault())
							.getFromLocation(pLocation.getLatitude(), pLocation.getLongitude(), 1);
					if (lList != null && lList.size() > 0) {
						Address lFound = lList.get(0);
						StringBuilder lText = new StringBuilder();
						for (int i = 0; i <= lFound.getMaxAddressLineIndex(); i++)
							lText.append(i > 0 ? ", " : "").append(lFound.getAddressLine(i));
						lAddress = lText.toString();
					}
				} catch (Exception e) {
				}
				// If the lookup finds nothing or throws, the raw coordinates are shown instead,
				// e.g. "12.5,77.25".
				if (lAddress.length() == 0)
					lAddress = pLocation.getLatitude() + "," + pLocation.getLongitude();
				final String lShown = lAddress;
				runOnUiThread(new Runnable() {
					public void run() {
						TextView lView = (TextView) findViewById(R.id.txt_mark_address);
						// The layout may not have this view, and then nothing is written.
						if (lView != null)
							lView.setText(lShown);
					}
				});
			}
		}).start();
	}
}
