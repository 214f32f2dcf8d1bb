package com.lordalix.stayfree.vm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/** The VM upload: type, remarks and a picture picked with the file manager, for the outlet. */
@RunWith(RobolectricTestRunner.class)
public class svVMOptionsTest extends svScreenTest {

	@Test
	public void vmPictureUploadedForTheOutlet() throws Exception {
		prefs().edit().putString("outletcode", "4411").commit();
		svVMOptions lScreen = Robolectric.buildActivity(svVMOptions.class).setup().get();
		waitFor(() -> lScreen.findViewById(110));
		click(lScreen, 110);
		ByteArrayOutputStream lJpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lJpeg);
		File lPicture = tempFile("poster.jpg", lJpeg.toByteArray());
		Intent lAsked = shadowOf(lScreen).getNextStartedActivity();
		assertEquals("image/*", ((Intent) lAsked.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(lScreen).receiveResult(lAsked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lPicture)));
		((android.widget.Spinner) lScreen.findViewById(102)).setSelection(3);
		((EditText) lScreen.findViewById(105)).setText("New poster up");
		click(lScreen, R.id.btn_stock_update);
		List<List<String>> lRows = waitFor(() -> mServer.getRows("vmpictures", "data"));
		List<String> lHeaders = mServer.getHeaders("vmpictures", "data");
		assertEquals("4411", lRows.get(0).get(lHeaders.indexOf("uin")));
		assertEquals("POSTER", lRows.get(0).get(lHeaders.indexOf("type")));
		assertEquals("New poster up", lRows.get(0).get(lHeaders.indexOf("message")));
	}

	@Test
	public void gsbVideoPerOutletReplacesTheOldOne() throws Exception {
		prefs().edit().putString("dooutletcode", "4411").commit();
		for (String lName : new String[] { "first.mp4", "second.mp4" }) {
			svVMPhoto lScreen = Robolectric.buildActivity(svVMPhoto.class, intent(svVMPhoto.class, "Title", "GSB",
					"Selector", "Outlet Code ", "ButtonName", "Select GSB Video")).setup().get();
			click(lScreen, 101);
			Intent lAsked = shadowOf(lScreen).getNextStartedActivity();
			File lVideo = tempFile(lName, new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
			shadowOf(lScreen).receiveResult(lAsked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lVideo)));
			click(lScreen, R.id.btn_stock_update);
			waitFor(() -> ((EditText) lScreen.findViewById(R.id.txtMessageStatus)).getText().toString().equals("GSB Added") ? true : null);
		}
		List<List<String>> lRows = mServer.getRows("vmpictures", "data");
		assertEquals(1, lRows.size());
		assertEquals("GSB", lRows.get(0).get(mServer.getHeaders("vmpictures", "data").indexOf("type")));
	}
}
