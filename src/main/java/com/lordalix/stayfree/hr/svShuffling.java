/*
 * Shows a four-row form with the target outlet's code and name fixed and edit fields for the
 * effective date and reason. On the update button it checks those two inputs, then posts one
 * request row on a worker thread. The outlet values come from the launching intent and are written
 * back to the saved state, so a recreated screen keeps them. The worker reports through
 * sendhandlerMessage to the handler built in onCreate. gIsAdding and a two-second click window
 * keep one request in flight at a time.
 */
package com.lordalix.stayfree.hr;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.template.svUITemplate;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Requests a move to the outlet svCheckNewHiring found (extras "outlet", "outletname"): with the
 * effective date and reason it goes to the shuffling book (svServerPaths.getShufflingURL) as
 * "ISA Approved", the step the TL's Process list in svShufflingMenu looks for, in the columns
 * svProcessShuffling shows.
 */
public class svShuffling extends svUITemplate {

	/**
	 * Self reference used as the Context inside the handler's and the worker thread's anonymous
	 * classes.
	 */
	svShuffling gUpdateActivity;
	svTable mStockViewTable;
	String gOutlet;
	String gOutletName;
	/**
	 * True from the moment a request is started until its worker has finished, whether it
	 * succeeded or not; clicks meanwhile are ignored.
	 */
	boolean gIsAdding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		Bundle extras = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		gOutlet = extras.getString("outlet");
		gOutletName = extras.getString("outletname");

		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
		String[] lLabels = {"New Outlet Code", "New Outlet Name", "Effective Date (DD-MMM-YYYY)", "Reason"};
		for (int i = 0; i < lLabels.length; i++) {
			mStockViewTable.createRow();
			mStockViewTable.addView(lLabels[i], Color.BLACK);
			// Rows 0 and 1 show the fixed outlet values; rows 2 and 3 get the edit views whose
			// text onStockMainClick reads back.
			if (i == 0) {
				mStockViewTable.addView(gOutlet, Color.BLACK);
			} else if (i == 1) {
				mStockViewTable.addView(gOutletName, Color.BLACK);
			} else {
				mStockViewTable.addEditView("", Color.BLACK);
			}
			mStockViewTable.addRow();
		}
		findViewById(R.id.TextView01).setVisibility(View.GONE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.GONE);
		sendStatusMessage("Please enter details and press update.");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("outlet", gOutlet);
		outState.putString("outletname", gOutletName);
		super.onSaveInstanceState(outState);
	}

	private void createMessageHandler() {
		// Built in onCreate on the main thread, so messages the worker posts are handled on the UI
		// thread: arg1 1 goes to the status line, 2 to a dialog, and any other value is dropped.
		gMessageHandler = new Handler() {
			public void handleMessage(Message message) {
				String data = message.getData().getString("message");
				if (message.arg1 == 1) {
					sendStatusMessage(data);
				} else if (message.arg1 == 2) {
					svUtils.dialogBoxNormal(gUpdateActivity, data);
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		// mLastClickTime is updated before the button check, so any click restarts the window:
		// clicks at 1000 and 2500 ms drop the second, as 1500 < 2000.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() != R.id.btn_stock_update || gIsAdding) {
			return;
		}
		final String lDate = ((EditText) findViewById(108)).getText().toString().trim();
		final String lReason = ((EditText) findViewById(111)).getText().toString().trim();
		try {
			// Strict parsing in Locale.US: an impossible day such as the 31st of February, or an
			// empty field, throws and ends in the catch.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
			sdf.setLenient(false);
			sdf.parse(lDate);
		} catch (Exception e1) {
			sendStatusMessage("Format for Effective Date is dd-MMM-yyyy.eg 04-JAN-2025.");
			return;
		}
		// The trimmed reason must have at least three characters.
		if (lReason.length() < 3) {
			sendStatusMessage("Enter Reason.");
			return;
		}
		// Set on the UI thread before the worker starts, so a tap arriving while the worker runs
		// returns at the gIsAdding check.
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					// Missing preference keys are sent as their defaults: "error", or -1 for
					// sssid.
					String uin = settings.getString("code", "error");
					String name = settings.getString("name", "error");
					List<String> headerList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					// headerList and valuesList are parallel: entry i of one names entry i of the
					// other, so an addition must go into both at the same place.
					headerList.add("entrydate"); valuesList.add(svUtilities.getCompleteDate());
					headerList.add("code"); valuesList.add(uin);
					headerList.add("previousoutlet"); valuesList.add(settings.getString("outletcode", "error"));
					headerList.add("newoutletcode"); valuesList.add(gOutlet);
					headerList.add("newoutletname"); valuesList.add(gOutletName);
					// The date goes out with a leading "#", so 04-JAN-2025 is sent as
					// "#04-JAN-2025".
					headerList.add("effectivedate"); valuesList.add("#" + lDate);
					headerList.add("reason"); valuesList.add(lReason);
					headerList.add("tl"); valuesList.add("" + settings.getInt("sssid", -1));
					headerList.add("ffh"); valuesList.add(settings.getString("apmname", "error"));
					headerList.add("status"); valuesList.add("ISA Approved");
					headerList.add("history"); valuesList.add("added on " + svUtilities.getDay() + "/" + svUtilities.getMonth() + "/" + svUtilities.getYear() + " by " + name);
					// Complete date-time followed by the user's code; svViewShuffling finds the
					// row again by this column.
					headerList.add("uniquecode"); valuesList.add(svUtilities.getCompleteDateTime() + uin);
					headerList.add("modifiedtime"); valuesList.add("0");
					// A return of 1 is success and shows the dialog, then the status line; any
					// other value, or an exception, shows the failure text.
					if (svMobileServer.addToServer(mMessenger, svServerPaths.getShufflingURL(gUpdateActivity), "data", "", headerList, valuesList) == 1) {
						sendhandlerMessage(2, "Shuffling Requested.");
						sendhandlerMessage(1, "Data Updated on server");
					} else {
						sendhandlerMessage(1, "Unable to update data.");
					}
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");
				}
				// Reached after either outcome, so the button works again.
				gIsAdding = false;
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
}
