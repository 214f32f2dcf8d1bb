/*
 * gPaths and gPage are the whole state. showPage loads the current address and disables the
 * button, the WebView client enables it when loading finishes, and each click moves gPage on or
 * closes the screen.
 */
package com.lordalix.stayfree.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.utils.svWebview;

/**
 * Shows the pages of "AllPaths" (addresses joined by "#####") one after another. The user cannot
 * skip them: Back does nothing, and Next turns on only once the page has loaded. The last page
 * closes the screen.
 */
public class svWebViewPageForce extends Activity {

	String[] gPaths;
	int gPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_webview_force);
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		gPaths = lArgs.getString("AllPaths").split("#####");
		// Without a saved Page, the list starts at the first address.
		gPage = lArgs.getInt("Page", 0);
		WebView lView = (WebView) findViewById(R.id.webViewData);
		lView.getSettings().setJavaScriptEnabled(true);
		lView.setWebViewClient(new svWebview() {
			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.btn_stock_update).setEnabled(true);
			}
		});
		showPage();
	}

	void showPage() {
		Button lButton = (Button) findViewById(R.id.btn_stock_update);
		// With three addresses, gPage 2 shows "3 / 3" and "Done"; the button stays off until
		// onPageFinished.
		lButton.setText((gPage == gPaths.length - 1) ? "Done" : "Next");
		lButton.setEnabled(false);
		setTitle((gPage + 1) + " / " + gPaths.length);
		((WebView) findViewById(R.id.webViewData)).loadUrl(gPaths[gPage].trim());
	}

	public void onStockMainClick(View view) {
		if (view.getId() == R.id.btn_stock_update) {
			gPage++;
			if (gPage < gPaths.length) {
				showPage();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The joined string is taken from the launching intent again, and the page index keeps the
		// position.
		savedInstanceState.putString("AllPaths", getIntent().getStringExtra("AllPaths"));
		savedInstanceState.putInt("Page", gPage);
		super.onSaveInstanceState(savedInstanceState);
	}
}
