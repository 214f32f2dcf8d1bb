/*
 * Lets a supervisor approve or reject the team's attendance marks for today. onCreate works out
 * today's in- or out-book and sheet and fetches the team's rows on a background thread. The
 * message handler then fills a table with one Pending/Approve/Reject spinner per row. On Save, the
 * choices are read on the UI thread and each row that is not pending is updated on the server from
 * a second thread. gHeaderValues, gValues and gActionIDs are shared across these steps and stay
 * index-aligned: spinner i belongs to the i-th row of gValues.
 */
package com.lordalix.stayfree.attendance;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process In / Process Out: the supervisor approves or rejects the team's marks of today (the
 * marked rows of the day's in- or out-book whose sssid is the supervisor's code). Approving copies
 * the mark's status into "Status by TL"; rejecting sets it to 0.
 */
public class svAttendanceProcess extends svUITemplateBlank {
	String gMarktype;
	String gBookname;
	String gSheetName;
	String gCode;
	svTable mStockViewTable;
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();
	List<Integer> gActionIDs = new ArrayList<Integer>();
	svAttendanceProcess gProcessActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_stock_update);
		gProcessActivity = this;
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gMarktype = (savedInstanceState == null) ? getIntent().getExtras().getString("MarkType") : savedInstanceState.getString("MarkType");
		int lDay = svUtilities.getDay();
		// The book is the day's in- or out-book name with the month, "_" and the year appended,
		// and the sheet is the day number.
		gBookname = (gMarktype.compareToIgnoreCase("MarkOut") == 0 ? svUtils.getAttendanceOutBookName(lDay) : svUtils.getAttendanceBookName(lDay))
				+ svUtilities.getMonth() + "_" + svUtilities.getYear();
		gSheetName = "" + lDay;
		gCode = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("code", "error");
		((TextView) findViewById(R.id.TextView01)).setText("TL Code ");
		((EditText) findViewById(R.id.txt_outlet_code)).setText(gCode);
		findViewById(R.id.txt_outlet_code).setFocusable(false);
		Button lButton = (Button) findViewById(R.id.btn_stock_update);
		lButton.setText("Save");
		// Save stays disabled until the rows arrive, so no actions can be sent before the table is
		// filled.
		lButton.setEnabled(false);
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
		mStockViewTable.createRow();
		mStockViewTable.addView("Code", Color.BLACK);
		mStockViewTable.addView("Name", Color.BLACK);
		mStockViewTable.addView("Mark", Color.BLACK);
		mStockViewTable.addView("Action", Color.BLACK);
		mStockViewTable.addRow();
		new Thread(new Runnable() {
			public void run() {
				// Rows with status 30 are left out of the fetch. A result of 1 shows the rows, 2
				// reports that there is nothing to process, and any other value reports a failure.
				int lResult = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, "sssid=" + gCode + " and status<>30",
						gHeaderValues, gValues, "", false, "");
				if (lResult == 1)
					sendhandlerMessage(2, "");
				else
					sendhandlerMessage(1, (lResult == 2) ? "No marks to process." : "Unable to get data.");
			}
		}).start();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(msg.getData().getString("message"));
					break;
				case 2:
					// Cells are read by fixed position, not by header name: 0 for the code, 10 for
					// the name, and 3, 5 and 7 for the Mark column. The sheet's column order must
					// therefore match.
					int lColumns = gHeaderValues.size();
					for (int i = 0; i + lColumns <= gValues.size(); i += lColumns) {
						mStockViewTable.createRow();
						mStockViewTable.addView(gValues.get(i), Color.BLACK);
						mStockViewTable.addView(gValues.get(i + 10), Color.BLACK);
						mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(i + 3))) + " "
								+ svUtilities.ConvertSecondToHHMMString(svUtils.toINT(gValues.get(i + 5))) + "\n" + gValues.get(i + 7), Color.BLACK);
						// The spinner's id is kept so that Save can read its choice later by row
						// index.
						gActionIDs.add(mStockViewTable.addComboBox(new String[] { "Pending", "Approve", "Reject" }, -1));
						mStockViewTable.addRow();
					}
					findViewById(R.id.btn_stock_update).setEnabled(true);
					sendStatusMessage("Approve or reject, then Save.");
					break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		// Clicks within two seconds of the previous one are ignored.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() != R.id.btn_stock_update)
			return;
		// The spinner positions are read here on the UI thread, and the worker thread gets only
		// the plain int array.
		final int[] lActions = new int[gActionIDs.size()];
		for (int i = 0; i < lActions.length; i++)
			lActions[i] = ((Spinner) findViewById(gActionIDs.get(i))).getSelectedItemPosition();
		new Thread(new Runnable() {
			public void run() {
				int lColumns = gHeaderValues.size();
				for (int i = 0; i < lActions.length; i++) {
					// Position 0 (Pending) sends nothing. Position 1 approves by copying the
					// mark's status from position 3, and position 2 rejects with status 0.
					if (lActions[i] == 0)
						continue;
					String lCode = gValues.get(i * lColumns);
					String lStatus = (lActions[i] == 1) ? gValues.get(i * lColumns + 3) : "0";
					// The row is matched by its code. The TL time and a message naming the
					// supervisor's code are written together with the status.
					int lResult = svMobileServer.updateDataOnServer(mMessenger, gBookname, gSheetName, "code=" + lCode,
							Arrays.asList("Status by TL", "TL Time", "TL Message"),
							Arrays.asList(lStatus, "" + svUtilities.getTime(), (lActions[i] == 1 ? "Approved by " : "Rejected by ") + gCode),
							new ArrayList<String>(), "");
					sendhandlerMessage(1, (lResult == 1) ? "Processed : " + lCode : "Unable to process.Please Try Again.");
				}
				// This message is sent after the loop whatever the per-row results were.
				sendhandlerMessage(1, "Data Updated on server");
			}
		}).start();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keeping MarkType lets onCreate rebuild the same book name after the activity is
		// recreated.
		savedInstanceState.putString("MarkType", gMarktype);
		super.onSaveInstanceState(savedInstanceState);
	}
}
