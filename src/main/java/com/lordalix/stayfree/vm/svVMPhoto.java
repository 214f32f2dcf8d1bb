/*
 * Picks a video, shows its path, and on the update button uploads it and records it against the
 * outlet. onCreate reads the extras, builds a one-row table holding a select button and a path
 * view, and installs the handler. onActivityResult resolves the picked content URI to a path and
 * posts it with arg1 3 so the handler fills the path view. onStockMainClick checks the input, then
 * on a worker thread uploads through svGoogleTokenServer and writes the vmpictures row through
 * svMobileServer. Its outcome is reported back through mMessenger.
 */
package com.lordalix.stayfree.vm;

import android.content.Intent;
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
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.userdata.svMediaData;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One video (or picture) for the outlet code typed under "Selector", picked with the file manager
 * by the "ButtonName" button, uploaded to Drive and kept in the outlet's row of vmpictures under
 * the type made of the "Title" ("GSB"); a new one replaces the outlet's old one.
 */
public class svVMPhoto extends svUITemplateBlank {
	/**
	 * Request code of the chooser; results carrying any other code are passed on untouched.
	 */
	private static final int FILE_SELECT_CODE = 0;
	String gTitle;
	/**
	 * Id of the table view holding the chosen path. onCreate sets it; the handler and the update
	 * click read it.
	 */
	int gPathID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		Bundle lArgs = getIntent().getExtras();
		// Without extras every getString below falls back to its default, so the title becomes
		// GSB.
		if (lArgs == null) {
			lArgs = new Bundle();
		}
		gTitle = lArgs.getString("Title", "GSB");
		setTitle(gTitle);
		// Worker threads post here through mMessenger. arg1 3 fills the path view and any other
		// arg1 goes to the status line, because only the UI thread may touch views.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String lText = msg.getData().getString("message");
				if (msg.arg1 == 3) {
					((TextView) findViewById(gPathID)).setText(lText);
				} else {
					sendStatusMessage(lText);
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		((TextView) findViewById(R.id.TextView01)).setText(lArgs.getString("Selector", "Outlet Code "));
		((EditText) findViewById(R.id.txt_outlet_code)).setText(getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("dooutletcode", ""));
		svTable lTable = new svTable(this, 100, R.id.layout_stock_table);
		lTable.createRow();
		int lButtonID = lTable.addButton(lArgs.getString("ButtonName", "Select Video"), Color.BLACK);
		// The path view starts empty, so onStockMainClick refuses the upload until a file has been
		// picked.
		gPathID = lTable.addView("", Color.BLACK);
		lTable.addRow();
		findViewById(lButtonID).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent lIntent = new Intent(Intent.ACTION_GET_CONTENT);
				// Only video types are offered, in line with the video/mp4 type the upload sends.
				lIntent.setType("video/*");
				lIntent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(Intent.createChooser(lIntent, "Select a File to Upload"), FILE_SELECT_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK && data != null) {
			try {
				// A URI that getPath cannot resolve throws, and the user gets an error line
				// instead of a path.
				sendhandlerMessage(3, svVMOptions.getPath(this, data.getData()));
			} catch (Exception e) {
				sendhandlerMessage(1, "Unable to read the file.");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onStockMainClick(View pView) {
		// Clicks within 2 seconds of the last accepted one are ignored, and so is any view but the
		// update button. Only an accepted click moves mLastClickTime.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || pView.getId() != R.id.btn_stock_update) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		final String lOutlet = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		final String lPath = ((TextView) findViewById(gPathID)).getText().toString();
		// Outlet codes under 3 characters and paths under 4 are refused before any network work
		// starts.
		if (lOutlet.length() < 3 || lPath.length() < 4) {
			sendStatusMessage("Enter Outlet Code and select the file.");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				// The title is uppercased and everything but A-Z and 0-9 is removed, so "Gsb
				// video" gives "GSBVIDEO". This value is both the name prefix and the type column.
				String lType = gTitle.toUpperCase().replaceAll("[^A-Z0-9]", "");
				// For type GSB and outlet 1234 the name is "GSB1234" followed by the 14 digits of
				// the current second.
				String lName = lType + lOutlet + svUtilities.getCompleteDateTime();
				svMediaData lMedia = new svGoogleTokenServer(svVMPhoto.this, mMessenger).saveMediaOnServer(lPath,
						lPrefs.getString("code", "error"), lName, "video/mp4", false);
				if (lMedia == null) {
					sendhandlerMessage(1, "Unable to send the file.Please Try Again.");
					return;
				}
				// An outlet starting with a digit goes into the clause unquoted, as uin=1234; any
				// other goes quoted, as uin="A12".
				String lQuote = Character.isDigit(lOutlet.charAt(0)) ? "" : "\"";
				// Only a result of 1 counts as success; any other value is reported as a failure.
				int lResult = svMobileServer.updateInsertDataOnServer(mMessenger, "vmpictures", "data",
						"uin=" + lQuote + lOutlet + lQuote + " AND type=\"" + lType + "\"",
						Arrays.asList("uin", "type", "name", "url", "message", "date", "time"),
						Arrays.asList(lOutlet, lType, lName, lMedia.mURL, lPrefs.getString("code", "error"),
								svUtilities.getCompleteDate(), svUtilities.getFormattedTime()), new ArrayList<String>());
				sendhandlerMessage(1, (lResult == 1) ? gTitle + " Added" : "Unable to Add Data.Please Try Again.");
			}
		}).start();
	}
}
