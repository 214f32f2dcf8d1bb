/*
 * Checks that svReportsComboDate builds its book name from BookAppend plus the month and year
 * picked in its spinners, not from the Book extra. It also checks that the query and column labels
 * are applied to that book.
 */
package com.lordalix.stayfree.main;

import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svReportsComboDateTest extends svScreenTest {

	// With svSalesMenu's "Daily Sales" extras, picking March 2025 loads book salesmonth_3_2025.
	@Test
	public void pickedMonthAndYearChooseTheBook() throws Exception {
		String lHeaders = "uin,date,dealer,product,amount";
		put("salesmonth_3_2025", "data", lHeaders, "1001,5,D-MARCH,K9,900", "1002,5,D-OTHER,K9,900");
		// The current month's book holds a different row, so reading the Book extra would show
		// D-NOW.
		put("salesmonth_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "data", lHeaders, "1001,1,D-NOW,K9,100");
		svReportsComboDate lReport = Robolectric.buildActivity(svReportsComboDate.class, intent(svReportsComboDate.class,
				"Book", "salesmonth_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "BookAppend", "salesmonth_",
				"Sheet", "data", "ShowDay", false, "Query", "uin=1001", "Columnvalues", ",,Dealer Code,Product", "NoSelector", true,
				"USECSSStyle", true, "HideOldEmployeeList", true, "Selector", "Date", "OnlyQuery", true, "ShowEmpList", true,
				"ShowMyInEmpList", true, "Title", "Sales Report")).setup().get();
		((Spinner) lReport.findViewById(R.id.spin_colors)).setSelection(2);
		((Spinner) lReport.findViewById(R.id.spin_year)).setSelection(2025 - 2014);
		// Before this click, spin_colors position 2 and spin_year position 11 (2025 minus 2014)
		// pick March 2025, giving salesmonth_3_2025.
		click(lReport, R.id.btn_stock_update);
		String lHtml = html(lReport);
		// Empty labels for uin and date leave those columns out, so D-MARCH is the row's first
		// cell. amount has no label, which keeps 900 out.
		assertTrue(lHtml, lHtml.contains(">Dealer Code</th><th style='color:#000000'>Product</th></tr><tr><td style='color:#000000'>D-MARCH</td>")
				&& !lHtml.contains("D-OTHER") && !lHtml.contains("D-NOW") && !lHtml.contains("900"));
	}
}
