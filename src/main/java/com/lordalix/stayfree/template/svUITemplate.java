/*
 * Plain Activity base that gives subclasses sendhandlerMessage, which posts text to a static
 * gMessageHandler every instance shares, and sendStatusMessage, which writes into the
 * txtMessageStatus box.
 */
package com.lordalix.stayfree.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.stayfree.R;

public class svUITemplate extends Activity{

	protected long  mLastClickTime = 0;
	

	
	protected final int eDialogBoxMessage = 9999;
	
	
	
		protected static Handler gMessageHandler;
		
		protected Messenger mMessenger;
	
	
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
     * Puts pMsg in a Bundle under "message" and pMsgType in arg1. Nothing here sets
     * gMessageHandler, so this throws while it is null.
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
     * Needs a layout whose txtMessageStatus view is an EditText, or the cast fails.
     */
    public void sendStatusMessage(final String pMessage){    	
    	
    	 ((EditText)findViewById(R.id.txtMessageStatus)).setText(pMessage);
    	
    }
	
    
	
	
}
