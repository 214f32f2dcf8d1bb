/*
 * Lets a user record five yes/no check boxes per brand for the outlet code stored in shared
 * preferences. It loads the saved values from a server and sends changed ones back. Network and
 * GPS work runs on background threads, which post numbered messages through sendhandlerMessage to
 * a Handler created on the UI thread; handleMessage then enables buttons, builds or fills the
 * table and shows text. onCreate queues the request to build the brand rows before LoadBrands
 * starts, so the rows exist when fetched values are applied. bIsAdding and a one-second click
 * filter are checked before an update begins.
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

/**
 * Extends svLocationActivity, which provides getGPSEnabled, getNWGPSEnabled, getGPSLocation and
 * mLastClickTime used below.
 */
public class svDealerVM extends svLocationActivity {
    svDealerVM mMarkActivity;
    boolean bIsAdding, bValidating;
    /**
     * Static, so each onCreate replaces it, and sendhandlerMessage posts to the handler created
     * most recently.
     */
    private static Handler gMessageHandler;
    protected svTable mStockViewTable;
    Messenger mMessenger;
    /**
     * Filled by the fetch in LoadBrands; the handler's code 4 reads entry 4 as the comma-separated
     * check box states.
     */
    List<String> gStringValues = new ArrayList<>();
    List<String> gHeaderValues = new ArrayList<>();
    String gAutoOutlet;
    String gTotal;
    List<String> gQuantityList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_outletvm);

        // The handler must exist before the Messenger wraps it and before any sendhandlerMessage
        // call below, which reads gMessageHandler directly.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);

        mMarkActivity = this;
        // Starting at zero lets the first tap pass the one-second filter in OnMarkStoreOptions.
        mLastClickTime = 0;
        mStockViewTable = new svTable(mMarkActivity, 100, R.id.layout_stock_table);
        boolean bIsGPSON = this.getGPSEnabled();
        // With GPS off, the user sees a status line; with GPS on but the network provider off, the
        // code 17 dialog explains the accuracy setting.
        if (bIsGPSON == false) {

            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        } else {
            bIsGPSON = this.getNWGPSEnabled();
            if (bIsGPSON == false) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }

        }
        // Queued before LoadBrands can post any result, and the handler processes messages in
        // order, so the brand rows exist before code 4 ticks their boxes.
        sendhandlerMessage(2, "");
        LoadBrands();
    }

    /**
     * Fetches the stored states for the saved outlet on a background thread; getDatafromServer
     * fills gHeaderValues and gStringValues, and the return code picks which buttons the handler
     * enables.
     */
    void LoadBrands() {
        Thread Background = new Thread(new Runnable() {
            public void run() {
                String lMessage;
                SharedPreferences spf = getSharedPreferences("com.lordalix.stayfree.app",
                        MODE_PRIVATE);
                String lAutoOutlet = null;
                if (spf != null) {
                    lAutoOutlet = spf.getString("dooutletcode", "error");
                }
                svGoogleTokenServer lServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                sendhandlerMessage(1, "Fetching data.. ");

                String lUrl = svServerPaths.getBTLURL(mMarkActivity);
                // If the preferences are missing, lAutoOutlet stays null and the request body
                // becomes outletcode=null.
                lMessage = "outletcode=" + lAutoOutlet;
                int lRetVal = lServer.getDatafromServer(lUrl, lMessage, gHeaderValues, gStringValues, "", false);
                // 1 means data arrived (enable Next and Update, fill boxes), 2 means no data
                // (Update only), and 0 or any other code means failure (enable Retry).
                switch (lRetVal) {
                    case 1:
                        sendhandlerMessage(1, "Data Received ");
                        sendhandlerMessage(4, "");
                        break;
                    case 2:
                        sendhandlerMessage(1, "No Data Found.");
                        sendhandlerMessage(3, "");

                        break;
                    case 0:
                        sendhandlerMessage(1, "Could Not Connect.");
                        sendhandlerMessage(5, "");

                        break;
                    default:
                        sendhandlerMessage(1, "Unable to Fetch Data.");
                        sendhandlerMessage(5, "");

                }

            }
        });
        // Start thread
        Background.start();
    }

    /**
     * Runs the same GPS checks as updateStoreData, then, on a background thread, rejects a
     * zero-accuracy fix or mock locations before marking itself busy and reading the user's
     * details from preferences.
     */
    public void AddStorelStoreVisit() {
        boolean bIsGPSON = this.getGPSEnabled();
        if (bIsGPSON == false) {

            sendhandlerMessage(17, "Please switch on your GPS.");
            return;
        } else {
            bIsGPSON = this.getNWGPSEnabled();
            if (bIsGPSON == false) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
                return;
            }

        }

        if (bIsAdding == true) {
            return;
        }

        Thread background = new Thread(new Runnable() {

            public void run() {

                try {
                    svGPSData lGPSData = new svGPSData();
                    getGPSLocation(lGPSData);
                    // This return comes before bIsAdding is set, so the flag is left as it was.
                    if (lGPSData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }

                    if (svUtils.isMockSettingsON(mMarkActivity) == true) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    bIsAdding = true;
                    String lIMEI = svUtils.getIMEIofDevice(mMarkActivity);
                    String lUserCode = null, lUserName = null, lAPM = null, lType = null;
                    SharedPreferences spf = getSharedPreferences("com.lordalix.stayfree.app",
                            MODE_PRIVATE);
                    if (spf != null) {
                        lUserCode = spf.getString("code", "error");
                        lUserName = spf.getString("name", "error");
                        lAPM = spf.getString("apm", "error");
                        lType = spf.getString("type", "error");
                    }
                    // A stored code of error, the default when the key is absent, means the login
                    // data is incomplete; the flag is cleared so later taps still work.
                    if (lUserCode.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    String lKeyVal = "A" + lUserCode + svUtilities.getCompleteDateTime() + "A";

                    if (lType.compareToIgnoreCase("zsm") != 0) {
                        lType.compareToIgnoreCase("rsm");
                    }

                } catch (Exception lExp) {
                    sendhandlerMessage(1, "Unable to mark location." + lExp.getMessage());
                    bIsAdding = false;

                }
                // Reached when the try block runs to its end or fails, but not after the returns
                // inside it; code 6 enables Next and disables Update.
                sendhandlerMessage(6, "");
            }
        });
        // Start thread
        background.start();
    }

    /**
     * Shared click handler for the Next, Update and Retry buttons, chosen by view id after the
     * click filter and the busy check.
     */
    public void OnMarkStoreOptions(View btn) {
        super.onAttachedToWindow();
        int id = btn.getId();

        long SPANTIME = 1000;
        long thisclicktime = SystemClock.elapsedRealtime();
        // Example: taps at 5000 ms and 5600 ms differ by 600, so the second is ignored; a tap at
        // 6100 ms differs by 1100 and goes through.
        if (thisclicktime - mLastClickTime < SPANTIME) {
            return;  // too quickly, ignore message
        }
        mLastClickTime = thisclicktime;

        // While an update thread is running, every button press is dropped, including Retry.
        if (bIsAdding == true) {
            return;
        }
        switch (id) {
            case R.id.btn_next:
                DealerFinal();
                break;
            case R.id.btn_update:
                updateStoreData();
                break;
            case R.id.btn_retry:
                LoadBrands();
                break;
        }

    }


    /**
     * Chooses the next screen from preferences: internaltype VM opens svMarkStoreFinalVM,
     * department 2 opens svScanIMEI, and anything else opens svMarkStoreFinal with the same extras
     * as the VM route.
     */
    public void DealerFinal() {
        SharedPreferences spf = mMarkActivity.getSharedPreferences("com.lordalix.stayfree.app",
                MODE_PRIVATE);
        String lUserCode = spf.getString("code", "error");
        if (spf.getString("internaltype", "error").compareToIgnoreCase("VM") == 0) {
            Intent intent = new Intent(this, svMarkStoreFinalVM.class);
            intent.putExtra("Book", "outletmaster");
            intent.putExtra("Sheet", "data");
            // Lower-casing gives the query prefix tl=.
            intent.putExtra("Query", "TL".toLowerCase() + "=");
            intent.putExtra("Columnvalues", "");
            intent.putExtra("Selector", "Name ");
            intent.putExtra("Title", "Outlet List");
            startActivity(intent);
            // Only the VM route closes this screen; the other two leave it on the back stack.
            finish();
        } else if (spf.getInt("department", 0) == 2) {
                Intent intent = new Intent(this, svScanIMEI.class);
                startActivity(intent);
            }else {
            Intent intent = new Intent(this, svMarkStoreFinal.class);
            intent.putExtra("Book", "outletmaster");
            intent.putExtra("Sheet", "data");
            intent.putExtra("Query", "TL".toLowerCase() + "=");
            intent.putExtra("Columnvalues", "");
            intent.putExtra("Selector", "Name ");
            intent.putExtra("Title", "Outlet List");
            startActivity(intent);
        }
    }

    /**
     * Sends the current check box states for the saved outlet to the server on a background
     * thread, after the GPS, accuracy and mock-location checks pass.
     */
    public void updateStoreData() {
        boolean bIsGPSON = this.getGPSEnabled();
        if (bIsGPSON == false) {

            sendhandlerMessage(17, "Please switch on your GPS.");
            return;
        } else {
            bIsGPSON = this.getNWGPSEnabled();
            if (bIsGPSON == false) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
                return;
            }

        }

        if (bIsAdding == true) {
            return;
        }
        // Set on the UI thread before the worker starts, so a second tap that arrives before the
        // thread runs already sees it; every exit below clears it again.
        bIsAdding = true;

        Thread background = new Thread(new Runnable() {

            public void run() {

                try {
                    svGPSData lGPSData = new svGPSData();
                    getGPSLocation(lGPSData);
                    if (lGPSData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        bIsAdding = false;
                        return;
                    }

                    if (svUtils.isMockSettingsON(mMarkActivity) == true) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        bIsAdding = false;
                        return;
                    }
                    String lRetMsg = "";

                    String[] lBrands = {"Samsung", "Xiomi", "VIVO", "OPPO", "LENOVO", "Micromax", "LAVA"};
                    // check box ids of the first brand row; each row spans 7 ids
                    int lViewIDStart = 102;
                    CheckBox lCheckBox;
                    // Walks 7 rows of 5 boxes and writes a comma before each state, giving 35
                    // values such as ",1,0,0,1,0,...", whose first split element is empty.
                    for (int i = 0; i < lBrands.length; i++) {
                        for (int lCol = 0; lCol < 5; lCol++) {
                            lCheckBox = (CheckBox) findViewById(lViewIDStart + lCol);
                            lRetMsg += ",";
                            if (lCheckBox.isChecked() == true) {
                                lRetMsg += "1";

                            } else  {
                                lRetMsg += "0";
                            }

                        }
                        lViewIDStart += 5;
                        lViewIDStart += 2;

                    }


                    String lUserCode = null, lAutoOutlet = null;
                    SharedPreferences spf = getSharedPreferences("com.lordalix.stayfree.app",
                            MODE_PRIVATE);
                    if (spf != null) {
                        lAutoOutlet = spf.getString("dooutletcode", "error");
                        lUserCode = spf.getString("code", "error");
                    }
                    // A stored code of error means the login data is missing, so nothing is sent.
                    if (lUserCode.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    List<String> lColumnValues = new ArrayList<>();
                    List<String> lColName = new ArrayList<>();
                    ArrayList<String> lSheetColumns;

                    lSheetColumns = new ArrayList<>();
                    lColName.add("uin");
                    lColName.add("outletcode");
                    lColName.add("date");
                    lColName.add("time");
                    lColName.add("params");
                    lColName.add("modifiedtime");
                    // Values match lColName by position: user code as uin, outlet, date, time, the
                    // check box string as params and 0 as modifiedtime.
                    lColumnValues.add(lUserCode);
                    lColumnValues.add(lAutoOutlet);
                    lColumnValues.add(svUtilities.getCompleteDate());
                    lColumnValues.add(svUtilities.getFormattedTime());
                    lColumnValues.add(lRetMsg);
                    lColumnValues.add("0");

                    svGoogleTokenServer lServer = new svGoogleTokenServer(mMarkActivity, mMessenger);

                    String lUrl = svServerPaths.getBTLURL(mMarkActivity);


                    // Reusing lRetMsg does not change params, because the list already holds the
                    // earlier string; the new value is the request body that selects the outlet
                    // row.
                    lRetMsg = "outletcode=" + lAutoOutlet;

                    int lRetVal = lServer.updateInsertDataOnServer(lUrl, lRetMsg, lColName, lColumnValues, lSheetColumns);

                    // Only 1 counts as success; any other code clears the flag and reports
                    // failure.
                    if (lRetVal != 1) {
                        sendhandlerMessage(1, "Unable to update.");
                        bIsAdding = false;
                        return;
                    }


                    bIsAdding = false;
                    sendhandlerMessage(1, "Data Updated.");
                    sendhandlerMessage(6, "");

                } catch (Exception lExp) {
                    sendhandlerMessage(1, "Unable to mark location." + lExp.getMessage());
                    bIsAdding = false;

                }
                // Runs after success and after an exception; the returns inside the try skip it.
                sendhandlerMessage(6, "");
            }
        });
        // Start thread
        background.start();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, here
     * the UI thread from onCreate, so every case may change views. arg1 selects the action, and
     * the bundle's message string carries text for codes 1 and 17.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg1) {

                Bundle data = msg1.getData();
                int lMessageID = msg1.arg1;
                switch (lMessageID) {
                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;
                    // No saved data: Next stays off and Update is on, so the user must save before
                    // moving on.
                    case 3:
                        Button lButton = (Button) findViewById(R.id.btn_next);
                        lButton.setEnabled(false);
                        lButton = (Button) findViewById(R.id.btn_update);
                        lButton.setEnabled(true);
                        break;
                    case 4:
                        lButton = (Button) findViewById(R.id.btn_next);
                        lButton.setEnabled(true);
                        lButton = (Button) findViewById(R.id.btn_update);
                        lButton.setEnabled(true);

                        String[] lBrands = {"Karbonn", "Samsung", "Vivo", "OPPO", "Micromax", "Lava", "MI", "iTel", "Techno"};
                        // Index 4 is where params sits in the column list updateStoreData sends.
                        // The stored string starts with a comma, so reading starts at element 1;
                        // for example ",1,0" splits into "", "1" and "0", which ticks the first
                        // box and clears the second.
                        String[] lVal = gStringValues.get(4).split(",");

                        try {
                            int lValIndex = 1;
                            int lViewIDStart = 102;
                            CheckBox lCheckBox;

                            // Uses the same walk as updateStoreData, so boxes 102 to 106 form the
                            // first row and 109 to 113 the second.
                            for (int i = 0; i < lBrands.length; i++) {
                                for (int lCol = 0; lCol < 5; lCol++) {
                                    lCheckBox = (CheckBox) findViewById(lViewIDStart + lCol);
                                    if (lVal[lValIndex].compareToIgnoreCase("1") == 0) {
                                        lCheckBox.setChecked(true);
                                    } else {
                                        lCheckBox.setChecked(false);
                                    }
                                    lValIndex++;
                                }
                                lViewIDStart += 5;
                                lViewIDStart += 2;
                            }
                        } catch (Exception exp) {
                            // stop at the first missing value or check box
                        }
                        break;
                    // Connection or fetch failure: only Retry is enabled, and it reruns
                    // LoadBrands.
                    case 5:
                        lButton = (Button) findViewById(R.id.btn_retry);
                        lButton.setEnabled(true);
                        break;
                    // After a save attempt, Next is enabled and Update is disabled.
                    case 6:
                        lButton = (Button) findViewById(R.id.btn_next);
                        lButton.setEnabled(true);
                        lButton = (Button) findViewById(R.id.btn_update);
                        lButton.setEnabled(false);
                        break;
                    // Each row is a brand label followed by five check boxes; the id walks in
                    // updateStoreData and code 4 depend on five boxes per row.
                    case 2:
                        String[] lBrandz = {"Samsung", "Xiomi", "VIVO", "OPPO", "LENOVO", "Micromax"
                                , "LAVA"};
                        for (int i = 0; i < lBrandz.length; i++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(lBrandz[i], Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addCheckBox("", Color.BLACK);
                            mStockViewTable.addRow();
                        }
                        break;


                    // Shows the message text in a dialog instead of the status line, for warnings
                    // the user has to act on.
                    case 17:
                        svUtils.dialogBox(mMarkActivity, data.getString("message"), 3);
                        break;
                }

            }
        };
    }

    void sendMessage(String lSubject, String lInfo) {
        Thread background = new Thread(new Runnable() {

            public void run() {
            }
        });
        // Start thread
        background.start();
    }

    /**
     * Wraps the text in a Bundle under the key message and puts the code in arg1, so background
     * threads can ask the UI thread for any change handled above.
     */
    @Override
    public void sendhandlerMessage(int lMessageID, String lData) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", lData);
        msg.setData(bundle);
        msg.arg1 = lMessageID;

        gMessageHandler.sendMessage(msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        mMessenger = null;
    }


    /**
     * Writes straight into the status field, so it must run on the UI thread; background code
     * reaches it through code 1 of the handler.
     */
    @Override
    public void sendStatusMessage(String lMessage) {
        EditText lStatusView = (EditText) findViewById(R.id.txtMessageStatus);
        lStatusView.setText(lMessage);


    }


}
