/*
 * Draws one square of a calendar grid: a border, then the day number centred in its rectangle. The
 * constructor measures the number once to get the centring offsets. `draw` briefly switches the
 * shared `Paint` to a thin, unsmoothed stroke for the border, then restores it and fills the text.
 * `setselected` swaps in a thick black border and saves the old one; the next `draw` paints it and
 * then puts the saved values back.
 */
package com.dorvania.A2Liveresults;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class Cell {
	public int cellbordercolor = Color.GRAY; // the cell border color
	protected Rect mBound = null;
	protected Paint mPaint;
	/**
	 * When true, `draw` paints only the border and skips the day number.
	 */
	public boolean notext = false;
	protected int mDayOfMonth = 1;
	private boolean m_needtopline = false;

	protected boolean m_needrightline = false;
	private int dx;
	private int dy;

	public int cellborderthikness = 0; // the cell border thikness
	private int oldcellbordercolor = Color.GRAY;
	private int oldborderthickness = 0;
	private boolean isselected = false;

	public Cell(int dayOfMon, Rect rect, float textSize) {
		this(dayOfMon, rect, textSize, false);
	}

	public Cell(int dayOfMon, Rect rect, float textSize, boolean bold) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		mDayOfMonth = dayOfMon;
		mBound = rect;
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.BLACK);
		if (bold)
			mPaint.setFakeBoldText(true);

		// Half the number's width and half its text height. `draw` subtracts `dx` from `centerX`
		// and adds `dy` to `centerY` to centre the digits.
		dx = (int) mPaint.measureText(String.valueOf(mDayOfMonth)) / 2;
		dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;

	}

	protected void draw(Canvas canvas) {

		// draw cell border
		int pColor = mPaint.getColor();

		mPaint.setColor(cellbordercolor);

		float swidth = mPaint.getStrokeWidth();
		int oldflags = mPaint.getFlags();

		// Border lines are drawn without anti-aliasing; the flags, colour and width are restored
		// afterwards and the day number is filled.
		mPaint.setFlags(0);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(cellborderthikness);

		Typeface myTypeface = Typeface.createFromAsset(globalXML.getContext()
				.getAssets(), "fonts/newfont5.ttf");
		mPaint.setTypeface(myTypeface);

		// Half the stroke width shifts each line inward so a thick border stays inside the bounds.
		// For example, a thickness of 3 gives an offset of 1.
		int offset = cellborderthikness / 2;

		canvas.drawLine(mBound.left + offset, mBound.bottom, mBound.left
				+ offset, mBound.top, mPaint);
		canvas.drawLine(mBound.left, mBound.bottom - offset, mBound.right,
				mBound.bottom - offset, mPaint);
		// Left and bottom lines are always drawn. Right and top lines appear only when flagged or
		// when the border is thickened, so neighbouring cells don't draw over each other.
		if (m_needrightline || cellborderthikness > 0)
			canvas.drawLine(mBound.right - offset, mBound.bottom, mBound.right
					- offset, mBound.top, mPaint);
		if (m_needtopline || cellborderthikness > 0)
			canvas.drawLine(mBound.left, mBound.top + offset, mBound.right,
					mBound.top + offset, mPaint);

		mPaint.setFlags(oldflags);
		mPaint.setColor(pColor);
		mPaint.setStrokeWidth(swidth);
		mPaint.setStyle(Paint.Style.FILL);

		// Restores the saved border after this draw, so a selection highlight shows for a single
		// drawing only.
		if (isselected) {
			// reset to old color ?
			cellbordercolor = oldcellbordercolor;
			cellborderthikness = oldborderthickness;
		}

		if (!notext)
			canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX()
					- dx, mBound.centerY() + dy, mPaint);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}

	@Override
	public String toString() {
		return String.valueOf(mDayOfMonth) + "(" + mBound.toString() + ")";
	}

	public void set_needtopline(boolean need) {
		m_needtopline = need;
	}

	public void set_needrightline(boolean need) {
		m_needrightline = need;
	}

	public void setselected() {
		// store old values
		oldborderthickness = cellborderthikness;
		oldcellbordercolor = cellbordercolor;

		cellborderthikness = 3;
		cellbordercolor = globalXML.getContext().getResources()
				.getColor(R.color.black);
		isselected = true;

	}

}
