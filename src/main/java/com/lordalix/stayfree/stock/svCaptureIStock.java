/*
 * Captures stock IMEIs on one screen, by barcode scan or typed entry, and appends each one as a
 * row to a remote spreadsheet feed through svGoogleTokenServer. Button clicks and scan results
 * call startProcessing, which validates the IMEI on a worker thread and builds parallel key and
 * value lists. It then tries the insert up to four times and otherwise appends the row to an
 * offline queue kept in shared preferences. Worker threads report only by posting through
 * sendhandlerMessage to the static gMessageHandler, whose arg1 code picks the view to update. When
 * the stored command is LOCKSTOCK, a successful insert or the btn_stock_add_zerostock button runs
 * unLockStock, which reports to the server and resets the command to Normal.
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
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class svCaptureIStock extends Activity{

    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds; starting at 0 lets the
     * first click pass once the device has been up longer than the 5000 ms window.
     */
    protected long mLastClickTime = 0;
    protected svHTMLTable mStockViewTable;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();

    String gTotal;
    String lLastIME;
    /**
     * True while a startProcessing worker runs, and the button cases return early while it is set;
     * it is written on worker threads and read on the UI thread.
     */
    boolean bValidating;
    svCaptureIStock gCaptureIMEIActivity;
    /**
     * Wraps gMessageHandler and is handed to each svGoogleTokenServer built by the workers.
     */
    Messenger mMessenger;//this is the main activitys messenger

    List<String> gQuantityList = new ArrayList<>();

    HttpClient gHTTPClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_capture_stock_isa);

        // Must run before the Messenger below is built, because the Messenger wraps
        // gMessageHandler.
        createMessageHandler();
        this.lLastIME = "";
        this.mMessenger	= new Messenger(gMessageHandler);
        this.bValidating = false;
        gCaptureIMEIActivity = this;
        mStockViewTable = new svHTMLTable(gCaptureIMEIActivity,R.id.layout_stock_table);



    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, which is the UI thread when
     * called from onCreate, so handleMessage may update views. Code 1 sets the status box, 2 the
     * IMEI field and 3 the remarks field; any other code is ignored.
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
     * Static, so it is shared by every instance of this activity; each onCreate replaces it, and
     * sendhandlerMessage from any instance reaches the handler created last.
     */
    private static Handler gMessageHandler;


    /**
     * One click handler for all of the screen's buttons, told apart by view id.
     */
    public void onAllocateIMEIMainClick(View target) {
        super.onAttachedToWindow();
        int id = target.getId();
        // A click within 5000 ms of the last accepted one is dropped without moving the window,
        // whichever button it is; e.g. last accepted at 20000, a click at 24000 is ignored and one
        // at 25000 passes.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 5000){
            return;
        }
        // Stamped before the bValidating checks, so a click refused because validation is running
        // still restarts the 5000 ms window.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {
            case R.id.btn_barcode_imei:
                //Scan the IMEI with a barcode scanner app
                if(bValidating)return;
                try
                {
                    // Request code 0 sends the result to onActivityResult, which processes it as a
                    // scanned IMEI.
                    Intent lIntent = new Intent("com.google.zxing.client.android.SCAN");
                    lIntent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
                    startActivityForResult(lIntent, 0);
                }
                catch (Exception anfe) {

                    // startActivityForResult throws when no installed app handles the SCAN action;
                    // the error text is shown and the scanner's store page is opened instead.
                    anfe.printStackTrace();
                    sendhandlerMessage(1,anfe.getMessage());
                    //Scanner not available, open its store page
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
                    startActivity(intent);

                }

                break;
            case R.id.btn_stock_add_zerostock:
                if(bValidating)return;
                unLockStock();
                break;
            case R.id.btn_stock_add_manually:
                if(bValidating)return;
                EditText lName = (EditText)findViewById(R.id.txt_imei);
                String lIME = lName.getText().toString();
                // Typed entry, so the row's scanned column is recorded as NO.
                this.startProcessing(lIME,false);
                break;
            case R.id.btn_sendimei:
                if(bValidating)return;

        }
    }

    /**
     * Runs on its own thread and acts only when the stored command equals LOCKSTOCK, ignoring
     * case; otherwise it returns with no message. It sends "code=" plus the stored code with the
     * single field spalert set to Normal, and on result 1 stores command Normal, so later calls
     * return at once.
     */
    private void unLockStock(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String lUIN = null;
                String lAdminID = null;
                SharedPreferences appPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                if(appPrefs != null)
                {
                     lUIN = appPrefs.getString("code", "error");
                     lAdminID = appPrefs.getString("command", "error");
                }
                if(lAdminID.compareToIgnoreCase("LOCKSTOCK") != 0)
                {
                   return;
                }
                else
                {
                    List<String> lValues = new ArrayList<String>();
                    ArrayList<String> lResponse = new ArrayList<String>();
                    List<String> lIMEIValue = new ArrayList<String>();
                    lValues.add("Normal");
                    // Parallel lists: lIMEIValue holds the field name at index 0 and lValues holds
                    // its value at the same index.
                    lIMEIValue.add("spalert");
                    svGoogleTokenServer TS = new svGoogleTokenServer(gCaptureIMEIActivity,mMessenger);
                    int lResult = TS.updateDataOnServer(svServerPaths.getMobileLoginURL(gCaptureIMEIActivity),
                            "code=" + lUIN, lIMEIValue, lValues, lResponse);
                    // Either outcome clears bValidating and reports in the status box through code
                    // 1.
                    if(lResult == 1)
                    {
                        SharedPreferences.Editor prefEditor = appPrefs.edit();
                        prefEditor.putString("command", "Normal");
                        prefEditor.commit();
                        sendhandlerMessage(1,"Stock Done.Login again to continue.");
                        bValidating = false;
                    }
                    else
                    {
                        sendhandlerMessage(1,"Unable to Complete.");
                        bValidating = false;
                    }

                }
            }
        }).start();
    }

    /**
     * Validates the IMEI and inserts one row on a worker thread, retrying before queueing the row
     * offline. bPreviouslyScanned fills the "scanned" column. bValidating stays true until the
     * row is added or queued, so the buttons start no second worker meanwhile.
     */
    protected void startProcessing(String pIMEI,boolean bPreviouslyScanned) {
        // Set on the UI thread before the worker starts, so a click handled before the worker runs
        // already sees it.
        bValidating = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

                sendhandlerMessage(1,"Validating...");
                String lUIN = null;
                String lOutlet;
                String lCommand = null;
                String lIMEI = pIMEI;
                SharedPreferences appPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                if (appPrefs != null) {
                    lUIN = appPrefs.getString("code", "error");
                    lOutlet = appPrefs.getString("outletcode", "error");
                    lCommand = appPrefs.getString("command", "error");
                }
                else {
                    lOutlet = null;
                }
                // "error" is the default returned when "code" is missing; the user is told through
                // the remarks field with code 3.
                if (lUIN.compareToIgnoreCase("error") == 0) {
                    sendhandlerMessage(3,"Please logout and login again.Your system needs some updated values.");
                    bValidating = false;
                    return ;
                }
                // Only a minimum length of 10 is enforced here, and the digits are then checked by
                // svUtils.LuhnCheck.
                if (lIMEI == null || lIMEI.length() < 10) {
                    sendhandlerMessage(1,"Invalid IMEI");
                    bValidating = false;
                    return ;
                }

                boolean lIsIMEIValid = svUtils.LuhnCheck(lIMEI);

                if (lIsIMEIValid == false) {
                    sendhandlerMessage(1,"Luhn Checksum Failed.Re-Check IMEI");
                    bValidating = false;
                    return ;
                }


                // lKeys and lValues stay index-aligned: the key at position i names the value at
                // i, which both the insert and the offline encoding below rely on.
                List<String> lKeys = new ArrayList<String>();
                List<String> lValues = new ArrayList<String>();
                lKeys.add("uin");
                lValues.add(lUIN);

                lKeys.add("date");
                lValues.add(svUtilities.getCompleteDate());

                lKeys.add("time");
                lValues.add(svUtilities.getFormattedTime());

                lKeys.add("outlet");
                lValues.add(lOutlet);

                lKeys.add("remarks");
                lValues.add("na");

                lKeys.add("imei");
                lValues.add(lIMEI);

                lKeys.add("response");
                lValues.add("AUTO ACCEPT NO API");

                lKeys.add("accepted");
                lValues.add("YES");

                // YES when the IMEI came from onActivityResult, NO when it was typed.
                lKeys.add("scanned");
                if (bPreviouslyScanned)
                    lValues.add("YES");
                else
                    lValues.add("NO");

                lKeys.add("modifiedtime");
                lValues.add("0");
                svGoogleTokenServer TS = new svGoogleTokenServer(gCaptureIMEIActivity, mMessenger);

                sendhandlerMessage(1, "Adding on server...");
                int lResult;
                // Result 1 means success; the first try plus up to three retries give at most four
                // inserts, e.g. failures at lCount 0, 1 and 2 raise it to 3 and end the loop.
                lResult = TS.insertDataInServer("https://spreadsheets.google.com/feeds/list/STOCK_LOCK_SPREADSHEET_ID/1/private/full", "", lKeys, lValues);
                int lCount = 0;
                while (lResult != 1 && lCount < 3) {
                    lResult = TS.insertDataInServer("https://spreadsheets.google.com/feeds/list/STOCK_LOCK_SPREADSHEET_ID/1/private/full", "", lKeys, lValues);
                    lCount++;
                }
                if (lResult == 1) {
                    sendhandlerMessage(1, "Added on server...");
                    // lCommand was read before the insert, while unLockStock reads the preference
                    // again for itself.
                    if(lCommand.compareToIgnoreCase("LOCKSTOCK") == 0)
                        unLockStock();
                } else {
                    SharedPreferences appPrefs1 = gCaptureIMEIActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    // Queue offline: keys and values joined by "kkk", entries separated by "####"
                    lValues.add("https://spreadsheets.google.com/feeds/list/STOCK_LOCK_SPREADSHEET_ID/1/private/full");
                    // The feed URL is queued as a last value under an empty key, so each queued
                    // entry carries its target; e.g. the keys end "modifiedtimekkk" and the values
                    // end "0kkk" followed by the URL.
                    lKeys.add("");

                    String lOldData = "";
                    int lOldCount = 0;
                    if (appPrefs1 != null) {
                        // svCaptureStock uses the same two preference keys, so rows from both
                        // screens accumulate in one queue.
                        lOldCount = appPrefs1.getInt("OfflineCountStock", 0);
                        lOldData = appPrefs1.getString("OfflineDataStock", "");
                    }
                   String lDataToAdd = lValues.get(0);
                   String lKeyToAdd = lKeys.get(0);
                   int i=1;

                    // Joining starts from index 1 so no separator leads; keys uin and date give
                    // "uinkkkdate".
                    while(i<lValues.size())
                    {
                        lDataToAdd = lDataToAdd+ "kkk"+ lValues.get(i);
                        lKeyToAdd = lKeyToAdd +"kkk"+ lKeys.get(i);
                        i++;
                    }
                    // Each entry is the key string, "###", then the value string; a nonzero count
                    // means a queue exists, so the new entry is appended after "####".
                    if (lOldCount > 0) {
                        lDataToAdd = lOldData + "####" + lKeyToAdd +"###"+ lDataToAdd;
                    }
                    else
                        lDataToAdd = lKeyToAdd +"###"+ lDataToAdd;
                    // The count grows by one per queued row and goes from 0 to 1 on the first.
                    lOldCount++;
                    //Save all newData in the data and count
                    SharedPreferences.Editor prefEditor = appPrefs1.edit();
                    prefEditor.putString("OfflineDataStock", lDataToAdd);
                    prefEditor.putInt("OfflineCountStock", lOldCount);
                    prefEditor.commit();
                    sendhandlerMessage(1, "Marked Offline.");
                }
                // Reached after both a successful insert and an offline queueing, which lets the
                // buttons start a new worker again.
                bValidating = false;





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
                // The decoded text is shown in the IMEI field through code 2 and then processed
                // with scanned set to YES.
                sendhandlerMessage(2,lLastIME);
                startProcessing(lLastIME,true);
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
}
