package com.lordalix.stayfree.svActivity;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.lordalix.stayfree.R;

/**
 * Activity with the action-bar menu of the data screens: "Get Data" and "Clear Cache" call the
 * hooks below, which the screens override.
 */
public class svActionBarMenuActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		getMenuInflater().inflate(R.menu.sv_menu_actionbar, pMenu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		int lId = pItem.getItemId();
		if (lId == R.id.menu_getdata) {
			menu_getdata();
		} else if (lId == R.id.menu_clearcache) {
			menu_clearcache();
		} else {
			return super.onOptionsItemSelected(pItem);
		}
		return true;
	}

	protected void menu_getdata() {
	}

	protected void menu_clearcache() {
	}
}
