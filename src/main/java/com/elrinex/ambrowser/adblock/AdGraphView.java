package com.elrinex.ambrowser.adblock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrinex.ambrowser.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar or line chart of values scaled from 0 up to a rounded maximum, with y labels at steps of 5.
 */
public class AdGraphView extends View {
	private boolean barMode;
	private String title;
	private float[] data;
	private String[] xLabels;
	private List<String> yLabels = new ArrayList<String>();
	private Paint paint;
	public static boolean useLines = false, useBars = true;
	private static final int XPAD = 20;
	private static final int YPAD = 20;
	private static final int TEXTSIZE = 20;

	public AdGraphView(Context context) {
		super(context);
	}

	public AdGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null data or title keeps the previous value, and null labels become an empty array. paint is
	 * created only here, so this must run before the first draw. The y labels are made again on the
	 * next draw, for the new maximum.
	 */
	public void setData(float[] data, String title, String[] xLabels,
			boolean mode) {
		if (data != null)
			this.data = data;
		if (title != null)
			this.title = title;
		if (xLabels == null)
			this.xLabels = new String[0];
		else
			this.xLabels = xLabels;
		barMode = mode;
		paint = new Paint();
		yLabels.clear();

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float border = XPAD * 2;
		float horstart = border;
		float height = getHeight();

		float width = getWidth() - 1;
		float max = getScaleMax();
		float min = 0;
		float diff = max - min;
		float graphheight = height - (2 * YPAD);
		float graphwidth = width - (2 * XPAD);

		paint.setTextAlign(Paint.Align.LEFT);
		// vers is the number of gaps between grid lines. Labels run from the highest value at the
		// top down to 0, so the last, darker line is the zero baseline. For example, a scale of 25
		// gives six lines spaced graphheight/5 apart.
		int vers = yLabels.size() - 1;
		for (int i = 0; i < yLabels.size(); i++) {
			paint.setColor(Color.parseColor("#e0e0e0"));
			float y = ((graphheight / vers) * i) + YPAD;

			if (i == yLabels.size() - 1)
				paint.setColor(Color.parseColor("#707070"));
			canvas.drawLine(horstart, y, width, y, paint);

			paint.setColor(Color.GRAY);
			paint.setTextSize(TEXTSIZE);

			canvas.drawText(yLabels.get(i), 0, y, paint);
		}

		float datalength = data.length;

		float colwidth = (width - (2 * XPAD)) / datalength;
		float halfcol = colwidth / 2;
		float lasth = 0;

		float labelwidth = graphwidth / (xLabels.length > 0 ? xLabels.length : datalength);
		// A third of each label slot is cut from each side of a bar. For example, 300 px over 5
		// labels gives 60 px slots and bars about 20 px wide. With no labels, each value has a slot.
		float columnwidth = (labelwidth / 3);

		if (max != min) {
			// With the statics as initialised, true selects bars and false selects the line graph.
			if (barMode == useBars) {
				float colstart = border;

				for (int i = 0; i < data.length; i++) {
					float val = data[i] - min;
					// The fraction of the rounded maximum. For example, 12 on a 25 scale fills
					// 0.48 of graphheight.
					float rat = val / diff;

					float h = graphheight * rat;

					float leftX = (i * colwidth) + (colstart) + (columnwidth);

					paint.setColor(Color.parseColor("#e0e0e0"));// background
					float rightX = (i * colwidth) + colstart + (colwidth - 1) - columnwidth;

					// The grey full-height track is drawn first, then the blue value bar over it.
					// A zero value shows only the track.
					drawBar(canvas, leftX, (YPAD + 1), rightX, (height - (YPAD - 1)));

					if (val != 0) {// piece of data
						paint.setColor(Color.parseColor("#5EBCFF"));// light blue
						drawBar(canvas, leftX, ((YPAD) + (graphheight) - h), rightX, (height - (YPAD - 1)));
					}

					paint.setColor(Color.GRAY);// text color
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setTextSize(TEXTSIZE);

					float x = (i * colwidth) + (colstart) + (columnwidth);

					// Values past the last label are drawn without one.
					if (i < xLabels.length)
						canvas.drawText(xLabels[i], x, height - 2, paint);

				}
			} else// Line graph
			{
				for (int i = 0; i < data.length; i++) {
					float val = data[i] - min;
					float rat = val / diff;
					float h = graphheight * rat;

					if (i != 0) {
						// Joins the column midpoints of this value and the previous one. The first
						// value only records its height.
						canvas.drawLine(((i - 1) * colwidth) + (1 + border) + halfcol, ((YPAD) + (graphheight) - lasth),
								(i * colwidth) + (1 + border) + halfcol, ((YPAD) + (graphheight) - h), paint);
					}

					lasth = h;

				}
			}

		}
	}

	// Rounds the largest value up to a multiple of 5 (at least 10) and fills the y labels once per
	// data set.
	private int getScaleMax() {
		int steps = 2;
		float maxT = getMax();

		Logger.info("***", "getScaleMax: " + String.valueOf(maxT));

		// Adding .999 before truncation rounds up. For example, 23 gives 4.6 + .999, truncated to
		// 5, for a scale of 25; 7 gives 2, for a scale of 10.
		steps = (int) ((maxT / 5) + .999);
		if (steps < 2)
			steps = 2;

		if (yLabels.size() == 0)
			for (int i = 0; i <= steps; i++) {
				Logger.info("***", "adding: " + String.valueOf(i * 5));
				yLabels.add(0, String.valueOf(i * 5));
			}

		return (steps * 5);

	}

	/**
	 * Draws a rounded top: a circle as wide as the bar is centred half a width below starty, and
	 * the rectangle runs from that centre down to endy.
	 */
	private void drawBar(Canvas canvas, float startx, float starty, float endx, float endy) {
		float center = (endx - startx) / 2;
		canvas.drawCircle(startx + center, starty + center, center, paint);
		canvas.drawRect(startx, (starty + center), endx, endy, paint);
	}

	private float getMax() {
		// Starts below any expected value, so the first element always replaces it. Empty data
		// returns this start value.
		float largest = Integer.MIN_VALUE;
		for (int i = 0; i < data.length; i++)
			if (data[i] > largest)
				largest = data[i];

		return largest;
	}

	private float getMin() {
		float smallest = Integer.MAX_VALUE;
		for (int i = 0; i < data.length; i++)
			if (data[i] < smallest)
				smallest = data[i];

		return smallest;
	}

}
