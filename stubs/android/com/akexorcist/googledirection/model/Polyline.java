// Stand-in for the Google Direction library: an encoded polyline and its decoded points.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    @SerializedName("points")
    private String points;

    // Decodes Google's encoded polyline format (5-bit chunks, zig-zag signed deltas of 1e-5 degrees).
    public List<LatLng> getRawPointList() {
        List<LatLng> result = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (points != null && index < points.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int value = 0, shift = 0, b;
                do {
                    b = points.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (value & 1) != 0 ? ~(value >> 1) : value >> 1;
            }
            lat += delta[0];
            lng += delta[1];
            result.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return result;
    }
}
