/*
 * Plain Activity base that lets subclasses post a text message to the static gMessageHandler,
 * which every instance shares, or show a line in the txt_main_status view. The handler is not
 * assigned in this class, so it must be set before sendhandlerMessage runs.
 */
package com.lordalix.stayfree.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.lordalix.stayfree.R;

public class svUIBlankTemplate extends Activity{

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
     * Text travels in the message's Bundle under "message" and the type in arg1, for the handler
     * to read back.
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
     * The view is cast to TextView, so the current layout must contain txt_main_status.
     */
    public void sendStatusMessage(final String pMessage){    	
    	
    	 ((TextView)findViewById(R.id.txt_main_status)).setText(pMessage);
    	
    }
	
	public void forceLogout(){    	
				}
	
    
}
