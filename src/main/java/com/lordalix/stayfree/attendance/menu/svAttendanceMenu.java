/*
 * Shows an attendance menu on a shared option-template screen and sends each button tap to the
 * matching attendance activity. onCreate sets three header labels, blanks the fourth and hides one
 * divider line, then calls setButtonText for thirteen template slots. onStockMainClick takes the
 * tapped view and reads the current day, month and year plus stored values from the app's private
 * preferences. It then switches on the view's ID and builds an Intent with extras for the target
 * screen. Mark In first checks a stored command string and may send the user to a document screen
 * and close this menu. Mark In and Mark Out are also limited by the hour of the day.
 */
package com.lordalix.stayfree.attendance.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.stayfree.attendance.svAttendanceAlbum;
import com.lordalix.stayfree.attendance.svAttendanceProcess;
import com.lordalix.stayfree.attendance.svAttendanceView;
import com.lordalix.stayfree.attendance.svMarkAttedanceGPS;
import com.lordalix.stayfree.attendance.svMarkAttendance;
import com.lordalix.stayfree.attendance.svMyTeam;
import com.lordalix.stayfree.hr.svAaDharCard;
import com.lordalix.stayfree.hr.svBankDetails;
import com.lordalix.stayfree.hr.svIDCard;
import com.lordalix.stayfree.hr.svOtherDocuments;
import com.lordalix.stayfree.hr.svPanCard;
import com.lordalix.stayfree.menus.svOptionTemplateImageMain;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.stock.svCaptureIStock;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svAttendanceMenu extends svOptionTemplateImageMain{

    /**
     * Holds this activity, set in onCreate, so the click handler can pass it to svUtils.dialogBox
     * and svServerPaths.getParallelLoginURL as the context.
     */
    svAttendanceMenu gAttmenuInstance;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The findViewById and setButtonText calls below need the base class setup from
        // super.onCreate to have run first.
        super.onCreate(savedInstanceState);

        gAttmenuInstance=this;

        TextView header = (TextView)findViewById(R.id.txtheader1);
        header.setText("Mark");

        header = (TextView)findViewById(R.id.txtheader2);
        header.setText("View");

        header = (TextView)findViewById(R.id.txtheader3);
        header.setText("Process");

        // Header 4 gets empty text and viewline5 is made invisible, so the fourth slot shows
        // neither a title nor a divider.
        header = (TextView)findViewById(R.id.txtheader4);
        header.setText("");

        View v = findViewById(R.id.viewline5);
        v.setVisibility(View.INVISIBLE);

        SharedPreferences preferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(preferences!=null)
        {
            String mType = preferences.getString("type", "error");
            int department = preferences.getInt("department", 0);

        }


        // setButtonText takes the slot number, the label, a flag and an icon. Slots 4, 11 and 12
        // get an empty label and false, and slot 13 also gets false. The switch in
        // onStockMainClick has cases only for btn_option_template_1 to 3, 5 to 10 and 13.
        setButtonText(1,"Mark In",true, R.drawable.checkin);
        setButtonText(2,"Mark Out",true,R.drawable.checkout);
        setButtonText(3,"Mark Single",true,R.drawable.marksingle);
        setButtonText(4,"",false,R.drawable.marksingle);

        setButtonText(5,"View In",true, R.drawable.viewin);
        setButtonText(6,"View Out",true,R.drawable.viewout);

        setButtonText(7,"Monthly",true, R.drawable.appointments);
        setButtonText(8,"Album",true, R.drawable.albumcolor);

        setButtonText(9,"Process In",true,R.drawable.checkitems);
        setButtonText(10,"Process Out",true,R.drawable.pjpcheck);

        setButtonText(11,"",false,R.drawable.incentive);
        setButtonText(12,"",false,R.drawable.incentive);

        setButtonText(13,"My Team",false,R.drawable.teamwork);


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Click handler for the template buttons. It works out the date parts and preference values
     * once, then dispatches on view.getId(). Any ID without a case falls out of the switch, and
     * the tap has no effect.
     */
    public void onStockMainClick(View view)
    {


        super.onAttachedToWindow();

        // buttonID is the tapped view's resource ID, which is compared against the
        // R.id.btn_option_template_N constants in the switch.
        int buttonID = view.getId();

        int day = svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();

        SharedPreferences preferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        // Example: on 5 January 2024 the book is "attendance_in_1_2024" and the sheet is "5".
        // Only the Album case uses these values.
        String bookName = svUtils.getAttendanceBookName(day)+month+"_"+year;
        String sheetName = day+"";
        // uin and outletType stay null when preferences is null. When the "code" key is missing,
        // uin becomes "error", and that text then goes into the Query extras of the Monthly, Album
        // and My Team cases.
        String uin =null, outletType = null;
        if(preferences!=null)
        {
            uin = preferences.getString("code", "error");
            outletType = preferences.getString("outlettype", "na");
        }
        String mType = preferences.getString("type","error");

        // Opens the same preference file name with the same mode as preferences above.
        SharedPreferences preferences2 = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        // When the "command" key is absent, command defaults to "error". That matches none of the
        // LOCK values, so Mark In goes on to the time check.
        String command = null;
        if(preferences!=null)
        {
            command = preferences2.getString("command", "error");
            String strd = preferences2.getString("lastupdatelogin", "0");
            int department = preferences.getInt("department", 0);

        }

        switch(buttonID)
        {


            // Mark In. It reads command again and tests it against six LOCK values. A match opens
            // that document screen and calls finish(), which closes this menu and returns before
            // any attendance marking starts.
            case R.id.btn_option_template_1:

                if(preferences!=null)
                {
                    command = preferences2.getString("command", "error");
                    String strd = preferences2.getString("lastupdatelogin", "0");


                }

                // compareToIgnoreCase(...)==0 is a case-insensitive equality test, so a stored
                // "lockpan" also opens svPanCard.
                if(command.compareToIgnoreCase("LOCKPAN")==0)
                {
                    Intent intent = new Intent(this, svPanCard.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                else if(command.compareToIgnoreCase("LOCKBANK")==0)
                {
                    Intent intent = new Intent(this, svBankDetails.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                else if(command.compareToIgnoreCase("LOCKSTOCK")==0)
                {
                    Intent intent = new Intent(this, svCaptureIStock.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                else
                if(command.compareToIgnoreCase("LOCKOTHERS")==0)
                {
                    Intent intent = new Intent(this, svOtherDocuments.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                else
                if(command.compareToIgnoreCase("LOCKAADHAR")==0)
                {
                    Intent intent = new Intent(this, svAaDharCard.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                else if(command.compareToIgnoreCase("LOCKIDCARD")==0)
                {
                    // This is the only redirect that carries extras: a title, a selector label, a
                    // button label, and a column number passed as the String "0", not an int.
                    Intent intent = new Intent(this, svIDCard.class);
                    intent.putExtra("Title", "ID Photo");
                    intent.putExtra("Selector", "Emp ID ");
                    intent.putExtra("ButtonName", "Select ID Photo");
                    intent.putExtra("ColumnNumber", "0");
                    startActivity(intent);
                    finish();
                    return;
                }



                // getHour24() of 14 or more means 14:00 or later: marking in ends at 2pm, as the
                // message says.
                if(svUtilities.getHour24() >=14)
                {
                    String message ="Mark In Time till 2pm.";
                    svUtils.dialogBox(gAttmenuInstance,message,2);
                    return;
                }


                // Reached only before 14:00 and with no lock command. It opens the GPS marking
                // screen with MarkType "MarkIn". finish() is not called here, so this menu stays
                // on the back stack.
                Intent intent = new Intent(this, svMarkAttedanceGPS.class);
                intent.putExtra("MarkType", "MarkIn");
                startActivity(intent);
                break;

            case R.id.btn_option_template_2:

                // Mark Out opens from 13:00. An hour of 12 shows the lock message and returns,
                // while 13 or later goes on to the GPS screen with MarkType "MarkOut". There is no
                // command check on this path.
                if(svUtilities.getHour24() <13)
                {
                    String message ="Mark Out Locked until 1pm.";
                    svUtils.dialogBox(gAttmenuInstance,message,2);
                    return;
                }


                Intent intent2 = new Intent(this, svMarkAttedanceGPS.class);
                intent2.putExtra("MarkType", "MarkOut");
                startActivity(intent2);
                break;
            // Mark Single opens svMarkAttendance, not the GPS screen, with MarkType "MarkIn" and
            // no lock or time check.
            case R.id.btn_option_template_3:
                Intent intent3 = new Intent(this, svMarkAttendance.class);
                intent3.putExtra("MarkType", "MarkIn");
                startActivity(intent3);
                break;

            // View In passes Book, Sheet and Query as empty strings. Columnvalues is a
            // comma-separated list of 17 column names, with "Location" appearing twice.
            case R.id.btn_option_template_5:

                Intent intent5 = new Intent(this, svAttendanceView.class);
                intent5.putExtra("Book", "");
                intent5.putExtra("Sheet", "");
                intent5.putExtra("Query", "");
                intent5.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                intent5.putExtra("Selector", "Date");
                intent5.putExtra("OnlyQuery", true);
                intent5.putExtra("SecondSelector", true);
                intent5.putExtra("CustomLoader", true);
                intent5.putExtra("SecondSelectorText", "Emp ");
                intent5.putExtra("ShowEmpList", true);
                intent5.putExtra("ShowMyInEmpList", true);
                // Only the "Title" and "MarkType" extras differ between the View In and View Out
                // cases.
                intent5.putExtra("Title", "View In Attendance");
                intent5.putExtra("MarkType", "MarkIn");
                startActivity(intent5);
                break;
            // Keep this Columnvalues string and the other shared extras the same as in the View In
            // case if either one changes.
            case R.id.btn_option_template_6:

                Intent intent6 = new Intent(this, svAttendanceView.class);
                intent6.putExtra("Book", "");
                intent6.putExtra("Sheet", "");
                intent6.putExtra("Query", "");
                intent6.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                intent6.putExtra("Selector", "Date");
                intent6.putExtra("OnlyQuery", true);
                intent6.putExtra("SecondSelector", true);
                intent6.putExtra("CustomLoader", true);
                intent6.putExtra("SecondSelectorText", "Emp ");
                intent6.putExtra("ShowEmpList", true);
                intent6.putExtra("ShowMyInEmpList", true);
                intent6.putExtra("Title", "View Out Attendance");
                intent6.putExtra("MarkType", "MarkOut");
                startActivity(intent6);
                break;

            // Monthly report. Book adds the year to a fixed prefix and suffix, so 2024 gives
            // "attendance_both_2024_main". Sheet is always "data", and Query is "uin=" followed by
            // the stored code.
            case R.id.btn_option_template_7:
                Intent intent7 = new Intent(this, svMonthwiseAttendance.class);
                intent7.putExtra("Book", "attendance_both_"+year+"_main");
                intent7.putExtra("BookAppend", "attendance_both");
                intent7.putExtra("Sheet", "data");
                intent7.putExtra("Query", "uin="+uin);
                intent7.putExtra("Columnvalues", "");
                intent7.putExtra("Selector", "Date");
                intent7.putExtra("OnlyQuery", true);
                intent7.putExtra("ShowEmpList", true);
                intent7.putExtra("ShowMyInEmpList", true);
                intent7.putExtra("CustomLoader", true);
                intent7.putExtra("ShowDay", false);
                intent7.putExtra("Title", "Attendance Report");
                startActivity(intent7);
                break;


            // Album is the only case that uses bookName and sheetName from above. Its Query uses
            // the key "sssid=", not the "uin=" used by Monthly. "Fixed" is put twice with the same
            // value.
            case R.id.btn_option_template_8:
                Intent intent8 = new Intent(this, svAttendanceAlbum.class);
                intent8.putExtra("Book", bookName);
                intent8.putExtra("Sheet", sheetName);
                intent8.putExtra("OnlyQuery", true);
                intent8.putExtra("SecondSelector", false);
                intent8.putExtra("CustomLoader", true);
                intent8.putExtra("Columnvalues", "");
                intent8.putExtra("Selector", "");
                intent8.putExtra("Fixed", true);
                intent8.putExtra("ShowButton", false);
                intent8.putExtra("NoSelector", true);
                intent8.putExtra("Query", "sssid="+uin);
                intent8.putExtra("Title", "My Attendance");
                intent8.putExtra("Fixed", true);
                startActivity(intent8);
                break;

            // Process In and Process Out both open svAttendanceProcess and differ only in the
            // MarkType extra.
            case R.id.btn_option_template_9:
                Intent intent9 = new Intent(this, svAttendanceProcess.class);
                intent9.putExtra("MarkType", "MarkIn");
                startActivity(intent9);
                break;

            case R.id.btn_option_template_10:
                Intent intent10 = new Intent(this, svAttendanceProcess.class);
                intent10.putExtra("MarkType", "MarkOut");
                startActivity(intent10);
                break;


            // My Team passes a server URL from svServerPaths.getParallelLoginURL as Book, not a
            // book name. Sheet is fixed as "ASM", Level is passed as the int 1, and the Query key
            // is "sssid=".
            case R.id.btn_option_template_13:

                int Level=1;
                String bookURL2 = svServerPaths.getParallelLoginURL(gAttmenuInstance);
                String sheetName2 = "ASM";
                Intent intent13 = new Intent(this, svMyTeam.class);
                intent13.putExtra("Book", bookURL2);
                intent13.putExtra("Sheet", sheetName2);
                intent13.putExtra("Query", "sssid="+uin);
                intent13.putExtra("Level", Level);
                intent13.putExtra("CustomLoader", true);
                intent13.putExtra("Columnvalues", "");
                intent13.putExtra("Selector", "");
                intent13.putExtra("Fixed", true);
                intent13.putExtra("ShowButton", false);
                intent13.putExtra("OnlyViewNoActions", true);
                intent13.putExtra("NoSelector", true);
                intent13.putExtra("ShowSearch", true);
                intent13.putExtra("HideCalender", true);
                intent13.putExtra("HideProfile", true);
                intent13.putExtra("HideGetData", true);
                intent13.putExtra("Title", "My Team");
                startActivity(intent13);
                break;
        }

    }

}
