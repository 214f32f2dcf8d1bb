/*
 * Walks every menu screen by clicking its numbered option buttons and checking the activity that
 * each click starts. The check helper reads compact specs, finds each button by building its
 * resource field name from the slot, and compares the started intent's target class, browser
 * address or extras. The role helper first sets the logged-in role in preferences, so the same
 * menu can be checked for ISA, FFH or TL. Some expectations depend on the hour of the day or on a
 * preference command and are worked out at run time, and the last test checks that the options
 * Clear button deletes a cached file.
 */
package com.lordalix.stayfree.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.menu.svAttendanceMenu;
import com.lordalix.stayfree.attendance.menu.svAttendanceMonthlyMenu;
import com.lordalix.stayfree.dealeruniverse.menu.svDealerUniverseMenu;
import com.lordalix.stayfree.finance.svClaimsMenu;
import com.lordalix.stayfree.finance.svFinanceMenu;
import com.lordalix.stayfree.hr.NewOldEmployee.svApplicantMenu;
import com.lordalix.stayfree.hr.NewOldEmployee.svExEmployeeMenu;
import com.lordalix.stayfree.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.stayfree.hr.menu.svDocumentMenu;
import com.lordalix.stayfree.hr.menu.svHRMenu;
import com.lordalix.stayfree.main.svScreenTest;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.vm.svVMParamsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Every menu: each enabled button opens its screen with the extras the menu passes (role queries
 * included); a disabled or unhandled one opens nothing. Specs read "slot;Target;extra=value...",
 * Target "-" for nothing, "view:" + address for the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class svMenusTest extends svScreenTest {

	/**
	 * The year and month as strings, used to build book names such as messages_ plus the year, or
	 * attendance_in_ plus the month and year.
	 */
	static final String Y = "" + svUtilities.getYear(), M = svUtilities.getMonth();

	void check(Class<? extends Activity> pMenu, Intent pIntent, String... pSpecs) throws Exception {
		// One activity serves every spec, so each click is checked against the menu as the earlier
		// clicks left it.
		Activity lMenu = Robolectric.buildActivity(pMenu, pIntent).setup().get();
		for (String lSpec : pSpecs) {
			String[] lParts = lSpec.split(";");
			// Slot 5 resolves by reflection to R.id.btn_option_template_5, and a slot with no such
			// id fails with NoSuchFieldException.
			click(lMenu, R.id.class.getField("btn_option_template_" + lParts[0]).getInt(null));
			// getNextStartedActivity takes the intent off the queue, so each spec sees only what
			// its own click started, and sees null when nothing started.
			Intent lNext = shadowOf(lMenu).getNextStartedActivity();
			String lWhere = pMenu.getSimpleName() + " " + lSpec;
			if (lParts[1].equals("-")) {
				assertNull(lWhere, lNext);
			} else if (lParts[1].startsWith("view:")) {
				assertEquals(lWhere, Intent.ACTION_VIEW, lNext.getAction());
				// The five characters of view: are dropped, leaving the address that the intent's
				// data must equal.
				assertEquals(lWhere, lParts[1].substring(5), lNext.getDataString());
			} else {
				// The simple name is matched as a suffix after a dot, so svReportsMenu does not
				// match svReportsAllMenu.
				assertTrue(lWhere + " opened " + lNext, lNext != null && lNext.getComponent().getClassName().endsWith("." + lParts[1]));
				for (int i = 2; i < lParts.length; i++) {
					// Splitting on the first = only lets a value contain more = signs, so
					// Query=code=1001 expects the extra Query to be code=1001.
					String[] lExtra = lParts[i].split("=", 2);
					// String.valueOf lets int and boolean extras compare as text, so Level=5 and
					// ShowSave=true match, and a missing extra becomes the text null. Specs are
					// split on ;, so no value can contain one.
					assertEquals(lWhere, lExtra[1], String.valueOf(lNext.getExtras().get(lExtra[0])));
				}
			}
		}
	}

	void check(Class<? extends Activity> pMenu, String... pSpecs) throws Exception {
		// Starts the menu with the default intent that the base class builds for it.
		check(pMenu, intent(pMenu), pSpecs);
	}

	void role(String pInternalType) {
		// Refreshes the login time to now, in seconds, along with the role.
		prefs().edit().putString("internaltype", pInternalType).putString("lastupdatelogin", "" + System.currentTimeMillis() / 1000).commit();
	}

	@Test
	public void mainMenuOptionsAndTheNewMenus() throws Exception {
		role("ISA");
		check(svMainMenuAdmin.class, "1;svAttendanceMenu", "2;svDealerOrderAddress;TargetView=TGCONTENT", "3;svTrainingMenu",
				"4;svReportsMenu", "5;-", "6;-", "7;-", "8;-", "9;view:" + svServerPaths.APP_YOUTUBE_URL, "10;view:" + svServerPaths.APP_FACEBOOK_URL,
				"11;view:" + svServerPaths.APP_NEWS_URL, "12;view:" + svServerPaths.APP_WEBSITE_URL, "13;svOptionsMenu",
				"14;view:" + svServerPaths.APP_PLAYSTORE_URL, "15;svMessengerMenu");
		// Slot 3 is left out because it is Clear, which deletes cached files and has its own test.
		check(svOptionsMenu.class, "1;svOfflineMenu", "2;view:" + svServerPaths.APP_PLAYSTORE_URL, "4;-",
				"5;svQuestionAnswer;BookName=questionanswer;SheetName=TrainingEvaluation", "6;-", "7;-", "8;-", "9;-", "10;-", "11;-", "12;-");
		check(svReportsMenu.class, "1;svAttendanceReportHourly;Level=5;Query=code=1001;Title=Attendance Summary",
				"2;svAttendanceMonthlyMenu", "3;svDealerUniverseMenu", "4;svSurveyMain", "5;svReportsAllMenu");
		check(svReportsAllMenu.class, "1;svReportsSecondaryMenu", "2;svReportsMenu", "3;-", "4;-",
				"5;svSalesCDITReportHourly;Level=5;Query=uin=1001;Title=Sales Summary", "6;-", "7;-", "8;-", "9;-");
		check(svReportsSecondaryMenu.class, "1;svCaptureIMEI", "2;-", "3;svCompetitionSale");
		check(svMessengerMenu.class, "1;svReportCombo;Book=messages_" + Y + ";Query=to=1001;Title=Messages", "2;svHRMenu", "3;svAssetMenu", "4;svTGInteract",
				"5;svProcessNewHiring", "6;svProcessResigned", "7;svProcessShuffling",
				"8;svMarkAllAttendance;Book=attendance_in_" + M + "_" + Y + ";Sheet=" + svUtilities.getDay() + ";Selector=Emp ID ",
				"9;svHiringMenu;type=ISA", "10;svResignedMenu;type=ISA", "11;svShufflingMenu;type=ISA", "13;svFinanceMenu",
				"14;svClaimsMenu", "15;svAppointment;Title=Appointment Letter");
		check(svOfflineMenu.class, "1;svOfflineAddress", "2;svOfflineUpdate");
		check(svDocumentMenu.class, "1;svPanCard", "2;svBankDetails", "3;svAaDharCard", "4;svOtherDocuments",
				"5;svIDCard;Title=ID Photo;Selector=Emp ID ;ButtonName=Select ID Photo;ColumnNumber=0");
		check(svApplicantMenu.class, "1;svDocumentMenu", "2;svESICDataEntry;type=ISA", "3;svAppointment;Title=Appointment Letter");
		check(svExEmployeeMenu.class, "1;svFinanceMenu", "2;svClaimsMenu");
		// This menu needs targetAPVMenu=LEADS in its intent, and its reference list reads that
		// year's hr_reference book.
		check(svAddProcessViewMenu.class, intent(svAddProcessViewMenu.class, "targetAPVMenu", "LEADS"), "1;svAddReference",
				"3;svReportCombo;Book=hr_reference_" + Y + ";Query=uin=1001;Title=Leads");
		check(svVMParamsMenu.class, "1;svDealerVM", "2;svPOSMVM");
	}

	@Test
	public void attendanceHrFinanceAndAssetMenus() throws Exception {
		role("ISA");
		int lHour = svUtilities.getHour24();
		// GPS mark-in opens before 14:00 and GPS mark-out from 13:00 on, so at hour 13 both open
		// and at hour 15 only mark-out does.
		check(svAttendanceMenu.class, lHour >= 14 ? "1;-" : "1;svMarkAttedanceGPS;MarkType=MarkIn", lHour < 13 ? "2;-" : "2;svMarkAttedanceGPS;MarkType=MarkOut",
				"3;svMarkAttendance;MarkType=MarkIn", "5;svAttendanceView;MarkType=MarkIn", "6;svAttendanceView;MarkType=MarkOut",
				"7;svMonthwiseAttendance;Book=attendance_both_" + Y + "_main;Query=uin=1001", "8;svAttendanceAlbum;Query=sssid=1001",
				"9;svAttendanceProcess;MarkType=MarkIn", "10;svAttendanceProcess;MarkType=MarkOut", "13;-");
		// With the LOCKPAN command set, slot 1 of a newly built attendance menu opens svPanCard
		// instead of GPS mark-in.
		prefs().edit().putString("command", "LOCKPAN").commit();
		check(svAttendanceMenu.class, "1;svPanCard");
		check(svAttendanceMonthlyMenu.class, "1;svMonthwiseAttendance;Sheet=" + M + ";Query=uin=1001", "2;svMonthlyAttendancePhoto;Book=attendance_photo_" + Y,
				"3;svMonthlyAttendancePayout", "4;svMonthlyAttendanceTeamPayout;ShowSave=true", "5;-");
		check(svDealerUniverseMenu.class, "1;svDealerUniverse", "2;svUniverseVisits;Title=Universe Visits", "3;-", "4;-");
		check(svHRMenu.class, "1;svDealerOrderAddress;TargetView=TGCONTENT", "2;svTGPost;TargetView=TGPOST", "3;svTGOther;TargetView=TGPOST",
				"4;-", "5;-", "6;-", "7;-", "8;-", "9;-", "10;-", "11;-", "12;-", "13;-", "14;-", "15;-");
		check(svFinanceMenu.class, "1;svScriptManager;Operation=SALARYSLIP;SheetName=salary;Title=Salary Slip", "2;svSalaryView;SheetName=incentive",
				"3;svBankDetails", "4;-", "5;-", "7;svReportCombo;Book=ledger_" + Y + ";Query=uin=1001;Title=Ledger",
				"8;svQuestionAnswer;BookName=financequiz");
		check(svClaimsMenu.class, "1;svClaimTravelAdd;Columnvalues=Claim Date ,From,To,KM,Rate,Total,Misc,Total,Remarks",
				"2;svClaimTravelAdd;Columnvalues=Claim Date ,Transport,Hotel,DA,Local COnveyance,Misc,Total,Remarks", "3;-",
				"4;svClaimTravelAdd;Columnvalues=Claim Date ,Purpose,Food,Beverages,Count,Misc,Total,Remarks",
				"5;svClaimTravelAdd;Columnvalues=Claim Date ,Occasion,Location,Food,Beverages,Count,Misc,Total,Remarks", "7;-", "8;-");
		check(svAssetMenu.class, "1;svAddReference", "2;-", "3;-", "4;-", "5;svPhotograph", "7;-", "8;-");
		Activity lAssets = Robolectric.buildActivity(svAssetMenu.class).setup().get();
		// Slot 3, which is expected to open nothing, is disabled, and slot 10 is kept invisible
		// rather than gone.
		assertFalse(lAssets.findViewById(R.id.btn_option_template_3).isEnabled());
		assertEquals(View.INVISIBLE, lAssets.findViewById(R.id.btn_option_template_10).getVisibility());
	}

	// The request menus filter by role; FFH by name in both Process and View.
	@Test
	public void requestMenusFilterByRole() throws Exception {
		// This type=ISA intent is reused for the hiring menu, while each of the other menus builds
		// its own.
		Intent lType = intent(svHiringMenu.class, "type", "ISA");
		role("FFH");
		// As FFH, the queries filter on the user's name in quotes, ffh="Tester", in the view-only
		// list as well.
		check(svHiringMenu.class, lType, "1;svCheckNewHiring;type=NEWHIRING", "2;svViewNewHiring;Query=ffh=\"Tester\" and addstatus=\"TL Approved\"",
				"3;svViewNewHiring;Query=ffh=\"Tester\" and addstatus<>\"Closed\";OnlyViewNoActions=true", "4;-");
		check(svResignedMenu.class, intent(svResignedMenu.class, "type", "ISA"), "1;svResignation;type=ISA",
				"2;svViewResignations;Query=ffh=\"Tester\" and status=\"TL Approved\"", "3;svViewResignations;Query=ffh=\"Tester\" and status<>\"Closed\"");
		check(svShufflingMenu.class, intent(svShufflingMenu.class, "type", "ISA"), "1;svCheckNewHiring;type=SHUFFLING",
				"2;svViewShuffling;Query=ffh=\"Tester\" and status=\"TL Approved\"", "3;svViewShuffling;Query=ffh=\"Tester\"");
		// As TL, the queries filter on tl=1001 instead of a name.
		role("TL");
		check(svGrievanceMenu.class, intent(svGrievanceMenu.class, "type", "ISA"), "1;svAddGrievance;type=NEWHIRING", "2;svProcessGrievance;type=ISA",
				"3;svReportCombo;Book=grievance_" + Y + ";Query=tl=1001 and status<>\"Closed\"", "4;-");
		check(svLeavesMenu.class, intent(svLeavesMenu.class, "type", "ISA"), "1;svLeaves;type=ISA", "2;svProcessLeaves;type=ISA",
				"3;svReportCombo;Book=leaves_" + Y + ";Query=tl=1001 and status<>\"Closed\"", "4;-");
		// A TL's pending resignations are those marked ISA Approved, whereas an FFH's are those
		// marked TL Approved.
		check(svResignedMenu.class, intent(svResignedMenu.class, "type", "ISA"), "2;svViewResignations;Query=tl=1001 and status=\"ISA Approved\"");
		check(svSurveyMain.class, "1;svQuestionAnswer", "4;-", "5;svRTFeedback", "7;svReportsRTView;Query=rtuin=1001;Title=RT View All",
				"8;svReportsRTView;Title=RT View Scores");
	}

	@Test
	public void salesStockVisitsTrainingAndVmMenus() throws Exception {
		role("ISA");
		int lHour = svUtilities.getHour24();
		// Visits open from 8:00 up to 19:59, so at hour 20 or hour 7 slot 1 opens nothing.
		check(svOuletsMenu.class, (lHour > 19 || lHour < 8) ? "1;-" : "1;svDealerOrderAddress;TargetView=Visit",
				"2;svMyVisits;Book=storelocation_" + M + "_" + Y + ";Title=My Visits;SingleMap=false", "3;svMonthlyVisits;Title=Monthly Visits", "4;-",
				"5;svOpenPJP", "6;svMyVisits;Query=tsm=1001 AND d;Title=PJP", "7;svPJPCheck;Query=isa=1001 AND d",
				"9;svAllOutlets;Query=tluin=;CacheFile=allactiveoutlets1001.bin", "10;svMyVisitsAlbum", "11;svMyVisits;SingleMap=true", "12;-");
		check(svSalesMenu.class, "1;svCDITSales", "2;svViewIMEI;Book=salesmonth_" + M + "_" + Y + ";Title=Sales Report", "3;svCompetitionSale",
				"4;-", "5;-", "6;svViewIMEI;Sheet=DayWise;BookAppend=saledaywise_;Title=Daywise Sale", "7;svViewIMEI;Title=Target", "8;svQuestionAnswer;BookName=salesquiz",
				"9;svViewIMEI;Title=DSR Report", "10;-", "11;-", "12;-");
		check(svStockMenu.class, "1;svCaptureStock", "2;svReportCombo;Book=productlist_" + M + "_" + Y + ";Title=DP List", "3;svCompetitionSale",
				"4;svDistibutorStock", "5;-", "7;-", "8;-");
		check(svTrainingMenu.class, "1;svTrainingProducts;Title=Products;Level=1", "2;svQuestionAnswer;BookName=trainingquiz", "3;-", "4;-", "5;-",
				"8;-", "9;-");
		check(svVMMenu.class, "1;svVMOptions", "2;svVMPhoto;ColumnNumber=6", "3;svQuestionAnswer;BookName=vmquiz", "8;-");
	}

	// Options' Clear removes the cached files.
	@Test
	public void optionsClearRemovesCachedFiles() throws Exception {
		final File lCache = new File(svFileSystem.getFullPath("alldplistn.bin"));
		assertTrue(lCache.createNewFile());
		// Slot 3 of the options menu is Clear. The check waits for the file to disappear, so the
		// deletion may finish after the click returns.
		click(Robolectric.buildActivity(svOptionsMenu.class).setup().get(), R.id.btn_option_template_3);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lCache.exists() ? null : true;
			}
		});
	}
}
