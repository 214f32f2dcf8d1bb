/*
 * Two-button menu that opens the offline screens: slot 1 starts svOfflineAddress to queue a
 * location without a connection, and slot 2 starts svOfflineUpdate to send what was queued.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.offline.svOfflineAddress;
import com.lordalix.stayfree.sales.svOfflineUpdate;

/**
 * Options' Offline: mark the location without a connection, and send what was queued offline.
 */
public class svOfflineMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonText(1, "Mark\nOffline", true, R.drawable.offline);
        setButtonText(2, "Send\nOffline", true, R.drawable.upload);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The base template's buttons call this; the view id tells which slot was tapped, and the id
     * of any other slot does nothing.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        if (id == R.id.btn_option_template_1) {
            startActivity(new Intent(this, svOfflineAddress.class));
        } else if (id == R.id.btn_option_template_2) {
            startActivity(new Intent(this, svOfflineUpdate.class));
        }
    }
}
