/*
 * Two-column form activity: most rows put a label view on the left and the input widget on the
 * right, in the layout_stock_table area of sv_layout_form. The shorter addInputRow overloads fill
 * in missing arguments, using -1 for pID and pValue itself as the label. They all end in the
 * four-argument method, which picks the widget from a case-insensitive type keyword and returns
 * its view id. addInputRowList adds a single-choice list, and getOnClickDate attaches a date
 * picker that writes dd-MMM-yyyy into a chosen text view. onCreate must run first, as it builds
 * the table.
 */
package com.lordalix.stayfree.template;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svActivity.svInputTable;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public  class svTemplatizedInput2Column  extends svImageDocument{

	
	
	
	private final static int FILE_SELECT_CODE=0;

	
	
	
	svInputTable mStockViewTable;
	
	
	svTemplatizedInput2Column gTemplatizedInput;
	DatePickerDialog gDatePickerDialog;
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_form);
		
		
		gTemplatizedInput = this;
		mStockViewTable = new svInputTable(gTemplatizedInput,100,R.id.layout_stock_table);
		
		@SuppressWarnings("unused")
		SharedPreferences lPreferences = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
	}

	
	
	protected  int addInputRow(String pType,String pValue)
	{
		// The label defaults to pValue, so addInputRow("ViewD", "Total") shows Total in both
		// columns.
		return addInputRow(pType, pValue, -1, pValue);
	}
	
	protected  int addInputRow(String pType,String pValue,int pID)
	{
		return addInputRow(pType, pValue, pID, pValue);
	}
	
	protected  int addInputRow(String pType,String pValue,String pLabel)
	{
		// Gives a row a label different from its value; pID is -1, so only types that ignore pID
		// fit.
		return addInputRow(pType, pValue, -1, pLabel);
	}
	
	/**
	 * pType and pValue are not read. The row gets pLabel on the left and a one-selection list box
	 * of pListContents, and the list box's id is returned.
	 */
	protected  int addInputRowList(String pType,String pValue,String[] pListContents,String pLabel)
	{
		
		mStockViewTable.createRow();		
		mStockViewTable.addView(pLabel,Color.BLACK);
		int lID = mStockViewTable.addListBox(pListContents, Color.BLACK,ListView.CHOICE_MODE_SINGLE);
		mStockViewTable.addRow();
		return lID;
	}	
	
	/**
	 * EditH, EditNH, EditHL, ComboR, Button and ViewD rows get a label column. ButtonW and
	 * ButtonIW rows hold a single widget and pass pID on to the table. pID is a maximum length for
	 * EditHL and a string-array resource id for ComboR.
	 */
	protected  int addInputRow(String pType,String pValue,int pID,String pLabel)
	{
		// Left at -1 for an unknown type, and for ButtonI and ButtonIW, which keep no id.
		int lID= -1;
		
		//EditText EditHL
		if (pType.compareToIgnoreCase("EditH")==0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pLabel,Color.BLACK);
			lID = mStockViewTable.addEditViewH("", pValue);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("EditNH")==0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pLabel,Color.BLACK);
			lID = mStockViewTable.addEditViewNH("", Color.BLACK, pValue);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("EditHL")==0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pLabel,Color.BLACK);
			lID = mStockViewTable.addEditViewH("", pValue);
			mStockViewTable.addRow();
			
			// Applied after the row is added, by finding the new EditText by id; pID 8 caps input
			// at 8 characters.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(pID);
			((EditText)findViewById(lID)).setFilters(FilterArray);
		}
		
		//Combo Box
		else if (pType.compareToIgnoreCase("ComboR")==0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pLabel,Color.BLACK);
			// pID must name a string-array resource here, so ComboR needs an overload that takes
			// pID.
			String[] lList = getResources().getStringArray(pID);
			lID=mStockViewTable.addComboBox(lList, Color.BLACK);
			mStockViewTable.addRow();
		}
		
		//Button
		else if (pType.compareToIgnoreCase("Button")==0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pLabel,Color.BLACK);
			lID=mStockViewTable.addButton(pValue, Color.BLACK);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("ButtonW")==0)
		{
			mStockViewTable.createRow();
			lID=mStockViewTable.addGravityButtonW(pValue, Color.BLACK,pID,Gravity.CENTER);			
			mStockViewTable.addRow();
		}
	
		//Button
		else if (pType.compareToIgnoreCase("ButtonI")==0)
		{
			mStockViewTable.createRow();
			// This branch shows pValue, not pLabel, in the left column.
			mStockViewTable.addView(pValue,Color.BLACK);
			mStockViewTable.addImageButton(pValue, Color.BLACK);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("ButtonIW")==0)
		{
			mStockViewTable.createRow();			
			mStockViewTable.addImageButtonW(pValue, Color.BLACK,pID);
			mStockViewTable.addRow();
		}
	
		else if (pType.compareToIgnoreCase("ViewD")==0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addView(pLabel,Color.BLACK);
			// Returns the id of the value view rather than the label's, so the caller can change
			// the shown text later.
			lID = mStockViewTable.addView(pValue,Color.BLACK);
			mStockViewTable.addRow();
		}
		return lID;
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
	
	///---------------------------------------------------------------------------------------------
	// Date Selector
	///---------------------------------------------------------------------------------------------
	protected View.OnClickListener getOnClickDate(final int pID) {
			// pID is captured, so each date field's listener fills its own text view.
			return new View.OnClickListener() {
		       public void onClick(View v) {
		    	   showDateChooser(pID);
		       }
		   };
		}
	    
	    private void showDateChooser(final int pTargetView){
	      	Calendar lCalendar= Calendar.getInstance();
	    	int lYear = lCalendar.get(Calendar.YEAR);
			int lMonth = lCalendar.get(Calendar.MONTH);
			int lDay = lCalendar.get(Calendar.DAY_OF_MONTH);
		
			gDatePickerDialog = new DatePickerDialog(gTemplatizedInput, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker lView, int lSelYear, int lSelMonth,
						int lSelDay) {
					
					Format lFormatter = new SimpleDateFormat("dd-MMM-yyyy");
					
					// Starts at the current time and replaces only day, month and year. The
					// picker's month is zero-based like Calendar.MONTH, so it is set unchanged.
					Calendar lCalendar = GregorianCalendar.getInstance();
					lCalendar.set(Calendar.DAY_OF_MONTH, lSelDay);
					lCalendar.set(Calendar.MONTH, lSelMonth);
					lCalendar.set(Calendar.YEAR, lSelYear);
					
					
					String lDateStr =lFormatter.format(lCalendar.getTime());
					
					((TextView) findViewById(pTargetView)).setText(lDateStr);
		
			}}, lYear,lMonth,lDay);
			gDatePickerDialog.show();
			return;
		}
	    /// ---------------------------------------------------------------------------------------------
			

	@Override
	    protected void onDestroy(){
	    	super.onDestroy();
	    	mMessenger = null;
	    }


}
