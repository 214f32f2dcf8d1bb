/*
 * Builds a retailer registration form, checks its entries on a background thread and uploads the
 * record with its photos to a spreadsheet feed. onCreate adds numbered input rows whose ids
 * advance by two, and two spinner listeners post messages 2 and 3 to a Handler that shows or hides
 * the parent-retailer rows and the bank/GST rows. A save click is debounced and guarded by
 * gIsAdding before it starts startDataupdate, which walks the same ids in the same order and fills
 * parallel value and column-name lists, stopping at the first failed check. It then asks
 * svGoogleTokenServer whether the mobile number already exists and, if not, sends the record and
 * images. Every outcome is reported through Handler message 9999 as a dialog.
 */
package com.lordalix.stayfree.outlets;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.template.svTemplatizedInputThemed;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svRetailerCreation extends svTemplatizedInputThemed {

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    private static final int FILE_SELECT_CODE = 0;

    /**
     * View ids returned by addInputRow for the retailer-type spinner, the is-child spinner and the
     * GST row. The handler offsets from them to find the rows it toggles, so the row order in
     * onCreate fixes what those offsets reach.
     */
    private int gRetailerType,gChildIndex,gGSTIndex;
    /**
     * Set while a save is in progress so that a second click returns at once. Every exit of
     * startDataupdate's worker sets it back to false, including the validation failures and the
     * exception path.
     */
    boolean gIsAdding;
    /**
     * Points at this activity so the Handler and the worker thread's anonymous classes can pass it
     * as the context for dialogs, the progress box and the server object.
     */
    svRetailerCreation gUpdateActivity ;


    /**
     * Rows are added in a fixed order, and startDataupdate reads them back by id in that same
     * order, starting at 101 and stepping by two. Inserting, removing or reordering a row here
     * shifts every later id, including the hardcoded 149, 153 and 157 used for the image buttons.
     */
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        // The Handler must exist before the Messenger that wraps it, and both must exist before
        // the spinner listeners below can fire.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gIsAdding = false;

        // On re-creation from a saved state the two list fields are emptied. This class puts
        // nothing of its own into the bundle in onSaveInstanceState.
        if(icicle!=null) {
            // Restore the instance
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;
        // The employee code stored under "code" is shown read-only. A missing key shows "error",
        // and if the preferences object were null the concatenation below would show the text
        // null.
        SharedPreferences app_preferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String empcode = null;
        if (app_preferences != null) {
            empcode = app_preferences.getString("code", "error");
        }

        TextView txtempcode = (TextView) findViewById(R.id.TextView01);
        txtempcode.setText("Emp Id  ");
        EditText txtcode = (EditText) findViewById(R.id.txt_outlet_code);
        txtcode.setText("" + empcode);
        txtcode.setFocusable(false);

        // The retailer type decides whether the GST, PAN, bank and cheque rows apply. Its listener
        // only posts message 3, so the visibility change runs in the Handler.
        gRetailerType = addInputRow("ComboR", "Retailer Type", R.array.retailertype);
        Spinner selreta = (Spinner) findViewById(gRetailerType);
        AdapterView.OnItemSelectedListener selli = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {


                    // A Spinner reports its initial selection once it is laid out, so this also
                    // sets the starting visibility of the GST block, not only later changes.
                    sendhandlerMessage(3,"");


            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        selreta.setOnItemSelectedListener(selli);

        int isdcounter = addInputRow("ComboR","ISD on Counter",R.array.yesno);
        // IS Child controls the two parent rows that follow. Its listener posts message 2 and,
        // like the retailer type, fires once for the initial value.
        gChildIndex = addInputRow("ComboR","IS Child",R.array.yesno);
        Spinner ischild = (Spinner) findViewById(gChildIndex );
        AdapterView.OnItemSelectedListener selli2 = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {

                        sendhandlerMessage(2,"");
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        ischild.setOnItemSelectedListener(selli2);
        // With the row numbering in onCreate, these rows sit at gChildIndex+2 (parent code), +4
        // (parent name) and +6 (hierarchy). Message 2 toggles only the first two; the hierarchy
        // row is always read and checked.
        int code = addInputRow("EditH", "Parent Retailer Code");
        int name = addInputRow("EditH", "Parent Retailer Name");
        int hierarchy = addInputRow("EditH", "Reporting Hierarchy Name");

        // salesman will be current user details
        int contact = addInputRow("EditH", "Retail Outlet Owner Name");
        int ret = addInputRow("EditH", "Retailer Name");
        int add = addInputRow("EditH", "Address");
        int pin = addInputRow("EditNH", "Pincode");
        int email = addInputRow("EditH", "Email");
        int phnum = addInputRow("EditNH", "Phone Number");
        int mbnum = addInputRow("EditNH", "Mobile Number");
        int wanum = addInputRow("EditNH", "Whats App Number");

        int cpvol = addInputRow("EditNH", "Counter Potential(in volume)");
        int value = addInputRow("EditNH", "Counter Potential(in value)");
        int openstock = addInputRow("EditNH", "Karbonn Opening Stock"); // till 4 digits only

        // GST Number starts a block of eight rows from gGSTIndex to gGSTIndex+14: GST, PAN,
        // account holder, account number, IFSC, bank, the cheque button and its image. Message 3
        // hides the whole block for Non-KRO retailers.
        gGSTIndex =addInputRow("EditH", "GST Number");
        int PANNUM =addInputRow("EditH", "PAN Number");
        int CHEQNAME =addInputRow("EditH", "Account Holder Name*");
        int ACCNUM =addInputRow("EditH", "Account Number");
        int IFSC =addInputRow("EditHL", "11 Character IFSC Code.5th character 0.",11);
        int BANKNAME =addInputRow("ComboR", "Select Bank Name",R.array.arraybanknames);

        // Each photo uses two rows. The first is a Button wired through getOnClickDoSomething with
        // a tag and the id of the ImageButton row right after it. startDataupdate passes the same
        // tag string to svUtils.getFilePathAppended to find the stored file.
        final int cheque = addInputRow("Button","Retailer Cheque+Pan Card Photo");
        final int imgcheque = addInputRow("ButtonI", "" );
        Button chequeview = (Button) findViewById(cheque);
        chequeview.setOnClickListener(getOnClickDoSomething(cheque,"RETCHEQUE",imgcheque));

        final int shopborder = addInputRow("Button","Select Photo of Retailer Shop Image");
        final int imgshopboard = addInputRow("ButtonI", "");
        Button shopboardview = (Button) findViewById(shopborder);
        shopboardview.setOnClickListener(getOnClickDoSomething(shopborder,"RETSHOPIMAGE",imgshopboard));

        final int billcopy = addInputRow("Button","SRetailer Visiting card/Bill Copy Image Photo");
        final int imgbillcpy = addInputRow("ButtonI", "");
        Button billcopyview = (Button) findViewById(billcopy);
        billcopyview.setOnClickListener(getOnClickDoSomething(billcopy,"RETBILLCOPY",imgbillcpy));

        // Shows the blank-field hint as soon as the form is built, through the same dialog path
        // that the validation messages use.
        sendhandlerMessage(9999,"Fields should not be blank - fill NONE incase of blank fields.");


    }

    /**
     * Only the superclass state is saved, so the restore branch in onCreate starts from empty
     * lists.
     */
    public void onSaveInstanceState(Bundle icicle) {

        super.onSaveInstanceState(icicle);
    }

    /**
     * Messages are told apart by arg1: 9999 shows a dialog, 1 shows a status message, and 2 and 3
     * toggle row visibility. Results from the worker thread are posted here as message 9999, so
     * each dialog is built on the thread that created the Handler.
     */
    private void createMessageHandler() {

        gMessageHandler = new Handler() {

            public void handleMessage(Message msg) {

                final Bundle bnd = msg.getData();
                // Any other arg1 value falls through the switch and is ignored.
                switch (msg.arg1) {
                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, bnd.getString("message"));

                        break;
                    case 1:
                        sendStatusMessage(bnd.getString("message"));
                        break;

                    case 2: // for Child retailer
                        Spinner ischild = (Spinner) findViewById(gChildIndex );
                        // The comparison ignores case, so "yes" or "YES" in the array also count,
                        // and any other item hides the rows.
                        if(ischild.getSelectedItem().toString().compareToIgnoreCase("Yes") == 0)
                        {
                            findViewById(gChildIndex +2).setVisibility(View.VISIBLE);
                            findViewById(gChildIndex +4).setVisibility(View.VISIBLE);

                            // Hidden rows are set INVISIBLE rather than GONE, so they keep their
                            // space in the layout. The same two offsets are also applied 500 ids
                            // higher.
                            findViewById(gChildIndex +2+500).setVisibility(View.VISIBLE);
                            findViewById(gChildIndex +4+500).setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            findViewById(gChildIndex +2).setVisibility(View.INVISIBLE);
                            findViewById(gChildIndex +4).setVisibility(View.INVISIBLE);

                            findViewById(gChildIndex +2+500).setVisibility(View.INVISIBLE);
                            findViewById(gChildIndex +4+500).setVisibility(View.INVISIBLE);

                        }
                        break;

                    case 3: // for GST details
                        Spinner selRetType = (Spinner) findViewById(gRetailerType );
                        // Any type other than Non-KRO (compared without case) shows the eight-row
                        // bank and GST block, and Non-KRO hides it. This matches the branch in
                        // startDataupdate that then skips those fields and the cheque photo.
                        if(selRetType.getSelectedItem().toString().compareToIgnoreCase("Non-KRO") != 0)
                        {
                            findViewById(gGSTIndex).setVisibility(View.VISIBLE);
                            findViewById(gGSTIndex +2).setVisibility(View.VISIBLE);
                            findViewById(gGSTIndex +4).setVisibility(View.VISIBLE);
                            findViewById(gGSTIndex +6).setVisibility(View.VISIBLE);
                            findViewById(gGSTIndex +8).setVisibility(View.VISIBLE);
                            findViewById(gGSTIndex +10).setVisibility(View.VISIBLE);
                            findViewById(gGSTIndex +12).setVisibility(View.VISIBLE);
                            findViewById(gGSTIndex +14).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            findViewById(gGSTIndex).setVisibility(View.INVISIBLE);
                            findViewById(gGSTIndex +2).setVisibility(View.INVISIBLE);
                            findViewById(gGSTIndex +4).setVisibility(View.INVISIBLE);
                            findViewById(gGSTIndex +6).setVisibility(View.INVISIBLE);
                            findViewById(gGSTIndex +8).setVisibility(View.INVISIBLE);
                            findViewById(gGSTIndex +10).setVisibility(View.INVISIBLE);
                            findViewById(gGSTIndex +12).setVisibility(View.INVISIBLE);
                            findViewById(gGSTIndex +14).setVisibility(View.INVISIBLE);

                        }
                        break;

                }
            }
        };
    }

    /**
     * Handles the save button. A click less than 2000 ms after the last accepted one is dropped,
     * and gIsAdding blocks a second save while the worker is still running. Any other view id
     * passes the time check, updates mLastClickTime and does nothing else.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int viewid = v.getId();

        // For example, a click at 10500 ms elapsed time, after one accepted at 9000 ms, is 1500 ms
        // later, so it returns here without resetting mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (viewid) {
            case R.id.btn_stock_update:
                if(gIsAdding == true)return;
                gIsAdding = true;
                // Get the parameters from UI and update

                startDataupdate();
                break;
        }

    }
    /**
     * Shows an indeterminate progress box on the calling thread, then reads the form, validates it
     * and makes the network calls on a new thread. Each check adds its value and column name
     * first. On failure it posts the message, clears gIsAdding, dismisses the box and returns, so
     * nothing is uploaded unless every check passes in order.
     */
    private void startDataupdate()
    {
        ProgressDialog progress = new ProgressDialog(gUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Updating....");
        progress.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Get the upid and date from preferences of the current user
                    SharedPreferences app_preferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    // The default "error" goes into the record when the code or name key is
                    // missing.
                    String upid = null,user=null;
                    if(app_preferences != null)
                    {
                        upid = app_preferences.getString("code", "error");
                        user = app_preferences.getString("name", "error");
                    }
                    List<String> lstData = new ArrayList<String>();
                    List<String> lsColumnNames = new ArrayList<String>();

                    // The first value is the record key: the employee code and the full date-time
                    // between two A characters. For example, code E12 with date-time text T gives
                    // AE12TA. It pairs with the column name "code".
                    lstData.add("A"+upid+svUtilities.getCompleteDateTime()+"A");
                    // lstData and lsColumnNames are parallel lists: entry i of one is the value for
                    // column name i of the other. Every add to one needs a matching add to the
                    // other at the same position.
                    lsColumnNames.add("code");
                    lstData.add(upid);
                    lsColumnNames.add("uin");
                    lstData.add(""+svUtilities.getCompleteDate());
                    lsColumnNames.add("date");
                    // Here the column name is added before its value. The pairing depends only on
                    // both lists growing by one entry each, not on which add comes first.
                    lsColumnNames.add("time");
                    lstData.add(""+svUtilities.getFormattedTime());

                    // Location is one comma-joined text of latitude, longitude and accuracy, with
                    // "na" for any missing key, giving "na,na,na" when none were stored.
                    String loc = app_preferences.getString("Latitude", "na");
                    loc +=","+ app_preferences.getString("Longitude", "na");
                    loc +=","+ app_preferences.getString("Accuracy", "na");
                    lstData.add(loc);
                    lsColumnNames.add("location");
                    // The address parts default to empty text rather than "na", so a missing key
                    // still adds an entry and keeps the lists aligned.
                    lstData.add(app_preferences.getString("country", ""));
                    lsColumnNames.add("country");
                    lstData.add(app_preferences.getString("state", ""));
                    lsColumnNames.add("state");
                    lstData.add(app_preferences.getString("district", ""));
                    lsColumnNames.add("district");
                    lstData.add(app_preferences.getString("city", ""));
                    lsColumnNames.add("city");
                    lstData.add(app_preferences.getString("pincode", ""));
                    lsColumnNames.add("pincode");
                    lstData.add(app_preferences.getString("premise", ""));
                    lsColumnNames.add("premise");
                    lstData.add(app_preferences.getString("sublocality", ""));
                    lsColumnNames.add("sublocality");


                    // input rows start at id 101, each row takes two ids
                    int id = 101;
                    // Id 101 is the retailer-type spinner. Its text is kept in retype because it
                    // later decides whether the bank and GST block is read.
                    Spinner sp = (Spinner) findViewById(id);
                    String retype = sp.getSelectedItem().toString();
                    lstData.add(""+retype);
                    lsColumnNames.add("retailertype");
                    id +=2;
                    sp = (Spinner) findViewById(id);

                    lstData.add(""+sp.getSelectedItem().toString());
                    lsColumnNames.add("isdoncounter");
                    id +=2;
                    sp = (Spinner) findViewById(id);
                    String ischild = sp.getSelectedItem().toString();
                    lstData.add(ischild);
                    lsColumnNames.add("ischild");
                // For a child retailer, the parent code (107) and parent name (109) are read, and
                // each must have at least three characters. Otherwise the else branch adds 4 to
                // jump from 105 to 109, and neither column is sent, so the record has two fewer
                // columns.
                if(ischild.compareToIgnoreCase("Yes") == 0)
                {


                    id +=2;
                    EditText et =  (EditText) findViewById(id);
                    String s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("parentcode");
                    if(s.length() <3)
                    {
                        sendhandlerMessage(9999,"Enter Parent code");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                    s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("parentname");
                    if(s.length() <3)
                    {
                        sendhandlerMessage(9999,"Enter Parent Person");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                }
                else
                    id += 4;
                    // Both branches reach this line with id at 109, so this step lands on 111, the
                    // hierarchy row. That is 105+2+2+2 for a child and 105+4+2 otherwise.
                    id +=2;
                    EditText et =  (EditText) findViewById(id);
                    String s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("hierarchyname");

                    if(s.length() <3)
                    {
                        sendhandlerMessage(9999,"Enter Heirarchy Name");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    // The salesman column comes from the stored user name, not from a form row, so
                    // id does not advance here.
                    lstData.add(user);
                    lsColumnNames.add("salesman");
                    if(s.length() <3)
                    {
                        sendhandlerMessage(9999,"Enter Salesman");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("contactperson");
                    if(s.length() <3)
                    {
                        sendhandlerMessage(9999,"Enter Contact Person");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("retailername");
                    if(s.length() <3)
                    {
                        sendhandlerMessage(9999,"Enter Retailer Name");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("address");
                    // Address needs at least ten characters, the longest minimum among the
                    // free-text rows. For example, "Main Road" has nine characters and is refused.
                    if(s.length() <10)
                    {
                        sendhandlerMessage(9999,"Enter Address");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("manualpincode");
                    // Pincode must be exactly six characters. Only the length is tested here, not
                    // which characters were typed.
                    if(s.length() != 6)
                    {
                        sendhandlerMessage(9999,"Enter Pincode");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("email");
                    // Email only has to contain an @ somewhere, so "a@" passes.
                    if(s.contains("@") == false)
                    {
                        sendhandlerMessage(9999,"Enter email");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    // Phone number is stored with no check, so an empty field is accepted.
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("phnumber");

                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("mbnumber");
                    // The mobile number is kept for the duplicate lookup that follows all
                    // validation. It must be exactly ten characters, as must the WhatsApp number
                    // below.
                    String mobile = s;
                    if(s.length() != 10)
                    {
                        sendhandlerMessage(9999,"Enter Mb Number");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("wanumber");
                    if(s.length() != 10)
                    {
                        sendhandlerMessage(9999,"Enter Whats app Number");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("potvol");
                    // Potential volume needs at least three characters, while potential value
                    // needs only one. So a volume of 50 is refused but a value of 5 passes.
                    if(s.length() < 3)
                    {
                        sendhandlerMessage(9999,"Enter Potential Volume");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("potval");
                    if(s.length() < 1)
                    {
                        sendhandlerMessage(9999,"Enter Potential Value");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id +=2;
                    et =  (EditText) findViewById(id);
                     s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("openingstock");
                    // Opening stock must be one to four characters, so 12000 is refused.
                    if(s.length() < 1 || s.length()>4)
                    {
                        sendhandlerMessage(9999,"Enter Opening Stock(1-4) digits");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    /**
                     *  Images add and save here.
                     */

                    List<String> lsImages = new ArrayList<String>();
                    // Image paths and their type labels are another pair of parallel lists, passed
                    // together to the upload. Each photo adds one entry to both.
                    List<String> lsType  = new ArrayList<String>();

                // For Non-KRO retailers, the bank, GST and cheque fields and the cheque photo are
                // neither sent nor required. The record then has fewer columns, and lstData and
                // lsColumnNames shrink together.
                if(retype.compareToIgnoreCase("Non-KRO") != 0) // non-KRO not check for GST
                {
                    // Continuing from 133, this block reads ids 135 to 145. GST, PAN, account
                    // name, account number and IFSC each need at least three characters, and the
                    // bank spinner's choice is taken as it stands.
                    id += 2;
                    et = (EditText) findViewById(id);
                    s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("gst");
                    if (s.length() < 3) {
                        sendhandlerMessage(9999, "Enter GST NO");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id += 2;
                    et = (EditText) findViewById(id);
                    s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("pan");
                    if (s.length() < 3) {
                        sendhandlerMessage(9999, "Enter PAN CARD");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id += 2;
                    et = (EditText) findViewById(id);
                    s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("accname");
                    if (s.length() < 3) {
                        sendhandlerMessage(9999, "Enter ACC Name , Put 'NONE' if not needed");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id += 2;
                    et = (EditText) findViewById(id);
                    s = et.getText().toString();
                    // A spreadsheet reads a value that starts with an apostrophe as text, so the
                    // account number keeps its leading zeros and all its digits. The length check
                    // still uses the text without the apostrophe.
                    lstData.add("'" + s);
                    lsColumnNames.add("accnumber");
                    if (s.length() < 3) {
                        sendhandlerMessage(9999, "Enter ACC Number , Put 'NONE' if not needed");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id += 2;
                    et = (EditText) findViewById(id);
                    s = et.getText().toString();
                    lstData.add(s);
                    lsColumnNames.add("ifsc");
                    if (s.length() < 3) {
                        sendhandlerMessage(9999, "Enter IFSC Code , Put 'NONE' if not needed");
                        gIsAdding = false;
                        progress.dismiss();
                        return;
                    }
                    id += 2;
                    sp = (Spinner) findViewById(id);
                    lstData.add(sp.getSelectedItem().toString());
                    lsColumnNames.add("bank");



                    // The cheque photo's ImageButton is addressed by a fixed id rather than the
                    // running counter. 149 is the row after the cheque button at 147, given the
                    // numbering from 101 in steps of two.
                    id = 149; // cheque photo of retailer - id 149
                    ImageButton button = (ImageButton) findViewById(id );

                    if(svUtils.isImageInButton(button) == false)
                    {
                        sendhandlerMessage(9999,"Please select photo of Retailer Cheque");
                        gIsAdding = false;
                        progress.dismiss();
                        progress.dismiss();
                        return;
                    }

                    // Looks up the stored file for the RETCHEQUE tag set in onCreate. A path
                    // shorter than four characters is refused, which also rules out an empty
                    // result.
                    String path = svUtils.getFilePathAppended("RETCHEQUE");
                    if (path.length() < 4)   // to make also sure that blanak names cannot be used
                    {
                        sendhandlerMessage(9999, "Enter Path.");
                        gIsAdding = false;
                        progress.dismiss();
                        progress.dismiss();
                        return;
                    }

                    lsImages.add(path);
                    lsType.add("retcheque");
                }
                // The shop photo is required for every retailer type, since this runs after the
                // Non-KRO branch closes. Its ImageButton is at 153.
                id = 153; // shop photo of retailer - id 153
                ImageButton button = (ImageButton) findViewById(id );

                if(svUtils.isImageInButton(button) == false)
                {
                    sendhandlerMessage(9999,"Please select photo of Retailer Shop Image");
                    gIsAdding = false;
                    progress.dismiss();
                    progress.dismiss();
                    return;
                }

                String path = svUtils.getFilePathAppended("RETSHOPIMAGE");
                if (path.length() < 4)   // to make also sure that blanak names cannot be used
                {
                    sendhandlerMessage(9999, "Enter Path.");
                    gIsAdding = false;
                    progress.dismiss();
                    progress.dismiss();
                    return;
                }

                lsImages.add(path);
                lsType.add("retshop");
                     // The visiting card or bill photo is likewise required for all types, at id
                     // 157. So a Non-KRO record uploads two images and any other type uploads
                     // three.
                     id = 157; // visiting card/bill photo of retailer - id 157
                    button = (ImageButton) findViewById(id );

                    if(svUtils.isImageInButton(button) == false)
                    {
                        sendhandlerMessage(9999,"Please select photo of Retailer VC/Bill");
                        gIsAdding = false;
                        progress.dismiss();
                        progress.dismiss();
                        return;
                    }

                     path = svUtils.getFilePathAppended("RETBILLCOPY");
                    if (path.length() < 4)   // to make also sure that blanak names cannot be used
                    {
                        sendhandlerMessage(9999, "Enter Path.");
                        gIsAdding = false;
                        progress.dismiss();
                        progress.dismiss();
                        return;
                    }

                    lsImages.add(path);
                    lsType.add("retbill");

                    /**
                     *  check mbnumber is already present in the sheet
                     */
                svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                // The lookup queries the feed for rows whose mbnumber equals the entered mobile.
                // Only a return of 2 lets the upload continue; every other value, including any
                // error code, is reported as a duplicate.
                String querydata = "mbnumber="+mobile;
                ArrayList<String> dataid = new ArrayList<String>();

                int ret;
                if((ret = server.getDatafromServer("https://spreadsheets.google.com/feeds/list//1/private/full", querydata, new ArrayList<String>(), dataid, "",false)) !=  2)
                {
                    sendhandlerMessage(9999, "Mobile Number Duplicate");
                    gIsAdding = false;
                    progress.dismiss();
                    progress.dismiss();
                    return;
                }

                // Sends the paired column names and values, plus the image paths and their type
                // labels, in one call labelled NEWDEALER.
                ret = server.setPhotoOnServer("https://spreadsheets.google.com/feeds/list//1/private/full", "", lsImages, lsType, 1024, "NEWDEALER", lsColumnNames, lstData);

                // A return of 1 means the record was stored and 4 means an image was too large.
                // Any other value is reported as a general failure.
                if(ret == 1)
                    sendhandlerMessage(9999, "Document Added");
                else
                if(ret == 4)
                    sendhandlerMessage(9999, "Document Selected is very large.Select Smaller Image.");
                else
                    sendhandlerMessage(9999, "Unable to Add Data.Please Try Again.");

                // Whatever the result, the guard is cleared and the box dismissed, so the user can
                // try again after the 2000 ms click gap.
                gIsAdding = false;
                progress.dismiss();
                progress.dismiss();
                return;

            } catch (Exception e) {

                // Any exception while reading views or preferences, or during the server calls,
                // ends here with a generic message. gIsAdding is cleared so a later click can
                // retry.
                sendhandlerMessage(9999, "Unable to update data.");
                gIsAdding = false;
                progress.dismiss();
            }
        }
    }).start();

}

    @Override
    protected void onDestroy() {
        // The Messenger handed to svGoogleTokenServer is dropped after the superclass teardown,
        // while the Handler itself stays in gMessageHandler.
        super.onDestroy();

        mMessenger = null;
    }

}
