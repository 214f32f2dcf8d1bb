/*
 * Holds one location fix as plain latitude, longitude and accuracy fields, each set and read
 * through its own accessor with no checks or conversion.
 */
package com.lordalix.stayfree.userdata;

/**
 * One location fix.
 */
public class svGPSData {
	double mLatitude;
	double mLongitude;
	double mAccuracy;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double pLatitude) {
		mLatitude = pLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double pLongitude) {
		mLongitude = pLongitude;
	}

	public double getAccuracy() {
		return mAccuracy;
	}

	public void setAccuracy(double pAccuracy) {
		mAccuracy = pAccuracy;
	}
}
