/*
 * Runs the heard-about step of the survey: the user checks one radio option, and showPost stores
 * it under heardabout and moves on to svTGUsed. A Handler on the main thread receives messages
 * whose arg1 picks the action, so worker threads post to it through sendhandlerMessage instead of
 * touching views. addSales builds a row from the answers saved so far and sends it through
 * svGoogleTokenServer on a worker thread. A scan button launches a barcode scanner, and
 * onActivityResult writes its result to a text field.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svTGHeard extends Activity {
    Messenger mMessenger;
    /**
     * Static and replaced on each onCreate, so messages sent after re-creation reach the newest
     * instance.
     */
    private static Handler gMessageHandler;
    svTGHeard gThisContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_tg_heard);
        createMessageHandler();
        gThisContext=this;
        // Wraps the handler created above; the worker in addSales passes this Messenger to the
        // server call.
        mMessenger = new Messenger(  gMessageHandler );

    }

    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

    }
    private void createMessageHandler(){
        // With no Looper given, the handler binds to the main thread's looper, so handleMessage
        // runs there.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle reply = msg.getData();
                switch (msg.arg1 ) {
                    // Type 1 shows its text in a dialog. Pressing Ok calls showPost, so confirming
                    // saves the choice and leaves this screen, or asks for a choice if none is
                    // checked.
                    case 1:
                        String reqMessage="";
                         reqMessage = reply.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(gThisContext);
                        builder.setMessage(reqMessage);


                        builder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        showPost();

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;

                    // Types 2 and 3 only enable or disable the send button; the message text is
                    // not read.
                    case 2:
                        Button lSendButton = (Button) findViewById(R.id.btn_sendsales);
                        lSendButton.setEnabled(true);
                        break;
                    case 3:
                        lSendButton = (Button) findViewById(R.id.btn_sendsales);
                        lSendButton.setEnabled(false);
                        break;
                }
            }
        };

    }


    /**
     * With no radio button checked the id is -1, so the user is asked to pick one.
     */
    public void showPost(){
        String lHeardAbout;
        SharedPreferences lsharedPreferences;
        RadioButton rb1 ;
        RadioGroup rg1;
        rg1=(RadioGroup)findViewById(R.id.radioGroupDepartment);
        int selectedId = rg1.getCheckedRadioButtonId();
        if (selectedId == -1) {
            sendStatusMessage("Please select an option.");
            return;
        }
        // The checked id is the RadioButton's view id, and its label text is what gets stored.
        rb1 = (RadioButton)findViewById(selectedId);
        lHeardAbout=rb1.getText().toString();
        lsharedPreferences = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lsharedPreferenceseditor = lsharedPreferences.edit();
        lsharedPreferenceseditor.putString("heardabout", lHeardAbout);
        // commit is synchronous, so heardabout is saved before svTGUsed starts; svTGFinal later
        // uploads it.
        lsharedPreferenceseditor.commit();
        Intent lIntent=new Intent(this, svTGUsed.class);
        lIntent.putExtra("TargetView", "TGPOST");
        svTGHeard.this.startActivity(lIntent);
        // finish drops this screen, so going back does not return to it.
        finish();
    }

    public void OnMarkStoreOptions(View view){
        super.onAttachedToWindow();

        // The clicked view's id chooses between launching the scanner and going straight to
        // showPost.
        final int typeclicked=view.getId();
        switch (typeclicked) {
            case R.id.btn_barcode_scan:
                try {
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
                    // Request code 0 ties the result to onActivityResult; if no scanner app
                    // handles the action, the throw is caught and shown in a toast.
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(getApplicationContext(), "ERROR:" + e,
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.btn_next_step:
                showPost();
                break;
        }
    }

    private void addSales(){
        final Thread t = new Thread(new Runnable() {
            public void run() {

                // Runs on a worker thread: preferences are read here, while views are reached only
                // through handler messages.
                SharedPreferences lsharedPreferences = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
                String lCode=null;
                String lName=null;
                if(lsharedPreferences!=null) {
                    lCode=lsharedPreferences.getString("code", "error");
                    lName=lsharedPreferences.getString("name", "error");
                    lsharedPreferences.getString("apm", "error");
                    lsharedPreferences.getString("internaltype", "error");
                    lsharedPreferences.getString("outletcode", "error");

                }


                List<String> lValues = new ArrayList<>();
                List<String> lColumns= new ArrayList<>();
                // This type-1 message pops the dialog whose Ok calls showPost, while the upload
                // below carries on.
                sendhandlerMessage(1, "Extracting data....");
                // Same code format as the final upload: A, the user code, the date-time, then A.
                lValues.add("A"+lCode+svUtilities.getCompleteDateTime()+"A");lColumns.add("code");
                lValues.add(lCode);lColumns.add("uin");
                lValues.add(lName);lColumns.add("name");
                lValues.add(svUtilities.getCompleteDate());lColumns.add("date");
                lValues.add(svUtilities.getFormattedTime());lColumns.add("time");
                lValues.add(lsharedPreferences.getString("agegroup", "error"));lColumns.add("agegroup");
                lValues.add(lsharedPreferences.getString("language", "error"));lColumns.add("language");
                lValues.add(lsharedPreferences.getString("heardabout", "error"));lColumns.add("heardabout");
                // usedtempon and temponbrand default to none rather than error, so a missing
                // answer shows as none in this row.
                lValues.add(lsharedPreferences.getString("usedtempon", "none"));lColumns.add("usedtempon");
                lValues.add(lsharedPreferences.getString("temponbrand", "none"));lColumns.add("temponbrand");
                lValues.add("0");lColumns.add("modifiedtime");
                // Only a return of 1 counts as success.
                int aResponse = new svGoogleTokenServer(gThisContext,mMessenger).addToServer("https://spreadsheets.google.com/feeds/list/YOUR_TG_HEARD_SPREADSHEET_KEY/1/private/full","",lColumns,lValues);

                if(aResponse==1) {
                    // The success and failure messages all use type 2, which only re-enables the
                    // send button.
                    sendhandlerMessage(2, "New Data Added.Please press back before adding new.");
                    sendhandlerMessage(2,"Data Updated on server");

                }
                else{
                    sendhandlerMessage(2, "Unable to update data.");
                }

            }
        });

        t.start();
    }
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Request code 0 pairs with the scan launch, and only RESULT_OK copies the scanned
                // text.
                String contents = intent.getStringExtra("SCAN_RESULT");
                EditText et = (EditText) findViewById(R.id.txt_imei);
                et.setText(contents);

            }
        }
    }
    void sendMessage(final String aResponse,final String event){
        final Thread t = new Thread(new Runnable() {
            public void run() {
            }
        });

        t.start();


    }
    public void sendhandlerMessage(int aType,String mess){
        // The text goes in the bundle under message and the action code in arg1, matching what
        // handleMessage reads.
        Message msg = new Message();
        Bundle reply = new Bundle();
        reply.putString("message",mess);
        msg.setData(reply);
        msg.arg1=aType;
        gMessageHandler.sendMessage(msg);
    }
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger; the static handler stays until the next onCreate replaces it.
        mMessenger = null;
    }
    public void sendStatusMessage(String mess){
        // Touches a view, so call it only on the main thread, as showPost does.
        EditText im= (EditText) findViewById(R.id.txtMessageStatus);
        im.setText(mess);
    }

}
