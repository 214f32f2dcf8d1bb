/*
 * Shows a drill-down activation summary. A background thread fetches the current level's rows from
 * a spreadsheet list feed into the inherited header and value lists. customeLoader then turns
 * those flat values into an HTML table with a totals row and loads it into a WebView. Each data
 * row calls back through a JavaScript bridge named "ok", and processClick either reopens this
 * activity one level deeper, filtered on the clicked id, or at level 5 opens the per-device
 * activation report. The level number is the one piece of state, kept across recreation through
 * the saved bundle.
 */
package com.lordalix.stayfree.reports;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.utils.svUtils;

public class svActivationReportHourly extends svReportCombo {
    svActivationReportHourly gReportActivity;
    /**
     * Drill-down depth. Levels 2 to 5 each pick their own heading and query key; level 6 renders
     * an empty table and ignores clicks.
     */
    int gLevelValue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gReportActivity = this;

        mStockViewTable = new svHTMLTable(gReportActivity,R.id.layout_stock_table);
        // On first start the level comes from the launching intent's "Level" extra, which is 0 if
        // absent; after recreation it comes from the bundle written by onSaveInstanceState.
        if(savedInstanceState == null){
            Bundle b = getIntent().getExtras();
            gLevelValue = b.getInt("Level");
        }
        else
        {
            gLevelValue = savedInstanceState.getInt("Level");
        }

        startLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate){
        outstate.putInt("Level", gLevelValue);
        super.onSaveInstanceState(outstate);
    }

    @Override
    protected void startLoading() {
        Thread mythread = new Thread(new Runnable() {
            public void run() {
                String surl = "";
                int level = gLevelValue;
                // The level picks the worksheet number in the feed URL, except level 6, which
                // reads worksheet 2. For example, level 3 requests ".../<book>/3/private/full" and
                // level 6 requests ".../<book>/2/private/full".
                if(gLevelValue == 6)level = 2;
                surl = "https://spreadsheets.google.com/feeds/list/" +
                        gBookname +"/"+level+"/private/full";
                svGoogleTokenServer sServer = new svGoogleTokenServer(gReportActivity,mMessenger);
                // Fills gHeaderValues and gValues using gQuery as the filter. The return code
                // selects the status text: 1 means data, 2 no data, 0 no connection, and anything
                // else is a generic failure.
                int success = sServer.getDatafromServer(surl, gQuery, gHeaderValues, gValues,
                        "",false);
                if(success == 1)
                {
                    sendhandlerMessage(1, "Data Extracted..Adding to UI...");
                    sendhandlerMessage(1, "Initializing Input Form.");
                    // Code 23 "update" is posted only on success, after the two progress messages.
                    sendhandlerMessage(23, "update");
                }
                else
                {
                    if(success == 2)
                    {
                        sendhandlerMessage(1, "No Data Found.");
                    }
                    else if(success == 0)
                    {
                        sendhandlerMessage(1, "Could Not Connect.");
                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to Fetch Data.");
                    }
                }
            }
        });
        mythread.start();
    }

    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();
        // Level 6 skips every row and the totals, so only an empty closed table is rendered.
        if(gLevelValue != 6)
        {
            if(gLevelValue == 2)mStockViewTable.addHView("ZSM",Color.BLACK);
            else if(gLevelValue == 3)mStockViewTable.addHView("ASM(T)",Color.BLACK);
            else if(gLevelValue == 4)mStockViewTable.addHView("TL",Color.BLACK);
            else if(gLevelValue == 5)mStockViewTable.addHView("ISD",Color.BLACK);
            mStockViewTable.addHView("FP Vol",Color.BLACK);
            mStockViewTable.addHView("SP Vol",Color.BLACK);
            mStockViewTable.addHView("Act FP Vol",Color.BLACK);
            mStockViewTable.addHView("Act SP Vol",Color.BLACK);
            mStockViewTable.addHView("Total Vol",Color.BLACK);
            mStockViewTable.addHView("Act Vol",Color.BLACK);
            mStockViewTable.addRow();
            // gValues is flat, holding one block of gHeaderValues.size() entries per row. With 8
            // headers and 24 values, len is 3 and i steps 0, 8, 16. Each row is read at offsets 0
            // to 7.
            int len = gValues.size() / gHeaderValues.size();
            mStockViewTable.addRow();
            int i = 0,ti1=0,ti2=0,ti3=0,ti4=0,ti5=0,ti6=0;
            for(int l = 0;l < len;l++)
            {
                // Offset 0 is the row id. It becomes the onclick argument rather than a visible
                // cell, and it is escaped so a quote or angle bracket in it stays inside the
                // single-quoted JavaScript string and the HTML attribute.
                mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + toJsStringLiteral(gValues.get(i+0)) + "')");

                mStockViewTable.addView(gValues.get(i+1),Color.BLACK);
                mStockViewTable.addView(gValues.get(i+2),Color.BLACK);
                mStockViewTable.addView(gValues.get(i+3),Color.BLACK);
                mStockViewTable.addView(gValues.get(i+4),Color.BLACK);
                mStockViewTable.addView(gValues.get(i + 5),Color.BLACK);
                mStockViewTable.addView(gValues.get(i + 6), Color.BLACK);
                mStockViewTable.addView(gValues.get(i + 7), Color.BLACK);
                // Offsets 2 to 7 feed the running totals ti1 to ti6 in that order, with
                // svUtils.toINT converting each cell's text. Offset 1, the name, is shown but not
                // totalled.
                for(int t=2;t<8;t++)
                {
                    if(t == 2)ti1 = ti1 + svUtils.toINT(gValues.get(i + t));
                    else if(t == 3)ti2 = ti2 + svUtils.toINT(gValues.get(i + t));
                    else if(t == 4)ti3 = ti3 + svUtils.toINT(gValues.get(i + t));
                    else if(t == 5)ti4 = ti4 + svUtils.toINT(gValues.get(i + t));
                    else if(t == 6)ti5 = ti5 + svUtils.toINT(gValues.get(i + t));
                    else if(t == 7)ti6 = ti6 + svUtils.toINT(gValues.get(i + t));
                }


                i=i+(1*gHeaderValues.size());

                mStockViewTable.addRow() ;
            }

            // In the totals row, "Total" sits under the name column and ti1 to ti6 line up under
            // the six volume columns, matching offsets 2 to 7 of the data rows.
            mStockViewTable.createRow() ;
            mStockViewTable.addView("Total",Color.BLACK);
            mStockViewTable.addView(ti1 + "",Color.BLACK);
            mStockViewTable.addView(ti2 + "",Color.BLACK);
            mStockViewTable.addView(ti3 + "",Color.BLACK);
            mStockViewTable.addView(ti4 + "",Color.BLACK);
            mStockViewTable.addView(ti5 + "", Color.BLACK);
            mStockViewTable.addView(ti6 + "", Color.BLACK);
            mStockViewTable.addRow();
        }

        mStockViewTable.closetable();

        // The page is Base64 encoded so loadData with "base64" accepts it without percent-escaping
        // characters such as '#' or '%'. getBytes uses the default charset, which is UTF-8 on
        // Android and matches the declared content type.
        String svData = Base64.encodeToString(("<html><head>"+svUtils.getCSSForTable()+"</head><body>" +
                mStockViewTable.getData() + "</Body></HTML>")
                .getBytes(), Base64.DEFAULT);

        WebView view = (WebView) findViewById(R.id.webViewData);
        WebSettings webSettings = view.getSettings();

        // JavaScript must be on for the rows' onclick handlers to reach the bridge.
        webSettings.setJavaScriptEnabled(true);

        // Exposes performClick to page script as ok.performClick. Only methods marked
        // @JavascriptInterface can be called from the page.
        view.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void performClick(String strl)
            {
                // Perform action on click
                processClick(strl);
            }

        }, "ok") ;

        view.loadData(svData, "text/html; charset=utf-8", "base64");

        sendhandlerMessage(1, "Ready....");
    }

    private static String toJsStringLiteral(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) sb.append('0');
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Called from the page's bridge with the clicked row's id.
     */
    protected void processClick(String str) {
        if(gLevelValue == 6)
        {
            return;
        }
        getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);

        // At level 5 the id is a UIN. The click opens the generic report activity on sheet 1,
        // filtered by uin and listing IMEI, activation time and UIN.
        if(gLevelValue == 5)
        {
            //Activation Report
            Intent mIntent = new Intent(svActivationReportHourly.this, svReportCombo.class);
            mIntent.putExtra("Book",svUtils.extractID("1zs8hVQHUqyLLN2YkQ04xyxVTBaE4mTbv8k5yltk6iX0","1"));
            mIntent.putExtra("Sheet", "1");
            mIntent.putExtra("USEFastServer", true);
            mIntent.putExtra("Query", "uin="+str);
            mIntent.putExtra("Columnvalues", "IMEI," +
                    "Activated On,UIN");
            mIntent.putExtra("Selector", "");
            mIntent.putExtra("NoSelector", true);

            mIntent.putExtra("Title", "Activation Report");
            startActivity(mIntent);
            mIntent.putExtra("Book", "1zs8hVQHUqyLLN2YkQ04xyxVTBaE4mTbv8k5yltk6iX0");
            return;
        }
        // Other levels reopen this activity one level deeper with a fixed book, filtered on the
        // current level's id column: zsmid at level 2, asmid at 3 and tlid at 4.
        Intent mIntent = new Intent(svActivationReportHourly.this, svActivationReportHourly.class);
        mIntent.putExtra("Book", "1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs");
        mIntent.putExtra("Level", (gLevelValue + 1));
        if(gLevelValue == 2)	mIntent.putExtra("Query", "zsmid=" + str);
        else if(gLevelValue == 3)	mIntent.putExtra("Query", "asmid=" + str);
        else if(gLevelValue == 4)	mIntent.putExtra("Query", "tlid=" + str);
        else if(gLevelValue == 5)	mIntent.putExtra("Query", "uin=" + str);
        mIntent.putExtra("ShowButton", false);
        mIntent.putExtra("CustomLoader", true);
        mIntent.putExtra("Columnvalues", "");

        mIntent.putExtra("Selector", "");
        mIntent.putExtra("Fixed", true);
        mIntent.putExtra("NoSelector", true);
        mIntent.putExtra("HideCalender", true);
        mIntent.putExtra("HideProfile", true);
        mIntent.putExtra("HideGetData", true);
        mIntent.putExtra("Title", "Activation Summary");
        startActivity(mIntent);
    }
}
