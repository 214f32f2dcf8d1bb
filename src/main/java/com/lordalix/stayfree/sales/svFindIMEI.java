package com.lordalix.stayfree.sales;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TableRow;

import com.lordalix.stayfree.R;

/**
 * The serial (IMEI) search of the Sales menu: svViewIMEI with the edit box ("ShowEditBox") where
 * an IMEI or serial number is typed; the report then shows only that number's rows.
 */
public class svFindIMEI extends svViewIMEI {
	EditText gSearchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSearchText = new EditText(this);
		gSearchText.setHint("IMEI / Serial No.");
		((TableRow) findViewById(R.id.tableEditRow)).addView(gSearchText);
	}

	@Override
	protected String queryFor(String pQuery) {
		String lQuery = super.queryFor(pQuery);
		// Double quotes are removed because the number is placed inside quotes in the query.
		String lNumber = gSearchText.getText().toString().replace("\"", "").trim();
		if (lNumber.length() == 0) {
			return lQuery;
		}
		// For example, base "uin=12" and number 345 give uin=12 and imei="345". An empty base
		// gives just imei="345".
		return ((lQuery.length() > 0) ? lQuery + " and " : "") + "imei=\"" + lNumber + "\"";
	}
}
