package com.lordalix.stayfree.svActivity;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Builds rows of views into a table layout of the screen. Every view added, and every row when
 * it is closed with addRow, takes the next id after the start id: with start 100, a row of a
 * label and an edit box gives the label 101, the box 102 and the row 103.
 */
public class svTable {

	protected Activity gActivity;
	protected int gStartID;
	protected int gGlobalID;
	protected int gLayoutID;
	protected TableRow gRow;

	public svTable(Activity pActivity, int pStartID, int pLayoutID) {
		gActivity = pActivity;
		gStartID = pStartID;
		gGlobalID = pStartID;
		gLayoutID = pLayoutID;
	}

	// The last id handed out.
	public int getGlobalID() {
		return gGlobalID;
	}

	public void createRow() {
		gRow = new TableRow(gActivity);
	}

	public void addRow() {
		gRow.setId(++gGlobalID);
		((ViewGroup) gActivity.findViewById(gLayoutID)).addView(gRow);
	}

	// Removes every row; the ids start again after the start id.
	public void clear() {
		((ViewGroup) gActivity.findViewById(gLayoutID)).removeAllViews();
		gGlobalID = gStartID;
	}

	// Puts the view in the current row under the next id, taking pIDs ids (its column span).
	protected int add(View pView, int pColor, int pIDs) {
		gGlobalID += pIDs;
		pView.setId(gGlobalID);
		if (pView instanceof TextView) {
			((TextView) pView).setTextColor(pColor);
		}
		TableRow.LayoutParams lParams = new TableRow.LayoutParams();
		lParams.span = pIDs;
		gRow.addView(pView, lParams);
		return gGlobalID;
	}

	protected TextView text(TextView pView, String pText) {
		pView.setText(pText);
		return pView;
	}

	public int addView(String pText, int pColor) {
		return add(text(new TextView(gActivity), pText), pColor, 1);
	}

	public int addView(String pText, int pColor, int pSpan) {
		return add(text(new TextView(gActivity), pText), pColor, pSpan);
	}

	public int addEditView(String pText, int pColor) {
		return add(text(new EditText(gActivity), pText), pColor, 1);
	}

	public int addEditViewN(String pText, int pColor) {
		TextView lView = text(new EditText(gActivity), pText);
		lView.setInputType(InputType.TYPE_CLASS_NUMBER);
		return add(lView, pColor, 1);
	}

	public int addCheckBox(String pText, int pColor) {
		return add(text(new CheckBox(gActivity), pText), pColor, 1);
	}

	public int addButton(String pText, int pColor) {
		return add(text(new Button(gActivity), pText), pColor, 1);
	}

	public int addComboBox(String[] pItems, int pColor) {
		Spinner lSpinner = new Spinner(gActivity);
		lSpinner.setAdapter(new ArrayAdapter<String>(gActivity, android.R.layout.simple_spinner_dropdown_item, pItems));
		return add(lSpinner, pColor, 1);
	}

	// Shows the picture pName at pURL, pScale times the base width of 100.
	public int addWebViewImage(String pName, String pURL, int pScale) {
		WebView lView = new WebView(gActivity);
		lView.loadDataWithBaseURL(null, "<html><body><img width='" + (100 * pScale)
				+ "' src='" + pURL + "'></body></html>", "text/html", "utf-8", null);
		return add(lView, 0, 1);
	}
}
