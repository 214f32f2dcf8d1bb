/*
 * Renders attendance records as an HTML album in a WebView, on top of the inherited report screen.
 * onCreate finishes the base setup and then calls startLoading. customeLoader reads the inherited
 * gValues list as back-to-back rows, each as long as gHeaderValues. For every row it writes a
 * photo cell beside the name, both statuses and both times, then a full-width static map of the
 * row's coordinates that links to a map page. The finished table is Base64-encoded, loaded into
 * webViewData, and a ready message is sent.
 */
package com.lordalix.stayfree.attendance;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.main.svReportComboFixed;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

public class svAttendanceAlbum extends svReportComboFixed {
    /**
     * Points back to this same activity and is assigned in onCreate.
     */
    svAttendanceAlbum gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gUpdateActivity = this;
        startLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the inherited gColumnValues under the key "Columnvalues" in the saved-state
        // bundle.
        savedInstanceState.putString("Columnvalues", gColumnValues);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void customeLoader() {
        // With no headers there is no row width, so returning here avoids dividing by zero.
        if(gHeaderValues.size() == 0) return;
        // gValues is one flat list: 28 values with 14 headers gives cnt 2, and the second row
        // starts at index 14.
        int cnt = gValues.size()/gHeaderValues.size();
        String dispString = "<TABLE>";
        int index=0;
        for (int i = 0; i < cnt; i++) {
            // Offsets within a row: 2 is the image URI, 3 and 4 are status codes, 5 and 6 are
            // seconds, 10 is the name and 13 is "lat,lng".
            String imgUri= gValues.get(index+2);
            String name = "Name : " +TextUtils.htmlEncode(gValues.get(index+10))+"<br>";
            String status = "\nStatus : "+svUtils.getAttendanceString(Integer.parseInt(gValues.get(index+3)))+"<br>";
            String mgr_status = "\nTL Status : "+svUtils.getAttendanceString(Integer.parseInt(gValues.get(index+4)))+"<br>";
            String t = name + status + mgr_status;
            String tmp_t = gValues.get(index+5);

            // Integer.parseInt rejects "3600.0", so decimal values are parsed as a Double and
            // truncated to 3600.
            if(tmp_t.contains(".")) {
                t += "\nTime : " + svUtilities.ConvertSecondToHHMMString((int) Double.parseDouble(tmp_t))+"<br>";
            } else {
                t += "\nTime : " + svUtilities.ConvertSecondToHHMMString(Integer.parseInt(tmp_t))+"<br>";
            }
            tmp_t = gValues.get(index+6);
            if(tmp_t.contains(".")) {
                t += "\nTL Time : " + svUtilities.ConvertSecondToHHMMString((int) Double.parseDouble(tmp_t))+"<br>";
            } else {
                t += "\nTL Time : " + svUtilities.ConvertSecondToHHMMString(Integer.parseInt(tmp_t))+"<br>";
            }

            // show Drive images as thumbnails
            if(imgUri.contains("google") && imgUri.contains("?id=")){
                // For ".../open?id=ABC", sa[1] is "ABC", which gives a Drive thumbnail URL 80
                // pixels wide.
                String []sa = imgUri.split("\\?id=");
                imgUri = "https://drive.google.com/thumbnail?authuser=0&sz=w80&id="+sa[1];
            }
            dispString += "<tr>";
            dispString += "<td><img src=\""+TextUtils.htmlEncode(imgUri)+"\"></img>";
            dispString += "</td>";
            dispString += "<td>" + t;
            dispString += "</td>";
            dispString += "</tr>";

            String[]  location = gValues.get(index+13).split(",");
            // Parsing and printing again trims spaces, so "12.9, 77.5" yields "12.9" and "77.5".
            Double lat = Double.parseDouble(location[0]);
            Double lang = Double.parseDouble(location[1]);
            String latitude = lat+"";
            String langitude = lang+"";
            String uri = "http://maps.google.com/maps/api/staticmap?center=" +latitude + "," + langitude + "&zoom=12&size=320x240";
            uri += "&markers=color:red%7Clabel:C%7C" + latitude + "," + langitude + "&sensor=false";

            String uri2 = "https://www.google.co.in/maps/place/"+latitude+","+langitude;

            dispString += "<tr>";
            dispString += "<td colspan=2>"+"<a href="+uri2+">";
            dispString += "<img src=" + uri + ">";
            dispString += "</img></a>";
            dispString += "</td>";
            dispString += "</tr>";
            // Moves on by one full row width, so the fixed offsets line up with the next record.
            index += gHeaderValues.size();
        }
        dispString+="</TABLE>";
        // Base64 lets loadData take the HTML without percent-encoding characters such as '#' or
        // '%'.
        String encodeContent = Base64.encodeToString(dispString.getBytes(), Base64.DEFAULT);
        WebView gwebView = (WebView)findViewById(R.id.webViewData);
        gwebView.loadData(encodeContent,"text/html; charset=utf-8", "base64");

        // Reports status 1 through the inherited handler once the page has been handed to the
        // WebView.
        sendhandlerMessage(1, "Ready....");
    }
}
