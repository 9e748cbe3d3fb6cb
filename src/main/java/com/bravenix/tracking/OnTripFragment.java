/*
 * Shows a trip in progress on a map and keeps it current from local broadcasts. onCreateView reads
 * the request id, driver id and starting state from the arguments, draws pickup and drop-off pins
 * once the map is ready, registers one receiver for six actions and loads the driver's profile;
 * onDestroyView unregisters that receiver and stops any marker animation. The receiver moves the
 * driver marker, changes the status text, opens the cancel dialog or replaces the destination.
 * Five TripView methods forward to the host, the payment, home-toolbar, trip-view and location
 * ones are empty, and SOS and menu act here.
 */
package com.bravenix.tracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravenix.MainActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.ProfileDataBean;
import com.bravenix.bean.ProfileResponseBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.TransDialogActivity;
import com.bravenix.utils.Utils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The on-trip view in HomeActivity: the driver's live position, the trip state pushed by the
 * socket or GCM, the driver's details, and the SOS and menu actions of the toolbar.
 */
public class OnTripFragment extends Fragment implements TripView {

    private static final String TAG = "OnTripFragment";
    private Context context;
    /**
     * The host activity cast to TripView; the toolbar, SOS visibility, location and client methods
     * below forward to it.
     */
    private TripView homeCommunicator;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    /**
     * Null until onMapReady runs; moveDriver and changeDestination check it because broadcasts can
     * arrive first.
     */
    private GoogleMap mMap;
    /**
     * driverMarker is made by the first tracking update and then only moved; dropOffMarker is made
     * once and repositioned on destination changes.
     */
    private Marker driverMarker, dropOffMarker;
    /**
     * Runs the driver marker animation on the main thread; its pending frames are cleared before
     * each new glide and when the view is destroyed.
     */
    private final Handler handler = new Handler();
    /**
     * Both come from the fragment arguments; requestId goes into the SOS call and driverId into
     * the profile request.
     */
    private String requestId, driverId;
    private MyTextView tvTripStatus, tvDriverName, tvCarDetail, tvDriverPhone, tvDropOffAddress;
    private ImageView imgDriver;

    /**
     * Registered once per action in onCreateView; the action string alone picks the branch, and an
     * action matching none is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.BROADCAST_LIVE_TRACKING.equals(action)) {
                moveDriver(intent.getStringExtra(Constant.INTENT_TRACKING_DATA));
            } else if (objConstant.KEY_ARRIVING.equals(action) || objConstant.KEY_DRIVER_ARRIVED.equals(action)) {
                // Arriving and arrived both land here and show the arrived text, as an ARRIVING
                // argument does at creation.
                tvTripStatus.setText(R.string.msg_on_trip_driver_arrived);
            } else if (objConstant.KEY_TRIP_START.equals(action)) {
                tvTripStatus.setText(R.string.msg_on_trip_trip_started);
            } else if (objConstant.KEY_DRIVER_CANCEL_TRIP_.equals(action)) {
                // The same dialog a GCM cancel opens: its OK goes back to a fresh HomeActivity.
                startActivity(new Intent(context, TransDialogActivity.class)
                        .putExtra(objConstant.KEY_TYPE, objConstant.KEY_DRIVER_CANCEL_TRIP)
                        .putExtra(objConstant.KEY_MESSAGE, intent.getStringExtra(objConstant.KEY_MESSAGE)));
            } else if (objConstant.KEY_CHANGE_DESTINATION.equals(action)) {
                // The extra is named by the same key as the action.
                changeDestination(intent.getStringExtra(objConstant.KEY_CHANGE_DESTINATION));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_trip, container, false);
        context = getActivity();
        // Throws ClassCastException if the host activity does not implement TripView.
        homeCommunicator = (TripView) context;
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        setOnTripToolbar();
        // SOS shows only when the stored feature flag equals "1"; any other stored value hides it.
        setSosVisibility(objSessionManager.getStringDetail(objConstant.KEY_CONTACTS_SOS_FEATURE).equals("1") ? View.VISIBLE : View.GONE);

        tvTripStatus = view.findViewById(R.id.tvTripStatus);
        tvDriverName = view.findViewById(R.id.tvDriverName);
        tvCarDetail = view.findViewById(R.id.tvCarDetail);
        tvDriverPhone = view.findViewById(R.id.tvDriverPhone);
        tvDropOffAddress = view.findViewById(R.id.tvDropOffAddress);
        imgDriver = view.findViewById(R.id.imgDriver);
        ((MyTextView) view.findViewById(R.id.tvPickupAddress)).setText(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS));
        tvDropOffAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));

        // The state extra HomeActivity was started with: start trip, arrived, or accepted.
        Bundle bundle = getArguments();
        // The arguments must be set by whoever adds the fragment, otherwise bundle is null and
        // this line throws.
        requestId = bundle.getString(objConstant.KEY_REQUESTID);
        driverId = bundle.getString(objConstant.KEY_DRIVERUSERID);
        // KEY_START_TRIP is checked first, so a bundle with both keys shows trip started; with
        // neither, the driver is on the way.
        if (bundle.containsKey(objConstant.KEY_START_TRIP)) {
            tvTripStatus.setText(R.string.msg_on_trip_trip_started);
        } else if (bundle.containsKey(objConstant.KEY_ARRIVING)) {
            tvTripStatus.setText(R.string.msg_on_trip_driver_arrived);
        } else {
            tvTripStatus.setText(R.string.msg_on_trip_driver_on_the_way);
        }

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapOnTrip)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // The pickup pin and camera wait on isPickupAvailable; the drop-off pin goes
                // through setDropOffMarker, so a later destination change moves it instead of
                // adding a second.
                if (objUtils.isPickupAvailable(objSessionManager)) {
                    LatLng pickup = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
                    mMap.addMarker(new MarkerOptions().position(pickup).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin_small_one)));
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, objConstant.MAP_ZOOM_LEVEL));
                }
                if (objUtils.isDropOffAvailable(objSessionManager)) {
                    setDropOffMarker(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG))));
                }
            }
        });

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        // One receiver gets one filter per action, so the single unregisterReceiver in
        // onDestroyView removes all six.
        for (String action : new String[]{Constant.BROADCAST_LIVE_TRACKING, objConstant.KEY_ARRIVING, objConstant.KEY_TRIP_START,
                objConstant.KEY_DRIVER_ARRIVED, objConstant.KEY_DRIVER_CANCEL_TRIP_, objConstant.KEY_CHANGE_DESTINATION}) {
            broadcastManager.registerReceiver(mReceiver, new IntentFilter(action));
        }

        // Offline, the driver fields stay empty; only this call loads them.
        if (objUtils.isNetworkAvailable()) {
            getDriverDetail();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps broadcasts from touching views that are gone, and clearing the
        // handler stops a glide mid-way.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * A tracking push is the socket's reply without push type or status: the driver's "lat",
     * "long" and "angle". The marker glides there over one second along the great circle.
     */
    private void moveDriver(String trackingData) {
        try {
            // Gson maps the tracking JSON onto ConfirmRequestBean; lat, lng and angle stay strings
            // and are parsed below.
            ConfirmRequestBean position = new Gson().fromJson(trackingData, ConfirmRequestBean.class);
            // Updates before the map is ready, or without both coordinates, are dropped rather
            // than queued.
            if (mMap == null || position.getLat() == null || position.getLng() == null) {
                return;
            }
            final LatLng finalPosition = new LatLng(Double.parseDouble(position.getLat()), Double.parseDouble(position.getLng()));
            // A missing or zero-length angle means 0; a non-numeric one throws and the catch skips
            // the update.
            float angle = position.getAngle() != null && position.getAngle().length() > 0 ? Float.parseFloat(position.getAngle()) : 0;
            mMap.animateCamera(CameraUpdateFactory.newLatLng(finalPosition));
            // The first update places the marker directly; only later ones animate from the old
            // position.
            if (driverMarker == null) {
                driverMarker = mMap.addMarker(new MarkerOptions().position(finalPosition)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                return;
            }
            driverMarker.setRotation(angle);
            final LatLng startPosition = driverMarker.getPosition();
            final long start = SystemClock.uptimeMillis();
            final Interpolator interpolator = new Interpolator.SphericalInterpolator();
            // Cancels the previous glide so two runnables never move the marker at once; the new
            // glide starts from wherever the old one stopped.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The fraction is elapsed time over one second, capped at 1: after 500 ms the
                    // marker is halfway along the path, and at 1000 ms or later it lands on
                    // finalPosition and no further frame is posted.
                    float fraction = Math.min(1f, (SystemClock.uptimeMillis() - start) / 1000f);
                    driverMarker.setPosition(interpolator.interpolate(fraction, startPosition, finalPosition));
                    if (fraction < 1f) {
                        // About 16 ms between frames, roughly sixty per second.
                        handler.postDelayed(this, 16);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mMap to be set; both callers reach here only once the map is ready.
     */
    private void setDropOffMarker(LatLng dropOff) {
        if (dropOffMarker == null) {
            dropOffMarker = mMap.addMarker(new MarkerOptions().position(dropOff).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop_pin_icon)));
        } else {
            dropOffMarker.setPosition(dropOff);
        }
    }

    /**
     * The push's JSON carries the new destination under the trip's own keys.
     */
    private void changeDestination(String data) {
        try {
            // Session fields are written before the map is touched, so the new destination is
            // stored even without a map; a missing key throws partway, leaving earlier fields
            // already written.
            JSONObject destination = new JSONObject(data);
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, destination.getString(objConstant.KEY_DESTINATION_ADDRESS));
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, destination.getString(objConstant.KEY_DESTINATION_LAT));
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, destination.getString(objConstant.KEY_DESTINATION_LON));
            tvDropOffAddress.setText(destination.getString(objConstant.KEY_DESTINATION_ADDRESS));
            if (mMap != null) {
                // Coordinates are read again as doubles here, while the session keeps them as
                // strings.
                setDropOffMarker(new LatLng(destination.getDouble(objConstant.KEY_DESTINATION_LAT), destination.getDouble(objConstant.KEY_DESTINATION_LON)));
            }
            // A dialog appears only when the push carries a message of at least one character.
            if (destination.optString(objConstant.KEY_MESSAGE).length() > 0) {
                objUtils.showOk(destination.optString(objConstant.KEY_MESSAGE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The driver's profile (viewprofile for the driver's user id) fills name, car, phone and photo.
     */
    private void getDriverDetail() {
        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, driverId);
        LogUtil.e(TAG + "REQUEST PARAM getDriverDetail" + map.toString());
        ApiHandler.getApiService(context).callUserViewProfileAPI(map).enqueue(new Callback<ProfileResponseBean>() {
            @Override
            public void onResponse(Call<ProfileResponseBean> call, Response<ProfileResponseBean> response) {
                try {
                    // isAdded guards the view updates below, since the reply can come after the
                    // fragment has left its activity.
                    if (response.code() == 200 && response.body() != null && isAdded()) {
                        LogUtil.e(TAG + "RESPONSE PARAM getDriverDetail" + response.body().toString());
                        // Status 1 fills the driver card; 3 or 4 clears the login flag and shows
                        // the server's message through setAlertMessage; any other status changes
                        // nothing.
                        if (response.body().getResponseStatus().equals("1") && response.body().getData() != null) {
                            ProfileDataBean driver = response.body().getData();
                            tvDriverName.setText(driver.getName());
                            tvCarDetail.setText(driver.getCarModel() + " " + driver.getCarNumber());
                            // Phone code and number are joined as they are, e.g. "+1" and
                            // "5550100" give "+15550100", which the dial intent also uses.
                            final String phone = driver.getPhoneCode() + driver.getMobile();
                            tvDriverPhone.setText(phone);
                            tvDriverPhone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACTION_DIAL opens the dialer with the number filled in
                                    // without placing the call.
                                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                                }
                            });
                            if (driver.getProfilepic() != null && driver.getProfilepic().length() > 0) {
                                // The photo URL is three string resources followed by the stored
                                // file name; the placeholder shows until it loads, and without a
                                // file name the layout's image stays.
                                Picasso.with(context).load(getString(R.string.amazon_base_url) + getString(R.string.amazon_driver) + getString(R.string.amazon_profile_bucket_name) + driver.getProfilepic())
                                        .placeholder(R.drawable.driver_img).into(imgDriver);
                            }
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                        }
                    } else if (response.code() == 401) {
                        // A 401 shows the HTTP status message instead of a message from the body.
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getDriverDetail>>" + t.toString());
                // When checkCause accepts the failure and the fragment is still attached, the same
                // request is sent again.
                if (objUtils.checkCause(t) && isAdded()) {
                    getDriverDetail();
                }
            }
        });
    }

    /**
     * SOS sends the emergency message for this trip with the rider's last known position.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void performSosAction() {
        // Offline, a snackbar appears and no location is requested.
        if (!objUtils.isNetworkAvailable()) {
            objUtils.showInternetSnackBar();
            return;
        }
        // The last known location comes from the host's fused client; it can be null, and
        // callSosAPI then sends the request without coordinates.
        getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                callSosAPI(location);
            }
        });
    }

    private void callSosAPI(final Location location) {
        // The progress dialog is hidden in both callbacks, including before a retry, which shows
        // it again.
        objUtils.showGifProgressDialog(context, "", context.getString(R.string.lbl_loadingdata));
        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        map.put(objConstant.KEY_REQUEST_ID, requestId);
        // Latitude and longitude are added only together and only when a location exists.
        if (location != null) {
            map.put(objConstant.KEY_LAT, String.valueOf(location.getLatitude()));
            map.put(objConstant.KEY_LONG, String.valueOf(location.getLongitude()));
        }
        LogUtil.e(TAG + "REQUEST PARAM callSosAPI" + map.toString());
        ApiHandler.getApiService(context).sendEmergencySms(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200 && response.body() != null) {
                        // Any status other than 3 or 4 counts as handled and its message is shown,
                        // so the server's text appears whatever the outcome.
                        if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + "<<callSosAPI>>" + t.toString());
                // This retry does not check isAdded and reuses the same location.
                if (objUtils.checkCause(t)) {
                    callSosAPI(location);
                }
            }
        });
    }

    @Override
    public void performMenuAction() {
        // Opens the menu screen through the stored context with a left slide; the cast needs the
        // host to be an Activity.
        context.startActivity(new Intent(context, MainActivity.class));
        ((Activity) context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
    }

    /**
     * This and the next four calls go straight to the host activity's own implementation.
     */
    @Override
    public void setOnTripToolbar() {
        homeCommunicator.setOnTripToolbar();
    }

    @Override
    public void setSosVisibility(int visibility) {
        homeCommunicator.setSosVisibility(visibility);
    }

    @Override
    public void setTitleText(String titleText) {
        homeCommunicator.setTitleText(titleText);
    }

    @Override
    public Location getCurrentLocation() {
        return homeCommunicator.getCurrentLocation();
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return homeCommunicator.getGoogleApiClientInstance();
    }

    @Override
    public void setHomeToolbar() {
    }

    @Override
    public void setPaymentTypeVisibility(int visibility) {
    }

    @Override
    public void setPaymentTypeText(String paymentType) {
    }

    @Override
    public void setPaymentTypeDrawable(Drawable left, Drawable right, Drawable top, Drawable bottom) {
    }

    @Override
    public void setPaymentType() {
    }

    @Override
    public void showOnTripView(Intent intent) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }
}
