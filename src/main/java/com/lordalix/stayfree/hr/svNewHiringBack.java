/*
 * Builds a form for entering a new hire at an outlet and uploads it to the server as one record.
 * onCreate lays out a table of label and value rows (text entries, numeric entries and drop-downs)
 * and takes the outlet code from the launching intent or from saved state. A press of the update
 * button passes a click throttle and the gIsAdding guard, then starts a background thread. That
 * thread reads the fields back by fixed view ids and validates them. It then adds approver fields
 * chosen by the "internaltype" value in shared preferences and sends paired header and value lists
 * to svMobileServer. Background work reaches the screen only through messages to the handler,
 * which shows status text, shows a dialog or hides the update button.
 */
package com.lordalix.stayfree.hr;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.svActivity.svTable;
import com.lordalix.stayfree.template.svUITemplate;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class svNewHiringBack extends svUITemplate {
	
	/**
	 * Reference to this activity for the anonymous handler and thread classes, where "this" would
	 * mean the inner object. It is passed to the dialog helper and to
	 * svServerPaths.getNewHiringID.
	 */
	svNewHiringBack gUpdateActivity;
	/**
	 * Outlet code shown in the form and sent as "outletcode". It is set from the "outlet" extra or
	 * from saved state, and stays null if neither has that key.
	 */
	String gOutlet;
	List<String> gModellist = new ArrayList<String>();
	/**
	 * True while an upload thread runs. It is set on the main thread in onStockMainClick and
	 * cleared by the upload thread on each return path.
	 */
	boolean gIsAdding;
	svTable mStockViewTable;
	
	

	


	/**
	 * Builds the form from top to bottom, and the row order matters. startDataupdate reads the
	 * fields by fixed ids 102, 105, 108 and so on up to 159, three apart, in this row order.
	 * Adding, removing or moving a row means changing those ids too.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		// The handler must exist before the Messenger on the next line wraps it. The upload thread
		// later passes mMessenger to svMobileServer.addToServer.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding = false;
		
		Bundle extras=null;
    	// On first start the outlet comes from the intent extras; after recreation it comes from
    	// the bundle that onSaveInstanceState filled.
    	if (savedInstanceState == null) {
    		extras = getIntent().getExtras();
    		if(extras.containsKey("outlet")) {
    			gOutlet = extras.getString("outlet");
    		}
    	} else {
    		if(savedInstanceState.containsKey("outlet")) {
    			gOutlet = savedInstanceState.getString("outlet");
    		}
    	}
    	String code = null;
    	
    	SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		 if(settings != null) {
			 // The stored code goes into the temporary code built below. If no code is saved, the
			 // default "99999" is used.
			 code = settings.getString("code", "99999"); 
	      	 settings.getString("name", "error");
	      	 settings.getString("outletname", "error");
	       }
		
		gUpdateActivity = this;
		
		
		
		
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
		
	

		mStockViewTable.createRow();
		mStockViewTable.addView("Temp Code", Color.BLACK);
		// The temporary code is the stored code plus the current date-time string from
		// svUtilities, wrapped between two "A"s. It is read back at id 102 and sent as "uin".
		mStockViewTable.addView("A" + code + svUtilities.getCompleteDateTime() + "A", Color.BLACK);
		mStockViewTable.addRow();
		
		
		
		// The type chosen here later decides the salary cap: Trainee ISA and Junior ISA may not
		// exceed 7500.
		String[] choices = new String[]{"Trainee ISA", "Junior ISA", "ISA", "TL", "FFH"};
		gUpdateActivity.mStockViewTable.createRow();
			gUpdateActivity.mStockViewTable.addView("Type  ", Color.BLACK);
			gUpdateActivity.mStockViewTable.addComboBox(choices,Color.BLACK);
			
			gUpdateActivity.mStockViewTable.addRow();
		
			
			mStockViewTable.createRow();
			mStockViewTable.addView("Name", Color.BLACK);
			mStockViewTable.addEditView("", Color.BLACK);
			mStockViewTable.addRow();
			
			
			choices = new String[]{"Male", "Female"};
			gUpdateActivity.mStockViewTable.createRow();
				gUpdateActivity.mStockViewTable.addView("Gender  ", Color.BLACK);
				gUpdateActivity.mStockViewTable.addComboBox(choices,Color.BLACK);
				
				gUpdateActivity.mStockViewTable.addRow();
		
				choices = new String[]{"Married", "Un-Married", "Divorced"};
				gUpdateActivity.mStockViewTable.createRow();
					gUpdateActivity.mStockViewTable.addView("Marital Status  ", Color.BLACK);
					gUpdateActivity.mStockViewTable.addComboBox(choices,Color.BLACK);
					
					gUpdateActivity.mStockViewTable.addRow();
		
		
		
				mStockViewTable.createRow();
				mStockViewTable.addView("Mobile", Color.BLACK);
				// Mobile uses the numeric entry variant, as Salary does further down. The upload
				// requires at least 10 characters here.
				mStockViewTable.addEditViewN("", Color.BLACK);
				mStockViewTable.addRow();
				
				mStockViewTable.createRow();
				mStockViewTable.addView("Email", Color.BLACK);
				mStockViewTable.addEditView("", Color.BLACK);
				mStockViewTable.addRow();
				
				mStockViewTable.createRow();
				// Both dates must be typed as dd-MMM-yyyy with an English month abbreviation, for
				// example 04-JAN-1982, because the upload parses them with Locale.US.
				mStockViewTable.addView("DOB (DD-MMM-YYYY))", Color.BLACK);
				mStockViewTable.addEditView("", Color.BLACK);
				mStockViewTable.addRow();
				
				mStockViewTable.createRow();
				mStockViewTable.addView("DOJ (DD-MMM-YYYY))", Color.BLACK);
				mStockViewTable.addEditView("", Color.BLACK);
				mStockViewTable.addRow();
				
				
				mStockViewTable.createRow();
				mStockViewTable.addView("Outlet Code", Color.BLACK);
				// Outlet code is a plain label, not an entry, so the upload sends gOutlet directly
				// and never reads this row.
				mStockViewTable.addView(gOutlet, Color.BLACK);
				mStockViewTable.addRow();
				
				
				mStockViewTable.createRow();
				mStockViewTable.addView("Fathers Name", Color.BLACK);
				mStockViewTable.addEditView("", Color.BLACK);
				mStockViewTable.addRow();
				
				choices = new String[]{"S", "M", "L", "XL", "XXL", "XXXL"};
				mStockViewTable.createRow();
					mStockViewTable.addView("TShirt Size", Color.BLACK);
					gUpdateActivity.mStockViewTable.addComboBox(choices,Color.BLACK);
					mStockViewTable.addRow();
				
				
					mStockViewTable.createRow();
					mStockViewTable.addView("Experience", Color.BLACK);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();
				
					mStockViewTable.createRow();
					mStockViewTable.addView("Address", Color.BLACK);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();
					
					
					mStockViewTable.createRow();
					mStockViewTable.addView("PAN CARD No", Color.BLACK);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();
				
					mStockViewTable.createRow();
					mStockViewTable.addView("Bank Account No", Color.BLACK);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Bank Name", Color.BLACK);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("IFSC Code", Color.BLACK);
					mStockViewTable.addEditView("", Color.BLACK);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Salary", Color.BLACK);
					mStockViewTable.addEditViewN("", Color.BLACK);
					mStockViewTable.addRow();
					
					choices = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
					gUpdateActivity.mStockViewTable.createRow();
						gUpdateActivity.mStockViewTable.addView("WeekOff  ", Color.BLACK);
						gUpdateActivity.mStockViewTable.addComboBox(choices,Color.BLACK);
						
						gUpdateActivity.mStockViewTable.addRow();
		
		
		
		// The layout's own label and outlet code entry are hidden because the outlet comes from
		// the caller, not from typing.
		TextView txt = (TextView)findViewById(R.id.TextView01);
		txt.setVisibility(View.GONE);
		
		EditText text = (EditText)findViewById(R.id.txt_outlet_code);
		text.setVisibility(View.GONE);
		// Runs loadStockData off the main thread; all it does is post the first status message.
		startPhotLoading();

	}
	
	private void startPhotLoading() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		});
		thread.start();
	}
	
	
	private void loadStockData() {
		try{
			 	
			 
			// Messages with code 1 reach the handler's case 1, which shows the text as status.
			sendhandlerMessage(1, "Please enter details and press update.");
				
			
		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the outlet across recreation; onCreate reads it back from this bundle when
		// savedInstanceState is not null.
		outState.putString("outlet", gOutlet);
		super.onSaveInstanceState(outState);
	}
	
	
	
	private void createMessageHandler() {
		// The handler is created in onCreate on the main thread, so background threads change
		// views only by sending it messages. message.arg1 picks the action, and the "message"
		// entry of the data bundle holds the text.
		gMessageHandler = new Handler() {
			public void handleMessage(Message message) {
				Bundle messageParameters = message.getData();
				String data = "";
				switch (message.arg1) {
				case 1:
					data = messageParameters.getString("message");
					sendStatusMessage(data);
					break;
				case 2:
					data = messageParameters.getString("message");
					// Code 2 shows a modal dialog; the upload uses it after a successful add.
					svUtils.dialogBoxNormal(gUpdateActivity,data);
					break;
				case 3:
					// Code 3 hides the update button.
					Button btn3 = (Button)findViewById(R.id.btn_stock_update);
					btn3.setVisibility(View.GONE);
					
					break;
				default:
					break;
				}
			}
		};
	}
	
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		
		// elapsedRealtime counts from boot and is not changed by clock edits. After an accepted
		// click at 7,000 ms, a click at 10,000 ms (gap 3,000) is dropped, while one at 11,500 ms
		// (gap 4,500) goes through.
		long currentClickTime = SystemClock.elapsedRealtime();
		
        if (currentClickTime-mLastClickTime < 4000) {
        		return;
        }
        // Only accepted clicks move the timestamp, so rapid ignored taps do not extend the wait.
        mLastClickTime = SystemClock.elapsedRealtime();
		
		if (id == R.id.btn_stock_update) {
			// While an upload is running, a further click does nothing.
			if (gIsAdding == true) {
			} else {
				// startDataupdate only starts a thread and returns at once; the thread clears the
				// flag on each of its ends, so no second upload starts while one runs.
				gIsAdding = true;
				startDataupdate();
			}
		}
	}
	
	
	/**
	 * Reads every form field and validates it in order, stopping at the first failure with a
	 * status message. It then adds role-specific approval fields and sends the record as a
	 * new-hiring entry (svServerPaths.getNewHiringID, the book svHiringMenu's lists read). All of
	 * this runs on a background thread.
	 */
	private void startDataupdate() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences settings;
		        	String uin = null;
		        	String name = null;
		        	String type = null;
		        	String apmcode = null;
		        	
		        	settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		        	if(settings != null) {
		    			uin = settings.getString("code", "error");
		        		name = settings.getString("name", "error");
		        		apmcode = settings.getString("apmname", "error");
		      	     	type = settings.getString("internaltype", "error");
		      	     	settings.getString("outletcode", "error");
		          		
		          	}
		        	String internaltype = type;
		        	
		        	// headerList and valuesList are parallel: each header names the value at the
		        	// same index. Every add to one needs a matching add to the other before the
		        	// lists are sent.
		        	List<String> valuesList = new ArrayList<String>();
					List<String> headerList = new ArrayList<String>();
					List<String> filter = new ArrayList<String>();
		        	
		        	sendhandlerMessage(1, "Extracting data....");
					// The form fields are looked up by the ids svTable gave them when the rows were built
					String tempCode = ((TextView)findViewById(102)).getText().toString();
					valuesList.add(tempCode);
					headerList.add("uin");
					
					String newtype = ((Spinner)findViewById(105)).getSelectedItem().toString();
					
					valuesList.add(newtype);
					headerList.add("type");
					
					String fieldValue = ((EditText)findViewById(108)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("name");
					
					// Names shorter than 5 characters are refused: "Abcd" fails and "Abcde"
					// passes.
					if (fieldValue.length() < 5) {
						sendhandlerMessage(1, "Enter Name.");
						gIsAdding = false;
						return;
					}
					
					
					String newgender = ((Spinner)findViewById(111)).getSelectedItem().toString();
					valuesList.add(newgender);
					headerList.add("gender");
					
					String newms = ((Spinner)findViewById(114)).getSelectedItem().toString();
					valuesList.add(newms);
					headerList.add("maritalstatus");
					
					fieldValue = ((EditText)findViewById(117)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("mobile");
					
					// Only the length is checked: any text of 10 or more characters passes.
					if (fieldValue.length() < 10) {
						sendhandlerMessage(1, "Enter mobile.");
						gIsAdding = false;
						return;
					}
					
					fieldValue = ((EditText)findViewById(120)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("email");
					
					// The only email check is that an "@" is present.
					if (!fieldValue.contains("@")) {
						sendhandlerMessage(1, "Enter email.");
						gIsAdding = false;
						return;
					}
					
					fieldValue = ((EditText)findViewById(123)).getText().toString();
					// The value sent gets a "#" prefix, while the check below parses the text as
					// typed.
					valuesList.add("#"+fieldValue);
					headerList.add("dob");
					
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
					try {
						// An unparsable date throws and lands in the catch below, which reports
						// the expected format and clears gIsAdding.
						Date date = sdf.parse(fieldValue);
						Calendar weDate = Calendar.getInstance();
						weDate.setTime(date);
						// The 18th birthday must have come: born 10-DEC-2006 passes from
						// 10-DEC-2024 on.
						weDate.add(Calendar.YEAR, 18);
						if( weDate.after(Calendar.getInstance()) ) {
							sendhandlerMessage(1, "Cannot Hire Anyone Below 18.");
							gIsAdding = false;
							return;
						}
					} catch (Exception e1) {
						sendhandlerMessage(1, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
						gIsAdding = false;
						return;
					}
					
					fieldValue = ((EditText)findViewById(126)).getText().toString();
					valuesList.add("#"+fieldValue);
					headerList.add("doj");
					sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
					try {
						Date  date1 = sdf.parse(fieldValue);
						Date today = new Date();
						long days ;
						// diff is now minus the joining date, so a past joining date gives a
						// positive diff. The parsed date is midnight and TimeUnit.convert truncates
						// toward zero, so today's date passes and yesterday's is refused.
						long diff=today.getTime() - date1.getTime();
				        days = TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS);
				        // A future joining date gives a negative diff and passes. For example,
				        // tomorrow at -14 h converts to 0 days, and two days ahead at -38 h
				        // converts to -1.
				        if (days > 0) {
				        	sendhandlerMessage(1, "DOJ cannot be old Date.");
							gIsAdding = false;
							return;
				        }
					} catch (Exception e1) {
						sendhandlerMessage(1, "Format for DOJ is dd-MMM-yyyy.eg 04-JAN-1982.");
						gIsAdding = false;
						return;
					}
					
					
					valuesList.add(gOutlet);
					headerList.add("outletcode");
					
					fieldValue = ((EditText)findViewById(132)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("father");
					
					// The father's name needs at least 3 characters.
					if (fieldValue.length() < 3) {
						sendhandlerMessage(1, "Enter Father's Name.");
						gIsAdding = false;
						return;
					}
					
					
					String newsize = ((Spinner)findViewById(135)).getSelectedItem().toString();
					if (newsize.length() < 1) {
						sendhandlerMessage(1, "Enter TShirt Size.");
						gIsAdding = false;
						return;
					}
					valuesList.add(newsize);
					headerList.add("tshirtsize");
					
					fieldValue = ((EditText)findViewById(138)).getText().toString();
					valuesList.add(fieldValue);
					// The value is already in valuesList before this check. A failure returns
					// without sending, so the two lists never go out with different lengths.
					if (fieldValue.length() < 1) {
						sendhandlerMessage(1, "Enter Experience.");
						gIsAdding = false;
						return;
					}
					headerList.add("experience");
					
					fieldValue = ((EditText)findViewById(141)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("address");
					
					// The address needs at least 10 characters.
					if (fieldValue.length() < 10) {
						sendhandlerMessage(1, "Enter Address.");
						gIsAdding = false;
						return;
					}
					
					// PAN, account number, bank name and IFSC are sent without any check, so they
					// may be empty.
					fieldValue = ((EditText)findViewById(144)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("pancard");
					
					fieldValue = ((EditText)findViewById(147)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("accountnumber");
					
					fieldValue = ((EditText)findViewById(150)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("bankname");
					
					fieldValue = ((EditText)findViewById(153)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("ifsc");
					
					fieldValue = ((EditText)findViewById(156)).getText().toString();
					valuesList.add(fieldValue);
					headerList.add("tiersalary");
					
					// At least four characters are required, so "999" is refused and "1000"
					// passes.
					if (fieldValue.length() < 4) {
						sendhandlerMessage(1, "Enter Salary.");
						gIsAdding = false;
						return;
					}
					
					// The cap applies only to the two trainee types, matched ignoring case: "8000"
					// fails for Junior ISA, "7500" passes, and other types have no upper limit.
					if( (newtype.compareToIgnoreCase("Trainee ISA") == 0) || (newtype.compareToIgnoreCase("Junior ISA") == 0) ) {
						if ( svUtils.toINT(fieldValue) > 7500) {
							sendhandlerMessage(1, "Max Salary of Trainee/Junior is 7500.");
							gIsAdding = false;
							return;
						}
					}
					
					
					String newweek = ((Spinner)findViewById(159)).getSelectedItem().toString();
					valuesList.add(newweek);
					headerList.add("weekoff");
					// internaltype comes from the saved preferences, not from the form. It decides
					// which approver fields are sent; the status is the adder's own approval, the
					// step the next role's Process list (svHiringMenu) looks for. Any role
					// other than these five is refused, including the "error" default used when
					// the key is absent.
					if (internaltype.compareToIgnoreCase("HO") == 0) {
						// HO sends only the status, with no approver name.
						valuesList.add("HO Approved");
						headerList.add("addstatus");
					} else if (internaltype.compareToIgnoreCase("ZSM") == 0) {
						valuesList.add(name);
						headerList.add("zsm");
						valuesList.add("ZSM Approved");
						headerList.add("addstatus");
					} else if (internaltype.compareToIgnoreCase("RSM") == 0) {
						valuesList.add(name);
						headerList.add("rsm");
						valuesList.add("RSM Approved");
						headerList.add("addstatus");
					} else if (internaltype.compareToIgnoreCase("FFH") == 0) {
						valuesList.add(name);
						headerList.add("ffh");
						valuesList.add("FFH Approved");
						headerList.add("addstatus");
					} else if (internaltype.compareToIgnoreCase("TL") == 0) {
						// TL is the only role that also sends its own stored code. It fills "ffh"
						// from the stored "apmname" value rather than from the adder's name.
						valuesList.add(name);
						headerList.add("tlname");
						valuesList.add(uin);
						headerList.add("tlcode");
						valuesList.add("TL Approved");
						headerList.add("addstatus");
						valuesList.add(apmcode);
						headerList.add("ffh");
					} else {
						sendhandlerMessage(1, "Not Authorized.");
						gIsAdding = false;
						return;
					}
					
					
					// The history text is "added on" with the day/month/year values from
					// svUtilities, followed by "by" and the adder's stored name.
					valuesList.add("added on " + svUtilities.getDay() + "/" + svUtilities.getMonth() + "/" + svUtilities.getYear()+" by " + name);
					headerList.add("history");
					
					
					// modifiedtime is always sent as "0".
					valuesList.add("0");
					headerList.add("modifiedtime");
					// svServerPaths.getNewHiringID picks the target. Any return from addToServer
					// other than 1 counts as failure.
					int addResult = svMobileServer.addToServer(mMessenger, svServerPaths.getNewHiringID(gUpdateActivity), "data", "", headerList, valuesList);
					if (addResult != 1) {
						sendhandlerMessage(1, "Unable to update data.");
						gIsAdding = false;
						return;
					}
					
					// The form is not cleared after success, and gIsAdding is reset below. A
					// further press would send the same values again, so the dialog asks the user
					// to go back first.
					sendhandlerMessage(2, "New Joinee Added.Please press back before adding new.");
					sendhandlerMessage(1, "New Joinee Added");
					gIsAdding = false;
				
				// This second success status is posted after "New Joinee Added" on the same
				// handler.
				sendhandlerMessage(1, "Data Updated on server");
				gIsAdding = false;
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to update data.");
					gIsAdding = false;
					return;
				}
			}
		});
		thread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the messenger that wraps the handler once the activity is destroyed.
		mMessenger = null;
	}
	
	
	
}
