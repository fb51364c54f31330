/*
 * Opens game 1001 in the game view, finds its goal and penalty rows by their texts, taps each one
 * and follows the started activity into its detail screen. On that screen it checks the player's
 * name and waits for the photo to become a bitmap background. Robolectric records a started
 * activity instead of launching it, so detail opens the recorded intent by hand.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A tapped goal or penalty opens its detail view with the player's name and photo. */
public class DetailTest extends AppTestBase {

	/**
	 * A row matches only when both the event label and the player's name are among its visible
	 * texts; if no row matches, the test fails with both values in the message.
	 */
	private static View row(Activity live, String type, String player) {
		ViewGroup table = (ViewGroup) live.findViewById(R.id.tablelayout);
		for (int i = 0; i < table.getChildCount(); i++)
			if (Host.texts(table.getChildAt(i)).contains(type) && Host.texts(table.getChildAt(i)).contains(player))
				return table.getChildAt(i);
		throw new AssertionError(type + " " + player);
	}

	private static Activity detail(Activity live, View row, Class<?> type) throws Exception {
		row.performClick();
		// Detail screens are started for a result, so the request is read from the for-result
		// queue, and the class name check fails at once if a row opens the wrong screen.
		IntentForResult request = shadowOf(live).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return Host.open(request.intent).get();
	}

	@Test
	public void goalAndPenaltyRowsOpenTheirDetailsWithNameAndPhoto() throws Exception {
		Activity live = LiveViewTest.openGame("1001", "Adler", "3", "Baeren", "2");
		// A link with only one name is kept too.
		assertTrue(Host.idleUntil(() -> globalXML.players != null && globalXML.players.size() == 5));

		// The goal row holds the name with a trailing space, so the row is found with that space
		// and the shown name is compared after trim.
		Activity goal = detail(live, row(live, "GOAL", "Max Muster "), detailview_goal.class);
		assertEquals("Max Muster", text(goal, R.id.detailview_goal_playername).trim());
		// The photo loads in the background and arrives through the main looper.
		View picture = goal.findViewById(R.id.detailview_goal_playerpicture);
		assertTrue(Host.idleUntil(() -> picture.getBackground() instanceof BitmapDrawable));
		assertNotNull(((BitmapDrawable) picture.getBackground()).getBitmap());

		Activity penalty = detail(live, row(live, "PENALTY", "Jan Berg"), detailview_penalty.class);
		assertEquals("Jan Berg", text(penalty, R.id.detailview_penalty_playername));
		assertEquals("( 2 Min - Haken)", text(penalty, R.id.detailview_penalty_type));
		assertTrue(Host.idleUntil(() -> penalty.findViewById(R.id.detailview_penalty_playerpicture).getBackground() instanceof BitmapDrawable));
	}
}
