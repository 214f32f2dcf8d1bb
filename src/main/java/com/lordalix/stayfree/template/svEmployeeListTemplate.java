package com.lordalix.stayfree.template;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen base that acts for one member of the user's team: the team ("code,name" items, from
 * the rows of the login sheet whose sssid is the user's code) fills spin_employeelist, or, with
 * "ShowEmployeeCode", the code is typed in txt_outlet_code. When the list is ready the subclass's
 * handler gets arg1 2 and adds its rows to mStockViewTable, whose first row starts at id 101.
 * Extras: "ShowMyInEmpList" puts the user first in the list, "ShowEmployeeSelect" false hides it.
 */
public class svEmployeeListTemplate extends svUITemplate {

	protected svTable mStockViewTable;

	protected boolean bShowMyInEmpList;
	protected boolean bShowEmployeeSelect;
	protected boolean bShowEmployeeCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_employee_list);
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);

		// After recreation the saved flags take precedence over the intent extras; a launch with
		// no extras gets the defaults.
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		if (lArgs == null) {
			lArgs = new Bundle();
		}
		bShowMyInEmpList = lArgs.getBoolean("ShowMyInEmpList", false);
		bShowEmployeeSelect = lArgs.getBoolean("ShowEmployeeSelect", true);
		bShowEmployeeCode = lArgs.getBoolean("ShowEmployeeCode", false);

		findViewById(R.id.spin_employeelist).setVisibility(bShowEmployeeSelect ? View.VISIBLE : View.GONE);
		findViewById(R.id.txt_outlet_code).setVisibility(bShowEmployeeCode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys must match the ones read in onCreate for the flags to survive recreation.
		savedInstanceState.putBoolean("ShowMyInEmpList", bShowMyInEmpList);
		savedInstanceState.putBoolean("ShowEmployeeSelect", bShowEmployeeSelect);
		savedInstanceState.putBoolean("ShowEmployeeCode", bShowEmployeeCode);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Loads the team of pType screens on a worker thread; pExtraQuery is joined to the query
	 * (" or code=<code>" lists the user too). Posts arg1 2 when done, 1 with the reason otherwise.
	 */
	protected void startEmployeeListLoading(String pType, final String pExtraQuery) {
		// With the selector hidden there is nothing to load, but arg1 2 is still posted so the
		// subclass carries on.
		if (!bShowEmployeeSelect) {
			sendhandlerMessage(2, "");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				// If no code is stored, this is "error", and the query then asks for sssid=error.
				String lCode = lPrefs.getString("code", "error");
				final List<String> lItems = new ArrayList<String>();
				List<String> lCodes = new ArrayList<String>();
				// The user's code is recorded so that a server row with the same code is not
				// listed a second time.
				if (bShowMyInEmpList) {
					lItems.add(lCode + "," + lPrefs.getString("name", ""));
					lCodes.add(lCode);
				}
				List<String> lHeaders = new ArrayList<String>();
				List<String> lValues = new ArrayList<String>();
				int lResult = new svGoogleTokenServer(svEmployeeListTemplate.this, mMessenger).getDatafromServer(
						svServerPaths.getMobileLoginURL(svEmployeeListTemplate.this), "sssid=" + lCode + pExtraQuery,
						lHeaders, lValues, "", false);
				// 0 means no connection. Any other result besides 1 skips the rows below but still
				// fills the spinner and posts 2.
				if (lResult == 0) {
					sendhandlerMessage(1, "Could Not Connect");
					return;
				}
				int lCodeAt = lHeaders.indexOf("code");
				int lNameAt = lHeaders.indexOf("name");
				// Values are row-major, with lHeaders.size() per row, and a trailing partial row
				// is skipped. For example, 3 headers and 7 values give rows at 0 and 3.
				for (int i = 0; lResult == 1 && i + lHeaders.size() <= lValues.size(); i += lHeaders.size()) {
					if (!lCodes.contains(lValues.get(i + lCodeAt))) {
						lCodes.add(lValues.get(i + lCodeAt));
						lItems.add(lValues.get(i + lCodeAt) + "," + lValues.get(i + lNameAt));
					}
				}
				// The adapter is set on the UI thread, and 2 is posted only afterwards, so the
				// subclass sees a filled spinner.
				runOnUiThread(new Runnable() {
					public void run() {
						((Spinner) findViewById(R.id.spin_employeelist)).setAdapter(new ArrayAdapter<String>(
								svEmployeeListTemplate.this, android.R.layout.simple_spinner_dropdown_item, lItems));
						sendhandlerMessage(2, "");
					}
				});
			}
		}).start();
	}
}
