/*
 * Shows the device's notification list, fetched from the backend or read from its cached copy.
 * Each request is a form POST with one "json" field that Global builds from an action name and a
 * parameter map, sent through a Retrofit adapter whose StringConverter hands back the raw body. A
 * successful fetch overwrites the cache and then parses the same text in setData, which also
 * parses the cached copy, so both sources share one parser. A deletion calls the backend first
 * and, only on success, removes the row and rewrites the cache from the remaining list.
 */
package com.dalritia.version1315030;

import adapters.NotificationAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;

import custom_listener.OnDeleteClickListener;

import global.Constant;
import global.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.DatumNotification;

import org.json.JSONArray;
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
 * Lists this device's notifications, newest first. The list is cached in NOTIFICATION_FILE and
 * shown when offline; the delete icon removes a notification on the backend, the list and the cache.
 */
public class NotificationActivity extends Activity implements OnDeleteClickListener {

	private ImageView imgHeaderBack, imgHeaderFilter, imgHeaderProfile;
	private TextView tvNotiCount;
	private ListView lvNotification;
	/**
	 * A new loader is made for each request, so hideLoader acts on the one made last.
	 */
	private CustomLoaderDialog cm;
	private RestAdapter restAd;
	/**
	 * Passed to the adapter, then shortened by onDeleteItem just before notifyDataSetChanged.
	 */
	private List<DatumNotification> notifications;
	private NotificationAdapter notificationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		initializeView();
		eventListeners();
		// The cache is read only when offline; when online, the fresh reply replaces it.
		File file = new File(getCacheDir(), Constant.NOTIFICATION_FILE);
		if (Global.isOnline(this)) {
			cm = new CustomLoaderDialog(this);
			// Not cancelable, so the screen stays blocked until success or failure hides it.
			cm.show(false);
			getData();
		} else if (file.exists()) {
			setLocalData(file);
		} else {
			Global.showError(this, getResources().getString(R.string.connection_error));
		}
	}

	private void initializeView() {
		imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);
		imgHeaderFilter = (ImageView) findViewById(R.id.imgHeaderFilter);
		imgHeaderProfile = (ImageView) findViewById(R.id.imgHeaderProfile);
		tvNotiCount = (TextView) findViewById(R.id.tvNotiCount);
		lvNotification = (ListView) findViewById(R.id.lvNotification);
		imgHeaderFilter.setVisibility(View.GONE);
		// The count was reset by the screen that opened this one.
		tvNotiCount.setVisibility(View.INVISIBLE);

		// Both timeouts are five seconds; a backend slower than that ends in failure and shows the
		// time-out message.
		OkHttpClient client = new OkHttpClient();
		client.setReadTimeout(5, TimeUnit.SECONDS);
		client.setConnectTimeout(5, TimeUnit.SECONDS);
		// With StringConverter, every callback gets the body as a String, which setData and
		// onDeleteItem parse with org.json.
		restAd = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL)
				.setConverter(new StringConverter()).setClient(new OkClient(client))
				.setEndpoint(Constant.URL_END_POINT).build();
	}

	private void eventListeners() {
		imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.exit_in_left);
			}
		});
		imgHeaderProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NotificationActivity.this, ProfileActivity.class));
				overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
			}
		});
	}

	/**
	 * Every action posts to the same path; the action name travels inside the json field, not in
	 * the URL.
	 */
	public interface ApiServiceSec {
		@FormUrlEncoded
		@POST(Constant.URL_PATH)
		void getJson(@Field("json") String jsonString, Callback<String> cb);
	}

	private void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version_key_android", "1");
		map.put("device_id", Global.deviceId);
		post("get_notification", map, new Callback<String>() {
			@Override
			public void success(String response, Response retrofitResponse) {
				hideLoader();
				// The cache is written before parsing, so even a reply whose status is not "1"
				// replaces the list cached before.
				writeCache(response);
				setData(response);
			}

			@Override
			public void failure(RetrofitError error) {
				hideLoader();
				error.printStackTrace();
				Global.showError(NotificationActivity.this, getResources().getString(R.string.request_time_out));
			}
		});
	}

	/**
	 * Overwrites the whole file with the given text; a failed write is only logged.
	 */
	private void writeCache(String response) {
		try {
			FileOutputStream fos = new FileOutputStream(new File(getCacheDir(), Constant.NOTIFICATION_FILE));
			fos.write(response.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLocalData(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			// Sizes the buffer from available() and reads once, taking the file as one block of
			// text.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			setData(new String(buffer));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects an object with status, message and data. Only status "1" fills the list; for
	 * example, {"status":"1","data":[]} sets an empty list and shows the no-data message, and any
	 * other status shows the reply's message.
	 */
	private void setData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("status").equals("1")) {
				notifications = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
						new TypeToken<List<DatumNotification>>() {
						}.getType());
				notificationAdapter = new NotificationAdapter(this, notifications);
				notificationAdapter.setOnDeleteClickListener(this);
				lvNotification.setAdapter(notificationAdapter);
				if (notifications.size() == 0) {
					Global.showError(this, getResources().getString(R.string.no_data_found));
				}
			} else {
				Global.showError(this, jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDeleteItem(final int position) {
		if (!Global.isOnline(this)) {
			Global.showError(this, getResources().getString(R.string.connection_error));
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version_key_android", "1");
		map.put("device_id", Global.deviceId);
		// The id is read before the request, so the backend deletes the row that was tapped.
		map.put("notification_id", notifications.get(position).getNotificationId());
		cm = new CustomLoaderDialog(this);
		cm.show(false);
		post("delete_notification", map, new Callback<String>() {
			@Override
			public void success(String response, Response retrofitResponse) {
				hideLoader();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {
						// Removes by the position captured when the delete was tapped.
						notifications.remove(position);
						notificationAdapter.notifyDataSetChanged();
						// Rebuilds a reply in the shape setData expects, so a later offline start
						// shows the list without the deleted row.
						writeCache(new JSONObject().put("status", "1").put("message", "")
								.put("data", new JSONArray(new Gson().toJson(notifications))).toString());
					} else {
						Global.showError(NotificationActivity.this, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				hideLoader();
				error.printStackTrace();
				Global.showError(NotificationActivity.this, getResources().getString(R.string.request_time_out));
			}
		});
	}

	/**
	 * Builds the json field value from the action and map, then sends it; the callback is where
	 * the reply or error arrives.
	 */
	private void post(String action, HashMap<String, String> map, Callback<String> callback) {
		String jsonData = null;
		try {
			jsonData = Global.getWebservicejsObjRequestforvolley(action, map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("jsonData", jsonData);
		restAd.create(ApiServiceSec.class).getJson(jsonData, callback);
	}

	private void hideLoader() {
		// Checks isShowing so a loader that is already gone is not dismissed again.
		if (cm != null && cm.isShowing()) {
			cm.hide();
		}
	}
}
