package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the scorer's name from the intent extra "player" and loads the player's photo as the
 * button background with detailview_penalty's loader.
 */
public class detailview_goal extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.detailview_goal);
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
			String playername = extras.getString("player");
			TextView player = (TextView) findViewById(R.id.detailview_goal_playername);
			player.setText(playername);
			detailview_penalty.loadplayerphoto((Button) findViewById(R.id.detailview_goal_playerpicture), playername);
		}
	}
}
