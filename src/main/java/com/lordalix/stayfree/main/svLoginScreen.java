/*
 * Drives sign-in, using the shared preferences file as the session record. On start it checks
 * permissions, restores the requested login type, and uses the stored code and timestamps to
 * choose one of four paths: fill in the last credentials, log in again after six hours, resync the
 * token after three hours, or go straight to logSuccess. login runs the credential check on a
 * worker thread and then matches the account type against the requested type before calling
 * logSuccess. logSuccess checks auto time, app version and permissions, then routes on the
 * "superlock" and "command" preferences. Worker threads report back through sendhandlerMessage
 * codes, which the Handler built in createMessageHandler turns into dialogs, status text or the
 * force-show download.
 */
package com.lordalix.stayfree.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.hr.svESICDataEntry;
import com.lordalix.stayfree.hr.svResetPasswordOneTime;
import com.lordalix.stayfree.menus.svMainMenuAdmin;
import com.lordalix.stayfree.offline.svOfflineAddress;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svQuestionAnswer;
import com.lordalix.stayfree.template.svUIBlankTemplate;
import com.lordalix.stayfree.template.svWebViewPageForce;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svSharedPref;
import com.lordalix.stayfree.utils.svUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svLoginScreen extends svUIBlankTemplate {

	/**
	 * Refers to this activity so the anonymous Runnables and the Handler can pass it as a Context.
	 */
	svLoginScreen gLoginContext;
	/**
	 * Requested login kind, taken from the LOGINTYPE extra or from saved state and "" otherwise;
	 * login compares it with "APPLICANT" and "EXEMPLOYEE".
	 */
	String gLoginType;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_login_main);

		// The Handler has to exist before the Messenger wraps it, and both must be ready before
		// any sendhandlerMessage call below or in the server classes that receive mMessenger.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gLoginContext = this;
        svFileSystem.getApplicationDirectory();
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        boolean lPermissionsSet = checkPermissions();

        // Without every permission the app settings page opens and onCreate stops here, so no
        // stored login is read or filled in.
        if(lPermissionsSet == false) {
            startActivity(new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.lordalix.stayfree")));

            sendhandlerMessage(6,"Please give permissions in Settings->Apps");

            return;
        }

        gLoginType = "";

        // A fresh launch reads the login type from the intent extras; a recreated activity reads
        // the value that onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle lbundle = getIntent().getExtras();

            if (null != lbundle) {

                if (lbundle.containsKey("LOGINTYPE")) {
                    gLoginType = lbundle.getString("LOGINTYPE");

                }
            }
        }
        else {
            if (savedInstanceState.containsKey("LOGINTYPE")) {
                gLoginType = savedInstanceState.getString("LOGINTYPE");

            }
        }

        EditText lUserName = (EditText) findViewById(R.id.userName);

        if (gLoginType.compareToIgnoreCase("APPLICANT") == 0) {
            sendhandlerMessage(6, "Enter Mobile Number as Employee ID");
        }

        SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);

        String lLoginCode;

        if(pref != null ) {
            lLoginCode = pref.getString("code", "error");
            String lLoginTime = pref.getString("lastupdatelogin", "0");
            String lCheckTokenTime = pref.getString("lasttokenchecktime", "0");


            // The "error" default means no participant code is stored, so the user is not logged
            // in; the last code and password are only pre-filled after the device clock is
            // confirmed to be in automatic mode.
            if (lLoginCode.startsWith("error")) {
                if (!svUtils.isAutoDateTime(gLoginContext)) {

                    sendhandlerMessage(3, "Please set Date & Time in Auto Mode." +
                            "Go to Settings -> Date & Time and change the settings.");
                    return;
                }

                String lstoredpassword = pref.getString("lastpassword", "");
                String lstoredcode = pref.getString("lastcode", "");
                int lLastDepartment = pref.getInt("lastdepartment",0);

                EditText userName = (EditText) findViewById(R.id.userName);
                EditText password = (EditText) findViewById(R.id.password);
                RadioGroup lGroup = (RadioGroup) findViewById(R.id.radioGroupDepartment);

                userName.setText(lstoredcode);
                password.setText(lstoredpassword);
            }
            else{
                // Stored times are epoch seconds. A login 21,601 seconds ago exceeds 6 * 3600 =
                // 21,600 and causes an automatic login with the stored credentials. A missing key
                // reads as "0", which makes the difference the whole epoch time and always forces
                // a login.
                long diffSeconds = new Date().getTime()/1000 - Long.parseLong(lLoginTime);
                if(diffSeconds > 6*3600){

                    String lstoredpassword = pref.getString("lastpassword", "");
                    String lstoredcode = pref.getString("lastcode", "");
                    int lLastDepartment = pref.getInt("lastdepartment",0);

                    EditText userName = (EditText) findViewById(R.id.userName);
                    EditText password = (EditText) findViewById(R.id.password);
                    RadioGroup lGroup = (RadioGroup) findViewById(R.id.radioGroupDepartment);

                    userName.setText(lstoredcode);
                    password.setText(lstoredpassword);
                    login(false);
                }
                else {
                    // Check the token time.
                    diffSeconds = new Date().getTime() / 1000 - Long.parseLong(lCheckTokenTime);
                    // A login within six hours still gets a token resync once the last token check
                    // is more than three hours old; otherwise it continues straight to logSuccess.
                    if (diffSeconds > 3 * 3600) {
                        reloadServer();
                    } else {

                        logSuccess();
                    }
                }
            }
        }

	}

    /**
     * Keeps the requested login type across recreation so onCreate can restore it from the bundle.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putString("LOGINTYPE", gLoginType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Shows a progress dialog, creates the token server on a worker thread, dismisses the dialog
     * and continues to logSuccess from that thread; constructing svGoogleTokenServer is the only
     * server work done here.
     */
    private void reloadServer()
    {

        final ProgressDialog progressDialog = new ProgressDialog(gLoginContext);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Server Re-Sync...");
        progressDialog.show();

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {

                svGoogleTokenServer lTokenSvr = new svGoogleTokenServer(gLoginContext,mMessenger);
                progressDialog.dismiss();

                logSuccess();

            }
        });
        thread.start();
    }

    /**
     * Returns false at the first missing permission. Coarse location is checked on every API
     * level, while fine location, internet and both storage permissions are checked only from API
     * 23 (M) on.
     */
    private boolean checkPermissions()
    {

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(gLoginContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                ContextCompat.checkSelfPermission(gLoginContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(gLoginContext,
                    Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }

        }


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(gLoginContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }

        }


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(gLoginContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }

        }

        return true;
    }

    public void onUpdateMainClick() {

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_PLAYSTORE_URL)));
    }

    /**
     * Runs its checks in a fixed order: auto date and time, then server version, then permissions,
     * then routing. Each failing check shows a dialog and returns without starting any screen.
     */
    public void logSuccess()
    {

        if (!svUtils.isAutoDateTime(gLoginContext)) {

            sendhandlerMessage(6, "Please set Date & Time in Auto Mode." +
                    "Go to Settings -> Date & Time and change the settings.");
            return;
        }

        SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);

        String lServerVersion="0.0";

        if(pref != null ) {
            // A missing server version reads as "-1", and a negative server version skips the
            // upgrade check below.
            lServerVersion = pref.getString("srvversion", "-1");

        }

        String lAppVersionString="na";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            lAppVersionString = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Double lAppVersion = 0.0;
        Double lServerVer = 0.0;

        // If either parse throws, both values keep whatever they already hold; a failed
        // app-version parse leaves both at 0.0, so no upgrade is demanded.
        try {
            lAppVersion = Double.valueOf(lAppVersionString);
            lServerVer = Double.valueOf(lServerVersion);

        } catch (Exception e) {
            // Non-numeric version strings keep their defaults
        }

        // An upgrade is required only when the server version is not negative and is greater than
        // the app version. For example, server 2.1 against app 2.0 shows "Upgrade App" and opens
        // the store page, while 2.0 against 2.0 carries on.
        if (!((lServerVer < 0 ) || (lServerVer <= lAppVersion))) {

            sendhandlerMessage(6, "Upgrade App");
            onUpdateMainClick();
            return;
        }

        // Checked again because logSuccess is also reached after login and the token resync, not
        // only from onCreate.
        boolean lPermissionsSet = checkPermissions();

        if(lPermissionsSet == false) {

            startActivity(new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.lordalix.stayfree")));

            sendhandlerMessage(6,"Please give permissions in Settings->Apps");

            return;
        }


        String lLoginType = null;
        String lOfficeName = null;
        String lParticipantCode = null;
        String lPassword = "";
        int lDepartment = 0;

        if(pref != null ) {
          lLoginType = pref.getString("command", "Normal");
          lOfficeName = pref.getString("superlock", "Normal");
          lParticipantCode = pref.getString("code", "error");
          lPassword = pref.getString("lastpassword", "");
          lDepartment = pref.getInt("lastdepartment",0);
        }

        // Any "superlock" value other than "Normal" is shown as a plain dialog (code 2) and blocks
        // every route below.
        if(lOfficeName.compareToIgnoreCase("Normal") == 0) {
            if (lLoginType.compareToIgnoreCase("Normal") == 0) {

                try {
                    // A numeric code whose password is one of two fixed defaults is sent to the
                    // password change screen on days where day % 3 equals code % 3. For example,
                    // code 1234 (remainder 1) on day 7 (remainder 1) opens the change screen and
                    // this screen is not finished. A non-numeric code throws, is ignored, and
                    // falls through to the main menu.
                    int lNumber = Integer.parseInt(lParticipantCode);

                    if ((lPassword.compareTo("test1234") == 0)||(lPassword.compareTo("Acme1234")==0)){
                        int lDay = svUtilities.getDay();
                        if (lDay%3 == lNumber%3) {
                            startChangePassword();
                            return;
                        }

                    }
                }catch(Exception e){

                }

                Intent intent = new Intent(this, svMainMenuAdmin.class);
                startActivity(intent);
                finish();
            } else if (lLoginType.compareToIgnoreCase("Survey") == 0) {

                Intent activity2Intent = new Intent(this,
                        svQuestionAnswer.class);

                activity2Intent.putExtra("BookName", "questionanswer");
                activity2Intent.putExtra("SheetName", "TrainingEvaluation");

                startActivity(activity2Intent);
                finish();

            }  else if (lLoginType.compareToIgnoreCase("ESICDATA") == 0) {

                Intent intent = new Intent(this, svESICDataEntry.class);
                startActivity(intent);
                finish();
            } else if (lLoginType.startsWith("Alert")) {
                sendhandlerMessage(3, lLoginType);

            }
            else if (lLoginType.startsWith("Locked")) {
                sendhandlerMessage(2, lLoginType);

            } else if (lLoginType.compareToIgnoreCase("FORCESHOW") == 0) {
                sendhandlerMessage(8, lLoginType);
            } else {

                Intent intent = new Intent(this, svMainMenuAdmin.class);
                startActivity(intent);
                finish();
            }
        }
        else
        {
            sendhandlerMessage(2,lOfficeName);
        }

    }

    /**
     * Click handler shared by the login screen's buttons; it dispatches on the view id, and only
     * the two login buttons differ in the flag they pass to login.
     */
    public void onUserPasswwordClick(View v)

    {

        super.onAttachedToWindow();

        switch (v.getId()) {

            case R.id.imei_login:
                login(true);
                break;

            case R.id.login: {
                login(false);
                break;
            }
            case R.id.btn_upgrade:

                onUpdateMainClick();
                break;

            case R.id.img_option_imageviewt:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_WEBSITE_URL)));
                break;
            case R.id.resetpassword: {
                resetPassword();
                break;

            }
        // Opens the offline address screen without finishing this one, so back returns here.
        case R.id.btn_Mark_offline:{

            Intent intent = new Intent(this, svOfflineAddress.class);
        startActivity(intent);

            break;

        }
            default:
                break;

        }
    }

    /**
     * Runs on a worker thread. It reads the typed username, looks up that code's row, and takes
     * cell 12 as the email address and cell 2 as the password for the mail body. Result 2 means no
     * row and 0 means no connection. The WebView request is built on the UI thread through
     * runOnUiThread, because views may only be touched there.
     */
    private void resetPassword(){

    Thread thread = new Thread(new Runnable(){
        @Override
        public void run() {
            EditText lUserName = (EditText) findViewById(R.id.userName);
            String un = lUserName.getText().toString();

            if (un.length() < 1) {
                sendhandlerMessage(1, "Enter Username");
                return;
            }

            sendhandlerMessage(1, "Connecting to Server");

            List<String> sheetHeaderValues = new ArrayList<>();
            List<String> sheetStringValues = new ArrayList<>();

            svGoogleTokenServer lToken = new svGoogleTokenServer(gLoginContext,mMessenger);

            int lResult = lToken.getDatafromServer(svServerPaths.getParallelLoginURL(gLoginContext),
                    "code=" + un, sheetHeaderValues, sheetStringValues, "", false);


            if(lResult != 1) {
                if(lResult == 2)
                    sendhandlerMessage(1,"No Data Found.");
                else if(lResult == 0)
                    sendhandlerMessage(1,"Could Not Connect.");
                else
                    sendhandlerMessage(1,"Unable to Fetch Data.");


                return;
            }

            // Email id at position 12
            if(sheetStringValues.get(12).contains("@")){

                final String lTo = sheetStringValues.get(12);
                final String lBody = "Your Password is "+sheetStringValues.get(2);

                runOnUiThread(new Runnable() {
                    public void run() {
                try {
                    WebView webView =
                            (WebView)findViewById(R.id.webpass);

                    String url = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?";

                    String lParam = "operationtype="+"RESET";

                            // URL-encoding keeps the '@', spaces and any '&' in the address or
                            // body from breaking the query string.
                            lParam = lParam +"&mailto=" +URLEncoder.encode(lTo,"UTF-8");
                            lParam =lParam + "&mailbody=" +URLEncoder.encode(lBody,"UTF-8");

                            url = url + lParam;

                    webView.loadUrl(url);
                    // Sent once loadUrl returns; it does not wait for the page to load or for the
                    // mail to be delivered.
                    sendhandlerMessage(4, "Password mail sent to your email address.");
                } catch (Exception e) {

                    sendhandlerMessage(4,"Unable to send mail.");
                }
                    }
                });


            }
            else {

                sendhandlerMessage(1,"Incorrect Email data on server.");
            }

        }
    });
        thread.start();

}

    /**
     * Opens the one-time password reset screen on top of this one; accounts whose stored type is
     * "HO" get the employee code field hidden.
     */
    private void startChangePassword()
    {

            Intent intent = new Intent(this, svResetPasswordOneTime.class);

            intent.putExtra("type", "ISA");
            intent.putExtra("ShowMyInEmpList",true);
            intent.putExtra("ShowEmployeeSelect",false);

            svSharedPref sharedPref = new  svSharedPref(gLoginContext);
            String lMarkType = sharedPref.getType();

            if(lMarkType.compareToIgnoreCase("HO") == 0)
            {
                intent.putExtra("ShowEmployeeCode",false);
            }

            startActivity(intent);

    }

    /**
     * Shows a progress dialog and runs the credential check on a worker thread. Before the check
     * it stores an empty registration id. The checked department radio button's label is mapped to
     * a department id. checkLogin returns 0 on success and otherwise fills lErrorMessage, which is
     * shown as status text. pIMEILogin is true only for the imei_login button.
     */
    private void login(final boolean pIMEILogin)

	{
		final ProgressDialog progressDialog = new ProgressDialog(gLoginContext);

		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Logging In..");
		progressDialog.show();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

                SharedPreferences pref = gLoginContext.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String regId = "";
                editor.putString("gcmregistration_id", regId);
                editor.commit();

                EditText lUserName = (EditText) findViewById(R.id.userName);
                EditText lPassword = (EditText) findViewById(R.id.password);
                RadioGroup lGroup = (RadioGroup) findViewById(R.id.radioGroupDepartment);

                int lDepartmentId = lGroup.getCheckedRadioButtonId();
                RadioButton lButton = (RadioButton) findViewById(lDepartmentId);

                int lDepartment = svServerPaths.getDepartmentID(lButton.getText().toString());

                StringBuilder lErrorMessage = new StringBuilder("");
                String lUser = lUserName.getText().toString();
                String lPass = lPassword.getText().toString();

                int lResult = svMobileServer.checkLogin(mMessenger,lUser, lPass,lDepartment,
                        pIMEILogin,gLoginContext,lPass,false,lErrorMessage,gLoginType);

                if(lResult != 0)
                {

                    sendhandlerMessage(1,lErrorMessage.toString());
                    progressDialog.dismiss();
                    return;
                }

                progressDialog.dismiss();

                // The stored "type" is read only after checkLogin returns, so it reflects the
                // account that just signed in.
                String lLoginType = pref.getString("type", "error");

                // Requested and stored types have to agree. An applicant or ex-employee account
                // must log in with that type, and a request for either of those types is refused
                // for any other account. For example, a request of "" with a stored "APPLICANT"
                // shows "Login As Applicant" and stops.
                if(gLoginType.compareToIgnoreCase("APPLICANT") != 0)
                {
                    if(lLoginType.compareToIgnoreCase("APPLICANT") == 0) {

                        sendhandlerMessage(5, "Login As Applicant");
                        return;
                    }

                }

                if(gLoginType.compareToIgnoreCase("EXEMPLOYEE") != 0)
                {
                    if(lLoginType.compareToIgnoreCase("EXEMPLOYEE") == 0) {

                        sendhandlerMessage(5, "Login As Ex-Employee");
                        return;
                    }

                }

                if(((gLoginType.compareToIgnoreCase("EXEMPLOYEE") == 0) ||
                        (gLoginType.compareToIgnoreCase("APPLICANT") == 0))&&
                        ((lLoginType.compareToIgnoreCase("APPLICANT") != 0)) &&
                        ((lLoginType.compareToIgnoreCase("EXEMPLOYEE") != 0))){
                    sendhandlerMessage(5,"Login As Existing Employee");
                    return;
                }
                logSuccess();
			}
		});thread.start();

	}

    /**
     * Each Message carries its code in arg1 and its text under the bundle key "message". Codes 2
     * and 6 show a plain dialog, 3 and 4 call dialogBox with different flags, 5 shows a callback
     * dialog, 1 sets the status line and 8 starts the force-show download; any other code is
     * ignored.
     */
    private void createMessageHandler()

    {
        gMessageHandler = new Handler() {

            // This is where you do your work in the UI thread.
            // Your worker tells you in the message what to do.
            public void handleMessage(Message msg) {

                Bundle data = msg.getData();
                switch (msg.arg1) {


                    case 5:

                        svUtils.dialogBoxCallback(gLoginContext, data.getString("message"),1);
                        return;

                    case 6:

                        svUtils.dialogBoxNormal(gLoginContext, data.getString("message"));
                        return;

                    case 3:

                        svUtils.dialogBox(gLoginContext, data.getString("message"), 2);
                        return;

                    case 4:

                        svUtils.dialogBox(gLoginContext, data.getString("message"),1);
                        return;

                    case 2:

                        svUtils.dialogBoxNormal(gLoginContext, data.getString("message"));
                        return;

                    case 1:
                        sendStatusMessage(data.getString("message"));
                        return;
                    case 8:
                        sendStatusMessage("");
                        forceDataLoad();
                        return;

                }
            }
        };

    }

    /**
     * Downloads the force-show table on a worker thread and joins the second column of every row
     * with "#####"; three rows holding a, b and c give "a#####b#####c". Any failure shows a
     * dialog, and an empty header list opens nothing; the progress dialog is dismissed on every
     * path.
     */
    void forceDataLoad()
    {


            final ProgressDialog progressDialog = new ProgressDialog(gLoginContext);

            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Extracting Force Show Data..");
            progressDialog.show();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    List<String> sheetHeaderValues = new ArrayList<>();
                    List<String> sheetStringValues = new ArrayList<>();


                    String lReportPath = svServerPaths.FORCEDATAURL;


                    svGoogleTokenServer lToken = new svGoogleTokenServer(gLoginContext,mMessenger);

                    int lResult = lToken.getDatafromServer(lReportPath, "", sheetHeaderValues, sheetStringValues, "",
                            false);

                    if (lResult != 1) {
                        if (lResult == 2)
                            sendhandlerMessage(2, "No Data Found.");
                        else if (lResult == 0)
                            sendhandlerMessage(2, "Could Not Connect.");
                        else
                            sendhandlerMessage(2, "Unable to Fetch Data.");
                        progressDialog.dismiss();
                        return;
                    }

                    String lPathsStr = "";

                    if (sheetHeaderValues.size() > 0) {

                        int lTotalRecords = sheetStringValues.size() / sheetHeaderValues.size();

                        int lRecordCounter = 0;
                        for (int i = 0; i < lTotalRecords; i++) {
                            if(i!= 0){
                                lPathsStr = lPathsStr +"#####"+sheetStringValues.get(lRecordCounter+1);
                            }
                            else {

                                lPathsStr = sheetStringValues.get(lRecordCounter+1);
                            }

                            lRecordCounter += sheetHeaderValues.size();

                        }

                        forceShow(lPathsStr);
                    }

                    progressDialog.dismiss();
                }
            });
            thread.start();

    }

    /**
     * Passes the joined path string to the force-show web page screen under the "AllPaths" extra,
     * without finishing this screen.
     */
    void forceShow(String pPaths){

        Intent activity2Intent = new Intent(this,
                svWebViewPageForce.class);

        activity2Intent.putExtra("AllPaths", pPaths);
        startActivity(activity2Intent);
    }

    /**
     * Clears the session through svUtils.logoutFromSystem and then closes this screen.
     */
    public void forceLogout()

    {
        svUtils.logoutFromSystem(this);
        finish();
    }

}
