/*
 * Runs the age-group step of the survey. A button whose caption names the next step walks the user
 * through a prompt, two video links and then the feedback post. Work goes through a Handler whose
 * message arg1 picks the action, so background threads reach the UI only by posting to it with
 * sendhandlerMessage. A scan button launches a barcode scanner, and onActivityResult writes the
 * result into a text field. showPost saves the checked age group to shared preferences, then hands
 * over to svTGVideo2 and closes this screen.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.lordalix.stayfree.servers.svServerPaths;

public class svTGContent extends Activity {
    Messenger mMessenger;
    /**
     * Static, so all instances share one handler; each onCreate replaces it, and later messages
     * then reach the newest instance.
     */
    private static Handler gMessageHandler;
    svTGContent gThisContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_tg_agegroup);
        createMessageHandler();
        gThisContext=this;
        // The Messenger wraps the handler just created, so createMessageHandler must run before
        // this line.
        mMessenger = new Messenger(  gMessageHandler );

    }

    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

    }
    private void createMessageHandler(){
        // Built with no Looper argument inside onCreate, the Handler binds to the main thread's
        // looper, so handleMessage may touch views even when the message came from a worker
        // thread.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle reply = msg.getData();
                // arg1 picks the action: 1 advances the step flow, 2 enables the send button and 3
                // disables it; other values are ignored.
                switch (msg.arg1 ) {
                    case 1:
                        // The button caption tracks which step of the flow comes next
                        String reqMessage="";
                        Button lSendButton = (Button) findViewById(R.id.btn_sendsales);
                        String lCaption=lSendButton.getText().toString();
                        // compareToIgnoreCase returns 0 on a match whatever the case, and a
                        // caption that matches none of the four steps does nothing.
                        if(lCaption.compareToIgnoreCase("Next")==0) {
                            // Only this first step reads the message text from the bundle; the
                            // later steps ignore it.
                            reqMessage = reply.getString("message");
                            AlertDialog.Builder builder = new AlertDialog.Builder(gThisContext);
                            builder.setMessage(reqMessage);

                            // The caption changes before the dialog is shown, so the next type-1
                            // message starts video 1 whether or not Ok has been pressed.
                            lSendButton.setText("Play Video 1");
                            builder.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        else if(lCaption.compareToIgnoreCase("Play Video 1")==0) {
                            lSendButton.setText("Play Video 2");
                            // Both video steps open the same URL constant with ACTION_VIEW,
                            // letting whichever app handles it play the video; the two steps
                            // differ only in the caption they leave behind.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_YOUTUBE_URL));
                            startActivity(browserIntent);
                        }
                        else if(lCaption.compareToIgnoreCase("Play Video 2")==0) {
                            lSendButton.setText("Post Feedback");
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_YOUTUBE_URL));
                            startActivity(browserIntent);
                        }
                        else if(lCaption.compareToIgnoreCase("Post Feedback")==0) {
                            showPost();

                        }
                        break;
                    case 2:
                        lSendButton = (Button) findViewById(R.id.btn_sendsales);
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
     * With no radio button checked getCheckedRadioButtonId returns -1, so the user is asked to
     * pick one.
     */
    public void showPost(){
        String lAgeGroup;
        SharedPreferences lsharedPreferences;
        RadioButton rb1 ;
        RadioGroup rg1;
        rg1=(RadioGroup)findViewById(R.id.radioGroupDepartment);
        int selectedId = rg1.getCheckedRadioButtonId();
        if (selectedId == -1) {
            sendStatusMessage("Please select an option.");
            return;
        }
        // The checked id is a view id, so findViewById gives the RadioButton whose label becomes
        // the stored value.
        rb1 = (RadioButton)findViewById(selectedId);
        lAgeGroup=rb1.getText().toString();
        lsharedPreferences = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lsharedPreferenceseditor = lsharedPreferences.edit();
        lsharedPreferenceseditor.putString("agegroup", lAgeGroup);
        // commit writes synchronously, so the age group is saved before the next screen starts;
        // svTGFinal later uploads it under the agegroup column.
        lsharedPreferenceseditor.commit();
        Intent lIntent=new Intent(this, svTGVideo2.class);
        lIntent.putExtra("TargetView", "TGPOST");
        svTGContent.this.startActivity(lIntent);
        // finish removes this screen, so going back does not return to the age-group step.
        finish();
    }

    public void OnMarkStoreOptions(View view){
        super.onAttachedToWindow();

        // The clicked view's id chooses between scanning and going straight to showPost, which
        // skips the caption-driven video steps.
        final int typeclicked=view.getId();
        switch (typeclicked) {
            case R.id.btn_barcode_scan:
                try {
                    // Launches the ZXing scanner by its action string with request code 0. If no
                    // app handles it, startActivityForResult throws and the error is shown in a
                    // toast instead.
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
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
                // Runs on a worker thread, so it only posts a type-1 message; the handler then
                // shows this text in the dialog at the Next step.
                sendhandlerMessage(1,"Please put on the headphones");
            }
        });

        t.start();
    }
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 matches the scan launch, and a cancelled scan leaves the field unchanged.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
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
        // The text travels in the bundle under message and the action in arg1, the two fields
        // handleMessage reads.
        Message msg = new Message();
        Bundle reply = new Bundle();
        reply.putString("message",mess);
        msg.setData(reply);
        msg.arg1=aType;
        // Goes through the static handler, so it may be called from any thread.
        gMessageHandler.sendMessage(msg);
    }
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger; the static handler stays until the next onCreate replaces it.
        mMessenger = null;
    }
    public void sendStatusMessage(String mess){
        // Writes straight to the view, so it must run on the main thread, which is where showPost
        // calls it.
        EditText im= (EditText) findViewById(R.id.txtMessageStatus);
        im.setText(mess);
    }

}
