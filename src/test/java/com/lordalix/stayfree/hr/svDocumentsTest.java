/*
 * Runs the HR document screens a locked user is sent to and checks what reaches mServer and the
 * lock. Each locking test sets a command in both the login sheet's spalert column and the stored
 * command. It then fills the screen and is first refused for a missing or wrong field. Finally it
 * adds the document and expects both places back to Normal. The fifth cell of the saved row holds
 * the details as label : value pairs.
 */
package com.lordalix.stayfree.hr;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.template.svPhotograph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The document screens Mark In sends a locked user to: the form and photo reach the stand-in, the lock is cleared. */
@RunWith(RobolectricTestRunner.class)
public class svDocumentsTest extends svHRScreenTest {

	/**
	 * Ten digits, since an applicant's code is their mobile number.
	 */
	static final String APPLICANT = "9876500011";

	// The lock and its check are on the logged-in user.
	void lock(String pCommand) {
		// The lock has to be in both places: the login sheet and the stored command.
		setLogin(prefs().getString("code", ""), "spalert", pCommand);
		prefs().edit().putString("command", pCommand).commit();
	}

	void assertUnlocked() {
		// Unlocked means both places read Normal again.
		assertEquals("Normal", login(prefs().getString("code", ""), "spalert"));
		assertEquals("Normal", prefs().getString("command", ""));
	}

	// A New Applicant, whose code is the ten-digit mobile number, in the login sheet and logged in.
	void applicant() {
		List<String> lHeaders = mServer.getHeaders("LOGIN_SHEET_ID", "1");
		List<List<String>> lRows = mServer.getRows("LOGIN_SHEET_ID", "1");
		// The first row is copied, so changing the code leaves the existing user's row alone while
		// the new row keeps that user's other cells.
		List<String> lRow = new ArrayList<String>(lRows.get(0));
		lRow.set(0, APPLICANT);
		lRows.add(lRow);
		// The whole sheet is written back with the new row last.
		mServer.putRows("LOGIN_SHEET_ID", "1", lHeaders, lRows);
		loginAs(APPLICANT, "APPLICANT");
	}

	@Test
	public void panCardOfAnApplicant() throws Exception {
		applicant();
		lock("LOCKPAN");
		svPanCard lScreen = Robolectric.buildActivity(svPanCard.class).setup().get();
		type(lScreen, 101, "Asha Promoter");
		type(lScreen, 103, "ABCDE1234F");
		type(lScreen, 105, "Ramesh");
		lScreen.findViewById(107).performClick();
		DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from zero, so 0 is January and the row shows 04-Jan-1990.
		lPicker.updateDate(1990, 0, 4);
		lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(lScreen, R.id.btn_stock_update);
		// Without a photo, the save is refused even with every text field filled.
		expectDialog("Please select photo of PAN Card");
		takePhoto(lScreen, 109);
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Document Added");
		assertEquals("Name : Asha Promoter,PanCard : ABCDE1234F,Father's Name : Ramesh,DOB : 04-Jan-1990", document("PANCARD").get(4));
		assertUnlocked();
	}

	@Test
	public void bankDetailsOfAnApplicant() throws Exception {
		applicant();
		lock("LOCKBANK");
		svBankDetails lScreen = Robolectric.buildActivity(svBankDetails.class).setup().get();
		type(lScreen, 101, "Asha Promoter");
		type(lScreen, 103, "001234567890");
		type(lScreen, 105, "SBIN1000123");
		takePhoto(lScreen, 109);
		click(lScreen, R.id.btn_stock_update);
		// The fifth character of SBIN1000123 is 1, so it is refused; SBIN0000123 has 0 there and
		// passes.
		expectDialog("Fifth character in IFSC Code is zer0.");
		type(lScreen, 105, "SBIN0000123");
		((Spinner) lScreen.findViewById(107)).setSelection(1);
		// Bank spinner item 1 is saved as HDFC Bank.
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Document Added");
		assertEquals("Acc No : 001234567890,IFSC : SBIN0000123,Bank : HDFC Bank", document("CHEQUE").get(4));
		assertUnlocked();
	}

	@Test
	public void aadhaarCard() throws Exception {
		lock("LOCKAADHAR");
		svAaDharCard lScreen = Robolectric.buildActivity(svAaDharCard.class).setup().get();
		type(lScreen, 101, "Asha Promoter");
		type(lScreen, 103, "12345678901");
		takePhoto(lScreen, 105);
		click(lScreen, R.id.btn_stock_update);
		// Eleven digits are refused; twelve are accepted.
		expectDialog("Enter 12 digit Aadhaar No.");
		type(lScreen, 103, "123456789012");
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Document Added");
		assertEquals("Name : Asha Promoter,Aadhaar : 123456789012", document("AADHAR").get(4));
		assertUnlocked();
	}

	@Test
	public void otherDocument() throws Exception {
		lock("LOCKOTHERS");
		svOtherDocuments lScreen = Robolectric.buildActivity(svOtherDocuments.class).setup().get();
		((Spinner) lScreen.findViewById(101)).setSelection(7);
		// Item 7 of the type spinner is saved as Voter Card in the details and VOTERCARD in the
		// second cell.
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Please select photo of Document");
		takePhoto(lScreen, 103);
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Document Added");
		assertEquals("Type : Voter Card", mServer.getRows("hrdocuments", "data").get(0).get(4));
		assertEquals("VOTERCARD", mServer.getRows("hrdocuments", "data").get(0).get(1));
		assertUnlocked();
	}

	@Test
	public void idPhoto() throws Exception {
		lock("LOCKIDCARD");
		svIDCard lScreen = Robolectric.buildActivity(svIDCard.class, intent(svIDCard.class, "Title", "ID Photo",
				"Selector", "Emp ID ", "ButtonName", "Select ID Photo", "ColumnNumber", "0")).setup().get();
		takePhoto(lScreen, 101);
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Document Added");
		List<String> lRow = document("IDPHOTO");
		// The ID photo row is keyed by the user's uin, 1001.
		assertEquals("1001", lRow.get(0));
		assertUnlocked();
	}

	// Opened with no extras (the Asset menu), the photograph is kept for the user, no lock touched.
	@Test
	public void photographWithoutExtras() throws Exception {
		lock("LOCKIDCARD");
		svPhotograph lScreen = Robolectric.buildActivity(svPhotograph.class).setup().get();
		takePhoto(lScreen, 101);
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Document Added");
		assertEquals("1001", document("PHOTOGRAPH").get(0));
		// The lock set above stays, because this screen changes no command.
		assertEquals("LOCKIDCARD", login("1001", "spalert"));
	}
}
