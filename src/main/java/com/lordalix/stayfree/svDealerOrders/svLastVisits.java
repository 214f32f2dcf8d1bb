package com.lordalix.stayfree.svDealerOrders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;

/**
 * The chosen outlet's past visits (Book/Sheet/Query/Columnvalues as svReportCombo reads them),
 * loaded on opening; the button goes on to the visit itself.
 */
public class svLastVisits extends svReportCombo {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The query names the outlet already: no month is appended to it.
		getIntent().putExtra("NoSelector", true);
		super.onCreate(savedInstanceState);
		((Button) findViewById(R.id.btn_stock_update)).setText("Next Step");
		if (savedInstanceState == null) {
			startLoading();
		}
	}

	@Override
	public void onStockMainClick(View view) {
		if (view.getId() == R.id.btn_stock_update) {
			Intent lIntent = new Intent(this, getNextStep());
			lIntent.putExtra("Outlet", "");
			startActivity(lIntent);
			finish();
		}
	}

	// The visit's next screen: the outlet's VM check, which leads on to the final step.
	protected Class<?> getNextStep() {
		return svDealerVM.class;
	}
}
