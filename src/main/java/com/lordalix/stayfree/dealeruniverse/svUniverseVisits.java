/*
 * Shows dealer visit records for one selected dealer and date. startLoading fetches matching rows
 * from a server workbook named by month and year, using a background thread with a progress
 * dialog, and reports the outcome through sendhandlerMessage: 9999 with an error text, or 23 when
 * data is in. customeLoader then turns the fetched header list and flat value list into an HTML
 * table with 20 fixed columns. It loads that table into a WebView as base64. The header and value
 * lists, selection and calendar fields are shared state inherited from svReportCombo.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.List;

public class svUniverseVisits extends  svReportCombo
{
	/**
	 * Holds this instance so the anonymous Runnable and the dialogs can use it as their context.
	 */
	svUniverseVisits gUpdateActivity;	
	    
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        // refer super class for its onCreate
        super.onCreate(savedInstanceState);	           
        gUpdateActivity = this;
        mStockViewTable 	= new svHTMLTable(gUpdateActivity,R.id.layout_stock_table,true); 
    }
    
    @Override
    protected void startLoading()
	{
		// The dialog is shown before the thread starts, and every path in the thread dismisses it:
		// each failure code, success and any exception.
		final ProgressDialog progDialog = new ProgressDialog(gUpdateActivity);				
		progDialog.setIndeterminate(true);
		progDialog.setMessage("Connecting to Server..");
		progDialog.show();
		
		new Thread(new Runnable()
		{
         	@Override
         	public void run()
           {       		
         		try 
         		{ 			
         			// Both lists are cleared first so the fetch fills empty lists and no rows from
         			// an earlier selection remain.
         			gHeaderValues.clear();
         			gValues.clear();	
         			
         			// The uin is the text before the first comma: "1234,Name" gives "1234". An
         			// item with no comma is used whole.
         			String[] tokens = gSelectedItem.split(",");
         			String uin = tokens[0];
         			
         		   String param = svUtilities.getFormattedDate(gCalDay, gCalMonth, gCalYear);
         
         		 // Builds a filter on the formatted date and the uin, for example "date=<formatted
         		 // date> AND uin=1234".
         		 String selection = "date="+param+" AND uin="+uin;
            	 
            	 // Each month has its own workbook: month number and year are joined after
            	 // "dealer_universe_" with underscores, and rows are read from its "data" sheet.
            	 gBookname = "dealer_universe_"+gCalMonth+"_"+gCalYear;
            	 gSheetName = "data";
            	 
            	 int ret =  svMobileServer.getDatafromServer(mMessenger,
            			 									gBookname,
            			 									gSheetName,
            			 									selection, 
            			 									gHeaderValues, 
            			 									gValues,
            			 									"",
            			 									false,"");
            	 
            	
            	 // A return of 1 means success. A return of 2 reports no data, 0 reports no
            	 // connection, and any other value reports a fetch failure. Each failure closes
            	 // the dialog and returns before the code 23 update.
            	 if(ret != 1)
            	 {
            		 if(ret == 2)
            			 sendhandlerMessage(9999,"No Data Found.");
            		 else if(ret == 0)
            			 sendhandlerMessage(9999,"Could Not Connect.");	
            		 else
            			 sendhandlerMessage(9999,"Unable to Fetch Data.");
            		 
            		  progDialog.dismiss();
            		  return;
            	 }
            	 
            	 // Code 23 reports that the lists now hold the fetched data.
            	 sendhandlerMessage(23,"update");						
   				progDialog.dismiss();
         	}
			catch (Exception e1) 
			{
				// Any exception during the fetch closes the dialog and reports a connectivity
				// message instead.
				progDialog.dismiss();
				sendhandlerMessage(9999,"Unable to load data.Poor connectivity.");
			}
           }
       }).start();  
       
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
	{
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void customeLoader()
    {
    	// The table is reset and the header row of 20 labels is built before any data check, so
    	// even an empty result shows the headers.
    	mStockViewTable.reset();
    	mStockViewTable.createRow();    	
    	
    	mStockViewTable.addHView("UIN",Color.BLACK);
		mStockViewTable.addHView("Date",Color.BLACK);	
		mStockViewTable.addHView("Time",Color.BLACK);
		mStockViewTable.addHView("KRO",Color.BLACK);
		mStockViewTable.addHView("New/Existing",Color.BLACK);
		mStockViewTable.addHView("Distributor",Color.BLACK);
		
		mStockViewTable.addHView("Linked",Color.BLACK);
		mStockViewTable.addHView("Dealer Code",Color.BLACK);
		mStockViewTable.addHView("Dealer Name",Color.BLACK);
		mStockViewTable.addHView("Owner Name",Color.BLACK);
		
		mStockViewTable.addHView("Mobile",Color.BLACK);
		mStockViewTable.addHView("Manual Address",Color.BLACK);
		mStockViewTable.addHView("Potential",Color.BLACK);
		mStockViewTable.addHView("ASP SP",Color.BLACK);
		
		mStockViewTable.addHView("ASP FP",Color.BLACK);
		mStockViewTable.addHView("Dealer Photo",Color.BLACK);
		mStockViewTable.addHView("Karbonn ASP SP",Color.BLACK);
		mStockViewTable.addHView("Karbonn ASP FP",Color.BLACK);
		
		
		mStockViewTable.addHView("IMEI",Color.BLACK);
		mStockViewTable.addHView("Location",Color.BLACK);
		
		
		mStockViewTable.addRow();
		
		// With no headers nothing was fetched, and the method returns before closetable and the
		// WebView load.
		if(gHeaderValues.size() == 0)
			return;
		
		// gValues holds rows one after another, so rows = values / headers. For example, 40 values
		// under 20 headers give 2 rows, and integer division drops any partial row.
		int lrowcount 	= gValues.size()/gHeaderValues.size();		
		int rowStart		= 0;
		
		for(int ind=0;ind<lrowcount;ind++)
		{
			mStockViewTable.createRow();
			
			
			// The columns under the 20 headers above, by the names svDealerUniverse writes them.
			String[] lColumns = {"uin", "date", "time", "kro", "newexisting", "distcode", "linked", "dealercode", "dealername",
					"ownername", "mobile", "manualaddress", "potential", "aspsp", "aspfp", "dealerphoto", "karbonnaspsp",
					"karbonnaspfp", "imei", "location"};
			for(String lColumn : lColumns)
    		{
				// Columns are found by name, so the server's column order does not matter, and the
				// cell sits at rowStart plus that header position.
				int jnd = gHeaderValues.indexOf(lColumn);
				if(lColumn.equals("location"))
				{
					// The location is "lat,long,accuracy"; all three must parse as numbers, but only
					// latitude and longitude are shown.
					String[] tokens = gValues.get(rowStart+jnd).split(",");
					Double mlat			=  Double.parseDouble(tokens[0]);
					Double mlongitude	=  Double.parseDouble(tokens[1]);
					Double accuracy		=  Double.parseDouble(tokens[2]);
					
					mStockViewTable.addLocation(mlat, mlongitude, Color.BLACK);
					
				}
				else
				{
					String cellValue = gValues.get(rowStart+jnd);
					// htmlEncode escapes characters such as < and & before the value goes into
					// HTML, and the added space gives an empty value a one-character cell.
					mStockViewTable.addView(TextUtils.htmlEncode(cellValue+" "),Color.BLACK);
				}
				
    		}
			
			// Moves the start index forward by one full row, the number of headers.
			rowStart += gHeaderValues.size();
			mStockViewTable.addRow();
		}
		
		// The table is closed before getData so the markup is complete when it is wrapped in the
		// page.
		mStockViewTable.closetable();
			
		String tdata = "<html><head>" + 											
				svUtils.getCSSForTable()+		
				"</head><body>"+
					mStockViewTable.getData() +
					"</Body></HTML>";				
		
		    	// Base64 lets loadData take the page without escaping characters such as % or #,
		    	// and the "base64" argument tells the WebView to decode it.
		    	String encodedHtml = Base64.encodeToString(tdata.getBytes(), Base64.DEFAULT);
		    	
		    	WebView myWebView = (WebView)findViewById(R.id.webViewData);
		    	myWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");		
		    
    }

}
