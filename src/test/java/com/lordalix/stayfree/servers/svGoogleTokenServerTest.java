/*
 * Checks the spreadsheet client against the test server. Building it syncs the account keys into
 * preferences. The read, add, update and upsert calls are judged by their result codes and by the
 * rows they leave. Stopping the server part-way shows the failure code. In these asserts, 1 is
 * success, 2 is a read with no match, 3 is a duplicate add, 4 is an update with no match and 0 is
 * no connection.
 */
package com.lordalix.stayfree.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lordalix.stayfree.svServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class svGoogleTokenServerTest extends svServerTestBase {
	/**
	 * The log endpoint used as the target of the add and upsert calls; its rows land in
	 * SERVER_LOG_SHEET_ID sheet 1.
	 */
	static final String LOG = svServerPaths.APP_SERVER_URL;

	@Test
	public void keySyncOnAFreshInstallStoresTheAccountKeys() {
		// Building the client is enough to sync the keys, and it accepts a null second argument.
		new svGoogleTokenServer(mApp, null);
		assertEquals("sf-access-7Qm2Xw9", prefs().getString("photokey", null));
		assertEquals("folder1#folder2#folder3#folder4", prefs().getString("photoalbums", null));
		assertEquals("https://spreadsheets.google.com/feeds/list/SHEET_IN_ID/2/private/full", prefs().getString("sheetinurl", null));
		assertEquals("Comfort Plus#Ortho Rest#Dream Lite", prefs().getString("stockmodels", null));
		assertNotNull(prefs().getString("lasttokenchecktime", null));
	}

	@Test
	public void keySyncWithTheServerDownLeavesTheKeysUnset() {
		// With the server stopped, no key is written.
		mServer.stop();
		new svGoogleTokenServer(mApp, null);
		assertEquals(null, prefs().getString("photokey", null));
	}

	@Test
	public void readsRowsOfAListFeedByQuery() {
		svGoogleTokenServer lServer = new svGoogleTokenServer(mApp, null);
		List<String> lHeaders = new ArrayList<String>(), lValues = new ArrayList<String>();
		// The query mixes or with and; the two matches, 2001 then 3001, arrive row by row, each
		// row as long as the header list.
		assertEquals(1, lServer.getDatafromServer(svServerPaths.APP_MOBILELOGIN_URL, "type=\"TSM\" or code>3000 and code<5000", lHeaders, lValues, "", false));
		assertEquals("code", lHeaders.get(0));
		assertEquals(2 * lHeaders.size(), lValues.size());
		assertEquals("2001", lValues.get(0));
		assertEquals("3001", lValues.get(lHeaders.size()));
		// code=4 matches no row, which gives 2.
		assertEquals(2, lServer.getDatafromServer(svServerPaths.APP_MOBILELOGIN_URL, "code=4", lHeaders, lValues, "", false));
		mServer.stop();
		// With the server down, the read gives 0.
		assertEquals(0, lServer.getDatafromServer(svServerPaths.APP_MOBILELOGIN_URL, "code=1001", lHeaders, lValues, "", false));
	}

	@Test
	public void addsRowsAndRefusesDuplicates() {
		svGoogleTokenServer lServer = new svGoogleTokenServer(mApp, null);
		assertEquals(1, lServer.addToServer(LOG, "code=1001", list("code", "log"), list("1001", "first")));
		// The same key again gives 3 and adds nothing, so the log column, index 3, still reads
		// first.
		assertEquals(3, lServer.addToServer(LOG, "code=1001", list("code", "log"), list("1001", "again")));
		List<List<String>> lRows = mServer.getRows("SERVER_LOG_SHEET_ID", "1");
		assertEquals(1, lRows.size());
		assertEquals("first", lRows.get(0).get(3));
	}

	@Test
	public void updatesTheMatchingRowOrSaysNoneMatches() {
		svGoogleTokenServer lServer = new svGoogleTokenServer(mApp, null);
		// Only the matched row changes: column 10 becomes LOCKPAN for 2001 in row 1, while row 0
		// keeps Normal.
		assertEquals(1, lServer.updateDataOnServer(svServerPaths.APP_MOBILELOGIN_URL, "code=2001", list("spalert"), list("LOCKPAN"), list()));
		assertEquals("LOCKPAN", mServer.getRows("LOGIN_SHEET_ID", "1").get(1).get(10));
		assertEquals("Normal", mServer.getRows("LOGIN_SHEET_ID", "1").get(0).get(10));
		// Read back and compared: a number sent as "5.0" matches the stored "5".
		assertEquals(1, lServer.updateDataOnServer(svServerPaths.APP_MOBILELOGIN_URL, "code=2001", list("leaves"), list("5.0"), list()));
		// No row has code 77, which gives 4.
		assertEquals(4, lServer.updateDataOnServer(svServerPaths.APP_MOBILELOGIN_URL, "code=77", list("spalert"), list("x"), list()));
		assertEquals(1, lServer.updateInsertDataOnServer(LOG, "code=5", list("code", "log"), list("5", "new"), list()));
		// The upsert finds no match and inserts, leaving one log row.
		assertEquals(1, mServer.getRows("SERVER_LOG_SHEET_ID", "1").size());
	}
}
