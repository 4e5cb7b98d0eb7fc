/*
 * Home screen that finds the device's position, turns it into an area name, lets the user pick
 * another place through the Places autocomplete overlay, and opens one of four category views, the
 * profile or the notifications. onCreate runs initializeView (location lookup, views, REST
 * adapter) before eventListners, starts an analytics session and, when online, posts a
 * create_user_check request. The reply sets the shared notification count and may open the
 * referral popup, whose answer is posted by setReferralCode. Position and area name live in
 * Global.latLng and Global.positionName, shared with other screens. Both server calls form-post
 * one "json" field through the same Retrofit service.
 */
package com.dalritia.version1315030;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import global.Constant;
import global.Global;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import model.UserProfileData;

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
 * Implements the GoogleApiClient callbacks only to log them; the client is connected in onStart
 * and disconnected in onStop.
 */
public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    //VARIABLE DECLARATION
    private TextView tvMainJob, tvMainDeals, tvMainHealth, tvMainEducation, tvMainSearch, tvNotiCount;
    private ImageView imgHeaderBack, imgHeaderFilter, imgHeaderNoti, imgHeaderProfile;
    private RelativeLayout rlMainSearch;
    private LocationManager locationManager;
    /**
     * Built only when no position is known after initializeView; it stays null otherwise, which
     * onDestroy checks before removing updates.
     */
    private LocationListener locListener;
    /**
     * Best enabled provider for fine accuracy; null when none is enabled, and then neither a last
     * fix nor live updates are requested.
     */
    private String provider;
    private Location loc;

    private GoogleApiClient mGoogleApiClient;

    // Referral popup
    public static Effectstype effect;
    public NiftyDialogBuilder dialogBuilder;

    /**
     * Matched in onActivityResult to tell the autocomplete result apart from any other result.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    /**
     * Built once in initializeView; getData and setReferralCode both need it, so initializeView
     * must run first.
     */
    private RestAdapter restAd;
    /**
     * Created and shown only when the device is online at start, hence the null checks before
     * every hide.
     */
    private CustomLoaderDialog cm;
    /**
     * Stays true until Submit or Skip clears it, so the dismiss listener posts an empty referral
     * only when the dialog is closed some other way.
     */
    private boolean isDismissReferral = true;
    /**
     * Holds the last parsed server reply; each of the two requests overwrites it.
     */
    private UserProfileData userProfileData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters: eventListners attaches to views found here and reads Global.latLng, which
        // this call may set.
        initializeView();
        eventListners();

        // getData sends whatever Global.deviceToken holds at the moment it builds its request.
        if (Global.deviceToken.equals("")) {
            Global.getDeviceToken(this);
        }

        //FlURRY ANALYTICS (ANDROID)
        FlurryAgent.onStartSession(this, Constant.FLURRY_ID);
        // Activity stops and starts within five seconds of each other stay in one analytics
        // session.
        FlurryAgent.setContinueSessionMillis(5000);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Author", "Examplesoft");  // capture author info
        articleParams.put("User ID", Global.deviceId); // capture user id
        FlurryAgent.logEvent("Category Options", articleParams);

        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // When offline, only an error is shown; no request is sent and the badge keeps the count
        // onResume set.
        if (Global.isOnline(MainActivity.this)) {
            cm = new CustomLoaderDialog(MainActivity.this);
            cm.show(false);
            getData();
        } else {
            Global.showError(MainActivity.this, getResources().getString(R.string.connection_error));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Makes the badge square by growing the shorter side: measured 20 wide and 32 high gives a
        // width of 32.
        if (tvNotiCount.getMeasuredHeight() > tvNotiCount.getMeasuredWidth()) {
            tvNotiCount.setWidth(tvNotiCount.getMeasuredHeight());
        } else {
            tvNotiCount.setHeight(tvNotiCount.getMeasuredWidth());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty name means none is known yet, so the layout's default text is left in place.
        if (!Global.positionName.equals("")) {
            tvMainSearch.setText(Global.positionName);
        }
        // The badge shows only a positive count; tapping the bell resets the count to zero, so the
        // badge is hidden on return.
        if (tvNotiCount != null) {
            if (Global.notificationCnt > 0) {
                tvNotiCount.setVisibility(View.VISIBLE);
                tvNotiCount.setText("" + Global.notificationCnt);
            } else {
                tvNotiCount.setVisibility(View.INVISIBLE);
            }
        }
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
        // Closes the session opened in onCreate; onRestart opens it again.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate opened the first session, so this covers only returns after onStop.
        FlurryAgent.onStartSession(this, Constant.FLURRY_ID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates were requested only when a listener was built, and only if a provider was found.
        if (locListener != null) {
            locationManager.removeUpdates(locListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i("Please Api", "Place: " + place.getName());
                tvMainSearch.setText(place.getName());
                // Because Global.latLng is now set, a later first fix in locListener leaves the
                // picked place alone.
                Global.latLng = place.getLatLng();

                //FlURRY ANALYTICS (ANDROID)
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Author", "Examplesoft");  // capture author info
                articleParams.put("User_Status", "Location change to " + place.getName());
                FlurryAgent.logEvent("Location Change Screen", articleParams);

                // Stored so onResume shows the picked name again when the screen returns.
                Global.positionName = place.getName().toString();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On error only the status message is logged; a cancelled pick changes nothing.
                Log.i("Please Api", PlaceAutocomplete.getStatus(this, data).getStatusMessage());
            }
        }
    }

    private void initializeView() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria locationCriteria = new Criteria();
        locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        locationCriteria.setAltitudeRequired(false);
        locationCriteria.setBearingRequired(false);
        locationCriteria.setCostAllowed(true);
        locationCriteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

        // Passing true limits the choice to providers that are currently enabled.
        provider = locationManager.getBestProvider(locationCriteria, true);
        if (provider != null) {
            // Tries the chosen provider's last fix first, then the newest of the GPS and network
            // fixes; either way the address is geocoded in the background.
            loc = locationManager.getLastKnownLocation(provider);
            if (loc != null) {
                Global.latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                // tvMainSearch is assigned further down; onPostExecute is posted to the main
                // thread, so it runs after this method has set the field.
                new GetAddressGeo().execute(Global.latLng);
            } else {
                loc = getLastBestStaleLocation();
                if (loc != null) {
                    Global.latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                    new GetAddressGeo().execute(Global.latLng);
                }
            }
        }

        rlMainSearch = (RelativeLayout) findViewById(R.id.rlMainSearch);

        imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);
        imgHeaderNoti = (ImageView) findViewById(R.id.imgHeaderNoti);
        imgHeaderProfile = (ImageView) findViewById(R.id.imgHeaderProfile);
        imgHeaderFilter = (ImageView) findViewById(R.id.imgHeaderFilter);

        tvMainJob = (TextView) findViewById(R.id.tvMainJob);
        tvMainDeals = (TextView) findViewById(R.id.tvMainDeals);
        tvMainHealth = (TextView) findViewById(R.id.tvMainHealth);
        tvMainEducation = (TextView) findViewById(R.id.tvMainEducation);
        tvMainSearch = (TextView) findViewById(R.id.tvMainSearch);
        tvNotiCount = (TextView) findViewById(R.id.tvNotiCount);

        // The home screen has no back or filter action, so both header icons are removed from
        // layout.
        imgHeaderBack.setVisibility(View.GONE);
        imgHeaderFilter.setVisibility(View.GONE);

        OkHttpClient client = new OkHttpClient();

        // Replies slower than five seconds end in the failure callback, which still hides the
        // loader.
        client.setReadTimeout(5, TimeUnit.SECONDS);
        client.setConnectTimeout(5, TimeUnit.SECONDS);

        // StringConverter hands callbacks the raw body text, which each callback parses with Gson
        // itself; FULL logs each request and reply in full.
        restAd = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL).setConverter(new StringConverter()).setClient(new OkClient(client))
                .setEndpoint(Constant.URL_END_POINT)
                .build();
    }


    private void eventListners() {

        // Live updates are needed only when neither cached fix gave a position.
        if (Global.latLng == null) {
            locListener = new LocationListener() {
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }

                public void onLocationChanged(Location location) {
                    if (location != null) {

                        loc = location;
                        // A place picked before the first fix is kept.
                        if (Global.latLng == null) {
                            Global.latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                            // geo code
                            new GetAddressGeo().execute(Global.latLng);
                        }
                        // One-shot: the listener unregisters after the first non-null fix.
                        locationManager.removeUpdates(locListener);
                    }
                }
            };
            if (provider != null) {
                // Zero time and distance limits deliver fixes as fast as the provider sends them,
                // until the first one removes the listener.
                locationManager.requestLocationUpdates(provider, 0, 0, locListener);
            }
        }

        rlMainSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    FlurryAgent.logEvent("Location Change Screen");

                    // The picked place comes back through onActivityResult under
                    // PLACE_AUTOCOMPLETE_REQUEST_CODE.
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(MainActivity.this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {
                    // TODO: Handle the error.
                } catch (GooglePlayServicesNotAvailableException e) {
                    // TODO: Handle the error.
                }
            }
        });

        imgHeaderProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
            }
        });

        tvMainJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Jobs");
                // Each category button starts TabHome with its own Tab extra (0 here, then 1, 2
                // and 3 below) and logs its own analytics event.
                Intent intent = new Intent(getApplicationContext(), TabHome.class);
                intent.putExtra("Tab", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
            }
        });

        tvMainEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Educations");
                Intent intent = new Intent(getApplicationContext(), TabHome.class);
                intent.putExtra("Tab", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
            }
        });

        tvMainHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Healthcare");
                Intent intent = new Intent(getApplicationContext(), TabHome.class);
                intent.putExtra("Tab", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
            }
        });

        tvMainDeals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Noticeboard");
                Intent intent = new Intent(getApplicationContext(), TabHome.class);
                intent.putExtra("Tab", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
            }
        });

        imgHeaderNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before opening notifications so onResume hides the badge on return.
                Global.notificationCnt = 0;
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
            }
        });
    }


    /**
     * Runs the blocking geocoder lookup off the main thread and shows the result on it.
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
            // Only the first coordinate passed to execute is geocoded.
            return getAddress(params[0]);
        }

        @Override
        protected void onPostExecute(String address) {
            super.onPostExecute(address);
            Log.i("GetAddressGeo", "opPostExecute = " + address);
            // getAddress returns an empty string when the lookup fails, so the current label and
            // name are kept.
            if (address != null && !address.equals("")) {
                Global.positionName = address;
                tvMainSearch.setText(address);
            }
        }
    }


    /**
     * Shown only when the create_user_check reply says no referral code is set yet; every way of
     * closing it ends in one setReferralCode call.
     */
    private void showReferralPopup(final Context context) {
        dialogBuilder = NiftyDialogBuilder.getInstance(context);
        effect = Effectstype.Shake;
        dialogBuilder.setContentView(R.layout.referral_layout);

        dialogBuilder.withEffect(effect);
        final Button btnSubmit = (Button) dialogBuilder.findViewById(R.id.btnSubmit);
        final Button btnSkip = (Button) dialogBuilder.findViewById(R.id.btnSkip);

        final EditText etReferral = (EditText) dialogBuilder.findViewById(R.id.etReferral);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String referralCode = etReferral.getText().toString();
                // Empty input only shows a toast and leaves the dialog open.
                if (referralCode.equals("")) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.referral_code_error), Toast.LENGTH_LONG).show();
                } else {
                    // Cleared before dismiss so the dismiss listener does not post a second, empty
                    // referral.
                    isDismissReferral = false;
                    dialogBuilder.dismiss();
                    setReferralCode(referralCode);
                }
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDismissReferral = false;
                dialogBuilder.dismiss();
                // Skipping posts an empty code with the same isset flag as a real one.
                setReferralCode("");
            }
        });

        // The dismiss listener is added after show, and still fires when the dialog later closes.
        dialogBuilder.show();

        // Dismissing the dialog any other way counts as skipping the referral
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isDismissReferral) {
                    setReferralCode("");
                }
            }
        });
    }


    /**
     * Registers or checks this device with the server, then updates the badge and decides whether
     * to ask for a referral code.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // Device id, token and type identify the device; the version key is sent as a fixed "1".
        map.put("version_key_android", "1");
        map.put("device_id", Global.deviceId);
        map.put("device_token", Global.deviceToken);
        map.put("device_type", "Android");

        String jsonData = null;
        try {
            // Global wraps the action name and the map into the JSON text; on JSONException
            // jsonData stays null.
            jsonData = Global.getWebservicejsObjRequestforvolley("create_user_check", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("jsonData", jsonData);

        ApiServiceSec ser = restAd.create(ApiServiceSec.class);

        ser.getJson(jsonData, new Callback<String>() {

            @Override
            public void failure(RetrofitError retrofitError) {
                if (cm != null && cm.isShowing())
                    cm.hide();
                retrofitError.printStackTrace();
                System.out.println("Failure, retrofitError" + retrofitError);
            }

            @Override
            public void success(String response1, Response response) {
                if (cm != null && cm.isShowing())
                    cm.hide();
                Log.i("Response", response1);
                Gson gson = new Gson();
                // A status of "1" marks success; any other value shows the server's message
                // instead.
                userProfileData = gson.fromJson(response1, UserProfileData.class);

                if (userProfileData.getStatus().equals("1")) {
                    // The count arrives as a string and becomes the shared Global.notificationCnt
                    // that onResume also reads.
                    Global.notificationCnt = Integer.parseInt(userProfileData.getNotificationCount());
                    if (Global.notificationCnt > 0) {
                        tvNotiCount.setVisibility(View.VISIBLE);
                        tvNotiCount.setText("" + Global.notificationCnt);
                    } else {
                        tvNotiCount.setVisibility(View.INVISIBLE);
                    }
                    // The popup opens only for an explicit "0"; null or any other value skips it.
                    if(userProfileData.getIssetReffrelcode() != null && userProfileData.getIssetReffrelcode().equals("0")) {
                        showReferralPopup(MainActivity.this);
                    }
                } else {
                    Global.showError(MainActivity.this, userProfileData.getMessage());
                }
            }
        });
    }

    /**
     * One form-encoded endpoint serves both calls, which differ only in the action named inside
     * the JSON; the Callback form makes Retrofit send the request asynchronously.
     */
    public interface ApiServiceSec {
        @FormUrlEncoded
        @POST(Constant.URL_PATH)
        void getJson(@Field("json") String key,
                     Callback<String> cb);
    }

    /**
     * Posts the entered or empty referral code under the set_reffrel action.
     */
    private void setReferralCode(String referralCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("version_key_android", "1");
        map.put("device_id", Global.deviceId);
        map.put("reffrel_code", referralCode);
        // Sent as "1" for both submitted and skipped codes.
        map.put("isset_reffrelcode", "1");

        String jsonData = null;
        try {
            jsonData = Global.getWebservicejsObjRequestforvolley("set_reffrel", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("jsonData", jsonData);

        ApiServiceSec ser = restAd.create(ApiServiceSec.class);

        ser.getJson(jsonData, new Callback<String>() {

            @Override
            public void failure(RetrofitError retrofitError) {
                if (cm != null && cm.isShowing())
                    cm.hide();
                retrofitError.printStackTrace();
                System.out.println("Failure, retrofitError" + retrofitError);
            }

            @Override
            public void success(String response1, Response response) {
                if (cm != null && cm.isShowing())
                    cm.hide();
                Log.i("Response", response1);
                Gson gson = new Gson();
                userProfileData = gson.fromJson(response1, UserProfileData.class);

                // Success is silent; only a non-"1" status shows the server message.
                if (!userProfileData.getStatus().equals("1")) {
                    Global.showError(MainActivity.this, userProfileData.getMessage());
                }
            }
        });
    }

    //GOOGLE API CLIENT METHODS START

    @Override
    public void onConnected(Bundle bundle) {
        // The connection callbacks only log; the autocomplete overlay is started through its own
        // intent.
        Log.i("onConnected", "called");
    }


    @Override
    public void onConnectionSuspended(int i) {
        Log.i("onConnectionSuspended", "called");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("onConnectionFailed", "called");
    }


    /**
     * Picks the newest cached fix from the GPS and network providers, or null when both are empty.
     * With GPS at time 1000 and network at 2000 the network fix wins, and equal times also give
     * the network fix because the comparison is strict.
     */
    private Location getLastBestStaleLocation() {
        Location bestResult = null;
        LocationManager locMgr =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location gpsLocation = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gpsLocation == null && networkLocation == null) {
            return null;
        } else if (gpsLocation != null && networkLocation != null) {
            //both are not null
            //return the newest location
            if (gpsLocation.getTime() > networkLocation.getTime()) {
                bestResult = gpsLocation;
            } else {
                bestResult = networkLocation;
            }
        } else {
            //either one is not null return the one thats not null
            if (gpsLocation != null) {
                bestResult = gpsLocation;
            } else {
                bestResult = networkLocation;
            }
        }

        return bestResult;
    }

    /**
     * Returns an empty string on any failure, including a geocoder error or an empty result list,
     * since every exception is caught here.
     */
    private String getAddress(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String address = "";
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude,
                    latLng.longitude, 1);
            address = addresses.get(0).getMaxAddressLineIndex() > 1 ? addresses
                    .get(0).getAddressLine(1) : addresses.get(0).getAddressLine(0);
        } catch (Exception ex) {
            Log.e("GeoAddress", "" + ex.getMessage());
            ex.printStackTrace();
        }
        return address;

    }
}
