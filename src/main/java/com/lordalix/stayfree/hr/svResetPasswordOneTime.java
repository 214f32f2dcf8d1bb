/*
 * Makes the signed-in user set a new password for their own account. onCreate installs a static
 * handler reached through the static gUpdateActivity, relabels the update button, and queues
 * message 2 so the handler adds the new-password edit row. A click starts a worker thread that
 * cleans and checks the entry, sends it for the user's own code through svGoogleTokenServer, and
 * on success saves it as "lastpassword". Results reach the UI through the handler: 1 shows status
 * text, 3 a plain dialog and 4 the dialogBox variant.
 */
package com.lordalix.stayfree.hr;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svEmployeeListTemplate;
import com.lordalix.stayfree.utils.svSharedPref;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svResetPasswordOneTime extends svEmployeeListTemplate {
    /**
     * Static so that the static handler can reach the current instance; each onCreate replaces it.
     */
    static svResetPasswordOneTime gUpdateActivity;

    /**
     * Saved and restored under "type" across recreation.
     */
    String gMarktype;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gUpdateActivity =this;

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gMarktype= extras.getString("type");
        }
        else{
            gMarktype= savedInstanceState.getString("type");
        }
        SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(sharedPrefs!=null){
            sharedPrefs.getString("code","error");
        }


        Button btn=(Button)findViewById(R.id.btn_stock_update);
        btn.setText("Reset Password");

        // Queues message 2, so the password row is added when the handler runs.
        sendhandlerMessage(2,"");
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("type", gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }


    static void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.arg1) {
                    case 1: //update status
                        gUpdateActivity.sendStatusMessage(data.getString("message"));
                        break;
                    case 2:  //show a simple view
                    {
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("New Password : ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addEditView("", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();
                        break;
                    }
                    // Shows the message text in a plain dialog and is used for validation and
                    // server failures.
                    case 3:  //show an alert view
                    {
                        svUtils.dialogBoxNormal(gUpdateActivity,data.getString("message"));
                        break;
                    }

                    // Shows the message through svUtils.dialogBox with argument 2 and is used only
                    // after a successful reset.
                    case 4:  //show an alert view
                    {
                        svUtils.dialogBox(gUpdateActivity,data.getString("message"),2);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // Clicks within 2000 ms of the last accepted click are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {
            case R.id.btn_stock_update:
                startDataupdate();
                break;
        }
    }


    private void startDataupdate() {
        Thread t_data_update_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String user_code = null;
                    SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    if (sharedPrefs != null) {
                        // The update targets the signed-in user's own code rather than a chosen
                        // employee.
                        user_code = sharedPrefs.getString("code", "error");
                    }
                    List<String> lValues = new ArrayList<>();
                    ArrayList<String> lImgFiles = new ArrayList<>();
                    List<String> lCols = new ArrayList<>();

                    new svSharedPref(gUpdateActivity);

                    EditText txtView = (EditText) findViewById(102);
                    // Surrounding spaces and newlines are removed before the checks, so " ab\ncd "
                    // becomes "abcd" and passes the length check.
                    String npwd = txtView.getText().toString().trim().replaceAll("\n", "");

                    // An empty entry also gets the 4-character message here, shown as a dialog.
                    if(npwd.length()<4){
                        sendhandlerMessage(3,"Password should have atleast 4 characters.");
                        return;
                    }

                    if(npwd.compareToIgnoreCase("Karbonn1234")==0 || npwd.compareToIgnoreCase("test1234")==0){
                        sendhandlerMessage(3, "Choose Different password." + npwd + " Cannot be Password");
                        return;
                    }
                    else{
                        // A leading digit is reported as status text (message 1) rather than as a
                        // dialog.
                        boolean isNumber = Character.isDigit(npwd.charAt(0));
                        if(isNumber){
                            sendhandlerMessage(1, "Password cannot start with number");
                            return;
                        }
                    }

                    lValues.add(npwd);
                    lCols.add("password");

                    String mUrl = svServerPaths.getMobileLoginURL(gUpdateActivity);

                    svGoogleTokenServer tServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    String extra="code=" + user_code;
                    int mStat = tServer.updateDataOnServer(mUrl, extra, lCols, lValues, lImgFiles);
                    if (mStat == 1) {
                        // The new password is saved locally before message 4 is queued, so it is
                        // already stored when the success dialog appears.
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("lastpassword",npwd);
                        editor.commit();
                        sendhandlerMessage(4, "Password reset done");
                    } else {
                        sendhandlerMessage(3, "Unable to update password.");
                    }

                }
                catch (Exception e){
                    // Any exception is shown as status text with its message.
                    sendhandlerMessage(1,"Error."+e.getMessage());
                }
            }
        });
        t_data_update_thread.start();
    }




    private void StartLoginAgain() {
        finish();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Drops the Messenger when the activity is destroyed.
        mMessenger=null;
    }





}
