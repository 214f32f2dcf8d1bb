package com.lordalix.stayfree.menus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordalix.stayfree.R;

/**
 * Base of the icon menus: a grid of option buttons (slots 1-10) that the menu labels with
 * setButtonText. A slot never set stays hidden; every button calls onStockMainClick.
 */
public class svOptionTemplateImage extends Activity {

	/**
	 * Slot n maps to gSlotIDs[n - 1], so setButtonText accepts slots 1 to 16 only. Any other
	 * number throws ArrayIndexOutOfBoundsException.
	 */
	static final int[] gSlotIDs = { R.id.btn_option_template_1, R.id.btn_option_template_2,
			R.id.btn_option_template_3, R.id.btn_option_template_4, R.id.btn_option_template_5,
			R.id.btn_option_template_6, R.id.btn_option_template_7, R.id.btn_option_template_8,
			R.id.btn_option_template_9, R.id.btn_option_template_10, R.id.btn_option_template_11,
			R.id.btn_option_template_12, R.id.btn_option_template_13, R.id.btn_option_template_14,
			R.id.btn_option_template_15, R.id.btn_option_template_16 };

	protected long mLastClickTime = 0;

	/**
	 * Subclasses change this before calling onCreate to inflate another layout. That layout must
	 * use the same button ids.
	 */
	int gLayout = R.layout.sv_layout_option_template_image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(gLayout);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Shows slot pSlot with its label and icon. A slot set with pEnabled false is shown disabled
	 * and does nothing when tapped.
	 */
	public void setButtonText(int pSlot, String pLabel, boolean pEnabled, int pDrawable) {
		// The slot's button must exist in the inflated layout, or the cast view is null and the
		// next line throws.
		Button lButton = (Button) findViewById(gSlotIDs[pSlot - 1]);
		lButton.setText(pLabel);
		lButton.setCompoundDrawablesWithIntrinsicBounds(0, pDrawable, 0, 0);
		lButton.setVisibility(View.VISIBLE);
		lButton.setEnabled(pEnabled);
		if (!pEnabled) {
			// A disabled slot also loses its click listener, so a tap on it never reaches
			// onStockMainClick.
			lButton.setOnClickListener(null);
		}
	}

	public void onStockMainClick(View pView) {
	}
}
