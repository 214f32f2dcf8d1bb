package com.lordalix.stayfree.attendance.monthly;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportsComboDate;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

/**
 * Month report of one person's attendance: a book a year ("..._<year>"), a sheet a month, rows
 * "uin=<code>" of the picked employee (the user at first). Status columns show as labels, time
 * columns as HH:MM, Drive links as thumbnails; the table is styled with svUtils.getCSSForTable().
 */
public class svMonthwiseAttendance extends svReportsComboDate {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picked month and year choose the sheet and the book themselves.
		gBookAppend = "";
		startLoading();
	}

	@Override
	protected void startLoading() {
		// This only applies when the sheet name is all digits (a month). The book keeps its prefix
		// up to the last '_' and gets gCalYear, so "attendance_photo_<year>" becomes
		// "attendance_photo_" + gCalYear, and the sheet becomes gCalMonth.
		if (gSheetName.matches("\\d+")) {
			gBookname = gBookname.substring(0, gBookname.lastIndexOf('_') + 1) + gCalYear;
			gSheetName = "" + gCalMonth;
		}
		if (gSelectedItem.length() > 0 && gQuery.startsWith("uin="))
			gQuery = "uin=" + gSelectedItem.split(",")[0];
		// If an employee has been picked, the query's uin was first set to the part of
		// gSelectedItem before the first comma.
		super.startLoading();
	}

	@Override
	protected void customeLoader() {
		mStockViewTable.reset();
		mStockViewTable.createRow();
		for (String lHeader : gHeaderValues)
			mStockViewTable.addHView(lHeader, Color.BLACK);
		mStockViewTable.addRow();
		int lColumns = gHeaderValues.size();
		for (int i = 0; i + lColumns <= gValues.size(); i += lColumns) {
			mStockViewTable.createRow();
			for (int j = 0; j < lColumns; j++)
				addCell(gHeaderValues.get(j), gValues.get(i + j));
			mStockViewTable.addRow();
		}
		showPage();
	}

	protected void addCell(String pHeader, String pValue) {
		// Matching is by substring, so any header containing "status" or "time" is converted, and
		// status is checked first. A value containing "?id=" is shown as a Drive thumbnail built
		// from the text after "?id=".
		if (pHeader.contains("status"))
			mStockViewTable.addView(svUtils.getAttendanceString(svUtils.toINT(pValue)), Color.BLACK);
		else if (pHeader.contains("time"))
			mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(pValue)), Color.BLACK);
		else if (pValue.contains("?id="))
			mStockViewTable.addImage("https://drive.google.com/thumbnail?authuser=0&sz=w80&id=" + pValue.split("\\?id=")[1]);
		else
			mStockViewTable.addView(TextUtils.htmlEncode(pValue), Color.BLACK);
	}

	/**
	 * Closes the table before reading its data, so subclasses must add all rows before calling
	 * this.
	 */
	protected void showPage() {
		mStockViewTable.closetable();
		((WebView) findViewById(R.id.webViewData)).loadDataWithBaseURL(null, "<html><head>" + svUtils.getCSSForTable()
				+ "</head><body>" + mStockViewTable.getData() + "</body></html>", "text/html", "utf-8", null);
		sendStatusMessage("Ready....");
	}
}
