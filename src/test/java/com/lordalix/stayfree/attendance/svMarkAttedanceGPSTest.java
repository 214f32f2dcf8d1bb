/*
 * Covers svMarkAttedanceGPS without the camera. Each test opens the form for MarkIn or MarkOut,
 * picks a status in spinner 101, may type a message in field 103 and presses Accept, then reads
 * the status line and the row mServer holds. Spinner positions map to stored codes as the tests
 * show: position 2 gives 5 on MarkIn and 3 on MarkOut. The location shadow supplies the fix that
 * column 13 records. The last test seeds a sheet of team marks pending approval to lock the form.
 */
package com.lordalix.stayfree.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svMarkAttedanceGPSTest extends svAttendanceTestBase {

	/**
	 * Waits for the ready prompt, so the spinner and fields are built before callers use them.
	 */
	private svMarkAttedanceGPS open(String pMarkType) throws Exception {
		svMarkAttedanceGPS lScreen = Robolectric.buildActivity(svMarkAttedanceGPS.class,
				intent(svMarkAttedanceGPS.class, "MarkType", pMarkType)).setup().get();
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Please enter details and press update.");
		return lScreen;
	}

	// Casual Leave with a message: today's in-row holds status 5, the time, the message and the fix; the supervisor is asked to approve.
	@Test
	public void markInWithoutPhoto() throws Exception {
		svMarkAttedanceGPS lScreen = open("MarkIn");
		((Spinner) lScreen.findViewById(101)).setSelection(2);
		((EditText) lScreen.findViewById(103)).setText("Fever");
		click(lScreen, R.id.btn_processleaves_accept);
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Record logged.Thank you.");
		List<String> lRow = row(IN, "1001");
		assertEquals("5", lRow.get(3));
		assertEquals("Fever", lRow.get(7));
		// Column 13 starts with lat,lng,accuracy of the fix the shadow reports, followed by the
		// address.
		assertTrue(lRow.get(13), lRow.get(13).startsWith("19.07,72.87,12.0,"));
		// Column 5 holds the mark time, which must be above zero once marked.
		assertTrue(Integer.parseInt(lRow.get(5)) > 0);
		List<String> lMessage = mServer.getRows("messages_" + com.lordalix.stayfree.utilities.svUtilities.getYear(), "data").get(0);
		// Row 0 of this year's message book is addressed to supervisor 2001. Its text joins the
		// status, the typed message and the approval request.
		assertTrue(lMessage.toString(), lMessage.get(0).equals("2001") && lMessage.get(3).equals("Present(Casual Leave).Fever .Please approve"));
	}

	// Without a message for a status that needs one, the screen says so and the row stays unmarked.
	@Test
	public void statusNeedingMessageRefusedWithoutOne() throws Exception {
		svMarkAttedanceGPS lScreen = open("MarkIn");
		((Spinner) lScreen.findViewById(101)).setSelection(4);
		click(lScreen, R.id.btn_processleaves_accept);
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Please enter details in message.");
		// 30 is the status of a row no mark has touched.
		assertEquals("30", row(IN, "1001").get(3));
	}

	// Mark Out offers the present-type choices and writes into the out-book only.
	@Test
	public void markOutGoesToTheOutBook() throws Exception {
		svMarkAttedanceGPS lScreen = open("MarkOut");
		// MarkOut offers three choices. Position 2 is stored as 3 in the out-book, while the
		// in-book row keeps 30.
		assertEquals(3, ((Spinner) lScreen.findViewById(101)).getCount());
		((Spinner) lScreen.findViewById(101)).setSelection(2);
		((EditText) lScreen.findViewById(103)).setText("Leaving early");
		click(lScreen, R.id.btn_processleaves_accept);
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Record logged.Thank you.");
		assertEquals("3", row(OUT, "1001").get(3));
		assertEquals("30", row(IN, "1001").get(3));
	}

	// Without a fix Accept is refused; once the GPS reports one, its place shows and the mark goes through.
	@Test
	public void noFixRefusedUntilOneArrives() throws Exception {
		LocationManager lManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// With no last known GPS location, accuracy is zero and Accept is refused.
		shadowOf(lManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		svMarkAttedanceGPS lScreen = open("MarkIn");
		((Spinner) lScreen.findViewById(101)).setSelection(5);
		((EditText) lScreen.findViewById(103)).setText("Sunday");
		click(lScreen, R.id.btn_processleaves_accept);
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Accuracy is zero.Refresh GPS and try again.");
		assertEquals("30", row(IN, "1001").get(3));
		Location lFix = new Location(LocationManager.GPS_PROVIDER);
		lFix.setLatitude(18.5);
		lFix.setLongitude(73.8);
		lFix.setAccuracy(20);
		lFix.setTime(System.currentTimeMillis());
		shadowOf(lManager).simulateLocation(lFix);
		// Asks for a fresh fix. The address field then shows lat,lng, and column 13 becomes
		// 18.5,73.8,20.0 followed by that address.
		click(lScreen, R.id.btn_present_processrequest);
		final TextView lAddress = (TextView) lScreen.findViewById(R.id.txt_mark_address);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lAddress.getText().toString().equals("18.5,73.8") ? true : null;
			}
		});
		click(lScreen, R.id.btn_processleaves_accept);
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Record logged.Thank you.");
		assertEquals("2", row(IN, "1001").get(3));
		assertTrue(row(IN, "1001").get(13), row(IN, "1001").get(13).equals("18.5,73.8,20.0,18.5,73.8"));
	}

	// A KAM with team marks still pending approval stays locked; with none pending the form opens.
	@Test
	public void kamLockedWhilePending() throws Exception {
		loginAs("1001", "KAM");
		prefs().edit().putString("sheetinurl", "https://spreadsheets.google.com/feeds/list/SHEET_IN_ID/2/private/full").commit();
		// 1001's team is the rows whose sssid is 1001. 1005 at 30 is pending, 1006 at 10 is not,
		// and 1007 belongs to 1009, so the count is 1.
		put("SHEET_IN_ID", "2", "code,sssid,status", "1005,1001,30", "1006,1001,10", "1007,1009,30");
		svMarkAttedanceGPS lScreen = Robolectric.buildActivity(svMarkAttedanceGPS.class, intent(svMarkAttedanceGPS.class, "MarkType", "MarkIn")).setup().get();
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Pending 1");
		// While locked, Accept is disabled and spinner 101 is not built.
		assertTrue(!lScreen.findViewById(R.id.btn_processleaves_accept).isEnabled() && lScreen.findViewById(101) == null);
		// Only 1005 remains, now at 10, so nothing is pending and a new screen opens the form.
		put("SHEET_IN_ID", "2", "code,sssid,status", "1005,1001,10");
		final svMarkAttedanceGPS lOpen = Robolectric.buildActivity(svMarkAttedanceGPS.class, intent(svMarkAttedanceGPS.class, "MarkType", "MarkIn")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lOpen.findViewById(101) != null ? true : null;
			}
		});
		assertEquals("Unlocked for Attendance.. ", ((EditText) lOpen.findViewById(R.id.txt_attendance_report_status)).getText().toString());
		assertTrue(lOpen.findViewById(R.id.btn_processleaves_accept).isEnabled());
	}
}
