/*
 * Shows the user's team as an HTML table in a WebView. onCreate starts the parent's load, and
 * customeLoader takes five named columns from each loaded row, then reports the number of rows.
 */
package com.lordalix.stayfree.attendance;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utils.svUtils;

/**
 * My Team: the login-sheet rows of the user's team (Book is the login feed, Query "sssid=<code>"),
 * loaded on opening.
 */
public class svMyTeam extends svReportCombo {
	/**
	 * gColumns and gLabels are parallel: the i-th column is shown under the i-th title.
	 */
	static final String[] gColumns = { "code", "name", "type", "outletname", "mobile" };
	static final String[] gLabels = { "Code", "Name", "Type", "Outlet", "Mobile" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading();
	}

	@Override
	protected void customeLoader() {
		mStockViewTable.reset();
		mStockViewTable.createRow();
		for (String lLabel : gLabels)
			mStockViewTable.addHView(lLabel, Color.BLACK);
		mStockViewTable.addRow();
		int lColumns = gHeaderValues.size();
		for (int i = 0; i + lColumns <= gValues.size(); i += lColumns) {
			mStockViewTable.createRow();
			for (String lColumn : gColumns) {
				// A column missing from the sheet gives an empty cell, so every row stays five
				// cells wide.
				int j = gHeaderValues.indexOf(lColumn);
				mStockViewTable.addView((j < 0) ? "" : TextUtils.htmlEncode(gValues.get(i + j)), Color.BLACK);
			}
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		((WebView) findViewById(R.id.webViewData)).loadDataWithBaseURL(null, "<html><head>" + svUtils.getCSSForTable()
				+ "</head><body>" + mStockViewTable.getData() + "</body></html>", "text/html", "utf-8", null);
		// Counts whole rows, and shows 0 when there are no headers instead of dividing by zero.
		sendStatusMessage("Team : " + ((lColumns == 0) ? 0 : gValues.size() / lColumns));
	}
}
