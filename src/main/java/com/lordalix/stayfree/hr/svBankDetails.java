/*
 * Collects bank details and a scanned cheque image, then uploads the cheque to
 * svServerPaths.APP_HRDOCUMENT_DATA. onCreate wires a handler and messenger, shows the stored
 * employee code, and adds the input rows through the template's addInputRow, hooking the cheque
 * button to the template's click helper. Pressing update shows a progress dialog and starts a
 * worker thread that checks each field by view id and uploads through
 * svMobileServer.setPhotoOnServer. When the stored command is LOCKBANK, the thread also sets the
 * user's spalert column on the login server. gIsAdding blocks a second upload until the worker
 * clears it on every exit path.
 */
package com.lordalix.stayfree.hr;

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
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svBankDetails extends svTemplatizedInputThemed {
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    svBankDetails gUpdateActivity;
    private static final int FILE_SELECT_CODE = 0;
    /**
     * True while an upload thread runs; set on the UI thread in onStockMainClick and cleared by
     * the worker after success, failure, a failed check or an exception.
     */
    boolean gIsAdding;
    /**
     * Called when the Activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;

        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;

        SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app",
                MODE_PRIVATE);
        String userCode = null;
        if (settings != null) {
            settings.getString("type", "error");
            userCode = settings.getString("code", "error");
        }
        TextView labelText = (TextView) findViewById(R.id.TextView01);
        labelText.setText("Emp Id  ");
        EditText editText = (EditText) findViewById(R.id.txt_outlet_code);
        // An unset code shows as "error"; the upload later parses this field as a long, so a
        // non-numeric code sends the worker into its catch.
        editText.setText("" + userCode);
        editText.setFocusable(false);

        addInputRow("EditH", "Name");
        addInputRow("EditH", "Account Number");
        // The trailing 11 goes to addInputRow with the IFSC hint; the worker separately requires
        // exactly 11 characters.
        addInputRow("EditHL", "11 Character IFSC Code." + "5th character 0.",11);
        addInputRow("ComboR", "Select Bank Name", R.array.arraybanknames);

        // addInputRow returns the id of the view it creates, which is how the button and its image
        // are wired here; the worker still finds the image by the fixed id 111.
        int chequeButtonID = addInputRow("Button", "Select Scanned Cheque");
        int chequeImageID = addInputRow("ButtonI", "");
        Button buttonMain = (Button) findViewById(chequeButtonID);
        // The "ScannedCheque" key given here is the same key the worker passes to
        // svUtils.getFilePathAppended to find the chosen image file.
        buttonMain.setOnClickListener(getOnClickDoSomething(chequeButtonID,
                "ScannedCheque", chequeImageID));

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {


        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // 1 - Status Meesage, 9999 - Dialog box
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle messageData = message.getData();

                // arg1 selects the action: 1 puts the text in the status line and 9999 shows it in
                // a dialog.
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(messageData.getString("message"));
                        break;
                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, messageData.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        // Clicks within 2000 ms of the last accepted one are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            // A second guard beside the time check: a click is ignored while an upload is still
            // running, however long ago the last click was.
            if(gIsAdding)
            {
                return;
            }
            gIsAdding=true;
            startDataupdate();

        }
    }

    private void startDataupdate() {
        // Created and shown on the UI thread before the worker starts; every exit path in the
        // worker dismisses it.
        final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Updating....");
        progress.show();


        Thread t = new Thread(new Runnable() {
            public void run() {
                try {

                    List<String> queryValues = new ArrayList<>();
                    sendhandlerMessage(1, "Extracting data....");
                    // Check all data values first
                    EditText dataText = (EditText) findViewById(101);
                    String dataTextClean = dataText.getText().toString();
                    // Name and account number need only 2 or more characters. Values are appended
                    // first, so queryValues indexes 0 to 3 end up as name, account, IFSC and bank.
                    queryValues.add(dataTextClean);
                    if (dataTextClean.length() < 2) {
                        sendhandlerMessage(9999, "Enter Name.");
                        gIsAdding=false;
                        progress.dismiss();
                        return;
                    }

                    dataText = (EditText) findViewById(103);
                    dataTextClean = dataText.getText().toString();
                    queryValues.add(dataTextClean);
                    if (dataTextClean.length() < 2) {
                        sendhandlerMessage(9999, "Enter Acc No.");
                        gIsAdding=false;
                        progress.dismiss();
                        return;
                    }
                    dataText = (EditText) findViewById(105);
                    dataTextClean = dataText.getText().toString();
                    queryValues.add(dataTextClean);
                    // The IFSC code must be exactly 11 characters.
                    if (dataTextClean.length() != 11) {
                        sendhandlerMessage(9999, "Enter IFSC Code (Length =11).");
                        gIsAdding=false;
                        progress.dismiss();
                        return;
                    }

                    // Takes the fifth character (index 4): "ABCD0123456" gives "0" and passes,
                    // while "ABCD1123456" fails. queryValues keeps the full code, because only the
                    // local variable is overwritten.
                    dataTextClean = dataTextClean.substring(4,5);
                    if (dataTextClean.compareToIgnoreCase("0")!=0) {
                        sendhandlerMessage(9999, "Fifth character in IFSC Code is zer0.");
                        gIsAdding=false;
                        progress.dismiss();
                        return;
                    }


                    Spinner spinner = (Spinner) findViewById(107);
                    // The selected bank name becomes queryValues index 3.
                    queryValues.add(spinner.getSelectedItem().toString());

                    ImageButton imageButton = (ImageButton) findViewById(111);
                    // The cheque image button must show an image. The file path then comes from
                    // the "ScannedCheque" key, and a path shorter than 4 characters is rejected.
                    boolean hasImage = svUtils.isImageInButton(imageButton);
                    if (!hasImage) {
                        sendhandlerMessage(9999, "Please select photo of Scanned Cheque");
                        gIsAdding=false;
                        progress.dismiss();
                        return;
                    }
                    String dataImagePath = svUtils.getFilePathAppended("ScannedCheque");
                    if (dataImagePath.length() < 4) {
                        sendhandlerMessage(9999, "Enter Path.");
                        gIsAdding=false;
                        progress.dismiss();
                        return;
                    }


                    EditText editText = (EditText) findViewById(R.id.txt_outlet_code);
                    String userCode = editText.getText().toString();
                    int maxImageSize = 2048;
                    // Text sent with the photo, built from the account (index 1), IFSC (index 2)
                    // and bank (index 3) entries.
                    String photoMessage = "Acc No : "+queryValues.get(1)+",IFSC : "+queryValues.get(2)+",Bank : "+queryValues.get(3);
                    // The key selects this user's CHEQUE document, with the code unquoted and the
                    // type quoted.
                    String keyQuery =  "uin=" + userCode + " AND type=" + "\"" + "CHEQUE" +"\"";
                    String photoType = "CHEQUE";
                    // Long.parseLong throws on a non-numeric code, which leads to the catch. The
                    // last digit picks the folder: code 12345 gives hashVal 5, folder cheque_a5a
                    // and photo name scanned12345cheque; a negative code gives a negative
                    // remainder such as -5.
                    long intUINCode = Long.parseLong(userCode);
                    long hashVal = intUINCode%10;
                    String folderName = "cheque_a" + hashVal+"a";
                    String photoName = "scanned" +intUINCode+"cheque";
                    int result =  svMobileServer.setPhotoOnServer(gUpdateActivity,
                            svServerPaths.APP_HRDOCUMENT_DATA, null,
                            keyQuery, folderName, mMessenger,
                            photoType, photoName, userCode, dataImagePath,
                            photoMessage, maxImageSize);
                    // A result of 1 is success, 3 means the image is too large, and any other
                    // value is a general failure.
                    if (result == 1) {
                        // Mode 0 is MODE_PRIVATE, the same preferences file that onCreate reads.
                        SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app",0);
                        String command = null;
                        String userCode2 = null;
                        if(settings !=null)	{
                            command=settings.getString("command", "error");
                            userCode2 = settings.getString("code","error");
                        }

                        // The login server is updated only when the stored command is LOCKBANK, in
                        // any case; an unset key reads "error" and skips this block.
                        if(command.compareToIgnoreCase("LOCKBANK")==0)
                        {
                            List<String> headerData = new ArrayList<>();
                            List<String> outputData = new ArrayList<>();
                            List<String> columns = new ArrayList<>();
                            // Sets the spalert column to "Normal" for the row whose code matches
                            // this user; headerData and columns pair by position.
                            headerData.add("Normal");
                            columns.add("spalert");
                            svGoogleTokenServer tokenServer = new svGoogleTokenServer(
                                    svBankDetails.this, mMessenger);
                            String mainPath =  svServerPaths.getMobileLoginURL(svBankDetails.this);
                            String condition = "code=" + userCode2;

                            // If this update fails, the document is already uploaded but the
                            // command stays LOCKBANK, so the block runs again after the next
                            // successful upload.
                            if (tokenServer
                                    .updateDataOnServer(mainPath,
                                            condition, columns, headerData,
                                            outputData) != 1) {
                                sendhandlerMessage(9999, "Unable to Complete.");
                                gIsAdding=false;
                                progress.dismiss();
                                return;
                            }
                            // commit writes the change before returning; this runs on the worker
                            // thread, not the UI thread.
                            SharedPreferences.Editor editor=settings.edit();
                            editor.putString("command", "Normal");
                            editor.commit();
                            sendhandlerMessage(9999, "Bank Details Collection Done.Login again to continue.");
                        }

                        // Sent in every success case, so the LOCKBANK path shows two dialogs one
                        // after the other.
                        sendhandlerMessage(9999, "Document Added");
                    } else if (result == 3) {
                        sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
                    } else {
                        sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");
                    }

                    gIsAdding=false;
                    progress.dismiss();
                } catch (Exception e) {
                    // Any exception, including a parse failure or a missing view, reports a
                    // generic error and releases both the guard and the dialog.
                    sendhandlerMessage(9999, "Unable to update data.");
                    gIsAdding=false;
                    progress.dismiss();
                }
            }
        });
        t.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Worker threads that read mMessenger after this point get null.
        mMessenger = null;
    }
}
