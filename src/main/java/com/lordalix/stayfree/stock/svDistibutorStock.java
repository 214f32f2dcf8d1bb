/*
 * The models are fetched on a background thread. A message with arg1 2 then makes the UI thread
 * add one row per model, each with an editable "0". Update walks those rows by view id to build
 * the list, then posts one row from another thread. Messages with arg1 1 are shown as status.
 */
package com.lordalix.stayfree.stock;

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
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock at a distributor, as svCompetitionSale takes competition sales: the stock models (book
 * "stockmodels", sheet "models", which the Stock menu's Get Models shows) each get a quantity; the
 * distributor code (the visit's distributor at first) and the "model##quantity$$..." list are saved
 * to "distributor_stock_<month>_<year>". Model rows start at id 103, a model's quantity is its row + 2.
 */
public class svDistibutorStock extends svUITemplateBlank {
	/**
	 * The table is built with 100, the base that the row ids walked in onStockMainClick count
	 * from.
	 */
	svTable mStockViewTable;
	/**
	 * The worker thread fills this list, and the UI thread reads it only after the arg1 2 message,
	 * which is sent once the fetch has returned.
	 */
	List<String> gModels = new ArrayList<String>();
	List<String> gHeaderlist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message pMsg) {
				if (pMsg.arg1 == 1) {
					sendStatusMessage(pMsg.getData().getString("message"));
				} else if (pMsg.arg1 == 2) {
					// Rows are added here because views may only be changed on the UI thread.
					for (String lModel : gModels) {
						mStockViewTable.createRow();
						mStockViewTable.addView(lModel, Color.BLACK);
						mStockViewTable.addEditView("0", Color.BLACK);
						mStockViewTable.addRow();
					}
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
		mStockViewTable.createRow();
		mStockViewTable.addView("Model", Color.BLACK);
		mStockViewTable.addView("Quantity", Color.BLACK);
		mStockViewTable.addRow();
		((TextView) findViewById(R.id.TextView01)).setText("Distributor");
		((EditText) findViewById(R.id.txt_outlet_code)).setText(getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("dodistributor", ""));
		new Thread(new Runnable() {
			public void run() {
				// With no cache file name, every opening fetches again. The empty query reads
				// every row of sheet "models".
				int lResult = svMobileServer.getDatafromServer(mMessenger, "stockmodels", "models", "", gHeaderlist, gModels,
						"", false, "");
				// On failure the table keeps only its header, and an update would then save an
				// empty model list.
				if (lResult != 1) {
					sendhandlerMessage(1, "Unable to get the models.");
					return;
				}
				sendhandlerMessage(2, "");
				sendhandlerMessage(1, "Please enter the stock and press update.");
			}
		}).start();
	}

	public void onStockMainClick(View pView) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (pView.getId() != R.id.btn_stock_update) {
			return;
		}
		String lDistributor = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		if (lDistributor.length() == 0) {
			sendStatusMessage("Distributor Code is mandatory.");
			return;
		}
		String lList = "";
		// Each model row takes three ids: the row, the model text at +1 and the quantity box at
		// +2. The walk stops once the next quantity id reaches getGlobalID(). For example, two
		// models at 103 and 106 give "M1##4$$M2##0".
		for (int lID = 103; lID + 2 < mStockViewTable.getGlobalID(); lID += 3) {
			lList += ((lList.length() > 0) ? "$$" : "") + ((TextView) findViewById(lID + 1)).getText().toString().trim() + "##"
					+ ((EditText) findViewById(lID + 2)).getText().toString().trim();
		}
		SharedPreferences lSettings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		final List<String> lHeader = new ArrayList<String>();
		final List<String> lData = new ArrayList<String>();
		lHeader.add("uin");lData.add(lSettings.getString("code", "error"));
		lHeader.add("date");lData.add(svUtilities.getCompleteDate());
		lHeader.add("distributor");lData.add(lDistributor);
		lHeader.add("remarks");lData.add(lList);
		// sssid is stored as an int at login, and -1 means it was never stored.
		lHeader.add("ffh");lData.add("" + lSettings.getInt("sssid", -1));
		lHeader.add("modifiedtime");lData.add("0");
		new Thread(new Runnable() {
			public void run() {
				// The query is empty, so each press adds a new row. Only the two-second click
				// guard stops quick repeats.
				int lResult = svMobileServer.addToServer(mMessenger, "distributor_stock_" + svUtilities.getMonth() + "_"
						+ svUtilities.getYear(), "data", "", lHeader, lData);
				sendhandlerMessage(1, (lResult == 1) ? "Data Updated on server" : "Unable to update.");
			}
		}).start();
	}
}
