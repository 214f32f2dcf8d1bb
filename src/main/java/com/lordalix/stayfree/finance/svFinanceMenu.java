/*
 * Shows the nine-button finance menu and starts a report, form or quiz screen for the tapped
 * option. onCreate hides a divider line and labels the buttons. onStockMainClick reads the user's
 * code, internal type and name from shared preferences, then sends each target screen its book,
 * sheet, filter and column list as Intent extras. Buttons 1 to 5, 7 and 8 have branches; 6 and 9
 * start nothing. The ledger is opened wider for HO users, while the salary breakup is always
 * filtered to the user's own code.
 */
package com.lordalix.stayfree.finance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.hr.svBankDetails;
import com.lordalix.stayfree.main.svReportCombo;
import com.lordalix.stayfree.menus.svOptionTemplateImageMain;
import com.lordalix.stayfree.svActivity.svQuestionAnswer;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svScriptManager;

public class svFinanceMenu extends svOptionTemplateImageMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById returns null if the base layout has no viewline4, and the next call would
        // then throw.
        View mLine = findViewById(R.id.viewline4);
        mLine.setVisibility(View.GONE);

        // The third argument is true for Salary Slip, Incentive, Bank Details, Ledger and Survey,
        // and false for Salary, Breakup and both blank buttons.
        setButtonText(1,"Salary Slip",true,R.drawable.documents);
        setButtonText(2,"Incentive",true,R.drawable.financecolor);
        setButtonText(3,"Bank\n Details",true,R.drawable.scannedcheque);

        setButtonText(4,"Salary",false,R.drawable.finance);
        setButtonText(5,"Breakup",false,R.drawable.analysis);
        setButtonText(6,"",false,R.drawable.analysis);

        setButtonText(7,"Ledger",true,R.drawable.studycolor);
        setButtonText(8,"Survey",true,R.drawable.feedbackcolor);
        setButtonText(9,"",false,R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }


    //----------------------------------Button Click Listener----------------------------------------------//

    public void onStockMainClick(View v){
        super.onAttachedToWindow();

        int id = v.getId();

        //Shared Preferences
        SharedPreferences aSPref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String aCode=null;
        String aType=null;
        String aName="";
        if(aSPref!=null){
            aCode=aSPref.getString("code", "error");
            // The ledger branch compares this "internaltype" value, not the "type" key the other
            // menus read; a missing key gives "error", which does not match HO.
            aType = aSPref.getString("internaltype", "error");
            aName = aSPref.getString("name", "error");
        }

        if(id==R.id.btn_option_template_1){
            // Salary slips go through the script manager with the SALARYSLIP operation on the
            // "salary" sheet name; book, sheet and query are passed empty.
            Intent aIntent = new Intent(this,svScriptManager.class);
            aIntent.putExtra("SheetName","salary");
            aIntent.putExtra("Book", "");
            aIntent.putExtra("Sheet", "");
            aIntent.putExtra("Query", "");
            aIntent.putExtra("Columnvalues", "");
            aIntent.putExtra("Selector", "Month ");
            aIntent.putExtra("Operation", "SALARYSLIP");
            aIntent.putExtra("ShowButton", false);
            aIntent.putExtra("HideProfile", true);
            aIntent.putExtra("ShowEmpList", false);
            aIntent.putExtra("ShowMyInEmpList", false);
            aIntent.putExtra("ShowEdit", true);
            aIntent.putExtra("Title", "Salary Slip");
            aIntent.putExtra("Fixed", false);
            startActivity(aIntent);
        }
        else if(id==R.id.btn_option_template_2){
            // Incentive uses svSalaryView with the "incentive" sheet name and a month selector.
            Intent aIntentB = new Intent(this,svSalaryView.class);
            aIntentB.putExtra("SheetName","incentive");
            aIntentB.putExtra("Book", "");
            aIntentB.putExtra("Sheet","");
            aIntentB.putExtra("Query", "");
            aIntentB.putExtra("Columnvalues", "");
            aIntentB.putExtra("Selector", "Month ");
            aIntentB.putExtra("Title", "Salary Slip");
            aIntentB.putExtra("Fixed", false);
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_3){
            // Bank details open with no extras.
            Intent aIntentB = new Intent(this,svBankDetails.class);
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_4){
            // Salary Data sends no sheet name but a fixed list of 38 comma-separated column
            // titles, from Employee Name through modifiedtime.
            Intent aIntentB = new Intent(this,svSalaryView.class);
            aIntentB.putExtra("Book", "");
            aIntentB.putExtra("Sheet","");
            aIntentB.putExtra("Query", "");
            aIntentB.putExtra("Columnvalues", "Employee Name,UIN,Designation,Department,PAN,PF No.,UAN,DOJ,City,Account No.,Bank Name,ESI No.,DOB,Basic,HRA,Conv. Allowance,CCA,Gross Total,Employee PF Share @ 12%,Employee ESI Share @ 1.75%,Employee Welfare Fund Share,Income Tax/TDS,P. Tax,Demo Deuction,Other Deduction,DeductionTotal,Net Amount Payable,Employer PF Share @13.36%,Employer Share ESI @4.75%,Welfare Fund,Bonus,Total Benefits,CTC,Month Days,CL,Absent,Paid Days,modifiedtime");
            aIntentB.putExtra("Selector", "Month ");
            aIntentB.putExtra("Title", "Salary Data");
            aIntentB.putExtra("Fixed", true);
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_5){
            // Reads sheet "data" of the fixed book "salarybreakup", with no selector.
            Intent aIntentB = new Intent(this,svReportCombo.class);
            aIntentB.putExtra("Book","salarybreakup");
            aIntentB.putExtra("Sheet","data");
            // The breakup is filtered by the user's code.
            aIntentB.putExtra("Query", "uin="+aCode);
            aIntentB.putExtra("Columnvalues","");
            aIntentB.putExtra("Selector", "");
            aIntentB.putExtra("NoSelector", true);
            aIntentB.putExtra("Title", "Salary Breakup");
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_7){
            // There is one ledger book per year, for example "ledger_2024" in 2024.
            int aCurrentYear = svUtilities.getYear();
            Intent aIntentB = new Intent(this,svReportCombo.class);
            aIntentB.putExtra("Book","ledger_"+aCurrentYear);
            aIntentB.putExtra("Sheet","data");
            // HO users get an empty query, so they see every ledger row; others see only their own
            // uin.
            if(aType.compareToIgnoreCase("HO")==0)
                aIntentB.putExtra("Query","");
            else
                aIntentB.putExtra("Query", "uin="+aCode);
            // Eleven columns are shown, ending with the modification time.
            aIntentB.putExtra("Columnvalues","Date,UIN,Name,Description,Debit,Credit,Bank Name,Account No,IFSC Code,Trn Code,MDTime");
            aIntentB.putExtra("Selector", "");
            aIntentB.putExtra("NoSelector", true);
            aIntentB.putExtra("Title", "Ledger");
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_8){
            //QuizRunning
            Intent aIntentB = new Intent(this,svQuestionAnswer.class);
            // Survey opens the question-and-answer screen on book "financequiz" and sheet
            // "TrainingEvaluation", with no user filter passed.
            aIntentB.putExtra("BookName","financequiz");
            aIntentB.putExtra("SheetName","TrainingEvaluation");
            startActivity(aIntentB);
        }
    }


    //-------------------------------------------------------------------------------------------------------//




}
