/*
 * Stand-in for the push provider's client, which no package registry serves. It only lets the
 * app's code run: register() hands out a local registration id while a network is connected, and
 * getMessageType() reads the type of a received push message. No message is ever delivered by it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		// This stub makes a new instance on every call, unlike the library, which keeps one shared
		// instance.
		return new GoogleCloudMessaging(context);
	}

	/** A registration id for the senders, or an IOException where no network is connected. */
	public String register(String... senderIds) throws IOException {
		NetworkInfo rete = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (senderIds.length == 0 || rete == null || !rete.isConnected()) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return senderIds[0] + ":" + context.getPackageName() + ":" + UUID.randomUUID();
	}

	/** The type of a received message: its message_type extra, a plain message where it has none. */
	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String tipo = intent.getStringExtra("message_type");
		return tipo == null ? MESSAGE_TYPE_MESSAGE : tipo;
	}
}
