/*
 * Shows up to four games, each with two team names and two scores, from the parser held in
 * globalXML, and keeps a status line above them. Each full resume draws the results cached as JSON
 * in shared preferences at once. A background thread then fetches fresh results, parses and caches
 * them, and posts updateUI and the status update back to the UI thread. updateUI makes a score
 * blink when its text changed, unless a push message or the launching intent supplies the blink
 * codes, and it highlights the row of the team chosen as favourite. Tapping any view of a filled
 * row opens the live view for that game, and until the user has done so once, a hint dialog points
 * at the home team's row.
 */
package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainUI extends Activity implements OnClickListener {

	/**
	 * Set to true only when setupdatetimer creates the status timer. Each full onResume clears it,
	 * so the next setupdatetimer call shows the updating message instead of returning early.
	 */
	private boolean m_waitforupdate;
	/**
	 * Network state read in startupdate. It is false until the first startupdate runs, so earlier
	 * setupdatetimer calls never take the early return.
	 */
	private boolean m_internetaviable;
	/**
	 * Only one status timer exists at a time: setupdatetimer creates one only while this is null,
	 * and the fetch thread cancels and nulls it when the server sends no new results.
	 */
	private Timer m_updateResetTimer;
	/**
	 * Resource id of the TableRow last picked by getgamepos, or 0 for none. Its background is
	 * reset to transparent when another screen returns.
	 */
	private int m_coloredrow;
	/**
	 * Vertical position of the home team's row, set by updateUI. A nonzero value lets the hint
	 * dialog open, and building that dialog resets it to 0.
	 */
	private int m_HomeTeamOffset=0;
	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog.
	 */
	private static final int INFODIALOG = 10;
	private static final int USERINFODIALOG = 11;
	/**
	 * One blink animation object, set on every view that must flash in updateUI.
	 */
	private Animation m_anim;
	private Dialog infodialog;
	/**
	 * Read and written only through isIsonliveupdate and setIsonliveupdate in this class.
	 */
	private boolean m_isonliveupdate;
	/**
	 * Time of the last startupdate call, or null before the first one. onActivityResult compares
	 * it with the current time.
	 */
	private Date lastupdate = null;

    /**
     * Mirrors the InitConfigurationDone preference. While it is false, onResume waits until
     * globalXML reports the initial settings as done.
     */
    private boolean m_initialconfigdone;
	/**
	 * Hint dialog built for USERINFODIALOG. onResume dismisses and drops it so a new one can be
	 * placed after the next draw.
	 */
	private InfoDialog m_GameDetailInfo;
	/**
	 * Blink codes taken from the launching intent in onResume. updateUI uses them once in place of
	 * its own codes, then sets this back to null.
	 */
	private int[] intentarray;

/**
 * Loads the calendar parser cached as JSON under kalender_vector, off the UI thread. With no
 * cache, the empty default is read and Gson returns null for it, so kalenderparser stays null.
 */
private Runnable preload_kalenderparser = new Runnable() 
{
	  public void run() 
	  {
		  SharedPreferences app_preferences = 
			        PreferenceManager.getDefaultSharedPreferences(globalXML.getContext());
          String json = app_preferences.getString("kalender_vector", "");
		  Gson gson = new Gson();
		  globalXML.kalenderparser = gson.fromJson(json, XMLParser_KALENDER.class);
	  }
};
	/**
	 * When true, the next onResume only clears it and returns, so the screen is not reloaded.
	 * onActivityResult sets it and the update menu entry clears it.
	 */
	private boolean camefromui=false;
	/**
	 * Wraps updateUI so the fetch thread and startupdate can hand drawing to the UI thread.
	 */
	public Runnable doUpdateUI = new Runnable() {
			public void run() {
				updateUI();
			}
		};
	
	/**
	 * Chooses the status line from the parser's games-ended string. An empty or disabled value
	 * hides the line, and finished games show a left-aligned black heading with the parser's date.
	 * Anything else shows a red, centered LIVE. The progress bar is hidden in all three cases.
	 */
	public Runnable doInternetStatusUpdate = new Runnable() {
		
		// Any failure, such as no parser being set yet, is only logged and leaves the status line
		// as it was.
		public void run() {
			try {
				
				if(globalXML.getXmlParser().getgamesendedString().equalsIgnoreCase("") ||
						globalXML.getXmlParser().getgamesendedString().equalsIgnoreCase("disabled")) {
					noinernetGUIupdate("",false,false);
				}
				else if(globalXML.getXmlParser().gamesended()) {
					noinernetGUIupdate("Spiele vom " + globalXML.getXmlParser().getDatumString() + ":",false,false);
				} else {
					noinernetGUIupdate("LIVE",true,true);
				}

				ProgressBar pbar = (ProgressBar)findViewById(R.id.status_progressbar);
				if(pbar != null) pbar.setVisibility(View.GONE);
			} catch (Exception e) {
				Log.e("MainUI:doInternetStatusUpdate",""+e.getLocalizedMessage());
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Registers this activity in globalXML so code outside it can reach the main screen.
		globalXML.mainUI = this;

		globalXML.setPointstreakTeamNames(getResources().getStringArray(R.array.teams_pointstreak));
		globalXML.setTeamNames(getResources().getStringArray(R.array.teams));
		// The context must be set before the preload thread starts, because that thread reads
		// preferences through globalXML.getContext().
		globalXML.setContext(this);

		// The calendar is preloaded only while no calendar parser is held yet, at lowest priority
		// so it does not compete with the UI.
		if(globalXML.kalenderparser == null)
		{
			Thread preload_kalender = new Thread(preload_kalenderparser);
			preload_kalender.setPriority(Thread.MIN_PRIORITY);
			preload_kalender.start();			
		}
		
		// m_waitforupdate is still false here, so this call shows the updating message with its
		// progress bar and creates the status timer. The delay comes from the delaytimer string
		// resource, which must parse as an int.
		setupdatetimer(Integer.parseInt(this.getResources().getString(R.string.delaytimer)));

		SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
		m_initialconfigdone = app_preferences.getBoolean("InitConfigurationDone", false);
        globalXML.setInitialconfigdone(m_initialconfigdone);
		
		// Fades from invisible to visible in 100 ms and back, repeated 20 times, so one blink run
		// plays 21 times, about 2.1 s.
		m_anim = new AlphaAnimation(0.0f, 1.0f);
		m_anim.setDuration(100); //You can manage the blinking time with this parameter
		m_anim.setStartOffset(10);
		m_anim.setRepeatMode(Animation.REVERSE);
		m_anim.setRepeatCount(20);

		
		// On first start the settings screen opens with request code 400. Registration and the
		// team filter then wait until onResume sees the finished configuration.
		if(!m_initialconfigdone) {
			//Startup with empty preferences means an initial start GUI
			Intent intent = new Intent(this, SettingsUI.class);
			startActivityForResult(intent, 400);
		} else {
			globalXML.registerphone(null);
			setAllowedTeams();
		}

	}


	
	/**
	 * Reads which teams are enabled. Each checkbox label is a preference key holding a boolean,
	 * and each label is added to or removed from globalXML's list to match.
	 */
	public void setAllowedTeams() {
		// The settings layout is inflated only to read the checkbox labels, and then the main
		// layout is set again. Every view found before this call is replaced, so main views must
		// be looked up afresh.
		setContentView(R.layout.settings);
        // Only the first eight slots are filled and read.
        CheckBox[] checkboxes = new CheckBox[10];

        checkboxes[0] = (CheckBox) findViewById(R.id.checkBox1);
        checkboxes[1] = (CheckBox) findViewById(R.id.checkBox2);
        checkboxes[2] = (CheckBox) findViewById(R.id.checkBox3);
        checkboxes[3] = (CheckBox) findViewById(R.id.checkBox4);
        checkboxes[4] = (CheckBox) findViewById(R.id.checkBox6);
        checkboxes[5] = (CheckBox) findViewById(R.id.checkBox7);
        checkboxes[6] = (CheckBox) findViewById(R.id.checkBox8);
        checkboxes[7] = (CheckBox) findViewById(R.id.checkBox10);        

		setContentView(R.layout.main);
		
	    SharedPreferences app_preferences = 
	        PreferenceManager.getDefaultSharedPreferences(this);
		// A label with no stored value counts as false and is removed.
		for(int i=0;i<8;i++) {
			 if (app_preferences.getBoolean(checkboxes[i].getText().toString(), false)) {
				 globalXML.addStringtoArray(checkboxes[i].getText().toString());
			 } else {
				 globalXML.removeStringfromArray(checkboxes[i].getText().toString());
			 }
		}
	}
	
	
	/**
	 * Not yet waiting: shows the updating message. Waiting and online: returns at once and leaves
	 * the timer as it is. Waiting and offline: shows the no-internet message.
	 */
	void setupdatetimer(int millisecs)
	{
		if(!m_waitforupdate)
			noinernetGUIupdate(this.getResources().getString(R.string.updating));
		else if(m_internetaviable) {
			return;
		} else {
			internetStatusUpdate();
		}
		
		// A timer is created only when none exists, so repeated calls do not stack timers. Its
		// task runs after millisecs and then every 10,000,000 ms, about 2.8 hours.
		if(m_updateResetTimer == null)
		{
			m_waitforupdate = true;
			m_updateResetTimer = new Timer();
			m_updateResetTimer.schedule(new TimerTask() {			
				@Override
				public void run() {
		    		// Timer tasks run on the timer's own thread, so view changes must go through
		    		// runOnUiThread.
		    		runOnUiThread(doInternetStatusUpdate);
				}
			}, millisecs, 10000000);
		}
	}

	/**
	 * Maps the tapped view to its game row, 1 to 4, where each row owns five views: two names, the
	 * separator and two scores. It highlights that row and returns -1 for any other view, or when
	 * no parser is set or a team name of the row is empty. Example: a tap on main3_score1 gives 3
	 * and colors main_row_game3.
	 */
	public int getgamepos(View v) 
	{
		int gamepos=0;
		TableRow trow=null; 
		int viewid = v.getId();
		
		if(viewid == R.id.main1_team1name || viewid == R.id.main1_team2name || viewid == R.id.main1_game || viewid == R.id.main1_score1 || viewid == R.id.main1_score2)
		{
			gamepos = 1;
			trow = (TableRow) findViewById(R.id.main_row_game1);
			// The row id is stored before the emptiness check, so the later reset in
			// onActivityResult or liveupdatepressed covers the row either way.
			m_coloredrow = R.id.main_row_game1;
		}
		else if(viewid == R.id.main2_team1name || viewid == R.id.main2_team2name || viewid == R.id.main2_game || viewid == R.id.main2_score1 || viewid == R.id.main2_score2)
		{
			gamepos = 2;
			trow = (TableRow) findViewById(R.id.main_row_game2);
			m_coloredrow = R.id.main_row_game2;
		}
		else if(viewid == R.id.main3_team1name || viewid == R.id.main3_team2name || viewid == R.id.main3_game || viewid == R.id.main3_score1 || viewid == R.id.main3_score2)
		{
			gamepos = 3;
			trow = (TableRow) findViewById(R.id.main_row_game3);
			m_coloredrow = R.id.main_row_game3;
		}
		else if(viewid == R.id.main4_team1name || viewid == R.id.main4_team2name || viewid == R.id.main4_game || viewid == R.id.main4_score1 || viewid == R.id.main4_score2)
		{
			gamepos = 4;
			trow = (TableRow) findViewById(R.id.main_row_game4);
			m_coloredrow = R.id.main_row_game4;
		}
		// gamepos 0 means none of the twenty row views matched, such as a tap on the background.
		if(gamepos == 0)
		{
			//misc click on background
			gamepos = -1;
		}
		else if((globalXML.getXmlParser()!=null) && (globalXML.getXmlParser().getTeam1name(gamepos) != "") && (globalXML.getXmlParser().getTeam2name(gamepos) != ""))
			trow.setBackgroundColor(getResources().getColor(R.color.myblue));
		else
			gamepos = -1;
		
		return gamepos;
	}
	
	/** 
	 * click on a part in a line is pressed
	 * @param v
	 */
	public void liveupdatepressed(View v) {
		
		// The flag is stored before the tap is resolved. Even a background tap ends the first-use
		// hint in updateUI, and the flag is sent to the server as liveupdatesclicked.
		SharedPreferences app_preferences = 
	        PreferenceManager.getDefaultSharedPreferences(this);	
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("liveupdatesclicked", true);		
		editor.commit();
		
		int gamepos=getgamepos(v);

		if(gamepos<0) 
			return;

		// LiveView receives the game number as a string plus both team names and scores. Request
		// code 100 brings the result back to onActivityResult.
		Intent intent = new Intent(this, LiveView.class);
		intent.putExtra("game", String.valueOf(gamepos));
		intent.putExtra("team1", globalXML.getXmlParser().getTeam1name(gamepos));
		intent.putExtra("team2", globalXML.getXmlParser().getTeam2name(gamepos));
		intent.putExtra("score1", globalXML.getXmlParser().getTeam1score(gamepos));
		intent.putExtra("score2", globalXML.getXmlParser().getTeam2score(gamepos));
		// When both names are empty, the row is only un-highlighted instead of opening LiveView.
		if(globalXML.getXmlParser().getTeam1name(gamepos).equals("") && globalXML.getXmlParser().getTeam2name(gamepos).equals("")) 
		{
			if(m_coloredrow > 0)
			{
				TableRow trow = (TableRow) findViewById(m_coloredrow);
				if(trow != null) trow.setBackgroundColor(Color.TRANSPARENT);
				m_coloredrow = 0;
			}
		}
		else
			startActivityForResult(intent,100);
	}
	
	/**
	 * Runs when any screen started from here returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code -99 from a started screen ends the app: the phone is unregistered first,
		// then the process exits.
		if(resultCode == -99) {
			globalXML.unregisterphone(null);
			System.exit(0);
		}
		
		// Removes the highlight that getgamepos set on the tapped row.
		if(m_coloredrow > 0)
		{
			TableRow trow = (TableRow) findViewById(m_coloredrow);
			if(trow != null) trow.setBackgroundColor(Color.TRANSPARENT);
			m_coloredrow = 0;
		}

		// For settings (request 200), the second overridePendingTransition replaces the first, so
		// leaving settings slides the other way.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
		if(requestCode == 200) {
			//settings
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
		}
		super.onActivityResult(requestCode, resultCode, data);
		
		Date now = new Date();
		camefromui = true;
		// A return within 60 s of the last update sets camefromui so the next onResume skips
		// reloading; SETTINGSRETURNCODE always forces a reload. Example: last update at 12:00:00,
		// return at 12:00:45 skips; return at 12:01:00 reloads, because the test uses <=.
		if(lastupdate == null || (lastupdate.getTime()+DateUtils.MINUTE_IN_MILLIS <= now.getTime()) || resultCode == SettingsUI.SETTINGSRETURNCODE)
			camefromui = false;
	}

	/**
	 * Opens the table screen with request code 100, the same code LiveView uses, so the return
	 * leads to the same row reset and reload check in onActivityResult.
	 */
	public void tableclicked(View view)
	{
		Intent intent = new Intent(this, TableUI.class);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
	}
	
	public void calendarclicked(View view)
	{
		Intent intent = new Intent(this, KalenderUI.class);
		startActivityForResult(intent, 100);
	}
	
	/**
	 * Request code 200 marks the return from settings for the reverse slide in onActivityResult.
	 */
	public void settingsclicked(View view)
	{
		Intent intent = new Intent(this, SettingsUI.class);
		startActivityForResult(intent, 200);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
	}
	

    /**
     * Puts the favourite team's image, at alpha 50 out of 255, behind the table as a square sized
     * to the shorter screen side. It also stores the FanofSpinner preference, default --, in
     * globalXML.hometeam, which updateUI uses to pick the home row.
     */
    public void setbackground()
    {
    	// The first value given to height is overwritten below, and only the smaller of width and
    	// height is used, e.g. 480 for a 480 by 800 screen.
    	Display display = getWindowManager().getDefaultDisplay(); 
    	int height = display.getWidth();
    	if(display.getWidth()>display.getHeight())
    		height = display.getHeight();
    	else
    		height = display.getWidth();
    	
		ImageSwitcher background = (ImageSwitcher)findViewById(R.id.ImageSwitcher01);
			
	    SharedPreferences app_preferences = 
	        PreferenceManager.getDefaultSharedPreferences(this);
	
		globalXML.hometeam = app_preferences.getString("FanofSpinner", "--");
		Drawable image = globalXML.getTeamfromname(globalXML.hometeam);
		// With no image for the team, the previous background is kept.
		if(image != null)
		{
			background.setBackgroundDrawable(image);
			image.setAlpha(50);
		}

		background.setMinimumHeight(height);
		background.setMinimumWidth(height);

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Reload: resets the layout, clears camefromui so onResume cannot return early, and runs
		// the full onResume path.
		case R.id.update:
			setContentView(R.layout.main);
			camefromui = false;
    		onResume();
			break;
		case R.id.info:
			showDialog(INFODIALOG);
			break;
		case R.id.settings:
			settingsclicked(null);
			break;
		// Quits the same way as result code -99 in onActivityResult. As the last case it needs no
		// break.
		case R.id.poweroff:
			globalXML.unregisterphone(null);
			System.exit(0);
		}
		return true;
	}
	
	/**
	 * Both dialogs are built and shown here. The info dialog is returned, so the activity keeps it
	 * and dismisses it when it ends; for the hint the base class result (null) is returned, so
	 * every showDialog call builds a new one at the current home row.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case INFODIALOG:

			infodialog = new Dialog(MainUI.this);
			infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			infodialog.setContentView(R.layout.info);

			infodialog.show();

			final Button backbutton = (Button) infodialog.findViewById(R.id.info_backbutton);
			backbutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					infodialog.dismiss();
				}
			});

			return infodialog;
			case USERINFODIALOG:
					   m_GameDetailInfo = new InfoDialog(this, R.style.CustomDialogTheme);
						   m_GameDetailInfo.setContentView(R.layout.toast_settings);
						   m_GameDetailInfo.setText(getResources().getText(R.string.description_detailinfo)+"");
						   m_GameDetailInfo.setcenterPointer(true);
						   m_GameDetailInfo.show();
						   
						   // The hint is placed from the top-left corner at m_HomeTeamOffset, plus
						   // 20 when the layout has a pointer image. For example, an offset of 120
						   // puts it at y 140.
						   int additionaloffset = 0;
						   Button b = (Button)m_GameDetailInfo.findViewById(R.id.pointerimage);
						   if(b!=null)
							   additionaloffset = 20;
						   WindowManager.LayoutParams wmlp = m_GameDetailInfo.getWindow().getAttributes();
						   wmlp.y=m_HomeTeamOffset+additionaloffset;
						   wmlp.gravity=Gravity.TOP|Gravity.LEFT;
						   m_GameDetailInfo.getWindow().setAttributes(wmlp);
					
					// Cleared so that another hint appears only after updateUI finds a home row
					// again.
					m_HomeTeamOffset=0;
				break;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Full refresh: draws the cached results at once and, when online, fetches new ones on a
	 * background thread. When offline, only the no-internet status is shown.
	 */
	private void startupdate() {
		lastupdate = new Date();
		setbackground();
		m_internetaviable = globalXML.isNetworkAvailable();

	    SharedPreferences app_preferences = 
	            PreferenceManager.getDefaultSharedPreferences(globalXML.getContext());

	     // The last results cached by a successful fetch. With no cache, the empty default gives a
	     // null parser, which updateUI draws as an empty table.
	     String json = app_preferences.getString("main_parser", "");
	     Gson gson = new Gson();
	     
	     globalXML.setXmlParser(gson.fromJson(json, XMLParser_MAIN.class));

		// Drawn before the fetch so the cached results are visible while the network request runs.
		runOnUiThread(doUpdateUI);
		

		
		if(m_internetaviable)
		{
			// With no push registration id, the backoff is reset to 0 and registration is tried
			// again.
			if(C2DMReceiver.myC2DMId==null) {
				//c2dm is not registered, so we try again
                C2DMessaging.setBackoff(getApplicationContext(), 0);
				globalXML.registerphone(null);// register..
			}
			
			// This runs after onResume cleared m_waitforupdate, so it shows the updating message
			// again. A timer that is already running is kept.
			setupdatetimer(Integer.parseInt(MainUI.this.getResources().getString(R.string.delaytimer)));
			Thread t2 = new Thread(new Runnable() 
			{
			     public void run() 
			     {
					    try {
						    SharedPreferences app_preferences = 
						            PreferenceManager.getDefaultSharedPreferences(globalXML.getContext());
						    // The cached version string is sent as v, and each successful parse
						    // stores the reply's version for the next request.
						    String version = app_preferences.getString("main_version", "");
						    if(version==null) version = "";

						    boolean liveupdatesclicked = app_preferences.getBoolean("liveupdatesclicked", false);

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							nameValuePairs.add(new BasicNameValuePair("v",version));
							nameValuePairs.add(new BasicNameValuePair("liveupdatesclicked",String.valueOf(liveupdatesclicked)));
							String Buffer = globalXML.getXMLFromServer(getString(R.string.results_url),nameValuePairs);
							
							// A reply of ACT, an empty reply or any reply under 20 characters
							// counts as no new results. The status timer is stopped and the status
							// line is updated at once from the current parser.
							if(Buffer.equalsIgnoreCase("ACT") || Buffer.equalsIgnoreCase("") || Buffer.length() < 20)
							{
								m_updateResetTimer.cancel();			
								m_updateResetTimer = null;
								runOnUiThread(doInternetStatusUpdate);
							}
							else
							{
								// A full reply is parsed, made the global parser and cached as
								// JSON with its version and date before drawing. The next
								// startupdate, online or not, then starts from these results.
								XMLParser_MAIN parser = new XMLParser_MAIN();
								parser.setXmlcontents(Buffer);
								parser.doparse();
							    globalXML.setXmlParser(parser);
							    SharedPreferences.Editor editor = app_preferences.edit();
							    Gson gson = new Gson();
							    String json = gson.toJson(parser);
							    editor.putString("main_parser", json);
							    editor.putString("main_version", parser.getVersionString());
							    editor.putString("main_datum", parser.getDatumString());
							    editor.commit();							    
								
								// Both runnables are posted to the UI thread because this
								// background thread must not touch views.
								runOnUiThread(doUpdateUI); 
					    		runOnUiThread(doInternetStatusUpdate);
							}
					    } 
					    catch (Exception e) 
						{
					    	// Network or parse failures are only logged, and the results already
					    	// drawn stay on screen.
					    	Log.e("Exception in Main",e.toString());
						}
			        }
			});

			t2.start();
			

		}
		else {
			// Offline: the red no-internet message replaces the status line.
			internetStatusUpdate();
		}
	
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Cleared here and set in onResume, so other code can tell whether this screen is in
	    // front.
	    globalXML.mainonfront = false;
	}

	@Override
	protected void onDestroy() {
		// Stops the status timer so its task no longer posts to this activity after it is
		// destroyed.
		if(m_updateResetTimer != null)
			m_updateResetTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    // The three buttons are reset to the white2 color only when all of them are found in the
	    // current layout.
	    Button b1 = (Button)findViewById(R.id.button1);
	    Button b3 = (Button)findViewById(R.id.button3);
	    Button b4 = (Button)findViewById(R.id.button4);
	    if(b1 != null && b3!= null && b4 != null)
	    {
			b1.setBackgroundColor(getResources().getColor(R.color.white2));
			b3.setBackgroundColor(getResources().getColor(R.color.white2));
			b4.setBackgroundColor(getResources().getColor(R.color.white2));
	    }
	    
	    // Closes an open hint from the last draw, and updateUI may build a new one.
	    if(m_GameDetailInfo!=null) {
	    	m_GameDetailInfo.dismiss();
	    	m_GameDetailInfo = null;
	    }
	    
	    globalXML.mainonfront = true;
	    // Blink codes for this resume come from the launching intent and are null when absent.
	    // They are kept even when the early return below skips drawing.
	    final int[] intextra = getIntent().getIntArrayExtra("intentarray");	    
	    intentarray = intextra;
	    // Used for one resume only, so later resumes fetch the results again.
	    getIntent().removeExtra("intentarray");
	    
	    // A return marked by onActivityResult skips the reload once.
	    if(camefromui) {
	    	camefromui = false;
	    	return;
	    }

	    // Cleared so setupdatetimer shows the updating message for this refresh.
	    m_waitforupdate = false;

	    // Until the first settings run is done, nothing loads. Once globalXML reports it done, the
	    // phone is registered and the team filter is read once, as onCreate does on later starts.
	    if(!m_initialconfigdone) {//if initial config state is not true
		    if(!globalXML.getInitialconfigdone()) {//then check whether it is set, which is done after the initial screen
		    	return;//return if not set
		    }
		    
			globalXML.registerphone(null);
			setAllowedTeams();
			m_initialconfigdone = true;
	    } 
	    
	    // A normal resume fetches fresh results. After a push message, or with blink codes from
	    // the intent, only a redraw runs, so those codes are applied to the current parser.
	    if(globalXML.isC2DMessage==false && intextra==null)
			startupdate();
		else {
			runOnUiThread(doUpdateUI);

		}
	}
    

	
	/**
	 * Online: an empty message hides the status line and its progress bar. Offline: a red,
	 * centered no-internet message, with the progress bar hidden.
	 */
	public void internetStatusUpdate()
	{
		if(m_internetaviable)
		{
			noinernetGUIupdate("");
		}
		else //no internet
		{
			noinernetGUIupdate(this.getResources().getString(R.string.nointernet),true,true);
			ProgressBar pbar = (ProgressBar)findViewById(R.id.status_progressbar);
			if(pbar != null) pbar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shorthand for a black, centered status message.
	 */
	void noinernetGUIupdate(String updatemessage)
	{
		noinernetGUIupdate(updatemessage,false,true);
	}
	
	/**
	 * Sets the text, color and alignment of the status line. Visibility changes only for black
	 * messages: empty text hides the line and progress bar, the updating text shows both, and any
	 * other text keeps the current visibility.
	 */
	void noinernetGUIupdate(String updatemessage, boolean red, boolean center)
	{
		TextView ml = (TextView) findViewById(R.id.mainstatus);
		if(ml != null)
		{
			if(center)
				ml.setGravity(Gravity.CENTER);
			else
				ml.setGravity(Gravity.LEFT);
			
			if(red)
			{
				ml.setTextColor(Color.RED);
				ml.setText(updatemessage);
			}
			else
			{
				ml.setTextColor(Color.BLACK);
				ml.setText(updatemessage);
				if(updatemessage.equalsIgnoreCase(""))
				{
					ProgressBar pbar = (ProgressBar)findViewById(R.id.status_progressbar);
					if(pbar != null) pbar.setVisibility(View.GONE);
					ml.setVisibility(View.GONE);
				}
				if(updatemessage.equalsIgnoreCase(this.getResources().getString(R.string.updating)))
				{
					ProgressBar pbar = (ProgressBar)findViewById(R.id.status_progressbar);
					if(pbar != null) pbar.setVisibility(View.VISIBLE);
					ml.setVisibility(View.VISIBLE);					
				}
			}
		}
	}
	
	/**
	 * Redraws the four game rows from globalXML's parser, works out which scores blink, styles the
	 * home team's row and wires every row view to onClick. A null parser draws all rows empty, and
	 * the method must run on the UI thread.
	 */
	public void updateUI() 
	{
		XMLParser_MAIN parser = globalXML.getXmlParser();
		 
		TextView main_team1name = (TextView)findViewById(R.id.main1_team1name);
		// If the main layout is not current, it is set again before any view is looked up.
		if(main_team1name == null)
		{
			setContentView(R.layout.main);
			main_team1name = (TextView)findViewById(R.id.main1_team1name);
		}
		TextView main_team2name = (TextView)findViewById(R.id.main1_team2name);
		TextView main_team3name = (TextView)findViewById(R.id.main2_team1name);		
		TextView main_team4name = (TextView)findViewById(R.id.main2_team2name);		
		TextView main_team5name = (TextView)findViewById(R.id.main3_team1name);		
		TextView main_team6name = (TextView)findViewById(R.id.main3_team2name);	
		TextView main_team7name = (TextView)findViewById(R.id.main4_team1name);		
		TextView main_team8name = (TextView)findViewById(R.id.main4_team2name);		

	    // The font is loaded from assets on every call.
	    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/newfont5.ttf");
		main_team1name.setTypeface(myTypeface);
		main_team2name.setTypeface(myTypeface);
		main_team3name.setTypeface(myTypeface);
		main_team4name.setTypeface(myTypeface);
		main_team5name.setTypeface(myTypeface);
		main_team6name.setTypeface(myTypeface);
		main_team7name.setTypeface(myTypeface);
		main_team8name.setTypeface(myTypeface);
		
		TextView game1score1 = (TextView)findViewById(R.id.main1_score1);	
		TextView game1score2 = (TextView)findViewById(R.id.main1_score2);	
		TextView game2score1 = (TextView)findViewById(R.id.main2_score1);	
		TextView game2score2 = (TextView)findViewById(R.id.main2_score2);		
		TextView game3score1 = (TextView)findViewById(R.id.main3_score1);		
		TextView game3score2 = (TextView)findViewById(R.id.main3_score2);	
		TextView game4score1 = (TextView)findViewById(R.id.main4_score1);		
		TextView game4score2 = (TextView)findViewById(R.id.main4_score2);	
	
		game1score1.setTypeface(myTypeface);
		game1score2.setTypeface(myTypeface);
		game2score1.setTypeface(myTypeface);
		game2score2.setTypeface(myTypeface);
		game3score1.setTypeface(myTypeface);
		game3score2.setTypeface(myTypeface);
		game4score1.setTypeface(myTypeface);
		game4score2.setTypeface(myTypeface);
		
		
	
		TextView game1 = (TextView)findViewById(R.id.main1_game);
		TextView game2 = (TextView)findViewById(R.id.main2_game);
		TextView game3 = (TextView)findViewById(R.id.main3_game);
		TextView game4 = (TextView)findViewById(R.id.main4_game);
		
		// Empty defaults make every row draw empty when no parser is set.
		String team1="",team2="",team3="",team4="",team5="",team6="",team7="",team8="";
		String score1="",score2="",score3="",score4="",score5="",score6="",score7="",score8="";
		
		if(parser != null)
		{
			team1 = parser.getTeam1name(1);
			team2 = parser.getTeam2name(1);
			team3 = parser.getTeam1name(2);
			team4 = parser.getTeam2name(2);
			team5 = parser.getTeam1name(3);
			team6 = parser.getTeam2name(3);
			team7 = parser.getTeam1name(4);
			team8 = parser.getTeam2name(4);
			score1 = parser.getTeam1score(1);
			score2 = parser.getTeam2score(1);
			score3 = parser.getTeam1score(2);
			score4 = parser.getTeam2score(2);
			score5 = parser.getTeam1score(3);
			score6 = parser.getTeam2score(3);
			score7 = parser.getTeam1score(4);
			score8 = parser.getTeam2score(4);			
		}
		
		//1 blink links
		//2 blink rechts
		//3 links und rechts
		int[] blinkarray = new int[5];
		// Each game's code in blinkarray starts at 0, meaning no blink. leftblink records whether
		// the left side already changed, so a right-side change turns 1 into 3.
		boolean leftblink=false;
		//BLINKEN
		if(!(score1.equalsIgnoreCase((String)game1score1.getText())) && !game1score1.getText().toString().equalsIgnoreCase("")) {
			leftblink=true;
			blinkarray[0]=1;
		}
		
		if(!(score2.equalsIgnoreCase((String)game1score2.getText())) && !game1score2.getText().toString().equalsIgnoreCase("")) {
			if(leftblink)
				blinkarray[0]=3;				
			else
				blinkarray[0]=2;
		}
		
		
		
		leftblink=false;
		if(!(score3.equalsIgnoreCase((String)game2score1.getText())) && !game2score1.getText().toString().equalsIgnoreCase("")) {
			leftblink=true;
			blinkarray[1]=1;
		}
		
		if(!(score4.equalsIgnoreCase((String)game2score2.getText())) && !game2score2.getText().toString().equalsIgnoreCase("")) {
			if(leftblink)
				blinkarray[1]=3;
			else
				blinkarray[1]=2;
		}
		
		leftblink=false;
		if(!(score5.equalsIgnoreCase((String)game3score1.getText())) && !game3score1.getText().toString().equalsIgnoreCase("")) {
			leftblink=true;
			blinkarray[2]=1;
		}
		
		if(!(score6.equalsIgnoreCase((String)game3score2.getText())) && !game3score2.getText().toString().equalsIgnoreCase("")) {
			if(leftblink)
				blinkarray[2]=3;
			else
				blinkarray[2]=2;
		}
		
		leftblink=false;
		if(!(score7.equalsIgnoreCase((String)game4score1.getText())) && !game4score1.getText().toString().equalsIgnoreCase("")) {
			leftblink=true;
			blinkarray[3]=1;
		}
		
		if(!(score8.equalsIgnoreCase((String)game4score2.getText())) && !game4score2.getText().toString().equalsIgnoreCase("")) {
			if(leftblink)
				blinkarray[3]=3;
			else
				blinkarray[3]=2;
		}
		
		
		// A push message replaces the computed codes with the parser's own blinkgames and clears
		// the message flag.
		if(globalXML.isC2DMessage)
		{
			blinkarray = globalXML.getXmlParser().blinkgames;
			globalXML.isC2DMessage=false;
		}
		// Intent codes win over both and are used once. A clone is taken so later changes to
		// blinkarray do not touch the intent's array.
		if(intentarray != null) {
			blinkarray = intentarray.clone();
			intentarray = null;
		}
		

		
		// A row is filled only when both team names are present. Otherwise all five of its views
		// are emptied and its blink code is set to 0.
		if(!team1.equalsIgnoreCase("") && !team2.equalsIgnoreCase(""))
		{
			main_team1name.setText(team1);
			game1score1.setText(score1);
			game1score2.setText(score2);
			main_team2name.setText(team2);
			game1.setText(":");
			// Rows without the home team are drawn black with paint flags 129. The home row gets
			// dark blue and flags 161, and it sets m_HomeTeamOffset.
			if(!team1.equalsIgnoreCase(globalXML.hometeam) && !team2.equalsIgnoreCase(globalXML.hometeam))
			{
				main_team1name.setPaintFlags(129);
				main_team2name.setPaintFlags(129);
				game1score1.setPaintFlags(129);
				game1score2.setPaintFlags(129);
				game1.setPaintFlags(129);
				main_team1name.setTextColor(getResources().getColor(R.color.black));
				main_team2name.setTextColor(getResources().getColor(R.color.black));
				game1score1.setTextColor(getResources().getColor(R.color.black));
				game1score2.setTextColor(getResources().getColor(R.color.black));	
				game1.setTextColor(getResources().getColor(R.color.black));	
			}
			else
			{					
				main_team1name.setTextColor(getResources().getColor(R.color.darkblue));
				main_team1name.setPaintFlags(161);
				main_team2name.setTextColor(getResources().getColor(R.color.darkblue));
				main_team2name.setPaintFlags(161);
				game1score1.setTextColor(getResources().getColor(R.color.darkblue));	
				game1score1.setPaintFlags(161);
				game1score2.setTextColor(getResources().getColor(R.color.darkblue));
				game1score2.setPaintFlags(161);
				game1.setTextColor(getResources().getColor(R.color.darkblue));
				game1.setPaintFlags(161);
				// The hint offset is the separator's bottom times the row number: a bottom of 50
				// gives 50 in row 1 and would give 150 in row 3. If several rows hold the home
				// team, the last one wins. Before layout getBottom is 0, so no hint follows.
				m_HomeTeamOffset =game1.getBottom();
			}
		}
		else
		{
			game1.setText("");
			main_team1name.setText("");
			game1score1.setText("");
			game1score2.setText("");
			main_team2name.setText("");
			blinkarray[0] = 0;
		}
		
		if(!team3.equalsIgnoreCase("") && !team4.equalsIgnoreCase(""))
		{
			main_team3name.setText(team3);
			game2score1.setText(score3);
			game2score2.setText(score4);
			main_team4name.setText(team4);	
			game2.setText(":");
			if(!team3.equalsIgnoreCase(globalXML.hometeam) && !team4.equalsIgnoreCase(globalXML.hometeam))
			{					
				main_team3name.setPaintFlags(129);
				main_team4name.setPaintFlags(129);
				game2score1.setPaintFlags(129);
				game2score2.setPaintFlags(129);
				game2.setPaintFlags(129);
				main_team3name.setTextColor(getResources().getColor(R.color.black));
				main_team4name.setTextColor(getResources().getColor(R.color.black));
				game2score1.setTextColor(getResources().getColor(R.color.black));
				game2score2.setTextColor(getResources().getColor(R.color.black));
				game2.setTextColor(getResources().getColor(R.color.black));
			}
			else
			{					
				main_team3name.setTextColor(getResources().getColor(R.color.darkblue));
				main_team3name.setPaintFlags(161);
				main_team4name.setTextColor(getResources().getColor(R.color.darkblue));
				main_team4name.setPaintFlags(161);
				game2score1.setTextColor(getResources().getColor(R.color.darkblue));	
				game2score1.setPaintFlags(161);
				game2score2.setTextColor(getResources().getColor(R.color.darkblue));
				game2score2.setPaintFlags(161);
				game2.setTextColor(getResources().getColor(R.color.darkblue));	
				game2.setPaintFlags(161);
				// Same rule as row 1, with factor 2. When no row holds the home team, the offset
				// keeps its earlier value until the hint dialog clears it.
				m_HomeTeamOffset =game2.getBottom()*2;
			}
		}
		else
		{
			game2.setText("");
			main_team3name.setText("");
			game2score1.setText("");
			game2score2.setText("");
			main_team4name.setText("");
			blinkarray[1] = 0;
		}
		if(!team5.equalsIgnoreCase("") && !team6.equalsIgnoreCase(""))
		{
			main_team5name.setText(team5);
			game3score1.setText(score5);
			game3score2.setText(score6);
			main_team6name.setText(team6);
			game3.setText(":");
			if(!team5.equalsIgnoreCase(globalXML.hometeam) && !team6.equalsIgnoreCase(globalXML.hometeam))
			{
				main_team5name.setPaintFlags(129);
				main_team6name.setPaintFlags(129);
				game3score1.setPaintFlags(129);
				game3score2.setPaintFlags(129);
				game3.setPaintFlags(129);
				main_team5name.setTextColor(getResources().getColor(R.color.black));
				main_team6name.setTextColor(getResources().getColor(R.color.black));
				game3score1.setTextColor(getResources().getColor(R.color.black));
				game3score2.setTextColor(getResources().getColor(R.color.black));
				game3.setTextColor(getResources().getColor(R.color.black));	
			}
			else
			{					
				main_team5name.setTextColor(getResources().getColor(R.color.darkblue));
				main_team5name.setPaintFlags(161);
				main_team6name.setTextColor(getResources().getColor(R.color.darkblue));
				main_team6name.setPaintFlags(161);
				game3score1.setTextColor(getResources().getColor(R.color.darkblue));
				game3score1.setPaintFlags(161);
				game3score2.setTextColor(getResources().getColor(R.color.darkblue));
				game3score2.setPaintFlags(161);
				game3.setTextColor(getResources().getColor(R.color.darkblue));	
				game3.setPaintFlags(161);
				m_HomeTeamOffset =game3.getBottom()*3;
			}
		}
		else
		{
			game3.setText("");
			main_team5name.setText("");
			game3score1.setText("");
			game3score2.setText("");
			main_team6name.setText("");
			blinkarray[2] = 0;
		}
		if(!team7.equalsIgnoreCase("") && !team8.equalsIgnoreCase(""))
		{
			main_team7name.setText(team7);
			game4score1.setText(score7);
			game4score2.setText(score8);
			main_team8name.setText(team8);
			game4.setText(":");
			if(!team7.equalsIgnoreCase(globalXML.hometeam) && !team8.equalsIgnoreCase(globalXML.hometeam))
			{
				main_team7name.setPaintFlags(129);
				main_team8name.setPaintFlags(129);
				game4score1.setPaintFlags(129);
				game4score2.setPaintFlags(129);
				game4.setPaintFlags(129);
				main_team7name.setTextColor(getResources().getColor(R.color.black));
				main_team8name.setTextColor(getResources().getColor(R.color.black));
				game4score1.setTextColor(getResources().getColor(R.color.black));
				game4score2.setTextColor(getResources().getColor(R.color.black));
				game4.setTextColor(getResources().getColor(R.color.black));
			}
			else
			{					
				main_team7name.setTextColor(getResources().getColor(R.color.darkblue));
				main_team7name.setPaintFlags(161);
				main_team8name.setTextColor(getResources().getColor(R.color.darkblue));
				main_team8name.setPaintFlags(161);

				game4score1.setTextColor(getResources().getColor(R.color.darkblue));
				game4score1.setPaintFlags(161);
				game4score2.setTextColor(getResources().getColor(R.color.darkblue));
				game4score2.setPaintFlags(161);
				game4.setTextColor(getResources().getColor(R.color.darkblue));	
				game4.setPaintFlags(161);
				m_HomeTeamOffset =game4.getBottom()*4;
			}
		}
		else
		{
			game4.setText("");
			main_team7name.setText("");
			game4score1.setText("");
			game4score2.setText("");
			main_team8name.setText("");
			blinkarray[3] = 0;
		}
		
		// Called after the rows are styled, so the hometeam compared above is the one stored by
		// the previous setbackground call.
		setbackground();
	
		
		// All twenty row views go through onClick to liveupdatepressed, which finds the row again
		// from the view id.
		main_team1name.setOnClickListener(this);
		main_team2name.setOnClickListener(this);
		main_team3name.setOnClickListener(this);
		main_team4name.setOnClickListener(this);
		main_team5name.setOnClickListener(this);
		main_team6name.setOnClickListener(this);
		main_team7name.setOnClickListener(this);
		main_team8name.setOnClickListener(this);
		game1.setOnClickListener(this);
		game2.setOnClickListener(this);
		game3.setOnClickListener(this);
		game4.setOnClickListener(this);
		game1score1.setOnClickListener(this);
		game1score2.setOnClickListener(this);
		game2score1.setOnClickListener(this);
		game2score2.setOnClickListener(this);
		game3score1.setOnClickListener(this);
		game3score2.setOnClickListener(this);
		game4score1.setOnClickListener(this);
		game4score2.setOnClickListener(this);
		
		
		// Blink codes are applied only when a parser exists. Code 1 or 3 animates the left name
		// and score, code 2 or 3 animates the right ones, and index 4 matches no case.
		if(parser != null)
			for(int i=0;i<5;i++) {
				
				if(blinkarray[i]==1 || blinkarray[i]==3)
				{
					switch(i) {
					case 0:main_team1name.setAnimation(m_anim);game1score1.setAnimation(m_anim);break;
					case 1:main_team3name.setAnimation(m_anim);game2score1.setAnimation(m_anim);break;
					case 2:main_team5name.setAnimation(m_anim);game3score1.setAnimation(m_anim);break;
					case 3:main_team7name.setAnimation(m_anim);game4score1.setAnimation(m_anim);break;	
					}
					
				}
				if(blinkarray[i]==2 || blinkarray[i]==3)
				{
					switch(i) {
					case 0:main_team2name.setAnimation(m_anim);game1score2.setAnimation(m_anim);break;
					case 1:main_team4name.setAnimation(m_anim);game2score2.setAnimation(m_anim);break;
					case 2:main_team6name.setAnimation(m_anim);game3score2.setAnimation(m_anim);break;
					case 3:main_team8name.setAnimation(m_anim);game4score2.setAnimation(m_anim);break;
					}
				}
			}
		
		SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(globalXML.getContext());
		
		// The hint appears only until the user first taps a game, and only when a home row set a
		// nonzero offset.
		boolean liveupdatesclicked = app_preferences.getBoolean("liveupdatesclicked", false);
		if(liveupdatesclicked == false)
		{
			if(m_HomeTeamOffset != 0)
				showDialog(USERINFODIALOG);
		}
		
	}
	
	
	
	public boolean isIsonliveupdate() {
		return m_isonliveupdate;
	}

	public void setIsonliveupdate(boolean m_isonliveupdate) {
		this.m_isonliveupdate = m_isonliveupdate;
	}

	/**
	 * Every view registered in updateUI lands here.
	 */
	public void onClick(View v)
	{
		liveupdatepressed(v);		
	}
}
