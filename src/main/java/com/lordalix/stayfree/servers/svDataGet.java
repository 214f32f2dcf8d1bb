package com.lordalix.stayfree.servers;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.List;

/**
 * Lists of people read from today's attendance sheet.
 */
public class svDataGet {

	/**
	 * The logged-in user's team (rows whose sssid is the user's code) and whoever pExtraQuery
	 * adds with "or ...": code at index 0, name at 10, outlet at 12 of each row.
	 */
	public static int getActiveEmployees(Activity pActivity, Messenger pMessenger, List<String> pHeaders,
			List<String> pValues, String pFileName, String pExtraQuery) {
		String lCode = pActivity.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).getString("code", "error");
		int lDay = svUtilities.getDay();
		// The book name is the attendance book of the day, then month, "_" and year. The sheet is
		// named by the day number.
		String lBook = svUtils.getAttendanceBookName(lDay) + svUtilities.getMonth() + "_" + svUtilities.getYear();
		// pExtraQuery is appended as it is, so it must be "" or begin with " or ". For example,
		// "sssid=12 or code=34".
		return svMobileServer.getDatafromServer(pMessenger, lBook, "" + lDay, "sssid=" + lCode + pExtraQuery,
				pHeaders, pValues, pFileName, false, "");
	}
}
