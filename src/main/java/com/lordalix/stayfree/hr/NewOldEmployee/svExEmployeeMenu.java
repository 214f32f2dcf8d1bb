/*
 * Offers three slots, Finance, Claims and Logout, and opens the matching screen when its button is
 * tapped; a slot with no case in the switch does nothing. Logout clears the session before opening
 * the choice screen and finishes this menu so it is not left on the back stack.
 */
package com.lordalix.stayfree.hr.NewOldEmployee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.finance.svClaimsMenu;
import com.lordalix.stayfree.finance.svFinanceMenu;
import com.lordalix.stayfree.main.svChoiceScreen;
import com.lordalix.stayfree.menus.svOptionTemplateImage;
import com.lordalix.stayfree.utils.svUtils;

/**
 * The home menu of an ex-employee, in place of the main menu: the salary and bank pages of the
 * finance menu, the claims still to settle, and Logout.
 */
public class svExEmployeeMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slot numbers here must match the btn_option_template ids handled in onStockMainClick: 1,
        // 2 and 10.
        setButtonText(1, "Finance", true, R.drawable.finance);
        setButtonText(2, "Claims", true, R.drawable.cheque);
        setButtonText(10, "Logout", true, R.drawable.shutdown);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        switch (v.getId()) {
            case R.id.btn_option_template_1:
                startActivity(new Intent(this, svFinanceMenu.class));
                break;
            case R.id.btn_option_template_2:
                startActivity(new Intent(this, svClaimsMenu.class));
                break;
            case R.id.btn_option_template_10:
                svUtils.logoutFromSystem(this);
                startActivity(new Intent(this, svChoiceScreen.class));
                finish();
                break;
        }
    }
}
