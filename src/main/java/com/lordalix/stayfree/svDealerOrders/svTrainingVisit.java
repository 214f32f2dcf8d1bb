package com.lordalix.stayfree.svDealerOrders;

import android.os.Bundle;

/**
 * A trainer's visit (department 2; extra Query "outletcode=<c>"): the outlet's past visits, then
 * straight on to the final step that records this one.
 */
public class svTrainingVisit extends svLastVisits {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("Book")) {
			getIntent().putExtra("Book", "outletvisitsdata").putExtra("Sheet", "data")
					.putExtra("Columnvalues", "Outlet Code,Outlet Name,Designation,NAME,Visit Date");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Class<?> getNextStep() {
		return svMarkStoreFinal.class;
	}
}
