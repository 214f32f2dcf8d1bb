/*
 * Turns one person's month of loaded rows into a payout table: a header row, one row per day with
 * its status code shown as a label, and a closing row with the summed payout, then showPage puts
 * it on screen.
 */
package com.lordalix.stayfree.attendance.monthly;

import android.graphics.Color;

import com.lordalix.stayfree.utils.svUtils;

/**
 * The month's payout of one person: each day's status and payout, and their total.
 */
public class svMonthlyAttendancePayout extends svMonthwiseAttendance {

	@Override
	protected void customeLoader() {
		// Columns are looked up by header name, so their order in the sheet does not matter.
		int lDay = gHeaderValues.indexOf("day"), lStatus = gHeaderValues.indexOf("status"), lPayout = gHeaderValues.indexOf("payout");
		int lColumns = gHeaderValues.size();
		int lTotal = 0;
		mStockViewTable.reset();
		mStockViewTable.createRow();
		mStockViewTable.addHView("Day", Color.BLACK);
		mStockViewTable.addHView("Status", Color.BLACK);
		mStockViewTable.addHView("Payout", Color.BLACK);
		mStockViewTable.addRow();
		// gValues is flat, lColumns cells per row, and the bound skips a trailing partial row;
		// with 3 headers and 7 values, rows start at 0 and 3 only.
		for (int i = 0; i + lColumns <= gValues.size(); i += lColumns) {
			mStockViewTable.createRow();
			mStockViewTable.addView(gValues.get(i + lDay), Color.BLACK);
			mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(gValues.get(i + lStatus))), Color.BLACK);
			mStockViewTable.addView(gValues.get(i + lPayout), Color.BLACK);
			mStockViewTable.addRow();
			// The total sums the same payout cells shown above, each read with svUtils.toINT.
			lTotal += svUtils.toINT(gValues.get(i + lPayout));
		}
		mStockViewTable.createRow();
		mStockViewTable.addHView("Total", Color.BLACK);
		mStockViewTable.addHView("", Color.BLACK);
		mStockViewTable.addHView("" + lTotal, Color.BLACK);
		mStockViewTable.addRow();
		showPage();
	}
}
