/*
 * Shows a league table, first from a JSON copy of the last parsed table kept in shared preferences
 * and then from a fresh download made on a background thread, redrawing every row on the UI thread
 * each time. The parsed columns live in static arrays that updateUI reads. When the matchday date
 * from globalXML's main parser is later than the table's own date, updateUI adds points from the
 * current match results to the stored scores and shows each team's position and point changes.
 * Playoff tables instead mark the leading team of each pairing and are drawn in pairs. onResume
 * drives the cycle: background, status line, network check, then doXMLTableUpdate.
 */
package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnTouchListener; onTouch only records a leftward swipe in the switching flag.
 */
public class TableUI extends Activity implements OnTouchListener {

	/**
	 * Columns of the current table, index-aligned so that entry i describes the team at position
	 * i+1; being static they outlive an instance of the activity and are replaced from the cache
	 * or from a download in doXMLTableUpdate.
	 */
	public static String[] teams = null;
	public static String[] scores = null;
	public static String[] goals = null;
	public static String[] goalsreceived = null;
	public static String[] color = null;

	/**
	 * Date of the downloaded table as day.month.year text; updateUI compares it with the matchday
	 * date to decide whether results are live.
	 */
	private String DatumString = null;
	
	/**
	 * X positions of the last touch down and up, compared in onTouch to detect a swipe to the
	 * left.
	 */
	private float downxvalue;
	private float newxvalue;
	/**
	 * Set when no cached table exists, so the download sends an empty version.
	 */
	private boolean forceupdate = false;
	/**
	 * Name of the followed team, read from the same "FanofSpinner" preference that setbackground
	 * uses; addrow highlights its row.
	 */
	private String hometeam;
	private static final int INFODIALOG = 10;
	private Dialog infodialog;
	/**
	 * Whether the current table is a playoff table; switches updateUI and addrow to the pairing
	 * layout.
	 */
	private boolean isplayoff;

	/**
	 * Set in onResume when there is no network; it keeps updateUI from computing a live table.
	 */
	private boolean nointernet = false;

	/**
	 * Non-null from its creation in setupdatetimer until its first tick clears it.
	 */
	private Timer updateResetTimer;

	/**
	 * Becomes true after the first leftward swipe; from then on onTouch ignores further events.
	 */
	private boolean switching = false;
	
	private static int static_teamcounter = 1; // used for PlayOffs

	/**
	 * When true, addrow leaves out the team logo.
	 */
	boolean logodisabled = false;

	/* Called when the activity is first created. */
	  @Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        //Only on table ui
	        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	        // hometeam is set only here, so the highlight follows a new choice only when the
	        // activity is created again.
	        hometeam=pref.getString("FanofSpinner", "---"); //Load old settings
	        
	        setContentView(R.layout.table);
	  }
	  
	  public void onResume(){
		  super.onResume();
			setbackground();

		  	// The status line first shows the updating text in black; without network it is
		  	// overwritten in red and the progress bar is hidden, but the table is still loaded
		  	// below.
		  	noinernetGUIupdate(getResources().getString(R.string.updating),false);
			 // Reset on every resume so a restored connection allows the live table again.
			 nointernet=false;
			 if (!globalXML.isNetworkAvailable()){
				 nointernet=true;
				 noinernetGUIupdate(getResources().getString(R.string.nointernet),true);
				 ProgressBar pbar=(ProgressBar)findViewById(R.id.status_progressbar_table);
				 if(pbar!=null){
					 pbar.setVisibility(ProgressBar.GONE);
				 }
			 }
			 doXMLTableUpdate();
		
	  }

      @Override
      public void onDestroy()
      {
    	  // Stops the timer's background thread when the activity goes away.
    	  if(updateResetTimer!=null)updateResetTimer.cancel();
    	  super.onDestroy();
    	  
      }
       public boolean onCreateOptionsMenu(Menu menu){
              MenuInflater inflater = getMenuInflater();
              inflater.inflate(R.layout.menu, menu);
              return true;
      }
      @Override
      public boolean onOptionsItemSelected(MenuItem item){
               switch(item.getItemId()){
              case R.id.update:
                      // Calling onResume repeats the whole refresh: background, status line,
                      // network check and download.
                      onResume();
                      break;
              case R.id.info:
                      showDialog(INFODIALOG);
                      break;
              case R.id.settings:
            	  settingsclicked(null);  
                      break;
              case R.id.poweroff:
            	  // Sets -99 as the result code for the activity that started this one, then
            	  // closes.
            	  setResult(-99);
            	  finish();
            	  break;
              }
              return true;
      }

      @Override
      protected Dialog onCreateDialog(int id) {
              switch(id) {
              case INFODIALOG:
                      infodialog = new Dialog(this);
                      infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                      infodialog.setContentView(R.layout.info);
                      // The dialog is shown here and passed back, so the activity keeps and
                      // dismisses it.
                      infodialog.show();

                      // The button exists only in the info layout, so it is looked up on the
                      // dialog, not the activity.
                      Button backbutton = (Button) infodialog.findViewById(R.id.info_backbutton);
                      backbutton.setOnClickListener(new OnClickListener() {
                              public void onClick(View v)     {
                                      infodialog.dismiss();
                              }
                      });
                      return infodialog;
              default:
                      break;
              }
              return super.onCreateDialog(id);
      }


	/**
	 * Returns true for every event, so the touched view never passes them on. Only a finger lifted
	 * left of where it went down counts: down at x=300 and up at x=120 sets switching, up at x=300
	 * or further right does nothing.
	 */
	public boolean onTouch(View v, MotionEvent event) {
			if(!switching){
			switch (event.getAction()) 
			{
			  case MotionEvent.ACTION_DOWN: 
				  downxvalue=event.getX();
			    break;
			  case MotionEvent.ACTION_UP: 
			    // finger went up
				  newxvalue=event.getX();
				  if(newxvalue<downxvalue){		  
					  switching=true;
				  }
			    break;
			}
			}
			return true;
	}
	
	  //Load table from ServerXMLFile
	  private void doXMLTableUpdate(){
		// The delay comes from a string resource and must be integer text, or parseInt throws
		// before anything is loaded.
		setupdatetimer(Integer.parseInt(getResources().getString(R.string.delaytimer)));
		
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(globalXML.getContext());
		// The cached parser is the JSON written by the download branch below; an empty string
		// means nothing was stored yet.
		String Buffer=app_preferences.getString("table_parser", "");
		if(Buffer!=null&&!Buffer.equalsIgnoreCase("")){
			Gson gson = new Gson();
			XMLParser_TABLE parser=gson.fromJson(Buffer,XMLParser_TABLE.class);	
			teams=parser.getTeams();
			scores=parser.getScores();
			goals=parser.getGoals();
			color=parser.getColor();
			goalsreceived=parser.getGoalsreceived();
			DatumString=parser.getDatumString();
			isplayoff=parser.isplayoff();
			
		      // true keeps the updating status line visible, since the fresh download is still to
		      // come.
		      updateUI(true);
		}else{
		forceupdate=true;
		}
		new Thread (new Runnable() { public void run() 
		{ 
			try{
			// download remote XML file 
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(globalXML.getContext());
				String version=app_preferences.getString("table_version", "");
				// With no cached table, an empty version is sent even if one was stored.
				if(version==null||forceupdate)version="";

							
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("v",version));
	       
			// The version of the last saved table goes to the server as parameter "v".
			String Buffer=globalXML.getXMLFromServer(getString(R.string.table_url), nameValuePairs);
			
			
			// Replies of "ACT", empty or under 20 characters are not parsed; the table is just
			// redrawn from the data already held, which also clears the status line when the
			// network is up.
			if(Buffer.equalsIgnoreCase("ACT")||Buffer.equalsIgnoreCase("")||Buffer.length()<20){	
				runOnUiThread(doUpdateTableUI);
				
				return;
			}

			
			//This parser parses the table now
			final XMLParser_TABLE parser = new XMLParser_TABLE();
			parser.setXmlcontents(Buffer);
			parser.doparse();
			
			// The fields are replaced on the UI thread, just before the redraw posted below, so a
			// redraw never reads half-replaced arrays.
			runOnUiThread(new Runnable() { public void run() {
			teams=parser.getTeams();
			scores=parser.getScores();
			goals=parser.getGoals();
			color=parser.getColor();
			goalsreceived=parser.getGoalsreceived();
			DatumString=parser.getDatumString();
			isplayoff=parser.isplayoff();
			} });
			
				
			// The parser itself is stored as JSON with its version and date, so the next
			// doXMLTableUpdate can draw the table before the network answers.
			SharedPreferences.Editor editor = app_preferences.edit(); 	
			Gson gson = new Gson();
			String json = gson.toJson(parser);
    	 
			editor.putString("table_parser", json);
			editor.putString("table_version", parser.getVersionString());	
			editor.putString("table_datum", parser.getDatumString());
			editor.commit();
			
			
			// updating UI from Background Thread 
			runOnUiThread(doUpdateTableUI);
			
			
			}catch(Exception e){
				// Any failure in download, parsing or saving is only logged; the table keeps its
				// last drawing and the status line its last text.
				Log.e("Exception table", e.toString());
						}
		} }).start(); // start actual HTTP requestThread
	  }
	  
	  //Shows a status message above the table
	  void noinernetGUIupdate(String updatemessage, boolean red){
			TextView updatingTextView=(TextView) findViewById(R.id.tablestatus);
			if(updatingTextView!=null){
				if(red){
					updatingTextView.setTextColor(Color.RED);
					updatingTextView.setText(updatemessage);
				}else{
					updatingTextView.setTextColor(Color.BLACK);
					updatingTextView.setText(updatemessage);
					// An empty black message hides the status row and text view; a red message
					// keeps them visible.
					if(updatemessage.equalsIgnoreCase("")){
						TableRow trow =(TableRow) findViewById(R.id.tableRowstatus);
						if(trow!=null)trow.setVisibility(TableRow.GONE);
						updatingTextView.setVisibility(TextView.GONE);
					}
				}
			}
	  }
	  
	  //Starts a timer that cancels and clears updateResetTimer after the given delay
	  void setupdatetimer(int millisecs){
	  	  	
		  // The first tick, after millisecs, cancels the timer and clears the field on the UI
		  // thread, so the next call creates a new timer.
		  if(updateResetTimer==null){
			  
			  updateResetTimer = new Timer(); 
			  	// The repeat period is never reached because the first run cancels the timer;
			  	// while a timer exists, further calls do nothing.
			  	updateResetTimer.schedule(new TimerTask(){ 
			  	@Override
			  	public void run(){
			  		endupdating();
			  		}
			  	}, millisecs, 10000000);//not stop
		  }
	}
	  
	  public void endupdating(){
		  // Timer tasks run on the timer's own thread, so the field is changed on the UI thread,
		  // where the other code touching it runs.
		  runOnUiThread(Updating_Timer_Tick);
		}		  
	  private Runnable Updating_Timer_Tick = new Runnable() {
	  	public void run() {    	    
	  		if(updateResetTimer!=null)updateResetTimer.cancel();
	  		updateResetTimer=null;
	  	}
	  };		
	  
	  public void setbackground(){  	
		  
		  //reset background	   
		  
			Display display = getWindowManager().getDefaultDisplay(); 
			int h;
			// h is the shorter display side, e.g. 480 on a 480x800 screen in either orientation;
			// used as both minimum width and height, it keeps the background square.
			double width = display.getWidth();
			  double height = display.getHeight();
			  if (width > height) {
			    h=display.getHeight();
			  } else {
				  h=display.getWidth();
			  }
			ImageSwitcher background = (ImageSwitcher)findViewById(R.id.ImageSwitcher02);
			  
			  SharedPreferences app_preferences  = PreferenceManager.getDefaultSharedPreferences(this);
			  Drawable image= globalXML.getTeamfromname(app_preferences.getString("FanofSpinner","---"));	
			  // Made transparent first so no earlier logo remains when the followed team has no
			  // image.
			  background.setBackgroundColor(getResources().getColor(R.color.transparent));
			  
			  if (image!=null){
				  // Alpha 50 of 255 turns the logo into a faint watermark behind the table.
				  image.setAlpha(50);
				  background.setBackgroundDrawable(image);
			  }
			
			background.setMinimumHeight(h);
			background.setMinimumWidth(h);
			
				
	}
	  
	  /**
	   * Fügt einen Score hinzu
	   * @param newtable
	   * @param team
	   * @param score
	   */
	  void addscore(Map<String,Integer> newtable,String team, int score){
		  // A team not in the map gives null here, and unboxing it throws NullPointerException,
		  // which updateUI's per-match catch swallows; if the second team of a match is unknown,
		  // the first team's points are already added.
		  Integer tablescore=newtable.get(team);
		  tablescore=tablescore+score;
		  newtable.put(team, tablescore);		  
	  }
  
	// UI updating Thread 
   public Runnable doUpdateTableUI = new Runnable() 
    { 
      public void run() 
      { 
    	// false lets updateUI clear the status line once the network is available.
    	updateUI(false);
      }
   };
   
   void updateUI(boolean donotupdate){
 		
	    TableLayout tLayout = (TableLayout)findViewById(R.id.tablelayout_table);
	    // Each redraw rebuilds every row from scratch, including the LIVE row.
	    tLayout.removeAllViews();
	    String mainDatumString = null;
	    try {
			// Any failure reading the matchday date leaves it null, which rules out the live mode.
			mainDatumString=globalXML.getXmlParser().getDatumString();
		} catch (Exception e) {
			
		}
	    
	    
	    
	    Calendar mainviewCalendar = null;
	    if(mainDatumString!=null){
	    String [] mainviewdate;
		mainviewdate = mainDatumString.split("\\.");
		// Only day, month and year are set; the time of day stays at the moment of the call.
		mainviewCalendar = Calendar.getInstance();
		mainviewCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mainviewdate[0]));
		// Calendar months start at zero, so month text 3 becomes 2, meaning March.
		mainviewCalendar.set(Calendar.MONTH, Integer.parseInt(mainviewdate[1])-1);
		mainviewCalendar.set(Calendar.YEAR, Integer.parseInt(mainviewdate[2]));
	    }
		
	    Calendar tableviewCalendar = null;
	    if(DatumString!=null){
		String [] tableviewdate;
		tableviewdate=DatumString.split("\\.");	    
		tableviewCalendar = Calendar.getInstance();
		tableviewCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tableviewdate[0]));
		tableviewCalendar.set(Calendar.MONTH, Integer.parseInt(tableviewdate[1])-1);
		tableviewCalendar.set(Calendar.YEAR, Integer.parseInt(tableviewdate[2]));
	    }

	    
	    
	    boolean islivegame=false;
	    //Prüfen ob das Spieltagsdatum neuer als das Tabellendatum ist
	    if(mainDatumString!=null&&DatumString!=null 
	    		&&mainviewCalendar.getTimeInMillis()>tableviewCalendar.getTimeInMillis()){
	    	// The check is strict: both calendars keep the current time of day and the matchday
	    	// one is made first, so equal dates never count as live; only a later matchday date
	    	// does.
	    	islivegame=true;
	    }
 		
	// Live points are added only for a league table while online; otherwise the else branch draws
	// the stored table.
	if(islivegame && !nointernet && !isplayoff){ //Wenn live, dann live liste osteln und die letzten spiele dazu rechnen
		
		addlive("LIVE"); 
	    
	    //Go through table and putscores to hashmap
	        Map<String, Integer> newtable = new HashMap<String, Integer>();
	        // The same comparator, bound to newtable, orders both sorted maps; sortedMap keeps the
	        // order before live results.
	        ValueComparator valc =  new ValueComparator(newtable);
	        Map<String, Integer> sortedMap = new TreeMap<String,Integer>(valc);
	        Map<String, Integer> positionchange= new HashMap<String, Integer>();
	        Map<String, Integer> scorechange= new HashMap<String, Integer>();
	        newtable.clear();
            sortedMap.clear(); 
            positionchange.clear(); 
            scorechange.clear();
		
		//Daten aus OnlineListe
		
		
		//Get old list from server
        int i;
		// teams and scores must be the same length, since the loop reads both at i while either
		// still has entries.
		for(i=0;i<teams.length||i<scores.length;i++){
			newtable.put(teams[i], Integer.valueOf(scores[i]));
		}
		//sort oldlist
		sortedMap.putAll(newtable); 
		

        
		// Matches are read from index 1 up to teams.length+1 of the main parser; an index with no
		// match, or a score that is not a number, throws and that index is skipped by the empty
		// catch.
		for(i=1;i<teams.length+2;i++){
			try{
			
				int comparescore1= Integer.parseInt(globalXML.getXmlParser().getTeam1score(i));
				int comparescore2= Integer.parseInt(globalXML.getXmlParser().getTeam2score(i));
				
				// A regular win gives 3; with extra info the winner gets 2 and the loser 1; a draw
				// gives each 1. E.g. 3:2 with empty extra info adds 3 to team 1, the same score
				// with extra info adds 2 to team 1 and 1 to team 2.
				if(comparescore1>comparescore2){
				if(globalXML.getXmlParser().getextrainfo(i).equalsIgnoreCase("")){
					//Standart
					
					addscore(newtable, globalXML.getXmlParser().getTeam1name(i), 3);
					// put keeps only this match's points, so a team in more than one match shows
					// its last value; a regular loser gets no entry.
					scorechange.put(globalXML.getXmlParser().getTeam1name(i), 3);
				}else{
					//Overtime mit punkt für den verlierer
					addscore(newtable, globalXML.getXmlParser().getTeam1name(i), 2);
					scorechange.put(globalXML.getXmlParser().getTeam1name(i), 2);
					addscore(newtable, globalXML.getXmlParser().getTeam2name(i), 1);
					scorechange.put(globalXML.getXmlParser().getTeam2name(i), 1);
				}
				}else if(comparescore2>comparescore1){
				if(globalXML.getXmlParser().getextrainfo(i).equalsIgnoreCase("")){
					//Standart
					
					addscore(newtable, globalXML.getXmlParser().getTeam2name(i), 3);
					scorechange.put(globalXML.getXmlParser().getTeam2name(i), 3);
				}else{
					//Overtime mit punkt für den verlierer
					
					addscore(newtable, globalXML.getXmlParser().getTeam1name(i), 1);
					scorechange.put(globalXML.getXmlParser().getTeam1name(i), 1);
					
					addscore(newtable, globalXML.getXmlParser().getTeam2name(i), 2);
					scorechange.put(globalXML.getXmlParser().getTeam2name(i), 2);
					
				}
				}else{
					
					addscore(newtable, globalXML.getXmlParser().getTeam1name(i), 1);
					addscore(newtable, globalXML.getXmlParser().getTeam2name(i), 1);	
					
					scorechange.put(globalXML.getXmlParser().getTeam1name(i), 1);
					scorechange.put(globalXML.getXmlParser().getTeam2name(i), 1);
				}
				
	    	}catch (Exception e) {
				
			}
		
		}
		
		
	        //sort the new list
	        Map<String, Integer> sortedMap2 = new TreeMap<String,Integer>(valc);
	        // newtable now holds the live totals, sorted again for the live order.
	        sortedMap2.putAll(newtable); 
	        
		//Now ve have to compare the new list with the old one and calculata a new position
    	Set<Map.Entry<String, Integer>> set1 = sortedMap2.entrySet();
    	Iterator<Map.Entry<String,Integer>> it = set1.iterator();
    	int newposition=1;
    	int oldposition=1;
    	while(it.hasNext()){
    	Map.Entry<String,Integer> entry1 = it.next();
    	 Iterator<Map.Entry<String,Integer>> it2 = sortedMap.entrySet().iterator();
    	 
		while(it2.hasNext()){
    		Map.Entry<String,Integer> entry2 = it2.next();
    		
    		String compString1=entry1.getKey();
    		String compString2=entry2.getKey();
    		if(compString1.equalsIgnoreCase(compString2)){
    			//Positionchange calculate
    			positionchange.put(compString1, oldposition-newposition);
    			
    			break;
    		}
    		oldposition++;
    	}
		oldposition=1;
    	newposition++;
    }
    	
	// Reuses the live-ordered entry set so rows are drawn in that order.
	it = set1.iterator();
	
	int position_i=1;
	int score_i=0;
	String teamname;
	Integer positionchange_i=0;
	Integer scorechange_i=0;
	
	while(it.hasNext()){
		Map.Entry<String,Integer> entry1 = it.next();
		teamname=entry1.getKey();
		score_i=entry1.getValue();
		if(positionchange!=null)positionchange_i=positionchange.get(teamname);
		if(scorechange!=null)scorechange_i=scorechange.get(teamname);
		// Teams without a stored change get 0, drawn as "(-)" and "(+0)".
		if(scorechange_i==null)scorechange_i=0;
		if(positionchange_i==null)positionchange_i=0;
		
		addrow(globalXML.getTeamfromname(teamname),positionchange_i,position_i,teamname,score_i,scorechange_i,isplayoff);
		position_i++;
	}
		
	
	}else{
		
		 try {	
	    		int actscore = 0;
	    		 // Ten slots indexed by zero-based table position; -1 hides the score-change
	    		 // column in addrow. Rows past the tenth throw on scorechange[i] and are skipped
	    		 // by the row catch below.
	    		 int scorechange[] =new int[10];
	    		 scorechange[0]=-1; //-1 = nochange 
	    		 scorechange[1]=-1;
	    		 scorechange[2]=-1;
	    		 scorechange[3]=-1;
	    		 scorechange[4]=-1;
	    		 scorechange[5]=-1;
	    		 scorechange[6]=-1;
	    		 scorechange[7]=-1;
	    		 scorechange[8]=-1;
	    		 scorechange[9]=-1;
	    		 
	    		 //PlayOffResult
	    		 if(isplayoff&& islivegame) addlive("LIVE"); 
	    		 // Playoff matches are read from index 0 to 5; the leading team gets 1 and the
	    		 // other 0, a level score gives both 0, and if either team is not in the table
	    		 // neither is marked.
	    		 for(int i=0;isplayoff&& islivegame&&i<=5;i++){
		    		 try{
		    			 int comparescore1= Integer.parseInt(globalXML.getXmlParser().getTeam1score(i));
		    			 int comparescore2= Integer.parseInt(globalXML.getXmlParser().getTeam2score(i));
		    			 
		    			 int team1pos=getteamposintable(globalXML.getXmlParser().getTeam1name(i));
		    			 int team2pos=getteamposintable(globalXML.getXmlParser().getTeam2name(i));
		    			if(team1pos>=0 && team2pos>=0){ 
			    			 if(comparescore1>comparescore2){
			    				 scorechange[team1pos]=1;
			    				 scorechange[team2pos]=0;
			    			 }else if(comparescore1<comparescore2){
			    				 scorechange[team1pos]=0;
			    				 scorechange[team2pos]=1;
			    			 }else{
			    				 scorechange[team1pos]=0;
			    				 scorechange[team2pos]=0;
			    			 }
		    			}
		    		 }catch(Exception e){
		    			 Log.e("TableUI:updateUI", ""+e.getLocalizedMessage());
		    		 }
	    		 }
	    		 
	    		 
	    		 
	    		 
	    		for(int i=0;i<teams.length||i<scores.length;i++){
	    			try{
	    			actscore = Integer.parseInt(scores[i]);
	                // -99 hides the position-change column; positions are array order plus one,
	                // and a row whose score is not a number is skipped.
	                addrow(globalXML.getTeamfromname(teams[i]),-99,i+1,teams[i],actscore,scorechange[i],isplayoff);
	    			}catch(Exception e){
	    				
	    			}
	    			}
	    		 
	         }catch (Exception e) {
	    		
			}
	}
	
		
	// A redraw after a download clears and hides the status line when the network is up; the
	// cached redraw keeps the updating text.
	if(globalXML.isNetworkAvailable()){
		if(!donotupdate)noinernetGUIupdate("",false);
	}	
		
    
}
   
   /**
    * Gibt die position eines Teams in der lokalen Tabelle zurück
    * @param teamname
    * @return -1 wenn nicht gefunden sonst Position
    */
   public int getteamposintable(String teamname){
	   
	   // Case-insensitive linear search returning the zero-based index in teams, which updateUI
	   // also uses to index scorechange; -1 for a null name or no match.
	   if(teamname!=null){
	   for(int i=0;i<teams.length||i<scores.length;i++){
		   if(teamname.equalsIgnoreCase(teams[i])){
			   return i;
		   }
		   
	   }
	   } 
	   
	   return -1;
	   
   }
   
   /**
    * Inserts one orange row of six texts into the table at child index pos.
    */
   public void adddetailinfo(int pos,String txt1,String txt2,String txt3,String txt4,String txt5,String txt6){
	    TableLayout orginalLayout = (TableLayout)findViewById(R.id.tablelayout_table);
	    
	    if(orginalLayout!=null){
			int size=0;
			Display display = getWindowManager().getDefaultDisplay(); 
			int h;
			double width = display.getWidth();
			  double height = display.getHeight();
			  if (width > height) {
			    h=display.getHeight();
			  } else {
				  h=display.getWidth();
			  } 
		   
		   // Widths are in tenths of the shorter display side: with h=480, size is 48, so the
		   // first cell is at least 144 wide and right-aligned, the third 96 and centered, the
		   // fourth 96 and the rest 48.
		   size=(h/10);
		   TableLayout tLayout = new TableLayout(this);
		 
		   TableRow.LayoutParams FullRow1Params= new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		   FullRow1Params.gravity=Gravity.CENTER;
		   FullRow1Params.weight=1;
		   
		   
		   
		   TableRow FullRow1 = new TableRow(this);
		   int Textviewnumbers=6;
		   TextView[] colTextViews = new TextView[Textviewnumbers];
		   for(int i=0;i<Textviewnumbers;i++){
			   colTextViews[i]=new TextView(this);
			   colTextViews[i].setGravity(Gravity.LEFT);
			   colTextViews[i].setBackgroundColor(getResources().getColor(R.color.orange));
			   colTextViews[i].setTextColor(getResources().getColor(R.color.black));
			   colTextViews[i].setMinimumWidth(size);
		   }
		   
		   colTextViews[0].setText(txt1);
		   colTextViews[0].setMinimumWidth(size*3); 
		   colTextViews[0].setGravity(Gravity.RIGHT);
		   
		   
		   colTextViews[1].setText(txt2);
		   colTextViews[1].setGravity(Gravity.CENTER);
		   
		   colTextViews[2].setText(txt3);
		   colTextViews[2].setGravity(Gravity.CENTER);
		   colTextViews[2].setMinimumWidth(size*2);
		   
		   colTextViews[3].setText(txt4);
		   colTextViews[3].setMinimumWidth(size*2);
		   
		   colTextViews[4].setText(txt5);
		   
		   colTextViews[5].setText(txt6);
		   
		   
		   
		   for(int i=0;i<Textviewnumbers;i++){
			   FullRow1.addView(colTextViews[i]);
		   }
		   
		   
		   tLayout.addView(FullRow1,FullRow1Params);
		   // Wrapped in its own TableLayout, so its columns do not line up with the main table's
		   // columns.
		   orginalLayout.addView(tLayout,pos);
	   }
   }
   
   /**
    * Appends a full-width row with red, centered text; updateUI uses it for the LIVE marker.
    */
   protected void addlive(String text){
	    TableLayout tLayout = (TableLayout)findViewById(R.id.tablelayout_table);
	    if(tLayout==null){
	    	Log.e("LiveUpdate","Error: could not Find table");
	    }else{
	    	TableRow.LayoutParams FullRow1Params= new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	 	   FullRow1Params.gravity=Gravity.CENTER;
	 	   FullRow1Params.weight=1;
	   
	 	  TableRow FullRow1=new TableRow(this);
		   
		   
		   TableRow.LayoutParams lParams= new TableRow.LayoutParams();
		   
		   lParams.weight=1;
		   
		   TextView positioneTextView = new TextView(this);
		   positioneTextView.setGravity(Gravity.CENTER);
		   positioneTextView.setText(text);
		   positioneTextView.setTextColor(Color.RED);
		   FullRow1.addView(positioneTextView,lParams);
		   
			tLayout.addView(FullRow1,FullRow1Params); 
		   
	    }
   }

   /**
    * Fügt eine Zeile hinzu
    * @param teamlogo
    * @param positionchange
    * @param position
    * @param teamname
    * @param score
    * @param scorechange
    */
   protected void addrow(Drawable teamlogo, int positionchange,int position, String teamname, int score, int scorechange, boolean isplayoff)
    {
        
	    TableLayout tLayout = (TableLayout)findViewById(R.id.tablelayout_table);
	    if(tLayout==null){
	    	Log.e("LiveUpdate","Error: could not Find table");
	    }else{
	    
		  int normalsize=20; 
		  int smallsize=12;
		  int scoresize=22;
		  
    	int paintcolor=Color.BLACK;
    	
    	
    	try{
    	// color holds one entry per table position, and "red" colors the row red; a missing or
    	// short array only logs and keeps black.
    	if(color[(position-1)].equalsIgnoreCase("red")){
    		paintcolor=getResources().getColor(R.color.red);
    	}
    	}catch(Exception e){
    		  Log.e("TableUI:addrow", ""+e.getLocalizedMessage());
    	}
    	
    	
    	int paintflags=-1;
    	//Bei Fanteam in Tabelle db markieren
	if(teamname.equalsIgnoreCase(hometeam)){
		// The followed team's row overrides any red with dark blue and bold, anti-aliased text;
		// paintflags -1 means no flags are applied.
		paintcolor=getResources().getColor(R.color.darkblue);
		paintflags=Paint.SUBPIXEL_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
		
	}
    	
    	// The font asset is loaded again for every row drawn.
    	Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/newfont5.ttf");
	   
	   TableRow.LayoutParams FullRow1Params= new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	   FullRow1Params.gravity=Gravity.CENTER;
	   FullRow1Params.weight=3; //Falls scorechange+positionchange
	   
	   TableRow FullRow1=new TableRow(this);
	   FullRow1.setGravity(Gravity.CENTER);
	   
	   TableRow.LayoutParams lParams= new TableRow.LayoutParams();
	   
	   
	   //Position + Change
	   if(isplayoff&&scorechange>0){
		   // In playoffs any positive mark is shown as (+1).
		   scorechange=1;
	   }
	   
	   // -99 and playoff tables omit this column; otherwise +2 shows "(+2)" in green, -1 shows
	   // "(-1)" in red and 0 shows "(-)".
	   if (positionchange>-99&&!isplayoff){
		   lParams= new TableRow.LayoutParams();
		   lParams.width=35;
		   
		   TextView positionchangeTextView = new TextView(this);
		   positionchangeTextView.setTypeface(myTypeface);
		   positionchangeTextView.setGravity(Gravity.CENTER);
		   if(positionchange>0){
		   positionchangeTextView.setText("(+"+positionchange+")");
		   positionchangeTextView.setTextColor(getResources().getColor(R.color.darkgreen));
		   }else if(positionchange<0){
		   positionchangeTextView.setText("("+positionchange+")");
		   positionchangeTextView.setTextColor(getResources().getColor(R.color.darkred));
		   }else {
			   positionchangeTextView.setText("(-)");
			   positionchangeTextView.setTextColor(paintcolor);
			   if(paintflags>=0)positionchangeTextView.setPaintFlags(paintflags);
		   }
		   positionchangeTextView.setTextSize(smallsize); 
		   FullRow1.addView(positionchangeTextView,lParams);
		   
	   }
	   
	   // Playoff rows have no position number.
	   if(!isplayoff){
		   lParams= new TableRow.LayoutParams();
		   lParams.weight=1;
		   TextView positioneTextView = new TextView(this);
		   positioneTextView.setGravity(Gravity.CENTER);
		   positioneTextView.setText(position+".");
		   positioneTextView.setTextColor(paintcolor);
		   if(paintflags>=0)positioneTextView.setPaintFlags(paintflags);
		   positioneTextView.setTextSize(scoresize); 
		   positioneTextView.setTypeface(myTypeface);
		   FullRow1.addView(positioneTextView,lParams);
	   }
		   
	   //TeamLoGO
	   if (teamlogo!=null && !logodisabled){
		   ImageSwitcher iSwitcher = new ImageSwitcher(this);
		   lParams= new TableRow.LayoutParams();
		   lParams.weight=2;
		   
		   lParams.height=45;
		   lParams.width=45;
		   
		   iSwitcher.setBackgroundDrawable(teamlogo);
		   FullRow1.addView(iSwitcher, lParams);
	   }
	   
	  
		   
	   lParams= new TableRow.LayoutParams();
	   lParams.weight=10;
	   
	   // The 70-pixel height of the name cell sets the row height.
	   lParams.height=70; //Höhe der Zeile
	   TextView teamTextView = new TextView(this);
	   teamTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	   teamTextView.setText("  "+teamname);
	   teamTextView.setTextColor(paintcolor);
	   if(paintflags>=0)teamTextView.setPaintFlags(paintflags);
	   teamTextView.setTextSize(normalsize);
	   teamTextView.setTypeface(myTypeface);
	   FullRow1.addView(teamTextView,lParams);
	   
	   lParams= new TableRow.LayoutParams();
	   lParams.weight=2;
	   TextView scoreTextView = new TextView(this);
	   scoreTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
	   scoreTextView.setText(score+"");
	   scoreTextView.setTextColor(paintcolor);
	   if(paintflags>=0)scoreTextView.setPaintFlags(paintflags);
	   scoreTextView.setTextSize(normalsize); 
	   scoreTextView.setTypeface(myTypeface);
	   // In playoffs the score is left-aligned.
	   if(isplayoff)scoreTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	   FullRow1.addView(scoreTextView,lParams);
	   
	   // A non-negative change shows as "(+n)", green above 0 and in the row color at 0; -1 shows
	   // nothing.
	   if (scorechange>=0){
		   lParams= new TableRow.LayoutParams();
		   lParams.weight=1;
		   
		   TextView scorechangeTextView = new TextView(this);
		   scorechangeTextView.setTypeface(myTypeface);
		   scorechangeTextView.setGravity(Gravity.CENTER);
		 
		   scorechangeTextView.setText("(+"+scorechange+")");
		   
		   if(scorechange>0){
			   scorechangeTextView.setTextColor(getResources().getColor(R.color.darkgreen));
			   }else if(scorechange<0){
				   scorechangeTextView.setTextColor(getResources().getColor(R.color.darkred));
			   }else {				   
				   scorechangeTextView.setTextColor(paintcolor);
				   if(paintflags>=0)scorechangeTextView.setPaintFlags(paintflags);
			   }
		   
		   scorechangeTextView.setTextSize(smallsize); 
		   FullRow1.addView(scorechangeTextView,lParams);
		   
	   }else{
		   lParams= new TableRow.LayoutParams();
		   lParams.weight=1;
		   TextView scorechangeTextView = new TextView(this);
		   scorechangeTextView.setGravity(Gravity.CENTER);
		   scorechangeTextView.setText("   ");
	   }
	   
		tLayout.addView(FullRow1,FullRow1Params);
		
		// Playoff rows are paired: starting at 1, the first row raises the counter to 2 and the
		// second resets it to 1 and adds a blank 70-high spacer. The counter is static and
		// updateUI never resets it, so a redraw continues the pairing where the last one stopped.
		if(isplayoff){
			if(static_teamcounter>=2){
				static_teamcounter=1;
				TableRow FullRow11=new TableRow(this);
				FullRow11.setGravity(Gravity.CENTER);
				TableRow.LayoutParams lParams2= new TableRow.LayoutParams();
				   
				   lParams2.height=70; //Höhe der Zeile
				   TextView dummyTextView = new TextView(this);
				   
				   dummyTextView.setText("");
				   FullRow11.addView(dummyTextView,lParams2);
				   
				tLayout.addView(FullRow11,FullRow1Params);	
			}else{
				static_teamcounter++;
			}
		}
	    }
	  }
   
	   public void resultsclicked(View v){
			
			// Closes this screen with a slide animation, returning to the activity below it.
			finish(); 
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}
		
		public void settingsclicked(View v){
			// Opens settings and closes the table, so coming back creates it again and rereads the
			// followed team.
			Intent intent = new Intent(this, SettingsUI.class);
		  	startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			finish();			
		}
	  
}
