/*
 * Stock scanning for an outlet visit that also keeps a running list of the scanned codes. The send
 * button's job is replaced: it moves on to svMarkStoreFinal instead.
 */
package com.lordalix.stayfree.stock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svDealerOrders.svMarkStoreFinal;

/**
 * Stock scanning during an outlet visit: svCaptureStock for the visited outlet, which also keeps
 * the IMEIs scanned in this visit, comma-separated, in "scannedimei" (sent by svMarkStoreFinal).
 * "Next Step" goes on to the visit's final step.
 */
public class svScanIMEI extends svCaptureStock {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is reset only on a fresh start. After recreation, such as a rotation, the scans
		// from this visit are kept.
		if (savedInstanceState == null) {
			getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).edit().putString("scannedimei", "").commit();
		}
		((Button) findViewById(R.id.btn_sendimei)).setText("Next Step");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results for requests 0 and 1 add to the list. For example, "" becomes "A", then
		// "A,B".
		if ((requestCode == 0 || requestCode == 1) && resultCode == RESULT_OK) {
			SharedPreferences lPreferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
			String lScanned = lPreferences.getString("scannedimei", "");
			lPreferences.edit().putString("scannedimei", ((lScanned.length() > 0) ? lScanned + "," : "") + data.getStringExtra("SCAN_RESULT"))
					.commit();
		}
		// super runs for every result, so svCaptureStock still handles the scan itself.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAllocateIMEIMainClick(View target) {
		if (target.getId() != R.id.btn_sendimei) {
			super.onAllocateIMEIMainClick(target);
			return;
		}
		// The extras open the outletmaster list. finish() removes this screen, so Back does not
		// return to it.
		Intent lIntent = new Intent(this, svMarkStoreFinal.class);
		lIntent.putExtra("Outlet", getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("dooutletname", ""));
		lIntent.putExtra("Book", "outletmaster");
		lIntent.putExtra("Sheet", "data");
		lIntent.putExtra("Query", "tl=");
		lIntent.putExtra("Columnvalues", "");
		lIntent.putExtra("Selector", "Name ");
		lIntent.putExtra("Title", "Outlet List");
		startActivity(lIntent);
		finish();
	}
}
