/*
 * Writes a plan.xml for each test and drives the calendar screen against it: month titles, border
 * colours for won, drawn and lost home games, the day list that a tapped cell shows, row
 * highlighting on press, logos of coming games and the text shown past the plan's end. Dates are
 * built in the plan's dd.MM.yyyy form. Cells are found through CalendarView's private grid and
 * tapped by a touch at their centre. The calendar helper opens KalenderUI directly with the intro
 * marked as seen, and waits until the updating indicator is gone before any check.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The calendar. */
public class KalenderTest extends AppTestBase {

	/**
	 * Calendar months count from zero, hence the plus one: day 5 of March 2026 gives "05.03.2026".
	 */
	private static String day(Calendar month, int day) {
		return String.format("%02d.%02d.%d", day, month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR));
	}

	private static String title(Calendar month) {
		// The expected title is the default locale's short month name, a dot for every month
		// except May (index 4), a space and the year.
		return new SimpleDateFormat("MMM").format(month.getTime()) + (month.get(Calendar.MONTH) != 4 ? "." : "")
				+ " " + month.get(Calendar.YEAR);
	}

	/**
	 * Empty scores stand for a game not yet played, and a null gid leaves out the gid element, so
	 * the game has no id to open.
	 */
	private static String game(String date, String team1, String team2, String scores, String gid) {
		return "<g><d>" + date + "</d><T1>" + team1 + "</T1><T2>" + team2 + "</T2>" + scores
				+ (gid != null ? "<gid>" + gid + "</gid>" : "") + "</g>";
	}

	/**
	 * The grid also holds days of the neighbouring months, so a cell matches only when it belongs
	 * to the shown month and carries the day.
	 */
	private static CalendarCell cell(Activity kalender, int day) throws Exception {
		Field cells = CalendarView.class.getDeclaredField("calendarcells");
		cells.setAccessible(true);
		for (CalendarCell[] week : (CalendarCell[][]) cells.get(kalender.findViewById(R.id.calendar)))
			for (CalendarCell cell : week)
				if (cell.mthisMonth && cell.mday == day)
					return cell;
		throw new AssertionError(day);
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * Only ACTION_DOWN is sent, and the day list is read right after it, so this relies on the tap
	 * filling the list during the touch.
	 */
	private static List<String> tapDay(Activity kalender, int day) throws Exception {
		CalendarCell cell = cell(kalender, day);
		touch(kalender.findViewById(R.id.calendar), MotionEvent.ACTION_DOWN, cell.getBounds().centerX(), cell.getBounds().centerY());
		return Host.texts(kalender.findViewById(R.id.kalender_tablelayout));
	}

	@Test
	public void theMonthShowsTheHomeTeamsGamesAndADayListsItsGames() throws Exception {
		Calendar previous = Calendar.getInstance();
		previous.add(Calendar.MONTH, -1);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// Home games: a win on the 15th of last month with id 1001, a draw on the 20th with no id,
		// a loss on the 22nd with id "x", and an unplayed game on the 10th of next month.
		write("plan.xml", "<xml><version>5</version><datum>01.01.2026</datum>"
				+ game(day(previous, 15), "ADL", "BAE", "<S1>4</S1><S2>1</S2>", "1001")
				+ game(day(previous, 20), "FAL", "ADL", "<S1>2</S1><S2>2</S2>", null)
				+ game(day(previous, 22), "HAI", "ADL", "<S1>5</S1><S2>1</S2>", "x")
				+ game(day(next, 10), "ADL", "HAI", "", null) + "</xml>");
		configured("Adler");
		Activity main = Host.launch().get();
		assertTrue(Host.idleUntil(() -> text(main, R.id.main1_team1name).equals("Adler")));
		// The calendar is started for a result, so its intent comes from the for-result queue and
		// is opened by hand.
		main.findViewById(R.id.button3).performClick();
		Activity kalender = Host.open(shadowOf(main).getNextStartedActivityForResult().intent).get();
		// The first opening shows the intro dialog and stores that it was shown.
		assertTrue(ShadowDialog.getLatestDialog() instanceof userinfodialog_kalender);
		assertTrue(prefs().getBoolean("kalender_info_shown", false));
		assertTrue(Host.idleUntil(() -> kalender.findViewById(R.id.kalender_updating).getVisibility() == View.GONE));
		assertEquals(title(Calendar.getInstance()), text(kalender, R.id.date));

		kalender.findViewById(R.id.previousButton).performClick();
		assertEquals(title(previous), text(kalender, R.id.date));
		// Border colours follow the home team's result: dark green for the win, black for the
		// draw, dark red for the loss.
		assertEquals(kalender.getResources().getColor(R.color.darkgreen), cell(kalender, 15).mCell.cellbordercolor);
		assertEquals(kalender.getResources().getColor(R.color.black), cell(kalender, 20).mCell.cellbordercolor);
		assertEquals(kalender.getResources().getColor(R.color.darkred), cell(kalender, 22).mCell.cellbordercolor);
		assertNotNull(cell(kalender, 22).motherteam);

		List<String> games = tapDay(kalender, 15);
		// The heading carries the date with slashes in place of dots; it is followed by the first
		// team's full name, its score, a colon, the other score and the second team's full name,
		// so the plan's short codes appear as full names.
		assertEquals(Arrays.asList("Spiele vom " + day(previous, 15).replace('.', '/'), "Adler", "4", ":", "1", "Baeren"),
				games.subList(0, 6));
		ViewGroup list = (ViewGroup) kalender.findViewById(R.id.kalender_tablelayout);
		// Child 0 is the heading, so child 1 is the first game; tapping it must start LiveView
		// with the plan's gid as finalgameid.
		list.getChildAt(1).performClick();
		IntentForResult live = shadowOf(kalender).getNextStartedActivityForResult();
		assertEquals(LiveView.class.getName(), live.intent.getComponent().getClassName());
		assertEquals("1001", live.intent.getStringExtra("finalgameid"));

		tapDay(kalender, 20);
		list.getChildAt(1).performClick();
		// The draw has no gid, so its row starts nothing.
		assertNull(shadowOf(kalender).getNextStartedActivityForResult());

		View scroll = (View) list.getParent();
		// Touches go to the list's parent, at a point in the top row. Holding for 1.1 seconds
		// turns the heading blue and lifting turns it white again; a 55-pixel move before the
		// delay ends keeps it white.
		touch(scroll, MotionEvent.ACTION_DOWN, 10, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(kalender.getResources().getColor(R.color.myblue), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		touch(scroll, MotionEvent.ACTION_UP, 10, 5);
		assertEquals(kalender.getResources().getColor(R.color.white), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		touch(scroll, MotionEvent.ACTION_DOWN, 10, 5);
		touch(scroll, MotionEvent.ACTION_MOVE, 10, 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(kalender.getResources().getColor(R.color.white), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		touch(scroll, MotionEvent.ACTION_UP, 10, 60);

		kalender.findViewById(R.id.date).performClick();
		// Tapping the title returns to the current month.
		assertEquals(title(Calendar.getInstance()), text(kalender, R.id.date));
		kalender.findViewById(R.id.nextButton).performClick();
		assertNotNull(cell(kalender, 10).mlogo);
		// The coming game on the 10th gets a logo drawn at alpha 80 of 255.
		assertEquals(80, cell(kalender, 10).mlogo.getAlpha());

		kalender.findViewById(R.id.nextButton).performClick();
		View calendar = kalender.findViewById(R.id.calendar);
		// The month after the plan's last game is drawn onto a canvas so that the shadow records
		// every drawn text; first ends up holding the index of the last "1" drawn, whose paint is
		// checked.
		Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888));
		calendar.draw(canvas);
		StringBuilder drawn = new StringBuilder();
		int first = -1;
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
			if (shadowOf(canvas).getDrawnTextEvent(i).text.equals("1"))
				first = i;
		}
		// Day numbers are filled text, not outlines.
		assertEquals(Paint.Style.FILL, shadowOf(canvas).getDrawnTextEvent(first).paint.getStyle());
		// The recorded texts must include the end-of-plan message with the last game's date in
		// slash form.
		assertTrue(drawn.toString(), drawn.toString().contains(
				"keine Spielinformationen nach dem " + day(next, 10).replace('.', '/') + " vorhanden"));
	}

	/**
	 * Setting globalXML.hometeam directly takes the place of the main screen's load, and the
	 * stored flag keeps the intro dialog from opening.
	 */
	private Activity calendar(String plan) throws Exception {
		write("plan.xml", "<xml><version>5</version><datum>01.01.2026</datum>" + plan + "</xml>");
		prefs().edit().putBoolean("kalender_info_shown", true).commit();
		globalXML.hometeam = "Adler";
		Activity kalender = Host.open(new Intent(RuntimeEnvironment.getApplication(), KalenderUI.class)).get();
		assertTrue(Host.idleUntil(() -> kalender.findViewById(R.id.kalender_updating).getVisibility() == View.GONE));
		return kalender;
	}

	@Test
	public void aGameOnTheFirstDayOfTheGridShows() throws Exception {
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back month by month from the first of the current month until a month begins on a
		// Monday, counting the steps; the same number of previous clicks then shows that month, so
		// its day 1 sits in the grid's first cell.
		int clicks = 0;
		do {
			month.add(Calendar.MONTH, -1);
			clicks++;
		} while (month.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		Activity kalender = calendar(game(day(month, 1), "FAL", "ADL", "<S1>1</S1><S2>3</S2>", "1001"));
		while (clicks-- > 0)
			kalender.findViewById(R.id.previousButton).performClick();
		assertEquals(kalender.getResources().getColor(R.color.darkgreen), cell(kalender, 1).mCell.cellbordercolor);
		// subList(1, 6) skips the heading.
		assertEquals(Arrays.asList("Falken", "1", ":", "3", "Adler"), tapDay(kalender, 1).subList(1, 6));
	}

	@Test
	public void updateShowsAChangedPlan() throws Exception {
		Calendar today = Calendar.getInstance();
		Activity kalender = calendar(game(day(today, today.get(Calendar.DAY_OF_MONTH)), "ADL", "BAE", "<S1>1</S1><S2>0</S2>", null));
		write("plan.xml", "<xml><version>6</version><datum>02.01.2026</datum>"
				+ game(day(today, today.get(Calendar.DAY_OF_MONTH)), "ADL", "BAE", "<S1>2</S1><S2>0</S2>", null) + "</xml>");
		// The plan loads on the calendar's worker, not in the menu's click: held behind a task, the
		// click returns with the old plan shown.
		Field field = KalenderUI.class.getDeclaredField("worker");
		field.setAccessible(true);
		// get(null) reads a static field.
		ScheduledExecutorService worker = (ScheduledExecutorService) field.get(null);
		CountDownLatch hold = new CountDownLatch(1);
		// This task waits on the latch and is queued ahead of the reload that the update menu item
		// queues.
		worker.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		shadowOf(kalender).clickMenuItem(R.id.update);
		// Index 0 is the heading, 1 the first team's name and 2 its score, so "1" is the old
		// plan's value.
		assertEquals("1", tapDay(kalender, today.get(Calendar.DAY_OF_MONTH)).get(2));
		hold.countDown();
		// Waiting on an empty task submitted after the latch opens lets the queued reload run
		// first; idling the main looper then delivers its result to the screen.
		worker.submit(() -> {}).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", tapDay(kalender, today.get(Calendar.DAY_OF_MONTH)).get(2));
	}

	@Test
	public void aGameWithoutItsSecondTeamKeepsTheGamesAfterIt() throws Exception {
		Calendar today = Calendar.getInstance();
		// The game on the 1st has no T2; the game on the 2nd after it must still be parsed and
		// listed.
		Activity kalender = calendar("<g><d>" + day(today, 1) + "</d><T1>ADL</T1></g>"
				+ game(day(today, 2), "ADL", "BAE", "<S1>1</S1><S2>0</S2>", null));
		assertEquals(Arrays.asList("Adler", "1", ":", "0", "Baeren"), tapDay(kalender, 2).subList(1, 6));
	}

	@Test
	public void powerOffInAGameViewEndsTheCalendarToo() throws Exception {
		Activity kalender = calendar(game(day(Calendar.getInstance(), 1), "ADL", "BAE", "<S1>4</S1><S2>1</S2>", "1001"));
		tapDay(kalender, 1);
		((ViewGroup) kalender.findViewById(R.id.kalender_tablelayout)).getChildAt(1).performClick();
		IntentForResult live = shadowOf(kalender).getNextStartedActivityForResult();
		Activity game = Host.open(live.intent).get();
		shadowOf(game).clickMenuItem(R.id.poweroff);
		// The game view's power-off result is passed back to the calendar by hand, and the
		// calendar must answer with -99 and finish as well.
		shadowOf(kalender).receiveResult(live.intent, shadowOf(game).getResultCode(), null);
		assertEquals(-99, shadowOf(kalender).getResultCode());
		assertTrue(kalender.isFinishing());
	}
}
