/*
 * Builds the HR menu screen on top of the image option template and sends each button tap to
 * another activity. onCreate blanks the four header texts, hides three divider views and labels
 * sixteen buttons, of which only the first three show their image. onStockMainClick reads the
 * user's code and internal type from the app's private preferences, then matches the tapped view
 * id to a button and starts the matching screen with intent extras. The password, unlock, status
 * and openings buttons pick their extras from the user's role. Status and openings start nothing
 * for any role other than TSM, KAM, HO or Coordinator.
 */
package com.lordalix.stayfree.hr.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.dealeruniverse.svTGOther;
import com.lordalix.stayfree.dealeruniverse.svTGPost;
import com.lordalix.stayfree.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.stayfree.hr.svAddReference;
import com.lordalix.stayfree.hr.svESICDataEntry;
import com.lordalix.stayfree.hr.svResetPassword;
import com.lordalix.stayfree.hr.svUnlockAccount;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.menus.svGrievanceMenu;
import com.lordalix.stayfree.menus.svLeavesMenu;
import com.lordalix.stayfree.menus.svOptionTemplateImageMain;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svDataViewerProfile;
import com.lordalix.stayfree.svDealerOrders.svDealerOrderAddress;
import com.lordalix.stayfree.utils.svSharedPref;
import com.lordalix.stayfree.utils.svUtils;

/**
 * Takes its layout, button views and setButtonText from svOptionTemplateImageMain, and adds only
 * the button labels and the click routing.
 */
public class svHRMenu  extends svOptionTemplateImageMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences lSharedpreferences    = null;


        lSharedpreferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if (lSharedpreferences != null)
        {
            lSharedpreferences.getInt("department", 0);
        }




        //*****************************************************
        //  Instructions for button display
        //  The button text is set by setButtonText, which takes
        //  the button position (1 to 16), the text value of the button,
        //  an image visibility indicator and the relevant image reference
        //*******************************************************

        TextView temp=(TextView)findViewById(R.id.txtheader1);
        // The four header TextViews are emptied rather than hidden, so they stay in the layout as
        // views with no text.
        temp.setText("");
        temp = (TextView) findViewById(R.id.txtheader2);
        temp.setText("");
        temp = (TextView) findViewById(R.id.txtheader3);
        temp.setText("");
        temp = (TextView) findViewById(R.id.txtheader4);
        temp.setText("");

        View vtemp=findViewById(R.id.viewline3);
        // GONE also takes away the divider's space in the layout, unlike INVISIBLE, so the
        // remaining views close up.
        vtemp.setVisibility(View.GONE);
        vtemp=findViewById(R.id.viewline2);
        vtemp.setVisibility(View.GONE);


        vtemp=findViewById(R.id.viewline4);
        vtemp.setVisibility(View.GONE);



        // Buttons 1 to 3 pass true and show their images, while 4 to 16 pass false. Labels repeat
        // ("Feedback" on 2 and 6, "Leads" on 5 and 15), so a tap is told apart by button position,
        // not by its text.
        setButtonText( 1,"Content",      true,R.drawable.move);
        setButtonText( 2,"Feedback",     true,R.drawable.resign);

        setButtonText( 3,"Other Feedback",         true,R.drawable.hiringcolor);
        setButtonText( 4,"Reset\nPassword",           false,R.drawable.toolscolor);
        setButtonText( 5,"Leads",             false,R.drawable.manual);
        setButtonText( 6,"Feedback",         false,R.drawable.feedbackcolor);

        setButtonText( 7, "Documents",          false,R.drawable.documents);
        setButtonText( 8, "ESIC",          false,R.drawable.esiccolor);
        setButtonText( 9, "Unlock",          false,R.drawable.unlockcolor);
        setButtonText( 10, "Profile",          false,R.drawable.profilecolor);
        setButtonText( 11, "Lead Generation",          false,R.drawable.checkin);
        setButtonText( 12, "Leave",          false,R.drawable.calender);

        setButtonText( 13, "Status",          false,R.drawable.reportcolor);
        setButtonText( 14, "Openings",          false,R.drawable.addcolor);
        setButtonText( 15, "Leads",          false,R.drawable.financecolor);

        setButtonText( 16, "Allocate",          false,R.drawable.teamwork);

    }







    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }



    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        String code         =   null;
        String internalType =   null;
        SharedPreferences lSharedpreferences = null;

        // Handle button clicks
        int id = v.getId();

        // Code and internal type are read again on every tap, before the switch, so cases 13 and
        // 14 see the values stored now. A missing key gives the string "error", which matches none
        // of the roles tested below.
        lSharedpreferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if (lSharedpreferences != null)
        {
            code	        =	lSharedpreferences.getString("code", "error");
            internalType	          =	lSharedpreferences.getString("internaltype", "error");

            lSharedpreferences.getString("name","error");


        }

        switch (id)
        {
            // Buttons 1 to 3 each start a different activity with a fixed TargetView extra, and
            // buttons 2 and 3 both pass TGPOST.
            case R.id.btn_option_template_1:
            {
                Intent nextActivity = new Intent(this,svDealerOrderAddress.class);
                nextActivity.putExtra("TargetView", "TGCONTENT");
                startActivity(nextActivity);

                break;
            }

            case R.id.btn_option_template_2:
            {
                Intent nextActivity = new Intent(this,svTGPost.class);
                nextActivity.putExtra("TargetView", "TGPOST");
                startActivity(nextActivity);

                break;
            }

            case R.id.btn_option_template_3:
            {
                Intent nextActivity = new Intent(this,svTGOther.class);
                nextActivity.putExtra("TargetView", "TGPOST");
                startActivity(nextActivity);

                break;
            }


            case R.id.btn_option_template_4:
            {
                // Reset Password and Unlock (button 9) build the same extras: type ISA,
                // ShowMyInEmpList true, plus the HO-only pair set below.
                Intent nextActivity = new Intent(this,svResetPassword.class);
                nextActivity.putExtra("type", "ISA");
                nextActivity.putExtra("ShowMyInEmpList", true);

                boolean lSelect=false;
                svSharedPref lSharedpref= new svSharedPref(this);
                // The role here comes from svSharedPref.getType(), not from the internaltype
                // preference read at the top of the method.
                String type=lSharedpref.getType();
                // Only an "HO" type (any letter case) makes the target show the employee-code
                // field and turns off employee selection. Every other type leaves both extras
                // unset, so the target screen's defaults apply.
                if (type.compareToIgnoreCase("HO") == 0) {
                    lSelect=true;
                }

                if (lSelect)
                {
                    nextActivity.putExtra("ShowEmployeeCode", true);
                    nextActivity.putExtra("ShowEmployeeSelect", false);
                }


                startActivity(nextActivity);
                break;
            }

            case R.id.btn_option_template_5:
            {
                // Buttons 5 and 15 build identical intents, so both open svAddProcessViewMenu with
                // targetAPVMenu LEADS.
                Intent nextActivity = new Intent(this,svAddProcessViewMenu.class);
                nextActivity.putExtra("targetAPVMenu", "LEADS");
                startActivity(nextActivity);

                break;
            }

            case R.id.btn_option_template_6:
            {
                Intent nextActivity = new Intent(this, svGrievanceMenu.class);
                nextActivity.putExtra("type", "ISA");
                startActivity(nextActivity);

                break;
            }

            case R.id.btn_option_template_7:
            {
                // Documents is started with no extras, and svDocumentMenu resolves from this
                // package because it is not imported.
                Intent nextActivity = new Intent(this, svDocumentMenu.class);
                startActivity(nextActivity);
                break;
            }

            case R.id.btn_option_template_8:
            {
                Intent nextActivity = new Intent(this, svESICDataEntry.class);
                nextActivity.putExtra("type", "ISA");
                startActivity(nextActivity);

                break;
            }

            case R.id.btn_option_template_9:
            {
                Intent nextActivity = new Intent(this,svUnlockAccount.class);
                nextActivity.putExtra("type", "ISA");
                nextActivity.putExtra("ShowMyInEmpList", true);
                boolean lSelect=false;
                svSharedPref lSharedpref= new svSharedPref(this);
                String type=lSharedpref.getType();
                // Same HO test as for Reset Password: only an HO type, in any letter case, adds
                // the employee-code extras.
                if (type.compareToIgnoreCase("HO") == 0) {
                    lSelect=true;
                }

                if (lSelect)
                {
                    nextActivity.putExtra("ShowEmployeeCode", true);
                    nextActivity.putExtra("ShowEmployeeSelect", false);
                }

                startActivity(nextActivity);
                break;
            }

            case R.id.btn_option_template_10:
            {
                Intent nextActivity = new Intent(this,svDataViewerProfile.class);
                nextActivity.putExtra("Book","employeedatabase");
                nextActivity.putExtra("Sheet", "data");
                // The Query extra is the bare prefix uin= with no value after it.
                nextActivity.putExtra("Query", "uin=");
                nextActivity.putExtra("Selector", "Emp ID  ");
                startActivity(nextActivity);
                break;
            }

            case R.id.btn_option_template_11:
            {
                Intent nextActivity = new Intent(this, svAddReference.class);

                startActivity(nextActivity);

                break;
            }



            case R.id.btn_option_template_12:
            {
                Intent nextActivity=new Intent(this,svLeavesMenu.class);
                nextActivity.putExtra("type", "ISA");
                startActivity(nextActivity);
                break;
            }

            case R.id.btn_option_template_13:
            {
                // Status and Openings build the same svReportCombo intent, and only the Query
                // filter differs between them.
                Intent nextActivity=new Intent(this,svReportCombo.class);

                String lQuery   ="";

                // Book is whatever svUtils.extractID returns for svServerPaths.APP_REQUIREMENTURL
                // and "1", paired with sheet "2".
                nextActivity.putExtra("Book", svUtils.extractID(svServerPaths.APP_REQUIREMENTURL, "1"));
                nextActivity.putExtra("Sheet", "2");

                // The filter is chosen from internalType, ignoring letter case: TSM filters on
                // tsm, KAM on kamuin, and HO or Coordinator get an empty filter. For example, code
                // K7 with type "kam" gives kamuin=K7.
                if (internalType.compareToIgnoreCase("TSM") == 0)
                {
                    lQuery = "tsm=" + code ;
                }
                else if (internalType.compareToIgnoreCase("KAM") == 0)
                {
                    lQuery = "kamuin=" + code;
                }
                else if (internalType.compareToIgnoreCase("HO") == 0)
                {
                    lQuery = "";
                }
                else  if (internalType.compareToIgnoreCase("Coordinator") == 0)
                {
                    lQuery = "";
                }

                else
                {
                    // Any other role, including the "error" default, returns here, so no report
                    // opens and no message is shown.
                    return;
                }

                nextActivity.putExtra("Query", lQuery);
                nextActivity.putExtra("Title", "Status");
                // Level 2, view-only mode, the fast-server flag and a fixed list of ten
                // comma-separated column names are passed unchanged for every role.
                nextActivity.putExtra("Level", 2);
                nextActivity.putExtra("USEFastServer", true);
                nextActivity.putExtra("OnlyViewNoActions", true);
                nextActivity.putExtra("Columnvalues","Dealer Code,Dealer Name,City,State,Region,Requirement,Opening,Closed,,KAM");
                nextActivity.putExtra("Selector","");
                nextActivity.putExtra("Fixed", true);
                nextActivity.putExtra("ShowButton", false);
                // The selector, calendar and profile controls are turned off, while HideGetData
                // false keeps the get-data control.
                nextActivity.putExtra("NoSelector", true);
                nextActivity.putExtra("HideCalender", true);
                nextActivity.putExtra("HideProfile", true);
                nextActivity.putExtra("HideGetData", false);

                startActivity(nextActivity);
                break;
            }



            case R.id.btn_option_template_14:
            {
                Intent nextActivity=new Intent(this,svReportCombo.class);

                String lQuery   ="";

                nextActivity.putExtra("Book", svUtils.extractID(svServerPaths.APP_REQUIREMENTURL, "1"));
                nextActivity.putExtra("Sheet", "2");

                // Openings adds "openings<>0" to each role's filter. A TSM with code T3 gets
                // tsm=T3 AND openings<>0, and HO or Coordinator get just openings<>0.
                if (internalType.compareToIgnoreCase("TSM") == 0)
                {
                    lQuery = "tsm=" + code + " AND openings<>0";
                }
                else if (internalType.compareToIgnoreCase("KAM") == 0)
                {
                    lQuery = "kamuin=" + code+ " AND openings<>0";
                }
                else if (internalType.compareToIgnoreCase("HO") == 0)
                {
                    lQuery = "openings<>0";
                }
                else  if (internalType.compareToIgnoreCase("Coordinator") == 0)
                {
                    lQuery = "openings<>0";
                }
                else
                {
                    // Unlisted roles leave without starting anything, as in the status case.
                    return;
                }

                nextActivity.putExtra("Query", lQuery);
                nextActivity.putExtra("Title", "Status");
                nextActivity.putExtra("Level", 2);
                nextActivity.putExtra("USEFastServer", true);
                nextActivity.putExtra("OnlyViewNoActions", true);
                nextActivity.putExtra("Columnvalues","Dealer Code,Dealer Name,City,State,Region,Requirement,Opening,Closed,,KAM");
                nextActivity.putExtra("Selector","");
                nextActivity.putExtra("Fixed", true);
                nextActivity.putExtra("ShowButton", false);
                nextActivity.putExtra("NoSelector", true);
                nextActivity.putExtra("HideCalender", true);
                nextActivity.putExtra("HideProfile", true);
                nextActivity.putExtra("HideGetData", false);

                startActivity(nextActivity);
                break;
            }

            case R.id.btn_option_template_15:
            {
                Intent nextActivity = new Intent(this,svAddProcessViewMenu.class);
                nextActivity.putExtra("targetAPVMenu", "LEADS");
                startActivity(nextActivity);

                break;
            }


        }
    }


}
