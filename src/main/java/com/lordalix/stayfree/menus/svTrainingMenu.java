/*
 * Builds the training menu and starts a product, quiz, video, attendance, evaluation or scores
 * screen for the tapped button. onCreate labels nine buttons through the template parent's
 * setButtonText. onStockMainClick loads the stored code and type plus the current day, month and
 * year, then switches on the tapped view's ID. Each case prepares its own Intent with the extras
 * it passes to the target and starts it. Buttons 6 and 7 have no case, so tapping them does
 * nothing.
 */
package com.lordalix.stayfree.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.svActivity.svQuestionAnswer;
import com.lordalix.stayfree.trainings.svTrainingProducts;
import com.lordalix.stayfree.trainings.svTrainingScoresMenu;
import com.lordalix.stayfree.trainings.svTraningAttendance;
import com.lordalix.stayfree.trainings.svTraningEvaluation;
import com.lordalix.stayfree.utilities.svUtilities;

public class svTrainingMenu extends svOptionTemplateImageMain {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only buttons 1 and 2 are passed true. The rest are passed false, yet several of those
        // still have cases in the handler.
        setButtonText(1, "Product", true, R.drawable.manual);
        setButtonText(2, "Quiz ", true, R.drawable.feedbackcolor);
        setButtonText(3, "Video", false, R.drawable.albumcolor);
        setButtonText(4, "Attendance", false, R.drawable.present);
        setButtonText(5, "Evaluation", false, R.drawable.profile);
        setButtonText(6, "Feedback", false, R.drawable.feedback);
        setButtonText(7, "Message", false, R.drawable.message);
        setButtonText(8, "Quiz", false, R.drawable.question);
        setButtonText(9, "Scores", false, R.drawable.one);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int viewID = v.getId();
        SharedPreferences prefs = this.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        String currentCode = null, currentType = null;
        int currentDay = svUtilities.getDay();
        String currentMonth = svUtilities.getMonth();
        int currentYear = svUtilities.getYear();
        if (prefs != null) {
            currentCode = prefs.getString("code", "error");
            currentType = prefs.getString("type", "error");
        }

        Intent i;

        switch (viewID) {
            case R.id.btn_option_template_1: {
                Intent startTask = new Intent(this, svTrainingProducts.class);
                // Here Book holds a full spreadsheet feed address rather than a short book name.
                // It is sent together with Level 1, ShowButton false and CustomLoader true for
                // svTrainingProducts.
                startTask.putExtra("Book", "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full");
                startTask.putExtra("Sheet", "ASM");
                startTask.putExtra("Query", "");
                startTask.putExtra("Level", 1);
                startTask.putExtra("ShowButton", false);
                startTask.putExtra("CustomLoader", true);
                startTask.putExtra("Columnvalues", "");
                startTask.putExtra("Selector", "");
                startTask.putExtra("Fixed", true);
                startTask.putExtra("NoSelector", true);
                startTask.putExtra("Title", "Products");

                startActivity(startTask);
                break;
            }
            case R.id.btn_option_template_2: {

                // Buttons 2 and 8 start the same quiz with identical book and sheet names, so
                // either label leads to one screen.
                i = new Intent(this, svQuestionAnswer.class);
                i.putExtra("BookName", "trainingquiz");
                i.putExtra("SheetName", "TrainingEvaluation");
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_3:
                // Opens the channel with ACTION_VIEW, so Android hands the link to whichever
                // installed app handles it. If no app can handle it, startActivity throws
                // ActivityNotFoundException.
                Intent startTask1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"));
                startActivity(startTask1);
                break;

            case R.id.btn_option_template_4:
                // Attendance and evaluation receive the same Fixed, Columnvalues, UpdateColumns
                // and Selector extras and differ only in target class and title. The Selector text
                // "Training ID " keeps its trailing space as written.
                i = new Intent(this, svTraningAttendance.class);
                i.putExtra("Title", "Training");
                i.putExtra("Fixed", true);
                i.putExtra("Columnvalues", "");
                i.putExtra("UpdateColumns", "manact,manout");
                i.putExtra("Selector", "Training ID ");
                startActivity(i);
                break;
            case R.id.btn_option_template_5:
                i = new Intent(this, svTraningEvaluation.class);
                i.putExtra("Title", "Training Evaluation");
                i.putExtra("Fixed", true);
                i.putExtra("Columnvalues", "");
                i.putExtra("UpdateColumns", "manact,manout");
                i.putExtra("Selector", "Training ID ");
                startActivity(i);
                break;

            case R.id.btn_option_template_8:
                Intent i2 = new Intent(this, svQuestionAnswer.class);
                i2.putExtra("BookName", "trainingquiz");
                i2.putExtra("SheetName", "TrainingEvaluation");
                startActivity(i2);
                break;
            case R.id.btn_option_template_9:
                // Scores opens a separate sub-menu rather than passing report extras.
                Intent startTask = new Intent(this, svTrainingScoresMenu.class);
                startActivity(startTask);
                break;


        }
    }

}
