/*
 * Builds the outlet menu of visit, journey-plan and report buttons on the shared image-menu
 * template and starts the matching screen when a button is pressed. onCreate titles the three
 * section headers, labels the button slots, and keeps the activity in gOutletmenu for later
 * dialogs. onStockMainClick reads code, type and name from the private settings file and builds
 * per-month book names from the current month and year. It then passes each destination its book,
 * sheet, query fragment and display options as intent extras. Several branches pick the query or
 * the options from the stored user type.
 */
package com.lordalix.stayfree.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.outlets.svAllOutlets;
import com.lordalix.stayfree.outlets.svMonthlyVisits;
import com.lordalix.stayfree.outlets.svMyVisits;
import com.lordalix.stayfree.outlets.svMyVisitsAlbum;
import com.lordalix.stayfree.outlets.svOpenPJP;
import com.lordalix.stayfree.outlets.svPJPCheck;
import com.lordalix.stayfree.svDealerOrders.svDealerOrderAddress;
import com.lordalix.stayfree.svDealerOrders.svDealerUniverse;
import com.lordalix.stayfree.svDealerOrders.svMarkStoreDealerDropDown;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svOuletsMenu extends svOptionTemplateImageMain {

    /**
     * Holds this activity, set in onCreate before any click can arrive; the time-limit dialog uses
     * it as its context.
     */
    svOuletsMenu gOutletmenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gOutletmenu = this;
        TextView header1 = (TextView) findViewById(R.id.txtheader1);
        // The three headers group the button rows as Visits, PJP and Reports.
        header1.setText("Visits");

        TextView header2 = (TextView) findViewById(R.id.txtheader2);
        header2.setText("PJP");

        TextView header3 = (TextView) findViewById(R.id.txtheader3);
        header3.setText("Reports");

        // Slots 8 and 12 get an empty label and a false flag; all the other slots get true.
        setButtonText(1, "Mark", true, R.drawable.visitcolor);
        setButtonText(2, "View", true, R.drawable.studycolor);
        setButtonText(3, "Monthly", true, R.drawable.daycolor);
        setButtonText(4, "New Dealer", true, R.drawable.salesmarket);
        setButtonText(5, "Online", true, R.drawable.web);
        setButtonText(6, "View", true, R.drawable.view2);
        setButtonText(7, "Check", true, R.drawable.acceptcolor);
        setButtonText(8, "", false, R.drawable.daycolor);
        setButtonText(9, "All Outlets", true, R.drawable.manual);
        setButtonText(10, "All Visits", true, R.drawable.reportcolor);
        setButtonText(11, "Visit Map", true, R.drawable.salesmarket);
        setButtonText(12, "", false, R.drawable.daycolor);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Chooses one action by the clicked view's id; btn_option_template_8 has no branch, so
     * pressing it does nothing, while a branch for btn_option_template_13 exists even though
     * onCreate labels only twelve slots.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        SharedPreferences pref = getSharedPreferences(
                "com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        String code = null;
        String type = null;
        String name = null;
        // A missing key yields "error", so a user with no stored type fails every contains check
        // below, and New Dealer then does nothing.
        if (pref != null) {
            code = pref.getString("code", "error");
            type = pref.getString("type", "error");
            name = pref.getString("name", "error");
        }
        svUtilities.getDay();
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();
        if (id == R.id.btn_option_template_1) {     // Mark visit, only between 8:00 and 19:59
            // The allowed hours are 8 through 19, so 19:59 passes while 20:00 and 7:59 show the
            // dialog.
            if (svUtilities.getHour24() > 19 || svUtilities.getHour24() < 8) {
                svUtils.dialogBox(gOutletmenu, "Visit after 8pm Not Allowed.", 2);
                // Returning here keeps the address screen from opening outside the allowed hours.
                return;
            }
            Intent i = new Intent(svOuletsMenu.this, svDealerOrderAddress.class);
            i.putExtra("TargetView", "Visit");
            startActivity(i);
        } else if (id == R.id.btn_option_template_2) {     // View visits
            // The book name is per month: month string m and year y give storelocation_m_y, and
            // the Visit Map branch builds the same name.
            String todaysBook = "storelocation_" + month + "_" + year;
            Intent nextScreen = new Intent(svOuletsMenu.this, svMyVisits.class);
            nextScreen.putExtra("Book", todaysBook);
            nextScreen.putExtra("Sheet", "data");
            // The query is left ending at "date=" with no value after it.
            nextScreen.putExtra("Query", "date=");
            nextScreen.putExtra("Columnvalues", "UIN,Date,Time,Outlet,Outlet Code,Product Knowledge,Demo Skills,Hygiene,Tgt Vs Ach,Retailer Promooter,Retailer Brand,Remarks,Address,Location,IMEI,MRTime");
            nextScreen.putExtra("Selector", "Day ");
            nextScreen.putExtra("Title", "My Visits");
            nextScreen.putExtra("SingleMap", false);
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_3) {      // Monthly visits
            Intent nextScreen = new Intent(svOuletsMenu.this, svMonthlyVisits.class);
            nextScreen.putExtra("Book", "");
            nextScreen.putExtra("Sheet", "");
            nextScreen.putExtra("Query", "");
            nextScreen.putExtra("Columnvalues", "");
            // Any type other than SSS, in any case, gets Fixed true and the selector "Day" without
            // a trailing space; SSS gets no Fixed extra and the selector "Month".
            if (type.compareToIgnoreCase("SSS") != 0) {
                nextScreen.putExtra("Fixed", true);
                nextScreen.putExtra("Selector", "Day");
            } else {
                nextScreen.putExtra("Selector", "Month");
            }
            nextScreen.putExtra("Title", "Monthly Visits");
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_4) {      // New dealer
            // contains is case-sensitive, so only types holding the exact text FOS open the
            // new-dealer form; any other type gets no response.
            if (type.contains("FOS")) {
                Intent i = new Intent(svOuletsMenu.this, svDealerOrderAddress.class);
                i.putExtra("TargetView", "NewDealer");
                startActivity(i);
            }
        } else if (id == R.id.btn_option_template_5) {      // Online PJP
            Intent nextScreen = new Intent(svOuletsMenu.this, svOpenPJP.class);
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_6) {      // View PJP
            String todaysBook = "journeyplan_" + month + "_" + year;
            Intent nextScreen = new Intent(svOuletsMenu.this, svMyVisits.class);
            nextScreen.putExtra("Book", todaysBook);
            nextScreen.putExtra("Sheet", "data");
            // Filters the journey plan to this user's code, e.g. code 42 gives "tsm=42 AND d".
            nextScreen.putExtra("Query", "tsm=" + code + " AND d");
            nextScreen.putExtra("Columnvalues", "");
            nextScreen.putExtra("Selector", "Day ");
            nextScreen.putExtra("SingleMap", false);
            nextScreen.putExtra("Title", "PJP");
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_7) {      // Check PJP
            String todaysBook = "journeyplan_" + month + "_" + year;
            Intent nextScreen = new Intent(svOuletsMenu.this, svPJPCheck.class);
            nextScreen.putExtra("Book", todaysBook);
            nextScreen.putExtra("Sheet", "data");
            // The checks run in order, so a type containing both APM and HO takes the APM branch,
            // which quotes the stored name: rsm="name" AND d.
            if (type.contains("APM")) {
                nextScreen.putExtra("Query", "RSM".toLowerCase() + "=\"" + name + "\" AND d");
            } else if (type.contains("HO")) {
                nextScreen.putExtra("Query", "");
            } else {
                // The column is the lowercased type, e.g. type TL with code 42 gives "tl=42 AND
                // d".
                nextScreen.putExtra("Query", type.toLowerCase() + "=" + code + " AND d");
            }
            nextScreen.putExtra("Columnvalues", "");
            nextScreen.putExtra("Selector", "Day ");
            nextScreen.putExtra("Title", "PJP");
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_9) {      // Outlet List
            Intent nextScreen = new Intent(svOuletsMenu.this, svAllOutlets.class);
            nextScreen.putExtra("Book", "outletmaster");
            nextScreen.putExtra("Sheet", "data");
            if (type.contains("APM")) {
                // "RSM".toLowerCase() is "rsm", so the query becomes "rsmuin="; the else branch
                // below gives "tluin=".
                nextScreen.putExtra("Query", "RSM".toLowerCase() + "uin=");
            } else if (type.contains("HO")) {
                nextScreen.putExtra("Query", "");
            } else {
                nextScreen.putExtra("Query", "TL".toLowerCase() + "uin=");
            }
            nextScreen.putExtra("Columnvalues", "");
            nextScreen.putExtra("Selector", "Name ");
            nextScreen.putExtra("Title", "Outlet List");
            nextScreen.putExtra("NoSelector", true);
            // The cache name includes the user's code, e.g. code 42 gives allactiveoutlets42.bin,
            // so different users on one device keep separate outlet caches.
            nextScreen.putExtra("CacheFile", "allactiveoutlets" + code + ".bin");
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_10) {      // All Visits
            Intent nextScreen = new Intent(svOuletsMenu.this, svMyVisitsAlbum.class);
            nextScreen.putExtra("Book", "");
            nextScreen.putExtra("Sheet", "");
            nextScreen.putExtra("Query", "");
            nextScreen.putExtra("Columnvalues", "");
            nextScreen.putExtra("Selector", "Date");
            // The book, sheet and query are all empty strings; OnlyQuery, Graphical and the other
            // flags control how the album screen shows the monthly report.
            nextScreen.putExtra("OnlyQuery", true);
            nextScreen.putExtra("Fixed", false);
            nextScreen.putExtra("Graphical", true);
            nextScreen.putExtra("SecondSelector", false);
            nextScreen.putExtra("SecondSelectorName", "Type");
            nextScreen.putExtra("Title", "Monthly Visit Report");
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_11) {     // Visit Map
            String todaysBook = "storelocation_" + month + "_" + year;
            Intent nextScreen = new Intent(svOuletsMenu.this, svMyVisits.class);
            nextScreen.putExtra("Book", todaysBook);
            nextScreen.putExtra("Sheet", "data");
            nextScreen.putExtra("Query", "date=");
            nextScreen.putExtra("Columnvalues", "");
            nextScreen.putExtra("Selector", "Day ");
            nextScreen.putExtra("Title", "My Visits");
            // Same book, sheet and query as View visits, but with empty column values and
            // SingleMap set to true.
            nextScreen.putExtra("SingleMap", true);
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_12) {     // Dealer universe
            Intent i = new Intent(svOuletsMenu.this, svDealerUniverse.class);
            startActivity(i);
        } else if (id == R.id.btn_option_template_13) {     // Outlet drop-down for schemes
            Intent i = new Intent(svOuletsMenu.this, svMarkStoreDealerDropDown.class);
            i.putExtra("Book", "outletmaster");
            i.putExtra("Sheet", "data");
            // The drop-down uses the outlet master filtered by the "tl=" column prefix and sets
            // TargetView to Scheme.
            i.putExtra("Query", "TL".toLowerCase() + "=");
            i.putExtra("Columnvalues", "");
            i.putExtra("Selector", "Name ");
            i.putExtra("Outlet", "");
            i.putExtra("TargetView", "Scheme");
            i.putExtra("Title", "Outlet List");
            startActivity(i);
        }
    }
}
