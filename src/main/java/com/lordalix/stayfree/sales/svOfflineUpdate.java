package com.lordalix.stayfree.sales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends the sales and stock rows that were marked offline: svCaptureIMEI queues its rows under
 * "mtofflinedata"/"mtofflinecount", svCaptureStock and svCaptureIStock under
 * "OfflineDataStock"/"OfflineCountStock". Entries are joined by "####"; each is the keys, "###",
 * then the values, both "kkk"-joined, whose last key is "" and last value the target: a sales book
 * (sent through svMobileServer) or a list feed URL (sent through svGoogleTokenServer). Sent rows are
 * cleared; rows that fail stay queued. Runs on opening; Update runs it again.
 */
public class svOfflineUpdate extends svUITemplateBlank {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_stock_update);
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message pMsg) {
				String lText = pMsg.getData().getString("message");
				if (pMsg.arg1 == 1) {
					sendStatusMessage(lText);
				} else if (pMsg.arg1 == 2) {
					((TextView) findViewById(R.id.TextView01)).setText(lText);
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		findViewById(R.id.txt_outlet_code).setVisibility(View.GONE);
		// The queues are sent as soon as the screen opens, without waiting for a tap.
		startUpdate();
	}

	public void onStockMainClick(View pView) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		// mbValidating stays true while a send runs, so Update can't start a second pass over the
		// same queues.
		if (pView.getId() == R.id.btn_stock_update && !mbValidating) {
			startUpdate();
		}
	}

	private void startUpdate() {
		mbValidating = true;
		new Thread(new Runnable() {
			public void run() {
				// Both queues are sent one after the other on this one thread. lLeft is the total
				// of entries that failed in both.
				int lLeft = sendQueue("mtofflinedata", "mtofflinecount") + sendQueue("OfflineDataStock", "OfflineCountStock");
				sendhandlerMessage(2, "Offline rows left: " + lLeft);
				sendhandlerMessage(1, (lLeft == 0) ? "Offline data updated." : "Unable to update some rows.Try again later.");
				// This is cleared only after both queues are done, so Update stays blocked until
				// then.
				mbValidating = false;
			}
		}).start();
	}

	// Sends the entries of one queue; keeps those that fail and returns their number.
	private int sendQueue(String pDataKey, String pCountKey) {
		SharedPreferences lPreferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		String lQueue = lPreferences.getString(pDataKey, "");
		// A zero count is treated as an empty queue, even when data is stored.
		if (lPreferences.getInt(pCountKey, 0) == 0 || lQueue.length() == 0) {
			return 0;
		}
		svGoogleTokenServer lSpreadSheet = new svGoogleTokenServer(this, mMessenger);
		String lLeft = "";
		int lLeftCount = 0;
		for (String lEntry : lQueue.split("####")) {
			// The -1 limit keeps trailing empty strings, so the final "" key survives and keys and
			// values keep the same count.
			String[] lParts = lEntry.split("###", -1);
			List<String> lKeys = new ArrayList<String>(Arrays.asList(lParts[0].split("kkk", -1)));
			List<String> lValues = new ArrayList<String>(Arrays.asList(lParts[1].split("kkk", -1)));
			// The last value is the target, and the matching last key is "". For example,
			// "uinkkkimeikkk###12kkk34kkkbook" gives keys [uin, imei], values [12, 34] and target
			// "book".
			String lTarget = lValues.remove(lValues.size() - 1);
			lKeys.remove(lKeys.size() - 1);
			sendhandlerMessage(1, "Sending " + lValues.get(0) + "...");
			// A target containing "/feeds/" is a list feed URL. Anything else is taken as a book
			// name.
			int lReturn = lTarget.contains("/feeds/")
					? lSpreadSheet.insertDataInServer(lTarget, "", lKeys, lValues)
					: svMobileServer.addToServer(mMessenger, lTarget, "data", "", lKeys, lValues);
			if (lReturn != 1) {
				// Failed entries are rejoined with "####" in their original order, so the queue
				// format stays the same for the next run.
				lLeft += ((lLeftCount > 0) ? "####" : "") + lEntry;
				lLeftCount++;
			}
		}
		// Only the failed entries and their count are written back. commit() writes synchronously,
		// which is acceptable on this worker thread.
		lPreferences.edit().putString(pDataKey, lLeft).putInt(pCountKey, lLeftCount).commit();
		return lLeftCount;
	}
}
