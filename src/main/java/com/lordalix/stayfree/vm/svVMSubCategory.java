/*
 * Lets the user pick a subcategory for the main category stored in preferences, then photograph
 * it. On creation a message handler is built and wrapped in a messenger, and a background thread
 * fetches a table from the server into a header list and a flat list of cell values. The worker
 * posts numbered messages, and the handler on the main thread turns them into status text,
 * dialogs, or the subcategory list, then enables the Next button. A tapped row sets the selected
 * position. Next saves that row's first cell to preferences and opens the camera, and the camera
 * result is compressed and passed on to svCameraActivityVM.
 */
package com.lordalix.stayfree.vm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInput2Column;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class svVMSubCategory extends svTemplatizedInput2Column {
	/**
	 * Cell values of the fetched table, row after row with no separators; each row spans as many
	 * entries as gHeaderValues has.
	 */
	List<String> gStringValues = new ArrayList<String>();
	/**
	 * Column headers from the server; its size is the column count used to split gStringValues
	 * into rows.
	 */
	List<String> gHeaderValues = new ArrayList<String>();
	String gOutlet,gOutletName;
	boolean gIsAdding;
	/**
	 * gPos is the list row the user last tapped, -1 until then; gPos2 is only ever set to -1, in
	 * onCreate.
	 */
	int gPos,gPos2;
	/**
	 * Holds this activity so the handler, the click listener and the worker thread can reach it as
	 * a Context.
	 */
	svVMSubCategory gUpdateActivity;
	/**
	 * Kept so onDestroy can dismiss the loading dialog.
	 */
	ProgressDialog gProgressDialog;
	
	/**
	 * The handler must exist before the messenger wraps it, and both must exist before the load
	 * starts, since the worker posts through them. The Next button starts disabled and is enabled
	 * only when the list is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		createMessageHandler();
		
		mMessenger = new Messenger(gMessageHandler);
		
		gIsAdding = false;
		bAllowGallery = false;
		gUpdateActivity = this;
		SharedPreferences appPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		// Selections are reset on a fresh start; the chosen row is read back when the activity is
		// recreated from saved state.
		if (savedInstanceState == null) {
			gPos = -1;
			gPos2 = -1;
		} else {
			gPos = savedInstanceState.getInt("gPos", -1);
		}
		
		
		this.gHeaderValues.clear();
		this.gStringValues.clear();
		
		if (appPrefs != null) {
			appPrefs.getString("type", "error");
			appPrefs.getString("code", "error");
		}
		final TextView label = (TextView) findViewById(R.id.TextView01);
		label.setVisibility(View.GONE);
		final EditText outletCode = (EditText) findViewById(R.id.txt_outlet_code);
		outletCode.setVisibility(View.GONE);
		final Button updbutton = (Button) findViewById(R.id.btn_stock_update);
		updbutton.setText("Next");
		updbutton.setEnabled(false);
		startPhotLoading();
	}

	/**
	 * Shows an indeterminate dialog and runs the load off the main thread. The thread dismisses
	 * the dialog itself once loadStockData returns, whatever the outcome, because that method
	 * catches its own exceptions.
	 */
	private void startPhotLoading()
	{
		final ProgressDialog progressdialog = new ProgressDialog(gUpdateActivity);
		gProgressDialog = progressdialog;
        progressdialog.setIndeterminate(true);
        progressdialog.setMessage("Connecting to Server..");
        progressdialog.show();
        new Thread(new Runnable() {
            public void run() {   
            	loadStockData();
                progressdialog.dismiss();
            }
          }).start(); 

	}
	/**
	 * Fetches the subcategory table for the stored main category and reports each outcome by
	 * message code: 1 for status text, 4 to build the list, 3 to hide Next, 5 on failure. A server
	 * result of 1 means data, 2 no data, 0 no connection, and any other value a fetch failure.
	 */
	private void loadStockData()
	{
		try{
		SharedPreferences appPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
			int categoryPos = -1;
			if (appPrefs != null) {
				appPrefs.getString("code", "error");
				categoryPos = appPrefs.getInt("VMCATPOS", -1);
				appPrefs.getString("VMMAINCATEGORY", "error");
			}

				svGoogleTokenServer wserverlib = new svGoogleTokenServer(gUpdateActivity,mMessenger);
						
				sendhandlerMessage(1,"Fetching data.. " );		
				// With VMCATPOS 0 the segment 1/private/full becomes 2/private/full; with the
				// default of -1 it stays 1/private/full.
				String link = svServerPaths.getVMCodes(gUpdateActivity);
				// The sheet index follows the selected main category
				link = link.replace("1/private/full", (categoryPos+2) + "/private/full");
				int ret = wserverlib.getDatafromServer(link,"",this.gHeaderValues,this.gStringValues,"",false);
				if(ret == 1) {
					sendhandlerMessage(1,"Data Received " );
					sendhandlerMessage(4,"Please enter details and press update.");
				}
				else if(ret == 2){
					sendhandlerMessage(1,"No Data Found.");
					sendhandlerMessage(3,"");
				}
				else if(ret == 0){
					sendhandlerMessage(1,"Could Not Connect.");
					sendhandlerMessage(5,"");
				}
				else {
					sendhandlerMessage(1,"Unable to Fetch Data.");
					sendhandlerMessage(5,"");					
				}
				

	}
	    catch(Exception e)
		{
	    	// Any exception, including one from the server call, ends here with only a status
	    	// line, so the Next button stays disabled.
	    	sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
		}

	}
	/**
	 * Only gPos survives recreation; gPos2 and the fetched lists do not, and onCreate fetches the
	 * table again.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("gPos", gPos);
	}
	
	 
	private void createMessageHandler()
	{
		// The handler is created in onCreate, so it runs on the main thread and the worker's
		// messages reach the views from there.
		gMessageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					
					final Bundle data = msg.getData();
					
					switch(msg.arg1)
					{
					case 1:
						sendStatusMessage(data.getString("message"));
						break;	
					case 2:
						svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
						break;	
					case 3: 
						   Button nextButton = (Button) findViewById(R.id.btn_stock_update);
						   nextButton.setVisibility(View.GONE);
						   break;
					case 4:
					{
						// Example: 3 headers and 12 values give 4 rows, and the loop takes indexes
						// 0, 3, 6 and 9, the first cell of each row.
						int noofRows = gStringValues.size() / gHeaderValues.size();
						int pos = 0;
						String[] subCategories = new String[noofRows];
						int columnCount=gHeaderValues.size();
						for(int count=0;count<noofRows;count++)
						{
							subCategories[count] = gStringValues.get(pos); 
							pos+=columnCount;
						}
						addInputRowList("ComboR", "Type", subCategories, "Type");//Dual grid
						
						// The list is looked up by view id 102. Its click listener records the
						// tapped position, which startDataupdate turns back into a row.
						ListView listview = (ListView) gUpdateActivity.findViewById(102);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								gPos = position;
							}
						});
						Button updbutton = (Button) findViewById(R.id.btn_stock_update);
						updbutton.setEnabled(true);
						
					}
						break;
					case 9999:
						svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));				
						break;
					}
					
				
				}
			};
	}
	/**
	 * Taps within 4000 ms of the last accepted tap are ignored, and gIsAdding blocks re-entry
	 * while startDataupdate runs. That call returns before the camera result arrives, so the flag
	 * is clear again right after it.
	 */
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		final int id = view.getId();
			long SLOP_DELAY_MS=4000;
		    if (SystemClock.elapsedRealtime() - mLastClickTime < SLOP_DELAY_MS ) {
		        return;
		    }
		    mLastClickTime = SystemClock.elapsedRealtime();
		switch(id)
		{
 		case R.id.btn_stock_update:
 			if(gIsAdding==true) return;
 			gIsAdding = true;
 			startDataupdate();
 		 	gIsAdding = false;
		}
	}
	private void startDataupdate()
	{
		try{
			SharedPreferences appPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
			if (appPrefs != null) {
				appPrefs.getString("code", "error");
			}
			// The tapped row times the column count gives that row's first cell in the flat values
			// list. While no row is tapped it is still -1, so get throws. The empty catch then
			// swallows it, and nothing is saved and the camera does not open.
			String subCategory =  this.gStringValues.get(gPos * this.gHeaderValues.size());
			// commit writes synchronously, so the subcategory is stored before the camera activity
			// starts.
			SharedPreferences.Editor prefsPrivateEditor = appPrefs.edit();
	    	prefsPrivateEditor.putString("VMSUBCATEGORY", subCategory);
	    	prefsPrivateEditor.commit(); 
	 		startCameraIntent(0);
			             
   	  }  	 
	   	catch(Exception e)
		{
		 
		}
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The messenger and the loading dialog are released here. The handler itself stays
		// assigned.
		mMessenger = null;
		gProgressDialog.dismiss();

	}
	
	/**
	 * The photo path is the shared directory plus the current date as yyyyMMdd with .jpg added, so
	 * every capture on the same day targets the same file. The camera writes the full image there
	 * and reports back under request code 3.
	 */
	public void startCameraIntent(int event)
	{
		Uri outputFileUri=null;
		File mediaStorageDir = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME); 
		if (mediaStorageDir == null) {
			sendhandlerMessage(1,"Error getting Directory.Memory Card Problem.");
		    return;
		}
		
		try{
			String imagePath = mediaStorageDir.getPath();
			String timeStamp = new SimpleDateFormat("yyyyMMdd",Locale.US).format(new Date());
			outputFileUri = Uri.fromFile(new File(imagePath +File.separator+ timeStamp + ".jpg"));
		}
		catch(Exception e)
		{
			sendhandlerMessage(1,"Memory card path not accessible."+e.getMessage());
		       return;
		}
	    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

	    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);

	    startActivityForResult(intent, 3);

	    
	}
	/**
	 * The path is rebuilt with the same directory and date format as in startCameraIntent instead
	 * of being read from the result, so the two methods must build it the same way.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			   	 
			sendhandlerMessage(1,"Extracting Path.");			
	        String imagePath;

		    File mediaStorageDir = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME); 
		    if (mediaStorageDir == null) {
		    	sendhandlerMessage(1,"Error getting Directory.Memory Card Problem.");
		        return;
		    }
		    
		    try{
				imagePath = mediaStorageDir.getPath();
				String timeStamp = new SimpleDateFormat("yyyyMMdd",Locale.US).format(new Date());
				imagePath += File.separator + timeStamp + ".jpg";
			}
			catch(Exception e)
			{
	            sendhandlerMessage(1,"Memory card path not accessible."+e.getMessage());
	            
	            return;
			}
		    sendhandlerMessage(1,"Compressing File.");				

	        // A return of 0 from decodeFile stops here with a hint to lower the camera resolution.
	        // Any other value forwards the path to svCameraActivityVM as the CameraPath extra.
	        long ret = svUtilities.decodeFile(imagePath,2);
	        if(0==ret) {
	            sendhandlerMessage(1,"Big Image.Change Camera resolution manually to 640X480");
	            return;
	        }
	        else{
	            sendhandlerMessage(1,"File Compressed.Processing...");				
	        	Intent myIntent = new Intent(this, svCameraActivityVM.class);
	        	myIntent.putExtra("CameraPath",imagePath);
	        	startActivity(myIntent);	
	        }
		}

	}
}
