/*
 * Shows the stock update layout and installs a handler on the inherited field that reads each
 * message's bundle and arg1 code but changes nothing on screen.
 */
package com.lordalix.stayfree.sales;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.template.svUITemplate;

public class svCompetitionSalesUpdate extends svUITemplate {
    svCompetitionSalesUpdate gUpdateActivity;
    int mGlobalID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the handler is assigned to the inherited gMessageHandler.
        setContentView(R.layout.sv_layout_stock_update);
        createMessageHandler();
        gUpdateActivity = this;

    }

/*
 * Handler for messages posted to this screen; no actions are handled yet
 */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                int methodName = msg.arg1;
            }
        };
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
