/*
 * Until the rows are loaded, clicks go to the base class. loadStockData fetches the rows for the
 * typed ID and posts arg1 2, which makes the handler call showAttendees. showAttendees builds one
 * row per attendee and switches the button to Save. Later clicks read every value view on the UI
 * thread, then write the values back on a worker thread, one server update per attendee.
 * addValueView and showValue are the hooks a subclass replaces to change the kind of input.
 */
package com.lordalix.stayfree.trainings;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svDataViewerCustom;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Training attendance: the attendees of the training ID typed (rows of book training_<year>,
 * sheet attendance, with columns trainingid, uin and name), each with a Present/Absent pick for
 * every "UpdateColumns" column; Save writes them to the attendee's row.
 */
public class svTraningAttendance extends svDataViewerCustom {

	List<String> gUpdateColumns;
	String gTrainingQuery;
	boolean gLoaded;
	// Each attendee's uin, and the ids of its views, one per update column.
	List<String> gAttendees = new ArrayList<String>();
	List<int[]> gAttendeeIDs = new ArrayList<int[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		setTitle(lArgs.getString("Title"));
		// Column names must match the sheet's headers exactly, since showAttendees finds them with
		// indexOf; "Day1,Day2" gives two columns.
		gUpdateColumns = Arrays.asList(lArgs.getString("UpdateColumns").split(","));
		gBookname = "training_" + svUtilities.getYear();
		gSheetName = getSheetName();
		((EditText) findViewById(R.id.txt_outlet_code)).setText("");
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
	}

	protected String getSheetName() {
		return "attendance";
	}

	// The view that takes an attendee's value of one update column, and its showing the current value.
	protected int addValueView() {
		return mStockViewTable.addComboBox(new String[] {"Present", "Absent"}, Color.BLACK);
	}

	/**
	 * Any value other than Absent, in any case and including an empty one, selects Present.
	 */
	protected void showValue(int pID, String pValue) {
		((Spinner) findViewById(pID)).setSelection(pValue.equalsIgnoreCase("Absent") ? 1 : 0);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Title", getTitle().toString());
		savedInstanceState.putString("UpdateColumns", TextUtils.join(",", gUpdateColumns));
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void loadStockData() {
		// Cleared first, so a failed or repeated load does not keep an earlier training's rows.
		gHeaderValues.clear();
		gValues.clear();
		String lID = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		if (lID.length() == 0) {
			sendhandlerMessage(1, "Enter Training ID.");
			return;
		}
		gTrainingQuery = "trainingid=" + queryValue(lID);
		int lResult = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gTrainingQuery, gHeaderValues,
				gValues, "", false, "");
		if (lResult == 1) {
			sendhandlerMessage(2, "update");
		} else if (lResult == 2) {
			sendhandlerMessage(1, "No Data Found.");
		} else {
			sendhandlerMessage(1, "Could Not Connect.");
		}
	}

	// A value starting with a digit goes into the query as is, any other quoted.
	static String queryValue(String pValue) {
		// 1042 stays 1042, T-7 becomes "T-7", and an empty value becomes a pair of quotes.
		return (pValue.length() > 0 && Character.isDigit(pValue.charAt(0))) ? pValue : "\"" + pValue + "\"";
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(msg.getData().getString("message"));
					break;
				case 2:
					showAttendees();
					break;
				}
			}
		};
	}

	void showAttendees() {
		// The table and both lists are rebuilt from scratch, so gAttendees and gAttendeeIDs stay
		// aligned with the table rows by index.
		mStockViewTable.clear();
		gAttendees.clear();
		gAttendeeIDs.clear();
		mStockViewTable.createRow();
		mStockViewTable.addView("UIN", Color.BLACK);
		mStockViewTable.addView("Name", Color.BLACK);
		for (String lColumn : gUpdateColumns) {
			mStockViewTable.addView(lColumn, Color.BLACK);
		}
		mStockViewTable.addRow();
		int lColumns = gHeaderValues.size();
		// Integer division drops any incomplete trailing row, and uin and name are found by header
		// name, not by position.
		for (int lRow = 0; lRow < gValues.size() / lColumns; lRow++) {
			String lUIN = gValues.get(lRow * lColumns + gHeaderValues.indexOf("uin"));
			mStockViewTable.createRow();
			mStockViewTable.addView(lUIN, Color.BLACK);
			mStockViewTable.addView(gValues.get(lRow * lColumns + gHeaderValues.indexOf("name")), Color.BLACK);
			int[] lIDs = new int[gUpdateColumns.size()];
			for (int i = 0; i < lIDs.length; i++) {
				lIDs[i] = addValueView();
			}
			mStockViewTable.addRow();
			for (int i = 0; i < lIDs.length; i++) {
				int lColumn = gHeaderValues.indexOf(gUpdateColumns.get(i));
				// A column missing from the sheet is passed as empty: Present here, or a blank
				// field where a subclass types text.
				showValue(lIDs[i], (lColumn < 0) ? "" : gValues.get(lRow * lColumns + lColumn));
			}
			gAttendees.add(lUIN);
			gAttendeeIDs.add(lIDs);
		}
		gLoaded = true;
		((Button) findViewById(R.id.btn_stock_update)).setText("Save");
		sendStatusMessage("Ready....");
	}

	// Get Data first; once the attendees show, the button saves.
	@Override
	public void onStockMainClick(View v) {
		if (!gLoaded) {
			super.onStockMainClick(v);
			return;
		}
		// Save taps within 2000 ms of the last accepted one are ignored.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		// Values are collected here on the UI thread, in gAttendeeIDs order, so lValues.get(i)
		// belongs to gAttendees.get(i) in the worker.
		final List<List<String>> lValues = new ArrayList<List<String>>();
		for (int[] lIDs : gAttendeeIDs) {
			List<String> lRow = new ArrayList<String>();
			for (int lID : lIDs) {
				View lView = findViewById(lID);
				lRow.add((lView instanceof Spinner) ? ((Spinner) lView).getSelectedItem().toString()
						: ((TextView) lView).getText().toString().trim());
			}
			lValues.add(lRow);
		}
		new Thread(new Runnable() {
			public void run() {
				int lFailed = 0;
				for (int i = 0; i < gAttendees.size(); i++) {
					// Each attendee's row is matched on the training and its uin. A failed update
					// is counted and the loop goes on, so one message reports the whole save.
					if (svMobileServer.updateDataOnServer(mMessenger, gBookname, gSheetName, gTrainingQuery + " and uin="
							+ queryValue(gAttendees.get(i)), gUpdateColumns, lValues.get(i), new ArrayList<String>(), "") != 1) {
						lFailed++;
					}
				}
				sendhandlerMessage(1, (lFailed == 0) ? "Data Updated on server" : "Unable to process.Please Try Again.");
			}
		}).start();
	}
}
