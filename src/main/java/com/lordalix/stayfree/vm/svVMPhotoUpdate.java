/*
 * Fetches the VM codes on a worker thread into the header and value lists. It then lists column 0
 * of every row for the user to pick from. The list is built only in the handler, on the arg1 4
 * message, which is sent only after a fetch result of 1. Next stays disabled until then, and on
 * Next the choice is saved and svVMSubCategory opens.
 */
package com.lordalix.stayfree.vm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInput2Column;

import java.util.ArrayList;
import java.util.List;

/**
 * The main VM categories (column 0 of the first worksheet of the VM codes), after a VM visit is
 * saved: the one picked is kept as VMCATPOS (its position, whose sub-categories are in worksheet
 * VMCATPOS+2) and VMMAINCATEGORY, and svVMSubCategory goes on with it.
 */
public class svVMPhotoUpdate extends svTemplatizedInput2Column {
	/**
	 * Filled row after row by getDatafromServer, one value per header in each row. It is read on
	 * the UI thread only after the arg1 4 message.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * Stays -1 until a category is tapped; Next refuses while it is -1.
	 */
	int gPos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String lText = msg.getData().getString("message");
				if (msg.arg1 == 1) {
					sendStatusMessage(lText);
				} else if (msg.arg1 == 4) {
					// The row count is the value count divided by the column count. For example, 3
					// columns and 12 values give 4 names, taken from indexes 0, 3, 6 and 9.
					int lColumns = gHeaderValues.size();
					String[] lNames = new String[gStringValues.size() / lColumns];
					for (int i = 0; i < lNames.length; i++) {
						lNames[i] = gStringValues.get(i * lColumns);
					}
					int lID = addInputRowList("ComboR", "Category", lNames, "Category");
					((ListView) findViewById(lID)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pID) {
							gPos = pPosition;
						}
					});
					findViewById(R.id.btn_stock_update).setEnabled(true);
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		// The template's outlet prompt and field have no use on this screen.
		findViewById(R.id.TextView01).setVisibility(View.GONE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.GONE);
		Button lNext = (Button) findViewById(R.id.btn_stock_update);
		lNext.setText("Next");
		// Kept disabled until the list exists, so Next cannot read gPos against lists still being
		// filled.
		lNext.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				sendhandlerMessage(1, "Fetching data.. ");
				int lResult = new svGoogleTokenServer(svVMPhotoUpdate.this, mMessenger).getDatafromServer(
						svServerPaths.getVMCodes(svVMPhotoUpdate.this), "", gHeaderValues, gStringValues, "", false);
				if (lResult == 1) {
					sendhandlerMessage(1, "Select the Category.");
					sendhandlerMessage(4, "");
				} else {
					// A result of 2 means no data; any other value but 1 is shown as a connection
					// failure.
					sendhandlerMessage(1, (lResult == 2) ? "No Data Found." : "Could Not Connect.");
				}
			}
		}).start();
	}

	public void onStockMainClick(View pView) {
		// Unlike the id check in svVMPhoto, this guard runs before the id check, so every click at
		// least 2 seconds after the previous one moves mLastClickTime.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (pView.getId() != R.id.btn_stock_update) {
			return;
		}
		if (gPos < 0) {
			sendhandlerMessage(1, "Select the Category.");
			return;
		}
		// The name saved is column 0 of row gPos, the same value the list showed at that position.
		getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).edit().putInt("VMCATPOS", gPos)
				.putString("VMMAINCATEGORY", gStringValues.get(gPos * gHeaderValues.size())).commit();
		startActivity(new Intent(this, svVMSubCategory.class));
		// finish removes this screen, so going back from the sub-categories skips it.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}
}
