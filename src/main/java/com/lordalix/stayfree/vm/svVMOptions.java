/*
 * Shows a form for submitting one merchandising photo for an outlet: a type picker, a remarks
 * field and a photo chooser built at runtime into a table, plus an outlet code field prefilled
 * from preferences. onCreate starts a thread whose only work is posting handler message 2, which
 * builds the form rows on the UI thread. The Photo button opens the system content chooser.
 * onActivityResult turns the picked URI into a file path and shows it in the label the upload
 * later reads. The update button runs startDataupdate on a worker thread, which checks the fields,
 * derives a folder and file name, and passes everything to svMobileServer.setPhotoOnServer.
 */
package com.lordalix.stayfree.vm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.utilities.svUtilities;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class svVMOptions extends svUITemplateBlank{

	
	
	svTable mStockViewTable;
	List<String> gHeaderlist=new ArrayList<String>();
	List<String> gModellist=new ArrayList<String>();
	svVMOptions gUpdateActivity;
	/**
	 * Parallel arrays: the spinner shows gStatusTypes, and the same position selects the code from
	 * gStatusCodes. For example, position 2 "Dummy Box" gives "DUMMYBOX".
	 */
	String[] gStatusTypes;
	String[] gStatusCodes;
	/**
	 * Request code that onActivityResult matches to recognise the chooser's result.
	 */
	private static final int FILE_SELECT_CODE = 0;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    setContentView(R.layout.sv_layout_table_fixed);
			createMessageHandler();
			mMessenger=new Messenger(gMessageHandler);
			if(savedInstanceState!=null){
				gModellist.clear();
				gHeaderlist.clear();					
			}
			gUpdateActivity=this;
			String usertype=null,outletcode=null;
			mStockViewTable=new svTable(gUpdateActivity,100,R.id.layout_stock_table);
			SharedPreferences sharedPreferences= getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
			if(sharedPreferences!=null){
				usertype=sharedPreferences.getString("type","error");
				outletcode=sharedPreferences.getString("outletcode", "error");
			}
			
			gStatusTypes=new String[] {"GSB","SIS","Dummy Box","Poster","Dangler","Competition & Innovation"};
			gStatusCodes=new String[] {"GSB","SIS","DUMMYBOX","POSTER","DANGLER","COMPNINNOV"};
			TextView textvw=(TextView)findViewById(R.id.TextView01);
			textvw.setText("Outlet Code ");
			EditText text=(EditText)findViewById(R.id.txt_outlet_code);
			text.setText("" + outletcode);
			// Users whose type is "SBA" cannot edit the prefilled outlet code. Any other type,
			// including the "error" default, can.
			if (usertype.compareToIgnoreCase("SBA") == 0) {
				text.setFocusable(false);
			 }
			else {
				text.setFocusable(true);
			}
			
			startPhotLoading();
	}
	
	private void startPhotLoading(){
		Thread t=new Thread(new Runnable(){

			@Override
			public void run() {
				loadStockData();
			}
		});
		t.start();
	}
	
	private void loadStockData(){
		try{
			gModellist.clear();
			gHeaderlist.clear();
			// Message 2 makes the UI thread add the form rows. The catch covers only the clearing
			// and posting here, not the row building, which runs later in the handler.
			sendhandlerMessage(2,"");
			sendhandlerMessage(1,"Please enter details and press update.");
		}catch(Exception ee){
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
		}
		
	}
 	
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
 	private void createMessageHandler(){
   		gMessageHandler = new Handler(){

		public void handleMessage(Message msg)
		{
			Bundle data=msg.getData();
			TextView temp;
			switch(msg.arg1){
				case 1:
					 sendStatusMessage(data.getString("message"));
					 break;
				case 2:
					 // Rows in order: type combo, remarks edit field, a hint spanning two columns,
					 // and the Photo button with an empty view beside it.
					 mStockViewTable.createRow();
					 mStockViewTable.addView("Type : ",Color.BLACK);
					 mStockViewTable.addComboBox(gStatusTypes, Color.WHITE);
					 mStockViewTable.addRow();
					 
					 mStockViewTable.createRow();
					 mStockViewTable.addView("Remarks",Color.BLACK);
					 mStockViewTable.addEditView("", Color.BLACK);
					 mStockViewTable.addRow();
					 
					 mStockViewTable.createRow();
					 mStockViewTable.addView("Press Photo to select",Color.WHITE,2);
					 mStockViewTable.addRow();
					 
					 
					 mStockViewTable.createRow();
					 mStockViewTable.addButton("Photo ",Color.BLACK);
					 mStockViewTable.addView("",Color.BLACK);
					 mStockViewTable.addRow();
					  // The Photo button is found by id 110 and gets a listener that opens the
					  // chooser. startDataupdate reads the spinner as id 102, the remarks as 105
					  // and the path label as 111.
					  Button myButton = (Button) findViewById(110);
					  myButton.setOnClickListener(getOnClickDoSomething(myButton));
			
					 break;
				case 4:
					 Button btn = (Button)findViewById(R.id.btn_stock_update);
					 btn.setEnabled(false);
					 break;
				case 5:
					btn = (Button)findViewById(R.id.btn_stock_update);
					btn.setEnabled(true);
				     break;
				case 3:
					// Puts the chosen file path into view 111, which startDataupdate requires to
					// be at least four characters long.
					temp=(TextView)findViewById(111);
					temp.setText(data.getString("message"));
				
				
			}
		}
		};
	}
  
  	public void onStockMainClick(View v) {
			super.onAttachedToWindow();
			int id=v.getId();
			// Clicks within 2000 ms of the last accepted click are dropped, and mLastClickTime
			// updates only for accepted clicks.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
			    return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			switch(id){
			case 113: showFileChooser();
						break;
			case R.id.btn_stock_update:
					// Message 5 is queued right after the worker thread starts, so the button is
					// enabled again without waiting for the upload. Only the two-second guard
					// limits repeat submits.
					sendhandlerMessage(4,"");
					startDataupdate();
					sendhandlerMessage(5,"");
					break;
			}			
	}

  	/**
  	 * Returns a listener that opens the image chooser on each click.
  	 */
  	View.OnClickListener getOnClickDoSomething(final Button button) {
          return new View.OnClickListener() {
              public void onClick(View v) {
                showFileChooser(); 
              }
         };
     }
  	
	private void startDataupdate(){
		Thread t=new Thread(new Runnable(){

			@Override
			public void run() {
				
				// Reads the form views from the worker thread. Any exception, including a failed
				// parse of the user code, ends in "Unable to update data."
				try{
					Spinner s = (Spinner) findViewById(102);
					int spositionindex=s.getSelectedItemPosition();
					String sstatus=s.getSelectedItem().toString();
					List<String> name=new ArrayList<String>();
					sendhandlerMessage(1,"Extracting data....");
					name.add(sstatus);
					// Checks run in order: type text at least 2 characters, path at least 4,
					// remarks at least 3. Each failure posts a status message and returns before
					// any upload.
					if(sstatus.length()<2){
						sendhandlerMessage(1,"Enter Name.");
						return;
					}
					
					
					
					TextView tvw=(TextView)findViewById(111);
					String filename=tvw.getText().toString();
					if (filename.length()<4){
						sendhandlerMessage(1,"Enter Photo.");
						return;
					}
					
					// get Data from phone
					String outletcode=null,userid=null;
					EditText text=(EditText)findViewById(R.id.txt_outlet_code);
					outletcode=text.getText().toString();
					SharedPreferences sharedPreferences= getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					if(sharedPreferences!=null){
						userid=sharedPreferences.getString("code", "error");
					}
					TextView tvw1=(TextView)findViewById(105);
					String remarks=tvw1.getText().toString();
					if(remarks.length()<3){
						sendhandlerMessage(1,"Enter Remarks.");
						return;
					}
					
					
					//create file new file name
					int l=Integer.parseInt(userid)%10;
					String folder="vm"+gStatusCodes[spositionindex]+"_a"+ l +"a"; 
					
					// The file name is the type code, the complete date-time, the outlet code and
					// "othervm" joined together.
					String FilesName=gStatusCodes[spositionindex] +
							 svUtilities.getCompleteDateTime()+ outletcode+   "othervm";
					
					int iAdded=svMobileServer.setPhotoOnServer(gUpdateActivity,
							"vmpictures", "data","", folder,mMessenger, gStatusCodes[spositionindex],
							FilesName,outletcode,filename,remarks,2048);
			    	// A return of 1 means the photo was added and 3 means the image was too large.
			    	// Any other value is reported as a failure.
			    	if(iAdded==1){
						sendhandlerMessage(1,"Photo Added");
					}else if (iAdded==3){
						sendhandlerMessage(1,"Photo Selected is very large.Select Smaller Image.");
					}else{
						sendhandlerMessage(1,"Unable to Add Data.Please Try Again.");
					}
				
				}catch (Exception ee){
					sendhandlerMessage(1,"Unable to update data.");
				}
			
			}
		
		});
		t.start();
	}
	
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger=null;
    }
            
  private void showFileChooser() {
              // Asks for any openable image through a chooser. If no app can handle the request, a
              // toast is shown instead.
              Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
              intent.setType("image/*"); 
              intent.addCategory(Intent.CATEGORY_OPENABLE);
      
              try {
                  startActivityForResult(
                          Intent.createChooser(intent, "Select a File to Upload"),
                          FILE_SELECT_CODE);
              } catch (ActivityNotFoundException ex) {
                  Toast.makeText(this, "Please install a File Manager.", 
                          Toast.LENGTH_SHORT).show();
              }
          }
          
          @Override
          protected void onActivityResult(int requestCode, int resultCode, Intent data) {
              switch (requestCode) {
                  case FILE_SELECT_CODE:
                      // Only a successful pick is handled. The path posted with message 3 is null
                      // when getPath cannot resolve the URI.
                      if (resultCode == RESULT_OK) {
                          // Get the Uri of the selected file 
                          Uri uri = data.getData();
                          // Get the path
                          String path = null;
     					try {
     						path =svVMOptions.getPath(this, uri);
     					} catch (URISyntaxException e) {
     						e.printStackTrace();
     					}
                          sendhandlerMessage(3,path);
                      }
                      break;
              }
              super.onActivityResult(requestCode, resultCode, data);
          }
          
          /**
           * Resolves a URI to a file path. For a content URI it reads the first row's "_data"
           * column, and for a file URI it returns the URI path.
           */
          public static String getPath(Context context, Uri uri) throws URISyntaxException {
              if ("content".equalsIgnoreCase(uri.getScheme())) {
                  String[] projection = { "_data" };
                  Cursor cursor = null;

                  try {
                      cursor = context.getContentResolver().query(uri, projection, null, null, null);
                      // getColumnIndexOrThrow throws when the provider has no "_data" column. The
                      // empty catch swallows that and any query failure, so the method falls
                      // through to return null, and finally still closes the cursor.
                      int column_index = cursor.getColumnIndexOrThrow("_data");
                      if (cursor.moveToFirst()) {
                          return cursor.getString(column_index);
                      }
                  } catch (Exception e) {
                  } finally {
                      if (cursor != null) cursor.close();
                  }
              }
              else if ("file".equalsIgnoreCase(uri.getScheme())) {
                  return uri.getPath();
              }

              // Other schemes, and content URIs with no rows, give null.
              return null;
          }
          
		 
}
