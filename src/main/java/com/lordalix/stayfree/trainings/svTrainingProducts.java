/*
 * customeLoader runs on the rows that the report base has put in gHeaderValues and gValues,
 * turning them into an HTML table in the WebView. Each data row's onclick calls the Java object
 * registered as "ok", which passes the row index to processClick. processClick opens this same
 * screen one level deeper, filtered on the tapped row's first value.
 */
package com.lordalix.stayfree.trainings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;

/**
 * The product list of the "Book" feed, level by level: level n is worksheet n of the book's
 * spreadsheet. Tapping a row opens the next level with the rows whose first column matches the
 * tapped row's first value.
 */
public class svTrainingProducts extends svReportCombo {

	int gLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		// A first launch without Level starts at worksheet 1.
		gLevel = lArgs.getInt("Level", 1);
		startLoading();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("Level", gLevel);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void customeLoader() {
		int lColumns = gHeaderValues.size();
		mStockViewTable.reset();
		mStockViewTable.createRow();
		for (String lHeader : gHeaderValues) {
			mStockViewTable.addHView(TextUtils.htmlEncode(lHeader), Color.BLACK);
		}
		mStockViewTable.addRow();
		// The row count is values divided by columns, so a trailing partial row is dropped; each
		// row's index reaches gValues in steps of lColumns.
		for (int lRow = 0; lRow < gValues.size() / lColumns; lRow++) {
			mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + lRow + "')");
			for (int i = 0; i < lColumns; i++) {
				mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lRow * lColumns + i)), Color.BLACK);
			}
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		WebView lView = (WebView) findViewById(R.id.webViewData);
		lView.getSettings().setJavaScriptEnabled(true);
		lView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void performClick(String pRow) {
				// The row arrives as the text written into the onclick attribute and is parsed
				// back to its index.
				processClick(Integer.parseInt(pRow));
			}
		}, "ok");
		lView.loadDataWithBaseURL(null, "<html><body>" + mStockViewTable.getData() + "</body></html>", "text/html", "utf-8", null);
		sendStatusMessage("Ready....");
	}

	// Opens the next level for the tapped row.
	void processClick(int pRow) {
		String lValue = gValues.get(pRow * gHeaderValues.size());
		Intent lIntent = new Intent(this, svTrainingProducts.class);
		// Replaces the worksheet number before /private/full or /public/full: at level 1,
		// .../1/public/full becomes .../2/public/full.
		lIntent.putExtra("Book", gBookname.replaceFirst("/[^/]+/(private|public)/full", "/" + (gLevel + 1) + "/$1/full"));
		lIntent.putExtra("Sheet", gSheetName);
		// Filters the next level on the first header, quoting the value unless it starts with a
		// digit: header Category and value Shoes give category="Shoes".
		lIntent.putExtra("Query", gHeaderValues.get(0).toLowerCase() + "=" + svTraningAttendance.queryValue(lValue));
		lIntent.putExtra("Level", gLevel + 1);
		lIntent.putExtra("ShowButton", false);
		lIntent.putExtra("CustomLoader", true);
		lIntent.putExtra("Columnvalues", "");
		lIntent.putExtra("Selector", "");
		lIntent.putExtra("Fixed", true);
		lIntent.putExtra("NoSelector", true);
		lIntent.putExtra("Title", lValue);
		startActivity(lIntent);
	}
}
