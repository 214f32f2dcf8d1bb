package com.lordalix.stayfree.attendance;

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
import com.lordalix.stayfree.main.svDataViewerCustom;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svTable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists staff for one outlet and sends one attendance mark per row, based on the status picked in
 * that row's drop-down.
 */
public class svMarkAllAttendance extends svDataViewerCustom
{
	svMarkAllAttendance gMarkAllActivity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Initialize the message Handler
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gMarkAllActivity = this;

		//Set the Table
		mStockViewTable = new svTable(gMarkAllActivity,100,R.id.layout_stock_table);

		//Create Header
		mStockViewTable.createRow();
		mStockViewTable.addView("Code",Color.BLACK);
		mStockViewTable.addView("Name",Color.BLACK);
		mStockViewTable.addView("Status",Color.BLACK);
		mStockViewTable.addRow();//End Row

		Button tButton = (Button) this.findViewById(R.id.btn_stock_update);
		tButton.setText("Mark");
		tButton.setEnabled(false);
		//Call the load function
		this.startLoading();

	}


	@Override
	protected void loadStockData()
	{
	      try
		   {
			  //Clear data
			 gHeaderValues.clear();
			 gValues.clear();
			 // Only rows for the typed outlet code with status 30 are fetched. The code text goes
			 // into the filter as one quoted value, its quotes and backslashes escaped.
			 String tCode = ((EditText)findViewById(R.id.txt_outlet_code)).getText().toString();
			 String tFilter = "sssid=\""+tCode.replace("\\","\\\\").replace("\"","\\\"")+"\" and status=30";
			 int tRetValue = svMobileServer.getDatafromServer(mMessenger, gBookname,gSheetName,tFilter,gHeaderValues,gValues,"",false,"");

			 if(tRetValue!=1)
			 {
				 sendhandlerMessage(1,"Unable to get data.");
				 return;
			 }

			 //Display the Verified Data
			 sendhandlerMessage(1,"Data Extracted..Adding to UI...");
			 sendhandlerMessage(1,"Initializing Input Form.");
			 sendhandlerMessage(2,"update");
		   }
	      catch(Exception e)
	      {
	    	  sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
	      }
	}


	//Handle the messages
	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		 {
			public void handleMessage(final Message msg)
			{
				Bundle tBundle = msg.getData();
				switch(msg.arg1)
				{
					case 1: sendStatusMessage(tBundle.getString("message")); break;
					case 2:
						ArrayList<String> tStringList = new ArrayList<String>();
	   				    String[] tDayType ={"Holiday","Weekly off","Leave","Present","Present Without Photo"};
						tStringList.addAll(Arrays.asList(tDayType));

						//Now Display the Values
						int tRows = gValues.size() / gHeaderValues.size();
						int tStartIndex=0;

						//Loop for all the Values
						for(int j=0;j<tRows;j++)
						{
							//Add First Row
							mStockViewTable.createRow();
							mStockViewTable.addView(gValues.get(tStartIndex+0),Color.BLACK);
							// Column 10 of each row is shown as the name, so rows need at least 11
							// columns.
							mStockViewTable.addView(gValues.get(tStartIndex+10),Color.BLACK);
							mStockViewTable.addComboBox(tDayType, -1);
							mStockViewTable.addRow();//End Row
							tStartIndex = tStartIndex+ gHeaderValues.size();  //Increment Start Index by Header Size ;
						}

						((Button) findViewById(R.id.btn_stock_update)).setEnabled(true);
						break;
					default:
						break;

				}

			}
		};
	}

		//Handle the clicking of the Date bttons
		public void onStockMainClick(View view)
		{
			super.onAttachedToWindow();
			int id = view.getId();

			//Check for any other click processing
			if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000)
			{
			   return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			//Handle the click of the refresh sales button
			if(id==R.id.btn_stock_update)
			{
				startDataupdate();
			}

		}

		private void startDataupdate()
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					//Process all the rows in the Table
					try
					{
				   	   sendhandlerMessage(1,"Processing information....be patient");

				   	  String tOutletID = ((TextView)findViewById(R.id.txt_outlet_code)).getText().toString();


				   	  	  // Each row uses four view ids: code, name, the drop-down, then the row
				   	  	  // itself; the header takes 101-104. For the first row, i goes 1 then 3,
				   	  	  // reading ids 105 and 107.
				   	  	  for(int i=0;i<mStockViewTable.getGlobalID()-104;)
				   	  	  {
				   	  		   i++;
				   	  		   TextView tCodeView = (TextView) findViewById(i+104);
							   String  tUserCode=tCodeView.getText().toString();

							   i++;
							   i++;
							   Spinner tSpinner = (Spinner) findViewById(i+104);
						   	   // The spinner position is made 1-based, then mapped to the codes
						   	   // svUtils.getAttendanceString names: Holiday stays 1 and Weekly off 2.
						   	   int tDayStatus = tSpinner.getSelectedItemPosition()+1;

							   //Chenck for Status
						   	   if(tDayStatus==3)tDayStatus=5;//Leave
						   	   else if(tDayStatus==4)tDayStatus=18;//Present (Marked by TL)
						   	   else if(tDayStatus==5)tDayStatus=11;//Present Without Photo

						   	   if(tDayStatus==14)tDayStatus=17;

						   	   //New Value
						   	    int tAttCode = tDayStatus;
						   	    // A non-numeric code throws here and ends the whole loop with
						   	    // "Unable to update data."
						   	    int tUserID = Integer.parseInt(tUserCode);

							    //Now Send the Attedance Mark
							    String tMessage = "Marked from Mobile ";

								//Add the Attendance
								int tRetValue = svMobileServer.setAttendancebyUser(mMessenger,"",tAttCode, tMessage,gMarkAllActivity,null,tUserCode,tOutletID,"All","0");
								i++;

								//Take Action
								if(tRetValue == 1)
								{
									sendhandlerMessage(1,"Marked for : "+tUserID);
								}
								else
								{
									sendhandlerMessage(1,"Unable to process.Please Try Again.");
								}
				   	  	  }

				          sendhandlerMessage(1,"Data Updated on server");
					}
					catch(Exception e)
					{
						sendhandlerMessage(1,"Unable to update data.");
					}
				}
			}).start();
		}

}
