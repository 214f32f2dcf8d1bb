package com.lordalix.stayfree.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Messenger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The app server's account queries, sent through the web app's "query" operation. A query is
 * "code@@@password@@@command@@@Table@@@key" and answers the row of Table keyed by key.
 */
public class svAppServer {
	Context mContext;

	public svAppServer(Context pContext) {
		mContext = pContext;
	}

	// The start of a query: the user's code and password and the command, each ending in "@@@".
	public String getLoginString(Context pContext, String pCommand) {
		SharedPreferences lPrefs = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
		// For example, code "12", password "pw" and command "get" give "12@@@pw@@@get@@@". The
		// caller then appends "Table@@@key".
		return lPrefs.getString("code", "error") + "@@@" + lPrefs.getString("lastpassword", "") + "@@@" + pCommand + "@@@";
	}

	// Puts each column of the answered row into pAccountMap under its header; false when none came.
	public boolean executeQuery(Messenger pMessenger, String pQuery, ArrayList<String> pPasswordList,
			ArrayList<String> pSSIDList, Map<String, String> pAccountMap) {
		JSONObject lAnswer = svMobileServer.callServer(pMessenger, "query", null, null, pQuery, null, null);
		// A null answer also gives 0 here, so false covers both no connection and no row.
		if (svMobileServer.getResult(lAnswer) != 1) {
			return false;
		}
		JSONArray lHeaders = lAnswer.optJSONArray("headers");
		JSONArray lValues = lAnswer.optJSONArray("values");
		// Values are read at the same index as their headers. optString gives "" where a value is
		// missing.
		for (int i = 0; i < lHeaders.length(); i++) {
			pAccountMap.put(lHeaders.optString(i), lValues.optString(i));
		}
		return true;
	}
}
