package com.lordalix.stayfree.svGraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A pie of the values with a legend of the labels. When there are more values than labels, the
 * labels name the middle values (e.g. {0, notMarked, marked, 0} with two labels); the others
 * only pad the pie and draw nothing when 0.
 */
public class svPieChart extends View {

	static final int[] gCOLORS = {Color.GRAY, Color.RED, Color.rgb(0, 150, 0), Color.BLUE, Color.MAGENTA, Color.CYAN};
	int[] gValues = new int[0];
	ArrayList<String> gLabels = new ArrayList<String>();
	Paint gPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public svPieChart(Context pContext, AttributeSet pAttributes) {
		super(pContext, pAttributes);
	}

	public void initializeData(int[] pValues, ArrayList<String> pLabels) {
		gValues = pValues;
		gLabels = pLabels;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas pCanvas) {
		float lTotal = 0;
		for (int lValue : gValues) {
			lTotal += lValue;
		}
		float lSize = Math.min(getWidth() / 2, getHeight()) - 8;
		RectF lBox = new RectF(4, 4, 4 + lSize, 4 + lSize);
		float lStart = -90;
		for (int i = 0; i < gValues.length && lTotal > 0; i++) {
			gPaint.setColor(gCOLORS[i % gCOLORS.length]);
			float lSweep = 360 * gValues[i] / lTotal;
			pCanvas.drawArc(lBox, lStart, lSweep, true, gPaint);
			lStart += lSweep;
		}
		int lOffset = Math.max(0, (gValues.length - gLabels.size()) / 2);
		gPaint.setTextSize(28);
		for (int i = 0; i < gLabels.size(); i++) {
			int lIndex = i + lOffset;
			gPaint.setColor(gCOLORS[lIndex % gCOLORS.length]);
			pCanvas.drawText(gLabels.get(i) + " : " + (lIndex < gValues.length ? gValues[lIndex] : 0), lSize + 16, 36 + 36 * i, gPaint);
		}
	}
}
