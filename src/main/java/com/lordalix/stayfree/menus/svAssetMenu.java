/*
 * Builds a nine-button image menu on top of svOptionTemplateImage and routes taps from it to other
 * screens. onCreate labels every slot, giving slots 3, 6 and 9 empty text and false as the third
 * argument, and onStockMainClick then maps the tapped view's id to an activity to start.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.hr.svAddReference;
import com.lordalix.stayfree.template.svPhotograph;

public class svAssetMenu extends svOptionTemplateImage {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonText(1, "Reference", true, R.drawable.reference);
        setButtonText(2, "Documents", true, R.drawable.refresh);
        setButtonText(3, "", false, R.drawable.attendancereport);
        setButtonText(4, "Leave Report", true, R.drawable.calender);
        setButtonText(5, "Resigned", true, R.drawable.resignation);
        setButtonText(6, "", false, R.drawable.one);
        setButtonText(7, "ID Card", true, R.drawable.idcard);
        setButtonText(8, "Reports", true, R.drawable.analysis);
        setButtonText(9, "", false, R.drawable.analysis);

    }

    @Override
    public void onSaveInstanceState(Bundle xoutState) {
        super.onSaveInstanceState(xoutState);
    }

    public void onStockMainClick(View xView) {
        super.onAttachedToWindow();

        Intent xIntent = null;
        // Only template buttons 1 and 5 have cases here; slot 1 opens svAddReference and slot 5,
        // labelled "Resigned", opens svPhotograph, while any other id leaves xIntent unset and
        // starts nothing.
        switch (xView.getId()) {
            case R.id.btn_option_template_5:
                xIntent = new Intent(svAssetMenu.this, svPhotograph.class);
                startActivity(xIntent);
                break;
            case R.id.btn_option_template_1:
                xIntent = new Intent(svAssetMenu.this, svAddReference.class);
                startActivity(xIntent);
                break;

        }
    }
}
