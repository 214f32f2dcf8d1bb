/*
 * Lets a user pick a distributor, a micro distributor and an outlet from three chained spinners,
 * then saves the picks to shared preferences and opens the screen named by the TargetView extra.
 * onCreate fills the distributor list. A selection there starts the micro distributor load, and a
 * selection there starts the outlet load. Each load runs on its own thread, holds the
 * gStringValues lock, fetches rows through svGoogleTokenServer into the shared flat lists, and
 * posts each display string to the UI handler under an arg1 code. The Next button checks GPS,
 * reads the three selections on a worker thread and passes the outlet code to showLastVisits.
 */
package com.lordalix.stayfree.svDealerOrders;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.stock.svCaptureStock;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.svLocation.svLocationActivity;
import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.utils.svSharedPref;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svMarkStoreDealerDropDown extends svLocationActivity {
    /**
     * Static, so each new instance replaces it in createMessageHandler, and sendhandlerMessage
     * posts to the most recently created handler.
     */
    private static Handler gMessageHandler ;
    /**
     * bIsAdding is true while the worker in AddStorelStoreVisit saves the selection; both the
     * button handler and AddStorelStoreVisit return early while it is set.
     */
    boolean bIsAdding,bValidating;
    /**
     * Wraps gMessageHandler and is handed to every svGoogleTokenServer the loaders create.
     */
    Messenger mMessenger;

    /**
     * Holds server values in row-major order: row r, column c sits at index r *
     * gHeaderValues.size() + c. The list is also the lock object that makes the three loaders run
     * one at a time.
     */
    List<String> gStringValues = new ArrayList<String>();
    /**
     * Holds the column names of the last fetch; only its size is read, as the number of columns
     * per row.
     */
    List<String> gHeaderValues = new ArrayList<String>();
    svMarkStoreDealerDropDown mMarkActivity;
    /**
     * gAutoOutlet holds a preselected outlet as "name--code" and is empty when there is none; when
     * it is non-empty each list shrinks to a placeholder or that outlet. gTargetView picks the
     * next activity in showLastVisits.
     */
    String gAutoOutlet,gTargetView;
    String gTotal;
    protected svHTMLTable mStockViewTable;
    List<String> gQuantityList = new ArrayList<String>();

    /**
     * Builds the screen and starts the distributor load only when GPS is on; otherwise code 7
     * disables Next and all three spinners stay empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_select_dealer);
        // The handler must exist before the Messenger wraps it and before any sendhandlerMessage
        // call.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        mLastClickTime = 0;
        gTargetView = "";

        mStockViewTable = new svHTMLTable(mMarkActivity,R.id.layout_stock_table);


        sendStatusMessage("Initializing GPS...");

        // On a fresh start both values come from the intent, so the caller must supply an Outlet
        // string (empty when none) and a TargetView, because the loaders call length() on
        // gAutoOutlet. After recreation both come from the state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gAutoOutlet = extras.getString("Outlet");
            gTargetView = extras.getString("TargetView");
        } else {
            gAutoOutlet = savedInstanceState.getString("Outlet");
            gTargetView = savedInstanceState.getString("TargetView");
        }
        if (getGPSEnabled() == false) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        } else {
            // With network location off the user only gets a dialog warning; loading still goes
            // ahead.
            if (getNWGPSEnabled() == false) {
                sendhandlerMessage(17, "Your Location settings are not set to" +
                        " highest accuracy.Pls go to Settings -> Location -> High Accuracy" +
                        " or Settings->Account->Google->Location and change your settings.");
            }

            Spinner distributorSpinner = (Spinner) findViewById(R.id.spin_mark_distributor);
            Spinner microDistributorSpinner = (Spinner) findViewById(R.id.spin_mark_mdistributor);
            Spinner outletSpinner = (Spinner) findViewById(R.id.spin_mark_outlet);


            List<String> lsDistributors = new ArrayList<String>();
            List<String> lsMicroDistributors = new ArrayList<String>();
            List<String> lsOutlets = new ArrayList<String>();
            // Each spinner starts with an empty list. Entries arrive later through handler codes
            // 30, 31 and 32, which add to whatever adapter the spinner holds at that moment.
            ArrayAdapter<String> distributorAdapter = new ArrayAdapter<String>(this,
                    R.layout.sv_layout_attendance_report_listview_row, lsDistributors);
            ArrayAdapter<String> microDistributorAdapter = new ArrayAdapter<String>(this,
                    R.layout.sv_layout_attendance_report_listview_row, lsMicroDistributors);
            ArrayAdapter<String> outletAdapter = new ArrayAdapter<String>(this,
                    R.layout.sv_layout_attendance_report_listview_row, lsOutlets);

            try {
                distributorSpinner.setAdapter(distributorAdapter);
                microDistributorSpinner.setAdapter(microDistributorAdapter);
                outletSpinner.setAdapter(outletAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These listeners form the chain: a distributor selection reloads the micro
            // distributors, and a micro distributor selection reloads the outlets. The outlet
            // spinner has no listener; its value is read only when Next is pressed.
            distributorSpinner.setOnItemSelectedListener(new svDistSelector());
            microDistributorSpinner.setOnItemSelectedListener(new svMDistSelector());

            svSharedPref sharedPref = new svSharedPref(this);
            String dt = sharedPref.getType();

            // Only labels and visibility change here. The loaders branch on the stored type
            // themselves, and for these types the distributor list becomes Office and Market.
            if (dt.compareToIgnoreCase("zsm") == 0 ||
                    dt.compareToIgnoreCase("rsm") == 0) {
                TextView textViewDistributor = (TextView) findViewById(R.id.textViewDistributor);
                String strCurrentText = "Office/Market";
                textViewDistributor.setText(strCurrentText);
                TextView textViewMicroDistributor = (TextView) findViewById(R.id.textViewMDistributor);
                strCurrentText = "Branch";
                textViewMicroDistributor.setText(strCurrentText);
                TextView textViewOutlet = (TextView) findViewById(R.id.textViewOutlet);
                strCurrentText = "Distributor";
                textViewOutlet.setText(strCurrentText);
                textViewOutlet = (TextView) findViewById(R.id.txtmark_outlet_target);
                strCurrentText = "City/Town";
                textViewOutlet.setText(strCurrentText);
                TableRow tableRow = (TableRow)findViewById(R.id.tableRowOutletCounter);
                tableRow.setVisibility(View.GONE);
                TableLayout tableLayout = (TableLayout)findViewById(R.id.layout_stock_table_counters);
                tableLayout.setVisibility(View.GONE);

            }
            // Starts the first stage; the later stages follow from spinner selection events.
            InitializeDistList("");
        }
    }

    /**
     * Keeps both extras, so a recreated activity takes the saved-state branch in onCreate instead
     * of reading the intent again.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("Outlet", gAutoOutlet);
        savedInstanceState.putString("TargetView", gTargetView);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Any distributor selection reloads the micro distributor list; losing the selection disables
     * the accept button.
     */
    public class svDistSelector implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            InitializeMDistList("");
        }

        public void onNothingSelected(AdapterView<?> parent) {
            Button button = (Button)findViewById(R.id.btn_processleaves_accept);
            button.setEnabled(false);
        }
    }

    /**
     * Any micro distributor selection reloads the outlet list; losing the selection disables the
     * accept button.
     */
    public class svMDistSelector implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            InitializeOutletList("");
        }

        public void onNothingSelected(AdapterView<?> parent) {
            Button button = (Button)findViewById(R.id.btn_processleaves_accept);
            button.setEnabled(false);
        }
    }

    /**
     * Runs on a new thread so the server fetch stays off the UI thread. Users of type tsm, asm, tl
     * or asmt with no preselected outlet get rows from the distributor sheet. All other cases get
     * a fixed list: Office and Market, or Not Applicable when an outlet is preselected.
     */
    private void InitializeDistList(final String status){
        Thread loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The three loaders share gHeaderValues and gStringValues, so they run one at a time
                synchronized (gStringValues) {

                WifiManager wm = (WifiManager) mMarkActivity.getSystemService(WIFI_SERVICE);
                // Turns Wi-Fi on when it is off before the fetch; each loader repeats this step.
                if(!wm.isWifiEnabled()){
                    wm.setWifiEnabled(true);
                }

                SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                String strUserName = null,strUserCode=null,strType = null;
                if (sharedPref != null) {
                    strUserName = sharedPref.getString("name", "error");
                    strUserCode = sharedPref.getString("code", "error");
                    strType = sharedPref.getString("type", "error");
                }
                // Codes 33 and 34 give the micro distributor and outlet spinners fresh empty
                // adapters. The handler processes messages from this thread in order, so these
                // resets land before any entries posted below.
                sendhandlerMessage(33,"");
                sendhandlerMessage(34,"");

                // Cleared under the lock, so rows from an earlier load are never mixed into this
                // one.
                gHeaderValues.clear();
                gStringValues.clear();
                svGoogleTokenServer rhs = new svGoogleTokenServer(mMarkActivity, mMessenger);
                // Example: type "TSM" and code "U7" give "tsmid=U7".
                String strQuery = strType.toLowerCase() + "id=" + strUserCode;
                String strCode;
                int nType = 0;
                if(gAutoOutlet.length() < 1 &&
                        (strType.compareToIgnoreCase("tsm") == 0 ||
                                strType.compareToIgnoreCase("asm") == 0 ||
                                strType.compareToIgnoreCase("tl") == 0 ||
                                strType.compareToIgnoreCase("asmt") == 0)) {
                    String strURL = "https://spreadsheets.google.com/feeds/list/DISTRIBUTOR_SHEET_ID" +
                            "/1/private/full";
                    // Passed as getDatafromServer's code argument and built from the user code,
                    // e.g. allDistrU7.bin.
                    strCode = "allDistr" + strUserCode + ".bin";
                    int ret = rhs.getDatafromServer(strURL,strQuery,gHeaderValues, gStringValues
                            , strCode, false);
                    // Any result other than 1 ends the load with only a status message and an
                    // empty distributor spinner; the return also leaves the synchronized block,
                    // which releases the lock.
                    if (ret != 1) {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                    // nType 1 marks server rows, which need the three-part display string built
                    // below.
                    nType = 1;
                }
                else {
                    if( gAutoOutlet.length() < 1) {
                        gStringValues.add("Office");
                        gStringValues.add("Market");
                    }
                    else {
                        gStringValues.add("Not Applicable");
                    }
                    // A single header makes each value its own one-column row.
                    gHeaderValues.add("s1");
                }
                List<String> strings = new ArrayList<String>();
                int nheadercount = gHeaderValues.size();
                int nvaluecount = gStringValues.size();
                // Example: 3 headers and 6 values give 2 rows. With nType 1, a row [D12, Name, F]
                // becomes "Name--D12--F". The later loaders split on "--" and read part 1 as the
                // code and part 2 as a flag.
                int nrow = nvaluecount/nheadercount;
                int index = 0;
                for(int i = 0;i < nrow;i++) {
                    nvaluecount = index;
                    if(nType != 0) {
                        strings.add(gStringValues.get(nvaluecount + 1) + "--" +
                                gStringValues.get(nvaluecount) + "--" +
                                gStringValues.get(nvaluecount + 2));
                    }
                    else {
                        strings.add(gStringValues.get(nvaluecount));
                    }
                    index += nheadercount;
                }
                // Sorts in String natural order, which is case-sensitive; in the fixed list
                // "Market" lands before "Office".
                Collections.sort(strings);
                for(int i = 0;i < nrow;i++) {
                    // Each entry goes out as a separate code 30 message, and the handler appends
                    // them in this order.
                    sendhandlerMessage(30, strings.get(i));
                }
                sendhandlerMessage(1, "Distributor list retrieved successfully.");
                }

            }
        });
        loaderThread.start();

    }

    /**
     * Loads the micro distributors for the selected distributor, reading the distributor spinner
     * from this worker thread.
     */
    private void InitializeMDistList(final String status){
    Thread loaderThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The three loaders share gHeaderValues and gStringValues, so they run one at a time
            synchronized (gStringValues) {

            WifiManager wm = (WifiManager) mMarkActivity.getSystemService(WIFI_SERVICE);
            if(!wm.isWifiEnabled()){
                wm.setWifiEnabled(true);
            }

            SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
            String strUserName = null,strUserCode=null,strType = null;
            if (sharedPref != null) {
                strUserName = sharedPref.getString("name", "error");
                strUserCode = sharedPref.getString("code", "error");
                strType = sharedPref.getString("type", "error");
            }
            // Clears stale micro distributors and outlets before the new entries arrive.
            sendhandlerMessage(33,"");
            sendhandlerMessage(34,"");

            gHeaderValues.clear();
            gStringValues.clear();
            svGoogleTokenServer rhs;
            String strQuery,strCode;

            String strUrl;
            int nType = 0;
            Spinner spinner = (Spinner) findViewById(R.id.spin_mark_distributor);
            String strCurrentText = spinner.getSelectedItem().toString();
            // A server distributor entry splits into name, code and flag. Office, Market and Not
            // Applicable split into one part only. The strUrl set here is replaced in both
            // branches below.
            String[] strDist = strCurrentText.split("--");
            if(strDist.length > 1) {
                strUrl = strDist[1];
            }
            strQuery = strType.toLowerCase() + "id=" + strUserCode;

            if (gAutoOutlet.length() < 1 &&
                    (strType.compareToIgnoreCase("tsm") == 0 ||
                    strType.compareToIgnoreCase("asm") == 0 ||
                    strType.compareToIgnoreCase("tl") == 0 ||
                    strType.compareToIgnoreCase("asmt") == 0)) {
                // Example: "Name--D12--yes" with user U7 gives the query "distributor=D12" and the
                // code "allmicrodU7D12.bin".
                strQuery = "distributor=" + strDist[1];
                strCode = "allmicrod" + strUserCode + strDist[1] + ".bin";
                strUrl =  "https://spreadsheets.google.com/feeds/list/MICRO_DISTRIBUTOR_SHEET_ID/1" +
                        "/private/full";
                nType = 1;
            } else {
                // Here the whole entry is used: "Office" gives "allmicrodU7Office.bin", and rows
                // come from the branch sheet filtered by the user's id.
                strCode = "allmicrod" + strUserCode + strDist[0] + ".bin";
                strQuery = strType.toLowerCase() + "id=" + strUserCode;
                strUrl = "https://spreadsheets.google.com/feeds/list/BRANCH_SHEET_ID/1/private/full";

            }
            rhs = new svGoogleTokenServer(mMarkActivity, mMessenger);

            int ret;
            // The third part of a distributor entry says whether it has micro distributors
            if(gAutoOutlet.length() > 0 || (nType != 0 && strDist[2].compareToIgnoreCase("yes") != 0)) {
                // The placeholder has no "--", so the outlet loader later finds an empty micro
                // distributor code.
                sendhandlerMessage(31, "No Micro Distributor");
                sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
                return;
            }
            ret = rhs.getDatafromServer(strUrl, strQuery, gHeaderValues, gStringValues, strCode
                    , false);
            if (ret != 1) {
                // Result 2 is handled like having no micro distributors; any other result but 1
                // leaves the list empty.
                if(ret == 2){
                    sendhandlerMessage(31, "No Micro Distributor");
                    sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
                    return;
                }
                sendhandlerMessage(1, "Unable to get data.");
                return;
            }
            List<String> strings = new ArrayList<String>();
            int nheadercount = gHeaderValues.size();
            int nvaluecount = gStringValues.size();
            int nrow = nvaluecount/nheadercount;
            int index = 0;
            for(int i = 0;i < nrow;i++) {
                nvaluecount = index;
                if(nType != 0) {
                    // With nType 1, rows show as "name--code" built from columns 1 and 0; branch
                    // rows show column 0 alone.
                    strings.add(gStringValues.get(nvaluecount + 1) + "--" +
                            gStringValues.get(nvaluecount));
                }
                else {
                    strings.add(gStringValues.get(nvaluecount));
                }
                index += nheadercount;
            }
            Collections.sort(strings);
            for(int i = 0;i < nrow;i++) {
                sendhandlerMessage(31, strings.get(i));
            }
            sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
            }

        }
    });
    loaderThread.start();

}

    /**
     * Loads the outlets. Unlike the other two loaders, it reads the user type from the
     * internaltype key.
     */
    private void InitializeOutletList(final String status){
    Thread loaderThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The three loaders share gHeaderValues and gStringValues, so they run one at a time
            synchronized (gStringValues) {

            WifiManager wm = (WifiManager) mMarkActivity.getSystemService(WIFI_SERVICE);
            if(!wm.isWifiEnabled()){
                wm.setWifiEnabled(true);
            }

            SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
            String strUserName = null,strUserCode=null,strType = null;
            if (sharedPref != null) {
                strUserName = sharedPref.getString("name", "error");
                strUserCode = sharedPref.getString("code", "error");
                strType = sharedPref.getString("internaltype", "error");
            }
            // Only the outlet spinner is reset; resetting the micro distributor list here would
            // drop the selection that started this load.
            sendhandlerMessage(34,"");

            gHeaderValues.clear();
            gStringValues.clear();
            svGoogleTokenServer rhs;
            String strQuery="",strCode="";
            String strUrl = "";
            Spinner spinner = (Spinner) findViewById(R.id.spin_mark_distributor);
            String strCurrentText = spinner.getSelectedItem().toString();
            String[] strDist = strCurrentText.split("--");
            String istrDistCode="";
            boolean bMakeMulti = false;
            // A part 2 equal to MULTI (case-insensitive) makes the query also filter by the user's
            // id.
            if(strDist.length > 1) {
                istrDistCode = strDist[1];
                if (strDist[2].compareToIgnoreCase("MULTI") == 0)
                    bMakeMulti = true;
            }

            spinner = (Spinner) findViewById(R.id.spin_mark_mdistributor);
            strCurrentText = spinner.getSelectedItem().toString();
            String[] strMDist = strCurrentText.split("--");
            String istrMDistCode="";
            // "No Micro Distributor" has no code part, so the code stays empty.
            if(strMDist.length > 1)
                istrMDistCode = strMDist[1];

            if (gAutoOutlet.length() < 1 &&
                    (strType.compareToIgnoreCase("tsm") == 0 ||
                            strType.compareToIgnoreCase("asm") == 0 ||
                            strType.compareToIgnoreCase("tl") == 0 ||
                            strType.compareToIgnoreCase("asmt") == 0)) {
                String strIdQuery = strType.toLowerCase() + "id=" + strUserCode;
                strCode = "allactiveouta" + strUserCode + istrDistCode + istrMDistCode + ".bin";
                strUrl =  "https://spreadsheets.google.com/feeds/list/OUTLET_SHEET_ID/1" +
                        "/private/full";
                // Example, type tsm and user U7: "Name--D12--MULTI" gives "tsmid=U7 AND
                // superstorecode=D12", and any other flag gives "superstorecode=D12". A micro
                // distributor "Sub--M3" replaces either query with "superstorecode=M3".
                if(istrDistCode.length() > 0) {
                    if(bMakeMulti)
                        strQuery = strIdQuery + " AND superstorecode=" + istrDistCode;
                    else
                        strQuery = "superstorecode=" + istrDistCode;
                }
                if(istrMDistCode.length() > 0)
                    strQuery = "superstorecode=" + istrMDistCode;
            }
            else if(strDist[0].compareToIgnoreCase("Office") != 0){
                // Other types that picked Market or similar: the user's distributors in the
                // selected branch (micro distributor part 0) are loaded and cached under that
                // branch name.
                strQuery = strType.toLowerCase() + "id=" + strUserCode;
                strUrl =  "https://spreadsheets.google.com/feeds/list/DISTRIBUTOR_SHEET_ID" +
                        "/1/private/full";
                // Example: branch North, type zsm and user U7 give "branch=North AND zsmid=U7".
                strQuery = "branch=" + strMDist[0] + " AND " + strType.toLowerCase() + "id=" + strUserCode;

                strCode = "allactiveouta" + strUserCode + strMDist[0] + ".bin";

            }

            int ret = 0;
            // Rows are filled one of three ways: a server fetch, a single Not applicable entry
            // when Office is chosen, or the preselected outlet.
            if(gAutoOutlet.length() < 1 && strDist[0].compareToIgnoreCase("Office") != 0) {
                sendhandlerMessage(1, "Getting data from server...");
                rhs = new svGoogleTokenServer(mMarkActivity, mMessenger);
                ret = rhs.getDatafromServer(strUrl, strQuery, gHeaderValues, gStringValues, strCode
                        , false);
                if (ret != 1) {
                    // Result 2 puts a single No Dealer entry in the list; other failures leave it
                    // empty.
                    if(ret == 2) {
                        sendhandlerMessage(32, "No Dealer");
                        sendhandlerMessage(1, "No Dealers Found");
                        return;
                    }
                    sendhandlerMessage(1, "Unable to get data.");
                    return;
                }
            }
            else if(gAutoOutlet.length() < 1) {
                gStringValues.add("Not applicable");
                gHeaderValues.add("s1");
            }
            else {
                // Example: "Shop--O55" is stored as the values [O55, Shop] with two headers, so
                // the display step below rebuilds "Shop--O55". Only parts 0 and 1 are kept.
                String[] strAutoCodes = gAutoOutlet.split("--");
                gStringValues.add(strAutoCodes[1]);
                gStringValues.add(strAutoCodes[0]);
                gHeaderValues.add("s1");
                gHeaderValues.add("s2");
            }
            List<String> strings = new ArrayList<String>();
            int nheadercount = gHeaderValues.size();
            int nvaluecount = gStringValues.size();
            int nrow = nvaluecount/nheadercount;
            int index = 0;
            for(int i = 0;i < nrow;i++) {
                nvaluecount = index;
                // Office rows are single strings. All other cases join columns 1 and 0 as
                // "name--code", which AddStorelStoreVisit splits again.
                if(strDist[0].compareToIgnoreCase("Office") != 0) {
                    strings.add(gStringValues.get(nvaluecount + 1) + "--" +
                            gStringValues.get(nvaluecount));
                }
                else {
                    strings.add(gStringValues.get(nvaluecount));
                }
                index += nheadercount;
            }
            Collections.sort(strings);
            for(int i = 0;i < nrow;i++) {
                sendhandlerMessage(32, strings.get(i));
            }
            sendhandlerMessage(1, "Outlet list retrieved successfully.");
            }

        }
    });
    loaderThread.start();

}

/**
 * Both location checks run on the caller's thread and report through a code 17 dialog. The GPS
 * fix, the mock check and the save run on a worker thread.
 */
public void AddStorelStoreVisit()
    {
        if (getGPSEnabled() == false) {
            sendhandlerMessage(17, "Please switch on your GPS.");
            return;
        }
        if(getNWGPSEnabled() == false) {
            sendhandlerMessage(17,"Your Location settings are not set to" +
                    " highest accuracy.Pls go to Settings -> Location -> High Accuracy" +
                    " or Settings->Account->Google->Location and change your settings.");
            return;
        }

        // Returns without feedback while an earlier save is still running.
        if (bIsAdding == true)
            return;
        Thread  connectThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    svGPSData mGPSData = new svGPSData();
                    // Fills mGPSData; an accuracy of exactly 0.0 is treated as no fix.
                    getGPSLocation(mGPSData);

                    double gpsAccuracy = mGPSData.getAccuracy();
                    if (gpsAccuracy != 0.0 ) {
                        if (svUtils.isMockSettingsON(mMarkActivity) == true) {
                            sendhandlerMessage(17,"Please switch off MOCK settings from " +
                                    "Settings -> Developer Option.This can be used for marking" +
                                    " Fake GPS Locations and hence is not supported.");
                            // Returns before bIsAdding is set, so a later tap can retry.
                            return;
                        }
                        else {

                            // Set only once the fix and the mock check pass; each exit below sets
                            // it back to false.
                            bIsAdding = true;
                             String strIMEINumber = svUtils.getIMEIofDevice(mMarkActivity);
                            SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                            String strUserCode=null,strUserName=null,strApm = null,strType=null;
                            if (sharedPref != null) {
                                strUserCode = sharedPref.getString("code", "error");
                                strUserName = sharedPref.getString("name", "error");
                                strApm = sharedPref.getString("apm", "error");
                                strType = sharedPref.getString("type", "error");
                            }
                             // A missing code reads as the default "error", so the user is asked
                             // to log in again.
                             if(strUserCode.compareToIgnoreCase("error")== 0) {
                                sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                                bIsAdding = false;
                                return;
                            }
                            Spinner spinner = (Spinner) findViewById(R.id.spin_mark_distributor);
                            String strDistText = spinner.getSelectedItem().toString();
                            String[] strDist = strDistText.split("--");

                            spinner = (Spinner) findViewById(R.id.spin_mark_mdistributor);
                            String strMDistText = spinner.getSelectedItem().toString();
                            String[] strMDist = strMDistText.split("--");


                            spinner = (Spinner) findViewById(R.id.spin_mark_outlet);
                            String strCurrentText = spinner.getSelectedItem().toString();
                            // Outlet entries are "name--code". The Office and No Dealer entries have
                            // no "--" part, and so no outlet code.
                            String[] strOutlet = strCurrentText.split("--");
                            String strOutletCode = strOutlet.length > 1 ? strOutlet[1] : "";
                            // Stores the full distributor and micro distributor texts plus the
                            // outlet code and name. commit writes them synchronously, so they are
                            // saved before showLastVisits starts the next activity.
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("dodistributor", strDistText);
                            editor.putString("domicrodistributor", strMDistText);
                            editor.putString("dooutletcode", strOutletCode);
                            editor.putString("dooutletname", strOutlet[0]);
                            editor.commit();

                            bIsAdding = false;
                            // This is called from the worker thread with the outlet code. It starts
                            // the next activity and finishes this one.
                            showLastVisits(strOutletCode);
                        }

                    } else {
                        // This return also skips code 6 below.
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }
                } catch (Exception e) {
                    // Any exception ends the attempt with this status and clears bIsAdding.
                    sendhandlerMessage(1, "Unable to mark location."+e.getMessage());
                    bIsAdding = false;
                }
                // Code 6 matches no case in the handler's switch, so it changes nothing on screen.
                sendhandlerMessage(6, "");
            }
        });
        connectThread.start();
    }

    /**
     * TargetView is matched case-insensitively. Any value other than Visit, Stock or Scheme starts
     * nothing, but the activity still finishes. For Visit the query becomes e.g. "outletcode=O55",
     * or "outletcode=" when the code is empty.
     */
    void showLastVisits(String strOutletCode) {
        if(gTargetView.compareToIgnoreCase("Visit") == 0) {
            Intent nextActivity = new Intent(this, svLastVisits.class);
            nextActivity.putExtra("Book", "outletvisitsdata");
            nextActivity.putExtra("Sheet", "data");
            nextActivity.putExtra("Query", "outletcode=" + strOutletCode);
            nextActivity.putExtra("Columnvalues", "Outlet Code,Outlet Name,Designation,NAME,Visit Date");
            startActivity(nextActivity);
        }
        else if(gTargetView.compareToIgnoreCase("Stock") == 0) {
            Intent nextActivity = new Intent(this, svCaptureStock.class);
            startActivity(nextActivity);
        }
        else if(gTargetView.compareToIgnoreCase("Scheme") == 0) {
            Intent nextActivity = new Intent(this, svCaptureScheme.class);
            startActivity(nextActivity);
        }
        finish();
    }

    /**
     * Handles taps from the layout; only btn_next_step leads to an action.
     */
    public void OnMarkStoreOptions(View view) {
        super.onAttachedToWindow();
        int nId = view.getId();
        // Ignore repeated taps within five seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000) {
            return;
        }
        // Only accepted taps restart the window. With a tap accepted at 10000 ms, one at 13000 ms
        // (3000 apart) is ignored and leaves the stamp at 10000, and one at 15500 ms (5500 apart)
        // is accepted.
        mLastClickTime = SystemClock.elapsedRealtime();
        // This check comes after the stamp update, so a tap blocked by a running save still
        // restarts the five-second window.
        if (bIsAdding == true)
            return;

        if (nId == R.id.btn_next_step) {
            AddStorelStoreVisit();

        }
    }

    /**
     * Created on the UI thread in onCreate, so handleMessage runs there and may touch views.
     * Worker threads reach it only through sendhandlerMessage.
     */
    private void createMessageHandler(){
        gMessageHandler = new Handler(){
            public void handleMessage(Message msg){
                Bundle ldata = msg.getData();
                // arg1 selects which part of the screen the message updates
                switch(msg.arg1){
                    // Codes 33 and 34 replace the adapter instead of clearing it, so later code 31
                    // or 32 entries go into the new empty list.
                    case 33:
                    {
                        try {
                            Spinner spinnerDialogs = (Spinner) findViewById(R.id.spin_mark_mdistributor);
                            List<String> values2 = new ArrayList<String>();
                            ArrayAdapter<String> arrayAdapterFile = new ArrayAdapter<String>(mMarkActivity, R.layout.sv_layout_attendance_report_listview_row, values2);
                            spinnerDialogs.setAdapter(arrayAdapterFile);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                    }
                    break;
                    case 34:
                    {
                        try {
                            Spinner spinnerDialogs = (Spinner) findViewById(R.id.spin_mark_outlet);
                            List<String> values2 = new ArrayList<String>();
                            ArrayAdapter<String> arrayAdapterFile = new ArrayAdapter<String>(mMarkActivity, R.layout.sv_layout_attendance_report_listview_row, values2);
                            spinnerDialogs.setAdapter(arrayAdapterFile);
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                    }
                    break;
                    // Codes 30, 31 and 32 each append one entry to the adapter the spinner
                    // currently holds, fetched with getAdapter.
                    case 30:
                        Spinner distributorSpinner = (Spinner) findViewById(R.id.spin_mark_distributor);
                        ArrayAdapter<String> distributorAdapter;
                        try {
                            distributorAdapter = (ArrayAdapter<String>) distributorSpinner.getAdapter();
                            distributorAdapter.add(ldata.getString("message"));
                        } catch (Exception e) {
                            distributorAdapter = (ArrayAdapter<String>) distributorSpinner.getAdapter();
                            distributorAdapter.add(ldata.getString("message"));
                        }
                        break;
                    case 31:
                        Spinner microDistributorSpinner = (Spinner) findViewById(R.id.spin_mark_mdistributor);
                        ArrayAdapter<String> microDistributorAdapter = (ArrayAdapter<String>) microDistributorSpinner.getAdapter();
                        microDistributorAdapter.add(ldata.getString("message"));
                        break;
                    case 32:
                        Spinner outletSpinner = (Spinner) findViewById(R.id.spin_mark_outlet);
                        ArrayAdapter<String> outletAdapter = (ArrayAdapter<String>) outletSpinner.getAdapter();
                        outletAdapter.add(ldata.getString("message"));
                        break;
                    // Shows the text in the status field.
                    case 1:
                        sendStatusMessage(ldata.getString("message"));
                        break;
                    case 7:
                        // GPS was off when the screen opened, so no selection lists were loaded
                        Button nextButton = (Button) findViewById(R.id.btn_next_step);
                        nextButton.setEnabled(false);
                        break;
                    // Shows the text in a dialog through svUtils.dialogBox.
                    case 17:
                        svUtils.dialogBox(mMarkActivity, ldata.getString("message"), 3);
                        break;
                }
            }
        };
    }






    void sendMessage(String strURL,String payloadJSON){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        thread.start();
    }

    /**
     * Callable from any thread. The text travels in the bundle under "message" and the code in
     * arg1, which the handler switches on; what is left unset.
     */
    public void sendhandlerMessage(int what,String strMessage){
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("message", strMessage );
        msg.setData(data);
        msg.arg1 = what;
        gMessageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Writes to a view directly, so it must run on the UI thread; worker threads reach it through
     * code 1.
     */
    public void sendStatusMessage(String strMessageToDisplay){
        EditText editText = (EditText)findViewById(R.id.txt_attendance_report_status);
        editText.setText(strMessageToDisplay);

    }
}
