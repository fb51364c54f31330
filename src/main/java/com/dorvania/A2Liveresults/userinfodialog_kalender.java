/*
 * Fills a calendar info dialog. It tints the OK button myblue and gives four image switchers a
 * colour each. The home team's image goes on the first two switchers and the image of a randomly
 * chosen other team goes on the next two. The last two switchers show faded copies of both team
 * images. Team images come from globalXML.getTeamfromname, and every view is looked up by id in
 * onCreate.
 */
package com.dorvania.A2Liveresults;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import java.util.Random;

public class userinfodialog_kalender extends Dialog 
{

	public userinfodialog_kalender(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		final Button KalenderUserInfoOKButton = (Button) findViewById(R.id.KalenderUserInfoOKButton);
		KalenderUserInfoOKButton.getBackground().setColorFilter(globalXML.getContext().getResources().getColor(R.color.myblue), PorterDuff.Mode.MULTIPLY);
		
		kalenderinfoimageswitcher Image01 = (kalenderinfoimageswitcher)findViewById(R.id.ImageSwitcher_kalender01);
		Image01.setcolor(globalXML.getContext().getResources().getColor(R.color.darkgreen));
		kalenderinfoimageswitcher Image02 = (kalenderinfoimageswitcher)findViewById(R.id.ImageSwitcher_kalender02);
		Image02.setcolor(Color.GREEN);
		kalenderinfoimageswitcher Image03 = (kalenderinfoimageswitcher)findViewById(R.id.ImageSwitcher_kalender03);
		Image03.setcolor(globalXML.getContext().getResources().getColor(R.color.darkred));
		kalenderinfoimageswitcher Image04 = (kalenderinfoimageswitcher)findViewById(R.id.ImageSwitcher_kalender04);
		Image04.setcolor(globalXML.getContext().getResources().getColor(R.color.orange));
		kalenderinfoimageswitcher Image05 = (kalenderinfoimageswitcher)findViewById(R.id.ImageSwitcher_kalender05);
		kalenderinfoimageswitcher Image06 = (kalenderinfoimageswitcher)findViewById(R.id.ImageSwitcher_kalender06);
	
		//nun gegen welchen anderen Verein spielen
		int teamcount = 0;
		// teamcount bounds the random index into the teams array, so it must be positive and no
		// larger than that array's length.
		try {teamcount = Integer.parseInt(globalXML.getContext().getResources().getString(R.string.teamcount));} catch (Exception e) {Log.e("userinfodialog_kalender:oncreate", "could not get teamcount");}
		
    	Random r = new Random();
    	String[] teams;
    	String enemyteam;
    	// Draws indices until one names a team other than the home team (compared ignoring case)
    	// that also has a drawable. The loop ends only through that break.
    	while(true)
    	{
    		int random = r.nextInt(teamcount);
			teams = globalXML.getContext().getResources().getStringArray(R.array.teams);
			enemyteam = teams[random];
			if (enemyteam.equalsIgnoreCase(globalXML.hometeam) == false)
			{
				Drawable enemyalpha = globalXML.getTeamfromname(enemyteam);
				if (enemyalpha != null)
				{
					Image01.setBackgroundDrawable(globalXML.getTeamfromname(globalXML.hometeam));
					Image02.setBackgroundDrawable(globalXML.getTeamfromname(globalXML.hometeam));
					Image03.setBackgroundDrawable(globalXML.getTeamfromname(enemyteam));
					Image04.setBackgroundDrawable(globalXML.getTeamfromname(enemyteam));
					
					Drawable homealpha = globalXML.getTeamfromname(globalXML.hometeam);
					// An alpha of 100 out of 255 draws these two backgrounds at roughly 40%
					// opacity.
					homealpha.setAlpha(100);
					enemyalpha.setAlpha(100);
					Image05.setBackgroundDrawable(homealpha);
					Image06.setBackgroundDrawable(enemyalpha);
					break;
				}					
			}
    	}
	}

}
