/*
 * Runs a one-question screen: the label of the checked radio button is saved in shared preferences
 * under "usedtempon", and the user is sent to svTGTemponBrand if the answer is "yes" or to
 * svTGOther otherwise. This screen then closes. A Handler created in onCreate takes messages whose
 * arg1 picks an action: 1 shows an alert whose Ok button runs the same save-and-navigate step, and
 * 2 and 3 enable or disable the send button. A scan button starts an external barcode scanner, and
 * its result is written into the IMEI field.
 */
package com.lordalix.stayfree.dealeruniverse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lordalix.stayfree.R;

public class svTGUsed extends Activity
{
	/**
	 * The field is static, so each onCreate replaces it with a handler tied to the newest
	 * instance, and sendhandlerMessage always posts to the handler created last.
	 */
	private static Handler gMessageHandler;
	svTGUsed gThisContext;
	/**
	 * Wraps gMessageHandler and is set to null again in onDestroy.
	 */
	Messenger mMessenger;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	   
	    setContentView(R.layout.sv_layout_tg_used);
	    
	    createMessageHandler();
	    // Set after the handler exists, which is fine because the handler reads gThisContext only
	    // when a message arrives.
	    gThisContext=this;
	    mMessenger = new Messenger(gMessageHandler);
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
			// Only arg1 values 1, 2 and 3 do anything; any other value is ignored. Type 1 reads
			// its text from the bundle key "message", which sendhandlerMessage fills.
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
			  			// Pressing Ok runs showPost, so a type 1 alert leads straight into the
			  			// answer check and navigation.
			  			showPost();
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
    	RadioGroup myGrp	= (RadioGroup)findViewById(R.id.radioGroupDepartment);
    	// With no radio button checked the id is -1, so the user is asked to pick one.
    	int id				= myGrp.getCheckedRadioButtonId();
    	if(id == -1)
    	{
    		sendStatusMessage("Please select an option.");
    		return;
    	}
        // The id comes from the group's checked button, so the lookup finds that radio button, and
        // its visible label becomes the stored answer.
        RadioButton mySel 	= (RadioButton)findViewById(id);
        String myAnswer 	= mySel.getText().toString();	
        SharedPreferences  myPrefs	= getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
       
        Editor myeditor 					= myPrefs.edit();
        
        myeditor.putString("usedtempon",  myAnswer);
        
    	// The comparison ignores case, so "Yes" or "YES" leads to the brand screen. Any other
    	// label, such as "No", takes the else branch and sets the three follow-up keys to "na".
    	if(myAnswer.compareToIgnoreCase("yes") == 0)
    	{
    		Intent myIntent = new Intent(this,svTGTemponBrand.class);
    		 myIntent.putExtra("TargetView","TGPOST");
    	     startActivity(myIntent);	
    	     
    	}
    	else
    	{
    		Intent myIntent = new Intent(this, svTGOther.class);
    		myIntent.putExtra("TargetView","TGPOST");
    	    startActivity(myIntent);    	
    	   
    	    myeditor.putString("temponbrand", "na");
    	    myeditor.putString("howfeel", "na");
    	    myeditor.putString("whatlike", "na");
    	}
    	// Runs after both branches, so "usedtempon" and, on the else path, the three "na" values
    	// are all written synchronously before the screen finishes.
    	myeditor.commit();
    	
    	finish();
    }
    
	 public void OnMarkStoreOptions(View v)
	    {
		    super.onAttachedToWindow();		      
			// The clicked view's id selects the action: the next-step button runs showPost, the
			// scan button starts the scanner with request code 0, and any other id does nothing.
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
			    		// If no installed app handles the scan action, startActivityForResult
			    		// throws and the error text is shown in a toast instead.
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
	  // Only request code 0 with RESULT_OK is handled, so a cancelled scan leaves the IMEI field
	  // as it was.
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
              
      /**
       * Packs msg under "message" and type into arg1, the two places handleMessage reads. A worker
       * thread can call this, and the message is handled on the thread that created the handler.
       */
      public void sendhandlerMessage (int type,String msg) 
		        {        	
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
	
	
	/**
	 * Shows msg in the on-screen status field rather than in a dialog; showPost uses this when no
	 * option is checked.
	 */
	public void sendStatusMessage(String msg)
	{
		 EditText txtstatus=(EditText) findViewById(R.id.txtMessageStatus);
		 txtstatus.setText(msg);
	}

}
