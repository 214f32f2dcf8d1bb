/*
 * Shows one employee's attendance record for a chosen day as an HTML table in a WebView, and can
 * re-send that record's mark-in to a remote attendance endpoint. loadEmpData fills the employee
 * spinner's values on a worker thread. startLoading then turns the day, month, year and employee
 * spinners into the book, sheet and query settings before calling loadStockData. customeLoader
 * renders the fetched fields from gValues. The table's button calls markSingleOnESS through a
 * JavaScript bridge, and markSingleOnESS rechecks the spinners against the loaded book and sheet
 * before posting. The gMarktype mode ("MarkOut" or anything else) picks the out-book or in-book
 * name in both places.
 */
package com.lordalix.stayfree.attendance;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportsComboDate;
import com.lordalix.stayfree.servers.svDataGet;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class svAttendanceView extends svReportsComboDate {
	/**
	 * Set to -1 in onCreate; no other use appears here.
	 */
	int gButtonID;
	
	svAttendanceView gViewActivity;
	/**
	 * Mode string from the "MarkType" extra; only a case-insensitive "MarkOut" switches to the
	 * out-book name, and any other value, including "", uses the in-book name.
	 */
	String gMarktype;
	/**
	 * Column names returned by getActiveEmployees; its size is the stride of each record in
	 * gValueslist.
	 */
	List <String> gHeaderlist = new ArrayList<String>();
	/**
	 * Flat list of employee records placed back to back, each gHeaderlist.size() entries long.
	 */
	List <String> gValueslist = new ArrayList<String>();
	
	@Override
	public void onCreate( Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		gButtonID = -1;
		gViewActivity = this;
		
		// A saved bundle takes priority over the launching intent, so the mode survives
		// recreation; a missing key in either source falls back to "".
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null || !extras.containsKey("MarkType")) {
				gMarktype = "";
			} else {
				gMarktype = extras.getString("MarkType");				
			}
		} else {
			if (savedInstanceState.containsKey("MarkType")) {
				gMarktype = savedInstanceState.getString("MarkType");
			} else {
				gMarktype = "";
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the same key onCreate reads back from the saved bundle.
		outState.putString("MarkType", gMarktype);
		super.onSaveInstanceState(outState);
	}
	
	public static String escapeHtml(String text)
	{
		// Null passes through as null rather than throwing, so callers may pass missing fields.
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	protected void loadEmpData()
	{
		new Thread (new Runnable()
		{
			public void run ()
			{
				
				String query="";
				sendhandlerMessage(1, "Extracting data...");
				
				String userCode=null;
				// If "code" is absent the user code becomes "error".
				SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				if (settings != null)
				{
					userCode=settings.getString("code", "error");
				}
				
				// Extra filter passed to getActiveEmployees; with no settings object, userCode
				// stays null and the text reads "code=null".
				query = " or code="+userCode;
				int error = svDataGet.getActiveEmployees(svAttendanceView.this,mMessenger,gHeaderlist,gValueslist,"",query);
				
				// Only a return value of 1 is treated as success; any other value reports "Unable
				// to get data."
				if(error==1)
				{
					int j=0;
					// Only the length is used: the record count. For example, 60 values with 20
					// headers give 3 records.
					String  values[] = new String[gValueslist.size() / gHeaderlist.size()];		
					// Cleared first so a repeated load does not append duplicates to the combo
					// list.
					gSpinComboValues.clear();
					for(int i=0;i<values.length;i++)
					{
						// Each entry joins fields 0, 10 and 12 of record i, with j = i * header
						// count; startLoading later keeps only the part before the first comma as
						// the code.
						gSpinComboValues.add(gValueslist.get(j+0) + "," + gValueslist.get(j+10) + "," + gValueslist.get(j+12));
						j+=gHeaderlist.size();}
					
					// Code 24 is sent only after the combo list is filled; failure uses code 1
					// with a message instead.
					sendhandlerMessage(24, "Extracting data...");	
				}
				else
					sendhandlerMessage(1, "Unable to get data.");	
			}
		}
		).start();
	}
	
	/**
	 * Start the background thread to load the data
	 */
	@Override
	protected void startLoading() 
	{
		new Thread (new Runnable()
		{
			public void run ()
			{
				String day="",monthnumber="",monthyear="";
				try
				{
					day = ((Spinner)findViewById(R.id.spin_days)).getSelectedItem().toString();
					// Spinner position is zero-based, and the int addition runs before string
					// concatenation, so position 2 yields "3", with no leading zero.
					monthnumber= ((Spinner)findViewById(R.id.spin_colors)).getSelectedItemPosition()+1+"";
					monthyear = ((Spinner)findViewById(R.id.spin_year)).getSelectedItem().toString();
					
					SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					String userName = "";
					
					if (settings != null)
					{
						userName=settings.getString("code", "error");
						userName=settings.getString("type", "error");
						userName=settings.getString("name", "error");
					}
					
					
					// Takes the first comma-separated field of the combo entry built in
					// loadEmpData, e.g. "E12,Name,Outlet" gives "E12".
					String code = ((Spinner)findViewById(R.id.spin_employeelist)).getSelectedItem().toString();
					code = code.split(",")[0];
						
					
	          	  	gQuery = "code="+code;
					// Book name is the day-based prefix plus month number, underscore and year,
					// e.g. day "5", month "3", year Y gives prefix(5) + "3_" + Y; markSingleOnESS
					// rebuilds this string the same way to detect a changed selection.
					gBookname = svUtils.getAttendanceBookName(Integer.parseInt(day))+monthnumber+"_"+monthyear;
					
					if(gMarktype.compareToIgnoreCase("MarkOut")==0)
						gBookname = svUtils.getAttendanceOutBookName(Integer.parseInt(day))+monthnumber+"_"+monthyear;
					
					// One sheet per day of the month, named by the day text.
					gSheetName=day+"";
					gCacheFile="";
				}
				catch(Exception e)
				{
					sendhandlerMessage(1, "Invalid date....");	
					return;
				}
				// Called only after gQuery, gBookname, gSheetName and gCacheFile are all set for
				// the current selection.
				loadStockData();
			}
		}).start();
	}
	
	/**
	 * Build a HTML string to show the details of the user
	 */
	@Override
	protected void customeLoader() 
	{
		String funding="";
		String columns[] = gColumnValues.split(",");
		int todaysdate = svUtilities.getDay();
		String todaysmonth = svUtilities.getMonth();
		int todaysyear = svUtilities.getYear();
		
		String imgsrc="";
		SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		if (settings != null)
		{
			// A missing "funding" key gives "error", which does not contain the marker, so no
			// re-mark row is shown.
			funding=settings.getString("funding", "error");			
		}
		
		 // Cleared so each render starts from an empty table rather than adding to the last one.
		 mStockViewTable.clear();
		 
		 if(funding.toUpperCase().contains("ACMETEL"))
		 {
			 mStockViewTable.createRow();
			 mStockViewTable.addView("ESS Marking", Color.BLACK);
			 // The onclick text calls markOnESS on the object registered under the name "ok"
			 // further down; the two names must match.
			 mStockViewTable.addButton("Re-Mark Attendance on ESS.","onclick=ok.markOnESS()");
			 mStockViewTable.addRow();
		 }
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("Code", Color.BLACK);
		 mStockViewTable.addView(escapeHtml(gValues.get(0)), Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("TL Code", Color.BLACK);
		 mStockViewTable.addView(escapeHtml(gValues.get(1)), Color.BLACK);
		 mStockViewTable.addRow();

		 mStockViewTable.createRow();
		 mStockViewTable.addView("Mark In Photo", Color.BLACK);
		 imgsrc = gValues.get(2);
		 // Only values containing "google" are shown as images; anything else gives an empty cell.
		 if(imgsrc.contains("google"))
		 {
			 if(imgsrc.contains("?id="))
			 {
				 // A link of the form "...?id=ABC" is rewritten to a 128-pixel-wide thumbnail URL
				 // for file ABC; other Google links are used unchanged.
				 String fileId=imgsrc.split("\\?id=")[1];
				 imgsrc="https://drive.google.com/thumbnail?authuser=0&sz=w128&id="+fileId;
			 }
			 mStockViewTable.addImage(imgsrc);
		 }
		 else
			 mStockViewTable.addView("", Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("Mark In Status", Color.BLACK);
		 // Status fields must be integer text, or parseInt throws and rendering stops.
		 mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(3))), Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("TL Mark In Status", Color.BLACK);
		 mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(4))), Color.BLACK);
		 mStockViewTable.addRow();

		 mStockViewTable.createRow();
		 String time = gValues.get(5);
		 mStockViewTable.addView("Mark In Time", Color.BLACK);
		 // Times are seconds, stored either as integers or decimals: "3600.5" is parsed as a
		 // double and truncated to 3600, and "3600" goes through parseInt.
		 if(time.contains("."))
			 mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(time)), Color.BLACK);
		 else
			 mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(time)), Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 time = gValues.get(6);
		 mStockViewTable.addView("TL Mark In Approved Time", Color.BLACK);
		 if(time.contains("."))
			 mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(time)), Color.BLACK);
		 else
			 mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(time)), Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("Mark In Message", Color.BLACK);
		 mStockViewTable.addView(escapeHtml(gValues.get(7)), Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("TL Mark In Message", Color.BLACK);
		 mStockViewTable.addView(escapeHtml(gValues.get(8)), Color.BLACK);
		 mStockViewTable.addRow();

		 mStockViewTable.createRow();
		 mStockViewTable.addView("Admin Mark In Message", Color.BLACK);
		 mStockViewTable.addView(escapeHtml(gValues.get(9)), Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("Name", Color.BLACK);
		 mStockViewTable.addView(escapeHtml(gValues.get(10)), Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("HOID", Color.BLACK);
		 mStockViewTable.addView(escapeHtml(gValues.get(11)), Color.BLACK);
		 mStockViewTable.addRow();
		 
		 mStockViewTable.createRow();
		 mStockViewTable.addView("Outlet", Color.BLACK);
		 mStockViewTable.addView(escapeHtml(gValues.get(12)), Color.BLACK);
		 mStockViewTable.addRow();

		 // The record length tells which layout the location fields use
		 if(gValues.size()==17)
		 {
			 // In the 17-field layout latitude and longitude sit in separate fields 13 and 14.
			 Double lati = Double.parseDouble(gValues.get(13));
			 Double longi = Double.parseDouble(gValues.get(14));
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("Mark in Location", Color.BLACK);
			 mStockViewTable.addLocation(lati, longi, Color.BLACK);
			 mStockViewTable.addRow();
		 }
		 else if(gValues.size()==18)
		 {	 
			 // In the 18-field layout a single "lat,long" pair sits in the last field, 17.
			 String lat_long[] = gValues.get(17).split(",");
			 
			 Double lati = Double.parseDouble(lat_long[0]);
			 Double longi = Double.parseDouble(lat_long[1]);
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("Mark in Location", Color.BLACK);
			 mStockViewTable.addLocation(lati, longi, Color.BLACK);
			 mStockViewTable.addRow();
		 }
		 else if(gValues.size()==15)
		 {
			 // In the 15-field layout field 13 holds "lat,long,accuracy[,address...]"; at least
			 // three parts are needed or the accuracy parse throws.
			 String lat_long[] = gValues.get(13).split(",");
			 
			 Double lati = Double.parseDouble(lat_long[0]);
			 Double longi = Double.parseDouble(lat_long[1]);
			 Double accuracy = Double.parseDouble(lat_long[2]);
			 String addressofmarkin = "";
			 
			 if(lat_long.length>3)
			 {
				 // The address may itself contain commas, so every part from index 3 on is
				 // rejoined: "1.2,3.4,10,a,b" gives "a,b".
				 addressofmarkin=lat_long[3];
				 for(int i=4;i<lat_long.length;i++)
					 addressofmarkin = addressofmarkin+","+lat_long[i];
				  
				 mStockViewTable.createRow();
				 mStockViewTable.addView("Address", Color.BLACK);
				 // Escaping runs before newlines become <br>, so the inserted tags are not
				 // themselves escaped.
				 mStockViewTable.addView(escapeHtml(addressofmarkin).replace("\n", "<br>"), Color.BLACK);
				 mStockViewTable.addRow();
			 }
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("Mark in Location", Color.BLACK);
			 mStockViewTable.addLocation(lati, longi, Color.BLACK);
			 mStockViewTable.addRow();
		 }
		 else if(gValues.size()==24)
		 {
			 // The 24-field layout has both a mark-in location at 13 and a full set of mark-out
			 // fields from 14 to 22.
			 String lat_long[] = gValues.get(13).split(",");
			 
			 Double lati = Double.parseDouble(lat_long[0]);
			 Double longi = Double.parseDouble(lat_long[1]);
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("Mark in Location", Color.BLACK);
			 mStockViewTable.addLocation(lati, longi, Color.BLACK);
			 mStockViewTable.addRow();
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("Mark Out Photo", Color.BLACK);
			 // The mark-out photo link is used as is, without the thumbnail rewrite applied to the
			 // mark-in photo.
			 imgsrc = gValues.get(14);
			 if(imgsrc.contains("google"))
				 mStockViewTable.addImage(imgsrc);
			 else
				 mStockViewTable.addView("", Color.BLACK);
			 mStockViewTable.addRow();
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("Mark Out Status", Color.BLACK);
			 mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(15))), Color.BLACK);
			 mStockViewTable.addRow();
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("TL Mark Out Status", Color.BLACK);
			 mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(16))), Color.BLACK);
			 mStockViewTable.addRow();

			 mStockViewTable.createRow();
			 time = gValues.get(17);
			 mStockViewTable.addView("Mark Out Time", Color.BLACK);
			 if(time.contains("."))
				 mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(time)), Color.BLACK);
			 else
				 mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(time)), Color.BLACK);
			 mStockViewTable.addRow();
			 
			 mStockViewTable.createRow();
			 time = gValues.get(18);
			 mStockViewTable.addView("TL Mark Out Approved Time", Color.BLACK);
			 if(time.contains("."))
				 mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(time)), Color.BLACK);
			 else
				 mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(Integer.parseInt(time)), Color.BLACK);
			 mStockViewTable.addRow();
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("Mark Out Message", Color.BLACK);
			 mStockViewTable.addView(escapeHtml(gValues.get(19)), Color.BLACK);
			 mStockViewTable.addRow();
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("TL Mark Out Message", Color.BLACK);
			 mStockViewTable.addView(escapeHtml(gValues.get(20)), Color.BLACK);
			 mStockViewTable.addRow();

			 mStockViewTable.createRow();
			 mStockViewTable.addView("Admin Mark Out Message", Color.BLACK);
			 mStockViewTable.addView(escapeHtml(gValues.get(21)), Color.BLACK);
			 mStockViewTable.addRow();
			 
			 // Any record length other than 15, 17, 18 or 24 gets no location rows at all.
			 lat_long = gValues.get(22).split(",");
			 
			 lati = Double.parseDouble(lat_long[0]);
			 longi = Double.parseDouble(lat_long[1]);
			 
			 mStockViewTable.createRow();
			 mStockViewTable.addView("Mark Out", Color.BLACK);
			 mStockViewTable.addLocation(lati, longi, Color.BLACK);
			 mStockViewTable.addRow();
			 
		 }
		 
		 
		 // Closed before getData so the returned HTML includes the table's closing markup.
		 mStockViewTable.closetable();

			String data="<html>" +
			"<body>"+ 
					mStockViewTable.getData()+
			"</Body></HTML>";
			
			// Base64 with the "base64" encoding argument lets loadData take the HTML without
			// characters such as '#' or '%' being read as URL syntax.
			String encodedHtml = Base64.encodeToString(data.getBytes(),Base64.DEFAULT);
			WebView view = (WebView)findViewById(R.id.webViewData);
			
			WebSettings webSetting = view.getSettings();
			webSetting.setJavaScriptEnabled(true);
			
			// The bridge is registered before loadData so the page's button can reach
			// markSingleOnESS as soon as it loads.
			view.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void markOnESS() {
					markSingleOnESS();
				} }, "ok");
			
			view.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
			sendhandlerMessage(1, "Ready....");	

	}
	
	public void markSingleOnESS() 
	{
		new Thread (new Runnable()
		{
			public void run ()
			{
				String day,monthnumber,monthyear;
				try 
				{
					// Reads the mark-in status field of the currently displayed record.
					int status = svUtils.toINT(gValues.get(3));
					
					SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					String userName = null;
					
					if (settings != null)
					{
						 userName=settings.getString("code", "error");
					}
					// Posting needs a status other than 30 and a mark-in time field other than
					// "0"; otherwise "Not Eligible" is reported.
					if(status!=30 && gValues.get(5).compareToIgnoreCase("0")!=0)
					{
						
						String time = gValues.get(5);
						
						if(time.contains("."))
							time = svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(time));
						else
							time = svUtilities.ConvertSecondToHHMMString(Integer.parseInt(time));
						
						// Spinners are read again at click time because the user may have changed
						// the date after the record was loaded.
						day = ((Spinner)findViewById(R.id.spin_days)).getSelectedItem().toString();
						monthnumber= ((Spinner)findViewById(R.id.spin_colors)).getSelectedItemPosition()+1+"";
						monthyear = ((Spinner)findViewById(R.id.spin_year)).getSelectedItem().toString();

						String book =  svUtils.getAttendanceBookName(Integer.parseInt(day))+monthnumber+"_"+monthyear;
						if(gMarktype.compareToIgnoreCase("MarkOut")==0)
							book = svUtils.getAttendanceOutBookName(Integer.parseInt(day))+monthnumber+"_"+monthyear;
						String sheet  = day+"";
						String url = "";
						
						// Only post when the selected date still matches the loaded record
						if(book.compareToIgnoreCase(gBookname)==0 && gSheetName.compareToIgnoreCase(sheet)==0)
						{
							 url ="https://www.acmetel.example/isa/SendAttendanceNew.aspx?uin="; 
							 // Builds a yyyy-MM-dd-style date with zero padding: month "3" becomes
							 // "03" and day "5" becomes "05".
							 url = url+gValues.get(0)+"&date="+monthyear+"-";  
							 if(monthnumber.length()==1)
							  	 url	=	url+"0";
							 
							 url	=	url+monthnumber+"-"; 
							 if(day.length()==1)
							  	 url	=	url+"0";
							 
							 url	=	url+day+"%20";  
							 url	=	url+ time;
							 
							 // The converted time may contain spaces, so every remaining space is
							 // percent-encoded before the request is built.
							 url = url.replace(" ", "%20");  
							 
							 HttpParams httpParameters = new BasicHttpParams();

						        // Set the parameter for HTTP 1.1
						        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

						        // Create an HTTP client
						        HttpClient client = new DefaultHttpClient(httpParameters);
						        
						        // Create a GET request
						        HttpGet get = new HttpGet(svServerPaths.getServerURL(url));
						        
						        // Create a response handler
						        ResponseHandler<String> responseHandler = new BasicResponseHandler();
						       
						        // Result text is matched by substring: "Posted" is checked first,
						        // then "Already Exists"; any other reply or any exception reports
						        // failure through the same status message code 1.
						        try {
						            // Get the response as String
						            String response = client.execute(get, responseHandler);
						            response = response + "";
						            
						            if(response.contains("Posted"))
						            	sendhandlerMessage(1, "Posted Successfully.");
						            else if(response.contains("Already Exists"))
						            	sendhandlerMessage(1, "Already Exists on ESS.");
						            else
						            	sendhandlerMessage(1, "Unable to mark on ESS");
			
						        }
						        catch (Exception ex) 
						        {
						        	sendhandlerMessage(1, "Unable to mark on ESS.");
						        }
						}
						else
							sendhandlerMessage(1, "Date Changed.");
					}	
					else
						sendhandlerMessage(1, "Not Eligible");
				}
				catch(Exception e)
				{
					// Covers parse failures on the status, time or day, and null spinner
					// selections, all reported as an invalid date.
					sendhandlerMessage(1, "Invalid date....");	
				}
				
				
			}
		}).start();
	}
	

}
