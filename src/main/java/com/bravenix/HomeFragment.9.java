package com.bravenix;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener, TripView, DiscreteSlider.a, f, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {


    private TextView tvPickupTitle;


    private MyTextView tvPickupPlace, tvDestinationAddress, tvGetFareEstimate,tvGetRide;
    private Constant objConstant;


    private double minFare = 0, mileFare = 0;

    private int extraChargePercent = 0;

    private ArrayList<PlaceHistoryBean> destinationList;

    private Context context;

    private int status = 1;
    private String coutryCode;

    private Utils objUtils;
    private CameraPosition cameraPosition;

    private LatLng center = null;

    private GoogleMap mMap = null;
    private SessionManager objSessionManager;


    private Boolean isPickupAvailable = false;
    private int LOCATION_REQUEST_CODE = 9;
    private int REQUEST_CHECK_SETTINGS = 99;
    private int PERMISSION_SETTINGS = 88;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("Home requestCode : " + requestCode + "resultCode :" + resultCode);
        if (requestCode == LOCATION_REQUEST_CODE) {
            checkForLocationEnable();
        }
        // Returning from the location-settings screen re-runs the same check as the permission
        // request, so either path ends in one place that decides whether location is usable.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            checkForLocationEnable();
        }
        // Coming back from the app settings screen only re-checks permissions, since the user may
        // have granted or revoked them there.
        if (requestCode == PERMISSION_SETTINGS) {
            checkForPermissions();
        }

        // Result carrying the extra charge percentage and per-minute / per-mile fares
        if (requestCode == 90) {

            // Any failure here, such as a null intent or no map centre yet, is caught so that a
            // missing fare result cannot crash the screen.
            try {
                // Missing extras default to 0, so the fare estimate is then computed with no
                // surcharge and zero per-minute and per-mile rates.
                extraChargePercent = data.getIntExtra(objConstant.INTENT_DATA, 0);
                minFare = data.getDoubleExtra(objConstant.INTENT_MINUTE_CHARGE, 0);
                mileFare = data.getDoubleExtra(objConstant.INTENT_MILE_CHARGE, 0);

                // Time and distance are only recalculated when a drop-off is already stored;
                // without one there is nothing to measure from the current centre.
                if (objUtils.isDropOffAvailable(objSessionManager)) {
                    if (objUtils.isNetworkAvailable()) {
                        calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1,false);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A result code of 0 means the child screen was cancelled, so nothing is read from the
        // intent.
        if (resultCode != 0) {
            if (data != null && data.getExtras() != null) {
                if (resultCode == 10) {

                    // With several stops, only the list is kept and no single destination address
                    // is shown, but the ride button is still offered.
                    if (data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)) {
                        destinationList = data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);

                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.VISIBLE);
                    } else {
                        // A single destination is shown only when both ends of the trip are in the
                        // session, because the fare estimate needs both.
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
                            // An empty title is stored as "" rather than left alone, so an older
                            // drop-off title is not shown with the new address.
                            if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                                objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,data.getStringExtra(objConstant.INTENT_DATA));
                            } else {
                                objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,  "");
                            }
                        }
                    }

                    // Drivers are refreshed around the current centre; center can still be null
                    // here, which the catch absorbs.
                    try {
                        callGetAllDriverAPI(center.latitude, center.longitude, coutryCode, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (resultCode == 2) {
                    status = 2;

                    // These extras must be present: a missing latitude or longitude throws on trim
                    // and is not caught.
                    String lat = data.getStringExtra(objConstant.KEY_PICKUP_LAT).trim();
                    String lng = data.getStringExtra(objConstant.KEY_PICKUP_LNG).trim();

                    // The pickup is taken from the picker result rather than the map, and status 2
                    // marks that it was chosen explicitly.
                    isPickupAvailable = true;
                    center = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                    cameraPosition = new CameraPosition.Builder().target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();
                    // The map may not be ready yet; the built cameraPosition is kept so it can
                    // still be applied later.
                    if (mMap != null) {
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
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

                    // The address is looked up again for the new centre after the stored text has
                    // been shown.
                    getAddress(center);

                }


            }
        }
    }

}
