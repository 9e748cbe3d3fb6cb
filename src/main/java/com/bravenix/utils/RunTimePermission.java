package com.bravenix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Asks the user for the given permissions that are not held yet and reports the answer. The
 * request is made by a headless fragment added to the (FragmentActivity) activity, so the
 * activity's super.onRequestPermissionsResult hands the answer to that fragment.
 */
public class RunTimePermission {

    private final Activity activity;

    public RunTimePermission(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission(String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                Request request = new Request();
                request.callback = callback;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(request, null).commitNow();
                request.requestPermissions(permissions, 1);
                return;
            }
        }
        callback.permissionGranted();
    }

    /** The headless fragment that asks; it removes itself once the answer is in. */
    public static class Request extends Fragment {
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            if (callback == null) return;
            if (granted) callback.permissionGranted();
            else callback.permissionDenied();
        }
    }

    public interface PermissionCallback {
        void permissionGranted();

        void permissionDenied();
    }
}
