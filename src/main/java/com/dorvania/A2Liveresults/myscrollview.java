/*
 * Adds press-and-hold row highlighting to a scroll view that holds the table layout with id
 * kalender_tablelayout. A finger held down for one second colours the row under it myblue.
 * Dragging while a row is highlighted moves the highlight one row up or down instead of scrolling,
 * and lifting or cancelling turns that row white again. onTouchEvent records touch positions and
 * schedules or removes the delayed fingerdowntime runnable, whose istoucheddown and toucheddownpos
 * then steer later move and up events.
 */
package com.dorvania.A2Liveresults;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.TableLayout;

import java.util.Vector;

public class myscrollview extends ScrollView
{
	/**
	 * Touch Y in content coordinates (finger Y plus the current scroll offset), so it compares
	 * directly with the rows' getBottom values.
	 */
	private int ypos;
	private Vector<Integer> topvalues = new Vector<Integer>();
	private Vector<Integer> bottomvalues = new Vector<Integer>();
	/**
	 * Index of the highlighted row; it is kept unchanged if no row lies below ypos.
	 */
	private int toucheddownpos; 		//position im tablelayout
	
	public myscrollview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public myscrollview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public myscrollview(Context context)
	{
		super(context);
	}

	/**
	 * Run by delayHandler after the hold delay: it takes the first row whose bottom lies below
	 * ypos, which is the row under the finger, then highlights it and stores its index. If ypos is
	 * below every row, no row is coloured, but istoucheddown is still set.
	 */
	public Runnable fingerdowntime = new Runnable() 
	{
		public void run() 
		{
			try
			{
				istoucheddown = true;
				TableLayout tLayout = (TableLayout)findViewById(R.id.kalender_tablelayout);
				if (tLayout != null)
				{
					topvalues.clear();
					bottomvalues.clear();
					for (int i=0; i < tLayout.getChildCount(); i++)
					{
						if (tLayout.getChildAt(i).getBottom() > ypos)
						{
					    	tLayout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.myblue));
							tLayout.invalidate();
					    	tLayout.getChildAt(i).invalidate();
					    	toucheddownpos = i;
					    	break;
						}
					}
				}
			}
			catch (Exception e)
			{
				Log.e("myscorllview exception", e.toString());
			}
		}
	};
	
	private boolean istoucheddown = false;
	/**
	 * Finger Y in view coordinates at the press or at the last highlight change; ACTION_MOVE
	 * compares against it to tell the drag direction.
	 */
	private int toucheddownypos = 0;
	private Handler delayHandler = new Handler();

	@Override
 	public boolean onTouchEvent(MotionEvent ev) 
 	{
 	    switch (ev.getAction()) 
 	    {
 	    case MotionEvent.ACTION_DOWN:
 	    	// Removed again on ACTION_UP or ACTION_CANCEL, or once the finger scrolls, so a tap
 	    	// shorter than 1000 ms never highlights a row.
 	    	delayHandler.postDelayed(fingerdowntime, 1000);
	    	// Example: a touch at y 150 with the view scrolled by 300 gives ypos 450.
	    	ypos = Math.round(ev.getY())+this.getScrollY();
	    	toucheddownypos = Math.round(ev.getY());
 			break;
 		case MotionEvent.ACTION_CANCEL:
 		case MotionEvent.ACTION_UP:
 			if (istoucheddown == true)
 			{
 				TableLayout tLayout = (TableLayout)findViewById(R.id.kalender_tablelayout);
 				if (tLayout == null)
 				{
 					return true;
 				}
 				tLayout.getChildAt(toucheddownpos).setBackgroundColor(getResources().getColor(R.color.white));
	 			tLayout.invalidate();
	 			tLayout.getChildAt(toucheddownpos).invalidate();
	 			istoucheddown = false;
 			}	
			delayHandler.removeCallbacks(fingerdowntime);
 			break;
 		case MotionEvent.ACTION_MOVE:
 			if (istoucheddown == true)
 			{
 				TableLayout tLayout = (TableLayout)findViewById(R.id.kalender_tablelayout);
 				if (tLayout == null)
 				{
 					return true;
 				}
				// The highlight moves at most one row per move event, and only when the finger
				// comes within 20 px of the neighbouring row's edge. For example, with scrollY 100
				// and the next row's top at 400, a finger at y 285 gives 385 > 380, so the
				// highlight shifts down one row.
				if (Math.round(ev.getY()) > toucheddownypos)
				{
					if (toucheddownpos + 1 < tLayout.getChildCount() && Math.round(ev.getY()) + this.getScrollY() > tLayout.getChildAt(toucheddownpos+1).getTop()-20)
					{
						tLayout.getChildAt(toucheddownpos).setBackgroundColor(getResources().getColor(R.color.white));
						tLayout.getChildAt(toucheddownpos+1).setBackgroundColor(getResources().getColor(R.color.myblue));
			 			tLayout.getChildAt(toucheddownpos).invalidate();
			 			tLayout.getChildAt(toucheddownpos+1).invalidate();
			 			tLayout.invalidate();
			 			toucheddownypos = Math.round(ev.getY());
			 			toucheddownpos++;
					}
				}
				else
				{
					if (toucheddownpos > 0 && Math.round(ev.getY()) + this.getScrollY() < tLayout.getChildAt(toucheddownpos-1).getBottom()+20)
					{
						tLayout.getChildAt(toucheddownpos).setBackgroundColor(getResources().getColor(R.color.white));
						tLayout.getChildAt(toucheddownpos-1).setBackgroundColor(getResources().getColor(R.color.myblue));
			 			tLayout.getChildAt(toucheddownpos).invalidate();
			 			tLayout.getChildAt(toucheddownpos-1).invalidate();
			 			tLayout.invalidate();
			 			toucheddownypos = Math.round(ev.getY());
			 			toucheddownpos--;
					}					
				}
		        // Returning without calling super keeps the view from scrolling while a row is
		        // dragged.
		        return true;
 			}
 			// A finger that moves past the touch slop scrolls, so the press no longer highlights.
 			if (Math.abs(Math.round(ev.getY()) - toucheddownypos) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
 				delayHandler.removeCallbacks(fingerdowntime);
 			break;
 		default:
 			break;
 		}
    	// Events not consumed above still reach ScrollView, so normal scrolling keeps working;
    	// true is returned whatever super reports.
    	super.onTouchEvent(ev);

    	return true;
 	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		
		return;
	}	

}
