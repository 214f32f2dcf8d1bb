/*
 * Keeps svAddGrievance's form and upload but swaps the type combo for a numeric days field.
 */
package com.lordalix.stayfree.hr;

import android.graphics.Color;
import android.widget.EditText;

import com.lordalix.stayfree.utils.svUtils;

/** Applies for leave (svLeavesMenu Apply): svAddGrievance with the days asked, into leaves_<year>. */
public class svLeaves extends svAddGrievance {
	{
		gBookPrefix = "leaves_";
		gKindColumn = "days";
	}

	@Override
	protected void addKindRow() {
		mStockViewTable.addView("Days", Color.BLACK);
		mStockViewTable.addEditViewN("", Color.BLACK);
	}

	@Override
	protected String readKind() {
		String lDays = ((EditText) findViewById(102)).getText().toString().trim();
		// Values below one are refused with Enter Days., e.g. 0; an entry of 3 is returned as
		// typed.
		if (svUtils.toINT(lDays) < 1) {
			sendStatusMessage("Enter Days.");
			return null;
		}
		return lDays;
	}
}
