/*
 * Shows one penalty: it reads the player name and penalty text from the launching intent's extras,
 * fills two text views and starts a background download of the player's photo into a button's
 * background. loadplayerphoto builds the photo URL from globalXML.getPlayerIDfromName, copies the
 * response into memory through copy, decodes it at reduced size and posts the bitmap back to the
 * view's thread. copy uses one static buffer shared by all calls and synchronizes on it.
 */
package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class detailview_penalty extends Activity {	

	private String playername,extrainfo;
	static final  int BUFF_SIZE = 8192;
	/**
	 * Shared between download threads. copy locks it around each read and write pair, so two
	 * downloads never interleave inside one chunk.
	 */
	static final byte[] buffer = new byte[BUFF_SIZE];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.detailview_penalty);
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras, the views keep their layout defaults and no photo is fetched.
		if(extras !=null)
		{
			playername = extras.getString("player");
			extrainfo = extras.getString("extrainfo");
			Log.d("detailview_penalty",playername+" "+extrainfo);

			TextView player = (TextView) findViewById(R.id.detailview_penalty_playername);
			TextView type = (TextView) findViewById(R.id.detailview_penalty_type);
			type.setText(extrainfo);
			player.setText(playername);
			loadplayerphoto((Button) findViewById(R.id.detailview_penalty_playerpicture), playername);

		}
	}



	/**
	 * Loads the player's photo from the boxscore site in the background and sets it as the button's
	 * background on the UI thread.
	 */
	static void loadplayerphoto(final Button playerimg, final String playername) {
		new Thread(new Runnable() {
			public void run() {
		try {
			URL myURL = new URL("http://www.pointstreak.com/de/photos/p"+globalXML.getPlayerIDfromName(playername)+".jpg");
			BufferedInputStream bis = new BufferedInputStream( myURL.openStream(),BUFF_SIZE );
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream,BUFF_SIZE);
			copy(bis, out);
			// copy has already closed out, which flushed its buffer into dataStream, so the array
			// holds the whole response.
			byte[] data = dataStream.toByteArray();
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// An inSampleSize of 2 decodes at half width and half height, so a 200x300 image
			// becomes 100x150.
			bfo.inSampleSize=2;
			final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
			bis.close();
			// The view may only be changed on its UI thread, so the bitmap is handed over with
			// post.
			playerimg.post(new Runnable() {
				public void run() {
			playerimg.setBackgroundDrawable(new BitmapDrawable(bm));
				}
			});
		} catch (MalformedURLException e) {
                e.printStackTrace();
		} catch (IOException e) {
                e.printStackTrace();
		}
			}
		}).start();
	}

	/**
	 * Copies in to out until the end of the stream and closes both streams, so callers must not
	 * use them afterwards. A failure while copying is not rethrown, and out keeps whatever was
	 * copied before it.
	 */
	public static void copy( BufferedInputStream in, BufferedOutputStream out )
			throws IOException
	{
		try
		{
			while ( true )
			{
				synchronized ( buffer )
				{
					int amountRead = in.read( buffer );
					if ( amountRead == -1 )
					{
						break;
					}
					out.write(buffer, 0, amountRead );
				}
			}

		} catch (Exception e) {
			if ( in != null )
			{
				in.close();
			}
			if ( out != null )
			{
				out.close();
			}
			return;
		} finally
		{
			if ( in != null )
			{
				in.close();
			}
			if ( out != null )
			{
				out.close();
			}
		}
	}


}
