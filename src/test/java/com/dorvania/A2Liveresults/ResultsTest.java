/*
 * Checks the results screen: what it shows from cached results and from the server's, which scores
 * blink, how the home team is styled, how a notification's intent is drawn, and what shows without
 * a network. cache stores a parsed feed as Gson JSON under "main_parser" with its version under
 * "main_version". The server's feed is at version 42, so a cached 41 is replaced with the server's
 * results while a cached 42 gets "ACT" and stays. In the game strings passed to results, "1 1001
 * ADL 2 BAE 2" is game 1 with id 1001, ADL 2 against BAE 2.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The results screen. */
public class ResultsTest extends AppTestBase {

	private void cache(String feed) {
		XMLParser_MAIN cached = parsed(feed);
		prefs().edit().putString("main_parser", new Gson().toJson(cached))
				.putString("main_version", cached.getVersionString()).commit();
	}

	@Test
	public void serverResultsReplaceTheCachedOnesAndChangedScoresBlink() throws Exception {
		configured("Adler");
		prefs().edit().putBoolean("liveupdatesclicked", false).commit();
		cache(results("41", "13.12.2026", "true", "1 1001 ADL 2 BAE 2"));
		Activity main = Host.launch().get();
		assertTrue(Host.idleUntil(() -> text(main, R.id.main1_score1).equals("3")));

		assertEquals("Adler", text(main, R.id.main1_team1name));
		assertEquals(":", text(main, R.id.main1_game));
		assertEquals("Baeren", text(main, R.id.main1_team2name));
		assertEquals("Falken", text(main, R.id.main2_team1name));
		// Only the score that changed, 2 to 3, gets a blink animation; the unchanged second score
		// gets none.
		assertNotNull(main.findViewById(R.id.main1_score1).getAnimation());
		assertNull(main.findViewById(R.id.main1_score2).getAnimation());
		TextView home = (TextView) main.findViewById(R.id.main1_team1name);
		// The configured home team Adler is dark blue and bold, while other teams stay black.
		assertEquals(main.getResources().getColor(R.color.darkblue), home.getCurrentTextColor());
		assertTrue((home.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);
		assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.main2_team1name)).getCurrentTextColor());
		assertTrue(Host.idleUntil(() -> text(main, R.id.mainstatus).equals("Spiele vom 13.12.2026:")));
		assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
	}

	@Test
	public void aNotificationsIntentRedrawsOnceAndALaterUpdateFetchesAgain() throws Exception {
		configured("Adler");
		// As a push leaves it: its results stored and published.
		cache(results("41", "13.12.2026", "true", "1 1001 ADL 2 BAE 2"));
		globalXML.setXmlParser(parsed(results("41", "13.12.2026", "true", "1 1001 ADL 2 BAE 2")));
		Activity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainUI.class)
				.putExtra("intentarray", new int[5])).get();
		Host.idle(300);
		assertEquals("2", text(main, R.id.main1_score1));
		shadowOf(main).clickMenuItem(R.id.update);
		assertTrue(Host.idleUntil(() -> text(main, R.id.main1_score1).equals("3")));
	}

	@Test
	public void anActReplyKeepsTheCachedResults() throws Exception {
		configured("Adler");
		cache(results("42", "13.12.2026", "true", "1 1001 ADL 2 BAE 2"));
		Activity main = Host.launch().get();
		assertTrue(Host.idleUntil(() -> text(main, R.id.mainstatus).startsWith("Spiele vom")));
		assertEquals("2", text(main, R.id.main1_score1));
		assertEquals("", text(main, R.id.main2_team1name));
	}

	@Test
	public void withoutInternetTheCachedResultsShowWithTheNoInternetText() throws Exception {
		configured("Adler");
		cache(results("41", "13.12.2026", "true", "1 1001 ADL 2 BAE 2"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen skip the fetch, show the red no-internet text and
		// keep the cached score.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity main = Host.launch().get();
		Host.idle(300);
		assertEquals("Keine Internetverbindung", text(main, R.id.mainstatus));
		assertEquals(Color.RED, ((TextView) main.findViewById(R.id.mainstatus)).getCurrentTextColor());
		assertEquals("2", text(main, R.id.main1_score1));
	}
}
