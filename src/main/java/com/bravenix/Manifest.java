/*
 * Holds two permission name strings, scoped to the com.streetcar.rider application id, as
 * constants.
 */
package com.bravenix;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.streetcar.rider.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE="com.streetcar.rider.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
