/*
 * Shows the entry choice screen, with links to the website and the store listing and buttons that
 * open the login screen in one of three modes. On create it prepares the app directory and, on
 * Android 7 and later, turns off the file-URI exposure check. When a required permission is
 * missing, it opens the app's settings page and shows a dialog. A message handler turns posted
 * codes into status text or dialogs. Code 8 starts forceDataLoad, which fetches a report on a
 * worker thread, joins one column of it and opens svWebViewPageForce with the result.
 */
package com.lordalix.stayfree.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svUIBlankTemplate;
import com.lordalix.stayfree.template.svWebViewPageForce;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utils.svUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class svChoiceScreen extends svUIBlankTemplate {

    svChoiceScreen gLoginContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_choice_main);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gLoginContext = this;
        svFileSystem.getApplicationDirectory();

        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without permissions the user is sent to this app's details page in system settings, a
        // code 6 dialog explains why, and setup stops there.
        if (!checkPermissions()) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    // application whose details we are asking to see
                    Uri.parse("package:" + "com.lordalix.stayfree")));
            sendhandlerMessage(6, "Please give permissions in Settings->Apps");
            return;
        }
    }

    private void reloadServer() {
        final ProgressDialog pDialog = new ProgressDialog(gLoginContext);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Server Re-Sync...");
        pDialog.show();

        // The token server is constructed on a worker thread with the messenger, so it can post
        // back to the handler. The dialog closes once construction returns, and logSuccess then
        // rechecks the preconditions.
        Thread thread2 = new Thread(new Runnable() {

            @Override
            public void run() {
                svGoogleTokenServer lTokenSvr = new svGoogleTokenServer(gLoginContext, mMessenger);
                pDialog.dismiss();
                logSuccess();

            }
        });
        thread2.start();


    }

    private boolean checkPermissions() {
        // Because && binds tighter than ||, this reads (API ≥ M and fine location denied) or
        // coarse location denied, so the coarse check runs on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(gLoginContext, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(gLoginContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Each remaining permission is checked only on Android 6 and later, and the first denied
        // one returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(gLoginContext, android.Manifest.permission.INTERNET) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(gLoginContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(gLoginContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public void onUpdateMainClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_PLAYSTORE_URL)));
    }

    public void logSuccess() {
        // Continues only when the device uses automatic date and time; otherwise a code 6 dialog
        // tells the user where to change it.
        if (!svUtils.isAutoDateTime(gLoginContext)) {
            sendhandlerMessage(6, "Please set Date & Time in Auto Mode.Go to Settings -> Date & Time and change the settings.");
            return;
        }

        if (!checkPermissions()) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    // application whose details we are asking to see
                    Uri.parse("package:" + "com.lordalix.stayfree")));
            sendhandlerMessage(6, "Please give permissions in Settings->Apps");
            return;
        }
    }

    public void onUserPasswwordClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        switch (id) {
            case R.id.img_option_imageviewt:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_WEBSITE_URL)));
                break;
            case R.id.btn_upgrade:
                onUpdateMainClick();
                break;
            // All three login buttons open svLoginScreen and differ only in the LOGINTYPE extra.
            // finish() removes this screen, so Back does not return to it.
            case R.id.login:
            {
                Intent intent = new Intent(this, svLoginScreen.class);
                intent.putExtra("LOGINTYPE","EXISTING");
                startActivity(intent);
                this.finish();
                break;
            }
            case R.id.btn_new_applicant:
            {
                Intent intent = new Intent(this, svLoginScreen.class);
                intent.putExtra("LOGINTYPE","APPLICANT");
                startActivity(intent);
                this.finish();
                break;
            }
            case R.id.btn_ex_employee:
            {
                Intent intent = new Intent(this, svLoginScreen.class);
                intent.putExtra("LOGINTYPE","EXEMPLOYEE");
                startActivity(intent);
                this.finish();
                break;
            }
        }
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.arg1) {
                    // Code 1 sets status text. Codes 2 and 6 show a plain dialog, and codes 3 and
                    // 4 show svUtils.dialogBox with the mode values 2 and 1.
                    case 1: {
                        sendStatusMessage(data.getString("message"));
                    }
                    break;
                    case 6:
                    {
                        svUtils.dialogBoxNormal(gLoginContext, data.getString("message"));
                    }
                    break;

                    // Code 8 clears the status line before starting the report download.
                    case 8: {
                        sendStatusMessage("");
                        forceDataLoad();
                    }
                    break;


                    case 3:
                        svUtils.dialogBox(gLoginContext, data.getString("message"), 2);
                        break;
                    case 4:
                        svUtils.dialogBox(gLoginContext, data.getString("message"), 1);
                        break;
                    case 2:
                        svUtils.dialogBoxNormal(gLoginContext, data.getString("message"));
                        break;

                }

            }
        };
    }

    void forceDataLoad() {

        final ProgressDialog pDialog = new ProgressDialog(gLoginContext);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Extracting Force Show Data..");
        pDialog.show();

        Thread thread2 = new Thread(new Runnable() {

            @Override
            public void run() {
                int lResult = -1;
                List<String> parameter = new ArrayList<>();
                List<String> rowvalues = new ArrayList<String>();
                String lReportPath = svServerPaths.FORCEDATAURL;
                svGoogleTokenServer lToken = new svGoogleTokenServer(gLoginContext, mMessenger);
                // Fills parameter with the column headers and rowvalues with every cell, flattened
                // row by row.
                lResult = lToken.getDatafromServer(lReportPath, "", parameter, rowvalues, "", false);
                if (lResult == 1) {
                    String displayPath = "";

                    // With no headers, nothing is shown and no message is posted; this check also
                    // avoids dividing by zero below.
                    if (parameter.size() > 0) {
                        // join the second column of every row with "#####"
                        int numlines = rowvalues.size() / parameter.size();
                        for (int i = 0, k = 0; i < numlines; i++) {
                            if (i != 0) {
                                displayPath += "#####" + rowvalues.get(k + 1);
                            } else {
                                displayPath = rowvalues.get(k + 1);
                            }

                            k=k+parameter.size();
                        }
                        forceShow(displayPath);
                    }
                }
                else if (lResult == 2) {
                    sendhandlerMessage(2, "No Data Found.");
                }
                else if (lResult == 0) {
                    sendhandlerMessage(2, "Could Not Connect.");
                }
                else {
                    sendhandlerMessage(2, "Unable to Fetch Data.");
                }

                // The dialog is dismissed after every result code, including after forceShow has
                // been called.
                pDialog.dismiss();

            }
        });
        thread2.start();


    }

    void forceShow(String pData) {
        Intent intent = new Intent(this, svWebViewPageForce.class);
        // The joined string is passed to the viewer under the key "AllPaths".
        intent.putExtra("AllPaths",pData);
        startActivity(intent);
    }

}
