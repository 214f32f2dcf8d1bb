/*
 * Fills the dealer-universe census screen, attaches a gallery photo served by a test content
 * provider, and submits. The first submit stores a row, whose dealer name and mobile are checked
 * by header. A second submit of the same fields is refused as a duplicate, and the row count stays
 * at one. The provider and the test share the photo's path through a static field, set before the
 * provider is registered.
 */
package com.lordalix.stayfree.svDealerOrders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lordalix.stayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/** The dealer-universe census: a dealer with its photo, and the same mobile refused. */
@RunWith(RobolectricTestRunner.class)
public class svDealerUniverseTest extends svOutletTestBase {

	// The gallery's pictures, as the media store lists them: their file in the _data column.
	public static class svGallery extends ContentProvider {
		/**
		 * Set by the test before the screen queries; every query answers with this one path.
		 */
		static String gPath;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, columns, filter and order and returns a single row, so any URI under
		 * the authority resolves to the test JPEG.
		 */
		public Cursor query(Uri pUri, String[] pColumns, String pWhere, String[] pArgs, String pOrder) {
			MatrixCursor lCursor = new MatrixCursor(new String[] { "_data" });
			lCursor.addRow(new Object[] { gPath });
			return lCursor;
		}

		/**
		 * Every URI is reported as JPEG.
		 */
		public String getType(Uri pUri) {
			return "image/jpeg";
		}

		/**
		 * Insert returns null, and delete and update report zero rows changed.
		 */
		public Uri insert(Uri pUri, ContentValues pValues) {
			return null;
		}

		public int delete(Uri pUri, String pWhere, String[] pArgs) {
			return 0;
		}

		public int update(Uri pUri, ContentValues pValues, String pWhere, String[] pArgs) {
			return 0;
		}
	}

	@Test
	public void dealerWithPhotoThenSameMobileRefused() throws Exception {
		ByteArrayOutputStream lJpeg = new ByteArrayOutputStream();
		// A real 64 by 48 JPEG, written to a temp file whose path the provider then returns.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lJpeg);
		svGallery.gPath = tempFile("dealer.jpg", lJpeg.toByteArray()).getAbsolutePath();
		// Registered under gallery.test, the authority of the URI handed back as the gallery
		// result below.
		Robolectric.setupContentProvider(svGallery.class, "gallery.test");
		svDealerUniverse lScreen = Robolectric.buildActivity(svDealerUniverse.class).setup().get();
		// Each pair holds a view id as text and the value to type; the loop parses the id back to
		// an int.
		String[][] lFields = { { "" + R.id.txteditmark_distcode, "D123456" }, { "" + R.id.txteditmark_outletname, "Sharma Stores" },
				{ "" + R.id.txteditmark_ownername, "R Sharma" }, { "" + R.id.txteditmark_mobile, "9876543210" },
				{ "" + R.id.txteditmark_manual_adress, "12 Long Street, Delhi" }, { "" + R.id.txteditmark_city, "Delhi" },
				{ "" + R.id.txteditmark_pincode, "110001" }, { "" + R.id.txteditmark_potential, "50" },
				{ "" + R.id.txt_visit_remarks, "Good shop" } };
		for (String[] lField : lFields) {
			type(lScreen, Integer.parseInt(lField[0]), lField[1]);
		}
		press(lScreen, R.id.btnselectphoto);
		// Item 1 of the photo-source dialog starts a request that is answered below with a gallery
		// URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent lAsked = shadowOf(lScreen).getNextStartedActivity();
		shadowOf(lScreen).receiveResult(lAsked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
		press(lScreen, R.id.btn_next_step);
		status(lScreen, R.id.txt_attendance_report_status, "Data Updated");
		// The sheet is read with an empty id and tab 1, and columns are found by header name
		// rather than by position.
		List<String> lHeaders = mServer.getHeaders("", "1");
		List<String> lRow = mServer.getRows("", "1").get(0);
		assertEquals("Sharma Stores", lRow.get(lHeaders.indexOf("dealername")));
		assertEquals("9876543210", lRow.get(lHeaders.indexOf("mobile")));
		// The same fields again; the second submit shows Duplicate Entry and appends no row.
		press(lScreen, R.id.btn_next_step);
		status(lScreen, R.id.txt_attendance_report_status, "Duplicate Entry");
		assertEquals(1, mServer.getRows("", "1").size());
	}
}
