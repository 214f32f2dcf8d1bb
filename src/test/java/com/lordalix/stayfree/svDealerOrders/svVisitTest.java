package com.lordalix.stayfree.svDealerOrders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.Spinner;

import com.lordalix.stayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The outlet visit: picked by code, its last visits, its brand check, the final step's row with the GPS fix. */
@RunWith(RobolectricTestRunner.class)
public class svVisitTest extends svOutletTestBase {

	@Test
	public void visitByOutletCodeThroughLastVisitsToTheSavedRow() throws Exception {
		put("OUTLET_MASTER_SHEET_ID", "1", "outletcode,outletname", "4411,Shop Seven", "4412,Shop Eight");
		put("outletvisitsdata", "data", "outletcode,outletname,designation,name,visitdate", "4411,Shop Seven,TL,Asha,01-12-2026",
				"4412,Shop Eight,TL,Ravi,02-12-2026");
		final svDealerOrderAddress lPick = Robolectric.buildActivity(svDealerOrderAddress.class,
				intent(svDealerOrderAddress.class, "TargetView", "Visit")).setup().get();
		press(lPick, R.id.btn_select_Outlet);
		status(lPick, R.id.btn_select_Outlet, "Get Outlet Details");
		type(lPick, R.id.txt_outletcode, "4411");
		press(lPick, R.id.btn_select_Outlet);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lPick.isFinishing() ? true : null;
			}
		});
		assertEquals("Shop Seven", prefs().getString("dooutletname", ""));

		svLastVisits lVisits = next(lPick, svLastVisits.class);
		String lTable = html(lVisits);
		assertTrue(lTable.contains("Asha") && !lTable.contains("Ravi"));
		press(lVisits, R.id.btn_stock_update);

		// The outlet's brand check: Samsung's first box and Xiomi's second, saved for the outlet.
		final svDealerVM lBrands = next(lVisits, svDealerVM.class);
		status(lBrands, R.id.txtMessageStatus, "No Data Found");
		((CheckBox) lBrands.findViewById(102)).setChecked(true);
		((CheckBox) lBrands.findViewById(110)).setChecked(true);
		press(lBrands, R.id.btn_update);
		status(lBrands, R.id.txtMessageStatus, "Data Updated");
		List<String> lBTL = mServer.getRows("BTL_DATA_SHEET_ID", "1").get(0);
		assertEquals("4411", lBTL.get(1));
		assertTrue(lBTL.get(4).startsWith(",1,0,0,0,0,0,1,0,0,0,0"));
		press(lBrands, R.id.btn_next);

		svMarkStoreFinal lScreen = next(lBrands, svMarkStoreFinal.class);
		type(lScreen, R.id.txteditmark_purpose, "Stock check");
		type(lScreen, R.id.txteditmark_outlet_km, "12");
		((Spinner) lScreen.findViewById(R.id.spin_travelmode)).setSelection(1);
		type(lScreen, R.id.txteditmark_outlet_counter_vol, "40");
		type(lScreen, R.id.txteditmark_outlet_counter_value, "90000");
		type(lScreen, R.id.txt_visit_Dealerremarks, "Wants more stock");
		type(lScreen, R.id.txt_visit_remarks, "Good display");
		press(lScreen, R.id.btn_next_step);
		status(lScreen, R.id.txt_attendance_report_status, "Data Updated");
		List<String> lHeaders = mServer.getHeaders("STORE_LOCATION_SHEET_ID", "1");
		List<String> lRow = mServer.getRows("STORE_LOCATION_SHEET_ID", "1").get(0);
		assertEquals("1001", lRow.get(lHeaders.indexOf("uin")));
		assertEquals("4411", lRow.get(lHeaders.indexOf("outletcode")));
		assertEquals("Bike", lRow.get(lHeaders.indexOf("travelmode")));
		assertEquals("28.5,77.25,12.0", lRow.get(lHeaders.indexOf("location")));
		// The same outlet on the same day is refused.
		press(lScreen, R.id.btn_next_step);
		status(lScreen, R.id.txt_attendance_report_status, "Duplicate entry");
		assertEquals(1, mServer.getRows("STORE_LOCATION_SHEET_ID", "1").size());
	}
}
