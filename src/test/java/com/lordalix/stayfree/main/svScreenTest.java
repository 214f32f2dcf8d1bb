package com.lordalix.stayfree.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svServerTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Logs in promoter 1001 and waits for the screens' threads. */
public abstract class svScreenTest extends svServerTestBase {

	/**
	 * Runs before every test in the subclasses, so each screen starts logged in as 1001 with role
	 * ISA.
	 */
	@Before
	public void login() {
		loginAs("1001", "ISA");
	}

	/**
	 * Rows split with limit -1, so trailing empty cells stay: "a,b," gives three cells. Headers
	 * split without it, which drops trailing empty names.
	 */
	protected void put(String pBook, String pSheet, String pHeaders, String... pRows) {
		List<List<String>> lRows = new ArrayList<List<String>>();
		for (String lRow : pRows) {
			lRows.add(Arrays.asList(lRow.split(",", -1)));
		}
		mServer.putRows(pBook, pSheet, Arrays.asList(pHeaders.split(",")), lRows);
	}

	/**
	 * Extras come as key, value pairs. Only Boolean and String values fit: any other type fails
	 * the cast, and an odd count runs past the array.
	 */
	protected static Intent intent(Class<?> pClass, Object... pExtras) {
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), pClass);
		for (int i = 0; i < pExtras.length; i += 2) {
			if (pExtras[i + 1] instanceof Boolean) {
				lIntent.putExtra((String) pExtras[i], (Boolean) pExtras[i + 1]);
			} else {
				lIntent.putExtra((String) pExtras[i], (String) pExtras[i + 1]);
			}
		}
		return lIntent;
	}

	// Clicks the view as a user does, past the screens' two-second guard against double clicks.
	protected static void click(android.app.Activity pActivity, int pID) {
		// Three seconds is more than the two-second guard.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		pActivity.findViewById(pID).performClick();
	}

	// Runs the main looper until the condition holds (at most 30 s: the machine may be busy).
	protected static <T> T waitFor(Callable<T> pValue) throws Exception {
		// 600 rounds of 50 ms gives the 30 s limit.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T lValue = pValue.call();
			// Only null means "not yet". A condition must return null rather than false to keep
			// waiting.
			if (lValue != null) {
				return lValue;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	// The HTML the report's WebView was given.
	protected static String html(final android.app.Activity pActivity) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				// Null until the WebView has been given data, which keeps waitFor polling.
				ShadowWebView.LoadDataWithBaseURL lData = shadowOf((WebView) pActivity.findViewById(R.id.webViewData)).getLastLoadDataWithBaseURL();
				return lData == null ? null : lData.data;
			}
		});
	}

	// The GPS fix the device reports, with both providers on (as DESIGN.md answers the GPS).
	protected void gpsFix(double pLatitude, double pLongitude) {
		android.location.LocationManager lManager = (android.location.LocationManager) mApp.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lManager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(lManager).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		android.location.Location lFix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		lFix.setLatitude(pLatitude);
		lFix.setLongitude(pLongitude);
		// A 12 m fix stamped with the present time.
		lFix.setAccuracy(12);
		lFix.setTime(System.currentTimeMillis());
		shadowOf(lManager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, lFix);
	}
}
