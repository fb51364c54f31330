/*
 * Stand-in for the C2DM client library and its push service, which can't be had here. It is not
 * the library: register answers at once with a fresh registration id, as the push service would,
 * by starting the app's C2DMReceiver service with a registration intent; unregister starts it with
 * an unregistration. The host (Robolectric, the start or a test) runs the started service.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class C2DMessaging {
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "com.google.android.c2dm";

	public static void register(Context context, String senderId) {
		context.startService(receiverIntent(context, REGISTRATION)
				.putExtra("registration_id", UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		context.startService(receiverIntent(context, REGISTRATION).putExtra("unregistered", true));
	}

	public static void setBackoff(Context context, long backoff) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putLong("backoff", backoff).commit();
	}

	/** The app's receiver is the service named C2DMReceiver in its own package. */
	public static Intent receiverIntent(Context context, String action) {
		return new Intent(action).setClassName(context.getPackageName(),
				context.getPackageName() + ".C2DMReceiver");
	}
}
