/*
 * Runs the GPS attendance screen: it checks location settings, shows a form, and submits the
 * chosen attendance either straight to the server or through a photo. onCreate creates the message
 * handler, restores the mark type and coordinates, and starts loadStockData on a worker thread.
 * loadStockData either builds the form at once or first asks the token server for pending records.
 * Pressing the accept button runs startDataupdate, which validates settings and input and maps the
 * spinner text to a numeric code. Codes above 9 go to the camera, then onActivityResult and
 * svCameraActivity; lower codes go to svMobileServer. Worker threads change the UI only by posting
 * arg1 codes through sendhandlerMessage.
 */
package com.lordalix.stayfree.attendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svLocationSearchOutletActivity;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svInputTableThemed;
import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Relies on GPS helpers from svLocationSearchOutletActivity, such as getGPSEnabled, refreshGPS and
 * getGPSLocation, and overrides its sendhandlerMessage and sendStatusMessage.
 */
public class svMarkAttedanceGPS extends svLocationSearchOutletActivity {
	/**
	 * Set in startDataupdate from the selected attendance text, kept across recreation through
	 * onSaveInstanceState, and passed to svCameraActivity.
	 */
	int mAttendanceCode ;
	/**
	 * Comes from the "MarkType" extra; "MarkOut" skips the server check in loadStockData and
	 * shortens the attendance list in handler case 2.
	 */
	String gMarktype;
	/**
	 * Lets the anonymous runnables and the handler reach the activity without a qualified this.
	 */
	svMarkAttedanceGPS mMarkActivity;
	/**
	 * Wraps gMessageHandler so the server classes can post status back to this screen; it is set
	 * to null in onDestroy.
	 */
	Messenger mMessenger ;

	/**
	 * Starts from the extras or saved state, and is overwritten by getGPSLocation just before
	 * submission.
	 */
	svGPSData gGPSData;
	private String gMessage;

	/**
	 * Static, so each onCreate replaces it; sendhandlerMessage always posts to the latest
	 * instance.
	 */
	private static android.os.Handler gMessageHandler;

	List<String> glStringValues = new ArrayList<String>();
	List<String> glHeaderValues = new ArrayList<String>();
	/**
	 * Filled by getDatafromServer as a flat list of cells; divided by the header count to give the
	 * number of rows.
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * Holds the form rows that handler case 2 builds; startDataupdate later finds its combo box
	 * and edit field by id.
	 */
	svInputTableThemed mStockViewTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_mark_attedance_gps);

		// Must run before the first sendhandlerMessage below, because on the first creation the
		// static handler is still null.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		mMarkActivity = this;

		gGPSData = new svGPSData();
		gMessage = "";

		sendStatusMessage("Initializing GPS...");

		gLocationValues.clear();

		// With GPS off, the user is told via a dialog, and code 7 disables the accept button once
		// the handler processes it.
		if(!(getGPSEnabled())){
			svUtils.dialogBox(mMarkActivity, "Please switch on your GPS.Then Go back to Main Menu and try again.",2);
			sendhandlerMessage(7,"ShowGPSAlert");
			sendStatusMessage("Please switch on your GPS n Try Again");
		}
		else
		{
			displayGPSParams();

			refreshGPS();

			// Code 17 only shows a dialog, so the screen stays usable with network location off;
			// startDataupdate repeats this check and refuses to submit.
			if(!(getNWGPSEnabled())){
				sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings." );
			}

			final Spinner lsoutletSpinner = (Spinner) findViewById(R.id.spin_asset_assetname);
			lsoutletSpinner.setOnItemSelectedListener(new svCustomItemSelector());
			startTimerGPS();
			sendStatusMessage("");
		}




		// On a fresh start, the launching intent must carry extras, or extras is null and
		// getString throws.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();

			gMarktype = extras.getString("MarkType");
			mAttendanceCode = 0;

			// Any missing or non-numeric value resets all three fields to 0. For example, a valid
			// "Latitude" with no "Longitude" still ends with latitude 0, since the catch clears
			// everything.
			try {
				gGPSData.setLatitude(Double.parseDouble(extras.getString("Latitude")));
				gGPSData.setLongitude(Double.parseDouble(extras.getString("Longitude")));
				gGPSData.setAccuracy(Double.parseDouble(extras.getString("Accuracy")));
			}
			catch(Exception ex){
				gGPSData.setLatitude(0);
				gGPSData.setLongitude(0);
				gGPSData.setAccuracy(0);
			}
		}
		else
		{
			// Reads the keys written by onSaveInstanceState, so the key names in the two methods
			// must match.
			gMarktype = savedInstanceState.getString("MarkType");
			mAttendanceCode = savedInstanceState.getInt("AttendanceCode");
			gMessage = savedInstanceState.getString("MarkMessage");

			try {
				gGPSData.setLatitude(Double.parseDouble(savedInstanceState.getString("Latitude")));
				gGPSData.setLongitude(Double.parseDouble(savedInstanceState.getString("Longitude")));
				gGPSData.setAccuracy(Double.parseDouble(savedInstanceState.getString("Accuracy")));
			}
			catch(Exception ex){
				gGPSData.setLatitude(0);
				gGPSData.setLongitude(0);
				gGPSData.setAccuracy(0);
			}
		}

		// Created before loadStockData because the handler's case 2 adds rows to this table.
		mStockViewTable = new svInputTableThemed(mMarkActivity,100,R.id.layout_stock_table);
		loadStockData();
	}

	private void loadStockData() {
		// Dismissed on every exit path below, including the catch, so the spinner never stays on
		// screen.
		final ProgressDialog pd = new ProgressDialog(mMarkActivity);
		pd.setIndeterminate(true);
		pd.setMessage("Initializing...");
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = null;

					int liStatus ;


					SharedPreferences lSharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					String lsCode=null,lsType=null;

					if(lSharedPref != null){
						lsCode = lSharedPref.getString("code", "error");
						lsType = lSharedPref.getString("type", "error");
					}

					// Mark-out and non-KAM users skip the server: code 2 builds the form, code 1
					// sets the status and code 6 enables the accept button.
					if(gMarktype.compareToIgnoreCase("MarkOut") == 0 || lsType.compareToIgnoreCase("KAM")!=0){
						pd.dismiss();
						sendhandlerMessage(2, "");
						sendhandlerMessage(1, "Please enter details and press update.");
						sendhandlerMessage(6, "");

						return;
					}

					sendhandlerMessage(1, "Connecting to Server...");
					if(lSharedPref != null)
						url = lSharedPref.getString("sheetinurl","") ;
					svGoogleTokenServer lTokenServer = new svGoogleTokenServer(mMarkActivity,mMessenger);
					// Asks only for rows of this user's code with status 30.
					String lsCondition  = "sssid="+lsCode + " and status=30" ;

					// Status 1 means rows were returned. Status 2 still builds the form and
					// enables the button, 0 reports a connection failure, and any other value asks
					// the user to retry.
					liStatus = lTokenServer.getDatafromServer(url,lsCondition, gHeaderValues, gStringValues, "",false);
					if(liStatus != 1){
						pd.dismiss();

						if(liStatus == 2){
							sendhandlerMessage(6, "");
							sendhandlerMessage(1, "Unlocked for Attendance.. ");
							sendhandlerMessage(2, "");
						}
						else if(liStatus == 0)
							sendhandlerMessage(1, "Could Not Connect.Go back and try again.");
						else
							sendhandlerMessage(1, "Go back and try again.");
						return;
					}

					pd.dismiss();
					// For example, 12 cells under 4 headers gives 3 pending rows. An empty header
					// list makes the division throw, which the catch reports as "Unable to get
					// data." On this path the form is not built and the accept button is not
					// enabled.
					int lCount =  gStringValues.size()/gHeaderValues.size();

					sendhandlerMessage(1, "Pending " + lCount );
					// Code 3 resets the asset spinner to its first item.
					sendhandlerMessage(3, "");
				} catch (Exception e) {
					pd.dismiss();
					sendhandlerMessage(1, "Unable to get data.");
				}
			}
		}).start();
	}

	/**
	 * Turns Wi-Fi on if it is off, waits two seconds, then posts code 15 so refreshGPS runs on the
	 * handler's thread.
	 */
	void startTimerGPS(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager.isWifiEnabled() == false)
				{
					wifiManager.setWifiEnabled(true);
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendhandlerMessage(15,"Refresh.");
			}
		});
		thread.start();
	}

	/**
	 * All checks run on a worker thread, and any failure only posts a status or dialog message and
	 * returns without submitting.
	 */
	private void startDataupdate()
	{
		Thread thUpdate = new Thread(new Runnable(){
			@Override
			public void run() {
				try {


					// Mock locations are refused outright, and a dialog explains why.
					if(svUtils.isMockSettingsON(mMarkActivity))
					{
						sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported." );
						return;
					}

					if(!(getNWGPSEnabled())){
						sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings." );
						return;
					}


					// Probes into a throwaway object first; an accuracy of exactly 0 is treated as
					// no fix, and gGPSData is left untouched.
					svGPSData lNewValues = new svGPSData();
					getGPSLocation(lNewValues);
					if(lNewValues.getAccuracy() == 0)
					{
						sendhandlerMessage(1, "Accuracy is zero.Refresh GPS and try again." );
						return;
					}


					getGPSLocation(gGPSData);

					int liSelectedPosition;
					String lsOutletName;
					TextView txtAddress = (TextView) findViewById(R.id.txt_mark_address);
					String lsAddress = txtAddress.getText().toString();

					// Stores the fix and the displayed address in preferences before any further
					// validation, so they are saved even if submission is later refused.
					SharedPreferences lSharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					SharedPreferences.Editor lEditSPc = lSharedPref.edit();
					lEditSPc.putString("Latitude", "" + gGPSData.getLatitude());
					lEditSPc.putString("Longitude", "" + gGPSData.getLongitude());
					lEditSPc.putString("Accuracy", "" + gGPSData.getAccuracy());
					lEditSPc.putString("Address", lsAddress);
					lEditSPc.commit();

					int liValsssid =0;

					String lsNameTel="",lsCode="",lsSssid,lsType,lsFunding;
					String lsEmployeeid;
					String lsSheetUrl,lsWeekOff;
					// Starts at -1, so unless preferences hold exactly 1, the without-photo option
					// is blocked below.
					int liAllowWithoutPhoto=-1;
					int liLeaves,liCompOff;

					SharedPreferences lSharedPrefMain = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
					if (lSharedPrefMain != null) {
						lsType = lSharedPrefMain.getString("type", "error");
						lsCode = lSharedPrefMain.getString("code", "error");
						lsNameTel = lSharedPrefMain.getString("name", "error");
						lsEmployeeid = lSharedPrefMain.getString("employeeid", "error");
						lsSheetUrl = lSharedPrefMain.getString("sheetstockurl", "error");
						liAllowWithoutPhoto = lSharedPrefMain.getInt("allowwithoutphoto", -1);
						lsWeekOff = lSharedPrefMain.getString("weekoff", "");
						lsFunding = lSharedPrefMain.getString("funding", "error");
						liLeaves = lSharedPrefMain.getInt("leaves", 0);
						liCompOff = lSharedPrefMain.getInt("compoff", 0);
						lsOutletName = lSharedPrefMain.getString("outletname", "error");
						liValsssid = lSharedPrefMain.getInt("sssid", -1);
					}

					// "error" is the default above, so a missing code means the login data is
					// incomplete.
					if(lsCode.compareToIgnoreCase("error") == 0){
						sendhandlerMessage(17, "Please logout and login again.Your system needs some updated values.");
						return;
					}

					int liAttendance;
					// attendance spinner and message box are added at runtime to mStockViewTable
					Spinner spAttendance = (Spinner)findViewById(101);
					String lsAttendance = spAttendance.getSelectedItem().toString();
					liSelectedPosition = spAttendance.getSelectedItemPosition();

					// Position 1 is "Present Without Photo" in both attendance lists built by
					// handler case 2, so this check depends on that order.
					if(liAllowWithoutPhoto !=1 && liSelectedPosition==1){
						sendhandlerMessage(1, "Without Photo Disabled.");
						return;
					}

					// Falls back to the list position if no text below matches. For example, "Half
					// Day" becomes 3 and "Present" becomes 10.
					liAttendance = liSelectedPosition;

					if(lsAttendance.compareToIgnoreCase("Present") == 0)
						liAttendance = 10;
					else if(lsAttendance.compareToIgnoreCase("Present Without Photo") == 0)
						liAttendance = 11;
					else if(lsAttendance.compareToIgnoreCase("Casual Leave") == 0)
						liAttendance = 5;
					else if(lsAttendance.compareToIgnoreCase("Comp-Off") == 0)
						liAttendance = 21;
					else if(lsAttendance.compareToIgnoreCase("Half Day") == 0)
						liAttendance = 3;
					else if(lsAttendance.compareToIgnoreCase("Weekly Off") == 0)
						liAttendance = 2;
					else if(lsAttendance.compareToIgnoreCase("Training") == 0)
						liAttendance = 13;
					else if(lsAttendance.compareToIgnoreCase("Holiday") == 0)
						liAttendance = 1;
					else if(lsAttendance.compareToIgnoreCase("Market Close") == 0)
						liAttendance = 4;
					else if(lsAttendance.compareToIgnoreCase("Team Meeting") == 0)
						liAttendance = 12;

					mAttendanceCode = liAttendance;

					txtAddress = (TextView)findViewById(103);
					lsAddress = txtAddress.getText().toString();
					gMessage = lsAddress;

					// Only plain Present (10) may have an empty message; for example, Half Day
					// with an empty message is stopped here.
					if(lsAddress.length()<1 && liAttendance != 10)
					{
						sendhandlerMessage(1, "Please enter details in message.");
						return;
					}

					// Codes 10, 11, 12, 13 and 21 continue in the camera flow, which carries
					// mAttendanceCode and gMessage forward.
					if(liAttendance > 9)  {
						startCameraIntent(liAttendance);
						return;
					}


					int liStatus1;
					// Codes 1 to 5 are sent directly. On success, a second message asks for
					// approval, tagged with the stored sssid as a string, such as "-1" when it is
					// absent.
					liStatus1 = svMobileServer.setAttendancebyUser(mMessenger,"",liAttendance, gMessage, mMarkActivity, null, lsCode,lsCode,gMarktype,"All");
					if(liStatus1 == 1)
					{
						// For example, code 3 with message "late" gives "Present(" plus the name
						// from getAttendanceString(3) plus ").late .Please approve".
						String lsname = "Present("+svUtils.getAttendanceString(liAttendance) + ")." + gMessage + " .Please approve";
						lsSssid = ""+liValsssid;
						liStatus1 = svMobileServer.saveNewMessage(mMessenger,lsname, lsSssid,lsNameTel,mMarkActivity);
						if(liStatus1 == 1)
							sendhandlerMessage(1,"Record logged.Thank you.");
						else
							sendhandlerMessage(1,"Attendance Marked .Unable to send message");
					}
					else
						sendhandlerMessage(1,"Unable to send information.Try Again..");
					return;
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");
				}
			}
		});
		thUpdate.start();
	}

	public void startCameraIntent(int liAttendanceCode){
		// Returns without launching the camera if the storage directory cannot be created.
		File liDirectory = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
		if(liDirectory == null){
			sendhandlerMessage(1, "Error getting Directory.Memory Card Problem.");
			return;
		}

		Uri outputFileUri;
		try{
			String lsPath;
			lsPath= liDirectory.getPath();
			// The file name is the current day in yyyyMMdd form, so each day reuses one file.
			// onActivityResult rebuilds the same name, so a capture that crosses midnight points
			// at a different file.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd", Locale.US);
			String lsAppendName = dateformat.format(new Date());
			File photo = new File(lsPath + File.separator + lsAppendName + ".jpg");
			outputFileUri  = Uri.fromFile(photo);
		}catch(Exception e){
			sendhandlerMessage(1, "Memory card path not accessible."+e.getMessage());
			return;
		}

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		// Request code 3 is the value onActivityResult checks for.
		startActivityForResult(cameraIntent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled captures and other request codes are ignored without any message.
		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				sendhandlerMessage(1, "Extracting Path.");
				File liDirectory = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
				if(liDirectory == null){
					sendhandlerMessage(1, "Error getting Directory.Memory Card Problem.");
					return;
				}

				String lsPath;
				try{
					String lsPathN;
					lsPathN = liDirectory.getPath();
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd", Locale.US);
					String lsAppendName = dateformat.format(new Date());
					lsPath = lsPathN + File.separator + lsAppendName + ".jpg";
				}catch(Exception e){
					sendhandlerMessage(1, "Memory card path not accessible."+e.getMessage());
					return;
				}

				long llCompressedSize;
				sendhandlerMessage(1, "Compressing File.");

				// A result of 0 means the image could not be reduced, and the flow stops before
				// svCameraActivity.
				llCompressedSize = svUtilities.decodeFile(lsPath,2);
				if(0 == llCompressedSize){
					sendhandlerMessage(1, "Big Image.Change Camera resolution manually to 640X480" );
					return;
				}
				else
					sendhandlerMessage(1, "File Compressed.Processing..." );


				// Passes everything svCameraActivity needs to finish the mark: the photo path,
				// mark type, message, a fixed "All" target and the attendance code.
				Intent markIntent = new Intent(this, svCameraActivity.class);
				markIntent.putExtra("CameraPath",lsPath);
				markIntent.putExtra("MarkType", gMarktype);
				markIntent.putExtra("MarkMessage", gMessage);
				markIntent.putExtra("DayTarget", "All");
				markIntent.putExtra("AttendanceCode", mAttendanceCode);

				startActivity(markIntent);

			}
		}
	}

	/**
	 * Dispatches the two buttons by view id; ids not listed in the switch do nothing.
	 */
	public void OnMarkStoreOptions(View view)
	{
		super.onAttachedToWindow();
		switch (view.getId())
		{
			case R.id.btn_present_processrequest:
				refreshGPS();
				break;
			// With GPS off, a dialog is posted, yet startDataupdate still runs, and its own checks
			// decide whether anything is sent.
			case R.id.btn_processleaves_accept:
				if(! getGPSEnabled())
				{
					sendhandlerMessage(17, "Please switch on your GPS.");
				}

				startDataupdate();
				break;
		}
	}

	/**
	 * Only error code 2 replaces the page with an empty document; other errors leave the view as
	 * it is.
	 */
	public void onReceivedError(WebView view,int numErrorCode,String description,String failingUrl){
		if(2 == numErrorCode)
		{
			hideErrorPage(view);
		}
		return;
	}
	private void hideErrorPage(WebView view){
		view.loadData("<html></html>", "text/html", null);
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		// Coordinates are stored as strings and parsed back in onCreate, where any unparsable
		// value resets all three to 0.
		state.putString("MarkType",gMarktype);
		state.putString("MarkMessage", gMessage);
		state.putString("Latitude",""+gGPSData.getLatitude());
		state.putString("Longitude",""+gGPSData.getLongitude());
		state.putString("Accuracy",""+gGPSData.getAccuracy());
		state.putInt("AttendanceCode", mAttendanceCode);
		super.onSaveInstanceState(state);
	}

	/*status message handler*/
	private void createMessageHandler() {

		// Created on the thread that runs onCreate, so handleMessage runs there too; worker
		// threads use it for every view change.
		gMessageHandler = new android.os.Handler() {
			@Override
			public void handleMessage(Message message) {
				Bundle messageData = message.getData();

				// arg1 selects the action, and the text, when needed, sits under the "message" key
				// set by sendhandlerMessage.
				switch (message.arg1) {
					case 1:
						String lsMsg = messageData.getString("message");
						sendStatusMessage(lsMsg);
						break;


					// Replaces the asset spinner's adapter with an empty list, which clears its
					// items.
					case 8:
					case 9000:
						try {
							Spinner gSpinner = (Spinner) findViewById(R.id.spin_asset_assetname);
							List<String> gListItems =new ArrayList<String>();
							ArrayAdapter<String> gArrayAdapter = new ArrayAdapter<String>(mMarkActivity, R.layout.sv_layout_attendance_report_listview_row, gListItems);
							gSpinner.setAdapter(gArrayAdapter);
						} catch (Exception e) {
							System.out.println("on query submit: ");
						}
						break;

					case 4:
						Button leavebtn1 = (Button) findViewById(R.id.btn_question_option2);
						leavebtn1.setText(messageData.getString("message"));
						leavebtn1.setEnabled(true);
						break;

					case 5:
						Button leavebtn2 = (Button) findViewById(R.id.btn_question_option3);
						leavebtn2.setText(messageData.getString("message"));
						leavebtn2.setEnabled(true);
						break;
					case 6:
						Button actionbtn = (Button) findViewById(R.id.btn_processleaves_accept);
						actionbtn.setEnabled(true);
						break;

					case 7: {
						Button actionbtn1 = (Button) findViewById(R.id.btn_processleaves_accept);
						actionbtn1.setEnabled(false);
						break;
					}

					// Shows the network, GPS, Wi-Fi and Play Services states in the four labels,
					// then shows the message in a dialog.
					case 16: {
						TextView txtNw = (TextView) findViewById(R.id.txt_mark_nw);
						if(getNWGPSEnabled())
							txtNw.setText("NW GPS ON");
						else
							txtNw.setText("NW GPS OFF");

						TextView txtGps = (TextView) findViewById(R.id.txt_mark_gps);
						if(getOnlyGPSEnabled())
							txtGps.setText("GPS ON");
						else
							txtGps.setText("GPS OFF");

						WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
						TextView txtWifi = (TextView) findViewById(R.id.txt_mark_wifi);
						if(wifiManager.isWifiEnabled())
							txtWifi.setText("Wi-FI ON");
						else
							txtWifi.setText("Wi-FI OFF");

						TextView txtGooglePlay = (TextView) findViewById(R.id.txt_mark_googleplay);
						if(isGooglePlayServicesAvailable())
							txtGooglePlay.setText("GP ON");
						else
							txtGooglePlay.setText("GP OFF");

						svUtils.dialogBox(mMarkActivity, messageData.getString("message"),3);
						break;
					}

					case 15:
						refreshGPS();
						break;

					case 17:
						svUtils.dialogBox(mMarkActivity, messageData.getString("message"),3);
							break;

					// Builds the form once per post, adding rows for attendance, message, date,
					// name and store; posting code 2 twice would add the rows again.
					case 2: {
						WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						if (wifiManager.isWifiEnabled() == false)
						{
							wifiManager.setWifiEnabled(true);
						}

						mStockViewTable.createRow();
						String[] laattendance;
						laattendance = new String[]{"Present", "Present Without Photo", "Casual Leave", "Comp-Off", "Half Day","Weekly Off","Training","Holiday","Market Close","Team Meeting"};
						// Mark-out allows only three choices, and "Present Without Photo" is still
						// second, as the check in startDataupdate expects.
						if(gMarktype.compareToIgnoreCase("MarkOut")==0) {
							laattendance = new String[]{"Present", "Present Without Photo", "Half Day"};
						}

						mStockViewTable.addComboBox(laattendance,"Select Attendance",-1);
						mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addEditViewH("", "Message");

						mStockViewTable.addRow();


						int liDay,liYear;
						String lsMonth;
						liDay = svUtilities.getDay();
						lsMonth = svUtilities.getMonth();
						liYear = svUtilities.getYear();
						mStockViewTable.createRow();
						mStockViewTable.addView("Date  : " + liDay + "/" + lsMonth+"/"+liYear,Color.BLACK);
						mStockViewTable.addRow();

						String lsType,lsCode=null,lsName=null,lsWeekOff,lsOutletName=null;
						int liLeaves;
						int liCompOff;
						SharedPreferences lSharedPrefMain = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
						// If no preferences are read, name, code and store remain null and appear
						// as "null" in the labels.
						if(lSharedPrefMain != null){
							lsType = lSharedPrefMain.getString("internaltype", "error");
							lsCode = lSharedPrefMain.getString("code", "error");
							lsName = lSharedPrefMain.getString("name", "error");
							lsWeekOff = lSharedPrefMain.getString("weekoff", "");
							liLeaves = lSharedPrefMain.getInt("leaves", 0);
							liCompOff = lSharedPrefMain.getInt("compoff", 0);
							lsOutletName = lSharedPrefMain.getString("outletname", "error");
						}

						mStockViewTable.createRow();
						mStockViewTable.addView("Name  : " + lsName + "(" + lsCode + ")",Color.BLACK);
						mStockViewTable.addRow();

						mStockViewTable.createRow();
						mStockViewTable.addView("Store : " + lsOutletName,Color.BLACK);
						mStockViewTable.addRow();


						PackageManager manager = mMarkActivity.getPackageManager();
						try {
							String version = manager.getPackageInfo(mMarkActivity.getPackageName(), 0).versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						break;
					}

					case 3:
						Spinner lSpin = (Spinner) findViewById(R.id.spin_asset_assetname);
						lSpin.setSelection(0);
						break;
				}
			}
		}
		;
	}

	void sendMessage(final String lsMobileNumber,final String lsMessage)
	{
		Thread lsThreadMessage = new Thread(new Runnable() {

			@Override
			public void run() {
			}
		});
		lsThreadMessage.start();
	}
	/**
	 * Disables the accept button when the spinner loses its selection; choosing an item does not
	 * enable it again.
	 */
	public class svCustomItemSelector implements  android.widget.AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Button lbtnStockUpdate = (Button) findViewById(R.id.btn_processleaves_accept);
			lbtnStockUpdate.setEnabled(false);
		}

	}

	/**
	 * Wraps the text in a Bundle under "message" and puts the action code in arg1, so any thread
	 * can request a UI change.
	 */
	@Override
	public void sendhandlerMessage(int liValue,String msg)
	{
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("message",msg);
		message.setData(b);
		message.arg1 = liValue;
		gMessageHandler.sendMessage(message);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the messenger is cleared; the static handler stays until the next onCreate replaces
		// it.
		mMessenger = null;
	}

	@Override
	public void sendStatusMessage(String message) {
		EditText tv = (EditText) findViewById(R.id.txt_attendance_report_status);
		tv.setText(message);
	}


}
