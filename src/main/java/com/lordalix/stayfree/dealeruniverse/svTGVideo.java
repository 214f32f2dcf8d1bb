/*
 * Plays a bundled video in a window with no title bar and with standard media controls. When
 * playback ends, or when the next-step button is pressed, it opens svTGVideo2 and closes itself.
 * It shares the same pieces as the other screens here: a static Handler that takes alert and
 * button messages by arg1, and a barcode-scan button whose result fills the IMEI field.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.lordalix.stayfree.R;

public class svTGVideo extends Activity
{
	/**
	 * The field is static, so the most recent onCreate decides which instance's handler receives
	 * sendhandlerMessage posts.
	 */
	private static Handler gMessageHandler;
	svTGVideo gThisContext;
	Messenger mMessenger;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	   
	    // This must come before setContentView, because the window features have to be requested
	    // before content is added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.sv_layout_video);
	    
	    createMessageHandler();
	    gThisContext=this;
	    mMessenger = new Messenger(gMessageHandler);
	    
	    VideoView myView= (VideoView) findViewById(R.id.video_view);
	    MediaController myMediaController = new MediaController(this);
	    // Anchoring to the VideoView places the play, pause and seek controls over the video.
	    myMediaController.setAnchorView(myView);
	    myView.setMediaController(myMediaController);
	    
	
	    SharedPreferences prefs 		= getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);			
	    String language 				= prefs.getString("language", "error");	
	    
	    // Play the bundled raw video resource
	    String strVideoPath="android.resource://"+this.getPackageName()+"/"+R.raw.tg_video_b;
	    
	    myView.setVideoURI(Uri.parse(strVideoPath));
	    
	    // The completion callback arrives on the main thread, which is still running onCreate, so
	    // the listener set just below is in place before playback can end.
	    myView.start();
	    
	    myView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
			public void onCompletion(MediaPlayer mediaplayer) {					
				// The end of playback leads to the same step as the next-step button.
				showPost();  
			} } );
	 }
	
	
   
	@Override
    public void onSaveInstanceState(Bundle outState) 
	{
        super.onSaveInstanceState(outState);
    }
    
    private void createMessageHandler()
    {
    	gMessageHandler = new Handler() 
		{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle b = msg.getData();				
			// arg1 1 shows the bundled "message" text in an alert whose Ok button only closes it.
			// Values 2 and 3 enable and disable the send button, and any other value does nothing.
			switch(msg.arg1)
			{
				case 1:
					{
					String  message=b.getString("message");
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(gThisContext);
			  		dialogBuilder.setMessage(message); 
			  		dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			  		{  		  
			  		  public void onClick(DialogInterface dialog, int which) 
			  		  {
			  		  }
			  		});  		  		  
					
			  		dialogBuilder.create().show();
			  		break;
					}
				
				case 2:
					{
				   Button btnstage= (Button) findViewById(R.id.btn_sendsales);
				   btnstage.setEnabled(true);
				   break;
					}
				case 3:
				{
					Button btnstage2= (Button) findViewById(R.id.btn_sendsales);
					btnstage2.setEnabled(false);
					break;
				 }
			}
		}
		
		};
    }
    

    public void showPost()
    {
    	
    		Intent myIntent = new Intent(this,svTGVideo2.class);
    		 myIntent.putExtra("TargetView","TGPOST");
    	     // "TargetView" is passed as "TGPOST" to the next screen.
    	     startActivity(myIntent);	
    	     
    	     // Finishing removes this screen from the back stack, so pressing back from the next
    	     // screen does not return here.
    	     finish();
    }
    
	     
	 public void OnMarkStoreOptions(View v)
	    {
		    super.onAttachedToWindow();		      
			// The view id picks the action: next step, barcode scan, or nothing for any other id.
			switch (v.getId()) 
			{			  		  			 			    	
			    case R.id.btn_next_step:
			    {
			    	showPost();		    
			    	break;
			    }
			    
			    case R.id.btn_barcode_scan:
			    {
			    	try
			    	{
				    	   	 Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				    	   	 intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
				    	   	 startActivityForResult(intent, 0);
			    	}
			    	catch(Exception e)
			    	{
			    		e.printStackTrace();
			    		// The toast shows the exception text when, for example, no app can handle
			    		// the scan action.
			    		Toast.makeText(getApplicationContext(), "ERROR:" + e, Toast.LENGTH_LONG).show();
			    	}
			    	break;
			    }
			    			    		
			    default:
			        break;
			}
	    }
	 
    
    private void addSales() 
    {
        new Thread(new Runnable() 
        {
            public void run() 
            {
            	
            }
         }).start();
        
       
    }
    
  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) 
  {
	  // Only a successful result for request code 0 copies the "SCAN_RESULT" text into the IMEI
	  // field.
	  if (requestCode == 0) 
	  {
	    if (resultCode == RESULT_OK) 
	    {
	    	String contents 		= intent.getStringExtra("SCAN_RESULT");				    	
	    	EditText txt_serialno 	= (EditText)findViewById(R.id.txt_imei);
	    	txt_serialno.setText(contents);				    	
	    }
	  }
	}
       
  
  			void sendMessage(String uid,String text)
              {
        new Thread(new Runnable() 
         	{      	
         		@Override
         		public void run()
           		{       		
           		
           		}
           }).start();
              }
              
      public void sendhandlerMessage (int type,String msg) 
		        {        	
		    		// The key "message" and the arg1 code must match what handleMessage reads for
		    		// the alert to show this text.
		    		Message rmsg = new Message();
		    	    Bundle b = new Bundle();
		          	b.putString("message",msg);
		          	rmsg.setData(b);
		          	rmsg.arg1 = type;
		    	   	gMessageHandler.sendMessage(rmsg);      	
		        }
      
      
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    mMessenger = null;
	    
	}
	
	
	public void sendStatusMessage(String msg)
	{
		 // Writes msg into the status field on this screen's layout.
		 EditText txtstatus=(EditText) findViewById(R.id.txtMessageStatus);
		 txtstatus.setText(msg);
	}

}
