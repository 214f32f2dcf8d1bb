/*
 * Adds, unless view-only, a remarks field and Accept and Reject buttons to the edit row, then
 * loads the rows. Accept or Reject, once checked, starts a worker that writes the key, new status,
 * extended history and modifiedtime to the row matching the first loaded row's key, and on success
 * reloads the list on the UI thread. Subclasses switch the columns by assigning these fields in
 * instance initializers and can change the status text by overriding getStatus.
 */
package com.lordalix.stayfree.hr;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportComboFixed;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The menus' Process and View lists of requests (svHiringMenu; svViewShuffling, svViewResignations,
 * svProcessGrievance and svProcessLeaves are the same screen on their own columns): the rows of
 * Book/Sheet/Query load on opening and show under their own headers. Unless "OnlyViewNoActions",
 * remarks and Accept or Reject act on the first row: its status becomes getStatus(role, decision),
 * a dated line with the remarks is added to its history, and the list loads again.
 */
public class svViewNewHiring extends svReportComboFixed {

	// The request's key, status and history columns.
	protected String gKeyColumn = "uin";
	/**
	 * Subclass initializer blocks run after these initializers and before onCreate, so their
	 * values are the ones used.
	 */
	protected String gStatusColumn = "addstatus";
	protected String gHistoryColumn = "history";

	boolean gOnlyView;
	/**
	 * Set on the UI thread before the worker starts and cleared in its finally, so further
	 * decisions wait for the write to end.
	 */
	boolean gUpdating;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		gOnlyView = lArgs.getBoolean("OnlyViewNoActions");
		if (!gOnlyView) {
			TableRow lRow = (TableRow) findViewById(R.id.tableEditRow);
			EditText lRemarks = new EditText(this);
			lRemarks.setId(R.id.txt_Remarks);
			lRemarks.setHint("Remarks");
			lRow.addView(lRemarks);
			addButton(lRow, R.id.btn_request_accept, "Accept");
			addButton(lRow, R.id.btn_request_reject, "Reject");
			lRow.setVisibility(View.VISIBLE);
		}
		startLoading();
	}

	/**
	 * Routes the added buttons to onStockMainClick, so they pass the same checks as the layout's
	 * buttons.
	 */
	void addButton(TableRow pRow, int pID, String pText) {
		Button lButton = new Button(this);
		lButton.setId(pID);
		lButton.setText(pText);
		lButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStockMainClick(v);
			}
		});
		pRow.addView(lButton);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("OnlyViewNoActions", gOnlyView);
		super.onSaveInstanceState(savedInstanceState);
	}

	// The status a decision of this role gives.
	protected String getStatus(String pRole, String pDecision) {
		// For example role "ISA" and "Approved" give "ISA Approved".
		return pRole + " " + pDecision;
	}

	@Override
	public void onStockMainClick(View view) {
		int lID = view.getId();
		// Other ids go to svReportCombo, which reads the pickers first.
		if (lID != R.id.btn_request_accept && lID != R.id.btn_request_reject) {
			super.onStockMainClick(view);
			return;
		}
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || gUpdating) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		String lRemarks = ((EditText) findViewById(R.id.txt_Remarks)).getText().toString();
		// The remarks are not trimmed, so spaces count toward the two characters.
		if (lRemarks.length() < 2) {
			sendStatusMessage("Enter Remarks.");
			return;
		}
		// Nothing loaded, or no key column among the headers, stops here.
		if (gValues.size() == 0 || gHeaderValues.indexOf(gKeyColumn) < 0) {
			sendStatusMessage("No Data to Process.");
			return;
		}
		gUpdating = true;
		startDataupdate((lID == R.id.btn_request_accept) ? "Approved" : "Rejected", lRemarks);
	}

	private void startDataupdate(final String pDecision, final String pRemarks) {
		new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					String lName = lPrefs.getString("name", "error");
					String lRole = lPrefs.getString("internaltype", "error");
					// gValues holds the rows flat, one after another, so the key's header index
					// picks its value in the first row: headers [uin, name, addstatus] give
					// gValues.get(0).
					String lKey = gValues.get(gHeaderValues.indexOf(gKeyColumn));
					int lHistoryAt = gHeaderValues.indexOf(gHistoryColumn);
					// Old history, or "" without that column, then a new line
					// "d/m/y:remarks:decision by name".
					String lHistory = ((lHistoryAt < 0) ? "" : gValues.get(lHistoryAt)) + "\n" + svUtilities.getDay() + "/"
							+ svUtilities.getMonth() + "/" + svUtilities.getYear() + ":" + pRemarks + ":" + pDecision + " by " + lName;
					List<String> lColumns = Arrays.asList(gKeyColumn, gStatusColumn, gHistoryColumn, "modifiedtime");
					List<String> lValues = Arrays.asList(lKey, getStatus(lRole, pDecision), lHistory, "0");
					// The key is quoted in the query; 1 means the update succeeded.
					if (svMobileServer.updateDataOnServer(mMessenger, gBookname, gSheetName, gKeyColumn + "=\"" + lKey + "\"",
							lColumns, lValues, new ArrayList<String>(), "") != 1) {
						sendhandlerMessage(1, "Unable to update data.");
						return;
					}
					sendhandlerMessage(1, "Record Processed");
					// startLoading is posted to the UI thread since this code runs on the worker.
					runOnUiThread(new Runnable() {
						public void run() {
							startLoading();
						}
					});
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data." + e.getMessage());
				} finally {
					// Runs on every path, including the failed update's early return and an
					// exception.
					gUpdating = false;
				}
			}
		}).start();
	}
}
