/*
 * Shows a form where an employee picks a document type and a photo of that document, then uploads
 * them on a background thread. onCreate builds the input rows and a Handler wrapped in a
 * Messenger. onStockMainClick filters repeat taps and uses gIsAdding to block a second upload
 * before startDataupdate starts the worker thread. The worker checks the input and builds the
 * query and image names from the employee code. It then calls svMobileServer.setPhotoOnServer and
 * reports back through sendhandlerMessage, which the handler turns into status text or a dialog.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svOtherDocuments extends svTemplatizedInputThemed {
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * True while an upload thread runs. It is set on the UI thread in onStockMainClick and cleared
	 * by the worker at each return and in its catch, so further taps are ignored until the worker
	 * finishes.
	 */
	boolean gIsAdding;
	svOtherDocuments gUpdateActivity;
	/** Called when the activity is first created. */
	 @Override
	 public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        // The handler has to exist before the Messenger wraps it, because the Messenger is
	        // passed to the server calls to carry their progress messages.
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
				code = settings.getString("code", "error");
			}
	   	  	TextView text=(TextView)findViewById(R.id.TextView01);
	   	  	
	   	  	text.setText("Emp Id  ");
			
			EditText edittext =(EditText)findViewById(R.id.txt_outlet_code);
			// The employee code is read from the preferences. If the key is absent it reads
			// "error", which makes Long.parseLong in the worker throw and ends in the generic
			// "Unable to update data." dialog.
			edittext.setText(""+code);
			edittext.setFocusable(false);;
	   	  	
	   	  	addInputRow("ComboR","Select Document",R.array.documenttypes);
	   	  	
	   	  	// The button and image ids returned here go to the click listener along with the
	   	  	// "OTHERDOCUMENT" tag, the same tag the worker later passes to getFilePathAppended.
	   	  	int buttonID= addInputRow("Button","Select Document Image");
			int imageID= addInputRow("ButtonI","");
			Button button= (Button)findViewById(buttonID);
			button.setOnClickListener(getOnClickDoSomething(buttonID,"OTHERDOCUMENT",imageID));
	   	  	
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
					// dialog; these are the only two codes the upload thread sends.
					switch(msg.arg1)
					{
					case 1:          //Status UpdatE
						message = data.getString("message");
						sendStatusMessage(message);
						break;
					case 9999:
						message=data.getString("message");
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
			
			// A tap within 2000 ms of the last accepted tap is dropped without resetting the
			// timer. For example, a tap 1500 ms after the previous one does nothing.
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
				   String strdocumentname=((Spinner)findViewById(101)).getSelectedItem().toString();
				   // The spinner position indexes mTypesOfDocuments below, so the entries of the
				   // selection list and that array must stay in the same order.
				   int selectedID=((Spinner)findViewById(101)).getSelectedItemPosition();
				   modellist.add(strdocumentname);
				   // The view ids read in this worker are fixed numbers, while onCreate works with
				   // the ids that addInputRow returns.
				   if(!svUtils.isImageInButton((ImageButton)findViewById(105)))
				   {
					   sendhandlerMessage(9999, "Please select photo of Document");
					   gIsAdding = false;
					   mProg.dismiss();
					   return;
				   }
				   String strImageName=svUtils.getFilePathAppended("OTHERDOCUMENT");
				   	if(strImageName.length()<4)
				   	{
				   		sendhandlerMessage(9999, "Enter Path.");
						gIsAdding = false;
						mProg.dismiss();
						return;
				   	}

				   	
				   	//Image Name
				   	 
					String imageName=null;
					// A position past the twelfth entry throws ArrayIndexOutOfBoundsException,
					// which the outer catch reports as a failed update.
					String[] mTypesOfDocuments={"CERT10","CERT12","GRADUATE","GRADUATEPOST","CERTBIRTH","SALLARYSLIP","OFFERLETTER","VOTERCARD","DEMORECEIVING","FULLANDFINAL","NODUES","RESIGNATION"};
					EditText codeedit= (EditText)findViewById(R.id.txt_outlet_code);
				   	String strCode =codeedit.getText().toString();
				   	//Message Setting
				   	
					   String strMessage=("Type : "+strdocumentname);
	   		   
	   		   // For code 12345 and position 1 this gives: uin=12345 AND type="CERT12".
	   		   String strWhere=("uin"+"="+strCode+" AND "+"type"+"="+"\""+mTypesOfDocuments[selectedID]+"\"");
	   		    long codestring=Long.parseLong(strCode);
	   		   long lastdigit;
	   		   lastdigit=codestring%10;
	   		   // The last decimal digit of the code goes into the image name. For example, 12345 %
	   		   // 10 = 5 gives "CERT12_a5a", and strDocument below becomes "CERT1212345other".
	   		   imageName=mTypesOfDocuments[selectedID]+"_"+"a"+lastdigit+"a";
	   		   String strDocument=mTypesOfDocuments[selectedID]+codestring+"other";
	   		   // Return code 1 means the document was added, 3 means the image was too large, and
	   		   // any other value gets the retry message.
	   		   int returncode=svMobileServer.setPhotoOnServer(gUpdateActivity,"hrdocuments","data",strWhere,imageName,mMessenger,mTypesOfDocuments[selectedID],strDocument,strCode,strImageName,strMessage,2048);
	   		   if(returncode==1) {
	   			   SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", 0);
	   			   // Because of the short-circuit &&, the server call runs only when the stored
	   			   // command is LOCKOTHERS, and the command is reset to "Normal" only when that
	   			   // call returns 1.
	   			   if(settings.getString("command", "error").compareToIgnoreCase("LOCKOTHERS")==0
	   					   && new svGoogleTokenServer(gUpdateActivity,mMessenger).updateDataOnServer(svServerPaths.getMobileLoginURL(gUpdateActivity),
	   					   "code="+settings.getString("code", "error"), Arrays.asList("spalert"), Arrays.asList("Normal"), new ArrayList<String>())==1)
	   				   settings.edit().putString("command", "Normal").commit();
	   			   sendhandlerMessage(9999, "Document Added");
	   		   }
	   		   else if(returncode==3)
	   			sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
	   		   else
	   			sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
					// This reset also covers the case where the server call failed, because the
					// code reaches here after every result branch.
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
		// Clearing the Messenger after the activity is destroyed stops later server callbacks from
		// being routed through it.
		mMessenger = null;
	}
	 
}
