/*
 * Shows one person's monthly photo marks as a Day, Photo and Status table, reusing the parent's
 * cell rendering for those columns only.
 */
package com.lordalix.stayfree.attendance.monthly;

/**
 * The month's photo marks of one person (book "attendance_photo_<year>"): day, photo and status.
 */
public class svMonthlyAttendancePhoto extends svMonthwiseAttendance {

	@Override
	protected void addCell(String pHeader, String pValue) {
		// Only these three headers reach the parent's rendering, so each body row has at most
		// three cells whatever the sheet holds.
		if (pHeader.equals("day") || pHeader.equals("image") || pHeader.equals("status"))
			super.addCell(pHeader, pValue);
	}

	@Override
	protected void customeLoader() {
		mStockViewTable.reset();
		mStockViewTable.createRow();
		for (String lHeader : new String[] { "Day", "Photo", "Status" })
			mStockViewTable.addHView(lHeader, android.graphics.Color.BLACK);
		mStockViewTable.addRow();
		int lColumns = gHeaderValues.size();
		for (int i = 0; i + lColumns <= gValues.size(); i += lColumns) {
			mStockViewTable.createRow();
			for (int j = 0; j < lColumns; j++)
				addCell(gHeaderValues.get(j), gValues.get(i + j));
			mStockViewTable.addRow();
		}
		showPage();
	}
}
