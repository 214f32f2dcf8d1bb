package com.lordalix.stayfree.hr;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lordalix.stayfree.utilities.svUtilities;

/**
 * svViewNewHiring on this year's open grievances (svGrievanceMenu Process, extra "type"): the
 * same rows the menu's Status report lists for the role, TL by its code, FFH by its name, HO and
 * Coordinator all; other roles only see their own. A decision closes the item and is recorded with
 * the remarks in its actions.
 */
public class svProcessGrievance extends svViewNewHiring {

	/**
	 * svProcessLeaves replaces both in its initializer, which runs after these field initializers
	 * and before onCreate.
	 */
	protected String gBookPrefix = "grievance_";
	protected String gTitle = "Feedback";

	{
		gKeyColumn = "feedbackid";
		gStatusColumn = "status";
		gHistoryColumn = "actions";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are written only on first creation and before super.onCreate, which reads them.
		if (savedInstanceState == null) {
			SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
			String lCode = lPrefs.getString("code", "error");
			String lRole = lPrefs.getString("internaltype", "error");
			String lQuery = "uin=" + lCode;
			if (lRole.compareToIgnoreCase("TL") == 0) {
				// Matched against the tl column, which svAddGrievance fills from the user's sssid.
				lQuery = "tl=" + lCode + " and status<>\"Closed\"";
			} else if (lRole.compareToIgnoreCase("FFH") == 0) {
				lQuery = "ffh=\"" + lPrefs.getString("name", "error") + "\" and status<>\"Closed\"";
			} else if (lRole.compareToIgnoreCase("HO") == 0 || lRole.compareToIgnoreCase("Coordinator") == 0) {
				lQuery = "status<>\"Closed\"";
			} else {
				// Other roles keep the uin= query and may only view, not decide.
				getIntent().putExtra("OnlyViewNoActions", true);
			}
			getIntent().putExtra("Book", gBookPrefix + svUtilities.getYear());
			getIntent().putExtra("Sheet", "data");
			getIntent().putExtra("Query", lQuery);
			getIntent().putExtra("NoSelector", true);
			getIntent().putExtra("ShowButton", false);
			getIntent().putExtra("Title", gTitle);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getStatus(String pRole, String pDecision) {
		// Every decision closes the item, whatever the role or the decision.
		return "Closed";
	}
}
