/*
 * Shows a nine-button staff shuffling menu and turns a click into a launch of the matching screen.
 * onCreate labels the buttons and sets gMarktype from the intent extras, or after recreation from
 * the saved bundle that onSaveInstanceState fills. onStockMainClick reads name, code, role and
 * clock flag from shared preferences and stops with a dialog when the flag is false. Otherwise it
 * opens a new-hiring check for Add, svViewShuffling with a role-based query for Process and View,
 * or monthly attendance. Ids beyond button 4 are ignored.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.stayfree.hr.svCheckNewHiring;
import com.lordalix.stayfree.hr.svViewShuffling;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svShufflingMenu extends svOptionTemplateImage {

    /**
     * Read from the intent or the saved bundle in onCreate and written back on each
     * onSaveInstanceState.
     */
    String gMarktype;
    /**
     * Set to this activity in onCreate and used as the Context for the dialog and for the
     * svServerPaths lookups.
     */
    svShufflingMenu gAttmenuInstance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAttmenuInstance=this;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(prefs!=null)
            prefs.getString("type","error");
        // A null bundle means first creation, so the launching intent must carry extras holding
        // "type".
        if(savedInstanceState==null) {
            gMarktype = getIntent().getExtras().getString("type");
        }
        else {

            gMarktype = savedInstanceState.getString("type");
        }
        // The third argument is true for buttons 1 to 3 and false for 4 to 9, while the click
        // handler has cases for ids 1 to 4.
        setButtonText(1,"Add",true,R.drawable.addcolor);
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
        // A missing "correcttime" entry counts as true. With no preferences all values are null
        // and the flag is false, so the check below returns before any null reaches the switch.
        if(prefs!=null) {

            empname=prefs.getString("name","error");
            empcode=prefs.getString("code","error");
            type=prefs.getString("internaltype","error");
            timecorrect=prefs.getBoolean("correcttime",true);
        }
        else
        {
            empname=null;
            empcode=null;
            type=null;
            timecorrect=false;
        }
        if(timecorrect==false) {
            svUtils.dialogBox(gAttmenuInstance,"Your Date/Time is invalid.Correct it and login again.",1);
            return;
        }
        switch (id)
        {
            case R.id.btn_option_template_1:

                // Add sends the fixed type "SHUFFLING" rather than gMarktype.
                Intent intent_add = new Intent(this, svCheckNewHiring.class);
                intent_add.putExtra("type","SHUFFLING");
                startActivity(intent_add);

                break;
            case R.id.btn_option_template_2:
                Intent intent_process = new Intent(this, svViewShuffling.class);
                intent_process.putExtra("Book", svServerPaths.getShufflingURL(gAttmenuInstance));
                intent_process.putExtra("Sheet", "ASM");
                String query;
                // TL, TSM and ASM all match column tl against their code at status "ISA Approved",
                // so a TSM with code 42 gets tl=42 and status="ISA Approved". FFH matches its
                // quoted name, and RSM or ZSM match rsmid or zsmid, at status "TL Approved": ZSM 7
                // gives zsmid=7 and status="TL Approved". HO and Coordinator get every row
                // approved by ZSM or RSM. Any other role returns with nothing opened.
                if(type.compareToIgnoreCase("TL")==0)
                    query=type.toLowerCase()+"="+empcode+" and status=\"ISA Approved\"";
                else if(type.compareToIgnoreCase("TSM")==0)
                    query="tl="+empcode+" and status=\"ISA Approved\"";
                else if(type.compareToIgnoreCase("ASM")==0)
                    query="tl="+empcode+" and status=\"ISA Approved\"";
                else if(type.compareToIgnoreCase("FFH")==0)
                    query=type.toLowerCase()+"=\""+empname+"\" and status=\"TL Approved\"";
                else if(type.compareToIgnoreCase("RSM")==0)
                    query=type.toLowerCase()+"id="+empcode+" and status=\"TL Approved\"";
                else if(type.compareToIgnoreCase("ZSM")==0)
                    query=type.toLowerCase()+"id="+empcode+" and status=\"TL Approved\"";
                else if(type.compareToIgnoreCase("HO")==0 || type.compareToIgnoreCase("Coordinator")==0)
                    query="status=\"ZSM Approved\" or status=\"RSM Approved\"";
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
                intent_process.putExtra("Title", "Shuffling");
                startActivity(intent_process);

                break;
            case R.id.btn_option_template_3:

                // View adds "OnlyViewNoActions" and, unlike Process, applies no status filter
                // except for HO.
                Intent intent_view = new Intent(this, svViewShuffling.class);
                intent_view.putExtra("Book", svServerPaths.getShufflingURL(gAttmenuInstance));
                intent_view.putExtra("Sheet", "ASM");
                // TSM, RSM and ZSM match their own id column, so RSM 7 gives rsmid=7. FFH matches
                // its quoted name. Any other role uses its lowercased type as the column, so TL 42
                // gives tl=42.
                if(type.compareToIgnoreCase("HO")==0)
                    intent_view.putExtra("Query", "status<>\"Closed\"");
                else if(type.compareToIgnoreCase("FFH")==0)
                    intent_view.putExtra("Query", type.toLowerCase()+"=\""+empname+"\"");
                else if(type.compareToIgnoreCase("TSM")==0)
                    intent_view.putExtra("Query", type.toLowerCase()+"id="+empcode);
                else if(type.compareToIgnoreCase("RSM")==0)
                    intent_view.putExtra("Query", type.toLowerCase()+"id="+empcode);
                else if(type.compareToIgnoreCase("ZSM")==0)
                    intent_view.putExtra("Query", type.toLowerCase()+"id="+empcode);
                else
                    intent_view.putExtra("Query", type.toLowerCase()+"="+empcode);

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

                intent_view.putExtra("Title", "Shuffling");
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
