/*
 * Runs the sale capture screens from start to finish against the test server: the cascading
 * sell-out form, IMEI and serial sales, the competition sale opened from a menu, and the offline
 * queue. Each test stores a promoter profile, fills the sheets a screen reads, enters values and
 * taps send. It then polls the status line and the written rows until they show the expected
 * result. The IMEI and serial tests send the same code twice, to check that the second write is
 * marked as already reported. The offline test points the server property at a port that refuses
 * connections, so both screens queue their data for svOfflineUpdate to send.
 */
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

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.menus.svReportsSecondaryMenu;
import com.lordalix.stayfree.stock.svCaptureStock;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class svSalesTest extends svSalesTestBase {
	/**
	 * A 15-digit IMEI that passes the Luhn check; imeiChecks uses the same number with its last
	 * digit changed so that the check fails.
	 */
	static final String IMEI = "356938035643809";

	// On a recreated screen the four lists cascade from the MRP sheet; a sale without a mobile number is refused, a full one saved.
	@Test
	public void cditSellOut() throws Exception {
		promoter();
		// Sheet 1 lists products, sheet 2 categories, sheet 3 subcategories and sheet 4 SKUs with
		// their MRP; Tablet is inactive in sheet 1 and must not be offered.
		put("SHEET_MRP_ID", "1", "product,active", "Mobile,yes", "Tablet,no");
		put("SHEET_MRP_ID", "2", "product,category,active", "Mobile,Smart,yes", "Tablet,Pad,yes");
		put("SHEET_MRP_ID", "3", "category,subcategory,active", "Smart,5G,yes");
		put("SHEET_MRP_ID", "4", "category,subcategory,sku,active,mrp", "Smart,5G,X1,yes,1000", "Smart,4G,X0,yes,500");
		Activity lSales = Robolectric.buildActivity(svCDITSales.class).setup().recreate().get(); // as after a rotation
		// Lists 101, 103, 105 and 107 fill one after another, so each pick waits until its list
		// holds the item.
		pick(lSales, 101, "Mobile");
		Spinner lProducts = (Spinner) lSales.findViewById(101);
		for (int i = 0; i < lProducts.getCount(); i++) {
			assertTrue(!lProducts.getItemAtPosition(i).equals("Tablet"));
		}
		pick(lSales, 103, "Smart");
		pick(lSales, 105, "5G");
		// SKU items read sku---mrp, and choosing X1 puts its MRP of 1000 into field 109.
		pick(lSales, 107, "X1---1000");
		assertEquals("1000", text(lSales, 109));
		((EditText) lSales.findViewById(113)).setText("950");
		((EditText) lSales.findViewById(115)).setText("SN1");
		// The main looper is advanced nine seconds before each tap, so timed work queued on it
		// runs first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		lSales.findViewById(R.id.btn_stock_update).performClick();
		waitText(lSales, R.id.txtMessageStatus, "Mobile No is too small.");
		((EditText) lSales.findViewById(119)).setText("9876543210");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		lSales.findViewById(R.id.btn_stock_update).performClick();
		List<String> lRow = waitRows("salesmonth_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "data", 1).get(0);
		assertEquals(list("1001", "E1", "OUT1"), lRow.subList(0, 3));
		// Columns 5 to 15 hold the four picks, MRP, quantity 1, price 950, the serial, 0, the
		// mobile, and sssid 5 from the profile.
		assertEquals(list("Mobile", "Smart", "5G", "X1---1000", "1000", "1", "950", "SN1", "0", "9876543210", "5"), lRow.subList(5, 16));
	}

	// A scanned, Luhn-checked IMEI is accepted by the portal and logged with the model's details; the same again is "ALREADY REPORTED".
	@Test
	public void imeiSale() throws Exception {
		promoter();
		// Portal stock maps the IMEI to K9, and MRP sheet 1 gives K9's product, model name, dealer
		// price and item.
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
		// The isa_sales row stores the promoter's mobile with its space removed and 91 in front:
		// 98765 43210 becomes 919876543210.
		assertEquals(list("1001", IMEI, "OUT1", "K9", "919876543210", "1"), mServer.getRows("isa_sales", "imei").get(0));

		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txt_visit_remarks, "ALREADY REPORTED " + IMEI);
		waitText(lSale, R.id.txtMessageStatus, "Data Updated.Thanks.");
		// The repeat still writes a row, with NO in column 11 where the first row had YES, and it
		// clears the product field.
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

	// A serial sale on a recreated screen keeps the product and the customer's mobile; the same serial again is "ALREADY REPORTED" (MAYBE).
	@Test
	public void serialSale() throws Exception {
		promoter();
		put("isa_stock", "data", "imei,model", "SER123456789012,LED TV");
		// The product details come from intent extras; AMOUNT 19000, not MRP 20000, is the value
		// saved.
		Intent lIntent = intent(svCaptureSerial.class, "MAINGROUP", "TV", "SUBGROUP", "LED", "PRODUCT", "T1", "MRP", "20000",
				"MATERIAL", "M1", "AMOUNT", "19000");
		Activity lSale = Robolectric.buildActivity(svCaptureSerial.class, lIntent).setup().recreate().get(); // as after a rotation
		((EditText) lSale.findViewById(R.id.txt_imei)).setText("SER123456789012");
		((EditText) lSale.findViewById(R.id.txt_cust_mobile)).setText("9123456789");
		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txtMessageStatus, "Data Updated.Thanks.");
		String lBook = "sales_" + svUtilities.getDay() + "_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		List<String> lRow = waitRows(lBook, "data", 1).get(0);
		// Columns 5 to 17 hold group, subgroup, product, quantity 1, amount, serial, sssid,
		// remarks, an empty field, the stock model, YES, NO and the mobile.
		assertEquals(list("TV", "LED", "T1", "1", "19000", "SER123456789012", "5", "SALES ACCEPTED SER123456789012(LED TV)", "",
				"LED TV", "YES", "NO", "9123456789"), lRow.subList(5, 18));
		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txt_visit_remarks, "ALREADY REPORTED");
		waitText(lSale, R.id.txtMessageStatus, "Data Updated.Thanks.");
		// The repeat row leaves column 14 empty and sets column 15 to MAYBE.
		assertEquals(list("", "MAYBE"), waitRows(lBook, "data", 2).get(1).subList(14, 16));
	}

	// Reports → Secondary → Competition sends the typed outlet code and the model list's quantities and values.
	@Test
	public void competitionSaleFromTheSecondaryMenu() throws Exception {
		promoter();
		// Two models give two entry rows: fields 106 and 107 are A1's quantity and value, and
		// fields 110 and 111 are B2's.
		put("competition_models", "data", "model", "A1", "B2");
		Activity lMenu = Robolectric.buildActivity(svReportsSecondaryMenu.class).setup().get();
		click(lMenu, R.id.btn_option_template_3);
		Activity lSale = Robolectric.buildActivity(svCompetitionSale.class, shadowOf(lMenu).getNextStartedActivity()).setup().get();
		waitText(lSale, R.id.txtMessageStatus, "Please enter the sales");
		((EditText) lSale.findViewById(106)).setText("1");
		((EditText) lSale.findViewById(107)).setText("300");
		((EditText) lSale.findViewById(110)).setText("2");
		((EditText) lSale.findViewById(111)).setText("500");
		((EditText) lSale.findViewById(R.id.txt_outlet_code)).setText("OUT9");
		click(lSale, R.id.btn_stock_update);
		List<String> lRow = waitRows("competion_sales_" + svUtilities.getYear(), "data", 1).get(0);
		// Models are joined as model##quantity##value and separated by $$, giving
		// A1##1##300$$B2##2##500.
		assertEquals(list("1001", svUtilities.getCompleteDate(), "OUT9", "A1##1##300$$B2##2##500", "na", "5"), lRow.subList(0, 6));
	}

	// With the server down an IMEI sale and a stock scan are queued offline; svOfflineUpdate sends both later and clears the queues.
	@Test
	public void offlineQueue() throws Exception {
		promoter();
		// The server address comes from a system property; the old value is kept here and put back
		// before the queue is sent.
		String lServer = System.getProperty("stayfree.server");
		// Port 1 on the local host refuses connections, so both sends fail and are stored offline.
		System.setProperty("stayfree.server", "http://127.0.0.1:1");
		Activity lSale = Robolectric.buildActivity(svCaptureIMEI.class).setup().get();
		((EditText) lSale.findViewById(R.id.txt_imei)).setText(IMEI);
		click(lSale, R.id.btn_sendimei);
		waitText(lSale, R.id.txtMessageStatus, "Marked Offline.");
		Activity lStock = Robolectric.buildActivity(svCaptureStock.class).setup().get();
		scan(lStock, IMEI);
		waitText(lStock, R.id.txtMessageStatus, "Marked Offline.");
		System.setProperty("stayfree.server", lServer);
		// Building svOfflineUpdate sends both the queued sale and the queued stock scan.
		Activity lUpdate = Robolectric.buildActivity(svOfflineUpdate.class).setup().get();
		waitText(lUpdate, R.id.txtMessageStatus, "Offline data updated.");
		String lBook = "sales_" + svUtilities.getDay() + "_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
		assertEquals(list("1001", "E1", "OUT1"), mServer.getRows(lBook, "data").get(0).subList(0, 3));
		assertEquals(IMEI, mServer.getRows(lBook, "data").get(0).get(5));
		assertEquals(IMEI, mServer.getRows("STOCK_CAPTURE_SPREADSHEET_ID", "1").get(0).get(7));
		// Both queue counters are expected back at zero once the send completes.
		assertEquals(0, prefs().getInt("mtofflinecount", -1) + prefs().getInt("OfflineCountStock", -1));
	}
}
