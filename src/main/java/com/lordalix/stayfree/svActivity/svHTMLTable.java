package com.lordalix.stayfree.svActivity;

import android.app.Activity;

/**
 * Builds the HTML of a table for the WebView screens. Cells take their text as HTML. Links and
 * rows can call the JavaScript interface the screen adds under the name "ok".
 */
public class svHTMLTable {

	boolean gBorder;
	StringBuilder gData;

	public svHTMLTable(Activity pActivity, int pLayoutID) {
		this(pActivity, pLayoutID, false);
	}

	// The HTML is only built here; the screen loads it into its WebView. pBorder draws the cell
	// borders.
	public svHTMLTable(Activity pActivity, int pLayoutID, boolean pBorder) {
		gBorder = pBorder;
		reset();
	}

	static String color(int pColor) {
		return String.format("#%06X", 0xFFFFFF & pColor);
	}

	// A JavaScript string literal of the text.
	static String js(String pText) {
		return "'" + pText.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\x22") + "'";
	}

	// Starts a new, empty table.
	public void reset() {
		gData = new StringBuilder(gBorder ? "<table border='1' cellpadding='4'>" : "<table cellpadding='4'>");
	}

	public void clear() {
		reset();
	}

	public void createRow() {
		gData.append("<tr>");
	}

	// A row with the given attributes, e.g. onclick=ok.performClick('1').
	public void createInterfaceRow(String pAttributes) {
		gData.append("<tr ").append(pAttributes).append(">");
	}

	public void addRow() {
		gData.append("</tr>");
	}

	public void addView(String pText, int pColor) {
		gData.append("<td style='color:").append(color(pColor)).append("'>").append(pText).append("</td>");
	}

	// A header cell; a line break in the label breaks the line.
	public void addHView(String pText, int pColor) {
		gData.append("<th style='color:").append(color(pColor)).append("'>").append(pText.replace("\n", "<br>")).append("</th>");
	}

	public void addImage(String pURL) {
		gData.append("<td><img src='").append(pURL).append("'></td>");
	}

	// A link to the map at the place.
	public void addLocation(double pLatitude, double pLongitude, int pColor) {
		String lPlace = pLatitude + "," + pLongitude;
		gData.append("<td><a style='color:").append(color(pColor)).append("' href='https://www.google.com/maps/place/")
				.append(lPlace).append("'>").append(lPlace).append("</a></td>");
	}

	public void addButton(String pLabel, String pAttributes) {
		gData.append("<td><button ").append(pAttributes).append(">").append(pLabel).append("</button></td>");
	}

	// A link calling ok.<pMethod>('<pArgument>').
	public void addInterfaceLView(String pLabel, String pMethod, String pArgument) {
		gData.append("<td><a href='#' onclick=\"ok.").append(pMethod).append("(").append(js(pArgument))
				.append(");return false;\">").append(pLabel).append("</a></td>");
	}

	public void closetable() {
		gData.append("</table>");
	}

	public String getData() {
		return gData.toString();
	}
}
