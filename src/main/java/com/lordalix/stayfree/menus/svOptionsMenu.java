/*
 * Builds a twelve-button options screen on the shared image-menu template and acts on each button
 * press. onCreate hides one divider line and gives each button slot a label, a flag and an icon.
 * onStockMainClick compares the clicked view's id with the template button ids. Depending on the
 * button, it starts another screen of this app, opens a web page through an ACTION_VIEW intent, or
 * starts a background deletion of the application directory.
 */
package com.lordalix.stayfree.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.hr.svResetPassword;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svQuestionAnswer;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svSharedPref;

public class svOptionsMenu extends svOptionTemplateImageMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the template's setup first, because the view lookup and label calls below act on
        // views this class never creates itself.
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences(
                "com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        if (pref != null) {
            String code = pref.getString("code", "error");
            String type = pref.getString("type", "error");
        }
        // GONE hides the fourth divider line and also removes the space it would take in the
        // layout.
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        // Each call passes the 1-based slot, its label, a flag and an icon; slots 1, 2, 3 and 5
        // get true and all other slots get false.
        setButtonText(1, "Offline", true, R.drawable.offline);
        setButtonText(2, "Update", true, R.drawable.playstore);
        setButtonText(3, "Clear", true, R.drawable.refresh);
        setButtonText(4, "Videos", false, R.drawable.album);
        setButtonText(5, "Surveys", true, R.drawable.surveycolor);
        setButtonText(6, "Facebook", false, R.drawable.camera);
        setButtonText(7, "Google Play", false, R.drawable.wireless);
        setButtonText(8, "News", false, R.drawable.news);
        setButtonText(9, "Facebook", false, R.drawable.vmparams);
        setButtonText(10, "File Manager", false, R.drawable.cheque);
        setButtonText(11, "Password", false, R.drawable.settings);
        setButtonText(12, "Scanner", false, R.drawable.imei);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Chooses one action by the clicked view's id; an id that matches none of the twelve template
     * buttons falls through every branch and nothing happens.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        SharedPreferences pref = getSharedPreferences(
                "com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        String code = null;
        String type = null;
        if (pref != null) {
            code = pref.getString("code", "error");
            type = pref.getString("type", "error");
        }
        String month = svUtilities.getMonth();
        int year = svUtilities.getYear();
        if (id == R.id.btn_option_template_1) {     // Offline
            Intent i = new Intent(svOptionsMenu.this, svOfflineMenu.class);
            startActivity(i);
        } else if (id == R.id.btn_option_template_2) {      // Update
            String link = svServerPaths.APP_PLAYSTORE_URL;
            // ACTION_VIEW with a web Uri lets the system choose a browser or a matching app;
            // startActivity throws ActivityNotFoundException if no installed app can handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } else if (id == R.id.btn_option_template_3) {      // Clear
            // The deletion runs off the UI thread, so the click returns at once and the screen
            // gets no signal when the deletion finishes or fails.
            deleteDataDirectory();
        } else if (id == R.id.btn_option_template_4) {      // Videos
            String link = svServerPaths.APP_YOUTUBE_URL;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } else if (id == R.id.btn_option_template_5) {      // Survey
            // The survey screen is told which book and sheet to load through two string extras.
            Intent nextScreen = new Intent(svOptionsMenu.this, svQuestionAnswer.class);
            nextScreen.putExtra("BookName", "questionanswer");
            nextScreen.putExtra("SheetName", "TrainingEvaluation");
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_6) {      // Facebook
            String link = svServerPaths.APP_FACEBOOK_URL;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } else if (id == R.id.btn_option_template_7) {      // Google Play
            String link = "https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } else if (id == R.id.btn_option_template_8) {      // News
            String link = svServerPaths.APP_NEWS_URL;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } else if (id == R.id.btn_option_template_9) {      // opens the file manager page as well
            String link = "https://play.google.com/store/apps/details?id=com.rhmsoft.fm.hd&hl=en";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } else if (id == R.id.btn_option_template_10) {     //file manager
            String link = "https://play.google.com/store/apps/details?id=com.rhmsoft.fm.hd&hl=en";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } else if (id == R.id.btn_option_template_11) {     // Password
            // Every launch of the password screen carries type ISA and ShowMyInEmpList; the two
            // employee extras are added only for HO users.
            Intent nextScreen = new Intent(svOptionsMenu.this, svResetPassword.class);
            nextScreen.putExtra("type", "ISA");
            nextScreen.putExtra("ShowMyInEmpList", true);
            svSharedPref sharedPref = new svSharedPref(this);
            // The type here comes from svSharedPref rather than from the SharedPreferences read
            // above; compareToIgnoreCase returns 0 for equal text in any case, so "ho" also
            // matches.
            if (sharedPref.getType().compareToIgnoreCase("HO") == 0) {
                nextScreen.putExtra("ShowEmployeeCode", true);
                nextScreen.putExtra("ShowEmployeeSelect", false);
            }
            startActivity(nextScreen);
        } else if (id == R.id.btn_option_template_12) {     // Scanner
            String link = "https://play.google.com/store/apps/details?id=com.google.zxing.client.android";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        }
    }

    /**
     * Each call starts a new thread, so two quick taps on Clear run two deletions of the same
     * directory at once.
     */
    private void deleteDataDirectory() {
        Thread thread1 = new Thread(new Runnable() {
            public void run() {
                svFileSystem.deleteDirectory(svFileSystem.getApplicationDirectory());
            }
        });
        thread1.start();
    }
}
