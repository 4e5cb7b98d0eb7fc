/*
 * Stand-in for Google Play services' place picker (not served here; the real picker screen lives
 * in the device's Play services). build() makes the intent that asks for it, and the picker's
 * result intent carries the place in the EXTRA_* extras below, which getPlace reads back.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {
	public static final int MODE_FULLSCREEN = 1;
	public static final int MODE_OVERLAY = 2;
	public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

	public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_PLACE_NAME = "place_name";
	public static final String EXTRA_PLACE_LATITUDE = "place_latitude";
	public static final String EXTRA_PLACE_LONGITUDE = "place_longitude";
	public static final String EXTRA_STATUS_MESSAGE = "status_message";

	private PlaceAutocomplete() {
	}

	public static Place getPlace(Context context, Intent intent) {
		return new Place(intent.getStringExtra(EXTRA_PLACE_NAME), new LatLng(
				intent.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0), intent.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0)));
	}

	public static Status getStatus(Context context, Intent intent) {
		return new Status(intent.getStringExtra(EXTRA_STATUS_MESSAGE));
	}

	public static class IntentBuilder {
		private final int mode;

		public IntentBuilder(int mode) {
			this.mode = mode;
		}

		public Intent build(Activity activity)
				throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
			return new Intent(ACTION_PICK_PLACE).putExtra(EXTRA_MODE, mode);
		}
	}
}
