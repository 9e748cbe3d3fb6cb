/*
 * Activity that POSTs payment data to a URL passed in the intent and reports the web page's
 * outcome on the bus. onCreate reads the URL and builds a body from the session's token,
 * organization key and currency, plus the amount and trip request id from the extras. If reading
 * throws or no URL is present, it posts "message_payment" true and closes without loading a page.
 * Otherwise onPageStarted turns the success or failure marker into a true or false post and
 * finishes. The screen also subscribes to "message_payment" and closes on any such event.
 */
package com.bravenix.paymentgatewayimpl.webredirection;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class SslCommerzWebView extends AppCompatActivity {

    private String TAG = SslCommerzWebView.class.getSimpleName();
    private WebView wvPayment;
    private ProgressDialog progressDialog;
    private Context context;
    private Constant constant;
    private Utils utils;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context context) {
        // The locale wrapper is applied at attach time, before onCreate inflates anything.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(context));
    }

    @Subscribe(tags = {@Tag("message_payment")})
    public void closeMe(Boolean success) {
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
        // It unregisters first, so no bus event is delivered while the dialog is being dismissed
        // and the activity destroyed.
        unRegisterReceiver();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);

        // Registration comes before the load and is removed in onDestroy.
        registerReceiver();

        context = this;

        constant = SpaxiApp.getApp().getConstant();
        utils = new Utils(this);
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        {
            // Created hidden; the WebView client shows it when a page starts and hides it when
            // loading ends.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
            progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
            progressDialog.setMessage(context.getString(R.string.msg_payment_loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        String url;
        StringBuilder params = new StringBuilder();

        // Any exception while reading extras or session values sets url to empty, which sends
        // control to the else branch below.
        try {

            url = getIntent().getStringExtra(constant.INTENT_EXTRAS);

            params.append("securetoken=" + objSessionManager.getStringDetail(constant.KEY_SECURE_TOKEN));
            params.append("&user_organization_key=" + objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            params.append("&currency=" + objSessionManager.getStringDetail(constant.KEY_CURRENCY));
            // getStringExtra returns null for a missing key, and string concatenation then writes
            // the text "null" into the body.
            params.append("&total_amount=" + getIntent().getStringExtra(constant.INTENT_DATA));
            params.append("&trip_request_id=" + getIntent().getStringExtra(constant.INTENT_REQUEST_ID));

        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }

        // Both null and empty count as no URL; for example a missing INTENT_EXTRAS key gives null
        // and skips the WebView.
        if (url != null && url.length() > 0) {
            wvPayment = (WebView) findViewById(R.id.wvPayment);
            wvPayment.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Loading may end after the activity is destroyed; the dismiss is skipped
                    // then.
                    if (!isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Shown on each navigation; onDestroy dismisses it if a marker redirect calls
                    // finish() first.
                    progressDialog.show();
                    // contains matches the marker even when the redirect carries extra path or
                    // query text.
                    if (url.contains("spaxi://sslcommerzsuccess")) {
                        RxBus.get().post("message_payment", true);
                        finish();
                    } else if (url.contains("spaxi://sslcommerzfailure")) {
                        RxBus.get().post("message_payment", false);
                        finish();
                    } else {
                        super.onPageStarted(view, url, favicon);
                    }
                }
            });

            wvPayment.setWebChromeClient(new WebChromeClient());

            wvPayment.getSettings().setSupportMultipleWindows(true);
            wvPayment.getSettings().setLoadWithOverviewMode(true);
            wvPayment.getSettings().setJavaScriptEnabled(true);
            // The body is posted to whatever URL the caller supplied, encoded with the platform
            // default charset.
            wvPayment.postUrl(url, params.toString().getBytes());
        } else {
            RxBus.get().post("message_payment", true);
            finish();
        }
    }
}
