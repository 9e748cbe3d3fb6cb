package com.bravenix.requesttrip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.f;
import com.bravenix.R;
import com.bravenix.bean.Charges;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, f {

    private SessionManager objSessionManager;
    private EditText edtReceiverName;
    private LinearLayout llMain, llProgress;
    private MyTextView tvConfirmAndGetRide;
    private ConfirmRideAnimation confirmRideAnimation;
    private Constant objConstant;
    private Utils objUtils;
    private Charges charges;
    int[][] states = new int[][]{
            new int[]{-android.R.attr.state_checked}, // unchecked
            new int[]{android.R.attr.state_checked}  // checked
    };

    int[] thumbColors = null;

    int[] trackColors = null;

    private String goodsType = "", goodsTypeCategoryId = "";

    private SwitchCompat getSwitchCompat() {
        SwitchCompat switchCompat = new SwitchCompat(this);
        switchCompat.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        switchCompat.setGravity(Gravity.END);
        // The tint lists pair index for index with states: position 0 is unchecked and position 1
        // is checked. thumbColors and trackColors must hold two entries each before this runs.
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()), new ColorStateList(states, trackColors));
        return switchCompat;
    }

    private TextView getTextView() {
        MyTextView myTextView = new MyTextView(this);
        // A zero width with weight 1 makes the label fill the row space left beside the
        // wrap-content switch.
        myTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        myTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        myTextView.setTextColor(getResources().getColor(R.color.white));
        myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The font is loaded from assets on every call, so each label gets its own Typeface
        // instance.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");
        myTextView.setTypeface(typeFace);
        return myTextView;
    }

    /**
     * Method to inanimate confirm ride button.
     */
    private void inanimateConfirmRide() {

        // The running animation stops through its isThreadTerminated flag, and the reference is
        // cleared. Calling this when no animation runs still resets the button state.
        if (null != confirmRideAnimation) {
            confirmRideAnimation.isThreadTerminated = true;
        }

        confirmRideAnimation = null;

        enableViews();

        llMain.setAlpha(1);
        tvConfirmAndGetRide.setAlpha(1);

        tvConfirmAndGetRide.setEnabled(true);
        tvConfirmAndGetRide.setClickable(true);

        llProgress.setVisibility(View.GONE);

        // The background drawable is cleared first so that the solid footer colour below replaces
        // any animation drawable left on the button.
        tvConfirmAndGetRide.setBackgroundDrawable(null);
        tvConfirmAndGetRide.setBackgroundColor(getResources().getColor(R.color.footer_backgroung_color));
    }

    private boolean isCountryIdAvailable() {
        String strCountryId = objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID);
        if (strCountryId != null) {
            strCountryId.length();
        }
        return false;
    }

    /**
     * Method to validate the receiver's name and the selected goods type
     *
     * @return validation status type boolean
     */
    private boolean isGoodTypeValid() {
        boolean isValid = true;

        // Each check sets its own error and none returns early, so several messages can appear at
        // once. A null field is skipped rather than treated as invalid.
        if (edtReceiverName != null && edtReceiverName.getText().toString().length() <= 0) {
            isValid = false;
            edtReceiverName.setError(getString(R.string.lbl_receiver_name_is_required));
        }

        if (goodsType != null && goodsType.length() <= 0) {
            isValid = false;
            Toast.makeText(this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
        }

        // An empty category id shows the same toast as an empty goods type, so both toasts can
        // stack when both are empty.
        if (goodsTypeCategoryId != null && goodsTypeCategoryId.length() <= 0) {
            isValid = false;
            Toast.makeText(this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

    /**
     * Method to check if google play services is available or not
     *
     * @return status in case google play services is available or not
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS counts as unavailable. The error dialog appears only when
        // the user can resolve the error, but false is returned either way.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Method to check if charges is valid or not
     *
     * @return status in case charges is valid or not
     */
    private boolean isValidCharges() {
        // Charges are valid when at least one of the km or time charge lists is non-null and
        // non-empty. A null charges object is never valid.
        if (charges != null) {
            boolean isKmCharge = (charges.getKmCharge() != null && charges
                    .getKmCharge().size() > 0) ? true : false;
            boolean isTimeCharge = (charges.getTimeCharge() != null && charges
                    .getTimeCharge().size() > 0) ? true : false;

            return (isKmCharge || isTimeCharge);
        }
        return false;
    }

    private void navigateRequest(boolean isRequestFromSocket, boolean isForCashClearance) {
        try {

            // Only payment type "2" can divert the flow. Every other payment type skips the CVV
            // prompt and goes straight to either the socket path or the driver request with an
            // empty CVV string.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                // The "moip" gateway match ignores case. Only this gateway asks for a CVV before
                // continuing. Other gateways under payment type "2" continue at once with an empty
                // CVV.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                    LayoutInflater inflater1 = getLayoutInflater();
                    View dialogview = inflater1.inflate(R.layout.dialog_add_promo_code, null);
                    final EditText etCvvDocument = (MyEditText) dialogview.findViewById(R.id.edtPromoCode);
                    etCvvDocument.setHint(getString(R.string.msg_enter_cvv));
                    etCvvDocument.setFocusable(true);
                    MyTextView tvOkay = (MyTextView) dialogview.findViewById(R.id.tvOkay);
                    // The dialog cannot be cancelled, so the user leaves it only through tvOkay
                    // with a non-blank entry. Back press and outside taps do nothing.
                    final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(null).setTitle(null).setIcon(null).setPositiveButton(null, null).setNegativeButton(null, null).setView(dialogview).setCancelable(false).create();
                    tvOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (etCvvDocument.getText().toString().trim() == null || etCvvDocument.getText().toString().trim().length() <= 0) {
                                etCvvDocument.setError(getString(R.string.error_promo_code_required));
                            } else {
                                try {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The dialog is dismissed before the request starts, so it is gone
                                // by the time a fare call or driver request runs.
                                alertDialog.dismiss();
                                // This branch repeats the non-dialog paths below. The socket path
                                // fetches an estimated fare only when a drop-off is available,
                                // then always shows the expense dialog. The other path requests a
                                // driver with the entered CVV.
                                if (isRequestFromSocket) {
                                    if (objUtils.isDropOffAvailable(objSessionManager)) {
                                        callGetEastimatedFare();
                                    }
                                    // The CVV is passed untrimmed, so surrounding spaces reach
                                    // showExpenseDialog even though the emptiness check used the
                                    // trimmed text.
                                    showExpenseDialog(etCvvDocument.getText().toString(), isForCashClearance);
                                } else {
                                    callReqestDriver(true, etCvvDocument.getText().toString(), isForCashClearance);
                                }
                            }
                        }
                    });
                    alertDialog.show();
                } else {
                    if (isRequestFromSocket) {
                        if (objUtils.isDropOffAvailable(objSessionManager)) {
                            callGetEastimatedFare();
                        }
                        showExpenseDialog("", isForCashClearance);
                    } else {
                        callReqestDriver(true, "", isForCashClearance);
                    }
                }
            } else if (isRequestFromSocket) {
                if (objUtils.isDropOffAvailable(objSessionManager)) {
                    callGetEastimatedFare();
                }
                showExpenseDialog("", isForCashClearance);

            } else {
                callReqestDriver(true, "", isForCashClearance);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
