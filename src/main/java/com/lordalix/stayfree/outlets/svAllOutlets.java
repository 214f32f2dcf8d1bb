package com.lordalix.stayfree.outlets;

/**
 * The outlets of the outlet master under the user (Query "tluin=" or "rsmuin=" takes the user's
 * code; an empty query lists every outlet).
 */
public class svAllOutlets extends svMyVisits {

	@Override
	protected String getBook() {
		return gBookname;
	}

	@Override
	protected String getQuery() {
		// A query such as "tluin=" becomes "tluin=<code>". A complete or empty query is used as
		// given.
		return gQuery.endsWith("=") ? gQuery + getCode() : gQuery;
	}
}
