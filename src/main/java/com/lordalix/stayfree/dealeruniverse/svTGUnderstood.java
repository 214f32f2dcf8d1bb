/*
 * Survey step after the video. The layout's radio group holds the answer, and the next-step button
 * saves it under "understood" and branches: yes opens svTGHeard, anything else opens svTGLanguage,
 * both with TargetView "TGPOST".
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lordalix.stayfree.R;

/**
 * Survey screen after the videos: records whether the video was understood ("understood"). Yes
 * opens svTGHeard; otherwise svTGLanguage lets the respondent pick a language and watch again.
 */
public class svTGUnderstood extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_tg_understood);
    }

    public void showPost() {
        RadioGroup rg1 = (RadioGroup) findViewById(R.id.radioGroupDepartment);
        // -1 means no button is checked, and the step stays open until one is.
        if (rg1.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, "Please select an option.", Toast.LENGTH_LONG).show();
            return;
        }
        RadioButton rb1 = (RadioButton) findViewById(rg1.getCheckedRadioButtonId());
        String lUnderstood = rb1.getText().toString();
        SharedPreferences.Editor lsharedPreferenceseditor = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).edit();
        lsharedPreferenceseditor.putString("understood", lUnderstood);
        lsharedPreferenceseditor.commit();
        // The checked button's shown text is compared, so only a label reading yes in any letter
        // case leads to svTGHeard.
        Intent lIntent = new Intent(this, lUnderstood.compareToIgnoreCase("yes") == 0 ? svTGHeard.class : svTGLanguage.class);
        lIntent.putExtra("TargetView", "TGPOST");
        startActivity(lIntent);
        finish();
    }

    public void OnMarkStoreOptions(View view) {
        // Only the next-step button acts; any other view sent to this handler does nothing.
        if (view.getId() == R.id.btn_next_step)
            showPost();
    }
}
