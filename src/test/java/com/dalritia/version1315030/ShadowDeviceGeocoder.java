package com.dalritia.version1315030;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: the device's geocoding service. It names every position by the address a test gives,
 * or finds nothing when none is given.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
	public static String address;

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> addresses = new ArrayList<Address>();
		if (address != null) {
			Address found = new Address(Locale.getDefault());
			found.setAddressLine(0, address);
			found.setLatitude(latitude);
			found.setLongitude(longitude);
			addresses.add(found);
		}
		return addresses;
	}
}
