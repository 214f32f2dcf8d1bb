/*
 * Shows a form for registering a dealer outlet, checks what the user entered, and uploads the
 * record with its photos to a spreadsheet feed through svGoogleTokenServer. Button clicks reach
 * OnMarkStoreOptions, which throttles them and then refreshes GPS, opens the photo picker, or
 * calls AddStorelStoreVisit. AddStorelStoreVisit collects the form on a worker thread into
 * parallel column and value lists plus photo path lists. The worker reports outcomes through
 * sendhandlerMessage, whose integer codes are handled on the main thread by the handler built in
 * createMessageHandler. bIsAdding keeps a second upload from starting while one runs, and gPhotoID
 * records which image button a pending camera or gallery result belongs to.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.svLocation.svLocationAddressDefault;
import com.lordalix.stayfree.userdata.svGPSData;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svSharedPref;
import com.lordalix.stayfree.utils.svUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls GPS and location helpers such as getGPSEnabled, getNWGPSEnabled, refreshGPS,
 * getGPSLocation, displayGPSParams and isGooglePlayServicesAvailable, and the field
 * mLastClickTime, none of which are declared in this class, so they come through
 * svLocationAddressDefault.
 */
public class svDealerUniverse extends svLocationAddressDefault {

    /**
     * Static, so each onCreate replaces it through createMessageHandler, and sendhandlerMessage
     * always posts to the handler built last.
     */
    private static Handler gMessageHandler;
    String gLastStatusValue;
    boolean bValidating;
    /**
     * True while a record is being built or sent. AddStorelStoreVisit and OnMarkStoreOptions
     * return at once while it is set. After the worker sets it, each early return, the success
     * path, the failure path and the catch block clear it again, so the form can be submitted once
     * more.
     */
    boolean bIsAdding;
    String gAutoOutlet;
    String gTotal;
    /**
     * Wraps gMessageHandler and is handed to svGoogleTokenServer, so it must be created after
     * createMessageHandler has run.
     */
    Messenger mMessenger;
    /**
     * Holds this activity so anonymous listeners and worker threads can use it as a Context
     * without writing svDealerUniverse.this.
     */
    svDealerUniverse mMarkActivity;
    private static final int FILE_SELECT_CODE = 0;
    /**
     * View id of the image button waiting for a photo. selectImage sets it, and onActivityResult
     * reads it to pick the target button, the size cap and the file name. It is saved under
     * "PHOTOIDTYPE" so a camera result that arrives after the activity is recreated still finds
     * its button.
     */
    int gPhotoID;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();
    String gLastschemeValue;

    /**
     * Bound in onCreate to the layout_stock_table container.
     */
    protected svHTMLTable mStockViewTable;

    /**
     * Order matters here. The layout must be set before any view lookup. createMessageHandler must
     * run before the Messenger is built and before the first sendhandlerMessage, because both use
     * gMessageHandler.
     */
    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.sv_layout_dealer_universe);
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        mLastClickTime = 0;

        //Table for Display
        mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);

        // Location
        sendStatusMessage("Initializing GPS...");
        gLastStatusValue = "";

        // With GPS off, message 7 disables the next-step button and the status box asks the user
        // to turn GPS on. Otherwise a dialog (message 17) warns when network location is off, and
        // the GPS readout and a refresh still go ahead.
        if (!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        } else {
            if (getNWGPSEnabled() == false) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy" +
                        ".Pls go to Settings -> Location -> High Accuracy or Settings->Account" +
                        "->Google->Location and change your settings.");
            }
            displayGPSParams();
            refreshGPS();
        }

        // Restores the pending photo target saved by onSaveInstanceState.
        if (pSavedInstanceState != null) {
            gPhotoID = pSavedInstanceState.getInt("PHOTOIDTYPE");
        }
        // The offline spinner starts with an empty adapter that message 106 fills later. Message
        // 106 is handled only after onCreate returns, so setAdapter below has already run; if no
        // adapter were set, case 106 would return without adding anything.
        Spinner lSpinner = (Spinner) findViewById(R.id.spin_offlinedata);
        List<String> data = new ArrayList<String>();
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(mMarkActivity, R.layout
                .sv_layout_attendance_report_listview_row, data);
        try {
            Spinner spinner = (Spinner) findViewById(R.id.spin_outlettype);

            // Each selection posts message 8, which shows or hides the outlet-code field and sets
            // the dealer checkbox to match. Android also reports the initial selection once the
            // spinner is laid out, so the form starts in the matching state.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pId, long id) {
                    sendhandlerMessage(8, "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            lSpinner.setAdapter(dataAdapter);

        } catch (Exception lException) {
            lException.printStackTrace();
        }


        // Fills the offline spinner and shows the offline row when today has saved offline
        // entries.
        sendhandlerMessage(106, "");

        LoadEnrollment();
    }

    /**
     * Saves gPhotoID before the base class saves view state, so onCreate can restore it.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("PHOTOIDTYPE", gPhotoID);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds an error page and shows it in the WebView. Only the base64 string is loaded; html is
     * only printed.
     */
    private void loadError() {
        String html = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +
                "<tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr>" +
                "</table><html><body>";

        String base64 = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +
                "<tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr>" +
                "</table><html><body>";

        System.out.println("html " + html);
        WebView lWebview = (WebView) findViewById(R.id.webViewData);
        // The markup is passed as base64 because loadData with plain encoding would need
        // characters such as '%' (present in "100%") to be percent-escaped.
        lWebview.loadData(
                Base64.encodeToString(base64.getBytes(), Base64.DEFAULT),
                "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");

    }

    void LoadEnrollment() {
        Thread thread = new Thread(new Runnable() {
            public void run() {

            }
        });
        thread.start();


    }

    /**
     * Validates the form and uploads one dealer record. With pOffline true, the date and location
     * come from the selected offline spinner entry, and the address is sent as "Offline Marked"
     * instead of the current time, GPS fix and address text. The GPS checks run on the calling
     * thread; everything else runs on a new worker thread.
     */
    public void AddStorelStoreVisit(final boolean pOffline) {
        // Marking Store Check
        if (!getGPSEnabled()) {
            sendhandlerMessage(17, "Please switch on your GPS.");
            return;
        } else {
            if (getNWGPSEnabled() == false) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy" +
                        ".Pls go to Settings -> Location -> High Accuracy or Settings->Account" +
                        "->Google->Location and change your settings.");
                return;
            }
        }

        // Drops the call while an earlier record is still being sent.
        if (bIsAdding) {
            return;
        }
        // Mark Visit
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    svGPSData svGPSLocation = new svGPSData();
                    getGPSLocation(svGPSLocation);
                    // An accuracy of zero is taken to mean no usable fix, so nothing is recorded.
                    if (svGPSLocation.getAccuracy() == 0) {
                        // Dont mark
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }

                    // Refuses to record while mock location settings are on. This check comes
                    // before bIsAdding is set, so this return needs no reset.
                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> " +
                                "Developer Option.This can be used for marking Fake GPS Locations" +
                                " and hence is not supported.");
                        return;
                    }

                    bIsAdding = true;
                    String lIMEINo = svUtils.getIMEIofDevice(mMarkActivity);
                    // "code" defaults to "error" when the user's details are missing. If the
                    // preferences object is null, lCode stays null, and compareToIgnoreCase below
                    // throws; the catch block then reports the error and clears bIsAdding.
                    SharedPreferences lsharedPref = getSharedPreferences
                            ("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
                    String lCode = null;
                    if (lsharedPref != null) {
                        lCode = lsharedPref.getString("code", "error");
                        lsharedPref.getString("name", "error");
                        lsharedPref.getString("apm", "error");
                        lsharedPref.getString("type", "error");
                    }
                    String lOfflineDate = "";
                    String lOfflineLocation = "";
                    // Entries in the offline spinner have the form "A---B---C", built in case 106.
                    // The first field is used as the date and the second as the location. For
                    // example, "r---p---s" gives date "r" and location "p". Text containing "---"
                    // would shift the fields.
                    if (pOffline) {
                        Spinner lSpinner = (Spinner) findViewById(R.id.spin_offlinedata);
                        String lOfflineEntry = lSpinner.getSelectedItem().toString();
                        String[] lOfflineFields = lOfflineEntry.split("---");
                        lOfflineDate = lOfflineFields[0];
                        lOfflineLocation = lOfflineFields[1];
                    }
                    if (0 == lCode.compareToIgnoreCase("error")) {
                        sendhandlerMessage(1, "Please logout and login again.Your system needs " +
                                "some updated values.");
                        bIsAdding = false;
                        return;
                    }
                    // Prepare for data
                    String RowKey = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
                    List<String> lColumns = new ArrayList<String>();
                    List<String> lValues = new ArrayList<String>();
                    List<String> lPhotoPath = new ArrayList<String>();
                    List<String> lPhotoIdentifier = new ArrayList<String>();
                    List<String> lOfflineValue = new ArrayList<String>();
                    // lValues and lColumns are parallel lists: the nth value goes with
                    // the nth field name. Every add to one list must be matched by an add to the
                    // other, in the same order.
                    lValues.add(RowKey);
                    lColumns.add("code");
                    lValues.add(lCode);
                    lColumns.add("uin");
                    lValues.add(svUtilities.getCompleteDate());
                    lColumns.add("date");
                    lColumns.add("time");
                    // In offline mode the stored offline date is used as the time value.
                    if (pOffline) {
                        lValues.add(lOfflineDate);
                    } else {
                        lValues.add("" + svUtilities.getFormattedTime());
                    }
                    Spinner lSpin = (Spinner) findViewById(R.id.spin_kro);
                    lValues.add(lSpin.getSelectedItem().toString());
                    lColumns.add("kro");

                    lSpin = (Spinner) findViewById(R.id.spin_outlettype);
                    lValues.add(lSpin.getSelectedItem().toString());
                    lColumns.add("newexisting");

                    // Only the length is checked, so exactly 7 characters of any kind pass. Each
                    // field is added to lValues before its check; the lists are local, so an early
                    // return simply discards the half-built record.
                    String lDistCode = ((EditText) findViewById(R.id.txteditmark_distcode)).getText().toString();
                    if (lDistCode.length() != 7) {
                        sendhandlerMessage(1, "Please enter Distributor code (7 )");
                        sendhandlerMessage(1, "Please enter Distributor code (7 digits)");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lDistCode);
                    lColumns.add("distcode");

                    lSpin = (Spinner) findViewById(R.id.spin_linked);
                    lValues.add(lSpin.getSelectedItem().toString());
                    String linked = lSpin.getSelectedItem().toString();
                    lColumns.add("linked");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_outletcode)).getText().toString());
                    String lOutletCode = ((EditText) findViewById(R.id.txteditmark_outletcode)).getText().toString();
                    // The dealer code needs at least 6 characters only when the linked spinner
                    // reads "Existing" (case-insensitive). Otherwise any text, including empty, is
                    // sent.
                    if (lOutletCode.length() < 6 && 0 == linked.compareToIgnoreCase("Existing")) {
                        sendhandlerMessage(1, "Please enter dealer code");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("dealercode");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_outletname)).getText().toString());
                    String l1 = ((EditText) findViewById(R.id.txteditmark_outletname)).getText().toString();
                    if (l1.length() < 3) {
                        sendhandlerMessage(1, "Please enter outlet name");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("dealername");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_ownername)).getText().toString());
                    String l2 = ((EditText) findViewById(R.id.txteditmark_ownername)).getText().toString();
                    if (l2.length() < 3) {
                        sendhandlerMessage(1, "Please enter owner name");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("ownername");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_mobile)).getText().toString());
                    String lMobile = ((EditText) findViewById(R.id.txteditmark_mobile)).getText().toString();
                    // Exactly 10 characters are required. The mobile number also forms the query
                    // "mobile=<number>" passed to the upload, and result 3 is reported as a
                    // duplicate mobile number.
                    if (lMobile.length() != 10) {
                        sendhandlerMessage(1, "Please enter owner mobile");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("mobile");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_manual_adress)).getText().toString());
                    l2 = ((EditText) findViewById(R.id.txteditmark_manual_adress)).getText().toString();
                    // Length rules that follow: address at least 10, city at least 4, pincode
                    // exactly 6, potential at least 2 characters.
                    if (l2.length() < 10) {
                        sendhandlerMessage(1, "Please enter address");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("manualaddress");


                    lValues.add(((Spinner) findViewById(R.id.spin_states)).getSelectedItem().toString());
                    lColumns.add("state");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_city)).getText().toString());
                    l2 = ((EditText) findViewById(R.id.txteditmark_city)).getText().toString();
                    if (l2.length() < 4) {
                        sendhandlerMessage(1, "Please enter city");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("city");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_pincode)).getText().toString());
                    l2 = ((EditText) findViewById(R.id.txteditmark_pincode)).getText().toString();
                    if (l2.length() != 6) {
                        sendhandlerMessage(1, "Please enter pincode");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("pincode");


                    lValues.add(((EditText) findViewById(R.id.txteditmark_potential)).getText().toString());
                    l2 = ((EditText) findViewById(R.id.txteditmark_potential)).getText().toString();
                    if (l2.length() < 2) {
                        sendhandlerMessage(1, "Please enter potential");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("potential");

                    /****ASP***/

                    Spinner l_Spin = (Spinner) findViewById(R.id.spin_asprangesp);
                    lValues.add(l_Spin.getSelectedItem().toString());
                    lColumns.add("aspsp");

                    l_Spin = (Spinner) findViewById(R.id.spin_asprangefp);
                    lValues.add(l_Spin.getSelectedItem().toString());
                    lColumns.add("aspfp");

                    // The board or visiting card photo is mandatory. Its path comes from
                    // getFilePathAppended("vcard"), the same name selectImage and onActivityResult
                    // write to, so the upload reads the resized file. lPhotoPath and
                    // lPhotoIdentifier are parallel lists like the column and value lists.
                    if (!svUtils.isImageInButton((ImageButton) findViewById(R.id.btnVisitingcardImage))) {
                        sendhandlerMessage(1, "Please select photo of Dealer board/Visiting card/Bill book");
                        bIsAdding = false;
                        return;
                    }
                    lPhotoPath.add(svUtils.getFilePathAppended("vcard"));
                    lPhotoIdentifier.add("dealerphoto");


                    //Order matters
                    lValues.add(Boolean.valueOf(((CheckBox) findViewById(R.id.txt_check_Karbonn)).isChecked
                            ()).toString());
                    lColumns.add("karbonn");
                    lValues.add(Boolean.valueOf(((CheckBox) findViewById(R.id.txt_check_samsung)).isChecked
                            ()).toString());
                    lColumns.add("samsung");

                    lValues.add(Boolean.valueOf(((CheckBox) findViewById(R.id.txt_check_vivo)).isChecked
                            ()).toString());
                    lColumns.add("vivo");
                    lValues.add(Boolean.valueOf(((CheckBox) findViewById(R.id.txt_check_oppo)).isChecked
                            ()).toString());
                    lColumns.add("oppo");

                    lValues.add(Boolean.valueOf(((CheckBox) findViewById(R.id.txt_check_gionee)).isChecked
                            ()).toString());
                    lColumns.add("gionee");
                    lValues.add(Boolean.valueOf(((CheckBox) findViewById(R.id.txt_check_lava)).isChecked
                            ()).toString());
                    lColumns.add("lava");

                    lValues.add(Boolean.valueOf(((CheckBox) findViewById(R.id.txt_check_micromax)).isChecked
                            ()).toString());
                    lColumns.add("micromax");
                    lValues.add(Boolean.valueOf(((CheckBox) findViewById(R.id.txt_check_itel)).isChecked
                            ()).toString());
                    lColumns.add("itel");

                    //---Karbonn dealer
                    Boolean lchecked = ((CheckBox) findViewById(R.id.chk_Karbonn_dealer)).isChecked();
                    lValues.add(lchecked.toString());
                    lColumns.add("karbonndealer");

                    //Karbonn ASP
                    l_Spin = (Spinner) findViewById(R.id.spin_asprangespi);
                    lValues.add(l_Spin.getSelectedItem().toString());
                    lColumns.add("karbonnaspsp");

                    l_Spin = (Spinner) findViewById(R.id.spin_asprangefpi);
                    lValues.add(l_Spin.getSelectedItem().toString());
                    lColumns.add("karbonnaspfp");


                    // Bank details are mandatory only for Karbonn dealers
                    lValues.add(((EditText) findViewById(R.id.txtbankname)).getText().toString());
                    l1 = ((EditText) findViewById(R.id.txtbankname)).getText().toString();
                    // Example: a bank name of "AB" is rejected when the dealer box is checked, and
                    // is sent as is when the box is unchecked.
                    if (l1.length() < 3 && lchecked == true) {
                        sendhandlerMessage(1, "Bank Name");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("bank");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_accno)).getText().toString());
                    l1 = ((EditText) findViewById(R.id.txteditmark_accno)).getText().toString();
                    if (l1.length() < 3 && lchecked == true) {
                        sendhandlerMessage(1, "Acc No Empty , Put 'NONE' if not needed");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("accno");

                    lValues.add(((EditText) findViewById(R.id.txteditmark_ifsc)).getText().toString());
                    l1 = ((EditText) findViewById(R.id.txteditmark_ifsc)).getText().toString();
                    if (l1.length() < 3 && lchecked == true) {
                        sendhandlerMessage(1, "Enter IFSC Code , Put 'NONE' if not needed");
                        bIsAdding = false;
                        return;
                    }
                    lColumns.add("ifsc");

                    // The scanned cheque photo is optional and is attached only when its button
                    // already shows an image.
                    if (svUtils.isImageInButton((ImageButton) findViewById(R.id.btnScannedCheckImage))) {
                        lPhotoPath.add(svUtils.getFilePathAppended("scannedcheck"));
                        lPhotoIdentifier.add("scannedcheck");
                    }

                    String lRemarks = ((EditText) findViewById(R.id.txt_visit_remarks)).getText().toString();
                    // Unlike the fields above, remarks are checked before being added, so a short
                    // remark never reaches the lists.
                    if (lRemarks.length() < 5) {
                        sendhandlerMessage(1, "remarks very short.");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lRemarks);
                    lColumns.add("remarks");

                    String lAddress = ((TextView) findViewById(R.id.txt_mark_address)).getText()
                            .toString();
                    lColumns.add("address");
                    if (pOffline) {
                        lValues.add("Offline Marked");
                    } else {
                        lValues.add(lAddress);
                    }
                    // Location is sent as "latitude,longitude,accuracy" joined with commas.
                    String lLocation = svGPSLocation.getLatitude() + "," + svGPSLocation
                            .getLongitude() + "," + svGPSLocation.getAccuracy();
                    lColumns.add("location");
                    if (pOffline) {
                        lValues.add(lOfflineLocation);
                    } else {
                        lValues.add(lLocation);
                    }
                    // modifiedtime is always sent as "0" and imei as the device identifier.
                    lValues.add("0");
                    lColumns.add("modifiedtime");
                    lValues.add(lIMEINo);
                    lColumns.add("imei");

                    svSharedPref lPref
                            = new svSharedPref(mMarkActivity);
                    String lDBName = "universe" + RowKey + "mapping";
                    svGoogleTokenServer lUniverseDB
                            = new svGoogleTokenServer(mMarkActivity, mMessenger);
                    int lResult;
                    String lQuery = "mobile=" + lMobile;
                    // Uploads the rows and the photos, reporting progress through mMessenger. A
                    // result of 1 means success; 3, 4 and 5 map to the specific messages below,
                    // and any other value shows a generic failure.
                    lResult = lUniverseDB.setPhotoOnServer("https://spreadsheets.google.com/feeds/list/" +
                            "DEALER_UNIVERSE_SHEET_ID/1/private/full", lQuery, lPhotoPath, lPhotoIdentifier, -1, lDBName,
                            lColumns,
                            lValues);
                    // Both success texts go to the status box, and sendStatusMessage replaces the
                    // text, so the user ends up seeing "Data Updated on server". The success path
                    // does not return and falls through to message 6 after the try block.
                    if (lResult == 1) {
                        sendhandlerMessage(1, "New Data Added");
                        bIsAdding = false;
                        sendhandlerMessage(1, "Data Updated on server");
                        bIsAdding = false;
                    } else {
                        if (3 == lResult) {
                            sendhandlerMessage(1, "Duplicate Entry: Check Mobile No.");
                        } else if (4 == lResult) {
                            sendhandlerMessage(1, "Image size Big.");
                        } else if (5 == lResult) {
                            sendhandlerMessage(1, "Unable to add photo");
                        } else {
                            sendhandlerMessage(1, "Unable to update data.");
                        }
                        // Re-enables the next-step button before returning, because the message 6
                        // after the try block is skipped on this path.
                        sendhandlerMessage(6, "");
                        bIsAdding = false;
                        return;
                    }
                } catch (Exception pE) {
                    // Any exception, including a missing spinner selection or a bad offline entry,
                    // ends here. It then falls through to message 6.
                    sendhandlerMessage(1, "Error : " + pE.getMessage());
                    bIsAdding = false;
                }
                // Message 6 re-enables the next-step button, which message 7 disables when GPS was
                // off at start.
                sendhandlerMessage(6, "");
            }


        });
        thread.start();
    }


    /**
     * Dispatches a click by the id of the clicked view. Any click within 5000 ms of the last
     * accepted one is ignored. For example, after an accepted click at 10000 ms elapsed, a click
     * at 13000 is dropped and one at 15500 is taken. The throttle applies to every button,
     * including photo selection.
     */
    public void OnMarkStoreOptions(View pView) {
        int lCommand;
        super.onAttachedToWindow();
        lCommand = pView.getId();

        long newvalue = SystemClock.elapsedRealtime();
        if ((newvalue - mLastClickTime) < 5000) {
            return;
        }
        // The timestamp is updated before the bIsAdding check, so a click refused because an
        // upload is running still restarts the 5 second window.
        mLastClickTime = newvalue;
        if (bIsAdding) {
            return;
        }
        switch (lCommand) {
            case R.id.btn_present_processrequest:
                refreshGPS();
                break;
            case R.id.btn_next_step:
                AddStorelStoreVisit(false);
                break;
            case R.id.btnselectphoto:
                selectImage("vcard", R.id.btnVisitingcardImage);
                break;
            case R.id.btn_Mark_offline:
                AddStorelStoreVisit(true);
                break;
            case R.id.btnselectphotocheck:
                selectImage("scannedcheck", R.id.btnScannedCheckImage);
                break;

            case R.id.spin_outlettype:
                sendhandlerMessage(8, "");
                break;

        }
    }

    /**
     * Stores the target button in gPhotoID before showing the dialog, because onActivityResult
     * only knows the button through this field. Request code 1 is the camera and 2 the gallery;
     * onActivityResult branches on exactly these values.
     */
    private void selectImage(final String pAppendName, final int pSelectedImageID) {
        gPhotoID = pSelectedImageID;
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(svDealerUniverse.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // The camera writes the full-size picture straight to this path.
                    // onActivityResult then rebuilds the same path from gPhotoID, so "vcard" must
                    // stay paired with btnVisitingcardImage and "scannedcheck" with the other
                    // button.
                    String filePathAppended = svUtils.getFilePathAppended(pAppendName);
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
                            (filePathAppended)));
                    startActivityForResult(takePictureIntent, 1);

                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                            .EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Scales the picked or captured photo so that its longer side fits the cap: 640 px for the
     * visiting card and 2048 px otherwise. It then shows the photo on the button from gPhotoID and
     * writes the scaled image to the file the upload reads.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final ImageButton lImageReceive = (ImageButton) findViewById(gPhotoID);
        int lSize = 2048;
        String lNamePrepend = "scannedcheck";
        if (gPhotoID == R.id.btnVisitingcardImage) {
            lSize = 640;
            lNamePrepend = "vcard";
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String lName = svUtils.getFilePathAppended(lNamePrepend);
                File f = new File(lName);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    // The ratio is min(cap/width, cap/height). A 4000x3000 camera photo with cap
                    // 640 gives min(0.16, 0.213) = 0.16, so 640x480. Smaller images are scaled up:
                    // 320x240 gives ratio 2, so 640x480.
                    float lRatiow = (float) lSize / bitmap.getWidth();
                    float lRatioh = (float) lSize / bitmap.getHeight();
                    float lRatio = Math.min(lRatiow, lRatioh);
                    Bitmap lResized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap
                            .getWidth() * lRatio), Math.round(bitmap.getHeight() * lRatio), true);
                    lImageReceive.setImageBitmap(lResized);
                    try {
                        // Overwrites the camera's full-size file with the scaled JPEG at quality
                        // 85. If the file is missing, decodeFile returns null, getWidth throws,
                        // and the outer catch only prints the trace.
                        OutputStream lfOut = new FileOutputStream(lName);
                        lResized.compress(Bitmap.CompressFormat.JPEG, 85, lfOut);
                        lfOut.flush();
                        lfOut.close();
                    } catch (Exception pE) {
                        pE.printStackTrace();
                    }
                } catch (Exception pE) {
                    pE.printStackTrace();
                }

            } else if (requestCode == 2) {
                // Asks the media store for the file path of the chosen picture through its DATA
                // column.
                Uri pSelectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pSelectedImage, filePathColumn, null,
                        null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap lBmp = BitmapFactory.decodeFile(picturePath);
                // A provider that gives no file path still serves the picture's bytes.
                if (lBmp == null) {
                    try {
                        lBmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(pSelectedImage));
                    } catch (Exception pE) {
                        pE.printStackTrace();
                    }
                }
                if (lBmp == null) {
                    sendStatusMessage("Unable to read the photo.");
                    return;
                }
                // The scaled copy goes to the same name the upload reads for this button; the
                // original gallery file is left untouched.
                String lName = svUtils.getFilePathAppended(lNamePrepend);

                float lRatiow = (float) lSize / lBmp.getWidth();
                float lRatioh = (float) lSize / lBmp.getHeight();
                float lRatio = Math.min(lRatiow, lRatioh);
                Bitmap lResized = Bitmap.createScaledBitmap(lBmp, Math.round(lBmp.getWidth() *
                        lRatio), Math.round(lBmp.getHeight() * lRatio), true);


                svUtils.storeImage(lResized, lName);
                lImageReceive.setImageBitmap(lBmp);

            }
        }
    }


    /**
     * Builds the main-thread handler that all sendhandlerMessage calls go through. The no-argument
     * Handler constructor binds to the looper of the creating thread, which is the UI thread since
     * onCreate calls it, so worker threads can change views safely this way.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle myData = msg.getData();
                Spinner lSpinner;
                // The command code travels in arg1 and its text in the "message" bundle entry,
                // never in msg.what.
                switch (msg.arg1) {
                    case 1:

                        String message = myData.getString("message");
                        sendStatusMessage(message);
                        break;
                    case 2:
                        break;
                    case 3:
                        // Expects "text###viewId", for example "Ready###12" puts "Ready" into the
                        // TextView with id 12. A message without "###" throws on the index.
                        String[] l_StatusMsgDetail = myData.getString("message").split("###");
                        TextView lReto = (TextView) findViewById(Integer.parseInt(l_StatusMsgDetail[1]));
                        lReto.setText(l_StatusMsgDetail[0]);
                    case 4:
                        break;
                    case 5:
                        final String lValue = myData.getString("message");
                        lSpinner = (Spinner) findViewById(R.id.spin_amega_sale);
                        // Selects every entry that matches case-insensitively, so with duplicate
                        // entries the last match stays selected.
                        for (int i = 0; i < lSpinner.getCount(); i++) {
                            String lValue1 = lSpinner.getItemAtPosition(i).toString();
                            if (lValue1.equalsIgnoreCase(lValue)) {
                                lSpinner.setSelection(i);
                            }
                        }
                        break;
                    case 6:
                        ((Button) findViewById(R.id.btn_next_step)).setEnabled(true);
                        break;
                    case 7:
                        ((Button) findViewById(R.id.btn_next_step)).setEnabled(false);
                        break;

                    case 8:
                        Spinner lSpin = (Spinner) findViewById(R.id.spin_outlettype);
                        String l_val = lSpin.getSelectedItem().toString();
                        // For "Existing" outlets the outlet-code field and its label are shown,
                        // and the dealer box is forced on and locked. For any other type they are
                        // hidden, and the box is cleared and unlocked.
                        if (0 == l_val.compareToIgnoreCase("Existing")) {
                            EditText l_et = ((EditText) findViewById(R.id.txteditmark_outletcode));
                            l_et.setVisibility(View.VISIBLE);
                            TextView lReto1 = (TextView) findViewById(R.id.txtmark_outlet_target);
                            lReto1.setVisibility(View.VISIBLE);
                            CheckBox l_karbdealer = (CheckBox) findViewById(R.id.chk_Karbonn_dealer);
                            l_karbdealer.setChecked(true);
                            l_karbdealer.setEnabled(false);

                        } else {
                            EditText l_et = ((EditText) findViewById(R.id.txteditmark_outletcode));
                            l_et.setVisibility(View.GONE);
                            TextView lReto2 = (TextView) findViewById(R.id.txtmark_outlet_target);
                            lReto2.setVisibility(View.GONE);

                            CheckBox l_karbdealer = (CheckBox) findViewById(R.id.chk_Karbonn_dealer);
                            l_karbdealer.setChecked(false);
                            l_karbdealer.setEnabled(true);

                        }

                        break;

                    case 15:
                        refreshGPS();
                        break;
                    case 16:
                        // Refreshes the four status labels for network location, GPS, Wi-Fi and
                        // Google Play services from current device state.
                        TextView l_Val = (TextView) findViewById(R.id.txt_mark_nw);
                        if (getNWGPSEnabled()) {
                            l_Val.setText("NW GPS ON");
                        } else {
                            l_Val.setText("NW GPS OFF");
                        }

                        l_Val = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled()) {
                            l_Val.setText("GPS ON");
                        } else {
                            l_Val.setText("GPS OFF");
                        }
                        l_Val = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled()) {
                            l_Val.setText("GPS ON");
                        } else {
                            l_Val.setText("GPS OFF");
                        }
                        //Check for Wifi
                        WifiManager wifiManager = (WifiManager) mMarkActivity
                                .getSystemService(Context.WIFI_SERVICE);
                        l_Val = (TextView) findViewById(R.id.txt_mark_wifi);
                        if (wifiManager.isWifiEnabled()) {
                            l_Val.setText("Wi-FI ON");
                        } else {
                            l_Val.setText("Wi-FI OFF");
                        }
                        //Google Play
                        l_Val = (TextView) findViewById(R.id.txt_mark_googleplay);
                        if (isGooglePlayServicesAvailable()) {
                            l_Val.setText("GP ON");
                        } else {
                            l_Val.setText("GP OFF");
                        }
                        break;
                    case 17:
                        svUtils.dialogBox(mMarkActivity, myData.getString("message"), 3);
                        break;

                    // Loads today's offline entries. Both keys end with getCompleteDate(), so
                    // entries saved under an earlier date are never read. Records are separated by
                    // "####" and fields by "###", and each record needs at least four fields.
                    case 106:
                        SharedPreferences lsharedPref;
                        lsharedPref = mMarkActivity.getSharedPreferences("com.lordalix" +
                                ".stayfree.app", Context.MODE_PRIVATE);
                        int lOfflineDataCount = 0;
                        String lOfflineData = "";
                        if (lsharedPref != null) {
                            lOfflineDataCount = lsharedPref.getInt("OfflineCountLocation" +
                                    svUtilities.getCompleteDate(), 0);
                            lOfflineData =
                                    lsharedPref.getString("OfflineDataLocation" + svUtilities
                                            .getCompleteDate(), "");
                        }

                        if (lOfflineDataCount > 0) {
                            ((Button) findViewById(R.id.btn_Mark_offline)).setEnabled(true);
                            ((TableRow) findViewById(R.id.tableRowOffline)).setVisibility(View
                                    .VISIBLE);
                            Spinner lST = (Spinner) findViewById(R.id.spin_offlinedata);
                            String[] lTimeStamps = lOfflineData.split("####");

                            ArrayAdapter dataAdapter = (ArrayAdapter) lST.getAdapter();
                            if (dataAdapter == null) {
                                return;
                            }
                            // Splitting on "####" first keeps records apart before fields are
                            // split. For example, "p###q###r###s####t###u###v###w" yields the
                            // spinner entries "r---p---s" and "v---t---w".
                            for (int i = 0; i < lTimeStamps.length; i++) {
                                String lEntry = lTimeStamps[i];
                                String[] l_val_details = lEntry.split("###");
                                dataAdapter.add(l_val_details[2] + "---" + l_val_details[0] + "---" + l_val_details[3]);
                            }
                        }
                        break;

                }
            }
        };
    }

    void sendMessage(final String pString, final String pURL) {
        Thread thread = new Thread(new Runnable() {
            public void run() {

            }
        });
        thread.start();

    }

    /**
     * Callable from any thread. The message is queued and handled later on the main thread, so
     * messages posted from one thread are handled in the order they were posted.
     */
    public void sendhandlerMessage(int pValue, String pMessage) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", pMessage);
        msg.setData(bundle);
        msg.arg1 = pValue;

        gMessageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger reference when the activity is destroyed. The static handler itself
        // is left in place.
        mMessenger = null;
    }

    /**
     * Replaces the status box text. It touches a view, so it must run on the main thread; worker
     * threads reach it through message 1.
     */
    public void sendStatusMessage(String pStatus) {
        EditText txt = (EditText) findViewById(R.id.txt_attendance_report_status);
        txt.setText(pStatus);
    }
}
