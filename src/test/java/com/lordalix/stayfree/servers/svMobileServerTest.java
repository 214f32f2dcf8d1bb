/*
 * Checks the web app client's static calls against the test server. Login copies the user's sheet
 * row into preferences when it succeeds and stores nothing when it fails. The file also covers
 * reads, adds, updates and upserts by query, the same-day cache file, and photo upload with its
 * row and size limit. Several tests stop the server part-way to see the connection-failure result.
 * jpeg writes a blank image of a given size to a temp file for the upload checks.
 */
package com.lordalix.stayfree.servers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordalix.stayfree.svServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class svMobileServerTest extends svServerTestBase {

	@Test
	public void loginWithTheRightPasswordStoresTheUsersRow() {
		StringBuilder lError = new StringBuilder();
		// Zero means the login passed; the user's row then fills preferences, with sssid, leaves
		// and department stored as ints.
		assertEquals(0, svMobileServer.checkLogin(null, "1001", "Pass1234", 0, false, mApp, "Pass1234", false, lError, "EXISTING"));
		assertEquals("1001", prefs().getString("code", null));
		assertEquals("Asha Promoter", prefs().getString("name", null));
		assertEquals("ISA", prefs().getString("type", null));
		assertEquals("OUT101", prefs().getString("outletcode", null));
		assertEquals(2001, prefs().getInt("sssid", -1));
		assertEquals(12, prefs().getInt("leaves", -1));
		assertEquals(0, prefs().getInt("department", -1));
		assertEquals("Normal", prefs().getString("command", null));
		assertEquals("1.0", prefs().getString("srvversion", null));
		// The password is kept as lastpassword and is not stored under password.
		assertEquals("Pass1234", prefs().getString("lastpassword", null));
		assertEquals("1001", prefs().getString("lastcode", null));
		// lastupdatelogin holds seconds since the epoch and must be within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(prefs().getString("lastupdatelogin", "0"))) < 60);
		assertNull(prefs().getString("password", null));
	}

	@Test
	public void loginIsRefusedWithAReasonAndStoresNothing() {
		StringBuilder lError = new StringBuilder();
		// Each refusal returns a non-zero code and writes its reason into the builder, which is
		// cleared between calls.
		assertTrue(svMobileServer.checkLogin(null, "1001", "wrong", 0, false, mApp, "wrong", false, lError, "EXISTING") != 0);
		assertEquals("Invalid Password.", lError.toString());
		lError.setLength(0);
		assertTrue(svMobileServer.checkLogin(null, "5555", "Pass1234", 0, false, mApp, "Pass1234", false, lError, "EXISTING") != 0);
		assertEquals("Invalid User ID.", lError.toString());
		mServer.stop();
		lError.setLength(0);
		assertTrue(svMobileServer.checkLogin(null, "1001", "Pass1234", 0, false, mApp, "Pass1234", false, lError, "EXISTING") != 0);
		assertTrue(lError.toString().startsWith("Could Not Connect"));
		// None of the failed logins stored a code.
		assertNull(prefs().getString("code", null));
	}

	@Test
	public void readsAddsAndUpdatesRowsOfTheWebApp() {
		loginAs("1001", "ISA");
		mServer.putRows("leaves_2026", "data", list("uin", "days", "status"), rows(new String[]{"1001", "2", "Open"}, new String[]{"1002", "1", "Open"}));
		List<String> lHeaders = new ArrayList<String>(), lValues = new ArrayList<String>();
		assertEquals(1, svMobileServer.getDatafromServer(null, "leaves_2026", "data", "uin=1002", lHeaders, lValues, "", false, ""));
		assertEquals(list("uin", "days", "status"), lHeaders);
		assertEquals(list("1002", "1", "Open"), lValues);
		assertEquals(2, svMobileServer.getDatafromServer(null, "leaves_2026", "data", "uin=9", lHeaders, lValues, "", false, ""));
		// An add with an empty query appends; with uin=1003 already present, the next add gives 3.
		assertEquals(1, svMobileServer.addToServer(null, "leaves_2026", "data", "", list("uin", "days", "status"), list("1003", "4", "Open")));
		assertEquals(3, svMobileServer.addToServer(null, "leaves_2026", "data", "uin=1003", list("uin"), list("1003")));
		assertEquals(1, svMobileServer.updateDataOnServer(null, "leaves_2026", "data", "uin=1001", list("status"), list("Closed"), list(), ""));
		assertEquals(4, svMobileServer.updateDataOnServer(null, "leaves_2026", "data", "uin=7", list("status"), list("Closed"), list(), ""));
		// The upsert for uin=8 appends a row, and the columns it does not list, such as days, stay
		// empty.
		assertEquals(1, svMobileServer.updateInsertDataOnServer(null, "leaves_2026", "data", "uin=8", list("uin", "status"), list("8", "Open"), list()));
		assertEquals(rows(new String[]{"1001", "2", "Closed"}, new String[]{"1002", "1", "Open"},
				new String[]{"1003", "4", "Open"}, new String[]{"8", "", "Open"}), mServer.getRows("leaves_2026", "data"));
		// A book given as a feed URL is that feed's sheet.
		assertEquals(1, svMobileServer.getDatafromServer(null, svServerPaths.APP_MOBILELOGIN_URL, "ASM", "sssid=3001", lHeaders, lValues, "", false, ""));
		mServer.stop();
		// With the server down, the add gives 0.
		assertEquals(0, svMobileServer.addToServer(null, "leaves_2026", "data", "", list("uin"), list("1")));
	}

	@Test
	public void aFetchWithACacheFileIsReadFromTheCacheTheSameDay() {
		mServer.putRows("pricelist", "data", list("model", "mrp"), rows(new String[]{"Dream Lite", "9000"}));
		List<String> lHeaders = new ArrayList<String>(), lValues = new ArrayList<String>();
		// With a cache file name, the first read fetches from the server and fills the cache that
		// is read after the server stops.
		assertEquals(1, svMobileServer.getDatafromServer(null, "pricelist", "data", "", lHeaders, lValues, "pricelist.bin", false, ""));
		mServer.stop();
		lHeaders.clear();
		assertEquals(1, svMobileServer.getDatafromServer(null, "pricelist", "data", "", lHeaders, lValues, "pricelist.bin", false, ""));
		assertEquals(list("model", "mrp"), lHeaders);
		assertEquals(list("Dream Lite", "9000"), lValues);
		// true in the eighth argument forces a server read, so with the server down the result is
		// 0 despite the cache.
		assertEquals(0, svMobileServer.getDatafromServer(null, "pricelist", "data", "", lHeaders, lValues, "pricelist.bin", true, ""));
	}

	@Test
	public void aPhotoReachesDriveAndItsRowHoldsTheLink() throws Exception {
		loginAs("1001", "ISA");
		// A 320 by 240 image, small enough to pass the 2048 limit given to setPhotoOnServer.
		File lPhoto = jpeg(320, 240);
		// The query finds this document's row; the file is uploaded, and the row stores uin, type
		// and the file's link.
		assertEquals(1, svMobileServer.setPhotoOnServer(mApp, "hrdocuments", "data", "uin=1001 AND type=\"CERT10\"", "CERT10_a1a",
				null, "CERT10", "CERT101001other", "1001", lPhoto.getPath(), "Type : 10th", 2048));
		List<String> lRow = mServer.getRows("hrdocuments", "data").get(0);
		List<String> lHeaders = mServer.getHeaders("hrdocuments", "data");
		assertEquals("1001", lRow.get(lHeaders.indexOf("uin")));
		assertEquals("CERT10", lRow.get(lHeaders.indexOf("type")));
		String lLink = lRow.get(lHeaders.indexOf("url"));
		assertTrue(lLink.startsWith("https://docs.google.com/uc?id="));
		// The server keeps the upload under the id after the first '=' in the link, and its bytes
		// must match the file exactly.
		assertArrayEquals(java.nio.file.Files.readAllBytes(lPhoto.toPath()), mServer.getFile(lLink.substring(lLink.indexOf("=") + 1)));
		// The same document again replaces its row; a picture over the size gives 3.
		assertEquals(1, svMobileServer.setPhotoOnServer(mApp, "hrdocuments", "data", "uin=1001 AND type=\"CERT10\"", "CERT10_a1a",
				null, "CERT10", "CERT101001other", "1001", lPhoto.getPath(), "Type : 10th", 2048));
		// Still one row, because the second upload replaced the first.
		assertEquals(1, mServer.getRows("hrdocuments", "data").size());
		assertEquals(3, svMobileServer.setPhotoOnServer(mApp, "hrdocuments", "data", "", "x", null, "CERT12", "n", "1001",
				jpeg(2000, 1200).getPath(), "m", 2048));
	}

	static File jpeg(int pWidth, int pHeight) throws Exception {
		ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
		// Encodes a black RGB image as JPEG in memory and then writes it to a temp file.
		ImageIO.write(new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_RGB), "jpg", lBytes);
		return tempFile("photo.jpg", lBytes.toByteArray());
	}
}
