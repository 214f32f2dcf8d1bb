/*
 * Shows a twelve-button sales menu and maps each click to a report or entry screen. It keeps no
 * state across recreation and checks no clock flag. onStockMainClick takes today's day, month and
 * year from svUtilities and the user's code from shared preferences. It then either opens an entry
 * screen with no extras, or opens svViewIMEI or svFindIMEI with a book name built from a prefix
 * plus the date, a sheet, and a query filtering on that code. Button 12 has no case, so clicking
 * it does nothing.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.sales.svCDITSales;
import com.lordalix.stayfree.sales.svCompetitionSale;
import com.lordalix.stayfree.sales.svFindIMEI;
import com.lordalix.stayfree.sales.svOfflineUpdate;
import com.lordalix.stayfree.sales.svViewIMEI;
import com.lordalix.stayfree.svActivity.svQuestionAnswer;
import com.lordalix.stayfree.utilities.svUtilities;

public class svSalesMenu extends svOptionTemplateImageMain {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument is false for buttons 4, 5, 10, 11 and 12 and true for the rest; the
        // switch below still has cases for 4, 5, 10 and 11.
        setButtonText(1,"Sallout",true,R.drawable.salesmarket);
        setButtonText(2,"Daily Sales",true,R.drawable.reportcolor);
        setButtonText(3,"Competition",true,R.drawable.studycolor);
        setButtonText(4,"Accepted",false,R.drawable.acceptcolor);
        setButtonText(5,"Rejected",false,R.drawable.rejectcolor);
        setButtonText(6,"Daywise",true,R.drawable.daycolor);
        setButtonText(7,"Target",true,R.drawable.targetcolor);
        setButtonText(8,"Survey",true,R.drawable.feedbackcolor);
        setButtonText(9,"DSR",true,R.drawable.reportcolot);
        setButtonText(10,"Sr.No Search",false,R.drawable.upload);
        setButtonText(11,"DSR",false,R.drawable.analysis);
        setButtonText(12,"Activation",false,R.drawable.incentive);
    }
    /**
     * Adds nothing to the bundle, since this menu has no fields of its own to restore.
     */
    @Override

    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }


    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id=view.getId();
        int day,year;
        String month,empcode;
        // Each report's book name is assembled from these: for example, day 5 gives "salesmtd_5_"
        // followed by the month and the year joined by an underscore.
        day= svUtilities.getDay();
        month= svUtilities.getMonth();
        year= svUtilities.getYear();
        SharedPreferences prefs = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        // Only the code is used below. If the entry is missing it reads "error", so every query
        // becomes uin=error and is sent as is.
        if(prefs!=null) {
            empcode=prefs.getString("code","error");
            prefs.getString("internaltype","error");
        }
        else
        {
            empcode=null;
        }

        switch (id)
        {
            case R.id.btn_option_template_1:
                // Sale entry screen, started with no extras, as are buttons 3 and 11.
                Intent intent_cs = new Intent(this, svCDITSales.class);
                startActivity(intent_cs);
                break;
            case R.id.btn_option_template_2:
                Intent intent_postoday = new Intent(this, svViewIMEI.class);
                // Monthly sales book: the name holds only month and year, salesmonth_ then month,
                // underscore, year. "BookAppend" holds the bare prefix the name starts with.
                intent_postoday.putExtra("Book", "salesmonth_" + month+"_"+year);
                intent_postoday.putExtra("BookAppend", "salesmonth_");
                intent_postoday.putExtra("Sheet", "data");
                intent_postoday.putExtra("ShowDay", false);
                intent_postoday.putExtra("Query","uin="+empcode);
                // A positional comma list: empty entries are kept so each name stays at its index,
                // with Dealer Code third.
                intent_postoday.putExtra("Columnvalues", ",,Dealer Code,,,Product,Category,Subcategory,SKU,MRP,Quantity,Amount,,,Mobile,,,,,,MDTime");
                intent_postoday.putExtra("NoSelector", true);

                intent_postoday.putExtra("USECSSStyle",true);
                intent_postoday.putExtra("HideOldEmployeeList",true);

                // Repeats the earlier NoSelector with the same value. A later putExtra on the same
                // key replaces the earlier one, so any change must be made here.
                intent_postoday.putExtra("NoSelector", true);
                intent_postoday.putExtra("Selector", "Date");
                intent_postoday.putExtra("OnlyQuery",true);
                intent_postoday.putExtra("ShowEmpList", true);
                intent_postoday.putExtra("ShowMyInEmpList", true);
                intent_postoday.putExtra("Title", "Sales Report");
                startActivity(intent_postoday);
                break;
            case R.id.btn_option_template_3:
                Intent intent_cd = new Intent(this, svCompetitionSale.class);
                startActivity(intent_cd);
                break;
            case R.id.btn_option_template_4:

                // Book for the current day: day 5 names it salesmtd_5_ followed by month and year.
                // Buttons 5, 6, 7 and 9 use the same pattern with their own prefixes.
                Intent intent_pr_mtd = new Intent(this, svViewIMEI.class);
                intent_pr_mtd.putExtra("Book", "salesmtd_" + day + "_" + month+"_"+year);
                intent_pr_mtd.putExtra("BookAppend", "salesmtd_");
                intent_pr_mtd.putExtra("Sheet", "data");
                intent_pr_mtd.putExtra("ShowDay", false);
                intent_pr_mtd.putExtra("ShowMyInEmpList", true);

                intent_pr_mtd.putExtra("Query","uin="+empcode);
                // Only the outlet, model, price and time columns are named, after one empty
                // leading entry.
                intent_pr_mtd.putExtra("Columnvalues", ",Outlet Code,Model,Price,MDTime");

                intent_pr_mtd.putExtra("Selector", "Date");
                intent_pr_mtd.putExtra("OnlyQuery",true);
                intent_pr_mtd.putExtra("NoSelector", true);

                intent_pr_mtd.putExtra("ShowEmpList", true);
                intent_pr_mtd.putExtra("USECSSStyle",true);
                intent_pr_mtd.putExtra("HideOldEmployeeList",true);
                intent_pr_mtd.putExtra("Title", "Sales Report");
                startActivity(intent_pr_mtd);
                break;
            case R.id.btn_option_template_5:
                // Same extras as button 4, with the salesnonmtd_ prefix and an IMEI and Message
                // column list.
                Intent intent_pr_nonmtd = new Intent(this, svViewIMEI.class);
                intent_pr_nonmtd.putExtra("Book", "salesnonmtd_" + day + "_" + month+"_"+year);
                intent_pr_nonmtd.putExtra("BookAppend", "salesnonmtd_");
                intent_pr_nonmtd.putExtra("Sheet", "data");
                intent_pr_nonmtd.putExtra("ShowDay", false);
                intent_pr_nonmtd.putExtra("ShowMyInEmpList", true);
                intent_pr_nonmtd.putExtra("Query","uin="+empcode);
                intent_pr_nonmtd.putExtra("Columnvalues", ",Outlet Code,IMEI,Message,MDTime");

                intent_pr_nonmtd.putExtra("Selector", "Date");
                intent_pr_nonmtd.putExtra("OnlyQuery",true);
                intent_pr_nonmtd.putExtra("ShowEmpList", true);
                intent_pr_nonmtd.putExtra("USECSSStyle",true);

                intent_pr_nonmtd.putExtra("NoSelector", true);

                intent_pr_nonmtd.putExtra("HideOldEmployeeList",true);
                intent_pr_nonmtd.putExtra("Title", "Sales Report");
                startActivity(intent_pr_nonmtd);
                break;
            case R.id.btn_option_template_6:

                Intent intent_pr_daywise = new Intent(this, svViewIMEI.class);
                // "BookAppend" holds the same prefix as the book, so another date opens the
                // daywise book of that date.
                intent_pr_daywise.putExtra("Book", "saledaywise_" + day + "_" + month+"_"+year);
                intent_pr_daywise.putExtra("BookAppend", "saledaywise_");
                intent_pr_daywise.putExtra("Sheet", "DayWise");
                // ShowDay is true here and for button 9, and false for buttons 2, 4, 5, 7 and 10.
                intent_pr_daywise.putExtra("ShowDay", true);

                intent_pr_daywise.putExtra("Query","uin="+empcode);
                intent_pr_daywise.putExtra("Columnvalues", "");

                intent_pr_daywise.putExtra("Selector", "Date");
                intent_pr_daywise.putExtra("OnlyQuery",true);
                intent_pr_daywise.putExtra("ShowEmpList", true);
                intent_pr_daywise.putExtra("USECSSStyle",true);

                intent_pr_daywise.putExtra("NoSelector", true);

                intent_pr_daywise.putExtra("HideOldEmployeeList", true);
                intent_pr_daywise.putExtra("Title", "Daywise Sale");
                intent_pr_daywise.putExtra("ShowMyInEmpList", true);


                startActivity(intent_pr_daywise);
                break;

            case R.id.btn_option_template_7:

                Intent intent_pr_target = new Intent(this, svViewIMEI.class);
                // Target book for the current day, with the uin filter and an empty column list,
                // titled Target.
                intent_pr_target.putExtra("Book", "target_" + day + "_" + month+"_"+year);
                intent_pr_target.putExtra("BookAppend", "target_");
                intent_pr_target.putExtra("Sheet", "data");
                intent_pr_target.putExtra("ShowDay", false);
                intent_pr_target.putExtra("ShowMyInEmpList", true);
                intent_pr_target.putExtra("Query","uin="+empcode);
                intent_pr_target.putExtra("Columnvalues", "");
                intent_pr_target.putExtra("NoSelector", true);

                intent_pr_target.putExtra("USECSSStyle",true);
                intent_pr_target.putExtra("HideOldEmployeeList", true);

                intent_pr_target.putExtra("OnlyQuery",true);
                intent_pr_target.putExtra("ShowEmpList", true);
                intent_pr_target.putExtra("Title", "Target");
                startActivity(intent_pr_target);
                break;

            case R.id.btn_option_template_8:

                Intent intent_sv = new Intent(this, svQuestionAnswer.class);
                // This screen gets "BookName" and "SheetName" rather than the "Book" and "Sheet"
                // keys used in the other cases, and both values are fixed with no date part.
                intent_sv.putExtra("BookName", "salesquiz");
                intent_sv.putExtra("SheetName","TrainingEvaluation");
                startActivity(intent_sv);
                break;

            case R.id.btn_option_template_9:
                Intent intent_pr_modelwise = new Intent(this, svViewIMEI.class);
                // DSR report from the "Modelwise report" sheet of the dated salesreport_ book.
                intent_pr_modelwise.putExtra("Book", "salesreport_" + day + "_" + month+"_"+year);
                intent_pr_modelwise.putExtra("BookAppend", "salesreport_");
                intent_pr_modelwise.putExtra("Sheet", "Modelwise report");

                intent_pr_modelwise.putExtra("Query","uin="+empcode);
                intent_pr_modelwise.putExtra("Columnvalues", "");

                intent_pr_modelwise.putExtra("Selector", "Date");
                intent_pr_modelwise.putExtra("OnlyQuery",true);
                intent_pr_modelwise.putExtra("ShowDay", true);

                // Columnvalues and OnlyQuery are each put twice with equal values; the later call
                // is the one that stays on the intent.
                intent_pr_modelwise.putExtra("Columnvalues", "");
                intent_pr_modelwise.putExtra("NoSelector", true);
                intent_pr_modelwise.putExtra("USECSSStyle",true);
                intent_pr_modelwise.putExtra("HideOldEmployeeList", true);

                intent_pr_modelwise.putExtra("OnlyQuery",true);
                intent_pr_modelwise.putExtra("ShowEmpList", true);
                intent_pr_modelwise.putExtra("Title", "DSR Report");
                intent_pr_modelwise.putExtra("ShowMyInEmpList", true);
                startActivity(intent_pr_modelwise);
                break;
            case R.id.btn_option_template_10:

                Intent intent_findimei = new Intent(this, svFindIMEI.class);
                // Monthly book with no day part. This is the only case that sets ShowEditBox, and
                // it turns ShowEmpList off.
                intent_findimei.putExtra("Book", "imei_dump__"+month+"_"+year);
                intent_findimei.putExtra("BookAppend", "imei_dump_");
                intent_findimei.putExtra("Sheet", "data");
                intent_findimei.putExtra("Query", "uin="+empcode);
                intent_findimei.putExtra("Columnvalues", "IMEI,Status");
                intent_findimei.putExtra("Selector", "Date");
                intent_findimei.putExtra("OnlyQuery",true);
                intent_findimei.putExtra("ShowEmpList",false);
                intent_findimei.putExtra("ShowDay",false);
                intent_findimei.putExtra("ShowEditBox",true);
                intent_findimei.putExtra("Title", "IMEI Report");
                startActivity(intent_findimei);
                break;

            case R.id.btn_option_template_11:
                // Starts the offline update screen with no extras.
                Intent intent_offlineupdate = new Intent(this, svOfflineUpdate.class);
                startActivity(intent_offlineupdate);
                break;

        }
    }
}
