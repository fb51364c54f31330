/*
 * Checks the settings screen: team checkboxes toggled by taps with their effect on preferences,
 * the allowed-team list and the device registration, the fan-team spinner, a swipe right that
 * finishes with SETTINGSRETURNCODE, the first-pick hint dialog and the table button. swipe sends a
 * down and an up event at the same time and y; a 2 px move acts as a tap and a 90 px move to the
 * right acts as a swipe.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen. */
public class SettingsTest extends AppTestBase {

	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 5, 0));
	}

	@Test
	public void aTappedTeamBoxTogglesAndUnregistersAndASwipeRightGoesBack() throws Exception {
		// Every team is allowed before launch, so the launch registers one device.
		configured("Baeren");
		for (String team : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.teams))
			prefs().edit().putBoolean(team, true).commit();
		Activity main = Host.launch().get();
		Host.runServices();
		assertEquals(1, server.devices.size());
		main.findViewById(R.id.button4).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// button4 opens the settings screen for result with request code 200; opening that intent
		// gives the screen under test.
		assertEquals(200, request.requestCode);
		Activity settings = Host.open(request.intent).get();
		Spinner spinner = (Spinner) settings.findViewById(R.id.settings_spinner);
		assertEquals("Baeren", spinner.getSelectedItem());

		CheckBox adler = (CheckBox) settings.findViewById(R.id.checkBox1);
		CheckBox all = (CheckBox) settings.findViewById(R.id.checkBox11);
		// Unticking Adler also unticks the "all teams" box, stores false, drops Adler from the
		// allowed list while keeping the others, and unregisters the device.
		swipe(adler, 10, 12);
		assertFalse(adler.isChecked());
		assertFalse(all.isChecked());
		assertFalse(prefs().getBoolean("Adler", true));
		assertFalse(Arrays.asList(globalXML.getAllowedteams()).contains("Adler"));
		assertTrue(Arrays.asList(globalXML.getAllowedteams()).contains("Haie"));
		assertTrue(server.devices.isEmpty());
		// Ticking Adler again re-ticks the "all teams" box.
		swipe(adler, 10, 12);
		assertTrue(adler.isChecked());
		assertTrue(all.isChecked());
		assertTrue(Arrays.asList(globalXML.getAllowedteams()).contains("Adler"));

		// Item 3 of the spinner is "Haie"; the choice is stored after the looper runs.
		spinner.setSelection(3);
		Host.idle(100);
		assertEquals("Haie", prefs().getString("FanofSpinner", ""));

		// A swipe right does not toggle the box under it; it sets the result code and finishes the
		// screen.
		swipe(settings.findViewById(R.id.checkBox2), 10, 100);
		assertTrue(((CheckBox) settings.findViewById(R.id.checkBox2)).isChecked());
		assertEquals(SettingsUI.SETTINGSRETURNCODE, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void theHomeTeamHintShowsBeforeTheFirstPickAndTheTableButtonOpensTheTable() throws Exception {
		// Initial configuration is marked done but no fan team was picked, so the hint dialog
		// shows and the spinner's first team, "Adler", is stored.
		globalXML.setInitialconfigdone(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsUI.class);
		Host.open(intent);
		Host.idle(100);
		assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
		assertEquals("Wähle hier deine Lieblingsmannschaft", ((android.widget.TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.Dialoginfotext)).getText().toString());
		assertEquals("Adler", prefs().getString("FanofSpinner", ""));

		int shown = ShadowDialog.getShownDialogs().size();
		Activity settings = Host.open(intent).get();
		Host.idle(100);
		// A second opening adds no dialog.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		ArrayList<View> table = new ArrayList<View>();
		settings.getWindow().getDecorView().findViewsWithText(table, "Tabelle", View.FIND_VIEWS_WITH_TEXT);
		table.get(0).performClick();
		assertEquals(TableUI.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The table button starts TableUI and also sets the settings result code.
		assertEquals(SettingsUI.SETTINGSRETURNCODE, shadowOf(settings).getResultCode());
	}
}
