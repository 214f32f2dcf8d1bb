package com.lordalix.stayfree.svActivity;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

/**
 * svInputTable whose inputs carry their label as a hint or prompt instead of a label column, so
 * a row holds one input: with start 100 the inputs are 101, 103, 105... The hint is never an item
 * of a list.
 */
public class svInputTableThemed extends svInputTable {

	public svInputTableThemed(Activity pActivity, int pStartID, int pLayoutID) {
		super(pActivity, pStartID, pLayoutID);
	}

	public int addComboBox(String[] pItems, String pHint, int pColor) {
		int lID = addComboBox(pItems, pColor);
		((Spinner) gRow.findViewById(lID)).setPrompt(pHint);
		return lID;
	}

	public int addListBox(String[] pItems, String pHint, int pColor) {
		int lID = addListBox(pItems, pColor, ListView.CHOICE_MODE_SINGLE);
		gRow.findViewById(lID).setContentDescription(pHint);
		return lID;
	}

	// An edit box sits in a box of its own, id + 500, so a form hides or shows both together.
	@Override
	public int addEditViewH(String pText, String pHint) {
		return boxed(super.addEditViewH(pText, pHint));
	}

	@Override
	public int addEditViewNH(String pText, int pColor, String pHint) {
		return boxed(super.addEditViewNH(pText, pColor, pHint));
	}

	private int boxed(int pID) {
		View lInput = gRow.findViewById(pID);
		ViewGroup.LayoutParams lParams = lInput.getLayoutParams();
		FrameLayout lBox = new FrameLayout(gActivity);
		lBox.setId(pID + 500);
		gRow.removeView(lInput);
		lBox.addView(lInput, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		gRow.addView(lBox, lParams);
		return pID;
	}

	public int addCheckBoxH(String pText, int pColor, String pHint) {
		return add(hint(new CheckBox(gActivity), pText, pHint), pColor, 1);
	}
}
