/*
 * Screen where a salesperson types or scans a handset IMEI, checks it against a sales server with
 * an HTTP GET, and records the result in a spreadsheet-backed store, or in shared preferences for
 * later upload when that store cannot be reached. UI changes from the worker thread started by
 * startProcessing go through sendhandlerMessage, which posts numbered commands to the handler
 * built in createMessageHandler. The worker only reads the input fields itself. The bValidating
 * flag links the click handler and the worker so that one validation runs at a time. lLastIME, set
 * by onActivityResult after a scan, lets the worker report whether the submitted IMEI came
 * unchanged from the scanner, and login values in the "com.lordalix.stayfree.app" preferences are
 * read both in onCreate and in the worker.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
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

public class svCaptureIMEI extends Activity {
	/**
	 * Static, so there is one handler: createMessageHandler replaces it on each onCreate, and
	 * sendhandlerMessage posts to whichever one was created last.
	 */
	private static Handler                  gMessageHandler = null;
	/**
	 * Wraps the handler so svGoogleTokenServer can post commands back to this screen; it is
	 * cleared in onDestroy.
	 */
	Messenger                      mMessenger    ;
	/**
	 * True while a validation worker is running; it is set inside the worker and reset on every
	 * exit path after that, so send clicks are ignored until the current run ends.
	 */
	boolean 						bValidating ;
	/**
	 * Last value returned by the barcode scanner, empty until a scan succeeds; compared
	 * case-insensitively with the submitted IMEI to fill the Scanned flag and the "scanned"
	 * column.
	 */
	String 								lLastIME ;
	/**
	 * Reference to this activity for use inside the anonymous handler and runnable, where this
	 * means the inner object.
	 */
	svCaptureIMEI 				gCaptureIMEIActivity;
	HttpClient gHTTPClient ;
	/**
	 * Time of the last accepted button click, used to drop clicks that come within 3000 ms of it.
	 */
	protected long mLastClickTime = 0;
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_capture_imei);
        // The handler must exist before the Messenger wraps it, and it is created here on the main
        // thread so its messages run on the UI thread.
        createMessageHandler();
        lLastIME = "";
       mMessenger = new Messenger(gMessageHandler);
        bValidating = false;
	    
        gCaptureIMEIActivity=this;
        
        
        // One client, set to HTTP/1.1, is built per activity and reused by each validation run.
        HttpParams params = new BasicHttpParams();
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
         gHTTPClient = new DefaultHttpClient(params);

         String lLoginCode = null;
        String lLoginOutletCode  = null;
        String lIntType = null;
        SharedPreferences store =null;
        
        store = this.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        
        if(store!=null)
        {
        	// Missing keys come back as "error"; the worker later treats a code of "error" as a
        	// sign that login must be repeated.
        	lLoginCode = store.getString("code","error");      
        	lLoginOutletCode = store.getString("outletcode","error");      
        	lIntType = store.getString("internaltype","error"); 
        }
        
        TextView lOutletView =(TextView)  findViewById(R.id.txt_sales_outlet_code);
        TextView lEmpView =(TextView)  findViewById(R.id.txt_sales_empID);
        lEmpView.setText(lLoginCode);
        	
         
        // Internal type "tl" (any case) leaves the outlet field editable; any other type shows the
        // stored outlet code and locks the field.
        if(lIntType.compareToIgnoreCase("tl")==0)
        {
        	lOutletView.setEnabled(true);
        }
        else
          {
        	 lOutletView.setText(lLoginOutletCode);
           	 lOutletView.setEnabled(false);
          }
         
         EditText lCapturetextBox=(EditText) findViewById(R.id.txt_imei);
         
         // Every edit of the IMEI field posts command 5, which refreshes the length counter and
         // the background colour.
         lCapturetextBox.addTextChangedListener(new TextWatcher() {
         	   public void afterTextChanged(Editable s) {
         	    	sendhandlerMessage(5,"");
         		}
         	   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         	   		}
         	public void onTextChanged(CharSequence s, int start, int before, int count) {
         	   		}
         	});
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    }

    
    private void createMessageHandler()
    {
       // Runs on the main thread; arg1 selects the action and the bundle's "message" string
       // carries its text.
       gMessageHandler= new Handler()
       { 
          @Override
          public void handleMessage(Message msg)
        	{
        		Bundle lHandleMessageData=null;
        		int lReceivedcommand ;
        		lHandleMessageData = msg.getData();
        		lReceivedcommand= msg.arg1;
        		switch (lReceivedcommand) 
        		{
	        		// Command 1 writes the status line.
	        		case 1:
	        			sendStatusMessage(lHandleMessageData.getString("message"));
	        		break;
	        		// Command 2 puts a scanned IMEI into the input field, which in turn fires the
	        		// text watcher and so command 5.
	        		case 2:
						EditText lBaseTextBox=(EditText)findViewById(R.id.txt_imei);
						lBaseTextBox.setText(lHandleMessageData.getString("message"));
	        		break;
	        		// Command 3 sets the remarks area where server replies are shown; an empty
	        		// string clears it.
	        		case 3:
						TextView lTextbox=(TextView)findViewById(R.id.txt_visit_remarks);
						lTextbox.setText(lHandleMessageData.getString("message"));
	        		break;
	        		// Command 4 fills the product, model, dp and item fields from a
	        		// "#@#"-separated string, and an empty string clears all four. With four parts
	        		// or fewer only the product is set, e.g. "A#@#B" shows "A" as product and
	        		// leaves the other three fields unchanged.
	        		case 4:
						String lDesc = lHandleMessageData.getString("message");
						if(lDesc.length()==0)
						{
							
							lTextbox=(TextView)findViewById(R.id.txt_sales_product);
							lTextbox.setText("");
							
							lTextbox=(TextView)findViewById(R.id.txt_sales_model);
							lTextbox.setText("");
							
							lTextbox=(TextView)findViewById(R.id.txt_sales_dp);
							lTextbox.setText("");
							
							lTextbox=(TextView)findViewById(R.id.txt_sales_item);
							lTextbox.setText("");
						}
						else
						{
						String lData[] = lDesc.split("#@#");
						lTextbox=(TextView)findViewById(R.id.txt_sales_product);
						lTextbox.setText(lData[0]);
						if(lData.length>3)
						{
							lTextbox=(TextView)findViewById(R.id.txt_sales_model);
							lTextbox.setText(lData[1]);
							
							lTextbox=(TextView)findViewById(R.id.txt_sales_dp);
							lTextbox.setText(lData[2]);
							
							lTextbox=(TextView)findViewById(R.id.txt_sales_item);
							lTextbox.setText(lData[3]);
						}
						}
						// falls through to refresh the IMEI length display
					case 5:
						//IMEI
						lBaseTextBox=(EditText)findViewById(R.id.txt_imei);
						
						
						TextView lText=(TextView)findViewById(R.id.txt_imei_view);
						lText.setText("IMEI - "+lBaseTextBox.length()+" ");
						
						if(lBaseTextBox.length()==15)
						{
							lBaseTextBox.setBackgroundColor(Color.parseColor("#ccffcc"));
						}
						else
						{
							lBaseTextBox.setBackgroundColor(Color.WHITE);
						}
						break;
					// Command 6 shows the message in a dialog box.
					case 6:
						svUtils.dialogBox(gCaptureIMEIActivity, lHandleMessageData.getString("message"), 2);
						break;
	        		
        		}
        	}
        };
    }
    
    public void onAllocateIMEIMainClick(View v){
		super.onAttachedToWindow();
	     int code = v.getId();
	     // Clicks less than 3000 ms after the last accepted one are dropped for both buttons,
	     // before the button id is examined.
	     if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
	            return;
	     }

	     mLastClickTime = SystemClock.elapsedRealtime();
	     switch (code) 
	    {
	    	case R.id.btn_barcode_imei:

	    		Intent lIntent = null;
				try {
					// Asks an external barcode scanner app for a scan, whose result arrives in
					// onActivityResult with request code 0. If no app handles the intent, the
					// error text is shown and the scanner's store page is opened instead.
					lIntent = new Intent("com.google.zxing.client.android.SCAN");
		    		 lIntent.putExtra("SCAN_MODE","QR_CODE_MODE,PRODUCT_MODE");
		    		 startActivityForResult(lIntent, 0);
				} catch (Exception e) {
					e.printStackTrace();
					sendhandlerMessage(1,e.getMessage());
					Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android");
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
					startActivity(marketIntent);
				}
				// Clears the flag so a later send is not blocked after a scan.
				bValidating = false;
	    		break;
	    		
	    	case R.id.btn_sendimei:
	    		// A run already in progress makes the send click do nothing; the worker checks the
	    		// flag again itself.
	    		if(bValidating)
	    		{
	    			return;
	    		}
	    		startProcessing();
	    	break;
	    }
    }
    
    
    /**
     * Validates, reports to the server and stores the record off the main thread. It stops early
     * with a status message when the IMEI is shorter than 12 characters, automatic date and time
     * is off, login values are missing, the customer mobile fails the enforced checks, or the
     * optional Luhn check fails.
     */
    protected void startProcessing() {
	      Thread thread = new Thread(new Runnable(){
				    				public void run() {
				    					sendhandlerMessage(1,"Validating...");
				    					// Clears product fields and remarks first so results from
				    					// the previous IMEI are not left on screen.
				    					sendhandlerMessage(4,"");
				    					// The flag is checked and set here because the click check
				    					// runs on the main thread and this runs on the worker.
				    					if(bValidating){
				    									return;
				    								}
				    					bValidating = true;
				    					sendhandlerMessage(3,"");
				    					
										EditText lBaseEditText=(EditText) findViewById(R.id.txt_imei);
										String lIMEI = lBaseEditText.getText().toString().trim();
										if(lIMEI.length()<12)
										{
											sendhandlerMessage(1,"Please enter IMEI.");
											bValidating = false;
											return;
										}
										
										// The run is refused unless the device uses automatic date
										// and time.
										if(svUtils.isAutoDateTime(gCaptureIMEIActivity)==false)
										{
											sendhandlerMessage(6,"Please set Date & Time in Auto Mode.Go to Settings -> Date & Time and change the settings.");
											bValidating = false;
											return;
										}
										
										String lCode = null ;
										String lEmpId = null ;
										String lMobile = null;
										String lLoginOutletCode  = null;
										String lAPMMobile = null; 
										 int lSSSCId = -1;
										String lIntType = null ;
										
										SharedPreferences store=null;
										int lForceMobileInSales = 0;
										
										store = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
									    
										if(store!=null)
									    {
											lAPMMobile=store.getString("apm","error");
									    	lCode = store.getString("code","error");      
									    	lEmpId = store.getString("employeeid","error");      
									    	lMobile = store.getString("mobile","error");      
									    	lLoginOutletCode = store.getString("outletcode","error");      
									    	lSSSCId = store.getInt("sssid",-1);
									    	lIntType = store.getString("internaltype","error"); 
									    	lForceMobileInSales = store.getInt("forcemobileinsales",0);
									
									    }

										if(lCode.compareToIgnoreCase("error")==0)
										{
											sendhandlerMessage(3,"Please logout and login again.Your system needs some updated values.");
											bValidating = false;
											return;
										}
										
										String lResponse = null;
										
										
										// Spaces are removed from the stored mobile before it goes
										// into the URL.
										lMobile  =lMobile.replace(" ", ""); 
										
										 EditText lCapturetextBox=(EditText) findViewById(R.id.txt_cust_mobile);
										 String lCustmobile =lCapturetextBox.getText().toString().trim();
										
										// Only when forcemobileinsales is 1 must the customer
										// mobile have exactly 10 characters whose first two parse
										// to at least 70; e.g. "6912345678" fails the series check
										// with 69. Otherwise any value, empty included, is sent as
										// it is.
										if(lForceMobileInSales==1)
										{
											if(lCustmobile.length()!=10)
											{
													sendhandlerMessage(1,"Please enter mobile number correctly.");
													bValidating = false;
													return;
											}
											if(svUtils.toINT(lCustmobile.substring(0, 2))<70)
											{
												sendhandlerMessage(1,"Please enter mobile number correctly.Incorrect Series");
												bValidating = false;
												return;
											}
										}
										CheckBox lCheck=(CheckBox)findViewById(R.id.chk_auto_check);
									
										// Luhn validation runs only when the auto-check box is
										// ticked.
										if(lCheck.isChecked())
										{
											if(svUtils.LuhnCheck(lIMEI)==false)
											{
												sendhandlerMessage(1,"Luhn Checksum Failed.Re-Check IMEI");
												bValidating = false;
												return;
											}
										}
										
										lCheck=(CheckBox)findViewById(R.id.chk_activation_check);
										
										// Preset so that if the request fails with an exception
										// that has no cause, this text is kept as the response and
										// logged.
										lResponse = "There was a problem encountered while validating.CRASH.We will stored the imei in our internal servers and validate later.";
										// Each value is URL-encoded; the literal "+" after the
										// command word reads as a space in the query, and the
										// commas between code, IMEI and outlet go out as "%2C".
										String lURL = "https://www.sales-portal.example/isa/SendMessage.aspx?MobileNo="+"91"+encodeQueryValue(lMobile)+"&Message="+
										"IPA"+"+"+encodeQueryValue(lCode)+encodeQueryValue(",")+encodeQueryValue(lIMEI)+encodeQueryValue(",")+encodeQueryValue(lLoginOutletCode);
										
										// Scanned=1 when the IMEI equals the last scan result
										// ignoring case, meaning it was not retyped.
										if(lLastIME.compareToIgnoreCase(lIMEI)==0)
										{
											lURL+="&Scanned=1";
										}
										else
										{
											lURL+="&Scanned=0";
										}
										
										// The built URL is passed through
										// svServerPaths.getServerURL before the request is made.
										HttpGet lGETRequest = new HttpGet(svServerPaths.getServerURL(lURL));
										ResponseHandler<String> lResponseHandler= new BasicResponseHandler();
				    					try
				    					{
				    						// BasicResponseHandler returns the body for a 2xx
				    						// status and throws otherwise. In the catch blocks the
				    						// text is taken from the exception's cause, e.g. an
				    						// invalid redirect message, and normalised the same
				    						// way.
				    						lResponse = gHTTPClient.execute(lGETRequest, lResponseHandler);
				    						lResponse = correctResponseForFlexi(lResponse);
				    						sendhandlerMessage(3,lResponse); //Message from Server.
				    						sendhandlerMessage(1, "Adding To Server");					
				    					}
				    					catch (ClientProtocolException e)
				    					{
				    						try
											{
				    							lResponse = e.getCause().getMessage().toString();
				    						}
				    						catch (Exception e2)
											{
				    							
				    						}
				    						// Whatever text was obtained is shown in the remarks
				    						// area, and the run goes on to log it rather than
				    						// stopping.
				    						lResponse = correctResponseForFlexi(lResponse);
				    						sendhandlerMessage(3,lResponse); //Message from Server.
											sendhandlerMessage(1,"");
				    					}
				    					catch (Exception e)
				    					{
				    						try
											{
				    							lResponse = e.getCause().getMessage().toString();
				    						}
				    						catch (Exception e2)
											{
				    							
				    						}
				    						lResponse = correctResponseForFlexi(lResponse);
				    						sendhandlerMessage(3,lResponse); //Message from Server.
											sendhandlerMessage(1,"");
				    					}
				    					sendhandlerMessage(1,"Logging response on server...");		
				    					
				    					/////get complete date.
				    					int lCurrentDate = svUtilities.getDay();
										// Builds yyyymmdd by putting a zero before a single-digit
										// month or day.
										String lCurrentMonth = svUtilities.getMonth();
										int lCurrentYear = svUtilities.getYear();
										String lCompleteDate= "";
										lCompleteDate+=lCurrentYear;
										
										if(Integer.parseInt(lCurrentMonth)<10)
										{
											lCompleteDate+="0";
										}
										lCompleteDate+=lCurrentMonth;
										
										if(lCurrentDate<10)
										{
											lCompleteDate+="0";
										}
										lCompleteDate+=lCurrentDate;
							
		
		
										
										///get the product code
										String lProductCode="";
										try
										{
											// The product code is the text from one character
											// after the IMEI up to the next ")"; e.g. "... <IMEI>
											// X12) ..." gives "X12". If the IMEI is absent the
											// code stays empty, and if no ")" follows, the
											// substring call throws and the code is reset to
											// empty.
											int lLocationIMEI = lResponse.indexOf(lIMEI);
											if(lLocationIMEI>=0)
											lProductCode = lResponse.substring(lLocationIMEI+lIMEI.length()+1, lResponse.indexOf(")", lLocationIMEI));
										}
										catch (Exception e) 
										{
											lProductCode="";
										}
										
										
										// Values pair by position with lDataTitle below, so both
										// lists must keep the same order and length: fifteen
										// entries each.
										List<String> lData = new ArrayList<String>();
										lData.add(lCode);
										lData.add(lEmpId);
										lData.add(lLoginOutletCode);
										lData.add(lCompleteDate);
										lData.add(svUtilities.getFormattedTime());
										lData.add(lIMEI);
										lData.add(lProductCode);
										// Shows the code in the product field at once; an empty
										// code clears all four product fields.
										sendhandlerMessage(4,lProductCode);
										lData.add(lSSSCId+"");
										lData.add(lAPMMobile);
										lData.add(lResponse);
										if(lResponse.toUpperCase().contains("ALREADY REPORTED") || lResponse.toUpperCase().contains("SALES ACCEPTED")|| lResponse.toUpperCase().contains("SALES UPDATED SUCCESSFULLY"))
										{
											lData.add("na");
										}
										else
										{
											lData.add("na");
										}
										
										// "accepted" is YES only when the reply contains SALES
										// ACCEPTED or SALES UPDATED SUCCESSFULLY, in any case.
										if(lResponse.toUpperCase().contains("SALES ACCEPTED")|| lResponse.toUpperCase().contains("SALES UPDATED SUCCESSFULLY"))
										{
											lData.add("YES");
										}
										else
										{
											lData.add("NO");
										}
										if(lLastIME.compareToIgnoreCase(lIMEI)==0)
										{
											lData.add("YES");
										}
										else
										{
											lData.add("NO");
										}
										lData.add(lCustmobile);
										lData.add("0");
										
								    	String lDupQuery="";
								    	
										List<String> lDataTitle =new ArrayList<String>();
										lDataTitle.add("uin");
										lDataTitle.add("hoid");
										lDataTitle.add("outlet");
										lDataTitle.add("date");
										lDataTitle.add("time");
										lDataTitle.add("imei");
										lDataTitle.add("productcode");
										
										lDataTitle.add("tlid");
										lDataTitle.add("ffhid");
										lDataTitle.add("response");
										lDataTitle.add("access");
										lDataTitle.add("accepted");
										lDataTitle.add("scanned");
										lDataTitle.add("mobile");
										lDataTitle.add("modifiedtime");
										
										// Day_month_year without padding; it is used only for
										// offline records.
										String lBookName = "sales_"+lCurrentDate+"_"+lCurrentMonth+"_"+lCurrentYear;
										
										svGoogleTokenServer lSpreadSheet=new svGoogleTokenServer(gCaptureIMEIActivity,mMessenger);
										String lSalesLink ="";
										if(store!=null)
									    {
											lSalesLink = store.getString("sheetsaleurl","") ;
									    }
										// One attempt plus up to three retries, so at most four
										// inserts; any return value other than 1 counts as a
										// failure.
										int lReturnID = lSpreadSheet.insertDataInServer(lSalesLink, lDupQuery, lDataTitle, lData);
										int x = 0;
										while(lReturnID!=1 && x<3)
										{
											lReturnID = lSpreadSheet.insertDataInServer(lSalesLink, lDupQuery, lDataTitle, lData);
											x++;
								    	}
										// When every insert fails, the record is queued in
										// preferences. Fields are joined with "kkk", titles and
										// values are split by "###", and a new record follows
										// earlier ones after "####". The book name goes on the
										// values list with an empty title so both lists stay the
										// same length.
										if(lReturnID!=1)
										{
											SharedPreferences lPreferences = gCaptureIMEIActivity.getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
											lData.add(lBookName);
											lDataTitle.add("");
											if(lPreferences!=null)
											{
												int lOfflineCount = lPreferences.getInt("mtofflinecount",0);
												String lOfflineData = lPreferences.getString("mtofflinedata", "");
												
												
												
												String lDataStringTitle = lDataTitle.get(0);
												String lDataStringData = lData.get(0);
												for(int fI=1;fI<lData.size();fI++)
												{
													lDataStringData += "kkk"+lData.get(fI);
													lDataStringTitle += "kkk"+lDataTitle.get(fI);
												}
												// The stored count, not the stored string, decides
												// whether a separator is added, so the two keys must
												// be kept in step.
												if(lOfflineCount>0)
												{
													lDataStringTitle =lOfflineData+"####" +lDataStringTitle +"###"+lDataStringData;
												}
												else 
												{
													lDataStringTitle =lDataStringTitle +"###"+lDataStringData;
												}
												
												
												SharedPreferences.Editor lEd =lPreferences.edit();
												lEd.putString("mtofflinedata",lDataStringTitle);
												lEd.putInt("mtofflinecount",lOfflineCount+1);
												lEd.commit();
												sendhandlerMessage(1,"Marked Offline.");
											}

										}
										else if(lProductCode.length()>1)
										{
											List<String> lParams = new ArrayList<String>();
											List<String> lResultVal = new ArrayList<String>();
											
											lSalesLink = store.getString("sheetmrpurl","") ;	
											// The cache key joins the sheet link and product code,
											// so each code is cached on its own.
											String lCacheFile = "pc"+lSalesLink+lProductCode+"saa";
											lReturnID = lSpreadSheet.getDatafromServer(lSalesLink,"itemcode="+lProductCode, lParams, lResultVal,lCacheFile, false);
											if(lReturnID == 1)
											{
	    										lResponse =lResultVal.get(1)+"#@#";
	    										lResponse +=lResultVal.get(0)+"#@#";
	    										lResponse +=lResultVal.get(3)+"#@#";
	    										lResponse +=lResultVal.get(2);
	    										
		    									sendhandlerMessage(4,lResponse);
		    								}
	    									else
											{
		    									sendhandlerMessage(4,"");
											}
											sendhandlerMessage(1,"Data Updated.Thanks.");	
										}
										else
										{
											sendhandlerMessage(1,"Data Updated.Thanks.");	
										}
                                            // Reset on the normal path as well, letting the next
                                            // send start.
                                            bValidating = false;									

				    					}
	      				});
	      thread.start();
	}
    
    /**
     * UTF-8 URL encoding, e.g. a space becomes "+" and a comma "%2C"; Java always supports UTF-8,
     * so the wrapped exception is not expected in practice.
     */
    private static String encodeQueryValue(String pValue)
    {
    	try
    	{
    		return URLEncoder.encode(pValue, "UTF-8");
    	}
    	catch (UnsupportedEncodingException e)
    	{
    		throw new IllegalStateException(e);
    	}
    }
    
    /**
     * Maps known connection error texts to fixed messages saying the IMEI will be validated later,
     * and strips redirect prefixes so the server's own message shows. Checks run in order and the
     * first match wins, so the coordinator case, which appends a dual-SIM hint, is tested before
     * plain prefix removal. Any other text is returned unchanged.
     */
    private String correctResponseForFlexi(String inResponse)
    {
    	String lResponse=inResponse;
    	
    	if(lResponse.contains("recvfrom failed: ECONNRESET (Connection reset by peer"))
			{
			lResponse = "There was a problem encountered while validating.ECONNRESET .We will stored the imei in our internal servers and validate later.";
		}
		else if(lResponse.contains("getaddrinfo failed: EAI_NODATA (No address associated with hostname"))
		{
			lResponse = "There was a problem encountered while validating.EAI_NODATA .We will stored the imei in our internal servers and validate later.";
		}
		else if(lResponse.contains("failed to connect to"))
		{
			lResponse = "There was a problem encountered while validating NO_CONNECT .We will stored the imei in our internal servers and validate later.";
		}
		else if(lResponse.contains("recvfrom failed: ETIMEDOUT (Connection timed out)"))
		{
			lResponse = "There was a problem encountered while validating.ETIMEDOUT .We will stored the imei in our internal servers and validate later.";
		}
		else if(lResponse.contains("Invalid redirect URI: /isa/Error.aspx?Errormsg=Could not open a connection to SQL Server"))
		{
			lResponse = "There was a problem encountered while validating.NOSQLSERVER .We will stored the imei in our internal servers and validate later.";
		}
		else if(lResponse.contains("send to your coordinator for verifcation"))
		{
			lResponse +="Try scanning the second IMEI if its a dual sim device.Also use the scanner option to scan.";
			
			lResponse=lResponse.replace("Invalid redirect URI: /isa/GetMessage.aspx?MSG=","");
			lResponse=lResponse.replace("Invalid redirect URI: GetMessage.aspx?MSG=","");
			
		}
		else if(lResponse.contains("Invalid redirect URI: /isa/GetMessage.aspx?MSG="))
		{
			lResponse=lResponse.replace("Invalid redirect URI: /isa/GetMessage.aspx?MSG=","");
			return(lResponse);
		}
		else if(lResponse.contains("Invalid redirect URI: GetMessage.aspx?MSG="))
		{
			lResponse=lResponse.replace("Invalid redirect URI: GetMessage.aspx?MSG=","");
			return(lResponse);
		}
    	return(lResponse);
    	
    }
    

	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Accepts request codes 0 and 1; the scan button uses 0. A successful scan is remembered
	    // as the last scanned IMEI and placed in the input field through command 2.
	    if (requestCode == 0 || requestCode == 1) {
	      if (resultCode == RESULT_OK) 
	      {
	        
	        lLastIME = intent.getStringExtra("SCAN_RESULT");
	        sendhandlerMessage(2,lLastIME) ;
	    	  
	      }
	    }
	  }
	 void sendMessage(final String pMobile,final String pMessage)
		 {
		 	Thread lThread = 
		 		new Thread(new Runnable() {
				    	public void run() {   
					    			
					    		}
		 		});
		 	lThread.start();
		 }

	/**
	 * Lets any thread update the screen: the command number goes in arg1 and the text under
	 * "message", and the handler runs them on the main thread in send order.
	 */
	public void sendhandlerMessage(int pWhatToDo, String pMessage){
	     
	        Message lMsg = new Message();
	        Bundle lBundle = new Bundle();
	        lBundle.putString("message",pMessage) ;
	        lMsg.setData(lBundle);
	        lMsg.arg1=pWhatToDo; // what to do
	        gMessageHandler.sendMessage(lMsg);
	    }

	 @Override
    protected void onDestroy() {
    		super.onDestroy();
    		mMessenger=null;
    }
	 
	 /**
	  * Reached through command 1, so it runs on the main thread.
	  */
	 public void sendStatusMessage(String pMessage)
		{
			EditText lTextBox = (EditText) findViewById(R.id.txtMessageStatus);
			lTextBox.setText(pMessage);
		}


}
