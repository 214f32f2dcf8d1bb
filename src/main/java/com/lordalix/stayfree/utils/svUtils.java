package com.lordalix.stayfree.utils;

import android.content.Context;
import android.provider.Settings;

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

	// The <style> block the report pages put in their <head>: bordered, striped tables.
	public static String getCSSForTable() {
		return "<style>table{border-collapse:collapse;width:100%;font-family:sans-serif;font-size:12px;}"
				+ "th,td{border:1px solid #999999;padding:4px;text-align:left;}"
				+ "th{background-color:#3F51B5;color:#FFFFFF;}tr:nth-child(even){background-color:#EEEEEE;}</style>";
	}
}
