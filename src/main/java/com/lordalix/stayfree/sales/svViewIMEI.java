package com.lordalix.stayfree.sales;

import com.lordalix.stayfree.main.svReportsComboDate;

/**
 * The sales reports of the Sales menu (daily, accepted, rejected, daywise, target, DSR): the rows of
 * BookAppend + [day_]month_year of the picked date (see svReportsComboDate) under the Columnvalues
 * labels. With "ShowEmpList" the employee picked replaces the user's code in a "uin=" query.
 */
public class svViewIMEI extends svReportsComboDate {
	String gUserQuery;

	@Override
	protected void startLoading() {
		// The first query is kept so each reload starts from it, not from a query that was already
		// rewritten.
		if (gUserQuery == null) {
			gUserQuery = gQuery;
		}
		gQuery = queryFor(gUserQuery);
		super.startLoading();
	}

	// The query for the employee picked, if any.
	protected String queryFor(String pQuery) {
		if (gSelectedItem.length() > 0 && pQuery.startsWith("uin=")) {
			// The code is the picked item's text before the first comma. For example, "12,Name"
			// gives "uin=12".
			return "uin=" + gSelectedItem.split(",")[0];
		}
		return pQuery;
	}
}
