/*
 * Collects the last answers of the survey and uploads the whole answer set as one row. onCreate
 * adds a remarks input and starts a thread that posts a prompt. showPost saves three spinner
 * answers to shared preferences and then either opens svTGStayfreeBrand or ends the flow. The
 * update button is guarded by a four-second debounce and the gIsAdding flag; it starts a worker
 * thread that reads every earlier answer from the same preferences file, pairs each answer with a
 * column name and sends the row through svGoogleTokenServer. Results come back as handler messages
 * and are shown as status text or dialogs, because the worker cannot touch views.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svTGFinal extends svTemplatizedInputThemed {
    /**
     * Self reference for use inside anonymous classes, where this would name the inner object
     * instead of the activity.
     */
    svTGFinal gUpdateActivity;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist= new ArrayList<>();
    /**
     * True while an upload runs. It is set on the main thread before the worker starts and cleared
     * by the worker on each way out.
     */
    boolean gIsAdding;
    String gOutlet,gOutletName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createMessageHandler();

        mMessenger = new Messenger(  gMessageHandler );
        gIsAdding=false;
        gUsePathDirect=true;
        bOnlyGallery=true;
        if( savedInstanceState !=null ) {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity=this;
        SharedPreferences lsharedPreferences = getSharedPreferences( "com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        if(lsharedPreferences!=null) {
            lsharedPreferences.getString("type", "error");
            lsharedPreferences.getString("code", "error");
        }

        //Add dynamic elements
        addInputRow("EditH","Remarks");
        // Loading runs on a worker thread, so onCreate returns without waiting for it.
        startPhotLoading();
    }
    private void startPhotLoading(){
        final Thread t = new Thread(new Runnable() {
            public void run() {

                loadStockData();
            }
        });

        t.start();
    }


    private void loadStockData(){
        try{
            // Only posts a prompt; the catch branch would post the connectivity message instead.
            sendhandlerMessage(1,"Please enter details and press update.");
        }
        catch(Exception e){
            sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
        }




    }

    public void showPost() {
        String lAnswer;

        // The spinners are looked up by the numeric view ids 101, 103 and 105, not by layout
        // resource ids.
        Spinner spinner1=(Spinner)findViewById(101); // Popup list
        lAnswer=spinner1.getSelectedItem().toString();
        SharedPreferences lsharedPreferences = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lsharedPreferenceseditor = lsharedPreferences.edit();
        // All three answers go into one editor and are written by a single commit, so they are
        // saved together.
        lsharedPreferenceseditor.putString("willingness", lAnswer);


        Spinner spinner2=(Spinner)findViewById(103); // Popup list
        lAnswer=spinner2.getSelectedItem().toString();
        lsharedPreferenceseditor.putString("whatusing", lAnswer);

        Spinner spinner3=(Spinner)findViewById(105); // Popup list
        lAnswer=spinner3.getSelectedItem().toString();
        lsharedPreferenceseditor.putString("usedstayfree", lAnswer);
        lsharedPreferenceseditor.commit();
        // lAnswer now holds the third answer, usedstayfree; only "yes" opens the brand screen, and
        // any other answer ends the flow.
        if(lAnswer.compareToIgnoreCase("yes")==0){
            Intent lIntent = new Intent(this, svTGStayfreeBrand.class);
            lIntent.putExtra("TargetView", "TGPOST");
            startActivity(lIntent);
        }


        // Runs on both branches, so this screen closes whether or not the brand screen opens.
        finish();
    }


    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Both values are put into the bundle before super is called; either may be null if it was
        // never set.
        savedState.putString("outlet", gOutlet);
        savedState.putString("outletname",gOutletName);
        super.onSaveInstanceState(savedState);

    }
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle reply = msg.getData();
                // arg1 picks the outcome: 1 writes status text, 2 and 9999 show a dialog, and 3
                // hides the update button; other values are dropped.
                switch (msg.arg1) {
                    case 1:
                        String reqMessage = reply.getString("message");
                        sendStatusMessage(reqMessage);
                        break;
                    case 2:
                         reqMessage="";
                        reqMessage = reply.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, reqMessage);
                        break;
                    case 3:
                        Button lBtn=(Button)findViewById(R.id.btn_stock_update);
                        lBtn.setVisibility(View.GONE);
                        break;
                    case 9999:
                        reqMessage="";
                        reqMessage = reply.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, reqMessage);
                        break;

                }

            }
        };

    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int typeclicked=view.getId();
        // elapsedRealtime counts from boot and ignores wall-clock changes. A click at 10000 ms
        // after one at 7000 ms gives 3000, which is under 4000, so it is dropped; a click at 11500
        // ms passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
            return;
        }
        // Only accepted clicks reset the window, so repeated rejected taps cannot extend it.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch(typeclicked){
            case R.id.btn_stock_update:
                // gIsAdding is cleared by the upload thread when it ends, so no second upload
                // starts while one runs.
                if(gIsAdding==true)
                    return;
                gIsAdding=true;
                startDataupdate();
                break;

        }
    }

    private void startDataupdate(){
        // The dialog is created and shown on the main thread before the worker starts, and the
        // worker dismisses it on each way out.
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Updating....");
        progress.show();
        final Thread t = new Thread(new Runnable() {
            public void run() {

                try {
                    // Keys never written by earlier screens come back as the default error, so a
                    // partly answered survey still uploads a full row.
                    SharedPreferences lsharedPreferences = getSharedPreferences( "com.lordalix.stayfree.app", Context.MODE_PRIVATE);
                    String lCode=null;
                    String lName=null;
                    String lOutletCode=null;
                    if(lsharedPreferences!=null) {
                        lCode=lsharedPreferences.getString("code", "error");
                        lName=lsharedPreferences.getString("name", "error");
                        lsharedPreferences.getString("apm", "error");
                        lsharedPreferences.getString("internaltype", "error");
                        lOutletCode=lsharedPreferences.getString("outletcode", "error");

                    }

                    List<String> lValues = new ArrayList<>();
                    List<String> lColumns= new ArrayList<>();
                    sendhandlerMessage(1, "Extracting data....");
                    // The row code joins A, the user code, the current date-time and A, so it
                    // changes with every upload moment; for code X it starts with AX and ends with
                    // A.
                    lValues.add("A"+lCode+svUtilities.getCompleteDateTime()+"A");lColumns.add("code");
                    lValues.add(lCode);lColumns.add("uin");
                    lValues.add(lName);lColumns.add("name");
                    lValues.add(svUtilities.getCompleteDate());lColumns.add("date");
                    lValues.add(svUtilities.getFormattedTime());lColumns.add("time");
                    // lValues and lColumns are parallel lists; value i goes under column i, so add
                    // to both together.
                    lValues.add(lOutletCode);lColumns.add("outlet");


                    // agegroup is written by svTGContent, heardabout by svTGHeard, and
                    // willingness, whatusing and usedstayfree by showPost in this class.
                    lValues.add(lsharedPreferences.getString("agegroup", "error"));lColumns.add("agegroup");
                    lValues.add(lsharedPreferences.getString("understood", "error"));lColumns.add("understood");
                    lValues.add(lsharedPreferences.getString("heardabout", "error"));lColumns.add("heardabout");
                    lValues.add(lsharedPreferences.getString("usedtempon", "error"));lColumns.add("usedtempon");
                    lValues.add(lsharedPreferences.getString("temponbrand", "error"));lColumns.add("temponbrand");
                    lValues.add(lsharedPreferences.getString("howfeel", "error"));lColumns.add("howfeel");
                    lValues.add(lsharedPreferences.getString("whatlike", "error"));lColumns.add("whatlike");
                    lValues.add(lsharedPreferences.getString("willingness", "error"));lColumns.add("willingness");
                    lValues.add(lsharedPreferences.getString("whatusing", "error"));lColumns.add("whatusing");
                    lValues.add(lsharedPreferences.getString("usedstayfree", "error"));lColumns.add("usedstayfree");
                    lValues.add(lsharedPreferences.getString("stayfreebrand", "error"));lColumns.add("stayfreebrand");

                    // The remarks text is read from the view with id 101, here on the worker
                    // thread.
                    EditText edtTxt=(EditText)findViewById(101);
                    lValues.add(edtTxt.getText().toString());lColumns.add("remarks");
                    lValues.add("0");lColumns.add("modifiedtime");
                    // addToServer returns an int; only 1 counts as success, and any other value
                    // takes the failure branch.
                    int aResponse = new svGoogleTokenServer(gUpdateActivity, mMessenger).addToServer("https://spreadsheets.google.com/feeds/list/YOUR_TG_FINAL_SPREADSHEET_KEY/1/private/full", "",lColumns, lValues);
                    if(aResponse!=1) {
                        sendhandlerMessage(9999, "Unable to update data.");
                        gIsAdding=false;
                        progress.dismiss();
                        return;
                    }

                    // On success two messages are queued, and both go to the dialog case.
                    sendhandlerMessage(9999, "New Data Added");
                    gIsAdding=false;

                    sendhandlerMessage(9999, "Data Updated on server");
                    gIsAdding=false;
                    progress.dismiss();
                }catch(Exception e){
                    // Any exception while reading, building or sending ends up here. It also
                    // clears gIsAdding, so the update button works again.
                    sendhandlerMessage(9999, "Unable to update data.");
                    gIsAdding=false;
                    progress.dismiss();
                }

            }
        });

        t.start();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger that was handed to the upload call.
        mMessenger = null;
    }

}
