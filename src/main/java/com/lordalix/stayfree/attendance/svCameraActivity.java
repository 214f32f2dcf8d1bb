/*
 * Runs a four-step attendance chain for one photograph: upload the photo, record attendance with
 * its URL, post to the ESS web page, then send a summary message. Each step runs on its own worker
 * thread and reports back through the message handler. The handler's arg1 codes update the status
 * box, tick the step's check box, toggle the retry button or start the next step, so one step
 * starts only after the previous one reports success. mCurrentState records the last completed
 * step. It is saved with the instance state, and onRetryClick uses it to restart the chain at the
 * first unfinished step after a failure or recreation.
 */
package com.lordalix.stayfree.attendance;

import android.content.Context;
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
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.userdata.svMediaData;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class svCameraActivity extends svUITemplateBlank
{
	/**
	 * Path of the local photo; it is shown in the WebView, uploaded, then deleted once the upload
	 * returns a media item.
	 */
	String mPath;
	/**
	 * URL of the uploaded photo; it stays empty until processCamera succeeds, then goes to the
	 * attendance call and into the summary message.
	 */
	String mURLPath;
	String gMarktype;
	private String gTarget;
	String gMarkMessage;
	/**
	 * Attendance code from the launching intent, sent unchanged with the attendance call and the
	 * summary message.
	 */
	int mAttendanceCode;

	int mCurrentState;
	//Auto Service State
	//0:IDLE
	//1:Camera Sent...Next Send Attendance
	//2:Attendance Done...Next Mark on ESS
	//3:ESS Done...Next Send message
	//4:Message Sent...Next Task is nothing

	//Global Variables
	svGPSData gGPSData;
	/**
	 * Self reference so the anonymous Runnables can pass the activity as a Context and read
	 * preferences.
	 */
	svCameraActivity gCameraActivity;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Set Layout
		setContentView(R.layout.sv_layout_cameraactivity);

		//Initialization of GPS data
		gGPSData = new svGPSData();

		//Initialize the message Handler
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gCameraActivity = this;

		//Get Values
		String name = null;
		String uin = null;
		// A null bundle means a fresh launch, so values come from the intent extras and the chain
		// starts at state 0; otherwise the saved state restores the step reached and the uploaded
		// URL.
		if (savedInstanceState == null)
		{
			Bundle tBundle = getIntent().getExtras();
			//Get Camera Path
			mPath = tBundle.getString("CameraPath");
			gMarktype = tBundle.getString("MarkType");
			gMarkMessage = tBundle.getString("MarkMessage");
			gTarget = tBundle.getString("DayTarget");
			mCurrentState = 0;
			mURLPath = "";
			mAttendanceCode = tBundle.getInt("AttendanceCode");
		}
		else
		{
			mPath = savedInstanceState.getString("CameraPath");
			mAttendanceCode = savedInstanceState.getInt("AttendanceCode");
			mCurrentState = savedInstanceState.getInt("CurrentState");
			mURLPath = savedInstanceState.getString("URLPath");
			gMarktype = savedInstanceState.getString("MarkType");
			gTarget = savedInstanceState.getString("DayTarget");
			gMarkMessage = savedInstanceState.getString("MarkMessage");
		}

		//Get name and UIN
		SharedPreferences tPreferences = gCameraActivity.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
		String tAddress = "NA";
		if(tPreferences !=null)
		{
			tPreferences.getString("Latitude", "0.0");
			tPreferences.getString("Longitude", "0.0");
			tPreferences.getString("Accuracy", "0");
			tAddress = tPreferences.getString("Address", "NA");
			uin  = tPreferences.getString("code", "error");
			name  = tPreferences.getString("name", "error");
		}

		//Check UIN
		if(uin.compareToIgnoreCase("error") == 0)
		{
			// Code 199 opens a dialog; returning here leaves the labels unset and never starts the
			// chain.
			sendhandlerMessage(199,"Please logout and login again.Your system needs some updated values.");
			return;
		}

		// The mark type is shown in a label and sent to the server and in the message, so null
		// becomes an empty string first.
		if(gMarktype==null) gMarktype = "";

		((TextView)findViewById(R.id.txtDateCamera)).setText(svUtilities.getFormattedTime() + " " + svUtilities.getDay() + "/" + svUtilities.getMonth() + "/" +svUtilities.getYear());

		((TextView)findViewById(R.id.txttimeCamera)).setText(gMarktype);
		((TextView)findViewById(R.id.txtCameraAddress)).setText(tAddress);
		((TextView)findViewById(R.id.txtCameraName)).setText(name);
		((TextView)findViewById(R.id.txtCameraUIN)).setText(uin);


		//Start the Camera Thread, or resume a recreated chain at its first step not done
		onRetryClick(findViewById(R.id.btn_camera_retry));

	}

	/**
	 * Step 0: shows the photo, uploads it on a worker thread, and on success sets state 1 and
	 * sends code 7 so the handler starts processAttendance. On a failed upload the state stays 0
	 * and the retry button is re-enabled.
	 */
	void processCamera()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				//Get the webview
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs on the UI thread via runOnUiThread, since views may only be touched
						// there; the worker thread goes on to the upload without waiting for the
						// preview.
						WebView tView = (WebView)findViewById(R.id.webViewData);
						tView.setVisibility(View.VISIBLE);
						// Enable zooming
						tView.getSettings().setLoadWithOverviewMode(true);
						tView.getSettings().setUseWideViewPort(true);
						tView.getSettings().setSupportZoom(true);
						tView.getSettings().setBuiltInZoomControls(true);
						File tFile = new File(mPath);

						// No preview is drawn when the file is gone, as after a successful upload
						// on an earlier run.
						if(tFile.exists() == true)
						{
							String tLocation = tFile.getAbsolutePath();
							// The CSS caps the image width at the view width and keeps its aspect
							// ratio; the src is the absolute file path.
							String imgdata = "<style>img{display: inline; height: auto; max-width: 100%;}</style>"+ "<HTML><body><img  src=\"" + tLocation + "\"/></body></HTML>";
							tView.loadDataWithBaseURL("file:///android_asset/", imgdata, "text/html", "utf-8", null);
						}

					}
				});

				//Try to send the Camera
				//Get values
				String tUIN = null;
				SharedPreferences tPreferences = gCameraActivity.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);

				if(tPreferences !=null)
				{
					tUIN = tPreferences.getString("code", "error");
				}

				//Send the UIN with the Camera Link
				sendhandlerMessage(5,"Disable");
				sendhandlerMessage(1,"Sending Photograph.Kindly wait...");
				svGoogleTokenServer tMediaServer = new svGoogleTokenServer(gCameraActivity,mMessenger);
				svMediaData tMediaItem = tMediaServer.saveMediaOnServer(mPath,tUIN,tUIN,"image/jpeg",false);
				// A null item and an item with an empty URL are both treated as a failed upload.
				if( tMediaItem == null )
				{
					//Update the status
					sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
					//Enable the button
					sendhandlerMessage(6,"Enable");
			    }
				else
				{
					mURLPath = tMediaItem.mURL;
					sendhandlerMessage(1,"Photograph Sent.Saving on Server...");

					//Delete the file
					try
					{
						File tFile = new File(mPath);
						tFile.delete();
					}
					catch(Exception e){}

					//Enable the buttons
					if(mURLPath.length()<1)
					{
						//Update the status
						sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
						//Enable the button
						sendhandlerMessage(6,"Enable");
					}
					else
					{
						// State is set before code 7, so if the attendance step fails, retry
						// resumes at processAttendance instead of uploading again.
						mCurrentState = 1;
						sendhandlerMessage(2, "Camera");
						//Call Attendance Thread
						sendhandlerMessage(7, "");
					}
				}

			}
		}).start();
	}

	/**
	 * Step 1: records attendance with the photo URL, GPS data and mark type. A return of 1 sets
	 * state 2, ticks the attendance box and sends code 11 to start sendESS. Any other value keeps
	 * state 1 and re-enables retry.
	 */
	void processAttendance()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				//Disable the button
				sendhandlerMessage(5,"Disable");

				//Get the details
				String tUIN = null;
				SharedPreferences tPreferences = gCameraActivity.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);

				if(tPreferences !=null)
				{
					tUIN = tPreferences.getString("code", "error");
				}

				int tRetValue = svMobileServer.setAttendancebyUser(mMessenger,mURLPath, mAttendanceCode, "Photograph Sent : " + gMarkMessage, gCameraActivity,gGPSData,tUIN,tUIN,gMarktype,gTarget);

				//Take Action
				if(tRetValue == 1)
				{
					//Set the Track
					mCurrentState = 2;
					//Mark User
					sendhandlerMessage(3,"Attendance");
					sendhandlerMessage(11,"");
				}
				else
				{
					sendhandlerMessage(1,"Unable to mark Attendance.");
					//Enable the button
					sendhandlerMessage(6,"Enable");
				}
			}
		}).start();
	}

	/**
	 * Step 2: calls the ESS page with an HTTP GET and checks the body text. The success text and
	 * the already-exists text both count as done, so a repeated retry does not stall the chain.
	 * Any other text, or an exception such as BasicResponseHandler's for a status of 300 or more,
	 * re-enables retry at state 2.
	 */
	void sendESS()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				//Disable the button
				sendhandlerMessage(5,"Disable");

				try
				{
					//Get the site
					String tUrl ="";
					//Create the URL
					String tSiteName = "https://www.attendance-portal.example/isa/SendAttendance.aspx?uin=";
					//Get the details
					String tUIN = "";
					boolean tUseOffline = false;
					String tMessage="NA";

					SharedPreferences tPreferences = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
					if(tPreferences !=null)
					{
						tPreferences.getString("funding", "error");
						tUIN = tPreferences.getString("code", "error");
						tUseOffline = tPreferences.getBoolean("UseOffline", false);
						tMessage = tPreferences.getString("OfflineData", "");
					}

					// Online mode sends only the UIN; offline mode adds a date parameter built
					// from today's hyphenated date and the time part of the stored offline data.
					if(tUseOffline==false)
					{
						tUrl = tSiteName + tUIN;
					}
					else
					{
						String tDate = svUtilities.getCompleteDateHypen();
						// Only the text before the first --- is used; when no separator is present
						// the whole stored text is kept.
						String[] tText = tMessage.split("---");
						tMessage = tText[0];
						//Check the text Length
						if(tMessage.length() <8)
						{
							tMessage="0"+tMessage;
						}
						// %20 is the URL-encoded space between the date and the time in the query
						// value.
						tDate=tDate+"%20"+tMessage;
						tSiteName = "https://www.attendance-portal.example/isa/SendAttendanceNew.aspx?uin=";
						tUrl = tSiteName + tUIN + "&date="+tDate;
					}

						sendhandlerMessage(1,"Marking on ESS..");
						String tValues = new DefaultHttpClient().execute(new HttpGet(svServerPaths.getServerURL(tUrl)),
								new BasicResponseHandler());

						if ( tValues.contains("Attendance Posted Successfully"))
						{
							//Continue the FLOW
							sendhandlerMessage(10,"Attendance");
							sendhandlerMessage(8,"");
							// State 3 lets a retry skip straight to the message step; code 8 above
							// is handled later on the UI thread.
							mCurrentState = 3;
						}
						else if ( tValues.contains("Data Already Exists"))
						{
							//Continue the FLOW if duplicate
							sendhandlerMessage(10,"Attendance");
							sendhandlerMessage(8,"");
							mCurrentState = 3;

						}
						else
						{
							sendhandlerMessage(1, "Unable to mark on ESS.");
							//Enable the button
							sendhandlerMessage(6,"Enable");
						}


				}
				catch(Exception e)
				{
					sendhandlerMessage(1, e.getMessage());
					//Enable the button
					sendhandlerMessage(6,"Enable");

				}
			}
		}).start();
	}

	/**
	 * Step 3: builds a ---separated summary and saves it as a message addressed to the stored
	 * sssid, which is -1 when unset. Success, a failed return and an exception all end the same
	 * way: state 4, the message box ticked and the retry button hidden. This step therefore never
	 * blocks completion.
	 */
	void sendMessagetoSSS()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				sendhandlerMessage(5,"Disable");

				//We need to collect the Text Data
				try
				{
					SharedPreferences tPreferences = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
					String tLatitude = "0.0";
					String tLongitude= "0.0";
					String tAddress = "NA";
					String tAccuracy = "0";
					String tUIN = null;
					String tName = null;
					int tSSSID = 0;


					if(tPreferences !=null)
					{
						//Get values
						tLatitude = tPreferences.getString("Latitude", "0.0");
						tLongitude = tPreferences.getString("Longitude", "0.0");
						tAccuracy = tPreferences.getString("Accuracy", "0");
						tAddress = tPreferences.getString("Address", "NA");
						tUIN = tPreferences.getString("code", "error");
						tName = tPreferences.getString("name", "error");
						//Get the selected ID
						tSSSID = tPreferences.getInt("sssid", -1);
						tPreferences.getString("outletname", "error");
					}

					//AUTOMATED$$PROCESS---ATTENDANCE---Name---UIN---Target---AttCode---Time---Message---Location---URL---SSSID---MarkType
					String tMainData = "AUTOMATED$$PROCESS" + "---ATTENDANCE" + "---"+ tName;
					tMainData = tMainData+"---"+ tUIN;
					tMainData = tMainData+"---"+ gTarget;
					tMainData = tMainData+"---"+ mAttendanceCode;
					tMainData = tMainData+"---"+ svUtilities.getTime();
					tMainData = tMainData+"---"+ gMarkMessage;
					tMainData = tMainData+"---"+ tLatitude+","+tLongitude+","+tAccuracy +","+tAddress;
					tMainData = tMainData+"---"+ mURLPath;
					tMainData = tMainData+"---"+ tSSSID;
					tMainData = tMainData+"---"+ gMarktype;
					//Send the Message
					String tRecipient =""+tSSSID;

					int tRetValue = svMobileServer.saveNewMessage(mMessenger, tMainData, tRecipient, tName,gCameraActivity);

					//Take Action
					if(tRetValue == 1)
					{
						sendhandlerMessage(1, "Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4,"Message");
						sendhandlerMessage(9,"");
					}
					else
					{
						sendhandlerMessage(1, "Attendance Completed.");
						mCurrentState = 4;
						sendhandlerMessage(4,"Message");
						sendhandlerMessage(9,"");

					}

				}
				catch(Exception e)
				{
					sendhandlerMessage(1, "Attendance Completed.");
					mCurrentState = 4;
					sendhandlerMessage(4,"Message");
					sendhandlerMessage(9,"");
				}

			}
		}).start();
	}

	/**
	 * Saves every field onCreate reads back, so a recreated activity resumes at the saved step
	 * with the same URL and mark details.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putString("CameraPath",mPath);
		savedInstanceState.putString("URLPath",mURLPath);
		savedInstanceState.putInt("CurrentState",mCurrentState);
		savedInstanceState.putString("MarkType",gMarktype);
		savedInstanceState.putString("MarkMessage",gMarkMessage);
		savedInstanceState.putString("DayTarget",gTarget);
		savedInstanceState.putInt("AttendanceCode",mAttendanceCode);

		super.onSaveInstanceState(savedInstanceState);
	}


	//Handle the messages
	private void createMessageHandler()
	{
		// arg1 selects the action: 1 sets the status text; 2, 3, 10 and 4 tick the photo,
		// attendance, ESS and message boxes; 5 and 6 disable and enable retry; 9 hides retry; 7,
		// 11 and 8 start the attendance, ESS and message steps; 199 shows a dialog. Because the
		// next steps start from here, each new worker thread is launched from the UI thread.
		gMessageHandler = new Handler()
		 {
			public void handleMessage(final Message msg)
			{
				Bundle tBundle = msg.getData();
				switch (msg.arg1)
				{
					case 1:
						sendStatusMessage(tBundle.getString("message")); break;
					case 2:
						((CheckBox) findViewById(R.id.chk_camera_sending_photograph)).setChecked(true); break;
					case 3:
						((CheckBox) findViewById(R.id.chk_camera_attendance)).setChecked(true);break;
					case 4:
						((CheckBox) findViewById(R.id.chk_camera_message)).setChecked(true);break;
					case 5:
						((Button) findViewById(R.id.btn_camera_retry)).setEnabled(false);break;
					case 6:
						((Button) findViewById(R.id.btn_camera_retry)).setEnabled(true);break;
					case 7:
						processAttendance(); break;
					case 8:
						sendMessagetoSSS(); break;
					case 9:
						((Button) findViewById(R.id.btn_camera_retry)).setVisibility(View.GONE);break;
					case 10:
						((CheckBox) findViewById(R.id.chk_camera_ess)).setChecked(true); break;
					case 11:
						sendESS(); break;
					case 199:
						svUtils.dialogBox(gCameraActivity,tBundle.getString("message"),1); break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Only the retry button acts. State 4 matches no branch, so a finished chain does nothing.
	 * onCreate also calls this to start or resume the chain.
	 */
	public void onRetryClick(View view)
	{
		super.onAttachedToWindow();
		int id = view.getId();
		if(id==R.id.btn_camera_retry)
		{
			if(mCurrentState ==0)
			{
				processCamera();
			}
			else if(mCurrentState ==1)
			{
				processAttendance();
			}
			else if(mCurrentState ==2)
			{
				sendESS();
			}
			else if(mCurrentState ==3)
			{
				sendMessagetoSSS();
			}

		}
	}



	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    // Drops the messenger that was handed to the worker-thread server calls.
	    mMessenger = null;
	}


	/**
	 * Replaces the status box text; the handler calls this for code 1.
	 */
	public void sendStatusMessage(String pMessage)
	{
		((EditText)findViewById(R.id.txtMessageStatus)).setText(pMessage);
	}
}
