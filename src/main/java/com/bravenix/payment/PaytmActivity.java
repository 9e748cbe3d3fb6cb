/*
 * Collects payment fields from the form, asks the app's backend through Retrofit for a checksum
 * over them, and then hands the same fields plus that checksum to the Paytm SDK's staging service
 * to run a transaction. onCreate fills in a generated order id and requests a checksum without
 * starting a payment. A click on onStartTransaction requests a fresh checksum with
 * startTransaction true, and the success callback re-enters onStartTransaction(null) to start the
 * SDK. The checksum is kept in Checksumhash between those two steps. Both steps read the same
 * EditTexts, so the SDK receives what the form holds when the reply arrives.
 */
package com.bravenix.payment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ChecksumBean;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class PaytmActivity extends AppCompatActivity {

    private static final String TAG = "PaytmActivity";
    private EditText orderIdEditText;
    public Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    /**
     * Set only by a successful checksum reply, and null until the first one; the SDK parameter map
     * reads it.
     */
    private String Checksumhash;


    /**
     * With startTransaction false, a successful reply only refreshes Checksumhash. With true, it
     * also launches the SDK payment. A failed or rejected reply never starts a transaction.
     */
    private void callGenertateCheckSumAPI(final boolean startTransaction) {

        // The progress dialog is hidden in both onResponse and onFailure.
        objUtils.showGifProgressDialog(PaytmActivity.this, null, getString(R.string.lbl_loading));
        // The keys come from Constant and the values from the form fields. The exceptions are the
        // fixed callback URL and customer id, which match the fixed values later given to the SDK,
        // and the organization key, which is read trimmed from the session.
        final Map<String, String> map = new HashMap<>();

        map.put(constant.KEY_CALLBACK_URL, "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp");
        map.put(constant.KEY_CHANEL_ID, ((EditText) findViewById(R.id.channel_id)).getText().toString());
        map.put("customer_id", "CUST123");
        map.put(constant.KEY_PAYTM_EMAIL, ((EditText) findViewById(R.id.cust_email_id)).getText().toString());
        map.put(constant.KEY_INDUSTRY_TYPE_ID, ((EditText) findViewById(R.id.industry_type_id)).getText().toString());
        map.put(constant.KEY_MERCHANT_ID, ((EditText) findViewById(R.id.merchant_id)).getText().toString());
        map.put(constant.KEY_PAYTM_MOBILE, ((EditText) findViewById(R.id.cust_mobile_no)).getText().toString());
        map.put(constant.KEY_ORDER_ID, ((EditText) findViewById(R.id.order_id)).getText().toString());
        map.put(constant.KEY_TRANSACTION_AMOUNT, ((EditText) findViewById(R.id.transaction_amount)).getText().toString());
        map.put(constant.KEY_WEBSITE, ((EditText) findViewById(R.id.website)).getText().toString());
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        LogUtil.e("PaytmActivityREQUEST PARAM callReferalcodeAPI" + map.toString());


        // enqueue runs the request asynchronously; Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the UI calls inside them are allowed.
        Call<ChecksumBean> call = ApiHandler.getApiService(this).GetCheckSumDetails(map);

        call.enqueue(new Callback<ChecksumBean>() {


            @Override
            public void onResponse(Call<ChecksumBean> call, Response<ChecksumBean> response) {
                objUtils.hideGifProgressDialog();

                // Success needs a non-null body whose status equals "TRUE" exactly, case included;
                // a 200 with any other status goes to the else branch.
                if (response.body() != null && response.body().getResponseStatus().equals("TRUE")) {

                    // Overwrites any checksum from an earlier reply, such as the one fetched at
                    // startup.
                    Checksumhash=response.body().getPaytmChecksum();

                    LogUtil.e("PaytmActivityRESPONSE PARAM callReferalcode" + response.body().toString());
                    // A null view skips the request branch of onStartTransaction and goes straight
                    // to building the SDK order.
                    if (startTransaction) {
                        onStartTransaction(null);
                    }

                } else {
                    // A 401 is reported passing the session manager along; other failed
                    // statuses show a generic message.
                    if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), PaytmActivity.this, objSessionManager);
                    } else {
                        objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                    }
                }
            }

            @Override
            public void onFailure(Call<ChecksumBean> call, Throwable t) {
                // Covers network and conversion failures; Checksumhash keeps whatever value it had
                // before.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }


    private void initOrderId() {
        Random r = new Random(System.currentTimeMillis());

        // organization key followed by two random digit groups, concatenated as text
        String orderId = objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim() + (1 + r.nextInt(2)) * 10000
                + r.nextInt(10000);


        // Multiplication binds before concatenation. With key ORG, nextInt(2) = 1 and
        // nextInt(10000) = 42, the id is "ORG" + 20000 + 42 = "ORG2000042". The last group is not
        // zero-padded, so the id's length varies.
        orderIdEditText = (EditText) findViewById(R.id.order_id);
        orderIdEditText.setText(orderId);
        // Fetches a checksum for the initial form values without launching the payment.
        callGenertateCheckSumAPI(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchantapp);
        // objUtils, constant and objSessionManager must be assigned before initOrderId, which uses
        // all three.
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        initOrderId();
        // Keeps the soft keyboard hidden when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Click handler for the form; requests a checksum for the current values, and the reply to
     * that request calls this again with a null view to start the transaction.
     */
    public void onStartTransaction(View view) {
        // A non-null view means a user click; the checksum reply calls back with null to reach the
        // code below.
        if (view != null) {
            callGenertateCheckSumAPI(true);
            return;
        }

        PaytmPGService Service = PaytmPGService.getStagingService();

        // The same values as the checksum request, under the SDK's upper-case key names, with the
        // checksum added last.
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("CALLBACK_URL", "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp");
        paramMap.put("CHANNEL_ID", ((EditText) findViewById(R.id.channel_id)).getText().toString());
        paramMap.put("CUST_ID", "CUST123");
        paramMap.put("EMAIL", ((EditText) findViewById(R.id.cust_email_id)).getText().toString());
        paramMap.put("INDUSTRY_TYPE_ID", ((EditText) findViewById(R.id.industry_type_id)).getText().toString());
        paramMap.put("MID", ((EditText) findViewById(R.id.merchant_id)).getText().toString());
        paramMap.put("MOBILE_NO", ((EditText) findViewById(R.id.cust_mobile_no)).getText().toString());
        paramMap.put("ORDER_ID", ((EditText) findViewById(R.id.order_id)).getText().toString());
        paramMap.put("TXN_AMOUNT", ((EditText) findViewById(R.id.transaction_amount)).getText().toString());
        paramMap.put("WEBSITE", ((EditText) findViewById(R.id.website)).getText().toString());
        // Holds the checksum from the latest successful reply; the click path only gets here after
        // such a reply.
        paramMap.put("CHECKSUMHASH", Checksumhash);

        PaytmOrder Order = new PaytmOrder(paramMap);

        Service.initialize(Order, null);

        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {

                    /*Call Backs*/
                    public void someUIErrorOccurred(String inErrorMessage) {

                        Toast.makeText(getApplicationContext(), "Ui/Webview error occured.", Toast.LENGTH_LONG).show();
                    }

                    // Shows the whole response bundle, then RESPMSG when it is not exactly "Txn
                    // Successful.", and then the bundle again.
                    public void onTransactionResponse(Bundle inResponse) {


                        Toast.makeText(getApplicationContext(),"Payment Transaction response "+inResponse.toString(), Toast.LENGTH_LONG).show();


                        String status=inResponse.getString("RESPMSG");

                        if(!status.equals("Txn Successful."))
                        {
                            Toast.makeText(getApplicationContext(),status, Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(getApplicationContext(),"Payment Transaction response "+inResponse.toString(), Toast.LENGTH_LONG).show();
                    }


                    public void networkNotAvailable() {

                        Toast.makeText(getBaseContext(), "No Internet connection.", Toast.LENGTH_LONG).show();

                    }



                    public void clientAuthenticationFailed(String inErrorMessage) {

                        Toast.makeText(getBaseContext(), "Client Authentication Failed.", Toast.LENGTH_LONG).show();

                    }



                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {

                    }



                    public void onBackPressedCancelTransaction() {

                    }


                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                    }

                }

        );
    }


}
