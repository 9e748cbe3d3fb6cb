/*
 * Shows the app's side menu and sends the user to the screen each menu row stands for. onCreate
 * builds helpers, takes an optional ResponseBean from the launching intent and registers a local
 * connectivity receiver. It then calls initControl, which finds the views, points most clicks at
 * this activity's onClick, and shows or hides rows from boolean resources and the stored user
 * profile. onClick picks a target by view id: most rows build an intent that is started at the end
 * with a push animation, while close, ride now, business profile, share and logout handle
 * themselves and return. Logout asks for confirmation and calls the logout API; when the server
 * accepts, it wipes the local payment types and session and clears the task before opening
 * LoginActivity.
 */
package com.bravenix;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.BusinessFields;
import com.bravenix.bean.ResponseBean;
import com.bravenix.business.LinkProfileTemp;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.history.TripHistoryActivity;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.payment.PaytmActivity;
import com.bravenix.preferreddriver.PreferredDriverActivity;
import com.bravenix.promotions.FreeRides;
import com.bravenix.promotions.PromotionsActivity;
import com.bravenix.schedule.Schedule;
import com.bravenix.settings.SettingsActivity;
import com.bravenix.staticpage.SpaxiLiteAppActivity;
import com.bravenix.user.EditProfileActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.DriverReviewsActivity;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen which displays different app options
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /* Constants */
    private static final String TAG = "MainActivity";

    /* Class objects */
    public Utils objUtils;
    /**
     * Key holder taken from the application object in onCreate; session keys and intent extra
     * names are read through it.
     */
    private Constant constant;
    /**
     * App-wide store of user details: name, picture, rating, login flag, profile type and business
     * flags. The menu reads from it on creation and writes to it on logout or a profile switch.
     */
    private SessionManager objSessionManager;
    /**
     * Created in onCreate from the application context; it is only used at logout, to delete the
     * stored payment types.
     */
    private DBHelper dbHelper;
    /**
     * Writable handle opened once in onCreate and kept for the activity's lifetime, so the logout
     * callback can pass it to deleteAllPaymentType.
     */
    private SQLiteDatabase dbPayment;
    /**
     * Parcelable taken from the launching intent's INTENT_DATA extra when one is present,
     * otherwise null. It is forwarded unchanged to trip history, schedule and preferred drivers.
     */
    private ResponseBean responseBean;
    /**
     * Kept as a field so the radio listener and the cancel click, both inner classes, can dismiss
     * the same dialog.
     */
    private AppCompatDialog dialogBusiness;
    private List<BusinessFields> BusinessFields = null;
    /* Layout control objects */
    private ImageView imgUserProfile, imgSpaxiLiteApp;
    private TextView tvLogout;
    private ImageView imgSettings, imgPreferredDriver, imgPromotions, imgFreeRides, imgScheduleRide, imgTripHistory, imgRideNow, imgAttendance, imgPayment, imgShareApp, imgBusinessProfile, imgDriverReviews;
    private LinearLayout llMain, llPromotions, llFreeRides, llPayment, llShareApp, llScheduleRide, llPreferredDrivers, llAttendance, llRideNow;
    private MyTextView tvUserName, tvOrganizationName;
    private View connectorTrip, connectorPayment, connectorPromotion, connectorFreeRide, connectorShareApp, connectorDriverReview;
    private View connectorScheduleRide, connectorPreferredDriver, connectorBusiness, connectorSettings, connectorRideNow, connectorAttendance;
    private MyTextView textBusiness;
    /**
     * Is Internet is available or not?
     */
    private boolean isConnected = true;
    /**
     * Broadcast receiver used to receive Internet connection status <br>
     * value 'true' in intent data means Internet is available. <br>
     * value 'false' in intent data means Internet is not available
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action is acted on, although the receiver is also registered
            // for just that action in onCreate.
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                // A broadcast without the extra counts as offline, because the default is false.
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);

                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };
    /**
     * Lets onResume skip the header refresh on the first resume, which follows onCreate, where
     * initControl has already called setUserData.
     */
    private boolean isFirstTime = true;

    /**
     * Method to call logout
     */
    private void callLogoutAPI() {
        /*
         * Call logout API and clear the local session when it succeeds
         */
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loggingout));
        // The request body holds a single entry: the stored user id, trimmed of surrounding
        // spaces.
        Map<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        LogUtil.e(TAG + "REQUEST PARAM callLogoutAPI" + map.toString());

        // The call is enqueued, so the method returns at once. The result arrives in onResponse or
        // onFailure, which Retrofit delivers on the main thread on Android, so views and dialogs
        // can be touched there.
        Call<ResponseBean> callResponse = ApiHandler.getApiService(this).logoutAPI(map);
        callResponse.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

                /* Hide the progress dialog */
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 and 401 are handled. Any other code just hides the progress dialog
                // and leaves the user logged in.
                if (response.code() == 200) {

                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callLogoutAPI" + response.body().toString());

                        // Statuses "1", "3" and "4" all count as a finished logout and clear local
                        // data. Any other status, for example "2", only shows the server's message
                        // in an OK dialog.
                        if (response.body().getResponseStatus().equals("1") || response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {

                            /* Delete all payment types from local db */
                            dbHelper.deleteAllPaymentType(MainActivity.this, dbPayment);

                            /*Mark the user as logged out*/
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);

                            /*Set Intent to Login Activity*/
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);

                            // Clearing the task means Back from the login screen cannot return to
                            // this menu or any screen under it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The session is cleared before the login screen starts, so that
                            // screen reads an empty session.
                            objUtils.clearSession(objSessionManager);
                            objUtils.clearMainData(objSessionManager);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        } else {

                            // The message dialog is skipped when the activity is already
                            // finishing, since a dialog cannot be shown on a window that is going
                            // away.
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }
                    }

                } else if (response.code() == 401) {

                    // An unauthorised reply hands the HTTP message and the session manager to the
                    // shared alert helper.
                    objUtils.setAlertMessage(response.message(), MainActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // On a network failure, only the progress dialog is hidden and the error logged.
                // The session stays intact and the user is still logged in.
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + "<<callLogoutAPI>>" + t.toString());
            }
        });

    }

    /**
     * Init side menu connectors and show or hide icons and connectors
     */
    private void configureConnectors() {

        connectorTrip = findViewById(R.id.connectorTrip);
        connectorBusiness = findViewById(R.id.connectorBusiness);
        connectorDriverReview = findViewById(R.id.connectorDriverReview);
        connectorPayment = findViewById(R.id.connectorPayment);
        connectorPreferredDriver = findViewById(R.id.connectorPreferredDriver);
        connectorPromotion = findViewById(R.id.connectorPromotion);
        connectorFreeRide = findViewById(R.id.connectorFreeRide);
        connectorSettings = findViewById(R.id.connectorSettings);
        connectorScheduleRide = findViewById(R.id.connectorScheduleRide);
        connectorShareApp = findViewById(R.id.connectorShareApp);
        connectorRideNow = findViewById(R.id.connectorRideNow);
        // Looked up by name rather than by a generated id, so this connector may be absent from
        // the layout. Every later use checks it for null.
        connectorAttendance = findViewById(getResources().getIdentifier("connectorAttendance", "id", getPackageName()));

        // Two flags combine here. Icons on and connectors on shows both. Icons on and connectors
        // off shows icons only. Icons off hides both, whatever the connector flag says.
        if (getResources().getBoolean(R.bool.is_to_show_icons_in_menu)) {

            // The order matters: enableIconsAndConnectors makes the connectors visible, and the
            // block below then hides them again when the connector flag is off.
            enableIconsAndConnectors();
            if (!getResources().getBoolean(R.bool.is_to_show_menu_connector)) {

                connectorTrip.setVisibility(View.GONE);
                connectorBusiness.setVisibility(View.GONE);
                connectorDriverReview.setVisibility(View.GONE);
                connectorPayment.setVisibility(View.GONE);
                connectorPreferredDriver.setVisibility(View.GONE);
                connectorPromotion.setVisibility(View.GONE);
                connectorFreeRide.setVisibility(View.GONE);
                connectorSettings.setVisibility(View.GONE);
                connectorScheduleRide.setVisibility(View.GONE);
                connectorShareApp.setVisibility(View.GONE);
                connectorRideNow.setVisibility(View.GONE);
                if (connectorAttendance != null)
                    connectorAttendance.setVisibility(View.GONE);
            }
        } else {

            disableIconsAndConnectors();

        }


    }

    /**
     * Hides every menu icon and connector, null-checking the attendance pair because it is looked
     * up by name. It also puts the logout drawable at the right end of the logout text, which is
     * what the menu shows in place of icons.
     */
    private void disableIconsAndConnectors() {

        imgBusinessProfile.setVisibility(View.GONE);
        connectorBusiness.setVisibility(View.GONE);
        imgRideNow.setVisibility(View.GONE);
        connectorRideNow.setVisibility(View.GONE);
        if (imgAttendance != null)
            imgAttendance.setVisibility(View.GONE);
        if (connectorAttendance != null)
            connectorAttendance.setVisibility(View.GONE);
        imgTripHistory.setVisibility(View.GONE);
        connectorTrip.setVisibility(View.GONE);
        imgScheduleRide.setVisibility(View.GONE);
        connectorScheduleRide.setVisibility(View.GONE);
        imgPayment.setVisibility(View.GONE);
        connectorPayment.setVisibility(View.GONE);
        imgPreferredDriver.setVisibility(View.GONE);
        connectorPreferredDriver.setVisibility(View.GONE);
        imgPromotions.setVisibility(View.GONE);
        connectorPromotion.setVisibility(View.GONE);
        imgFreeRides.setVisibility(View.GONE);
        connectorFreeRide.setVisibility(View.GONE);
        imgDriverReviews.setVisibility(View.GONE);
        connectorDriverReview.setVisibility(View.GONE);
        imgSettings.setVisibility(View.GONE);
        connectorSettings.setVisibility(View.GONE);
        imgShareApp.setVisibility(View.GONE);
        connectorShareApp.setVisibility(View.GONE);
        imgSpaxiLiteApp.setVisibility(View.GONE);

        // getResources().getDrawable() returns a drawable without bounds set, so its intrinsic
        // size is used as its bounds.
        tvLogout.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.logout_icon), null);
    }

    /**
     * Method to enable icons and connectors for side menu
     */
    private void enableIconsAndConnectors() {
        // Shows the icons and connectors, but leaves the ride now and attendance icons and
        // connectors as the layout set them.
        imgBusinessProfile.setVisibility(View.VISIBLE);
        connectorBusiness.setVisibility(View.VISIBLE);

        imgTripHistory.setVisibility(View.VISIBLE);
        connectorTrip.setVisibility(View.VISIBLE);
        imgScheduleRide.setVisibility(View.VISIBLE);
        connectorScheduleRide.setVisibility(View.VISIBLE);
        imgPayment.setVisibility(View.VISIBLE);
        connectorPayment.setVisibility(View.VISIBLE);
        imgPreferredDriver.setVisibility(View.VISIBLE);
        connectorPreferredDriver.setVisibility(View.VISIBLE);
        imgPromotions.setVisibility(View.VISIBLE);
        connectorPromotion.setVisibility(View.VISIBLE);
        imgFreeRides.setVisibility(View.VISIBLE);
        connectorFreeRide.setVisibility(View.VISIBLE);
        imgDriverReviews.setVisibility(View.VISIBLE);
        connectorDriverReview.setVisibility(View.VISIBLE);
        imgSettings.setVisibility(View.VISIBLE);
        connectorSettings.setVisibility(View.VISIBLE);
        imgShareApp.setVisibility(View.VISIBLE);
        connectorShareApp.setVisibility(View.VISIBLE);
        imgSpaxiLiteApp.setVisibility(View.VISIBLE);


        // Removes any compound drawable from the logout text, undoing what
        // disableIconsAndConnectors adds, since the icon column is shown instead.
        tvLogout.setCompoundDrawables(null, null, null, null);

    }

    /**
     * Method to initialise all the required control views and set click listener
     */
    private void initControl() {
        // Must run after setContentView and after constant and objSessionManager are set in
        // onCreate, because it reads the session. configureConnectors, called at the end, relies
        // on the image fields assigned here.
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        imgTripHistory = (ImageView) findViewById(R.id.imgTripHistory);
        imgRideNow = (ImageView) findViewById(R.id.imgRideNow);
        // Looked up by name like the attendance connector, so it can be null. The attendance click
        // handler uses it only when the attendance row itself exists.
        imgAttendance = (ImageView) findViewById(getResources().getIdentifier("imgAttendance", "id", getPackageName()));
        imgDriverReviews = (ImageView) findViewById(R.id.imgDriverReviews);
        imgPayment = (ImageView) findViewById(R.id.imgPayment);
        imgSpaxiLiteApp = (ImageView) findViewById(R.id.imgSpaxiLiteApp);
        imgBusinessProfile = (ImageView) findViewById(R.id.imgBusinessProfile);
        imgPromotions = (ImageView) findViewById(R.id.imgPromotions);
        imgPreferredDriver = (ImageView) findViewById(R.id.imgPreferredDrivers);
        imgSettings = (ImageView) findViewById(R.id.imgSettings);
        imgUserProfile = (ImageView) findViewById(R.id.imgUserProfile);
        imgUserProfile.setOnClickListener(this);
        imgFreeRides = (ImageView) findViewById(R.id.imgFreeRides);
        imgScheduleRide = (ImageView) findViewById(R.id.imgScheduleRide);
        imgShareApp = (ImageView) findViewById(R.id.imgShareApp);
        llMain = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);
        tvUserName = (MyTextView) findViewById(R.id.tvUserName);
        textBusiness = (MyTextView) findViewById(R.id.textBusiness);
        tvOrganizationName = (MyTextView) findViewById(R.id.tvOrganizationName);
        // The label set here is passed on later as the title extra when the lite app row opens.
        tvOrganizationName.setText(getText(R.string.lbl_menu_app_name).toString());

        /*Promotions Layout*/
        llPromotions = (LinearLayout) findViewById(R.id.llPromotions);
        llPromotions.setOnClickListener(this);

        final LinearLayout llRideNow = (LinearLayout) findViewById(R.id.llRideNow);

        // The ride now row gets a click listener only when the resource flag shows it.
        if (getResources().getBoolean(R.bool.is_to_show_ride_now)) {
            llRideNow.setVisibility(View.VISIBLE);
            llRideNow.setOnClickListener(this);
        } else {
            llRideNow.setVisibility(View.GONE);
        }

        ((LinearLayout) findViewById(R.id.llTripHistory)).setOnClickListener(this);
        llScheduleRide = (LinearLayout) findViewById(R.id.llScheduleRide);
        llScheduleRide.setOnClickListener(this);
        llShareApp = (LinearLayout) findViewById(R.id.llShareApp);

        // Share follows the same pattern: the click listener is only attached when the row is
        // enabled.
        if (getResources().getBoolean(R.bool.is_share_app_enable)) {
            llShareApp.setVisibility(View.VISIBLE);
            llShareApp.setOnClickListener(this);
        } else {
            llShareApp.setVisibility(View.GONE);
        }

        llAttendance = (LinearLayout) findViewById(getResources().getIdentifier("llAttendance", "id", getPackageName()));

        // The attendance row is optional in the layout, so its handler is wired only when the view
        // is found. It uses an inner listener rather than onClick.
        if (llAttendance != null) {
            llAttendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon's background is matched against the white round drawable by its
                    // constant state.
                    if (imgAttendance.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgAttendance.getBackground().getConstantState())) {
                        // Swaps the white round background for the active drawable to mark the row
                        // as chosen before leaving. The same check-and-swap is repeated for most
                        // rows in onClick.
                        imgAttendance.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                    }
                    // Attendance opens with no extras and the same push animation used by the
                    // shared path in onClick.
                    Intent intent = new Intent(MainActivity.this, Attendance.class);
                    startActivity(intent);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                }
            });
        }


        llPreferredDrivers = (LinearLayout) findViewById(R.id.llPreferredDrivers);
        llPreferredDrivers.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.llSpaxiLiteApp)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.llLogout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.llSettings)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.llPaymentactivity)).setOnClickListener(this);
        llFreeRides = (LinearLayout) findViewById(R.id.llFreeRides);
        llFreeRides.setOnClickListener(this);
        llPayment = (LinearLayout) findViewById(R.id.llPayment);
        llPayment.setOnClickListener(this);

        LinearLayout llDriverReviews = (LinearLayout) findViewById(R.id.llDriverReviews);

        // The listener is attached even when the rating flag hides the row. A GONE view receives
        // no clicks, so it has no effect then.
        llDriverReviews.setOnClickListener(this);
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {

            llDriverReviews.setVisibility(View.VISIBLE);
        } else {
            llDriverReviews.setVisibility(View.GONE);
        }


        ((FrameLayout) findViewById(R.id.frmNotification)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgClose)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgNotification)).setOnClickListener(this);
        ((MyTextView) findViewById(R.id.tvViewProfile)).setOnClickListener(this);

        //app version name
        MyTextView tvAppVersion = (MyTextView) findViewById(R.id.tvVersionName);
        // Stays 0 if the package lookup fails, and the label then shows 0 in the parentheses.
        int versionCode = 0;
        try {
            //app version code
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = BuildConfig.VERSION_NAME;

        // Uses the English locale for the main format. For a version name of 2.3 and code 15, the
        // label reads the app name, then "Version ", then "2.3(15)", each separated by two spaces.
        tvAppVersion.setText(appVersion.length() > 0 ? String.format(Locale.ENGLISH, "%s  %s  %s(%s)", getResources().getString(R.string.app_name), "Version ", appVersion, versionCode) : String.format("%s  %s  1.0", getResources().getString(R.string.app_name), "Version 1.0"));

        /*Business model*/
        LinearLayout llBusinessProfile = (LinearLayout) findViewById(R.id.llBusinessProfile);
        // The click listener is set even when the row is hidden below for users without the
        // business model.
        llBusinessProfile.setOnClickListener(this);

        // Shown only when the session flag is "1". The label follows activation: when activated,
        // onClick opens the personal or business chooser dialog; otherwise it opens the
        // profile-linking screen.
        if (objSessionManager.getStringDetail(constant.KEY_IS_BUSINESS_MODEL).equals("1")) {  // business model
            llBusinessProfile.setVisibility(View.VISIBLE);
            if (objSessionManager.getStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED).equals("1")) {
                textBusiness.setText(getResources().getString(R.string.lbl_set_profile));
            } else {
                textBusiness.setText(getResources().getString(R.string.lbl_link_business_profile));
            }
        } else { // it is not a business model
            llBusinessProfile.setVisibility(View.GONE);

        }
        // Runs after every row field used in manageVisibility has been assigned above; calling it
        // earlier would hit null fields.
        manageVisibility();

        /*If internet is not available then show internet snack bar*/
        if (!objUtils.isNetworkAvailable()) {
            objUtils.showInternetSnackBar();
        }

        // setUserData fills the header before configureConnectors, which needs the image fields
        // found earlier in this method.
        setUserData();
        configureConnectors();
        /*Set rating on layout*/
        final TextView tvRating = (TextView) findViewById(R.id.tvRating);

        if (getResources().getBoolean(R.bool.is_to_show_rating_in_menu)) {
            tvRating.setVisibility(View.VISIBLE);
            // The rating is shown exactly as stored in the session, with no formatting.
            tvRating.setText(objSessionManager.getStringDetail(constant.KEY_RATTING));
        } else {
            tvRating.setVisibility(View.GONE);
        }
    }

    /**
     * Manages visibility of side menu elements according to user profile type
     */

    private void manageVisibility() {

        // Profile "2" hides free rides, preferred drivers, promotions and payment, and always
        // shows schedule ride. Profile "1" and any other value, including null, get the same
        // flag-driven rules: promotions always shown, payment from the session flag, and the other
        // three from boolean resources.
        if (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null && objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2")) {
            llFreeRides.setVisibility(View.GONE);
            llPreferredDrivers.setVisibility(View.GONE);
            llPromotions.setVisibility(View.GONE);
            llScheduleRide.setVisibility(View.VISIBLE);
            llPayment.setVisibility(View.GONE);
        } else if (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null && objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("1")) {
            llPromotions.setVisibility(View.VISIBLE);
            // Payment visibility comes from a session boolean, while free rides, schedule and
            // preferred drivers come from app resources.
            if (objSessionManager.getBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION)) {
                llPayment.setVisibility(View.VISIBLE);

            } else {
                llPayment.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {

                llFreeRides.setVisibility(View.VISIBLE);

            } else {

                llFreeRides.setVisibility(View.GONE);
            }
            if (getResources().getBoolean(R.bool.is_schedule_ride_enabled)) {
                llScheduleRide.setVisibility(View.VISIBLE);
            } else {
                llScheduleRide.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.is_preferred_driver_enabled)) {

                llPreferredDrivers.setVisibility(View.VISIBLE);

            } else {
                llPreferredDrivers.setVisibility(View.GONE);
            }
        } else {

            llPromotions.setVisibility(View.VISIBLE);

            if (objSessionManager.getBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION)) {
                llPayment.setVisibility(View.VISIBLE);

            } else {
                llPayment.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {

                llFreeRides.setVisibility(View.VISIBLE);

            } else {
                llFreeRides.setVisibility(View.GONE);
            }
            if (getResources().getBoolean(R.bool.is_schedule_ride_enabled)) {
                llScheduleRide.setVisibility(View.VISIBLE);
            } else {
                llScheduleRide.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.is_preferred_driver_enabled)) {

                llPreferredDrivers.setVisibility(View.VISIBLE);

            } else {
                llPreferredDrivers.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets user name and picture in navigation header
     */
    private void setUserData() {

        /*Set User Name*/
        tvUserName.setText(objSessionManager.getStringDetail(constant.KEY_NAME));

        /*Set Profile pic*/
        String url = objSessionManager.getStringDetail(constant.KEY_PROFILE_PIC);

        // A null or empty stored name shows the placeholder. Otherwise the URL joins three string
        // resources with the stored name; for example, a stored "abc.jpg" becomes base url plus
        // rider path plus bucket name plus "abc.jpg".
        if (url != null && url.length() > 0) {
            // No image load is started once the activity is finishing.
            if (!isFinishing()) {
                String strURL = getString(R.string.amazon_base_url) + getString(R.string.amazon_rider) + getString(R.string.amazon_profile_bucket_name) + url;
                // Both caches are bypassed, so a new picture uploaded under the same name is
                // fetched again when onResume calls this method after the profile editor.
                Picasso.with(this).load(strURL).placeholder(getResources().getDrawable(R.drawable.photo_ontainer)).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imgUserProfile);
            }

        } else {
            imgUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.photo_ontainer));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before the activity uses it, so
        // resources on this screen resolve in that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Perform click operation of all view controls
     *
     * @param v specific view is being clicked
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        // Cases that return handle their own navigation. Cases that break must assign intent,
        // which is then started at the end with the push animation. The default returns, so intent
        // is never used unassigned.
        switch (v.getId()) {
            case R.id.imgClose:
                // Closes the menu with slide animations instead of the push pair used elsewhere.
                finish();
                overridePendingTransition(R.animator.slide_out_left_new, R.animator.slide_in_left_new);
                return;
            case R.id.imgUserProfile:
                // Opens the profile editor with a shared-element transition on the picture,
                // matched by its transition name. The view profile text opens the same screen
                // through the shared path without that transition.
                startActivity(new Intent(MainActivity.this, EditProfileActivity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, imgUserProfile, ViewCompat.getTransitionName(imgUserProfile)).toBundle());
                return;
            case R.id.tvViewProfile:
                intent = new Intent(MainActivity.this, EditProfileActivity.class);

                break;
            case R.id.llRideNow:
                if (imgRideNow.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgRideNow.getBackground().getConstantState())) {
                    imgRideNow.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                // Ride now just finishes the menu, which returns to whatever screen is below it.
                finish();
                return;
            case R.id.llBusinessProfile:
                if (imgBusinessProfile.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgBusinessProfile.getBackground().getConstantState())) {
                    imgBusinessProfile.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                // An activated business profile gets the chooser dialog; otherwise the linking
                // screen opens.
                if (objSessionManager.getStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED).equals("1")) {
                    dialogBusiness = new AppCompatDialog(MainActivity.this, R.style.DialogSlideAnim);
                    // A fully transparent window background, so only the dialog layout's own
                    // shapes are drawn.
                    dialogBusiness.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    dialogBusiness.setContentView(R.layout.dialog_select_profile);
                    RadioGroup rgProfile = (RadioGroup) dialogBusiness.findViewById(R.id.rgProfile);
                    final RadioButton rbPersonal = (RadioButton) dialogBusiness.findViewById(R.id.rbPersonal);
                    final RadioButton rbBusiness = (RadioButton) dialogBusiness.findViewById(R.id.rbBusiness);
                    // Pre-selects the current profile: "2" checks business, "1" checks personal,
                    // and anything else, including null, defaults to personal.
                    if (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null && objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2")) {
                        rbPersonal.setChecked(false);
                        rbBusiness.setChecked(true);
                    } else if (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null && objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("1")) {
                        rbBusiness.setChecked(false);
                        rbPersonal.setChecked(true);
                    } else {
                        rbPersonal.setChecked(true);
                        rbBusiness.setChecked(false);
                    }
                    rgProfile.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            Log.d("chk", "id" + checkedId);

                            // The listener fires only on a change, so choosing the already-checked
                            // option does nothing. Each branch also flips the radio buttons, so the
                            // listener is removed first to keep it from firing again.
                            group.setOnCheckedChangeListener(null);
                            switch (checkedId) {
                                case R.id.rbPersonal:
                                    Intent i = null;
                                    rbPersonal.setChecked(false);
                                    rbBusiness.setChecked(true);
                                    Log.e(constant.KEY_USER_PROFILE, "Business -> 1");

                                    // Choosing personal stores profile "1", matching the
                                    // pre-selection rule above. HomeActivity then opens over this
                                    // menu, which is not finished.
                                    objSessionManager.setStringDetail(constant.KEY_USER_PROFILE, "1");
                                    dialogBusiness.dismiss();
                                    i = new Intent(MainActivity.this, HomeActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(R.animator.slide_out_left_new, R.animator.slide_in_left_new);
                                    break;

                                case R.id.rbBusiness:
                                    i = null;
                                    rbBusiness.setChecked(false);
                                    rbPersonal.setChecked(true);
                                    Log.e(constant.KEY_USER_PROFILE, "Personal -> 2");

                                    // Choosing business stores profile "2", which manageVisibility
                                    // uses to hide the personal-only rows.
                                    objSessionManager.setStringDetail(constant.KEY_USER_PROFILE, "2");
                                    dialogBusiness.dismiss();
                                    i = new Intent(MainActivity.this, HomeActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(R.animator.slide_out_left_new, R.animator.slide_in_left_new);
                                    break;

                            }

                        }
                    });

                    // Cancel dismisses the dialog and leaves the stored profile unchanged.
                    MyTextView tvCancel = (MyTextView) dialogBusiness.findViewById(R.id.tvCancel);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBusiness.dismiss();
                        }
                    });
                    dialogBusiness.show();
                } else {
                    intent = new Intent(MainActivity.this, LinkProfileTemp.class);
                    startActivity(intent);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                }
                return;
            case R.id.llTripHistory:
                if (imgTripHistory.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgTripHistory.getBackground().getConstantState())) {
                    imgTripHistory.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }

                intent = new Intent(MainActivity.this, TripHistoryActivity.class);
                // Passed even when responseBean is null, in which case the extra is null too.
                intent.putExtra(constant.INTENT_DATA, responseBean);

                break;
            case R.id.llScheduleRide:
                if (imgScheduleRide.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgScheduleRide.getBackground().getConstantState())) {
                    imgScheduleRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                intent = new Intent(MainActivity.this, Schedule.class);
                intent.putExtra(constant.INTENT_DATA, responseBean);
                // The restriction value is forwarded from this menu's own launching intent; it is
                // null if that intent had none.
                intent.putExtra(constant.KEY_RESTRICTION, getIntent().getSerializableExtra(constant.KEY_RESTRICTION));

                break;
            case R.id.llPayment:
                if (imgPayment.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgPayment.getBackground().getConstantState())) {
                    imgPayment.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                // Both payment rows, this one and the payment activity row, share imgPayment for
                // the highlight check.
                intent = new Intent(MainActivity.this, PaymentTypeActivity.class);
                break;
            case R.id.llPreferredDrivers:
                if (imgPreferredDriver.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgPreferredDriver.getBackground().getConstantState())) {
                    imgPreferredDriver.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                intent = new Intent(MainActivity.this, PreferredDriverActivity.class);
                intent.putExtra(constant.INTENT_DATA, responseBean);
                intent.putExtra(constant.KEY_RESTRICTION, getIntent().getSerializableExtra(constant.KEY_RESTRICTION));

                break;
            case R.id.llPromotions:
                if (imgPromotions.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgPromotions.getBackground().getConstantState())) {
                    imgPromotions.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                intent = new Intent(MainActivity.this, PromotionsActivity.class);

                break;
            case R.id.llFreeRides:
                if (imgFreeRides.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgFreeRides.getBackground().getConstantState())) {
                    imgFreeRides.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                intent = new Intent(MainActivity.this, FreeRides.class);
                break;
            case R.id.llDriverReviews:
                if (imgDriverReviews.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgDriverReviews.getBackground().getConstantState())) {
                    imgDriverReviews.setImageDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                intent = new Intent(MainActivity.this, DriverReviewsActivity.class);
                break;
            case R.id.llSettings:
                if (imgSettings.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgSettings.getBackground().getConstantState())) {
                    imgSettings.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                intent = new Intent(MainActivity.this, SettingsActivity.class);
                break;
            case R.id.llShareApp:
                if (imgShareApp.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgShareApp.getBackground().getConstantState())) {
                    imgShareApp.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Fills the share message format with the app name twice and a store link built
                // from the store base URL and the package name resource.
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.ENGLISH, getString(R.string.msg_share_app), getString(R.string.app_name), getString(R.string.app_name), getString(R.string.play_store_base_url) + getString(R.string.rider_package_name)));
                sendIntent.setType("text/plain");
                // Sent straight as a plain-text ACTION_SEND, and the case returns so the push
                // animation is not applied.
                startActivity(sendIntent);

                return;
            case R.id.llSpaxiLiteApp:
                if (imgSpaxiLiteApp.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgSpaxiLiteApp.getBackground().getConstantState())) {
                    imgSpaxiLiteApp.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                intent = new Intent(MainActivity.this, SpaxiLiteAppActivity.class);
                // The title extra carries the organization label set in initControl.
                intent.putExtra("title", tvOrganizationName.getText().toString());

                break;
            case R.id.llPaymentactivity:
                if (imgPayment.getBackground() != null && getResources().getDrawable(R.drawable.white_round).getConstantState().equals(imgPayment.getBackground().getConstantState())) {
                    imgPayment.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                intent = new Intent(MainActivity.this, PaytmActivity.class);
                break;

            case R.id.llLogout:
                // The confirmation dialog is only built while the activity is not finishing.
                if (!isFinishing()) {
                    final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    dialog.setContentView(R.layout.dialog_logout);
                    MyTextView tvDialogContent = (MyTextView) dialog.findViewById(R.id.tvDialogContent);
                    tvDialogContent.setText(getResources().getText(R.string.lbl_are_you_sure_logout));

                    MyTextView tvLogout = (MyTextView) dialog.findViewById(R.id.tvLogout);
                    tvLogout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Offline, no request is sent: the snackbar appears and the dialog
                            // still closes, so the user stays logged in.
                            if (objUtils.isNetworkAvailable()) {
                                callLogoutAPI();
                            } else {
                                objUtils.showInternetSnackBar();
                            }
                            // Dismissed at once, since callLogoutAPI shows its own progress dialog
                            // while the request runs.
                            dialog.dismiss();
                        }
                    });
                    MyTextView tvCancel = (MyTextView) dialog.findViewById(R.id.tvCancel);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }

                return;
            default:
                return;
        }

        // Reached only by the cases that break, each of which has assigned intent.
        startActivity(intent);
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Utils, the key holder and the session manager must exist before initControl, which reads
        // all three.
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        /*Create DB helper instance to manage local database*/
        dbHelper = new DBHelper(getApplicationContext());
        // Opened once here and held, so the logout callback does not need to open the database.
        dbPayment = dbHelper.getWritableDatabase();

        // The extra is read only when the intent has extras and the parcelable is present, so
        // responseBean otherwise stays null.
        if ((getIntent() != null) && (getIntent().getExtras() != null) && ((getIntent().getParcelableExtra(constant.INTENT_DATA)) != null)) {
            responseBean = (ResponseBean) getIntent().getParcelableExtra(constant.INTENT_DATA);
        }

        /* Register receiver to get Internet ON/OFF status */
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        try {
            // Any exception during view setup is printed and swallowed, so the activity still
            // opens. Steps after the failing line in initControl, such as the visibility rules or
            // the header, are then skipped.
            initControl();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getResources().getBoolean(R.bool.is_to_show_transparency_in_menu_background)) {

            if (getIntent() != null && (getIntent().getExtras() != null) && (getIntent().getExtras().containsKey(constant.KEY_SCREEN_SHOT))) {


            }
        }


    }

    @Override
    protected void onResume() {
        // The first resume comes straight after onCreate, which already filled the header. Later
        // resumes, such as returning from the profile editor, reload the name and picture.
        if (isFirstTime) {
            isFirstTime = false;
        } else {
            setUserData();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate, so it no longer refers to this destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }


}
