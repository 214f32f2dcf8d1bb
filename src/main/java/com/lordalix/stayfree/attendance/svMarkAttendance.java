/*
 * Marks one code's attendance for today by hand. onCreate prefills the code with the user's saved
 * code and takes the mark type from the intent or the saved state. A Save click validates the
 * fields and sends the mark through svMobileServer.setAttendancebyUser on a background thread. The
 * result reaches the status line through the handler.
 */
package com.lordalix.stayfree.attendance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svMobileServer;

/**
 * Mark Single: marks today's attendance of one code (the user's own at first) without GPS or
 * photo, with a status of R.array.attendance_single_status and a message.
 */
public class svMarkAttendance extends svUITemplateBlank {
	// The status codes of the items of R.array.attendance_single_status.
	static final int[] gStatusCodes = { 10, 5, 3, 2, 1, 4 };
	String gMarktype;
	svMarkAttendance gMarkActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_mark_attendance);
		gMarkActivity = this;
		// Only messages with arg1 1 are shown; all others are dropped.
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1)
					sendStatusMessage(msg.getData().getString("message"));
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		// The code field is prefilled only on a fresh start.
		if (savedInstanceState == null) {
			gMarktype = getIntent().getExtras().getString("MarkType");
			SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
			((EditText) findViewById(R.id.txt_outlet_code)).setText(lPrefs.getString("code", ""));
		} else
			gMarktype = savedInstanceState.getString("MarkType");
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() != R.id.btn_stock_update)
			return;
		final String lCode = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		final String lMessage = ((EditText) findViewById(R.id.txt_attendance_message)).getText().toString();
		// The spinner position indexes gStatusCodes, so that array and
		// R.array.attendance_single_status must keep the same order and length; position 0 sends
		// status 10.
		final int lStatus = gStatusCodes[((Spinner) findViewById(R.id.spin_attendance_status)).getSelectedItemPosition()];
		// As on the GPS screen, every status but Present needs a message.
		if (lCode.length() < 1 || (lMessage.length() < 1 && lStatus != 10)) {
			sendStatusMessage("Please enter details in message.");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// The user's own saved code is passed along with the code being marked.
				String lOwnCode = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("code", "error");
				int lResult = svMobileServer.setAttendancebyUser(mMessenger, "", lStatus, lMessage, gMarkActivity, null, lCode,
						lOwnCode, gMarktype, "All");
				// Only a result of 1 counts as success.
				sendhandlerMessage(1, (lResult == 1) ? "Marked for : " + lCode : "Unable to process.Please Try Again.");
			}
		}).start();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// MarkType is saved so that onCreate can restore it when the activity is recreated.
		savedInstanceState.putString("MarkType", gMarktype);
		super.onSaveInstanceState(savedInstanceState);
	}
}
