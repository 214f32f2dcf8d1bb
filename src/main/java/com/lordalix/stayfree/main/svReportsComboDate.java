package com.lordalix.stayfree.main;

import android.os.Bundle;

/**
 * svReportCombo whose date pickers always show (unless "HideCalender"), with the day picker unless
 * "ShowDay" is false. With "BookAppend" the book is that name followed by [day_]month_year of the
 * picked date.
 */
public class svReportsComboDate extends svReportCombo {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		// The default is true here, unlike the parent's default of false.
		gDayShow = lArgs.getBoolean("ShowDay", true);
		showPickers(!gHideCalender);
	}

	@Override
	protected void startLoading() {
		if (gBookAppend.length() > 0) {
			// Numbers are not zero-padded: day 4 and month 1 of year Y give the name followed by
			// "4_1_Y".
			gBookname = gBookAppend + (gDayShow ? gCalDay + "_" : "") + gCalMonth + "_" + gCalYear;
		}
		super.startLoading();
	}
}
