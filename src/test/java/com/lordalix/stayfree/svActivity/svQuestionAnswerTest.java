/*
 * Drives the quiz screen through the shared screen-test base. A held login and two questions are
 * put on the test server, and the first answer is chosen. A submit with the second question still
 * open is refused and nothing is written. The second answer then completes the quiz, and the test
 * checks the scores sheet's columns and row. It also checks that the Survey hold is cleared both
 * in preferences and on the login sheet.
 */
package com.lordalix.stayfree.svActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svQuestionAnswerTest extends svScreenTest {

	// svSurveyMain opens it without extras: the general survey's questions. The login held on the
	// survey (spalert Survey) is set back to Normal.
	@Test
	public void quizRefusesAnUnansweredQuestionThenSavesAnswersAndScore() throws Exception {
		// The Survey command in preferences marks the held login; the test later waits for it to
		// read Normal.
		prefs().edit().putString("command", "Survey").commit();
		mServer.putRows("LOGIN_SHEET_ID", "1", list("code", "password", "spalert"), rows(new String[] {"1001", "Pass1234", "Survey"}));
		// The first question's third option is blank, and its spinner is expected to hold three
		// entries.
		put("questionanswer", "TrainingEvaluation", "question,option1,option2,option3,answer",
				"Best seller?,K9,A1,,K9", "Battery?,3000,4000,5000,5000");
		final svQuestionAnswer lQuiz = Robolectric.buildActivity(svQuestionAnswer.class).setup().get();
		// The spinners are built only after the questions load, so the wait repeats until the view
		// with id 103 exists.
		Spinner lFirst = waitFor(new Callable<Spinner>() {
			public Spinner call() {
				return (Spinner) lQuiz.findViewById(103);
			}
		});
		assertEquals(3, lFirst.getCount());
		lFirst.setSelection(1);
		click(lQuiz, R.id.btn_stock_update);
		// Submitting with question 2 unanswered names that question and creates no scores sheet.
		assertEquals("Answer question 2.", ((EditText) lQuiz.findViewById(R.id.txtMessageStatus)).getText().toString());
		assertNull(mServer.getRows("questionanswer", "scores"));

		((Spinner) lQuiz.findViewById(107)).setSelection(2);
		click(lQuiz, R.id.btn_stock_update);
		List<List<String>> lRows = waitFor(new Callable<List<List<String>>>() {
			public List<List<String>> call() {
				return mServer.getRows("questionanswer", "scores");
			}
		});
		assertEquals(list("uin", "name", "sheet", "date", "time", "score", "total", "answers"), mServer.getHeaders("questionanswer", "scores"));
		List<String> lRow = lRows.get(0);
		// Columns 0, 5, 6 and 7 are uin, score, total and answers, as the header check shows.
		// Positions 1 and 2 gave K9 and 4000, so position 0 holds no option. The score is 1 of 2,
		// and the picks are joined with " | ".
		assertEquals(list("1001", "1", "2", "K9 | 4000"), list(lRow.get(0), lRow.get(5), lRow.get(6), lRow.get(7)));
		// The command may turn Normal after the row is written, so the callable returns null until
		// it does.
		assertEquals("Normal", waitFor(new Callable<String>() {
			public String call() {
				String lCommand = prefs().getString("command", "");
				return lCommand.equals("Normal") ? lCommand : null;
			}
		}));
		// Column 2 of the first login row is spalert.
		assertEquals("Normal", mServer.getRows("LOGIN_SHEET_ID", "1").get(0).get(2));
	}
}
