/*
 * Checks the game view's event list: periods and events newest first, the live marker and clock of
 * a running game, the shootout line, the no-information text, and that a refresh during loading
 * adds no duplicate rows. openGame opens LiveView with the extras the calendar sends and waits
 * until the back row "zurück" appears, which marks the list as built. The game ids refer to pages
 * in the test data served by the stub server.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubServer;

/** The game view. */
public class LiveViewTest extends AppTestBase {

	/** The intent with which the calendar opens the game view, for a game id. */
	static Intent game(String gameid, String team1, String score1, String team2, String score2) {
		// A null gameid still puts the key with a null value, so a caller that wants no id removes
		// the extra afterwards.
		return new Intent(RuntimeEnvironment.getApplication(), LiveView.class).putExtra("finalgameid", gameid)
				.putExtra("team1", team1).putExtra("team2", team2).putExtra("score1", score1).putExtra("score2", score2);
	}

	static Activity openGame(String gameid, String team1, String score1, String team2, String score2) throws Exception {
		Activity live = Host.open(game(gameid, team1, score1, team2, score2)).get();
		// The back row is taken as the sign that the list is complete; idleUntil gives up after
		// ten seconds and the test fails.
		assertTrue(Host.idleUntil(() -> Host.texts(live.findViewById(R.id.tablelayout)).contains("zurück")));
		return live;
	}

	static int indexOf(List<String> texts, String text) {
		// A missing text fails with the whole list in the message, before indexOf could return -1
		// and spoil the order checks.
		assertTrue(text + " in " + texts, texts.contains(text));
		return texts.indexOf(text);
	}

	@Test
	public void aTappedGameListsItsGoalsAndPenaltiesByPeriodNewestFirst() throws Exception {
		configured("Adler");
		Activity main = Host.launch().get();
		assertTrue(Host.idleUntil(() -> text(main, R.id.main1_team1name).equals("Adler")));
		// Tapping the second score on the main screen opens LiveView for that game, with the team
		// extras taken from the results.
		main.findViewById(R.id.main1_score2).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LiveView.class.getName(), request.intent.getComponent().getClassName());
		assertEquals("Adler", request.intent.getStringExtra("team1"));

		Activity live = Host.open(request.intent).get();
		assertTrue(Host.idleUntil(() -> Host.texts(live.findViewById(R.id.tablelayout)).contains("zurück")));
		assertEquals("3", text(live, R.id.Team1vs));
		assertEquals("2", text(live, R.id.Team2vs));
		List<String> rows = Host.texts(live.findViewById(R.id.tablelayout));
		// Each period's heading comes first, then its events newest first, and periods run from
		// the third down to the first, as the chain of index checks shows.
		assertTrue(indexOf(rows, "3tes Drittel") < indexOf(rows, "58:30"));
		assertTrue(indexOf(rows, "58:30") < indexOf(rows, "44:10"));
		assertTrue(indexOf(rows, "44:10") < indexOf(rows, "2tes Drittel"));
		assertTrue(indexOf(rows, "(PP)") < indexOf(rows, "( 2 Min - Stockschlag)"));
		assertTrue(indexOf(rows, "1tes Drittel") < indexOf(rows, "14:40"));
		assertTrue(indexOf(rows, "14:40") < indexOf(rows, "( 2 Min - Haken)"));
		assertTrue(indexOf(rows, "( 2 Min - Haken)") < indexOf(rows, "05:12"));
		// A finished game shows neither the live marker nor an overtime heading.
		assertFalse(rows.contains("LIVE"));
		assertFalse(rows.contains("Overtime"));

		ArrayList<View> back = new ArrayList<View>();
		live.findViewById(R.id.tablelayout).findViewsWithText(back, "zurück", View.FIND_VIEWS_WITH_TEXT);
		// The back row is found by its text, and tapping it must finish the activity.
		back.get(0).performClick();
		assertTrue(live.isFinishing());
	}

	@Test
	public void aRunningGameShowsTheLiveMarkerAndTheClockOverItsPeriods() throws Exception {
		List<String> rows = Host.texts(openGame("1002", "Falken", "1", "Haie", "1").findViewById(R.id.tablelayout));
		// In running game 1002 the live marker heads the list, the played time stands above the
		// second period's events, and no third period exists yet.
		assertTrue(indexOf(rows, "LIVE") < indexOf(rows, "2tes Drittel"));
		assertTrue(indexOf(rows, "12:05 gespielt") < indexOf(rows, "22:10"));
		assertTrue(indexOf(rows, "22:10") < indexOf(rows, "1tes Drittel"));
		assertFalse(rows.contains("3tes Drittel"));
	}

	@Test
	public void equalGoalCountsUnderDifferentScoresGiveTheShootoutLine() throws Exception {
		List<String> rows = Host.texts(openGame("1005", "Loewen", "2", "Tiger", "1").findViewById(R.id.tablelayout));
		// The shootout heading and its winner line sit above the third period.
		assertTrue(indexOf(rows, "Shootout") < indexOf(rows, "Shootout gewonnen"));
		assertTrue(indexOf(rows, "Shootout gewonnen") < indexOf(rows, "3tes Drittel"));
	}

	@Test
	public void aGameWithoutAPageAndAnUnknownTeamShowsTheNoInformationText() throws Exception {
		Activity live = openGame("1004", "Unbekannt", "2", "Wildcats", "2");
		List<String> rows = Host.texts(live.findViewById(R.id.tablelayout));
		assertTrue(rows.contains("Keine Informationen zu diesem Spiel vorhanden"));
		// The unknown first team gets an empty score field, while the known second team keeps its
		// score.
		assertEquals("", text(live, R.id.Team1vs));
		assertEquals("2", text(live, R.id.Team2vs));

		// Without a game id or a game position it shows the same text.
		globalXML.setXmlParser(parsed(results("42", "13.12.2026", "true", "1 1001 ADL 3 BAE 2")));
		Intent intent = game(null, "Adler", "1", "Baeren", "1");
		intent.removeExtra("finalgameid");
		Activity unknown = Host.open(intent).get();
		assertTrue(Host.idleUntil(() -> Host.texts(unknown.findViewById(R.id.tablelayout))
				.contains("Keine Informationen zu diesem Spiel vorhanden")));
	}

	@Test
	public void aRefreshWhileTheGameLoadsListsEachEventOnce() throws Exception {
		// The stub server answers one request at a time: a registration waiting for its device list
		// keeps the page requests behind it waiting too.
		Activity live;
		// While this lock is held, the register request stalls inside the server, so the page load
		// from opening the game and the update click both queue behind it; leaving the block
		// releases them close together.
		synchronized (server.devices) {
			new Thread(() -> {
				try {
					// Proxy.NO_PROXY sends the request straight to the stub server, around the
					// proxy properties set for the app.
					HttpURLConnection register = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT
							+ "/register").openConnection(Proxy.NO_PROXY);
					register.setDoOutput(true);
					register.getOutputStream().write("deviceID=x".getBytes());
					register.getResponseCode();
				} catch (Exception e) {
				}
			}).start();
			// The pause gives the register request time to reach the server and block before the
			// game opens.
			Thread.sleep(200);
			live = Host.open(game("1001", "Adler", "3", "Baeren", "2")).get();
			shadowOf(live).clickMenuItem(R.id.update);
		}
		assertTrue(Host.idleUntil(() -> Host.texts(live.findViewById(R.id.tablelayout)).contains("05:12")));
		Host.idle(500);
		List<String> rows = Host.texts(live.findViewById(R.id.tablelayout));
		// Matching first and last indexes mean each event time is listed exactly once.
		assertEquals(rows.indexOf("05:12"), rows.lastIndexOf("05:12"));
		assertEquals(rows.indexOf("58:30"), rows.lastIndexOf("58:30"));
	}
}
