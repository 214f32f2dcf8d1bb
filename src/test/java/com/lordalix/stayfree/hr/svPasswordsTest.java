/*
 * Robolectric tests of three password screens, each checked against the login sheet. The first is
 * a one-time reset that refuses test1234; the second has a supervisor resetting a team member's
 * password chosen from a spinner; the third has HO unlocking an account typed by its code. Each
 * screen is built from intent extras and driven through the shared type, click and expect helpers.
 */
package com.lordalix.stayfree.hr;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Password changes and unlocking: the login sheet holds the new value. */
@RunWith(RobolectricTestRunner.class)
public class svPasswordsTest extends svHRScreenTest {

	EditText passwordBox(final android.app.Activity pScreen) throws Exception {
		// The password box is found by the literal id 102 rather than an R id; waitFor retries
		// until findViewById returns it, so a box added after setup still counts.
		return waitFor(() -> (EditText) pScreen.findViewById(102));
	}

	// Started by login after a test1234 login: test1234 is refused, a new password is stored.
	@Test
	public void oneTimeChangeAfterLogin() throws Exception {
		svResetPasswordOneTime lScreen = Robolectric.buildActivity(svResetPasswordOneTime.class, intent(svResetPasswordOneTime.class,
				"type", "ISA", "ShowMyInEmpList", true, "ShowEmployeeSelect", false)).setup().get();
		passwordBox(lScreen).setText("test1234");
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Choose Different password.test1234 Cannot be Password");
		passwordBox(lScreen).setText("Secret99");
		click(lScreen, R.id.btn_stock_update);
		expectDialog("Password reset done");
		assertEquals("Secret99", login("1001", "password"));
		// Besides the sheet, the new password is kept in preferences as lastpassword.
		assertEquals("Secret99", prefs().getString("lastpassword", ""));
	}

	// A supervisor resets a team member's password; the box starts empty and the user's own stays.
	@Test
	public void resetTeamMembersPassword() throws Exception {
		loginAs("2001", "TSM");
		svResetPassword lScreen = Robolectric.buildActivity(svResetPassword.class, intent(svResetPassword.class,
				"type", "ISA", "ShowMyInEmpList", true)).setup().get();
		assertEquals("", passwordBox(lScreen).getText().toString());
		Spinner lTeam = (Spinner) lScreen.findViewById(R.id.spin_employeelist);
		// Two entries, with team member 1001 at position 1; selecting it chooses whose password is
		// reset.
		assertEquals(2, lTeam.getCount());
		assertEquals("1001,Asha Promoter", lTeam.getItemAtPosition(1));
		lTeam.setSelection(1);
		passwordBox(lScreen).setText("Fresh123");
		click(lScreen, R.id.btn_stock_update);
		expectStatus(lScreen, "Password reset");
		assertEquals("Fresh123", login("1001", "password"));
		// lastpassword still reads "Pass1234": resetting another code's password leaves the stored
		// own password alone.
		assertEquals("Pass1234", prefs().getString("lastpassword", ""));
	}

	// HO types the code; only a "Locked..." account is unlocked, another command stays.
	@Test
	public void unlockAccount() throws Exception {
		loginAs("9001", "HO");
		setLogin("1001", "spalert", "Locked by HR");
		setLogin("2001", "spalert", "LOCKPAN");
		svUnlockAccount lScreen = Robolectric.buildActivity(svUnlockAccount.class, intent(svUnlockAccount.class,
				"type", "ISA", "ShowMyInEmpList", true, "ShowEmployeeCode", true, "ShowEmployeeSelect", false)).setup().get();
		type(lScreen, R.id.txt_outlet_code, "2001");
		click(lScreen, R.id.btn_stock_update);
		// 2001 holds "LOCKPAN", which is not a "Locked" message, so the screen refuses and the
		// cell stays as the last assertion checks.
		expectStatus(lScreen, "Account 2001 is not locked.");
		type(lScreen, R.id.txt_outlet_code, "1001");
		click(lScreen, R.id.btn_stock_update);
		expectStatus(lScreen, "Account 1001 unlocked.");
		assertEquals("Normal", login("1001", "spalert"));
		assertEquals("LOCKPAN", login("2001", "spalert"));
	}
}
