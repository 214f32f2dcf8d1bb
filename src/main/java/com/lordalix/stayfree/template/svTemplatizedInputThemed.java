/*
 * Themed form activity that builds rows through svInputTableThemed in the layout_stock_table area
 * of sv_layout_form_themed. It adds no separate label view; the label reaches the table only for
 * combo and list rows, where it is handed to the widget itself. The overloads default pID to -1
 * and the label to pValue. The four-argument method then chooses the widget by a case-insensitive
 * type keyword and returns its id. getOnClickDate attaches a picker that writes the chosen day as
 * dd-MMM-yyyy.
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
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svActivity.svInputTableThemed;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public  class svTemplatizedInputThemed  extends svImageDocumentThemed{

	
	
	
	private final static int FILE_SELECT_CODE=0;

	
	
	
	svInputTableThemed mStockViewTable;
	
	
	svTemplatizedInputThemed gTemplatizedInput;
	DatePickerDialog gDatePickerDialog;
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_form_themed);
		
		
		gTemplatizedInput = this;
		mStockViewTable = new svInputTableThemed(gTemplatizedInput,100,R.id.layout_stock_table);
		
		@SuppressWarnings("unused")
		SharedPreferences lPreferences = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
	}

	
	
	protected  int addInputRow(String pType,String pValue)
	{
		// The label falls back to pValue and pID to -1.
		return addInputRow(pType, pValue, -1, pValue);
	}
	
	protected  int addInputRow(String pType,String pValue,int pID)
	{
		return addInputRow(pType, pValue, pID, pValue);
	}
	
	protected  int addInputRow(String pType,String pValue,String pLabel)
	{
		return addInputRow(pType, pValue, -1, pLabel);
	}
	

	/**
	 * Known types are EditH, EditNH, EditHL, ComboR, ListB, Button, ButtonW, ButtonI, ButtonIW and
	 * ViewD; any other leaves the result -1. pID is a maximum length for EditHL and a string-array
	 * resource id for ComboR and ListB.
	 */
	protected  int addInputRow(String pType,String pValue,int pID,String pLabel)
	{
		int lID= -1;
		
		//EditText EditHL
		if (pType.compareToIgnoreCase("EditH")==0)
		{
			mStockViewTable.createRow();
			lID = mStockViewTable.addEditViewH("", pValue);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("EditNH")==0)
		{			
			mStockViewTable.createRow();
			lID = mStockViewTable.addEditViewNH("", Color.BLACK, pValue);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("EditHL")==0)
		{
			mStockViewTable.createRow();
			lID = mStockViewTable.addEditViewH("", pValue);
			mStockViewTable.addRow();
			
			// Set after the row is added, by finding the new EditText by id; pID 8 caps input at 8
			// characters.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(pID);
			((EditText)findViewById(lID)).setFilters(FilterArray);
		}
		
		//Combo Box
		else if (pType.compareToIgnoreCase("ComboR")==0)
		{
			mStockViewTable.createRow();
			// pID must name a string-array resource, so ComboR and ListB need an overload that
			// takes pID.
			String[] lList = getResources().getStringArray(pID);
			lID=mStockViewTable.addComboBox(lList,pLabel, Color.BLACK);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("ListB")==0)
		{
			mStockViewTable.createRow();
			String[] lList = getResources().getStringArray(pID);
			// Like ComboR, but the entries fill a list box, with pLabel handed to the table.
			lID=mStockViewTable.addListBox(lList,pLabel, Color.BLACK);
			mStockViewTable.addRow();
		}
		
		//Button
		else if (pType.compareToIgnoreCase("Button")==0)
		{
			mStockViewTable.createRow();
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
			// The image button's id is kept and returned for this type.
			lID=mStockViewTable.addImageButton(pValue, Color.BLACK);
			mStockViewTable.addRow();
		}
		else if (pType.compareToIgnoreCase("ButtonIW")==0)
		{
			mStockViewTable.createRow();			
			lID=mStockViewTable.addImageButtonW(pValue, Color.BLACK,pID);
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
