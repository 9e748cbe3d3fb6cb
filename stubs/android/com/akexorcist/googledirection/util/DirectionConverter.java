// Stand-in for the Google Direction library: turns a path into map polyline options (width in dp).
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class DirectionConverter {
    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> points, int width, int color) {
        PolylineOptions options = new PolylineOptions().width(width * context.getResources().getDisplayMetrics().density).color(color);
        for (LatLng point : points) options.add(point);
        return options;
    }
}
