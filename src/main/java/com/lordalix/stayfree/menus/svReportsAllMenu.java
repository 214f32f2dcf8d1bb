/*
 * Presents a nine-slot report menu on the shared template and opens report screens from it.
 * onStockMainClick reads code, type and internaltype from the private settings file. Two buttons
 * open further report menus and one opens the options menu. Two others open hourly summary
 * reports, and for these the stored type chooses the Level extra and the query.
 */
package com.lordalix.stayfree.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.reports.cdit.svSalesCDITReportHourly;
import com.lordalix.stayfree.reports.svActivationReportHourly;
import com.lordalix.stayfree.utils.svUtils;

public class svReportsAllMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slots 1 to 5 get true and slots 6 to 9 get false, although slots 6 and 7 still have
        // click branches below.
        setButtonText(1, "Secondary", true, R.drawable.sales);
        setButtonText(2, "Tertiary", true, R.drawable.imei);
        setButtonText(3, "Accessories", true, R.drawable.gsb);
        setButtonText(4, "Training", true, R.drawable.profile);
        setButtonText(5, "CDIT", true, R.drawable.process);
        setButtonText(6, "Universe", false, R.drawable.imei);
        setButtonText(7, "Tools", false, R.drawable.settings);
        setButtonText(8, "Logout", false, R.drawable.logout);
        setButtonText(9, "Exit", false, R.drawable.exit);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Only ids 1, 2, 5, 6 and 7 have branches; slots 3, 4, 8 and 9 do nothing when pressed.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        SharedPreferences pref = getSharedPreferences(
                "com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        String code = null;
        String type = null;
        String internaltype = null;
        if (pref != null) {
            code = pref.getString("code", "error");
            type = pref.getString("type", "error");
            internaltype = pref.getString("internaltype", "error");
        }
        if (id == R.id.btn_option_template_1) {     // Secondary
            Intent i = new Intent(svReportsAllMenu.this, svReportsSecondaryMenu.class);
            startActivity(i);
        } else if (id == R.id.btn_option_template_2) {     // Tertiary
            Intent i = new Intent(svReportsAllMenu.this, svReportsMenu.class);
            startActivity(i);
        } else if (id == R.id.btn_option_template_5) {      // CDIT sales summary
            Intent i = new Intent(svReportsAllMenu.this, svSalesCDITReportHourly.class);
            i.putExtra("Book", svUtils.SALESCDITREPORTSHEETURL);
            i.putExtra("Sheet", "ASM");
            // Setting Query first means a type that matches no branch still sends an empty query
            // and no Level extra; a later putExtra with the same key replaces this value.
            i.putExtra("Query", "");
            // The level grows as the scope narrows: HO gives 2 with no filter, zsm gives 3, ffh
            // gives 4, and "cdit tl" and ISA give 5. For example, type ZSM with code 7 gives Level
            // 3 and "zsmid=7". All matches ignore case except contains("ISA").
            if (type.compareToIgnoreCase("HO") == 0) {
                i.putExtra("Level", 2);
                i.putExtra("Query", "");
            } else if (type.compareToIgnoreCase("zsm") == 0) {
                i.putExtra("Level", 3);
                i.putExtra("Query", "zsmid=" + code);
            } else if (type.compareToIgnoreCase("ffh") == 0) {
                i.putExtra("Level", 4);
                i.putExtra("Query", "asmid=" + code);
            } else if (type.compareToIgnoreCase("cdit tl") == 0) {
                i.putExtra("Level", 5);
                i.putExtra("Query", "tlid=" + code);
            } else if (type.contains("ISA")) {
                i.putExtra("Level", 5);
                i.putExtra("Query", "uin=" + code);
            }

            // These flags hide the button, calendar, profile and get-data controls on the summary
            // screen.
            i.putExtra("ShowButton",false);
            i.putExtra("CustomLoader",true);
            i.putExtra("Columnvalues", "");
            i.putExtra("Selector", "");
            i.putExtra("Fixed", true);
            i.putExtra("NoSelector", true);
            i.putExtra("HideCalender", true);
            i.putExtra("HideProfile", true);
            i.putExtra("HideGetData", true);
            i.putExtra("Title", "Sales Summary");
            startActivity(i);
        } else if (id == R.id.btn_option_template_6) {      // Activation summary
            Intent i = new Intent(svReportsAllMenu.this, svActivationReportHourly.class);
            i.putExtra("Book", "YOUR_ACTIVATION_SHEET_ID");
            i.putExtra("Sheet", "ASM");
            i.putExtra("Query", "");
            if (type.compareToIgnoreCase("HO") == 0) {
                i.putExtra("Level", 2);
                i.putExtra("Query", "");
            } else if (type.compareToIgnoreCase("zsm") == 0) {
                i.putExtra("Level", 3);
                i.putExtra("Query", "zsmid=" + code);
            } else if (type.compareToIgnoreCase("ffh") == 0) {
                i.putExtra("Level", 4);
                i.putExtra("Query", "asmid=" + code);
            } else if (type.compareToIgnoreCase("tl") == 0) {
                i.putExtra("Level", 5);
                i.putExtra("Query", "tlid=" + code);
            } else if (type.contains("ISA")) {
                i.putExtra("Level", 5);
                i.putExtra("Query", "uin=" + code);
            }

            // This intent sends no ShowButton or Hide extras, so those controls are left to the
            // receiving screen's defaults.
            i.putExtra("CustomLoader",true);
            i.putExtra("Columnvalues", "");
            i.putExtra("Selector", "");
            i.putExtra("Fixed", true);
            i.putExtra("NoSelector", true);
            i.putExtra("Title", "Activation Summary");
            startActivity(i);
        } else if (id == R.id.btn_option_template_7) {      // Tools
            // Tools opens the options menu screen.
            Intent i = new Intent(svReportsAllMenu.this, svOptionsMenu.class);
            startActivity(i);
        }
    }
}
