/*
 * Checks the rules beneath the screens on parsed feeds and on static state in TableUI and
 * globalXML. These cover when games count as ended, how feed team names map to display names, the
 * table comparator, the order of game events, how the allowed-team array changes, how goal and
 * penalty lines are split, and which pushed versions replace the shown results.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules that the screens rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void gamesEndUnlessTheFeedIsFromTodayAndSaysOtherwise() {
		// Both dates use the feed's dd.MM.yyyy form; otherDay is 86400000 ms, one day, earlier.
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		String otherDay = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
		// Games are still running only when the feed's date is today and gamesend is false; a feed
		// without a date counts as ended.
		assertFalse(parsed(results("1", today, "false")).gamesended());
		assertTrue(parsed(results("1", today, "true")).gamesended());
		assertTrue(parsed(results("1", otherDay, "false")).gamesended());
		assertTrue(parsed("<xml><version>1</version></xml>").gamesended());
	}

	@Test
	public void theFeedsNamesBecomeDisplayNamesAndUnknownTeamsKeepTheirs() {
		// The lowercase "adl" still maps to Adler, an unknown "XYZ" keeps its text, and a game
		// number not in the feed yields "".
		XMLParser_MAIN parser = parsed(results("1", "13.12.2026", "true", "1 1001 adl 3 XYZ 1"));
		assertEquals("Adler", parser.getTeam1name(1));
		assertEquals("XYZ", parser.getTeam2name(1));
		assertEquals("", parser.getTeam1name(5));
		assertEquals("1001", parser.GetPointstreakid(1));
		assertEquals("1001", parser.GetPoinstreakGameId());
		// A name with surrounding and inner spaces, " adl er ", still finds a team.
		assertTrue(globalXML.getTeamfromname(" adl er ") != null);
		assertNull(globalXML.getTeamfromname("XYZ"));
	}

	@Test
	public void theTableOrdersByPointsThenByGoalsAndPutsUnknownNamesLast() {
		TableUI.teams = new String[] {"A", "B", "C", "D"};
		TableUI.goals = new String[] {"40", "50", "50", "10"};
		TableUI.goalsreceived = new String[] {"30", "30", "20", "10"};
		Map<String, Integer> points = new HashMap<String, Integer>();
		points.put("A", 20);
		points.put("B", 20);
		points.put("C", 20);
		points.put("D", 25);
		Map<String, Integer> table = new TreeMap<String, Integer>(new ValueComparator(points));
		table.putAll(points);
		// D leads with 25 points; among the 20-point teams the goal columns order C (50:20), then
		// B (50:30), then A (40:30).
		assertEquals(Arrays.asList("D", "C", "B", "A"), new ArrayList<String>(table.keySet()));
		// A name missing from teams compares after a known one.
		assertEquals(1, new ValueComparator(points).compare("E", "A"));

		// A full tie keeps the server's table order, both ways round; a team ties only with itself.
		TableUI.goals[0] = "50";
		ValueComparator tie = new ValueComparator(points);
		// Ties return the order in teams, never 0, for different teams; TreeMap treats a 0 as the
		// same key and would drop one of them.
		assertTrue(tie.compare("A", "B") < 0 && tie.compare("B", "A") > 0);
		assertEquals(0, tie.compare("A", "A"));
	}

	private static listentries entry(String time) {
		listentries entry = new listentries();
		entry.time = time;
		return entry;
	}

	@Test
	public void eventsSortLatestFirstAndUnreadableTimesCompareEqual() {
		// Sorting puts the latest time first: 44:10, 14:40, 05:12.
		List<listentries> entries = new ArrayList<listentries>(Arrays.asList(entry("05:12"), entry("44:10"), entry("14:40")));
		Collections.sort(entries);
		assertEquals("44:10", entries.get(0).time);
		assertEquals("05:12", entries.get(2).time);
		// The unreadable "--" compares as 0 against "05:12".
		assertEquals(0, entry("--").compareTo(entry("05:12")));
	}

	@Test
	public void theAllowedTeamListGrowsOnAddAndLeavesNullsOnRemove() {
		globalXML.setAllowedteams(new String[] {"Adler", "Haie"});
		// Adding "adler" when "Adler" is present adds no duplicate, yet the array still grows by
		// one null slot.
		globalXML.addStringtoArray("adler");
		assertArrayEquals(new String[] {"Adler", "Haie", null}, globalXML.getAllowedteams());
		globalXML.addStringtoArray("Tiger");
		// Removal matches regardless of case and nulls the slot without shrinking; "Tiger" went to
		// a new fourth slot, not into the null one.
		globalXML.removeStringfromArray("ADLER");
		assertArrayEquals(new String[] {null, "Haie", null, "Tiger"}, globalXML.getAllowedteams());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void goalAndPenaltyLinesSplitIntoTheirParts() throws Exception {
		// LiveView needs these extras to be created; m_gamedata, read by reflection, holds one
		// Vector of entries per period.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveView.class).putExtra("finalgameid", "0")
				.putExtra("team1", "Adler").putExtra("team2", "Baeren").putExtra("score1", "0").putExtra("score2", "0");
		LiveView live = Robolectric.buildActivity(LiveView.class, intent).create().get();
		Field field = LiveView.class.getDeclaredField("m_gamedata");
		field.setAccessible(true);
		Vector<listentries>[] periods = (Vector<listentries>[]) field.get(live);
		// true parses goal lines; each td.light cell is one period, and the fourth cell's line has
		// no time, so period 4 stays empty.
		live.createstructs(Jsoup.parse("<table><tr><td class=light>ADL - Max Muster (Tim Test) 05:12<br>"
				+ "ADL - Tim Test (Max Muster) (PP) 31:02</td><td class=light></td><td class=light></td><td class=light>"
				+ "BAE - Jan Berg</td></tr></table>").select("td.light"), true);
		// false parses penalty lines; they are appended after the goals in the same period
		// vectors. The first line, with no comma before its minutes, yields no entry, so index 2
		// is the BAE penalty.
		live.createstructs(Jsoup.parse("<table><tr><td class=light>ADL - Tim Test - 8 (Haken) 2 Min, 01:00<br>"
				+ "BAE - Jan Berg - 17 (Haken), 2 Min, 09:20<br>"
				+ "ADL - Tim Test - 8 (Stockschlag) (Doppel), 2+2 Min, 15:00</td><td class=light></td>"
				+ "<td class=light></td><td class=light></td></tr></table>").select("td.light"), false);

		listentries goal = periods[0].get(0);
		assertEquals(Arrays.asList("ADL", "Max Muster", "Tim Test", "05:12", "GOAL"),
				Arrays.asList(goal.team, goal.player.trim(), goal.extrainfo, goal.time, goal.type));
		assertEquals("PP", periods[0].get(1).extrainfo);
		assertEquals("31:02", periods[0].get(1).time);
		assertEquals(0, periods[3].size());
		listentries penalty = periods[0].get(2);
		assertEquals(Arrays.asList("BAE", "Jan Berg", "Haken", " 2 Min", "09:20", "PENALTY"), Arrays.asList(penalty.team,
				penalty.player, penalty.extrainfo, penalty.extratimeinfo, penalty.time, penalty.type));
		listentries doubled = periods[0].get(3);
		// With two parentheses only the first becomes extrainfo, and extratimeinfo keeps its
		// leading space.
		assertEquals(Arrays.asList("Stockschlag", " 2+2 Min", "15:00"),
				Arrays.asList(doubled.extrainfo, doubled.extratimeinfo, doubled.time));
	}

	@Test
	public void aPushedResultIsDroppedOnlyWhenOlderThanTheShownVersion() {
		globalXML.setXmlParser(parsed(results("42", "13.12.2026", "true", "1 1001 ADL 3 BAE 2")));
		C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
		// Version 41 is older than the shown 42, so the parser is not replaced.
		receiver.createNotification(RuntimeEnvironment.getApplication(), results("41", "13.12.2026", "true", "1 1001 ADL 4 BAE 2"));
		assertEquals("42", globalXML.getXmlParser().getVersionString());
		// An equal version is accepted; game 1's score changed from 3 to 4, so only its blinkgames
		// slot is 1.
		receiver.createNotification(RuntimeEnvironment.getApplication(), results("42", "13.12.2026", "true", "1 1001 ADL 4 BAE 2"));
		assertEquals("4", globalXML.getXmlParser().getTeam1score(1));
		assertArrayEquals(new int[] {1, 0, 0, 0, 0}, globalXML.getXmlParser().blinkgames);
		// A payload with no version is accepted too.
		receiver.createNotification(RuntimeEnvironment.getApplication(), "<xml><G><ID>1</ID><T1><n>ADL</n><s>5</s></T1></G></xml>");
		assertEquals("5", globalXML.getXmlParser().getTeam1score(1));
	}
}
