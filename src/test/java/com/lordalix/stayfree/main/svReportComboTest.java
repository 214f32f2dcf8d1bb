/*
 * Tests svReportCombo opened with the extras its menus pass. The cases are a leave report filtered
 * by a query, a row edit box that must survive recreation, and a price list that must read its
 * cache on a second open. Each test seeds a book with put, builds the screen, clicks its update
 * button and reads the HTML given to the report's WebView or the latest dialog.
 */
package com.lordalix.stayfree.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svReportComboTest extends svScreenTest {

	/**
	 * Ten sheet columns, in the same order as the ten Columnvalues labels openLeaves passes.
	 */
	static final String LEAVEHEADERS = "uin,tl,ffh,days,message,date,status,actions,feedbackid,mdtime";

	// As svLeavesMenu's "View" opens it for a TL.
	svReportCombo openLeaves(String pQuery) {
		return Robolectric.buildActivity(svReportCombo.class, intent(svReportCombo.class, "type", "ISA",
				"Book", "leaves_" + svUtilities.getYear(), "Sheet", "data", "Query", pQuery,
				"Columnvalues", "UIN, TL, FFH, Days,Message, Date, Status, Actions, FeedbackID, MDTIme", "Selector", "",
				"NoSelector", true, "Title", "Leave Summary")).setup().get();
	}

	@Test
	public void leavesViewShowsMatchingRowsOrNoData() throws Exception {
		put("leaves_" + svUtilities.getYear(), "data", LEAVEHEADERS, "2001,1001,Ravi,2,Fever,1-3-2025,Open,,F1,0",
				"2002,1001,Ravi,1,Trip,2-3-2025,Closed,,F2,0", "2003,1009,Ravi,3,Wedding,3-3-2025,Open,,F3,0");
		// Of the three rows only 2001 passes: 2002 is Closed and 2003 has tl 1009.
		svReportCombo lReport = openLeaves("tl=1001 and status<>\"Closed\"");
		click(lReport, R.id.btn_stock_update);
		String lHtml = html(lReport);
		assertTrue(lHtml, lHtml.contains("<th style='color:#000000'>Days</th>") && lHtml.contains(">Fever<"));
		assertFalse(lHtml.contains("Trip") || lHtml.contains("Wedding"));

		// tl 1005 matches no row, so the answer is a "No Data Found." dialog instead of a table.
		final svReportCombo lNone = openLeaves("tl=1005 and status<>\"Closed\"");
		click(lNone, R.id.btn_stock_update);
		AlertDialog lDialog = waitFor(new Callable<AlertDialog>() {
			public AlertDialog call() {
				AlertDialog lLatest = ShadowAlertDialog.getLatestAlertDialog();
				// The progress dialog shows first; wait for the answer's.
				return lLatest != null && "No Data Found.".equals(String.valueOf(shadowOf(lLatest).getMessage())) ? lLatest : null;
			}
		});
		assertEquals("No Data Found.", shadowOf(lDialog).getMessage().toString());
	}

	// The edit row asked for (as the IMEI search asks) stays when the screen is recreated on rotation.
	@Test
	public void editRowStaysAfterRotation() {
		org.robolectric.android.controller.ActivityController<svReportCombo> lScreen = Robolectric.buildActivity(svReportCombo.class,
				intent(svReportCombo.class, "Book", "imei_dump_", "Sheet", "data", "Query", "uin=1001", "Columnvalues", "IMEI,Status",
						"Selector", "Date", "NoSelector", true, "ShowEditBox", true, "Title", "IMEI Report")).setup();
		// recreate tears the activity down and builds it again, as a configuration change does.
		lScreen.recreate();
		assertEquals(android.view.View.VISIBLE, lScreen.get().findViewById(R.id.tableEditRow).getVisibility());
	}

	@Test
	public void priceListShowsRowsAndReadsCacheOnSecondOpen() throws Exception {
		String lBook = "productlist_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		put(lBook, "SKU", "model,dp", "K9,5400");
		Object[] lExtras = {"Book", lBook, "Sheet", "SKU", "Query", "", "Fixed", true, "Columnvalues", "", "Selector", "",
				"Title", "DP List", "NoSelector", true, "CacheFile", "alldplistn" + svUtilities.getMonth() + svUtilities.getYear() + ".bin"};
		// Both opens expect K9 and 5400. After the first open the sheet is replaced with A1,100,
		// so K9 on the second open shows that the cache named by CacheFile was read rather than
		// the sheet.
		for (String lExpected : new String[] {"K9", "K9"}) {
			svReportCombo lReport = Robolectric.buildActivity(svReportCombo.class, intent(svReportCombo.class, lExtras)).setup().get();
			click(lReport, R.id.btn_stock_update);
			String lHtml = html(lReport);
			assertTrue(lHtml, lHtml.contains(">model</th>") && lHtml.contains(">" + lExpected + "<") && lHtml.contains(">5400<"));
			// Rewriting the sheet after each open makes the sheet differ from what was cached.
			put(lBook, "SKU", "model,dp", "A1,100");
		}
	}
}
