/*
 * Shows four image buttons and sends each tap to its screen: slot 1 opens the document menu, slot
 * 2 the ESIC entry with type ISA, slot 3 the appointment letter with a title, and slot 10 logs
 * out. Every tap goes through onStockMainClick, which matches the tapped view's id against the
 * template's button ids. A slot label set in onCreate only does something if the switch has a case
 * for the same slot.
 */
package com.lordalix.stayfree.hr.NewOldEmployee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.finance.svAppointment;
import com.lordalix.stayfree.hr.menu.svDocumentMenu;
import com.lordalix.stayfree.hr.svESICDataEntry;
import com.lordalix.stayfree.main.svChoiceScreen;
import com.lordalix.stayfree.menus.svOptionTemplateImage;
import com.lordalix.stayfree.utils.svUtils;

/**
 * The home menu of an applicant, in place of the main menu: the documents to hand in, the ESIC
 * details, the appointment letter, and Logout.
 */
public class svApplicantMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonText(1, "Documents", true, R.drawable.documents);
        setButtonText(2, "ESIC", true, R.drawable.esiccolor);
        setButtonText(3, "Appointment", true, R.drawable.appointments);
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
                startActivity(new Intent(this, svDocumentMenu.class));
                break;
            case R.id.btn_option_template_2:
                Intent i = new Intent(this, svESICDataEntry.class);
                i.putExtra("type", "ISA");
                startActivity(i);
                break;
            case R.id.btn_option_template_3:
                Intent lLetter = new Intent(this, svAppointment.class);
                // svAppointment reads its extras without a null check: it needs at least one.
                lLetter.putExtra("Title", "Appointment Letter");
                startActivity(lLetter);
                break;
            // Logout clears the session first, then opens the choice screen and finishes this menu
            // so Back cannot return to it.
            case R.id.btn_option_template_10:
                svUtils.logoutFromSystem(this);
                startActivity(new Intent(this, svChoiceScreen.class));
                finish();
                break;
        }
    }
}
