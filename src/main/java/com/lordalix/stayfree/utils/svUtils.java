package com.lordalix.stayfree.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.ImageButton;

import com.lordalix.stayfree.utilities.svFileSystem;

import java.io.File;

import com.lordalix.stayfree.template.svUIBlankTemplate;

/**
 * Checks of the device's settings and names of the attendance books.
 */
public class svUtils {

	// True when the device takes its date and time from the network.
	public static boolean isAutoDateTime(Context pContext) {
		return Settings.Global.getInt(pContext.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
	}

	// The attendance book of a day is this name followed by month + "_" + year; its sheet is the day.
	public static String getAttendanceBookName(int pDay) {
		return "attendance_in_";
	}

	public static String getAttendanceOutBookName(int pDay) {
		return "attendance_out_";
	}

	// A message whose OK hands back to the screen's forceLogout.
	public static void dialogBoxCallback(final Context pContext, String pMessage, int pMode) {
		new AlertDialog.Builder(pContext).setMessage(pMessage).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface pDialog, int pWhich) {
						((svUIBlankTemplate) pContext).forceLogout();
					}
				}).show();
	}

	// Ends the session: the login screen then asks again, prefilled with the last code and password.
	public static void logoutFromSystem(Context pContext) {
		pContext.getSharedPreferences("com.lordalix.stayfree.app", 0).edit().putString("code", "error").commit();
	}

	// A dialog with the message and an OK button.
	public static void dialogBoxNormal(Context pContext, String pMessage) {
		dialogBox(pContext, pMessage, 1);
	}

	// As dialogBoxNormal; with pMode 2 OK also closes the screen (the message tells to go back).
	public static void dialogBox(final Context pContext, String pMessage, final int pMode) {
		new AlertDialog.Builder(pContext).setMessage(pMessage).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface pDialog, int pWhich) {
						pDialog.dismiss();
						if (pMode == 2 && pContext instanceof Activity) {
							((Activity) pContext).finish();
						}
					}
				}).show();
	}

	// True once a photo has been put in the button.
	public static boolean isImageInButton(ImageButton pButton) {
		return pButton != null && pButton.getDrawable() != null;
	}

	// The local file of the photo kept under pTag, in the app's folder ("" when there is none).
	public static String getFilePathAppended(String pTag) {
		File lFolder = svFileSystem.getApplicationDirectory();
		return (lFolder == null) ? "" : new File(lFolder, pTag + ".jpg").getAbsolutePath();
	}

	// The whole number in the text, 0 when it holds none.
	public static int toINT(String pText) {
		try {
			return Integer.parseInt(pText.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// The <style> block the report pages put in their <head>: bordered, striped tables.
	public static String getCSSForTable() {
		return "<style>table{border-collapse:collapse;width:100%;font-family:sans-serif;font-size:12px;}"
				+ "th,td{border:1px solid #999999;padding:4px;text-align:left;}"
				+ "th{background-color:#3F51B5;color:#FFFFFF;}tr:nth-child(even){background-color:#EEEEEE;}</style>";
	}

	// True when mock locations are allowed in the developer options.
	public static boolean isMockSettingsON(Context pContext) {
		String lValue = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
		return lValue != null && !lValue.equals("0");
	}

	// The spreadsheet key of a list-feed URL; a bare key is returned as it is.
	public static String extractID(String pURL, String pSheet) {
		int lStart = pURL.indexOf("/feeds/list/");
		return (lStart < 0) ? pURL : pURL.substring(lStart + 12).split("/")[0];
	}

	// The label of an attendance status code.
	public static String getAttendanceString(int pCode) {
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
}
