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
        final List<String> Model = new ArrayList<>();
        final List<String> Header = new ArrayList<>();
        String gCode = lsharedPreferences.getString("code", "error");
        Model.add("A" + gCode + svUtilities.getCompleteDateTime() + "A"); Header.add("code");
        Model.add(gCode); Header.add("uin");
        Model.add(lsharedPreferences.getString("name", "error")); Header.add("name");
        Model.add(svUtilities.getCompleteDate()); Header.add("date");
        Model.add(svUtilities.getFormattedTime()); Header.add("time");
        Model.add(lsharedPreferences.getString("outletcode", "error")); Header.add("outlet");
        Model.add(((Spinner) findViewById(101)).getSelectedItem().toString()); Header.add("understood");
        Model.add(((Spinner) findViewById(103)).getSelectedItem().toString()); Header.add("liked");
        Model.add(((EditText) findViewById(105)).getText().toString()); Header.add("feedback");
        Model.add("0"); Header.add("modifiedtime");
        sendhandlerMessage(1, "Updating....");
        new Thread(new Runnable() {
            public void run() {
                int aResponse = new svGoogleTokenServer(gUpdateActivity, mMessenger).addToServer(svServerPaths.APP_NEW_TG_POST_AV, "", Header, Model);
                sendhandlerMessage(9999, aResponse == 1 ? "Data Updated on server" : "Unable to update data.");
            }
        }).start();
    }
}
