/*
 * Checks the launcher's choice screen: first the visible texts it shows, in order. Then, that each
 * of its three login buttons starts svLoginScreen with its own LOGINTYPE extra and finishes the
 * choice screen.
 */
package com.lordalix.stayfree.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (README): the launcher's screen, and its three buttons opening the login with their LOGINTYPE. */
@RunWith(RobolectricTestRunner.class)
public class svChoiceScreenTest extends svServerTestBase {

	// The texts the screen shows, one a line.
	static void shown(View pView, StringBuilder pOut) {
		// A view that is not VISIBLE hides its whole subtree, so the walk stops here for GONE and
		// INVISIBLE views alike.
		if (pView.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so their labels are collected too, in depth-first layout order;
		// empty texts are left out.
		if (pView instanceof TextView && ((TextView) pView).getText().length() > 0) {
			pOut.append(((TextView) pView).getText()).append('\n');
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				shown(((ViewGroup) pView).getChildAt(i), pOut);
			}
		}
	}

	@Test
	public void start() {
		svChoiceScreen lChoice = Robolectric.setupActivity(svChoiceScreen.class);
		StringBuilder lScreen = new StringBuilder();
		shown(lChoice.getWindow().getDecorView(), lScreen);
		System.out.print("svChoiceScreen shows:\n" + lScreen);
		// Only a prefix is asserted, so texts after "Upgrade" may vary.
		assertTrue(lScreen.toString(), lScreen.toString().startsWith("Employee Login\nNew Applicant\nEx-Employee\nUpgrade\n"));

		int[] lButtons = {R.id.login, R.id.btn_new_applicant, R.id.btn_ex_employee};
		String[] lTypes = {"EXISTING", "APPLICANT", "EXEMPLOYEE"};
		for (int i = 0; i < 3; i++) {
			// A fresh screen for each button, since a click finishes the screen it was made on.
			svChoiceScreen lScreenI = Robolectric.setupActivity(svChoiceScreen.class);
			lScreenI.findViewById(lButtons[i]).performClick();
			Intent lLogin = shadowOf(lScreenI).getNextStartedActivity();
			assertEquals(svLoginScreen.class.getName(), lLogin.getComponent().getClassName());
			assertEquals(lTypes[i], lLogin.getStringExtra("LOGINTYPE"));
			assertTrue(lScreenI.isFinishing());
		}
	}
}
