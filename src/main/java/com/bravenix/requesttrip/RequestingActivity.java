/*
 * Runs the rider's waiting screen after a trip request is sent: it shows pickup and drop-off on a
 * map, fills the address labels, and lets the rider cancel the request. The cancel button starts a
 * cancel API call, directly or after a confirmation dialog. The reply's status code picks where
 * the rider goes next; an unrecognised status is shown in an alert and then passed to
 * checkRequestState, which routes by the trip's current state. A local broadcast receiver handles
 * lost-taxi and connectivity events, and an RxBus subscription handles history messages. Most
 * exits start another screen and finish this one.
 */
package com.bravenix.requesttrip;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyTextView;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.schedule.Schedule;
import com.bravenix.socket.Client;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so onClick below handles the cancel-ride button wired in
 * onCreate.
 */
public class RequestingActivity extends BaseActivity implements
        View.OnClickListener {
    private String response = null;
    public Utils objUtils;
    private LinearLayout mLayout;
    private Constant constant;
    private SessionManager objSessionManager;
    private Client client;

    /**
     * Trimmed request ID read from the launch intent in onCreate; it stays null when the extra is
     * missing or null, and then the cancel call sends no request ID.
     */
    private String requestId;
    private static final String TAG = "RequestingActivity";
    /**
     * A single receiver instance is registered in onCreate under two filters, connectivity and
     * taxi-not-available, and onDestroy removes both registrations with one unregister call.
     */
    private BroadcastReceiver requestingActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are ignored, so no dialog is
            // attached to a closing window.
            if (!isFinishing()) {
                // The taxi-not-available action is matched ignoring case, while the connectivity
                // action below needs an exact match.
                if (intent.getAction().equalsIgnoreCase(
                        constant.KEY_TAXI_NOT_AVAILABLE_PROCESS)) {
                    new AlertDialog.Builder(RequestingActivity.this)
                            .setMessage(intent.getStringExtra(constant.KEY_MESSAGE))
                            .setCancelable(false)
                            .setNegativeButton(
                                    "OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Clearing the stored car ID before going home drops
                                            // the vehicle choice tied to the failed request;
                                            // CLEAR_TOP reuses an existing HomeActivity in the
                                            // stack.
                                            objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                                            Intent homeIntent = new Intent(RequestingActivity.this, HomeActivity.class);
                                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(homeIntent);
                                            finish();
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                        }
                                    }
                            ).create().show();
                } else if (intent.getAction().equals(
                        Constant.BROADCAST_CONNECTIVITY)) {
                    // A missing extra reads as false, so a connectivity broadcast without a flag
                    // shows the no-internet snackbar.
                    isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                    if (isConnected)
                        objUtils.hideInternetSnackBar();
                    else
                        objUtils.showInternetSnackBar();
                }
            }
        }
    };


    /**
     * Starts true and is then set only by the connectivity branch of the receiver.
     */
    private boolean isConnected=true;

    /**
     * This method is used to call cancel request api
     */
    private void callCancelRequestAPI(final boolean isShowDialog) {
        // The first attempt passes true to show a progress dialog that cannot be dismissed; the
        // retry from onFailure passes false, so the dialog already showing stays until onResponse
        // hides it.
        if (isShowDialog) {
            objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
        }
        // Organization key and user ID come from the session and are trimmed; the request ID is
        // added only when onCreate found one.
        Map<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_USER_ID,  objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        if (requestId!=null)
            map.put(constant.KEY_REQUEST_ID, requestId.trim());
        LogUtil.e(TAG+"REQUEST PARAM callCancelRequestAPI" + map.toString());
        // The call is queued with Retrofit, so the result comes back later through onFailure or
        // onResponse, not from this method.
        ApiHandler.getApiService(this).userCancelRequestAPI(map).enqueue(new Callback<SignupBean>() {

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG+"<<callCancelRequestAPI>>" + t.toString());
                LogUtil.e(TAG+"<<callCancelRequestAPI>>" + call.request());
                LogUtil.e(TAG+"<<callCancelRequestAPI>>" + t.getCause());
                // The call is repeated only when the utility's checkCause accepts the failure;
                // otherwise the failure is only logged.
                if (objUtils.checkCause(t)) {
                    callCancelRequestAPI(false);
                }
            }

            @Override
            public void onResponse(Call<SignupBean> call, final Response<SignupBean> response) {
                try {
                    // The progress dialog is hidden before the status code is checked, so it
                    // closes for 200, 401 and any other code.
                    objUtils.hideGifProgressDialog();

                    if (response.code() == 200) {

                        if (response!=null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM callCancelRequestAPI" + response.body().toString());
                            // A status of "1" is handled in one of two ways, chosen by the session
                            // flag KEY_IS_TO_SHOW_CANCEL_REASON. If the flag is "1", the
                            // cancel-reason screen opens with the same request ID and this
                            // activity keeps running. Otherwise showHome shows the server message
                            // and then goes to the home screen.
                            if (response.body().getResponseStatus().equals("1")) {
                                if (!isFinishing()) {
                                    if (objSessionManager.getStringDetail(constant.KEY_IS_TO_SHOW_CANCEL_REASON).equals("1")) {
                                        Intent intent = new Intent(RequestingActivity.this, CancelRequestResonActivity.class);
                                        intent.putExtra(constant.KEY_REQUEST_ID, requestId);
                                        startActivity(intent);
                                    } else {
                                        showHome(response.body().getMessage());
                                    }

                                }
                            } else if (response.body().getResponseStatus().equals("2003")) {
                                // Status "2003" goes to Schedule. It forwards the INTENT_EXTRAS
                                // parcelable under the key INTENT_DATA and KEY_RESTRICTION under
                                // its own key, then finishes this screen.
                                Intent intent = new Intent(RequestingActivity.this, Schedule.class);
                                if (getIntent() != null && getIntent().getExtras() != null) {
                                    if (getIntent().getExtras().containsKey(constant.INTENT_EXTRAS)) {
                                        // The explicit Parcelable cast chooses the Parcelable
                                        // overload of putExtra for the generic value returned by
                                        // getParcelableExtra.
                                        intent.putExtra(constant.INTENT_DATA, (Parcelable) getIntent().getParcelableExtra(constant.INTENT_EXTRAS));
                                    }
                                    if (getIntent().getExtras().containsKey(constant.KEY_RESTRICTION)) {
                                        intent.putExtra(constant.KEY_RESTRICTION, getIntent().getSerializableExtra(constant.KEY_RESTRICTION));
                                    }
                                }
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                finish();


                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                // Statuses "3" and "4" set the stored login flag to 0 before the
                                // utility shows the server message with the session manager.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.body().getMessage(), RequestingActivity.this, objSessionManager);
                            } else {
                                // Any other status is shown in an alert that the rider cannot
                                // dismiss without pressing OK.
                                final AlertDialog.Builder builder = new AlertDialog.Builder(RequestingActivity.this);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().getMessage());
                                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // OK passes the same response body to checkRequestState,
                                        // which compares its status with the trip-state constants
                                        // and picks the next screen.
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }
                        }

                    } else if (response.code() == 401) {
                            // On HTTP 401 the HTTP reason phrase, not a body message, goes to the
                            // utility alert; any other code only hides the progress dialog.
                            objUtils.setAlertMessage(response.message(), RequestingActivity.this, objSessionManager);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This method is used to start requesting view on the basis of response
     * status received from server
     *
     * @param body response received from server
     */
    private void checkRequestState(final SignupBean body) {

        try {
            // Status and message are read once; the branches below depend on status alone, and the
            // message is passed on to the next screen or alert.
            String responseStatus = body.getResponseStatus();
            String message = body.getMessage();

            // Accepted, arrived and trip-started each store a push type in the session and open
            // HomeActivity with the on-trip flag, request ID, driver ID and message. Only the
            // accepted branch does not return, so its transition is applied at the shared call
            // after the chain.
            if (responseStatus.equals(Constant.STATUS_REQUEST_ACCEPTED)) {
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, constant.KEY_ACCEPT_REQUEST);
                objSessionManager.setStringDetail(constant.KEY_REQUESTID, body.getRequestID());
                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, body.getDriverID());

                Intent intent = new Intent(RequestingActivity.this, HomeActivity.class);
                intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                intent.putExtra(constant.KEY_REQUESTID, body.getRequestID());
                intent.putExtra(constant.KEY_DRIVERUSERID, body.getDriverID());
                intent.putExtra(constant.KEY_ACCEPT_REQUEST, message);

                // NEW_TASK with CLEAR_TOP brings an existing HomeActivity forward, clearing the
                // screens above it, instead of stacking a new one over this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else if (responseStatus.equals(Constant.STATUS_DRIVER_ARRIVED)) {
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, constant.KEY_ARRIVED_PROCESS);
                objSessionManager.setStringDetail(constant.KEY_REQUESTID, body.getRequestID());
                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, body.getDriverID());

                Intent intent = new Intent(RequestingActivity.this, HomeActivity.class);
                intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                intent.putExtra(constant.KEY_REQUESTID, body.getRequestID());
                intent.putExtra(constant.KEY_DRIVERUSERID, body.getDriverID());
                intent.putExtra(constant.KEY_ACCEPT_REQUEST, message);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                // After HomeActivity is launched, a local KEY_ARRIVING broadcast carries the
                // trimmed request ID, the trimmed driver ID and the message to any registered
                // receiver. A null ID would make trim throw, and the catch below would only print
                // it.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(constant.KEY_ARRIVING);
                broadcastIntent.putExtra(constant.KEY_REQUESTID, body.getRequestID().trim());
                broadcastIntent.putExtra(constant.KEY_DRIVERUSERID, body.getDriverID().trim());
                broadcastIntent.putExtra(constant.KEY_MESSAGE, message);

                LocalBroadcastManager.getInstance(RequestingActivity.this).sendBroadcast(broadcastIntent);
                // Returning skips the shared transition at the end, because this branch already
                // applied its own.
                return;

            } else if (responseStatus.equals(Constant.STATUS_TRIP_STARTED)) {
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, constant.KEY_TRIP_STARTED);

                Intent intent = new Intent(RequestingActivity.this, HomeActivity.class);
                intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                intent.putExtra(constant.KEY_REQUESTID, body.getRequestID());
                intent.putExtra(constant.KEY_DRIVERUSERID, body.getDriverID());
                intent.putExtra(constant.KEY_ACCEPT_REQUEST, message);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                // The Handler is created on the calling thread, which is the UI thread when
                // reached from the alert's OK. It sends the KEY_TRIP_START broadcast 500 ms after
                // HomeActivity is started, not at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(constant.KEY_TRIP_START);
                                sendIntent.putExtra(constant.KEY_MESSAGE, body.getMessage());
                                LocalBroadcastManager.getInstance(RequestingActivity.this).sendBroadcast(sendIntent);
                            }
                        });

                    }
                }, 500);
                // Returns straight away; the delayed broadcast still runs 500 ms later through the
                // posted Runnable.
                return;

            } else if (responseStatus.equals(Constant.STATUS_TRIP_ENDED)) {
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, constant.KEY_GO_TO_REVIEW);
                objSessionManager.setStringDetail(constant.KEY_REQUESTID, body.getRequestID().trim());
                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, body.getDriverID().trim());

                // Trip ended opens InvoiceActivity with NEW_TASK only, and with trimmed request
                // and driver IDs that were also saved to the session. This activity is not
                // finished here.
                Intent intent = new Intent(RequestingActivity.this, InvoiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(constant.KEY_REQUESTID, body.getRequestID().trim());
                intent.putExtra(constant.KEY_DRIVERUSERID, body.getDriverID().trim());
                startActivity(intent);
                // No transition override is applied for the invoice screen, because this return
                // skips the shared call.
                return;

            } else if (responseStatus.equals(Constant.STATUS_TRIP_REJECTED)) {
                // Rejected, driver-cancelled, timed-out and user-cancelled all do the same thing:
                // clear the car ID, open HomeActivity with CLEAR_TOP and finish. Then the shared
                // transition after the chain runs.
                objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                Intent homeIntent = new Intent(RequestingActivity.this, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            } else if (responseStatus.equals(Constant.STATUS_DRIVER_CANCELLED_THE_TRIP)) {
                objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                Intent homeIntent = new Intent(RequestingActivity.this, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            } else if (responseStatus.equals(Constant.STATUS_REQUEST_TIME_OUT)) {
                objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                Intent homeIntent = new Intent(RequestingActivity.this, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            } else if(responseStatus.equals(Constant.STATUS_USER_CANCELLED_THE_TRIP)){
                objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                Intent homeIntent = new Intent(RequestingActivity.this, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            }else {
                // An unmatched status only shows its message through the utility's OK dialog, and
                // only while the activity is not finishing. The screen stays where it is.
                if (!isFinishing()) {
                    objUtils.showOk(message);
                }
                return;
            }
            // Reached only by the accepted branch and the four branches that return home, since
            // every other branch returns first.
            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
        } catch (Exception e) {
            // Any exception in the routing, such as a null ID reaching trim, is printed and the
            // rider stays on this screen.
            e.printStackTrace();
        }
    }

    private void registerRxReceiver() {
        // Registering this activity with RxBus is what lets the @Subscribe method showHistory
        // receive posts tagged message_show_history.
        RxBus.get().register(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context with the one returned by the app's setLocale, so every
        // resource lookup in this activity goes through that context.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * The body is empty and does not call super, so the back button does nothing here; the rider
     * leaves only through cancel or a status change.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Only the cancel-ride button is handled; any other view ID falls to the empty default.
        switch (v.getId()) {
            case R.id.tvCancelRide:
                if (!isFinishing()) {

                    // The confirmation dialog reuses the logout layout with its text and buttons
                    // relabelled. It is built every time, even when the resource flag below skips
                    // showing it.
                    final Dialog dialog = new Dialog(RequestingActivity.this,
                            R.style.DialogSlideAnim);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_logout);

                    MyTextView tvDialogContent = (MyTextView) dialog.findViewById(R.id.tvDialogContent);
                    tvDialogContent.setText(getResources().getText(R.string.lbl_are_you_sure_you_want_to_cancel_this_trip));

                    MyTextView tvCancel = (MyTextView) dialog.findViewById(R.id.tvCancel);
                    tvCancel.setText(R.string.lbl_yes);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Yes starts the cancel call with the progress dialog when a network
                            // is available, otherwise it shows the utility's no-network dialog
                            // anchored on mLayout. The dialog is dismissed in both cases.
                            if (objUtils.isNetworkAvailable())
                                callCancelRequestAPI(true);
                            else
                               objUtils.networkNotAvailableDialog(mLayout);
                            dialog.dismiss();
                        }
                    });

                    if (!isFinishing()) {
                        // The boolean resource is_to_show_cancel_request_confirmation chooses
                        // between asking first and cancelling at once. With false, the cancel call
                        // starts here and the dialog is never shown.
                        if(getResources().getBoolean(R.bool.is_to_show_cancel_request_confirmation)) {
                            dialog.show();
                        }
                        else {
                            if (objUtils.isNetworkAvailable())
                                callCancelRequestAPI(true);
                            else
                               objUtils.networkNotAvailableDialog(mLayout);
                        }
                    }
                    // The No button is wired after the dialog may already be showing; it only
                    // dismisses the dialog.
                    MyTextView tvLogOut = (MyTextView) dialog.findViewById(R.id.tvLogout);
                    tvLogOut.setText(R.string.lbl_no);
                    tvLogOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requesting);

        // register rx bus
        registerRxReceiver();
        // The utility object, constants and session manager are set here, and the receiver, the
        // click handlers and the map callbacks all use them after this point.
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        mLayout = (LinearLayout) findViewById(R.id.llMain);
        // The connectivity filter is registered now; the same receiver gets the taxi-not-available
        // filter at the end of onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                requestingActivityReceiver,
                new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        Intent bundle = getIntent();
        // The request ID is stored only if the key is present and its value is non-null; it is
        // trimmed so the cancel call sends it without surrounding spaces.
        if(bundle.getExtras().containsKey(constant.KEY_REQUEST_ID))
            if (bundle.getExtras().getString(constant.KEY_REQUEST_ID)!=null) {
                requestId = bundle.getExtras().getString(constant.KEY_REQUEST_ID).trim();
            }

        // The map arrives asynchronously through getMapAsync, so the marker and camera setup below
        // runs after onCreate has returned.
        CustomMapFragment mapFragment = (CustomMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapByLocation);
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final GoogleMap googleMap) {

                if (googleMap != null) {
                    // If neither fine nor coarse location is granted, the map is left with no
                    // markers and default settings. Either one is enough to continue.
                    if (ActivityCompat.checkSelfPermission(RequestingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RequestingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // location permission not granted, leave the map as it is
                        return;
                    }
                    // The my-location layer is shown but its button and the zoom controls are
                    // hidden. The compass and the rotate and zoom gestures stay on.
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    // Markers and camera moves wait for onMapLoaded, because a newLatLngBounds
                    // update needs the map to have been laid out with a size.
                    googleMap
                            .setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    try {

                                        // Collects the markers actually placed, so the camera
                                        // bounds below cover exactly those points.
                                        List<Marker> mapMarkers = new ArrayList<>();
                                        Marker sourceMarker, destinationMarker;
                                        Double destinationMarkerLAT=null;
                                        Double destinationMarkerLNG=null;
                                        // Drop-off coordinates are parsed only when the utility
                                        // reports a drop-off; otherwise both stay null and no drop
                                        // marker is added.
                                        if(objUtils.isDropOffAvailable(objSessionManager))
                                        {
                                            destinationMarkerLAT = Double.parseDouble(
                                                    objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT).trim());
                                            destinationMarkerLNG = Double.parseDouble(
                                                    objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG).trim());
                                        }

                                        // Pickup coordinates are always parsed from the session. A
                                        // non-numeric value throws, and the catch below leaves the
                                        // map without any camera move.
                                        Double sourceMarkerLAT = Double.parseDouble(
                                                objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT).trim());
                                        Double sourceMarkerLNG = Double.parseDouble(
                                                objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG).trim());
                                        sourceMarker = googleMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                new LatLng(sourceMarkerLAT,
                                                                        sourceMarkerLNG))
                                                        .icon(BitmapDescriptorFactory
                                                                .fromResource(R.drawable.pic)));
                                        mapMarkers.add(sourceMarker);
                                        // Both drop-off values must be non-null, which only
                                        // happens when the availability check above passed.
                                        if (destinationMarkerLAT!=null && destinationMarkerLNG!=null) {
                                            // The drop-off marker is added unless both
                                            // coordinates are zero; otherwise the
                                            // view is framed on pickup alone.
                                            if(destinationMarkerLAT != 0 || destinationMarkerLNG != 0) {
                                                destinationMarker = googleMap.addMarker(new MarkerOptions()
                                                        .position(
                                                                new LatLng(destinationMarkerLAT,
                                                                        destinationMarkerLNG))
                                                        .icon(BitmapDescriptorFactory
                                                                .fromResource(R.drawable.drop)));
                                                mapMarkers.add(destinationMarker);
                                            }
                                        }

                                        //to adjust zoom of map using multiple marker
                                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                        // With pickup only, the bounds shrink to that single
                                        // point; with a drop-off as well, they span both markers.
                                        for (Marker marker : mapMarkers) {
                                            builder.include(marker.getPosition());
                                        }

                                        LatLngBounds bounds = builder.build();
                                        // The camera is first centred on the bounds at the
                                        // configured zoom level, and the size check below then
                                        // decides the final view.
                                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), constant.MAP_ZOOM_LEVEL));
                                        // Example: pickup and drop-off give two markers, so the
                                        // camera fits both with 80 px of padding. With a drop-off
                                        // at (0, 0) only pickup is listed, so the view stays
                                        // centred on it at MAP_ZOOM_LEVEL.
                                        if (mapMarkers.size() >= 2) {
                                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
                                        } else {
                                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), constant.MAP_ZOOM_LEVEL));
                                        }

                                    } catch (Exception e) {
                                        // Any parse or map error is printed. Markers added before
                                        // the error stay on the map, but the camera is not moved.
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }

        });

        // Initialise the TextView
        MyTextView tvCancelRide = (MyTextView) findViewById(R.id.tvCancelRide);
        // After this button is wired, the pickup label gets a short address unless
        // is_to_show_full_address is true. The drop-off label prefers the INTENT_DROPOFF_DATA
        // extra, then a non-empty stored drop-off address (shortened the same way), and falls back
        // to the no-destination string.
        tvCancelRide.setOnClickListener(this);
        ((MyTextView)  findViewById(R.id.tvPickupLocation)).setText(!getResources().getBoolean(R.bool.is_to_show_full_address)?objUtils.getShortAddress(objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS),objUtils.getPickupAddressObj(objSessionManager,constant)):objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS));
        ((MyTextView)  findViewById(R.id.tvDropOffLocation)).setText(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey(constant.INTENT_DROPOFF_DATA)?getIntent().getExtras().getString(constant.INTENT_DROPOFF_DATA):(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS)!=null && objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS).length() > 0)?(!getResources().getBoolean(R.bool.is_to_show_full_address)?objUtils.getShortAddress(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS),objUtils.getDropOffAddressObj(objSessionManager,constant)):objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS)):getString(R.string.lbl_no_destination));


        // The second registration of the same receiver adds the taxi-not-available action, so one
        // onReceive serves both events.
        LocalBroadcastManager.getInstance(RequestingActivity.this).registerReceiver(requestingActivityReceiver, new IntentFilter(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS));


    }

    @Override
    protected void onDestroy() {
        // The RxBus registration is removed before the receiver, so neither can call into the
        // activity after it is destroyed.
        unregisterRxReceiver();
        // One unregisterReceiver call removes this receiver from every filter it was registered
        // with in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(requestingActivityReceiver);
        super.onDestroy();
    }

    private void unregisterRxReceiver() {
        RxBus.get().unregister(this);
    }

    /**
     * This method is used to show the history popup
     *
     * @param message message to show
     */
    @Subscribe(tags = {@Tag("message_show_history")})
    public void showHistory(String message) {
        // The message is posted as a system notification and is also shown in a dialog that cannot
        // be cancelled, so the rider must press OK.
        objUtils.sendNotification(9, message);
        objUtils.getAlerDialog()
                .setMessage(message)
                .setPositiveButton(
                        getString(R.string.lbl_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // OK goes to Schedule with the same forwarded extras as the "2003"
                                // cancel reply: the INTENT_EXTRAS parcelable as INTENT_DATA and
                                // KEY_RESTRICTION unchanged. Then this screen finishes.
                                Intent intent = new Intent(
                                        RequestingActivity.this,
                                        Schedule.class);
                                if (getIntent() != null && getIntent().getExtras() != null) {
                                    if (getIntent().getExtras().containsKey(constant.INTENT_EXTRAS)) {
                                        intent.putExtra(constant.INTENT_DATA, (Parcelable) getIntent().getParcelableExtra(constant.INTENT_EXTRAS));
                                    }
                                    if (getIntent().getExtras().containsKey(constant.KEY_RESTRICTION)) {
                                        intent.putExtra(constant.KEY_RESTRICTION, getIntent().getSerializableExtra(constant.KEY_RESTRICTION));
                                    }
                                }
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                finish();
                            }
                        }).setCancelable(false).create()
                .show();

    }

    /*
     *  Show the message and go back to the home screen
     */
    private void showHome(String message) {

        // Used after a successful cancel when no cancel reason is needed; the alert cannot be
        // cancelled, so leaving happens only through OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lbl_alert_name);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.lbl_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the other routes home, this intent sets no CLEAR_TOP flag, so
                        // HomeActivity is started normally before this screen finishes.
                        Intent intent = new Intent(
                                RequestingActivity.this,
                                HomeActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
