/*
 * Builds a complete HTML page that loads the Google Charts library and draws a bar chart from a
 * JavaScript array literal. reset fills the fixed page head, a default data table and the page
 * tail. setData, setXTitle, setWidth and setHeight change the parts that getData splices between
 * them, and getData needs the constructor or reset to have run first.
 */
package com.lordalix.stayfree.utils;

public class svHTMLChart {
	int mWidth;
	int mHeight;
	String mHTMLTitle;
	String mHTMLXTitle;
	String mHTMLYTitle;
	String mHTMLHead="";
	String mHTMLTail="";
	/**
	 * Body of the JavaScript row array, with column labels in the first row. It must end with the
	 * outer closing bracket, as the default does, because the opening bracket sits in the head and
	 * getData adds only the closing parenthesis.
	 */
	String mHTMLData;
	public void setWidth(int pWidth) {
		mWidth=pWidth;
	}
	public void setHeight(int pHeight) {
		mHeight=pHeight;
	}
	public void setData(String pData) {
		mHTMLData=pData;
	}
	public String getTitle() {
		return mHTMLTitle;
	}
	public void setTitle(String pTitle) {
		mHTMLTitle = pTitle;
	}
	public String getXTitle() {
		return mHTMLXTitle;
	}
	public void setXTitle(String pXTitle) {
		mHTMLXTitle = pXTitle;
	}
	public String getYTitle() {
		return mHTMLYTitle;
	}
	public void setYTitle(String pYTitle) {
		mHTMLYTitle = pYTitle;
	}

	public svHTMLChart() {
		super();
		reset();
	}
	public void reset() {
		mHTMLHead="<html> <head> <script type='text/javascript' src='https://www.google.com/jsapi'></script> ";
		mHTMLHead+="<script type='text/javascript'>google.load('visualization', '1', {packages:['corechart']});";
		mHTMLHead+="google.setOnLoadCallback(drawVisualization);";
		mHTMLHead+="function drawVisualization() { ";
		mHTMLHead+="var data = google.visualization.arrayToDataTable([";

		mHTMLData="['Month', 'Bolivia', 'Ecuador', 'Madagascar', 'Papua New Guinea', 'Rwanda', 'Average'],"
				+" ['2004/05',  165,      938,         522,             998,           450,      614.6],"
				+"['2005/06',  135,      1120,        599,             1268,          288,      682],"
				+"['2006/07',  157,      1167,        587,             807,           397,      623],"
				+"['2007/08',  139,      1110,        615,             968,           215,      609.4],"
				+"['2008/09',  136,      691,         629,             1026,          366,      569.6]]";

		mHTMLTail="var chart = new google.visualization.BarChart(document.getElementById('chart_div'));";
		mHTMLTail+="chart.draw(data, options);}";
		// The div tag is left open so getData can append a style attribute with the current size.
		mHTMLTail+="</script></head><body><div id='chart_div'";
	}

	public String getData() {
		String HTMLString=mHTMLHead;
		HTMLString+=mHTMLData;
		HTMLString+=");";
		HTMLString+="var options = {";
		HTMLString+="'legend':'top',";
		HTMLString+="hAxis: {title: '" + getXTitle() + "'}";
		HTMLString+="};";
		HTMLString+=mHTMLTail;
		// For example, a width of 400 and a height of 300 give style='width: 400px; height:
		// 300px;'.
		HTMLString+="style='width: " + mWidth + "px; height: " + mHeight + "px;'></div></body></html>;";
		return HTMLString;
	}
}
