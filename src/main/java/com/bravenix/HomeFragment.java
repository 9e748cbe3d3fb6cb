package com.bravenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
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
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.RentalBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.Service;
import com.bravenix.bean.TimeCharge;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MapWrapperLayout;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.outstation.OutstationRide;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.requesttrip.SearchPickupActivity;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.socket.Client;
import com.bravenix.utils.ArrayUtils;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>HomeFragment</h1>
 *
 * Home screen fragment that finds nearby drivers, asks the distance-matrix service for trip time
 * and distance, and turns the selected car type's rates into a fare estimate or ETA. It receives
 * date, time, click and slider callbacks and the TripView callbacks.
 *
 * Fragment behind the home map. It also serves as the date, time, click, slider and location
 * callback target and as the TripView, so each of those inputs arrives here.
 *
 * Home screen fragment. User can create trip from this fragment.
 */
public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.OnDiscreteSliderChangeListener, LocationListener, TripView {

    private static final int REQUEST_STORAGE = 0;
    /**
     * Log prefix; LogUtil calls concatenate it directly in front of the message text, with no
     * separator, so log lines read as one word followed by the message.
     */
    private String TAG="HomeActivity";
    /**
     * Map point treated as the pickup. It starts as the camera target when the map is ready,
     * follows camera moves while status is 1, and is replaced by the first location fix, the
     * current-location button, the end of a drag and a pickup search result. callAsync, the
     * periodic driver poll and several fare requests read it; the poll's exception handler absorbs
     * a null value.
     */
    private LatLng center = null;
    /**
     * Slider with one tick per car type; its position is the index into carListArray and into the
     * labels in llCarList, and its thumb shows the selected car's icon.
     */
    private DiscreteSlider rangebar;

    /**
     * Root view inflated in onCreateView; initControls and the loading indicator methods look
     * views up in it, so it must be set before either runs.
     */
    private View homeView;
    /**
     * Map container, hidden in onCreateView and made visible half a second after the first
     * location fix is handled.
     */
    private View mapView;
    private MyTextView tvSeatingCapacity;
    private MyTextView tvPickupPlace;
    private MyTextView tvDestinationAddress;
    private TextView tvPickupTitle;
    private MyTextView tvGetFareEstimate;
    private MyTextView tvSetPickupLocation;
    private MyTextView tvduration;
    private MyTextView tvEta;
    private LinearLayout llSeatingCapacity;
    private TextView tvLbh;
    private TextView tvPayload;
    private MyTextView tvMinFare;
    private MyTextView tvMinFareLbl;
    private LinearLayout llPayloadInformation;
    private LinearLayout llApproxFare;
    private MyTextView tvApproxFare;
    private TextView tvSaveFavoriteAddress;
    private TextView tvCancelFavoriteAddress;
    private TextView tvFavoriteAddress;


    private View homeFooter;
    private View confirmationView;
    private MyTextView tvGetRide;
    private TextView tvRideLater;
    private CardView cvScheduleRide;
    private FrameLayout frmTime;
    private FrameLayout frmDropOff;
    private LinearLayout llPin;
    private ImageView imgPin;
    /**
     * Working rates for the selected car type. They are parsed from the car type's strings, raised
     * by extraChargePercent when a fare response arrives, raised once more inside
     * calculateTimePrice when a time slot matches, and overwritten by the confirmation screen's
     * result. The fare-detail dialog opened from the approximate fare shows these working values,
     * not the car type's strings.
     */
    private double baseFare = 0, minFare = 0, mileFare = 0, percent = 0, incentive = 0;
    /**
     * Percentage added to the minute and mile rates before a fare is computed. It is refreshed
     * from every successful driver response and from the confirmation result (request code 90).
     * Example: a minute rate of 2.0 with 25 becomes 2.5.
     */
    private int extraChargePercent = 0;
    private Constant objConstant;
    private SessionManager objSessionManager;

    /**
     * Index of the selected car type in carListArray and of its label in llCarList; setCarTypes
     * clamps it to the last index when a new list is shorter.
     */
    private int carPosition = 0;
    /**
     * Host activity cast to TripView in onCreateView; the TripView methods of this fragment that
     * have bodies forward to it.
     */
    private TripView homeCommunicator;
    /**
     * 1 lets the camera-change listener move center with the map; a pickup search result sets 2,
     * after which camera moves no longer change the pickup.
     */
    private int status = 1;
    private MyTextView tvRatinginfo;

    private SlidingUpPanelLayout slidingLayout;

    /**
     * Rebuilt by setCarTypes through addTickMarkTextLabels, one CarTypeBean per slider tick in
     * server order. It stays null until the first car-type response, which several click handlers
     * test before acting.
     */
    private ArrayList<CarTypeBean> carListArray = null;
    /**
     * Stops returned by the drop-off search when several addresses were chosen; they are handed to
     * the confirmation screen as a parcelable list.
     */
    private ArrayList<PlaceHistoryBean> destinationList;

    /**
     * Null until onMapReady runs; most marker code checks it, the rental and ride-share plotting
     * methods clear it without a check.
     */
    private GoogleMap mMap = null;
    private Geocoder geocoder;

    /**
     * First location fix stored by onLocationChanged; callAsync falls back to it when center is
     * not a valid coordinate.
     */
    private Location location;

    private Context context;
    /**
     * Type id of the selected car; setDriverData reloads it from the session and only plots
     * drivers whose car type id equals it.
     */
    private String carId;
    private CustomMapFragment mapFragment;
    private Dialog dialog;
    private Handler handler;
    /**
     * Becomes true once a pickup comes back from the search screen; makeMapUpdate then stops
     * moving the camera to geocoded points, so the searched pickup keeps its camera position.
     */
    private Boolean isPickupAvailable = false;
    /**
     * True while the sliding panel is collapsed and false once it is expanded; the slide listener
     * picks its margin formula by it.
     */
    private boolean translatePickupLayout = true;
    /**
     * Top margin of the pickup bar as laid out; the slide listener never sets the margin below
     * this value.
     */
    private float pickupLayoutTopMargin;
    private int driverRecallCounter = 0;
    private int carRecallCounter = 0;
    /**
     * Request codes for the location-settings screen, the settings resolution dialog and the
     * app-details screen; onActivityResult re-runs the matching check for each.
     */
    private int LOCATION_REQUEST_CODE = 9;
    private int REQUEST_CHECK_SETTINGS = 99;
    private int PERMISSION_SETTINGS = 88;
    /**
     * True until the first location fix is handled; onLocationChanged ignores later fixes and
     * onMapLoaded only refreshes while it is still true.
     */
    private boolean isFirstTime = true;
    /**
     * Country name and code from the last successful geocode; the code is sent with every driver
     * request and gates the silent-push refresh.
     */
    private String country, coutryCode;
    private LocationChangeListener locationEventListner;
    private Location mlastlocation;
    /**
     * addressTitle and addressLine both hold the last geocoded address, and lat and lng its
     * coordinates as strings; click handlers copy them into the session's pickup keys before
     * opening other screens.
     */
    private String addressTitle;
    private String placeid,lat,lng,addressLine;

    /**
     * Started on a thread-pool executor in onCreateView when the fragment argument run_socket is
     * true.
     */
    private Client client;

    /**
     * Last camera position built by makeMapUpdate or a pickup result; the runnable posted by
     * makeMapUpdate reads this field when it runs.
     */
    private CameraPosition cameraPosition;

    /**
     * Zoom kept from camera moves, so makeMapUpdate recentres on a new point without changing how
     * far the rider zoomed.
     */
    private float currentMapZoom;


    private Utils objUtils;
    /**
     * Last state reported by the connectivity broadcast; onResume shows or hides the offline
     * snackbar from it.
     */
    private boolean isConnected = true;

    /**
     * Car-type data cached from the driver response. While it is null the next driver request asks
     * for car types; it is also passed to the schedule, menu and outstation screens.
     */
    private ResponseBean responseBean = null;
    /**
     * Last successful driver response; the rental, ride-share and booking dialogs and slider moves
     * read drivers and coordinates from it without a new request.
     */
    private DriverDetailBean driverDetailBean = null;

    /**
     * Extra panel heights read from integer resources and added to the slider's height: the first
     * while the fare-estimate button is visible, the second while it is hidden.
     */
    private int SLIDING_PANEL_TRANSLATION = 0;
    private int SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;


    private FavoriteAddressBean favoriteAddressBean;

    private LinearLayout llFavoriteAddress;
    /**
     * Loaded from the database in onResume; getAddress and saveFavoriteAddress compare pickups and
     * titles against it, and saveFavoriteAddress keeps it in step with the database.
     */
    private List<FavoriteAddressBean> favoriteAddressList;

    private FavoriteAddressDBHelper favoriteAddressDBHelper;

    /**
     * Writable database opened once in onCreateView and passed to every helper call.
     */
    private SQLiteDatabase dbFavoriteAddress;

    private ImageView imgFavoriteAddress;

    private EditText etFavoriteAddress;

    private RadioButton rbHome;
    private RadioButton rbWork;
    private RadioButton rbOther;

    private LinearLayout mLayout;
    /**
     * Settings-check request built by displayLocationSettingsRequest; initLocation uses its own
     * local request instead.
     */
    LocationSettingsRequest.Builder builder;
    LocationRequest locationRequest;
    /**
     * Created in onCreateView before initLocation runs; initLocation and onDestroyView register
     * and remove the update callback through it.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;
    // The one callback registered for location updates, replaced on each initLocation and removed
    // when the view is destroyed.
    private LocationCallback locationCallback;

    private AlertDialog locationRequestDialog;
    /**
     * Booking confirmation dialog, kept in a field so the package dialog opened from inside it can
     * close it before opening a new rental list.
     */
    private Dialog rentalDialog;

    /**
     * Pickers for a scheduled rental: the date dialog's dismiss listener opens the time dialog,
     * and onTimeSet opens the package dialog.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Restriction data from the driver response; checkRestriction evaluates it and confirmation
     * intents carry it.
     */
    private Restriction restriction;


    /**
     * Set false in onCreateView; the panel-state handler only toggles the schedule card while it
     * is true.
     */
    private boolean isScheduleRideFeatureEnabled = false;
    /**
     * Car type picked in the rental car list, remembered after the list dialog's item click.
     */
    private String rentalCarTypeId = "";
    private Bundle bundle;

    private LinearLayout llRideEstimate;
    private LinearLayout llEta;
    /**
     * Points to the ETA view of the most recent booking dialog; rental-mode distance results write
     * their minutes there.
     */
    private TextView tvRentalEta;
    /**
     * Holds one TextView label per slider tick, positioned by margins, in the same order as
     * carListArray.
     */
    private RelativeLayout llCarList;

    /**
     * Scheduled rental pickup: date as "year-month-day" without zero padding and time as "hh:mm
     * a". Empty strings mean an immediate ride, which several dialogs test.
     */
    private String pickupDate = "";
    private String pickupTime = "";

    /**
     * Every successful distance-matrix response overwrites these, whether it answered an ETA or a
     * fare request; the outstation screens receive whatever is held when they open.
     */
    private long distanceInMeter = 0;
    private long durationInSeconds = 0;
    private String durationText = "";
    /**
     * Set by setRideShareView for bid car types and cleared on every slider move; it selects the
     * fare branch in calculateTimeAndDistance and is passed to the confirmation screen.
     */
    private boolean isBidEnable = false;

    private Call<DriverDetailBean> call;
    /**
     * Holds the periodic driver poll; a new container is created on each onResume and disposed in
     * onPause.
     */
    private CompositeDisposable driverDataObserver;

    private CallApiByAsync callApiByAsync;

    /**
     * Serves three local broadcast actions registered in initControls: a silent push, a
     * payment-type change and a destination-change confirmation. One receiver handles all three,
     * so each branch tests the action independently.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh waits until a geocode has set coutryCode. Clearing the map first removes
            // the old driver markers; getAddress then requests drivers again, which redraws them.
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_SILENTPUSH) && coutryCode != null) {
                if (mMap != null)
                    mMap.clear();
                // center can still be null before the map is ready, in which case only the map is
                // cleared.
                if (objUtils.isNetworkAvailable() && center != null)
                    getAddress(center);
            }
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_PAYMENTTYPE)) {
                setPaymentType();
            }
            // The destination is applied only when both pickup and drop-off are stored; the fare
            // is recalculated and the estimate button is replaced by the ride button.
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION)
                    && objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                if (objUtils.isNetworkAvailable())
                    calculateEstimatedFare();
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Reacts to the app's connectivity broadcast. A missing extra reads as false, so such a
     * broadcast counts as offline; regaining a connection hides the snackbar and re-geocodes and
     * re-polls through callAsync.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                    callAsync();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };

    /**
     * Adds one centred label per slider tick and builds the matching CarTypeBean into
     * carListArray, so labels and list share indices. Returns true when the car id saved in the
     * session was found and selected here, which tells setCarTypes to skip its own default
     * selection. When isZoomLabelClick is true (setCarTypes passes its isFromService flag, true on
     * forced refreshes) the saved id is not matched here. Precondition: the tick count equals the
     * car count and carListArray is a fresh empty list.
     */
    private boolean addTickMarkTextLabels(ResponseBean responseBean, boolean isZoomLabelClick) {

        int i;
        boolean toSetMapViewWithMarker = false;

        List<CarListBean> carList = responseBean.getCarListBeen();


        // The loop runs over the slider's tick count, which setCarTypes sets to the car count just
        // before calling, so carList.get(i) stays in range.
        int numberOfTickMarks = rangebar.getTickMarkCount();
        float tickMarkRadius = rangebar.getTickMarkRadius();

        // Measured width of the label container; it is 0 until the container has been measured,
        // and all positions below derive from it.
        int rangeBarWidth = llCarList.getMeasuredWidth();
        int barPaddingStart = com.etiennelawlor.discreteslider.library.utilities.DisplayUtility.dp2px(context, 32);
        int barPaddingEnd = com.etiennelawlor.discreteslider.library.utilities.DisplayUtility.dp2px(context, 32);

        // Diameter of one tick mark, subtracted so the span below runs between the centres of the
        // first and last ticks.
        float tickMarkRadiusPx = tickMarkRadius + tickMarkRadius;

        int tickMarkRadiusPxRounded = (int) (tickMarkRadiusPx);


        // Worked example at density 2: width 360 px, each 32 dp padding is 64 px, radius 8 gives a
        // 16 px diameter, so 360 - 128 - 16 = 216 px between the outer tick centres.
        int barWidthWithoutPadding = rangeBarWidth - (barPaddingStart + barPaddingEnd) - tickMarkRadiusPxRounded;

        int xTextViewIncrement;

        // Spacing between tick centres: four ticks over 216 px gives 72 px. A single tick divides
        // by 1 instead of 0 and uses the whole span.
        if (numberOfTickMarks == 1)
            xTextViewIncrement = barWidthWithoutPadding / numberOfTickMarks;
        else
            xTextViewIncrement = barWidthWithoutPadding / (numberOfTickMarks - 1);

        // Labels are treated as 40 dp wide; subtracting half of that from a tick's x position
        // centres the label on its tick.
        int tvWidth = com.etiennelawlor.discreteslider.library.utilities.DisplayUtility.dp2px(context, 40);
        int carListWidth = com.etiennelawlor.discreteslider.library.utilities.DisplayUtility.dp2px(context, 18);

        for (i = 0; i < numberOfTickMarks; i++) {

            TextView tvTextTickMark = new TextView(context);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Example continuing the numbers above: tick 0 gets 64 + 8 + 0 - 40 = 32 px and tick 1
            // gets 64 + 8 + 72 - 40 = 104 px.
            int leftMargin = barPaddingStart + (int) tickMarkRadius + (xTextViewIncrement * i) - (tvWidth / 2);
            int rightMargin = carListWidth + (int) tickMarkRadius + (xTextViewIncrement * i) - (tvWidth / 2);

            // Copies the fields the home screen and the confirmation, rental and outstation flows
            // read; the distance measurement comes from the response level, so every car type
            // shares it.
            CarTypeBean carTypeBean = new CarTypeBean();
            carTypeBean.setCarTypeId(carList.get(i).getCarTypeId());
            carTypeBean.setName(carList.get(i).getName());
            carTypeBean.setBaseFare(carList.get(i).getBaseFare());
            carTypeBean.setMinuteFare(carList.get(i).getMinuteFare());
            carTypeBean.setMileFare(carList.get(i).getMileFare());
            carTypeBean.setMinimumFare(carList.get(i).getMinimumFare());
            carTypeBean.setDistanceMeasurement(responseBean.getDistanceMeasurement());
            carTypeBean.setPercent(carList.get(i).getFarePercent());
            carTypeBean.setPayload(carList.get(i).getPayload());
            carTypeBean.setLbh(carList.get(i).getLbh());
            carTypeBean.setSeatingCapacity(carList.get(i).getSeatingCapacity());
            carTypeBean.setCharges(carList.get(i).getCharges());

            carTypeBean.setIncentive(carList.get(i).getIncentive());
            carTypeBean.setIsBid(carList.get(i).getIsBid());

            carTypeBean.setIsRental(carList.get(i).getIsRental());
            carTypeBean.setIsOutStation(carList.get(i).getIsOutStation());
            carTypeBean.setIsRideShare(carList.get(i).getIsRideShare());
            carTypeBean.setRentalBeanList(carList.get(i).getRentalBeanList());
            carTypeBean.setServiceList(carList.get(i).getServiceList());
            carTypeBean.setCarIconId(carList.get(i).getCarIcon());

            // The currency symbol is decoded from the response and stored in the session on each
            // pass; every pass writes the same value, and the fare texts read it back from the
            // session.
            String currencyCodeSymbol = objUtils.decode(responseBean.getCountryCurrency());
            objSessionManager.setStringDetail(objConstant.KEY_CURRENCY, currencyCodeSymbol);

            tvTextTickMark.setEllipsize(TextUtils.TruncateAt.END);
            tvTextTickMark.setMarqueeRepeatLimit(-1);
            tvTextTickMark.setHorizontalScrollBarEnabled(true);
            tvTextTickMark.setHorizontallyScrolling(true);
            tvTextTickMark.setSingleLine(true);
            tvTextTickMark.setFocusable(true);
            tvTextTickMark.setFocusableInTouchMode(true);
            tvTextTickMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
            tvTextTickMark.setText(carList.get(i).getName());
            tvTextTickMark.setGravity(Gravity.CENTER);
            // The label at the slider's current position is tinted and all others are grey; the
            // saved-car branch below may re-tint the restored one.
            if (i == rangebar.getPosition()) {
                tvTextTickMark.setTextColor(context.getResources().getColor(R.color.tint_color));
            } else {
                tvTextTickMark.setTextColor(context.getResources().getColor(R.color.grey_400));
            }
            // Labels take no clicks, so a car type is only chosen through the slider.
            tvTextTickMark.setOnClickListener(null);

            // In right-to-left layouts the left and right margins swap so the labels follow the
            // mirrored slider.
            if (com.bravenix.SpaxiApp.getApp().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                textParams.setMargins(rightMargin, 0, leftMargin, 0);
            } else {
                textParams.setMargins(leftMargin, 0, rightMargin, 0);
            }

            tvTextTickMark.setLayoutParams(textParams);
            llCarList.addView(tvTextTickMark);


            // Appended in server order, so index i of carListArray matches tick i and label i.
            carListArray.add(carTypeBean);
            String carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);
            // Restores a car type chosen earlier unless this is a forced refresh. The panel height
            // depends on whether the estimate button is showing, and the thumb uses isSet only
            // when there is more than one car type.
            if (carId != null && carId.length() > 0 && !isZoomLabelClick && carId.equals(carList.get(i).getCarTypeId())) {

                carPosition = i;
                rangebar.setPosition(i);
                if (tvGetFareEstimate.getVisibility() == View.VISIBLE) {
                    slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_TRANSLATION);
                } else {
                    slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);
                }
                if (carList.size() > 1)
                    setCarIcon(i, true);
                else
                    setCarIcon(i, false);
                tvTextTickMark.setTextColor(context.getResources().getColor(R.color.tint_color));
                toSetMapViewWithMarker = true;

                // Rental and bid car types switch the footer at once; a bid car also starts a fare
                // estimate when pickup, drop-off and network are all available.
                if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
                    setRentalView();
                }
                if (carListArray.get(carPosition).getIsBid() == 1) {
                    setRideShareView();
                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable()) {
                        calculateEstimatedFare();
                    }
                }
            }
        }
        return toSetMapViewWithMarker;
    }

    /**
     * Starts a fare request from the session's pickup to its drop-off; the result arrives
     * asynchronously in calculateTimeAndDistance mode 1, which fills the approximate fare. It does
     * nothing when fragment arguments were supplied, because bundle is then non-null. The fare row
     * is made visible first so the result has a place; its text stays as it was until the response
     * arrives.
     */
    private void calculateEstimatedFare() {
        if (bundle == null) {
            tvMinFareLbl.setVisibility(View.GONE);
            tvMinFare.setVisibility(View.GONE);
            tvApproxFare.setVisibility(View.VISIBLE);

            llApproxFare.setVisibility(View.VISIBLE);
            if (objUtils.isNetworkAvailable())
                calculateTimeAndDistance(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT), objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG),
                        objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
        }
    }

    /**
     * Charges distance in whole units up to the rounded-up total and then subtracts the unused
     * part of the last unit. includeMile, which getEstimatedFare fills with the incentive value,
     * is the distance included free. Example with mileFare 10, includeMile 2 and no band charges:
     * 5.4 rounds to 6 units, units 1 and 2 cost 0, units 3 to 6 cost 40, minus 0.6 × 10 = 6,
     * giving 34, which equals (5.4 - 2) × 10.
     */
    private double calculateKmPrice(double totalKmToCharge, List<KmCharge> chargesList, double includeMile) {
        // A trip that stays within the free allowance is not charged for distance.
        if (totalKmToCharge <= includeMile)
            return 0;
        // roundedMile is the number of units the loop charges and exceedMile the unused fraction
        // of the last one: 0.4 km of 5.4 falls into unit 6, so exceedMile is 0.6.
        int roundedMile = (int) Math.ceil(totalKmToCharge);
        double exceedMile = roundedMile - totalKmToCharge;
        // fraction of the last, rounded-up unit that is subtracted again at the end
        double calculatedAmountInMile = totalKmToCharge > includeMile ? mileFare * exceedMile : 0.0;
        double returnFare = 0.0;

        // Units are numbered from 1, so unit i covers the distance from i - 1 to i.
        for (int i = 1; i <= roundedMile; i++) {
            double amountToAdd = mileFare;
            // Units up to the rounded-up allowance are free except the part beyond a fractional
            // allowance. Example with includeMile 2.5 and mileFare 10: units 1 and 2 are free,
            // unit 3 costs 0.5 × 10 = 5, so 5.4 km costs 5 + 30 - 6 = 29, which equals (5.4 - 2.5)
            // × 10.
            if (i <= Math.ceil(includeMile)) {
                double includeComf = includeMile - i;
                if (includeComf < 0) {
                    amountToAdd = (-1 * includeComf) * mileFare;
                } else {
                    amountToAdd = 0;
                }
            } else {
                // Only charges of type "2" apply. A unit whose index is above a band's minimum and
                // not above its maximum gets the band's percentage of mileFare added; example: a
                // band from 3 to 10 at "20" with mileFare 10 adds 2 to units 4, 5 and 6.
                for (KmCharge charge : chargesList) {
                    if (charge.getChargeType().equals("2")) {
                        // When the whole trip length lies inside a band, the fraction subtracted
                        // at the end is recomputed at the raised rate, using the unit price as it
                        // stands before this band's addition.
                        if (totalKmToCharge >= charge.getMinimumKm() && totalKmToCharge <= charge.getMaximumKm()) {
                            double percentOfKm = (mileFare * Double.parseDouble(charge.getCarPricePerMile())) / 100;
                            calculatedAmountInMile = (percentOfKm + amountToAdd) * exceedMile;
                        }
                        if (i > charge.getMinimumKm() && i <= charge.getMaximumKm()) {
                            double percentOfKm = (mileFare * Double.parseDouble(charge.getCarPricePerMile())) / 100;
                            amountToAdd = amountToAdd + percentOfKm;
                        }
                    }
                }
            }

            // Bands are added on top of each other, so a unit covered by two type "2" bands
            // receives both percentages.
            returnFare += amountToAdd;

        }

        // Example with the band above, includeMile 2 and 5.4 km: units 1 and 2 are free, unit 3
        // costs 10, units 4 to 6 cost 12 each, totalling 46; the subtracted fraction is (2 + 10) ×
        // 0.6 = 7.2, giving 38.8.
        return returnFare - calculatedAmountInMile;
    }

    /**
     * Asks the distance-matrix endpoint about one origin and one destination and uses only row 0,
     * element 0. duration selects the purpose: 1 prices a trip for the selected car type, 2 shows
     * how far away a driver is; with isRental true the minutes go to the booking dialog instead.
     * Coordinates arrive as strings in latitude, longitude order and are joined with a comma.
     */
    private void calculateTimeAndDistance(String pick_lat, String pick_lon, String drop_lat, String drop_lon, int duration, boolean isRental) {
        String origins = pick_lat + "," + pick_lon;
        String destinations = drop_lat + "," + drop_lon;
        // The request key is read from string resources and sent with every call.
        String disMatrixKey=context.getString(R.string.lbl_google_api_key);
        // Sends metric units and the session language; the stored value "br" is sent as "pt-br"
        // and any other value as stored.
        ApiHandler.getApiService(context).getEta(origins, destinations,disMatrixKey,"false","metric",objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br")? "pt-br" :objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE)).enqueue(new retrofit2.Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {
                // A response without a body is ignored and nothing on screen changes.
                if (response.body() != null) {

                    try {
                        List<DistanceBean.Rows> mRowsList = response.body().getRows();
                        String total;
                        // Rows and elements are checked for null and emptiness before element 0 is
                        // read; missing rows fall through to the default ETA below.
                        if (mRowsList != null && mRowsList.size() > 0) {
                            List<DistanceBean.Elements> mElementsList = mRowsList.get(0).getElements();
                            if (mElementsList != null && mElementsList.size() > 0) {
                                total = mElementsList.get(0).getDuration().getText();
                                durationText = mElementsList.get(0).getDuration().getText();
                                // The duration and distance fields are overwritten here by every
                                // response, so after an ETA request they hold driver-to-pickup
                                // values until the next fare request arrives.
                                durationInSeconds = mElementsList.get(0).getDuration().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DURATION + " : " + total);
                                String totalDis = mElementsList.get(0).getDistance().getText();
                                distanceInMeter = mElementsList.get(0).getDistance().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DISTANCE + " : " + totalDis);

                                // The text fields are split on spaces, and case 2 rebuilds the
                                // ETA label from these tokens.
                                String[] splitedDuration = total.split(" ");
                                // Split on single spaces; mode 2 reads the first, second and third
                                // tokens of the duration.
                                String[] splitedDistance = totalDis.split(" ");

                                // The spinner is stopped as soon as a usable element is found,
                                // before the result is applied.
                                stopAnim();
                                int lTime = 0;
                                try {
                                    // Whole minutes from the duration in seconds, so "1 hour 5
                                    // mins" or a localised text gives 65, as "12 mins" gives 12.
                                    lTime = (int) Math.round(durationInSeconds / 60d);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                double distanceInKm = 0;
                                try {
                                    // Meters to kilometres as a double: 5400 becomes 5.4.
                                    distanceInKm = (double) mElementsList.get(0).getDistance().getValue() / 1000;
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                // Rental mode shows whole minutes followed by the minutes-away
                                // label, for example "7" and the label, in the booking dialog's
                                // ETA view.
                                if(isRental) {
                                    String eta = String.valueOf(lTime) + " " + context.getString(R.string.msg_min_away);
                                    tvRentalEta.setText(eta);
                                } else {
                                    switch (duration) {
                                        case 1:
                                            // Mode 1 needs car types; before the first car-type
                                            // response the fare result is dropped.
                                            if (carListArray != null) {

                                                try {
                                                    // Each rate is parsed in its own try, so one
                                                    // unparsable string leaves that rate at its previous
                                                    // value while the others still update.
                                                    baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare());
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // The percentage is an int but the product is a
                                                    // double, so a minute rate of 2.0 with 25 becomes
                                                    // 2.5 rather than a whole number.
                                                    minFare = minFare+(minFare * extraChargePercent / 100);
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    mileFare = mileFare+(mileFare * extraChargePercent / 100);
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // An empty or missing incentive keeps the previous
                                                    // incentive value; it is passed on as the free
                                                    // distance for calculateKmPrice.
                                                    String incenMsg = carListArray.get(carPosition).getIncentive();
                                                    if (incenMsg != null && incenMsg.length() != 0)
                                                        incentive = Double.parseDouble(incenMsg);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The full estimate (base, time and distance, then
                                                // the fare percentage) runs when the estimate flag
                                                // in resources is off and bidding is off; otherwise
                                                // the distance-only branch below runs.
                                                if (!context.getResources().getBoolean(R.bool.is_estimate_enable) && !isBidEnable) {
                                                    List<Double> array = null;
                                                    if (isValidCharges())
                                                        array = getEstimatedFare(Double.valueOf(distanceInKm), lTime, incentive);

                                                    Double timeCharges = 0.0;
                                                    Double distanceCharges = 0.0;
                                                    // getEstimatedFare returns time charges at index 0
                                                    // and distance charges at index 1, already computed
                                                    // from the raised rates. Without a list of at least two entries, the fare
                                                    // falls back to minutes times the minute rate plus
                                                    // km times the mile rate.
                                                    if (array != null && array.size() > 1) {
                                                        timeCharges = array.get(0);
                                                        distanceCharges = array.get(1);
                                                    } else {
                                                        timeCharges = lTime * minFare;
                                                        distanceCharges = distanceInKm * mileFare;
                                                    }
                                                    // Example without band or time charges: base 50, 10
                                                    // minutes at 2 and 5 km at 10 give 50 + 20 + 50 =
                                                    // 120; with percent 20 the upper figure is 120 + 24
                                                    // = 144, and setFareEstimate receives 144 and 120.
                                                    double actualAmount = baseFare + timeCharges + distanceCharges;
                                                    // The text forms of distance and duration are stored
                                                    // in the session, trimmed, for other screens.
                                                    objSessionManager.setStringDetail(objConstant.KEY_DISTANCE, totalDis.trim());
                                                    objSessionManager.setStringDetail(objConstant.KEY_DURATION, total.trim());
                                                    double bidFare;
                                                    double bidAmount = (actualAmount * percent) / 100;
                                                    LogUtil.d("percent 2" + percent);
                                                    bidFare = actualAmount + bidAmount;

                                                    tvMinFareLbl.setVisibility(View.GONE);
                                                    tvMinFare.setVisibility(View.GONE);
                                                    tvApproxFare.setVisibility(View.VISIBLE);
                                                    llApproxFare.setVisibility(View.VISIBLE);
                                                    // A resource flag chooses between the short form of
                                                    // the stored drop-off address and the full text.
                                                    if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                                                        tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                                    else
                                                        tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));

                                                    setFareEstimate(bidFare, actualAmount);
                                                } else {

                                                    List<Double> array = null;
                                                    if (isValidCharges())
                                                        array = getEstimatedFare(Double.valueOf(distanceInKm), lTime, incentive);

                                                    Double distanceCharges = 0.0;
                                                    if (array != null && array.size() > 0) {
                                                        distanceCharges = array.get(1);
                                                    } else {
                                                        distanceCharges = distanceInKm * mileFare;
                                                    }

                                                    // Only base and distance count here, and the sum is
                                                    // rounded. Example: base 50 plus 50 for distance
                                                    // gives 100; with bidding off 30 percent is added,
                                                    // giving 130; with bidding on the car's own percent
                                                    // is added instead.
                                                    double actualAmount = Math.round(baseFare + distanceCharges);
                                                    // percentage added on top when bidding is off
                                                    double count = 30.0;

                                                    double bidFare = isBidEnable ? percent : count;
                                                    bidFare = Math.round(actualAmount + (bidFare * actualAmount / 100));

                                                    tvMinFareLbl.setVisibility(View.GONE);
                                                    tvMinFare.setVisibility(View.GONE);
                                                    tvApproxFare.setVisibility(View.VISIBLE);
                                                    llApproxFare.setVisibility(View.VISIBLE);
                                                    if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                                                        tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                                    else
                                                        tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));

                                                    setFareEstimate(bidFare, actualAmount);
                                                }
                                            }
                                            break;
                                        case 2:
                                            // Mode 2 builds the ETA from the text tokens, so the
                                            // label follows the response language; "2 hours 30
                                            // mins" containing the hour word shows "2.5" followed
                                            // by that word.
                                            if (total.contains(objConstant.KEY_HOUR)) {
                                                // Hour-style text such as "1 hour 5 mins" is shown
                                                // in decimal hours, "1.1", followed by the hour
                                                // label. This needs at least three tokens.
                                                String hours = String.format(Locale.ENGLISH, "%.1f", Integer.parseInt(splitedDuration[0]) + Integer.parseInt(splitedDuration[2]) / 60d);
                                                tvduration.setText(String.format("%s%s%s", hours, System.getProperty("line.separator"), objConstant.KEY_HOUR));
                                                tvEta.setText(String.format("%s%s", hours, objConstant.KEY_HOUR).toUpperCase());
                                            } else {
                                                // Other text, such as "12 mins", shows the number
                                                // above the unit in the duration view and "12 MINS"
                                                // in the ETA view.
                                                tvduration.setText(String.format("%s%s%s", splitedDuration[0], System.getProperty("line.separator"), splitedDuration[1]));
                                                tvEta.setText(String.format("%s %s", splitedDuration[0], splitedDuration[1]).toUpperCase());
                                            }
                                            break;
                                    }
                                }
                            }
                        } else {
                            // A response with no rows shows "1" in both ETA views and stops the
                            // spinner.
                            tvduration.setText("1");
                            tvEta.setText("1");
                            stopAnim();
                        }
                    } catch (Exception e){
                        // Any parsing problem, such as a missing duration or a short token list,
                        // is caught here and leaves the remaining views as they were.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {

            }
        });
    }

    // Sums the per-minute price over the trip; a matching time slot raises base, mile and minute fares once.
    private double calculateTimePrice(List<TimeCharge> timeList, int minute) {
        // Example with minFare 2, 3 minutes and one slot from hour 8 to 20 with base "10", mile
        // "10" and minute "50", at hour 9: minute one starts at the old 2, the raise makes minFare
        // 3 and adds 1.5, giving 3.5; minutes two and three are 3 + 1.5 each, so the total is
        // 12.5. The raised baseFare and mileFare stay in the fields for the caller and
        // calculateKmPrice.
        double finalPrice = 0;
        String hour = getHour();
        String[] arrHour = hour.split(":");
        // Only the hour part of the device clock counts; "09:41" gives 9 and the minutes are
        // ignored.
        int h = Integer.parseInt(arrHour[0]);
        double price = 0;
        Log.d(TAG, "calculateTimePrice: "+getHour());
        boolean isThisTime = false;
        for (int i = 0; i < minute; i++) {
            price = minFare;
            for (TimeCharge model : timeList) {
                // A slot whose start hour is after its end hour wraps past midnight: start 22 and
                // end 5 match hours 22, 23 and 0 to 5. Otherwise both ends are inclusive, so 8 to
                // 20 covers 8:00 to 20:59.
                if (model.getStarttime() > model.getEndtime()) {
                    if (h >= model.getStarttime() || h <= model.getEndtime()) {
                        // isThisTime is shared by all slots, so the three rates are raised once
                        // per call by the first matching slot, while every matching slot still
                        // adds its minute percentage to each minute.
                        if (!isThisTime) {
                            isThisTime = true;
                            baseFare = baseFare + ((baseFare * Double.parseDouble(model.getCarBaseFare())) / 100);
                            mileFare = mileFare + ((mileFare * Double.parseDouble(model.getCarPricePerMile())) / 100);
                            minFare = minFare + ((minFare * Double.parseDouble(model.getCarPricePerMinute())) / 100);
                        }
                        price = price + ((minFare * Double.parseDouble(model.getCarPricePerMinute())) / 100);
                    }
                } else {
                    if (h >= model.getStarttime() && h <= model.getEndtime()) {
                        if (!isThisTime) {
                            isThisTime = true;
                            baseFare = baseFare + ((baseFare * Double.parseDouble(model.getCarBaseFare())) / 100);
                            mileFare = mileFare + ((mileFare * Double.parseDouble(model.getCarPricePerMile())) / 100);
                            minFare = minFare + ((minFare * Double.parseDouble(model.getCarPricePerMinute())) / 100);
                        }
                        price = price + ((minFare * Double.parseDouble(model.getCarPricePerMinute())) / 100);
                    }
                }
            }
            // With no matching slot each minute costs minFare, so the result equals minutes times
            // the minute rate.
            finalPrice += price;
        }
        return finalPrice;
    }

    /**
     * Starts the spinner and geocodes the best known pickup: center when it holds a valid
     * coordinate, otherwise the first location fix. With neither available it returns without a
     * request.
     */
    private void callAsync() {
        startAnim();
        LatLng latLng;
        if (center != null && objUtils.isValidLatitude(center.latitude) && objUtils.isValidLongitude(center.longitude)) {
            latLng = new LatLng(center.latitude, center.longitude);
        } else {
            if (location == null)
                return;
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        getAddress(latLng);
    }

    /**
     * Requests drivers, and car types when needed, around a point. Car types are asked for only
     * when none are cached or forceRefresh is set; the periodic poll and the drop-off result
     * always force it, so those responses rebuild the slider. The stored drop-off and a business
     * flag are added when present. Success routes to the rental, outstation, ride-share or normal
     * driver display for the selected car type.
     */
    private void  callGetAllDriverAPI(Double latitude,Double longitude,String countryCode,boolean forceRefresh) {
        if (latitude.toString().length() > 0 && longitude.toString().length() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            map.put(objConstant.KEY_PICK_LAT, latitude.toString());
            map.put(objConstant.KEY_PICK_LON, longitude.toString());
            // The car-type flag is sent only when the response should rebuild the slider; the same
            // condition decides below whether the cached bean is replaced.
            if (responseBean == null || forceRefresh)
                map.put(objConstant.KEY_IS_REQUIRED_CAR_TYPE, "1");
            map.put(objConstant.KEY_COUNTRY_CODE, countryCode);

            if(objUtils.isDropOffAvailable(objSessionManager)){
                map.put(objConstant.KEY_DESTINATION_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT));
                map.put(objConstant.KEY_DESTINATION_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
            }

            // The business flag is sent only for the business model with user profile "2".
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2"))
                map.put(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED, "1");
            LogUtil.e(TAG+"REQUEST PARAM callGetAllDriverAPI" + map.toString());
            // Kept in a field so the request of the latest call can be referred to later.
            call = ApiHandler.getApiService(context).getAllDriverAPI(map);
            call.enqueue(new retrofit2.Callback<DriverDetailBean>() {
                @Override
                public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {
                    if (response.code() == 200) {
                        if (response.body().getResponseStatus().equals("1")) {
                            if (response != null && response.body() != null) {
                                restriction = response.body().getRestriction();
                                // The cached bean is replaced only under the condition that asked
                                // for car types, so a response without them leaves the slider as
                                // it is.
                                if (responseBean == null || forceRefresh) {
                                    responseBean = response.body().getResponseBean();
                                    setCarTypes(responseBean,forceRefresh);
                                }
                                driverDetailBean = response.body();
                                // The extra-charge percentage and the minimum-amount setting are
                                // refreshed on every successful response, so the next fare uses
                                // the latest percentage.
                                extraChargePercent = response.body().getExtraChargePercent();
                                objSessionManager.setStringDetail(objConstant.KEY_PAYTM_MINIMUM_AMOUNT,response.body().getPaytmminimumamount());
                                Log.e("extraChargePercent",""+extraChargePercent);
                                // With several car types the selected position decides which view
                                // is shown.
                                if(carListArray.size()>1) {
                                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
                                        setRentalView();
                                    } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                                        setOutstationView();
                                    } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                        setRideShareView();
                                    } else {
                                        setDriverData(response.body(), latitude, longitude, false, carPosition);
                                    }
                                }
                                // An empty list keeps the "not available" state that setCarTypes shows.
                                else if (carListArray.size() > 0) {
                                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(0).getIsRental().equals("1")) {
                                        setRentalView();
                                    } else if (carListArray.get(0).getIsOutStation() != null && carListArray.get(0).getIsOutStation().equals("1")) {
                                        setOutstationView();
                                    } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                        setRideShareView();
                                    } else {
                                        setDriverData(response.body(), latitude, longitude, false, 0);
                                    }
                                }
                            }
                        } else if(response.body().getResponseStatus().equals("2")) {
                            tvSetPickupLocation.setText(response.body().getMessage());
                            stopAnim();
                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            tvGetFareEstimate.setVisibility(View.GONE);
                            tvGetRide.setVisibility(View.GONE);
                            if (mMap != null) mMap.clear();
                        }
                    } else if (response.code() == 401) {
                        // HTTP 401 shows the response message through the session alert helper.
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<DriverDetailBean> call, Throwable t) {
                    LogUtil.e(TAG+"<<callGetAllDriverAPI>>"+t.getCause());
                    // Retries with the same arguments whenever checkCause accepts the failure; the
                    // number of retries is not limited here.
                    if (objUtils.checkCause(t))
                        callGetAllDriverAPI(latitude,longitude,countryCode,forceRefresh);
                }
            });

        }
    }

    /**
     * Fetches payment types and updates the payment label for the type stored in the session. Type
     * "1" shows the server's label without icons; any other stored type is handled by the host's
     * setPaymentType. Statuses "3" and "4" clear the login flag and alert; any other status shows
     * the server message unless the activity is finishing.
     */
    private void callGetPaymentType(boolean showProgress)
    {
        if (showProgress) {
            try
            {
                // The progress dialog is optional; initControls calls without it, and the retry on
                // failure also passes false.
                objUtils.showGifProgressDialog(context, null,context.getString(R.string.lbl_loadingdata));
            } catch (Exception e) {

            }
        }
        Map<String, String> params = new HashMap<>();
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        params.put(objConstant.KEY_LANGUAGE,objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "REQUEST PARAM callGetPaymentType" + params.toString());

        ApiHandler.getApiService(context).
                getPaymentType(params).enqueue(new Callback<ResponseBean>()
        {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response)
            {
                try {
                    objUtils.hideGifProgressDialog();
                } catch (Exception e) {

                }

                if (response.code() == 200)
                {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callGetPaymentType" + response.body().toString());

                        if (response.body().getResponseStatus().equals("1")) {
                            if (response.body().getPaymentTypeBeanList().size() > 0) {
                                for (int i = 0; i < response.body().getPaymentTypeBeanList().size(); i++) {
                                    // Only entries whose id equals the stored payment type are
                                    // applied.
                                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals(response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId()) && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null) {
                                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                                            setPaymentTypeText(response.body().getPaymentTypeBeanList().get(i).getLabel());
                                            setPaymentTypeDrawable(null, null, null, null);
                                        } else {
                                            setPaymentType();
                                        }
                                    }
                                }
                            }
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);

                        } else {
                            if (!((Activity) context).isFinishing())

                                objUtils.showOk(response.body().getMessage());

                        }
                    }
                }
                else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);

                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // A failure that checkCause accepts retries without the progress dialog,
                // repeatedly while it keeps accepting.
                if(objUtils.checkCause(t))
                {
                    callGetPaymentType(false);
                }
            }
        });

    }



    /**
     * Asks Play services whether the device settings satisfy a high-accuracy request with a 60 s
     * interval and 30 s fastest interval. When they do and a location permission is held,
     * setCurrentLocation runs once a last location is reported; it works from center, not from the
     * reported location. When they do not and the problem is resolvable, the system dialog is
     * started with request code 99.
     */
    private void displayLocationSettingsRequest(final Context context) {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(30000);
        final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> locationSettingsResponseTask = LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());

        locationSettingsResponseTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Both permissions missing ends the flow silently; one granted permission is
                // enough to continue.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        setCurrentLocation();
                    }
                });
            }
        });
        locationSettingsResponseTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ((ResolvableApiException) e).startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                    }
                }

            }
        });
    }





    /**
     * Feeds onLocationChanged from the last known location and then from updates every 10 s, 5 s
     * at the fastest. Without any location permission it returns before registering anything.
     * onCreateView and every onResume call it, and any exception is only logged.
     */
    private void initLocation() {

        try {
            final LocationRequest locationRequest;

            locationRequest = LocationRequest.create();
            locationRequest.setInterval(10000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setFastestInterval(5 * 1000);
            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            fusedLocationProviderClient
                    .getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                onLocationChanged(location);
                            }
                        }
                    });

            // Updates are delivered on the looper of the thread that calls this method, so it has
            // to run on a thread that has one, such as the main thread. The callback of an earlier
            // call is removed first, so only one is ever registered.
            if (locationCallback != null)
                fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                onLocationChanged(locationResult.getLastLocation());
                            }
                        },
                            Looper.myLooper());

        } catch (Exception e) {
            Log.e(Constant.TAG, "buildGoogleApiClient " + e);
        }


    }







    /**
     * Returns false for any result other than SUCCESS; a user-resolvable problem also shows the
     * Play services error dialog on the UI thread unless the activity is finishing. onCreateView
     * finishes the activity when this returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        boolean data = true;
        final int result;

        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            data = false;
            if (googleAPI.isUserResolvableError(result)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity) context).isFinishing())
                            googleAPI.getErrorDialog((Activity) context, result, 0).show();
                    }
                });
            }
        }
        return data;
    }



    /**
     * Moves the camera to a geocoded point at the current zoom, but only while no pickup has come
     * back from search; afterwards the searched pickup keeps its position. center is set to the
     * point here as well, before the move is posted to the UI thread.
     */
    private void makeMapUpdate(LatLng lateLng) {
        if (lateLng != null && !isPickupAvailable) {
            center = new LatLng(lateLng.latitude, lateLng.longitude);
            cameraPosition = new CameraPosition.Builder().target(center)
                    .zoom(currentMapZoom).build();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });

        }
    }



    /**
     * Greys the ride button to 40 percent opacity and blocks clicks while getAddress works out a
     * new pickup.
     */
    private void disableGetRide() {
        tvGetRide.setEnabled(false);
        tvGetRide.setClickable(false);
        tvGetRide.setAlpha(0.4f);
    }


    /**
     * getAddress restores the button when it finishes, whether an address was found, none was
     * found or geocoding threw.
     */
    private void enableGetRide() {
        tvGetRide.setEnabled(true);
        tvGetRide.setClickable(true);
        tvGetRide.setAlpha(1f);
    }

    /**
     * Ride-share booking: without a drop-off it stores the pickup and opens the drop-off search
     * with request code 10; with one it opens the confirmation screen with the car type,
     * restriction, estimate text, bid flag, percent and fares.
     */
    private void performRideshareAction() {
        if (!objUtils.isDropOffAvailable(objSessionManager)) {
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
            Intent intent = new Intent(context, SearchDropOffActivity.class);
            intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
            intent.putExtra("homeActivity", "Home");
            startActivityForResult(intent, 10);
        } else {
            final Intent rideShareIntent = new Intent(context, ConfirmationActivity.class);
            rideShareIntent.putExtra(objConstant.KEY_RESTRICTION, restriction);
            rideShareIntent.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
            rideShareIntent.putExtra(objConstant.INTENT_IS_RIDESHARE, true);
            rideShareIntent.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
            rideShareIntent.putExtra(objConstant.KEY_EASTIMATE_FARE, tvApproxFare.getText().toString().trim());
            rideShareIntent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
            rideShareIntent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
            rideShareIntent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
            rideShareIntent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
            // Without any location permission the confirmation screen is not opened.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // The screen opens only after the last location arrives, with request code 90 so
            // onActivityResult can apply the rates it returns.
            getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    rideShareIntent.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                    startActivityForResult(rideShareIntent, 90);
                    ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                }
            });
        }
    }


    /**
     * Outstation booking: without a drop-off it stores the pickup and opens the drop-off search;
     * with one it either offers a choice of services or opens the outstation screen directly.
     */
    private void performOutstationAction() {
        if (!objUtils.isDropOffAvailable(objSessionManager))
        {
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
            Intent intent = new Intent(context, SearchDropOffActivity.class);
            intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
            intent.putExtra("homeActivity", "Home");
            startActivityForResult(intent, 10);
        }
        else
        {
            // More than one service opens the chooser dialog; otherwise the first service's type
            // is sent, so the list must hold at least one entry.
            if (carListArray.get(carPosition).getServiceList() != null && carListArray.get(carPosition).getServiceList().size() > 1) {
                showServices(carListArray.get(carPosition));
            } else {
                Intent intent1 = new Intent(context, OutstationRide.class);
                intent1.putExtra(objConstant.INTENT_DATA, carListArray.get(carPosition).getServiceList().get(0).getServiceType());
                // Distance and duration come from the latest distance-matrix response, and the
                // cached car-type bean goes along.
                intent1.putExtra(objConstant.INTENT_EXTRAS, distanceInMeter);
                intent1.putExtra(objConstant.INTENT_DURATION, durationInSeconds);
                intent1.putExtra(objConstant.INTENT_DURATION_TEXT, durationText);
                intent1.putExtra(objConstant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(intent1);
            }
        }
    }



    /**
     * Emits 0 at once and then 1, 2, … every INTERVAL_DRIVER_DATA seconds, so the first driver
     * request runs as soon as onResume subscribes.
     */
    private Observable<? extends Long> provideDriverDataObservable() {
        return Observable.interval(0, Constant.INTERVAL_DRIVER_DATA, TimeUnit.SECONDS);
    }

    private DisposableObserver<Long> provideDriverDataObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            // Each tick re-requests drivers and car types at center with a forced refresh. A tick
            // while center is still null throws, the exception is only logged, and later ticks
            // carry on.
            @Override
            public void onNext(Long aLong) {
                try {
                    callGetAllDriverAPI(center.latitude, center.longitude, coutryCode, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        };
    }



    /**
     * Asks for location permission when either fine or coarse access is missing; with both granted
     * it goes on to the location-settings check.
     */
    private void checkForPermissions() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else {
            //granted
            checkForLocationEnable();
        }
    }

    /**
     * Only starts the settings check when location is switched off; location updates themselves
     * come from initLocation.
     */
    private void checkForLocationEnable() {
        if (!objUtils.isLocationEnable()) {
            displayLocationSettingsRequest(context);
        }
    }

    /**
     * Returns null when the ride may proceed, including when car types are not yet loaded.
     * Outstation car types skip the check; for other types the utility evaluates the restriction
     * from the driver response, and a non-null result is the message callers show instead of
     * continuing.
     */
    private String checkRestriction() {
        String strMsg=null;
        if(carListArray!=null && (carListArray.get(carPosition).getIsOutStation()==null || !carListArray.get(carPosition).getIsOutStation().equals("1"))) {
            strMsg=objUtils.isRestrictionCheckClear(restriction, objSessionManager, null);
        }
        return strMsg;
    }

    private boolean compareTime(String selectedDate) {

        // Expects "yyyy-MM-dd hh:mm a" in English, matching pickupDate plus the 12-hour time
        // onTimeSet builds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        // The earliest allowed moment is now plus the threshold in minutes from resources; with 30
        // at 10:00 only times after 10:30 pass.
        cal.add(Calendar.MINUTE,context.getResources().getInteger(R.integer.schedule_ride_time_threshold));
        boolean result=false;
        try {
            Date date = simpleDateFormat.parse(selectedDate);
            // Strictly later is required, and a string that fails to parse gives false.
            if (date.compareTo(cal.getTime()) > 0) {
                result=true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Calendar getMaxDate() {
        Calendar maxDate = Calendar.getInstance();  // start with today's date
        maxDate.add(Calendar.DATE, 30); // advance 30 days into the future
        return maxDate;
    }



    /**
     * Re-expresses a local "yyyy-MM-dd hh:mm a" time in UTC with the same pattern. Example at
     * UTC+05:30: a local 02:00 PM becomes 08:30 AM on the same day. A string that does not parse
     * gives an empty result.
     */
    private String convertDateToGmt(String dateString)
    {
        String result="";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        sdf1.setTimeZone(cal.getTimeZone());
        try {
            Date date = sdf1.parse(dateString);
            Log.w(TAG, "convertDateToGmt: "+sdf1.format((date)) );
            sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            // The parsed instant is formatted again in UTC; only the time zone differs between the
            // two formatters.
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Log.w(TAG, "convertDateToGmt: "+sdf1.format(date) );
            result=sdf1.format(date);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return result;
    }


    /**
     * Turns the stored 12-hour pickup time into 24-hour time with seconds, for example "02:05 PM"
     * into "14:05:00"; the date dismiss listener splits it to seed the time picker. A value that
     * does not parse gives an empty string.
     */
    private String inputTimeFormat(String timeString)
    {
        String result="";
        SimpleDateFormat sdf11 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat sdf22 = new SimpleDateFormat("HH:mm:ss");
        try {
            Date date = sdf11.parse(timeString);
            result=sdf22.format((date));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return result;
    }

    /**
     * Current device time as "HH:mm", for example "21:07"; calculateTimePrice uses only the hour
     * part.
     */
    private String getHour() {
        String result="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date currentTime = new Date();
            result=sdf.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (result);
    }


    /**
     * Returns time charges at index 0 and distance charges at index 1, always two entries. Time is
     * computed first on purpose: calculateTimePrice may raise mileFare, which calculateKmPrice
     * then uses. Each part falls back to the flat rate when its charge list is empty, for example
     * 10 minutes × 2 and 5 km × 10.
     */
    private List<Double> getEstimatedFare(double aDistance,int aTime_minute,double extraAmount)
    {
        List<Double> fareList = new ArrayList<>();
        List<KmCharge> kmCharge = carListArray.get(carPosition).getCharges().getKmCharge();
        List<TimeCharge> timeCharge = carListArray.get(carPosition).getCharges().getTimeCharge();

        double timeFare = 0.0;
        if (timeCharge != null && timeCharge.size() > 0) {
            timeFare = calculateTimePrice( timeCharge, aTime_minute);
        } else {
            timeFare = aTime_minute * minFare;
        }

        double kmFare = 0.0;
        if (kmCharge != null && kmCharge.size() > 0) {
            kmFare = calculateKmPrice(aDistance, kmCharge,extraAmount);
        } else {
            kmFare = aDistance * mileFare ;
        }

        fareList.add(timeFare);
        fareList.add(kmFare);

        return fareList;
    }

    private boolean isValidCharges() {
        // True when the car type has a charges object and at least one of its distance or time
        // lists is non-empty; callers only ask for getEstimatedFare then.
        return carListArray.get(carPosition).getCharges() != null && (
                        ( carListArray.get(carPosition).getCharges().getKmCharge() != null && carListArray.get(carPosition).getCharges().getKmCharge().size() > 0 ||
                        carListArray.get(carPosition).getCharges().getTimeCharge() != null && carListArray.get(carPosition).getCharges().getTimeCharge().size() > 0 ));
    }

    /**
     * This method is used to schedule a rental ride.
     *
     * @param isBookingRequest whether to show the loading dialog while the request runs.
     */

    private void rentCar(boolean isBookingRequest, String rentalCarId, String rentalPackageId) {
        // Sends a scheduled rental booking for the given car type and package. The pickup comes
        // from the session, the time from pickupDate and pickupTime in local and UTC form, and
        // card details are added for card payments. The loading dialog shows only for the first
        // attempt; retries after a failure pass false.
        if (isBookingRequest) {
            objUtils.showUnCancellableGifProgressDialog(context, null, context.getString(R.string.lbl_loading));
        }

        final Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // Payment type "1" and "9" are sent as they are; every other stored value is sent as "2".
        map.put(objConstant.KEY_PAYMENT_TYPE, objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1") ? "1" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9") ? "9" : "2");
        map.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
        map.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        map.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        map.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        map.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        map.put(objConstant.KEY_CAR_ID, rentalCarId);
        map.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));
        map.put(objConstant.KEY_PICKUP_DATE, pickupDate + " " + pickupTime);
        // The UTC copy is upper-cased; an empty string is sent when the combined text does not
        // parse.
        map.put(objConstant.KEY_PICKUP_DATE_GMT, convertDateToGmt(pickupDate + " " + pickupTime).toUpperCase());

        // case for payment value

        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

            // Card payments add the saved card identifiers; which fields go depends on the gateway
            // name stored in the session, and an unknown name adds none.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                map.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                map.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                map.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                map.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                map.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                map.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                map.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            }
        }

        // Marks the booking as trip type "1" and attaches the chosen package.
        map.put(objConstant.KEY_IS_TRIP_TYPE, "1");
        map.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);

        LogUtil.e(TAG + map.toString());
        Call<ResponseBean> addItem = ApiHandler.getApiService(context).scheduleRide(map);

        addItem.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // The dialog is hidden for every response code; only 200 and 401 are handled
                // further.
                objUtils.hideGifProgressDialog();
                switch (response.code()) {
                    case 200:
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + response.body().toString());

                            if (response.body().getResponseStatus().equals("1")) {
                                objUtils.showOk(response.body().getMessage());
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                // Statuses "3" and "4" clear the login flag before the alert, so
                                // the session counts as logged out.
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                            } else {
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                        break;
                    case 401:
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                // A failure accepted by checkCause retries with the same car and package, without
                // the dialog.
                if (objUtils.checkCause(t)) {
                    rentCar(false, rentalCarId, rentalPackageId);
                }
            }
        });
    }


    private void requestPermissions() {
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both permissions with request code 0, which onRequestPermissionsResult
            // handles; this only runs when neither permission is held.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);
        }

    }


    /**
     * Saves the current pickup from the session as a favorite titled Home, Work or the typed text,
     * then marks the pickup as a favorite on screen. An existing title is updated in place instead
     * of adding a second entry, and the in-memory list is kept in step with the database.
     */
    private void saveFavoriteAddress() {
        favoriteAddressBean = new FavoriteAddressBean();
        favoriteAddressBean.setPlaceId(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        favoriteAddressBean.setDescription(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        favoriteAddressBean.setLatitude(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT));
        favoriteAddressBean.setLongitude(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG));
        favoriteAddressBean.setCountryCode(objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID));

        favoriteAddressBean.setState(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_STATE));
        favoriteAddressBean.setCountryName(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_COUNTRY));
        favoriteAddressBean.setPostalCode(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_POSTAL_CODE));

        if (rbHome.isChecked()) {
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_home));
        } else if (rbWork.isChecked()) {
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_work));
        } else if (rbOther.isChecked()) {
            favoriteAddressBean.setTitle(etFavoriteAddress.getText().toString());
        }

        // Titles are compared ignoring case, so saving "home" over an existing "Home" updates that
        // entry and keeps the stored spelling.
        boolean isFound = false;
        int itemPosition = -1;
        for (int i = 0; i < favoriteAddressList.size(); i++) {
            if (favoriteAddressList.get(i).getTitle().equalsIgnoreCase(favoriteAddressBean.getTitle())) {
                isFound = true;
                itemPosition = i;
                favoriteAddressBean.setTitle(favoriteAddressList.get(i).getTitle());
                break;
            }
        }


        // Existing title: the database row is updated and the list entry replaced at the same
        // index; new title: inserted and appended.
        if (isFound) {
            updateFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.set(itemPosition, favoriteAddressBean);
        } else {
            saveFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.add(favoriteAddressBean);
        }

        // The favorite title becomes the pickup title; tag true makes the favorite button show a
        // toast instead of opening the save form again.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressBean.getTitle());
        tvPickupTitle.setText(favoriteAddressBean.getTitle());
        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
        imgFavoriteAddress.setTag(true);
        llFavoriteAddress.setVisibility(View.GONE);

        imgPin.setVisibility(View.VISIBLE);
        llPin.setVisibility(View.VISIBLE);
    }

    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        return favoriteAddressDBHelper.insertFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
    }


    /**
     * Sets the slider thumb to the icon of the car at the given position.
     */
    private void setCarIcon(int indexNumber, boolean isSet) {
        // A non-empty icon id from the server wins; otherwise the thumb is chosen by position.
        // Position 2 and any position above 4 use the default branch.
        if (carListArray.get(indexNumber).getCarIconId() != null && carListArray.get(indexNumber).getCarIconId().length() > 0) {
            setDynamicCarIcon(carListArray.get(indexNumber).getCarIconId(), isSet);
        } else {
            switch (indexNumber) {
                case 0:
                    // isSet is true when there are several car types; with a single type, position
                    // 0 picks its drawable from the car name instead.
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_1));
                    } else {
                        if (carListArray.get(indexNumber).getName().contains("Classic")) {
                            rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_1));
                        } else if (carListArray.get(indexNumber).getName().contains("Gold")) {
                            rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_2));
                        } else {
                            rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                        }
                    }
                    break;
                case 1:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_2));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    break;
                case 3:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_4));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    break;
                case 4:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_5));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    break;
                default:
                    if (isSet) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    break;
            }
        }

    }


    /**
     * Applies the car types from the response to the slider, car labels and fare views.
     */
    private void setCarTypes(ResponseBean responseBean, boolean isFromService) {
        // Rebuilds the slider, labels and carListArray from the response, then selects a car type
        // and shows its fare. Without a saved selection, or on a forced refresh, the car at
        // carPosition is selected and saved; otherwise the saved id is kept. With pickup and
        // drop-off known a fare estimate starts; otherwise only the base fare is shown. An empty
        // list shows the not-available state instead.
        LogUtil.e(TAG + "RESPONSE PARAM callGetCarListAPI" + responseBean.toString());
        carListArray = new ArrayList<>();
        // The tick count is set before labels are added because addTickMarkTextLabels loops over
        // the slider's tick count.
        if (responseBean.getCarListBeen().size() > 0) {
            rangebar.setTickMarkCount((int) responseBean.getCarListBeen().size());
        }
        if (responseBean.getCarListBeen().size() > 0) {

            // A first load is recognised by an empty label container; later calls remove the old
            // labels and leave the panel height unchanged.
            boolean isFirstLoad = false;
            if (llCarList.getChildCount() > 0) {
                llCarList.removeAllViews();
            } else {
                isFirstLoad = true;
            }

            // Area settings from the response are stored in the session on every rebuild.
            objSessionManager.setIntDetail(objConstant.KEY_AREA_SPECIFIC, responseBean.areaSpecific);
            objSessionManager.setIntDetail(objConstant.KEY_AREA_PRICE_PERCENT, responseBean.areaPricepercent);
            boolean tickMarkLabelsResult = addTickMarkTextLabels(responseBean, isFromService);


            // Example: position 4 with a new list of three car types becomes 2.
            if (carPosition > responseBean.getCarListBeen().size() - 1) {
                carPosition = responseBean.getCarListBeen().size() - 1;
            }
            // The minimum-fare view shows the base fare string with the currency symbol, for
            // example "$ 50".
            tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare()));
            rangebar.setVisibility(View.VISIBLE);

            try {
                // Runs only when addTickMarkTextLabels did not already restore a saved car type.
                if (carListArray != null && !tickMarkLabelsResult) {
                    if (tvGetFareEstimate.getVisibility() == View.VISIBLE) {
                        if (isFirstLoad) {
                            slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_TRANSLATION);
                        }
                    } else {
                        if (isFirstLoad) {
                            slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);
                        }
                    }
                    if (!(objSessionManager.getStringDetail(objConstant.KEY_CAR_ID) != null && objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).length() > 0) || isFromService) {
                        carId = carListArray.get(carPosition).getCarTypeId();
                        objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carId.trim());

                        if (carListArray.size() > 1) {
                            setCarIcon(carPosition, true);

                        } else {
                            setCarIcon(carPosition, false);
                        }

                        final int childCount = llCarList.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            TextView tvCarName = (TextView) llCarList.getChildAt(i);
                            if (i == carPosition) {
                                tvCarName.setTextColor(context.getResources().getColor(R.color.tint_color));
                            } else {
                                tvCarName.setTextColor(context.getResources().getColor(R.color.grey_400));
                            }
                        }

                    } else {
                        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim();

                    }
                    // With both ends known the fare is estimated, except for ride-share types; the
                    // counter is reset after the request starts.
                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                    tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                } else {
                                    tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                }
                            }
                        });
                        if (objUtils.isNetworkAvailable()) {
                            if (!carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                calculateEstimatedFare();
                            }
                            carRecallCounter = 0;
                        }

                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare()));
                                Log.e("fare", carListArray.get(carPosition).getBaseFare());
                            }
                        });
                        // Without a destination the working rates are reset from the car type's
                        // strings, so the fare dialog shows them without the extra-charge raise.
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

            // No car types: the drop-off and time controls are hidden and the pickup button shows
            // the not-available text and takes no clicks.
            frmDropOff.setVisibility(View.GONE);
            frmTime.setVisibility(View.GONE);

            tvEta.setText("---");
            tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
            tvSetPickupLocation.setClickable(false);
        }


    }

    /**
     * Needs both location permissions, otherwise it goes back to the permission flow. It animates
     * to center at the constant zoom, then 1.5 s later reads the camera target as the new center
     * and refreshes, which leaves the animation time to finish. A null center makes the camera
     * update throw, which is caught.
     */
    private void setCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkForPermissions();
            return;
        }
        try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, objConstant.MAP_ZOOM_LEVEL));

                    currentMapZoom = objConstant.MAP_ZOOM_LEVEL;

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
    }


    /**
     * Shows drivers and availability for the selected car type from a driver response.
     * isFromFirstTime chooses whether car details come from index 0 or from index; in both paths
     * only drivers whose car type id equals the session car id get markers. When at least one
     * matches, it requests the ETA to the response's coordinates and, with a drop-off, the fare,
     * then returns; otherwise the not-available text is shown. Rental car types return right after
     * the map is cleared.
     */
    private void setDriverData(DriverDetailBean objDriverDetailBeen,
                               Double latitude,
                               Double longitude,
                               boolean isFromFirstTime, Integer index) {
        LogUtil.e(TAG + "RESPONSE PARAM callGetAllDriverAPI" + objDriverDetailBeen.toString());

        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);


        if (isFromFirstTime) {

            try {
                // Car types with a payload show payload and dimensions instead of seating
                // capacity.
                if (carListArray.get(0).getPayload() != null && carListArray.get(0).getPayload().length() > 0) {
                    llSeatingCapacity.setVisibility(View.GONE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.VISIBLE);
                    tvPayload.setText(carListArray.get(0).getPayload());
                    tvLbh.setText(carListArray.get(0).getLbh());
                } else {
                    llSeatingCapacity.setVisibility(View.VISIBLE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.GONE);
                    tvSeatingCapacity.setText(carListArray.get(0).getSeatingCapacity());
                }
            } catch (
                    Exception ex) {
                ex.printStackTrace();
            }

            // The map is cleared before any status check, so every status removes the previous
            // markers.
            if (mMap != null)
                mMap.clear(); /*  To Clear Map Before adding the new driver pins. */
            if (objDriverDetailBeen.getResponseStatus().equals("1")) {

                if (carListArray.get(0).getIsRental() != null && carListArray.get(0).getIsRental().equals("1")) {
                    return;
                }

                // Ride-share car types skip the markers and only show the ride button.
                if (carListArray.get(0).getIsRideShare().equals("1")) {
                    tvGetRide.setVisibility(View.VISIBLE);
                } else {
                    if (objDriverDetailBeen.getAllDriverBeen() != null && objDriverDetailBeen.getAllDriverBeen().size() > 0) {
                        driverRecallCounter = 0;

                        if (objDriverDetailBeen.getLatlong() != null) {

                            boolean isCarAvaliable = false;

                            for (int i = 0; i < objDriverDetailBeen.getAllDriverBeen().size(); i++) {
                                /*  To Load Specific car Images.  */
                                if (objDriverDetailBeen.getAllDriverBeen().get(i).getCarTypeId().equals(carId)) {

                                    isCarAvaliable = true;
                                    LatLng driverLatlong = new LatLng(objDriverDetailBeen.getAllDriverBeen().get(i).getLatlong().getLat(),
                                            objDriverDetailBeen.getAllDriverBeen().get(i).getLatlong().getLon());

                                    // The angle comes from the response rather than from each
                                    // driver, so every marker gets the same rotation; an
                                    // unparsable value leaves 0.
                                    float angle = 0;
                                    try {
                                        String strAngle = objDriverDetailBeen.getAngle();
                                        if (strAngle != null && strAngle.length() > 0) {
                                            angle = Float.parseFloat(strAngle);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // With the resource flag on, a car type named "Auto" in any
                                    // case gets its own marker icon; all others use the grey car.
                                    if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {
                                        if (carListArray.get(0).getName().equalsIgnoreCase("Auto")) {
                                            mMap.addMarker(new MarkerOptions().position(driverLatlong)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_106_v))
                                                    .rotation(angle));
                                        } else {
                                            mMap.addMarker(new MarkerOptions()
                                                    .position(driverLatlong)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4))
                                                    .rotation(angle));
                                        }
                                    } else {
                                        mMap.addMarker(new MarkerOptions()
                                                .position(driverLatlong)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4))
                                                .rotation(angle));
                                    }
                                }
                            }

                            frmDropOff.setVisibility(View.VISIBLE);
                            frmTime.setVisibility(View.VISIBLE);
                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);

                            tvSetPickupLocation.setClickable(true);
                            // The ETA request to the response's coordinates is sent only when a
                            // matching driver was plotted.
                            if (objUtils.isNetworkAvailable() && isCarAvaliable) {

                                calculateTimeAndDistance(String.valueOf(latitude),
                                        String.valueOf(longitude),
                                        String.valueOf(objDriverDetailBeen.getLatlong().getLat()),
                                        String.valueOf(objDriverDetailBeen.getLatlong().getLon()),
                                        2,
                                        false);

                            }
                            // With a drop-off stored, a fare request from this point runs
                            // alongside the ETA request.
                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                if (objUtils.isNetworkAvailable()) {

                                    calculateTimeAndDistance(String.valueOf(latitude),
                                            String.valueOf(longitude),
                                            objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT),
                                            objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG),
                                            1,
                                            false);
                                }
                            }

                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                tvGetRide.setVisibility(View.VISIBLE);
                                tvGetFareEstimate.setVisibility(View.GONE);
                            } else {
                                tvGetRide.setVisibility(View.GONE);
                                tvGetFareEstimate.setVisibility(View.VISIBLE);
                            }

                            // Returns so the buttons set above stay; the code below runs only when
                            // no driver of this type was found.
                            if (isCarAvaliable) {
                                return;
                            }

                            stopAnim();
                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {
                                // With the flag on, positions 1 and 2 have their own not-available
                                // strings; other positions use the server's message or the default
                                // text.
                                if (index == 1) {
                                    tvSetPickupLocation.setText(R.string.lbl_mini_not_avillable);
                                    tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                } else if(index == 2) {
                                    tvSetPickupLocation.setText(R.string.lbl_auto_not_avillable);
                                    tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                                    tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                }
                            } else {
                                tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                            }

                        } else {

                            stopAnim();
                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                        }
                        // Reached only when no driver matched or the response had no coordinates,
                        // so both buttons hide.
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);
                    } else {
                        // An empty driver list: the same not-available state, and the map is
                        // cleared again when it exists.
                        stopAnim();
                        frmDropOff.setVisibility(View.GONE);
                        frmTime.setVisibility(View.GONE);
                        tvEta.setText("---");
                        if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {
                            if (index == 1) {
                                tvSetPickupLocation.setText(R.string.lbl_mini_not_avillable);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            } else if(index == 2) {
                                tvSetPickupLocation.setText(R.string.lbl_auto_not_avillable);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            } else {
                                tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }
                        } else {
                            tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);
                        if (mMap == null)
                            return;
                        mMap.clear();
                    }

                }

            } else if (objDriverDetailBeen.getResponseStatus().equals("3") || objDriverDetailBeen.getResponseStatus().equals("4")) {

                // Statuses "3" and "4" clear the login flag and alert unless the activity is
                // finishing.
                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                if (((Activity) context).isFinishing())
                    return;

                objUtils.setAlertMessage(objDriverDetailBeen.getMessage(), context, objSessionManager);
            } else {

                // Any other status shows the server's message or the default not-available text
                // and hides both buttons.
                tvEta.setText("---");
                frmDropOff.setVisibility(View.GONE);
                frmTime.setVisibility(View.GONE);
                tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.GONE);
                stopAnim();
            }
        }else {

            // Same flow as above with the car type at index; unlike the single-type path,
            // ride-share types go through the marker logic here.
            try {
                if (carListArray.get(index).getPayload() != null && carListArray.get(index).getPayload().length() > 0) {
                    llSeatingCapacity.setVisibility(View.GONE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.VISIBLE);
                    tvPayload.setText(carListArray.get(index).getPayload());
                    tvLbh.setText(carListArray.get(index).getLbh());
                } else {
                    llSeatingCapacity.setVisibility(View.VISIBLE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.GONE);
                    tvSeatingCapacity.setText(carListArray.get(index).getSeatingCapacity());
                }
            } catch (
                    Exception ex) {
                ex.printStackTrace();
            }

            if (mMap != null)
                mMap.clear(); /*  To Clear Map Before adding the new driver pins. */
            if (objDriverDetailBeen.getResponseStatus().equals("1")) {

                if (carListArray.get(index).getIsRental() != null && carListArray.get(index).getIsRental().equals("1")) {
                    return;
                }

                    if (objDriverDetailBeen.getAllDriverBeen() != null && objDriverDetailBeen.getAllDriverBeen().size() > 0) {
                        driverRecallCounter = 0;

                        if (objDriverDetailBeen.getLatlong() != null) {

                            boolean isCarAvaliable = false;

                            for (int i = 0; i < objDriverDetailBeen.getAllDriverBeen().size(); i++) {
                                /*  To Load Specific car Images.  */
                                if (objDriverDetailBeen.getAllDriverBeen().get(i).getCarTypeId().equals(carId)) {

                                    isCarAvaliable = true;
                                    LatLng driverLatlong = new LatLng(objDriverDetailBeen.getAllDriverBeen().get(i).getLatlong().getLat(),
                                            objDriverDetailBeen.getAllDriverBeen().get(i).getLatlong().getLon());

                                    float angle = 0;
                                    try {
                                        String strAngle = objDriverDetailBeen.getAngle();
                                        if (strAngle != null && strAngle.length() > 0) {
                                            angle = Float.parseFloat(strAngle);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {
                                        if (carListArray.get(index).getName().equalsIgnoreCase("Auto")) {
                                            mMap.addMarker(new MarkerOptions().position(driverLatlong)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_106_v))
                                                    .rotation(angle));
                                        } else {
                                            mMap.addMarker(new MarkerOptions()
                                                    .position(driverLatlong)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4))
                                                    .rotation(angle));
                                        }
                                    } else {
                                        mMap.addMarker(new MarkerOptions()
                                                .position(driverLatlong)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4))
                                                .rotation(angle));
                                    }
                                }
                            }

                            frmDropOff.setVisibility(View.VISIBLE);
                            frmTime.setVisibility(View.VISIBLE);
                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);

                            tvSetPickupLocation.setClickable(true);
                            if (objUtils.isNetworkAvailable() && isCarAvaliable) {

                                calculateTimeAndDistance(String.valueOf(latitude),
                                        String.valueOf(longitude),
                                        String.valueOf(objDriverDetailBeen.getLatlong().getLat()),
                                        String.valueOf(objDriverDetailBeen.getLatlong().getLon()),
                                        2,
                                        false);

                            }
                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                if (objUtils.isNetworkAvailable()) {

                                    calculateTimeAndDistance(String.valueOf(latitude),
                                            String.valueOf(longitude),
                                            objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT),
                                            objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG),
                                            1,
                                            false);
                                }
                            }

                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                tvGetRide.setVisibility(View.VISIBLE);
                                tvGetFareEstimate.setVisibility(View.GONE);
                            } else {
                                tvGetRide.setVisibility(View.GONE);
                                tvGetFareEstimate.setVisibility(View.VISIBLE);
                            }

                            if (isCarAvaliable) {
                                return;
                            }

                            stopAnim();
                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {
                                if (index == 1) {
                                    tvSetPickupLocation.setText(R.string.lbl_mini_not_avillable);
                                    tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                } else if(index == 2) {
                                    tvSetPickupLocation.setText(R.string.lbl_auto_not_avillable);
                                    tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                                    tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                }
                            } else {
                                tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                            }

                        } else {

                            stopAnim();
                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);
                    } else {
                        stopAnim();
                        frmDropOff.setVisibility(View.GONE);
                        frmTime.setVisibility(View.GONE);
                        tvEta.setText("---");
                        if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {
                            if (index == 1) {
                                tvSetPickupLocation.setText(R.string.lbl_mini_not_avillable);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            } else if(index == 2) {
                                tvSetPickupLocation.setText(R.string.lbl_auto_not_avillable);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            } else {
                                tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }
                        } else {
                            tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);
                        if (mMap == null)
                            return;
                        mMap.clear();
                    }

            } else if (objDriverDetailBeen.getResponseStatus().equals("3") || objDriverDetailBeen.getResponseStatus().equals("4")) {

                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                if (((Activity) context).isFinishing())
                    return;

                objUtils.setAlertMessage(objDriverDetailBeen.getMessage(), context, objSessionManager);
            } else {

                tvEta.setText("---");
                frmDropOff.setVisibility(View.GONE);
                frmTime.setVisibility(View.GONE);
                tvSetPickupLocation.setText(objDriverDetailBeen.carNotavailable);
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.GONE);
                stopAnim();
            }

        }
    }

    /**
     * Sets the thumb to the drawable the utility returns for the car's icon id; the second
     * parameter does not change the result.
     */
    private void setDynamicCarIcon(String carId, boolean isFirstTime){
        Drawable dynamicCarIcon = objUtils.getDynamicCarIcon(carId);
        rangebar.setThumb(dynamicCarIcon);

    }

    /**
     * Formats the estimate range from minimumFare to maximumFare in the session currency. Resource
     * flags choose rounding and whether the car's minimum fare replaces a range lying below it.
     * Example with 120 and 144: rounded "$ 120 - $ 144", unrounded "$ 120.00 - $ 144.00", and with
     * a minimum fare of 150 just "$ 150". Bid car types finally replace all of this with the bid
     * label.
     */
    @SuppressLint("DefaultLocale")
    private void setFareEstimate(double maximumFare, double minimumFare) {

        double minCostItem = 0;

        try {
            minCostItem = Double.parseDouble(carListArray.get(carPosition).getMinimumFare());
        } catch (Exception e) {
            // minimum fare stays 0 when it is missing or not a number
        }

        if (context.getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {

            if (!getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {

                tvApproxFare.setText(String.format(Locale.ENGLISH,"%s %s - %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minimumFare),objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(maximumFare)));
            } else {

                // Only the upper figure is compared, so a range whose top is under the minimum
                // fare collapses to the rounded minimum fare.
                if (maximumFare < minCostItem) {

                    tvApproxFare.setText(String.format(Locale.ENGLISH,"%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(Double.parseDouble(carListArray.get(carPosition).getMinimumFare()))));
                } else {
                    tvApproxFare.setText(String.format(Locale.ENGLISH,"%s %s - %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minimumFare),objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(maximumFare)));


                }
            }

        } else {

            if (!getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                tvApproxFare.setText(String.format(Locale.ENGLISH,"%s %.2f - %s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare,objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), maximumFare));
            } else {

                if (maximumFare < minCostItem) {

                    tvApproxFare.setText(String.format(Locale.ENGLISH,"%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(Double.parseDouble(carListArray.get(carPosition).getMinimumFare()))));
                } else {
                    tvApproxFare.setText(String.format(Locale.ENGLISH,"%s %.2f - %s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare,objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), maximumFare));

                }
            }
        }


        // bid cars show only the bid fare
        if (carListArray != null && carListArray.get(carPosition).getIsBid() == 1) {

            // The bid text shows the lower figure with Java's default double text, so 120 appears
            // as "120.0" under the bid label.
            tvApproxFare.setText(String.format(Locale.ENGLISH,"%s\n%s", context.getString(R.string.lbl_bid_fare), String.format(Locale.ENGLISH,"%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare)));
        }
    }

    private void setOutStationDriverData() {

        boolean isDriverAvailable = false;

        mMap.clear();

        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null && driverDetailBean.getAllDriverBeen().size() > 0) {

            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {

                LatLng latLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());

                isDriverAvailable = true;

                float angle = 0;

                try {

                    String strAngle = driverDetailBean.getAngle();
                    if (strAngle != null && strAngle.length() > 0) {
                        angle = Float.parseFloat(strAngle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mMap.addMarker(new MarkerOptions().position(latLng).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));

            }
        }

        if (isDriverAvailable) {

            tvSetPickupLocation.setText(context.getString(R.string.msg_car_available));

        } else {
            tvSetPickupLocation.setText(driverDetailBean != null && driverDetailBean.getCarNotavailable() != null ? driverDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
        }


    }

    /**
     * Outstation footer: no drop-off field, time or estimate row, only the ride-now button;
     * without a destination the fare row asks the rider to set one. Markers are redrawn from the
     * cached driver response.
     */
    private void setOutstationView() {

        if (!objUtils.isDropOffAvailable(objSessionManager)) {
            llApproxFare.setVisibility(View.VISIBLE);
            tvDestinationAddress.setText(context.getString(R.string.msg_set_destination));
        }
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.GONE);
        frmTime.setVisibility(View.GONE);
        llRideEstimate.setVisibility(View.GONE);
        setRentalDriverData();
    }

    /**
     * Plots every driver in the cached response regardless of car type, each rotated by the
     * response's single angle, and shows the car-available text when at least one exists. The map
     * is cleared first and must already exist.
     */
    private void setRentalDriverData() {

        boolean isDriverAvailable = false;

        mMap.clear();

        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null && driverDetailBean.getAllDriverBeen().size() > 0) {

            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {

                LatLng latLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());

                isDriverAvailable = true;

                float angle = 0;

                try {

                    String strAngle = driverDetailBean.getAngle();
                    if (strAngle != null && strAngle.length() > 0) {
                        angle = Float.parseFloat(strAngle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mMap.addMarker(new MarkerOptions().position(latLng).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));

            }
        }

        if (isDriverAvailable) {

            tvSetPickupLocation.setText(context.getString(R.string.msg_car_available));

        } else {
            tvSetPickupLocation.setText(driverDetailBean != null && driverDetailBean.getCarNotavailable() != null ? driverDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
        }


    }

    /**
     * Rental footer: ride now and ride later, no drop-off or time field; panel touch is turned off
     * so the panel cannot be dragged. Markers come from the cached driver response.
     */
    private void setRentalView() {

        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.VISIBLE);
        slidingLayout.setTouchEnabled(false);
        frmTime.setVisibility(View.GONE);
        setRentalDriverData();
    }

    /**
     * Plots every driver in the cached response, restores the pickup button text and, with a
     * drop-off and network, starts a fare request from center.
     */
    private void setRideShareDriverData() {

        mMap.clear();

        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null && driverDetailBean.getAllDriverBeen().size() > 0) {

            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {

                LatLng latLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());

                float angle = 0;

                try {


                    String strAngle = driverDetailBean.getAngle();
                    if (strAngle != null && strAngle.length() > 0) {
                        angle = Float.parseFloat(strAngle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mMap.addMarker(new MarkerOptions().position(latLng).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));

            }
        }

        tvSetPickupLocation.setText(context.getString(R.string.lbl_set_pickup_location));

        if (objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable()) {
            calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
        }

    }

    /**
     * Ride-share footer: ride now only, panel touch off. Bid car types bring back the estimate
     * button and panel dragging and turn bidding on, which the fare and confirmation intents read;
     * non-bid ride-share types turn it off.
     */
    private void setRideShareView() {


        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.GONE);
        slidingLayout.setTouchEnabled(false);
        frmTime.setVisibility(View.GONE);
        setRideShareDriverData();

        if (carListArray != null && carListArray.size() > 0) {
            if (carListArray.get(carPosition).getIsBid() == 1) {
                tvGetFareEstimate.setVisibility(View.VISIBLE);
                slidingLayout.setTouchEnabled(true);
                isBidEnable = true;

            } else {
                isBidEnable = false;
            }
        }

    }

    @SuppressLint("DefaultLocale")
    private void showPackageDialog(final boolean isFromConfirmationScreen) {

        // Shows the rental packages of the selected car type; picking one opens the car list for
        // that package.
        if (!((Activity)context).isFinishing()) {


            final View dialogView = getLayoutInflater().inflate(R.layout.dialog_rental, null);

            ListView lvPackage = (ListView) dialogView.findViewById(R.id.lvPackage);
            // The adapter reads the selected car type's package list when constructed, so the list
            // reflects carPosition at this moment.
            lvPackage.setAdapter(new PackageAdapter());

            LinearLayout llRentalMain = (LinearLayout) dialogView.findViewById(R.id.llRentalMain);
            LinearLayout llkms = (LinearLayout) dialogView.findViewById(R.id.llPackage);

            // The package row of the shared layout is hidden because this dialog itself lists
            // packages.
            llkms.setVisibility(View.GONE);

            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(dialogView);
            dialog.show();

            // Tapping the dialog's outer layout dismisses it.
            llRentalMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    dialog.dismiss();

                    // Package label as hours, hour label, distance and measurement, for example "4
                    // hr 40 km".
                    final String strPackage = carListArray.get(carPosition).getRentalBeanList().get(position).getHour() + " " + context.getString(R.string.lbl_hour) + " " + carListArray.get(carPosition).getRentalBeanList().get(position).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement();

                    // When opened from the booking dialog, that dialog is closed first so only the
                    // new choice stays on screen.
                    if (isFromConfirmationScreen && rentalDialog!=null && rentalDialog.isShowing()){
                        rentalDialog.dismiss();
                    }
                    showRentalDialog(strPackage, carListArray.get(carPosition).getRentalBeanList().get(position).getRentalcarlist(),position,carListArray.get(carPosition).getRentalBeanList().get(position).getPackageId());
                }
            });
        }
    }

    /**
     * Shows the booking summary for one rental car in a package: car name, package, base fare,
     * extra hour and distance charges. The ETA is fetched when a driver of this type is nearby and
     * no schedule is set; a scheduled date and time replace the ETA. Confirm stores the pickup and
     * car id, then books directly when scheduled or opens the confirmation screen otherwise.
     */
    private void showRentalBookingConfirmationDialog(final RentalBean.Rentalcarlist carDetail, final int packagePosition, final String packageName, final String packageId, final int carDetailPosition) {
        if (!((Activity) context).isFinishing()) {
            List<RentalBean> rentalBeenList = carListArray.get(carPosition).getRentalBeanList();

            confirmationView = getLayoutInflater().inflate(R.layout.dialog_rental_booking, null);
            final TextView tvCarType = (TextView) confirmationView.findViewById(com.streetcar.rider.R.id.tvCarType);
            tvCarType.setText(carDetail.getCarName());

            // The field is pointed at this dialog's ETA view so rental-mode distance results land
            // here.
            tvRentalEta = (TextView) confirmationView.findViewById(R.id.tvEta);

            // True when the cached response has at least one driver of the chosen car type.
            boolean flag = false;
            if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null) {
                for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                    if (driverDetailBean.getAllDriverBeen().get(i).getCarTypeId().equals(carDetail.getCarTypeId())) {
                        flag = true;
                        break;
                    }
                }
            }

            final TextView tvPackage = (TextView) confirmationView.findViewById(R.id.tvPackage);
            tvPackage.setText(packageName);
            final ImageView ivClose = (ImageView) confirmationView.findViewById(R.id.ivClose);
            final TextView tvConfirm = (TextView) confirmationView.findViewById(com.streetcar.rider.R.id.tvConfirmAndGetRide);
            // With a driver and no schedule, the ETA is fetched in rental mode; in every other
            // case the confirm button starts disabled at 70 percent opacity.
            if(flag && (pickupDate==null || pickupDate.length()<=0 || pickupTime==null || pickupTime.length()<=0)) {
                calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), String.valueOf(driverDetailBean.getLatlong().getLat()), String.valueOf(driverDetailBean.getLatlong().getLon()),2,true);
            }else{
                tvConfirm.setClickable(false);
                tvConfirm.setFocusable(false);
                tvConfirm.setEnabled(false);
                tvConfirm.setAlpha(0.7f);
            }

            // A scheduled date and time are shown in place of an ETA and re-enable confirm, even
            // without a nearby driver.
            if(pickupDate!=null && pickupDate.length()>0 && pickupTime!=null && pickupTime.length()>0) {
                String text = pickupDate+" "+pickupTime;
                tvRentalEta.setText(text.toUpperCase());
                tvConfirm.setClickable(true);
                tvConfirm.setFocusable(true);
                tvConfirm.setEnabled(true);
                tvConfirm.setAlpha(1.0f);
            }

            final LinearLayout llPackage = (LinearLayout) confirmationView.findViewById(R.id.llPackage);
            final TextView tvHourFare = (TextView) confirmationView.findViewById(R.id.tvHourFare);
            final TextView tvKmFare = (TextView) confirmationView.findViewById(R.id.tvKmFare);
            final TextView tvBaseFare = (TextView) confirmationView.findViewById(R.id.tvBaseFare);
            final TextView tvBaseIncludes = (TextView) confirmationView.findViewById(R.id.tvBaseIncludes);
            final TextView tvKmIncludes = (TextView) confirmationView.findViewById(R.id.tvKmIncludes);
            final TextView tvHourIncludes = (TextView) confirmationView.findViewById(R.id.tvHourIncludes);
            // Currency symbol and amounts are joined without a space, for example "$200".
            tvHourFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getAdditionalHourCharge());
            tvKmFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getAdditionalDistanceCharge());
            tvBaseFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getBaseFare());
            tvBaseIncludes.setText(context.getString(R.string.lbl_include) + " " + rentalBeenList.get(packagePosition).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentalBeenList.get(packagePosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvKmIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentalBeenList.get(packagePosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvHourIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentalBeenList.get(packagePosition).getHour() + " " + context.getString(R.string.lbl_hour));

            rentalDialog = new Dialog(context, R.style.DialogSlideAnim);
            rentalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rentalDialog.setContentView(confirmationView);
            rentalDialog.show();

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    rentalDialog.dismiss();
                }
            });

            llPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showPackageDialog(true);

                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Pickup text and coordinates from the last geocode are stored before either
                    // booking path, together with this car's type id.
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carDetail.getCarTypeId());


                    // With a schedule the booking goes straight to rentCar; otherwise the
                    // confirmation screen handles an immediate rental and opens once the last
                    // location arrives.
                    if(pickupDate!=null && pickupDate.length()>0 && pickupTime!=null && pickupTime.length()>0){
                        rentCar(true,carDetail.getCarTypeId(), packageId);
                    }else {

                        final Intent rentRide = new Intent(context, ConfirmationActivity.class);
                        rentRide.putExtra(objConstant.KEY_RESTRICTION, restriction);
                        rentRide.putExtra(objConstant.KEY_CAR_TYPE_DATA, (Parcelable) carListArray.get(carPosition));
                        rentRide.putExtra(objConstant.INTENT_IS_RENTAL, true);
                        rentRide.putExtra(objConstant.KEY_PACKAGE_ID, packageId);
                        rentRide.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                        rentRide.putExtra(objConstant.INTENT_IS_BID_ENABLE,isBidEnable);

                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location locations) {
                                rentRide.putExtra(objConstant.INTENT_CURRENT_LOCATION, locations);
                                startActivity(rentRide);
                            }
                        });
                    }
                    // The dialog is dismissed right away in both paths, before the location
                    // callback opens the next screen.
                    rentalDialog.dismiss();
                }
            });

        }
    }

    /**
     * Lists the rental cars of one package with their base fares; picking one opens the booking
     * dialog, and tapping the package row returns to the package list.
     */
    private void showRentalDialog(final String packageName, final List<RentalBean.Rentalcarlist> rentalcarList, final int position, final String packageId) {
        if (!((Activity) context).isFinishing()) {
            View rentalView = getLayoutInflater().inflate(R.layout.dialog_rental, null);

            TextView tvPackage = (TextView) rentalView.findViewById(R.id.tvPackage);
            tvPackage.setText(packageName);

            ListView lvPackage = (ListView) rentalView.findViewById(R.id.lvPackage);
            lvPackage.setAdapter(new RentalAdapter(rentalcarList));

            LinearLayout llRentalMain = (LinearLayout) rentalView.findViewById(R.id.llRentalMain);
            LinearLayout llPackage = (LinearLayout) rentalView.findViewById(R.id.llPackage);

            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(rentalView);
            dialog.show();

            llRentalMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            llPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    showPackageDialog(false);

                }
            });

            lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The chosen car type is remembered in the field before the booking dialog
                    // opens.
                    rentalCarTypeId = rentalcarList.get(i).getCarTypeId();

                    showRentalBookingConfirmationDialog(rentalcarList.get(i), position,packageName, packageId,i);
                }
            });
        }
    }

    private void showServices(final CarTypeBean carTypeBean) {

        // Lists the outstation services of a car type; picking one starts the outstation screen
        // with that service type plus the latest distance, duration and car-type data.
        final View serviceView = getLayoutInflater().inflate(R.layout.dialog_service, null);
        final ListView lvServices = (ListView) serviceView.findViewById(R.id.lvServices);
        lvServices.setAdapter(new ServiceAdapter(carTypeBean.getServiceList()));
        final AlertDialog alertDialog = objUtils.getAlerDialog().setIcon(null).setTitle(context.getString(R.string.msg_service)).setView(serviceView).setCancelable(true).create();

        lvServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                alertDialog.dismiss();
                Intent intent = new Intent(context, OutstationRide.class);
                intent.putExtra(objConstant.INTENT_DATA, carTypeBean.getServiceList().get(i).getServiceType());
                intent.putExtra(objConstant.INTENT_EXTRAS, distanceInMeter);
                intent.putExtra(objConstant.INTENT_DURATION, durationInSeconds);
                intent.putExtra(objConstant.INTENT_DURATION_TEXT, durationText);
                intent.putExtra(objConstant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(intent);
            }
        });

        alertDialog.show();

    }

    private void updateBookingConfirmationDialog(int position, String packageName, List<RentalBean.Rentalcarlist> rentalcarLists) {

        List<RentalBean> rentalBeenList = carListArray.get(carPosition).getRentalBeanList();

        int flag = 0;
        final TextView tvCarType = (TextView) confirmationView.findViewById(com.streetcar.rider.R.id.tvCarType);
        final TextView tvPackage = (TextView) confirmationView.findViewById(R.id.tvPackage);
        final TextView tvHourFare = (TextView) confirmationView.findViewById(R.id.tvHourFare);
        final TextView tvKmFare = (TextView) confirmationView.findViewById(R.id.tvKmFare);
        final TextView tvBaseFare = (TextView) confirmationView.findViewById(R.id.tvBaseFare);
        final TextView tvBaseIncludes = (TextView) confirmationView.findViewById(R.id.tvBaseIncludes);
        final TextView tvKmIncludes = (TextView) confirmationView.findViewById(R.id.tvKmIncludes);
        final TextView tvHourIncludes = (TextView) confirmationView.findViewById(R.id.tvHourIncludes);
        final TextView tvConfirm = (TextView) confirmationView.findViewById(com.streetcar.rider.R.id.tvConfirmAndGetRide);


        RentalBean.Rentalcarlist carDetail = null;
        for (int i = 0; i < rentalcarLists.size(); i++) {
            if (rentalcarLists.get(i).getCarTypeId().equals(rentalCarTypeId)) {
                carDetail = rentalcarLists.get(i);
                flag = 1;
                break;
            }
        }

        if(flag==1){
            tvCarType.setText(carDetail.getCarName());
            tvPackage.setText(packageName);
            tvHourFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getAdditionalHourCharge());
            tvKmFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getAdditionalDistanceCharge());
            tvBaseFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + carDetail.getBaseFare());
            tvBaseIncludes.setText(context.getString(R.string.lbl_include) + " " + rentalBeenList.get(position).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentalBeenList.get(position).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvKmIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentalBeenList.get(position).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvHourIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentalBeenList.get(position).getHour() + " " + context.getString(R.string.lbl_hour));

            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha(1.0f);
        }else {
            tvRentalEta.setText("---");
            tvPackage.setText(packageName);
            tvHourFare.setText("--");
            tvKmFare.setText("--");
            tvBaseFare.setText("--");
            tvBaseIncludes.setText("--");
            tvKmIncludes.setText("--");
            tvHourIncludes.setText("--");
            tvConfirm.setClickable(false);
            tvConfirm.setFocusable(false);
            tvConfirm.setEnabled(false);
            tvConfirm.setAlpha(0.7f);
        }

        boolean isDriverAvailable = false;

        // A driver only counts when the selected car type is offered in this package
        if (flag == 1 && driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                if (driverDetailBean.getAllDriverBeen().get(i).getCarTypeId().equals(rentalCarTypeId)) {
                    isDriverAvailable = true;
                    break;
                }
            }
        }



        if (isDriverAvailable && (pickupDate==null || pickupDate.length()<=0 || pickupTime==null || pickupTime.length()<=0)) {
            calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), String.valueOf(driverDetailBean.getLatlong().getLat()), String.valueOf(driverDetailBean.getLatlong().getLon()),2,true);

            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha(1.0f);
        }else{
            tvConfirm.setClickable(false);
            tvConfirm.setFocusable(false);
            tvConfirm.setEnabled(false);
            tvConfirm.setAlpha(0.7f);
        }


        if(pickupDate!=null && pickupDate.length()>0 && pickupTime!=null && pickupTime.length()>0) {

            if(flag==1) {
                String text = pickupDate+" "+pickupTime;
                tvRentalEta.setText(text.toUpperCase());

                tvConfirm.setClickable(true);
                tvConfirm.setFocusable(true);
                tvConfirm.setEnabled(true);
                tvConfirm.setAlpha(1.0f);
            }
        }
    }

    /**
     * Returns the helper's result for updating the row that matches the bean.
     */
    private boolean updateFavoriteAddressToDb(FavoriteAddressBean bean) {
        return favoriteAddressDBHelper.updateFavoriteAddress(bean, dbFavoriteAddress);
    }

    /**
     * Reverse-geocodes a point into the pickup: address text, favorite title, city, state, country
     * and postal code go into fields, views and session. The camera is moved when allowed, and
     * drivers are requested with a forced refresh when the country changed. The ride button is
     * disabled during the work and enabled again whatever happens.
     */
    public void getAddress(LatLng latLng) {
        disableGetRide();

        // The country code stored before this geocode, compared later to decide whether car types
        // must be refreshed.
        String userCountryCode = objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID);

        try {
            // Geocoder.getFromLocation blocks until it answers, so the geocode runs on whichever
            // thread calls getAddress; only the first result is used.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {

                String address = addresses.get(0).getAddressLine(1) == null ? addresses.get(0).getAddressLine(0)
                        : addresses.get(0).getAddressLine(2) == null ? addresses.get(0).getAddressLine(0)
                        + ", " + addresses.get(0).getAddressLine(1) : addresses.get(0).getAddressLine(0)
                        + ", " + addresses.get(0).getAddressLine(1) + "," + addresses.get(0).getAddressLine(2);

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_CITY,
                        addresses.get(0).getLocality());

                // Title and address line both receive the full joined address; the pickup view may
                // show a shorter form.
                addressTitle = address;
                addressLine = address;
                lat = latLng.latitude + "";
                lng = latLng.longitude + "";
                // Show either the short or the full address, depending on configuration
                if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                    tvPickupPlace.setText(objUtils.getShortAddress(address, addresses.get(0)));
                } else {
                    tvPickupPlace.setText(addressTitle);
                }


                try {
                    /*Check pick up location title*/
                    if (favoriteAddressList != null && favoriteAddressList.size() > 0) {

                        // Any saved favorite within 20 m of the point supplies the pickup title.
                        for (int i = 0; i < favoriteAddressList.size(); i++) {

                            double distanceInKilometer = objUtils.calculateDistance(
                                    latLng.latitude,
                                    latLng.longitude,
                                    Double.parseDouble(favoriteAddressList.get(i).getLatitude()),
                                    Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K");
                            double distanceInMeter = distanceInKilometer * 1000;

                            // A match sets the favorite title and icon, with tag true so the
                            // favorite button shows a toast instead of the save form. A farther
                            // entry resets to the plain title, but a later match still wins
                            // because the loop stops on it.
                            if (distanceInMeter < 20) {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE,
                                        favoriteAddressList.get(i).getTitle());

                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                                imgFavoriteAddress.setTag(true);
                                tvPickupTitle.setText(favoriteAddressList.get(i).getTitle());
                                break;

                            } else {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");

                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                                imgFavoriteAddress.setTag(false);

                                tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));

                            }
                        }

                    } else {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");

                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);

                        tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Get city name
                String cityName = addresses.get(0).getSubAdminArea();
                objSessionManager.setStringDetail(objConstant.KEY_CITY, cityName);
                String stateName = addresses.get(0).getAdminArea();
                country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                // Country code and name are trimmed before storing; a result without a country
                // code throws here and skips the driver request, though the ride button is still
                // enabled.
                coutryCode = addresses.get(0).getCountryCode();


                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, coutryCode.trim());
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, country.trim());


                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressTitle);
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(latLng.latitude));
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(latLng.longitude));
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, placeid);
                objSessionManager.setStringDetail(objConstant.KEY_CITY, cityName);
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, coutryCode);

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_STATE, stateName);
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_COUNTRY, country);
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_POSTAL_CODE, postalCode);

                // Recentres the camera on the geocoded point unless the pickup came from search.
                makeMapUpdate(latLng);

                if (coutryCode != null && latLng != null && objUtils.isNetworkAvailable()) {
                    // Forces a car-type refresh when the stored country code differs from the new
                    // one, for example after the drop-off click cleared it to an empty string.
                    boolean isCountryChanged = userCountryCode.equals(objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID)) ? false : true;
                    callGetAllDriverAPI(latLng.latitude, latLng.longitude, coutryCode, isCountryChanged);
                }
            }

            enableGetRide();


        } catch (Exception e) {
            enableGetRide();
            e.printStackTrace();
        }
    }


    @Override
    public Location getCurrentLocation() {
        return homeCommunicator.getCurrentLocation();
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return homeCommunicator.getGoogleApiClientInstance();
    }

    /**
     * Looks up the footer views and wires their listeners, sets up the panel slide behaviour,
     * applies the payment selector rules, loads payment types, opens the on-trip view when a
     * request id was passed, and registers the three local broadcast actions. It relies on
     * homeView, the session manager and the utilities that onCreateView creates first.
     */
    public void initControls() {
        homeFooter = homeView.findViewById(R.id.homeFooter);

        tvPickupPlace = (MyTextView) homeView.findViewById(R.id.tvPickupPlace);
        tvPickupTitle = (MyTextView) homeView.findViewById(com.streetcar.rider.R.id.tvPickupTitle);
        tvDestinationAddress = (MyTextView) homeView.findViewById(R.id.tvDestinationAddress);
        tvDestinationAddress.setOnClickListener(this);
        tvMinFare = (MyTextView) homeView.findViewById(R.id.tvMinFare);
        tvMinFare.setOnClickListener(this);
        tvduration = (MyTextView) homeView.findViewById(R.id.tvDuration);
        tvSetPickupLocation = (MyTextView) homeView.findViewById(R.id.tvSetPickupLocation);
        tvSetPickupLocation.setOnClickListener(this);
        tvGetRide = (MyTextView) homeView.findViewById(R.id.tvGetRide);
        tvGetRide.setOnClickListener(this);
        tvGetRide.setVisibility(View.GONE);
        tvGetFareEstimate = (MyTextView) homeView.findViewById(R.id.tvGetFareEstimate);
        tvGetFareEstimate.setOnClickListener(this);

        final LinearLayout llPickupLocation = (LinearLayout) homeView.findViewById(R.id.llPickupLocation);
        llPickupLocation.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llPickupLocation.getLayoutParams();
        // The pickup bar's starting top margin, kept as the floor for the slide handler.
        pickupLayoutTopMargin = layoutParams.topMargin;

        final ImageView imgCurrentLocation = (ImageView) homeView.findViewById(R.id.imgCurrentLocation);
        imgCurrentLocation.setOnClickListener(this);
        rangebar = (DiscreteSlider) homeView.findViewById(R.id.rangebar1);
        rangebar.setOnDiscreteSliderChangeListener(this);
        frmDropOff = (FrameLayout) homeView.findViewById(R.id.frmDropOff);
        frmDropOff.setOnClickListener(this);
        frmTime = (FrameLayout) homeView.findViewById(R.id.frmTime);
        tvMinFareLbl = (MyTextView) homeView.findViewById(R.id.tvMinFareLbl);
        tvEta = (MyTextView) homeView.findViewById(R.id.tvEta);

        tvApproxFare = (MyTextView) homeView.findViewById(R.id.tvApproxFare);
        // Fare-detail dialog for the approximate fare; it shows the working rates, which may
        // already include the extra charge and time-slot raises.
        tvApproxFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carListArray != null &&
                        !((Activity) context)
                                .isFinishing()) {
                    dialog = new Dialog(context, R.style.DialogSlideAnim);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_fare_detail);
                    MyTextView tvBaseFare = (MyTextView) dialog.findViewById(R.id.tvBaseFare);
                    MyTextView tvMinute = (MyTextView) dialog.findViewById(R.id.tvMinute);
                    MyTextView tvMile = (MyTextView) dialog.findViewById(R.id.tvMile);
                    MyTextView tvMinimumFare = (MyTextView) dialog.findViewById(R.id.tvMinimumfare);

                    LinearLayout lladdfare = (LinearLayout) dialog.findViewById(R.id.lladdfare);
                    LinearLayout llmilefare = (LinearLayout) dialog.findViewById(R.id.llmilefare);
                    // The is_fare_disable flag hides the per-minute and per-distance rows.
                    if (context.getResources().getBoolean(R.bool.is_fare_disable)) {
                        lladdfare.setVisibility(View.GONE);
                        llmilefare.setVisibility(View.GONE);
                    } else {
                        lladdfare.setVisibility(View.VISIBLE);
                        llmilefare.setVisibility(View.VISIBLE);
                    }

                    // The minimum fare row appears only when the car type has a non-empty minimum
                    // fare.
                    if (carListArray.get(carPosition).getMinimumFare() != null
                            && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                        tvMinimumFare.setVisibility(View.VISIBLE);
                        tvMinimumFare.setText(String.format("%s %s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                carListArray.get(carPosition).getMinimumFare(),
                                context.getString(R.string.lbl_minimum_fare).toUpperCase()));

                    } else {
                        tvMinimumFare.setVisibility(View.GONE);
                    }

                    tvBaseFare.setText(String.format("%s %s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                            baseFare,
                            context.getString(R.string.lbl_base_fare).toUpperCase()));

                    tvMinute.setText(String.format("%s %s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                            minFare,
                            context.getString(R.string.lbl_per_min)));

                    tvMile.setText(String.format("%s %s / %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                            mileFare,
                            carListArray.get(carPosition).getDistanceMeasurement()));

                    Log.d(TAG, "onClick: " + baseFare + " Min Fare" + minFare + "Mile Fare " + mileFare);
                    MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);

                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // With the is_hide_fare_detaill flag the dialog is created but hidden instead
                    // of shown.
                    if (context.getResources().getBoolean(R.bool.is_hide_fare_detaill)) {
                        dialog.hide();
                    } else {
                        dialog.show();
                    }
                }

            }
        });
        tvSeatingCapacity = (MyTextView) homeView.findViewById(R.id.tvSeatingCapacity);
        llApproxFare = (LinearLayout) homeView.findViewById(R.id.llApproxFare);
        llPin = (LinearLayout) homeView.findViewById(R.id.llPin);
        slidingLayout = (SlidingUpPanelLayout) homeView.findViewById(R.id.slidingLayout);

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                FrameLayout.LayoutParams paramsNew;
                if (translatePickupLayout) {
                    FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) llPickupLocation.getLayoutParams();
                    // New top margin: the current one minus (1 - v) in this state and minus v in
                    // the other; a result at or below pickupLayoutTopMargin is replaced by it.
                    // Example: current 100, starting 100, v 0.4 gives 99.4, which is replaced by
                    // 100. The bar height is fixed at 44 dp.
                    float bottomMarginNew = currentParams.topMargin - (1 - v);
                    if (bottomMarginNew > pickupLayoutTopMargin) {
                        paramsNew = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, objUtils.sizeInDp(44));
                        paramsNew.setMargins(currentParams.leftMargin, Math.round(bottomMarginNew), currentParams.rightMargin, currentParams.bottomMargin);
                    } else {
                        paramsNew = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, objUtils.sizeInDp(44));
                        paramsNew.setMargins(currentParams.leftMargin, Math.round(pickupLayoutTopMargin), currentParams.rightMargin, currentParams.bottomMargin);
                    }
                } else {
                    FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) llPickupLocation.getLayoutParams();
                    float bottomMarginNew = currentParams.topMargin + (0 - v);
                    if (bottomMarginNew > pickupLayoutTopMargin) {
                        paramsNew = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, objUtils.sizeInDp(44));
                        paramsNew.setMargins(currentParams.leftMargin, Math.round(bottomMarginNew), currentParams.rightMargin, currentParams.bottomMargin);
                    } else {
                        paramsNew = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, objUtils.sizeInDp(44));
                        paramsNew.setMargins(currentParams.leftMargin, Math.round(pickupLayoutTopMargin), currentParams.rightMargin, currentParams.bottomMargin);
                    }
                }
                llPickupLocation.setLayoutParams(paramsNew);
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // Collapsed shows the current-location button and, when enabled, the schedule
                // card; expanded, dragging and any other state hide them.
                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    imgCurrentLocation.setVisibility(View.VISIBLE);
                    if (isScheduleRideFeatureEnabled)
                        cvScheduleRide.setVisibility(View.VISIBLE);
                    translatePickupLayout = true;
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    // Expanded switches the slide handler to its second formula.
                    translatePickupLayout = false;
                    imgCurrentLocation.setVisibility(View.GONE);
                    if (isScheduleRideFeatureEnabled)
                        cvScheduleRide.setVisibility(View.GONE);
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


        //--- Business Model ---
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL)
                .equals("1") && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED).equals("1")) {
            // For the business model with an active business profile, profile "2" hides the
            // payment selector and others show it; outside the business model it is shown and the
            // stored payment type is applied.
            if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE) != null && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                setPaymentTypeVisibility(View.GONE);
            } else {
                setPaymentTypeVisibility(View.VISIBLE);
            }
        } else {
            setPaymentTypeVisibility(View.VISIBLE);
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null) {
                setPaymentType();
            }
        }
        // Loads payment types without a progress dialog to refresh the label.
        callGetPaymentType(false);


        /* Show the on-trip view when a request id was passed in the arguments */
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(objConstant.KEY_REQUESTID)) {
                // Request and driver ids are trimmed, so the driver id must be present whenever
                // the request id is.
                String requestId = getArguments().getString(objConstant.KEY_REQUESTID);
                String driverId = getArguments().getString(objConstant.KEY_DRIVERUSERID);

                Intent intent = new Intent();
                intent.putExtra(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                intent.putExtra(objConstant.KEY_REQUESTID, requestId.trim());
                intent.putExtra(objConstant.KEY_DRIVERUSERID, driverId.trim());
                showOnTripView(intent);
            }
        }



        /* Register Local broadcast for silent push */
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
                new IntentFilter(objConstant.KEY_SILENTPUSH));

        // The same receiver is registered once per action, so each action reaches it.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
                new IntentFilter(objConstant.KEY_PAYMENTTYPE));


        /* Register Local broadcast for change destination in trip */
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
                new IntentFilter(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION));


        LogUtil.e(TAG + "<<payment 2>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

    }

    /**
     * Handles returns from location settings, the settings resolution, the app-details screen, the
     * confirmation screen and the pickup and drop-off searches. The first four are chosen by
     * request code; the search branches are chosen by result code, which those screens set. A
     * cancelled screen returns result code 0, which skips the search branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("Home requestCode : " + requestCode + "resultCode :" + resultCode);
        // Returning from location settings, the settings resolution or the app-details screen
        // re-runs the matching check.
        if (requestCode == LOCATION_REQUEST_CODE) {
            checkForLocationEnable();
        }
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            checkForLocationEnable();
        }
        if (requestCode == PERMISSION_SETTINGS) {
            checkForPermissions();
        }

        // Result carrying the extra charge percentage and per-minute / per-mile fares
        if (requestCode == 90) {

            try {
                // The confirmation screen returns the extra-charge percentage and the minute and
                // distance rates, and the fare is recomputed from center with them. A missing
                // result intent throws here and is only logged.
                extraChargePercent = data.getIntExtra(objConstant.INTENT_DATA, 0);
                minFare = data.getDoubleExtra(objConstant.INTENT_MINUTE_CHARGE, 0);
                mileFare = data.getDoubleExtra(objConstant.INTENT_MILE_CHARGE, 0);

                if (objUtils.isDropOffAvailable(objSessionManager)) {
                    if (objUtils.isNetworkAvailable()) {
                        calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1,false);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (resultCode != 0) {
            // Result code 10 comes from the drop-off search and 2 from the pickup search.
            if (data != null && data.getExtras() != null) {
                if (resultCode == 10) {

                    // With several stops, no single destination address is shown; the last stop is
                    // stored as the session's drop-off, which the driver refresh checks to keep the ride button.
                    if (data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)) {
                        // Several stops are kept for the confirmation screen, and the last one
                        // becomes the session's drop-off.
                        destinationList = data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                        if (destinationList != null && destinationList.size() > 0) {
                            PlaceHistoryBean lastStop = destinationList.get(destinationList.size() - 1);
                            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, lastStop.getAddressLine1());
                            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, lastStop.getAddressLine2());
                            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, String.valueOf(lastStop.getLatitude()));
                            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, String.valueOf(lastStop.getLongitude()));
                        }

                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.VISIBLE);
                    } else {
                        // A single destination is applied only when both ends are stored; its
                        // title is stored, or cleared when none came back.
                        if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {


                            if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                                tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                            else
                                tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));

                            if (objUtils.isNetworkAvailable()) {
                                calculateEstimatedFare();
                            }


                            tvGetFareEstimate.setVisibility(View.GONE);
                            tvGetRide.setVisibility(View.VISIBLE);
                            if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                                objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,data.getStringExtra(objConstant.INTENT_DATA));
                            } else {
                                objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,  "");
                            }
                        }
                    }

                    try {
                        // Re-polls with a forced refresh so car types and markers follow the new
                        // destination.
                        callGetAllDriverAPI(center.latitude, center.longitude, coutryCode, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (resultCode == 2) {
                    // A searched pickup stops the camera listener and makeMapUpdate from moving
                    // the pickup; the camera jumps to it at the constant zoom.
                    status = 2;

                    String lat = data.getStringExtra(objConstant.KEY_PICKUP_LAT).trim();
                    String lng = data.getStringExtra(objConstant.KEY_PICKUP_LNG).trim();

                    isPickupAvailable = true;
                    center = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                    cameraPosition = new CameraPosition.Builder().target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();
                    if (mMap != null) {
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                    // The search may return a favorite title for the pickup; without one the plain
                    // label is shown and the stored title cleared.
                    if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                        tvPickupTitle.setText(data.getStringExtra(objConstant.INTENT_DATA));
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE,data.getStringExtra(objConstant.INTENT_DATA));
                    } else {
                        tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE,"");
                    }


                    if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                        tvPickupPlace.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS), objUtils.getPickupAddressObj(objSessionManager, objConstant)));
                    else
                        tvPickupPlace.setText(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS));

                    // Re-geocodes the searched point so fields, session and drivers follow it.
                    getAddress(center);

                }


            }
        }
    }

    /**
     * Routes footer clicks by view id. Most branches first copy the geocoded pickup into the
     * session and then open the drop-off search, the confirmation screen, a fare dialog or a
     * booking flow.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvDestinationAddress:
                // The drop-off search opens only after a geocode has set the pickup fields.
                if (addressTitle != null && addressLine != null && lat != null && lng != null) {
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());

                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
                    Intent intent = new Intent(context, SearchDropOffActivity.class);
                    intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                    intent.putExtra("homeActivity", "Home");
                    // 10: drop-off search request
                    startActivityForResult(intent, 10);
                }
                break;
            // Fare-detail dialog from the minimum-fare view; unlike the approximate-fare dialog,
            // it shows the car type's raw strings, and payload details when present.
            case R.id.tvMinFare:
                if (carListArray != null && !((Activity) context).isFinishing()) {
                    dialog = new Dialog(context, R.style.DialogSlideAnim);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_fare_detail);
                    MyTextView tvBaseFare = (MyTextView) dialog.findViewById(R.id.tvBaseFare);
                    MyTextView tvMinute = (MyTextView) dialog.findViewById(R.id.tvMinute);
                    MyTextView tvMile = (MyTextView) dialog.findViewById(R.id.tvMile);
                    MyTextView tvMinimumfare = (MyTextView) dialog.findViewById(R.id.tvMinimumfare);
                    LinearLayout llPayloadInformation = (LinearLayout) dialog.findViewById(R.id.llPayloadInformation);
                    LinearLayout lladdfare = (LinearLayout) dialog.findViewById(R.id.lladdfare);
                    LinearLayout llmilefare = (LinearLayout) dialog.findViewById(R.id.llmilefare);
                    TextView tvPayload = (TextView) dialog.findViewById(R.id.tvPayload);
                    TextView tvLbh = (TextView) dialog.findViewById(R.id.tvLbh);
                    if (context.getResources().getBoolean(R.bool.is_fare_disable)) {
                        lladdfare.setVisibility(View.GONE);
                        llmilefare.setVisibility(View.GONE);
                    } else {
                        lladdfare.setVisibility(View.VISIBLE);
                        llmilefare.setVisibility(View.VISIBLE);
                    }
                    if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                        tvMinimumfare.setVisibility(View.VISIBLE);
                        tvMinimumfare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + " " + (carListArray.get(carPosition).getMinimumFare() + " " + context.getString(R.string.lbl_minimum_fare).toUpperCase()));
                    } else {
                        tvMinimumfare.setVisibility(View.GONE);
                    }

                    if (carListArray.get(carPosition).getPayload() != null && carListArray.get(carPosition).getLbh() != null && carListArray.get(carPosition).getPayload().length() > 0) {
                        llPayloadInformation.setVisibility(View.VISIBLE);
                        tvPayload.setText(carListArray.get(carPosition).getPayload());
                        tvLbh.setText(carListArray.get(carPosition).getLbh());
                    } else {
                        llPayloadInformation.setVisibility(View.GONE);
                    }
                    String baseFare = String.format(Locale.ENGLISH, "%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare(), context.getString(R.string.lbl_base_fare).toUpperCase());
                    Log.d(TAG, "onClick: " + baseFare);
                    tvBaseFare.setText(baseFare);
                    Log.d(TAG, "onClick: After Text Set " + tvBaseFare.getText().toString());
                    tvMinute.setText(String.format(Locale.ENGLISH, "%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getMinuteFare(), context.getString(R.string.lbl_per_min)));
                    tvMile.setText(String.format(Locale.ENGLISH, "%s %s / %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getMileFare(), carListArray.get(carPosition).getDistanceMeasurement()));

                    MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                    // The OK button is routed back to this method, whose tvOk case dismisses the
                    // dialog field.
                    tvOk.setOnClickListener(this);
                    if (context.getResources().getBoolean(R.bool.is_hide_fare_detaill)) {
                        dialog.hide();
                    } else {
                        dialog.show();
                    }

                }
                break;
            // Scheduled rental: after the restriction check the date picker opens, its dismissal
            // opens the time picker, and onTimeSet opens the package dialog.
            case R.id.tvRideLater:
                String rideLaterError = checkRestriction();
                if (rideLaterError != null) {
                    objUtils.showOk(rideLaterError);
                } else {
                    Calendar calendar = Calendar.getInstance();

                    // The picker opens on today with today as the earliest choice and 30 days
                    // ahead as the latest.
                    datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    try {
                        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                        datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTimeInMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The date is cleared first; cancelling also dismisses the dialog, so the time
                    // picker still opens, and compareTime then refuses a time without a date.
                    pickupDate = "";
                    datePickerDialog.show();
                }


                break;

            // Ride without destination: clears the stored drop-off, shows the minimum fare instead
            // of the estimate, re-geocodes the pickup and opens the confirmation screen marked as
            // without destination.
            case R.id.frmDropOff:
                if (carListArray != null) {
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());

                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, null);

                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, null);

                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_CITY, null);

                    tvMinFareLbl.setVisibility(View.VISIBLE);
                    tvMinFare.setVisibility(View.VISIBLE);
                    tvApproxFare.setVisibility(View.GONE);
                    llApproxFare.setVisibility(View.GONE);
                    center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    // The stored country id is blanked, so getAddress sees a changed country and
                    // forces a car-type refresh.
                    objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, "");
                    getAddress(center);
                    // The geocode above runs before this check; the restriction itself comes from
                    // the driver response already held.
                    String error = checkRestriction();
                    if (error != null) {
                        objUtils.showOk(error);
                    } else {
                        objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carListArray.get(carPosition).getCarTypeId());
                        Intent intent = new Intent(context, ConfirmationActivity.class);
                        intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                        intent.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
                        intent.putExtra(objConstant.KEY_WITHOUT_DESTINATION, "");
                        intent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
                        intent.putExtra(objConstant.KEY_MINUTE_FARE, carListArray.get(carPosition).getMinuteFare());
                        intent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
                        intent.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                        if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                            intent.putExtra(objConstant.KEY_MIN_FARE, carListArray.get(carPosition).getMinimumFare());
                        } else {
                            intent.putExtra(objConstant.KEY_MIN_FARE, "");
                        }
                        intent.putExtra(objConstant.KEY_DISTANCE_MESUREMENT, carListArray.get(carPosition).getDistanceMeasurement());
                        // The ETA text goes upper-cased, for example "12 MINS".
                        intent.putExtra(objConstant.KEY_ETA, tvEta.getText().toString().trim().toUpperCase());
                        intent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
                        intent.putExtra(objConstant.INTENT_PAYLOAD, carListArray.get(carPosition).getPayload());
                        intent.putExtra(objConstant.INTENT_LBH, carListArray.get(carPosition).getLbh());
                        intent.putExtra(objConstant.INTENT_INCENTIVE, carListArray.get(carPosition).getIncentive());
                        intent.putExtra(objConstant.INTENT_EXTRA_CHARGE_PERCENT, extraChargePercent);
                        intent.putExtra(objConstant.INTENT_EXTRA_CHARGE, carListArray.get(carPosition).getCharges());
                        intent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);

                        getGoogleApiClientInstance().getLastLocation()
                                .addOnSuccessListener(new OnSuccessListener<Location>() {
                                    @Override
                                    public void onSuccess(Location location) {
                                        intent.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                                        // 90: trip confirmation request
                                        startActivityForResult(intent, 90);
                                        ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                    }
                                });
                    }
                }
                break;
            // Only stores the current pickup in the session; nothing else opens.
            case R.id.tvSetPickupLocation:
                try {
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());

                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
                    LogUtil.d(TAG + "Pickup:-" + objConstant.KEY_PICKUP_LOCATION + " : " +
                            addressTitle + objConstant.KEY_PICKUP_LOCATION_ADDRESS + " : " +
                            addressLine + objConstant.KEY_PICKUP_LAT + " : " + lat
                            + objConstant.KEY_PICKUP_LNG + " : " + lng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Pickup search with request code 2; the result arrives with result code 2.
            case R.id.llPickupLocation:
                Intent intent = new Intent(context, SearchPickupActivity.class);
                intent.putExtra(objConstant.KEY_PICK_UP, objConstant.KEY_PICK_UP);
                // 2: pickup search request
                startActivityForResult(intent, 2);
                ((Activity) context).overridePendingTransition(
                        R.animator.push_up_in, R.animator.push_down_out);
                break;
            // Fare estimate: stores the pickup and opens the drop-off search with request code 10.
            case R.id.tvGetFareEstimate:

                if (addressTitle != null && addressLine != null && lat != null && lng != null) {
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());

                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
                    Intent dropOffIntent = new Intent(context, SearchDropOffActivity.class);
                    dropOffIntent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                    dropOffIntent.putExtra("homeActivity", "Home");
                    startActivityForResult(dropOffIntent, 10);

                }
                break;
            // Ride button: after the restriction check, rental types open the package dialog with
            // the schedule cleared, outstation types require a different city, ride-share types
            // take their own path, and other types open the confirmation screen with destination.
            case R.id.tvGetRide:
                String errorMessage = checkRestriction();
                if (errorMessage != null) {
                    objUtils.showOk(errorMessage);
                } else if (carListArray.get(carPosition).getIsRental() != null && carListArray.
                        get(carPosition).getIsRental().equals("1")) {
                    pickupDate = "";
                    pickupTime = "";
                    showPackageDialog(false);

                } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.
                        get(carPosition).getIsOutStation().equals("1")) {
                    // Outstation trips must end in a different city; the pickup and drop-off city
                    // names are compared ignoring case.
                    if (objSessionManager.
                            getStringDetail(objConstant.KEY_PICKUP_CITY).
                            equalsIgnoreCase(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_CITY))) {
                        objUtils.showOk(context.getString(R.string.msg_choose_different_city));
                    } else {
                        performOutstationAction();
                    }
                } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.
                        get(carPosition).getIsRideShare().equals("1")) {
                    performRideshareAction();
                } else {
                    if (addressTitle != null && addressLine != null && lat != null && lng != null && carListArray != null) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());

                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carListArray.get(carPosition).getCarTypeId());

                        final Intent intent1 = new Intent(context, ConfirmationActivity.class);
                        intent1.putExtra(objConstant.KEY_RESTRICTION, restriction);
                        intent1.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
                        intent1.putExtra(objConstant.KEY_WITH_DESTINATION, "");
                        intent1.putExtra(objConstant.KEY_EASTIMATE_FARE, tvApproxFare.getText().toString().trim());
                        intent1.putExtra(objConstant.KEY_CAR_ID_, carListArray.get(carPosition).getCarTypeId());
                        intent1.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
                        intent1.putExtra(objConstant.KEY_MINUTE_FARE, carListArray.get(carPosition).getMinuteFare());
                        intent1.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
                        intent1.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                        if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                            intent1.putExtra(objConstant.KEY_MIN_FARE, carListArray.get(carPosition).getMinimumFare());
                        } else {
                            intent1.putExtra(objConstant.KEY_MIN_FARE, "");
                        }
                        intent1.putExtra(objConstant.KEY_ETA, tvEta.getText().toString().trim());
                        intent1.putExtra(objConstant.INTENT_PAYLOAD, carListArray.get(carPosition).getPayload());
                        intent1.putExtra(objConstant.INTENT_LBH, carListArray.get(carPosition).getLbh());
                        intent1.putExtra(objConstant.INTENT_INCENTIVE, carListArray.get(carPosition).getIncentive());
                        intent1.putExtra(objConstant.INTENT_EXTRA_CHARGE_PERCENT, extraChargePercent);
                        intent1.putExtra(objConstant.INTENT_EXTRA_CHARGE, carListArray.get(carPosition).getCharges());
                        // Several stops from the drop-off search are attached only when present.
                        if (destinationList != null && destinationList.size() > 0) {
                            intent1.putParcelableArrayListExtra(objConstant.INTENT_DATA, destinationList);
                        }
                        LogUtil.d("percent 1" + percent);
                        intent1.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
                        intent1.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
                        getGoogleApiClientInstance().getLastLocation()
                                .addOnSuccessListener(new OnSuccessListener<Location>() {
                                    @Override
                                    public void onSuccess(Location location) {
                                        intent1.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                                        startActivityForResult(intent1, 90);
                                        ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                    }
                                });

                    }
                }
                break;

            case R.id.imgCurrentLocation:
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The last known location becomes center, then setCurrentLocation animates there
                // and refreshes.
                getGoogleApiClientInstance().getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (getGoogleApiClientInstance() != null) {
                                    center = new LatLng(location.getLatitude(), location.getLongitude());
                                    setCurrentLocation();
                                }
                            }
                        });


                break;
            // Closes the fare-detail dialog held in the dialog field.
            case R.id.tvOk:
                dialog.dismiss();
                break;

        }
    }

    /**
     * Creates the view and every helper the other methods rely on, in order: context and host,
     * resources and session, geocoder and database, listeners, broadcasts, the optional socket
     * client, the Play services check, the map callbacks, initControls, the pickers, and finally
     * location updates. The map stays hidden until the first fix.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        homeView = inflater.inflate(R.layout.layout_home, container, false);
        context = getActivity();
        // The host activity must implement TripView, or this cast throws.
        homeCommunicator = (TripView) context;
        // Needs homeCommunicator, so it runs after the cast.
        setHomeToolbar();
        SLIDING_PANEL_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_translation);
        SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_without_button_translation);
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // The pickup title is cleared so a title from an earlier session is not shown before the
        // first geocode.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
        geocoder = new Geocoder(context, Locale.getDefault());
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(context);
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
        // Created on the calling thread's looper and used for the delayed refreshes after map
        // moves.
        handler = new Handler();
        bundle = getArguments();

        mLayout = (LinearLayout) homeView.findViewById(com.streetcar.rider.R.id.llMain);
        llCarList = (RelativeLayout) homeView.findViewById(R.id.llCarList);
        llRideEstimate = (LinearLayout) homeView.findViewById(R.id.llRideEstimate);
        llSeatingCapacity = (LinearLayout) homeView.findViewById(R.id.llSeatingCapacity);
        llEta = (LinearLayout) homeView.findViewById(R.id.llEta);
        llPayloadInformation = (LinearLayout) homeView.findViewById(R.id.llPayloadInformation);
        tvPayload = (TextView) homeView.findViewById(R.id.tvPayload);
        tvLbh = (TextView) homeView.findViewById(R.id.tvLbh);
        tvRideLater = (TextView) homeView.findViewById(R.id.tvRideLater);
        tvRideLater.setOnClickListener(this);
        cvScheduleRide = (CardView) homeView.findViewById(R.id.cvScheduleRider);

        //favourite
        imgFavoriteAddress = (ImageView) homeView.findViewById(R.id.imgFavoriteAddress);
        imgPin = (ImageView) homeView.findViewById(R.id.imgPin);
        llFavoriteAddress = (LinearLayout) homeView.findViewById(R.id.llFavoriteAddress);
        etFavoriteAddress = (EditText) homeView.findViewById(R.id.etFavoriteAddress);
        tvFavoriteAddress = (TextView) homeView.findViewById(R.id.tvFavoriteAddress);
        tvCancelFavoriteAddress = (TextView) homeView.findViewById(R.id.tvCancelFavoriteAddress);
        tvCancelFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFavoriteAddress.setVisibility(View.GONE);
                imgPin.setVisibility(View.VISIBLE);
                llPin.setVisibility(View.VISIBLE);
            }
        });

        tvSaveFavoriteAddress = (TextView) homeView.findViewById(R.id.tvSaveFavoriteAddress);
        tvSaveFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An "Other" favorite needs a typed title; Home and Work use string resources.
                if (rbOther.isChecked() && etFavoriteAddress.getText().toString().length() <= 0) {
                    etFavoriteAddress.setError(context.getString(R.string.error_favortie_title));
                } else {
                    saveFavoriteAddress();
                }
            }
        });


        rbHome = (RadioButton) homeView.findViewById(R.id.rbHome);
        rbWork = (RadioButton) homeView.findViewById(R.id.rbWork);
        rbOther = (RadioButton) homeView.findViewById(R.id.rbOther);

        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etFavoriteAddress.setVisibility(View.VISIBLE);
                } else {
                    etFavoriteAddress.setVisibility(View.GONE);
                }
            }
        });

        if (context.getResources().getBoolean(R.bool.is_favourite_enable))
            imgFavoriteAddress.setVisibility(View.VISIBLE);
        else
            imgFavoriteAddress.setVisibility(View.GONE);

        imgFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag set by the favorite checks decides: a non-favorite pickup opens the save
                // form and hides the pin, a favorite one shows a toast.
                if (!(Boolean) imgFavoriteAddress.getTag()) {
                    tvFavoriteAddress.setText(tvPickupPlace.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                    imgPin.setVisibility(View.GONE);
                    llPin.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getString(R.string.error_favortie), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The schedule card starts hidden and the feature flag off.
        isScheduleRideFeatureEnabled = false;
        cvScheduleRide.setVisibility(View.GONE);

        cvScheduleRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The schedule screen opens only once car types have arrived.
                if (responseBean != null && responseBean.getCarListBeen().size() > 0) {
                    Intent objintent = new Intent(context, ScheduleRide.class);
                    objintent.putExtra(objConstant.INTENT_DATA, responseBean);
                    startActivity(objintent);
                }
            }
        });

        // Registered here and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(context).registerReceiver(connectivityReceiver,
                new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        // Built once with a non-cancellable settings button that opens the system location
        // settings with request code 9.
        locationRequestDialog = new AlertDialog.Builder(context)
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setMessage(context.getString(R.string.lbl_location_setting))
                .setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    }
                }).create();
        locationRequestDialog.setCancelable(false);

        // Starts at the constant zoom until the rider zooms.
        currentMapZoom = objConstant.MAP_ZOOM_LEVEL;

        try {
            if (getArguments() != null) {
                // The socket client starts only when the arguments ask for it.
                if (getArguments().getBoolean("run_socket")) {
                    client = new Client(context, objUtils.getConnectionData());
                    client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without usable Play services the host activity is finished.
        if (!isGooglePlayServicesAvailable()) {
            getActivity().finish();
        }

        mapView = homeView.findViewById(R.id.mapByLocation);
        mapView.setVisibility(View.GONE);
        try {
            mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentById(R.id.mapByLocation);

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    mMap = googleMap;
                    // Without any location permission the map keeps its default settings and no
                    // callbacks are set.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                    mMap.getUiSettings().setZoomGesturesEnabled(true);

                    // The initial camera target serves as the pickup until a location fix arrives.
                    center = mMap.getCameraPosition().target;

                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // The first load refreshes only while no location fix has been handled
                            // yet.
                            if (isFirstTime) {
                                callAsync();
                            }

                        }
                    });

                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            // Camera moves update center and zoom only while status is 1 and a
                            // centre already exists.
                            if (status == 1 && center != null) {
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
                    // While dragging, the pickup view shows a hint instead of the address.
                    tvPickupPlace.setText(context.getString(R.string.lbl_go_to_pin));
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The pin hides while the finger is down.
                            llPin.setVisibility(View.INVISIBLE);

                            try {
                                if (callApiByAsync != null) {
                                    callApiByAsync.cancel(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            // The ride button stays disabled until the delayed refresh geocodes
                            // the new point.
                            disableGetRide();
                            // Refresh the pickup point once the map has settled after the drag
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The pin comes back unless the favorite form is open.
                                            if (llFavoriteAddress.getVisibility() != View.VISIBLE) {
                                                llPin.setVisibility(View.VISIBLE);
                                            } else {
                                                llPin.setVisibility(View.GONE);
                                            }

                                            // Reads the settled camera target 1.5 s after release,
                                            // shows the drop-off and time controls again and
                                            // refreshes drivers.
                                            center = mMap.getCameraPosition().target;
                                            frmDropOff.setVisibility(View.VISIBLE);
                                            frmTime.setVisibility(View.VISIBLE);
                                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);
                                            callAsync();
                                        }
                                    });
                                }
                            }, 1500L);
                            break;
                    }
                }
            });
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        initControls();
        objUtils.hideGifProgressDialog();

        // Initial values are replaced before each show: updateDate in the ride-later click and
        // updateTime in the dismiss listener.
        timePickerDialog = new TimePickerDialog(getActivity(), this, 11, 12, false);

        datePickerDialog = new DatePickerDialog(getActivity(), this, 1, 2, 5);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Without a chosen time the picker opens at the current time; otherwise at the
                // stored pickup time split into 24-hour parts.
                if (pickupTime == null || pickupTime.length() <= 0) {
                    Calendar objcalendar = Calendar.getInstance();
                    timePickerDialog.updateTime(objcalendar.get(Calendar.HOUR_OF_DAY), objcalendar.get(Calendar.MINUTE));
                } else {
                    String[] time = inputTimeFormat(pickupTime).split(":");
                    timePickerDialog.updateTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                }
                timePickerDialog.show();
            }
        });

        // Created before initLocation, which uses it.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());

        initLocation();
        return homeView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months start at 0, so 2 means March and is stored as 3.
        month += 1;
        String date = String.valueOf(dayOfMonth) + "-" + month + "-" + year;
        // No zero padding: month 3 and day 7 give "-3-7" after the year, which the "yyyy-MM-dd"
        // parsers in compareTime and convertDateToGmt still accept.
        pickupDate = String.valueOf(year) + "-" + month + "-" + dayOfMonth;

    }


    /**
     * Handles only the first fix: it becomes location and center, the camera animates there at
     * zoom 15, a refresh starts, and the map appears half a second later. Later fixes from the
     * update callback are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (isFirstTime) {
                this.location = location;
                center = new LatLng(location.getLatitude(), location.getLongitude());
                Log.e("TAG", "latlong" + center);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                                location.getLongitude())

                        , 15));
                callAsync();
                // The map view becomes visible 500 ms later, after the camera move has started.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mapView.setVisibility(View.VISIBLE);
                    }
                }, 500);
                isFirstTime = false;
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // The receivers registered in initControls and the location callback of initLocation are
        // released with the view, so a replaced home screen no longer reacts to them.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(connectivityReceiver);
        if (locationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        try {
            // Stops the driver poll; before the first onResume the container is null, and that
            // exception is only logged.
            driverDataObserver.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Called when the slider moves to another car type. It recolours labels, updates the thumb,
     * saves the position, reloads fares and driver markers for the new type, and switches the
     * footer by type. Rental, outstation and ride-share types without a drop-off open the drop-off
     * search at once.
     */
    @Override
    public void onPositionChanged(int position) {
        // Bidding is cleared on every move; setRideShareView turns it on again for bid types.
        isBidEnable = false;
        // With a single car type the slider snaps back to 0 and nothing else changes.
        if (carListArray.size() == 1) {
            rangebar.setPosition(0);
        } else {
            int count = llCarList.getChildCount();
            Log.e("childCount", "" + count);
            for (int i = 0; i < count; i++) {
                final TextView gettv = (TextView) llCarList.getChildAt(i);
                if (i == position) {
                    gettv.setTextColor(context.getResources().getColor(R.color.tint_color));
                } else {
                    gettv.setTextColor(context.getResources().getColor(R.color.grey_400));
                }
            }
            if (count == 1) {
                setCarIcon(position, false);
            } else {
                setCarIcon(position, true);
            }
            carPosition = position;
            // The position is also stored under the session key "index".
            objSessionManager.setIntDetail("index", carPosition);
            if (mMap != null) {
                mMap.clear();
            }

            if (null != carListArray && null != center && carListArray.size() > 0) {
                // A single label takes the first-car path of setDriverData and reads car details
                // from index 0.
                if (count == 1) {
                    double lat = center.latitude;
                    double lng = center.longitude;
                    // The base fare shows with the currency symbol, for example "$ 50".
                    tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), carListArray.get(0).getBaseFare().trim()));

                    carId = carListArray.get(0).getCarTypeId().trim();
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carId);
                    if (driverDetailBean != null && center != null)
                        setDriverData(driverDetailBean, center.latitude, center.longitude, true, carPosition);

                    // Rates are re-parsed from the new car type's strings, dropping any earlier
                    // raise; one bad string stops the remaining parses.
                    try {
                        baseFare = Double.parseDouble(carListArray.get(0).getBaseFare().trim());
                        minFare = Double.parseDouble(carListArray.get(0).getMinuteFare().trim());
                        mileFare = Double.parseDouble(carListArray.get(0).getMileFare().trim());
                        percent = Double.parseDouble(carListArray.get(0).getPercent().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable()) {
                        calculateEstimatedFare();
                    }
                } else {
                    double lat = center.latitude;
                    double lng = center.longitude;
                    tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), carListArray.get(position).getBaseFare().trim()));
                    carId = carListArray.get(position).getCarTypeId().trim();
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carId);
                    if (driverDetailBean != null && center != null)
                        setDriverData(driverDetailBean, center.latitude, center.longitude, false, carPosition);

                    try {
                        baseFare = Double.parseDouble(carListArray.get(position).getBaseFare().trim());
                        minFare = Double.parseDouble(carListArray.get(position).getMinuteFare().trim());
                        mileFare = Double.parseDouble(carListArray.get(position).getMileFare().trim());
                        percent = Double.parseDouble(carListArray.get(position).getPercent().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable()) {
                        calculateEstimatedFare();
                    }
                }
            }

            // The footer switch uses index 0 when there is one label and carPosition otherwise.
            if (count == 1) {
                if (carListArray.get(0).getIsRental() != null && carListArray.get(0).getIsRental().equals("1")) {
                    setRentalView();
                } else if (carListArray.get(0).getIsOutStation() != null && carListArray.get(0).getIsOutStation().equals("1")) {
                    setOutstationView();

                    if (!objUtils.isDropOffAvailable(objSessionManager)) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity", "Home");
                        startActivityForResult(intent, 10);
                    }
                } else if (carListArray.get(0).getIsRideShare() != null && carListArray.get(0).getIsRideShare().equals("1")) {
                    setRideShareView();
                    if (!objUtils.isDropOffAvailable(objSessionManager)) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity", "Home");
                        startActivityForResult(intent, 10);
                    }
                } else {
                    tvRideLater.setVisibility(View.GONE);
                    tvGetRide.setText(context.getString(R.string.lbl_get_ride));
                    slidingLayout.setTouchEnabled(true);
                }
            } else {
                if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
                    setRentalView();
                } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                    setOutstationView();

                    if (!objUtils.isDropOffAvailable(objSessionManager)) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity", "Home");
                        startActivityForResult(intent, 10);
                    }
                } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                    setRideShareView();
                    if (!objUtils.isDropOffAvailable(objSessionManager)) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity", "Home");
                        startActivityForResult(intent, 10);
                    }
                } else {
                    // Normal car types: no ride-later button, standard ride label, draggable panel
                    // and the estimate row; the fare row shows only with a drop-off.
                    tvRideLater.setVisibility(View.GONE);
                    tvGetRide.setText(context.getString(R.string.lbl_get_ride));
                    slidingLayout.setTouchEnabled(true);
                    llRideEstimate.setVisibility(View.VISIBLE);
                    if (objUtils.isDropOffAvailable(objSessionManager))
                        llApproxFare.setVisibility(View.VISIBLE);
                    else llApproxFare.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 comes from requestPermissions; other codes go to the superclass.
        if (requestCode == 0) {
            // When the all-zero check on the results passes, the location-settings check follows.
            if (ArrayUtils.isAllZero(grantResults)) {
                checkForLocationEnable();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // When the system suggests a rationale, an indefinite snackbar offers to ask
                // again.
                Snackbar.make(mLayout, context.getString(R.string.lbl_storage_access_require),
                        Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                    }
                }).show();
            } else {
                // Otherwise a non-cancellable dialog sends the rider to the app's settings page
                // with request code 88, and onActivityResult re-checks on return.
                new AlertDialog.Builder(context).setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(context.getString(R.string.lbl_app_name)).setMessage(context.getString(R.string.lbl_grant_permissions) + context.getString(R.string.lbl_app_name)).setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                        startActivityForResult(intent, PERMISSION_SETTINGS);
                    }
                }).setCancelable(false).create().show();
            }

        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Re-registers location updates, restarts the driver poll, re-evaluates the favorite marker
     * for center, checks location settings, updates the offline snackbar and restores a stored
     * fare text.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        initLocation();

        try {
            if (driverDataObserver != null && driverDataObserver.isDisposed()) {
                driverDataObserver.dispose();
            }
            // A new container and poll are created on every resume, subscribed on a new thread
            // with results on the main thread; onPause disposes them.
            driverDataObserver = new CompositeDisposable();
            driverDataObserver.add(provideDriverDataObservable()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(provideDriverDataObserver()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Favorites are reloaded on each resume so additions from other screens are seen.
        favoriteAddressList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);
        // Mark the pickup as a favorite when it lies within 20 m of a saved address
        if (favoriteAddressList != null && favoriteAddressList.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < favoriteAddressList.size(); i++) {
                if (null != center) {
                    // Distance from center in metres, and under 20 m counts as this favorite;
                    // without a center nothing matches.
                    double distance = objUtils.calculateDistance(center.latitude, center.longitude, Double.parseDouble(favoriteAddressList.get(i).getLatitude()), Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K") * 1000f;
                    if (distance < 20) {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(i).getTitle());
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                        flag = true;
                        break;
                    } else {
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);
                    }
                } else {
                    imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                    imgFavoriteAddress.setTag(false);
                }
            }
            // The tag ends as true only when a favorite matched, whatever the loop set on earlier
            // misses.
            imgFavoriteAddress.setTag(flag);
        } else {
            imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
            imgFavoriteAddress.setTag(false);
        }
        checkForLocationEnable();
        if (isConnected) {
            objUtils.hideInternetSnackBar();
        } else {
            objUtils.showInternetSnackBar();
        }


        try {
            // A fare stored in the session replaces the approximate-fare text unless the selected
            // car type is ride-share.
            if (objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE).length() > 0) {
                if (carListArray == null || carListArray.size() <= 0) {
                    tvApproxFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE));
                } else {
                    if (!carListArray.get(carPosition).getIsRideShare().equals("1")) {
                        tvApproxFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String time = "" + hourOfDay + ":" + minute;
        String _24HourTime = "";

        try {
            // The picker's 24-hour value is parsed with "HH", so "14:5" formats as "02:05 PM",
            // "12:30" as "12:30 PM" and "0:30" as "12:30 AM". If parsing
            // fails, the time stays an empty string and the check below runs on the date alone.
            SimpleDateFormat sdf24Hours = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            SimpleDateFormat sdf12Hours = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date date = sdf24Hours.parse(time);
            _24HourTime = sdf12Hours.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Accepted only when date and time lie beyond the threshold from now; the time is then
        // stored in 12-hour form and the package dialog opens.
        if (compareTime(pickupDate + " " + _24HourTime)) {
            String mTime = "" + hourOfDay + ":" + minute;
            String _24HourTimes = "";
            try {
                SimpleDateFormat sdf24Hours = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                SimpleDateFormat sdf12Hours = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                Date date = sdf24Hours.parse(mTime);
                _24HourTimes = sdf12Hours.format(date);
                pickupTime = _24HourTimes;
                showPackageDialog(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise a toast names the threshold in minutes and nothing is stored.
            String message = String.format(context.getString(R.string.lbl_time_error), String.valueOf(context.getResources().getInteger(R.integer.schedule_ride_time_threshold)));
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the menu screen with the car-type data and restriction once car types exist. With the
     * transparency flag on, the map snapshot is combined with the main layout into a PNG passed as
     * bytes, and the screen opens only after the snapshot is ready; without a map nothing opens
     * then.
     */
    @Override
    public void performMenuAction() {
        if (responseBean != null) {
            final Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(objConstant.INTENT_DATA, responseBean);
            intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
            if (getResources().getBoolean(R.bool.is_to_show_transparency_in_menu_background)) {
                if (mMap != null) {
                    mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap snapshot) {
                            Bitmap bmScreenshot = objUtils.takeScreenshot(homeView.findViewById(com.streetcar.rider.R.id.llMain), snapshot);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 100 does not change the
                            // output.
                            bmScreenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            intent.putExtra(objConstant.KEY_SCREEN_SHOT, byteArray);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
                        }
                    });
                }
            } else {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
            }
        }
    }

    @Override
    public void performSosAction() {
    }

    @Override
    public void setHomeToolbar() {
        // Delegates to the host activity.
        homeCommunicator.setHomeToolbar();
    }

    @Override
    public void setOnTripToolbar() {

    }

    @Override
    public void setPaymentType() {
        // Delegates to the host, which sets the payment label for the stored type.
        homeCommunicator.setPaymentType();
    }

    @Override
    public void setPaymentTypeDrawable(Drawable paymentTypeDrawable1, Drawable paymentTypeDrawable2, Drawable paymentTypeDrawable3, Drawable paymentTypeDrawable4) {
        // Delegates the four drawables to the host in the same order.
        homeCommunicator.setPaymentTypeDrawable(paymentTypeDrawable1,paymentTypeDrawable2,paymentTypeDrawable3,paymentTypeDrawable4);
    }

    @Override
    public void setPaymentTypeText(@NonNull String paymentTypeText) {
        // Delegates the label text to the host.
        homeCommunicator.setPaymentTypeText(paymentTypeText);
    }

    @Override
    public void setPaymentTypeVisibility(int i) {
        // Delegates the visibility value to the host.
        homeCommunicator.setPaymentTypeVisibility(i);
    }

    @Override
    public void setSosVisibility(int i) {
    }

    @Override
    public void setTitleText(@NonNull String titleText) {
    }

    @Override
    public void showOnTripView(@NonNull Intent intent) {
        // Delegates to the host with the intent carrying the request and driver ids.
        homeCommunicator.showOnTripView(intent);
    }

    void startAnim() {
        try {
            // Shows the loading indicator in place of the duration text; a missing view is only
            // logged.
            homeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            tvduration.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void stopAnim() {
        try {
            // Hides the loading indicator and shows the duration text again.
            homeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            tvduration.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the service name view of one row, stored as the row's tag for reuse.
     */
    private class ViewHolder {
        private TextView tvService;

        public ViewHolder(View view) {
            tvService = (TextView) view.findViewById(R.id.tvService);
        }
    }

    /**
     * Adapter for the service chooser; items are read by position, so getItem returns null and
     * getItemId 0.
     */
    private class ServiceAdapter extends BaseAdapter {
        private List<Service> serviceList;

        public ServiceAdapter(List<Service> serviceList) {
            this.serviceList = serviceList;
        }

        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is passed in; recycled rows reuse
            // their stored holder.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_service, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvService.setText(serviceList.get(i).getServiceName());
            return view;
        }
    }

    /**
     * Holds the views of one rental car row; the car image is hidden and the arrow stays visible.
     */
    private class RentalViewHolder {
        private TextView tvPackage;
        private TextView tvPrice;
        private ImageView ivCar;
        private ImageView ivArrow;

        public RentalViewHolder(View convertView) {
            ivCar = (ImageView) convertView.findViewById(com.streetcar.rider.R.id.ivCar);
            ivCar.setVisibility(View.GONE);
            ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            tvPackage = (TextView) convertView.findViewById(R.id.tvCar);
            tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        }
    }

    /**
     * RentalAdapter for rental cars with their base fare
     */
    private class RentalAdapter extends BaseAdapter {

        /**
         * Rental cars of one package, read by position.
         */
        private List<RentalBean.Rentalcarlist> rentalcarlists;

        public RentalAdapter(List<RentalBean.Rentalcarlist> rentalcarlists) {
            this.rentalcarlists = rentalcarlists;
        }

        @Override
        public int getCount() {
            return rentalcarlists.size();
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
            RentalViewHolder rentalViewholder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_rental, parent, false);
                rentalViewholder = new RentalViewHolder(convertView);
                convertView.setTag(rentalViewholder);
            } else {
                rentalViewholder = (RentalViewHolder) convertView.getTag();
            }
            // Each row shows the car name and its base fare after the currency symbol and a space.
            rentalViewholder.tvPackage.setText(rentalcarlists.get(position).getCarName());
            String farePrice = objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + " " + rentalcarlists.get(position).getBaseFare();
            rentalViewholder.tvPrice.setText(farePrice);
            return convertView;
        }
    }

    /**
     * Package rows hide the car image, the arrow and the price, so only the package text shows.
     */
    private class PackageViewHolder {
        private TextView tvPackage;
        private TextView tvPrice;
        private ImageView ivCar;
        private ImageView ivArrow;

        public PackageViewHolder(View convertView) {
            ivCar = (ImageView) convertView.findViewById(com.streetcar.rider.R.id.ivCar);
            ivCar.setVisibility(View.GONE);
            ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            ivArrow.setVisibility(View.GONE);
            tvPackage = (TextView) convertView.findViewById(R.id.tvCar);
            tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            tvPrice.setVisibility(View.GONE);
        }
    }

    /**
     * PackageAdapter for the rental packages of the selected car type
     */
    private class PackageAdapter extends BaseAdapter {

        /**
         * Read when the adapter is constructed, so later changes to carPosition do not change this
         * list.
         */
        private List<RentalBean> rentalBeanList = carListArray.get(carPosition).getRentalBeanList();

        public PackageAdapter() {

        }

        @Override
        public int getCount() {
            return rentalBeanList.size();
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
            PackageViewHolder packageViewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_rental, parent, false);
                packageViewHolder = new PackageViewHolder(convertView);
                convertView.setTag(packageViewHolder);
            } else {
                packageViewHolder = (PackageViewHolder) convertView.getTag();
            }
            // Same label format as the package dialog: hours, hour label, distance and
            // measurement.
            String details = rentalBeanList.get(position).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentalBeanList.get(position).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement();
            packageViewHolder.tvPackage.setText(details);
            return convertView;
        }
    }
}
