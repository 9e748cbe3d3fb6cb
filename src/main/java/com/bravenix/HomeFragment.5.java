package com.bravenix;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;

/**
 * Fragment behind the home map. It also serves as the date, time, click, slider and location
 * callback target and as the TripView, so each of those inputs arrives here.
 */
public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener,View.OnClickListener ,DiscreteSlider.a, f, TripView {
    private String TAG="HomeActivity";
    private Context context;
    private Utils objUtils;
    private Constant objConstant;

    private SessionManager objSessionManager;

    private Handler handler;

    private String carId;

    private String lng;

    private FrameLayout frmDropOff,frmTime;

    private MyTextView tvSetPickupLocation, tvGetFareEstimate, tvGetRide;
    private LinearLayout llSeatingCapacity, llEta, llPayloadInformation;

    private TextView tvPayload, tvLbh; /*Payload Information */

    private MyTextView tvSeatingCapacity;

    private MyTextView  tvEta;

    private ArrayList<CarTypeBean> carListArray=null;

    private float currentMapZoom;

    private LatLng center=null;

    private GoogleMap mMap=null;

    private int driverRecallCounter=0;

    private DiscreteSlider rangebar;

    /**
     * Centres the map on the stored location and refreshes driver data. It does nothing but
     * request permission unless both fine and coarse location are granted, so a single grant is
     * not enough.
     */
    private void setCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkForPermissions();
            return;
        }
        // Any exception from the camera move or the scheduling is printed and swallowed, which
        // leaves the map where it was with no refresh. If mMap is null at this point, that is the
        // path taken.
        try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, objConstant.MAP_ZOOM_LEVEL));

                    // Records the zoom that was just requested, so later code can compare it
                    // against the live camera zoom.
                    currentMapZoom = objConstant.MAP_ZOOM_LEVEL;

                    // The 1500 ms delay gives the camera animation time to settle, so the camera
                    // target read afterwards is the final centre and not a point partway through
                    // the move.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Center is overwritten with the camera target before callAsync runs,
                            // so the request uses where the map actually ended up, not the value
                            // passed to newLatLngZoom.
                            center = mMap.getCameraPosition().target;

                            callAsync();
                        }
                    }, 1500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies a driver-list response to the map and the bottom panel. When isFromFirstTime is
     * true, entry 0 of carListArray describes the selected car type; otherwise entry index does.
     * The index must be inside carListArray in both cases. In the payload block a bad index is
     * caught, but in the later getIsRental check it throws.
     */
    private void setDriverData(DriverDetailBean objDriverDetailBeen,
                               Double latitude,
                               Double longitude,
                               boolean isFromFirstTime, Integer index) {
        LogUtil.e(TAG + "RESPONSE PARAM callGetAllDriverAPI" + objDriverDetailBeen.toString());

        // The car id is read from the session on every call, so markers match the car type chosen
        // most recently and not the carId parameter of setDynamicCarIcon.
        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);


        if (isFromFirstTime) {

            // Freight types that have a payload show payload and dimensions instead of seating
            // capacity. Any exception here is swallowed, so the panel can stay as it was while the
            // map update still goes ahead.
            try {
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

            // Clearing happens before the status check, so an error response also removes the old
            // driver pins.
            if (mMap != null)
                mMap.clear(); /*  To Clear Map Before adding the new driver pins. */
            // Status "1" means drivers were returned, "3" or "4" ends the login, and any other
            // value is shown as car-not-available.
            if (objDriverDetailBeen.getResponseStatus().equals("1")) {

                // Rental types stop here, after the map is cleared, so they never get driver pins
                // or ETA requests.
                if (carListArray.get(0).getIsRental() != null && carListArray.get(0).getIsRental().equals("1")) {
                    return;
                }

                // For ride-share types the only change is showing the get-ride button; no pins are
                // drawn. Unlike getIsRental, getIsRideShare is not null-checked, so a null value
                // throws. The later branch has no ride-share check at all.
                if (carListArray.get(0).getIsRideShare().equals("1")) {
                    tvGetRide.setVisibility(View.VISIBLE);
                } else {
                    if (objDriverDetailBeen.getAllDriverBeen() != null && objDriverDetailBeen.getAllDriverBeen().size() > 0) {
                        // A non-empty list resets the retry counter, so a later empty response
                        // starts counting again from zero.
                        driverRecallCounter = 0;

                        if (objDriverDetailBeen.getLatlong() != null) {

                            boolean isCarAvaliable = false;

                            // Only drivers whose car type id equals the session car id get a pin.
                            // The list can be non-empty and still give no match, in which case the
                            // not-available state is shown below.
                            for (int i = 0; i < objDriverDetailBeen.getAllDriverBeen().size(); i++) {
                                /*  To Load Specific car Images.  */
                                if (objDriverDetailBeen.getAllDriverBeen().get(i).getCarTypeId().equals(carId)) {

                                    isCarAvaliable = true;
                                    LatLng driverLatlong = new LatLng(objDriverDetailBeen.getAllDriverBeen().get(i).getLatlong().getLat(),
                                            objDriverDetailBeen.getAllDriverBeen().get(i).getLatlong().getLon());

                                    // Every pin uses one response-level angle, not a per-driver
                                    // one. A missing or unparseable angle leaves it at 0, which
                                    // means no rotation.
                                    float angle = 0;
                                    try {
                                        String strAngle = objDriverDetailBeen.getAngle();
                                        if (strAngle != null && strAngle.length() > 0) {
                                            angle = Float.parseFloat(strAngle);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // With the is_auto_queen_enable flag on, a car type named
                                    // "Auto" (compared ignoring case) gets its own icon. Every
                                    // other case uses the grey car icon.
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

                            // These views are set to the available state before it is known
                            // whether any driver matched. Below, the no-match path switches them
                            // back off.
                            frmDropOff.setVisibility(View.VISIBLE);
                            frmTime.setVisibility(View.VISIBLE);
                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);

                            tvSetPickupLocation.setClickable(true);
                            // Mode 2 asks for the ETA from the pickup point to the coordinate at
                            // the top of the response. It runs only when a driver matched and the
                            // network is up.
                            if (objUtils.isNetworkAvailable() && isCarAvaliable) {

                                calculateTimeAndDistance(String.valueOf(latitude),
                                        String.valueOf(longitude),
                                        String.valueOf(objDriverDetailBeen.getLatlong().getLat()),
                                        String.valueOf(objDriverDetailBeen.getLatlong().getLon()),
                                        2,
                                        false);

                            }
                            // Mode 1 asks for the trip distance from the pickup to the saved
                            // drop-off. It only runs once a drop-off exists.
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

                            // With a drop-off set the user can book straight away; without one,
                            // only a fare estimate is offered.
                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                tvGetRide.setVisibility(View.VISIBLE);
                                tvGetFareEstimate.setVisibility(View.GONE);
                            } else {
                                tvGetRide.setVisibility(View.GONE);
                                tvGetFareEstimate.setVisibility(View.VISIBLE);
                            }

                            // This return is what keeps the buttons chosen above. The code after
                            // it and the hiding at the end of the branch apply only when no pin
                            // was drawn.
                            if (isCarAvaliable) {
                                return;
                            }

                            stopAnim();
                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {
                                // Under the flag, index 1 and index 2 show fixed unavailable
                                // messages. Any other index, including 0, falls back to the server
                                // text or the generic string. In the first-time branch index may
                                // still be 1 or 2 here, although the car data came from entry 0.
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
                        // Reached only on the no-match and no-coordinate paths, because a match
                        // returns earlier, so booking is hidden.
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
                        // The map was already cleared above. This second clear only matters if the
                        // map was null then and is not null now.
                        if (mMap == null)
                            return;
                        mMap.clear();
                    }

                }

            } else if (objDriverDetailBeen.getResponseStatus().equals("3") || objDriverDetailBeen.getResponseStatus().equals("4")) {

                // Marking the session logged out comes before the finishing check, so the logout
                // holds even when no alert can be shown.
                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                // An alert cannot be attached to an activity that is finishing, so only the logout
                // flag is kept. A context that is not an Activity throws a ClassCastException
                // here.
                if (((Activity) context).isFinishing())
                    return;

                objUtils.setAlertMessage(objDriverDetailBeen.getMessage(), context, objSessionManager);
            } else {

                // Unknown status: the panel is reset to the not-available state, with the server
                // message or the generic string.
                tvEta.setText("---");
                frmDropOff.setVisibility(View.GONE);
                frmTime.setVisibility(View.GONE);
                tvSetPickupLocation.setText((objDriverDetailBeen.getCarNotavailable() != null ? objDriverDetailBeen.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale)));
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.GONE);
                stopAnim();
            }
        }else {

            // Same flow as above, but the data comes from entry index of carListArray. A null
            // index throws when it is unboxed.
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
                // Unlike the branch above, this sets the raw field with no fallback, so a null
                // value clears the text.
                tvSetPickupLocation.setText(objDriverDetailBeen.carNotavailable);
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.GONE);
                stopAnim();
            }

        }
    }

    /**
     * Sets the slider thumb to the icon for the given car id. isFirstTime is not used.
     */
    private void setDynamicCarIcon(String carId, boolean isFirstTime){
        Drawable dynamicCarIcon = objUtils.getDynamicCarIcon(carId);
        rangebar.setThumb(dynamicCarIcon);

    }


}
