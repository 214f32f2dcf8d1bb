/*
 * Lists outlets as a WebView table and hands the picked one on to its visits screen. onCreate
 * enables JavaScript and registers this activity as "ok", the name that svHTMLTable's links call.
 * customeLoader turns the loaded rows into HTML links. A tap runs selectOutlet, which saves the
 * outlet to preferences and opens svLastVisits with a query for that outlet.
 */
package com.lordalix.stayfree.svDealerOrders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;

/**
 * The outlets under the user's distributors (Book is the feed, Query "<type>id=<code>"), loaded on
 * opening; each row's link picks the outlet (code in column 0, name in column 1) and goes on to
 * its last visits.
 */
public class svTertiaryOutlets extends svReportCombo {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView lView = (WebView) findViewById(R.id.webViewData);
		lView.getSettings().setJavaScriptEnabled(true);
		lView.addJavascriptInterface(this, "ok");
		if (savedInstanceState == null) {
			startLoading();
		}
	}

	@Override
	protected void customeLoader() {
		int lColumns = gHeaderValues.size();
		mStockViewTable.reset();
		// gValues is flat, with lColumns values per row: with 3 columns and 6 values, rows start
		// at 0 and 3. At least two columns are needed, and i + 1 keeps the name inside the list.
		for (int i = 0; lColumns > 1 && i + 1 < gValues.size(); i += lColumns) {
			mStockViewTable.createRow();
			mStockViewTable.addInterfaceLView(TextUtils.htmlEncode(gValues.get(i + 1)), "selectOutlet", gValues.get(i) + "--" + gValues.get(i + 1));
			mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(i)), Color.BLACK);
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		((WebView) findViewById(R.id.webViewData)).loadDataWithBaseURL(null,
				"<html><body>" + mStockViewTable.getData() + "</body></html>", "text/html", "utf-8", null);
		sendStatusMessage("Select the Outlet.");
	}

	// pOutlet is "code--name".
	@JavascriptInterface
	public void selectOutlet(String pOutlet) {
		// The limit of 2 keeps a name that holds "--" whole.
		String[] lParts = pOutlet.split("--", 2);
		getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).edit()
				.putString("dooutletcode", lParts[0]).putString("dooutletname", lParts[1]).commit();
		Intent lIntent = new Intent(this, svLastVisits.class);
		lIntent.putExtra("Book", "outletvisitsdata");
		lIntent.putExtra("Sheet", "data");
		lIntent.putExtra("Query", "outletcode=" + lParts[0]);
		lIntent.putExtra("Columnvalues", "Outlet Code,Outlet Name,Designation,NAME,Visit Date");
		startActivity(lIntent);
		// Finishing the list means back from the visits screen doesn't return here.
		finish();
	}
}
