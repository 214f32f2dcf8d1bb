/*
 * Tests svDataViewer's lookup by employee code. lookup fills the code box, presses Get Data and
 * reads the generated table's views by their numeric ids. The tests then assert which label and
 * value pairs appear.
 */
package com.lordalix.stayfree.main;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.stayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class svDataViewerTest extends svScreenTest {

	// Types the code, asks Get Data and reads the table's label/value ids (row k: 100+3k+1, +2).
	String[] lookup(String pCode, final int pLastID) throws Exception {
		final svDataViewer lViewer = Robolectric.buildActivity(svDataViewer.class, intent(svDataViewer.class,
				"Book", "employeedatabase", "Sheet", "data", "Query", "uin=", "Selector", "Emp ID  ")).setup().get();
		((EditText) lViewer.findViewById(R.id.txt_outlet_code)).setText(pCode);
		click(lViewer, R.id.btn_stock_update);
		waitFor(new Callable<Object>() {
			public Object call() {
				return lViewer.findViewById(pLastID);
			}
		});
		// Covers ids 101 through pLastID; a view that is not a TextView is recorded as "row".
		String[] lTexts = new String[pLastID - 100];
		for (int i = 0; i < lTexts.length; i++) {
			android.view.View lView = lViewer.findViewById(101 + i);
			lTexts[i] = (lView instanceof TextView) ? ((TextView) lView).getText().toString() : "row";
		}
		return lTexts;
	}

	@Test
	public void typedCodeShowsThatRowsPairs() throws Exception {
		put("employeedatabase", "data", "uin,name", "2001,Ravi", "2002,Asha");
		String[] lTexts = lookup("2001", 106);
		// Indices 0, 1 and 3, 4 are ids 101, 102 and 104, 105: pair k=0 (uin) and pair k=1 (name).
		assertEquals("uin 2001 name Ravi", lTexts[0] + " " + lTexts[1] + " " + lTexts[3] + " " + lTexts[4]);
	}

	// More rows than headers no longer stop the table after the first record.
	@Test
	public void codeMatchingTwoRowsShowsBoth() throws Exception {
		put("employeedatabase", "data", "uin,name", "2002,Asha", "2002,Mala");
		// Two records of two fields give four pairs, so ids run up to 112. The second record's
		// name pair is k=3, ids 110 and 111, at indices 9 and 10.
		String[] lTexts = lookup("2002", 112);
		assertEquals("name Asha name Mala", lTexts[3] + " " + lTexts[4] + " " + lTexts[9] + " " + lTexts[10]);
	}
}
