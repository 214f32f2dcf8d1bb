/*
 * A two-button menu. onCreate labels buttons 1 and 2 of the option template and gives each an
 * icon. onStockMainClick then opens the dealer VM screen or the POSM screen, depending on the id
 * of the clicked button.
 */
package com.lordalix.stayfree.vm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.menus.svOptionTemplateImage;
import com.lordalix.stayfree.svDealerOrders.svDealerVM;
import com.lordalix.stayfree.svDealerOrders.svPOSMVM;

/**
 * VM's VM Params: the dealer VM and POSM checks of the outlet being visited.
 */
public class svVMParamsMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number picks the template button. onStockMainClick tells the two apart by
        // R.id.btn_option_template_1 and R.id.btn_option_template_2.
        setButtonText(1, "Dealer VM", true, R.drawable.vmparams);
        setButtonText(2, "POSM", true, R.drawable.checkitems);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A click from any other view starts nothing.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        if (v.getId() == R.id.btn_option_template_1) {
            startActivity(new Intent(this, svDealerVM.class));
        } else if (v.getId() == R.id.btn_option_template_2) {
            startActivity(new Intent(this, svPOSMVM.class));
        }
    }
}
