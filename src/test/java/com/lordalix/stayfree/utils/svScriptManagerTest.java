package com.lordalix.stayfree.utils;

import static org.junit.Assert.assertTrue;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class svScriptManagerTest extends svScreenTest {

	// Picks the month of 2025, asks Get Data and reads the page the WebView was sent to, as it would.
	static String slip(final svScriptManager pSlip, int pMonth) throws Exception {
		final String lBefore = shadowOf((WebView) pSlip.findViewById(R.id.webViewData)).getLastLoadedUrl();
		((Spinner) pSlip.findViewById(R.id.spin_colors)).setSelection(pMonth - 1);
		((Spinner) pSlip.findViewById(R.id.spin_year)).setSelection(2025 - 2014);
		shadowOf(pSlip).clickMenuItem(R.id.menu_getdata);
		String lURL = waitFor(() -> {
			String lNow = shadowOf((WebView) pSlip.findViewById(R.id.webViewData)).getLastLoadedUrl();
			return (lNow == null || lNow.equals(lBefore)) ? null : lNow;
		});
		assertTrue(lURL, lURL.startsWith(svServerPaths.getServerURL(svServerPaths.SERVERCALLBACK_API) + "?user=1001&password="));
		try (InputStream lIn = new URL(lURL).openStream()) {
			return new String(lIn.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// svFinanceMenu's "Salary Slip": each picked month shows the user's own figures; a wrong stored password is refused.
	@Test
	public void salarySlipShowsTheUsersOwnMonth() throws Exception {
		put("salary_3_2025", "salary", "uin,name,net", "1002,Bina Promoter,99999", "1001,Asha Promoter,15000");
		put("salary_4_2025", "salary", "uin,name,net", "1001,Asha Promoter,16500");
		svScriptManager lSlip = Robolectric.buildActivity(svScriptManager.class, intent(svScriptManager.class,
				"SheetName", "salary", "Book", "", "Sheet", "", "Query", "", "Columnvalues", "", "Selector", "Month ",
				"Operation", "SALARYSLIP", "ShowButton", false, "HideProfile", true, "ShowEmpList", false, "ShowMyInEmpList", false,
				"ShowEdit", true, "Title", "Salary Slip", "Fixed", false)).setup().get();
		String lPage = slip(lSlip, 3);
		assertTrue(lPage, lPage.contains("<th>net</th><td>15000</td>") && !lPage.contains("99999"));
		lPage = slip(lSlip, 4);
		assertTrue(lPage, lPage.contains("<th>net</th><td>16500</td>"));
		prefs().edit().putString("lastpassword", "Wrong123").commit();
		lPage = slip(lSlip, 3);
		assertTrue(lPage, lPage.contains("Wrong user or password.") && !lPage.contains("15000"));
		// A password with & and # reaches the server whole.
		put("LOGIN_SHEET_ID", "1", "code,name,password", "1001,Asha Promoter,Pa&ss#12");
		prefs().edit().putString("lastpassword", "Pa&ss#12").commit();
		lPage = slip(lSlip, 4);
		assertTrue(lPage, lPage.contains("<th>net</th><td>16500</td>"));
	}
}
