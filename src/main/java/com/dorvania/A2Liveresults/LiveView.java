/*
 * Shows the event list of one game. onCreate reads the game and both teams from the launching
 * intent, sets the two score buttons, and starts a background thread. That thread downloads and
 * parses the game's box-score page into four period lists, then posts doUpdateUI to the UI thread.
 * update rebuilds the table from those lists with the newest period first: period header rows, one
 * row per goal or penalty, an optional shootout row and a back button. The period lists, current
 * period, elapsed time and pause flag are fields written by the parsing code and read when the
 * table is drawn.
 */
package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class LiveView extends Activity implements
		android.view.View.OnTouchListener {

	/**
	 * Dialog id passed to showDialog and matched again in onCreateDialog to build the info dialog.
	 */
	private final static int INFODIALOG = 10;
	/**
	 * Goal counters, incremented in update for each GOAL entry whose mapped team name matches a
	 * team, then compared with the given scores to detect a shootout.
	 */
	private int m_goalcountteam1 = 0;
	private int m_goalcountteam2 = 0;
	/**
	 * Scores as received in the intent extras; update parses them to int only for the shootout
	 * check.
	 */
	private String m_score1;
	private String m_score2;
	/**
	 * Team display names from the extras, compared case-insensitively with mapped team names from
	 * the page.
	 */
	private String m_team1;
	private String m_team2;
	/**
	 * Position of the game passed as the "game" extra, used to look up the game id when no final
	 * id is given.
	 */
	private int m_gamepos;
	/**
	 * Appended to the box-score address in parsehtml.
	 */
	private String m_gameid;
	/**
	 * Index 3 holds overtime entries; createstructs fills index n from the n-th cell of the page's
	 * goal and penalty tables.
	 */
	private Vector<listentries>[] m_gamedata; // 0: Drittel 1, 1: Drittel ....
	/**
	 * Current period from the scoreboard; -1 (set in onCreate) until one is parsed, and 4 when the
	 * scoreboard text names neither a period nor a pause.
	 */
	private int m_actualdrittel;
	/**
	 * Played time parsed as "HH:mm"; when non-null, update also shows periods that have no
	 * entries.
	 */
	private Date m_elipsedtime;
	private Date m_localtime;
	/**
	 * Set by parsehtml when the scoreboard shows a pause; addcenterline then shows PAUSE instead
	 * of the played time.
	 */
	private boolean m_ispause;
	/**
	 * Kept in a field so the back button's listener can dismiss it.
	 */
	private Dialog infodialog;
	/**
	 * Row highlighted when its detail activity was started; onActivityResult clears the highlight
	 * and the field.
	 */
	private View m_usedview;
	/**
	 * Touch-down position stored by onTouch and compared on touch-up.
	 */
	private float m_downxvalue;
	private float m_downyvalue;
	/**
	 * Counts event rows added by addrow since the last redraw; zero makes update add the
	 * no-information text.
	 */
	private int m_addrowcount = 0;
	/** Set from the start of a background load until its table is drawn; a refresh meanwhile
	 * is left out, as that load brings the newest page. */
	private boolean m_loading = false;
        
	/**
	 * Posted from the loading thread with runOnUiThread, because views may only be changed on the
	 * UI thread; it clears the loading flag before redrawing so a refresh is accepted again.
	 */
	public Runnable doUpdateUI = new Runnable(){
        @Override
		public void run() {
            		m_loading = false;
            		update();
		}
	};

    /**
     * Also run again by the refresh menu item with a null bundle; getIntent still returns the same
     * extras, so the same game is loaded again.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.liveupdate);
		super.onCreate(savedInstanceState);
		// collect some info about the game that was pressed
		Bundle extras = getIntent().getExtras();
		// Without extras nothing is loaded and update is never called, so the table stays as the
		// layout defines it.
		if (extras != null) {
			// collecting the following informations
			String finalgameid = extras.getString("finalgameid");
			// A final game id takes precedence over looking the id up by position.
			if (finalgameid != null)
				m_gameid = finalgameid;
			else {
				String mygame = extras.getString("game");
				// A missing "game" extra falls back to position 0; a non-numeric value makes
				// parseInt throw.
				if (mygame == null) {
					m_gamepos = 0;
				} else
					m_gamepos = Integer.parseInt(mygame);
				// Resolves the game id for the position through the shared parser held by
				// globalXML.
				m_gameid = globalXML.getXmlParser().GetPointstreakid(
						m_gamepos);
			}
			m_team1 = extras.getString("team1");
			m_team2 = extras.getString("team2");
			m_score1 = extras.getString("score1");
			m_score2 = extras.getString("score2");

			// All four extras are required; otherwise only an error is logged.
			if (m_team1 != null && m_team2 != null && m_score1 != null
					&& m_score2 != null) {
				// Team names are mapped to display names first, because the logo lookup uses
				// display names.
				setteamlogo(getrealteamname(m_team1),
						(Button) findViewById(R.id.Team1vs), m_score1);
				setteamlogo(getrealteamname(m_team2),
						(Button) findViewById(R.id.Team2vs), m_score2);
				// Fresh lists on every run, so a refresh does not add the same entries twice.
				m_gamedata = new Vector[4];
				m_gamedata[0] = new Vector();
				m_gamedata[1] = new Vector();
				m_gamedata[2] = new Vector();
				m_gamedata[3] = new Vector();
				// -1 means no live period, so update starts drawing at overtime until the page
				// says otherwise.
				m_actualdrittel = -1;
				// Set before the thread starts so a refresh in the meantime is ignored.
				m_loading = true;
				new Thread(new Runnable() {
                                @Override
					public void run() {
						// Up to three attempts, repeated only while parsehtml returns -1 (an
						// exception during download or parsing); 0 or -2 stops the loop. Example:
						// -1, -1, 0 gives counter 3 and ret 0, so the lists are sorted.
						int counter = 0;
						int ret = -1;
						try {
							while (counter < 3 && ret == -1) {
								ret = parsehtml();
								counter++;
							}
							// Lists are sorted by the natural order of listentries, and only after
							// a successful parse.
							if (ret >= 0) {
								// sort the entries
								Collections.sort(m_gamedata[0]);
								Collections.sort(m_gamedata[1]);
								Collections.sort(m_gamedata[2]);
								Collections.sort(m_gamedata[3]);
							}
						} catch (Exception e) {
							Log.e("Exception Liveupdate", e.toString());
						} finally {
							// In finally, so the flag is cleared and the table is drawn even after
							// failures; with no rows the no-information text appears.
							runOnUiThread(doUpdateUI);
						}
					}

				}).start();
			} else {
				Log.e("Liveupdate:", "team or scoresettings are 0");

			}
		}
	}

	/**
	 * Rebuilds the whole table from the fields. It can be called repeatedly because it first
	 * removes all rows and resets the row count.
	 */
	protected void update() {
		try {
			TableLayout tLayout = (TableLayout) findViewById(R.id.tablelayout);
			if (tLayout == null) {
				Log.e("LiveUpdate", "Error: could not Find table");
				return;
			}
			tLayout.removeAllViews();
			m_addrowcount = 0;
			int starterpos = 4; // without a live period start with the
								// overtime line
			if (m_actualdrittel > 0)
				starterpos = m_actualdrittel;
			// Goal counting and shootout detection run only when drawing starts at overtime, that
			// is for a finished game (period -1) or live overtime (period 4).
			if (starterpos >= 4) // OverTime or Shootout?
			{
				for (int i = 0; i < 4; i++) {
					for (listentries entry : m_gamedata[i]) {
						if (entry.type.equalsIgnoreCase("GOAL")) {
							if (getrealteamname(entry.team).equalsIgnoreCase(
									m_team1))
								m_goalcountteam1++;
							else if (getrealteamname(entry.team)
									.equalsIgnoreCase(m_team2))
								m_goalcountteam2++;
						}
					}
				}
				try {
					int givenscore1 = Integer.parseInt(m_score1);
					int givenscore2 = Integer.parseInt(m_score2);
					// if the given scores differ but the counted goals are
					// equal, the game must have been decided in a shootout
					if (Math.abs(givenscore1 - givenscore2) >= 1
							&& (m_goalcountteam1 - m_goalcountteam2) == 0) {
						addcenterline(5);
						// The winner is the team with the higher given score; team 2 otherwise.
						String myteamname = m_team2;
						if (givenscore1 > givenscore2)
							myteamname = m_team1;
						// The player text is non-empty, so addrow builds a tappable row typed
						// GOAL, which opens the goal detail view.
						addrow(globalXML.getTeamfromname(myteamname), "--",
								Color.BLACK, "GOAL", Color.RED,
								"Shootout gewonnen", Color.BLACK,
								"(Shootout gewonnen)", Color.BLACK);
					}
				} catch (Exception e) {
					// Only the shootout row is skipped; the period rows below are still drawn.
					Log.d("Liveview", "update: could not parse given scores to int");
				}
			}
			// Counts down so the latest period appears on top; period p reads list p - 1.
			for (int drittel = starterpos; drittel > 0; drittel--) {
				// dont show empty information
				if (m_gamedata[drittel - 1].size() != 0
						|| m_elipsedtime != null) {
					addcenterline(drittel);
					// loop trough the list of entries
					for (int i = 0; i < m_gamedata[drittel - 1].size(); i++) {
						// Brackets the extra info; penalties are prefixed with their duration, so
						// duration D and offence O give "(D - O)".
						String extrainfoString ="";
						if (m_gamedata[drittel - 1].get(i).type.equalsIgnoreCase("penalty")) {
							extrainfoString = "("
									+ m_gamedata[drittel - 1].get(i).extratimeinfo+ " - "
									+ m_gamedata[drittel - 1].get(i).extrainfo 
									+")";
						} else {
							extrainfoString = "("
									+ m_gamedata[drittel - 1].get(i).extrainfo
									+")";
						}
						// The page's team name is mapped before the logo lookup. Time is drawn in
						// black and the type in the color chosen by getcolorfromtype.
						addrow(globalXML.getTeamfromname(getrealteamname(m_gamedata[drittel - 1].get(i).team)),
								m_gamedata[drittel - 1].get(i).time,
								Color.BLACK,
								m_gamedata[drittel - 1].get(i).type,
								m_gamedata[drittel - 1].get(i)
										.getcolorfromtype(),
								m_gamedata[drittel - 1].get(i).player,
								Color.BLACK, 
								extrainfoString, 
								Color.BLACK);
					}
				}
			}
		} catch (Exception e) {
			// An exception stops drawing the remaining rows, but the fallback text and back button
			// below are still added.
			Log.e("Liveview", e.getMessage());
		}
		// check if there are no informations available
		if (m_addrowcount <= 0) {
			// empty line, info text, empty line
			addcenteredrow(" ", getResources().getColor(R.color.black), false);
			addcenteredrow(
					getResources().getString(R.string.noinformation), 
					getResources().getColor(R.color.black), 
					false);
			addcenteredrow(" ", getResources().getColor(R.color.black), false);
		}
		// The back button is always the last row; its click finishes the activity.
		addcenteredrow(getResources().getString(R.string.back),
				getResources().getColor(R.color.black), true);

	}

	/**
	 * Adds the header block for a period: LIVE for the current period, a blank line, the period
	 * name, PAUSE or the played time for the current period, and a final blank line.
	 */
	protected void addcenterline(int which) {
		if (which == m_actualdrittel)
			addcenteredrow("LIVE", getResources().getColor(R.color.red), false);
		addcenteredrow(" ", getResources().getColor(R.color.black), false);
		// The label is narrowed by overwriting: 5 or more gives Shootout, 4 gives Overtime, and 1
		// to 3 are numbered, so 2 gives "2tes Drittel".
		String drittel = "Shootout";
		if (which < 5)
			drittel = "Overtime";
		if (which < 4)
			drittel = which + "tes Drittel";
		addcenteredrow(drittel, getResources().getColor(R.color.black), false);
		if (which == m_actualdrittel) {
			if (m_ispause)
				addcenteredrow("PAUSE", getResources().getColor(R.color.red), false);
			else {
				if (m_elipsedtime != null) { //dont show if not available 
				String minutes;
				// Zero-pads only the minutes, so 1 hour 5 minutes reads "1:05 gespielt".
				if(m_elipsedtime.getMinutes() >= 10)
					minutes = ""+m_elipsedtime.getMinutes();
				else
					minutes = "0"+m_elipsedtime.getMinutes();
				addcenteredrow(m_elipsedtime.getHours() + ":"
						+ minutes
						+ " gespielt",
						getResources().getColor(R.color.black), false);
				}
			}
		}
		addcenteredrow(" ", getResources().getColor(R.color.black), false);
	}

	/**
	 * Adds one full-width centred cell, either plain text or a button that finishes the activity.
	 */
	public void addcenteredrow(String text, int textcolor, boolean isbutton) {
		// get main table
		TableLayout tLayout = (TableLayout) findViewById(R.id.tablelayout);
		if (tLayout == null) {
			Log.e("LiveUpdate", "Error: could not Find table");
			return;
		}
		// The font is loaded from assets on every call.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/newfont5.ttf");
        Display display = getWindowManager().getDefaultDisplay();
        int size;
        // Uses the shorter screen side as minimum width so the cell has the same width in either
        // orientation.
        if (display.getWidth() > display.getHeight())
        	size = display.getHeight();
        else
        	size = display.getWidth();

		TableRow.LayoutParams FullRow1Params = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		FullRow1Params.gravity = Gravity.CENTER;
		FullRow1Params.weight = 1;
		TableRow FullRow1 = new TableRow(this);
		// Only the back row uses the button form: its background is tinted with myblue and its
		// click finishes the activity.
		if (isbutton) {
			final Button newtext = new Button(this);
			newtext.setTextColor(textcolor);
			newtext.setTypeface(myTypeface);
			newtext.setText(text);
			newtext.setGravity(Gravity.CENTER);
			newtext.getBackground().setColorFilter(
					getResources().getColor(R.color.myblue),
					PorterDuff.Mode.MULTIPLY);
			newtext.setOnClickListener(new OnClickListener() {
                                @Override
				public void onClick(View v) {
					finish();
				}
			});
			newtext.setMinimumWidth(size);
			FullRow1.addView(newtext);
		} else {
			TextView newtext = new TextView(this);
			newtext.setTextColor(textcolor);
			newtext.setTypeface(myTypeface);
			newtext.setText(text);
			newtext.setGravity(Gravity.CENTER);
			newtext.setMinimumWidth(size);
			FullRow1.addView(newtext);
		}
		// Added to the outer table as a non-row child, so it spans the full width instead of
		// taking one column.
		TableLayout newtLayout = new TableLayout(this);
		newtLayout.addView(FullRow1, FullRow1Params);
		tLayout.addView(newtLayout);
	}

	/**
	 * Opens settings and finishes this activity, so leaving settings does not return here. The
	 * view argument is not read, so the menu passes null.
	 */
	public void settingsclicked(View view) {
		Intent intent = new Intent(this, SettingsUI.class);
		startActivity(intent);
		finish();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);
		return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.update:
			// Refreshing reruns the whole setup, including a fresh background download and empty
			// period lists, unless a load is still running.
			if (!m_loading)
				onCreate(null);
			break;
		case R.id.info:
			showDialog(INFODIALOG);
			break;
		case R.id.settings:
			settingsclicked(null);
			break;
		case R.id.poweroff:
			// Result code -99 goes back to the starting activity before closing.
			setResult(-99);
			finish();
			break;
		}

		return true;
	}

    @Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case INFODIALOG:
			infodialog = new Dialog(this);
			infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infodialog.setContentView(R.layout.info);
			// The dialog is built and shown here and returned, so the activity keeps and dismisses it.
			infodialog.show();

			// Looked up in the dialog's own view tree, which exists only after setContentView.
			Button backbutton = (Button) infodialog
					.findViewById(R.id.info_backbutton);
			backbutton.setOnClickListener(new OnClickListener() {
                                @Override
				public void onClick(View v) {
					infodialog.dismiss();
				}
			});
			return infodialog;
		}
		return super.onCreateDialog(id);
	}

	// add an entry to the list:
	// team logo, time, type, player and extra info, each with its color
	protected void addrow(Drawable teamlogo, String text1, int color1,
			String text2, int color2, String text3, int color3, String text4,
			int color4) {
		// If the table is missing, nothing is added and the row count stays unchanged.
		TableLayout tLayout = (TableLayout) findViewById(R.id.tablelayout);
		if (tLayout == null) {
			Log.e("LiveUpdate", "Error: could not Find table");
		} else {
			Typeface myTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/newfont5.ttf");
			TableRow.LayoutParams MainrowParams = new TableRow.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			TableRow MainRow = new TableRow(this);
			TableRow.LayoutParams FullRow1Params = new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			FullRow1Params.gravity = Gravity.CENTER;
			FullRow1Params.weight = 3;
			TableRow FullRow1 = new TableRow(this);
			FullRow1.setGravity(Gravity.CENTER);
			TableRow.LayoutParams lParams = new TableRow.LayoutParams();
			// The logo is drawn as the background of a 25 by 55 view; without a logo the row
			// starts with the time.
			if (teamlogo != null) {
				teamlogo.setAlpha(255);
				ImageSwitcher iSwitcher = new ImageSwitcher(this);
				lParams.weight = 2;
				lParams.height = 55;
				lParams.width = 25;
				iSwitcher.setBackgroundDrawable(teamlogo);
				FullRow1.addView(iSwitcher, lParams);
			}
			lParams.weight = 3;
			TextView timeTextView = new TextView(this);
			timeTextView.setTypeface(myTypeface);
			timeTextView.setGravity(Gravity.CENTER);
			timeTextView.setText(text1);
			timeTextView.setTextColor(color1);
			FullRow1.addView(timeTextView, lParams);
			TableRow FullRow2;
			TableRow.LayoutParams FullRow2Params;
			// A non-empty player text selects the inflated two-line layout, whose child order
			// (type and player in the first inner row, extra info in the second) detaiview relies
			// on. An empty player text gives a single-text row with no click handler.
			if (!text3.equalsIgnoreCase("")) {

				FullRow2 = (TableRow) getLayoutInflater().inflate(
						R.layout.linearlayout, null);
				FullRow2Params = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				FullRow2Params.weight = 1;
				LinearLayout linlay = (LinearLayout) FullRow2.getChildAt(0);
				TableRow tRow = (TableRow) linlay.getChildAt(0);
				TableRow tRow2 = (TableRow) linlay.getChildAt(1);
				TextView typeTextView = (TextView) tRow.getChildAt(0);
				TextView playerTextView = (TextView) tRow.getChildAt(1);
				TextView extraTextView = (TextView) tRow2.getChildAt(0);
				typeTextView.setTypeface(myTypeface);
				playerTextView.setTypeface(myTypeface);
				extraTextView.setTypeface(myTypeface);

				typeTextView.setText(text2);
				typeTextView.setTextColor(color2);
				playerTextView.setText(text3);
				playerTextView.setTextColor(color3);
				extraTextView.setText(text4);
				extraTextView.setTextColor(color4);
				// A tapped goal or penalty row opens its detail view.
				MainRow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						detaiview(v);
					}
				});
			} else {
				FullRow2 = new TableRow(this);
				FullRow2Params = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				FullRow2Params.weight = 1;
				TextView tView = new TextView(this);
				tView.setText(text2);
				tView.setTextColor(color2);
				tView.setTypeface(myTypeface);
				FullRow2.addView(tView);
			}
			MainRow.addView(FullRow1, FullRow1Params);
			MainRow.addView(FullRow2, FullRow2Params);
			tLayout.addView(MainRow, MainrowParams);
			// Only rows that were actually added are counted.
			m_addrowcount++;
		}
	}

	/**
	 * Walks the child structure addrow builds: the clicked row's second child is the inflated row,
	 * which holds a linear layout with two inner rows. It highlights the row and starts the goal
	 * or penalty detail activity with request code 100, passing the player and extra texts.
	 */
	public void detaiview(View v) {
		m_usedview = v;
		v.setBackgroundColor(getResources().getColor(R.color.myblue));
		TableRow uberTableRow = (TableRow) v;
		TableRow mainTableRow = (TableRow) uberTableRow.getChildAt(1);
		LinearLayout linlay = (LinearLayout) mainTableRow.getChildAt(0);
		TableRow tRow = (TableRow) linlay.getChildAt(0);
		TableRow tRow2 = (TableRow) linlay.getChildAt(1);
		TextView typeTextView = (TextView) tRow.getChildAt(0);
		TextView playerTextView = (TextView) tRow.getChildAt(1);
		TextView extraTextView = (TextView) tRow2.getChildAt(0);
		// check if goal or penalty table is clicked
		Intent intent;
		if (typeTextView.getText().toString().equalsIgnoreCase("GOAL"))
			intent = new Intent(this, detailview_goal.class);
		else if (typeTextView.getText().toString()
				.equalsIgnoreCase("PENALTY"))
			intent = new Intent(this, detailview_penalty.class);
		else
			// noen of the main widgets was pressed
			return;
		intent.putExtra("player", playerTextView.getText().toString());
		intent.putExtra("extrainfo", extraTextView.getText().toString());
		startActivityForResult(intent, 100);
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_downxvalue = event.getX();
			m_downyvalue = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float newxvalue = event.getX();
			float newyvalue = event.getY();
			// check first if the touch move swipe are near the same
			if (Math.abs(newxvalue - m_downxvalue) < 50
					&& Math.abs(newyvalue - m_downyvalue) < 50) {
				m_downyvalue = m_downxvalue = 0;
			}
		}
		return true;
	}

	public String[] getinfofromview() {
		String[] values = new String[2];
		return values;
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// reset the background color
		if (m_usedview != null) {
			m_usedview.setBackgroundColor(Color.TRANSPARENT);
			m_usedview = null;
		}
	}

	/**
	 * Returns 0 on success, -1 when the download or parsing throws (onCreate then retries), and -2
	 * when a scoreboard time cannot be parsed. The document is stored in globalXML.docparser for
	 * the player thread.
	 */
	protected int parsehtml() {
		Document doc;
        try {
            doc = Jsoup
                    .connect(
                            "http://www.pointstreak.com/de/prostats/boxscore.html?gameid="
                                    + m_gameid).get();
            globalXML.docparser = doc;
            // Each scoreboard cell is split on spaces. With words w0 to w4, "Drittel 2 w2 w3 w4"
            // gives period 2 with the played time from w2 and local time from w4, and "2 Pause"
            // gives period 2 paused with no times. Any other text gives period 4 with times from
            // w2 and w4.
            Elements liveel = doc.select("td.scoreboard");
            for (Element ele : liveel) {
                String[] values = ele.text().split(" ");
                // A cell with fewer than two words ends the loop and keeps the earlier live
                // values.
                if (values.length < 2) {
                    //---this case is only called if there are no timing infos available
                    break;
                }
                // Reset for each cell, so the last cell parsed decides the pause state.
                m_ispause = false;
                int pos = 3;
                if (values[0].equalsIgnoreCase("drittel")) {
                    m_actualdrittel = Integer.parseInt(values[1]);
                    pos = 2;
                } else if (values[1].equalsIgnoreCase("pause")) {
                    m_actualdrittel = Integer.parseInt(values[0]);
                    m_ispause = true;
                } else {
                    m_actualdrittel = 4;
                    pos = 2;
                }
                if (!m_ispause) {
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                        m_elipsedtime = formatter.parse(values[pos]);
                        // A missing word at pos + 2 throws an index exception, which the outer
                        // catch turns into -1.
                        m_localtime = formatter.parse(values[pos + 2]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        //this will directly return due to some parsing error in the documents timing value
                        return -2;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("ParseError", "parsing LIVE timing");
            e.printStackTrace();
            return -1;
        }
        try {

		// The goal table is recognised by the text "Geschossene Tore" and the penalty table by
		// "Strafen". The elements of class light in each are passed to createstructs, and the loop
		// stops once both tables are found.
		Elements tds = doc.select("table.tablelines");
		boolean tore = false;
		boolean strafen = false; // helper to save some performance in this
									// parsing routine
		for (Element td : tds) {
			String tdsText = td.text();
			if (tdsText.contains("Geschossene Tore")) {
				createstructs(td.getElementsByClass("light"), true);
				tore = true;
			}
			if (tdsText.contains("Strafen")) {
				createstructs(td.getElementsByClass("light"), false);
				strafen = true;
			}
			if(tore && strafen)
				break;
		}
        } catch (Exception e) {
            Log.e("ParseError", "parsing Results");
            e.printStackTrace();
            return -1;
        }
        try {
        // start this in a thread to generate a fast result
        new Thread(new Runnable() {
                        @Override
			public void run() {
				if (globalXML.docparser != null) {
					Elements players_full = globalXML.docparser
							.select("tr.maincolor");
					// check if we have correct data to use
					if (players_full.size() >= 4) {
						// The links in the fourth maincolor row are the players, so at least four
						// rows are required.
						Elements players_all = players_full.get(3)
								.getElementsByTag("a");
						if (globalXML.players == null)
							globalXML.players = new Vector<playerlist>();
						else
							globalXML.players.clear();
						for (Element players : players_all) {
							// Link text is expected as "Last, First"; a name without ", " gets an
							// empty first name.
							String[] names = players.text().split(", ");
							playerlist player = new playerlist();
							player.nachname = names[0];
							player.vorname = names.length > 1 ? names[1] : "";
							try {
								// abs:href resolves the link against the page address. The id is
								// the second piece after splitting on & and =, so "a?id=7&s=1"
								// gives "7".
								player.link = new URL(players.attr("abs:href"));
								player.playerid = player.link.toString().split(
										"&|=")[1];
								globalXML.players.add(player);
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

		}).start();

	} catch (Exception e) {
		Log.e("ParseError", "parsing Player names");
		e.printStackTrace();
		return -1;
	}

		// everything was fine 
		return 0;

	}

	public static void setteamlogo(String teamname, Button imagepos,
			String score) {
		// Shows the team logo at alpha 128 as the button background, with the score as text size
		// 25. The font comes from the shared context, since this method is static. Exceptions are
		// only logged.
		if (imagepos != null)
			try {
				Drawable image = globalXML.getTeamfromname(teamname);
				image.setAlpha(128);
				if (image != null) {
					imagepos.setBackgroundDrawable(image);
					imagepos.setText(score);
					imagepos.setTextSize(25);
					Typeface myTypeface = Typeface.createFromAsset(globalXML
							.getContext().getAssets(),
							"fonts/newfont5.ttf");
					imagepos.setTypeface(myTypeface);
				}
			} catch (Exception e) {
				Log.e("Liveupdate", "" + e.getMessage());
			}
	}

	// goals: true for the goal table, false for the penalty table
	protected void createstructs(Elements elements, boolean goals) {
		// Each of the first four elements holds one period's entries (index 3 is overtime), one
		// event per line. Any exception ends the parse; entries already added stay in the lists.
		try {
			if (elements.size() >= 3) { // check if we have correct data
				// always 4 sites in the elements array 
				for (int elemntcounter = 0; elemntcounter < 4; elemntcounter++) {
                    // Cleaning keeps only br tags, so splitting on the "<br />" form yields one
                    // event per line with all other markup removed.
                    Whitelist mywhitelist = new Whitelist();
                    mywhitelist.addTags("br");
                    String[] mylines = Jsoup.clean(elements.get(elemntcounter)
                            .html(), mywhitelist).split("<br />");
                    for (int i = 0; i < mylines.length; i++) {
                        // example line: team - player
                        // (+/-);assist (EBEN,PPT);(02:42)
                        String[] parts = mylines[i].split(" - |\\) |\\(");
                        if (goals) {
                            // Fewer than three parts ends this element's remaining lines, not just
                            // the current one.
                            if (parts.length < 3)
                                break;
                            listentries entry = new listentries();
                            entry.team = parts[0];
                            entry.player = parts[1];
                            // if parts.length is > 4 the extra info is
                            // found in the 5th part
                            if (parts.length > 4)
                                entry.extrainfo = parts[4];
                            else
                                entry.extrainfo = parts[2];
                            entry.type = "GOAL";
                            // time parsing 
                            entry.time = parts[parts.length - 1]
                                    .replace("\n", "");
                            // skip the line shown when no goal was scored
                            if (!entry.player
                                    .equalsIgnoreCase("es wurde kein Tor erzielt)"))
                                m_gamedata[elemntcounter].add(entry);
                        } else if (parts.length > 3) {
                            // hope its a penalty....
                            listentries entry = new listentries();
                            entry.team = parts[0];
                            entry.player = parts[1];
                            // problem: disambiguate between one or
                            // two given penalty durations
                            // at least we have 4 columns here!
                            String[] type = parts[3].split("\\)\\,");
                            entry.extrainfo = StringEscapeUtils
                                    .unescapeHtml3(type[0]);
                            if (type.length > 1) {
                                String[] times = type[1].split(", ");
                                entry.extratimeinfo = times[0];
                                entry.time = times[1].replace("\n", "");
                                entry.type = "PENALTY";
                                m_gamedata[elemntcounter].add(entry);
                            } else if (parts.length > 5) {
                                // the timing info follows in the 6th column
                                type = parts[5].split("\\)\\,");
                                entry.extrainfo = StringEscapeUtils
                                        .unescapeHtml3(parts[3]);
                                String[] times = type[1].split(", ");
                                entry.extratimeinfo = times[0];
                                entry.time = times[1].replace("\n", ""); //remove newline
                                entry.type = "PENALTY";
                                m_gamedata[elemntcounter].add(entry);
                            }
                        }
                    }
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes all whitespace, then compares the name case-insensitively with the first team array
	 * and returns the entry at the same index in the teams array. Unmatched names come back
	 * without spaces, so "Team A" with no match returns "TeamA".
	 */
	protected String getrealteamname(String pointstreakname) {
		pointstreakname = pointstreakname.replaceAll("\\s", ""); // remove
																	// the
																	// spaces
		String[] poinstreaknames = getResources().getStringArray(
				R.array.teams_pointstreak);
		String[] names = getResources().getStringArray(R.array.teams);
		for (int i = 0; i < poinstreaknames.length; i++)
			if (poinstreaknames[i].equalsIgnoreCase(pointstreakname)) {
				pointstreakname = names[i];
				break;
			}
		return pointstreakname;
	}
}
