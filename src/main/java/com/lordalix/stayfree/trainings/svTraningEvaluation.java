package com.lordalix.stayfree.trainings;

import android.graphics.Color;
import android.widget.EditText;

/**
 * Training evaluation: as the attendance, in sheet evaluation of training_<year>, with a score
 * typed for every "UpdateColumns" column.
 */
public class svTraningEvaluation extends svTraningAttendance {

	@Override
	protected String getSheetName() {
		return "evaluation";
	}

	@Override
	protected int addValueView() {
		// The value cell is an editable view, so a score can be typed for each column.
		return mStockViewTable.addEditViewN("", Color.BLACK);
	}

	@Override
	protected void showValue(int pID, String pValue) {
		((EditText) findViewById(pID)).setText(pValue);
	}
}
