/*
 * Renders the downloaded sheet rows as an HTML table in a WebView and turns row taps into the next
 * drill-down screen. customeLoader writes the headings, one clickable row per complete record and
 * a total line. It also registers a JavaScript bridge named ok, whose performClick calls
 * processClick with the row's id. processClick opens another instance of this screen one level
 * down, or the monthly sales list at level 5.
 */
package com.lordalix.stayfree.reports.cdit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.reports.svActivationReportHourly;
import com.lordalix.stayfree.sales.svViewIMEI;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

/**
 * The CDIT sales summary, as svActivationReportHourly is for activations: worksheet "Level" (2 ZSM,
 * 3 ASM, 4 TL, 5 ISD) of Book, a row per person with its id in column 0, the other columns under the
 * sheet's own headings and their totals. Clicking a row opens the next level for that person; at
 * the ISD level it opens the ISD's sales of the month (svViewIMEI).
 */
public class svSalesCDITReportHourly extends svActivationReportHourly {
	int gLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the level is known during that call; a fresh start takes
		// the intent's Level, defaulting to 0, and a recreated screen takes its saved state.
		gLevel = (savedInstanceState == null) ? getIntent().getIntExtra("Level", 0) : savedInstanceState.getInt("Level");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void customeLoader() {
		int lColumns = gHeaderValues.size();
		int[] lTotals = new int[lColumns];
		mStockViewTable.reset();
		mStockViewTable.createRow();
		for (int i = 1; i < lColumns; i++) {
			mStockViewTable.addHView(TextUtils.htmlEncode(gHeaderValues.get(i)), Color.BLACK);
		}
		mStockViewTable.addRow();
		// Steps one record of lColumns cells at a time and stops before a partial record at the
		// end.
		for (int lRow = 0; lRow + lColumns <= gValues.size(); lRow += lColumns) {
			// The id is cut down to letters, digits, '_', '.' and '-' before it goes into the
			// JavaScript call, e.g. "A 1'2" becomes "A12", so it cannot break out of the quoted
			// argument.
			mStockViewTable.createInterfaceRow("onclick=\"ok.performClick('" + gValues.get(lRow).replaceAll("[^A-Za-z0-9_.-]", "") + "')\"");
			for (int i = 1; i < lColumns; i++) {
				mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lRow + i)), Color.BLACK);
				lTotals[i] += svUtils.toINT(gValues.get(lRow + i));
			}
			mStockViewTable.addRow();
		}
		mStockViewTable.createRow();
		// The label takes column 1's cell, so the totals start at column 2 and stay under their
		// headings.
		mStockViewTable.addView("Total", Color.BLACK);
		for (int i = 2; i < lColumns; i++) {
			mStockViewTable.addView("" + lTotals[i], Color.BLACK);
		}
		mStockViewTable.addRow();
		mStockViewTable.closetable();
		WebView lView = (WebView) findViewById(R.id.webViewData);
		lView.getSettings().setJavaScriptEnabled(true);
		lView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void performClick(String pID) {
				processClick(pID);
			}
		}, "ok");
		lView.loadData(Base64.encodeToString(("<html><head>" + svUtils.getCSSForTable() + "</head><body>" + mStockViewTable.getData()
				+ "</body></html>").getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		sendhandlerMessage(1, "Ready....");
	}

	@Override
	protected void processClick(String pID) {
		// Levels outside 2 to 5, including the default 0, ignore taps.
		if (gLevel < 2 || gLevel > 5) {
			return;
		}
		if (gLevel == 5) {
			String lMonth = svUtilities.getMonth() + "_" + svUtilities.getYear();
			Intent lIntent = new Intent(this, svViewIMEI.class);
			lIntent.putExtra("Book", "salesmonth_" + lMonth);
			lIntent.putExtra("BookAppend", "salesmonth_");
			lIntent.putExtra("Sheet", "data");
			lIntent.putExtra("ShowDay", false);
			lIntent.putExtra("Query", "uin=" + pID);
			lIntent.putExtra("Columnvalues", ",,Dealer Code,Date,,Product,Category,Sub Category,SKU,MRP,Quantity,Amount,Serial No,Invoice No,Mobile");
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("OnlyQuery", true);
			lIntent.putExtra("USECSSStyle", true);
			lIntent.putExtra("Title", "Sales Report");
			startActivity(lIntent);
			return;
		}
		Intent lIntent = new Intent(this, svSalesCDITReportHourly.class);
		lIntent.putExtra("Book", gBookname);
		lIntent.putExtra("Sheet", "ASM");
		lIntent.putExtra("Level", gLevel + 1);
		// The prefix follows the current level; e.g. a tap on id A12 at level 3 opens level 4 with
		// Query "asmid=A12".
		lIntent.putExtra("Query", new String[] { "zsmid=", "asmid=", "tlid=" }[gLevel - 2] + pID);
		lIntent.putExtra("ShowButton", false);
		lIntent.putExtra("CustomLoader", true);
		lIntent.putExtra("Columnvalues", "");
		lIntent.putExtra("Selector", "");
		lIntent.putExtra("Fixed", true);
		lIntent.putExtra("NoSelector", true);
		lIntent.putExtra("HideCalender", true);
		lIntent.putExtra("HideProfile", true);
		lIntent.putExtra("HideGetData", true);
		lIntent.putExtra("Title", "Sales Summary");
		startActivity(lIntent);
	}
}
