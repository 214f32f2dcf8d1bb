/*
 * Sums a team's month of payouts per person. startLoading narrows the query to rows whose sssid is
 * the user's saved code. customeLoader then folds those daily rows into one line per uin, with the
 * name, the count of paid days and the payout sum. It adds a team total row and shows the page.
 */
package com.lordalix.stayfree.attendance.monthly;

import android.graphics.Color;
import android.text.TextUtils;

import com.lordalix.stayfree.utils.svUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The month's payout of the user's team (rows "sssid=<code>"): per person the days with a payout
 * and their total, then the team's total.
 */
public class svMonthlyAttendanceTeamPayout extends svMonthwiseAttendance {

	@Override
	protected void startLoading() {
		// The team is chosen by the code saved in preferences, with "error" in the query when none
		// is saved.
		gQuery = "sssid=" + getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("code", "error");
		super.startLoading();
	}

	@Override
	protected void customeLoader() {
		int lCode = gHeaderValues.indexOf("uin"), lName = gHeaderValues.indexOf("name"), lPayout = gHeaderValues.indexOf("payout");
		int lColumns = gHeaderValues.size();
		// code -> {name, days, payout}
		Map<String, String[]> lPeople = new LinkedHashMap<String, String[]>();
		int lTotal = 0;
		for (int i = 0; i + lColumns <= gValues.size(); i += lColumns) {
			// LinkedHashMap keeps people in the order their first row appears, and the name comes
			// from that first row only.
			String[] lPerson = lPeople.get(gValues.get(i + lCode));
			if (lPerson == null)
				lPeople.put(gValues.get(i + lCode), lPerson = new String[] { gValues.get(i + lName), "0", "0" });
			int lAmount = svUtils.toINT(gValues.get(i + lPayout));
			// A day counts only when its payout is above zero; payouts 200, 0 and 150 give 2 days
			// and 350.
			lPerson[1] = "" + (Integer.parseInt(lPerson[1]) + (lAmount > 0 ? 1 : 0));
			lPerson[2] = "" + (Integer.parseInt(lPerson[2]) + lAmount);
			lTotal += lAmount;
		}
		mStockViewTable.reset();
		mStockViewTable.createRow();
		for (String lHeader : new String[] { "Code", "Name", "Days", "Payout" })
			mStockViewTable.addHView(lHeader, Color.BLACK);
		mStockViewTable.addRow();
		for (Map.Entry<String, String[]> lEntry : lPeople.entrySet()) {
			mStockViewTable.createRow();
			mStockViewTable.addView(lEntry.getKey(), Color.BLACK);
			// Names are HTML-escaped because the table is shown as a WebView page; codes and
			// counts go in as they are.
			mStockViewTable.addView(TextUtils.htmlEncode(lEntry.getValue()[0]), Color.BLACK);
			mStockViewTable.addView(lEntry.getValue()[1], Color.BLACK);
			mStockViewTable.addView(lEntry.getValue()[2], Color.BLACK);
			mStockViewTable.addRow();
		}
		mStockViewTable.createRow();
		mStockViewTable.addHView("Total", Color.BLACK);
		mStockViewTable.addHView("", Color.BLACK);
		mStockViewTable.addHView("", Color.BLACK);
		mStockViewTable.addHView("" + lTotal, Color.BLACK);
		mStockViewTable.addRow();
		showPage();
	}
}
