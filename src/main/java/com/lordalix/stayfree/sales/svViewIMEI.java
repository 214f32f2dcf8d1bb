package com.lordalix.stayfree.sales;

import android.content.SharedPreferences;

import com.lordalix.stayfree.main.svReportsComboDate;
import com.lordalix.stayfree.servers.svDataGet;

import java.util.ArrayList;
import java.util.List;

/**
 * The sales reports of the Sales menu (daily, accepted, rejected, daywise, target, DSR): the rows of
 * BookAppend + [day_]month_year of the picked date (see svReportsComboDate) under the Columnvalues
 * labels. With "ShowEmpList" the team and the user fill the employee list, and the one picked
 * replaces the user's code in a "uin=" query.
 */
public class svViewIMEI extends svReportsComboDate {
	List<String> gTeamHeaders = new ArrayList<String>();
	List<String> gTeamValues = new ArrayList<String>();
	String gUserQuery;

	@Override
	protected void loadEmpData() {
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lSettings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				int lResult = svDataGet.getActiveEmployees(svViewIMEI.this, mMessenger, gTeamHeaders, gTeamValues, "",
						" or code=" + lSettings.getString("code", "error"));
				if (lResult != 1) {
					sendhandlerMessage(1, "Unable to get the team.");
					return;
				}
				gSpinComboValues.clear();
				for (int i = 0; i + 12 < gTeamValues.size(); i += gTeamHeaders.size()) {
					gSpinComboValues.add(gTeamValues.get(i) + "," + gTeamValues.get(i + 10) + "," + gTeamValues.get(i + 12));
				}
				sendhandlerMessage(24, "");
			}
		}).start();
	}

	@Override
	protected void startLoading() {
		if (gUserQuery == null) {
			gUserQuery = gQuery;
		}
		gQuery = queryFor(gUserQuery);
		super.startLoading();
	}

	// The query for the employee picked, if any.
	protected String queryFor(String pQuery) {
		if (gSelectedItem.length() > 0 && pQuery.startsWith("uin=")) {
			return "uin=" + gSelectedItem.split(",")[0];
		}
		return pQuery;
	}
}
