/*
 * Drives the photo attendance chain through two screens on Robolectric. svMarkAttedanceGPS sends a
 * camera intent, the test writes a JPEG at the path it names and returns OK, and the next intent
 * it starts opens svCameraActivity. That screen's checkboxes follow the photo upload, attendance,
 * ESS and message steps, and mServer holds the sheets, files and ESS rows that both screens read
 * and write. The IN sheet is replaced between steps, so the attendance step first fails and later
 * succeeds.
 */
package com.lordalix.stayfree.attendance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svCameraActivityTest extends svAttendanceTestBase {

	/**
	 * Polls until the box with this id is ticked. While it is not, the callable yields null rather
	 * than false, the same not-yet value the other waits in these tests give.
	 */
	private static void waitChecked(final Activity pActivity, final int pID) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((CheckBox) pActivity.findViewById(pID)).isChecked() ? true : null;
			}
		});
	}

	// Present takes a photo; with the server missing today's row the chain stops at the
	// attendance step, and Retry resumes there once the row is back, without a second upload.
	// ESS keeps each user's mark; one it already holds goes the "Data Already Exists" way.
	@Test
	public void photoAttendanceAndRetry() throws Exception {
		String lToday = java.time.LocalDate.now().toString();
		// The ESS book already holds today's mark for 1002, so a later mark for 1002 must not add
		// a row. This is row 0, which is why 1001's new mark is read at index 1.
		mServer.putRows("ess", "marks", list("uin", "date"), rows(new String[] { "1002", lToday + " 09:00" }));
		final svMarkAttedanceGPS lMark = Robolectric.buildActivity(svMarkAttedanceGPS.class,
				intent(svMarkAttedanceGPS.class, "MarkType", "MarkIn")).setup().get();
		waitForStatus(lMark, R.id.txt_attendance_report_status, "Please enter details and press update.");
		((Spinner) lMark.findViewById(101)).setSelection(0);
		click(lMark, R.id.btn_processleaves_accept);
		ShadowActivity.IntentForResult lCamera = waitFor(new Callable<ShadowActivity.IntentForResult>() {
			public ShadowActivity.IntentForResult call() {
				return shadowOf(lMark).getNextStartedActivityForResult();
			}
		});
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.intent.getAction());
		// The screen reads the photo from the file its intent named. So the JPEG is written there
		// before the OK result is delivered with no data.
		String lPath = ((Uri) lCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (FileOutputStream lOut = new FileOutputStream(lPath)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		shadowOf(lMark).receiveResult(lCamera.intent, Activity.RESULT_OK, null);
		Intent lNext = shadowOf(lMark).getNextStartedActivity();
		// Spinner position 0 leads to code 10, which the camera screen later writes as the row's
		// status.
		assertEquals(10, lNext.getIntExtra("AttendanceCode", 0));
		byte[] lPhoto = Files.readAllBytes(Paths.get(lPath));

		// Only 1002 has a row, so the logged-in user's attendance step finds nothing and the chain
		// stops after the upload.
		sheet(IN, unmarked("1002", "2001", "Bina Promoter"));
		svCameraActivity lScreen = Robolectric.buildActivity(svCameraActivity.class, lNext).setup().get();
		waitForStatus(lScreen, R.id.txtMessageStatus, "Unable to mark Attendance.");
		assertTrue(((CheckBox) lScreen.findViewById(R.id.chk_camera_sending_photograph)).isChecked());
		assertTrue(!((CheckBox) lScreen.findViewById(R.id.chk_camera_attendance)).isChecked());

		sheet(IN, unmarked("1001", "2001", "Asha Promoter"));
		click(lScreen, R.id.btn_camera_retry);
		waitChecked(lScreen, R.id.chk_camera_attendance);
		waitChecked(lScreen, R.id.chk_camera_ess);
		waitChecked(lScreen, R.id.chk_camera_message);
		waitForStatus(lScreen, R.id.txtMessageStatus, "Attendance Completed.");
		assertEquals(View.GONE, lScreen.findViewById(R.id.btn_camera_retry).getVisibility());
		List<String> lRow = row(IN, "1001");
		assertEquals("10", lRow.get(3));
		assertTrue(lRow.get(2).startsWith("https://docs.google.com/uc?id="));
		// The id after '=' in the link is the server's file key, and that file's bytes must equal
		// the captured JPEG.
		assertArrayEquals(lPhoto, mServer.getFile(lRow.get(2).substring(lRow.get(2).indexOf("=") + 1)));
		String lText = mServer.getRows("messages_" + svUtilities.getYear(), "data").get(0).get(3);
		assertTrue(lText, lText.startsWith("AUTOMATED$$PROCESS---ATTENDANCE---Asha Promoter---1001---All---10---"));
		List<String> lESS = mServer.getRows("ess", "marks").get(1);
		assertEquals("1001", lESS.get(0));
		assertTrue(lESS.get(1), lESS.get(1).startsWith(lToday));

		// Recreated (the device turned) after its upload, the screen goes on at the attendance step.
		prefs().edit().putString("code", "1002").putString("name", "Bina Promoter").commit();
		// Writes the captured bytes back at the intent's path, so the second screen, built from
		// the same intent, reads the same photo.
		Files.write(Paths.get(lPath), lPhoto);
		ActivityController<svCameraActivity> lSecond = Robolectric.buildActivity(svCameraActivity.class, lNext).setup();
		waitForStatus(lSecond.get(), R.id.txtMessageStatus, "Unable to mark Attendance.");
		// 1002's row is added only after the first pass has failed at attendance, so recreate()
		// must carry on from that step. ESS stays at two rows because 1002's mark was already
		// there.
		sheet(IN, unmarked("1001", "2001", "Asha Promoter"), unmarked("1002", "2001", "Bina Promoter"));
		lSecond.recreate();
		waitForStatus(lSecond.get(), R.id.txtMessageStatus, "Attendance Completed.");
		assertEquals("10", row(IN, "1002").get(3));
		assertEquals(2, mServer.getRows("ess", "marks").size());
	}
}
