/*
 * Collects a dealer or outlet survey on one form, checks it, and uploads it with up to two photos
 * and the device's GPS fix through svGoogleTokenServer. The upload runs on a worker thread, which
 * reports back only by posting numbered messages to a static Handler built on the UI thread. The
 * handler's message codes set the status line, open dialogs, enable or disable buttons, toggle the
 * dealer-code fields and fill the offline-entry spinner. Photos are taken with the camera or
 * picked from the gallery, scaled, written to per-kind file paths and shown on their ImageButton.
 * The upload later sends those same files. Offline entries saved in shared preferences for the
 * current date can be sent later with their stored time and location.
 */
package com.lordalix.stayfree.svDealerOrders;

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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the GPS helpers and mLastClickTime that it inherits from svLocationAddressDefault, and
 * overrides its sendhandlerMessage and sendStatusMessage so those calls land on this screen.
 */
public class svDealerUniverse extends svLocationAddressDefault {
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Static, so each new instance of the activity replaces it in createMessageHandler.
     * sendhandlerMessage always posts to whichever handler was built last.
     */
    private static Handler gMessageHandler;
    /**
     * HTML table bound to the layout_stock_table container. It is built once in onCreate.
     */
    protected svHTMLTable mStockViewTable;
    String gTotal;
    String gAutoOutlet;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();
    String gLastschemeValue, gLastStatusValue;
    /**
     * bIsAdding is set while an upload is in progress so that a second submit or button press is
     * ignored. Each exit path of the upload thread sets it back to false.
     */
    boolean bValidating, bIsAdding;
    /**
     * Wraps the message handler so svGoogleTokenServer can post into the same message switch from
     * its own code.
     */
    Messenger mMessenger;
    /**
     * Reference to this activity, used inside anonymous classes where this would mean the inner
     * object.
     */
    svDealerUniverse mMarkActivity;
    /**
     * View id of the ImageButton waiting for a photo result. onActivityResult uses it to choose
     * the target button, file name and maximum size.
     */
    int gPhotoID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_dealer_universe);
        // Must run before any sendhandlerMessage call and before the Messenger below, because both
        // use gMessageHandler.
        createMessageHandler();
        bValidating = false;
        bIsAdding = false;
        // Built after createMessageHandler so it wraps the new handler, not one left by an earlier
        // instance.
        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        // Resets the click debounce, so the first button press is judged against time zero.
        mLastClickTime = 0;
        mStockViewTable = new svHTMLTable(mMarkActivity, R.id.layout_stock_table);
        sendStatusMessage("Initializing GPS...");
        gLastStatusValue = "";
        // With GPS off, message 7 disables the submit button and the location is not refreshed.
        // With GPS on but network location off, a dialog appears but the refresh still goes ahead.
        if (!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        } else {
            if (!getNWGPSEnabled()) {
                sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            }
            displayGPSParams();
            refreshGPS();
        }
        // Restores the pending photo target after the activity is recreated. This can happen while
        // the camera app is open, so without it the result would not find its button.
        if (savedInstanceState != null) {
            gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
        }

        Spinner lSpinnerOffline = (Spinner) findViewById(R.id.spin_offlinedata);

        ArrayList<String> list = new ArrayList<String>();
        // Starts the offline spinner with an empty list. Message 106 later adds the saved offline
        // entries to this same adapter.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.sv_layout_attendance_report_listview_row, list);
        try {
            //Toggle the dealer code fields when the outlet type changes
            Spinner outletspinner = (Spinner) findViewById(R.id.spin_outlettype);
            // Each selection change posts message 8, which shows or hides the dealer-code fields
            // to match the chosen outlet type.
            outletspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    sendhandlerMessage(8, "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            lSpinnerOffline.setAdapter(dataAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Posted only after the adapter is attached above, so handler case 106 finds a non-null
        // adapter. Because it goes through the handler, it runs after onCreate returns.
        sendhandlerMessage(106, "");
        LoadEnrollment();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("PHOTOIDTYPE", gPhotoID);
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Shows a full-screen red no-connection notice in the webViewData WebView.
     */
    private void loadError() {
        String lHTMLData = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>";
        System.out.println("html " + lHTMLData);
        WebView lWebView = (WebView) findViewById(R.id.webViewData);
        // Encoding the markup as Base64 and passing "base64" as the encoding stops loadData from
        // reading characters in the HTML as URL syntax.
        lWebView.loadData(Base64.encodeToString(lHTMLData.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }

    void LoadEnrollment() {

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Validates every form field on a worker thread, builds parallel field and value lists and
     * uploads them with the photos. Each outcome is reported through message code 1, and the
     * submit button is re-enabled with code 6. With pOffline true, the time and location come from
     * the offline spinner instead of the current clock and GPS fix.
     */
    public void AddStorelStoreVisit(final boolean pOffline) {
        // The GPS and network-location checks run on the calling thread, before the worker starts,
        // and show a dialog (code 17) instead of a status line.
        if (!getGPSEnabled()) {
            sendhandlerMessage(17, "Please switch on your GPS.");
            return;
        }
        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }
        // Ignores a submit while a previous one is still uploading.
        if (bIsAdding)
            return;

        new Thread(new Runnable() {
            public void run() {
                try {
                    svGPSData lGPSData = new svGPSData();
                    // Fills lGPSData with the inherited location. An accuracy of exactly 0 is
                    // treated as no fix and stops the submit before bIsAdding is set.
                    getGPSLocation(lGPSData);
                    if (lGPSData.getAccuracy() == 0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }
                    //Do not allow MOCK Locations
                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }
                    // Set only after the GPS and mock-location checks pass. Every later return
                    // sets it back to false.
                    bIsAdding = true;
                    String lIMEI = svUtils.getIMEIofDevice(mMarkActivity);
                    SharedPreferences lSettings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    String lCode = null;
                    String lOfflineTime = "";
                    String lOfflineLocation = "";
                    if (lSettings != null) {
                        // The stored user code defaults to "error" when missing, and that value is
                        // rejected below with a request to log in again.
                        lCode = lSettings.getString("code", "error");
                        lSettings.getString("name", "error");
                        lSettings.getString("apm", "error");
                        lSettings.getString("type", "error");
                    }
                    if(pOffline)
                    {
                        // Spinner items have the form "<time>---<location>---<extra>", built by
                        // handler case 106. Part 0 becomes the time and part 1 becomes the
                        // location. For "10:15---12.9,77.5,8---x", the time is "10:15" and the
                        // location is "12.9,77.5,8".
                        Spinner spinner = (Spinner) findViewById(R.id.spin_offlinedata);
                        String lVal = spinner.getSelectedItem().toString();
                        String[] lArray = lVal.split("---");
                        lOfflineTime = lArray[0];
                        lOfflineLocation = lArray[1];
                    }
                    if (lCode.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(1, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }
                    // Record key: the user code wrapped in "A" markers around the full date-time.
                    // For code "123" it is "A123" + date-time + "A". The same key is embedded in
                    // the sheet name below.
                    String lCodeWithDate = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
                    List<String> lValues = new ArrayList<String>();
                    List<String> lFields = new ArrayList<String>();
                    List<String> lFilePaths = new ArrayList<String>();
                    List<String> lFileFields = new ArrayList<String>();
                    List<String> lFileNames = new ArrayList<String>();

                    // lFields and lValues are paired by index, so every field name must be added
                    // together with exactly one value, in the same order. A skipped or extra add
                    // shifts every later column.
                    lValues.add(lCodeWithDate);
                    lFields.add("code");
                    lValues.add(lCode);
                    lFields.add("uin");
                    String lDate = svUtilities.getCompleteDate();
                    lValues.add(lDate);
                    lFields.add("date");
                    // The "time" name is added before its value, but the pairing still holds
                    // because exactly one value follows on either branch.
                    lFields.add("time");
                    if(pOffline)
                        lValues.add(lOfflineTime);
                    else
                        lValues.add(svUtilities.getFormattedTime());
                    lValues.add(((Spinner) findViewById(R.id.spin_kro)).getSelectedItem().toString());
                    lFields.add("kro");
                    lValues.add(((Spinner) findViewById(R.id.spin_outlettype)).getSelectedItem().toString());
                    lFields.add("newexisting");
                    String lDistCode = ((EditText) findViewById(R.id.txteditmark_distcode)).getText().toString();
                    // Exactly 7 characters are required. Longer and shorter codes are both
                    // rejected, and lengths are counted in characters, not digits.
                    if (lDistCode.length() != 7) {
                        sendhandlerMessage(1, "Please enter Distributor code (7 )");
                        sendhandlerMessage(1, "Please enter Distributor code (7 digits)");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lDistCode);
                    lFields.add("distcode");
                    String lLinkedDistributor = ((Spinner) findViewById(R.id.spin_linked)).getSelectedItem().toString();
                    lValues.add(lLinkedDistributor);
                    lFields.add("linked");
                    String lDealerCode = ((EditText) findViewById(R.id.txteditmark_outletcode)).getText().toString();
                    // A dealer code shorter than 6 characters is rejected only when the linked
                    // spinner reads "Existing", ignoring case. Otherwise any length, including
                    // empty, is sent.
                    if (lDealerCode.length() < 6 && lLinkedDistributor.compareToIgnoreCase("Existing") == 0) {
                        sendhandlerMessage(1, "Please enter dealer code");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lDealerCode);
                    lFields.add("dealercode");
                    String lName = ((EditText) findViewById(R.id.txteditmark_outletname)).getText().toString();
                    if (lName.length() < 3) {
                        sendhandlerMessage(1, "Please enter outlet name");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lName);
                    lFields.add("dealername");
                    String lOwnerName = ((EditText) findViewById(R.id.txteditmark_ownername)).getText().toString();
                    if (lOwnerName.length() < 3) {
                        sendhandlerMessage(1, "Please enter owner name");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lOwnerName);
                    lFields.add("ownername");
                    String lMobile = ((EditText) findViewById(R.id.txteditmark_mobile)).getText().toString();
                    // The mobile number must be exactly 10 characters. It is also the query used
                    // to detect an existing entry on the server.
                    if (lMobile.length() != 10) {
                        sendhandlerMessage(1, "Please enter owner mobile");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lMobile);
                    lFields.add("mobile");
                    String lManualAddress = ((EditText) findViewById(R.id.txteditmark_manual_adress)).getText().toString();
                    if (lManualAddress.length() < 10) {
                        sendhandlerMessage(1, "Please enter address");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lManualAddress);
                    lFields.add("manualaddress");
                    lValues.add(((Spinner) findViewById(R.id.spin_states)).getSelectedItem().toString());
                    lFields.add("state");
                    String lCity = ((EditText) findViewById(R.id.txteditmark_city)).getText().toString();
                    if (lCity.length() < 4) {
                        sendhandlerMessage(1, "Please enter city");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lCity);
                    lFields.add("city");
                    String lPin = ((EditText) findViewById(R.id.txteditmark_pincode)).getText().toString();
                    if (lPin.length() != 6) {
                        sendhandlerMessage(1, "Please enter pincode");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lPin);
                    lFields.add("pincode");
                    String lPotential = ((EditText) findViewById(R.id.txteditmark_potential)).getText().toString();
                    if (lPotential.length() < 2) {
                        sendhandlerMessage(1, "Please enter potential");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lPotential);
                    lFields.add("potential");
                    lValues.add(((Spinner) findViewById(R.id.spin_asprangesp)).getSelectedItem().toString());
                    lFields.add("aspsp");
                    lValues.add(((Spinner) findViewById(R.id.spin_asprangefp)).getSelectedItem().toString());
                    lFields.add("aspfp");
                    // The dealer photo is required. Its file path comes from the same "vcard" name
                    // that the camera and gallery results write to.
                    if (!svUtils.isImageInButton((ImageButton) findViewById(R.id.btnVisitingcardImage))) {
                        sendhandlerMessage(1, "Please select photo of Dealer board/Visiting card/Bill book");
                        bIsAdding = false;
                        return;
                    }
                    lFilePaths.add(svUtils.getFilePathAppended("vcard"));
                    lFileFields.add("dealerphoto");
                    // Each brand checkbox is sent as the text "true" or "false" under its own
                    // field name.
                    lValues.add("" + ((CheckBox) findViewById(R.id.txt_check_Karbonn)).isChecked());
                    lFields.add("Karbonn");
                    lValues.add("" + ((CheckBox) findViewById(R.id.txt_check_samsung)).isChecked());
                    lFields.add("samsung");
                    lValues.add("" + ((CheckBox) findViewById(R.id.txt_check_vivo)).isChecked());
                    lFields.add("vivo");
                    lValues.add("" + ((CheckBox) findViewById(R.id.txt_check_oppo)).isChecked());
                    lFields.add("oppo");
                    lValues.add("" + ((CheckBox) findViewById(R.id.txt_check_gionee)).isChecked());
                    lFields.add("gionee");
                    lValues.add("" + ((CheckBox) findViewById(R.id.txt_check_lava)).isChecked());
                    lFields.add("lava");
                    lValues.add("" + ((CheckBox) findViewById(R.id.txt_check_micromax)).isChecked());
                    lFields.add("micromax");
                    lValues.add("" + ((CheckBox) findViewById(R.id.txt_check_itel)).isChecked());
                    lFields.add("itel");
                    // This dealer checkbox decides whether the bank name, account number and IFSC
                    // each need at least 3 characters. When it is unchecked they are sent as
                    // typed, even if empty. Handler case 8 forces it on for existing outlets.
                    Boolean lIsKarbonnChecked = ((CheckBox) findViewById(R.id.chk_Karbonn_dealer)).isChecked();
                    lValues.add(lIsKarbonnChecked.toString());
                    lFields.add("Karbonndealer");
                    lValues.add(((Spinner) findViewById(R.id.spin_asprangespi)).getSelectedItem().toString());
                    lFields.add("Karbonnaspsp");
                    lValues.add(((Spinner) findViewById(R.id.spin_asprangefpi)).getSelectedItem().toString());
                    lFields.add("Karbonnaspfp");

                    String lBankName = ((EditText) findViewById(R.id.txtbankname)).getText().toString();
                    if (lBankName.length() < 3 && lIsKarbonnChecked) {
                        sendhandlerMessage(1, "Bank Name");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lBankName);
                    lFields.add("bank");
                    String lAccNo = ((EditText) findViewById(R.id.txteditmark_accno)).getText().toString();
                    if (lAccNo.length() < 3 && lIsKarbonnChecked) {
                        sendhandlerMessage(1, "Acc No Empty , Put 'NONE' if not needed");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lAccNo);
                    lFields.add("accno");
                    String lIFSC = ((EditText) findViewById(R.id.txteditmark_ifsc)).getText().toString();
                    if (lIFSC.length() < 3 && lIsKarbonnChecked) {
                        sendhandlerMessage(1, "Enter IFSC Code , Put 'NONE' if not needed");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lIFSC);
                    lFields.add("ifsc");
                    // The scanned cheque photo is optional. Its file is added only when the button
                    // already shows an image, so lFilePaths holds one or two entries.
                    Boolean lChequeValidIsChecked = svUtils.isImageInButton((ImageButton) findViewById(R.id.btnScannedCheckImage));
                    if (lChequeValidIsChecked) {
                        lFilePaths.add(svUtils.getFilePathAppended("scannedcheck"));
                        lFileFields.add("scannedcheck");
                    }
                    String lRemarks = ((EditText) findViewById(R.id.txt_visit_remarks)).getText().toString();
                    if (lRemarks.length() < 5) {
                        sendhandlerMessage(1, "remarks very short.");
                        bIsAdding = false;
                        return;
                    }
                    lValues.add(lRemarks);
                    lFields.add("remarks");
                    // The "address" field gets the text shown in txt_mark_address, or "Offline
                    // Marked" for an offline submit.
                    String lAddress2 = ((TextView) findViewById(R.id.txt_mark_address)).getText().toString();
                    lFields.add("address");
                    if(pOffline)
                        lValues.add("Offline Marked");
                    else
                        lValues.add(lAddress2);
                    // The variable is reused for the GPS string "latitude,longitude,accuracy".
                    // This string is sent unless the submit is offline, in which case the stored
                    // location is sent instead.
                    lAddress2 = lGPSData.getLatitude() + "," + lGPSData.getLongitude() + "," + lGPSData.getAccuracy();
                    lFields.add("location");
                    if(pOffline)
                        lValues.add(lOfflineLocation);
                    else
                        lValues.add(lAddress2);
                    lValues.add("0");
                    lFields.add("modifiedtime");
                    lValues.add(lIMEI);
                    lFields.add("imei");
                    svSharedPref lSharedPrefs = new svSharedPref(mMarkActivity);
                    String lSheetName = "universe" + lCodeWithDate + "mapping";
                    svGoogleTokenServer lTokenServer = new svGoogleTokenServer(mMarkActivity, mMessenger);
                    String lURL = "https://spreadsheets.google.com/feeds/list//1/private/full";
                    String lQueryString = "mobile=" + lMobile;
                    // Return code 1 means success. The branches below map 3 to a duplicate mobile
                    // number, 4 to an oversized image, 5 to a failed photo upload and any other
                    // value to a generic failure.
                    int Stat = lTokenServer.setPhotoOnServer(lURL, lQueryString, lFilePaths, lFileFields, -1, lSheetName, lFields, lValues);
                    if (Stat != 1) {
                        if (3 == Stat)
                            sendhandlerMessage(1, "Duplicate Entry: Check Mobile No.");
                        else if (4 == Stat)
                            sendhandlerMessage(1, "Image size Big.");
                        else if (5 == Stat)
                            sendhandlerMessage(1, "Unable to add photo");
                        else
                            sendhandlerMessage(1, "Unable to update data.");
                        // The failure path re-enables the submit button itself because it returns
                        // before the final message 6.
                        sendhandlerMessage(6, "");
                        bIsAdding = false;
                        return;
                    }
                    sendhandlerMessage(1, "New Data Added");
                    bIsAdding = false;
                    sendhandlerMessage(1, "Data Updated on server");
                    bIsAdding = false;

                } catch (Exception ex) {
                    // Any exception, including from a missing spinner selection or offline item,
                    // ends the submit with its message. Control then falls through to message 6,
                    // which re-enables the button.
                    sendhandlerMessage(1, "Error : " + ex.getMessage());
                    bIsAdding = false;
                }
                sendhandlerMessage(6, "");
            }
        }).start();
    }

    /**
     * Single click entry point for the form's buttons, dispatched by view id. Clicks within 5000
     * ms of the last accepted click are dropped, and so is any click while an upload runs.
     */
    public void OnMarkStoreOptions(View view) {
        super.onAttachedToWindow();
        int lID = view.getId();
        // mLastClickTime is updated only when a click is accepted. The 5-second window therefore
        // counts from the last click that did something, not from any click.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000)
            return;
        else
            mLastClickTime = SystemClock.elapsedRealtime();//reset
        if (bIsAdding)
            return;
        switch (lID) {
            case R.id.btnselectphoto:
                selectImage("vcard", R.id.btnVisitingcardImage);
                break;
            case R.id.btnselectphotocheck:
                selectImage("scannedcheck", R.id.btnScannedCheckImage);
                break;
            case R.id.btn_Mark_offline:
                AddStorelStoreVisit(true);
                break;
            case R.id.btn_next_step:
                AddStorelStoreVisit(false);
                break;
            case R.id.btn_present_processrequest:
                refreshGPS();
                break;
            case R.id.spin_outlettype:
                sendhandlerMessage(8, "");
                break;
        }
    }


    /**
     * Records the target button, then offers camera, gallery or cancel. The camera writes straight
     * to the file named by pAppendName with request code 1. The gallery uses request code 2, and
     * its image is copied to that file in onActivityResult.
     */
    private void selectImage(final String pAppendName, int pPhotoIDType) {
        gPhotoID = pPhotoIDType;
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    String filePath = svUtils.getFilePathAppended(pAppendName);
                    Intent lIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri outputFileUri = Uri.fromFile(new File(filePath));
                    lIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    // The camera app saves the full-size image at outputFileUri. onActivityResult
                    // rebuilds the same path from gPhotoID, so the name passed here must match the
                    // one it derives.
                    startActivityForResult(lIntent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent lIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(lIntent, 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Handles both photo sources. It scales the image so that its longer side equals the limit,
     * saves it to the per-kind file the upload sends, and shows it on the button stored in
     * gPhotoID. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bm = null;
        ImageButton lPhotoButton = (ImageButton) findViewById(gPhotoID);
        // The cheque photo allows 2048 pixels and the dealer photo 640 pixels. These names and
        // button ids must stay in step with the calls in OnMarkStoreOptions.
        String lAppendName = "scannedcheck";
        int lMaxWidth = 2048;
        if (gPhotoID == R.id.btnVisitingcardImage) {
            lAppendName = "vcard";
            lMaxWidth = 640;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) // Camera Intent
            {
                String filePath = svUtils.getFilePathAppended(lAppendName);
                File file = new File(filePath);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int w = bm.getWidth();
                    int h = bm.getHeight();

                    // Using the smaller of the two ratios keeps the aspect ratio. A 4000x3000
                    // dealer photo gives min(0.16, 0.213) = 0.16 and becomes 640x480. A 320x240
                    // one gives 2.0 and is enlarged to 640x480.
                    float scaleWidth = ((float) lMaxWidth) / w;
                    float scaleHeight = ((float) lMaxWidth) / h;
                    float scale = Math.min(scaleWidth, scaleHeight);
                    bm = Bitmap.createScaledBitmap(bm, Math.round(w * scale), Math.round(h * scale), true);
                    lPhotoButton.setImageBitmap(bm);
                    try {
                        // Overwrites the camera's full-size file with the scaled JPEG at quality
                        // 85, so the upload sends the smaller image.
                        OutputStream os = new FileOutputStream(filePath);
                        bm.compress(Bitmap.CompressFormat.JPEG, 85, os);
                        os.flush();
                        os.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) // Gallery Intent
            {
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column, then decodes that file.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                bm = BitmapFactory.decodeFile(picturePath);
                String filePath = svUtils.getFilePathAppended(lAppendName);
                int w = bm.getWidth();
                int h = bm.getHeight();
                float scaleWidth = ((float) lMaxWidth) / w;
                float scaleHeight = ((float) lMaxWidth) / h;
                float scale = Math.min(scaleWidth, scaleHeight);
                // Stores the scaled copy at the per-kind path for upload. The button is given the
                // decoded image, not the scaled copy.
                svUtils.storeImage(Bitmap.createScaledBitmap(bm, Math.round(w * scale), Math.round(h * scale), true), filePath);
                lPhotoButton.setImageBitmap(bm);
            }
        }

    }

    /**
     * Builds the UI-thread handler that carries out every numbered request from
     * sendhandlerMessage. Its text payload, when present, is read from the bundle key "message".
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                String lValue;
                Bundle lBundle = msg.getData();
                switch (msg.arg1) {

                    // Loads today's offline entries, keyed by the current date, from shared
                    // preferences. When the stored count is above zero it enables the offline
                    // button, shows its row and adds each entry to the spinner.
                    case 106: {
                        SharedPreferences lSettings = mMarkActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                        int lCount = 0;
                        String lOfflineData = "";
                        if (lSettings != null) {
                            lCount = lSettings.getInt("OfflineCountLocation" + svUtilities.getCompleteDate(), 0);
                            lOfflineData = lSettings.getString("OfflineDataLocation" + svUtilities.getCompleteDate(), "");
                        }

                        if (lCount > 0) {
                            Button lBtn = (Button) findViewById(R.id.btn_Mark_offline);
                            lBtn.setEnabled(true);

                            TableRow lRow = (TableRow) findViewById(R.id.tableRowOffline);
                            lRow.setVisibility(View.VISIBLE);
                            Spinner s = (Spinner) findViewById(R.id.spin_offlinedata);

                            // Records are separated by "####" and fields by "###". A record
                            // "a###b###c###d" is listed as "c---a---d", so AddStorelStoreVisit
                            // reads c as the time and a as the location.
                            String[] lArray = lOfflineData.split("####");
                            ArrayAdapter<String> dataAdapter;
                            dataAdapter = (ArrayAdapter) s.getAdapter();
                            if (dataAdapter != null) {
                                for (int i = 0; i < lArray.length; i++) {
                                    String[] lData = lArray[i].split("###");
                                    ((ArrayAdapter) s.getAdapter()).add(lData[2] + "---" + lData[0] + "---" + lData[3]);
                                }


                            }

                        }
                    }
                    break;
                    // Selects the spin_amega_sale item whose text equals the message, ignoring
                    // case. If several match, the last one wins; if none match, the selection is
                    // unchanged.
                    case 5:
                        lValue = lBundle.getString("message");
                        Spinner s = (Spinner) findViewById(R.id.spin_amega_sale);
                        int index;

                        for (index = 0; index < s.getCount(); index++) {
                            if (s.getItemAtPosition(index).toString().equalsIgnoreCase(lValue)) {
                                s.setSelection(index);
                            }
                        }

                        break;
                    // Disables the submit button. onCreate sends this when GPS is off.
                    case 7:
                        Button lButton1 = (Button) findViewById(R.id.btn_next_step);
                        lButton1.setEnabled(false);
                        break;
                    case 8:
                        //enable/disable Dealer Code
                        Spinner lOutlet = (Spinner) findViewById(R.id.spin_outlettype);
                        String lOutletType = lOutlet.getSelectedItem().toString();
                        // For an "Existing" outlet it shows the dealer-code fields and forces the
                        // dealer checkbox on and locked. Any other type hides them and unlocks the
                        // checkbox, clearing it.
                        if (lOutletType.compareToIgnoreCase("Existing") == 0) {
                            findViewById(R.id.txteditmark_outletcode).setVisibility(View.VISIBLE);
                            findViewById(R.id.txtmark_outlet_target).setVisibility(View.VISIBLE);
                            CheckBox lIsKarbonn = (CheckBox) findViewById(R.id.chk_Karbonn_dealer);
                            lIsKarbonn.setChecked(true);
                            lIsKarbonn.setEnabled(false);
                        } else {
                            findViewById(R.id.txteditmark_outletcode).setVisibility(View.GONE);
                            findViewById(R.id.txtmark_outlet_target).setVisibility(View.GONE);
                            CheckBox lIsKarbonn = (CheckBox) findViewById(R.id.chk_Karbonn_dealer);
                            lIsKarbonn.setChecked(false);
                            lIsKarbonn.setEnabled(true);
                        }

                        break;
                    // Re-enables the submit button at the end of an upload attempt.
                    case 6:
                        Button lButton2 = (Button) findViewById(R.id.btn_next_step);
                        lButton2.setEnabled(true);
                        break;
                    case 10:
                        break;

                    case 3:
                        // Message format: "<text>###<view id>"
                        String[] lArray = lBundle.getString("message").split("###");
                        // The second part is parsed as a decimal view id, so the message must
                        // carry a numeric resource id of a TextView.
                        TextView ledittext = (TextView) findViewById(Integer.parseInt(lArray[1]));
                        ledittext.setText(lArray[0]);
                        break;
                    case 2:
                        break;
                    // Shows the message in a dialog through svUtils.dialogBox, used for settings
                    // problems that need the user's attention.
                    case 17:
                        svUtils.dialogBox(mMarkActivity, lBundle.getString("message"), 3);
                        break;
                    case 4:
                        break;
                    // Routes status text through the UI thread to sendStatusMessage, which the
                    // worker thread cannot call directly.
                    case 1:
                        sendStatusMessage(lBundle.getString("message"));
                        break;
                    // Refreshes the network-location, GPS, Wi-Fi and Play services indicators from
                    // their current state.
                    case 16:
                        TextView lGPS = (TextView) findViewById(R.id.txt_mark_nw);
                        if (getNWGPSEnabled()) {
                            lGPS.setText("NW GPS ON");
                        } else {
                            lGPS.setText("NW GPS OFF");
                        }
                        TextView lOnlyGPS = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled()) {
                            lOnlyGPS.setText("GPS ON");
                        } else {
                            lOnlyGPS.setText("GPS OFF");
                        }
                        TextView lTxt_gps = (TextView) findViewById(R.id.txt_mark_gps);
                        if (getOnlyGPSEnabled()) {
                            lTxt_gps.setText("GPS ON");
                        } else {
                            lTxt_gps.setText("GPS OFF");
                        }
                        WifiManager mainWifi = (WifiManager) mMarkActivity.getSystemService(Context.WIFI_SERVICE);
                        TextView lWifi = (TextView) findViewById(R.id.txt_mark_wifi);
                        if (mainWifi.isWifiEnabled()) {
                            lWifi.setText("Wi-FI ON");
                        } else {
                            lWifi.setText("Wi-FI OFF");
                        }

                        TextView lGP = (TextView) findViewById(R.id.txt_mark_googleplay);

                        if (isGooglePlayServicesAvailable()) {
                            lGP.setText("GP ON");
                        } else {
                            lGP.setText("GP OFF");
                        }
                        break;
                    // Lets other code request a new GPS fix through the handler, so the refresh
                    // runs on the UI thread.
                    case 15:
                        refreshGPS();
                        break;
                    default:
                        break;
                }
            }
        };
    }


    void sendMessage(final String pQueryString, final String pSheetID) {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

	/*Sending Message */

    @Override
    public void sendhandlerMessage(int pHandlerId, String pMsg) {
        Message msg = new Message();
        Bundle lBundle = new Bundle();
        lBundle.putString("message", pMsg);
        msg.setData(lBundle);
        msg.arg1 = pHandlerId;
        gMessageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen's Messenger when the activity is destroyed.
        mMessenger = null;
    }

    @Override
    public void sendStatusMessage(String pStatus) {
        EditText lStatusTxt = (EditText) findViewById(R.id.txt_attendance_report_status);
        lStatusTxt.setText(pStatus);
    }
}
