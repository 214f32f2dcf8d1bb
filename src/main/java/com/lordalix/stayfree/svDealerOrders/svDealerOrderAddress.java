/*
 * Lets the user pick the outlet being worked on, from today's journey plan, by typing an outlet
 * code, or from an outlet list, then stores a GPS fix in shared preferences and opens the screen
 * named by the TargetView extra. onCreate checks location settings, prepares an empty spinner and
 * hides buttons by department and target; OnMarkStoreOptions sends each click to selectviaPJP,
 * getoutletSelection or showMarkStore. The two selection methods run on background threads and
 * report back through numbered messages that the handler from createMessageHandler applies to the
 * views. The labels on the PJP and outlet buttons act as the state of each flow: what a press does
 * depends on the label the previous press left behind.
 */
package com.lordalix.stayfree.svDealerOrders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.dealeruniverse.svTGContent;
import com.lordalix.stayfree.outlets.svRetailerCreation;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.stock.svCaptureStock;
import com.lordalix.stayfree.svLocation.svLocationAddressDefault;
import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svDealerOrderAddress extends svLocationAddressDefault {

    /**
     * Name of the screen to open once an outlet is chosen; compared case-insensitively in onCreate
     * and showLastVisits against Visit, Stock, Tagging, NewDealer and TGCONTENT, and kept across
     * recreation through onSaveInstanceState.
     */
    String gTargetView;
    /**
     * Reference to this activity for use inside the anonymous Runnable and Handler classes, where
     * this names the inner object.
     */
    svDealerOrderAddress mCurrentActivity;
    /**
     * Flat results of a server fetch, row after row: with n headers, column c of row r sits at
     * index r*n + c. Both fetches in this class fill and read this same list.
     */
    List<String> gStringValues = new ArrayList<String>();
    /**
     * Column headers of a server fetch; its size is the row width used to walk gStringValues.
     */
    List<String> gHeaderValues = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the current view
        this.setContentView(R.layout.sv_layout_dealerselecttype);

        mCurrentActivity = this;

        // The Messenger wraps the handler, so the handler is built first; the Messenger is then
        // handed to both server fetches.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        // Does the Phone have GPS Enabled?
        if (!getGPSEnabled()) {
          // onCreate returns after the dialog, so gTargetView and the spinner adapter stay unset;
          // the accuracy check below returns the same way.
          svUtils.dialogBox(svDealerOrderAddress.this, "Please Switch on your GPS.", 2);
          return;
        }

        // Is the GPS Accuracy set to highest?
        if (!getNWGPSEnabled()) {
          svUtils.dialogBox(svDealerOrderAddress.this, "Your Location settings are not set to highest accuracy." +
              "Pls go to Settings -> Location -> High Accuracy or " +
              "Settings->Account->Google->Location and change your settings.", 2);
          return;
        }

        //Get an instance of the Wi-Fi manager
        WifiManager wifiManager = (WifiManager) getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        // Does the Phone have WiFi Enabled?
        if (!wifiManager.isWifiEnabled()) {
          // WiFi is switched on without asking when it is off; nothing in this class switches it
          // off again.
          wifiManager.setWifiEnabled(true);
        }

          //If the activity is being created the first time get the
          //target view from the intent extras
          if (savedInstanceState == null) {
            // getExtras() is used without a null check, so the launching intent is expected to
            // carry a TargetView extra.
            gTargetView = getIntent().getExtras().getString("TargetView");
          } else {
              gTargetView = savedInstanceState.getString("TargetView");
            }

        refreshGPS();
        displayGPSParams();

        Spinner spinner = (Spinner) findViewById(R.id.spin_pjpvalues);
        // The spinner starts empty; handler message 5 appends PJP entries one at a time to this
        // adapter, which is why it is backed by a mutable ArrayList.
        ArrayList<String> dummy = new ArrayList<String>();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
            R.layout.sv_layout_attendance_report_listview_row, dummy);
        spinner.setAdapter(dataAdapter);

        Button nextButton=(Button) findViewById(R.id.btn_next_step);
        nextButton.setText("Next");


        // Every preference read or written in this class lives in this one private file.
        SharedPreferences userDetails = this.getSharedPreferences(
            "com.lordalix.stayfree.app", MODE_PRIVATE);
        // department defaults to 0 when unset, so only a stored value of 2 hides the two buttons.
        int dept=userDetails.getInt("department", 0);
        String type=userDetails.getString("type", "error");
        //If user department is TRAINING then disable select from PJP button and select Dist button
        if (dept==2) {
            Button SelectButton = (Button) findViewById(R.id.btn_select_pjp);
            SelectButton.setVisibility(View.GONE);
            SelectButton = (Button) findViewById(R.id.btn_select_dist);
            SelectButton.setVisibility(View.GONE);
        }

        // For TGCONTENT the PJP button is relabelled Next, so pressing it takes the Next branch of
        // selectviaPJP, which saves the fix and opens svTGContent without fetching a plan.
        if (gTargetView.compareToIgnoreCase("TGCONTENT") == 0) {
            Button SelectButton = (Button) findViewById(R.id.btn_select_dist);
            SelectButton.setVisibility(View.GONE);
            Button nextButtons=(Button) findViewById(R.id.btn_next_step);
            nextButtons.setVisibility(View.VISIBLE);

            SelectButton = (Button) findViewById(R.id.btn_select_Outlet);
            SelectButton.setVisibility(View.GONE);

            SelectButton = (Button) findViewById(R.id.btn_select_Outlet);
            SelectButton.setVisibility(View.GONE);

            SelectButton = (Button) findViewById(R.id.btn_select_pjp);
            SelectButton.setText("Next");


        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // TargetView is saved so that a recreated activity reads it back from this bundle rather
        // than from the intent.
        savedInstanceState.putString("TargetView",gTargetView);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void OnMarkStoreOptions(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // Prevents duplicate clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {

        case R.id.btn_refresh://Refresh the latitude ,longitude readings
            refreshGPS();
            break;
        // The Next button shares selectviaPJP with the PJP button; the branch taken depends on the
        // PJP button's label, not on this button's.
        case R.id.btn_next_step:
            //Pick up PJP Selections
            selectviaPJP();

            break;
        case R.id.btn_select_Outlet: // Select Location Via Outlet Code
            //Get the Outlet Information
            getoutletSelection();
            break;
        case R.id.btn_select_pjp: // Select Location Via PJP
            // Fetch the PJP entries in the background
            selectviaPJP();

            break;
        case R.id.btn_select_dist: // Select Location Via Distributor

            // Opens the outlet list at once on the UI thread, without the mock and accuracy checks
            // the other two paths run.
            showMarkStore("");

            break;

        default:
            break;
        }
    }

    /**
     * Runs on a new thread: refuses mock locations and low-accuracy settings with a dialog
     * message, takes a GPS fix, then acts on the PJP button's label. Select Via PJP fetches
     * today's plan into the spinner and relabels the button Next Step; Next and Add New Dealer
     * save the fix and go on with no outlet; Next Step saves the picked entry and the fix. Any
     * other label does nothing after the fix is taken.
     */
    void selectviaPJP() {
        Thread downloadThread = new Thread(new Runnable() {
            public void run() {
                int errorCode;

                // Is the Phone set to MOCK?
                if (svUtils.isMockSettingsON(mCurrentActivity)) {
                    sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option." +
                        "This can be used for marking Fake GPS Locations and hence is not " +
                        "supported.");
                    return;
                }

                // Is the GPS Accuracy set to highest?
                if (!getNWGPSEnabled()) {
                    sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                        "Pls go to Settings -> Location -> High Accuracy or " +
                        "Settings->Account->Google->Location and change your settings.");
                    return;
                }

                svGPSData gpsData = new svGPSData();
                // The fix is read once before branching, so each branch that stores coordinates
                // uses the same reading.
                getGPSLocation(gpsData);

                //Do different based on button text
                Button btnPJP;
                String btntext;
                btnPJP = (Button) findViewById(R.id.btn_select_pjp);
                btntext = btnPJP.getText().toString();
                if (btntext.compareToIgnoreCase("Select Via PJP")==0) {
                //Fetch the PJP data For the Person
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    // The plan is read from a table named after the current month and year.
                    String Table = "journeyplan_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
                    String FilterValue;
                    String CacheFile;
                    String code = null;
                    // When no code is stored, the default error ends up in both the filter and the
                    // cache name.
                    if (sharedPref != null) {
                        //Get the user name from Preference
                        code = sharedPref.getString("code", "error");
                        String type = sharedPref.getString("type", "error");
                        String name = sharedPref.getString("name", "error");
                    }
                    // For code T01 on day 5 the filter becomes tsm="T01" AND d5="Visit", selecting
                    // this user's rows whose column for today holds Visit.
                    FilterValue="tsm=\"" + code + "\" AND d"+svUtilities.getDay();
                    //get another filter for searching for a partiular day
                    String Filter=FilterValue+"=\"Visit\"";
                    //Get the file to write back
                    CacheFile="jcpn"+svUtilities.getYear() + svUtilities.getMonth() + svUtilities.getDay() + code;
                    // CacheFile, built from the date and the user code, is passed as the cache
                    // name; any result other than 1 is treated as failure and only reported on the
                    // status line.
                    errorCode = svMobileServer.getDatafromServer(mMessenger, Table, "data", Filter, gHeaderValues, gStringValues, CacheFile, false, "");

                    if (errorCode != 1) {
                        sendhandlerMessage(1, "Unable to get PJP data." );
                        return;
                    }
                    //Build the entries shown in the PJP spinner
                    List<String> lstpjp = new ArrayList<String>();
                    //Get the number of rows returned
                    int numrows = gStringValues.size() / gHeaderValues.size();
                    //Add to the list
                    int i = 0;
                    int index = 0;
                    int rowsize = gHeaderValues.size();
                    // Each row contributes column 5, then --, then column 4; e.g. with 7 headers
                    // and 14 values there are 2 rows, built from indexes 5 and 4, then 12 and 11.
                    while (i < numrows) {
                        String pjp=gStringValues.get(index + 5) + "--" + gStringValues.get(index + 4);
                        lstpjp.add(pjp);
                        index = index + rowsize;
                        i++;
                    }
                    // Entries are posted in sorted string order; each message 5 appends one of
                    // them on the UI thread.
                    Collections.sort(lstpjp);
                    i=0;
                    while (i < numrows) {
                        sendhandlerMessage(5, lstpjp.get(i));
                        i++;
                    }

                    // Message 6 renames the PJP button to "Next Step", the branch that takes the
                    // PJP entry picked.
                    sendhandlerMessage(6, "PJP extracted.");
                    // Message 1 puts this text on the status line.
                    sendhandlerMessage(1,"PJP extracted.");
                } else if (btntext.compareToIgnoreCase("Next")==0) {
                    //Save the location
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("Latitude", gpsData.getLatitude() + "");
                    editor.putString("Longitude", gpsData.getLongitude() + "");
                    editor.putString("Accuracy", gpsData.getAccuracy() + "");
                    // commit writes the values before returning, ahead of showLastVisits closing
                    // this screen.
                    editor.commit();
                    // No outlet is chosen on this path, so an empty code is passed; for the Visit
                    // target the query then becomes outletcode= with nothing after it.
                    showLastVisits("");
                } else if (btntext.compareToIgnoreCase("Add New Dealer")==0) {
                  //Save the location
                  SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                  SharedPreferences.Editor editor = sharedPref.edit();
                  editor.putString("Latitude", gpsData.getLatitude() + "");
                  editor.putString("Longitude", gpsData.getLongitude() + "");
                  editor.putString("Accuracy", gpsData.getAccuracy() + "");
                  editor.commit();
                  showLastVisits("");
                } else if (btntext.compareToIgnoreCase("Next Step")==0) {
                    // The PJP entry picked is "outletcode--outletname"
                    String[] picked = ((Spinner) findViewById(R.id.spin_pjpvalues)).getSelectedItem().toString().split("--");
                    SharedPreferences.Editor editor = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).edit();
                    editor.putString("dooutletcode", picked[0]);
                    editor.putString("dooutletname", picked[1]);
                    editor.putString("Latitude", gpsData.getLatitude() + "");
                    editor.putString("Longitude", gpsData.getLongitude() + "");
                    editor.putString("Accuracy", gpsData.getAccuracy() + "");
                    editor.commit();
                    showLastVisits(picked[0]);
                }

            }
        });
        // Nothing keeps a reference to the thread; its results reach the screen only through
        // handler messages or the screens it starts.
        downloadThread.start();

    }


    /**
     * Saves the current fix and the address on screen, opens the outlet list filtered to the
     * user's own id and closes this screen. The query joins the lower-cased internaltype, id= and
     * the code, so ASM and A7 give asmid=A7; the cache name joins allaoutlets, the code, month,
     * year and .bin.
     */
    void showMarkStore(String outlet) {
        svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();
        svGPSData gpsData= new svGPSData();
        getGPSLocation(gpsData);
        //Cache the GPS location and the address
        TextView txtaddress;
        String textaddress;
        txtaddress=(TextView) findViewById(R.id.txt_mark_address);
        textaddress=txtaddress.getText().toString();
        //Save the location
        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Latitude",gpsData.getLatitude()+"");
        editor.putString("Longitude",gpsData.getLongitude()+"");
        editor.putString("Accuracy",gpsData.getAccuracy()+"");
        editor.putString("Address",textaddress);
        String code = sharedPref.getString("code", "error");
        editor.commit();

        String internaltype=sharedPref.getString("internaltype", "error");
        //Now show the outlet list
        Intent lIntent = new Intent(this, svTertiaryOutlets.class);
        lIntent.putExtra("Book", svServerPaths.getTertiaryOutlets(mCurrentActivity));
        lIntent.putExtra("Sheet", "ASM");
        lIntent.putExtra("Query", internaltype.toLowerCase() + "id=" + code);
        lIntent.putExtra("Level", 1);
        lIntent.putExtra("CustomLoader", true);
        lIntent.putExtra("Columnvalues", "");
        lIntent.putExtra("Selector", "");
        lIntent.putExtra("Fixed", true);
        lIntent.putExtra("CacheFile", "allaoutlets" + code+month+year+".bin");
        lIntent.putExtra("ShowButton", false);
        lIntent.putExtra("OnlyViewNoActions", true);
        lIntent.putExtra("NoSelector", true);
        lIntent.putExtra("ShowSearch",true);
        lIntent.putExtra("HideCalender", true);
        lIntent.putExtra("HideProfile", true);
        lIntent.putExtra("HideGetData", true);
        lIntent.putExtra("Title", "Outlet List");
        startActivity(lIntent);

        // Finishing removes this screen from the back stack, so leaving the outlet list does not
        // return here.
        finish();


    }



    /**
     * Opens the screen named by gTargetView and finishes this one in every case, including
     * Tagging, which opens nothing, and an unmatched target. Outletselected is used only in the
     * Visit target's query.
     */
    void showLastVisits(String Outletselected) {
        if (gTargetView.compareToIgnoreCase("Visit")==0) {

          Intent lIntent = new Intent(this, svLastVisits.class);
          lIntent.putExtra("Book", "outletvisitsdata");
          lIntent.putExtra("Sheet", "data");
          lIntent.putExtra("Query", "outletcode=" + Outletselected);
          // The columns to show are passed as one comma-separated string.
          lIntent.putExtra("Columnvalues","Outlet Code,Outlet Name,Designation,NAME,Visit Date");
          startActivity(lIntent);
        }
        else if (gTargetView.compareToIgnoreCase("Stock")==0) {
            Intent lIntent = new Intent(this, svCaptureStock.class);
            startActivity(lIntent);
        }
        else if (gTargetView.compareToIgnoreCase("Tagging")==0) {
            // Nothing further to open for tagging
        }
        else if (gTargetView.compareToIgnoreCase("NewDealer")==0) {
              Intent lIntent = new Intent(this, svRetailerCreation.class);
              lIntent.putExtra("MarkType", "TagLocation");
              startActivity(lIntent);
        }
        else if (gTargetView.compareToIgnoreCase("TGCONTENT")==0) {
            Intent lIntent = new Intent(this, svTGContent.class);
            lIntent.putExtra("type", "ISA");
            startActivity(lIntent);
        }
        finish();
    }

    /**
     * Used instead of showLastVisits for department 2; it passes the outlet code in the query and
     * likewise finishes this screen.
     */
    void showTrainingVisits(String Outletselected) {
        //Show Training Entry screen for this activity
        Intent lIntent = new Intent(this, svTrainingVisit.class);
        lIntent.putExtra("Query", "outletcode=" + Outletselected);
        startActivity(lIntent);
        finish();
    }

    /**
     * Runs on a new thread with the same mock and accuracy checks as selectviaPJP, then acts on
     * the outlet button's label. The first press, with the label I Know the Outlet Code including
     * its trailing space, only asks the handler to show the entry rows; the second, Get Outlet
     * Details, looks the code up, saves outlet and fix and moves on. Any other label, case aside,
     * does nothing.
     */
    void getoutletSelection() {
        Thread downloadThread = new Thread(new Runnable() {
            public void run() {
                int errorCode;
                // Is the Phone set to MOCK?
                if (svUtils.isMockSettingsON(mCurrentActivity)) {
                    sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option." +
                        "This can be used for marking Fake GPS Locations and hence is not " +
                        "supported.");
                    return;
                }

                // Is the GPS Accuracy set to highest?
                if (!getNWGPSEnabled()) {
                    sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                        "Pls go to Settings -> Location -> High Accuracy or " +
                        "Settings->Account->Google->Location and change your settings.");
                    return;
                }

                svGPSData gpsData = new svGPSData();
                getGPSLocation(gpsData);

                //Either switch to manual code entry or fetch the data for the entered outlet code
                String btnoutlettext=((Button) findViewById(R.id.btn_select_Outlet)).getText().toString();
                String Outletselected;
                if (btnoutlettext.compareToIgnoreCase("I Know the Outlet Code ")==0) {
                    // Message 3 relabels the button Get Outlet Details, so the next press takes
                    // the lookup branch.
                    sendhandlerMessage(3, "");
                }
                else if (btnoutlettext.compareToIgnoreCase("Get Outlet Details")==0) {
                    //Get the Outlet Code in the textbox
                    Outletselected = ((EditText) findViewById(R.id.txt_outletcode)).getText().toString();
                    String whereclause="";
                    //Outlet codes shorter than 3 characters are rejected
                    if (Outletselected.length() < 3){
                        sendhandlerMessage(1, "Enter Outlet Code") ;
                        return;
                    }
                    svGoogleTokenServer myToken = new svGoogleTokenServer(mCurrentActivity, mMessenger);

                    sendhandlerMessage(1, "Fetching data.. ") ;
                    //Get Outlet Data from the server
                    //Generate the where clause test if the outlet code starts with a numeric or a alphabet
                    if (Outletselected.trim().matches("\\d+")) {
                        whereclause="outletcode="+Outletselected.trim();
                    }  else {
                      if (Outletselected.indexOf('"') >= 0) {
                          sendhandlerMessage(1, "Enter Outlet Code") ;
                          return;
                      }
                      whereclause="outletcode=\"" + Outletselected + "\"";
                    }


                    errorCode = myToken.getDatafromServer(svServerPaths.APP_OUTLET_MASTER_URL, whereclause, gHeaderValues, gStringValues, "", false);
                    if (errorCode != 1) {
                        // Result 2 means no matching outlet; any other result besides 1 is
                        // reported as a general failure.
                        if (errorCode == 2)
                            sendhandlerMessage(1, "No Dealers Found") ;
                        else
                            sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                    //Write the Outlet Name needed subsequently
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // The first two values of the first row are taken as the outlet code and name,
                    // so the lookup is expected to return those columns first.
                    editor.putString("dooutletcode", gStringValues.get(0));
                    editor.putString("dooutletname", gStringValues.get(1));

                    //Write to cache
                    editor.putString("Latitude",gpsData.getLatitude()+"");
                    editor.putString("Longitude",gpsData.getLongitude()+"");
                    editor.putString("Accuracy",gpsData.getAccuracy()+"");

                    editor.commit();
                    //Determine selection type TRAINING or VISIT
                    SharedPreferences userDetails = mCurrentActivity.getSharedPreferences(
                        "com.lordalix.stayfree.app", MODE_PRIVATE);
                    int dept=userDetails.getInt("department", 0);
                    if (dept==2){
                        // The code comes from the lookup result, not from the text typed, so both
                        // screens get the value the server returned.
                        showTrainingVisits(gStringValues.get(0));
                    } else {
                      showLastVisits(gStringValues.get(0));
                    }
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Builds the handler that applies the background threads' requests on the UI thread; Handler()
     * binds to the looper of the thread creating it, the main thread here since onCreate calls
     * this. Kinds: 1 status line, 2 plain dialog, 3 show code entry, 4 show name and open
     * svMarkStoreFinal, 5 add spinner entry, 6 relabel PJP button, 7 hide PJP and distributor
     * buttons, 17 dialog.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle mb = msg.getData();
                // The message kind comes from arg1 and its text from the "message" key of the
                // bundle.
                switch (msg.arg1) {
                case 1:
                    sendStatusMessage(mb.getString("message"));

                    break;
                case 2:
                    // A failure while showing the dialog is ignored so that message handling
                    // carries on.
                    try {
                        svUtils.dialogBoxNormal(mCurrentActivity, mb.getString("message"));
                    } catch (Exception e) {
                    }

                    break;
                case 3:
                    //Make Changes to Manual Entry
                    Button selectButton;
                    selectButton = (Button) findViewById(R.id.btn_select_Outlet);
                    selectButton.setText("Get Outlet Details");
                    TableRow trow;
                    trow = (TableRow) findViewById(R.id.textViewOutletCode);
                    trow.setVisibility(View.VISIBLE);
                    trow = (TableRow) findViewById(R.id.textViewOutletName1);
                    trow.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    selectButton = (Button) findViewById(R.id.btn_select_Outlet);
                    selectButton.setText("Next Step");
                    TextView ts = (TextView) findViewById(R.id.txt_outletname);
                    ts.setText(mb.getString("message"));

                    //Goto view mark outlet page to get user selection
                    Intent lIntent = new Intent(mCurrentActivity, svMarkStoreFinal.class);
                    lIntent.putExtra("Outlet", mb.getString("message"));
                    mCurrentActivity.startActivity(lIntent);
                    break;
                case 5:
                    Spinner sp = (Spinner) findViewById(R.id.spin_pjpvalues);
                    // The cast holds because onCreate set an ArrayAdapter on this spinner; add
                    // refreshes the spinner straight away.
                    ArrayAdapter<String> myAdap = (ArrayAdapter<String>) sp.getAdapter(); //cast to an ArrayAdapter
                    myAdap.add(mb.getString("message"));
                    break;
                case 6:
                    selectButton = (Button) findViewById(R.id.btn_select_pjp);
                    // With this label the next PJP press takes the branch that reads the spinner
                    // selection.
                    selectButton.setText("Next Step");
                    break;
                case 7:
                    //Hide the PJP and distributor buttons
                    selectButton = (Button) findViewById(R.id.btn_select_pjp);
                    selectButton.setVisibility(View.GONE);
                    selectButton = (Button) findViewById(R.id.btn_select_dist);
                    selectButton.setVisibility(View.GONE);
                    break;
                case 17:
                    svUtils.dialogBox(mCurrentActivity, mb.getString("message"), 3);
                    break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }


}
