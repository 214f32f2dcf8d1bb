/*
 * Builds an appointment letter for the logged-in user and shows it as an HTML page. onCreate
 * installs a message handler, hides the month and year pickers and relabels the filter button.
 * loadStockData fetches the user's letter values, then fetches an HTML template chosen by user
 * type, posting status text as it goes. On success it posts a message with arg1 2. The handler
 * then joins the template rows, fills numbered placeholders with the values, saves the result as
 * "appointment.html" and loads it into the WebView. The loader and the handler share the letter
 * values and template rows through fields.
 */
package com.lordalix.stayfree.finance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svAppointment extends svReportCombo {

    /**
     * Template rows from the sheet; the handler joins them in order into one HTML string.
     */
    List<String> gModellist = new ArrayList<String>();
    /**
     * Header row returned with the template sheet.
     */
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gProfileValues = new ArrayList<String>();
    List<String> gProfileHeader = new ArrayList<String>();

    svAppointment gUpdateActivity;
    String gAccessType;
    String gColumnValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the Messenger is built, because the Messenger wraps gMessageHandler and
        // would otherwise get a null target.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity = this;
        SharedPreferences aSPref = this.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        int aCurrentMonth = Integer.parseInt(svUtilities.getMonth());
        int aCurrentDay = svUtilities.getDay();
        int aCurrentYear = svUtilities.getYear();

        Spinner aCMonths = (Spinner) findViewById(R.id.spin_colors);
        ArrayAdapter<String> aAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arraymonthnames));
        // Apply the adapter to the spinner
        aCMonths.setAdapter(aAdapter1);
        // Spinner positions start at zero, so month 3 selects index 2.
        aCMonths.setSelection(aCurrentMonth - 1);
        aCMonths.setVisibility(View.GONE);

        Spinner aCYears = (Spinner) findViewById(R.id.spin_year);
        ArrayAdapter<String> aAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arrayyearnames));
        // Apply the adapter to the spinner
        aCYears.setAdapter(aAdapter2);
        // In 2020 this selects position 6.
        aCYears.setSelection(aCurrentYear - 2014);// year list is assumed to start at 2014
        aCYears.setVisibility(View.GONE);

        Button aFilterButton = (Button) findViewById(R.id.btn_stock_update);
        aFilterButton.setText("Get Appointment Letter");

    }

    @Override
    protected void loadStockData() {
        try {
            // Cleared first so a repeated load does not add onto the previous letter's values.
            gHeaderValues.clear();
            gValues.clear();

            sendhandlerMessage(1, "Reading Data...");
            int aIndex = ((Spinner) findViewById(R.id.spin_colors)).getSelectedItemPosition();
            String aYear = ((Spinner) findViewById(R.id.spin_year)).getSelectedItem().toString();
            int aDay = svUtilities.getDay();
            String aMonth = svUtilities.getMonth();

            String aQueryString = "";
            String aEmployeeID = null;
            String aEmployeeName = null;
            String aType = null;
            SharedPreferences aSPref = this.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
            if (aSPref != null) {
                aEmployeeID = aSPref.getString("code", null);
                aEmployeeName = aSPref.getString("name", aEmployeeID);
                aType = aSPref.getString("type", "");
            }

            // Without a saved code, aEmployeeID stays null and the filter reads "uin=null".
            aQueryString = "uin=" + aEmployeeID;
            gHeaderValues.clear();
            // A return value of 1 means success. Any other value stops the load after a status
            // message and leaves the WebView as it was.
            int aResponse = svMobileServer.getDatafromServer(mMessenger, "appointment_letter", "data", aQueryString, gHeaderValues, gValues, "", false, "");
            if (aResponse != 1) {
                sendhandlerMessage(1, "Unable to get data.");
                return;
            }
            gHeaderlist.clear();
            gModellist.clear();
            //Download Template from Sheet
            if (aType.compareToIgnoreCase("Coordinator") == 0 || aType.compareToIgnoreCase("SSS") == 0) {
                aResponse = svMobileServer.getDatafromServer(mMessenger, "appointment_template_coordinator", "data", "", gHeaderlist, gModellist, "appointtemplatecoor.bin", false, "");
            } else {
                aResponse = svMobileServer.getDatafromServer(mMessenger, "appointment_template", "data", "", gHeaderlist, gModellist, "appointtemplate.bin", false, "");
            }
            if (aResponse != 1) {
                sendhandlerMessage(1, "Unable to get template.");
                return;
            }

            // Both fetches succeeded; message 2 below starts the render on the handler.
            sendhandlerMessage(1, "Data Extracted..Adding to UI...");

            sendhandlerMessage(1, "Initializing Input Form.");
            sendhandlerMessage(2, "update");
            return;

        } catch (Exception aE) {
            // Any exception thrown during the load ends here with one status message and no
            // render.
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }


    private void createMessageHandler() {
        // The no-argument Handler binds to the looper of the thread that runs onCreate, so status
        // updates and the WebView load happen on that thread.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle aBundle = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(aBundle.getString("message"));
                        break;
                    case 2:// Adding to UI
                        String aUniqueFileName = "appointment.html";
                        String aFullValue = "";
                        for (int aIndex1 = 0; aIndex1 < gModellist.size(); aIndex1++) {
                            aFullValue += gModellist.get(aIndex1);
                        }

                        // Fill the AAA<n>AAA placeholders of the template with the letter values
                        int i = 0;
                        // Placeholder n takes value n-1. With three values, AAA1AAA gets
                        // gValues[0] and AAA2AAA gets gValues[1]; the loop covers indexes up to
                        // size minus two.
                        while (i < gValues.size() - 1) {
                            String aReplace = "AAA" + (i + 1) + "AAA";
                            // replace swaps every occurrence. The closing AAA keeps AAA1AAA from
                            // matching inside AAA11AAA.
                            aFullValue = aFullValue.replace(aReplace, gValues.get(i));
                            ++i;
                        }
                        svFileSystem.saveFile(aUniqueFileName, aFullValue);
                        String aFullPath = svFileSystem.getFullPath(aUniqueFileName);

                        WebView aWebView = (WebView) findViewById(R.id.webViewData);
                        aWebView.loadUrl("file://" + aFullPath);

                        break;
                }
            }
        };
    }

}
