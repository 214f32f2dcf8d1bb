/*
 * Reads and writes string values in the same private preferences file from which svScriptManager
 * reads the code, password and type.
 */
package com.lordalix.stayfree.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class svSharedPref {
	Context mContext;

	public svSharedPref(Context pContext) {
		super();
		mContext = pContext;
	}

	public String getType() {
		SharedPreferences prefs = mContext.getSharedPreferences("com.lordalix.stayfree.app",
				Context.MODE_PRIVATE);
		return prefs.getString("type", "error");
	}

	public void update(String pKey, String pValue) {
		SharedPreferences prefs = mContext.getSharedPreferences("com.lordalix.stayfree.app",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(pKey, pValue);
		// commit writes synchronously, so the value is stored before update returns.
		editor.commit();
	}

	public String getValue(String pKey) {
		SharedPreferences prefs = mContext.getSharedPreferences("com.lordalix.stayfree.app",
				Context.MODE_PRIVATE);
		// A missing key returns the text "error", the same default that getType uses.
		return prefs.getString(pKey, "error");
	}


}
