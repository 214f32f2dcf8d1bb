package com.lordalix.stayfree.menus;

import android.os.Bundle;
import android.os.Messenger;
import android.view.MenuItem;

import com.lordalix.stayfree.R;

/**
 * Base of the large menus: four headed rows of four option buttons (slots 1-16) between divider
 * lines, and the photo row (photo, text and the summary WebView) that only the main page shows.
 * gMainpage is set by the main page before onCreate: every other menu gets the Up arrow back.
 */
public class svOptionTemplateImageMain extends svOptionTemplateImage {

	boolean gMainpage = false;

	// Status messages of the servers the menu calls; the menus have no status line, so none.
	Messenger mMessenger = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must be set before super.onCreate, because super.onCreate inflates gLayout.
		gLayout = R.layout.sv_layout_option_template_image_main;
		super.onCreate(savedInstanceState);
		// Only menus other than the main page get the Up arrow. getActionBar is null when the
		// theme has no action bar.
		if (!gMainpage && getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		// Up simply closes this menu and returns to whichever screen started it.
		if (pItem.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(pItem);
	}
}
