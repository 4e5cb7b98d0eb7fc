/*
 * Shows one of four category lists inside the tab host TabHome.tabhome, picking jobs, education,
 * healthcare or deals from the "category" intent extra. onCreate binds views, reads that index and
 * builds a Retrofit adapter. When online it posts a form field "json" to the server through
 * getData or getDealData. Each successful response is written to a per-category cache file, parsed
 * with Gson and bound to the ListView. When offline, setLocalData reads that cache file back
 * instead. A "PlacePicked" local broadcast stores a new location in Global and refetches, and a
 * row tap opens ListActivity inside the parent tab group.
 */
package com.dalritia.version1315030;

import adapters.CategoryListAdapter;
import adapters.DealCatAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import global.Constant;
import global.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import model.Datum;
import model.DatumDeals;
import model.DealsData;
import model.EducationData;

import org.json.JSONException;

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
 * The GoogleApiClient callbacks are implemented only to log; the Places client itself is used only
 * through the autocomplete intent.
 */
public class CategoryActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * In initializeViews the back image is given the home icon and the filter image is hidden, so
	 * the header here never offers filtering.
	 */
	private ImageView imgHeaderBack, imgHeaderNoti, imgHeaderProfile,
			imgHeaderFilter;
	private TextView tvLocNameCat, tvCatName, tvNotiCount;
	private ListView lvCategory;
	private SwipeRefreshLayout swipeCategory;
	private RelativeLayout rlCatSearch;

	/**
	 * Category index read from the intent in initializeViews: 0 jobs, 1 education, 2 healthcare;
	 * the deal request, DealsData parsing and deal adapters are chosen only when it equals 3.
	 */
	private int cat;

	/**
	 * Created only when this tab is in front or a place is picked, so every callback checks for
	 * null and isShowing before hiding it.
	 */
	private CustomLoaderDialog cm;

	/**
	 * Built once in initializeViews and shared by getData and getDealData, which each create their
	 * service from it.
	 */
	private RestAdapter restAd;

	/**
	 * Connected in onStart and disconnected in onStop, so it is live only while the activity is
	 * visible.
	 */
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Last parsed response; the item click listener indexes into its list by row position, so it
	 * must match the data of the adapter that is bound.
	 */
	private EducationData categoryData = null;
	private DealsData dealsData = null;

	/**
	 * Kept so onResume can rebind the last list without a new request.
	 */
	private CategoryListAdapter categoryListAdapter = null;
	private DealCatAdapter dealCatAdapter = null;

	// ///////////////////////////////////////place auto complete
	// intent////////////////////////////
	int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initializeViews must run first: it binds the views, sets cat and builds restAd, all of
		// which eventListeners and the fetches below rely on.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		// ////////////////////////////////////////View
		// Bindings/////////////////////////////////////
		initializeViews();
		// ////////////////////////////////////////Listeners for
		// views/////////////////////////////////////
		eventListeners();

		FlurryAgent.onStartSession(this, Constant.FLURRY_ID);
		// Flurry keeps a session alive across pauses of up to 5 * 1000 = 5000 ms.
		FlurryAgent.setContinueSessionMillis(5 * 1000);
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);

		// Built on the tab host's context rather than this child activity's.
		mGoogleApiClient = new GoogleApiClient.Builder(TabHome.tabhome)
				.addApi(Places.GEO_DATA_API)
				.addApi(Places.PLACE_DETECTION_API)
				.addConnectionCallbacks(CategoryActivity.this)
				.addOnConnectionFailedListener(CategoryActivity.this).build();
		// ////////////////////////////////////////Pass HTTP for data
		// send/////////////////////////////////////
		if (Global.isOnline(CategoryActivity.this)) {
			// The loader is shown only when the visible tab index equals cat, so tabs created in
			// the background load without a dialog.
			if (TabHome.tabhome.getCurrentTab() == cat) {
				cm = new CustomLoaderDialog(TabHome.tabhome);
				cm.show(false);
			}
			// The deal request needs both cat 3 and tab 3 in front; for example cat 3 with tab 1
			// visible falls to getData, which sends category_id "4".
			if (cat == 3 && TabHome.tabhome.getCurrentTab() == 3) {
				getDealData();
			} else {
				getData();
			}
		} else {
			// Offline, the cached file matching cat is read; if that file was never written the
			// connection error is shown instead.
			if (new File(getCacheDir(), Constant.JOB_CATEGORY_FILE).exists() && cat == 0) {
				setLocalData();
			} else if (new File(getCacheDir(), Constant.EDU_CATEGORY_FILE).exists()
					&& cat == 1) {
				setLocalData();
			} else if (new File(getCacheDir(), Constant.HEALTH_CATEGORY_FILE).exists()
					&& cat == 2) {
				setLocalData();
			} else if (new File(getCacheDir(), Constant.DEALS_CATEGORY_FILE).exists() && cat == 3) {
				setLocalData();
			} else {
				Global.showError(
						TabHome.tabhome,
						getResources()
								.getString(R.string.connection_error));
			}
		}

		// Registered here and unregistered in onDestroy, so picks are handled for the whole life
		// of the activity, even while stopped.
		LocalBroadcastManager.getInstance(this).registerReceiver(placePicked,
				new IntentFilter("PlacePicked"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
		// The session ended here is restarted in onRestart, because onCreate does not run again
		// when the activity returns.
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FlurryAgent.onStartSession(this, Constant.FLURRY_ID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(placePicked);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the stored adapter and refreshes the badge, since the count can change while
		// another screen is open.
		swipeCategory.invalidate();
		if (cat == 3 && dealCatAdapter != null) {
			lvCategory.setAdapter(dealCatAdapter);
		} else if (categoryListAdapter != null) {
			lvCategory.setAdapter(categoryListAdapter);
		}
		if (tvNotiCount != null) {
			// The notification click sets the count to 0 before leaving, so on return this branch
			// hides the badge.
			if (Global.notificationCnt > 0) {
				tvNotiCount.setVisibility(View.VISIBLE);
				tvNotiCount.setText(Global.notificationCnt + "");
			} else {
				tvNotiCount.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Makes the badge square by copying the larger measured side to the other; for example 30
		// high by 20 wide sets the width to 30.
		if (tvNotiCount.getMeasuredHeight() > tvNotiCount.getMeasuredWidth()) {
			tvNotiCount.setWidth(tvNotiCount.getMeasuredHeight());
		} else {
			tvNotiCount.setHeight(tvNotiCount.getMeasuredWidth());
		}
	}

	private void initializeViews() {
		imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);
		imgHeaderNoti = (ImageView) findViewById(R.id.imgHeaderNoti);
		imgHeaderProfile = (ImageView) findViewById(R.id.imgHeaderProfile);
		imgHeaderFilter = (ImageView) findViewById(R.id.imgHeaderFilter);
		tvLocNameCat = (TextView) findViewById(R.id.tvLocNameCat);
		tvCatName = (TextView) findViewById(R.id.tvCatName);
		tvNotiCount = (TextView) findViewById(R.id.tvNotiCount);
		lvCategory = (ListView) findViewById(R.id.lvCategory);
		rlCatSearch = (RelativeLayout) findViewById(R.id.rlCatSearch);
		swipeCategory = (SwipeRefreshLayout) findViewById(R.id.swipeCategory);

		// The layout's own location text stays until a place name has been stored in
		// Global.positionName.
		if (!Global.positionName.equals("")) {
			tvLocNameCat.setText(Global.positionName);
		}

		imgHeaderBack.setImageResource(R.drawable.home_icon);

		imgHeaderFilter.setVisibility(View.GONE);

		if (Global.notificationCnt > 0) {
			tvNotiCount.setVisibility(View.VISIBLE);
			tvNotiCount.setText(Global.notificationCnt + "");
		} else {
			tvNotiCount.setVisibility(View.INVISIBLE);
		}
		// cat must be set before the title branch below and before any fetch or cache lookup.
		cat = getIntent().getIntExtra("category", 0);
		// Each branch sets the title and its icon and logs a Flurry event carrying the device id
		// and the category name.
		if (cat == 0) {
			tvCatName.setText(getResources().getString(R.string.jobs));
			tvCatName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.white_job_icon, 0, 0, 0);
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Author", "Vicinora");
			articleParams.put("User ID", Global.deviceId);
			articleParams.put("User_Status", "Jobs Category");

			// trigger user status event
			FlurryAgent.logEvent("Jobs", articleParams);
		} else if (cat == 1) {
			tvCatName.setText(getResources().getString(R.string.education));
			tvCatName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.white_education_icons, 0, 0, 0);
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Author", "Vicinora");
			articleParams.put("User ID", Global.deviceId);
			articleParams.put("User_Status", "Educations Category");

			// trigger user status event
			FlurryAgent.logEvent("Educations", articleParams);
		} else if (cat == 2) {
			tvCatName.setText(getResources().getString(R.string.healthcare));
			tvCatName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.white_heathcare_icon, 0, 0, 0);
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Author", "Vicinora");
			articleParams.put("User ID", Global.deviceId);
			articleParams.put("User_Status", "Healthcare Category");

			// trigger user status event
			FlurryAgent.logEvent("Healthcare", articleParams);
		} else {
			tvCatName.setText(getResources().getString(R.string.deals));
			tvCatName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.white_deal_icon, 0, 0, 0);
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Author", "Vicinora");
			articleParams.put("User ID", Global.deviceId);
			articleParams.put("User_Status", "Noticeboard Category");

			// trigger user status event
			FlurryAgent.logEvent("Noticeboard", articleParams);
		}

		// Requests fail after 5 s to connect or 5 s without reading; the pool keeps at most 2 idle
		// connections for 5000 ms.
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
		okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
		okHttpClient.setConnectionPool(new ConnectionPool(2, 5000L));
		// StringConverter makes callbacks receive the raw body string, which is needed because it
		// is cached verbatim and parsed later with Gson.
		restAd = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.BASIC)
				.setConverter(new StringConverter())
				.setClient(new OkClient(okHttpClient))
				.setEndpoint(Constant.URL_END_POINT).build();
	}

	private void eventListeners() {
		imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the whole tab host, not only this child activity.
				TabHome.tabhome.finish();
				TabHome.tabhome.overridePendingTransition(R.anim.hold,
						R.anim.exit_in_left);
			}
		});

		imgHeaderNoti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset before opening notifications so the badge is hidden when onResume runs on
				// return.
				Global.notificationCnt = 0;
				startActivity(new Intent(CategoryActivity.this,
						NotificationActivity.class));
				TabHome.tabhome.overridePendingTransition(
						R.anim.enter_from_left, R.anim.hold);
			}
		});

		imgHeaderProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TabHome.tabhome, ProfileActivity.class));
				TabHome.tabhome.overridePendingTransition(
						R.anim.enter_from_left, R.anim.hold);
			}
		});

		rlCatSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					FlurryAgent.logEvent("Location Change Screen");
					// The intent is started from the tab host with request code 1, so the result
					// goes to TabHome.tabhome; this activity handles a chosen place in the
					// placePicked receiver.
					Intent intent = new PlaceAutocomplete.IntentBuilder(
							PlaceAutocomplete.MODE_OVERLAY)
							.build(TabHome.tabhome);
					TabHome.tabhome.startActivityForResult(intent,
							PLACE_AUTOCOMPLETE_REQUEST_CODE);
				} catch (Exception e) {
					// The builder can throw when Google Play services is missing or needs repair;
					// the exception is only printed, so the tap then does nothing.
					e.printStackTrace();
				}
			}
		});

		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				swipeCategory.invalidate();
				Intent detail = new Intent(CategoryActivity.this,
						ListActivity.class);
				// The row position indexes the list of whichever response was parsed last,
				// dealsData for cat 3 and categoryData otherwise.
				if (cat == 3) {
					DatumDeals dataObj = dealsData.getData().get(position);
					detail.putExtra("name", dataObj.getCatName());
					detail.putExtra("termId", dataObj.getDealCatId());
				} else {
					Datum dataObj = categoryData.getData().get(position);
					detail.putExtra("name", dataObj.getSubCategory());
					detail.putExtra("termId", dataObj.getSubCatId());
				}
				// cat goes along so ListActivity can tell the category; the parent tab group
				// starts it as a child under the id "NewsDetail".
				detail.putExtra("category", cat);
				((TabGroupActivity) getParent()).startChildActivity(
						"NewsDetail", detail);
			}
		});

		swipeCategory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline, the spinner is stopped at once; online, the fetch callbacks stop it
				// when they finish.
				if (Global.isOnline(TabHome.tabhome)) {
					// Pass HTTP for data send
					if (cat == 3) {
						getDealData();
					} else {
						getData();
					}
				} else {
					swipeCategory.setRefreshing(false);
					Global.showError(
							TabHome.tabhome,
							getResources().getString(
									R.string.connection_error));
				}
			}
		});
	}

	// ////////////////////////////////////////////////////Place Picked
	// Handle/////////////////////////////////////////////////
	BroadcastReceiver placePicked = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The chosen place is read from the broadcast intent and its position and name are
			// stored in Global, where other screens and the next request read them.
			Place place = PlaceAutocomplete.getPlace(context, intent);
			Log.i("Please Api", "Place: " + place.getName());
			tvLocNameCat.setText(place.getName());
			Global.latLng = place.getLatLng();
			Global.positionName = place.getName().toString();

			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Author", "Vicinora");
			articleParams.put("User ID", Global.deviceId);
			articleParams.put("User_Status", "Location change to "
					+ place.getName());

			// trigger user status event
			FlurryAgent.logEvent("Location Change Screen", articleParams);

			// A new loader is shown even when this tab is not in front, then the list for cat is
			// fetched again with the new location.
			cm = new CustomLoaderDialog(TabHome.tabhome);
			cm.show(false);

			if (cat == 3) {
				getDealData();
			} else {
				getData();
			}
		}
	};

	// /////////////////////////////////////Category List
	// Service//////////////////////////////////////
	public interface ApiServiceSec {
		@FormUrlEncoded
		@POST(Constant.URL_PATH)
		void getJson(@Field("json") String jsonRequest, Callback<String> res);
	}

	/**
	 * Requests the list for cat, sending category_id as cat + 1 (cat 2 sends "3") and empty
	 * latitude and longitude when no location is known.
	 */
	private void getData() {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("version_key_android", "1");
		jsonParam.put("category_id", "" + (cat + 1));
		if (Global.latLng != null) {
			jsonParam.put("latitude", "" + Global.latLng.latitude);
			jsonParam.put("longitude", "" + Global.latLng.longitude);
		} else {
			jsonParam.put("latitude", "");
			jsonParam.put("longitude", "");
		}

		String jsonData = null;
		try {
			// Global turns the method name and parameters into the request string; on
			// JSONException jsonData stays null.
			jsonData = Global
					.getWebservicejsObjRequestforvolley("get_category_listing",
							jsonParam);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		Log.i("jsonData", jsonData);

		ApiServiceSec ser = restAd.create(ApiServiceSec.class);
		ser.getJson(jsonData, new Callback<String>() {
			@Override
			public void success(String response, Response httpResponse) {
				try {
					File cacheFile = null;
					// The body is cached before parsing, so whatever the server returned, error
					// responses included, is what setLocalData will read offline.
					if (cat == 0) {
						cacheFile = new File(getCacheDir(), Constant.JOB_CATEGORY_FILE);
					} else if (cat == 1) {
						cacheFile = new File(getCacheDir(), Constant.EDU_CATEGORY_FILE);
					} else if (cat == 2) {
						cacheFile = new File(getCacheDir(), Constant.HEALTH_CATEGORY_FILE);
					} else {
						cacheFile = new File(getCacheDir(), Constant.DEALS_CATEGORY_FILE);
					}
					FileOutputStream fos = new FileOutputStream(cacheFile);
					// Writes the contents of the buffer
					fos.write(response.getBytes());
					// Close the output stream
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("Response", response);
				// The loader and spinner are stopped whether or not parsing succeeds below.
				if (cm != null && cm.isShowing()) {
					cm.hide();
				}
				swipeCategory.setRefreshing(false);
				try {
					Gson gson = new Gson();
					categoryData = gson.fromJson(response,
							EducationData.class);
					// Status "1" shows the list; otherwise the list is still bound, and the server
					// message is shown only when the response's category id equals the visible tab
					// index + 1 (tab 1 gives "2"), so background tabs stay silent.
					if (categoryData.getStatus().equals("1")) {
						categoryListAdapter = new CategoryListAdapter(
								TabHome.tabhome, categoryData.getData());
						lvCategory.setAdapter(categoryListAdapter);
					} else {
						if (categoryData.getCategoryId().equals(
								"" + (TabHome.tabhome.getCurrentTab() + 1))) {
							categoryListAdapter = new CategoryListAdapter(
									TabHome.tabhome, categoryData.getData());
							lvCategory.setAdapter(categoryListAdapter);
							Global.showError(TabHome.tabhome,
									categoryData.getMessage());
						} else {
							categoryListAdapter = new CategoryListAdapter(
									TabHome.tabhome, categoryData.getData());
							lvCategory.setAdapter(categoryListAdapter);
						}
					}
				} catch (Exception e) {
					// A parse failure or missing status is reported with the same time-out message
					// as a network failure.
					e.printStackTrace();
					Global.showError(TabHome.tabhome,
							getResources().getString(R.string.request_time_out));
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// Network or HTTP failure: the loader and spinner are stopped and nothing is
				// cached or rebound, so the previous list stays.
				retrofitError.printStackTrace();
				System.out.println("Failure, retrofitError" + retrofitError);
				if (cm != null && cm.isShowing()) {
					cm.hide();
				}
				swipeCategory.setRefreshing(false);
				Global.showError(TabHome.tabhome,
						getResources().getString(R.string.request_time_out));
			}
		});
	}

	/**
	 * Deal categories are requested without a category_id and always cached in the deals file.
	 */
	private void getDealData() {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("version_key_android", "1");
		if (Global.latLng != null) {
			jsonParam.put("latitude", "" + Global.latLng.latitude);
			jsonParam.put("longitude", "" + Global.latLng.longitude);
		} else {
			jsonParam.put("latitude", "");
			jsonParam.put("longitude", "");
		}

		String jsonData = null;
		try {
			jsonData = Global
					.getWebservicejsObjRequestforvolley(
							"get_deal_category_listing", jsonParam);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		Log.i("jsonData", jsonData);

		ApiServiceSec ser = restAd.create(ApiServiceSec.class);
		ser.getJson(jsonData, new Callback<String>() {
			@Override
			public void success(String response, Response httpResponse) {
				try {
					File cacheFile = new File(getCacheDir(), Constant.DEALS_CATEGORY_FILE);
					FileOutputStream fos = new FileOutputStream(cacheFile);
					// Writes the contents of the buffer
					fos.write(response.getBytes());
					// Close the output stream
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("Response", response);
				if (cm != null && cm.isShowing()) {
					cm.hide();
				}
				swipeCategory.setRefreshing(false);
				try {
					Gson gson = new Gson();
					dealsData = gson.fromJson(response, DealsData.class);
					if (dealsData.getStatus().equals("1")) {
						// With status "1" an empty or null list shows a no-data message, and the
						// adapter is still bound with that list.
						if (dealsData.getData() == null
								|| dealsData.getData().size() == 0) {
							Global.showError(
									TabHome.tabhome,
									getResources().getString(
											R.string.no_data_found));
						}
						dealCatAdapter = new DealCatAdapter(TabHome.tabhome,
								dealsData.getData());
						lvCategory.setAdapter(dealCatAdapter);
					} else {
						// Any other status still binds the returned list and always shows the
						// server message, with no check of which tab is visible.
						dealCatAdapter = new DealCatAdapter(TabHome.tabhome,
								dealsData.getData());
						lvCategory.setAdapter(dealCatAdapter);
						Global.showError(TabHome.tabhome,
								dealsData.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Global.showError(TabHome.tabhome,
							getResources().getString(R.string.request_time_out));
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				retrofitError.printStackTrace();
				System.out.println("Failure, retrofitError" + retrofitError);
				if (cm != null && cm.isShowing()) {
					cm.hide();
				}
				swipeCategory.setRefreshing(false);
				Global.showError(TabHome.tabhome,
						getResources().getString(R.string.request_time_out));
			}
		});
	}

	/**
	 * Rebuilds the list from the cache file chosen for cat with the same mapping getData uses; any
	 * read or parse error is only printed, leaving the list empty.
	 */
	private void setLocalData() {
		try {
			File cacheFile = null;
			if (cat == 0) {
				cacheFile = new File(getCacheDir(), Constant.JOB_CATEGORY_FILE);
			} else if (cat == 1) {
				cacheFile = new File(getCacheDir(), Constant.EDU_CATEGORY_FILE);
			} else if (cat == 2) {
				cacheFile = new File(getCacheDir(), Constant.HEALTH_CATEGORY_FILE);
			} else {
				cacheFile = new File(getCacheDir(), Constant.DEALS_CATEGORY_FILE);
			}
			FileInputStream stream = new FileInputStream(cacheFile);
			// available() is used as the file length, and a single read fills the buffer.
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer, 0, size);
			stream.close();
			String text = new String(buffer);
			Gson gson = new Gson();
			// Cached deals are bound without any status check and return early.
			if (cat == 3) {
				dealsData = gson.fromJson(text, DealsData.class);
				dealCatAdapter = new DealCatAdapter(TabHome.tabhome, dealsData.getData());
				lvCategory.setAdapter(dealCatAdapter);
				return;
			}
			categoryData = gson.fromJson(text, EducationData.class);
			// For the other categories, status "1" binds the cached list; any other status binds
			// nothing and shows the message only when the cached category id matches the visible
			// tab index + 1.
			if (categoryData.getStatus().equals("1")) {
				categoryListAdapter = new CategoryListAdapter(TabHome.tabhome,
						categoryData.getData());
				lvCategory.setAdapter(categoryListAdapter);
			} else {
				if (categoryData.getCategoryId().equals(
						"" + (TabHome.tabhome.getCurrentTab() + 1))) {
					Global.showError(TabHome.tabhome,
							categoryData.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connection state is only logged; nothing here waits for the client to connect.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Log.i("onConnected", "called");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("onConnectionSuspended", "called");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i("onConnectionFailed", "called");
	}
}
