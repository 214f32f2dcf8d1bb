/*
 * The screen builds a select button and an image button through the themed form base, and the
 * chosen photo is saved to the file named by the document type. The update button starts a worker
 * thread that checks the code and the image, uploads the file to the HR document store and, on
 * success, clears a pending lock. Every outcome reaches the user as a dialog posted through the
 * message handler. gIsAdding and the two-second click guard keep uploads from overlapping.
 */
package com.lordalix.stayfree.template;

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
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One photograph for the code in txt_outlet_code (the user's own, unless changed), kept with the
 * HR documents under the type made of the title's letters ("ID Photo" gives IDPHOTO). Optional
 * extras: "Title", "Selector" (the code's label), "ButtonName". When the preferences' command is
 * gLockCommand, the lock is cleared on the login sheet and in the preferences after the upload.
 */
public class svPhotograph extends svTemplatizedInputThemed {

	protected String gLockCommand = "";
	String gTitle;
	String gButtonName;
	int gImageID;
	boolean gIsAdding;
	svPhotograph gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger wraps it, since the server calls report back
		// through mMessenger.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		gIsAdding = false;

		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		if (lArgs == null) {
			lArgs = new Bundle();
		}
		gTitle = lArgs.getString("Title", "Photograph");
		gButtonName = lArgs.getString("ButtonName", "Select Photo");
		setTitle(gTitle);
		((TextView) findViewById(R.id.TextView01)).setText(lArgs.getString("Selector", "Emp ID "));
		((EditText) findViewById(R.id.txt_outlet_code)).setText(getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("code", "error"));

		// The select button's tag is the document type, so the picked photo lands at the same
		// getFilePathAppended path that the upload later reads.
		int lButtonID = addInputRow("Button", gButtonName);
		gImageID = addInputRow("ButtonI", "");
		((Button) findViewById(lButtonID)).setOnClickListener(getOnClickDoSomething(lButtonID, getDocumentType(), gImageID));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Title", gTitle);
		savedInstanceState.putString("Selector", ((TextView) findViewById(R.id.TextView01)).getText().toString());
		savedInstanceState.putString("ButtonName", gButtonName);
		super.onSaveInstanceState(savedInstanceState);
	}

	protected String getDocumentType() {
		// Upper-cases the title and drops everything but letters and digits: "Pan-Card 2" gives
		// PANCARD2.
		return gTitle.toUpperCase().replaceAll("[^A-Z0-9]", "");
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Case 1 shows the text in the status line; eDialogBoxMessage shows it in a
				// dialog, as every upload outcome does.
				switch (msg.arg1) {
					case 1:
						sendStatusMessage(msg.getData().getString("message"));
						break;
					case eDialogBoxMessage:
						svUtils.dialogBoxNormal(gUpdateActivity, msg.getData().getString("message"));
						break;
				}
			}
		};
	}

	public void onStockMainClick(View pView) {
		// Taps within 2000 ms of the last accepted tap are ignored, and gIsAdding blocks a new
		// upload until the running one ends.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (pView.getId() == R.id.btn_stock_update && !gIsAdding) {
			gIsAdding = true;
			startDataupdate();
		}
	}

	private void startDataupdate() {
		final ProgressDialog lProgress = new ProgressDialog(gUpdateActivity);
		lProgress.setIndeterminate(true);
		lProgress.setMessage("Updating....");
		lProgress.show();
		// The code and the image check are read here, on the UI thread, before the worker starts.
		final String lCode = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		final boolean lHasImage = svUtils.isImageInButton((ImageButton) findViewById(gImageID));
		new Thread(new Runnable() {
			public void run() {
				try {
					if (lCode.length() < 1) {
						sendhandlerMessage(eDialogBoxMessage, "Enter Code.");
					} else if (!lHasImage) {
						sendhandlerMessage(eDialogBoxMessage, "Please select " + gTitle);
					} else {
						String lType = getDocumentType();
						// numeric codes are sent as-is, anything else is quoted
						String lQuote = Character.isDigit(lCode.charAt(0)) ? "" : "\"";
						// The folder is the lower-cased type followed by the code's last character
						// between a's: IDPHOTO with code E1234 gives idphoto_a4a.
						String lFolder = lType.toLowerCase() + "_a" + lCode.charAt(lCode.length() - 1) + "a";
						// The row is matched on uin and type, and the file name joins type, code
						// and "photo", so IDPHOTO for 1234 is stored as idphoto1234photo. Result 1
						// is reported as added and 3 as too large; any other value is a failure.
						int lResult = svMobileServer.setPhotoOnServer(gUpdateActivity, svServerPaths.APP_HRDOCUMENT_DATA, null,
								"uin=" + lQuote + lCode + lQuote + " AND type=\"" + lType + "\"", lFolder, mMessenger, lType,
								lType.toLowerCase() + lCode + "photo", lCode, svUtils.getFilePathAppended(lType), gTitle, 2048);
						if (lResult == 1) {
							clearLock();
							sendhandlerMessage(eDialogBoxMessage, "Document Added");
						} else if (lResult == 3) {
							sendhandlerMessage(eDialogBoxMessage, "Document Selected is very large.Select Smaller Image.");
						} else {
							sendhandlerMessage(eDialogBoxMessage, "Unable to Add Data.Please Try Again.");
						}
					}
				} catch (Exception e) {
					sendhandlerMessage(eDialogBoxMessage, "Unable to update data.");
				}
				// Reached after every branch and after a caught exception, so the button works
				// again and the progress dialog closes.
				gIsAdding = false;
				lProgress.dismiss();
			}
		}).start();
	}

	private void clearLock() {
		SharedPreferences lSettings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		// The checks short-circuit: the server is called only when a lock command is set and the
		// saved command matches it, ignoring case. The preference goes back to Normal only when
		// that server update returns 1. The row updated is the signed-in user's code from the
		// preferences, not the code typed on screen.
		if (gLockCommand.length() > 0 && lSettings.getString("command", "error").compareToIgnoreCase(gLockCommand) == 0
				&& new svGoogleTokenServer(gUpdateActivity, mMessenger).updateDataOnServer(svServerPaths.getMobileLoginURL(gUpdateActivity),
				"code=" + lSettings.getString("code", "error"), Arrays.asList("spalert"), Arrays.asList("Normal"), new ArrayList<String>()) == 1) {
			lSettings.edit().putString("command", "Normal").commit();
		}
	}
}
