package com.bravenix;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TimeCharge;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Home screen fragment that finds nearby drivers, asks the distance-matrix service for trip time
 * and distance, and turns the selected car type's rates into a fare estimate or ETA. It receives
 * date, time, click and slider callbacks and the TripView callbacks.
 */
public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.a,f, TripView{

    private MyTextView tvduration,tvEta,tvGetFareEstimate,tvDestinationAddress,tvApproxFare,tvMinFareLbl,tvMinFare,tvGetRide, tvSetPickupLocation;
    private TextView tvRentalEta;
    private Utils objUtils;
    private double baseFare = 0, minFare = 0, mileFare = 0,percent=0,incentive=0;
    private int extraChargePercent=0,carPosition = 0;
    private Constant objConstant;
    private ArrayList<CarTypeBean> carListArray = null;
    private Restriction restriction;
    private LatLng center = null;
    private GoogleMap mMap = null;
    private ResponseBean responseBean = null;
    private DriverDetailBean driverDetailBean = null;
    private LinearLayout llApproxFare;
    private Call<DriverDetailBean> call;
    private SessionManager objSessionManager;
    private long distanceInMeter = 0;
    private long durationInSeconds = 0;
    private String durationText = "";
    private String TAG = "HomeActivity";
    private boolean isBidEnable = false;
    private Context context;
    private Location location;
    private FrameLayout frmDropOff, frmTime;


    private void calculateTimeAndDistance(String pick_lat, String pick_lon, String drop_lat, String drop_lon, int duration, boolean isRental) {
        String origins = pick_lat + "," + pick_lon;
        String destinations = drop_lat + "," + drop_lon;
        String disMatrixKey=context.getString(R.string.lbl_google_api_key);
        // The "br" language setting is sent as "pt-br"; any other setting is passed through
        // unchanged. Results always come back in metric units, so the distance value is in meters.
        ApiHandler.getApiService(context).getEta(origins, destinations,disMatrixKey,"false","metric",objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br")? "pt-br" :objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE)).enqueue(new retrofit2.Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {
                if (response.body() != null) {

                    try {
                        List<DistanceBean.Rows> mRowsList = response.body().getRows();
                        String total;
                        if (mRowsList != null && mRowsList.size() > 0) {
                            List<DistanceBean.Elements> mElementsList = mRowsList.get(0).getElements();
                            if (mElementsList != null && mElementsList.size() > 0) {
                                total = mElementsList.get(0).getDuration().getText();
                                durationText = mElementsList.get(0).getDuration().getText();
                                durationInSeconds = mElementsList.get(0).getDuration().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DURATION + " : " + total);
                                String totalDis = mElementsList.get(0).getDistance().getText();
                                distanceInMeter = mElementsList.get(0).getDistance().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DISTANCE + " : " + totalDis);

                                // The text fields are split on spaces. The first token becomes the
                                // minute count, and case 2 rebuilds the ETA label from these
                                // tokens.
                                String[] splitedDuration = total.split(" ");
                                String[] splitedDistance = totalDis.split(" ");

                                stopAnim();
                                int lTime = 0;
                                try {
                                    // Only the first number of the duration text is kept. "12
                                    // mins" gives 12, while "1 hour 5 mins" gives 1. If parsing
                                    // fails, lTime stays 0.
                                    lTime = Integer.parseInt(splitedDuration[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                double distanceInKm = 0;
                                try {
                                    // Converts the numeric meter value, not the display text, to
                                    // kilometres. For example, 2500 m gives 2.5 km.
                                    distanceInKm = (double) mElementsList.get(0).getDistance().getValue() / 1000;
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                if(isRental) {
                                    String eta = String.valueOf(lTime) + " " + context.getString(R.string.msg_min_away);
                                    tvRentalEta.setText(eta);
                                } else {
                                    // The duration argument picks the work. A value of 1 computes
                                    // the fare for the selected car, 2 fills the ETA labels, and
                                    // any other value only stops the animation.
                                    switch (duration) {
                                        case 1:
                                            if (carListArray != null) {

                                                try {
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
                                                    // Applies the server's extra-charge percentage to
                                                    // the per-minute rate. With extraChargePercent 10, a
                                                    // rate of 2 becomes 2.2. The per-mile rate on the
                                                    // next step gets the same raise.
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
                                                    String incenMsg = carListArray.get(carPosition).getIncentive();
                                                    // An empty or missing incentive keeps the value from
                                                    // the previous car type rather than resetting it to
                                                    // 0.
                                                    if (incenMsg != null && incenMsg.length() != 0)
                                                        incentive = Double.parseDouble(incenMsg);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // This branch runs only when estimates are disabled
                                                // in resources and bidding is off. The other branch
                                                // covers estimate mode and bidding.
                                                if (!context.getResources().getBoolean(R.bool.is_estimate_enable) && !isBidEnable) {
                                                    List<Double> array = null;
                                                    if (isValidCharges())
                                                        array = getEstimatedFare(Double.valueOf(distanceInKm), lTime, incentive);

                                                    Double timeCharges = 0.0;
                                                    Double distanceCharges = 0.0;
                                                    // getEstimatedFare returns time charges at index 0
                                                    // and distance charges at index 1. The extra-charge
                                                    // percentage is applied to these values as well.
                                                    // Without a list of at least two entries, the fare
                                                    // falls back to minutes times the minute rate plus
                                                    // km times the mile rate.
                                                    if (array != null && array.size() > 1) {
                                                        timeCharges = array.get(0);
                                                        timeCharges = timeCharges+(timeCharges * extraChargePercent / 100);
                                                        distanceCharges = array.get(1);
                                                        distanceCharges = distanceCharges+(distanceCharges * extraChargePercent / 100);
                                                    } else {
                                                        timeCharges = lTime * minFare;
                                                        distanceCharges = distanceInKm * mileFare;
                                                    }
                                                    // Example: base 5, 10 minutes at 2.2 and 2.5 km at 4
                                                    // give 5 + 22 + 10 = 37.
                                                    double actualAmount = baseFare + timeCharges + distanceCharges;
                                                    // The raw distance and duration texts are stored in
                                                    // the session for later screens.
                                                    objSessionManager.setStringDetail(objConstant.KEY_DISTANCE, totalDis.trim());
                                                    objSessionManager.setStringDetail(objConstant.KEY_DURATION, total.trim());
                                                    double bidFare;
                                                    // The displayed bid fare adds the car's percent on
                                                    // top. With 37 and 10%, it becomes 40.7.
                                                    double bidAmount = (actualAmount * percent) / 100;
                                                    LogUtil.d("percent 2" + percent);
                                                    bidFare = actualAmount + bidAmount;

                                                    tvMinFareLbl.setVisibility(View.GONE);
                                                    tvMinFare.setVisibility(View.GONE);
                                                    tvApproxFare.setVisibility(View.VISIBLE);
                                                    llApproxFare.setVisibility(View.VISIBLE);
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

                                                    // Estimate mode ignores time charges and rounds base
                                                    // plus distance to a whole number.
                                                    double actualAmount = Math.round(baseFare + distanceCharges);
                                                    // percentage added on top when bidding is off
                                                    double count = 30.0;

                                                    // With bidding on, the car's percent is used;
                                                    // otherwise a fixed 30% applies. For example,
                                                    // actualAmount 100 gives a bidFare of 130, also
                                                    // rounded.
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
                                            if (total.contains(objConstant.KEY_HOUR)) {
                                                // Hour-style text such as "1 hour 5 mins" is shown
                                                // as "1.5" followed by the hour label. This needs at
                                                // least three tokens. The minute part is placed
                                                // after the dot as written, not converted to a
                                                // fraction of an hour.
                                                tvduration.setText(String.format("%s.%s%s%s", splitedDuration[0], splitedDuration[2], System.getProperty("line.separator"), objConstant.KEY_HOUR));
                                                tvEta.setText(String.format("%s.%s%s", splitedDuration[0], splitedDuration[2], objConstant.KEY_HOUR).toUpperCase());
                                            } else {
                                                // Minute-style text such as "12 mins" shows the
                                                // number over the unit in the duration view and "12
                                                // MINS" in the ETA view.
                                                tvduration.setText(String.format("%s%s%s", splitedDuration[0], System.getProperty("line.separator"), splitedDuration[1]));
                                                tvEta.setText(String.format("%s %s", splitedDuration[0], splitedDuration[1]).toUpperCase());
                                            }
                                            break;
                                    }
                                }
                            }
                        } else {
                            // When no rows come back, the labels fall back to "1" so they never
                            // stay blank.
                            tvduration.setText("1");
                            tvEta.setText("1");
                            stopAnim();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // A failed distance call leaves the labels and fares unchanged.
            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {

            }
        });
    }

    // Sums the per-minute price over the trip; a matching time slot raises base, mile and minute fares once.
    private double calculateTimePrice(List<TimeCharge> timeList, int minute) {
        double finalPrice = 0;
        String hour = getHour();
        String[] arrHour = hour.split(":");
        int h = Integer.parseInt(arrHour[0]);
        double price = 0;
        Log.d(TAG, "calculateTimePrice: "+getHour());
        boolean isThisTime = false;
        // Runs once per trip minute, so a minute of zero or less returns 0 and leaves the fares
        // unchanged.
        for (int i = 0; i < minute; i++) {
            price = minFare;
            for (TimeCharge model : timeList) {
                // A start hour later than the end hour means the slot wraps past midnight. For
                // example, 22 to 5 matches h = 23 and h = 3, but not h = 12.
                if (model.getStarttime() > model.getEndtime()) {
                    if (h >= model.getStarttime() || h <= model.getEndtime()) {
                        // The isThisTime flag makes the first matching slot raise the three base
                        // rates only once per call. Later matches in the same call change only the
                        // per-minute price.
                        if (!isThisTime) {
                            isThisTime = true;
                            baseFare = baseFare + ((baseFare * Double.parseDouble(model.getCarBaseFare())) / 100);
                            mileFare = mileFare + ((mileFare * Double.parseDouble(model.getCarPricePerMile())) / 100);
                            minFare = minFare + ((minFare * Double.parseDouble(model.getCarPricePerMinute())) / 100);
                        }
                        // Uses minFare after it has been raised. With minFare 2 and a 50% slot,
                        // the first minute costs 2 + 1.5 = 3.5 and each later minute costs 3 + 1.5
                        // = 4.5. Every matching slot adds its own share to the minute.
                        price = price + ((minFare * Double.parseDouble(model.getCarPricePerMinute())) / 100);
                    }
                } else {
                    // A normal slot includes both end hours, so 8 to 10 matches h = 8, 9 and 10.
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
            finalPrice += price;
        }
        return finalPrice;
    }

    /**
     * Starts the loading animation, then geocodes the map centre if it holds valid coordinates,
     * otherwise the last known location. If neither is available, it returns early.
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

    private void  callGetAllDriverAPI(Double latitude,Double longitude,String countryCode,boolean forceRefresh) {
        if (latitude.toString().length() > 0 && longitude.toString().length() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            map.put(objConstant.KEY_PICK_LAT, latitude.toString());
            map.put(objConstant.KEY_PICK_LON, longitude.toString());
            // Car types are requested only on the first load or when a refresh is forced.
            // Otherwise the cached responseBean is kept, so the car list is not rebuilt on every
            // move.
            if (responseBean == null || forceRefresh)
                map.put(objConstant.KEY_IS_REQUIRED_CAR_TYPE, "1");
            map.put(objConstant.KEY_COUNTRY_CODE, countryCode);

            if(objUtils.isDropOffAvailable(objSessionManager)){
                map.put(objConstant.KEY_DESTINATION_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT));
                map.put(objConstant.KEY_DESTINATION_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
            }

            // Business pricing is flagged only when the business model is on and the user is using
            // profile "2".
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2"))
                map.put(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED, "1");
            LogUtil.e(TAG+"REQUEST PARAM callGetAllDriverAPI" + map.toString());
            // The call is kept in a field so the current request can be reached from elsewhere in
            // the fragment.
            call = ApiHandler.getApiService(context).getAllDriverAPI(map);
            call.enqueue(new retrofit2.Callback<DriverDetailBean>() {
                @Override
                public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {
                    // Only HTTP 200 bodies are read. A 401 shows the session alert, and other
                    // codes are ignored.
                    if (response.code() == 200) {
                        if (response.body().getResponseStatus().equals("1")) {
                            if (response != null && response.body() != null) {
                                restriction = response.body().getRestriction();
                                // Must match the request condition above, since car-type data is
                                // present only when it was asked for.
                                if (responseBean == null || forceRefresh) {
                                    responseBean = response.body().getResponseBean();
                                    setCarTypes(responseBean,forceRefresh);
                                }
                                driverDetailBean = response.body();
                                // Stored here so later fare calculations apply the server's
                                // current extra-charge percentage.
                                extraChargePercent = response.body().getExtraChargePercent();
                                objSessionManager.setStringDetail(objConstant.KEY_PAYTM_MINIMUM_AMOUNT,response.body().getPaytmminimumamount());
                                Log.e("extraChargePercent",""+extraChargePercent);
                                // The selected car's flags choose the view, in this order: rental,
                                // outstation, ride share, then normal driver markers.
                                if(carListArray.size()>1) {
                                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
                                        setRentalView();
                                    } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                                        setOutstationView();
                                    } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                        setRideShareView();
                                    } else {
                                        setDriverData(response.body(), latitude, longitude, false, 0);
                                    }
                                }
                                else {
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
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<DriverDetailBean> call, Throwable t) {
                    LogUtil.e(TAG+"<<callGetAllDriverAPI>>"+t.getCause());
                    // Retries with the same arguments whenever checkCause approves the failure.
                    // Each retried failure is checked again, so the retries continue until it
                    // declines.
                    if (objUtils.checkCause(t))
                        callGetAllDriverAPI(latitude,longitude,countryCode,forceRefresh);
                }
            });

        }
    }
}
