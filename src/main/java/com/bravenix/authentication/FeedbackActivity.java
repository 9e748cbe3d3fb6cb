/*
 * Shows a post-signup screen where the user can send written feedback or skip it, and both paths
 * end on the home screen in a fresh task with a "run_socket" extra. Signup data arrives as a
 * parcelable intent extra and is kept in signupBean, which setPaymentType later reads to store
 * payment settings in the session and possibly open the payment-type screen. Sending trims the
 * text, checks connectivity, then posts organization key, user id and comment through
 * contactUsAPI; navigation after sending happens only when the response status is "1".
 */
package com.bravenix.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "FeedbackActivity";
    private MyTextView tvsend, tvSkip;
    private MyEditText edtfeedback;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    /**
     * Starts as an empty SignupBean so setPaymentType has an object even without the extra; it is
     * replaced by the intent's parcelable when the key is present.
     */
    private SignupBean signupBean;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        handler = new Handler();
        String etMessage = "";
        signupBean = new SignupBean();
        Bundle objBundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so the null check must come
        // before containsKey; without the key the empty default bean is kept.
        if (objBundle != null && objBundle.containsKey(objConstant.KEY_SIGNUP_DATA)) {
            signupBean = getIntent().getParcelableExtra(objConstant.KEY_SIGNUP_DATA);
            etMessage = "signupBean" + signupBean.toString();
        } else {
            etMessage = "Signup bean null";
        }
        LogUtil.e(etMessage);
        initControl();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app's locale before the activity inflates its views, so
        // strings such as the enter-data error resolve in the selected language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    private void initControl() {
        edtfeedback = findViewById(R.id.edtfeedback);
        tvsend = findViewById(R.id.tvsend);
        tvsend.setOnClickListener(this);
        tvSkip = findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvsend:
                // Length is taken after trim(), so input of only spaces shows the enter-data error.
                if (edtfeedback.getText().toString().trim().length() > 0) {
                    // The API is only called when Utils reports a network; otherwise this branch
                    // does nothing further and the text stays in the field.
                    if (objUtils.isNetworkAvailable()) {
                        callFeedbackAPI();
                    }
                } else {
                    edtfeedback.setError(getResources().getString(R.string.lbl_please_enter_your_data));
                }
                break;
            case R.id.tvSkip:
                Intent objIntent = new Intent(FeedbackActivity.this, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing back stack, so the home
                // screen becomes the task's root and back does not return here or to signup.
                objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                objIntent.putExtra("run_socket", true);
                startActivity(objIntent);
                finish();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                // Runs with the same signupBean as the successful-send path, so skipping and
                // sending apply identical payment settings.
                setPaymentType();
                break;
        }

    }

    private void callFeedbackAPI() {
        // The dialog is shown before enqueue and hidden first in both callbacks, so it is
        // dismissed whether the call succeeds or fails.
        objUtils.showGifProgressDialog(FeedbackActivity.this, null, getString(R.string.lbl_loadingdata));
        Map<String, String> params = new HashMap<String, String>();
        // Organization and user id are read from values stored in the session earlier; trim strips
        // surrounding whitespace before they are sent.
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        params.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        params.put(objConstant.KEY_COMMENT, edtfeedback.getText().toString().trim());
        LogUtil.e(TAG + "REQUEST PARAM callFeedBackAPI" + params.toString());

        // The contactUsAPI reply is parsed as SignupBean, but only its response status and message
        // are read here.
        Call<SignupBean> signupCall = ApiHandler.getApiService(this).contactUsAPI(params);
        signupCall.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 and 401 get handling; any other code just hides the dialog and
                // leaves the user on this screen.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callFeedBackAPI" + response.body().toString());
                        // Status "1" leads to the same navigation and payment setup as skipping;
                        // for example status "3" or "4" goes to setAlertMessage with the session
                        // manager, and any other value such as "0" shows the body message in an OK
                        // dialog.
                        if (response.body().getResponseStatus().equals("1")) {
                            Intent objIntent = new Intent(FeedbackActivity.this, HomeActivity.class);
                            objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            objIntent.putExtra("run_socket", true);
                            startActivity(objIntent);
                            finish();
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            setPaymentType();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objUtils.setAlertMessage(response.body().getMessage(), FeedbackActivity.this, objSessionManager);
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    // For 401 the text shown is the HTTP reason phrase from response.message(),
                    // not a message from the body.
                    objUtils.setAlertMessage(response.message(), FeedbackActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // On failure the request, throwable and cause are only logged; the user stays here
                // and can tap send again.
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + "<<callFeedBackAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callFeedBackAPI>>" + call.request());
                LogUtil.e(TAG + "<<callFeedBackAPI>>" + t.getCause());
            }
        });
    }


    /**
     * Picks payment settings from signupBean's list. One entry with id "1": stores type "1" and
     * its label, hides the payment option, clears single-card mode and broadcasts the choice. One
     * entry with id "2": shows the option, sets single-card mode and opens PaymentTypeActivity.
     * Any other size, including zero: shows the option, clears single-card mode and opens
     * PaymentTypeActivity. One entry with another id, or a null list, changes nothing.
     */
    private void setPaymentType() {
        try {
            if (signupBean != null) {
                List<PaymentTypeBean> paymentTypeBeanList = signupBean.getPaymentTypeBeanList();
                if (paymentTypeBeanList != null) {
                    Intent objIntent = null;
                    if (paymentTypeBeanList.size() == 1) {
                        if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e("FeedbackActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent receiverIntent = new Intent();
                            receiverIntent.setAction(objConstant.KEY_PAYMENTTYPE);
                            receiverIntent.putExtra(objConstant.KEY_PAYMENTTYPE, "1");
                            // LocalBroadcastManager delivers only to receivers registered inside
                            // this app for the KEY_PAYMENTTYPE action, carrying "1" under the same
                            // key.
                            LocalBroadcastManager.getInstance(this).sendBroadcast(receiverIntent);
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("2")) {
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                            objIntent = new Intent(FeedbackActivity.this, PaymentTypeActivity.class);
                            // The extra uses the string "NumberVerificationActivity" as both key
                            // and value, which PaymentTypeActivity can read to tell where it was
                            // opened from.
                            objIntent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                            startActivity(objIntent);
                        }
                    } else {
                        objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                        objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                        objIntent = new Intent(FeedbackActivity.this, PaymentTypeActivity.class);
                        objIntent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                        startActivity(objIntent);
                    }
                }
            }
        } catch (
                Exception e) {
            // Any exception thrown while reading the list, such as from calling equals on a null
            // payment type id, is printed and the method returns; the home-screen navigation
            // already started is unaffected.
            e.printStackTrace();
        }
    }

}
