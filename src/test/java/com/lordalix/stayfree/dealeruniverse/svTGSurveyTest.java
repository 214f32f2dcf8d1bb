/*
 * Drives the tampon-survey screens through Robolectric and checks what each one stores or uploads.
 * Each screen is built from the intent the previous one started. Answers are given by checking
 * radio buttons or by picking spinner items by their text. The finished upload is read back from
 * mServer as one header=value line. The main test walks the whole chain from age group to remarks,
 * and the others start partway along to check the branches: no answer checked, not understood, no
 * Stayfree use, the menu's Interact form and post-video feedback.
 */
package com.lordalix.stayfree.dealeruniverse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.menus.svMessengerMenu;
import com.lordalix.stayfree.svDealerOrders.svDealerOrderAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svTGSurveyTest extends svScreenTest {

	// The screen the activity started, built as Android would.
	static <T extends Activity> T next(Activity pFrom, Class<T> pClass) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next start. If the screen started nothing, the intent is null and the following line
		// throws. Every survey step must carry TargetView TGPOST forward.
		Intent lIntent = shadowOf(pFrom).getNextStartedActivity();
		assertEquals(pClass.getName(), lIntent.getComponent().getClassName());
		assertEquals("TGPOST", lIntent.getStringExtra("TargetView"));
		// setup() runs create, start and resume, so the returned screen is ready for clicks.
		return Robolectric.buildActivity(pClass, lIntent).setup().get();
	}

	// Checks the radio answer and presses Next.
	static void answer(Activity pScreen, String pAnswer) {
		RadioGroup lGroup = (RadioGroup) pScreen.findViewById(R.id.radioGroupDepartment);
		// Every button whose text equals pAnswer is checked. If none matches, nothing is checked
		// and Next is still pressed.
		for (int i = 0; i < lGroup.getChildCount(); i++) {
			RadioButton lButton = (RadioButton) lGroup.getChildAt(i);
			if (lButton.getText().toString().equals(pAnswer)) {
				lButton.setChecked(true);
			}
		}
		pScreen.findViewById(R.id.btn_next_step).performClick();
	}

	// Picks the spinners' items by text (null leaves one as it is) and presses update.
	static void pick(Activity pForm, int pFirstID, int pStep, String... pItems) {
		for (int i = 0; i < pItems.length; i++) {
			if (pItems[i] == null) continue;
			// Spinner ids go by position: pFirstID, pFirstID+pStep and so on. For example,
			// pick(lBrand, 101, 2, "Sirona", "Comfortable") sets 101 and 103. A spinner with no
			// matching item is left unchanged, and if two items match, the later one is selected.
			Spinner lSpinner = (Spinner) pForm.findViewById(pFirstID + i * pStep);
			for (int j = 0; j < lSpinner.getCount(); j++) {
				if (lSpinner.getItemAtPosition(j).toString().equals(pItems[i])) lSpinner.setSelection(j);
			}
		}
		// Advances the main looper's clock five seconds, so posted and delayed work runs before
		// the update button is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		pForm.findViewById(R.id.btn_stock_update).performClick();
	}

	// The one row the sheet holds once the upload is done, as column=value text.
	String row(final String pKey) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				// Polled by waitFor until the sheet under pKey, tab "1", has a row; a null result
				// means not yet.
				List<List<String>> lRows = mServer.getRows(pKey, "1");
				if (lRows == null || lRows.isEmpty()) return null;
				List<String> lHeaders = mServer.getHeaders(pKey, "1");
				StringBuilder lText = new StringBuilder();
				// Pairs each header with the first row's cell, e.g. "agegroup=18 to 24 ". Each
				// pair ends with a space, so tests can cut pieces out with indexOf.
				for (int i = 0; i < lHeaders.size(); i++) lText.append(lHeaders.get(i)).append('=').append(lRows.get(0).get(i)).append(' ');
				// A second row fails the test instead of being waited out.
				assertEquals(1, lRows.size());
				return lText.toString();
			}
		});
	}

	/**
	 * Types the remarks in field 101. With no spinner items, pick only waits and presses update,
	 * and the final sheet's row is returned.
	 */
	String finalRow(svTGFinal pFinal, String pRemarks) throws Exception {
		((EditText) pFinal.findViewById(101)).setText(pRemarks);
		pick(pFinal, 0, 0);
		return row("YOUR_TG_FINAL_SPREADSHEET_KEY");
	}

	@Test
	public void surveyFromAgeGroupToRemarksSendsEveryAnswer() throws Exception {
		// The outlet code set here appears as outlet=OUT7 in the uploaded row.
		prefs().edit().putString("outletcode", "OUT7").commit();
		gpsFix(28.5, 77.25);
		// The TG button's entry
		final svDealerOrderAddress lEntry = Robolectric.buildActivity(svDealerOrderAddress.class,
				intent(svDealerOrderAddress.class, "TargetView", "TGCONTENT")).setup().get();
		// Six seconds of main-looper time pass before Next, so the entry screen's pending work has
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		lEntry.findViewById(R.id.btn_next_step).performClick();
		// The next start may come later than the click, so the intent is polled for rather than
		// read at once.
		Intent lIntent = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(lEntry).getNextStartedActivity();
			}
		});
		// An entry opened with TargetView TGCONTENT leads to the age-group question, svTGContent.
		assertEquals(svTGContent.class.getName(), lIntent.getComponent().getClassName());
		svTGContent lContent = Robolectric.buildActivity(svTGContent.class, lIntent).setup().get();
		// Each answer moves one screen on. 18 to 24 leads straight to svTGVideo2, and Yes to
		// understood skips the language and first-video screens used in the not-understood test.
		answer(lContent, "18 to 24");
		svTGVideo2 lVideo = next(lContent, svTGVideo2.class);
		lVideo.findViewById(R.id.btn_next_step).performClick();
		svTGUnderstood lUnderstood = next(lVideo, svTGUnderstood.class);
		answer(lUnderstood, "Yes");
		svTGHeard lHeard = next(lUnderstood, svTGHeard.class);
		answer(lHeard, "Friends");
		svTGUsed lUsed = next(lHeard, svTGUsed.class);
		answer(lUsed, "Yes");
		svTGTemponBrand lBrand = next(lUsed, svTGTemponBrand.class);
		((EditText) lBrand.findViewById(105)).setText("Easy to carry");
		// Field 105, typed above, fills whatlike; spinners 101 and 103 fill temponbrand and
		// howfeel.
		pick(lBrand, 101, 2, "Sirona", "Comfortable");
		svTGOther lOther = next(lBrand, svTGOther.class);
		// Spinners 101, 103 and 105 give willingness, whatusing and usedstayfree. Yes to the last
		// leads on to the Stayfree brand screen.
		pick(lOther, 101, 2, "Yes", "Cloth", "Yes");
		svTGStayfreeBrand lStayfree = next(lOther, svTGStayfreeBrand.class);
		pick(lStayfree, 101, 2, "Stayfree Dry Max");
		String lRow = finalRow(next(lStayfree, svTGFinal.class), "Liked it");
		// The code column and the date and time columns are cut out before comparing. Every other
		// column, in the sheet's order, must match, so the answers from every screen are checked
		// at once.
		assertEquals("uin=1001 name=Tester outlet=OUT7 agegroup=18 to 24 understood=Yes heardabout=Friends usedtempon=Yes "
				+ "temponbrand=Sirona howfeel=Comfortable whatlike=Easy to carry willingness=Yes whatusing=Cloth "
				+ "usedstayfree=Yes stayfreebrand=Stayfree Dry Max remarks=Liked it modifiedtime=0 ",
				lRow.replaceAll("code=\\S+ ", "").replaceAll("date=\\S+ time=\\S+ ", ""));
	}
	// Next with no answer checked asks for one and stays on the question.
	@Test
	public void nextWithNoAnswerCheckedAsksForOne() {
		for (Class<? extends Activity> lClass : java.util.Arrays.<Class<? extends Activity>>asList(svTGContent.class, svTGHeard.class, svTGUsed.class, svTGLanguage.class, svTGUnderstood.class)) {
			Activity lScreen = Robolectric.buildActivity(lClass, intent(lClass, "TargetView", "TGPOST")).setup().get();
			lScreen.findViewById(R.id.btn_next_step).performClick();
			// Runs the toast or status posted by the click before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			EditText lStatus = (EditText) lScreen.findViewById(R.id.txtMessageStatus);
			// Screens with a txtMessageStatus field show the prompt there; the others use a toast,
			// so the latest toast is read instead. The class name in the message tells which
			// screen failed.
			assertEquals(lClass.getName(), "Please select an option.", lStatus == null ? ShadowToast.getTextOfLatestToast() : lStatus.getText().toString());
			// No screen may be started when no answer was given.
			assertEquals(null, shadowOf(lScreen).getNextStartedActivity());
		}
	}

	@Test
	public void notUnderstoodLeadsToLanguageAndBothVideos() throws Exception {
		// Built without extras, unlike the other screens.
		svTGUnderstood lUnderstood = Robolectric.buildActivity(svTGUnderstood.class).setup().get();
		// No leads to the language screen instead of the heard-about question.
		answer(lUnderstood, "No");
		final svTGLanguage lLanguage = next(lUnderstood, svTGLanguage.class);
		answer(lLanguage, "Hindi");
		AlertDialog lDialog = waitFor(new Callable<AlertDialog>() {
			public AlertDialog call() {
				// A dialog left by an earlier test's worker may come first: wait for this one.
				AlertDialog lLatest = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				return lLatest != null && "Please put on the headphones".equals(shadowOf(lLatest).getMessage().toString()) ? lLatest : null;
			}
		});
		// Confirming the headphones prompt lets the language screen save its choice and start the
		// first video; idle runs the posted work.
		lDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hindi", prefs().getString("language", ""));
		// Not understanding adds svTGVideo before svTGVideo2, after which the understood question
		// is asked again.
		svTGVideo lVideo = next(lLanguage, svTGVideo.class);
		lVideo.findViewById(R.id.btn_next_step).performClick();
		svTGVideo2 lVideo2 = next(lVideo, svTGVideo2.class);
		lVideo2.findViewById(R.id.btn_next_step).performClick();
		answer(next(lVideo2, svTGUnderstood.class), "Yes");
		// The second answer overwrites the stored understood value.
		assertEquals("Yes", prefs().getString("understood", ""));
	}

	@Test
	public void otherFeedbackWithoutStayfreeGoesToRemarksAndClearsTheBrand() throws Exception {
		// Seeds a brand as if an earlier survey had stored one.
		prefs().edit().putString("stayfreebrand", "Stayfree Secure").commit();
		svTGOther lOther = Robolectric.buildActivity(svTGOther.class, intent(svTGOther.class, "TargetView", "TGPOST")).setup().get();
		// Used-Stayfree No skips svTGStayfreeBrand and goes straight to the final screen.
		pick(lOther, 101, 2, "No", "Sanitary pad", "No");
		String lRow = finalRow(next(lOther, svTGFinal.class), "None");
		// The seeded brand shows as na in the row. The cut runs from the space before willingness
		// up to modifiedtime.
		assertEquals(" willingness=No whatusing=Sanitary pad usedstayfree=No stayfreebrand=na remarks=None ",
				lRow.substring(lRow.indexOf(" willingness"), lRow.indexOf("modifiedtime")));
	}

	// The main menu's Message → Tampon Survey.
	@Test
	public void interactFormFromTheMessageMenuPostsItsThreeAnswers() throws Exception {
		Activity lMenu = Robolectric.buildActivity(svMessengerMenu.class).setup().get();
		// Template button 4 opens the Tampon Survey form.
		click(lMenu, R.id.btn_option_template_4);
		svTGInteract lForm = Robolectric.buildActivity(svTGInteract.class, shadowOf(lMenu).getNextStartedActivity()).setup().get();
		// Spinners 102, 105 and 108 sit three ids apart. This form has no Next step and posts on
		// update.
		pick(lForm, 102, 3, "Yes", "Yes", "o.b.");
		String lRow = row("TG_SURVEY_SHEET_ID");
		// Only the three answers and the trailing modifiedtime are compared; earlier columns are
		// cut off.
		assertEquals("heardtampon=Yes usedtampon=Yes tamponbrand=o.b. modifiedtime=0 ", lRow.substring(lRow.indexOf("heardtampon")));
	}

	@Test
	public void postVideoFeedbackIsPosted() throws Exception {
		svTGPost lPost = Robolectric.buildActivity(svTGPost.class, intent(svTGPost.class, "TargetView", "TGPOST")).setup().get();
		((EditText) lPost.findViewById(105)).setText("Clear and short");
		// Spinners 101 and 103, plus text field 105 typed above, fill understood, liked and
		// feedback on the post AV sheet.
		pick(lPost, 101, 2, "No", "Yes");
		String lRow = row("TG_POST_AV_SHEET_ID");
		assertEquals("understood=No liked=Yes feedback=Clear and short modifiedtime=0 ", lRow.substring(lRow.indexOf("understood")));
	}
}
