package com.lordalix.stayfree.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lordalix.stayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class svWebViewPageForceTest {

	// As the login screen's FORCESHOW route opens it: column 1 of two rows joined by "#####".
	@Test
	public void showsEachPageInTurnAndNoneCanBeSkipped() {
		Intent lIntent = new Intent(RuntimeEnvironment.getApplication(), svWebViewPageForce.class)
				.putExtra("AllPaths", "http://pages.example/a.html#####http://pages.example/b.html");
		svWebViewPageForce lScreen = Robolectric.buildActivity(svWebViewPageForce.class, lIntent).setup().get();
		WebView lView = (WebView) lScreen.findViewById(R.id.webViewData);
		ShadowWebView lShadow = shadowOf(lView);
		for (String lPage : new String[] {"http://pages.example/a.html", "http://pages.example/b.html"}) {
			assertEquals(lPage, lShadow.getLastLoadedUrl());
			assertFalse(lScreen.findViewById(R.id.btn_stock_update).isEnabled());
			lScreen.onBackPressed();
			assertFalse(lScreen.isFinishing());
			lShadow.getWebViewClient().onPageFinished(lView, lPage);
			lScreen.findViewById(R.id.btn_stock_update).performClick();
		}
		assertTrue(lScreen.isFinishing());
	}
}
