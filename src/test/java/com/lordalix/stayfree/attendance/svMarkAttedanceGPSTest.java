package com.lordalix.stayfree.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class svMarkAttedanceGPSTest extends svAttendanceTestBase {

	private svMarkAttedanceGPS open(String pMarkType) throws Exception {
		svMarkAttedanceGPS lScreen = Robolectric.buildActivity(svMarkAttedanceGPS.class,
				intent(svMarkAttedanceGPS.class, "MarkType", pMarkType)).setup().get();
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Please enter details and press update.");
		return lScreen;
	}

	// Casual Leave with a message: today's in-row holds status 5, the time, the message and the fix; the supervisor is asked to approve.
	@Test
	public void markInWithoutPhoto() throws Exception {
		svMarkAttedanceGPS lScreen = open("MarkIn");
		((Spinner) lScreen.findViewById(101)).setSelection(2);
		((EditText) lScreen.findViewById(103)).setText("Fever");
		click(lScreen, R.id.btn_processleaves_accept);
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Record logged.Thank you.");
		List<String> lRow = row(IN, "1001");
		assertEquals("5", lRow.get(3));
		assertEquals("Fever", lRow.get(7));
		assertTrue(lRow.get(13), lRow.get(13).startsWith("19.07,72.87,12.0,"));
		assertTrue(Integer.parseInt(lRow.get(5)) > 0);
		List<String> lMessage = mServer.getRows("messages_" + com.lordalix.stayfree.utilities.svUtilities.getYear(), "data").get(0);
		assertTrue(lMessage.toString(), lMessage.get(0).equals("2001") && lMessage.get(3).equals("Present(Casual Leave).Fever .Please approve"));
	}

	// Without a message for a status that needs one, the screen says so and the row stays unmarked.
	@Test
	public void statusNeedingMessageRefusedWithoutOne() throws Exception {
		svMarkAttedanceGPS lScreen = open("MarkIn");
		((Spinner) lScreen.findViewById(101)).setSelection(4);
		click(lScreen, R.id.btn_processleaves_accept);
		waitForStatus(lScreen, R.id.txt_attendance_report_status, "Please enter details in message.");
		assertEquals("30", row(IN, "1001").get(3));
	}
}
