package com.bravenix.requesttrip;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.PathBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.a_2;
import retrofit2.c;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, f {

    private ImageView imgBack;
    private Utils objUtils;
    private Context context;
    private CustomMapFragment mapFragment;
    private GoogleMap googleMap;
    private LinearLayout llDropOff;
    private TextView tvFareEstimate;
    private CarTypeBean carType;
    private Restriction restriction;
    private List<TripParameterBean> tripParameterList;
    private LinearLayout llTripParameters;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private DBHelper dbHelper;
    private SQLiteDatabase dbPayment;
    private boolean isCheckBalanceCalled = false;
    private boolean isWalletHasMinimumBalance = false;
    private double walletMinimumBalance = 0.0;
    private MyTextView tvConfirmAndGetRide;
    private LinearLayout llGoodsType;
    private EditText edtReceiverName;
    private Boolean isDefaultPaymentMethodSet = false;
    private PaytmData paytmData;

    /**
     * Decides whether paymentTypeBean becomes the selected payment type and, if so, stores its
     * label. With a saved type, only a bean whose id matches it is accepted. With none saved, the
     * first bean with an id from 1 to 9 is accepted, and later beans return false once
     * isDefaultPaymentMethodSet is true.
     */
    private boolean checkPaymentType(PaymentTypeBean paymentTypeBean) {

        // The session value is read again in each branch below. An empty string is treated the
        // same as no saved type.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null &&
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).length() > 0) {

            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "3");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
                // Branches 9, 5, 6 and 7 return early on mismatch but have the same effect as the
                // branches above: the saved id is rewritten with itself.
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "5");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "6");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "7");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")
                    && paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8")) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "8");
            } else {
                isDefaultPaymentMethodSet = false;
                return false;
            }

        } else {
            // Without a saved type, the isDefaultPaymentMethodSet guard lets only the first
            // matching bean in a sequence of calls win.
            LogUtil.e("else" + paymentTypeBean.getPaymentTypeId());
            if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else {
                return false;
            }
        }

        // Reached only on acceptance, so the stored label always belongs to the accepted bean.
        objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());

        return true;
    }

    /**
     * Reads the minimum balance from the stored payment type with id "4", then asks the wallet
     * service for the user's balance. If no such type is stored, the minimum stays 0 and any
     * successful balance passes.
     */
    private void checkPaytmBalance() {

        double minimumBalance = 0;

        List<PaymentTypeBean> mPaymentTypeBeen = dbHelper.getAllPaymentType(dbPayment);
        for (int count = 0; count < mPaymentTypeBeen.size(); count++) {
            PaymentTypeBean mPaymentTypeBean = mPaymentTypeBeen.get(count);
            if ("4".equalsIgnoreCase(mPaymentTypeBean.getPaymentTypeId())) {
                minimumBalance = mPaymentTypeBean.getAuthenticationAmount();
                walletMinimumBalance = minimumBalance;
                break;
            }
        }
        objUtils.showGifProgressDialog(context, null, getString(R.string.msg_finding_driver));
        PaytmData mPaytmData = new PaytmData();
        mPaytmData.setMid(getString(R.string.sample_merchant_id_staging));

        // Copied into an effectively final local so the anonymous callback can read it.
        double finalMinimumBalance = minimumBalance;
        ApiHandler.getApiService(context).checkPaytmUserbalance(objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN),
                "application/json",
                mPaytmData).enqueue(new c<PaytmData>() {
            @Override
            public void onResponse(a_2<PaytmData> call, Response<PaytmData> response) {
                objUtils.hideGifProgressDialog();
                // Only a 200 response whose status is "SUCCESS", ignoring case, updates state. Any
                // other response and onFailure leave isCheckBalanceCalled false, so the confirm
                // click is not replayed.
                if (response.code() == 200 && response.body() != null && response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // An equal balance counts as enough.
                    if (response.body().getPaytmResponse().getTotalBalance() >= finalMinimumBalance) {
                        isWalletHasMinimumBalance = true;
                    } else {
                        isWalletHasMinimumBalance = false;
                        inanimateConfirmRide();
                    }
                    // These flags are set before performClick so the click handler sees a
                    // completed check and does not start another balance request.
                    isCheckBalanceCalled = true;
                    paytmData = response.body();
                    // Re-runs the confirm action with the balance result now available.
                    tvConfirmAndGetRide.performClick();
                }
            }

            @Override
            public void onFailure(a_2<PaytmData> call, Throwable t) {
            }
        });
    }

    /**
     * Returns null when no restriction applies. Outstation car types skip the restriction check
     * entirely.
     */
    private String checkRestriction() {
        if (carType.getIsOutStation() != null && carType.getIsOutStation().equals("1")) {
            return null;
        }

        return objUtils.isRestrictionCheckClear(restriction, objSessionManager, null);
    }

    /**
     * Locks input while a request is in progress. Clearing the drag listener stops map drags from
     * changing the pickup.
     */
    private void disableViews() {
        imgBack.setClickable(false);
        mapFragment.setOnDragListener(null);
        edtReceiverName.setEnabled(false);
        llGoodsType.setClickable(false);
        llDropOff.setClickable(false);
        tvFareEstimate.setClickable(false);
    }

    /**
     * Decodes a polyline in the encoded polyline format used by the Google Maps directions
     * service. Each coordinate is stored as a delta from the previous point, so lat and lng
     * accumulate across the whole string and must not be reset per point.
     */
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character carries 5 payload bits after subtracting 63. A set 0x20 bit means
                // another chunk follows, and chunks are packed least significant first.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Sign is zigzag-encoded in the lowest bit: result 3 gives ~1 = -2, and result 4 gives
            // 2.
            int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dLat;
            shift = 0;
            result = 0;
            do {
                // A latitude chunk sequence is always followed by a longitude sequence. A string
                // cut off mid-pair throws StringIndexOutOfBoundsException here.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dLng;

            // Values are integers scaled by 1e5. An accumulated lat of 3852000 becomes 38.52.
            LatLng p = new LatLng((lat / 1E5),
                    (lng / 1E5));
            poly.add(p);
        }
        return poly;
    }

    private void drawPolyLine(List<LatLng> list) {
        // Geodesic makes long segments follow the earth's curvature rather than straight screen
        // lines.
        PolylineOptions options = new PolylineOptions()
                .width(Constant.POLY_LINE_WIDTH)
                .color(getResources().getColor(R.color.tint_color))
                .geodesic(true);
        for (int z = 0; z < list.size(); z++) {
            LatLng point = list.get(z);
            options.add(point);
        }
        googleMap.addPolyline(options);
    }

    /**
     * Re-enables the same controls as disableViews, except the map drag listener, which is not
     * restored here.
     */
    private void enableViews() {
        imgBack.setClickable(true);
        edtReceiverName.setEnabled(true);
        llGoodsType.setClickable(true);
        llDropOff.setClickable(true);
        tvFareEstimate.setClickable(true);
    }

    /**
     * Builds one row per trip parameter, with a label and a switch. The switch is on only when
     * isEnabled is exactly "1". A null isEnabled throws.
     */
    private void fillTripParameters() {
        for (int i = 0; i < tripParameterList.size(); i++) {

            LinearLayout llParameter = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llParameter.setLayoutParams(layoutParameter);
            llParameter.setBackgroundColor(getResources().getColor(R.color.black));
            llParameter.setGravity(Gravity.CENTER_VERTICAL);
            llParameter.setOrientation(LinearLayout.HORIZONTAL);
            llParameter.setPadding(objUtils.getDp(20), objUtils.getDp(20),
                    objUtils.getDp(20), objUtils.getDp(20));

            TextView textParameter = getTextView();
            textParameter.setText(tripParameterList.get(i).getParameterLabel());
            llParameter.addView(textParameter);

            SwitchCompat switchParameter = getSwitchCompat();
            // Rows are added in list order and never cleared first, so calling this twice
            // duplicates them.
            if (tripParameterList.get(i).getIsEnabled().equals("1"))
                switchParameter.setChecked(true);
            else
                switchParameter.setChecked(false);
            llParameter.addView(switchParameter);

            llTripParameters.addView(llParameter);
        }
    }

    /**
     * Requests a route through the given waypoint and, if showPolyLine is set, draws it. The
     * coordinates and isUpdateWayPoint are not used in the request.
     */
    private void findRoute(String source, String destination, double originLatitude, double originLongitude,
                           double destinationLatitude, double destinationLongitude, boolean showPolyLine,
                           boolean isUpdateWayPoint, String waypoint) {
        c<PathBean> callback = new c<PathBean>() {
            @Override
            public void onResponse(a_2<PathBean> call, Response<PathBean> response) {
                // A null body or an empty route list throws inside this try and is only logged, so
                // nothing is drawn.
                try {
                    LogUtil.e(response.body().toString());
                    List<LatLng> listPoint = new ArrayList<>();
                    // Only the first route is used. Points from every step of every leg are joined
                    // in order into one line.
                    List<PathBean.Legs> listLegs = response.body().getRoutes().get(0).getLegs();

                    for (int i = 0; i < listLegs.size(); i++) {
                        for (int j = 0; j < listLegs.get(i).getSteps().size(); j++) {
                            List<LatLng> listOfPolylines = decodePoly(listLegs.get(i).getSteps().get(j).getPolyline().getPoints());
                            listPoint.addAll(listOfPolylines);
                        }
                    }
                    if (showPolyLine) {
                        drawPolyLine(listPoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(a_2<PathBean> call, Throwable t) {
                // Logs the cause only; the route stays undrawn.
                LogUtil.e("ConfirmationActivity" + t.getCause());
            }
        };
        ApiHandler.getApiService(this).findRouteWithWayPoints(source, destination,
                waypoint, getString(R.string.lbl_google_api_key), Constant.TRAVELLING_MODE).enqueue(callback);
    }

}
