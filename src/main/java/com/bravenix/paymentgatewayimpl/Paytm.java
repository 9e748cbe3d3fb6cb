package com.bravenix.paymentgatewayimpl;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ChecksumBean;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>Paytm</h1>
 * <p>This class is for process paytm payment gateway</p>
 */
public class Paytm implements PaymentHandler
{

    /**
     * Shown in payWithPaytm and dismissed when the checksum call ends, on a status success or on a
     * transaction result.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private String TAG = Paytm.class.getSimpleName();
    private Utils objUtils;
    private ConfirmRequestBean confirmRequestBean;
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();

    public Paytm()
    {
        // Registers at construction, and unregisterReceiver undoes it; no subscriber method is
        // shown in this class.
        RxBus.get().register(this);
    }

    /**
     * <h2>CallgettxnStatus</h2>
     * <p>This method hit api to get status of payment</p>
     *
     * @param MID     -  Merchant Id
     * @param orderId -  Order Id
     */
    private void CallgettxnStatus(String MID, String orderId)
    {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_MERCHANT_ID, MID);
        mapParam.put(objConstant.KEY_ORDER_ID, orderId);
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        // The trip request id lets the server link the status check to this ride's payment.
        mapParam.put(objConstant.KEY_TRIP_REQUEST_ID, confirmRequestBean.getRequestId());
        ApiHandler.getApiService(context).gettxnstatus(mapParam).enqueue(new Callback<ChecksumBean>()
        {
            @Override
            public void onResponse(Call<ChecksumBean> call, Response<ChecksumBean> response)
            {
                // Status "1" confirms the payment on the server side; only then is
                // "message_due_amount_cleared" posted.
                if (response.body() != null && response.body().getResponseStatus().equals("1"))
                {
                    progressDialog.dismiss();
                    RxBus.get().post("message_due_amount_cleared", true);
                }
                else if (response.code() == 401)
                {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ChecksumBean> call, Throwable t)
            {
                objUtils.showOk(context.getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * <h2>callGenerateCheckSumAPI</h2>
     * <p>This method hit api to get check sum for paytm payment</p>
     *
     * @param orderId - order id of the payment
     */
    private void callGenerateCheckSumAPI(final String orderId)
    {
        String strMobile = objSessionManager.getStringDetail(objConstant.KEY_MOBILE);
        String strPhoneCode = objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE);
        String strActualPhoneNumber = "";
        // Removes the phone code from the stored mobile number, e.g. "+91" from "+919876543210"
        // gives "9876543210". replace removes every occurrence, not just a leading one.
        if (strPhoneCode != null && strPhoneCode.length() > 0)
        {
            strActualPhoneNumber = strMobile.replace(strPhoneCode, "");
        }
        else
        {
            strActualPhoneNumber = strMobile;
        }

        Map<String, String> mapParam = new HashMap<>();
        // The callback URL ends with the order id, and onStartTransaction builds the same value,
        // so both maps send the same URL.
        mapParam.put(objConstant.KEY_CALLBACK_URL, context.getResources().getString(R.string.paytm_callback_url) + orderId);
        mapParam.put(objConstant.KEY_CHANEL_ID, "WAP");
        mapParam.put(objConstant.KEY_CUSTOMER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        mapParam.put(objConstant.KEY_PAYTM_EMAIL, objSessionManager.getStringDetail(objConstant.KEY_EMAIL));
        mapParam.put(objConstant.KEY_INDUSTRY_TYPE_ID, context.getResources().getString(R.string.paytm_industry_type_id));
        // These values must match the ones sent to the SDK in onStartTransaction, because the
        // checksum returned for them is passed along with that second map.
        mapParam.put(objConstant.KEY_MERCHANT_ID, context.getResources().getString(R.string.sample_merchant_id_staging));
        mapParam.put(objConstant.KEY_PAYTM_MOBILE, strActualPhoneNumber);
        mapParam.put(objConstant.KEY_ORDER_ID, orderId);
        // The amount is formatted with two decimals in Locale.ENGLISH, so "45.5" becomes "45.50"
        // with a dot whatever the device locale. A non-numeric amount throws NumberFormatException
        // here.
        mapParam.put(objConstant.KEY_TRANSACTION_AMOUNT, String.valueOf(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(confirmRequestBean.getAmount()))));
        mapParam.put(objConstant.KEY_WEBSITE, context.getResources().getString(R.string.paytm_website));
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM callReferalcodeAPI" + mapParam.toString());

        ApiHandler.getApiService(context).GetCheckSumDetails(mapParam).enqueue(new Callback<ChecksumBean>()
        {
            @Override
            public void onResponse(Call<ChecksumBean> call, Response<ChecksumBean> response)
            {
                progressDialog.dismiss();
                // The checksum call uses "TRUE" as its success status, not the "1" used by the
                // status check.
                if (response.body() != null && response.body().getResponseStatus().equals("TRUE"))
                {
                    String strCheckSumValue = response.body().getPaytmChecksum();
                    LogUtil.e(TAG + "RESPONSE PARAM callReferalcode" + response.body().toString());
                    // The checksum goes to the SDK together with the same order id that was
                    // signed.
                    onStartTransaction(orderId, strCheckSumValue);
                }
                else if (response.code() == 401)
                {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ChecksumBean> call, Throwable t)
            {
                progressDialog.dismiss();
                objUtils.showOk(context.getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * <h2>initOrderId</h2>
     * <p>This method generate order id for payments</p>
     */
    private void initOrderId()
    {
        String orderId = "";
        Random r = new SecureRandom();

        // Both random parts are appended to the organization key one after the other
        orderId = objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim() + (1 + r.nextInt(2)) * 10000 + r.nextInt(10000);

        callGenerateCheckSumAPI(orderId);
    }

    /**
     * <h2>payWithPaytm</h2>
     * <p>
     * This method for Paytm gateway payment.
     * </p>
     */
    private void payWithPaytm()
    {
        // Showing loader with”Loading” message , for server delay .
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The loader is shown before the order id is made and stays up until the checksum call
        // returns.
        initOrderId();
    }

    /**
     * <h2>processPaymentPaytm</h2>
     * <p>
     * processPaymentPaytm for paytm pay payment gateway
     * </p>
     */
    private void processPaymentPaytm()
    {
        payWithPaytm();
    }

    /**
     * <h2>onStartTransaction</h2>
     * <p>
     * onStartTransaction for paytm pay payment gateway start transaction
     * </p>
     *
     * @param strCheckSum -  strCheckSum
     * @param orderId     -  orderId
     */
    public void onStartTransaction(String orderId, String strCheckSum)
    {

        // Uses the production service, so the merchant id and the other resource values must be
        // production values for authentication to pass.
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<String, String>();
        String strMobile = objSessionManager.getStringDetail(objConstant.KEY_MOBILE);
        String strPhoneCode = objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE);
        String strActualPhoneNumber = "";
        if (strPhoneCode != null && strPhoneCode.length() > 0)
        {
            strActualPhoneNumber = strMobile.replace(strPhoneCode, "");
        }
        else
        {
            strActualPhoneNumber = strMobile;
        }
        // Keys here are the SDK's fixed parameter names, and their values must equal the ones
        // signed in callGenerateCheckSumAPI, or authentication fails.
        paramMap.put("CALLBACK_URL", context.getResources().getString(R.string.paytm_callback_url) + orderId);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("CUST_ID", objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        paramMap.put("EMAIL", objSessionManager.getStringDetail(objConstant.KEY_EMAIL));
        paramMap.put("INDUSTRY_TYPE_ID", context.getResources().getString(R.string.paytm_industry_type_id));
        paramMap.put("MID", context.getResources().getString(R.string.sample_merchant_id_staging));
        paramMap.put("MOBILE_NO", strActualPhoneNumber);
        paramMap.put("ORDER_ID", orderId);
        // Same two-decimal English-locale formatting as the checksum request, so the signed amount
        // and the sent amount are the same text.
        paramMap.put("TXN_AMOUNT", String.valueOf(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(confirmRequestBean.getAmount()))));
        paramMap.put("WEBSITE", context.getResources().getString(R.string.paytm_website));
        paramMap.put("CHECKSUMHASH", strCheckSum);

        PaytmOrder Order = new PaytmOrder(paramMap);

        //Intializing the service with PaytmOrder
        Service.initialize(Order, null);

        // start payment service call here
        Service.startPaymentTransaction(context, true, true, new PaytmPaymentTransactionCallback()
        {
            @Override
            public void onTransactionResponse(Bundle inResponse)
            {
                String strStatus = inResponse.getString("STATUS");
                // Only "TXN_SUCCESS" counts as paid; a null or any other status is shown as a
                // failure.
                if (strStatus != null && strStatus.equalsIgnoreCase("TXN_SUCCESS"))
                {

                    progressDialog.dismiss();
                    String strTdnId = inResponse.getString("TXNID");
                    String strOrdId = inResponse.getString("ORDERID");
                    String strMId = inResponse.getString("MID");
                    // Same key as strOrdId, so both hold the order id returned by the SDK.
                    String strOrderId = inResponse.getString("ORDERID");

                    // Log.e with a null value throws, so TXNID must be present in a success
                    // bundle.
                    Log.e("transactionId", strTdnId);
                    Log.e("orderId", strOrdId);

                    objUtils.showOk(context.getString(R.string.lbl_payment_sucess));
                    // The server is still asked to confirm the transaction, and only that reply
                    // clears the due amount.
                    CallgettxnStatus(strMId, strOrderId);
                }
                else
                {
                    progressDialog.dismiss();
                    objUtils.showOk(context.getString(R.string.lbl_payment_failed));
                }

            }

            @Override
            public void networkNotAvailable()
            { // If network is not
                // available, then this
                // method gets called.
                objUtils.showOk(context.getString(R.string.lbl_no_internet));
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage)
            {

                // This method gets called if client authentication
                // failed. // Failures can be due to filling of wrong
                // checksum hash /ID/ Key/Merchant ID or Industry type.
                Toast.makeText(context, "Client Authentication Failed.",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage)
            {
                // UI elements could not be loaded correctly; nothing is done here.
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl)
            { // If webpage could not be loaded, then this
                // method gets called.
            }

            @Override
            public void onBackPressedCancelTransaction()
            { // Cancel button from Action bar is pressed , Hence Cancel transaction
                // method
                // will gets called.
            }


            // A cancel does nothing here.
            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse)
            {
            }
        });
    }

    /**
     * <h>processPayment</h>
     * <p>this method for paytm pay payment</p>
     *
     * @param context            -  context
     * @param confirmRequestBean -  confirmRequestBean
     */
    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean)
    {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        this.objUtils = new Utils(context);
        processPaymentPaytm();
    }


    @Override
    public void unregisterReceiver()
    {
        RxBus.get().unregister(this);
    }
}
