/*
 * Fetches rows from a workbook sheet chosen by the caller and lists them as label/value pairs. The
 * launching intent supplies Book, Sheet, a Query prefix and a Selector label. The code field is
 * prefilled from the stored profile. When Get Data is tapped, the field's text is appended to the
 * query and sent from a worker thread. Results land in gHeaderValues and gValues, and message code
 * 2 draws them on the UI thread.
 */
package com.lordalix.stayfree.main;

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
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;

import java.util.ArrayList;
import java.util.List;

public class svDataViewer extends svUITemplateBlank {

    svDataViewer gUpdateActivity;
    protected svTable mStockViewTable;
    protected List<String> gHeaderValues = new ArrayList<String>();
    protected List<String> gValues = new ArrayList<String>();
    protected String gBookname;
    protected String gSheetName;
    String gQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_stock_update);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity = this;
        String lSelector = "";

        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);

        SharedPreferences sp = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String usercode = null;
        String usertype = null;
        String useroutlet = null;
        if (sp != null) {
            usertype = sp.getString("type", null);
            usercode = sp.getString("code", "error");
            useroutlet = sp.getString("outletcode", "error");
        }
        Button btn = (Button) findViewById(R.id.btn_stock_update);
        btn.setText("Get Data");
        // On first creation the settings come from the intent extras; after recreation they come
        // from the saved state written in onSaveInstanceState.
        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            gBookname = extras.getString("Book");
            gSheetName = extras.getString("Sheet");
            gQuery = extras.getString("Query");
            lSelector = extras.getString("Selector");
        }

        else {
            gBookname = savedInstanceState.getString("Book");
            gSheetName = savedInstanceState.getString("Sheet");
            gQuery = savedInstanceState.getString("Query");
            lSelector = savedInstanceState.getString("Selector");
        }
        TextView lSelectorText = (TextView)findViewById(R.id.TextView01);
        lSelectorText.setText(lSelector);

        EditText xtext = (EditText)findViewById(R.id.txt_outlet_code);

        // A selector beginning with "OUT", in any case, prefills the stored outlet code; any other
        // selector prefills the user code.
        if (lSelector.toUpperCase().startsWith("OUT")) {
            xtext.setText(useroutlet);
        }
        else {
            xtext.setText(usercode);
        }

        // The "type" key has no default here. SBA users get a non-focusable field, so they can
        // only query the prefilled value.
        if (usertype.compareToIgnoreCase("SBA") == 0) {
            xtext.setFocusable(false);
        }
        else {
            xtext.setFocusable(true);
        }

    }

    protected void startLoading() {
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
            // Cleared so that a repeated fetch replaces the earlier results instead of adding to
            // them.
            gHeaderValues.clear();
            gValues.clear();

            EditText xText = (EditText) findViewById(R.id.txt_outlet_code);


            String qString = xText.getText().toString();
            int lResult = -1;
            String finalQuery = "";
            // numeric codes are sent as-is, anything else is quoted
            if (Character.isDigit(qString.charAt(0))) {
                finalQuery = gQuery+qString;
                lResult = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, finalQuery, gHeaderValues, gValues, "", false, "");
            }
            else {
                finalQuery = gQuery+"\""+qString+"\"";
                lResult = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, finalQuery, gHeaderValues, gValues, "", false, "");
            }

            if (lResult == 1) {
                sendhandlerMessage(1, "Data Extracted..Adding to UI...");
                sendhandlerMessage(1, "Initializing Input Form.");
                sendhandlerMessage(2, "update");
            }
            else {
                sendhandlerMessage(1, "Unable to get data.");
            }


        }
        catch (Exception e)
        {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        EditText xText = (EditText) findViewById(R.id.txt_outlet_code);
        String qString = xText.getText().toString();
        savedInstanceState.putString("Book", gBookname);
        savedInstanceState.putString("Sheet", gSheetName);
        savedInstanceState.putString("Query", gQuery);
        // The field text is saved under "Selector". On recreation it becomes the label and decides
        // the outlet-or-user prefill.
        savedInstanceState.putString("Selector", qString);


        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();

                switch (msg.arg1) {

                    case 1:
                        sendStatusMessage(data.getString("message"));
                        break;

                    case 2:
                        for (int i = 0; i < gValues.size(); i++) {
                            mStockViewTable.createRow();
                            // Headers repeat with the modulo: with 3 headers and 6 values, the
                            // labels run 0, 1, 2, 0, 1, 2, one per row.
                            mStockViewTable.addView(gHeaderValues.get(i % gHeaderValues.size()), Color.BLACK);
                            mStockViewTable.addView(gValues.get(i), Color.BLACK);
                            mStockViewTable.addRow();
                        }
                        sendhandlerMessage(1,"Ready....");
                        break;


                }

            }

        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int id = v.getId();

        //do multiple click check
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }

        //for a two seconds delay before next click is processed
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {

            // Only the "Get Data" button is handled, and it starts the background fetch.
            case R.id.btn_stock_update:
            {
                startLoading();
            }
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
