/*
 * Lets a rider choose a drop-off by typed place search, saved favourites or a list of recent
 * addresses, or collect several stops, and hands the choice back to the calling screen through
 * setResult. A typed pick is resolved by place id through a geocode request, which fills the lat,
 * lng, address and fullAddress fields and the session drop-off keys and may add the place to a
 * five-entry history in preferences. It then sends pickup and destination to a range check, and
 * only a success status from that check ends the screen for a typed pick. Favourite and recent
 * rows carry stored coordinates, so they write the session directly and finish without either
 * request. In multi-destination mode each pick fills destinationBean and is appended to
 * destinationList, or returned alone when one existing stop is being changed.
 */
package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.PlaceListAdapter;
import com.bravenix.adapter.PlacesAutoCompleteAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.asynchandler.TaskCompleteCallback;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.LatLngBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.database.RecentAddressDBHelper;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchDropOffActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "SearchDropOffActivity";
    /**
     * Recent-place history kept in preferences; it is reloaded from the session before each new
     * place is checked against it and holds at most five entries.
     */
    private List<PlaceHistoryBean> placeHistoryBeanArrayList = new ArrayList<>();
    /**
     * One bean filled with the looked-up place and appended to the history when a place id is not
     * already there.
     */
    private PlaceHistoryBean placeHistoryBean = new PlaceHistoryBean();
    private Context mContext;
    private Utils objUtils;
    private AutoCompleteTextView mAutocompleteView;
    private ListView lvPlaceList;
    private PlacesAutoCompleteAdapter mAdapter;
    private Constant constant;
    private SessionManager objSessionManager;
    /**
     * Filled by the geocode callback: address is the text before the first comma, fullAddress is
     * the whole trimmed formatted address, and lat/lng are decimal strings. callRangeCheckAPI and
     * its success handler read them, so they must be set before that request is sent.
     */
    private String address, fullAddress, lat, lng;
    /**
     * Holds the range check request in flight, so onBackPressed can cancel it before the screen
     * closes.
     */
    private Call<SignupBean> call = null;
    /**
     * Result code for a single drop-off pick: 10 by default, 11 when launched with a
     * "confirmationActivity" extra and 100 with "liveTrackingActivity" (set in onCreate).
     */
    private int resultCode = 10;
    /**
     * True when INTENT_DATA names the ScheduleRide class. In this mode the pickup comes from
     * latLngBean, the history is not written to preferences, and the range check path skips the
     * session drop-off keys.
     */
    private boolean isFromScheduleRide = false;
    /**
     * Pickup passed in under INTENT_ADDRESS by the scheduling screen; the range check reads its
     * lat, lng and place id when isFromScheduleRide is set.
     */
    private LatLngBean latLngBean = null;

    private PlaceListAdapter placeListAdapter;
    private View footerView;

    /**
     * Add-favourite form inside the list footer, shown by the add button and hidden again once a
     * favourite is saved.
     */
    private LinearLayout llFavoriteAddress;
    private AutoCompleteTextView actvFavoriteAddress;
    private PlacesAutoCompleteAdapter favoriteAutoCompleteAdapter;
    private EditText etFavoriteDestinationTitle;
    /**
     * Favourite being added: created on Done with place id, typed title and description, then
     * given coordinates, country, state and postal code by the geocode callback before the
     * database insert.
     */
    private FavoriteAddressBean favoriteAddressBean;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    /**
     * Writable favourites database opened in onCreate and closed in onDestroy; every favourite
     * read, insert and delete goes through it.
     */
    private SQLiteDatabase dbFavoriteAddress;
    /**
     * Adapter over favoriteAddressBeanList; after any change to that list notifyDataSetChanged
     * must be called so the rows match.
     */
    private FavoriteAddressAdapter favoriteAddressAdapter;
    private List<FavoriteAddressBean> favoriteAddressBeanList;

    /**
     * Writable recent-address database opened in initControl and closed in onDestroy.
     */
    private SQLiteDatabase dbrecentaddress;
    /**
     * Container that fillRecentAddress fills with one clickable row per recent address.
     */
    private LinearLayout llRecentLocation;
    private RecentAddressDBHelper recentAddressDBHelper;
    /**
     * llProgress is shown while a request runs; llContent is dimmed to 0.3 alpha then and set back
     * to 1 when the response arrives.
     */
    private LinearLayout llProgress, llContent;

    /**
     * When true, picks become stops in destinationList instead of ending the screen. It is set by
     * the next-destination button, or at start when an INTENT_DATA extra is present outside the
     * scheduling flow.
     */
    private boolean isMultipleAddressEnabled = false;
    /**
     * Set when the screen edits one existing stop: the pick is returned at once with code 999 and
     * the stop index from INTENT_DATA.
     */
    private boolean isMultipleAddressChange;
    /**
     * Stop being built in multi-destination mode: place id, title and description are set on
     * click, and coordinates are added by the geocode callback or from a saved place.
     */
    private PlaceHistoryBean destinationBean;
    private TextView tvDoneMultipleDestination;
    /**
     * Set to true here and not changed anywhere in this class, so initControl always binds the
     * place list to destinationList.
     */
    private boolean isMultipleAddressEnabledAtOrganizationLevel = true;
    /**
     * Stops collected in multi-destination mode; the Done button returns the whole list as a
     * parcelable array list.
     */
    private ArrayList<PlaceHistoryBean> destinationList = new ArrayList<>();
    private TextView tvAddressCategory;

    /**
     * Wraps the base context with the application's locale before the activity's resources are
     * loaded, so strings resolve in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Cancelling the pending range check keeps its callback from setting a result or finishing
        // after the screen has gone; no result is set on this path.
        try {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }

            objUtils.hideSoftKeyboard(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A saved place picked in multi-destination mode: returned for the destination being changed,
     * as a typed result is, or added to the list of stops.
     */
    private void pickDestination(Intent intent, String latitude, String longitude) {
        // Saved places keep coordinates as strings, so parseDouble throws NumberFormatException
        // when a stored value is empty or not numeric.
        destinationBean.setLatitude(Double.parseDouble(latitude));
        destinationBean.setLongitude(Double.parseDouble(longitude));
        if (isMultipleAddressChange) {
            // Sends back the index of the stop being changed, or -1 when the caller gave no
            // integer under INTENT_DATA.
            intent.putExtra(constant.INTENT_DATA, getIntent().getIntExtra(constant.INTENT_DATA, -1));
            intent.putExtra(constant.INTENT_EXTRAS, destinationBean);
            // Code 999 marks one replaced stop, apart from code 10 that the Done button uses for
            // the full list.
            setResult(999, intent);
            saveRecentDropOf();
            finish();
        } else {
            // When adding rather than changing, the stop is appended and the list adapter bound to
            // destinationList shows the new row.
            destinationList.add(destinationBean);
            placeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbrecentaddress.close();
        dbFavoriteAddress.close();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back image is registered with this listener; it follows the same path
        // as the system back key.
        if (v.getId() == com.streetcar.rider.R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The favourites database is opened before initControl, which reads all favourites from it
        // while building the footer list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(getApplicationContext());
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();

        // The launching screen is identified by which extra key is present, and that picks the
        // result code for single picks; with neither key the default 10 stays.
        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            if (bnd.containsKey("confirmationActivity")) {
                resultCode = 11;
            } else if (bnd.containsKey("liveTrackingActivity")) {
                resultCode = 100;
            }
        }

        // Toolbar first, then the rest of the controls; initControl sets the title and back
        // listener again on the same views.
        setToolbar();
        initControl();

    }

    private void setToolbar() {

        Toolbar mToolBar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(mToolBar);
        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_search_destination).toUpperCase());
        ((ImageView) findViewById(com.streetcar.rider.R.id.imgBack)).setOnClickListener(this);
    }

    /**
     * This method will call the geocode API with the place id,
     * get the latitude, longitude and address, save them to the session and call the range check API
     *
     * @param placesId the place id to resolve
     */
    private void callGetAddressAPI(final String placesId, final boolean isFavoriteAddress, final boolean isMultipleAddress, final String title) {
        // The place id and the API key string resource go into the query string of the geocode
        // request; the reply is the service's JSON with a results array.
        final String url = "https://maps.google.com/maps/api/geocode/json?place_id=" + placesId + "&key=" + getResources().getString(R.string.lbl_google_api_key) + "&sensor=false";
        // A typed search disables the search field and list clicks; favourite and stop lookups
        // only dim the content, leaving the controls usable.
        if (!isFavoriteAddress) {
            disableViews();
        } else {
            llContent.setAlpha(0.3f);
        }
        llProgress.setVisibility(View.VISIBLE);
        // The request runs on the thread pool executor so several lookups may be in flight; each
        // callback works on the shared fields, so the last reply to arrive wins.
        new CallApiByAsync(url, null, null, new TaskCompleteCallback() {
            @Override
            public void onComplete(String response) {
                // The progress view is hidden and the content restored before parsing; a null
                // response does nothing further.
                llProgress.setVisibility(View.GONE);
                llContent.setAlpha(1f);
                LogUtil.d(TAG + "<<callGetAddressAPI>>" + response);

                if (response != null) {
                    try {
                        final JSONObject jsonObj = new JSONObject(response);
                        // isFavoriteAddress false means a typed single drop-off; true covers both
                        // saving a favourite and adding or changing a stop.
                        if (!isFavoriteAddress) {
                            // Coordinates come from the first result and become strings by
                            // concatenation, so 12.5 becomes "12.5". An empty results array
                            // throws, which the catch below handles by enabling the search field
                            // again.
                            lat = ((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat") + "";
                            lng = ((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng") + "";
                            String full_address = ((JSONArray) jsonObj.get("results")).getJSONObject(0).getString("formatted_address") + "";

                            // Splitting on commas gives the short address: "12 Main St,
                            // Springfield, IL" yields address "12 Main St".
                            String completeAddress[] = full_address.split(",");
                            // Stays empty when no address component has the country type, so the
                            // country comparison below then goes to the other branch.
                            String mCountryCode = "";

                            LogUtil.d(TAG + "<<callGetAddressAPI>>" + lat + lng + full_address + placesId);

                            address = completeAddress[0].trim();
                            fullAddress = full_address.trim();

                            // Commas are removed and both strings trimmed so "5 Park Rd, Town" and
                            // "5 Park Rd Town" compare equal, and the comparison ignores case.
                            String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            String dropOfADD = fullAddress.replaceAll(",", "").trim();

                            // Walks the address components of the first result; each component
                            // lists several types, and a matching type writes city, state, country
                            // or postal code into the session drop-off keys.
                            JSONArray jsonArr = jsonObj.getJSONArray(constant.KEY_RESULTS);
                            if (jsonArr.length() > 0) {
                                JSONArray jsonAddressComponentArr = jsonArr.getJSONObject(0).getJSONArray(constant.KEY_ADDRESS_COMPONENTS);
                                for (int addressIndex = 0; addressIndex < jsonAddressComponentArr.length(); addressIndex++) {
                                    JSONObject tempObj = jsonAddressComponentArr.getJSONObject(addressIndex);
                                    JSONArray types = tempObj.getJSONArray(constant.KEY_TYPES);
                                    for (int typesIndex = 0; typesIndex < types.length(); typesIndex++) {
                                        // A later component with the same type overwrites the key
                                        // set by an earlier one, so the last match in the array is
                                        // what the session keeps.
                                        if (types.getString(typesIndex).equals(constant.KEY_LOCALITY)) {
                                            String city = tempObj.getString(constant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_CITY, city);
                                        }

                                        if (types.getString(typesIndex).equals(constant.KEY_ADMINISTRATIVE_AREA_LEVEL_1)) {
                                            String state = tempObj.getString(constant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE, state);
                                        }
                                        if (types.getString(typesIndex).equals(constant.KEY_COUNTRY)) {
                                            String country = tempObj.getString(constant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY, country);
                                            // The short country name is kept to compare with the
                                            // session country id in the branch below.
                                            mCountryCode = tempObj.getString(constant.KEY_SHORT_NAME);
                                        }
                                        if (types.getString(typesIndex).equals(constant.KEY_POSTAL_CODE)) {
                                            String zipcode = tempObj.getString(constant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE, zipcode);
                                        }
                                    }
                                }
                            }

                            // A drop-off equal to the pickup after normalising shows an alert and
                            // sends no range check.
                            if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                // The same-country branch and the other-country branch below run
                                // the same history update and range check steps.
                                if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(mCountryCode)) {
                                    Boolean isNewPlace = true;
                                    // The history is read back from preferences so the duplicate
                                    // check and the append work on the stored copy.
                                    if (objSessionManager.getStringArrayPref(SearchDropOffActivity.this) != null) {
                                        placeHistoryBeanArrayList = objSessionManager.getStringArrayPref(SearchDropOffActivity.this);
                                        if (placeHistoryBeanArrayList != null && placeHistoryBeanArrayList.size() > 0) {
                                            // Any stored entry with the same place id, compared
                                            // without case, marks the place as already known and
                                            // skips the append.
                                            for (int placeHistoryBeanArrayListIndex = 0; placeHistoryBeanArrayListIndex < placeHistoryBeanArrayList.size(); placeHistoryBeanArrayListIndex++) {
                                                if (placeHistoryBeanArrayList.get(placeHistoryBeanArrayListIndex).getPlaceID().equalsIgnoreCase(placesId)) {
                                                    isNewPlace = false;
                                                }
                                            }
                                        }
                                    }

                                    if (isNewPlace) {
                                        // When preferences return null the field keeps its earlier
                                        // list (empty at start), so the append still works on it.
                                        if (placeHistoryBeanArrayList != null) {
                                            // The history holds five places: with five stored
                                            // [a,b,c,d,e], adding f removes a first and leaves
                                            // [b,c,d,e,f].
                                            if (placeHistoryBeanArrayList.size() >= 5) {

                                                placeHistoryBeanArrayList.remove(0);

                                                placeHistoryBean.setPlaceID(placesId);
                                                placeHistoryBean.setAddressLine1(completeAddress[0].trim());
                                                placeHistoryBean.setAddressLine2(full_address.trim());
                                                placeHistoryBean.setLatitude(Double.parseDouble(lat));
                                                placeHistoryBean.setLongitude(Double.parseDouble(lng));

                                                placeHistoryBeanArrayList.add(placeHistoryBean);

                                                // A scheduled-ride pick updates the list in memory
                                                // but is not written to preferences.
                                                if (!isFromScheduleRide)
                                                    objSessionManager.setStringArrayPref(SearchDropOffActivity.this, placeHistoryBeanArrayList);

                                            } else {


                                                placeHistoryBean.setPlaceID(placesId);
                                                placeHistoryBean.setAddressLine1(completeAddress[0].trim());
                                                placeHistoryBean.setAddressLine2(full_address.trim());
                                                placeHistoryBean.setLatitude(Double.parseDouble(lat));
                                                placeHistoryBean.setLongitude(Double.parseDouble(lng));

                                                placeHistoryBeanArrayList.add(placeHistoryBean);

                                                if (!isFromScheduleRide)
                                                    objSessionManager.setStringArrayPref(SearchDropOffActivity.this, placeHistoryBeanArrayList);

                                            }
                                        }
                                    }

                                    // A scheduled ride sends the range check without needing a
                                    // session pickup, because its pickup came in through
                                    // latLngBean.
                                    if (isFromScheduleRide) {
                                        // Without a network the method returns quietly; no range
                                        // check is sent and nothing here sets a result.
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }
                                        callRangeCheckAPI(placesId, title);
                                    } else {
                                        // A normal ride needs a pickup already in the session,
                                        // because the range check reads the pickup coordinates and
                                        // place id from there.
                                        if (objUtils.isPickupAvailable(objSessionManager) && full_address != null) {
                                            if (!objUtils.isNetworkAvailable()) {
                                                return;
                                            }
                                            callRangeCheckAPI(placesId, title);
                                        } else {
                                            LogUtil.d(TAG + "Data not available");
                                        }
                                    }
                                } else {

                                    Boolean isNewPlace = true;
                                    if (objSessionManager.getStringArrayPref(SearchDropOffActivity.this) != null) {
                                        placeHistoryBeanArrayList = objSessionManager.getStringArrayPref(SearchDropOffActivity.this);
                                        if (placeHistoryBeanArrayList != null && placeHistoryBeanArrayList.size() > 0) {
                                            for (int placeHistoryBeanArrayListIndex = 0; placeHistoryBeanArrayListIndex < placeHistoryBeanArrayList.size(); placeHistoryBeanArrayListIndex++) {
                                                if (placeHistoryBeanArrayList.get(placeHistoryBeanArrayListIndex).getPlaceID().equalsIgnoreCase(placesId)) {
                                                    isNewPlace = false;
                                                }
                                            }
                                        }
                                    }

                                    if (isNewPlace) {
                                        if (placeHistoryBeanArrayList != null) {
                                            if (placeHistoryBeanArrayList.size() >= 5) {

                                                placeHistoryBeanArrayList.remove(0);

                                                placeHistoryBean.setPlaceID(placesId);
                                                placeHistoryBean.setAddressLine1(completeAddress[0].trim());
                                                placeHistoryBean.setAddressLine2(full_address.trim());
                                                placeHistoryBean.setLatitude(Double.parseDouble(lat));
                                                placeHistoryBean.setLongitude(Double.parseDouble(lng));

                                                placeHistoryBeanArrayList.add(placeHistoryBean);

                                                if (!isFromScheduleRide)
                                                    objSessionManager.setStringArrayPref(SearchDropOffActivity.this, placeHistoryBeanArrayList);

                                            } else {


                                                placeHistoryBean.setPlaceID(placesId);
                                                placeHistoryBean.setAddressLine1(completeAddress[0].trim());
                                                placeHistoryBean.setAddressLine2(full_address.trim());
                                                placeHistoryBean.setLatitude(Double.parseDouble(lat));
                                                placeHistoryBean.setLongitude(Double.parseDouble(lng));

                                                placeHistoryBeanArrayList.add(placeHistoryBean);

                                                if (!isFromScheduleRide)
                                                    objSessionManager.setStringArrayPref(SearchDropOffActivity.this, placeHistoryBeanArrayList);

                                            }
                                        }
                                    }

                                    if (isFromScheduleRide) {
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }
                                        callRangeCheckAPI(placesId, title);
                                    } else {
                                        if (objUtils.isPickupAvailable(objSessionManager) && full_address != null) {
                                            if (!objUtils.isNetworkAvailable()) {
                                                return;
                                            }
                                            callRangeCheckAPI(placesId, title);
                                        } else {
                                            LogUtil.d(TAG + "Data not available");
                                        }
                                    }

                                }
                            } else {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                            }
                        } else {
                            // Work that touches views, adapters and the database is posted to the
                            // main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // isMultipleAddress separates a stop pick from saving a
                                        // new favourite typed in the footer form.
                                        if (isMultipleAddress) {
                                            // Changing an existing stop returns it at once with
                                            // code 999 and its index, the same way pickDestination
                                            // does for saved places.
                                            if (isMultipleAddressChange) {
                                                destinationBean.setLatitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                                                destinationBean.setLongitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                                mAutocompleteView.setText("");
                                                Intent intent = new Intent();
                                                intent.putExtra(constant.INTENT_DATA, getIntent().getIntExtra(constant.INTENT_DATA, -1));
                                                intent.putExtra(constant.INTENT_EXTRAS, destinationBean);
                                                setResult(999, intent);
                                                // The recent-address row is built from the session
                                                // drop-off keys, which this path leaves unchanged.
                                                saveRecentDropOf();
                                                finish();
                                            } else {
                                                // Adding a stop keeps the screen open: the stop gets
                                                // its coordinates, the search text is cleared and
                                                // the list shows the new stop.
                                                destinationBean.setLatitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                                                destinationBean.setLongitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                                mAutocompleteView.setText("");
                                                destinationList.add(destinationBean);
                                                placeListAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // Favourites store coordinates as strings; the
                                            // favourite and recent click handlers later write them
                                            // straight into the session.
                                            favoriteAddressBean.setLatitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat") + "");
                                            favoriteAddressBean.setLongitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng") + "");
                                            // The country short_name is the code that later
                                            // selections compare with the session country id; the
                                            // country name, state and postal code fill the table's
                                            // other columns ("" when the place has none).
                                            favoriteAddressBean.setState("");
                                            favoriteAddressBean.setPostalCode("");
                                            JSONArray jAddressArr = jsonObj.getJSONArray(constant.KEY_RESULTS).getJSONObject(0).getJSONArray(constant.KEY_ADDRESS_COMPONENTS);
                                            for (int i = 0; i < jAddressArr.length(); i++) {
                                                JSONObject temp = jAddressArr.getJSONObject(i);
                                                JSONArray type = temp.getJSONArray(constant.KEY_TYPES);
                                                for (int j = 0; j < type.length(); j++) {
                                                    if (type.getString(j).equals(constant.KEY_COUNTRY)) {
                                                        favoriteAddressBean.setCountryCode(temp.getString(constant.KEY_SHORT_NAME));
                                                        favoriteAddressBean.setCountryName(temp.getString(constant.KEY_LONG_NAME));
                                                    }
                                                    if (type.getString(j).equals(constant.KEY_ADMINISTRATIVE_AREA_LEVEL_1)) {
                                                        favoriteAddressBean.setState(temp.getString(constant.KEY_LONG_NAME));
                                                    }
                                                    if (type.getString(j).equals(constant.KEY_POSTAL_CODE)) {
                                                        favoriteAddressBean.setPostalCode(temp.getString(constant.KEY_LONG_NAME));
                                                    }
                                                }
                                            }

                                            // The form is cleared and hidden and the row added to
                                            // the list only when the insert reports success, so
                                            // list and table stay in step.
                                            boolean isSaved = saveFavoriteAddressToDb(favoriteAddressBean);

                                            if (isSaved) {
                                                actvFavoriteAddress.setText("");
                                                llFavoriteAddress.setVisibility(View.GONE);
                                                favoriteAddressBeanList.add(favoriteAddressBean);
                                                favoriteAddressAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAutocompleteView.setEnabled(true);
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view,
                            final int position, final long id) {

        // In single mode the session drop-off place id is written before the lookup, so the range
        // check can send it as dest_placeid.
        if (!isMultipleAddressEnabled) {

            final String str = (String) adapterView.getItemAtPosition(position);
            // Places the caret at the end of the chosen suggestion text.
            mAutocompleteView.setSelection(str.length());
            final String placesId = mAdapter.getPlaceId(position);

            if (!isFromScheduleRide)
                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placesId);


            // Without a network the pick is ignored and no lookup is sent.
            if (objUtils.isNetworkAvailable()) {
                callGetAddressAPI(placesId, false, false, "");
            }

        } else {

            // In multi-destination mode the stop is built from the suggestion's title and
            // description, then the lookup adds coordinates through the stop branch of the
            // callback.
            final String str = (String) adapterView.getItemAtPosition(position);
            final String title = mAdapter.getTitle(position);
            final String address = mAdapter.getDescription(position);
            mAutocompleteView.setSelection(str.length());
            final String placesId = mAdapter.getPlaceId(position);

            destinationBean = new PlaceHistoryBean();
            destinationBean.setPlaceID(placesId);
            destinationBean.setAddressLine1(title);
            destinationBean.setAddressLine2(address);

            // Passing true as isFavoriteAddress routes the reply to the main-thread branch, and
            // true as isMultipleAddress makes it a stop rather than a favourite.
            callGetAddressAPI(placesId, true, true, "");

        }

        // The keyboard is hidden after either kind of pick.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
    }

    /**
     * Asks the server whether the trip from pickup to the chosen destination is served; status "1"
     * returns the drop-off to the caller and finishes. It reads lat and lng, so a lookup or
     * history pick must have set them first.
     */
    private void callRangeCheckAPI(final String placesId, final String title) {
        disableViews();
        llProgress.setVisibility(View.VISIBLE);

        HashMap<String, String> param = new HashMap<>();
        // A normal ride takes the pickup coordinates and both place ids from session keys; a
        // scheduled ride takes the pickup from latLngBean and the destination id from the
        // argument.
        if (!isFromScheduleRide) {
            param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            param.put("pick_lat", objSessionManager.getStringDetail("pickup_lat").trim());
            param.put("pick_lon", objSessionManager.getStringDetail("pickup_lng").trim());
            param.put("dest_lat", this.lat.trim());
            param.put("dest_lon", this.lng.trim());
            param.put("pick_placeid", objSessionManager.getStringDetail("pickup_place_id").trim());
            param.put("dest_placeid", objSessionManager.getStringDetail("dropoff_place_id").trim());
        } else {
            param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            param.put("pick_lat", this.latLngBean.getLat());
            param.put("pick_lon", this.latLngBean.getLng());
            param.put("dest_lat", this.lat.trim());
            param.put("dest_lon", this.lng.trim());
            param.put("pick_placeid", latLngBean.getPlaceId());
            param.put("dest_placeid", placesId);
        }

        LogUtil.e(TAG + "REQUEST PARAM callRangeCheckAPI" + param.toString());
        // The call is kept in the field so onBackPressed can cancel it while it runs.
        call = ApiHandler.getApiService(SearchDropOffActivity.this).rangeCheckAPI(param);
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                // Progress, dimming and the search field are restored before the status is
                // inspected, whatever the outcome.
                llProgress.setVisibility(View.GONE);
                llContent.setAlpha(1f);
                mAutocompleteView.setEnabled(true);
                // Only HTTP 200 and 401 are handled; any other code leaves the screen open with
                // the controls restored.
                if (response.code() == 200) {

                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM callRangeCheckAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {

                        // The session drop-off keys are written only when all four values are set
                        // and the ride is not scheduled.
                        if (address != null && fullAddress != null && lat != null && lng != null) {
                            if (!isFromScheduleRide) {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address);
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, fullAddress);
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, lat.trim());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, lng.trim());
                            }
                        }
                        Intent intent;
                        // A normal ride returns the session pickup coordinates; a scheduled ride
                        // returns the destination lat and lng under the pickup keys.
                        if (!isFromScheduleRide) {
                            intent = new Intent();
                            intent.putExtra(constant.KEY_PICKUP_LAT, objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT).trim());
                            intent.putExtra(constant.KEY_PICKUP_LNG, objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG).trim());
                        } else {
                            intent = new Intent();
                            intent.putExtra(constant.KEY_PICKUP_LAT, lat);
                            intent.putExtra(constant.KEY_PICKUP_LNG, lng);
                        }
                        // The title is empty for typed picks and history rows, since those callers
                        // pass "".
                        intent.putExtra(constant.INTENT_ADDRESS, fullAddress);
                        intent.putExtra(constant.INTENT_PLACE_ID, placesId);
                        intent.putExtra(constant.INTENT_DATA, title);
                        setResult(resultCode, intent);
                        // saveRecentDropOf reads the drop-off back from the session, so it must
                        // run after the session keys above are written, which a scheduled ride
                        // does not do.
                        if (!isFromScheduleRide)
                            saveRecentDropOf();
                        finish();
                        return;
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), SearchDropOffActivity.this, objSessionManager);
                    } else {
                        // Any other status shows the server message in a dialog, skipped if the
                        // activity is already finishing; OK clears the search text so a new place
                        // can be chosen.
                        if (!isFinishing()) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(SearchDropOffActivity.this);
                            alert.setTitle(R.string.lbl_alert_name);
                            alert.setMessage(response.body().getMessage());
                            alert.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    mAutocompleteView.setText("");
                                }
                            });
                            alert.show();
                        }
                    }
                } else if (response.code() == 401) {
                    // HTTP 401 passes the response's message to setAlertMessage.
                    objUtils.setAlertMessage(response.message(), SearchDropOffActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // On failure the controls are restored; when checkCause accepts the throwable the
                // same request is sent again with the same arguments, with no retry count kept
                // here.
                llProgress.setVisibility(View.GONE);
                llContent.setAlpha(1f);
                mAutocompleteView.setEnabled(true);
                if (objUtils.checkCause(t)) {
                    callRangeCheckAPI(placesId, title);
                }
            }
        });
    }

    /**
     * Builds the whole screen: opens the recent database, reads the launch mode, wires the stop
     * buttons, builds the favourites footer, binds the place list and search field, and finally
     * adds the recent rows.
     */
    private void initControl() {

        recentAddressDBHelper = new RecentAddressDBHelper(SearchDropOffActivity.this);
        dbrecentaddress = recentAddressDBHelper.getWritableDatabase();
        llRecentLocation = (LinearLayout) findViewById(R.id.llRecentLocation);

        // The context, utils, constants and session manager must be set here, before anything
        // below reads them.
        mContext = this;
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // Only an INTENT_DATA string equal to the ScheduleRide class name selects the scheduling
        // flow; its pickup arrives as a parcelable under INTENT_ADDRESS.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra(constant.INTENT_DATA) != null) {
            if (getIntent().getStringExtra(constant.INTENT_DATA).equals(ScheduleRide.class.getSimpleName())) {
                isFromScheduleRide = true;
                latLngBean = getIntent().getParcelableExtra(constant.INTENT_ADDRESS);
            }
        }

        // Any other INTENT_DATA extra means one existing stop is being edited, so both
        // multi-destination flags are set and later picks return code 999.
        if (this.getIntent().getExtras() != null && this.getIntent().hasExtra(constant.INTENT_DATA)) {
            if (!isFromScheduleRide) {
                isMultipleAddressEnabled = true;
                isMultipleAddressChange = true;
            }
        }

        tvDoneMultipleDestination = (TextView) findViewById(R.id.tvDoneMultipleDestination);
        // Done returns every collected stop with code 10 and INTENT_IS_MULTIPLE_ADDRESS true, then
        // records the session drop-off as a recent address.
        tvDoneMultipleDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: " + destinationList.toString());
                Intent intent = new Intent();
                intent.putExtra(constant.INTENT_IS_MULTIPLE_ADDRESS, true);
                intent.putParcelableArrayListExtra(constant.INTENT_DATA, destinationList);
                setResult(10, intent);
                saveRecentDropOf();
                finish();
            }
        });
        final TextView tvEnterNextDestination = (TextView) findViewById(R.id.tvEnterNextDestination);
        tvAddressCategory = (TextView) findViewById(R.id.tvAddressCategory);

        // The section header reads favourites when favourites are enabled by the resource flag,
        // and location otherwise.
        if (getResources().getBoolean(R.bool.is_favourite_enable)) {
            tvAddressCategory.setText(getString(R.string.lbl_favorite));
        } else {
            tvAddressCategory.setText(getString(R.string.lbl_location));
        }
        // Switching to multi-destination mode removes the favourites footer and rebinds the list
        // to destinationList, so later picks are collected as stops.
        tvEnterNextDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMultipleAddressEnabled = true;
                tvDoneMultipleDestination.setVisibility(View.VISIBLE);
                tvEnterNextDestination.setVisibility(View.GONE);
                tvAddressCategory.setText(getString(R.string.lbl_destinations));
                // The footer is removed before the adapter is reset, as a ListView footer is tied
                // to the adapter it was added with.
                lvPlaceList.removeFooterView(footerView);
                lvPlaceList.setAdapter(null);
                placeListAdapter = new PlaceListAdapter(SearchDropOffActivity.this, destinationList);
                lvPlaceList.setAdapter(placeListAdapter);
            }
        });
        // The resource flag below decides the final visibility, because it sets the button in both
        // of its branches after this.
        if (isMultipleAddressChange) {
            tvEnterNextDestination.setVisibility(View.GONE);
        } else {
            tvEnterNextDestination.setVisibility(View.VISIBLE);
        }
        if (getResources().getBoolean(R.bool.is_multiple_destination)) {
            tvEnterNextDestination.setVisibility(View.VISIBLE);
        } else {
            tvEnterNextDestination.setVisibility(View.GONE);
        }
        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_search_destination).toUpperCase());
        ((ImageView) findViewById(com.streetcar.rider.R.id.imgBack)).setOnClickListener(this);

        lvPlaceList = (ListView) findViewById(R.id.lvPlaceList);

        // The footer holds the favourites list and the add-favourite form; it is inflated without
        // a parent and attached to the place list further down.
        footerView = getLayoutInflater().inflate(R.layout.footer_dropoff_list, null);

        TextView tvAddFavoriteAddress = (TextView) footerView.findViewById(R.id.tvAddFavoriteAddress);
        final TextView tvDone = (TextView) footerView.findViewById(R.id.tvDone);
        llFavoriteAddress = (LinearLayout) footerView.findViewById(R.id.llFavoriteAddress);
        ListView lvFavoriteAddress = (ListView) footerView.findViewById(R.id.lvFavoriteAddress);
        etFavoriteDestinationTitle = (EditText) footerView.findViewById(R.id.etFavoriteDestinationTitle);

        // With favourites enabled the list is shown, but the add button is hidden while a single
        // stop is being edited.
        if (getResources().getBoolean(R.bool.is_favourite_enable)) {
            if (isMultipleAddressChange) {
                tvAddFavoriteAddress.setVisibility(View.GONE);
            }
            lvFavoriteAddress.setVisibility(View.VISIBLE);
        } else {
            tvAddFavoriteAddress.setVisibility(View.GONE);
            llFavoriteAddress.setVisibility(View.GONE);
            lvFavoriteAddress.setVisibility(View.GONE);
        }

        tvAddFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFavoriteAddress.setVisibility(View.VISIBLE);
            }
        });

        // Favourites are read from the table once; later adds and deletes change this list in
        // memory alongside the table.
        favoriteAddressBeanList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);

        favoriteAddressAdapter = new FavoriteAddressAdapter();
        lvFavoriteAddress.setAdapter(favoriteAddressAdapter);
        lvFavoriteAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Single mode: the favourite becomes the drop-off at once. Without a session
                // pickup only the keyboard is hidden and nothing is returned.
                if (!isMultipleAddressEnabled) {
                    final String placesId = favoriteAddressBeanList.get(position).getPlaceId();
                    // The place id goes to the session only for normal rides, as in the typed
                    // search path.
                    if (!isFromScheduleRide)
                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placesId);

                    Intent intent;
                    if (objUtils.isPickupAvailable(objSessionManager)) {

                        // When the favourite's country code matches the session country id, state,
                        // country and postal code are written as well; otherwise only the address
                        // and coordinates are.
                        if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(favoriteAddressBeanList.get(position).getCountryCode())) {


                            String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            String dropOfADD = favoriteAddressBeanList.get(position).getDescription().replaceAll(",", "").trim();

                            // Same normalised comparison as the typed path: commas removed,
                            // trimmed, case ignored; a match shows an alert and keeps the screen
                            // open.
                            if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE, favoriteAddressBeanList.get(position).getState());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY, favoriteAddressBeanList.get(position).getCountryName());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE, favoriteAddressBeanList.get(position).getPostalCode());

                                if (!isFromScheduleRide) {
                                    intent = new Intent();
                                } else {
                                    // A scheduled ride gets the favourite's coordinates under the
                                    // pickup keys, plus address, place id and country code in the
                                    // result intent.
                                    intent = new Intent();
                                    intent.putExtra(constant.KEY_PICKUP_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                    intent.putExtra(constant.KEY_PICKUP_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                    intent.putExtra(constant.INTENT_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                    intent.putExtra(constant.INTENT_PLACE_ID, favoriteAddressBeanList.get(position).getPlaceId());
                                    intent.putExtra(constant.INTENT_COUNTRY_CODE, favoriteAddressBeanList.get(position).getCountryCode());
                                }
                            } else {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                                return;
                            }
                        } else {
                            String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            String dropOfADD = favoriteAddressBeanList.get(position).getDescription().replaceAll(",", "").trim();

                            if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                if (!isFromScheduleRide) {
                                    intent = new Intent();
                                } else {
                                    intent = new Intent();
                                    intent.putExtra(constant.KEY_PICKUP_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                    intent.putExtra(constant.KEY_PICKUP_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                    intent.putExtra(constant.INTENT_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                    intent.putExtra(constant.INTENT_PLACE_ID, favoriteAddressBeanList.get(position).getPlaceId());
                                    intent.putExtra(constant.INTENT_COUNTRY_CODE, favoriteAddressBeanList.get(position).getCountryCode());
                                }
                            } else {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                                return;
                            }
                        }

                    } else {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                        return;
                    }
                    // The favourite's title is returned under INTENT_DATA, then the session
                    // drop-off is recorded as a recent address before finishing.
                    intent.putExtra(constant.INTENT_DATA, favoriteAddressBeanList.get(position).getTitle());
                    setResult(resultCode, intent);
                    saveRecentDropOf();
                    finish();
                    // finish only schedules closing, so this keyboard call still runs on the
                    // closing window.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                } else {

                    // Multi-destination mode: the favourite becomes a stop after the same pickup
                    // and same-address checks, and its stored coordinates are passed to
                    // pickDestination.
                    final String title = favoriteAddressBeanList.get(position).getTitle();
                    final String address = favoriteAddressBeanList.get(position).getDescription();
                    final String placesId = favoriteAddressBeanList.get(position).getPlaceId();

                    destinationBean = new PlaceHistoryBean();
                    destinationBean.setPlaceID(placesId);
                    destinationBean.setAddressLine1(title);
                    destinationBean.setAddressLine2(address);

                    Intent intent;
                    if (objUtils.isPickupAvailable(objSessionManager)) {

                        if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(favoriteAddressBeanList.get(position).getCountryCode())) {


                            String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            String dropOfADD = favoriteAddressBeanList.get(position).getDescription().replaceAll(",", "").trim();

                            if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, favoriteAddressBeanList.get(position).getLongitude());

                                if (!isFromScheduleRide) {
                                    intent = new Intent();
                                } else {
                                    intent = new Intent();
                                }
                            } else {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                                return;
                            }
                        } else {
                            String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            String dropOfADD = favoriteAddressBeanList.get(position).getDescription().replaceAll(",", "").trim();

                            if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                if (!isFromScheduleRide) {
                                    intent = new Intent();
                                } else {
                                    intent = new Intent();
                                }
                            } else {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                                return;
                            }
                        }

                    } else {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                        return;
                    }
                    // pickDestination either returns this stop with code 999 or appends it to
                    // destinationList, depending on isMultipleAddressChange.
                    pickDestination(intent, favoriteAddressBeanList.get(position).getLatitude(), favoriteAddressBeanList.get(position).getLongitude());
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);


                }

            }
        });

        // The favourite search field has its own suggestion adapter, separate from mAdapter, so
        // each field's positions index its own suggestions.
        actvFavoriteAddress = (AutoCompleteTextView) footerView.findViewById(R.id.actvFavoriteAddress);
        actvFavoriteAddress.setHint(R.string.lbl_search_dropOff);
        favoriteAutoCompleteAdapter = new PlacesAutoCompleteAdapter(mContext, R.layout.list_item);
        actvFavoriteAddress.setAdapter(favoriteAutoCompleteAdapter);
        actvFavoriteAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view,
                                    final int position, final long id) {
                final String str = (String) adapterView.getItemAtPosition(position);
                favoriteAutoCompleteAdapter.getTitle(position);
                final String address = favoriteAutoCompleteAdapter.getDescription(position);
                actvFavoriteAddress.setSelection(str.length());
                final String placesId = favoriteAutoCompleteAdapter.getPlaceId(position);
                // Done gets a listener only once a suggestion is chosen, and each choice replaces
                // it, so Done saves the latest chosen place under the typed title.
                tvDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty title leaves the form open and shows an error on the title
                        // field.
                        if (etFavoriteDestinationTitle.getText().toString().length() > 0) {
                            favoriteAddressBean = new FavoriteAddressBean(placesId, etFavoriteDestinationTitle.getText().toString(), address);
                            // Passing true as isFavoriteAddress and false as isMultipleAddress
                            // sends the reply to the favourite-saving branch of the callback.
                            callGetAddressAPI(placesId, true, false, "");
                        } else {
                            etFavoriteDestinationTitle.setError(getString(R.string.error_enter_title));
                        }
                    }
                });
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
            }
        });
        // The footer is attached only when favourites are enabled, so the favourites list is
        // reachable only then.
        if (getResources().getBoolean(R.bool.is_favourite_enable)) {
            lvPlaceList.addFooterView(footerView);
        }

        if (!isMultipleAddressEnabledAtOrganizationLevel) {
            if (objSessionManager.getStringArrayPref(SearchDropOffActivity.this) != null) {
                if (!getResources().getBoolean(R.bool.is_favourite_enable)) {
                    placeHistoryBeanArrayList = objSessionManager.getStringArrayPref(SearchDropOffActivity.this);
                    if (placeHistoryBeanArrayList != null) {
                        Collections.reverse(placeHistoryBeanArrayList);
                        placeListAdapter = new PlaceListAdapter(SearchDropOffActivity.this, placeHistoryBeanArrayList);
                        lvPlaceList.setAdapter(placeListAdapter);
                        lvPlaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> adapterView, final View view,
                                                    final int position, final long id) {

                                String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                String dropOfADD = fullAddress = placeHistoryBeanArrayList.get(position).getAddressLine2();


                                if (!dropOfADD.replaceAll(",", "").trim().equalsIgnoreCase(pickupADD)) {
                                    if (!isFromScheduleRide) {
                                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, placeHistoryBeanArrayList.get(position).getAddressLine1());
                                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, placeHistoryBeanArrayList.get(position).getAddressLine2());
                                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, placeHistoryBeanArrayList.get(position).getLatitude().toString());
                                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, placeHistoryBeanArrayList.get(position).getLongitude().toString());
                                    }
                                    lat = placeHistoryBeanArrayList.get(position).getLatitude().toString();
                                    lng = placeHistoryBeanArrayList.get(position).getLongitude().toString();
                                    if (!isFromScheduleRide)
                                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placeHistoryBeanArrayList.get(position).getPlaceID());
                                    if (!isFromScheduleRide) {
                                        if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                                            if (!objUtils.isNetworkAvailable()) {
                                                return;
                                            }
                                            callRangeCheckAPI(placeHistoryBeanArrayList.get(position).getPlaceID(), "");
                                        } else {
                                            LogUtil.d(TAG + "Data not available");
                                        }
                                    } else {
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }
                                        callRangeCheckAPI(placeHistoryBeanArrayList.get(position).getPlaceID(), "");
                                    }
                                } else {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                }
                            }
                        });
                    } else {
                        lvPlaceList.setAdapter(null);
                    }
                } else {
                    lvPlaceList.setAdapter(null);
                }
            } else {
                lvPlaceList.setAdapter(null);
            }
        } else {
            // The place list shows destinationList, which is empty until stops are added.
            placeListAdapter = new PlaceListAdapter(SearchDropOffActivity.this, destinationList);
            lvPlaceList.setAdapter(placeListAdapter);
        }

        // The main search field reports picks to this activity's onItemClick.
        mAutocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete_places);
        mAutocompleteView.setHint(R.string.lbl_search_dropOff);
        mAdapter = new PlacesAutoCompleteAdapter(mContext, R.layout.list_item);
        mAutocompleteView.setAdapter(mAdapter);
        mAutocompleteView.setOnItemClickListener(this);
        // The recent rows are built last, once llRecentLocation, the session manager and the
        // search field all exist.
        fillRecentAddress(recentAddressDBHelper.getAllRecentAddress(dbrecentaddress));

    }


    private void enableViews() {
        llContent.setAlpha(1f);
        mAutocompleteView.setEnabled(true);
        lvPlaceList.setOnItemClickListener(this);
    }

    /**
     * Dims the content, disables typing and removes the list click listener while a typed lookup
     * or range check runs; the request callbacks restore the alpha and the search field.
     */
    private void disableViews() {
        llContent.setAlpha(0.3f);
        mAutocompleteView.setEnabled(false);
        lvPlaceList.setOnItemClickListener(null);


    }

    /**
     * Returns the helper's insert result; the caller updates the list only when it is true.
     */
    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteaddress) {
        return favoriteAddressDBHelper.insertFavoriteAddress(favoriteaddress, dbFavoriteAddress);
    }

    /**
     * Returns the helper's insert result; saveRecentDropOf ignores it.
     */
    private boolean saveRecentAddressTODb(FavoriteAddressBean favoriteaddress) {
        return recentAddressDBHelper.insertRecentAddress(favoriteaddress, dbrecentaddress);
    }

    /**
     * Returns the helper's delete result unchanged; the adapter removes the row from memory only
     * when it is true.
     */
    private boolean deleteFavoriteAddressToDb(FavoriteAddressBean favoriteaddress) {
        boolean isdelete = favoriteAddressDBHelper.deleteFavoriteAddress(favoriteaddress, dbFavoriteAddress);
        if (isdelete) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows favoriteAddressBeanList directly; getItem returns null and getItemId 0, so click
     * handlers index the list by position.
     */
    private class FavoriteAddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return favoriteAddressBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused: a new row is inflated only when none is recycled, and its holder is
            // kept in the view tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_favorite_address, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvLocationTitle.setText(favoriteAddressBeanList.get(position).getTitle());
            holder.tvLocationName.setText(favoriteAddressBeanList.get(position).getDescription());
            final ViewHolder finalViewHolder = holder;
            // The delete menu acts on the position captured when the row was bound; it deletes
            // from the table first and removes the list entry only if that succeeds.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(SearchDropOffActivity.this, finalViewHolder.ivDelete);
                    popup.inflate(R.menu.menu_favorite_address);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.itmDelete) {
                                boolean isDeleted = deleteFavoriteAddressToDb(favoriteAddressBeanList.get(position));
                                if (isDeleted) {
                                    favoriteAddressBeanList.remove(position);
                                    favoriteAddressAdapter.notifyDataSetChanged();
                                }
                            }
                            // Returning false leaves the menu click unconsumed by this listener.
                            return false;
                        }
                    });
                    popup.show();
                }
            });

            // The icon is chosen by comparing the title with the localized Home and Work strings;
            // any other title gets the heart icon.
            if (favoriteAddressBeanList.get(position).getTitle().equals(getString(R.string.lbl_home))) {
                holder.imgTitle.setImageDrawable(getResources().getDrawable(R.drawable.home));
            } else if (favoriteAddressBeanList.get(position).getTitle().equals(getString(R.string.lbl_work))) {
                holder.imgTitle.setImageDrawable(getResources().getDrawable(R.drawable.work));
            } else {
                holder.imgTitle.setImageDrawable(getResources().getDrawable(R.drawable.heart));
            }

            return convertView;
        }

    }

    /**
     * Caches the four child views of a favourite row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tvLocationTitle, tvLocationName;
        private ImageView ivDelete, imgTitle;

        public ViewHolder(View view) {
            tvLocationTitle = (TextView) view.findViewById(R.id.tvLocationTitle);
            tvLocationName = (TextView) view.findViewById(R.id.tvLocationName);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            imgTitle = (ImageView) view.findViewById(R.id.imgTitle);
        }
    }


    /**
     * Lists recent addresses as rows in llRecentLocation. Above five entries it walks backwards
     * from the last index down to size minus six inclusive: with 8 entries i runs 7 to 2, giving
     * six rows in reverse order.
     */
    private void fillRecentAddress(List<FavoriteAddressBean> mListdata) {
        List<FavoriteAddressBean> mList = new ArrayList<>();
        if (mListdata.size() > 5) {
            for (int i = mListdata.size() - 1; i >= mListdata.size() - 6; i--) {
                mList.add(mListdata.get(i));
            }
        } else {
            // With five or fewer entries all are shown in the order the helper returned them.
            mList = mListdata;
        }
        // Each row holds a pin image and the description in 12sp text, and its click handler
        // behaves like the favourite list click.
        for (final FavoriteAddressBean address : mList) {
            LinearLayout llhorizontal = getHorizontalLinearLayout();
            llhorizontal.addView(getImageView());
            LinearLayout llvertical = getVerticalLinearLayout();
            llvertical.addView(getTextView(address.getDescription(), 12));
            llhorizontal.addView(llvertical);
            llhorizontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Single mode: the recent address becomes the drop-off at once, with the same
                    // pickup, country and same-address checks as a favourite.
                    if (!isMultipleAddressEnabled) {
                        final String placesId = address.getPlaceId();
                        if (!isFromScheduleRide)
                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placesId);

                        Intent intent;
                        if (objUtils.isPickupAvailable(objSessionManager)) {

                            // A matching country code also writes state, country and postal code
                            // into the session; a mismatch writes only address and coordinates.
                            if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(address.getCountryCode())) {

                                String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                String dropOfADD = address.getDescription().replaceAll(",", "").trim();

                                if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, address.getLatitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, address.getLongitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE, address.getState());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY, address.getCountryName());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE, address.getPostalCode());

                                    if (!isFromScheduleRide) {
                                        intent = new Intent();

                                    } else {
                                        // A scheduled ride gets the stored coordinates under the
                                        // pickup keys, plus address, place id and country code.
                                        intent = new Intent();
                                        intent.putExtra(constant.KEY_PICKUP_LAT, address.getLatitude());
                                        intent.putExtra(constant.KEY_PICKUP_LNG, address.getLongitude());
                                        intent.putExtra(constant.INTENT_ADDRESS, address.getDescription());
                                        intent.putExtra(constant.INTENT_PLACE_ID, address.getPlaceId());
                                        intent.putExtra(constant.INTENT_COUNTRY_CODE, address.getCountryCode());
                                    }


                                } else {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                                    return;
                                }
                            } else {
                                String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                String dropOfADD = address.getDescription().replaceAll(",", "").trim();

                                if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, address.getLatitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, address.getLongitude());
                                    if (!isFromScheduleRide) {
                                        intent = new Intent();

                                    } else {
                                        intent = new Intent();
                                        intent.putExtra(constant.KEY_PICKUP_LAT, address.getLatitude());
                                        intent.putExtra(constant.KEY_PICKUP_LNG, address.getLongitude());
                                        intent.putExtra(constant.INTENT_ADDRESS, address.getDescription());
                                        intent.putExtra(constant.INTENT_PLACE_ID, address.getPlaceId());
                                        intent.putExtra(constant.INTENT_COUNTRY_CODE, address.getCountryCode());
                                    }
                                } else {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                                    return;
                                }
                            }

                        } else {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                            return;
                        }
                        // The row's title is returned under INTENT_DATA, then the session drop-off
                        // is recorded again as a recent address before finishing.
                        intent.putExtra(constant.INTENT_DATA, address.getTitle());
                        setResult(resultCode, intent);
                        saveRecentDropOf();
                        finish();
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                    } else {

                        // Multi-destination mode: the recent address becomes a stop after the same
                        // checks, and its stored coordinates go through pickDestination.
                        final String title = address.getTitle();
                        final String address1 = address.getDescription();
                        final String placesId = address.getPlaceId();

                        destinationBean = new PlaceHistoryBean();
                        destinationBean.setPlaceID(placesId);
                        destinationBean.setAddressLine1(title);
                        destinationBean.setAddressLine2(address1);

                        Intent intent;
                        if (objUtils.isPickupAvailable(objSessionManager)) {

                            if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(address.getCountryCode())) {


                                String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                String dropOfADD = address.getDescription().replaceAll(",", "").trim();

                                if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, address.getLatitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, address.getLongitude());

                                    if (!isFromScheduleRide) {
                                        intent = new Intent();
                                    } else {
                                        intent = new Intent();
                                    }
                                } else {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                                    return;
                                }
                            } else {
                                String pickupADD = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                String dropOfADD = address.getDescription().replaceAll(",", "").trim();

                                if (!dropOfADD.equalsIgnoreCase(pickupADD)) {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, address.getLatitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, address.getLongitude());
                                    if (!isFromScheduleRide) {
                                        intent = new Intent();
                                    } else {
                                        intent = new Intent();
                                    }
                                } else {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                                    return;
                                }
                            }

                        } else {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                            return;
                        }
                        // pickDestination either returns this stop with code 999 or appends it to
                        // destinationList.
                        pickDestination(intent, address.getLatitude(), address.getLongitude());
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);

                    }

                }
            });
            // Rows are appended to the container in the order of mList.
            llRecentLocation.addView(llhorizontal);
        }
    }

    /**
     * this method will return horizontal linearlayout
     *
     * @return linearlayout
     */
    private LinearLayout getHorizontalLinearLayout() {
        // Full-width row with a 4dp bottom margin and a white background, so rows are separated by
        // 4dp gaps.
        LinearLayout mLinearLayout;

        mLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams mrlparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mrlparams.setMargins(0, 0, 0, objUtils.getDp(4));
        mLinearLayout.setLayoutParams(mrlparams);
        mLinearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return mLinearLayout;
    }

    /**
     * This method will return the pin image view for a recent address row
     *
     * @return the pin image view
     */
    private ImageView getImageView() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams realmarkerparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pin is centred vertically and given 10dp padding on every side.
        realmarkerparams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(realmarkerparams);
        imageView.setPadding(objUtils.getDp(10), objUtils.getDp(10), objUtils.getDp(10), objUtils.getDp(10));
        imageView.setImageDrawable(ContextCompat.getDrawable(SearchDropOffActivity.this, R.drawable.pickup_pin_small_one));
        return imageView;
    }

    /**
     * This method will return text view with recent address history with location address.
     *
     * @param address . pass the address of the location.
     * @param size    text size in sp.
     * @return it will return text view for the recent location.
     */
    private MyTextView getTextView(String address, int size) {
        MyTextView mCurrentLocationTextView = new MyTextView(this);
        mCurrentLocationTextView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mCurrentLocationTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
        mCurrentLocationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mCurrentLocationTextView.setText(address);

        return mCurrentLocationTextView;
    }

    /**
     * This method will return the linearlayout for vertical use.
     *
     * @return it will return the vertical linearlayout
     */
    private LinearLayout getVerticalLinearLayout() {
        LinearLayout mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 5dp padding on every side around the address text.
        mLinearLayout.setPadding(objUtils.getDp(5), objUtils.getDp(5), objUtils.getDp(5), objUtils.getDp(5));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        return mLinearLayout;
    }

    /**
     * Records the current session drop-off as a recent address: description, coordinates, state,
     * country name and postal code come from the session drop-off keys, and the country code from
     * the session country id.
     */
    private void saveRecentDropOf() {

        FavoriteAddressBean FavoriteAddressbean = new FavoriteAddressBean();
        FavoriteAddressbean.setCountryCode(objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID));
        FavoriteAddressbean.setDescription(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
        FavoriteAddressbean.setLatitude(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT));
        FavoriteAddressbean.setLongitude(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
        FavoriteAddressbean.setState(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_STATE));
        FavoriteAddressbean.setCountryName(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_COUNTRY));
        FavoriteAddressbean.setPostalCode(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE));

        // The insert result is ignored; title and place id are not set on this bean.
        saveRecentAddressTODb(FavoriteAddressbean);
    }
}
