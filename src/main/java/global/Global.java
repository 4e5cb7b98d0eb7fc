package global;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide state shared by the screens, and the helpers they all use.
 */
public class Global {

	/**
	 * Project number the push token is registered for; like Constant.FLURRY_ID it is a placeholder
	 * to be set for a real build.
	 */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static String deviceId = "";
	public static String deviceToken = "";
	/**
	 * The position every request sends: the device's fix or the place picked last. Null until one
	 * is known.
	 */
	public static LatLng latLng;
	public static String positionName = "";
	public static int notificationCnt = 0;

	/**
	 * Reads the device id at once and registers for a push token in the background; deviceToken
	 * stays "" until the registration answers.
	 */
	public static void getDeviceToken(final Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
				} catch (IOException e) {
					Log.e("DeviceToken", e.getMessage());
					return "";
				}
			}

			@Override
			protected void onPostExecute(String token) {
				deviceToken = token;
			}
		}.execute();
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void showError(Context context, String message) {
		showError(context, message, "Error");
	}

	public static void showError(Context context, String message, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Builds the value of the "json" form field: the action name and its parameters in one object.
	 */
	public static String getWebservicejsObjRequestforvolley(String action, HashMap<String, String> params)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(params);
		jsonObject.put("action", action);
		return jsonObject.toString();
	}
}
