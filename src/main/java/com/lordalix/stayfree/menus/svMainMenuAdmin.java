/*
 * Main menu activity shown after login. onCreate logs the user out when the stored login time is
 * more than six hours old, opens separate menus for the APPLICANT and EXEMPLOYEE account types,
 * labels the menu buttons and prints the user's name, code, outlet, mobile and app version from
 * the preferences file "com.lordalix.stayfree.app". It then starts a background thread that shows
 * the saved profile photo and, unless department is 6, fetches a sales summary from a Google
 * spreadsheet feed, renders it as an HTML table in a WebView and caches that HTML in the same
 * preferences for an hour. Button clicks open submenus or external links, or log out. selectImage
 * and onActivityResult let the user replace the profile photo, stored as profile<code>.jpg, from
 * the camera or the gallery.
 */
package com.lordalix.stayfree.menus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.menu.svAttendanceMenu;
import com.lordalix.stayfree.hr.NewOldEmployee.svApplicantMenu;
import com.lordalix.stayfree.hr.NewOldEmployee.svExEmployeeMenu;
import com.lordalix.stayfree.main.svChoiceScreen;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.svDealerOrders.svDealerOrderAddress;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svGCMUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svMainMenuAdmin extends svOptionTemplateImageMain 
{
	/**
	 * Self reference used wherever a context is passed on, including from the worker thread; it is
	 * assigned in onCreate before LogoutFromMain, which hands it to svUtils.logoutFromSystem, can
	 * run.
	 */
	svMainMenuAdmin gMainMenuAdminActivity;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// The inherited flag is set before super.onCreate, so it is already true while the base
    	// class builds the screen.
    	gMainpage=true;
    	super.onCreate(savedInstanceState);
    	
    	//Shared Preferences
       	SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
    	
	    // Headings
    	String LASTLOGINTIME = "0";
    	String SRVVERSION = "0.0";
    	String ltype=null;
    	// With no preferences, the defaults above stay, so the elapsed-time check below measures
    	// from time 0.
    	if(pref!=null)
    	{
         	SRVVERSION = pref.getString("srvversion", "-1");
           	LASTLOGINTIME = pref.getString("lastupdatelogin", "0");
   	   	   	pref.getInt("department", 0);
   	   	   	ltype=pref.getString("type", "error");
		}
    	
    	((TextView)findViewById(R.id.txtheader1)).setText("Data");
    	((TextView)findViewById(R.id.txtheader2)).setText("");
    	((TextView)findViewById(R.id.txtheader3)).setText("Social Media");
    	((TextView)findViewById(R.id.txtheader4)).setText("Tools");
    	
    	findViewById(R.id.viewline3).setVisibility(View.GONE);

    	// Must be set before the session check below, because LogoutFromMain uses this field.
    	gMainMenuAdminActivity = this;
		String lVersionName = "na";
		try
		{
			PackageInfo pinfo;
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			
	        lVersionName = pinfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		 
		Double version = 0.0;
		// Parse failures are swallowed; only lVersionName, which stays "na" if the package lookup
		// failed, is shown on screen.
		try 
		{
			// Version and Upgrade
			version = Double.valueOf(lVersionName);
			
			Double version1 = Double.parseDouble(SRVVERSION);
		}
		catch (Exception e1)
		{
		}

		java.util.Date date= new java.util.Date();
		// Seconds since the last login, taken from the stored epoch-seconds value; for example, a
		// stored 1000 and a current time of 22700 give 21700, which is over the limit.
		long logtime = (date.getTime()/1000) -Long.parseLong(LASTLOGINTIME);

		//360 min =  6 hr = (3600 * 6) 21600
		if(logtime > 21600) 
		{
			// The return after logout stops the rest of onCreate, so no buttons, text, photo
			// thread or GCM registration are set up for an expired session.
			LogoutFromMain();
			return;
		}
		gMainMenuAdminActivity = this;
		
		SharedPreferences.Editor editor = gMainMenuAdminActivity.getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE).edit();
		// The account type is stored under the key "LASTLOGINTTPE" exactly as spelled, so any
		// reader must use the same key.
		editor.putString("LASTLOGINTTPE", ltype);
		editor.commit();	    	
        
		gMainMenuAdminActivity = this;
		
		// Each type match starts another menu and finishes this activity; the two checks are
		// separate if statements, and only the second has the else that labels buttons 1 to 8.
		if(ltype.compareToIgnoreCase("APPLICANT")==0)
		{
			ShowApplicantMenu();
		}
		if(ltype.compareToIgnoreCase("EXEMPLOYEE")==0)
		{
			ShowExEmployeeMenu();
		}
		else
		{
			// Each call gives a button slot, its label, a flag and an icon; slots 5 to 8 are
			// passed false, unlike the others.
			setButtonText(1,"Attendance",true,R.drawable.customer);
			setButtonText(2,"TG",true,R.drawable.documents);
			setButtonText(3,"Training",true,R.drawable.financecolor);
			setButtonText(4,"Reports",true,R.drawable.reportcolot);
			setButtonText(5,"Sales",false,R.drawable.salesmarket);
			setButtonText(6,"Stock",false,R.drawable.stockcolor);
			setButtonText(7,"Visits",false,R.drawable.visitcolor);
			setButtonText(8,"VM",false,R.drawable.vmcolor);
		}
		
		// Slots 9 to 16 are labelled for every account type that reaches this point, and
		// onStockMainClick maps them to the links, tools, store, messages and logout.
		setButtonText(9,"Youtube",true,R.drawable.youtuberound);
		setButtonText(10,"Facebook",true,R.drawable.facebook);
		setButtonText(11,"News",true,R.drawable.newscolor);
		setButtonText(12,"Web",true,R.drawable.web);
		setButtonText(13,"Tools",true,R.drawable.toolscolor);
		setButtonText(14,"Upgrade",true,R.drawable.playstore);
		setButtonText(15,"Message",true,R.drawable.messagecolor);
		setButtonText(16,"Logout",true,R.drawable.shutdown);
		
		String lUser = null;
		String lOutletCode = null;
		String lSharedCode = null;

		
		if(pref!=null)
		{
			lUser = pref.getString("name", "error");
			lOutletCode = pref.getString("outletcode", "error");
			lSharedCode = pref.getString("code", "error");
		}
		
		try
		{
			// The title reads name-code, for example "<name>-12"; any exception from setTitle is
			// ignored.
			setTitle(lUser + "-" + lSharedCode);
		}
		catch(Exception ee)
		{
		}
		
		TableRow lTableRow = (TableRow) gMainMenuAdminActivity.findViewById(R.id.tableRowImage);
		// Makes visible the row that holds the profile image and the user text filled in below.
		lTableRow.setVisibility(View.VISIBLE);

       	//Set Values
       	String lCode = null;
       	String lInternalType=null;
       	String lName = null;
         String lMobile =null;
         String loutletname=null;
       	
       	if(pref!=null)
       	{
   		    lCode = pref.getString("code", "error");
   		    lInternalType = pref.getString("internaltype", "error");
   		    lName = pref.getString("name", "error");
   		    lOutletCode = pref.getString("outletcode", "error");
   		    loutletname = pref.getString("outletname", "error");
   		    lMobile = pref.getString("mobile", "error");
       	}
       	
       	//Print Screen values
       	 TextView lTextIMG = (TextView) findViewById(R.id.txt_option_text);
       	
   		 // The first line is name and code; the outlet line is added only when the stored outlet
   		 // name is not "na", ignoring case.
   		 String lFinalString =  lName + " - " + lCode + "\n" ;
       	
           if (loutletname.compareToIgnoreCase("na")!=0) 
           { 
                   lFinalString +="" + loutletname + " - " + lOutletCode + "\n";
           }
           
     		lFinalString += "Mobile : " + lMobile + "\n";
     		
    		lFinalString += "Version : " + lVersionName + "\n";

       	 
       	lTextIMG.setText( lFinalString);
       	
       	// Photo and sales loading run after the static text is set, and GCM registration follows;
       	// both calls get the activity through gMainMenuAdminActivity.
       	startPhotLoading();   
       	
       	RegisterGCMService();
    }    
    
    private void startPhotLoading()
    {
		SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
		String lSharedCode = pref.getString("code", "error");
		// Code "36" opens the dealer order address screen in Visit mode and finishes this one;
		// finish does not return from this method, so the thread below is still started.
		if(lSharedCode.compareToIgnoreCase("36")==0)
		{
			Intent lDealerOrderAddress = new Intent(this, svDealerOrderAddress.class);
			lDealerOrderAddress.putExtra("TargetView", "Visit");
			startActivity(lDealerOrderAddress);
			finish();
		}
    	new Thread(new Runnable() 
        {
            public void run() 
            {   
    			//Run Timer
    			startTimerService();
    			
            	try
            	{
   		           	 //Shared Preferences
   		          	SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
    				    
       	           	//Set Values
    		       	String lCode = null;
    		       	String lInternalType = null;
    		       	String lName = null;
    		       	String lOutletCode = null;
    		       	String lOutletName = null;
    		       	String lMobile = null;
    		       	SharedPreferences.Editor editor = null;
    		       	// Stays -1 only when preferences are missing; with preferences the default is
    		       	// 0.
    		       	int lDepartment = -1;
    		       	
    		       	if(pref!=null)
    		       	{
    				    lCode = pref.getString("code", "error");
    				    lInternalType = pref.getString("internaltype", "error");
    				    lName = pref.getString("name", "error");
    				    lOutletCode = pref.getString("outletcode", "error");
    				    lOutletName = pref.getString("outletname", "error");
    				    lMobile = pref.getString("mobile", "error");
    				    lDepartment = pref.getInt("department", 0);
    		       	}
    		       	
    		       	//Print Screen values
    		       	 TextView lTextIMG = (TextView) findViewById(R.id.txt_option_text);
    		       	
    		   		 String lFinalString =  lName + "\n" ;
    		   		 if(lDepartment!=6)
    		   			 lFinalString += "Mobile : " + lMobile + "\n";
    		   		 
    		   		lFinalString +=   lOutletName + " - " + lOutletCode + "\n";
    		   		 if(lDepartment!=6)
    		   			 lFinalString += "Mobile : " + lMobile + "\n";
    		   			 
    		     	//Set user photo
    		     	String lFinalImagePath = "profile" + lCode + ".jpg";
    		    		  
    		    	// The profile photo path is "profile" plus the user code plus ".jpg", resolved
    		    	// through svFileSystem.getFullPath; with no file, the image view keeps its
    		    	// current content.
    		    	if(svFileSystem.isFileExitsRaw(svFileSystem.getFullPath(lFinalImagePath)))
    		       	{
    		    		File imgFile = new  File(svFileSystem.getFullPath(lFinalImagePath));
    					{
    					    // The file is decoded here on the worker thread, and only the finished
    					    // bitmap is handed to the UI thread.
    					    final Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    					    // Views are touched on the UI thread only.
    					    runOnUiThread(new Runnable()
    					    {
    					        public void run()
    					        {
    					            ImageView myImage = (ImageView) findViewById(R.id.img_option_imageviewt);
    					            myImage.setImageBitmap(myBitmap);
    					        }});
    					}
    		       	}
    		    	// Department 6 gets only the photo; no sales table is fetched or shown.
    		    	if(lDepartment==6)
    		    		return;
    		           	
    		   		String lQuery= "";
    		   		// Cache keys combine code and department, for example code "12" and department
    		   		// 3 give "lastsalesupdatelogin12c3" and "lastsalesupdatedata12c3".
    		   		String SLASTSALESUPDATE_LOGINTIME=pref.getString("lastsalesupdatelogin"+lCode+"c"+lDepartment, "0");
    		   		// check for on demand
    		   		java.util.Date date= new java.util.Date();
    		   		long logtime = (date.getTime()/1000) -Long.parseLong(SLASTSALESUPDATE_LOGINTIME);
    		       	
    		   		String SLASTSALESUPDATE_DATA=pref.getString("lastsalesupdatedata"+lCode+"c"+lDepartment, "");
    		   		
    				//Table
    				svHTMLTable lhtmltable= null;
    				
    		       	// The cache is reused when it is under 3600 seconds old and holds more than
    		       	// one character; otherwise the feed is fetched again.
    		       	if (logtime <3600 && SLASTSALESUPDATE_DATA.length()>1)
    				{
    		       		// Cached data is less than an hour old, reuse it
    				}
    		       	else
    				{
    					int lMatrixid = 0;
    					
    		   		    // The filter is the lower-cased internal type plus "id=" plus the code,
    		   		    // for example type "ASM" and code "12" give "asmid=12".
    		   		    lQuery = lInternalType.toLowerCase() + "id=" + lCode;
    				
    				// For ISA - 6
    				if(lInternalType.compareToIgnoreCase("HO")==0)
    				{
    					// Type HO reads sheet 7 with an empty filter; the other types keep the id
    					// filter and choose a sheet number, with asm and tsm both using 5.
    					lMatrixid = 7;
    					lQuery = "";
    				}
    				else if(lInternalType.compareToIgnoreCase("zsm")==0)
    					lMatrixid = 3;
    				else if(lInternalType.compareToIgnoreCase("rsm")==0)
    					lMatrixid = 4;
    				else if(lInternalType.compareToIgnoreCase("asm")==0)
    					lMatrixid = 5;
    				else if(lInternalType.compareToIgnoreCase("tl")==0)
    					lMatrixid = 8;
    				else if(lInternalType.compareToIgnoreCase("tsm")==0)
    					lMatrixid = 5;
    				else if(lInternalType.contains("ISA"))
    					lMatrixid = 6;
    				
    			   	// The sheet number chosen above becomes the worksheet segment of the feed URL.
    			   	String lUrl="https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/" + lMatrixid + "/private/full";
    			   	
    					ArrayList<String> listFieldsName = new ArrayList<String>();
    					List<String> listFieldsValues = new ArrayList<String>();
    					
    					svGoogleTokenServer lTokenServer = new svGoogleTokenServer(gMainMenuAdminActivity,gMainMenuAdminActivity.mMessenger);
   						// The token server fills the field names and values; any result other than
   						// 1 ends the thread, so the WebView and the cache stay unchanged.
   						int lResult = lTokenServer.getDatafromServer(lUrl, lQuery, listFieldsName, listFieldsValues,"",false);
   						if (lResult != 1)
   							return;
   						
   						// An empty value list also ends the thread without showing or caching
   						// anything.
   						if (listFieldsValues.size()==0)
   							return;
   						
   						lhtmltable = new svHTMLTable(gMainMenuAdminActivity,R.id.layout_stock_table, true);
   						
   						lhtmltable.reset();
   						
   						lhtmltable.createRow();
   						lhtmltable.addView("Zero Sell", Color.BLACK);
   						// Values 10 and 11 come first, followed by values 2 to 9, so at least 12
   						// values are needed; a shorter list throws, and the outer catch ends the
   						// thread silently.
   						lhtmltable.addView(listFieldsValues.get(10), Color.BLACK);

   						lhtmltable.addRow();
   						
   						lhtmltable.createRow();
   						lhtmltable.addView("Total\n Promoters", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(11), Color.BLACK);
   						   						
   						lhtmltable.addRow();
   						
   						lhtmltable.createRow();
   						// From here on the labels use addHView rather than addView; both take the
   						// text and a colour.
   						lhtmltable.addHView("FTD FP \nVal", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(2), Color.BLACK);
   						lhtmltable.addRow();
   						
   						lhtmltable.createRow();
   						lhtmltable.addHView("FTD SFP \nVal", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(3), Color.BLACK);
   						lhtmltable.addRow();
   						
   						lhtmltable.createRow();
   						lhtmltable.addHView("FTD Focus \nVal", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(4), Color.BLACK);
   						lhtmltable.addRow();
   						
   						lhtmltable.createRow();
   						lhtmltable.addHView("MTD \nVal", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(5), Color.BLACK);
   						lhtmltable.addRow();
   						
   						lhtmltable.createRow();
   						lhtmltable.addHView("Target", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(6), Color.BLACK);
   						lhtmltable.addRow();
   						
   						lhtmltable.createRow();
   						lhtmltable.addHView("MTD \nFocus Val", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(7), Color.BLACK);
   						lhtmltable.addRow();

   						lhtmltable.createRow();
   						lhtmltable.addHView("MTD \n4G Val", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(8), Color.BLACK);
   						lhtmltable.addRow();

   						lhtmltable.createRow();
   						lhtmltable.addHView("Ach %", Color.BLACK);
   						lhtmltable.addView(listFieldsValues.get(9), Color.BLACK);
   						lhtmltable.addRow();
   						
   						// The table must be closed before getData is called below.
   						lhtmltable.closetable(); 
   						
   						// Wraps the table in a full HTML page with the shared table CSS, and this
   						// string is what gets cached.
   						SLASTSALESUPDATE_DATA="<html><head>"+svUtils.getCSSForTable()+"</head><body>" +lhtmltable.getData() + "</Body></HTML>";
    				}

    		       	// The page is Base64-encoded so that loadData can take it with the "base64"
    		       	// encoding argument.
    		       	final String encoded = Base64.encodeToString(SLASTSALESUPDATE_DATA.getBytes(), Base64.DEFAULT);
    				
    				// WebView calls are made on the UI thread; the final encoded string is safe to
    				// capture in the inner Runnable.
    				runOnUiThread(new Runnable() 
    				{
    		            public void run() 
    		            {
    				       	WebView awv =   (WebView) findViewById(R.id.webViewData);
    						awv.getSettings().setJavaScriptEnabled(true);
    						awv.loadData(encoded, "text/html; charset=utf-8","base64");
    		            }});
    				
    		           	// Only a fresh table is stored with the time now; reusing the cache keeps
    		           	// its time, so it is fetched again once it is an hour old.
    		           	if (lhtmltable != null)
    		           	{
    		           	// Time and HTML are written under the same code and department keys that
    		           	// were read above.
    		           	editor = pref.edit();//SharedPreferenc Editer Object
    					date= new java.util.Date();
    					
    						
    					// Stored in epoch seconds, the same unit the age check divides by 1000 to
    					// get.
    					long lTime = date.getTime()/1000;
    					editor.putString("lastsalesupdatelogin"+lCode+"c"+lDepartment, "" + lTime);  
    					editor.putString("lastsalesupdatedata"+lCode+"c"+lDepartment, "" + SLASTSALESUPDATE_DATA);  
    					editor.commit();
    		           	}
            	}
            	catch(Exception e)
            	{
            	}
            }
        }).start();
    }
  
    public void onImageMainClick(View lView)
    {
    	SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
	    	
    	//Set Values 
    	String lCode = null;
    	
    	if(pref!=null)
    	{
		    lCode = pref.getString("code", "error");
    	}
    	
    	// The base class's onAttachedToWindow runs first, before the full-size photo is opened.
    	super.onAttachedToWindow();
    	
    	int lSelectedButton = lView.getId();
    	
		// Same profile<code>.jpg path the photo thread reads and onActivityResult writes.
		String lFinalImagePath = svFileSystem.getFullPath("profile" + lCode  + ".jpg");
		showLargeImage(lFinalImagePath);
    }

    public void onUpdateMainClick(View lView)
    {
        // Opens this app's store page in whatever app handles ACTION_VIEW for that URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.stayfree"));
        startActivity(intent);

    }    

    // For Image Files Opening
    private void showLargeImage(final String photopath) 
    {
        Uri uri = Uri.parse("file://" + photopath);
        Intent myIntent = new Intent();
        myIntent.setAction(android.content.Intent.ACTION_VIEW);
        myIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        myIntent.setDataAndType(uri, "image/*");
        startActivity(myIntent);
    }  
    
    public void RegisterGCMService()
    {
    	// The activity is passed twice, once as each of the two arguments
    	// svGCMUtilities.RegisterGCMService takes.
    	svGCMUtilities.RegisterGCMService(gMainMenuAdminActivity, gMainMenuAdminActivity);
    }
    
    public void startTimerService()
    {
	    // Called from the photo-loading thread, so it runs off the UI thread.
	    svMobileServer.saveServerLog(gMainMenuAdminActivity);
    }    
    
    
    // *****************************************************************
 	// Save global variables
 	// ******************************************************
 	@Override
 	public void onSaveInstanceState(Bundle savedInstanceState) 
 	{
 	    // Only the base state is saved; this activity adds nothing of its own.
 	    super.onSaveInstanceState(savedInstanceState);
 	}
    
    //**********************************************************************************
    // Main menu button clicks
    //************************************************************************************
 	public void onStockMainClick(View lView)
 	{
	    	SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
		    	
	    	//Set Values 
	    	String lCode = null;
	    	String lInternalType = null;
	    	String lName = null;
	    	int lDepartment = 0;
	    	    	
	    	if(pref!=null)
	    	{
			    lCode = pref.getString("code", "error");
			    lInternalType = pref.getString("internaltype", "error");
			    lName = pref.getString("name", "error");
			    lDepartment = pref.getInt("department", 0);
	    	}
	    	
 		super.onAttachedToWindow();
 		
 		int lSelectedButton = lView.getId();
 		
 		// The clicked view's id picks the action; an id with no case does nothing.
 		switch(lSelectedButton)
 		{
 		//Top views
 		case R.id.img_option_imageviewt:			
 			// The profile image view opens the camera or gallery chooser instead of a menu.
 			selectImage();
 			break;
 			
 		case R.id.btn_option_template_1:
 			//Attendance Menu
			Intent lAttendenceMenu = new Intent(this, svAttendanceMenu.class);
			startActivity(lAttendenceMenu);
 			break;
 		 			 			
 		case R.id.btn_option_template_2:
 			//TG Menu
			Intent lDealerOrderAddress = new Intent(this, svDealerOrderAddress.class);
			lDealerOrderAddress.putExtra("TargetView", "TGCONTENT");
			startActivity(lDealerOrderAddress);
 			break;
 			
 		case R.id.btn_option_template_3:
 			//Training Menu
			Intent lTraining = new Intent(this, svTrainingMenu.class);
			startActivity(lTraining);
 			break;

 		case R.id.btn_option_template_4:
 			//Reports Menu
			Intent lReports = new Intent(this, svReportsMenu.class);
			startActivity(lReports);
 			break;
 			
 		case R.id.btn_option_template_5:
 			//Sales Menu
			Intent lSalesMenu = new Intent(this, svSalesMenu.class);
			startActivity(lSalesMenu);
 			break;
 			
 		case R.id.btn_option_template_6:
 			//Stock Menu
			Intent lStock = new Intent(this, svStockMenu.class);
			startActivity(lStock);
 			break;
 			
 		case R.id.btn_option_template_7:			
 			//Outlet Menu
			Intent lOutlet = new Intent(this, svOuletsMenu.class);
			startActivity(lOutlet);
 			break;
 			
 		case R.id.btn_option_template_8:
 			//VM
			Intent lVM = new Intent(this, svVMMenu.class);
			startActivity(lVM);
 			break;
 		
 		case R.id.btn_option_template_9:
 			//Youtube Menu
			Intent lYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_YOUTUBE_URL));
			startActivity(lYoutube);
 			break;
 			
 			
 		case R.id.btn_option_template_10:
 			//FAcebook Menu
			lYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_FACEBOOK_URL));
			startActivity(lYoutube);
 			break;
 			
 		case R.id.btn_option_template_11:
 			//News Menu
			lYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_NEWS_URL));
			startActivity(lYoutube);
 			break;

 		case R.id.btn_option_template_12:
 			//Web Menu
			lYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_WEBSITE_URL));
			startActivity(lYoutube);
 			break;
 			
 		case R.id.btn_option_template_13:		
 			//Tools Menu
			Intent lTOOLS = new Intent(this, svOptionsMenu.class);
			startActivity(lTOOLS);
 			break;
 			
 		case R.id.btn_option_template_14:
 			//Play Store
			lYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_PLAYSTORE_URL));
			startActivity(lYoutube);
 			break;
 		
 		case R.id.btn_option_template_15:
 			//Messages
			lYoutube = new Intent(this, svMessengerMenu.class);
			startActivity(lYoutube);
 			break;
 			
 			
 		case R.id.btn_option_template_16:
 			
 			//Logout
 			svUtils.logoutFromSystem(gMainMenuAdminActivity);

 			//Total logout for settings
 			Intent mainIntent = new Intent(this, svChoiceScreen.class);
 			this.startActivity(mainIntent);
 			this.finish();	
 			
 			break;
 		}
 	}
    
    //**********************************************************************************
    //For 6 Hours Logout
    //************************************************************************************
 	public void LogoutFromMain()
 	{
			// Also used by the six-hour check in onCreate, which returns right after calling it.
			svUtils.logoutFromSystem(gMainMenuAdminActivity);
			//Total logout for settings
			Intent mainIntent = new Intent(this, svChoiceScreen.class);
			this.startActivity(mainIntent);
			this.finish();	
 	}

 	//***********************************************
 	//Show 
 	public void ShowApplicantMenu()
 	{
		Intent lCRMintent = new Intent(this, svApplicantMenu.class);
		startActivity(lCRMintent);
		// Finishing removes the main menu from the back stack, so Back from the applicant menu
		// does not return here.
		finish();		 		
 	}
 	
 	public void ShowExEmployeeMenu()
 	{
		Intent lCRMintent = new Intent(this, svExEmployeeMenu.class);
		startActivity(lCRMintent);
		// Same pattern as ShowApplicantMenu, for the ex-employee menu.
		finish();		 		
 	}
 	//***********************************************************************************************************
 	//Common for photo upload -start
 	//*************************************************************************************************

 		private void selectImage() 
 		{
 			SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
 		 		
 			//Set Values 
 			final String lSharedCode = pref.getString("code", "error");
 	
 			final CharSequence[] options = { "Take Photo","Cancel" };
 			final CharSequence[] options1 = { "Choose from Gallery","Cancel" };
 			// Only this three-item array is shown, and the click handler matches the chosen label
 			// against it by text.
 			final CharSequence[] lFinaloptions = { "Take Photo", "Choose from Gallery","Cancel" };
 	
 			AlertDialog.Builder builder = new AlertDialog.Builder(this);
 			builder.setTitle("Add Photo!");
 			builder.setItems(lFinaloptions, new DialogInterface.OnClickListener() 
 			{
 				@Override
 				public void onClick(DialogInterface dialog, int item) 
 				{
 					if (lFinaloptions[item].equals("Take Photo")) 
 					{
 						String lFinalImagePath = svFileSystem.getFullPath("profile" + lSharedCode + ".jpg");

 						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
 						// The camera writes straight to the profile photo path, so request code 1
 						// needs no data back from the intent.
 						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(lFinalImagePath)));
 						// Request codes 1 for the camera and 2 for the gallery are what
 						// onActivityResult switches on.
 						startActivityForResult(intent, 1);				
 					} 
 					else if (lFinaloptions[item].equals("Choose from Gallery")) 
 					{
 						Intent intent = new Intent(Intent.ACTION_PICK,
 								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
 						startActivityForResult(intent, 2);
 					} 
 					else if (lFinaloptions[item].equals("Cancel")) 
 					{
 						// Cancel only closes the dialog, and no activity is started.
 						dialog.dismiss();
 					}
 				}
 			});
 			builder.show();
 		}

 		@Override
 		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
 		{
 			super.onActivityResult(requestCode, resultCode, data);
 			
 			Bitmap bitmap = null;
 			
 			ImageView myImage = (ImageView) findViewById(R.id.img_option_imageviewt);
 			SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
 			
 			String lSharedCode = pref.getString("code", "error");
 			String selectedImagePath = "";
 			
 			// Cancelled or failed results leave the image and the file unchanged.
 			if (resultCode == RESULT_OK) {
 				if (requestCode == 1) {
 					selectedImagePath = svFileSystem.getFullPath("profile" + lSharedCode + ".jpg");
 				} else if (requestCode == 2) {
 					// For a gallery pick, the file path is read from the MediaStore DATA column of
 					// the returned URI.
 					Uri selectedImageUri = data.getData();
 					String[] projection = { MediaStore.Images.Media.DATA };
 					Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
 							null);
 					// Without a cursor, a row or a DATA value there is no file, and nothing changes.
 					if (cursor == null)
 						return;
 					int columnIndex = cursor.getColumnIndex(projection[0]);
 					if (cursor.moveToFirst() && columnIndex >= 0)
 						selectedImagePath = cursor.getString(columnIndex);
 					cursor.close();
 					if (selectedImagePath == null || selectedImagePath.length() == 0)
 						return;
 				}
 				
 				 // The bitmap is decoded at a reduced size aimed at 320 by 240; a file that cannot
 				 // be decoded gives null, and the method returns.
 				 bitmap = decodeSampledBitmap(selectedImagePath, 320, 240);
 				
 				//For Main Screen
 				if(bitmap==null)
 					return;
 				
 				myImage.setImageBitmap(bitmap);

 				// Gallery picks are copied to the profile photo path
 				if(requestCode == 2)
				{
 					// A gallery pick is copied to profile<code>.jpg so that the photo thread and
 					// onImageMainClick find it next time; a camera photo is already there.
 					svFileSystem.copyFile(selectedImagePath, svFileSystem.getFullPath("profile" + lSharedCode + ".jpg"));
				}
 				
 				myImage.setImageBitmap(bitmap);
 			}
 		}

 		/**
 		 * Two-pass decode: the first pass reads only the image size, and the second decodes pixels
 		 * at the chosen sample size to keep memory low.
 		 */
 		public static Bitmap decodeSampledBitmap(String path,
 				int reqWidth, int reqHeight) {

 			// First decode with inJustDecodeBounds=true to check dimensions
 			final BitmapFactory.Options options = new BitmapFactory.Options();
 			options.inJustDecodeBounds = true;
 			// With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth
 			// and outHeight.
 			BitmapFactory.decodeFile(path, options);

 			// Calculate inSampleSize
 			options.inSampleSize = calculateInSampleSize(options, reqWidth,
 					reqHeight);

 			// Decode bitmap with inSampleSize set
 			options.inJustDecodeBounds = false;
 			// Returns null when the file cannot be decoded, which onActivityResult checks.
 			return BitmapFactory.decodeFile(path, options);
 		}

 		public static int calculateInSampleSize(
 				BitmapFactory.Options options, int reqWidth, int reqHeight) {
 			// Raw height and width of image
 			final int height = options.outHeight;
 			final int width = options.outWidth;
 			int inSampleSize = 1;

 			// An image that already fits in both dimensions keeps a sample size of 1.
 			if (height > reqHeight || width > reqWidth) {

 				final int halfHeight = height / 2;
 				final int halfWidth = width / 2;

 				// Keep doubling inSampleSize while both halved dimensions
 				// still reach the requested height and width
 				while ((halfHeight / inSampleSize) >= reqHeight
 						&& (halfWidth / inSampleSize) >= reqWidth) {
 					// Example: 1280 by 960 with a request of 320 by 240 gives halves 640 and 480;
 					// the size goes from 1 to 2 to 4, then 480/4 = 120 is below 240, so it returns
 					// 4 and decodes to 320 by 240.
 					inSampleSize *= 2;
 				}
 			}

 			return inSampleSize;
 		}
 		
    @Override
 	public void onBackPressed(){
    	// Back simply closes the main menu and starts no other screen.
    	finish();
    }     
}
