/*
 * Lets the user enter quantity and value sales for competitor models in a table and uploads them
 * as one row. onCreate builds the table header and starts a worker thread that fetches model names
 * from "competition_models" into gCompetition. Message code 2 then makes the UI thread add one row
 * per model with two editable fields. The update button, with a 2-second debounce, starts another
 * worker that reads the rows back by view id, joins them into one remarks string and adds a row to
 * a yearly table. Status text is posted as code 1 through the inherited handler.
 */
package com.lordalix.stayfree.sales;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svCompetitionSale extends svUITemplateBlank {
    svCompetitionSale gUpdateActivity;
    /**
     * Filled by the loading thread; code 2 is posted only after the fill, so the handler reads the
     * full list.
     */
    List<String> gCompetition = new ArrayList<String>();

    svTable       mStockViewTable;

    List<String> gHeaderlist = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_table_fixed);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity = this;
        mStockViewTable   = new svTable(gUpdateActivity,100,R.id.layout_stock_table);
        mStockViewTable.createRow();
        mStockViewTable.addView("Model",Color.BLACK);
        mStockViewTable.addView("Quantity",Color.BLACK);
        mStockViewTable.addView("Value",Color.BLACK);
        mStockViewTable.addRow();


        // Model names come from the server, so loading runs on its own thread while the header row
        // is already shown.
        startModelLoading();

    }

    private void startModelLoading() {
        new Thread(new Runnable() {
            public void run() {
                loadStockData();
            }
        }).start();

    }

    private void loadStockData() {
        try {
            gCompetition.clear();

            // Any return other than 1 is a failure, and then no model rows are built.
            int ret = svMobileServer.getDatafromServer(mMessenger,
                    "competition_models",
                    "data","",gHeaderlist,gCompetition,"",false,"");
            if(ret!=1) {
                sendhandlerMessage(1,"Unable to get competition list.");
                return;
            }

            sendhandlerMessage(1,"Initializing Input Form.");
            sendhandlerMessage(2,"update");
            sendhandlerMessage(1,"Please enter the sales and press update.");


        } catch(Exception e) {
            sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }
/*
 * This looks at the messages posted to a handler and updates the screen accordingly
 */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                int lWhat = msg.arg1;

                switch (lWhat) {
                case 1:  
                    sendStatusMessage(b.getString("message"));
                    break;
                case 2:

                    // Each model row is a label with two trailing spaces, which are trimmed again
                    // on read-back, and quantity and value fields that both start at "0".
                    for(int lIndex=0;lIndex<gCompetition.size();lIndex++) {
                        mStockViewTable.createRow();
                        mStockViewTable.addView(gCompetition.get(lIndex) +"  ",Color.BLACK);
                        mStockViewTable.addEditView("0",Color.BLACK);
                        mStockViewTable.addEditView("0",Color.BLACK);
                        mStockViewTable.addRow();
                    }
                    break;
                }

            }
        };
    }


    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int key = view.getId();
        
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){ 
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        
         switch(key) {
         case R.id.btn_stock_update:
             startDataupdate();
         break;
         }
    }





    private void startDataupdate() {
        new Thread(new Runnable() {
            public void run() {
            	try {
            			List<String> lData = new ArrayList<String>();
            			// Extracting quantity........
            			sendhandlerMessage(1,"Extracting quantity....");
            			String lListOfModels = "";
            			// Rows are joined with "$$" and fields with "##", e.g. models A (2, 500)
            			// and B (0, 0) give "A##2##500$$B##0##0"; the views are found by numeric
            			// id up to the table's global id.
            			for(int lIndex=0;lIndex<mStockViewTable.getGlobalID()-105;lIndex+=4) {
            					// each row holds model, quantity and value views starting at id 105
            					TextView lView = (TextView)findViewById(105+lIndex);
            					String lModel ="";
            					String lQuantity = "0";
            					String lValue = "0";
            					lModel    = lView.getText().toString().trim();
            					EditText lEQuantity = (EditText)findViewById(106+lIndex);
            					lQuantity = lEQuantity.getText().toString();
            					lEQuantity = (EditText)findViewById(107+lIndex);
            					lValue = lEQuantity.getText().toString();
            					if(lListOfModels.length() >0) {
            						lListOfModels+="$$";
            					}
            					lListOfModels+=(lModel+"##"+lQuantity+"##"+lValue);
            					lData.add(lQuantity);
            			}
            			
            			EditText lOutletText = (EditText)findViewById(R.id.txt_outlet_code);
                        String    lEnteredCode  = lOutletText.getText().toString();
                        
                        List<String> lHeader    = new ArrayList<String>();
                        List<String> lInputData = new ArrayList<String>();                        
                        SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                        String lEmpID = null;
                        String lOutletCode = null;
                        int ffhid          =-1;
                        if(settings!=null) {
                            lEmpID      = settings.getString("code", "error");
                            lOutletCode    = settings.getString("outletcode", "error");
                            ffhid       = settings.getInt("sssid", -1);
                        }
                        
                    lHeader.add("uin");lInputData.add(lEmpID);
                    lHeader.add("date");lInputData.add(svUtilities.getCompleteDate());
                    // An outlet code typed on the screen wins when it is non-blank after trimming;
                    // otherwise the saved outlet code is used.
                    lHeader.add("outletcode");lInputData.add(lEnteredCode.trim().length()>0 ? lEnteredCode.trim() : lOutletCode);
                    lHeader.add("remarks");lInputData.add(lListOfModels);

                        lHeader.add("tl");lInputData.add("na");
                    lHeader.add("ffh");lInputData.add(""+ffhid);
                    // Current date-time followed by the employee code.
                    lHeader.add("uniquecode");lInputData.add(svUtilities.getCompleteDateTime()+lEmpID);

                    lHeader.add("modifiedtime");lInputData.add("0");

                    // Rows go to a table named for the current year, spelled "competion_sales_" as
                    // it stands; a return of 1 means added.
                    int ret = svMobileServer.addToServer(mMessenger,
                            "competion_sales_" + svUtilities.getYear(),"data","",lHeader,lInputData);
                    if(ret !=1) {
                        sendhandlerMessage(1,"Unable to update.");
                    } else {
                        sendhandlerMessage(1,"Data Updated on server");
                    }
                } catch(Exception e) {
                    sendhandlerMessage(1,"Unable to update data.");
                }
        
            }
          }).start();
    }



    @Override
    protected void onDestroy() {
       super.onDestroy();
       mMessenger = null;
    }


}
