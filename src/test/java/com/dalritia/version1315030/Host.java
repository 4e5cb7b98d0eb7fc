package com.dalritia.version1315030;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import global.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

/**
 * Robolectric as this app's host, shared by the start command and the tests: it runs the backend
 * stand-in and points the app's HTTP at it, and does what a device would: keeps the started
 * screens in a stack (the one below resumes when the top one finishes), and for the tabs starts the
 * current tab's activity, links each child to its group and hands a finishing child to its group.
 */
public final class Host {
	public static final String DEVICE_ID = "robolectric-device";
	public static Backend backend;
	private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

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
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ShadowDeviceGeocoder.address = null;
		screens.clear();
	}

	/** Takes the device's network away or gives it back. */
	public static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** The result the device's place picker returns for a picked place. */
	public static Intent pickedPlace(String name, double latitude, double longitude) {
		return new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, name)
				.putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, latitude)
				.putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, longitude);
	}

	/** Opens the tabs on a tab, as a home tile does, and returns the tab's listing screen. */
	public static CategoryActivity openTab(int tab) throws ClassNotFoundException {
		launch(new Intent(RuntimeEnvironment.getApplication(), TabHome.class).putExtra("Tab", tab));
		return (CategoryActivity) currentTabChild();
	}

	/** Opens a row of the current tab's listing and returns the list screen it starts. */
	public static ListActivity openRow(int position) {
		ListView listing = currentTabChild().findViewById(R.id.lvCategory);
		shadowOf(listing).performItemClick(position);
		settle();
		return (ListActivity) currentTabChild();
	}

	/** The message of the alert dialog shown last, if it is still showing. */
	public static String lastAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Starts the manifest's launcher activity, as the device's launcher does. */
	public static Activity launchApp() throws ClassNotFoundException {
		return launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		if (!screens.isEmpty()) {
			screens.peek().pause().stop();
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.push(controller);
		settle();
		return controller.get();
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
			boolean busy = hostTabs() | closeFinished();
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

	/** Destroys a finished top screen and resumes the one below it. */
	private static boolean closeFinished() {
		if (screens.isEmpty() || !screens.peek().get().isFinishing()) {
			return false;
		}
		screens.pop().pause().stop().destroy();
		if (!screens.isEmpty()) {
			screens.peek().start().resume();
		}
		return true;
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
