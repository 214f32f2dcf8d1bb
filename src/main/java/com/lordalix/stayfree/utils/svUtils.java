package com.lordalix.stayfree.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;

import com.lordalix.stayfree.utilities.svFileSystem;

import java.io.File;
import java.io.FileOutputStream;

import com.lordalix.stayfree.template.svUIBlankTemplate;

/**
 * Checks of the device's settings and names of the attendance books.
 */
public class svUtils {

	// The sheet of VM visits and their photos (svMarkStoreFinalVM, svCameraActivityVM).
	public static String VMSTORELOCATIONSHEETURL = "https://spreadsheets.google.com/feeds/list/VM_STORE_LOCATION_SHEET_ID/1/private/full";

	// The phone's IMEI; the device's Android id where it cannot be read.
	public static String getIMEIofDevice(Context pContext) {
		try {
			// getDeviceId throws without the phone-state permission and can return null without
			// telephony; both cases fall through to the Android id.
			String lIMEI = ((TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (lIMEI != null)
				return lIMEI;
		} catch (Exception e) {
		}
		// The "" + turns a null Android id into the text "null".
		return "" + Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// True when the device takes its date and time from the network.
	public static boolean isAutoDateTime(Context pContext) {
		// A missing setting reads as 0, so an unknown state counts as not automatic.
		return Settings.Global.getInt(pContext.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
	}

	// The attendance book of a day is this name followed by month + "_" + year; its sheet is the day.
	public static String getAttendanceBookName(int pDay) {
		return "attendance_in_";
	}

	public static String getAttendanceOutBookName(int pDay) {
		return "attendance_out_";
	}

	// The <style> block the report pages put in their <head>: bordered, striped tables.
	public static String getCSSForTable() {
		return "<style>table{border-collapse:collapse;width:100%;font-family:sans-serif;font-size:12px;}"
				+ "th,td{border:1px solid #999999;padding:4px;text-align:left;}"
				+ "th{background-color:#3F51B5;color:#FFFFFF;}tr:nth-child(even){background-color:#EEEEEE;}</style>";
	}

	// A dialog with the message and an OK button.
	public static void dialogBoxNormal(Context pContext, String pMessage) {
		dialogBox(pContext, pMessage, 1);
	}

	// As dialogBoxNormal; with pMode 2 OK also closes the screen (the message tells to go back).
	public static void dialogBox(final Context pContext, String pMessage, final int pMode) {
		// Not cancelable: back and outside taps do nothing, so OK is the only way to close it.
		new AlertDialog.Builder(pContext).setMessage(pMessage).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface pDialog, int pWhich) {
						pDialog.dismiss();
						// Only an Activity context can be finished; any other context just closes
						// the dialog.
						if (pMode == 2 && pContext instanceof Activity) {
							((Activity) pContext).finish();
						}
					}
				}).show();
	}

	// True once a photo has been put in the button.
	public static boolean isImageInButton(ImageButton pButton) {
		// A null button counts as holding no photo.
		return pButton != null && pButton.getDrawable() != null;
	}

	// The local file of the photo kept under pTag, in the app's folder ("" when there is none).
	public static String getFilePathAppended(String pTag) {
		File lFolder = svFileSystem.getApplicationDirectory();
		// Only the path is built; the file need not exist.
		return (lFolder == null) ? "" : new File(lFolder, pTag + ".jpg").getAbsolutePath();
	}

	// True when mock locations are allowed in the developer options.
	public static boolean isMockSettingsON(Context pContext) {
		String lValue = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
		// A missing setting counts as off, and any value other than "0" as on.
		return lValue != null && !lValue.equals("0");
	}

	// The whole part of a number given as text ("12.7" is 12); 0 when it is none.
	public static int toINT(String pText) {
		try {
			// parseDouble takes "12.7" where parseInt would not. The cast truncates toward zero,
			// so "-2.9" gives -2, and values past the int range clamp to its limits. A null or
			// blank text gives 0.
			return (int) Double.parseDouble(pText.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// The book (spreadsheet key) of the CDIT sales summary: one worksheet per level, 2 ZSM to 5 ISD.
	public static String SALESCDITREPORTSHEETURL = "SALES_CDIT_REPORT_SHEET_ID";

	// True when the digits pass the Luhn checksum, as every IMEI does.
	public static boolean LuhnCheck(String pNumber) {
		int lSum = 0;
		boolean lDouble = false;
		// Walks from the rightmost digit and doubles every second one. A 7 doubled is 14 and
		// counts as 14 - 9 = 5. The standard example "79927398713" sums to 70 and passes.
		for (int i = pNumber.length() - 1; i >= 0; i--) {
			char lChar = pNumber.charAt(i);
			// Any non-digit fails the check, including spaces and dashes.
			if (lChar < '0' || lChar > '9') {
				return false;
			}
			int lDigit = (lChar - '0') * (lDouble ? 2 : 1);
			lSum += (lDigit > 9) ? lDigit - 9 : lDigit;
			lDouble = !lDouble;
		}
		// An empty string sums to 0 but is still refused.
		return pNumber.length() > 0 && lSum % 10 == 0;
	}

	public static void storeImage(Bitmap pBitmap, String pPath) {
		try (FileOutputStream lStream = new FileOutputStream(pPath)) {
			// JPEG at quality 90. A failure is caught and printed, and nothing is returned.
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The spreadsheet key of a list-feed URL; a bare key is returned as it is.
	public static String extractID(String pURL, String pSheet) {
		int lStart = pURL.indexOf("/feeds/list/");
		// 12 is the length of "/feeds/list/", so the key is the next path segment:
		// ".../feeds/list/KEY/1/private/full" gives "KEY".
		return (lStart < 0) ? pURL : pURL.substring(lStart + 12).split("/")[0];
	}

	// The label of an attendance status code.
	public static String getAttendanceString(int pCode) {
		// Codes not listed come back as the number itself: 7 gives "7".
		switch (pCode) {
		case 0: return "Rejected";
		case 1: return "Holiday";
		case 2: return "Weekly Off";
		case 3: return "Half Day";
		case 4: return "Market Close";
		case 5: return "Casual Leave";
		case 10: return "Present";
		case 11: return "Present Without Photo";
		case 12: return "Team Meeting";
		case 13: return "Training";
		case 18: return "Present (Marked by TL)";
		case 21: return "Comp-Off";
		case 30: return "Not Marked";
		default: return "" + pCode;
		}
	}

	// A message whose OK hands back to the screen's forceLogout.
	public static void dialogBoxCallback(final Context pContext, String pMessage, int pMode) {
		new AlertDialog.Builder(pContext).setMessage(pMessage).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// The context has to be an svUIBlankTemplate, or the cast throws when OK is
					// pressed.
					public void onClick(DialogInterface pDialog, int pWhich) {
						((svUIBlankTemplate) pContext).forceLogout();
					}
				}).show();
	}

	// Ends the session: the login screen then asks again, prefilled with the last code and password.
	public static void logoutFromSystem(Context pContext) {
		// Only the code is overwritten, so the other keys stay for the prefilled login. commit
		// writes before returning.
		pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).edit().putString("code", "error").commit();
	}
}
