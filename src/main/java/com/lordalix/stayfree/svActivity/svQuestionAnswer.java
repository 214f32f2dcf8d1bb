package com.lordalix.stayfree.svActivity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svUITemplateBlank;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.utilities.svUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The quiz or survey of book "BookName", sheet "SheetName" (the general survey when opened
 * without them). Each row of the sheet is a question: the question first, its options next and
 * the right answer last (empty for a survey). Every question must be answered; the answers and
 * the score go to a row of sheet "scores" of the same book. A login held on the survey (command
 * "Survey") is set back to Normal once it is answered.
 */
public class svQuestionAnswer extends svUITemplateBlank {

	svQuestionAnswer gQuizActivity;
	svTable mStockViewTable;
	String gBookName;
	String gSheetName;
	List<String> gHeaderValues = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();
	// The id of each question's option spinner.
	List<Integer> gAnswerIDs = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_input);
		gQuizActivity = this;
		Bundle lArgs = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		gBookName = "questionanswer";
		gSheetName = "TrainingEvaluation";
		if (lArgs != null) {
			gBookName = lArgs.getString("BookName", gBookName);
			gSheetName = lArgs.getString("SheetName", gSheetName);
		}
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		mStockViewTable = new svTable(gQuizActivity, 100, R.id.layout_stock_table);
		Button lButton = (Button) findViewById(R.id.btn_stock_update);
		lButton.setText("Submit");
		lButton.setEnabled(false);
		startLoading();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("BookName", gBookName);
		savedInstanceState.putString("SheetName", gSheetName);
		super.onSaveInstanceState(savedInstanceState);
	}

	void startLoading() {
		new Thread(new Runnable() {
			public void run() {
				gHeaderValues.clear();
				gValues.clear();
				int lResult = svMobileServer.getDatafromServer(mMessenger, gBookName, gSheetName, "", gHeaderValues,
						gValues, "", false, "");
				if (lResult == 1) {
					sendhandlerMessage(2, "update");
				} else if (lResult == 2) {
					sendhandlerMessage(1, "No Questions Found.");
				} else {
					sendhandlerMessage(1, "Could Not Connect.");
				}
			}
		}).start();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				String lText = msg.getData().getString("message");
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(lText);
					break;
				case 2:
					showQuestions();
					break;
				case 3:
					findViewById(R.id.btn_stock_update).setEnabled(true);
					break;
				case 9999:
					sendStatusMessage(lText);
					new AlertDialog.Builder(gQuizActivity).setMessage(lText).setPositiveButton("OK", null).show();
					break;
				}
			}
		};
	}

	// One label row and one spinner row per question; the spinner starts at "Select".
	void showQuestions() {
		int lColumns = gHeaderValues.size();
		for (int lRow = 0; lRow < gValues.size() / lColumns; lRow++) {
			List<String> lOptions = new ArrayList<String>();
			lOptions.add("Select");
			for (int i = 1; i < lColumns - 1; i++) {
				String lOption = gValues.get(lRow * lColumns + i);
				if (lOption.trim().length() > 0) {
					lOptions.add(lOption);
				}
			}
			mStockViewTable.createRow();
			mStockViewTable.addView((lRow + 1) + ". " + gValues.get(lRow * lColumns), Color.BLACK);
			mStockViewTable.addRow();
			mStockViewTable.createRow();
			gAnswerIDs.add(mStockViewTable.addComboBox(lOptions.toArray(new String[0]), Color.BLACK));
			mStockViewTable.addRow();
		}
		findViewById(R.id.btn_stock_update).setEnabled(true);
		sendStatusMessage("Answer all the questions and Submit.");
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (view.getId() == R.id.btn_stock_update) {
			saveAnswers();
		}
	}

	// Refuses a question left unanswered; else scores the answers and saves them on a worker thread.
	void saveAnswers() {
		int lColumns = gHeaderValues.size();
		final List<String> lAnswers = new ArrayList<String>();
		int lScore = 0;
		for (int i = 0; i < gAnswerIDs.size(); i++) {
			Spinner lSpinner = (Spinner) findViewById(gAnswerIDs.get(i));
			if (lSpinner.getSelectedItemPosition() == 0) {
				sendStatusMessage("Answer question " + (i + 1) + ".");
				return;
			}
			String lAnswer = lSpinner.getSelectedItem().toString();
			lAnswers.add(lAnswer);
			if (lAnswer.equalsIgnoreCase(gValues.get(i * lColumns + lColumns - 1).trim())) {
				lScore++;
			}
		}
		findViewById(R.id.btn_stock_update).setEnabled(false);
		final SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		final List<String> lNames = Arrays.asList("uin", "name", "sheet", "date", "time", "score", "total", "answers");
		final List<String> lValues = Arrays.asList(lPrefs.getString("code", "error"), lPrefs.getString("name", ""),
				gSheetName, svUtilities.getCompleteDate(), svUtilities.getFormattedTime(), "" + lScore,
				"" + gAnswerIDs.size(), TextUtils.join(" | ", lAnswers));
		new Thread(new Runnable() {
			public void run() {
				if (svMobileServer.addToServer(mMessenger, gBookName, "scores", "", lNames, lValues) == 1) {
					// The login's "Survey" command sends the user here until the survey is answered.
					if (lPrefs.getString("command", "Normal").equalsIgnoreCase("Survey") && new svGoogleTokenServer(gQuizActivity,
							mMessenger).updateDataOnServer(svServerPaths.getMobileLoginURL(gQuizActivity), "code=" + lValues.get(0),
							Arrays.asList("spalert"), Arrays.asList("Normal"), new ArrayList<String>()) == 1) {
						lPrefs.edit().putString("command", "Normal").commit();
					}
					sendhandlerMessage(9999, "Your Score : " + lValues.get(5) + "/" + lValues.get(6));
				} else {
					sendhandlerMessage(3, "");
				}
			}
		}).start();
	}
}
