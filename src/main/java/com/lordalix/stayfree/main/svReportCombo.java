package com.lordalix.stayfree.main;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svDataGet;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Report of the rows of Book/Sheet/Query (see svDataViewerCombo) as an HTML table in the WebView.
 * Extra "Columnvalues" names the columns: label i names data column i, an empty label leaves the
 * column out; with no labels every column shows under its own header. The month (spin_colors),
 * year and day pickers show with the selector unless "HideCalender"; "HideGetData" hides the
 * Get Data menu item. With "CustomLoader" the loaded rows go to customeLoader(). "USECSSStyle" styles
 * the table with svUtils.getCSSForTable(). With "ShowEmpList" loadEmpData() fills the employee list.
 */
public class svReportCombo extends svDataViewerCombo {

	protected svHTMLTable mStockViewTable;
	protected String gColumnValues;
	// The picked date (month 1-12; today at first) and employee ("code,name,outlet"), read when
	// Get Data is asked.
	protected int gCalDay, gCalMonth, gCalYear;
	protected String gSelectedItem = "";
	boolean gHideCalender;
	boolean gHideGetData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		// The empty default makes every column show under its own header.
		gColumnValues = lArgs.getString("Columnvalues", "");
		gHideCalender = lArgs.getBoolean("HideCalender");
		gHideGetData = lArgs.getBoolean("HideGetData");
		// This defaults to false here; svReportsComboDate reads it again with a default of true.
		gDayShow = lArgs.getBoolean("ShowDay");
		mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message pMsg) {
				String lText = pMsg.getData().getString("message");
				// The codes match svUITemplateBlank's: 23 is eCustomLoader, 24 is eLoadSpinCustom
				// and 9999 is eDialogBoxMessage.
				switch (pMsg.arg1) {
				case 1:
					sendStatusMessage(lText);
					break;
				case 2:
					showTable();
					break;
				case 23:
					customeLoader();
					break;
				case 24:
					((Spinner) findViewById(R.id.spin_employeelist)).setAdapter(new ArrayAdapter<String>(svReportCombo.this,
							android.R.layout.simple_spinner_dropdown_item, gSpinComboValues));
					break;
				case 9999:
					sendStatusMessage(lText);
					new AlertDialog.Builder(svReportCombo.this).setMessage(lText).setPositiveButton("OK", null).show();
					break;
				}
			}
		};
		// This must follow the handler's creation, because it wraps the handler assigned just
		// above.
		mMessenger = new Messenger(gMessageHandler);
		gCalDay = svUtilities.getDay();
		gCalMonth = Integer.parseInt(svUtilities.getMonth());
		gCalYear = svUtilities.getYear();
		((Spinner) findViewById(R.id.spin_days)).setSelection(gCalDay - 1);
		((Spinner) findViewById(R.id.spin_colors)).setSelection(gCalMonth - 1);
		((Spinner) findViewById(R.id.spin_year)).setSelection(gCalYear - 2014);
		// gNoSelector hides the pickers as well as the calendar flag does.
		showPickers(!gNoSelector && !gHideCalender);
		if (bShowEmpList) {
			loadEmpData();
		}
	}

	// The active team and the user, as "code,name,outlet", into the employee list.
	protected void loadEmpData() {
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				List<String> lHeaders = new ArrayList<String>();
				List<String> lValues = new ArrayList<String>();
				if (svDataGet.getActiveEmployees(svReportCombo.this, mMessenger, lHeaders, lValues, "",
						" or code=" + lPrefs.getString("code", "error")) != 1) {
					sendhandlerMessage(1, "Unable to get the team.");
					return;
				}
				gSpinComboValues.clear();
				// Each row holds lHeaders.size() values, and a trailing partial row is not read.
				for (int i = 0; i + lHeaders.size() <= lValues.size(); i += lHeaders.size()) {
					// Code, name and outlet come from the fixed positions 0, 10 and 12 of each
					// row.
					gSpinComboValues.add(lValues.get(i) + "," + lValues.get(i + 10) + "," + lValues.get(i + 12));
				}
				// The handler sets the adapter on the UI thread.
				sendhandlerMessage(24, "");
			}
		}).start();
	}

	void showPickers(boolean pShow) {
		int lVisibility = pShow ? View.VISIBLE : View.GONE;
		findViewById(R.id.txtSelector).setVisibility(lVisibility);
		findViewById(R.id.spin_colors).setVisibility(lVisibility);
		findViewById(R.id.spin_year).setVisibility(lVisibility);
		// The day picker shows only with gDayShow, even when the other pickers show.
		findViewById(R.id.spin_days).setVisibility(gDayShow ? lVisibility : View.GONE);
	}

	// Takes the picked date and employee.
	void readPickers() {
		gCalDay = ((Spinner) findViewById(R.id.spin_days)).getSelectedItemPosition() + 1;
		gCalMonth = ((Spinner) findViewById(R.id.spin_colors)).getSelectedItemPosition() + 1;
		gCalYear = 2014 + ((Spinner) findViewById(R.id.spin_year)).getSelectedItemPosition();
		Object lEmployee = ((Spinner) findViewById(R.id.spin_employeelist)).getSelectedItem();
		gSelectedItem = (lEmployee == null) ? "" : lEmployee.toString();
	}

	@Override
	public void onStockMainClick(View view) {
		// The pickers are read first so the parent's load sees the current choice.
		readPickers();
		super.onStockMainClick(view);
	}

	@Override
	protected void menu_getdata() {
		readPickers();
		super.menu_getdata();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		super.onCreateOptionsMenu(pMenu);
		pMenu.findItem(R.id.menu_getdata).setVisible(!gHideGetData);
		return true;
	}

	// Hook for the screens that draw the rows themselves; by default the table of showTable.
	protected void customeLoader() {
		showTable();
	}

	// The loaded rows under the column labels.
	void showTable() {
		int lColumns = gHeaderValues.size();
		// The -1 limit keeps empty labels: ",From,Name" gives "", "From" and "Name", so column 0
		// is hidden.
		String[] lLabels = (gColumnValues.length() > 0) ? gColumnValues.split(",", -1) : gHeaderValues.toArray(new String[0]);
		mStockViewTable.reset();
		// This uses integer division. Zero columns give zero rows instead of a division by zero.
		int lRows = (lColumns == 0) ? 0 : gValues.size() / lColumns;
		// Row -1 is the header row.
		for (int lRow = -1; lRow < lRows; lRow++) {
			mStockViewTable.createRow();
			// Columns without a label, and labels without a column, are skipped.
			for (int i = 0; i < lColumns && i < lLabels.length; i++) {
				if (lLabels[i].trim().length() == 0) {
					continue;
				}
				if (lRow < 0) {
					mStockViewTable.addHView(TextUtils.htmlEncode(lLabels[i].trim()), Color.BLACK);
				} else {
					// Cell text is HTML-encoded so values containing < or & cannot break the
					// table.
					mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(lRow * lColumns + i)), Color.BLACK);
				}
			}
			mStockViewTable.addRow();
		}
		mStockViewTable.closetable();
		((WebView) findViewById(R.id.webViewData)).loadDataWithBaseURL(null,
				"<html>" + (gUSECSSStyle ? "<head>" + svUtils.getCSSForTable() + "</head>" : "") + "<body>" + mStockViewTable.getData()
						+ "</body></html>", "text/html", "utf-8", null);
		sendStatusMessage("Ready....");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Columnvalues", gColumnValues);
		savedInstanceState.putBoolean("HideCalender", gHideCalender);
		savedInstanceState.putBoolean("HideGetData", gHideGetData);
		savedInstanceState.putBoolean("ShowDay", gDayShow);
		super.onSaveInstanceState(savedInstanceState);
	}
}
