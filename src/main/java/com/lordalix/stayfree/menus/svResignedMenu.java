/*
 * Shows a nine-button resignation menu and turns a click into a launch of the matching screen.
 * onCreate labels the buttons and sets gMarktype. On first creation it comes from the launching
 * intent's extras; after recreation it comes from the saved bundle, which onSaveInstanceState
 * fills under the same key. onStockMainClick reads the user's code, role ("internaltype"), name
 * and clock flag from the app's shared preferences. It stops with a dialog if the clock flag is
 * false, and otherwise builds the intent for the clicked button. Only buttons 1 to 4 can lead
 * anywhere.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.stayfree.hr.svResignation;
import com.lordalix.stayfree.hr.svViewResignations;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svResignedMenu extends svOptionTemplateImage {

    /**
     * Passed on to svResignation as its "type" extra; read in onCreate and written in
     * onSaveInstanceState so it survives recreation.
     */
    String gMarktype;
    /**
     * Set to this activity in onCreate and used as the Context for the dialog and for the
     * svServerPaths lookup.
     */
    svResignedMenu gAttmenuInstance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAttmenuInstance=this;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(prefs!=null)
            prefs.getString("type","error");
        // A null bundle means first creation, so the value must come from the intent; the
        // launching intent must then carry extras holding "type".
        if(savedInstanceState==null) {
            gMarktype = getIntent().getExtras().getString("type");
        }
        else {

            gMarktype = savedInstanceState.getString("type");
        }
        // Buttons are numbered from 1. The third argument is true for buttons 1 to 3 and false for
        // 4 to 9, while the click handler has cases for ids 1 to 4.
        setButtonText(1,"Mark",true,R.drawable.addcolor);
        setButtonText(2,"Process",true,R.drawable.process);
        setButtonText(3,"View",true,R.drawable.view2);
        setButtonText(4,"Monthly",false,R.drawable.calender);
        setButtonText(5,"Feedback",false,R.drawable.question);
        setButtonText(6,"Shuffling",false,R.drawable.profile);
        setButtonText(7,"Documents",false,R.drawable.profile);
        setButtonText(8,"Profile",false,R.drawable.profile);
        setButtonText(9,"Reset AMS",false,R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Put before calling super so the bundle the framework keeps holds the "type" key that
        // onCreate reads back.
        savedInstanceState.putString("type",gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();
        String type,empcode,empname;
        boolean timecorrect;

        int id=view.getId();
        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();
        SharedPreferences prefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        // A missing "correcttime" entry counts as true, so only a stored false blocks. With no
        // preferences every value is null and the flag is false, so the check below returns before
        // the switch and the nulls are never used.
        if(prefs!=null) {
            empcode=prefs.getString("code","error");
            type=prefs.getString("internaltype","error");
            empname=prefs.getString("name","error");
            timecorrect=prefs.getBoolean("correcttime",true);
        }
        else
        {
            empcode=null;
            type=null;
            empname=null;
            timecorrect=false;
        }
        if(timecorrect==false) {
            svUtils.dialogBox(gAttmenuInstance,"Your Date/Time is invalid.Correct it and login again.",1);
            return;
        }
        switch (id)
        {
            case R.id.btn_option_template_1:

                // Passes gMarktype through unchanged; the stored role plays no part for this
                // button.
                Intent intent_mark = new Intent(this, svResignation.class);
                intent_mark.putExtra("type",gMarktype);
                startActivity(intent_mark);

                break;
            case R.id.btn_option_template_2:
                Intent intent_process = new Intent(this, svViewResignations.class);
                intent_process.putExtra("Book", svServerPaths.getResignedURL(gAttmenuInstance));
                intent_process.putExtra("Sheet", "ASM");
                String query;
                // Picks the approval stage this role acts on. TL with code 42 gives tl=42 and
                // status="ISA Approved". FFH matches on the quoted stored name with status="TL
                // Approved". HO and Coordinator see every row at status="FFH Approved". Any other
                // role, including the "error" default, returns without opening a screen.
                if(type.compareToIgnoreCase("TL")==0)
                    query=type.toLowerCase()+"="+empcode+" and status=\"ISA Approved\"";
                else if(type.compareToIgnoreCase("FFH")==0)
                    query=type.toLowerCase()+"=\""+empname+"\" and status=\"TL Approved\"";
                else if(type.compareToIgnoreCase("HO")==0 || type.compareToIgnoreCase("Coordinator")==0)
                    query="status=\"FFH Approved\"";
                else
                    return;

                intent_process.putExtra("Query", query);
                intent_process.putExtra("Level", 1);
                intent_process.putExtra("CustomLoader", true);
                intent_process.putExtra("Columnvalues", "");
                intent_process.putExtra("Selector", "");
                intent_process.putExtra("Fixed", true);
                intent_process.putExtra("ShowButton", false);
                intent_process.putExtra("NoSelector", true);
                intent_process.putExtra("HideCalender", true);
                intent_process.putExtra("HideProfile", true);
                intent_process.putExtra("HideGetData", true);
                intent_process.putExtra("Title", "Resignations");
                startActivity(intent_process);

                break;
            case R.id.btn_option_template_3:
                // Same book, sheet and extras as Process, plus "OnlyViewNoActions". The query
                // covers rows not yet closed rather than one approval stage.
                Intent intent_view = new Intent(this, svViewResignations.class);
                intent_view.putExtra("Book", svServerPaths.getResignedURL(gAttmenuInstance));
                intent_view.putExtra("Sheet", "ASM");
                // HO sees every open resignation, FFH its own by name as in Process. Any other role
                // filters on a column named after its lowercased type, so "TL" with code 42 gives
                // tl=42 and status<>"Closed".
                if(type.compareToIgnoreCase("HO")==0)
                    intent_view.putExtra("Query", "status<>\"Closed\"");
                else if(type.compareToIgnoreCase("FFH")==0)
                    intent_view.putExtra("Query", "ffh=\""+empname+"\" and status<>\"Closed\"");
                else
                    intent_view.putExtra("Query",type.toLowerCase()+"="+empcode+" and status<>\"Closed\"");
                intent_view.putExtra("Level",1);
                intent_view.putExtra("CustomLoader", true);
                intent_view.putExtra("Columnvalues", "");
                intent_view.putExtra("Selector", "");
                intent_view.putExtra("Fixed",true);
                intent_view.putExtra("ShowButton",false);
                intent_view.putExtra("OnlyViewNoActions",true);
                intent_view.putExtra("NoSelector",true);
                intent_view.putExtra("HideCalender",true);
                intent_view.putExtra("HideProfile",true);
                intent_view.putExtra("HideGetData",true);

                intent_view.putExtra("Title", "Resignations");
                startActivity(intent_view);

                break;
            case R.id.btn_option_template_4:
                // Opens monthly attendance with empty book, sheet, query and column list; only the
                // selector and title carry values.
                Intent intent_mon = new Intent(this, svMonthlyAttendancePhoto.class);
                intent_mon.putExtra("Book", "");
                intent_mon.putExtra("Sheet","");
                intent_mon.putExtra("Query","");
                intent_mon.putExtra("Columnvalues", "");
                intent_mon.putExtra("Selector", "Month ");
                intent_mon.putExtra("Title", "Monthly Attendance");
                startActivity(intent_mon);
                break;
        }
    }
}
