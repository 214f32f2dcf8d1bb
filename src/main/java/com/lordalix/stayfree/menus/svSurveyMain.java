/*
 * Builds the survey menu and routes each tapped button to a question, assessment, feedback or
 * report screen. onCreate labels nine buttons through the template parent's setButtonText.
 * onStockMainClick reads the user's code, type and internal type from the app's private
 * preferences, then switches on the tapped view's ID. Buttons 4, 7 and 8 are gated by internal
 * type. The two report buttons open svReportsRTView on the current year's assessment book, with a
 * query chosen by user type.
 */
package com.lordalix.stayfree.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.reports.svRTAssesment;
import com.lordalix.stayfree.reports.svRTFeedback;
import com.lordalix.stayfree.reports.svReportsRTView;
import com.lordalix.stayfree.svActivity.svQuestionAnswer;
import com.lordalix.stayfree.utilities.svUtilities;

public class svSurveyMain extends svOptionTemplateImage {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonText(1, "Q&A", true, R.drawable.question);
        setButtonText(2, "Feedback", true, R.drawable.message);
        setButtonText(3, "", false, R.drawable.attendancereport);
        setButtonText(4, "RT Detail", true, R.drawable.marklocation);
        setButtonText(5, "RT Feedback", true, R.drawable.feedback);
        setButtonText(6, "View Others", false, R.drawable.one);
        setButtonText(7, "RT View", true, R.drawable.analysis);
        setButtonText(8, "Scores", true, R.drawable.one);
        setButtonText(9, "", false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Buttons 2 and 3 have no case, so tapping them starts nothing even though button 2 carries a
     * label.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int viewID = v.getId();
        SharedPreferences prefs = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        String currentCode = null, currentType = null, internalType=null;
        // The year is read on every tap and names the book below. The book is rt_assessment_
        // followed by whatever svUtilities.getYear returns.
        int currentYear = svUtilities.getYear();
        if (prefs != null)
        {
            currentCode = prefs.getString("code", "error");
            currentType = prefs.getString("type", "error");
            internalType = prefs.getString("internaltype","error");
        }

        switch (viewID) {
            // Starts the question screen with no BookName or SheetName extras, unlike the quiz
            // buttons in the other menus.
            case R.id.btn_option_template_1: {
                Intent startTask = new Intent(this, svQuestionAnswer.class);
                startActivity(startTask);
                break;
            }
            case R.id.btn_option_template_4:
                // compareToIgnoreCase returning 0 means a case-insensitive match, so "rt" or "Rt"
                // also opens the assessment. Any other internal type, including the "error"
                // default, leaves the tap with no effect.
                if(internalType.compareToIgnoreCase("RT")==0) {
                    Intent startTask22 = new Intent(this, svRTAssesment.class);
                    startActivity(startTask22);
                }
                break;
            case R.id.btn_option_template_5: {
                Intent startTask = new Intent(this, svRTFeedback.class);
                startActivity(startTask);
                break;
            }
            case R.id.btn_option_template_7:

                // SBA and SSS users have no access to the RT views
                if(internalType.compareToIgnoreCase("SBA")==0||internalType.compareToIgnoreCase("SSS")==0 ) {

                    break;
                }

                // The "error" default is neither SBA nor SSS, so a user without a stored internal
                // type still reaches this report.
                Intent startTask1 = new Intent(this, svReportsRTView.class);
                startTask1.putExtra("Book", "rt_assessment_" + currentYear);
                startTask1.putExtra("Sheet", "data");
                // HO users get an empty query, and APM users get rows whose access field equals
                // their code. Every other type, including the "error" default, gets rows whose
                // rtuin equals the code; with code C the query is rtuin=C.
                if (currentType.compareToIgnoreCase("HO") == 0)
                    startTask1.putExtra("Query", "");
                else if (currentType.compareToIgnoreCase("APM") == 0)
                    startTask1.putExtra("Query", "access=" + currentCode);
                else
                    startTask1.putExtra("Query", "rtuin=" + currentCode);
                startTask1.putExtra("Columnvalues", "RT UIN,,As Per Plan,Type,AMS Correct,ECode,UIN,Name,Number,Email,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime");
                startTask1.putExtra("Selector","Date");
                startTask1.putExtra("OnlyQuery",true);

                startTask1.putExtra("Title", "RT View All");
                startActivity(startTask1);
                break;

            case R.id.btn_option_template_8:
                // Uses the same gate, book and type-based query as button 7. Only the column list,
                // which leaves more positions blank, and the title differ.
                if(internalType.compareToIgnoreCase("SBA")==0||internalType.compareToIgnoreCase("SSS")==0 ) {
                    break;
                }

                Intent startTask2 = new Intent(this, svReportsRTView.class);
                startTask2.putExtra("Book", "rt_assessment_" + currentYear);
                startTask2.putExtra("Sheet", "data");
                if (currentType.compareToIgnoreCase("HO") == 0)
                    startTask2.putExtra("Query", "");
                else if (currentType.compareToIgnoreCase("APM") == 0)
                    startTask2.putExtra("Query", "access=" + currentCode);
                else
                    startTask2.putExtra("Query", "rtuin=" + currentCode);
                startTask2.putExtra("Columnvalues", "RT UIN,,,,,,UIN,Name,,,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime");
                startTask2.putExtra("Selector","Date");
                startTask2.putExtra("OnlyQuery",true);

                startTask2.putExtra("Title", "RT View Scores");
                startActivity(startTask2);
                break;
            case R.id.btn_option_template_9:

                break;


        }
    }

}
