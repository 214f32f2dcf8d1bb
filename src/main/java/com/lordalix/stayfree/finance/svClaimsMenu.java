/*
 * Shows a nine-button claims menu and opens the claim entry screen for the chosen kind of claim.
 * onCreate labels six buttons and leaves three blank. onStockMainClick drops taps that come less
 * than two seconds apart, reads the user's code and type, and starts svClaimTravelAdd with a
 * column list that depends on the button. Local, Outstation, Meeting and Party have branches; each
 * sends the same update column list and selector but different display columns. Taps on
 * Miscellaneous and Status start nothing.
 */
package com.lordalix.stayfree.finance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.finance.claims.svClaimTravelAdd;
import com.lordalix.stayfree.menus.svOptionTemplateImage;

public class svClaimsMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument is true for the six labelled buttons and false for the three blank
        // ones.
        setButtonText(1,"Local",true,R.drawable.local);
        setButtonText(2,"Outstation",true,R.drawable.outstation);
        setButtonText(3,"",false,R.drawable.attendancereport);

        setButtonText(4,"Meeting",true,R.drawable.party);
        setButtonText(5,"Party",true,R.drawable.settings);
        setButtonText(6,"",false,R.drawable.one);

        setButtonText(7,"Miscellaneous",true,R.drawable.view2);
        setButtonText(8,"Status",true,R.drawable.analysis);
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

        // mLastClickTime comes from the base class. elapsedRealtime is monotonic, so changing the
        // wall clock cannot block or unblock taps. A tap at 10,000 ms after one at 8,500 ms gives
        // a gap of 1,500 and is ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        // Only accepted taps reset the timer, so a burst of quick taps cannot stretch the block.
        mLastClickTime = SystemClock.elapsedRealtime();

        String aType="";
        String aCode = "";
        if(aSPref!=null){
            // Both default to "error" when the key is missing; neither is passed on to the claim
            // screen.
            aCode=aSPref.getString("code", "error");
            aType=aSPref.getString("type", "error");
        }

        if(id==R.id.btn_option_template_1){

            // Local claims use distance columns: From, To, KM and Rate.
            Intent aIntentB = new Intent(this,svClaimTravelAdd.class);
            aIntentB.putExtra("Title", "Add Claims");
            aIntentB.putExtra("Fixed",true);
            aIntentB.putExtra("Columnvalues", "Claim Date ,From,To,KM,Rate,Total,Misc,Total,Remarks");
            aIntentB.putExtra("UpdateColumns","claimid,date,uin,name,type,from,to,km,rate,total,outtransport,outhotel,outda,outlocalconveyance,misc,total,remarks,status,modifiedtime");
            aIntentB.putExtra("Selector", "Emp ID ");
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_2){
            // Outstation claims list travel costs instead of distance: transport, hotel, DA and
            // local conveyance.
            Intent aIntentB = new Intent(this,svClaimTravelAdd.class);
            aIntentB.putExtra("Title", "Add Claims");
            aIntentB.putExtra("Fixed",true);
            aIntentB.putExtra("Columnvalues", "Claim Date ,Transport,Hotel,DA,Local COnveyance,Misc,Total,Remarks");
            aIntentB.putExtra("UpdateColumns","claimid,date,uin,name,type,from,to,km,rate,total,outtransport,outhotel,outda,outlocalconveyance,misc,total,remarks,status,modifiedtime");
            aIntentB.putExtra("Selector", "Emp ID ");
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_4){
            // Meeting claims record purpose, food, beverages and head count.
            Intent aIntentB = new Intent(this,svClaimTravelAdd.class);
            aIntentB.putExtra("Title", "Add Claims");
            aIntentB.putExtra("Fixed",true);
            aIntentB.putExtra("Columnvalues", "Claim Date ,Purpose,Food,Beverages,Count,Misc,Total,Remarks");
            aIntentB.putExtra("UpdateColumns","claimid,date,uin,name,type,from,to,km,rate,total,outtransport,outhotel,outda,outlocalconveyance,misc,total,remarks,status,modifiedtime");
            aIntentB.putExtra("Selector", "Emp ID ");
            startActivity(aIntentB);
        }
        else if(id==R.id.btn_option_template_5){
            // Party claims add occasion and location to the meeting columns.
            Intent aIntentB = new Intent(this,svClaimTravelAdd.class);
            aIntentB.putExtra("Title", "Add Claims");
            aIntentB.putExtra("Fixed",true);
            aIntentB.putExtra("Columnvalues", "Claim Date ,Occasion,Location,Food,Beverages,Count,Misc,Total,Remarks");
            aIntentB.putExtra("UpdateColumns","claimid,date,uin,name,type,from,to,km,rate,total,outtransport,outhotel,outda,outlocalconveyance,misc,total,remarks,status,modifiedtime");
            aIntentB.putExtra("Selector", "Emp ID ");
            startActivity(aIntentB);
        }
    }
    //-------------------------------------------------------------------------------------------------------//



}
