package com.lordalix.stayfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.lordalix.stayfree.standin.svStandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the server stand-in with the sample data and does what the device's owner does once. */
public abstract class svServerTestBase {
	protected svStandInServer mServer;
	protected Application mApp;

	@Before
	public void startServer() throws Exception {
		mServer = svStandInServer.start(0, new File("stubs/data"));
		System.setProperty("stayfree.server", "http://127.0.0.1:" + mServer.getPort());
		mApp = RuntimeEnvironment.getApplication();
		Settings.Global.putInt(mApp.getContentResolver(), Settings.Global.AUTO_TIME, 1);
		shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopServer() {
		mServer.stop();
		System.clearProperty("stayfree.server");
	}

	protected SharedPreferences prefs() {
		return mApp.getSharedPreferences("com.lordalix.stayfree.app", 0);
	}

	// Stores the login keys the screens read.
	protected void loginAs(String pCode, String pType) {
		prefs().edit().putString("code", pCode).putString("type", pType).putString("name", "Tester")
				.putInt("department", 0).putString("lastpassword", "Pass1234").commit();
	}

	protected static List<String> list(String... pValues) {
		return new ArrayList<String>(Arrays.asList(pValues));
	}

	protected static List<List<String>> rows(String[]... pRows) {
		List<List<String>> lRows = new ArrayList<List<String>>();
		for (String[] lRow : pRows) {
			lRows.add(list(lRow));
		}
		return lRows;
	}

	protected static File tempFile(String pName, byte[] pData) throws Exception {
		File lFile = new File(Files.createTempDirectory("sv").toFile(), pName);
		Files.write(lFile.toPath(), pData);
		return lFile;
	}
}
