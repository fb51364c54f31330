/*
 * Handles cloud push callbacks. On registration it records the device and registration ids in
 * globalXML and posts both to the register URL, but only while a Google response is awaited. Each
 * message payload is parsed into a new XMLParser_MAIN and compared score by score with the parser
 * held in globalXML to mark changed games. When a held parser with a version exists and is not
 * newer, the new data is saved to preferences as JSON and made current. A notification is raised
 * only if either team is allowed, and the main screen is refreshed when it is in front.
 */
package com.dorvania.A2Liveresults;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class C2DMReceiver extends C2DMBaseReceiver {
	public C2DMReceiver() {
		super("c2dm-sender@example.com");
	}

	/**
	 * Last registration id passed to sendRegistrationIdToServer.
	 */
	public static String myC2DMId = null;

	@Override
	public void onRegistered(Context context, String registrationId) {
		String deviceID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		globalXML.setdeviceId(deviceID);
		globalXML.setregistrationId(registrationId);
		// an dieser stelle sollte nur weitermachen wenn man auch wirklich von
		// Google waitet
		if (globalXML.isWaitingGoogleResponse()) {
			sendRegistrationIdToServer(deviceID, registrationId);
		}
		// Cleared after every registration callback, so a later callback with no pending request
		// does not resend the ids.
		globalXML.setWaitingGoogleResponse(false);
	}

	@Override
	public void onUnregistered(Context context) {
		Log.w("C2DMReceiver-onUnregistered", "got here!");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.w("C2DMReceiver-onError", errorId);
	}

	/**
	 * Called when a cloud message has been received.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {

		String message = intent.getStringExtra("message");
		createNotification(context, message);
	}

	public void createNotification(Context context, String payload) {
		XMLParser_MAIN parser = new XMLParser_MAIN();
		parser.setXmlcontents(payload);
		parser.doparse();
		String msg = parser.getNotificationString();
		String team1 = parser.getactTeam1name().toLowerCase();
		String team2 = parser.getactTeam2name().toLowerCase();
		XMLParser_MAIN oldparser = globalXML.getXmlParser();
		// One flag per game, games 1 to 5: 0 unchanged, 1 only team 1 changed, 2 only team 2
		// changed, 3 both changed; stays all zeros when no earlier parser is held.
		int[] newvalues = new int[5];
		if (oldparser != null) {
			for (int i = 0; i < 5; i++) {
				if (!oldparser
						.getTeam1score(i + 1)
						.equalsIgnoreCase(
								parser.getTeam1score(i + 1))) {
					newvalues[i] = 1;
				}

				if (!oldparser
						.getTeam2score(i + 1)
						.equalsIgnoreCase(
								parser.getTeam2score(i + 1))) {
					// If team 1 also changed in game 3, newvalues[2] is already 1 here and becomes
					// 3.
					if (newvalues[i] == 1) {
						newvalues[i] = 3;
					} else {
						newvalues[i] = 2;
					}

				}
			}
		}

		parser.blinkgames = newvalues;
		// wenn schon neuere Parsedaten vorhanden sind, dann die
		// nicht ersetzen
		XMLParser_MAIN controlParser = globalXML.getXmlParser();
		// With no held parser or no held version, nothing is saved, notified or refreshed; a new
		// parse without a version skips the comparison and is accepted; a non-numeric version
		// makes parseInt throw.
		if (controlParser != null && controlParser.getVersionString() != null) {
			int olversion = Integer.parseInt(controlParser.getVersionString());
			if (parser.getVersionString() != null) {
				int newversion = Integer.parseInt(parser
						.getVersionString());
				// Equal versions pass, so old 12 and new 12 replaces the data, while old 13 and
				// new 12 drops the message.
				if (olversion > newversion) {
					return;
				}
			}

			SharedPreferences app_preferences = PreferenceManager
					.getDefaultSharedPreferences(globalXML.getContext());

			SharedPreferences.Editor editor = app_preferences.edit();
			Gson gson = new Gson();
			String json = gson.toJson(parser);
			// Saved before the team filter, so results for teams that are not allowed still update
			// the stored state.
			editor.putString("main_parser", json);
			editor.putString("main_version", parser.getVersionString());
			editor.putString("main_datum", parser.getDatumString());
			editor.commit();
			globalXML.setXmlParser(parser);

			if (teamIsAllowed(team1) || teamIsAllowed(team2)) {
			} else {
				Log.d("no team is allowed", "no team is allowd");
				return;
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// creating a notification

			Notification notification = new Notification(R.drawable.icon, msg,
					System.currentTimeMillis());
			// setting the FLAG so, it gets deleted when the pending intent is
			// triggered

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_ALL;
			// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
			notification.vibrate = new long[] { 0, 100, 200, 300 };

			// generating the intent
			Intent intent = new Intent(context, MainUI.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			globalXML.isC2DMessage = true;

			// The clone keeps the extra separate from the array now held by
			// parser.blinkgames.
			intent.putExtra("C2DMessage", Arrays.toString(newvalues));
			intent.putExtra("intentarray", newvalues.clone());

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
			// extras with the latest flags; the fixed notification id 0 likewise replaces the
			// previous notification.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, "neues Ergebnis", msg,
					pendingIntent);
			// showing notification

			notificationManager.notify(0, notification);

			// hiermit wird die App direkt aktualisiert
			if (globalXML.mainonfront) {
				// onResume is called on the UI thread to reload the visible screen with the new
				// parser.
				final MainUI mainUI = globalXML.mainUI;
				mainUI.runOnUiThread(new Runnable() {
					public void run() {
						mainUI.onResume();
					}
				});
			}
		}
	}

	/**
	 * Case-insensitive linear search of globalXML's allowed names; false for a null team, a null
	 * list or no match, and null entries are skipped.
	 */
	private boolean teamIsAllowed(String team) {
		boolean result = false;
		if (team != null) {
			String[] allowed = globalXML.getAllowedteams();
			if (allowed != null) {
				for (int i = 0; i < allowed.length; i++) {

					if (allowed[i] != null) {
						Log.d(team, allowed[i]);
						if (allowed[i].equalsIgnoreCase(team)) {
							Log.d(allowed[i], team);
							result = true;
							return result;
						}
					}
				}
			}
		}
		return result;
	}

	public void sendRegistrationIdToServer(String deviceID,
			String registrationId) {
		myC2DMId = registrationId;
		List<NameValuePair> nameValuePairs;
		// The capacity of 1 is only an initial size; the list grows to hold both pairs.
		nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("deviceID", deviceID));
		nameValuePairs
				.add(new BasicNameValuePair("deviceToken", registrationId));
		// Sends the ids as the name-value pairs deviceID and deviceToken to the register URL.
		globalXML.getXMLFromServer(getString(R.string.register_url),
				nameValuePairs);
	}
}
