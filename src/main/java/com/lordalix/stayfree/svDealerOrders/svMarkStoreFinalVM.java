/*
 * Records a store visit for the outlet passed in by the caller and uploads it with the current GPS
 * fix. A click on Next or Mark Offline starts AddStorelStoreVisit, whose background thread checks
 * GPS, preferences and the form fields, then builds parallel key and value lists and posts them
 * through svGoogleTokenServer.addToServer. Background threads never touch views themselves: they
 * call sendhandlerMessage with an integer code, and the handler made in createMessageHandler
 * applies the change on the thread that created it. After a successful upload the screen moves on
 * to the photo step and closes itself.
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
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.svLocation.svLocationAddressDefault;
import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svSharedPref;
import com.lordalix.stayfree.utils.svUtils;
import com.lordalix.stayfree.vm.svVMPhotoUpdate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svMarkStoreFinalVM extends svLocationAddressDefault {
    String gTotal;
    /**
     * bIsAdding is true while an upload is in progress. The click handler and AddStorelStoreVisit
     * return early while it is set, and every exit of the upload thread clears it.
     */
    boolean bValidating, bIsAdding;
    String gAutoOutlet;
    protected svHTMLTable mStockViewTable;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();
    /**
     * These two values are written to the saved Bundle and read back when the activity is
     * recreated.
     */
    String gLastschemeValue, gLastStatusValue;
    /**
     * Holds this activity so the anonymous runnables and the handler can pass it as a Context.
     */
    svMarkStoreFinalVM mMarkActivity;
     /**
      * Wraps gMessageHandler so svGoogleTokenServer can be given a way to post messages back to
      * this screen.
      */
     Messenger mMessenger;
    /**
     * Static, so it holds the handler of whichever instance ran onCreate last. sendhandlerMessage
     * always posts through it.
     */
    private static Handler gMessageHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_vm_mark_visit);
        // The handler must exist before the Messenger below wraps it and before the first
        // sendhandlerMessage call.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
         mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        // mLastClickTime is inherited. Zero makes the first click pass the 5-second throttle in
        // OnMarkStoreOptions.
        mLastClickTime = 0;
        mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);
        sendStatusMessage("Initializing GPS...");
        gLastStatusValue = "";
        // On a first launch the outlet comes from the intent extras. On a restore it is read from
        // the saved Bundle under "Outlet".
        if (savedInstanceState == null) {
            gAutoOutlet = getIntent().getExtras().getString("Outlet");


        }else
        {
            gAutoOutlet= savedInstanceState.getString("Outlet");
            gLastschemeValue = savedInstanceState.getString("LastSchemeValue");
            gLastStatusValue = savedInstanceState.getString("LastShemeStatus");
        }

        if (getGPSEnabled() == false) {
            // Code 7 only disables the Next button. The message text is not shown. Code 6, posted
            // by LoadEnrollment's thread, enables the button again.
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");

        } else {
            if (getNWGPSEnabled() == false) {
                // Code 17 shows the text in a dialog. The screen still goes on to read GPS,
                // because only full GPS being off skips that branch.
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");

            }

            displayGPSParams();
            refreshGPS();
        }

        Spinner spinner = (Spinner) findViewById(R.id.spin_offlinedata);


        ArrayList<String> stringArrayList = new ArrayList<String>();
        // The adapter starts empty. Code 106 later adds the saved offline entries to this same
        // adapter through spinner.getAdapter().
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, stringArrayList);

        try {
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is posted after setAdapter above, so the handler finds an adapter when it fills the
        // offline list. Messages run only after onCreate returns.
        sendhandlerMessage(106, "");
        LoadEnrollment();


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones read in onCreate, including the spelling
        // "LastShemeStatus".
        savedInstanceState.putString("Outlet", gAutoOutlet);
        savedInstanceState.putString("LastSchemeValue", gLastschemeValue);
        savedInstanceState.putString("LastShemeStatus", gLastStatusValue);
        super.onSaveInstanceState(savedInstanceState);

    }

    private void loadError() {
        // The HTML is built inline and Base64-encoded below. The "base64" encoding argument tells
        // loadData to decode it before rendering.
        String data = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +
                "<tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table>" +
                "<html><body>";

        System.out.println("html " + data);
        WebView webView = (WebView) findViewById(R.id.webViewData);
        webView.loadData(Base64.encodeToString(data.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");

        System.out.println("loaded html");
    }

   /**
    * Runs a short background check. For a type that isTYPEISA accepts, it posts 18 to hide the
    * mega-sale row. In every case it posts 6 to enable Next.
    */
   void LoadEnrollment() {
        Thread loadthread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (svServerPaths.isTYPEISA(mMarkActivity))
                {
                    sendhandlerMessage(18, "");
                }



                sendhandlerMessage(6, "");
            }

        });

        loadthread.start();


    }

    /**
     * Validates and uploads one visit on a worker thread. When pOffline is true, the time and
     * location come from the selected saved offline entry instead of the live clock and GPS, and
     * the address is sent as "Offline Marked".
     */
    public void AddStorelStoreVisit(final boolean pOffline) {

        if (getGPSEnabled() == false) {
            sendhandlerMessage(17, "Please switch on your GPS.");
            return;

        }
        if (getNWGPSEnabled() == false) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;

        }
        // These checks return before any state changes. bIsAdding itself is set later, inside the
        // thread, once the accuracy and mock checks pass.
        if (bIsAdding) {
            return;
        }
        Thread loadthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String distributor, microdistributor, imei, name, code, apm, type, outletcode, outletname, planedtask, location, address;
                    distributor = microdistributor = imei = name = apm = planedtask = location = address = "na";
                    code = type = outletcode = outletname = null;
                    svGPSData gpsData = new svGPSData();
                    // getGPSLocation fills gpsData in place. An accuracy of exactly 0 is rejected
                    // below as no usable fix.
                    getGPSLocation(gpsData);
                    String comment;


                    if (gpsData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");

                        return;
                    }

                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");

                        return;

                    }
                    // From here on, each early return clears bIsAdding again so the form can be
                    // submitted later.
                    bIsAdding = true;


                    imei = svUtils.getIMEIofDevice(mMarkActivity);
                    SharedPreferences preferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);

                    List<String> keys = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    if (preferences != null) {
                        // With a default of "error", the check below sends a user with no stored
                        // code back to log in. The "do..." keys default to "na".
                        code = preferences.getString("code", "error");
                        name = preferences.getString("name", "error");
                        apm = preferences.getString("apm", "error");
                        type = preferences.getString("type", "error");
                        distributor = preferences.getString("dodistributor", "na");
                        microdistributor = preferences.getString("domicrodistributor", "na");
                        outletcode = preferences.getString("dooutletcode", "na");
                        outletname = preferences.getString("dooutletname", "na");
                        planedtask = preferences.getString("docompleteorder", "na");
                        comment = preferences.getString("doordertotal", "0");
                        planedtask = preferences.getString("docompletestock", "na");
                        comment = preferences.getString("dostocktotal", "0");
                        comment = preferences.getString("fixedmodels", "na");


                    }

                    String tm = "";
                    String locationstng = "";
                    if (pOffline) {
                        // selected offline entry: time---location---...
                        Spinner spinner = (Spinner) findViewById(R.id.spin_offlinedata);
                        comment = spinner.getSelectedItem().toString();
                        // Code 106 builds each entry as field2---field0---field3 of a stored
                        // record. So for a record "a###b###c###d" the entry is "c---a---d", tm
                        // becomes "c" and locationstng becomes "a".
                        String[] details = comment.split("---");
                        tm = details[0];
                        locationstng = details[1];
                    }


                    if (code.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }


                    // Example: a code of 1234 gives "A1234<date-time>A". The code is stored so
                    // later screens can link their data to this visit.
                    String visitcode = "A" + code + svUtilities.getCompleteDateTime() + "A";
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("VISITCODEVM", visitcode);
                    editor.commit();


                    if (type.compareToIgnoreCase("zsm") != 0) {
                        type.compareToIgnoreCase("rsm");
                    }

                    // The keys and values lists are paired by index, not by the order of the add
                    // calls. Here index 0 is "code" with the visit code, index 1 is "uin" with the
                    // user code, then "date" and "time". Any new field must add one key and one
                    // value so the two lists stay the same length.
                    values.add(visitcode);
                    keys.add("code");
                    values.add(code);
                    keys.add("uin");
                    // The date is always the current date, even for an offline entry. Only the
                    // time and location are taken from the saved entry.
                    values.add(svUtilities.getCompleteDate());
                    keys.add("date");
                    keys.add("time");
                    if (pOffline) {
                        values.add(tm);
                    } else {
                        values.add(svUtilities.getFormattedTime());
                    }


                    values.add(outletname);
                    keys.add("outlet");
                    // The outletcode field is sent only when it is longer than one character. The
                    // "na" default has two characters, so it is still sent.
                    if (outletcode.length() > 1) {
                        values.add(outletcode);
                        keys.add("outletcode");

                    }


                    EditText editText = (EditText) findViewById(R.id.txteditmark_purpose);
                    comment = editText.getText().toString();
                    // Purpose, store size and brand size need at least one character. Dealer
                    // remarks need at least 4 and remarks at least 5, so "ok" fails the dealer
                    // check and "good" fails the remarks check.
                    if (comment.length() < 1) {
                        sendhandlerMessage(1, "Please enter purpose");
                        bIsAdding = false;
                        return;
                    }
                    values.add(comment);
                    keys.add("purpose");


                    Spinner spinner = (Spinner) findViewById(R.id.spin_visit_vm_type);
                    values.add(spinner.getSelectedItem().toString());
                    keys.add("visittype");


                    editText = (EditText) findViewById(R.id.txteditmark_outlet_counter_vol);
                    comment = editText.getText().toString();
                    if (comment.length() < 1) {
                        sendhandlerMessage(1, "Please enter Store Size ");
                        bIsAdding = false;
                        return;
                    }
                    values.add(comment);
                    keys.add("storesize");

                    editText = (EditText) findViewById(R.id.txteditmark_outlet_counter_value);
                    comment = editText.getText().toString();
                    if (comment.length() < 1) {
                        sendhandlerMessage(1, "Please enter Brand Size ");
                        bIsAdding = false;
                        return;
                    }
                    values.add(comment);
                    keys.add("brandsize");


                    editText = (EditText) findViewById(R.id.txt_visit_Dealerremarks);
                    comment = editText.getText().toString();

                    if (comment.length() < 4) {
                        sendhandlerMessage(1, "Dealer remarks very short.");
                        bIsAdding = false;
                        return;
                    }

                    values.add(comment);
                    keys.add("dealerremarks");


                    editText = (EditText) findViewById(R.id.txt_visit_remarks);
                    comment = editText.getText().toString();

                    if (comment.length() < 5) {
                        sendhandlerMessage(1, "remarks very short.");
                        bIsAdding = false;
                        return;
                    }
                    values.add(comment);
                    keys.add("remarks");

                    TextView text = (TextView) findViewById(R.id.txt_mark_address);
                    address = text.getText().toString();
                    keys.add("address");
                    if (pOffline) {
                        values.add("Offline Marked");
                    } else {
                        values.add(address);
                    }
                    // Latitude, longitude and accuracy are joined by commas, in that order, into
                    // one field.
                    location = "" + gpsData.getLatitude() + "," + gpsData.getLongitude() + "," + gpsData.getAccuracy();
                    keys.add("location");
                    if (pOffline) {
                        values.add(locationstng);
                    } else {
                        values.add(location);
                    }


                    // modifiedtime is always sent as "0".
                    values.add("0");
                    keys.add("modifiedtime");

                    values.add(imei);
                    keys.add("imei");


                    svSharedPref sharedpref = new svSharedPref(mMarkActivity);
                    String lastVisitTime = sharedpref.getValue("lastvisittime");

                    svGoogleTokenServer ts = new svGoogleTokenServer(mMarkActivity, mMessenger);

                    String webServerUrl = svUtils.VMSTORELOCATIONSHEETURL;


                    String condition = "uin=" + code + " AND date=" + svUtilities.getCompleteDate() + " AND outletcode=\"" + outletcode + "\"";
                    // Next is disabled only now, after all validation has passed. Every path after
                    // this point posts 6 again: the duplicate and failure branches do it
                    // themselves, and the success and exception paths reach the post at the end of
                    // run.
                    sendhandlerMessage(7, "");
                    // A result of 1 means success and 3 means duplicate. Any other value is
                    // treated as a failed update.
                    int Result = ts.addToServer(webServerUrl, "", keys, values);
                    if (Result != 1) {
                        if (Result == 3) {
                            sendhandlerMessage(1, "Duplicate entry");
                            bIsAdding = false;
                            sendhandlerMessage(6, "");
                            bIsAdding = false;
                            return;

                        } else {
                            sendhandlerMessage(1, "Unable to update data.");
                            sendhandlerMessage(6, "");
                            bIsAdding = false;
                            return;
                        }


                    }else
                    {


                        sendhandlerMessage(1, "New Visit Added");
                        bIsAdding = false;
                        // Stored in whole seconds: 12,345,678 ms gives "12345".
                        sharedpref.update("lastvisittime", ""+new Date().getTime()/1000);

                        sendhandlerMessage(1, "Data Updated on server");
                        // Leaves this screen for the photo step. VMPicturesOpen calls finish().
                        VMPicturesOpen();
                        bIsAdding = false;

                    }


                } catch (Exception e) {

                    // Any runtime error in the thread lands here and is shown in the status field
                    // with its message, and the flag is cleared.
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;
                }
                sendhandlerMessage(6, "");
            }
        });
        loadthread.start();

    }

    /**
     * Opens the photo screen with fixed extras. The query extra becomes "tl=". Calling finish
     * removes this screen, so Back does not return to the submitted form.
     */
    public void VMPicturesOpen() {
        Intent intent = new Intent(this, svVMPhotoUpdate.class);
        intent.putExtra("Book", "outletmaster");
        intent.putExtra("Sheet", "data");
        intent.putExtra("Query", "TL".toLowerCase() + "=");
        intent.putExtra("Columnvalues", "");
        intent.putExtra("Selector", "Name ");
        intent.putExtra("Title", "Outlet List");
        startActivity(intent);
        finish();

    }


    /**
     * Click handler shared by three buttons, told apart by view id. Clicks within 5000 ms of the
     * last accepted one are ignored: after a click at 10,000 ms elapsed, one at 13,000 is dropped
     * and one at 15,500 passes.
     */
    public void OnMarkStoreOptions(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000){
            return;
        }
        // The time is stamped before the bIsAdding check, so a click refused during an upload
        // still starts a new 5-second window.
        mLastClickTime = SystemClock.elapsedRealtime();


        if (bIsAdding) {
            return;
        }
        switch (id) {


            case R.id.btn_present_processrequest:
                refreshGPS();
                return;
            case R.id.btn_next_step:
                AddStorelStoreVisit(false);
                break;
            case R.id.btn_Mark_offline:
                // Mark Offline takes the same path as Next, but uses the selected offline entry.
                AddStorelStoreVisit(true);
                return;
            default:
                break;
        }
    }

    private void createMessageHandler() {
         // The no-argument Handler binds to the looper of the thread running onCreate, so every
         // case below runs there and can update views. msg.arg1 selects the action and the
         // "message" string in the bundle carries the text.
         gMessageHandler= new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String value = "";
                int resCode = msg.arg1;
                switch (resCode) {
                    case 1:
                        value = bundle.getString("message");
                        sendStatusMessage(value);
                        break;
                    case 5:
                        value = bundle.getString("message");
                        Spinner spinner = (Spinner) findViewById(R.id.spin_amega_sale);
                        // The loop does not stop at a match, so if several items equal the value,
                        // ignoring case, the last one stays selected.
                        for (int position = 0; position < spinner.getCount(); position++) {

                            if (spinner.getItemAtPosition(position).toString().equalsIgnoreCase(value)) {
                                spinner.setSelection(position);
                            }

                        }

                        return;


                    case 6:
                        Button nextbutton = (Button) findViewById(R.id.btn_next_step);
                        nextbutton.setEnabled(true);

                        return;
                    case 7:
                        nextbutton = (Button) findViewById(R.id.btn_next_step);
                        nextbutton.setEnabled(false);

                        return;
                    case 15://Refresh GPS
                        refreshGPS();
                        break;
                    case 16://GPS enabled or disabled
                        // Shows four status labels: network location, GPS only, Wi-Fi and Google
                        // Play services.
                        TextView textview = (TextView) findViewById(R.id.txt_mark_nw);
                        if (getNWGPSEnabled()) {
                            textview.setText("NW GPS ON");
                        } else {
                            textview.setText("NW GPS OFF");
                        }

                        textview = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled()) {
                            textview.setText("GPS ON");
                        } else {
                            textview.setText("GPS OFF");
                        }
                        textview = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled()) {
                            textview.setText("GPS ON");
                        } else {
                            textview.setText("GPS OFF");
                        }

                        WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);

                        textview = (TextView) findViewById(R.id.txt_mark_wifi);
                        if (wifiManager.isWifiEnabled()) //WiFi ON
                        {
                            textview.setText("Wi-FI ON");
                        } else {
                            textview.setText("Wi-FI OFF");
                        }

                        textview = (TextView) findViewById(R.id.txt_mark_googleplay);
                        if (isGooglePlayServicesAvailable()) {
                            textview.setText("GP ON");
                        } else {
                            textview.setText("GP OFF");
                        }
                        break;
                    case 17:
                        value = bundle.getString("message");
                        // Shows the text in a dialog from svUtils, passing 3 as its third
                        // argument.
                        svUtils.dialogBox(mMarkActivity, value, 3);

                        break;
                    case 18:
                        //TableRow mega layout hide

                        TableRow row1 = (TableRow) findViewById(R.id.tableRowMegaSale);
                        row1.setVisibility(View.GONE);

                        return;
                    case 106:
                        SharedPreferences preferences = mMarkActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                        String offlinestock = "";
                        int offlinecount = 0;
                        if (preferences != null) {
                            // Both keys end with the current date, so only entries saved under
                            // today's date are found. The offline row and button appear only when
                            // the count is at least 1.
                            offlinecount = preferences.getInt("OfflineCountLocation" + svUtilities.getCompleteDate(), 0);
                            offlinestock = preferences.getString("OfflineDataLocation" + svUtilities.getCompleteDate(), "");
                        }
                        if (offlinecount >= 1) {

                            Button offlinebutton = (Button) findViewById(R.id.btn_Mark_offline);
                            offlinebutton.setEnabled(true);

                            row1 = (TableRow) findViewById(R.id.tableRowOffline);
                            row1.setVisibility(View.VISIBLE);

                            spinner = (Spinner) findViewById(R.id.spin_offlinedata);
                            String[] orderlist = offlinestock.split("####");

                            if (spinner.getAdapter() != null) {
                                for (int i = 0; i < orderlist.length; i++) {
                                    // Each record is split on "###" and needs at least four
                                    // fields. The spinner text keeps fields 2, 0 and 3, separated
                                    // by "---", which AddStorelStoreVisit splits apart again.
                                    String[] details = orderlist[i].split("###");
                                    ((ArrayAdapter<String>) spinner.getAdapter()).add(details[2] + "---" + details[0] + "---" + details[3]);
                                }
                            }


                        }
                        break;
                }
            }
        };

    }

    void sendMessage( final String pStockList,final String pSchemeValue) {
        Thread loadthread = new Thread(new Runnable() {
            @Override
            public void run() {


            }

        });
        loadthread.start();
    }

    @Override
    public void sendhandlerMessage(int value, String message) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.setData(bundle);
        msg.arg1 = value;
        gMessageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen's Messenger reference when the activity is destroyed.
        mMessenger = null;
    }

    @Override
    public void sendStatusMessage(String pStatus) {
        EditText statusText = (EditText) findViewById(R.id.txt_attendance_report_status);
        statusText.setText(pStatus);
    }
}
