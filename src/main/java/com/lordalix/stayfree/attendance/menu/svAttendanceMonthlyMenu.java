/*
 * Shows a monthly attendance menu on a shared option-template screen and opens a monthly report
 * screen for each of its first four buttons. onCreate sets labels and icons for ten template
 * slots, with true as the third argument only for slots 1 to 4. onStockMainClick reads the current
 * date parts and stored values from the app's private preferences, then switches on the tapped
 * view's ID. Each of the four cases starts a different monthly activity. The current year goes
 * into Book, the month into Sheet and the stored code into Query. IDs without a case do nothing.
 */
package com.lordalix.stayfree.attendance.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendanceTeamPayout;
import com.lordalix.stayfree.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.stayfree.menus.svOptionTemplateImage;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svAttendanceMonthlyMenu extends svOptionTemplateImage{

    svAttendanceMonthlyMenu gAttmenuInstance;
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        gAttmenuInstance=this;

        SharedPreferences preferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(preferences!=null)
        {
            String mType = preferences.getString("type", "error");
            int department = preferences.getInt("department", 0);

        }

        // Slots 5 to 10 reuse labels from the main attendance menu but get false. The click
        // handler below has cases only for buttons 1 to 4.
        setButtonText(1,"Daywise",true, R.drawable.calender);
        setButtonText(2,"Photo",true, R.drawable.camera);
        setButtonText(3,"Payout",true,R.drawable.cheque);
        // The \n splits the label into two lines, "Team" and "Payout".
        setButtonText(4,"Team\nPayout",true,R.drawable.profile);
        setButtonText(5,"Process In",false,R.drawable.process);
        setButtonText(6,"Process Out",false,R.drawable.attendancereport);
        setButtonText(7,"View In",false, R.drawable.view2);
        setButtonText(8,"View Out",false,R.drawable.view2);
        setButtonText(9,"My Team",false, R.drawable.incentive);
        setButtonText(10,"Album",false,R.drawable.album);



    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the same locals as the main attendance menu's handler. The cases below read only
     * year, month and uin from them.
     */
    public void onStockMainClick(View view)
    {


        super.onAttachedToWindow();

        int buttonID = view.getId();

        // month is a String that is put directly into each Sheet extra, so the sheet name is
        // whatever svUtilities.getMonth() returns.
        int day = svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();

        SharedPreferences preferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String bookName = svUtils.getAttendanceBookName(day)+month+"_"+year;
        String sheetName = day+"";
        // If preferences were null, uin would stay null and the Query extra would become
        // "uin=null". A missing "code" key gives "uin=error".
        String uin =null, outletType = null;
        if(preferences!=null)
        {
            uin = preferences.getString("code", "error");
            outletType = preferences.getString("outlettype", "na");
        }
        String mType = preferences.getString("type","error");

        SharedPreferences preferences2 = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String command = null;
        if(preferences!=null)
        {
            command = preferences2.getString("command", "error");
            String strd = preferences2.getString("lastupdatelogin", "0");
            int department = preferences.getInt("department", 0);

        }

        switch(buttonID)
        {


            // Daywise report. For 2024, Book is "attendance_both_2024" and BookAppend is
            // "attendance_2024", with the month as the sheet. The main menu's Monthly button uses
            // "attendance_both_2024_main" with a fixed "data" sheet.
            case R.id.btn_option_template_1:
                Intent intent7 = new Intent(this, svMonthwiseAttendance.class);
                intent7.putExtra("Book", "attendance_both_"+year);
                intent7.putExtra("BookAppend", "attendance_"+year);
                intent7.putExtra("Sheet", ""+month);
                intent7.putExtra("Query", "uin="+uin);
                intent7.putExtra("Columnvalues", "");
                intent7.putExtra("Selector", "Date");
                intent7.putExtra("OnlyQuery", true);
                intent7.putExtra("ShowEmpList", true);
                intent7.putExtra("ShowMyInEmpList", true);
                intent7.putExtra("CustomLoader", true);
                intent7.putExtra("ShowDay", false);
                intent7.putExtra("Fixed", true);
                intent7.putExtra("NoSelector", true);
                intent7.putExtra("USECSSStyle", true);
                intent7.putExtra("ShowButton", false);
                intent7.putExtra("Title", "Attendance Report");
                startActivity(intent7);
                break;

            // Photo view. Book and BookAppend are the same string here, for example
            // "attendance_photo_2024" for 2024.
            case R.id.btn_option_template_2:
                Intent intent71 = new Intent(this, svMonthlyAttendancePhoto.class);
                intent71.putExtra("Book", "attendance_photo_"+year);
                intent71.putExtra("BookAppend", "attendance_photo_"+year);
                intent71.putExtra("Sheet", ""+month);
                intent71.putExtra("Query", "uin="+uin);
                intent71.putExtra("Columnvalues", "");
                intent71.putExtra("Selector", "Date");
                intent71.putExtra("OnlyQuery", true);
                intent71.putExtra("ShowEmpList", true);
                intent71.putExtra("ShowMyInEmpList", true);
                intent71.putExtra("CustomLoader", true);
                intent71.putExtra("ShowDay", false);
                intent71.putExtra("Fixed", true);
                intent71.putExtra("NoSelector", true);
                intent71.putExtra("USECSSStyle", true);
                intent71.putExtra("ShowButton", false);
                intent71.putExtra("Title", "Attendance Report");
                startActivity(intent71);
                break;


            // Payout passes the same extras as Photo, including the photo book, but opens
            // svMonthlyAttendancePayout.
            case R.id.btn_option_template_3:
                Intent intent72 = new Intent(this, svMonthlyAttendancePayout.class);
                intent72.putExtra("Book", "attendance_photo_"+year);
                intent72.putExtra("BookAppend", "attendance_photo_"+year);
                intent72.putExtra("Sheet", ""+month);
                intent72.putExtra("Query", "uin="+uin);
                intent72.putExtra("Columnvalues", "");
                intent72.putExtra("Selector", "Date");
                intent72.putExtra("OnlyQuery", true);
                intent72.putExtra("ShowEmpList", true);
                intent72.putExtra("ShowMyInEmpList", true);
                intent72.putExtra("CustomLoader", true);
                intent72.putExtra("ShowDay", false);
                intent72.putExtra("Fixed", true);
                intent72.putExtra("NoSelector", true);
                intent72.putExtra("USECSSStyle", true);
                intent72.putExtra("ShowButton", false);
                intent72.putExtra("Title", "Attendance Report");
                startActivity(intent72);
                break;

            // Team payout adds ShowSave and HideProfile to the Payout extras. All four cases pass
            // the Title "Attendance Report".
            case R.id.btn_option_template_4:
                Intent intent73 = new Intent(this, svMonthlyAttendanceTeamPayout.class);
                intent73.putExtra("Book", "attendance_photo_"+year);
                intent73.putExtra("BookAppend", "attendance_photo_"+year);
                intent73.putExtra("Sheet", ""+month);
                intent73.putExtra("Query", "uin="+uin);
                intent73.putExtra("Columnvalues", "");
                intent73.putExtra("Selector", "Date");
                intent73.putExtra("OnlyQuery", true);
                intent73.putExtra("ShowEmpList", true);
                intent73.putExtra("ShowMyInEmpList", true);
                intent73.putExtra("CustomLoader", true);
                intent73.putExtra("ShowDay", false);
                intent73.putExtra("ShowSave", true);
                intent73.putExtra("HideProfile", true);
                intent73.putExtra("Fixed", true);
                intent73.putExtra("NoSelector", true);
                intent73.putExtra("USECSSStyle", true);
                intent73.putExtra("ShowButton", false);
                intent73.putExtra("Title", "Attendance Report");
                startActivity(intent73);
                break;


        }

    }

}
