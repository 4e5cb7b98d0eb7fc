/*
 * Shows one paged list for one of four categories: jobs, education, healthcare or deals, picked by
 * the integer "category" extra from 0 to 3. onCreate either requests the first page from a server
 * through Retrofit or, when offline, shows a cached copy of an earlier first page. getData and
 * getDealData post the request and pass the reply to a parse method for the category. That method
 * builds the adapter on the first page and appends rows on later pages. The fields lastPostId,
 * pageNumber and callFurther carry the paging state between the scroll listener, pull-to-refresh,
 * the clear-filter link, onResume and the place broadcast. Public static filter strings let other
 * classes change what is requested.
 */
package com.dalritia.version1315030;

import adapters.DealSubAdapter;
import adapters.SubCatEduAdapter;
import adapters.SubCatHealthAdapter;
import adapters.SubCategoryAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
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

import model.DealsSubData;
import model.EducationSubData;
import model.HealthSubData;
import model.JobSubData;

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
 * The activity declares the Play services connection callbacks, which only log. Dialogs, errors,
 * the place picker and transitions all go through the static TabHome.tabhome, so that reference
 * must be set before this activity starts or those calls throw.
 */
public class ListActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    private TextView tvLocNameList,tvListName,tvClearFilter,tvNotiCount;
    private ImageView imgHeaderBack,imgHeaderNoti,imgHeaderProfile,imgHeaderFilter;
    private ListView lvListCat;
    private SubCategoryAdapter subCategoryAdapter;
    private SubCatEduAdapter subCatEduAdapter;
    private SubCatHealthAdapter subCatHealthAdapter;
    private DealSubAdapter dealSubAdapter;
    private CustomLoaderDialog cm;
    /**
     * cat selects the category: 0 is jobs, 1 is education, 2 is healthcare, and any other value is
     * treated as deals. name is the subcategory label shown in the header, and every adapter
     * receives it.
     */
    private int cat;private String name;
    private RelativeLayout rlPageLoader,rlListSearch;
    /**
     * Paging cursor, sent as last_post_id. The value "0" marks a first-page load: the success
     * callbacks then write the cache file, and the parse methods replace the adapter instead of
     * appending to it. Every reset (refresh, clear filter, onResume reload, place pick) therefore
     * sets it back to "0".
     */
    private String lastPostId = "0";
    /**
     * Sent as page_no. The scroll listener increments it before each next-page request, and every
     * reset sets it back to 0 together with lastPostId.
     */
    private int pageNumber = 0;
    /**
     * Gate for loading another page. Each request clears it before sending, so later scroll events
     * cannot start a parallel request. A parse method raises it again only when the reply suggests
     * that more rows remain.
     */
    private boolean callFurther = true;
    private SwipeRefreshLayout swipeList;
    /**
     * Job filters, sent as job_type, feature_list and industries. They are public and static so
     * that code outside this activity can set them. initializeView clears the filters of the
     * category being opened.
     */
    public static String jobTypeFilter = "",featureListFilter = "",industriesFilter = "";
    /**
     * Feature filters for education and healthcare. Each is sent as feature_list for its own
     * category only.
     */
    public static String featureListFilterEdu = "",featureListFilterHealth = "";
    /**
     * When true, the next onResume redraws the filter icon and reloads from page 0. onResume
     * clears the flag, so each raise causes exactly one reload.
     */
    public static boolean callInResume = false;
    /**
     * Model for the last parsed first page of each category. Later pages are appended to its data
     * list, and the filter button reads its filter data.
     */
    private EducationSubData educationSubData;
    private HealthSubData healthSubData;
    private JobSubData jobSubData;
    private DealsSubData dealsSubData;
    /**
     * Subcategory id from the "termId" extra. It is sent as sub_cat_id or deal_cat_id and appended
     * to the cache file names, so each subcategory keeps its own cached first page.
     */
    private String termId;
    /**
     * Built once in initializeView and reused for every request.
     */
    private RestAdapter restAd;
    /**
     * Request code for the place picker. The picker is started on TabHome.tabhome, so that
     * activity receives the result.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initializeView();
        eventListeners();
        // The analytics session starts here and in onRestart and ends in onStop. A continue
        // interval of 5000 ms lets a short stop resume the same session.
        FlurryAgent.onStartSession(ListActivity.this, Constant.FLURRY_ID);
        FlurryAgent.setContinueSessionMillis(5000);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        // All four names are built, but only the file that matches cat is read. For example, cat 2
        // with no connection reads only the healthcare file.
        File fileJob = new File(getCacheDir(), Constant.JOB_SUB_CAT_FILE+termId);
        File fileEdu = new File(getCacheDir(), Constant.EDU_SUB_CAT_FILE+termId);
        File fileHealth = new File(getCacheDir(), Constant.HEALTH_SUB_CAT_FILE+termId);
        File fileDeals = new File(getCacheDir(), Constant.DEALS_SUB_CAT_FILE+termId);
        if (Global.isOnline(ListActivity.this)) {
            // The dialog is attached to TabHome.tabhome. Either request callback hides it.
            cm = new CustomLoaderDialog(TabHome.tabhome);
            cm.show(false);
            // Deals use a separate service call with no filters. Every other category goes through
            // getData.
            if(cat == 3){
                getDealData();
            }else{
                getData();
            }
        }else if(fileJob.exists() && cat == 0){
            setLocalData(fileJob);
        }else if(fileEdu.exists() && cat == 1){
            setLocalData(fileEdu);
        }else if(fileHealth.exists() && cat == 2){
            setLocalData(fileHealth);
        }else if(fileDeals.exists() && cat == 3){
            setLocalData(fileDeals);
        }else{
            Global.showError(TabHome.tabhome,getResources().getString(R.string.connection_error));
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(placePicked, new IntentFilter("PlacePicked"));
    }

    @Override
    protected void onStop() {

        super.onStop();

        FlurryAgent.onEndSession(ListActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FlurryAgent.onStartSession(ListActivity.this, Constant.FLURRY_ID);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so the receiver is not left registered after the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(placePicked);
    }

    /**
     * When callInResume is set, the filter icon shows the selected state if any filter of this
     * category is non-empty, and the list reloads from page 0 so the new filters apply. The
     * notification badge is refreshed on every resume from the count kept in Global.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(callInResume){
            // Job filters count as active when any of the three is set. cat 3 always reaches the
            // last branch and gets the plain icon.
            if((!featureListFilter.equals("") || !jobTypeFilter.equals("") || !industriesFilter.equals("")) && cat == 0){
                imgHeaderFilter.setImageResource(R.drawable.filter_select_icon);
                tvClearFilter.setVisibility(View.VISIBLE);
            }else if(!featureListFilterEdu.equals("") && cat == 1){
                imgHeaderFilter.setImageResource(R.drawable.filter_select_icon);
                tvClearFilter.setVisibility(View.VISIBLE);
            }else if(!featureListFilterHealth.equals("") && cat == 2){
                imgHeaderFilter.setImageResource(R.drawable.filter_select_icon);
                tvClearFilter.setVisibility(View.VISIBLE);
            }else{
                imgHeaderFilter.setImageResource(R.drawable.filter_icon);
                tvClearFilter.setVisibility(View.GONE);
            }
            callInResume = false;
            if (Global.isOnline(ListActivity.this)) {
                // Resetting both cursors makes the parse step treat the reply as a new first page:
                // it rebuilds the adapter, and the callback rewrites the cache.
                lastPostId = "0";
                pageNumber = 0;
                cm = new CustomLoaderDialog(TabHome.tabhome);
                cm.show(false);
                getData();
            }else{
                Global.showError(TabHome.tabhome,getResources().getString(R.string.connection_error));
            }
        }
        if(tvNotiCount != null){
            // A positive count is shown as text. Zero sets the badge to INVISIBLE rather than
            // GONE, so it keeps its space in the header.
            if (Global.notificationCnt > 0) {
                tvNotiCount.setVisibility(View.VISIBLE);
                tvNotiCount.setText("" + Global.notificationCnt);
            }else {
                tvNotiCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(tvNotiCount.getMeasuredHeight() > tvNotiCount.getMeasuredWidth()){
            tvNotiCount.setWidth(tvNotiCount.getMeasuredHeight());
        }else{
            tvNotiCount.setHeight(tvNotiCount.getMeasuredWidth());
        }
    }
    /**
     * Binds the views, reads the intent extras and prepares the header and the REST client. For
     * the category being opened, it clears that category's static filters so values from an
     * earlier list do not carry over. It then sets the title as the category label, " - " and
     * name, with the category icon, and logs an analytics event. For deals, the filter button is
     * hidden.
     */
    private void initializeView(){
        imgHeaderBack = (ImageView)findViewById(R.id.imgHeaderBack);
        imgHeaderNoti = (ImageView)findViewById(R.id.imgHeaderNoti);
        imgHeaderProfile = (ImageView)findViewById(R.id.imgHeaderProfile);
        imgHeaderFilter = (ImageView)findViewById(R.id.imgHeaderFilter);
        tvLocNameList = (TextView)findViewById(R.id.tvLocNameList);
        tvListName = (TextView)findViewById(R.id.tvListName);
        tvClearFilter = (TextView)findViewById(R.id.tvClearFilter);
        tvNotiCount = (TextView)findViewById(R.id.tvNotiCount);
        lvListCat = (ListView)findViewById(R.id.lvListCat);
        swipeList = (SwipeRefreshLayout)findViewById(R.id.swipeList);
        rlPageLoader = (RelativeLayout)findViewById(R.id.rlPageLoader);
        rlListSearch = (RelativeLayout)findViewById(R.id.rlListSearch);
        // Shows the name of the last picked place, if one is stored.
        if(!Global.positionName.equals("")){
            tvLocNameList.setText(Global.positionName);
        }
        if (Global.notificationCnt > 0) {
            tvNotiCount.setVisibility(View.VISIBLE);
            tvNotiCount.setText("" + Global.notificationCnt);
        }else {
            tvNotiCount.setVisibility(View.INVISIBLE);
        }
        // A missing "category" extra defaults to 0, so the list opens as jobs.
        cat = getIntent().getIntExtra("category", 0);
        termId = getIntent().getStringExtra("termId");
        name = getIntent().getStringExtra("name");
        if(cat == 0){
            featureListFilter = "";
            jobTypeFilter = "";
            industriesFilter = "";
            tvListName.setText(getResources().getString(R.string.jobs)+" - "+name);
            tvListName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_job_icon, 0, 0, 0);
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Author", "Nearlist");
            articleParams.put("User ID", Global.deviceId);
            articleParams.put("User_Status", getResources().getString(R.string.jobs)+" in "+name);
            FlurryAgent.logEvent("Jobs", articleParams);
        }else if(cat == 1){
            featureListFilterEdu = "";
            tvListName.setText(getResources().getString(R.string.education)+" - "+name);
            tvListName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_education_icons, 0, 0, 0);
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Author", "Nearlist");
            articleParams.put("User ID", Global.deviceId);
            articleParams.put("User_Status", getResources().getString(R.string.education)+" in "+name);
            FlurryAgent.logEvent("Educations", articleParams);
        }else if(cat == 2){
            featureListFilterHealth = "";
            tvListName.setText(getResources().getString(R.string.healthcare)+" - "+name);
            tvListName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_heathcare_icon, 0, 0, 0);
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Author", "Nearlist");
            articleParams.put("User ID", Global.deviceId);
            articleParams.put("User_Status", getResources().getString(R.string.healthcare)+" in "+name);
            FlurryAgent.logEvent("Healthcare", articleParams);
        }else{
            imgHeaderFilter.setVisibility(View.INVISIBLE);
            tvListName.setText(getResources().getString(R.string.deals)+" - "+name);
            tvListName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.white_deal_icon, 0, 0, 0);
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Author", "Nearlist");
            articleParams.put("User ID", Global.deviceId);
            articleParams.put("User_Status", getResources().getString(R.string.deals)+" in "+name);
            FlurryAgent.logEvent("Noticeboard", articleParams);
        }
        // Connect and read timeouts are 5 seconds, and the pool keeps at most 2 idle connections
        // for 5000 ms. A timeout reaches the failure callbacks, which show the request_time_out
        // message.
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(5, TimeUnit.SECONDS);
        client.setConnectTimeout(5, TimeUnit.SECONDS);
        client.setConnectionPool(new ConnectionPool(2, 5000));
        // Replies are delivered as Strings to Callback<String>, and the parse methods decode those
        // Strings with Gson.
        restAd = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(new StringConverter())
                .setClient(new OkClient(client))
                .setEndpoint(Constant.URL_END_POINT).build();
    }
    /**
     * Wires the header buttons, the place search bar, pull-to-refresh, scroll paging and the
     * clear-filter link. Every listener that reloads the list first resets lastPostId to "0" and
     * pageNumber to 0. The scroll listener is the exception: it advances pageNumber to fetch the
     * next page.
     */
    private void eventListeners(){
        imgHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The slide animation replaces the default exit transition of finish().
                overridePendingTransition(R.anim.enter_from_right, R.anim.hold);
            }
        });
        imgHeaderNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global count is cleared before opening notifications, so the next onResume
                // hides the badge.
                Global.notificationCnt = 0;
                startActivity(new Intent(ListActivity.this, NotificationActivity.class));
                TabHome.tabhome.overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
            }
        });
        imgHeaderProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TabHome.tabhome,ProfileActivity.class));
                TabHome.tabhome.overridePendingTransition(R.anim.enter_from_left, R.anim.hold);
            }
        });

        imgHeaderFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters need a connection and a loaded first page, and do not exist for deals.
                if(Global.isOnline(ListActivity.this) && cat != 3
                        && (cat == 0 ? jobSubData : cat == 1 ? educationSubData : healthSubData) != null) {
                    // Only the three filterable categories reach this point. Each one sends the
                    // filter data from its loaded first page together with the category number.
                    Intent intent = new Intent(TabHome.tabhome, FilterActivity.class);
                    intent.putExtra("category",cat);
                    if(cat == 0){
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("Author", "Nearlist");
                        articleParams.put("User ID", Global.deviceId);
                        articleParams.put("User_Status", getResources().getString(R.string.jobs) + " in " + name+" Filters");
                        FlurryAgent.logEvent("Jobs", articleParams);
                        intent.putExtra("filterData",jobSubData.getFilterData());
                    }else if(cat == 1){
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("Author", "Nearlist");
                        articleParams.put("User ID", Global.deviceId);
                        articleParams.put("User_Status", getResources().getString(R.string.education)+" in "+name+" Filters");
                        FlurryAgent.logEvent("Educations", articleParams);
                        intent.putExtra("filterData",educationSubData.getFilterData());
                    }else{
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("Author", "Nearlist");
                        articleParams.put("User ID", Global.deviceId);
                        articleParams.put("User_Status", getResources().getString(R.string.healthcare) + " in " + name+" Filters");
                        FlurryAgent.logEvent("Healthcare", articleParams);
                        intent.putExtra("filterData",healthSubData.getFilterData());
                    }
                    startActivity(intent);
                    // Passing 0, 0 suppresses the open animation on the host.
                    TabHome.tabhome.overridePendingTransition(0, 0);
                }else{
                    Global.showError(TabHome.tabhome,getResources().getString(R.string.connection_error));
                }
            }
        });
        // The picker is started from TabHome, which passes the place on as "PlacePicked".
        rlListSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FlurryAgent.logEvent("Location Change Screen");
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(TabHome.tabhome);
                    // The result of startActivityForResult goes to TabHome.tabhome, not to this
                    // activity.
                    TabHome.tabhome.startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lvListCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Pull-to-refresh reloads from the first page without the loader dialog, because the swipe
        // spinner already shows progress. When offline, the spinner is stopped at once, because no
        // callback will run to stop it.
        swipeList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Global.isOnline(TabHome.tabhome)) {
                    pageNumber = 0;
                    lastPostId = "0";
                    if(cat == 3){
                        getDealData();
                    }else{
                        getData();
                    }
                } else {
                    swipeList.setRefreshing(false);
                    Global.showError(TabHome.tabhome,getResources().getString(R.string.connection_error));
                }
            }
        });
        lvListCat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Every check must pass: at least 15 rows, a connection, the last row visible, the
            // footer loader hidden and callFurther set. For example, with 15 rows and rows 8 to 14
            // on screen, 8 + 7 == 15 triggers the page after pageNumber. Showing rlPageLoader
            // before the request, and getData or getDealData clearing callFurther, stop later
            // scroll events from sending a duplicate request. The callbacks hide the footer again.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of a full list is reached
                if (totalItemCount > 14){
                    if (Global.isOnline(ListActivity.this)) {
                        if((firstVisibleItem + visibleItemCount) == totalItemCount && rlPageLoader.getVisibility() != View.VISIBLE) {
                            try {
                                if(callFurther && rlPageLoader.getVisibility() == View.GONE){
                                    rlPageLoader.setVisibility(View.VISIBLE);
                                    pageNumber = pageNumber + 1;
                                    if(cat == 3){
                                        getDealData();
                                    }else{
                                        getData();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        // Clears this category's filters, resets the icon and reloads page 0 behind the loader
        // dialog. Any cat other than 0 or 1 clears the healthcare filter, and the reload always
        // goes through getData.
        tvClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cat == 0){
                    jobTypeFilter = "";
                    featureListFilter = "";
                    industriesFilter = "";
                }else if(cat == 1){
                    featureListFilterEdu = "";
                }else{
                    featureListFilterHealth = "";
                }
                imgHeaderFilter.setImageResource(R.drawable.filter_icon);
                tvClearFilter.setVisibility(View.GONE);
                if (Global.isOnline(ListActivity.this)) {
                    pageNumber = 0;
                    lastPostId = "0";
                    cm = new CustomLoaderDialog(TabHome.tabhome);
                    cm.show(false);
                    getData();
                }else{
                    Global.showError(TabHome.tabhome,getResources().getString(R.string.connection_error));
                }
            }
        });
    }
    /**
     * Builds and posts the request for the filterable categories. category_id is cat + 1, so cat 1
     * sends "2". Job filters are sent only for cat 0. Education and healthcare send empty job_type
     * and industries with their own feature_list, and any other cat sends no filter keys. Without
     * a stored location, latitude and longitude are sent empty.
     * Global.getWebservicejsObjRequestforvolley turns the service name and the map into the string
     * posted as the form field "json".
     */
    private void getData(){
        // Cleared before sending, so scroll paging stays blocked until a parse step decides that
        // more rows exist. After a failure it stays false until a new reply raises it.
        callFurther = false;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version_key_android", "1");
        map.put("category_id", "" + (cat + 1));
        map.put("sub_cat_id", termId);
        map.put("last_post_id",lastPostId);
        if (cat == 0) {
            map.put("job_type", jobTypeFilter);
            map.put("feature_list", featureListFilter);
            map.put("industries", industriesFilter);
        }else if(cat == 1){
            map.put("job_type", "");
            map.put("feature_list", featureListFilterEdu);
            map.put("industries", "");
        }else if(cat == 2){
            map.put("job_type", "");
            map.put("feature_list", featureListFilterHealth);
            map.put("industries", "");
        }
        map.put("page_no",""+pageNumber);
        if(Global.latLng != null){
            map.put("latitude", "" + Global.latLng.latitude);
            map.put("longitude", "" + Global.latLng.longitude);
        }else{
            map.put("latitude", "");
            map.put("longitude", "");
        }
        String jsonData = null;
        try {
            jsonData = Global.getWebservicejsObjRequestforvolley("get_post_by_category",map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("jsonData",jsonData);
        ApiServiceSec ser = restAd.create(ApiServiceSec.class);
        ser.getJson(jsonData, new Callback<String>() {

            // Any Retrofit error, not only a timeout, ends all three progress indicators and shows
            // the time-out message.
            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                System.out.println("Failure, retrofitError" + error);
                if (cm != null && cm.isShowing()) {
                    cm.hide();
                }
                if (rlPageLoader.getVisibility() == View.VISIBLE) {
                    rlPageLoader.setVisibility(View.GONE);
                }
                swipeList.setRefreshing(false);
                Global.showError(TabHome.tabhome,getResources().getString(R.string.request_time_out));
            }

            @Override
            public void success(String data, Response httpResponse) {
                Log.i("Response", data);
                if (cm != null && cm.isShowing()) {
                    cm.hide();
                }
                swipeList.setRefreshing(false);
                if (rlPageLoader.getVisibility() == View.VISIBLE) {
                    rlPageLoader.setVisibility(View.GONE);
                }
                if (cat == 0) {
                    if(lastPostId.equals("0")){
                        try {
                            File file = new File(getCacheDir(), Constant.JOB_SUB_CAT_FILE+termId);
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(data.getBytes());
                            fos.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    parseJobData(data);
                } else if(cat == 1){
                    if(lastPostId.equals("0")){
                        try {
                            File file = new File(getCacheDir(), Constant.EDU_SUB_CAT_FILE+termId);
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(data.getBytes());
                            fos.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    parseEducationData(data);
                }else if(cat == 2){
                    if(lastPostId.equals("0")){
                        try {
                            File file = new File(getCacheDir(), Constant.HEALTH_SUB_CAT_FILE+termId);
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(data.getBytes());
                            fos.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    parseHealthcareData(data);
                }else{
                    if(lastPostId.equals("0")){
                        try {
                            File file = new File(getCacheDir(), Constant.DEALS_SUB_CAT_FILE+termId);
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(data.getBytes());
                            fos.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    parseDealData(data);
                }
            }
        });
    }

    /**
     * Deal version of getData. It uses the same paging fields and location, sends the subcategory
     * as deal_cat_id under a different service name, and sends no filters. Its success path caches
     * the first page under the deals file name and parses the reply with parseDealData.
     */
    private void getDealData() {
        callFurther = false;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version_key_android", "1");
        map.put("deal_cat_id", termId);
        map.put("last_post_id", lastPostId);
        map.put("page_no", "" + pageNumber);
        if (Global.latLng != null) {
            map.put("latitude", "" + Global.latLng.latitude);
            map.put("longitude", "" + Global.latLng.longitude);
        } else {
            map.put("latitude", "");
            map.put("longitude", "");
        }
        String jsonData = null;
        try {
            jsonData = Global.getWebservicejsObjRequestforvolley("get_deal_post_by_category", map);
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
                if (cm != null && cm.isShowing()) {
                    cm.hide();
                }
                if (rlPageLoader.getVisibility() == View.VISIBLE) {
                    rlPageLoader.setVisibility(View.GONE);
                }
                swipeList.setRefreshing(false);
                Global.showError(TabHome.tabhome, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void success(String data, Response httpResponse) {
                Log.i("Response", data);
                if (cm != null && cm.isShowing()) {
                    cm.hide();
                }
                swipeList.setRefreshing(false);
                if (rlPageLoader.getVisibility() == View.VISIBLE) {
                    rlPageLoader.setVisibility(View.GONE);
                }
                if (lastPostId.equals("0")) {
                    try {
                        File file = new File(getCacheDir(), Constant.DEALS_SUB_CAT_FILE + termId);
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(data.getBytes());
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                parseDealData(data);
            }
        });
    }

    /**
     * Decodes a jobs reply. A first page (lastPostId "0") replaces jobSubData and the adapter. A
     * later page appends to the existing list and notifies the adapter. Messages appear only while
     * the host's current tab index is 0. Any exception, such as one from a malformed reply or a
     * null status, is caught and logged, and the list keeps what it showed before.
     */
    private void parseJobData(String response){
        try{
            Gson gson = new Gson();
            if(lastPostId.equals("0")){
                jobSubData = gson.fromJson(response, JobSubData.class);
                if(jobSubData.getStatus().equals("1")){
                    subCategoryAdapter = new SubCategoryAdapter(TabHome.tabhome,jobSubData.getData(),name);
                    lvListCat.setAdapter(subCategoryAdapter);
                    // With no rows, callFurther stays false from getData and lastPostId stays "0".
                    // More than 14 rows is taken as a full page: 15 rows raise callFurther, while
                    // 9 rows leave it down. In both of those cases, the cursor becomes the
                    // server's last post id.
                    if(jobSubData.getData() == null || jobSubData.getData().size() == 0){
                        if(TabHome.tabhome.getCurrentTab() == 0){
                            Global.showError(TabHome.tabhome,getResources().getString(R.string.no_data_found));
                        }
                    }else if(jobSubData.getData() != null && jobSubData.getData().size() > 14){
                        callFurther = true;
                        lastPostId = jobSubData.getLastPostId();
                    }else{
                        callFurther = false;
                        lastPostId = jobSubData.getLastPostId();
                    }
                }else{
                    callFurther = false;
                    // The adapter is rebuilt here as well, so a reply with a status other than "1"
                    // replaces the rows that were on screen.
                    subCategoryAdapter = new SubCategoryAdapter(TabHome.tabhome,jobSubData.getData(),name);
                    lvListCat.setAdapter(subCategoryAdapter);
                    if(TabHome.tabhome.getCurrentTab() == 0){
                        Global.showError(TabHome.tabhome,jobSubData.getMessage());
                    }
                }
            }else{
                // On a later page, the new rows are added to the list the adapter already holds,
                // so notifyDataSetChanged is enough. lastPostId is not changed here, so successive
                // pages differ only by page_no. Paging stays open only if this batch had more than
                // 14 rows.
                JobSubData jobData = gson.fromJson(response, JobSubData.class);
                if(jobData.getStatus().equals("1")){
                    if(jobData.getData() != null && jobData.getData().size() > 0) {
                        jobSubData.getData().addAll(jobData.getData());
                        Log.i("JobData Size","" + jobSubData.getData().size());
                        subCategoryAdapter.notifyDataSetChanged();
                        if(jobSubData.getData() == null || jobSubData.getData().size() == 0){
                            if(TabHome.tabhome.getCurrentTab() == 0){
                                Global.showError(TabHome.tabhome,getResources().getString(R.string.no_data_found));
                            }
                            callFurther = false;
                        }else if(jobData.getData() != null && jobData.getData().size() > 14) {
                            callFurther = true;
                        }
                        else{
                            callFurther = false;
                        }
                    }else{
                        // A successful reply with no rows ends paging.
                        callFurther = false;
                    }
                }else{
                    callFurther = false;
                    if(TabHome.tabhome.getCurrentTab() == 0){
                        Global.showError(TabHome.tabhome,jobData.getMessage());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as parseJobData for education replies, with messages only while the current tab
     * index is 1. An empty first page clears callFurther explicitly.
     */
    private void parseEducationData(String response){
        try{
            Gson gson = new Gson();
            if(lastPostId.equals("0")){
                educationSubData = gson.fromJson(response, EducationSubData.class);
                if(educationSubData.getStatus().equals("1")){
                    subCatEduAdapter = new SubCatEduAdapter(TabHome.tabhome,educationSubData.getData(),name);
                    lvListCat.setAdapter(subCatEduAdapter);
                    if(educationSubData.getData() == null || educationSubData.getData().size() == 0){
                        if(TabHome.tabhome.getCurrentTab() == 1){
                            Global.showError(TabHome.tabhome,getResources().getString(R.string.no_data_found));
                        }
                        callFurther = false;
                    }else if(educationSubData.getData() != null && educationSubData.getData().size() > 14){
                        lastPostId = educationSubData.getLastPostId();
                        callFurther = true;
                    }else{
                        lastPostId = educationSubData.getLastPostId();
                        callFurther = false;
                    }
                }else{
                    callFurther = false;
                    subCatEduAdapter = new SubCatEduAdapter(TabHome.tabhome,educationSubData.getData(),name);
                    lvListCat.setAdapter(subCatEduAdapter);
                    if(TabHome.tabhome.getCurrentTab() == 1){
                        Global.showError(TabHome.tabhome,educationSubData.getMessage());
                    }
                }
            }else{
                EducationSubData eduSubData = gson.fromJson(response, EducationSubData.class);
                if(eduSubData.getStatus().equals("1")){
                    if(eduSubData.getData() != null && eduSubData.getData().size() > 0) {
                        educationSubData.getData().addAll(eduSubData.getData());
                        Log.i("Education Data Size", "" + educationSubData.getData().size());
                        subCatEduAdapter.notifyDataSetChanged();
                        if(educationSubData.getData() == null || educationSubData.getData().size() == 0){
                            if(TabHome.tabhome.getCurrentTab() == 1){
                                Global.showError(TabHome.tabhome,getResources().getString(R.string.no_data_found));
                            }
                            callFurther = false;
                        }else if(eduSubData.getData() != null && eduSubData.getData().size() > 14) {
                            callFurther = true;
                        }else{
                            callFurther = false;
                        }
                    }else{
                        callFurther = false;
                    }
                }else{
                    callFurther = false;
                    if(TabHome.tabhome.getCurrentTab() == 1){
                        Global.showError(TabHome.tabhome,eduSubData.getMessage());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow for healthcare replies, with messages only while the current tab index is 2.
     */
    private void parseHealthcareData(String response){
        try{
            Gson gson = new Gson();
            if(lastPostId.equals("0")){
                healthSubData = gson.fromJson(response, HealthSubData.class);
                if(healthSubData.getStatus().equals("1")){
                    subCatHealthAdapter = new SubCatHealthAdapter(TabHome.tabhome,healthSubData.getData(),name);
                    lvListCat.setAdapter(subCatHealthAdapter);
                    if(healthSubData.getData() == null || healthSubData.getData().size() == 0){
                        if(TabHome.tabhome.getCurrentTab() == 2){
                            Global.showError(TabHome.tabhome,getResources().getString(R.string.no_data_found));
                        }
                        callFurther = false;
                    }else if(healthSubData.getData() != null && healthSubData.getData().size() > 14){
                        lastPostId = healthSubData.getLastPostId();
                        callFurther = true;
                    }else{
                        lastPostId = healthSubData.getLastPostId();
                        callFurther = false;
                    }
                }else{
                    callFurther = false;
                    subCatHealthAdapter = new SubCatHealthAdapter(TabHome.tabhome,healthSubData.getData(),name);
                    lvListCat.setAdapter(subCatHealthAdapter);
                    if(TabHome.tabhome.getCurrentTab() == 2){
                        Global.showError(TabHome.tabhome,healthSubData.getMessage());
                    }
                }
            }else{
                HealthSubData healthData = gson.fromJson(response, HealthSubData.class);
                if(healthData.getStatus().equals("1")){
                    if(healthData.getData() != null && healthData.getData().size() > 0) {
                        healthSubData.getData().addAll(healthData.getData());
                        Log.i("Health Data Size", "" + healthSubData.getData().size());
                        subCatHealthAdapter.notifyDataSetChanged();
                        if(healthSubData.getData() == null || healthSubData.getData().size() == 0){
                            if(TabHome.tabhome.getCurrentTab() == 2){
                                Global.showError(TabHome.tabhome,getResources().getString(R.string.no_data_found));
                            }
                            callFurther = false;
                        }else if(healthData.getData() != null && healthData.getData().size() > 14) {
                            callFurther = true;
                        }else{
                            callFurther = false;
                        }
                    }else{
                        callFurther = false;
                    }
                }else{
                    callFurther = false;
                    if(TabHome.tabhome.getCurrentTab() == 2){
                        Global.showError(TabHome.tabhome,healthData.getMessage());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deal version of the parse step, with messages only while the current tab index is 3. There
     * is no 14-row threshold here. Any non-empty page, first or later, reopens paging, so paging
     * stops only on an empty batch, a status other than "1" or a failure. The scroll listener
     * still requires at least 15 rows before it requests more.
     */
    private void parseDealData(String response){
        try{
            Gson gson = new Gson();
            if(lastPostId.equals("0")){
                dealsSubData = gson.fromJson(response, DealsSubData.class);
                if(dealsSubData.getStatus().equals("1")){
                    dealSubAdapter = new DealSubAdapter(TabHome.tabhome,dealsSubData.getData(),name);
                    lvListCat.setAdapter(dealSubAdapter);
                    if(dealsSubData.getData() == null || dealsSubData.getData().size() == 0){
                        if(TabHome.tabhome.getCurrentTab() == 3){
                            Global.showError(TabHome.tabhome,getResources().getString(R.string.no_data_found));
                        }
                        callFurther = false;
                    }else{
                        // The cursor comes from the server's last post id, as in the other
                        // categories.
                        lastPostId = dealsSubData.getLastPostId();
                        callFurther = true;
                    }
                }else{
                    callFurther = false;
                    dealSubAdapter = new DealSubAdapter(TabHome.tabhome,dealsSubData.getData(),name);
                    lvListCat.setAdapter(dealSubAdapter);
                    if(TabHome.tabhome.getCurrentTab() == 3){
                        Global.showError(TabHome.tabhome,dealsSubData.getMessage());
                    }
                }
            }else{
                DealsSubData dealsSubDataAdd = gson.fromJson(response, DealsSubData.class);
                if(dealsSubDataAdd.getStatus().equals("1")){
                    if(dealsSubDataAdd.getData() != null && dealsSubDataAdd.getData().size() > 0) {
                        dealsSubData.getData().addAll(dealsSubDataAdd.getData());
                        Log.i("Deal Data Size", "" + dealsSubDataAdd.getData().size());
                        dealSubAdapter.notifyDataSetChanged();
                        if(dealsSubDataAdd.getData() == null || dealsSubDataAdd.getData().size() == 0){
                            if(TabHome.tabhome.getCurrentTab() == 3){
                                Global.showError(TabHome.tabhome,getResources().getString(R.string.no_data_found));
                            }
                            callFurther = false;
                        }else{
                            callFurther = true;
                        }
                    }else{
                        callFurther = false;
                    }
                }else{
                    callFurther = false;
                    if(TabHome.tabhome.getCurrentTab() == 3){
                        Global.showError(TabHome.tabhome,dealsSubDataAdd.getMessage());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Offline fallback: reads a cached first page and shows it through the same model classes as a
     * live reply. The file is read into one buffer whose size comes from available(). The cursor
     * is taken from the last row's post id (the deal id for deals) rather than from the reply's
     * last post id field. Messages here are shown whatever the current tab is, and callFurther is
     * left unchanged.
     */
    private void setLocalData(File file){
        try{
            FileInputStream fis = new FileInputStream(file);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer,0,size);
            fis.close();
            String response = new String(buffer);
            Gson gson = new Gson();
            if(cat == 0) {
                jobSubData = gson.fromJson(response, JobSubData.class);
                if(jobSubData.getStatus().equals("1")) {
                    subCategoryAdapter = new SubCategoryAdapter(TabHome.tabhome, jobSubData.getData(),name);
                    lvListCat.setAdapter(subCategoryAdapter);
                    if (jobSubData.getData() == null || jobSubData.getData().size() == 0) {
                        Global.showError(TabHome.tabhome, getResources().getString(R.string.no_data_found));
                    } else {
                        // For example, a cached page of 20 rows sets lastPostId to the post id of
                        // row 20. lastPostId is then no longer "0", so the next reply is parsed as
                        // an appended page unless something resets it first.
                        lastPostId = jobSubData.getData().get(jobSubData.getData().size() - 1).getPostId();
                    }
                }else{
                    subCategoryAdapter = new SubCategoryAdapter(TabHome.tabhome, jobSubData.getData(),name);
                    lvListCat.setAdapter(subCategoryAdapter);
                    Global.showError(TabHome.tabhome,jobSubData.getMessage());
                }
            }else if(cat == 1){
                educationSubData = gson.fromJson(response, EducationSubData.class);
                if(educationSubData.getStatus().equals("1")) {
                    subCatEduAdapter = new SubCatEduAdapter(TabHome.tabhome, educationSubData.getData(),name);
                    lvListCat.setAdapter(subCatEduAdapter);
                    if (educationSubData.getData() == null || educationSubData.getData().size() == 0) {
                        Global.showError(TabHome.tabhome, getResources().getString(R.string.no_data_found));
                    } else {
                        lastPostId = educationSubData.getData().get(educationSubData.getData().size() - 1).getPostId();
                    }
                }else{
                    subCatEduAdapter = new SubCatEduAdapter(TabHome.tabhome, educationSubData.getData(),name);
                    lvListCat.setAdapter(subCatEduAdapter);
                    Global.showError(TabHome.tabhome, educationSubData.getMessage());
                }
            } else if(cat == 2){
                healthSubData = gson.fromJson(response, HealthSubData.class);
                if(healthSubData.getStatus().equals("1")) {
                    subCatHealthAdapter = new SubCatHealthAdapter(TabHome.tabhome, healthSubData.getData(),name);
                    lvListCat.setAdapter(subCatHealthAdapter);
                    if (healthSubData.getData() == null || healthSubData.getData().size() == 0) {
                        Global.showError(TabHome.tabhome, getResources().getString(R.string.no_data_found));
                    } else {
                        lastPostId = healthSubData.getData().get(healthSubData.getData().size() - 1).getPostId();
                    }
                }else{
                    subCatHealthAdapter = new SubCatHealthAdapter(TabHome.tabhome, healthSubData.getData(),name);
                    lvListCat.setAdapter(subCatHealthAdapter);
                    Global.showError(TabHome.tabhome, healthSubData.getMessage());
                }
            }else {
                dealsSubData = gson.fromJson(response, DealsSubData.class);
                if(dealsSubData.getStatus().equals("1")) {
                    dealSubAdapter = new DealSubAdapter(TabHome.tabhome, dealsSubData.getData(),name);
                    lvListCat.setAdapter(dealSubAdapter);
                    if (dealsSubData.getData() == null || dealsSubData.getData().size() == 0) {
                        Global.showError(TabHome.tabhome, getResources().getString(R.string.no_data_found));
                    } else {
                        lastPostId = dealsSubData.getData().get(dealsSubData.getData().size() - 1).getDealId();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Retrofit service with one form-encoded POST to Constant.URL_PATH on the endpoint set in
     * initializeView. The request travels as the single field "json". A void return with a
     * Callback makes the call asynchronous, and Retrofit runs the callbacks on the Android main
     * thread, so they can update views directly.
     */
    public interface ApiServiceSec {
        @FormUrlEncoded
        @POST(Constant.URL_PATH)
        void getJson(@Field("json") String jsonRequest, Callback<String> response);
    }

    /**
     * Receives the place forwarded in the local broadcast "PlacePicked". It resets paging, clears
     * this category's filters and the filter indicators, and stores the place's coordinates and
     * name in Global so that later requests and newly opened lists use them. It then logs the
     * change and reloads the first page for the new location behind the loader dialog.
     */
    BroadcastReceiver placePicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // PlaceAutocomplete.getPlace reads the chosen place from the intent's extras.
            Place place = PlaceAutocomplete.getPlace(context, intent);
            Log.i("Please Api", "Place: " + place.getName());
            lastPostId = "0";
            pageNumber = 0;
            // Any cat other than 0 or 1, deals included, clears the healthcare filter.
            if(cat == 0){
                jobTypeFilter = "";
                featureListFilter = "";
                industriesFilter = "";
            }else if(cat == 1){
                featureListFilterEdu = "";
            }else{
                featureListFilterHealth = "";
            }
            imgHeaderFilter.setImageResource(R.drawable.filter_icon);
            tvClearFilter.setVisibility(View.GONE);
            tvLocNameList.setText(place.getName());
            // Both getData and getDealData read this value when they build the latitude and
            // longitude fields.
            Global.latLng = place.getLatLng();
            Global.positionName = place.getName().toString();
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Author", "Nearlist");
            articleParams.put("User ID", Global.deviceId);
            articleParams.put("User_Status", "Location change to "+place.getName());
            FlurryAgent.logEvent("Location Change Screen", articleParams);
            cm = new CustomLoaderDialog(TabHome.tabhome);
            cm.show(false);
            if(cat == 3){
                getDealData();
            }else{
                getData();
            }
        }
    };

    /**
     * The connection callbacks only log their own name.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i("onConnected","called");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("onConnectionSuspended","called");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("onConnectionFailed","called");
    }
}
