/*
 * Computes points between two map coordinates for a given fraction of the way. The spherical
 * version moves along the great circle: it finds the central angle, weights each endpoint's unit
 * vector by the sine-based slerp coefficients, and turns the summed vector back into latitude and
 * longitude.
 */
package com.bravenix.tracking;

import com.google.android.gms.maps.model.LatLng;

public interface Interpolator {

    /**
     * A fraction of 0 gives a and 1 gives b; values between lie on the path from a to b.
     */
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class SphericalInterpolator implements Interpolator {

        /**
         * Returns the central angle, in radians, between two points given in radians.
         *
         * @return central angle between the given points.
         */
        private double centralAngle(double lat1, double long1, double lat2, double long2) {
            // Haversine form of the central angle, which holds its precision for points close
            // together.
            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2) +
                    Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((long1 - long2) / 2), 2)));
        }

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat1 = Math.toRadians(a.latitude);
            double long1 = Math.toRadians(a.longitude);
            double lat2 = Math.toRadians(b.latitude);
            double long2 = Math.toRadians(b.longitude);
            double cos_lat1 = Math.cos(lat1), cos_lat2 = Math.cos(lat2);
            double angle = centralAngle(lat1, long1, lat2, long2);
            double sin_a = Math.sin(angle);
            // When sin(angle) is below 1E-6 the points are nearly equal or nearly opposite, and
            // dividing by it would blow up, so a is returned.
            if (sin_a < 1E-6)
                return a;
            // For fraction 0.5 and angle θ, each weight is sin(θ/2)/sin θ, giving the midpoint of
            // the arc.
            double a_coeff = Math.sin((1 - fraction) * angle) / sin_a;
            double b_coeff = Math.sin(fraction * angle) / sin_a;
            double x = a_coeff * cos_lat1 * Math.cos(long1) + b_coeff * cos_lat2 * Math.cos(long2);
            double y = a_coeff * cos_lat1 * Math.sin(long1) + b_coeff * cos_lat2 * Math.sin(long2);
            double z = a_coeff * Math.sin(lat1) + b_coeff * Math.sin(lat2);

            // atan2 maps the weighted 3D vector back to latitude and longitude in radians, which
            // are then converted to degrees.
            double new_lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double new_long = Math.atan2(y, x);

            return new LatLng(Math.toDegrees(new_lat), Math.toDegrees(new_long));
        }
    }
}
