/*
 * Walks the attendance and activation summaries down their levels, starting each at level 2 and
 * following the link that a row's script would call. level builds the intent every level shares,
 * and processClick on a row id starts the next level; the test takes that intent from the shadow
 * and launches it. At each step the page must show the chosen row and leave out rows from another
 * branch. The last level shows one mark-in record or, for activations, a report listing that
 * promoter's IMEIs. A further test opens the attendance summary from the Reports menu under three
 * roles.
 */
package com.lordalix.stayfree.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.svAttendanceTestBase;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.menus.svReportsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The summaries drilled down level by level, each row's link answered as its page's script would. */
@RunWith(RobolectricTestRunner.class)
public class svSummaryTest extends svAttendanceTestBase {

	/**
	 * The Level extra sets the depth, and the tests put each level's rows on the sheet numbered as
	 * that level; the empty query and the flags turning off the selector and the button are the
	 * same at every level.
	 */
	private static Intent level(Class<?> pClass, String pBook, int pLevel) {
		Intent lIntent = intent(pClass, "Book", pBook, "Sheet", "ASM", "Query", "", "CustomLoader", true, "Columnvalues", "",
				"Selector", "", "Fixed", true, "NoSelector", true, "ShowButton", false, "Title", "Summary");
		return lIntent.putExtra("Level", pLevel);
	}

	@Test
	public void attendanceSummaryDownToOneMark() throws Exception {
		// Sheets 2, 3 and 4 hold the three levels, and each lower row names its parent by kamuin
		// or code; the second supervisor's parent is 3009, so the drill from 3001 must not reach
		// it.
		put("ATTENDANCE_REPORT_SHEET_ID", "2", "id,name,notmarked,marked", "3001,Ravi Manager,1,2");
		put("ATTENDANCE_REPORT_SHEET_ID", "3", "id,name,notmarked,marked,kamuin", "2001,Tarun Supervisor,1,2,3001", "2002,Other Supervisor,4,0,3009");
		put("ATTENDANCE_REPORT_SHEET_ID", "4", "id,name,notmarked,marked,code", "1001,Asha Promoter,0,1,2001", "1002,Bina Promoter,1,0,2001");
		// The one marked record's place text contains angle brackets, so the final page can be
		// checked for escaping.
		mServer.putRows("SHEET_IN_ID", "2", list(HEADERS.split(",")), rows(marked("1001", "2001", "Asha Promoter", "10", "33000", "19.1,72.9,8,Shop 4 <Gate 2>")));
		Activity lScreen = Robolectric.buildActivity(svAttendanceReportHourly.class, level(svAttendanceReportHourly.class, "ATTENDANCE_REPORT_SHEET_ID", 2)).setup().get();
		String[] lNames = { "Ravi Manager", "Tarun Supervisor", "Asha Promoter" };
		String[] lIDs = { "3001", "2001", "1001" };
		// Three taps: 3001 opens its supervisors, 2001 its promoters, and 1001 its mark-in record.
		for (int i = 0; i < 3; i++) {
			String lHtml = page(lScreen);
			assertTrue(lHtml, lHtml.contains(lNames[i]) && !lHtml.contains("Other Supervisor"));
			// The last level reads mark-in rows through the sheetinurl feed, which is set before
			// each tap.
			prefs().edit().putString("sheetinurl", "https://spreadsheets.google.com/feeds/list/SHEET_IN_ID/2/private/full").commit();
			((svAttendanceReportHourly) lScreen).processClick(lIDs[i]);
			// processClick only starts an activity, so the next level is built from the intent the
			// shadow recorded.
			lScreen = Robolectric.buildActivity(svAttendanceReportHourly.class, shadowOf(lScreen).getNextStartedActivity()).setup().get();
		}
		String lHtml = page(lScreen);
		// The final page must show status Present, the in time 09:10, and the place with < and >
		// written as entities.
		assertTrue(lHtml, lHtml.contains("Mark In Status</td><td style='color:#000000'>Present") && lHtml.contains(">09:10<")
				&& lHtml.contains("Shop 4 &lt;Gate 2&gt;"));
	}

	// Opened from the Reports menu, the summary starts where the role stands in its own drill-down:
	// HO at the KAM totals, a TSM at its team, an ISA at its own mark on the mark-in book.
	@Test
	public void reportsMenuOpensTheSummaryAtTheRolesLevel() throws Exception {
		// Only the top and promoter levels are filled; promoter 1003 under 2002 and its mark-in
		// row must stay hidden for every role.
		put("ATTENDANCE_REPORT_SHEET_ID", "2", "id,name,notmarked,marked", "3001,Ravi Manager,1,2");
		put("ATTENDANCE_REPORT_SHEET_ID", "4", "id,name,notmarked,marked,code", "1001,Asha Promoter,0,1,2001", "1003,Chetan Other,1,0,2002");
		mServer.putRows("SHEET_IN_ID", "2", list(HEADERS.split(",")), rows(marked("1003", "2002", "Chetan Other", "10", "30000", "0,0,1"),
				marked("1001", "2001", "Asha Promoter", "10", "33000", "19.1,72.9,8,Shop 4")));
		prefs().edit().putString("sheetinurl", "https://spreadsheets.google.com/feeds/list/SHEET_IN_ID/2/private/full").commit();
		String[][] lRoles = { { "9001", "HO", "Ravi Manager" }, { "2001", "TSM", "Asha Promoter" },
				{ "1001", "ISA", "Mark In Status</td><td style='color:#000000'>Present" } };
		String lHtml = "";
		for (String[] lRole : lRoles) {
			// Code and type are written before the menu is built, so each pass opens the summary
			// as that role.
			prefs().edit().putString("code", lRole[0]).putString("type", lRole[1]).commit();
			Activity lMenu = Robolectric.buildActivity(svReportsMenu.class).setup().get();
			click(lMenu, R.id.btn_option_template_1);
			lHtml = page(Robolectric.buildActivity(svAttendanceReportHourly.class, shadowOf(lMenu).getNextStartedActivity()).setup().get());
			assertTrue(lHtml, lHtml.contains(lRole[2]) && !lHtml.contains("Chetan"));
		}
		// lHtml still holds the ISA page from the last pass, which must carry the in time and the
		// place.
		assertTrue(lHtml, lHtml.contains(">09:10<") && lHtml.contains("Shop 4"));
	}

	@Test
	public void activationSummaryDownToItsReport() throws Exception {
		// All activation levels share these columns; zsmid, asmid and tlid link a row to its
		// parent one level up.
		String lColumns = "id,name,fpvol,spvol,actfpvol,actspvol,totalvol,actvol,zsmid,asmid,tlid";
		put("YOUR_ACTIVATION_SHEET_ID", "2", lColumns, "3001,Ravi Manager,5,3,2,1,8,3,0,0,0");
		// The levels below the top are read from this fixed book, not from the starting book.
		String lBook = "1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs";
		put(lBook, "3", lColumns, "2501,Asm One,5,3,2,1,8,3,3001,0,0", "2502,Asm Two,1,1,1,1,2,2,3009,0,0");
		put(lBook, "4", lColumns, "2001,Tarun Supervisor,5,3,2,1,8,3,0,2501,0");
		put(lBook, "5", lColumns, "1001,Asha Promoter,4,1,2,1,5,3,0,0,2001", "1002,Bina Promoter,1,2,0,0,3,0,0,0,2001");
		// The IMEI book lists activations by uin; only 3569001 belongs to 1001.
		put("1zs8hVQHUqyLLN2YkQ04xyxVTBaE4mTbv8k5yltk6iX0", "1", "imei,activatedon,uin", "3569001,2025-03-04,1001", "3569002,2025-03-05,1002");
		Activity lScreen = Robolectric.buildActivity(svActivationReportHourly.class, level(svActivationReportHourly.class, "YOUR_ACTIVATION_SHEET_ID", 2)).setup().get();
		String[] lIDs = { "3001", "2501", "2001", "1001" };
		// Taps on 3001, 2501 and 2001 each open another Activation Summary level, while the tap on
		// 1001 opens the report combo.
		for (int i = 0; i < 4; i++) {
			String lHtml = page(lScreen);
			// Each row links through the script call ok.performClick with its id; Asm Two sits
			// under 3009 and must not appear.
			assertTrue(lHtml, lHtml.contains("ok.performClick('" + lIDs[i] + "')") && !lHtml.contains("Asm Two"));
			((svActivationReportHourly) lScreen).processClick(lIDs[i]);
			Intent lNext = shadowOf(lScreen).getNextStartedActivity();
			if (i < 3) {
				assertEquals("Activation Summary", lNext.getStringExtra("Title"));
				lScreen = Robolectric.buildActivity(svActivationReportHourly.class, lNext).setup().get();
			} else {
				lScreen = Robolectric.buildActivity(svReportCombo.class, lNext).setup().get();
			}
		}
		// The combo's table is read only after its update button runs the query.
		click(lScreen, com.lordalix.stayfree.R.id.btn_stock_update);
		String lHtml = html(lScreen);
		assertTrue(lHtml, lHtml.contains(">3569001<") && lHtml.contains(">2025-03-04<") && !lHtml.contains("3569002"));
	}
}
