package com.lordalix.stayfree.finance.claims;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.template.svTemplatizedInput;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A claim of the user (svClaimsMenu): one field per "Columnvalues" label, the claim date first
 * (picked), then the kind's own fields, then Misc, Total and Remarks. The kind (Local, Outstation,
 * Meeting, Party) is told by the second label. The row goes to claims_<year> in the "UpdateColumns"
 * layout: the kind's texts (From, To, Purpose...) fill from "from", its amounts from "km" for Local
 * (KM, Rate, Total) and from "outtransport" for the others; the last three fields go to misc, total
 * and remarks before status and modifiedtime. Amounts must be numbers.
 */
public class svClaimTravelAdd extends svTemplatizedInput {

	/**
	 * Labels in this list take free text, and each fills the next column from "from". Every other
	 * label except the date must be a number.
	 */
	static final List<String> gTextLabels = Arrays.asList("From", "To", "Purpose", "Occasion", "Location", "Remarks");

	svClaimTravelAdd gUpdateActivity;
	String[] gLabels;
	String[] gColumns;
	/**
	 * Blocks a second submit while a row is being sent. It is cleared when the worker ends.
	 */
	boolean gIsAdding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gUpdateActivity = this;
		gMessageHandler = new Handler() {
			public void handleMessage(Message message) {
				String data = message.getData().getString("message");
				if (message.arg1 == 2) {
					svUtils.dialogBoxNormal(gUpdateActivity, data);
				} else {
					sendStatusMessage(data);
				}
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		// On first start the arguments come from the intent, and after recreation from the same
		// keys in saved state.
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		setTitle(lArgs.getString("Title"));
		// Labels are trimmed below because "From", "Transport", "Purpose" and gTextLabels are
		// matched exactly.
		gLabels = lArgs.getString("Columnvalues").split(",");
		gColumns = lArgs.getString("UpdateColumns").split(",");
		((TextView) findViewById(R.id.TextView01)).setText(lArgs.getString("Selector"));
		EditText lCode = (EditText) findViewById(R.id.txt_outlet_code);
		lCode.setText(getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE).getString("code", "error"));
		lCode.setEnabled(false);
		for (int i = 0; i < gLabels.length; i++) {
			gLabels[i] = gLabels[i].trim();
			// Field i is read back by id 101 + 2 * i, so the date is 101, the next field 103, and
			// so on.
			addInputRow("EditH", gLabels[i]);
		}
		// The claim date (id 101) is picked.
		findViewById(101).setFocusable(false);
		findViewById(101).setOnClickListener(getOnClickDate(101));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Title", "" + getTitle());
		// The layout strings are taken again from the intent, which still holds them after
		// recreation.
		savedInstanceState.putString("Columnvalues", getIntent().getStringExtra("Columnvalues"));
		savedInstanceState.putString("UpdateColumns", getIntent().getStringExtra("UpdateColumns"));
		savedInstanceState.putString("Selector", ((TextView) findViewById(R.id.TextView01)).getText().toString());
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onStockMainClick(View view) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() != R.id.btn_stock_update || gIsAdding) {
			return;
		}
		final String[] lValues = new String[gColumns.length];
		Arrays.fill(lValues, "");
		// These start positions move on by one per field of their kind. If "from" is column 5, the
		// first text field goes to 5 and the next to 6.
		int lTextAt = Arrays.asList(gColumns).indexOf("from");
		// The second label tells the kind. "From" means Local, whose amounts start at "km".
		int lAmountAt = Arrays.asList(gColumns).indexOf(gLabels[1].equals("From") ? "km" : "outtransport");
		// The date must parse as dd-MMM-yyyy and the other fields must not be empty. A number is
		// digits with an optional decimal part: "12.5" passes, ".5" and "-3" do not.
		for (int i = 0; i < gLabels.length; i++) {
			String lValue = ((EditText) findViewById(101 + 2 * i)).getText().toString().trim();
			if (i == 0) {
				try {
					new SimpleDateFormat("dd-MMM-yyyy").parse(lValue);
				} catch (Exception e) {
					sendStatusMessage("Select Claim Date.");
					return;
				}
			} else if (lValue.length() == 0) {
				sendStatusMessage("Enter " + gLabels[i] + ".");
				return;
			} else if (!gTextLabels.contains(gLabels[i]) && !lValue.matches("[0-9]+(\\.[0-9]+)?")) {
				sendStatusMessage("Enter " + gLabels[i] + " as a number.");
				return;
			}
			// Date in column 1; the last three before status and modifiedtime; the kind's texts and amounts.
			int lColumn = (i == 0) ? 1 : (i >= gLabels.length - 3) ? gColumns.length - 5 + i - (gLabels.length - 3)
					: gTextLabels.contains(gLabels[i]) ? lTextAt++ : lAmountAt++;
			// For example, with 10 labels and 20 columns, fields 7, 8 and 9 go to columns 15, 16
			// and 17, leaving 18 and 19 for status and modifiedtime.
			lValues[lColumn] = lValue;
		}
		// Set on the UI thread before the worker starts, so a quick second click is refused.
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences settings = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
				String uin = settings.getString("code", "error");
				String lKind = gLabels[1].equals("From") ? "Local" : gLabels[1].equals("Transport") ? "Outstation"
						: gLabels[1].equals("Purpose") ? "Meeting" : "Party";
				// Columns 0, 2, 3 and 4 hold the key, uin, name and kind, and column 1 holds the
				// date, so the layout must reserve the first five.
				lValues[0] = "A" + uin + svUtilities.getCompleteDateTime() + "A";
				lValues[2] = uin;
				lValues[3] = settings.getString("name", "error");
				lValues[4] = lKind;
				// The last two columns are always status "Pending" and modifiedtime "0".
				lValues[gColumns.length - 2] = "Pending";
				lValues[gColumns.length - 1] = "0";
				// There is one book per year, and every claim goes to its "data" sheet.
				if (svMobileServer.addToServer(mMessenger, "claims_" + svUtilities.getYear(), "data", "",
						Arrays.asList(gColumns), new ArrayList<String>(Arrays.asList(lValues))) == 1) {
					sendhandlerMessage(2, "Claim Added.");
					sendhandlerMessage(1, "Data Updated on server");
				} else {
					sendhandlerMessage(1, "Unable to update data.");
				}
				gIsAdding = false;
			}
		}).start();
	}
}
