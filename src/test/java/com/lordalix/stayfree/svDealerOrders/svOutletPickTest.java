/*
 * Walks the outlet-picking screens against the test server. It covers a distributor's outlet list
 * in a web view, dealer drop-downs filtered to the user's distributors, a branch with no outlet,
 * and today's journey plan. It also covers an outlet code typed by a trainer and the refusals for
 * GPS off and for mock locations. Each case seeds sheets and preferences, presses through the
 * guarded buttons and follows the started screen with next. It then checks the Query extra and the
 * outlet kept in preferences.
 */
package com.lordalix.stayfree.svDealerOrders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Picking the outlet from lists: a distributor's outlets, today's plan, and the dealer drop-downs to the scheme. */
@RunWith(RobolectricTestRunner.class)
public class svOutletPickTest extends svOutletTestBase {

	@Test
	public void distributorOutletListPicksTheOutletForItsLastVisits() throws Exception {
		// Shop Eight's asmid is 1009, not the 1001 that Shop Seven carries, and the table is
		// expected to leave it out.
		prefs().edit().putString("internaltype", "ASM").commit();
		put("TERTIARY_SHEET_ID", "1", "outletcode,outletname,asmid", "4411,Shop Seven,1001", "4412,Shop Eight,1009");
		svDealerOrderAddress lPick = Robolectric.buildActivity(svDealerOrderAddress.class,
				intent(svDealerOrderAddress.class, "TargetView", "Visit")).setup().get();
		press(lPick, R.id.btn_select_dist);
		svTertiaryOutlets lList = next(lPick, svTertiaryOutlets.class);
		String lTable = html(lList);
		assertEquals(false, lTable.contains("Shop Eight"));
		// The row's link, as the page calls it.
		Object lPage = shadowOf((WebView) lList.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		((svTertiaryOutlets) lPage).selectOutlet("4411--Shop Seven");
		// The selected text "4411--Shop Seven" is split at the double dash. The code goes into the
		// next screen's Query as outletcode=4411, and the name goes into preferences.
		Intent lNext = shadowOf(lList).getNextStartedActivity();
		assertEquals("outletcode=4411", lNext.getStringExtra("Query"));
		assertEquals("Shop Seven", prefs().getString("dooutletname", ""));
	}

	@Test
	public void dealerDropDownsLeadToTheSchemeCapture() throws Exception {
		// Only D01 has tlid 1001, so only its outlet, 4411, is expected on the outlet spinner;
		// 4413 belongs to D02.
		prefs().edit().putString("type", "TL").putString("internaltype", "TL").commit();
		put("DISTRIBUTOR_SHEET_ID", "1", "code,name,flag,tlid", "D01,Dist One,no,1001", "D02,Dist Two,no,1002");
		put("OUTLET_SHEET_ID", "1", "outletcode,outletname,superstorecode", "4411,Shop Seven,D01", "4413,Shop Nine,D02");
		final svMarkStoreDealerDropDown lPick = Robolectric.buildActivity(svMarkStoreDealerDropDown.class,
				intent(svMarkStoreDealerDropDown.class, "Outlet", "", "TargetView", "Scheme")).setup().get();
		// The outlet spinner fills after loading; the lambda returns null while it is empty, so
		// the wait repeats.
		waitFor(() -> ((Spinner) lPick.findViewById(R.id.spin_mark_outlet)).getCount() > 0 ? true : null);
		assertEquals(1, ((Spinner) lPick.findViewById(R.id.spin_mark_outlet)).getCount());
		press(lPick, R.id.btn_next_step);
		// The screen finishes after it stores the outlet and starts the next screen, so the
		// preference is read only then.
		waitFor(() -> lPick.isFinishing() ? true : null);
		assertEquals("4411", prefs().getString("dooutletcode", ""));

		svCaptureScheme lScheme = next(lPick, svCaptureScheme.class);
		// The fields with ids 102, 105 and 108 take a name, a count and a total; the total, 4800,
		// is checked in preferences below.
		type(lScheme, 102, "Diwali Pack");
		type(lScheme, 105, "12");
		type(lScheme, 108, "4800");
		press(lScheme, R.id.btn_stock_update);
		status(lScheme, R.id.txtMessageStatus, "Scheme Saved");
		// Scheme rows go to a book per year; column 3 joins the distributor's name, code and flag
		// with double dashes.
		List<String> lRow = mServer.getRows("schemes_" + svUtilities.getYear(), "data").get(0);
		assertEquals("1001", lRow.get(0));
		assertEquals("Dist One--D01--no", lRow.get(3));
		assertEquals("4800", prefs().getString("doordertotal", ""));
	}

	@Test
	public void dealerDropDownsAskForGPSThenLeadToTheOutletsLastVisits() throws Exception {
		prefs().edit().putString("type", "TL").putString("internaltype", "TL").commit();
		put("DISTRIBUTOR_SHEET_ID", "1", "code,name,flag,tlid", "D01,Dist One,no,1001");
		put("OUTLET_SHEET_ID", "1", "outletcode,outletname,superstorecode", "4411,Shop Seven,D01");
		final svMarkStoreDealerDropDown lPick = Robolectric.buildActivity(svMarkStoreDealerDropDown.class,
				intent(svMarkStoreDealerDropDown.class, "Outlet", "", "TargetView", "Visit")).setup().get();
		waitFor(() -> ((Spinner) lPick.findViewById(R.id.spin_mark_outlet)).getCount() > 0 ? true : null);
		// With both the GPS and network providers off, the first press is met by a dialog instead
		// of the next screen.
		LocationManager lManager = (LocationManager) mApp.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		press(lPick, R.id.btn_next_step);
		AlertDialog lDialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Please switch on your GPS.", shadowOf(lDialog).getMessage().toString());
		// After a new fix, the second press goes through to the last visits for 4411.
		gpsFix(28.5, 77.25);
		press(lPick, R.id.btn_next_step);
		waitFor(() -> lPick.isFinishing() ? true : null);
		assertEquals("outletcode=4411", next(lPick, svLastVisits.class).getIntent().getStringExtra("Query"));
	}

	@Test
	public void officeGoesOnWithNoOutletCode() throws Exception {
		// Only a branch row for isaid 1001 is seeded; the wait expects two distributor entries,
		// and picking the second sets the outlet to Not applicable.
		put("BRANCH_SHEET_ID", "1", "branch,isaid", "North,1001");
		final svMarkStoreDealerDropDown lPick = Robolectric.buildActivity(svMarkStoreDealerDropDown.class,
				intent(svMarkStoreDealerDropDown.class, "Outlet", "", "TargetView", "Scheme")).setup().get();
		final Spinner lOutlet = (Spinner) lPick.findViewById(R.id.spin_mark_outlet);
		waitFor(() -> ((Spinner) lPick.findViewById(R.id.spin_mark_distributor)).getCount() == 2 ? true : null);
		((Spinner) lPick.findViewById(R.id.spin_mark_distributor)).setSelection(1);
		waitFor(() -> "Not applicable".equals(lOutlet.getSelectedItem()) ? true : null);
		press(lPick, R.id.btn_next_step);
		waitFor(() -> lPick.isFinishing() ? true : null);
		assertEquals("Not applicable", prefs().getString("dooutletname", ""));
		next(lPick, svCaptureScheme.class);
	}

	@Test
	public void mockLocationsAreRefusedWithADialog() throws Exception {
		// Android's allow-mock-location setting is set to 1 before the screen starts, so its
		// outlet button shows the refusal.
		Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		svDealerOrderAddress lPick = Robolectric.buildActivity(svDealerOrderAddress.class,
				intent(svDealerOrderAddress.class, "TargetView", "Visit")).setup().get();
		press(lPick, R.id.btn_select_Outlet);
		AlertDialog lDialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		// Only the start of the dialog message is compared.
		assertEquals(true, shadowOf(lDialog).getMessage().toString().startsWith("Please switch off MOCK"));
	}

	@Test
	public void trainerGoesFromTheOutletCodeToTheTrainingVisit() throws Exception {
		// With department 2, the outlet-code path is expected to lead to the training visit.
		prefs().edit().putInt("department", 2).commit();
		put("OUTLET_MASTER_SHEET_ID", "1", "outletcode,outletname", "4411,Shop Seven");
		put("outletvisitsdata", "data", "outletcode,outletname,designation,name,visitdate", "4411,Shop Seven,Trainer,Asha,01-12-2026");
		final svDealerOrderAddress lPick = Robolectric.buildActivity(svDealerOrderAddress.class,
				intent(svDealerOrderAddress.class, "TargetView", "Visit")).setup().get();
		press(lPick, R.id.btn_select_Outlet);
		// The first press turns the button's text to Get Outlet Details; the code is then typed
		// and the same button pressed again.
		status(lPick, R.id.btn_select_Outlet, "Get Outlet Details");
		type(lPick, R.id.txt_outletcode, "4411");
		press(lPick, R.id.btn_select_Outlet);
		waitFor(() -> lPick.isFinishing() ? true : null);
		svTrainingVisit lTraining = next(lPick, svTrainingVisit.class);
		// Asha comes from the outletvisitsdata row for 4411, shown in the training visit's page.
		assertEquals(true, html(lTraining).contains("Asha"));
		press(lTraining, R.id.btn_stock_update);
		next(lTraining, svMarkStoreFinal.class);
	}

	@Test
	public void todaysPlanPicksTheOutletForItsLastVisits() throws Exception {
		// The plan has one column per day of the month, named d plus the day number, and a
		// non-empty cell marks a visit planned for today.
		String lDay = "d" + svUtilities.getDay();
		// Shop Eight has a blank cell for today and Shop Nine belongs to tsm 1002. Only Shop Seven
		// is left, so the plan spinner is expected to hold one entry.
		put("journeyplan_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "data",
				"tsm,name,type,month,outletname,outletcode," + lDay, "1001,Tester,ISA,12,Shop Seven,4411,Visit",
				"1001,Tester,ISA,12,Shop Eight,4412,", "1002,Other,ISA,12,Shop Nine,4419,Visit");
		final svDealerOrderAddress lPick = Robolectric.buildActivity(svDealerOrderAddress.class,
				intent(svDealerOrderAddress.class, "TargetView", "Visit")).setup().get();
		press(lPick, R.id.btn_select_pjp);
		// The first press loads the plan and renames the button to Next Step; the second press
		// confirms the chosen outlet.
		status(lPick, R.id.btn_select_pjp, "Next Step");
		assertEquals(1, ((Spinner) lPick.findViewById(R.id.spin_pjpvalues)).getCount());
		press(lPick, R.id.btn_select_pjp);
		waitFor(() -> lPick.isFinishing() ? true : null);
		assertEquals("outletcode=4411", next(lPick, svLastVisits.class).getIntent().getStringExtra("Query"));
		assertEquals("Shop Seven", prefs().getString("dooutletname", ""));
	}
}
