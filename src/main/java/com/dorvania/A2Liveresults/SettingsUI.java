/*
 * Keeps the user's favourite team and team filter for the app. The team is chosen in a spinner and
 * the filter is a set of team checkboxes, both stored in the default SharedPreferences. Each
 * checkbox is stored under its own displayed label as the key. onCreate restores the stored
 * states, fills the spinner and, while no team is stored, shows a hint dialog placed just below
 * the spinner once the first layout is done. Taps on the eight team boxes pass through onTouch to
 * checkbox, and the "all" box goes to checkboxall. Both write preferences, register or unregister
 * the phone through globalXML, then call setAllowedTeams to copy the stored flags into globalXML's
 * team list.
 */
package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class SettingsUI extends Activity implements android.view.View.OnTouchListener {
	
	//take care to always use distinct values
	private static final int INFODIALOG=10;
	private static final int HOMETEAM_DESCRIPTION=11;

	/**
	 * Built by onCreateDialog for INFODIALOG and dismissed by its own back button.
	 */
	private Dialog infodialog;	
	/**
	 * Kept so that fanofspinner can cancel the hint once a team has been stored.
	 */
	private InfoDialog HometeamdescrDialog;
	/**
	 * X coordinates of the touch-down and touch-up events, compared in onTouch to tell a swipe
	 * from a tap.
	 */
	private float downxvalue;
	private float newxvalue;
	/**
	 * Bottom edge of the spinner in pixels, measured after the first layout and used as the hint
	 * dialog's window y; stays 0 if the spinner is not found.
	 */
	private int offset=0;
	
	LinearLayout layout = null;

	/**
	 * Result code passed to setResult whenever the screen closes normally (OK, results, table or a
	 * right swipe).
	 */
	public static final int SETTINGSRETURNCODE=31;
	
	/**
	 * Set once a swipe has started closing the screen; after that onTouch ignores every event, so
	 * a second swipe cannot close it twice.
	 */
	private boolean switching=false;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.settings);
        // Must follow setContentView, because settouchlistener looks the checkboxes up in the
        // inflated layout.
        this.settouchlistener();
		
		MySpinner fanofspinner_=(MySpinner) this.findViewById(R.id.settings_spinner);
		// Every selection is passed to fanofspinner, which writes it to preferences.
		fanofspinner_.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        fanofspinner();
		    }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
		        Log.e("Spinner", "");

			}
		});
		
        CheckBox checkboxall=(CheckBox) findViewById(R.id.checkBox11);
     	CheckBox checkbox1=(CheckBox) findViewById(R.id.checkBox1);
     	CheckBox checkbox2=(CheckBox) findViewById(R.id.checkBox2);
     	CheckBox checkbox3=(CheckBox) findViewById(R.id.checkBox3);
     	CheckBox checkbox4=(CheckBox) findViewById(R.id.checkBox4);
     	CheckBox checkbox6=(CheckBox) findViewById(R.id.checkBox6);
     	CheckBox checkbox7=(CheckBox) findViewById(R.id.checkBox7);
     	CheckBox checkbox8=(CheckBox) findViewById(R.id.checkBox8);
     	CheckBox checkbox10=(CheckBox) findViewById(R.id.checkBox10);
		// Each box is read under its label text with a default of true, so a box that has never
		// been saved starts checked; changing a label in resources loses its stored value.
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		checkboxall.setChecked(app_preferences.getBoolean(checkboxall.getText().toString(),true));
		checkbox1.setChecked(app_preferences.getBoolean(checkbox1.getText().toString(),true));
		checkbox2.setChecked(app_preferences.getBoolean(checkbox2.getText().toString(),true));
		checkbox3.setChecked(app_preferences.getBoolean(checkbox3.getText().toString(),true));
		checkbox4.setChecked(app_preferences.getBoolean(checkbox4.getText().toString(),true));
		checkbox6.setChecked(app_preferences.getBoolean(checkbox6.getText().toString(),true));
		checkbox7.setChecked(app_preferences.getBoolean(checkbox7.getText().toString(),true));
		checkbox8.setChecked(app_preferences.getBoolean(checkbox8.getText().toString(),true));
		checkbox10.setChecked(app_preferences.getBoolean(checkbox10.getText().toString(),true));
		
		{
			//fill okbutton with color
			Button okbutton=(Button) findViewById(R.id.SettingsOKButton);
			if(okbutton!=null){
				// MULTIPLY tints the existing background drawable with myblue, so its shape and
				// states are kept.
				okbutton.getBackground().setColorFilter(this.getResources().getColor(R.color.myblue), PorterDuff.Mode.MULTIPLY );
	
			}
		}
		
		{
			//try dynamic offset position
			layout = (LinearLayout) findViewById(R.id.settings_layout);
			ViewTreeObserver vto = layout.getViewTreeObserver(); 
			// The spinner's position is only known after layout, so the offset is measured in a
			// global-layout callback instead of here.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{
				@Override
				public void onGlobalLayout() 
				{
					// Removed on the first call, so the hint is considered only once even though
					// layout passes repeat.
					layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// The "---!!!!---" default only comes back when no FanofSpinner value was ever
					// stored, so the hint appears only before a first team choice.
					if (PreferenceManager.getDefaultSharedPreferences(globalXML.getContext()).getString("FanofSpinner","---!!!!---").equalsIgnoreCase("---!!!!---")){
						//create custom description dialog box
						MySpinner fanofspinner_=(MySpinner) findViewById(R.id.settings_spinner);
						if(fanofspinner_!=null){
							offset=fanofspinner_.getBottom();
						}
						//show dialog fixed at offset position depending on button
						showDialog(HOMETEAM_DESCRIPTION);
					}
				}
			});
		}
		
        // Spinner items follow the order of the kalender_teams array.
        String[] teams=globalXML.getContext().getResources().getStringArray(R.array.kalender_teams);
   	 	for (int i = 0; i  < teams.length ; i++) {
            fanofspinner_.addItem(teams[i]);
		}
   	 	// A failed cast or lookup is only logged, leaving the spinner on whatever item it already
   	 	// shows.
   	 	try{
           	@SuppressWarnings("unchecked")
   			ArrayAdapter<String> myadap = (ArrayAdapter<String>) fanofspinner_.getAdapter(); //cast to an ArrayAdapter 

   	 		String storedstr=app_preferences.getString("FanofSpinner", "---");
   	 		int pos = myadap.getPosition(storedstr);
   	 		fanofspinner_.setSelection(pos,true);
      	}catch(Exception e){
      		Log.e("Spinner","SpinnerException");
      	}  
		 	 	
		// With a null view, checkboxall takes its else branch, so on first start all boxes are
		// checked and saved, and the phone is registered if it has no C2DM id yet.
		if(globalXML.getInitialconfigdone()==false){
	        //--- on first start enable all checkboxes
	         this.checkboxall(null);
	         
				app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = app_preferences.edit();
						    	
				editor.putBoolean("InitConfigurationDone", true);
				editor.commit(); // Very important
		        globalXML.setInitialconfigdone(true);
		}
   	 	
    }
    
    /**
     * Stores the spinner's selected item as FanofSpinner. The hint dialog is cancelled only when a
     * team was already stored before this call. On the very first store (value still the sentinel)
     * it stays open so the user can read it.
     */
    public void fanofspinner(){
    	Spinner fanofspinner=(Spinner) findViewById(R.id.settings_spinner);
    	boolean forceinfodialog=false; //true when no team was stored yet
    	
   		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	if(app_preferences.getString("FanofSpinner","---!!!!---").equalsIgnoreCase("---!!!!---")){
    		//shown first time
    		forceinfodialog=true;
    	}
    	
    	// resource to shared preference, the custom key remember, true paramter for instruction when application runs first time
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("FanofSpinner", fanofspinner.getSelectedItem().toString());
		editor.putBoolean("InitConfigurationDone", true);
		editor.commit();
		if(HometeamdescrDialog!=null && HometeamdescrDialog.isShowing() && forceinfodialog==false){
			HometeamdescrDialog.cancel();
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.layout.menu, menu);
    	return true;
    }
    
    /**
     * Returns true for every item, including ids not handled below; poweroff closes the screen
     * with result -99 instead of SETTINGSRETURNCODE.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()){
    		case R.id.info:
    			showDialog(INFODIALOG);
    			break;
    		case R.id.poweroff:
    			setResult(-99);
    			finish();
    			break;
    	}
    	return true;
    }

	public void okclicked(View view) {
		setResult(SETTINGSRETURNCODE);
		finish();
	    // Called after finish so the slide animation applies to this screen closing.
	    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

    /**
     * Activity.showDialog calls this only the first time for each id and reuses the result later,
     * so the hint's position is fixed from the offset at its first creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
		switch(id) {
		case INFODIALOG:
			infodialog = new Dialog(this);
			infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infodialog.setContentView(R.layout.info);
			infodialog.show();
	
			Button backbutton=(Button) infodialog.findViewById(R.id.info_backbutton);
			backbutton.setOnClickListener(new View.OnClickListener() 
			{
			    @Override
			    public void onClick(View v) 
			    {
			    	infodialog.dismiss();
			    }
			});
			return infodialog;
		case HOMETEAM_DESCRIPTION:
			HometeamdescrDialog =new InfoDialog(this,R.style.CustomDialogTheme);
			HometeamdescrDialog.setText(getResources().getString(R.string.description_hometeam));
			HometeamdescrDialog.setcenterPointer(true);
			//now show the box
			HometeamdescrDialog.show();
			// Adds 20 pixels when the hint layout contains a pointerimage button; for example, a
			// spinner bottom of 180 gives a window y of 200.
			int additionaloffset=0;
			Button pointerButton=(Button) HometeamdescrDialog.findViewById(R.id.pointerimage);
			if(pointerButton != null)
				additionaloffset=20;
			//this is how you position it to the top. 
			WindowManager.LayoutParams params = HometeamdescrDialog.getWindow().getAttributes();
			params.y = offset+additionaloffset;
			// The two gravity flags use separate bits, so adding them combines them; with TOP
			// gravity, params.y counts down from the top edge.
			params.gravity=Gravity.TOP+Gravity.LEFT;
			HometeamdescrDialog.getWindow().setAttributes(params);
			return HometeamdescrDialog;
		}
        return super.onCreateDialog(id);
    }
    
    /**
     * Reached from the "all" box's click with a view, or with null from onCreate. Only a real
     * click that leaves the box unchecked clears all eight team boxes and unregisters. Any other
     * call checks all nine boxes and registers when no C2DM id exists. All nine states are then
     * committed before setAllowedTeams reads them back.
     */
    public void checkboxall(View view){
    	CheckBox checkboxall=(CheckBox) findViewById(R.id.checkBox11); 	
     	CheckBox checkbox1=(CheckBox) findViewById(R.id.checkBox1);
     	CheckBox checkbox2=(CheckBox) findViewById(R.id.checkBox2);
     	CheckBox checkbox3=(CheckBox) findViewById(R.id.checkBox3);
     	CheckBox checkbox4=(CheckBox) findViewById(R.id.checkBox4);
     	CheckBox checkbox6=(CheckBox) findViewById(R.id.checkBox6);
     	CheckBox checkbox7=(CheckBox) findViewById(R.id.checkBox7);
     	CheckBox checkbox8=(CheckBox) findViewById(R.id.checkBox8);
     	CheckBox checkbox10=(CheckBox) findViewById(R.id.checkBox10); 

     	//checkboxall should be checked
     	if(!(checkboxall.isChecked()) && view!=null){
    	    	checkbox1.setChecked(false);
    	    	checkbox2.setChecked(false);
    	    	checkbox3.setChecked(false);
    	    	checkbox4.setChecked(false);
    	    	checkbox6.setChecked(false);
    	    	checkbox7.setChecked(false);
    	    	checkbox8.setChecked(false);
    	    	checkbox10.setChecked(false);
    	    	//unregister phone
    	    	globalXML.unregisterphone(null);
    	}else{
    		checkboxall.setChecked(true);
    	    	checkbox1.setChecked(true);
    	    	checkbox2.setChecked(true);
    	    	checkbox3.setChecked(true);
    	    	checkbox4.setChecked(true);
    	    	checkbox6.setChecked(true);
    	    	checkbox7.setChecked(true);
    	    	checkbox8.setChecked(true);
    	    	checkbox10.setChecked(true);
        	//register phone
        	if(C2DMReceiver.myC2DMId==null)
        		globalXML.registerphone(null);
    	}
		
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// resource to shared preference, the custom key remember, true paramter for instruction when application runs first time
		SharedPreferences.Editor editor = app_preferences.edit();
    	Log.d("checkboxall:",checkboxall.toString());
		editor.putBoolean(checkboxall.getText().toString(), checkboxall.isChecked());
	    editor.putBoolean(checkbox1.getText().toString(), checkbox1.isChecked());
	    editor.putBoolean(checkbox2.getText().toString(), checkbox2.isChecked());
	    editor.putBoolean(checkbox3.getText().toString(), checkbox3.isChecked());
	    editor.putBoolean(checkbox4.getText().toString(), checkbox4.isChecked());
	    editor.putBoolean(checkbox6.getText().toString(), checkbox6.isChecked());
	    editor.putBoolean(checkbox7.getText().toString(), checkbox7.isChecked());
	    editor.putBoolean(checkbox8.getText().toString(), checkbox8.isChecked());
	    editor.putBoolean(checkbox10.getText().toString(), checkbox10.isChecked());

	    editor.putBoolean("InitConfigurationDone", true);
		editor.commit(); // Very important
		//now set allowed teams
		this.setAllowedTeams();
    }
    
    /**
     * Reached from onTouch for a tap. Because onTouch consumes the event, the box does not toggle
     * itself, so it is toggled here. The "all" box is then set from whether all eight team boxes
     * are checked. Only the clicked box and the "all" box are written.
     */
    public void checkbox(View view){
    	//set checked.
    	CheckBox clickedcheckbox=(CheckBox) findViewById(view.getId());  	
    	
    	if(clickedcheckbox!=null){
    		clickedcheckbox.setChecked(!clickedcheckbox.isChecked()); //toggle
    		
    	    // Only slots 0 to 7 are filled and scanned; the "all" box is kept separately.
    	    CheckBox[] checkboxes=new CheckBox[10];
    	    CheckBox checkboxall=(CheckBox) findViewById(R.id.checkBox11); 	
    	    if(clickedcheckbox.isChecked()==false)
    	    	checkboxall.setChecked(false);
        	checkboxes[0]=(CheckBox) findViewById(R.id.checkBox1);
        	checkboxes[1]=(CheckBox) findViewById(R.id.checkBox2);
        	checkboxes[2]=(CheckBox) findViewById(R.id.checkBox3);
        	checkboxes[3]=(CheckBox) findViewById(R.id.checkBox4);
        	checkboxes[4]=(CheckBox) findViewById(R.id.checkBox6);
        	checkboxes[5]=(CheckBox) findViewById(R.id.checkBox7);
        	checkboxes[6]=(CheckBox) findViewById(R.id.checkBox8);
        	checkboxes[7]=(CheckBox) findViewById(R.id.checkBox10);
    
        	boolean allchecked=true;
        	
    		for(int i=0;i<8;i++){
        		switch (i) {
    				case 0:
    				default:
    					// The empty if body means any unchecked box in the scan sets allchecked to
    					// false.
    					if(checkboxes[i].isChecked());
    					else allchecked=false;
    					break;
        		}
    		}
    	    
    		checkboxall.setChecked(allchecked);
    		// Any single unchecked team unregisters the phone; registering again needs all eight
    		// checked and no stored C2DM id.
    		if(allchecked==false){
    			//unregister phone when checkbox was clicked
    			globalXML.unregisterphone(null);
    		}else{
        		if(C2DMReceiver.myC2DMId==null)
        			globalXML.registerphone(null);
    		}
    		
    		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

    		// resource to shared preference, the custom key remember, true paramter for instruction when application runs first time
    		SharedPreferences.Editor editor = app_preferences.edit();

			editor.putBoolean(clickedcheckbox.getText().toString(), clickedcheckbox.isChecked());
    	    editor.putBoolean(checkboxall.getText().toString(), checkboxall.isChecked());

    	    editor.putBoolean("InitConfigurationDone", true);
    		editor.commit(); // Very important
    		//set allowed teams
    		this.setAllowedTeams();
    	}
    }
    
    /**
     * Reads the committed preference flags (default false), not the views, so callers commit their
     * edits first. Each team stored as true is added to globalXML's list and every other team is
     * removed.
     */
    public void setAllowedTeams(){
    	CheckBox[] checkboxes =new CheckBox[10];

    	checkboxes[0]=(CheckBox) findViewById(R.id.checkBox1);
    	checkboxes[1]=(CheckBox) findViewById(R.id.checkBox2);
    	checkboxes[2]=(CheckBox) findViewById(R.id.checkBox3);
    	checkboxes[3]=(CheckBox) findViewById(R.id.checkBox4);
    	checkboxes[4]=(CheckBox) findViewById(R.id.checkBox6);
    	checkboxes[5]=(CheckBox) findViewById(R.id.checkBox7);
    	checkboxes[6]=(CheckBox) findViewById(R.id.checkBox8);
    	checkboxes[7]=(CheckBox) findViewById(R.id.checkBox10);

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

		for(int i=0;i<8;i++){
			if(app_preferences.getBoolean(checkboxes[i].getText().toString(),false)){
				globalXML.addStringtoArray(checkboxes[i].getText().toString());
			}else
				globalXML.removeStringfromArray(checkboxes[i].getText().toString());
		}		
    }
    
    /**
     * Opens TableUI and closes this screen with the normal result code.
     */
    public void tableclicked(View view){  
    	Intent intent=new Intent(this,TableUI.class);
    	startActivity(intent);
		setResult(SETTINGSRETURNCODE);
    	finish();
	    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
    
    public void resultsclicked(View view){  
    	setResult(SETTINGSRETURNCODE);
    	finish();
	    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

	/**
	 * Handles touches on the eight team boxes. A release more than 50 pixels to the right of the
	 * press closes the screen, and one more than 50 pixels to the left does nothing. Anything
	 * shorter counts as a tap. For example, press at 100 and release at 170 closes; release at 120
	 * toggles the box. Returning true consumes every event.
	 */
	@Override
	public boolean onTouch(View v,MotionEvent event) {
		if(switching==false){
		    switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					//save x value
					downxvalue=event.getX();
					break;
				case MotionEvent.ACTION_UP:
					newxvalue=event.getX();
					if(Math.abs(newxvalue-downxvalue)>50){ //50 pixels difference counts as swipe
						if(newxvalue>downxvalue){
				    		resultsclicked(v);
				    		// Set after closing, so later events on the finishing screen are
				    		// ignored.
				    		switching=true;
						}
					}else
						checkbox(v);
					break;
			 }
		}

		return true;
	}
	
	/**
	 * Only the eight team boxes get this listener; the "all" box keeps its normal click handling,
	 * and boxes missing from the layout are skipped.
	 */
	public void settouchlistener(){
		//check each textview
	    CheckBox[] checkboxes=new CheckBox[10];

    	checkboxes[0]=(CheckBox) findViewById(R.id.checkBox1);
    	checkboxes[1]=(CheckBox) findViewById(R.id.checkBox2);
    	checkboxes[2]=(CheckBox) findViewById(R.id.checkBox3);
    	checkboxes[3]=(CheckBox) findViewById(R.id.checkBox4);
    	checkboxes[4]=(CheckBox) findViewById(R.id.checkBox6);
    	checkboxes[5]=(CheckBox) findViewById(R.id.checkBox7);
    	checkboxes[6]=(CheckBox) findViewById(R.id.checkBox8);
    	checkboxes[7]=(CheckBox) findViewById(R.id.checkBox10);
	
		for(int i=0;i<8;i++){
			if(checkboxes[i]!=null){
				checkboxes[i].setOnTouchListener(this);
			}
		}
	}
	
	/**
	 * Uses the spinner's selected item when no team name is given, and sets the drawable from
	 * globalXML.getTeamfromname as the spinner's background when one is found; errors are only
	 * logged.
	 */
	public void setteamlogo(String teamname,MySpinner imagepos) {
		if(teamname==null)
			teamname=(String) imagepos.getSelectedItem();
        if (imagepos!=null) {
        	try{
        		Drawable image=globalXML.getTeamfromname(teamname);
        		if(image!=null)
        			imagepos.setBackgroundDrawable(image);
        	}catch(Exception e){
        		Log.e("Liveupdate",e.getMessage());
        	}
       	}	
	}
}
