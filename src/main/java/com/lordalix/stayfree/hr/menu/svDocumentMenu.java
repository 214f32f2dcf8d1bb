/*
 * Lists five document screens (PAN, bank, Aadhaar, other papers and the ID photo) and opens the
 * one tapped. onStockMainClick picks the target class by button id into a single Intent and starts
 * it once at the end. Only the ID photo screen is given extras: title, selector label, button text
 * and column number.
 */
package com.lordalix.stayfree.hr.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.hr.svAaDharCard;
import com.lordalix.stayfree.hr.svBankDetails;
import com.lordalix.stayfree.hr.svIDCard;
import com.lordalix.stayfree.hr.svOtherDocuments;
import com.lordalix.stayfree.hr.svPanCard;
import com.lordalix.stayfree.menus.svOptionTemplateImage;

/**
 * HR's Documents: the documents an employee or applicant hands in (the same screens Mark In
 * sends a locked user to).
 */
public class svDocumentMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonText(1, "PAN", true, R.drawable.idcard);
        setButtonText(2, "Bank", true, R.drawable.scannedcheque);
        setButtonText(3, "Aadhaar", true, R.drawable.profilecolor);
        setButtonText(4, "Other", true, R.drawable.documents);
        setButtonText(5, "ID Photo", true, R.drawable.camera);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        Intent i = null;
        switch (v.getId()) {
            case R.id.btn_option_template_1:
                i = new Intent(this, svPanCard.class);
                break;
            case R.id.btn_option_template_2:
                i = new Intent(this, svBankDetails.class);
                break;
            case R.id.btn_option_template_3:
                i = new Intent(this, svAaDharCard.class);
                break;
            case R.id.btn_option_template_4:
                i = new Intent(this, svOtherDocuments.class);
                break;
            case R.id.btn_option_template_5:
                // As Mark In opens it for LOCKIDCARD.
                i = new Intent(this, svIDCard.class);
                i.putExtra("Title", "ID Photo");
                i.putExtra("Selector", "Emp ID ");
                i.putExtra("ButtonName", "Select ID Photo");
                // ColumnNumber is passed as the string 0, not an int, so the receiving screen has
                // to read it as a string.
                i.putExtra("ColumnNumber", "0");
                break;
        }
        // The Intent is still null when the tapped view is not one of the five handled buttons,
        // and then nothing starts.
        if (i != null) {
            startActivity(i);
        }
    }
}
