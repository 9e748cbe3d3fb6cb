package com.bravenix.requesttrip;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import com.google.android.gms.location.e;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.Charges;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.TimeCharge;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.a_2;
import retrofit2.c;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, f {

    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;

    private EditText edtReceiverName;
    private EditText edtBid;
    private MyEditText edtExpenseCode;
    private ExtraChargeBean extraChargeBean;
    private Charges charges;
    private double MinuteFare;
    private double MileFare;
    private LatLng center = null;
    private String eastimatedfare = null;
    private int extraChargePercent = 0;
    private boolean showPayloadDetails = false;
    private String goodsType = "";
    private String goodsTypeCategoryId = "";
    private String maxestimateFare = "";
    private List<PlaceHistoryBean> destinationList = null;
    private boolean isMultipleDestination = false;
    private List<TripParameterBean> updatedParameterList = new ArrayList<TripParameterBean>();
    private boolean isRental = false;
    private boolean isOutStation = false;
    private boolean isRideShare = false;
    private String rentalPackageId = "";
    private String outStationServiceId = "";
    private String outStationRate = "";
    private String outStationCarTypeId = "";
    private String rideShareServiceId = "";
    private boolean isBidEnable = false;


    /**
     * Builds the JSON body of the booking request from session values, screen fields and trip-type
     * flags. The cvv is only put into the body when the gateway is "moip". Any JSONException stops
     * the filling at that point, and whatever was put so far is still returned.
     */
    private String getDriverRequestData(String cvv, boolean isPendingAmountAccepted, boolean isBusinessModel) {
        JSONObject jobj_req = new JSONObject();
        try {
            if (isPendingAmountAccepted) {
                jobj_req.put(objConstant.IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED, "1");
            }

            jobj_req.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            jobj_req.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);

            // Known payment type codes are passed through as they are. Any other stored value, an
            // empty one included, is sent as "2", the card type handled further down.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("1")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "1");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("3")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "3");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("4")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "4");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("9")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "9");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("5")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "5");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("6")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "6");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("7")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "7");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)
                    .equalsIgnoreCase("8")) {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "8");
            } else {
                jobj_req.put(objConstant.KEY_PAYMENT_TYPE, "2");
            }

            jobj_req.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
            jobj_req.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
            jobj_req.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
            jobj_req.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
            jobj_req.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
            jobj_req.put(objConstant.KEY_DEST_ID, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_PLACE_ID).trim());
            jobj_req.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
            jobj_req.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
            jobj_req.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
            jobj_req.put(objConstant.KEY_DESTNATION_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
            jobj_req.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
            jobj_req.put(objConstant.KEY_PREFERRED, String.valueOf(objSessionManager.getIntDetail(objConstant.KEY_PREFERRED)));
            jobj_req.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID));
            jobj_req.put(objConstant.KEY_AREA_SPECI, objSessionManager.getIntDetail(objConstant.KEY_AREA_SPECIFIC));
            jobj_req.put(objConstant.KEY_AREA_PRICE, objSessionManager.getIntDetail(objConstant.KEY_AREA_PRICE_PERCENT));
            jobj_req.put("VERSION", "1.0");
            jobj_req.put(objConstant.KEY_TYPE, "bookingrequest");
            jobj_req.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));

            if (showPayloadDetails) {
                jobj_req.put(objConstant.KEY_GOODS_TYPE, goodsType);
                jobj_req.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
                jobj_req.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
            }

            if (objUtils.isDropOffAvailable(objSessionManager)) {
                try {
                    // Takes the part after the first "-" in the estimate, with spaces and the
                    // currency text removed, so "$ 10 - $ 14" sends "14". An estimate without a
                    // dash throws on index 1, is caught here, and the request goes out without an
                    // estimate fare.
                    String Max_eta = eastimatedfare.replaceAll(" ", "").split("-")[1].replaceAll(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "");
                    jobj_req.put(objConstant.KEY_ESTIMATE_FARE, Max_eta);
                    Log.e("fare_estimate", maxestimateFare);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.e("fare_estimate", maxestimateFare);
            // Card details are added only for payment type "2". A gateway name not in this list
            // adds no card fields at all.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                    jobj_req.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                    jobj_req.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                    jobj_req.put(objConstant.KEY_CVV, cvv);
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                    jobj_req.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    jobj_req.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    jobj_req.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
                }
            }
            //for adding multiple destination
            if (isMultipleDestination) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    // Each stop becomes an object with lat, lon and address. The array is sent as
                    // one JSON string value rather than as a nested array. destinationList must be
                    // non-null here, or the catch below drops the whole multiple destination
                    // field.
                    for (int i = 0; i < destinationList.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                        jsonObject.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                        jsonObject.put("address", destinationList.get(i).getAddressLine1());
                        jsonArray.put(jsonObject);
                    }
                    jobj_req.put(objConstant.KEY_MULTIPLE_DESTINATION, jsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
                // Only parameters whose enabled value is "1" are sent, under their own key with
                // the value "1". Disabled ones are left out rather than sent as "0".
                for (int i = 0; i < updatedParameterList.size(); i++) {
                    if (updatedParameterList.get(i).getIsEnabled().equals("1")) {
                        jobj_req.put(updatedParameterList.get(i).getParameterKey(), updatedParameterList.get(i).getIsEnabled());
                    }
                }
            }

            //for adding rental
            if (isRental) {
                jobj_req.put(objConstant.KEY_IS_TRIP_TYPE, "1");
                jobj_req.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);
            }

            //for adding outstation
            if (isOutStation) {
                // This overwrites the car id put earlier from the session, so an outstation trip
                // books with the outstation car type instead.
                jobj_req.put(objConstant.KEY_IS_SERVICE_TYPE, outStationServiceId);
                jobj_req.put(objConstant.KEY_RATE, outStationRate);
                jobj_req.put(objConstant.KEY_CAR_ID, outStationCarTypeId);
            }

            //for adding ride share
            if (isRideShare) {
                // Ride share writes the same service type key as outstation. If both flags are
                // set, the ride share id wins because it is written last.
                jobj_req.put(objConstant.KEY_IS_SERVICE_TYPE, rideShareServiceId);
            }

            //for corporate
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")
                    && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {

                //for business profile
                if (!isBusinessModel) {
                    jobj_req.put(objConstant.KEY_EXPENSE_CODE, edtExpenseCode.getText().toString().trim());
                } else {
                    jobj_req.put(objConstant.KEY_BUSINESS_CARD_SELECTED, "1");
                }
                jobj_req.put(objConstant.KEY_BUSINESS_TRIP, "1");
                jobj_req.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
            }

            //for bid
            if (isBidEnable) {
                jobj_req.put(objConstant.KEY_IS_BID, "1");
                jobj_req.put(objConstant.KEY_BID_RATE, edtBid.getText().toString());
            }

            // the card CVV is kept out of the log
            JSONObject logObject = new JSONObject(jobj_req.toString());
            logObject.remove(objConstant.KEY_CVV);
            LogUtil.e("Request param" + logObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj_req.toString();
    }

    /**
     * Returns the time part first and the distance part second, and callers rely on that order.
     * Tiered charge lists from the extra-charges response take priority. Only when a list is null
     * or empty does the flat per-minute or per-mile rate apply, so 12 minutes at 1.5 gives 18.0.
     */
    private List<Double> getEstimatedFare(double distanceInKM, int timeInMin, double duration_in_traffic) {
        List<Double> TotalFare = new ArrayList<>();
        List<KmCharge> kmlist = charges.getKmCharge();
        List<TimeCharge> timeCharges = charges.getTimeCharge();
        double TimeFare = 0.0, distanceFare = 0.0;
        if (timeCharges != null && timeCharges.size() > 0) {
            TimeFare = calculateTimePrice(timeCharges, timeInMin);
        } else {
            TimeFare = timeInMin * MinuteFare;
        }

        if (kmlist != null && kmlist.size() > 0) {
            distanceFare = calculateKmPrice(distanceInKM, kmlist, duration_in_traffic);
        } else {
            distanceFare = distanceInKM * MileFare;
        }
        TotalFare.add(TimeFare);
        TotalFare.add(distanceFare);
        return TotalFare;
    }

    /**
     * Asks the server for charges on the current pickup, drop-off and car. On success it stores
     * them and moves on to the time and distance lookup, which needs charges and center to be set
     * first.
     */
    private void getExtraCharges() {

        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        map.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        map.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
        map.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
        map.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
        a_2<ExtraChargeBean> userCall = ApiHandler.getApiService(this).getExtraCharges(map);

        userCall.enqueue(new c<ExtraChargeBean>() {
            @Override
            public void onResponse(a_2<ExtraChargeBean> call, Response<ExtraChargeBean> response) {

                if (response.code() == 200) {
                    // This check comes after response.code() has already been called, so it only
                    // really guards against an empty body.
                    if (response == null || response.body() == null) {
                        return;
                    }

                    if (response.body().getResponseStatus().equals("1")) {
                        extraChargeBean = response.body();
                        extraChargePercent = response.body().getExtraChargePercent();
                        charges = response.body().getCharges();
                        // center must already be set when a success response arrives, or this
                        // throws inside the callback.
                        callGetTimeDistance(String.valueOf(center.latitude), String.valueOf(center.longitude),
                                objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT),
                                objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
                    } else if (response.body().getResponseStatus().equals("3")
                            || response.body().getResponseStatus().equals("4")) {
                        // Status "3" or "4" clears the login flag before the alert is shown, so
                        // the session counts as logged out.
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
                    } else {
                        // Skips the dialog while the activity is finishing, since showing one then
                        // can fail.
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }

                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
                }

            }

            @Override
            public void onFailure(a_2<ExtraChargeBean> call, Throwable t) {
                // Retries the whole request whenever checkCause accepts the failure. There is no
                // retry limit in this method.
                if (objUtils.checkCause(t)) {
                    getExtraCharges();
                }
            }
        });
    }

    /**
     * Returns the current local time as 24-hour "HH:mm", such as "14:05", or an empty string if
     * formatting fails.
     */
    private String getHour() {
        String str = "";
        try {
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            str = sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


}
