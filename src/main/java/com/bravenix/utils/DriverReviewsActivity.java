/*
 * Shows the reviews drivers left for the signed-in user. onCreate sets up the toolbar and list,
 * then calls getReviews if a network is up and shows the no-internet bar if not. getReviews sends
 * the organization key and user id stored in the session. The answer either fills the list through
 * DriverReviewsAdapter, ends the session for status "3" or "4", or shows the empty view. A
 * timed-out request is sent again from onFailure without opening a second progress dialog.
 */
package com.bravenix.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.DriverReviewsAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ReviewBean;
import com.bravenix.custom.MyTextView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the reviews drivers gave the user (getUserReview).
 */
public class DriverReviewsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "DriverReviewsActivity";
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private ListView lvReviews;
    private MyTextView tvEmpty;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before anything reads resources, so
        // strings and layouts come out in the user's language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_reviews);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        // The constants and session come from the application object, so this screen reads the
        // same stored login data as the rest of the app.
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        Toolbar toolbar = findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle)).setText(getResources().getString(R.string.title_driver_reviews));
        ((ImageView) findViewById(com.streetcar.rider.R.id.imgBack)).setOnClickListener(this);
        lvReviews = findViewById(R.id.lvReviews);
        tvEmpty = findViewById(R.id.empty);

        // Reviews are fetched only once, at creation; a screen opened offline stays empty until it
        // is opened again.
        if (objUtils.isNetworkAvailable()) {
            getReviews(true);
        } else {
            objUtils.showInternetSnackBar();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so it replaces the default exit animation of the finishing
        // activity.
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.streetcar.rider.R.id.imgBack) {
            onBackPressed();
        }
    }

    /**
     * isShowProgress is false on a resend because checkCause leaves the first attempt's dialog
     * open after a timeout.
     */
    private void getReviews(boolean isShowProgress) {
        if (isShowProgress) {
            objUtils.showGifProgressDialog(this, "", getString(R.string.lbl_loading));
        }
        Map<String, String> param = new HashMap<>();
        // Both values are trimmed so stray whitespace saved in the session does not reach the
        // server.
        param.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        param.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        LogUtil.e(TAG + "REQUEST PARAM getReviews" + param.toString());
        ApiHandler.getApiService(this).driverReview(param).enqueue(new Callback<ReviewBean>() {
            @Override
            public void onResponse(Call<ReviewBean> call, Response<ReviewBean> response) {
                // Closed first, so the dialog goes away whatever branch the response takes,
                // including the catch.
                objUtils.hideGifProgressDialog();
                try {
                    // A 200 with no body changes nothing on screen, and neither list nor empty
                    // view is shown.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM getReviews" + response.body().toString());
                            // Status "1" with a null or empty list falls through to the last
                            // branch and shows the empty view instead of an empty list.
                            if (response.body().getResponseStatus().equals("1") && response.body().reviewList != null && response.body().reviewList.size() > 0) {
                                lvReviews.setAdapter(new DriverReviewsAdapter(DriverReviewsActivity.this, response.body().reviewList));
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                // The login flag is cleared at once, so the session counts as
                                // ended even before the user taps OK in the dialog.
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), DriverReviewsActivity.this, objSessionManager);
                            } else {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (response.code() == 401) {
                        // On a 401 the HTTP reason text is shown in the same session-expiry
                        // dialog, which clears the login flag and opens the login screen on OK.
                        objUtils.setAlertMessage(response.message(), DriverReviewsActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    // Any exception while reading the body, for example a null status string, is
                    // only logged and the screen is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ReviewBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getReviews>>" + t.toString());
                // Only a timeout returns true; for other failures checkCause has already closed
                // the dialog and told the user.
                if (objUtils.checkCause(t)) {
                    getReviews(false);
                }
            }
        });
    }
}
