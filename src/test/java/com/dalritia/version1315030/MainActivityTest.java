/*
 * Covers the launcher screen from launch onward. It checks the check-in request and notification
 * badge, the referral popup and its three ways out, and how the position is picked from a
 * last-known fix, the first location update or the place picker. It also checks which screens the
 * tiles and header icons start. Each test launches through Host.launchApp, so requests are already
 * recorded when the assertions run. Requests are filtered by their action field, and location
 * comes from the shadow LocationManager with the GPS provider turned on. Place names come from the
 * address set on ShadowDeviceGeocoder.
 */
package com.dalritia.version1315030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import global.Global;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Keeps the recorded backend requests whose action field matches, in the order they were
	 * recorded.
	 */
	private static List<JsonObject> sent(String action) {
		return Host.backend.requests().stream().filter(r -> r.get("action").getAsString().equals(action))
				.collect(Collectors.toList());
	}

	private static TextView badge(Activity activity) {
		return activity.findViewById(R.id.tvNotiCount);
	}

	@Test
	public void launcherShowsHeaderLocationBarAndTiles() throws Exception {
		Activity main = Host.launchApp();
		assertTrue(main instanceof MainActivity);
		// On the home screen the profile and notification icons show, and the back icon is GONE.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgHeaderProfile).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgHeaderNoti).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imgHeaderBack).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlMainSearch).getVisibility());
		List<String> texts = Host.texts(main.findViewById(android.R.id.content));
		assertTrue(texts.toString(), texts.containsAll(List.of(main.getString(R.string.jobs),
				main.getString(R.string.education), main.getString(R.string.healthcare),
				main.getString(R.string.deals))));
	}

	@Test
	public void checkInSendsDeviceAndShowsNotificationCountAsBadge() throws Exception {
		Activity main = Host.launchApp();
		// The device_id sent is the ANDROID_ID that Host.start stores. The badge shows "3", and
		// Global.notificationCnt holds the same count.
		assertEquals(Host.DEVICE_ID, sent("create_user_check").get(0).get("device_id").getAsString());
		assertEquals(View.VISIBLE, badge(main).getVisibility());
		assertEquals("3", badge(main).getText().toString());
		assertEquals(3, Global.notificationCnt);
	}

	@Test
	public void checkInWithNoNotificationsHidesBadge() throws Exception {
		Host.backend.data().add("notifications", new JsonArray());
		// With an empty notifications array the badge is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, badge(Host.launchApp()).getVisibility());
	}

	@Test
	public void checkInRefusedShowsServerMessage() throws Exception {
		// An empty ANDROID_ID is sent, and the server's refusal message is shown as an alert.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "");
		Host.launchApp();
		assertEquals("Device id is required.", Host.lastAlert());
	}

	@Test
	public void referralSubmittedOnceStopsThePopup() throws Exception {
		Host.launchApp();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		((EditText) popup.findViewById(R.id.etReferral)).setText("FRIEND42");
		Host.click(popup.findViewById(R.id.btnSubmit));
		assertFalse(popup.isShowing());
		assertEquals(1, sent("set_reffrel").size());
		assertEquals("FRIEND42", sent("set_reffrel").get(0).get("reffrel_code").getAsString());

		// After the second launch only one NiftyDialogBuilder has ever been shown, so a submitted
		// code keeps the popup from coming back.
		Host.launchApp();
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(dialog -> dialog instanceof NiftyDialogBuilder).count());
	}

	@Test
	public void referralSubmitWithoutCodeKeepsThePopup() throws Exception {
		Activity main = Host.launchApp();
		Dialog popup = ShadowDialog.getLatestDialog();
		// Submitting with no code shows a toast, keeps the popup open and sends nothing.
		Host.click(popup.findViewById(R.id.btnSubmit));
		assertEquals(main.getString(R.string.referral_code_error), ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		assertTrue(sent("set_reffrel").isEmpty());
	}

	@Test
	public void referralSkipSendsOneEmptyCode() throws Exception {
		Host.launchApp();
		// Skipping sends exactly one set_reffrel request, with an empty code.
		Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip));
		assertEquals(1, sent("set_reffrel").size());
		assertEquals("", sent("set_reffrel").get(0).get("reffrel_code").getAsString());
	}

	@Test
	public void referralDismissedSendsOneEmptyCode() throws Exception {
		Host.launchApp();
		// Cancelling the popup also sends one empty code. Host.settle is needed because cancel
		// goes through the looper.
		ShadowDialog.getLatestDialog().cancel();
		Host.settle();
		assertEquals(1, sent("set_reffrel").size());
		assertEquals("", sent("set_reffrel").get(0).get("reffrel_code").getAsString());
	}

	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix is stamped with the current time.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	static LocationManager locationManager() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is turned on in the shadow before the manager is returned.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return manager;
	}

	@Test
	public void lastKnownFixBecomesThePositionAndNamesIt() throws Exception {
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(19.05, 72.83));
		// The fix's coordinates become Global.latLng exactly (delta 0), and the geocoder's address
		// names the position.
		ShadowDeviceGeocoder.address = "Bandra West";
		Activity main = Host.launchApp();
		assertEquals(19.05, Global.latLng.latitude, 0);
		assertEquals(72.83, Global.latLng.longitude, 0);
		assertEquals("Bandra West", ((TextView) main.findViewById(R.id.tvMainSearch)).getText().toString());
		assertEquals("Bandra West", Global.positionName);
	}

	@Test
	public void withoutFixTheFirstLocationUpdateIsUsedOnce() throws Exception {
		LocationManager manager = locationManager();
		ShadowDeviceGeocoder.address = "Andheri";
		Activity main = Host.launchApp();
		// Without a last-known fix the position stays null until the first update arrives.
		assertNull(Global.latLng);
		shadowOf(manager).simulateLocation(fix(19.11, 72.86));
		Host.settle();
		// The second update, at 18.90, is ignored, so the latitude stays 19.11 from the first.
		shadowOf(manager).simulateLocation(fix(18.90, 72.81));
		Host.settle();
		assertEquals(19.11, Global.latLng.latitude, 0);
		assertEquals("Andheri", ((TextView) main.findViewById(R.id.tvMainSearch)).getText().toString());
	}

	@Test
	public void pickedPlaceBecomesThePositionAndStaysOnReturn() throws Exception {
		LocationManager manager = locationManager();
		Activity main = Host.launchApp();
		Host.click(main.findViewById(R.id.rlMainSearch));
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.intent.getAction());
		// The picker's result names Powai at 19.12, 72.91.
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Host.pickedPlace("Powai", 19.12, 72.91));
		ShadowDeviceGeocoder.address = "Andheri";
		// A later location update with a different geocoded name must not replace the picked
		// place.
		shadowOf(manager).simulateLocation(fix(19.11, 72.86));
		Host.settle();
		assertEquals(19.12, Global.latLng.latitude, 0);
		assertEquals("Powai", Global.positionName);

		Host.click(main.findViewById(R.id.imgHeaderProfile));
		// Cancelling the profile screen returns to the main screen, which must still show the
		// picked name.
		Host.click(Host.launchNext().findViewById(R.id.btnCanPro));
		assertEquals("Powai", ((TextView) main.findViewById(R.id.tvMainSearch)).getText().toString());
	}

	@Test
	public void tilesOpenTheTabsOnTheirTab() throws Exception {
		Activity main = Host.launchApp();
		int[] tiles = { R.id.tvMainJob, R.id.tvMainEducation, R.id.tvMainHealth, R.id.tvMainDeals };
		for (int tab = 0; tab < tiles.length; tab++) {
			Host.click(main.findViewById(tiles[tab]));
			// Each tap's intent is read once, so every pass checks only its own tile. The Tab
			// extra equals the tile's index.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(TabHome.class.getName(), started.getComponent().getClassName());
			assertEquals(tab, started.getIntExtra("Tab", -1));
		}
	}

	@Test
	public void headerIconsOpenNotificationsWithBadgeResetAndProfile() throws Exception {
		Activity main = Host.launchApp();
		Host.click(main.findViewById(R.id.imgHeaderNoti));
		// The count drops to 0 when the icon is tapped, before the notification screen launches.
		assertEquals(0, Global.notificationCnt);
		Activity notifications = Host.launchNext();
		assertTrue(notifications instanceof NotificationActivity);
		Host.click(notifications.findViewById(R.id.imgHeaderBack));
		// Going back finishes the notification screen. Host resumes the main screen, which then
		// hides the badge.
		assertEquals(View.INVISIBLE, badge(main).getVisibility());

		Host.click(main.findViewById(R.id.imgHeaderProfile));
		assertTrue(Host.launchNext() instanceof ProfileActivity);
	}
}
