/*
 * Keeps link navigation inside the WebView by loading each requested URL in that same view.
 */
package com.lordalix.stayfree.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class svWebview extends WebViewClient {
	public void onPageStarted(WebView view, String url) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}
}
