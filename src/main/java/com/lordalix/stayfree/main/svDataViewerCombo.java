/*
 * Shows spreadsheet rows in a screen with up to three selector spinners, an update button and an
 * optional edit row, configured from intent extras on first launch or from the bundle written by
 * onSaveInstanceState after recreation. The update button and the get-data menu item both call
 * startLoading, which shows a progress dialog and runs loadStockData on a new thread.
 * loadStockData empties the shared header and value lists, builds a query from gQuery and the
 * first spinner's selection, and fills the lists through either svGoogleTokenServer or
 * svMobileServer. It reports the outcome only through sendhandlerMessage codes, so code that reads
 * the lists should act on those messages. The cache file passed in the extras is given to every
 * fetch and is the file that menu_clearcache deletes.
 */
package com.lordalix.stayfree.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.utilities.svFileSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can reuse the whole load path and change only prepareData or react to the message
 * codes that loadStockData sends.
 */
public class svDataViewerCombo extends svUITemplateBlank {
    protected List<String> gSpinComboValues = new ArrayList<String>();
    /**
     * Column headers filled by the server call on the loading thread; cleared at the start of
     * every load so results never pile up across loads.
     */
    protected List<String> gHeaderValues = new ArrayList<String>();
    /**
     * Row values filled alongside gHeaderValues by the same server call, and cleared with it
     * before each fetch.
     */
    protected List<String> gValues = new ArrayList<String>();

    protected List<String> gEmpHeaderValues = new ArrayList<String>();
    protected List<String> gEmpValues = new ArrayList<String>();

    /**
     * Holds this activity so the anonymous Runnable and the token server get a Context without a
     * qualified this.
     */
    svDataViewerCombo gUpdateActivity;
    protected String gBookname;
    protected String gSheetName;
    protected String gServerType;
    /**
     * An empty query fetches the whole sheet; otherwise it is the prefix that the first spinner's
     * selection is appended to.
     */
    protected String gQuery;
    /**
     * Never null once onCreate has run, because both the extras and the restore branch turn null
     * into an empty string.
     */
    protected String gCacheFile;
    protected String gBookAppend;
    protected String gSecondSelectorText;
    /**
     * Unlike the other flags it gets no default in onCreate, so it keeps the Java default of false
     * unless the bundle sets it.
     */
    protected boolean gFirstSelector;
    protected boolean gSecondSelector;
    protected boolean gGraphical;
    boolean gFixed;
    boolean gbUSEFastServer;
    boolean gNoSelector;
    /**
     * When true, the first spinner's selection is dropped and gQuery is sent exactly as given.
     */
    boolean gOnlyQuery;
    /**
     * Chooses handler message 23 instead of 2 after a successful load, unless gGraphical is also
     * set.
     */
    boolean gCustomLoader;
    boolean bShowEmpList;
    boolean bShowEditBox;
    /**
     * Only keeps the employee spinner from being made visible; it never hides it.
     */
    private boolean gHideOldEmployeeList;
    boolean bShowMyInEmpList;
    boolean gShowButton;
    boolean gAutoLoad;
    boolean gUSECSSStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class onCreate runs first, so any inherited fields it sets, such as gDayShow,
        // can then be overridden from the restore bundle below.
        super.onCreate(savedInstanceState);
        gUpdateActivity = this;
        // Defaults are set before either bundle is read, so a key that is absent leaves its flag
        // at these values.
        gServerType = "";
        gFixed = false;
        gNoSelector = false;
        gSecondSelector = false;
        gOnlyQuery = false;
        gGraphical = false;
        gCustomLoader = false;
        bShowEmpList = false;
        bShowEditBox = false;
        gBookAppend = "";
        gbUSEFastServer = false;
        bShowMyInEmpList = false;
        gShowButton = true;
        gAutoLoad = false;
        gUSECSSStyle = false;
        gHideOldEmployeeList = false;
        String lTitle;
        String lSelector;
        if (savedInstanceState == null) {
            // First launch: configuration comes from the intent extras, and an extras bundle is
            // required since its getters are called directly.
            Bundle extras = getIntent().getExtras();
            gBookname = extras.getString("Book");
            gSheetName = extras.getString("Sheet");
            gQuery = extras.getString("Query");
            gSecondSelectorText = extras.getString("SecondSelectorText");
            gCacheFile = extras.getString("CacheFile");
            lTitle = extras.getString("Title");

            if (gCacheFile == null)
                gCacheFile = "";
            lSelector = extras.getString("Selector");

            // Each optional flag is overwritten only when its key is present, so for example a
            // missing ShowButton keeps the button visible.
            if (extras.containsKey("ShowButton")) {
                gShowButton = extras.getBoolean("ShowButton");
            }
            if (extras.containsKey("AutoLoad")) {
                gAutoLoad = extras.getBoolean("AutoLoad");
            }
            if (extras.containsKey("USECSSStyle")) {
                gUSECSSStyle = extras.getBoolean("USECSSStyle");
            }
            if (extras.containsKey("USEFastServer")) {
                gbUSEFastServer = extras.getBoolean("USEFastServer");
            }
            if (extras.containsKey("BookAppend")) {
                gBookAppend = extras.getString("BookAppend");
            }
            if (extras.containsKey("Fixed")) {
                gFixed = extras.getBoolean("Fixed");
            }
            if (extras.containsKey("NoSelector")) {
                gNoSelector = extras.getBoolean("NoSelector");
            }
            if (extras.containsKey("FirstSelector")) {
                gFirstSelector = extras.getBoolean("FirstSelector");
            }
            if (extras.containsKey("SecondSelector")) {
                gSecondSelector = extras.getBoolean("SecondSelector");
            }
            if (extras.containsKey("OnlyQuery")) {
                gOnlyQuery = extras.getBoolean("OnlyQuery");
            }
            if (extras.containsKey("CustomLoader")) {
                gCustomLoader = extras.getBoolean("CustomLoader");
            }
            if (extras.containsKey("Graphical")) {
                gGraphical = extras.getBoolean("Graphical");
            }

            if (extras.containsKey("ShowEmpList")) {
                bShowEmpList = extras.getBoolean("ShowEmpList");
            }


            if (extras.containsKey("ShowMyInEmpList")) {
                bShowMyInEmpList = extras.getBoolean("ShowMyInEmpList");
            }

            if (extras.containsKey("ShowEditBox")) {
                bShowEditBox = extras.getBoolean("ShowEditBox");
            }

            if (extras.containsKey("HideOldEmployeeList")) {
                gHideOldEmployeeList = extras.getBoolean("HideOldEmployeeList");
            }

        } else {
            // Restore path: reads the keys written by onSaveInstanceState, so the two methods must
            // use the same key names.
            gBookname = savedInstanceState.getString("Book");
            gSheetName = savedInstanceState.getString("Sheet");
            gQuery = savedInstanceState.getString("Query");
            gCacheFile = savedInstanceState.getString("CacheFile");
            gSecondSelectorText = savedInstanceState.getString("SecondSelectorText");
            if (gCacheFile == null)
                gCacheFile = "";
            lTitle = savedInstanceState.getString("Title");
            // After recreation, the selector label keeps the text it was shown with.
            lSelector = savedInstanceState.getString("Selector");
            if (savedInstanceState.containsKey("USEFastServer")) {
                gbUSEFastServer = savedInstanceState.getBoolean("USEFastServer");
            }

            if (savedInstanceState.containsKey("ShowButton")) {
                gShowButton = savedInstanceState.getBoolean("ShowButton");
            }
            if (savedInstanceState.containsKey("USECSSStyle")) {
                gUSECSSStyle = savedInstanceState.getBoolean("USECSSStyle");
            }

            if (savedInstanceState.containsKey("BookAppend")) {
                gBookAppend = savedInstanceState.getString("BookAppend");
            }

            // ShowDay restores the inherited gDayShow only if some other code put that key in the
            // bundle; this class does not save it.
            if (savedInstanceState.containsKey("ShowDay")) {
                gDayShow = savedInstanceState.getBoolean("ShowDay");
            }
            if (savedInstanceState.containsKey("Fixed")) {
                gFixed = savedInstanceState.getBoolean("Fixed");
            }
            if (savedInstanceState.containsKey("NoSelector")) {
                gNoSelector = savedInstanceState.getBoolean("NoSelector");
            }
            if (savedInstanceState.containsKey("FirstSelector")) {
                gFirstSelector = savedInstanceState.getBoolean("FirstSelector");
            }
            if (savedInstanceState.containsKey("SecondSelector")) {
                gSecondSelector = savedInstanceState.getBoolean("SecondSelector");
            }
            if (savedInstanceState.containsKey("OnlyQuery")) {
                gOnlyQuery = savedInstanceState.getBoolean("OnlyQuery");
            }
            if (savedInstanceState.containsKey("Graphical")) {
                gGraphical = savedInstanceState.getBoolean("Graphical");
            }
            if (savedInstanceState.containsKey("CustomLoader")) {
                gCustomLoader = savedInstanceState.getBoolean("CustomLoader");
            }
            if (savedInstanceState.containsKey("ShowEmpList")) {
                bShowEmpList = savedInstanceState.getBoolean("ShowEmpList");
            }
            if (savedInstanceState.containsKey("ShowMyInEmpList")) {
                bShowMyInEmpList = savedInstanceState.getBoolean("ShowMyInEmpList");
            }

            if (savedInstanceState.containsKey("ShowEditBox")) {
                bShowEditBox = savedInstanceState.getBoolean("ShowEditBox");
            }

            if (savedInstanceState.containsKey("AutoLoad")) {
                gAutoLoad = savedInstanceState.getBoolean("AutoLoad");
            }
            if (savedInstanceState.containsKey("HideOldEmployeeList")) {
                gHideOldEmployeeList = savedInstanceState.getBoolean("HideOldEmployeeList");
            }
        }
        if (gFixed) {
            setContentView(R.layout.sv_layout_webview_combo);
        } else {
            setContentView(R.layout.sv_layout_webview_combo);
        }
        // Title errors are swallowed so a bad title extra does not stop the screen from building.
        try {
            setTitle(lTitle);
        } catch (Exception aE) {
        }
        // get key data from preferences file
        SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",
                Context.MODE_PRIVATE);
        String lspCode = "";
        String lspType = null;
        if (pref != null) {
            lspType = pref.getString("type", null);
            lspCode = pref.getString("code", "error");
        }
        // The button label is set in code here, whatever the layout holds.
        Button buttonm = (Button) findViewById(R.id.btn_stock_update);
        buttonm.setText("Get Data");
        TextView lSelectorText = (TextView) findViewById(R.id.txtSelector);
        lSelectorText.setText(lSelector);
        // With the button turned off, the whole scroll_view_pic container is removed from the
        // layout, not just the button.
        if (!gShowButton) {
            View buttonmg = findViewById(R.id.scroll_view_pic);
            buttonmg.setVisibility(View.GONE);
        }
        Spinner spCustomComboName = (Spinner) findViewById(R.id.spin_colors);
        // Hiding the first spinner goes with loadStockData skipping its selection, so both use the
        // same gNoSelector flag.
        if (gNoSelector) {
            spCustomComboName.setVisibility(View.GONE);
            lSelectorText.setVisibility(View.GONE);
        } else {
            spCustomComboName.setVisibility(View.VISIBLE);
            lSelectorText.setVisibility(View.VISIBLE);
        }
        // second selectors
        Spinner spCustomSelector = (Spinner) findViewById(R.id.spin_custom);
        TextView scsText = (TextView) findViewById(R.id.txtSelectorCustom);
        // The second spinner and its label appear only together, with the label taken from
        // gSecondSelectorText.
        if (gSecondSelector) {
            scsText.setVisibility(View.VISIBLE);
            scsText.setText(gSecondSelectorText);
            spCustomSelector.setVisibility(View.VISIBLE);
        } else {
            spCustomSelector.setVisibility(View.GONE);
            scsText.setVisibility(View.GONE);
        }
        // third combobox for employee viewing
        Spinner spCustomEmpSelector = (Spinner) findViewById(R.id.spin_employeelist);
        // If both bShowEmpList and gHideOldEmployeeList are true, the spinner's visibility is left
        // as the layout defines it.
        if (bShowEmpList) {
            if (!gHideOldEmployeeList) {
                spCustomEmpSelector.setVisibility(View.VISIBLE);
            }
        } else {
            spCustomEmpSelector.setVisibility(View.GONE);
        }
        // The edit row is only ever made visible here; when bShowEditBox is false, the layout's
        // own visibility applies.
        if (bShowEditBox) {
            TableRow tableRow = (TableRow) findViewById(R.id.tableEditRow);
            tableRow.setVisibility(View.VISIBLE);
        }
    }

    protected void startLoading() {
        // The dialog is created and shown on the calling UI thread before the worker starts, so it
        // is on screen for the whole fetch.
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server..");
        progressDialog.show();
        // The network fetch runs off the UI thread; loadStockData reports back only by handler
        // messages.
        final Thread trd = new Thread(new Runnable() {
            @Override
            public void run() {
                loadStockData();
                // Dismissed after loadStockData returns, whether it succeeded, returned early on
                // an error code, or caught an exception.
                progressDialog.dismiss();
            }
        });
        trd.start();
    }

    /**
     * Empty hook; loadStockData calls it only on the graphical path, on the worker thread, after
     * the lists are filled and before message 20.
     */
    protected void prepareData() {

    }

    /**
     * Runs on the worker thread from startLoading, and it chooses one of four query shapes: whole
     * sheet, bare suffix, quoted suffix, or gQuery alone.
     */
    protected void loadStockData() {
        try {
            // Both lists are emptied first because the server calls add to them rather than
            // replace them.
            gHeaderValues.clear();
            gValues.clear();
            // get key data from preferences file
            SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",
                    Context.MODE_PRIVATE);
            String lspCode = "";
            String lspType = null;
            if (pref != null) {
                lspType = pref.getString("type", null);
                lspCode = pref.getString("code", "error");
            }
            String lSelect = "";
            if (!gNoSelector) {
                Spinner spCustomComboName = (Spinner) findViewById(R.id.spin_colors);
                // If the spinner has no selected item, getSelectedItem returns null and toString
                // throws, which the outer catch reports as message 1.
                lSelect = spCustomComboName.getSelectedItem().toString();
            }
            if (gOnlyQuery) {
                // Clearing the selection sends a non-empty gQuery down the plain-query branch
                // below.
                lSelect = "";
            }
            String lcLoc = "";
            svGoogleTokenServer gtServer = null;
            if (gbUSEFastServer) {
                // The token server is built only in fast mode; gtServer stays null otherwise and
                // is dereferenced only behind the same gbUSEFastServer test.
                gtServer = new svGoogleTokenServer(gUpdateActivity,
                        mMessenger);
                // lcLoc is the Google Sheets list feed address for the private full view of the
                // given book and sheet.
                lcLoc = "https://spreadsheets.google.com/feeds/list/" + gBookname
                        + "/" + gSheetName + "/private/full";
            }
            // result codes: 1 = success, 2 = no data, 0 = connection failure
            if (gQuery.length() < 1) {
                // An empty gQuery fetches the whole sheet with an empty query string, and the
                // selection is ignored.
                int errorcode = 0;
                if (gbUSEFastServer)
                    errorcode = gtServer.getDatafromServer(lcLoc, "", gHeaderValues,
                            gValues, gCacheFile, false);
                else {
                    errorcode = svMobileServer.getDatafromServer(mMessenger,
                            gBookname, gSheetName, "", gHeaderValues, gValues, gCacheFile,
                            false, gServerType);
                }
                // Any result other than 1 sends message 9999 with text and stops, so no success
                // message follows; codes other than 0 and 2 get the generic text.
                if (errorcode != 1) {
                    if (errorcode == 2) {
                        sendhandlerMessage(9999, "No Data Found.");
                    } else if (errorcode == 0) {
                        sendhandlerMessage(9999, "Could Not Connect.");
                    } else {
                        sendhandlerMessage(9999, "Unable to Fetch Data.");
                    }
                    return;
                }
            } else {
                if (lSelect.length() > 0) {
                    // A selection that starts with a digit is appended bare; for example a gQuery
                    // of col= with selection 42 sends col=42.
                    if (lSelect.length() > 0
                            && (Character.isDigit(lSelect.charAt(0)))) {
                        int errorcode = 0;
                        if (gbUSEFastServer) {
                            String lcQuery = gQuery + lSelect;
                            errorcode = gtServer.getDatafromServer(lcLoc,
                                    lcQuery, gHeaderValues, gValues, gCacheFile,
                                    false);
                        } else {
                            errorcode = svMobileServer.getDatafromServer(mMessenger,
                                    gBookname, gSheetName, gQuery + lSelect,
                                    gHeaderValues, gValues, gCacheFile, false, gServerType);
                        }

                        if (errorcode != 1) {
                            if (errorcode == 2) {
                                sendhandlerMessage(9999, "No Data Found.");
                            } else if (errorcode == 0) {
                                sendhandlerMessage(9999, "Could Not Connect.");
                            } else {
                                sendhandlerMessage(9999, "Unable to Fetch Data.");
                            }
                            return;
                        }
                    } else {
                        // Any other selection is wrapped in double quotes; for example col= with
                        // North sends col="North".
                        int errorcode = 0;
                        if (gbUSEFastServer) {
                            String lcQuery = gQuery + "\"" + lSelect + "\"";
                            errorcode = gtServer.getDatafromServer(lcLoc,
                                    lcQuery, gHeaderValues, gValues, gCacheFile,
                                    false);
                        } else {
                            errorcode = svMobileServer.getDatafromServer(mMessenger,
                                    gBookname, gSheetName, gQuery + "\""
                                            + lSelect + "\"", gHeaderValues, gValues,
                                    gCacheFile, false, gServerType);
                        }

                        if (errorcode != 1) {
                            if (errorcode == 2) {
                                sendhandlerMessage(9999, "No Data Found.");
                            } else if (errorcode == 0) {
                                sendhandlerMessage(9999, "Could Not Connect.");
                            } else {
                                sendhandlerMessage(9999, "Unable to Fetch Data.");
                            }
                            return;
                        }
                    }
                } else {
                    // Reached when there is no selector, gOnlyQuery cleared the selection, or the
                    // selected item's text is empty; gQuery is sent unchanged.
                    int errorcode = 0;
                    if (gbUSEFastServer)
                        errorcode = gtServer.getDatafromServer(lcLoc, gQuery,
                                gHeaderValues, gValues, gCacheFile, false);
                    else {
                        errorcode = svMobileServer.getDatafromServer(mMessenger,
                                gBookname, gSheetName, gQuery, gHeaderValues,
                                gValues, gCacheFile, false, gServerType);
                    }
                    if (errorcode != 1) {
                        if (errorcode == 2) {
                            sendhandlerMessage(9999, "No Data Found.");
                        } else if (errorcode == 0) {
                            sendhandlerMessage(9999, "Could Not Connect.");
                        } else {
                            sendhandlerMessage(9999, "Unable to Fetch Data.");
                        }
                        return;
                    }
                }
            }
            // Success message codes: 20 after prepareData for graphical views, 23 for custom
            // loaders, 2 otherwise; gGraphical wins if both flags are set.
            if (gGraphical) {
                prepareData();
                sendhandlerMessage(20, "update");

            } else if (gCustomLoader)
            {
                sendhandlerMessage(23, "update");
            } else {
                sendhandlerMessage(2, "update");
            }
        } catch (Exception lE) {
            // Any exception in the fetch, including a null selection or null gQuery, becomes
            // message 1 with the exception text appended to Error.
            sendhandlerMessage(1, "Error." + lE.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // get key data from preferences file
        SharedPreferences pref = getSharedPreferences("com.lordalix.stayfree.app",
                Context.MODE_PRIVATE);
        String lspCode = null;
        String lspType = null;
        if (pref != null) {
            lspType = pref.getString("type", null);
            lspCode = pref.getString("code", "error");
        }
        // The current title is saved rather than the original Title extra, so a title changed at
        // run time survives recreation.
        String savecurtitle = (String) getTitle();
        savedInstanceState.putString("BookAppend", gBookAppend);
        savedInstanceState.putString("Book", gBookname);
        savedInstanceState.putString("Sheet", gSheetName);
        savedInstanceState.putString("Query", gQuery);
        savedInstanceState.putString("CacheFile", gCacheFile);
        savedInstanceState.putString("Title", savecurtitle);
        // The selector label is saved from the TextView itself, so the text currently shown is
        // what onCreate restores.
        savedInstanceState.putString("Selector", ((TextView) findViewById(R.id.txtSelector)).getText().toString());
        // Flags are written under the same keys that onCreate reads; a flag left out here would
        // revert to its default after rotation.
        savedInstanceState.putBoolean("Fixed", gFixed);
        savedInstanceState.putBoolean("NoSelector", gNoSelector);
        savedInstanceState.putBoolean("FirstSelector", gFirstSelector);
        savedInstanceState.putBoolean("SecondSelector", gSecondSelector);
        savedInstanceState.putBoolean("OnlyQuery", gOnlyQuery);
        savedInstanceState.putBoolean("Graphical", gGraphical);
        savedInstanceState.putString("SecondSelectorText", gSecondSelectorText);
        savedInstanceState.putBoolean("CustomLoader", gCustomLoader);
        savedInstanceState.putBoolean("ShowEmpList", bShowEmpList);
        savedInstanceState.putBoolean("ShowMyInEmpList", bShowMyInEmpList);
        savedInstanceState.putBoolean("ShowEditBox", bShowEditBox);

        savedInstanceState.putBoolean("USEFastServer", gbUSEFastServer);
        savedInstanceState.putBoolean("ShowButton", gShowButton);
        savedInstanceState.putBoolean("AutoLoad", gAutoLoad);
        savedInstanceState.putBoolean("USECSSStyle", gUSECSSStyle);
        savedInstanceState.putBoolean("HideOldEmployeeList", gHideOldEmployeeList);
        // Calling super last lets the base class add its own state to the same bundle after these
        // keys.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Click handler that receives the clicked view; only the update button starts a load, behind a
     * two-second gate.
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();

        int id = view.getId();
        // ignore clicks within two seconds of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        // The timestamp moves only when a click is accepted; with clicks at 0, 1500 and 2500 ms,
        // the second is dropped and the third passes since 2500 - 0 >= 2000.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            startLoading();
        }
    }

    @Override
    protected void menu_getdata() {
        // Unlike the button, the menu path has no two-second gate, so each selection starts a new
        // loading thread.
        startLoading();

    }

    @Override
    protected void menu_clearcache() {
        // Deletes the file named by gCacheFile through svFileSystem; the toast text depends only
        // on the boolean that deleteFile returns.
        boolean bcleared = svFileSystem.deleteFile(gCacheFile);
        String msg = "No Cache Found";
        if (bcleared) {
            msg = "Cache Cleared";
        }
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
