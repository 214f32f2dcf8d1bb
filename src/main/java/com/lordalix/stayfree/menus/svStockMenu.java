/*
 * Shows a stock menu of nine image buttons and starts the matching screen when one is tapped.
 * onCreate hides two divider views and labels the buttons through the template parent's
 * setButtonText. onStockMainClick then reads the user's code, type, name and department from the
 * app's private preferences and switches on the tapped view's ID. Several buttons open
 * svReportCombo with a set of extras naming a book, sheet, query, column list and title. The
 * others open the stock capture, competition, distributor or quiz screens directly.
 */
package com.lordalix.stayfree.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.sales.svCompetitionSale;
import com.lordalix.stayfree.stock.svCaptureStock;
import com.lordalix.stayfree.stock.svDistibutorStock;
import com.lordalix.stayfree.svActivity.svQuestionAnswer;
import com.lordalix.stayfree.utilities.svUtilities;

public class svStockMenu extends svOptionTemplateImageMain {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the two view lines so the menu shows fewer divider rows. Both IDs must exist in
        // the inflated layout, because findViewById returns null for a missing ID and this call
        // would then throw.
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        findViewById(R.id.viewline3).setVisibility(View.GONE);


        // Buttons 1 to 4 are passed true and 5 to 9 false. The handler below still has cases for
        // buttons 5, 7 and 8, so it covers buttons outside the first four.
        setButtonText(1,"Current Stock",true, R.drawable.stockcolor);
        setButtonText(2,"Price List",true, R.drawable.financecolor);
        setButtonText(3,"Survey",true, R.drawable.feedbackcolor);
        setButtonText(4,"Competition",true, R.drawable.manual);
        setButtonText(5,"",false, R.drawable.report);
        setButtonText(6,"Add New Stock",false, R.drawable.view2);
        setButtonText(7,"Survey",false, R.drawable.feedback);
        setButtonText(8,"Get Models",false, R.drawable.alert);
        setButtonText(9,"Order Stock",false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Dispatches one tap by the view's ID. IDs with no case, such as button 6, fall through the
     * switch and nothing starts.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();

        int viewID=v.getId();
        // A missing key yields the default "error" (or 0 for department). Whenever prefs is
        // non-null, later code therefore receives that text rather than null.
        SharedPreferences prefs = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        String currentCode = null ,currentType = null,currentName=null  ;
        int department=0;
        if(prefs !=null)
        {
            currentCode=prefs.getString("code", "error");
            currentType=prefs.getString("type","error");
            currentName=prefs.getString("name","error");
            department=prefs.getInt("department",0);
        }
        Intent i;

        // Each case builds its own Intent, so extras set for one button never leak into another
        // button's request.
        switch (viewID) {
            case R.id.btn_option_template_1:	{
                Intent startTask = new Intent(this, svCaptureStock.class);
                startActivity(startTask);

                break;
            }
            case R.id.btn_option_template_2:{
                // Book and cache names come from the current month and year. With month text M and
                // year Y, the request reads book productlist_M_Y and caches to alldplistnMY.bin.
                // Each new month therefore points at a different book and a different cache file.
                String monthName=svUtilities.getMonth();
                int yearValue=svUtilities.getYear();

                i = new Intent(this, svReportCombo.class);
                i.putExtra("Book", "productlist_"+monthName+"_"+yearValue);

                i.putExtra("Sheet","SKU");
                i.putExtra("Query","");
                i.putExtra("Fixed",true);

                i.putExtra("Columnvalues","");
                i.putExtra("Selector","");
                i.putExtra("Title","DP List");
                i.putExtra("NoSelector",true);
                i.putExtra("CacheFile","alldplistn"+monthName+yearValue+".bin");
                startActivity(i);
                break;
            }
            case R.id.btn_option_template_3:
                Intent i1=new Intent(this,svCompetitionSale.class);
                startActivity(i1);
                break;
            case R.id.btn_option_template_4:
                Intent startTask = new Intent(this,svDistibutorStock.class);
                startActivity(startTask);
                break;
            case R.id.btn_option_template_5:

                i = new Intent(this, svReportCombo.class);
                // The stock report names no CacheFile extra, unlike the price list and models
                // requests.
                i.putExtra("Book", "stockdata_current");
                i.putExtra("Sheet","stocktime");
                // only rows whose "tl" column matches the logged-in user's name
                String queryString = "TL".toLowerCase()+"=\""+currentName+"\"";
                // With stored name N the query text is tl="N". If no name was saved, it becomes
                // tl="error", the preference default read above.
                i.putExtra("Query",queryString);
                i.putExtra("Fixed",true);
                i.putExtra("Columnvalues","Outlet Code,,,Last Update Time");
                i.putExtra("Selector","");
                i.putExtra("Title","Stock Report");
                i.putExtra("NoSelector",true);
                startActivity(i);

                break;

            case R.id.btn_option_template_7:
                Intent i2=new Intent(this,svQuestionAnswer.class);
                i2.putExtra("BookName","stockquiz");
                i2.putExtra("SheetName","TrainingEvaluation");
                startActivity(i2);
                break;
            case R.id.btn_option_template_8:
                // The models request names a fixed cache file, stockmodels.bin, which unlike the
                // price list's cache does not change with the month.
                Intent startTask3 = new Intent(this, svReportCombo.class);
                startTask3.putExtra("Book","stockmodels");
                startTask3.putExtra("Sheet","models");
                startTask3.putExtra("CacheFile","stockmodels.bin");
                startTask3.putExtra("Query","");
                startTask3.putExtra("Fixed",true);
                startTask3.putExtra("Columnvalues","Model");
                startTask3.putExtra("Selector","");
                startTask3.putExtra("Title","Stock Models");
                startTask3.putExtra("NoSelector",true);
                startActivity(startTask3);
                break;
            case R.id.btn_option_template_9:

                break;



        }
    }

}
