/*
 * Captures a product serial number, typed or scanned, checks it with a remote validation service,
 * and logs the sale with the service's reply to a daily server table. onCreate reads the saved
 * login details and the product fields passed in the launching intent. Button clicks go through
 * onAllocateIMEIMainClick, which either starts an external scanner (its result comes back in
 * onActivityResult) or runs startProcessing on a worker thread. Screen updates go through
 * sendhandlerMessage as numbered messages to the static handler, whose arg1 code picks the update.
 * The click handler and the worker share the bValidating flag, which is set while a submission is
 * running.
 */
package com.lordalix.stayfree.sales;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class svCaptureSerial extends Activity  {

    /**
     * Last scanned content, "" until a scan returns; startProcessing writes "YES" in the "scanned"
     * column only when the submitted serial equals it ignoring case, so a typed serial gives "NO".
     */
    String lLastIME;
    /**
     * Wraps gMessageHandler and is handed to the server helpers so they can post to this screen;
     * it is set to null in onDestroy.
     */
    Messenger mMessenger;

    /**
     * Elapsed-realtime of the last accepted click, used for the 3-second debounce shared by both
     * buttons.
     */
    protected long mLastClickTime = 0;

    /**
     * True while a submission is running; the send button is ignored while it is set, and every
     * exit of the worker resets it.
     */
    boolean bValidating;
    svCaptureSerial gCaptureIMEIActivity;

    /**
     * Product values from the intent extras; main group, sub group and product are written into
     * the sales row, and gAmount is shown in the amount view and read back from there at
     * submission.
     */
    String gMainGroup,gSubGroup,gProduct,gMRP,gMaterial,gAmount;

// HTTP client for validating serial numbers
    HttpClient gHTTPClient;


// standard message handler
    private static Handler gMessageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_capture_serial);
        // The handler must exist before the Messenger below wraps it; because it is created here
        // on the main thread, its handleMessage runs on the UI thread.
        createMessageHandler();
        lLastIME = "";
        mMessenger = new Messenger(gMessageHandler);
        bValidating = false;
        gCaptureIMEIActivity  = this;
        // setting up http client
        HttpParams lParam = new BasicHttpParams();
        // Client reused for every validation request from this screen.
        HttpProtocolParams.setVersion(lParam, HttpVersion.HTTP_1_1);
        gHTTPClient = new DefaultHttpClient(lParam);

        String lCode,lOutletCode,lEmpInternalType;
        // Preference keys that are missing read as "error".
        lCode = lOutletCode = lEmpInternalType = null;
        // get saved login details
        SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        if(settings!=null) {
            lCode        	                    = settings.getString("code", "error");
            lOutletCode                         = settings.getString("outletcode", "error");
            lEmpInternalType                    = settings.getString("internaltype", "error");
        }
         // Extras are read on every start: a screen recreated from saved state (after a
         // rotation) keeps its intent, so the product fields come back from it.
         Bundle extras = getIntent().getExtras();
         gMainGroup = extras.getString("MAINGROUP");
         gSubGroup = extras.getString("SUBGROUP");
         gProduct = extras.getString("PRODUCT");
         gMRP = extras.getString("MRP");
         gMaterial = extras.getString("MATERIAL");
         gAmount = extras.getString("AMOUNT");
        TextView lAmountView = (TextView) findViewById(R.id.txt_amount);
        lAmountView.setText(gAmount);

        TextView lRLOID = (TextView) findViewById(R.id.txt_sales_outlet_code);
         TextView lEmpView = (TextView) findViewById(R.id.txt_sales_empID);

         lEmpView.setText(lCode);
         // A "tl" user (any case) gets an editable, empty outlet field; anyone else, including a
         // missing type read as "error", sees the saved outlet code locked in place.
         if(lEmpInternalType.compareToIgnoreCase("tl")==0) {
             lRLOID.setEnabled(true);
         } else {
             lRLOID.setText(lOutletCode);
             lRLOID.setEnabled(false);
         }

        EditText lIMEIText = (EditText) findViewById(R.id.txt_imei);
        // Each edit posts code 5, which refreshes the character count and the background colour of
        // the serial field.
        lIMEIText.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
                sendhandlerMessage(5,"");
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }
/*
 * This looks at the messages posted to a handler and updates the screen accordingly
 */
    private void createMessageHandler() {
        // Message codes: 1 status text, 2 fill the serial field, 3 visit remarks, 4 and 5 count
        // refresh, 6 dialog; an unknown code does nothing.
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
                        EditText lSerialText = (EditText)findViewById(R.id.txt_imei);
                        lSerialText.setText(b.getString("message"));
                        break;
                    case 3:
                        TextView  lVisitRemarks = (TextView)findViewById(R.id.txt_visit_remarks);
                        lVisitRemarks.setText(b.getString("message"));
                        break;
                    case 4:
                    case 5:
                        EditText lSerialView = (EditText)findViewById(R.id.txt_imei);
                        TextView lCountView = (TextView)findViewById(R.id.txt_imei_view);
                        // Example: a 17-character serial shows "Sr No - 17 " on a light green
                        // field, while 16 characters leave it white.
                        lCountView.setText("Sr No - "+lSerialView.length() + " ");
                        if(lSerialView.length()>16) {
                            lSerialView.setBackgroundColor(Color.parseColor("#ccffcc"));
                        } else {
                            lSerialView.setBackgroundColor(Color.WHITE);
                        }
                        break;
                    case 6:
                        svUtils.dialogBox(gCaptureIMEIActivity, b.getString("message"),2);
                        break;
                }

            }
        };
    }


	/**
	 * Clicks within 3000 ms of the last accepted one are dropped, e.g. accepted at 10000, ignored
	 * at 12500, accepted again at 13000.
	 */
	public void onAllocateIMEIMainClick(View view) {
        super.onAttachedToWindow();

        int key = view.getId();

        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){ 
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        
        switch (key) {
        case R.id.btn_barcode_imei:
            try {
                // Request code 0 is one of the two codes onActivityResult accepts.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
                startActivityForResult(intent, 0);
            }
            catch (Exception e) {
                e.printStackTrace();
                sendhandlerMessage(1,e.getMessage());
                Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
                startActivity(marketIntent);
            }
            // Clears the flag after the scan intent is sent, so a send started afterward is not
            // blocked.
            bValidating = false;
            break;
        case R.id.btn_sendimei:
        	if(bValidating) return;
            startProcessing();
            break;
        }
    }

/*
 * Sends away an IMEI for processing
 */
    protected void startProcessing() {
        // The HTTP request and the server upload block, so they run off the UI thread, and every
        // screen change is posted back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	sendhandlerMessage(1,"Validating...");
            	sendhandlerMessage(4,"");

                // Check and set happen on this worker thread, after the click handler has already
                // checked the same flag.
                if(bValidating) {
                   return;
                }
                // this var is reset in other methods that sends away an imei for
                // processing
            	bValidating = true;

                // An empty code-3 message clears the remarks before a new reply is shown.
                sendhandlerMessage(3,"");
                String lIMEI,lAmount;
                EditText lIMEIText = (EditText)findViewById(R.id.txt_imei);
                lIMEI = lIMEIText.getText().toString().trim();
                // The trimmed serial must have at least 12 characters; an 11-digit entry stops
                // here.
                if(lIMEI.length() < 12) {
                	sendhandlerMessage(1,"Please enter Serail No.");
                    bValidating = false;
                    return;
                }
                
                // The sales row's date and time come from the device clock, so automatic time must
                // be on before anything is sent.
                if(!svUtils.isAutoDateTime(gCaptureIMEIActivity) ) {
                    sendhandlerMessage(6,"Please set Date & Time in Auto Mode."+
            "Go to Settings -> Date & Time and change the settings.");
                    bValidating = false;
                    return;
                }

                // Configuring for the URL
                SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
                // Default reply kept when a failure carries no usable cause message.
                String Response = "There was a problem encountered while validating."+
                "CRASH.We will stored the serial no in our internal servers and "+
                "validate later.";
                String lCode =null;
                String lMobile = null, lOutletCode = null;
            	String lEmpID = null;
            	int lSSSId         =-1;
                if(settings!=null) {
                	lCode        	            = settings.getString("code", "error");
                	lEmpID      	                    = settings.getString("employeeid", "error");
                    lMobile                             = settings.getString("mobile", "error");
                    lOutletCode                         = settings.getString("outletcode", "error");
                    lSSSId                              = settings.getInt("sssid", -1);
                }
                // "error" is the default for a missing code, so it means the login details were
                // never saved.
                if(lCode.compareToIgnoreCase("error")==0) {
                	sendhandlerMessage(3,"Please logout and login again."+
        			"Your system needs some updated values.");
                	bValidating = false;
                	return;
                }

                // Spaces are removed from the stored mobile number before it goes into the query
                // string.
                lMobile = lMobile.replace(" ", "");
                EditText lMobileText = (EditText) findViewById(R.id.txt_cust_mobile);
                String lCustMobile = lMobileText.getText().toString().trim();

                lAmount = ((TextView) findViewById(R.id.txt_amount))
                        .getText().toString().trim();
                // The amount needs at least two characters: "5" is rejected and "50" accepted.
                if(lAmount.length()<2) {
                    sendhandlerMessage(1,"Please enter Amount correctly.");
                    bValidating = false;
                    return;
                }


                // The literal "+" after IPA reads as a space in a query string, and the
                // comma-joined code, serial and outlet are encoded, e.g. serial 123456789012
                // becomes part of "IPA+<code>%2C123456789012%2C<outlet>".
                String lURL = "https://validation.example/ISA/SendMessageCdit.aspx?MobileNo="+encodeParam(lMobile)
                        +"&Message=IPA+"+encodeParam(lCode+","+lIMEI+","+lOutletCode);

                // BasicResponseHandler returns the body for a 2xx status and throws a
                // ClientProtocolException subclass for status 300 and above.
                HttpGet lGetURL            = new HttpGet(svServerPaths.getServerURL(lURL));
                ResponseHandler<String> lHandler   = new BasicResponseHandler();

                try {
                    // On success the body, cleaned by correctResponseForFlexi, becomes the remarks
                    // text and is logged as the reply.
                    Response = gHTTPClient.execute(lGetURL, lHandler);
                    Response = correctResponseForFlexi(Response);
                    sendhandlerMessage(3,Response);
                    sendhandlerMessage(1,"Adding To Server");
                }
                catch (ClientProtocolException cpe) {
                    try {
                        // The service's text can arrive as the message of the cause, e.g. a
                        // rejected redirect location; a missing cause throws inside this try and
                        // the default reply stays.
                        Response = cpe.getCause().getMessage().toString();
                    } catch (Exception e1) {
                        // keep the previous response
                    }
                    Response = correctResponseForFlexi(Response);
                    sendhandlerMessage(3,Response);
                    sendhandlerMessage(1,"");
                }
                catch(Exception e) {
                    try {
                        Response = e.getCause().getMessage().toString();
                    } catch (Exception e1) {
                        // keep the previous response
                    }

                    Response = correctResponseForFlexi(Response);
                    
                    sendhandlerMessage(3,Response);
                    sendhandlerMessage(1,"");
                }

                // end trying to get online confirmation of imei
                // Now adding data to the server


                sendhandlerMessage(1,"Logging response on server...");

                // Builds yyyymmdd from the device date, e.g. month "3" and day 7 give the year
                // followed by "0307".
                String lDateToWrite;
                int lDay   = svUtilities.getDay();
                String lMonth = svUtilities.getMonth();
                int lYear  = svUtilities.getYear();
                lDateToWrite = "" + lYear;
                if(Integer.parseInt(lMonth)<10) {
                	lDateToWrite += "0" + lMonth;
                } else {
                	lDateToWrite +=  lMonth;
                }
                if(lDay<10) {
                	lDateToWrite += ("0" + lDay) ;
                } else {
                	lDateToWrite += ("" + lDay );
                }
                // building the header and data lists to add to server

                String lSPNameFromResponse="";
                try {
                	// The name is the text starting one character after the serial, up to the next
                	// ")" at or after the serial, e.g. "OK 123456789012(ABC) done" gives "ABC"; if
                	// the serial is absent it stays "", and a missing ")" throws and is swallowed,
                	// leaving "".
                	int lFirstPos  = Response.indexOf(lIMEI);
                	int lForNextIMEI =lFirstPos;
                	int lSPNameEndPos   = Response.indexOf(")",lForNextIMEI);
                	lFirstPos++;
                	lFirstPos  = lFirstPos + lIMEI.length();

                	if(lForNextIMEI>=0)
                	lSPNameFromResponse    = Response.substring(lFirstPos,lSPNameEndPos);
                } catch (Exception e) {
                }

                // lHeader and lData are parallel lists and must stay in the same order. Here
                // "tlid", "ffhid", "invoice" and "mrp" get sssid, the response, "" and the parsed
                // name.
                List<String> lHeader = new ArrayList<String>();
                List<String> lData   = new ArrayList<String>();
                lHeader.add("uin");lHeader.add("hoid");
                lHeader.add("outlet");lHeader.add("date");
                lHeader.add("time");
                lData.add(lCode);lData.add(lEmpID);
                lData.add(lOutletCode);lData.add(lDateToWrite);
                lData.add(svUtilities.getFormattedTime());
                // now insert the order

                
                lHeader.add("maingroup");
                lHeader.add("subgroup");
                lHeader.add("product");
                lData.add(gMainGroup);
                lData.add(gSubGroup);
                lData.add(gProduct);

                lHeader.add("quantity");
                lHeader.add("amount");
                lHeader.add("serialno");
                lData.add("1");
                lData.add(lAmount);
                lData.add(lIMEI);


                lHeader.add("tlid");
                lHeader.add("ffhid");

                lHeader.add("invoice");
                lHeader.add("mrp");


                lData.add(""+lSSSId);
                lData.add(Response);
                lData.add("");
                lData.add(lSPNameFromResponse);

                // Code 4 only refreshes the count view; its message text is ignored.
                sendhandlerMessage(4,lSPNameFromResponse);

                lHeader.add("accepted");
                lHeader.add("scanned");

                // Checked in order, so a reply that contains both "SALES ACCEPTED" and "ALREADY
                // REPORTED" gives "YES"; matching ignores case.
                if(Response.toUpperCase().contains("SALES ACCEPTED") ||
                    Response.toUpperCase().contains("SALES UPDATED SUCCESSFULLY")) {
                    lData.add("YES");
                } else {
                    if(Response.toUpperCase().contains("ALREADY REPORTED") ) {
                        lData.add("MAYBE");
                    } else {
                        lData.add("NO");
                    }
                }

                if(lLastIME.compareToIgnoreCase(lIMEI)==0) {
                    lData.add("YES"); } else {
                    lData.add("NO");
                }


                lHeader.add("mobile");
                lData.add(lCustMobile);
                lHeader.add("materialcode");
                lHeader.add("modifiedtime");
                lData.add("");
                lData.add("0");
                new svGoogleTokenServer(gCaptureIMEIActivity,mMessenger);

                // The table name uses unpadded parts, e.g. day 7 and month "3" give "sales_7_3_"
                // plus the year, unlike the padded date column; return 1 means added and 3 a
                // duplicate.
                int ret = svMobileServer.addToServer(mMessenger,
                        "sales_"+lDay+"_"+lMonth+"_"+lYear,"data","",lHeader,lData);
                if(ret == 1) {
                    sendhandlerMessage(1,"Your Sale has been Updated Successfully.");
                } else if(ret == 3) { // its a duplicate entry
                    sendhandlerMessage(1,"Duplicate Serial No.");
                } else {
                    sendhandlerMessage(1,"Unable to update data.");
                }

                // Posted after the message above and handled in order, so this text is what stays
                // on the status line.
                if(ret!=1 && ret!=3) {
                    sendhandlerMessage(1,"Unable to add.");
                } else {
                    sendhandlerMessage(1,"Data Updated.Thanks.");
                }
                // Reached on both success and failure of the upload, so the next send is allowed.
                bValidating = false;
                // end of message processing logic
            }
        }).start();

    }

/*
 * Encodes a value for use as a URL query parameter
 */
    private static String encodeParam(String aValue) {
        try {
            return URLEncoder.encode(String.valueOf(aValue), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

/*
 * Changes response for some errors
 */
    private String correctResponseForFlexi(String aResponse) {
        if(aResponse.contains("recvfrom failed: ECONNRESET (Connection reset by peer") )
        {
           return "There was a problem encountered while validating."+
            "ECONNRESET .We will stored the imei in our internal servers and validate later.";
        }
        if (aResponse.contains("getaddrinfo failed: EAI_NODATA (No address associated with hostname"))  {
            return "There was a problem encountered while validating."+
            "EAI_NODATA .We will stored the imei in our internal servers and validate later.";
        }

        if (aResponse.contains("failed to connect to"))  {
            return "There was a problem encountered while validating NO_CONNECT ."+
            "We will stored the imei in our internal servers and validate later.";
        }

        if (aResponse.contains("recvfrom failed: ETIMEDOUT (Connection timed out)"))  {
            return "There was a problem encountered while validating."+
            "ETIMEDOUT .We will stored the imei in our internal servers and validate later.";
        }

        if (aResponse.contains("Invalid redirect URI: /isa/Error.aspx?Errormsg=Could not open a connection to SQL Server"))  {
            return "There was a problem encountered while validating."+
            "NOSQLSERVER .We will stored the imei in our internal servers and validate later.";
        }
        if (aResponse.contains("send to your coordinator for verifcation"))  {
        	String lNewResponse = aResponse + "Try scanning the second IMEI if its a dual sim device.Also use the scanner option to scan.";
        	lNewResponse = lNewResponse.replace("Invalid redirect URI: /isa/GetMessage.aspx?MSG=","");
        	lNewResponse = lNewResponse.replace("Invalid redirect URI: GetMessage.aspx?MSG=","");
            return lNewResponse;
        }


        if (aResponse.contains("Invalid redirect URI: /isa/GetMessage.aspx?MSG="))  {
        	return aResponse.replace("Invalid redirect URI: /isa/GetMessage.aspx?MSG=","");
        }
        if (aResponse.contains("Invalid redirect URI: GetMessage.aspx?MSG="))  {
        	return aResponse.replace("Invalid redirect URI: GetMessage.aspx?MSG=","");
        }
        return aResponse;

    }


    /**
     * A successful scan stores SCAN_RESULT as the last scan and posts code 2 to fill the serial
     * field, which in turn fires the text watcher; a cancelled scan changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0 || requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                lLastIME = contents;
                sendhandlerMessage(2,contents); // sets the edit text
            }
        }
    }

    void sendMessage(String data,String hoid) {
        new Thread(new Runnable() {
            public void run() {
            }
      }).start();
     }
/*
 * Sends a message using system handler
 */
    public void sendhandlerMessage(int aWhat,String message) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("message", message);
        msg.setData(data);
        msg.arg1 = aWhat;
        gMessageHandler.sendMessage(msg);
    }


    @Override
    protected void onDestroy() {
       super.onDestroy();
       mMessenger = null;
    }


    /**
     * Touches a view, so it is only called from the handler's code 1.
     */
    public void sendStatusMessage(String aMessage) {
        EditText lStatus = (EditText) findViewById(R.id.txtMessageStatus) ;
        lStatus.setText(aMessage);
    }

}
