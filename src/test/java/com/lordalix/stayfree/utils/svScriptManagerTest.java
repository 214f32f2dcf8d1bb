package com.lordalix.stayfree.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.servers.svServerPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svScriptManagerTest extends svScreenTest {

	// svFinanceMenu's "Salary Slip": the Get Data menu item sends the WebView to the web app.
	@Test
	public void salarySlipLoadsTheWebAppForThePickedMonth() throws Exception {
		final svScriptManager lSlip = Robolectric.buildActivity(svScriptManager.class, intent(svScriptManager.class,
				"SheetName", "salary", "Book", "", "Sheet", "", "Query", "", "Columnvalues", "", "Selector", "Month ",
				"Operation", "SALARYSLIP", "ShowButton", false, "HideProfile", true, "ShowEmpList", false, "ShowMyInEmpList", false,
				"ShowEdit", true, "Title", "Salary Slip", "Fixed", false)).setup().get();
		((Spinner) lSlip.findViewById(R.id.spin_colors)).setSelection(2);
		((Spinner) lSlip.findViewById(R.id.spin_year)).setSelection(2025 - 2014);
		shadowOf(lSlip).clickMenuItem(R.id.menu_getdata);
		String lURL = waitFor(new Callable<String>() {
			public String call() {
				return shadowOf((WebView) lSlip.findViewById(R.id.webViewData)).getLastLoadedUrl();
			}
		});
		assertEquals(svServerPaths.SERVERCALLBACK_API + "?user=1001&password=Pass1234&operation=SALARYSLIP&month=3&year=2025&type=ISA", lURL);
	}
}
