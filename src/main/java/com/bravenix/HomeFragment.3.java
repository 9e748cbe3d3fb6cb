package com.bravenix;
import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TimeCharge;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.outstation.OutstationRide;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment
        implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.a, LocationListener,TripView {

    private String TAG = "HomeActivity";
    private Context context;
    LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationProviderClient;
    LocationSettingsRequest.Builder builder;
    private Location location;
    private double minFare = 0;
    private double mileFare = 0;

    private double percent = 0;
    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private LatLng center = null;
   private CameraPosition cameraPosition;
    private float currentMapZoom;
    private GoogleMap mMap = null;
    private String addressTitle;
    private String addressLine;
    private Boolean isPickupAvailable = false;
    private String lat;
    private String lng;
    private String coutryCode;

    private int REQUEST_CHECK_SETTINGS = 99;
    private Restriction restriction;
    private ResponseBean responseBean=null;
    private long distanceInMeter = 0;
    private long durationInSeconds = 0;
    private String durationText = "";
    private boolean isBidEnable = false;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;

    private MyTextView tvGetRide,tvApproxFare;



    /**
     * Fetches the payment types from the server and updates the payment label for the type stored
     * in the session. When showProgress is false no dialog is shown, which is how the retry in
     * onFailure avoids stacking a second dialog.
     */
    private void callGetPaymentType(boolean showProgress)
    {
        if (showProgress) {
            try
            {
                // A failure to show the progress dialog is ignored so the request is still sent.
                objUtils.showGifProgressDialog(context, null,context.getString(R.string.lbl_loadingdata));
            } catch (Exception e) {

            }
        }
        Map<String, String> params = new HashMap<>();
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        params.put(objConstant.KEY_LANGUAGE,objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "REQUEST PARAM callGetPaymentType" + params.toString());

        ApiHandler.getApiService(context).
                getPaymentType(params).enqueue(new Callback<ResponseBean>()
        {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response)
            {
                try {
                    // The dialog is hidden before the response is checked, so every outcome,
                    // including an error code, clears it.
                    objUtils.hideGifProgressDialog();
                } catch (Exception e) {

                }

                if (response.code() == 200)
                {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callGetPaymentType" + response.body().toString());

                        if (response.body().getResponseStatus().equals("1")) {
                            if (response.body().getPaymentTypeBeanList().size() > 0) {
                                for (int i = 0; i < response.body().getPaymentTypeBeanList().size(); i++) {
                                    // Only the entry whose id equals the stored payment type
                                    // changes the label. Other entries are skipped.
                                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals(response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId()) && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null) {
                                        // Type "1" shows the server label with no drawable. Any
                                        // other matching type falls back to setPaymentType().
                                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                                            setPaymentTypeText(response.body().getPaymentTypeBeanList().get(i).getLabel());
                                            setPaymentTypeDrawable(null, null, null, null);
                                        } else {
                                            setPaymentType();
                                        }
                                    }
                                }
                            }
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            // Status "3" or "4" clears the login flag before the alert, so the
                            // session counts as logged out whatever the alert does next.
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);

                        } else {
                            // The message dialog is skipped while the hosting activity is
                            // finishing, because a dialog cannot be shown on it then.
                            if (!((Activity) context).isFinishing())

                                objUtils.showOk(response.body().getMessage());

                        }
                    }
                }
                else if (response.code() == 401) {
                    // A 401 shows the HTTP status message, not a body message, since the body is
                    // not read here.
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);

                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // The call is retried without a progress dialog only when checkCause accepts the
                // throwable. Otherwise the failure is only logged.
                if(objUtils.checkCause(t))
                {
                    callGetPaymentType(false);
                }
            }
        });

    }



    /**
     * Checks whether the device settings meet a high-accuracy request with a 60 s interval and a
     * 30 s fastest interval. If they do, the current location is applied. If they can be resolved,
     * the system dialog is shown.
     */
    private void displayLocationSettingsRequest(final Context context) {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(30000);
        final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> locationSettingsResponseTask = LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());

        locationSettingsResponseTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The method returns only when both fine and coarse permission are missing. Either
                // one alone is enough to go on.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The location passed in is not used here. setCurrentLocation() gets its
                        // own position.
                        setCurrentLocation();
                    }
                });
            }
        });
        locationSettingsResponseTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ((ResolvableApiException) e).startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                    }
                }

            }
        });
    }





    /**
     * Delivers the last known location at once, if there is one, and then requests updates every
     * 10 s, never faster than every 5 s. Both go to onLocationChanged. Any exception is logged and
     * swallowed, so a failure here leaves the map without location updates.
     */
    private void initLocation() {

        try {
            final LocationRequest locationRequest;

            locationRequest = LocationRequest.create();
            locationRequest.setInterval(10000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setFastestInterval(5 * 1000);
            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            fusedLocationProviderClient
                    .getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                onLocationChanged(location);
                            }
                        }
                    });

            // Updates are delivered on the looper of the thread that calls this method, so it has
            // to run on a thread that has one, such as the main thread.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                // Only the newest fix in a batch is passed on. Older fixes in the
                                // same result are dropped.
                                onLocationChanged(locationResult.getLastLocation());
                            }
                        },
                            Looper.myLooper());

        } catch (Exception e) {
            Log.e(Constant.TAG, "buildGoogleApiClient " + e);
        }


    }







    /**
     * Returns false for any result other than SUCCESS. The error dialog is shown only when the
     * user can resolve the error, and it is posted to the UI thread.
     */
    private boolean isGooglePlayServicesAvailable() {
        boolean data = true;
        final int result;

        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            data = false;
            if (googleAPI.isUserResolvableError(result)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity) context).isFinishing())
                            googleAPI.getErrorDialog((Activity) context, result, 0).show();
                    }
                });
            }
        }
        return data;
    }



    private void makeMapUpdate(LatLng lateLng) {
        // Once a pickup is set (isPickupAvailable), location updates no longer move the camera, so
        // a chosen pickup stays in view.
        if (lateLng != null && !isPickupAvailable) {
            center = new LatLng(lateLng.latitude, lateLng.longitude);
            cameraPosition = new CameraPosition.Builder().target(center)
                    .zoom(currentMapZoom).build();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // moveCamera runs on the UI thread because GoogleMap may only be touched
                    // there. It jumps to the target without animating.
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });

        }
    }



    private void disableGetRide() {
        tvGetRide.setEnabled(false);
        tvGetRide.setClickable(false);
        // Disabled state is shown at 40 % opacity. enableGetRide restores it to 100 %.
        tvGetRide.setAlpha(0.4f);
    }


    private void enableGetRide() {
        tvGetRide.setEnabled(true);
        tvGetRide.setClickable(true);
        tvGetRide.setAlpha(1f);
    }

    /**
     * With no drop-off yet, the current pickup is saved to the session and drop-off search opens
     * with request code 10. With a drop-off, confirmation opens with request code 90.
     * addressTitle, addressLine, lat and lng must be non-null here because they are trimmed.
     */
    private void performRideshareAction() {
        if (!objUtils.isDropOffAvailable(objSessionManager)) {
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
            Intent intent = new Intent(context, SearchDropOffActivity.class);
            intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
            intent.putExtra("homeActivity", "Home");
            startActivityForResult(intent, 10);
        } else {
            final Intent rideShareIntent = new Intent(context, ConfirmationActivity.class);
            rideShareIntent.putExtra(objConstant.KEY_RESTRICTION, restriction);
            rideShareIntent.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
            rideShareIntent.putExtra(objConstant.INTENT_IS_RIDESHARE, true);
            rideShareIntent.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
            rideShareIntent.putExtra(objConstant.KEY_EASTIMATE_FARE, tvApproxFare.getText().toString().trim());
            rideShareIntent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
            rideShareIntent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
            rideShareIntent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
            rideShareIntent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
            // If both location permissions are missing, the method returns silently and
            // confirmation never opens.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The last location can be null, and it is passed through as it is.
                    rideShareIntent.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                    startActivityForResult(rideShareIntent, 90);
                    ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                }
            });
        }
    }


    private void performOutstationAction() {
        if (!objUtils.isDropOffAvailable(objSessionManager))
        {
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
            Intent intent = new Intent(context, SearchDropOffActivity.class);
            intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
            intent.putExtra("homeActivity", "Home");
            startActivityForResult(intent, 10);
        }
        else
        {
            // More than one service lets the user choose. Otherwise the first service is used
            // directly, so the list must then hold at least one entry.
            if (carListArray.get(carPosition).getServiceList() != null && carListArray.get(carPosition).getServiceList().size() > 1) {
                showServices(carListArray.get(carPosition));
            } else {
                Intent intent1 = new Intent(context, OutstationRide.class);
                intent1.putExtra(objConstant.INTENT_DATA, carListArray.get(carPosition).getServiceList().get(0).getServiceType());
                intent1.putExtra(objConstant.INTENT_EXTRAS, distanceInMeter);
                intent1.putExtra(objConstant.INTENT_DURATION, durationInSeconds);
                intent1.putExtra(objConstant.INTENT_DURATION_TEXT, durationText);
                intent1.putExtra(objConstant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(intent1);
            }
        }
    }



    private Observable<? extends Long> provideDriverDataObservable() {
        // The initial delay is 0, so the first driver poll runs right away. After that it repeats
        // every Constant.INTERVAL_DRIVER_DATA seconds.
        return Observable.interval(0, Constant.INTERVAL_DRIVER_DATA, TimeUnit.SECONDS);
    }

    private DisposableObserver<Long> provideDriverDataObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                try {
                    // center stays null until the first map update. Until then this throws, the
                    // exception is caught and printed, and polling continues on the next tick.
                    callGetAllDriverAPI(center.latitude, center.longitude, coutryCode, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        };
    }



    private void checkForPermissions() {
        // A request is made if either permission is missing. Location settings are checked only
        // when both are granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else {
            //granted
            checkForLocationEnable();
        }
    }

    private void checkForLocationEnable() {
        // The settings dialog appears only when location is off. If it is on, nothing happens
        // here.
        if (!objUtils.isLocationEnable()) {
            displayLocationSettingsRequest(context);
        }
    }

    private String checkRestriction() {
        String strMsg=null;
        // Restrictions apply only to rides that are not outstation. A null result means no
        // restriction message, which also covers an outstation car or a car list that is not
        // loaded.
        if(carListArray!=null && (carListArray.get(carPosition).getIsOutStation()==null || !carListArray.get(carPosition).getIsOutStation().equals("1"))) {
            strMsg=objUtils.isRestrictionCheckClear(restriction, objSessionManager, null);
        }
        return strMsg;
    }

    /**
     * Returns true only when the selected time is strictly later than now plus
     * schedule_ride_time_threshold minutes. A string that cannot be parsed yields false.
     */
    private boolean compareTime(String selectedDate) {

        // "hh" together with "a" is 12-hour time, so "07:30 PM" parses as 19:30. Without the AM/PM
        // marker, parsing fails.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE,context.getResources().getInteger(R.integer.schedule_ride_time_threshold));
        boolean result=false;
        try {
            Date date = simpleDateFormat.parse(selectedDate);
            if (date.compareTo(cal.getTime()) > 0) {
                result=true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Calendar getMaxDate() {
        Calendar maxDate = Calendar.getInstance();  // start with today's date
        maxDate.add(Calendar.DATE, 30); // advance 30 days into the future
        return maxDate;
    }



    /**
     * Reads a local-time string and reformats it in UTC with the same pattern. On a device at
     * UTC+05:30, "10:00 AM" becomes "04:30 AM" and the date can change near midnight. Returns ""
     * if parsing fails.
     */
    private String convertDateToGmt(String dateString)
    {
        String result="";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        sdf1.setTimeZone(cal.getTimeZone());
        try {
            Date date = sdf1.parse(dateString);
            Log.w(TAG, "convertDateToGmt: "+sdf1.format((date)) );
            sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Log.w(TAG, "convertDateToGmt: "+sdf1.format(date) );
            result=sdf1.format(date);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return result;
    }


    /**
     * Converts 12-hour to 24-hour time, so "07:30 PM" becomes "19:30:00". Returns "" if parsing
     * fails.
     */
    private String inputTimeFormat(String timeString)
    {
        String result="";
        SimpleDateFormat sdf11 = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdf22 = new SimpleDateFormat("HH:mm:ss");
        try {
            Date date = sdf11.parse(timeString);
            result=sdf22.format((date));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return result;
    }

    private String getHour() {
        String result="";
        try {
            // The current time in 24-hour form, for example "19:05", in the device time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date currentTime = new Date();
            result=sdf.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (result);
    }


    /**
     * Returns [timeFare, kmFare] in that order. Tiered charges are used when the list is
     * non-empty. Otherwise flat rates apply: 12 minutes at minFare 1.5 gives 18.0, and 4 distance
     * units at mileFare 2.0 gives 8.0. extraAmount only reaches the tiered distance calculation.
     */
    private List<Double> getEstimatedFare(double aDistance,int aTime_minute,double extraAmount)
    {
        List<Double> fareList = new ArrayList<>();
        List<KmCharge> kmCharge = carListArray.get(carPosition).getCharges().getKmCharge();
        List<TimeCharge> timeCharge = carListArray.get(carPosition).getCharges().getTimeCharge();

        double timeFare = 0.0;
        if (timeCharge != null && timeCharge.size() > 0) {
            timeFare = calculateTimePrice( timeCharge, aTime_minute);
        } else {
            timeFare = aTime_minute * minFare;
        }

        double kmFare = 0.0;
        if (kmCharge != null && kmCharge.size() > 0) {
            kmFare = calculateKmPrice(aDistance, kmCharge,extraAmount);
        } else {
            kmFare = aDistance * mileFare ;
        }

        fareList.add(timeFare);
        fareList.add(kmFare);

        return fareList;
    }

    /**
     * True when charges exist and at least one of the distance or time tier lists is non-empty.
     */
    private boolean isValidCharges() {
        return carListArray.get(carPosition).getCharges() != null && (
                        ( carListArray.get(carPosition).getCharges().getKmCharge() != null && carListArray.get(carPosition).getCharges().getKmCharge().size() > 0 ||
                        carListArray.get(carPosition).getCharges().getTimeCharge() != null && carListArray.get(carPosition).getCharges().getTimeCharge().size() > 0 ));
    }

}
