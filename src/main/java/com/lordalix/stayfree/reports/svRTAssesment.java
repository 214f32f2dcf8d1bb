/*
 * Form that collects an assessment as labelled edit boxes and choice spinners and appends it as
 * one row to the year's sheet. addFields registers each field in three parallel lists of label,
 * column and view id, and save reads them back by index. save then adds the values the screen
 * fills itself, orders everything by gColumns and posts the row on a worker thread. Subclasses can
 * change the fields and the self-filled columns through the two protected methods.
 */
package com.lordalix.stayfree.reports;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The RT's assessment of a promoter, added as a row of book rt_assessment_<year>, sheet data, in
 * the column order that svSurveyMain's RT View All / Scores labels (gColumns): rtuin is the RT,
 * access the RT's APM (the APM's view reads it).
 */
public class svRTAssesment extends svUITemplateBlank {

	/**
	 * Fixes the order of the posted values; any column with no collected value is sent as an empty
	 * string.
	 */
	static final List<String> gColumns = Arrays.asList("rtuin", "date", "asperplan", "type", "amscorrect", "ecode",
			"uin", "name", "number", "email", "model", "productknowledge", "softskill", "roleplay", "grooming",
			"feedback", "time", "rtname", "access", "mdtime");

	svTable mStockViewTable;
	// Each field's label, column and the id of its edit box or spinner.
	List<String> gFieldLabels = new ArrayList<String>();
	List<String> gFieldColumns = new ArrayList<String>();
	List<Integer> gFieldIDs = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_input);
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only messages with arg1 equal to 1 reach the status line; others are dropped.
				if (msg.arg1 == 1) {
					sendStatusMessage(msg.getData().getString("message"));
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
		((Button) findViewById(R.id.btn_stock_update)).setText("Save");
		addFields();
	}

	protected void addFields() {
		setTitle("RT Assessment");
		String[] lYesNo = {"Yes", "No"};
		String[] lScores = {"1", "2", "3", "4", "5"};
		addField("As Per Plan", "asperplan", lYesNo);
		addField("Type", "type", null);
		addField("AMS Correct", "amscorrect", lYesNo);
		String[] lLabels = {"ECode", "UIN", "Name", "Number", "Email", "Model"};
		for (int i = 0; i < lLabels.length; i++) {
			// The column is the label in lower case, e.g. "ECode" becomes "ecode".
			addField(lLabels[i], lLabels[i].toLowerCase(), null);
		}
		addField("Product Knowledge", "productknowledge", lScores);
		addField("Softskill", "softskill", lScores);
		addField("Roleplay", "roleplay", lScores);
		addField("Grooming", "grooming", lScores);
		addField("Feedback", "feedback", null);
	}

	// A row of the label and an edit box, or a spinner of pChoices.
	void addField(String pLabel, String pColumn, String[] pChoices) {
		mStockViewTable.createRow();
		mStockViewTable.addView(pLabel, Color.BLACK);
		// The view id is stored at the same index as the label and the column, which save relies
		// on to pair them.
		gFieldIDs.add((pChoices == null) ? mStockViewTable.addEditView("", Color.BLACK) : mStockViewTable.addComboBox(pChoices, Color.BLACK));
		mStockViewTable.addRow();
		gFieldLabels.add(pLabel);
		gFieldColumns.add(pColumn);
	}

	// The columns the screen fills itself.
	protected void putOwnValues(Map<String, String> pRow, SharedPreferences pPrefs) {
		pRow.put("rtuin", pPrefs.getString("code", "error"));
		pRow.put("rtname", pPrefs.getString("name", ""));
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		// Taps within 2000 ms of the last accepted one are ignored, so a double tap does not add
		// the assessment twice.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() == R.id.btn_stock_update) {
			save();
		}
	}

	// Refuses an empty field; else adds the row on a worker thread.
	void save() {
		Map<String, String> lRow = new HashMap<String, String>();
		for (int i = 0; i < gFieldIDs.size(); i++) {
			View lView = findViewById(gFieldIDs.get(i));
			// A spinner always selects one of its fixed choices, so only an edit box can be empty;
			// the first empty one stops the save and names its label.
			String lValue = (lView instanceof Spinner) ? ((Spinner) lView).getSelectedItem().toString()
					: ((TextView) lView).getText().toString().trim();
			if (lValue.length() == 0) {
				sendStatusMessage("Enter " + gFieldLabels.get(i) + ".");
				return;
			}
			lRow.put(gFieldColumns.get(i), lValue);
		}
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		putOwnValues(lRow, lPrefs);
		lRow.put("date", svUtilities.getCompleteDate());
		lRow.put("time", svUtilities.getFormattedTime());
		// These are set after putOwnValues, so a subclass's own values cannot replace these four
		// columns.
		lRow.put("access", lPrefs.getString("apm", ""));
		// Seconds since the epoch, with the milliseconds dropped by integer division; e.g. 5,999
		// ms gives "5".
		lRow.put("mdtime", "" + new Date().getTime() / 1000);
		final List<String> lValues = new ArrayList<String>();
		for (String lColumn : gColumns) {
			lValues.add(lRow.containsKey(lColumn) ? lRow.get(lColumn) : "");
		}
		new Thread(new Runnable() {
			public void run() {
				// The posting runs off the UI thread; the value list was built beforehand, so the
				// worker reads no views.
				svMobileServer.addToServer(mMessenger, "rt_assessment_" + svUtilities.getYear(), "data", "", gColumns, lValues);
			}
		}).start();
	}
}
