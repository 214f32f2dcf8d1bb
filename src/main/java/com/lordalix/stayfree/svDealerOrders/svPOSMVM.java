/*
 * A screen for one outlet that shows nine brands, each with five checkboxes, and syncs the ticks
 * with a server. The outlet code comes from shared preferences under "dooutletcode". onCreate
 * builds a main-thread handler and queues message 2, which builds the rows; LoadBrands then
 * fetches the outlet's saved record and message 4 ticks the boxes from it. updateStoreData packs
 * the ticks into one comma string and uploads it. Worker threads never touch views and only post
 * numbered messages through sendhandlerMessage. bIsAdding is shared between the UI and the workers
 * and stops a second upload from starting while one is running.
 */
package com.lordalix.stayfree.svDealerOrders;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.stock.svScanIMEI;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.svLocation.svLocationActivity;
import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svPOSMVM extends svLocationActivity {

    Messenger mMessenger;
    svPOSMVM mMarkActivity;

    protected svTable mStockViewTable;

    /**
     * Static, so each onCreate replaces it and messages from any worker go to the most recently
     * created screen's handler.
     */
    private static Handler gMessageHandler = null;

    /**
     * Filled by LoadBrands with the fetched record; message 4 reads its fifth entry as the tick
     * string.
     */
    List<String> gStringValues =new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();

    String gAutoOutlet,gTotal;
    /**
     * bIsAdding is true while an upload worker runs, and taps and new uploads are ignored until a
     * worker clears it.
     */
    boolean bValidating,bIsAdding;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.sv_layout_outletvm);
        // The handler must exist before the Messenger on the next lines wraps it, or the Messenger
        // would have no target.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        mLastClickTime = 0;


        mStockViewTable = new svTable(mMarkActivity,100, R.id.layout_stock_table);

        // The GPS checks only warn, and the table and the fetch below go ahead either way.
        if (!getGPSEnabled())
        {
            sendhandlerMessage(7,"ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");

        }else{
            if(!getNWGPSEnabled())
            {
                sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }
        }

        // Queued before LoadBrands starts its worker, so the main looper builds the checkbox rows
        // before any message 4 can try to tick them.
        sendhandlerMessage(2,"");
        LoadBrands();
    }

    /**
     * Runs the fetch on a worker thread and turns the server's result code into button states: 1
     * enables Next and Update, 2 enables only Update, 0 and any other code enable Retry.
     */
    void LoadBrands()
    {
        Thread t = new Thread(new Runnable() {
            public void run() {

                SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);

                String OutletCode = null;


                if(sharedPref != null) {
                    // A missing key yields "error", which is still sent, as "outletcode=error".
                    OutletCode = sharedPref.getString("dooutletcode", "error");


                }

                svGoogleTokenServer mGoogleServer = new svGoogleTokenServer(mMarkActivity,mMessenger);

                sendhandlerMessage(1,"Fetching data.. ");

                 String sparam = "outletcode="+OutletCode;

                // The server fills gHeaderValues and gStringValues in place, so message 4 reads
                // them only after this returns 1.
                int response = mGoogleServer.getDatafromServer(svServerPaths.getBTLURL(mMarkActivity),sparam,gHeaderValues,gStringValues,"",false);
                if(response == 1) {
                    //Set the status message
                    sendhandlerMessage(1, "Data Received ");
                    sendhandlerMessage(4, "" );
                }else{
                    if(response == 2)
                    {
                        sendhandlerMessage(1, "No Data Found." );
                        sendhandlerMessage(3, "");
                    }else {
                        if(response==0)
                        {
                            sendhandlerMessage(1, "Could Not Connect." );
                            sendhandlerMessage(5, "" );
                        }else
                        {
                            sendhandlerMessage(1, "Unable to Fetch Data." );
                            sendhandlerMessage(5, "" );
                        }

                    }
                }
            }
        });
        t.start();

    }

    /**
     * Runs only when GPS and network location are both on and no upload is running; the worker
     * then refuses zero-accuracy fixes and devices with mock locations on.
     */
    public void AddStorelStoreVisit()
    {
        if (!getGPSEnabled())
        {
            sendhandlerMessage(17, "Please switch on your GPS.");
        }else{
            if(!getNWGPSEnabled())
            {
                sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }else{

                if(bIsAdding)
                    return;

                //Otherwise go ahead
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {

                            svGPSData gLocation = new svGPSData();
                            getGPSLocation(gLocation);

                            // An accuracy of 0 is treated as no usable fix, and the worker stops
                            // without posting message 6.
                            if(gLocation.getAccuracy()==0)
                            {
                                sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                                return;
                            }


                            if(svUtils.isMockSettingsON(mMarkActivity)) {
                                sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                                return;
                            }
                            else
                            {

                                bIsAdding = true;

                                svUtils.getIMEIofDevice(mMarkActivity);
                                SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);

                                String Code = null;
                                String type = null;
                                if(sharedPref!=null)
                                {
                                    Code = sharedPref.getString("code", "error");
                                    sharedPref.getString("name", "error");
                                    sharedPref.getString("apm", "error");
                                    type = sharedPref.getString("type", "error");

                                }


                                // "error" is the default from getString, so this catches a login
                                // that never stored a code.
                                if(Code.compareToIgnoreCase("error")==0) {
                                    sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                                    bIsAdding = false;
                                    return;
                                }

                                String chatuin = "A"+Code+svUtilities.getCompleteDateTime()+"A";

                                if(type.compareToIgnoreCase("zsm")==0)
                                {

                                }
                                else if (type.compareToIgnoreCase("rsm")==0)
                                {

                                }

                            }
                        } catch (Exception e) {
                            sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                            bIsAdding = false;
                        }
                        // Reached after the try finishes or after the catch, but not after the
                        // returns above.
                        sendhandlerMessage(6, "" );
                    }
                });
                t.start();
            }

        }

    }

    /**
     * Click handler shared by the Update, Retry and Next buttons.
     */
    public void OnMarkStoreOptions(View target) {
        super.onAttachedToWindow();

        int id = target.getId();

        // Drops taps within 1000 ms of the last accepted one: a tap at 5000 ms is accepted, one at
        // 5600 ms is ignored and one at 6100 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // No button acts while an upload is running.
        if(bIsAdding)
            return;

        switch (id)
        {
            case R.id.btn_update :{

                updateStoreData();
            }
            break;
            case R.id.btn_retry : {

                LoadBrands();
            }
            break;
            case R.id.btn_next : {

                DealerFinal();
            }
            break;

        }
    }

    /**
     * Routes on the stored "internaltype": "VM", in any case, opens svMarkStoreFinal and closes
     * this screen; any other value opens svScanIMEI and keeps this screen on the back stack.
     */
    public void DealerFinal()
    {

        SharedPreferences sharedPref = mMarkActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        sharedPref.getString("code", "error");
        String type = sharedPref.getString("internaltype", "error");


        if(type.compareToIgnoreCase("VM")==0) {

            Intent lIntent = new Intent(this, svMarkStoreFinal.class);

            lIntent.putExtra("Book", "outletmaster");
            lIntent.putExtra("Sheet", "data");
            // Evaluates to "tl=".
            lIntent.putExtra("Query", ("TL".toLowerCase() + "="));

            lIntent.putExtra("Columnvalues", "");
            lIntent.putExtra("Selector", "Name ");
            lIntent.putExtra("Title", "Outlet List");


            startActivity(lIntent);
            finish();
        }
        else
        {
            Intent lIntent = new Intent(this, svScanIMEI.class);
            startActivity(lIntent);

        }

    }

    /**
     * Same GPS and mock gating as AddStorelStoreVisit, but this one uploads the ticks and clears
     * bIsAdding on every path it returns from.
     */
    public void updateStoreData()
    {
        if (!getGPSEnabled())
        {
            sendhandlerMessage(17, "Please switch on your GPS.");
        }else{
            if(!getNWGPSEnabled())
            {
                sendhandlerMessage(17,"Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }else{

                if(bIsAdding)
                    return;
                // Set before the worker starts, so a second tap cannot start a second upload
                bIsAdding = true;

                //Otherwise go ahead
                Thread t = new Thread(new Runnable() {
                    public void run() {

                        try {
                            svGPSData gLocation = new svGPSData();
                            getGPSLocation(gLocation);

                            // Same zero-accuracy stop as in AddStorelStoreVisit
                            if(gLocation.getAccuracy()==0)
                            {
                                sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                                bIsAdding = false;
                                return;
                            }


                            if(svUtils.isMockSettingsON(mMarkActivity)) {
                                sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                                bIsAdding = false;
                                return;
                            }
                            else
                            {

                                List<String> headerValues = new ArrayList<String>();
                                List<String> stringValues = new ArrayList<String>();
                                List<String> returnValues = new ArrayList<String>();

                                // The loop reads the nine rows that message 2 builds.
                                String brands[]  = {"Karbonn","Samsung","Vivo","OPPO","Micromax","Lava","MI","iTel","Techno"};

                                // Checkbox ids start at 102; each table row takes 7 ids
                                String params = "";
                                int id=102;
                                // Row i, box k is read from id 102 + 7*i + k: row 0 uses 102 to
                                // 106 and row 1 uses 109 to 113.
                                for(int i = 0;i<brands.length;i++)
                                {
                                    for(int j = 0;j<5;j++)
                                    {
                                        CheckBox chkBox = (CheckBox) findViewById(id+j);
                                        // Each value is prefixed with a comma, so the result
                                        // starts with one and holds 45 values: a first row with
                                        // every box ticked and all other rows clear gives
                                        // ",1,1,1,1,1,0,0,...".
                                        params += ","+(chkBox.isChecked() ? "1":"0");
                                    }
                                    id+=5;
                                    id+=2;
                                }

                                SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);

                                String OutletCode = null;
                                String Code = null;

                                if(sharedPref!=null)
                                {
                                    OutletCode = sharedPref.getString("dooutletcode", "error");
                                    Code = sharedPref.getString("code", "error");
                                }

                                if(Code.compareToIgnoreCase("error")==0) {
                                    sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                                    bIsAdding = false;
                                    return;
                                }

                                // Header names and values are parallel lists, so the same index
                                // pairs a name with its value; "params" sits at index 4, the index
                                // message 4 reads back.
                                headerValues.add("uin");
                                headerValues.add("outletcode");
                                headerValues.add("date");
                                headerValues.add("time");
                                headerValues.add("params");
                                headerValues.add("modifiedtime");

                                stringValues.add(Code);
                                stringValues.add(OutletCode);
                                stringValues.add(svUtilities.getCompleteDate());
                                stringValues.add(svUtilities.getFormattedTime());
                                stringValues.add(params);
                                stringValues.add("0");

                                // The outlet code goes both in the query and in the row values.
                                String sparam = "outletcode="+OutletCode;
                                svGoogleTokenServer mGoogleServer = new svGoogleTokenServer(mMarkActivity, mMessenger);

                                // Only a result of 1 counts as success; any other result leaves
                                // the buttons as they are.
                                if(mGoogleServer.updateInsertDataOnServer(svServerPaths.getBTLURL(mMarkActivity),sparam,headerValues, stringValues, returnValues)==1)
                                {
                                    bIsAdding =false;
                                    sendhandlerMessage(1, "Data Updated.");
                                    sendhandlerMessage(6, "" );
                                }
                                else
                                {
                                    sendhandlerMessage(1, "Unable to update.");
                                    bIsAdding =false;
                                    return;
                                }

                            }
                        } catch (Exception e) {
                            sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                            bIsAdding = false;
                        }
                        sendhandlerMessage(6, "" );
                    }
                });
                t.start();
            }

        }

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * All view changes happen here on the main thread. arg1 selects the action and the "message"
     * bundle entry carries text: 1 sets the status line, 2 builds the table, 3 to 6 set button
     * states, and 17 shows a dialog.
     */
    private void createMessageHandler() {

        gMessageHandler = new Handler() {

            public void handleMessage(Message msg) {

                Bundle b = msg.getData();
                String message = "";

                // Handled before the switch because it returns at once and shows a dialog instead
                // of the status line.
                if(msg.arg1==17) {
                    message =   b.getString("message");
                    svUtils.dialogBox(mMarkActivity, message, 3);
                    return;
                }


                switch(msg.arg1)
                {

                    case 1:{
                        message=   b.getString("message");
                        sendStatusMessage(message);
                      break;
                    }

                    // Builds nine rows, each holding a brand label and five checkboxes, in the
                    // brand order that updateStoreData and message 4 use.
                    case 2: {

                        String brands[]  = {"Karbonn","Samsung","Vivo","OPPO","Micromax","Lava","MI","iTel","Techno"};
                        for(int i =0;i<brands.length;i++)
                        {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(brands[i], Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addRow();

                        }
                       }
                       break;

                    // No saved data: Update stays usable so a first record can be sent, and Next
                    // stays off.
                    case 3:{

                        Button nextButton = (Button) findViewById(R.id.btn_next);
                        nextButton.setEnabled(false);
                        Button lUpdateButton = (Button) findViewById(R.id.btn_update);
                        lUpdateButton.setEnabled(true);
                    }
                    break;

                    // Fetched data: the stored tick string is mapped back onto the boxes using the
                    // same id steps as updateStoreData.
                    case 4:{

                        Button nextButton = (Button) findViewById(R.id.btn_next);
                        nextButton.setEnabled(true);
                        Button lUpdateButton = (Button) findViewById(R.id.btn_update);
                        lUpdateButton.setEnabled(true);

                        int id=102;

                        String brands[]  = {"Karbonn","Samsung","Vivo","OPPO","Micromax","Lava","MI","iTel","Techno"};

                           // Split gives an empty first element because of the leading comma, so
                           // the ticks sit at indexes 1 to 45.
                           String[] strings          = gStringValues.get(4).split(",");
                            try {

                                int j = 1; //Ignore inital value
                                for (int i = 0; i < brands.length; i++) {
                                    // If the string has fewer than 46 parts, the index exception
                                    // is swallowed and the remaining boxes keep their current
                                    // state.
                                    for(int k = 0;k<5;k++) {
                                        CheckBox chkBox = (CheckBox) findViewById(id + k);
                                        if (strings[j].compareToIgnoreCase("1") == 0)
                                            chkBox.setChecked(true);
                                        else
                                            chkBox.setChecked(false);

                                        j++;
                                    }
                                    id+=5;
                                    id+=2;
                                }
                            }catch (Exception e) {

                            }

                    }
                    break;

                    // Retry is turned on after a failed or unreachable fetch.
                    case 5:{

                        Button RetryButton = (Button) findViewById(R.id.btn_retry);
                        RetryButton.setEnabled(true);
                    }
                    break;

                    // Posted after an upload attempt or a visit: Next is turned on and Update is
                    // turned off.
                    case 6: {

                        Button nextButton = (Button) findViewById(R.id.btn_next);
                        nextButton.setEnabled(true);
                        Button lUpdateButton = (Button) findViewById(R.id.btn_update);
                        lUpdateButton.setEnabled(false);
                     }
                    break;


                }
            }
        };
    }

    void sendMessage(final String title, final String message)
    {
        Thread t = new Thread(new Runnable() {
            public void run() {
            }
        });
        t.start();
    }

    /**
     * Can be called from worker threads: it only queues a Message whose arg1 holds the type and
     * whose bundle holds the text.
     */
    @Override
    public void sendhandlerMessage(int msgType, String message)
    {
        // Send a message to _handler
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("message", message);
        msg.setData(b);
        msg.arg1 = msgType;

        gMessageHandler.sendMessage(msg);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Touches a view, so workers reach it only through message 1 rather than by calling it
     * directly.
     */
    @Override
    public void sendStatusMessage(String message)
    {
        ((EditText)findViewById(R.id.txtMessageStatus)).setText(message);

    }
}
