/*
 * Tests the two screens a supervisor uses to mark others. svMarkAttendance marks the one code
 * typed into the outlet field. svMarkAllAttendance builds a spinner for each unmarked team member
 * and saves them all with one press. Both tests read back the status in column 3 of the IN sheet
 * row.
 */
package com.lordalix.stayfree.attendance;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svMarkingTest extends svAttendanceTestBase {

	// Mark Single: supervisor 2001 marks Weekly Off for 1002.
	@Test
	public void markSingle() throws Exception {
		loginAs("2001", "TSM");
		svMarkAttendance lScreen = Robolectric.buildActivity(svMarkAttendance.class, intent(svMarkAttendance.class, "MarkType", "MarkIn")).setup().get();
		// The code field starts with the logged-in user's own code, 2001, and is overwritten with
		// the member to mark.
		assertEquals("2001", ((EditText) lScreen.findViewById(R.id.txt_outlet_code)).getText().toString());
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText("1002");
		((Spinner) lScreen.findViewById(R.id.spin_attendance_status)).setSelection(3);
		((EditText) lScreen.findViewById(R.id.txt_attendance_message)).setText("Sunday shift swap");
		click(lScreen, R.id.btn_stock_update);
		waitForStatus(lScreen, R.id.txtMessageStatus, "Marked for : 1002");
		// Spinner position 3 is stored as 2, and the message goes to column 7.
		assertEquals("2", row(IN, "1002").get(3));
		assertEquals("Sunday shift swap", row(IN, "1002").get(7));
	}

	// Mark all: every unmarked member of supervisor 2001 is marked with the code of its row's status.
	@Test
	public void markAllStaff() throws Exception {
		loginAs("2001", "TSM");
		sheet(IN, unmarked("1001", "2001", "Asha Promoter"), unmarked("1002", "2001", "Bina Promoter"), unmarked("1003", "2002", "Chetan Other"),
				unmarked("1004", "2001", "Dev Promoter"));
		svMarkAllAttendance lScreen = Robolectric.buildActivity(svMarkAllAttendance.class, intent(svMarkAllAttendance.class, "Book", IN,
				"Sheet", DAY, "Query", "", "Selector", "Emp ID ")).setup().get();
		final svMarkAllAttendance lShown = lScreen;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The spinners are set only after the update button turns enabled, the sign that
				// the member list has loaded.
				return lShown.findViewById(R.id.btn_stock_update).isEnabled() ? true : null;
			}
		});
		((Spinner) lScreen.findViewById(107)).setSelection(2);
		((Spinner) lScreen.findViewById(111)).setSelection(0);
		((Spinner) lScreen.findViewById(115)).setSelection(4);
		click(lScreen, R.id.btn_stock_update);
		waitForStatus(lScreen, R.id.txtMessageStatus, "Data Updated on server");
		// Spinners 107, 111 and 115 belong to 1001, 1002 and 1004 in that order, and positions 2,
		// 0 and 4 give 5, 1 and 11. 1003, under supervisor 2002, has no spinner and keeps 30.
		assertEquals("5", row(IN, "1001").get(3));
		assertEquals("1", row(IN, "1002").get(3));
		assertEquals("30", row(IN, "1003").get(3));
		assertEquals("11", row(IN, "1004").get(3));
	}
}
