/*
 * Exercises the profile screen under Robolectric through its pickers, its cache file and the
 * requests the backend records. The first open of a test loads from get_profile and
 * get_job_category and writes the cache, and later opens read that cache. The list pickers are
 * driven through the latest AlertDialog, and the place picker through an activity result. Saving
 * either names the first missing field or sends update_profile. The tests also cover the location
 * listener, the order of validation and an offline save.
 */
package com.dalritia.version1315030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import global.Constant;
import global.Global;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile: load, pickers, save. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private static ProfileActivity open() throws Exception {
		// Launches ProfileActivity through Host with an explicit intent, so each call gives a new
		// screen over the same cache and backend.
		return Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
	}

	private static File cache() {
		// The profile cache file in the app's cache directory; the tests check whether it exists
		// and delete it to force a backend load.
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), Constant.PROFILE_FILE_NAME);
	}

	private static List<String> actions() {
		// Lists the action of each recorded request in order; tests compare it to see which calls
		// a screen made and how many.
		return Host.backend.requests().stream().map(r -> r.get("action").getAsString()).collect(Collectors.toList());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a field that opens a list dialog, chooses the item at the given index in the newest
	 * AlertDialog and calls Host.settle before the caller reads the field.
	 */
	private static void pick(Activity activity, int field, int item) {
		Host.click(activity.findViewById(field));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(item);
		Host.settle();
	}

	private static void pickPlace(Activity activity, String name, double latitude, double longitude) {
		Host.click(activity.findViewById(R.id.tvLocation));
		// The location field starts an activity for result; this takes that request and answers it
		// with RESULT_OK and the place built by Host.pickedPlace.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Host.pickedPlace(name, latitude, longitude));
		Host.settle();
	}

	private static void save(Activity activity) {
		Host.click(activity.findViewById(R.id.btnSavePro));
	}

	private static JsonObject lastUpdate() {
		// Returns the newest update_profile request, which throws if no save has reached the
		// backend yet.
		return TabsTest.lastSent("update_profile");
	}

	@Test
	public void firstOpenLoadsFromTheBackendAndTheNextFromTheCache() throws Exception {
		// Sets the global position before the first open, so the screen shows its name and a save
		// without a picked place sends its coordinates.
		Global.latLng = new LatLng(19.12, 72.91);
		Global.positionName = "Powai";
		ProfileActivity first = open();
		// The first open calls get_profile and then get_job_category, in that order, and writes
		// the cache file.
		assertEquals(List.of("get_profile", "get_job_category"), actions());
		assertEquals("Powai", text(first, R.id.tvLocation));
		assertTrue(cache().exists());

		ProfileActivity next = open();
		// Still only 2 requests, because the second open reads the cache and calls nothing.
		assertEquals(2, actions().size());
		assertEquals("Powai", text(next, R.id.tvLocation));
		((EditText) next.findViewById(R.id.etName)).setText("Asha");
		((EditText) next.findViewById(R.id.etAge)).setText("28");
		pick(next, R.id.tvGender, 1);
		pick(next, R.id.tvEducation, 1);
		pick(next, R.id.tvJobCat, 0);
		save(next);
		// No place was picked on this screen, so the saved coordinates come from Global.latLng set
		// above: 19.12 is sent as the string "19.12".
		assertEquals("19.12", lastUpdate().get("latitude").getAsString());
		assertEquals("72.91", lastUpdate().get("longitude").getAsString());
	}

	@Test
	public void leavingBeforeAFixStopsTheLocationUpdates() throws Exception {
		LocationManager manager = MainActivityTest.locationManager();
		ProfileActivity profile = open();
		// Opening registers exactly one location update listener, and cancelling before any fix
		// must remove it.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
		Host.click(profile.findViewById(R.id.btnCanPro));
		assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
	}

	@Test
	public void pickersFillTheirFieldsAndTheJobListIsFetchedOnce() throws Exception {
		ProfileActivity profile = open();
		pick(profile, R.id.tvGender, 1);
		assertEquals("Female", text(profile, R.id.tvGender));
		pick(profile, R.id.tvEducation, 2);
		assertEquals("Post Graduation", text(profile, R.id.tvEducation));
		pick(profile, R.id.tvJobCat, 1);
		assertEquals("Sales & Retail", text(profile, R.id.tvJobCat));
		// Picking the job category fetched the list once, and the earlier pickers sent no such
		// request.
		assertEquals(1, actions().stream().filter("get_job_category"::equals).count());
		pickPlace(profile, "Thane", 19.2, 72.97);
		assertEquals("Thane", text(profile, R.id.tvLocation));
		// A picked place also replaces Global.latLng, so 19.2 is seen outside the screen too.
		assertEquals(19.2, Global.latLng.latitude, 0);

		// This screen loads from the cache, yet picking the job category fetches the list once
		// more, raising the count to 2; the second pick on the same screen fetches nothing.
		ProfileActivity fromCache = open();
		pick(fromCache, R.id.tvJobCat, 2);
		pick(fromCache, R.id.tvJobCat, 0);
		// Index 0 picked after index 2 gives Software & IT, the first job category.
		assertEquals("Software & IT", text(fromCache, R.id.tvJobCat));
		assertEquals(2, actions().stream().filter("get_job_category"::equals).count());
	}

	@Test
	public void saveNamesTheFirstMissingFieldInOrder() throws Exception {
		ProfileActivity profile = open();
		// Each save with a field missing shows an alert for the first missing field. Filling them
		// in the order age, gender, name, location and education makes the next one first, ending
		// with the job type.
		String[] errors = new String[6];
		save(profile);
		errors[0] = Host.lastAlert();
		((EditText) profile.findViewById(R.id.etAge)).setText("28");
		save(profile);
		errors[1] = Host.lastAlert();
		pick(profile, R.id.tvGender, 0);
		save(profile);
		errors[2] = Host.lastAlert();
		((EditText) profile.findViewById(R.id.etName)).setText("Asha");
		save(profile);
		errors[3] = Host.lastAlert();
		pickPlace(profile, "Thane", 19.2, 72.97);
		save(profile);
		errors[4] = Host.lastAlert();
		pick(profile, R.id.tvEducation, 0);
		save(profile);
		errors[5] = Host.lastAlert();
		assertEquals(List.of(profile.getString(R.string.age_error), profile.getString(R.string.gender_error),
				profile.getString(R.string.name_error), profile.getString(R.string.location_error),
				profile.getString(R.string.education_error), profile.getString(R.string.job_type_error)),
				List.of(errors));
		// No update_profile is sent while any field is missing.
		assertTrue(actions().stream().noneMatch("update_profile"::equals));
	}

	@Test
	public void completeProfileIsSavedAndKeptByTheBackend() throws Exception {
		ProfileActivity profile = open();
		((EditText) profile.findViewById(R.id.etName)).setText("Asha");
		((EditText) profile.findViewById(R.id.etAge)).setText("28");
		((EditText) profile.findViewById(R.id.etPhNum)).setText("9820000000");
		pick(profile, R.id.tvGender, 1);
		pick(profile, R.id.tvEducation, 1);
		pick(profile, R.id.tvJobCat, 1);
		pickPlace(profile, "Thane", 19.2, 72.97);
		save(profile);
		assertEquals("Data saved successfully.", Host.lastAlert());
		// Item 1 of the job list, Sales & Retail, goes out as sub_cat_id 12.
		assertEquals("12", lastUpdate().get("sub_cat_id").getAsString());

		// Deleting the cache forces the reopened screen to load with get_profile, so every field
		// must show what the backend kept from update_profile.
		assertTrue(cache().delete());
		ProfileActivity reopened = open();
		assertEquals(List.of("Asha", "28", "9820000000", "Female", "Degree", "Sales & Retail", "Thane"),
				List.of(text(reopened, R.id.etName), text(reopened, R.id.etAge), text(reopened, R.id.etPhNum),
						text(reopened, R.id.tvGender), text(reopened, R.id.tvEducation),
						text(reopened, R.id.tvJobCat), text(reopened, R.id.tvLocation)));
	}

	@Test
	public void offlineSaveKeepsTheCacheAndShowsConnectionError() throws Exception {
		ProfileActivity profile = open();
		((EditText) profile.findViewById(R.id.etName)).setText("Asha");
		((EditText) profile.findViewById(R.id.etAge)).setText("28");
		pick(profile, R.id.tvGender, 1);
		pick(profile, R.id.tvEducation, 1);
		pick(profile, R.id.tvJobCat, 1);
		pickPlace(profile, "Thane", 19.2, 72.97);
		// Going offline only after the fields are filled makes the save fail on the connection and
		// not on validation.
		Host.setOnline(false);
		save(profile);
		assertEquals(profile.getString(R.string.connection_error), Host.lastAlert());
		assertTrue(actions().stream().noneMatch("update_profile"::equals));
		// The reopened screen, still offline, shows the typed name even though no update_profile
		// went out, so the name comes from the local cache.
		assertEquals("Asha", text(open(), R.id.etName));
	}
}
