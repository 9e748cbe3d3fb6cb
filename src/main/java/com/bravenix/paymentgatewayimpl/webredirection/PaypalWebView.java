/*
 * Activity that posts the current request's payment data to a fixed web endpoint in a WebView and
 * reports the outcome on the bus. onCreate builds a form body from the session's organization key
 * and secure token, plus the request id and amount from the intent extras. onPageStarted watches
 * navigations: the success marker posts "message_payment" true, the failure marker posts false,
 * and either closes the screen. The activity also listens for "message_payment" and finishes on
 * any such event.
 */
package com.bravenix.paymentgatewayimpl.webredirection;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.communicator.RxBus;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

public class PaypalWebView extends AppCompatActivity {

    private String TAG = PaypalWebView.class.getSimpleName();
    private WebView wvPayment;
    private ProgressDialog progressDialog;
    private Context context;
    private Constant constant;
    private Utils utils;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context context) {
        // The locale-wrapped context is applied before inflation, so the dialog and layout strings
        // follow the app language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(context));
    }

    @Subscribe(tags = {@Tag("message_payment")})
    public void closeMe(Boolean success) {
        Log.d(TAG, "closeMe: ");
        finish();
    }

    private void registerReceiver() {
        RxBus.get().register(this);
    }

    private void unRegisterReceiver() {
        RxBus.get().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog shown by onPageStarted may still be up when finish() is called, so it is
        // dismissed before the activity goes away.
        progressDialog.dismiss();
        unRegisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);

        // Kept registered from creation to onDestroy, so results posted by other screens also
        // close this one.
        registerReceiver();

        context = this;

        constant = SpaxiApp.getApp().getConstant();
        utils = new Utils(this);
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        {
            // Only built here; onPageStarted and onPageFinished show and hide it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
            progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
            progressDialog.setMessage(context.getString(R.string.msg_payment_loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        StringBuilder params = new StringBuilder();
        // Values are appended without encoding, so the body stays well-formed only while each
        // value is free of '&', '=' and spaces; an amount such as "10.50" passes through
        // unchanged.
        params.append("user_organization_key=" + objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        params.append("&securetoken=" + objSessionManager.getStringDetail(constant.KEY_SECURE_TOKEN));
        // getExtras() must be non-null, so the launcher has to supply the request id and amount.
        params.append("&request_id="+getIntent().getExtras().getString(constant.KEY_REQUEST_ID));
        params.append("&tranx_amt="+getIntent().getExtras().getString(constant.KEY_TRANSACTION_AMOUNT));

        if ("https://admin.rideapp.example/v1.0/api/paypalPayment".length() > 0) {
            wvPayment = (WebView) findViewById(R.id.wvPayment);
            wvPayment.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Loading can end after the activity is destroyed; the guard skips dismissing
                    // in that case.
                    if (!isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The dialog is shown on every navigation; onPageFinished or onDestroy hides
                    // it again.
                    progressDialog.show();
                    // A substring match still finds the marker when the page adds a query string
                    // to the redirect.
                    if (url.contains("spaxi://paypalsuccess")) {
                        RxBus.get().post("message_payment", true);
                        finish();
                    } else if (url.contains("spaxi://paypalfailure")) {
                        RxBus.get().post("message_payment", false);
                        finish();
                    } else {
                        // Navigations without a marker are passed to the default handling and load
                        // normally.
                        super.onPageStarted(view, url, favicon);
                    }
                }
            });

            wvPayment.setWebChromeClient(new WebChromeClient());

            wvPayment.getSettings().setSupportMultipleWindows(true);
            wvPayment.getSettings().setLoadWithOverviewMode(true);
            wvPayment.getSettings().setJavaScriptEnabled(true);
            // getBytes uses the platform default charset, so any non-ASCII value in the raw body
            // is sent in that encoding.
            wvPayment.postUrl("https://admin.rideapp.example/v1.0/api/paypalPayment", params.toString().getBytes());
        } else {
            RxBus.get().post("message_payment", true);
            finish();
        }
    }
}
