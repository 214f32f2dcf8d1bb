package com.lordalix.stayfree.outlets;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.servers.svMobileServer;

import java.util.Locale;

/**
 * Visits (Book storelocation_<m>_<y>, Query "date=") or the journey plan (Book
 * journeyplan_<m>_<y>, Query "<who> AND d") of the picked day: a query ending in "=" takes the
 * date (dd-MM-yyyy), one ending in " d" takes the day's column ="Visit". A book named for a month
 * follows the picked month. With "SingleMap" the rows show as outlets with their map links.
 */
public class svMyVisits extends svReportCombo {
	boolean gSingleMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ShowDay defaults to true and must be on the intent before super.onCreate reads it. An
		// explicit false is kept.
		if (!getIntent().hasExtra("ShowDay")) {
			getIntent().putExtra("ShowDay", true);
		}
		super.onCreate(savedInstanceState);
		gSingleMap = getIntent().getBooleanExtra("SingleMap", false);
	}

	protected String getCode() {
		return getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).getString("code", "error");
	}

	protected String getBook() {
		// The trailing "_<m>_<y>" is replaced by the picked month and year. For example,
		// "journeyplan_1_<y>" with month 4 picked becomes "journeyplan_4_<picked year>". Names
		// without that ending are unchanged.
		return gBookname.replaceAll("^(.*_)\\d+_\\d+$", "$1" + gCalMonth + "_" + gCalYear);
	}

	protected String getQuery() {
		// The plan form is tested first. For example, `tsm="X" AND d` on day 7 becomes `tsm="X"
		// AND d7="Visit"`.
		if (gQuery.endsWith(" d")) {
			return gQuery + gCalDay + "=\"Visit\"";
		}
		if (gQuery.endsWith("=")) {
			// Locale.US keeps the digits ASCII. For example, day 5 of month 3 gives
			// "05-03-<yyyy>".
			return gQuery + String.format(Locale.US, "%02d-%02d-%04d", gCalDay, gCalMonth, gCalYear);
		}
		return gQuery;
	}

	@Override
	protected void loadStockData() {
		// Both lists are cleared because the server call fills them, so a reload does not add to
		// the previous rows.
		gHeaderValues.clear();
		gValues.clear();
		// A result of 1 means rows came back and 2 means none matched. Anything else is reported
		// as a connection failure.
		int lResult = svMobileServer.getDatafromServer(mMessenger, getBook(), gSheetName, getQuery(), gHeaderValues, gValues,
				"", true, "");
		if (lResult == 1) {
			sendhandlerMessage(gSingleMap ? 23 : 2, "update");
		} else {
			sendhandlerMessage(9999, (lResult == 2) ? "No Data Found." : "Could Not Connect.");
		}
	}

	// The map: each row's outlet and a link to its place.
	@Override
	protected void customeLoader() {
		int lColumns = gHeaderValues.size();
		// gValues is flat and row-major, so row r, column c is at r * columns + c. A missing
		// outlet column falls back to column 0, and a missing location column draws no rows.
		int lOutlet = Math.max(0, gHeaderValues.indexOf("outlet"));
		int lPlace = gHeaderValues.indexOf("location");
		mStockViewTable.reset();
		for (int i = 0; lPlace >= 0 && i < gValues.size(); i += lColumns) {
			String[] lParts = gValues.get(i + lPlace).split(",");
			mStockViewTable.createRow();
			mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(i + lOutlet)), Color.BLACK);
			try {
				// The location cell is "lat,lng". A cell with one part or a non-number gets an
				// empty cell instead of a link.
				mStockViewTable.addLocation(Double.parseDouble(lParts[0]), Double.parseDouble(lParts[1]), Color.BLUE);
			} catch (Exception e) {
				mStockViewTable.addView("", Color.BLACK);
			}
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		((WebView) findViewById(R.id.webViewData)).loadDataWithBaseURL(null,
				"<html><body>" + mStockViewTable.getData() + "</body></html>", "text/html", "utf-8", null);
		sendStatusMessage("Ready....");
	}
}
