/*
 * Fills three HR screens and checks their rows in mServer: a new reference, the ESIC details a
 * login command asks for, and the employee profile lookup. Each test types into fields by id,
 * presses update and waits for a status or dialog before reading the sheet.
 */
package com.lordalix.stayfree.hr;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svActivity.svDataViewerProfile;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A reference, the ESIC details and the employee profile. */
@RunWith(RobolectricTestRunner.class)
public class svHRFormsTest extends svHRScreenTest {

	// Email and experience land in their own columns; the same mobile number again is refused.
	@Test
	public void addReference() throws Exception {
		final svAddReference lScreen = Robolectric.buildActivity(svAddReference.class).setup().get();
		// The form's fields may appear after setup, so the test waits until 117, the last text
		// field, exists.
		waitFor(() -> lScreen.findViewById(117));
		String[] lTexts = {"Meena", "9876512345", "Whisper", "3 years", "meena@example.com", "12000"};
		for (int i = 0; i < lTexts.length; i++) {
			// Text fields sit three ids apart, from 102 to 117, one per value in order.
			type(lScreen, 102 + 3 * i, lTexts[i]);
		}
		click(lScreen, R.id.btn_stock_update);
		expectStatus(lScreen, "Data Updated on server");
		String lBook = "hr_reference_" + svUtilities.getYear();
		List<String> lHeaders = mServer.getHeaders(lBook, "data");
		List<String> lRow = mServer.getRows(lBook, "data").get(0);
		assertEquals("meena@example.com", lRow.get(lHeaders.indexOf("email")));
		assertEquals("3 years", lRow.get(lHeaders.indexOf("experience")));
		// Only the name changes and the mobile 9876512345 is kept, so the save is refused and no
		// row is added.
		type(lScreen, 102, "Meena Again");
		click(lScreen, R.id.btn_stock_update);
		expectStatus(lScreen, "Unable to update");
		assertEquals(1, mServer.getRows(lBook, "data").size());
	}

	// Opened by login (command ESICDATA, no extras): a missing field is refused, saving clears the command.
	@Test
	public void esicDetails() throws Exception {
		// Both the login sheet's spalert and the stored command hold ESICDATA, as a login asking
		// for these details would leave them.
		setLogin("1001", "spalert", "ESICDATA");
		prefs().edit().putString("command", "ESICDATA").commit();
		svESICDataEntry lScreen = Robolectric.buildActivity(svESICDataEntry.class).setup().get();
		type(lScreen, 101, "Asha Promoter");
		type(lScreen, 103, "Ramesh");
		lScreen.findViewById(105).performClick();
		DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 5 is June, since months count from zero.
		lPicker.updateDate(1995, 5, 20);
		lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(lScreen, 111, "Father");
		type(lScreen, 113, "12 Park Road");
		click(lScreen, R.id.btn_stock_update);
		// Nominee name field 109 was left empty.
		expectDialog("Enter Nominee Name.");
		type(lScreen, 109, "Ramesh");
		click(lScreen, R.id.btn_stock_update);
		expectDialog("ESIC Details Saved.Login again to continue.");
		// The first nine cells are the uin, the typed fields, the DOB, Female (which is not typed
		// here) and an empty ninth cell.
		assertEquals("[1001, Asha Promoter, Ramesh, 20-Jun-1995, Female, Ramesh, Father, 12 Park Road, ]",
				mServer.getRows("esicdata", "data").get(0).subList(0, 9).toString());
		// Saving resets both places to Normal.
		assertEquals("Normal", login("1001", "spalert"));
		assertEquals("Normal", prefs().getString("command", ""));
	}

	@Test
	public void employeeProfile() throws Exception {
		put("employeedatabase", "data", "uin,name,doj", "1001,Asha Promoter,01-04-2024", "1002,Mala,02-05-2024");
		final svDataViewerProfile lScreen = Robolectric.buildActivity(svDataViewerProfile.class, intent(svDataViewerProfile.class,
				"Book", "employeedatabase", "Sheet", "data", "Query", "uin=", "Selector", "Emp ID  ")).setup().get();
		// The query uin= is completed with the typed code, so 1002's row is shown rather than the
		// user's own.
		type(lScreen, R.id.txt_outlet_code, "1002");
		click(lScreen, R.id.btn_stock_update);
		// The fields are built once the data arrives; 105 holds the name and 108 the join date.
		waitFor(() -> lScreen.findViewById(108));
		assertEquals("Mala 02-05-2024", ((TextView) lScreen.findViewById(105)).getText() + " " + ((TextView) lScreen.findViewById(108)).getText());
	}
}
