/*
 * Runs the offline location marker from a cleared preference store, as if no one had logged in.
 * With GPS enabled but no fix yet, it must refuse and show a message. Two simulated fixes, each
 * followed by a click, must then add two records to the day's offline queue in preferences, and
 * the test splits that queue on its record and field separators to check the latest entry.
 */
package com.lordalix.stayfree.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svOfflineAddressTest extends svScreenTest {

	// From the login screen, before any login: no fix yet is refused, then two fixes are queued.
	@Test
	public void marksTodaysFixesInTheOfflineQueueWithoutLogin() throws Exception {
		prefs().edit().clear().commit();
		LocationManager lManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		svOfflineAddress lScreen = Robolectric.buildActivity(svOfflineAddress.class).setup().get();
		click(lScreen, R.id.btn_Mark_offline);
		assertEquals("Location not found. Wait for the GPS fix.", ((EditText) lScreen.findViewById(R.id.txtMessageStatus)).getText().toString());

		String lDate = svUtilities.getCompleteDate();
		for (double lLatitude : new double[] {12.5, 13.25}) {
			Location lFix = new Location(LocationManager.GPS_PROVIDER);
			lFix.setLatitude(lLatitude);
			lFix.setLongitude(77.5);
			lFix.setAccuracy(8);
			// The fix is stamped with the current elapsed time so it counts as fresh.
			lFix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lManager).simulateLocation(lFix);
			click(lScreen, R.id.btn_Mark_offline);
		}
		SharedPreferences lPrefs = prefs();
		// The count key and the data key both end in the full date, so each day keeps its own
		// queue.
		assertEquals(2, lPrefs.getInt("OfflineCountLocation" + lDate, 0));
		// As svDealerUniverse offers them: "time---location---extra", time first (HH:mm:ss).
		String[] lRecords = lPrefs.getString("OfflineDataLocation" + lDate, "").split("####");
		assertEquals(2, lRecords.length);
		String[] lFields = lRecords[1].split("###");
		// Fields 2, 0 and 3 give the time, location and extra, the order in which svDealerUniverse
		// offers them.
		String[] lOffered = (lFields[2] + "---" + lFields[0] + "---" + lFields[3]).split("---");
		assertTrue(lOffered[0], lOffered[0].matches("\\d\\d:\\d\\d:\\d\\d"));
		// This is the later fix, with accuracy 8 written as 8.0.
		assertEquals("13.25,77.5,8.0", lOffered[1]);
	}
}
