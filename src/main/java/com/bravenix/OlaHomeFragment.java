/*
 * Drives the ride-request home screen: the map's camera centre is treated as the pickup point, and
 * Geocoder turns it into an address that is saved in SessionManager. Each resolved pickup triggers
 * the driver API, which returns nearby drivers and, when asked, the car types that fill the
 * horizontal car list. The selected car's fares, combined with a distance-matrix response, produce
 * the fare estimate shown in the panel. From onResume to onPause an RxJava interval re-polls the
 * driver API. Pickup and drop-off searches and the confirmation screen report back through
 * onActivityResult. The fields center, carListArray, carPosition and the fare doubles are shared
 * by all of these paths, and many steps rewrite them.
 */
package com.bravenix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.bean.CarListBean;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.NearestDriverBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.Service;
import com.bravenix.bean.TimeCharge;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MapWrapperLayout;
import com.bravenix.custom.MyTextView;
import com.bravenix.custom.SpanningLinearLayoutManager;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.database.RecentAddressDBHelper;
import com.bravenix.outstation.OutstationRide;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.requesttrip.SearchPickupActivity;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationChangeListener;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen used to request a trip: shows the pickup address, favorite addresses,
 * car types with the nearest driver eta and the fare estimate, and opens the payment type screen.
 */
public class OlaHomeFragment extends Fragment implements View.OnClickListener, TripView {

    /**
     * Built once in initDialog and not cancelable. Its only button opens the system location
     * settings with LOCATION_REQUEST_CODE, so onActivityResult checks the location state again
     * when the user comes back.
     */
    private AlertDialog locationRequestDialog;
    private Context context;
    /**
     * Set only by the first fix in onLocationChanged. callAsync falls back to it when center is
     * null or holds an invalid latitude or longitude.
     */
    private Location location;
    /**
     * The pickup position. It is null until onMapReady reads the first camera target. After that
     * it follows camera changes while status is 1, map drags, the current-location button and the
     * pickup search result. The poll, getAddress and setSelectedCar all read it.
     */
    private LatLng center = null;
    private CameraPosition cameraPosition;
    private Constant constant;
    private SessionManager sessionManager;
    private Utils utils;
    private LinearLayout llContainer, llPickupLocation, llDropOffLocation, llPin, llFavoriteAddress, llSeatingCapacity, llPayloadInformation, llApproxFare;
    /**
     * Alpha of whichever address row sits behind. onClick compares a row's alpha with 1f to tell
     * whether that row is in front or behind, so the two layout setters must keep exactly 1f for
     * the front row.
     */
    private float alpha = 0.7f;
    private TextView tvPickupTitle, tvDropOffTitle;
    private ImageView imgCurrentLocation, imgFavoriteAddress, imgPin;
    private TextView tvPickupPlace, tvDropOffPlace, tvApproxFare, tvDestinationAddress, tvMinFare;
    private TextView tvEta, tvGetRide, tvMinFareLbl, tvSeatingCapacity;
    private EditText etFavoriteAddress;
    private TextView tvFavoriteAddress, tvCancelFavoriteAddress, tvSaveFavoriteAddress, tvPayload, tvLbh;
    private RadioButton rbHome, rbWork, rbOther;
    /**
     * Stays null until onMapReady runs. The receiver, setSelectedCar and performMenuAction check
     * for null first.
     */
    private GoogleMap mMap = null;
    /**
     * Request codes are compared in onActivityResult. The location-settings and
     * settings-resolution codes lead back to checkForLocationEnable; PERMISSION_SETTINGS leads to
     * checkForPermissions.
     */
    private int LOCATION_REQUEST_CODE = 9;
    private int REQUEST_CHECK_SETTINGS = 99;
    private View olaHomeView;
    private int PERMISSION_SETTINGS = 88;
    private TextView tvSetPickupLocation;
    private SQLiteDatabase dbFavoriteAddress;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private RecentAddressDBHelper recentAddressDBHelper;
    private List<FavoriteAddressBean> favoriteAddressList;
    private FavoriteAddressBean favoriteAddressBean;
    private FavoriteAddressBean favoriteAddressBean1;
    private SQLiteDatabase dbrecentaddress;
    /**
     * Filled by getAddress from the latest geocode. performGetRideAction and takeDropOff continue
     * only when addressTitle, addressLine, lat and lng are all non-null. coutryCode is the country
     * code sent to the driver API.
     */
    private String addressLine, lat, lng, addressTitle, coutryCode, country, placeid, carId;
    private CustomMapFragment mapFragment;
    private Geocoder geocoder;
    private Handler handler;
    private TextView tvduration;
    private FrameLayout frmDropOff, frmTime;
    private View mapView;
    /**
     * Filled only when the drop-off search returns several addresses; the last entry is the one
     * displayed. It is cleared when a single drop-off comes back, and forwarded to the
     * confirmation screen only when it is non-empty.
     */
    private ArrayList<PlaceHistoryBean> destinationList;
    private RecyclerView rvCars;
    private CarAdapter carAdapter;
    private CallApiByAsync callApiByAsync;
    /**
     * carListBeanList holds the raw car types from the response. carListArray holds the
     * CarTypeBean copies that the adapter, the fare code and the click handlers index with
     * carPosition.
     */
    private List<CarListBean> carListBeanList;
    /**
     * Holds one driver per car type id: the first driver of that type in the response.
     * setDriverEta sends these positions as a pipe-joined destination list and matches the
     * returned elements back to them by iteration order.
     */
    private Map<String, NearestDriverBean> nearestDriverMap = new HashMap<>();
    /**
     * Cached car-type response. While it is null, every driver request also asks for car types;
     * once set, car types are re-requested only when a caller passes needCarData.
     */
    private ResponseBean responseBean = null;
    /**
     * Latest driver response. It is kept so that setSelectedCar and setRentalDriverData can redraw
     * markers for a newly chosen car without another request.
     */
    private DriverDetailBean driverDetailBean = null;
    private ArrayList<CarTypeBean> carListArray = null;
    /**
     * carPosition indexes carListArray and must stay below its size; setCarTypes clamps it. status
     * 1 lets camera changes move center. A pickup search result sets it to 2, after which camera
     * changes no longer update center or zoom.
     */
    private int carPosition = 0, status = 1;
    private TripView homeCommunicator;
    private LocationChangeListener locationEventListner;
    private Restriction restriction;
    private Dialog dialog;
    private View dividerMinFare;
    /**
     * Becomes true once a pickup comes from the search screen. After that, makeMapUpdate no longer
     * moves the camera to geocoded points.
     */
    private Boolean isPickupAvailable = false;
    private Call<DriverDetailBean> call;
    /**
     * Chooses the target in getAddress: false writes the pickup keys and requests drivers, true
     * writes the drop-off keys. The two layout setters flip it.
     */
    private boolean isDropOffViewSet = false;
    private SlidingUpPanelLayout slidingLayout;
    /**
     * True until the first location fix. onMapLoaded loads the address only while it is still
     * true, so the map load and the first fix do not both keep reloading it.
     */
    private boolean isFirstTime = true;
    /**
     * currentMapZoom is reused whenever the camera is moved in code, so a user's zoom survives
     * refreshes. pickupLayoutTopMargin is the lowest top margin the panel slide listener lets the
     * pickup row reach.
     */
    private float pickupLayoutTopMargin, currentMapZoom;
    /**
     * Loaded from the selected car's strings, then raised by extraChargePercent and by time
     * charges while an estimate is computed. The approximate-fare dialog shows these current
     * values, not the car's raw ones.
     */
    private double baseFare = 0.0d, minFare = 0.0d, mileFare = 0.0d, percent = 0d;
    /**
     * Percent surcharge taken from the driver response or from the confirmation result. It is
     * added to the minute and mile fare, e.g. 10 percent turns 2.0 into 2.2.
     */
    private int extraChargePercent = 0;
    private boolean isScheduleRideFeatureEnabled = false;
    /**
     * Set by the three view-mode setters. calculateEstimatedFare and the fare branches reveal
     * tvApproxFare only when it is true, which keeps ride-share and outstation cars from showing
     * an estimate.
     */
    private boolean isToShowApproxFare;
    private CardView cvScheduleRide;
    private String TAG = OlaHomeFragment.class.getSimpleName();
    private boolean isConnected = true;
    /**
     * Direction of the pickup row's slide animation. It is true after the panel collapses and
     * false after it expands.
     */
    private boolean translatePickupLayout = true;
    /**
     * The car list's layout manager and divider are installed only on the first setCars.
     * Installing them again would stack another divider decoration on each refresh.
     */
    private boolean isToSetCars = true;
    /**
     * Taken from the latest distance response. They are passed unchanged to the outstation screen.
     */
    private long distanceInMeter = 0, durationInSeconds = 0;
    private String durationText = "";
    private Bundle bundle;

    /**
     * Receives silent push notifications, payment type changes and destination changes made on the confirmation screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A silent push matters only once a country code is known. Clearing the markers and
            // geocoding center again leads to a fresh driver request.
            if (arg1.getAction().equalsIgnoreCase(constant.KEY_SILENTPUSH) && coutryCode != null) {
                if (mMap != null) {
                    mMap.clear();
                }
                if (utils.isNetworkAvailable() && center != null) {
                    getAddress(center);
                }
            }
            // The payment type changed somewhere else, so the payment line in the host toolbar is
            // refreshed.
            if (arg1.getAction().equalsIgnoreCase(constant.KEY_PAYMENTTYPE)) {
                setPaymentType();
            }
            // The destination was changed on the confirmation screen. The label and the estimate
            // are refreshed only when both pickup and drop-off are stored, because the estimate
            // needs both coordinates.
            if (arg1.getAction().equalsIgnoreCase(constant.KEY_CHANGE_DESTINATION_CONFIRMATION)) {
                if (utils.isPickupAvailable(sessionManager) && utils.isDropOffAvailable(sessionManager)) {
                    tvDestinationAddress.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
                    if (utils.isNetworkAvailable())
                        calculateEstimatedFare();
                    enableGetRide();
                }
            }
        }
    };

    /**
     * Receives connectivity changes and shows or hides the internet snack bar.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The broadcast carries the connectivity state as a boolean extra, which defaults to
            // false. onResume uses the stored flag to restore the snack bar.
            if (arg1.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = arg1.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    utils.hideInternetSnackBar();
                    // Back online: the address and drivers are reloaded from the current centre so
                    // that nothing stale stays on screen.
                    callAsync();
                } else {
                    utils.showInternetSnackBar();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. Constant, SessionManager and Utils must exist before intiViews,
        // which reads them, and initMap runs after the views exist because its drag listener
        // writes tvPickupPlace.
        olaHomeView = inflater.inflate(R.layout.layout_ola_home, container, false);
        context = getActivity();
        // The host activity must implement TripView, otherwise this cast throws. Toolbar,
        // payment and location calls are all delegated through it.
        homeCommunicator = (TripView) getActivity();
        // Delegates to homeCommunicator, so this call must stay after the cast above.
        setHomeToolbar();
        constant = SpaxiApp.getApp().getConstant();
        sessionManager = SpaxiApp.getApp().getSessionManager();
        utils = new Utils(context);
        handler = new Handler();
        geocoder = new Geocoder(context, Locale.getDefault());
        initDb();
        // The arguments must be read before intiViews, which checks them for an on-trip request.
        getDataFromBundle();
        intiViews();
        initMap();
        initDialog();
        return olaHomeView;
    }

    /**
     * Initialize object of database helpers and database.
     */
    private void initDb() {
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(context.getApplicationContext());
        // Both writable databases stay open while the fragment lives. They are passed into every
        // helper call rather than reopened each time.
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
        recentAddressDBHelper = new RecentAddressDBHelper(context.getApplicationContext());
        dbrecentaddress = recentAddressDBHelper.getWritableDatabase();
    }

    /**
     * Get the fragment arguments; they hold request data when the on trip view has to be shown.
     */
    private void getDataFromBundle() {
        bundle = getArguments();
    }

    /**
     * Initialize or set object to its view and layout.
     */
    private void intiViews() {
        // The integer resources are scaled by 2.2 through compound assignment, which narrows back
        // to int by truncation. For example, 30 becomes 66, and 25 gives 55.000…01, which
        // truncates to 55. setCars adds the results to the panel height.
        SLIDING_PANEL_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_translation);
        SLIDING_PANEL_TRANSLATION *= 2.2;
        SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_without_button_translation);
        SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION *= 2.2;
        llContainer = olaHomeView.findViewById(R.id.llContainer);
        llPickupLocation = olaHomeView.findViewById(R.id.llPickupLocation);
        llPickupLocation.setOnClickListener(this);
        tvPickupTitle = olaHomeView.findViewById(com.streetcar.rider.R.id.tvPickupTitle);
        tvPickupPlace = olaHomeView.findViewById(R.id.tvPickupPlace);
        imgFavoriteAddress = olaHomeView.findViewById(R.id.imgFavoriteAddress);
        imgFavoriteAddress.setOnClickListener(this);
        llDropOffLocation = olaHomeView.findViewById(R.id.llDropOffLocation);
        llDropOffLocation.setOnClickListener(this);
        tvDropOffTitle = olaHomeView.findViewById(com.streetcar.rider.R.id.tvDropOffTitle);
        // A drop-off saved in an earlier session changes the title and place text as soon as the
        // view opens.
        if (utils.isDropOffAvailable(sessionManager)) {
            tvDropOffTitle.setText(context.getString(R.string.msg_drop_at));
        }
        tvDropOffPlace = olaHomeView.findViewById(R.id.tvDropOffPlace);
        frmDropOff = olaHomeView.findViewById(R.id.frmDropOff);
        frmDropOff.setOnClickListener(this);
        frmTime = olaHomeView.findViewById(R.id.frmTime);
        tvDestinationAddress = (MyTextView) olaHomeView.findViewById(R.id.tvDestinationAddress);
        tvDestinationAddress.setOnClickListener(this);
        if (utils.isDropOffAvailable(sessionManager)) {
            tvDropOffPlace.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
        }
        llFavoriteAddress = olaHomeView.findViewById(R.id.llFavoriteAddress);
        etFavoriteAddress = olaHomeView.findViewById(R.id.etFavoriteAddress);
        tvFavoriteAddress = olaHomeView.findViewById(R.id.tvFavoriteAddress);
        tvCancelFavoriteAddress = olaHomeView.findViewById(R.id.tvCancelFavoriteAddress);
        tvCancelFavoriteAddress.setOnClickListener(this);
        tvSaveFavoriteAddress = olaHomeView.findViewById(R.id.tvSaveFavoriteAddress);
        tvSaveFavoriteAddress.setOnClickListener(this);
        rbHome = olaHomeView.findViewById(R.id.rbHome);
        rbWork = olaHomeView.findViewById(R.id.rbWork);
        rbOther = olaHomeView.findViewById(R.id.rbOther);
        // Only the "Other" choice needs a typed title. Home and work use fixed strings in
        // saveFavoriteAddress, so the text field shows only while rbOther is checked.
        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    etFavoriteAddress.setVisibility(View.VISIBLE);
                } else {
                    etFavoriteAddress.setVisibility(View.GONE);
                }
            }
        });
        llPin = olaHomeView.findViewById(R.id.llPin);
        tvSetPickupLocation = (MyTextView) olaHomeView.findViewById(R.id.tvSetPickupLocation);
        tvSetPickupLocation.setOnClickListener(this);
        imgPin = olaHomeView.findViewById(R.id.imgPin);
        imgCurrentLocation = olaHomeView.findViewById(R.id.imgCurrentLocation);
        imgCurrentLocation.setOnClickListener(this);
        tvEta = (MyTextView) olaHomeView.findViewById(R.id.tvEta);
        tvGetRide = (MyTextView) olaHomeView.findViewById(R.id.tvGetRide);
        tvGetRide.setOnClickListener(this);
        tvMinFare = (MyTextView) olaHomeView.findViewById(R.id.tvMinFare);
        tvMinFare.setOnClickListener(this);
        tvMinFareLbl = (MyTextView) olaHomeView.findViewById(R.id.tvMinFareLbl);
        llApproxFare = olaHomeView.findViewById(R.id.llApproxFare);
        tvPayload = olaHomeView.findViewById(R.id.tvPayload);
        tvLbh = olaHomeView.findViewById(R.id.tvLbh);
        tvSeatingCapacity = (MyTextView) olaHomeView.findViewById(R.id.tvSeatingCapacity);
        tvApproxFare = (MyTextView) olaHomeView.findViewById(R.id.tvApproxFare);
        tvApproxFare.setOnClickListener(this);
        // Arguments with a request id mean a trip is already running. Both ids are trimmed and the
        // host is asked to switch to the on-trip view right away.
        if (bundle != null) {
            if (bundle.containsKey(constant.KEY_REQUESTID)) {
                String requestId = getArguments().getString(constant.KEY_REQUESTID);
                String driverUserId = getArguments().getString(constant.KEY_DRIVERUSERID);
                Intent onTripView = new Intent();
                onTripView.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                onTripView.putExtra(constant.KEY_REQUESTID, requestId.trim());
                onTripView.putExtra(constant.KEY_DRIVERUSERID, driverUserId.trim());
                showOnTripView(onTripView);
            }
        }
        // One receiver listens for three actions. onReceive tells them apart by action, and the
        // local broadcast manager keeps them inside the app process.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter(constant.KEY_SILENTPUSH));
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter(constant.KEY_PAYMENTTYPE));
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter(constant.KEY_CHANGE_DESTINATION_CONFIRMATION));
        LocalBroadcastManager.getInstance(context).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        // The payment line is first drawn from stored values, then refreshed from the server
        // without a progress dialog.
        setPaymentType();
        callGetPaymentType(false);
        cvScheduleRide = olaHomeView.findViewById(R.id.cvScheduleRider);
        // The schedule card depends on a bool resource. When the feature is off the card is
        // hidden, and the panel listener below leaves it alone.
        if (context.getResources().getBoolean(R.bool.is_schedule_ride_enabled)) {
            isScheduleRideFeatureEnabled = true;
        } else {
            isScheduleRideFeatureEnabled = false;
            cvScheduleRide.setVisibility(View.GONE);
        }
        cvScheduleRide.setOnClickListener(this);
        dividerMinFare = olaHomeView.findViewById(R.id.dividerMinFare);
        tvduration = (MyTextView) olaHomeView.findViewById(R.id.tvDuration);
        rvCars = olaHomeView.findViewById(R.id.rvCars);
        llSeatingCapacity = olaHomeView.findViewById(R.id.llSeatingCapacity);
        llPayloadInformation = olaHomeView.findViewById(R.id.llPayloadInformation);
        slidingLayout = olaHomeView.findViewById(R.id.slidingLayout);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                LinearLayout.LayoutParams params;
                LinearLayout.LayoutParams currentLayoutParams = (LinearLayout.LayoutParams) llPickupLocation.getLayoutParams();
                float topMargin;
                /*Here we are checking for # translatePickupLayout for proper animation
                 * translatePickupLayout is true then pickup layout will move
                 * toward bottom else in reverse*/
                if (translatePickupLayout) {
                    // The new margin is taken from the current margin, so each callback nudges it.
                    // For example, a margin of 40 at offset 0.25 gives 39.25, which rounds to 39;
                    // at offset 0.9 it gives 39.9, which rounds back to 40, so nothing moves.
                    topMargin = currentLayoutParams.topMargin - (1 - slideOffset);
                } else {
                    topMargin = currentLayoutParams.topMargin + (0 - slideOffset);
                }
                // The margin is clamped so it never drops below pickupLayoutTopMargin. The height
                // is always rebuilt at 44 dp through utils.sizeInDp.
                if (topMargin > pickupLayoutTopMargin) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.sizeInDp(44));
                    params.setMargins(currentLayoutParams.leftMargin, Math.round(topMargin),
                            currentLayoutParams.rightMargin, currentLayoutParams.bottomMargin);
                } else {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.sizeInDp(44));
                    params.setMargins(currentLayoutParams.leftMargin, Math.round(pickupLayoutTopMargin),
                            currentLayoutParams.rightMargin, currentLayoutParams.bottomMargin);
                }
                llPickupLocation.setLayoutParams(params);

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only the collapsed state shows the current-location button again. Every other
                // state hides it, and the schedule card too when that feature is on.
                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    imgCurrentLocation.setVisibility(View.VISIBLE);
                    translatePickupLayout = true;
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    imgCurrentLocation.setVisibility(View.GONE);
                    if (isScheduleRideFeatureEnabled)
                        cvScheduleRide.setVisibility(View.GONE);
                    translatePickupLayout = false;
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
                    imgCurrentLocation.setVisibility(View.GONE);
                    if (isScheduleRideFeatureEnabled)
                        cvScheduleRide.setVisibility(View.GONE);
                } else {
                    imgCurrentLocation.setVisibility(View.GONE);
                    if (isScheduleRideFeatureEnabled)
                        cvScheduleRide.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Check for location and permission after the arrival of home screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (driverDataObserver != null && driverDataObserver.isDisposed()) {
                driverDataObserver.dispose();
            }
            // A new CompositeDisposable is made on each resume because onPause disposes the old
            // one, and a disposed composite immediately disposes anything added to it later.
            driverDataObserver = new CompositeDisposable();
            // The interval has no initial delay, so drivers are polled at once and then every
            // INTERVAL_DRIVER_DATA seconds. observeOn moves each tick to the main thread, where
            // onNext reads the views and fields.
            driverDataObserver.add(provideDriverDataObservable().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(provideDriverDataObserver()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Favorites are reloaded on every resume, so one saved elsewhere is recognised at the
        // current pickup.
        favoriteAddressList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);
        if (center != null) {
            if (favoriteAddressList != null && favoriteAddressList.size() > 0) {
                for (int i = 0; i < favoriteAddressList.size(); i++) {
                    // The "K" unit returns kilometres, which are converted to metres. A favorite
                    // counts as matching within 20 m, e.g. 0.015 km becomes 15 m and matches.
                    double distance_km = utils.calculateDistance(center.latitude, center.longitude,
                            Double.parseDouble(favoriteAddressList.get(i).getLatitude()), Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K");
                    double distance_m = distance_km * 1000;
                    // The first match wins and ends the loop. If none matches, the icon is left
                    // unfavorite after the last check. The boolean tag is what the favorite click
                    // handler reads.
                    if (distance_m < 20) {
                        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(i).getTitle());
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                        imgFavoriteAddress.setTag(true);
                        break;
                    } else {
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);
                    }
                }
            } else {
                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                imgFavoriteAddress.setTag(false);
            }
        }
        // The location setting is checked on every resume, because the user may have turned it off
        // while away.
        checkForLocationEnable();
        if (isConnected) {
            utils.hideInternetSnackBar();
        } else {
            utils.showInternetSnackBar();
        }
    }

    /**
     * Check for location enable in here.
     */
    private void checkForLocationEnable() {
        if (!utils.isLocationEnable()) {
            displayLocationSettingsRequest(context);
        }
    }

    /**
     * Check for permission needed in here.
     */
    private void checkForPermissions() {
        // When both permissions are denied, or only one is granted, the permission request runs.
        // Only when both are granted does it go on to check the location setting.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkForLocationEnable();
        } else {
            requestPermissions();
        }
    }

    /**
     * To initialize object of location setting dialog.
     */
    private void initDialog() {
        locationRequestDialog = new AlertDialog.Builder(context)
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setMessage(context.getString(R.string.lbl_location_setting))
                .setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The settings screen is opened for a result so that onActivityResult can
                        // check again once the user returns.
                        startActivityForResult(i, LOCATION_REQUEST_CODE);
                    }
                }).create();
        locationRequestDialog.setCancelable(false);
    }

    /**
     * Initialzie Google map here.
     */
    private void initMap() {
        currentMapZoom = constant.MAP_ZOOM_LEVEL;
        mapView = olaHomeView.findViewById(R.id.mapByLocation);
        // The map stays hidden until onLocationChanged makes it visible half a second after the
        // first fix.
        mapView.setVisibility(View.GONE);
        try {
            mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentById(R.id.mapByLocation);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    // Without location permission, the map is stored but its UI and listeners are
                    // never set up, so camera changes will not update center.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                    mMap.getUiSettings().setZoomGesturesEnabled(true);
                    // The first camera target becomes center, so callAsync has a position even
                    // before any fix arrives.
                    center = mMap.getCameraPosition().target;
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // Once the map has rendered, the address is loaded only if no fix has
                            // arrived yet. After the first fix, onLocationChanged owns that load.
                            if (isFirstTime) {
                                callAsync();
                            }
                        }
                    });
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            // Camera changes update center and zoom only in status 1 and only once
                            // center exists. A pickup picked from search sets status 2 and stops
                            // this.
                            if (status == 1 && (center != null)) {
                                center = mMap.getCameraPosition().target;
                                currentMapZoom = cameraPosition.zoom;
                            }
                        }
                    });

                }
            });
            mapFragment.setOnDragListener(new MapWrapperLayout.DragListener() {
                @Override
                public void onDrag(MotionEvent motionEvent) {
                    // While the user drags, the pickup text shows a placeholder so that no stale
                    // address is displayed.
                    tvPickupPlace.setText(context.getString(R.string.lbl_go_to_pin));
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Touch-down cancels any lookup still running in callApiByAsync, so an
                            // older result cannot overwrite the new position.
                            try {
                                if (callApiByAsync != null) {
                                    callApiByAsync.cancel(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // On release, Get Ride is dimmed and the target is read after 1.5 s so
                            // the map has settled first. getAddress turns the button back on when
                            // it finishes.
                            disableGetRide(false);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            center = mMap.getCameraPosition().target;
                                            callAsync();
                                        }
                                    });
                                }
                            }, 1500L);
                            break;
                    }
                }
            });
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * From here calling or retrieving address using lat lng.
     */
    private void callAsync() {
        // The loading indicator is shown first. stopAnim hides it later, once an eta or fare
        // response arrives.
        startAnim();
        LatLng latLng;
        // A valid camera centre wins over the last fix. With neither available, no lookup is made.
        if (center != null && utils.isValidLatitude(center.latitude)
                && utils.isValidLongitude(center.longitude)) {
            latLng = new LatLng(center.latitude, center.longitude);
        } else if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            return;
        }
        // getAddress runs Geocoder.getFromLocation on a background thread.
        getAddress(latLng);

    }

    /**
     * Make movement in map if poistion changed
     *
     * @param center Center lat lng object of current position
     */
    private void makeMapUpdate(LatLng center) {
        if (center != null && !isPickupAvailable) {
            // The point is copied into the field, and the camera keeps currentMapZoom so the
            // user's zoom survives.
            this.center = new LatLng(center.latitude, center.longitude);
            cameraPosition = new CameraPosition.Builder().target(this.center).zoom(currentMapZoom).build();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });
        }
    }

    /**
     * Get nearby drivers, and car types when needed, for the given pickup position
     *
     * @param centerLat   latitude of the pickup position
     * @param centerLong  longitude of the pickup position
     * @param countryID   country code of the pickup address
     * @param needCarData whether car types have to be requested again
     */
    private void callGetAllDriverAPI(Double centerLat, Double centerLong, final String countryID, final boolean needCarData) {
        if (centerLat.toString().length() > 0 && centerLong.toString().length() > 0) {
            Map<String, String> param = new HashMap<>();
            param.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            param.put(constant.KEY_PICK_LAT, centerLat.toString());
            param.put(constant.KEY_PICK_LON, centerLong.toString());
            // Car types are requested when none are cached, or when the caller asks because the
            // country, city or destination changed, or the car list is empty.
            if (responseBean == null || needCarData) {
                param.put(constant.KEY_IS_REQUIRED_CAR_TYPE, "1");
            }
            param.put(constant.KEY_COUNTRY_CODE, countryID);
            // The destination is sent only when a drop-off is stored. Without one, the request
            // carries just the pickup and country.
            if (utils.isDropOffAvailable(sessionManager)) {
                param.put(constant.KEY_DESTINATION_LAT, sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT));
                param.put(constant.KEY_DESTINATION_LON, sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
            }
            LogUtil.e(TAG + "REQUEST PARAM callGetAllDriverAPI" + param.toString());
            call = ApiHandler.getApiService(context).getAllDriverAPI(param);
            call.enqueue(new Callback<DriverDetailBean>() {
                @Override
                public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {
                    // On HTTP 200 with status "1", the restriction is always replaced, while car
                    // types are replaced only when they were requested. carListArray must already
                    // be loaded, because carPosition is read from it.
                    if (response.code() == 200) {
                        if (response.body().getResponseStatus().equals("1")) {
                            if (response != null && response.body() != null) {
                                restriction = response.body().getRestriction();
                                if (responseBean == null || needCarData) {
                                    responseBean = response.body().getResponseBean();
                                    setCarTypes(responseBean, needCarData);
                                }
                                driverDetailBean = response.body();
                                extraChargePercent = response.body().getExtraChargePercent();
                                //Here if get an outstation ride type; an empty list keeps the "not available" state that setCarTypes shows
                                if (carListArray.size() > 0 && carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                                    setRentalDriverData();
                                } else if (carListArray.size() > 0) {
                                    setDriverData(response.body(), centerLat, centerLong);
                                }
                            }
                        } else if (response.body().getResponseStatus().equals("2")) {
                            tvSetPickupLocation.setText(response.body().getMessage());
                            stopAnim();
                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            tvGetRide.setVisibility(View.GONE);
                            if (mMap != null) {
                                mMap.clear();
                            }
                        }
                    } else if (response.code() == 401) {
                        utils.setAlertMessage(response.message(), context, sessionManager);
                    }
                }

                @Override
                public void onFailure(Call<DriverDetailBean> call, Throwable t) {
                    LogUtil.e(TAG + "<<callGetAllDriverAPI>>" + t.getCause());
                    // When utils.checkCause accepts the failure, the same request is sent again
                    // with the same arguments and no delay.
                    if (utils.checkCause(t)) {
                        callGetAllDriverAPI(centerLat, centerLong, countryID, needCarData);
                    }
                }
            });
        }
    }

    /**
     * Show the approximate fare view and calculate the fare for the pickup and drop off, unless arguments were passed.
     */
    private void calculateEstimatedFare() {
        // Skipped when arguments were passed, which is the on-trip case. The estimate uses the
        // stored pickup and drop-off coordinates, not center.
        if (bundle == null) {
            tvMinFareLbl.setVisibility(View.GONE);
            tvMinFare.setVisibility(View.GONE);
            if (isToShowApproxFare) {
                tvApproxFare.setVisibility(View.VISIBLE);
            }
            llApproxFare.setVisibility(View.VISIBLE);
            if (utils.isNetworkAvailable()) {
                calculateTimeAndDistance(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT), sessionManager.getStringDetail(constant.KEY_PICKUP_LNG),
                        sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT),
                        sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG), 1);
            }
        }
    }

    /**
     * Get time and distance between two points
     *
     * @param centerLat            origin latitude
     * @param centerLong           origin longitude
     * @param destinationLatitude  destination latitude
     * @param destinationLongitude destination longitude
     * @param routeType            1 to calculate the fare estimate to the drop off, 2 to set the eta of the nearest driver
     */
    private void calculateTimeAndDistance(String centerLat, String centerLong, String destinationLatitude, String destinationLongitude, final int routeType) {
        try {
            // The old estimate is cleared from both the view and the session before the request,
            // so a failed request cannot leave a stale fare behind.
            tvApproxFare.setText("");
            sessionManager.setStringDetail(constant.KEY_CALCULATED_FARE, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Origin and destination are sent as "lat,lng" strings. The stored language "br" is sent
        // as "pt-br"; any other language is sent as stored.
        String origins = centerLat + "," + centerLong;
        String destination = destinationLatitude + "," + destinationLongitude;
        String apiKey = context.getString(R.string.lbl_google_api_key);
        Call<DistanceBean> distance = ApiHandler.getApiService(context).getEta(origins, destination, apiKey, "false",
                "metric", sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br") ? "pt-br" : sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        distance.enqueue(new Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {
                if (response.body() != null) {
                    try {
                        // Only the first row and first element are read, because this request has
                        // one origin and one destination.
                        List<DistanceBean.Rows> rows = response.body().getRows();
                        if (rows != null && rows.size() > 0) {
                            List<DistanceBean.Elements> elements = rows.get(0).getElements();
                            if (elements != null && elements.size() > 0) {
                                String time = elements.get(0).getDuration().getText();
                                durationText = elements.get(0).getDuration().getText();
                                durationInSeconds = elements.get(0).getDuration().getValue();
                                String distance = elements.get(0).getDistance().getText();
                                distanceInMeter = elements.get(0).getDistance().getValue();
                                // The duration text is split on spaces for the hour label below.
                                // etaTime is the duration in whole minutes, e.g. 1500 s gives 25
                                // and "1 hour 5 mins" gives 65.
                                String s[] = time.split(" ");
                                distance.split(" ");
                                stopAnim();
                                int etaTime = 0;
                                try {
                                    etaTime = (int) Math.round(durationInSeconds / 60d);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The distance value is in metres and is divided by 1000, e.g.
                                // 12400 becomes 12.4 km.
                                Double distanceInKilometer = 0d;
                                try {
                                    distanceInKilometer = ((double) elements.get(0).getDistance().getValue()) / 1000;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                switch (routeType) {
                                    case 1:

                                        // Each fare string is parsed in its own try block, so a
                                        // field that fails to parse keeps its previous value while
                                        // the others still update.
                                        if (carListArray != null) {
                                            try {
                                                baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // The minute fare is raised by the surcharge
                                                // percent, e.g. 2.0 at 10 percent becomes 2.2. The
                                                // mile fare below is raised the same way.
                                                minFare = minFare + ((minFare * extraChargePercent) / 100);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                mileFare = mileFare + (mileFare * extraChargePercent) / 100;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            double incentive = 0d;
                                            try {
                                                incentive = Double.parseDouble(carListArray.get(carPosition).getIncentive());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Double total, totalwithPercent;
                                            // In this branch only the distance part (index 1, or
                                            // km × mile fare) is added to the base fare. The upper
                                            // bound is the rounded total plus 30 percent. For
                                            // example, base 50 plus fare 123.6 gives 173.6,
                                            // rounded to 174; the upper bound is 226.2, rounded to
                                            // 226.
                                            if (context.getResources().getBoolean(R.bool.is_estimate_enable)) {
                                                List<Double> estimatedFares = null;
                                                if (isValidCharges()) {
                                                    estimatedFares = getEstimatedFare(distanceInKilometer, etaTime, incentive);
                                                }
                                                Double fare = estimatedFares != null && estimatedFares.size() > 0 ? estimatedFares.get(1) : distanceInKilometer * mileFare;

                                                total = baseFare + fare;
                                                total = (double) Math.round(total);
                                                totalwithPercent = total + ((total * 30) / 100);
                                                totalwithPercent = (double) Math.round(totalwithPercent);
                                                tvMinFareLbl.setVisibility(View.GONE);
                                                tvMinFare.setVisibility(View.GONE);
                                                if (isToShowApproxFare) {
                                                    tvApproxFare.setVisibility(View.VISIBLE);
                                                }
                                                llApproxFare.setVisibility(View.VISIBLE);
                                                if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                                    tvDestinationAddress.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS), utils.getDropOffAddressObj(sessionManager, constant)));
                                                } else {
                                                    tvDestinationAddress.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                                }

                                                setFareEstimate(totalwithPercent, total);
                                                // Returning here skips storing the distance and
                                                // duration text, which only the other branch saves.
                                                return;
                                            }
                                            List<Double> estimatedFares = null;
                                            if (isValidCharges()) {
                                                estimatedFares = getEstimatedFare(distanceInKilometer, etaTime, incentive);
                                            }
                                            // With charge lists, the time fare and the distance
                                            // fare, already computed from the surcharged rates,
                                            // are added to the base fare. Without them,
                                            // the plain rates are used: minutes × minute fare plus
                                            // km × mile fare.
                                            if (estimatedFares != null && estimatedFares.size() > 1) {
                                                Double timeFare = estimatedFares.get(0);
                                                Double distanceFare = estimatedFares.get(1);
                                                total = baseFare + timeFare + distanceFare;
                                            } else {
                                                total = baseFare + (etaTime * minFare) + (distanceInKilometer * mileFare);
                                            }
                                            sessionManager.setStringDetail(constant.KEY_DISTANCE, distance.trim());
                                            sessionManager.setStringDetail(constant.KEY_DURATION, time.trim());
                                            // The upper bound adds the car's percent. For example,
                                            // a total of 224 at 20 percent gives 268.8, which
                                            // rounds to 269. The lower bound is the total rounded
                                            // on its own.
                                            Double totalPercent = total * percent / 100;
                                            LogUtil.d("percent 2" + percent);
                                            totalwithPercent = total + totalPercent;
                                            total = (double) Math.round(total);
                                            totalwithPercent = (double) Math.round(totalwithPercent);
                                            tvMinFareLbl.setVisibility(View.GONE);
                                            tvMinFare.setVisibility(View.GONE);
                                            if (isToShowApproxFare) {
                                                tvApproxFare.setVisibility(View.VISIBLE);
                                            }
                                            llApproxFare.setVisibility(View.VISIBLE);
                                            if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                                tvDestinationAddress.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS), utils.getDropOffAddressObj(sessionManager, constant)));
                                            } else {
                                                tvDestinationAddress.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                            }
                                            setFareEstimate(totalwithPercent, total);
                                        }
                                        break;
                                    case 2:
                                        // When the text contains KEY_HOUR, tokens 0 and 2 are
                                        // read as hours and minutes and shown as decimal hours;
                                        // for "1 hour 5 mins" that gives "1.1"
                                        // followed by KEY_HOUR. Otherwise the number and unit are
                                        // shown, split across two lines in tvduration.
                                        if (time.contains(constant.KEY_HOUR)) {
                                            String hours = String.format(Locale.ENGLISH, "%.1f", Integer.parseInt(s[0]) + Integer.parseInt(s[2]) / 60d);
                                            tvduration.setText(String.format("%s%s%s", hours, System.getProperty("line.separator"), constant.KEY_HOUR));
                                            tvEta.setText(String.format("%s%s", hours, constant.KEY_HOUR).toUpperCase());
                                        } else {
                                            tvduration.setText(String.format("%s%s%s", s[0], System.getProperty("line.separator"), s[1]));
                                            tvEta.setText(String.format("%s %s", s[0], s[1]).toUpperCase());
                                        }
                                        break;
                                }
                            }
                        } else {
                            // With no rows in the response, both duration views show "1" and the
                            // indicator stops.
                            tvduration.setText("1");
                            tvEta.setText("1");
                            stopAnim();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
                stopAnim();
            }
        });
    }


    /**
     * Calculate time price from the minute fare and the time based extra charges; the first matching charge
     * also raises the base, mile and minute fare
     *
     * @param timeCharge extra charges list of time
     * @param etaTime    eta time value
     */
    private double calculateTimePrice(List<TimeCharge> timeCharge, int etaTime) {
        // For each minute of etaTime, the minute fare is added, plus each matching charge's
        // percent of it. For example, with minFare 2, one charge at 10 percent and eta 3, minute
        // one adds 2.22, since minFare is raised to 2.2 meanwhile, and minutes two and three add
        // 2.42 each, giving 7.06.
        double timeData = 0.0d;
        String timeSplit[] = getHour().split(":");

        boolean flag = false;
        // Only the hour of the "HH:mm" string is compared against charge start and end hours,
        // which count as whole hours.
        int time = Integer.parseInt(timeSplit[0]);
        Log.d(TAG, "calculateTimePrice: " + getHour());
        for (int i = 0; i < etaTime; i++) {
            double temp = minFare;
            for (TimeCharge charge : timeCharge) {
                // A start hour after the end hour means the window wraps past midnight. For
                // example, start 22 and end 5 match hours 22 to 23 and 0 to 5.
                if (charge.getStarttime() > charge.getEndtime()) {

                    if ((time >= charge.getStarttime() && time <= 23) || (time >= 0 && time <= charge.getEndtime())) {
                        // The flag keeps the one-time raise of the base, mile and minute fare to
                        // the first matching charge. Those fields stay raised after this call
                        // returns.
                        if (!flag) {
                            baseFare = baseFare + (baseFare * Double.parseDouble(charge.getCarBaseFare())) / 100;
                            mileFare = mileFare + (mileFare * Double.parseDouble(charge.getCarPricePerMile())) / 100;
                            minFare = minFare + (minFare * Double.parseDouble(charge.getCarPricePerMinute()) / 100);
                            flag = true;
                        }
                        temp = temp + (minFare * Double.parseDouble(charge.getCarPricePerMinute())) / 100;
                    }
                } else if ((time >= charge.getStarttime() && time <= charge.getEndtime())) {
                    if (!flag) {
                        baseFare = baseFare + (baseFare * Double.parseDouble(charge.getCarBaseFare())) / 100;
                        mileFare = mileFare + (mileFare * Double.parseDouble(charge.getCarPricePerMile())) / 100;
                        minFare = minFare + (minFare * Double.parseDouble(charge.getCarPricePerMinute()) / 100);
                        flag = true;
                    }
                    temp = temp + (minFare * Double.parseDouble(charge.getCarPricePerMinute()) / 100);
                }
            }
            timeData = timeData + temp;
        }
        return timeData;
    }

    /**
     * @return current hour with format of HH:mm
     */
    private String getHour() {
        String time = "";
        try {
            // Formats the current time as a 24-hour "HH:mm" string in the default time zone, e.g.
            // "21:07".
            time = new SimpleDateFormat("HH:mm").format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * @return last four characters of the stored card number
     */
    private String getLast4() {
        String last4 = sessionManager.getStringDetail(constant.KEY_LAST_4);
        // A stored value like "12345678" gives "5678". A value shorter than four characters is
        // returned whole.
        if (last4.length() == 4) {
            return last4;
        }
        return last4.length() > 4 ? last4.substring(last4.length() - 4) : last4;
    }

    /**
     * Calculate km price from km and dist and extra charge from km and min fare based with its increment km.
     *
     * @param distanceInKilometer Distance in Km
     * @param extraCharges        extra charges used for km
     * @param incentive           kilometres that are not charged
     */
    private double calculateKmPrice(double distanceInKilometer, List<KmCharge> extraCharges, double incentive) {

        // A trip that stays within the incentive is not charged for distance.
        if (distanceInKilometer <= incentive) {
            return 0d;
        }
        Double kmData;
        // Distance is charged in whole-kilometre steps. km rounds up, and incentiveOffset is the
        // unused fraction of the last step. For 4.3 km, km is 5 and the offset is 0.7.
        int km = (int) Math.ceil(distanceInKilometer);
        double incentiveOffset = (double) km - distanceInKilometer;

        double removeFare = 0;
        // The overcharge of the last step is subtracted at the end, but only when the trip is
        // longer than the incentive.
        if (distanceInKilometer > incentive) {
            removeFare = mileFare * incentiveOffset;
        }
        kmData = 0.0d;
        for (int i = 1; i <= km; i++) {
            // Basic mile fare
            double temp = mileFare;
            // Kilometres inside the incentive are free. The step that crosses it is charged only
            // for the part beyond it. With incentive 1.5, mileFare 10 and 4.3 km: step 1 costs 0,
            // step 2 costs 5 and steps 3 to 5 cost 10 each, making 35. Subtracting 7 gives 28,
            // which equals (4.3 − 1.5) × 10.
            if (i <= Math.ceil(incentive)) {
                double inc = incentive - i;
                if (inc < 0) {
                    temp = inc * -1;
                    temp = temp * mileFare;
                } else {
                    temp = 0;
                }

            } else {
                for (KmCharge charge : extraCharges) {
                    // Only charge type "2" affects the per-kilometre price. When the whole trip
                    // falls within a charge's range, the partial-step refund is recomputed at the
                    // raised rate.
                    if (charge.getChargeType().equals("2")) {
                        if (distanceInKilometer >= charge.getMinimumKm() && distanceInKilometer <= charge.getMaximumKm()) {
                            removeFare = (temp + (mileFare * Double.parseDouble(charge.getCarPricePerMile()) / 100)) * incentiveOffset;
                        }

                        // Step i is raised when min < i ≤ max. For a 20 percent charge over 2 to
                        // 10 km on a 4.3 km trip at rate 10: steps 1 and 2 cost 10, steps 3 to 5
                        // cost 12, which sums to 56; minus the refund (10 + 2) × 0.7 = 8.4 gives
                        // 47.6.
                        if (!((i <= charge.getMinimumKm()) || i > charge.getMaximumKm())) {
                            temp = temp + (mileFare * Double.parseDouble(charge.getCarPricePerMile()) / 100);
                        }
                    }
                }
            }
            kmData = kmData + temp;
        }
        kmData = kmData - removeFare;
        return kmData;
    }

    /**
     * Get estimated time fare and distance fare, using the extra charges of the selected car.
     *
     * @param distanceInKilometer Distance in Km
     * @param etaTime             duration value
     * @param incentive           kilometres that are not charged
     * @return list holding the time fare and the distance fare
     */
    private List<Double> getEstimatedFare(double distanceInKilometer, int etaTime, double incentive) {
        List<Double> fare = new ArrayList<>();
        // getCharges must be non-null here; both callers check isValidCharges first. A missing or
        // empty list falls back to the flat rate: minutes × minFare, or km × mileFare.
        List<KmCharge> extraCharges = carListArray.get(carPosition).getCharges().getKmCharge();
        List<TimeCharge> timeCharge = carListArray.get(carPosition).getCharges().getTimeCharge();

        double timeData = (timeCharge != null && timeCharge.size() > 0) ? calculateTimePrice(timeCharge, etaTime) : etaTime * minFare;
        double kmData = (extraCharges != null && extraCharges.size() > 0) ? calculateKmPrice(distanceInKilometer, extraCharges, incentive) : distanceInKilometer * mileFare;
        // Index 0 holds the time fare and index 1 the distance fare. The estimate branches read
        // them by these positions.
        fare.add(timeData);
        fare.add(kmData);
        return fare;
    }

    /**
     * @return true if KmCharges or TimeCharges are not null
     */
    private boolean isValidCharges() {
        // True when the selected car has a charges object and at least one of its two lists is
        // non-null, even if that list is empty.
        return carListArray.get(carPosition).getCharges() != null && (carListArray.get(carPosition).getCharges().getKmCharge() != null ||
                carListArray.get(carPosition).getCharges().getTimeCharge() != null);

    }

    /**
     * Check restriction used to check requested service is available in selected country and state or not
     *
     * @return restriction message, or null if there is none
     */
    private String checkRestriction() {
        if (carListArray != null) {
            // Outstation cars skip the area restriction check. Other cars are checked by
            // utils.isRestrictionCheckClear, and a null result lets the ride request go ahead.
            if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                return null;
            } else {
                return utils.isRestrictionCheckClear(restriction, sessionManager, null);
            }
        }
        return null;
    }

    /**
     * Check the location settings and ask the user to resolve them if needed
     *
     * @param context context used to start the resolution
     */
    private void displayLocationSettingsRequest(Context context) {
        // The request is built only to ask whether the device settings can satisfy high-accuracy
        // updates every 60 s, or every 30 s at the fastest.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(60 * 1000);
        locationRequest.setFastestInterval(30 * 1000);

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());

        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        final Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                    }
                });

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only a resolvable failure shows the system dialog. startResolutionForResult is
                // called on the activity, so the result reaches the host activity under
                // REQUEST_CHECK_SETTINGS.
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Get call back on user action
     *
     * @param requestCode Request code pass in any activity which result sent
     * @param resultCode  Result code pass in any activity which result sent
     * @param data        intent data sent by other activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("Home requestCode : " + requestCode + "resultCode :" + resultCode);
        if (requestCode == LOCATION_REQUEST_CODE)
            checkForLocationEnable();
        if (requestCode == REQUEST_CHECK_SETTINGS)
            checkForLocationEnable();
        if (requestCode == PERMISSION_SETTINGS)
            checkForPermissions();
        // Request 90 is the confirmation screen, launched from both ride paths. The surcharge and
        // rates it returns replace the local fare fields before the estimate is redone.
        if (requestCode == 90) {
            try {
                extraChargePercent = data.getIntExtra(constant.INTENT_DATA, 0);
                minFare = data.getDoubleExtra(constant.INTENT_MINUTE_CHARGE, 0d);
                mileFare = data.getDoubleExtra(constant.INTENT_MILE_CHARGE, 0d);
                tvDropOffPlace.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
                if (utils.isDropOffAvailable(sessionManager) && utils.isNetworkAvailable())
                    calculateTimeAndDistance(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT), sessionManager.getStringDetail(constant.KEY_PICKUP_LNG),
                            sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT),
                            sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // A cancelled result, or one without extras, stops here. The location and confirmation
        // checks above have already run.
        if (resultCode == Activity.RESULT_CANCELED || data.getExtras() == null) {
            return;
        }
        // Result code 10 comes from the drop-off search. With several addresses, the last one is
        // displayed; with a single address, the list is cleared and the stored drop-off address
        // and title are used.
        if (resultCode == 10) {
            if (data.getExtras().getBoolean(constant.INTENT_IS_MULTIPLE_ADDRESS)) {
                destinationList = data.getExtras().getParcelableArrayList(constant.INTENT_DATA);
                if (destinationList != null && destinationList.size() > 0) {
                    tvDropOffPlace.setText(destinationList.get(destinationList.size() - 1).getAddressLine2());
                }
                enableGetRide();
            } else {
                if (destinationList != null) {
                    destinationList.clear();
                }
                if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                    tvDropOffPlace.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS), utils.getDropOffAddressObj(sessionManager, constant)));
                } else {
                    tvDropOffPlace.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
                }
                if (utils.isDropOffAvailable(sessionManager)) {
                    tvDropOffTitle.setText(context.getString(R.string.msg_drop_at));
                }
                // An address title comes back in INTENT_DATA. Without one, the stored title is
                // blanked so an older label does not carry over.
                if (data.getStringExtra(constant.INTENT_DATA) != null && data.getStringExtra(constant.INTENT_DATA).length() > 0) {
                    sessionManager.setStringDetail(constant.KEY_DROPOFF_LOCATION_TITLE, data.getStringExtra(constant.INTENT_DATA));
                    tvDropOffTitle.setText(data.getStringExtra(constant.INTENT_DATA));
                } else {
                    sessionManager.setStringDetail(constant.KEY_DROPOFF_LOCATION_TITLE, "");
                }
                setDropOffLocation();

                if (utils.isPickupAvailable(sessionManager) && utils.isDropOffAvailable(sessionManager)) {
                    if (utils.isNetworkAvailable())
                        calculateEstimatedFare();
                    enableGetRide();
                }
            }

            try {
                // The destination affects the driver request, so drivers and car types are fetched
                // again. If center is still null, the exception is caught here.
                callGetAllDriverAPI(center.latitude, center.longitude, coutryCode, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Result code 2 comes from the pickup search. status 2 and isPickupAvailable freeze the
        // camera-driven centre, and the camera jumps to the chosen point at the default zoom
        // before it is geocoded again.
        if (resultCode == 2) {
            status = 2;
            String pick_lat = data.getStringExtra(constant.KEY_PICKUP_LAT).trim();
            String pick_lng = data.getStringExtra(constant.KEY_PICKUP_LNG).trim();
            isPickupAvailable = true;
            center = new LatLng(Double.valueOf(pick_lat), Double.valueOf(pick_lng));
            cameraPosition = new CameraPosition.Builder().target(center).zoom(constant.MAP_ZOOM_LEVEL).build();
            if (mMap != null) {
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            if (data.getStringExtra(constant.INTENT_DATA) != null && data.getStringExtra(constant.INTENT_DATA).length() > 0) {
                tvPickupTitle.setText(data.getStringExtra(constant.INTENT_DATA));
                sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, data.getStringExtra(constant.INTENT_DATA));
            } else {
                tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, "");
            }
            if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                tvPickupPlace.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS), utils.getPickupAddressObj(sessionManager, constant)));
            } else {
                tvPickupPlace.setText(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS));
            }
            getAddress(center);
        }
    }

    /**
     * Look up the address of a position and store it as pickup or drop off
     *
     * @param latLng lat lng object of the position
     */
    public void getAddress(final LatLng latLng) {
        // Get Ride stays dimmed until the lookup finishes, and both exits in showAddress turn it
        // back on.
        disableGetRide(false);
        // Whether the result is a pickup or a drop off is decided when the lookup is asked for.
        final boolean isDropOff = isDropOffViewSet;
        // The lookup runs on one background thread, so results are handled in request order.
        Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                List<android.location.Address> found = null;
                try {
                    found = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<android.location.Address> addresses = found;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAddress(latLng, isDropOff, addresses);
                    }
                });
            }
        });
    }

    /**
     * Store the looked-up address of a position as pickup or drop off
     *
     * @param latLng    lat lng object of the position
     * @param isDropOff true to store the address as drop off, false as pickup
     * @param addresses addresses found for the position, or null when the lookup failed
     */
    private void showAddress(LatLng latLng, boolean isDropOff, List<android.location.Address> addresses) {
        // The old country id and city are read before they are overwritten, to detect a change.
        String oldCountryId = sessionManager.getStringDetail(constant.KEY_COUNTRY_ID);
        String oldCity = sessionManager.getStringDetail(constant.KEY_CITY);
        try {
            if (addresses != null && addresses.size() > 0) {
                android.location.Address address = addresses.get(0);
                // Up to three address lines are joined. For example, lines "A", "B" and null give
                // "A, B". A third line is appended after a comma without a space.
                String temp = address.getAddressLine(1) == null ? addresses.get(0).getAddressLine(0) :
                        addresses.get(0).getAddressLine(2) == null ? addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) :
                                addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + "," + addresses.get(0).getAddressLine(2);
                addressTitle = temp;
                addressLine = temp;
                lat = "" + latLng.latitude;
                lng = "" + latLng.longitude;
                if (!isDropOff) {
                    /* Here set pick up data  */
                    if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                        tvPickupPlace.setText(utils.getShortAddress(addressLine, addresses.get(0)));
                    } else {
                        tvPickupPlace.setText(addressTitle);
                    }
                    String city = addresses.get(0).getSubAdminArea();
                    sessionManager.setStringDetail(constant.KEY_CITY, city);
                    country = addresses.get(0).getCountryName();
                    // The country code is stored trimmed, and the untrimmed copy goes to the
                    // driver API.
                    coutryCode = addresses.get(0).getCountryCode();
                    sessionManager.setStringDetail(constant.KEY_COUNTRY_ID, coutryCode.trim());
                    sessionManager.setStringDetail(constant.KEY_COUNTRY, country.trim());
                    try {
                        // A favorite within 20 m gives the pickup its title. Otherwise the title
                        // is cleared and the generic pickup label is shown.
                        if (favoriteAddressList != null && favoriteAddressList.size() > 0) {
                            for (int i = 0; i < favoriteAddressList.size(); i++) {
                                double distance_km = utils.calculateDistance(latLng.latitude, latLng.longitude,
                                        Double.parseDouble(favoriteAddressList.get(i).getLatitude()), Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K");
                                double distance_m = distance_km * 1000;
                                if (distance_m < 20) {
                                    sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(i).getTitle());
                                    imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                                    imgFavoriteAddress.setTag(true);
                                    tvPickupTitle.setText(favoriteAddressList.get(i).getTitle());
                                    break;
                                } else {
                                    sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, "");
                                    imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                                    imgFavoriteAddress.setTag(false);
                                    tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                                }
                            }
                        } else {
                            sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, "");
                            imgFavoriteAddress.setTag(false);
                            tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Pickup coordinates are written under both KEY_PICK_LAT and KEY_PICKUP_LAT.
                    // The estimate and ETA code read KEY_PICKUP_LAT.
                    sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION, addressTitle);
                    sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS, addressTitle);
                    sessionManager.setStringDetail(constant.KEY_PICK_LAT, String.valueOf(latLng.latitude));
                    sessionManager.setStringDetail(constant.KEY_PICKUP_LAT, String.valueOf(latLng.latitude));
                    sessionManager.setStringDetail(constant.KEY_PICKUP_LNG, String.valueOf(latLng.longitude));
                    sessionManager.setStringDetail(constant.KEY_PICKUP_PLACE_ID, placeid);
                    sessionManager.setStringDetail(constant.KEY_CITY, city);
                    sessionManager.setStringDetail(constant.KEY_COUNTRY_ID, coutryCode);
                    sessionManager.setStringDetail(constant.KEY_PICKUP_STATE, addresses.get(0).getAdminArea());
                    sessionManager.setStringDetail(constant.KEY_PICKUP_COUNTRY, addresses.get(0).getCountryName());
                    sessionManager.setStringDetail(constant.KEY_PICKUP_POSTAL_CODE, addresses.get(0).getPostalCode());

                    makeMapUpdate(latLng);
                    if (coutryCode != null && lng != null && utils.isNetworkAvailable()) {
                        // Car types are re-requested when the country id or the city differs from
                        // before. For example, the same country but a new city still gives true.
                        boolean needCarData = !oldCountryId.equals(sessionManager.getStringDetail(constant.KEY_COUNTRY_ID));
                        needCarData = !oldCity.equals(city) ? true : needCarData;
                        callGetAllDriverAPI(latLng.latitude, latLng.longitude, coutryCode, needCarData);
                    }

                } else {
                    /* Here set drop off data  */
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, addressTitle);
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, addressTitle);
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, String.valueOf(latLng.latitude));
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, String.valueOf(latLng.longitude));
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placeid);
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE, addresses.get(0).getAdminArea());
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY, addresses.get(0).getCountryName());
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE, addresses.get(0).getPostalCode());
                    if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                        tvDropOffPlace.setText(utils.getShortAddress(addressLine, addresses.get(0)));
                    } else {
                        tvDropOffPlace.setText(addressTitle);
                    }
                    tvDropOffTitle.setText(context.getString(R.string.msg_drop_at));
                    makeMapUpdate(latLng);
                }
            }
            // The button is re-enabled after both success and failure, so a failed geocode does
            // not leave it dimmed.
            enableGetRide();
        } catch (Exception e) {
            enableGetRide();
            e.printStackTrace();
        }
    }

    /**
     * Call on location change
     *
     * @param location location object which hold current location data
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
        try {
            // Only the first fix moves the camera, at zoom 15, and loads the address. Later fixes
            // are ignored here, so the user's panning is not overridden.
            if (isFirstTime) {
                this.location = location;
                center = new LatLng(location.getLatitude(), location.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                callAsync();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The map is revealed half a second later, after the camera animation has
                        // started.
                        mapView.setVisibility(View.VISIBLE);
                    }
                }, 500);
                isFirstTime = false;
            }

        } catch (SecurityException sx) {
            sx.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bring the pickup row to the front and move the drop off row behind it
     */
    private void setPickupLayout() {
        isDropOffViewSet = false;
        imgCurrentLocation.setVisibility(View.VISIBLE);
        // Both rows are re-added in a fixed order: pickup first, drop-off second. The front row
        // gets alpha 1, elevation 8 and no side inset. The back row gets the alpha field's value,
        // a 10 dp inset and a 10 dp shift toward the front row.
        llContainer.removeAllViews();
        llContainer.addView(llPickupLocation, 0);
        llContainer.addView(llDropOffLocation, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llPickupLocation.setElevation(8f);
        }
        llPickupLocation.setAlpha(1f);
        llPickupLocation.setTranslationY(0);
        LinearLayout.LayoutParams pickUpLayoutParams = (LinearLayout.LayoutParams) llPickupLocation.getLayoutParams();
        pickUpLayoutParams.setMarginStart(0);
        pickUpLayoutParams.setMarginEnd(0);
        llPickupLocation.setLayoutParams(pickUpLayoutParams);
        tvPickupPlace.setVisibility(View.VISIBLE);
        imgFavoriteAddress.setVisibility(View.VISIBLE);
        llDropOffLocation.setAlpha(alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llDropOffLocation.setElevation(0f);
        }
        llDropOffLocation.setTranslationY(-1 * utils.getDp(10));
        LinearLayout.LayoutParams dropOffLayoutParams = (LinearLayout.LayoutParams) llDropOffLocation.getLayoutParams();
        dropOffLayoutParams.setMarginStart(utils.getDp(10));
        dropOffLayoutParams.setMarginEnd(utils.getDp(10));
        llDropOffLocation.setLayoutParams(dropOffLayoutParams);
        tvDropOffPlace.setVisibility(View.GONE);
    }

    /**
     * Bring the drop off row to the front and move the pickup row behind it
     */
    private void setDropOffLayout() {
        // This flag makes the next getAddress write drop-off keys. The current-location button is
        // hidden because it would move the pickup.
        isDropOffViewSet = true;
        imgCurrentLocation.setVisibility(View.GONE);
        llContainer.removeAllViews();
        llContainer.addView(llPickupLocation, 0);
        llContainer.addView(llDropOffLocation, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llPickupLocation.setElevation(0f);
        }
        llPickupLocation.setAlpha(alpha);
        llPickupLocation.setTranslationY(utils.getDp(10));
        LinearLayout.LayoutParams pickUpLayoutParams = (LinearLayout.LayoutParams) llPickupLocation.getLayoutParams();
        pickUpLayoutParams.setMarginStart(utils.getDp(10));
        pickUpLayoutParams.setMarginEnd(utils.getDp(10));
        llPickupLocation.setLayoutParams(pickUpLayoutParams);
        tvPickupPlace.setVisibility(View.GONE);
        imgFavoriteAddress.setVisibility(View.GONE);
        llDropOffLocation.setAlpha(1f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llDropOffLocation.setElevation(8f);
        }
        llDropOffLocation.setTranslationY(0);
        LinearLayout.LayoutParams dropOffLayoutParams = (LinearLayout.LayoutParams) llDropOffLocation.getLayoutParams();
        dropOffLayoutParams.setMarginStart(0);
        dropOffLayoutParams.setMarginEnd(0);
        llDropOffLocation.setLayoutParams(dropOffLayoutParams);
        tvDropOffPlace.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPaymentType:
                // The payment screen opens only when the session allows showing payment options.
                if (sessionManager.getBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION)) {
                    startActivity(new Intent(context, PaymentTypeActivity.class));
                }
                break;
            case R.id.llPickupLocation:
                /* Alpha below 1f means the pickup row is behind the drop off row */
                if (llPickupLocation.getAlpha() != 1f) {
                    if (utils.isPickupAvailable(sessionManager)) {
                        setPickupLayout();
                        setPickUpLocation();
                    } else {
                        takePickUp();
                        setPickupLayout();
                    }
                } else /*Launch search pick up screen  */ {
                    takePickUp();
                }
                break;
            case R.id.imgFavoriteAddress:
                // tag of the favorite button tells whether the address is already a favorite
                boolean isFavorite = Boolean.TRUE.equals(imgFavoriteAddress.getTag());
                if (!isFavorite) {
                    tvFavoriteAddress.setText(tvPickupPlace.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                    imgPin.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getString(R.string.error_favortie), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llDropOffLocation:
                // When the back drop-off row is tapped and a drop-off is stored, the camera
                // animates to it and the method returns. Without a stored drop-off, the drop pin
                // is shown and callAsync geocodes the centre as the drop-off.
                if (llDropOffLocation.getAlpha() != 1f) {
                    if (utils.isDropOffAvailable(sessionManager)) {
                        setDropOffLayout();
                        setDropOffLocation();
                        return;
                    } else {
                        setDropOffLayout();
                        setDropPin();
                    }
                } else {
                    // On the front row, the search opens. If a drop-off is already stored, the
                    // centre is not geocoded into it.
                    takeDropOff();
                    setDropOffLayout();
                    setDropPin();
                    if (utils.isDropOffAvailable(sessionManager))
                        return;
                }
                callAsync();
                break;
            case R.id.tvCancelFavoriteAddress:
                llFavoriteAddress.setVisibility(View.GONE);
                imgPin.setVisibility(View.VISIBLE);
                break;
            case R.id.tvSaveFavoriteAddress:
                // The "Other" choice must have a typed title. Home and work save directly.
                if (rbOther.isChecked()) {
                    if (etFavoriteAddress.getText().toString().length() <= 0)
                        etFavoriteAddress.setError(context.getString(R.string.error_favortie_title));
                    else
                        saveFavoriteAddress();
                } else {
                    saveFavoriteAddress();
                }
                break;
            case R.id.tvMinFare:
                // Shows the selected car's configured fare strings, with the payload row only when
                // a payload exists. Whether the dialog is shown or hidden afterwards depends on
                // is_hide_fare_detaill.
                if (carListArray != null) {
                    if (!((Activity) context).isFinishing()) {
                        dialog = new Dialog(context, R.style.DialogSlideAnim);
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_fare_detail);
                        MyTextView tvBaseFare = (MyTextView) dialog.findViewById(R.id.tvBaseFare);
                        MyTextView tvMinute = (MyTextView) dialog.findViewById(R.id.tvMinute);
                        MyTextView tvMile = (MyTextView) dialog.findViewById(R.id.tvMile);
                        MyTextView tvMinimumFare = (MyTextView) dialog.findViewById(R.id.tvMinimumfare);
                        LinearLayout llPayloadInformation = dialog.findViewById(R.id.llPayloadInformation);
                        LinearLayout lladd = (LinearLayout) dialog.findViewById(R.id.lladdfare);
                        LinearLayout llmilefare = (LinearLayout) dialog.findViewById(R.id.llmilefare);
                        TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                        TextView tvLbh = dialog.findViewById(R.id.tvLbh);
                        if (context.getResources().getBoolean(R.bool.is_fare_disable)) {
                            lladd.setVisibility(View.GONE);
                            llmilefare.setVisibility(View.GONE);
                        } else {
                            lladd.setVisibility(View.VISIBLE);
                            llmilefare.setVisibility(View.VISIBLE);
                        }
                        if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                            tvMinimumFare.setVisibility(View.VISIBLE);
                            tvMinimumFare.setText(String.format("%s %s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), carListArray.get(carPosition).getMinimumFare(), context.getString(R.string.lbl_minimum_fare).toUpperCase()));
                        } else {
                            tvMinimumFare.setVisibility(View.GONE);
                        }
                        if (carListArray.get(carPosition).getPayload() != null && carListArray.get(carPosition).getLbh() != null && carListArray.get(carPosition).getPayload().length() > 0) {
                            llPayloadInformation.setVisibility(View.VISIBLE);
                            tvPayload.setText(carListArray.get(carPosition).getPayload());
                            tvLbh.setText(carListArray.get(carPosition).getLbh());
                        } else {
                            llPayloadInformation.setVisibility(View.GONE);
                        }
                        String base = String.format(Locale.ENGLISH, "%s %s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare(), context.getString(R.string.lbl_base_fare).toUpperCase());
                        Log.d(TAG, "onClick: " + base);
                        tvBaseFare.setText(base);
                        Log.d(TAG, "onClick: After Text Set " + tvBaseFare.getText().toString());
                        tvMinute.setText(String.format(Locale.ENGLISH, "%s %s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), carListArray.get(carPosition).getMinuteFare(),
                                context.getString(R.string.lbl_per_min)));
                        tvMile.setText(String.format(Locale.ENGLISH, "%s %s / %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), carListArray.get(carPosition).getMileFare(),
                                carListArray.get(carPosition).getDistanceMeasurement()));
                        MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        if (context.getResources().getBoolean(R.bool.is_hide_fare_detaill))
                            dialog.hide();
                        else
                            dialog.show();
                    }
                }
                break;
            case R.id.tvApproxFare:
                // Unlike the minimum-fare dialog, this one shows the current fare fields. These
                // include any surcharge or time-charge raise applied by the last estimate.
                if (carListArray != null) {
                    if (!((Activity) context).isFinishing()) {
                        dialog = new Dialog(context, R.style.DialogSlideAnim);
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_fare_detail);
                        MyTextView tvBaseFare = (MyTextView) dialog.findViewById(R.id.tvBaseFare);
                        MyTextView tvMinute = (MyTextView) dialog.findViewById(R.id.tvMinute);
                        MyTextView tvMile = (MyTextView) dialog.findViewById(R.id.tvMile);
                        MyTextView tvMinimumFare = (MyTextView) dialog.findViewById(R.id.tvMinimumfare);
                        LinearLayout lladd = (LinearLayout) dialog.findViewById(R.id.lladdfare);
                        LinearLayout llmilefare = (LinearLayout) dialog.findViewById(R.id.llmilefare);
                        if (context.getResources().getBoolean(R.bool.is_fare_disable)) {
                            lladd.setVisibility(View.GONE);
                            llmilefare.setVisibility(View.GONE);
                        } else {
                            lladd.setVisibility(View.VISIBLE);
                            llmilefare.setVisibility(View.VISIBLE);
                        }
                        if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                            tvMinimumFare.setVisibility(View.VISIBLE);
                            tvMinimumFare.setText(String.format("%s %s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), carListArray.get(carPosition).getMinimumFare(), context.getString(R.string.lbl_minimum_fare).toUpperCase()));
                        } else {
                            tvMinimumFare.setVisibility(View.GONE);
                        }
                        tvBaseFare.setText(String.format("%s %s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), baseFare, context.getString(R.string.lbl_base_fare).toUpperCase()));
                        tvMinute.setText(String.format("%s %s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), minFare,
                                context.getString(R.string.lbl_per_min)));
                        tvMile.setText(String.format("%s %s / %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), mileFare,
                                carListArray.get(carPosition).getDistanceMeasurement()));
                        Log.d(TAG, "onClick: " + baseFare + " Min Fare" + minFare + "Mile Fare " + mileFare);

                        MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            case R.id.cvScheduleRider:
                // Scheduling opens only when car types are loaded and the list is not empty. The
                // whole response goes along as an extra.
                if (responseBean != null) {
                    if (responseBean.getCarListBeen().size() > 0) {
                        Intent scheduleRide = new Intent(context, ScheduleRide.class);
                        scheduleRide.putExtra(constant.INTENT_DATA, responseBean);
                        startActivity(scheduleRide);
                    }
                }
                break;
            case R.id.imgCurrentLocation:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The last known location comes from the host's client. A null location is
                // ignored, so the map stays where it is.
                getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            center = new LatLng(location.getLatitude(), location.getLongitude());
                            setCurrentLocation();
                        }
                    }
                });
                break;
            case R.id.tvGetRide:
                performGetRideAction();
                break;
        }

    }


    /**
     * Call on selected action for get ride
     */
    private void performGetRideAction() {
        // A non-null message from checkRestriction blocks every ride type and is shown to the
        // user.
        String restrictionMessage = checkRestriction();
        if (restrictionMessage != null) {
            utils.showOk(restrictionMessage);
        } else {
            try {
                if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                    performRideShareAction();
                } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                    // Outstation needs different pickup and drop-off cities, compared without
                    // regard to case.
                    if (!sessionManager.getStringDetail(constant.KEY_PICKUP_CITY).equalsIgnoreCase(sessionManager.getStringDetail(constant.KEY_DROP_OFF_CITY))) {
                        performOutstationAction();
                    } else {
                        utils.showOk(context.getString(R.string.msg_choose_different_city));
                    }
                } else if (addressTitle != null && addressLine != null && lat != null && lng != null && carListArray != null) {
                    sessionManager.setStringDetail(constant.KEY_CAR_ID, carListArray.get(carPosition).getCarTypeId());
                    final Intent confirmation = new Intent(context, ConfirmationActivity.class);
                    confirmation.putExtra(constant.KEY_RESTRICTION, restriction);
                    confirmation.putExtra(constant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
                    confirmation.putExtra(constant.KEY_WITH_DESTINATION, "");
                    confirmation.putExtra(constant.KEY_EASTIMATE_FARE, tvApproxFare.getText().toString().trim());
                    confirmation.putExtra(constant.KEY_CAR_ID_, carListArray.get(carPosition).getCarTypeId());
                    confirmation.putExtra(constant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
                    confirmation.putExtra(constant.KEY_MINUTE_FARE, carListArray.get(carPosition).getMinuteFare());
                    confirmation.putExtra(constant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
                    confirmation.putExtra(constant.KEY_ETA, tvEta.getText().toString().trim());
                    confirmation.putExtra(constant.INTENT_PAYLOAD, carListArray.get(carPosition).getPayload());
                    confirmation.putExtra(constant.INTENT_LBH, carListArray.get(carPosition).getLbh());
                    confirmation.putExtra(constant.INTENT_INCENTIVE, carListArray.get(carPosition).getIncentive());
                    confirmation.putExtra(constant.INTENT_EXTRA_CHARGE_PERCENT, extraChargePercent);
                    confirmation.putExtra(constant.INTENT_EXTRA_CHARGE, carListArray.get(carPosition).getCharges());
                    confirmation.putExtra(constant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                    if (destinationList != null && destinationList.size() > 0) {
                        confirmation.putParcelableArrayListExtra(constant.INTENT_DATA, destinationList);
                    }
                    LogUtil.d("percent 1" + percent);
                    confirmation.putExtra(constant.KEY_PERCENT, String.valueOf(percent));
                    // Without location permission, nothing is launched. Otherwise the confirmation
                    // screen starts only after the last location arrives, so that location travels
                    // as an extra.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            confirmation.putExtra(constant.INTENT_CURRENT_LOCATION, location);
                            startActivityForResult(confirmation, 90);
                            ((Activity) context).overridePendingTransition(R.animator.push_up_in,
                                    R.animator.push_down_out);
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On click perform Ridesahre action
     */
    private void performRideShareAction() {
        // Without a drop-off, the geocoded pickup is saved and the drop-off search opens; its
        // result code 10 is handled in onActivityResult. With a drop-off, the confirmation screen
        // opens flagged as ride share.
        if (!utils.isDropOffAvailable(sessionManager)) {
            sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION, addressTitle.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LAT, lat.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LNG, lng.trim());
            Intent searchDrop = new Intent(context, SearchDropOffActivity.class);
            searchDrop.putExtra(constant.KEY_DROPOFF, constant.KEY_DROPOFF);
            searchDrop.putExtra("homeActivity", "Home");
            startActivityForResult(searchDrop, 10);
        } else {
            final Intent rideShare = new Intent(context, ConfirmationActivity.class);
            rideShare.putExtra(constant.INTENT_IS_RIDESHARE, true);
            rideShare.putExtra(constant.KEY_RESTRICTION, restriction);
            rideShare.putExtra(constant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
            rideShare.putExtra(constant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    rideShare.putExtra(constant.INTENT_CURRENT_LOCATION, location);
                    startActivityForResult(rideShare, 90);
                    ((Activity) context).overridePendingTransition(R.animator.push_up_in,
                            R.animator.push_down_out);
                }
            });
        }
    }

    /**
     * On click perform Outstation action
     */
    private void performOutstationAction() {
        if (!utils.isDropOffAvailable(sessionManager)) {
            sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION, addressTitle.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LAT, lat.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LNG, lng.trim());

            Intent searchDrop = new Intent(context, SearchDropOffActivity.class);
            searchDrop.putExtra(constant.KEY_DROPOFF, constant.KEY_DROPOFF);
            searchDrop.putExtra("homeActivity", "Home");
            startActivityForResult(searchDrop, 10);
        } else {
            // With more than one service, the user chooses one in a dialog; otherwise the first
            // service is used. The distance and duration come from the last pickup-to-drop-off
            // response.
            if (carListArray.get(carPosition).getServiceList() != null && carListArray.get(carPosition).getServiceList().size() > 1)
                showServices(carListArray.get(carPosition));
            else {
                Intent outstation = new Intent(context, OutstationRide.class);
                outstation.putExtra(constant.INTENT_DATA, carListArray.get(carPosition).getServiceList().get(0).getServiceType());
                outstation.putExtra(constant.INTENT_EXTRAS, distanceInMeter);
                outstation.putExtra(constant.INTENT_DURATION, durationInSeconds);
                outstation.putExtra(constant.INTENT_DURATION_TEXT, durationText);
                outstation.putExtra(constant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(outstation);
            }
        }
    }

    /**
     * @param carTypeBean carTypeBean object which hold services of
     *                    current car selected
     */
    private void showServices(CarTypeBean carTypeBean) {
        View v = getLayoutInflater().inflate(R.layout.dialog_service, null);
        ListView lvServices = v.findViewById(R.id.lvServices);
        ServiceAdapter adapter = new ServiceAdapter(carTypeBean.getServiceList());
        lvServices.setAdapter(adapter);
        // The dialog can be cancelled. A tap passes the chosen service's type, with the same route
        // data as the single-service path.
        final AlertDialog alertDialog = utils.getAlerDialog().setIcon(null).setTitle(context.getString(R.string.msg_service)).setView(v).setCancelable(true).create();
        lvServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.dismiss();
                Intent outstation = new Intent(context, OutstationRide.class);
                outstation.putExtra(constant.INTENT_DATA, carTypeBean.getServiceList().get(position).getServiceType());
                outstation.putExtra(constant.INTENT_EXTRAS, distanceInMeter);
                outstation.putExtra(constant.INTENT_DURATION, durationInSeconds);
                outstation.putExtra(constant.INTENT_DURATION_TEXT, durationText);
                outstation.putExtra(constant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(outstation);
            }
        });
        alertDialog.show();
    }

    /**
     * @return current location object from the home communicator
     */
    @Override
    public Location getCurrentLocation() {
        // Both location helpers only delegate to the host activity, which owns the location
        // client.
        return homeCommunicator.getCurrentLocation();
    }

    /**
     * @return location client of the home communicator
     */
    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return homeCommunicator.getGoogleApiClientInstance();
    }

    /**
     * Request the eta from the pickup to the nearest driver of each car type and show it in the car list
     */
    private void setDriverEta() {
        String origins = sessionManager.getStringDetail(constant.KEY_PICKUP_LAT) +
                "," + sessionManager.getStringDetail(constant.KEY_PICKUP_LNG);
        String destination = "";
        // Destinations are joined as "lat,lng|lat,lng" in map iteration order, e.g.
        // "1.0,2.0|3.0,4.0". The trailing pipe is cut below. The only caller runs this when the
        // map is not empty.
        final Map<String, NearestDriverBean> requestedDriverMap = new HashMap<>(nearestDriverMap);
        for (Map.Entry entry : requestedDriverMap.entrySet()) {
            destination = destination + ((NearestDriverBean) entry.getValue()).getLatLng().latitude + "," + ((NearestDriverBean) entry.getValue()).getLatLng().longitude;
            destination = destination + "|";
        }
        destination = destination.substring(0, destination.length() - 1);
        String apiKey = context.getString(R.string.lbl_google_api_key);
        Call<DistanceBean> distance = ApiHandler.getApiService(context).getEta(origins, destination, apiKey, "false",
                "metric", sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br") ? "pt-br" : sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        distance.enqueue(new Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, final Response<DistanceBean> response) {
                int i = 0;
                // Element i is matched to the i-th entry of the map copied when the request was
                // sent. This relies on the iteration order
                // staying the same, which holds because put only replaces values for keys that
                // already exist. A missing element gives "---".
                for (Map.Entry entry : requestedDriverMap.entrySet()) {
                    NearestDriverBean nearestDriverBean = ((NearestDriverBean) entry.getValue());
                    try {
                        nearestDriverBean.setTime(response.body().getRows().get(0).getElements().get(i).getDuration().getText());
                    } catch (Exception e) {
                        nearestDriverBean.setTime("---");
                        e.printStackTrace();
                    }
                    requestedDriverMap.put((String) entry.getKey(), nearestDriverBean);
                    i = i + 1;
                }
                // Each car type takes the eta of its driver, or "---" when no driver of that type
                // is present. The adapter is then redrawn.
                for (int j = 0; j < carListArray.size(); j++) {
                    boolean isFound = false;
                    for (Map.Entry entry : requestedDriverMap.entrySet()) {
                        if (entry.getKey().equals(carListArray.get(j).getCarTypeId())) {
                            CarTypeBean carTypeBean = carListArray.get(j);
                            carTypeBean.setEta(((NearestDriverBean) entry.getValue()).getTime());
                            carListArray.set(j, carTypeBean);
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        CarTypeBean carTypeBean = carListArray.get(j);
                        carTypeBean.setEta("---");
                        carListArray.set(j, carTypeBean);
                    }
                }
                carAdapter.notifyDataSetChanged();
                Log.d(TAG, "onResponse: " + carListArray.toString());
            }

            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
            }
        });
    }

    /**
     * Search pick up to select pick up location
     */
    private void takePickUp() {
        Intent searchPicakup = new Intent(context, SearchPickupActivity.class);
        searchPicakup.putExtra(constant.KEY_PICK_UP, constant.KEY_PICK_UP);
        // The search result comes back to onActivityResult, which acts on result code 2.
        startActivityForResult(searchPicakup, 2);
        ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    /**
     * Cal this method on select drop off
     */
    private void takeDropOff() {
        // The drop-off search opens only after the pickup has been geocoded.
        if (addressTitle != null && addressLine != null && lat != null && lng != null) {
            Intent searchDrop = new Intent(context, SearchDropOffActivity.class);
            searchDrop.putExtra(constant.KEY_DROPOFF, constant.KEY_DROPOFF);
            searchDrop.putExtra("homeActivity", "Home");
            startActivityForResult(searchDrop, 10);
        }
    }

    /**
     * Show the pickup pin
     */
    private void setPickPin() {
        imgPin.setImageDrawable(context.getResources().getDrawable(R.drawable.pin_green_icon));
    }

    /**
     * Show the drop off pin
     */
    private void setDropPin() {
        imgPin.setImageDrawable(context.getResources().getDrawable(R.drawable.drop_pin_icon));
    }

    /**
     * Set visibility of pick up visible and animate to current pick up
     */
    private void setPickUpLocation() {
        setPickPin();
        tvPickupPlace.setText(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS));
        // The stored pickup strings are parsed into a LatLng, and the zoom is reset so later code
        // moves keep it.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                Double.parseDouble(sessionManager.getStringDetail(constant.KEY_PICKUP_LNG))), constant.MAP_ZOOM_LEVEL));
        currentMapZoom = constant.MAP_ZOOM_LEVEL;
    }

    /**
     * Set visibility of drop off visible and animate to current drop of
     */
    private void setDropOffLocation() {
        setDropPin();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)),
                Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))), constant.MAP_ZOOM_LEVEL));
        currentMapZoom = constant.MAP_ZOOM_LEVEL;
    }

    /**
     * save favorite address to db
     */
    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        return favoriteAddressDBHelper.insertFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
    }

    /**
     * save recent address to db
     */
    private boolean saveRecentAddressTODb(FavoriteAddressBean recentAddressBean) {
        return recentAddressDBHelper.insertRecentAddress(recentAddressBean, dbrecentaddress);
    }

    /**
     * update favorite address to db
     */
    private boolean updateFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        return favoriteAddressDBHelper.updateFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
    }

    /**
     * Save the pickup address as favorite, replacing a favorite with the same title
     */
    private void saveFavoriteAddress() {
        favoriteAddressBean = new FavoriteAddressBean();
        favoriteAddressBean.setCountryCode(sessionManager.getStringDetail(constant.KEY_COUNTRY_ID));
        favoriteAddressBean.setPlaceId(sessionManager.getStringDetail(constant.KEY_PICKUP_PLACE_ID).trim());
        favoriteAddressBean.setDescription(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        favoriteAddressBean.setLatitude(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT));
        favoriteAddressBean.setLongitude(sessionManager.getStringDetail(constant.KEY_PICKUP_LNG));
        favoriteAddressBean.setState(sessionManager.getStringDetail(constant.KEY_PICKUP_STATE));
        favoriteAddressBean.setCountryName(sessionManager.getStringDetail(constant.KEY_PICKUP_COUNTRY));
        favoriteAddressBean.setPostalCode(sessionManager.getStringDetail(constant.KEY_PICKUP_POSTAL_CODE));
        if (rbHome.isChecked())
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_home));
        else if (rbWork.isChecked())
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_work));
        else if (rbOther.isChecked())
            favoriteAddressBean.setTitle(etFavoriteAddress.getText().toString());

        boolean isFound = false;
        int index = -1;
        // Titles match without regard to case. A match updates the row and keeps the stored
        // casing; for example, saving "home" over "Home" updates "Home". Otherwise a new row is
        // inserted and added to the list.
        for (int i = 0; i < favoriteAddressList.size(); i++) {
            if (favoriteAddressList.get(i).getTitle().equalsIgnoreCase(favoriteAddressBean.getTitle())) {
                isFound = true;
                favoriteAddressBean.setTitle(favoriteAddressList.get(i).getTitle());
                index = i;
                break;
            }
        }
        if (isFound) {
            updateFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.set(index, favoriteAddressBean);
        } else {
            saveFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.add(favoriteAddressBean);
        }
        // The saved title becomes the pickup title, and the tag is set to true so a second tap
        // shows the toast instead.
        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressBean.getTitle());
        tvPickupTitle.setText(favoriteAddressBean.getTitle());
        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
        imgFavoriteAddress.setTag(true);
        llFavoriteAddress.setVisibility(View.GONE);
        imgPin.setVisibility(View.VISIBLE);
    }


    /**
     * Save the drop off as recent address
     */
    private void saveRecentDropOf() {
        // Copies the stored drop-off into a bean and inserts it through the recent-address helper.
        // The title saved to the session is taken from this new bean.
        favoriteAddressBean1 = new FavoriteAddressBean();
        favoriteAddressBean1.setCountryCode(sessionManager.getStringDetail(constant.KEY_COUNTRY_ID));
        favoriteAddressBean1.setDescription(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
        favoriteAddressBean1.setLatitude(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT));
        favoriteAddressBean1.setLongitude(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
        favoriteAddressBean1.setState(sessionManager.getStringDetail(constant.KEY_DROP_OFF_STATE));
        favoriteAddressBean1.setCountryName(sessionManager.getStringDetail(constant.KEY_DROP_OFF_COUNTRY));
        favoriteAddressBean1.setPostalCode(sessionManager.getStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE));
        saveRecentAddressTODb(favoriteAddressBean1);
        sessionManager.setStringDetail(constant.KEY_DROPOFF_LOCATION_TITLE, favoriteAddressBean1.getTitle());
    }

    /**
     * Move the map to the current location and reload the address after a delay
     */
    private void setCurrentLocation() {
        // Both permissions must be granted here; otherwise the permission check runs. After the
        // camera animation, center is read again after 1.5 s and the address reloads.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, constant.MAP_ZOOM_LEVEL));
                currentMapZoom = constant.MAP_ZOOM_LEVEL;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        center = mMap.getCameraPosition().target;
                        callAsync();
                    }
                }, 1500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            checkForPermissions();
        }
    }

    @Override
    public void setHomeToolbar() {
        homeCommunicator.setHomeToolbar();
    }

    @Override
    public void setOnTripToolbar() {

    }

    @Override
    public void performSosAction() {

    }

    @Override
    public void showOnTripView(Intent onRequestData) {
        homeCommunicator.showOnTripView(onRequestData);
    }

    @Override
    public void setTitleText(String title) {

    }

    @Override
    public void performMenuAction() {
        // The menu opens only once car types are loaded, because the response travels with it.
        if (responseBean != null) {
            final Intent intentMenu = new Intent(context, MainActivity.class);
            intentMenu.putExtra(constant.INTENT_DATA, responseBean);
            intentMenu.putExtra(constant.KEY_RESTRICTION, restriction);
            if (getResources().getBoolean(R.bool.is_to_show_transparency_in_menu_background)) {
                if (mMap != null) {
                    // In transparent mode, the map snapshot and the main layout are combined,
                    // PNG-encoded at quality 100 and passed as a byte array, so the menu can draw
                    // the screen behind it.
                    mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap b) {
                            Bitmap bitmap = utils.takeScreenshot(olaHomeView.findViewById(R.id.flMain), b);
                            // Converting bitmap to byte array
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            // Passing byte array as intent extras
                            intentMenu.putExtra(constant.KEY_SCREEN_SHOT, byteArray);
                            context.startActivity(intentMenu);
                            ((Activity) context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
                        }
                    });
                }
            } else {
                context.startActivity(intentMenu);
                ((Activity) context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
            }
        }
    }

    @Override
    public void setSosVisibility(int visibility) {
    }

    @Override
    public void setPaymentType() {
        // Under an activated business profile, user profile "2" hides the payment line. In every
        // other case the line is shown, and outside the business model the host also refreshes it.
        if (sessionManager.getStringDetail(constant.KEY_IS_BUSINESS_MODEL).equals("1") && sessionManager.getStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED).equals("1")) {

            if (sessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null && sessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2")) {
                setPaymentTypeVisibility(View.GONE);
            } else {
                setPaymentTypeVisibility(View.VISIBLE);
            }
        } else {
            setPaymentTypeVisibility(View.VISIBLE);
            homeCommunicator.setPaymentType();

        }


    }

    @Override
    public void setPaymentTypeText(String paymentTypeText) {
        homeCommunicator.setPaymentTypeText(paymentTypeText);

    }

    @Override
    public void setPaymentTypeDrawable(Drawable left, Drawable right, Drawable top, Drawable bottom) {
        homeCommunicator.setPaymentTypeDrawable(left, right, top, bottom);

    }

    @Override
    public void setPaymentTypeVisibility(int visibility) {
        homeCommunicator.setPaymentTypeVisibility(visibility);

    }


    /**
     * This is the api calling method of home screen for selecting payment type
     *
     * @param isToShowDialog this boolean show progress dialog
     */
    private void callGetPaymentType(boolean isToShowDialog) {
        if (isToShowDialog) {
            try {
                utils.showGifProgressDialog(context, null, context.getString(R.string.lbl_loadingdata));
            } catch (Exception ex) {
            }
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        param.put(constant.KEY_LANGUAGE, sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "REQUEST PARAM callGetPaymentType" + param.toString());
        Call<ResponseBean> paymentType = ApiHandler.getApiService(context).getPaymentType(param);
        paymentType.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                try {
                    utils.hideGifProgressDialog();
                } catch (Exception ex) {
                }

                if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callGetPaymentType" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().getPaymentTypeBeanList().size() > 0) {
                            for (int i = 0; i < response.body().getPaymentTypeBeanList().size(); i++) {
                                // For the stored payment type, id "1" shows the server label with
                                // no drawables. Any other matching id goes back through
                                // setPaymentType.
                                if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals(response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId()) && sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE) != null) {
                                    if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                                        setPaymentTypeText(response.body().getPaymentTypeBeanList().get(i).getLabel());
                                        setPaymentTypeDrawable(null, null, null, null);
                                    } else {
                                        setPaymentType();
                                    }
                                }
                            }
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        sessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        utils.setAlertMessage(response.body().getMessage(), context, sessionManager);
                    } else {
                        if (!((Activity) context).isFinishing())
                            utils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    utils.setAlertMessage(response.message(), context, sessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // The request is sent again without a dialog whenever utils.checkCause accepts the
                // failure.
                if (utils.checkCause(t)) {
                    callGetPaymentType(false);
                }
            }
        });
    }

    @Override
    public void onPause() {
        try {
            // Disposing here stops the driver poll while the fragment is paused. onResume starts a
            // fresh one.
            driverDataObserver.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(connectivityReceiver);
        dbFavoriteAddress.close();
        dbrecentaddress.close();
        super.onDestroyView();
    }

    /**
     * Show the loading indicator in place of the duration.
     */
    void startAnim() {
        try {
            // The indicator and the duration text share one spot; startAnim and stopAnim swap
            // which one is visible.
            olaHomeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            tvduration.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide the loading indicator and show the duration.
     */
    void stopAnim() {
        try {
            olaHomeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            tvduration.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepare service adapter to use in application.
     */
    private class ServiceAdapter extends BaseAdapter {
        private List<Service> serviceList;

        public ServiceAdapter(List<Service> serviceList) {
            this.serviceList = serviceList;
        }

        @Override
        public int getCount() {
            // Only the count and getView are used by the service list. getItem and getItemId
            // return fixed values.
            return serviceList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceViewHolder serviceViewHolder;
            // Rows are recycled through the view tag, so each row is inflated and looked up only
            // once.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_service, parent, false);
                serviceViewHolder = new ServiceViewHolder(convertView);
                convertView.setTag(serviceViewHolder);
            } else {
                serviceViewHolder = (ServiceViewHolder) convertView.getTag();
            }
            serviceViewHolder.tvService.setText(serviceList.get(position).getServiceName());
            return convertView;
        }
    }

    /**
     * Prepare service view holder used for service adapter.
     */
    private class ServiceViewHolder {
        private TextView tvService;

        public ServiceViewHolder(View view) {
            tvService = view.findViewById(R.id.tvService);
        }
    }

    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        final int[] ATTRS = new int[]{android.R.attr.listDivider};
        final int HORIZONTAL_LIST = 0;
        final int VERTICAL_LIST = 1;
        private Drawable mDivider;
        private int mOrientation;


        public DividerItemDecoration(Context context, int orientation) {
            //setting drawable to requested resouce.
            TypedArray a = context.obtainStyledAttributes(ATTRS);
            // The drawable comes from divider_car, not from the listDivider attribute read into
            // the TypedArray.
            mDivider = context.getResources().getDrawable(R.drawable.divider_car);
            a.recycle();

            //to get the orientiation of recyclerview
            setOrientation(orientation);
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();

                // In a horizontal list, the divider starts at each child's right edge plus its
                // margin and spans the padded height. Its width is taken from the drawable's
                // intrinsic height.
                int left = child.getRight() + params.rightMargin;
                int right = left + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        public void drawVertical(Canvas c, RecyclerView parent) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();

                // In a vertical list, the divider sits under each child's bottom edge plus its
                // margin and spans the padded width.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Each item reserves room for the divider: below it in a vertical list, to its right
            // otherwise.
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            if (mOrientation == VERTICAL_LIST) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        public void setOrientation(int orientation) {
            // Only 0 (horizontal) and 1 (vertical) are accepted; any other value throws.
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llCar;
        private TextView tvCarName, tvEta;
        private ImageView imgCar;

        public ViewHolder(View itemView) {
            super(itemView);
            llCar = (LinearLayout) itemView.findViewById(R.id.llCar);
            tvCarName = (TextView) itemView.findViewById(com.streetcar.rider.R.id.tvCarName);
            tvEta = (TextView) itemView.findViewById(R.id.tvEta);
            imgCar = (ImageView) itemView.findViewById(R.id.imgCar);

        }
    }

    private class CarAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The view type is itself a layout id, so getItemViewType decides whether the
            // single-car or the standard row is inflated.
            View v = getLayoutInflater().inflate(viewType, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvCarName.setText(carListArray.get(position).getName());
            holder.llCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting a car redraws the markers and the estimate, then the whole list,
                    // so the previous selection loses its highlight.
                    setSelectedCar(position);
                    carAdapter.notifyDataSetChanged();
                }
            });
            // "---" shows the no-driver text. Any other eta is put into the msg_eta format, and an
            // empty eta shows "---".
            if (carListArray.get(position).getEta() != null && carListArray.get(position).getEta().length() > 0) {
                if (carListArray.get(position).getEta().equals("---"))
                    holder.tvEta.setText(getString(R.string.msg_driver_not_available_eta));
                else
                    holder.tvEta.setText(String.format(Locale.ENGLISH, getString(R.string.msg_eta), carListArray.get(position).getEta()));
            } else {
                holder.tvEta.setText("---");
            }
            if (carListArray.get(position).isSelected()) {
                // The selected car's icon replaces the itmCarImage layer of the highlight
                // drawable. Passing true means the bean is not written back, so binding does not
                // trigger another refresh.
                LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.drawable_selected_car);
                Drawable drawable = setCarIcon(position, true);
                layerDrawable.setDrawableByLayerId(R.id.itmCarImage, drawable);
                holder.imgCar.setImageDrawable(layerDrawable);
            } else {
                holder.imgCar.setImageDrawable(context.getResources().getDrawable(carListArray.get(position).getCarIcon()));

            }

        }

        @Override
        public int getItemCount() {
            return carListArray.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (getResources().getBoolean(R.bool.is_to_use_single_car_view))
                return R.layout.row_single_car;
            return R.layout.row_car;
        }
    }


    /**
     * Extra panel height added in setCars and setCarTypes. The first value is used while Get Ride
     * is visible, the second when it is hidden.
     */
    private int SLIDING_PANEL_TRANSLATION = 0, SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;

    /**
     * Set selected car normally when load the home screen or when change is done by user for car type,
     * then update the fare, driver markers and the view for the car type
     *
     * @param position current selected position of car
     */
    private void setSelectedCar(int position) {
        // Mark only the car at the given position as selected
        for (int i = 0; i < carListArray.size(); i++) {
            // Exactly one bean ends up selected. That index is also saved under "index" in the
            // session.
            CarTypeBean carTypeBean = carListArray.get(i);
            if (i == position) {
                carTypeBean.setSelected(true);
            } else {
                carTypeBean.setSelected(false);
            }
            carListArray.set(i, carTypeBean);
        }
        carPosition = position;
        sessionManager.setIntDetail("index", carPosition);
        // Markers are cleared, and drivers for the new car are redrawn from the cached response
        // without a network call.
        if (mMap != null)
            mMap.clear();
        if (carListArray != null && center != null && carListArray.size() > 0) {
            Double pickup_Lat = center.latitude;
            Double pickup_Long = center.longitude;
            tvMinFare.setText(String.format("%s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), carListArray.get(carPosition).getBaseFare().trim()));
            carId = carListArray.get(carPosition).getCarTypeId().trim();
            sessionManager.setStringDetail(constant.KEY_CAR_ID, carId);
            sessionManager.setStringDetail(constant.KEY_CAR_ID, carListArray.get(carPosition).getCarTypeId().trim());
            if (driverDetailBean != null && center != null)
                setDriverData(driverDetailBean, center.latitude, center.longitude);
        }

        // The estimate is redone because every car type has its own rates.
        if (utils.isPickupAvailable(sessionManager) && utils.isDropOffAvailable(sessionManager)) {
            if (utils.isNetworkAvailable())
                calculateEstimatedFare();
        }
        // Ride share keeps Get Ride enabled and hides fares; outstation shows rental markers;
        // every other car shows the standard fare row.
        if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
            setRideShareView();
            enableGetRide();
        } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
            setOutstationView();
        } else {
            setStandardView();
        }
    }

    /**
     * Fill the car list from the car types of the response bean and set up the car recycler
     *
     * @param needToChangeCar whether the stored car must not be selected again
     * @return true if the stored car was found and selected
     */
    private boolean setCars(boolean needToChangeCar) {
        boolean isToShowDialog = false;
        // Each response car is copied into a CarTypeBean and appended to carListArray. setCarTypes
        // has just replaced that list with an empty one.
        carListBeanList = responseBean.getCarListBeen();
        String carId = sessionManager.getStringDetail(constant.KEY_CAR_ID);
        for (int i = 0; i < carListBeanList.size(); i++) {
            CarTypeBean carTypeBean = new CarTypeBean();
            carTypeBean.setCarTypeId(carListBeanList.get(i).getCarTypeId());
            carTypeBean.setName(carListBeanList.get(i).getName());
            carTypeBean.setBaseFare(carListBeanList.get(i).getBaseFare());
            carTypeBean.setMinuteFare(carListBeanList.get(i).getMinuteFare());
            carTypeBean.setMileFare(carListBeanList.get(i).getMileFare());
            carTypeBean.setDistanceMeasurement(responseBean.getDistanceMeasurement());
            carTypeBean.setPercent(carListBeanList.get(i).getFarePercent());
            carTypeBean.setPayload(carListBeanList.get(i).getPayload());
            carTypeBean.setLbh(carListBeanList.get(i).getLbh());
            carTypeBean.setSeatingCapacity(carListBeanList.get(i).getSeatingCapacity());
            carTypeBean.setCharges(carListBeanList.get(i).getCharges());
            carTypeBean.setIncentive(carListBeanList.get(i).getIncentive());
            carTypeBean.setIsRideShare(carListBeanList.get(i).getIsRideShare());
            carTypeBean.setIsOutStation(carListBeanList.get(i).getIsOutStation());
            carTypeBean.setRentalBeanList(carListBeanList.get(i).getRentalBeanList());
            carTypeBean.setServiceList(carListBeanList.get(i).getServiceList());
            carTypeBean.setCarIconId(carListBeanList.get(i).getCarIcon());
            if (carListBeanList.get(i).getMinimumFare() != null)
                carTypeBean.setMinimumFare(carListBeanList.get(i).getMinimumFare());
            // The decoded country currency is stored once per car; every pass writes the same
            // value.
            String country_currency = utils.decode(responseBean.getCountryCurrency());
            sessionManager.setStringDetail(constant.KEY_CURRENCY, country_currency);
            carListArray.add(carTypeBean);
            // Passing false writes the icon resource back into the list. It also refreshes the
            // adapter when one exists.
            setCarIcon(i, false);

            // The car stored in the session is selected again unless the caller asked for a
            // change. The panel height is rvCars height divided by 3.8 plus the translation, e.g.
            // 380 px gives 100 plus the translation.
            if (carId != null && carId.length() > 0 && !needToChangeCar) {
                if (carId.equals(carListBeanList.get(i).getCarTypeId())) {
                    carPosition = i;
                    isToShowDialog = true;

                    if (tvGetRide.getVisibility() == View.VISIBLE) {
                        slidingLayout.setPanelHeight((int) (rvCars.getHeight() / 3.8) + SLIDING_PANEL_TRANSLATION);
                    } else {
                        slidingLayout.setPanelHeight((int) (rvCars.getHeight() / 3.8) + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);
                    }
                    setSelectedCar(i);
                }
            }
        }
        carAdapter = new CarAdapter();
        // With more than five cars, a scrolling horizontal list with dividers is used. Otherwise
        // the spanning manager is used, unless the single-car view is enabled.
        if (isToSetCars) {
            if (carListArray != null && carListArray.size() > 5) {
                rvCars.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                rvCars.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            } else {
                if (getResources().getBoolean(R.bool.is_to_use_single_car_view)) {
                    rvCars.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                } else {
                    rvCars.setLayoutManager(new SpanningLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                }
            }
            isToSetCars = false;
        }
        // The adapter is set to null first, then to the new one, so the list rebinds against the
        // rebuilt array.
        rvCars.setAdapter(null);
        rvCars.setAdapter(carAdapter);
        return isToShowDialog;
    }


    /**
     * Set the icon of a car, from the response or from the default car icons
     *
     * @param selectedCarIndex index of the car
     * @param isFirstTime      when true the car is not written back to the list
     * @return icon drawable of the car
     */
    private Drawable setCarIcon(int selectedCarIndex, boolean isFirstTime) {
        Drawable drawable = null;
        CarTypeBean carTypeBean = carListArray.get(selectedCarIndex);
        // An icon id from the response is resolved through utils and written into the bean.
        // Without one, the icon is chosen by position: 0 gives car_1, 1 gives car_2, 3 gives
        // car_4, 4 gives car_5, and any other position, e.g. 2 or 7, gives car_3.
        if (carTypeBean.getCarIconId() != null && carTypeBean.getCarIconId().length() > 0) {
            carTypeBean.setCarIcon(utils.getDynamicCarIconId(carTypeBean.getCarIconId()));
            drawable = utils.getDynamicCarIcon(carTypeBean.getCarIconId());
        } else {
            switch (selectedCarIndex) {
                case 0:
                    drawable = context.getDrawable(R.drawable.car_1);
                    carTypeBean.setCarIcon(R.drawable.car_1);
                    break;
                case 1:
                    drawable = context.getDrawable(R.drawable.car_2);
                    carTypeBean.setCarIcon(R.drawable.car_2);
                    break;
                case 3:
                    drawable = context.getDrawable(R.drawable.car_4);
                    carTypeBean.setCarIcon(R.drawable.car_4);
                    break;
                case 4:
                    drawable = context.getDrawable(R.drawable.car_5);
                    carTypeBean.setCarIcon(R.drawable.car_5);
                    break;
                default:
                    drawable = context.getDrawable(R.drawable.car_3);
                    carTypeBean.setCarIcon(R.drawable.car_3);
                    break;
            }
        }
        if (!isFirstTime) {
            carListArray.set(selectedCarIndex, carTypeBean);
            if (carAdapter != null)
                carAdapter.notifyDataSetChanged();
        }
        return drawable;
    }


    /**
     * Set car type response received from car list api main argument is to get car count to set recycler to grid view
     * @param responseBean Response body get on success of car type
     * @param needToChangeCar for check need to change selected car or not
     */
    private void setCarTypes(ResponseBean responseBean, boolean needToChangeCar) {
        LogUtil.e(TAG + "RESPONSE PARAM callGetCarListAPI" + responseBean.toString());
        // A fresh list is created before setCars, which appends to it. Without this, every refresh
        // would duplicate the cars.
        carListArray = new ArrayList<>();
        boolean isToShowDialog = setCars(needToChangeCar);
        if (responseBean.getCarListBeen().size() > 0) {
            sessionManager.setIntDetail(constant.KEY_AREA_SPECIFIC, responseBean.areaSpecific);
            sessionManager.setIntDetail(constant.KEY_AREA_PRICE_PERCENT, responseBean.areaPricepercent);
            // The position is clamped when the new list is shorter, e.g. a stored 4 with 3 cars
            // becomes 2.
            if (carPosition > responseBean.getCarListBeen().size() - 1)
                carPosition = responseBean.getCarListBeen().size() - 1;
            tvMinFare.setText(String.format("%s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare()));
            rvCars.setVisibility(View.VISIBLE);
            try {
                // These steps run only when setCars did not already select the stored car. A
                // stored car id is kept as it is; otherwise the current position is selected and
                // saved.
                if (carListArray != null && !isToShowDialog) {
                    if (tvGetRide.getVisibility() == View.VISIBLE) {
                        slidingLayout.setPanelHeight((int) (rvCars.getHeight() / 3.8) + SLIDING_PANEL_TRANSLATION);
                    } else {
                        slidingLayout.setPanelHeight((int) (rvCars.getHeight() / 3.8) + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);
                    }
                    if (sessionManager.getStringDetail(constant.KEY_CAR_ID) != null && sessionManager.getStringDetail(constant.KEY_CAR_ID).length() > 0 && !needToChangeCar) {
                        carId = sessionManager.getStringDetail(constant.KEY_CAR_ID).trim();
                    } else {
                        carId = carListArray.get(carPosition).getCarTypeId();
                        sessionManager.setStringDetail(constant.KEY_CAR_ID, carId.trim());
                        setSelectedCar(carPosition);
                    }

                    // With both ends stored, the destination is shown and the estimate recomputed.
                    // Otherwise the fare fields are loaded directly from the car so the fare
                    // dialog has values.
                    if (utils.isPickupAvailable(sessionManager) && utils.isDropOffAvailable(sessionManager)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                    tvDestinationAddress.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS), utils.getDropOffAddressObj(sessionManager, constant)));
                                } else {
                                    tvDestinationAddress.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                }
                            }
                        });
                        if (utils.isNetworkAvailable())
                            calculateEstimatedFare();
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvMinFare.setText(String.format("%s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare()));
                                Log.e("fare", carListArray.get(carPosition).getBaseFare());
                            }
                        });
                        baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare());
                        minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                        mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                        percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty car list hides the rows and makes the pickup label a non-clickable "car not
            // available" message.
            frmDropOff.setVisibility(View.GONE);
            frmTime.setVisibility(View.GONE);
            tvEta.setText("---");
            tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
            tvSetPickupLocation.setClickable(false);
        }
    }

    /**
     * Set disable get ride, called whe location is in progess
     */
    private void disableGetRide(boolean isToSetCar) {
        // With true, a ride-share car stays bookable, and any other car is disabled with the
        // not-available text. With false, the button is only dimmed to 0.4 and its text stays.
        if (isToSetCar) {
            if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                enableGetRide();
            } else {
                tvGetRide.setEnabled(false);
                tvGetRide.setClickable(false);
                tvGetRide.setAlpha(0.4f);
                tvGetRide.setText(context.getString(R.string.msg_car_not_available));
            }
        } else {
            tvGetRide.setEnabled(false);
            tvGetRide.setClickable(false);
            tvGetRide.setAlpha(0.4f);
        }
    }

    /**
     * Set enable get ride, called whe location is in  not progess or selected car is ride share
     */
    private void enableGetRide() {
        tvGetRide.setEnabled(true);
        tvGetRide.setClickable(true);
        tvGetRide.setAlpha(1f);
        // The label is restored because disableGetRide(true) may have replaced it.
        tvGetRide.setText(context.getString(R.string.lbl_get_ride));
    }

    /**
     * Set ride share view
     */
    private void setRideShareView() {
        tvApproxFare.setVisibility(View.GONE);
        tvMinFareLbl.setVisibility(View.GONE);
        tvMinFare.setVisibility(View.GONE);
        dividerMinFare.setVisibility(View.GONE);
        isToShowApproxFare = false;
    }

    /**
     * Set outstation view
     */
    private void setOutstationView() {
        // With no drop-off stored, the approximate-fare row is reused to prompt for a destination.
        if (!utils.isDropOffAvailable(sessionManager)) {
            llApproxFare.setVisibility(View.VISIBLE);
            tvDestinationAddress.setText(context.getString(R.string.msg_set_destination));
        }
        frmDropOff.setVisibility(View.GONE);
        enableGetRide();
        frmTime.setVisibility(View.GONE);
        tvApproxFare.setVisibility(View.GONE);
        tvMinFareLbl.setVisibility(View.GONE);
        tvMinFare.setVisibility(View.GONE);
        dividerMinFare.setVisibility(View.GONE);
        isToShowApproxFare = false;
        setRentalDriverData();
    }

    /**
     * Set standard view
     */
    private void setStandardView() {
        tvApproxFare.setVisibility(View.VISIBLE);
        tvMinFareLbl.setVisibility(View.VISIBLE);
        tvMinFare.setVisibility(View.VISIBLE);
        dividerMinFare.setVisibility(View.VISIBLE);
        isToShowApproxFare = true;
    }

    /**
     * Set fare estimate based on calculation data
     *
     * @param total upper value of the estimate
     * @param fare  lower value of the estimate
     */
    private void setFareEstimate(double total, double fare) {
        // A missing or unparsable minimum fare counts as 0, so the range is always shown.
        double minimumFare = 0d;
        try {
            minimumFare = Double.parseDouble(carListArray.get(carPosition).getMinimumFare());
        } catch (Exception e) {
        }
        // Rounded mode shows, e.g., "CUR 224 - CUR 269"; otherwise two decimals. When minimums are
        // enabled and the upper bound is below the car's minimum, only the rounded minimum is
        // shown, e.g. 80 against 100 shows "CUR 100".
        if (context.getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {
            if (!getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s - %s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), Math.round(fare), sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), Math.round(total)));
            } else {
                if (total < minimumFare) {
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), Math.round(Double.parseDouble(carListArray.get(carPosition).getMinimumFare()))));
                } else {
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s - %s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), Math.round(fare), sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), Math.round(total)));
                }
            }

        } else {
            if (!getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %.2f - %s %.2f", sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), fare, sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), total));
            } else {
                if (total < minimumFare) {
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s", sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), Math.round(Double.parseDouble(carListArray.get(carPosition).getMinimumFare()))));
                } else {
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %.2f - %s %.2f", sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), fare, sessionManager.getStringDetail(constant.KEY_CURRENCY).trim(), total));
                }
            }
        }
    }

    /**
     * Set rental driver data
     */
    private void setRentalDriverData() {
        // mMap must be ready here. Every driver gets a marker, all rotated by the single angle
        // carried at response level.
        mMap.clear();
        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null && driverDetailBean.getAllDriverBeen().size() > 0) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                LatLng latLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                float angle = 0.0f;
                try {
                    String carAngle = driverDetailBean.getAngle();
                    if (carAngle != null && carAngle.length() > 0) {
                        angle = Float.parseFloat(carAngle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
            }
        }
    }

    /**
     * Set driver markers on the map for the selected car, the driver eta and the fare estimate
     *
     * @param driverDetailBean response of the driver api
     * @param centerLat        latitude of the pickup position
     * @param centerLong       longitude of the pickup position
     */
    private void setDriverData(final DriverDetailBean driverDetailBean, Double centerLat, Double centerLong) {
        LogUtil.e(TAG + "RESPONSE PARAM callGetAllDriverAPI" + driverDetailBean.toString());
        carId = sessionManager.getStringDetail(constant.KEY_CAR_ID);
        try {
            // A car with a payload shows payload and size instead of seating. Ride-share cars show
            // "---" as their seating.
            if (carListArray.get(carPosition).getPayload() != null && carListArray.get(carPosition).getPayload().length() > 0) {
                llSeatingCapacity.setVisibility(View.GONE);
                llPayloadInformation.setVisibility(View.VISIBLE);
                tvPayload.setText(carListArray.get(carPosition).getPayload());
                tvLbh.setText(carListArray.get(carPosition).getLbh());
            } else {
                llSeatingCapacity.setVisibility(View.VISIBLE);
                llPayloadInformation.setVisibility(View.GONE);
                if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                    tvSeatingCapacity.setText("---");
                } else {
                    tvSeatingCapacity.setText(carListArray.get(carPosition).getSeatingCapacity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mMap != null)
            mMap.clear();
        if (driverDetailBean.getResponseStatus().equals("1")) {
            // The nearest-driver map is rebuilt on each response: for each car type, the first
            // driver of that type in response order.
            nearestDriverMap.clear();
            for (int i = 0; driverDetailBean.getAllDriverBeen() != null && i < carListArray.size(); i++) {
                for (int j = 0; j < driverDetailBean.getAllDriverBeen().size(); j++) {
                    if ((carListArray.get(i).getCarTypeId().equals(driverDetailBean.getAllDriverBeen().get(j).getCarTypeId()) &&
                            !nearestDriverMap.containsKey(carListArray.get(i).getCarTypeId()))) {
                        NearestDriverBean nearestDriverBean = new NearestDriverBean();
                        nearestDriverBean.setLatLng((new LatLng(driverDetailBean.getAllDriverBeen().get(j).getLatlong().getLat(), driverDetailBean.getAllDriverBeen().get(j).getLatlong().getLon())));
                        nearestDriverBean.setCarId(carListArray.get(i).getCarTypeId());
                        nearestDriverMap.put(carListArray.get(i).getCarTypeId(), nearestDriverBean);
                    }
                }
            }
            if (nearestDriverMap.size() > 0)
                setDriverEta();
            else
                resetDriverEta();
            if (driverDetailBean.getAllDriverBeen() != null && driverDetailBean.getAllDriverBeen().size() > 0) {
                // A response-level position is required. Only the selected car's drivers get
                // markers, and the eta is requested from the pickup to that position.
                if (driverDetailBean.getLatlong() != null) {
                    boolean isCarFound = false;
                    for (int j = 0; j < driverDetailBean.getAllDriverBeen().size(); j++) {
                        if (driverDetailBean.getAllDriverBeen().get(j).getCarTypeId().equals(carId)) {
                            LatLng sydney = new LatLng(driverDetailBean.getAllDriverBeen().get(j).getLatlong().getLat(), driverDetailBean.getAllDriverBeen().get(j).getLatlong().getLon());
                            float angle = 0.0f;
                            try {
                                String carAngle = driverDetailBean.getAngle();
                                if (carAngle != null && carAngle.length() > 0) {
                                    angle = Float.parseFloat(carAngle);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mMap.addMarker(new MarkerOptions().position(sydney).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                            isCarFound = true;
                        }
                    }
                    frmDropOff.setVisibility(View.VISIBLE);
                    frmTime.setVisibility(View.VISIBLE);
                    tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);
                    tvSetPickupLocation.setClickable(true);
                    if (utils.isNetworkAvailable() && isCarFound)
                        calculateTimeAndDistance(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT), sessionManager.getStringDetail(constant.KEY_PICKUP_LNG),
                                String.valueOf(driverDetailBean.getLatlong().getLat()), String.valueOf(driverDetailBean.getLatlong().getLon()), 2);
                    if (utils.isDropOffAvailable(sessionManager) && utils.isNetworkAvailable()) {
                        calculateTimeAndDistance(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT), sessionManager.getStringDetail(constant.KEY_PICKUP_LNG),
                                sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT), sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG), 1);
                    }

                    // Get Ride is enabled first, then disabled again below when no driver of the
                    // selected type was found.
                    enableGetRide();
                    if (!isCarFound) {
                        stopAnim();
                        frmDropOff.setVisibility(View.GONE);
                        frmTime.setVisibility(View.GONE);
                        tvEta.setText("---");
                        tvSetPickupLocation.setText(driverDetailBean.getCarNotavailable() == null ? context.getString(R.string.lbl_car_not_availale) : driverDetailBean.getCarNotavailable());
                        disableGetRide(true);
                    }
                } else {
                    stopAnim();
                    frmDropOff.setVisibility(View.GONE);
                    frmTime.setVisibility(View.GONE);
                    tvEta.setText("---");
                    tvSetPickupLocation.setText(driverDetailBean.getCarNotavailable() == null ? context.getString(R.string.lbl_car_not_availale) : driverDetailBean.getCarNotavailable());
                    disableGetRide(true);
                }
            } else {
                stopAnim();
                frmDropOff.setVisibility(View.GONE);
                frmTime.setVisibility(View.GONE);
                tvEta.setText("---");
                tvSetPickupLocation.setText(driverDetailBean.getCarNotavailable() == null ? context.getString(R.string.lbl_car_not_availale) : driverDetailBean.getCarNotavailable());
                disableGetRide(true);
                if (mMap != null)
                    mMap.clear();
            }
        } else if (driverDetailBean.getResponseStatus().equals("3") || driverDetailBean.getResponseStatus().equals("4")) {
            sessionManager.setIntDetail(constant.KEY_LOGIN, 0);
            if (!((Activity) context).isFinishing())
                utils.setAlertMessage(driverDetailBean.getMessage(), context, sessionManager);
        } else {
            tvEta.setText("---");
            frmDropOff.setVisibility(View.GONE);
            frmTime.setVisibility(View.GONE);
            tvSetPickupLocation.setText(driverDetailBean.getCarNotavailable() == null ? context.getString(R.string.lbl_car_not_availale) : driverDetailBean.getCarNotavailable());
            disableGetRide(true);
            stopAnim();
        }

    }

    private void resetDriverEta() {
        // Every car shows "---" when no driver matched any car type.
        for (int i = 0; i < carListArray.size(); i++) {
            CarTypeBean carTypeBean = carListArray.get(i);
            carTypeBean.setEta("---");
            carListArray.set(i, carTypeBean);
        }
        if (carAdapter != null)
            carAdapter.notifyDataSetChanged();
    }

    private Observable<? extends Long> provideDriverDataObservable() {
        // Emits 0, 1, 2 and so on, the first at once and then every INTERVAL_DRIVER_DATA seconds,
        // until the composite is disposed.
        return Observable.interval(0, Constant.INTERVAL_DRIVER_DATA, TimeUnit.SECONDS);
    }

    private DisposableObserver<Long> provideDriverDataObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long number) {
                try {
                    // Car types are requested again only when none are cached or the cached list
                    // is empty. Before center exists, the exception is caught and the tick is
                    // skipped.
                    callGetAllDriverAPI(center.latitude, center.longitude, coutryCode, responseBean == null || responseBean.getCarListBeen() == null || responseBean.getCarListBeen().size() <= 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        };
    }

    private CompositeDisposable driverDataObserver;


    /**
     * Both are rebuilt on each displayLocationSettingsRequest and only describe the settings to
     * check.
     */
    LocationSettingsRequest.Builder builder;
    LocationRequest locationRequest;

    /**
     * The request code passed with the location permission request.
     */
    private static final int REQUEST_STORAGE = 0;

    /**
     * In this method request permission by android system
     */
    private void requestPermissions() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both location permissions are requested together through the activity, so the result
            // goes to the host activity.
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_STORAGE);
            return;
        }
    }


}
