/*
 * Callback through which a location source passes each new Location to a registered listener.
 */
package com.bravenix.utils;

import android.location.Location;

public interface LocationChangeListener {

    void onLocationChanged(Location location);
}
