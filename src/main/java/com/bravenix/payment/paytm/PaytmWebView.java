/*
 * Starts an add-money flow by POSTing a form-encoded body to a fixed backend checksum endpoint
 * inside a JavaScript-enabled WebView; the page that server returns drives the rest. onCreate
 * reads an SSO token and an amount from the intent extras, and initOrderId generates an order id
 * the same way as PaytmActivity, builds the body and loads it. The activity closes on a
 * "message_payment" bus event; it registers in onCreate and unregisters in onDestroy.
 */
package com.bravenix.payment.paytm;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.communicator.RxBus;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.Random;

public class PaytmWebView extends AppCompatActivity {


    private String TAG = PaytmWebView.class.getSimpleName();
    private WebView wvPayment;
    private Constant constant;
    private Utils objUtils;
    /**
     * accesstoken and actualPayment are read from the intent extras in onCreate and written into
     * the POST body as received.
     */
    private String accesstoken;
    private String actualPayment;
    private String paytmorderId;
    private String auth;
    private SessionManager objSessionManager;

    private void registerReceiver() {
        RxBus.get().register(this);
    }

    private void unRegisterReceiver() {
        RxBus.get().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Any post on this tag finishes the activity; the Boolean payload is not read.
     */
    @Subscribe(tags = {@Tag("message_payment")})
    public void closeMe(Boolean isPaymentDone) {
        Log.d(TAG, "closeMe: ");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);

        getIntent();


        registerReceiver();
        constant = SpaxiApp.getApp().getConstant();
        objUtils = new Utils(this);
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // getExtras() is dereferenced directly, so this activity must be started with an intent
        // that carries extras.
        accesstoken = getIntent().getExtras().getString(constant.KEY_SSO_TOKEN);
        actualPayment = getIntent().getExtras().getString(constant.KEY_PAYTM_AMOUNT);
        // Must run after constant, objSessionManager and both extras are set, because it reads all
        // of them.
        initOrderId();
    }

    /**
     * init order id
     */
    private void initOrderId() {
        // The order id is built as in PaytmActivity: for example, key ORG, nextInt(2) = 0 and
        // nextInt(10000) = 7 give "ORG100007".
        Random r = new Random(System.currentTimeMillis());

        // organization key followed by two random digit groups, concatenated as text
        paytmorderId = objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim() + (1 + r.nextInt(2)) * 10000
                + r.nextInt(10000);


        // Pairs are joined as key=value with "&". The merchant id comes from a string resource,
        // and the token and amount are appended as they arrived.
        StringBuilder postparam = new StringBuilder();


        postparam.append("merchant_id" + "=" + getResources().getString(R.string.sample_merchant_id_staging));
        postparam.append("&" + "sso_token" + "=" + accesstoken);
        postparam.append("&" + "callback_url" + "=" + "https://staging.admin.rideshare.example/v1.0/api/paytmaddmoneyresponse");
        postparam.append("&" + "order_id" + "=" + paytmorderId);
        postparam.append("&" + "customer_id" + "=" + "CUST123");
        postparam.append("&" + "industry_type_id" + "=" + "Retail");
        postparam.append("&" + "chanel_id" + "=" + "WAP");
        postparam.append("&" + "transaction_amount" + "=" + actualPayment);
        postparam.append("&" + "website" + "=" + "APP_STAGING");
        postparam.append("&" + "user_organization_key" + "=" + objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        String post = postparam.toString();


        String link = "https://staging.admin.rideshare.example/v1.0/api/addmoneypaytmchecksum";
        if (link == null || link.length() <= 0) {
            Boolean isPaymentDone = true;
            RxBus.get().post("message_payment", isPaymentDone);
            finish();
            return;
        }


        wvPayment = (WebView) findViewById(R.id.wvPayment);
        wvPayment.setWebChromeClient(new WebChromeClient());
        wvPayment.getSettings().setJavaScriptEnabled(true);
        // postUrl sends the body as a POST; getBytes uses the platform default charset, which on
        // Android is UTF-8.
        wvPayment.postUrl(link, post.getBytes());

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus posts from reaching a destroyed activity.
        unRegisterReceiver();
        super.onDestroy();
    }
}
