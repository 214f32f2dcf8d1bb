package com.lordalix.stayfree.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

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

	// A message with OK. Mode 2 is for messages that send the user back: OK closes the screen.
	public static void dialogBox(final Context pContext, String pMessage, final int pMode) {
		new AlertDialog.Builder(pContext).setMessage(pMessage).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface pDialog, int pWhich) {
						if (pMode == 2 && pContext instanceof Activity) {
							((Activity) pContext).finish();
						}
					}
				}).show();
	}

	public static void dialogBoxNormal(Context pContext, String pMessage) {
		new AlertDialog.Builder(pContext).setMessage(pMessage).setPositiveButton("OK", null).show();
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

	// The style of the report tables the WebViews show.
	public static String getCSSForTable() {
		return "<style>table{border-collapse:collapse;}td,th{border:1px solid #808080;padding:4px;}</style>";
	}

	// The book key of a list feed URL (.../feeds/list/<key>/<sheet>/...).
	public static String extractID(String pURL, String pSheet) {
		String lPath = pURL.substring(pURL.indexOf("/list/") + 6);
		return lPath.substring(0, lPath.indexOf('/'));
	}
}
