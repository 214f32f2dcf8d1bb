/*
 * Robolectric tests of svLoginScreen and the menus it leads to, with the login sheet set through
 * put. Helpers build a login screen, fill code and password and click login, then poll. next takes
 * the next activity the screen started, dialog the first new message dialog an action raises, and
 * status the txt_main_status text. The tests check routing, refusal messages, session expiry,
 * logout and the forgot-password mail request.
 */
package com.lordalix.stayfree.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.menus.svMainMenuAdmin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Logging in with the stand-in's login sheet, and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class svLoginScreenTest extends svScreenTest {

	@Before
	public void loggedOut() {
		// JUnit runs the superclass @Before first, so this clear undoes svScreenTest's login and
		// every test starts with no saved login.
		prefs().edit().clear().commit();
	}

	static svLoginScreen login(String pType, String pUser, String pPassword) {
		svLoginScreen lLogin = Robolectric.buildActivity(svLoginScreen.class, intent(svLoginScreen.class, "LOGINTYPE", pType)).setup().get();
		((EditText) lLogin.findViewById(R.id.userName)).setText(pUser);
		((EditText) lLogin.findViewById(R.id.password)).setText(pPassword);
		// Returns without waiting; callers poll with next, dialog or status for what the click led
		// to.
		lLogin.findViewById(R.id.login).performClick();
		return lLogin;
	}

	static Intent next(final Activity pActivity) throws Exception {
		return waitFor(new Callable<Intent>() {
			public Intent call() {
				// getNextStartedActivity consumes the intent, so successive next calls on one
				// activity return successive starts.
				return shadowOf(pActivity).getNextStartedActivity();
			}
		});
	}

	// The message of the next dialog shown.
	static String dialog(Runnable pAction) throws Exception {
		// Remembering the dialog shown before the action keeps an older dialog with the same
		// message from counting as the answer.
		final AlertDialog lBefore = ShadowAlertDialog.getLatestAlertDialog();
		pAction.run();
		return waitFor(new Callable<String>() {
			public String call() {
				AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so the busy dialog shown during the request
				// is skipped until a message dialog follows it.
				return (lDialog == null || lDialog == lBefore || lDialog instanceof ProgressDialog) ? null : shadowOf(lDialog).getMessage().toString();
			}
		});
	}

	static String status(final Activity pActivity, final String pStart) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				String lText = ((TextView) pActivity.findViewById(R.id.txt_main_status)).getText().toString();
				return lText.startsWith(pStart) ? lText : null;
			}
		});
	}

	@Test
	public void sampleUserReachesMainMenuWithName_CodeOutletMobileVersion() throws Exception {
		Intent lMain = next(login("EXISTING", "1001", "Pass1234"));
		assertEquals(svMainMenuAdmin.class.getName(), lMain.getComponent().getClassName());
		svMainMenuAdmin lMenu = Robolectric.buildActivity(svMainMenuAdmin.class, lMain).setup().get();
		assertEquals("Asha Promoter - 1001\nMetro Mattress Store - OUT101\nMobile : 9876500001\nVersion : 1.0\n",
				((TextView) lMenu.findViewById(R.id.txt_option_text)).getText().toString());
	}

	@Test
	public void wrongPasswordAndWrongLoginTypeSayWhy() throws Exception {
		// status waits only for text starting with "Invalid"; the full text is then compared.
		assertEquals("Invalid Password.", status(login("EXISTING", "1001", "nope"), "Invalid"));
		// After this put the sheet has only 1001 of type ISA and 5001 of type APPLICANT, so each
		// code tried under the other login type is refused.
		put("LOGIN_SHEET_ID", "1", "code,name,password,type", "1001,Asha,Pass1234,ISA", "5001,Applicant One,App12345,APPLICANT");
		assertEquals("Login As Applicant", dialog(new Runnable() {
			public void run() {
				login("EXISTING", "5001", "App12345");
			}
		}));
		// Its OK ends that session: the next login screen asks again, with the code filled in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		svLoginScreen lAgain = Robolectric.buildActivity(svLoginScreen.class, intent(svLoginScreen.class, "LOGINTYPE", "EXISTING")).setup().get();
		assertEquals("5001", ((EditText) lAgain.findViewById(R.id.userName)).getText().toString());
		// The code comes back prefilled but no activity starts, so the ended session is not
		// resumed.
		assertNull(shadowOf(lAgain).getNextStartedActivity());
		assertEquals("Login As Existing Employee", dialog(new Runnable() {
			public void run() {
				// Preferences are cleared inside the action so this attempt starts with no saved
				// login, as after loggedOut.
				prefs().edit().clear().commit();
				login("APPLICANT", "1001", "Pass1234");
			}
		}));
	}

	// The stand-in's applicant and ex-employee land on their own menus, each with its Logout.
	@Test
	public void applicantAndExEmployeeLandOnTheirOwnMenus() throws Exception {
		put("LOGIN_SHEET_ID", "1", "code,name,password,type,internaltype,outletname,srvversion",
				"5001,Applicant One,App12345,APPLICANT,APPLICANT,na,1.0", "6001,Ex One,Ex123456,EXEMPLOYEE,EXEMPLOYEE,na,1.0");
		String[][] lCases = {{"APPLICANT", "5001", "App12345", "svApplicantMenu"}, {"EXEMPLOYEE", "6001", "Ex123456", "svExEmployeeMenu"}};
		for (String[] lCase : lCases) {
			svMainMenuAdmin lMain = Robolectric.buildActivity(svMainMenuAdmin.class, next(login(lCase[0], lCase[1], lCase[2]))).setup().get();
			Intent lHome = next(lMain);
			// The admin menu hands each login type on to its own menu class and finishes itself.
			assertEquals("com.lordalix.stayfree.hr.NewOldEmployee." + lCase[3], lHome.getComponent().getClassName());
			assertTrue(lMain.isFinishing());
			@SuppressWarnings("unchecked")
			Activity lMenu = Robolectric.buildActivity((Class<Activity>) Class.forName(lHome.getComponent().getClassName()), lHome).setup().get();
			lMenu.findViewById(R.id.btn_option_template_10).performClick();
			assertEquals(svChoiceScreen.class.getName(), next(lMenu).getComponent().getClassName());
			assertEquals("error", prefs().getString("code", ""));
		}
	}

	// A session older than six hours logs out; the main menu's Logout returns to the choice screen.
	@Test
	public void oldSessionAndLogoutReturnToChoice() throws Exception {
		loginAs("1001", "ISA");
		// lastupdatelogin holds epoch seconds; seven hours back is 25200 seconds, past the
		// six-hour limit, so opening the menu leads to the choice screen.
		prefs().edit().putString("lastupdatelogin", "" + (System.currentTimeMillis() / 1000 - 7 * 3600)).commit();
		svMainMenuAdmin lOld = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
		assertEquals(svChoiceScreen.class.getName(), next(lOld).getComponent().getClassName());
		assertEquals("error", prefs().getString("code", ""));

		loginAs("1001", "ISA");
		// A current timestamp keeps the session, so here only the Logout button at
		// btn_option_template_16 ends it.
		prefs().edit().putString("lastupdatelogin", "" + System.currentTimeMillis() / 1000).commit();
		svMainMenuAdmin lMain = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
		lMain.findViewById(R.id.btn_option_template_16).performClick();
		assertEquals(svChoiceScreen.class.getName(), next(lMain).getComponent().getClassName());
		assertEquals("error", prefs().getString("code", ""));
	}

	// Forgot password: the mail request carries the user's e-mail and password; an unknown code has no data.
	@Test
	public void forgotPasswordMailsTheStoredPassword() throws Exception {
		svLoginScreen lLogin = Robolectric.buildActivity(svLoginScreen.class, intent(svLoginScreen.class, "LOGINTYPE", "EXISTING")).setup().get();
		((EditText) lLogin.findViewById(R.id.userName)).setText("1001");
		lLogin.findViewById(R.id.resetpassword).performClick();
		final WebView lMail = (WebView) lLogin.findViewById(R.id.webpass);
		String lUrl = waitFor(new Callable<String>() {
			public String call() {
				return shadowOf(lMail).getLastLoadedUrl();
			}
		});
		// The address and body are form-encoded in the query: "%40" stands for "@" and "+" for a
		// space.
		assertTrue(lUrl, lUrl.endsWith("operationtype=RESET&mailto=asha.promoter%40example.com&mailbody=Your+Password+is+Pass1234"));

		((EditText) lLogin.findViewById(R.id.userName)).setText("7777");
		lLogin.findViewById(R.id.resetpassword).performClick();
		assertEquals("No Data Found.", status(lLogin, "No"));
	}

	// A logged-in user reopening the login screen is routed by the command and lock the login stored.
	@Test
	public void routesAfterLogin() throws Exception {
		put("FORCE_DATA_SHEET_ID", "1", "title,url", "One,http://pages.example/1", "Two,http://pages.example/2");
		// The code is one of 3000, 3001 and 3002, picked by getDay() mod 3; for example getDay()
		// returning 10 gives 3001.
		String lCode = "" + (3000 + com.lordalix.stayfree.utilities.svUtilities.getDay() % 3);
		// Each route is command, superlock, expected class suffix, then one extra's name and
		// value. A null class means the screen shows a dialog instead of starting an activity.
		String[][] lRoutes = {{"Normal", "Normal", "svResetPasswordOneTime", "type", "ISA"},
				{"Survey", "Normal", "svQuestionAnswer", "BookName", "questionanswer"},
				{"ESICDATA", "Normal", "svESICDataEntry", null, null},
				{"FORCESHOW", "Normal", "svWebViewPageForce", "AllPaths", "http://pages.example/1#####http://pages.example/2"},
				{"Alert: submit your documents", "Normal", null, null, null},
				{"Locked by HR", "Normal", null, null, null},
				{"Normal", "Account on hold", null, null, null}};
		for (final String[] lRoute : lRoutes) {
			loginAs(lCode, "ISA");
			long lNow = System.currentTimeMillis() / 1000;
			// Current login and token-check times keep the session alive. lastpassword "test1234"
			// is set for every route, which with command and superlock both Normal leads to
			// svResetPasswordOneTime.
			prefs().edit().putString("lastupdatelogin", "" + lNow).putString("lasttokenchecktime", "" + lNow).putString("lastpassword", "test1234")
					.putString("command", lRoute[0]).putString("superlock", lRoute[1]).commit();
			if (lRoute[2] == null) {
				// With superlock "Normal" the dialog shows the command, otherwise the superlock
				// text: for "Account on hold" that text appears whatever the command.
				assertEquals(lRoute[1].equals("Normal") ? lRoute[0] : lRoute[1], dialog(new Runnable() {
					public void run() {
						Robolectric.buildActivity(svLoginScreen.class, intent(svLoginScreen.class, "LOGINTYPE", "EXISTING")).setup();
					}
				}));
				continue;
			}
			Intent lNext = next(Robolectric.buildActivity(svLoginScreen.class, intent(svLoginScreen.class, "LOGINTYPE", "EXISTING")).setup().get());
			// Only the class name's ending is compared, so the activity's package is not checked.
			assertTrue(lNext.getComponent().getClassName(), lNext.getComponent().getClassName().endsWith("." + lRoute[2]));
			if (lRoute[3] != null) {
				assertEquals(lRoute[4], lNext.getStringExtra(lRoute[3]));
			}
		}
	}
}
