/*
 * Asks for an outlet code, looks the outlet up on the outlet master, and passes its code and name
 * to the next screen chosen by the type it was given. gType comes from the intent extras on first
 * start and from the saved Bundle after recreation, and onSaveInstanceState writes it back. Update
 * starts a worker thread that queries svGoogleTokenServer. For NEWHIRING it posts message 3, so
 * the handler opens svNewHiringBack on the UI thread and finishes; for SHUFFLING the worker starts
 * svShuffling directly. gIsAdding stops a second lookup from starting while one runs.
 */
package com.lordalix.stayfree.hr;

import android.content.Intent;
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
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.template.svUITemplate;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svCheckNewHiring extends svUITemplate {
    List<String> gModellist = new ArrayList<String>();
    boolean gIsAdding;
    svCheckNewHiring gUpdateActivity;
    svTable mStockViewTable ;
    /**
     * Chooses the next screen; it stays empty when no "type" was supplied, and then a found outlet
     * opens nothing.
     */
    String gType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;

        gType = "";
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("type")) {
                gType = extras.getString("type");
            }
        } else {

            if (savedInstanceState.containsKey("type")) {
                gType = savedInstanceState.getString("type");
            }
        }

        SharedPreferences settings=getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
        if(settings !=null)	{
            settings.getString("code", "99999"); settings.getString("name","error"); settings.getString("outletname","error");
        }
        gUpdateActivity = this;
        mStockViewTable =   new svTable(gUpdateActivity, 100,
                R.id.layout_stock_table);

        // Two rows: an editable outlet code, which the worker and handler read back as view 102,
        // and a label for the outlet name.
        mStockViewTable.createRow();
        mStockViewTable.addView("Outlet Code",  Color.BLACK);
        mStockViewTable.addEditView("",  Color.BLACK);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addView("Outlet Name",  Color.BLACK);
        mStockViewTable.addView("", Color.BLACK);
        mStockViewTable.addRow();
        TextView labelText = (TextView) findViewById(R.id.TextView01);
        labelText.setVisibility(View.GONE);
        EditText editText = (EditText) findViewById(R.id.txt_outlet_code);
        editText.setVisibility(View.GONE);

        startPhotLoading();
    }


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
            sendhandlerMessage(1, "Please enter details and press update.");
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved so a recreated activity keeps its type; onCreate then reads it from this Bundle
        // instead of the intent.
        savedInstanceState.putString("type",gType);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // 1 - Status Meesage,2-Dialog box,3-Open new hiring
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle messageData = message.getData();

                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(messageData.getString("message"));
                        break;
                    case 2:
                        svUtils.dialogBoxNormal(gUpdateActivity, messageData.getString("message"));
                        break;
					case 3:
						// Reads the outlet code on the UI thread from view 102; the outlet name
						// comes from the message text.
						EditText checkText = (EditText) findViewById(102);
						String outletCode =checkText.getText().toString();
                        showNewHiring(outletCode,messageData.getString("message") );
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void showNewHiring(String outletCode,String outletName) {

		Intent openActivity = new Intent(gUpdateActivity, svNewHiringBack.class);
        Bundle bundleData = new Bundle();

		bundleData.putString("outlet", outletCode);
		bundleData.putString("outletname", outletName);
        openActivity.putExtras(bundleData);
        gUpdateActivity.startActivity(openActivity);
        // finish removes this screen, so going back from svNewHiringBack does not return to the
        // lookup.
        finish();
    }
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Clicks within 2000 ms of the last accepted one are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            // A lookup already in progress makes further clicks return here.
            if(gIsAdding)
            {
                return;
            }
            gIsAdding=true;
            startDataupdate();
        }
    }

    private void startDataupdate() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
					List<String> queryValues = new ArrayList<String>();
					List<String> queryHeaders = new ArrayList<String>();

                    sendhandlerMessage(1, "Extracting data....");
                    // Check all data values first
					EditText checkText = (EditText) findViewById(102);
					String outletCode =checkText.getText().toString();
					// Codes shorter than 3 characters are rejected before any server call, and the
					// guard is released.
					if(outletCode.length() < 3)
					{
						sendhandlerMessage(1,	"Enter Outlet."); gIsAdding=false;return;
					}


                    // The lists start with a modifiedtime and "0" pair; whatever getDatafromServer
                    // adds comes after it, and the outlet name is then read from queryValues index
                    // 2.
                    queryHeaders.add("modifiedtime"); queryValues.add("0");

                    sendhandlerMessage(1, "Checking Dealer Data...");
                    {
                        // Numeric codes go unquoted and others quoted: "12345" gives
                        // outletcode=12345 and "AB123" gives outletcode="AB123". Only the first
                        // character is tested, so "1A2" goes unquoted.
                        boolean isNumeric = Character.isDigit(outletCode.charAt(0));
                        String additionalWhereOutlet = null;
                        if(isNumeric)
                            additionalWhereOutlet = "outletcode=" + outletCode;
                        else
                            additionalWhereOutlet = "outletcode=" + "\"" + outletCode+"\"";

                        svGoogleTokenServer outletTokenServer;
                        outletTokenServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                        // Any result other than 1 shows a dialog and releases the guard.
                        if(outletTokenServer.getDatafromServer(
                                svServerPaths.APP_OUTLET_MASTER_URL, additionalWhereOutlet,
                                queryHeaders, queryValues, "",false) != 1)
                        {
                            sendhandlerMessage(2,	"Check Dealer Code.");
                            gIsAdding=false;
                            return;
                        }
                        // If the call left fewer than three values, get throws and the catch
                        // reports the error.
                        String outletName = queryValues.get(2);
                        // Both comparisons ignore case; a type that matches neither does nothing
                        // after a successful lookup.
                        if(gType.compareToIgnoreCase("NEWHIRING")==0)
                        {
                            sendhandlerMessage(3, outletName);
                        }
                        if(gType.compareToIgnoreCase("SHUFFLING")==0)
                        {
                            // Started directly from the worker thread, and unlike the NEWHIRING
                            // path this screen is not finished.
                            Intent openActivity = new Intent(gUpdateActivity, svShuffling.class);
                            Bundle bundleData = new Bundle();
                            bundleData.putString("outlet", outletCode);
                            bundleData.putString("outletname", outletName);
                            openActivity.putExtras(bundleData);
                            gUpdateActivity.startActivity(openActivity);
                        }
                    }
                    gIsAdding = false;

                } catch (Exception e) {
                    // Shows the exception text in the status line and releases the guard.
                    sendhandlerMessage(1, "Error."+e.getMessage());
                    gIsAdding = false;
                }
            }
        });
        t.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

}
