/*
 * Checks the drill-down sales summary, where each level reads its own sheet of the sales book,
 * filtered by the Query extra, and a row click starts the next level. The page helper waits for
 * what the WebView was given and decodes it. The clickRow helper calls the page's JavaScript
 * interface the way the row's script does, then returns the intent it started.
 */
package com.lordalix.stayfree.reports.cdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.sales.svViewIMEI;
import com.lordalix.stayfree.utils.svUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svSalesCDITReportHourlyTest extends svScreenTest {

	Activity open(int pLevel, String pQuery) {
		// Level is added with putExtra as an int, the same type the drilled intent is read back as
		// below.
		return Robolectric.buildActivity(svSalesCDITReportHourly.class, intent(svSalesCDITReportHourly.class, "Book",
				svUtils.SALESCDITREPORTSHEETURL, "Sheet", "ASM", "Query", pQuery, "ShowButton", false, "CustomLoader", true,
				"Columnvalues", "", "Selector", "", "Fixed", true, "NoSelector", true, "HideCalender", true, "HideProfile", true,
				"HideGetData", true, "Title", "Sales Summary").putExtra("Level", pLevel)).setup().get();
	}

	// The page the summary was given, once loaded.
	static String page(final Activity pActivity) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				ShadowWebView.LoadData lData = shadowOf((WebView) pActivity.findViewById(R.id.webViewData)).getLastLoadData();
				return lData == null ? null : new String(Base64.decode(lData.data, Base64.DEFAULT));
			}
		});
	}

	// Clicks the row of pID as the page's script does.
	static Intent clickRow(Activity pActivity, String pID) throws Exception {
		// The interface is registered under the name ok, and reflection reaches performClick
		// without naming the interface's class.
		Object lInterface = shadowOf((WebView) pActivity.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		lInterface.getClass().getMethod("performClick", String.class).invoke(lInterface, pID);
		return shadowOf(pActivity).getNextStartedActivity();
	}

	// The zonal level sums the zones' sales; a zone opens its ASMs, an ISD his month's sales.
	@Test
	public void summaryDrillDown() throws Exception {
		// Sheet 2 is the zone level, keyed by zsmid, and sheet 5 is the ISD level, keyed by uin
		// and carrying a tlid.
		put(svUtils.SALESCDITREPORTSHEETURL, "2", "zsmid,zone,qty,value", "Z1,North,3,3000", "Z2,South,2,1500", "Z3,East,1,100");
		put(svUtils.SALESCDITREPORTSHEETURL, "5", "uin,name,qty,value,tlid", "1001,Asha,3,3000,T1");
		Activity lZones = open(2, "zone<>\"East\"");
		String lPage = page(lZones);
		// With East filtered out, the total row sums North and South: a quantity of 3+2=5 and a
		// value of 3000+1500=4500.
		assertTrue(lPage, lPage.contains("<th style='color:#000000'>zone</th>") && lPage.contains("North") && !lPage.contains("East")
				&& lPage.contains("Total</td><td style='color:#000000'>5</td><td style='color:#000000'>4500</td>"));
		// A zone row opens the same report one level down, at level 3, queried by that zone's
		// zsmid.
		Intent lNext = clickRow(lZones, "Z1");
		assertEquals(svSalesCDITReportHourly.class.getName(), lNext.getComponent().getClassName());
		assertEquals("zsmid=Z1", lNext.getStringExtra("Query"));
		assertEquals(3, lNext.getIntExtra("Level", 0));
		Activity lISDs = open(5, "tlid=T1");
		// Waits for the page so that the row click acts on loaded data.
		page(lISDs);
		lNext = clickRow(lISDs, "1001");
		assertEquals(svViewIMEI.class.getName(), lNext.getComponent().getClassName());
		assertEquals("uin=1001", lNext.getStringExtra("Query"));
	}
}
