package com.lordalix.stayfree.trainings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svTrainingTest extends svScreenTest {

	static final String FEED = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";

	// svTrainingMenu's Product button, then a tap on the Phones row.
	@Test
	public void productsOpenLevelByLevel() throws Exception {
		put("SPREADSHEET_ID", "1", "Category,About", "Phones,Smart phones", "Tablets,Big screens");
		put("SPREADSHEET_ID", "2", "category,model,price", "Phones,K9,5400", "Tablets,T1,9000");
		Intent lIntent = intent(svTrainingProducts.class, "Book", FEED, "Sheet", "ASM", "Query", "", "ShowButton", false,
				"CustomLoader", true, "Columnvalues", "", "Selector", "", "Fixed", true, "NoSelector", true, "Title", "Products");
		lIntent.putExtra("Level", 1);
		Activity lLevel1 = Robolectric.buildActivity(svTrainingProducts.class, lIntent).setup().get();
		String lHtml = html(lLevel1);
		assertTrue(lHtml, lHtml.contains(">Phones<") && lHtml.contains(">Tablets<"));
		Object lBridge = shadowOf((WebView) lLevel1.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		Method lClick = lBridge.getClass().getMethod("performClick", String.class);
		lClick.setAccessible(true);
		lClick.invoke(lBridge, "0");
		Intent lNext = shadowOf(lLevel1).getNextStartedActivity();
		assertEquals(2, lNext.getIntExtra("Level", 0));
		lHtml = html(Robolectric.buildActivity(svTrainingProducts.class, lNext).setup().get());
		assertTrue(lHtml, lHtml.contains(">K9<") && !lHtml.contains(">T1<"));
	}

	// svTrainingMenu's Attendance / Evaluation buttons: type the training ID, Get Data, pick, Save.
	Activity mark(Class<? extends Activity> pClass, String pTrainingID) throws Exception {
		final Activity lScreen = Robolectric.buildActivity(pClass, intent(pClass, "Title", "Training", "Fixed", true,
				"Columnvalues", "", "UpdateColumns", "manact,manout", "Selector", "Training ID ")).setup().get();
		((EditText) lScreen.findViewById(R.id.txt_outlet_code)).setText(pTrainingID);
		click(lScreen, R.id.btn_stock_update);
		return lScreen;
	}

	List<List<String>> rows(final String pSheet, final int pColumn, final String pValue) throws Exception {
		return waitFor(new Callable<List<List<String>>>() {
			public List<List<String>> call() {
				List<List<String>> lRows = mServer.getRows("training_" + svUtilities.getYear(), pSheet);
				return lRows.get(1).get(pColumn).equals(pValue) ? lRows : null;
			}
		});
	}

	@Test
	public void attendanceAndEvaluationAreWrittenForTheTrainingsAttendees() throws Exception {
		String lBook = "training_" + svUtilities.getYear();
		for (String lSheet : new String[] {"attendance", "evaluation"}) {
			put(lBook, lSheet, "trainingid,uin,name,manact,manout", "T7,2001,Ravi,,", "T7,2002,Sita,,", "T8,2003,Anil,,");
		}
		final Activity lAttendance = mark(svTraningAttendance.class, "T9");
		assertEquals("No Data Found.", waitFor(new Callable<String>() {
			public String call() {
				String lText = ((EditText) lAttendance.findViewById(R.id.txtMessageStatus)).getText().toString();
				return lText.startsWith("No") ? lText : null;
			}
		}));

		final Activity lPresent = mark(svTraningAttendance.class, "T7");
		waitFor(new Callable<Object>() {
			public Object call() {
				return lPresent.findViewById(114);
			}
		});
		((Spinner) lPresent.findViewById(114)).setSelection(1);
		click(lPresent, R.id.btn_stock_update);
		List<List<String>> lRows = rows("attendance", 4, "Absent");
		assertEquals(list("Present", "Present", "Absent", "", ""), list(lRows.get(0).get(3), lRows.get(0).get(4),
				lRows.get(1).get(4), lRows.get(2).get(3), lRows.get(2).get(4)));

		final Activity lEvaluation = mark(svTraningEvaluation.class, "T7");
		waitFor(new Callable<Object>() {
			public Object call() {
				return lEvaluation.findViewById(114);
			}
		});
		((EditText) lEvaluation.findViewById(113)).setText("4");
		click(lEvaluation, R.id.btn_stock_update);
		assertEquals("4", rows("evaluation", 3, "4").get(1).get(3));
		assertFalse(mServer.getRows(lBook, "attendance").get(1).get(3).equals("4"));
	}

	// svTrainingMenu's Scores button, then Training Quiz: the user's own quiz scores.
	@Test
	public void scoresMenuOpensTheUsersQuizScores() throws Exception {
		put("trainingquiz", "scores", "uin,name,sheet,date,time,score,total,answers",
				"1001,Tester,TrainingEvaluation,1-1-2026,10:00:00,3,4,a", "1002,Sita,TrainingEvaluation,1-1-2026,10:00:00,1,4,b");
		Activity lMenu = Robolectric.buildActivity(svTrainingScoresMenu.class).setup().get();
		lMenu.findViewById(R.id.btn_option_template_1).performClick();
		Activity lReport = Robolectric.buildActivity(svReportCombo.class, shadowOf(lMenu).getNextStartedActivity()).setup().get();
		click(lReport, R.id.btn_stock_update);
		String lHtml = html(lReport);
		assertTrue(lHtml, lHtml.contains(">Score</th>") && lHtml.contains(">Tester<") && !lHtml.contains(">Sita<"));
	}
}
