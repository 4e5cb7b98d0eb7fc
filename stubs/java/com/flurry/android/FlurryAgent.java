/*
 * Stand-in for Flurry analytics (com.flurry.android.FlurryAgent), which no registry serves here.
 * It sends nothing anywhere: sessions and events are only written to the log when logging is on.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled;
	private static boolean logEvents;
	private static int logLevel = Log.WARN;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		log("session started for " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		log("session ended for " + context.getClass().getSimpleName());
	}

	public static void setContinueSessionMillis(long millis) {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		if (logEvents) {
			log("event " + eventId + (parameters == null ? "" : " " + parameters));
		}
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.println(logLevel, TAG, message);
		}
	}
}
