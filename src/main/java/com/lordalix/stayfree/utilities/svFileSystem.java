package com.lordalix.stayfree.utilities;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's folder on the device's storage and the files in it.
 */
public class svFileSystem {

	public static final String gGLOBALDIRECTORYNAME = "StayFree";

	// The app's folder, created when missing; null when it cannot be made.
	public static File getApplicationDirectory() {
		File lFolder = new File(Environment.getExternalStorageDirectory(), gGLOBALDIRECTORYNAME);
		// exists is checked first because mkdirs returns false for a folder that already exists.
		if (!lFolder.exists() && !lFolder.mkdirs()) {
			return null;
		}
		return lFolder;
	}

	// Writes the text encoded into a file of the app's folder.
	public static boolean saveEncrytedData(String pFileName, String pData) {
		File lFolder = getApplicationDirectory();
		if (lFolder == null || pData == null) {
			return false;
		}
		try (FileOutputStream lStream = new FileOutputStream(new File(lFolder, pFileName))) {
			// NO_WRAP keeps the Base64 on one line; the default flag breaks it every 76
			// characters.
			lStream.write(Base64.encode(pData.getBytes("UTF-8"), Base64.NO_WRAP));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Deletes a file of the app's folder; false when there was none to delete.
	public static boolean deleteFile(String pFileName) {
		File lFolder = getApplicationDirectory();
		// An empty name is refused because new File(folder, "") is the folder itself. A null name
		// throws.
		return lFolder != null && pFileName.length() > 0 && new File(lFolder, pFileName).delete();
	}

	// The absolute path of a file of the app's folder.
	public static String getFullPath(String pFileName) {
		File lFolder = getApplicationDirectory();
		// With an empty parent, Java resolves the name against a system-dependent default
		// directory.
		return new File((lFolder == null) ? new File("") : lFolder, pFileName).getAbsolutePath();
	}

	// Writes the text into a file of the app's folder.
	public static boolean saveFile(String pFileName, String pData) {
		// A missing folder gives the fallback path of getFullPath. A null pData throws inside the
		// try and returns false.
		try (FileOutputStream lStream = new FileOutputStream(getFullPath(pFileName))) {
			lStream.write(pData.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// A folder of that name on the device's storage, created when missing; null when it cannot be made.
	public static File createDirectoy(String pName) {
		File lFolder = new File(Environment.getExternalStorageDirectory(), pName);
		if (!lFolder.exists() && !lFolder.mkdirs()) {
			return null;
		}
		return lFolder;
	}

	public static boolean isFileExitsRaw(String pPath) {
		return new File(pPath).exists();
	}

	public static boolean copyFile(String pSource, String pTarget) {
		try {
			// REPLACE_EXISTING overwrites the target; without it, an existing target makes the
			// copy fail.
			java.nio.file.Files.copy(new File(pSource).toPath(), new File(pTarget).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Deletes the folder with everything in it.
	public static boolean deleteDirectory(File pFolder) {
		// listFiles is null for a plain file or an unreadable folder, which ends the recursion.
		File[] lFiles = pFolder.listFiles();
		if (lFiles != null) {
			for (File lFile : lFiles) {
				deleteDirectory(lFile);
			}
		}
		// Children go first because a folder must be empty to be deleted. A child that stays keeps
		// this false.
		return pFolder.delete();
	}
}
