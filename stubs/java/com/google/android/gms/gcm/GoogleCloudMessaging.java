/*
 * Stand-in for Google Play services' push registration (play-services-gcm is not served here).
 * There is no push server to register with, so register() hands out a token made on this device,
 * the same one for the life of the process.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private String token;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		if (token == null) {
			token = senderIds[0] + ":" + UUID.randomUUID();
		}
		return token;
	}
}
