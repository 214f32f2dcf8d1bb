/*
 * Checks two report screens on the current month's sales data: the daily sales report, where a
 * team member is picked from the day's attendance list, and the serial search, which shows the
 * status of one typed number. Each test fills the books, builds the screen with the intent extras
 * a menu would send, taps update and reads the rendered HTML.
 */
package com.lordalix.stayfree.sales;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TableRow;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svSalesReportTest extends svSalesTestBase {
	/**
	 * The month and year suffix in the book names, so the test writes the books the screens open
	 * in the current month.
	 */
	static final String MONTH = svUtilities.getMonth() + "_" + svUtilities.getYear();

	// The daily sales report, styled, for the team member picked from the list.
	@Test
	public void dailySalesOfTeamMember() throws Exception {
		// Today's attendance book, with a sheet named by the day number; sssid puts 1002 under
		// 1001, so Mate is on 1001's team while 1003, under 2001, is not.
		put(svUtils.getAttendanceBookName(svUtilities.getDay()) + MONTH, "" + svUtilities.getDay(), "code,a,b,c,d,e,f,g,h,i,name,j,outlet,sssid",
				"1001,,,,,,,,,,Me,,O1,0", "1002,,,,,,,,,,Mate,,O2,1001", "1003,,,,,,,,,,Other,,O3,2001");
		put("salesmonth_" + MONTH, "data", "uin,hoid,dealer", "1001,E1,D-MINE", "1002,E2,D-MATE");
		// The query starts at uin=1001; picking a team member must replace that uin, which D-MATE
		// showing and D-MINE missing prove. The third Columnvalues entry heads the dealer column
		// Dealer Code.
		Activity lReport = Robolectric.buildActivity(svViewIMEI.class, intent(svViewIMEI.class, "Book", "salesmonth_" + MONTH,
				"BookAppend", "salesmonth_", "Sheet", "data", "ShowDay", false, "Query", "uin=1001", "Columnvalues", ",,Dealer Code",
				"NoSelector", true, "USECSSStyle", true, "Selector", "Date", "OnlyQuery", true, "ShowEmpList", true,
				"ShowMyInEmpList", true, "Title", "Sales Report")).setup().get();
		// List items read code, name and outlet from the attendance row.
		pick(lReport, R.id.spin_employeelist, "1002,Mate,O2");
		click(lReport, R.id.btn_stock_update);
		String lHtml = html(lReport);
		// With USECSSStyle the shared table CSS goes into the page head.
		assertTrue(lHtml, lHtml.contains("<head>" + svUtils.getCSSForTable() + "</head>") && lHtml.contains("D-MATE")
				&& !lHtml.contains("D-MINE") && lHtml.contains(">Dealer Code<"));
	}

	// The serial search shows the typed number's status only.
	@Test
	public void serialSearch() throws Exception {
		put("imei_dump_" + MONTH, "data", "imei,status,uin", "111111111111,Sold,1001", "222222222222,In Stock,1001");
		Activity lReport = Robolectric.buildActivity(svFindIMEI.class, intent(svFindIMEI.class, "Book", "imei_dump__" + MONTH,
				"BookAppend", "imei_dump_", "Sheet", "data", "Query", "uin=1001", "Columnvalues", "IMEI,Status", "Selector", "Date",
				"OnlyQuery", true, "ShowEmpList", false, "ShowDay", false, "ShowEditBox", true, "Title", "IMEI Report")).setup().get();
		((EditText) ((TableRow) lReport.findViewById(R.id.tableEditRow)).getChildAt(0)).setText("222222222222");
		click(lReport, R.id.btn_stock_update);
		String lHtml = html(lReport);
		// Only the typed number's row may show, so the other serial's Sold status must be absent.
		assertTrue(lHtml, lHtml.contains("In Stock") && !lHtml.contains("Sold"));
	}
}
