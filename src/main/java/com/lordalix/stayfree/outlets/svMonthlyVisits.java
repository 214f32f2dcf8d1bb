package com.lordalix.stayfree.outlets;

import android.os.Bundle;

/**
 * The user's visits of the picked month, from that month's storelocation book.
 */
public class svMonthlyVisits extends svMyVisits {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set after super.onCreate, so it always uses the "data" sheet, whatever the base
		// set.
		gSheetName = "data";
	}

	@Override
	protected String getBook() {
		// The month is not padded. For example, month 3 gives "storelocation_3_<year>".
		return "storelocation_" + gCalMonth + "_" + gCalYear;
	}

	@Override
	protected String getQuery() {
		return "uin=" + getCode();
	}
}
