/*
 * Shows and edits the user's profile form (name, age, phone, gender, education, location, job
 * category), keeps it as JSON in a file in the cache directory and posts it to a web service.
 * onCreate fills the form from that cache file. When the file is absent, onCreate starts a
 * get_profile request whose handler starts a get_job_category request, and that second handler
 * fills the form and writes the cache. Location comes from a stored value, a Places autocomplete
 * pick, or the device location provider followed by a background reverse geocode. Saving checks
 * the fields, rewrites the cache and sends an update_profile request, with the shared fields
 * latitude, longitude and jobTypeId carrying the choices made on the other paths.
 */
package com.dalritia.version1315030;

import adapters.JobTypeAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import global.Constant;
import global.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import model.DatumJobType;
import model.JobTypeData;

import org.json.JSONException;
import org.json.JSONObject;

import progressbarcircle.CustomLoaderDialog;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Implements the Google API client callbacks so the activity can be passed to the builder in
 * onCreate; all three callback bodies at the end of the class are empty.
 */
public class ProfileActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private GoogleApiClient mGoogleApiClient;
	private ImageView imgHeaderBack, imgHeaderNoti, imgHeaderProfile,
			imgHeaderFilter;
	private EditText etName, etAge, etPhNum;
	private TextView tvGender, tvEducation, tvJobCat, tvNotiCount, tvLocation;
	private Button btnSavePro, btnCanPro;
	/**
	 * Loader dialog shared by every request path; a new one is made before each request and each
	 * callback hides it only if it is still showing, so a chain of two requests keeps one loader
	 * up until the second one answers.
	 */
	private CustomLoaderDialog cm;
	private RestAdapter restAd;
	/**
	 * Category list from the last successful get_job_category response; the picker click handlers
	 * index its data list with the row position, so it must stay in step with jobTypeAdapter.
	 */
	private JobTypeData jobTypeData = null;
	/**
	 * An empty jobTypeId means no category is chosen and blocks saving; latitude and longitude are
	 * kept as strings and sent unchanged in update_profile.
	 */
	private String jobTypeId = "", latitude = "", longitude = "";
	/**
	 * Null until the category list has loaded once; tapping the category field fetches the list
	 * while this is null and reuses it afterwards.
	 */
	private JobTypeAdapter jobTypeAdapter = null;
	/**
	 * Request code passed to startActivityForResult for the place picker and matched again in
	 * onActivityResult.
	 */
	int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
	private LocationManager locationManager;
	private Location loc;
	private LocationListener locListener;
	private String provider;
	/**
	 * Set to true only when the profile has no stored location and no app-wide position name; both
	 * the startup lookup and the location listener ignore device positions while it is false.
	 */
	private boolean getLocationFromListener = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initializeView();
		eventListeners();
		setLocalData();
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the header back icon and the Cancel button.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.exit_in_left);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locListener is only created when Global.latLng was null at startup, so the removal is
		// guarded.
		if (locListener != null) {
			locationManager.removeUpdates(locListener);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Makes the notification badge square by stretching its shorter side to match the longer
		// one; for example, measured 40 high and 30 wide sets the width to 40. It runs here
		// because the view has been measured by the time the window gains focus.
		if (tvNotiCount.getMeasuredHeight() > tvNotiCount.getMeasuredWidth()) {
			tvNotiCount.setWidth(tvNotiCount.getMeasuredHeight());
		} else {
			tvNotiCount.setHeight(tvNotiCount.getMeasuredWidth());
		}

	}

	/**
	 * Picks the best enabled location provider, binds every view, sets the header and badge state,
	 * and builds the REST adapter used by all three requests.
	 */
	private void initializeView() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for fine accuracy with no altitude, bearing or power limits and with cost allowed,
		// so getBestProvider favours an accurate provider among the enabled ones.
		Criteria locationCriteria = new Criteria();
		locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		locationCriteria.setAltitudeRequired(false);
		locationCriteria.setBearingRequired(false);
		locationCriteria.setCostAllowed(true);
		locationCriteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

		// Passing true limits the choice to enabled providers; null means none is enabled, and
		// then neither the lookup nor the listener registration happens.
		provider = locationManager.getBestProvider(locationCriteria, true);
		if (provider != null) {
			loc = locationManager.getLastKnownLocation(provider);
			// Both branches act only when getLocationFromListener is true. The chosen provider's
			// last fix is tried first, otherwise the newer of the GPS and network last fixes.
			// Either way the address is resolved off the main thread by GetAddressGeo.
			if (loc != null && getLocationFromListener) {
				latitude = "" + loc.getLatitude();
				longitude = "" + loc.getLongitude();
				Global.latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
				new GetAddressGeo().execute(Global.latLng);
			} else if (getLocationFromListener) {
				loc = getLastBestStaleLocation();
				if (loc != null) {
					latitude = "" + loc.getLatitude();
					longitude = "" + loc.getLongitude();
					Global.latLng = new LatLng(loc.getLatitude(),
							loc.getLongitude());
					new GetAddressGeo().execute(Global.latLng);
				}
			}
		}
		imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);
		imgHeaderNoti = (ImageView) findViewById(R.id.imgHeaderNoti);
		imgHeaderProfile = (ImageView) findViewById(R.id.imgHeaderProfile);
		imgHeaderFilter = (ImageView) findViewById(R.id.imgHeaderFilter);
		etName = (EditText) findViewById(R.id.etName);
		etAge = (EditText) findViewById(R.id.etAge);
		etPhNum = (EditText) findViewById(R.id.etPhNum);
		tvGender = (TextView) findViewById(R.id.tvGender);
		tvEducation = (TextView) findViewById(R.id.tvEducation);
		tvJobCat = (TextView) findViewById(R.id.tvJobCat);
		tvNotiCount = (TextView) findViewById(R.id.tvNotiCount);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		btnSavePro = (Button) findViewById(R.id.btnSavePro);
		btnCanPro = (Button) findViewById(R.id.btnCanPro);
		// Marks the profile icon as selected in the shared header and hides the filter icon on
		// this screen.
		imgHeaderProfile.setImageResource(R.drawable.select_profile_icon);
		imgHeaderFilter.setVisibility(View.GONE);
		// The badge shows the unread count only when it is positive; INVISIBLE rather than GONE
		// keeps its space in the layout.
		if (Global.notificationCnt > 0) {
			tvNotiCount.setVisibility(View.VISIBLE);
			tvNotiCount.setText("" + Global.notificationCnt);
		} else {
			tvNotiCount.setVisibility(View.INVISIBLE);
		}
		// A position name already known app-wide pre-fills the location field; setLocalData may
		// overwrite it from the cache.
		if (!Global.positionName.equals(""))
			tvLocation.setText(Global.positionName);
		// Sets five-second connect and read timeouts; a timeout ends in the failure callbacks,
		// which show the request_time_out message.
		OkHttpClient client = new OkHttpClient();
		client.setReadTimeout(5, TimeUnit.SECONDS);
		client.setConnectTimeout(5, TimeUnit.SECONDS);
		// Because of the converter set here, the callbacks receive each response body as a String,
		// which they parse with JSONObject or Gson.
		restAd = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.BASIC)
				.setConverter(new StringConverter())
				.setClient(new OkClient(client))
				.setEndpoint(Constant.URL_END_POINT).build();
	}

	/**
	 * Attaches the click handlers and, when no position is known app-wide, registers a location
	 * listener on the chosen provider.
	 */
	private void eventListeners() {
		imgHeaderBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.exit_in_left);
			}
		});
		imgHeaderNoti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening notifications clears the global unread count; the badge on this screen
				// is left as it is.
				Global.notificationCnt = 0;
				startActivity(new Intent(ProfileActivity.this,
						NotificationActivity.class));
				overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
			}
		});
		btnSavePro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and only the first failure is shown: age, gender,
				// name, location, education, job type. Gender and education also fail while they
				// still show their placeholder resource text.
				if (etAge.getText().toString().equals("")) {
					Global.showError(ProfileActivity.this,
							getResources().getString(R.string.age_error));
				} else if (tvGender.getText().toString().equals("")
						|| tvGender
								.getText()
								.toString()
								.equals(getResources().getString(
										R.string.gender))) {
					Global.showError(ProfileActivity.this,
							getResources().getString(R.string.gender_error));
				} else if (etName.getText().toString().equals("")) {
					Global.showError(ProfileActivity.this,
							getResources().getString(R.string.name_error));
				} else if (tvLocation.getText().toString().equals("")) {
					Global.showError(ProfileActivity.this,
							getResources().getString(R.string.location_error));
				} else if (tvEducation.getText().toString().equals("")
						|| tvEducation
								.getText()
								.toString()
								.equals(getResources().getString(
										R.string.education))) {
					Global.showError(ProfileActivity.this,
							getResources()
									.getString(R.string.education_error));
				} else if (jobTypeId.equals("")) {
					Global.showError(ProfileActivity.this, getResources()
							.getString(R.string.job_type_error));
				}

				else {
					// Every check passed; the phone number is not checked, so it may be empty.
					setDataAndCheck(etName.getText().toString(), etAge
							.getText().toString(), etPhNum.getText().toString(),
							tvGender.getText().toString(), tvEducation.getText()
									.toString(),
							tvLocation.getText().toString());
				}
			}
		});

		tvJobCat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first tap fetches the category list, and getData with an empty argument
				// opens the picker when the list arrives; later taps reuse the adapter.
				if (jobTypeAdapter == null) {
					if (Global.isOnline(ProfileActivity.this)) {
						cm = new CustomLoaderDialog(ProfileActivity.this);
						cm.show(false);
						getData("");
					} else {
						Global.showError(ProfileActivity.this, getResources()
								.getString(R.string.connection_error));
					}
				} else {
					new AlertDialog.Builder(ProfileActivity.this).setAdapter(
							jobTypeAdapter, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// which is the row index in an adapter built from this same
									// jobTypeData list, so it indexes that list directly.
									tvJobCat.setText(jobTypeData.getData()
											.get(which).getSubCategory());
									jobTypeId = jobTypeData.getData().get(which)
											.getSubCatId();
								}
							}).show();
				}
			}
		});
		btnCanPro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.exit_in_left);
			}
		});
		tvGender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fixed choices; the picked text is what is stored and sent as the gender.
				final ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(
						ProfileActivity.this,
						android.R.layout.simple_list_item_1, new String[] {
								"Male", "Female" });
				new AlertDialog.Builder(ProfileActivity.this).setAdapter(
						genderAdapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								tvGender.setText(genderAdapter.getItem(which));
								tvGender.setTextColor(Color.BLACK);
							}
						}).show();
			}
		});
		tvEducation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ArrayAdapter<String> educationAdapter = new ArrayAdapter<String>(
						ProfileActivity.this,
						android.R.layout.simple_list_item_1, new String[] {
								"High School", "Degree", "Post Graduation",
								"Others" });
				new AlertDialog.Builder(ProfileActivity.this).setAdapter(
						educationAdapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								tvEducation.setText(educationAdapter
										.getItem(which));
							}
						}).show();
			}
		});

		tvLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the Places autocomplete overlay, whose result arrives in onActivityResult
				// under PLACE_AUTOCOMPLETE_REQUEST_CODE. If Play services are missing or need
				// repair, the tap does nothing.
				try {
					FlurryAgent.logEvent("Location Change Screen");
					Intent intent = new PlaceAutocomplete.IntentBuilder(
							PlaceAutocomplete.MODE_OVERLAY).build(ProfileActivity.this);
					startActivityForResult(intent,
							PLACE_AUTOCOMPLETE_REQUEST_CODE);
				} catch (GooglePlayServicesRepairableException e) {
				} catch (GooglePlayServicesNotAvailableException e) {
				}
			}
		});
		// The listener is registered only when no position is known app-wide.
		if (Global.latLng == null) {
			locListener = new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {
					// Fixes are ignored until getLocationFromListener is set. The first fix that
					// is accepted updates the shared and form coordinates, starts the reverse
					// geocode and unregisters the listener, so only one fix is used.
					if (location != null && getLocationFromListener) {
						loc = location;
						Global.latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
						latitude = "" + loc.getLatitude();
						longitude = "" + loc.getLongitude();
						new GetAddressGeo().execute(Global.latLng);
						locationManager.removeUpdates(locListener);
					}
				}
			};
			if (provider != null) {
				// Zero minimum time and distance ask for every update, until the first accepted
				// one removes the listener.
				locationManager.requestLocationUpdates(provider, 0L, 0.0f, locListener);
			}
		}
	}

	/**
	 * Returns the newer of the GPS and network last known fixes, the one that exists if only one
	 * does, or null. For example, GPS at time 1000 and network at 2000 gives the network fix;
	 * equal times also give the network fix.
	 */
	private Location getLastBestStaleLocation() {
		Location bestResult = null;
		LocationManager locMgr = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		Location gpsLocation = locMgr
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location networkLocation = locMgr
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// If both providers return last known locations, compare the two and use
		// the better
		// one, i.e. the more recent one.
		if (gpsLocation != null && networkLocation != null) {
			if (gpsLocation.getTime() > networkLocation.getTime()) {
				bestResult = gpsLocation;
			} else {
				bestResult = networkLocation;
			}
		} else if (gpsLocation != null) {
			bestResult = gpsLocation;
		} else if (networkLocation != null) {
			bestResult = networkLocation;
		}

		return bestResult;
	}

	/**
	 * Called from the GetAddressGeo worker thread because Geocoder lookups block. It returns an
	 * empty string when the lookup throws, including when no address is found, because get(0) on
	 * an empty list throws and is caught.
	 */
	private String getAddress(LatLng latLng) {
		Geocoder geocoder = new Geocoder(ProfileActivity.this, Locale.getDefault());

		String addressStr = "";
		try {
			List<Address> addresses = geocoder.getFromLocation(latLng.latitude,
					latLng.longitude, 1);

			if (addresses.get(0).getMaxAddressLineIndex() > 1) {
				addressStr = addresses.get(0).getAddressLine(1);
			} else {
				addressStr = addresses.get(0).getAddressLine(0);
			}

		} catch (Exception e) {
			Log.e("GeoAddress", "" + e.getMessage());
			e.printStackTrace();
		}

		return addressStr;
	}

	/**
	 * Fills the form from the cached profile JSON when the file exists and has content; with no
	 * file it shows the loader and fetches the profile from the server. An empty file leaves the
	 * form unchanged, and a read or parse error is only logged, keeping whatever had been set.
	 */
	private void setLocalData() {
		try {
			String data = "";
			File file = new File(getCacheDir(), Constant.PROFILE_FILE_NAME);
			if (file.exists()) {
				FileInputStream fileInputStream = new FileInputStream(file);
				// The count from available() is taken as the file length and read in one call.
				int bytesCount = fileInputStream.available();
				if (bytesCount > 0) {
					byte[] bytes = new byte[fileInputStream.available()];
					fileInputStream.read(bytes, 0, bytesCount);
					fileInputStream.close();
					data = new String(bytes);
					JSONObject jsonObject = new JSONObject(data);
					Log.i("localJson", jsonObject.toString());
					etName.setText(jsonObject.getString("user_name"));
					// An empty age or "0" is shown as an empty field, so the age check on save
					// asks for it.
					if (!jsonObject.getString("age").equals("")
							&& !jsonObject.getString("age").equals("0"))
						etAge.setText(jsonObject.getString("age"));
					else
						etAge.setText("");
					etPhNum.setText(jsonObject.getString("user_phone_no"));
					tvGender.setText(jsonObject.getString("gender"));
					tvEducation.setText(jsonObject.getString("education"));
					tvJobCat.setText(jsonObject.getString("jobType"));
					jobTypeId = jsonObject.getString("sub_cat_id");
					// With no stored location, the app-wide position name and coordinates are used
					// if there are any; otherwise the location listener is allowed to fill the
					// field.
					if (jsonObject.getString("location").equals("")) {
						if (!Global.positionName.equals("")) {
							tvLocation.setText(Global.positionName);
							latitude = "" + Global.latLng.latitude;
							longitude = "" + Global.latLng.longitude;
						} else {
							getLocationFromListener = true;
						}
					} else {
						tvLocation.setText(jsonObject.getString("location"));
						latitude = jsonObject.getString("latitude");
						longitude = jsonObject.getString("longitude");
					}
				} else {
					fileInputStream.close();
				}
			} else {
				cm = new CustomLoaderDialog(ProfileActivity.this);
				cm.show(false);
				getProfileData();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One POST endpoint with a single form field named json; the three requests in this class
	 * differ only in the string passed to it.
	 */
	public interface ApiServiceSec {
		@FormUrlEncoded
		@POST(Constant.URL_PATH)
		public void getJson(@Field("json") String jsonString,
				Callback<String> cb);
	}

	/**
	 * Reverse geocodes one LatLng off the main thread. Back on the main thread, a non-empty result
	 * is stored as Global.positionName and shown in the location field; an empty result changes
	 * nothing.
	 */
	private class GetAddressGeo extends AsyncTask<LatLng, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("GetAddressGeo", "opPreExecute");
		}

		@Override
		protected String doInBackground(LatLng... params) {
			Log.i("GetAddressGeo", "doInBackground");
			return getAddress(params[0]);
		}

		@Override
		protected void onPostExecute(String address) {
			super.onPostExecute(address);
			Log.i("GetAddressGeo", "opPostExecute = " + address);
			if (address != null && !address.equals("")) {
				Global.positionName = address;
				tvLocation.setText(address);
			}
		}
	}

	/**
	 * Requests the stored profile for this device. On status "1", the first element of the data
	 * array goes to getData, which loads the categories so the job type name can be resolved and
	 * leaves the loader for that second request to hide. Any other status just hides the loader; a
	 * parse error hides it and shows the time-out message.
	 */
	private void getProfileData() {
		String jsonData = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version_key_android", "1");
		map.put("device_id", Global.deviceId);
		try {
			jsonData = Global
					.getWebservicejsObjRequestforvolley("get_profile", map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("jsonData", jsonData);
		ApiServiceSec ser = restAd.create(ApiServiceSec.class);

		ser.getJson(jsonData, new Callback<String>() {

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				System.out.println("Failure, retrofitError" + error);
				if (cm != null && cm.isShowing())
					cm.hide();
				Global.showError(ProfileActivity.this,
						getResources().getString(R.string.request_time_out));
			}

			@Override
			public void success(String response, Response retrofitResponse) {
				Log.i("Response", response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {
						JSONObject jObject = jsonObject.getJSONArray("data")
								.getJSONObject(0);
						getData(jObject.toString());
					} else {
						if (cm != null && cm.isShowing())
							cm.hide();
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (cm != null && cm.isShowing())
						cm.hide();
					Global.showError(ProfileActivity.this,
							getResources().getString(R.string.request_time_out));
				}
			}
		});
	}

	/**
	 * jsonObj selects the mode: empty means the user tapped the category field and a picker opens,
	 * otherwise it holds the server profile JSON and the form is filled and cached. In both modes
	 * a status "1" response replaces jobTypeData and jobTypeAdapter.
	 */
	private void getData(final String jsonObj) {
		String jsonData = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version_key_android", "1");
		try {
			jsonData = Global.getWebservicejsObjRequestforvolley(
					"get_job_category", map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("jsonData", jsonData);
		ApiServiceSec ser = restAd.create(ApiServiceSec.class);

		ser.getJson(jsonData, new Callback<String>() {

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				System.out.println("Failure, retrofitError" + error);
				if (cm != null && cm.isShowing())
					cm.hide();
				Global.showError(ProfileActivity.this,
						getResources().getString(R.string.request_time_out));
			}

			@Override
			public void success(String response, Response retrofitResponse) {
				Log.i("Response", response);
				// Hidden before parsing, so the loader also closes when this request ends a
				// get_profile chain.
				if (cm != null && cm.isShowing())
					cm.hide();
				try {
					Gson gson = new Gson();
					jobTypeData = gson.fromJson(response, JobTypeData.class);
					if (jobTypeData.getStatus().equals("1")) {
						jobTypeAdapter = new JobTypeAdapter(ProfileActivity.this,
								jobTypeData.getData());
						if (jsonObj.equals("")) {
							new AlertDialog.Builder(ProfileActivity.this)
									.setAdapter(jobTypeAdapter,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													tvJobCat.setText(jobTypeData
															.getData()
															.get(which)
															.getSubCategory());
													jobTypeId = jobTypeData
															.getData()
															.get(which)
															.getSubCatId();
												}
											}).show();
						} else {

							JSONObject jObject = new JSONObject(jsonObj);
							HashMap<String, String> map = new HashMap<String, String>();
							// This branch fills the form from the server profile. Only a
							// sub_cat_id that matches an entry in the freshly loaded list gets a
							// "jobType" name, so an unknown id leaves it empty.
							map.put("version_key_android", "1");
							map.put("device_id", Global.deviceId);
							map.put("user_name", jObject.getString("user_name"));
							map.put("user_phone_no",
									jObject.getString("user_phone_no"));
							map.put("gender", jObject.getString("gender"));
							map.put("education", jObject.getString("education"));
							// Coordinates start from the server profile and are replaced by the
							// app-wide ones when the server location is empty and a position name
							// is known.
							latitude = jObject.getString("latitude");
							longitude = jObject.getString("longitude");
							if (jObject.getString("location").equals("")) {
								if (!Global.positionName.equals("")) {
									map.put("location", Global.positionName);
									latitude = "" + Global.latLng.latitude;
									longitude = ""
											+ Global.latLng.longitude;
								} else {
									map.put("location", "");
									getLocationFromListener = true;
								}
							} else
								map.put("location",
										jObject.getString("location"));
							map.put("latitude", latitude);
							map.put("longitude", longitude);
							map.put("age", jObject.getString("age"));
							jobTypeId = jObject.getString("sub_cat_id");
							map.put("jobType", "");
							List<DatumJobType> list = jobTypeData.getData();
							// A linear scan with no break; if several entries share the id, the
							// last one wins.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getSubCatId()
										.equals(jobTypeId)) {
									map.put("jobType", list.get(i)
											.getSubCategory());
								}
							}
							map.put("sub_cat_id", jobTypeId);
							etName.setText(map.get("user_name"));
							if (!map.get("age").equals("")
									&& !map.get("age").equals("0"))
								etAge.setText(map.get("age"));
							else
								etAge.setText("");
							etPhNum.setText(map.get("user_phone_no"));
							tvGender.setText(map.get("gender"));
							tvEducation.setText(map.get("education"));
							tvLocation.setText(map.get("location"));
							tvJobCat.setText(map.get("jobType"));
							jobTypeId = map.get("sub_cat_id");
							try {
								// The same map, including the device and version keys, becomes the
								// cache file that setLocalData reads on the next start.
								JSONObject jsonProfile = new JSONObject(map);
								File file = new File(getCacheDir(),
										Constant.PROFILE_FILE_NAME);
								FileOutputStream fileOutputStream = new FileOutputStream(
										file);
								fileOutputStream
										.write(jsonProfile.toString().getBytes());
								fileOutputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// A status other than "1" shows no_data_found only in picker mode; the
						// profile-fill mode stays silent.
						if (jsonObj.equals("")) {
							Global.showError(
									ProfileActivity.this,
									getResources().getString(
											R.string.no_data_found));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the update_profile request from the form, writes the same values plus the shown job
	 * type name to the cache file, then sends the request if online. The cache is written even
	 * when offline, so the next start shows the unsent values.
	 */
	private void setDataAndCheck(String userName, String age, String userPh,
			String gender, String education, String location) {
		String jsonData = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version_key_android", "1");
		map.put("device_id", Global.deviceId);
		map.put("user_name", userName);
		map.put("user_phone_no", userPh);
		map.put("gender", gender);
		map.put("education", education);
		map.put("location", location);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("age", age);
		map.put("sub_cat_id", jobTypeId);
		try {
			jsonData = Global
					.getWebservicejsObjRequestforvolley("update_profile", map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Added after the request is built, so jobType goes only to the cache, where setLocalData
		// reads it back into the category field.
		map.put("jobType", tvJobCat.getText().toString());
		try {
			JSONObject jsonObject = new JSONObject(map);
			File file = new File(getCacheDir(), Constant.PROFILE_FILE_NAME);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(jsonObject.toString().getBytes());
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Global.isOnline(ProfileActivity.this)) {
			cm = new CustomLoaderDialog(ProfileActivity.this);
			cm.show(false);
			setProfileData(jsonData);
		} else {
			Global.showError(ProfileActivity.this,
					getResources().getString(R.string.connection_error));
		}
	}

	/**
	 * Posts an update_profile request. Only status "1" shows a success message; other statuses and
	 * parse errors just close the loader, and network failures show the time-out message.
	 */
	private void setProfileData(String jsonData) {
		Log.i("jsonData", jsonData);
		ApiServiceSec ser = restAd.create(ApiServiceSec.class);

		ser.getJson(jsonData, new Callback<String>() {

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				System.out.println("Failure, retrofitError" + error);
				if (cm != null && cm.isShowing())
					cm.hide();
				Global.showError(ProfileActivity.this,
						getResources().getString(R.string.request_time_out));
			}

			@Override
			public void success(String response, Response retrofitResponse) {
				Log.i("Response", response);
				if (cm != null && cm.isShowing())
					cm.hide();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {
						Global.showError(ProfileActivity.this,
								"Data saved successfully.", "Success");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On OK, the chosen place updates the field, the app-wide position and the coordinates
		// used on save, and the result intent is sent again as a local broadcast with action
		// PlacePicked.
		if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				// Get the user's selected place from the Intent.
				Place place = PlaceAutocomplete.getPlace(this, data);
				// setAction changes the received intent itself before it is broadcast.
				data.setAction("PlacePicked");
				LocalBroadcastManager.getInstance(this).sendBroadcast(data);
				Log.i("Please Api", "Place: " + place.getName());
				tvLocation.setText(place.getName());
				Global.latLng = place.getLatLng();
				latitude = "" + place.getLatLng().latitude;
				longitude = "" + place.getLatLng().longitude;
				// Logs the location change, with the place name, as an analytics event.
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Author", "Nearbyapp");
				articleParams.put("User_Status",
						"Location change to " + place.getName());
				FlurryAgent.logEvent("Location Change Screen", articleParams);
				Global.positionName = place.getName().toString();
			} else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
				// Picker errors are only logged; a cancel leaves everything unchanged.
				Status status = PlaceAutocomplete.getStatus(this, data);
				Log.i("Please Api", status.getStatusMessage());

			}
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

}
