// Stand-in for Google Play services maps: a camera move, worked out against the map's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        if (position != null) return position;
        if (bounds == null) return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom, current.tilt, current.bearing);
        // Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level.
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360;
        double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double w = Math.max(1, widthPx - 2 * padding) / density, h = Math.max(1, heightPx - 2 * padding) / density;
        double z = Math.min(log2(w / 256 / (lngSpan / 360)), log2(h / 256 / (latSpan / (2 * Math.PI))));
        // Zoom is clamped to a fixed range of 2 to 21, whereas the real map's zoom limits vary
        // with map type and place.
        return new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(21, z)), 0, 0);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
