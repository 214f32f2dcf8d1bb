/*
 * Shared helpers for the HR screen tests, built on svScreenTest's waitFor and mServer. They read
 * and rewrite cells of the LOGIN_SHEET_ID and HRDOCUMENT_SHEET_ID sheets, matching a row by a cell
 * value and a column by its index in the header row. They set text in views and answer the photo
 * button's picker with a generated JPEG. They also poll the latest dialog or the txtMessageStatus
 * label until it shows the expected text.
 */
package com.lordalix.stayfree.hr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lordalix.stayfree.main.svScreenTest;

import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Helpers of the HR screen tests: the login sheet's cells, the camera's answer, the dialogs. */
public abstract class svHRScreenTest extends svScreenTest {

	/**
	 * Changes the cell in every row whose first cell equals pCode, not only the first one. It then
	 * writes the headers and all rows back with putRows so the sheet holds the new value; a code
	 * with no row leaves the sheet's contents as they were.
	 */
	protected void setLogin(String pCode, String pColumn, String pValue) {
		List<String> lHeaders = mServer.getHeaders("LOGIN_SHEET_ID", "1");
		List<List<String>> lRows = mServer.getRows("LOGIN_SHEET_ID", "1");
		for (List<String> lRow : lRows) {
			if (lRow.get(0).equals(pCode)) {
				lRow.set(lHeaders.indexOf(pColumn), pValue);
			}
		}
		mServer.putRows("LOGIN_SHEET_ID", "1", lHeaders, lRows);
	}

	protected String login(String pCode, String pColumn) {
		List<String> lHeaders = mServer.getHeaders("LOGIN_SHEET_ID", "1");
		for (List<String> lRow : mServer.getRows("LOGIN_SHEET_ID", "1")) {
			if (lRow.get(0).equals(pCode)) {
				return lRow.get(lHeaders.indexOf(pColumn));
			}
		}
		return null;
	}

	protected static void type(Activity pActivity, int pID, String pText) {
		((TextView) pActivity.findViewById(pID)).setText(pText);
	}

	// Presses the photo button, takes "Choose from Gallery" and answers as the gallery does.
	protected static void takePhoto(Activity pActivity, int pButtonID) throws Exception {
		pActivity.findViewById(pButtonID).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent lAsked = shadowOf(pActivity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, lAsked.getAction());
		File lPicture = tempFile("picked.jpg", new byte[0]);
		// ImageIO writes a 1600 by 1200 JPEG into the file; a new TYPE_INT_RGB image starts all
		// black, so the picture's content is uniform.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", lPicture);
		// Delivers RESULT_OK to the same intent the screen started, carrying a file: URI, as a
		// picker's reply would.
		shadowOf(pActivity).receiveResult(lAsked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lPicture)));
	}

	protected static String lastDialog() {
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog without a message gives the string "null" from String.valueOf; the result is
		// null only when no dialog was shown.
		return (lDialog == null) ? null : String.valueOf(shadowOf(lDialog).getMessage());
	}

	// Waits until the latest dialog says pExpected.
	protected static void expectDialog(final String pExpected) throws Exception {
		try {
			waitFor(() -> pExpected.equals(lastDialog()) ? pExpected : null);
		} catch (AssertionError e) {
			assertEquals(pExpected, lastDialog());
		}
	}

	protected static void expectStatus(final Activity pActivity, final String pExpected) throws Exception {
		final TextView lStatus = (TextView) pActivity.findViewById(com.lordalix.stayfree.R.id.txtMessageStatus);
		try {
			waitFor(() -> pExpected.equals(lStatus.getText().toString()) ? pExpected : null);
		} catch (AssertionError e) {
			assertEquals(pExpected, lStatus.getText().toString());
		}
	}

	// The HR document row of that type, checked to link a file Drive now holds.
	protected List<String> document(String pType) {
		List<String> lHeaders = mServer.getHeaders("HRDOCUMENT_SHEET_ID", "1");
		for (List<String> lRow : mServer.getRows("HRDOCUMENT_SHEET_ID", "1")) {
			if (lRow.get(lHeaders.indexOf("type")).equals(pType)) {
				String lLink = lRow.get(lHeaders.indexOf("url"));
				// The file id is the text after "id="; adding 3 skips those three characters.
				assertEquals(true, mServer.getFile(lLink.substring(lLink.indexOf("id=") + 3)).length > 0);
				return lRow;
			}
		}
		return null;
	}
}
