/*
 * Exercises the main menu (update, info, settings and power off) and power off from each child
 * screen. Update must show the score from a rewritten results.xml, and power off must remove the
 * device from the stub server. Each child screen must answer power off with result -99 and finish,
 * and main must power off as well when it receives -99. expectExit wraps each action that has to
 * reach System.exit.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The menus; power off ends the process, which a security manager stops here. */
public class MenuTest extends AppTestBase {

	private static void expectExit(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// The manager allows every permission but throws on exit, so System.exit unwinds into the
		// catch instead of ending the test run; fail throws an AssertionError, which passes the
		// catch, and finally restores the previous manager in both cases.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void theMainMenuUpdatesShowsInfoOpensSettingsAndPowersOff() throws Exception {
		configured("Adler");
		Activity main = Host.launch().get();
		// Running the services registers the device, which is why one device is counted before
		// power off.
		Host.runServices();
		assertTrue(Host.idleUntil(() -> text(main, R.id.main1_score1).equals("3")));

		// Version 43 of the feed raises the first score from 3 to 5.
		write("results.xml", results("43", "13.12.2026", "true", "1 1001 ADL 5 BAE 2"));
		shadowOf(main).clickMenuItem(R.id.update);
		assertTrue(Host.idleUntil(() -> text(main, R.id.main1_score1).equals("5")));

		shadowOf(main).clickMenuItem(R.id.info);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		info.findViewById(R.id.info_backbutton).performClick();
		assertTrue(!info.isShowing());

		shadowOf(main).clickMenuItem(R.id.settings);
		IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingsUI.class.getName(), settings.intent.getComponent().getClassName());

		assertEquals(1, server.devices.size());
		expectExit(() -> shadowOf(main).clickMenuItem(R.id.poweroff));
		// The device list is already empty when exit is reached, so power off unregisters before
		// it exits.
		assertTrue(server.devices.isEmpty());
	}

	@Test
	public void childScreensPowerOffWithMinus99AndMainThenEnds() throws Exception {
		configured("Adler");
		Activity main = Host.launch().get();
		Host.runServices();
		// The table and calendar screens read the home team from globalXML, which is set directly
		// here.
		globalXML.hometeam = "Adler";
		Intent[] screens = {new Intent(main, TableUI.class), new Intent(main, KalenderUI.class),
				new Intent(main, SettingsUI.class), new Intent(main, LiveView.class).putExtra("finalgameid", "1001")
						.putExtra("team1", "Adler").putExtra("team2", "Baeren").putExtra("score1", "3").putExtra("score2", "2")};
		for (Intent screen : screens) {
			Activity child = Host.open(screen).get();
			shadowOf(child).clickMenuItem(R.id.poweroff);
			assertEquals(screen.getComponent().getClassName(), -99, shadowOf(child).getResultCode());
			assertTrue(child.isFinishing());
		}
		main.findViewById(R.id.button1).performClick();
		IntentForResult table = shadowOf(main).getNextStartedActivityForResult();
		// A -99 result returned to main must make main power off too, unregistering the device.
		expectExit(() -> shadowOf(main).receiveResult(table.intent, -99, null));
		assertTrue(server.devices.isEmpty());
	}
}
