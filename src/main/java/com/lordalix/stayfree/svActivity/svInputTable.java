package com.lordalix.stayfree.svActivity;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * svTable with the input views of the form templates: edit boxes with a hint, list boxes, image
 * buttons and buttons of a given width (-1 fills the row). Ids are handed out as in svTable.
 */
public class svInputTable extends svTable {

	public svInputTable(Activity pActivity, int pStartID, int pLayoutID) {
		super(pActivity, pStartID, pLayoutID);
	}

	protected TextView hint(TextView pView, String pText, String pHint) {
		pView.setText(pText);
		pView.setHint(pHint);
		return pView;
	}

	public int addEditViewH(String pText, String pHint) {
		return add(hint(new EditText(gActivity), pText, pHint), Color.BLACK, 1);
	}

	public int addEditViewNH(String pText, int pColor, String pHint) {
		TextView lView = hint(new EditText(gActivity), pText, pHint);
		lView.setInputType(InputType.TYPE_CLASS_NUMBER);
		return add(lView, pColor, 1);
	}

	// A list of pItems; pChoiceMode as ListView's (CHOICE_MODE_SINGLE or CHOICE_MODE_MULTIPLE).
	public int addListBox(String[] pItems, int pColor, int pChoiceMode) {
		ListView lList = new ListView(gActivity);
		lList.setChoiceMode(pChoiceMode);
		lList.setAdapter(new ArrayAdapter<String>(gActivity, pChoiceMode == ListView.CHOICE_MODE_MULTIPLE ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_single_choice, pItems));
		return add(lList, pColor, 1);
	}

	public int addImageButton(String pText, int pColor) {
		ImageButton lButton = new ImageButton(gActivity);
		lButton.setContentDescription(pText);
		return add(lButton, pColor, 1);
	}

	public int addImageButtonW(String pText, int pColor, int pWidth) {
		int lID = addImageButton(pText, pColor);
		gRow.findViewById(lID).setLayoutParams(new TableRow.LayoutParams(pWidth, TableRow.LayoutParams.WRAP_CONTENT));
		return lID;
	}

	public int addGravityButtonW(String pText, int pColor, int pWidth, int pGravity) {
		int lID = addButton(pText, pColor);
		TableRow.LayoutParams lParams = new TableRow.LayoutParams(pWidth, TableRow.LayoutParams.WRAP_CONTENT);
		lParams.gravity = pGravity;
		gRow.findViewById(lID).setLayoutParams(lParams);
		return lID;
	}
}
