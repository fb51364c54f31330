package com.dorvania.A2Liveresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Month grid of 6 rows by 7 columns under a row of weekday headers, drawn over the background
 * image, with game results and logos from globalXML.kalenderparser.
 */
public class CalendarView extends ImageView {
	public Calendar mCal;
	private MonthDisplayHelper mHelper;
	private XMLParser_KALENDER myKalenderparser;
	private static final int WEEKS_IN_MONTH = 6; 
	private static final int DAYS_IN_WEEK = 7;
	/**
	 * Cell sizes are static and recomputed from the display size in init_statics, so all instances
	 * share the last computed values.
	 */
	private static int CELL_WIDTH = 58;
	private static int CELL_HEIGH = 53;
	private static float CELL_TEXT_SIZE;
	// linke Border
	private int CELL_MARGIN_LEFT = 39;

	// obere Border
	private static int CELL_MARGIN_TOP = 92;
	private Calendar mRightNow = null;
	private Cell mToday = null;
	private TextCell mDescrCells[] = new TextCell[DAYS_IN_WEEK];
	private CalendarCell[][] calendarcells;
	private OnCellTouchListener mOnCellTouchListener = null;
	private Drawable m_todayDrawable = null;

	private Calendar mstartdate;
	private Calendar menddate;
	/**
	 * Counts checkmatchoutcome calls since the last loadgamedates. Zero means no calendar entry
	 * fell inside the visible grid, which is what allows the "no game information" banner in
	 * onDraw.
	 */
	private long m_matchcheckcount;

	
	/**
	 * Days from the previous or next month shown around the current month.
	 */
	public class GrayCell extends Cell {

		public GrayCell(int dayOfMon, Rect rect, float s) {
			super(dayOfMon, rect, s);
			mPaint.setColor(Color.LTGRAY);

		}

	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		calendarcells = new CalendarCell[WEEKS_IN_MONTH][DAYS_IN_WEEK];
		mstartdate = null;
		menddate = null;
		m_matchcheckcount = 0;
		// Highlight for today; its bounds are set in initCells only when the shown month is the
		// current one.
		m_todayDrawable = 
			      context.getResources().getDrawable(R.drawable.typeb_calendar_today);

		initCalendarView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background image is drawn first so the header, cells and banner paint over it.
		super.onDraw(canvas);

		
		for (Cell descr: mDescrCells) {
			descr.draw(canvas);
		}    
		
		CalendarCell textweek[] = null;
		int weeks = 0;
		boolean before = false;
		boolean after = false;
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	    String dateformated = "";
	    
		// The first entry is taken as the earliest and the last as the latest, so the banner text
		// relies on the entry list being in date order.
		if (m_matchcheckcount == 0 && mstartdate != null
				&& menddate != null) {
			long calbefore;
			long calafter;
			try {
				calbefore = globalXML.kalenderparser.kalenderentries
						.get(0).date.getTimeInMillis();
				calafter = globalXML.kalenderparser.kalenderentries
					.get(globalXML.kalenderparser.kalenderentries
							.size() - 1).date
					.getTimeInMillis();
				if (calbefore > mCal.getTimeInMillis()) {
					before = true;
					dateformated = sdf.format(globalXML.kalenderparser.kalenderentries
							.get(0).date.getTime());
				} else if (calafter < mCal.getTimeInMillis()) {
					after = true;
					
					dateformated = sdf.format(globalXML.kalenderparser.kalenderentries
							.get(globalXML.kalenderparser.kalenderentries
									.size() - 1).date
							.getTime());
				}
			} catch (Exception e) {
				// With no parser or an empty list, before and after stay false and no banner is
				// drawn.
				Log.e("Calendarview",
						"ondraw could not get absolute start/end dates.");
			}
		}		
		for (CalendarCell[] week : calendarcells) {
			 weeks++;
			 
				for (CalendarCell day : week) {
					// An opponent logo (motherteam) takes priority over mlogo; whenever an image
					// is drawn the day number is suppressed.
					if (day.mlogo != null && day.motherteam == null) {
						day.mCell.notext = true;
						day.mCell.draw(canvas);
						day.mlogo.draw(canvas);
					} else if (day.motherteam != null) {
						day.mCell.notext = true;
						day.mCell.draw(canvas);
						day.motherteam.draw(canvas);
					} else {
						// The banner goes in the third row. Plain cells there drop their numbers,
						// and textweek is set only if that row has at least one plain cell.
						if( (before || after) && weeks == 3) {
							day.mCell.notext = true;
							textweek = week;
						}
						day.mCell.draw(canvas);
					}
				}
			}




		// now write the text over the calendar
		if (textweek != null) {
			String text = "keine Spielinformationen";
			if (before) {
				text += " vor dem " + dateformated;
			} else if (after) {
				text += " nach dem " + dateformated;
			}
			
			Typeface myTypeface = Typeface.createFromAsset(globalXML
					.getContext().getAssets(), "fonts/newfont5.ttf");
			text += " vorhanden";

			// The banner spans from the left edge of the row's first cell to the right edge of its
			// last.
			Rect textspace = new Rect(textweek[0].getBounds());
			textspace.right = textweek[textweek.length-1].getBounds().right;

			Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			mPaint.setTypeface(myTypeface);
			mPaint.setTextSize(15);

			// Centres the text. For example, text measuring 200 px gives dx 100, so it starts 100
			// px left of the row centre.
			int dx = (int) mPaint.measureText(text) / 2;
			int dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;
			mPaint.setColor(this.getResources().getColor(R.color.white));

			// The white fill covers the row's grid lines before the black text is drawn.
			canvas.drawRect(textspace, mPaint);
			mPaint.setColor(this.getResources().getColor(R.color.black));
			canvas.drawText(text, textspace.centerX() - dx, textspace.centerY()
					+ dy, mPaint);

		}		
		// Drawn last so the highlight sits on top of today's cell.
		if (m_todayDrawable != null && mToday != null)
			m_todayDrawable.draw(canvas);
	}

	/**
	 * Sizes come from the full display. For example, 480x800 gives CELL_WIDTH (480-10)/7 = 67 and
	 * CELL_HEIGH (795/2/7)-1 = 55 in integer arithmetic.
	 */
	private void init_statics() {
		
		
	    Resources res = this.getResources();
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
		
		// Margins are reset on each initCells because it moves CELL_MARGIN_TOP below the header
		// row.
		CELL_MARGIN_LEFT = 5;
		CELL_MARGIN_TOP = 5;
		
		int LINEOFFSET = 1;

		CELL_WIDTH = (width - 2 * CELL_MARGIN_LEFT) / DAYS_IN_WEEK;
		CELL_HEIGH = ((height - CELL_MARGIN_TOP) / 2 / DAYS_IN_WEEK ) - LINEOFFSET;
		CELL_TEXT_SIZE = res.getDimension(R.dimen.cell_text_size);



	}

	public void drawCal(boolean forcenoupdate) {
		init_statics();
		// Weeks start on Monday, so column 0 matches the "Mo." header.
		mHelper = new MonthDisplayHelper(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), Calendar.MONDAY);
		initCells();
		// Only when true are game dates mapped into the cells. The constructor passes false, so
		// the first build carries no annotations.
		if (forcenoupdate) {
			loadgamedates(forcenoupdate);  // only read gamedates when no updates are needed.
		}
	}

	

	private void initCalendarView() {
		mRightNow = Calendar.getInstance();
		this.init_statics();

	     this.setImageResource(R.drawable.background);

		// mCal is the same object as mRightNow, so setTimeInMillis moves both.
		mCal = mRightNow;
		this.drawCal(false);
	}
	

	/**
	 * Rebuilds every CalendarCell, so annotations from loadgamedates are lost until it runs again.
	 * Headers must be laid out before the grid because the grid's top edge is taken from the
	 * header's bottom.
	 */
	private void initCells() {
		init_statics();
		int i = 0;
		int d = 0;

		for (i = 0; i < calendarcells.length; i++) {
			int[] n = mHelper.getDigitsForRow(i);
			for (d = 0; d < n.length; d++) {
				if (mHelper.isWithinCurrentMonth(i, d)) {
					calendarcells[i][d] = new CalendarCell(n[d], true);
				} else {
				   calendarcells[i][d] = new CalendarCell(n[d]);
				}

			}
		}

		Calendar today = Calendar.getInstance();

		// Day 0 matches no cell, so mToday stays null when the shown month is not the current one.
		int thisDay = 0;

		mToday = null;

		if (mHelper.getYear() == today.get(Calendar.YEAR)
				&& mHelper.getMonth() == today.get(Calendar.MONTH)) {
			thisDay = today.get(Calendar.DAY_OF_MONTH);
		}

		// The header is half a cell high. With margin 5 and height 55 it spans y 2 to 29, so the
		// grid starts at 30.
		Rect descriptionbound = new Rect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP/2,
				CELL_WIDTH + CELL_MARGIN_LEFT, (CELL_MARGIN_TOP/2) + (CELL_HEIGH/2));
		int descrday = 0;
		// the week starts on monday
		for (descrday = 0; descrday < DAYS_IN_WEEK; descrday++) {
			String day = "";
			switch (descrday) {
			case 0:
				day = "Mo.";
				break;
			case 1:
				day = "Di.";
				break;
			case 2:
				day = "Mi.";
				break;
			case 3:
				day = "Do.";
				break;
			case 4:
				day = "Fr.";
				break;
			case 5:
				day = "Sa.";
				break;
			case 6:
				day = "So.";
				// Widens only the Sunday header, since the bound is copied after this change.
				descriptionbound.right++;
				break;

			}

			mDescrCells[descrday] = new TextCell(day, new Rect(
					descriptionbound), CELL_TEXT_SIZE);
			descriptionbound.offset(CELL_WIDTH, 0);
		}
		
		
		// now change the margin top of the table with the existing offset.
		CELL_MARGIN_TOP = descriptionbound.bottom+1;

		// now build out the calendarcell classes
		Rect bound = new Rect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP, CELL_WIDTH
				+ CELL_MARGIN_LEFT, CELL_HEIGH + CELL_MARGIN_TOP);

		for (i = 0; i < calendarcells.length; i++) {

			for (d = 0; d < calendarcells[i].length; d++) {
				if (calendarcells[i][d].mthisMonth) {
					calendarcells[i][d].mCell = new Cell(calendarcells[i][d].mday,
							new Rect(bound), CELL_TEXT_SIZE);

				} else {
					calendarcells[i][d].mCell = new GrayCell(calendarcells[i][d].mday, new Rect(
							bound), CELL_TEXT_SIZE);

				}

				// last cell in a line ?
				if (d == DAYS_IN_WEEK - 1)
					calendarcells[i][d].mCell.set_needrightline(true);

				// first line, add top line
				if (i == 0)
					calendarcells[i][d].mCell.set_needtopline(true);

				bound.offset(CELL_WIDTH, 0);

				// The in-month check is needed because days from adjacent months can repeat the
				// same number.
				if (calendarcells[i][d].mday == thisDay
						&& calendarcells[i][d].mthisMonth) {
					mToday = calendarcells[i][d].mCell;
					m_todayDrawable.setBounds(mToday.getBound());

				}
			}

			// Starts the next row at the left margin.
			bound.offset(0, CELL_HEIGH);
			bound.left = CELL_MARGIN_LEFT;
			bound.right = CELL_MARGIN_LEFT + CELL_WIDTH;

		}

	}

	/**
	 * Attaches entry pos to one cell: its order in games, a win, loss or draw marker, or a logo.
	 * The count is incremented even when the lookup fails.
	 */
	private void checkmatchoutcome(CalendarCell mycell, int pos) {

	
		m_matchcheckcount++;
		kalenderentry cal = null;
		try {
			cal = globalXML.kalenderparser.kalenderentries.get(pos);
		} catch (Exception e) {
			Log.e("kalender_new","checkmatchoutcome - could not get entry from vector");
		}
		
		if (cal != null) {
			int myteamscore = -1;
			int otherteamscore = -1;
			// This stays globalXML.hometeam only when neither side is the home team. Such entries
			// are appended; home-team games go to the front.
			String otherteamname = globalXML.hometeam;

			if (cal.Team1.equalsIgnoreCase(globalXML.hometeam)) {
				try {
					// is the match in the history or in the future?
					if (cal.date.getTimeInMillis() <= mRightNow
							.getTimeInMillis()) {
						myteamscore = Integer.parseInt(cal.Score1);
						otherteamscore = Integer.parseInt(cal.Score2);
					}
					otherteamname = cal.Team2;
				} catch (Exception e) {
					myteamscore = -1;
					otherteamscore = -1;
				}
			} else if (cal.Team2.equalsIgnoreCase(globalXML.hometeam)) {
				try {
					// is the match in the history or in the future?
					if (cal.date.getTimeInMillis() <= mRightNow
							.getTimeInMillis()) {
						myteamscore = Integer.parseInt(cal.Score2);
						otherteamscore = Integer.parseInt(cal.Score1);
					}
					otherteamname = cal.Team1;
				} catch (Exception e) {
					myteamscore = -1;
					otherteamscore = -1;
				}

			}


			// determine the team name that should be added to the calendar
			if(otherteamname.equalsIgnoreCase(globalXML.hometeam)) {
				mycell.games.add(pos);			
			} else {
				// other teams should be at the beginning
				mycell.games.insertElementAt(pos, 0);
			}
			
			if (myteamscore != -1 && otherteamscore != -1) {
				boolean extrai = false;
				
				// A non-empty extrainfo is passed on as the extra flag for the win or loss marker.
				if (cal.extrainfo != null && !cal.extrainfo.equalsIgnoreCase("")) {
					extrai = true;
				}
				
				// we won - maybe with overtime
				if (myteamscore > otherteamscore) {
					mycell.setteamwin(extrai);

				}
				// we lost - maybe with overtime
				else if (myteamscore < otherteamscore) {
					
					
					mycell.setteamloosecell(otherteamname, extrai);					
					
				} else {
					// we tied
					mycell.setgamecell(cal);
				}
			} else {
				// no scores available
				if (cal.Team1.equalsIgnoreCase(globalXML.hometeam)) {
					// Upcoming games show a logo at alpha 80 of 255: the home logo when the home
					// team is Team1, otherwise the opponent Team1's logo.
					mycell.mlogo = globalXML.getTeamfromname(globalXML.hometeam);
					
					if (mycell.mlogo != null) {
						mycell.mlogo.setBounds(mycell.getBounds());
						mycell.mlogo.setAlpha(80);
					}
				} else if (cal.Team2.equalsIgnoreCase(globalXML.hometeam))
				{
					mycell.mlogo = globalXML.getTeamfromname(cal.Team1);
					
					if (mycell.mlogo != null) {
						mycell.mlogo.setBounds(mycell.getBounds());
						mycell.mlogo.setAlpha(80);
					}
				} else if (!mycell.isTeamloose() && !mycell.teamwin && mycell.mlogo == null)
				{
					
					mycell.mlogo = globalXML.getTeamfromname(getResources().getString(R.string.TeamAll));
				
					if (mycell.mlogo != null) {
						mycell.mlogo.setBounds(mycell.getBounds());
						try {
						// Parsed only to decide fading: the logo stays fully opaque only when both
						// scores parse.
						Integer.parseInt(cal.Score1);
						Integer.parseInt(cal.Score2);
						} catch (Exception e) {
							// only draw alpha version when no scores are available
							mycell.mlogo.setAlpha(80);
						}
					}

				}

			}
		}

	}

	/**
	 * When forcenoupdate is false and a network is available, this first fetches newer calendar
	 * data. It then maps every entry inside the visible grid onto its cell and refreshes
	 * globalXML.mykalender.
	 */
	public void loadgamedates(boolean forcenoupdate) {
		// clear match check count as we need to start from the beginning.
		m_matchcheckcount = 0;
		if (!forcenoupdate) {
			if (globalXML.isNetworkAvailable() == true) {
				
				       final SharedPreferences app_preferences = PreferenceManager
						.getDefaultSharedPreferences(globalXML.getContext());     
				// we got a network connection, can get new gamedate information from web
			    String version = app_preferences
					.getString("kalender_version", "");   // nonset means "", which also means
		                                                     // an update is needed when no kalender parser available
                if (globalXML.kalenderparser == null) {
                	// do force an update!
                	version = "";
                }
			    // build the url
			    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			    nameValuePairs.add(new BasicNameValuePair("v", version));
			    myKalenderparser = null;
		         String buffer = globalXML.getXMLFromServer(globalXML.getContext().getString(R.string.plan_url),nameValuePairs);
					// A reply shorter than 20 characters counts as "no new data"; "ACT" reuses the
					// global parser.
					if (buffer.equalsIgnoreCase("") || buffer.length() < 20) {
						// there is no calendar information, but the request was sucessfull, so just don't update anything!
						if (buffer.equalsIgnoreCase("ACT")) {
							// just copy in the global kalenderparser
							myKalenderparser = globalXML.kalenderparser;
						}
					}

					if (myKalenderparser == null) {
						// just parse the kalender data.
						myKalenderparser = new XMLParser_KALENDER();
						// take the data
						myKalenderparser.setXmlcontents(buffer);
						// now parse it.
						myKalenderparser.doparse();
						// Only a non-empty parse is stored and published; otherwise the global
						// parser is kept.
						if (myKalenderparser.kalenderentries.size() > 0) {
							// save the data only when updating was successfull!

							Thread t = new Thread(new Runnable() {

								@Override
								public void run() {
									// don't care when fails - no problem with
									// the next try of updating
									try {
									// and create the version string!
									SharedPreferences.Editor editor = app_preferences
											.edit();
									Gson gson = new Gson();
									String json = gson.toJson(myKalenderparser); 
									editor.putString("kalender_vector", json);
									// This version is sent as parameter "v" on the next request.
									editor.putString("kalender_version",myKalenderparser.getVersionString());
									editor.putString("kalender_datum",myKalenderparser.getDatumString());
									editor.commit();
									} catch (Exception e) {
										// we don't care (yet)
									}
						
								}

							});
							t.start();
						globalXML.kalenderparser = myKalenderparser;
						} else {
							// nothing had to be updated at this point, use local global parser data
							myKalenderparser = globalXML.kalenderparser;
					} 
              } 
			}

	     }

		//now sort the data to the annotations in the grid

		
		mstartdate = Calendar.getInstance();
		menddate = Calendar.getInstance();
		int month = mHelper.getMonth();
		// Leading gray cells belong to the previous month. Month 0 minus 1 gives -1, which a
		// lenient Calendar rolls to December of the prior year.
		if (!mHelper.isWithinCurrentMonth(0, 0))  // is the first cell in the previous month ?
		 month = month - 1;	
		
		mstartdate.set(mHelper.getYear(), month, mHelper.getDayAt(0, 0), 0, 0, 0);
		mstartdate.set(Calendar.MILLISECOND, 0);
		
		// no we have the startdate calculated.
		month = mHelper.getMonth();
		if (!mHelper.isWithinCurrentMonth(6, 7))  // is the last cell in the next month ?
			 month = month + 1;
		// now we have the startdate and enddate of the, with some days before and after
		menddate.set(mHelper.getYear(), month, mHelper.getDayAt(5, 6), 23, 59, 59);
		menddate.set(Calendar.MILLISECOND, 999);
		
		// loop through all the cal entries for the range startdate to enddate 
		int kalsize = 0;
		// Without a parser kalsize stays 0, nothing is annotated and m_matchcheckcount stays 0.
		try {
			kalsize = globalXML.kalenderparser.kalenderentries.size(); 
		} catch (Exception e) {

		}
		for (int i = 0;i < kalsize;i++) {
			
			
			Calendar mycal = globalXML.kalenderparser.kalenderentries.get(i).date;
			if (mycal == null) {
				continue;
				
			}
			if (mycal.getTimeInMillis() >= mstartdate.getTimeInMillis() && mycal.getTimeInMillis() <= menddate.getTimeInMillis()) {
				// it's between the start and enddate
				// but is the number the same month as the index?
			    if (mycal.get(Calendar.MONTH) == mHelper.getMonth()) {
				int dayofmonth = mycal.get(Calendar.DAY_OF_MONTH);
				int mycol = mHelper.getColumnOf(dayofmonth);
				int myrow = mHelper.getRowOf(dayofmonth);
				this.checkmatchoutcome(calendarcells[myrow][mycol], i);
			    } else {
			    	// the month is - or month+1 than the current set month, as we only get -/+1 month in the getMonthDisplayHelper
			    	// so first find the current position of the previous/next month
			    	int xpos = 0;
			    	int ypos = 0;

			    	// but where to start?
					if (mycal.get(Calendar.YEAR) > mHelper.getYear()
							|| (mycal.get(Calendar.YEAR) == mHelper.getYear()
									&& mycal.get(Calendar.MONTH) > mHelper.getMonth())) {
						// we are the month+1 so we can calculate the first position from the last here

						xpos = mHelper.getColumnOf(mHelper.getNumberOfDaysInMonth());
						ypos = mHelper.getRowOf(mHelper.getNumberOfDaysInMonth());


						xpos++;  // next position is the first of next month!
						if (xpos >= DAYS_IN_WEEK) {
							// if value is 7 we are on the first position of next row!
							xpos = 0;
							ypos++;

							if (ypos > 6) {
							   // some kind of error!
					           continue;
							}
						}	
					}

					// now find the starting position of the next month
					CalendarCell actpos = calendarcells[ypos][xpos];

							
					// For the previous month the loop stops at the first in-month cell. Trailing
					// next-month cells are never in-month, so that scan runs to the match or to
					// the grid end.
					do{

						if (actpos.mday == mycal.get(Calendar.DAY_OF_MONTH)) {
							this.checkmatchoutcome(actpos, i);
							break;
						} else {
							
							xpos++;
							if (xpos >= DAYS_IN_WEEK) {
							  ypos++;
							  xpos = 0;
							  if (ypos >= WEEKS_IN_MONTH) {
								  // error
								  break;
							  }
							}
							actpos = calendarcells[ypos][xpos];
						}


					} while(!actpos.mthisMonth);

					
			    }
			    
			}
		}
		


		// update kalender informations
		globalXML.mykalender.updating();
	}

	

	public void setTimeInMillis(long milliseconds) {
		mRightNow.setTimeInMillis(milliseconds);
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH), Calendar.MONDAY);
		initCells();
		invalidate();
	}

	public int getYear() {
		return mHelper.getYear();
	}

	public int getMonth() {
		return mHelper.getMonth();
	}

	public void nextMonth() {
		
		mHelper.nextMonth();
		initCells();
		invalidate();
	}



	public void previousMonth() {
		mHelper.previousMonth();
		initCells();
		invalidate();

	}

	public boolean firstDay(int day) {
		if (day == 1) {
			return true;
		}

		return false;
	}

	public boolean lastDay(int day) {
		if (mHelper.getNumberOfDaysInMonth() == day) {
			return true;
		}

		return false;

	}

	public void goToday() {
		Calendar cal = Calendar.getInstance();

		mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal
				.get(Calendar.MONTH), Calendar.MONDAY);
		initCells();
		invalidate();

	}

	public java.util.Calendar getDate() {
		return mRightNow;

	}

	public interface OnCellTouchListener {
		public void onTouch(CalendarCell cell);

	}

	/**
	 * Rect.contains excludes the right and bottom edges, so a point on a shared edge hits only one
	 * cell.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnCellTouchListener != null) {
			for (CalendarCell[] week : calendarcells) {
				for (CalendarCell day : week) {
					if (day.mCell.hitTest((int) event.getX(), (int) event.getY())) {
						mOnCellTouchListener.onTouch(day);
						
					}
				}
			}
		}

		return super.onTouchEvent(event);
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	/**
	 * Weekday header cell: a blue box with centred text in size 12.
	 */
	private class TextCell extends Cell {
		protected String text = "";

		public TextCell(String text, Rect rect, float s) {
			super(0, rect, s);

			this.text = text;
		}

		@Override
		protected void draw(Canvas canvas) {
			Typeface myTypeface = Typeface.createFromAsset(globalXML
					.getContext().getAssets(), "fonts/newfont5.ttf");
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(12);
			mPaint.setTypeface(myTypeface);

			int oldcolor = mPaint.getColor();

			mPaint.setColor(globalXML.getContext().getResources()
					.getColor(R.color.myblue));
			canvas.drawRect(mBound, mPaint);
			// The old colour is restored before the text is drawn, so the label does not take the
			// fill colour.
			mPaint.setColor(oldcolor);

			float textsize = mPaint.getTextSize();

			// Puts the baseline half the free height above the bottom. For example, height 27 and
			// size 12 give incr 7.
			int incr = (int) ((this.mBound.bottom - this.mBound.top) - textsize) / 2;

			canvas.drawText(text, this.mBound.centerX(), this.mBound.bottom
					- incr, mPaint);
		}

	}

}
