/*
 * Lists shuffling records that are waiting at the signed-in user's approval level and lets that
 * user approve or reject one. On create, a worker thread builds a status filter from the stored
 * user type. It fetches the matching rows of the year's shuffling workbook into gHeaderValues and
 * gValues, then posts message code 2 so the handler draws one record as label/value rows on the UI
 * thread. The accept and reject buttons start a second thread that writes a new status and an
 * extended history line back, matched by unique code. gUpdating and the inherited click timestamp
 * keep a second update from starting while one is still running.
 */
package com.lordalix.stayfree.hr.obsolute;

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
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.template.svUITemplate;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svProcessShuffling extends svUITemplate {

    /**
     * Self reference, handed to svTable as the activity that owns the table.
     */
    svProcessShuffling gUpdateActivity;
    svTable mStockViewTable;
    protected List<String> gHeaderValues = new ArrayList<String>();
    /**
     * All fetched cells, flattened one record after another; both the display and the update read
     * it by position.
     */
    protected List<String> gValues = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_stock_process);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        // Cleared so the first accept or reject click gets past the guard in onStockMainClick.
        gUpdating = false;
        if (savedInstanceState != null) {
            gModellist.clear();
        }
        gUpdateActivity = this;
        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        TableLayout processButtons = (TableLayout) findViewById(R.id.layout_process_buttons);
        // This screen reuses the stock layout: it shows the accept/reject row and hides the update
        // button, label and code field, because the query is built from the stored profile rather
        // than from typed input.
        processButtons.setVisibility(View.VISIBLE);
        Button updateButton = (Button) findViewById(R.id.btn_stock_update);
        updateButton.setVisibility(View.GONE);
        TextView labelText = (TextView) findViewById(R.id.TextView01);
        labelText.setVisibility(View.GONE);
        EditText txt_outlet_code = (EditText) findViewById(R.id.txt_outlet_code);
        txt_outlet_code.setVisibility(View.GONE);
        // The fetch runs on a worker thread, and its results reach the screen only through
        // messages to gMessageHandler.
        startPhotLoading();
    }

    private void startPhotLoading() {
        Thread thread2 = new Thread(new Runnable() {

            @Override
            public void run() {
                loadStockData();
            }
        });
        thread2.start();
    }

    private void loadStockData() {
        try {

            SharedPreferences sp = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
            String usercode = null;
            String usertype = null, username = null;
            if (sp != null) {
                // Missing keys fall back to "error", so the type comparisons below still have a
                // non-null string whenever preferences exist.
                usercode = sp.getString("code", "error");
                username = sp.getString("name", "error");
                usertype = sp.getString("internaltype", "error");
            }

            int year = svUtilities.getYear();
            String thisyear =  "" + year;

            // Workbook is "shuffling_<current year>_a" with sheet "data"; startDataupdate writes
            // to the same names.
            String shufflingBook = "shuffling_"+ thisyear + "_a";
            String sheetname = "data";
            int result =-1;
            String finalQuery = "";
            // Each type sees the stage before its own. A TL approval writes status "TL Approved"
            // (when the stored type is exactly "TL"), which is what the FFH filter asks for, and
            // FFH approvals feed the HO/Coordinator filter. Any other type leaves finalQuery
            // empty.
            if (usertype.compareToIgnoreCase("TL")==0) {
                finalQuery  = usertype.toLowerCase()+"="+usercode + " and status=\"ISA Approved\"";
            }
            else if (usertype.compareToIgnoreCase("FFH")==0) {
                finalQuery  = usertype.toLowerCase()+"=\""+username + "\" and status=\"TL Approved\"";
            }
            else if ((usertype.compareToIgnoreCase("HO")==0)||(usertype.compareToIgnoreCase("Coordinator")==0)) {
                finalQuery  = "status=\"FFH Approved\"";
            }
            // Fills gHeaderValues and gValues in place. Return 1 means rows were found, 2 means
            // none, 0 means no connection, and anything else is treated as a fetch failure.
            result = svMobileServer.getDatafromServer(mMessenger, shufflingBook, sheetname, finalQuery, gHeaderValues, gValues, "", false, "");

            if (result == 1) {

                // Reset so the handler's code 2 starts drawing at the first cell of the first
                // record.
                gStart = 0;

                sendhandlerMessage(2, "");
                sendhandlerMessage(1, "Data Extracted.");
            }
            else if (result == 2) {
                sendhandlerMessage(1, "No Data Found.");
            }
            else if (result == 0) {
                sendhandlerMessage(1, "Could Not Connect.");
            }
            else {
                sendhandlerMessage(1, "Unable to Fetch Data.");
            }


        }
        catch (Exception e)
        {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;

                    case 2:
                        SharedPreferences sp = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                        String usercode = null;
                        String usertype = null;
                        if (sp != null) {
                            usercode = sp.getString("code", "error");
                            usertype = sp.getString("internaltype", "error");
                        }
                        // Thirteen labels in the order of a record's cells. Index 10 is History
                        // and index 11 is Shuffling Code, which startDataupdate reads.
                        String[] gColumns = ("Entry Date,Code,Previous Outlet,New Outlet Code,New Outlet Name,Effective Date,Reason,TL,RSM," +
                                "Status,History,Shuffling Code,MDTime").split(",");
                        // show one record, one column per row, starting at gStart
                        int index = gStart;
                        mStockViewTable.clear();
                        // Draws the first twelve labels, leaving out MDTime. Each pass reads
                        // gValues at index and advances gStart, so a record starting at 0 shows
                        // cells 0 to 11.
                        for (int i = 0; i < gColumns.length - 1; i++) {
                            mStockViewTable.createRow();
                            mStockViewTable.addView(gColumns[i], Color.BLACK);
                            mStockViewTable.addView(gValues.get(index), Color.BLACK);
                            mStockViewTable.addRow();
                            index++;
                            gStart++;

                        }
                        // The extra step skips the thirteenth cell, moving gStart from 12 to 13,
                        // which is where the next record starts.
                        gStart++;
                        break;


                }

            }

        };
    }

    View.OnClickListener getOnClickCLose(final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        };
    }

    View.OnClickListener getOnClickNext(final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posts code 2 again, which draws the record that begins at the current gStart.
                sendhandlerMessage(2, "");
            }
        };
    }
    boolean gUpdating;
    int gStart;

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();

        //do multiple click check
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }

        //for a two seconds delay before next click is processed
        mLastClickTime = SystemClock.elapsedRealtime();

        // Only one update may be in flight; the worker thread clears this flag on every path it
        // takes.
        if (gUpdating) {
            return;
        } else {
            gUpdating = true;
        }

        switch (id) {

            case R.id.btn_stock_update:
            {
                // Nothing to send for this button, so the guard is released straight away.
                gUpdating = false;
            }
            break;

            case R.id.btn_request_reject:
            {
                startDataupdate("Rejected");
            }
            break;

            case R.id.btn_request_accept:
            {
                startDataupdate("Approved");
            }
            break;

        }
    }


    private void startDataupdate(final String pStatus) {
        final int mType =1;

        Thread thread2 = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    TextView aText = (TextView) findViewById(R.id.txt_Remarks);
                    String remarks = aText.getText().toString();
                    // Remarks need at least two characters. The guard is released before returning
                    // so the user can try again.
                    if (remarks.length() < 2) {
                        sendhandlerMessage(1, "Enter Remarks.");
                        gUpdating = false;
                        return;
                    }
                    SharedPreferences sp = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    String usercode = null;
                    String username = null;
                    String usertype = null;
                    int userssid = -1;

                    if (sp != null) {
                        usercode = sp.getString("code", "error");
                        username = sp.getString("name", "error");
                        usertype = sp.getString("internaltype", "error");
                        userssid = sp.getInt("sssid", -1);
                    }
                    // Fixed positions 11 and 10 are the Shuffling Code and History cells of the
                    // first fetched record.
                    String code = gValues.get(11);
                    String history = gValues.get(10);
                    List<String> values = new ArrayList<>();
                    List<String> textColumns = new ArrayList<String>();
                    List<String> parameter = new ArrayList<>();
                    // Column names and values are paired by position: uniquecode, status, history,
                    // modifiedtime.
                    parameter.add("uniquecode");
                    parameter.add("status");
                    parameter.add("history");
                    parameter.add("modifiedtime");
                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year =  svUtilities.getYear();
                    values.add(code);
                    // The new status is the user type followed by "Approved" or "Rejected", for
                    // example "FFH Approved", which the next stage's filter in loadStockData
                    // matches.
                    values.add(usertype+" " + pStatus);
                    // Keeps the old history and adds a new line of the form
                    // day/month/year:remarks:status by name.
                    values.add(history+"\n"+day+"/"+ month+"/"+year+":"+remarks+":"+pStatus+" by "+username);
                    values.add("0");
                    String thisyear =  "" + year;

                    String shufflingBook= "shuffling_"+ thisyear + "_a";
                    // The unique code is placed in the condition unquoted, as uniquecode=<code>.
                    String condition = "uniquecode=" +code;
                    int result = svMobileServer.updateDataOnServer(mMessenger, shufflingBook, "data", condition, parameter, values, textColumns, "");

                    if (result == 1) {
                        sendhandlerMessage(mType, "Shuffling Processed");

                    } else {
                        sendhandlerMessage(mType, "Unable to update data.");

                    }
                    // Released after either result so the buttons respond again.
                    gUpdating = false;
                }
                catch (Exception e)
                {
                    sendhandlerMessage(mType, "Unable to update data."+e.getMessage());
                    gUpdating = false;
                }

            }
        });
        thread2.start();


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After the base teardown, the messenger reference is dropped.
        mMessenger = null;
    }
}
