/*
 * Shows a sponsor layout for 2000 ms, then routes the user the same way as the splash: logged-in
 * users get the upgrade check and the app-status screen, and everyone else gets login. The delayed
 * navigation is posted in onCreate and again in each onRestart, and removed in onStop. Leaving the
 * screen cancels the pending jump, and coming back schedules it afresh. The upgrade check matches
 * the splash's, except that a changed count with an empty list keeps the stored payment-type rows.
 */
package com.bravenix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.UpgradeBean;
import com.bravenix.database.DBHelper;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SponsorPage extends AppCompatActivity {
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant constant;
    private DBHelper dbHelper;
    private SQLiteDatabase dbPayment;
    private String TAG = "<<SPONSOR PAGE>> ";
    /**
     * One main-thread handler and one runnable instance, so removeCallbacks in onStop cancels
     * exactly what was posted.
     */
    private final Handler handler = new Handler();
    private Runnable navigateRunnable;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_page);
        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();
        // Session, utils and constants are created here rather than taken from the application
        // object.
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);
        constant = new Constant();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                navigateUser();
            }
        };
        handler.postDelayed(navigateRunnable, 2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-posts because onStop removed the pending runnable; without it, returning to this
        // screen would leave the user stuck on it.
        handler.postDelayed(navigateRunnable, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(navigateRunnable);
    }

    private void navigateUser() {
        // With no network only a snackbar is shown and nothing is rescheduled; navigation retries
        // only after a restart re-posts the runnable.
        if (objUtils.isNetworkAvailable()) {
            LogUtil.e("objSessionManager.getIntDetail(constant.KEY_LOGIN)" + objSessionManager.getIntDetail(constant.KEY_LOGIN));
            if (objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1) {
                // The upgrade check runs asynchronously while this page finishes, so its callback
                // may arrive after the activity is finishing.
                checkForUpgrade();
                startActivity(new Intent(SponsorPage.this, CheckAppStatusActivity.class));
                finish();
            } else {
                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                startActivity(new Intent(SponsorPage.this, LoginActivity.class));
                overridePendingTransition(R.animator.flip_fade_in, R.animator.flip_fade_out);
                finish();
            }
        } else {
            objUtils.showInternetSnackBar();
        }
    }

    private void checkForUpgrade() {
        Map<String, String> data = new HashMap<>();
        // Same request fields as the splash, with "-1" sent when no payment-type count is cached.
        data.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        final String paymentTypeCount = objSessionManager.getStringDetail(constant.KEY_PAYMENT_TYPE_COUNT);
        data.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        if (paymentTypeCount.length() > 0)
            data.put(constant.KEY_PAYMENT_TYPE_COUNT, paymentTypeCount);
        else
            data.put(constant.KEY_PAYMENT_TYPE_COUNT, "-1");
        LogUtil.e(TAG + data.toString());
        ApiHandler.getApiService(this).checkForUpgrade(data).enqueue(new Callback<UpgradeBean>() {
            @Override
            public void onResponse(Call<UpgradeBean> call, final Response<UpgradeBean> objResponse) {
                if (objResponse.code() == 200) {
                    if (objResponse != null && objResponse.body() != null) {
                        LogUtil.e(TAG + objResponse.body().toString());
                        if (objResponse.body().getResponseStatus().equals("1")) {
                            // On a count change the new count is always stored, but rows are
                            // replaced only for a non-empty list. For example, cached "2" and
                            // server 0 with an empty list stores "0" and keeps the old rows.
                            if (!paymentTypeCount.equals("" + objResponse.body().getPaymentTypeCount())) {
                                objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_COUNT, "" + objResponse.body().getPaymentTypeCount());
                                if (objResponse.body().getPaymentTypeBeanList() != null && objResponse.body().getPaymentTypeBeanList().size() > 0) {
                                    dbHelper.deleteAllPaymentType(SponsorPage.this, dbPayment);
                                    dbHelper.insertPaymentType(objResponse.body().getPaymentTypeBeanList(), dbPayment);
                                }
                            }
                        } else if (objResponse.body().getResponseStatus().equals("3") || objResponse.body().getResponseStatus().equals("4")) {
                            objUtils.setAlertMessage(objResponse.body().getMessage(), SponsorPage.this, objSessionManager);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(objResponse.body().getMessage());
                            }
                        }
                    }
                } else if (objResponse.code() == 401) {
                    objUtils.setAlertMessage(objResponse.message(), SponsorPage.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<UpgradeBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                // The request is repeated each time checkCause accepts the throwable.
                if (objUtils.checkCause(t))
                    checkForUpgrade();
            }
        });
    }
}
