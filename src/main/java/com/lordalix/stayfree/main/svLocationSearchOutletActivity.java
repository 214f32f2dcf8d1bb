/*
 * Loads a table of outlet rows from the server on a worker thread and reports the first column of
 * each row, sorted and optionally filtered, to the activity's message handler one row at a time.
 * The worker thread fills gHeaderValues and gStringValues through the server call and then reads
 * them back. Every result goes back through sendhandlerMessage, using a clear message first, then
 * one message per row, then completion, status and refresh messages. The server path is
 * gProductListPath, which starts empty.
 */
package com.lordalix.stayfree.main;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svLocationSearchOutletActivity extends svLocationSearchActivity{

    /**
     * Flat, row-major list of every cell returned by the server; row r, column c sits at index r *
     * gHeaderValues.size() + c.
     */
    protected List<String> gStringValues = new ArrayList<>();
    protected List<String> gHeaderValues = new ArrayList<>();
    protected List<String> gLocationValues = new ArrayList<>();
    /**
     * Message code sent at the start of every load, before the server call, so the handler can
     * empty whatever list it is showing.
     */
    protected final int CLEAR_OUTLET_LIST=9000;
    protected final int TEXT_OUTLET_CHANGED=9001;

    protected boolean gLoadOutlets = true;
    svLocationSearchOutletActivity mMarkActivity;

    protected String gProductListPath="";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gLocationValues.clear();
        mMarkActivity = this;

    }

    /**
     * pFilter is matched case-insensitively as a substring of each row's first column; an empty
     * filter sends every row and also triggers the delayed refresh message at the end.
     */
    protected void InitializeStoreList(final String pFilter)
    {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {

                // The network fetch below needs a connection, so Wi-Fi is switched on if the
                // device has it off.
                WifiManager wm = (WifiManager)mMarkActivity.getSystemService(WIFI_SERVICE);
                if(!wm.isWifiEnabled()) {
                    wm.setWifiEnabled(true);
                }

                SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                String lParticipantCode = "error";
                String lParticipantType = "error";
                String lOutletName = "error";

                if(pref != null ) {
                    lParticipantCode = pref.getString("code", "error");
                    lParticipantType = pref.getString("type", "error");
                    lOutletName = pref.getString("outletname", "error");

                }

                int lDay = svUtilities.getDay();
                String lMonth = svUtilities.getMonth();
                int lYear = svUtilities.getYear();

                sendhandlerMessage(CLEAR_OUTLET_LIST,"");

                gHeaderValues.clear();
                gStringValues.clear();

                svGoogleTokenServer lToken = new svGoogleTokenServer(mMarkActivity,mMessenger);

                // Only a result of 1 counts as success; any other value reports failure and ends
                // the thread before the lists are read.
                int lResult = lToken.getDatafromServer(gProductListPath,
                        "", gHeaderValues, gStringValues, "",false);

                if(lResult != 1) {
                    sendhandlerMessage(1,"Unable to get data.");
                    return;
                }

                List<String> liststring = new ArrayList<String>();
                List<String> outletnames = new ArrayList<String>();

                gLocationValues.clear();

                // Integer division gives the row count; for example 12 cells under 3 headers give
                // 4 rows, and lCounter steps 0, 3, 6, 9 to reach the first cell of each row.
                int lTotalsize = gStringValues.size() / gHeaderValues.size();
                int lCounter = 0;

                for(int i = 0; i < lTotalsize;i++) {
                    // Joining the first two columns with "--" makes the sort order by the first
                    // column, with the second column breaking ties.
                    liststring.add(gStringValues.get(lCounter) + "--" + gStringValues.get(lCounter + 1));
                    lCounter += gHeaderValues.size();
                }

                Collections.sort(liststring);

                for(int i = 0;i < lTotalsize; i++){
                    String lMessage = liststring.get(i);
                    // parts[0] recovers the first column from the joined sort key.
                    String [] parts = lMessage.split("--");
                    if(pFilter.length() > 0) {

                        if(parts[0].toUpperCase().contains(pFilter.toUpperCase())){
                            sendhandlerMessage(2,parts[0]);
                        }

                    }
                    else {
                        sendhandlerMessage(2,parts[0]);
                    }
                }

                sendhandlerMessage(3,"");

                sendhandlerMessage(1,"Data retrieved successfully.");

                // Only an unfiltered load waits two seconds and then sends the refresh message, so
                // filtered searches never schedule a refresh.
                if(pFilter.length()==0) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendhandlerMessage(15, "Refresh.");
                }
            }
        });
        thread.start();

    }
}
