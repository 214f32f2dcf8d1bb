/*
 * Builds a three-row form, checks the entries on the UI thread, then appends one row to the
 * resignations book on a worker thread, filled in from the stored login preferences. The type
 * extra is kept in gType, restored from saved state on recreation and written into the row's type
 * column. Results come back through mMessenger: arg1 1 sets the status line and 2 opens a dialog.
 * gIsAdding blocks a second submit while a thread runs.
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
 * The user's resignation (svResignedMenu Mark, extra "type"): last day, reason and notice period go
 * to the resignations book (svServerPaths.getResignedURL) as "ISA Approved", the step the TL's
 * Process list in svResignedMenu looks for, in the columns svProcessResigned shows.
 */
public class svResignation extends svUITemplate {

	svResignation gUpdateActivity;
	svTable mStockViewTable;
	String gType;
	boolean gIsAdding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		// On recreation the type comes from the state written by onSaveInstanceState, else from
		// the launching intent.
		Bundle extras = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		gType = extras.getString("type");

		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
		// Each label gets its own row, and only the notice row uses the numeric field. With ids
		// counted from 100 the three fields are read back as 102, 105 and 108, so the order of the
		// labels must match those ids.
		String[] lLabels = {"Last Day (DD-MMM-YYYY)", "Reason", "Notice (Days)"};
		for (int i = 0; i < lLabels.length; i++) {
			mStockViewTable.createRow();
			mStockViewTable.addView(lLabels[i], Color.BLACK);
			if (i == 2) {
				mStockViewTable.addEditViewN("", Color.BLACK);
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
		outState.putString("type", gType);
		super.onSaveInstanceState(outState);
	}

	private void createMessageHandler() {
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
		// A tap within two seconds of the last accepted one is dropped.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() != R.id.btn_stock_update || gIsAdding) {
			return;
		}
		final String lDate = ((EditText) findViewById(102)).getText().toString().trim();
		final String lReason = ((EditText) findViewById(105)).getText().toString().trim();
		final String lNotice = ((EditText) findViewById(108)).getText().toString().trim();
		try {
			// Non-lenient parsing in the US locale with a three-letter month name, so an
			// impossible day such as the 31st of February is rejected instead of rolling over into
			// March.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
			sdf.setLenient(false);
			sdf.parse(lDate);
		} catch (Exception e1) {
			sendStatusMessage("Format for Last Day is dd-MMM-yyyy.eg 04-JAN-2025.");
			return;
		}
		// The reason needs three characters after trimming, and the notice at least one.
		if (lReason.length() < 3) {
			sendStatusMessage("Enter Reason.");
			return;
		}
		if (lNotice.length() < 1) {
			sendStatusMessage("Enter Notice.");
			return;
		}
		// Set only after every check passes, so a refused entry can be corrected and resubmitted
		// at once.
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					String uin = settings.getString("code", "error");
					String name = settings.getString("name", "error");
					List<String> headerList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					// The row key is the current date-time string followed by the user's code, so
					// two submits by one user differ only by their time.
					headerList.add("code"); valuesList.add(svUtilities.getCompleteDateTime() + uin);
					headerList.add("uin"); valuesList.add(uin);
					headerList.add("name"); valuesList.add(name);
					headerList.add("outlet"); valuesList.add(settings.getString("outletcode", "error"));
					// The TL is the integer preference sssid as text, -1 when missing; the FFH is
					// the stored apmname.
					headerList.add("tl"); valuesList.add("" + settings.getInt("sssid", -1));
					headerList.add("ffh"); valuesList.add(settings.getString("apmname", "error"));
					headerList.add("date"); valuesList.add(svUtilities.getCompleteDate());
					// The last day is stored as typed, with a leading #.
					headerList.add("dol"); valuesList.add("#" + lDate);
					headerList.add("reason"); valuesList.add(lReason);
					headerList.add("notice"); valuesList.add(lNotice);
					headerList.add("type"); valuesList.add(gType);
					headerList.add("status"); valuesList.add("ISA Approved");
					// The history text begins with the day, month and year from svUtilities joined
					// by slashes, then the user's stored name.
					headerList.add("history"); valuesList.add("added on " + svUtilities.getDay() + "/" + svUtilities.getMonth() + "/" + svUtilities.getYear() + " by " + name);
					headerList.add("modifiedtime"); valuesList.add("0");
					// The target book comes from svServerPaths.getResignedURL, not from a name
					// built here. A return of 1 is success; anything else is reported as a failure
					// on the status line.
					if (svMobileServer.addToServer(mMessenger, svServerPaths.getResignedURL(gUpdateActivity), "data", "", headerList, valuesList) == 1) {
						sendhandlerMessage(2, "Resignation Submitted.");
						sendhandlerMessage(1, "Data Updated on server");
					} else {
						sendhandlerMessage(1, "Unable to update data.");
					}
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");
				}
				// Cleared after success, failure or exception, so the form can be submitted again.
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
