/*
 * Checks four monthly HTML reports against sheet 3 of the attendance_both_ and attendance_photo_
 * books, which months() seeds for a fixed year. report() opens each screen with the extras the
 * menu passes, for the current month and year. It waits for the empty first load, turns the month
 * and year spinners to the seeded sheet and clicks Get Data, and the tests search the returned
 * HTML for expected cells. The Query extra limits rows to the logged-in code. The team payout,
 * logged in as 2001, shows that supervisor's team instead.
 */
package com.lordalix.stayfree.attendance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendanceTeamPayout;
import com.lordalix.stayfree.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The monthly reports, opened as svAttendanceMonthlyMenu opens them, for March 2025. */
@RunWith(RobolectricTestRunner.class)
public class svMonthlyTest extends svAttendanceTestBase {

	@Before
	public void months() {
		// time and outtime are seconds from midnight, so 33000 shows as 09:10 and 64800 as 18:00.
		// Status 10 shows as Present and 5 as Casual Leave.
		put("attendance_both_2025", "3", "uin,name,day,status,time,outstatus,outtime", "1001,Asha Promoter,4,10,33000,10,64800",
				"1001,Asha Promoter,5,5,0,30,0", "1002,Bina Promoter,4,2,0,30,0");
		put("attendance_photo_2025", "3", "uin,sssid,name,day,image,status,payout", "1001,2001,Asha Promoter,4,https://docs.google.com/uc?id=M4,10,500",
				"1001,2001,Asha Promoter,5,,5,0", "1001,2001,Asha Promoter,6,https://docs.google.com/uc?id=M6,10,450",
				"1002,2001,Bina Promoter,4,https://docs.google.com/uc?id=B4,10,400", "1003,2002,Chetan Other,4,,10,999");
	}

	// Opens the report with the menu's extras, picks March 2025 and asks Get Data from the action bar.
	private String report(Class<? extends Activity> pClass, String pBook) throws Exception {
		String lYear = "" + svUtilities.getYear();
		Activity lScreen = Robolectric.buildActivity(pClass, intent(pClass, "Book", pBook + lYear, "BookAppend", pBook + lYear,
				"Sheet", svUtilities.getMonth(), "Query", "uin=" + prefs().getString("code", ""), "Columnvalues", "", "Selector", "Date",
				"OnlyQuery", true, "ShowEmpList", true, "ShowMyInEmpList", true, "CustomLoader", true, "ShowDay", false, "Fixed", true,
				"NoSelector", true, "USECSSStyle", true, "ShowButton", false, "Title", "Attendance Report")).setup().get();
		// The current month's books are empty, so the first load ends in No Data Found before the
		// spinners change.
		waitForStatus(lScreen, R.id.txtMessageStatus, "No Data Found.");
		((Spinner) lScreen.findViewById(R.id.spin_colors)).setSelection(2);
		((Spinner) lScreen.findViewById(R.id.spin_year)).setSelection(2025 - 2014);
		// spin_colors position 2 and a year position counted from 2014 select the seeded sheet
		// before Get Data is clicked.
		shadowOf(lScreen).clickMenuItem(R.id.menu_getdata);
		return html(lScreen);
	}

	@Test
	public void daywise() throws Exception {
		String lHtml = report(svMonthwiseAttendance.class, "attendance_both_");
		assertTrue(lHtml, lHtml.contains("<style>") && lHtml.contains("<td style='color:#000000'>Present</td><td style='color:#000000'>09:10</td>")
				&& lHtml.contains(">18:00<") && lHtml.contains(">Casual Leave<") && !lHtml.contains("Bina"));
	}

	@Test
	public void photo() throws Exception {
		String lHtml = report(svMonthlyAttendancePhoto.class, "attendance_photo_");
		// Each photo link becomes a thumbnail of width 80 keyed by the same id. Day 5 has no
		// image, and 1002's B4 is filtered out by the query.
		assertTrue(lHtml, lHtml.contains("<td style='color:#000000'>4</td><td><img src='https://drive.google.com/thumbnail?authuser=0&sz=w80&id=M4'>")
				&& lHtml.contains("id=M6") && !lHtml.contains("Asha") && !lHtml.contains("B4"));
	}

	@Test
	public void payout() throws Exception {
		String lHtml = report(svMonthlyAttendancePayout.class, "attendance_photo_");
		// 1001's payouts of 500, 0 and 450 sum to 950 in the footer. 1002's 400 falls outside the
		// query.
		assertTrue(lHtml, lHtml.contains(">450<") && lHtml.contains("<th style='color:#000000'>950</th>") && !lHtml.contains(">400<"));
	}

	@Test
	public void teamPayout() throws Exception {
		loginAs("2001", "TSM");
		String lHtml = report(svMonthlyAttendanceTeamPayout.class, "attendance_photo_");
		// Logged in as 2001, the team rows are 1001 and 1002. The total 1350 is 950 plus 1002's
		// 400, and 1003, under 2002 with 999, is excluded.
		assertTrue(lHtml, lHtml.contains("<td style='color:#000000'>1001</td><td style='color:#000000'>Asha Promoter</td><td style='color:#000000'>2</td><td style='color:#000000'>950</td>")
				&& lHtml.contains(">Bina Promoter<") && lHtml.contains("<th style='color:#000000'>1350</th>") && !lHtml.contains("Chetan"));
	}
}
