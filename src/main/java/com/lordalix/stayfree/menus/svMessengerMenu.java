/*
 * Labels four section headers and fourteen image buttons, then turns a button click into an Intent
 * for the screen behind it, adding extras where that screen reads them. Buttons 1 to 4 open the
 * inbox report, the HR and asset menus and the questionnaire; 5 to 8 the process screens and team
 * attendance; 9 to 11 the hiring, resigned and shuffling menus; 13 to 15 finance, claims and
 * appointments. A click on an id with no case leaves the Intent null and starts nothing.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.svMarkAllAttendance;
import com.lordalix.stayfree.dealeruniverse.svTGInteract;
import com.lordalix.stayfree.finance.svAppointment;
import com.lordalix.stayfree.finance.svClaimsMenu;
import com.lordalix.stayfree.finance.svFinanceMenu;
import com.lordalix.stayfree.hr.menu.svHRMenu;
import com.lordalix.stayfree.hr.obsolute.svProcessResigned;
import com.lordalix.stayfree.hr.obsolute.svProcessShuffling;
import com.lordalix.stayfree.hr.svProcessNewHiring;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

/**
 * The main menu's Message: the messages sent to the user (svMobileServer.saveNewMessage), and the
 * HR, approval, request and finance screens through which the team writes to each other, and the
 * tampon questionnaire.
 */
public class svMessengerMenu extends svOptionTemplateImageMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] lHeaders = { "Messages", "Approvals", "Requests", "Finance" };
        // Paired by index with lHeaders; the loop covers exactly these four.
        int[] lHeaderIDs = { R.id.txtheader1, R.id.txtheader2, R.id.txtheader3, R.id.txtheader4 };
        for (int i = 0; i < 4; i++) {
            ((android.widget.TextView) findViewById(lHeaderIDs[i])).setText(lHeaders[i]);
        }
        // Each call sets the label and icon of the button with that number; no call is made for
        // number 12.
        setButtonText(1, "Inbox", true, R.drawable.message);
        setButtonText(2, "HR", true, R.drawable.hiringcolor);
        setButtonText(3, "Assets", true, R.drawable.idcard);
        setButtonText(4, "Tampon\nSurvey", true, R.drawable.surveycolor);
        setButtonText(5, "Hiring", true, R.drawable.acceptcolor);
        setButtonText(6, "Resigned", true, R.drawable.rejectcolor);
        setButtonText(7, "Shuffling", true, R.drawable.othsis);
        setButtonText(8, "Team\nAttendance", true, R.drawable.teamwork);
        setButtonText(9, "Hiring", true, R.drawable.addcolor);
        setButtonText(10, "Resigned", true, R.drawable.resign);
        setButtonText(11, "Shuffling", true, R.drawable.move);
        setButtonText(13, "Finance", true, R.drawable.finance);
        setButtonText(14, "Claims", true, R.drawable.cheque);
        setButtonText(15, "Appointment", true, R.drawable.appointments);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        // A missing code becomes "error", which then goes into the inbox query.
        String code = pref.getString("code", "error");
        Intent i = null;
        switch (v.getId()) {
            case R.id.btn_option_template_1:
                i = new Intent(this, svReportCombo.class);
                // One messages book per year, "messages_" plus the current year, filtered to rows
                // addressed to this user.
                i.putExtra("Book", "messages_" + svUtilities.getYear());
                i.putExtra("Sheet", "data");
                i.putExtra("Query", "to=" + code);
                // The leading empty label hides data column 0; columns 1 to 5 show as From, Name,
                // Message, Date and Time.
                i.putExtra("Columnvalues", ",From,Name,Message,Date,Time");
                i.putExtra("Selector", "");
                // NoSelector hides the date pickers in svReportCombo.
                i.putExtra("NoSelector", true);
                i.putExtra("Title", "Messages");
                break;
            case R.id.btn_option_template_2:
                i = new Intent(this, svHRMenu.class);
                break;
            case R.id.btn_option_template_3:
                i = new Intent(this, svAssetMenu.class);
                break;
            case R.id.btn_option_template_4:
                // The tampon questionnaire, beside HR's TG feedback screens.
                i = new Intent(this, svTGInteract.class);
                break;
            case R.id.btn_option_template_5:
                // Buttons 5 to 7 open the process screens directly, with no extras.
                i = new Intent(this, svProcessNewHiring.class);
                break;
            case R.id.btn_option_template_6:
                i = new Intent(this, svProcessResigned.class);
                break;
            case R.id.btn_option_template_7:
                i = new Intent(this, svProcessShuffling.class);
                break;
            case R.id.btn_option_template_8:
                // Today's attendance book, as the Attendance menu's Album reads it.
                i = new Intent(this, svMarkAllAttendance.class);
                // Book from getAttendanceBookName(day) plus month_year, sheet named by the day
                // number, with an empty query.
                i.putExtra("Book", svUtils.getAttendanceBookName(svUtilities.getDay()) + svUtilities.getMonth() + "_" + svUtilities.getYear());
                i.putExtra("Sheet", "" + svUtilities.getDay());
                i.putExtra("Query", "");
                i.putExtra("Selector", "Emp ID ");
                break;
            case R.id.btn_option_template_9:
                i = new Intent(this, svHiringMenu.class);
                // Each of the three menus behind buttons 9 to 11 gets type "ISA".
                i.putExtra("type", "ISA");
                break;
            case R.id.btn_option_template_10:
                i = new Intent(this, svResignedMenu.class);
                i.putExtra("type", "ISA");
                break;
            case R.id.btn_option_template_11:
                i = new Intent(this, svShufflingMenu.class);
                i.putExtra("type", "ISA");
                break;
            case R.id.btn_option_template_13:
                i = new Intent(this, svFinanceMenu.class);
                break;
            case R.id.btn_option_template_14:
                i = new Intent(this, svClaimsMenu.class);
                break;
            case R.id.btn_option_template_15:
                i = new Intent(this, svAppointment.class);
                // svAppointment reads its extras without a null check: it needs at least one.
                i.putExtra("Title", "Appointment Letter");
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }
}
