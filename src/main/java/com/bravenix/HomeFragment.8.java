package com.bravenix;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener,
        DiscreteSlider.OnDiscreteSliderChangeListener, f, TripView {
    private String placeid;
    private String addressTitle, addressLine;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private Utils objUtils;
    private LinearLayout llPin;
    private SlidingUpPanelLayout slidingLayout;
    private MyTextView tvPickupPlace, tvDestinationAddress, tvGetRide;
    private String lat, lng, country, coutryCode;
    private MyTextView tvGetFareEstimate;
    private MyTextView tvSetPickupLocation, tvduration, tvMinFare;
    private DiscreteSlider rangebar;

    private double baseFare = 0, minFare = 0, mileFare = 0;
    private int carPosition = 0;

    private String TAG = "HomeActivity";


    private MyTextView tvApproxFare, tvEta, tvSeatingCapacity;

    private View homeView, homeFooter;
    private FrameLayout frmTime, frmDropOff;

    private TripView homeCommunicator;
    LocationSettingsRequest.Builder builder;
    private Context context;

    private TextView tvPickupTitle;
    private MyTextView tvMinFareLbl;
    private ImageView imgFavoriteAddress;
    private ArrayList<CarTypeBean> carListArray = null;

    private LinearLayout llApproxFare;
    private Dialog dialog;
    private List<FavoriteAddressBean> favoriteAddressList;
    private boolean translatePickupLayout = true;
    private float pickupLayoutTopMargin;
    private boolean isScheduleRideFeatureEnabled = false;
    private CardView cvScheduleRide;
    private Bundle bundle;
    private Geocoder geocoder;

    /**
     * Reverse-geocodes a map point into the pickup address and stores it in the session. It also
     * marks the pickup as a favorite when one is close enough, and asks for nearby drivers. Get
     * Ride is disabled for the duration and re-enabled on both the success and the exception path.
     */
    public void getAddress(LatLng latLng) {
        disableGetRide();

        // Read before any session writes below, so it still holds the previous country when it is
        // compared after the update.
        String userCountryCode = objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID);

        try {
            // Asks the Geocoder for at most one result; only the first Address is used from here
            // on.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {

                // Joins up to three address lines. Line 0 alone is used when line 1 is null; lines
                // 0 and 1 when line 2 is null; otherwise all three.
                String address = addresses.get(0).getAddressLine(1) == null ? addresses.get(0).getAddressLine(0)
                        : addresses.get(0).getAddressLine(2) == null ? addresses.get(0).getAddressLine(0)
                        + ", " + addresses.get(0).getAddressLine(1) : addresses.get(0).getAddressLine(0)
                        + ", " + addresses.get(0).getAddressLine(1) + "," + addresses.get(0).getAddressLine(2);

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_CITY,
                        addresses.get(0).getLocality());

                // Title and line get the same full text; the short form, if any, only goes to the
                // view.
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


                // Errors while matching favorites are caught here, so a bad favorite coordinate
                // cannot stop the country, city and driver updates below.
                try {
                    /*Check pick up location title*/
                    if (favoriteAddressList != null && favoriteAddressList.size() > 0) {

                        // Each favorite that misses resets the title and icon to the plain pickup
                        // state. The first favorite within range sets them and stops the loop, so
                        // a match is never overwritten by a later miss.
                        for (int i = 0; i < favoriteAddressList.size(); i++) {

                            // The "K" argument makes the result kilometres, converted to metres
                            // below. For example, 0.015 km is 15 m, which counts as a match.
                            double distanceInKilometer = objUtils.calculateDistance(
                                    latLng.latitude,
                                    latLng.longitude,
                                    Double.parseDouble(favoriteAddressList.get(i).getLatitude()),
                                    Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K");
                            double distanceInMeter = distanceInKilometer * 1000;

                            // A pickup closer than 20 m to a saved favorite takes that favorite's
                            // title.
                            if (distanceInMeter < 20) {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE,
                                        favoriteAddressList.get(i).getTitle());

                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                                // The tag holds the favorite state as a Boolean for code that
                                // reads the icon later.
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
                        // With no favorites loaded, the pickup is always shown untitled and
                        // unfavorited.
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
                coutryCode = addresses.get(0).getCountryCode();


                // trim() needs a non-null country code and country name. A null here throws into
                // the outer catch, which skips every session write and the driver lookup that
                // follow.
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, coutryCode.trim());
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, country.trim());


                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressTitle);
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(latLng.latitude));
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(latLng.longitude));
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, placeid);
                // City and country id are written a second time; the country id is now written
                // untrimmed.
                objSessionManager.setStringDetail(objConstant.KEY_CITY, cityName);
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, coutryCode);

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_STATE, stateName);
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_COUNTRY, country);
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_POSTAL_CODE, postalCode);

                // The map is updated before drivers are requested, using the same point.
                makeMapUpdate(latLng);

                if (coutryCode != null && latLng != null && objUtils.isNetworkAvailable()) {
                    // True when the geocoded country differs from the one saved before this call.
                    // For example, saved "US" and new "CA" gives true, so the driver call is told
                    // the country changed.
                    boolean isCountryChanged = userCountryCode.equals(objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID)) ? false : true;
                    callGetAllDriverAPI(latLng.latitude, latLng.longitude, coutryCode, isCountryChanged);
                }
            }

            // Reached even when the geocoder returns no result, so the button never stays
            // disabled.
            enableGetRide();


        } catch (Exception e) {
            enableGetRide();
            e.printStackTrace();
        }
    }


    @Override
    public Location getCurrentLocation() {
        // Delegates to the hosting TripView, which must be set before location is requested.
        return homeCommunicator.getCurrentLocation();
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return homeCommunicator.getGoogleApiClientInstance();
    }

    /**
     * Binds the home views and click handlers, and wires the fare dialog and the slide-panel
     * behaviour. It then applies the payment-type rules, opens the on-trip view when a request id
     * was passed, and registers the broadcast receivers. homeView, context and the session helpers
     * must already be set.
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
        // The layout's starting top margin is kept as the lower bound when the panel slides.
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
        tvApproxFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fare dialog needs a loaded car list and a live activity. Without these, the
                // click does nothing.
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
                    // When fares are disabled, the extra rows are hidden but still filled in
                    // below.
                    if (context.getResources().getBoolean(R.bool.is_fare_disable)) {
                        lladdfare.setVisibility(View.GONE);
                        llmilefare.setVisibility(View.GONE);
                    } else {
                        lladdfare.setVisibility(View.VISIBLE);
                        llmilefare.setVisibility(View.VISIBLE);
                    }

                    // The minimum fare row appears only for a non-empty value on the selected car.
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
                    // With the hide flag on, the dialog is built but never shown.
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
                    // While collapsed-tracking, the margin drops by (1 - v) on every callback, so
                    // repeated callbacks keep lowering it. For example, 120 with v = 0.25 becomes
                    // 119.25, rounded to 119.
                    float bottomMarginNew = currentParams.topMargin - (1 - v);
                    // The margin never goes below the starting margin captured in initControls.
                    if (bottomMarginNew > pickupLayoutTopMargin) {
                        // The height is always reset to 44 dp when the params are replaced.
                        paramsNew = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, objUtils.sizeInDp(44));
                        paramsNew.setMargins(currentParams.leftMargin, Math.round(bottomMarginNew), currentParams.rightMargin, currentParams.bottomMargin);
                    } else {
                        paramsNew = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, objUtils.sizeInDp(44));
                        paramsNew.setMargins(currentParams.leftMargin, Math.round(pickupLayoutTopMargin), currentParams.rightMargin, currentParams.bottomMargin);
                    }
                } else {
                    FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) llPickupLocation.getLayoutParams();
                    // In expanded mode, the margin drops by v instead of (1 - v), with the same
                    // floor.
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
                // Only the collapsed state shows the current-location button and, if enabled, the
                // schedule card. It is also the only state that turns translation back on.
                // Dragging and all other states leave translation as it was.
                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    imgCurrentLocation.setVisibility(View.VISIBLE);
                    if (isScheduleRideFeatureEnabled)
                        cvScheduleRide.setVisibility(View.VISIBLE);
                    translatePickupLayout = true;
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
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
            // A business user with profile "2" never sees the payment type. Other business users
            // do, but without setPaymentType().
            if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE) != null && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                setPaymentTypeVisibility(View.GONE);
            } else {
                setPaymentTypeVisibility(View.VISIBLE);
            }
        } else {
            setPaymentTypeVisibility(View.VISIBLE);
            // setPaymentType() runs only when a payment type is already saved in the session.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null) {
                setPaymentType();
            }
        }
        // Payment types are fetched on every init, whatever the branch above chose.
        callGetPaymentType(false);


        /* Show the on-trip view when a request id was passed in the arguments */
        bundle = getArguments();
        // A request id in the arguments reopens the on-trip view. The driver id must also be
        // present, because both are trimmed.
        if (bundle != null) {
            if (bundle.containsKey(objConstant.KEY_REQUESTID)) {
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

        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
                new IntentFilter(objConstant.KEY_PAYMENTTYPE));


        /* Register Local broadcast for change destination in trip */
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
                new IntentFilter(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION));


        LogUtil.e(TAG + "<<payment 2>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

    }

}
