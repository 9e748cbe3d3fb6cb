/*
 * Shows the URL passed in the intent extra in a JavaScript-enabled WebView, and closes when a
 * "message_payment" event arrives on RxBus. The activity registers with the bus in onCreate and
 * unregisters in onDestroy, so closeMe can only fire between those two calls. If the extra is
 * missing or empty, it posts that event itself and finishes without building the WebView.
 */
package com.bravenix.payment;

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
import com.bravenix.utils.Utils;

public class PaymentWebView extends AppCompatActivity {


    private String TAG = PaymentWebView.class.getSimpleName();
    private WebView wvPayment;
    private Constant constant;
    private Utils utils;

    private void registerReceiver() {
        RxBus.get().register(this);
    }

    private void unRegisterReceiver() {
        RxBus.get().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through the app's setLocale and attaches the returned context in
        // its place.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * The payload is ignored, so any post on this tag finishes the activity, whether it carries
     * true or false.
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
        registerReceiver();
        constant = SpaxiApp.getApp().getConstant();
        utils = new Utils(this);
        String link = "";
        // Any exception is only printed, and link stays "", which takes the close branch below.
        try {
            link = getIntent().getStringExtra(constant.INTENT_EXTRAS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration happens before this post, so closeMe here is also subscribed to the event
        // being sent; finish is also called directly.
        if (link == null || link.length() <= 0) {
            Boolean isPaymentDone = true;
            RxBus.get().post("message_payment", isPaymentDone);
            finish();
            return;
        }

        wvPayment = (WebView) findViewById(R.id.wvPayment);
        wvPayment.setWebChromeClient(new WebChromeClient());
        wvPayment.getSettings().setJavaScriptEnabled(true);
        wvPayment.loadUrl(link);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further bus posts from reaching a destroyed
        // activity.
        unRegisterReceiver();
        super.onDestroy();
    }
}
