/*
 * Builds an eight-field form under the fixed code field, validates it on a worker thread and
 * writes it with svMobileServer.updateInsertDataOnServer keyed by uin. onStockMainClick guards
 * against double taps and a running save, and startDataupdate collects the values, checks them and
 * sends them. Messages through mMessenger reach the handler, where arg1 1 sets the status line, 2
 * shows the lock-cleared dialog and 9999 a plain dialog.
 */
package com.lordalix.stayfree.hr;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The user's ESIC details, one row per user in book "esicdata" (sheet "data"), replaced when sent
 * again. Login opens it when the login sheet's command is ESICDATA; saving then clears that
 * command on the sheet and in the preferences and closes the screen, as the other collections do.
 */
public class svESICDataEntry extends svTemplatizedInputThemed {
	boolean gIsAdding;
	svESICDataEntry gUpdateActivity;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;

		((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");
		EditText lCodeText = (EditText) findViewById(R.id.txt_outlet_code);
		lCodeText.setText(getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("code", "error"));
		lCodeText.setFocusable(false);

		addInputRow("EditH", "Name as per Aadhaar");
		addInputRow("EditH", "Father's / Husband's Name");
		// Validation rejects any value starting with Select, which covers this row if it still
		// shows its prompt text.
		int lDateID = addInputRow("ViewD", "Select Date of Birth");
		findViewById(lDateID).setOnClickListener(getOnClickDate(lDateID));
		addInputRow("ComboR", "Gender", R.array.esicgender);
		addInputRow("EditH", "Nominee Name");
		addInputRow("EditH", "Relation with Nominee");
		addInputRow("EditH", "Present Address");
		addInputRow("EditNH", "ESIC IP Number (if any)");
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
					case 1:
						sendStatusMessage(msg.getData().getString("message"));
						break;
					case 2:
						svUtils.dialogBox(gUpdateActivity, msg.getData().getString("message"), 2);
						break;
					case 9999:
						svUtils.dialogBoxNormal(gUpdateActivity, msg.getData().getString("message"));
						break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() == R.id.btn_stock_update && !gIsAdding) {
			gIsAdding = true;
			startDataupdate();
		}
	}

	/**
	 * Trimmed text of any TextView-based field, so the EditText rows and the date view are read
	 * the same way.
	 */
	private String text(int pID) {
		return ((TextView) findViewById(pID)).getText().toString().trim();
	}

	private void startDataupdate() {
		final ProgressDialog lProgress = new ProgressDialog(gUpdateActivity);
		lProgress.setIndeterminate(true);
		lProgress.setMessage("Updating....");
		lProgress.show();
		new Thread() {
			public void run() {
				try {
					String lCode = text(R.id.txt_outlet_code);
					// Positions here must line up with lColumns and lMissing: 0 code, 1 name, 2
					// father, 3 date of birth, 4 gender, 5 nominee, 6 relation, 7 address, 8 IP
					// number, 9 today's date, 10 seconds since the epoch (e.g. 1234567890123 ms is
					// stored as 1234567890).
					List<String> lValues = Arrays.asList(lCode, text(101), text(103), text(105),
							((Spinner) findViewById(107)).getSelectedItem().toString(), text(109), text(111), text(113), text(115),
							svUtilities.getCompleteDate(), "" + new Date().getTime() / 1000);
					// An empty message marks a position that is not checked: the code at 0 and the
					// gender combo at 4. The loop stops at index 7, so the optional IP number is
					// never checked.
					String[] lMissing = {"", "Enter Name.", "Enter Father's / Husband's Name.", "Select DOB.", "",
							"Enter Nominee Name.", "Enter Relation with Nominee.", "Enter Address."};
					for (int i = 1; i < lMissing.length; i++) {
						// A value fails when it is shorter than two characters after trimming or
						// starts with Select, e.g. relation W fails and Wife passes.
						if (lMissing[i].length() > 0 && (lValues.get(i).length() < 2 || lValues.get(i).startsWith("Select"))) {
							sendhandlerMessage(9999, lMissing[i]);
							// This return skips the cleanup at the end of run, so the flag and the
							// progress dialog are reset here first.
							gIsAdding = false;
							lProgress.dismiss();
							return;
						}
					}
					List<String> lColumns = Arrays.asList("uin", "name", "father", "dob", "gender", "nominee", "relation",
							"address", "esicno", "date", "modifiedtime");
					int lResult = svMobileServer.updateInsertDataOnServer(mMessenger, "esicdata", "data", "uin=" + lCode,
							lColumns, lValues, new ArrayList<String>());
					if (lResult != 1) {
						sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
					} else {
						SharedPreferences lSettings = getSharedPreferences("com.lordalix.stayfree.app", 0);
						// Because of the short-circuit, the login sheet is touched only when the
						// stored command is ESICDATA. If it is not, or the sheet update fails, the
						// plain saved message is shown and the stored command is left as it is.
						if (lSettings.getString("command", "error").compareToIgnoreCase("ESICDATA") == 0
								&& new svGoogleTokenServer(gUpdateActivity, mMessenger).updateDataOnServer(svServerPaths.getMobileLoginURL(gUpdateActivity),
								"code=" + lCode, Arrays.asList("spalert"), Arrays.asList("Normal"), new ArrayList<String>()) == 1) {
							lSettings.edit().putString("command", "Normal").commit();
							// Type 2 goes to the handler's svUtils.dialogBox call instead of the
							// plain dialog.
							sendhandlerMessage(2, "ESIC Details Saved.Login again to continue.");
						} else {
							sendhandlerMessage(9999, "ESIC Details Saved");
						}
					}
				} catch (Exception e) {
					sendhandlerMessage(9999, "Unable to update data.");
				}
				// Reached after success, save failure or exception, so the form can be sent again.
				gIsAdding = false;
				lProgress.dismiss();
			}
		}.start();
	}
}
