/*
 * Report screen that asks a server to run an operation for the chosen month and year and shows the
 * reply in a WebView. The operation name comes from the launching intent and is kept across
 * recreation through the saved state bundle. startLoading reads the stored user code.
 * getServerData then builds the request URL on a background thread from the stored password and
 * type, and hands it to the WebView on the UI thread while a progress dialog is shown.
 */
package com.lordalix.stayfree.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.servers.svServerPaths;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class svScriptManager extends svReportCombo {

	String gSelectMode;
	String gAccessType;
	List<String> gModellist = new ArrayList<String>();
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gProfileValues = new ArrayList<String>();
	List<String> gProfileHeader = new ArrayList<String>();
	String gColumnValues;
	svScriptManager gUpdateActivity;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gUpdateActivity = this;
		if (savedInstanceState == null) {
			// On first launch the intent must carry extras, and the "Operation" value is later
			// sent to the server as the operation parameter.
			gSelectMode = getIntent().getExtras().getString("Operation");
		} else {
			gSelectMode = savedInstanceState.getString("Operation");
		}
		WebView wv = (WebView) findViewById(R.id.webViewData);
		String navHTMLString = "<html><body>After clicking GetData wait for 15-30 seconds for server to respond...</Body></HTML>";
		// The markup is passed as Base64 with the "base64" flag, so it needs no URL escaping.
		wv.loadData(Base64.encodeToString(navHTMLString.getBytes(),
				Base64.DEFAULT), "text/html; charset=utf-8", "base64");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("Operation", gSelectMode);
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void startLoading() {
		gHeaderValues.clear();
		gValues.clear();
		SharedPreferences prefs = this
				.getSharedPreferences("com.lordalix.stayfree.app",
						Context.MODE_PRIVATE);
		String lCode = null;

		if (prefs != null) {
			// If no code is stored, lCode stays null and is appended to the URL as the text
			// "null".
			lCode = prefs.getString("code", null);
		}
		int selYear = gCalYear - 2014;
		getServerData(lCode, selYear);
	}

	private void getServerData(String pCode, int years) {
		final ProgressDialog progDialog1 = new ProgressDialog(gUpdateActivity);
		progDialog1.setIndeterminate(true);
		progDialog1.setMessage("Connecting to Server..");
		progDialog1.show();
		Thread background = new Thread(new Runnable() {
			public void run() { // thread for sending
				try {

					class MyJavaScriptInterface {
						@SuppressWarnings("unused")
						@JavascriptInterface
						public void processHTML(String html) {
							// The page must pass text with a URL after the first "===" separator;
							// with no separator, data[1] throws ArrayIndexOutOfBoundsException.
							String[] data = html.split("===");
							Intent i = new Intent(Intent.ACTION_VIEW,
									Uri.parse(data[1]));
							startActivity(i);
						}
					}
					List<String> values = new ArrayList<String>();
					List<String> header = new ArrayList<String>();
					values.clear();
					header.clear();
					String SERVERURL = svServerPaths.getServerURL(svServerPaths.SERVERCALLBACK_API) + "?user=";
					SharedPreferences prefs = getSharedPreferences(
							"com.lordalix.stayfree.app",
							Context.MODE_PRIVATE);
					String lAPW = prefs.getString("lastpassword", "");
					String lType = prefs.getString("type", "error");

					String finalSCSURL = SERVERURL + pCode;
					finalSCSURL = finalSCSURL + "&password=" + URLEncoder.encode(lAPW, "UTF-8");
					finalSCSURL = finalSCSURL + "&operation=" + gSelectMode;
					finalSCSURL = finalSCSURL + "&month=" + gCalMonth;
					finalSCSURL = finalSCSURL + "&year=" + gCalYear;
					// Spaces are removed from the type rather than encoded, so "Admin User" is
					// sent as "AdminUser".
					finalSCSURL = finalSCSURL + "&type="
							+ lType.replace(" ", "");
					final String finalScriptURL = finalSCSURL;
					// WebView calls must run on the UI thread, so the finished URL is passed there
					// and the dialog closes once loading begins.
					runOnUiThread(new Runnable() {
						public void run() {
							WebView wv = (WebView) findViewById(R.id.webViewData);
							wv.getSettings().setJavaScriptEnabled(true);
							String navHTMLString = "<html><body>Fetching Data...</Body></HTML>";
							wv.loadData(Base64.encodeToString(
									navHTMLString.getBytes(), Base64.DEFAULT),
									"text/html; charset=utf-8", "base64");
							wv.loadUrl(finalScriptURL);
							progDialog1.dismiss();
						}
					});
				} catch (Exception e) {
					progDialog1.dismiss();
				}
			}
		});
		background.start(); // start sending
	}

}
