package com.bravenix.requesttrip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.asynchandler.CallApiByAsyncWithFailure;
import com.bravenix.asynchandler.TaskCompleteCallback;
import com.bravenix.asynchandler.TaskFailureCallback;
import com.bravenix.bean.Charges;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, f {

    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant objConstant;
    private double percent, BaseFare, MileFare, MinuteFare, incentive;
    private TextView tvFareTotal;
    private String eastimatedfare = null;
    private MyTextView tvConfirmAndGetRide, tvMinutes;
    private String pickupLocation = null;
    private String mesurement = null;
    private MyTextView tvPickupLocation;
    private Boolean Flag = false;
    private Charges charges;
    private int extraChargePercent = 0;
    private boolean showPayloadDetails = false;
    private ExtraChargeBean extraChargeBean;

    // Reverse-geocodes the given position, stores its place details and then continues the ride request.
    // On failure the lookup is retried without showing the progress dialog again.
    private void getAddress(final boolean showProgressDialog, final LatLng dropOffLatLong, final boolean bookRequest, final boolean bookRequestWithSocket,
                            final boolean isCashClearance) {
        if (showProgressDialog) {
            objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.msg_finding_driver));
        }

        // A null position does nothing further, but a progress dialog opened above stays visible.
        if (dropOffLatLong != null) {

            final String strAddressUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + dropOffLatLong.latitude + ","
                    + dropOffLatLong.longitude + "&sensor=true&key=" + getString(R.string.lbl_google_api_key) + "&language=en";
            // Runs on the thread pool executor so this lookup is not queued behind other
            // AsyncTasks on the default serial executor.
            new CallApiByAsyncWithFailure(strAddressUrl, null, null, new TaskCompleteCallback() {
                @Override
                public void onComplete(String strData) {
                    LogUtil.d("ConfirmationActivity<<getAddress>>" + strData);
                    if (strData != null) {
                        JSONObject objData;
                        try {
                            objData = new JSONObject(strData);
                            // Only the first geocode result is used; an empty results array leaves
                            // the pickup text and session values unchanged.
                            JSONArray arrAddress = objData.getJSONArray(objConstant.KEY_RESULTS);
                            if (arrAddress.length() > 0) {
                                JSONObject strAddress = arrAddress.getJSONObject(0);
                                String strFormatedAddress = strAddress.getString(objConstant.KEY_FORMATTED_ADDRESS);
                                pickupLocation = strFormatedAddress;
                                tvPickupLocation.setText(strFormatedAddress);
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, strAddress.getString(objConstant.KEY_PLACE_ID));

                                JSONArray arrComponets = strAddress.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);
                                for (int j = 0; j < arrComponets.length(); j++) {
                                    JSONObject objArrComponents = arrComponets.getJSONObject(j);
                                    JSONArray arrTypes = objArrComponents.getJSONArray(objConstant.KEY_TYPES);
                                    for (int k = 0; k < arrTypes.length(); k++) {
                                        // A component may carry several types, so each is checked.
                                        // A later component of the same type overwrites the stored
                                        // city or country.
                                        if (arrTypes.getString(k).equals(objConstant.KEY_ADMINISTRATIVE_AREA_LEVEL_2)) {
                                            String strName = objArrComponents.getString(objConstant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(objConstant.KEY_CITY, strName);
                                        }
                                        // All booking and fare-estimate work runs only when the
                                        // first geocode result has an address component of the
                                        // country type; a result without one stores the address
                                        // and place id but books nothing.
                                        if (arrTypes.getString(k).equals(objConstant.KEY_COUNTRY)) {
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, objArrComponents.getString(objConstant.KEY_SHORT_NAME));
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, objArrComponents.getString(objConstant.KEY_SHORT_NAME));
                                            LogUtil.e("pickup" + dropOffLatLong.latitude + "" + "drop off" + dropOffLatLong.longitude + "");
                                            // The two booking branches differ only in the flag
                                            // passed to navigateRequest, which is true for the
                                            // socket-based request and false otherwise.
                                            if (bookRequest && bookRequestWithSocket) {
                                                // When payload details are shown, the goods type
                                                // must pass isGoodTypeValid before booking; on
                                                // failure the progress dialog is hidden and the
                                                // confirm animation is undone so the user can retry.
                                                if (showPayloadDetails) {
                                                    if (isGoodTypeValid()) {
                                                        animateConfirmRide();
                                                        // Disabling the confirm button right after starting
                                                        // the request keeps a second tap from sending a
                                                        // duplicate booking.
                                                        tvConfirmAndGetRide.setEnabled(false);
                                                        navigateRequest(true, isCashClearance);
                                                    } else {
                                                        objUtils.hideGifProgressDialog();
                                                        inanimateConfirmRide();
                                                    }
                                                } else {
                                                    animateConfirmRide();
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(true, isCashClearance);
                                                }
                                            } else if (bookRequest && !bookRequestWithSocket) {
                                                if (showPayloadDetails) {
                                                    if (isGoodTypeValid()) {
                                                        animateConfirmRide();
                                                        tvConfirmAndGetRide.setEnabled(false);
                                                        navigateRequest(false, isCashClearance);
                                                    } else {
                                                        objUtils.hideGifProgressDialog();
                                                        inanimateConfirmRide();
                                                    }
                                                } else {
                                                    animateConfirmRide();
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(false, isCashClearance);
                                                }
                                            }
                                            // The time and distance estimate is fetched only for
                                            // trips with a destination (Flag false), when a
                                            // drop-off exists and the network is up. The geocoded
                                            // position is used as the origin and the stored
                                            // drop-off coordinates as the target.
                                            if (objUtils.isDropOffAvailable(objSessionManager) && !Flag && objUtils.isNetworkAvailable()) {
                                                // Extra charges must be loaded before the time and
                                                // distance call; if they are still null,
                                                // getExtraCharges is called in place of the
                                                // estimate.
                                                if (extraChargeBean != null) {
                                                    callGetTimeDistance(String.valueOf(dropOffLatLong.latitude), String.valueOf(dropOffLatLong.longitude),
                                                            objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
                                                } else {
                                                    getExtraCharges();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, new TaskFailureCallback() {
                @Override
                public void onFailure(String failureMessage) {
                    // Retries immediately with the same arguments and no delay or attempt limit,
                    // so an unreachable geocoder keeps issuing requests until one succeeds.
                    getAddress(false, dropOffLatLong, bookRequest, bookRequestWithSocket, isCashClearance);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the fare parameters passed by the caller. The with-destination key sets Flag false and
     * the without-destination key sets it true; if both are present, the later block wins and Flag
     * ends true.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(objConstant.KEY_WITH_DESTINATION)) {
                Flag = false;
                String baseFareM = bundle.getString(objConstant.KEY_BASE_FARE);
                // A missing or malformed base fare is logged and leaves BaseFare at its previous
                // value, 0 on first use.
                try {
                    BaseFare = Double.parseDouble(baseFareM);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                String minuteFareM = bundle.getString(objConstant.KEY_MINUTE_FARE);
                if (minuteFareM != null && minuteFareM.length() != 0) {
                    // Unlike the base fare, these parses are not guarded, so a non-numeric string
                    // throws and ends getBundleData.
                    MinuteFare = Double.parseDouble(minuteFareM);
                }

                String mileFareM = bundle.getString(objConstant.KEY_MILE_FARE);
                if (mileFareM != null && mileFareM.length() != 0) {
                    MileFare = Double.parseDouble(mileFareM);
                }

                String percentM = bundle.getString(objConstant.KEY_PERCENT);
                if (percentM != null && percentM.length() != 0) {
                    percent = Double.parseDouble(percentM);
                }

                eastimatedfare = bundle.getString(objConstant.KEY_EASTIMATE_FARE);
                // The estimate is shown only when the is_show_fare_avg resource is true and the
                // value is non-empty; otherwise the view is hidden.
                if (getResources().getBoolean(R.bool.is_show_fare_avg) && eastimatedfare != null && eastimatedfare.length() > 0) {
                    tvFareTotal.setVisibility(View.VISIBLE);
                    tvFareTotal.setText(eastimatedfare);
                } else {
                    tvFareTotal.setVisibility(View.GONE);
                }

                String ETA = bundle.getString(objConstant.KEY_ETA);
                tvMinutes.setText(ETA);

                String incentiveM = bundle.getString(objConstant.INTENT_INCENTIVE);
                if (incentiveM != null && incentiveM.length() != 0) {
                    incentive = Double.parseDouble(incentiveM);
                }

                try {
                    // Bundle.getInt returns 0 when the key is absent, so a missing percent leaves
                    // the extra charge at 0.
                    extraChargePercent = bundle.getInt(objConstant.INTENT_EXTRA_CHARGE_PERCENT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    // Charges may remain null if the extra was not supplied.
                    charges = bundle.getParcelable(objConstant.INTENT_EXTRA_CHARGE);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                mesurement = bundle.getString(objConstant.KEY_DISTANCE_MESUREMENT);
            }
            if (bundle.containsKey(objConstant.KEY_WITHOUT_DESTINATION)) {
                Flag = true;
                String percentM = bundle.getString(objConstant.KEY_PERCENT);
                if (percentM != null && percentM.length() != 0) {
                    percent = Double.parseDouble(percentM);
                }
                try {
                    String incentiveM = bundle.getString(objConstant.INTENT_INCENTIVE);
                    if (incentiveM != null && incentiveM.length() != 0) {
                        incentive = Double.parseDouble(bundle.getString(objConstant.INTENT_INCENTIVE));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    extraChargePercent = bundle.getInt(objConstant.INTENT_EXTRA_CHARGE_PERCENT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    charges = bundle.getParcelable(objConstant.INTENT_EXTRA_CHARGE);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // In this branch one try covers the base, minute and mile fares and the
                // measurement, so a bad base fare skips the other three as well.
                try {
                    BaseFare = Double.parseDouble(bundle.getString(objConstant.KEY_BASE_FARE));
                    String minuteFareM = bundle.getString(objConstant.KEY_MINUTE_FARE);
                    if (minuteFareM != null && minuteFareM.length() != 0) {
                        MinuteFare = Double.parseDouble(minuteFareM);
                    }
                    String mileFareM = bundle.getString(objConstant.KEY_MILE_FARE);
                    if (mileFareM != null && mileFareM.length() != 0) {
                        MileFare = Double.parseDouble(mileFareM);
                    }
                    mesurement = bundle.getString(objConstant.KEY_DISTANCE_MESUREMENT);
                } catch (Exception es) {
                    es.printStackTrace();
                }
                String ETA = bundle.getString(objConstant.KEY_ETA);
                tvMinutes.setText(ETA);


            }
        }
    }
}
