/*
 * Collects a name, a twelve-digit number and a photo, checks them, and uploads them as one
 * document row on a worker thread behind a progress dialog. The tap handler guards against double
 * taps and a running upload, then startDataupdate validates and calls
 * svMobileServer.setPhotoOnServer. Results come back to the UI thread as messages through
 * mMessenger to the handler, where arg1 1 updates the status line and 9999 opens a dialog. The
 * gIsAdding flag is shared by the UI thread and the worker and is cleared on every exit path of
 * the worker.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user's Aadhaar card: name, the 12-digit number and a photo, kept with the HR documents as
 * type AADHAR, as svPanCard keeps the PAN card. Asked for at Mark In (command LOCKAADHAR), whose
 * lock it clears on the login sheet and in the preferences once uploaded.
 */
public class svAaDharCard extends svTemplatizedInputThemed {
	/**
	 * True while an upload thread runs; set on the UI thread before the thread starts and cleared
	 * by the thread when it ends.
	 */
	boolean gIsAdding;
	svAaDharCard gUpdateActivity;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The handler must exist before the Messenger is built on it, since every worker message
		// goes through mMessenger.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;

		((TextView) findViewById(R.id.TextView01)).setText("Emp Id  ");
		EditText lCodeText = (EditText) findViewById(R.id.txt_outlet_code);
		// The code field is filled from the stored login code and made unfocusable, so the user
		// cannot type another code; it reads error when no code is stored.
		lCodeText.setText(getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("code", "error"));
		lCodeText.setFocusable(false);

		// The upload step reads the text fields at ids 101 and 103 and the image button at 107, so
		// these addInputRow calls must keep handing out those ids.
		addInputRow("EditH", "Name");
		addInputRow("EditHL", "12 digit Aadhaar Number", 12);
		int lButtonID = addInputRow("Button", "Select Photo of Aadhaar Card");
		int lImageID = addInputRow("ButtonI", "");
		((Button) findViewById(lButtonID)).setOnClickListener(getOnClickDoSomething(lButtonID, "AADHAR", lImageID));
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
					case 1:
						sendStatusMessage(msg.getData().getString("message"));
						break;
					case 9999:
						svUtils.dialogBoxNormal(gUpdateActivity, msg.getData().getString("message"));
						break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		// A tap within two seconds of the last accepted tap is ignored, e.g. one 1500 ms later
		// does nothing.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() == R.id.btn_stock_update && !gIsAdding) {
			gIsAdding = true;
			startDataupdate();
		}
	}

	private void startDataupdate() {
		final ProgressDialog lProgress = new ProgressDialog(gUpdateActivity);
		lProgress.setIndeterminate(true);
		lProgress.setMessage("Updating....");
		lProgress.show();
		new Thread() {
			public void run() {
				try {
					sendhandlerMessage(1, "Extracting data....");
					String lName = ((EditText) findViewById(101)).getText().toString();
					String lNumber = ((EditText) findViewById(103)).getText().toString();
					String lCode = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();
					// Checks run in order and stop at the first failure: a name of at least two
					// characters, then exactly twelve digits and nothing else (spaces between
					// groups fail), then a photo in the button.
					if (lName.length() < 2) {
						sendhandlerMessage(9999, "Enter Name.");
					} else if (!lNumber.matches("[0-9]{12}")) {
						sendhandlerMessage(9999, "Enter 12 digit Aadhaar No.");
					} else if (!svUtils.isImageInButton((ImageButton) findViewById(107))) {
						sendhandlerMessage(9999, "Please select photo of Aadhaar Card");
					} else {
						// The last digit of the numeric user code goes into the target name, e.g.
						// code 45678 gives aadhar_a8a; a code that is not a number makes parseLong
						// throw, which ends in the generic failure dialog.
						long lDigit = Long.parseLong(lCode) % 10;
						int lResult = svMobileServer.setPhotoOnServer(gUpdateActivity, svServerPaths.APP_HRDOCUMENT_DATA, null,
								"uin=" + lCode + " AND type=\"AADHAR\"", "aadhar_a" + lDigit + "a", mMessenger, "AADHAR",
								"aadhar" + lCode + "card", lCode, svUtils.getFilePathAppended("AADHAR"),
								"Name : " + lName + ",Aadhaar : " + lNumber, 2048);
						// Result 1 means uploaded and 3 means the picked image was too large; any
						// other value is reported as a failed upload.
						if (lResult == 1) {
							SharedPreferences lSettings = getSharedPreferences("com.lordalix.stayfree.app", 0);
							// Only when login set the LOCKAADHAR command is the lock cleared:
							// spalert is set to Normal on the login sheet for this code, and the
							// stored command changes only after that succeeds, so a failed sheet
							// update leaves both locked and shows Unable to Complete.
							if (lSettings.getString("command", "error").compareToIgnoreCase("LOCKAADHAR") == 0) {
								if (new svGoogleTokenServer(gUpdateActivity, mMessenger).updateDataOnServer(svServerPaths.getMobileLoginURL(gUpdateActivity),
										"code=" + lCode, Arrays.asList("spalert"), Arrays.asList("Normal"), new ArrayList<String>()) != 1) {
									sendhandlerMessage(9999, "Unable to Complete.");
									gIsAdding = false;
									lProgress.dismiss();
									// This early return skips the shared cleanup at the end of
									// run, so the flag and the dialog are reset just above.
									return;
								}
								lSettings.edit().putString("command", "Normal").commit();
								sendhandlerMessage(9999, "Aadhaar Details Collection Done.Login again to continue.");
							}
							// Sent in both cases, so a user whose lock was just cleared sees two
							// dialogs.
							sendhandlerMessage(9999, "Document Added");
						} else if (lResult == 3) {
							sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
						} else {
							sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
						}
					}
				} catch (Exception e) {
					sendhandlerMessage(9999, "Unable to update data.");
				}
				gIsAdding = false;
				lProgress.dismiss();
			}
		}.start();
	}
}
