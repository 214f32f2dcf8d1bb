/*
 * Shows a leaves menu whose first three slots start the apply, process and view screens, passing
 * along the "type" value that arrived as an intent extra. gMarktype holds that value. It is saved
 * in onSaveInstanceState and read back from the saved bundle when the activity is recreated, so
 * later taps still forward it. Each tap reads the user's code, role and name from the shared
 * preferences file to build the query for the view screen.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.hr.svLeaves;
import com.lordalix.stayfree.hr.svProcessLeaves;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.utilities.svUtilities;

public class svLeavesMenu extends svOptionTemplateImage {


    String gMarktype;
    svLeavesMenu gAttmenuInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAttmenuInstance = this;
        SharedPreferences xPref = null;

        xPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if (xPref != null)
            xPref.getString("type", "error");
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gMarktype = extras.getString("type");
        } else {
            gMarktype = savedInstanceState.getString("type");
        }

        setButtonText(1, "Apply", true, R.drawable.present);
        setButtonText(2, "Process", true, R.drawable.process);
        setButtonText(3, "View", true, R.drawable.view2);
        setButtonText(4, "Reason", true, R.drawable.calender);
        setButtonText(5, "Feedback", false, R.drawable.question);
        setButtonText(6, "Shuffling", false, R.drawable.profile);
        setButtonText(7, "Documents", false, R.drawable.profile);
        setButtonText(8, "Profile", false, R.drawable.profile);
        setButtonText(9, "Reset AMS", false, R.drawable.analysis);

    }

    @Override
    public void onSaveInstanceState(Bundle xoutState) {
        xoutState.putString("type", gMarktype);
        super.onSaveInstanceState(xoutState);
    }

    public void onStockMainClick(View xView) {
        super.onAttachedToWindow();

        Intent xIntent = null;
        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();
        String xUin = null;
        String xInternalType = null;
        String xName = null;

        SharedPreferences xPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if (xPref != null) {
            xUin = xPref.getString("code", "error");
            // The role defaults to "error", which matches none of the four names compared in case
            // 3, so a missing role sends the view screen no Query extra.
            xInternalType = xPref.getString("internaltype", "error");
            xName = xPref.getString("name", "error");
            xPref.getBoolean("correcttime",true);
        }
        // Only template buttons 1 to 3 are matched; any other id falls out of the switch without
        // starting an activity.
        switch (xView.getId()) {
            case R.id.btn_option_template_1:
                xIntent = new Intent(svLeavesMenu.this, svLeaves.class);
                // Slots 1 to 3 all forward the same gMarktype under the "type" key.
                xIntent.putExtra("type", gMarktype);
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_2:
                xIntent = new Intent(svLeavesMenu.this, svProcessLeaves.class);
                xIntent.putExtra("type", gMarktype);
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_3:
                xIntent = new Intent(svLeavesMenu.this, svReportCombo.class);
                xIntent.putExtra("type", gMarktype);
                // The book is "leaves_" followed by svUtilities.getYear(), so the listing reads
                // the book for the year current at the time of the tap.
                xIntent.putExtra("Book", "leaves_" + svUtilities.getYear());
                xIntent.putExtra("Sheet", "data");
                // HO gets every row not marked Closed. A TL with code 4512 gets tl=4512 and
                // status<>"Closed", and an FFH is matched on its stored name in quotes. An ISA
                // sees every row for its own uin with no status filter.
                if (xInternalType.compareToIgnoreCase("HO") == 0)
                    xIntent.putExtra("Query", "status<>\"Closed\"");
                else if (xInternalType.compareToIgnoreCase("TL") == 0) {
                    String xQuery = xInternalType.toLowerCase() + "=" + xUin + " and status<>\"Closed\"";
                    xIntent.putExtra("Query", xQuery);
                } else if (xInternalType.compareToIgnoreCase("FFH") == 0) {
                    String xQuery = xInternalType.toLowerCase() + "=\"" + xName + "\" and status<>\"Closed\"";
                    xIntent.putExtra("Query", xQuery);
                } else if (xInternalType.compareToIgnoreCase("ISA") == 0) {
                    String xQuery = "uin=" + xUin;
                    xIntent.putExtra("Query", xQuery);
                }
                // The column list matches the grievance report's except that Days takes the place
                // of Type.
                xIntent.putExtra("Columnvalues", "UIN, TL, FFH, Days," + "Message, Date, Status, Actions, FeedbackID, MDTIme");
                xIntent.putExtra("Selector", "");
                xIntent.putExtra("NoSelector", true);
                xIntent.putExtra("Title", "Leave Summary");
                startActivity(xIntent);
                break;


        }

    }
}
