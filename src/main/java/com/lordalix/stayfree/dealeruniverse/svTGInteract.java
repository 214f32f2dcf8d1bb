package com.lordalix.stayfree.dealeruniverse;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInput2Column;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Form for adding a new joinee. Field checks and the upload run on a worker thread, and results
 * come back through gMessageHandler on the UI thread. Every check that fails shows a dialog,
 * dismisses the progress ring and stops.
 */
public class svTGInteract extends svTemplatizedInput2Column {
    boolean gIsAdding;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    String gOutletName;
    String gOutlet;
    svTGInteract gUpdateActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before the Messenger wraps it, because the Messenger keeps the
        // handler instance it is given.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        gUsePathDirect = true;

        bOnlyGallery = true;
        // On recreation the lists start empty, so old entries are not carried over.
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity = this;

        SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", 0);
        if (settings != null) {
            settings.getString("type", "error");
            settings.getString("code", "error");
        }

        // Each row pairs a label with a string-array resource that fills its combo.
        addInputRow("ComboR", "Did you know or had heard of Tampons earlier ?", R.array.yesno, "Did you know or had heard of Tampons earlier ?");
        addInputRow("ComboR", "Have you used a Tampon earlier ?", R.array.yesno, "Have you used a Tampon earlier ?");
        addInputRow("ComboR", "Which brand of Tampon used ?", R.array.tamponstype, "Which brand of Tampon used ?");

        startPhotLoading();

    }
    /**
     * Loading runs off the UI thread. It only posts a status message through the handler.
     */
    private void startPhotLoading() {
        new Thread(new Runnable() {
            public void run() {
                loadStockData();
            }
        }).start();
    }

    private void loadStockData() {

        try {

            sendhandlerMessage(1, "Please enter details and press update.");


        } catch (Exception ex) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The outlet code and name are stored under "outlet" and "outletname".
        savedInstanceState.putString("outlet", gOutlet);
        savedInstanceState.putString("outletname", gOutletName);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // The handler runs on the thread that created it (the UI thread), so it may touch views.
        // msg.arg1 selects the action: 1 sets the status text, 2 and 9999 show a dialog, 3 hides
        // the update button. Any other value is ignored.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data;
                data = msg.getData();
                switch (msg.arg1) {
                    case 1: // Status update
                        String message = data.getString("message");
                        sendStatusMessage(message);
                        break;

                    case 2: //Pop up dialog
                        String errorMessage = data.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, errorMessage);
                        break;

                    case 3: //Hide submit button
                        Button loginButton = (Button) findViewById(R.id.btn_stock_update);
                        loginButton.setVisibility(View.GONE);
                        break;

                    case 9999:
                        String s = data.getString("message");
                        svUtils.dialogBoxNormal(gUpdateActivity, s);
                        break;

                    default:

                }

            }
        };
    }

    public void onStockMainClick(View target) {
        super.onAttachedToWindow();

        // Ignore clicks that come within 4 seconds of the previous one
        int id = target.getId();

        // Taps within 4000 ms of the last accepted tap are dropped. The timestamp moves only when
        // a tap gets through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            // startDataupdate only starts a thread and returns, so the flag is cleared below right
            // away. The 4 second window is what spaces out repeated taps.
            if (gIsAdding)
                return;

            gIsAdding = true;

            startDataupdate();

            gIsAdding = false;

        }
    }


    private void startDataupdate() {


        // The ring is shown here on the UI thread before the worker starts. Every exit path of the
        // worker dismisses it.
        final ProgressDialog ringProgressDialog;
        ringProgressDialog = new ProgressDialog(gUpdateActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {

                    String uCode = null;
                    String uName = null;
                    String uAPM = null;
                    String uType = null;
                    SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", 0);
                    if (settings != null) {
                        uCode = settings.getString("code", "error");
                        uName = settings.getString("name", "error");
                        uAPM = settings.getString("apm", "error");
                        uType  = settings.getString("internaltype", "error");
                        settings.getString("outletcode", "error");
                    }

                    // values and columns are parallel lists: the nth value belongs to the nth
                    // column. Every add must be paired, and the order is kept when the lists are
                    // sent.
                    List<String> values = new ArrayList<String>();
                    List<String> columns = new ArrayList<String>();

                    sendhandlerMessage(1, "Extracting data....");


                    // The record id wraps the user code and the current date-time in "A" on both
                    // sides.
                    String uin = "A"+uCode+svUtilities.getCompleteDateTime()+"A";
                    values.add(uin);
                    columns.add("uin");

                    // Type
                    String  type = ((Spinner) findViewById(102)).getSelectedItem().toString();
                    values.add(type);
                    columns.add("type");

                    // Name
                    String  name = ((EditText) findViewById(105)).getText().toString();
                    values.add(name);
                    columns.add("name");
                    // The name must have at least 5 characters.
                    if(name.length()<5){
                        sendhandlerMessage( 9999,"Enter Name.");
                        ringProgressDialog.dismiss();
                        gIsAdding = false;
                        return;
                    }


                    // Gender
                    String  gender = ((Spinner) findViewById(108)).getSelectedItem().toString();
                    values.add(gender);
                    columns.add("gender");


                    // MS
                    String  ms = ((Spinner) findViewById(111)).getSelectedItem().toString();
                    values.add(ms);
                    columns.add("maritalstatus");

                    //Mobile
                    String  mobile = ((EditText) findViewById(114)).getText().toString();
                    values.add(mobile);
                    columns.add("mobile");
                    if(mobile.length()<10){
                        sendhandlerMessage( 9999,"Enter mobile.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    //Email
                    String  email = ((EditText) findViewById(117)).getText().toString();
                    values.add(email);
                    columns.add("email");
                    if(!email.contains("@")){
                        sendhandlerMessage( 9999,"Enter email.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    // DOB
                    String  dob = ((TextView) findViewById(120)).getText().toString();
                    // The stored value gets a "#" prefix, but the age check below parses the raw
                    // text.
                    String pval4 = "#"+dob;
                    values.add(pval4);
                    columns.add("dob");

                    // The expected text looks like "05-Mar-2000". Text that cannot be parsed ends
                    // up in the catch and asks the user to select a DOB.
                    SimpleDateFormat simpleDateFormatOLD = new SimpleDateFormat("dd-MMM-yyyy");

                    try {
                        Date dateOld = simpleDateFormatOLD.parse(dob);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dateOld);
                        int bYear = cal.get(Calendar.YEAR);
                        int cyear = svUtilities.getYear();

                        // Only the years are compared. Someone born in December 2007 passes in
                        // January 2025 (2025 - 2007 = 18) even though they are not yet 18.
                        if(cyear-bYear<18){
                            sendhandlerMessage( 9999,"Cannot Hire Anyone Below 18.");
                            gIsAdding = false;
                            ringProgressDialog.dismiss();
                            return;
                        }

                    } catch (Exception ex) {
                        sendhandlerMessage( 9999,"Select DOB.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }


                    // Outlet code
                    String  outletcode = ((TextView) findViewById(123)).getText().toString();
                    values.add(outletcode);
                    columns.add("outletcode");


                    // Outlet name
                    String  outletname = ((TextView) findViewById(126)).getText().toString();
                    values.add(outletname);
                    columns.add("outletname");

                    // Father's Name
                    String  father = ((EditText) findViewById(129)).getText().toString();
                    values.add(father);
                    columns.add("father");
                    // The father's name needs at least 3 characters.
                    if(father.length()<3){
                        sendhandlerMessage( 9999,"Enter Father's Name.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }


                    // Tshirt Size
                    String  tshirtsize = ((Spinner) findViewById(132)).getSelectedItem().toString();
                    // An empty spinner selection is rejected before the value is added.
                    if(tshirtsize.length()<1){
                        sendhandlerMessage( 9999,"Enter TShirt Size.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }
                    values.add(tshirtsize);
                    columns.add("tshirtsize");


                    // Experience
                    String  experience = ((EditText) findViewById(135)).getText().toString();
                    values.add(experience);
                    // The value is added before the check and the column after it. They still stay
                    // paired, because a failed check returns before anything else is added.
                    if(experience.length()<1){
                        sendhandlerMessage( 9999,"Enter Experience.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }
                    columns.add("experience");

                    // Qual
                    String  qualification = ((Spinner) findViewById(138)).getSelectedItem().toString();
                    if(qualification.length()<1){
                        sendhandlerMessage( 9999,"Enter Qualification.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }
                    values.add(qualification);
                    columns.add("qualification");
                    // Address
                    String  address = ((EditText) findViewById(141)).getText().toString();
                    values.add(address);
                    columns.add("address");
                    // The address needs at least 10 characters.
                    if(address.length()<10){
                        sendhandlerMessage( 9999,"Enter Address.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    // PAN
                    String  pan = ((EditText) findViewById(144)).getText().toString();
                    values.add(pan);
                    columns.add("pancard");


                    // Aadhar
                    String  aadhar = ((EditText) findViewById(147)).getText().toString();
                    values.add(aadhar);
                    columns.add("aadhar");
                    // The length must be exactly 12. The characters themselves are not checked to
                    // be digits.
                    if(aadhar.length()!=12){
                        sendhandlerMessage( 9999,"Enter 12 digit Aadhar No.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    // UAN
                    String  uan = ((EditText) findViewById(150)).getText().toString();
                    values.add(uan);
                    columns.add("uan");

                    // Account Number
                    String  accountnumber = ((EditText) findViewById(153)).getText().toString();
                    values.add(accountnumber);
                    columns.add("accountnumber");


                    // Bank
                    String  bankname = ((Spinner) findViewById(156)).getSelectedItem().toString();
                    values.add(bankname);
                    columns.add("bankname");

                    // IFSC
                    String  ifsc = ((EditText) findViewById(159)).getText().toString();
                    values.add(ifsc);
                    columns.add("ifsc");


                    // Salary
                    String  salary = ((EditText) findViewById(162)).getText().toString();
                    values.add(salary);
                    columns.add("tiersalary");
                    // Salary needs at least 4 characters unless the type is "Flexi ISA", compared
                    // ignoring case.
                    if(salary.length()<4 && type.compareToIgnoreCase("Flexi ISA")!=0){
                        sendhandlerMessage( 9999,"Enter Salary.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }


                    // WeekOff
                    String  weekOff = ((Spinner) findViewById(165)).getSelectedItem().toString();
                    values.add(weekOff);
                    columns.add("weekoff");


                    // Update addstatus and hierarchy...
                    if(uType.compareToIgnoreCase("HO")==0){
                        values.add("HO PENDING");
                        columns.add("addstatus");
                    }else if(uType.compareToIgnoreCase("ZSM")==0){
                        values.add(uName);
                        columns.add("zsm");
                        values.add("ZSM PENDING");
                        columns.add("addstatus");
                    }else if(uType.compareToIgnoreCase("RSM")==0){
                        values.add(uName);
                        columns.add("rsm");
                        values.add("RSM PENDING");
                        columns.add("addstatus");
                    }else if(uType.compareToIgnoreCase("FFH")==0){
                        values.add(uName);
                        columns.add("ffh");
                        values.add("FFH PENDING");
                        columns.add("addstatus");
                    }
                    else if(uType.compareToIgnoreCase("TL")==0){
                        values.add(uName);
                        columns.add("tlname");
                        values.add(uCode);
                        columns.add("tlcode");
                        values.add("TL PENDING");
                        columns.add("addstatus");
                        values.add(uAPM);
                        columns.add("ffh");
                    }
                    else if(uType.compareToIgnoreCase("TSM")==0){
                        values.add(uName);
                        columns.add("tlname");
                        values.add(uCode);
                        columns.add("tsmid");
                        values.add("TSM PENDING");
                        columns.add("addstatus");
                        values.add(uCode);
                        columns.add("tlcode");
                        values.add(uAPM);
                        columns.add("ffh");
                    }
                    else if(uType.compareToIgnoreCase("ASM")==0){
                        values.add(uCode);
                        columns.add("asmpid");
                        values.add("ASM PENDING");
                        columns.add("addstatus");
                        values.add(uAPM);
                        columns.add("ffh");
                    }
                    else {
                        sendhandlerMessage( 9999,"Not Authorized.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }



                    // For example "added on 5/3/2025 by <name>". The day and month are not
                    // zero-padded here.
                    String uHistory = "added on "+svUtilities.getDay()+"/"+svUtilities.getMonth()+"/"+svUtilities.getYear()+" by "+uName;
                    values.add(uHistory);
                    columns.add("history");
                    // modifiedtime is always sent as "0".
                    values.add("0");
                    columns.add("modifiedtime");


                    List<String> mImageFileNameList;
                    List<String> valueList;

                    // The file names and their field names are parallel lists, in the same way as
                    // values and columns.
                    mImageFileNameList = new ArrayList<String>();
                    valueList = new ArrayList<String>();

                    // Id of the last checked image button; the cheque button follows it
                    int imageButtonId = 169;

                    if(!svUtils.isImageInButton((ImageButton) findViewById(169))){
                        sendhandlerMessage( 9999,"Please select photo of Aadhar");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }
                    String fileName = svUtils.getFilePathAppended("AadharCopy");
                    // A path shorter than 4 characters counts as no photo.
                    if (fileName.length()<4){
                        sendhandlerMessage( 9999,"Select photo of Aadhar.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                        return;
                    }

                    mImageFileNameList.add(fileName);
                    valueList.add("aadharcopy");


                    //Salary Slip
                    int iExp = svUtils.toINT(experience);

                    if(type.compareToIgnoreCase("ISA")==0 && iExp!=0) {

                        imageButtonId = 173;
                        if(!svUtils.isImageInButton((ImageButton)  findViewById(173))){
                            sendhandlerMessage( 9999,"For experienced candidaes please select photo of Salary Slip");
                            gIsAdding = false;
                            ringProgressDialog.dismiss();
                            return;
                        }
                        fileName = svUtils.getFilePathAppended("SalarySlip");
                        if (fileName.length()<4){
                            sendhandlerMessage( 9999,"Select photo of Salary Slip.");
                            gIsAdding = false;
                            ringProgressDialog.dismiss();
                            return;
                        }

                        mImageFileNameList.add(fileName);
                        valueList.add("salaryslip");
                    }

                    //Cheque Slip
                    if(accountnumber.length()>0) {

                        if(!svUtils.isImageInButton((ImageButton)  findViewById(imageButtonId + 2 + 2))){
                            sendhandlerMessage( 9999,"Select photo of Scanned cheque");
                            gIsAdding = false;
                            ringProgressDialog.dismiss();
                            return;
                        }
                        fileName = svUtils.getFilePathAppended("ScannedCheque");
                        if (fileName.length()<4){
                            sendhandlerMessage( 9999,"Select photo of Scanned cheque");
                            gIsAdding = false;
                            ringProgressDialog.dismiss();
                            return;
                        }

                        mImageFileNameList.add(fileName);
                        valueList.add("scannedcheque");
                    }




                    svGoogleTokenServer toUseServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    String  newHiringID = svServerPaths.getNewHiringID(gUpdateActivity);
                    int iToken = 0;

                    // The hiring id, photos and column values go up together. The result code
                    // decides the message: 1 is success, 4 is an image too large, 5 is a photo
                    // failure, and anything else is a general failure.
                    iToken =toUseServer.setPhotoOnServer(newHiringID, "",
                            mImageFileNameList, valueList,1024, "NewEmployee", columns, values);


                    if (iToken == 1) {
                        // Type 2 and type 9999 both open dialogs, so on success the user sees all
                        // three messages.
                        sendhandlerMessage(2, "New Joinee Added.Please press back before adding new.");

                        sendhandlerMessage(9999, "New Joinee Added");
                        gIsAdding = false;

                        sendhandlerMessage(9999, "Data Updated on server");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();


                    } else if (iToken == 4) {
                        sendhandlerMessage(9999, "Big Image.Change Camera resolution manually to less than 2MP.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                    } else if (iToken == 5) {
                        sendhandlerMessage(9999, "Unable to Add Photo..");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                    } else {
                        sendhandlerMessage(9999, "Unable to update data.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                    }

                } catch (Exception ex) {
                    // Any exception in the worker, including views that are missing or have no
                    // selection, ends here and leaves the form as it was.
                    sendhandlerMessage(9999, "Unable to update data.");
                    gIsAdding = false;
                    ringProgressDialog.dismiss();
                }
            }
        }).start();

    }

    protected void onDestroy() {
        super.onDestroy();
        // The Messenger reference is dropped once the activity is destroyed.
        mMessenger = null;
    }

}
