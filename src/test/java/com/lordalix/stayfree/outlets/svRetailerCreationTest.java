/*
 * Fills the retailer creation form through generated view ids, attaches two gallery photos and
 * submits, then reads the row written to sheet 1 of the server's book "" by header name. The photo
 * helper answers each gallery request with a newly written JPEG file, returned as a gallery app
 * would return it.
 */
package com.lordalix.stayfree.outlets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svDealerOrders.svOutletTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/** A new retailer (not a child, not KRO) with its shop and bill photos. */
@RunWith(RobolectricTestRunner.class)
public class svRetailerCreationTest extends svOutletTestBase {

	// The photo chosen from the gallery, answered as the gallery does.
	void photo(svRetailerCreation pScreen, int pButton) throws Exception {
		press(pScreen, pButton);
		// Item 1 of the photo dialog is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent lAsked = shadowOf(pScreen).getNextStartedActivity();
		ByteArrayOutputStream lJpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lJpeg);
		File lPicture = tempFile("shop.jpg", lJpeg.toByteArray());
		// Returns a file address pointing at the JPEG bytes rather than a media store address.
		shadowOf(pScreen).receiveResult(lAsked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lPicture)));
	}

	@Test
	public void newRetailerWithShopAndBillPhotos() throws Exception {
		svRetailerCreation lScreen = Robolectric.buildActivity(svRetailerCreation.class,
				intent(svRetailerCreation.class, "MarkType", "TagLocation")).setup().get();
		((Spinner) lScreen.findViewById(101)).setSelection(1);
		((Spinner) lScreen.findViewById(105)).setSelection(1);
		String[] lFields = { "Ravi Kumar", "Ravi Owner", "Ravi Stores", "12 Market Road, Pune", "411001", "ravi@shop.in",
				"0201234567", "9876543210", "9876543210", "120", "50000", "35" };
		for (int i = 0; i < lFields.length; i++) {
			// Field ids step by two from 111, so the twelfth field, an opening stock of 35, goes
			// to id 133.
			type(lScreen, 111 + 2 * i, lFields[i]);
		}
		photo(lScreen, 151);
		photo(lScreen, 155);
		press(lScreen, R.id.btn_stock_update);
		List<List<String>> lRows = waitFor(() -> mServer.getRows("", "1"));
		List<String> lHeaders = mServer.getHeaders("", "1");
		// Columns are found by header, so the check holds whatever the column order is.
		assertEquals("Ravi Stores", lRows.get(0).get(lHeaders.indexOf("retailername")));
		assertEquals("Non-KRO", lRows.get(0).get(lHeaders.indexOf("retailertype")));
		assertEquals("35", lRows.get(0).get(lHeaders.indexOf("openingstock")));
	}
}
