/*
 * Base activity for screens that follow the device position. onCreate builds the fused client and
 * a high-accuracy request that asks for a fix every 10 s and accepts one every 5 s at the fastest.
 * A subclass calls startLocationProcess once a permission is held, and registers a
 * LocationChangeListener to receive each fix. The single shared callback is registered with the
 * provider and removed again in onDestroy. A static helper hides the soft keyboard for any view.
 */
package com.bravenix.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Screens that follow the device position: startLocationProcess requests updates from the fused
 * provider, each fix is kept in mLastLocation and handed to the registered listener.
 */
public class BaseActivity extends AppCompatActivity {

    protected FusedLocationProviderClient mGoogleApiClient;
    protected Location mLastLocation;
    protected LocationRequest mLocationRequest;
    private LocationChangeListener locationChangeListener;

    /**
     * One instance for the activity's whole life, so removeLocationUpdates can find and unregister
     * the exact callback that was registered.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // The stored fix is overwritten even when the result carries none, but the listener is
            // only called with a non-null fix.
            mLastLocation = locationResult.getLastLocation();
            if (locationChangeListener != null && mLastLocation != null)
                locationChangeListener.onLocationChanged(mLastLocation);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both values are in milliseconds: about every 10 s normally, never faster than every 5 s
        // even if other apps get fixes sooner.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
    }

    public void setLocationEventListner(LocationChangeListener listener) {
        locationChangeListener = listener;
    }

    /** Starts updates when a location permission is granted; without one nothing happens. */
    public void startLocationProcess() {
        // Either fine or coarse permission is enough; with neither, the call silently does nothing
        // and does not prompt the user, so asking is left to the caller.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mGoogleApiClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
    }

    public void stopLocationUpdates() {
        mGoogleApiClient.removeLocationUpdates(locationCallback);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the provider stops calling back into an activity that is
        // being torn down.
        stopLocationUpdates();
        super.onDestroy();
    }

    public static void hideKeyboard(View view, Context context) {
        // A null view is ignored; otherwise the keyboard of the view's window is closed.
        if (view != null)
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
