/*
 * Runs a sales entry screen: the user picks a product, category, sub category and SKU from
 * cascading spinners, fills in price, quantity and customer fields, and posts one sale row to a
 * server table. Worker threads fetch each spinner level from a sheet URL kept in shared
 * preferences and pass the results to the UI thread as numbered messages through gMessageHandler,
 * whose cases clear, fill or build the form. Choosing an item in one spinner starts the load of
 * the next level, and choosing an SKU copies its price into the MRP field. The update button runs
 * startDataupdate on a worker thread, which validates the fields and sends parallel header and
 * value lists to svMobileServer. A separate path attaches an invoice photo from the camera or
 * gallery, scaled so its longer side is 2048 pixels.
 */
package com.lordalix.stayfree.sales;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;

import com.lordalix.stayfree.R;
import com.lordalix.stayfree.servers.svGoogleTokenServer;
import com.lordalix.stayfree.servers.svMobileServer;
import com.lordalix.stayfree.svActivity.svInputTableThemed;
import com.lordalix.stayfree.template.svUITemplate;
import com.lordalix.stayfree.utilities.svUtilities;
import com.lordalix.stayfree.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * mMessenger, gMessageHandler, mLastClickTime, sendhandlerMessage and sendStatusMessage are not
 * declared here; they come from the svUITemplate hierarchy and are shared by every thread and
 * handler below.
 */
public class svCDITSales extends svUITemplate
{
    /**
     * The rest of the class reads this table's controls back by fixed view ids: 101, 103, 105 and
     * 107 for the spinners and 109 to 119 for the text fields. The table is rebuilt by handler
     * case 2 on every start.
     */
    svInputTableThemed mStockViewTable; //row id will be 100
    /**
     * Holds this activity so anonymous handlers, listeners and threads can pass it as the Context
     * for adapters, dialogs and svGoogleTokenServer.
     */
    svCDITSales gUpdateActivity;

    /**
     * Photo id chosen in selectImage. onActivityResult updates the ImageButton whose view id is
     * gPhotoID + 1, and the value is saved in the bundle because the activity can be rebuilt while
     * the camera or gallery is open.
     */
    int gPhotoID;
    List<String> gModellist = new ArrayList<>();
    /**
     * True while a sale upload is running. onStockMainClick ignores the button while it is set,
     * and each exit path of startDataupdate, including its catch, clears it again.
     */
    boolean bValidating;
    /**
     * View id of the zero sales checkbox, returned by addCheckBoxH when the form is built.
     * startDataupdate reads it to decide whether to check and send the entered sale fields or send
     * zeros.
     */
    private int gCheckboxIndex;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sv_layout_webview_nothemed);

        // The handler must exist before mMessenger wraps it and before message 2 is queued below,
        // because every later update of the form goes through it.
        createMessageHandler();

        mMessenger = new Messenger(gMessageHandler);

        bValidating = false;
        gUpdateActivity = this;
        gCheckboxIndex = 0;

        // Build the table on every start, so that a screen recreated (after a rotation) has its
        // form too; on recreation the ids are restored as well and the model list is cleared.
        mStockViewTable = new svInputTableThemed(gUpdateActivity, 100, R.id.layout_stock_table);
        // Code 2 makes the handler build all form rows, attach the spinner listeners and start the
        // product load, so the form is built on the UI thread after onCreate returns.
        sendhandlerMessage(2, "REF");
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
            gCheckboxIndex = savedInstanceState.getInt("CHECKBOXINDEX");

            gModellist.clear();
        }

        // The layout's update button is relabelled for this screen; onStockMainClick starts an
        // upload only for this button's id.
        Button btnUpdate = this.findViewById(R.id.btn_stock_update);
        btnUpdate.setText("Add Sale");
    }

    /**
     * Loads the product list on a worker thread. It resets all four spinners with codes 33 to 36,
     * fetches active rows from the sheet URL in preferences, takes the first cell of each row,
     * sorts the names and posts each one with code 29. Any exception ends the thread without a
     * status message, which leaves the spinners empty.
     */
    private void initializeProduct()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
                    // The messenger lets svGoogleTokenServer report back to the same handler this
                    // class uses.
                    svGoogleTokenServer gTokenObj = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    String mrpSheetUrl=null;

                    if(sharedPref!=null)
                    {
                        // A missing preference yields the text error. That text is too short for
                        // the substring taken below, so the fetch call throws and the catch ends
                        // the thread.
                        mrpSheetUrl = sharedPref.getString("sheetmrpurl", "error");
                    }

                    // These resets are queued before any code 29 message, so each spinner gets a
                    // new empty adapter before product names are appended to it.
                    sendhandlerMessage(33, "");
                    sendhandlerMessage(34, "");
                    sendhandlerMessage(35, "");
                    sendhandlerMessage(36, "");

                    List<String> collectedrows = new ArrayList<>();
                    List<String> headerrows = new ArrayList<>();
                    // Asks for rows where active is yes. The fifth argument is a .bin file name
                    // built from a five-character slice of the URL, so each sheet URL gets its own
                    // name. Only status 1 counts as success; anything else posts a failure message
                    // and stops.
                    int status = gTokenObj.getDatafromServer(mrpSheetUrl, "active=\"yes\"",
                            headerrows, collectedrows, "prod"+mrpSheetUrl.substring(48 , 53)+".bin",
                            false);
                    if (status != 1)
                    {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }

                    int i;
                    List<String> product = new ArrayList<>();
                    // The loop treats collectedrows as one flat list with RowItems cells per row
                    // in row order, so integer division gives the row count. For example, 5
                    // headers and 15 cells give 3 rows, and the loop reads cells 0, 5 and 10. An
                    // empty header list makes the division throw, and the catch ends the thread.
                    int RowItems = headerrows.size();
                    int num_rows = collectedrows.size()/RowItems;
                    int index=0;
                    for(int ll = 0; ll<num_rows; ll++)
                    {
                        product.add(collectedrows.get(index));
                        index = index + RowItems;
                    }

                    // The adapter shows entries in arrival order, so the names are sorted before
                    // posting. The sort uses String order, which is case-sensitive.
                    Collections.sort(product);
                    for(i=0; i<num_rows; i++)
                        sendhandlerMessage(29,  product.get(i));

                    sendhandlerMessage(1, "Product list retrieved.");
                }
                catch (Exception e)
                {
                }
            }
        });
        thread.start();
    }

    /**
     * Runs when a product is chosen. It resets the category, sub category and SKU spinners,
     * queries active rows for the selected product from the URL with 2 in place of 1 in its path
     * segment, and posts the second cell of each row, sorted, with code 30. The product spinner
     * keeps its choice.
     */
    private void initializeCategory()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer gTokenObj = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    String mrpSheetUrl=null;

                    if(sharedPref!=null)
                    {
                        mrpSheetUrl = sharedPref.getString("sheetmrpurl", "error");
                    }

                    sendhandlerMessage(34, "");
                    sendhandlerMessage(35, "");
                    sendhandlerMessage(36, "");

                    List<String> collectedrows = new ArrayList<>();
                    List<String> headerrows = new ArrayList<>();

                    // The spinner is read from this worker thread; its id 101 comes from the first
                    // row built in handler case 2.
                    Spinner spinnerProduct = findViewById(101);
                    String selectedproduct = spinnerProduct.getSelectedItem().toString();
                    // An empty choice or an entry starting with Select Option stops the fetch, so
                    // the lower spinners stay empty after their reset above.
                    if(selectedproduct.length() < 1 || selectedproduct.startsWith("Select Option"))
                        return;

                    // The product text is placed between double quotes in the query; a product
                    // named Fan gives active="yes" and product="Fan".
                    String queryStr = "active=\"yes\" and product=\""+selectedproduct+"\"";
                    // Only the 1/private/full segment changes, so one stored URL serves all four
                    // levels. A URL without that segment is used unchanged.
                    mrpSheetUrl = mrpSheetUrl.replace("1/private/full", "2/private/full");

                    // The file name here also contains the full query text, so each selected
                    // product gets its own name.
                    int status = gTokenObj.getDatafromServer(mrpSheetUrl, queryStr,
                            headerrows, collectedrows, "cate"+mrpSheetUrl.substring(48 , 53)+queryStr+".bin",
                            false);
                    if (status != 1)
                    {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }

                    int i;
                    List<String> product = new ArrayList<>();
                    int RowItems = headerrows.size();
                    int num_rows = collectedrows.size()/RowItems;
                    int index=0;
                    for(int ll = 0; ll<num_rows; ll++)
                    {
                        // index + 1 takes the second column of each row, while the product load
                        // takes the first.
                        product.add(collectedrows.get(index+1));
                        index = index + RowItems;
                    }

                    Collections.sort(product);
                    for(i=0; i<num_rows; i++)
                        sendhandlerMessage(30, product.get(i));

                    sendhandlerMessage(1, "Category list retrieved.");
                }
                catch (Exception e)
                {
                }
            }
        });
        thread.start();
    }

    /**
     * Runs when a category is chosen. It resets only the sub category and SKU spinners, queries
     * active rows for the selected category from the URL with 3 in the path segment, and posts the
     * second cell of each row, sorted, with code 31.
     */
    private void initializeSubCategory()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer gTokenObj = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    String mrpSheetUrl=null;

                    if(sharedPref!=null)
                    {
                        mrpSheetUrl = sharedPref.getString("sheetmrpurl", "error");
                    }

                    sendhandlerMessage(35, "");
                    sendhandlerMessage(36, "");

                    List<String> collectedrows = new ArrayList<>();
                    List<String> headerrows = new ArrayList<>();

                    // The category spinner is id 103, the second row built in handler case 2.
                    Spinner spinnerCategory = findViewById(103);
                    String selectedcategory = spinnerCategory.getSelectedItem().toString();
                    if(selectedcategory.length() < 1 || selectedcategory.startsWith("Select Option"))
                        return;

                    // This filter uses the category alone; the chosen product is not part of the
                    // query.
                    String queryStr = "active=\"yes\" and category=\""+selectedcategory+"\"";

                    mrpSheetUrl = mrpSheetUrl.replace("1/private/full", "3/private/full");

                    // The file name combines the URL slice with this query, so each category gets
                    // its own name.
                    int status = gTokenObj.getDatafromServer(mrpSheetUrl, queryStr,
                            headerrows, collectedrows, "subc"+mrpSheetUrl.substring(48 , 53)+queryStr+".bin",
                            false);

                    if (status != 1)
                    {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }

                    int i;
                    List<String> product = new ArrayList<>();
                    int RowItems = headerrows.size();
                    int num_rows = collectedrows.size()/RowItems;
                    int index=0;
                    for(int ll = 0; ll<num_rows; ll++)
                    {
                        // As in the category load, the second cell of each row is the value shown
                        // in the spinner.
                        product.add(collectedrows.get(index+1));
                        index = index + RowItems;
                    }

                    Collections.sort(product);
                    for(i=0; i<num_rows; i++)
                        sendhandlerMessage(31, product.get(i));

                    sendhandlerMessage(1, "Sub Category retrieved .");
                }
                catch (Exception e)
                {
                }
            }
        });
        thread.start();
    }

    /**
     * Runs when a sub category is chosen. It resets the SKU spinner, queries active rows matching
     * both the category and the sub category from the URL with 4 in the path segment, and posts
     * entries that join two cells of each row with the --- marker, sorted, under code 32.
     */
    private void initializeSKU()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
                    svGoogleTokenServer gTokenObj = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    String mrpSheetUrl=null;

                    if(sharedPref!=null)
                    {
                        mrpSheetUrl = sharedPref.getString("sheetmrpurl", "error");
                    }

                    sendhandlerMessage(36, "");

                    List<String> collectedrows = new ArrayList<>();
                    List<String> headerrows = new ArrayList<>();

                    Spinner spinnerCategory = findViewById(103);
                    String selectedcategory = spinnerCategory.getSelectedItem().toString();
                    Spinner spinnerSubCategory = findViewById(105);
                    String selectedsubcategory = spinnerSubCategory.getSelectedItem().toString();
                    // Only an empty sub category stops this fetch; there is no Select Option test
                    // at this level.
                    if(selectedsubcategory.length() < 1)
                        return;

                    // Both choices go into the query. Category Fans with sub category Ceiling
                    // gives active="yes" and category="Fans" and subcategory="Ceiling".
                    String queryStr = "active=\"yes\" and category=\""+selectedcategory+"\" and subcategory=\""+selectedsubcategory+"\"";

                    mrpSheetUrl = mrpSheetUrl.replace("1/private/full", "4/private/full");

                    // Here the query comes before the URL slice in the file name, the reverse
                    // order from the category and sub category loads.
                    int status = gTokenObj.getDatafromServer(mrpSheetUrl, queryStr,
                            headerrows, collectedrows, "skuc"+queryStr+mrpSheetUrl.substring(48 , 53)+".bin",
                            false);

                    if (status != 1)
                    {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }

                    int i;
                    List<String> product = new ArrayList<>();
                    int RowItems = headerrows.size();
                    int num_rows = collectedrows.size()/RowItems;
                    int index=0;
                    for(int ll = 0; ll<num_rows; ll++)
                    {
                        // Each entry joins the third and fifth cells, so cells A10 and 499 give
                        // A10---499. Handler case 4 splits on the same marker and copies the
                        // second part into the MRP field, so the marker and column order must stay
                        // in step with that case.
                        product.add(collectedrows.get(index+2)+"---"+ collectedrows.get(index+4));
                        index = index + RowItems;
                    }

                    Collections.sort(product);
                    for(i=0; i<num_rows; i++)
                        sendhandlerMessage(32, product.get(i));

                    sendhandlerMessage(1, "SKU retrieved.");
                }
                catch (Exception e)
                {
                }
            }
        });
        thread.start();
    }

    /**
     * Posts the prompt to the status line; if posting throws, the catch sends a connectivity
     * message instead.
     */
    private void loadStockData()
    {
        try
        {
            sendhandlerMessage(1, "Please enter details and press update.");
        }
        catch (Exception e)
        {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }
    }

    /**
     * The keys written here must match the ones onCreate reads back from the bundle.
     */
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Save the photo id and the zero sales checkbox id
        savedInstanceState.putInt("PHOTOIDTYPE", gPhotoID);
        savedInstanceState.putInt("CHECKBOXINDEX", gCheckboxIndex);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Builds the handler that every worker thread posts to. It is created in onCreate, so it runs
     * on the UI thread where views may be changed. Each message carries a code in arg1 and its
     * text under the bundle key message. Code 1 shows status text, 2 builds the form, 4 copies the
     * SKU price, 29 to 32 append to one spinner, 33 to 36 reset one spinner and 9999 shows a
     * dialog.
     */
    private void createMessageHandler()
    {
        gMessageHandler = new Handler()
        {
            public void handleMessage(Message message)
            {
                Bundle data = message.getData();
                int nMessage = message.arg1;   // message code sent through sendhandlerMessage

                switch(nMessage)
                {
                    case 9999:
                    {
                        // In this class code 9999 is sent only after a successful upload, so
                        // success is shown in a dialog instead of the status line.
                        svUtils.dialogBox(gUpdateActivity, data.getString("message"), 2);
                        break;
                    }
                    case 1:
                    {
                        sendStatusMessage(data.getString("message"));
                        break;
                    }

                    case 2:
                    {
                        // Each createRow, add and addRow group makes one form row. The lookups
                        // elsewhere in this class assume this row order: spinners at 101, 103, 105
                        // and 107, then MRP, quantity, amount, serial, invoice and mobile at 109
                        // to 119. Adding or reordering rows changes which control those ids reach.
                        mStockViewTable.createRow();

                        //---> ADD, CATEGORY, SUBCATEGORY, SKU  SPINNER.....
                        String[] arrayspinner = getResources().getStringArray(R.array.itemcategories);
                        mStockViewTable.addComboBox(arrayspinner, "Select Product", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        // The lower spinners start with one empty entry until their level is
                        // loaded by a selection above them.
                        String[] arrayspinnercat = {""};
                        mStockViewTable.addComboBox(arrayspinnercat, "Select Category", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        String[] arrayspinnersubcat = {""};
                        mStockViewTable.addComboBox(arrayspinnersubcat, "Select Sub Category", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        String[] arrayspinnersku = {""};
                        mStockViewTable.addComboBox(arrayspinnersku, "Select SKU", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewNH("", Color.BLACK, "MRP");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        // Quantity starts at 1 and amount at 0, so a sale sent without edits fails
                        // the amount range check unless MRP is 0.
                        mStockViewTable.addEditViewNH("1", Color.BLACK, "Quantity");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewNH("0", Color.BLACK, "Total Amount");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewH("0", "Serial Number");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewNH("0", Color.BLACK, "Invoice Number");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addEditViewNH("0", Color.BLACK, "Cust Mobile Number");
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        // The returned id is kept so startDataupdate can find the checkbox later
                        // from its worker thread.
                        gCheckboxIndex = mStockViewTable.addCheckBoxH("", Color.BLACK, "Click below for Zero Sales");
                        mStockViewTable.addRow();

                        // Hides the layout row tableRowFirstRow for this screen.
                        TableRow tRow = findViewById(R.id.tableRowFirstRow);
                        tRow.setVisibility(View.GONE);

                        // Listeners are attached only after all rows exist, because findViewById
                        // needs the spinners in place. Each listener starts the load of the next
                        // level, and the SKU listener fills the MRP field.
                        Spinner spinnerProduct = (Spinner) findViewById(101);
                        spinnerProduct.setOnItemSelectedListener(new svCustomCategorySelector());

                        Spinner spinnerCategory = (Spinner) findViewById(103);
                        spinnerCategory.setOnItemSelectedListener(new svCustomSubcategorySelector());

                        Spinner spinnerSubCategory = (Spinner) findViewById(105);
                        spinnerSubCategory.setOnItemSelectedListener(new svSubCustomSKUSelector());

                        Spinner spinnerSKU = (Spinner) findViewById(107);
                        spinnerSKU.setOnItemSelectedListener(new svSubCustomSKUDetailSelector());

                        // Starts the cascade by loading the product list, which replaces the
                        // resource array shown in the product spinner.
                        initializeProduct();
                        break;
                    }

                    case 3:
                    {
                        break;
                    }

                    case 4:
                    {
                        try
                        {
                            // The SKU spinner can be missing if this message arrives before the
                            // form is built; the method then returns without changing anything.
                            Spinner spinnerSKU = findViewById(107);
                            if (spinnerSKU == null)
                                return;

                            String skudetails = spinnerSKU.getSelectedItem().toString();
                            String[] skudetailsarray = skudetails.split("---");
                            // Entries without the marker, such as the empty starting entry, leave
                            // the MRP field as it is.
                            if(skudetailsarray.length < 2)
                                return ;

                            EditText rMRPView = findViewById(109);
                            rMRPView.setText(skudetailsarray[1]);
                            // The field is disabled, so the price sent with the sale is the one
                            // taken from the SKU list, not typed in.
                            rMRPView.setEnabled(false);
                        }
                        catch(Exception e)
                        {

                        }

                        break;
                    }

                    case 29:
                    {
                        Spinner spinnerModel = (Spinner) findViewById(101);
                        try
                        {
                            // Appends one entry to the adapter installed by code 33. Selection
                            // listeners are not called here; they react only to the user's or the
                            // spinner's selection.
                            ArrayAdapter<String> arrayadapter= (ArrayAdapter)spinnerModel.getAdapter();
                            arrayadapter.add(data.getString("message"));
                        }
                        catch(Exception e)
                        {
                            ArrayAdapter<String> arrayadapter= (ArrayAdapter)spinnerModel.getAdapter();
                            arrayadapter.add(data.getString("message"));
                        }
                        break;
                    }


                    case 30:
                    {
                        // Same append as code 29, for the category spinner filled by
                        // initializeCategory.
                        Spinner spinnerModel = (Spinner) findViewById(103);
                        try
                        {
                            ArrayAdapter<String> arrayadapter= (ArrayAdapter)spinnerModel.getAdapter();
                            arrayadapter.add(data.getString("message"));
                        }
                        catch(Exception e)
                        {
                            ArrayAdapter<String> arrayadapter= (ArrayAdapter)spinnerModel.getAdapter();
                            arrayadapter.add(data.getString("message"));
                        }
                        break;
                    }

                    case 31:
                    {
                        // Same append, for the sub category spinner filled by
                        // initializeSubCategory.
                        Spinner spinnerModel = (Spinner) findViewById(105);
                        try
                        {
                            ArrayAdapter<String> arrayadapter= (ArrayAdapter)spinnerModel.getAdapter();
                            arrayadapter.add(data.getString("message"));
                        }
                        catch(Exception e)
                        {
                            ArrayAdapter<String> arrayadapter= (ArrayAdapter)spinnerModel.getAdapter();
                            arrayadapter.add(data.getString("message"));
                        }
                        break;
                    }

                    case 32:
                    {
                        // Same append, for the SKU spinner filled by initializeSKU with entries
                        // holding the --- marker.
                        Spinner spinnerModel = (Spinner) findViewById(107);
                        try
                        {
                            ArrayAdapter<String> arrayadapter= (ArrayAdapter)spinnerModel.getAdapter();
                            arrayadapter.add(data.getString("message"));
                        }
                        catch(Exception e)
                        {
                            ArrayAdapter<String> arrayadapter= (ArrayAdapter)spinnerModel.getAdapter();
                            arrayadapter.add(data.getString("message"));
                        }
                        break;
                    }

                    case 33:
                    {
                        try
                        {
                            Spinner spinnerPackageId = (Spinner) findViewById(101);
                            // An adapter over an ArrayList can grow, so the append cases can add
                            // one entry at a time. Replacing the adapter also drops the old
                            // entries and the old selection.
                            List<String> spinnerArrayMap = new ArrayList<String>();
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, spinnerArrayMap);
                            spinnerPackageId.setAdapter(spinnerArrayAdapter);
                        }
                        catch (Exception e)
                        {
                            System.out.println("on query submit: ");
                        }
                        break;
                    }

                    case 34:
                    {
                        try
                        {
                            // Same reset, for the category spinner, sent by the product and
                            // category loads.
                            Spinner spinnerPackageId = (Spinner) findViewById(103);
                            List<String> spinnerArrayMap = new ArrayList<String>();
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, spinnerArrayMap);
                            spinnerPackageId.setAdapter(spinnerArrayAdapter);
                        }
                        catch (Exception e)
                        {
                            System.out.println("on query submit: ");
                        }
                        break;
                    }

                    case 35:
                    {
                        try
                        {
                            // Same reset, for the sub category spinner, sent by the product,
                            // category and sub category loads.
                            Spinner spinnerPackageId = (Spinner) findViewById(105);
                            List<String> spinnerArrayMap = new ArrayList<String>();
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, spinnerArrayMap);
                            spinnerPackageId.setAdapter(spinnerArrayAdapter);
                        }
                        catch (Exception e)
                        {
                            System.out.println("on query submit: ");
                        }
                        break;
                    }

                    case 36:
                    {
                        try
                        {
                            // Same reset, for the SKU spinner, sent by all four loads.
                            Spinner spinnerPackageId = (Spinner) findViewById(107);
                            List<String> spinnerArrayMap = new ArrayList<String>();
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, spinnerArrayMap);
                            spinnerPackageId.setAdapter(spinnerArrayAdapter);
                        }
                        catch (Exception e)
                        {
                            System.out.println("on query submit: ");
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Starts an upload only for the update button and only when no upload is running. The click
     * time is recorded before the id check, so any click routed here starts the 8 second wait.
     */
    public void onStockMainClick (View view)
    {
        // ignore clicks that come within 8 seconds of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 8000L) {
            return;
        }
        else
            mLastClickTime = SystemClock.elapsedRealtime();

        super.onAttachedToWindow();

        if (view.getId() == R.id.btn_stock_update)
        {
            if(bValidating == true)
                return;

            // The flag is set on the UI thread before the worker starts, so a tap after the 8
            // second window still cannot start a second upload while the first runs.
            bValidating = true;

            startDataupdate();
        }
    }

    /**
     * Returns a listener that opens the photo chooser with the name invoicecopy and the current
     * gPhotoID.
     */
    View.OnClickListener getOnClickDoSomething(final Button button) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                selectImage("invoicecopy", gPhotoID);
            }
        };
    }

    /**
     * Shows a three-option dialog. Take Photo starts the camera with request code 1, Choose from
     * Gallery starts the picker with request code 2, and Cancel closes the dialog. gPhotoID is
     * stored first so onActivityResult can find the matching button.
     */
    private void selectImage(String pAppendName, int pPhotoID) {
        gPhotoID = pPhotoID;
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {
                    // The camera writes the full-size photo to this file through EXTRA_OUTPUT.
                    // onActivityResult reads it back from the path built with invoicecopy, so the
                    // name passed here has to match that.
                    String pathphotofront = svUtils.getFilePathAppended(pAppendName);
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(pathphotofront);
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(takePicture, 1);
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    // The picker returns a content Uri in the result intent; onActivityResult
                    // turns it into a file path.
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 2);
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Handles both photo requests when the result is OK. The camera branch decodes the saved file,
     * scales it, shows it on the button and writes the scaled JPEG back to the same path. The
     * gallery branch resolves the picked image to a file path, scales it, stores the scaled copy
     * under the invoicecopy path and shows the decoded original on the button. Cancelled results
     * do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Target length in pixels for the longer side after scaling.
        final float MAX_RESOLUTION = 2048;

        Bitmap myBitmap, resizedBitmap;
        ImageButton activeImageButton;
        int newHeight, newWidth;

        // The image button sits one id above the stored photo id; it is looked up once before
        // either branch uses it.
        activeImageButton = (ImageButton) findViewById(gPhotoID+1);

        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 1)
            {
                String pathphotofront = svUtils.getFilePathAppended("invoicecopy");
                File f = new File(pathphotofront);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                    try
                    {
                        //---> resize the bitmap for storage.
                        float wRatio = MAX_RESOLUTION / (float) myBitmap.getWidth();
                        float hRatio = MAX_RESOLUTION / (float) myBitmap.getHeight();

                        float ratio = Math.min(wRatio, hRatio);

                        newWidth = Math.round(ratio * myBitmap.getWidth());
                        newHeight = Math.round(ratio * myBitmap.getHeight());
                        // The true argument asks for filtered scaling, which smooths the resized
                        // image.
                        resizedBitmap = Bitmap.createScaledBitmap(myBitmap, newWidth, newHeight, true);

                        activeImageButton.setImageBitmap(resizedBitmap);

                        try
                        {
                            // The scaled JPEG at quality 85 replaces the full-size camera file at
                            // the same path.
                            OutputStream fOutputStream = new FileOutputStream(pathphotofront);
                            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOutputStream);
                            fOutputStream.flush();
                            fOutputStream.close();
                        }
                        catch(FileNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == 2)
            {
                // The MediaStore DATA column maps the returned Uri to a file path that
                // BitmapFactory can decode.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                myBitmap = (BitmapFactory.decodeFile(picturePath));
                // A picture whose file is missing or unreadable decodes to null: nothing to show.
                if (myBitmap == null)
                    return;

                //---> store and resize the file.
                String pathphotodetination = svUtils.getFilePathAppended("invoicecopy");

                //---> resize the bitmap for storage.
                float wRatio = MAX_RESOLUTION / (float) myBitmap.getWidth();
                // Same scaling as the camera branch, so both sources end with a longer side of
                // 2048 pixels.
                float hRatio = MAX_RESOLUTION / (float) myBitmap.getHeight();

                float ratio = Math.min(wRatio, hRatio);

                newWidth = Math.round(ratio * myBitmap.getWidth());
                newHeight = Math.round(ratio * myBitmap.getHeight());
                resizedBitmap = Bitmap.createScaledBitmap(myBitmap, newWidth, newHeight, true);

                // The scaled copy is written under the invoicecopy path, where the camera branch
                // also writes.
                svUtils.storeImage(resizedBitmap, pathphotodetination);

                activeImageButton.setImageBitmap(myBitmap);
            }
        }
    }

    /**
     * Runs the upload on a worker thread. It reads identity values from preferences, collects the
     * spinner choices and MRP, then either validates the quantity, amount and customer fields or
     * uses zeros for a zero sale. It sends one row to svMobileServer and reports the result. Every
     * return and the catch clear bValidating so the button can be used again.
     */
    private void startDataupdate()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // Missing identity strings default to error and sssid to -1; these values are
                    // sent as they are.
                    SharedPreferences sharedPref = getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);

                    String code=null, employeeid=null, apmname=null, outletcode=null;
                    int sssid=-1;

                    if(sharedPref!=null)
                    {
                        code = sharedPref.getString("code", "error");
                        employeeid = sharedPref.getString("employeeid", "error");
                        apmname = sharedPref.getString("apmname", "error");
                        outletcode = sharedPref.getString("outletcode", "error");
                        sssid = sharedPref.getInt("sssid", -1);
                    }

                    // Found by the id that handler case 2 stored when it built the checkbox row.
                    CheckBox rCheckBox = (CheckBox) findViewById(gCheckboxIndex);

                    int rDay = svUtilities.getDay();
                    String rMonth = svUtilities.getMonth();
                    int rYear = svUtilities.getYear();
                    // Joins year, month and day into one string, padding month and day with a
                    // leading 0 when below 10.
                    String tmpdatetimestamp = "" + rYear;
                    if(Integer.parseInt(rMonth)<10)
                        tmpdatetimestamp = tmpdatetimestamp +"0"+rMonth;
                    else
                        tmpdatetimestamp = tmpdatetimestamp +rMonth;
                    if(rDay<10)
                        tmpdatetimestamp = tmpdatetimestamp+"0"+rDay;
                    else
                        tmpdatetimestamp = tmpdatetimestamp +rDay;

                    sendhandlerMessage(1, "Extracting data....");
                    List<String> headerlistoptions = new ArrayList<>();
                    List<String> datalistoptions = new ArrayList<>();

                    // Headers and values are appended in lock step, so the n-th header names the
                    // n-th value. Both branches below finish with 21 entries in each list, and any
                    // new field must be added to both lists at the same point.
                    headerlistoptions.add("uin");
                    headerlistoptions.add("hoid");
                    headerlistoptions.add("dealer");
                    headerlistoptions.add("date");
                    headerlistoptions.add("time");

                    datalistoptions.add(code);
                    datalistoptions.add(employeeid);
                    datalistoptions.add(outletcode);
                    datalistoptions.add(svUtilities.getFormattedDate());
                    datalistoptions.add(svUtilities.getFormattedTime());

                    headerlistoptions.add("product");
                    headerlistoptions.add("category");
                    headerlistoptions.add("subcategory");
                    headerlistoptions.add("sku");

                    Spinner spinnerProduct = (Spinner) findViewById(101);
                    String selectedproduct = spinnerProduct.getSelectedItem().toString();
                    // A product must be chosen before anything is sent. The flag is cleared so the
                    // next tap can retry.
                    if(selectedproduct.length() < 1 || selectedproduct.startsWith("Select Option"))
                    {
                        sendhandlerMessage(1, "Select Category.");
                        bValidating = false;
                        return;
                    }

                    Spinner spinnerCategory = (Spinner) findViewById(103);
                    String selectedcategory = spinnerCategory.getSelectedItem().toString();
                    Spinner spinnerSubCategory = (Spinner) findViewById(105);
                    String selectedsubcategory = spinnerSubCategory.getSelectedItem().toString();
                    Spinner spinnerSKU = (Spinner) findViewById(107);
                    String selectedSKU = spinnerSKU.getSelectedItem().toString();

                    // Only the part before any --- marker is sent for the product; a name without
                    // the marker is sent whole.
                    datalistoptions.add(selectedproduct.split("---")[0]);
                    datalistoptions.add(selectedcategory);
                    datalistoptions.add(selectedsubcategory);
                    datalistoptions.add(selectedSKU);

                    headerlistoptions.add("mrp");
                    EditText rMRPView = (EditText) findViewById(109);
                    String tmpMRP = rMRPView.getText().toString();
                    datalistoptions.add(tmpMRP);

                    // not a zero sale: validate and send the entered values
                    if(!rCheckBox.isChecked())
                    {
                        headerlistoptions.add("quantity");
                        EditText rQuantityView = (EditText) findViewById(111);
                        // An empty quantity stops the upload before any amount check.
                        String tmpquantity = rQuantityView.getText().toString();
                        if(tmpquantity.length() < 1)
                        {
                            sendhandlerMessage(1, "Enter Quantity.");
                            bValidating = false;
                            return;
                        }
                        datalistoptions.add(tmpquantity);

                        headerlistoptions.add("amount");
                        EditText rAmountView = (EditText) findViewById(113);
                        String tmpamount = rAmountView.getText().toString();
                        if(tmpamount.length() < 1)
                        {
                            sendhandlerMessage(1, "Enter Amount.");
                            bValidating = false;
                            return;
                        }

                        // The amount must lie between half and 1.2 times quantity times MRP. For
                        // quantity 2 and MRP 500 the expected total is 1000, so 499 and 1201 are
                        // rejected and 800 passes.
                        int tmpexpected = svUtils.toINT(tmpquantity) * svUtils.toINT(tmpMRP);
                        if(svUtils.toINT(tmpamount)< 0.5 * tmpexpected)
                        {
                            sendhandlerMessage(1, "More than 50% off.");
                            bValidating = false;
                            return;
                        }
                        else if(svUtils.toINT(tmpamount) > 1.2 * tmpexpected)
                        {
                            sendhandlerMessage(1, "More than 20% of MRP.");
                            bValidating = false;
                            return;
                        }

                        // parseInt needs a whole number. A non-integer amount throws here, and the
                        // outer catch reports that the update failed.
                        if(Integer.parseInt(tmpamount)<1)
                        {
                            sendhandlerMessage(1, "Amount Cannot be below 1.");
                            bValidating = false;
                            return;
                        }
                        datalistoptions.add(tmpamount);

                        headerlistoptions.add("serialno");
                        EditText rSerialView = (EditText) findViewById(115);
                        String tmpserial = rSerialView.getText().toString();
                        datalistoptions.add(tmpserial);

                        headerlistoptions.add("invoiceno");
                        EditText rInvoiceView = (EditText) findViewById(117);
                        String tmpinvoice = rInvoiceView.getText().toString();
                        datalistoptions.add(tmpinvoice);

                        headerlistoptions.add("mobile");
                        EditText rCustMobileView = (EditText) findViewById(119);
                        String tmpcustmobile = rCustMobileView.getText().toString();
                        datalistoptions.add(tmpcustmobile);

                        // The mobile number must have exactly 10 characters; shorter and longer
                        // entries both stop the upload.
                        if(tmpcustmobile.length()!= 10)
                        {
                            sendhandlerMessage(1, "Mobile No is too small.");
                            bValidating = false;
                            return;
                        }
                    }
                    else
                    {
                        // A zero sale sends 0 for all five sale fields and skips every check on
                        // them; product and category are still required.
                        headerlistoptions.add("quantity");
                        datalistoptions.add("0");

                        headerlistoptions.add("amount");
                        datalistoptions.add("0");

                        headerlistoptions.add("serialno");
                        datalistoptions.add("0");

                        headerlistoptions.add("invoiceno");
                        datalistoptions.add("0");

                        headerlistoptions.add("mobile");
                        datalistoptions.add("0");
                    }

                    headerlistoptions.add("tlid");
                    headerlistoptions.add("apmid");
                    headerlistoptions.add("access");
                    // sssid goes under tlid and apmname under apmid, following the header order
                    // above; access is always na.
                    datalistoptions.add(""+sssid);

                    datalistoptions.add(""+apmname);
                    datalistoptions.add("na");

                    headerlistoptions.add("accepted");
                    headerlistoptions.add("scanned");
                    headerlistoptions.add("modifiedtime");
                    // Every new row is sent as accepted YES, scanned NO and modified time 0.
                    datalistoptions.add("YES");
                    datalistoptions.add("NO");
                    datalistoptions.add("0");

                    // Rows go to a table named salesmonth_ followed by the month, an underscore
                    // and the year, so each month's sales are stored separately. Status 1 shows
                    // the success dialog, 3 the duplicate serial message, and anything else a
                    // failure.
                    int status= svMobileServer.addToServer(mMessenger, "salesmonth"+"_"+rMonth+"_"+rYear, "data", "", headerlistoptions, datalistoptions);

                    if(status == 1)
                        sendhandlerMessage(9999, "Your Sale has been Updated Successfully.");
                    else if(status == 3)
                        sendhandlerMessage(1, "Duplicate Serial No.");
                    else
                        sendhandlerMessage(1, "Unable to update data.");

                    bValidating = false;
                }
                catch (Exception e)
                {
                    sendhandlerMessage(1, "Unable to update data.");
                    bValidating = false;
                }
            }
        });
        thread.start();
    }

    /**
     * Clears the messenger reference set in onCreate once the activity is destroyed.
     */
    protected void onDestroy()
    {
        super.onDestroy();

        mMessenger = null;
    }

    /**
     * Product spinner listener: any selection, including the first automatic one, starts
     * initializeCategory.
     */
    public class svCustomCategorySelector implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> spinner, View container,
                                   int position, long id) {

            initializeCategory();
        }
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    }

    /**
     * Category spinner listener: each selection starts initializeSubCategory, which refills the
     * sub category spinner.
     */
    public class svCustomSubcategorySelector implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> spinner, View container,
                                   int position, long id) {

            initializeSubCategory();
        }
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    }

    /**
     * Sub category spinner listener: each selection starts initializeSKU, which refills the SKU
     * spinner.
     */
    public class svSubCustomSKUSelector implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> spinner, View container,
                                   int position, long id) {

            initializeSKU();
        }
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    }

    /**
     * SKU spinner listener: each selection sends code 4, so the handler copies the price part of
     * the chosen entry into the MRP field on the UI thread.
     */
    public class svSubCustomSKUDetailSelector implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> spinner, View container,
                                   int position, long id) {

            sendhandlerMessage(4, "");
        }
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    }
}
