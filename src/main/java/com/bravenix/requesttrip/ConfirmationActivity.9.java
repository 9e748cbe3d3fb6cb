package com.bravenix.requesttrip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.android.gms.location.f;
import com.google.gson.GsonBuilder;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.socket.SocketManager;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationActivity extends AppCompatActivity implements
        View.OnClickListener,
        f {

    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;

    private Restriction restriction;
    private String minimumFare;

    private ImageView imgBack, imgRemoveDropOff, imgMultipleDestination;
    private LinearLayout llMultipleDestinations,llBusinessoption, llExpensecode;
    private RadioGroup rgBusiness;
    private MyEditText edtExpenseCode;
    private RadioButton rbExpensecode, rbBusinessCard;
    private AppCompatDialog dialogExpenseCode;
    private MyTextView tvDone, tvCancel;
    private PaymentHandler paymentGateway;
    private TextView tvFareEstimate, tvFareTotal;
    private MyTextView tvMinutes;

    private String eastimatedfare = null;
    private String maxestimateFare = "";


    private LinearLayout llTripParameters;
    private List<TripParameterBean> tripParameterList;
    private List<TripParameterBean> updatedParameterList=new ArrayList<>();

    private boolean isBidEnable=false;

    private EditText edtBid;

//==============================================
//          LIFE CYCLE METHODS
//===============================================


    @Override
    protected void attachBaseContext(Context newBase) {
        // The app's chosen locale is applied to the base context so that every resource loaded by
        // this activity uses it.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }


    //==============================================
//            CLICK LISTENERS
//===============================================
    private void performConfirmAndGetRideClick(final boolean isCashClearance) {

        // With no trip parameters the dialog is skipped and the ride is confirmed at once with the
        // same flags.
        if (tripParameterList != null && tripParameterList.size() > 0) {

            final View view = getLayoutInflater().inflate(R.layout.dialog_trip_params, null);
            llTripParameters = (LinearLayout) view.findViewById(R.id.llTripParameters);
            //----add trip parameter-------------------------
            fillTripParameters();


            new AlertDialog.Builder(ConfirmationActivity.this)
                    .setTitle(null)
                    .setMessage(null)
                    .setView(view)
                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        //---read the switch state of each trip parameter into its bean
                            for (int i = 0; i < llTripParameters.getChildCount(); i++) {

                                // Each row is a LinearLayout whose second child (index 1) is the
                                // switch; changing the row layout breaks this cast.
                                SwitchCompat swTripParam = (SwitchCompat)
                                        ((LinearLayout) llTripParameters.getChildAt(i)).getChildAt(1);

                                // Child i of llTripParameters is matched to
                                // tripParameterList.get(i), so the rows must stay in the same
                                // order as the list; an extra or reordered child would write the
                                // wrong bean or throw IndexOutOfBoundsException.
                                TripParameterBean objTripParameterBean = tripParameterList.get(i);

                                // The enabled flag is stored as the string "1" or "0", not as a
                                // boolean.
                                objTripParameterBean.setIsEnabled(swTripParam.isChecked() ? "1" : "0");

                                // updatedParameterList is never cleared here, so pressing OK on a
                                // second dialog appends the same beans again.
                                updatedParameterList.add(objTripParameterBean);

                            }
                            // The request is sent only from the OK button; Cancel just closes the
                            // dialog and sends nothing.
                            performConfirmAndGetRide(true, isCashClearance);

                           dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        } else {
            performConfirmAndGetRide(true, isCashClearance);
        }

    }

    //==============================================
//            SOCKET LISTENERS
//===============================================

    /**
     * Register this activity on the RxBus.
     */
    private void registerReceiver() {
        RxBus.get().register(this);
    }

    /**
     * Parse request a ride socket response and start requesting activity.
     *
     * @param response response come from a socket.
     */
    private void requestResponseSocket(String response) {
        JSONObject obj;
        try {

            LogUtil.e("response" + response);
            obj = new JSONObject(response);
            // The JSON is parsed twice: once by JSONObject, only to reject malformed text, then
            // again by Gson into the bean.
            ConfirmRequestBean objConfirmRequestBean = new GsonBuilder().create().
                    fromJson(obj.toString(), ConfirmRequestBean.class);
            // This check runs after the JSONObject is built, so a null response has already thrown
            // before reaching it.
            if (response != null) {
                // The preferred flag is reset to 0 for every parsed response, whatever its status.
                objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 0);
                // Status "1" opens RequestingActivity with the request id and the current
                // restriction.
                if (objConfirmRequestBean.getResponseStatus().equals("1")) {

                    objUtils.hideGifProgressDialog();
                    Intent objRequestingIntent = new Intent(ConfirmationActivity.this, RequestingActivity.class);
                    objRequestingIntent.putExtra(objConstant.KEY_REQUEST_ID, objConfirmRequestBean.getRequestID());
                    objRequestingIntent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                    startActivity(objRequestingIntent);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } else if (objConfirmRequestBean.getResponseStatus().equals("3") ||
                        objConfirmRequestBean.getResponseStatus().equals("4")) {

                    objUtils.hideGifProgressDialog();
                    objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(objConfirmRequestBean.getMessage(), ConfirmationActivity.this, objSessionManager);

                } else {
                    objUtils.hideGifProgressDialog();
                    // The error message is not shown while the activity is finishing, because a
                    // dialog cannot be shown then.
                    if (!isFinishing())
                        objUtils.serverCannotReach(objConfirmRequestBean.getMessage());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resetDueAmount() {
        // Clears the stored confirm-request bean on the app object.
        SpaxiApp.getApp().setConfirmRequestBean(null);
    }


//--------------------------------------------
//          BIDDING EFFECT
//--------------------------------------------

    /**
     * Switch the screen to bidding mode and show the minimum bid amount.
     */
    private void setBidView(){

        tvFareEstimate.setVisibility(View.GONE);
        tvFareTotal.setVisibility(View.VISIBLE);
        tvMinutes.setVisibility(View.GONE);
        edtBid.setVisibility(View.VISIBLE);
        findViewById(R.id.llBid).setVisibility(View.VISIBLE);

        findViewById(R.id.dividerArrivalTimeNote).setVisibility(View.GONE);
        findViewById(R.id.tvArrivalTimeNote).setVisibility(View.GONE);

        // Locale.ENGLISH keeps the format independent of the device locale.
        tvFareTotal.setText(String.format(Locale.ENGLISH,
                "%s %s %s",getString(R.string.lbl_min_note), getString(R.string.msg_min_bid_amount),
                 eastimatedfare.replace(getString(R.string.lbl_bid_fare), "").trim()));


    }

    /**
     * Restores the screen after a request attempt by hiding progress, resetting the confirm-ride
     * state and clearing the stored due amount.
     */
    private void setConfirmationView(){
        objUtils.hideGifProgressDialog();
        inanimateConfirmRide();
        resetDueAmount();
    }

    /**
     * To SET fare estimate value,
     *
     * @param estimateFare_max max estimate fare(for bid estimation)
     * @param estimateFare_min if fare avg enable then min fare(for bid estimation)
     */
    private void setFareEstimate(double estimateFare_max, double estimateFare_min) {

        // If minimumFare is null or not a number, the minimum stays 0, so no estimate is ever
        // raised to a minimum.
        double minEstimateFare = 0;
        try {
            minEstimateFare = Double.parseDouble(minimumFare);
        } catch (Exception e) {

        }


        if (getResources().getBoolean(R.bool.is_show_fare_avg)) {

            if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {

                // With rounding on but the minimum-fare flag off, eastimatedfare is not assigned
                // here and keeps its previous value.
                if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {

                    // When the max estimate is below the minimum fare, only the rounded minimum is
                    // shown; for example, max 4.6 with minimum 6.2 gives "<currency> 6".
                    if ((estimateFare_max < minEstimateFare)) {

                        eastimatedfare = String.format("%s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(minEstimateFare));

                    } else {

                        eastimatedfare = String.format("%s %s - %s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(estimateFare_min),
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(estimateFare_max));

                    }

                }

            } else {

                if ((estimateFare_max < minEstimateFare)) {

                    eastimatedfare = String.format("%s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            Math.round(minEstimateFare));

                } else {

                    // Unrounded fares use two decimals; for example, 12.345 and 15.5 give
                    // "<currency> 12.35 - <currency> 15.50".
                    eastimatedfare = String.format("%s %.2f - %s %.2f",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            estimateFare_min,
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            estimateFare_max);

                }
            }

            // The fare line is shown only when maxestimateFare is not empty; otherwise the text is
            // built but hidden.
            if (maxestimateFare == null || maxestimateFare.length() == 0) {

                tvFareTotal.setVisibility(View.GONE);

            } else {

                tvFareTotal.setVisibility(View.VISIBLE);
                tvFareTotal.setText(eastimatedfare);
            }


        } else {

            if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {

                eastimatedfare = String.format("%s %s - %s %s",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(estimateFare_min),
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(estimateFare_max));

            } else {

                eastimatedfare = String.format("%s %.2f - %s %.2f",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        estimateFare_min,
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        estimateFare_max);
            }
            // Without the fare-average flag, the range is stored in eastimatedfare but never shown
            // here.
            tvFareTotal.setVisibility(View.GONE);

        }

        // Bidding mode overrides all the visibility above and always shows the unformatted minimum
        // fare, e.g. "12.0".
        if(isBidEnable) {
            tvFareTotal.setVisibility(View.VISIBLE);
            tvFareTotal.setText(String.format(Locale.ENGLISH,
                    "%s %s %s %s", getString(R.string.lbl_min_note), getString(R.string.msg_min_bid_amount),
                    objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),estimateFare_min));
        }

    }

    /**
     * To set the toolbar properties here.
     */
    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar));
        imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);


        imgRemoveDropOff = (ImageView) findViewById(R.id.imgRemoveDropOff);
        imgMultipleDestination = (ImageView) findViewById(R.id.imgMultipleDestination);
        llMultipleDestinations = (LinearLayout) findViewById(R.id.llMultipleDestinations);
        imgMultipleDestination.setOnClickListener(this);

        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_confirmation).toUpperCase());
    }

//--------------------------------------------
//          EXPENSE DIALOG
//--------------------------------------------

    private void showExpenseDialog(final String cvv, final boolean isCashClearance) {

        // The expense dialog is shown only for business-model sessions whose user profile is "2";
        // every other session sends the request directly.
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {

            // A new dialog is built on each call, replacing the earlier view references.
            dialogExpenseCode = new AppCompatDialog(ConfirmationActivity.this, R.style.DialogSlideAnim);
            dialogExpenseCode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogExpenseCode.setContentView(R.layout.dialog_expense_code);

            edtExpenseCode = (MyEditText) dialogExpenseCode.findViewById(R.id.edtExpenseCode);
            tvDone = (MyTextView) dialogExpenseCode.findViewById(R.id.tvDone);
            tvCancel = (MyTextView) dialogExpenseCode.findViewById(R.id.tvCancel);
            llBusinessoption = (LinearLayout) dialogExpenseCode.findViewById(R.id.llBusinessoption);
            llExpensecode = (LinearLayout) dialogExpenseCode.findViewById(R.id.llExpensecode);
            rgBusiness = (RadioGroup) dialogExpenseCode.findViewById(R.id.rgBusiness);
            rbExpensecode = (RadioButton) dialogExpenseCode.findViewById(R.id.rbExpensecode);
            rbBusinessCard = (RadioButton) dialogExpenseCode.findViewById(R.id.rbBusinessCard);

            // A business-card setting of "2" hides the option choice and shows only the expense
            // code field.
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE)
                    .equals("2")) {
                llBusinessoption.setVisibility(View.GONE);
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llBusinessoption.setVisibility(View.VISIBLE);
                llExpensecode.setVisibility(View.GONE);
            }

            // The first two branches test the same value "2", so the second branch can never run.
            if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null &&
                    objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)
                            .equals("2")) {
                rbBusinessCard.setChecked(false);
                rbExpensecode.setChecked(true);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null &&
                    objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)
                            .equals("2")) {
                rbBusinessCard.setChecked(true);
                rbExpensecode.setChecked(false);
            } else {
                rbExpensecode.setChecked(true);
                rbBusinessCard.setChecked(false);
            }

            if (rbExpensecode.isChecked()) {
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llExpensecode.setVisibility(View.GONE);
            }

            rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Selecting the expense code option saves "1", dismisses the dialog and sends
                    // the request with the third argument true.
                    if (checkedId == R.id.rbExpensecode) {
                        rbBusinessCard.setChecked(true);
                        rbExpensecode.setChecked(false);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
                        dialogExpenseCode.dismiss();
                        SocketManager.sendData(getDriverRequestData(cvv, isCashClearance, true));

                    } else if (checkedId == R.id.rbBusinessCard) {
                        rbBusinessCard.setChecked(false);
                        rbExpensecode.setChecked(true);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");

                    }
                }
            });


            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The length test is always true; only the non-empty check decides whether the
                    // request is sent.
                    if (edtExpenseCode.getText().toString().trim().length() >= 0 &&
                            !edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
                        dialogExpenseCode.dismiss();
                        SocketManager.sendData(getDriverRequestData(cvv, isCashClearance, false));

                    } else {
                        objUtils.showOk(getResources().getString(R.string.hint_expense_code));
                    }
                }
            });

            // Cancel also hides the progress dialog and resets the confirm-ride state, so the user
            // can try again.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExpenseCode.dismiss();
                    objUtils.hideGifProgressDialog();
                    inanimateConfirmRide();
                }
            });


            dialogExpenseCode.show();
        } else {
            SocketManager.sendData(getDriverRequestData(cvv, isCashClearance, false));
        }
    }

    private void unRegisterReceiver() {
        RxBus.get().unregister(this);

        // paymentGateway may never have been set, so it is checked for null before unregistering.
        if (paymentGateway != null) {
            paymentGateway.unregisterReceiver();
        }

    }


}
