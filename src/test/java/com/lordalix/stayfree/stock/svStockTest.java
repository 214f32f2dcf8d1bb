package com.lordalix.stayfree.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.sales.svSalesTestBase;
import com.lordalix.stayfree.svDealerOrders.svMarkStoreFinal;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * Stock screens; each writes to the stock sheets in mServer and reports on txtMessageStatus.
 */
@RunWith(RobolectricTestRunner.class)
public class svStockTest extends svSalesTestBase {

	// A scanned IMEI is stored against the distributor, micro distributor and outlet of the visit; a short one is refused.
	@Test
	public void stockCapture() throws Exception {
		prefs().edit().putString("dodistributor", "D1").putString("domicrodistributor", "MD1").putString("dooutletcode", "O1").commit();
		Activity lStock = Robolectric.buildActivity(svCaptureStock.class).setup().get();
		((EditText) lStock.findViewById(R.id.txt_imei)).setText("35693803564380");
		// Fourteen digits are refused with a message; the fifteen-digit scan after it is stored.
		click(lStock, R.id.btn_update);
		waitText(lStock, R.id.txtMessageStatus, "IMEI should be 15 digits");
		scan(lStock, "356938035643809");
		waitText(lStock, R.id.txtMessageStatus, "Added on server...");
		// Column 0 holds the user code; columns 3 to 10 are checked below.
		List<String> lRow = mServer.getRows("STOCK_CAPTURE_SPREADSHEET_ID", "1").get(0);
		assertEquals("1001", lRow.get(0));
		// Columns 3 to 5 take the visit's distributor, micro distributor and outlet from the do*
		// preferences.
		assertEquals(list("D1", "MD1", "O1", "na", "356938035643809", "AUTO ACCEPT NO API", "YES", "YES"), lRow.subList(3, 11));
	}

	// Scanning stock in a visit: each scan is stored against the visited outlet and kept for the final step, which Next Step opens.
	@Test
	public void scanStockInVisit() throws Exception {
		prefs().edit().putString("dooutletcode", "O5").putString("dooutletname", "Store Five").putInt("department", 2).commit();
		Activity lScan = Robolectric.buildActivity(svScanIMEI.class).setup().get();
		scan(lScan, "356938035643809");
		waitText(lScan, R.id.txtMessageStatus, "Added on server...");
		scan(lScan, "356938035643817");
		// waitRows waits until both scans are stored; get(1) is the second.
		List<String> lRow = waitRows("STOCK_CAPTURE_SPREADSHEET_ID", "1", 2).get(1);
		// Scans are kept comma-joined in scan order for the final step.
		assertEquals("356938035643809,356938035643817", prefs().getString("scannedimei", ""));
		// Same layout as stockCapture: outlet in column 5, IMEI in column 7.
		assertEquals(list("O5", "356938035643817"), list(lRow.get(5), lRow.get(7)));
		click(lScan, R.id.btn_sendimei);
		Intent lNext = shadowOf(lScan).getNextStartedActivity();
		assertEquals(svMarkStoreFinal.class.getName(), lNext.getComponent().getClassName());
		assertEquals("Store Five", lNext.getStringExtra("Outlet"));
	}

	// With the stock lock set at Mark In, a typed IMEI is stored once (a second tap waits) and the lock is cleared on the login sheet and in the app.
	@Test
	public void stockLock() throws Exception {
		prefs().edit().putString("command", "LOCKSTOCK").putString("outletcode", "OUT1").commit();
		// Both users are locked; only 1001's row is set back below, 1002's stays LOCKSTOCK.
		put("LOGIN_SHEET_ID", "1", "code,spalert", "1001,LOCKSTOCK", "1002,LOCKSTOCK");
		Activity lStock = Robolectric.buildActivity(svCaptureIStock.class).setup().get();
		((EditText) lStock.findViewById(R.id.txt_imei)).setText("356938035643809");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // this screen's guard is five seconds
		click(lStock, R.id.btn_stock_add_manually);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a second tap past the guard, the first still adding
		click(lStock, R.id.btn_stock_add_manually);
		waitText(lStock, R.id.txtMessageStatus, "Stock Done.Login again to continue.");
		// Two taps, one row: the tap made while the first add is running stores nothing.
		assertEquals(1, mServer.getRows("STOCK_LOCK_SPREADSHEET_ID", "1").size());
		assertEquals(list("1001", "Normal", "1002", "LOCKSTOCK"), flat(mServer.getRows("LOGIN_SHEET_ID", "1")));
		assertEquals("Normal", prefs().getString("command", ""));
		List<String> lRow = mServer.getRows("STOCK_LOCK_SPREADSHEET_ID", "1").get(0);
		// Here the outlet comes from outletcode, not dooutletcode, and the last column is NO where
		// stockCapture has YES.
		assertEquals(list("OUT1", "na", "356938035643809", "AUTO ACCEPT NO API", "YES", "NO"), lRow.subList(3, 9));
	}

	// Distributor stock: a quantity per stock model, saved against the visit's distributor.
	@Test
	public void distributorStock() throws Exception {
		prefs().edit().putString("dodistributor", "D7").putInt("sssid", 5).commit();
		put("stockmodels", "models", "model", "Comfort", "Ortho");
		Activity lStock = Robolectric.buildActivity(svDistibutorStock.class).setup().get();
		waitText(lStock, R.id.txtMessageStatus, "Please enter the stock");
		((EditText) lStock.findViewById(108)).setText("4");
		// View 108 is the second model's field: each model is saved as name##quantity, joined by
		// $$, with 0 for a field left empty.
		click(lStock, R.id.btn_stock_update);
		waitText(lStock, R.id.txtMessageStatus, "Data Updated on server");
		// The book is named by the current month and year, so a run that crosses a month's end may
		// look in the wrong book.
		String lBook = "distributor_stock_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		// The 5 is sssid from the preferences.
		assertEquals(list("1001", svUtilities.getCompleteDate(), "D7", "Comfort##0$$Ortho##4", "5", "0"), mServer.getRows(lBook, "data").get(0));
	}

	/**
	 * Joins the rows in order, so one list compares every row's cells.
	 */
	static List<String> flat(List<List<String>> pRows) {
		List<String> lAll = list();
		for (List<String> lRow : pRows) {
			lAll.addAll(lRow);
		}
		return lAll;
	}
}
