/*
 * Adds or updates the user's journey-plan row for an outlet and a day of the current month.
 * onCreate builds the day field, prefilled with today, and routes status messages through a
 * handler. A tap validates the inputs, looks the outlet up in the outlet master and then writes
 * the plan row. All of this runs on a worker thread, whose results reach the status line as
 * handler messages.
 */
package com.lordalix.stayfree.outlets;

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
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The online journey plan: the outlet (its code, looked up in the outlet master) planned for a
 * day of this month, as the row of the user and outlet in journeyplan_<m>_<y> with d<day>="Visit"
 * (outlet name and code in columns 4 and 5, where the PJP pickers read them).
 */
public class svOpenPJP extends svUITemplateBlank {
	svTable mStockViewTable;
	int gDayID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		setTitle("PJP");
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				sendStatusMessage(msg.getData().getString("message"));
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		((TextView) findViewById(R.id.TextView01)).setText("Outlet Code ");
		((EditText) findViewById(R.id.txt_outlet_code)).setText("");
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
		mStockViewTable.createRow();
		mStockViewTable.addView("Day", Color.BLACK);
		// Keeps the generated id of the day edit box so the click handler can read it back.
		gDayID = mStockViewTable.addEditViewN("" + svUtilities.getDay(), Color.BLACK);
		mStockViewTable.addRow();
	}

	public void onStockMainClick(View pView) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || pView.getId() != R.id.btn_stock_update) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		// Both inputs are read on the UI thread before the worker starts, since a background
		// thread must not touch views.
		final String lOutlet = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		final String lDay = ((EditText) findViewById(gDayID)).getText().toString().trim();
		new Thread(new Runnable() {
			public void run() {
				// A day that is not all digits becomes 0 and fails the 1 to 31 check; an outlet
				// code shorter than three digits fails as well.
				int lDayNo = lDay.matches("\\d+") ? Integer.parseInt(lDay) : 0;
				if (!lOutlet.matches("\\d{3,}") || lDayNo < 1 || lDayNo > 31) {
					sendhandlerMessage(1, "Enter Outlet Code and Day.");
					return;
				}
				List<String> lHeaders = new ArrayList<String>();
				List<String> lValues = new ArrayList<String>();
				int lResult = new svGoogleTokenServer(svOpenPJP.this, mMessenger).getDatafromServer(svServerPaths.APP_OUTLET_MASTER_URL,
						"outletcode=" + lOutlet, lHeaders, lValues, "", false);
				// Result 1 means rows were found and 2 means none; any other value is reported as
				// a failure.
				if (lResult != 1) {
					sendhandlerMessage(1, (lResult == 2) ? "No Dealers Found" : "Unable to get data.");
					return;
				}
				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				String lCode = lPrefs.getString("code", "error");
				// The row is matched by user and outlet, so a second save for the same outlet sets
				// another day's column on that row. The outlet's code and name come from columns 0
				// and 1 of its first master row.
				lResult = svMobileServer.updateInsertDataOnServer(mMessenger, "journeyplan_" + svUtilities.getMonth() + "_" + svUtilities.getYear(),
						"data", "tsm=\"" + lCode + "\" AND outletcode=" + lOutlet,
						Arrays.asList("tsm", "name", "type", "month", "outletname", "outletcode", "d" + lDayNo),
						Arrays.asList(lCode, lPrefs.getString("name", ""), lPrefs.getString("type", ""), svUtilities.getMonth(),
								lValues.get(1), lValues.get(0), "Visit"), new ArrayList<String>());
				sendhandlerMessage(1, (lResult == 1) ? "PJP Updated." : "Unable to update data.");
			}
		}).start();
	}
}
