/*
 * Checks the signed-in user's state with the server when this screen opens, then sends the user to
 * the screen for that state. onCreate prepares the helpers, opens the trip parameter database and
 * registers a local network-change receiver, and sends the status request if a network is
 * available. A successful reply with a banner URL first shows a banner dialog, and closing that
 * dialog, by hand or by timer, continues to navigateToScreenState. A reply without a banner
 * continues there directly. navigateToScreenState copies the reply into the session store and
 * database, starts the socket client, then opens the matching activity and finishes this one.
 */
package com.bravenix.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.AppStatusBean;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.UserDataBean;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.settings.SettingsActivity;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckAppStatusActivity extends AppCompatActivity {
    Constant constant;
    SessionManager objSessionManager;
    /**
     * Opened once in onCreate and kept open for the activity's life; navigateToScreenState empties
     * and refills the trip parameter table through this helper and dbTripParameter.
     */
    private TripParameterDBHelper tripParameterDBHelper;
    Utils objUtils;
    private SQLiteDatabase dbTripParameter;
    /**
     * Null until navigateToScreenState creates it after a successful status reply, so the network
     * receiver does nothing before then.
     */
    private Client client;
    /**
     * Holds the banner auto-dismiss timer. It is created only after the banner image loads, and is
     * disposed when the dialog is dismissed and in onPause.
     */
    private CompositeDisposable bannerDisposable;
    /**
     * Kept as a field so that the timer observer and the close icon can dismiss the same dialog
     * instance.
     */
    private Dialog bannerDialog;
    private String TAG = "CheckAppStatusActivity";

    /**
     * Receives the app-local NETWORK_STATE_CHANGED broadcast registered in onCreate and restarts
     * the socket client so it reconnects with the current connection data.
     */
    private BroadcastReceiver networkStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("RECEIVED AT " + TAG);
            if (intent.getAction().equals("NETWORK_STATE_CHANGED")) {
                try {
                    if (client != null) {
                        // An AsyncTask can run only once, so the old client is cancelled and a new
                        // one is built rather than re-executed. This restart uses execute(), the
                        // default serial executor, while the first start in navigateToScreenState
                        // uses the thread pool executor.
                        client.cancel(true);
                        client = null;
                        client = new Client(CheckAppStatusActivity.this, objUtils.getConnectionData());
                        client.execute();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Utils is bound to this activity so it can show dialogs on it. The constants and session
        // manager are taken from the application object rather than created here.
        objUtils = new Utils(CheckAppStatusActivity.this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();



        // Database Trip Parameter
        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        // Must be opened before the status call is sent, because navigateToScreenState writes
        // through this handle when the reply arrives.
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();

        // LocalBroadcastManager only delivers intents sent within this app's process, so system
        // network broadcasts do not reach this receiver directly.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkStateChangeReceiver,
                new IntentFilter("NETWORK_STATE_CHANGED"));

        LinearLayout llMain = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);

        // With no network no request is sent, and the receiver above only restarts an existing
        // client, so a later network change does not send this call.
        if (objUtils.isNetworkAvailable()) {
            callCheckAppStatusAPI();
        }
    }


    /**
     * Sends the status request asynchronously through Retrofit and branches on the reply. Status
     * "1" leads to the banner or to navigation. Statuses "3" and "4" go to Utils.setAlertMessage.
     * Status "7" shows a dialog that opens the store page, and any other status shows the server
     * message. Each call builds a fresh parameter map from the current session values.
     */
    private void callCheckAppStatusAPI() {
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        requestParam.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        requestParam.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
        // The sub-version is a fixed string and does not come from the installed build.
        requestParam.put(constant.KEY_SUBVERSION, "1.0.0");
        requestParam.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        // Asks the server to include user profile data; navigateToScreenState stores its rating
        // and profile fields when it is present.
        requestParam.put(constant.KEY_NEED_USER_DATA, "1");


        LogUtil.e(TAG + "REQUEST PARAM callCheckAppStatusAPI" + requestParam.toString());
        Call<AppStatusBean> callCheckAppStatus = ApiHandler.getApiService(this).checkAppStatusAPI(requestParam);
        callCheckAppStatus.enqueue(new Callback<AppStatusBean>() {
            @Override
            public void onResponse(Call<AppStatusBean> call, Response<AppStatusBean> response) {
                // Only HTTP 200 and 401 are handled. Any other code, for example 500, ends the
                // callback with no message and no navigation.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callCheckAppStatusAPI" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {

                            // Example: a bannerUrl of null or "" goes straight to navigation. A
                            // non-empty URL shows the dialog, and navigation waits for its dismiss
                            // listener.
                            if (response.body().getBannerUrl()!= null && response.body().getBannerUrl().length()>0) {
                                showBannerDialog(response.body());
                            }else {
                                navigateToScreenState(response.body());
                            }
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            // Both statuses get the same handling; the session manager is passed
                            // so the helper can act on the stored session.
                            objUtils.setAlertMessage(response.body().getMessage(), CheckAppStatusActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("7")) {
                            // The single OK button dismisses the dialog and opens the store
                            // listing for the package named by the rider_package_name string
                            // resource.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CheckAppStatusActivity.this);
                            alertDialog.setTitle(R.string.lbl_alert_name);
                            alertDialog.setMessage(response.body().getMessage());
                            alertDialog.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.rider_package_name))));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.rider_package_name))));
                                    }
                                }
                            });
                            alertDialog.show();
                        } else {
                            // Show the server message
                            if (!isFinishing()) {
                                // The isFinishing check skips the message when the activity is
                                // already closing, because a dialog cannot attach to a finishing
                                // window.
                                objUtils.showOk(response.body().getMessage());
                            }

                        }
                    }
                } else if (response.code() == 401) {
                    // The body is not read for a 401, so the HTTP reason phrase from
                    // response.message() is passed on as the alert text.
                    objUtils.setAlertMessage(response.message(), CheckAppStatusActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AppStatusBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callCheckAppStatusAPI>>" + t.getCause());
                // The call is sent again straight away whenever Utils.checkCause accepts the
                // throwable. Otherwise the failure is only logged and the screen stays as it is.
                if (objUtils.checkCause(t)) {
                    callCheckAppStatusAPI();
                }
            }
        });
    }

    /**
     * Every session and database write happens before any startActivity call, so the next screen
     * reads the values from this reply. The socket client is also started before the routing
     * switch. The referral check runs last, after the routed screen has been started.
     */
    private void navigateToScreenState(AppStatusBean response) {
        // The due amount, due request id, transaction URL and customer fields are packed into one
        // bean and published on the application object, where code outside this activity can read
        // it.
        ConfirmRequestBean confirmRequestBean = new ConfirmRequestBean();
        confirmRequestBean.setAmount(String.valueOf(response.getAmount()));
        confirmRequestBean.setRequestId(response.getDueRequestId());
        confirmRequestBean.setPaymentTransactionUrl(response.getTransactionUrl());

        confirmRequestBean.setGtpaycustid(response.getGtpaycustid());
        confirmRequestBean.setGtpaycustname(response.getGtpaycustname());

        SpaxiApp.getApp().setConfirmRequestBean(confirmRequestBean);



        try {
            // The table is replaced only when the list is non-null. A null list keeps the old
            // rows, while an empty list deletes every row and inserts none. An exception stops the
            // loop, but navigation still continues.
            if (response.getTripParameterList() != null) {
                tripParameterDBHelper.deleteAllTripParameter(dbTripParameter);

                for (int i = 0; i < response.getTripParameterList().size(); i++) {
                    saveTripParamToDb(response.getTripParameterList().get(i).getParameterKey(),
                            response.getTripParameterList().get(i).getParameterLabel(), response.getTripParameterList().get(i).getIsEnabled());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null or empty list leaves the previously stored business fields in place.
            if (response.getBusinessFieldsList() != null && response.getBusinessFieldsList().size() > 0) {
                objSessionManager.setStringArray(CheckAppStatusActivity.this, response.getBusinessFieldsList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This flag is overwritten only by a non-empty value, unlike the unconditional writes that
        // follow, which pass the reply's values through even when they are null.
        if (response.getIsWalletTokenExpired() != null && response.getIsWalletTokenExpired().length() > 0) {
            objSessionManager.setStringDetail(constant.KEY_IS_WALLET_TOKEN_EXPIRED, response.getIsWalletTokenExpired());
        }
        objSessionManager.setStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN, response.getWalletToken());
        objSessionManager.setStringDetail(constant.KEY_IS_TAX_ENABLE, response.getIstaxenable());
        objSessionManager.setStringDetail(constant.KEY_CONTACTS_SOS_FEATURE, response.getContactssosfeature());
        objSessionManager.setStringDetail(constant.KEY_CURRENCY, response.getCountryCurrency());
        objSessionManager.setStringDetail(constant.KEY_IS_CREDIT_ON, response.getIsCreditOn());
        objSessionManager.setStringDetail(constant.KEY_CREDIT, response.getCredit());
        objSessionManager.setStringDetail(constant.KEY_IS_TO_DISPLAY_CREDIT, response.getIsToDisplayCredit());
        // A response without user data keeps the stored rating, like the user fields below.
        if (response.getUserData() != null) {
            objSessionManager.setStringDetail(constant.KEY_RATTING, response.getUserData().getRating());
        }
        if (response.getShowPromocodeOnConfirmation() != null && !response.getShowPromocodeOnConfirmation().isEmpty()) {
            objSessionManager.setStringDetail(constant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION, response.getShowPromocodeOnConfirmation());
        }
        objSessionManager.setStringDetail(constant.KEY_APPLIED_PROMO_CODE, response.getAppliedPromocode());

        if (response.getIsToShowCancelReason() != null && !response.getIsToShowCancelReason().isEmpty()) {
            objSessionManager.setStringDetail(constant.KEY_IS_TO_SHOW_CANCEL_REASON, response.getIsToShowCancelReason());
        }

        // The pooling status is set to "1" whenever a pooling destination is present. When it is
        // absent neither key is touched, so an earlier pooling status remains.
        if (response.getRidePoolingDestination() != null) {
            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, "1");
            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, response.getRidePoolingDestination());
        }
        objSessionManager.setStringDetail(constant.KEY_IS_BUSINESS_MODEL, response.getBusinessModel());
        objSessionManager.setStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED, response.getBusinessProfileAcivated());
        objSessionManager.setStringDetail(constant.KEY_IS_BUSINESS_CARD_ENABLE, response.getBusinessCardEnable());
        objSessionManager.setStringDetail(constant.KEY_EMPLOYEE_ID, response.getEmployeeId());

        // The client runs on the thread pool executor, so it does not queue behind other
        // AsyncTasks on the serial executor. From here on, the network receiver can restart it.
        client = new Client(this, objUtils.getConnectionData());
        client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        objSessionManager.setStringDetail(constant.KEY_IS_PREFERRED_SCHEDULE_ENABLE, response.getIsPreferredSchedule());

        try {
            UserDataBean userDataBean = response.getUserData();
            // The slider type is saved even when the reply has no user data; only the profile
            // fields below depend on userDataBean.
            objSessionManager.setStringDetail(constant.IS_SLIDER_TYPE, response.getIsSliderType());

            if (userDataBean != null) {
                objSessionManager.setStringDetail(constant.KEY_MOBILE, userDataBean.getMobileNumber());
                objSessionManager.setStringDetail(constant.KEY_NAME, userDataBean.getName());
                objSessionManager.setStringDetail(constant.KEY_PHONE_CODE, userDataBean.getPhoneCode());
                objSessionManager.setStringDetail(constant.KEY_PROFILE_PIC, userDataBean.getProfilePic());
                objSessionManager.setStringDetail(constant.KEY_GENDER, userDataBean.getGender());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The state code chooses the next screen. 1001 goes to RequestingActivity. 1002, 1003 and
        // 1004 go to HomeActivity in on-trip view, each adding an empty-valued marker extra
        // (accept, arriving, start trip) whose presence tells the states apart. 1005 goes to
        // InvoiceActivity. Any other code opens HomeActivity in a fresh task.
        switch (response.getStateCode()) {
            case 1001:
                try {
                    // The pickup and destination addresses and coordinates are stored for
                    // RequestingActivity. The request id is both stored and sent as an extra.
                    objSessionManager.setStringDetail(constant.KEY_PICKUP_ADDRESS, response.getPickupAddress());
                    objSessionManager.setStringDetail(constant.KEY_DESTNATION_ADDRESS, response.getDestinationAddress());
                    objSessionManager.setStringDetail(constant.KEY_PICK_LAT, response.getPickLat());
                    objSessionManager.setStringDetail(constant.KEY_PICK_LON, response.getPickLon());
                    objSessionManager.setStringDetail(constant.KEY_DEST_LAT, response.getDestLat());
                    objSessionManager.setStringDetail(constant.KEY_DEST_LON, response.getDestLon());
                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, response.getRequestId());

                    Intent requestingIntent = new Intent(this, RequestingActivity.class);
                    requestingIntent.putExtra(constant.KEY_REQUEST_ID, response.getRequestId());
                    startActivity(requestingIntent);
                    // finish removes this screen from the back stack, and
                    // overridePendingTransition is called after startActivity and finish so the
                    // push animation applies to this switch.
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1002:
                try {
                    // A non-empty destination replaces the stored drop-off address; an empty or
                    // null one keeps the earlier value.
                    if (response.getDestinationAddress() != null && response.getDestinationAddress().length() > 0) {
                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, response.getDestinationAddress());
                    }
                    Intent onTripIntent = new Intent(this, HomeActivity.class);
                    onTripIntent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                    onTripIntent.putExtra(constant.KEY_REQEST_ACCEPT, "");
                    onTripIntent.putExtra(constant.KEY_REQUESTID, response.getRequestId());
                    onTripIntent.putExtra(constant.KEY_DRIVERUSERID, response.getDriverUserId());
                    startActivity(onTripIntent);
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    LogUtil.e("<<App status>>Request id : " + response.getRequestId() + "Driver id : " + response.getDriverUserId());
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case 1003:
                try {
                    if (response.getDestinationAddress() != null && response.getDestinationAddress().length() > 0) {
                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, response.getDestinationAddress());
                    }
                    Intent arrivingIntent = new Intent(this, HomeActivity.class);
                    arrivingIntent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                    arrivingIntent.putExtra(constant.KEY_ARRIVING, "");
                    // Here and in 1004 and 1005 the request id is trimmed. A null id makes trim
                    // throw, which the catch absorbs, so no screen is opened and the user stays on
                    // this activity.
                    arrivingIntent.putExtra(constant.KEY_REQUESTID, response.getRequestId().trim());
                    arrivingIntent.putExtra(constant.KEY_DRIVERUSERID, response.getDriverUserId());
                    startActivity(arrivingIntent);
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1004:
                try {
                    if (response.getDestinationAddress() != null && response.getDestinationAddress().length() > 0) {
                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, response.getDestinationAddress());
                    }
                    Intent arrivingIntent = new Intent(this, HomeActivity.class);
                    arrivingIntent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                    arrivingIntent.putExtra(constant.KEY_START_TRIP, "");
                    arrivingIntent.putExtra(constant.KEY_REQUESTID, response.getRequestId().trim());
                    arrivingIntent.putExtra(constant.KEY_DRIVERUSERID, response.getDriverUserId());
                    startActivity(arrivingIntent);
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1005:
                try {
                    // The minimum-fare flag is stored before the invoice screen opens, so that
                    // screen can read it from the session.
                    objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE, response.getIsppliedMinimumFare());

                    Intent arrivingIntent = new Intent(this, InvoiceActivity.class);
                    arrivingIntent.putExtra(constant.KEY_REQUESTID, response.getRequestId().trim());
                    arrivingIntent.putExtra(constant.KEY_DRIVERUSERID, response.getDriverUserId());
                    arrivingIntent.putExtra(constant.KEY_IS_DRIVER_PREFERRED, response.getIsDriverPreferred());
                    startActivity(arrivingIntent);
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                Intent homeIntent = new Intent(CheckAppStatusActivity.this, HomeActivity.class);
                // These flags clear the existing task, so HomeActivity becomes its root and the
                // back key cannot return to earlier screens.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

        }
        // Open settings when the referral credit is to be shown
        if (getIntent() !=  null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT) &&
                getIntent().getBooleanExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, false)){
            // This activity is started after the routed screen, so it opens on top of it when the
            // launching intent carries the referral-credit flag set to true.
            startActivity(new Intent(CheckAppStatusActivity.this, SettingsActivity.class));
        }
    }


    /**
     * Inserts one trip parameter row through the helper using the shared writable handle. The
     * enabled flag is passed as the string received from the server.
     */
    private void saveTripParamToDb(String parameterKey, String parameterLabel, String is_enabled) {
        tripParameterDBHelper.insertTripParameter(
                parameterKey,parameterLabel,is_enabled, dbTripParameter);
    }

    /**
     * <P>This method used for set payment option
     * based on the payment type </P>
     *
     * @param response object of the response
     */
    private void setPaymentType(AppStatusBean response) {
        try {
            if (response != null) {
                List<PaymentTypeBean> paymentTypeBeanList = response.getPaymentTypeBeanList();

                if (paymentTypeBeanList != null) {
                    // Example: lists of 0 or 3 types both clear the chosen type and show the
                    // chooser. A single type "1" stores "1" with its label, hides the chooser and
                    // broadcasts the choice. A single type "2" shows the chooser in single-card
                    // mode. A single type with any other id changes nothing.
                    if (paymentTypeBeanList.size() != 1) {
                        objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "");
                        objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true);
                        objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                    } else {
                        if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("1")) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "1");
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME,
                                    paymentTypeBeanList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);

                            LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));


                            // The broadcast's action is the KEY_PAYMENTTYPE constant itself, so
                            // only receivers registered for that action see the "1" extra.
                            Intent paymentIntent = new Intent();
                            paymentIntent.setAction(constant.KEY_PAYMENTTYPE);
                            paymentIntent.putExtra(constant.KEY_PAYMENTTYPE, "1");
                            LocalBroadcastManager.getInstance(CheckAppStatusActivity.this).sendBroadcast(paymentIntent);


                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("2")) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "");
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <P>This method used for Set the user last selected payment method</P>
     *
     * @param response object of the app check status
     */
    private void setUserSelectedPaymentMethod(AppStatusBean response) {
        try {
            if (response.getPaymentTypeBeanList() != null) {
                // Each listed type is compared with the default card's payment type. Where both
                // are "2", the type and any non-null card id, brand and last digits are stored.
                // Where both are "1", the type and that entry's label are stored. A null default
                // card bean throws inside the loop, and the catch ends the method.
                for (int i = 0; i < response.getPaymentTypeBeanList().size(); i++) {
                    if (response.getPaymentTypeBeanList().get(i).getPaymentTypeId() != null &&
                            response.getDefaultCardBean().getPaymentType() != null) {

                        if (response.getPaymentTypeBeanList().get(i).getPaymentTypeId().
                                equalsIgnoreCase("2") && response.getDefaultCardBean().getPaymentType().equals("2")) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, response.getDefaultCardBean().getPaymentType());

                            LogUtil.e(TAG + "<<payment 1>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));


                            if (response.getDefaultCardBean().getPaymentType() != null &&
                                    response.getDefaultCardBean().getPaymentType().equalsIgnoreCase("2")) {
                                if (response.getDefaultCardBean().getPaymentType() != null) {
                                    objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, response.getDefaultCardBean().getPaymentType());
                                }

                                LogUtil.e(TAG + "<<payment 2>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                                // Each card field is written only when present, so a missing field
                                // keeps whatever value the session held before.
                                if (response.getDefaultCardBean().getCardId() != null) {
                                    objSessionManager.setStringDetail(constant.KEY_CARD_ID, response.getDefaultCardBean().getCardId());
                                }
                                if (response.getDefaultCardBean().getCardBrand() != null) {
                                    objSessionManager.setStringDetail(constant.KEY_BRAND, response.getDefaultCardBean().getCardBrand());
                                }
                                if (response.getDefaultCardBean().getLastDigit() != null) {
                                    objSessionManager.setStringDetail(constant.KEY_LAST_4, response.getDefaultCardBean().getLastDigit());
                                }
                            }
                        } else if (response.getPaymentTypeBeanList().get(i).getPaymentTypeId().
                                equalsIgnoreCase("1")
                                && response.getDefaultCardBean().getPaymentType().equals("1")) {

                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, response.getDefaultCardBean().getPaymentType());
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, response.getPaymentTypeBeanList().get(i).getLabel());

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is shown when the activity is finishing, and in that case no navigation happens
     * either. The auto-dismiss timer starts only after Picasso loads the image. If loading fails,
     * the dialog stays open until the close icon or the back key dismisses it.
     */
    private void showBannerDialog(AppStatusBean appStatusBean) {
        if (!isFinishing()) {
            View sheetView = this.getLayoutInflater().inflate(R.layout.layout_banner, null);
            ImageView bannerImage = (ImageView) sheetView.findViewById(R.id.ivBanner);

            com.squareup.picasso.Callback callback = new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    bannerDisposable = new CompositeDisposable();
                    bannerDisposable.add(provideBannerObservable()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(provideBannerObserver()));
                }

                @Override
                public void onError() {
                }
            };
            // Picasso loads the image asynchronously, so the dialog is already showing before
            // either callback method runs.
            Picasso.with(this).load(appStatusBean.getBannerUrl()).into(bannerImage, callback);
            ImageView ivClose = (ImageView) sheetView.findViewById(R.id.ivCloseBanner);
            bannerDialog = new Dialog(this, R.style.DialogSlideAnim);
            bannerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            bannerDialog.setContentView(sheetView);
            // The dismiss listener is attached right after show. No dismissal can run on the main
            // thread between these two calls, so no dismissal is missed.
            bannerDialog.show();
            bannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Disposing first stops any pending tick, so navigation below runs once per
                    // dismissal of this dialog.
                    if (bannerDisposable != null && !bannerDisposable.isDisposed())
                        bannerDisposable.dispose();

                    // Every way of closing the dialog arrives here: the close icon, the timer, or
                    // the back key, since a cancel also dismisses. The dismissal, not the image
                    // load, decides when routing happens.
                    navigateToScreenState(appStatusBean);

                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerDialog.dismiss();
                }
            });
        }
    }

    private Observable<Long> provideBannerObservable() {
        // The first tick comes one full INTERVAL_BANNER after subscribing and later ticks follow
        // at the same spacing. For example, a value of 5 dismisses the banner 5 seconds after the
        // image loads.
        return Observable.interval(Constant.INTERVAL_BANNER, Constant.INTERVAL_BANNER, TimeUnit.SECONDS);
    }

    private DisposableObserver<Long> provideBannerObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long value) {
                // observeOn(mainThread) in showBannerDialog delivers this tick on the UI thread,
                // as required for dismissing a dialog.
                if (bannerDialog != null)
                    bannerDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with the app's locale before the activity attaches makes the
        // string resources loaded here follow the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onPause() {
        // Stopping the timer on pause keeps a backgrounded screen from dismissing the banner and
        // navigating on its own; after pausing, the dialog closes only by a user action.
        if (bannerDisposable != null && !bannerDisposable.isDisposed())
            bannerDisposable.dispose();
        super.onPause();
    }
}
