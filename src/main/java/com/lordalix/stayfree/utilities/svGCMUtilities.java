package com.lordalix.stayfree.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;

import java.util.Arrays;
import java.util.List;

/**
 * The device's push registration. Registering with the push service is not rebuilt here: the
 * registration the login stored (gcmregistration_id) is recorded with the user's code and the
 * date in the GCM log sheet.
 */
public class svGCMUtilities {

	// Called on the UI thread, so the sheet is written from a worker thread.
	public static void RegisterGCMService(final Context pContext, Activity pActivity) {
		SharedPreferences lPref = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
		// Columns and values are matched by position, so both lists keep the same order.
		final List<String> lColumns = Arrays.asList("gcmregistrationid", "code", "date");
		// A missing registration is sent as "", and a missing code as "error", the value
		// logoutFromSystem stores.
		final List<String> lValues = Arrays.asList(lPref.getString("gcmregistration_id", ""),
				lPref.getString("code", "error"), svUtilities.getCompleteDate());
		new Thread(new Runnable() {
			public void run() {
				new svGoogleTokenServer(pContext, null).addToServer(svServerPaths.getGCMLOG(pContext), "", lColumns, lValues);
			}
		}).start();
	}
}
