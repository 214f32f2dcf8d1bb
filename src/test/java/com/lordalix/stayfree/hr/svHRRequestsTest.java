/*
 * Walks HR requests from the form that raises them through each approver and on to the read-only
 * views. as() swaps the stored user between steps, so one test plays ISA, TL, FFH and AGM in turn.
 * Forms post to the sheet behind a feed URL or a yearly book, and cell() or waitFor polls mServer
 * until the expected status shows. Request lists are opened with the extras the menus pass, and
 * process() checks the request is listed, types remarks and presses accept or reject. The older
 * one-at-a-time process screens are checked last.
 */
package com.lordalix.stayfree.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.hr.obsolute.svProcessResigned;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class svHRRequestsTest extends svScreenTest {

	// The user as the login stores them: code, role, name; the TL's code (sssid) and FFH's name.
	void as(String pCode, String pRole, String pName) {
		// sssid 2001 is the TL's code and apmname the FFH's name. outletcode 4001 becomes the
		// previous outlet of a shuffling.
		prefs().edit().putString("code", pCode).putString("internaltype", pRole).putString("name", pName)
				.putInt("sssid", 2001).putString("apmname", "Farah").putString("outletcode", "4001").commit();
	}

	static void type(Activity pActivity, int pID, String pText) {
		((EditText) pActivity.findViewById(pID)).setText(pText);
	}

	// Clicks past every screen's guard against double clicks (up to four seconds).
	static void press(Activity pActivity, int pID) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		pActivity.findViewById(pID).performClick();
	}

	static void status(Activity pActivity, String pText) throws Exception {
		// Returns only once the status equals pText; any other text keeps it waiting.
		waitFor(() -> pText.equals(((TextView) pActivity.findViewById(R.id.txtMessageStatus)).getText().toString()) ? true : null);
	}

	// The named cell of the only row of a feed URL's sheet, once it holds pValue.
	String cell(String pFeed, String pColumn, String pValue) throws Exception {
		// A feed such as .../feeds/list/BOOK/SHEET/... gives book BOOK and sheet SHEET, the two
		// parts after /feeds/list/.
		String[] lBook = pFeed.split("/feeds/list/")[1].split("/");
		return waitFor(() -> {
			List<List<String>> lRows = mServer.getRows(lBook[0], lBook[1]);
			// Null, meaning not yet, while the sheet has no row, has more than one, or the cell
			// lacks pValue. This is why cell can also wait for a status change.
			String lCell = (lRows == null || lRows.size() != 1) ? null
					: lRows.get(0).get(mServer.getHeaders(lBook[0], lBook[1]).indexOf(pColumn));
			return (lCell != null && lCell.contains(pValue)) ? lCell : null;
		});
	}

	static String date(int pDays) {
		// Offset in days from now, with US month names: date(-2) is two days back and date(7) a
		// week on. The long literal makes the multiply long, so large offsets do not overflow int.
		return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date(System.currentTimeMillis() + pDays * 86400000L));
	}

	// Checks the outlet as svHiringMenu/svShufflingMenu Add does and opens the screen it starts.
	<T extends Activity> T checkOutlet(String pType, Class<T> pNext) throws Exception {
		// Outlet 5001 must exist in the outlet master for the check to pass and to supply its
		// name.
		put("OUTLET_MASTER_SHEET_ID", "1", "outletcode,outletname", "5001,Star Mobiles");
		svCheckNewHiring lCheck = Robolectric.buildActivity(svCheckNewHiring.class, intent(svCheckNewHiring.class, "type", pType)).setup().get();
		type(lCheck, 102, "5001");
		press(lCheck, R.id.btn_stock_update);
		Intent lNext = waitFor(() -> shadowOf(lCheck).getNextStartedActivity());
		// Checks the started screen and the outlet name it carries in one comparison.
		assertEquals(pNext.getName() + " Star Mobiles", lNext.getComponent().getClassName() + " " + lNext.getStringExtra("outletname"));
		return Robolectric.buildActivity(pNext, lNext).setup().get();
	}

	// A request list as the menus open it, Process (acting as the role) or View.
	<T extends Activity> T list(Class<T> pClass, String pFeed, String pQuery, boolean pOnlyView) {
		// pFeed goes in as the Book; OnlyViewNoActions set to true gives the view-only list.
		return Robolectric.buildActivity(pClass, intent(pClass, "Book", pFeed, "Sheet", "ASM", "Query", pQuery,
				"CustomLoader", true, "Columnvalues", "", "Selector", "", "Fixed", true, "ShowButton", false, "NoSelector", true,
				"HideCalender", true, "HideProfile", true, "HideGetData", true, "OnlyViewNoActions", pOnlyView)).setup().get();
	}

	// The list shows the request; remarks and the decision move its status.
	void process(Activity pList, String pShows, int pButton, String pRemarks) throws Exception {
		// pShows must be in the rendered list before anything is typed or pressed.
		assertTrue(html(pList).contains(pShows));
		type(pList, R.id.txt_Remarks, pRemarks);
		press(pList, pButton);
	}

	@Test
	public void newHireIsCheckedAddedApprovedByTheFFHAndViewed() throws Exception {
		as("2001", "TL", "Tina");
		svNewHiringBack lForm = checkOutlet("NEWHIRING", svNewHiringBack.class);
		// On a German device; the dates are typed as the form asks, English months.
		Locale lLocale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		// Field ids and texts. The DOB is one day short of 18 years, which hits the age limit, and
		// the DOJ is two days back.
		String[][] lFields = {{"108", "Ramesh Kumar"}, {"117", "9876543210"}, {"120", "r@k.in"},
				{"123", java.time.LocalDate.now().minusYears(18).plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US))},
				{"126", date(-2)}, {"132", "Suresh"}, {"138", "2"}, {"141", "12 MG Road, Pune"}, {"156", "9000"}};
		for (String[] lField : lFields) {
			type(lForm, Integer.parseInt(lField[0]), lField[1]);
		}
		press(lForm, R.id.btn_stock_update);
		status(lForm, "Cannot Hire Anyone Below 18.");
		// An old DOB passes the age check, so the next refusal is for the past DOJ.
		type(lForm, 123, "04-JAN-1990");
		press(lForm, R.id.btn_stock_update);
		status(lForm, "DOJ cannot be old Date.");
		type(lForm, 126, date(7));
		press(lForm, R.id.btn_stock_update);
		status(lForm, "Max Salary of Trainee/Junior is 7500.");
		// 9000 is above the 7500 cap; 7000 is under it.
		type(lForm, 156, "7000");
		// A second press while the server is still busy with the first adds no second row.
		java.lang.reflect.Field lBooks = mServer.getClass().getDeclaredField("books");
		lBooks.setAccessible(true);
		// Holds the monitor of mServer's books object while both clicks are made, so any server
		// work that synchronizes on it waits until both presses are in.
		synchronized (lBooks.get(mServer)) {
			press(lForm, R.id.btn_stock_update);
			press(lForm, R.id.btn_stock_update);
		}
		// The German default stays in place until both presses are done.
		Locale.setDefault(lLocale);
		String lFeed = svServerPaths.getNewHiringID(mApp);
		// The uin shown in field 102 is the one saved, starting A2001 for the TL. cell needs
		// exactly one row, which also shows the double press added only one.
		assertEquals(((TextView) lForm.findViewById(102)).getText().toString(), cell(lFeed, "uin", "A2001"));
		// The FFH name comes from the TL's stored apmname.
		assertEquals("Farah", cell(lFeed, "ffh", "Farah"));

		as("3001", "FFH", "Farah");
		// As FFH, only TL Approved requests for Farah are listed, and accepting with remarks moves
		// the status on.
		process(list(svViewNewHiring.class, lFeed, "ffh=\"Farah\" and addstatus=\"TL Approved\"", false), "Ramesh Kumar",
				R.id.btn_request_accept, "good fit");
		cell(lFeed, "addstatus", "FFH Approved");
		// History keeps the added entry first and appends the remarks and who approved.
		assertTrue(cell(lFeed, "history", ":good fit:Approved by Farah").startsWith("added on"));

		as("4001", "AGM", "Anil");
		// In the view-only list as AGM, the status is shown and no accept button is built.
		svViewNewHiring lView = list(svViewNewHiring.class, lFeed, "addstatus<>\"Added\"", true);
		assertTrue(html(lView).contains(">FFH Approved<"));
		assertNull(lView.findViewById(R.id.btn_request_accept));
	}

	@Test
	public void shufflingIsRequestedApprovedByTheTLAndViewed() throws Exception {
		as("1001", "ISA", "Ravi");
		svShuffling lForm = checkOutlet("SHUFFLING", svShuffling.class);
		// An ISO date is refused for its format.
		type(lForm, 108, "2027-01-15");
		type(lForm, 111, "Closer to home");
		press(lForm, R.id.btn_stock_update);
		status(lForm, "Format for Effective Date is dd-MMM-yyyy.eg 04-JAN-2025.");
		type(lForm, 108, "15-Jan-2027");
		press(lForm, R.id.btn_stock_update);
		String lFeed = svServerPaths.getShufflingURL(mApp);
		// The request takes the previous outlet from the user's outletcode, the new one from the
		// checked outlet, and the TL from sssid.
		assertEquals("4001 5001 2001", cell(lFeed, "previousoutlet", "4001") + " " + cell(lFeed, "newoutletcode", "5001")
				+ " " + cell(lFeed, "tl", "2001"));

		as("2001", "TL", "Tina");
		// The TL's list is filtered by tl and ISA Approved status.
		process(list(svViewShuffling.class, lFeed, "tl=2001 and status=\"ISA Approved\"", false), ">Closer to home<",
				R.id.btn_request_accept, "ok");
		cell(lFeed, "status", "TL Approved");
		as("3001", "FFH", "Farah");
		// The FFH's view shows the TL's decision.
		assertTrue(html(list(svViewShuffling.class, lFeed, "ffh=\"Farah\"", true)).contains(">TL Approved<"));
	}

	@Test
	public void resignationIsSubmittedRejectedByTheTLAndViewed() throws Exception {
		as("1001", "ISA", "Ravi");
		svResignation lForm = Robolectric.buildActivity(svResignation.class, intent(svResignation.class, "type", "ISA")).setup().get();
		type(lForm, 102, "31-Jan-2027");
		type(lForm, 105, "Higher studies");
		press(lForm, R.id.btn_stock_update);
		// Notice field 108 was left empty.
		status(lForm, "Enter Notice.");
		type(lForm, 108, "30");
		press(lForm, R.id.btn_stock_update);
		String lFeed = svServerPaths.getResignedURL(mApp);
		// A resignation by an ISA starts as ISA Approved.
		assertEquals("ISA Approved", cell(lFeed, "status", "ISA"));

		as("2001", "TL", "Tina");
		// Remarks of one letter are refused; two go through.
		svViewResignations lList = list(svViewResignations.class, lFeed, "tl=2001 and status=\"ISA Approved\"", false);
		process(lList, ">Higher studies<", R.id.btn_request_reject, "x");
		status(lList, "Enter Remarks.");
		type(lList, R.id.txt_Remarks, "no");
		press(lList, R.id.btn_request_reject);
		// cell waits until the status reads TL Rejected.
		cell(lFeed, "status", "TL Rejected");
		assertTrue(html(list(svViewResignations.class, lFeed, "tl=2001 and status<>\"Closed\"", true)).contains(">TL Rejected<"));
	}

	// The menus' Status/View report of the book for a query.
	String report(String pBook, String pQuery) throws Exception {
		svReportCombo lReport = Robolectric.buildActivity(svReportCombo.class, intent(svReportCombo.class, "type", "ISA",
				"Book", pBook, "Sheet", "data", "Query", pQuery, "Columnvalues", "UIN, TL, FFH, Type,Message, Date, Status, Actions, FeedbackID, MDTIme",
				"Selector", "", "NoSelector", true)).setup().get();
		press(lReport, R.id.btn_stock_update);
		return html(lReport);
	}

	// Adds as the ISA (the field refused first), processes as the role, and checks the reports.
	void addProcessAndReport(Class<? extends svAddGrievance> pAdd, Class<? extends svProcessGrievance> pProcess, String pBook,
			String pKind, String pRefused, String pRole, String pName, int pButton, String pActions) throws Exception {
		as("1001", "ISA", "Ravi");
		svAddGrievance lForm = Robolectric.buildActivity(pAdd, intent(pAdd, "type", "ISA")).setup().get();
		// Leaves refuse a days value of 0. Grievances, passed with pKind null, refuse the message
		// Late. So each kind checks its own field before the real save.
		if (pKind != null) {
			type(lForm, 102, "0");
			type(lForm, 105, "Unwell, need rest");
			press(lForm, R.id.btn_stock_update);
			status(lForm, pRefused);
			type(lForm, 102, pKind);
		} else {
			type(lForm, 105, "Late");
			press(lForm, R.id.btn_stock_update);
			status(lForm, pRefused);
			type(lForm, 105, "Unwell, need rest");
		}
		press(lForm, R.id.btn_stock_update);
		status(lForm, "Data Updated on server");
		// Before processing, the FFH's open-requests report already lists the request.
		assertTrue(report(pBook, "ffh=\"Farah\" and status<>\"Closed\"").contains(">Unwell, need rest<"));

		// The TL acts as 2001 and the FFH as 3001.
		as(pRole.equals("TL") ? "2001" : "3001", pRole, pName);
		svProcessGrievance lList = Robolectric.buildActivity(pProcess, intent(pProcess, "type", "ISA")).setup().get();
		process(lList, ">Unwell, need rest<", pButton, "seen");
		// Cell 6 is the status, and both accept and reject end as Closed.
		waitFor(() -> mServer.getRows(pBook, "data").get(0).get(6).equals("Closed") ? true : null);
		// Cell 7, the history, ends with the remarks, the action word and the name, e.g.
		// :seen:Rejected by Farah.
		assertTrue(mServer.getRows(pBook, "data").get(0).get(7).endsWith(":seen:" + pActions + " by " + pName));
		String lOwn = report(pBook, "uin=1001");
		// The user's own report shows the closed request and the value in cell 3.
		assertTrue(lOwn.contains(">Closed<") && lOwn.contains(">" + mServer.getRows(pBook, "data").get(0).get(3) + "<"));
	}

	@Test
	public void grievanceIsRaisedClosedByTheTLAndReported() throws Exception {
		addProcessAndReport(svAddGrievance.class, svProcessGrievance.class, "grievance_" + svUtilities.getYear(), null,
				"Enter Message.", "TL", "Tina", R.id.btn_request_accept, "Approved");
	}

	@Test
	public void leaveIsAppliedRejectedByTheFFHAndReported() throws Exception {
		// Leaves are applied for 2 days and rejected by the FFH.
		addProcessAndReport(svLeaves.class, svProcessLeaves.class, "leaves_" + svUtilities.getYear(), "2",
				"Enter Days.", "FFH", "Farah", R.id.btn_request_reject, "Rejected");
	}

	// The older one-at-a-time screens: a ZSM gets the TSM-approved hires; a resignation keeps its history.
	@Test
	public void olderProcessScreensPickTheRolesRowsAndKeepHistory() throws Exception {
		String[] lHeaders = new String[56];
		for (int i = 0; i < lHeaders.length; i++) {
			// Names only the columns the screen reads: uin at 0, zsm at 28, addstatus at 51 and
			// history at 52. The rest are fillers named c1 and so on.
			lHeaders[i] = (i == 0) ? "uin" : (i == 28) ? "zsm" : (i == 51) ? "addstatus" : (i == 52) ? "history" : "c" + i;
		}
		String lRow = ",".repeat(55);
		// 55 commas give 56 cells. A0 fills cell 0, 28 commas lead to Zed in cell 28, 23 more lead
		// to ISA Approved in cell 51, and 4 close the row. A1 instead puts TSM Approved in 51 and
		// h in 52, with 3 commas left.
		put("newemployee", "data", String.join(",", lHeaders), "A0" + lRow.substring(0, 28) + "Zed" + lRow.substring(28, 51)
				+ "ISA Approved" + lRow.substring(51), "A1" + lRow.substring(0, 28) + "Zed" + lRow.substring(28, 51) + "TSM Approved,h" + lRow.substring(52));
		as("5001", "ZSM", "Zed");
		// Built without extras; the screen finds the ZSM's rows itself.
		svProcessNewHiring lHiring = Robolectric.buildActivity(svProcessNewHiring.class).setup().get();
		status(lHiring, "Data Extracted.");
		type(lHiring, R.id.txt_Remarks, "fine");
		press(lHiring, R.id.btn_request_accept);
		waitFor(() -> "ZSM Approved".equals(mServer.getRows("newemployee", "data").get(1).get(51)) ? true : null);
		// The ISA Approved row is not the ZSM's to approve and is left as it was.
		assertEquals("ISA Approved", mServer.getRows("newemployee", "data").get(0).get(51));

		// status is cell 12 and history cell 13.
		put("resignedentry", "data", "code,uin,name,outlet,tl,tlname,rsm,date,dol,reason,notice,type,status,history,remarks,mdtime",
				"77,1001,Ravi,4001,2001,Tina,,1-1-2027,31-Jan-2027,Studies,30,ISA,ISA Approved,added by Ravi,,0");
		as("2001", "TL", "Tina");
		svProcessResigned lResigned = Robolectric.buildActivity(svProcessResigned.class).setup().get();
		status(lResigned, "Data Extracted.");
		type(lResigned, R.id.txt_Remarks, "ok");
		press(lResigned, R.id.btn_request_accept);
		waitFor(() -> "TL Approved".equals(mServer.getRows("resignedentry", "data").get(0).get(12)) ? true : null);
		// The new entry is added after the old history, on a new line.
		assertTrue(mServer.getRows("resignedentry", "data").get(0).get(13).startsWith("added by Ravi\n"));
	}
}
