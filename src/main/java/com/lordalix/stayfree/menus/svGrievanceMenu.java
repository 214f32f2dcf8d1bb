/*
 * Shows a grievance menu whose slots open screens for adding, processing and listing grievances,
 * with the listing filtered by the signed-in user's role. The "type" value arrives as an intent
 * extra on first creation and is kept in gMarktype. onSaveInstanceState writes it back, so a
 * recreated activity reads it from the saved bundle instead. onCreate and onStockMainClick both
 * read the role from the "internaltype" entry of the shared preferences file, and each tap is
 * refused when the stored "correcttime" flag is false.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.stayfree.hr.svAddGrievance;
import com.lordalix.stayfree.hr.svProcessGrievance;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svGrievanceMenu extends svOptionTemplateImage {


    String gMarktype;

    svGrievanceMenu gAttmenuInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the dialog shown from onStockMainClick can be given this activity as its
        // context.
        gAttmenuInstance = this;
        SharedPreferences xPref = null;
        String xInternalType = null;

        xPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if (xPref != null) {
            // With the "error" default, a missing role matches none of the role names compared
            // later, so slot 2 stays enabled and the status listing gets no Query extra.
            xInternalType = xPref.getString("internaltype", "error");
        }
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gMarktype = extras.getString("type");
        } else {
            gMarktype = savedInstanceState.getString("type");
        }
        // ISA users cannot process grievances
        boolean xOption2Enable = xInternalType.compareToIgnoreCase("ISA") != 0;
        // Slots 1 to 3 are the working options; 4 to 9 are passed false, and only slot 2 depends
        // on the role computed above.
        setButtonText(1, "Add", true, R.drawable.present);
        setButtonText(2, "Process", xOption2Enable, R.drawable.process);
        setButtonText(3, "Status", true, R.drawable.view2);
        setButtonText(4, "Monthly", false, R.drawable.calender);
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
        boolean xCorrectTime = false;

        SharedPreferences xPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if (xPref != null) {
            xUin = xPref.getString("code", "error");
            xInternalType = xPref.getString("internaltype", "error");
            xName = xPref.getString("name", "error");
            // The flag defaults to true, so a device with no stored value passes the time check
            // below; only an explicit false blocks every slot.
            xCorrectTime = xPref.getBoolean("correcttime", true);
        }

        if (!xCorrectTime) {
            svUtils.dialogBox(gAttmenuInstance, "Your Date/Time is invalid.Correct it and login again.", 1);
            return;
        }

        switch (xView.getId()) {
            case R.id.btn_option_template_1:
                xIntent = new Intent(svGrievanceMenu.this, svAddGrievance.class);
                // The add screen always receives the fixed type "NEWHIRING" rather than gMarktype,
                // unlike slots 2 and 3.
                xIntent.putExtra("type", "NEWHIRING");
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_2:
                xIntent = new Intent(svGrievanceMenu.this, svProcessGrievance.class);
                xIntent.putExtra("type", gMarktype);
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_3:
                xIntent = new Intent(svGrievanceMenu.this, svReportCombo.class);
                xIntent.putExtra("type", gMarktype);
                // The workbook name is "grievance_" followed by the year from
                // svUtilities.getYear(), so each year is read from its own book.
                xIntent.putExtra("Book", "grievance_" + svUtilities.getYear());
                xIntent.putExtra("Sheet", "data");
                // HO sees every grievance that is not Closed. For a TL with code 4512 the query
                // becomes tl=4512 and status<>"Closed". An FFH is matched on the quoted stored
                // name, an ISA sees all rows for its own uin including closed ones, and any other
                // role sends no Query at all.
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
                xIntent.putExtra("Columnvalues", "UIN, TL, FFH, Type," + "Message, Date, Status, Actions, FeedbackID, MDTIme");
                xIntent.putExtra("Selector", "");
                xIntent.putExtra("NoSelector", true);
                xIntent.putExtra("Title", "Feedback Summary");
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_4:
                // Slot 4 is passed false in onCreate, yet its case still opens the monthly
                // attendance screen with empty book, sheet, query and column extras and a "Month "
                // selector.
                xIntent = new Intent(svGrievanceMenu.this, svMonthlyAttendancePhoto.class);
                xIntent.putExtra("Book", "");
                xIntent.putExtra("Sheet", "");
                xIntent.putExtra("Query", "");
                xIntent.putExtra("Columnvalues", "");
                xIntent.putExtra("Selector", "Month ");
                xIntent.putExtra("Title", "Monthly Attendance");
                startActivity(xIntent);
                break;

        }
    }
}
