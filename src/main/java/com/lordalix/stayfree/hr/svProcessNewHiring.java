/*
 * Shows new-hire records waiting on the signed-in user's approval and lets that user approve or
 * reject one. onCreate builds the table and hides unused controls, then a worker thread builds a
 * filter from the stored user type, code and name and fetches rows into gHeaderValues and gValues.
 * Results reach the UI as handler messages: arg1 1 shows status text and arg1 2 draws one block of
 * values, starting at gStart, into mStockViewTable. The accept and reject buttons start another
 * thread that appends a history line and writes the new status back to the server, with gUpdating
 * stopping overlapping updates.
 */
package com.lordalix.stayfree.hr;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.template.svUITemplate;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svProcessNewHiring extends svUITemplate {
    /**
     * Emptied when the activity is recreated from saved state.
     */
    List<String> gModellist;
    svTable mStockViewTable;
    svProcessNewHiring gUpdateActivity;

    /**
     * Both lists are filled in place by getDatafromServer; gValues is read by position, one entry
     * per display label, and positions 0 and 52 also feed the update.
     */
    protected List<String> gHeaderValues = new ArrayList<>();
    protected List<String> gValues = new ArrayList<>();

    /**
     * Position in gValues where the next handler draw begins; set to 0 after a successful fetch
     * and advanced while drawing.
     */
    int gStart;
    /**
     * True while an approve or reject is running so further clicks are ignored; every exit path of
     * the update thread sets it back to false.
     */
    boolean gUpdating;

    public svProcessNewHiring() {
        gModellist = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_process);
        // The handler must exist before the Messenger wraps it, and that Messenger is passed to
        // each server call.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gUpdating = false;
        if (savedInstanceState != null) {
            gModellist.clear();
        }

        gUpdateActivity = this;

        mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        // Shows the accept and reject row and hides the update button, the TextView01 label and
        // the outlet code field; the txt_Remarks field read during updates stays visible.
        TableLayout layoutNewAccept = (TableLayout)findViewById(R.id.layout_process_buttons);
        layoutNewAccept.setVisibility(View.VISIBLE);
        Button btn_stock_update = (Button)findViewById(R.id.btn_stock_update);
        btn_stock_update.setVisibility(View.GONE);
        TextView txtRemarks = (TextView)findViewById(R.id.TextView01);
        txtRemarks.setVisibility(View.GONE);
        EditText editText = (EditText)findViewById(R.id.txt_outlet_code);
        editText.setVisibility(View.GONE);

        // The fetch runs on its own thread so the network call stays off the UI thread.
        startPhotLoading();
    }

    private void startPhotLoading() {
        Thread t_load_data = new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();
            }
        });

        t_load_data.start();
    }


    private void loadStockData() {
        try
        {
            // query stays empty when the user type matches none of the roles below, so the fetch
            // then carries no filter.
            String user_code = null, user_name = null, query = "", user_type = null;
            SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
            if (sharedPrefs != null) {
                user_code = sharedPrefs.getString("code", "error");
                user_name = sharedPrefs.getString("name", "error");
                user_type = sharedPrefs.getString("internaltype", "error");
            }

            // Each role sees the records that the previous role passed. For example, type "tsm"
            // with code E17 gives tsmcode=E17 and addstatus="ISA Approved"; ZSM, ASM and RSM match
            // their own name column against "TSM Approved"; HO and Coordinator see every "RSM
            // Approved" record.
            if(user_type.compareToIgnoreCase("TSM")==0){
                query = user_type.toLowerCase()+"code="+user_code+" and addstatus=\"ISA Approved\"";
            }
            else if(user_type.compareToIgnoreCase("ZSM")==0){
                query = user_type.toLowerCase()+"=\""+user_name+"\" and addstatus=\"TSM Approved\"";
            }
            else if(user_type.compareToIgnoreCase("ASM")==0){
                query = user_type.toLowerCase()+"=\""+user_name+"\" and addstatus=\"TSM Approved\"";
            }
            else if(user_type.compareToIgnoreCase("RSM")==0){
                query = user_type.toLowerCase()+"=\""+user_name+"\" and addstatus=\"TSM Approved\"";
            }
            else if(user_type.compareToIgnoreCase("HO")==0 || user_type.compareToIgnoreCase("Coordinator")==0){
                query = "addstatus=\"RSM Approved\"";
            }

            // Reply 1 means rows were returned, 2 means no data, 0 means no connection, and any
            // other value is a generic failure.
            int gotreply = svMobileServer.getDatafromServer(mMessenger, "newemployee","data",query,
                    gHeaderValues, gValues, "",false,"");

            if (gotreply != 1)
            {
                if(gotreply==2){
                    sendhandlerMessage(1, "No Data to Process.");
                }
                else if(gotreply==0){
                    sendhandlerMessage(1, "Could Not Connect.");
                }
                else{
                    sendhandlerMessage(1, "Unable to Fetch Data.");
                }
                return;
            }


            // gStart is reset before message 2 is queued, so the first draw starts at gValues[0];
            // the status text is queued after it and shows once the table is drawn.
            gStart = 0;
            sendhandlerMessage(2, ""); //show the first record

            sendhandlerMessage(1, "Data Extracted.");
        } catch (Exception e) {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // arg1 selects the action, and the status text is read from the "message" key of
                // the bundle.
                switch (msg.arg1) {
                    case 1: //update status
                        sendStatusMessage(data.getString("message"));
                        break;
                    case 2:  //show the first range
                    {
                        SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                        if (sharedPrefs != null) {
                            sharedPrefs.getString("code", "error");
                            sharedPrefs.getString("internaltype", "error");
                        }
                        // 56 comma-separated labels whose order must match the value order in
                        // gValues; split keeps the surrounding spaces, so labels such as " State"
                        // render with a leading blank.
                        String tabs="Temp Code, Type, Zone, State,  Branch, Tier, RAG, Funding, WeekOff, RSM Name, Name, Band,Outlet Code, " +
                                "HO ID, Outlet Name, Outlet Type, Marital Status, Mobile, Email, TL, Gender, TL Code, Education, Experience, " +
                                "Date of Birth, DOJ (dd-MM-YYYY), Tshirt Size, ASM,ZSM, Children,   Mother, Spouse, Pan Card No, Status, " +
                                "Father DOB, FFH, Father's Name, Address, ESI, PF Number, Salary Transfer, Bank Name, Acoount Number, IFSC, " +
                                "DOL, Cancelled Check, Version, IMEI1, IMEI2, Tier Salary, Md Time,Status,History,Approval Mail,Salary Slip,Scanned Cheque";

                        String[] columns=tabs.split(",");

                        // count walks gValues from gStart, one value per label, so gValues must
                        // hold at least gStart + 56 entries or get() throws.
                        int count = gStart;
                        mStockViewTable.clear();

                        for(int index=0;index<columns.length;index++){
                            // A null value skips its row but still advances count, which keeps the
                            // later labels aligned with their values.
                            if(gValues.get(count)!=null){
                                mStockViewTable.createRow();

                                // Only non-empty values reach the image branch; an empty value is
                                // drawn as a label beside blank text.
                                if(gValues.get(count)!=null && gValues.get(count).length()>0) {
                                    // Approval Mail, Salary Slip and Scanned Cheque are shown as images
                                    if (index==53 || index==54 || index==55) {
                                        mStockViewTable.addView(columns[index], Color.BLACK);
                                        mStockViewTable.addWebViewImage(columns[index], gValues.get(count), 2);
                                    }
                                    else {
                                        mStockViewTable.addView(columns[index], Color.BLACK);
                                        mStockViewTable.addView(gValues.get(count), Color.BLACK);
                                    }
                                }
                                else{
                                    mStockViewTable.addView(columns[index], Color.BLACK);
                                    mStockViewTable.addView(gValues.get(count), Color.BLACK);
                                }

                                mStockViewTable.addRow();
                            }
                            count++;
                            // gStart moves with count, so a draw from 0 leaves it at 56 after the
                            // loop and 57 after the increment below.
                            gStart++;
                        }


                        gStart++;
                        break;
                    }

                    default:
                        break;
                }
            }
        };
    }

    View.OnClickListener getOnClickCLose(final Button btnApprove) {
        return new View.OnClickListener() {
            public void onClick(View view) {
            }
        };
    }

    /**
     * Posts message 2, which draws the next block starting from the current gStart.
     */
    View.OnClickListener getOnClickNext(final Button btnApprove) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                sendhandlerMessage(2,"");
            }
        };
    }


    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // Clicks within 2000 ms of the last accepted click are dropped; only accepted clicks reset
        // mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if(gUpdating)
            return;
        // gUpdating is set before the switch, so for accept and reject it stays true until the
        // update thread clears it; the update button clears it at once.
        gUpdating = true;
        switch (id) {
            case R.id.btn_stock_update:
                gUpdating = false;
                break;
            case R.id.btn_request_reject:
                startDataupdate("Rejected");
                break;
            case R.id.btn_request_accept:
                startDataupdate("Approved");
                break;
        }
    }

    /**
     * Astatus is joined to the user type to form the new addstatus. For example, a TSM approval
     * writes "TSM Approved", which is the status the ZSM, ASM and RSM filters above look for.
     */
    private void startDataupdate(final String Astatus) {
        Thread t_update = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TextView txtRemarks = (TextView)findViewById(R.id.txt_Remarks);

                    String remarks_txt = txtRemarks.getText().toString();
                    // Remarks shorter than 2 characters stop the update, and gUpdating is cleared
                    // so the user can try again.
                    if(remarks_txt.length() < 2 ){
                        sendhandlerMessage(1,"Enter Remarks.");
                        gUpdating = false;
                        return;
                    }


                    String user_type = null, user_name = null;
                    SharedPreferences sharedPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                    if (sharedPrefs != null) {
                        sharedPrefs.getString("code", "error");
                        user_name = sharedPrefs.getString("name", "error");
                        user_type = sharedPrefs.getString("internaltype", "error");
                        sharedPrefs.getInt("sssid", -1);
                    }

                    // uin and history come from fixed positions 0 and 52 (Temp Code and History),
                    // so the first fetched record is the one updated whatever gStart is.
                    String uin = gValues.get(0);
                    String history = gValues.get(52);
                    List<String> lValues = new ArrayList<>();
                    ArrayList<String> lImgFiles = new ArrayList<>();
                    List<String> lCols = new ArrayList<>();
                    lCols.add("uin");
                    lCols.add("addstatus");
                    lCols.add("history");
                    lCols.add("modifiedtime");

                    int day = svUtilities.getDay();
                    String month = svUtilities.getMonth();
                    int year = svUtilities.getYear();
                    lValues.add(uin);
                    lValues.add(user_type+" "+Astatus);

                    // Appends a new line of the form day/month/year:remarks:status by name to the
                    // existing history.
                    history = history + "\n" +day + "/" + month + "/" + year + ":"+remarks_txt + ":" +Astatus+" by "+user_name;

                    lValues.add(history);
                    lValues.add("0");


                    // The where clause selects the row by its quoted uin; lImgFiles is empty, so
                    // no files are uploaded.
                    String extra = "uin=\"" + uin+"\"";


                    int mStat = svMobileServer.updateDataOnServer(mMessenger,"newemployee", "data", extra, lCols, lValues, lImgFiles, "");

                    if (mStat == 1) {
                        sendhandlerMessage(1,"Record Processed");
                    } else {
                        sendhandlerMessage(1, "Unable to update data.");
                    }
                    // Cleared after either result so the buttons work again.
                    gUpdating = false;
                }
                catch (Exception e) {
                    sendhandlerMessage(1, "Unable to update data." + e.getMessage());
                    gUpdating = false;
                }
            }
        });

        t_update.start();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger when the activity is destroyed.
        mMessenger = null;
    }


}
