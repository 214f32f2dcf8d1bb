/*
 * Captures a stock IMEI together with distributor, micro distributor and outlet codes, and appends
 * it as a row to a remote spreadsheet feed through svGoogleTokenServer. onCreate fills the three
 * code fields from shared preferences, and fills only the outlet in department 2. A scan result or
 * the update button calls startProcessing, which reads the fields on a worker thread and requires
 * a 15-character IMEI and an outlet. It then tries the insert up to four times and otherwise
 * appends the row to the offline queue in shared preferences. Worker threads report through
 * sendhandlerMessage to the static gMessageHandler, whose arg1 code picks the view to update on
 * the UI thread.
 */
package com.lordalix.stayfree.stock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svSharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen to capture stock IMEIs against distributor, micro distributor and outlet.
 */
public class svCaptureStock extends Activity{

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, for the 3000 ms debounce.
     */
    protected long mLastClickTime = 0;
    protected svHTMLTable mStockViewTable;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();

    String lLastIME;

    svCaptureStock gCaptureIMEIActivity;
    Messenger mMessenger;//this is the main activitys messenger
    /**
     * Saved in onSaveInstanceState, restored in onCreate and then forced true for department 2.
     */
    boolean gEditMode;



    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_capture_stock);

        // Must run before the Messenger below is built, because the Messenger wraps
        // gMessageHandler.
        createMessageHandler();
        this.lLastIME = "";
        this.mMessenger	= new Messenger(gMessageHandler);
        this.bValidating = false;
        gCaptureIMEIActivity = this;
        gEditMode = false;
        mStockViewTable = new svHTMLTable(gCaptureIMEIActivity,R.id.layout_stock_table);

        // Null on a first launch, so gEditMode keeps false unless the department check below sets
        // it.
        if(savedInstanceState != null)
            gEditMode = savedInstanceState.getBoolean("EditMode");

        svSharedPref pPref =new svSharedPref(this);
        pPref.getType();
        SharedPreferences appPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String lDistributor = appPrefs.getString("dodistributor", "na");
        String lMicroDistributor = appPrefs.getString("domicrodistributor", "na");
        String lOutlet = appPrefs.getString("dooutletcode", "na");
        appPrefs.getString("dooutletname", "na");
        // Department 2 fills only the outlet field, with the stored outlet code or "error" when
        // none is stored. Other departments fill all three fields, each defaulting to "na".
        if(appPrefs.getInt("department", 0) == 2)
        {
            //this is marking during visit execution.
            sendhandlerMessage(4,"");
            gEditMode = true;
            String lCode = null;
            if(appPrefs != null)
            {
                lCode = appPrefs.getString("dooutletcode", "error");
            }
            EditText lExistingOutlet = (EditText)findViewById(R.id.edit_mark_outlet);
            lExistingOutlet.setText(lCode);

        }
        else
        {
            EditText lExistingDist = (EditText)findViewById(R.id.edit_mark_distributor);
            lExistingDist.setText(lDistributor);
            EditText lExistingMDist = (EditText)findViewById(R.id.edit_mark_mdistributor);
            lExistingMDist.setText(lMicroDistributor);
            EditText lExistingOutlet = (EditText)findViewById(R.id.edit_mark_outlet);
            lExistingOutlet.setText(lOutlet);
        }
    }

    /**
     * Keeps gEditMode across recreation, and onCreate reads it back under "EditMode".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("EditMode",gEditMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Built on the UI thread in onCreate, so handleMessage runs there: code 1 sets the status box,
     * 2 the IMEI field and 3 the remarks field, and other codes are ignored.
     */
    private void createMessageHandler(){
        //Handle status messages posted from the worker threads
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.arg1){
                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;
                    case 2:
                        TextView lIMEIView = (TextView)findViewById(R.id.txt_imei);
                        lIMEIView.setText(data.getString("message"));
                        break;

                    case 3:
                        TextView lRemarksView = (TextView)findViewById(R.id.txt_visit_remarks);
                        lRemarksView.setText(data.getString("message"));
                        break;
                }


            }
        };
    }

    /**
     * Static and shared by every instance; each onCreate replaces it, so posts reach the handler
     * created last.
     */
    private static Handler gMessageHandler;


    public void onAllocateIMEIMainClick(View target) {
        super.onAttachedToWindow();
        int id = target.getId();
        // A click within 3000 ms of the last accepted one is dropped without moving the window;
        // e.g. last accepted at 10000, a click at 12500 is ignored and one at 13000 passes.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 3000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {
            case R.id.btn_barcode_imei:
                //Scan the IMEI with a barcode scanner app
                if(bValidating)return;
                try
                {
                    Intent lIntent = new Intent("com.google.zxing.client.android.SCAN");
                    lIntent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
                    // Request code 0 sends the result to onActivityResult, which processes it as a
                    // scanned IMEI.
                    startActivityForResult(lIntent, 0);
                }
                catch (Exception anfe) {

                    // startActivityForResult throws when no installed app handles the SCAN action;
                    // the error is shown and the scanner's store page is opened instead.
                    anfe.printStackTrace();

                    sendhandlerMessage(1,anfe.getMessage());

                    //Scanner not available, open its store page
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
                    startActivity(intent);

                }

                break;
            case R.id.btn_update:
                if(bValidating)return;
                // An empty IMEI makes startProcessing read the typed IMEI from txt_imei on its
                // worker.
                this.startProcessing("");
                break;

            case R.id.btn_sendimei:
                if(bValidating)return;

        }
    }

    /** Reads the IMEI typed by the user and processes it. */
    protected void startManualProcessing()
    {
        // Reads the field on its own thread and then calls startProcessing from there, so
        // bValidating is set from this thread and a second worker does the insert.
        new Thread(new Runnable() {
            public void run(){
                sendhandlerMessage(1,"Validating...");
                EditText lName = (EditText)findViewById(R.id.txt_imei);
                String lIME = lName.getText().toString();
                startProcessing(lIME);
            }
        }
        ).start();

    }

    /**
     * Validates and inserts one row on a worker thread. bValidating is set before the thread
     * starts and is cleared in finally on every exit, including the early returns and any
     * exception.
     */
    protected void startProcessing(String pIMEI) {
        bValidating = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    sendhandlerMessage(1, "Validating...");
                    String lUIN = null;

                    SharedPreferences appPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    if(appPrefs != null)
                    {
                        lUIN = appPrefs.getString("code", "error");
                    }
                    // "error" is the default returned when "code" is missing; the user is told
                    // through the remarks field with code 3.
                    if(lUIN.compareToIgnoreCase("error") == 0)
                    {
                        sendhandlerMessage(3,"Please logout and login again.Your system needs some updated values.");
                        bValidating = false;
                        return ;
                    }

                    String lIMEI = pIMEI;

                    // An empty argument, as the update button passes, falls back to the typed
                    // IMEI.
                    if (lIMEI.length() < 1) {
                        EditText lName = (EditText)findViewById(R.id.txt_imei);
                        lIMEI = lName.getText().toString();
                    }

                    // Only the length is checked here: a 14-character entry is refused and any
                    // 15-character text passes on.
                    if (lIMEI.length() != 15) {
                        sendhandlerMessage(1, "IMEI should be 15 digits");
                        return;
                    }

                // The distributor and micro distributor texts may be empty; only the outlet code
                // is required.
                EditText lDistributorName = (EditText)findViewById(R.id.edit_mark_distributor);
                EditText lMicroDistributorName = (EditText)findViewById(R.id.edit_mark_mdistributor);
                EditText lOutlet = null;

                lOutlet = (EditText)findViewById(R.id.edit_mark_outlet);

                String lDistributor = lDistributorName.getText().toString();
                String lMicroDistributor = lMicroDistributorName.getText().toString();
                String lOutletId = lOutlet.getText().toString();

                if(lOutletId.length() < 1) {
                    sendhandlerMessage(1, "Outlet Code is mandatory.");
                    return;
                }

                // lKeys and lValues stay index-aligned: the key at position i names the value at
                // i, which both the insert and the offline encoding rely on.
                List<String> lKeys = new ArrayList<String>();
                List<String> lValues = new ArrayList<String>();
                lKeys.add("uin");
                lValues.add(lUIN);

                lKeys.add("date");
                lValues.add(svUtilities.getCompleteDate());

                lKeys.add("time");
                lValues.add(svUtilities.getFormattedTime());

                lKeys.add("distributor");
                lValues.add(lDistributor);

                lKeys.add("microdistributor");
                lValues.add(lMicroDistributor);

                lKeys.add("outlet");
                lValues.add(lOutletId);

                lKeys.add("remarks");
                lValues.add("na");

                lKeys.add("imei");
                lValues.add(lIMEI);

                lKeys.add("response");
                lValues.add("AUTO ACCEPT NO API");

                lKeys.add("accepted");
                lValues.add("YES");

                // Always YES here, for both typed and scanned entries.
                lKeys.add("scanned");
                lValues.add("YES");

                lKeys.add("modifiedtime");
                lValues.add("0");
                svGoogleTokenServer TS = new svGoogleTokenServer(gCaptureIMEIActivity, mMessenger);

                sendhandlerMessage(1, "Adding on server...");
                int lResult;
                // Result 1 means success; the first try plus up to three retries give at most four
                // inserts, as lCount goes 0, 1, 2 and the loop ends at 3.
                lResult = TS.insertDataInServer("https://spreadsheets.google.com/feeds/list/STOCK_CAPTURE_SPREADSHEET_ID/1/private/full", "", lKeys, lValues);
                int lCount = 0;
                while (lResult != 1 && lCount < 3) {
                    lResult = TS.insertDataInServer("https://spreadsheets.google.com/feeds/list/STOCK_CAPTURE_SPREADSHEET_ID/1/private/full", "", lKeys, lValues);
                    lCount++;
                }
                if (lResult == 1) {
                    sendhandlerMessage(1, "Added on server...");
                } else {
                    SharedPreferences appPrefs1 = gCaptureIMEIActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    // Queue offline: keys and values joined by "kkk", entries separated by "####"
                    lValues.add("https://spreadsheets.google.com/feeds/list/STOCK_CAPTURE_SPREADSHEET_ID/1/private/full");
                    // The feed URL is queued as a last value under an empty key, so each queued
                    // entry carries its target feed.
                    lKeys.add("");

                    String lOldData = "";
                    int lOldCount = 0;
                    if (appPrefs1 != null) {
                        // svCaptureIStock uses the same two preference keys, so rows from both
                        // screens share one queue.
                        lOldCount = appPrefs1.getInt("OfflineCountStock", 0);
                        lOldData = appPrefs1.getString("OfflineDataStock", "");
                    }
                    String lDataToAdd = lValues.get(0);
                    String lKeyToAdd = lKeys.get(0);
                    int i = 1;

                    // Joining starts from index 1 so no separator leads; keys uin and date give
                    // "uinkkkdate".
                    while (i < lValues.size()) {
                        lDataToAdd = lDataToAdd + "kkk" + lValues.get(i);
                        lKeyToAdd = lKeyToAdd + "kkk" + lKeys.get(i);
                        i++;
                    }
                    // Each entry is the key string, "###", then the value string; after the first
                    // entry, new ones are appended behind "####".
                    if (lOldCount > 0) {
                        lDataToAdd = lOldData + "####" + lKeyToAdd + "###" + lDataToAdd;
                    } else
                        lDataToAdd = lKeyToAdd + "###" + lDataToAdd;
                    lOldCount++;
                    //Save all newData in the data and count
                    SharedPreferences.Editor prefEditor = appPrefs1.edit();
                    prefEditor.putString("OfflineDataStock", lDataToAdd);
                    prefEditor.putInt("OfflineCountStock", lOldCount);
                    prefEditor.commit();
                    sendhandlerMessage(1, "Marked Offline.");
                }

                }
                catch (Exception  e)
                {
                     // Any exception ends the remaining steps and is shown in the status box after
                     // "Error :".
                     sendhandlerMessage(1, "Error :"+ e.getMessage());
                }
                finally
                {
                    // Runs after every exit, returns and exceptions included, so the button cases
                    // can start a worker again.
                    bValidating = false;
                }


            }
        }



        ).

                start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 0 and 1 are handled; a cancelled scan changes nothing.
        if (requestCode == 0 || requestCode == 1) {
            if (resultCode == RESULT_OK){
                // Handle successful scan
                lLastIME = data.getStringExtra("SCAN_RESULT");
                // The decoded text is shown in the IMEI field through code 2 and then passed
                // straight to startProcessing.
                sendhandlerMessage(2,lLastIME);
                startProcessing(lLastIME);
            }
        }
    }


    void sendMessage(final String pMessage,final String pTopUpOptions)
    {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        t.start();
    }

    /**
     * Callable from any thread: it packs the text under "message" and the view code in arg1, and
     * the static handler applies it on the UI thread.
     */
    public void sendhandlerMessage(int pWhatToDo,String pStatus) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", pStatus);
        message.setData(bundle);
        message.arg1 = pWhatToDo;
        gMessageHandler.sendMessage(message);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Workers read this field when they build svGoogleTokenServer, so one that does so after
        // this point passes null.
        this.mMessenger = null;
    }
    /**
     * Touches a view, so it must run on the UI thread; the handler's code 1 calls it there.
     */
    public void sendStatusMessage(String lMessage)
    {
        EditText statusView = (EditText)findViewById(R.id.txtMessageStatus);
        statusView.setText(lMessage);
    }
    /**
     * True while a startProcessing worker runs, and the button cases return early while it is set;
     * it is written on worker threads and read on the UI thread.
     */
    boolean bValidating;

}
