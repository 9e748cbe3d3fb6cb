// Stand-in for Google Play services location settings: checks android.location.LocationManager's providers.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private static final int RESOLUTION_REQUIRED = 6;
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean highAccuracy = false;
        for (LocationRequest r : request.getLocationRequests())
            highAccuracy |= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        if (gps || (network && !highAccuracy)) return Tasks.forResult(new LocationSettingsResponse());
        // The resolution opens the system location settings screen, whereas Play services resolves
        // it with its own dialog for turning location on.
        return Tasks.forException(new ResolvableApiException(RESOLUTION_REQUIRED, "RESOLUTION_REQUIRED",
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }
}
