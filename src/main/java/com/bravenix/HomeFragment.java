package com.bravenix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.bean.CarListBean;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationChangeListener;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import retrofit2.Call;

public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.a, f, TripView {

    private static final int REQUEST_STORAGE = 0;
    private String TAG="HomeActivity";
    private LatLng center = null;
    private DiscreteSlider rangebar;

    private View homeView;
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
    private double baseFare = 0, minFare = 0, mileFare = 0, percent = 0, incentive = 0;
    private int extraChargePercent = 0;
    private Constant objConstant;
    private SessionManager objSessionManager;

    private int carPosition = 0;
    private TripView homeCommunicator;
    private int status = 1;
    private MyTextView tvRatinginfo;

    private SlidingUpPanelLayout slidingLayout;

    private ArrayList<CarTypeBean> carListArray = null;
    private ArrayList<PlaceHistoryBean> destinationList;

    private GoogleMap mMap = null;
    private Geocoder geocoder;

    private Location location;

    private Context context;
    private String carId;
    private CustomMapFragment mapFragment;
    private Dialog dialog;
    private Handler handler;
    private Boolean isPickupAvailable = false;
    private boolean translatePickupLayout = true;
    private float pickupLayoutTopMargin;
    private int driverRecallCounter = 0;
    private int carRecallCounter = 0;
    private int LOCATION_REQUEST_CODE = 9;
    private int REQUEST_CHECK_SETTINGS = 99;
    private int PERMISSION_SETTINGS = 88;
    private boolean isFirstTime = true;
    private String country, coutryCode;
    private LocationChangeListener locationEventListner;
    private Location mlastlocation;
    private String addressTitle;
    private String placeid,lat,lng,addressLine;

    private Client client;

    private CameraPosition cameraPosition;

    private float currentMapZoom;


    private Utils objUtils;
    private boolean isConnected = true;

    private ResponseBean responseBean = null;
    private DriverDetailBean driverDetailBean = null;

    private int SLIDING_PANEL_TRANSLATION = 0;
    private int SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;


    private FavoriteAddressBean favoriteAddressBean;

    private LinearLayout llFavoriteAddress;
    private List<FavoriteAddressBean> favoriteAddressList;

    private FavoriteAddressDBHelper favoriteAddressDBHelper;

    private SQLiteDatabase dbFavoriteAddress;

    private ImageView imgFavoriteAddress;

    private EditText etFavoriteAddress;

    private RadioButton rbHome;
    private RadioButton rbWork;
    private RadioButton rbOther;

    private LinearLayout mLayout;
    LocationSettingsRequest.Builder builder;
    LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationProviderClient;

    private AlertDialog locationRequestDialog;
    private Dialog rentalDialog;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private Restriction restriction;


    private boolean isScheduleRideFeatureEnabled = false;
    private String rentalCarTypeId = "";
    private Bundle bundle;

    private LinearLayout llRideEstimate;
    private LinearLayout llEta;
    private TextView tvRentalEta;
    private RelativeLayout llCarList;

    private String pickupDate = "";
    private String pickupTime = "";

    private long distanceInMeter = 0;
    private long durationInSeconds = 0;
    private String durationText = "";
    private boolean isBidEnable = false;

    private Call<DriverDetailBean> call;
    private CompositeDisposable driverDataObserver;

    private CallApiByAsync callApiByAsync;

    /**
     * Handles the app's own broadcasts. A silent push clears the map and looks up the address of
     * the map centre again. This happens only once a country code is known.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_SILENTPUSH) && coutryCode != null) {
                if (mMap != null)
                    mMap.clear();
                if (objUtils.isNetworkAvailable() && center != null)
                    getAddress(center);
            }
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_PAYMENTTYPE)) {
                setPaymentType();
            }
            // A changed destination is applied only when both pickup and drop-off are stored. The
            // fare-estimate button then gives way to the ride button.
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
     * Tracks connectivity. On reconnect it hides the offline bar and calls the server again; on
     * loss it shows the bar.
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
     * Adds one name label under each slider tick and rebuilds carListArray from the response. It
     * returns true when the car saved under KEY_CAR_ID was found and selected. carListArray must
     * already be non-null. carList must hold at least as many entries as the slider has tick
     * marks, or get(i) throws.
     */
    private boolean addTickMarkTextLabels(ResponseBean responseBean, boolean isZoomLabelClick) {

        int i;
        boolean toSetMapViewWithMarker = false;

        List<CarListBean> carList = responseBean.getCarListBeen();


        int numberOfTickMarks = rangebar.getTickMarkCount();
        float tickMarkRadius = rangebar.getTickMarkRadius();

        // The parent's measured width is used, so this must run after layout. Before that the
        // width is 0 and every label lands at a negative offset.
        int rangeBarWidth = llCarList.getMeasuredWidth();
        int barPaddingStart = com.etiennelawlor.discreteslider.library.a.a.a(context, 32);
        int barPaddingEnd = com.etiennelawlor.discreteslider.library.a.a.a(context, 32);

        float tickMarkRadiusPx = tickMarkRadius + tickMarkRadius;

        int tickMarkRadiusPxRounded = (int) (tickMarkRadiusPx);


        // Usable track length between the first and last tick centres. Example: width 1000, each
        // padding 84, radius 10 (so the diameter is 20) gives 1000 - 168 - 20 = 812.
        int barWidthWithoutPadding = rangeBarWidth - (barPaddingStart + barPaddingEnd) - tickMarkRadiusPxRounded;

        int xTextViewIncrement;

        // A single tick would divide by zero when using count - 1, so that case divides by 1
        // instead. Otherwise, with 5 ticks and 812 px, the spacing is 203.
        if (numberOfTickMarks == 1)
            xTextViewIncrement = barWidthWithoutPadding / numberOfTickMarks;
        else
            xTextViewIncrement = barWidthWithoutPadding / (numberOfTickMarks - 1);

        int tvWidth = com.etiennelawlor.discreteslider.library.a.a.a(context, 40);
        int carListWidth = com.etiennelawlor.discreteslider.library.a.a.a(context, 18);

        for (i = 0; i < numberOfTickMarks; i++) {

            TextView tvTextTickMark = new TextView(context);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Each label is centred on its tick by moving it left by half the label width. With
            // spacing 203 and i = 2, this is 84 + 10 + 406 - w/2.
            int leftMargin = barPaddingStart + (int) tickMarkRadius + (xTextViewIncrement * i) - (tvWidth / 2);
            int rightMargin = carListWidth + (int) tickMarkRadius + (xTextViewIncrement * i) - (tvWidth / 2);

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

            // The currency is decoded and stored once for every tick. The value is the same each
            // time because it comes from the response, not the car.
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
            // Highlights the label under the slider's current position; all other labels are grey.
            if (i == rangebar.getPosition()) {
                tvTextTickMark.setTextColor(context.getResources().getColor(R.color.tint_color));
            } else {
                tvTextTickMark.setTextColor(context.getResources().getColor(R.color.grey_400));
            }
            // Labels take no clicks, so a tap goes to the slider.
            tvTextTickMark.setOnClickListener(null);

            // In right-to-left layouts the start and end margins swap, so labels follow the
            // mirrored slider.
            if (com.bravenix.SpaxiApp.getApp().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                textParams.setMargins(rightMargin, 0, leftMargin, 0);
            } else {
                textParams.setMargins(leftMargin, 0, rightMargin, 0);
            }

            tvTextTickMark.setLayoutParams(textParams);
            llCarList.addView(tvTextTickMark);


            carListArray.add(carTypeBean);
            String carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);
            // The saved car is restored only on a normal load. A zoom-label click skips this so
            // the user's new choice is not overridden.
            if (carId != null && carId.length() > 0 && !isZoomLabelClick && carId.equals(carList.get(i).getCarTypeId())) {

                carPosition = i;
                rangebar.setPosition(i);
                // The panel height depends on whether the fare-estimate button is showing, since
                // that button takes extra room.
                if (tvGetFareEstimate.getVisibility() == View.VISIBLE) {
                    slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_TRANSLATION);
                } else {
                    slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);
                }
                // The car icon is set with true only when there is more than one car type to
                // choose from.
                if (carList.size() > 1)
                    setCarIcon(i, true);
                else
                    setCarIcon(i, false);
                tvTextTickMark.setTextColor(context.getResources().getColor(R.color.tint_color));
                toSetMapViewWithMarker = true;

                if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
                    setRentalView();
                }
                // For bid cars, a fare estimate is started here only when pickup, drop-off and
                // network are all available.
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
     * Does nothing when the fragment has arguments (bundle is non-null). Otherwise it switches the
     * footer to the approximate-fare view and asks for time and distance between the stored pickup
     * and drop-off points.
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
     * Prices a trip of totalKmToCharge units. The first includeMile units are free, and each later
     * unit costs mileFare. Every type "2" charge whose range covers a unit adds a percentage of
     * mileFare to that unit. Example without charges: total 3.4, includeMile 1.5, mileFare 10.
     * roundedMile is 4 and exceedMile is 0.6. Units 1..4 add 0, 5, 10 and 10, which makes 25.
     * Subtracting 6 (0.6 of a unit) gives 19, which equals (3.4 - 1.5) * 10. A total of 0 runs no
     * loop and returns 0.
     */
    private double calculateKmPrice(double totalKmToCharge, List<KmCharge> chargesList, double includeMile) {
        int roundedMile = (int) Math.ceil(totalKmToCharge);
        // Unused part of the last unit, which the loop charges in full. For 3.4 this is 0.6. For a
        // whole number it is 0, so nothing is taken off.
        double exceedMile = roundedMile - totalKmToCharge;
        // fraction of the last, rounded-up unit that is subtracted again at the end
        double calculatedAmountInMile = totalKmToCharge > includeMile ? mileFare * exceedMile : 0.0;
        double returnFare = 0.0;

        for (int i = 1; i <= roundedMile; i++) {
            double amountToAdd = mileFare;
            // Units inside the free allowance cost nothing. The unit where the allowance ends is
            // charged only for the part past it. With includeMile 1.5, unit 2 costs 0.5 *
            // mileFare.
            if (i <= Math.ceil(includeMile)) {
                double includeComf = includeMile - i;
                if (includeComf < 0) {
                    amountToAdd = (-1 * includeComf) * mileFare;
                } else {
                    amountToAdd = 0;
                }
            } else {
                // Only charge type "2" changes the price. It adds getCarPricePerMile() percent of
                // mileFare; for example, 20 on a fare of 10 adds 2 per unit. Other types are
                // ignored here.
                for (KmCharge charge : chargesList) {
                    if (charge.getChargeType().equals("2")) {
                        // When the whole trip falls inside this range, the amount subtracted for
                        // the unused fraction is recomputed with the surcharge. It uses
                        // amountToAdd as it stands at this point, so a later matching charge
                        // replaces the value rather than adding to it.
                        if (totalKmToCharge >= charge.getMinimumKm() && totalKmToCharge <= charge.getMaximumKm()) {
                            double percentOfKm = (mileFare * Double.parseDouble(charge.getCarPricePerMile())) / 100;
                            calculatedAmountInMile = (percentOfKm + amountToAdd) * exceedMile;
                        }
                        // The unit test is exclusive at the bottom and inclusive at the top. With
                        // range 2..5, units 3, 4 and 5 get the surcharge and unit 2 does not.
                        if (i > charge.getMinimumKm() && i <= charge.getMaximumKm()) {
                            double percentOfKm = (mileFare * Double.parseDouble(charge.getCarPricePerMile())) / 100;
                            amountToAdd = amountToAdd + percentOfKm;
                        }
                    }
                }
            }

            returnFare += amountToAdd;

        }

        return returnFare - calculatedAmountInMile;
    }

}
