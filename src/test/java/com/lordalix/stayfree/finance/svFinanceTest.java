/*
 * Checks the finance screens against sheets seeded in mServer: the appointment letter, the salary
 * and incentive views, and the travel-claim form. Each test builds the screen with the extras its
 * menu would pass and presses update after letting the looper run. It then waits for the result,
 * which is a loaded page, rendered HTML or a status line. The claim test also reads the claims
 * book back to check which form field lands in which column for each claim kind.
 */
package com.lordalix.stayfree.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.finance.claims.svClaimTravelAdd;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class svFinanceTest extends svScreenTest {

	/**
	 * Column names the claim form writes, passed as UpdateColumns. total appears twice, so a
	 * lookup by name finds the first one.
	 */
	static final String CLAIMCOLUMNS = "claimid,date,uin,name,type,from,to,km,rate,total,outtransport,outhotel,outda,outlocalconveyance,misc,total,remarks,status,modifiedtime";

	static void press(Activity pActivity, int pID) {
		// Three seconds of main-looper time run before the click, so pending work has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pActivity.findViewById(pID).performClick();
	}

	static String status(Activity pActivity) {
		return ((TextView) pActivity.findViewById(R.id.txtMessageStatus)).getText().toString();
	}

	@Test
	public void appointmentLetterIsTheTemplateFilledWithTheUsersRow() throws Exception {
		// The 1002 row shows that only one row, 1001's, goes into the letter.
		put("appointment_letter", "data", "uin,name,doj,mdtime", "1001,Ravi,01-Jan-2026,0", "1002,Asha,02-Jan-2026,0");
		// Each AAAnAAA marker takes the n-th cell of that row, counting from one. AAA1AAA gives
		// 1001, AAA2AAA gives Ravi and AAA3AAA gives 01-Jan-2026. The parts are joined with
		// nothing between them.
		put("appointment_template", "data", "part", "<p>Dear AAA2AAA (AAA1AAA)</p>", "<p>You join on AAA3AAA.</p>");
		svAppointment lLetter = Robolectric.buildActivity(svAppointment.class, intent(svAppointment.class, "Title", "Appointment Letter")).setup().get();
		press(lLetter, R.id.btn_stock_update);
		// The page may load after the click, so the last loaded URL is polled until it is set.
		String lUrl = waitFor(() -> shadowOf((WebView) lLetter.findViewById(R.id.webViewData)).getLastLoadedUrl());
		// The filled letter is written to appointment.html in the app's file system and shown from
		// there.
		assertEquals("file://" + svFileSystem.getFullPath("appointment.html"), lUrl);
		assertEquals("<p>Dear Ravi (1001)</p><p>You join on 01-Jan-2026.</p>",
				new String(Files.readAllBytes(new File(svFileSystem.getFullPath("appointment.html")).toPath()), "UTF-8"));
	}

	@Test
	public void salaryAndIncentiveShowTheUsersRowOfThePickedMonth() throws Exception {
		// The book name follows the current month and year, so the test builds the same name the
		// screen reads.
		String lBook = "salary_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		put(lBook, "salary", "name,uin,net", "Ravi,1001,15400", "Asha,1002,16100");
		put(lBook, "incentive", "uin,amount", "1001,2750", "1002,3100");
		svSalaryView lSalary = Robolectric.buildActivity(svSalaryView.class, intent(svSalaryView.class, "Book", "", "Sheet", "",
				"Query", "", "Columnvalues", "Employee Name,UIN,Net Amount Payable", "Selector", "Month ", "Title", "Salary Data", "Fixed", true)).setup().get();
		press(lSalary, R.id.btn_stock_update);
		String lHtml = html(lSalary);
		// Column labels come from Columnvalues. Only 1001's net of 15400 is shown, never 1002's.
		assertTrue(lHtml, lHtml.contains(">Net Amount Payable<") && lHtml.contains(">15400<") && !lHtml.contains("16100"));
		// SheetName picks the incentive tab of the same book; with empty Columnvalues, only the
		// amount cells are checked.
		svSalaryView lIncentive = Robolectric.buildActivity(svSalaryView.class, intent(svSalaryView.class, "SheetName", "incentive",
				"Book", "", "Sheet", "", "Query", "", "Columnvalues", "", "Selector", "Month ", "Title", "Salary Slip", "Fixed", false)).setup().get();
		press(lIncentive, R.id.btn_stock_update);
		lHtml = html(lIncentive);
		assertTrue(lHtml, lHtml.contains(">2750<") && !lHtml.contains("3100"));
	}

	// Opens the claim form as svClaimsMenu does, fills the fields and saves; the status line after.
	String claim(String pLabels, String... pValues) throws Exception {
		svClaimTravelAdd lForm = Robolectric.buildActivity(svClaimTravelAdd.class, intent(svClaimTravelAdd.class, "Title", "Add Claims",
				"Fixed", true, "Columnvalues", pLabels, "UpdateColumns", CLAIMCOLUMNS, "Selector", "Emp ID ")).setup().get();
		// Field ids step by two from 101, one per label, so the fifth value goes to 109.
		for (int i = 0; i < pValues.length; i++) {
			((EditText) lForm.findViewById(101 + 2 * i)).setText(pValues[i]);
		}
		press(lForm, R.id.btn_stock_update);
		// Waits for a status beginning with Enter, which is a refusal, or Data, which is a save.
		return waitFor(() -> status(lForm).startsWith("Enter") || status(lForm).startsWith("Data") ? status(lForm) : null);
	}

	@Test
	public void eachClaimKindIsSavedAndEmptyOrWrongFieldsAreRefused() throws Exception {
		prefs().edit().putString("name", "Ravi").commit();
		// These nine labels make the local kind; the next three label sets make the outstation,
		// meeting and party kinds.
		String lLocal = "Claim Date ,From,To,KM,Rate,Total,Misc,Total,Remarks";
		// An empty To is refused by name, and a KM that is not a number is refused before anything
		// is saved.
		assertEquals("Enter To.", claim(lLocal, "05-Jan-2027", "Pune", "", "12", "4", "48", "0", "48", "visit"));
		assertEquals("Enter KM as a number.", claim(lLocal, "05-Jan-2027", "Pune", "Aundh", "twelve", "4", "48", "0", "48", "visit"));
		assertEquals("Data Updated on server", claim(lLocal, "05-Jan-2027", "Pune", "Aundh", "12", "4", "48", "0", "48", "visit"));
		assertEquals("Data Updated on server", claim("Claim Date ,Transport,Hotel,DA,Local COnveyance,Misc,Total,Remarks",
				"06-Jan-2027", "900", "1500", "300", "120", "0", "2820", "Mumbai"));
		assertEquals("Data Updated on server", claim("Claim Date ,Purpose,Food,Beverages,Count,Misc,Total,Remarks",
				"07-Jan-2027", "Review", "800", "200", "5", "0", "1000", "team"));
		assertEquals("Data Updated on server", claim("Claim Date ,Occasion,Location,Food,Beverages,Count,Misc,Total,Remarks",
				"08-Jan-2027", "Diwali", "Pune", "3000", "1000", "20", "0", "4000", "dealers"));
		String lBook = "claims_" + svUtilities.getYear();
		List<List<String>> lRows = mServer.getRows(lBook, "data");
		List<String> lHeaders = mServer.getHeaders(lBook, "data");
		// For each saved claim, the columns to read and the space-joined values they hold. The
		// meeting and party kinds reuse the from, to and out columns: Purpose goes to from, Food
		// to outtransport, Beverages to outhotel and Count to outda.
		String[][] lExpected = {{"uin,name,type,date,from,to,km,rate,misc,total,remarks,status", "1001 Ravi Local 05-Jan-2027 Pune Aundh 12 4 0 48 visit Pending"},
				{"type,outtransport,outhotel,outda,outlocalconveyance,total,remarks", "Outstation 900 1500 300 120 2820 Mumbai"},
				{"type,from,outtransport,outhotel,outda,total", "Meeting Review 800 200 5 1000"},
				{"type,from,to,outtransport,outhotel,outda,total", "Party Diwali Pune 3000 1000 20 4000"}};
		for (int i = 0; i < lExpected.length; i++) {
			String lValues = "";
			for (String lColumn : lExpected[i][0].split(",")) {
				// indexOf finds the column by name; if the headers repeat a name, it reads the
				// first.
				lValues += " " + lRows.get(i).get(lHeaders.indexOf(lColumn));
			}
			assertEquals(lExpected[i][1], lValues.trim());
			// Every claim id starts with A and the uin.
			assertTrue(lRows.get(i).get(0).startsWith("A1001"));
		}
		// The two refused claims added no rows, so only the four saves are there.
		assertFalse(lRows.size() > 4);
	}
}
