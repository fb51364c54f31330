/*
 * Launches with no saved settings and expects the main screen to request the settings screen with
 * code 400; main is paused while that screen is open. The settings screen must start with every
 * listed team box checked and stored, and running the started services must register this device's
 * id with the stub server. Pressing OK returns SETTINGSRETURNCODE, which is handed back to main
 * before it resumes and loads the results.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The first start runs through the settings screen, registers for push and loads results. */
public class FirstStartTest extends AppTestBase {
	/**
	 * Each box's text doubles as its preference key, as the loop below checks.
	 */
	static final int[] TEAMBOXES = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4,
			R.id.checkBox6, R.id.checkBox7, R.id.checkBox8, R.id.checkBox10};

	@Test
	public void firstStartOpensSettingsRegistersAndThenShowsResults() throws Exception {
		ActivityController<? extends Activity> main = Host.launch();
		IntentForResult settingsRequest = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(400, settingsRequest.requestCode);
		main.pause();

		Activity settings = Host.open(settingsRequest.intent).get();
		assertTrue(settings instanceof SettingsUI);
		for (int id : TEAMBOXES) {
			CheckBox box = (CheckBox) settings.findViewById(id);
			assertTrue(box.isChecked());
			assertTrue(prefs().getBoolean(box.getText().toString(), false));
		}
		assertTrue(prefs().getBoolean("InitConfigurationDone", false));
		Host.runServices();
		// The server must hold exactly one device, the id set in Host.launch, mapped to the
		// registration id that the receiver stored.
		assertEquals(Arrays.asList("robolectric-device"), Arrays.asList(server.devices.keySet().toArray()));
		assertEquals(C2DMReceiver.myC2DMId, server.devices.get("robolectric-device"));

		settings.findViewById(R.id.SettingsOKButton).performClick();
		assertEquals(SettingsUI.SETTINGSRETURNCODE, shadowOf(settings).getResultCode());
		// Robolectric does not deliver results on its own, so the settings result is passed to the
		// paused main screen by hand, and resume then lets main act on it.
		shadowOf(main.get()).receiveResult(settingsRequest.intent, shadowOf(settings).getResultCode(), null);
		main.resume();
		assertTrue(Host.idleUntil(() -> text(main.get(), R.id.main1_team1name).equals("Adler")));
		List<String> allowed = Arrays.asList(globalXML.getAllowedteams());
		for (String team : main.get().getResources().getStringArray(R.array.teams))
			assertTrue(allowed.contains(team));
	}
}
