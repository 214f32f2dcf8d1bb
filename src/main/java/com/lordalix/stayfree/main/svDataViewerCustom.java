package com.lordalix.stayfree.main;

/**
 * svDataViewer whose loading the screen writes: startLoading() runs loadStockData() on a worker
 * thread.
 */
public class svDataViewerCustom extends svDataViewer {

	@Override
	protected void startLoading() {
		new Thread(new Runnable() {
			public void run() {
				// This runs off the UI thread, so overrides must reach views through the handler.
				loadStockData();
			}
		}).start();
	}

	protected void loadStockData() {
	}
}
