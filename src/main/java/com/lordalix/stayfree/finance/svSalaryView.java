package com.lordalix.stayfree.finance;

import android.content.SharedPreferences;

import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.servers.svMobileServer;

/**
 * The user's row of a month's payroll (svFinanceMenu Salary and Incentive): Get Data reads sheet
 * "SheetName" (salary unless given) of book salary_<month>_<year> for the picked month, with
 * uin=<code>, and shows it under the "Columnvalues" labels.
 */
public class svSalaryView extends svReportCombo {

	/**
	 * Both lists are cleared first, so a second Get Data shows only the newly picked month's rows
	 * and never adds them to the old ones.
	 */
	@Override
	protected void loadStockData() {
		try {
			gHeaderValues.clear();
			gValues.clear();
			String lSheet = getIntent().getStringExtra("SheetName");
			SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
			// Only the user's own row is asked for, by the code in the preferences. Without a
			// SheetName extra, sheet "salary" is read.
			int lResult = svMobileServer.getDatafromServer(mMessenger, "salary_" + gCalMonth + "_" + gCalYear,
					(lSheet == null) ? "salary" : lSheet, "uin=" + lPrefs.getString("code", "error"), gHeaderValues, gValues, "", false, "");
			if (lResult == 1) {
				sendhandlerMessage(2, "update");
			} else {
				// Result 2 means no row matched and 0 means no connection. Any other result except
				// 1 counts as a failed fetch.
				sendhandlerMessage(9999, (lResult == 2) ? "No Data Found." : (lResult == 0) ? "Could Not Connect." : "Unable to Fetch Data.");
			}
		} catch (Exception e) {
			sendhandlerMessage(1, "Error." + e.getMessage());
		}
	}
}
