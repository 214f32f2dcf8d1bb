/*
 * Collects three survey answers from dropdown rows built by the two-column template and uploads
 * them, with the user's details from shared preferences, as one row of the TG survey sheet.
 * onCreate builds the handler and messenger, adds the three rows, then starts a worker thread that
 * posts the opening prompt. A click on the update button, debounced to one per 4 seconds, starts a
 * second worker that builds parallel column and value lists and passes them to
 * svGoogleTokenServer.addToServer. Status and results reach the screen as messages whose arg1
 * tells gMessageHandler what to do on the UI thread.
 */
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
 * Tampon questionnaire: three answers posted as one row of the TG survey sheet. The upload runs
 * on a worker thread, and results come back through gMessageHandler on the UI thread.
 */
public class svTGInteract extends svTemplatizedInput2Column {
    /**
     * Guard that makes onStockMainClick return early while set; every outcome of the upload worker
     * clears it again.
     */
    boolean gIsAdding;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    String gOutletName;
    String gOutlet;
    /**
     * Holds this activity so the anonymous Runnable and Handler can pass it as a Context to the
     * progress dialog, the dialogs and the server.
     */
    svTGInteract gUpdateActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger below wraps it; the same Messenger is later
        // given to svGoogleTokenServer, so the server reports through this handler.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        gUsePathDirect = true;

        bOnlyGallery = true;
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }

        gUpdateActivity = this;

        SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if (settings != null) {
            settings.getString("type", "error");
            settings.getString("code", "error");
        }

        // These rows follow the same order as the heardtampon, usedtampon and tamponbrand columns
        // filled in startDataupdate.
        addInputRow("ComboR", "Did you know or had heard of Tampons earlier ?", R.array.yesno, "Did you know or had heard of Tampons earlier ?");
        addInputRow("ComboR", "Have you used a Tampon earlier ?", R.array.yesno, "Have you used a Tampon earlier ?");
        addInputRow("ComboR", "Which brand of Tampon used ?", R.array.tamponstype, "Which brand of Tampon used ?");

        // The worker only posts the prompt as a type 1 message, so it appears in the status field
        // through the handler.
        startPhotLoading();

    }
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
        // The outlet fields go into the bundle before super saves the rest of the state.
        savedInstanceState.putString("outlet", gOutlet);
        savedInstanceState.putString("outletname", gOutletName);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data;
                data = msg.getData();
                // arg1 picks the action: 1 sets the status text, 2 and 9999 both open a dialog
                // with the text, and 3 hides the update button; any other value is ignored.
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
                        Button updateButton = (Button) findViewById(R.id.btn_stock_update);
                        updateButton.setVisibility(View.GONE);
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

        // Example: a click at 10,000 ms elapsed after one at 7,000 gives 3,000 < 4000 and is
        // dropped without updating the time; a click at 11,000 gives exactly 4000, passes, and
        // becomes the new reference.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Only the update button starts an upload; clicks on other views only reset the debounce
        // time.
        if (id == R.id.btn_stock_update) {
            if (gIsAdding)
                return;

            gIsAdding = true;

            // startDataupdate returns as soon as its worker thread has started, before the upload
            // finishes.
            startDataupdate();

            gIsAdding = false;

        }
    }


    private void startDataupdate() {


        // The dialog is shown on the UI thread before the worker starts; the worker dismisses it
        // on success, on failure and on any exception.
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
                    // Keys not found come back as "error"; the four user fields stay null only if
                    // no preferences object is returned.
                    SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    if (settings != null) {
                        uCode = settings.getString("code", "error");
                        uName = settings.getString("name", "error");
                        uAPM = settings.getString("apm", "error");
                        uType  = settings.getString("internaltype", "error");
                        settings.getString("outletcode", "error");
                    }

                    // columns and values are parallel: the name at index i labels the value at
                    // index i, so both must grow in the same order.
                    List<String> values = new ArrayList<String>();
                    List<String> columns = new ArrayList<String>();

                    sendhandlerMessage(1, "Extracting data....");


                    // Example: code "S01" gives "AS01", then the date-time string, then a closing
                    // "A".
                    String uin = "A"+uCode+svUtilities.getCompleteDateTime()+"A";
                    values.add(uin);
                    columns.add("uin");
                    values.add(uName);
                    columns.add("name");
                    values.add(svUtilities.getCompleteDate());
                    columns.add("date");
                    values.add(svUtilities.getFormattedTime());
                    columns.add("time");

                    // The three answers: the combos of the two-column form are 102, 105 and 108.
                    values.add(((Spinner) findViewById(102)).getSelectedItem().toString());
                    columns.add("heardtampon");
                    values.add(((Spinner) findViewById(105)).getSelectedItem().toString());
                    columns.add("usedtampon");
                    values.add(((Spinner) findViewById(108)).getSelectedItem().toString());
                    columns.add("tamponbrand");
                    // modifiedtime is always sent as "0" for a new row.
                    values.add("0");
                    columns.add("modifiedtime");

                    // The server gets the activity and the Messenger so it can post its own
                    // messages to gMessageHandler.
                    svGoogleTokenServer toUseServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    int result = 0;

                    // The answers go up as one row of the TG survey sheet; only 1 is success.
                    result = toUseServer.addToServer(svServerPaths.APP_NEW_TG_SURVEY, "", columns, values);


                    // Success queues three dialogs: one type 2 with the instructions and two type
                    // 9999 confirmations.
                    if (result == 1) {
                        sendhandlerMessage(2, "Answers Added.Please press back before adding new.");

                        sendhandlerMessage(9999, "New Data Added");
                        gIsAdding = false;

                        sendhandlerMessage(9999, "Data Updated on server");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();


                    } else {
                        sendhandlerMessage(9999, "Unable to update data.");
                        gIsAdding = false;
                        ringProgressDialog.dismiss();
                    }

                } catch (Exception ex) {
                    sendhandlerMessage(9999, "Unable to update data.");
                    gIsAdding = false;
                    ringProgressDialog.dismiss();
                }
            }
        }).start();

    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the Messenger when the screen is destroyed.
        mMessenger = null;
    }

}
