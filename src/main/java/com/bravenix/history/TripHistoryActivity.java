/*
 * Shows the rider's trip history in three tabs, all filled from one history request. onCreate
 * binds the toolbar and pager. getTrips then posts the organization, user type and language, and
 * splits the returned trip list by status into completed and cancelled lists alongside the
 * upcoming list. The first load builds a HistoryPagerAdapter and binds the tabs; later reloads
 * through updateData only swap the lists into the existing adapter. The call field holds the
 * latest request so back navigation and onDestroy can cancel it, and the Handler delays retries.
 */
package com.bravenix.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.HistoryPagerAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.communicator.DataUpdateListener;
import com.bravenix.communicator.RetryListener;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("FieldCanBeLocal")
public class TripHistoryActivity extends AppCompatActivity implements View.OnClickListener,
        DataUpdateListener,
        RetryListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SessionManager sessionManager;
    private Utils objUtils;
    private Constant constant;
    /**
     * These lists are created fresh on every successful response, so the adapter receives new
     * instances instead of changed ones.
     */
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> completedTripList, cancelledTripList, upComingTripList;
    /**
     * Holds only the most recent request, because each getTrips overwrites it; cancelling it never
     * reaches an earlier request.
     */
    private Call<TripHistoryBean> call;
    /**
     * Created in onCreate on the main thread, so its posted runnables run on the main thread.
     */
    private Handler handler;
    private HistoryPagerAdapter historyPagerAdapter;
    private LinearLayout llProgress;
    /**
     * Stays null unless the launching intent carries a parcelable under INTENT_DATA; it is handed
     * to the pager adapter unchanged.
     */
    private ResponseBean responseBean;
    private static final String TAG = "TripHistoryActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before anything else uses it, so resources
        // and strings load in that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // For a cancelled call, onFailure returns at its isCanceled check, so no retry or view
        // work follows after leaving.
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the held request and any pending retry so no callback reaches destroyed views.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back icon is handled, and it goes through onBackPressed so the request
        // is cancelled just as with the system back key.
        if (v.getId() == com.streetcar.rider.R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        handler = new Handler();
        objUtils = new Utils(TripHistoryActivity.this);
        constant = SpaxiApp.getApp().getConstant();
        sessionManager = SpaxiApp.getApp().getSessionManager();
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        // Leaves responseBean null when the activity was started without that parcel.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getParcelableExtra(constant.INTENT_DATA) != null) {
            responseBean = getIntent().getParcelableExtra(constant.INTENT_DATA);
        }
        // The toolbar and pager must be bound before getTrips, because its callback uses
        // viewPager, tabLayout and llProgress.
        setToolbar();
        initControl();
        if (objUtils.isNetworkAvailable()) {
            // The first load shows the progress overlay, and since it is not a recall, the
            // callback will create the pager adapter.
            getTrips(true, false);
        } else {
            // With no network nothing is loaded, and the pager stays without an adapter until
            // retry runs.
            objUtils.showInternetSnackBar();
        }
    }


    /**
     * bind components
     */
    private void initControl() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of three keeps every one of the three tab pages alive, so switching tabs does
        // not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_trip));
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_icon);
        imgBack.setOnClickListener(this);
    }


    @Override
    public void retry() {
        // Waits 500 ms, then checks the network again and reloads as a first load, which builds a
        // new adapter. The Handler belongs to the main thread, so runOnUiThread runs the block at
        // once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (objUtils.isNetworkAvailable()) {
                            getTrips(true, false);
                        } else {
                            objUtils.showInternetSnackBar();
                        }
                    }
                });
            }
        }, 500);
    }

    @Override
    public void updateData() {
        if (objUtils.isNetworkAvailable()) {
            // Invoked by the upcoming-trip fragment when it gets its broadcast. It reloads without
            // the overlay and with isRecalled true, so only the existing adapter's lists change;
            // with no network it does nothing.
            getTrips(false, true);
        }
    }

    /**
     * isProgress only decides whether the overlay is shown, because the callback hides it on any
     * response. isRecalled chooses between creating the adapter and updating it, and is carried
     * unchanged into automatic retries.
     */
    private void getTrips(boolean isProgress, final boolean isRecalled) {
        if (isProgress)
            llProgress.setVisibility(View.VISIBLE);
        Map<String, String> param = new HashMap<>();
        // The organization and language come from the saved session; the organization is trimmed
        // and the language is sent as stored.
        param.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        param.put(constant.KEY_USER_TYPE, constant.USER_TYPE.trim());
        param.put(constant.KEY_LANGUAGE, sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "REQUEST PARAM callGetCompletedTripAPI " + param.toString());
        call = ApiHandler.getApiService(TripHistoryActivity.this).historyAPI(param);
        call.enqueue(new Callback<TripHistoryBean>() {
            @Override
            public void onResponse(Call<TripHistoryBean> call, Response<TripHistoryBean> response) {
                // Hidden before any status check, so the error and logout paths also clear the
                // overlay.
                llProgress.setVisibility(View.GONE);
                try {
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM callGetCompletedTripAPI " + response.body().toString());
                            // Status "1" is the only one that fills the tabs. Status "3" or "4"
                            // clears the login flag and shows the message alert, and any other
                            // status shows the message in an OK dialog.
                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                                // A trip whose status matches none of the three codes goes into
                                // neither list and is not shown.
                                completedTripList = new ArrayList<>();
                                cancelledTripList = new ArrayList<>();
                                upComingTripList = new ArrayList<>();
                                // A missing upcoming array counts as empty.
                                if (response.body().getUpcomingTrip() != null) upComingTripList.addAll(response.body().getUpcomingTrip());
                                // Both branches hand the lists to the adapter in the same way;
                                // with no trips at all the three lists are simply empty, so every
                                // tab gets an empty list.
                                if (response.body().triplist.size() > 0 || upComingTripList.size() > 0) {
                                    // 502 is a completed trip, 503 and 505 are cancelled trips
                                    for (int i = 0; i < response.body().triplist.size(); i++) {
                                        if (response.body().triplist.get(i).getTripStatus().equals("502")) {
                                            completedTripList.add(response.body().triplist.get(i));
                                        } else if (response.body().triplist.get(i).getTripStatus().equals("503") ||
                                                response.body().triplist.get(i).getTripStatus().equals("505")) {
                                            cancelledTripList.add(response.body().triplist.get(i));
                                        }

                                    }
                                    // The first load passes the three lists, the optional
                                    // responseBean, the server's time format and the launching
                                    // intent, then wires the tabs to the pager in fixed mode so
                                    // they fill the width.
                                    if (!isRecalled) {
                                        historyPagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), TripHistoryActivity.this,
                                                completedTripList, cancelledTripList, upComingTripList, responseBean, response.body().getTimeFormat(), getIntent());
                                        viewPager.setAdapter(historyPagerAdapter);
                                        tabLayout.setupWithViewPager(viewPager);
                                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                                    } else {
                                        // A reload that arrives before any adapter exists is
                                        // dropped, because there are no pages to update yet.
                                        if (historyPagerAdapter == null) return;
                                        historyPagerAdapter.setCompletedTripList(completedTripList);
                                        historyPagerAdapter.setCancelledTripList(cancelledTripList);
                                        historyPagerAdapter.setUpcomingTripList(upComingTripList);
                                        // Called after all three setters, so the pages refresh
                                        // once with the complete set.
                                        historyPagerAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    if (!isRecalled) {
                                        historyPagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), TripHistoryActivity.this,
                                                completedTripList, cancelledTripList, upComingTripList, responseBean, response.body().getTimeFormat(), getIntent());
                                        viewPager.setAdapter(historyPagerAdapter);
                                        tabLayout.setupWithViewPager(viewPager);
                                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                                    } else {
                                        if (historyPagerAdapter == null) return;
                                        historyPagerAdapter.setCompletedTripList(completedTripList);
                                        historyPagerAdapter.setCancelledTripList(cancelledTripList);
                                        historyPagerAdapter.setUpcomingTripList(upComingTripList);
                                        historyPagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                // The stored login flag is set to 0 before the alert, which also
                                // receives the session manager.
                                sessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), TripHistoryActivity.this, sessionManager);
                            } else {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    } else if (response.code() == 401) {
                        // HTTP 401 shows the status text in the same alert used for statuses 3 and
                        // 4, but leaves the login flag unchanged. Any other HTTP code only hides
                        // the overlay.
                        objUtils.setAlertMessage(response.message(), TripHistoryActivity.this, sessionManager);
                    }
                } catch (Exception e) {
                    // An exception while reading the body, such as a null trip list, is only
                    // printed, and the tabs keep what they showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TripHistoryBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + call.request());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.getCause());
                // A call cancelled by back navigation or onDestroy stops here, before any view is
                // touched.
                if (call.isCanceled()) return;
                if (objUtils.checkCause(t)) {
                    // When checkCause accepts the failure, the same request is sent again at once,
                    // with no delay, no overlay change and the same isRecalled; otherwise the
                    // overlay is hidden and nothing more happens.
                    getTrips(false, isRecalled);
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }
}
