/*
 * Robolectric test of the out-attendance view. It logs in as supervisor 2001 and sets one unmarked
 * and one marked out row. It opens svAttendanceView with the out screen's extras, selects the
 * second team member and checks the rendered page. It then posts that mark to the ess book twice
 * and expects the second post to be refused.
 */
package com.lordalix.stayfree.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svAttendanceViewTest extends svAttendanceTestBase {

	// Supervisor 2001 views today's mark-out of team member 1002 and re-marks it on ESS: the
	// stand-in keeps it under 1002, and a second re-mark of the day is refused.
	@Test
	public void viewOutOfTeamMemberAndReMarkOnESS() throws Exception {
		loginAs("2001", "TSM");
		prefs().edit().putString("funding", "ACMETEL").commit();
		// Overwrites the out sheet from the base with two rows, both under 2001. 1002 is marked
		// with status 10 at 61200 seconds past midnight.
		sheet(OUT, unmarked("1001", "2001", "Asha Promoter"), marked("1002", "2001", "Bina Promoter", "10", "61200", "19.1,72.9,8,Shop 4, Main Road"));
		final svAttendanceView lView = Robolectric.buildActivity(svAttendanceView.class, intent(svAttendanceView.class, "Book", "", "Sheet", "",
				"Query", "", "Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime",
				"Selector", "Date", "OnlyQuery", true, "SecondSelector", true, "CustomLoader", true, "SecondSelectorText", "Emp ",
				"ShowEmpList", true, "ShowMyInEmpList", true, "Title", "View Out Attendance", "MarkType", "MarkOut")).setup().get();
		// Waits until the employee spinner holds two entries, as many as the rows under 2001.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((Spinner) lView.findViewById(R.id.spin_employeelist)).getCount() == 2 ? true : null;
			}
		});
		((Spinner) lView.findViewById(R.id.spin_employeelist)).setSelection(1);
		click(lView, R.id.btn_stock_update);
		String lHtml = page(lView);
		// 61200 seconds is exactly 17 hours, so the time prints as 17:00, and status 10 prints as
		// Present. The photo link carries sz=w128 before the image id.
		assertTrue(lHtml, lHtml.contains("Bina Promoter") && lHtml.contains(">Present<") && lHtml.contains(">17:00<")
				&& lHtml.contains("Shop 4, Main Road") && lHtml.contains("sz=w128&id=P1002"));
		lView.markSingleOnESS();
		waitForStatus(lView, R.id.txtMessageStatus, "Posted Successfully.");
		// The ess row keeps the member's code and the mark as today's yyyy-MM-dd date followed by
		// the 17:00 out time.
		String lDate = svUtilities.getCompleteDateHypen() + " 17:00";
		assertEquals(rows(new String[] { "1002", lDate }), mServer.getRows("ess", "marks"));
		// The same mark posted again on the same day must be refused.
		lView.markSingleOnESS();
		waitForStatus(lView, R.id.txtMessageStatus, "Already Exists on ESS.");
	}
}
