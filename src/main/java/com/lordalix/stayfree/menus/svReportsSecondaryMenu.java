/*
 * Menu of the sales entry screens: slot 1 opens svCaptureIMEI and slot 3 opens svCompetitionSale.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.sales.svCaptureIMEI;
import com.lordalix.stayfree.sales.svCompetitionSale;

/**
 * svReportsAllMenu's Secondary: the sales reported to the server one by one (by IMEI, and the
 * competition's sales).
 */
public class svReportsSecondaryMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonText(1, "IMEI\nSale", true, R.drawable.imei);
        // Slot 2 is never set, so under the base template it stays hidden and the two buttons sit
        // in slots 1 and 3.
        setButtonText(3, "Competition", true, R.drawable.studycolor);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The ids must match the slots labelled in onCreate; a tap on any other view does nothing.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        if (id == R.id.btn_option_template_1) {
            startActivity(new Intent(this, svCaptureIMEI.class));
        } else if (id == R.id.btn_option_template_3) {
            startActivity(new Intent(this, svCompetitionSale.class));
        }
    }
}
