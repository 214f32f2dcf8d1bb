/*
 * Picks the member whose login to unlock, then, on a worker thread, reads that member's row from
 * the mobile login sheet, checks that spalert starts with "Locked" and writes "Normal" into it. HO
 * users type the code; everyone else picks from the employee list that onCreate starts loading.
 * Every outcome comes back as a status line through the static handler.
 */
package com.lordalix.stayfree.hr;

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
import java.util.Arrays;
import java.util.List;

/**
 * Unlocks a team member's login: the member is picked as in svResetPassword (HO types the code),
 * and the login sheet's spalert, which makes login answer "Locked...", is set back to Normal.
 * Another command (LOCKPAN, Survey...) is left as it is.
 */
public class svUnlockAccount extends svEmployeeListTemplate {
    /**
     * Static so the static handler can reach the screen; each onCreate points it at the newest
     * instance.
     */
    static svUnlockAccount gUpdateActivity;

    String gMarktype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity = this;

        Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
        gMarktype = lArgs.getString("type");
        // The user's own code is appended to the list query as " or code=<code>".
        String lCode = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("code", "error");

        ((Button) findViewById(R.id.btn_stock_update)).setText("Unlock Account");
        startEmployeeListLoading(gMarktype, " or code=" + lCode);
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
                // arg1 1 shows the message text, 2 shows a fixed prompt; other values are dropped.
                switch (msg.arg1) {
                    case 1:
                        gUpdateActivity.sendStatusMessage(msg.getData().getString("message"));
                        break;
                    case 2:
                        gUpdateActivity.sendStatusMessage("Select the employee and press Unlock Account.");
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        // Clicks within 2000 ms of the previous one are dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == R.id.btn_stock_update) {
            startDataupdate();
        }
    }

    private void startDataupdate() {
        final String lTarget;
        // Type "HO", in any letter case, reads the typed code.
        if (new svSharedPref(this).getType().compareToIgnoreCase("HO") == 0) {
            lTarget = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
        } else {
            Object lItem = ((Spinner) findViewById(R.id.spin_employeelist)).getSelectedItem();
            // The code is the text before the first comma, so "E102,..." gives "E102"; no
            // selection gives "", which the worker rejects.
            lTarget = (lItem == null) ? "" : lItem.toString().split(",")[0];
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (lTarget.length() < 1) {
                        sendhandlerMessage(1, "Select Employee.");
                        return;
                    }
                    String lUrl = svServerPaths.getMobileLoginURL(gUpdateActivity);
                    svGoogleTokenServer lServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    List<String> lHeaders = new ArrayList<String>();
                    List<String> lValues = new ArrayList<String>();
                    // Any return other than 1 is reported as not found; on success lHeaders names
                    // the columns whose values are in lValues.
                    if (lServer.getDatafromServer(lUrl, "code=" + lTarget, lHeaders, lValues, "", false) != 1) {
                        sendhandlerMessage(1, "Unable to find " + lTarget + ".");
                        return;
                    }
                    // Only the spalert of the row found is checked; a value not starting with
                    // "Locked" is left unchanged, and a missing spalert column makes get(-1) throw
                    // into the catch.
                    if (!lValues.get(lHeaders.indexOf("spalert")).startsWith("Locked")) {
                        sendhandlerMessage(1, "Account " + lTarget + " is not locked.");
                        return;
                    }
                    // Writes only spalert, on the rows matching "code=<target>"; 1 means success.
                    if (lServer.updateDataOnServer(lUrl, "code=" + lTarget, Arrays.asList("spalert"), Arrays.asList("Normal"),
                            new ArrayList<String>()) == 1) {
                        sendhandlerMessage(1, "Account " + lTarget + " unlocked.");
                    } else {
                        sendhandlerMessage(1, "Unable to unlock account.");
                    }
                } catch (Exception e) {
                    sendhandlerMessage(1, "Error." + e.getMessage());
                }
            }
        }).start();
    }
}
