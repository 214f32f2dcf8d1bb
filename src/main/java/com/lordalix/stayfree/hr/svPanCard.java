/*
 * Collects an employee's PAN details (name, 10-character PAN, father's name, date of birth) and a
 * photo of the card, then uploads them on a background thread. onCreate builds the rows and the
 * message handler. onStockMainClick filters repeat taps and uses gIsAdding before startDataupdate
 * starts the worker. The worker validates each field in order and stops at the first failure. It
 * then uploads through svMobileServer.setPhotoOnServer and, if the stored command is LOCKPAN,
 * resets that command on the login server. All feedback travels through sendhandlerMessage to the
 * handler.
 */
package com.lordalix.stayfree.hr;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;
import com.lordalix.stayfree.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svPanCard extends svTemplatizedInputThemed {
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * True while an upload runs. It is cleared at every return and in the catch of the worker, so
	 * any early validation exit lets the user try again.
	 */
	boolean gIsAdding;
	svPanCard gUpdateActivity;
	/** Called when the activity is first created. */
	 @Override
	 public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        createMessageHandler();
			mMessenger = new Messenger(gMessageHandler);
			
			gIsAdding = false;
			if(icicle!=null)
			{
				gModellist.clear();
				gHeaderlist.clear();
			}
			gUpdateActivity = this;
			SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
	      String type=null,code=null;
		
	   	  	if (settings != null) {
				type =     	settings.getString("type", "error");
				// When "code" is missing it reads "error", which makes Long.parseLong in the
				// worker throw. The catch then reports "Unable to update data."
				code = settings.getString("code", "error");
			}
	   	  	TextView text=(TextView)findViewById(R.id.TextView01);
	   	  	
	   	  	text.setText("Emp Id  ");
			
			EditText edittext =(EditText)findViewById(R.id.txt_outlet_code);
			edittext.setText(""+code);
			edittext.setFocusable(false);;
	   	  	

	   	  	addInputRow("EditH","Name");
	   	  	addInputRow("EditHL","10 digit PAN Number",10);
	   	  addInputRow("EditH","Father's Name");
	   	  // The row's initial text "Select Date of Birth" doubles as the "not chosen" marker that
	   	  // the worker compares against.
	   	  int textID=addInputRow("ViewD","Select Date of Birth");
	   	  	TextView textview=(TextView)findViewById(textID);
	   	  	textview.setOnClickListener(getOnClickDate(textID));
	   	  	
	   	  	int buttonID= addInputRow("Button","Select Photo of PAN Card");
			int imageID= addInputRow("ButtonI","");
			Button button= (Button)findViewById(buttonID);
			// The "PANCARD" tag passed here is the same one the worker later passes to
			// getFilePathAppended.
			button.setOnClickListener(getOnClickDoSomething(buttonID,"PANCARD",imageID));
	   	  	
	 }	
	 
	 @Override
	  public void onSaveInstanceState(Bundle savedInstanceState) {
	  	super.onSaveInstanceState(savedInstanceState);
	  }
	 private void createMessageHandler()
		{
			gMessageHandler = new Handler() 
			{
				public void handleMessage(Message msg) 
				{
					String message=null;
					Bundle data;
					data = msg.getData();
					// Dispatches on arg1. Code 1 updates the status line and code 9999 opens a
					// dialog.
					switch(msg.arg1)
					{
					case 1:          //Status UpdatE
						message = data.getString("message");
						sendStatusMessage(message);
						break;
					case 9999:
						message=data.getString("message");
						// A screen already closed shows no dialog.
						if(!gUpdateActivity.isDestroyed())
							svUtils.dialogBoxNormal(gUpdateActivity, message);
						break;
					}// End Of Switch case;
				}
			};
		}
	 
	 public void onStockMainClick(View view) 
	  	{
			super.onAttachedToWindow();

			int viewID = view.getId();
			
			// A tap within 2000 ms of the last accepted tap is ignored and does not move the timer
			// forward.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L){
		        return;
		    }
		    mLastClickTime = SystemClock.elapsedRealtime();


		    if(viewID == R.id.btn_stock_update){
				if(gIsAdding)
					return;
				gIsAdding = true;
				startDataupdate();
			}
	  	}
	 private void startDataupdate()
		{
			final  ProgressDialog mProg = new ProgressDialog(gUpdateActivity);
			mProg.setIndeterminate(true);
			mProg.setMessage("Updating....");
			mProg.show();
			Thread uploadThread = new Thread() 
			{
			   public void run() 
			   {
				   try {
				   List<String> modellist = new ArrayList<String>();
				   sendhandlerMessage(1, "Extracting data....");
					   //Extract Data
				   String strDocumentName=((EditText)findViewById(101)).getText().toString();
				   modellist.add(strDocumentName);
				   // Names shorter than two characters are rejected, including an empty field.
				   if(strDocumentName.length()<2)
					   {
					   sendhandlerMessage(9999, "Enter Name.");
					   gIsAdding = false;
					   mProg.dismiss();
					   return;
				   }
				   	//PAN Card
				   	String strPanCard=((EditText)findViewById(103)).getText().toString();
				   	modellist.add(strPanCard);
				   	// The PAN must be exactly 10 characters. Only the length is checked here, not
				   	// the content.
				   	if(strPanCard.length()!=10)
				   	{
				   		sendhandlerMessage(9999, "Enter PAN No.");
						gIsAdding = false;
						mProg.dismiss();
						return;
				   	}
				   	//Father's Name
				   	String strFather=((EditText)findViewById(105)).getText().toString();
				   	modellist.add(strFather);
				   	if(strFather.length()<2)
					   {
					   sendhandlerMessage(9999, "Enter Pather's Name");
					   gIsAdding = false;
					   mProg.dismiss();
					   return;
				   }
				//Date of Birth
				   	
				   	String strDocumentDate=((TextView)findViewById(107)).getText().toString();
				   	modellist.add(strDocumentDate);
				   // The comparison ignores case, so the placeholder is caught however it is
				   // written.
				   if(strDocumentDate.compareToIgnoreCase("Select Date of Birth")==0)
				   {
					   sendhandlerMessage(9999, "Select DOB.");
					   mProg.dismiss();
					   gIsAdding = false;
					   return;
				   }
				   // The length check runs before parsing. "04-JAN-1982" has 11 characters and
				   // passes, while "4-JAN-1982" has 10 and is rejected.
				   if(strDocumentDate.length()!=11)
				   {
					   sendhandlerMessage(9999, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
					   mProg.dismiss();
					   gIsAdding = false;
					   return;
				   }
				   // The month name is parsed with the default locale. The parsed date is used
				   // only to validate the input and is never sent anywhere.
				   SimpleDateFormat dateformat=new SimpleDateFormat("dd-MMM-yyyy");
				   Date date=null;
				   
				   try {
					date=dateformat.parse(strDocumentDate);
					String strdate=date.toString();
				} catch (Exception e) {
					sendhandlerMessage(9999, "Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
					mProg.dismiss();
					gIsAdding = false;
					return;
				} 
				  
				   // The fixed ids 101, 103, 105, 107 and 111 read in this worker are separate
				   // from the ids that addInputRow returns in onCreate.
				   if(!svUtils.isImageInButton((ImageButton)findViewById(111)))
				   {
					   sendhandlerMessage(9999, "Please select photo of PAN Card");
					   gIsAdding = false;
					   mProg.dismiss();
					   return;
				   }
				   String strImageName=svUtils.getFilePathAppended("PANCARD");
				   	// A path shorter than four characters is treated as missing.
				   	if(strImageName.length()<4)
				   	{
				   		sendhandlerMessage(9999, "Enter Path.");
						gIsAdding = false;
						mProg.dismiss();
						return;
				   	}

				   	
				   	//Image Name
				   	 
					String imageName=null,strdocument="document";
					
					EditText codeedit= (EditText)findViewById(R.id.txt_outlet_code);
				   	String strCode =codeedit.getText().toString();
				   	//Message Setting
				   	
					   String strMessage=("Name : "+modellist.get(0));
	   		   // The message joins the validated fields in order. For example: "Name : A,PanCard :
	   		   // ABCDE1234F,Father's Name : B,DOB : 04-JAN-1982".
	   		   strMessage=strMessage+",PanCard : "+modellist.get(1);
	   		   strMessage=strMessage+",Father's Name : "+modellist.get(2);
	   		   strMessage=strMessage+",DOB : "+modellist.get(3);
	   		   
	   		   // For code 12345 this gives: uin=12345 AND type="PANCARD".
	   		   String strWhere="uin="+strCode+" AND type=\"PANCARD\"";
	   		    long codestring=Long.parseLong(strCode);
	   		   long lastdigit;
	   		   // The last decimal digit of the code goes into the names. For example, 12345 gives
	   		   // imageName "pancard_a5a" and strdocument "pan12345card".
	   		   lastdigit=codestring%10;
	   		   imageName="pancard";
	   		   imageName+="_"+"a"+lastdigit+"a";
	   		  
	   		   strdocument="pan"+codestring+"card";
	   		   // Return code 1 means the document was stored, 3 means the image was too large, and
	   		   // anything else gets the retry message.
	   		   int returncode=svMobileServer.setPhotoOnServer(gUpdateActivity,svServerPaths.APP_HRDOCUMENT_DATA,null,strWhere,imageName,mMessenger,"PANCARD",strdocument,strCode,strImageName,strMessage,2048);
	   		   if(returncode==1)
	   		   {
					SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", 0);
					String strCommandVal=null,PassCodeVal = null;
					if (settings != null) 
					{
						strCommandVal = settings.getString("command", "error");
						PassCodeVal = settings.getString("code", "error");
					}
	   			   // Only when the stored command is LOCKPAN does the code ask the login server to
	   			   // set spalert back to "Normal" for this code.
	   			   if(strCommandVal.compareToIgnoreCase("LOCKPAN")==0)
	   			   {
					List<String>			sList = new ArrayList<String>();
					ArrayList		iList = new ArrayList();
					List<String>			vList = new ArrayList<String>();
	   				   sList.add("Normal");
					vList.add("spalert");
					svGoogleTokenServer aserver=new svGoogleTokenServer(gUpdateActivity,mMessenger);
					String strLoginURL=svServerPaths.getMobileLoginURL(gUpdateActivity);
					String strLoginFields="code="+PassCodeVal;
					int stat =aserver.updateDataOnServer(strLoginURL,strLoginFields,vList, sList, iList);
					// If the server reset fails, the worker stops here without showing "Document
					// Added" and leaves the local command unchanged.
					if (stat != 1) 
					{
						sendhandlerMessage(9999, "Unable to Complete.");
						gIsAdding = false;
						mProg.dismiss();
						return;
					} else {
						SharedPreferences.Editor editor = settings.edit();
						// The local command is switched to "Normal" only after the server
						// confirmed the change, which keeps both sides in step.
						editor.putString("command", "Normal");
						editor.commit();
						}
					// On this path two dialogs are queued, this one and then "Document Added".
					sendhandlerMessage(9999, "PAN Details Collection Done.Login again to continue.");
	   			   }
	   		   sendhandlerMessage(9999, "Document Added");
	   		   }
	   		   else if(returncode==3)
	   			sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
	   		   else
	   			sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
					// Reached after every result branch, so the flag and the progress dialog are
					// cleared whether the upload succeeded or failed.
					gIsAdding = false;
					mProg.dismiss();
				   } catch (Exception e) {
					   sendhandlerMessage(9999, "Unable to update data.");
					   gIsAdding = false;
					   mProg.dismiss();
				   } 
			   } // run method end
			}; //Thread end
			uploadThread.start();
		
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the Messenger after destruction stops later server callbacks from being routed
		// through it.
		mMessenger = null;
	}
	 
}
