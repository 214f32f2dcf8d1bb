/*
 * Drives the RT assessment and feedback screens and checks both the rows they write to the year's
 * assessment book and how the RT View shows them. The assessment form is first sent empty, to
 * prove its check stops any write, and is then filled and sent. The feedback screen, opened as a
 * second user, adds a second row. waitRows polls the test server until the sheet holds the
 * expected row count, and view builds the report screen with a column list, taps update and
 * returns its HTML so that two column layouts can be compared.
 */
package com.lordalix.stayfree.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svRTTest extends svScreenTest {

	/**
	 * The book name carries the current year, so it matches the book the screens write to in
	 * whatever year the test runs.
	 */
	final String mBook = "rt_assessment_" + svUtilities.getYear();

	List<List<String>> waitRows(final int pCount) throws Exception {
		return waitFor(new Callable<List<List<String>>>() {
			public List<List<String>> call() {
				List<List<String>> lRows = mServer.getRows(mBook, "data");
				// Returning null keeps waitFor polling; the match is exact, so a sheet holding
				// more rows than pCount is not accepted.
				return (lRows != null && lRows.size() == pCount) ? lRows : null;
			}
		});
	}

	// As svSurveyMain opens the RT View of RT 1001 (All, then Scores).
	String view(String pColumns, String pTitle) throws Exception {
		// Query keeps only the rows with rtuin=1001, and Columnvalues gives one heading per sheet
		// column; the Scores check relies on an empty entry hiding that column.
		Activity lView = Robolectric.buildActivity(svReportsRTView.class, intent(svReportsRTView.class, "Book", mBook,
				"Sheet", "data", "Query", "rtuin=1001", "Columnvalues", pColumns, "Selector", "Date", "OnlyQuery", true,
				"Title", pTitle)).setup().get();
		// Tapping update runs the query before the page is read.
		click(lView, R.id.btn_stock_update);
		return html(lView);
	}

	@Test
	public void assessmentAndFeedbackAreSavedAndShownInTheRTViews() throws Exception {
		// The form takes the internal type and the apm code from preferences, and 3001 reappears
		// as the last checked column of the saved row.
		prefs().edit().putString("internaltype", "RT").putString("apm", "3001").commit();
		svRTAssesment lForm = Robolectric.buildActivity(svRTAssesment.class).setup().get();
		click(lForm, R.id.btn_stock_update);
		// With no field filled, the form stops at its first check and writes nothing, as the null
		// row list confirms.
		assertEquals("Enter Type.", ((EditText) lForm.findViewById(R.id.txtMessageStatus)).getText().toString());
		assertNull(mServer.getRows(mBook, "data"));
		// Fills each EditText among ids 105, 108, … 141 with v plus its id, so each saved value
		// shows which field it came from; views in that range that are not EditTexts are skipped.
		for (int lID = 105; lID <= 141; lID += 3) {
			if (lForm.findViewById(lID) instanceof EditText) {
				((EditText) lForm.findViewById(lID)).setText("v" + lID);
			}
		}
		click(lForm, R.id.btn_stock_update);
		List<String> lRow = waitRows(1).get(0);
		// Column 7 carries v117, column 17 holds Tester and column 18 holds the apm code 3001.
		assertEquals(list("1001", "Yes", "v105", "v117", "Tester", "3001"),
				list(lRow.get(0), lRow.get(2), lRow.get(3), lRow.get(7), lRow.get(17), lRow.get(18)));

		// The feedback comes from a different user, 1002, whose code the All view must then show.
		loginAs("1002", "ISA");
		svRTFeedback lFeedback = Robolectric.buildActivity(svRTFeedback.class).setup().get();
		((EditText) lFeedback.findViewById(102)).setText("1001");
		((EditText) lFeedback.findViewById(105)).setText("Clear session");
		click(lFeedback, R.id.btn_stock_update);
		waitRows(2);

		String lAll = view("RT UIN,,As Per Plan,Type,AMS Correct,ECode,UIN,Name,Number,Email,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime", "RT View All");
		assertTrue(lAll, lAll.contains(">Number</th>") && lAll.contains(">v123<") && lAll.contains(">Clear session<") && lAll.contains(">1002<"));
		String lScores = view("RT UIN,,,,,,UIN,Name,,,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime", "RT View Scores");
		assertTrue(lScores, lScores.contains(">Product Knowledge</th>") && lScores.contains(">v117<") && lScores.contains(">Clear session<"));
		// Number has an empty heading in the Scores list, so neither the heading nor its value
		// v123 may appear.
		assertFalse(lScores.contains(">Number</th>") || lScores.contains("v123"));
	}
}
