/*
 * Shows a hiring menu that opens screens to add a hire, to act on hires waiting at the user's
 * approval step, and to view hires; slots 4 to 9 are passed false. The "type" extra is read into
 * gMarktype on first creation, then saved and restored through the instance-state bundle when the
 * activity is recreated. Each tap first reads the user's code, role and name from the shared
 * preferences file and stops with a dialog when the stored "correcttime" flag is false. Slots 2
 * and 3 both open svViewNewHiring on the "ASM" sheet of the book named by
 * svServerPaths.getNewHiringID. They differ only in the role-based query and in the view-only
 * flag.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.stayfree.hr.svCheckNewHiring;
import com.lordalix.stayfree.hr.svViewNewHiring;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svHiringMenu extends svOptionTemplateImage {


    String gMarktype;
    /**
     * Holds this activity so svUtils.dialogBox and svServerPaths.getNewHiringID can be passed it
     * as their argument.
     */
    svHiringMenu gAttmenuInstance;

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

        setButtonText(1, "Add", true, R.drawable.addcolor);
        setButtonText(2, "Process", true, R.drawable.process);
        setButtonText(3, "View", true, R.drawable.view2);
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
        boolean xCorrectTime = false;

        String xUin = null;
        String xInternalType = null;
        String xName = null;

        SharedPreferences xPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if (xPref != null) {
            xUin = xPref.getString("code", "error");
            xInternalType = xPref.getString("internaltype", "error");
            xName = xPref.getString("name", "error");
            // A missing flag defaults to true, so the check below lets the tap through; only an
            // explicit false blocks every slot.
            xCorrectTime = xPref.getBoolean("correcttime",true);
        }

        if(!xCorrectTime){
            svUtils.dialogBox(gAttmenuInstance,"Your Date/Time is invalid.Correct it and login again.",1);
            return;
        }

        switch (xView.getId()) {
            case R.id.btn_option_template_1:
                xIntent = new Intent(svHiringMenu.this, svCheckNewHiring.class);
                // Slot 1 ignores gMarktype and always passes "NEWHIRING" to svCheckNewHiring.
                xIntent.putExtra("type", "NEWHIRING");
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_2:
                xIntent = new Intent(svHiringMenu.this, svViewNewHiring.class);
                xIntent.putExtra("Book", svServerPaths.getNewHiringID(gAttmenuInstance));
                xIntent.putExtra("Sheet", "ASM");
                // Each role sees the entries awaiting its approval step
                String xQuery = "";
                // For an ASM with code 77 this yields asm=77 and addstatus="ISA Approved". The TSM
                // branch filters on the tlcode column instead of its role name. A role outside the
                // six listed, including the "error" default, returns before any screen starts.
                if (xInternalType.compareToIgnoreCase("ASM") == 0)
                    xQuery = xInternalType.toLowerCase() + "=" + xUin + " and addstatus=\"ISA Approved\"";
                else if (xInternalType.compareToIgnoreCase("FFH") == 0)
                    xQuery = xInternalType.toLowerCase() + "=\"" + xName + "\" and addstatus=\"TL Approved\"";
                else if (xInternalType.compareToIgnoreCase("TSM") == 0)
                    xQuery = "tlcode=" + xUin + " and addstatus=\"TSM Approved\"";
                else if(xInternalType.compareToIgnoreCase("AGM") == 0)
                    xQuery = "addstatus=\"FFH Approved\"";
                else if(xInternalType.compareToIgnoreCase("HO") == 0 || xInternalType.compareToIgnoreCase("Coordinator") == 0)
                    xQuery = "addstatus=\"AGM Approved\"";
                else
                    return;

                xIntent.putExtra("Query", xQuery);
                xIntent.putExtra("Level", 1);
                xIntent.putExtra("CustomLoader", true);
                xIntent.putExtra("Columnvalues", "");
                xIntent.putExtra("Selector", "");
                xIntent.putExtra("Fixed", true);
                xIntent.putExtra("ShowButton", false);
                xIntent.putExtra("NoSelector", true);
                xIntent.putExtra("HideCalender", true);
                xIntent.putExtra("HideProfile", true);
                xIntent.putExtra("HideGetData", true);
                xIntent.putExtra("Title", "Hiring");
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_3:
                // xQuery here is the variable declared in case 2; it is visible because all cases
                // of a switch share one block. Every branch below either assigns it or returns, so
                // no value from case 2 carries over.
                xIntent = new Intent(svHiringMenu.this, svViewNewHiring.class);
                xIntent.putExtra("Book", svServerPaths.getNewHiringID(gAttmenuInstance));
                xIntent.putExtra("Sheet", "ASM");
                // HO, AGM and Coordinator see every entry whose addstatus is not "Added". A TL
                // with code 4512 gets tlcode=4512 and addstatus<>"Closed", because "code" is
                // appended to the lower-cased role; this matches the TSM query for the same code.
                // Other roles return without starting anything.
                if(xInternalType.compareToIgnoreCase("HO") == 0 || xInternalType.compareToIgnoreCase("AGM") == 0 || xInternalType.compareToIgnoreCase("Coordinator") == 0)
                    xQuery = "addstatus<>\"Added\"";
                else if (xInternalType.compareToIgnoreCase("TL") == 0)
                    xQuery = xInternalType.toLowerCase() + "code=" + xUin + " and addstatus<>\"Closed\"";
                else if (xInternalType.compareToIgnoreCase("FFH") == 0)
                    xQuery = xInternalType.toLowerCase() + "=\"" + xName + "\" and addstatus<>\"Closed\"";
                else if (xInternalType.compareToIgnoreCase("TSM") == 0)
                    xQuery = "tlcode=" + xUin + " and addstatus<>\"Closed\"";
                else
                    return;

                xIntent.putExtra("Query", xQuery);
                xIntent.putExtra("Level", 1);
                xIntent.putExtra("CustomLoader", true);
                xIntent.putExtra("Columnvalues", "");
                xIntent.putExtra("Selector", "");
                xIntent.putExtra("Fixed", true);
                xIntent.putExtra("ShowButton", false);
                // This is the only extra that differs from case 2's list, and it marks the screen
                // as the view-only variant.
                xIntent.putExtra("OnlyViewNoActions", true);
                xIntent.putExtra("NoSelector", true);
                xIntent.putExtra("HideCalender", true);
                xIntent.putExtra("HideProfile", true);
                xIntent.putExtra("HideGetData", true);
                xIntent.putExtra("Title", "Hiring");
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_4:
                // Slot 4 is passed false in onCreate, but its case still opens the monthly
                // attendance screen with empty book, sheet, query and column extras.
                xIntent = new Intent(svHiringMenu.this, svMonthlyAttendancePhoto.class);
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
