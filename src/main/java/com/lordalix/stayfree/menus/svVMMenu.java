/*
 * Builds a menu of nine image buttons for VM tasks and starts the matching screen when one is
 * tapped. onCreate hides two divider views and labels the buttons through the template parent's
 * setButtonText. onStockMainClick switches on the tapped view's ID and starts an options, photo,
 * quiz, presentation or parameters screen. Buttons 5, 6, 7 and 9 have no case, so tapping them
 * does nothing.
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
import com.lordalix.stayfree.vm.svVMOptions;
import com.lordalix.stayfree.vm.svVMParamsMenu;
import com.lordalix.stayfree.vm.svVMPhoto;

public class svVMMenu extends svOptionTemplateImageMain {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in the stock menu, two divider views are hidden. If findViewById returned null for
        // either ID, this line would throw.
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        findViewById(R.id.viewline3).setVisibility(View.GONE);


        // Buttons 1 to 4 are passed true and 5 to 9 false; button 8 is passed false yet still has
        // a case below.
        setButtonText(1,"Upload",true, R.drawable.acceptcolor);
        setButtonText(2,"Video ",true, R.drawable.visitcolor);
        setButtonText(3,"VM Survey",true, R.drawable.feedbackcolor);
        setButtonText(4,"PPT",true, R.drawable.salesmarket);
        setButtonText(5,"Oth SIS",false, R.drawable.othsis);
        setButtonText(6,"View Others",false, R.drawable.one);
        setButtonText(7,"Video",false, R.drawable.album);
        setButtonText(8,"VM Params",false, R.drawable.vmparams);
        setButtonText(9,"Other",false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int viewID=v.getId();
        SharedPreferences prefs = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        String currentCode = null ,currentType = null  ;
        if(prefs !=null)
        {
            currentCode=prefs.getString("code", "error");
            currentType=prefs.getString("type","error");
        }
        Intent i;

        switch (viewID) {
            case R.id.btn_option_template_1:	{

                i = new Intent(this, svVMOptions.class);
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_2:{

                // The photo screen gets a title, a selector, a button label and ColumnNumber 6 as
                // an int extra. The selector text "Outlet Code " keeps its trailing space, like
                // the training menu's selectors.
                i = new Intent(this, svVMPhoto.class);
                i.putExtra("Title","GSB");
                i.putExtra("Selector","Outlet Code ");
                i.putExtra("ButtonName","Select GSB Video");
                i.putExtra("ColumnNumber",6);
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_3:
                // Reuses svQuestionAnswer with the vmquiz book and the same TrainingEvaluation
                // sheet name that the stock and training quizzes use.
                Intent i3=new Intent(this,svQuestionAnswer.class);
                i3.putExtra("BookName","vmquiz");
                i3.putExtra("SheetName","TrainingEvaluation");
                startActivity(i3);
                break;
            case R.id.btn_option_template_4:
                // Opens the presentation through ACTION_VIEW, so an outside app or browser shows
                // it. startActivity throws ActivityNotFoundException if nothing can handle the
                // link.
                Intent startTask = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/presentation/d/PRESENTATION_ID/edit"));
                startActivity(startTask);
                break;
            case R.id.btn_option_template_8:
                i = new Intent(this, svVMParamsMenu.class);
                startActivity(i);
                break;


        }
    }

}
