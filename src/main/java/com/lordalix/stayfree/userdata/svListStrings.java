package com.lordalix.stayfree.userdata;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One fetch of sheet data kept as a cache file: the headers, the values row after row, and the
 * day, year and device it was fetched on.
 */
public class svListStrings implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Values run row after row, so a row's first cell sits at the row number times the header
	 * count.
	 */
	public List<String> mStringValues = new ArrayList<String>();
	public List<String> mHeaderValues = new ArrayList<String>();
	/**
	 * Holds the day of the year, since the cache check compares it with svUtilities.getDate.
	 */
	int mDay;
	int mYear;
	String mIMEI;

	public void setDay(int pDay) {
		mDay = pDay;
	}

	public int getDay() {
		return mDay;
	}

	public void setYear(int pYear) {
		mYear = pYear;
	}

	public int getYear() {
		return mYear;
	}

	public void setIMEI(String pIMEI) {
		mIMEI = pIMEI;
	}

	public String getIMEI() {
		return mIMEI;
	}

	public void writeObject(ObjectOutputStream pStream) throws IOException {
		// Writes this whole object and then closes the stream, so nothing more can follow it.
		pStream.writeObject(this);
		pStream.close();
	}
}
