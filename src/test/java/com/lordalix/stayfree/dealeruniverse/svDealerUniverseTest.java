/*
 * Tests the dealer universe screens: svDealerUniverse's add flow, its offline save, and
 * svUniverseVisits opened from the menu. @Before registers svMediaStore under the media store
 * authority so the camera file can be resolved, and sets the GPS fix that saved locations reflect.
 * Helpers fill the form, press buttons past the screen's timed guard, run the camera round trip
 * and read the saved row by header name. Each test therefore moves through the screen's checks in
 * order until a row reaches DEALER_UNIVERSE_SHEET_ID.
 */
package com.lordalix.stayfree.dealeruniverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.dealeruniverse.menu.svDealerUniverseMenu;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.offline.svOfflineAddress;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svDealerUniverseTest extends svScreenTest {

	// The columns svDealerUniverse writes, then the photo columns setPhotoOnServer appends.
	static final String COLUMNS = "code,uin,date,time,kro,newexisting,distcode,linked,dealercode,dealername,ownername,mobile,"
			+ "manualaddress,state,city,pincode,potential,aspsp,aspfp,karbonn,samsung,vivo,oppo,gionee,lava,micromax,itel,"
			+ "karbonndealer,karbonnaspsp,karbonnaspfp,bank,accno,ifsc,remarks,address,location,modifiedtime,imei,dealerphoto,scannedcheck";

	static String[] record(String pUin, String pDealer, String pLocation) {
		// The ';' placeholder sits at the location column and is replaced by the given text. The
		// split breaks only at commas not followed by a space, so '28.61, 77.2, 12.5' stays one
		// field. Limit -1 keeps the empty last field, giving one value for each of the 40 columns.
		return ("A1A," + pUin + "," + svUtilities.getCompleteDate() + ",10:00:00,KRO1,New,D123456,New,,"
				+ pDealer + ",Owner,9876543210,12 Long Street,Delhi,Delhi,110001,50,5-10K,10-20K,true,false,false,false,"
				+ "false,false,false,false,false,1-5K,5-10K,,,,Good shop,Street,;,0,IMEI9,https://docs.google.com/uc?id=7,").replace(";", pLocation).split(",(?! )", -1);
	}

	// The device's media store, as far as the camera intent's file needs it: a scanned file is
	// answered with its own address.
	public static class svMediaStore extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers a call with the file named by pArg as a file Uri under EXTRA_STREAM. The other
		 * operations return null or 0.
		 */
		public Bundle call(String pAuthority, String pMethod, String pArg, Bundle pExtras) {
			Bundle lOut = new Bundle();
			lOut.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(pArg)));
			return lOut;
		}
		public Cursor query(Uri pUri, String[] pColumns, String pWhere, String[] pArgs, String pOrder) { return null; }
		public String getType(Uri pUri) { return null; }
		public Uri insert(Uri pUri, ContentValues pValues) { return null; }
		public int delete(Uri pUri, String pWhere, String[] pArgs) { return 0; }
		public int update(Uri pUri, ContentValues pValues, String pWhere, String[] pArgs) { return 0; }
	}

	@Before
	public void deviceGPS() {
		// Registering under MediaStore.AUTHORITY routes the screen's media store calls to
		// svMediaStore.
		Robolectric.setupContentProvider(svMediaStore.class, MediaStore.AUTHORITY);
		gpsFix(28.5, 77.25);
	}

	// Clicks past the screen's five-second guard.
	static void press(Activity pActivity, int pID) {
		// Six seconds of idle main looper put the click beyond the five-second window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		pActivity.findViewById(pID).performClick();
	}

	static void type(Activity pActivity, int pID, String pText) {
		((EditText) pActivity.findViewById(pID)).setText(pText);
	}

	static void status(final Activity pActivity, final String pExpected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Yields null until the status field shows exactly this text, so an earlier or
				// different message keeps the wait going.
				return ((EditText) pActivity.findViewById(R.id.txt_attendance_report_status)).getText().toString().equals(pExpected) ? true : null;
			}
		});
	}

	// Fills the form of a new outlet, as the user does.
	static svDealerUniverse fill(String pPincode) {
		svDealerUniverse lScreen = Robolectric.buildActivity(svDealerUniverse.class).setup().get();
		type(lScreen, R.id.txteditmark_distcode, "D123456");
		type(lScreen, R.id.txteditmark_outletname, "Sharma Stores");
		type(lScreen, R.id.txteditmark_ownername, "Ravi Sharma");
		type(lScreen, R.id.txteditmark_mobile, "9876543210");
		type(lScreen, R.id.txteditmark_manual_adress, "12 Long Street, Delhi");
		type(lScreen, R.id.txteditmark_city, "Delhi");
		// The pincode is a parameter so a test can start with a value the screen rejects, such as
		// the five-digit 11000.
		type(lScreen, R.id.txteditmark_pincode, pPincode);
		type(lScreen, R.id.txteditmark_potential, "50");
		type(lScreen, R.id.txt_visit_remarks, "Good shop");
		((CheckBox) lScreen.findViewById(R.id.txt_check_vivo)).setChecked(true);
		return lScreen;
	}

	// Takes the dealer's photo with the camera app.
	static void photo(final svDealerUniverse pScreen) throws Exception {
		press(pScreen, R.id.btnselectphoto);
		// Item 0 of the source dialog starts the camera, and the screen must have started an
		// ACTION_IMAGE_CAPTURE intent for result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult lCamera = shadowOf(pScreen).getNextStartedActivityForResult();
		assertEquals(lCamera.intent.toString(), MediaStore.ACTION_IMAGE_CAPTURE, lCamera.intent.getAction());
		String lPath = ((Uri) lCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (FileOutputStream lOut = new FileOutputStream(lPath)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
		}
		// The JPEG is written before the OK result, which carries no data, so the screen reads the
		// photo from the EXTRA_OUTPUT path.
		shadowOf(pScreen).receiveResult(lCamera.intent, Activity.RESULT_OK, null);
	}

	List<String> saved(int pRow, String... pColumns) {
		List<String> lHeaders = mServer.getHeaders("DEALER_UNIVERSE_SHEET_ID", "1");
		List<String> lValues = new ArrayList<String>();
		// Each column is found by its header position, so the order of pColumns sets the order of
		// the result. An unknown name gives index -1 and the get throws.
		for (String lColumn : pColumns) lValues.add(mServer.getRows("DEALER_UNIVERSE_SHEET_ID", "1").get(pRow).get(lHeaders.indexOf(lColumn)));
		return lValues;
	}

	@Test
	public void addRefusesShortFieldAndMissingPhotoThenSavesOnceForAMobile() throws Exception {
		// With no code in preferences, the first press is refused with the logout prompt before
		// any field is checked.
		prefs().edit().remove("code").commit();
		svDealerUniverse lScreen = fill("11000");
		press(lScreen, R.id.btn_next_step);
		status(lScreen, "Please logout and login again.Your system needs some updated values.");
		loginAs("1001", "ISA");
		// An existing outlet ticks the Karbonn-dealer box; going back to a new one unticks it, so
		// the bank fields are not asked.
		Spinner lType = (Spinner) lScreen.findViewById(R.id.spin_outlettype);
		lType.setSelection(1);
		// Idling lets the spinner's selection callback run before the checkbox is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) lScreen.findViewById(R.id.chk_Karbonn_dealer)).isChecked());
		lType.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		press(lScreen, R.id.btn_next_step);
		// The 11000 that fill typed is five digits and is refused here.
		status(lScreen, "Please enter pincode");
		type(lScreen, R.id.txteditmark_pincode, "110001");
		press(lScreen, R.id.btn_next_step);
		status(lScreen, "Please select photo of Dealer board/Visiting card/Bill book");
		photo(lScreen);
		press(lScreen, R.id.btn_next_step);
		status(lScreen, "Data Updated on server");
		// location is lat,lng,accuracy of the @Before fix: 28.5, 77.25 and 12.0.
		assertEquals(list("1001", "Sharma Stores", "9876543210", "true", "false", "28.5,77.25,12.0"),
				saved(0, "uin", "dealername", "mobile", "vivo", "oppo", "location"));
		assertTrue(saved(0, "dealerphoto").get(0).startsWith("https://docs.google.com/uc?id="));
		// A second press with the same mobile is refused, and the sheet still holds one row.
		press(lScreen, R.id.btn_next_step);
		status(lScreen, "Duplicate Entry: Check Mobile No.");
		assertEquals(1, mServer.getRows("DEALER_UNIVERSE_SHEET_ID", "1").size());
	}

	@Test
	public void offlineFixOfTodayIsOfferedAndSavedWithItsTimeAndPlace() throws Exception {
		// Marked offline from the login screen, before any login, as svOfflineAddress queues it.
		click(Robolectric.buildActivity(svOfflineAddress.class).setup().get(), R.id.btn_Mark_offline);
		// The offline mark was taken under the @Before fix of 28.5,77.25. The fix now moves to
		// 28.7,77.1, yet the saved location stays the queued one, with address Offline Marked.
		gpsFix(28.7, 77.1);
		svDealerUniverse lScreen = fill("110001");
		shadowOf(Looper.getMainLooper()).idle();
		// The offline button is enabled because today's queued fix is on offer.
		assertTrue(lScreen.findViewById(R.id.btn_Mark_offline).isEnabled());
		photo(lScreen);
		press(lScreen, R.id.btn_Mark_offline);
		status(lScreen, "Data Updated on server");
		assertEquals(list("Offline Marked", "28.5,77.25,12.0"), saved(0, "address", "location"));
		// Only the hh:mm:ss form of the saved time is checked.
		assertTrue(saved(0, "time").get(0).matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	// A team leader opens View from the Reports menu's Universe, picks each member of today's team
	// in turn and sees only that member's visits, under the 20 headers.
	@Test
	public void visitsOfEachPickedTeamMemberShowOnlyTheirRecordsUnderTheHeaders() throws Exception {
		loginAs("2001", "TL");
		// Today's attendance tab lists 1001 and 1002 under 2001 and 1003 under 2002, so the team
		// spinner must end with two entries.
		put("attendance_in_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "" + svUtilities.getDay(),
				"code,sssid,image,status,statusbytl,time,tltime,message,tlmessage,adminmessage,name,hoid,storename",
				"1001,2001,,30,30,0,0,,,,Asha Promoter,H1,OUT1", "1002,2001,,30,30,0,0,,,,Bina Promoter,H2,OUT2",
				"1003,2002,,30,30,0,0,,,,Chetan Other,H3,OUT3");
		// Integer.parseInt drops any leading zero in getMonth's text, so the book name carries the
		// plain month number.
		mServer.putRows("dealer_universe_" + Integer.parseInt(svUtilities.getMonth()) + "_" + svUtilities.getYear(), "data",
				list(COLUMNS.split(",")), rows(record("1001", "Sharma Stores", "28.61, 77.2, 12.5"), record("1002", "Gupta Mobiles", "28.5, 77.1, 9")));
		Activity lMenu = Robolectric.buildActivity(svDealerUniverseMenu.class).setup().get();
		click(lMenu, R.id.btn_option_template_2);
		final svUniverseVisits lVisits = Robolectric.buildActivity(svUniverseVisits.class, shadowOf(lMenu).getNextStartedActivity()).setup().get();
		final Spinner lTeam = (Spinner) lVisits.findViewById(R.id.spin_employeelist);
		// Each team entry reads code,name,storename from the attendance row.
		waitFor(() -> lTeam.getCount() == 2 ? true : null);
		assertEquals("1002,Bina Promoter,OUT2", lTeam.getItemAtPosition(1));
		// Map links join lat and lng without the space and end at the quote, dropping the
		// accuracy: '28.61, 77.2, 12.5' becomes 28.61,77.2'.
		String[] lDealers = { "Sharma Stores", "Gupta Mobiles" }, lPlaces = { "28.61,77.2'", "28.5,77.1'" };
		for (int i = 0; i < 2; i++) {
			// The last load is kept so the wait below accepts only a new one. Comparing by
			// reference also catches a reload with identical HTML.
			final ShadowWebView.LoadData lBefore = shadowOf((WebView) lVisits.findViewById(R.id.webViewData)).getLastLoadData();
			lTeam.setSelection(i);
			shadowOf(lVisits).clickMenuItem(R.id.menu_getdata);
			String lHtml = waitFor(new Callable<String>() {
				public String call() {
					ShadowWebView.LoadData lData = shadowOf((WebView) lVisits.findViewById(R.id.webViewData)).getLastLoadData();
					// The WebView data is decoded from base64 before the text checks.
					return (lData == null || lData == lBefore) ? null : new String(Base64.decode(lData.data, Base64.DEFAULT));
				}
			});
			assertFalse(lHtml.contains(lDealers[1 - i]));
			// The last <tr> is the picked member's visit row, and its 20 cells must match the 20
			// headers.
			String lRow = lHtml.substring(lHtml.lastIndexOf("<tr>"));
			assertEquals(20, lHtml.split("<th ").length - 1);
			assertEquals(20, lRow.split("<td").length - 1);
			assertTrue(lRow, lRow.contains(">" + lDealers[i] + " <") && lRow.contains(">9876543210 <") && lRow.contains(">IMEI9 <")
					&& lRow.contains("maps/place/" + lPlaces[i]));
		}
	}
}
