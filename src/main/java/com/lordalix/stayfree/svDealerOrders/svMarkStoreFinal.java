/*
 * Runs a screen for recording a visit to a store, online or from an offline record saved earlier.
 * It then sends the visit as one row to a server sheet. onCreate sets up a main-thread Handler,
 * restores the outlet, checks location settings and queues messages that fill the offline list and
 * enable the submit button. A button click, debounced to one per five seconds, starts
 * AddStorelStoreVisit on a background thread. That thread reads the GPS fix, shared preferences
 * and form fields into two parallel lists of headers and values, then hands them to
 * svGoogleTokenServer. Background code reaches the UI only by posting numbered messages through
 * sendhandlerMessage, and the shared bIsAdding flag keeps a second submission from starting while
 * one is in flight.
 */
package com.lordalix.stayfree.svDealerOrders;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The inherited location helpers (GPS checks, getGPSLocation, refreshGPS, mLastClickTime) come
 * from the parent class; this screen adds the visit form, its validation and its submission.
 */
public class svMarkStoreFinal extends svLocationAddressDefault {
    /**
     * Self-reference used as the Context inside anonymous Runnables and the Handler, where "this"
     * would point to the inner object.
     */
    svMarkStoreFinal mMarkActivity;
    /**
     * The submission builds its own local lists with these same names, so these fields are not
     * filled by it.
     */
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    boolean bValidating;
    /**
     * True from the start of a submission until its thread ends or bails out; both the click
     * handler and AddStorelStoreVisit return early while it is set.
     */
    boolean bIsAdding;
    /**
     * Wraps gMessageHandler so svGoogleTokenServer can post replies back to this screen's handler.
     */
    Messenger mMessenger;
    String gAutoOutlet;
    String gTotal;
    String gLastschemeValue;
    List<String> gQuantityList = new ArrayList<String>();
    protected svHTMLTable mStockViewTable;
    String gLastStatusValue;
    /**
     * Static and reassigned on every onCreate, so sendhandlerMessage always targets the handler of
     * the most recently created screen.
     */
    private static Handler gMessageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_dealer_mark_visit);
        // Must run before anything calls sendhandlerMessage or builds mMessenger, both of which
        // use gMessageHandler.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        // Created after createMessageHandler so the Messenger wraps the handler, not null.
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        mLastClickTime = 0;
        mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);
        sendStatusMessage("Initializing GPS...");

        gLastStatusValue = "";
        // On first launch the "Outlet" extra must be present, because getExtras() is read without
        // a null check; after recreation all three values come back from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            gAutoOutlet = getIntent().getExtras().getString("Outlet");
        } else {
            gAutoOutlet = savedInstanceState.getString("Outlet");
            gLastschemeValue = savedInstanceState.getString("LastSchemeValue");
            gLastStatusValue = savedInstanceState.getString("LastShemeStatus");
        }

        // With GPS off, code 7 only disables the submit button, and the "ShowGPSAlert" text is not
        // read by the handler; the user sees the status line instead.
        if (!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        } else {
            // Code 17 shows the text in a dialog; the GPS display and refresh still run even when
            // high accuracy is off.
            if (!getNWGPSEnabled())
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            displayGPSParams();
            refreshGPS();
        }
        // Starts the offline spinner with an empty adapter; code 106 later appends to this adapter
        // and only does so when an adapter is set.
        Spinner spin_offline = (Spinner) findViewById(R.id.spin_offlinedata);
        ArrayList<String> arrayOfString = new ArrayList<>();
        ArrayAdapter<String> adapterItems2 = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, arrayOfString);

        try {
            spin_offline.setAdapter(adapterItems2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Handled only after onCreate returns, since the message is queued on the main looper, so
        // the adapter above is already attached when the offline records are added.
        sendhandlerMessage(106, "");
        // Runs its checks off the main thread and posts the results, so the submit button is
        // enabled through the queue rather than directly.
        LoadEnrollment();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys must match the ones read back in onCreate exactly, including the "LastShemeStatus"
        // spelling.
        savedInstanceState.putString("Outlet", gAutoOutlet);
        savedInstanceState.putString("LastSchemeValue", gLastschemeValue);
        savedInstanceState.putString("LastShemeStatus", gLastStatusValue);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Shows a full-page red notice in webViewData saying there is no internet connection.
     */
    private void loadError() {
        String summary = "<html><body>" +
                "<table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>" +
                "<td><div align=\"center\">" +
                "<font color=\"red\" size=\"20pt\">" +
                "Your device don't have active internet connection" +
                "</font>" +
                "</div></td>" +
                "</tr></table><html><body>";

        System.out.println("html " + summary);

        WebView wb_dealerview = (WebView) findViewById(R.id.webViewData);
        // Base64-encoding the markup and passing "base64" as the encoding lets loadData take the
        // HTML without percent-escaping its characters.
        String encodeHtml = Base64.encodeToString(summary.getBytes(),
                Base64.DEFAULT);
        wb_dealerview.loadData(encodeHtml, "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");

    }

    /**
     * Posts code 18 (hide the mega-sale row) only when svServerPaths.isTYPEISA is true, then
     * always posts code 6 to enable the submit button.
     */
    void LoadEnrollment() {
        Thread loadDataThread = new Thread(new Runnable() {
            public void run() {
                if (svServerPaths.isTYPEISA(mMarkActivity))
                    sendhandlerMessage(18, "");
                sendhandlerMessage(6, "");
            }
        });
        loadDataThread.start();
    }

    /**
     * Collects and validates the visit on a background thread and sends it; pOffline swaps the
     * live time, address and GPS for values taken from the selected offline record.
     */
    public void AddStorelStoreVisit(boolean pOffline) {
        // With GPS off, the message is shown in a dialog and the visit is not marked.
        if (!getGPSEnabled()) {
            sendhandlerMessage(17, "Please switch on your GPS.");
            return;
        }
        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }
        // A second call while a submission is running is dropped silently.
        if (bIsAdding)
            return;

        Thread loadDataThread = new Thread(new Runnable() {
            public void run() {
                try {
                    svGPSData location = new svGPSData();
                    getGPSLocation(location);
                    // An accuracy of zero is treated as no usable fix; the method returns before
                    // bIsAdding is set, so nothing needs resetting.
                    if (location.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }
                    // Submission is refused while mock locations are enabled, and the reason is
                    // shown in a dialog.
                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }

                    // From here on, every early return and every server outcome resets bIsAdding
                    // to false so the next click can submit.
                    bIsAdding = true;
                    String imei = svUtils.getIMEIofDevice(mMarkActivity);

                    // Preference defaults matter: a missing "code" reads as "error" and stops the
                    // submission below, while missing outlet and order fields read as "na" or "0"
                    // and are sent as is.
                    SharedPreferences prefs = getSharedPreferences(
                            "com.lordalix.stayfree.app",
                            Context.MODE_PRIVATE);
                    String code = null, name = null, apm = null, type = null, distributor = null, microdistributor = null, outletcode = null, outletname = null, docompleteorder = null, doordertotal = null, docompletestock = null, dostocktotal = null, scannedImei = null, fixedModels = null;

                    if (prefs != null) {
                        code = prefs.getString("code", "error");
                        name = prefs.getString("name", "error");
                        apm = prefs.getString("apm", "error");
                        type = prefs.getString("type", "error");
                        distributor = prefs.getString("dodistributor", "na");
                        microdistributor = prefs.getString("domicrodistributor", "na");
                        outletcode = prefs.getString("dooutletcode", "na");
                        outletname = prefs.getString("dooutletname", "na");
                        docompleteorder = prefs.getString("docompleteorder", "na");
                        doordertotal = prefs.getString("doordertotal", "0");
                        docompletestock = prefs.getString("docompletestock", "na");
                        dostocktotal = prefs.getString("dostocktotal", "0");
                        fixedModels = prefs.getString("fixedmodels", "na");
                        scannedImei = prefs.getString("scannedimei", "na");
                    }

                    String OfflineTime = "";
                    String OfflineGps = "";
                    // The selected spinner text has the form built by handler code 106, for
                    // example "t---g---y", which gives OfflineTime "t" and OfflineGps "g".
                    if (pOffline) {
                        // Offline entries are shown as "time---gps---..."
                        Spinner spin_offline = (Spinner) findViewById(R.id.spin_offlinedata);
                        String[] parts = spin_offline.getSelectedItem().toString().split("---");
                        OfflineTime = parts[0];
                        OfflineGps = parts[1];
                    }
                    // A login code of "error" means the preferences were never filled, so the user
                    // is asked to log in again.
                    if (code.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }
                    // Row key framed by "A" on both sides, for example code "E12" gives "AE12"
                    // followed by the current date-time and a closing "A".
                    String key = "A" + code + svUtilities.getCompleteDateTime() + "A";
                    boolean isCounterReq = true;
                    // Users of type zsm or rsm (any case) skip the counter, order, stock and
                    // dealer-remarks fields.
                    if (type.compareToIgnoreCase("zsm") == 0 || type.compareToIgnoreCase("rsm") == 0) {
                        isCounterReq = false;
                    }
                    List<String> gStringValues = new ArrayList<String>();
                    List<String> gHeaderValues = new ArrayList<String>();
                    List<String> gQuantityList = new ArrayList<String>();

                    // Headers and values are matched by index, so each header must be added in the
                    // same order as its value; here the key goes under "code" and the login code
                    // under "uin".
                    gStringValues.add(key);
                    gHeaderValues.add("code");
                    gStringValues.add(code);
                    gHeaderValues.add("uin");
                    gStringValues.add(svUtilities.getCompleteDate());
                    gHeaderValues.add("date");
                    gHeaderValues.add("time");
                    if (pOffline)
                        gStringValues.add(OfflineTime);
                    else
                        gStringValues.add(svUtilities.getFormattedTime());
                    gStringValues.add(distributor);
                    gHeaderValues.add("distributor");
                    gStringValues.add(scannedImei);
                    gHeaderValues.add("scannedimei");
                    gStringValues.add(microdistributor);
                    gHeaderValues.add("microdistributor");

                    gStringValues.add(outletname);
                    gHeaderValues.add("outlet");
                    // The outlet code column is added only when the code has more than one
                    // character; the default "na" passes, but "" or a single character leaves the
                    // column out.
                    if (outletcode.length() > 1) {
                        gStringValues.add(outletcode);
                        gHeaderValues.add("outletcode");
                    }

                    String dloutletpurpose = ((EditText) findViewById(R.id.txteditmark_purpose)).getText().toString();
                    // Minimum lengths enforced below: purpose, counter volume and counter value
                    // need at least one character, dealer remarks at least four, general remarks
                    // at least five.
                    if (dloutletpurpose.length() < 1) {
                        sendhandlerMessage(1, "Please enter purpose");
                        bIsAdding = false;
                        return;
                    }
                    gStringValues.add(dloutletpurpose);
                    gHeaderValues.add("purpose");
                    String editmark_outlet_km = ((EditText) findViewById(R.id.txteditmark_outlet_km)).getText().toString();
                    gStringValues.add(editmark_outlet_km);
                    gHeaderValues.add("kmtravelled");

                    String travel_mode = ((Spinner) findViewById(R.id.spin_travelmode)).getSelectedItem().toString();
                    // The placeholder entry "Select Travel Mode.." counts as no choice.
                    if (travel_mode.compareToIgnoreCase("Select Travel Mode..") == 0) {
                        sendhandlerMessage(1, "Please Select Travel Mode..");
                        bIsAdding = false;
                        return;
                    }
                    gStringValues.add(travel_mode);
                    gHeaderValues.add("travelmode");

                    gStringValues.add(((Spinner) findViewById(R.id.spin_isa_satisfaction)).getSelectedItem().toString());
                    gHeaderValues.add("isasatisfaction");

                    if (isCounterReq) {
                        String countervol = ((EditText) findViewById(R.id.txteditmark_outlet_counter_vol)).getText().toString();
                        if (countervol.length() < 1) {
                            sendhandlerMessage(1, "Please enter Counter Vol ");
                            bIsAdding = false;
                            return;
                        }
                        gStringValues.add(countervol);
                        gHeaderValues.add("countervol");

                        String dloutletcounter = ((EditText) findViewById(R.id.txteditmark_outlet_counter_value)).getText().toString();
                        if (dloutletcounter.length() < 1) {
                            sendhandlerMessage(1, "Please enter Counter Value ");
                            bIsAdding = false;
                            return;
                        }
                        gStringValues.add(dloutletcounter);
                        gHeaderValues.add("counterval");

                        gStringValues.add(docompleteorder);
                        gHeaderValues.add("order");
                        gStringValues.add(doordertotal);
                        gHeaderValues.add("total");
                        gStringValues.add(docompletestock);
                        gHeaderValues.add("stock");
                        gStringValues.add(dostocktotal);
                        gHeaderValues.add("totalstock");

                        String dloutletremarks = ((EditText) findViewById(R.id.txt_visit_Dealerremarks)).getText().toString();
                        if (dloutletremarks.length() < 4) {
                            sendhandlerMessage(1, "Dealer remarks very short.");
                            bIsAdding = false;
                            return;
                        }
                        gStringValues.add(dloutletremarks);
                        gHeaderValues.add("dealerremarks");
                    }
                    String editmarkremarks = ((EditText) findViewById(R.id.txt_visit_remarks)).getText().toString();
                    if (editmarkremarks.length() < 5) {
                        sendhandlerMessage(1, "remarks very short.");
                        bIsAdding = false;
                        return;
                    }
                    gStringValues.add(editmarkremarks);
                    gHeaderValues.add("remarks");

                    String address = ((TextView) findViewById(R.id.txt_mark_address)).getText().toString();
                    // The header is added before the branch, so exactly one value follows it in
                    // either case, keeping the two lists aligned.
                    gHeaderValues.add("address");
                    if (pOffline)
                        gStringValues.add("Offline Marked");
                    else
                        gStringValues.add(address);
                    // Sent as "latitude,longitude,accuracy" from the fix taken at the start of
                    // this thread, not from the address text on screen.
                    String locationString = "" + location.getLatitude() + "," + location.getLongitude() + "," + location.getAccuracy();
                    gHeaderValues.add("location");
                    if (pOffline)
                        gStringValues.add(OfflineGps);
                    else
                        gStringValues.add(locationString);
                    // A constant "0" is sent for modifiedtime.
                    gStringValues.add("0");
                    gHeaderValues.add("modifiedtime");
                    gStringValues.add(fixedModels);
                    gHeaderValues.add("fixedmodels");
                    gStringValues.add(imei);
                    gHeaderValues.add("imei");

                    // "lastvisittime" holds seconds since the epoch, or "error" when none has been
                    // saved yet.
                    svSharedPref pref = new svSharedPref(mMarkActivity);
                    String lastStoreMarkTimeString = pref.getValue("lastvisittime");
                    if (lastStoreMarkTimeString.compareToIgnoreCase("error") != 0) {
                        Date dt1 = new Date();
                        long currenttime = dt1.getTime() / 1000;
                        long marktime = Long.parseLong(lastStoreMarkTimeString);
                    }

                    svGoogleTokenServer mServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                    String url = svServerPaths.APP_STORELOCATIONSHEETURL;
                    // Server-side filter naming the user, today's date and the quoted outlet code,
                    // for example uin=E12 AND date=<today> AND outletcode="OUT7".
                    String filterString = "uin=" + code + " AND date=" + svUtilities.getCompleteDate() + " AND outletcode=\"" + outletcode + "\"";
                    // The submit button stays disabled while the server call runs; each outcome
                    // below re-enables it with code 6.
                    sendhandlerMessage(7, "");

                    // Result codes handled: 1 is success, 3 is a duplicate row, and anything else
                    // is a failure.
                    int result = mServer.addToServer(url, filterString, gHeaderValues, gStringValues);
                    if (result == 1) {
                        sendhandlerMessage(1, "New Visit Added");
                        bIsAdding = false;
                        Date dt = new Date();
                        // The visit time is stored in whole seconds, for example 90,500 ms becomes
                        // "90".
                        pref.update("lastvisittime", "" + dt.getTime() / 1000);
                        sendhandlerMessage(1, "Data Updated on server");
                        bIsAdding = false;
                    } else if (result == 3) {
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
                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;
                }
                // Reached after success or an exception, so the submit button is enabled again in
                // both cases.
                sendhandlerMessage(6, "");
            }
        });
        loadDataThread.start();
    }

    /**
     * Shared click handler for the form buttons, wired by view id.
     */
    public void OnMarkStoreOptions(View v) {
        super.onAttachedToWindow();
        int clickId = v.getId();
        // Debounce: a click within 5000 ms of the last accepted click is ignored, and only
        // accepted clicks move mLastClickTime. Clicks at 10,000 and 13,000 ms give a gap of 3000,
        // so the second is dropped, while one at 15,000 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000) return;
        mLastClickTime = SystemClock.elapsedRealtime();
        if (bIsAdding)
            return;
        // Online submit, offline submit from the selected record, or a fresh GPS fix.
        switch (clickId) {
            case R.id.btn_next_step:
                AddStorelStoreVisit(false);
                break;
            case R.id.btn_Mark_offline:
                AddStorelStoreVisit(true);
                break;
            case R.id.btn_present_processrequest:
                refreshGPS();
                break;
        }
    }

    /**
     * Builds the Handler on the calling thread's looper; since onCreate calls this, every message
     * is handled on the main thread, where views may be touched.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String strMessage;
                Bundle objBundle = msg.getData();
                // The message code arrives in arg1 and any text under the "message" key, as packed
                // by sendhandlerMessage.
                switch (msg.arg1) {
                    case 1:
                        strMessage = objBundle.getString("message");
                        sendStatusMessage(strMessage);
                        break;
                    case 2:
                    case 3:
                    case 4:

                        break;
                    // Selects the mega-sale spinner item whose text matches the message, ignoring
                    // case; the loop does not stop, so the last match wins.
                    case 5:
                        strMessage = objBundle.getString("message");
                        Spinner spinLastValues = (Spinner) findViewById(R.id.spin_amega_sale);
                        for (int i = 0; i < spinLastValues.getCount(); i++) {
                            if (spinLastValues.getItemAtPosition(i).toString().equalsIgnoreCase(strMessage))
                                spinLastValues.setSelection(i);
                        }
                        break;
                    // Codes 6 and 7 enable and disable the online submit button, btn_next_step.
                    case 6:
                        Button btn = (Button) findViewById(R.id.btn_next_step);
                        btn.setEnabled(true);
                        break;
                    case 7:
                        Button btn1 = (Button) findViewById(R.id.btn_next_step);
                        btn1.setEnabled(false);
                        break;
                    case 15:
                        refreshGPS();
                        break;
                    // Refreshes the status labels for network location, GPS, Wi-Fi and Google Play
                    // services from their current state.
                    case 16:
                        TextView txt_mark_nw = (TextView) findViewById(R.id.txt_mark_nw);
                        if (getNWGPSEnabled())
                            txt_mark_nw.setText("NW GPS ON");
                        else
                            txt_mark_nw.setText("NW GPS OFF");
                        TextView txt_mark_gps = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled())
                            txt_mark_gps.setText("GPS ON");
                        else
                            txt_mark_gps.setText("GPS OFF");
                        txt_mark_gps = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled())
                            txt_mark_gps.setText("GPS ON");
                        else
                            txt_mark_gps.setText("GPS OFF");
                        WifiManager wifiManager = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                        TextView txt_mark_wifi = (TextView) findViewById(R.id.txt_mark_wifi);
                        if (wifiManager.isWifiEnabled())
                            txt_mark_wifi.setText("Wi-FI ON");
                        else
                            txt_mark_wifi.setText("Wi-FI OFF");
                        TextView txt_mark_googleplay = (TextView) findViewById(R.id.txt_mark_googleplay);
                        if (isGooglePlayServicesAvailable())
                            txt_mark_googleplay.setText("GP ON");
                        else
                            txt_mark_googleplay.setText("GP OFF");
                        break;
                    // Shows the message in a dialog through svUtils.dialogBox, with 3 as its third
                    // argument.
                    case 17:
                        strMessage = objBundle.getString("message");
                        svUtils.dialogBox(mMarkActivity, strMessage, 3);
                        break;
                    case 18:
                        TableRow tmpRow = (TableRow) findViewById(R.id.tableRowMegaSale);
                        tmpRow.setVisibility(View.GONE);
                        break;
                    // Loads today's offline records, stored under keys that end with the current
                    // date, so records from earlier days are not listed.
                    case 106:
                        SharedPreferences prefs_location = mMarkActivity.getSharedPreferences(
                                "com.lordalix.stayfree.app",
                                Context.MODE_PRIVATE);
                        int offlineSavedCount;
                        String offlineData;
                        if (prefs_location != null) {
                            offlineSavedCount = prefs_location.getInt("OfflineCountLocation" + svUtilities.getCompleteDate(), 0);
                            offlineData = prefs_location.getString("OfflineDataLocation" + svUtilities.getCompleteDate(), "");
                        } else {
                            offlineSavedCount = 0;
                            offlineData = "";
                        }
                        // The offline button and row are shown only when the saved count for today
                        // is above zero.
                        if (offlineSavedCount > 0) {
                            Button btn_Mark_offline = (Button) findViewById(R.id.btn_Mark_offline);
                            btn_Mark_offline.setEnabled(true);
                            TableRow tableRowOffline = (TableRow) findViewById(R.id.tableRowOffline);
                            tableRowOffline.setVisibility(View.VISIBLE);

                            Spinner spin_offline = (Spinner) findViewById(R.id.spin_offlinedata);

                            // Saved records are separated by "####", their fields by "###"
                            String[] parts = offlineData.split("####");
                            // Each record needs at least four "###" fields; field 2, field 0 and
                            // field 3 are joined with "---", for example "g###x###t###y" becomes
                            // "t---g---y", which AddStorelStoreVisit splits back into time "t" and
                            // GPS "g".
                            if (spin_offline.getAdapter() != null) {
                                for (int i = 0; i < parts.length; i++) {
                                    String[] temps = parts[i].split("###");
                                    ((ArrayAdapter<String>) spin_offline.getAdapter()).add(temps[2] + "---" + temps[0] + "---" + temps[3]);
                                }
                            }
                        }
                    case 2000:
                        break;
                }

            }
        };
    }

    void sendMessage(final String pNumber, final String pMessage) {
        Thread loadDataThread = new Thread(new Runnable() {
            public void run() {

            }

        });
        loadDataThread.start();
    }

    /**
     * Packs a code and text into a new Message for gMessageHandler, so background threads can
     * change the UI by code: 1 status text, 5 spinner pick, 6/7 button on/off, 15 GPS refresh, 16
     * status labels, 17 dialog, 18 hide row, 106 offline list.
     */
    @Override
    public void sendhandlerMessage(int pMessageID, String pMessage) {
        Message msg = new Message();
        Bundle objBundle = new Bundle();
        objBundle.putString("message", pMessage);
        msg.setData(objBundle);
        msg.arg1 = pMessageID;
        gMessageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Replaces, rather than appends to, the text of the status field, so only the latest message
     * stays visible.
     */
    @Override
    public void sendStatusMessage(String pMessage) {
        EditText edText = (EditText) findViewById(R.id.txt_attendance_report_status);
        edText.setText(pMessage);
    }
}
