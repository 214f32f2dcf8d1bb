/*
 * Drives the admin main menu in Robolectric against the test server and the app's preferences.
 * Each test seeds a sheet or a cached preference, builds the activity, then reads back what it
 * showed: the summary page from the WebView's last loaded data, the profile photo's drawable, and
 * the rows logged on the server. The @Before step makes every test run as a freshly logged-in ISA.
 * The photo test registers its own media store provider, and its static gPicked path, set before
 * each gallery pick, decides what that pick resolves to.
 */
package com.lordalix.stayfree.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svFileSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/** The main menu's rows: sales summary, server log, push registration, the profile photo. */
@RunWith(RobolectricTestRunner.class)
public class svMainMenuAdminTest extends svScreenTest {

	@Before
	public void session() {
		// Sets the role to ISA and stamps the login time as now, in whole seconds, before each
		// activity is built; the cache test uses the same unit.
		prefs().edit().putString("internaltype", "ISA").putString("lastupdatelogin", "" + System.currentTimeMillis() / 1000).commit();
	}

	static void picture(String pPath) throws Exception {
		try (FileOutputStream lOut = new FileOutputStream(pPath)) {
			// A blank 64 by 48 bitmap is saved as JPEG at quality 90, and try-with-resources
			// closes the stream so the file is complete before the activity or the byte comparison
			// reads it.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
	}

	List<List<String>> rowsOf(final String pBook) throws Exception {
		return waitFor(new Callable<List<List<String>>>() {
			public List<List<String>> call() {
				List<List<String>> lRows = mServer.getRows(pBook, "1");
				// Returning null instead of an empty list is what keeps waitFor polling, so an
				// empty sheet counts as not yet written.
				return (lRows == null || lRows.isEmpty()) ? null : lRows;
			}
		});
	}

	// The page the menu's summary WebView was given.
	static String summary(final svMainMenuAdmin pMain) throws Exception {
		// The last loaded data is Base64 text, so it is decoded before the HTML can be searched.
		return new String(Base64.decode(waitFor(new Callable<String>() {
			public String call() {
				ShadowWebView.LoadData lData = shadowOf((WebView) pMain.findViewById(R.id.webViewData)).getLastLoadData();
				return lData == null ? null : lData.data;
			}
		}), Base64.DEFAULT));
	}

	// With a profile photo on the device, the photo and the summary of the user's sheet both show.
	@Test
	public void salesSummaryServerLogAndRegistration() throws Exception {
		// Sheet 6 holds one row for 1001 in which ach is 18% and zerosell is 3, and the summary
		// must show these under Ach % and Zero Sell.
		put("YOUR_SPREADSHEET_ID", "6", "isaid,name,ftdfp,ftdsfp,ftdfocus,mtd,target,mtdfocus,mtd4g,ach,zerosell,promoters",
				"1001,Asha,11,12,13,14,15,16,17,18%,3,9");
		picture(svFileSystem.getFullPath("profile1001.jpg"));
		svMainMenuAdmin lMain = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
		String lHtml = summary(lMain);
		assertTrue(lHtml, lHtml.contains("Zero Sell") && lHtml.contains(">3<") && lHtml.contains("Ach %") && lHtml.contains(">18%<"));
		assertNotNull(((ImageView) lMain.findViewById(R.id.img_option_imageviewt)).getDrawable());
		// The rendered summary is also cached in preferences under the user's key, the same key
		// the next test seeds directly.
		assertTrue(prefs().getString("lastsalesupdatedata1001c0", "").contains("Zero Sell"));
		// The user's uin is in the first column of the server log and in the second column of the
		// push registration log.
		assertEquals("1001", rowsOf("SERVER_LOG_SHEET_ID").get(0).get(0));
		assertEquals("1001", rowsOf("GCM_LOG_SHEET_ID").get(0).get(1));
	}

	// A summary cached under an hour ago is shown as it is and keeps its time, so it is fetched again when the hour is up.
	@Test
	public void cachedSummaryKeepsItsTime() throws Exception {
		// 3000 seconds is 50 minutes ago, which is inside the hour, so the cached page is used
		// instead of a fresh fetch.
		String lThen = "" + (System.currentTimeMillis() / 1000 - 3000);
		prefs().edit().putString("lastsalesupdatelogin1001c0", lThen).putString("lastsalesupdatedata1001c0", "<html><body>Cached</body></html>").commit();
		svMainMenuAdmin lMain = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
		String lHtml = summary(lMain);
		assertTrue(lHtml, lHtml.contains("Cached"));
		// Gives any background refresh time to run, so an unchanged stamp shows that none
		// overwrote it.
		Thread.sleep(500);
		assertEquals(lThen, prefs().getString("lastsalesupdatelogin1001c0", ""));
	}

	// The media store: it scans the file the camera is to write (pArg) and gives its address, and
	// tells the file of the picture the gallery picked.
	public static class svMediaStore extends android.content.ContentProvider {
		/**
		 * Holds the path of the picked file, or null so that a gallery pick finds no row; it is
		 * static because Robolectric builds the provider instance.
		 */
		static String gPicked;
		public boolean onCreate() { return true; }
		public android.os.Bundle call(String pMethod, String pArg, android.os.Bundle pExtras) {
			android.os.Bundle lOut = new android.os.Bundle();
			// Gives back a file address for the path passed as the argument, so the camera
			// intent's output points at that file.
			lOut.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(pArg)));
			return lOut;
		}
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The cursor uses the caller's projection, and its single row holds only the picked
			// path.
			android.database.MatrixCursor lFiles = new android.database.MatrixCursor(p);
			if (gPicked != null) {
				lFiles.addRow(new Object[] {gPicked});
			}
			return lFiles;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	// The photo is taken by the camera app into the profile path, or picked in the gallery and copied there, and shown.
	@Test
	public void profilePhotoTakenOrChosen() throws Exception {
		android.content.pm.ProviderInfo lInfo = new android.content.pm.ProviderInfo();
		// Registering under MediaStore.AUTHORITY sends the activity's media store calls and
		// queries to this provider.
		lInfo.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(svMediaStore.class).create(lInfo);
		svMainMenuAdmin lMain = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
		ImageView lPhoto = (ImageView) lMain.findViewById(R.id.img_option_imageviewt);
		lPhoto.performClick();
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add Photo!", shadowOf(lDialog).getTitle().toString());
		// Item 0 is the camera, and the EXTRA_OUTPUT of the intent it starts must be the user's
		// profile path.
		shadowOf(lDialog).clickOnItem(0);
		Intent lCamera = shadowOf(lMain).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", lCamera.getAction());
		String lPath = ((Uri) lCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertEquals(svFileSystem.getFullPath("profile1001.jpg"), lPath);
		// No camera app runs, so the test writes the picture where the camera would, then returns
		// RESULT_OK with no data.
		picture(lPath);
		shadowOf(lMain).receiveResult(lCamera, Activity.RESULT_OK, null);
		assertTrue(lPhoto.getDrawable() instanceof BitmapDrawable);

		// Deleting the profile file means the later byte comparison proves that the gallery copy
		// was written again.
		new java.io.File(lPath).delete();
		svMediaStore.gPicked = tempFile("beach.jpg", new byte[0]).getPath();
		picture(svMediaStore.gPicked);
		// Clearing the drawable means the next assertion can only pass if the pick loaded the
		// photo again.
		lPhoto.setImageDrawable(null);
		lPhoto.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent lGallery = shadowOf(lMain).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, lGallery.getAction());
		// The media id in the address is not read, because the provider answers any query with
		// gPicked.
		shadowOf(lMain).receiveResult(lGallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(lPhoto.getDrawable() instanceof BitmapDrawable);
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new java.io.File(svMediaStore.gPicked).toPath()),
				java.nio.file.Files.readAllBytes(new java.io.File(lPath).toPath())));

		// A pick the media store holds no row for leaves the photo as it was.
		svMediaStore.gPicked = null;
		android.graphics.drawable.Drawable lShown = lPhoto.getDrawable();
		lPhoto.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		lGallery = shadowOf(lMain).getNextStartedActivityForResult().intent;
		shadowOf(lMain).receiveResult(lGallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		// The check is for the same drawable object, not just an equal one, so it shows nothing
		// was loaded again.
		assertTrue(lPhoto.getDrawable() == lShown);
	}
}
