/*
 * Lets a user set a new password for an employee, chosen from a list or, for HO users, typed as a
 * code. onCreate installs a static handler that reaches the activity through the static
 * gUpdateActivity, restores the "type" value, and asks the template to load the employee list with
 * an extra clause that adds the user's own code. Handler message 2 adds a labelled edit row for
 * the new password, and message 1 shows status text. The update button starts a worker thread that
 * checks the password, sends it to the login URL through svGoogleTokenServer, and stores it
 * locally when the target is the signed-in user.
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
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svEmployeeListTemplate;
import com.lordalix.stayfree.utils.svSharedPref;

import java.util.ArrayList;
import java.util.List;

public class svResetPassword extends svEmployeeListTemplate {
    /**
     * Static so that the static handler can reach the current instance; each onCreate replaces it
     * with the newest activity.
     */
    static svResetPassword gUpdateActivity;

    /**
     * Read from the intent's "type" extra on first launch and from saved state after recreation.
     */
    String gMarktype;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created before the Messenger that wraps it and before gUpdateActivity is
        // set; messages are handled later on the looper, by which time the field is filled.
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
        String codelist=null;
        SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(sharedPrefs!=null){
            codelist= sharedPrefs.getString("code","error");
        }
        // Widens the list filter to include the user's own record. For example, code E17 gives "
        // or code=E17".
        String lextra=" or code="+codelist;


        Button btn=(Button)findViewById(R.id.btn_stock_update);
        btn.setText("Reset Password");
        startEmployeeListLoading(gMarktype,lextra);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The type is written before calling super so it is part of the saved state.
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
                        // Adds one row with a label and an empty edit field where the new password
                        // is typed.
                        gUpdateActivity.mStockViewTable.createRow();
                        gUpdateActivity.mStockViewTable.addView("New Password : ", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addEditView("", Color.BLACK);
                        gUpdateActivity.mStockViewTable.addRow();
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
                    SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    if (sharedPrefs != null) {
                        sharedPrefs.getString("code", "error");
                    }
                    List<String> lValues = new ArrayList<>();
                    ArrayList<String> lImgFiles = new ArrayList<>();
                    List<String> lCols = new ArrayList<>();

                    String stype = "";

                    svSharedPref pref=new svSharedPref(gUpdateActivity);
                    stype = pref.getType();
                    String employeeCode="";

                    // HO users type the employee code; other users pick from the spinner, whose
                    // item text holds the code before its first comma, so "E17, Name" gives "E17".
                    if(stype.compareToIgnoreCase("HO")==0){
                        EditText txtView = (EditText) findViewById(R.id.txt_outlet_code);
                        employeeCode= txtView.getText().toString();
                    }
                    else{
                        Spinner cmbView = (Spinner) findViewById(R.id.spin_employeelist);
                        employeeCode= cmbView.getSelectedItem().toString().split(",")[0];
                    }

                    // The new password is read from the view with id 102.
                    EditText txtView = (EditText) findViewById(102);
                    String npwd = txtView.getText().toString();

                    // Lengths 0 to 2 give "Enter Password." and length 3 gives the 4-character
                    // message, so only 4 or more characters pass.
                    if(npwd.length()<3) {
                        sendhandlerMessage(1, "Enter Password.");
                        return;
                    }

                    if(npwd.length()<4){
                        sendhandlerMessage(1,"Password should have atleast 4 characters.");
                        return;
                    }

                    // Two fixed strings are refused whatever their case; any other password is
                    // refused if its first character is a digit, such as "1abcd".
                    if(npwd.compareToIgnoreCase("Karbonn1234")==0 || npwd.compareToIgnoreCase("test1234")==0){
                        sendhandlerMessage(1,"Choose Different password."+npwd+" Cannot be Password");
                        return;
                    }
                    else{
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
                    // The server record is selected by code=employeeCode.
                    String extra="code=" + employeeCode;
                    int mStat = tServer.updateDataOnServer(mUrl, extra, lCols, lValues, lImgFiles);

                    if (mStat == 1) {
                        sendhandlerMessage(1, "Password reset");
                        // Only a reset of the user's own password updates "lastpassword" in
                        // preferences; commit writes synchronously on this worker thread.
                        if (employeeCode.equals(sharedPrefs.getString("code", "error"))) {
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putString("lastpassword",npwd);
                            editor.commit();
                        }
                    } else {
                        sendhandlerMessage(1, "Unable to update password.");
                    }

                }
                catch (Exception e){
                    // Any exception ends the update and shows its message as status text.
                    sendhandlerMessage(1,"Error."+e.getMessage());
                }
            }
        });
        t_data_update_thread.start();
    }



    @Override
    protected void onDestroy(){
        super.onDestroy();
        mMessenger=null;
    }





}
