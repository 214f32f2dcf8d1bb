package com.lordalix.stayfree.main;

import android.os.Bundle;

/**
 * svDataViewer whose loading the screen writes: startLoading() runs loadStockData() on a worker
 * thread. Book and Sheet are open to screens of other packages.
 */
public class svDataViewerCustom extends svDataViewer {

	protected String gBookname;
	protected String gSheetName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gBookname = super.gBookname;
		gSheetName = super.gSheetName;
	}

	@Override
	protected void startLoading() {
		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();
	}

	protected void loadStockData() {
	}
}
