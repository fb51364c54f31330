/*
 * Image switcher that draws its own frame. It fills itself with the white2 color, draws its
 * background drawable inset by the border thickness on every side, and, once setcolor has been
 * called, strokes a border in that color around the edge.
 */
package com.dorvania.A2Liveresults;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

public class kalenderinfoimageswitcher extends ImageSwitcher{

	/**
	 * Reused for both the fill and the border, so settings changed for the border carry over to
	 * later draws.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private static int colorborderthikness = 5;
	private int bordercolor = Color.GRAY;
	private boolean noborder = true;

	public kalenderinfoimageswitcher(Context context) {
		super(context);
	}

	public kalenderinfoimageswitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();

		mPaint.setColor(this.getResources().getColor(R.color.white2));
		mPaint.setStyle(Paint.Style.FILL);

		// The fill runs after super.onDraw, so it covers what the superclass drew on this canvas.
		// getBackground must return non-null for the next steps.
		canvas.drawRect(0,0,width,height,mPaint);

		Drawable mlogo = getBackground();
		Rect cellrect = new Rect();
		// Insets the drawable by 5 pixels per side, so a 100x60 view draws the logo in (5,5) to
		// (95,55).
		cellrect.bottom = height-colorborderthikness;
		cellrect.right  = width-colorborderthikness;
		cellrect.top = colorborderthikness;
		cellrect.left = colorborderthikness;

		mlogo.setBounds(cellrect);
		mlogo.draw(canvas);

		if(!noborder)
		{
			mPaint.setColor(bordercolor);
			// Clearing the flags drops anti-aliasing for the border and for every later fill,
			// because mPaint is reused.
			mPaint.setFlags(0);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(colorborderthikness);
			Typeface myTypeface = Typeface.createFromAsset(globalXML.getContext().getAssets(), "fonts/newfont5.ttf");
			mPaint.setTypeface(myTypeface);

			// Each line sits half the thickness in from its edge (5/2 = 2 in integer math), so the
			// 5-pixel stroke falls mostly inside the view.
			canvas.drawLine(colorborderthikness/2,0,colorborderthikness/2,height,mPaint);
			canvas.drawLine(0,colorborderthikness/2,width,colorborderthikness/2,mPaint);

			canvas.drawLine(width-colorborderthikness/2,0,width-colorborderthikness/2,height,mPaint);
			canvas.drawLine(0,height-colorborderthikness/2,width,height-colorborderthikness/2,mPaint);


		}
	}

	/**
	 * Turns the border on for good on this instance. It does not trigger a redraw itself.
	 */
	public  void setcolor(int color)
	{
		noborder  = false;
		bordercolor = color;
	}


}
