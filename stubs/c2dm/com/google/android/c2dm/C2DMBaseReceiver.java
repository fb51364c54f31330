/*
 * Stand-in for the C2DM client library's receiver base, which can't be had here. A service that
 * hands each intent it is started with to the matching callback, on the main thread: a
 * registration id to onRegistered, an unregistration to onUnregistered, an error to onError and a
 * message to onMessage.
 */
package com.google.android.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class C2DMBaseReceiver extends Service {
	/** The stand-in push service takes any sender. */
	public C2DMBaseReceiver(String senderId) {
	}

	public abstract void onRegistered(Context context, String registrationId);

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && C2DMessaging.REGISTRATION.equals(intent.getAction())) {
			if (intent.getStringExtra("error") != null) {
				onError(this, intent.getStringExtra("error"));
			} else if (intent.hasExtra("unregistered")) {
				onUnregistered(this);
			} else if (intent.getStringExtra("registration_id") != null) {
				onRegistered(this, intent.getStringExtra("registration_id"));
			}
		} else if (intent != null && C2DMessaging.RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
