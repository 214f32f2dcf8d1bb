package com.lordalix.stayfree.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.lordalix.stayfree.utilities.svFileSystem;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Checks of the device's settings and names of the attendance books.
 */
public class svUtils {

	// True when the device takes its date and time from the network.
	public static boolean isAutoDateTime(Context pContext) {
		return Settings.Global.getInt(pContext.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
	}

	// The attendance book of a day is this name followed by month + "_" + year; its sheet is the day.
	public static String getAttendanceBookName(int pDay) {
		return "attendance_in_";
	}

	public static String getAttendanceOutBookName(int pDay) {
		return "attendance_out_";
	}

	// Sales and stock: messages, number checks and the files of the invoice photo.
	public static void dialogBox(Activity pActivity, String pMessage, int pKind) {
		new AlertDialog.Builder(pActivity).setMessage(pMessage).setPositiveButton("OK", null).show();
	}

	// The number the text holds, 0 when it holds none.
	public static int toINT(String pValue) {
		try {
			return Integer.parseInt(pValue.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// True when the digits pass the Luhn checksum, as every IMEI does.
	public static boolean LuhnCheck(String pNumber) {
		int lSum = 0;
		boolean lDouble = false;
		for (int i = pNumber.length() - 1; i >= 0; i--) {
			char lChar = pNumber.charAt(i);
			if (lChar < '0' || lChar > '9') {
				return false;
			}
			int lDigit = (lChar - '0') * (lDouble ? 2 : 1);
			lSum += (lDigit > 9) ? lDigit - 9 : lDigit;
			lDouble = !lDouble;
		}
		return pNumber.length() > 0 && lSum % 10 == 0;
	}

	// The path of a picture named after pName in the application's folder.
	public static String getFilePathAppended(String pName) {
		return new File(svFileSystem.getApplicationDirectory(), pName + ".jpg").getAbsolutePath();
	}

	public static void storeImage(Bitmap pBitmap, String pPath) {
		try (FileOutputStream lStream = new FileOutputStream(pPath)) {
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
