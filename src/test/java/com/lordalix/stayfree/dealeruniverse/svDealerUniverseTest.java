package com.lordalix.stayfree.dealeruniverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svDealerUniverseTest extends svScreenTest {

	// The columns svDealerUniverse writes, then the photo columns setPhotoOnServer appends.
	static final String COLUMNS = "code,uin,date,time,kro,newexisting,distcode,linked,dealercode,dealername,ownername,mobile,"
			+ "manualaddress,state,city,pincode,potential,aspsp,aspfp,karbonn,samsung,vivo,oppo,gionee,lava,micromax,itel,"
			+ "karbonndealer,karbonnaspsp,karbonnaspfp,bank,accno,ifsc,remarks,address,location,modifiedtime,imei,dealerphoto,scannedcheck";

	static String[] record(String pUin, String pDealer, String pLocation) {
		return ("A1A," + pUin + "," + svUtilities.getCompleteDate() + ",10:00:00,KRO1,New,D123456,New,,"
				+ pDealer + ",Owner,9876543210,12 Long Street,Delhi,Delhi,110001,50,5-10K,10-20K,true,false,false,false,"
				+ "false,false,false,false,false,1-5K,5-10K,,,,Good shop,Street,;,0,IMEI9,https://docs.google.com/uc?id=7,").replace(";", pLocation).split(",(?! )", -1);
	}

	@Test
	public void visitsOfPickedDayAndEmployeeShowTheirRecordsUnderTheHeaders() throws Exception {
		mServer.putRows("dealer_universe_" + Integer.parseInt(svUtilities.getMonth()) + "_" + svUtilities.getYear(), "data",
				list(COLUMNS.split(",")), rows(record("1001", "Sharma Stores", "28.61, 77.2, 12.5"), record("1002", "Gupta Mobiles", "28.5, 77.1, 9")));
		final svUniverseVisits lVisits = Robolectric.buildActivity(svUniverseVisits.class, intent(svUniverseVisits.class,
				"Book", "", "Sheet", "", "Query", "", "Columnvalues", "", "Selector", "Day ", "Title", "Dealer Universe",
				"ShowEmpList", true, "ShowDay", true, "CustomLoader", true)).setup().get();
		// The employee list as the report base shows it.
		((Spinner) lVisits.findViewById(R.id.spin_employeelist)).setAdapter(new ArrayAdapter<String>(lVisits,
				android.R.layout.simple_spinner_item, list("1001,Tester")));
		click(lVisits, R.id.btn_stock_update);
		String lHtml = waitFor(new Callable<String>() {
			public String call() {
				ShadowWebView.LoadData lData = shadowOf((WebView) lVisits.findViewById(R.id.webViewData)).getLastLoadData();
				return lData == null ? null : new String(Base64.decode(lData.data, Base64.DEFAULT));
			}
		});
		assertFalse(lHtml.contains("Gupta"));
		String lRow = lHtml.substring(lHtml.lastIndexOf("<tr>"));
		assertEquals(20, lHtml.split("<th ").length - 1);
		assertEquals(20, lRow.split("<td").length - 1);
		assertTrue(lRow, lRow.contains(">Sharma Stores <") && lRow.contains(">9876543210 <") && lRow.contains(">IMEI9 <")
				&& lRow.contains("maps/place/28.61,77.2'"));
	}
}
