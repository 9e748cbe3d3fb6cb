/*
 * Runs a PayU payment in three steps. First it builds PaymentParams from the session and the
 * request bean. Then it asks the server to compute the PayU hashes for those params. Finally it
 * opens the SDK screen with the config, params and hashes. Control goes processPayment →
 * payWithPayu → getPayuHash, then asynchronously to launchSdkUI, or to reportHashFailure on an
 * empty body or a network failure. paymentParams and payuConfig are set in payWithPayu and read in
 * the callback, so they must exist before getPayuHash runs. The SDK screen is started for result
 * with code 100 on the calling Activity.
 */
package com.bravenix.paymentgatewayimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.HashBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>Payubiz</h1>
 * <p>This class is for process payubiz payment gateway</p>
 */
public class Payubiz implements PaymentHandler
{
    /**
     * Must be an Activity, since launchSdkUI casts it to call startActivityForResult.
     */
    private Context context;
    private String TAG = Payubiz.class.getSimpleName();
    private ConfirmRequestBean confirmRequestBean;
    private PayuConfig payuConfig;
    private PaymentParams paymentParams;
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant constant = SpaxiApp.getApp().getConstant();

    /**
     * <h2>getPayuHash</h2>
     * <p>this method for get payment param</p>
     */
    private void getPayuHash()
    {
        // Mirrors the payment params for the hash request. A null email, first name or udf field
        // is sent as an empty string, and null user credentials as "default". The organization key
        // is added too.
        final Map<String, String> mapParam = new HashMap<>();

        mapParam.put("key", paymentParams.getKey());
        mapParam.put("amount", paymentParams.getAmount());
        mapParam.put("txnid", paymentParams.getTxnId());
        mapParam.put("email", paymentParams.getEmail() == null ? "" : paymentParams.getEmail());
        mapParam.put("productinfo", paymentParams.getProductInfo());
        mapParam.put("firstname", paymentParams.getFirstName() == null ? "" : paymentParams.getFirstName());
        mapParam.put("udf1", paymentParams.getUdf1() == null ? "" : paymentParams.getUdf1());
        mapParam.put("udf2", paymentParams.getUdf2() == null ? "" : paymentParams.getUdf2());
        mapParam.put("udf3", paymentParams.getUdf3() == null ? "" : paymentParams.getUdf3());
        mapParam.put("udf4", paymentParams.getUdf4() == null ? "" : paymentParams.getUdf4());
        mapParam.put("udf5", paymentParams.getUdf5() == null ? "" : paymentParams.getUdf5());
        mapParam.put("user_credentials", paymentParams.getUserCredentials() == null ? "default" : paymentParams.getUserCredentials());
        mapParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        // Builds the API service with the application object rather than the stored context.
        ApiHandler.getApiService(SpaxiApp.getApp()).getHash(mapParam).enqueue(new Callback<HashBean>()
        {
            @Override
            public void onResponse(Call<HashBean> call, Response<HashBean> response) {
                // An error response carries no body, so it is reported instead of used.
                if (response.body() == null) {
                    // Ends here, so the SDK screen is not opened without hashes.
                    reportHashFailure("onResponse: no hash body, code " + response.code());
                    return;
                }
                Log.d(TAG, "onResponse: " + response.body().toString());
                // Copies each hash from the server body into the PayuHashes object the SDK screen
                // needs.
                PayuHashes payuHashes = new PayuHashes();
                payuHashes.setPaymentHash(response.body().getPaymentHash());
                payuHashes.setVasForMobileSdkHash(response.body().getVasForMobileSdkHash());
                payuHashes.setPaymentRelatedDetailsForMobileSdkHash(response.body().getPaymentRelatedDetailsForMobileSdkHash());
                payuHashes.setDeleteCardHash(response.body().getDeleteUserCardHash());
                payuHashes.setStoredCardsHash(response.body().getGetUserCardsHash());
                payuHashes.setEditCardHash(response.body().getEditUserCardHash());
                payuHashes.setSaveCardHash(response.body().getSaveUserCardHash());
                // The SDK screen opens only after the server returns the hashes; a failed call
                // is reported to the user instead.
                launchSdkUI(payuHashes);



            }

            @Override
            public void onFailure(Call<HashBean> call, Throwable t) {
                reportHashFailure("onFailure: " + t);
            }
        });
    }

    /**
     * Logs the detail and shows a short "server can't be reached" toast on the stored context.
     * There is no retry.
     */
    private void reportHashFailure(String detail) {
        Log.e(TAG, detail);
        Toast.makeText(context, context.getString(R.string.lbl_server_cant_be_reached), Toast.LENGTH_SHORT).show();
    }

    /**
     * <h3>launchSdkUI</h3>
     * <p>
     * This method launch
     * The Payu
     * Payment Gateway
     * </p>
     *
     * @param payuHashes hashes returned by the server
     */
    public void launchSdkUI(PayuHashes payuHashes) {
        // The SDK screen gets the config, params and hashes under the keys "payuConfig",
        // "payment_params" and "payu_hashes".
        Intent intent = new Intent(context, PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", paymentParams);
        intent.putExtra("payu_hashes", payuHashes);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * <h4>payWithPayu</h4>
     * <p>this method for payu biz payment</p>
     */
    public void payWithPayu() {
        // Each payment builds fresh params, so values from an earlier attempt are not carried
        // over.
        paymentParams = new PaymentParams();
        paymentParams.setKey(objSessionManager.getStringDetail(constant.KEY_MERCHANT_KEY));
        // The amount is the bean's net rounded amount turned into a string with String.valueOf.
        paymentParams.setAmount(String.valueOf(confirmRequestBean.getNetRoundPaymentAmount()));
        paymentParams.setProductInfo(confirmRequestBean.getRequestId());
        paymentParams.setFirstName(objSessionManager.getStringDetail(constant.KEY_NAME));
        paymentParams.setEmail(objSessionManager.getStringDetail(constant.KEY_EMAIL));
        // The transaction id is the current time in milliseconds as decimal text. For example,
        // 123456789 ms gives "123456789".
        paymentParams.setTxnId("" + System.currentTimeMillis());
        paymentParams.setSurl("https://admin.rideapp.example/v1.0/api/backgroundpayubizz");
        paymentParams.setFurl("https://payu.herokuapp.com/failure");
        // The udf fields are fixed to their own names. Because of that, the empty-string fallbacks
        // in getPayuHash do not apply to them here.
        paymentParams.setUdf1("udf1");
        paymentParams.setUdf2("udf2");
        paymentParams.setUdf3("udf3");
        paymentParams.setUdf4("udf4");
        paymentParams.setUdf5("udf5");

        /*
		 * These are used for store card feature. You can choose whatever you want.
		 * If you are not using this feature, then `userCredentials` will be always `default`
		 * and do not set `storeCard` it is not mandatory field.
		 */
        paymentParams.setUserCredentials(objSessionManager.getStringDetail(constant.KEY_MERCHANT_KEY) + ":" + objSessionManager.getStringDetail(constant.KEY_USER_ID));
        // Configured with the environment from Constant, then sent to the SDK screen with the
        // params.
        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(constant.PAYU_ENVIRONMENT);

        // Request the payment hashes from the server
        getPayuHash();

    }

    /**
     * <h>processPayment</h>
     * <p>this method for Payubiz pay payment</p>
     * @param context            -  context
     * @param confirmRequestBean -  confirmRequestBean
     */
    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        // The PayU instance is set on the application before the params are built.
        Payu.setInstance(SpaxiApp.getApp());
        payWithPayu();
    }

    @Override
    public void unregisterReceiver()
    {
        // Removes this instance from RxBus.
        RxBus.get().unregister(this);
    }
}
