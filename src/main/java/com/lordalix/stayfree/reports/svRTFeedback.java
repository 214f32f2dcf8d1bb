package com.lordalix.stayfree.reports;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * A promoter's feedback on the RT who trained them, added to the RT's rows of
 * rt_assessment_<year> (type "Feedback"), where the RT views show it.
 */
public class svRTFeedback extends svRTAssesment {

	@Override
	protected void addFields() {
		setTitle("RT Feedback");
		// The typed UIN becomes rtuin, so the row is filed under that RT.
		addField("RT UIN", "rtuin", null);
		addField("Feedback", "feedback", null);
	}

	@Override
	protected void putOwnValues(Map<String, String> pRow, SharedPreferences pPrefs) {
		// This replaces the base values, so rtname is not filled and is sent as "".
		pRow.put("type", "Feedback");
		pRow.put("uin", pPrefs.getString("code", "error"));
		pRow.put("name", pPrefs.getString("name", ""));
	}
}
