/*
 * Shared helpers for the outlet screens' tests, on top of the screen-test base. A GPS fix is set
 * before every test. The helpers type text, press past a guard, wait for a status, start the next
 * screen, pick a list row and answer a camera request. Tests chain them in order: a press or pick,
 * then next or answerCamera on the screen that asked, then status on the new screen.
 */
package com.lordalix.stayfree.svDealerOrders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The outlet screens' tests: a GPS fix on the device, and the user's and the other apps' steps. */
public abstract class svOutletTestBase extends svScreenTest {

	@Before
	public void deviceGPS() {
		// Every test starts with this fix, so a test that turns the providers off must do so after
		// it runs.
		gpsFix(28.5, 77.25);
	}

	protected static void type(Activity pActivity, int pID, String pText) {
		((EditText) pActivity.findViewById(pID)).setText(pText);
	}

	// Clicks past the screens' five-second guard.
	protected static void press(Activity pActivity, int pID) {
		// Six seconds of main-looper time passes first, one more than the five-second guard, so
		// every press counts even right after another. It also runs any work queued on the main
		// thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		pActivity.findViewById(pID).performClick();
	}

	/**
	 * The callable returns null until the text starts with the expected prefix, so the wait keeps
	 * polling. Only a prefix is compared, so "Data Updated" also matches a longer message.
	 */
	protected static String status(final Activity pActivity, final int pID, final String pExpected) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				String lText = ((TextView) pActivity.findViewById(pID)).getText().toString();
				return lText.startsWith(pExpected) ? lText : null;
			}
		});
	}

	// Starts the screen the last one asked for, as Android would.
	protected static <T extends Activity> T next(Activity pFrom, Class<T> pClass) {
		// Takes the pending intent off the shadow, so each started screen can be followed once. A
		// screen that started nothing leaves a null intent and the test fails.
		Intent lIntent = shadowOf(pFrom).getNextStartedActivity();
		assertEquals(pClass.getName(), lIntent.getComponent().getClassName());
		return Robolectric.buildActivity(pClass, lIntent).setup().get();
	}

	protected static void pick(final Activity pActivity, final int pID, int pPosition) throws Exception {
		ListView lList = waitFor(new Callable<ListView>() {
			public ListView call() {
				return (ListView) pActivity.findViewById(pID);
			}
		});
		// The position is also passed as the row id, and no row view is given.
		lList.performItemClick(null, pPosition, pPosition);
	}

	// Answers the camera as it would: the picture written to the asked path.
	protected static void answerCamera(Activity pActivity) throws Exception {
		Intent lAsked = shadowOf(pActivity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lAsked.getAction());
		// The output Uri's path is written as a plain file, so the request must carry a file Uri
		// with a path.
		Uri lPath = lAsked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream lOut = new FileOutputStream(lPath.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		// RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT returns.
		shadowOf(pActivity).receiveResult(lAsked, Activity.RESULT_OK, null);
	}

}
