/*
 * Builds a two-row form in an svTable, a kind row supplied by addKindRow and a free-text message
 * row, then validates on tap and appends one row to the year's book on a worker thread. Subclasses
 * change the book prefix, the kind column name and the kind row through gBookPrefix, gKindColumn,
 * addKindRow and readKind, and share the upload itself. Worker results come back through
 * mMessenger: arg1 1 goes to the status line and 2 to a dialog.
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
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.template.svUITemplate;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Raises a grievance (svGrievanceMenu Add): its type and message go to this year's
 * grievance_<year> book as an "Open" item for the user's TL (pref sssid) and FFH (pref apmname),
 * the columns svGrievanceMenu's Status report lists. svLeaves asks for days instead of the type.
 */
public class svAddGrievance extends svUITemplate {

	svAddGrievance gUpdateActivity;
	svTable mStockViewTable;
	boolean gIsAdding;
	/**
	 * The book name is this prefix plus svUtilities.getYear(); subclasses replace it in an
	 * instance initializer.
	 */
	protected String gBookPrefix = "grievance_";
	/**
	 * Header under which the value returned by readKind is stored.
	 */
	protected String gKindColumn = "type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		// The table counts view ids from base 100; the kind field is read as 102 and the message
		// field as 105, so a view added before them changes which views those ids find.
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
		mStockViewTable.createRow();
		addKindRow();
		mStockViewTable.addRow();
		mStockViewTable.createRow();
		mStockViewTable.addView("Message", Color.BLACK);
		mStockViewTable.addEditView("", Color.BLACK);
		mStockViewTable.addRow();
		// The template's code label and field are hidden; the user's code is taken from the
		// preferences at upload time instead.
		findViewById(R.id.TextView01).setVisibility(View.GONE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.GONE);
		sendStatusMessage("Please enter details and press update.");
	}

	// The first row: label and field (id 102).
	protected void addKindRow() {
		mStockViewTable.addView("Type", Color.BLACK);
		mStockViewTable.addComboBox(new String[]{"Salary", "Incentive", "Attendance", "Manager", "Others"}, Color.BLACK);
	}

	// The first field's value, or null when it is refused (the reason is then on the status line).
	protected String readKind() {
		return ((Spinner) findViewById(102)).getSelectedItem().toString();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message message) {
				String data = message.getData().getString("message");
				switch (message.arg1) {
				case 1:
					sendStatusMessage(data);
					break;
				case 2:
					svUtils.dialogBoxNormal(gUpdateActivity, data);
					break;
				default:
					break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() == R.id.btn_stock_update && !gIsAdding) {
			// Both values are read here on the UI thread and handed to the worker as finals.
			final String lKind = readKind();
			final String lMessage = ((EditText) findViewById(105)).getText().toString().trim();
			// A null kind means readKind refused the value and has already put the reason on the
			// status line, so nothing more is shown here.
			if (lKind == null) {
				return;
			}
			// The message needs at least five characters after trimming, e.g. Late! passes while
			// late fails.
			if (lMessage.length() < 5) {
				sendStatusMessage("Enter Message.");
				return;
			}
			gIsAdding = true;
			startDataupdate(lKind, lMessage);
		}
	}

	private void startDataupdate(final String pKind, final String pMessage) {
		new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					String uin = settings.getString("code", "error");
					List<String> headerList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					headerList.add("uin"); valuesList.add(uin);
					// The TL is the integer preference sssid stored as text; a missing preference
					// gives -1.
					headerList.add("tl"); valuesList.add("" + settings.getInt("sssid", -1));
					headerList.add("ffh"); valuesList.add(settings.getString("apmname", "error"));
					headerList.add(gKindColumn); valuesList.add(pKind);
					headerList.add("message"); valuesList.add(pMessage);
					headerList.add("date"); valuesList.add(svUtilities.getCompleteDate());
					// New items start Open; the process screen's queries for TL, FFH, HO and
					// Coordinator skip rows whose status is Closed.
					headerList.add("status"); valuesList.add("Open");
					headerList.add("actions"); valuesList.add("");
					// feedbackid is A, the user code, the date-time string and A again;
					// svProcessGrievance uses this column as its row key.
					headerList.add("feedbackid"); valuesList.add("A" + uin + svUtilities.getCompleteDateTime() + "A");
					headerList.add("modifiedtime"); valuesList.add("0");
					if (svMobileServer.addToServer(mMessenger, gBookPrefix + svUtilities.getYear(), "data", "", headerList, valuesList) == 1) {
						sendhandlerMessage(2, "Request Added.");
						sendhandlerMessage(1, "Data Updated on server");
					} else {
						sendhandlerMessage(1, "Unable to update data.");
					}
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");
				}
				// Cleared after success, failure and exception alike, so another tap can submit
				// again.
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
