/*
 * Shows a ten-button dealer-universe menu and sends each tap to another screen. onCreate labels
 * the buttons through the template base class. On each tap, onStockMainClick reads the user's code
 * from the shared preferences file "com.lordalix.stayfree.app", works out year and month strings,
 * and starts the activity tied to that button. Only buttons 1, 2 and 4 have branches; a tap on any
 * other button reads the same values and starts nothing. Screens 2 and 4 get their book, sheet,
 * filter and display flags as Intent extras.
 */
package com.lordalix.stayfree.dealeruniverse.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendanceTeamPayout;
import com.lordalix.stayfree.dealeruniverse.svDealerUniverse;
import com.lordalix.stayfree.dealeruniverse.svUniverseVisits;
import com.lordalix.stayfree.menus.svOptionTemplateImage;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svDealerUniverseMenu extends svOptionTemplateImage {
    /**
     * Set to this activity once onCreate has run.
     */
    svDealerUniverseMenu gAttmenuInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAttmenuInstance=this;
        // Reads the private preferences file that every screen here uses; the values read inside
        // this block stay local to it.
        SharedPreferences aSPref = this.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(aSPref!=null){
            String aType = aSPref.getString("type", "error");
            int aDept = aSPref.getInt("department", 0);

        }

        // The third argument is true only for Add and View; Report, Team Payout and the rest pass
        // false.
        setButtonText(1,"Add",true,R.drawable.add);
        setButtonText(2,"View",true,R.drawable.view2);
        setButtonText(3,"Report",false,R.drawable.analysis);
        setButtonText(4,"Team\nPayout",false,R.drawable.profile);
        setButtonText(5,"Process In",false,R.drawable.process);
        setButtonText(6,"Process Out",false,R.drawable.attendancereport);
        setButtonText(7,"View In",false,R.drawable.view2);
        setButtonText(8,"View Out",false,R.drawable.view2);
        setButtonText(9,"My Team",false,R.drawable.incentive);
        setButtonText(10,"Album",false,R.drawable.album);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }




    //----------------------------------Button Click Listener----------------------------------------------//

    public void onStockMainClick(View v){
        super.onAttachedToWindow();

        // The view id picks the branch below; only option-template buttons 1, 2 and 4 have
        // handlers.
        int id = v.getId();
        int aDay = svUtilities.getDay();
        String aMonth = svUtilities.getMonth();
        int aYear = svUtilities.getYear();
        String aCurrentBook = "";
        String aCurrentDay = "";
        String aCode = null;
        String aOutLetType="na";
        //Shared Preferences
        SharedPreferences aSPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        // Joins the helper's name for today's day with the month, then an underscore, then the
        // year.
        aCurrentBook=svUtils.getAttendanceBookName(aDay)+aMonth+"_"+aYear;
        aCurrentDay=""+aDay;

        String aType="";
        if(aSPref!=null){
            // A missing code falls back to "error", which then becomes the filter "uin=error".
            aCode=aSPref.getString("code", "error");
            aOutLetType=aSPref.getString("outlettype", "na");
        }
        aType=aSPref.getString("type", "error");

        String aCommand="";
        String aLastUpdateLogin="0";

        // Opens the same preferences file again, so aSPref and aSPref1 read identical values.
        SharedPreferences aSPref1 = this.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(aSPref!=null) {
            aCommand = aSPref1.getString("command", "error");
            // Kept as a string, with "0" when no login time has been saved.
            aLastUpdateLogin = aSPref1.getString("lastupdatelogin", "0");
            int aDept = aSPref.getInt("department", 0);
        }

        if(id==R.id.btn_option_template_1){
            // Add opens the dealer-universe screen with no extras.
            Intent aIntentB = new Intent(this,svDealerUniverse.class);
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_2){
            Intent aIntent;
            // The dealer-universe visits of a picked date and employee; the screen names its
            // monthly book itself.
            aIntent = new Intent(this, svUniverseVisits.class);
            // Book and BookAppend both name the yearly photo attendance book, for example
            // "attendance_photo_2024" in 2024, and the month string becomes the sheet.
            aIntent.putExtra("Book", "attendance_photo_"+aYear);
            aIntent.putExtra("BookAppend", "attendance_photo_"+aYear);
            aIntent.putExtra("Sheet", ""+aMonth);
            // Limits rows to the logged-in user's code.
            aIntent.putExtra("Query", "uin="+aCode);
            aIntent.putExtra("Columnvalues", "");
            aIntent.putExtra("Selector", "Date");
            aIntent.putExtra("OnlyQuery",true);
            aIntent.putExtra("ShowEmpList",true);
            aIntent.putExtra("ShowMyInEmpList",true);
            aIntent.putExtra("CustomLoader",true);
            aIntent.putExtra("ShowDay",false);
            aIntent.putExtra("Fixed", true);
            aIntent.putExtra("NoSelector", true);
            aIntent.putExtra("USECSSStyle",true);
            aIntent.putExtra("ShowButton",false);
            aIntent.putExtra("Title","Universe Visits");
            startActivity(aIntent);
        }
        else if(id==R.id.btn_option_template_4){
            Intent aIntent;
            // Team Payout reuses the visits extras, adds ShowSave and HideProfile, and uses the
            // title "Attendance Report".
            aIntent = new Intent(this, svMonthlyAttendanceTeamPayout.class);
            aIntent.putExtra("Book", "attendance_photo_"+aYear);
            aIntent.putExtra("BookAppend", "attendance_photo_"+aYear);
            aIntent.putExtra("Sheet", ""+aMonth);
            aIntent.putExtra("Query", "uin="+aCode);
            aIntent.putExtra("Columnvalues", "");
            aIntent.putExtra("Selector", "Date");
            aIntent.putExtra("OnlyQuery",true);
            aIntent.putExtra("ShowEmpList",true);
            aIntent.putExtra("ShowMyInEmpList",true);
            aIntent.putExtra("CustomLoader",true);
            aIntent.putExtra("ShowDay",false);
            aIntent.putExtra("ShowSave",true);
            aIntent.putExtra("HideProfile", true);
            aIntent.putExtra("Fixed", true);
            aIntent.putExtra("NoSelector", true);
            aIntent.putExtra("USECSSStyle",true);
            aIntent.putExtra("ShowButton",false);
            aIntent.putExtra("Title","Attendance Report");
            startActivity(aIntent);
        }
    }


    //-------------------------------------------------------------------------------------------------------//





}
