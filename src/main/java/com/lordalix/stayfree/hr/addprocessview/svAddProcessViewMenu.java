/*
 * Shows Add and View buttons whose action depends on the target name passed in extra
 * targetAPVMenu. Only the target LEADS, compared without case, is handled; for any other target a
 * tap does nothing. The target is read from the saved state when the screen is recreated, else
 * from the launching intent, and written back in onSaveInstanceState so it survives recreation.
 */
package com.lordalix.stayfree.hr.addprocessview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.hr.svAddReference;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.menus.svOptionTemplateImage;
import com.lordalix.stayfree.utilities.svUtilities;

/**
 * Add / View menu of the request named by extra targetAPVMenu. LEADS: add a reference
 * (svAddReference, into hr_reference_<year>) and view the references added (all of them for HO,
 * else the user's own).
 */
public class svAddProcessViewMenu extends svOptionTemplateImage {

    /**
     * The request name from extra targetAPVMenu; it decides whether the buttons open anything at
     * all.
     */
    String gTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
        gTarget = lArgs.getString("targetAPVMenu");
        setButtonText(1, "Add", true, R.drawable.addcolor);
        setButtonText(3, "View", true, R.drawable.view2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("targetAPVMenu", gTarget);
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        if (gTarget.compareToIgnoreCase("LEADS") != 0) {
            return;
        }
        SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String code = pref.getString("code", "error");
        String type = pref.getString("type", "error");
        if (v.getId() == R.id.btn_option_template_1) {
            startActivity(new Intent(this, svAddReference.class));
        } else if (v.getId() == R.id.btn_option_template_3) {
            Intent i = new Intent(this, svReportCombo.class);
            i.putExtra("Book", "hr_reference_" + svUtilities.getYear());
            i.putExtra("Sheet", "data");
            // HO users get an empty query, so every row of the sheet is listed; any other type
            // sees only rows whose uin is the user's code, e.g. uin=123 for code 123.
            i.putExtra("Query", (type.compareToIgnoreCase("HO") == 0) ? "" : "uin=" + code);
            i.putExtra("Columnvalues", "UIN,Name,Mobile,Brand,Email,Experience,Salary,Date");
            i.putExtra("Selector", "");
            i.putExtra("NoSelector", true);
            i.putExtra("Title", "Leads");
            startActivity(i);
        }
    }
}
