/*
 * Checks push registration and the handling of pushed result feeds, through the C2DMessaging
 * service, the test server's device list and Robolectric's notification shadows. mainWithResults
 * starts each push test from the server's results at version 42 and keeps the launched screen in
 * the shared main field for the assertions and lambdas that follow. push delivers a payload as a
 * RECEIVE intent and then runs the started services, so the receiver has handled it before the
 * next assertion. marked builds a one-game feed for game 2 with a chosen version, teams and
 * scores.
 */
package com.dorvania.A2Liveresults;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.util.Arrays;

import com.google.android.c2dm.C2DMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push registration and pushed results. */
public class PushTest extends AppTestBase {

	private Activity main;

	/**
	 * Setting the "Haie" preference to true makes HAI an allowed team, so pushes about game 2 (FAL
	 * against HAI) notify. The wait holds until the server's results show 4 as game 2's second
	 * score, so a later "5" can only come from a push.
	 */
	private Activity mainWithResults() throws Exception {
		configured("Adler");
		prefs().edit().putBoolean("Haie", true).commit();
		main = Host.launch().get();
		// Runs the services the launch started before the screen is polled.
		Host.runServices();
		assertTrue(Host.idleUntil(() -> text(main, R.id.main2_score2).equals("4")));
		return main;
	}

	/** The push service hands a payload to the app's receiver. */
	private static void push(String payload) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// receiverIntent addresses the app's C2DMReceiver by its package; the payload travels in
		// the "message" extra, and runServices makes onStartCommand pass it to onMessage before
		// this method returns.
		app.startService(C2DMessaging.receiverIntent(app, C2DMessaging.RECEIVE).putExtra("message", payload));
		Host.runServices();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * For example, marked("43", "FAL", "1", "HAI", "5") is a version 43 feed with game 2 ending
	 * FAL 1 : 5 HAI; the u and Pid values are the same in every call.
	 */
	private static String marked(String version, String team1, String score1, String team2, String score2) {
		return "<xml><version>" + version + "</version><date>13.12.2026</date><gamesend>true</gamesend>"
				+ "<G><ID>2</ID><u>1</u><Pid>1002</Pid><T1><n>" + team1 + "</n><s>" + score1 + "</s></T1><T2><n>" + team2
				+ "</n><s>" + score2 + "</s></T2></G></xml>";
	}

	@Test
	public void registrationPostsTheIdAtMostOnceADayAndUnregistrationRemovesIt() throws Exception {
		configured("Adler");
		Host.launch();
		Host.runServices();
		// Launch plus runServices must have posted the receiver's id under this device name.
		assertEquals(C2DMReceiver.myC2DMId, server.devices.get("robolectric-device"));
		globalXML.registerphone(null);
		// A second registration in the same day starts no service at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		globalXML.unregisterphone(null);
		// The removal reaches the server before any service runs; the final runServices only
		// drains the unregistration intent.
		assertTrue(server.devices.isEmpty());
		Host.runServices();
	}

	@Test
	public void aNewerResultForAnAllowedTeamNotifiesAndRefreshesTheResults() throws Exception {
		mainWithResults();
		push(marked("43", "FAL", "1", "HAI", "5"));
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("neues Ergebnis", shadowOf(notification).getContentTitle());
		assertEquals("Falken 1  :  5 Haie\n", shadowOf(notification).getContentText());
		assertTrue(Host.idleUntil(() -> text(main, R.id.main2_score2).equals("5")));
		assertEquals("43", prefs().getString("main_version", ""));
	}

	@Test
	public void aPushOnTheServicesOwnThreadRefreshesTheResultsOnTheMainThread() throws Exception {
		mainWithResults();
		// Blue marks button1 so the check below can tell whether anything restyled it before the
		// main looper ran.
		main.findViewById(R.id.button1).setBackgroundColor(Color.BLUE);
		C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
		// Throwables on the worker thread never reach JUnit, so they are kept here and asserted
		// afterwards.
		Throwable[] failure = new Throwable[1];
		Thread worker = new Thread(() -> {
			try {
				receiver.createNotification(RuntimeEnvironment.getApplication(), marked("43", "FAL", "1", "HAI", "5"));
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		worker.start();
		// join waits for createNotification to finish and makes the write to failure[0] visible to
		// this thread.
		worker.join();
		assertNull(failure[0]);
		// The push's thread touched no view; the screen refreshes once the main looper runs.
		assertEquals(Color.BLUE, ((ColorDrawable) main.findViewById(R.id.button1).getBackground()).getColor());
		assertTrue(Host.idleUntil(() -> text(main, R.id.main2_score2).equals("5")));
	}

	@Test
	public void olderResultsAndResultsWithoutAnAllowedTeamRaiseNoNotification() throws Exception {
		mainWithResults();
		// Version 41 is older than 42, so the push is dropped and the stored version stays.
		push(marked("41", "FAL", "1", "HAI", "5"));
		assertEquals("42", prefs().getString("main_version", ""));
		// Version 44 is stored, but neither ADL nor BAE is allowed, so no notification is raised
		// and the screen keeps game 2 at 4.
		push(marked("44", "ADL", "6", "BAE", "2"));
		assertEquals("44", prefs().getString("main_version", ""));
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		Host.idle(100);
		assertEquals("4", text(main, R.id.main2_score2));
	}

	@Test
	public void theNotificationOfALaterPushOpensItsOwnResults() throws Exception {
		mainWithResults();
		push(marked("43", "FAL", "1", "HAI", "5"));
		// Cloned because the parser's blinkgames is read again after the next push.
		int[] first = globalXML.getXmlParser().blinkgames.clone();
		push(marked("44", "FAL", "2", "HAI", "5"));
		int[] second = globalXML.getXmlParser().blinkgames.clone();
		assertFalse(Arrays.equals(first, second));
		// The single notification is the one from the later push, so its intent must carry the
		// second push's blinkgames, not the first's.
		shadowOf(notifications()).getAllNotifications().get(0).contentIntent.send();
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainUI.class.getName(), tapped.getComponent().getClassName());
		assertArrayEquals(second, tapped.getIntArrayExtra("intentarray"));
	}
}
