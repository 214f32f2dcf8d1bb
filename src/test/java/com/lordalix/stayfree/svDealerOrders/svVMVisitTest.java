/*
 * Runs the VM visit screens against the test server. The visit form saves a row, then a category
 * and a sub-category are picked. The camera is answered, and the upload screen saves a photo row
 * to the VM store-location sheet. Other tests keep the pick and the photo row through activity
 * recreation and a refused save. They also close a sub-category screen while its load never
 * answers, and save a POSM check before the final step. The sheet id is taken from the static
 * VMSTORELOCATIONSHEETURL, which one test swaps and then restores.
 */
package com.lordalix.stayfree.svDealerOrders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utils.svUtils;
import com.lordalix.stayfree.vm.svCameraActivityVM;
import com.lordalix.stayfree.vm.svVMPhotoUpdate;
import com.lordalix.stayfree.vm.svVMSubCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import java.util.List;

/** The VM visit: the visit row, its category and sub-category, the photo uploaded and saved. */
@RunWith(RobolectricTestRunner.class)
public class svVMVisitTest extends svOutletTestBase {

	@Test
	public void vmVisitCategoryPhotoUploadedAndSaved() throws Exception {
		prefs().edit().putString("dooutletcode", "4411").putString("dooutletname", "Shop Seven").commit();
		// Tab 1 holds the categories and tab 3 the sub-categories with their points.
		put("VM_CODES_SHEET_ID", "1", "category", "Shelf", "Window");
		put("VM_CODES_SHEET_ID", "3", "subcategory,points", "Glass,5", "Sticker,3");
		svMarkStoreFinalVM lVisit = Robolectric.buildActivity(svMarkStoreFinalVM.class,
				intent(svMarkStoreFinalVM.class, "Outlet", "")).setup().get();
		type(lVisit, R.id.txteditmark_purpose, "Display audit");
		type(lVisit, R.id.txteditmark_outlet_counter_vol, "300");
		type(lVisit, R.id.txteditmark_outlet_counter_value, "40");
		type(lVisit, R.id.txt_visit_Dealerremarks, "Needs poster");
		type(lVisit, R.id.txt_visit_remarks, "Window clean");
		press(lVisit, R.id.btn_next_step);
		status(lVisit, R.id.txt_attendance_report_status, "Data Updated");

		svVMPhotoUpdate lCategory = next(lVisit, svVMPhotoUpdate.class);
		// Row 1 is the second entry of each list: Window, then Sticker, as the photo row confirms.
		pick(lCategory, 102, 1);
		press(lCategory, R.id.btn_stock_update);
		svVMSubCategory lSub = next(lCategory, svVMSubCategory.class);
		pick(lSub, 102, 1);
		press(lSub, R.id.btn_stock_update);
		answerCamera(lSub);

		svCameraActivityVM lUpload = next(lSub, svCameraActivityVM.class);
		status(lUpload, R.id.txtMessageStatus, "Completed");
		// Split on slashes, element 5 of the sheet URL is the id that the test server's rows are
		// kept under.
		String lSheet = svUtils.VMSTORELOCATIONSHEETURL.split("/")[5];
		List<List<String>> lRows = mServer.getRows(lSheet, "1");
		List<String> lHeaders = mServer.getHeaders(lSheet, "1");
		assertEquals("Display audit", lRows.get(0).get(lHeaders.indexOf("purpose")));
		// Row 0 is the visit and row 1 the photo, and both are read through the same headers.
		List<String> lPhoto = lRows.get(1);
		assertEquals("Window", lPhoto.get(lHeaders.indexOf("category")));
		assertEquals("Sticker", lPhoto.get(lHeaders.indexOf("subcategory")));
		assertEquals("4411", lPhoto.get(lHeaders.indexOf("outletcode")));
		// The image cell is checked only for containing id=.
		assertTrue(lPhoto.get(lHeaders.indexOf("image")).contains("id="));
	}

	@Test
	public void subCategoryAndPhotoRowKeptAcrossRotationsAndAFailedSave() throws Exception {
		// VMCATPOS is set in place of a category pick, so the sub-category screen can open on its
		// own.
		prefs().edit().putString("dooutletcode", "4411").putInt("VMCATPOS", 1).commit();
		put("VM_CODES_SHEET_ID", "3", "subcategory,points", "Glass,5", "Sticker,3");
		ActivityController<svVMSubCategory> lSubScreen = Robolectric.buildActivity(svVMSubCategory.class).setup();
		pick(lSubScreen.get(), 102, 1);
		// recreate rebuilds the activity as a rotation does; the update button must be enabled
		// again for the press to go through.
		svVMSubCategory lSub = lSubScreen.recreate().get();
		waitFor(() -> lSub.findViewById(R.id.btn_stock_update).isEnabled() ? true : null);
		press(lSub, R.id.btn_stock_update);
		answerCamera(lSub);
		// The sheet's server refuses the row once, after the photo went up.
		String lSheetURL = svUtils.VMSTORELOCATIONSHEETURL;
		// Restored in finally so that the retry and any later test use the real URL.
		svUtils.VMSTORELOCATIONSHEETURL = lSheetURL.replace("/full", "/none");
		ActivityController<svCameraActivityVM> lUploadScreen;
		try {
			lUploadScreen = Robolectric.buildActivity(svCameraActivityVM.class, shadowOf(lSub).getNextStartedActivity()).setup();
			status(lUploadScreen.get(), R.id.txtMessageStatus, "Unable to Update");
			// Retry is enabled only once the failure is shown, so the wait holds until then.
			waitFor(() -> lUploadScreen.get().findViewById(R.id.btn_camera_retry).isEnabled() ? true : null);
		} finally {
			svUtils.VMSTORELOCATIONSHEETURL = lSheetURL;
		}
		// A second recreation sits between the failure and the retry, and the retry must still
		// save Sticker with the photo's link.
		svCameraActivityVM lUpload = lUploadScreen.recreate().get();
		press(lUpload, R.id.btn_camera_retry);
		status(lUpload, R.id.txtMessageStatus, "Completed");
		String lSheet = lSheetURL.split("/")[5];
		List<String> lPhoto = mServer.getRows(lSheet, "1").get(0);
		assertEquals("Sticker", lPhoto.get(mServer.getHeaders(lSheet, "1").indexOf("subcategory")));
		assertTrue(lPhoto.get(mServer.getHeaders(lSheet, "1").indexOf("image")).contains("id="));
	}

	@Test
	public void loadingDialogGoesWithTheScreenClosedWhileLoading() throws Exception {
		// Port 0 binds any free port; the socket never answers, so the screen's load stays pending
		// and its loading dialog stays up.
		try (ServerSocket lSilentServer = new ServerSocket(0)) {
			System.setProperty("stayfree.server", "http://127.0.0.1:" + lSilentServer.getLocalPort());
			ActivityController<svVMSubCategory> lSubScreen = Robolectric.buildActivity(svVMSubCategory.class).setup();
			Dialog lLoading = ShadowDialog.getLatestDialog();
			// Destroying the screen mid-load is expected to dismiss the dialog captured before it.
			lSubScreen.pause().stop().destroy();
			assertFalse(lLoading.isShowing());
		}
	}

	@Test
	public void posmCheckSavedThenVMUserGoesToTheFinalStep() throws Exception {
		prefs().edit().putString("dooutletcode", "4411").putString("internaltype", "VM").commit();
		svPOSMVM lPOSM = Robolectric.buildActivity(svPOSMVM.class).setup().get();
		// Even with No Data Found for the outlet, the boxes can still be checked and saved.
		status(lPOSM, R.id.txtMessageStatus, "No Data Found");
		((CheckBox) lPOSM.findViewById(104)).setChecked(true);
		press(lPOSM, R.id.btn_update);
		status(lPOSM, R.id.txtMessageStatus, "Data Updated");
		List<String> lBTL = mServer.getRows("BTL_DATA_SHEET_ID", "1").get(0);
		// All nine brand rows, five boxes each.
		assertTrue(lBTL.contains(",0,0,1" + ",0".repeat(42)));
		// For an internaltype VM user, Next leads to the final step.
		press(lPOSM, R.id.btn_next);
		next(lPOSM, svMarkStoreFinal.class);
	}
}
