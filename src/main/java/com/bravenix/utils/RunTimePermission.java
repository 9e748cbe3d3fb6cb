package com.bravenix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Reports whether all the given permissions are held. Granting happens outside: the callers'
 * permissionDenied asks again or points to the settings.
 */
public class RunTimePermission {

    private final Activity activity;

    public RunTimePermission(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission(String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                callback.permissionDenied();
                return;
            }
        }
        callback.permissionGranted();
    }

    public interface PermissionCallback {
        void permissionGranted();

        void permissionDenied();
    }
}
