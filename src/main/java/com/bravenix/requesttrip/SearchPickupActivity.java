/*
 * Lets the rider pick a pickup place from autocomplete suggestions, then turns the chosen place id
 * into coordinates, address, city and country code with a geocode request and returns them to the
 * caller. While the request runs the content is dimmed and the field disabled; any response
 * re-enables them. A launch extra decides whether the session's pickup address is overwritten.
 */
package com.bravenix.requesttrip;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.PlacesAutoCompleteAdapter;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.asynchandler.TaskCompleteCallback;
import com.bravenix.custom.MyTextView;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pickup search: a picked suggestion is resolved through the geocode API and handed back with
 * result code 2. Opened from ScheduleRide (String INTENT_DATA), the session pickup is left alone.
 */
public class SearchPickupActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "SearchPickupActivity";
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private AutoCompleteTextView mAutocompleteView;
    private PlacesAutoCompleteAdapter mAdapter;
    private LinearLayout llProgress, llContent;
    /**
     * Set once in onCreate from the launch extra and read when the geocode result arrives.
     */
    private boolean isFromScheduleRide = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale, so strings load in that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pickup);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // Compares against the simple class name, so the caller must put exactly that string under
        // INTENT_DATA; a missing extra gives false.
        isFromScheduleRide = ScheduleRide.class.getSimpleName().equals(getIntent().getStringExtra(constant.INTENT_DATA));

        // These ids come from a separate generated R class, unlike the view ids found below.
        Toolbar mToolBar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(mToolBar);
        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_pick_up_location).toUpperCase());
        ((ImageView) findViewById(com.streetcar.rider.R.id.imgBack)).setOnClickListener(this);

        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        mAutocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete_places);
        mAutocompleteView.setHint(R.string.lbl_enter_pickup);
        // The adapter supplies the rows and, by position, the place id and title used when a row
        // is tapped.
        mAdapter = new PlacesAutoCompleteAdapter(this, R.layout.list_item);
        mAutocompleteView.setAdapter(mAdapter);
        mAutocompleteView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        objUtils.hideSoftKeyboard(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.streetcar.rider.R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        objUtils.hideSoftKeyboard(this);
        // Without a network the tap only hides the keyboard.
        if (objUtils.isNetworkAvailable()) {
            callGetAddressAPI(mAdapter.getPlaceId(position), mAdapter.getTitle(position));
        }
    }

    /**
     * Resolves the place id as SearchDropOffActivity does: results[0] gives the position, the
     * formatted address, the locality and the country short name.
     */
    private void callGetAddressAPI(final String placesId, final String title) {
        // Geocoding by place id returns the matching place under results.
        final String url = "https://maps.google.com/maps/api/geocode/json?place_id=" + placesId + "&key=" + getResources().getString(R.string.lbl_google_api_key) + "&sensor=false";
        // Dimming the content and disabling the field block a second pick while this request is in
        // flight; onComplete undoes all three steps first.
        llContent.setAlpha(0.3f);
        mAutocompleteView.setEnabled(false);
        llProgress.setVisibility(View.VISIBLE);
        new CallApiByAsync(url, null, null, new TaskCompleteCallback() {
            @Override
            public void onComplete(String response) {
                llProgress.setVisibility(View.GONE);
                llContent.setAlpha(1f);
                mAutocompleteView.setEnabled(true);
                LogUtil.d(TAG + "<<callGetAddressAPI>>" + response);
                try {
                    // Only the first result is read; an empty results array throws into the catch,
                    // which shows a retry toast and keeps the activity open.
                    JSONObject result = new JSONObject(response).getJSONArray(constant.KEY_RESULTS).getJSONObject(0);
                    JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                    String fullAddress = result.getString("formatted_address").trim();
                    String city = "", countryCode = "";
                    JSONArray components = result.getJSONArray(constant.KEY_ADDRESS_COMPONENTS);
                    // Each component lists its types: the one whose types include KEY_LOCALITY
                    // gives city from its long name, the one with KEY_COUNTRY gives countryCode
                    // from its short name. A later match overwrites an earlier one, and with no
                    // match the value keeps its initial value.
                    for (int i = 0; i < components.length(); i++) {
                        JSONArray types = components.getJSONObject(i).getJSONArray(constant.KEY_TYPES);
                        for (int j = 0; j < types.length(); j++) {
                            if (types.getString(j).equals(constant.KEY_LOCALITY))
                                city = components.getJSONObject(i).getString(constant.KEY_LONG_NAME);
                            if (types.getString(j).equals(constant.KEY_COUNTRY))
                                countryCode = components.getJSONObject(i).getString(constant.KEY_SHORT_NAME);
                        }
                    }
                    if (!isFromScheduleRide)
                        objSessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS, fullAddress);
                    Intent intent = new Intent();
                    // Coordinates are passed as strings of the parsed doubles, e.g. 12.5 becomes
                    // "12.5".
                    intent.putExtra(constant.KEY_PICKUP_LAT, location.getDouble("lat") + "");
                    intent.putExtra(constant.KEY_PICKUP_LNG, location.getDouble("lng") + "");
                    intent.putExtra(constant.INTENT_ADDRESS, fullAddress);
                    intent.putExtra(constant.INTENT_PLACE_ID, placesId);
                    intent.putExtra(constant.INTENT_CITY, city);
                    intent.putExtra(constant.INTENT_COUNTRY_CODE, countryCode);
                    // On return, INTENT_DATA carries the suggestion's title, not the caller name
                    // it carried on launch.
                    intent.putExtra(constant.INTENT_DATA, title);
                    // Backing out finishes without setResult, so only a resolved pick returns code
                    // 2.
                    setResult(2, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SearchPickupActivity.this, R.string.lbl_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
