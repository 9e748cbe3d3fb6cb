package com.bravenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.Locale;

public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.OnDiscreteSliderChangeListener, LocationListener, TripView {

    private Context context = null;
    private Constant objConstant = null;
    private Utils objUtils = null;
    private SessionManager objSessionManager = null;
    private Dialog dialog = null;
    private Dialog rentalDialog;
    private SlidingUpPanelLayout slidingLayout;
    private MyTextView tvApproxFare, tvDestinationAddress, tvGetFareEstimate;
    private TextView tvRideLater;
    private MyTextView tvGetRide, tvSetPickupLocation;
    private FrameLayout frmDropOff, frmTime;
    private LinearLayout llApproxFare, llRideEstimate;
    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private LatLng center = null;
    private GoogleMap mMap = null;
    private String lng;
    private DriverDetailBean driverDetailBean = null;
    private boolean isBidEnable = false;


    /**
     * Writes the approximate fare for the car type at carPosition into tvApproxFare, with the
     * currency taken from the session and English number formatting so the decimal separator is
     * always a point.
     */
    @SuppressLint("DefaultLocale")
    private void setFareEstimate(double maximumFare, double minimumFare) {

        double minCostItem = 0;

        try {
            // Fails into the catch on a null list, an out-of-range carPosition or a non-numeric
            // value; carListArray is dereferenced again below without that protection.
            minCostItem = Double.parseDouble(carListArray.get(carPosition).getMinimumFare());
        } catch (Exception e) {
            // minimum fare stays 0 when it is missing or not a number
        }

        // The two resource flags pick among four layouts: whole numbers or two decimals, and
        // whether a maximum below the car type's minimum fare shows only that minimum.
        if (context.getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {

            if (!getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {

                tvApproxFare.setText(String.format(Locale.ENGLISH,"%s %s - %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minimumFare),objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(maximumFare)));
            } else {

                // Example: maximumFare 40 with a minimum fare of 50 shows "<currency> 50" instead
                // of a range; if the minimum failed to parse it is 0 here, so the range is always
                // shown.
                if (maximumFare < minCostItem) {

                    // This parses the minimum fare again instead of using minCostItem; the branch
                    // is reached only when minCostItem is above maximumFare, which implies the
                    // earlier parse succeeded.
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

            tvApproxFare.setText(String.format(Locale.ENGLISH,"%s\n%s", context.getString(R.string.lbl_bid_fare), String.format(Locale.ENGLISH,"%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare)));
        }
    }

    /**
     * Draws every listed driver as a gray car marker and sets the pickup banner: the available
     * message when at least one driver exists, otherwise the server's not-available text or the
     * local fallback.
     */
    private void setOutStationDriverData() {

        boolean isDriverAvailable = false;

        // Clearing first removes the markers of the previous mode or refresh before the current
        // drivers are drawn.
        mMap.clear();

        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null && driverDetailBean.getAllDriverBeen().size() > 0) {

            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {

                // One rotation read from the detail bean, not from each driver entry, is applied
                // to every marker, so all cars point the same way.
                LatLng latLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());

                isDriverAvailable = true;

                float angle = 0;

                try {

                    String strAngle = driverDetailBean.getAngle();
                    if (strAngle != null && strAngle.length() > 0) {
                        // A missing or unparsable angle leaves the marker unrotated at 0.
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
            // Prefers the server-supplied not-available text and falls back to the string resource
            // when the bean or its text is null.
            tvSetPickupLocation.setText(driverDetailBean != null && driverDetailBean.getCarNotavailable() != null ? driverDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
        }


    }

    /**
     * Outstation mode allows only an immediate ride: drop-off, fare estimate, ride-later and time
     * controls are hidden; the approximate fare row opens with a prompt only when no drop-off is
     * stored yet.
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
        // Drivers are drawn with the rental routine, which behaves the same as the outstation one.
        setRentalDriverData();
    }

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
     * Rental mode keeps ride-later but locks the sliding panel so it cannot be dragged.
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
     * Unlike the other modes, the banner always asks for a pickup location regardless of driver
     * count.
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

        // Fare and time are requested only when a drop-off is stored and the network is up; center
        // must already be set or this throws.
        if (objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable()) {
            calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
        }

    }

    /**
     * Starts with the estimate hidden and the panel locked, then reopens both only for a bid car
     * type.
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

        // With an empty or null car list isBidEnable keeps its previous value.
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

    /**
     * Shows the package list for the selected car; choosing a package builds a label such as "4
     * hour 40 km" from its hour, distance and unit and opens the rental dialog for it.
     */
    @SuppressLint("DefaultLocale")
    private void showPackageDialog(final boolean isFromConfirmationScreen) {

        // Skipped while the host activity is finishing, since showing a dialog on a closing window
        // fails.
        if (!((Activity)context).isFinishing()) {


            final View dialogView = getLayoutInflater().inflate(R.layout.dialog_rental, null);

            ListView lvPackage = (ListView) dialogView.findViewById(R.id.lvPackage);
            lvPackage.setAdapter(new PackageAdapter());

            LinearLayout llRentalMain = (LinearLayout) dialogView.findViewById(R.id.llRentalMain);
            LinearLayout llkms = (LinearLayout) dialogView.findViewById(R.id.llPackage);

            llkms.setVisibility(View.GONE);

            // This local dialog shadows the field of the same name, so the field is never set or
            // dismissed here.
            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(dialogView);
            dialog.show();

            // Tapping the outer container acts as a cancel and closes the list.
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

                    final String strPackage = carListArray.get(carPosition).getRentalBeanList().get(position).getHour() + " " + context.getString(R.string.lbl_hour) + " " + carListArray.get(carPosition).getRentalBeanList().get(position).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement();

                    // From the confirmation screen the open rental dialog is closed first so the
                    // new package replaces it rather than stacking a second one.
                    if (isFromConfirmationScreen && rentalDialog!=null && rentalDialog.isShowing()){
                        rentalDialog.dismiss();
                    }
                    showRentalDialog(strPackage, carListArray.get(carPosition).getRentalBeanList().get(position).getRentalcarlist(),position,carListArray.get(carPosition).getRentalBeanList().get(position).getPackageId());
                }
            });
        }
    }
}
