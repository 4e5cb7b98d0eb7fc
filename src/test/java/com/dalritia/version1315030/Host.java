package com.dalritia.version1315030;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import global.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Backend;

/**
 * Robolectric as this app's host, shared by the start command and the tests: it runs the backend
 * stand-in and points the app's HTTP at it, and does what a device would for the tabs (starts the
 * current tab's activity, links each child to its group, hands a finishing child to its group).
 */
public final class Host {
	public static final String DEVICE_ID = "robolectric-device";
	public static Backend backend;

	private Host() {
	}

	/** A fresh app process on a device with this id, talking to a freshly loaded backend. */
	public static void start() throws IOException {
		if (backend == null) {
			backend = Backend.start(Paths.get("stubs/backend-data.json"));
		}
		backend.reset();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
		Global.deviceToken = "";
		Global.latLng = null;
		Global.positionName = "";
		Global.notificationCnt = 0;
		TabHome.tabhome = null;
	}

	/** Starts the manifest's launcher activity, as the device's launcher does. */
	public static Activity launchApp() throws ClassNotFoundException {
		return launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity the app asked for last, if any. */
	public static <T extends Activity> T launchNext() throws ClassNotFoundException {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : Host.<T>launch(next);
	}

	public static void click(View view) {
		view.performClick();
		settle();
	}

	/**
	 * Runs the main looper until the backend, background work and the looper have been quiet for a
	 * while, doing the host's part for the tabs on each turn.
	 */
	public static void settle() {
		long deadline = System.currentTimeMillis() + 20000;
		int lastCount = -1;
		int quiet = 0;
		while (quiet < 6 && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			boolean busy = hostTabs();
			busy |= backend.requestsInFlight() > 0 || backend.requestCount() != lastCount
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			lastCount = backend.requestCount();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The tab's group activity and its current child, once hosted. */
	public static Activity currentTabChild() {
		ActivityGroup group = currentGroup();
		return group == null ? null : group.getLocalActivityManager().getCurrentActivity();
	}

	private static ActivityGroup currentGroup() {
		TabHome home = TabHome.tabhome;
		if (home == null || home.isFinishing()) {
			return null;
		}
		return (ActivityGroup) home.getLocalActivityManager().getActivity(home.getTabHost().getCurrentTabTag());
	}

	private static boolean hostTabs() {
		TabHome home = TabHome.tabhome;
		if (home == null || home.isFinishing() || home.isDestroyed()) {
			return false;
		}
		TabHost tabHost = home.getTabHost();
		LocalActivityManager homeManager = home.getLocalActivityManager();
		if (currentGroup() == null) {
			homeManager.startActivity(tabHost.getCurrentTabTag(),
					shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent());
		}
		ActivityGroup group = currentGroup();
		shadowOf(group).setParent(home);
		Activity child = group.getLocalActivityManager().getCurrentActivity();
		boolean changed = false;
		if (child != null) {
			shadowOf(child).setParent(group);
			if (child.isFinishing()) {
				group.finishFromChild(child);
				changed = true;
			}
		}
		if (group.isFinishing()) {
			home.finishFromChild(group);
			changed = true;
		}
		return changed;
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
