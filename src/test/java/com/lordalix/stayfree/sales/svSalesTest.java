package com.lordalix.stayfree.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svSalesTest extends svScreenTest {
	static final String IMEI = "356938035643809";

	// The sale and MRP sheets are those the account keys (stubs/data) name.
	void promoter() {
		prefs().edit().putString("outletcode", "OUT1").putString("employeeid", "E1").putString("internaltype", "ISA")
				.putString("mobile", "98765 43210").putInt("sssid", 5).commit();
	}

	static String text(Activity pActivity, int pID) {
		return ((TextView) pActivity.findViewById(pID)).getText().toString();
	}

	// Waits for the status line (or another text view) to show the text.
	static void waitText(final Activity pActivity, final int pID, final String pText) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(pActivity, pID).contains(pText) ? true : null;
			}
		});
	}

	List<List<String>> waitRows(final String pBook, final String pSheet, final int pCount) throws Exception {
		return waitFor(new Callable<List<List<String>>>() {
			public List<List<String>> call() {
				List<List<String>> lRows = mServer.getRows(pBook, pSheet);
				return lRows != null && lRows.size() >= pCount ? lRows : null;
			}
		});
	}

	static void pick(final Activity pActivity, final int pID, final String pItem) throws Exception {
		final Spinner lSpinner = (Spinner) pActivity.findViewById(pID);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < lSpinner.getCount(); i++) {
					if (lSpinner.getItemAtPosition(i).toString().equals(pItem)) {
						lSpinner.setSelection(i);
						return true;
					}
				}
				return null;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Answers the barcode scanner's intent as the scanner app does.
	static void scan(Activity pActivity, String pCode) {
		click(pActivity, R.id.btn_barcode_imei);
		Intent lAsked = shadowOf(pActivity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", lAsked.getAction());
		shadowOf(pActivity).receiveResult(lAsked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", pCode));
	}

	// The four lists cascade from the MRP sheet; a sale without a mobile number is refused, a full one saved.
	@Test
	public void cditSellOut() throws Exception {
		promoter();
		put("SHEET_MRP_ID", "1", "product,active", "Mobile,yes", "Tablet,no");
		put("SHEET_MRP_ID", "2", "product,category,active", "Mobile,Smart,yes", "Tablet,Pad,yes");
		put("SHEET_MRP_ID", "3", "category,subcategory,active", "Smart,5G,yes");
		put("SHEET_MRP_ID", "4", "category,subcategory,sku,active,mrp", "Smart,5G,X1,yes,1000", "Smart,4G,X0,yes,500");
		Activity lSales = Robolectric.buildActivity(svCDITSales.class).setup().get();
		pick(lSales, 101, "Mobile");
		assertEquals(1, ((Spinner) lSales.findViewById(101)).getCount());
		pick(lSales, 103, "Smart");
		pick(lSales, 105, "5G");
		pick(lSales, 107, "X1---1000");
		assertEquals("1000", text(lSales, 109));
		((EditText) lSales.findViewById(113)).setText("950");
		((EditText) lSales.findViewById(115)).setText("SN1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		lSales.findViewById(R.id.btn_stock_update).performClick();
		waitText(lSales, R.id.txtMessageStatus, "Mobile No is too small.");
		((EditText) lSales.findViewById(119)).setText("9876543210");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		lSales.findViewById(R.id.btn_stock_update).performClick();
		List<String> lRow = waitRows("salesmonth_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "data", 1).get(0);
		assertEquals(list("1001", "E1", "OUT1"), lRow.subList(0, 3));
		assertEquals(list("Mobile", "Smart", "5G", "X1---1000", "1000", "1", "950", "SN1", "0", "9876543210", "5"), lRow.subList(5, 16));
	}

	// A scanned, Luhn-checked IMEI is accepted by the portal and logged with the model's details; the same again is "ALREADY REPORTED".
	@Test
	public void imeiSale() throws Exception {
		promoter();
		put("isa_stock", "data", "imei,model", IMEI + ",K9");
		put("SHEET_MRP_ID", "1", "model,product,item,dp,itemcode", "Model K9,Phone,Item9,900,K9");
		Activity lSale = Robolectric.buildActivity(svCaptureIMEI.class).setup().get();
		scan(lSale, IMEI);
		((CheckBox) lSale.findViewById(R.id.chk_auto_check)).setChecked(true);
		((EditText) lSale.findViewById(R.id.txt_cust_mobile)).setText("9123456789");
		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txtMessageStatus, "Data Updated.Thanks.");
		assertEquals("SALES ACCEPTED " + IMEI + "(K9)", text(lSale, R.id.txt_visit_remarks));
		assertEquals("Phone Model K9 900 Item9", text(lSale, R.id.txt_sales_product) + " " + text(lSale, R.id.txt_sales_model)
				+ " " + text(lSale, R.id.txt_sales_dp) + " " + text(lSale, R.id.txt_sales_item));
		List<String> lRow = waitRows("SHEET_SALE_ID", "1", 1).get(0);
		assertEquals(list("1001", "E1", "OUT1"), lRow.subList(0, 3));
		assertEquals(list(IMEI, "K9", "5"), lRow.subList(5, 8));
		assertEquals(list("na", "YES", "YES", "9123456789"), lRow.subList(10, 14));
		assertEquals(list("1001", IMEI, "OUT1", "K9", "919876543210", "1"), mServer.getRows("isa_sales", "imei").get(0));

		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txt_visit_remarks, "ALREADY REPORTED " + IMEI);
		waitText(lSale, R.id.txtMessageStatus, "Data Updated.Thanks.");
		assertEquals("NO", waitRows("SHEET_SALE_ID", "1", 2).get(1).get(11));
		assertEquals("", text(lSale, R.id.txt_sales_product));
	}

	// A typed IMEI failing the ticked Luhn check is refused; one not in the portal's stock keeps no product code.
	@Test
	public void imeiChecks() throws Exception {
		promoter();
		Activity lSale = Robolectric.buildActivity(svCaptureIMEI.class).setup().get();
		((EditText) lSale.findViewById(R.id.txt_imei)).setText("356938035643808");
		((CheckBox) lSale.findViewById(R.id.chk_auto_check)).setChecked(true);
		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txtMessageStatus, "Luhn Checksum Failed");
		((EditText) lSale.findViewById(R.id.txt_imei)).setText("356938035643817");
		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txtMessageStatus, "Data Updated.Thanks.");
		List<String> lRow = waitRows("SHEET_SALE_ID", "1", 1).get(0);
		assertEquals(list("356938035643817", ""), lRow.subList(5, 7));
		assertEquals(list("NO", "NO"), lRow.subList(11, 13));
		assertTrue(lRow.get(9), lRow.get(9).contains("Try scanning the second IMEI"));
	}

	// A serial sale keeps the customer's mobile; the same serial again is "ALREADY REPORTED" (MAYBE).
	@Test
	public void serialSale() throws Exception {
		promoter();
		put("isa_stock", "data", "imei,model", "SER123456789012,LED TV");
		Intent lIntent = intent(svCaptureSerial.class, "MAINGROUP", "TV", "SUBGROUP", "LED", "PRODUCT", "T1", "MRP", "20000",
				"MATERIAL", "M1", "AMOUNT", "19000");
		Activity lSale = Robolectric.buildActivity(svCaptureSerial.class, lIntent).setup().get();
		((EditText) lSale.findViewById(R.id.txt_imei)).setText("SER123456789012");
		((EditText) lSale.findViewById(R.id.txt_cust_mobile)).setText("9123456789");
		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txtMessageStatus, "Data Updated.Thanks.");
		String lBook = "sales_" + svUtilities.getDay() + "_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		List<String> lRow = waitRows(lBook, "data", 1).get(0);
		assertEquals(list("TV", "LED", "T1", "1", "19000", "SER123456789012", "5", "SALES ACCEPTED SER123456789012(LED TV)", "",
				"LED TV", "YES", "NO", "9123456789"), lRow.subList(5, 18));
		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txt_visit_remarks, "ALREADY REPORTED");
		waitText(lSale, R.id.txtMessageStatus, "Data Updated.Thanks.");
		assertEquals(list("", "MAYBE"), waitRows(lBook, "data", 2).get(1).subList(14, 16));
	}

	// The competition sale sends the typed outlet code and the model list's quantities.
	@Test
	public void competitionSale() throws Exception {
		promoter();
		put("competition_models", "data", "model", "A1", "B2");
		Activity lSale = Robolectric.buildActivity(svCompetitionSale.class).setup().get();
		waitText(lSale, R.id.txtMessageStatus, "Please enter the sales");
		((EditText) lSale.findViewById(110)).setText("2");
		((EditText) lSale.findViewById(111)).setText("500");
		((EditText) lSale.findViewById(R.id.txt_outlet_code)).setText("OUT9");
		click(lSale, R.id.btn_stock_update);
		List<String> lRow = waitRows("competion_sales_" + svUtilities.getYear(), "data", 1).get(0);
		assertEquals(list("1001", svUtilities.getCompleteDate(), "OUT9", "A1##0##0$$B2##2##500", "na", "5"), lRow.subList(0, 6));
	}
}
