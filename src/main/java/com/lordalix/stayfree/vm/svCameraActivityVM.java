/*
 * Runs a fixed sequence of stages for one captured photo, tracked by mCurrentState: 0 uploads the
 * photo, 1 posts the visit record, 2 and 3 finish the remaining steps, and 4 is done. Each stage
 * runs on its own thread. On success it advances mCurrentState and posts a handler code (7, 11 or
 * 8), and that case starts the next stage from the UI thread, so the stages always run in this
 * order. If the upload or the record post fails, Retry is enabled again, and onRetryClick restarts
 * whichever stage mCurrentState names. onSaveInstanceState keeps mPath, mURLPath and
 * mCurrentState, so a recreated screen resumes at the same stage.
 */
package com.lordalix.stayfree.vm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.userdata.svMediaData;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class svCameraActivityVM extends svUITemplateBlank{

	/**
	 * Only a mark type of "TagLocation" hides the ESS checkbox. onCreate turns a null value into
	 * "" before comparing.
	 */
	String gMarktype,gMarkMessage;
	/**
	 * Local photo file. processCamera deletes it once the upload has returned a URL.
	 */
	String mPath;
	int mAttendanceCode;
	svCameraActivityVM gCameraActivity;
	/**
	 * URL returned by the upload and sent as the "image" field. It is "" until the upload
	 * succeeds.
	 */
	String mURLPath;
	svGPSData gGPSData;
	private String gTarget;
	/**
	 * Index of the next stage to run, 0 to 4. The worker threads write it and onRetryClick reads
	 * it on the UI thread.
	 */
	int mCurrentState;
	
      public void onCreate(Bundle savedInstanceState) {
    	  	super.onCreate(savedInstanceState);
		    setContentView(R.layout.sv_layout_cameraactivityvm); 
		    //init global variables
		    gGPSData=new svGPSData();
			// The handler must exist before the Messenger wraps it, and both must exist before any
			// stage posts messages.
			createMessageHandler();
			mMessenger=new Messenger(gMessageHandler);
			gCameraActivity=this;
			// A fresh start reads the photo path from the intent extras, so the intent must carry
			// "CameraPath"; a restore reuses the saved path, uploaded URL and finished stages.
			if(savedInstanceState==null){
				mPath = getIntent().getExtras().getString("CameraPath");
				mCurrentState=0;
				mURLPath="";
			}else{
				mPath = savedInstanceState.getString("CameraPath");
				mURLPath=savedInstanceState.getString("URLPath");
				mCurrentState=savedInstanceState.getInt("CurrentState");
			}
			String name=null,code=null;
			SharedPreferences sharedPreferences= gCameraActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
			if(sharedPreferences!=null){
				code=sharedPreferences.getString("code","error");
				name=sharedPreferences.getString("name","error");
			}
		// A stored "code" of "error", the default when the key is absent, means the login values
		// are missing. The status line then asks for a new login, and onCreate returns before
		// filling the views or starting the upload.
		if (code.compareToIgnoreCase("error")==0) {
				sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
				return;
			}
			if(gMarktype==null)
				gMarktype="";
			int iDay;
			int iYear;
			iDay=svUtilities.getDay();
			String sMonth;
			sMonth=svUtilities.getMonth();
			iYear=svUtilities.getYear();
			TextView txtDate=(TextView)findViewById(R.id.txtDateCamera);
			// Shows the current time, then day/month/year on a second line.
			txtDate.setText(svUtilities.getFormattedTime()+"\n "+iDay+ "/" + sMonth  + "/"+iYear);
		
			TextView txtName=(TextView)findViewById(R.id.txtCameraName);
			txtName.setText(name);
			TextView txtCode=(TextView)findViewById(R.id.txtCameraUIN);
			txtCode.setText(code);
			if(gMarktype.compareToIgnoreCase("TagLocation")==0){
				TextView temp=(TextView)findViewById(R.id.chk_camera_ess);
				temp.setVisibility(View.GONE);
			}
			// The photo is sent only while no stage is finished; after a restore past that, Retry
			// resumes the saved stage.
			if(mCurrentState==0)
				processCamera();
	
    }

    void processCamera(){
    	// saveMediaOnServer returns its result synchronously, so the upload runs on a worker
    	// thread and only the preview is posted back with runOnUiThread.
    	Thread t=new Thread(new Runnable(){

			@Override
			public void run() {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						WebView mWebview  = (WebView )findViewById(R.id.webViewData);
					    mWebview.clearCache(true);
					    mWebview.setVisibility(View.VISIBLE);
					    mWebview.getSettings().setLoadWithOverviewMode(true);
					    mWebview.getSettings().setUseWideViewPort(true);
					    mWebview.getSettings().setSupportZoom(true);                                        
					    mWebview.getSettings().setBuiltInZoomControls(true);
					    // The preview shows only when the file still exists; it is deleted once the
					    // upload has returned a URL.
					    File f=new File(mPath);
						    if(f.exists()){	  
				        	// The style caps the image at the view width, so a large photo is
				        	// scaled down instead of overflowing.
				        	String mHTML = "<style>img{display: inline; height: auto; max-width: 100%;}</style>" + 
				        			"<HTML><body><img  src=\"" + f.getAbsolutePath() + "\"" + "/></body></HTML>";
				        	mWebview.loadDataWithBaseURL("file:///android_asset/", mHTML, "text/html", "utf-8", null);
				 	    }
					}
					
				});
						
				String userid=null;
				SharedPreferences sharedPreferences= gCameraActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				if(sharedPreferences!=null){
					userid=sharedPreferences.getString("code", "error");
					sharedPreferences.getInt("forcefacedetection", 0);
				}
				// Retry stays disabled during the upload, and only the failure branches enable it
				// again.
				sendhandlerMessage(5,"Disable");
				sendhandlerMessage(1,"Sending Photo(1).Kindly wait...");
				
				svMediaData lMediaData;
				svGoogleTokenServer mGTserver=new svGoogleTokenServer(gCameraActivity, mMessenger);
			    // The remote name is the complete date, then "A", then the user code. For user
			    // 1234 that is the date followed by "A1234".
			    lMediaData=mGTserver.saveMediaOnServer(mPath,userid,svUtilities.getCompleteDate()+ "A"+ 
				    		userid,"image/jpeg",false);
			    // A null result leaves mCurrentState at 0, so Retry repeats the upload.
			    if (lMediaData==null){
					sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
					sendhandlerMessage(6, "Enable");
			   }else{
			    	mURLPath=lMediaData.mURL;                                    
					sendhandlerMessage(1,"Photograph Sent.Saving on Server...");
					
					if(mURLPath.length()<1){
						sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
						sendhandlerMessage(6, "Enable");
						return;
					}
					// The local photo is deleted only once the server returned a URL; after an
					// empty one a retry sends the file again.
					try{
						File f=new File(mPath);
						f.delete();
					}catch(Exception ee){}
					// The state moves to 1 before message 7 is posted, so a Retry after a failed
					// record post calls processAttendance rather than uploading again.
					mCurrentState=1;
					// Message 2 ticks the photo checkbox. Message 7 makes the handler call
					// processAttendance, which starts its own thread.
					sendhandlerMessage(2,"Camera");
					sendhandlerMessage(7,"");
				}
			}
    	});
    	t.start();
    }
    
	void processAttendance(){
		
			Thread t=new Thread(new Runnable(){

			@Override
			public void run() {
			
				sendhandlerMessage(5,"Disable");
				String userid=null;
				String vmmaincategory=null,vmsubcategory=null;
				String dooutletname=null,dooutletcode=null,latlong=null;
				// Missing keys fall back to "error" for the code and categories and to "na" for
				// the outlet values.
				SharedPreferences sharedPreferences= gCameraActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				if(sharedPreferences!=null){
					userid=sharedPreferences.getString("code", "error");
					vmmaincategory=sharedPreferences.getString("VMMAINCATEGORY", "error");
					vmsubcategory=sharedPreferences.getString("VMSUBCATEGORY", "error");
					dooutletcode=sharedPreferences.getString("dooutletcode", "na");
					dooutletname=sharedPreferences.getString("dooutletname", "na");
					// Location is "latitude,longitude,accuracy". With nothing stored it becomes
					// "na,na,na".
					latlong = sharedPreferences.getString("Latitude","na") + ","
				    		                 + sharedPreferences.getString("Longitude","na");
					 latlong = latlong + "," + sharedPreferences.getString("Accuracy","na");
				}
				// l holds the values and name the matching field names. They are appended in
				// pairs, so index i of name labels index i of l.
				List<String> l=new ArrayList<String>();
				List<String> name=new ArrayList<String>();

				sendhandlerMessage(1,"Extracting data....");
			
				// Visit code is "A", the user code, the complete date-time, and a closing "A".
				l.add("A"+userid + svUtilities.getCompleteDateTime() +"A");
				name.add("visitcode");
				l.add(vmmaincategory);
	    		name.add("category");
	    		l.add(vmsubcategory);
	    		name.add("subcategory");
				l.add(userid);
				name.add("code");
				l.add(userid);
				name.add("uin");
				l.add(svUtilities.getCompleteDate());
				name.add("date");
				l.add(svUtilities.getFormattedTime());
				name.add("time");
				l.add(dooutletname);
				name.add("outlet");
				
				
				// The outletcode field is sent only when it is longer than one character. The
				// default "na" is still sent, while "" or a single character leaves the field out.
				if(dooutletcode.length()>1){
					l.add(dooutletcode);
					name.add("outletcode");
				}
				l.add("0");
				name.add("modifiedtime");
				l.add(svUtils.getIMEIofDevice(gCameraActivity));
				name.add("imei");
				// After a restore at stage 1, this is the URL saved before recreation.
				l.add(mURLPath);
				name.add("image");
				l.add(latlong);
				name.add("location");
				svGoogleTokenServer ge=new svGoogleTokenServer(gCameraActivity,mMessenger);
				// Only a return of 1 counts as success; any other result leaves the state at 1 and
				// enables Retry.
				int i=ge.addToServer(svUtils.VMSTORELOCATIONSHEETURL, "", name, l);
				if(i==1){
					sendhandlerMessage(1,"Data Updated on server");
					
					// Message 3 ticks the attendance checkbox and message 11 starts sendESS.
					mCurrentState=2;
					sendhandlerMessage(3,"Attendance");
					sendhandlerMessage(11,"");
				}else{
					sendhandlerMessage(6, "Enable");
				}
			}
		});
		t.start();
	
	}
	void sendESS(){
		Thread t=new Thread(new Runnable(){

			@Override
			public void run() {
				sendhandlerMessage(5,"Disable");
				// Makes no server call: message 8 has the handler start sendMessagetoSSS.
				sendhandlerMessage(8,"");
				mCurrentState=3;
			}
		});
		t.start();
				
	}
	void sendMessagetoSSS(){
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				sendhandlerMessage(5,"Disable");
				sendhandlerMessage(1,"Completed.");
				// onRetryClick has no branch for state 4, and message 9 hides Retry, so the
				// sequence ends here.
				mCurrentState=4;
				sendhandlerMessage(4,"Message");
				sendhandlerMessage(9,"");
			}
		});
		t.start();
	}
	
	
	 public void onSaveInstanceState(Bundle savedInstanceState){
		    savedInstanceState.putString("CameraPath", mPath);
		    savedInstanceState.putString("URLPath", mURLPath);
		    // onCreate reads CurrentState back so that Retry resumes the right stage.
		    savedInstanceState.putInt("CurrentState",mCurrentState);
		    super.onSaveInstanceState(savedInstanceState);
		}
		
	
	    private void createMessageHandler(){
			gMessageHandler = new Handler(){

			public void handleMessage(Message msg)
			{
				Bundle data=msg.getData();
				CheckBox chk;
				Button btn;
				// Dispatches on msg.arg1. Cases 1 to 6, 9 and 10 update views, 199 shows the
				// message in a dialog, and 7, 8 and 11 start the next stage, so stage threads are
				// always launched from the UI thread.
				switch(msg.arg1){
					case 1:
						 sendStatusMessage(data.getString("message"));
						 break;
					case 2:
						chk=(CheckBox)findViewById(R.id.chk_camera_sending_photograph);
						chk.setChecked(true);
						break;
					case 3:
						chk=(CheckBox)findViewById(R.id.chk_camera_attendance);
						chk.setChecked(true);
						break;
					case 4:
						chk=(CheckBox)findViewById(R.id.chk_camera_message);
						chk.setChecked(true);
						break;
					case 5:
						 btn = (Button)findViewById(R.id.btn_camera_retry);
						 btn.setEnabled(false);
						 break;
					case 6:
						btn = (Button)findViewById(R.id.btn_camera_retry);
						btn.setEnabled(true);
					   	break;
					case 7:
						 processAttendance();
						 break;
					case 8:
						 sendMessagetoSSS();
						 break;
					case 9:
						btn = (Button)findViewById(R.id.btn_camera_retry);
						btn.setVisibility(View.GONE);
				     	break;
					case 10:
						chk=(CheckBox)findViewById(R.id.chk_camera_ess);
						chk.setChecked(true);
						break;
					case 11:
						sendESS();
					    break;
					case 199:
					    svUtils.dialogBox(gCameraActivity, data.getString("message"),1);
				     	break;
			
				}
			}
			};
		}

		/**
		 * Ignores any view except the Retry button, then reruns the stage that mCurrentState
		 * names. At state 4 nothing runs.
		 */
		public void onRetryClick(View v) {
			 super.onAttachedToWindow();
			  int id=v.getId();
			  if (id!=R.id.btn_camera_retry)
			    	return;
			  if(mCurrentState==0){
				  processCamera();
			  }else if(mCurrentState==1){
				  processAttendance();
			  }else if(mCurrentState==2){
				  sendESS();
			  }else if(mCurrentState==3){
				  sendMessagetoSSS();
			  }
			}
		//Closing window
		@Override
		protected void onDestroy(){
			super.onDestroy();
			mMessenger=null;
		}


		@Override
		public void sendStatusMessage(String message) {
			// The status line is a single EditText, and each message replaces the previous one.
			EditText text=(EditText)findViewById(R.id.txtMessageStatus);
	        text.setText(message);
		}
}
