/*
 * Base screen on top of the action-bar menu activity that gives subclasses two ways to report
 * progress. sendhandlerMessage posts a text to the static gMessageHandler, which every instance
 * shares. sendStatusMessage writes straight into the txtMessageStatus box. Nothing here assigns
 * gMessageHandler, so it has to hold a handler before the first post.
 */
package com.lordalix.stayfree.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svActivity.svActionBarMenuActivity;

public class svUITemplateBlank extends svActionBarMenuActivity

{

	protected static Handler gMessageHandler;
	
	protected Messenger mMessenger;

	protected final int eMsgCHARTTYPE = 20;
	protected final int eLoadSpinColors = 21;
	protected final int eLoadEmployeeData = 22;
	protected final int eCustomLoader = 23;
	protected final int eLoadSpinCustom = 24;
	protected final int eEMPListLoader = 25;
	
	protected boolean mbValidating;

	// Whether the date screens show the day picker (extra and saved key "ShowDay").
	protected boolean gDayShow;
	
	
	protected long  mLastClickTime = 0;
	
	
	protected final int eDialogBoxMessage = 9999;
	
	
	public void onCreate(Bundle lSavedState){
		super.onCreate(lSavedState);		
	    	      
	}
	
	void sendMessage(String pHeading,String pBody){
		     
		     new Thread(new Runnable() {
		       
		       public void run() {       
		       }
		      }).start();
		     
		    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    /**
     * Wraps pMsg in a Bundle under the key "message" and puts pMsgType in arg1, so the receiving
     * handler reads the kind from arg1 and the text from getData(); throws NullPointerException
     * while gMessageHandler is null.
     */
    public void sendhandlerMessage(int pMsgType, String pMsg){
    	
    	Message lMsg = new Message();
		  Bundle lBundle = new Bundle();
		  lBundle.putString("message", pMsg);
		  lMsg.setData(lBundle);
		  lMsg.arg1 = pMsgType;
		  gMessageHandler.sendMessage(lMsg);
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	mMessenger = null;
    }
    
    /**
     * Casts to EditText, so the current layout must have a txtMessageStatus view of that kind;
     * call only after setContentView.
     */
    public void sendStatusMessage(final String pMessage){    	
    	
    	 ((EditText)findViewById(R.id.txtMessageStatus)).setText(pMessage);
    	
    }
	
	
	
}
