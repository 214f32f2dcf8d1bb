/*
 * Shows a drill-down attendance summary and a detail sheet for a single record. A background
 * thread, shown behind an indeterminate progress dialog, fetches the current level's spreadsheet
 * rows into the inherited header and value lists. customeLoader then renders one of two views: a
 * summary table with not-marked and marked totals plus a pie chart, or, at level 5 or 100, a
 * label/value sheet for one record with a photo thumbnail and location. Rows call back through a
 * JavaScript bridge "ok" with three methods: performClick drills one level deeper, performView
 * opens the level 100 detail, and performAlbum opens today's attendance album. The level is the
 * only state carried across recreation.
 */
package com.lordalix.stayfree.reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.svAttendanceAlbum;
import com.lordalix.stayfree.attendance.svAttendanceView;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svHTMLTable;
import com.lordalix.stayfree.svGraph.svPieChart;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;

public class svAttendanceReportHourly extends svReportCombo {
    svAttendanceReportHourly gReportActivity;
    /**
     * Drill-down depth. Levels 5 and 100 show one record's details; lower levels show summary
     * tables.
     */
    int gLevelValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gReportActivity = this;
        mStockViewTable = new svHTMLTable(gReportActivity, R.id.layout_stock_table, true);
        // On first start the level is read from the intent's "Level" extra, which is 0 if absent;
        // after recreation it is restored from the bundle written by onSaveInstanceState.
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
        // The dialog is shown before the thread starts and is dismissed on every outcome of the
        // fetch.
        final ProgressDialog pd = new ProgressDialog(gReportActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Connecting to Server..");
        pd.show();
        Thread mythread = new Thread(new Runnable() {
            public void run() {
                String surl = "";
                int level = gLevelValue;
                // Detail levels 5 and 100 read worksheet 2 of the book; other levels use their own
                // number as the worksheet, so level 3 fetches ".../<book>/3/private/full".
                if(gLevelValue == 5 || gLevelValue == 100)level = 2;
                surl = "https://spreadsheets.google.com/feeds/list/" +
                        gBookname+"/"+level+"/private/full";
                svGoogleTokenServer sServer = new svGoogleTokenServer(gReportActivity,mMessenger);
                // A return of 1 means data, 2 no data, 0 no connection, and anything else is a
                // generic failure. Failures are posted with code 9999, and success with code 23
                // "update".
                int success = sServer.getDatafromServer(surl, gQuery, gHeaderValues, gValues,
                        "",false);
                if(success == 1)
                {
                    sendhandlerMessage(23, "update");
                    pd.dismiss();
                }
                else
                {
                    if(success == 2)
                    {
                        sendhandlerMessage(9999, "No Data Found.");
                    }
                    else if(success == 0)
                    {
                        sendhandlerMessage(9999, "Could Not Connect.");
                    }
                    else
                    {
                        sendhandlerMessage(9999, "Unable to Fetch Data.");
                    }
                    pd.dismiss();
                }
            }
        });
        mythread.start();
    }

    @Override
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();
        // In the detail view, gValues is read as one record at fixed offsets 0 to 13, so the query
        // is expected to match a single row. Free-text cells pass through escapeHtml before
        // entering the markup.
        if(gLevelValue == 5 || gLevelValue == 100)
        {
            //Show DETAILS;
            mStockViewTable.createRow();
            mStockViewTable.addView("UIN", Color.BLACK);
            mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(0)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("RO Code", Color.BLACK);
            mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(1)), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Photo", Color.BLACK);
            String surl = gValues.get(2);
            // Offset 2 holds the photo link, and only links containing "google" are shown. A link
            // with "?id=" is rewritten to a 128-pixel-wide Drive thumbnail using the text after
            // the first "id=", so ".../open?id=ABC" becomes
            // "...thumbnail?authuser=0&sz=w128&id=ABC". Any other value leaves the cell empty.
            if(surl.contains("google"))
            {
                String turl = surl;
                if(surl.contains("?id="))
                {
                    String virtualURL = surl.split("id=")[1];
                    turl = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id="+virtualURL;
                }
                mStockViewTable.addImage(svAttendanceView.escapeHtml(turl));
            }
            else mStockViewTable.addView("", Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Status", Color.BLACK);
            // Offsets 3 and 4 are integer status codes that svUtils.getAttendanceString turns into
            // text. Integer.parseInt needs plain digits, so blank or decimal text throws here.
            mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(3))), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("RO Mark In Status", Color.BLACK);
            mStockViewTable.addView(svUtils.getAttendanceString(Integer.parseInt(gValues.get(4))), Color.BLACK);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            String text = gValues.get(5);
            mStockViewTable.addView("Mark In Time", Color.BLACK);
            // Times are in seconds. A value containing a decimal point is parsed as a double and
            // truncated, so "3600.9" gives 3600; plain integers go through svUtils.toINT instead.
            if(text.contains(".")) mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(text)), Color.BLACK);
            else mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(text)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            text = gValues.get(6);
            mStockViewTable.addView("RO Mark In Approved Time", Color.BLACK);
            if(text.contains(".")) mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString((int)Double.parseDouble(text)), Color.BLACK);
            else mStockViewTable.addView(svUtilities.ConvertSecondToHHMMString(svUtils.toINT(text)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Mark In Message", Color.BLACK);
            mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(7)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("TL Mark In Message", Color.BLACK);
            mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(8)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Admin Mark In Message", Color.BLACK);
            mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(9)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Name", Color.BLACK);
            mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(10)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("HOID", Color.BLACK);
            mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(11)), Color.BLACK);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Outlet", Color.BLACK);
            mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(12)), Color.BLACK);
            mStockViewTable.addRow();
            // Offset 13 holds "lat,lon,accuracy", optionally followed by an address that may
            // itself contain commas, so pieces from index 3 on are joined back with commas. For
            // example, "12.5,77.1,20,Main St, City" gives the address "Main St, City". At least
            // three parts must be present for the parsing to succeed.
            String[] ar = gValues.get(13).split(",");
            Double lat = Double.parseDouble(ar[0]);
            Double lon = Double.parseDouble(ar[1]);
            Double acc = Double.parseDouble(ar[2]);
            if(ar.length > 3)
            {
                String address = ar[3];
                for(int i=4;i<ar.length;i++)address = address + ","+ar[i];
                mStockViewTable.createRow();
                mStockViewTable.addView("Address", Color.BLACK);
                // Newlines become <br> only after escaping, so the inserted tags are not
                // themselves escaped.
                mStockViewTable.addView(svAttendanceView.escapeHtml(address).replace("\n","<br>"), Color.BLACK);
                mStockViewTable.addRow();
            }
            mStockViewTable.createRow();
            mStockViewTable.addView("Mark in Location", Color.BLACK);
            mStockViewTable.addLocation(lat,lon, Color.BLACK);
            mStockViewTable.addRow();

        }
        else
        {

            // The summary header has a level-dependent name label, then the not-marked and marked
            // count columns, then two link columns.
            if(gLevelValue == 2)	mStockViewTable.addHView("KAM", Color.BLACK);
            else if(gLevelValue == 3)	mStockViewTable.addHView("Name", Color.BLACK);
            else if(gLevelValue == 4)	mStockViewTable.addHView("Name", Color.BLACK);
            else if(gLevelValue == 5)	mStockViewTable.addHView("Name", Color.BLACK);
            mStockViewTable.addHView("Not\n Marked", Color.BLACK);
            mStockViewTable.addHView("Marked", Color.BLACK);
            mStockViewTable.addHView("View", Color.BLACK);
            mStockViewTable.addHView("Team\n Album", Color.BLACK);
            mStockViewTable.addRow();
            // As in the detail case, the list is flat, holding one block of gHeaderValues.size()
            // entries per row. With 4 headers and 12 values, len is 3 and i steps 0, 4, 8; offsets
            // 0 to 3 are used per row.
            int len = gValues.size() / gHeaderValues.size();
            mStockViewTable.addRow();
            int i = 0,ti1=0,ti2=0;
            for(int l = 0;l < len;l++)
            {
                mStockViewTable.createRow();
                // Offset 0 is the row id, passed to all three bridge callbacks. Offset 1 is the
                // visible name linked to performClick, and offsets 2 and 3 are the not-marked and
                // marked counts.
                mStockViewTable.addInterfaceLView(svAttendanceView.escapeHtml(gValues.get(i + 1)), "performClick", (gValues.get(i + 0)));
                mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(i + 2)), Color.BLACK);
                mStockViewTable.addView(svAttendanceView.escapeHtml(gValues.get(i + 3)), Color.BLACK);
                mStockViewTable.addInterfaceLView("View", "performView", (gValues.get(i + 0)));
                mStockViewTable.addInterfaceLView("Album", "performAlbum", (gValues.get(i + 0)));
                // Sums offset 2 into ti1 (not marked) and offset 3 into ti2 (marked).
                for (int t = 2; t < 4; t++)
                {
                    if (t == 2)ti1 = ti1 + svUtils.toINT(gValues.get(i + t));
                    else if (t == 3)ti2 = ti2 + svUtils.toINT(gValues.get(i + t));
                }


                i=i+(1*(gHeaderValues.size()));

                mStockViewTable.addRow() ;
            }

            mStockViewTable.createRow() ;
            mStockViewTable.addView("Total",Color.BLACK);
            mStockViewTable.addView(ti1 + "", Color.BLACK);
            mStockViewTable.addView(ti2 + "", Color.BLACK);
            mStockViewTable.addRow();

            // The pie chart is made visible only for summary levels and is fed both totals with
            // the two matching labels.
            svPieChart pch = (svPieChart) findViewById(R.id.graphView);
            pch.setVisibility(View.VISIBLE);
            ArrayList<String> labels = new ArrayList<String>();
            labels.add("Not Marked");
            labels.add("Marked");


            pch.initializeData(new int[]{0, ti1, ti2, 0}, labels);
        }
        mStockViewTable.closetable();

        // Encoding to Base64 lets loadData take the page without percent-escaping. The default
        // charset is UTF-8 on Android, which matches the declared content type.
        String svData = Base64.encodeToString(("<html><head>"+svUtils.getCSSForTable()+"</head><body>" +
                mStockViewTable.getData() + "</Body></HTML>")
                .getBytes(), Base64.DEFAULT);

        WebView view = (WebView) findViewById(R.id.webViewData);
        WebSettings webSettings = view.getSettings();

        webSettings.setJavaScriptEnabled(true);

        // The page script reaches the three methods as ok.performClick, ok.performView and
        // ok.performAlbum, so their names must match the strings passed to addInterfaceLView.
        view.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void performClick(String strl)
            {
                // Perform action on click
                processClick(strl);
            }
            @JavascriptInterface
            public void performView(String strl)
            {
                // Perform action on click
                processClickView(strl);
            }
            @JavascriptInterface
            public void performAlbum(String strl)
            {
                // Perform action on click
                processClickAlbum(strl);
            }

        }, "ok") ;

        view.loadData(svData, "text/html; charset=utf-8", "base64");

    }


    /**
     * Drills one level deeper from a clicked summary row; level 5 is a detail view and opens
     * nothing.
     */
    protected void processClick(String str) {
        if(gLevelValue == 5)
        {
            return;
        }
        // The "sheetinurl" preference holds a full list-feed URL, or is empty if it was never
        // stored.
        SharedPreferences	 sPreferences = getSharedPreferences("com.lordalix.stayfree.app",MODE_PRIVATE);
        String surl = null;
        if(sPreferences != null)
        {
            surl = sPreferences.getString("sheetinurl", "");
        }
        Intent mIntent = new Intent(svAttendanceReportHourly.this, svAttendanceReportHourly.class);
        // From level 4, the next book is the one named in that URL. Stripping the feed prefix and
        // "/2/private/full" leaves the book id, so ".../feeds/list/XYZ/2/private/full" gives
        // "XYZ". Other levels use the id that svUtils.extractID derives from
        // svServerPaths.APP_ATTENDANCEREPORTSHEETID.
        if(gLevelValue == 4)
        {
            //:https://spreadsheets.google.com/feeds/list/{UYSXWEH3214261}/2/private/full
            mIntent.putExtra("Book",(surl.replace("https://spreadsheets.google.com/feeds/list/","")
                    .replace("/2/private/full","")));
        }
        else mIntent.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDANCEREPORTSHEETID,"1"));
        mIntent.putExtra("Level", (gLevelValue + 1));
        // The filter key follows the current level: kamuin at level 2, and code at deeper levels.
        if(gLevelValue == 2)	mIntent.putExtra("Query", "kamuin=" + str);
        else if(gLevelValue == 3)	mIntent.putExtra("Query", "code=" + str);
        else if(gLevelValue == 4)	mIntent.putExtra("Query", "code=" + str);
        else if(gLevelValue == 5)	mIntent.putExtra("Query", "code=" + str);
        else if(gLevelValue == 6)	mIntent.putExtra("Query", "code=" + str);
        mIntent.putExtra("ShowButton", false);
        mIntent.putExtra("CustomLoader", true);
        mIntent.putExtra("Columnvalues", "");
        mIntent.putExtra("Selector", "");
        mIntent.putExtra("Fixed", true);
        mIntent.putExtra("NoSelector", true);
        mIntent.putExtra("Title", "Attendance Summary");
        startActivity(mIntent);
    }

    /**
     * Opens today's attendance album for the clicked id. The book name joins
     * svUtils.getAttendanceBookName(day) with the month and year, and the sheet is the day of the
     * month, so day 7 gives sheet "7".
     */
    protected void processClickAlbum(String str) {
        int day = svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();

        getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String sheet = "" + day;
        String book = svUtils.getAttendanceBookName(day) + month + "_" + year;

        Intent mIntent = new Intent(svAttendanceReportHourly.this, svAttendanceAlbum.class);
        mIntent.putExtra("Book", book);
        mIntent.putExtra("Sheet", sheet);
        mIntent.putExtra("OnlyQuery", true);
        mIntent.putExtra("SecondSelector", false);
        mIntent.putExtra("CustomLoader", true);
        mIntent.putExtra("Columnvalues", "");
        mIntent.putExtra("Selector", "");
        mIntent.putExtra("Fixed", true);
        mIntent.putExtra("ShowButton", false);
        mIntent.putExtra("NoSelector", true);
        // Album rows are filtered on sssid equal to the clicked id.
        mIntent.putExtra("Query", "sssid=" + str);
        mIntent.putExtra("Title", "My Attendance");
        mIntent.putExtra("Fixed", true);
        startActivity(mIntent);
    }

    /**
     * Opens the detail view for the clicked id. This is the same activity at level 100, which
     * reads worksheet 2 of the book named in the "sheetinurl" preference, filtered by code.
     */
    protected void processClickView(String str) {
        SharedPreferences sPreferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String surl = null;
        if (sPreferences != null) {
            surl = sPreferences.getString("sheetinurl", "");
        }

        Intent mIntent = new Intent(svAttendanceReportHourly.this, svAttendanceReportHourly.class);
        //:https://spreadsheets.google.com/feeds/list/{UYSXWEH3214261}/2/private/full
        mIntent.putExtra("Book", (surl.replace("https://spreadsheets.google.com/feeds/list/", "")
                .replace("/2/private/full", "")));
        mIntent.putExtra("Level", 100);
        mIntent.putExtra("Query", "code=" + str);
        mIntent.putExtra("ShowButton", false);
        mIntent.putExtra("CustomLoader", true);
        mIntent.putExtra("Columnvalues", "");
        mIntent.putExtra("Selector", "");
        mIntent.putExtra("Fixed", true);
        mIntent.putExtra("NoSelector", true);
        mIntent.putExtra("Title", "Attendance Summary");
        startActivity(mIntent);
    }
}
