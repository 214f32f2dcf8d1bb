/*
 * Base class for the attendance screen tests. Before each test it stores the supervisor's prefs
 * and a GPS fix. It then fills today's sheet of both the in book and the out book with three
 * unmarked rows: two under supervisor 2001 and one under 2002. Helpers build rows in HEADERS
 * order, read a row back from mServer, and wait for the WebView page or for a status text.
 */
package com.lordalix.stayfree.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.lordalix.stayfree.R;

import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Before;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.Callable;

/** Today's attendance sheets, a GPS fix, and the team of supervisor 2001. */
public abstract class svAttendanceTestBase extends svScreenTest {
	/**
	 * Fifteen columns. unmarked and marked return their values in this order, so a new column has
	 * to be added to all three.
	 */
	protected static final String HEADERS = "code,sssid,image,status,statusbytl,time,tltime,message,tlmessage,adminmessage,name,hoid,storename,location,mdtime";
	protected static final String DAY = "" + svUtilities.getDay();
	/**
	 * The books are named the way the app names them: prefix, unpadded month, underscore, year.
	 * The sheet inside is the unpadded day.
	 */
	protected static final String IN = "attendance_in_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
	protected static final String OUT = "attendance_out_" + svUtilities.getMonth() + "_" + svUtilities.getYear();

	@Before
	public void deviceAndTeam() {
		// sssid 2001 matches the second column of the first two team rows.
		prefs().edit().putInt("sssid", 2001).putString("name", "Asha Promoter").commit();
		gpsFix(19.07, 72.87);
		for (String lBook : new String[] { IN, OUT }) {
			sheet(lBook, unmarked("1001", "2001", "Asha Promoter"), unmarked("1002", "2001", "Bina Promoter"), unmarked("1003", "2002", "Chetan Other"));
		}
	}

	// Puts today's sheet of the book (columns as HEADERS).
	protected void sheet(String pBook, String[]... pRows) {
		mServer.putRows(pBook, DAY, list(HEADERS.split(",")), rows(pRows));
	}

	protected static String[] unmarked(String pCode, String pSSSID, String pName) {
		// Status 30 is "Not Marked" in svUtils.getAttendanceString. The times are 0 and the
		// location is "0,0".
		return new String[] { pCode, pSSSID, "", "30", "30", "0", "0", "", "", "", pName, "H" + pCode, "OUT" + pCode, "0,0", "" };
	}

	protected static String[] marked(String pCode, String pSSSID, String pName, String pStatus, String pTime, String pLocation) {
		// The image link is built from the code, so P1002 identifies that member's photo in a
		// page. tltime stays 0 and mdtime is 1.
		return new String[] { pCode, pSSSID, "https://docs.google.com/uc?id=P" + pCode, pStatus, "30", pTime, "0", "On duty", "", "", pName,
				"H" + pCode, "OUT" + pCode, pLocation, "1" };
	}

	// The row of the code in the book's sheet of today.
	protected List<String> row(String pBook, String pCode) {
		// Returns the first row whose column 0 equals the code, or null when there is none.
		for (List<String> lRow : mServer.getRows(pBook, DAY)) {
			if (lRow.get(0).equals(pCode)) {
				return lRow;
			}
		}
		return null;
	}

	// The page the screen gave its WebView with loadData (base64).
	protected static String page(final android.app.Activity pActivity) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				ShadowWebView.LoadData lData = shadowOf((WebView) pActivity.findViewById(R.id.webViewData)).getLastLoadData();
				// The screen hands the page over base64-encoded, so it is decoded before tests
				// search it. null means no loadData has happened yet.
				return lData == null ? null : new String(Base64.decode(lData.data, Base64.DEFAULT));
			}
		});
	}

	// Waits until the status line (the view pID) shows the text.
	protected static void waitForStatus(final android.app.Activity pActivity, final int pID, final String pText) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Returns null rather than false while the text differs, the same not-yet value
				// that page uses.
				return ((EditText) pActivity.findViewById(pID)).getText().toString().equals(pText) ? true : null;
			}
		});
	}
}
