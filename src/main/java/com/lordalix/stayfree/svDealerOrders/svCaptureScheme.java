/*
 * Records one scheme order for the outlet chosen earlier. onCreate shows the outlet's name and
 * code from preferences and lays out three labelled edit rows through svTable. The button handler
 * reads those rows back by the ids kept in the three fields and checks them. On a worker thread it
 * then adds one row to sheet data of book schemes_<year>. Only a server result of 1 writes the
 * order and its value to preferences for the final step, and every outcome reaches the screen as a
 * status line through the message handler.
 */
package com.lordalix.stayfree.svDealerOrders;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.Arrays;

/**
 * The scheme (order) taken at the outlet picked before (preferences dooutletcode, dooutletname,
 * dodistributor): one row in schemes_<year>, and the order and its value kept as docompleteorder
 * and doordertotal for the visit's final step.
 */
public class svCaptureScheme extends svUITemplateBlank {
	/**
	 * Ids of the three edit boxes: with start 100 they are 102, 105 and 108, since each row's
	 * label, box and row take one id apiece.
	 */
	int gSchemeID, gQuantityID, gValueID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		setTitle("Scheme");
		// Every message, whatever its arg1, is shown as a status line.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				sendStatusMessage(msg.getData().getString("message"));
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		((TextView) findViewById(R.id.TextView01)).setText(lPrefs.getString("dooutletname", "na"));
		EditText lOutlet = (EditText) findViewById(R.id.txt_outlet_code);
		lOutlet.setText(lPrefs.getString("dooutletcode", "na"));
		// The outlet code is shown but can't be edited, and the saved row takes the code from
		// preferences, not from this box.
		lOutlet.setFocusable(false);
		svTable lTable = new svTable(this, 100, R.id.layout_stock_table);
		gSchemeID = row(lTable, "Scheme", false);
		gQuantityID = row(lTable, "Quantity", true);
		gValueID = row(lTable, "Value", true);
	}

	/**
	 * Adds one row of a label and an edit box and returns the box's id, which is the one read on
	 * submit.
	 */
	private static int row(svTable pTable, String pLabel, boolean pNumber) {
		pTable.createRow();
		pTable.addView(pLabel, Color.BLACK);
		int lID = pNumber ? pTable.addEditViewN("", Color.BLACK) : pTable.addEditView("", Color.BLACK);
		pTable.addRow();
		return lID;
	}

	public void onStockMainClick(View pView) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || pView.getId() != R.id.btn_stock_update) {
			return;
		}
		// The 2-second window starts even when the check below refuses the input.
		mLastClickTime = SystemClock.elapsedRealtime();
		final String lScheme = ((EditText) findViewById(gSchemeID)).getText().toString().trim();
		final String lQuantity = ((EditText) findViewById(gQuantityID)).getText().toString().trim();
		final String lValue = ((EditText) findViewById(gValueID)).getText().toString().trim();
		// After trimming, the scheme needs at least two characters and quantity and value at least
		// one each.
		if (lScheme.length() < 2 || lQuantity.length() < 1 || lValue.length() < 1) {
			sendStatusMessage("Enter Scheme, Quantity and Value.");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				// Kept as scheme:quantity, e.g. "A12:5".
				String lOrder = lScheme + ":" + lQuantity;
				int lResult = svMobileServer.addToServer(mMessenger, "schemes_" + svUtilities.getYear(), "data", "",
						Arrays.asList("uin", "date", "time", "distributor", "outletcode", "outlet", "scheme", "quantity", "value"),
						Arrays.asList(lPrefs.getString("code", "error"), svUtilities.getCompleteDate(), svUtilities.getFormattedTime(),
								lPrefs.getString("dodistributor", "na"), lPrefs.getString("dooutletcode", "na"),
								lPrefs.getString("dooutletname", "na"), lScheme, lQuantity, lValue));
				// docompleteorder and doordertotal change only after the server accepts the row,
				// so a failed save leaves their earlier values in place.
				if (lResult == 1) {
					lPrefs.edit().putString("docompleteorder", lOrder).putString("doordertotal", lValue).commit();
					sendhandlerMessage(1, "Scheme Saved.");
				} else {
					sendhandlerMessage(1, "Unable to update data.");
				}
			}
		}).start();
	}
}
