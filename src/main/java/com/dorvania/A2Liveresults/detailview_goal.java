package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Shows the scorer's name from the intent extra "player" and loads the player's photo as the
 * button background, as detailview_penalty does.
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
			Button playerimg = (Button) findViewById(R.id.detailview_goal_playerpicture);
			try {
				URL myURL = new URL("http://www.pointstreak.com/de/photos/p"+globalXML.getPlayerIDfromName(playername)+".jpg");
				BufferedInputStream bis = new BufferedInputStream(myURL.openStream(), detailview_penalty.BUFF_SIZE);
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				detailview_penalty.copy(bis, new BufferedOutputStream(dataStream, detailview_penalty.BUFF_SIZE));
				byte[] data = dataStream.toByteArray();
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inSampleSize=2;
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
				playerimg.setBackgroundDrawable(new BitmapDrawable(bm));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
