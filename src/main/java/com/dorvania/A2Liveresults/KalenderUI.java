/*
 * Runs the month calendar screen: a CalendarView shows the month held in mMonthdesc, and tapping a
 * day lists that day's games in a table below it. Tapping a game row opens LiveView with the
 * game's id, teams and scores. Game dates are loaded on a static single-thread executor, and views
 * are only changed after posting back with runOnUiThread. mMonthdesc is shared with the view by
 * reference through mView.mCal, so every month step mutates both. Result code -99, from the menu
 * or from a child LiveView, finishes the activity with that same result.
 */
package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class KalenderUI extends Activity implements CalendarView.OnCellTouchListener,View.OnClickListener {

	public static final String MIME_TYPE = "vnd.android.cursor.dir";
	/**
	 * Navigation calls add() on this object after it has been assigned to mView.mCal, so the
	 * view's calendar moves too until a new Calendar replaces it.
	 */
	private Calendar mMonthdesc;							//Calendar Objekt, enthält datum worauf sich die aktuelle kalenderansicht bezieht 
	private Animation mMonthanimation;
	
	private CalendarView mView = null;							// enthällt anzuzeigende Daten, lokale referenz
	/**
	 * Static, so every instance of the activity shares one thread, and tasks queued by onResume
	 * and update() run one after another in submission order.
	 */
	private final static ScheduledExecutorService worker =
		  Executors.newSingleThreadScheduledExecutor();
	private Dialog infodialog;											//info dialog
	private userinfodialog_kalender userinfodialog;					//info dialog
	
	//info dialog
	private static final int INFODIALOG = 10;
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int USERINFODIALOG = 11;
	
	
	//Datum setzen und ansicht regenerieren
	private Runnable initialupdate = new Runnable() {
		// Must run on the UI thread because it touches views; onResume posts it there after the
		// game dates have loaded. It copies the current month into the view before redrawing the
		// grid.
		public void run() {
			setmonthtext();
			mView.mCal = mMonthdesc;
			mView.drawCal(true);
			mView.invalidate();
		}
	};
	
	
	//Netzwerk verfügbarkeit, update UI
	private Runnable updateStatus=  new Runnable() {
        // Without a network, shows the red no-internet text and hides the progress bar. Otherwise
        // passes an empty message, which hides both the status text and the progress bar.
        public void run() {
			  	if (!globalXML.isNetworkAvailable()){
			  		noinernetGUIupdate(KalenderUI.this.getResources().getString(R.string.nointernet),true);
			  		
					ProgressBar pbar=(ProgressBar) KalenderUI.this.findViewById(R.id.status_progressbar_kalender);
					if (pbar!=null){
						pbar.setVisibility(View.GONE);
					}
			  	}
			  	else{
			  		noinernetGUIupdate("", false);
			  	}
          }
	};
	
	//initialisiert Zeugs
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Stores this instance in a global field so that code outside this activity can reach it.
        globalXML.mykalender=this;
        
        setContentView(R.layout.kalender_new);

        // The layout must contain a CalendarView with id calendar; touches on its cells arrive in
        // onTouch.
        mView = (CalendarView) findViewById(R.id.calendar);

        mView.setOnCellTouchListener(this);
        
        Button prev=(Button) this.findViewById(R.id.previousButton);
        Button next=(Button) this.findViewById(R.id.nextButton);
        
        // MULTIPLY blends the button background with myblue, tinting it without replacing the
        // drawable.
        prev.getBackground().setColorFilter(getResources().getColor(R.color.myblue),
                PorterDuff.Mode.MULTIPLY);
        
        next.getBackground().setColorFilter(getResources().getColor(R.color.myblue),
                PorterDuff.Mode.MULTIPLY);
    
        prev.setText("<");
        next.setText(">");
      
        //Hole heut datum
        mMonthdesc =Calendar.getInstance();
        setmonthtext();
        // The description rows stay in the table until a day is tapped or the month changes.
        setdescriptiontext();

	}
    
    @Override
    protected void onResume() {
    	
    	//Info Dialog
    	SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(globalXML.getContext());
    	// The user info dialog appears only while this preference is false; commit stores true at
    	// once, so later resumes skip it.
    	boolean infoshown=app_preferences.getBoolean("kalender_info_shown", false);																
    	if (infoshown==false){
    		showDialog(USERINFODIALOG);
    		SharedPreferences.Editor editor=app_preferences.edit();
			editor.putBoolean("kalender_info_shown", true);
			editor.commit();
    	}
        super.onResume();
         
        // Loading runs off the UI thread. onResume returns at once, and the grid is redrawn only
        // after loadgamedates finishes.
        Runnable task = new Runnable() {															//ausführen: update, kalender refres, gui refresh	
			public void run() {
				mView.loadgamedates(false);
				runOnUiThread(initialupdate);
			}
	        
	    };
	    // The 1 ms delay just queues the task behind any work already on the shared worker.
	    worker.schedule(task, 1, TimeUnit.MILLISECONDS);
    }
	
    //Methode, die GUI Elemente mit NetzwerkFehler erstellt oder entfernt
    void noinernetGUIupdate(String updatemessage,boolean red){
    	TextView mainstatus=(TextView) findViewById(R.id.kalender_updating);
    	if (mainstatus!=null){
    		if (red==true){
    			mainstatus.setTextColor(Color.RED);
    			mainstatus.setText(getResources().getString(R.string.nointernet));
    		}
    		else{
    			mainstatus.setTextColor(Color.BLACK);
    			mainstatus.setText(updatemessage);
    			// Only an empty message hides the views; any other text stays
    			// visible next to the progress bar.
    			if (updatemessage.equalsIgnoreCase("")){
    			ProgressBar pbar=(ProgressBar) findViewById(R.id.status_progressbar_kalender);
    			if (pbar!=null){
    				pbar.setVisibility(View.GONE);
    				}
    			mainstatus.setVisibility(View.GONE);
    			}
    			
    		}
    	}
    	
    }
    
    //Onclick Handler für Layout elemente
    public void onClick(View v) {
    	
    	
    	// Tapping the month label jumps to today's month: M becomes M+1 here, then
    	// previousMonthclicked subtracts one, giving M together with the previous-month animation
    	// and redraw.
    	if (v.getId()==R.id.date){
        	Calendar rightnow =Calendar.getInstance();									//nextmonth clicked
        	rightnow.add(Calendar.MONTH,1);
			mMonthdesc=rightnow;
    		
    		previousMonthclicked(v);
    		
    		
    	}
    	else{
    		// Any other view that reaches this handler is a game row, whose tag onTouch set to its
    		// kalenderentry.
    		kalenderentry cal = null;													//ansonsten spiel wurde angeclickt
        	try{
        		cal=(kalenderentry) v.getTag();      		
        		// A view with no tag does nothing.
        		if (cal==null) return;
        	}catch(Exception e){
        		Log.e("kalender_new","oncklick: could not cast tag to kalenderentire" );			//tag konnte nicth gecasted werden
        		
        	}
        	try{
        		// A gid that does not parse as an integer is logged, and no game view is opened.
        		Integer.parseInt(cal.gid);												//gameid nicht geholt?
        	}catch(Exception e){
        		Log.v("kalenderparser_new","ontouch gid is no integer");
        		return;
        	}
        	
        	Intent intent = new Intent(this, LiveView.class);							//intent zu liveeview mit gameid,score etc...
        	intent.putExtra("finalgameid",cal.gid);				
        	intent.putExtra("team1", cal.Team1);
        	intent.putExtra("team2", cal.Team2);
        	intent.putExtra("score1", cal.Score1);
        	intent.putExtra("score2", cal.Score2);
        	
        	// Request code 100; onActivityResult checks only the result code, not this request
        	// code.
        	startActivityForResult(intent, 100);											//starte activity
        }
        return;
    }
    
    //OptionsMenu 
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater i=getMenuInflater();
		i.inflate(R.layout.menu, menu);
		return true;
	}
    
    //Optionen Hnadling
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		
		case R.id.update:
			update();
			break;
		case R.id.info:
			showDialog(INFODIALOG);
			break;	
		case R.id.settings:
			settingsclicked(null);
			break;
		case R.id.poweroff:
			// -99 tells the calling activity that the user chose power off; onActivityResult
			// passes the same code on from a child LiveView.
			setResult(-99);
			finish();
		}
		return true;
	}

	// A game view's power off (-99) closes the calendar the same way.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -99) {
			setResult(-99);
			finish();
		}
	}
    
    //OptionsDialog Handling
    @Override
	protected Dialog onCreateDialog(final int id) {
		
		//Define InfoDialog
    switch (id) {
		
		case INFODIALOG:
			// Both the show() call and the back button act on this new Dialog, which the field
			// also keeps for the dismiss listener.
			infodialog=new Dialog(this);
			infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infodialog.setContentView(R.layout.info);
			infodialog.show();
	  		Button backbutton=(Button) infodialog.findViewById(R.id.info_backbutton);
	  		backbutton.setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					infodialog.dismiss();			
				}
	    	});
	  		return infodialog;
	  		
		case USERINFODIALOG:
			userinfodialog=new userinfodialog_kalender(this);
			userinfodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			userinfodialog.setContentView(R.layout.kalener_new_info);
			    WindowManager.LayoutParams lp = 
			        userinfodialog.getWindow().getAttributes();
    			// A dim amount of 0 keeps the calendar behind the info dialog undarkened.
    			lp.dimAmount=0.0f;
    			userinfodialog.getWindow().setAttributes(lp);
    			userinfodialog.show();
	  		Button okbutton=(Button) userinfodialog.findViewById(R.id.KalenderUserInfoOKButton);
	  		okbutton.setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					userinfodialog.dismiss();			
				}
	    	});
			return userinfodialog;
		
    }
	// Ids other than the two above go to the Activity default.
	return super.onCreateDialog(id);
		
	}
    
    //loading anzeige einschalten
    public void updating(){
    	// Safe to call from any thread, because updateStatus is posted to the UI thread.
    	runOnUiThread(updateStatus);
    }
    
    
    //set description text
    private void setdescriptiontext(){
    	// Without the table in the current layout, nothing is drawn.
    	TableLayout layout = (TableLayout) findViewById(R.id.kalender_tablelayout);
  		if (layout == null){		//vor dem Ändern prüfen, falls sich die Ansicht gerade ändert
  			return ;
  		}
  		// Replaces whatever the table showed, such as a day's game list, with the four description
  		// texts. Blank single-space rows come first and between them: blank, text 1, blank, text
  		// 2, blank, text 3, blank, text 4.
  		layout.removeAllViews();
	  //set parameters
	   TableRow.LayoutParams MainrowParams = new TableRow.LayoutParams(
			   LayoutParams.FILL_PARENT, 
			   LayoutParams.WRAP_CONTENT);
	   MainrowParams.gravity=Gravity.CENTER_VERTICAL;
	   
	   TableRow.LayoutParams textviewparams = new TableRow.LayoutParams(
			   LayoutParams.FILL_PARENT, 
			   LayoutParams.WRAP_CONTENT);
	   textviewparams.gravity=Gravity.RIGHT;
    	Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/newfont5.ttf");
    	
    	// Each text view is made as wide as the default display.
    	WindowManager wm = (WindowManager) globalXML.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
    	// Size used only for the four description texts; the blank spacer rows keep the default
    	// size.
    	int fontsize=13;
    	
    	
    	TableRow row = new TableRow(this);
		     
    	TextView descriptiontext=  new TextView(this);
    	descriptiontext.setWidth(width);
    	descriptiontext.setText(" ");
    	descriptiontext.setTypeface(myTypeface);
    	row.addView(descriptiontext,textviewparams);
    	layout.addView(row,MainrowParams);
    	
    	
    	
    	TableRow row1 = new TableRow(this);
	     
    	TextView descriptiontext1=  new TextView(this);
    	descriptiontext1.setWidth(width);
    	descriptiontext1.setGravity(Gravity.CENTER);
    	descriptiontext1.setTextSize(fontsize);
    	descriptiontext1.setTypeface(myTypeface);
    	descriptiontext1.setTextColor(getResources().getColor(R.color.black));
    	descriptiontext1.setText(getResources().getString(R.string.kalenderdescription1));
    	row1.addView(descriptiontext1,textviewparams);
    	layout.addView(row1,MainrowParams);
    	
    	
    	TableRow row2 = new TableRow(this);
	     
    	TextView descriptiontext2=  new TextView(this);
    	descriptiontext2.setWidth(width);
    	descriptiontext2.setText(" ");
    	descriptiontext2.setTypeface(myTypeface);
    	row2.addView(descriptiontext2,textviewparams);
    	layout.addView(row2,MainrowParams);
    	
    	
		TableRow row3 = new TableRow(this);
	     
    	TextView descriptiontext3=  new TextView(this);
    	descriptiontext3.setWidth(width);
    	descriptiontext3.setGravity(Gravity.CENTER);
    	descriptiontext3.setTextSize(fontsize);
    	descriptiontext3.setTypeface(myTypeface);
    	descriptiontext3.setTextColor(getResources().getColor(R.color.black));
    	descriptiontext3.setText(getResources().getString(R.string.kalenderdescription2));
    	row3.addView(descriptiontext3,textviewparams);
    	layout.addView(row3,MainrowParams);
    	
    	TableRow row4 = new TableRow(this);
	     
    	TextView descriptiontext4=  new TextView(this);
    	descriptiontext4.setWidth(width);
    	descriptiontext4.setText(" ");
    	descriptiontext4.setTypeface(myTypeface);
    	row4.addView(descriptiontext4,textviewparams);
    	layout.addView(row4,MainrowParams);
    	
    	TableRow row5 = new TableRow(this);
	     
    	TextView descriptiontext5=  new TextView(this);
    	descriptiontext5.setWidth(width);
    	descriptiontext5.setGravity(Gravity.CENTER);
    	descriptiontext5.setTextSize(fontsize);
    	descriptiontext5.setTypeface(myTypeface);
    	descriptiontext5.setTextColor(getResources().getColor(R.color.black));
    	descriptiontext5.setText(getResources().getString(R.string.kalenderdescription3));
    	row5.addView(descriptiontext5,textviewparams);
    	layout.addView(row5,MainrowParams);
    	
    	TableRow row6 = new TableRow(this);
   	     
    	TextView descriptiontext6=  new TextView(this);
    	descriptiontext6.setWidth(width);
    	descriptiontext6.setText(" ");
    	descriptiontext6.setTypeface(myTypeface);
    	row6.addView(descriptiontext6,textviewparams);
    	layout.addView(row6,MainrowParams);
    	
    	TableRow row7 = new TableRow(this);
	     
    	TextView descriptiontext7=  new TextView(this);
    	descriptiontext7.setWidth(width);
    	descriptiontext7.setGravity(Gravity.CENTER);
    	descriptiontext7.setTextSize(fontsize);
    	descriptiontext7.setTypeface(myTypeface);
    	descriptiontext7.setTextColor(getResources().getColor(R.color.black));
    	descriptiontext7.setText(getResources().getString(R.string.kalenderdescription4));
    	row7.addView(descriptiontext7,textviewparams);
    	layout.addView(row7,MainrowParams);
    }
    
    
    //cell clicked handler
    public void onTouch(CalendarCell cell) {
		// cell.games holds indexes into globalXML.kalenderparser.kalenderentries. The table is
		// rebuilt as a date header, one row per game, and an optional detail hint.
		TableLayout layout = (TableLayout) findViewById(R.id.kalender_tablelayout);
   		if (layout == null){		//vor dem Ändern prüfen, falls sich die Ansicht gerade ändert
   			return ;
   		}
   		layout.playSoundEffect(SoundEffectConstants.CLICK);
   		WindowManager wm = (WindowManager) globalXML.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/newfont5.ttf");
		layout.removeAllViews();
	    //set parameters
	   TableRow.LayoutParams MainrowParams = new TableRow.LayoutParams(
			   LayoutParams.FILL_PARENT, 
			   LayoutParams.WRAP_CONTENT);
	   MainrowParams.gravity=Gravity.CENTER_VERTICAL;
	   
	   TableRow.LayoutParams textviewparams = new TableRow.LayoutParams(
			   LayoutParams.FILL_PARENT, 
			   LayoutParams.WRAP_CONTENT);
	   textviewparams.gravity=Gravity.CENTER;
	   
	   //add date row
	   try{
		   TableRow toprow = new TableRow(this);
	    	TextView topdate=  new TextView(this);
	    	topdate.setTypeface(myTypeface);
	    	topdate.setTextSize(12);
	    	topdate.setTextColor(getResources().getColor(R.color.black));
	    	SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
	    	// The header date comes from the first game of the cell. If the cell has no games,
	    	// get(0) throws, the catch logs it, and no header row is added.
	    	Calendar mydate=globalXML.kalenderparser.kalenderentries.get(cell.games.get(0)).date;
	    	topdate.setText("Spiele vom "+ sdf.format(mydate.getTimeInMillis()));
	    	toprow.addView(topdate);
	    	layout.addView(toprow, MainrowParams);
	    }catch(Exception e){
	    	Log.e("kalender_new","kalender_new add top date row");
	    	
	    }
	
	   //add games
    	for (Integer actpos:cell.games){
    		   TableRow row = new TableRow(this);
    	     		
    	     	TextView team1view=  new TextView(this);
    	     	TextView team2view=  new TextView(this);
    	     	TextView score1view=  new TextView(this);
    	     	TextView score2view=  new TextView(this);
    	     	TextView seperatorview=  new TextView(this);
    	     	// Order in which the views are added to the row: team 1, score 1, colon, score 2,
    	     	// team 2.
    	     	TextView []mytextviews={team1view,score1view,seperatorview,score2view,team2view};
    	     		team1view.setText(globalXML.kalenderparser.kalenderentries.get(actpos).Team1);
    	     		team2view.setText(globalXML.kalenderparser.kalenderentries.get(actpos).Team2);
    	     		score1view.setText(globalXML.kalenderparser.kalenderentries.get(actpos).Score1);
    	     		score2view.setText(globalXML.kalenderparser.kalenderentries.get(actpos).Score2);
    	     		seperatorview.setText(":");
    	     		for (int i=0;i<mytextviews.length;i++){
    	     		mytextviews[i].setTypeface(myTypeface);
    	     		mytextviews[i].setTextSize(19);
    	     		mytextviews[i].setTextColor(getResources().getColor(R.color.black));
    	     		// Games in which either team equals globalXML.hometeam, ignoring case, are
    	     		// shown in dark blue instead of black.
    	     		if (globalXML.kalenderparser.kalenderentries.get(actpos).Team1.equalsIgnoreCase(globalXML.hometeam)||
    	     				globalXML.kalenderparser.kalenderentries.get(actpos).Team2.equalsIgnoreCase(globalXML.hometeam)){
    	     			mytextviews[i].setTextColor(getResources().getColor(R.color.darkblue));
    	     		}
    	     		// This later call sets the size the views keep, overriding the 19 set above.
    	     		mytextviews[i].setTextSize(20);
    	     		switch(i){
    	     			case 0:
    	     				// The five widths add up to the full display width: 0.4 + 0.075 + 0.05
    	     				// + 0.075 + 0.4 = 1.0. For a width of 480, that gives 192, 36, 24, 36
    	     				// and 192 pixels.
    	     				mytextviews[i].setWidth((int) (width*0.4));
    	     				break;
    	     			case 1:
    	     				mytextviews[i].setWidth((int) (width*0.075));
    	     				break;
    	     			case 2:
    	     				mytextviews[i].setWidth((int) (width*0.05));
    	     				break;
    	     			case 3:
    	     				mytextviews[i].setWidth((int) (width*0.075));
    	     				break;
    	     			case 4:
    	     				mytextviews[i].setWidth((int) (width*0.4));
    	     			
    	     		}
    	     			
    	     			row.addView(mytextviews[i],textviewparams);
    	     		}	
    	     		// A row click goes to onClick, which reads the entry stored in the tag on the
    	     		// next line.
    	     		row.setOnClickListener(this);
    	     		row.setTag(globalXML.kalenderparser.kalenderentries.get(actpos));
    	     		layout.addView(row,MainrowParams);	
    			   }
    	//add more details row
    	try{
    		// The detail hint is added only when both scores of the cell's first game parse as
    		// integers and the network is available. Any exception, such as a non-numeric score or
    		// an empty cell, skips it silently.
    		Integer.parseInt(globalXML.kalenderparser.kalenderentries.get(cell.games.get(0)).Score1);
    		Integer.parseInt(globalXML.kalenderparser.kalenderentries.get(cell.games.get(0)).Score2);
    		if (globalXML.isNetworkAvailable()==true){
    			TextView info=new TextView(this);
    			info.setWidth(width);
    			info.setTextSize(15);
    			info.setText(getResources().getString(R.string.kalenderdescription_detail));
    			TableRow row = new TableRow(this);
    			info.setTypeface(myTypeface);
    			row.addView(info,textviewparams);
    			layout.addView(row,MainrowParams);
    		}
    	}catch(Exception e){}
		
    	// The cell is marked as selected, and then the whole calendar view is redrawn to show it.
    	cell.mCell.setselected();
		mView.invalidate();
		return;
	}
    
    
  //Next-Button clicked, neue ansicht generieren
    public void nextMonthclicked(View view) {
    	// Moves the month in place, so mView.mCal, which is the same object, moves with it. The
    	// animation is loaded first so that setmonthtext can start it on the label.
    	mMonthdesc.add(Calendar.MONTH, 1);
    	mMonthanimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
    	mMonthanimation.reset();
    	mMonthanimation.setRepeatMode(Animation.RESTART);
        setmonthtext();
        mView.mCal = mMonthdesc;
        mView.drawCal(true);
        mView.invalidate();
        TableLayout layout = (TableLayout) findViewById(R.id.kalender_tablelayout);
  		if (layout != null){		//vor dem Ändern prüfen, falls sich die Ansicht gerade ändert
  			// The game list belonged to a day of the old month, so the table is cleared.
  			layout.removeAllViews();
  		}
    }
       
    //Previous Month clicked, aktualisiere kalender daten mit neuen gewählten datum
    public void previousMonthclicked(View view) {
        // Mirror of nextMonthclicked with one month subtracted and the slide-in-right animation.
        mMonthdesc.add(Calendar.MONTH, -1);
    	mMonthanimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_month);
    	mMonthanimation.reset();
    	mMonthanimation.setRepeatMode(Animation.RESTART);
        setmonthtext();
        mView.mCal = mMonthdesc;
        mView.drawCal(true);
        mView.invalidate();
        TableLayout layout = (TableLayout) findViewById(R.id.kalender_tablelayout);
  		if (layout != null){		//vor dem Ändern prüfen, falls sich die Ansicht gerade ändert
  			layout.removeAllViews();
  		}
       
    }
    //set new Month text to layout, start new Animation
    public void setmonthtext(){		//current month
		// Nothing happens before onCreate has set mMonthdesc.
		if (mMonthdesc!=null){
			 TextView monthText = (TextView) findViewById(R.id.date);
		     Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/newfont5.ttf");
		     monthText.setTypeface(myTypeface);
		     // Registered on every call, so the label always sends taps to onClick, which returns
		     // to today's month.
		     monthText.setOnClickListener(this);
	        SimpleDateFormat sdf=new SimpleDateFormat("MMM");
			String text=sdf.format(mMonthdesc.getTimeInMillis());
			// Calendar months count from zero, so month index 4 (May) gets no dot after its short
			// name; every other month does.
			if (mMonthdesc.get(Calendar.MONTH)!=4){
				text+=".";
			}
			
			text+=" "+mMonthdesc.get(Calendar.YEAR);
	        
	        monthText.setText(text);
	        // The animation stays null until the first month step, so the initial label is not
	        // animated.
	        if (mMonthanimation!=null)
	        	monthText.startAnimation(mMonthanimation);
		}
	
    }
 //settings button clicked, start settings UI
   	public void settingsclicked(View view) {
  		Intent intent = new Intent(this, SettingsUI.class);
    	startActivity(intent);
   		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);		//animation
   		// This activity is finished after SettingsUI starts, so going back from settings does not
   		// return to it.
   		KalenderUI.this.finish();
    	return;
   	}
   //Methode, die alle letzten daten löscht und neu läd
   public void update(){
   	// Resets to today's month and reloads the game dates on the worker, then redraws on the UI
   	// thread.
   	mMonthdesc =Calendar.getInstance();
   	setmonthtext();
    	
   	// Queued on the single worker thread, so this reload runs after any load from onResume that is
   	// still pending.
   	worker.execute(new Runnable() {
   		public void run() {
   	mView.loadgamedates(false);
   	runOnUiThread(new Runnable() {
   		public void run() {
    // One month is added here and previousMonthclicked subtracts it again, leaving today's month
    // but running its redraw, its table clearing and its animation.
    mMonthdesc.add(Calendar.MONTH, 1);

    previousMonthclicked(null);
    // The description is restored last because previousMonthclicked has just emptied the table.
    setdescriptiontext();
   		}
   	});
   		}
   	});
   }
  
}
