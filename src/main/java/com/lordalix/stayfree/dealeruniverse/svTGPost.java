/*
 * Collects post-video feedback and posts it as one row. onCreate sets up a handler that shows
 * either status text or a dialog, and adds two yes/no questions and a text field. A Save click
 * builds parallel column and value lists from preferences, the clock and the three inputs.
 * svGoogleTokenServer.addToServer then sends them on a background thread.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The HR menu's "Feedback": the respondent's feedback after the audio-visual, posted as one row
 * to the post-AV sheet (svServerPaths.APP_NEW_TG_POST_AV).
 */
public class svTGPost extends svTemplatizedInputThemed {
    svTGPost gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // arg1 1 goes to the status line; any other value, such as the 9999 sent after posting,
        // opens a dialog.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1)
                    sendStatusMessage(msg.getData().getString("message"));
                else
                    svUtils.dialogBoxNormal(gUpdateActivity, msg.getData().getString("message"));
            }
        };
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity = this;
        addInputRow("ComboR", "Did you understand the video ?", R.array.yesno);
        addInputRow("ComboR", "Did you like the video ?", R.array.yesno);
        addInputRow("EditH", "Feedback");
    }

    public void onStockMainClick(View view) {
        if (view.getId() != R.id.btn_stock_update)
            return;
        final SharedPreferences lsharedPreferences = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        // Each value is added on the same line as its column name, so the two lists stay in
        // matching order.
        final List<String> lValues = new ArrayList<>();
        final List<String> lColumns = new ArrayList<>();
        String lCode = lsharedPreferences.getString("code", "error");
        // The row key wraps the code and the full date-time in "A" marks, so repeated posts by one
        // user differ by their time.
        lValues.add("A" + lCode + svUtilities.getCompleteDateTime() + "A"); lColumns.add("code");
        lValues.add(lCode); lColumns.add("uin");
        lValues.add(lsharedPreferences.getString("name", "error")); lColumns.add("name");
        lValues.add(svUtilities.getCompleteDate()); lColumns.add("date");
        lValues.add(svUtilities.getFormattedTime()); lColumns.add("time");
        // Each preference read here falls back to "error" when the key is not set.
        lValues.add(lsharedPreferences.getString("outletcode", "error")); lColumns.add("outlet");
        // The answers are read by ids 101, 103 and 105, in the order the rows were added in
        // onCreate.
        lValues.add(((Spinner) findViewById(101)).getSelectedItem().toString()); lColumns.add("understood");
        lValues.add(((Spinner) findViewById(103)).getSelectedItem().toString()); lColumns.add("liked");
        lValues.add(((EditText) findViewById(105)).getText().toString()); lColumns.add("feedback");
        lValues.add("0"); lColumns.add("modifiedtime");
        // The status shows before the thread starts, so the user sees progress during the upload.
        sendhandlerMessage(1, "Updating....");
        new Thread(new Runnable() {
            public void run() {
                int aResponse = new svGoogleTokenServer(gUpdateActivity, mMessenger).addToServer(svServerPaths.APP_NEW_TG_POST_AV, "", lColumns, lValues);
                // The outcome is sent with arg1 9999, so it appears as a dialog rather than as
                // status text.
                sendhandlerMessage(9999, aResponse == 1 ? "Data Updated on server" : "Unable to update data.");
            }
        }).start();
    }
}
