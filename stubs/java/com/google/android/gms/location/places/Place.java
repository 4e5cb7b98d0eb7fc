/*
 * Stand-in for Google Play services' Place (not served here): a picked place's name and position.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
	private final CharSequence name;
	private final LatLng latLng;

	public Place(CharSequence name, LatLng latLng) {
		this.name = name;
		this.latLng = latLng;
	}

	public CharSequence getName() {
		return name;
	}

	public LatLng getLatLng() {
		return latLng;
	}
}
