package com.lordalix.stayfree.utilities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.graphics.Bitmap;
import android.os.Messenger;
import android.provider.Settings;

import com.lordalix.stayfree.userdata.svListStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers, the fetch cache and image checks.
 */
public class svUtilities {

	/**
	 * Empty until set. The cache check compares it with the device saved in the cache.
	 */
	public static String mIMEI = "";

	public static int getDay() {
		// Day of the month. The cache uses getDate, the day of the year, instead.
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	// The month number, 1 to 12, without padding.
	public static String getMonth() {
		// Calendar months are 0-based, so January comes back as 0 and is written "1".
		return "" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	// The hour of the day, 0 to 23.
	public static int getHour24() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	// The day of the year; with the year it names one day.
	public static int getDate() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	public static String getDeviceUserName(Context pContext) {
		String lName = Settings.Global.getString(pContext.getContentResolver(), "device_name");
		// device_name can be unset; the model name is used then.
		return (lName == null) ? Build.MODEL : lName;
	}

	/**
	 * The cache written by a fetch, when it was written today on this device; null when the
	 * caller has to fetch again.
	 */
	public static svListStrings isStringUpdateneeded(Messenger pMessenger, String pFileName, Boolean pForceUpdate) {
		File lFolder = svFileSystem.getApplicationDirectory();
		if (pForceUpdate || lFolder == null) {
			return null;
		}
		File lFile = new File(lFolder, pFileName);
		if (!lFile.exists()) {
			return null;
		}
		try (ObjectInputStream lStream = new ObjectInputStream(new FileInputStream(lFile))) {
			// A file of another class or serial version throws into the catch, and the caller
			// fetches again.
			svListStrings lStrings = (svListStrings) lStream.readObject();
			if (lStrings.getDay() == getDate() && lStrings.getYear() == getYear()
					&& String.valueOf(lStrings.getIMEI()).equals(String.valueOf(mIMEI))) {
				return lStrings;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The size of the picture file, or 0 when it holds more than pLevel * 1024 pixels (2048 is
	 * two megapixels) or is no picture.
	 */
	public static long decodeFileMAX(String pPath, int pLevel) {
		BitmapFactory.Options lOptions = new BitmapFactory.Options();
		lOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pPath, lOptions);
		// A failed decode leaves outWidth at -1. The long cast stops width times height from
		// overflowing int. With pLevel 2048 the limit is 2,097,152 pixels, so 1920x1080
		// (2,073,600) passes.
		if (lOptions.outWidth <= 0 || (long) lOptions.outWidth * lOptions.outHeight > pLevel * 1024L) {
			return 0;
		}
		return new File(pPath).length();
	}

	public static String getCompleteDate() {
		// Locale.US keeps the digits ASCII whatever the device language; the other formats below
		// do the same.
		return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
	}

	public static String getFormattedTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	// Now to the second, digits only (yyyyMMddHHmmss): the time part of the app's unique codes.
	public static String getCompleteDateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	// yyyyMMdd, the date column of the sales books.
	public static String getFormattedDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	// The given day as getCompleteDate writes it (month 1-based), e.g. for a report's query.
	public static String getFormattedDate(int pDay, int pMonth, int pYear) {
		// %02d pads each part: day 5 and month 3 give "05-03-", followed by the year padded to
		// four digits.
		return String.format(Locale.US, "%02d-%02d-%04d", pDay, pMonth, pYear);
	}

	public static String getCompleteDateHypen() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	// Seconds since midnight, as the attendance rows keep the time.
	public static int getTime() {
		Calendar lNow = Calendar.getInstance();
		// Example: 09:05:30 gives 9*3600 + 5*60 + 30 = 32730.
		return lNow.get(Calendar.HOUR_OF_DAY) * 3600 + lNow.get(Calendar.MINUTE) * 60 + lNow.get(Calendar.SECOND);
	}

	public static String ConvertSecondToHHMMString(int pSeconds) {
		// Seconds past the minute are dropped: 32730 shows "09:05". Values of a day or more show
		// hours past 24.
		return String.format(Locale.US, "%02d:%02d", pSeconds / 3600, (pSeconds % 3600) / 60);
	}

	/**
	 * Shrinks the picture in place, keeping one pixel in pScale each way, as a JPEG; the new
	 * size, or 0 when the file is no picture.
	 */
	public static long decodeFile(String pPath, int pScale) {
		BitmapFactory.Options lOptions = new BitmapFactory.Options();
		// Android rounds inSampleSize down to a power of two; 4 keeps every fourth pixel each way,
		// 1/16 of them.
		lOptions.inSampleSize = pScale;
		Bitmap lBitmap = BitmapFactory.decodeFile(pPath, lOptions);
		if (lBitmap == null) {
			return 0;
		}
		// Opened only after decoding, because opening the stream truncates the same file.
		try (FileOutputStream lStream = new FileOutputStream(pPath)) {
			lBitmap.compress(Bitmap.CompressFormat.JPEG, 80, lStream);
		} catch (Exception e) {
			return 0;
		}
		return new File(pPath).length();
	}
}
