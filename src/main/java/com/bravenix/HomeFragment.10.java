package com.bravenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.Restriction;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.requesttrip.SearchPickupActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Home screen fragment. User can create trip from this fragment.
 */
public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.a, f, TripView {

    private Context context;
    private String TAG = "HomeActivity";
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private FrameLayout frmDropOff;
    private MyTextView tvGetFareEstimate, tvApproxFare, tvMinFareLbl, tvMinFare,
            tvGetRide, tvSetPickupLocation, tvEta;

    private Location location;
    private LinearLayout llPayloadInformation, llApproxFare;
    private String addressLine, addressTitle, lat, lng;
    private Dialog dialog;
    private MyTextView tvDestinationAddress;
    private ArrayList<PlaceHistoryBean> destinationList;
    private double percent = 0d;
    private int extraChargePercent = 0;
    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private TextView tvPayload, tvLbh, tvRideLater;
    private LatLng center = null;
    private Restriction restriction;
    private DatePickerDialog datePickerDialog;
    private String pickupDate = "", pickupTime = "";
    private boolean isBidEnable = false;

    /**
     * Lint's missing-permission warning is suppressed because several branches call
     * getLastLocation(). Only the imgCurrentLocation branch checks the location permission first.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        // One handler serves every clickable view on the home screen and the OK button of the fare
        // dialog, so a new clickable view needs its own case here.
        switch (v.getId()) {

            case R.id.tvDestinationAddress:
                // All four pickup fields must be set before the pickup is saved and the drop-off
                // search opens. If any of them is null, the click does nothing.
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
            case R.id.tvMinFare:
                // The carListArray check is needed because the fare rows read from
                // carListArray.get(carPosition). The isFinishing check avoids building a dialog on
                // a host activity that is closing.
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
                    // The is_fare_disable resource flag hides the additional-fare and per-mile
                    // rows. Base fare and minimum fare are still filled in.
                    if (context.getResources().getBoolean(R.bool.is_fare_disable)) {
                        lladdfare.setVisibility(View.GONE);
                        llmilefare.setVisibility(View.GONE);
                    } else {
                        lladdfare.setVisibility(View.VISIBLE);
                        llmilefare.setVisibility(View.VISIBLE);
                    }
                    // The minimum fare line is shown only when the value is non-null and
                    // non-empty. An empty string hides the line instead of printing the currency
                    // alone.
                    if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                        tvMinimumfare.setVisibility(View.VISIBLE);
                        tvMinimumfare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + " " + (carListArray.get(carPosition).getMinimumFare() + " " + context.getString(R.string.lbl_minimum_fare).toUpperCase()));
                    } else {
                        tvMinimumfare.setVisibility(View.GONE);
                    }

                    // The payload panel needs both payload and lbh to be non-null, and payload to
                    // be non-empty. lbh may be an empty string and the panel still shows.
                    if (carListArray.get(carPosition).getPayload() != null && carListArray.get(carPosition).getLbh() != null && carListArray.get(carPosition).getPayload().length() > 0) {
                        llPayloadInformation.setVisibility(View.VISIBLE);
                        tvPayload.setText(carListArray.get(carPosition).getPayload());
                        tvLbh.setText(carListArray.get(carPosition).getLbh());
                    } else {
                        llPayloadInformation.setVisibility(View.GONE);
                    }
                    // Locale.ENGLISH keeps the format from localising these strings. The result
                    // reads as currency, fare, then the upper-cased label, for example "USD 5 BASE
                    // FARE".
                    String baseFare = String.format(Locale.ENGLISH, "%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getBaseFare(), context.getString(R.string.lbl_base_fare).toUpperCase());
                    Log.d(TAG, "onClick: " + baseFare);
                    tvBaseFare.setText(baseFare);
                    Log.d(TAG, "onClick: After Text Set " + tvBaseFare.getText().toString());
                    tvMinute.setText(String.format(Locale.ENGLISH, "%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getMinuteFare(), context.getString(R.string.lbl_per_min)));
                    tvMile.setText(String.format(Locale.ENGLISH, "%s %s / %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), carListArray.get(carPosition).getMileFare(), carListArray.get(carPosition).getDistanceMeasurement()));

                    MyTextView tvOk = (MyTextView) dialog.findViewById(R.id.tvOk);
                    // The OK button is routed back into this same handler. The tvOk case dismisses
                    // the dialog stored in the dialog field.
                    tvOk.setOnClickListener(this);
                    // When is_hide_fare_detaill is set, the dialog is still built and filled but
                    // is never shown.
                    if (context.getResources().getBoolean(R.bool.is_hide_fare_detaill)) {
                        dialog.hide();
                    } else {
                        dialog.show();
                    }

                }
                break;
            case R.id.tvRideLater:
                // Restrictions are checked before any picker opens, so a blocked ride-later
                // booking never reaches date selection.
                String rideLaterError = checkRestriction();
                if (rideLaterError != null) {
                    objUtils.showOk(rideLaterError);
                } else {
                    Calendar calendar = Calendar.getInstance();

                    // The picker is reset to today every time it opens, so a date chosen on an
                    // earlier open does not carry over.
                    datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    try {
                        // The earliest selectable date is now and the latest comes from
                        // getMaxDate(). If setting either bound throws, the trace is printed and
                        // the picker still opens.
                        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                        datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTimeInMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // pickupDate is cleared before showing the picker. A cancelled picker
                    // therefore leaves no old date behind.
                    pickupDate = "";
                    datePickerDialog.show();
                }


                break;

            case R.id.frmDropOff:
                // Only carListArray is checked here. The trim() and parseDouble calls below still
                // need addressTitle, addressLine, lat and lng to be non-null.
                if (carListArray != null) {
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());

                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                    // Every stored drop-off key is cleared because this path books a trip without
                    // a destination. Stale values from an earlier search must not reach the
                    // confirmation screen.
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, null);

                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, null);

                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_CITY, null);

                    // The fare area goes back to the minimum-fare view, since no destination means
                    // no approximate fare can be shown.
                    tvMinFareLbl.setVisibility(View.VISIBLE);
                    tvMinFare.setVisibility(View.VISIBLE);
                    tvApproxFare.setVisibility(View.GONE);
                    llApproxFare.setVisibility(View.GONE);
                    // lat and lng are kept as strings and parsed here. A non-numeric value throws
                    // NumberFormatException.
                    center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    // The stored country id is emptied before getAddress(center) runs for the
                    // pickup point.
                    objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, "");
                    getAddress(center);
                    // Restrictions are checked after the pickup and drop-off keys have already
                    // been written. The session values change even when the trip is then refused.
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
                        // KEY_MIN_FARE always receives a string. An absent minimum fare becomes ""
                        // rather than null.
                        if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                            intent.putExtra(objConstant.KEY_MIN_FARE, carListArray.get(carPosition).getMinimumFare());
                        } else {
                            intent.putExtra(objConstant.KEY_MIN_FARE, "");
                        }
                        intent.putExtra(objConstant.KEY_DISTANCE_MESUREMENT, carListArray.get(carPosition).getDistanceMeasurement());
                        // On this path the ETA is sent upper-cased. The with-destination path at
                        // 318 sends it only trimmed.
                        intent.putExtra(objConstant.KEY_ETA, tvEta.getText().toString().trim().toUpperCase());
                        // percent is sent as its String.valueOf form, for example 0.0 becomes
                        // "0.0", so the receiver has to parse it back.
                        intent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
                        intent.putExtra(objConstant.INTENT_PAYLOAD, carListArray.get(carPosition).getPayload());
                        intent.putExtra(objConstant.INTENT_LBH, carListArray.get(carPosition).getLbh());
                        intent.putExtra(objConstant.INTENT_INCENTIVE, carListArray.get(carPosition).getIncentive());
                        intent.putExtra(objConstant.INTENT_EXTRA_CHARGE_PERCENT, extraChargePercent);
                        intent.putExtra(objConstant.INTENT_EXTRA_CHARGE, carListArray.get(carPosition).getCharges());
                        intent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);

                        // The confirmation screen opens only from the success callback of
                        // getLastLocation(). If the task fails, nothing opens. The location passed
                        // on may be whatever the task returned, including null.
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
            // This branch only stores the current pickup in the session. Any exception, such as
            // one from a null field being trimmed, is printed and swallowed.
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
            case R.id.llPickupLocation:
                // Request code 2 marks the pickup search result, so the result handler must match
                // it.
                Intent intent = new Intent(context, SearchPickupActivity.class);
                intent.putExtra(objConstant.KEY_PICK_UP, objConstant.KEY_PICK_UP);
                // 2: pickup search request
                startActivityForResult(intent, 2);
                ((Activity) context).overridePendingTransition(
                        R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.tvGetFareEstimate:

                // This branch opens the same drop-off search as tvDestinationAddress, with the
                // same null guard and request code 10.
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
            case R.id.tvGetRide:
                // Restrictions are checked first. After that, the car type flags are tried in
                // order: rental, then outstation, then rideshare. Only the first flag equal to "1"
                // is acted on, and anything else falls through to a normal ride.
                String errorMessage = checkRestriction();
                if (errorMessage != null) {
                    objUtils.showOk(errorMessage);
                } else if (carListArray.get(carPosition).getIsRental() != null && carListArray.
                        get(carPosition).getIsRental().equals("1")) {
                    // Rental starts with no pickup date or time, so the package dialog does not
                    // reuse an earlier schedule.
                    pickupDate = "";
                    pickupTime = "";
                    showPackageDialog(false);

                } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.
                        get(carPosition).getIsOutStation().equals("1")) {
                    // An outstation trip needs different pickup and drop-off cities, compared
                    // case-insensitively. The stored pickup city must be non-null here.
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
                    // A normal ride needs a complete pickup and a car list. If either is missing,
                    // the click does nothing.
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
                        // The approximate fare is passed as the text currently shown, which may be
                        // empty if no estimate has been made.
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
                        // The destination list is attached only when it has entries, so the
                        // receiver sees no extra at all rather than an empty list.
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
                // The location lookup needs either fine or coarse permission. If neither is
                // granted, the click returns without any request or message.
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                getGoogleApiClientInstance().getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // The client is checked again inside the callback before the
                                // returned location is used to recenter on the current position.
                                if (getGoogleApiClientInstance() != null) {
                                    center = new LatLng(location.getLatitude(), location.getLongitude());
                                    setCurrentLocation();
                                }
                            }
                        });


                break;
            case R.id.tvOk:
                // Closes the fare-detail dialog that the tvMinFare case built.
                dialog.dismiss();
                break;

        }
    }

}
