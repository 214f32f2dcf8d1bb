/*
 * Screen for entering a handset model and IMEI, where a barcode scan can fill the IMEI field. A
 * send click starts a worker thread that checks the input and reports through sendhandlerMessage.
 * The handler runs those numbered commands on the main thread: 1 sets the status line, 3 disables
 * the send button and 2 enables it again.
 */
package com.lordalix.stayfree.sales;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordalix.stayfree.R;

public class svCaptureSales extends Activity {
	/**
	 * Static and replaced on each onCreate, so posts go to the handler of the latest instance.
	 */
	private static Handler                  gMessageHandler = null;
	Messenger                      mMessenger    ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_capture_sales);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    }

    
    private void createMessageHandler()
    {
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
	        		case 1:
	        			sendStatusMessage(lHandleMessageData.getString("message"));
	        		break;
	        		case 2:
	        			Button lBase=(Button)findViewById(R.id.btn_sendsales);
	        			lBase.setEnabled(true);
	        		break;
	        		case 3:
	        			lBase=(Button)findViewById(R.id.btn_sendsales);
	        			lBase.setEnabled(false);
	        		break;
        		}
        	}
        };
    }
    
    public void onSalesMainClick(View v){
		super.onAttachedToWindow();
	     int code = v.getId();
	     switch (code) 
	     	{
	     	case R.id.btn_barcode_scan:
	    		Intent lIntent = null;
				try {
					lIntent = new Intent("com.google.zxing.client.android.SCAN");
		    		 lIntent.putExtra("SCAN_MODE","QR_CODE_MODE,PRODUCT_MODE");
		    		 // The result comes back in onActivityResult with request code 0; if no
		    		 // scanner app handles the intent, a toast shows the error.
		    		 startActivityForResult(lIntent, 0);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "ERROR:" + e, Toast.LENGTH_LONG).show();
				}
	    
	     	
	    		break;
	     	case R.id.btn_sendsales:
	    		addSales();	
	    	break;
	   		
	     }

	}
    
    /**
     * Reads model and IMEI on a worker thread. The IMEI must be 15 or 16 characters and the model
     * at least 2, e.g. a 14-digit IMEI stops with "Check IMEI number". On success the status is
     * set, then command 3 disables and command 2 re-enables the button, run in that order because
     * the handler keeps send order.
     */
    private void addSales() {
    	Thread lThread= new Thread(new Runnable(){
				    public void run() {
				    	EditText lTextBox = (EditText) findViewById(R.id.txt_model);
				    	String lModel = lTextBox.getText().toString().trim();
				
				    	
				    	lTextBox = (EditText) findViewById(R.id.txt_imei);
				    	String lIMEI = lTextBox.getText().toString().trim();
				    	
				  	    
				    	if(lIMEI.length()!=15 && lIMEI.length()!=16)
				    	{
				    		sendhandlerMessage(1, "Check IMEI number");
				    		return;
				    	}
				    	if(lModel.length()<2)
				    	{
				    		sendhandlerMessage(1, "Enter Model");
				    		return;
				    	}
				    	sendhandlerMessage(1, "Adding sales to server...");
				    
				    
				    	sendhandlerMessage(3, "");
						
						
						
						sendhandlerMessage(2, "");
				    	}
	      				});
	    lThread.start();
	}

	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Only request code 0 with RESULT_OK copies the scan result into the IMEI field.
	    if (requestCode == 0) {
	      if (resultCode == RESULT_OK) {
	        String lDecodeContents = intent.getStringExtra("SCAN_RESULT");
	        
	        EditText lTextbox = (EditText) findViewById(R.id.txt_imei);
	        lTextbox.setText(lDecodeContents);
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
	 * arg1 carries the command and "message" the text; handleMessage runs them on the main thread.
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
	 
	 public void sendStatusMessage(String pMessage)
		{
			EditText lTextBox = (EditText) findViewById(R.id.txtMessageStatus);
			lTextBox.setText(pMessage);
		}


}
