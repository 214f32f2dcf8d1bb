package com.lordalix.stayfree.svLocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.userdata.svGPSData;

/**
 * Screen base that follows the device's location: GPS and network state, and the last fix.
 */
public class svLocationActivity extends svUITemplateBlank implements LocationListener {

	protected LocationManager mLocationManager;
	// The best recent fix; null until one is known.
	protected Location mLastLocation;

	@Override
	public void onCreate(Bundle pSavedState) {
		super.onCreate(pSavedState);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		requestLocation(false);
	}

	// Asks every enabled provider for fixes (pSingle: one fix each) and keeps the last known one.
	protected void requestLocation(boolean pSingle) {
		for (String lProvider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (!mLocationManager.isProviderEnabled(lProvider))
					continue;
				onLocationChanged(mLocationManager.getLastKnownLocation(lProvider));
				if (pSingle)
					mLocationManager.requestSingleUpdate(lProvider, this, Looper.getMainLooper());
				else
					mLocationManager.requestLocationUpdates(lProvider, 5000, 0, this, Looper.getMainLooper());
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
	}

	// Location services on: either the GPS or the network provider.
	public boolean getGPSEnabled() {
		return getOnlyGPSEnabled() || getNWGPSEnabled();
	}

	public boolean getNWGPSEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public boolean getOnlyGPSEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isGooglePlayServicesAvailable() {
		try {
			getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Copies the last fix into pData; accuracy 0 means no fix.
	public void getGPSLocation(svGPSData pData) {
		Location lLocation = mLastLocation;
		if (lLocation == null) {
			pData.setAccuracy(0);
			return;
		}
		pData.setLatitude(lLocation.getLatitude());
		pData.setLongitude(lLocation.getLongitude());
		pData.setAccuracy(lLocation.hasAccuracy() ? lLocation.getAccuracy() : 0);
	}

	@Override
	public void onLocationChanged(Location pLocation) {
		if (pLocation == null)
			return;
		Location lLast = mLastLocation;
		// A newer fix replaces the old one unless it is much less accurate and under a minute newer.
		if (lLast == null || pLocation.getTime() - lLast.getTime() > 60000
				|| (pLocation.getTime() >= lLast.getTime() && pLocation.getAccuracy() <= lLast.getAccuracy() * 2)) {
			mLastLocation = pLocation;
			onNewLocation(pLocation);
		}
	}

	// Called on the main thread with each fix kept.
	protected void onNewLocation(Location pLocation) {
	}

	@Override
	public void onStatusChanged(String pProvider, int pStatus, Bundle pExtras) {
	}

	@Override
	public void onProviderEnabled(String pProvider) {
	}

	@Override
	public void onProviderDisabled(String pProvider) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationManager.removeUpdates(this);
	}
}
