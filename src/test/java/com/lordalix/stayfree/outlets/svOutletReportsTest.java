/*
 * Opens the visit report screens with the extras the Visits menu passes, seeds books on the test
 * server, presses get data and searches the resulting HTML. One test follows the journey plan from
 * entry, through the PJP view and the head-office check, to the outlet list. The other shows how
 * the day, map, month and album views each filter the same store location rows.
 */
package com.lordalix.stayfree.outlets;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Visits menu's reports and the online journey plan, with the extras the menu passes. */
@RunWith(RobolectricTestRunner.class)
public class svOutletReportsTest extends svScreenTest {
	/**
	 * The month and year joined by _, the suffix of monthly books such as journeyplan_ and
	 * storelocation_.
	 */
	static final String MONTH = svUtilities.getMonth() + "_" + svUtilities.getYear();
	static final String TODAY = svUtilities.getCompleteDate();

	<T extends Activity> T open(Class<T> pClass, Object... pExtras) {
		// Extras are passed as name and value pairs through the base class intent.
		return Robolectric.buildActivity(pClass, intent(pClass, pExtras)).setup().get();
	}

	@Test
	public void onlinePlanThenPlanViewAndCheckShowTheOutletAsAllOutletsDo() throws Exception {
		put("OUTLET_MASTER_SHEET_ID", "1", "outletcode,outletname", "4411,Shop Seven");
		svOpenPJP lPlan = open(svOpenPJP.class);
		((EditText) lPlan.findViewById(R.id.txt_outlet_code)).setText("4411");
		click(lPlan, R.id.btn_stock_update);
		// Blocks until the submitted plan reaches the month's journey plan book.
		waitFor(() -> mServer.getRows("journeyplan_" + MONTH, "data"));

		svMyVisits lView = open(svMyVisits.class, "Book", "journeyplan_" + MONTH, "Sheet", "data", "Query", "tsm=1001 AND d",
				"Columnvalues", "", "Selector", "Day ", "SingleMap", false, "Title", "PJP");
		click(lView, R.id.btn_stock_update);
		assertTrue(html(lView).contains("Shop Seven"));
		// Head office checks everyone's plan.
		svPJPCheck lCheck = open(svPJPCheck.class, "Book", "journeyplan_" + MONTH, "Sheet", "data", "Query", "",
				"Columnvalues", "", "Selector", "Day ", "Title", "PJP");
		click(lCheck, R.id.btn_stock_update);
		assertTrue(html(lCheck).contains("Shop Seven"));

		put("outletmaster", "data", "outletcode,outletname,tluin", "4411,Shop Seven,1001", "4412,Shop Eight,1002");
		// The query tluin= keeps the outlets of the logged-in uin, so Shop Seven under 1001 shows
		// and Shop Eight under 1002 does not.
		svAllOutlets lAll = open(svAllOutlets.class, "Book", "outletmaster", "Sheet", "data", "Query", "tluin=", "Columnvalues", "",
				"Selector", "Name ", "Title", "Outlet List", "NoSelector", true, "CacheFile", "allactiveoutlets1001.bin");
		click(lAll, R.id.btn_stock_update);
		String lTable = html(lAll);
		assertTrue(lTable.contains("Shop Seven") && !lTable.contains("Shop Eight"));
	}

	@Test
	public void visitsOfTheDayTheirMapTheMonthAndTheAlbum() throws Exception {
		// There are two visits today, one by 1001 and one by 1002, and one visit by 1001 on an old
		// date.
		mServer.putRows("storelocation_" + MONTH, "data", list("uin", "date", "outlet", "outletcode", "location"),
				rows(new String[] { "1001", TODAY, "Shop Seven", "4411", "28.5,77.2,9" },
						new String[] { "1002", TODAY, "Shop Nine", "4419", "28.1,77.1,5" },
						new String[] { "1001", "01-01-2020", "Shop Old", "4400", "1,1,1" }));
		svMyVisits lDay = open(svMyVisits.class, "Book", "storelocation_" + MONTH, "Sheet", "data", "Query", "date=",
				"Columnvalues", "UIN,Date,Outlet", "Selector", "Day ", "Title", "My Visits", "SingleMap", false);
		click(lDay, R.id.btn_stock_update);
		String lTable = html(lDay);
		// The query date= keeps today's rows for every user, so Nine shows and Old does not.
		assertTrue(lTable.contains("Shop Seven") && lTable.contains("Shop Nine") && !lTable.contains("Shop Old"));

		svMyVisits lMap = open(svMyVisits.class, "Book", "storelocation_" + MONTH, "Sheet", "data", "Query", "date=",
				"Columnvalues", "", "Selector", "Day ", "Title", "My Visits", "SingleMap", true);
		click(lMap, R.id.btn_stock_update);
		// The location 28.5,77.2,9 becomes a place link built from its first two parts.
		assertTrue(html(lMap).contains("maps/place/28.5,77.2'>"));

		svMonthlyVisits lMonth = open(svMonthlyVisits.class, "Book", "", "Sheet", "", "Query", "", "Columnvalues", "",
				"Fixed", true, "Selector", "Day", "Title", "Monthly Visits");
		click(lMonth, R.id.btn_stock_update);
		lTable = html(lMonth);
		// The month view keeps the user's rows from any date, so it shows Seven and Old but not
		// Nine, which belongs to 1002.
		assertTrue(lTable.contains("Shop Seven") && lTable.contains("Shop Old") && !lTable.contains("Shop Nine"));

		// The album's book is the sixth /-separated part of the VM store location address, with
		// sheet 1, and the second row has no image.
		mServer.putRows(svUtils.VMSTORELOCATIONSHEETURL.split("/")[5], "1", list("uin", "date", "outlet", "category", "image"),
				rows(new String[] { "1001", TODAY, "Shop Seven", "Window", "https://docs.google.com/uc?id=F1" },
						new String[] { "1001", TODAY, "Shop Seven", "", "" }));
		svMyVisitsAlbum lAlbum = open(svMyVisitsAlbum.class, "Book", "", "Sheet", "", "Query", "", "Columnvalues", "",
				"Selector", "Date", "OnlyQuery", true, "Fixed", false, "Graphical", true, "SecondSelector", false,
				"SecondSelectorName", "Type", "Title", "Monthly Visit Report");
		click(lAlbum, R.id.btn_stock_update);
		// The row that has an image address appears as an img tag with that address.
		assertTrue(html(lAlbum).contains("<img src='https://docs.google.com/uc?id=F1'>"));
	}
}
