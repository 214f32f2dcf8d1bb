/*
 * Reports menu of five slots, each of which starts another screen; only the first, the attendance
 * summary, builds its launch arguments here. On every tap it reads the user's code and type from
 * the app's shared preferences. For the first slot it turns the type into the report's drill-down
 * level and row filter before starting svAttendanceReportHourly. The other slots open their menus
 * with no extras.
 */
package com.lordalix.stayfree.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.attendance.menu.svAttendanceMonthlyMenu;
import com.lordalix.stayfree.dealeruniverse.menu.svDealerUniverseMenu;
import com.lordalix.stayfree.reports.svAttendanceReportHourly;
import com.lordalix.stayfree.servers.svServerPaths;
import com.lordalix.stayfree.utils.svUtils;

/**
 * The main menu's Reports (also the Tertiary reports of svReportsAllMenu): the attendance
 * summary, the monthly attendance reports, the dealer universe, the surveys and all reports.
 */
public class svReportsMenu extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonText(1, "Attendance\nSummary", true, R.drawable.attendancereport);
        setButtonText(2, "Monthly", true, R.drawable.appointments);
        setButtonText(3, "Universe", true, R.drawable.teamwork);
        setButtonText(4, "Surveys", true, R.drawable.surveycolor);
        setButtonText(5, "All\nReports", true, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        // Both values default to "error" when the user is not stored, so no type test below
        // matches and the report starts with no Level and an empty Query.
        SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app", MODE_PRIVATE);
        String code = pref.getString("code", "error");
        String type = pref.getString("type", "error");
        int id = v.getId();
        if (id == R.id.btn_option_template_1) {
            // The level and filter of the screen's own drill-down: HO the KAM totals, a KAM its
            // team leaders, a team leader its team, an ISA its own mark on the mark-in book.
            Intent i = new Intent(this, svAttendanceReportHourly.class);
            // The book id comes from the shared attendance report path; only the ISA branch
            // replaces it with the user's own mark-in sheet.
            i.putExtra("Book", svUtils.extractID(svServerPaths.APP_ATTENDANCEREPORTSHEETID, "1"));
            i.putExtra("Sheet", "ASM");
            i.putExtra("Query", "");
            // Types are tested in order and without regard to case, except the ISA test, which is
            // a case-sensitive substring match; e.g. type "KAM" with code 77 gives Level 3 and
            // Query "kamuin=77".
            if (type.compareToIgnoreCase("HO") == 0) {
                i.putExtra("Level", 2);
            } else if (type.compareToIgnoreCase("KAM") == 0) {
                i.putExtra("Level", 3);
                i.putExtra("Query", "kamuin=" + code);
            } else if (type.compareToIgnoreCase("tl") == 0 || type.compareToIgnoreCase("tsm") == 0) {
                i.putExtra("Level", 4);
                i.putExtra("Query", "code=" + code);
            } else if (type.contains("ISA")) {
                // Keeps only the sheet key by cutting the feed URL prefix and the
                // "/2/private/full" suffix from the stored sheetinurl; an unset value leaves an
                // empty Book.
                i.putExtra("Book", pref.getString("sheetinurl", "").replace("https://spreadsheets.google.com/feeds/list/", "")
                        .replace("/2/private/full", ""));
                i.putExtra("Level", 5);
                i.putExtra("Query", "code=" + code);
            }
            i.putExtra("CustomLoader", true);
            i.putExtra("Columnvalues", "");
            i.putExtra("Selector", "");
            i.putExtra("Fixed", true);
            i.putExtra("NoSelector", true);
            i.putExtra("Title", "Attendance Summary");
            startActivity(i);
        } else if (id == R.id.btn_option_template_2) {
            startActivity(new Intent(this, svAttendanceMonthlyMenu.class));
        } else if (id == R.id.btn_option_template_3) {
            startActivity(new Intent(this, svDealerUniverseMenu.class));
        } else if (id == R.id.btn_option_template_4) {
            startActivity(new Intent(this, svSurveyMain.class));
        } else if (id == R.id.btn_option_template_5) {
            startActivity(new Intent(this, svReportsAllMenu.class));
        }
    }
}
