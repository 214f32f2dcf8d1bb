/*
 * Survey step for tampon users. The three answers (brand, feel and free text) are read by ids 101,
 * 103 and 105, in the order the rows are added. They are written to shared preferences, and the
 * flow moves on to svTGOther with TargetView "TGPOST".
 */
package com.lordalix.stayfree.dealeruniverse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;

/**
 * Survey screen for tampon users: stores "temponbrand", "howfeel" and "whatlike" (the answers
 * svTGUsed sets to "na" for the others), then opens svTGOther.
 */
public class svTGTemponBrand extends svTemplatizedInputThemed {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInputRow("ComboR", "Which brand of Tampon used ?", R.array.tamponstype);
        addInputRow("ComboR", "How did it feel ?", R.array.tgfeel);
        addInputRow("EditH", "What did you like about it ?");
    }

    public void onStockMainClick(View view) {
        if (view.getId() == R.id.btn_stock_update)
            showPost();
    }

    public void showPost() {
        SharedPreferences.Editor lsharedPreferenceseditor = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).edit();
        // All three keys are written every time, so answers left by an earlier respondent on this
        // device are replaced.
        lsharedPreferenceseditor.putString("temponbrand", ((Spinner) findViewById(101)).getSelectedItem().toString());
        lsharedPreferenceseditor.putString("howfeel", ((Spinner) findViewById(103)).getSelectedItem().toString());
        lsharedPreferenceseditor.putString("whatlike", ((EditText) findViewById(105)).getText().toString());
        // commit saves synchronously before the next screen opens, and finish removes this step
        // from the back stack.
        lsharedPreferenceseditor.commit();
        Intent lIntent = new Intent(this, svTGOther.class);
        lIntent.putExtra("TargetView", "TGPOST");
        startActivity(lIntent);
        finish();
    }
}
