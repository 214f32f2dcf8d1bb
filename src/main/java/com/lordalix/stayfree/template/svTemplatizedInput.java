/*
 * Form activity that stacks one widget per row into the layout_stock_table area of sv_layout_form,
 * through an svInputTable made in onCreate. Subclasses call addInputRow with a type keyword,
 * matched without regard to case, and get back the new widget's view id. A date field is wired up
 * by passing the id of the text view to fill to getOnClickDate; the chosen day is written there as
 * dd-MMM-yyyy. onCreate has to run before any addInputRow call, since the table is built there.
 */
package com.lordalix.stayfree.template;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svActivity.svInputTable;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public  class svTemplatizedInput  extends svImageDocument{

	
	
	
	private final static int FILE_SELECT_CODE=0;

	
	
	
	svInputTable mStockViewTable;
	
	
	svTemplatizedInput gTemplatizedInput;
	DatePickerDialog gDatePickerDialog;
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_form);
		
		
		gTemplatizedInput = this;
		// Given the id of the table container from the layout set just above, so it must come
		// after setContentView.
		mStockViewTable = new svInputTable(gTemplatizedInput,100,R.id.layout_stock_table);
		
		@SuppressWarnings("unused")
		SharedPreferences lPreferences = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
	}

	
	
	protected  int addInputRow(String pType,String pValue)
	{
		// Passes -1 as pID, which fits only the types that ignore pID: EditH, Button, ButtonI and
		// ViewD.
		return addInputRow(pType, pValue, -1);
	}
	
	/**
	 * Each branch calls createRow, adds one widget, then calls addRow. The returned id lets the
	 * caller find the widget later with findViewById. pID means a maximum length for EditHL and a
	 * string-array resource id for ComboR.
	 */
	protected  int addInputRow(String pType,String pValue,int pID)
	{
		// Stays -1 when pType matches no branch, and for ButtonI, whose id is not kept.
		int lID= -1;
		
		//EditText EditHL
		if (pType.compareToIgnoreCase("EditH")==0)
		{
			mStockViewTable.createRow();
			lID = mStockViewTable.addEditViewH("", pValue);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("EditHL")==0)
		{
			mStockViewTable.createRow();
			lID = mStockViewTable.addEditViewH("", pValue);
			mStockViewTable.addRow();
			
			// The filter is set after the row is added, by finding the new EditText by its id;
			// with pID 8, typing stops at 8 characters.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(pID);
			((EditText)findViewById(lID)).setFilters(FilterArray);
		}
		
		//Combo Box
		else if (pType.compareToIgnoreCase("ComboR")==0)
		{
			mStockViewTable.createRow();
			// pID must name a string-array resource; its entries become the combo choices.
			String[] lList = getResources().getStringArray(pID);
			lID=mStockViewTable.addComboBox(lList, Color.BLACK);
			mStockViewTable.addRow();
		}
		
		//Button
		else if (pType.compareToIgnoreCase("Button")==0)
		{
			mStockViewTable.createRow();
			lID=mStockViewTable.addButton(pValue, Color.BLACK);
			mStockViewTable.addRow();
		}
	
		//Button
		else if (pType.compareToIgnoreCase("ButtonI")==0)
		{
			mStockViewTable.createRow();
			mStockViewTable.addImageButton(pValue, Color.BLACK);
			mStockViewTable.addRow();
		}
	
		else if (pType.compareToIgnoreCase("ViewD")==0)
		{
			mStockViewTable.createRow();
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
					
					// With no locale given, the month abbreviation follows the device's default
					// locale.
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
