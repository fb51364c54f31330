/*
 * Checks the table screen: the server's table, the LIVE projection that the current results add, a
 * refresh after the network returns, the timer ending with the screen, playoff pairs and the
 * cached table kept on an empty reply. openTable waits until tablestatus is GONE, which is when
 * the table has been drawn. row reads every text of one table row, and color reads the text colour
 * of its first cell. ROUND is a version 50 results feed with three finished games that several
 * tests publish before opening the table.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The table, plain and with the LIVE projection from the current results. */
public class TableTest extends AppTestBase {

	private static Activity openTable() throws Exception {
		Activity table = Host.open(new Intent(RuntimeEnvironment.getApplication(), TableUI.class)).get();
		assertTrue(Host.idleUntil(() -> table.findViewById(R.id.tablestatus).getVisibility() == View.GONE));
		return table;
	}

	/** The texts of row i of the table. */
	private static List<String> row(Activity table, int i) {
		return Host.texts(((ViewGroup) table.findViewById(R.id.tablelayout_table)).getChildAt(i));
	}

	private static int color(Activity table, int i) {
		ViewGroup row = (ViewGroup) ((ViewGroup) table.findViewById(R.id.tablelayout_table)).getChildAt(i);
		return ((TextView) row.getChildAt(0)).getCurrentTextColor();
	}

	@Test
	public void theServersTableShowsPositionsPointsRedRowsAndTheHomeTeam() throws Exception {
		configured("Adler");
		Activity table = openTable();
		// Rows hold position, name with two leading spaces and points.
		assertEquals(Arrays.asList("1.", "  Haie", "31"), row(table, 0));
		assertEquals(Arrays.asList("2.", "  Adler", "29"), row(table, 1));
		assertEquals(Arrays.asList("9.", "  Pinguine", "12"), row(table, 8));
		// The home team's row is dark blue, the ninth row red and others black; the table version
		// is stored.
		assertEquals(table.getResources().getColor(R.color.darkblue), color(table, 1));
		assertEquals(table.getResources().getColor(R.color.red), color(table, 8));
		assertEquals(table.getResources().getColor(R.color.black), color(table, 0));
		assertEquals("17", prefs().getString("table_version", ""));
	}

	/**
	 * From the expected rows: ADL's win adds 3, the n.V. game gives TIG 2 and LOE 1, and the 2:2
	 * draw gives WOL and WIL 1 each.
	 */
	private static final String ROUND = "<xml><version>50</version><date>13.12.2026</date><gamesend>true</gamesend>"
			+ "<G><ID>1</ID><T1><n>ADL</n><s>3</s></T1><T2><n>BAE</n><s>2</s></T2></G>"
			+ "<G><ID>2</ID><T1><n>LOE</n><s>2</s></T1><T2><n>TIG</n><s>3</s></T2><e>n.V.</e></G>"
			+ "<G><ID>3</ID><T1><n>WOL</n><s>2</s></T1><T2><n>WIL</n><s>2</s></T2></G></xml>";

	@Test
	public void newerResultsAddTheirPointsAndPositionChangesAsLive() throws Exception {
		configured("Adler");
		globalXML.setXmlParser(parsed(ROUND));
		Activity table = openTable();
		// Row 0 is the LIVE header. Adler's 29 + 3 = 32 moves it above Haie's 31, hence (+1) and
		// (-1); "(-)" marks an unchanged position.
		assertEquals(Arrays.asList("LIVE"), row(table, 0));
		assertEquals(Arrays.asList("(+1)", "1.", "  Adler", "32", "(+3)"), row(table, 1));
		assertEquals(Arrays.asList("(-1)", "2.", "  Haie", "31", "(+0)"), row(table, 2));
		assertEquals(Arrays.asList("(-)", "3.", "  Loewen", "28", "(+1)"), row(table, 3));
		assertEquals(Arrays.asList("(-)", "4.", "  Wildcats", "26", "(+1)"), row(table, 4));
		assertEquals(Arrays.asList("(-)", "5.", "  Tiger", "24", "(+2)"), row(table, 5));
		assertEquals(Arrays.asList("(-)", "10.", "  Woelfe", "10", "(+1)"), row(table, 10));
	}

	@Test
	public void anUpdateAfterTheNetworkReturnsShowsTheLiveTableAgain() throws Exception {
		configured("Adler");
		globalXML.setXmlParser(parsed(ROUND));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Offline, the screen shows the server-less plain table; once the network is back, the
		// menu's update shows the LIVE projection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity table = Host.open(new Intent(RuntimeEnvironment.getApplication(), TableUI.class)).get();
		assertTrue(Host.idleUntil(() -> row(table, 0).equals(Arrays.asList("1.", "  Haie", "31"))));
		shadowOf(cm).setActiveNetworkInfo(network);
		shadowOf(table).clickMenuItem(R.id.update);
		assertTrue(Host.idleUntil(() -> row(table, 0).equals(Arrays.asList("LIVE"))));
	}

	@Test
	public void leavingTheTableEndsItsTimer() throws Exception {
		configured("Adler");
		ActivityController<? extends Activity> controller = Host.open(new Intent(RuntimeEnvironment.getApplication(), TableUI.class));
		Field field = TableUI.class.getDeclaredField("updateResetTimer");
		field.setAccessible(true);
		// The timer is read before destroy, since the screen is gone afterwards.
		Timer timer = (Timer) field.get(controller.get());
		controller.pause().stop().destroy();
		try {
			// java.util.Timer throws IllegalStateException on schedule once cancelled, so reaching
			// fail means the screen left its timer running.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void inPlayoffsTheRowsComeInPairsWithTheWinnerMarked() throws Exception {
		configured("Adler");
		// The same table feed, switched to playoff mode.
		write("table.xml", new String(java.nio.file.Files.readAllBytes(data.resolve("table.xml")), "UTF-8")
				.replace("<playoff>false</playoff>", "<playoff>true</playoff>"));
		globalXML.setXmlParser(parsed(ROUND));
		Field counter = TableUI.class.getDeclaredField("static_teamcounter");
		counter.setAccessible(true);
		// static_teamcounter is static, so it is reset by reflection before the screen is opened.
		counter.set(null, 1);
		Activity table = openTable();
		// Below the LIVE header, rows come in pairs, Haie with Adler and then Loewen with the next
		// team, separated by an empty row.
		assertEquals(Arrays.asList("LIVE"), row(table, 0));
		assertEquals(Arrays.asList("  Haie", "31"), row(table, 1));
		assertEquals(Arrays.asList("  Adler", "29", "(+1)"), row(table, 2));
		assertEquals(Arrays.asList(), row(table, 3));
		assertEquals(Arrays.asList("  Loewen", "27", "(+0)"), row(table, 4));
	}

	@Test
	public void anEmptyReplyKeepsTheCachedTable() throws Exception {
		configured("Adler");
		XMLParser_TABLE cached = new XMLParser_TABLE();
		// A cached table with a single BAE row at version 16.
		cached.setXmlcontents("<xml><version>16</version><date>01.12.2026</date><r><p>1</p><t>BAE</t><s>40</s></r></xml>");
		cached.doparse();
		prefs().edit().putString("table_parser", new Gson().toJson(cached)).commit();
		// With an empty reply from the server, the cached table is shown with BAE mapped to
		// Baeren.
		write("table.xml", "");
		Activity table = openTable();
		assertEquals(Arrays.asList("1.", "  Baeren", "40"), row(table, 0));
	}
}
