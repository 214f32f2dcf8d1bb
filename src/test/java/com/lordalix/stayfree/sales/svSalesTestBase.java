package com.lordalix.stayfree.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;

import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

/** A promoter with an outlet, and the waits, picks and scans the sales and stock screens need. */
public abstract class svSalesTestBase extends svScreenTest {
	/**
	 * Passes the Luhn check.
	 */
	static final String IMEI = "356938035643809";

	// The sale and MRP sheets are those the account keys (stubs/data) name.
	protected void promoter() {
		// OUTLET1 and E1 become columns 1 and 2 of every sale row, and sssid 5 its last column.
		// The mobile keeps a space so its cleanup can be checked.
		prefs().edit().putString("outletcode", "OUT1").putString("employeeid", "E1").putString("internaltype", "ISA")
				.putString("mobile", "98765 43210").putInt("sssid", 5).commit();
	}

	protected static String text(Activity pActivity, int pID) {
		return ((TextView) pActivity.findViewById(pID)).getText().toString();
	}

	// Waits for the status line (or another text view) to show the text.
	protected static void waitText(final Activity pActivity, final int pID, final String pText) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A substring match, so longer status messages still count. Null keeps the wait
				// going.
				return text(pActivity, pID).contains(pText) ? true : null;
			}
		});
	}

	protected List<List<String>> waitRows(final String pBook, final String pSheet, final int pCount) throws Exception {
		return waitFor(new Callable<List<List<String>>>() {
			public List<List<String>> call() {
				List<List<String>> lRows = mServer.getRows(pBook, pSheet);
				// At least pCount rows, so a wait still ends if more rows arrive.
				return lRows != null && lRows.size() >= pCount ? lRows : null;
			}
		});
	}

	protected static void pick(final Activity pActivity, final int pID, final String pItem) throws Exception {
		final Spinner lSpinner = (Spinner) pActivity.findViewById(pID);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Spinner items may load after the screen opens, so this waits until the item is
				// present.
				for (int i = 0; i < lSpinner.getCount(); i++) {
					if (lSpinner.getItemAtPosition(i).toString().equals(pItem)) {
						lSpinner.setSelection(i);
						return true;
					}
				}
				return null;
			}
		});
		// Runs the selection listeners, which fill the next spinner in a cascade.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Answers the barcode scanner's intent as the scanner app does.
	// Taps scan until the screen, busy while its last insert ends, starts the scanner.
	protected static void scan(final Activity pActivity, String pCode) throws Exception {
		// Each poll taps again, because the screen may ignore the tap while busy.
		Intent lAsked = waitFor(new Callable<Intent>() {
			public Intent call() {
				click(pActivity, R.id.btn_barcode_imei);
				ShadowActivity.IntentForResult lStarted = shadowOf(pActivity).getNextStartedActivityForResult();
				return lStarted == null ? null : lStarted.intent;
			}
		});
		assertEquals("com.google.zxing.client.android.SCAN", lAsked.getAction());
		// The scanner app returns the code in SCAN_RESULT.
		shadowOf(pActivity).receiveResult(lAsked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", pCode));
	}
}
