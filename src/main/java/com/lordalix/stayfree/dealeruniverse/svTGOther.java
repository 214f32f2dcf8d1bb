/*
 * One step of the survey chain. Three questions are shown, and on Save their answers go to shared
 * preferences before the next screen opens and this one finishes. Which screen comes next depends
 * on the third answer, and TargetView "TGPOST" is passed on.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;

/**
 * Survey screen (also the HR menu's "Other Feedback"): stores "willingness", "whatusing" and
 * "usedstayfree" (the questions of svTGFinal.showPost); "yes" to the last opens svTGStayfreeBrand,
 * anything else svTGFinal.
 */
public class svTGOther extends svTemplatizedInputThemed {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showPost reads these three spinners by ids 101, 103 and 105, in the order the rows are
        // added here.
        addInputRow("ComboR", "Would you like to try a Tampon ?", R.array.yesno);
        addInputRow("ComboR", "What are you using now ?", R.array.tgusing);
        addInputRow("ComboR", "Have you used Stayfree ?", R.array.yesno);
    }

    public void onStockMainClick(View view) {
        if (view.getId() == R.id.btn_stock_update)
            showPost();
    }

    public void showPost() {
        SharedPreferences.Editor lsharedPreferenceseditor = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).edit();
        lsharedPreferenceseditor.putString("willingness", ((Spinner) findViewById(101)).getSelectedItem().toString());
        lsharedPreferenceseditor.putString("whatusing", ((Spinner) findViewById(103)).getSelectedItem().toString());
        String lUsedStayfree = ((Spinner) findViewById(105)).getSelectedItem().toString();
        lsharedPreferenceseditor.putString("usedstayfree", lUsedStayfree);
        Intent lIntent;
        // Only a case-insensitive "yes" leads to the brand question.
        if (lUsedStayfree.compareToIgnoreCase("yes") == 0) {
            lIntent = new Intent(this, svTGStayfreeBrand.class);
        } else {
            lIntent = new Intent(this, svTGFinal.class);
            // The brand question is skipped, so no earlier respondent's answer remains.
            lsharedPreferenceseditor.putString("stayfreebrand", "na");
        }
        // commit writes synchronously, so the answers are stored before the next screen starts.
        lsharedPreferenceseditor.commit();
        lIntent.putExtra("TargetView", "TGPOST");
        startActivity(lIntent);
        // finish removes this step from the back stack, so Back does not return to it.
        finish();
    }
}
