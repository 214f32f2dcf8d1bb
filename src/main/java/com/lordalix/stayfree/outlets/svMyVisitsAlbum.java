/*
 * Photo album of the user's VM visits for the picked date; it reuses svMyVisits' loading and
 * replaces its table with rows of outlet, category and image.
 */
package com.lordalix.stayfree.outlets;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utils.svUtils;

import java.util.Locale;

/**
 * The photos of the user's VM visits on the picked date (the VM visit sheet's rows with an
 * image), each with its outlet and category.
 */
public class svMyVisitsAlbum extends svMyVisits {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate so that svMyVisits.loadStockData reports success with message
		// 23 instead of 2.
		gSingleMap = true;
	}

	@Override
	protected String getBook() {
		return svUtils.VMSTORELOCATIONSHEETURL;
	}

	@Override
	protected String getQuery() {
		// Filters by user and zero-padded date; e.g. code 42 on day 5 of month 3 gives "uin=42 AND
		// date=05-03-" and then the four-digit year.
		return "uin=" + getCode() + " AND date=" + String.format(Locale.US, "%02d-%02d-%04d", gCalDay, gCalMonth, gCalYear);
	}

	@Override
	protected void customeLoader() {
		int lColumns = gHeaderValues.size();
		int lImage = gHeaderValues.indexOf("image");
		mStockViewTable.reset();
		// With no "image" column there are no rows. Rows with an empty image cell are skipped, and
		// gValues is walked one record of lColumns cells at a time.
		for (int i = 0; lImage >= 0 && i < gValues.size(); i += lColumns) {
			if (gValues.get(i + lImage).length() == 0) {
				continue;
			}
			mStockViewTable.createRow();
			mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(i + gHeaderValues.indexOf("outlet")) + " "
					+ gValues.get(i + gHeaderValues.indexOf("category"))), Color.BLACK);
			mStockViewTable.addImage(gValues.get(i + lImage));
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		((WebView) findViewById(R.id.webViewData)).loadDataWithBaseURL(null,
				"<html><body>" + mStockViewTable.getData() + "</body></html>", "text/html", "utf-8", null);
		sendStatusMessage("Ready....");
	}
}
