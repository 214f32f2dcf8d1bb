/*
 * Shows a six-field form for a referred candidate and sends the entries to the mobile server as
 * one row. onCreate builds the handler and messenger, then starts a worker thread whose message 2
 * makes the handler build the Name, Mobile Number, Brand, Experience, Email and Current Salary
 * rows on the UI thread. The update button starts a second worker thread. That thread reads the
 * fields back by fixed view ids, checks the name and mobile, and calls svMobileServer.addToServer.
 * Worker threads report only through sendhandlerMessage, which the handler turns into status text
 * or table changes.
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
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svAddReference extends svUITemplateBlank {
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    /**
     * Set to this in onCreate and passed as the context when the table is built.
     */
    svAddReference gUpdateActivity;
    /**
     * Form table that the handler fills on message 2; the update thread later looks up its edit
     * fields by fixed ids from 102 to 117.
     */
    svTable mStockViewTable ;
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Called when the Activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
        // The handler must exist before the Messenger wraps it, so these two calls keep this
        // order.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;
        // Built before the loader thread starts, so the table exists when message 2 asks for rows
        // to be added.
        mStockViewTable =   new svTable(gUpdateActivity, 100,
                R.id.layout_stock_table);

        SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app",
                MODE_PRIVATE);
        String userType = null;
        String userCode = null;
        if (settings != null) {
            // Both keys fall back to "error" when unset, so the hidden code field can hold "error"
            // rather than being blank.
            userType = settings.getString("type", "error");
            userCode = settings.getString("code", "error");
        }
        TextView labelText = (TextView) findViewById(R.id.TextView01);
        labelText.setText("Emp Id  ");
        labelText.setVisibility(View.GONE);
        EditText editText = (EditText) findViewById(R.id.txt_outlet_code);
        editText.setText("" + userCode);
        editText.setVisibility(View.GONE);
        // The match ignores case, so "sba" also makes the hidden code field non-focusable.
        if(userType.compareToIgnoreCase("SBA")==0)
        {
            editText.setFocusable(false);
        }
        else
        {
            editText.setFocusable(true);
        }

        startPhotLoading();
    }


    /**
     * Runs loadStockData off the UI thread; the form is still built on the UI thread because
     * loadStockData only posts messages.
     */
    private void startPhotLoading() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                loadStockData();
            }
        });
        t.start();
    }

    private void loadStockData() {
        try {
            // Message 2 is sent before the prompt, so the handler builds the rows first and then
            // shows the status text.
            sendhandlerMessage(2, "");

            sendhandlerMessage(1, "Please enter details and press update.");
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {


        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // 1 - Status Meesage,2-Show Table,3-Set text of view 114
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle messageData = message.getData();

                // The command is read from arg1 and its text from the "message" key of the data
                // Bundle.
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(messageData.getString("message"));
                        break;
                    case 2:
                        // Each row is a label plus an empty edit field, added in the order Name,
                        // Mobile Number, Brand, Experience, Email, Current Salary; the update
                        // thread depends on the fixed ids these fields receive.
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Name : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Mobile Number : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Brand : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Experience : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Email : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Current Salary : ", Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        break;
                    case 3:
                        // Looks up view 114 by its raw id and replaces its text with the message.
                        TextView outletDataText01 = (TextView) findViewById(114);
                        outletDataText01.setText(messageData.getString("message"));
                        break;


                    default:
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Clicks within 2000 ms of the last accepted click are dropped; a second tap 1500 ms later
        // returns here without starting another update.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            startDataupdate();

        }
    }

    private void startDataupdate() {

        Thread t = new Thread(new Runnable() {
            public void run() {
                try {

                    // The code is read again from preferences; an unset key sends "error" as the
                    // uin value.
                    SharedPreferences settings=getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE); String userCode=null;
                    if(settings !=null)	{
                        userCode=settings.getString("code", "error");
                    }
                    List<String> queryValues = new ArrayList<>();
                    queryValues.add(userCode);
                    sendhandlerMessage(1, "Extracting data....");
                    // Check all data values first
                    EditText dataText = (EditText) findViewById(102);
                    String dataTextClean = dataText.getText().toString();
                    queryValues.add(dataTextClean);
                    // Each value is appended before it is checked, but a failed check returns
                    // early, so a partial list is never sent. A name needs at least 2 characters;
                    // "A" fails.
                    if (dataTextClean.length() < 2) {
                        sendhandlerMessage(1, "Enter Name.");
                        return;
                    }

                    dataText = (EditText) findViewById(105);
                    dataTextClean = dataText.getText().toString();
                    queryValues.add(dataTextClean);
                    // Only the length is checked: fewer than 10 characters fails, while longer or
                    // non-digit input passes.
                    if (dataTextClean.length() < 10) {
                        sendhandlerMessage(1, "Enter Mobile No.");
                        return;
                    }
                    dataText = (EditText) findViewById(108);
                    String subBrandClean = dataText.getText().toString();

                    dataText = (EditText) findViewById(114);
                    String subEmailClean = dataText.getText().toString();

                    dataText = (EditText) findViewById(111);
                    String expClean = dataText.getText().toString();

                    dataText = (EditText) findViewById(117);
                    String salaryClean = dataText.getText().toString();

                    // Appended as brand, email, experience, salary to match queryFields below,
                    // because the two lists pair up by position.
                    queryValues.add(subBrandClean);
                    queryValues.add(subEmailClean);
                    queryValues.add(expClean);
                    queryValues.add(salaryClean);

                    int dateValue = svUtilities.getDay();
                    String monthValue = svUtilities.getMonth();
                    int yearValue = svUtilities.getYear();
                    String yearValueI = "" + yearValue;
                    String monthValueI = "" + monthValue;
                    // Pads month and day to two digits: month "3" becomes "03" and day 7 becomes
                    // "07", so the stored date is the year followed by MMdd. parseInt throws on a
                    // non-numeric month, and the catch handles that.
                    if (Integer.parseInt(monthValue) < 10) {
                        monthValueI = "0" + monthValue;
                    }
                    String dayValueI = "" + dateValue;
                    if (dateValue < 10) {
                        dayValueI = "0" + dateValue;
                    }
                    queryValues.add(yearValueI + monthValueI + dayValueI);
                    // modifiedtime is always sent as "0".
                    queryValues.add("0");

                    // Nine names that pair with the nine values above: uin, name, mobile, brand,
                    // email, experience, salary, date, modifiedtime.
                    List<String> queryFields = new ArrayList<String>();

                    queryFields.add("uin");
                    queryFields.add("name");
                    queryFields.add("mobile");
                    queryFields.add("brand");
                    queryFields.add("email");
                    queryFields.add("experience");
                    queryFields.add("salary");
                    queryFields.add("date");
                    queryFields.add("modifiedtime");


                    // Rows go to a per-year table whose name ends with the year from svUtilities.
                    String tableName = "hr_reference_" +yearValue;
                    // dataTextClean still holds the mobile number, because it was last assigned
                    // from that field, so the key is mobile= followed by the digits with no
                    // quoting.
                    String whereClause = "mobile="+dataTextClean;
                    int result = svMobileServer.addToServer(mMessenger,tableName,"data",whereClause,queryFields,queryValues);
                    // Only a result of 1 counts as success; any other value reports failure.
                    if (result == 1) {
                        sendhandlerMessage(1, "Data Updated on server");
                    } else {
                        sendhandlerMessage(1, "Unable to update");
                    }
                } catch (Exception e) {
                    // Any exception while reading fields, building the date or calling the server
                    // ends in this one status message.
                    sendhandlerMessage(1, "Unable to update data.");
                }
            }
        });
        t.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Worker threads that read mMessenger after this point get null instead of this activity's
        // messenger.
        mMessenger = null;
    }

}
