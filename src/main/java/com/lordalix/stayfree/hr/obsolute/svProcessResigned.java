/*
 * Fetches resignation entries from the server's resignedentry data on a background thread,
 * filtered by the user's internal type so that each role sees the entries the role before it
 * approved. Results come back through a Handler: message arg1 2 lays the next sixteen values of
 * gValues into a two-column table, and arg1 1 shows a status text. The accept, reject and skip
 * buttons run startDataupdate on another thread, which writes a new status, an appended history
 * line and a zero modified time back to the server. gUpdating and a two-second gap between taps
 * stop a second tap from starting an update while one is running.
 */
package com.lordalix.stayfree.hr.obsolute;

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

public class svProcessResigned extends svUITemplate {

    //******************************************************************
    // Shows pending resignation entries one at a time and lets the user
    // approve, reject or skip them with remarks.
    //********************************************************************


    protected List<String> gHeaderValues = new ArrayList<String>();

    /**
     * The handler reads gValues as a flat list, sixteen values per record, in the order of its
     * attribute list.
     */
    protected List<String> gValues = new ArrayList<String>();

    List<String> gModellist = new ArrayList<String>();

    /**
     * gStart is the index in gValues where the next record to show begins. It is reset to 0 after
     * each load and moves on by 16 with each display.
     */
    int	gStart;
    /**
     * gUpdating is true from an accepted tap until its update thread finishes, and while it is
     * true onStockMainClick ignores taps.
     */
    boolean gUpdating;

    svProcessResigned gUpdateActivity;


    /**
     * mStockViewTable draws into layout_stock_table and is cleared and refilled for each record
     * shown.
     */
    svTable mStockViewTable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_process);
        // The handler must exist before the Messenger wraps it, so createMessageHandler runs
        // first.
        createMessageHandler();

        mMessenger		=	new Messenger(gMessageHandler);

        gUpdating=false;

        // On re-creation gModellist is emptied, and the data is fetched again further down, since
        // every onCreate starts loading.
        if (savedInstanceState != null)
        {
            gModellist.clear();

        }


        gUpdateActivity=this;
        // Display the standard activity table ...

        mStockViewTable= new svTable(gUpdateActivity, 100, R.id.layout_stock_table);


        TableLayout lLayout=(TableLayout)findViewById(R.id.layout_process_buttons);
        lLayout.setVisibility(View.VISIBLE);


        // The stock-update button, the label and the outlet code field of the shared layout are
        // hidden, leaving the process buttons table as the controls.
        Button lButton=(Button)findViewById(R.id.btn_stock_update);
        lButton.setVisibility(View.GONE);

        TextView   lTextView		=	(TextView     )findViewById(R.id.TextView01);

        lTextView.setVisibility(View.GONE);

        EditText temp =(EditText)findViewById(R.id.txt_outlet_code);
        temp.setVisibility(View.GONE);


        // Loading runs off the UI thread, so its results reach the screen only through handler
        // messages.
        startPhotLoading();

    }


    private void startPhotLoading()
    {


        final Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                loadStockData();
            }
        }
        );
        t.start();


    }


    // Loads the resignation entries awaiting this user's level of approval

    private void loadStockData( )
    {

        int    		lResult					=	0;


        String lUserCode        =   null;
        String lUserName        =   null;
        String lInternalType     = null;


        String  lQuery			=   "";


        try
        {

            SharedPreferences lSharedpreferences1 = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
            if (lSharedpreferences1 != null)
            {


                lUserCode	    =	lSharedpreferences1.getString("code", "error");



                lInternalType	        =	lSharedpreferences1.getString("internaltype", "error");

                lUserName	    =	lSharedpreferences1.getString("name", "error");


            }


            // For a TL with code 42 the filter is tl=42 and status="ISA Approved". FFH matches its
            // own name in quotes with TL Approved, and HO or Coordinator see FFH Approved. Any
            // other type leaves the filter empty.
            if (lInternalType.compareToIgnoreCase("TL") == 0)
            {
                lQuery+= lInternalType.toLowerCase() + "=" + lUserCode + " and status=\"ISA Approved\"";
            }
            else if (lInternalType.compareToIgnoreCase("FFH") == 0)
            {
                lQuery+= lInternalType.toLowerCase() + "=\"" + lUserName + "\" and status=\"TL Approved\"";
            }
            else if (lInternalType.compareToIgnoreCase("HO") == 0 || lInternalType.compareToIgnoreCase("Coordinator") == 0) {
                lQuery+="status=\"FFH Approved\"";
            }



            lResult	=   svMobileServer.getDatafromServer(mMessenger,"resignedentry","data",lQuery,gHeaderValues,gValues,"",false,"");




            // Only result 1 goes on to draw the table. 2 means no rows, 0 means no connection, and
            // anything else is a general fetch failure.
            if (lResult!=1)
            {
                if (lResult==2)
                {
                    sendhandlerMessage(1, "No Data Found.");
                }
                else if (lResult==0)
                {

                    sendhandlerMessage(1, "Could Not Connect.");
                }
                else
                {


                    sendhandlerMessage(1, "Unable to Fetch Data.");
                }

                return;
            }


            // gStart is reset before message 2 so that the first record fetched is the first one
            // shown.
            gStart=0;


            sendhandlerMessage(2, "");

            sendhandlerMessage(1, "Data Extracted.");


        }
        catch (Exception ex)
        {

            sendhandlerMessage(1, "Unable to load data.."+ex.getMessage());

        }

    }





    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


    }



    // *********************************************

    /**
     * Creates the message handler.
     * arg1 1 shows the status message from the bundle,
     * arg1 2 fills the table with the next record.
     */


    private  void createMessageHandler()
    {
        gMessageHandler = new Handler()
        {



            @Override
            public void handleMessage(Message message)
            {



                Bundle  resultBundle	=	message.getData();

                switch (message.arg1)
                {
                    case 1:
                        // set the status message
                        sendStatusMessage(resultBundle.getString ("message"));
                        break;


                    case 2:

                        SharedPreferences lSharedpreferences    = null;

                        lSharedpreferences 	= 	getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE); // 0 - for private mode
                        if (lSharedpreferences!=null)
                        {
                            lSharedpreferences.getString("code", "error");

                            lSharedpreferences.getString("internaltype", "error");


                        }


                        // There are sixteen names, but the loop stops one short, so fifteen rows
                        // are drawn and MDTime is not shown. gStart moves 15 inside the loop and
                        // once more after it, 16 in all. With gStart 0, the rows use gValues[0] to
                        // [14], and the next record starts at 16.
                        String[] gAttributeList    ="Code,UIN,Name,Outlet,TL,TL Name,RSM,Date,DOL,Reason,Notice,Type,Status,History,Remarks,MDTime".split(",");

                        int lStart		=	gStart;


                        // The table is cleared first so that only one record is on screen at a
                        // time.
                        mStockViewTable.clear();
                        for (int i=0;i<gAttributeList.length-1;i++) {

                            mStockViewTable.createRow();
                            mStockViewTable.addView(gAttributeList[i], Color.BLACK);


                            mStockViewTable.addView(gValues.get(lStart), Color.BLACK);

                            mStockViewTable.addRow();
                            lStart++;


                            gStart++;

                        }


                        gStart++;



                    // Case 2 has no break and runs on into default, which does nothing.
                    default:
                        break;
                }
            }
        };
    }




    // ***********************************************
    // Set up on click listeners
    // ***********************************************
    View.OnClickListener getOnClickCLose(Button button)
    {return new View.OnClickListener() {


        @Override
        public void onClick(View v) {
        }
    };
    }


    View.OnClickListener getOnClickNext(Button button)
    {return new View.OnClickListener() {


        @Override
        public void onClick(View v) {


            // Next draws the record at gStart, which the previous display already moved past the
            // one shown.
            sendhandlerMessage(2,"");
        }
    };
    }
//***********************************************************




    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        // Handle button clicks
        int id 								= 	v.getId();




        // Taps within 2000 ms of the last accepted tap are dropped. For example, a tap at 10500 ms
        // after one at 9000 ms is ignored, and mLastClickTime changes only for taps that pass.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        if (gUpdating)
        {
            return;
        }

        // The flag is set before the switch. The update thread clears it when it ends, and the
        // stock-update case clears it at once.
        gUpdating=true;


        switch (id)
        {
            case R.id.btn_request_accept:
            {
                // The status written is the user's internal type plus this word, for example "TL
                // Approved", which is the value the FFH query selects next.
                startDataupdate("Approved");

                break;
            }




            case R.id.btn_request_reject:
            {
                startDataupdate("Rejected");
                break;
            }

            case R.id.btn_request_skip:
            {
                // Skip also writes to the server, giving a status such as "HO Skip", which none of
                // the three load filters select.
                startDataupdate("Skip");
                break;
            }

            case R.id.btn_stock_update:
            {

                gUpdating=false;
                break;
            }


        }
    }




    private  void startDataupdate(final String pStatus)
    {
        final Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                try
                {
                    TextView lEditText = (TextView) findViewById(R.id.txt_Remarks);

                    String lRemarks = lEditText.getText().toString();

                    // Remarks need at least two characters. A shorter entry clears gUpdating so
                    // that the user can correct it and tap again.
                    if (lRemarks.length() < 2) {
                        sendhandlerMessage(1, "Enter Remarks.");
                        gUpdating = false;
                        return;
                    }

                    String  lInternalType               = null;

                    SharedPreferences lSharedpreferences = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE); // 0 - for private mode


                    if (lSharedpreferences != null) {
                        lSharedpreferences.getString("code", "error");
                        lSharedpreferences.getString("name", "error");
                        lInternalType                       	= lSharedpreferences.getString("internaltype", "error");
                        lSharedpreferences.getInt("sssid", -1);




                    }

                    // The update always targets the first entry in gValues (index 0) and takes its
                    // history from index 13, whichever entry is on screen.
                    String lTargetCode = gValues.get(0);
                    String lHistory     =   gValues.get(13);

                    ArrayList<String> lTextColumns = new ArrayList<String>();
                    ArrayList<String> lUpdateValues = new ArrayList<String>();
                    List<String> lColumns = new ArrayList<String>();


                    // Columns and values are paired by position: code, status, history,
                    // modifiedtime.
                    lColumns.add("code");
                    lColumns.add("status");
                    lColumns.add("history");
                    lColumns.add("modifiedtime");


                    // Need to update the history

                    int lDay = svUtilities.getDay();
                    String lMonth = svUtilities.getMonth();
                    int lYear = svUtilities.getYear();

                    lUpdateValues.add(lTargetCode);
                    lUpdateValues.add(lInternalType+ " " + pStatus);


                    // The history gains a line of day/month/year:remarks:status, so remarks "ok"
                    // with Rejected add a line ending in ":ok:Rejected".
                    lHistory+="\n" + lDay + "/" + lMonth + "/" + lYear + ":" + lRemarks+":"+ pStatus;


                    lUpdateValues.add(lHistory );



                    // modifiedtime is always written as the string "0".
                    long ltimeindex=  0;

                    lUpdateValues.add(Long.toString(ltimeindex));



                    // The row is matched by code with the value not quoted, for example code=1024.
                    String lWhere   ="code="+lTargetCode;

                    // Only a return of 1 counts as success. lTextColumns is passed empty.
                    if (svMobileServer.updateInsertDataOnServer(mMessenger, "resignedentry", "data", lWhere , lColumns,lUpdateValues,lTextColumns)==1)
                    {

                        sendhandlerMessage(1, "Resigned Processed");
                    }
                    else
                    {
                        sendhandlerMessage(1, "Unable to update data.");

                    }


                    // gUpdating is cleared after either server outcome, and in the catch below, so
                    // that later taps are accepted again.
                    gUpdating=false;

                }
                catch (Exception ex)
                {

                    sendhandlerMessage(1, "Unable to update data." +ex.getMessage());
                    gUpdating=false;
                }

            }
        }
        );
        t.start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mMessenger drops this activity's reference to the handler when the activity is
        // destroyed.
        mMessenger = null;
    }


}
