/*
 * Lets the user choose a language from a radio group, stores the chosen label as "language" in
 * shared preferences, then shows a dialog asking for headphones whose Ok button opens svTGVideo
 * with TargetView "TGPOST" and closes this screen. A scan button launches a barcode scanner app,
 * and the scanned text is written into the txt_imei field. Worker threads report through
 * sendhandlerMessage, whose arg1 tells the static handler what to do on the UI thread.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.Activity;
import android.app.AlertDialog;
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

public class svTGLanguage extends Activity {

    svTGLanguage gThisContext;

    /**
     * Static, so every instance shares it; each onCreate replaces it with a handler tied to the
     * newest activity.
     */
    private static Handler gMessageHandler;

    Messenger mMessenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_tg_language);

        // Must run before the Messenger below wraps gMessageHandler.
        createMessageHandler();
        gThisContext = this;
        mMessenger = new Messenger(gMessageHandler);


    }

    public void onSaveInstanceState(Bundle savedInstanceState) {


        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data;
                data = msg.getData();
                // arg1 1 shows the message in a dialog, 2 enables the send button, 3 disables it;
                // other values are ignored.
                switch (msg.arg1) {
                    case 1: // Show the message, then move on to the video
                        String message = data.getString("message");


                        AlertDialog.Builder builder = new AlertDialog.Builder(gThisContext);

                        builder.setMessage(message);

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Navigation happens only on Ok; if the dialog is cancelled with
                                // back, the user stays on this screen.
                                showPost();
                            }
                        });

                        AlertDialog dialog = builder.create();

                        dialog.show();


                        break;


                    case 2: //Enable submit button
                        Button sendButton = (Button) findViewById(R.id.btn_sendsales);
                        sendButton.setEnabled(true);
                        break;

                    case 3: //Disable submit button
                        Button sendButton1 = (Button) findViewById(R.id.btn_sendsales);
                        sendButton1.setEnabled(false);
                        break;
                    default:

                }

            }
        };
    }
    public void showPost() {
        Intent intent = new Intent(this, svTGVideo.class);
        intent.putExtra("TargetView", "TGPOST");
        startActivity(intent);
        // finish removes this screen, so going back from the video does not return here.
        finish();
    }

    public void OnMarkStoreOptions(View targetview) {
        super.onAttachedToWindow();

        int id = targetview.getId();

        if (id == R.id.btn_barcode_scan) {


            try {

                // If no app handles this action, startActivityForResult throws
                // ActivityNotFoundException, which the catch shows as a toast.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();

                Toast.makeText(getApplicationContext(), "ERROR:" + e, Toast.LENGTH_LONG).show();

            }
        } else if (id == R.id.btn_next_step) {
            addSales();
        }


    }

    private void addSales() {
        // -1 means no radio button is checked; this check runs on the UI thread before any worker
        // starts.
        if (((RadioGroup) findViewById(R.id.radioGroupDepartment)).getCheckedRadioButtonId() == -1) {
            sendStatusMessage("Please select an option.");
            return;
        }

        new Thread(new Runnable() {
            public void run() {

                RadioGroup rg = (RadioGroup)findViewById(R.id.radioGroupDepartment);
                int selectedId = rg.getCheckedRadioButtonId();
                // The button's visible label, not its id, is what gets stored as the language.
                String item = ((RadioButton)findViewById(selectedId)).getText().toString();

                SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("language", item);
                // commit writes synchronously and blocks until done, which here happens on the
                // worker thread.
                editor.commit();

                // Type 1 opens the dialog whose Ok button calls showPost.
                sendhandlerMessage(1, "Please put on the headphones");

            }
        }).start();

    }



    /**
     * Only request code 0 with RESULT_OK is handled; a cancelled scan leaves the field unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");

                EditText textin = (EditText) findViewById(R.id.txt_imei);
                textin.setText(contents);

            }
        }
    }


    void sendMessage(final String amessage, final String anid) {

        new Thread(new Runnable() {
            public void run() {



            }
        }).start();
    }

    /**
     * Packs the text under "message" and the type in arg1; sendMessage can be called from any
     * thread and queues the work on the handler's thread.
     */
    public void sendhandlerMessage(int pMessageType, String pMessage) {

        Message lMessageObj = new Message();
        Bundle lMessageBundle = new Bundle();

        lMessageBundle.putString("message", pMessage);
        lMessageObj.setData(lMessageBundle);
        lMessageObj.arg1 = pMessageType;

        gMessageHandler.sendMessage(lMessageObj);
    }

    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    /**
     * Changes a view, so it must run on the UI thread; addSales calls it directly from the click.
     */
    public void sendStatusMessage(String pMessage) {
        EditText mReport = (EditText) findViewById(R.id.txtMessageStatus);
        mReport.setText(pMessage);
    }

}
