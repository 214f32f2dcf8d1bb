package com.lordalix.stayfree.svDealerOrders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The outlet visit: the final step's row, with the GPS fix the device gives. */
@RunWith(RobolectricTestRunner.class)
public class svVisitTest extends svScreenTest {

	@Before
	public void gpsFix() {
		LocationManager lManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location lFix = new Location(LocationManager.GPS_PROVIDER);
		lFix.setLatitude(28.5);
		lFix.setLongitude(77.25);
		lFix.setAccuracy(12);
		lFix.setTime(System.currentTimeMillis());
		shadowOf(lManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lFix);
	}

	static void type(Activity pActivity, int pID, String pText) {
		((EditText) pActivity.findViewById(pID)).setText(pText);
	}

	// Clicks past the screens' five-second guard.
	static void press(Activity pActivity, int pID) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		pActivity.findViewById(pID).performClick();
	}

	static String status(final Activity pActivity, final int pID, final String pExpected) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				String lText = ((TextView) pActivity.findViewById(pID)).getText().toString();
				return lText.startsWith(pExpected) ? lText : null;
			}
		});
	}

	// Starts the screen the last one asked for, as Android would.
	static <T extends Activity> T next(Activity pFrom, Class<T> pClass) {
		Intent lIntent = shadowOf(pFrom).getNextStartedActivity();
		assertEquals(pClass.getName(), lIntent.getComponent().getClassName());
		return Robolectric.buildActivity(pClass, lIntent).setup().get();
	}

	@Test
	public void visitByOutletCodeThroughLastVisitsToTheSavedRow() throws Exception {
		put("OUTLET_MASTER_SHEET_ID", "1", "outletcode,outletname", "4411,Shop Seven", "4412,Shop Eight");
		put("outletvisitsdata", "data", "outletcode,outletname,designation,name,visitdate", "4411,Shop Seven,TL,Asha,01-12-2026",
				"4412,Shop Eight,TL,Ravi,02-12-2026");
		final svDealerOrderAddress lPick = Robolectric.buildActivity(svDealerOrderAddress.class,
				intent(svDealerOrderAddress.class, "TargetView", "Visit")).setup().get();
		press(lPick, R.id.btn_select_Outlet);
		status(lPick, R.id.btn_select_Outlet, "Get Outlet Details");
		type(lPick, R.id.txt_outletcode, "4411");
		press(lPick, R.id.btn_select_Outlet);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lPick.isFinishing() ? true : null;
			}
		});
		assertEquals("Shop Seven", prefs().getString("dooutletname", ""));

		svLastVisits lVisits = next(lPick, svLastVisits.class);
		String lTable = html(lVisits);
		assertTrue(lTable.contains("Asha") && !lTable.contains("Ravi"));
		press(lVisits, R.id.btn_stock_update);

		svMarkStoreFinal lScreen = next(lVisits, svMarkStoreFinal.class);
		type(lScreen, R.id.txteditmark_purpose, "Stock check");
		type(lScreen, R.id.txteditmark_outlet_km, "12");
		((Spinner) lScreen.findViewById(R.id.spin_travelmode)).setSelection(1);
		type(lScreen, R.id.txteditmark_outlet_counter_vol, "40");
		type(lScreen, R.id.txteditmark_outlet_counter_value, "90000");
		type(lScreen, R.id.txt_visit_Dealerremarks, "Wants more stock");
		type(lScreen, R.id.txt_visit_remarks, "Good display");
		press(lScreen, R.id.btn_next_step);
		status(lScreen, R.id.txt_attendance_report_status, "Data Updated");
		List<String> lHeaders = mServer.getHeaders("STORE_LOCATION_SHEET_ID", "1");
		List<String> lRow = mServer.getRows("STORE_LOCATION_SHEET_ID", "1").get(0);
		assertEquals("1001", lRow.get(lHeaders.indexOf("uin")));
		assertEquals("4411", lRow.get(lHeaders.indexOf("outletcode")));
		assertEquals("Bike", lRow.get(lHeaders.indexOf("travelmode")));
		assertEquals("28.5,77.25,12.0", lRow.get(lHeaders.indexOf("location")));
		// The same outlet on the same day is refused.
		press(lScreen, R.id.btn_next_step);
		status(lScreen, R.id.txt_attendance_report_status, "Duplicate entry");
		assertEquals(1, mServer.getRows("STORE_LOCATION_SHEET_ID", "1").size());
	}
}
