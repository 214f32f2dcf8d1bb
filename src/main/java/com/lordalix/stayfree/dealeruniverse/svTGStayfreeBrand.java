/*
 * Asks which Stayfree product the respondent uses. On Save it stores the answer under
 * "stayfreebrand", then opens svTGFinal and finishes, so Back skips this step.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;

/**
 * Survey screen for Stayfree users: stores "stayfreebrand", then opens svTGFinal.
 */
public class svTGStayfreeBrand extends svTemplatizedInputThemed {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInputRow("ComboR", "Which Stayfree do you use ?", R.array.stayfreetype);
    }

    public void onStockMainClick(View view) {
        if (view.getId() != R.id.btn_stock_update)
            return;
        // The single spinner has id 101, and commit stores the answer before svTGFinal starts.
        getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).edit()
                .putString("stayfreebrand", ((Spinner) findViewById(101)).getSelectedItem().toString()).commit();
        Intent lIntent = new Intent(this, svTGFinal.class);
        lIntent.putExtra("TargetView", "TGPOST");
        startActivity(lIntent);
        finish();
    }
}
