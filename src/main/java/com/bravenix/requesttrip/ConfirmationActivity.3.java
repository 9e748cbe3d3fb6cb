package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.gms.location.f;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.database.DBHelper;
import com.bravenix.rideshare.AlternateRoute;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Builds and sends the ride confirmation request and handles its response;
// also checks the saved payment types and the applied promo code.
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, f {
    private TextView tvPromoCode;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Restriction restriction;
    private Utils objUtils;
    private boolean showPayloadDetails = false;
    private DBHelper dbHelper;
    private SQLiteDatabase dbPayment;
    private EditText edtReceiverName;

    private MyEditText edtExpenseCode;
    private int REQUEST_CODE_ALTERNATE_ROUTE = 5;

    private String goodsType = "";
    private String goodsTypeCategoryId = "";
    private String maxestimateFare = "";
    private List<PlaceHistoryBean> destinationList = null;
    private boolean isMultipleDestination = false;
    private List<TripParameterBean> updatedParameterList = new ArrayList<>();

    private boolean isRental = false;
    private boolean isOutStation = false;
    private boolean isRideShare = false;
    private String rentalPackageId = "";
    private String outStationServiceId = "";
    private String outStationRate = "";
    private String outStationCarTypeId = "";
    private String rideShareServiceId = "";
    private EditText edtBid;
    private boolean isBidEnable = false;

    private boolean isToCallRideShareBookingApi = false;
    private String driverId = "";

    private void callRequestAPI(boolean isComeFromCashClearance, String cvv, boolean isCashClearance, boolean isBusinessCard) {
        HashMap<String, String> hashParam = new HashMap<>();
        if (isCashClearance) {
            hashParam.put(objConstant.IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED, "1");
        }
        hashParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        hashParam.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // The key is always KEY_PAYMENT_TYPE whichever branch matches; only the value varies.
        // Stored types 1, 3, 4, 5, 6, 7, 8 and 9 are sent as they are, and any other value,
        // including an empty string, is sent as "2".
        hashParam.put(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5") ? objConstant.KEY_PAYMENT_TYPE : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7") ? objConstant.KEY_PAYMENT_TYPE : objConstant.KEY_PAYMENT_TYPE, objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1") ? "1" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3") ? "3" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") ? "4" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9") ? "9" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5") ? "5" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6") ? "6" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7") ? "7" : objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8") ? "8" : "2");
        hashParam.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
        hashParam.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        hashParam.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        hashParam.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        hashParam.put(objConstant.KEY_DEST_ID, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_PLACE_ID).trim());
        hashParam.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
        hashParam.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
        hashParam.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        hashParam.put(objConstant.KEY_DESTNATION_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
        hashParam.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
        hashParam.put(objConstant.KEY_PREFERRED, objSessionManager.getIntDetail(objConstant.KEY_PREFERRED) + "");
        hashParam.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID));
        // The estimate is sent only when a drop-off is set, yet it is logged either way.
        if (objUtils.isDropOffAvailable(objSessionManager)) {
            hashParam.put(objConstant.KEY_ESTIMATE_FARE, maxestimateFare);
            Log.e("fare_estimate", maxestimateFare);
        }
        Log.e("fare_estimate", maxestimateFare);
        hashParam.put(objConstant.KEY_TYPE, "bookingrequest");
        hashParam.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));
        // Goods fields are sent only when the payload section is shown, since the receiver name
        // comes from a view used by that section.
        if (showPayloadDetails) {
            hashParam.put(objConstant.KEY_GOODS_TYPE, goodsType);
            hashParam.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
            hashParam.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
        }
        // Card details are attached only for payment type 2 and the listed gateways. Stripe takes
        // a customer and card id, moip also needs the CVV, and the others take a plain card_id.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack") || objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                    hashParam.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                    hashParam.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                } else {
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                        hashParam.put(objConstant.KEY_CVV, cvv);
                    }
                    hashParam.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                }
                hashParam.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                hashParam.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

            }
        }
        // Each stop becomes an object with lat, lon and address, and the whole array is sent as
        // one JSON string. If building it fails, the stops are left out and the request still
        // goes.
        if (isMultipleDestination) {
            try {
                JSONArray jArrayStops = new JSONArray();
                for (int i = 0; i < destinationList.size(); i++) {
                    JSONObject jObjectStop = new JSONObject();
                    jObjectStop.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                    jObjectStop.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                    jObjectStop.put("address", destinationList.get(i).getAddressLine1());
                    jArrayStops.put(jObjectStop);
                }
                hashParam.put(objConstant.KEY_MULTIPLE_DESTINATION, jArrayStops.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only enabled preferences are sent, with "1" as their value; disabled ones are left out,
        // not sent as "0".
        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            for (int i = 0; i < updatedParameterList.size(); i++) {
                if (updatedParameterList.get(i).getIsEnabled().equals("1")) {
                    hashParam.put(updatedParameterList.get(i).getParameterKey(),
                            updatedParameterList.get(i).getIsEnabled());
                }
            }
        }
        if (isRental) {
            hashParam.put(objConstant.KEY_IS_TRIP_TYPE, "1");
            hashParam.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);
        }
        // Outstation trips replace the car id put from the session earlier with
        // outStationCarTypeId, because a later put on the same key wins.
        if (isOutStation) {
            hashParam.put(objConstant.KEY_IS_SERVICE_TYPE, outStationServiceId);
            hashParam.put(objConstant.KEY_RATE, outStationRate);
            hashParam.put(objConstant.KEY_CAR_ID, outStationCarTypeId);
        }
        // Ride share writes the same service-type key as outstation; if both flags are set,
        // rideShareServiceId is the value sent.
        if (isRideShare) {
            hashParam.put(objConstant.KEY_IS_SERVICE_TYPE, rideShareServiceId);
        }

        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2"))
        {
            // Business users send either the typed expense code or a flag saying a business card
            // was chosen, never both.
            hashParam.put(!isBusinessCard ? objConstant.KEY_EXPENSE_CODE : objConstant.KEY_BUSINESS_CARD_SELECTED,
                    !isBusinessCard ? edtExpenseCode.getText().toString().trim() : "1");
            hashParam.put(objConstant.KEY_BUSINESS_TRIP, "1");
            hashParam.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
        }

        if(isBidEnable) {
            hashParam.put(objConstant.KEY_IS_BID, "1");
            hashParam.put(objConstant.KEY_BID_RATE, edtBid.getText().toString());
        }

        // Area values go in a separate integer map because the API call takes them apart from the
        // string parameters.
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put(objConstant.KEY_AREA_SPECI, objSessionManager.getIntDetail(objConstant.KEY_AREA_SPECIFIC));
        hashMap.put(objConstant.KEY_AREA_PRICE, objSessionManager.getIntDetail(objConstant.KEY_AREA_PRICE_PERCENT));
        LogUtil.e("ConfirmationActivityRequest Param callReqestDriver" + hashParam.toString() + hashMap.toString());
        Call<ConfirmRequestBean> call;
        // The ride-share booking endpoint takes the driver picked in this activity, so
        // KEY_DRIVER_USER_ID is overwritten after the request was logged and replaces the
        // preferred driver set earlier.
        if (isToCallRideShareBookingApi) {
            hashParam.put(objConstant.KEY_DRIVER_USER_ID, driverId);
            call = ApiHandler.getApiService(this).bookRideSharePreferredDriver(hashParam, hashMap);
        } else {
            call = ApiHandler.getApiService(this).confirmRequestAPI(hashParam, hashMap);
        }

        call.enqueue(new Callback<ConfirmRequestBean>() {
            @Override
            public void onResponse(Call<ConfirmRequestBean> call, final Response<ConfirmRequestBean> response) {
                // Only 200 and 401 are handled; any other status code ends here with no message
                // shown and the progress dialog left as it is.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e("ConfirmationActivityRESPONSE PARAM callReqestDriver" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            // An alternate-route reply with a null or empty route list does
                            // nothing, so the screen stays as it is.
                            if (response.body().getPushtype() != null && response.body().getPushtype().equals("alternateroute")) {
                                if (response.body().getRoutes() != null && !response.body().getRoutes().isEmpty()) {
                                    Intent intent = new Intent(ConfirmationActivity.this, AlternateRoute.class);
                                    intent.putExtra(objConstant.INTENT_DATA, response.body().getRoutes());
                                    // This needs the launching intent to carry extras; getExtras()
                                    // returns null otherwise and the call throws.
                                    intent.putExtra(objConstant.INTENT_CURRENT_LOCATION, (Parcelable) getIntent().getExtras().getParcelable(objConstant.INTENT_CURRENT_LOCATION));
                                    startActivityForResult(intent, REQUEST_CODE_ALTERNATE_ROUTE);
                                }

                            } else {
                                Intent intent;

                                if (isToCallRideShareBookingApi) {
                                    intent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                    intent.putExtra(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                    intent.putExtra(objConstant.KEY_REQUESTID, response.body().getRequestId());
                                    intent.putExtra(objConstant.KEY_DRIVERUSERID, response.body().getDriverUserId());
                                    intent.putExtra(objConstant.KEY_ACCEPT_REQUEST, response.body().message);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent = new Intent(ConfirmationActivity.this, RequestingActivity.class);
                                    intent.putExtra(objConstant.KEY_REQUEST_ID, response.body().getRequestID());
                                    intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                }
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            }

                        } else if (response.body().getResponseStatus().equals("30") || response.body().getResponseStatus().equals("31")) {
                            processPaymentDue(response.body());

                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objUtils.hideGifProgressDialog();
                            inanimateConfirmRide();
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                            objUtils.setAlertMessage(response.body().getMessage(),ConfirmationActivity.this,objSessionManager);
                        } else if (response.body().getResponseStatus().equals("9")) {
                            objUtils.hideGifProgressDialog();
                            inanimateConfirmRide();
                            objUtils.showOk(response.body().getMessage());
                        } else {
                            // A dialog cannot be shown once the activity is finishing, so the
                            // fallback alert is skipped then.
                            if (!ConfirmationActivity.this.isFinishing()) {
                                objUtils.hideGifProgressDialog();
                                inanimateConfirmRide();
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(ConfirmationActivity.this)
                                        .setMessage(response.body().getMessage())
                                        .setCancelable(false)
                                        .setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (isOutStation) {
                                                    finish();
                                                } else {
                                                    // The stored car choice is cleared so the home
                                                    // screen starts without one; outstation instead just
                                                    // closes and returns to the screen that opened it.
                                                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
                                                    Intent i = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    finish();
                                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                }
                                            }
                                        }).create();
                                alertDialog.show();
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ConfirmRequestBean> call, Throwable t) {
                LogUtil.e("ConfirmationActivity<<callReqestDriver>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    // A retry goes through callReqestDriver, not this method, and passes
                    // isComeFromCashClearance as false; the isBusinessCard flag is not forwarded.
                    callReqestDriver(false, cvv, isCashClearance);
                }
            }
        });
    }

    /**
     * Returns the last saved payment type that checkPaymentType accepts, marked as checked, or
     * null when none matches. When nothing is saved, the types are fetched from the network and
     * this call still returns null.
     */
    private PaymentTypeBean checkForPaymentType() {
        PaymentTypeBean paymentTypeBean = null;
        List<PaymentTypeBean> paymentTypeList = dbHelper.getAllPaymentType(dbPayment);
        if (paymentTypeList != null && paymentTypeList.size() > 0) {

            // The loop does not stop at the first match, so a later match replaces an earlier one.
            for (int i = 0; i < paymentTypeList.size(); i++) {
                if (checkPaymentType(paymentTypeList.get(i))) {

                        paymentTypeBean = paymentTypeList.get(i);
                        paymentTypeBean.setChecked(true);
                        paymentTypeList.set(i, paymentTypeBean);

                }
            }
        } else {

            if (objUtils.isNetworkAvailable())
                callGetPaymentType();
            else
                objUtils.showInternetSnackBar();
        }
        return paymentTypeBean;
    }

    /**
     * An applied promo code is shown and can't be tapped; without one, the label invites adding a
     * code and tapping it is handled by this activity.
     */
    private void checkForPromoCode() {
        if (!objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE).isEmpty()) {
            tvPromoCode.setText(objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE));
            tvPromoCode.setOnClickListener(null);
        } else {
            tvPromoCode.setText(getString(R.string.add_promo_code));
            tvPromoCode.setOnClickListener(this);
        }
    }
}
