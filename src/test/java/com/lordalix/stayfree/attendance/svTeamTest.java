/*
 * Exercises three supervisor views over the same seeded data. svAttendanceProcess turns each team
 * member's mark into an approval or rejection. svMyTeam lists the login sheet's team rows.
 * svAttendanceAlbum renders today's team marks. @Before logs in as 2001 and seeds two marked
 * members plus one row under 2002, which every view must leave out.
 */
package com.lordalix.stayfree.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.lordalix.stayfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Supervisor 2001, whose team is 1001 (present) and 1002 (on leave). */
@RunWith(RobolectricTestRunner.class)
public class svTeamTest extends svAttendanceTestBase {

	@Before
	public void teamMarked() {
		loginAs("2001", "TSM");
		// marked() takes code, sssid, name, status, time in seconds and a location string. 33000
		// seconds is the 09:10 the album shows, and the first two parts of the location become the
		// map centre.
		sheet(IN, marked("1001", "2001", "Asha Promoter", "10", "33000", "19.1,72.9,8,Shop 4"), marked("1002", "2001", "Bina Promoter", "5", "34000", "19.2,72.8,9,Depot"),
				unmarked("1003", "2002", "Chetan Other"));
	}

	// Process In: approving copies the mark's status into Status by TL, rejecting sets 0.
	@Test
	public void processApprovesAndRejects() throws Exception {
		final svAttendanceProcess lScreen = Robolectric.buildActivity(svAttendanceProcess.class, intent(svAttendanceProcess.class, "MarkType", "MarkIn")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lScreen.findViewById(R.id.btn_stock_update).isEnabled() ? true : null;
			}
		});
		((Spinner) lScreen.findViewById(lScreen.gActionIDs.get(0))).setSelection(1);
		((Spinner) lScreen.findViewById(lScreen.gActionIDs.get(1))).setSelection(2);
		// There is one action spinner per member of 2001's team, so 1003 gets none. Position 1
		// approved 1001 and position 2 rejected 1002.
		assertEquals(2, lScreen.gActionIDs.size());
		click(lScreen, R.id.btn_stock_update);
		waitForStatus(lScreen, R.id.txtMessageStatus, "Data Updated on server");
		// Column 4 takes the mark's own status, 10, on approval and 0 on rejection, and column 8
		// takes the approver note. The OUT row stays at 30 because only the in-book is processed.
		assertEquals("10", row(IN, "1001").get(4));
		assertEquals("Approved by 2001", row(IN, "1001").get(8));
		assertEquals("0", row(IN, "1002").get(4));
		assertEquals("30", row(OUT, "1001").get(4));
	}

	// My Team lists the login-sheet rows whose sssid is the user's code.
	@Test
	public void myTeam() throws Exception {
		svMyTeam lScreen = Robolectric.buildActivity(svMyTeam.class, intent(svMyTeam.class, "Book",
				"https://spreadsheets.google.com/feeds/list/LOGIN_SHEET_ID/1/private/full", "Sheet", "ASM", "Query", "sssid=2001",
				"CustomLoader", true, "Columnvalues", "", "Selector", "", "Fixed", true, "ShowButton", false, "OnlyViewNoActions", true,
				"NoSelector", true, "ShowSearch", true, "Title", "My Team")).setup().get();
		String lHtml = html(lScreen);
		// The row for 1001 carries its store name from the login sheet. A row whose sssid is not
		// 2001 must be absent.
		assertTrue(lHtml, lHtml.contains("<td style='color:#000000'>1001</td><td style='color:#000000'>Asha Promoter</td>")
				&& lHtml.contains("Metro Mattress Store") && !lHtml.contains("Ravi"));
	}

	// The album shows today's marks of the team with photo, status, time and map.
	@Test
	public void albumOfTodaysTeamMarks() throws Exception {
		svAttendanceAlbum lScreen = Robolectric.buildActivity(svAttendanceAlbum.class, intent(svAttendanceAlbum.class, "Book", IN, "Sheet", DAY,
				"OnlyQuery", true, "SecondSelector", false, "CustomLoader", true, "Columnvalues", "", "Selector", "", "Fixed", true,
				"ShowButton", false, "NoSelector", true, "Query", "sssid=2001", "Title", "My Attendance")).setup().get();
		String lHtml = page(lScreen);
		assertTrue(lHtml, lHtml.contains("id=P1001") && lHtml.contains("Asha Promoter") && lHtml.contains("Status : Present")
				&& lHtml.contains("Time : 09:10") && lHtml.contains("Status : Casual Leave") && lHtml.contains("center=19.2,72.8")
				&& !lHtml.contains("Chetan"));
	}
}
