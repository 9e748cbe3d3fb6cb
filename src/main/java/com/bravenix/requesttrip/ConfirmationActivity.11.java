package com.bravenix.requesttrip;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.goods.GoodsType;
import com.bravenix.payment.paytm.PaytmAddMoney;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.promotions.PromotionsActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.List;
import java.util.Locale;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {

    private static final String TAG = "ConfirmationActivity";

    //View initialization
    private ImageView imgBack, imgPin, imgMultipleDestination;
    private MyTextView tvPickupLocation, tvDropOffLocation, tvConfirmAndGetRide;
    private TextView tvFareTotal, tvFareEstimate, tvPromoCode;
    private EditText edtBid;
    private LinearLayout llMain, llDropOff, llGoodsType, llMultipleDestinations;
    private LinearLayout llProgress;
    private ImageView imgRemoveDropOff;
    private ListView lvDestinationAddress;
    private Dialog dialog;

    private CarTypeBean carType;
    private Restriction restriction;
    private PaytmData paytmData;

    int[] thumbColors = null;
    int[] trackColors = null;
    private Context context;
    private LatLng center = null;
    private SessionManager objSessionManager;
    private Constant objConstant;

    private Utils objUtils;

    private String eastimatedfare = null;
    private String minimumFare;
    private String pickupLocation = null;

    private String mesurement = null;
    private Boolean Flag = false;

    private double BaseFare, MileFare, MinuteFare;

    private SQLiteDatabase dbTripParameter, dbPayment;
    private DBHelper dbHelper;
    private TripParameterDBHelper tripParameterDBHelper;

    private List<TripParameterBean> tripParameterList;
    private String payload = "";
    private String lbh = "";
    private boolean showPayloadDetails = false;

    private int REQUEST_CODE_GOODS_TYPE = 9;
    private boolean isMultipleDestination = false, isRental = false, isOutStation = false, isRideShare = false;
    private String rentalPackageId = "", outStationServiceId = "", outStationRate = "", outStationCarTypeId = "";
    private String rideShareServiceId = "";

    private boolean isBidEnable = false;
    private boolean isCheckBalanceCalled = false;
    private boolean isWalletHasMinimumBalance = false;
    private double walletMinimumBalance = 0.0;

    private FusedLocationProviderClient mGoogleApiClient;
    private LocationCallback locationCallback;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.streetcar.rider.R.id.imgBack:
                onBackPressed();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case com.streetcar.rider.R.id.tvConfirmAndGetRide:
                // A non-null restriction message blocks confirmation completely and is shown as
                // is.
                String restrictionMessage = checkRestriction();
                if (restrictionMessage != null) {
                    objUtils.showOk(restrictionMessage);
                } else {
                    // Payment type "4" together with the auto-debit flag routes confirmation
                    // through the wallet token and balance checks before any bid or card checks
                    // run.
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")
                    && getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                        // An expired wallet token sends the user to PaytmInfo and ends this tap,
                        // so no ride request is made.
                        if (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1")) {
                            Intent intent = new Intent(this, PaytmInfo.class);
                            intent.putExtra(objConstant.INTENT_EXTRAS, true);
                            startActivity(intent);
                            return;
                        } else {
                            // The first tap only starts the balance check and returns; confirming
                            // goes ahead on a later tap once isCheckBalanceCalled has been set.
                            if (!isCheckBalanceCalled) {
                                checkPaytmBalance();
                                return;
                            } else {
                                if (!isWalletHasMinimumBalance) {
                                    objUtils.getAlerDialog().setMessage(String.format(Locale.ENGLISH, getString(R.string.msg_minimum_balance), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), String.valueOf(walletMinimumBalance)))
                                            .setPositiveButton(getString(R.string.lbl_add), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // These flags are reset before opening
                                                    // PaytmAddMoney, so after a top-up the next confirm
                                                    // tap runs the balance check again instead of
                                                    // reusing the old result.
                                                    isCheckBalanceCalled = false;
                                                    isWalletHasMinimumBalance = false;
                                                    walletMinimumBalance = 0;
                                                    Intent intent = new Intent(ConfirmationActivity.this, PaytmAddMoney.class);
                                                    intent.putExtra(objConstant.INTENT_DATA, paytmData);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                    return;
                                }
                            }
                        }
                    }

                    if (isBidEnable) {
                        try {
                            if (edtBid.getText().toString().length() > 0) {
                                // The typed bid is compared against the number left in tvFareTotal
                                // after the min-note label, the min-bid label and the currency
                                // text are stripped out; any other text left in it makes
                                // parseDouble throw, and the catch below then blocks the request.
                                if (Double.parseDouble(edtBid.getText().toString()) < Double.parseDouble(tvFareTotal.getText().toString().replace(getString(R.string.lbl_min_note), "").replace(getString(R.string.msg_min_bid_amount), "").replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), ""))) {
                                    edtBid.setError(getString(R.string.error_min_bid));
                                    return;
                                }
                            } else {
                                edtBid.setError(getString(R.string.error_bid));
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    PaymentTypeBean paymentTypeBean = checkForPaymentType();

                    // A payment type with a positive authentication amount needs an explicit OK on
                    // the hold message before the ride request is sent; any other payment type
                    // goes straight to the request.
                    if (paymentTypeBean != null && paymentTypeBean.getAuthenticationAmount() > 0) {
                        String message = "";
                        if (objUtils.isDropOffAvailable(objSessionManager)) {
                            try {
                                // The shown amount is taken from the upper end of a range
                                // estimate, for example "$10 - $15" becomes "15" once spaces and
                                // currency are stripped, and the currency is then put back in
                                // front; a value with no "-" throws, and the catch falls back to
                                // the authentication amount.
                                message = String.format(getString(R.string.msg_card_authorization), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + eastimatedfare.replaceAll(" ", "").split("-")[1].replaceAll(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), ""));
                            } catch (Exception e) {
                                message = String.format(getString(R.string.msg_card_authorization), paymentTypeBean.getCurrency() + "" + paymentTypeBean.getAuthenticationAmount());
                            }
                        } else {

                            message = String.format(getString(R.string.msg_card_authorization), paymentTypeBean.getCurrency() + "" + paymentTypeBean.getAuthenticationAmount());
                        }
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.lbl_app_name))
                                .setMessage(message)

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        performConfirmAndGetRideClick(false);
                                    }
                                })

                                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        performConfirmAndGetRideClick(false);
                    }
                }

                break;
            // Tapping either the drop-off row or its text opens the same search screen, with
            // request code 11.
            case R.id.llDropOff:
            case R.id.tvDropOffLocation:
                Intent intentSrcAddress = new Intent(ConfirmationActivity.this, SearchDropOffActivity.class);
                intentSrcAddress.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                intentSrcAddress.putExtra("confirmationActivity", "Home");
                startActivityForResult(intentSrcAddress, 11);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;

            case R.id.imgMultipleDestination:
                llMultipleDestinations.setVisibility(View.VISIBLE);
                break;
            case R.id.tvPromoCode:
                startActivity(new Intent(this, PromotionsActivity.class));
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.llGoodsType:
                startActivityForResult(new Intent(this, GoodsType.class), REQUEST_CODE_GOODS_TYPE);
                break;
            case R.id.tvFareEstimate:
                LogUtil.d("click tvFareEstimate" + Flag.toString());
                // Flag selects the dialog: false shows the estimate range for the chosen route,
                // and true shows the base, per-minute and per-distance rates.
                if (!Flag) {
                    LogUtil.d("click if tvFareEstimate" + Flag.toString());
                    // Building a dialog on a finishing activity would fail when it is shown, so
                    // the tap is ignored.
                    if (ConfirmationActivity.this.isFinishing()) {
                        return;
                    }
                    dialog = new Dialog(ConfirmationActivity.this, R.style.DialogSlideAnim);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_fare_estimate);
                    MyTextView tvResPickupLocation, tvResDropOffLocation, tvEstimatefare;
                    tvResPickupLocation = (MyTextView) dialog.findViewById(R.id.tvPickupLocation);
                    tvResPickupLocation.setText(!getResources().getBoolean(R.bool.is_to_show_full_address) ? objUtils.getShortAddress(pickupLocation, objUtils.getPickupAddressObj(objSessionManager, objConstant)) : pickupLocation);

                    tvResDropOffLocation = (MyTextView) dialog.findViewById(R.id.tvDropOffLocation);
                    tvResDropOffLocation.setText(!getResources().getBoolean(R.bool.is_to_show_full_address) ? objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)) : objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));

                    tvEstimatefare = (MyTextView) dialog.findViewById(R.id.tvEastimatedFare);
                    tvEstimatefare.setText(eastimatedfare);
                    LinearLayout llPayload = dialog.findViewById(R.id.llPayloadInformation);
                    TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                    TextView tvlbh = dialog.findViewById(R.id.tvLbh);
                    if (showPayloadDetails) {
                        llPayload.setVisibility(View.VISIBLE);
                        tvPayload.setText(payload);
                        tvlbh.setText(lbh);
                    } else {
                        llPayload.setVisibility(View.GONE);
                    }
                    MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                    tvOk.setOnClickListener(this);

                } else {

                    LogUtil.d("click else tvFareEstimate" + Flag.toString());
                    if (ConfirmationActivity.this.isFinishing()) {
                        return;
                    }
                    dialog = new Dialog(ConfirmationActivity.this, R.style.DialogSlideAnim);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_fare_detail);
                    MyTextView tvBaseFare, tvMinute, tvMile, tvMinimumfare;
                    tvBaseFare = (MyTextView) dialog.findViewById(R.id.tvBaseFare);
                    tvMinute = (MyTextView) dialog.findViewById(R.id.tvMinute);
                    tvMinimumfare = (MyTextView) dialog.findViewById(R.id.tvMinimumfare);
                    tvMile = (MyTextView) dialog.findViewById(R.id.tvMile);
                    LinearLayout llDamage = (LinearLayout)dialog.findViewById(R.id.lladdfare);
                    LinearLayout llmilefare = (LinearLayout)dialog.findViewById(R.id.llmilefare);

                    // is_fare_disable hides the extra fare row and the per-distance row, leaving
                    // base and per-minute rates visible.
                    if (getResources().getBoolean(R.bool.is_fare_disable)) {
                        llDamage.setVisibility(View.GONE);
                        llmilefare.setVisibility(View.GONE);
                    } else {
                        llDamage.setVisibility(View.VISIBLE);
                        llmilefare.setVisibility(View.VISIBLE);
                    }

                    tvMinimumfare.setVisibility(View.GONE);
                    tvBaseFare.setText(String.format("%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), BaseFare, getString(R.string.lbl_base_fare).toUpperCase()));
                    tvMinute.setText(String.format("%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), MinuteFare, getString(R.string.lbl_per_min)));
                    tvMile.setText(String.format("%s %s / %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), MileFare, mesurement));

                    LinearLayout llPayload = dialog.findViewById(R.id.llPayloadInformation);
                    TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                    TextView tvlbh = dialog.findViewById(R.id.tvLbh);
                    if (showPayloadDetails) {
                        llPayload.setVisibility(View.VISIBLE);
                        tvPayload.setText(payload);
                        tvlbh.setText(lbh);
                    } else {
                        llPayload.setVisibility(View.GONE);
                    }

                    MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                    tvOk.setOnClickListener(this);

                    // With is_hide_fare_detaill set the detail dialog is built but never shown;
                    // returning here skips dialog.show().
                    if (getResources().getBoolean(R.bool.is_hide_fare_detaill)) {
                        dialog.hide();
                        return;
                    }
                }
                dialog.show();
                break;
            case R.id.tvOk:
                // tvOk exists only inside whichever dialog was built last, so dialog is set
                // whenever this branch runs.
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        context = this;
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // Restriction and car type are optional extras; when they are absent the fields stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(objConstant.KEY_RESTRICTION)) {
                restriction = (Restriction) getIntent().getSerializableExtra(objConstant.KEY_RESTRICTION);
            }
            if (getIntent().getExtras().containsKey(objConstant.KEY_CAR_TYPE_DATA)) {
                carType = getIntent().getExtras().getParcelable(objConstant.KEY_CAR_TYPE_DATA);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.KEY_MINIMUM_FARE)) {
            minimumFare = getIntent().getStringExtra(objConstant.KEY_MINIMUM_FARE);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_RENTAL)) {
            if (getIntent().getBooleanExtra(objConstant.INTENT_IS_RENTAL, false)) {
                isRental = true;
                rentalPackageId = getIntent().getStringExtra(objConstant.KEY_PACKAGE_ID);
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_OUTSTATION)) {
            if (getIntent().getBooleanExtra(objConstant.INTENT_IS_OUTSTATION, false)) {
                isOutStation = true;
                outStationServiceId = getIntent().getStringExtra(objConstant.INTENT_OUTSTATION_SERVICE_ID);
                outStationRate = getIntent().getStringExtra(objConstant.INTENT_RATE);
                outStationCarTypeId = getIntent().getStringExtra(objConstant.INTENT_CAR_TYPE_ID);
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_RIDESHARE)) {
            if (getIntent().getBooleanExtra(objConstant.INTENT_IS_RIDESHARE, false)) {
                isRideShare = true;
                // Ride share always uses service id "3" and is not read from the intent.
                rideShareServiceId = "3";
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_BID_ENABLE)) {
            isBidEnable = getIntent().getExtras().getBoolean(objConstant.INTENT_IS_BID_ENABLE);
        }

        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();

        // The result is not used here; later checks call checkForPaymentType again.
        checkForPaymentType();

        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llMain = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);
        // Rental and outstation trips hide the main booking layout and send their request straight
        // away further down in onCreate.
        if (isRental || isOutStation) {
            llMain.setVisibility(View.GONE);
        }
        lvDestinationAddress = (ListView) findViewById(R.id.lvDestinationAddress);
        imgPin = (ImageView) findViewById(R.id.imgPin);

        thumbColors = new int[]{getResources().getColor(R.color.light_grey), Color.WHITE};
        trackColors = new int[]{Color.WHITE, Color.GREEN};
        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();
        tripParameterList = tripParameterDBHelper.getAllTripParameter(dbTripParameter);
        lvDestinationAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent intentDestinationAddress = new Intent(ConfirmationActivity.this, SearchDropOffActivity.class);
                intentDestinationAddress.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                intentDestinationAddress.putExtra("confirmationActivity", "Home");
                intentDestinationAddress.putExtra(objConstant.INTENT_DATA, position);
                // Request code 999 together with the tapped position tells the result which
                // destination in the list the search replaces.
                startActivityForResult(intentDestinationAddress, 999);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
            }
        });
        setToolbar();

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(objConstant.INTENT_PAYLOAD)) {
                if (getIntent().getStringExtra(objConstant.INTENT_PAYLOAD) != null &&
                        getIntent().getStringExtra(objConstant.INTENT_PAYLOAD).length() > 0) {
                    payload = getIntent().getStringExtra(objConstant.INTENT_PAYLOAD);
                    showPayloadDetails = true;
                }
            }
            if (getIntent().getExtras().containsKey(objConstant.INTENT_LBH)) {
                lbh = getIntent().getStringExtra(objConstant.INTENT_LBH);
            }
        }

        // The presence of INTENT_DATA, whatever its value, switches the screen into
        // multiple-destination mode.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_DATA)) {
            isMultipleDestination = true;
            // imgRemoveDropOff and imgMultipleDestination are used here before initControls runs,
            // so they must already be assigned by this point or this line fails.
            imgRemoveDropOff.setVisibility(View.GONE);
            imgMultipleDestination.setVisibility(View.VISIBLE);
        }

        if (isMultipleDestination)
            imgPin.setVisibility(View.GONE);
        else
            imgPin.setVisibility(View.VISIBLE);

        // The connectivity receiver and mReceiver are registered with the local broadcast manager;
        // mReceiver takes three actions, so one unregister call removes all of them.
        LocalBroadcastManager.getInstance(ConfirmationActivity.this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("sentrequest"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("business_error_message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS));

        initControls();

        // Pickup coordinates are read from the session as strings; a missing or non-numeric value
        // makes parseDouble throw here, and there is no catch around it.
        if (isRental || isOutStation) {
            center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
            performConfirmAndGetRide(true, false);
        }
        registerReceiver();

        try {
            LocationRequest mLocationRequest = LocationRequest.create();
            // Updates are requested every 10 seconds, with the fastest interval also set to 10
            // seconds so updates do not arrive more often than that.
            mLocationRequest.setInterval(10000); // Update location every 10 seconds
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(10000);
            // This builder is created and then discarded, so no location-settings check takes
            // place.
            new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
            // Without fine or coarse location permission the method returns here, so neither the
            // last known location nor live updates are ever delivered.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation can succeed with a null result when no fix is cached yet, so
                    // only a real location is passed on.
                    if (location != null) {
                        onLocationChanged(location);
                    }
                }
            });
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
            // Callbacks run on the looper of the calling thread, which here is the main thread,
            // since onCreate runs there.
            mGoogleApiClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
        } catch (Exception e) {
            Log.e(Constant.TAG, "buildGoogleApiClient " + e);
        }
    }

}
