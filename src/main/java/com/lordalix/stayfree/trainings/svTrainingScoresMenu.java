/*
 * Seven buttons open svReportCombo. The first six each show one quiz book's scores sheet with a
 * fixed column list, and the seventh shows the evaluation sheet of the current year's training
 * book. The query passed by every button depends only on the user type saved in the preferences.
 */
package com.lordalix.stayfree.trainings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.menus.svOptionTemplateImage;
import com.lordalix.stayfree.utilities.svUtilities;

/**
 * The score reports: each quiz's "scores" sheet (svQuestionAnswer writes them) and the training
 * evaluation; HO sees everyone's rows, the others their own.
 */
public class svTrainingScoresMenu extends svOptionTemplateImage {

	/**
	 * Used together with lSlots in onStockMainClick: button slot i opens gBooks[i], titled
	 * gTitles[i] plus " Scores", so slot 6 shows "Survey Scores" from questionanswer.
	 */
	static final String[] gBooks = {"trainingquiz", "salesquiz", "stockquiz", "vmquiz", "financequiz", "questionanswer"};
	static final String[] gTitles = {"Training Quiz", "Sales Quiz", "Stock Quiz", "VM Quiz", "Finance Quiz", "Survey"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setButtonText(1, "Training\nQuiz", true, R.drawable.question);
		setButtonText(2, "Sales\nQuiz", true, R.drawable.salesmarket);
		setButtonText(3, "Stock\nQuiz", true, R.drawable.stockcolor);
		setButtonText(4, "VM\nQuiz", true, R.drawable.vmcolor);
		setButtonText(5, "Finance\nQuiz", true, R.drawable.financecolor);
		setButtonText(6, "Survey", true, R.drawable.surveycolor);
		setButtonText(7, "Evaluation", true, R.drawable.profile);
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
		// An empty query returns every row, so a user whose saved type is HO, in any case, sees
		// all scores; anyone else is filtered on their own code.
		String lQuery = lPrefs.getString("type", "error").equalsIgnoreCase("HO") ? "" : "uin=" + lPrefs.getString("code", "error");
		int[] lSlots = {R.id.btn_option_template_1, R.id.btn_option_template_2, R.id.btn_option_template_3,
				R.id.btn_option_template_4, R.id.btn_option_template_5, R.id.btn_option_template_6};
		Intent lIntent = new Intent(this, svReportCombo.class);
		lIntent.putExtra("Query", lQuery);
		lIntent.putExtra("Selector", "");
		lIntent.putExtra("NoSelector", true);
		// Button 7 is handled first and returns, since it has no entry in the book arrays.
		if (v.getId() == R.id.btn_option_template_7) {
			lIntent.putExtra("Book", "training_" + svUtilities.getYear());
			lIntent.putExtra("Sheet", "evaluation");
			lIntent.putExtra("Columnvalues", "");
			lIntent.putExtra("Title", "Training Evaluation");
			startActivity(lIntent);
			return;
		}
		for (int i = 0; i < lSlots.length; i++) {
			if (v.getId() == lSlots[i]) {
				lIntent.putExtra("Book", gBooks[i]);
				lIntent.putExtra("Sheet", "scores");
				lIntent.putExtra("Columnvalues", "UIN,Name,Quiz,Date,Time,Score,Total,Answers");
				lIntent.putExtra("Title", gTitles[i] + " Scores");
				startActivity(lIntent);
			}
		}
	}
}
