/*
 * Shows the rider's preferred drivers for the current area and lets the rider remove one, book one
 * now or schedule a ride with one. A location fix is reverse-geocoded into a pickup address and
 * country code, both written to the session, and the driver list is then requested for that
 * country and position. The list lives in driverDetailList, which the inner adapter reads for
 * every row. Delete removes an entry by position, and Ride asks for the driver's ETA to the pickup
 * before opening the confirmation screen with that driver's fares. isFirstTime gates the lookup,
 * so later fixes only refresh the stored location.
 */
package com.bravenix.preferreddriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.asynchandler.TaskCompleteCallback;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DriverDetail;
import com.bravenix.bean.PreferredDriverBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.communicator.RetryListener;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyTextView;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationChangeListener;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements RetryListener so the app's retry action can reload drivers, and
 * LocationChangeListener so fixes requested by startLocationProcess arrive in onLocationChanged.
 */
public class PreferredDriverActivity extends BaseActivity implements RetryListener, LocationChangeListener {

    private String TAG = "PreferredDriverActivity";

    private ListView lvPreferredDriver;
    private PreferredDriverAdapter preferredDriverAdapter;
    private ResponseBean responseBean;
    private Constant objConstant;
    private Restriction restriction;
    private SessionManager objSessionManager;
    private LinearLayout llProgress;
    public Utils objUtils;
    private String countryCode = "";
    /**
     * Latest device fix. Its coordinates become the pickup point sent with the ETA request when
     * Ride is tapped.
     */
    private Location location;
    /**
     * Fare percentage of the chosen driver, parsed from text just before the confirmation screen
     * opens.
     */
    private double percent = 0;
    private Geocoder geocoder;
    /**
     * Stays true until getAddress finds a country code. While it is true, each fix or retry starts
     * a new lookup.
     */
    private boolean isFirstTime = true;
    private Handler handler;
    private LinearLayout mLayout;
    private boolean isConnected = true;
    private MyTextView emptyView;
    /**
     * Passed to the schedule screen. It is set from the list response and stays 0 until a load
     * succeeds.
     */
    private int preferredThresholdTime = 0;
    /**
     * Backing list for the adapter. It starts empty in onCreate and is replaced, not filled, when
     * drivers load, so the adapter must read the field each time rather than keep a reference.
     */
    private List<DriverDetail> driverDetailList;


    /*
    Fetch the ETA from the driver to the pickup point, then open the confirmation screen
    * */
    private void callGetTimeDistance(String dLat, String dLng, String pLat, String plng, final int position) {
        // Both points are sent as "lat,lng" text. For example, a driver at 12.5, 77.6 gives
        // "12.5,77.6".
        String originLatLong = dLat + "," + dLng;
        String destLatLong = pLat + "," + plng;
        // The stored language is sent unchanged except "br", which goes out as "pt-br". "metric"
        // is passed as the units argument.
        Call<DistanceBean> call = ApiHandler.getApiService(this).getEta(originLatLong, destLatLong, getString(R.string.lbl_google_api_key), "false", "metric", objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br") ? "pt-br" : objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        call.enqueue(new Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {
                if (response.body() != null) {
                    try {
                        List<DistanceBean.Rows> rows = response.body().getRows();
                        // With no rows or no elements in the response, nothing happens and the
                        // user stays on the list. A network failure shows the server message.
                        if (rows != null && rows.size() > 0) {
                            List<DistanceBean.Elements> elements = rows.get(0).getElements();
                            if (elements != null && elements.size() > 0) {
                                // Only the first row's first element is read, matching one origin
                                // and one destination. Duration and distance are taken as display
                                // text, not numbers.
                                String eta = elements.get(0).getDuration().getText();
                                String distance = elements.get(0).getDistance().getText();
                                String arr[] = eta.split(" ");

                                // Drop-off entries are cleared so the session holds no destination
                                // when the confirmation screen opens.
                                objSessionManager.setStringDetail("drop_off_location", null);
                                objSessionManager.setStringDetail("drop_off_location_address", null);
                                objSessionManager.setStringDetail("drop_off_lat", null);
                                objSessionManager.setStringDetail("drop_off_lng", null);

                                Intent intentConfirmationActivity = new Intent(PreferredDriverActivity.this, ConfirmationActivity.class);
                                intentConfirmationActivity.putExtra(objConstant.KEY_RESTRICTION, restriction);

                                // An empty car type is passed, and the fares that follow come from
                                // the selected driver's record instead.
                                intentConfirmationActivity.putExtra(objConstant.KEY_CAR_TYPE_DATA, new CarTypeBean());
                                intentConfirmationActivity.putExtra(objConstant.KEY_WITHOUT_DESTINATION, "");
                                // position is the row index captured when Ride was bound, so it
                                // names the right driver only if the list has not been reloaded or
                                // shortened before this response.
                                intentConfirmationActivity.putExtra(objConstant.KEY_BASE_FARE, String.valueOf(driverDetailList.get(position).getBaseFare()));
                                intentConfirmationActivity.putExtra(objConstant.KEY_MINUTE_FARE, String.valueOf(driverDetailList.get(position).getMinuteFare()));
                                intentConfirmationActivity.putExtra(objConstant.KEY_MILE_FARE, String.valueOf(driverDetailList.get(position).getMileFare()));
                                intentConfirmationActivity.putExtra(objConstant.KEY_DISTANCE_MESUREMENT, driverDetailList.get(position).getDistanceMesurement());
                                intentConfirmationActivity.putExtra(objConstant.KEY_MINIMUM_FARE, driverDetailList.get(position).getMinimumFare());
                                intentConfirmationActivity.putExtra(objConstant.KEY_ETA, eta);
                                // The fare percentage comes as text, so it is trimmed before
                                // parsing. A value that does not parse throws, the catch below
                                // shows the server message, and the confirmation screen is not opened.
                                percent = Double.parseDouble(driverDetailList.get(position).getFarePercentage().trim());
                                intentConfirmationActivity.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));

                                startActivity(intentConfirmationActivity);
                                // The list screen closes once confirmation starts, so backing out
                                // of confirmation does not return here. The transition is set
                                // after finish to animate the change.
                                finish();
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(objUtils.changeMessage);
                        objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
                    }
                }
            }

            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }


    /*
    Get Address using Async Call
    * */
    public void getAddressOld(final LatLng latLng) {
        // Null coordinates end the call without any request.
        if (latLng == null) {
            return;
        }
        // Builds a Google Geocoding web service request that asks for English results, whatever
        // language the app uses.
        String getAddressUri = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" +
                latLng.latitude + "," + latLng.longitude + "&sensor=true&key=" + getString(R.string.lbl_google_api_key) + "&language=" + "en";
        // The callback parses the JSON text. A null result or an empty results array stores
        // nothing, and a parse error is logged after whatever was already stored.
        CallApiByAsync objAsync = new CallApiByAsync(getAddressUri, null, null, new TaskCompleteCallback() {

            @Override
            public void onComplete(String result) {
                LogUtil.d("TAG+<<getAddress>>" + result);
                if (result != null) {
                    String formattedAddress = "";
                    String strPlaceId = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray(objConstant.KEY_RESULTS);
                        if (jsonArray.length() > 0) {
                            JSONObject mainJson = jsonArray.getJSONObject(0);
                            formattedAddress = mainJson.getString(objConstant.KEY_FORMATTED_ADDRESS);

                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, formattedAddress);
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, formattedAddress);
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(latLng.latitude));
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(latLng.longitude));

                            strPlaceId = mainJson.getString(objConstant.KEY_PLACE_ID);
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, strPlaceId);
                            JSONArray addressComponantArray = mainJson.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);
                            // Scans every component's types for the country tag and keeps that
                            // component's short name. If more than one matches, the last one wins.
                            for (int i = 0; i < addressComponantArray.length(); i++) {
                                JSONObject addressjson = addressComponantArray.getJSONObject(i);
                                JSONArray typesArray = addressjson.getJSONArray(objConstant.KEY_TYPES);
                                for (int j = 0; j < typesArray.length(); j++) {
                                    if (typesArray.getString(j).equals(objConstant.KEY_COUNTRY)) {
                                        countryCode = addressjson.getString(objConstant.KEY_SHORT_NAME);
                                    }
                                }
                            }

                            // Unlike getAddress, this path does not clear isFirstTime, so later
                            // fixes keep starting lookups.
                            if (countryCode != null && latLng != null) {
                                getPreferredDrivers(countryCode, "" + latLng.latitude, "" + latLng.longitude);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Runs on the shared thread pool, so several lookups can overlap.
        objAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Reverse-geocodes with the platform Geocoder, which blocks the calling thread until it
     * answers, and asks for a single result.
     */
    public void getAddress(final LatLng latLng) {
        try {
            // An empty list makes get(0) throw. The catch logs it, nothing is stored and
            // isFirstTime stays true, so the next fix tries again.
            List<Address> addresses = geocoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    1);

            String addressIndex0, addressIndex1, addressIndex2;

            // Joins up to three address lines. Lines "12 Main St", "Springfield" and null give "12
            // Main St, Springfield". With a third line "IL" the result is "12 Main St,
            // Springfield,IL", and the last line is joined by a comma with no space.
            if (addresses.get(0).getAddressLine(1) == null) {
                addressIndex0 = addresses.get(0).getAddressLine(0);
            } else {
                if (addresses.get(0).getAddressLine(2) == null) {
                    addressIndex0 = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
                } else {
                    addressIndex0 = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + "," + addresses.get(0).getAddressLine(2);
                }
            }

            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressIndex0);
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressIndex0);
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(latLng.latitude));
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(latLng.longitude));

            //get Country Id
            countryCode = addresses.get(0).getCountryCode();

            if (countryCode != null && latLng != null) {

                /*List the preferred drivers*/
                isFirstTime = false;
                getPreferredDrivers(countryCode, "" + latLng.latitude, "" + latLng.longitude);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Get Preferred drivers long lat
    * */
    private void getPreferredDrivers(final String countryCode, String latitude, String longitude) {
        // The progress view stays visible until a response arrives. It is hidden in onResponse
        // and on failure.
        llProgress.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        // The organization value is trimmed before sending. It goes in one string map with the
        // country code and the pickup coordinates.
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        params.put(objConstant.KEY_COUNTRY_CODE, countryCode);
        params.put(objConstant.KEY_PICK_LAT, latitude);
        params.put(objConstant.KEY_PICK_LON, longitude);

        LogUtil.e(TAG + "REQUEST PARAM getPreferredDrivers" + params.toString());

        Call<PreferredDriverBean> call = ApiHandler.getApiService(this).getPreferredDriver(params);
        call.enqueue(new Callback<PreferredDriverBean>() {
            @Override
            public void onResponse(Call<PreferredDriverBean> call, Response<PreferredDriverBean> response) {
                llProgress.setVisibility(View.GONE);
                try {
                    // Only 200 and 401 are handled. Any other code just hides the progress view.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM getPreferredDrivers" + response.body().toString());
                            // Status "1" carries a list, and "5" shows the server message and
                            // closes the screen on Ok. Any other status leaves the current list as
                            // it was.
                            if (response.body().getResponseStatus().equals("1")) {
                                preferredThresholdTime = response.body().getPreferredThresholdTime();
                                driverDetailList.clear();
                                // The field now points at the response's list. The adapter reads
                                // it through getCount, so notifyDataSetChanged below is enough to
                                // redraw.
                                driverDetailList = response.body().getDriverDetailList();

                                // Both area values arrive as text and are stored as integers.
                                // Non-numeric text throws, the catch logs it, and the list and
                                // empty views are not updated.
                                objSessionManager.setIntDetail(objConstant.KEY_AREA_SPECIFIC, Integer.parseInt(response.body().getAreaSpecific()));
                                objSessionManager.setIntDetail(objConstant.KEY_AREA_PRICE_PERCENT, Integer.parseInt(response.body().getAreaSpecificPricePercent()));

                                if (driverDetailList != null && driverDetailList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    preferredDriverAdapter.notifyDataSetChanged();
                                } else {
                                    lvPreferredDriver.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                            } else if (response.body().getResponseStatus().equals("5")) {
                                // The dialog is built only while the activity is still running,
                                // because showing one on a finishing activity can fail.
                                if (!isFinishing()) {
                                    AlertDialog dialog = new AlertDialog.Builder(PreferredDriverActivity.this)
                                            .setMessage(response.body().getMessage())
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    arg0.dismiss();
                                                    finish();
                                                }
                                            }).create();
                                    dialog.show();
                                }
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 hands the response message and the session to Utils, which
                        // presents the alert.
                        objUtils.setAlertMessage(response.message(), PreferredDriverActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PreferredDriverBean> call, Throwable t) {
                llProgress.setVisibility(View.GONE);
                LogUtil.e("<<Preferred Driver >> " + call.toString());
                LogUtil.e(TAG + "<<Preferred Drive>>" + call.request());
                LogUtil.e(TAG + "<<Preferred Drive>>" + t.getCause());
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /*
    Delete Driver from Preferred List
    * */
    private void resetDriverPreferably(final int position) {
        // This blocking progress dialog is hidden as soon as any response arrives.
        objUtils.showGifProgressDialog(this, "", "Please Wait...");

        Map<String, String> params = new HashMap<>();
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        // Sends the id of the driver at the tapped row's index in the current list.
        params.put(objConstant.KEY_DRIVER_USER_ID, driverDetailList.get(position).getId());

        LogUtil.e(TAG + "REQUEST PARAM setDriverPreferably" + params.toString());

        Call<ResponseBean> call = ApiHandler.getApiService(this).deletePreferredDriver(params);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM setDriverPreferably" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                // The same position is removed locally only when the server
                                // reports status "1". Any other status keeps the row.
                                driverDetailList.remove(position);
                                preferredDriverAdapter.notifyDataSetChanged();

                                if (driverDetailList.size() <= 0) {
                                    // no drivers left, show the empty view
                                    lvPreferredDriver.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<resetDriverPreferably>>" + t.toString());
                LogUtil.e(TAG + "<<resetDriverPreferably>>" + call.request());
                LogUtil.e(TAG + "<<resetDriverPreferably>>" + t.getCause());
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferred_driver);
        // The Geocoder uses the device locale, so the stored address lines follow the phone's
        // language.
        geocoder = new Geocoder(this, Locale.getDefault());
        setLocationEventListner(this);
        // Location updates are requested here, and fixes come back through onLocationChanged.
        startLocationProcess();
        setToolbar();
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        llProgress = (LinearLayout) findViewById(R.id.llProgress);

        preferredDriverAdapter = new PreferredDriverAdapter();
        handler = new Handler();

        // The parcel and the restriction from the launching screen are kept only to be passed on
        // to the schedule and confirmation screens.
        responseBean = getIntent().getParcelableExtra(objConstant.INTENT_DATA);
        restriction = (Restriction) getIntent().getSerializableExtra(objConstant.KEY_RESTRICTION);

        // Registered for the activity's lifetime and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        // Created before setAdapter below, because the adapter's getCount reads this list as soon
        // as it is attached.
        driverDetailList = new ArrayList<>();

        /*set default preferred for preferred or as directed*/
        objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 0);

        mLayout = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);
        emptyView = (MyTextView) findViewById(R.id.empty);
        lvPreferredDriver = (ListView) findViewById(R.id.lvPreferredDriver);
        lvPreferredDriver.setAdapter(preferredDriverAdapter);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);

        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_preferred_drivers));
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app's chosen locale, so every resource string on this
        // screen uses that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    public void onLocationChanged(Location lctn) {
        location = lctn;
        // Fixes trigger an address lookup and driver load until a lookup succeeds. Later fixes
        // only update the stored location used by the Ride button.
        if (isFirstTime) {
            if (objUtils.isNetworkAvailable())
                getAddress(new LatLng(location.getLatitude(), location.getLongitude()));
            else
                objUtils.showInternetSnackBar();
        }
    }

    public void onConnected(Bundle bundle) {

    }

    public void onConnectionSuspended(int i) {

    }

    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    // Connectivity receiver code
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as disconnected, because the default passed is false.
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * Runs half a second after the retry request. It reloads only if no address lookup has
     * succeeded yet and a location is known.
     */
    @Override
    public void retry() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferredDriverActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (objUtils.isNetworkAvailable()) {
                            if (isFirstTime && location != null) {
                                getAddress(new LatLng(location.getLatitude(), location.getLongitude()));
                            }
                        } else {
                            objUtils.showInternetSnackBar();
                        }
                    }
                });
            }
        }, 500);
    }


    /**
     * Rows are read straight from driverDetailList by position. getItem and getItemId return fixed
     * placeholders, so nothing should rely on them.
     */
    private class PreferredDriverAdapter extends BaseAdapter {

        public int getCount() {

            // Reads the field on every call, so a list replaced in getPreferredDrivers is seen
            // after notifyDataSetChanged.
            return driverDetailList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled. A new view is inflated and tagged with its holder only when none
            // is passed in.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_preferred_driver, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A driver named "Driver" with car type "Sedan" shows as "Driver (Sedan)".
            holder.tvName.setText(driverDetailList.get(position).getName() + " (" + driverDetailList.get(position).getCarType() + ")");
            // The image is loaded only when a file name is present. Otherwise the row's picture
            // is cleared.
            if (driverDetailList.get(position).getProfileImage() != null && driverDetailList.get(position).getProfileImage().length() > 0) {
                // The URL is the base URL, driver folder, bucket name and file name joined with no
                // separators added, so each resource string must carry its own slashes.
                String url = getString(R.string.amazon_base_url) + getString(R.string.amazon_driver) + getString(R.string.amazon_profile_bucket_name) + driverDetailList.get(position).getProfileImage();
                Picasso.with(PreferredDriverActivity.this)
                        .load(url)
                        .into(holder.imgUserProfile);
            } else {
                // Cancelling matters for recycled rows, because a load started for an earlier
                // driver could otherwise finish into this row's picture.
                Picasso.with(PreferredDriverActivity.this).cancelRequest(holder.imgUserProfile);
                holder.imgUserProfile.setImageDrawable(null);
            }
            // An unavailable driver's Ride button is hidden, and an available driver's is shown.
            if (driverDetailList.get(position).getIsDriverAvailable().equals("1")) {
                holder.tvRide.setVisibility(View.VISIBLE);
                holder.availabilityView.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_dot));
                // The label, distance, unit and "away" label are joined with single spaces.
                holder.tvAvailability.setText(getString(R.string.lbl_available) + " " + driverDetailList.get(position).getDistance() + " " + driverDetailList.get(position).getDistanceMesurement() + " " + getString(R.string.lbl_away));
            } else {
                holder.availabilityView.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_dot));
                holder.tvAvailability.setText(getString(R.string.lbl_not_available));

                holder.tvRide.setVisibility(View.GONE);
            }
            holder.rbDriver.setRating(driverDetailList.get(position).getRating());
            // Listeners are replaced on every bind, so they capture this row's position rather
            // than the position a recycled view was first built for.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog alertDialog = new AlertDialog.Builder(PreferredDriverActivity.this)
                            .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.lbl_delete_preferred_driver))
                            .setPositiveButton(getString(R.string.lbl_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                             int which) {
                                            resetDriverPreferably(position);
                                        }
                                    })
                            .setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // The delete prompt cannot be dismissed by Back or by an outside tap, so the
                    // rider must choose Yes or No.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
            holder.tvRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The session is marked as a preferred-driver booking, with car and driver
                    // ids, before the ETA request. These values stay set even if the network is
                    // off or the request fails.
                    objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 1);
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, driverDetailList.get(position).getCarId());
                    objSessionManager.setStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID, driverDetailList.get(position).getId());

                    // With no network the tap ends after the session writes.
                    if (objUtils.isNetworkAvailable()) {
                        // The driver's position is the origin and the device location is the
                        // destination, so the ETA is the driver's time to reach the rider.
                        callGetTimeDistance(String.valueOf(driverDetailList.get(position).getLocation().getLatitude()), String.valueOf(driverDetailList.get(position).getLocation().getLongitude()), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), position);
                    }
                }
            });

            holder.tvSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentScheduleRide = new Intent(PreferredDriverActivity.this, ScheduleRide.class);
                    intentScheduleRide.putExtra(objConstant.INTENT_DATA, responseBean);
                    intentScheduleRide.putExtra(objConstant.KEY_RESTRICTION, restriction);
                    // The driver record is passed as a Parcelable, together with the threshold
                    // from the last successful list load.
                    intentScheduleRide.putExtra(objConstant.INTENT_PREFERRED_SCHEDULE_DATA, (Parcelable) driverDetailList.get(position));
                    intentScheduleRide.putExtra(objConstant.INTENT_PREFERRED_THRESHOLD_TIME, preferredThresholdTime);
                    startActivity(intentScheduleRide);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one row's views. Rating and schedule visibility is decided once at inflate, because it
     * depends on a resource flag and a session value rather than on the row.
     */
    private class ViewHolder {
        private CircleImageView imgUserProfile;
        private TextView tvName, tvDelete, tvRide, tvAvailability, tvSchedule;
        private View availabilityView, scheduleDivider;
        private RatingBar rbDriver;

        public ViewHolder(View view) {
            imgUserProfile = (CircleImageView) view.findViewById(R.id.imgUserProfile);
            tvName = (MyTextView) view.findViewById(R.id.tvName);
            availabilityView = view.findViewById(R.id.availabilityView);
            scheduleDivider = view.findViewById(R.id.scheduleDivider);
            tvAvailability = (MyTextView) view.findViewById(R.id.tvAvailability);
            rbDriver = (RatingBar) view.findViewById(R.id.rbDriver);
            if (getResources().getBoolean(R.bool.is_rating_feature_enabled))
                rbDriver.setVisibility(View.VISIBLE);
            else
                rbDriver.setVisibility(View.GONE);

            tvDelete = (TextView) view.findViewById(R.id.tvDelete);
            tvRide = (TextView) view.findViewById(R.id.tvRide);
            tvSchedule = (TextView) view.findViewById(R.id.tvSchedule);


            // The schedule option and its divider show only when the session value is exactly "1".
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_PREFERRED_SCHEDULE_ENABLE).equals("1")) {
                tvSchedule.setVisibility(View.VISIBLE);
                scheduleDivider.setVisibility(View.VISIBLE);
            } else {
                tvSchedule.setVisibility(View.GONE);
                scheduleDivider.setVisibility(View.GONE);
            }
        }
    }

}
