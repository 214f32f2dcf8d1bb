/*
 * Wraps Google spreadsheet, Drive, Picasa and Apps Script clients whose access keys and sheet URLs
 * are cached in app preferences and refreshed from the app server. Construction checks automatic
 * date and time, refreshes the keys when 30 minutes have passed, the department has changed or an
 * update is forced, then builds the clients, choosing the BB key when the primary account is
 * "ttsys". Row methods fetch, insert and update list-feed rows, and media uploads return URLs that
 * setPhotoOnServer writes as row columns. Progress goes out through the Messenger, and an
 * "Unauthorized" error triggers a key reload without retrying the failed call.
 */
package com.lordalix.stayfree.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.script.Script;
import com.google.api.services.script.model.ExecutionRequest;
import com.google.api.services.script.model.Operation;
import com.google.gdata.client.photos.PicasawebService;
import com.google.gdata.client.spreadsheet.ListQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.photos.PhotoEntry;
import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.stayfree.userdata.svListStrings;
import com.lordalix.stayfree.userdata.svMediaData;
import com.lordalix.stayfree.utilities.svFileSystem;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Each instance keeps its own clients; resetServerKeys fills the key, URL and album fields from
 * preferences, and loginInitialize builds the clients from them.
 */
public class svGoogleTokenServer {
	String mPhotoAlbums;
	SpreadsheetService mSheetService;
	SpreadsheetService mBBSheetService;
	String mServerKey;
	/**
	 * Used in place of mServerKey for the Drive credential and the extra sheet client when the
	 * primary account is "ttsys".
	 */
	String mBBServerKey;
	Messenger mMessenger;
	Context mContext;
	int mDepartment;
	String mSheetInURL;
	String mSheetOutURL;
	/**
	 * Assigned only when the error handling in saveMediaOnServer itself throws; otherwise it keeps
	 * its previous value, which starts as null.
	 */
	String mLastError ;
	Drive mDriveService;

	Script mScriptService;
	public String getLastError () {
		return mLastError;
	}
	public svGoogleTokenServer(Context context, Messenger messenger) {
		loginInitialize(context,messenger,false);
		
	}
	public svGoogleTokenServer(Context context, Messenger messenger, boolean forceKeyUpdate) {
		loginInitialize(context,messenger,forceKeyUpdate);
	}
	/**
	 * Most request methods use the clients or keys set up here, so this has to run before them.
	 */
	public void loginInitialize(Context context, Messenger messenger,boolean forceKeyUpdate) {
		mMessenger = messenger;
		mContext = context;
		if(false == svUtils.isAutoDateTime(context)) {
			sendMessage(mMessenger, 1, "Please set Date & Time in Auto Mode."+"Go to Settings -> Date & Time and change the settings.");
			// Returning here leaves the keys and every client field unset.
			return ;
		}
		// resetServerKeys always returns true, so the sheet client is rebuilt on every login with
		// the key it has just loaded.
		if(true == resetServerKeys(forceKeyUpdate)) {
			mSheetService = new SpreadsheetService("MySpreadsheetIntegration-v3");
			mSheetService.setAuthSubToken(mServerKey);
		}

		HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
		JsonFactory jsonFactory = new AndroidJsonFactory();

		GoogleCredential cred ;
		// The "ttsys" branch adds a second sheet client and gives the Drive credential the BB key;
		// its Script client gets no request initializer.
		if(0 == svServerPaths.getPrimaryAccount(mContext).compareToIgnoreCase("ttsys")){
			mBBSheetService = new SpreadsheetService("MySpreadsheetIntegration-v3");
			mBBSheetService.setAuthSubToken(mBBServerKey);
			cred = new GoogleCredential.Builder()
						.setJsonFactory(jsonFactory)
						.setTransport(httpTransport)
						.build()
						.setAccessToken(mBBServerKey);
			// The Drive root URL goes through getServerURL instead of being used as is.
			mDriveService = new Drive.Builder(httpTransport, jsonFactory, null)
					.setApplicationName("MyAppName")
					.setHttpRequestInitializer(cred)
					.setRootUrl(svServerPaths.getServerURL(Drive.DEFAULT_ROOT_URL))
					.build();
			mScriptService = new Script.Builder(httpTransport, jsonFactory, null)
					.setApplicationName("MyAppName")
					.build();
		
		} else {
			cred = new GoogleCredential.Builder()
						.setJsonFactory(jsonFactory)
						.setTransport(httpTransport)
						.build()
						.setAccessToken(mServerKey);
			mDriveService = new Drive.Builder(httpTransport, jsonFactory, null)
							.setApplicationName("MyAppName")
							.setHttpRequestInitializer(cred)
							.setRootUrl(svServerPaths.getServerURL(Drive.DEFAULT_ROOT_URL))
							.build();

			mScriptService = new Script.Builder(httpTransport, jsonFactory, null)
							.setApplicationName("MyAppName")
							.setHttpRequestInitializer(cred)
							.build();
		}
	}

	/**
	 * Loads the cached keys, URLs and albums into fields, then reloads them from the server when
	 * more than 30 minutes have passed since the last check, when the department differs from the
	 * one last loaded, or when forceServerUpdate is set.
	 */
	public boolean resetServerKeys(boolean forceServerUpdate	) {
		SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
		String lastCheckedTime = "0";

		int department = -1;
		int lastDepartment = -1;
		if(settings != null){
			mSheetInURL = settings.getString("sheetinurl", null);
			mSheetOutURL = settings.getString("sheetouturl", null);
			mServerKey = settings.getString("photokey", null);
			mBBServerKey = settings.getString("bbaccesskey", null);
			mPhotoAlbums = settings.getString("photoalbums",null);
			lastCheckedTime = settings.getString("lasttokenchecktime", "0");
			lastDepartment = settings.getInt("lastdepartment", -1);
			department = settings.getInt("department" , -1);
		}
		long currTime = new Date().getTime()/1000;
		// The check time is stored as a decimal string of seconds; a stored value that is not a
		// number throws NumberFormatException out of this method.
		long previousCheckedTime = Long.parseLong(lastCheckedTime);
		boolean isTime = true;
		long diff = (currTime - previousCheckedTime);
		// Strictly greater: a last check at 1000 and a current time of 2800 give 1800, so no
		// refresh; 2801 gives 1801, so the keys are refreshed.
		if(diff > 30 * 60) {
			isTime = true;
		} else {
			isTime = false;
		}
		if((isTime == true) || (department != lastDepartment) || (true == forceServerUpdate) ) {
			// A successful reload writes a fresh check time and department, so the pass that
			// re-reads them ends the recursion; a failed one keeps the stored values.
			if (reloadServerValues(forceServerUpdate)) {
				resetServerKeys(false);
			}
		}
		// Always true whether or not the reload succeeded; a failed reload just leaves the
		// previously cached values in the fields.
		return true;
	}


	/**
	 * Asks the app server for the AttendanceKeys record of the current department and stores each
	 * returned value in preferences; it returns false, with preferences unchanged, when the query
	 * fails or anything throws.
	 */
	public boolean reloadServerValues(boolean forceServerUpdate) {
		try {
			sendMessage(mMessenger, 1, "Server Syncing..");
			SharedPreferences settings = mContext.getSharedPreferences("com.lordalix.stayfree.app",Context.MODE_PRIVATE);
			int department = settings.getInt("department", -1);
			Map<String, String> accountMap = new HashMap<String, String>();
		
			ArrayList<String> SSIDList = new ArrayList<String>();
			ArrayList<String> SSIDPasswordList = new ArrayList<String>();
			svAppServer appServer = new svAppServer(mContext);
			// svServerPaths picks the key name from the stored department, the preferences and the
			// force flag.
			String Query = appServer.getLoginString(mContext, "getmanyce") + "AttendanceKeys@@@"
					+ svServerPaths.getServerKeyName(department, settings, forceServerUpdate);
            if(true == appServer.executeQuery(mMessenger,Query, SSIDPasswordList, SSIDList, accountMap)){
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("photokey", accountMap.get("Accesskey"));
				// The access key is also written to department.bin through saveEncrytedData.
				svFileSystem.saveEncrytedData("department.bin",accountMap.get("Accesskey"));
                editor.putString("photoalbums", accountMap.get("Folders"));
                editor.putString("sheetinurl", accountMap.get("SheetURLIn"));
                editor.putString("sheetouturl", accountMap.get("SheetURLOut"));
                editor.putString("sheetstockurl", accountMap.get("SheetURLStock"));
                editor.putString("bbaccesskey", accountMap.get("BBAccessKey"));
                editor.putString("sheetsaleurl", accountMap.get("SheetCurrentSaleURL"));
                editor.putString("sheetmrpurl", accountMap.get("SheetMRPList"));
				editor.putString("stockmodels", accountMap.get("Models"));
                // Saving the time and department here is what stops resetServerKeys from
                // refreshing again on its next check.
                editor.putString("lasttokenchecktime", ""+(new Date().getTime() / 1000 ));
				editor.putInt("lastdepartment", department);

                // commit writes synchronously, so the recursive resetServerKeys call reads the new
                // values.
                editor.commit();
                return true;
            } else {
                return false;
            }
		} catch (Exception e) {
			return false;
		}
	}

	//Gets Rows data from spreadsheet depending on query
	public ListFeed getRowData(String url, String SQLQuery) {
		// Returns null when the URL cannot be built or the query throws, and callers treat that
		// null as a server failure.
		ListQuery query = null;
		sendMessage(mMessenger, 1, "Fetching data from server..");

		URL feedUrl = null;
		try {
			feedUrl = new URI(svServerPaths.getServerURL(url)).toURL();
		} catch (Exception e1) {
			e1.printStackTrace();
            return null;
		}
		query = new ListQuery(feedUrl);

		// A query of zero or one character is not applied, so every row of the sheet comes back; a
		// null query throws before any try.
		if (SQLQuery.length() > 1) {
			query.setSpreadsheetQuery(SQLQuery);
		}

		ListFeed listfeed = null;

		try {
			listfeed = mSheetService.query(query, ListFeed.class);
		} catch (Exception e) {
			e.printStackTrace();
			// getMessage may be null; String.valueOf keeps the check from throwing.
			if (String.valueOf(e.getMessage()).contains("Unauthorized")) {
				// This only rewrites the stored preferences: mSheetService keeps its old token and
				// this call still returns null.
				reloadServerValues(false);
			}
			return null;
		}
		return listfeed;
	}

	//Updates fields in database
	public int updateDataOnServer(String url, String reportName,
			List<String> param, List<String> data,List<String> textlist) {
		// Returns 0 when the fetch or an update fails or verification runs out of retries, 4 when
		// no row matches and 1 on success; only the first matching row is changed.
		ListFeed listfeed = getRowData(url, reportName);
		sendMessage(mMessenger, 1, "Updating on server..");
		ListEntry row = null;
		if (null == listfeed) {
			return 0;
		} else {
			if (listfeed.getEntries().size() == 0) {
				return 4;
			} else {
				row = listfeed.getEntries().get(0);
			}
		}
		CustomElementCollection elements = row.getCustomElements();
		for (int i = 0; i < param.size(); i++) {
			// data is read by the same index as param, so it must be at least as long; a shorter
			// list throws outside any try.
			elements.setValueLocal(param.get(i), data.get(i));
		}
		boolean done = false;
		int retries = 0;
		// Each pass sends the row and, unless textlist is empty, reads back the saved values; a
		// mismatch resends and counts a retry, so three mismatching passes end in 0.
		while (!done && retries < 3) {
			try {

				ListEntry updatedRow = row.update();
				// An empty textlist turns verification off, and the first successful update counts
				// as success.
				if(textlist.size() == 0) {
					return 1;
				}
				int count = 0;
				// Stays true only if every checked value came back as sent
				done = true;
				for (int j = 0; j < param.size(); j++) {
					String lowParam = param.get(j).toLowerCase();
					// Columns named in textlist, matched without regard to case, are skipped;
					// every other column is checked against the value sent.
					for (count = 0; count < textlist.size(); count++) {
						if (0 == textlist.get(count).compareToIgnoreCase(lowParam)) {
							break;
						}
					}
					if (count >= textlist.size()) {
						String savedValue = updatedRow.getCustomElements().getValue(lowParam);
						// A saved value that starts with a digit is compared as a number and
						// anything else as text ignoring case; an empty or missing saved value
						// throws here and is caught, giving 0.
						if(Character.isDigit(savedValue.charAt(0))) {
							boolean isDifferent = false;
							if(savedValue.contains(".")) {
								if(Double.parseDouble(savedValue) != Double.parseDouble(data.get(j))) {
									isDifferent = true;
								}
							} else {
								// A saved integer checked against a sent decimal truncates the
								// sent value: saved 12 and sent 12.9 both become 12, so they count
								// as equal.
								if(data.get(j).contains(".")) {
									int savedNumber = Integer.parseInt(savedValue);
									int sentNumber = (int)Double.parseDouble(data.get(j));
									if (savedNumber!= sentNumber) {
										isDifferent = true;
									}
								} else {
									int savedNumber = Integer.parseInt(savedValue);
									int sentNumber = Integer.parseInt(data.get(j));
									if (savedNumber!= sentNumber) {
										isDifferent = true;
									}
								}
							}
							if (true == isDifferent) {
								// This resends the locally edited row, and the loop sends it once
								// more at the start of the next pass before checking again.
								row.update();
								retries++;
								done = false;
								break;
							}
						}
						else {
							int equal = savedValue.compareToIgnoreCase(data.get(j));
							if (equal != 0) {
								row.update();
								retries++;
								done = false;
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				if (String.valueOf(e.getMessage()).contains("Unauthorized")) {
					reloadServerValues(false);
				}
				e.printStackTrace();
                return 0;
			}
			if (true == done) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Puts the text under the key "message" and the status in arg1; callers here use 1 for
	 * progress and 9999 for a failed photo upload. A null messenger drops the message.
	 */
	void sendMessage(Messenger messenger, int status,String message) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("message", message);
		msg.setData(b);
		msg.arg1 = status;
		try {
			if (null != messenger) {
				messenger.send(msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//Fetch full data from online spreadsheet
	public int getDatafromServer(String sheetURL, String query, List<String> headers,
			List<String> data,String FileName,Boolean forceUpdate) {
		// Returns 1 when data comes from the cache or the server, 0 when the fetch fails and 2
		// when no rows match; a FileName longer than one character turns the cache on.
		sendMessage(mMessenger, 1, "Fetching from server..");
		if(FileName.length() > 1) {
			svListStrings previousString = svUtilities.isStringUpdateneeded(mMessenger,FileName,forceUpdate);
			// A non-null result is the cached copy; data is cleared first, but headers is only
			// appended to.
			if (previousString != null) {
				data.clear();
				int size = previousString.mStringValues.size();
				for (int i = 0; i < size; i++) {
					data.add(previousString.mStringValues.get(i));
				}
				int size2 = previousString.mHeaderValues.size();
				for (int i = 0; i < size2; i++) {
					headers.add(previousString.mHeaderValues.get(i));
				}
				sendMessage(mMessenger, 1,"Data Extracted ...");
				return 1;
			}
		}

		ListFeed listFeed = getRowData(sheetURL, query);
		if (null == listFeed) {
			return 0;
		} else if ((null != listFeed) && (listFeed.getEntries().size() < 1)) {
			return 2;
		} else {

			int size = listFeed.getEntries().size();
			svListStrings strings = new svListStrings();
			Set<String> tags = null;
			for (int i = 0; i < size; i++) {
				ListEntry row = listFeed.getEntries().get(i);
				CustomElementCollection elements = row.getCustomElements();

				// Columns come from the first row's tags and are reused for every row, so values
				// are flattened row by row: 3 rows of 4 columns give 12 values, with row r, column
				// c at index r*4+c.
				if (i==0) {
					tags = elements.getTags();
					for (String tag : tags) {
						headers.add(tag);
						strings.mHeaderValues.add(tag);
					}
				}
				for (String tag : tags) {
					String temp = elements.getValue(tag);
					data.add(temp);
					strings.mStringValues.add(temp);
				}
			}
			// The fetched rows are saved with the current day, year and IMEI; when there is no app
			// directory or the write fails, 1 is still returned and nothing is cached.
			if(FileName.length() > 1) {
				strings.setDay(svUtilities.getDate());
				strings.setYear(svUtilities.getYear());
				strings.setIMEI(svUtilities.mIMEI);
				File folderPath = svFileSystem.getApplicationDirectory();
				if(folderPath == null) {
					return 1;
				}
				File file = new File(folderPath+"/"+FileName);
				try {
					ObjectOutputStream outstream = new ObjectOutputStream(new FileOutputStream(file));
					strings.writeObject(outstream);
				} catch(FileNotFoundException fe ) {
					fe.printStackTrace();
					return 1;
				} catch(IOException ie) {
					ie.printStackTrace();
					return 1;
				}
			}
			return 1;
		}
	}

	//Inserts data in the database
	public int addToServer(String url, String query, List<String> params,
			List<String> data) {
		
		// Passes the insert code back unchanged after reporting it: 3 as a duplicate, 2 and 0 as a
		// failed update, and any other code as success.
		int ret = insertDataInServer(url, query, params, data);
		if (3 == ret) {
			sendMessage(mMessenger, 1, "Duplicate Entry");
		} else if (2 == ret) {
			sendMessage(mMessenger, 1, "Unable to Update");
        } else if (0 == ret) {
            sendMessage(mMessenger, 1, "Unable to Update");
        }else {
			sendMessage(mMessenger, 1, "Data Updated.Thanks.");
		}
		return ret;
	}

	//If data is not present fater call insert data in server for and enter all value. Check for duplicates before entering
	public int insertDataInServer(String url,String value, List<String> param,
			List<String> data) {
		URL feedUrl = null;
		sendMessage(mMessenger, 1, "Adding in server..");
		// A value longer than one character first runs as a duplicate check: a failed check
		// returns 2 and any matching row returns 3, while a shorter value skips the check.
		if(value.length() > 1) {
			sendMessage(mMessenger, 1, "Extracting Data...");
			ListFeed listFeed = null;
			listFeed = getRowData(url, value);
			if (null == listFeed) {
				return 2;
			} else if ((null != listFeed) && (listFeed.getEntries().size() > 0)) {
				return 3;
			}
		}

		ListEntry row = null;
		ListEntry insertedRow = null;
		try {
			feedUrl = new URI(svServerPaths.getServerURL(url)).toURL();
		} catch (Exception e1) {
			e1.printStackTrace();
            return 0;
		}
		try {
			row = new ListEntry();
			// Columns are filled by pairing param and data by index.
			for (int i = 0; i < param.size(); i++) {
				row.getCustomElements().setValueLocal(param.get(i),data.get(i));
			}
			insertedRow = mSheetService.insert(feedUrl, row);
		} catch (Exception e) {
			if (String.valueOf(e.getMessage()).contains("Unauthorized")) {
				reloadServerValues(false);
			}
			e.printStackTrace();
			return 0;
		}
		// Returns 1 for an inserted row and 0 when the URL or the insert fails.
		if (null == insertedRow) {
			return 0;
		} else {
			return 1;
		}
	}
	//Uploads each photo, then adds a row linking the given columns to the photo URLs
	public int setPhotoOnServer(String url, String query, List<String> photoPaths, List<String> param,
			int compressionlevel,String folder2Use,List<String> colList, List<String> ColValueList) {
		// Returns 4 for an image that cannot be reduced, 5 for a failed upload, and otherwise the
		// code from addToServer; photos uploaded before a failure stay on Drive and no row is
		// added.
		sendMessage(mMessenger, 1, "Updating on server..");
		for (int i = 0; i < photoPaths.size(); i++) {
			// With compressionlevel -1 no resizing happens and empty paths are not skipped.
			if(-1 != compressionlevel){
				if (photoPaths.get(i).length() == 0) {
					continue;
				} else {
					long imageSizeL = svUtilities.decodeFileMAX(photoPaths.get(i), compressionlevel);
					if(0 == imageSizeL){
						sendMessage(mMessenger, 1,"Big Image.Change Camera resolution manually to less than 2MP");
						return 4;
					}
				}
			}
			
			// A random number from 0 to 3 is passed as entry, and folder2Use becomes the name of
			// the uploaded file.
			int randomS = new Random().nextInt(4);
			svMediaData data = saveMediaOnServer(photoPaths.get(i),randomS+"",folder2Use,"image/jpeg",false);
			if(null == data) {
				sendMessage(mMessenger, 9999, getLastError()+".Unable to Add Photo .."+photoPaths.get(i));
				return 5;
			}
			sendMessage(mMessenger, 1, "Photo Added , Indexing Photo..");
			// The i-th param names the column for the i-th photo's URL; both lists are appended
			// to, so a caller can fill other columns first.
			colList.add(param.get(i));
			ColValueList.add(data.mURL);
		}
		sendMessage(mMessenger, 1, "Adding Data To Server ..");
		return addToServer(url, query,colList,ColValueList);
	}


	/**
	 * Uploads a file to Drive with the given name and content type and returns its id, or returns
	 * null after printing an IOException.
	 */
	public String addDocumentOnServer(String name,String filePATH,String type,boolean s1,boolean s2) {

		com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
		fileMetadata.setName(name);
		fileMetadata.setDescription("PJP");
		fileMetadata.setMimeType("application/vnd.google-apps.photo");

		java.io.File documentFile = new java.io.File(filePATH);
		FileContent mediaContent = new FileContent(type, documentFile);
		com.google.api.services.drive.model.File file = null;
		String ret = null;
		try {
			file = mDriveService.files().create(fileMetadata, mediaContent).execute();
			ret = file.getId();
		} catch(IOException e) {
			System.out.println("An error occured: " + e);

		}
		return ret;
	}

	public svMediaData saveMediaOnServer(String FileNameWithPath,String entry,String name,String type,boolean b1) {
		try {
			String albums[];
			sendMessage(mMessenger, 1, "Sending Photo...");
			// The album list is '#'-separated and only its first entry becomes the Drive parent
			// folder; a null list throws and is caught.
			albums = mPhotoAlbums.split("#");
			if(0 == svServerPaths.getEntryName(mContext).compareToIgnoreCase("photos.owner@mail.example")){
				// For that entry name, a fixed album list replaces the stored one.
				albums = "0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#6315736546899738785#6315736553270509905#6315736554173127489#6315736560816132113#6315736564461630689".split("#");
			}
			com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
			fileMetadata.setName("photo.jpg");
			fileMetadata.setParents(Arrays.asList(albums[0]));
			// This second setName replaces the first, so the file is named name plus ".jpg".
			fileMetadata.setName(name + ".jpg");
			fileMetadata.setDescription("pTag");

			java.io.File photoFile = new java.io.File(FileNameWithPath);
			FileContent mediaContent = new FileContent("image/jpeg", photoFile);
			// Only the id field is requested, so the returned file object carries just its id.
			com.google.api.services.drive.model.File file = mDriveService.files().create(fileMetadata, mediaContent).setFields("id").execute();
			svMediaData data2 = new svMediaData();
			// With b1 set, every field holds the bare id; otherwise the URL is a download link
			// built from the id and the thumbnail is empty.
			if(true == b1) {
				data2.mThumbnail = file.getId();
				data2.mURL = file.getId();
				data2.mID = file.getId();
			} else {
				data2.mThumbnail = "";
				data2.mURL = "https://docs.google.com/uc?id="+file.getId();
				data2.mID = file.getId();
			}

			return data2;
		} catch (Exception e) {
			try {
				// A null message makes this check throw, and the message of that second exception
				// is kept in mLastError.
				if(e.getMessage().contains("Unauthorized")){
					reloadServerValues(false);
				}
			} catch(Exception e1) {
				mLastError = e1.getMessage();
			}
			return null;
		}
	}

	public int updateInsertDataOnServer(String url,String query,List<String> params, List<String> data,List<String> textSaveList) {

		// Code 4 means no row matched, so the row is inserted with an empty query, which skips the
		// duplicate check; other codes pass through unchanged.
		int res = updateDataOnServer(url,query,params,data,textSaveList);
		if(4 == res){
			return insertDataInServer(url,"", params,data);
		} else {
			return res;
		}

	}

	public svMediaData saveMediaOnServerP(String FileNameWithPath,String entry,String name, String type,boolean b1) {
		try {
			String albums[];
			sendMessage(mMessenger, 1, "Sending Photo...");
			PicasawebService myService = new PicasawebService("picasae");
			myService.setProtocolVersion(PicasawebService.Versions.V2);
			if(0 == svServerPaths.getEntryName(mContext).compareToIgnoreCase("photos.owner@mail.example")){
				// This replaces the field itself, so later uploads by this instance,
				// saveMediaOnServer included, use this list as well.
				mPhotoAlbums = "0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#6315736530434404513#6315736536949850465#6315736546899738785#6315736553270509905#6315736554173127489#6315736560816132113#6315736564461630689";
			}
			// entry picks the album: "6" gives 6 % 4 = 2, so albums[2]; a non-numeric or negative
			// entry throws and the method returns null.
			int number = Integer.parseInt(entry) % 4;
			myService.setAuthSubToken(mServerKey);
			boolean isVideo = b1;
			// A type containing "video" takes the video path even when b1 is false.
			if (type.contains("video")) {
				isVideo = true;
			}


			albums = mPhotoAlbums.split("#");

			URL albumPostUrl = new URL("https://picasaweb.google.com/data/feed/api"
					+ "/user/" + svServerPaths.getEntryName(mContext) + "/album/" + albums[number]);
			PhotoEntry myPhoto = new PhotoEntry();
			File f_video =new File(FileNameWithPath);
			MediaFileSource media_videomain = new MediaFileSource(f_video, type);

			myPhoto.setMediaSource(media_videomain);
			svMediaData data2 = new svMediaData();
			PhotoEntry returnedPhoto = myService.insert(albumPostUrl, myPhoto);


			// For a video, media content 0 is taken as the thumbnail and content 1 as the video
			// URL; a photo uses content 0 as its URL.
			if(true == isVideo) {
				data2.mThumbnail = returnedPhoto.getMediaContents().get(0).getUrl();
				data2.mURL = returnedPhoto.getMediaContents().get(1).getUrl();
				data2.mID = returnedPhoto.getId();
			} else {
				data2.mThumbnail = "";
				data2.mURL = returnedPhoto.getMediaContents().get(0).getUrl();
				data2.mID = returnedPhoto.getId();
			}


			return data2;
		} catch (Exception e) {
			if(String.valueOf(e.getMessage()).contains("Unauthorized")){
				reloadServerValues(false);
			}
			return null;
		}
	}

	public void setBBServer() {
	}

	/**
	 * Runs the script function in dev mode with range, month and year, and returns the result as a
	 * string, or null on a script error, a missing result or any exception.
	 */
	public String getSalarySlipLink(String range, int month, int year) {
		final String function = "checkORCreatealarySlip";
		List<Object> params = new ArrayList<Object>();
		params.add(range);
		params.add(month);
		params.add(year);


			ExecutionRequest request =
					new ExecutionRequest().setFunction(function).setDevMode(true).setParameters(params);
			try {
				Operation op =
						mScriptService.scripts().run("", request).execute();
				if (op.getError() != null) {
					return null;
				}
				if (op.getResponse() != null &&
						op.getResponse().get("result") != null) {
					return op.getResponse().get("result").toString();
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}
	}
