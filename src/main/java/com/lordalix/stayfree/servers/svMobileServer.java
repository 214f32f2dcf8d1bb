/*
 * Every read, add and update sent to the web app goes as one form-encoded POST through callServer,
 * and getResult turns its JSON answer into a result code; a failed connection, a non-200 reply or
 * an unparsable body all become 0. Reads come back as parallel "headers" and "values" arrays.
 * getDatafromServer can answer from a serialized svListStrings file and rewrites that file after
 * each fresh read. Progress goes to an optional Messenger as arg1 1 with a "message" string.
 * checkLogin stores the login row in the "com.lordalix.stayfree.app" preferences, and later calls
 * here read the user's "code" from them.
 */
package com.lordalix.stayfree.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.userdata.svListStrings;
import com.lordalix.stayfree.userdata.svMediaData;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the books of the web app at svServerPaths.SERVERCALLBACK_API. A book is a
 * name, or a sheet feed URL that names its key and worksheet. Result codes as in
 * svGoogleTokenServer: 1 ok, 0 no connection, 2 no rows, 3 duplicate (add) or image too large
 * (photo), 4 no matching row (update), 5 photo upload failed.
 */
public class svMobileServer {

	/**
	 * The status goes in arg1 and the text under "message", which is the shape the screens'
	 * handlers read. A null messenger drops the message, and a failed send is only printed, so
	 * status reporting never stops a server call.
	 */
	static void sendMessage(Messenger pMessenger, int pStatus, String pMessage) {
		Message lMessage = new Message();
		Bundle lBundle = new Bundle();
		lBundle.putString("message", pMessage);
		lMessage.setData(lBundle);
		lMessage.arg1 = pStatus;
		try {
			if (null != pMessenger) {
				pMessenger.send(lMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sends one operation to the web app; its JSON answer, or null when the server can't be had.
	static JSONObject callServer(Messenger pMessenger, String pOperation, String pBook, String pSheet,
			String pQuery, List<String> pColumns, List<String> pValues) {
		// One catch covers URL, connection, write, read and JSON errors: it reports "Could Not
		// Connect" and returns null, which getResult reads as 0.
		try {
			StringBuilder lBody = new StringBuilder("operation=" + pOperation);
			String[] lNames = {"book", "sheet", "query"};
			String[] lParams = {pBook, pSheet, pQuery};
			for (int i = 0; i < lNames.length; i++) {
				// A null book, sheet or query is left out of the body, so svAppServer's "query"
				// call sends only the operation and the query. An empty string is still sent.
				if (lParams[i] != null) {
					lBody.append("&" + lNames[i] + "=" + URLEncoder.encode(lParams[i], "UTF-8"));
				}
			}
			// Columns and values go as repeated column=/value= pairs in list order, so the server
			// can only pair them by position, and pValues must be at least as long as pColumns.
			// For example, [uin, type] with [A1, Feedback] gives
			// "&column=uin&value=A1&column=type&value=Feedback".
			for (int i = 0; pColumns != null && i < pColumns.size(); i++) {
				lBody.append("&column=" + URLEncoder.encode(pColumns.get(i), "UTF-8"));
				lBody.append("&value=" + URLEncoder.encode(String.valueOf(pValues.get(i)), "UTF-8"));
			}
			HttpURLConnection lConnection = (HttpURLConnection) new URL(
					svServerPaths.getServerURL(svServerPaths.SERVERCALLBACK_API)).openConnection();
			// A connect or read timeout throws and ends in the catch as result 0.
			lConnection.setConnectTimeout(30000);
			lConnection.setReadTimeout(60000);
			lConnection.setDoOutput(true);
			lConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream lOut = lConnection.getOutputStream()) {
				lOut.write(lBody.toString().getBytes("UTF-8"));
			}
			// Any HTTP status other than 200 returns null without the "Could Not Connect" message.
			if (lConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream lAnswer = new ByteArrayOutputStream();
			try (InputStream lIn = lConnection.getInputStream()) {
				byte[] lBuffer = new byte[8192];
				// The whole reply is buffered and then decoded as UTF-8 before parsing. A body
				// that is not a JSON object throws and ends as result 0.
				for (int n; (n = lIn.read(lBuffer)) > 0; ) {
					lAnswer.write(lBuffer, 0, n);
				}
			}
			return new JSONObject(lAnswer.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(pMessenger, 1, "Could Not Connect");
			return null;
		}
	}

	/**
	 * A missing answer and an answer without "result" both give 0, the same code as no connection.
	 */
	static int getResult(JSONObject pAnswer) {
		return (pAnswer == null) ? 0 : pAnswer.optInt("result", 0);
	}

	/**
	 * A missing array gives an empty list, so callers need not check for null.
	 */
	static List<String> toList(JSONArray pArray) {
		List<String> lList = new ArrayList<String>();
		for (int i = 0; pArray != null && i < pArray.length(); i++) {
			lList.add(pArray.optString(i));
		}
		return lList;
	}

	public static int getDatafromServer(Messenger pMessenger, String pBook, String pSheet, String pQuery,
			List<String> pHeaders, List<String> pValues, String pFileName, boolean pForceUpdate, String pServerType) {
		sendMessage(pMessenger, 1, "Fetching from server..");
		// Caching needs a file name longer than one character. svUtilities.isStringUpdateneeded
		// decides, together with pForceUpdate, whether the stored lists can be used. When they
		// can, no request is made.
		if (pFileName.length() > 1) {
			svListStrings lCached = svUtilities.isStringUpdateneeded(pMessenger, pFileName, pForceUpdate);
			if (lCached != null) {
				// pValues is cleared first, but pHeaders is only appended to.
				pValues.clear();
				pValues.addAll(lCached.mStringValues);
				pHeaders.addAll(lCached.mHeaderValues);
				sendMessage(pMessenger, 1, "Data Extracted ...");
				return 1;
			}
		}
		JSONObject lAnswer = callServer(pMessenger, "get", pBook, pSheet, pQuery, null, null);
		int lResult = getResult(lAnswer);
		// Any other result, such as 0 or 2 for no rows, returns before the lists or the cache file
		// are touched. A failed or empty read therefore never overwrites a cached copy.
		if (lResult != 1) {
			return lResult;
		}
		svListStrings lStrings = new svListStrings();
		lStrings.mHeaderValues = toList(lAnswer.optJSONArray("headers"));
		lStrings.mStringValues = toList(lAnswer.optJSONArray("values"));
		pHeaders.addAll(lStrings.mHeaderValues);
		pValues.addAll(lStrings.mStringValues);
		File lFolder = svFileSystem.getApplicationDirectory();
		// The cache is written only when there is a file name and an app directory. It is stamped
		// with today's date, the year and the device IMEI. A failed write is only printed, and the
		// caller still gets 1 and the data.
		if (pFileName.length() > 1 && lFolder != null) {
			lStrings.setDay(svUtilities.getDate());
			lStrings.setYear(svUtilities.getYear());
			lStrings.setIMEI(svUtilities.mIMEI);
			try {
				lStrings.writeObject(new ObjectOutputStream(new FileOutputStream(new File(lFolder, pFileName))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendMessage(pMessenger, 1, "Data Extracted ...");
		return 1;
	}

	// Adds a row; with a query, only when no row matches it (3 otherwise).
	public static int addToServer(Messenger pMessenger, String pBook, String pSheet, String pQuery,
			List<String> pColumns, List<String> pValues) {
		sendMessage(pMessenger, 1, "Adding in server..");
		int lResult = getResult(callServer(pMessenger, "add", pBook, pSheet, pQuery, pColumns, pValues));
		// Every result other than 1 or 3, including 0 and 2, shows "Unable to Update". The raw
		// code is still returned, and svOfflineUpdate keeps any entry whose code is not 1.
		sendMessage(pMessenger, 1, (lResult == 1) ? "Data Updated.Thanks." : (lResult == 3) ? "Duplicate Entry" : "Unable to Update");
		return lResult;
	}

	// Sets the columns of the first row matching the query (4 when none does).
	public static int updateDataOnServer(Messenger pMessenger, String pBook, String pSheet, String pQuery,
			List<String> pColumns, List<String> pValues, List<String> pTextList, String pServerType) {
		sendMessage(pMessenger, 1, "Updating on server..");
		// No result message is sent here, so callers must show the outcome from the code they get
		// back.
		return getResult(callServer(pMessenger, "update", pBook, pSheet, pQuery, pColumns, pValues));
	}

	// Updates the matching row, or adds one when none matches.
	public static int updateInsertDataOnServer(Messenger pMessenger, String pBook, String pSheet, String pQuery,
			List<String> pColumns, List<String> pValues, List<String> pTextList, String pServerType) {
		sendMessage(pMessenger, 1, "Updating on server..");
		return getResult(callServer(pMessenger, "updateinsert", pBook, pSheet, pQuery, pColumns, pValues));
	}

	public static int updateInsertDataOnServer(Messenger pMessenger, String pBook, String pSheet, String pQuery,
			List<String> pColumns, List<String> pValues, List<String> pTextList) {
		return updateInsertDataOnServer(pMessenger, pBook, pSheet, pQuery, pColumns, pValues, pTextList, "");
	}

	/**
	 * Uploads the photo to Drive, then stores its link in a row of the book: the row matching
	 * pQuery is replaced, or a row is added when the query is empty or nothing matches.
	 */
	public static int setPhotoOnServer(Context pContext, String pBook, String pSheet, String pQuery,
			String pFolder, Messenger pMessenger, String pType, String pName, String pCode,
			String pPath, String pMessage, int pMaxSize) {
		// A 0 from decodeFileMAX stops the call before any upload, with result 3 and the
		// resolution hint.
		if (0 == svUtilities.decodeFileMAX(pPath, pMaxSize)) {
			sendMessage(pMessenger, 1, "Big Image.Change Camera resolution manually to less than 2MP");
			return 3;
		}
		// The upload comes first so the row can hold the photo's link. A null from
		// saveMediaOnServer gives 5, and nothing is written to the book.
		svMediaData lData = new svGoogleTokenServer(pContext, pMessenger).saveMediaOnServer(pPath, pFolder, pName, "image/jpeg", false);
		if (lData == null) {
			return 5;
		}
		List<String> lColumns = Arrays.asList("uin", "type", "name", "url", "message", "date", "time");
		List<String> lValues = Arrays.asList(pCode, pType, pName, lData.mURL, pMessage,
				svUtilities.getCompleteDate(), svUtilities.getFormattedTime());
		// A one-character query counts as none and takes the plain add path. For example, "uin=A1"
		// replaces A1's row or adds one, while "" adds a new row on each call.
		if (pQuery.length() > 1) {
			return updateInsertDataOnServer(pMessenger, pBook, pSheet, pQuery, lColumns, lValues, new ArrayList<String>());
		}
		return addToServer(pMessenger, pBook, pSheet, "", lColumns, lValues);
	}

	/**
	 * Marks today's attendance of pCode in the day's sheet of the attendance book (the out book
	 * for "MarkOut"): photo link, status code, seconds since midnight, message and the location
	 * stored by the marking screen.
	 */
	public static int setAttendancebyUser(Messenger pMessenger, String pPhotoURL, int pAttendanceCode,
			String pMessage, Context pContext, svGPSData pGPSData, String pCode, String pSSSID,
			String pMarkType, String pTarget) {
		int lDay = svUtilities.getDay();
		// The book is the day's attendance or out-book name plus month, "_" and year, and the
		// sheet is the day number, so day 5 writes sheet "5".
		String lBook = ("MarkOut".equalsIgnoreCase(pMarkType) ? svUtils.getAttendanceOutBookName(lDay)
				: svUtils.getAttendanceBookName(lDay)) + svUtilities.getMonth() + "_" + svUtilities.getYear();
		SharedPreferences lPrefs = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
		// Each part falls back to its default when nothing was stored, giving "0.0,0.0,0,NA".
		String lLocation = lPrefs.getString("Latitude", "0.0") + "," + lPrefs.getString("Longitude", "0.0") + ","
				+ lPrefs.getString("Accuracy", "0") + "," + lPrefs.getString("Address", "NA");
		Calendar lNow = Calendar.getInstance();
		// Seconds since local midnight: 09:30:15 gives 9*3600 + 30*60 + 15 = 34215. MDTime, by
		// contrast, is epoch seconds.
		int lSeconds = lNow.get(Calendar.HOUR_OF_DAY) * 3600 + lNow.get(Calendar.MINUTE) * 60 + lNow.get(Calendar.SECOND);
		List<String> lColumns = Arrays.asList("Image", "Status", "Time", "Message", "Location", "MDTime");
		List<String> lValues = Arrays.asList(pPhotoURL, "" + pAttendanceCode, "" + lSeconds, pMessage,
				lLocation, "" + new Date().getTime() / 1000);
		// This is an update, not an insert: a code with no row in today's sheet gets 4, and
		// nothing is added.
		return updateDataOnServer(pMessenger, lBook, "" + lDay, "code=" + pCode, lColumns, lValues, new ArrayList<String>(), "");
	}

	// Leaves a message for pTo (a supervisor's code) from the logged-in user.
	public static int saveNewMessage(Messenger pMessenger, String pText, String pTo, String pFromName, Context pContext) {
		// The sender's code falls back to "error" when no login has stored one.
		String lCode = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).getString("code", "error");
		List<String> lColumns = Arrays.asList("to", "from", "name", "message", "date", "time");
		List<String> lValues = Arrays.asList(pTo, lCode, pFromName, pText, svUtilities.getCompleteDate(), svUtilities.getFormattedTime());
		// The query is empty, so no duplicate check applies, and each call adds a new row to sheet
		// "data" of messages_<year>.
		return addToServer(pMessenger, "messages_" + svUtilities.getYear(), "data", "", lColumns, lValues);
	}

	// Logs the user's visit in the server log sheet.
	public static int saveServerLog(Context pContext) {
		String lCode = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).getString("code", "error");
		List<String> lColumns = Arrays.asList("code", "date", "time", "log");
		List<String> lValues = Arrays.asList(lCode, svUtilities.getCompleteDate(), svUtilities.getFormattedTime(),
				svUtilities.getDeviceUserName(pContext));
		// The log row goes through svGoogleTokenServer to the log sheet URL, not through the web
		// app. The null messenger means no status is shown.
		return new svGoogleTokenServer(pContext, null).addToServer(svServerPaths.getMobileServerLOG(pContext), "", lColumns, lValues);
	}

	/**
	 * Looks the user up in the login sheet and, when the password is right, stores the row in
	 * the preferences. 0 on success; else the reason is in pError.
	 */
	public static int checkLogin(Messenger pMessenger, String pUser, String pPassword, int pDepartment,
			boolean pIMEILogin, Context pContext, String pPassword2, boolean pFlag, StringBuilder pError, String pLoginType) {
		// Return codes: 1 no connection, 2 empty or unknown user (any read result other than 0 and
		// 1), 3 wrong password, 0 success.
		if (pUser.length() == 0) {
			pError.append("Invalid User ID.");
			return 2;
		}
		List<String> lHeaders = new ArrayList<String>();
		List<String> lValues = new ArrayList<String>();
		svGoogleTokenServer lServer = new svGoogleTokenServer(pContext, pMessenger);
		// The empty file name turns caching off, so each login reads the sheet afresh.
		int lResult = lServer.getDatafromServer(svServerPaths.getMobileLoginURL(pContext), "code=" + pUser, lHeaders, lValues, "", false);
		if (lResult == 0) {
			pError.append("Could Not Connect.Check Internet and try again.");
			return 1;
		} else if (lResult != 1) {
			pError.append("Invalid User ID.");
			return 2;
		} else if (!lValues.get(lHeaders.indexOf("password")).equals(pPassword)) {
			pError.append("Invalid Password.");
			return 3;
		}
		List<String> lIntKeys = Arrays.asList("sssid", "leaves", "compoff", "allowwithoutphoto", "forcefacedetection", "forcemobileinsales");
		SharedPreferences.Editor lEditor = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < lHeaders.size(); i++) {
			String lKey = lHeaders.get(i);
			String lValue = (lValues.get(i) == null) ? "" : lValues.get(i);
			if (lIntKeys.contains(lKey)) {
				// Listed keys are stored as ints. Text that is not a whole number becomes 0: "12"
				// gives 12, "-3" gives -3, and "" or "1.5" give 0.
				lEditor.putInt(lKey, lValue.matches("-?\\d+") ? Integer.parseInt(lValue) : 0);
			} else if (lKey.equals("spalert")) {
				// The spalert column is stored under "command". The password and department
				// columns are never copied as text, because their values are written below from
				// the typed input.
				lEditor.putString("command", lValue);
			} else if (!lKey.equals("password") && !lKey.equals("department")) {
				lEditor.putString(lKey, lValue);
			}
		}
		// These puts come after the loop, so they win over any column of the same name.
		lEditor.putInt("department", pDepartment);
		lEditor.putString("lastupdatelogin", "" + new Date().getTime() / 1000);
		lEditor.putString("lastcode", pUser);
		lEditor.putString("lastpassword", pPassword);
		lEditor.putInt("lastdepartment", pDepartment);
		// commit writes before returning, so svAppServer.getLoginString can read "code" and
		// "lastpassword" at once.
		lEditor.commit();
		return 0;
	}
}
